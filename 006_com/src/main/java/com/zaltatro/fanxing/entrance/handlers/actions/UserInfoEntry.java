/*
 * For JSON code 1009, opens the profile activity for fxUserId as viewed by the current user,
 * behind the login checks of launchIfLoggedIn.
 */
package com.zaltatro.fanxing.entrance.handlers.actions;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.entrance.handlers.JumpEntry;
import com.zaltatro.fanxing.information.InformationMyInfoActivity;

/**
 * @Description  个人资料/导航条
 */
public class UserInfoEntry extends JumpEntry {


	public UserInfoEntry() {
		super(1009);
	}

	@Override
	protected void enter(Context context) {
		Intent intent = new Intent(context, InformationMyInfoActivity.class);
		// The current id is read when the intent is built, before the login check. target_user_id
		// is 0 when no "fxUserId" was ever loaded.
		intent.putExtra("cur_user_id", (long)GlobalUser.getFanxingId());
		intent.putExtra("target_user_id", fxUserId);
		intent.putExtra("flag_has_menu",false);
		intent.putExtra("hasMsg", false);
		intent.putExtra("EXTRA_FROM_ACTIVITY", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIfLoggedIn(context,intent);
	}

}
