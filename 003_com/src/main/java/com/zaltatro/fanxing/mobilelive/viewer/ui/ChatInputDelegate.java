/*
 * Runs the live-room chat input bar. It swaps the bottom area between a default bar and a text
 * input row, and lets the user toggle between the soft keyboard and an emoticon panel sized to the
 * keyboard's height. It also validates and sends chat text. Input comes in through onClick,
 * through onKeyboardChanged and onKeyDown from the host, and through a touch listener registered
 * with the bridge's touch helper. The shared state is emotionMode, keyboardShown and
 * keyboardHeight, and the height is kept in default SharedPreferences across launches. onViewReady
 * must run before any handler, because every view field is looked up there.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mobilelive.event.ChatMessageEvent;
import com.zaltatro.fanxing.mobilelive.util.Pair2;
import com.zaltatro.fanxing.mobilelive.viewer.helper.ChatInputValidator;
import com.zaltatro.fanxing.mobilelive.viewer.helper.LiveRoomState;
import com.zaltatro.fanxing.mobilelive.widget.InterceptKeyPreImeEditText;
import com.zaltatro.fanxing.mobilelive.widget.anim.SimpleAnimationListener;
import com.zaltatro.fanxing.mobilelive.widget.emoticon.EmoticonPanel;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.widget.ClickThrottle;

public class ChatInputDelegate extends BaseDelegate implements View.OnClickListener {

    /** 虚拟键盘最小高度 */
    private final int minKeyboardHeight;
    private InputMethodManager inputMethodManager;
    BaseMobileLiveRoomActivity activity;
    /**
     * When true, layout switches happen instantly and messages 42/43 are not sent; when false, the
     * bars cross-fade and each switch is reported through sendMessage.
     */
    private boolean isStart;

    /** 保存软键盘高度 */
    private SharedPreferences preferences;

    private ImageButton emotionButton;
    private View inputClickView;
    private EmoticonPanel emoticonPanel;
    private Button sendButton;

    /**
     * 表情按钮当前是否显示表情图标
     */
    private boolean emotionMode = true;
    /**
     * 当前输入法软键盘是否显示
     */
    private boolean keyboardShown = false;
    /**
     * 输入法软键盘高度
     */
    private int keyboardHeight = 0;
    /**
     * 聊天输入框
     */
    private InterceptKeyPreImeEditText inputEdit;
    /**
     * Created once on first use and reused, so repeated posts always use the same instance.
     */
    private Runnable hideRunnable;
    private View defaultBottomLayout;
    private View inputLayout;
    /**
     * One instance serves both fade-outs; the view bound to it just before start is the one its
     * end listener sets to GONE.
     */
    private BindableAlphaAnimation hideAnimation;
    private AlphaAnimation showAnimation;
    private View bottomLayout;
    private View bottomShadow;

    public ChatInputDelegate(BaseMobileLiveRoomActivity activity, boolean isStart) {
        super(activity);
        this.activity = activity;
        this.isStart = isStart;
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        minKeyboardHeight = DensityUtil.dip2px(activity, 250.0f);
        // Reads 0 when nothing is stored yet, which is below minKeyboardHeight, so the panel is
        // not resized until a real height is reported.
        keyboardHeight = preferences.getInt("com.zaltatro.fanxing.keyboard_height", 0);
    }


    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
        initViews(view);
        // Must follow initViews: before it emoticonPanel is null and updatePanelHeight does
        // nothing.
        updatePanelHeight();
    }

    /**
     * 显示底部布局
     */
    public void showBottomLayout() {
        if (rootView != null) {
            rootView.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // If the panel is visible but the button still shows the emotion icon, flip to the
        // keyboard icon so the state matches what is on screen.
        if (isEmoticonShowing() && emotionMode) {
            emotionMode = false;
            emotionButton.setImageResource(R.drawable.fx_ic_mobile_live_room_input_keybaord);
        }
    }

    private void initViews(View root) {
        bottomLayout = root.findViewById(R.id.bottom_layout);
        bottomShadow = root.findViewById(R.id.bottom_shadow);

        TouchHelperDelegate touchHelper = getBridge().getTouchHelper();
        if (touchHelper != null) {
            // Removed again in onDestroy; without removal the helper would keep calling into this
            // delegate.
            touchHelper.addTouchListener(touchListener);
        }

        defaultBottomLayout = root.findViewById(R.id.fx_id_mobile_live_room_bottom_default_layout);
        inputLayout = root.findViewById(R.id.fx_id_mobile_live_room_input_layout);
        inputClickView = root.findViewById(R.id.fx_id_mobile_live_room_input_click);
        inputEdit = (InterceptKeyPreImeEditText) root.findViewById(R.id.fx_id_mobile_live_room_input_edit);
        inputEdit.setOnKeyPreImeListener(new InterceptKeyPreImeEditText.OnKeyPreImeListener() {
            @Override
            public boolean onKeyPreIme2(int keyCode, KeyEvent event) {
                // A key reaching the edit text before the IME while both panel and keyboard are up
                // closes the panel; returning false still lets the key through to normal handling.
                if (isEmoticonShowing() && keyboardShown) {
                    hideEmoticonPanel();
                }
                return false;
            }

        });
        inputClickView.setOnClickListener(this);
        inputEdit.setOnClickListener(this);

        emotionButton = (ImageButton) root.findViewById(R.id.fx_id_mobile_live_room_input_emotion);
        emotionButton.setOnClickListener(this);
        sendButton = (Button) root.findViewById(R.id.fx_id_mobile_live_room_input_send);
        sendButton.setOnClickListener(this);

        View giftButton = root.findViewById(R.id.fx_id_mobile_live_room_gift_btn);
        if (giftButton != null) {
            giftButton.setOnClickListener(this);
        }

        emoticonPanel = (EmoticonPanel) root.findViewById(R.id.fx_id_mobile_live_room_input_emoticon);
        emoticonPanel.bindEditText(inputEdit, false);

        // A 500 ms fade shared by both layout switches; the paired showAnimation fades the
        // incoming bar in over the same time.
        hideAnimation = new BindableAlphaAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(500);
        hideAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                View view = hideAnimation.getBindView();
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        });

        showAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setDuration(500);
    }

    /**
     * 显示文字输入布局
     */
    private void showInputLayout() {
        // Animated path: fade out the default bar, fade in the input row and send message 43; the
        // isStart path just swaps visibility.
        if (!isStart) {
            defaultBottomLayout.clearAnimation();
            hideAnimation.setBindView(defaultBottomLayout);
            defaultBottomLayout.startAnimation(hideAnimation);

            inputLayout.clearAnimation();
            inputLayout.setVisibility(View.VISIBLE);
            inputLayout.startAnimation(showAnimation);

            // Focus is requested here so the later showKeyboard call targets the edit text.
            inputEdit.requestFocus();
            sendMessage(createMessage(43));
        } else {
            defaultBottomLayout.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
            inputEdit.requestFocus();
        }
    }

    /**
     * 隐藏文字输入布局，恢复默认底部布局
     */
    private void showEmoticonLayout() {
        if (!isStart) {
            inputLayout.clearAnimation();
            hideAnimation.setBindView(inputLayout);
            inputLayout.startAnimation(hideAnimation);

            defaultBottomLayout.clearAnimation();
            defaultBottomLayout.setVisibility(View.VISIBLE);
            defaultBottomLayout.startAnimation(showAnimation);
            sendMessage(createMessage(42));
        } else {
            // The swap is posted to the input view's queue, so it runs after the current callback
            // returns rather than inside it.
            if (hideRunnable == null) {
                hideRunnable = new Runnable() {
                    @Override
                    public void run() {
                        inputLayout.setVisibility(View.GONE);
                        defaultBottomLayout.setVisibility(View.VISIBLE);
                    }
                };
            }
            inputLayout.post(hideRunnable);
        }
        // Resets the toggle so the next time the input row opens it starts in keyboard mode.
        emotionButton.setImageResource(R.drawable.fx_ic_mobile_live_room_input_emotion);
        emotionMode = true;
    }

    /**
     * 显示默认输入布局
     */
    private void showDefaultLayout() {
        // Unlike showEmoticonLayout this swap is immediate in both modes; only the message 42
        // depends on isStart.
        inputLayout.setVisibility(View.GONE);
        defaultBottomLayout.setVisibility(View.VISIBLE);
        emotionButton.setImageResource(R.drawable.fx_ic_mobile_live_room_input_emotion);
        emotionMode = true;
        if (!isStart) {
            sendMessage(createMessage(42));
        }
    }

    /**
     * 弹出虚拟键盘
     */
    private void showKeyboard() {
        // Set before the show request, so the flag reflects intent before onKeyboardChanged
        // confirms it.
        keyboardShown = true;
        inputEdit.requestFocus();
        DensityUtil.showSoftInput(hostActivity, inputEdit);
    }

    /**
     * 隐藏虚拟键盘并更新面板高度
     */
    private void hideKeyboard() {
        keyboardShown = false;
        // Applies the last measured keyboard height first, so the panel that replaces the keyboard
        // has the same height.
        updatePanelHeight();
        if (inputMethodManager.isActive()) {
            inputEdit.requestFocus();
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }

    /**
     * 设置键盘模式
     */
    private void setSoftInputMode2(int mask) {
        // ALWAYS_HIDDEN is ORed into every mode. ADJUST_PAN is used while keyboard and panel swap,
        // so the window is not resized. ADJUST_RESIZE is restored when only the keyboard is in
        // use.
        hostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | mask);
    }

    /***
     * 隐藏表情面板
     */
    private void hideEmoticonPanel() {
        // Besides hiding the panel, this restores the default bar, drops the shadow back to margin
        // 0 and tells the activity the panel is gone.
        emoticonPanel.setVisibility(View.GONE);
        showDefaultLayout();
        setBottomMargin(0);
        activity.setEmoticonPanelHidden(true);
    }

    /**
     * 按软键盘高度设置表情面板高度
     */
    private void updatePanelHeight() {
        // Example: with 250dp being 750px, a stored height of 0 leaves the panel alone, while a
        // reported 800px sets the panel height to 800.
        if (emoticonPanel != null && keyboardHeight > minKeyboardHeight) {
            ViewGroup.LayoutParams params = emoticonPanel.getLayoutParams();
            params.height = keyboardHeight;
            emoticonPanel.setLayoutParams(params);
        }
    }

    private void setBottomMargin(int margin) {
        if (bottomShadow != null) {
            // The cast requires bottomShadow to sit in a RelativeLayout; the margin lifts the
            // shadow above the open panel.
            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) bottomShadow.getLayoutParams();
            lp.bottomMargin = margin;
            bottomShadow.setLayoutParams(lp);
        }
    }

    private boolean isEmoticonShowing() {
        return emoticonPanel != null && emoticonPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Hidden with no panel showing means the user dismissed the keyboard, so the input row
     * collapses. Hidden with the panel showing means the panel took the keyboard's place, so the
     * keyboard icon is shown. Shown with a new height stores that height and resizes the panel.
     */
    public void onKeyboardChanged(boolean isKeyBoardShow, final int keyboardHeight) {
        keyboardShown = isKeyBoardShow;
        if (!isKeyBoardShow) {
            if (!isEmoticonShowing()) {
                setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                showEmoticonLayout();
            } else {
                keyboardShown = false;
                emotionButton.setImageResource(R.drawable.fx_ic_mobile_live_room_input_keybaord);
            }
        } else {
            if (this.keyboardHeight != keyboardHeight) {
                // Written only when the height changes; apply() saves asynchronously.
                preferences.edit().putInt("com.zaltatro.fanxing.keyboard_height", keyboardHeight).apply();
                this.keyboardHeight = keyboardHeight;
                updatePanelHeight();
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the panel open closes the panel and consumes the key; otherwise false lets the
        // caller handle back.
        if (keyCode == KeyEvent.KEYCODE_BACK && isEmoticonShowing()) {
            setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            hideEmoticonPanel();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fx_id_mobile_live_room_input_click) {
            // Input opens only in start mode or when room info is present; a user who is not
            // logged in gets the login dialog instead.
            if (isStart || !LiveRoomState.isRoomInfoMissing()) {
                if (!GlobalUser.isLogin()) {
                    showLoginDialog();
                } else {
                    showInputLayout();
                    // The input row is made visible before the keyboard is requested, so the
                    // focused edit text is on screen.
                    setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    showKeyboard();
                }
            }
        } else if (id == R.id.fx_id_mobile_live_room_input_edit) {
            // 表情面板显示时点击输入框，切换回软键盘状态
            if (isEmoticonShowing() && !emotionMode) {
                emotionMode = true;
                keyboardShown = true;
                emotionButton.setImageResource(R.drawable.fx_ic_mobile_live_room_input_emotion);
            }
        } else {
            // Throttles only send, gift and the toggle; a throttled click is dropped silently.
            if (!ClickThrottle.tryAcquire()) {
                return;
            }
            if (id == R.id.fx_id_mobile_live_room_input_send) {
                sendChatMessage();
            } else if (id == R.id.fx_id_mobile_live_room_gift_btn) {
                // The gift button just sends message 400; this class does nothing else with it.
                sendMessage(createMessage(400));
            } else if (id == R.id.fx_id_mobile_live_room_input_emotion) {
                if (emotionMode) {
                    emotionMode = false;
                    emotionButton.setImageResource(R.drawable.fx_ic_mobile_live_room_input_keybaord);
                    // Opening the panel switches to pan mode before hiding the keyboard, then
                    // shows the panel and raises the shadow by keyboardHeight.
                    setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    hideKeyboard();
                    emoticonPanel.setVisibility(View.VISIBLE);
                    setBottomMargin(keyboardHeight);
                    activity.setEmoticonPanelHidden(false);
                } else {
                    // Returning to the keyboard does not change the panel's visibility here; the
                    // activity is told the panel is hidden.
                    emotionMode = true;
                    emotionButton.setImageResource(R.drawable.fx_ic_mobile_live_room_input_emotion);
                    setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    showKeyboard();
                    activity.setEmoticonPanelHidden(true);
                }
            }
        }
    }

    private void sendChatMessage() {
        // Trimmed text goes to the validator. On failure the reason is toasted if there is one,
        // and the text stays in the box.
        String msg = inputEdit.getText().toString().trim();
        //校验聊天内容
        Pair2<Boolean, String> result = ChatInputValidator.validateChatMessage(hostActivity, false, msg, "ALL");
        if (!result.getFirst()) {
            String errorMsg = result.getSecond();
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtils.showToast(hostActivity, errorMsg);
            }
            return;
        }
        String nickName = GlobalUser.getUserInfo().nickName;
        int richLevel = GlobalUser.getUserInfo().richLevel;
        ChatMessageEvent event = new ChatMessageEvent(nickName, richLevel, msg);
        // Message 20 carries the sender's nickname, rich level and text, and is handed straight to
        // the bridge before the input is cleared.
        Message message = createMessage(20, event);
        getBridge().handleMessage(message);
        resetInput();
    }

    /**
     * Clears the text, closes the panel and keyboard, and drops focus; if the host then reports
     * the keyboard hidden, onKeyboardChanged collapses the input row.
     */
    private void resetInput() {
        inputEdit.setText("");
        if (isEmoticonShowing()) {
            hideEmoticonPanel();
        }
        if (keyboardShown) {
            hideKeyboard();
        }
        inputEdit.clearFocus();
    }

    /**
     * A touch-down above the bottom layout's top edge, with the panel or keyboard up, dismisses
     * both and consumes the touch. Example: with the layout top at y=1500, a touch at rawY 900
     * dismisses input, while one at 1600 passes through.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean consumed = false;
            if (bottomLayout != null) {
                int[] location = new int[2];
                bottomLayout.getLocationInWindow(location);
                boolean overlayed = event.getRawY() >= location[1];
                if (!overlayed && event.getAction() == MotionEvent.ACTION_DOWN
                        && (isEmoticonShowing() || keyboardShown)) {
                    if (isEmoticonShowing()) {
                        hideEmoticonPanel();
                    }
                    if (keyboardShown) {
                        hideKeyboard();
                    }
                    inputEdit.clearFocus();
                    consumed = true;
                }
            }
            return consumed;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        TouchHelperDelegate touchHelper = getBridge().getTouchHelper();
        if (touchHelper != null) {
            touchHelper.removeTouchListener(touchListener);
        }
    }

    /**
     * Carries its target view, so the single shared end listener knows which layout to set GONE.
     */
    private static class BindableAlphaAnimation extends AlphaAnimation {

        private View bindView;

        public BindableAlphaAnimation(float fromAlpha, float toAlpha) {
            super(fromAlpha, toAlpha);
        }

        public void setBindView(View bindView) {
            this.bindView = bindView;
        }

        public View getBindView() {
            return bindView;
        }
    }
}
