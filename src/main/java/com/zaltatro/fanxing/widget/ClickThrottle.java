/*
 * Rate-limits clicks. Each tryAcquire variant compares the since-boot clock with one shared
 * timestamp, and it succeeds only when at least its window has passed, storing the new time when
 * it does. Because every variant shares that timestamp, a success through any one of them also
 * blocks the others.
 */
package com.zaltatro.fanxing.widget;

import android.os.SystemClock;

/**
 * 按钮快速点击控制，在指定时间内只响应一次
 *
 */
public class ClickThrottle {

	/**
	 * Starts at zero, so the first call succeeds once uptime is past the window.
	 */
	private static long lastClickTime = 0;
	
	public static boolean tryAcquire1s(){
		long currTime = SystemClock.elapsedRealtime();
		// A refusal leaves the timestamp alone, so with a success at 5000 a call at 5600 fails and
		// one at 6000 passes.
		if (currTime - lastClickTime < 1000) {//1s内不能重复点击
			return false;
		}		
		lastClickTime = currTime;
		return true;
	}
	
	public static boolean tryAcquire800ms(){
	    long currTime = SystemClock.elapsedRealtime();
	    if (currTime - lastClickTime < 800) {//800ms内不能重复点击
	        return false;
	    }       
	    lastClickTime = currTime;
	    return true;
	}
	
	public static boolean tryAcquire500ms(){
        long currTime = SystemClock.elapsedRealtime();
        if (currTime - lastClickTime < 500) {//500ms内不能重复点击
            return false;
        }       
        lastClickTime = currTime;
        return true;
    }
	
	public static boolean tryAcquire300ms(){
        long currTime = SystemClock.elapsedRealtime();
        if (currTime - lastClickTime < 300) {//300ms内不能重复点击
            return false;
        }       
        lastClickTime = currTime;
        return true;
    }

	/** The one-second window, under the name other callers use. */
	public static boolean tryAcquire() {
		return tryAcquire1s();
	}
}
