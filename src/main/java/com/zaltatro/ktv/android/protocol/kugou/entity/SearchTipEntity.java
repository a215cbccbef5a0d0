package com.zaltatro.ktv.android.protocol.kugou.entity;

/**
 * One suggestion that the song search offers while a word is typed.
 */
public class SearchTipEntity {
	private String hintInfo;

	public String getHintInfo() {
		return hintInfo;
	}
}
