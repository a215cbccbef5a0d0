package com.zaltatro.dto.sing.opus;

/**
 * A work's short link.
 */
public class ShortLinkData {

	private long opusId;
	private int status;
	private String data;
	private long autoReceiveTime;

	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public long getAutoReceiveTime() {
		return autoReceiveTime;
	}

	public void setAutoReceiveTime(long autoReceiveTime) {
		this.autoReceiveTime = autoReceiveTime;
	}
}
