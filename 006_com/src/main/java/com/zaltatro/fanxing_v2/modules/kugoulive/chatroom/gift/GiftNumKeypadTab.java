/*
 * Lets the user type a custom gift count on an on-screen digit pad, holding the digits in a
 * StringBuilder that is mirrored into the input text. createView inflates and caches the layout
 * once, and bindViews routes every key to this class's onClick, which dispatches by view id to
 * append, backspace, cancel or confirm. Confirm parses the digits and, for a count above zero,
 * posts a tab-removal event carrying the count under "gift_num", then clears the input. Cancel
 * clears the input and posts a different removal event with no bundle.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.gift;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.widget.ClickGuard;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveGiftTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveGiftTabExceptRootTabEvent;

import de.greenrobot.event.EventBus;
import com.zaltatro.fanxing.R;

public class GiftNumKeypadTab extends BaseGiftTab implements View.OnClickListener{
    private Context context;
    private LayoutInflater inflater;
    private View contentView;
    private TextView digit1Text;
    private TextView digit2Text;
    private TextView digit3Text;
    private TextView digit4Text;
    private TextView digit5Text;
    private TextView digit6Text;
    private TextView digit7Text;
    private TextView digit8Text;
    private TextView digit9Text;
    private TextView digit0Text;
    private TextView cancelText;
    private TextView backspaceText;
    private Button confirmButton;
    private TextView inputText;
    /**
     * Created on the first digit press, so it is null until then; every method that reads it
     * checks for null first.
     */
    private StringBuilder inputBuffer;

    public GiftNumKeypadTab(Context context) {
        // 4 is the same number GiftNumGridTab sends in its AddGiftTabEvent when its -2 cell is
        // tapped.
        super(context,4);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View createView() {
        // Views are looked up once and kept, so each key keeps its listener across showings.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fx_kugoulive_chatroom_vertical_custom_gift_num_tab,null);
            digit1Text = (TextView) contentView.findViewById(R.id.digit_1);
            digit2Text = (TextView) contentView.findViewById(R.id.digit_2);
            digit3Text = (TextView) contentView.findViewById(R.id.digit_3);
            digit4Text = (TextView) contentView.findViewById(R.id.digit_4);
            digit5Text = (TextView) contentView.findViewById(R.id.digit_5);
            digit6Text = (TextView) contentView.findViewById(R.id.digit_6);
            digit7Text = (TextView) contentView.findViewById(R.id.digit_7);
            digit8Text = (TextView) contentView.findViewById(R.id.digit_8);
            digit9Text = (TextView) contentView.findViewById(R.id.digit_9);
            digit0Text = (TextView) contentView.findViewById(R.id.digit_0);
            cancelText = (TextView) contentView.findViewById(R.id.cancel);
            backspaceText = (TextView) contentView.findViewById(R.id.backspace);
            confirmButton = (Button) contentView.findViewById(R.id.confirm_btn);
            inputText = (TextView) contentView.findViewById(R.id.input);
        }
        return contentView;
    }

    @Override
    public void bindViews(View view) {
        // All thirteen keys share one listener, this object, and onClick tells them apart by view
        // id.
        digit1Text.setOnClickListener(this);
        digit2Text.setOnClickListener(this);
        digit3Text.setOnClickListener(this);
        digit4Text.setOnClickListener(this);
        digit5Text.setOnClickListener(this);
        digit6Text.setOnClickListener(this);
        digit7Text.setOnClickListener(this);
        digit8Text.setOnClickListener(this);
        digit9Text.setOnClickListener(this);
        digit0Text.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        backspaceText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void deleteLastDigit() {
        // Backspace on an empty buffer, or on one not yet created, does nothing.
        if (inputBuffer != null && inputBuffer.length() > 0) {
            inputBuffer.deleteCharAt(inputBuffer.length() - 1);
            inputText.setText(inputBuffer.toString());
        }
    }

    @Override
    public void applyData(Bundle data) {
        // Nothing beyond the base class is done with the data; any digits still in the buffer stay
        // shown.
        super.applyData(data);
    }

    @Override
    public void onClick(View v) {
        // Presses the guard rejects are dropped, digits included.
        if(!ClickGuard.isClickAllowed())
            return;

        int id = v.getId();
        // Each bound key has a branch here; any other id falls through with no effect.
        if (id == R.id.digit_0) {
            appendDigit(0);
        } else if (id == R.id.digit_1) {
            appendDigit(1);
        } else if (id == R.id.digit_2) {
            appendDigit(2);
        } else if (id == R.id.digit_3) {
            appendDigit(3);
        } else if (id == R.id.digit_4) {
            appendDigit(4);
        } else if (id == R.id.digit_5) {
            appendDigit(5);
        } else if (id == R.id.digit_6) {
            appendDigit(6);
        } else if (id == R.id.digit_7) {
            appendDigit(7);
        } else if (id == R.id.digit_8) {
            appendDigit(8);
        } else if (id == R.id.digit_9) {
            appendDigit(9);
        } else if (id == R.id.cancel) {
            closeWithCancel();
        } else if (id == R.id.backspace) {
            deleteLastDigit();
        } else if (id == R.id.confirm_btn) {
            sendGift();
        }
    }

    private void sendGift() {
        // Confirm with nothing typed does nothing, not even a toast.
        if (inputBuffer != null && inputBuffer.length() > 0) {
            int num = 0;
            try {
                // At most nine digits reach here, and 999999999 fits in an int, so parsing cannot
                // overflow. If parsing did throw, num would stay 0.
                num = Integer.valueOf(inputBuffer.toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Leading zeros parse away: "000" gives 0 and is refused with a toast, while "007"
            // sends 7.
            if (num <= 0) {
                ToastUtils.show(context, "送礼数量不能为0哦");
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("gift_num", num);
                // This is a different removal event from the one cancel posts, and it carries the
                // count in its bundle.
                EventBus.getDefault().post(new RemoveGiftTabExceptRootTabEvent(true, bundle));
                // Cleared after posting so the pad starts empty the next time it shows.
                clearInput();
            }
        }
    }

    private void appendDigit(int digit) {
        if (inputBuffer == null) {
            inputBuffer = new StringBuilder();
        }
        // Input is capped at nine digits and further presses are ignored, which keeps the value
        // within int range.
        if (inputBuffer.length() < 9) {
            inputBuffer.append(digit);
            inputText.setText(inputBuffer.toString());
        }
    }

    private void closeWithCancel() {
        // Typed digits are discarded before the tab is closed, so a later opening starts empty.
        clearInput();
        EventBus.getDefault().post(new RemoveGiftTabEvent(0, true, null));
    }

    private void clearInput() {
        if (inputBuffer != null) {
            inputBuffer.delete(0, inputBuffer.length());
        }
        // Runs even when the buffer was never created, so the display is blanked either way.
        inputText.setText("");
    }
}
