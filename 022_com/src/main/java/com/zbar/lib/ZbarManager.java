package com.zbar.lib;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;

public class ZbarManager {
	private static boolean libraryLoaded = false;

	public ZbarManager() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
	}

	/**
	 * Decodes the image data to a string, optionally limited to the crop
	 * rectangle given by x, y, cwidth and cheight.
	 */
	public native String decode(byte[] data, int width, int height,
			boolean isCrop, int x, int y, int cwidth, int cheight);

	/**
	 * Returns true once the native library is loaded; after a failure it returns false but tries
	 * again on the next call. Not synchronized, so concurrent first calls may each attempt the
	 * load.
	 */
	public static boolean loadZbarLibrary() {
		if (!libraryLoaded) {
			try {
				System.loadLibrary("zbar");
				// Set only after loadLibrary returns, so the native decode must not be called when
				// this method returned false.
				libraryLoaded = true;
				LogUtil.d("wuhq_zbar", "loadSuccess");
			} catch (UnsatisfiedLinkError e) {
				libraryLoaded = false;
				LogUtil.d("wuhq_zbar", "UnsatisfiedLinkError");
			} catch (Exception e) {
				libraryLoaded = false;
				LogUtil.d("wuhq_zbar", "Exception");
			}
		}
		return libraryLoaded;
	}
}
