/*
 * Holds the state of one upload task: the recorded file, opus and song identity, audio mix
 * settings, invite data, and progress fields such as state, percent, return code and retry timing.
 * Nearly all members are plain field accessors. setUploadState and setShareDescrip also forward
 * the new value to BackgroundServiceUtil under the task's uploadId, so setUploadId has to run
 * before either of them for the service to get the right task. Equality and hashing use only the
 * record file path, and a task in upload state 5 is equal to no other task.
 */
package com.zaltatro.ktv.android.common.upload;

import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;

public class UploadTaskInfo {
	/**
	 * Task key read at call time by setUploadState and setShareDescrip when they notify
	 * BackgroundServiceUtil; it is 0 until setUploadId is called.
	 */
	private int uploadId;
	private String filePath;					//歌曲路径
	/**
	 * Path that equals and hashCode compare; getRecordFile maps null to "", so a task with no
	 * record file matches another with none.
	 */
	private String recordFile;
	private long sizeHint;					  //文件大小
	private long opusId;						//录音/点评ID
	private long opusParentId;					//录音/点评源歌id 
	private int opusType;						//录音/点评类型
	private String songName;
	private String shareDescrip;				//录音/点评分享描述
	private String score;					   	//得分
	private int snippet;						//是否截取
	private SongInfo songInfo;					//歌曲信息

	private int channelId;		                //分享频道ID
	/**
	 * Besides its own meaning, the value 5 makes equals return false against any other task.
	 */
	private int uploadState;					//上传状态
	private long firstStartUploadTime;		  //开始上传任务时间
	private long startUploadTime;			   //开始上传时间
	private long recordStart;				   //录音开始时间
	private long recordEnd;					 //录音结束时间
	private long fileSize;
	private float percent;
	private String message;
	private int retCode;
	private boolean isForeground = false;	   //是否前台

	/**
	 * Stored and returned as given, with no bounds applied, unlike sleepTime.
	 */
	private int doitTimes;
	/**
	 * Once setSleepTime has run it lies between 1 and 600000; before that it is 0.
	 */
	private long sleepTime;

	private float volumeParameters;
	private boolean recordComplete;
	private int partlyRecord;

	private int audioEffect;
	private int voiceChange;
	private int audioRecordVolume;
	private int audioPlayVolume;
	private float audioPlayRecordVolumeRate;
	private float audioPlayPlayVolumeRate;
	private int vocalMove;
	private int accompanyTone;
	private int adjust;
	private long inviteId;
	private int inviteStatus;
	private int inviteSongId;
	private String lyricId;
	private String fileHash;
	private String voiceFileHash;
	private double chorusVoiceRatio;

	private String songHash;

	/**
	 * All fields start at Java defaults (numbers 0, references null, isForeground false), so
	 * getters such as getMessage return "" until a value is set.
	 */
	public UploadTaskInfo() {
	}

	public int getUploadState() {
		return uploadState;
	}

