/*
 * Carries a player's invite settings and record: time limits, invite totals, the maximum number of
 * open invites, a display string for the success rate and a list of received Gift entries. Values
 * are stored as set. Nothing here computes or cross-checks them.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.gift.Gift;

import java.util.List;

public class PlayerInviteInfo {

    /**
     * 超时时间
     */
    private int overTime;
    /**
     * 邀请总数
     */
    private int inviteTotal;
    /**
     * 邀请成功数
     */
    private int inviteSuccess;
    /**
     * 邀请总数显示 由于inviteSuccess/inviteTotal 得到的字符串 例如 78%
     */
    private String inviteTotalStr;
    /**
     * 确认超时时间 秒
     */
    private int confirmTime;
    /**
     * 最大邀请数
     */
    private int maxInvitingNum;
    /**
     * 收到鲜花列表
     */
    private List<Gift> list;

    public PlayerInviteInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getMaxInvitingNum() {
        return maxInvitingNum;
    }

    public void setMaxInvitingNum(int maxInvitingNum) {
        this.maxInvitingNum = maxInvitingNum;
    }

    public int getConfirmTime() {
        return confirmTime;
    }

    /**
     * The field comment gives seconds for this value. overTime has no stated unit, so do not
     * assume the two share one.
     */
    public void setConfirmTime(int confirmTime) {
        this.confirmTime = confirmTime;
    }

    public int getOverTime() {
        return overTime;
    }

    public void setOverTime(int overTime) {
        this.overTime = overTime;
    }

    public int getInviteTotal() {
        return inviteTotal;
    }

    public void setInviteTotal(int inviteTotal) {
        this.inviteTotal = inviteTotal;
    }

    public int getInviteSuccess() {
        return inviteSuccess;
    }

    public void setInviteSuccess(int inviteSuccess) {
        this.inviteSuccess = inviteSuccess;
    }

    public String getInviteTotalStr() {
        return inviteTotalStr;
    }

    /**
     * The string is stored as given, not derived from inviteSuccess and inviteTotal here. After
     * changing either count, the caller must update it too; for 39 successes out of 50 invites the
     * expected text is 78%.
     */
    public void setInviteTotalStr(String inviteTotalStr) {
        this.inviteTotalStr = inviteTotalStr;
    }

    /**
     * Null until setList is called. An empty gift list and an unset one are different states for
     * callers.
     */
    public List<Gift> getList() {
        return list;
    }

    public void setList(List<Gift> list) {
        this.list = list;
    }

}
