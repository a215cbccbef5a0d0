/*
 * A tab that can show a small "new" image after its title. showBadge builds the 25 by 18 dp image
 * on first use, appends it to the layout and makes it visible. Later calls only toggle its
 * visibility, and hideBadge before any showBadge does nothing.
 */
package com.zaltatro.game.widgets.indicator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.game.R;
import com.zaltatro.common.utils.NetworkUtils;

/**
 * 带有new小图标的 TabLayout
 */
public class NewTabLayout extends TabLayout {

    private ImageView badgeView;// new小图标

    public NewTabLayout(Context context, CharSequence tapName) {
        super(context, tapName);
    }

    public void hideBadge() {
        if (badgeView != null) {
            badgeView.setVisibility(View.GONE);
        }
    }

    public void showBadge() {
        if (badgeView == null) {
            badgeView = new ImageView(getContext());
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(NetworkUtils.dipToPx(getContext(), 25.0f), NetworkUtils.dipToPx(getContext(), 18.0f));
            badgeView.setLayoutParams(mLayoutParams);
            badgeView.setImageResource(R.drawable.game_icon_new);
            addView(badgeView);
        }
        badgeView.setVisibility(View.VISIBLE);
    }

}
