package com.zaltatro.dto.sing.opus;

/**
 * The server's answer to publishing a work.
 */
public class SShareOpus {

	private long opusId;
	private int status;
	private String data;
	private int timeout;
	private long waitTime;
	private int autoReceiveTime;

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

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public long getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(long waitTime) {
		this.waitTime = waitTime;
	}

	public int getAutoReceiveTime() {
		return autoReceiveTime;
	}

	public void setAutoReceiveTime(int autoReceiveTime) {
		this.autoReceiveTime = autoReceiveTime;
	}
}
