/*
 * Wraps the system Vibrator. vibrate waits 100 ms, then vibrates once for the given milliseconds
 * (repeat index -1 means no repeat); cancel stops vibration.
 */
package com.zaltatro.ktv.android.common.util;

import android.content.Context;
import android.os.Vibrator;

public class VibrateUtil {
	public static void vibrate(Context context, long milliseconds) {  
		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);//震动
		long[] pattern = {100, milliseconds}; 			
		vib.vibrate(pattern, -1);   
	}  
	
	public static void cancel(Context context) {  
		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);//震动
		vib.cancel();
	}  
}
