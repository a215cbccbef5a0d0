/*
 * Opens the login and registration activity, setting FLAG_ACTIVITY_NEW_TASK so the start also
 * works from a non-Activity context.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.fanxing.entrance.base.KanchangEntranceHandler;

/**
 * 由开场等入口进入登录界面。
 */
public class LoginEnter extends KanchangEntranceHandler {

    public LoginEnter() {
        super(1007);
        // Nuwa hotfix hook
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onEnter(Context ctx) {
        Intent intent = new Intent(ctx, KgUserLoginAndRegActivity.class);
        // setFlags replaces any flags already on the intent rather than adding to them; the intent
        // is new here, so only NEW_TASK ends up set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

}
