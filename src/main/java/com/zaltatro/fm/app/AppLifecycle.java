package com.zaltatro.fm.app;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.database.DatabaseHostProvider;
import com.zaltatro.common.module.fm.poll.PollService;
import com.zaltatro.fm.db.ChannelProvider;
import com.zaltatro.fm.db.KugouProvider;
import com.zaltatro.fm.poll.PollDataManager;
import com.zaltatro.fm.poll.PollTimer;

/**
 * Starts and releases the FM module: its tables (the user's stations in the FM database and the
 * station catalogue in resource.db) join the app's database provider, and the now-playing poll
 * service polls through the module's data manager.
 */
public class AppLifecycle {

    private static final AppLifecycle INSTANCE = new AppLifecycle();

    private boolean started;

    public static AppLifecycle getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (started) {
            return;
        }
        started = true;
        DatabaseHostProvider.addProvider(new KugouProvider());
        DatabaseHostProvider.addProvider(new ChannelProvider());
        PollService.setDataManager(PollDataManager.getInstance());
    }

    /** Stops the poll. */
    public void exit() {
        Context context = KGCommonApplication.getContext();
        PollTimer.stop(context);
    }

    /** Stops the poll of the background process. */
    public void exitByBackProcess() {
        exit();
    }
}
