package com.zaltatro.ktv.android.record.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dto.sing.song.newsongs.SongPitchList;

import java.util.HashMap;
import java.util.Map;

/**
 * What a recording's scoring collected: the rows' scores, averages and counts, the score ranks and pitches it used, and when the recording ran.
 */
public class SongScoreCollectEntity implements Parcelable {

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

	public SongScoreCollectEntity() {
	}

	/** The record screen hands it to the preview in the screen's arguments. */
	protected SongScoreCollectEntity(Parcel in) {
		averageScore = in.readFloat();
		realAverageScore = in.readFloat();
		scoreCount = in.readInt();
		realScoreCount = in.readInt();
		scoreLyricRows = in.readInt();
		isCompleteRecord = in.readInt() == 1;
		int rows = in.readInt();
		if (rows >= 0) {
			scoreMap = new HashMap<Integer, SongScoreEntity>();
			for (int i = 0; i < rows; i++) {
				SongScoreEntity score = new SongScoreEntity();
				int row = in.readInt();
				score.setScore(in.readInt());
				score.setRealScore(in.readInt());
				scoreMap.put(row, score);
			}
		}
		scoreRankSetting = in.readHashMap(Float.class.getClassLoader());
		songPitchList = in.readParcelable(SongPitchList.class.getClassLoader());
		recordStartTime = in.readLong();
		recordEndTime = in.readLong();
		recordTotalTime = in.readLong();
		realStartTime = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(averageScore);
		dest.writeFloat(realAverageScore);
		dest.writeInt(scoreCount);
		dest.writeInt(realScoreCount);
		dest.writeInt(scoreLyricRows);
		dest.writeInt(isCompleteRecord ? 1 : 0);
		dest.writeInt(scoreMap == null ? -1 : scoreMap.size());
		if (scoreMap != null) {
			for (Map.Entry<Integer, SongScoreEntity> row : scoreMap.entrySet()) {
				dest.writeInt(row.getKey());
				dest.writeInt(row.getValue().getScore());
				dest.writeInt(row.getValue().getRealScore());
			}
		}
		dest.writeMap(scoreRankSetting);
		dest.writeParcelable(songPitchList, flags);
		dest.writeLong(recordStartTime);
		dest.writeLong(recordEndTime);
		dest.writeLong(recordTotalTime);
		dest.writeLong(realStartTime);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<SongScoreCollectEntity> CREATOR = new Creator<SongScoreCollectEntity>() {
		@Override
		public SongScoreCollectEntity createFromParcel(Parcel in) {
			return new SongScoreCollectEntity(in);
		}

		@Override
		public SongScoreCollectEntity[] newArray(int size) {
			return new SongScoreCollectEntity[size];
		}
	};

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
