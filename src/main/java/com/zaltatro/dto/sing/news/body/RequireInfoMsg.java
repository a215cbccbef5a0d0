package com.zaltatro.dto.sing.news.body;

/**
 * A request for details.
 */
public class RequireInfoMsg {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
