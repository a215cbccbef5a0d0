/*
 * Sends private chat messages to the server one at a time, deletes sent messages, and reports
 * every outcome as a local broadcast. enqueue marks a message for sending and appends it to
 * msgQueue; processNext takes the head into pendingMsg and starts the send. Both send callbacks
 * call processNext again, so the queue drains one request at a time. removeMsg takes a message out
 * of the queue and runs its delete at once rather than queuing it. broadcastFinish tells listeners
 * the operation, local ids, status and comparison value.
 */
package com.zaltatro.ktv.android.chat.popup;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.news.SPrivateChatMsg;
import com.zaltatro.dto.sing.news.body.ChatMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatTextMsg;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.message.MessageTimeCheck;
import com.zaltatro.ktv.android.protocol.message.SendPrivateChatProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.LinkedList;

public class ChatRequestManager {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static ChatRequestManager instance;
    private static Object lock = new Object();

    private final Context context;
    private LocalBroadcastManager broadcastManager;

    /**
     * The whole check runs under lock, so two threads cannot both create an instance. Only the
     * first caller's context is used, and only its application context is kept; later context
     * arguments are ignored.
     */
    public static ChatRequestManager getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                LogUtil.log("KtvChatReqNetManager", "KtvChatReqNetManager init");
                instance = new ChatRequestManager(context.getApplicationContext());
            }
            return instance;
        }
    }

    private ChatRequestManager(Context context) {
        this.context = context;
        broadcastManager = LocalBroadcastManager.getInstance(context);
        msgQueue = new LinkedList<>();
    }

    // Messages are sent one at a time; the next one starts when the current request finishes.
    private LinkedList<ChatMsg> msgQueue;
    /**
     * The message whose request is in flight. It returns to null only when processNext finds the
     * queue empty, and that null is what lets enqueue start sending again.
     */
    private ChatMsg pendingMsg;

    /**
     * If a request is already in flight, the new message waits until that request's callback calls
     * processNext. Always returns true.
     */
    public synchronized boolean enqueue(ChatMsg msg) {
        msg.setStatus(ChatMsg.STATUS.CREATED_SUCCESS);
        msg.setOperation(ChatMsg.OPERATION.SEND);
        msgQueue.offer(msg);
        if (pendingMsg == null) {
            processNext();
        }
        return true;
    }

    /**
     * A message still waiting in the queue is dropped from it, so it is never sent. Always returns
     * true.
     */
    public synchronized boolean removeMsg(ChatMsg msg) {
        msg.setStatus(ChatMsg.STATUS.TO_DELETE);
        msg.setOperation(ChatMsg.OPERATION.DELETE);
        msgQueue.remove(msg);
        deleteMsg(msg);
        return true;
    }

    /**
     * Taking the head into pendingMsg before sending marks the queue busy. An empty queue leaves
     * pendingMsg null.
     */
    public void processNext() {
        pendingMsg = msgQueue.poll();
        if (pendingMsg != null) {
            int operation = pendingMsg.getOperation();
            if (operation == ChatMsg.OPERATION.SEND) {
                sendMsg(pendingMsg);
            } else if (operation == ChatMsg.OPERATION.DELETE) {
                // Delete callbacks never call processNext; removeMsg takes a deleted message out
                // of the queue, so no delete waits here.
                deleteMsg(pendingMsg);
            }
        }
    }

    /**
     * A null message, or one with neither a chat body nor a tran body, is skipped.
     */
    private void sendMsg(final ChatMsg chatMsg) {
        if (chatMsg == null || (chatMsg.getChatBody() == null && chatMsg.getTranBody() == null)) {
            return;
        }
        String body = "";
        int textType = 0;
        // For type 1 the body is read as a text message, and its content and data source go into
        // the request. Other types send an empty body and textType 0.
        if (chatMsg.getType() == 1) {
            ChatTextMsg textChatBody = chatMsg.getBody(ChatTextMsg.class);
            body = textChatBody.getContent();
            textType = textChatBody.getDataSource();
        }
        SendPrivateChatProtocol pocol = new SendPrivateChatProtocol(context);
        pocol.sendPrivateChat(chatMsg.getPlayerId(), chatMsg.getTargetId(), chatMsg
                .getType(), body, textType, new SendPrivateChatProtocol.SendPrivateChatCallback() {
            @Override
            public void onSuccess(SPrivateChatMsg object) {
                chatMsg.setStatus(ChatMsg.STATUS.SUCCESS);
                // The server's comparison value is stored on the message because deleteMsg only
                // asks the server to delete messages whose comparison value is non-zero.
                chatMsg.setComparisonvalue(object.getComparisonvalue());
                broadcastFinish(chatMsg.getOperation(), chatMsg.getLocalIds(),
                        ChatMsg.STATUS.SUCCESS, object.getComparisonvalue());
                processNext();
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {

                LogUtil.log("KtvChatReqNetManager", "sendChatMsg fail " + msg);
                ToastUtils.show(context, msg);
                chatMsg.setStatus(ChatMsg.STATUS.FAIL);
                broadcastFinish(chatMsg.getOperation(), chatMsg.getLocalIds(),
                        ChatMsg.STATUS.FAIL, 0);
                // Advancing after a failure lets the later messages still be sent.
                processNext();
            }
        });
    }

    private void deleteMsg(final ChatMsg chatMsg) {
        // A comparison value of 0 means the server never returned one. With a tran body present,
        // the delete is reported as succeeded without any network call.
        if (chatMsg == null || (chatMsg.getComparisonvalue() == 0 && chatMsg.getTranBody() == null)) {
            return;
        }

        if (chatMsg.getComparisonvalue() == 0) {
            chatMsg.setStatus(ChatMsg.STATUS.SUCCESS);
            broadcastFinish(chatMsg.getOperation(), chatMsg.getLocalIds(),
                    ChatMsg.STATUS.SUCCESS, chatMsg.getComparisonvalue());
            return;
        }

        // The identity always puts the current user first. For example, user 7 deleting a message
        // sent to 7 by user 12 gives "7_12".
        int myPlayerId = UserSession.getUserId();
        int targetId = chatMsg.getTargetId();
        if (myPlayerId == targetId) {
            targetId = chatMsg.getPlayerId();
        }
        String identity = String.format("%s_%s", myPlayerId, targetId);
        MessageTimeCheck pocol = new MessageTimeCheck(context);
        pocol.checkMessageTime(identity, chatMsg.getComparisonvalue(), chatMsg.getTime(),
                new MessageTimeCheck.MessageTimeCheckCallback() {
                    @Override
                    public void onSuccess(Boolean object) {
                        // True means the server accepted the delete, which also records a
                        // statistics event. False shows a toast and reports failure.
                        if (object) {
                            KtvStatistics.onEvent(context, "ktv_chat_delete_message");
                            chatMsg.setStatus(ChatMsg.STATUS.SUCCESS);
                            broadcastFinish(chatMsg.getOperation(), chatMsg.getLocalIds(),
                                    ChatMsg.STATUS.SUCCESS, chatMsg.getComparisonvalue());
                        } else {
                            ToastUtils.show(context, "删除失败");
                            chatMsg.setStatus(ChatMsg.STATUS.FAIL);
                            broadcastFinish(chatMsg.getOperation(), chatMsg.getLocalIds(),
                                    ChatMsg.STATUS.FAIL, chatMsg.getComparisonvalue());
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ErrorType type) {
                        LogUtil.log("KtvChatReqNetManager", "deleteChatMsg fail " + errorMsg);
                        ToastUtils.show(context, errorMsg);
                        chatMsg.setStatus(ChatMsg.STATUS.FAIL);
                        broadcastFinish(chatMsg.getOperation(), chatMsg.getLocalIds(),
                                ChatMsg.STATUS.FAIL, chatMsg.getComparisonvalue());
                    }
                });
    }

    /**
     * Listeners match the result to their own messages through the local ids extra.
     */
    private void broadcastFinish(int opType, String localIds, int status, long comparisonvalue) {
        Intent intent = new Intent("com.zaltatro.ktv.action.chat.msg.req.net.finish");
        intent.putExtra("chatMsgOpType", opType);
        intent.putExtra("chatMsgLocalIds", localIds);
        intent.putExtra("chatMsgStatus", status);
        intent.putExtra("chatMsgComparisonvalue", comparisonvalue);
        broadcastManager.sendBroadcast(intent);
    }
}
