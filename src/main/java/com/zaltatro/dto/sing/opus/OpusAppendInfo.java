/*
 * Groups extra data attached to a work: its lyrics, its activity info and an outside share text,
 * each null until set.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class OpusAppendInfo {
    private SOpusLyric opusLrc;
    private OpusActivityInfo activityInfo;
    /**
     * Stored apart from the shareContext inside OpusActivityInfo; the two are independent, and
     * nothing here chooses between them.
     */
    private String outShareContext;

    public OpusAppendInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public SOpusLyric getOpusLrc() {
        return opusLrc;
    }

    public void setOpusLrc(SOpusLyric opusLrc) {
        this.opusLrc = opusLrc;
    }

    public OpusActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(OpusActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public String getOutShareContext() {
        return outShareContext;
    }

    public void setOutShareContext(String outShareContext) {
        this.outShareContext = outShareContext;
    }
}
