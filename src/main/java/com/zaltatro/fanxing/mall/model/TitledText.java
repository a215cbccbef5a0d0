/*
 * Immutable pair of a title and its content text.
 */
package com.zaltatro.fanxing.mall.model;

public class TitledText {

	public TitledText(String title, String content) {
		this.title = title;
		this.content = content;
	}
	public final String title;
	public final String content;
}
