/*
 * Shows a popup card, already laid out in the screen, after a shake: it fills the card from an
 * SShakeSongToInvite message and lets the user open the sender's zone, start a chat, send an
 * invite, or preview their uploaded work through the shared PrimaryServiceClient player.
 * setInviteSong must run before show, because show and refreshContent read inviteSong without a
 * null check. show registers a call-state listener and a headset broadcast receiver.
 * attachPlayerListeners separately installs player callbacks that hop onto the UI thread and call
 * refreshPlayerState, which maps the player's status to a play, pause or loading button. dismiss
 * stops playback, unregisters the phone and headset listeners and drops pending handler posts
 * before hiding the card.
 */
package com.zaltatro.ktv.android.invitesong.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.invite.SShakeSongToInvite;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.chat.ChatFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.DistanceUtil;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.LbsLocationManager;
import com.zaltatro.ktv.android.common.util.VibrateUtil;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.ErrorListener;
import com.zaltatro.ktv.framework.service.PlayControlListener;
import com.zaltatro.ktv.framework.service.PlayerBufferListener;
import com.zaltatro.ktv.framework.service.PlayerStopListener;
import com.zaltatro.ktv.framework.service.PreparedListener;
import com.zaltatro.ktv.framework.service.PrimaryServiceClient;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;

/**
 * 摇一摇约唱，摇动手机之后弹出的Dialog
 */
public class ShakeToInviteViewDelegate implements View.OnClickListener {
    /**
     * Used to start ChatFragment and ZoneFragment and passed to InviteSongHelper; activity is
     * taken from it once, in the constructor, and serves toasts, location, system services and
     * runOnUiThread.
     */
    private KtvBaseFragment fragment;
    private Activity activity;
    /** 图片加载 */
    private ImageLoader imageLoader;

    /** 弹出层外部视图容器 */
    private View rootView;

    /** 约唱消息 */
    private SShakeSongToInvite inviteSong;

    /**
     * Created in registerTelephonyAndReceiver and set back to null in unregisterListeners, so a
     * second unregister call skips unregisterReceiver.
     */
    private HeadsetControlReceiver headsetReceiver;

    /** 电话管理 */
    private TelephonyManager telephonyManager;

    /** 头像 */
    private NetworkImageView headImage;

    /** 昵称 */
    private TextView nicknameView;

    /** 距离 */
    private TextView distanceView;

    /** 说明 */
    private TextView opusTipsView;

    /** 歌曲 */
    private TextView songNameView;

    /** 播放 */
    private ImageView playImage;

    /** 暂停 */
    private ImageView pauseImage;

    /** 加载 */
    private LinearLayout loadingLayout;

    /** 私聊 */
    private TextView toChatView;

    /** 邀请 */
    private TextView toInviteView;

