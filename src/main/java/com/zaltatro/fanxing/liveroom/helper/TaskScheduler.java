/*
 * Runs a TimerTask after a delay, then every period milliseconds, on a new Timer for each call,
 * printing scheduling errors.
 */
package com.zaltatro.fanxing.liveroom.helper;

import java.util.Timer;
import java.util.TimerTask;

public class TaskScheduler {
	private Timer timer;

	public void schedule(TimerTask task, long delay, long period) {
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
