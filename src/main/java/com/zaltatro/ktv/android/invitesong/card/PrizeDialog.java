/*
 * Shows a prize notice that closes from its open-gift button. Outside touches and the back key do
 * not close it. Any dismissal goes through the OnDismissListener set in bindListeners to the
 * PrizeDismissListener, so callers learn that the dialog closed, not that the button was pressed.
 */
package com.zaltatro.ktv.android.invitesong.card;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;

/**
 * 奖品提示弹窗，点击打开礼物后关闭
 */
public class PrizeDialog extends BaseDialog implements DialogInterface.OnKeyListener, View.OnClickListener {
    private View prizeView;
    private TextView openGiftButton;
    private PrizeDismissListener dismissListener;
    private Activity activity;

    public PrizeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Views are found before listeners are bound, since bindListeners uses openGiftButton.
        bindViews();
        bindListeners();
        setCanceledOnTouchOutside(false);
        setOnKeyListener(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_invite_song_prize_dialog_layout, null);
    }

    private void bindViews() {
        prizeView = findViewById(R.id.ktv_invite_song_prize_view);
        openGiftButton = (TextView) findViewById(R.id.ktv_invite_song_prize_open_gift);
    }

    private void bindListeners() {
        openGiftButton.setOnClickListener(this);
        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // This runs on every dismissal, so the effect of the open-gift click reaches the
                // caller through here.
                notifyDismissed();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ktv_invite_song_prize_open_gift) {
            dismiss();
        }
    }

    /**
     * The listener is read at dismissal time, so it can be set at any point before then; a null
     * listener is skipped.
     */
    private void notifyDismissed() {
        if (dismissListener != null) {
            dismissListener.onClick();
        }
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();

    }

    public void setDismissListener(PrizeDismissListener onClickListener) {
        dismissListener = onClickListener;
    }

    public interface PrizeDismissListener {
        /**
         * 弹窗关闭时回调
         */
        void onClick();
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Returning true consumes both the down and the up event of the back key, so back never
        // closes this dialog; other keys go on to normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
