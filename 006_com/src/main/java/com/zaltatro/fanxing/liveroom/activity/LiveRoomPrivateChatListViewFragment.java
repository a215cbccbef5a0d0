/*
 * Handles chat socket messages for the private chat list and only acts on message id 501. A 501
 * whose content has actionId 1 becomes a system message built from its chatmsg text. Any other 501
 * is parsed with Gson as a ChatMsg and shown only when flagged secret, after its sender and
 * receiver names are swapped in for the current user and the room's mmInfo user.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.socket.entity.ChatMsg;
import com.zaltatro.fanxing.socket.entity.SystemMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomPrivateChatListViewFragment extends BaseChatListFragment {

    @Override
    protected void onChatMessage(int msgId, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        LogUtil.debug("Chat", message);
        if (msgId == 501) {
            JSONObject content = parseContent(message);
            // parseContent returns null for bad JSON or a missing content object, which sends the
            // message down the Gson path.
            if (content != null && content.optInt("actionId") == 1) {
                SystemMsg sysMsg = SystemMsg.parse(99, content.optString("chatmsg"));
                addMessage(sysMsg);
            } else {
                // Created on first use and kept in the inherited field for later messages.
                if (gson == null) {
                    gson = new Gson();
                }
                ChatMsg chat = gson.fromJson(message, ChatMsg.class);
                if (chat != null && chat.content != null && chat.content.issecrect == 1) {
                    long uid = GlobalUser.getFanxingId();
                    long mmUserId = getMmUserId();
                    String mmNick = getMmNick();

                    long senderid = chat.content.senderid;
                    long receiverid = chat.content.receiverid;

                    // Order matters: the mmInfo checks run last, so if the current user is also
                    // the mmInfo user, mmNick replaces both the user's nickname and "你".
                    if (senderid == uid) {
                        chat.content.sendername = GlobalUser.getUserInfo().nickName;
                    }

                    if (receiverid == uid) {
                        chat.content.receivername = "你";
                    }

                    if (senderid == mmUserId) {
                        chat.content.sendername = mmNick;
                    }

                    if (receiverid == mmUserId) {
                        chat.content.receivername = mmNick;
                    }

                    showChatMsg(chat);
                }
            }
        }
    }

    private String getMmNick() {
        // Without live info these return "" and 0.
        return LiveRoomState.liveInfo != null ? LiveRoomState.liveInfo.getMmInfo().getNickName() : "";
    }

    private long getMmUserId() {
        return LiveRoomState.liveInfo != null ? LiveRoomState.liveInfo.getMmInfo().getUserId() : 0;
    }

    private void showChatMsg(ChatMsg chat) {
        if (chat != null) {
            addMessage((Object) chat);
        }
    }

    private JSONObject parseContent(String message) {
        JSONObject content = null;
        try {
            JSONObject obj = new JSONObject(message);
            // getJSONObject throws when "content" is missing or not an object, so content stays
            // null.
            content = obj.getJSONObject("content");
        } catch (JSONException e) {
            //ignore
        }
        return content;
    }
}
