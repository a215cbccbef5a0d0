package com.zaltatro.ringtone.model;

import com.zaltatro.common.module.ringtone.model.Ringtone;

/**
 * A ringtone as the module's lists show it, read from the module's tables.
 */
public class ImageRingtone extends Ringtone {

    private static final long serialVersionUID = 1L;
}
