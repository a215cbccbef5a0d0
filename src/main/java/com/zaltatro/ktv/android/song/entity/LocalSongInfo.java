package com.zaltatro.ktv.android.song.entity;

/**
 * A recording kept on the phone (a row of the local recordings table): the song, the file and its
 * mix settings, the score, the upload state, and the invitation or chorus it belongs to.
 */
public class LocalSongInfo {
    private int id;
    private long userId;
    private String songName;
    private long songId;
    private long singerId;
    private String singerName;
    private long playTime;
    private String hashKey;
    private int isAccompany;
    private int isFavorite;
    private int fileSize;
    private int hasScore;
    private int hasOriginal;
    private String singerImg;
    private String recordPath;
    private long songTime;
    private long createTime;
    private String opusHash;
    private long opusId;
    private int audioEffect;
    private int voiceChange;
    private float recordVolumeRate;
    private float playVolumeRate;
    private int banzouVolume;
    private int renshenVolume;
    private int renshenMove;
    private int accompanyTone;
    private String shareDescrip;
    private int uploadState;
    private String accKey;
    private long inviteId;
    private String inviterName;
    private int inviterSex;
    private String inviteGiftName;
    private long inviteAwardKcoin;
    private int inviterId;
    private int inviteStatus;
    private String lyricId;
    private int adjust;
    private String suitHash;
    private String composeHash;
    private long recordStart;
    private long recordEnd;
    private int recordType;
    private long chorusOpusId;
    private String vocalOpusHash;
    private int vocalFileSize;
    private double chorusVoiceRatio;
    private int isSnippet;
    private int channelId;
    private String chorusLyricSection;
    private int fromType;
    private String songScore;
    private String averageScore;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public long getSingerId() {
        return singerId;
    }

    public void setSingerId(long singerId) {
        this.singerId = singerId;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public String getHashKey() {
        return hashKey;
    }

    public void setHashKey(String hashKey) {
        this.hashKey = hashKey;
    }

    public int getIsAccompany() {
        return isAccompany;
    }

    public void setIsAccompany(int isAccompany) {
        this.isAccompany = isAccompany;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getHasScore() {
        return hasScore;
    }

    public void setHasScore(int hasScore) {
        this.hasScore = hasScore;
    }

    public int getHasOriginal() {
        return hasOriginal;
    }

    public void setHasOriginal(int hasOriginal) {
        this.hasOriginal = hasOriginal;
    }

    public String getSingerImg() {
        return singerImg;
    }

    public void setSingerImg(String singerImg) {
        this.singerImg = singerImg;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public long getSongTime() {
        return songTime;
    }

    public void setSongTime(long songTime) {
        this.songTime = songTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getOpusHash() {
        return opusHash;
    }

    public void setOpusHash(String opusHash) {
        this.opusHash = opusHash;
    }

    public long getOpusId() {
        return opusId;
    }

    public void setOpusId(long opusId) {
        this.opusId = opusId;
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

    public float getRecordVolumeRate() {
        return recordVolumeRate;
    }

    public void setRecordVolumeRate(float recordVolumeRate) {
        this.recordVolumeRate = recordVolumeRate;
    }

    public float getPlayVolumeRate() {
        return playVolumeRate;
    }

    public void setPlayVolumeRate(float playVolumeRate) {
        this.playVolumeRate = playVolumeRate;
    }

    public int getBanzouVolume() {
        return banzouVolume;
    }

    public void setBanzouVolume(int banzouVolume) {
        this.banzouVolume = banzouVolume;
    }

    public int getRenshenVolume() {
        return renshenVolume;
    }

    public void setRenshenVolume(int renshenVolume) {
        this.renshenVolume = renshenVolume;
    }

    public int getRenshenMove() {
        return renshenMove;
    }

    public void setRenshenMove(int renshenMove) {
        this.renshenMove = renshenMove;
    }

    public int getAccompanyTone() {
        return accompanyTone;
    }

    public void setAccompanyTone(int accompanyTone) {
        this.accompanyTone = accompanyTone;
    }

    public String getShareDescrip() {
        return shareDescrip;
    }

    public void setShareDescrip(String shareDescrip) {
        this.shareDescrip = shareDescrip;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public String getAccKey() {
        return accKey;
    }

    public void setAccKey(String accKey) {
        this.accKey = accKey;
    }

    public long getInviteId() {
        return inviteId;
    }

    public void setInviteId(long inviteId) {
        this.inviteId = inviteId;
    }

    public String getInviterName() {
        return inviterName;
    }

    public void setInviterName(String inviterName) {
        this.inviterName = inviterName;
    }

    public int getInviterSex() {
        return inviterSex;
    }

    public void setInviterSex(int inviterSex) {
        this.inviterSex = inviterSex;
    }

    public String getInviteGiftName() {
        return inviteGiftName;
    }

    public void setInviteGiftName(String inviteGiftName) {
        this.inviteGiftName = inviteGiftName;
    }

    public long getInviteAwardKcoin() {
        return inviteAwardKcoin;
    }

    public void setInviteAwardKcoin(long inviteAwardKcoin) {
        this.inviteAwardKcoin = inviteAwardKcoin;
    }

    public int getInviterId() {
        return inviterId;
    }

    public void setInviterId(int inviterId) {
        this.inviterId = inviterId;
    }

    public int getInviteStatus() {
        return inviteStatus;
    }

    public void setInviteStatus(int inviteStatus) {
        this.inviteStatus = inviteStatus;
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

    public String getSuitHash() {
        return suitHash;
    }

    public void setSuitHash(String suitHash) {
        this.suitHash = suitHash;
    }

    public String getComposeHash() {
        return composeHash;
    }

    public void setComposeHash(String composeHash) {
        this.composeHash = composeHash;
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

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public long getChorusOpusId() {
        return chorusOpusId;
    }

    public void setChorusOpusId(long chorusOpusId) {
        this.chorusOpusId = chorusOpusId;
    }

    public String getVocalOpusHash() {
        return vocalOpusHash;
    }

    public void setVocalOpusHash(String vocalOpusHash) {
        this.vocalOpusHash = vocalOpusHash;
    }

    public int getVocalFileSize() {
        return vocalFileSize;
    }

    public void setVocalFileSize(int vocalFileSize) {
        this.vocalFileSize = vocalFileSize;
    }

    public double getChorusVoiceRatio() {
        return chorusVoiceRatio;
    }

    public void setChorusVoiceRatio(double chorusVoiceRatio) {
        this.chorusVoiceRatio = chorusVoiceRatio;
    }

    public int getIsSnippet() {
        return isSnippet;
    }

    public void setIsSnippet(int isSnippet) {
        this.isSnippet = isSnippet;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChorusLyricSection() {
        return chorusLyricSection;
    }

    public void setChorusLyricSection(String chorusLyricSection) {
        this.chorusLyricSection = chorusLyricSection;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getSongScore() {
        return songScore;
    }

    public void setSongScore(String songScore) {
        this.songScore = songScore;
    }

    public String getAverageScore() {
        return averageScore;
    }

    public void setAverageScore(String averageScore) {
        this.averageScore = averageScore;
    }
}
