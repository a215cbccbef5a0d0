package com.zaltatro.common.entity;

/**
 * The live-show user: the ids, name, picture, levels, coins, counts and card states that the
 * live-show screens read and copy from the server's user answer.
 */
public class FxUserInfoEntity {

    public long userId;
    public long kugouId;
    public String userName = "";
    public String nickName = "";
    public String userLogo = "";
    public String userLogoM6 = "";
    public int sex;
    public double coin;
    public String constellation = "";
    public long roomId;
    public int liveTimes;
    public int starLevel;
    public int richLevel;
    public int followCount;
    public int fansCount;
    public int messageCount;
    public String location = "";
    public int status;
    public int vip;
    public int starCard;
    public int isLook;
    public int isGift;

    /** A user with no ids and empty texts, for the screens to fill. */
    public static FxUserInfoEntity newEmptyInstance() {
        return new FxUserInfoEntity();
    }
}
