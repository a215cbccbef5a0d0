package com.zaltatro.android.app;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.android.monthlyproxy.MonthlyWebMainActivity;

/**
 * Opens screens of the host's other services from a page: the monthly traffic package page.
 */
public class NavigationMoreUtils {

    public static void startMonthlyTrafficActivity(Context context) {
        Intent intent = new Intent(context, MonthlyWebMainActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
