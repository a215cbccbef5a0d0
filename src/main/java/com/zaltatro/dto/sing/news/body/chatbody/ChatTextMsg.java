package com.zaltatro.dto.sing.news.body.chatbody;

/**
 * A chat text message.
 */
public class ChatTextMsg {

	private String content;
	private int dataSource;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getDataSource() {
		return dataSource;
	}

	public void setDataSource(int dataSource) {
		this.dataSource = dataSource;
	}
}
