package com.zaltatro.dto.sing.invite;

import com.zaltatro.dto.sing.scommon.LotteryInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * 摇一摇邀歌的结果: the player found (with where they are and their latest work), what the shake
 * gave (type: 1 a player to invite, 2 go and sing, 3 nobody found) and a lottery prize, if any.
 */
public class SShakeSongToInvite {

    private PlayerBase playerBase;
    private float longitude;
    private float latitude;
    private String opusHash;
    private String opusName;
    private int type;
    private LotteryInfo lotteryInfo;

    public PlayerBase getPlayerBase() {
        return playerBase;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public String getOpusHash() {
        return opusHash;
    }

    public String getOpusName() {
        return opusName;
    }

    public int getType() {
        return type;
    }

    public LotteryInfo getLotteryInfo() {
        return lotteryInfo;
    }
}
