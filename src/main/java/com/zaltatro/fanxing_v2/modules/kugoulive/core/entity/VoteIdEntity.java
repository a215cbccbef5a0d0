/*
 * Pairs a vote id with a vote time. Both are longs that read 0 until set, in a plain mutable bean
 * with no checks.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class VoteIdEntity implements PtcBaseEntity {

    private long voteTime;

    private long voteId;

    /**
     * The only effect is the hackEnabled print; both values stay 0.
     */
    public VoteIdEntity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public long getVoteId() {
        return voteId;
    }

    public void setVoteId(long voteId) {
        this.voteId = voteId;
    }

    public long getVoteTime() {
        return voteTime;
    }

    public void setVoteTime(long voteTime) {
        this.voteTime = voteTime;
    }
}
