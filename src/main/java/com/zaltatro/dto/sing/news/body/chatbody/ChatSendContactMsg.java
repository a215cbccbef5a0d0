package com.zaltatro.dto.sing.news.body.chatbody;

/**
 * A chat message carrying the sender's contact details ("QQ:...;..." entries).
 */
public class ChatSendContactMsg {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
