package com.zaltatro.ringtone.model;

import java.io.Serializable;

/**
 * 铃声条目
 */
public class RingtoneItem implements Serializable {

    /**
     * Plain serializable data holder.
     */
    public String name;
    public String url;


    public int type;

    /** A playlist's song count and cover (049's playlist grid). */
    public int count;
    public String imageUrl;

}
