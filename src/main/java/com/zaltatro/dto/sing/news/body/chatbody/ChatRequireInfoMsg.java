package com.zaltatro.dto.sing.news.body.chatbody;

/**
 * A chat message asking for details.
 */
public class ChatRequireInfoMsg {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
