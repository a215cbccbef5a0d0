package com.zaltatro.ringtone.model;

import java.io.Serializable;

/** What a ringtone query adds to its list: a chart or topic to open, by id and name. */
public class RingtoneExtra implements Serializable {

    public int id;
    public String name;
}
