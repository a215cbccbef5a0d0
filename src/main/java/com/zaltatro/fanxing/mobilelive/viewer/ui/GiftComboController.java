/*
 * Shows the circular combo button for repeating the last gift, and drives its countdown ring
 * through a self-reposting handler. Gift send events fill the gift, count, target and room choice,
 * and are only replaced mid-combo when the new send is valuable enough. Each tap of the ring
 * checks the coin balance, re-sends the same gift through SendGiftProtocol, records APM data,
 * refreshes the balance and restarts the countdown. When the ring completes a full turn without a
 * tap, message 2500 is forwarded with the gift and count.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.entity.UserInfoChangedEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.core.common.utils.StringChecker;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.mobilelive.user.data.BeginLiveHolder;
import com.zaltatro.fanxing.mobilelive.viewer.event.GiftSendRecord;
import com.zaltatro.fanxing.mobilelive.viewer.entity.GiftEntity2;
import com.zaltatro.fanxing.mobilelive.viewer.entity.GiftListInfo;
import com.zaltatro.fanxing.mobilelive.viewer.entity.GiftTargetEntity;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileGiftSendMsg;
import com.zaltatro.fanxing.mobilelive.viewer.entity.StarCoinInfo;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomState;
import com.zaltatro.fanxing.liveroom.widget.KanStarProgressBar;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.protocol.SendGiftProtocol;
import com.zaltatro.fanxing.pro.imp.protocol.GiftListProtocol;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.FxStorage;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * 观众层 礼物连送层
 */
public class GiftComboController extends LivePanelBase {
    /**
     * Start time of the current countdown in milliseconds. Zero means the next handler pass
     * restarts the countdown from that moment.
     */
    private long lastStartTime;
    private int comboCount; // 礼物连送个数

    private KanStarProgressBar progressBar;

    private final ProgressHandler progressHandler;
    /**
     * Prevents a second handler loop from starting while one is already running.
     */
    private boolean isProgressRunning;
    /**
     * Set by onGiftSendMsg and cleared by resetViewAnimation. It decides whether a GiftSendRecord
     * may replace the current gift.
     */
    private boolean isComboActive;
    private GiftListInfo.GiftList giftItem;
    private boolean isHostRoom;// 是否主播连送
    private GiftTargetEntity targetEntity;

    public GiftComboController(Activity activity) {
        super(activity);
        progressHandler = new ProgressHandler(this);
    }

    private void openRechargeMall() {
        RechargeDialogs.showInsufficientCoinsDialog(activity);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);

        progressBar = (KanStarProgressBar) contentView.findViewById(R.id.fx_moblie_liveroom_continuous_send_start_btn);
        // The stroke color and fill color are then both set to the same orange.
        progressBar.setTextColor(0xffffffff);
        progressBar.setTextStrokeColor(Color.parseColor("#FF9900"));
        progressBar.setTextColor(Color.parseColor("#FF9900"));
        progressBar.setBrightSpotDrawable(activity.getResources().getDrawable(R.drawable.fx_mobile_live_star_progressbar_spot_yellow));
        progressBar.setRadiusProportion(0.88235295f);
        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is ignored until a gift and a target with a positive user id have been
                // recorded.
                if (targetEntity == null || targetEntity.getUserId() <= 0 || giftItem == null) {
                    return;
                }

                // The cost of repeating the whole combo. For example, a count of 10 at price 2.5
                // costs 25, so a balance of 20 opens the recharge dialog instead.
                double giftPrice = comboCount * giftItem.price;
                if (GlobalUser.getUserInfo().coin < giftPrice) {
                    openRechargeMall();
                    return;
                }

