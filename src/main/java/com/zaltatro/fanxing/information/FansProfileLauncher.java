package com.zaltatro.fanxing.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FragmentLauncher;

/**
 * Opens the profile pages of the module: another user's profile (as seen by the signed-in user)
 * and the profile's sub-pages (recharge, mounts, works, …).
 */
public class FansProfileLauncher {

    private FansProfileLauncher() {
    }

    /** Another user's profile, seen by the user {@code currentUserId}. */
    public static void launch(Context context, long currentUserId, long targetUserId) {
        Intent in = new Intent(context, InformationMyInfoActivity.class);
        in.putExtra("flag_has_menu", false);
        in.putExtra("cur_user_id", currentUserId);
        in.putExtra("target_user_id", targetUserId);
        if (!(context instanceof android.app.Activity)) {
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(in);
    }

    public static void launchProfile(Context context, long currentUserId, long targetUserId) {
        launch(context, currentUserId, targetUserId);
    }

    public static void openProfile(Context context, long currentUserId, long targetUserId) {
        launch(context, currentUserId, targetUserId);
    }

    public static void startUserPage(Context context, long currentUserId, long targetUserId) {
        launch(context, currentUserId, targetUserId);
    }

    public static void start(Context context, long currentUserId, long targetUserId, int source) {
        launch(context, currentUserId, targetUserId);
    }

    /** A sub-page opened from a profile page, told whether the profile was opened in an activity. */
    public static void startFragment(Fragment from, boolean fromActivity, Class<? extends Fragment> page, Bundle args) {
        Bundle bundle = args == null ? new Bundle() : args;
        bundle.putBoolean("EXTRA_FROM_ACTIVITY", fromActivity);
        if (fromActivity && from.getActivity() != null) {
            // a page shown in its own activity opens its sub-pages as activities too, in the host
            // that the mall's recharge prompts use (the main screen's pages lie behind it)
            Intent intent = new Intent(from.getActivity(), com.zaltatro.fanxing.mall.activity.MallSwipeBackActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("EXTRA_CLASS", page.getName());
            from.startActivity(intent);
            return;
        }
        if (from instanceof AbsFrameworkFragment) {
            ((AbsFrameworkFragment) from).startFragment(page, bundle);
        } else {
            FragmentLauncher.startFragment(page, bundle);
        }
    }

    public static void launch(Fragment from, boolean fromActivity, Class<? extends Fragment> page, Bundle args) {
        startFragment(from, fromActivity, page, args);
    }
}
