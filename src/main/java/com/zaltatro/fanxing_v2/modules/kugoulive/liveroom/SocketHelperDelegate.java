/*
 * Runs the room's socket client and turns its messages into presenter messages. Message 1006
 * starts a client built from a type 2 enter-room message, and 1007 stops it. Socket events arrive
 * on the main thread through the default EventBus. Admin warnings and removals, and platform
 * service stops, are shown to the user. Every event is then forwarded as message 1008 with the
 * event attached. sendChatMessage writes chat through the current client.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom;

import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.entity.KeyValueTriple;
import com.zaltatro.fanxing.liveroom.helper.EnterRoomMessageFactory;
import com.zaltatro.fanxing.socket.SocketHelper;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class SocketHelperDelegate extends BasePresenter {
    /**
     * Null until the first start that gets an enter message; stopSocket leaves the reference in
     * place.
     */
    private SocketHelper socketClient = null;

    public SocketHelperDelegate(FxBaseActivity activity) {
        super(activity);
        // onEventMainThread receives events only between this registration and the unregister in
        // onDestroy.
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
    public void onMessage(BasePresenter sender, Message msg) {
        super.onMessage(sender, msg);
        if (msg == null) return;
        switch (msg.what) {
            case 1006:
                startSocket();
                break;
            case 1007:
                stopSocket();
                break;
        }
    }

    public void startSocket() {
        Logger.info("SocketHelperDelegate", "startSocketService->");
        EnterRoomMessageEntity enterMessage = EnterRoomMessageFactory
                .createEnterRoomMessageForType(activity, 2);
        // A null enter message leaves any running client untouched.
        if (enterMessage != null) {
            // Each start makes a new client with the application context; an earlier one is
            // stopped first.
            if (socketClient != null) {
                socketClient.stop();
            }
            socketClient = new SocketHelper(activity.getApplicationContext(), enterMessage,
                                            2);
            socketClient.start();
        }
    }


    public void stopSocket() {
        Logger.info("SocketHelperDelegate", "stopSocketService->");
        // Does nothing before the first successful start.
        if (socketClient != null)
            socketClient.stop();
    }


    public void onEventMainThread(SocketMessageEvent event) {
        if (event != null) {
            Logger.info("SocketHelperDelegate", "onEventMainThread->cmd:" + event.cmd
                    + "; msg:" + event.msg);
            // Commands 1001 and 100 get a visible reaction, 502 is only logged, and others get
            // nothing here; all of them are forwarded after the switch.
            switch (event.cmd) {
                case 1001:
                    handleAdminAction(event.msg);
                    break;
                case 100:
                    handleServiceStop(event.msg);
                    break;
                case 502:
                    Logger.info("SocketHelperDelegate", "onEventMainThread->CMD_SEND_VIEWER->" + event.msg);
                    break;
            }
            forwardSocketEvent(event);
        }
    }

    private void forwardSocketEvent(SocketMessageEvent event) {
        // Other presenters read the socket event from message 1008's object.
        sendMessageWithObject(1008,
                event);
    }

    private void handleAdminAction(String content) {
        try {
            JSONObject json = new JSONObject(content);
            // A missing content object makes the next line throw. The empty catch swallows that,
            // as it does invalid JSON.
            JSONObject contentJson = json.optJSONObject("content");
            // optInt gives 0 when actionId is absent, which matches neither branch.
            int actionId = contentJson.optInt("actionId");
            String reason = contentJson.optString("reason");
            // actionId:1 警告
            if (actionId == 1) {
                ToastUtils.show(activity, "警告：" + reason);
            } else if (actionId == 2) {
                showDialog("很抱歉，您已经被移出房间");
            }
        } catch (Exception e) {
        }
    }

    private void handleServiceStop(String content) {
        try {
            JSONObject json = new JSONObject(content);
            JSONObject contentJson = json.optJSONObject("content");
            int actionId = contentJson.optInt("actionId");
            if (actionId == 4) {// 平台停止服务
                showDialog(activity.getString(R.string.fx_no_service));
            }
        } catch (Exception e) {
            // Parse errors are only logged at debug level.
            Logger.debug("StarInterviewLiveRoomActivity",
                    "show stop service error " + e.getMessage());
        }
    }


    public void sendChatMessage(KeyValueTriple tripe, String name) {
        // Sends nothing unless there is a triple, a non-empty name and a client; the sender's
        // nickname and rich level come from the logged-in user's info.
        if (tripe != null && !TextUtils.isEmpty(name) && socketClient != null) {
            String nickName = GlobalUser.getUserInfo().nickName;
            int richlv = GlobalUser.getUserInfo().richLevel;
            // The triple's extra is parsed as the client type; key and value are passed through as
            // they are.
            int clientType = NumberUtils.toInt(tripe.extra);
            socketClient.sendChatMessage(nickName, richlv, tripe.key, tripe.value, clientType, name);
        }
    }
}
