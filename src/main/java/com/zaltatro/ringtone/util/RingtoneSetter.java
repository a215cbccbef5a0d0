package com.zaltatro.ringtone.util;

import android.content.Context;

import com.zaltatro.common.constant.CommonConstants;

import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.ringtone.setting.RingtoneSystemSetter;

import java.io.File;

/**
 * Sets a ringtone as each system tone that it is marked for (call, SMS, alarm) through the
 * system setter, with the context that it was made with.
 */
public class RingtoneSetter {

    private Context context;

    public RingtoneSetter(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Makes sure the ringtone folder exists before the first ringtone is set. */
    public void init() {
        new File(CommonConstants.RINGTONE_DIR).mkdirs();
    }

    public void setRingtone(Ringtone ringtone) {
        if (ringtone.isCall()) {
            RingtoneSystemSetter.setRingtone(context, ringtone);
        }
        if (ringtone.isMessage()) {
            RingtoneSystemSetter.setNotification(context, ringtone);
        }
        if (ringtone.isAlarm()) {
            RingtoneSystemSetter.setAlarm(context, ringtone);
        }
    }

    public void release() {
        context = null;
    }
}
