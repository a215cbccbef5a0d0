/*
 * Runs the chat input bar of the live room overlay. It swaps a default bottom bar for an input
 * layout, switches between the soft keyboard and an emoticon panel sized to the last measured
 * keyboard height, and hands validated chat text to the viewer host. Two flags are shared by click
 * handlers, keyboard callbacks and the outside-touch listener: emoticonMode, which says the
 * emotion button will open the panel, and inputFocused, which says the keyboard is treated as up.
 * setContentView must run first, because every view field is looked up there.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mobilelive.model.NamedCount;
import com.zaltatro.fanxing.mobilelive.util.Pair2;
import com.zaltatro.fanxing.mobilelive.viewer.state.ChatMessageValidator;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomState;
import com.zaltatro.fanxing.mobilelive.widget.InterceptKeyPreImeEditText;
import com.zaltatro.fanxing.mobilelive.widget.anim.SimpleAnimationListener;
import com.zaltatro.fanxing.mobilelive.widget.emoticon.EmoticonPanel;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.widget.ClickThrottle;

/**
 * 观众层聊天输入窗口
 */
public class ChatInputController extends ViewerOverlay implements View.OnClickListener {
    private SharedPreferences sharedPrefs;
    private InputMethodManager inputMethodManager;
    /**
     * Set from the constructor's zhubo argument. When true, layouts swap without animation, the
     * room-info check on tap is skipped and no numbered messages are forwarded on layout switches.
     */
    private boolean isViewerOnly;

    private View bottomLayout;
    private View bottomShadow;
    private View defaultBottomLayout;
    private View inputLayout;
    private View inputClickArea;
    private Button sendButton;
    private ImageButton emotionButton;
    private EmoticonPanel emoticonPanel;
    private InterceptKeyPreImeEditText inputEdit;

    private HideAnimation hideAnimation;
    private AlphaAnimation fadeInAnimation;
    private TranslateAnimation slideInAnimation;
    private AnimatorSet showAnimatorSet;

    BaseMobileLiveRoomActivity roomActivity;
    /**
     * Panel heights at or below this pixel value are ignored by applyKeyboardHeight.
     */
    private final int minKeyboardHeight;

    /**
     * True means the emotion button shows the emoticon icon and its next tap opens the panel;
     * false means it shows the keyboard icon and its next tap returns to the keyboard.
     */
    private boolean emoticonMode = true;
    private boolean inputFocused = false;

    /**
     * Last keyboard height in pixels, restored from preferences. It stays 0 until a keyboard has
     * been measured.
     */
    private int keyboardHeight = 0;

    private Runnable hideInputTask;
    public ChatInputController(BaseMobileLiveRoomActivity mActivity, boolean zhubo) {
        super(mActivity);
        this.roomActivity = mActivity;
        this.isViewerOnly = zhubo;
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
        inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // For example, on a screen with density 3 this is 750 px.
        minKeyboardHeight = DensityUtil.dipToPx(mActivity, 250f);
        keyboardHeight = sharedPrefs.getInt("com.zaltatro.fanxing.keyboard_height", 0);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        cancelViewAnimations(contentView);
        // Runs after the views are bound, so a height restored in the constructor can size the
        // panel straight away.
        applyKeyboardHeight();
    }

