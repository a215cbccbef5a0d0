package com.zaltatro.dto.sing.news.body;

/**
 * A notice that someone follows me.
 */
public class FocusMsg extends BaseBody {

	private int isFocus;
	private String opusName;
	private String opusSinger;
	private int rankInfo;

	public int getIsFocus() {
		return isFocus;
	}

	public void setIsFocus(int isFocus) {
		this.isFocus = isFocus;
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

	public int getRankInfo() {
		return rankInfo;
	}

	public void setRankInfo(int rankInfo) {
		this.rankInfo = rankInfo;
	}
}
