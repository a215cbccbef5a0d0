/*
 * Owns one HomeWatcherReceiver created with the stored context. It registers that receiver for
 * close-system-dialogs broadcasts and passes it the current listener. setListener has to be called
 * before register, because the listener reaches the receiver only at registration. unregister
 * should follow a register, since Android throws when unregistering a receiver that is not
 * registered.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * HOME键监听
 */
public class HomeWatcher {
    private HomeWatcherReceiver receiver;
    private HomeWatcherReceiver.HomeKeyListener listener;
    private Context context;

    public HomeWatcher(Context context) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.context = context;
        createReceiver();
    }

    /**
     * 设置监听
     */
    public void setListener(HomeWatcherReceiver.HomeKeyListener listener){
        this.listener = listener;
    }

    /**
     * 创建一个广播接收器
     */
    private void createReceiver(){
        receiver = new HomeWatcherReceiver(context);
    }

    /**
     * 开始监听
     */
    public void register(){
        if(receiver!=null){
            // The listener held at this moment is copied to the receiver; a later setListener call
            // takes effect only after register runs again.
            receiver.setListener(listener);
            // Home and recent-apps presses arrive as this broadcast, carrying a reason extra that
            // the receiver checks.
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * 结束监听
     */
    public void unregister(){
        if(receiver!=null){
            context.unregisterReceiver(receiver);
        }
    }
}
