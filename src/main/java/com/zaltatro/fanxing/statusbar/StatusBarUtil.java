/*
 * On Android 5.0 and newer, the helper sets a fixed system UI visibility value on a given view.
 */
package com.zaltatro.fanxing.statusbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;

public class StatusBarUtil {
	
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void setStatusBarTint(View statusBarView, Context mContext){
		// On older releases the view is left unchanged.
		if (getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP) {  
			// This replaces the view's whole flag set, so any flags set earlier are cleared.
			statusBarView.setSystemUiVisibility(1024);
	    } 
		
	}
	
    public static int getSdkVersion() {  
        return Build.VERSION.SDK_INT;  
    }  
}
