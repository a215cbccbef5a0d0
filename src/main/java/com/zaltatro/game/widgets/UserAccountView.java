package com.zaltatro.game.widgets;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.widget.KGArcNetWorkImageview;
import com.zaltatro.game.R;
import com.zaltatro.game.core.AccountManager;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.util.DrawableStyles;
import com.zaltatro.game.util.LoginGate;
import com.zaltatro.game.util.NetworkUtils;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.util.ViewUtils;
import com.zaltatro.game.dialog.SignDialog;
import com.zaltatro.game.entity.SignInfo;
import com.zaltatro.game.entity.UserDataEx;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.android.support.config.SupportConfig;

import java.lang.ref.WeakReference;

/**
 * Header view for the account area. It shows either the logged-in layout (avatar, nickname, score,
 * coin and flower counts, sign button) or the not-logged-in layout. It listens to AccountManager
 * callbacks and account broadcasts, and release() must be called to drop both registrations and
 * stop the worker thread.
 */
public class UserAccountView extends FrameLayout implements View.OnClickListener, AccountManager.AccountCallback {
    private static final String SCORE_PRE = "积分：";
    private static final String COIN_PRE = "游币：";
    private static final String FLOWER_PRE = "鲜花：";
    private static final String GAME_SIGN_TITLE = "签到";
    private static final String GAME_SIGNED = "已签到";
    private static final String GAME_SIGN_IN = "签到中..";
    private static final String LOAD_RETRY = "点击重试";
    private static final String SIGN_RETRY = "点击重试";
    private static final String LOADING = "内容获取中..";

    /**
     * Callbacks may arrive off the main thread, so they post message codes here and the view is
     * only touched inside handleUiMessage. The handler keeps only a weak reference, so it does not
     * pin the view.
     */
    protected MainHandler uiHandler = new MainHandler(this);
    protected WorkerHandler workerHandler;
    private int retryCount;
    private KGArcNetWorkImageview avatarView;
    private TextView nicknameView;
    private TextView scoreView;
    private TextView coinView;
    private TextView flowerView;
    private ImageView signIcon;
    private TextView signText;
    private ImageView arrowView;
    private View signLayout;
    private View loggedInLayout;
    private View notLoginLayout;
    private long signClickTime;
    private ObjectAnimator signAnimator;
    private HandlerThread workerThread;
    private AccountReceiver loginReceiver;
    private int signPageId = 0;

    public UserAccountView(Context context) {
        this(context, null);
    }

