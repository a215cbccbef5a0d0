/*
 * Gives the id, name and upload time of a new opus by someone the user follows, as plain stored
 * values with no checks.
 */
package com.zaltatro.dto.sing.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class FollowingSingOpusBaseInfo {
    /**
     * opusId reads as 0 until set, and nothing here marks a value as unset.
     */
    private long opusId;
    private String opusName;
    private long createTime; // “我”关注的人有新作品，什么时候上传的

    public FollowingSingOpusBaseInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getOpusName() {
        return opusName;
    }

    public void setOpusName(String opusName) {
        this.opusName = opusName;
    }

    public long getOpusId() {
        return opusId;
    }

    public void setOpusId(long opusId) {
        this.opusId = opusId;
    }
}
