package com.zaltatro.common.notify;

import android.app.PendingIntent;

/** Makes the intent that a button of a module's playback notification fires for an action. */
public interface PendingIntentProvider {
    PendingIntent createPendingIntent(String action);
}