    public UserAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        registerReceivers();
        // A logged-in start only triggers a load; the layout is refreshed later, when the
        // resulting state-change callback reaches the UI handler.
        if (UserEnvironment.isLogin()) {
            AccountManager.loadSignInfo();
        } else {
            refreshAccountView();
        }
    }

    /**
     * Codes 0 to 6 come from onSignStateChanged and onSignFinished. Codes 3 to 6 all just redraw
     * the sign button from AccountManager's current sign state. Returns true for every code.
     */
    public boolean onHandleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                refreshUserInfo();
                break;
            case 1:
                refreshAccountView();
                // Code 1 comes after a login. When LoginGate accepts the stored sign-click time,
                // the sign request goes out without a second tap. signClickTime stays 0 unless the
                // sign button was tapped while logged out.
                if (LoginGate.isDuplicateClick(this.signClickTime)) {
                    requestSign();
                    break;
                }
                break;
            case 2:
                refreshUserInfo();
                break;
            case 3:
                updateSignButton();
                break;
            case 4:
                updateSignButton();
                break;
            case 5:
                updateSignButton();
                break;
            case 6:
                updateSignButton();
                break;
        }
        return true;
    }

    private void registerReceivers() {
        AccountManager.addListener(this);
        this.loginReceiver = new AccountReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.user_login_success");
        filter.addAction("com.zaltatro.game.action_score_num_changed");
        filter.addAction("com.zaltatro.game.action_youbi_num_changed");
        // The receiver is created even without a context, but it is only registered when a context
        // exists. release() unregisters whenever the receiver is non-null.
        if (getContext() != null) {
            BroadcastHelper.registerReceiver(this.loginReceiver, filter);
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.game_view_user_info_account, this);
        this.avatarView = (KGArcNetWorkImageview) findViewById(R.id.iv_avatar);
        this.signText = (TextView) findViewById(R.id.tv_sign);
        this.signIcon = (ImageView) findViewById(R.id.iv_sign);
        this.arrowView = (ImageView) findViewById(R.id.iv_arrow);
        this.signLayout = findViewById(R.id.layout_sign);
        this.loggedInLayout = findViewById(R.id.layout_logined);
        this.nicknameView = (TextView) findViewById(R.id.tv_nickname);
        this.scoreView = (TextView) findViewById(R.id.tv_score);
        this.coinView = (TextView) findViewById(R.id.tv_coin);
        this.flowerView = (TextView) findViewById(R.id.tv_flower);
        this.notLoginLayout = findViewById(R.id.layout_not_login);
        this.signLayout.setOnClickListener(this);
        findViewById(R.id.tv_login_now).setOnClickListener(this);
        // Raw 0 is VISIBLE and 8 is GONE. The coin count only appears when the recharge module is
        // enabled.
        if (GameInfoPrefs.getInstance().isShowRechargeModule()) {
            this.coinView.setVisibility(0);
        } else {
            this.coinView.setVisibility(8);
        }
        showDefaultAvatar();
        // Each view instance owns one HandlerThread, which stays alive until release() quits its
        // looper.
        this.workerThread = new HandlerThread("worker:" + getClass().getSimpleName());
        this.workerThread.start();
        this.workerHandler = new WorkerHandler(this.workerThread.getLooper(), this);
    }

    private void showDefaultAvatar() {
        this.avatarView.setErrorImageResId(R.drawable.game_icon_user_head_not_login);
        this.avatarView.setDefaultImageResId(R.drawable.game_icon_user_head_not_login);
        // The URL is never expected to load, so the image loader falls back to the not-logged-in
        // error/default image set just above.
        this.avatarView.setImageUrl("http://erro", KGCommonApplication.getImageLoader());
    }

    public void refreshAccountView() {
        if (UserEnvironment.isLogin()) {
            this.loggedInLayout.setVisibility(View.VISIBLE);
            this.notLoginLayout.setVisibility(View.GONE);
            ViewUtils.setText(this.nicknameView, CommonSettings.getInstance().getNickname());
            this.nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, AccountManager.getKtvIcon(AccountManager.getInstance().getUserData().getSex()), 0);
            this.avatarView.setDefaultImageResId(R.drawable.game_icon_user_head_not_login);
            // While logged in, a failed avatar load shows the default head rather than the
            // not-logged-in head.
            this.avatarView.setErrorImageResId(R.drawable.game_icon_user_head_default);
            this.avatarView.setImageUrl(CommonSettings.getInstance().getAvatarUrl(), KGCommonApplication.getImageLoader());
            int LoadAccoutState = AccountManager.getInstance().getLoadAccountState();
            // Load states 0 and 1 start a fresh load and leave the counters for the later
            // callback. Any other state paints the counters from the cached user data right away.
            if (LoadAccoutState == 0 || LoadAccoutState == 1) {
                AccountManager.loadSignInfo();
            } else {
                refreshUserInfo();
            }
        } else {
            this.loggedInLayout.setVisibility(View.GONE);
            this.notLoginLayout.setVisibility(View.VISIBLE);
            updateSignButton();
            showDefaultAvatar();
        }
    }

    /**
     * Only runs when the sign layout is VISIBLE, so after hideSignLayout() it does nothing. Each
     * call first resets the background, icon, enabled flag and text colour, so no styling carries
     * over from the previous state.
     */
    private void updateSignButton() {
        if (this.signLayout.getVisibility() == View.VISIBLE) {
            this.signLayout.setBackgroundDrawable(DrawableStyles.createOutlineButtonDrawable());
            this.signIcon.setVisibility(View.GONE);
            this.signText.setEnabled(true);
            this.signText.setTextColor(Color.parseColor("#ffffff"));
            if (!UserEnvironment.isLogin()) {
                this.signIcon.setVisibility(View.VISIBLE);
                this.signText.setText(GAME_SIGN_TITLE);
                return;
            }
            int state = AccountManager.getInstance().getLoadAccountState();
            // Load state 1 shows a retry label, and onClick then retries the account load. Load
            // state 3 shows a loading label and disables the text.
            if (state == 1) {
                this.signText.setText(LOAD_RETRY);
                return;
            } else if (state == 3) {
                this.signText.setEnabled(false);
                this.signText.setText(LOADING);
                return;
            } else {
                int signState = AccountManager.getInstance().getSignState();
                switch (signState) {
                    // Sign states 2 and 5 show "in progress" and disable the text. States 3 and 6
                    // offer a retry, and states 1 and 4 read as already signed. The icon only
                    // shows for state 0.
                    case 0:
                        this.signIcon.setVisibility(View.VISIBLE);
                        this.signText.setText(GAME_SIGN_TITLE);
                        return;
                    case 1:
                        this.signText.setText(GAME_SIGNED);
                        return;
                    case 2:
                        this.signText.setText(GAME_SIGN_IN);
                        this.signText.setEnabled(false);
                        return;
                    case 3:
                        this.signText.setText(SIGN_RETRY);
                        return;
                    case 4:
                        this.signText.setText(GAME_SIGNED);
                        return;
                    case 5:
                        this.signText.setText(GAME_SIGN_IN);
                        this.signText.setEnabled(false);
                        return;
                    case 6:
                        this.signText.setText(SIGN_RETRY);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    private void requestSign() {
        if (NetworkUtils.isNetworkConnected(getContext())) {
            int state = AccountManager.getInstance().getSignState();
            // Sign states 1 and 4 are the "already signed" states, so no second sign request is
            // sent for them.
            if (state != 1 && state != 4) {
                AccountManager.checkSignIn(getContext(), this.signPageId);
                return;
            }
            return;
        }
        ToastUtils.showToastAsync("请检查您的网络连接");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_login_now) {
            // A user id of 0 is treated as not logged in. Both entry points send a different
            // source code to LoginGate.
            if (UserEnvironment.getUserId() == 0) {
                LoginGate.startLogin(getContext(), this.signPageId, "4");
            }
        } else if (id != R.id.layout_sign) {
        } else {
            if (UserEnvironment.getUserId() == 0) {
                // This timestamp goes to LoginGate and is checked again on the next message code
                // 1, so a sign tap made while logged out finishes itself after login.
                this.signClickTime = System.currentTimeMillis();
                LoginGate.startLogin(getContext(), this.signPageId, "7", this.signClickTime);
                sendSignStatistics(48);
                return;
            }
            int loadAccountState = AccountManager.getInstance().getLoadAccountState();
            // Load state 3 ignores taps. Load state 1 retries the account load, at most 3 times
            // for each view instance, because retryCount is never reset.
            if (loadAccountState != 1) {
                if (loadAccountState != 3) {
                    int signState = AccountManager.getInstance().getSignState();
                    if (signState == 3 || signState == 0) {
                        requestSign();
                        if (signState == 0) {
                            sendSignStatistics(48);
                        }
                    } else if (signState == 6) {
                        // State 6 has its own retry path through AccountManager.retrySign. State 3
                        // goes back through requestSign.
                        AccountManager.requestSignIn();
                        sendSignStatistics(59);
                    } else if (signState == 2 || signState == 5) {
                        ToastUtils.showToast(getContext(), "签到中，请稍候...");
                    } else if (signState == 1 || signState == 4) {
                        new SignDialog(getContext(), AccountManager.getInstance().getSignInfo()).show();
                    }
                }
            } else if (this.retryCount++ < 3) {
                AccountManager.loadSignInfo();
            }
        }
    }

    private void sendSignStatistics(int itemid) {
        int positionid = 0;
        String appid = "0";
        String appid2 = "0";
        GcStatisManager.sendStatistics(this.signPageId, positionid, itemid, appid, appid2, "0", "0", 0);
    }

    @Override
    public void onSignResult(int state, SignInfo result) {
        switch (state) {
            case 1:
                this.uiHandler.sendEmptyMessage(4);
                return;
            case 2:
                this.uiHandler.sendEmptyMessage(3);
                return;
            case 3:
                this.uiHandler.sendEmptyMessage(5);
                return;
            case 4:
                this.uiHandler.sendEmptyMessage(6);
                return;
            default:
                return;
        }
    }

    @Override
    public void onSignStateChanged(int state) {
        switch (state) {
            case 1:
                this.uiHandler.sendEmptyMessage(2);
                return;
            case 2:
                this.uiHandler.sendEmptyMessage(1);
                return;
            case 3:
                this.uiHandler.sendEmptyMessage(0);
                return;
            default:
                return;
        }
    }

    /**
     * Set this before any click or sign. The page id goes to login, sign and statistics calls.
     */
    public void setSignButtonPageId(int pageId) {
        this.signPageId = pageId;
    }

    public void setGameCoinVisibility(int visibility) {
        if (this.coinView != null) {
            this.coinView.setVisibility(visibility);
        }
    }

    public void hideSignLayout() {
        if (this.signLayout != null) {
            // INVISIBLE, so the layout keeps its space. updateSignButton also stops
            // updating it.
            this.signLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void showArrow() {
        if (this.arrowView != null && this.arrowView.getVisibility() != View.VISIBLE) {
            this.arrowView.setVisibility(View.VISIBLE);
        }
    }

    public void startSignAnimation() {
        // The signAnimator null check makes repeated calls start at most one animator.
        if (this.avatarView != null && this.signAnimator == null) {
            this.signAnimator = createShakeAnimator(this.avatarView, 3.1f);
            this.signAnimator.setRepeatCount(ValueAnimator.INFINITE);
            this.signAnimator.setDuration(1500);
            this.signAnimator.start();
        }
    }

    public void stopSignAnimation() {
        if (this.signAnimator != null) {
            // Setting the repeat count to 0 lets the current 1500 ms cycle finish instead of
            // jumping back. Clearing the field allows a later start.
            this.signAnimator.setRepeatCount(0);
            this.signAnimator = null;
        }
    }

    /**
     * The view scales to 1.1x and back, and shakes on X by ±3·shakeFactor px. For example, a
     * factor of 3.1 swings 9.3 px each tenth from 0.1 to 0.8, then settles at 0.
     */
    public ObjectAnimator createShakeAnimator(View view, float shakeFactor) {
        float f = shakeFactor;
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, new Keyframe[]{Keyframe.ofFloat(0.0f, 1.0f), Keyframe.ofFloat(0.1f, 1.1f), Keyframe.ofFloat(0.2f, 1.1f), Keyframe.ofFloat(0.3f, 1.1f), Keyframe.ofFloat(0.4f, 1.1f), Keyframe.ofFloat(0.5f, 1.1f), Keyframe.ofFloat(0.6f, 1.1f), Keyframe.ofFloat(0.7f, 1.1f), Keyframe.ofFloat(0.8f, 1.1f), Keyframe.ofFloat(0.9f, 1.1f), Keyframe.ofFloat(1.0f, 1.0f)});
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, new Keyframe[]{Keyframe.ofFloat(0.0f, 1.0f), Keyframe.ofFloat(0.1f, 1.1f), Keyframe.ofFloat(0.2f, 1.1f), Keyframe.ofFloat(0.3f, 1.1f), Keyframe.ofFloat(0.4f, 1.1f), Keyframe.ofFloat(0.5f, 1.1f), Keyframe.ofFloat(0.6f, 1.1f), Keyframe.ofFloat(0.7f, 1.1f), Keyframe.ofFloat(0.8f, 1.1f), Keyframe.ofFloat(0.9f, 1.1f), Keyframe.ofFloat(1.0f, 1.0f)});
        PropertyValuesHolder pvhTransX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, new Keyframe[]{Keyframe.ofFloat(0.0f, 0.0f), Keyframe.ofFloat(0.1f, f * 3.0f), Keyframe.ofFloat(0.2f, (-3.0f) * f), Keyframe.ofFloat(0.3f, 3.0f * f), Keyframe.ofFloat(0.4f, (-3.0f) * f), Keyframe.ofFloat(0.5f, 3.0f * f), Keyframe.ofFloat(0.6f, (-3.0f) * f), Keyframe.ofFloat(0.7f, 3.0f * f), Keyframe.ofFloat(0.8f, (-3.0f) * f), Keyframe.ofFloat(0.9f, 0.0f), Keyframe.ofFloat(1.0f, 0.0f)});
        return ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{pvhScaleX, pvhScaleY, pvhTransX});
    }

    public void setOnAccountViewClick(OnClickListener listener) {
        if (listener != null) {
            setOnClickListener(listener);
        }
    }

    public void refreshUserInfo() {
        UserDataEx user = AccountManager.getInstance().getUserData();
        // Load states 1 and 3 show "--" placeholders. State 2 shows real values. Any other state
        // leaves the text as it was but still redraws the sign button.
        switch (AccountManager.getInstance().getLoadAccountState()) {
            case 1:
            case 3:
                this.scoreView.setText(SCORE_PRE + "--");
                this.coinView.setText(COIN_PRE + "--");
                this.flowerView.setText(FLOWER_PRE + "--");
                break;
            case 2:
                this.scoreView.setText(SCORE_PRE + user.getScoreEx());
                this.coinView.setText(COIN_PRE + user.getYoubiNum());
                this.flowerView.setText(FLOWER_PRE + user.getFlowerNum());
                break;
        }
        updateSignButton();
    }

    public void release() {
        try {
            stopSignAnimation();
            AccountManager.removeListener(this);
            if (this.loginReceiver != null) {
                BroadcastHelper.unregisterReceiver(this.loginReceiver);
            }
            // Quitting the looper ends the worker thread. A second release() throws on the null
            // thread, and the catch below swallows it.
            this.workerThread.getLooper().quit();
            this.workerThread = null;
            this.workerHandler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class MainHandler extends Handler {
        private final WeakReference<UserAccountView> viewRef;

        public MainHandler(UserAccountView view) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            this.viewRef = new WeakReference(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.viewRef.get() != null) {
                this.viewRef.get().onHandleMessage(msg);
            }
        }
    }

    private static class WorkerHandler extends Handler {
        private WeakReference<UserAccountView> viewRef = null;

        public WorkerHandler(Looper looper, UserAccountView view) {
            super(looper);
            this.viewRef = new WeakReference(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message code is read but causes no action here.
            UserAccountView fg = this.viewRef.get();
            if (fg != null) {
                int what = msg.what;
            }
        }
    }

    private class AccountReceiver extends BroadcastReceiver {
        private AccountReceiver() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            UserDataEx user;
            // A login only starts a load, and the UI updates through the AccountCallback. The
            // score and coin broadcasts patch just one field each, straight from cached user data.
            if (action.equals("com.zaltatro.android.user_login_success")) {
                AccountManager.loadSignInfo();
            } else if (action.equals("com.zaltatro.game.action_score_num_changed")) {
                user = AccountManager.getInstance().getUserData();
                UserAccountView.this.scoreView.setText(UserAccountView.SCORE_PRE + user.getScoreEx());
            } else if (action.equals("com.zaltatro.game.action_youbi_num_changed")) {
                user = AccountManager.getInstance().getUserData();
                UserAccountView.this.coinView.setText(UserAccountView.COIN_PRE + user.getYoubiNum());
            }
        }
    }
}
