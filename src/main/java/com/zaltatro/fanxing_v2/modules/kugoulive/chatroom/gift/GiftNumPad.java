/*
 * Shows a numeric keypad on which the user types a gift count of at most nine digits. Typed digits
 * are built up in a StringBuilder and echoed to the input TextView. Confirm parses the buffer and
 * rejects zero with a toast. Otherwise it posts RemoveGiftTabExceptRootTabEvent with the count in
 * a Bundle and clears the input. Cancel clears the input and posts RemoveGiftTabEvent.
 * getContentView must run before onViewAttached, because it fills the view fields that the
 * listeners and handlers use.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.gift;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.widget.ClickThrottle;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveGiftTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveGiftTabExceptRootTabEvent;

import de.greenrobot.event.EventBus;

/**
 * 选择送礼个数的数字键盘
 * 
 */
public class GiftNumPad extends BaseGiftPanel implements View.OnClickListener{
    /**
     * Created on the first digit only, so it stays null until then; every method that reads it
     * checks for null first.
     */
    private StringBuilder inputBuffer;
    private View view;
    private TextView digit1View;
    private TextView digit2View;
    private TextView digit3View;
    private TextView digit4View;
    private TextView digit5View;
    private TextView digit6View;
    private TextView digit7View;
    private TextView digit8View;
    private TextView digit9View;
    private TextView digit0View;

    private TextView cancelView;
    private TextView backspaceView;
    private Button confirmButton;

    private TextView inputView;
    private Context context;

    private LayoutInflater inflater;

    /**
     * The context is kept for toasts, and the inflater is looked up once for getContentView.
     */
    public GiftNumPad(Context context){
        super(context, 5);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getContentView() {
        // Inflates the layout once and caches it with its child views; later calls return the same
        // instance.
        if(view == null){
            view = inflater.inflate(R.layout.fx_kugoulive_chatroom_vertical_custom_gift_num_tab, null);
            digit1View = (TextView) view.findViewById(R.id.digit_1);
            digit2View = (TextView)view.findViewById(R.id.digit_2);
            digit3View = (TextView)view.findViewById(R.id.digit_3);
            digit4View = (TextView)view.findViewById(R.id.digit_4);
            digit5View = (TextView)view.findViewById(R.id.digit_5);
            digit6View = (TextView)view.findViewById(R.id.digit_6);
            digit7View = (TextView)view.findViewById(R.id.digit_7);
            digit8View = (TextView)view.findViewById(R.id.digit_8);
            digit9View = (TextView)view.findViewById(R.id.digit_9);
            digit0View = (TextView)view.findViewById(R.id.digit_0);
            cancelView = (TextView) view.findViewById(R.id.cancel);
            backspaceView = (TextView)view.findViewById(R.id.backspace);
            confirmButton = (Button)view.findViewById(R.id.confirm_btn);
            inputView = (TextView)view.findViewById(R.id.input);
        }
        return view;
    }

    @Override
    public void onViewAttached(View contentView) {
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

    /**
     * Does nothing when the buffer is null or empty; otherwise "120" becomes "12".
     */
    private void deleteLastDigit(){
        if(inputBuffer != null && inputBuffer.length() > 0){
            inputBuffer.deleteCharAt(inputBuffer.length() - 1);
            inputView.setText(inputBuffer.toString());
        }
    }
    @Override
    public void restoreData(Bundle bundle) {
        super.restoreData(bundle);
    }

    @Override
    public void onClick(View view) {
        // The throttle check comes before the id dispatch, so quick repeat taps on any key,
        // including confirm and cancel, are dropped.
        if(!ClickThrottle.tryAcquire300ms()){
            return ;
        }
        // Ids other than the thirteen keys fall through with no effect.
        int id = view.getId();
        if(id == R.id.digit_0){
            appendDigit(0);
        }else if(id == R.id.digit_1){
            appendDigit(1);
        }else if(id == R.id.digit_2){
            appendDigit(2);
        }else if(id == R.id.digit_3){
            appendDigit(3);
        }else if(id == R.id.digit_4){
            appendDigit(4);
        }else if(id == R.id.digit_5){
            appendDigit(5);
        }else if(id == R.id.digit_6){
            appendDigit(6);
        }else if(id == R.id.digit_7){
            appendDigit(7);
        }else if(id == R.id.digit_8){
            appendDigit(8);
        }else if(id == R.id.digit_9){
            appendDigit(9);
        }else if(id == R.id.cancel){
            cancelInput();
        }else if(id == R.id.backspace){
            deleteLastDigit();
        }else if(id == R.id.confirm_btn){
            confirmGiftNum();
        }
    }

    private void confirmGiftNum() {
        // An empty or null buffer makes confirm a silent no-op, with no toast.
        if(inputBuffer != null && inputBuffer.length() > 0){
            int giftNum = 0;
            try{
                // The nine-digit cap keeps the value at or below 999999999, under the int maximum.
                // Leading zeros are dropped, so "007" gives 7.
                giftNum = Integer.valueOf(inputBuffer.toString());
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            // Input such as "0" or "000" parses to 0 and ends here; the buffer is kept so the user
            // can edit it.
            if(giftNum <= 0){
                ToastUtils.showToast(context, "送礼数量不能为0哦");
                return;
            }
            Bundle bundle = new Bundle();
            // Stored as a long under "gift_num", the same key and type that
            // GiftTabPanel.restoreTabs reads with getLong.
            bundle.putLong("gift_num", giftNum);
            EventBus.getDefault().post(new RemoveGiftTabExceptRootTabEvent(true, bundle));
            // Clearing after the post means the pad starts empty the next time it is shown.
            clearInput();
        }
    }

    private void appendDigit(int digit){
        if(inputBuffer == null){
            inputBuffer = new StringBuilder();
        }
        // A tenth digit is ignored silently, and the display is left unchanged.
        if(inputBuffer.length() < 9){
            inputBuffer.append(digit);
            inputView.setText(inputBuffer.toString());
        }
    }

    private void cancelInput(){
        clearInput();
        //关掉当前的Tab，回到前一个
        EventBus.getDefault().post(new RemoveGiftTabEvent(0, true, null));
    }

    private void clearInput(){
        if(inputBuffer != null){
            inputBuffer.delete(0, inputBuffer.length());
        }
        // The display is blanked even when no digit was ever typed and the buffer is still null.
        inputView.setText("");
    }
}