	/**
	 * The field is written before the service call, so the service is told the new state under
	 * whatever uploadId is set at this moment.
	 */
	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
		BackgroundServiceUtil.updateUploadState(getUploadId(), uploadState);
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
		// Null is returned as "", so callers can show or compare the message without a null check.
		return message == null ? "" : message;
	}

	public void setMessage(String msg) {
		this.message = msg;
	}

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public String getShareDescrip() {
		return shareDescrip == null ? "" : shareDescrip;
	}

	public void setShareDescrip(String shareDescrip) {
		this.shareDescrip = shareDescrip;
		// Like setUploadState, this pushes the raw value, which may be null, to the background
		// service, while the getter masks null as "".
		BackgroundServiceUtil.updateShareDescrip(getUploadId(), shareDescrip);
	}

	public int getDoitTimes() {
		return doitTimes;
	}

	public void setDoitTimes(int doitTimes) {
		this.doitTimes = doitTimes;
	}

	public boolean isForeground() {
		return isForeground;
	}

	public void setForeground(boolean isForeground) {
		this.isForeground = isForeground;
	}

	public long getSleepTime() {
		return sleepTime;
	}

	public void setSleepTime(long sleepTime) {
		// Out-of-range input falls back to 300000: 0 and -5 become 300000, and 700000 becomes
		// 300000, while 1, 60000 and 600000 are kept as given.
		this.sleepTime = (sleepTime < 1 || sleepTime > 10 * 60 * 1000) ? 5 * 60 * 1000 : sleepTime;
	}

	public String getFileHash() {
		return fileHash;
	}

	public void setFileHash(String fileHash) {
		this.fileHash = fileHash;
	}

	public String getVoiceFileHash() {
		return voiceFileHash;
	}

	public void setVoiceFileHash(String voiceFileHash) {
		this.voiceFileHash = voiceFileHash;
	}

	public long getSizeHint() {
		return sizeHint;
	}

	public int getOpusType() {
		return opusType;
	}

	public void setOpusType(int opusType) {
		this.opusType = opusType;
	}

	public long getOpusParentId() {
		return opusParentId;
	}

	public void setOpusParentId(long opusParentId) {
		this.opusParentId = opusParentId;
	}

	public String getRecordFile() {
		// Mapping null to "" keeps equals and hashCode from throwing on a task whose record file
		// was never set.
		return recordFile == null ? "" : recordFile;
	}

	public void setRecordFile(String recordFile) {
		this.recordFile = recordFile;
	}

	public int getUploadId() {
		return uploadId;
	}

	public void setUploadId(int id) {
		this.uploadId = id;
	}

	public void setOpusId(long opusid)
	{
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

	public int getVoiceChange() {
		return voiceChange;
	}

	public void setVoiceChange(int voiceChange) {
		this.voiceChange = voiceChange;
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

	public void setAudioPlayRecordVolumeRate(float audio_play_record_volume_rate) {
		this.audioPlayRecordVolumeRate = audio_play_record_volume_rate;
	}

	public float getAudioPlayPlayVolumeRate() {
		return audioPlayPlayVolumeRate;
	}

	public void setAudioPlayPlayVolumeRate(float audio_play_play_volume_rate) {
		this.audioPlayPlayVolumeRate = audio_play_play_volume_rate;
	}

	public int getVocalMove() {
		return vocalMove;
	}

	public void setVocalMove(int audio_rensheng_move) {
		this.vocalMove = audio_rensheng_move;
	}

	public int getAccompanyTone() {
		return accompanyTone;
	}

	public void setAccompanyTone(int audio_accompany_tone) {
		this.accompanyTone = audio_accompany_tone;
	}

	public long getInviteId() {
		return inviteId;
	}

	public void setInviteId(long inviteId) {
		this.inviteId = inviteId;
	}

	public int getInviteStatus() {
		return inviteStatus;
	}

	public void setInviteStatus(int inviteStatus) {
		this.inviteStatus = inviteStatus;
	}

	public int getInviteSongId() {
		return inviteSongId;
	}

	public void setInviteSongId(int inviteSongId) {
		this.inviteSongId = inviteSongId;
	}

	public String getLyricId() {
		return lyricId;
	}

	public void setLyricId(String lyricId) {
		this.lyricId = lyricId;
	}

	public int getAdjust() {
		return adjust;
	}

	public void setAdjust(int adjust) {
		this.adjust = adjust;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public long getRecordStart() {
		return recordStart;
	}

	public void setRecordStart(long recordStart) {
		this.recordStart = recordStart;
	}

	public long getRecordEnd() {
		return recordEnd;
	}

	public void setRecordEnd(long recordEnd) {
		this.recordEnd = recordEnd;
	}

	public String getFilePath() {
		return filePath;
	}

	public double getChorusVoiceRatio() {
		return chorusVoiceRatio;
	}

	public void setChorusVoiceRatio(double chorus_voice_ratio) {
		this.chorusVoiceRatio = chorus_voice_ratio;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getSnippet() {
		return snippet;
	}

	public void setSnippet(int isSnippet) {
		this.snippet = isSnippet;
	}

	public float getVolumeParameters() {
		return volumeParameters;
	}

	public void setVolumeParameters(float volumnParameters) {
		this.volumeParameters = volumnParameters;
	}

	public boolean isRecordComplete() {
		return recordComplete;
	}

	public void setRecordComplete(boolean isRecordComplete) {
		this.recordComplete = isRecordComplete;
	}

	public int getPartlyRecord() {
		return partlyRecord;
	}

	public void setPartlyRecord(int isPartlyRecord) {
		this.partlyRecord = isPartlyRecord;
	}

	@Override
	public boolean equals(Object obj) {
		// Every other field, including uploadId, is ignored, so two task objects for the same
		// record file count as equal unless one is in state 5.
		if (obj == null || !(obj instanceof UploadTaskInfo)) {
			return false;
		}

		// Identity is checked before the state test, so a task in state 5 still equals itself.
		if (this == obj) {
			return true;
		}

		UploadTaskInfo info = (UploadTaskInfo)obj;

		// This is a plain string comparison: "/a/x.m4a" and "/a/./x.m4a" name the same file but
		// are not equal here.
		if (!getRecordFile().equals(info.getRecordFile())) {
			return false;
		}
		// tasks in upload state 5 never count as equal
		if (getUploadState() == 5 || info.getUploadState() == 5) {
			return false;
		}

		return true;
	}

	/**
	 * Hashes the record file, treating null as "", so two tasks that are equal by equals share a
	 * hash code.
	 */
	@Override
	public int hashCode() {
		// Tasks in state 5 can share a hash code with tasks they are not equal to, which the
		// hashCode contract allows.
		return getRecordFile().hashCode();
	}
}
