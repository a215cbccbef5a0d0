/*
 * For JSON code 1011, opens the star card fragment with a from-jump flag. It goes through the
 * login checks of launchFragmentIfLoggedIn, so a logged-out user sees the login screen instead.
 */
package com.zaltatro.fanxing.entrance.handlers.actions;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.fanxing.entrance.handlers.JumpEntry;
import com.zaltatro.fanxing.mall.activity.JoinStarCardFragment;

/**
 *  加入明星会入口
 */
public class JoinStarCardEntry extends JumpEntry {

    public JoinStarCardEntry() {
        super(1011);
    }

    @Override
    protected void enter(Context context) {
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_FROM_JUMP", true);
        launchFragmentIfLoggedIn(context,JoinStarCardFragment.class,args);
    }
}
