/*
 * Owns the room's socket connection. Message 1006 builds an enter-room message and starts a
 * SocketService, message 1007 stops it, and sendChatMessage sends chat through it. Socket events
 * delivered on the main thread are checked for warnings and service stops, then every event is
 * forwarded as message 1008. The instance registers with the default EventBus in its constructor
 * and unregisters in onDestroy, so it receives events only between the two calls.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom;

import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.entity.ChatTarget;
import com.zaltatro.fanxing.liveroom.helper.EnterRoomMessageHelper;
import com.zaltatro.fanxing.socket.SocketService;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 创建Socket连接
 */
public class SocketDelegate extends BasePresenter {
    /**
     * Null until the first 1006 that builds a message; stopping the service leaves this reference
     * in place.
     */
    private SocketService socketService = null;

    public SocketDelegate(FxBaseActivity activity) {
        super(activity);

        // 注册EventBus，接收Socket消息
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onMessage(BasePresenter delegate, Message msg) {
        super.onMessage(delegate, msg);
        if (msg != null) {
            switch (msg.what) {
                case 1006:
                    startSocketService();
                    break;
                case 1007:
                    stopSocketService();
                    break;
            }
        }
    }

    /**
     * 开启Socket请求
     */
    private void startSocketService() {
        Logger.info("SocketHelperDelegate", "startSocketService->");
        // Type 2 is passed both here and to SocketService. A null message leaves the current
        // service untouched.
        EnterRoomMessageEntity msg = EnterRoomMessageHelper.buildEnterRoomMessageByType(activity, 2);
        if (msg != null) {
            // Each start stops the previous service before creating a new one; only the latest
            // is kept for stop and chat.
            if (socketService != null) {
                socketService.stop();
            }
            socketService = new SocketService(activity.getApplicationContext(), msg,
                    2);
            socketService.start();
        }
    }

    /**
     * 停止Socket请求
     */
    private void stopSocketService() {
        Logger.info("SocketHelperDelegate", "stopSocketService->");
        if (socketService != null) {
            socketService.stop();
        }
    }

    /**
     * Socket CMD回调
     * 1. 封禁， 警告
     * 2. CMD推送
     * @param event
     */
    public void onEventMainThread(SocketMessageEvent event) {
        if (event != null) {
            Logger.info("SocketHelperDelegate", "onEventMainThread->cmd:" + event.cmd + "; msg:" + event.msg);
            // Cmd 1001 carries warnings or removal, cmd 100 a service stop, and cmd 502 is only
            // logged; every cmd, handled or not, is then forwarded.
            switch (event.cmd) {
                case 1001:
                    showWarningMessage(event.msg);
                    break;
                case 100:
                    showServiceStoppedMessage(event.msg);
                    break;
                case 502:
                    Logger.info("SocketHelperDelegate", "onEventMainThread->CMD_SEND_VIEWER->" + event.msg);
                    break;
            }
            forwardSocketEvent(event);
        }
    }

    /**
     * 转发消息
     */
    private void forwardSocketEvent(SocketMessageEvent event) {
        sendMessage(1008, event);
    }

    /**
     * 显示警告信息
     */
    private void showWarningMessage(String msg) {
        try {
            // msg must be JSON with a "content" object. actionId 1 shows a warning toast with the
            // reason, 2 shows the removed-from-room dialog, and other values do nothing. Bad JSON,
            // or a missing content object (which makes optInt throw a NullPointerException), is
            // swallowed silently.
            JSONObject obj = new JSONObject(msg);
            JSONObject content = obj.optJSONObject("content");
            final int actionId = content.optInt("actionId");
            String reason = content.optString("reason");
            if (actionId == 1) {
                ToastUtils.show(activity, "警告：" + reason);
            } else if (actionId == 2) {
                showConfirmDialog("很抱歉，您已经被移出房间");
            }
        } catch (Exception e) {
        }
    }

    private void showServiceStoppedMessage(String msg) {
        try {
            JSONObject obj = new JSONObject(msg);
            JSONObject content = obj.optJSONObject("content");
            final int actionId = content.optInt("actionId");
            // Only actionId 4 shows the no-service dialog; parse errors are logged at debug level.
            if (actionId == 4) {
                showConfirmDialog(activity.getString(ResourceIds.StringIds.fx_no_service));
            }
        } catch (Exception ex) {
            Logger.debug("StarInterviewLiveRoomActivity", "show stop service error "
                    + ex.getMessage());
        }
    }

    public void sendChatMessage(ChatTarget user, String msg) {
        // Chat is sent only when there is a target, the text is non-empty and a service has been
        // started. The sender's nickname and rich level come from GlobalUser, and the receiver's
        // level is parsed from user.richLevel by NumberParser.
        if (user != null && !TextUtils.isEmpty(msg) && socketService != null) {
            String animTo = GlobalUser.getUserInfo().nickName;
            int spendLevel = GlobalUser.getUserInfo().richLevel;
            int receiveLevel = NumberParser.parseInt(user.richLevel);
            socketService.sendChat(animTo, spendLevel, user.userId, user.nickName, receiveLevel, msg);
        }
    }
}
