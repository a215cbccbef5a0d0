/*
 * Starts RechargeActivity for id 1008 with EXTRA_FROM_ACTIVITY set. It leaves the start to the
 * base class's launchIfLoggedIn instead of calling startActivity directly.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.fanxing.entrance.handler.TypeIdHandler;
import com.zaltatro.fanxing.recharge.activity.RechargeActivity;

/**
 * 充值界面 1008
 */
public class RechargeJump extends TypeIdHandler {

    public RechargeJump() {
        super(1008);
    }

    @Override
    protected void execute(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        intent.putExtra("EXTRA_FROM_ACTIVITY", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIfLoggedIn(context, intent);
    }

}
