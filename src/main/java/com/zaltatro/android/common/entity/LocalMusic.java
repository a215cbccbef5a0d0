package com.zaltatro.android.common.entity;

import java.io.Serializable;
import com.zaltatro.common.filemanager.entity.KGFile;

/**
 * A song of the local library: the song row (KGSong) with the local file that holds it.
 */
public class LocalMusic implements Serializable {

    private static final long serialVersionUID = 1L;

    public LocalMusic() {
    }

    public LocalMusic(String source) {
        this.source = source;
    }

    private int albumId;
    private int downloadSource;
    private int downloadType;
    private String hash;
    private int fileStatus;
    private String source;
    private long addTime;
    private String album;
    private long albumMatchTime;
    private String audioPath;
    private int bitrate;
    private String displayName;
    private int downloadFlag;
    private String downloadKey;
    private long duration;
    private String extName;
    private long favoriteId;
    private long fileId;
    private String fileName;
    private String filePath;
    private String folder;
    private long kgSongId;
    private long lastPlayTime;
    private long localFileSize;
    private String mimeType;
    private long mixId;
    private int musicWeight;
    private String mvHash;
    private int playCount;
    private int privilege;
    private int quality;
    private int qualityLevel;
    private String singerName;
    private String songName;
    private int sourceType;

    public long getAddTime() {
        return addTime;
    }

    public String getAlbum() {
        return album;
    }

    public int getAlbumId() {
        return albumId;
    }

    public long getAlbumMatchTime() {
        return albumMatchTime;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public int getBitrate() {
        return bitrate;
    }

    /** Where the song comes from, as {@link #getSourceType()} (the lists read it under these names too). */
    public int getCloudType() {
        return sourceType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getDownloadFlag() {
        return downloadFlag;
    }

    public String getDownloadKey() {
        return downloadKey;
    }

    public long getDuration() {
        return duration;
    }

    public String getExtName() {
        return extName;
    }

    public long getFavoriteId() {
        return favoriteId;
    }

    public long getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileStatus() {
        return fileStatus;
    }

    public int getFixState() {
        return sourceType;
    }

    public String getFolder() {
        return folder;
    }

    public String getHash() {
        return hash;
    }

    public String getHashValue() {
        return hash;
    }

    public long getId() {
        return fileId;
    }

    public long getKGSongId() {
        return kgSongId;
    }

    public long getKgSongId() {
        return kgSongId;
    }

    public long getLastPlayTime() {
        return lastPlayTime;
    }

    public long getLocalFileSize() {
        return localFileSize;
    }

    public long getLocalId() {
        return fileId;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getMixId() {
        return mixId;
    }

    public long getMusicId() {
        return kgSongId;
    }

    public int getMusicWeight() {
        return musicWeight;
    }

    public String getMvHash() {
        return mvHash;
    }

    public String getMvHashValue() {
        return mvHash;
    }

    public int getPlayCount() {
        return playCount;
    }

    public int getPrivilege() {
        return privilege;
    }

    public int getQuality() {
        return quality;
    }

    public int getQualityLevel() {
        return qualityLevel;
    }

    public String getSinger() {
        return singerName;
    }

    public String getSingerName() {
        return singerName;
    }

    public long getSize() {
        return localFileSize;
    }

    public long getSongId() {
        return kgSongId;
    }

    public String getSongName() {
        return songName;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getTrackName() {
        return songName;
    }

    public void setAlbumMatchTime(long albumMatchTime) {
        this.albumMatchTime = albumMatchTime;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setDownloadSource(int downloadSource) {
        this.downloadSource = downloadSource;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setFileHash(String hash) {
        this.hash = hash;
    }

    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }

    public void setSource(String source) {
        this.source = source;
    }

    private KGFile kgFile;
    private KGSong kgSong;

    public KGFile getKGFile() {
        return kgFile;
    }

    public KGFile getKgFile() {
        return kgFile;
    }

    /** The song's file (its path and length), made from the row's file path when not set. */
    public KGFile getFileInfo() {
        if (kgFile == null && filePath != null) {
            kgFile = new KGFile().setFilePath(filePath).setDuration(duration);
        }
        return kgFile;
    }

    public void setKGFile(KGFile kgFile) {
        this.kgFile = kgFile;
    }

    public KGSong getKGSong() {
        return kgSong;
    }

    public void setKGSong(KGSong kgSong) {
        this.kgSong = kgSong;
    }

    public LocalMusic copy() {
        LocalMusic copy = new LocalMusic();
        copy.hash = hash;
        copy.fileId = fileId;
        copy.kgSongId = kgSongId;
        copy.displayName = displayName;
        copy.singerName = singerName;
        copy.songName = songName;
        copy.filePath = filePath;
        copy.duration = duration;
        copy.kgFile = kgFile;
        copy.kgSong = kgSong;
        return copy;
    }

    /** True when the two song names are the same, case ignored (the add-to-playlist page groups songs by it). */
    public static boolean isSameName(String name, String otherName) {
        return name != null && otherName != null && name.equalsIgnoreCase(otherName);
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setKgSongId(long kgSongId) {
        this.kgSongId = kgSongId;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMvHash(String mvHash) {
        this.mvHash = mvHash;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setMusicWeight(int musicWeight) {
        this.musicWeight = musicWeight;
    }

    public void setLastPlayTime(long value) {
        this.lastPlayTime = value;
    }

    public void setLocalFileSize(long value) {
        this.localFileSize = value;
    }

    public void setSongId(long value) {
        this.kgSongId = value;
    }


    public void setQuality(int quality) {
        this.quality = quality;
    }
}
