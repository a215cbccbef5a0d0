/*
 * Reports the result of accepting an invite: a type, a status, two limit flags and the count limit
 * for malicious rejections. All values arrive through setters with no checks.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SAcceptInviteType {

    private int type;
    private int status;
    /** 是否超过每日限制 */
    private int isOverLimit;
    /** 是否超过每日恶意拒绝限制限制次数 */
    private int isOverEvilRejectLimit;
    /** 恶意拒绝限制次数 */
    private int evilRejectLimit;

    public SAcceptInviteType() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsOverLimit() {
        return isOverLimit;
    }

    /**
     * The flag is held as an int, not a boolean, so callers compare against a number. Nothing here
     * restricts it to 0 or 1.
     */
    public void setIsOverLimit(int isOverLimit) {
        this.isOverLimit = isOverLimit;
    }

    public int getIsOverEvilRejectLimit() {
        return isOverEvilRejectLimit;
    }

    public void setIsOverEvilRejectLimit(int isOverEvilRejectLimit) {
        this.isOverEvilRejectLimit = isOverEvilRejectLimit;
    }

    public int getEvilRejectLimit() {
        return evilRejectLimit;
    }

    /**
     * Unlike isOverEvilRejectLimit, this is a count rather than a flag. It starts at 0 until set.
     */
    public void setEvilRejectLimit(int evilRejectLimit) {
        this.evilRejectLimit = evilRejectLimit;
    }

}
