/*
 * Shows a dialog anchored to the bottom of the screen, with a grid of gift count choices, a
 * balance line, a cancel button and a recharge button, and reports the chosen value through
 * OnNumberSelectedListener. The content view and the dialog are built on the first show and reused
 * afterwards. Over EventBus the class posts BooleanState when the dialog shows or closes, and
 * BooleanFlag to say whether the close bypassed dismissDialog. It also reacts to BooleanFlag and
 * BooleanValue posts by closing the dialog or making its window transparent. Registration happens
 * in the constructor, so unregisterEvents must be called once the dialog is no longer used.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.mobilelive.viewer.event.BooleanFlag;
import com.zaltatro.fanxing.mobilelive.viewer.event.BooleanState;
import com.zaltatro.fanxing.mobilelive.viewer.event.BooleanValue;
import com.zaltatro.fanxing.widget.ClickThrottle;

import de.greenrobot.event.EventBus;

/**
 * 数字选择面板。
 * 
 */
public class GiftNumberDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener {
    /** Activity引用 **/
    private Activity activity;

    /** 商店帐户总额文本框 **/
    private TextView balanceText;

    /** 展示数字选择按钮的视图组 **/
    private GridLayout numberGrid;

    /** 用来为特定窗口设置布局及外观的对话框 **/
    private Dialog dialog;

    /** 内容视图 **/
    private View contentView;

    /** 数字选择按钮点击后选中背景状态管理用 **/
    private View selectedView = null;

    /** 选中的数字 **/
    private int selectedNumber = 0;

    /** 数字选择回调 **/
    private OnNumberSelectedListener listener;

    /**
     * Set once the grid has been filled; until then syncSelection does nothing.
     */
    private boolean contentReady = false;

    /** 对话框消失时是否通知选择的数字 **/
    private boolean shouldNotify = true;

