/*
 * Counts down a fixed duration on a Handler, calling onProgress with a percentage each interval,
 * onFinish at the end and onTick with the remaining time when paused. Message 1 is a countdown
 * step and message 2 a pause report. The handler binds to the Looper of the thread that constructs
 * the timer.
 */
package com.zaltatro.ktv.android.common.util;

import android.os.Handler;
import android.os.Message;

public abstract class CountDownTimer2 {
	private final long countDownInterval;
	private long totalTime;
	private long remainingTime;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			synchronized (CountDownTimer2.this) {
				if( msg.what == 1 ) {
					// Trace with 10000 total and a 3000 interval: the steps leave 7000 (30%) and
					// then 4000 (60%). Next comes 1000, which is below the interval, so a 1000 ms
					// step is scheduled with no progress call. The step after that goes negative
					// and calls onFinish.
					remainingTime -= countDownInterval;
					if (remainingTime <= 0) {
						onFinish();
					} else if (remainingTime < countDownInterval) {
						sendMessageDelayed(obtainMessage( 1), remainingTime);
					} else {
						onProgress(remainingTime, Long.valueOf(((totalTime - remainingTime) * 100) / totalTime).intValue());
						sendMessageDelayed(obtainMessage( 1), countDownInterval);
					}
				}
				else if( msg.what == 2 )
					onTick(remainingTime);
			}
		}
	};
	
	public CountDownTimer2(long millisInFuture, long countDownInterval) {
		totalTime = millisInFuture;
		this.countDownInterval = countDownInterval;
		this.remainingTime = millisInFuture;
	}

	public final void cancel() {
		handler.removeMessages(1);
		handler.removeMessages(2);
	}
	
	public final void resume() {
		// Drops a pending pause report so onTick does not fire after resuming.
		handler.removeMessages(2);
		// Delayed by one interval (or less if less remains), so the countdown continues from
		// remainingTime.
		handler.sendMessageDelayed(handler.obtainMessage(1), Math.min(remainingTime, countDownInterval));
	}
	
	public final void pause() {
		handler.removeMessages(1);
		// Posted at the front of the queue so onTick reports remainingTime ahead of other queued
		// messages.
		handler.sendMessageAtFrontOfQueue(handler.obtainMessage(2));
	}
	
	public abstract void onTick(long millisUntilFinished);
	
	public abstract void onProgress(long millisUntilFinished, int percentage);

	public abstract void onFinish();

	public final synchronized CountDownTimer2 start() {
		// A zero or negative duration finishes at once, which also keeps the percentage division
		// from ever seeing a zero totalTime.
		if (this.remainingTime <= 0) {
			onFinish();
		} else {
			handler.sendMessageDelayed(handler.obtainMessage(1), this.countDownInterval);
		}
		return this;
	}
}
