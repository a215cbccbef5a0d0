/*
 * A TextView whose every constructor installs LinkMovementMethod, so clickable spans in its text
 * respond to taps instead of acting as plain text.
 */
package com.zaltatro.fanxing.liveroom.widget;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SpannableTextView extends TextView {

    public SpannableTextView(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        init();
    }

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpannableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Uses the shared singleton instance, which also lets overflowing text scroll.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
