/*
 * Wraps the system vibrator to vibrate once or to stop vibrating.
 */
package com.zaltatro.ktv.android.common.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * 控制手机振动 
 */
public class VibrateUtils {
	
	/**
     * 控制手机振动
     * @param milliseconds 振动的时长，单位是毫秒
     */
    public static void vibrate(Context context, long milliseconds) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {100, milliseconds}; // 停止 开启
        // The pattern waits 100 ms before vibrating, and -1 makes it play once without repeating.
        vib.vibrate(pattern,-1);  
    }
    
    /**
     * 不再需要震动
     */
    public static void cancelVibrate(Context context) {
    	Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    	vibrator.cancel();
    }
}
