package com.zaltatro.android.common.entity;

/**
 * A song of a playlist as its list shows it: the library row with its place in the playlist,
 * its download state and the local file that holds it.
 */
public class KGMusicForUI extends KGMusic {

    private static final long serialVersionUID = 1L;

    private String aliasName;
    private int feeInfo;
    private String remark;
    private int songSource;
    private int status;
    private String mappedHash;

    private long playlistMusicId;
    private long localFileId;
    private long addTime;
    private int sortWeight;
    private int downloadState;
    private int markType;
    private int newFlag;
    private int hashType;
    private String sourceTypeForKpi;

    public KGMusicForUI() {
    }

    public KGMusicForUI(KGMusic music) {
        setId(music.getId());
        setHash(music.getHash());
        setSongName(music.getSongName());
        setSingerName(music.getSingerName());
        setDisplayName(music.getDisplayName());
        setFileSize(music.getFileSize());
        setDuration(music.getDuration());
        setMvHash(music.getMvHash());
        setSongId(music.getSongId());
        setAlbumId(music.getAlbumId());
        setSource(music.getSource());
    }

    public long getPlaylistMusicId() {
        return playlistMusicId;
    }

    public void setPlaylistMusicId(long playlistMusicId) {
        this.playlistMusicId = playlistMusicId;
    }

    public long getLocalFileId() {
        return localFileId;
    }

    public void setLocalFileId(long localFileId) {
        this.localFileId = localFileId;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getSortWeight() {
        return sortWeight;
    }

    public void setSortWeight(int sortWeight) {
        this.sortWeight = sortWeight;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public boolean isDownloaded() {
        return localFileId > 0;
    }

    public int getMarkType() {
        return markType;
    }

    public void setMarkType(int markType) {
        this.markType = markType;
    }

    public void setNewFlag(int newFlag) {
        this.newFlag = newFlag;
    }

    public void setHashType(int hashType) {
        this.hashType = hashType;
    }

    public void setSourceTypeForKpi(String sourceTypeForKpi) {
        this.sourceTypeForKpi = sourceTypeForKpi;
    }

    public boolean isHashMatch(String otherHash) {
        return otherHash != null && otherHash.equalsIgnoreCase(getHash());
    }

    @Override
    public KGSong toKGSong() {
        KGSong song = super.toKGSong();
        song.setFileId(localFileId);
        song.setHasLocalFile(localFileId > 0);
        song.setHashType(hashType);
        return song;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public int getFeeInfo() {
        return feeInfo;
    }

    public void setFeeInfo(int feeInfo) {
        this.feeInfo = feeInfo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSongSource() {
        return songSource;
    }

    public void setSongSource(int songSource) {
        this.songSource = songSource;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The hash the song is known by in the library when the list names another. */
    public void setMappedHash(String mappedHash) {
        this.mappedHash = mappedHash;
    }

    public String getMappedHash() {
        return mappedHash;
    }

    public void setWeight(int weight) {
        setSortWeight(weight);
    }

    /** 1 when the song has a file on the device, else 0. */
    public int getLocalMark() {
        return localFileId > 0 ? 1 : 0;
    }

    /** A paid song that the user may not play: its row can't be picked. */
    public boolean isDisabled() {
        return com.zaltatro.framework.musicfees.MusicFeesUtils.isPaidSong(feeInfo)
                && com.zaltatro.framework.musicfees.MusicFeesUtils.isRestricted(feeInfo);
    }
}
