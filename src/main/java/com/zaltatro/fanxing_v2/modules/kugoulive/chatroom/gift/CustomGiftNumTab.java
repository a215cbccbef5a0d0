/*
 * Shows a numeric keypad panel for typing a custom gift count. getContentView inflates the layout
 * once and caches the key views, and onViewAttached then makes this object the click listener for
 * all of them, so it must run after getContentView. Each click that passes a 300 ms throttle
 * either appends a digit, deletes one, clears and closes the panel, or confirms. Typed digits live
 * in inputBuffer, which is created on the first digit and copied into inputText after each change.
 * A confirmed positive count is posted on the EventBus in a bundle under "gift_num".
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.gift;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.widget.ClickThrottle;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveGiftTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveGiftTabExceptRootTabEvent;

import de.greenrobot.event.EventBus;

/**
 * 浮层-自定义数字输入
 */
public class CustomGiftNumTab extends BaseGiftPanel implements View.OnClickListener {

    //rootView
    private View rootView;

    //数字输入的textview
    private TextView inputText;

    //按钮
    private TextView digit0View, digit1View, digit2View, digit3View, digit4View, digit5View, digit6View, digit7View,
            digit8View, digit9View, cancelView, backspaceView;
    private Button confirmButton;

    //数字缓存
    private StringBuilder inputBuffer;
    /**
     * Kept for loading the animations and for showing the zero-count toast.
     */
    private Context context3;
    private LayoutInflater inflater;

    public CustomGiftNumTab(Context context) {
        super(context, 5);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }

