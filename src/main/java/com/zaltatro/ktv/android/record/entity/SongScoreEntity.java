package com.zaltatro.ktv.android.record.entity;

/**
 * The score of one lyric row: as shown, and as sung.
 */
public class SongScoreEntity {

	private int score;
	private int realScore;

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getRealScore() {
		return realScore;
	}

	public void setRealScore(int realScore) {
		this.realScore = realScore;
	}
}
