package com.zaltatro.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * Sends and receives the app's broadcasts through the application context, so that a receiver
 * outlives the screen that registered it and hears system broadcasts (network, headset) too.
 * Receivers registered as local hear only the app's own broadcasts, through support-v4's
 * LocalBroadcastManager; a broadcast that the app sends reaches both kinds.
 */
public class BroadcastHelper {

    private BroadcastHelper() {
    }

    private static Context context() {
        return KGCommonApplication.getContext();
    }

    public static void sendBroadcast(Intent intent) {
        if (intent == null) {
            return;
        }
        context().sendBroadcast(intent);
        LocalBroadcastManager.getInstance(context()).sendBroadcast(intent);
    }

    /** Broadcasts the action with these extras (none when null). */
    public static void sendBroadcast(String action, android.os.Bundle extras) {
        Intent intent = new Intent(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        sendBroadcast(intent);
    }

    public static void send(Intent intent) {
        sendBroadcast(intent);
    }

    public static void postBroadcast(Intent intent) {
        sendBroadcast(intent);
    }

    public static Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return context().registerReceiver(receiver, filter);
    }

    public static Intent register(BroadcastReceiver receiver, IntentFilter filter) {
        return registerReceiver(receiver, filter);
    }

    public static Intent registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return registerReceiver(receiver, filter);
    }

    public static Intent registerSystemReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return registerReceiver(receiver, filter);
    }

    /** Unregisters a receiver; one that is not registered is left alone. */
    public static void unregisterReceiver(BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }
        try {
            context().unregisterReceiver(receiver);
        } catch (IllegalArgumentException notRegistered) {
            // was never registered, or already unregistered
        }
    }

    public static void unregister(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
    }

    public static void unregisterAppReceiver(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
    }

    public static void removeReceiver(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
    }

    public static void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(context()).registerReceiver(receiver, filter);
    }

    public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context()).unregisterReceiver(receiver);
        }
    }
}
