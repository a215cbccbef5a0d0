/*
 * Opens JoinVipFragment through startFragmentIfLoggedIn, passing the inherited kanchangId both raw
 * and as a derived type code.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.entrance.base.KanchangEntranceHandler;
import com.zaltatro.fanxing.mall.activity.JoinVipFragment;

/**
 * 由开场等入口进入购买贵族（vip）界面。
 */
public class JoinVipEnter extends KanchangEntranceHandler {

    public JoinVipEnter() {
        super(1013);
        // Nuwa hotfix hook
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onEnter(Context ctx) {
        Bundle data = new Bundle();
        data.putBoolean("EXTRA_FROM_JUMP", true);
        data.putInt("EXTRA_FROM_JUMP_TAG", kanchangId);
        // kanchangId 0 gives EXTRA_TYPE 1, and any other value, negatives included, gives 2; for
        // example, kanchangId 5 yields EXTRA_FROM_JUMP_TAG 5 and EXTRA_TYPE 2.
        if (kanchangId == 0) {
            data.putInt("EXTRA_TYPE", 1);
        } else {
            data.putInt("EXTRA_TYPE", 2);
        }
        startFragmentIfLoggedIn(ctx, JoinVipFragment.class, data);
    }

}
