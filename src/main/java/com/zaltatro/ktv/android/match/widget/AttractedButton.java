package com.zaltatro.ktv.android.match.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.ktv.android.common.widget.FollowButton;

/**
 * The follow button of the singer that a judge chose on a contest card: a {@link FollowButton}
 * that also keeps which page it stands on ({@link #setPortal}, 1: the judges' page).
 */
public class AttractedButton extends FollowButton {

    private int portal;

    public AttractedButton(Context context) {
        super(context);
    }

    public AttractedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttractedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPortal(int portal) {
        this.portal = portal;
    }

    public int getPortal() {
        return portal;
    }
}
