package com.zaltatro.dto.sing.news.body;

/**
 * A request for photos.
 */
public class RequirePicMsg extends BaseBody {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
