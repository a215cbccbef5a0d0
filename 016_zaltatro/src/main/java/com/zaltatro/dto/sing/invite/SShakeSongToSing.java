/*
 * Bundles a PlayerBase with float latitude and longitude, two counters and a type code.
 */
package com.zaltatro.dto.sing.invite;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class SShakeSongToSing {
    /**
     * Public, and the next four fields are package-private, so code in this package can bypass the
     * accessors; only type is private.
     */
    public PlayerBase playerBase;
    /**
     * Float here but int in SendInviteSongInfo, so passing coordinates across needs an explicit
     * conversion that drops the fractional part.
     */
    float latitude;
    float longitude;
    int evilRejectNum;
    int inviteNum;
    private int type;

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
