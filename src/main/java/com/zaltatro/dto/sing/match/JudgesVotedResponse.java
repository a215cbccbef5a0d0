/*
 * Carries supportRate, voterNum and currentTime as plain stored values. Each is 0 until its setter
 * runs, and the getters return them unchanged. supportRate and voterNum use the same names and int
 * types as the fields in JudgesMainItem.
 */
package com.zaltatro.dto.sing.match;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class JudgesVotedResponse {
    private int supportRate;
    private int voterNum;
    private long currentTime;

    public JudgesVotedResponse() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getSupportRate() {
        return supportRate;
    }

    public void setSupportRate(int supportRate) {
        this.supportRate = supportRate;
    }

    public int getVoterNum() {
        return voterNum;
    }

    public void setVoterNum(int voterNum) {
        this.voterNum = voterNum;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