    /** 主线程 */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

        }

    };

    /**
     * The card width is 90% of the screen width, with a floor of 320 px: a 1080 px screen gives
     * 972, while a 320 px screen gives 288, which is raised to 320. The cast requires rootView to
     * carry RelativeLayout.LayoutParams. bindViews must run before bindClickListeners, which sets
     * listeners on the fields that bindViews fills.
     */
    public ShakeToInviteViewDelegate(View rootView, KtvBaseFragment fragment, ImageLoader imageLoader) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.imageLoader = imageLoader;
        this.rootView = rootView;
        int w = (int) (com.zaltatro.common.utils.NetworkUtils.getScreenWidth(activity) * 0.9);
        if (w < 320) {
            w = 320;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.rootView.getLayoutParams();
        lp.width = w;
        this.rootView.setLayoutParams(lp);
        bindViews();
        bindClickListeners();
    }

    /**
     * 设置邀请消息
     *
     * @param inviteSong 邀请消息
     */
    public void setInviteSong(SShakeSongToInvite inviteSong) {
        // The views are refreshed at once, so a null message throws inside refreshContent at
        // getPlayerBase.
        this.inviteSong = inviteSong;
        refreshContent();
    }

    private void bindViews() {
        headImage = (NetworkImageView) rootView.findViewById(R.id.ktv_head_img);
        nicknameView = (TextView) rootView.findViewById(R.id.ktv_nickname);
        distanceView = (TextView) rootView.findViewById(R.id.ktv_distance);
        opusTipsView = (TextView) rootView.findViewById(R.id.ktv_opus_tips);
        songNameView = (TextView) rootView.findViewById(R.id.ktv_song_name);
        playImage = (ImageView) rootView.findViewById(R.id.ktv_play_img);
        pauseImage = (ImageView) rootView.findViewById(R.id.ktv_pause_img);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.ktv_loading_img);
        toChatView = (TextView) rootView.findViewById(R.id.ktv_to_chat);
        toInviteView = (TextView) rootView.findViewById(R.id.ktv_to_invite);

        // The same drawable serves as the current, default and error image, so the avatar falls
        // back to it while loading and when loading fails.
        headImage.setImageRound(true);
        headImage.setImageResource(R.drawable.ktv_shake_dialog_head_default);
        headImage.setDefaultImageResId(R.drawable.ktv_shake_dialog_head_default);
        headImage.setErrorImageResId(R.drawable.ktv_shake_dialog_head_default);
    }

    private void refreshContent() {
        // With no PlayerBase, the avatar, nickname, sex icon and invite label keep whatever the
        // previous message put there.
        PlayerBase player = inviteSong.getPlayerBase();
        if (player != null) {
            loadHeadImage(player.getHeadImg());

            nicknameView.setText(player.getNickname());

            // Only sex 1 gets the male icon; every other value shows the female icon.
            int sexDrawableId = R.drawable.ktv_female_icon;
            if (player.getSex() == 1) { // 男
                sexDrawableId = R.drawable.ktv_male_icon;
            }
            nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, sexDrawableId, 0);
            // The invite button's label comes from CountFormatter.formatSex; appending "" turns
            // the result into a String.
            toInviteView.setText(CountFormatter.formatSex(player.getSex()) + "");
        }
        // Distance is shown only when the device has a location fix and the sender's coordinates
        // are in range. Longitude is inclusive at both ends, but latitude excludes -90, so a
        // latitude of exactly -90.0 hides the distance. The distance is truncated before
        // formatting, e.g. 1234.7 becomes 1234.
        if (LbsLocationManager.getInstance(activity).hasLocation() && inviteSong.getLongitude() >= -180.0f && inviteSong.getLongitude() <= 180.0f
                && inviteSong.getLatitude() > -90.0f && inviteSong.getLatitude() <= 90.0f) {
            float distance = DistanceUtil.getDistance(inviteSong.getLatitude(), inviteSong.getLongitude(),
                    LbsLocationManager.getInstance(activity).getLatitude(), LbsLocationManager.getInstance(activity).getLongitude());
            distanceView.setText(DistanceUtil.formatDistance((int) distance));
            distanceView.setVisibility(View.VISIBLE);
        } else {
            distanceView.setVisibility(View.GONE);
        }

        // With no opus hash there is nothing to preview, so the tip text replaces the song name
        // and all player controls are hidden. Otherwise the controls are left for show to set up.
        if (TextUtils.isEmpty(inviteSong.getOpusHash())) {
            opusTipsView.setText("还没有上传过作品");
            songNameView.setVisibility(View.GONE);
            hideAllControls();
        } else {
            opusTipsView.setText("");
            songNameView.setText(inviteSong.getOpusName());
            songNameView.setVisibility(View.VISIBLE);
        }
    }

    private void bindClickListeners() {
        headImage.setOnClickListener(this);
        nicknameView.setOnClickListener(this);

        playImage.setOnClickListener(this);
        pauseImage.setOnClickListener(this);
        toChatView.setOnClickListener(this);
        toInviteView.setOnClickListener(this);
    }

    /**
     * The stored head image value goes through ImageUrlUtils.getImageUrl and is fetched with the
     * shared imageLoader.
     */
    public void loadHeadImage(String headImage) {
        this.headImage.setImageUrl(ImageUrlUtils.getImageUrl(headImage), imageLoader);
    }

    /**
     * 注册作品播放管理器监听
     */
    public void attachPlayerListeners() {
        // This is kept apart from show; callers decide when this card's callbacks are handed to
        // the PrimaryServiceClient singleton.
        registerPlayerListeners();
    }

    public void onStart() {
    }

    /**
     * 如果播放过程没有结束，则停止播放
     */
    public void stopPlayerIfNotCompleted() {
        // Playback is stopped for every status except 6.
        if (PrimaryServiceClient.getInstance().getPlayStatus() != 6) {
            PrimaryServiceClient.getInstance().stopPlay();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a message is set and within 800 ms of the previous click, and a
        // playerId of 0 is treated as invalid.
        if (inviteSong == null) {
            return;
        }
        if (ClickThrottle.isFastClick(800)) {
            return;
        }
        PlayerBase player = inviteSong.getPlayerBase();
        if (player == null || player.getPlayerId() == 0) {
            LogUtil.print("onClick event playerId invalid");
            return;
        }
        int id = v.getId();
        // Avatar and nickname both open the zone; the statistics label is "3" for the avatar and
        // "4" for the nickname.
        if (id == R.id.ktv_head_img || id == R.id.ktv_nickname) {
            if (id == R.id.ktv_head_img) {
                KtvStatistics.onEvent(activity, "ktv_shake_userinfo_toast_click",
                        "3");
            } else {
                KtvStatistics.onEvent(activity, "ktv_shake_userinfo_toast_click",
                        "4");
            }
            openZone(player.getPlayerId());
        } else if (id == R.id.ktv_to_chat) {
            KtvStatistics.onEvent(activity, "ktv_shake_userinfo_toast_click",
                    "2");
            // dismiss runs first, so playback stops and the phone and headset listeners are
            // removed before navigating to chat.
            dismiss();
            Bundle args = ChatFragment.createArguments(player.getPlayerId());
            args.putInt("comeFrom", 1);
            fragment.startFragment(ChatFragment.class, args);
        } else if (id == R.id.ktv_to_invite) {
            KtvStatistics.onEvent(activity, "ktv_shake_userinfo_toast_click",
                    "1");
            dismiss();
            // The invite request receives the current user id, the target's id, sex and nickname,
            // and an empty string.
            InviteSongHelper.handleInviteRequest(fragment,
                    UserSession.getUserId(), player.getPlayerId(),
                    player.getSex(), player.getNickname(), "");
        } else if (id == R.id.ktv_play_img) {
            // With status 4 or 2 the existing source is resumed. Any other status loads the work
            // from its hash again and shows the loading spinner until a prepared or buffer
            // callback replaces it.
            if (PrimaryServiceClient.getInstance().getPlayStatus() == 4
                    || PrimaryServiceClient.getInstance().getPlayStatus() == 2) {
                resumePlayback();
            } else {
                playOpus(inviteSong.getOpusHash());
                showLoadingButton();
            }
        } else if (id == R.id.ktv_pause_img) {
            pausePlayback();
        }
    }

    /**
     * 释放Dialog
     */
    private void release() {
        // 关闭播放器
        PrimaryServiceClient.getInstance().stopPlay();

        // 取消内部消息和监听
        unregisterListeners();
        // Clearing pending posts keeps a delayed refreshPlayerState or a post-call resume from
        // running after the card is released.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 关闭Dialog
     */
    public void dismiss() {
        // Release happens before hiding, so a dismissed card leaves no playback or registered
        // listener behind.
        release();
        rootView.setVisibility(View.GONE);
    }

    /**
     * 判断Dialog是否正在展示
     */
    public boolean isShowing() {
        // Reading the state also cancels any running show animation; only VISIBLE counts as
        // showing, and INVISIBLE and GONE both return false.
        rootView.clearAnimation();
        int i = rootView.getVisibility();
        if (i == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * 显示Dialog
     */
    public void show() {
        // Vibrates for 200 ms, makes the card visible and plays the middle-in animation, which
        // clears itself when it ends.
        VibrateUtil.vibrate(activity, 200L);
        Animation alphaAnim = AnimationUtils.loadAnimation(activity, R.anim.ktv_dialog_middle_in);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rootView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rootView.setVisibility(View.VISIBLE);
        rootView.startAnimation(alphaAnim);
        // The play button appears only when both the opus name and the hash are present.
        if (TextUtils.isEmpty(inviteSong.getOpusName()) || TextUtils.isEmpty(inviteSong.getOpusHash())) {
            hideAllControls();
        } else {
            showPlayButton();
        }

        // Phone and headset listeners are registered on every show; dismiss is what removes them.
        registerTelephonyAndReceiver();
    }

    /**
     * These four helpers keep at most one of the play, pause and loading controls visible.
     */
    private void hideAllControls() {
        playImage.setVisibility(View.GONE);
        pauseImage.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    private void showPauseButton() {
        playImage.setVisibility(View.GONE);
        pauseImage.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    private void showPlayButton() {
        playImage.setVisibility(View.VISIBLE);
        pauseImage.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    private void showLoadingButton() {
        playImage.setVisibility(View.GONE);
        pauseImage.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void openZone(int playerId) {
        Bundle args = new Bundle();
        args.putInt("zone_player_id", playerId);
        fragment.startFragment(ZoneFragment.class, args);
    }

    /**
     * An empty hash shows an error toast and loads nothing. Otherwise the current playback is
     * stopped before the new source is set.
     */
    private void playOpus(String hash) {
        if (TextUtils.isEmpty(hash)) {
            ToastUtils.showMessage(activity, "作品信息错误");
            return;
        }

        PrimaryServiceClient.getInstance().stopPlay();
        PrimaryServiceClient.getInstance().setPlaySource(hash);
    }

    private void pausePlayback() {
        // The button state is read back 50 ms after the pause request instead of being set
        // straight away, so it reflects the status the player reports.
        PrimaryServiceClient.getInstance().pausePlay();

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshPlayerState();
            }
        }, 50L);
    }

    private void resumePlayback() {
        // Same 50 ms read-back as pausePlayback, after the start request.
        PrimaryServiceClient.getInstance().startPlay();

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshPlayerState();
            }
        }, 50L);
    }

    private void refreshPlayerState() {
        if (playImage == null || pauseImage == null || loadingLayout == null) {
            return;
        }

        LogUtil.debug("ShakeToInviteViewDelegate", "player status " + PrimaryServiceClient.getInstance().getPlayStatus());
        // Status 3 shows the pause button, 4 or 6 shows the play button, and any other status
        // shows the loading spinner.
        if (PrimaryServiceClient.getInstance().getPlayStatus() == 3) {
            showPauseButton();
        } else if (PrimaryServiceClient.getInstance().getPlayStatus() == 4
                || PrimaryServiceClient.getInstance().getPlayStatus() == 6) {
            showPlayButton();
        } else {
            showLoadingButton();
        }
    }

    /**
     * The callbacks are remote stubs that may throw RemoteException and do not run on the main
     * thread, so each UI change is posted through runOnUiThread.
     */
    private void registerPlayerListeners() {
        PrimaryServiceClient.getInstance().setPreparedListener(new PreparedListener.Stub() {

            @Override
            public void onPrepared() throws RemoteException {
                LogUtil.info("ShakeToInviteViewDelegate", "onPrepared...");
                // The current player is set to 2 before the buttons are refreshed.
                PrimaryServiceClient.getInstance().setCurrentPlayer(2);

                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        refreshPlayerState();
                    }
                });
            }

        });

        PrimaryServiceClient.getInstance().setCompletionListener(new CompletionListener.Stub() {

            @Override
            public void onCompletion() throws RemoteException {
                LogUtil.info("ShakeToInviteViewDelegate", "onCompletion...");
            }

        });

        PrimaryServiceClient.getInstance().setErrorListener(new ErrorListener.Stub() {

            @Override
            public void onError(final int what, final int extra) throws RemoteException {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // what 1 and 2 show a toast with an empty message; 104 shows the SD card
                        // message only when no card is found. Any other code shows the SD message
                        // or a generic failure when the network is up, or the no-network string
                        // when it is not.
                        if (what == 1) {
                            ToastUtils.show(activity, "");
                        } else if (what == 2) {
                            ToastUtils.show(activity, "");
                        } else if (what == 104) {
                            if (!com.zaltatro.common.utils.NetworkUtils.isSdCardAvailable()) {
                                ToastUtils.show(activity, "未检测到SD卡，请检查是否正确插入");
                            }
                        } else {
                            if (com.zaltatro.common.utils.NetworkUtils.isNetworkAvailable(activity)) {
                                String tip = "作品播放失败！";
                                if (!com.zaltatro.common.utils.NetworkUtils.isSdCardAvailable()) {
                                    tip = "未检测到SD卡，请检查是否正确插入";
                                }
                                ToastUtils.show(activity, tip);
                            } else {
                                ToastUtils.show(activity, R.string.ktv_no_network);
                            }
                        }
                    }
                });
            }

        });

        PrimaryServiceClient.getInstance().setPlayerStopListener(new PlayerStopListener.Stub() {

            @Override
            public void onPlayStop(final int errorCode) throws RemoteException {
                LogUtil.info("ShakeToInviteViewDelegate", "onPlayStop errorCode:" + errorCode);
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Codes 109, 116 and 118 pause the player and add a no-network toast when
                        // disconnected; the buttons are refreshed for every code.
                        if (errorCode == 109
                                || errorCode == 116
                                || errorCode == 118) {
                            PrimaryServiceClient.getInstance().pausePlay();
                            if (com.zaltatro.common.utils.NetworkUtils.isNetworkConnected(activity)) {
                                LogUtil.info("ShakeToInviteViewDelegate", "onPlayStop networkConnected");
                            } else {
                                ToastUtils.show(activity, R.string.ktv_no_network);
                            }
                        }

                        refreshPlayerState();
                    }
                });
            }

        });

        PrimaryServiceClient.getInstance().setPlayControlListener(new PlayControlListener.PlayControlListenerStub() {

            @Override
            public void onAskStop() throws RemoteException {
                LogUtil.info("ShakeToInviteViewDelegate", "");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshPlayerState();
                    }
                });
            }

        });

        PrimaryServiceClient.getInstance().setPlayerBufferListener(new PlayerBufferListener.Stub() {

            @Override
            public void onBufferUpdate(int percent) throws RemoteException {
            }

            @Override
            public void onBufferEnd() throws RemoteException {
                LogUtil.info("ShakeToInviteViewDelegate", "onBufferEnoughStart()");
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Buffering complete turns the spinner into the pause button only while
                        // the spinner is showing, so a paused or hidden state is not overridden.
                        if (loadingLayout.getVisibility() == View.VISIBLE) {
                            showPauseButton();
                        }
                    }
                });
            }

            @Override
            public void onBufferStart() throws RemoteException {
                LogUtil.info("ShakeToInviteViewDelegate", "onBufferNotEnoughPause()");
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Buffering start shows the spinner only when it is not already visible;
                        // the buffer percentage is ignored.
                        if (loadingLayout.getVisibility() == View.GONE) {
                            showLoadingButton();
                        }
                    }
                });
            }

        });
    }

    // 监听通话事件
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        // Remembers whether this listener paused playback, so that only a pause caused by a call
        // is resumed.
        boolean pausedByCall = false;

        @Override
        public void onCallStateChanged(int state, final String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            switch (state) {
                // The flag is reset on every ring, and playback is paused only when the status is
                // 3.
                case TelephonyManager.CALL_STATE_RINGING: // 电话进入
                    pausedByCall = false;
                    if (PrimaryServiceClient.getInstance().getPlayStatus() == 3) {
                        pausedByCall = true;
                        PrimaryServiceClient.getInstance().pausePlay();
                    }
                    refreshPlayerState();
                    break;
                case TelephonyManager.CALL_STATE_IDLE: // 通话结束
                    // Playback resumes 1 s after the call goes idle. Off-hook states fall to the
                    // default branch, so the flag survives until idle. If the handler was cleared
                    // first, the resume is dropped.
                    if (pausedByCall) {
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                PrimaryServiceClient.getInstance().startPlay();
                                pausedByCall = false;
                                refreshPlayerState();
                            }
                        }, 1000L);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    private void registerTelephonyAndReceiver() {
        // telephonyManager is first assigned here, and unregisterListeners calls it without a
        // check, so show must run before dismiss or unregisterListeners.
        telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        headsetReceiver = new HeadsetControlReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ktv.action.action_headset_control");
        activity.registerReceiver(headsetReceiver, filter);
    }

    public void unregisterListeners() {
        // LISTEN_NONE stops call-state callbacks to this listener.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (headsetReceiver != null) {
            activity.unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    // 耳机广播接收者
    private class HeadsetControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.equals(action, "com.zaltatro.ktv.action.action_headset_control")) {
                final String cmd = intent.getStringExtra("command");
                if ("togglepause".equals(cmd) || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(cmd)) {
                    if (PrimaryServiceClient.getInstance().getPlayStatus() == 3) {
                        pausePlayback();
                    } else if (PrimaryServiceClient.getInstance().getPlayStatus() == 2
                            || PrimaryServiceClient.getInstance().getPlayStatus() == 4) {
                        resumePlayback();
                    }
                } else if ("pause".equals(cmd)) {
                    if (PrimaryServiceClient.getInstance().getPlayStatus() == 3) {
                        pausePlayback();
                    }
                } else if ("stop".equals(cmd)) {
                    // 不做处理
                }
            }
        }
    }
}
