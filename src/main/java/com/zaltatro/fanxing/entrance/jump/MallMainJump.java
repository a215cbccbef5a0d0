/*
 * Starts MallActivity on main tab 0 for id 1010. MallTabJump builds the same intent with tab 2.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.fanxing.entrance.handler.TypeIdHandler;
import com.zaltatro.fanxing.mall.MallActivity;

/**
 * 商城首页 1010
 */
public class MallMainJump extends TypeIdHandler {
    public MallMainJump() {
        super(1010);
    }

    @Override
    protected void execute(Context context) {
        Intent intent = new Intent(context, MallActivity.class);
        // EXTRA_FROM_ACTIVITY and the tab index are the only extras. setFlags then leaves NEW_TASK
        // as the sole flag, which Android needs when context is not an Activity.
        intent.putExtra("EXTRA_FROM_ACTIVITY", true);
        intent.putExtra("EXTRA_MALL_MAIN_TAB", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
