/*
 * Keeps the room's glowstick total in two count labels and sends one glowstick for each 1015
 * message. A 1020 message or a login event fetches the total. A reply with stargetType 0 shows it
 * and arms a heartbeat ten minutes later. The heartbeat re-arms itself from the server's next
 * interval while the type is "enable". Other fetch replies retry every ten seconds until three of
 * them have come back. A successful send updates the total and emits 1021 for the animation
 * delegate. One handler carries both polling runnables, and onDestroy removes them.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.KugouLiveGiftStarEnterRoomProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.KugouLiveGiftStarSendGiftProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.KugouLiveHeartbeatGiftStarProtocol;

import org.json.JSONObject;

/**
 * desc: 群星点亮主播代理
 */
public class GiftStarCountDelegate extends BasePresenter {

    private TextView shineCountView;
    private TextView glowstickCountView;

    /**
     * Created in the constructor, so it posts onto the looper of the thread that built the
     * delegate, and both runnables run there.
     */
    private Handler handler;
    private String tag = "KugouLiveGiftStarDelegate";
    private Runnable statusRunnable;//持续点亮轮询
    /**
     * Last total from any of the three requests; a value of 0 makes a send show the
     * out-of-glowsticks toast.
     */
    private long starTotal = 0; //直播 星星（荧光棒）总数
    /**
     * Counts fetch replies with a nonzero stargetType. Once it reaches 3, neither retries nor 1020
     * messages fetch again, though a login event still does.
     */
    private int fetchFailCount = 0;// 总数请求未开始的次数
    private Runnable fetchRunnable = new Runnable() {
        @Override
        public void run() {
            fetchStarTotal();
        }
    };

    public GiftStarCountDelegate(FxBaseActivity activity) {
        super(activity);
        handler = new Handler();
        statusRunnable = new Runnable() {
            @Override
            public void run() {
                refreshStarStatus();
            }
        };
        // Both labels are looked up on the activity, not the root view; updateStarNumView writes
        // only when both were found.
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
        if (handler != null) {
            handler.removeCallbacks(statusRunnable);
            handler.removeCallbacks(fetchRunnable);
        }
    }

