/*
 * Starts KgUserLoginAndRegActivity for id 1007 with no extras and no login check.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.fanxing.entrance.handler.TypeIdHandler;

/**
 * 登录页 1007
 */
public class LoginJump extends TypeIdHandler {

    public LoginJump() {
        super(1007);
    }

    @Override
    protected void execute(Context context) {
        Intent intent = new Intent(context, KgUserLoginAndRegActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity, such as
        // an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
