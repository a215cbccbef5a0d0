/*
 * Defines the integer codes for a chat message's type and maps each one to the class its JSON body
 * decodes into. It also tests whether a code belongs to the invite family. ChatMsg uses getClass
 * to choose what getBody parses, and isInviteMsg to tag its toString output.
 */
package com.zaltatro.dto.sing.news.body;

import com.zaltatro.dto.sing.news.body.chatbody.ChatImageMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatInviteHaveSingMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatInviteRejectReceiveSongMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatInviteSingMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatReceiveSongMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatRefuseInviteMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatRequireContactMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatRequireInfoMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatRequirePicMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatSingerAppealMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatTextMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatVoiceMsg;

public class ChatMsgType {
    public static final int TEXT = 1,//纯文本
            IMAGE = 2,//图片
            VOICE = 3;//语音


    /**
     * These codes are neither contiguous nor sorted: 12, 15, 16 and 19 have no constant here. The
     * values are compared directly against ChatMsg's type field.
     */
    public static final int
            INVITE_SONG = 13,// 邀请卡
            INVITE_HAVE_SING = 14,//成功邀请
            INVITE_REJECT_SING = 20, //拒绝约唱
            INVITE_REJECT_RECEIVE_SONG = 17,//拒绝连唱（通知者）
            INVITE_HAVE_APPEAL = 18,//申诉
            INVITE_CONFIRM_RECEIVE_SONG = 21,//接受连唱
            INVITE_RANDOM_SING = 22,//接受随机连唱
            SEND_CONTACT = 10,//发送联系方式
            GET_CONTACT = 9,//获取联系方式
            GET_ALBUM = 8,//获取封面地址
            GET_INFO = 11;//获取资料
    /**
     * getClass has no branch for this code, so it maps to null like any other unmapped value.
     */
    public static final int UN_SUPPORT = 999;//不支持


    /**
     * Resolves the class by plain equality checks and returns null for unmapped codes. INVITE_SONG
     * and INVITE_RANDOM_SING both map to ChatInviteSingMsg, so one body shape serves both.
     * SEND_CONTACT resolves to SendContactMsg from this package, not from the chatbody package.
     */
    public static Class getClass(int type) {
        if (type == TEXT) {
            return ChatTextMsg.class;
        } else if (type == IMAGE) {
            return ChatImageMsg.class;
        } else if (type == VOICE) {
            return ChatVoiceMsg.class;
        } else if (type == INVITE_SONG) {
            return ChatInviteSingMsg.class;
        } else if (type == INVITE_HAVE_SING) {
            return ChatInviteHaveSingMsg.class;
        } else if (type == INVITE_REJECT_SING) {
            return ChatRefuseInviteMsg.class;
        } else if (type == INVITE_CONFIRM_RECEIVE_SONG) {
            return ChatReceiveSongMsg.class;
        } else if (type == INVITE_REJECT_RECEIVE_SONG) {
            return ChatInviteRejectReceiveSongMsg.class;
        } else if (type == INVITE_HAVE_APPEAL) {
            return ChatSingerAppealMsg.class;
        } else if (type == INVITE_RANDOM_SING) {
            return ChatInviteSingMsg.class;
        } else if (type == GET_ALBUM) {
            return ChatRequirePicMsg.class;
        } else if (type == GET_CONTACT) {
            return ChatRequireContactMsg.class;
        } else if (type == GET_INFO) {
            return ChatRequireInfoMsg.class;
        } else if (type == SEND_CONTACT) {
            return SendContactMsg.class;
        }
        return null;
    }

    /**
     * True only for the seven invite codes 13, 14, 17, 18, 20, 21 and 22. A new invite code must
     * be listed here as well as in getClass to get the tag.
     */
    public static boolean isInviteMsg(int type) {
        return type == INVITE_SONG || type == INVITE_HAVE_SING ||
                type == INVITE_REJECT_SING ||
                type == INVITE_REJECT_RECEIVE_SONG ||
                type == INVITE_HAVE_APPEAL ||
                type == INVITE_CONFIRM_RECEIVE_SONG ||
                type == INVITE_RANDOM_SING;
    }

}
