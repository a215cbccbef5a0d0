/*
 * Holds one shake result: a PlayerBase, a type code, counts of recent malicious rejections and
 * invites, and a float position. Most fields have package access and playerBase is public, so code
 * can bypass the accessors entirely.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * 摇一摇
 */
public class SShakeSongToSing {

    int evilRejectNum; // 最近恶意拒绝数
    int inviteNum;    // 最近被邀请次数
    /**
     * Longitude and latitude are floats, which keep about seven significant digits. A value like
     * 116.3974 therefore has only about four reliable decimals, roughly ten metres.
     */
    float longitude;   // 经度
    float latitude;    // 纬度
    public PlayerBase playerBase;
    /**
     * type is the only private field and starts at 0. Its codes are not defined in this class.
     */
    private int type;

    public SShakeSongToSing() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getEvilRejectNum() {
        return evilRejectNum;
    }

    public void setEvilRejectNum(int evilRejectNum) {
        this.evilRejectNum = evilRejectNum;
    }

    public int getInviteNum() {
        return inviteNum;
    }

    public void setInviteNum(int inviteNum) {
        this.inviteNum = inviteNum;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public PlayerBase getPlayerBase() {
        return playerBase;
    }

    public void setPlayerBase(PlayerBase playerBase) {
        this.playerBase = playerBase;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
