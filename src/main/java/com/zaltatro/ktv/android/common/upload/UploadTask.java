/*
 * Holds the settings and status of one upload job: the record file path that identifies it, song
 * and work identifiers, the audio processing parameters, retry timing and the latest error.
 * setUploadState and setShareDescrip also push the new value to BackgroundServiceUtil under
 * uploadId, so the id should be set before either is called. Two distinct tasks count as equal
 * when their record paths match and neither is in state 5, and hashCode is derived from that same
 * path.
 */
package com.zaltatro.ktv.android.common.upload;

import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;

/**
 * 上传任务类
 */
public class UploadTask {
    /**
     * Key under which setUploadState and setShareDescrip send their updates to
     * BackgroundServiceUtil.
     */
    private int uploadId;// 上传的id
    private String recordFile;// 录音文件路径,用来作为该条任务的唯一标示
    private String fileHash;// 整首歌的hash值
    private String voiceFileHash;// 置换后整首歌的hash值
    private long opusLength;// 作品的长度
    private long opusId;// 作品id
    private long opusParentId;// 上一条作品的id
    private String songHash;// 作品对应的歌曲标示，一般为歌曲的hash值
    private String songName;// 歌曲名
    private SongInfo songInfo;// 演唱的歌曲信息
    /**
     * State 5 takes a task out of equality with any other task; changes go through setUploadState.
     */
    private int uploadState;// 上传状态
    private int audioEffect;// 音效
    private int voiceChange;// 变音
    private int recordVolume;// 录制人声音量
    private int accompanyTone;// 伴奏的调
    private int playVolume;// 播放音量
    private float volumeRate;// 录制音量系数
    private float playVolumeRate;// 播放音量系数
    private int renshengMove;// 人声 偏移 值
    private String score;// 分数
    private long firstStartUploadTime;// 第一次上传时间
    private long startUploadTime;// 最后一次上传时间
    private long fileSize;// 文件大小
    private float uploadPercent;// 上传百分比
    private String msg;// 错误描述
    private int retCode;// 错误代码
    private String shareDescrip;// 分享语
    private int doitTimes;// 任务重试的次数
    private boolean isForeground; // 是否属于前台任务
    /**
     * Through setSleepTime this always ends up between 1 and 600000 ms; it stays 0 until that
     * setter is first called.
     */
    private long sleepTime; // 任务重试前休眠的时间 单位毫秒
    private int opusType;// 作品类型
    private double chorusVoiceRatio;// 合唱麦分
    private int snippet;// 是否为片段
    private int inviteSongId;// 邀请歌曲id
    private int inviteStatus;// 邀请状态
    private long inviteId;// 邀请Id
    private int channelId;// 频道id
    private int adjust;// 调节
    private String lyricId;// 歌词id
    private long recordStart;
    private long recordEnd;

    private String filePath;// 上传文件路径

    /**
     * Tasks start as background tasks until setForeground(true) is called.
     */
    public UploadTask() {
        isForeground = false;
    }


    public int getUploadState() {
        return uploadState;
    }

    /**
     * Every call notifies the background service with the id and state, even when the state has
     * not changed.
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

    public float getUploadPercent() {
        return uploadPercent;
    }

    public void setUploadPercent(float uploadPercent) {
        this.uploadPercent = uploadPercent;
    }

    public String getMsg() {
        // Returns an empty string instead of null, so callers can show or compare it directly.
        return msg == null ? "" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    /**
     * 获取作品分享语
     */
    public String getShareDescrip() {
        // Returns an empty string instead of null.
        return shareDescrip == null ? "" : shareDescrip;
    }

    /**
     * 设置作品分享语
     */
    public void setShareDescrip(String shareDescrip) {
        this.shareDescrip = shareDescrip;
        // The new text is sent to the background service under this task's uploadId as well as
        // stored here.
        BackgroundServiceUtil.updateShareDescrip(getUploadId(), shareDescrip);
    }


    /**
     * 任务尝试次数
     */

    public int getDoitTimes() {
        return doitTimes;
    }

    /**
     * 任务尝试次数
     */
    public void setDoitTimes(int doitTimes) {
        // Stored as given; no range check is applied here.
        this.doitTimes = doitTimes;
    }

    /***
     * 是否是前台任务
     */
    public boolean isForeground() {
        return isForeground;
    }

    /**
     * @param isForeground 是否是前台任务(界面上显示)
     */
    public void setForeground(boolean isForeground) {
        this.isForeground = isForeground;
    }

    /**
     * 反回该任务需要休眠的时间
     */
    public long getSleepTime() {
        return sleepTime;
    }

    /**
     * 设置任务休眠的时间（任务失败后，重新启动，需要休眠的时间）
     */
    public void setSleepTime(long sleepTime) {
        // 超出范围时默认5分钟
        this.sleepTime = (sleepTime >= 1L && sleepTime <= 600000L) ? sleepTime : 300000L;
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

    public long getOpusLength() {
        return opusLength;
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
        // A null path reads as an empty string, so equals and hashCode never fail on it, and two
        // tasks with no path compare equal.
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

    public void setOpusId(long opusId) {
        this.opusId = opusId;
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

    public void setAudioEffect(int audioEffect) {
        this.audioEffect = audioEffect;
    }

    public int getVoiceChange() {
        return voiceChange;
    }

    public void setVoiceChange(int voiceChange) {
        this.voiceChange = voiceChange;
    }

    public int getRecordVolume() {
        return recordVolume;
    }

    public void setRecordVolume(int recordVolume) {
        this.recordVolume = recordVolume;
    }

    public int getPlayVolume() {
        return playVolume;
    }

    public void setPlayVolume(int playVolume) {
        this.playVolume = playVolume;
    }

    public float getVolumeRate() {
        return volumeRate;
    }

    public void setVolumeRate(float volumeRate) {
        this.volumeRate = volumeRate;
    }

    public float getPlayVolumeRate() {
        return playVolumeRate;
    }

    public void setPlayVolumeRate(float playVolumeRate) {
        this.playVolumeRate = playVolumeRate;
    }

    public int getRenshengMove() {
        return renshengMove;
    }

    public void setRenshengMove(int renshengMove) {
        this.renshengMove = renshengMove;
    }

    public int getAccompanyTone() {
        return accompanyTone;
    }

    public void setAccompanyTone(int accompanyTone) {
        this.accompanyTone = accompanyTone;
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

    public void setRecordEnd(long recordEnd) {
        this.recordEnd = recordEnd;
    }

    /**
     * 获取上传文件路径
     */
    public String getFilePath() {
        return filePath;
    }

    public double getChorusVoiceRatio() {
        return chorusVoiceRatio;
    }

    public void setChorusVoiceRatio(double chorusVoiceRatio) {
        this.chorusVoiceRatio = chorusVoiceRatio;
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

    public void setSnippet(int snippet) {
        this.snippet = snippet;
    }

    /**
     * The same instance is always equal to itself, even in state 5. Otherwise the path must match
     * and both states must differ from 5: tasks on the same path in states 2 and 3 are equal, but
     * not if either is in state 5.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof UploadTask) {
            if (this == o) {
                result = true;
            } else {
                UploadTask task = (UploadTask) o;
                result = getRecordFile().equals(task.getRecordFile()) && getUploadState() != 5
                        && task.getUploadState() != 5;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Uses the record file that equals compares.
        return getRecordFile().hashCode();
    }
}
