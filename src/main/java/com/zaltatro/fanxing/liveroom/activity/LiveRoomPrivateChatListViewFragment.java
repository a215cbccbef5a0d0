/*
 * Shows private live-room chat by turning raw socket messages of action 501 into list entries. A
 * message becomes either a system notice or a secret chat message. Before a chat message is
 * appended, its sender and receiver names are rewritten from the current user and the room's peer.
 * dispatchMessage drives the flow: it uses parseContent to pick the branch and reads the peer
 * through helpers backed by the shared LiveRoomState room info.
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
    public LiveRoomPrivateChatListViewFragment() {
    }

    @Override
    protected void dispatchMessage(int action, String msg) {
        if(!TextUtils.isEmpty(msg)) {
            LogUtil.debug("Chat", msg);
            // Only action 501 is handled; messages with any other action are logged and then
            // dropped.
            if(action == 501) {
                JSONObject json = this.parseContent(msg);
                // parseContent returns null for malformed JSON or a missing content object, which
                // sends the message down the chat branch instead of the system branch.
                if(json != null && json.optInt("actionId") == 1) {
                    SystemMsg systemMsg = SystemMsg.parse(99, json.optString("chatmsg"));
                    this.addEntity(systemMsg);
                } else {
                    // The Gson instance is built on first use and reused for later messages.
                    if(this.gson == null) {
                        this.gson = new Gson();
                    }

                    ChatMsg chatMsg = this.gson.fromJson(msg, ChatMsg.class);
                    // Only messages whose content has issecrect equal to 1 are shown; all others
                    // are discarded silently.
                    if(chatMsg != null && chatMsg.content != null && chatMsg.content.issecrect == 1) {
                        long userId = GlobalUser.getFanxingId();
                        long peerId = this.getPeerId();
                        String nameStr = this.getPeerName();
                        long senderId = chatMsg.content.senderid;
                        long receiverId = chatMsg.content.receiverid;
                        if(senderId == userId) {
                            chatMsg.content.sendername = GlobalUser.getUserInfo().nickName;
                        }

                        if(receiverId == userId) {
                            chatMsg.content.receivername = "你";
                        }

                        // The peer checks run after the self checks, so if the peer id equals the
                        // user's own id, the peer name overwrites both earlier names. With no room
                        // info the peer id is 0, so a sender or receiver id of 0 gets an empty
                        // name.
                        if(senderId == peerId) {
                            chatMsg.content.sendername = nameStr;
                        }

                        if(receiverId == peerId) {
                            chatMsg.content.receivername = nameStr;
                        }

                        this.appendChatMsg(chatMsg);
                    }
                }
            }

        }
    }

    private String getPeerName() {
        return LiveRoomState.enterRoomInfo != null?LiveRoomState.enterRoomInfo.getMmInfo().getNickName():"";
    }

    private long getPeerId() {
        return LiveRoomState.enterRoomInfo != null?LiveRoomState.enterRoomInfo.getMmInfo().getUserId():0L;
    }

    private void appendChatMsg(ChatMsg data) {
        if(data != null) {
            this.addMessageOnUiThread(data);
        }

    }

    private JSONObject parseContent(String msg) {
        JSONObject json = null;

        try {
            json = (new JSONObject(msg)).getJSONObject("content");
        } catch (JSONException e) {
            ;
        }

        return json;
    }
}