                // Restarts the countdown on the next handler pass, giving the user a fresh full
                // turn after each tap.
                lastStartTime = 0;
                // Gifts with isAlbum equal to 1 restart the ring but send nothing.
                if (giftItem.isAlbum != 1) {
                    // The APM span opened here is closed in both onSuccess and onFail.
                    ApmManager.getInstance().start(ApmDataEnum.GIFT_SEND, -2L);
                    SendGiftProtocol protocol = new SendGiftProtocol(activity);
                    protocol.sendGift(targetEntity.getUserId(), giftItem.id, comboCount, isHostRoom ? BeginLiveHolder.getBeginLiveInfo().roomId : RoomState.getRoomId2(), null, 1, new JsonCallback<String>(String.class) {

                        @Override
                        public void onFail(int errorCode, String errorMessage, ProtocolError errorType) {
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            // Network failures are tagged E3 and all other failures E2, with the
                            // error code recorded under fs.
                            if (errorType == ProtocolError.NETWORK_ERROR) {
                                ApmManager.getInstance().addParam(ApmDataEnum.GIFT_SEND, "te", "E3");
                            } else {
                                ApmManager.getInstance().addParam(ApmDataEnum.GIFT_SEND, "te", "E2");
                            }
                            ApmManager.getInstance().addParam(ApmDataEnum.GIFT_SEND, "position", "01");
                            ApmManager.getInstance().addParam(ApmDataEnum.GIFT_SEND, "fs", String.valueOf(errorCode));
                            ApmManager.getInstance().addParam(ApmDataEnum.GIFT_SEND, "sf", "1");
                            ApmManager.getInstance().addParam(ApmDataEnum.GIFT_SEND, "tab", "2");
                            ApmManager.getInstance().setResult(ApmDataEnum.GIFT_SEND, false);
                            ApmManager.getInstance().end(ApmDataEnum.GIFT_SEND, -2L);

                            switch (errorCode) {
                                // Error 1110027 ends silently, and 1100008 shows the server's
                                // message or the default text. Any other code shows the default
                                // text.
                                case 1110027:
                                    return;
                                case 1100008:
                                    if (TextUtils.isEmpty(errorMessage)) {
                                        errorMessage = "礼物没送成功喔";
                                    }
                                    ToastUtils.showToast(getActivity(), errorMessage);
                                    return;
                            }
                            ToastUtils.showToast(getActivity(), "礼物没送成功喔");
                        }

                        @Override
                        public void onSuccess(String jsonObject, long responseTime) {
                            ApmManager.getInstance().addParam(ApmDataEnum.GIFT_SEND, "sf", "1");
                            ApmManager.getInstance().addParam(ApmDataEnum.GIFT_SEND, "tab", "2");
                            ApmManager.getInstance().setResult(ApmDataEnum.GIFT_SEND, true);
                            ApmManager.getInstance().end(ApmDataEnum.GIFT_SEND, -2L);
                            // After a successful send, the server balance is fetched again.
                            refreshStarCoin();
                        }
                    });
                }
            }
        });
    }

    public void onEventMainThread(GiftSendRecord event) {
        // While a combo runs, the new gift replaces the current one only when count times price
        // reaches the stored threshold. For example, with a threshold of 100, five gifts at 10
        // (50) are ignored.
        if (isComboActive) {
            // 连送进行中时，礼物数*礼物价格达到阈值才做替换
            double coin = event.count * event.gift.price;
            if (coin >= FxStorage.getReplaceThreshold()) {
                this.targetEntity = event.target;
                giftItem = event.gift;
                comboCount = event.count;
                isHostRoom = event.isPrivate;
            }
        } else {
            // 初始化礼物信息
            this.targetEntity = event.target;
            giftItem = event.gift;
            comboCount = event.count;
            isHostRoom = event.isPrivate;
        }
    }

    // 刷新用户星币余额
    private void refreshStarCoin() {
        if (GlobalUser.isLogin()) {
            GiftListProtocol protocol = new GiftListProtocol(activity);
            protocol.requestGiftList(new JsonCallback<StarCoinInfo>(StarCoinInfo.class) {

                @Override
                public void onSuccess(StarCoinInfo info, long responseTime) {
                    // The balance is written only if the same user is still logged in, and
                    // listeners are then told through UserInfoChangedEvent. Failures are ignored.
                    if (GlobalUser.isLogin() && info != null && GlobalUser.getUserInfo().kugouId == info.kugouId) {
                        GlobalUser.getUserInfo().coin = info.userCoinCount;
                        // 通知用户信息已更新
                        EventBus.getDefault().post(new UserInfoChangedEvent());
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMessage, ProtocolError errorType) {
                }
            });
        }
    }

    public void onGiftSendMsg(MobileGiftSendMsg event) {
        isComboActive = true;
        String text = String.valueOf(event.content.num);
        // The count text shrinks as its digit count grows: for example, 12345 has five digits and
        // is drawn at 12 dip.
        updateCountTextSize(text.length());
        progressBar.setCount("x" + event.content.num);

        String resArr = event.content.resArr;

        // The gift image URL comes from resArr, or from image when resArr is empty. Its {size}
        // placeholder is replaced with 64.
        if (StringChecker.isEmpty(resArr)) {
            resArr = event.content.image;
        }

        if (resArr.contains("{size}")) {
            resArr = resArr.replace("{size}", String.valueOf(64));
        }
        String url = ImageUrlUtil.getImageUrl(resArr);

        progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.fx_mobile_live_continuous_progress));
        progressBar.setStarDrawable(url);

        // Each new send message restarts the countdown. A handler loop is only started when none
        // is running.
        lastStartTime = 0;
        if (!isProgressRunning) {
            isProgressRunning = true;
            progressHandler.sendEmptyMessage(256);
        }
    }

    /**
     * 更新连送数字大小
     */
    private void updateCountTextSize(int length) {
        // Up to four digits use 14 dip, five use 12, six use 10, and longer counts use 8.
        if (length <= 4) {
            progressBar.setTextSize(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 14, activity.getResources()
                            .getDisplayMetrics()));
        } else if (length == 5) {
            progressBar.setTextSize(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources()
                            .getDisplayMetrics()));
        } else if (length == 6) {
            progressBar.setTextSize(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources()
                            .getDisplayMetrics()));
        } else {
            progressBar.setTextSize(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 8, activity.getResources()
                            .getDisplayMetrics()));
        }
    }

    public void resetViewAnimation() {
        // Clears the combo flag, so the next GiftSendRecord is taken without the threshold check.
        isComboActive = false;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private class ProgressHandler extends Handler {

        private WeakReference<GiftComboController> activityRef;

        public ProgressHandler(GiftComboController controller) {
            activityRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            // Reads the controller through a weak reference and stops when it has been cleared or
            // its activity is finishing.
            GiftComboController controller = activityRef.get();
            if (controller == null || controller.activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 256:
                    if (controller.lastStartTime <= 0) {
                        controller.lastStartTime = System.currentTimeMillis();
                    }
                    long interval = System.currentTimeMillis() - controller.lastStartTime;
                    // Elapsed time is mapped onto a full turn over 5000 ms. For example, 2500 ms
                    // gives 180 degrees, and 5000 ms gives 360, which ends the loop and sends the
                    // gift.
                    int degree = (int) (interval * 360 / 5000);
                    if (degree >= 360 && giftItem != null) {
                        isProgressRunning = false;
                        sendGiftMessage(giftItem, comboCount);
                        return;
                    }
                    controller.progressBar.setProgress(degree);
                    // The message is re-posted with no delay, so the ring updates on every pass of
                    // the looper until a full turn is reached.
                    sendEmptyMessage(256);
                    break;
            }
        }
    }

    private void sendGiftMessage(GiftListInfo.GiftList giftItem, int giftNum) {
        Message msg = obtainMessage(2500);
        // Forwards message 2500 with a GiftEntity2 built from the gift id, the count, 0 and true.
        msg.obj = new GiftEntity2(giftItem.id, giftNum, 0, true);
        forwardMessage(msg);
    }
}
