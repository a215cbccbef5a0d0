package com.zaltatro.android.app;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.android.monthlyproxy.MonthlyWebMainActivity;
import com.zaltatro.android.useraccount.VIPInfoFragment;

/**
 * Opens screens of the host's other services from a page: the monthly traffic package page and the
 * VIP page (the concert room's upgrade prompt calls it by name).
 */
public class NavigationMoreUtils {

    public static void startMonthlyTrafficActivity(Context context) {
        Intent intent = new Intent(context, MonthlyWebMainActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startVipInfoActivity(Context context) {
        Intent intent = new Intent(context, VIPInfoFragment.class);
        intent.putExtra("from_type", 0);
        context.startActivity(intent);
    }
}
