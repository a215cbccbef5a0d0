package com.zaltatro.dto.sing.song.newsongs;

/**
 * The lowest score of each rank.
 */
public class RespScoreRankOddSettings {

	private String rank;
	private float lowScore;

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public float getLowScore() {
		return lowScore;
	}

	public void setLowScore(float lowScore) {
		this.lowScore = lowScore;
	}
}
