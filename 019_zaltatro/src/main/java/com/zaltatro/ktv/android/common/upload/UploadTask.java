/*
 * Holds one recording's upload job: the file path, song identity, mix settings, retry and progress
 * fields. Changes to the upload state and the share description are also written through
 * KtvDataFacade, keyed by the task id. Equality and hashing rest on the record file path, so
 * queues that use contains or equals treat two tasks for the same file as one task unless either
 * of them is in state 5.
 */
package com.zaltatro.ktv.android.common.upload;

import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.KtvDataFacade;

public class UploadTask {

	/**
	 * Key that setUploadState and setShareDescription pass to KtvDataFacade, so set it before
	 * either of those setters or the write goes under the default id 0.
	 */
	private int taskId;

	private String recordFile;

	private String songHash;

	private SongInfo songInfo;

	private long opusId;

	private String songName;

	private String fileHash;

	private int audioEffect;

	private int audioRecordVolume;

	private int audioPlayVolume;

	private float audioPlayRecordVolumeRate;

	private float audioPlayPlayVolumeRate;

	private int audioMove;

	private String shareDescription;

	/**
	 * Values used in the shown code are 0 when queued, 4 when paused and 5 when cancelled; equals
	 * and the manager's queue checks read 5 as cancelled.
	 */
	private int uploadState;

	private long firstStartUploadTime;

	private long startUploadTime;

	private long fileSize;

	private float percent;

	private String message;

	private int retCode;

	private int doitTimes;

	/**
	 * Stays false unless set; the manager's createTask from share extras sets it to true.
	 */
	private boolean foreground = false;

	/**
	 * Milliseconds, always kept within 1 to 600000 by setSleepTime.
	 */
	private long sleepTime;

	public int getUploadState() {
		return uploadState;
	}

	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
		// Persists on every call, even when the value is unchanged, so each state change costs one
		// data-layer write.
		KtvDataFacade.updateState(getTaskId(), uploadState);
	}

	public long getFirstStartUploadTime() {
		return firstStartUploadTime;
	}

	public void setFirstStartUploadTime(long firstStartUploadTime) {
		this.firstStartUploadTime = firstStartUploadTime;
	}

	public long getStartUploadTime() {
		return startUploadTime;
	}

	public void setStartUploadTime(long startUploadTime) {
		this.startUploadTime = startUploadTime;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}

	public String getMessage() {
		// Callers get "" instead of null.
		return message == null ? "" : message;
	}

	public void setMessage(String msg) {
		message = msg;
	}

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public String getShareDescription() {
		return shareDescription == null ? "" : shareDescription;
	}

	public void setShareDescription(String shareDescrip) {
		this.shareDescription = shareDescrip;
		// Persisted with the same task id key as the upload state.
		KtvDataFacade.updateShareDescrip(getTaskId(), shareDescrip);
	}

	public int getDoitTimes() {
		return doitTimes;
	}

	public void setDoitTimes(int doitTimes) {
		this.doitTimes = doitTimes;
	}

	public boolean isForeground() {
		return foreground;
	}

	public void setForeground(boolean isForeground) {
		foreground = isForeground;
	}

	public long getSleepTime() {
		return sleepTime;
	}

	public void setSleepTime(long sleepTime) {
		// Out-of-range values fall back to 300000 ms (5 minutes): 0 gives 300000, 600000 is kept,
		// and 600001 gives 300000.
		if (sleepTime < 1 || sleepTime > 10 * 60 * 1000) {
			sleepTime = 5 * 60 * 1000;
		}
		this.sleepTime = sleepTime;
	}

	public String getFileHash() {
		return fileHash;
	}

	public void setFileHash(String fileHash) {
		this.fileHash = fileHash;
	}

	public String getRecordFile() {
		// The "" fallback keeps equals and hashCode from failing on a task with no file, but it
		// also makes two file-less tasks compare equal.
		return recordFile == null ? "" : recordFile;
	}

	public void setRecordFile(String recordFile) {
		this.recordFile = recordFile;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int id) {
		this.taskId = id;
	}

	public void setOpusId(long opusid) {
		this.opusId = opusid;
	}

	public String getSongHash() {
		return songHash;
	}

	public void setSongHash(String songHash) {
		this.songHash = songHash;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public SongInfo getSongInfo() {
		return songInfo;
	}

	public void setSongInfo(SongInfo songInfo) {
		this.songInfo = songInfo;
	}

	public int getAudioEffect() {
		return audioEffect;
	}

	public void setAudioEffect(int audioeffect) {
		this.audioEffect = audioeffect;
	}

	public int getAudioRecordVolume() {
		return audioRecordVolume;
	}

	public void setAudioRecordVolume(int audio_record_volume) {
		this.audioRecordVolume = audio_record_volume;
	}

	public int getAudioPlayVolume() {
		return audioPlayVolume;
	}

	public void setAudioPlayVolume(int audio_play_volume) {
		this.audioPlayVolume = audio_play_volume;
	}

	public float getAudioPlayRecordVolumeRate() {
		return audioPlayRecordVolumeRate;
	}

	public void setAudioPlayRecordVolumeRate(
			float audio_play_record_volume_rate) {
		this.audioPlayRecordVolumeRate = audio_play_record_volume_rate;
	}

	public float getAudioPlayPlayVolumeRate() {
		return audioPlayPlayVolumeRate;
	}

	public void setAudioPlayPlayVolumeRate(float audio_play_play_volume_rate) {
		this.audioPlayPlayVolumeRate = audio_play_play_volume_rate;
	}

	public int getAudioMove() {
		return audioMove;
	}

	public void setAudioMove(int audio_rensheng_move) {
		this.audioMove = audio_rensheng_move;
	}

	@Override
	public boolean equals(Object obj) {
		boolean isEquals = false;

		if (obj == null || !(obj instanceof UploadTask)) {
			isEquals = false;
		} else if (this == obj) {
			isEquals = true;
		} else {
			// 已经取消的音频可以再上传一次
			UploadTask entity = (UploadTask) obj;
			// A cancelled task (state 5) never matches another task, so the same file can be
			// queued again after a cancel.
			isEquals = this.getRecordFile().equals(entity.getRecordFile())
					&& this.getUploadState() != 5
					&& entity.getUploadState() != 5;
		}
		return isEquals;
	}

	@Override
	public int hashCode() {
		// Uses only the path, so tasks that are equal always share a hash; a cancelled task keeps
		// the same hash even though it equals nothing else, which hashing allows.
		return getRecordFile().hashCode();
	}

}
