/*
 * Opens JoinStarCardFragment through the inherited startFragmentIfLoggedIn helper, with a bundle
 * holding only EXTRA_FROM_JUMP set to true.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.entrance.base.KanchangEntranceHandler;
import com.zaltatro.fanxing.mall.activity.JoinStarCardFragment;

/**
 * 由开场等入口进入购买星卡界面。
 */
public class JoinStarCardEnter extends KanchangEntranceHandler {

    public JoinStarCardEnter() {
        super(1011);
        // Nuwa hotfix hook
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onEnter(Context ctx) {
        // No inherited parameter is read, so every call produces an identical bundle whatever the
        // entrance supplied.
        Bundle data = new Bundle();
        data.putBoolean("EXTRA_FROM_JUMP", true);
        startFragmentIfLoggedIn(ctx, JoinStarCardFragment.class, data);
    }

}
