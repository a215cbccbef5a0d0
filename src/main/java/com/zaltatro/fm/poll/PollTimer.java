/*
 * Runs a repeating poll on the main thread. A Handler message starts PollService and then sends
 * itself again after the stored delay, until stop removes the pending message and drops the
 * handler. The handler lives in a static field created lazily from the main looper, so only one
 * instance is kept.
 */
package com.zaltatro.fm.poll;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.module.fm.poll.PollService;

/**
 * 轮询Timer
 * 
 */
public class PollTimer {

	
	/**
	 * Each call posts an immediate poll and restarts the cycle, so a running cycle is not doubled.
	 * exactedToTime is not read.
	 */
	public static void start(Context context, int delayInSecond, boolean exactedToTime) {
		if (timerHandler == null) {
			timerHandler = new PollTimerHandler(context.getMainLooper());
		}
		
		timerHandler.removeMessages(0);
		Message msg = Message.obtain();
		msg.what = 0;
		msg.arg1 = delayInSecond;
		timerHandler.sendMessage(msg);
	}

	public static void stop(Context context) {
		if (timerHandler != null) {
			timerHandler.removeMessages(0);
			timerHandler = null;
		}
	}
	
	private static PollTimerHandler timerHandler;
	
	static class PollTimerHandler extends Handler {

		public PollTimerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Context context = KGCommonApplication.getContext();
				int delay = msg.arg1;

				//启动轮询服务
				Intent it = new Intent(context, PollService.class);
				it.setAction("com.zaltatro.common.module.fm.poll.PollingService");
				context.startService(it);
				
				if (timerHandler == null) {
					timerHandler = new PollTimerHandler(context.getMainLooper());
				}

				// 延迟指定时间，执行下一次轮询动作
				Message nexMsg = Message.obtain();
				nexMsg.what = 0;
				nexMsg.arg1 = delay;
				// The delay is in seconds and is converted to milliseconds, so an arg1 of 30
				// schedules the next poll 30000 ms later; a delay of 0 sends it again at once.
				timerHandler.sendMessageDelayed(nexMsg, delay * 1000);
				break;
			default:
				break;
			}
		}
	}
}
