/*
 * Drives a popup card for one matched user from an SShakeSongToInvite, showing avatar, nickname,
 * sex icon, distance and an optional work that plays through the shared NetPlayer singleton. The
 * host builds it, calls bindSong to fill the views, then show to animate it in and start
 * call-state and headset-command listening; onStart installs player callbacks. Those callbacks,
 * clicks and delayed tasks all end in refreshPlayState, which maps the player status to the play,
 * pause or loading control. hide stops playback, removes the listeners and the handler's pending
 * tasks, and hides the card.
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
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.invite.SShakeSongToInvite;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.chat.ChatFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.DistanceUtil;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.util.VibrateUtils;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.ktv.framework.service.KtvPlayerBufferListener;
import com.zaltatro.ktv.framework.service.NetPlayer;
import com.zaltatro.ktv.framework.service.KtvPauseListener;
import com.zaltatro.ktv.framework.service.OnPlayerCompletionListener;
import com.zaltatro.ktv.framework.service.OnPlayerErrorListener;
import com.zaltatro.ktv.framework.service.OnPlayerPreparedListener;
import com.zaltatro.ktv.framework.service.KtvPlayerStopListener;

/**
 * 邀请弹框
 */
public class ShakeToInviteViewDelegate implements View.OnClickListener {
    /**
     * Taken from the fragment in the constructor and used for system services, toasts, statistics
     * events and runOnUiThread from player callbacks.
     */
    private Activity activity;
    private KtvBaseFragment fragment;
    /** 头像 */
    private NetworkImageView headImage;
    /** 昵称 */
    private TextView nicknameView;
    /** 距离 */
    private TextView distanceView;
    private TextView opusTipsView;
    /** 播放控制 */
    private ImageView playImage;
    private ImageView pauseImage;
    /**
     * Its visibility also serves as the buffering flag that the buffer callbacks read before
     * switching controls.
     */
    private LinearLayout loadingImage;
    /** 歌曲名 */
    private TextView songNameView;
    /** 去聊天 */
    private TextView chatView;
    private TextView inviteView;
    
    /**
     * Null until bindSong runs; onClick ignores taps while it is null, but updateContent and show
     * read it directly, so bindSong must come before show.
     */
    private SShakeSongToInvite shakeSong;
    
    private ImageLoader imageLoader;
    private View rootView;

    /**
     * The width is 90% of the screen width with a floor of 320, e.g. 1080 gives 972 and 300 gives
     * 270, raised to 320. The root's layout params must be RelativeLayout.LayoutParams or the cast
     * fails, and initViews must run before bindClickListeners because the latter uses the views it
     * finds.
     */
    public ShakeToInviteViewDelegate(View view, KtvBaseFragment fragment, ImageLoader imageLoader) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.imageLoader = imageLoader;
        this.rootView = view;
        int width = (int) (com.zaltatro.common.utils.NetworkUtils.getScreenWidth(activity) * 0.9);
        if (width < 320) {
            width = 320;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        params.width = width;
        rootView.setLayoutParams(params);
        this.initViews();
        this.bindClickListeners();
    }
    
    /**
     * Replaces the bound user and rewrites the text views at once; the play controls change here
     * only when the new song has no work hash.
     */
    public void bindSong(SShakeSongToInvite shalerSong) {
        this.shakeSong = shalerSong;
        updateContent();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        this.headImage = (NetworkImageView) rootView.findViewById(R.id.ktv_head_img);
        this.nicknameView = (TextView) rootView.findViewById(R.id.ktv_nickname);
        this.distanceView = (TextView) rootView.findViewById(R.id.ktv_distance);
        this.opusTipsView = (TextView) rootView.findViewById(R.id.ktv_opus_tips);
        this.songNameView = (TextView) rootView.findViewById(R.id.ktv_song_name);
        this.playImage = (ImageView) rootView.findViewById(R.id.ktv_play_img);
        this.pauseImage = (ImageView) rootView.findViewById(R.id.ktv_pause_img);
        this.loadingImage = (LinearLayout) rootView.findViewById(R.id.ktv_loading_img);
        this.chatView = (TextView) rootView.findViewById(R.id.ktv_to_chat);
        this.inviteView = (TextView) rootView.findViewById(R.id.ktv_to_invite);
        // The same default drawable is set as initial, default and error image, so the avatar
        // shows it until a URL load succeeds and again if that load fails.
        headImage.setImageRound(true);
        headImage.setImageResource(R.drawable.ktv_shake_dialog_head_default);
        headImage.setDefaultImageResId(R.drawable.ktv_shake_dialog_head_default);
        headImage.setErrorImageResId(R.drawable.ktv_shake_dialog_head_default);
    }
    
