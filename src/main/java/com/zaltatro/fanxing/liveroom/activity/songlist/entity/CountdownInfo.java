/*
 * Plain data holder for one countdown record: two long times, an int countDown, remaining seconds,
 * and song and singer names, each read and written only through its own getter and setter, with no
 * checks and no derived values.
 */
package com.zaltatro.fanxing.liveroom.activity.songlist.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class CountdownInfo implements PtcBaseEntity {

    private long preTime;
    private long sysTime;
    private int countDown;
    /**
     * Kept apart from countDown: setRemainSeconds and setCountDown write different fields, so
     * updating one leaves the other unchanged.
     */
    private int mRemainSeconds;
    private String songName;
    private String singerName;

    /**
     * Sets no field, so numbers start at zero and names at null.
     */
    public CountdownInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getRemainSeconds() {
        return mRemainSeconds;
    }
    public void setRemainSeconds(int seconds) {
        mRemainSeconds = seconds;
    }

    public long getPreTime() {
        return preTime;
    }

    public long getSysTime() {
        return sysTime;
    }

    public int getCountDown() {
        return countDown;
    }

    public String getSongName() {
        return songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setPreTime(long l) {
        preTime = l;
    }

    public void setSysTime(long l) {
        sysTime = l;
    }

    public void setCountDown(int l) {
        countDown = l;
    }

    public void setSongName(String name) {
        songName = name;
    }

    public void setSingerName(String name) {
        singerName = name;
    }
}
