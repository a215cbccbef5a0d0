/*
 * Opens MallActivity on main tab 0 as a new task; MallTabEnter differs only in choosing tab 2.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.entrance.base.KanchangEntranceHandler;
import com.zaltatro.fanxing.mall.MallActivity;

/**
 * 由开场等入口进入商城首页。
 */
public class MallHomeEnter extends KanchangEntranceHandler {

    public MallHomeEnter() {
        super(1010);
        // Nuwa hotfix hook
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onEnter(Context ctx) {
        Intent data = new Intent(ctx, MallActivity.class);
        data.putExtra("EXTRA_FROM_ACTIVITY", true);
        // The tab index is the only extra that differs between this handler and MallTabEnter, so
        // changing the mall's tab order means updating both values.
        data.putExtra("EXTRA_MALL_MAIN_TAB", 0);
        data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(data);
    }

}
