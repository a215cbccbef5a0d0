/*
 * Builds an intent for the profile screen showing the inherited fxUserId as the target, together
 * with the current user's id and fixed menu and message flags, then hands it to startIfLoggedIn.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.entrance.base.KanchangEntranceHandler;
import com.zaltatro.fanxing.information.InformationMyInfoActivity;

/** 打开个人详情 */
public class OpenUserInfoJump extends KanchangEntranceHandler {

    public OpenUserInfoJump() {
        super(1009);
    }

    @Override
    protected void onEnter(final Context context) {
        Intent i = new Intent(context, InformationMyInfoActivity.class);
        // The cast makes putExtra store a long, whatever type getFanxingId returns.
        i.putExtra("cur_user_id", (long) GlobalUser.getFanxingId());
        i.putExtra("target_user_id", fxUserId);
        i.putExtra("flag_has_menu", false);
        i.putExtra("hasMsg", false);
        i.putExtra("EXTRA_FROM_ACTIVITY", true);
        // Needed because context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIfLoggedIn(context, i);
    }
}
