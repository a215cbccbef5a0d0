/*
 * Wraps a native barcode decoder: isLibraryLoaded loads the native library once and caches
 * success, and decode needs that library loaded first.
 */
package com.zbar.lib;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;

public class ZbarManager {

    // Decodes a barcode from the given frame, optionally limited to the crop rectangle
    public native String decode(byte[] imagedata, int width, int height, boolean isCrop, int x, int y, int cwidth, int cheight);
    
    /**
     * Set only after a successful load, so a failed attempt stays false and the next call retries.
     */
    private static boolean libraryLoaded = false;

    public ZbarManager() {
    	if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
    }
    
    public static boolean isLibraryLoaded(){
    	if (!libraryLoaded){
    		try {
    			System.loadLibrary("zbar");
    			libraryLoaded = true;
    			LogUtil.d("scan_zbar", "loadSuccess");
    		} catch (UnsatisfiedLinkError e){
    			// A library that cannot be found or linked ends here, and the error is logged
    			// rather than thrown.
    			libraryLoaded = false;
    			LogUtil.d("scan_zbar", "UnsatisfiedLinkError");
    		} catch (Exception e){
    			libraryLoaded = false;
    			LogUtil.d("scan_zbar", "Exception");
    		}
    	}
    	
    	return libraryLoaded;
    }
}
