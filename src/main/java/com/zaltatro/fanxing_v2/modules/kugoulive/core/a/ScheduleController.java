/*
 * Runs repeating timers keyed by an int, driven by events: command 21 schedules ticks on the main
 * looper, 22 on a private HandlerThread, and 23 cancels a key on both. Each timer is a map entry
 * from key to interval plus one pending Message whose what is the key and whose obj is the
 * interval. When the message fires, its handler re-sends it after the interval if the interval is
 * positive and the key is still mapped, then posts a ScheduleEvent carrying the key. A key already
 * present is ignored when posted again, so changing an interval takes a remove first. onDestroy
 * cancels everything and quits the background thread.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.a;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.PostBackgroundScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.PostScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.ScheduleEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ScheduleController extends BasePresenter {
    private Handler foregroundHandler;
    private Map<Integer, Long> foregroundTasks;
    private Map<Integer, Long> backgroundTasks;
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;

    public ScheduleController(FxBaseActivity activity) {
        super(activity);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        foregroundTasks = new HashMap<>();
        // Ticks handled here run on the main thread; those of backgroundHandler run on the
        // Background_Schedule thread.
        this.foregroundHandler = new Handler(Looper.getMainLooper(), new ForegroundCallback());
        backgroundTasks = new HashMap<>();
        backgroundThread = new HandlerThread("Background_Schedule");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper(), new BackgroundCallback());
        EventBus.getDefault().register(this);
    }

    public void onEventBackgroundThread(KugouLiveEvent event) {
        // The events arrive on EventBus's background thread; the maps are changed under this
        // object's lock, which the handlers also take before re-posting a tick.
        if ((event == null) || (this.activity == null) || (this.activity.isFinishing()))
            return;
        switch (event.getCmd()) {
            case 21: // post a main-thread schedule
                PostScheduleEvent postEvent = (PostScheduleEvent) event;
                // With a positive delay the first tick waits for it, then repeats every interval.
                // Example: delay 1000 and interval 5000 give ticks at 1 s, 6 s, 11 s and so on. A
                // delay of 0 or less fires at once.
                if (postEvent.getDelay() > 0L)
                    postForegroundDelayed(postEvent.getKey(), postEvent.getInterval(), postEvent.getDelay());
                else
                    postForeground(postEvent.getKey(), postEvent.getInterval());
                break;
            case 22: // post a background schedule
                PostBackgroundScheduleEvent postBackgroundEvent = (PostBackgroundScheduleEvent) event;
                if (postBackgroundEvent.getDelay() > 0L)
                    postBackgroundDelayed(postBackgroundEvent.getKey(), postBackgroundEvent.getInterval(), postBackgroundEvent.getDelay());
                else
                    postBackground(postBackgroundEvent.getKey(), postBackgroundEvent.getInterval());
                break;
            case 23: // remove a schedule
                RemoveScheduleEvent removeEvent = (RemoveScheduleEvent) event;
                this.removeTask(removeEvent.getKey());
                break;
        }
    }

    /**
     * With interval 0 the key fires once but stays in the map, so later posts of that key are
     * ignored until it is removed.
     */
    private void postForeground(int what, long interval) {
        if (!this.foregroundTasks.containsKey(what)) {
            this.putForeground(what, interval);
            Message message = Message.obtain();
            message.what = what;
            // Boxed into a Long; the callbacks cast obj back to Long, so every scheduling message
            // must carry one.
            message.obj = interval;
            this.foregroundHandler.sendMessage(message);
        }
    }

    private void postForegroundDelayed(int key, long interval, long delay) {
        if (!this.foregroundTasks.containsKey(key)) {
            this.putForeground(key, interval);
            Message message = Message.obtain();
            message.what = key;
            message.obj = Long.valueOf(interval);
            this.foregroundHandler.sendMessageDelayed(message, delay);
        }
    }

    /**
     * Holding the lock that the callbacks take before re-sending leaves two cases. Either the
     * re-sent message is already queued and removeMessages drops it, or the callback runs
     * afterwards, finds the key gone and stops. A key is cleared from both maps whichever side
     * scheduled it.
     */
    private synchronized void removeTask(int key) {
        this.foregroundHandler.removeMessages(key);
        this.backgroundHandler.removeMessages(key);
        this.removeFromMap(this.foregroundTasks, key);
        this.removeFromMap(this.backgroundTasks, key);
    }

    /**
     * Deletes the entry with a matching key by scanning the map; the only caller, removeTask,
     * holds the object lock.
     */
    private void removeFromMap(Map<Integer, Long> map, int key) {
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext())
            if (((Integer) ((Map.Entry) iterator.next()).getKey()).intValue() == key)
                iterator.remove();
    }

    private synchronized void putForeground(int key, long interval) {
        this.foregroundTasks.put(key, interval);
    }

    private void postBackground(int key, long interval) {
        if (!this.backgroundTasks.containsKey(key)) {
            this.putBackground(key, interval);
            Message message = Message.obtain();
            message.what = key;
            message.obj = interval;
            this.backgroundHandler.sendMessage(message);
        }
    }

    private void postBackgroundDelayed(int key, long interval, long delay) {
        if (!this.backgroundTasks.containsKey(key)) {
            this.putBackground(key, interval);
            Message message = Message.obtain();
            message.what = key;
            message.obj = Long.valueOf(interval);
            this.backgroundHandler.sendMessageDelayed(message, delay);
        }
    }

    private synchronized void putBackground(int key, long interval) {
        this.backgroundTasks.put(key, interval);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.clearForeground();
        this.clearBackground();
        // The thread is quit only after its maps and pending messages are cleared, and before the
        // bus is unregistered.
        this.backgroundThread.quit();
        EventBus.getDefault().unregister(this);
    }

    class ForegroundCallback implements Handler.Callback {
        ForegroundCallback() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            // The interval travels inside the message, so each tick re-sends with the value stored
            // when the key was first posted.
            long l = (Long) msg.obj;
            int i = msg.what;
            synchronized (ScheduleController.this) {
                if (l > 0L && foregroundTasks.containsKey(i)) {
                    Message message = Message.obtain();
                    message.obj = l;
                    message.what = i;
                    foregroundHandler.sendMessageDelayed(message, l);
                }
            }
            // Posted outside the lock for every tick, one-shot ones included; subscribers tell
            // timers apart by the key in the event.
            EventBus.getDefault().post(new ScheduleEvent(i));
            return true;
        }
    }

    class BackgroundCallback implements Handler.Callback {
        BackgroundCallback() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public boolean handleMessage(Message message) {
            long l = (Long) message.obj;
            int i = message.what;
            synchronized (ScheduleController.this) {
                if (l > 0L && backgroundTasks.containsKey(i)) {
                    Message message1 = Message.obtain();
                    message1.obj = l;
                    message1.what = i;
                    backgroundHandler.sendMessageDelayed(message1, l);
                }
            }
            // Posted from the background thread, so the ScheduleEvent is published from that
            // thread rather than the main one.
            EventBus.getDefault().post(new ScheduleEvent(i));
            return true;
        }
    }

    /**
     * Removes the pending message of each mapped key, then empties the map, all under the lock so
     * no callback can re-send in between.
     */
    private synchronized void clearForeground() {
        Iterator iterator = this.foregroundTasks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            this.foregroundHandler.removeMessages(((Integer) entry.getKey()).intValue());
        }
        this.foregroundTasks.clear();
    }

    private synchronized void clearBackground() {
        Iterator iterator = this.backgroundTasks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            this.backgroundHandler.removeMessages(((Integer) entry.getKey()).intValue());
        }
        this.backgroundTasks.clear();
    }
}
