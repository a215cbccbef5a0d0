/*
 * Handles close-system-dialogs broadcasts and routes them by the "reason" extra. "homekey" calls
 * onHomeKey and "recentapps" calls onRecentApps. Any other reason or action is ignored. A listener
 * must be set before a matching broadcast arrives, because onReceive calls it directly.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * 监听Home键和最近任务键
 */
public class HomeWatcherReceiver extends BroadcastReceiver{

    private final String reasonExtra = "reason";
    private final String homeKeyValue = "homekey";
    private final String recentAppsValue = "recentapps";
    private Context context;

    public HomeWatcherReceiver(Context context){
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.context = context;
    }

    public interface HomeKeyListener{
        void onHomeKey();
        void onRecentApps();
    }
    private HomeKeyListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra(reasonExtra);
            // TextUtils.equals accepts a null reason, so a broadcast without the extra matches
            // neither value and calls nothing.
            if (TextUtils.equals(reason, homeKeyValue)) {
                listener.onHomeKey();
            } else if (TextUtils.equals(reason, recentAppsValue)) {
                listener.onRecentApps();
            }
        }
    }

    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
    }
}
