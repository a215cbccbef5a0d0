/*
 * Opens ListAboutMeFragment in its followed-list mode, titled from a string resource, through the
 * inherited startFragmentIfLoggedIn helper.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.entrance.base.KanchangEntranceHandler;
import com.zaltatro.fanxing.livehall.fragment.ListAboutMeFragment;

/**
 * 由开场等入口进入我关注的列表页面。
 */
public class FollowedListEnter extends KanchangEntranceHandler {

    public FollowedListEnter() {
        super(1014);
        // Nuwa hotfix hook
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onEnter(Context ctx) {
        // No inherited parameter is read, so every call builds the same bundle.
        Bundle data = new Bundle();
        // The title is resolved through ctx at call time, so it follows the resources and locale
        // of that context.
        data.putString("EXTRA_TITLE", ctx.getString(R.string.navigation_i_followed));
        
        data.putString("EXTRA_TYPE", "follow");

        startFragmentIfLoggedIn(ctx, ListAboutMeFragment.class, data);
    }

}
