/*
 * Schedules a TimerTask on a newly created java.util.Timer with a delay and period, and prints,
 * rather than rethrows, the argument and state exceptions that schedule can raise.
 */
package com.zaltatro.fanxing.liveroom.helper;

import java.util.Timer;
import java.util.TimerTask;

public class TimerHelper {

    private Timer timer;

    public void scheduleTask(TimerTask task, long delay, long period) {
        timer = new Timer();
        try {
            timer.schedule(task, delay, period);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

}