    private void updateContent() {
        PlayerBase playerBase = shakeSong.getPlayerBase();
        if (playerBase != null) {
            // 更新头像和昵称
            loadHeadImage(playerBase.getHeadImg());
            nicknameView.setText(playerBase.getNickname());
            // Only sex value 1 gets the male icon; every other value, including 0 or unknown
            // codes, gets the female icon.
            int sexDrawableId = R.drawable.ktv_female_icon;
            if (playerBase.getSex() == 1) {
                sexDrawableId = R.drawable.ktv_male_icon;
            }
            nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, sexDrawableId, 0);
            // The invite label text comes from KeywordUtils.getSexName for the same sex value.
            inviteView.setText("" + KeywordUtils.getSexName(playerBase.getSex()) + "");
        }
        // 更新距离
        if (LocationHelper.getInstance(activity).isLocated()) {
            if (shakeSong.getLongitude() >= -180 && shakeSong.getLongitude() <= 180 &&
                    shakeSong.getLatitude() > -90 && shakeSong.getLatitude() <= 90) {
                float distance = DistanceUtil.calculateDistance(
                        shakeSong.getLatitude(), shakeSong.getLongitude(), 
                        LocationHelper.getInstance(activity).getLatitude(), 
                        LocationHelper.getInstance(activity).getLongitude());
                // The float distance is truncated to an int before formatting, e.g. 1234.7 becomes
                // 1234.
                distanceView.setText(DistanceUtil.formatDistance((int) distance));
                distanceView.setVisibility(View.VISIBLE);
            } else {
                distanceView.setVisibility(View.GONE);
            }
            
        } else {
            distanceView.setVisibility(View.GONE);
        }
        
