package com.zaltatro.game.widgets;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The user's points, game money and sign-in at the top of a points list (the account view), with
 * the page it stands on for the sign-in's statistics and an optional line below it.
 */
public class ScoreInfoView extends UserAccountView {

    public ScoreInfoView(Context context) {
        super(context);
    }

    public void setPositionInfo(int positionId, String pageId) {
        setSignButtonPageId(positionId);
    }

    public void showDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(0xFFE0E0E0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                Math.max(1, (int) getResources().getDisplayMetrics().density));
        params.gravity = android.view.Gravity.BOTTOM;
        addView(divider, params);
    }
}
