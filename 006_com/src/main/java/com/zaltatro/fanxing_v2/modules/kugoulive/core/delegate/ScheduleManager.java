/*
 * Runs keyed timers on the main thread or on a private HandlerThread and announces each tick by
 * posting a ScheduleEvent with the key on EventBus. Requests arrive as EventBus events on a
 * background thread. The key's interval is stored in the map for its thread, and a Message whose
 * what is the key and whose obj is the interval goes to the matching Handler. Each callback
 * re-sends the message after the interval while the key remains in its map, so a timer repeats
 * until removeSchedule or onDestroy drops it, and an interval of 0 fires once. The maps are
 * guarded by the instance lock, which both callbacks also take.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.delegate;

import com.zaltatro.fanxing_v2.modules.kugoulive.core.a.LiveEventController;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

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

/**
 * 按key在主线程或后台线程上执行定时任务，到时通过EventBus发出ScheduleEvent
 */
public class ScheduleManager extends BasePresenter {

    private Map<Integer, Long> scheduleIntervals;//主线程中正在延迟中的任务的延迟时间
    private Handler mainHandler;
    private Map<Integer, Long> backgroundIntervals;//后台线程中正在延迟中的任务的延迟时间
    private Handler backgroundHandler;
    /**
     * Started in the constructor and quit in onDestroy; its looper backs backgroundHandler.
     */
    private HandlerThread handlerThread;

