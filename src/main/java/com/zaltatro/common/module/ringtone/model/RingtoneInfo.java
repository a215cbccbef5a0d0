package com.zaltatro.common.module.ringtone.model;

import java.io.Serializable;

/**
 * A colour ring that the user has set, as the module saves it: its ringtone id, name and singer,
 * its status (1: set) and the server's result code.
 */
public class RingtoneInfo implements Serializable {
    private int type;

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String singer;
    private int status;
    private String resCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResCode() {
        return resCode;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    /** Which tone it is (1: the colour ring). */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** A colour ring the server named (it has an id). */
    public boolean isValid() {
        return id != null && id.length() > 0;
    }
}
