/*
 * Plain data holder for a user's profile and room figures. Every field, counts and levels
 * included, is a public String that starts empty rather than null, so a reader gets an empty
 * string for any value never filled.
 */
package com.zaltatro.fanxing.liveroom.entity;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class UserInfoEntity implements PtcBaseEntity {
    public String userName = "";
    public String userId = "";
    public String nickName = "";
    public String userLogo = "";

    public String liveCount = "";
    public String fansCount = "";
    public String sex = "";
    public String location = "";
    public String xxCount = "";
    public String followCount = "";

    /**
     * Money and coin totals are kept as text too, so callers must parse them before any
     * arithmetic.
     */
    public String roomId = "";
    public String coinTotal = "";
    public String payCount = "";
    public String payTotal = "";
    public String czTotal = "";
    public String coinSpend = "";
    
    public String fromType = "";
    public String fansValueCount = "";
    public String audioCount = "";
    public String liveTimes = "";
    public String status = "";

    public String coin = "";

    public String richLevel = "";
    public String starLevel = "";

    public String kugouId = "";
    
    public String giftCount="";
    public String messageCount = "";
}
