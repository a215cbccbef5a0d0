/*
 * Drives the send-star button and star counter in the viewer's room overlay. setContentView must
 * run first: it binds the button, whose tap sends one star, and shows the shared count kept by
 * SyncStarNumberHelper, which is reset to 0 when nobody is logged in. sendStars checks room info,
 * login and the local count, forwards message 2700 and calls SendFlowerProtocol. On success,
 * totalNum from the response becomes the new shared count and label, and message 402 is forwarded
 * with the button. The label also updates from StartedDuration events, and startStarSync and
 * clearStarLightData start and stop the helper's sync.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mobilelive.viewer.event.StartedDuration;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomState;
import com.zaltatro.fanxing.mobilelive.viewer.state.SyncStarNumberHelper;
import com.zaltatro.fanxing.pro.imp.protocol.SendFlowerProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Logger;

import org.json.JSONObject;

public class StarSendDelegate extends ViewerOverlay {
    private View starSendButton;
    private TextView starCountView;
    /**
     * This instance is used only for start and stop; the count itself is read and written through
     * static methods of the same class.
     */
    private SyncStarNumberHelper starLightManager;

    public StarSendDelegate(Activity activity) {
        super(activity);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        starLightManager = new SyncStarNumberHelper();
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);

        starSendButton = contentView.findViewById(R.id.room_star_send);
        starSendButton.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view) {
                sendStars(1);
                UmsReporter.onEvent(activity, "fx_click_mobileroom_sendstarbtn");
            }
        });

        starCountView = (TextView) contentView.findViewById(R.id.room_star_count);
        // Logged-out viewers see 0 no matter what count the helper held.
        if (!GlobalUser.isLogin()) {
            SyncStarNumberHelper.setStarCount(0);
        }
        starCountView.setText(SyncStarNumberHelper.getStarCount() + "");
    }

    /**
     * Runs after each successful send; it returns early without a content view and otherwise
     * forwards code 402 with the button as the message object.
     */
    private void refreshStarButton() {
        if (contentView == null)
            return;

        forwardMessage(obtainMessage(402, starSendButton));
    }

    private void sendStars(long starNumber) {
        // Without room info the tap is dropped silently, with no login prompt or toast.
        if (RoomState.isRoomInfoEmpty())
            return;

        if (!GlobalUser.isLogin()) {
            gotoLogin();
        } else {
            if (SyncStarNumberHelper.getStarCount() < starNumber) { // 如果星星数量不够 send按钮也不可点击
                ToastUtils.showToast(activity, "星星数量不够");
                return;
            }
            // Forwarded before the request starts, so it is sent even when the send later fails.
            forwardMessage(obtainMessage(2700));
            SendFlowerProtocol sendProtocol = new SendFlowerProtocol(activity);
            sendProtocol.sendFlower(RoomState.getKugouId3(), RoomState.getRoomId2(), starNumber, new JsonCallback<String>(String.class) {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onResponse(String data, long taskID) {
                    onStarCountLoaded(data, taskID);
                }

                public void onStarCountLoaded(String json, long taskId) {
                    if (json != null) {
                        try {
                            JSONObject responsJson = new JSONObject(json);
                            // optLong yields 0 when totalNum is absent, so a reply without it sets
                            // both the count and the label to 0.
                            long starTotalNumber = responsJson.optLong("totalNum");
                            if (GlobalUser.isLogin()) {
                                // Narrowed to int for the helper; login is checked again because
                                // it can change while the request is in flight.
                                SyncStarNumberHelper.setStarCount((int) starTotalNumber);
                            }
                            // The shared count is updated even while the activity is finishing;
                            // only the view updates are skipped.
                            if (!activity.isFinishing()) {
                                starCountView.setText(starTotalNumber + "");
                                refreshStarButton();
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onError(int code, String msg, ProtocolError error) {
                    // A failure shows a toast only when the message is non-empty, and the star
                    // count is left unchanged.
                    if (!activity.isFinishing()) {
                        if (!TextUtils.isEmpty(msg))
                            ToastUtils.showToast(activity, "发送星星失败：" + msg);
                    }
                }
            });
        }
    }

    public void startStarSync() {
        // Sync starts only for a logged-in user; otherwise the call only writes a debug log.
        if (!GlobalUser.isLogin()) {
            Logger.debug("jdoeDB", "---没有登录--");
        } else {
            starLightManager.start(activity);
        }
    }

    public void clearStarLightData() {
        starLightManager.stop();
    }

    public void onEventMainThread(StartedDuration starInfo) {
        if (starInfo == null || activity.isFinishing())
            return;

        // The label shows the event's startTime field as the star count.
        starCountView.setText(starInfo.startTime + "");
    }

    @Override
    protected View getAnimatedView() {
        return contentView;
    }

    public void showStarButton() {
        if (starSendButton != null) {
            starSendButton.setAlpha(1.0f);
        }
    }

    /**
     * Alpha 0 only hides the button from view; it keeps its layout space and still receives taps.
     */
    public void hideStarButton() {
        if (starSendButton != null) {
            starSendButton.setAlpha(0.0f);
        }
    }
}
