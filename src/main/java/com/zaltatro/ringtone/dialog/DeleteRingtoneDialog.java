/*
 * Confirms deleting one ringtone and, on confirmation, hands its position and the ringtone back
 * through an optional OnDeleteConfirmListener before closing. When isSysRing is true the message
 * warns about the system ringtone instead of naming the ringtone, and tapping outside does not
 * close the dialog.
 */
package com.zaltatro.ringtone.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.widget.ButtonDialog;

/**
 * 删除铃声对话框
 */
public class DeleteRingtoneDialog extends ButtonDialog {

    // 标题视图
    private TextView titleView;
    // 消息提示视图
    private TextView messageView;

    /**
     * Held as Object and cast to Ringtone in setupViews, so any other type throws
     * ClassCastException there.
     */
    private Object data;
    private int position;
    private Ringtone ringtone;
    private boolean isSysRing;

    /**
     * Optional; when null, confirming just closes the dialog.
     */
    private OnDeleteConfirmListener confirmListener;

    /** 按钮点击监听 */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The two buttons are told apart by view id; a click from a view with any other id
            // does nothing.
            int id = v.getId();
            if (id == R.id.ringtone_common_dialog_btn_ok) {// 确认
                // 删除铃声
                if (confirmListener != null) {
                    confirmListener.onConfirm(position, ringtone);
                }
                dismiss();
            } else if (id == R.id.ringtone_common_dialog_btn_cancel) {// 取消
                dismiss();
            }
        }
    };

    /**
     * 构造方法
     * @param context 上下文
     * @param data 要删除的铃声
     * @param position 删除铃声所处的position
     */
    public DeleteRingtoneDialog(Context context, Object data, int position, boolean isSysRing) {
        super(context, R.style.dialogStyle);
        this.data = data;
        this.position = position;
        this.isSysRing = isSysRing;
        // data and isSysRing are set first because setupViews reads both.
        setupViews();
    }

    public void setupViews() {
        setContentView(R.layout.ring_upgrade_dialog);
        setOkListener(clickListener);
        setCancelListener(clickListener);
        setOkText("确定");
        setCancelText(this.getContext().getString(R.string.later));
        setCanceledOnTouchOutside(false);

        messageView = (TextView) findViewById(R.id.mess);
        titleView = (TextView) findViewById(R.id.title_tx);

        String title = "删除";
        String msg;

        // The cast runs even for system ringtones, but getName is only called when isSysRing is
        // false, so a null data is dereferenced only in that case.
        ringtone = (Ringtone) data;

        if (isSysRing) {
            msg = "删除当前正在使用的铃声，会导致系统铃音无效";
        } else {
            msg = "删除铃声：" + ringtone.getName();
        }

        titleView.setText(title);
        messageView.setText("" + msg);
    }

    /**
     * 设置确认监听
     * 
     * @param l {@code OnDeleteConfirmListener}对象
     */
    public void setConfirmListener(OnDeleteConfirmListener l) {
        this.confirmListener = l;
    }

    /**
     * 确认接口定义
     */
    public interface OnDeleteConfirmListener {
        /**
         * 确认
         * 
         * @param position 删除铃声所处的position
         * @param data 要删除的铃声
         */
        public void onConfirm(int position, Ringtone data);
    }

}
