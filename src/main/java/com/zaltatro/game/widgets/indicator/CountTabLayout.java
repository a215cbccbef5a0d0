package com.zaltatro.game.widgets.indicator;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.game.R;

/**
 * A tab with a count after its title (such as the number of updates; hidden when empty) and a red
 * tip dot for new content.
 */
public class CountTabLayout extends TabLayout {

    private final TextView countView;
    private final View tipView;

    public CountTabLayout(Context context, CharSequence title, String count) {
        super(context, title);
        countView = new TextView(context);
        addView(countView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tipView = new View(context);
        tipView.setBackgroundResource(R.drawable.game_red_point);
        int size = (int) (6 * context.getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size);
        lp.leftMargin = size / 2;
        lp.bottomMargin = size * 2;
        addView(tipView, lp);
        tipView.setVisibility(View.GONE);
        setCount(count);
    }

    public void setCount(String count) {
        countView.setText(TextUtils.isEmpty(count) ? "" : "(" + count + ")");
        countView.setVisibility(TextUtils.isEmpty(count) ? View.GONE : View.VISIBLE);
    }

    public void setTipVisible(boolean visible) {
        tipView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