    public ScheduleManager(FxBaseActivity activity) {
        super(activity);

        scheduleIntervals = new HashMap<>();
        mainHandler = new Handler(Looper.getMainLooper(), new MainCallback());

        backgroundIntervals = new HashMap<>();
        handlerThread = new HandlerThread("Background_Schedule");
        handlerThread.start();
        backgroundHandler = new Handler(handlerThread.getLooper(), new BackgroundCallback());

        // Registration lets onEventBackgroundThread receive requests; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }


    /**
     * EventBus delivers this method on a background thread rather than the poster's thread.
     * Requests are dropped once the activity is finishing.
     */
    public void onEventBackgroundThread(KugouLiveEvent kgEvent) {
        if (kgEvent == null)
            return;
        if (activity == null || activity.isFinishing())
            return;

        // Commands 21 and 22 start a main or background timer and 23 cancels a key; each cast
        // assumes the command arrives as its matching event class.
        switch (kgEvent.getCmd()) {
            case 21:
                PostScheduleEvent event = (PostScheduleEvent) kgEvent;
                // A positive delay defers the first tick; zero or a negative delay sends it
                // straight away.
                if (event.getDelay() > 0) {
                    postScheduleDelayed(event.getKey(), event.getInterval(), event.getDelay());
                } else {
                    postSchedule(event.getKey(), event.getInterval());
                }
                break;
            case 22:
                PostBackgroundScheduleEvent stevent = (PostBackgroundScheduleEvent) kgEvent;
                if (stevent.getDelay() > 0) {
                    postBackgroundScheduleDelayed(stevent.getKey(), stevent.getInterval(), stevent.getDelay());
                } else {
                    postBackgroundSchedule(stevent.getKey(), stevent.getInterval());
                }
                break;
            case 23:
                RemoveScheduleEvent revent = (RemoveScheduleEvent) kgEvent;
                removeSchedule(revent.getKey());
                break;
            default:
                break;
        }
    }


    private void postSchedule(int scheduleKey, long interval) {
        // The key is stored before the message is sent, so the callback finds it and keeps
        // repeating.
        putInterval(scheduleKey, interval);
        Message msg = Message.obtain();
        msg.what = scheduleKey;
        msg.obj = interval;
        mainHandler.sendMessage(msg);
    }

    private void postScheduleDelayed(int scheduleKey, long interval, long delay) {
        putInterval(scheduleKey, interval);
        Message msg = Message.obtain();
        msg.what = scheduleKey;
        msg.obj = interval;
        mainHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * Removes the key on both threads wherever it was posted. Because the lock is held, a running
     * callback either re-sends before this and has its message removed here, or checks afterwards
     * and finds the key gone, so the chain stops.
     */
    private synchronized void removeSchedule(int key) {
        mainHandler.removeMessages(key);
        backgroundHandler.removeMessages(key);
        removeKeyFromMap(scheduleIntervals, key);
        removeKeyFromMap(backgroundIntervals, key);
    }

    /**
     * Drops every entry whose key matches, using the iterator's remove so the loop does not hit a
     * ConcurrentModificationException.
     */
    private void removeKeyFromMap(Map<Integer, Long> map, int key) {
        for (Iterator<Map.Entry<Integer, Long>> it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Long> entry = it.next();
            if (entry.getKey() == key) {
                it.remove();
            }
        }
    }

    private synchronized void putInterval(int key, long interval) {
        scheduleIntervals.put(key, interval);
    }


    /**
     * 某些任务是要在后台执行的
     */
    private void postBackgroundSchedule(int scheduleKey, long interval) {
        putBackgroundInterval(scheduleKey, interval);
        Message msg = Message.obtain();
        msg.what = scheduleKey;
        msg.obj = interval;
        backgroundHandler.sendMessage(msg);
    }

    private void postBackgroundScheduleDelayed(int scheduleKey, long interval, long delay) {
        putBackgroundInterval(scheduleKey, interval);
        Message msg = Message.obtain();
        msg.what = scheduleKey;
        msg.obj = interval;
        backgroundHandler.sendMessageDelayed(msg, delay);
    }


    private synchronized void putBackgroundInterval(int key, long interval) {
        backgroundIntervals.put(key, interval);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the messages of every key still recorded, then stops the background looper and
        // unregisters so no further requests arrive.
        removeMainMessages();
        removeBackgroundMessages();
        handlerThread.quit();
        EventBus.getDefault().unregister(this);
    }

    private synchronized void removeMainMessages() {
        for (Map.Entry<Integer, Long> entry : scheduleIntervals.entrySet()) {
            mainHandler.removeMessages(entry.getKey());
        }
        scheduleIntervals.clear();
    }

    private synchronized void removeBackgroundMessages() {
        for (Map.Entry<Integer, Long> entry : backgroundIntervals.entrySet()) {
            backgroundHandler.removeMessages(entry.getKey());
        }
        backgroundIntervals.clear();
    }

    class MainCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // obj carries the boxed interval set by the posting methods. With an interval of 1000,
            // a tick at time t re-sends the message for t+1000, so ScheduleEvent(key) is posted
            // about once per second; with 0 nothing is re-sent.
            long interval = ((Long) msg.obj);
            int key = msg.what;
            if (interval > 0) {
                // The containsKey check under the lock stops re-sending once removeSchedule has
                // dropped the key.
                synchronized (ScheduleManager.this) {
                    if (scheduleIntervals.containsKey(key)) {
                        Message nextMsg = Message.obtain();
                        nextMsg.obj = interval;
                        nextMsg.what = key;
                        mainHandler.sendMessageDelayed(nextMsg, interval);
                    }
                }
            }

            // Posted even when nothing was re-sent, so the last or only tick still reaches
            // subscribers; this post comes from the main thread.
            EventBus.getDefault().post(new ScheduleEvent(key));
            return true;
        }

    }

    /**
     * Same repeat logic as MainCallback, but using backgroundIntervals and backgroundHandler.
     */
    class BackgroundCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            long interval = ((Long) msg.obj);
            int key = msg.what;
            if (interval > 0) {
                synchronized (ScheduleManager.this) {
                    if (backgroundIntervals.containsKey(key)) {
                        Message nextMsg = Message.obtain();
                        nextMsg.obj = interval;
                        nextMsg.what = key;
                        backgroundHandler.sendMessageDelayed(nextMsg, interval);
                    }
                }
            }

            // Posted from the HandlerThread, so subscribers that take events on the posting thread
            // receive background ticks off the main thread.
            EventBus.getDefault().post(new ScheduleEvent(key));
            return true;
        }

    }
}
