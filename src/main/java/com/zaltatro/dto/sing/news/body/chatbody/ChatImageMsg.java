package com.zaltatro.dto.sing.news.body.chatbody;

/**
 * A chat image message.
 */
public class ChatImageMsg {

	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
