/*
 * Loads a native library on demand through a static flag and declares a native decode method that
 * takes raw image bytes, dimensions and crop parameters.
 */
package com.zbar.lib;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.nativelib.NativeLib;
import com.zaltatro.common.nativelib.NativeLibLoader;
import com.zaltatro.common.utils.LogUtil;

public class ZbarManager {
	private static boolean loaded;

	public static boolean loadLibrary(){
		// Loading is skipped after a success; a failure leaves the flag false, so the next call
		// tries again.
		if(!loaded){
			try{
				NativeLibLoader.loadLibrary(KGCommonApplication.getContext(), NativeLib.ZBAR);
				loaded = true;
				LogUtil.d("wuhq_zbar", "loadSuccess");
			}catch(UnsatisfiedLinkError e){
				loaded = false;
				LogUtil.d("wuhq_zbar", "UnsatisfiedLinkError");
			}catch(Exception e){
				loaded = false;
				LogUtil.d("wuhq_zbar", "Exception");
			}
		}
		return loaded;
	}

	/**
	 * Calling this before loadLibrary succeeds throws UnsatisfiedLinkError.
	 */
	public native String decode(byte[] data, int width, int height,
			boolean isCrop, int x, int y, int cwidth, int cheight);
}