        context3 = context;
        // Used later in getContentView, which inflates the keypad only on its first call.
        inflater = (LayoutInflater) context3.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getContentView() {
        // Inflation and view lookup happen only on the first call, and later calls return the same
        // root, so the cached key fields stay valid for onViewAttached and onClick.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fx_kugoulive_chatroom_land_custom_gift_num_tab, null);

            digit1View = (TextView) rootView.findViewById(R.id.digit_1);
            digit2View = (TextView) rootView.findViewById(R.id.digit_2);
            digit3View = (TextView) rootView.findViewById(R.id.digit_3);
            digit4View = (TextView) rootView.findViewById(R.id.digit_4);
            digit5View = (TextView) rootView.findViewById(R.id.digit_5);
            digit6View = (TextView) rootView.findViewById(R.id.digit_6);
            digit7View = (TextView) rootView.findViewById(R.id.digit_7);
            digit8View = (TextView) rootView.findViewById(R.id.digit_8);
            digit9View = (TextView) rootView.findViewById(R.id.digit_9);
            digit0View = (TextView) rootView.findViewById(R.id.digit_0);
            cancelView = (TextView) rootView.findViewById(R.id.cancel);
            backspaceView = (TextView) rootView.findViewById(R.id.backspace);
            confirmButton = (Button) rootView.findViewById(R.id.confirm_btn);

            inputText = (TextView) rootView.findViewById(R.id.input);
        }
        return rootView;
    }

    @Override
    public void onViewAttached(View root) {
        // Every key, including cancel, backspace and confirm, goes to this object's onClick, which
        // dispatches by view id; if getContentView has not run yet these fields are still null.
        digit1View.setOnClickListener(this);
        digit2View.setOnClickListener(this);
        digit3View.setOnClickListener(this);
        digit4View.setOnClickListener(this);
        digit5View.setOnClickListener(this);
        digit6View.setOnClickListener(this);
        digit7View.setOnClickListener(this);
        digit8View.setOnClickListener(this);
        digit9View.setOnClickListener(this);
        digit0View.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        backspaceView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

    }

    @Override
    public Animation getShowAnimation() {
        // The animation is loaded once and reused, but its timing is set again on every call,
        // giving a 300 ms slide-in that starts 80 ms late.
        if (showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(context3, R.anim.fx_show_from_right);
        }
        showAnimation.setDuration(300);
        showAnimation.setStartOffset(80);
        return showAnimation;
    }

    @Override
    public Animation getHideAnimation() {
        // The hide animation uses the same 300 ms duration, and no start offset is set here.
        if (hideAnimation == null) {
            hideAnimation = AnimationUtils.loadAnimation(context3, R.anim.fx_hide_to_right);
        }
        hideAnimation.setDuration(300);
        return hideAnimation;
    }

    //数字键盘删除键
    private void deleteLastDigit() {
        // Does nothing when no digit has been typed, since the buffer is then null or empty;
        // otherwise it drops the last character and refreshes the display.
        if (inputBuffer != null && inputBuffer.length() > 0) {
            inputBuffer.deleteCharAt(inputBuffer.length() - 1);
            inputText.setText(inputBuffer.toString());
        }
    }

    /**
     * 页面恢复调用
     */
    @Override
    public void restoreData(Bundle params) {
        // Adds nothing to the base behaviour; inputBuffer and the displayed text are left as they
        // were.
        super.restoreData(params);
    }

    @Override
    public void onClick(View v) {
        // When the throttle refuses, the whole click is ignored, so rapid repeated taps, even on
        // the same digit, can be lost.
        if (ClickThrottle.tryAcquire300ms()) {
            int viewId = v.getId();

            //数字键盘已经点击事件
            if (viewId == R.id.digit_0) {
                appendDigit(0);

            } else if (viewId == R.id.digit_1) {
                appendDigit(1);

            } else if (viewId == R.id.digit_2) {
                appendDigit(2);

            } else if (viewId == R.id.digit_3) {
                appendDigit(3);

            } else if (viewId == R.id.digit_4) {
                appendDigit(4);

            } else if (viewId == R.id.digit_5) {
                appendDigit(5);

            } else if (viewId == R.id.digit_6) {
                appendDigit(6);

            } else if (viewId == R.id.digit_7) {
                appendDigit(7);

            } else if (viewId == R.id.digit_8) {
                appendDigit(8);

            } else if (viewId == R.id.digit_9) {
                appendDigit(9);

                // 取消
            } else if (viewId == R.id.cancel) {
                cancelInput();

                //删除最后一个数字
            } else if (viewId == R.id.backspace) {
                deleteLastDigit();

                //确定按钮
            } else if (viewId == R.id.confirm_btn) {
                confirmGiftNum();

            }
        }
    }

    /**
     * 点击确定按钮
     */
    private void confirmGiftNum() {
        // An empty or never-created buffer makes confirm do nothing, with no toast.
        if (inputBuffer != null && inputBuffer.length() > 0) {
            int customNum = 0;
            try {
                // The nine-digit cap in appendDigit keeps the text at most 999999999, below
                // Integer.MAX_VALUE, so typed input parses; leading zeros are accepted, e.g. "007"
                // gives 7. If parsing fails, customNum stays 0 and the toast branch is taken.
                customNum = Integer.valueOf(inputBuffer.toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Also catches input made only of zeros, e.g. "000" parses to 0.
            if (customNum <= 0) {
                ToastUtils.showToast(context3, "送礼数量不能为0哦");
            } else {

                /**
                 * 通过事件传递自定义数量，并关闭除根tab以外的浮层
                 */
                Bundle params = new Bundle();
                params.putLong("gift_num", customNum);
                EventBus.getDefault().post(new RemoveGiftTabExceptRootTabEvent(true, params));

                // Clearing after the post leaves the keypad empty the next time this panel is
                // shown.
                clearInput();
            }
        }
    }

    /**
     * 数字面板输入数字
     */
    private void appendDigit(int digit) {
        if (inputBuffer == null) {
            inputBuffer = new StringBuilder();
        }
        // Digits beyond the ninth are ignored; e.g. with "123456789" typed, pressing 5 changes
        // nothing.
        if (inputBuffer.length() < 9) {
            inputBuffer.append(digit);
            inputText.setText(inputBuffer.toString());
        }
    }

    /**
     * 取消
     */
    private void cancelInput() {
        clearInput();
        // Unlike confirm, cancel posts a RemoveGiftTabEvent with a null bundle, so no count is
        // passed on.
        EventBus.getDefault().post(new RemoveGiftTabEvent(0, true, null));
    }

    /**
     * 清除输入
     */
    private void clearInput() {
        if (inputBuffer != null) {
            inputBuffer.delete(0, inputBuffer.length());
        }
        // The display is reset even when the buffer was never created.
        inputText.setText("");
    }
}
