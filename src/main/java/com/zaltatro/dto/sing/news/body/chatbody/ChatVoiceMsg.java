package com.zaltatro.dto.sing.news.body.chatbody;

/**
 * A chat voice message.
 */
public class ChatVoiceMsg {

	private String voiceUrl;
	private long voiceTime;

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public long getVoiceTime() {
		return voiceTime;
	}

	public void setVoiceTime(long voiceTime) {
		this.voiceTime = voiceTime;
	}
}
