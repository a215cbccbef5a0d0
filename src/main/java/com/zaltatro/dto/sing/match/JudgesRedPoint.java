package com.zaltatro.dto.sing.match;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/***
 * 评审通知的小红点
 */

public class JudgesRedPoint {
    /**
     * To test the flag, compare getRedPoint() with this constant. Any other value, including the
     * default 0 before setRedPoint runs, fails the comparison.
     */
    public static final int REDPOINT_SHOW = 1;
    /***
     * 是否展示小红点。
     * 0：不展示，1：展示
     */
    private int redPoint;
    /***
     * 小红点更新时间
     */
    private long time;

    public JudgesRedPoint() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getRedPoint() {
        return redPoint;
    }

    public void setRedPoint(int redPoint) {
        this.redPoint = redPoint;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
