/*
 * For JSON code 1010, starts the mall activity on main tab 0 without any login check. The new-task
 * flag lets it start from a non-Activity context.
 */
package com.zaltatro.fanxing.entrance.handlers.actions;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.fanxing.entrance.handlers.JumpEntry;
import com.zaltatro.fanxing.mall.MallActivity;

/**
 *  商城
 */
public class MallEntry extends JumpEntry {

    public MallEntry() {
        super(1010);
    }

    @Override
    protected void enter(Context context) {
        Intent intent = new Intent(context,MallActivity.class);
        intent.putExtra("EXTRA_FROM_ACTIVITY", true);
        intent.putExtra("EXTRA_MALL_MAIN_TAB", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
