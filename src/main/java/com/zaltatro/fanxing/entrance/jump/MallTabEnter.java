/*
 * Opens MallActivity directly on main tab 2 as a new task, so ctx need not be an Activity.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.entrance.base.KanchangEntranceHandler;
import com.zaltatro.fanxing.mall.MallActivity;

/**
 * 由开场等入口进入商城。
 */
public class MallTabEnter extends KanchangEntranceHandler {

    public MallTabEnter() {
        super(1012);
        // Nuwa hotfix hook
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onEnter(Context ctx) {
        Intent data = new Intent(ctx, MallActivity.class);
        data.putExtra("EXTRA_FROM_ACTIVITY", true);
        // Tab 2 here, against 0 in MallHomeEnter, is what separates the two handlers; both also
        // set EXTRA_FROM_ACTIVITY to true.
        data.putExtra("EXTRA_MALL_MAIN_TAB", 2);
        data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(data);
    }

}
