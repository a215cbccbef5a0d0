/*
 * Serializable switch configuration record whose public fields carry an id, name, status, image
 * and target URLs, browser type, tab list, close duration, start and end strings, a note and an
 * edit-page value.
 */
package com.zaltatro.ringtone.model;

import java.io.Serializable;
import java.util.List;

public class SwitchCfgInfo implements Serializable {

    /**
     * Fixed switch ids 1 through 9; nothing in this class reads them.
     */
    public static final int RING_BANNER_QUANTITY = 1;
    public static final int RING_MAKE_MUSIC_QUANTITY = 2;
    public static final int RING_SCAN_QUANTITY = 3;
    public static final int RING_DOUBLE_SIM_QUANTITY = 4;
    public static final int RING_CONTACTS_QUANTITY = 5;
    public static final int RING_SHARE_QUANTITY = 6;
    public static final int RING_MAKE_MUSIC_TEXT_QUANTITY = 7;
    public static final int RING_MAIN_DIY_MAKE = 8;
    public static final int RING_MAIN_TING_DIY_MAKE = 9;

    public int id;
    public String name;
    public int status;
    public String imgUrl;
    public String url;
    public int browserType;
    public List<Integer> tabs;
    public int closeDuration;
    public String startDt;
    public String endDt;
    public String note;
    public int ringEditPage;
}
