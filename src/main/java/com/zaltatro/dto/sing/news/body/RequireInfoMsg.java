package com.zaltatro.dto.sing.news.body;

/**
 * A request for details.
 */
public class RequireInfoMsg extends BaseBody {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
