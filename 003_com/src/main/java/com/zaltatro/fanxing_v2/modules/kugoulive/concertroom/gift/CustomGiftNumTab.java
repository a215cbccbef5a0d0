/*
 * A numeric keypad panel lets the user type a custom gift count of up to nine digits and sends it
 * out over EventBus. getContentView inflates the layout once and caches every key view, and
 * onViewAttached then wires those keys to onClick, so it must run after getContentView. onClick
 * routes digits into numberBuffer, which inputView mirrors. Confirm posts
 * RemoveGiftTabExceptRootTabEvent with a positive count under "gift_num" and clears the input,
 * while cancel clears it and posts RemoveGiftTabEvent.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.gift;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.widget.ClickThrottle;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveGiftTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveGiftTabExceptRootTabEvent;

import de.greenrobot.event.EventBus;

public class CustomGiftNumTab extends BasePanel implements View.OnClickListener {
    private LayoutInflater inflater;
    private Context context;

    private View rootView;

    private TextView digit1;
    private TextView digit2;
    private TextView digit3;
    private TextView digit4;
    private TextView digit5;
    private TextView digit6;
    private TextView digit7;
    private TextView digit8;
    private TextView digit9;
    private TextView digit0;

    private TextView cancelView;
    private TextView backspaceView;
    private Button confirmButton;

    private TextView inputView;

    /**
     * Digits typed so far, created lazily on the first digit; it stays null until then, so every
     * reader checks for null first.
     */
    private StringBuilder numberBuffer;

    public CustomGiftNumTab(Context context) {
        super(context, 5);
        this.context = context;
        inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    @Override
    public View getContentView() {
        // Inflates only on the first call and returns the cached view afterwards, so the key
        // fields are set once and reused.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fx_kugoulive_chatroom_land_custom_gift_num_tab, null);

            digit1 = (TextView)rootView.findViewById(R.id.digit_1);
            digit2 = (TextView)rootView.findViewById(R.id.digit_2);
            digit3 = (TextView)rootView.findViewById(R.id.digit_3);
            digit4 = (TextView)rootView.findViewById(R.id.digit_4);
            digit5 = (TextView)rootView.findViewById(R.id.digit_5);
            digit6 = (TextView)rootView.findViewById(R.id.digit_6);
            digit7 = (TextView)rootView.findViewById(R.id.digit_7);
            digit8 = (TextView)rootView.findViewById(R.id.digit_8);
            digit9 = (TextView)rootView.findViewById(R.id.digit_9);
            digit0 = (TextView)rootView.findViewById(R.id.digit_0);
            cancelView = (TextView)rootView.findViewById(R.id.cancel);
            backspaceView = (TextView)rootView.findViewById(R.id.backspace);
            confirmButton = (Button)rootView.findViewById(R.id.confirm_btn);

            inputView = (TextView)rootView.findViewById(R.id.input);
        }
        return rootView;
    }

    @Override
    public void onViewAttached(View contentView) {
        // Every key shares this one listener; onClick tells them apart by view id.
        digit1.setOnClickListener(this);
        digit2.setOnClickListener(this);
        digit3.setOnClickListener(this);
        digit4.setOnClickListener(this);
        digit5.setOnClickListener(this);
        digit6.setOnClickListener(this);
        digit7.setOnClickListener(this);
        digit8.setOnClickListener(this);
        digit9.setOnClickListener(this);
        digit0.setOnClickListener(this);

        cancelView.setOnClickListener(this);
        backspaceView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public Animation getShowAnimation() {
        // The animation object is loaded once and kept, but its duration and start offset are set
        // again on every call.
        if(showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(context, R.anim.fx_show_from_right);
        }
        showAnimation.setDuration(300);
        showAnimation.setStartOffset(80);
        return showAnimation;
    }

    @Override
    public Animation getHideAnimation() {
        if(hideAnimation == null) {
            hideAnimation = AnimationUtils.loadAnimation(context, R.anim.fx_hide_to_right);
        }
        hideAnimation.setDuration(300);
        return hideAnimation;
    }

    /**
     * 删除最后一个数字
     */
    private void deleteLastDigit() {
        // Does nothing on an empty or never-created buffer, so pressing backspace with no input is
        // harmless.
        if(numberBuffer != null && numberBuffer.length() > 0) {
            numberBuffer.deleteCharAt(numberBuffer.length() - 1);
            inputView.setText(numberBuffer.toString());
        }
    }

    @Override
    public void onCreateState(Bundle extra) {
        super.onCreateState(extra);
    }

    @Override
    public void onClick(View v) {
        // Clicks that the throttle rejects are dropped entirely, so a quick double tap adds only
        // one digit.
        if(ClickThrottle.tryAcquire300ms()) {
            int viewId = v.getId();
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
            } else if (viewId == R.id.cancel) {
                cancelGift();
            } else if (viewId == R.id.backspace) {
                deleteLastDigit();
            } else if (viewId == R.id.confirm_btn) {
                confirmGiftNum();
            }
        }
    }

    /**
     * 确定
     */
    private void confirmGiftNum() {
        // Confirm with nothing typed does nothing and shows no toast.
        if(numberBuffer != null && numberBuffer.length() > 0) {
            int num = 0;
            // Leading zeros parse away, so "007" gives 7, while "000" gives 0 and triggers the
            // toast below.
            try {
                 num = Integer.valueOf(numberBuffer.toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Only a count of at least 1 is sent. Zero, or a parse failure that leaves num at 0,
            // shows the toast and keeps the input.
            if(num <= 0) {
                ToastUtils.showToast(context , "送礼数量不能为0哦");
            } else {
                Bundle extra = new Bundle();
                extra.putInt("gift_num", num);
                EventBus.getDefault().post(new RemoveGiftTabExceptRootTabEvent(true, extra));
                // Cleared after posting, so the next time the panel is shown it starts empty.
                clearInput();
            }
        }
    }

    /**
     * 追加数字
     */
    private void appendDigit(int number) {
        if(numberBuffer == null) {
            numberBuffer = new StringBuilder();
        }
        // The nine-digit cap keeps the largest entry, 999999999, below Integer.MAX_VALUE
        // (2147483647), so parsing in confirmGiftNum cannot overflow. A tenth digit is silently
        // ignored.
        if(numberBuffer.length() < 9) {
            numberBuffer.append(number);
            inputView.setText(numberBuffer.toString());
        }
    }

    /**
     * 取消送礼
     */
    private void cancelGift() {
        clearInput();
        EventBus.getDefault().post(new RemoveGiftTabEvent(0, true, null));
    }

    /**
     * 清空数据
     */
    private void clearInput() {
        // Empties the buffer in place rather than dropping it, and always blanks inputView even
        // when no digit was ever typed.
        if(numberBuffer != null) {
            numberBuffer.delete(0, numberBuffer.length());
        }
        inputView.setText("");
    }
}
