package com.zaltatro.dto.sing.news.body.chatbody;

/**
 * A chat message asking for contact details.
 */
public class ChatRequireContactMsg {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
