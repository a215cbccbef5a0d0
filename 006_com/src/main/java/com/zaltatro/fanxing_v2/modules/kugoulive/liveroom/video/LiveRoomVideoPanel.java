/*
 * Builds the video area of a live room by wrapping a video view and a controller, then inflating
 * onto the controller an information row (quality spinner, viewer count, star-ticket count), a
 * landscape gift and glow-stick bar and, on first use, a host-notice view. Controller callbacks
 * and click listeners turn user actions into numbered messages through sendEmptyMessage.
 * handleMessage reacts to incoming numbered messages and sends socket events through
 * handleSocketMessage, which updates counts, ends the show or shows notices. Room data is read
 * from the static LiveRoomHolder.current, which updateStarNum and message 1013 dereference without
 * a null check. onViewCreated registers with EventBus and the login-state source, and onDestroy
 * removes both registrations and cancels the notice-hide task.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.video;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.common.login.LoginStateEvent;
import com.zaltatro.common.login.LoginStateListener;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.socket.entity.KugouLiveGiftMsg;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.widget.FxSimpleSpinner;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.common.base.util.ActivityUtils;
import com.zaltatro.fanxing_v2.common.base.videoview.UiThrottler;
import com.zaltatro.fanxing_v2.common.base.videoview.VideoPanelBase;
import com.zaltatro.fanxing_v2.common.base.videoview.listener.VideoView2;
import com.zaltatro.fanxing_v2.common.base.videoview.listener.ViewComponent;
import com.zaltatro.fanxing_v2.common.base.videoview.impl.CommonErrorControllerView;
import com.zaltatro.fanxing_v2.common.base.widget.DrawableCenterTextView;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomHolder;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.entity.StreamQualityItem;
import com.zaltatro.fanxing_v2.modules.kugoulive.review.GetOnlinesSuccessEvent;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveRoomInfo;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.zaltatro.fanxing.R;

public class LiveRoomVideoPanel extends VideoPanelBase implements LoginStateListener, KugouLiveRoomVideoController.Callback {

    private static final String TAG = LiveRoomVideoPanel.class.getSimpleName();

    private Gson gson;

    private KugouLiveRoomVideoController videoController;

    private FxSimpleSpinner videoSpinner;

    private CommonErrorControllerView errorView;

    private View mobileNetTip;

    private TextView shiningNumView;

    private DrawableCenterTextView viewerNumView;


    private View landGiftLayout;

    private View landGiftBtn;

    private View littleDogView;

    private TextView dogSpeakerView;

    private TextView dogMsgView;

    private VideoQualityAdapter qualityAdapter;

    /**
     * Star-ticket text changes from updateStarNum are posted through this throttler rather than
     * set directly.
     */
    private com.zaltatro.fanxing_v2.common.base.videoview.UiThrottler uiThrottler = new UiThrottler();


    /**
     * Hides the host-notice view once the delay chosen in showDogMessage runs out; it does nothing
     * if the activity is already finishing.
     */
    private Runnable dogHideTask = new Runnable() {
        @Override
        public void run() {
            if (!getActivity().isFinishing()) {
                Logger.debug(TAG, "handlerDogMsg --> setVisibility : GONE");
                littleDogView.setVisibility(View.GONE);
            }
        }
    };

    public LiveRoomVideoPanel(FxBaseActivity activity) {
        super(activity);
        // Full wake lock tagged "LiveRoom"; the field it is stored in is declared further down
        // with the telephony manager.
        wakeLock = ((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "LiveRoom");
        telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    protected void onViewCreated(View contentView) {

        gson = new Gson();
        // Keeps the player area at a 16:9 width-to-height ratio.
        setAspectRatio(16, 9);
        // Must run before addInformationView and addGiftView, because both look up root_layout
        // inside videoController and would fail if it were still null.
        initVideoController();
        addInformationView();
        addGiftView();

        // The panel starts in the embedded (non-full-screen) layout.
        setFullScreenEnabled(false);

        mobileNetTip = contentView.findViewById(R.id.mobile_net_tip);

        // Required for onEventMainThread to receive GetOnlinesSuccessEvent; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);


        LoginStateEvent.getInstance().addListener(this);
        LoginStateEvent.getInstance().notifyState(this);
    }

    /**
     * Called on the first host notice only, so the notice view costs nothing until the socket
     * sends one.
     */
    private void addDogView() {
        RelativeLayout rl_video_controller_parent = (RelativeLayout) videoController.findViewById(R.id.root_layout);

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // Inflated with a null parent, so the layout params have to be built by hand below.
        littleDogView = layoutInflater.inflate(R.layout.fx_kugouliveroom_littledog_layout, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        android.widget.RelativeLayout.LayoutParams rl_dog_lp = new android.widget.RelativeLayout.LayoutParams(-1, -2);

        rl_dog_lp.addRule(RelativeLayout.ABOVE, R.id.bottom_bar);
        // Sits left of the gift bar so a notice never covers the gift buttons.
        rl_dog_lp.addRule(RelativeLayout.LEFT_OF, R.id.land_gift_btn_layout);

        littleDogView.setLayoutParams(rl_dog_lp);
        rl_video_controller_parent.addView(littleDogView);

        dogSpeakerView = (TextView) littleDogView.findViewById(R.id.fx_kugou_live_room_littledog_speaker_tv);
        dogMsgView = (TextView) littleDogView.findViewById(R.id.fx_kugou_live_room_littledog_msg_tv);
    }

    private void addInformationView() {
        RelativeLayout rl_video_controller_parent = (RelativeLayout) videoController.findViewById(R.id.root_layout);

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        ViewGroup rl_information = (ViewGroup) layoutInflater.inflate(R.layout.fx_kugouliveroom_video_information_layout, null);

        videoSpinner = (FxSimpleSpinner) rl_information.findViewById(R.id.fx_video_spinner);
        viewerNumView = (DrawableCenterTextView) rl_information.findViewById(R.id.viewer_num);
        shiningNumView = (TextView) rl_information.findViewById(R.id.shining_num);

        // The adapter starts empty; refreshQualityOptions fills it with the three quality rows.
        qualityAdapter = new VideoQualityAdapter(activity);
        videoSpinner.setAdapter(qualityAdapter);
        videoSpinner.setOnItemClickListener(spinnerItemListener);

        // Full width, wrap-content height, placed right under the controller's top bar.
        RelativeLayout.LayoutParams rl_information_lp = new RelativeLayout.LayoutParams(-1, -2);
        rl_information_lp.addRule(RelativeLayout.BELOW, R.id.top_bar);

        rl_information.setLayoutParams(rl_information_lp);
        rl_video_controller_parent.addView(rl_information);
    }

    private void addGiftView() {
        RelativeLayout rl_video_controller_parent = (RelativeLayout) videoController.findViewById(R.id.root_layout);

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        landGiftLayout = (ViewGroup) layoutInflater.inflate(R.layout.fx_kugouliveroom_land_gift_layout, null);
        landGiftBtn = landGiftLayout.findViewById(R.id.land_gift_btn);
        landGiftBtn.setOnClickListener(sendGiftClickListener);

        View glowSticklayout = landGiftLayout.findViewById(R.id.land_glowstick_btn);
        glowSticklayout.setOnClickListener(glowStickClickListener);


        // Wraps its content in both directions and sits at the right edge above the bottom bar;
        // onFullScreenChanged controls whether it is visible.
        RelativeLayout.LayoutParams rl_gift_lp = new RelativeLayout.LayoutParams(-2, -2);
        rl_gift_lp.addRule(RelativeLayout.ABOVE, R.id.bottom_bar);
        rl_gift_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        landGiftLayout.setLayoutParams(rl_gift_lp);
        rl_video_controller_parent.addView(landGiftLayout);

    }

    private void initVideoController() {
        // contentView here is the field held by the base panel, not a parameter.
        videoController = (KugouLiveRoomVideoController) contentView.findViewById(R.id.video_controller);
        videoController.setFullScreenDelegate(this);
        videoController.setCallBack(this);
        // Animates child views being added or changing visibility, such as the notice view
        // appearing.
        videoController.setLayoutTransition(new android.animation.LayoutTransition());
        errorView = (CommonErrorControllerView) contentView.findViewById(R.id.video_controller_error);
        // Registering both as components lets the base panel manage them together with the video
        // view.
        addComponent((ViewComponent) videoController);
        addComponent((ViewComponent) errorView);
    }


    @Override
    protected void onVideoPathChanged(String videoPath) {

    }

    @Override
    protected View findRootView(View contentView) {
        return contentView;
    }

    @Override
    protected VideoView2 findVideoView(View contentView) {
        return (VideoView2) contentView.findViewById(R.id.videoView);
    }

    @Override
    protected void onFullScreenChanged(boolean inFullScreenMode) {
        super.onFullScreenChanged(inFullScreenMode);
        ((View) adapterRefresher).requestFocus();

        // The gift bar, star-ticket count and quality spinner appear only in full screen and are
        // gone in the embedded layout.
        landGiftLayout.setVisibility(inFullScreenMode ? View.VISIBLE : View.GONE);
        shiningNumView.setVisibility(inFullScreenMode ? View.VISIBLE : View.GONE);
        videoSpinner.setVisibility(inFullScreenMode ? View.VISIBLE : View.GONE);

        if (inFullScreenMode) {
            UmsReporter.onEvent(activity.getApplicationContext(), "fx_kglive_click_liveroom_full", "" + LiveRoomHolder.roomNumber);
        }

        // Each pair of codes is chosen by the mode: 1018 and 1010 for entering full screen, 1019
        // and 1009 for leaving it.
        sendEmptyMessage(inFullScreenMode ? 1018 : 1019);
        sendEmptyMessage(inFullScreenMode ? 1010 : 1009);
    }

    @Override
    public void onVideoViewError(VideoView2 videoView) {
        // While the activity is usable, a pause followed by start restarts the refresher to retry
        // playback; otherwise only the error view is shown.
        if (ActivityUtils.isActivityAvailable(activity)) {
            adapterRefresher.pause();
            adapterRefresher.start();
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVideoQualityHidden() {
        // Closes an open quality list so it is not left floating once the controller hides it.
        if (videoSpinner.isPopupShowing()) {
            videoSpinner.dismissPopup();
        }
        sendEmptyMessage(1005);
    }


    public void restartPlayer() {
        // The current video is released first, and only then is the refresher reset, so the next
        // start begins from a clean state.
        releaseVideo();
        if (adapterRefresher != null) {
            adapterRefresher.reset();//重置刷新器状态
        }
    }

    public void updateStarNum(long starNum) {
        // Values lower than the star count held in LiveRoomHolder.current are dropped, so an
        // older, smaller total never replaces a newer one; equal values still redraw the text.
        if (starNum >= LiveRoomHolder.current.getStarNum()) {
            String numStr = String.valueOf(starNum);

            if (numStr.length() > 8) {//支持数值类型为亿
                // Nine or more digits are shown in units of 10^8, cut (not rounded) to two
                // decimals: 123456789 gives 1.23456789, then 1.23, so the text is "1.23亿".
                float num = BigDecimal.valueOf(starNum).movePointLeft(8).setScale(2, BigDecimal.ROUND_DOWN).floatValue();
                numStr = String.valueOf(num);
                if (numStr.endsWith("00")) {
                    numStr = numStr.substring(0, numStr.length() - 3);
                } else if (numStr.endsWith(".0")) {
                    numStr = numStr.substring(0, numStr.length() - 2);
                }
                numStr += "亿";
            } else if (numStr.length() > 7) {//支持数值类型为万
                float num = BigDecimal.valueOf(starNum).movePointLeft(4).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                numStr = String.valueOf(num);
                if (numStr.endsWith("0")) {//如果小数点后一位为0 则小数点后的数字不显示
                    // Dropping two characters removes ".0": 12340000 gives "1234.0", then "1234",
                    // so the text is "1234万".
                    numStr = numStr.substring(0, numStr.length() - 2);
                }
                numStr += "万";
            }

            final String finalValueText = numStr;

            uiThrottler.post(new Runnable() {
                @Override
                public void run() {
                    // The post may run later than this call, so the view is checked again at that
                    // time.
                    if (shiningNumView != null) {
                        shiningNumView.setText("星光票:" + finalValueText);
                    }
                }
            });
        }
    }

    /**
     * 重新获取清晰度选项并刷新界面
     */
    public void refreshQualityOptions() {
        if (qualityAdapter != null) {
            // The list is cleared before anything else, so when there is no room or no room info
            // the spinner ends up empty after the refresh.
            qualityAdapter.clear();//清除所有相关数据
            if (LiveRoomHolder.current != null) {
                KugouLiveRoomInfo.RoomInfo roomInfo = LiveRoomHolder.current.getRoomInfo();
                if (roomInfo != null) {
                    // The list always holds the three qualities in order, standard (type 1), HD
                    // (type 2) and super (type 3), at positions 0, 1 and 2. Each one is unlocked
                    // only when its stream name is non-empty and its switch equals 1.
                    List<StreamQualityItem> data = new ArrayList<>();
                    Resources res = activity.getResources();
                    if (!TextUtils.isEmpty(roomInfo.getLiveName()) && roomInfo.getStandardStreamSwitch() == 1) {//标清流状态开启
                        data.add(new StreamQualityItem(res.getString(ResourceIds.StringIds.fx_video_type_normal), 1, true));
                    } else {
                        data.add(new StreamQualityItem(res.getString(ResourceIds.StringIds.fx_video_type_normal), 1, false));//被锁住
                    }
                    if (!TextUtils.isEmpty(roomInfo.getHdLiveName()) && roomInfo.getHdStreamSwitch() == 1) {//高清流状态开启
                        data.add(new StreamQualityItem(res.getString(ResourceIds.StringIds.fx_video_type_high), 2, true));
                    } else {
                        data.add(new StreamQualityItem(res.getString(ResourceIds.StringIds.fx_video_type_high), 2, false));//被锁住
                    }
                    if (!TextUtils.isEmpty(roomInfo.getSuperLiveName()) && roomInfo.getSuperStreamSwitch() == 1) {
                        data.add(new StreamQualityItem(res.getString(ResourceIds.StringIds.fx_video_type_super), 3, true));
                    } else {
                        data.add(new StreamQualityItem(res.getString(ResourceIds.StringIds.fx_video_type_super), 3, false));//被锁住
                    }
                    qualityAdapter.setData(data);
                }
            }
            qualityAdapter.notifyDataSetChanged(); //重新刷新适配器
        }
    }


    private FxSimpleSpinner.OnItemSelectListener spinnerItemListener = new FxSimpleSpinner.OnItemSelectListener() {
        @Override
        public void onItemSelected(FxSimpleSpinner.Adapter parent, View view, int position, int oldPosition, boolean selectItem) {
            // Acts only on a real selection that moves to a different position; choosing the
            // current row again or closing the list does nothing.
            if (selectItem && position != oldPosition) {
                StreamQualityItem item = (StreamQualityItem) parent.getItem(position);
                if (item != null && LiveRoomHolder.current != null && adapterRefresher != null) {
                    KugouLiveRoomInfo.RoomInfo liveData = LiveRoomHolder.current.getRoomInfo();
                    if (liveData != null && !TextUtils.isEmpty(liveData.getLiveClient())) {
                        // The play path is the live client joined to the stream name of the chosen
                        // type with "/": client "c" and HD name "h" give "c/h". Any type other
                        // than 1, 2 or 3 leaves it null, and nothing is played.
                        String playPath = null;
                        if (item.getType() == 1) {
                            playPath = liveData.getLiveClient() + "/" + liveData.getLiveName();
                        } else if (item.getType() == 2) {
                            playPath = liveData.getLiveClient() + "/" + liveData.getHdLiveName();
                        } else if (item.getType() == 3) {
                            playPath = liveData.getLiveClient() + "/" + liveData.getSuperLiveName();
                        }

                        if (!TextUtils.isEmpty(playPath)) {
                            setVideoPath(playPath);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onBackClicked() {
        goBack();
    }

    @Override
    public void onShareClicked() {
        // The share code depends on the layout: 1012 in full screen and 1011 in the embedded view,
        // each with its own report event.
        if (isFullScreen()) {
            sendEmptyMessage(1012);
            UmsReporter.report(activity.getApplicationContext(), "fx_kglive_click_liveroom_landscape_sharebtn");//全屏点击分享按钮
        } else {
            sendEmptyMessage(1011);
            UmsReporter.report(activity.getApplicationContext(), "fx_kglive_click_liveroom_sharebtn");//界面点击分享按钮
        }
    }

    @Override
    public void onBarrageToggled(boolean isOn) {
        // Only turning the barrage off is reported; both directions send a message, 1016 for on
        // and 1017 for off.
        if (!isOn) {
            UmsReporter.report(activity.getApplicationContext(), "fx_kglive_click_liveroom_closebarrage");
        }

        sendEmptyMessage(isOn ? 1016 : 1017);
    }

    private View.OnClickListener sendGiftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UmsReporter.onEvent(activity.getApplicationContext(), "fx_kglive_click_liveroom_landscape_sendgiftbtn", "" + LiveRoomHolder.roomNumber);//全屏界面点击赠送礼物
            // The actual gift sending is left to whoever handles message 1014; this listener only
            // reports the click and sends the code.
            sendEmptyMessage(1014);
        }
    };

    private View.OnClickListener glowStickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendEmptyMessage(1015);
        }
    };


    @Override
    public void onDestroy() {
        // The base class cleanup runs first, then the hide task is cancelled and both listener
        // registrations are removed.
        super.onDestroy();
        uiThrottler.cancel(dogHideTask);
        LoginStateEvent.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoginStateChanged(LoginStateEvent stateEvent) {

    }

    protected PowerManager.WakeLock wakeLock = null;
    protected TelephonyManager telephonyManager = null;

    @Override
    public void handleMessage(BasePresenter activity, Message msg) {
        // The base class sees every message first; only the codes below get extra handling here,
        // and any other code is ignored.
        super.handleMessage(activity, msg);

        if (msg != null) {
            switch (msg.what) {
                case 1002:
                    restartPlayer();
                    break;
                case 1003:
                    mobileNetTip.setVisibility(View.VISIBLE);
                    break;
                case 1004:
                    mobileNetTip.setVisibility(View.GONE);
                    break;
                case 1008:
                    handleSocketMessage(msg);
                    break;
                case 1013:
                    // The current value is passed back in, and since it passes the
                    // greater-or-equal check, this simply redraws the star-ticket text.
                    updateStarNum(LiveRoomHolder.current.getStarNum());
                    break;
                case 1022:
                    adapterRefresher.start();
                    break;
                case 1023:
                    adapterRefresher.stop();
                    break;
            }
        }
    }

    /**
     * With greenrobot EventBus, the onEventMainThread name makes delivery happen on the main
     * thread, so the view can be updated directly.
     */
    public void onEventMainThread(GetOnlinesSuccessEvent event) {
        if (event != null) {
            Logger.debug(TAG, "set ViewerNum : " + event.onlines);
            viewerNumView.setText(event.onlines + "");
        }
    }

    private void handleSocketMessage(Message msg) {
        try {
            // A message object of another type throws when cast; the outer catch logs it and the
            // message is dropped.
            SocketMessageEvent event = (SocketMessageEvent) msg.obj;
            if (event != null) {
                switch (event.cmd) {
                    case 502:
                        Logger.debug(TAG, "handlerSocketMessage --> CMD_SEND_VIEWER    viewer : " + event.msg);
                        // The server's viewer text is shown as it arrives, and an empty or null
                        // value clears the count.
                        viewerNumView.setText(TextUtils.isEmpty(event.msg) ? "" : event.msg);
                        break;
                    case 1500:
                        // The show has ended: a confirm dialog appears and the refresher stops, so
                        // playback is not retried.
                        showConfirmDialog(activity.getString(ResourceIds.StringIds.liveroom_live_complete));
                        adapterRefresher.stop();
                        break;
                    case 1501:
                        Logger.debug(TAG, "handlerSocketMessage --> CMD_KUGOULIVE_GIFT");
                        // A separate try keeps a bad gift payload from reaching the outer handler,
                        // so it gets its own log line; the room-wide allCoin total feeds the
                        // star-ticket count.
                        try {
                            KugouLiveGiftMsg giftMsg = gson.fromJson(event.msg, KugouLiveGiftMsg.class);
                            updateStarNum(giftMsg.content.allCoin);
                        } catch (Exception e) {
                            Logger.error("handlerSocketMessage --> CMD_KUGOULIVE_GIFT error : " + e);
                        }
                        break;
                    case 1502:
                        Logger.debug(TAG, "handlerSocketMessage --> CMD_KUGOULIVE_NOTICE");
                        showDogMessage(event);
                        break;
                }
            }
        } catch (Exception e) {
            Logger.error("handlerSocketMessage --> error : " + e);
        }
    }

    private void showDogMessage(SocketMessageEvent event) {
        try {
            // Builds the notice view the first time a notice arrives.
            if (dogSpeakerView == null || dogMsgView == null) {
                addDogView();
            }

            // Cancels any pending hide, so a new notice gets its full display time instead of
            // being cut short by the previous one.
            littleDogView.removeCallbacks(dogHideTask);

            JSONObject json = new JSONObject(event.msg);
            // A missing "content" object throws and is caught below. A missing showTime defaults
            // to 0, which makes the view hide almost at once, and missing text defaults to an
            // empty string.
            long showTime = json.getJSONObject("content").optLong("showTime");
            String content = json.getJSONObject("content").optString("content");

            // The speaker line is a fixed host label followed by a time from
            // DateUtils.formatUnixTime in HH:mm:ss form.
            dogSpeakerView.setText("主持人  " + DateUtils.formatUnixTime("HH:mm:ss"));
            dogMsgView.setText(content);

            littleDogView.setVisibility(View.VISIBLE);

            // showTime is in seconds, so a value of 5 hides the notice after 5000 ms.
            littleDogView.postDelayed(dogHideTask, showTime * 1000);//秒转换为毫秒后隐藏

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
