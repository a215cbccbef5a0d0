package com.zaltatro.dto.sing.news.body.chatbody;

/**
 * A chat message asking for photos.
 */
public class ChatRequirePicMsg {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
