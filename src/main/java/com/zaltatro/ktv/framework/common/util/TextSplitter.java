package com.zaltatro.ktv.framework.common.util;

import com.zaltatro.common.utils.PinyinUtils;

import java.util.ArrayList;

/**
 * Splits text into tokens for sorting and matching by letter: each Chinese character is a token of
 * type 2 with its pinyin as the converted form (PinyinUtils), every other character a token of
 * type 1 that keeps its text.
 */
public class TextSplitter {

	private static final TextSplitter INSTANCE = new TextSplitter();

	public static TextSplitter getInstance() {
		return INSTANCE;
	}

	public ArrayList<Token> split(String text) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (text == null) {
			return tokens;
		}
		for (int i = 0; i < text.length(); i++) {
			String ch = text.substring(i, i + 1);
			boolean han = Character.UnicodeScript.of(text.charAt(i)) == Character.UnicodeScript.HAN;
			tokens.add(new Token(han ? 2 : 1, ch, han ? PinyinUtils.toPinyin(ch) : ch));
		}
		return tokens;
	}

	public static class Token {
		public final int type;
		public final String original;
		public final String converted;

		Token(int type, String original, String converted) {
			this.type = type;
			this.original = original;
			this.converted = converted;
		}
	}
}
