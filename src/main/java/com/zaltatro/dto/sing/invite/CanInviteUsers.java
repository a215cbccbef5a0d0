/*
 * Holds the candidates offered for a song invite: a recent list and a favourite list of
 * InviteFavoriteInfo entries, plus a LotteryInfo. All three fields stay null until their setters
 * are called.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.LotteryInfo;

import java.util.List;

public class CanInviteUsers {

    /* 最近邀请列表 */
    private List<InviteFavoriteInfo> playerList;

    /* 最喜欢的红人 */
    private List<InviteFavoriteInfo> playerRedsList;

    private LotteryInfo lotteryInfo;

    public CanInviteUsers() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns playerList. Under JavaBean naming this getter exposes a property called recent, so
     * it does not pair with setPlayerList.
     */
    public List<InviteFavoriteInfo> getRecent() {
        return playerList;
    }

    public void setPlayerList(List<InviteFavoriteInfo> playerList) {
        this.playerList = playerList;
    }

    /**
     * Returns playerRedsList but is exposed as favorite, not under the setter's name.
     */
    public List<InviteFavoriteInfo> getFavorite() {
        return playerRedsList;
    }

    public void setPlayerRedsList(List<InviteFavoriteInfo> playerRedsList) {
        this.playerRedsList = playerRedsList;
    }

    public LotteryInfo getLotteryInfo() {
        return lotteryInfo;
    }

    public void setLotteryInfo(LotteryInfo lotteryInfo) {
        this.lotteryInfo = lotteryInfo;
    }
}