        // With no work hash the tip text replaces the song name and all play controls are hidden;
        // otherwise the tip is cleared and the work name shown.
        if (TextUtils.isEmpty(shakeSong.getOpusHash())) {
            opusTipsView.setText("还没有上传过作品");
            songNameView.setVisibility(View.GONE);
            hidePlayControls();
        } else {
            opusTipsView.setText("");
            songNameView.setText(shakeSong.getOpusName());
            songNameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 为所有的控件添加事件监听器
     */
    private void bindClickListeners() {
        // The loading view gets no listener, so taps while loading do nothing; play and pause both
        // go through onClick.
        headImage.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        playImage.setOnClickListener(this);
        pauseImage.setOnClickListener(this);
        chatView.setOnClickListener(this);
        inviteView.setOnClickListener(this);
    }

    /**
     * 更新头像
     */
    public void loadHeadImage(String headImgUrl) {
        // The raw avatar path goes through ImageUrlUtils before the shared ImageLoader fetches it.
        headImage.setImageUrl(ImageUrlUtils.getImageUrl(headImgUrl),imageLoader);
    }
    
    /** 生命周期 */
    public void onStart() {
        // Installs the player callbacks; without this call the controls would not follow prepared,
        // buffer, pause or stop events from NetPlayer.
        registerPlayerListeners();
    }
    
    public void onPause() {
    }
    
    /** 停止播放 */
    public void stopPlaying() {
        // Stops the player unless its status is 6, one of the two statuses refreshPlayState shows
        // as the play button.
        if (NetPlayer.getInstance().getPlayStatus() != 6) {
            NetPlayer.getInstance().stopPlay();
        }
    }
    
    @Override
    public void onClick(View v) {
        // Guards run in order: no bound song, a tap within 800 ms of the last one, then a missing
        // player or player id 0; any of them drops the click.
        if (shakeSong == null) {
            return;
        }
        // 防重复点击
        if (ClickThrottle.isFastClick(800)) {
            return;
        }
        PlayerBase playerBase = shakeSong.getPlayerBase();
        if (playerBase == null || playerBase.getPlayerId() == 0) {
            LogUtil.warn("onClick event playerId invalid");
            return;
        }
        int viewId = v.getId();
        // 头像和昵称的点击事件
        if (viewId == R.id.ktv_head_img || viewId == R.id.ktv_nickname) {
            if (viewId == R.id.ktv_head_img) {
                KtvStatistics.onEvent(activity, "ktv_shake_userinfo_toast_click", "3");
            } else {
                KtvStatistics.onEvent(activity, "ktv_shake_userinfo_toast_click", "4");
            }
            openZoneFragment(playerBase.getPlayerId());
            return;
        }
        // 邀请他人唱歌
        if (viewId == R.id.ktv_to_invite) {
            KtvStatistics.onEvent(activity, "ktv_shake_userinfo_toast_click", "1");
            // hide runs before the invite so playback stops and the receivers are removed before
            // the invite flow starts.
            hide();
            InviteSongHelper.sendInvite(activity, UserSession.getUserId(), playerBase.getPlayerId(), playerBase.getSex(), "", null);
            return;
        }
        // 和他人聊天
        if (viewId == R.id.ktv_to_chat) {
            KtvStatistics.onEvent(activity, "ktv_shake_userinfo_toast_click", "2");
            // Hiding first stops playback and releases listeners before the chat page is opened.
            hide();
            // 打开聊天界面**************************************************************************
            // 需要区分 是从哪里打开的
            Bundle bundle = ChatFragment.createArguments(playerBase.getPlayerId());
            bundle.putInt("comeFrom", 1);
            fragment.startFragment(ChatFragment.class, bundle);
            return;
        }
        // 播放
        if(viewId == R.id.ktv_play_img) {
            // Status 4 or 2 resumes the current source; any other status reloads the work from its
            // hash and shows the loading control until a callback refreshes it.
            if (NetPlayer.getInstance().getPlayStatus() == 4
                    || NetPlayer.getInstance().getPlayStatus() == 2) {
                resumePlayback();
            } else {
                playOpus(shakeSong.getOpusHash());
                showLoadingButton();
            }
            return;
        }
        // 暂停
        if (viewId == R.id.ktv_pause_img) {
            pausePlayback();
            return;
        }
    }

    /**
     * Stops the player, removes the call and headset listeners, and clears every task queued on
     * the handler, so no delayed refresh or call-end resume runs after the card is gone.
     */
    private void releasePlayback() {
        NetPlayer.getInstance().stopPlay();
        unregisterListeners();
        handler.removeCallbacksAndMessages(null);
    }
    
    /** 隐藏 */
    public void hide() {
        releasePlayback();
        rootView.setVisibility(View.GONE);
    }

    /**
     * 是否可见
     */
    public boolean isVisible() {
        // Clearing the animation is a side effect of this check, so calling it during show's
        // entrance animation ends that animation early.
        rootView.clearAnimation();
        int visibility = rootView.getVisibility();
        return visibility == View.VISIBLE;
    }
    
    /** 显示 */
    public void show() {
        // 震动一下
        VibrateUtils.vibrate(activity, 200L);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.ktv_dialog_middle_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                // Clears the finished animation so the view is left in its plain visible state.
                rootView.clearAnimation();
            }
        });
        rootView.setVisibility(View.VISIBLE);
        rootView.startAnimation(animation);

        // The play button appears only when the work has both a name and a hash; otherwise all
        // controls are hidden, whatever the player's state.
        if (TextUtils.isEmpty(shakeSong.getOpusName()) || TextUtils.isEmpty(shakeSong.getOpusHash())) {
            hidePlayControls();
        } else {
            showPlayButton();
        }
        
        // Starts both phone-call and headset-command listening; unregisterListeners, reached
        // through hide, undoes both.
        registerHeadsetReceiver();
    }
    
    /**
     * This and the three helpers below each leave at most one of play, pause and loading visible;
     * this one shows none.
     */
    private void hidePlayControls() {
        playImage.setVisibility(View.GONE);
        pauseImage.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
    }
    
    private void showPauseButton() {
        playImage.setVisibility(View.GONE);
        pauseImage.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.GONE);
    }
    
    private void showPlayButton() {
        playImage.setVisibility(View.VISIBLE);
        pauseImage.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
    }
    
    private void showLoadingButton() {
        playImage.setVisibility(View.GONE);
        pauseImage.setVisibility(View.GONE);
        loadingImage.setVisibility(View.VISIBLE);
    }
    
    // 个人播放页****************************************************************
    private void openZoneFragment(int playerId) {
        // The profile page reads the player id from the "zone_player_id" key.
        Bundle bundle = new Bundle();
        bundle.putInt("zone_player_id", playerId);
        fragment.startFragment(ZoneFragment.class, bundle);
    }

    // 播放作品
    private void playOpus(String opusHash) {
        // An empty hash only shows an error toast and leaves the player untouched.
        if (TextUtils.isEmpty(opusHash)) {
            ToastUtils.showLongToast(activity, "作品信息错误");
        } else {
            // 播放
            NetPlayer.getInstance().stopPlay();
            NetPlayer.getInstance().setPlaySource(opusHash);
        }
    }
    
    /** 开始播放 */
    private void resumePlayback() {
        // The 50 ms delay gives the player time to change status before the controls are read back
        // from it.
        NetPlayer.getInstance().startPlay();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPlayState();
            }
        }, 50);
    }
    
    /** 暂停播放 */
    private void pausePlayback() {
        NetPlayer.getInstance().pausePlay();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPlayState();
            }
        }, 50);
    }
    
    private void refreshPlayState() {
        // The null checks skip the refresh if the views were never found, as delayed tasks and
        // callbacks can call it at any time.
        if (playImage != null && pauseImage != null && loadingImage != null) {
            LogUtil.debug("ShakeToInviteViewDelegate", "player status " + NetPlayer.getInstance().getPlayStatus());
            // Status 3 shows the pause control, 4 or 6 shows the play control, and every other
            // status, including 2, shows loading.
            if (NetPlayer.getInstance().getPlayStatus() == 3) {
                showPauseButton();
            } else if (NetPlayer.getInstance().getPlayStatus() == 4
                    || NetPlayer.getInstance().getPlayStatus() == 6) {
                showPlayButton();
            } else {
                showLoadingButton();
            }
        }
    }

    /** 注册播放器回调 */
    private void registerPlayerListeners() {
        // These Stub callbacks may arrive off the main thread, so each UI change is posted through
        // runOnUiThread.
        NetPlayer.getInstance().setPreparedListener(new OnPlayerPreparedListener.Stub() {
            @Override
            public void onPrepared() throws RemoteException {
                LogUtil.info("ShakeToInviteViewDelegate", "onPrepared...");
                // Marks the current player as 2 before the controls are refreshed.
                NetPlayer.getInstance().setCurrentPlayer(2);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshPlayState();
                    }
                });
            }
        });
        
        NetPlayer.getInstance().setCompletionListener(new OnPlayerCompletionListener.Stub() {
            @Override
            public void onCompletion() throws RemoteException {
                // Completion is only logged; the controls change only when another callback or a
                // refresh reads the new status.
                LogUtil.info("ShakeToInviteViewDelegate", "onCompletion...");                   
            }
        });
        
        NetPlayer.getInstance().setErrorListener(new OnPlayerErrorListener.Stub() {
            
            @Override
            public void onError(final int what, final int extra) throws RemoteException {
                activity.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        // Code 104 shows the SD card message only when no card is mounted and is
                        // otherwise silent; unlisted codes show the SD card message if unmounted
                        // or a playback-failure message while online, and a no-network message
                        // offline.
                        if (what == 1) {
                            ToastUtils.showToast(activity, "");
                        } else if (what == 2) {
                            ToastUtils.showToast(activity, "");
                        } else if (what == 104) {
                            if (!com.zaltatro.common.utils.NetworkUtils.isSdCardMounted()) {
                                ToastUtils.showToast(activity, "未检测到SD卡，请检查是否正确插入");
                            }
                        } else {
                            if (com.zaltatro.common.utils.NetworkUtils.isOnline(activity)) {

                                String sErrMsg = "作品播放失败！";
                                if (!com.zaltatro.common.utils.NetworkUtils.isSdCardMounted()) {
                                    sErrMsg = "未检测到SD卡，请检查是否正确插入";
                                }
                                ToastUtils.showToast(activity, sErrMsg);

                            } else {
                                ToastUtils.showToast(activity, R.string.ktv_no_network);
                            }
                        }
                    }
                });
                
            }
        });
        
        NetPlayer.getInstance().setPlayerStopListener(new KtvPlayerStopListener.Stub() {
            
            @Override
            public void onStop(final int errorCode) throws RemoteException {
                LogUtil.info("ShakeToInviteViewDelegate", "onPlayStop errorCode:" + errorCode);                   
                activity.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        // Stop codes 109, 116 and 118 also pause the player and warn when the
                        // network is down; every stop ends with a refresh of the controls.
                        if (errorCode == 109
                                || errorCode == 116
                                || errorCode == 118) {
                            NetPlayer.getInstance().pausePlay();
                            if (NetworkUtils.isNetworkConnected(activity)) {
                                LogUtil.info("ShakeToInviteViewDelegate", "onPlayStop networkConnected");
                            } else {
                                ToastUtils.showToast(activity, R.string.ktv_no_network);
                            }
                        }
                        refreshPlayState();
                    }
                });
            }
            
        });
        
        NetPlayer.getInstance().setPauseListener(new KtvPauseListener.Stub() {
            
            @Override
            public void onPause() throws RemoteException {
                LogUtil.info("ShakeToInviteViewDelegate", "");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshPlayState();
                    }
                });
            }
        });
        
        NetPlayer.getInstance().setPlayerBufferListener(new KtvPlayerBufferListener.Stub() {
            
            @Override
            public void onBufferEnd() throws RemoteException {
                LogUtil.info("ShakeToInviteViewDelegate", "onBufferEnoughStart()");                   
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Switches to the pause control only if loading is showing, so a buffer
                        // end cannot override a play button set by a pause or stop.
                        if (loadingImage.getVisibility() == View.VISIBLE) {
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
                        // Shows loading only when it is hidden, so repeated buffer-start events
                        // cause no extra redraws.
                        if (loadingImage.getVisibility() == View.GONE) {
                            showLoadingButton();
                        }
                    }
                });
            }
            
            @Override
            public void onBufferUpdate(int progress) throws RemoteException {
                // 不处理
            }
        });
    }
    
    
    // 注册监听器 *************************************************************************
    
    private HeadsetControlReceiver headsetReceiver;
    private TelephonyManager telephonyManager;
    /**
     * wasPlaying records whether a ringing call paused playback, so the idle state resumes only
     * playback this listener itself paused.
     */
    private PhoneStateListener phoneStateListener  = new PhoneStateListener() {

        boolean wasPlaying = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:// 空闲
                if (!wasPlaying)
                    break;
                // 通话结束，继续播放歌曲
                handler.postDelayed(new Runnable() {

                    public void run() {
                        NetPlayer.getInstance().startPlay();
                        wasPlaying = false;
                        refreshPlayState();
                    }
                }, 1000);
                break;
            case TelephonyManager.CALL_STATE_RINGING:// 响铃
                // The assignment inside the condition stores whether the status was 3, and the
                // player is paused only in that case.
                if (wasPlaying = NetPlayer.getInstance().getPlayStatus() == 3)
                    NetPlayer.getInstance().pausePlay();
                refreshPlayState();
                break;
            }
        }
    };
    /**
     * Handles no messages; it serves only as the queue for the delayed runnables, and clearing it
     * cancels them all.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    
    private class HeadsetControlReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both toggle commands pause at status 3 and resume at status 2 or 4; "pause" acts
            // only at status 3, and "stop" does nothing.
            if (TextUtils.equals(intent.getAction(), "com.zaltatro.ktv.action.action_headset_control")) {
                String command = intent.getStringExtra("command");
                if ("togglepause".equals(command)
                        || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(command)) {
                    if (NetPlayer.getInstance().getPlayStatus() == 3) {
                        pausePlayback();
                    } else if (NetPlayer.getInstance().getPlayStatus() == 2
                            || NetPlayer.getInstance().getPlayStatus() == 4) {
                        resumePlayback();
                    }
                } else if ("pause".equals(command)) {
                    if (NetPlayer.getInstance().getPlayStatus() == 3) {
                        pausePlayback();
                    }
                } else if ("stop".equals(command)) {
                    
                }
            }
        }
    }
    
    private void registerHeadsetReceiver() {
        // telephonyManager is assigned only here, so unregisterListeners depends on show having
        // run first.
        telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        headsetReceiver = new HeadsetControlReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.zaltatro.ktv.action.action_headset_control");
        activity.registerReceiver(headsetReceiver, iFilter);
    }
    /**
     * Setting the receiver to null after unregistering means a second call skips
     * unregisterReceiver; the phone listener is removed by listening with no events.
     */
    public void unregisterListeners() {
        // 取消来电监听
        telephonyManager.listen(phoneStateListener, 0);
        // 取消广播监听
        if(headsetReceiver != null){
            activity.unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
        // 移除handler的一些消息
        handler.removeCallbacksAndMessages(null);
    }
}
