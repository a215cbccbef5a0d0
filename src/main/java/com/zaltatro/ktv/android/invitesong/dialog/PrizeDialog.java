/*
 * Shows the invite-song prize and tells an OpenListener once the user opens it. Closing is
 * narrowed to the open button: outside touches are off and the back key is swallowed. The button
 * only dismisses, leaving the dismiss listener to call notifyOpen.
 */
package com.zaltatro.ktv.android.invitesong.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;

/**
 * 约歌奖品对话框
 */
public class PrizeDialog extends BaseDialog implements DialogInterface.OnKeyListener, View.OnClickListener {

    private View prizeView;
    private TextView openGiftButton;
    private OpenListener openListener;
    private Activity activity;

    public PrizeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // initViews depends on the layout from createContentView being in place after the
        // superclass constructor, since it looks the views up with findViewById.
        initViews();
        bindListeners();
        setCanceledOnTouchOutside(false);
        setOnKeyListener(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_invite_song_prize_dialog_layout, null);
    }


    private void initViews() {
        prizeView = findViewById(R.id.ktv_invite_song_prize_view);
        openGiftButton = (TextView) findViewById(R.id.ktv_invite_song_prize_open_gift);
    }

    private void bindListeners() {
        openGiftButton.setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notifyOpen();
            }
        });
    }

    @Override
    public void onClick(View v) {

        final int id = v.getId();
        if (id == R.id.ktv_invite_song_prize_open_gift) {
            dismiss();
        }
    }

    /**
     * With no listener set, dismissal just closes the dialog.
     */
    private void notifyOpen() {
        if (openListener != null) {
            openListener.onClick();
        }
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
    }

    public void setOpenListener(OpenListener onClickListener) {
        this.openListener = onClickListener;
    }

    public interface OpenListener {
        void onClick();
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes both the press and the release of back, so the dialog cannot be
        // backed out of and the listener is never reached that way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
