package com.zaltatro.android.netmusic.search.recommend;

import android.text.style.ClickableSpan;
import android.view.View;

/** A piece of text that, tapped, hands the tap to its click listener. */
public class ListenerSpan extends ClickableSpan {

    private final View.OnClickListener listener;

    public ListenerSpan(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }
}
