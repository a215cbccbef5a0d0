package com.zaltatro.common.module.ringtone.model;

import java.io.Serializable;

/**
 * A ringtone of the ringtone module: its id, where it is served (url) and kept (file path), and
 * how far its playing has got (play status).
 */
public class Ringtone implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String url;
    private String filePath;
    private int playStatus;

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
}
