/*
 * Abstract broadcast receiver whose onReceive only logs the received intent's action; subclasses
 * that call super keep that log line.
 */
package com.zaltatro.game.base.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.game.base.common.AppLogger;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.log("action:" + intent.getAction());
    }
}
