/*
 * Opens the current user's own profile for id 1009. InformationMyInfoActivity is given the same id
 * as both viewer and target, and the start goes through the base class's launchIfLoggedIn.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.entrance.handler.TypeIdHandler;
import com.zaltatro.fanxing.information.InformationMyInfoActivity;

/**
 * 我的资料 1009
 */
public class MyInfoJump extends TypeIdHandler {
    public MyInfoJump() {
        super(1009);
    }

    @Override
    protected void execute(Context context) {
        Intent intent = new Intent(context, InformationMyInfoActivity.class);
        // Both ids are read from GlobalUser and cast to long, so they are stored as long extras.
        // The menu and message flags are switched off.
        intent.putExtra("cur_user_id", (long) GlobalUser.getFanxingId());
        intent.putExtra("target_user_id", (long) GlobalUser.getFanxingId());
        intent.putExtra("flag_has_menu", false);
        intent.putExtra("hasMsg", false);
        intent.putExtra("EXTRA_FROM_ACTIVITY", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIfLoggedIn(context, intent);
    }

}
