/*
 * Tracks and shows the live room's glow-stick count. An enter-room request fetches the count, a
 * heartbeat request re-reads it after a delay the server gives, and a send request spends one when
 * message 1015 arrives. All three requests write starNum and refresh the two count TextViews
 * through updateStarNumView. One Handler schedules both the retry and refresh runnables, and
 * onDestroy removes both. Each request is skipped while LiveRoomHolder.roomId is empty, so the
 * room id must be set before message 1015, message 1020 or a login event can do anything.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.GiftStarEnterRoomProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.GiftStarHeartbeatProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.GiftStarSendGiftProtocol;

import org.json.JSONObject;
import com.zaltatro.fanxing.R;

/**
 * 酷狗直播间荧光棒功能
 */
public class GiftStarDelegate extends BasePresenter {
    /**
     * Both views are looked up once in the constructor; if either is null, updateStarNumView
     * changes neither.
     */
    private TextView shineCountView;
    private TextView glowstickCountView;

    private String logTag = "KugouLiveGiftStarDelegate";
    /**
     * Holds the last totalNum returned by any of the three requests; it starts at 0, which
     * sendStarGift treats as none left when deciding on the toast.
     */
    private long starNum = 0; // 星耀数量
    /**
     * Created without a Looper argument, so it is bound to the thread that builds this delegate,
     * and the retry and refresh runnables run there.
     */
    private Handler handler = new Handler();


