package com.zaltatro.fm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A panel that opens and closes under its handle: the first child is the handle, which toggles
 * the panel when tapped, the second the content, shown only while the panel is open.
 */
public class Panel extends LinearLayout {

    /** Hears each opening and closing, for the statistics. */
    public interface BIStatisticListener {
        void onPanelToggled(boolean isPannelOpen);
    }

    private boolean open = true;
    private BIStatisticListener listener;

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpen(!open, true);
            }
        });
    }

    public void setBIStatisticListener(BIStatisticListener listener) {
        this.listener = listener;
    }

    /** Opens or closes the content; the flag asks for the slide, which this panel does not draw. */
    public void setOpen(boolean open, boolean animate) {
        if (this.open == open) {
            return;
        }
        this.open = open;
        getChildAt(1).setVisibility(open ? VISIBLE : GONE);
        if (listener != null) {
            listener.onPanelToggled(open);
        }
    }
}
