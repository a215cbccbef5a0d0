package com.zaltatro.ktv.android.record.entity;

import com.zaltatro.dto.sing.song.newsongs.SongPitchList;

import java.util.Map;

/**
 * What a recording's scoring collected: the rows' scores, averages and counts, the score ranks and pitches it used, and when the recording ran.
 */
public class SongScoreCollectEntity {

	private float averageScore;
	private float realAverageScore;
	private int scoreCount;
	private int realScoreCount;
	private int scoreLyricRows;
	private boolean isCompleteRecord;
	private Map<Integer, SongScoreEntity> scoreMap;
	private Map<String, Float> scoreRankSetting;
	private SongPitchList songPitchList;
	private long recordStartTime;
	private long recordEndTime;
	private long recordTotalTime;
	private long realStartTime;

	public float getAverageScore() {
		return averageScore;
	}

	public void setAverageScore(float averageScore) {
		this.averageScore = averageScore;
	}

	public float getRealAverageScore() {
		return realAverageScore;
	}

	public void setRealAverageScore(float realAverageScore) {
		this.realAverageScore = realAverageScore;
	}

	public int getScoreCount() {
		return scoreCount;
	}

	public void setScoreCount(int scoreCount) {
		this.scoreCount = scoreCount;
	}

	public int getRealScoreCount() {
		return realScoreCount;
	}

	public void setRealScoreCount(int realScoreCount) {
		this.realScoreCount = realScoreCount;
	}

	public int getScoreLyricRows() {
		return scoreLyricRows;
	}

	public void setScoreLyricRows(int scoreLyricRows) {
		this.scoreLyricRows = scoreLyricRows;
	}

	public boolean getIsCompleteRecord() {
		return isCompleteRecord;
	}

	public void setIsCompleteRecord(boolean isCompleteRecord) {
		this.isCompleteRecord = isCompleteRecord;
	}

	public Map<Integer, SongScoreEntity> getScoreMap() {
		return scoreMap;
	}

	public void setScoreMap(Map<Integer, SongScoreEntity> scoreMap) {
		this.scoreMap = scoreMap;
	}

	public Map<String, Float> getScoreRankSetting() {
		return scoreRankSetting;
	}

	public void setScoreRankSetting(Map<String, Float> scoreRankSetting) {
		this.scoreRankSetting = scoreRankSetting;
	}

	public SongPitchList getSongPitchList() {
		return songPitchList;
	}

	public void setSongPitchList(SongPitchList songPitchList) {
		this.songPitchList = songPitchList;
	}

	public long getRecordStartTime() {
		return recordStartTime;
	}

	public void setRecordStartTime(long recordStartTime) {
		this.recordStartTime = recordStartTime;
	}

	public long getRecordEndTime() {
		return recordEndTime;
	}

	public void setRecordEndTime(long recordEndTime) {
		this.recordEndTime = recordEndTime;
	}

	public long getRecordTotalTime() {
		return recordTotalTime;
	}

	public void setRecordTotalTime(long recordTotalTime) {
		this.recordTotalTime = recordTotalTime;
	}

	public long getRealStartTime() {
		return realStartTime;
	}

	public void setRealStartTime(long realStartTime) {
		this.realStartTime = realStartTime;
	}
}
