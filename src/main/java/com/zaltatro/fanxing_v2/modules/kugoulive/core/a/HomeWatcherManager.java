/*
 * Lets a caller listen for the home key through a HomeWatcher and run up to two DelayedEventTask
 * jobs, each on its own new thread. The started flag gates the rest: scheduleTask does nothing
 * before start() or after stop(). stop() unregisters the watcher and flags any running task as
 * cancelled. setListener must come before start(), since start() is where the listener is passed
 * to the watcher and registered.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.a;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.DelayedEventTask;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.HomeWatcher;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.HomeWatcherReceiver;

public class HomeWatcherManager {
    private HomeWatcher watcher;
    private HomeWatcherReceiver.HomeKeyListener listener;
    private Context context;
    private Thread primaryThread;
    private Thread secondaryThread;
    private DelayedEventTask primaryTask;
    private DelayedEventTask secondaryTask;
    private boolean started;

    public HomeWatcherManager(Context context) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        started = false;
        this.context = context;
        createWatcher();
    }

    public void createWatcher() {
        this.watcher = new HomeWatcher(context);
    }

    /**
     * 设置Home点击回调
     */
    public void setListener(HomeWatcherReceiver.HomeKeyListener listener) {
        this.listener = listener;
    }

    /**
     * 开启监听
     */
    public void start() {
        // Registration happens only if a listener was already set. A listener set afterwards has
        // no effect until start() runs again.
        started = true;
        if (this.listener != null) {
            this.watcher.setListener(listener);
            this.watcher.register();
        }
    }

    /**
     * 关闭监听
     */
    public void stop() {
        // The flag makes repeated stop() calls no-ops after the first.
        if (started) {
            started = false;
            this.watcher.unregister();
            cancelTasks();
        }
    }

    /**
     * Slot 0 or 1; any other value is ignored. Each call replaces the stored task and thread of
     * that slot, so an earlier thread in the same slot keeps running and cancelTasks no longer
     * reaches it.
     */
    public void scheduleTask(int whichTask, int delay) {
        if (!started)
            return;
        if (whichTask == 0) {
            primaryTask = new DelayedEventTask(0, delay);
            primaryThread = new Thread(primaryTask);
            primaryThread.start();
        } else if (whichTask == 1) {
            secondaryTask = new DelayedEventTask(1, delay);
            secondaryThread = new Thread(secondaryTask);
            secondaryThread.start();
        }
    }

    /**
     * Only sets each live task's cancelled flag; threads are neither interrupted nor joined, and
     * finished threads are skipped.
     */
    public void cancelTasks() {
        if ((this.primaryThread != null) && (this.primaryThread.isAlive()) && (this.primaryTask != null))
            this.primaryTask.setCancelled(true);
        if ((this.secondaryThread != null) && (this.secondaryThread.isAlive()) && (this.secondaryTask != null))
            this.secondaryTask.setCancelled(true);
    }
}
