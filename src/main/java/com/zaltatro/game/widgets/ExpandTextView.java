/*
 * Collapses a TextView to a chosen number of lines and shows a separate trigger view that, when
 * clicked, animates the text open to its full height. applyCollapse registers the trigger, then
 * after a short delay compares the laid-out line count with the target and sets a fixed pixel
 * height. The click listener measures the height the whole text needs, animates the height
 * property from the current value to that, and hides the trigger.
 */
package com.zaltatro.game.widgets;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.game.util.GameUtils;

public class ExpandTextView extends TextView {
    /**
     * Set only by the first applyCollapse call with a non-null view; later calls keep that first
     * trigger and ignore any new one.
     */
    private View expandTrigger;

    public ExpandTextView(Context context) {
        super(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * A null expandView makes the whole call a no-op, so the height is not changed either.
     */
    public void applyCollapse(final int targectLines, final View expandView){
        if(expandView == null)
            return;

        if(expandTrigger == null){
            expandTrigger = expandView;
            expandTrigger.setOnClickListener(expandClickListener);
        }

        // line count is only known after layout
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int actualLines = getLineCount();
                // Example: a target of 3 with 5 laid-out lines shows the trigger and clips to 3
                // lines; with 2 lines the trigger is hidden and the height fits those 2.
                if(actualLines > targectLines){
                    expandTrigger.setVisibility(View.VISIBLE);
                    setHeightByLineCount(targectLines);

                }else{
                    expandTrigger.setVisibility(View.GONE);
                    setHeightByLineCount(actualLines);
                }
            }
        }, 50);
    }

    View.OnClickListener expandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            expandFully(ExpandTextView.this);
            expandTrigger.setVisibility(View.GONE);
        }
    };

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void expandFully(TextView tv){
        // Pinning the current height first gives the animation its start value before the line
        // limit is lifted.
        int startHeight = tv.getMeasuredHeight();
        tv.setHeight(startHeight);

        tv.setMaxLines(Integer.MAX_VALUE);
        // Width is held exact so the re-measure reports the height the full text needs at the
        // current wrap width.
        tv.measure(View.MeasureSpec.makeMeasureSpec(
                tv.getMeasuredWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED));

        int deltaHeight = tv.getMeasuredHeight() - startHeight;
        ObjectAnimator.ofInt(tv, "height", startHeight, startHeight + deltaHeight).setDuration(250).start();
    }

    private void setHeightByLineCount(int lineCount){
        // Height is lines times line height plus 2dp of slack, e.g. 3 lines at 40px each give
        // 120px plus 2dp converted to pixels.
        setHeight(lineCount * getLineHeight() + GameUtils.dpToPx(getContext(), 2));
    }
}
