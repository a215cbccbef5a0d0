/*
 * Opens JoinStarCardFragment for id 1011 through the base class's launchFragmentIfLoggedIn.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.fanxing.entrance.handler.TypeIdHandler;
import com.zaltatro.fanxing.mall.activity.JoinStarCardFragment;

/**
 * 加入星钻 1011
 */
public class JoinStarCardJump extends TypeIdHandler {

    public JoinStarCardJump() {
        super(1011);
    }

    @Override
    protected void execute(Context context) {
        Bundle bundle = new Bundle();
        // EXTRA_FROM_JUMP marks the fragment as reached from this handler; the bundle carries
        // nothing else.
        bundle.putBoolean("EXTRA_FROM_JUMP", true);
        launchFragmentIfLoggedIn(context, JoinStarCardFragment.class, bundle);
    }

}
