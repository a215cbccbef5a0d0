package com.zaltatro.dto.sing.news.body;

/**
 * A chat message that sends contact details.
 */
public class SendContactMsg extends BaseBody {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