    public void resetViewAnimation() {
        // Does nothing before setContentView has supplied the content view.
        if (contentView != null) {
            View view = contentView.findViewById(R.id.bottom_layout);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The panel can still be visible on resume while the flag says the keyboard is active, so
        // the flag and icon are brought back into line with the visible panel.
        if (isEmoticonPanelShowing() && emoticonMode) {
            emoticonMode = false;
            emotionButton.setImageResource(R.drawable.fx_ic_mobile_live_room_input_keybaord);
        }
    }

    /**
     * Despite its name, this binds every view field, registers the listeners and builds the two
     * shared view animations.
     */
    private void cancelViewAnimations(View contentView) {
        bottomLayout = contentView.findViewById(R.id.bottom_layout);
        bottomShadow = contentView.findViewById(R.id.bottom_shadow);

        TouchDispatchOverlay touchHelper = getViewerHost().getTouchHelperDelegate();
        if (touchHelper != null) {
            // 点击底部布局以外区域时收起表情面板和键盘
            touchHelper.addTouchListener(touchListener);
        }

        defaultBottomLayout = contentView.findViewById(R.id.fx_id_mobile_live_room_bottom_default_layout);

        inputLayout = contentView.findViewById(R.id.fx_id_mobile_live_room_input_layout);

        inputClickArea = contentView.findViewById(R.id.fx_id_mobile_live_room_input_click);
        inputEdit = (InterceptKeyPreImeEditText) contentView.findViewById(R.id.fx_id_mobile_live_room_input_edit);
        inputEdit.setOnKeyPreImeListener(new InterceptKeyPreImeEditText.OnKeyPreImeListener() {
            @Override
            public boolean onKeyPreIme(int keyCode, KeyEvent event) {
                // 如果点击了返回键等
                if (isEmoticonPanelShowing() && inputFocused) {
                    hideEmoticonPanel();
                }
                // Returning false lets the edit text handle the key as usual after the panel is
                // closed.
                return false;
            }
        });

        inputClickArea.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        emotionButton = (ImageButton) contentView.findViewById(R.id.fx_id_mobile_live_room_input_emotion);
        emotionButton.setOnClickListener(this);
        sendButton = (Button) contentView.findViewById(R.id.fx_id_mobile_live_room_input_send);
        sendButton.setOnClickListener(this);

        emoticonPanel = (EmoticonPanel) contentView.findViewById(R.id.fx_id_mobile_live_room_input_emoticon);
        emoticonPanel.bindEditText(inputEdit, false);

        // One alpha 1 to 0 animation is shared by both layout switches, and its target view is set
        // before each start. When it ends, the end listener sets whichever view is the current
        // target to GONE.
        hideAnimation = new HideAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(500);
        hideAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                View targetView = hideAnimation.getTargetView();
                if (targetView != null) {
                    targetView.setVisibility(View.GONE);
                }
            }
        });

        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(500);
    }

    public boolean onBackKey(int keyCode, KeyEvent event) {
        // Back is consumed only while the panel is open; otherwise the caller handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && isEmoticonPanelShowing()) {
            // Switches back to resize mode before the panel closes.
            setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            hideEmoticonPanel();
            return true;
        }
        return false;
    }

    /**
     * 键盘显示状态变化的回调，height 为键盘高度
     */
    public void onKeyboardStateChanged(boolean visible, int height) {
        this.inputFocused = visible;
        if (!visible) {
            // 如果正在显示表情面板
            if (isEmoticonPanelShowing()) {
                // 表情面板显示时只切换按钮图标
                this.inputFocused = false;
                emotionButton.setImageResource(R.drawable.fx_ic_mobile_live_room_input_keybaord);
            } else {
                setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // With neither keyboard nor panel showing, the bar collapses back to the default
                // bottom layout.
                switchToDefaultBottom();
            }

        } else {
            // A new height is saved for later sessions and resizes the panel. For example, a first
            // report of 900 px replaces the stored 0 and makes the panel 900 px tall when that
            // exceeds minKeyboardHeight.
            if (keyboardHeight != height) {
                sharedPrefs.edit().putInt("com.zaltatro.fanxing.keyboard_height", height).apply();
                keyboardHeight = height;
                applyKeyboardHeight();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fx_id_mobile_live_room_input_click) {
            UmsReporter.onEvent(activity, "fx_click_mobileroom_chatbtn");
// 如果是观众发送聊天，判断当前房间信息是否获取
            // 房间信息没有获取不允许聊天
            if (!isViewerOnly && RoomState.isRoomInfoEmpty()) {
                forwardMessage(obtainMessage(1200));
            } else if (!GlobalUser.isLogin()) {
                gotoLogin();
            } else {
                showInputLayout();
                setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                requestInputFocus();
            }
        } else if (id == R.id.fx_id_mobile_live_room_input_edit) {
            // Tapping the field while the panel is up and the flag is false marks the keyboard as
            // active again and restores the emoticon icon.
            if (isEmoticonPanelShowing() && !emoticonMode) {
                this.emoticonMode = true;
                this.inputFocused = true;
                emotionButton.setImageResource(R.drawable.fx_ic_mobile_live_room_input_emotion);
            }
        } else if (ClickThrottle.tryAcquire()) {
            if (id == R.id.fx_id_mobile_live_room_input_send) {
                sendChatMessage();
            } else if (id == R.id.fx_id_mobile_live_room_input_emotion) {
                if (emoticonMode) {
                    this.emoticonMode = false;
                    emotionButton.setImageResource(R.drawable.fx_ic_mobile_live_room_input_keybaord);
                    // Pan mode is set before the keyboard is hidden and the panel shown in its
                    // place.
                    setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    // 隐藏键盘
                    hideKeyboard();
                    emoticonPanel.setVisibility(View.VISIBLE);
                    // Lifts the bottom shadow by the panel's height so it sits above the panel.
                    setBottomMargin(keyboardHeight);
                    // Sliding stays disabled while the panel is open and is re-enabled when it
                    // closes.
                    roomActivity.setSlidingEnabled(false);
                } else {
                    this.emoticonMode = true;
                    emotionButton.setImageResource(R.drawable.fx_ic_mobile_live_room_input_emotion);
                    setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    // This path brings the keyboard back but does not hide the panel itself.
                    requestInputFocus();
                    roomActivity.setSlidingEnabled(true);
                }
            }
        }
    }

    private void sendChatMessage() {
        String content = inputEdit.getText().toString().trim();
        String type = "ALL";// 发送消息类型
        // The validator returns a pass flag and a message. A failure with an empty message returns
        // without any toast.
        Pair2<Boolean, String> validateResult = ChatMessageValidator.validateChatMessage(activity, false, content, type);
        boolean pass = validateResult.getFirst();
        if (!pass) {
            String msg = validateResult.getSecond();
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showToast(activity, "聊天内容有误: " + msg);
            }
            return;
        }

        String nickname = GlobalUser.getUserInfo().nickName;
        int richLevel = GlobalUser.getUserInfo().richLevel;
        // The message carries the current user's nickname and richLevel with the trimmed text.
        NamedCount ct = new NamedCount(nickname, richLevel, content);

        // Handed to the host as message 20. The input is cleared only after a successful hand-off.
        getViewerHost().handleMessage(obtainMessage(20, ct));

        clearInput();
    }

    // 清空输入框 & 关闭键盘
    private void clearInput() {
        inputEdit.setText("");
        // 隐藏表情面板
        if (isEmoticonPanelShowing()) {
            hideEmoticonPanel();
        }
        // 隐藏键盘
        if (inputFocused) {
            // The keyboard is only hidden when it is tracked as up.
            hideKeyboard();
        }
        inputEdit.clearFocus();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Removes the listener that setContentView registered, so the host stops calling into this
        // controller.
        TouchDispatchOverlay touchHelper = getViewerHost().getTouchHelperDelegate();
        if (touchHelper != null) {
            touchHelper.removeTouchListener(touchListener);
        }
        if (slideInAnimation != null) {
            slideInAnimation.cancel();
        }
        if (hideAnimation != null) {
            hideAnimation.cancel();
        }
        if (fadeInAnimation != null) {
            fadeInAnimation.cancel();
        }
    }

    @Override
    public void fadeIn() {
        View view = getAnimatedView();
        if (view != null) {
            // The animator set is built once and reused. Its alpha keyframes 0, 1, 1 over 200 ms
            // reach full opacity at 100 ms and hold there.
            if (showAnimatorSet == null) {
                showAnimatorSet = new AnimatorSet();
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f, 1.0f);
                showAnimatorSet.setDuration(200L);
                showAnimatorSet.play(alphaAnimator);
            }
            showAnimatorSet.start();
        }

    }

    @Override
    protected View getAnimatedView() {
        return contentView;
    }

    // 切换到输入布局
    private void showInputLayout() {
        // Forwards messages 43, 2300, 603, 3000 and 604 with arg1 2, then cross-fades: the default
        // bar fades to GONE through hideAnimation while the input layout fades in.
        if (!isViewerOnly) {
            forwardMessage(obtainMessage(43));
            forwardMessage(obtainMessage(2300));
            forwardMessage(obtainMessage(603));
            forwardMessage(obtainMessage(3000));
            forwardMessage(obtainMessage(604, 2, 0));

            defaultBottomLayout.clearAnimation();
            hideAnimation.setTargetView(defaultBottomLayout);
            defaultBottomLayout.startAnimation(hideAnimation);

            inputLayout.clearAnimation();
            inputLayout.setVisibility(View.VISIBLE);
            inputLayout.startAnimation(fadeInAnimation);

            inputEdit.requestFocus();
        } else {
            // Viewer-only mode swaps the two layouts at once, with no messages and no animation.
            defaultBottomLayout.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
            inputEdit.requestFocus();
        }

    }

    // 切换到底部默认布局
    private void switchToDefaultBottom() {
        // Mirrors showInputLayout: it fades the input layout out, fades the default bar in, and
        // forwards 42, 2400, 3100 and 604 with arg1 1.
        if (!isViewerOnly) {
            inputLayout.clearAnimation();
            hideAnimation.setTargetView(inputLayout);
            inputLayout.startAnimation(hideAnimation);

            defaultBottomLayout.clearAnimation();
            defaultBottomLayout.setVisibility(View.VISIBLE);
            defaultBottomLayout.startAnimation(fadeInAnimation);

            forwardMessage(obtainMessage(42));
            forwardMessage(obtainMessage(2400));
            forwardMessage(obtainMessage(3100));
            forwardMessage(obtainMessage(604, 1, 0));
        } else {
            // The runnable is created once and posted to the view's queue, so the swap runs on a
            // later pass of the main looper rather than inside this keyboard callback.
            if (hideInputTask == null) {
                hideInputTask = new Runnable() {
                    @Override
                    public void run() {
                        inputLayout.setVisibility(View.GONE);
                        defaultBottomLayout.setVisibility(View.VISIBLE);
                    }
                };
            }
            inputLayout.post(hideInputTask);
        }
        emotionButton.setImageResource(R.drawable.fx_ic_mobile_live_room_input_emotion);
        // Every collapse resets the button to open the panel on its next tap.
        this.emoticonMode = true;
    }

    /**
     * Same messages and end state as switchToDefaultBottom, but it swaps the layouts immediately,
     * without animation or posting.
     */
    private void resetBottomLayout() {
        if (!isViewerOnly) {
            forwardMessage(obtainMessage(42));
            forwardMessage(obtainMessage(2400));
            forwardMessage(obtainMessage(3100));
            forwardMessage(obtainMessage(604, 1, 0));
        }

        inputLayout.setVisibility(View.GONE);
        defaultBottomLayout.setVisibility(View.VISIBLE);
        emotionButton.setImageResource(R.drawable.fx_ic_mobile_live_room_input_emotion);
        this.emoticonMode = true;
    }

    private void requestInputFocus() {
        // The flag is set before the keyboard is shown, so callbacks arriving in between already
        // see it as up.
        this.inputFocused = true;
        inputEdit.requestFocus();
        // 显示键盘
        DensityUtil.showSoftInput(activity, inputEdit);
    }

    private void hideKeyboard() {
        this.inputFocused = false;
        // Re-applies the stored height so the panel that replaces the keyboard matches it.
        applyKeyboardHeight();
        if (inputMethodManager.isActive()) {
            inputEdit.requestFocus();
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }

    private void setSoftInputMode2(int mode) {
        // Every call also adds SOFT_INPUT_STATE_ALWAYS_HIDDEN to the requested adjust mode.
        activity.getWindow().setSoftInputMode(mode | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void hideEmoticonPanel() {
        emoticonPanel.setVisibility(View.GONE);
        resetBottomLayout();
        setBottomMargin(0);
        roomActivity.setSlidingEnabled(true);
        // After the panel closes, forwards message 663 with arg1 0 and arg2 1.
        forwardMessage(obtainMessage(663, 0, 1));
    }

    private void applyKeyboardHeight() {
        // With the example minimum of 750 px, a stored 0 leaves the panel at its layout height,
        // while a stored 900 sets it to 900.
        if (emoticonPanel != null && keyboardHeight > minKeyboardHeight) {
            ViewGroup.LayoutParams layoutParams = emoticonPanel.getLayoutParams();
            layoutParams.height = keyboardHeight;
            emoticonPanel.setLayoutParams(layoutParams);
        }
    }

    private void setBottomMargin(int bottom) {
        if (bottomShadow != null) {
            // The cast requires the shadow's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomShadow.getLayoutParams();
            layoutParams.bottomMargin = bottom;
            bottomShadow.setLayoutParams(layoutParams);
        }
    }

    public boolean isEmoticonPanelShowing() {
        // Returns false before setContentView has bound the panel.
        return emoticonPanel != null && emoticonPanel.getVisibility() == View.VISIBLE;
    }

    // 点击底部布局以上区域时收起表情面板和键盘，并消费该触摸事件
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean consumed = false;
            if (bottomLayout != null) {
                int[] location = new int[2];
                bottomLayout.getLocationInWindow(location);

                // Compares the touch's raw Y with the bottom layout's top edge. For example, with
                // the top at 1600 a touch at 1200 counts as above it.
                boolean inBottom = (event.getRawY() >= location[1]);
                // 触摸点在底部布局以上的区域
                if (!inBottom && event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 若面板和键盘有一个显示时，拦截触摸事件
                    if (isEmoticonPanelShowing() || inputFocused) {
                        if (isEmoticonPanelShowing()) {
                            hideEmoticonPanel();
                        }
                        if (inputFocused) {
                            hideKeyboard();
                        }
                        inputEdit.clearFocus();
                        consumed = true;
                    }
                }
            }
            return consumed;
        }
    };

    /**
     * An alpha animation that also holds a view reference, so the shared end listener knows which
     * view to set to GONE.
     */
    private static class HideAnimation extends AlphaAnimation {

        private View targetView;

        public HideAnimation(float fromAlpha, float toAlpha) {
            super(fromAlpha, toAlpha);
        }

        public void setTargetView(View targetView) {
            this.targetView = targetView;
        }

        public View getTargetView() {
            return targetView;
        }

    }
}
