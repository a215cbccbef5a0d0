/*
 * A single emoji, given by its id and name.
 */
package com.zaltatro.game.widgets.emotion_input;

public class EmotionItem {
	// 表情的id
	public int itemId;
	// 表情的名字
	public String itemName;

	public EmotionItem(int id, String name) {
		itemId = id;
		itemName = name;
	}
}
