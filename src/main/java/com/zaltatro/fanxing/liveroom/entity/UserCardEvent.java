/*
 * Event raised from a user card. state tells apart the two kinds of user described by the field
 * comments. method names the action as one of the METHOD_ strings, and fxUser holds the target's
 * RoomExtraInfo. All three start as 0, null and null and are filled in by whoever builds the
 * event. Because method holds strings, compare it with equals rather than ==.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

/**
 * 用户名片交互消息
 */
public class UserCardEvent implements BaseEvent {
    /** 代表点击的是为发过言的用户*/
    public int state = 0;
    /** 正常发过言的用户执行类型*/
    public String method = null;
    /**
     * Stays null unless assigned, so receivers reading it must handle null.
     */
    public RoomExtraInfo fxUser = null;
    
    /**-------------点击的是为发过言上麦用户---------下面是不同的执行类型---------------**/
    /** 关注*/
    public static final String METHOD_FOLLOW = "follow";
    /** 禁言*/
    public static final String METHOD_BAN_CHAT = "banChat";
    /** 去他的空间*/
    public static final String METHOD_GO_INFO = "goInfo";
    /** 私信聊天*/
    public static final String METHOD_CHAT_WITH = "chatWith";
    /** 送礼*/
    public static final String METHOD_SEND_GIFT = "sendGift";
    /** 举报*/
    public static final String METHOD_REPORT = "report";
    /** 踢出房间*/
    public static final String METHOD_KICK_OUT = "kickOut";
    
    /**-------------点击的是为发过言普通用户-----下面是不同的执行类型------------------**/
    /** 公聊*/
    public static final String METHOD_CHAT_PUBLIC = "public";
    /** 禁言、去除禁言*/
    public static final String METHOD_D_BANCHAT = "d_ban_chat";

    public UserCardEvent() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}
