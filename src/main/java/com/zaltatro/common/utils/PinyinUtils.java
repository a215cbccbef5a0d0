package com.zaltatro.common.utils;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * The pinyin of Chinese text, in lower-case letters without tones or spaces ("你好" gives "nihao"),
 * as the local-music search matches it. Latin letters pass through lower-cased. The converter is
 * built on first use, which takes a moment; a screen may warm it up on a background thread.
 */
public class PinyinUtils {

    private static Transliterator transliterator;

    private static synchronized Transliterator transliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator;
    }

    public static String toPinyin(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        String latin = transliterator().transliterate(text);
        StringBuilder out = new StringBuilder(latin.length());
        for (int i = 0; i < latin.length(); i++) {
            char c = latin.charAt(i);
            if (!Character.isWhitespace(c)) {
                out.append(c);
            }
        }
        return out.toString().toLowerCase(Locale.US);
    }

    /** The first letter of the pinyin of the text; a space when it has none. */
    public static char getFirstLetter(String text) {
        String pinyin = toPinyin(text);
        return pinyin.length() > 0 ? pinyin.charAt(0) : ' ';
    }

    public static String getPinyin(String text) {
        return toPinyin(text);
    }
}
