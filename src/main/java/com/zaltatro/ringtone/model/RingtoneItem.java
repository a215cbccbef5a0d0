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

}
