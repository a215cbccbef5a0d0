/*
 * Serializable group holding a total count, image ringtones and ringtone items.
 */
package com.zaltatro.ringtone.model;

import java.io.Serializable;
import java.util.List;

public class RingtoneGroup implements Serializable {

    public int total;
    public List<ImageRingtone> images;
    public List<RingtoneItem> ringtones;


}