    public GiftNumberDialog(Activity activity) {
        this.activity = activity;
        // Registering here means events can arrive before the first show; the handlers check
        // dialog for null.
        EventBus.getDefault().register(this);
    }

    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * Inflates the content and adds one grid item per label, tagging each item with the value at
     * the same index of the integer array; that array must therefore be at least as long as the
     * label array.
     */
    private void buildContentView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        contentView = inflater.inflate(R.layout.fx_mobile_liveroom_giftstore_select_num_layout, null);
        balanceText = (TextView) contentView.findViewById(R.id.account_total_balance_text);
        Resources res = activity.getResources();
        int[] values = res.getIntArray(R.array.fx_mobile_liveroom_gift_number);
        String[] texts = res.getStringArray(R.array.fx_mobile_liveroom_gift_number_label);
        contentView.findViewById(R.id.cancel_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        contentView.findViewById(R.id.account_recharge_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.tryAcquire1s()) {
                    // The recharge button reports -3 to the listener, at most once per second, and
                    // leaves the dialog open.
                    notifyNumberSelected(-3);
                }
            }
        });

        numberGrid = (GridLayout) contentView.findViewById(R.id.gridlayout);
        for (int i = 0; i < texts.length; i++) {
            View tempView = inflater.inflate(R.layout.fx_mobile_live_room_gift_select_num_item, null);
            ((TextView) tempView.findViewById(R.id.select_textview)).setText(texts[i]);
            tempView.setTag(Integer.valueOf(values[i]));
            tempView.setOnClickListener(numberClickListener);
            numberGrid.addView(tempView);
        }
        contentReady = true;
        // The grid is measured only after its first layout, so the cells are resized then to one
        // sixth of its width and half its height; for example, a 720 × 300 px grid gives 120 × 150
        // px cells in six columns and two rows.
        numberGrid.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so the resize runs only once.
                numberGrid.getViewTreeObserver().removeOnPreDrawListener(this);
                final int W = numberGrid.getWidth() / 6;
                final int H = numberGrid.getHeight() / 2;
                for (int i = 0; i < numberGrid.getChildCount(); i++) {
                    View child = numberGrid.getChildAt(i);
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    params.width = W;
                    params.height = H;
                    child.setLayoutParams(params);
                }
                // Returning false cancels this frame, so the grid is drawn again with the new cell
                // sizes.
                return false;
            }
        });
    }

    /**
     * Highlights the cell whose tag equals selectedNumber and clears all the others, keeping the
     * highlighted cell in selectedView so that a later click can unselect it.
     */
    private void syncSelection() {
        if (numberGrid != null && contentReady) {
            for (int index = 0; index < numberGrid.getChildCount(); index++) {
                View child = numberGrid.getChildAt(index);
                int flag = (Integer) child.getTag();
                if (flag == selectedNumber) {
                    child.setSelected(true);
                    selectedView = child;
                } else {
                    child.setSelected(false);
                }
            }
        }
    }

    /** 
     * 显示数字选择对话框，需要指定选择列表项
     * 
     * @param width，窗口宽度 
     * @param height，窗口高度
     * @param background，对话框显示时背景
     * @param selectedNumber，需要选中的数字
     */
    public void show(int selectedNumber, int width, int height, boolean background) {
        if (contentView == null) {
            buildContentView();
        }

        // The dialog is created only once, so width, height and background take effect only on the
        // first call.
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.Fanxing_MobileLiveRoom_Dialog);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = width;
            params.height = height;
            // Removes the dimming behind the window.
            params.flags &= ~(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(params);
            if (background) {
                window.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(
                        R.color.fx_transparent_75)));
            }
            dialog.setOnShowListener(this);
            dialog.setOnDismissListener(this);
            dialog.setOnCancelListener(this);
        }
        
        // The selection is synced only when the requested number differs from the stored one;
        // clicking a cell also changes the stored value.
        if(selectedNumber != this.selectedNumber) {
            this.selectedNumber = selectedNumber;
            syncSelection();
        }

        dialog.show();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Each show sets shouldNotify back to true, so a close that does not go through
        // dismissDialog reports true.
        shouldNotify = true;
        EventBus.getDefault().post(new BooleanState(true));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // BooleanFlag is true when the dialog was closed without dismissDialog, as by a
        // BooleanFlag(true) event, and false after a cancel, a number click or the cancel button.
        EventBus.getDefault().post(new BooleanFlag(shouldNotify));
        EventBus.getDefault().post(new BooleanState(false));
    }

    public void dismissDialog() {
        if (dialog != null) {
            // Clearing shouldNotify before dismissing makes onDismiss post BooleanFlag(false).
            shouldNotify = false;
            dialog.dismiss();
        }
    }

    private View.OnClickListener numberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click that comes within 500 ms of the previous accepted click is ignored.
            if (ClickThrottle.tryAcquire500ms()) {
                if (selectedView != null) {
                    selectedView.setSelected(false);
                    selectedView = null;
                }
                int flag = (Integer) v.getTag();
                // The values -1 and -2 are never left highlighted, but they are still stored in
                // selectedNumber and reported.
                if (flag != -1 && flag != -2) {
                    v.setSelected(true);
                    selectedView = v;
                }
                selectedNumber = flag;
                // 发送消息
                notifyNumberSelected(selectedNumber);
                // 关闭数字选择面板
                if (flag != -2) {
                    // Every value except -2 closes the panel after it is reported; -2 keeps the
                    // panel open.
                    dismissDialog();
                }
            }
        }
    };

    /**
     * 数字框选择回调接口
     */
    public static interface OnNumberSelectedListener {
        /**
         * 数字框选择回调
         * 
         * @value 数字框选中之后的值
         */
        public void onNumberSelected(int value);
    }

    /**
     * Does nothing when no listener is set.
     */
    protected void notifyNumberSelected(int number) {
        if (listener != null) {
            listener.onNumberSelected(number);
        }
    }

    /**
     * 设置数字框选择回调接口
     * 
     * @listener 数字框选择回调监听
     */
    public void setListener(OnNumberSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 刷新显示余额
     */
    public void refreshBalance() {
        // balanceText exists only after the first show has built the content.
        if (GlobalUser.getUserInfo() != null) {
            balanceText.setText(NumberUtils.formatCount((long) GlobalUser.getUserInfo().coin));
        }
    }

    /**
     * A back press or a touch outside goes through dismissDialog, so shouldNotify is cleared
     * before onDismiss posts.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        dismissDialog();
    }

    /**
     * This instance also receives the BooleanFlag it posts from onDismiss; by then the dialog is
     * no longer showing, so that post does not dismiss it again.
     */
    public void onEventMainThread(BooleanFlag flag) {
        if (flag != null && flag.value && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    
    /**
     * A true value sets the window alpha to 0, so the dialog stays shown but cannot be seen; false
     * restores full opacity.
     */
    public void onEventMainThread(BooleanValue state) {
        if(state != null && dialog != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            if(state.value) {
                params.alpha = 0.0f;
            } else {
                params.alpha = 1.0f;
            }
            dialog.getWindow().setAttributes(params);
        }
    }

}
