package com.zaltatro.common.module.ringtone.model;

import java.io.Serializable;
import java.util.Comparator;

/**
 * One entry of the ringtone history: the phone, SMS and alarm tones that were set together, and
 * when (ms); the id is the row's id in the history table.
 */
public class PackRingtone implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private Ringtone phoneRingtone;
    private Ringtone smsRingtone;
    private Ringtone alarmRingtone;
    private long lastSetTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Ringtone getPhoneRingtone() {
        return phoneRingtone;
    }

    public void setPhoneRingtone(Ringtone phoneRingtone) {
        this.phoneRingtone = phoneRingtone;
    }

    public Ringtone getSmsRingtone() {
        return smsRingtone;
    }

    public void setSmsRingtone(Ringtone smsRingtone) {
        this.smsRingtone = smsRingtone;
    }

    public Ringtone getAlarmRingtone() {
        return alarmRingtone;
    }

    public void setAlarmRingtone(Ringtone alarmRingtone) {
        this.alarmRingtone = alarmRingtone;
    }

    public long getLastSetTime() {
        return lastSetTime;
    }

    public void setLastSetTime(long lastSetTime) {
        this.lastSetTime = lastSetTime;
    }

    // The history screen's names: the three slots in order (phone, SMS, alarm), and
    // its order, the latest first.
    public static final Comparator<PackRingtone> COMPARE_HISTORY = new Comparator<PackRingtone>() {
        @Override
        public int compare(PackRingtone a, PackRingtone b) {
            return Long.compare(b.lastSetTime, a.lastSetTime);
        }
    };

    public Ringtone getFirst() {
        return phoneRingtone;
    }

    public Ringtone getSecond() {
        return smsRingtone;
    }

    public Ringtone getThird() {
        return alarmRingtone;
    }
}