    @Override
    public void onMessage(BasePresenter sender, Message msg) {
        super.onMessage(sender, msg);
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case 1020:
                // Fetches only for a user with a positive kugou id, and only while fewer than 3
                // fetch replies have come back with a nonzero type.
                if (fetchFailCount < 3) {
                    if (GlobalUser.getKugouId() > 0 && handler != null) {
                        handler.post(fetchRunnable);
                    }
                }
                break;
            case 1015:
                sendGiftStar(1);
                break;
        }
    }

    private void fetchStarTotal() {
        // Without a room id nothing is requested and no retry is scheduled.
        if (TextUtils.isEmpty(LiveRoomState.roomId)) return;
        KugouLiveGiftStarEnterRoomProtocol protocol = new KugouLiveGiftStarEnterRoomProtocol(activity);
        protocol.enterStarRoom(Long.valueOf(LiveRoomState.roomId), new ProtocolCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jo) {
                try {
                    int typeCode = jo.getInt("stargetType");
                    // Type 0 means the total is valid: it is shown, and the heartbeat takes over
                    // from fetching.
                    if (typeCode == 0) {
                        starTotal = jo.getLong("totalNum");
                        updateStarNumView(starTotal);
                        if (handler != null) {
                            // Removing before posting keeps at most one heartbeat queued from this
                            // path, and any pending fetch retry is cancelled.
                            handler.removeCallbacks(statusRunnable);
                            handler.postDelayed(statusRunnable, 10 * 60 * 1000);//十分钟的持续点亮轮询时间
                            handler.removeCallbacks(fetchRunnable);
                        }
                    } else {
                        // Example: replies of type 1, 1, 1 raise the count to 1, 2, 3, and only
                        // the first two are followed by a retry.
                        fetchFailCount++;
                        if (fetchFailCount < 3 && handler != null) {
                            // Other type codes retry after 10 seconds, while fetchFailCount is
                            // under 3.
                            handler.postDelayed(fetchRunnable, 10 * 1000);//10s
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg, ProtocolError error) {
                // A failed request is not counted toward fetchFailCount and schedules no retry.
                return;
            }
        });
    }

    private void sendGiftStar(int num) {
        // A logged-out user gets the login dialog and nothing is sent.
        if (!GlobalUser.isLogin()) {
            createLoginDialog();
            return;
        }
        // The toast does not stop the request; if it succeeds, the reply's totalNum replaces the
        // local total.
        if (starTotal == 0) {
            ToastUtils.show(getActivity3(), "荧光棒送完了，再等一会吧");
        }
        if (TextUtils.isEmpty(LiveRoomState.roomId)) return;
        KugouLiveGiftStarSendGiftProtocol protocol = new KugouLiveGiftStarSendGiftProtocol(activity);
        protocol.sendStarGift(Long.valueOf(LiveRoomState.roomId), num, new ProtocolCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jo) {
                Logger.info(tag, "sendGiftStar->success: " + jo);
                try {
                    starTotal = jo.getLong("totalNum");
                    updateStarNumView(starTotal);
                    // Sent only after totalNum has been parsed, so a reply without it plays no
                    // animation.
                    sendEmptyMessage(1021);//通知播放送星星动画
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg, ProtocolError error) {
                return;
            }
        });
    }

    private void updateStarNumView(long starNum) {
        Logger.debug(tag, "=== setStarNumView ===");
        if (shineCountView != null && glowstickCountView != null) {
            // Negative totals hide both labels, and totals above 999 show an ellipsis. Example: 42
            // shows "42", while 1000 shows "…".
            if (starNum >= 0) {
                String str = "" + starNum;
                if (starNum > 999) {
                    str = "…";
                }
                Logger.debug(tag, "setStarNumView --> shine : " + str);
                shineCountView.setVisibility(View.VISIBLE);
                shineCountView.setText(str);

                glowstickCountView.setVisibility(View.VISIBLE);
                glowstickCountView.setText(str);
            } else {
                shineCountView.setVisibility(View.GONE);
                glowstickCountView.setVisibility(View.GONE);
            }
        }
    }

    private void refreshStarStatus() {
        if (TextUtils.isEmpty(LiveRoomState.roomId)) return;
        KugouLiveHeartbeatGiftStarProtocol protocol = new KugouLiveHeartbeatGiftStarProtocol(activity);
        protocol.sendStarHeartbeat(Long.valueOf(LiveRoomState.roomId), new ProtocolCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jo) {
                try {
                    String attrType = jo.getString("stargetType");
                    // Any other value stops the heartbeat; fetching is not restarted here.
                    if (attrType.equals("enable")) {
                        // nextStatTime is in seconds and is turned into milliseconds, then
                        // clamped. Example: 30 gives 30000 ms; 900 gives 900000, which is above
                        // the 600000 cap, so it becomes 600000; a negative value also becomes
                        // 600000.
                        long wait = jo.getLong("nextStatTime") *
                                1000;
                        if (wait < 0 || wait > 10 * 60 * 1000) {//心跳轮询时间,最长10分钟。
                            wait = 10 * 60 * 1000;
                        }
                        if (handler != null) {
                            handler.postDelayed(statusRunnable, wait);
                        }
                        starTotal = jo.getLong("totalNum");
                        updateStarNumView(starTotal);
                    } else {
                        if (handler != null) {
                            handler.removeCallbacks(statusRunnable);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg, ProtocolError error) {
                // A failed heartbeat keeps polling alive by trying again after the full ten
                // minutes.
                if (handler != null) {
                    handler.postDelayed(statusRunnable, 10 * 60 * 1000);//心跳轮询时间,最长10分钟。
                }
            }
        });
    }

    /**
     * Fetches at once after login, without checking fetchFailCount.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        if (event != null && handler != null) {
            handler.post(fetchRunnable);
        }
    }
}
