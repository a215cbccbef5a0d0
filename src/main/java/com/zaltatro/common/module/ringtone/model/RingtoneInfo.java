package com.zaltatro.common.module.ringtone.model;

import java.io.Serializable;

/** A colour ring that the user has set: its ringtone id, as the module saves it. */
public class RingtoneInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
