/*
 * Opens ListAboutMeFragment in its follow mode when the TypeIdHandler base dispatches id 1014. The
 * title comes from string resources, and the launch goes through the base class's
 * launchFragmentIfLoggedIn instead of FragmentLauncher directly.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.entrance.handler.TypeIdHandler;
import com.zaltatro.fanxing.livehall.fragment.ListAboutMeFragment;

/**
 * 关注列表 1014
 */
public class FollowListJump extends TypeIdHandler {

    public FollowListJump() {
        super(1014);
    }

    @Override
    protected void execute(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE", context.getString(R.string.navigation_i_followed));
        bundle.putString("EXTRA_TYPE", "follow");
        launchFragmentIfLoggedIn(context, ListAboutMeFragment.class, bundle);
    }
}
