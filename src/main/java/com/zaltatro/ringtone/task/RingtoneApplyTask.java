package com.zaltatro.ringtone.task;

import android.content.Context;

import com.zaltatro.ringtone.network.RingtoneDataLoader;

/**
 * Counts one play of a ringtone on the server (listen.ringtone.url.addplaytimes), off the UI
 * thread: the ringtone's id and where it came from.
 */
public class RingtoneApplyTask extends Thread {

    private final String ringtoneId;
    private final String source;
    private final Context context;

    public RingtoneApplyTask(String ringtoneId, String source, Context context) {
        this.ringtoneId = ringtoneId;
        this.source = source;
        this.context = context;
    }

    public RingtoneApplyTask(String ringtoneId, int source, Context context) {
        this(ringtoneId, String.valueOf(source), context);
    }

    @Override
    public void run() {
        new RingtoneDataLoader().addPlayTimes(context, ringtoneId, source);
    }
}
