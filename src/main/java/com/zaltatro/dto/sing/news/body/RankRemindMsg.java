package com.zaltatro.dto.sing.news.body;

/**
 * A notice about a work's place in a ranking.
 */
public class RankRemindMsg extends BaseBody {

	private int type;
	private int toPlayerId;
	private long opusId;
	private String opusName;
	private String opusSinger;
	private int cityCode;
	private String content;
	private int message;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getToPlayerId() {
		return toPlayerId;
	}

	public void setToPlayerId(int toPlayerId) {
		this.toPlayerId = toPlayerId;
	}

	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	public String getOpusName() {
		return opusName;
	}

	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}

	public String getOpusSinger() {
		return opusSinger;
	}

	public void setOpusSinger(String opusSinger) {
		this.opusSinger = opusSinger;
	}

	public int getCityCode() {
		return cityCode;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getMessage() {
		return message;
	}

	public void setMessage(int message) {
		this.message = message;
	}
}
