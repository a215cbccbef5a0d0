/*
 * For JSON code 1012, starts the same mall activity as MallEntry but on main tab 2. It also skips
 * the login check and sets the new-task flag.
 */
package com.zaltatro.fanxing.entrance.handlers.actions;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.fanxing.entrance.handlers.JumpEntry;
import com.zaltatro.fanxing.mall.MallActivity;

/**
 *  商城标签入口
 */
public class MallTabEntry extends JumpEntry {

    public MallTabEntry() {
        super(1012);
    }

    @Override
    protected void enter(final Context context) {
        Intent intent = new Intent(context, MallActivity.class);
        intent.putExtra("EXTRA_FROM_ACTIVITY", true);
        intent.putExtra("EXTRA_MALL_MAIN_TAB", 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
