package com.zaltatro.common.msgcenter.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.msgcenter.MessageCenter;
import com.zaltatro.common.msgcenter.entity.MessageCount;

/**
 * The message badge of a title bar: {@link #refresh()} asks the message server for the unread
 * count and shows it in the count view (99+ above 99), or hides the badge when there is none.
 */
public class MsgTipHelper {

    private final Context context;
    private final ImageView tipView;
    private final TextView countView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean released;

    public MsgTipHelper(Context context, ImageView tipView, TextView countView) {
        this.context = context;
        this.tipView = tipView;
        this.countView = countView;
    }

    /** Asks for the unread count in the background and shows it. */
    public void refresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MessageCount count = new MessageCenter().getCount(0, 0);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!released && count != null) {
                            show(count.count);
                        }
                    }
                });
            }
        }, "MsgTipHelper").start();
    }

    /** The user has seen the messages: the badge goes. */
    public void clearCount() {
        show(0);
    }

    public void release() {
        released = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void show(int count) {
        if (countView != null) {
            countView.setText(count > 99 ? "99+" : String.valueOf(count));
            countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
        if (tipView != null) {
            tipView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
