package com.zaltatro.common.module.ringtone.model;

import java.io.Serializable;

/**
 * A ringtone of the ringtone module: its id, where it is served (url) and kept (file path), and
 * how far its playing has got (play status); the song it is made of (id, name, singer, address,
 * file extension), the file kept (path, total size, duration in ms) and the download status that
 * the module's tables store (1: complete).
 */
public class Ringtone implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String url;
    private String filePath;
    private int playStatus;
    private String songId;
    private String songName;
    private String singer;
    private String songUrl;
    private String songExt;
    private String path;
    private long totalSize;
    private int duration;
    private int status;
    private String displayName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public String getSongExt() {
        return songExt;
    }

    public void setSongExt(String songExt) {
        this.songExt = songExt;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The name shown for a ringtone found on the phone (its file name without the extension). */
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    // The ringtone module's names (part ring2): the album (cover address), the kind of ringtone
    // (1: a local file), and for which tones it is set (call, SMS, alarm); the module's other
    // names for the members above.
    private String album;
    private int type;
    private boolean call;
    private boolean alarm;
    private boolean message;

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCall() {
        return call;
    }

    public void setCall(boolean call) {
        this.call = call;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public boolean isMessage() {
        return message;
    }

    public void setMessage(boolean message) {
        this.message = message;
    }

    public String getRingtoneId() {
        return id;
    }

    public void setRingtoneId(String ringtoneId) {
        this.id = ringtoneId;
    }

    public String getExtension() {
        return songExt;
    }

    public void setExtension(String extension) {
        this.songExt = extension;
    }

    public long getSize() {
        return totalSize;
    }

    public void setSize(long size) {
        this.totalSize = size;
    }

    public String getLocalPath() {
        return filePath;
    }

    public void setLocalPath(String localPath) {
        this.filePath = localPath;
    }
}
