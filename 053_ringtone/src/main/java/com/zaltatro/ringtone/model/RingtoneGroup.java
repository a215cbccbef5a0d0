/*
 * Pairs a title with a list of ColorRingtone entries, both held in public mutable fields.
 */
package com.zaltatro.ringtone.model;

import java.util.List;

public class RingtoneGroup {

    public String title;
    
    public List<ColorRingtone> colorRingtones;

}
