/*
 * Starts a repeating TimerTask on a new java.util.Timer created for each call.
 */
package com.zaltatro.fanxing.liveroom.helper;

import java.util.Timer;
import java.util.TimerTask;

public class TimerScheduler {
	
	private Timer timer;
	
	public void scheduleTask(TimerTask task, long delay, long period)
	{
		timer = new Timer();
		// A negative delay, a non-positive period, or a task already scheduled or cancelled throws
		// here; the error is printed, not rethrown.
		try {
		       timer.schedule(task, delay, period);
		    } catch (IllegalArgumentException e) {
		        e.printStackTrace();
		    }catch (IllegalStateException e) {
		    	e.printStackTrace();
		    }
		
	}

}