    public GiftStarDelegate(FxBaseActivity activity) {
        super(activity);
        shineCountView = (TextView) activity.findViewById(R.id.liveroom_defaul_shine_cnt);
        glowstickCountView = (TextView) activity.findViewById(R.id.land_glowstick_count);
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both runnables are removed so that neither an enter-room retry nor a heartbeat is queued
        // after teardown.
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
            handler.removeCallbacks(retryRunnable);
        }
    }

    @Override
    public void onMessage(BasePresenter target, Message msg) {
        super.onMessage(target, msg);
        if (msg != null) {
            switch (msg.what) {
                // Message 1015 always sends exactly one glow stick.
                case 1015:
                    sendStarGift(1);
                    break;
                case 1020:
                    // Message 1020 posts an immediate enter-room request only while fewer than
                    // three non-zero stargetType replies have been counted and
                    // GlobalUser.getKugouId() is positive.
                    if (retryCount < 3 && GlobalUser.getKugouId() > 0 && handler != null) {
                        handler.post(retryRunnable);
                    }
                    break;
            }
        }
    }

    /**
     * Only ever increases, once per non-zero stargetType reply; once it reaches 3, neither message
     * 1020 nor the retry loop queues another request.
     */
    private int retryCount = 0;
    private Runnable retryRunnable = new Runnable() {

        @Override
        public void run() {
            requestStarNum();
        }
    };

    private void requestStarNum() {
        // The room id must be non-empty, and Long.valueOf then parses it as a number.
        if (!TextUtils.isEmpty(LiveRoomHolder.roomId)) {
            GiftStarEnterRoomProtocol proto = new GiftStarEnterRoomProtocol(activity);
            proto.requestGiftStarEnterRoom(Long.valueOf(LiveRoomHolder.roomId),
                    new ProtocolCallback<JSONObject>() {

                        @Override
                        public void onSuccess(JSONObject data) {
                            try {
                                // stargetType 0 here means the count is usable. Any other value
                                // bumps retryCount and schedules a retry 10 seconds later, at most
                                // 3 times.
                                if (data.getInt("stargetType") == 0) {
                                    starNum = data.getLong("totalNum");
                                    updateStarNumView(starNum);
                                    if (handler != null) {
                                        // On a usable count, any pending heartbeat is removed
                                        // before a new one is queued 600000 ms (10 minutes) ahead,
                                        // so only one is pending, and any queued retry is
                                        // cancelled.
                                        handler.removeCallbacks(refreshRunnable);
                                        handler.postDelayed(refreshRunnable, 10 * 60 * 1000);
                                        handler.removeCallbacks(retryRunnable);
                                    }
                                } else {
                                    retryCount++;
                                    if (retryCount < 3 && handler != null) {
                                        // Example: the first non-zero reply sets retryCount to 1
                                        // and retries after 10000 ms; the third sets it to 3, and
                                        // no further retry is queued.
                                        handler.postDelayed(retryRunnable, 10 * 1000);
                                    }
                                }
                            } catch (Exception e) {
                                // A missing or mistyped key is only printed, and starNum and the
                                // views keep their previous values.
                                e.printStackTrace();
                            }
                        }

                        // A failed request is ignored, and nothing is rescheduled from here.
                        @Override
                        public void onFailure(int code, String errMsg, ProtocolError errtype) {

                        }
                    });
        }
    }

    /**
     * 发送星耀
     */
    private void sendStarGift(int count) {
        // A user who is not logged in gets the login dialog and no request is made.
        if (!GlobalUser.isLogin()) {
            showLoginDialog();
        } else {
            // The toast only informs; the send request below still goes out when the count is 0.
            if (starNum == 0) {
                ToastUtils.show(activity, "荧光棒送完了，再等一会吧");
            }
            if (!TextUtils.isEmpty(LiveRoomHolder.roomId)) {
                GiftStarSendGiftProtocol proto = new GiftStarSendGiftProtocol(activity);
                proto.sendGiftStar(Long.valueOf(LiveRoomHolder.roomId),
                        count, new ProtocolCallback<JSONObject>() {

                            @Override
                            public void onSuccess(JSONObject data) {
                                Logger.info(logTag, "sendGiftStar->success: " + data);
                                try {
                                    // The server's returned total replaces the local count instead
                                    // of decrementing it, and message 1021 is sent only after the
                                    // views are updated.
                                    starNum = data.getLong("totalNum");
                                    updateStarNumView(starNum);
                                    sendEmptyMessage(1021);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int code, String errMsg, ProtocolError errtype) {

                            }
                        });
            }
        }
    }

    /**
     * 设置星耀值
     */
    private void updateStarNumView(long number) {
        Logger.debug(logTag, "=== setStarNumView ===");
        if (shineCountView != null && glowstickCountView != null) {
            // Negative counts hide both views. Counts above 999 show "…", so 1000 shows "…" and
            // 999 shows "999". Both views always get the same text and visibility.
            if (number >= 0) {
                String shineStr = number + "";
                if (number > 999) {
                    shineStr = "…";
                }
                Logger.debug(logTag, "setStarNumView --> shine : " + shineStr);
                shineCountView.setVisibility(View.VISIBLE);
                shineCountView.setText(shineStr);
                glowstickCountView.setVisibility(View.VISIBLE);
                glowstickCountView.setText(shineStr);
            } else {
                shineCountView.setVisibility(View.GONE);
                glowstickCountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 轮询刷新
     */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            refreshStarNum();
        }
    };

    private void refreshStarNum() {
        if (!TextUtils.isEmpty(LiveRoomHolder.roomId)) {
            GiftStarHeartbeatProtocol proto = new GiftStarHeartbeatProtocol(activity);
            proto.sendGiftStarHeartbeat(Long.valueOf(LiveRoomHolder.roomId),
                    new ProtocolCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            try {
                                // Here stargetType is read as a string, unlike the integer check
                                // in requestStarNum.
                                String type = data.getString("stargetType");
                                // 只有"enable"状态，才更新
                                if (type.equals("enable")) {
                                    // nextStatTime is taken as seconds and capped at 600000 ms.
                                    // For example, 30 gives 30000 ms, 700 gives 700000 and is
                                    // capped to 600000, and -5 also becomes 600000.
                                    long time = data.getLong("nextStatTime") * 1000;
                                    if (time < 0 || time > 10 * 60 * 1000) time = 10 * 60 * 1000;
                                    if (handler != null) {
                                        // The next poll is queued before totalNum is read, so a
                                        // reply without totalNum still keeps the polling going.
                                        handler.postDelayed(refreshRunnable, time);
                                    }

                                    starNum = data.getLong("totalNum");        // 更新星耀值
                                    updateStarNumView(starNum);
                                } else if (handler != null) {
                                    // Any state other than "enable" stops polling until a later
                                    // usable enter-room reply queues it again.
                                    handler.removeCallbacks(refreshRunnable);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int code, String errMsg, ProtocolError errtype) {

                        }
                    });
        }
    }

    // 登录成功后重新请求星耀数量
    public void onEventMainThread(LoginSuccessEvent event) {
        // Posts the enter-room request directly, without the retryCount and user-id checks that
        // message 1020 applies.
        if (event != null && handler != null) {
            handler.post(retryRunnable);
        }
    }
}
