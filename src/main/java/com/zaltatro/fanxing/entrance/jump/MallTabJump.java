/*
 * Starts MallActivity on main tab 2 for id 1012, with the same extras and flags as MallMainJump
 * but a different tab index.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.fanxing.entrance.handler.TypeIdHandler;
import com.zaltatro.fanxing.mall.MallActivity;

/**
 * 商城铭片tab 1012
 */
public class MallTabJump extends TypeIdHandler {

    public MallTabJump() {
        super(1012);
    }

    @Override
    protected void execute(Context context) {
        Intent intent = new Intent(context, MallActivity.class);
        intent.putExtra("EXTRA_FROM_ACTIVITY", true);
        // Tab 2 is fixed, so nothing inherited, such as ziId, changes which tab opens.
        intent.putExtra("EXTRA_MALL_MAIN_TAB", 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
