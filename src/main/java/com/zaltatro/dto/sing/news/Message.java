package com.zaltatro.dto.sing.news;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * A message of my message list: its action code, the JSON body that the action's class
 * ({@link com.zaltatro.dto.sing.news.body.MessageType#getClass(int)}) reads, the conversation it
 * belongs to (identification) and its place in the list (comparisonvalue).
 */
public class Message {
	private int action;
	private JsonElement body;
	private long comparisonvalue;
	private String identification;
	private String identTxt;
	private String messageTxt;
	private String targetHeadImg;
	private long time;
	private int noreading;

	/** The body parsed as cls; null with no body, no class or a body that does not parse. */
	public <T> T getBody(Class<T> cls) {
		if (body == null || cls == null) {
			return null;
		}
		try {
			return new Gson().fromJson(body, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public JsonElement getBody() {
		return body;
	}

	public void setBody(JsonElement body) {
		this.body = body;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public long getComparisonvalue() {
		return comparisonvalue;
	}

	public void setComparisonvalue(long comparisonvalue) {
		this.comparisonvalue = comparisonvalue;
	}

	public String getIdentification() {
		return identification;
	}

	public void setIdentification(String identification) {
		this.identification = identification;
	}

	public String getIdentTxt() {
		return identTxt;
	}

	public String getMessageTxt() {
		return messageTxt;
	}

	public String getTargetHeadImg() {
		return targetHeadImg;
	}

	public long getTime() {
		return time;
	}

	public int getNoreading() {
		return noreading;
	}

	public void setNoreading(int noreading) {
		this.noreading = noreading;
	}
}
