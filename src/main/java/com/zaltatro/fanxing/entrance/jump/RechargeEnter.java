/*
 * Opens RechargeActivity as a new task through the inherited startIfLoggedIn helper, which
 * receives the ready-built intent rather than a fragment class.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.entrance.base.KanchangEntranceHandler;
import com.zaltatro.fanxing.recharge.activity.RechargeActivity;

/**
 * 由开场等入口进入充值界面。
 */
public class RechargeEnter extends KanchangEntranceHandler {

    public RechargeEnter() {
        super(1008);
        // Nuwa hotfix hook
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onEnter(Context ctx) {
        Intent data = new Intent(ctx, RechargeActivity.class);
        data.putExtra("EXTRA_FROM_ACTIVITY", true);
        // The flag is set before the hand-off, so whatever startIfLoggedIn does with the intent,
        // the intent already carries NEW_TASK.
        data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIfLoggedIn(ctx, data);
    }

}
