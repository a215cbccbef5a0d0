/*
 * Waits a fixed number of milliseconds on whatever thread runs it, then posts an event on the
 * default EventBus unless it was cancelled in the meantime. The event is either a FlagHolder or a
 * FlagWrapper, each built with false. The constructor fixes the event kind and the delay.
 * setCancelled may be called from another thread while run is waiting, which is why the flag is
 * volatile.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.util;

import android.util.Log;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.FlagHolder;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.FlagWrapper;

import de.greenrobot.event.EventBus;

/**
 * 等待指定时长后，若未被取消则通过EventBus发送事件
 */
public class DelayedEventTask implements Runnable {

    private int delayMillis = 0;
    private long startTime = 0;
    public volatile boolean cancelled = false;
    private int eventType;  //0发送FlagHolder，1发送FlagWrapper

    public DelayedEventTask(int type, int delayMillis){
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.delayMillis = delayMillis;
        this.eventType = type;
    }

    /**
     * 忙等待delayMillis毫秒后发送事件
     */
    @Override
    public void run() {
        startTime = System.currentTimeMillis();
        // The loop only re-reads the clock, so the running thread stays busy until more than
        // delayMillis ms have passed; with a delay of 0 it exits as soon as the clock has moved by
        // 1 ms.
        while (delayMillis >= System.currentTimeMillis() - startTime) {

        }
        // Cancelling counts only if it happens before the wait ends; once the event is posted,
        // setting the flag changes nothing.
        if (!cancelled) {
            Log.i("fx-home", "run:" + eventType);
            // A type other than 0 or 1 is still logged but posts nothing.
            if (eventType == 0) {
                FlagHolder flag = new FlagHolder(false);
                EventBus.getDefault().post(flag);
            } else if (eventType == 1) {
                FlagWrapper flag = new FlagWrapper(false);
                EventBus.getDefault().post(flag);
            }
        }
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
