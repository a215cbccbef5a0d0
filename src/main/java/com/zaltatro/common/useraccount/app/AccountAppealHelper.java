package com.zaltatro.common.useraccount.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.broadcast.BroadcastHelper;

/**
 * The web page of an account appeal (a user who cannot sign in asks to have the account back) is
 * attached here: once the user has signed in, the appeal is over and the page closes itself. The
 * page stops listening when it is destroyed.
 */
public class AccountAppealHelper {

    private AccountAppealHelper() {
    }

    public static void attach(final Activity page) {
        if (page == null) {
            return;
        }
        final BroadcastReceiver signedIn = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!page.isFinishing()) {
                    page.finish();
                }
            }
        };
        BroadcastHelper.registerReceiver(signedIn, new IntentFilter(AccountManager.ACTION_LOGIN_SUCCESS));
        final Application app = page.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == page) {
                    BroadcastHelper.unregisterReceiver(signedIn);
                    app.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
