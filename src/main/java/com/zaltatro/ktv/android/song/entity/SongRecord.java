/*
 * An immutable value holding a flag, a position and a creation time. All three are fixed by the
 * constructor and only read through getters.
 */
package com.zaltatro.ktv.android.song.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SongRecord {
    private long createTime;
    private int flag;
    private int position;
    /**
     * The argument order is flag, position, then time, and the time ends up in createTime.
     */
    public SongRecord(int flag,int position,long time){
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.createTime = time;
        this.flag = flag;
        this.position = position;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getFlag() {
        return flag;
    }

    public int getPosition() {
        return position;
    }
}
