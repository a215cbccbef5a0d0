/*
 * Loads the native "zbar" library and exposes its barcode decoder as the native decode method. The
 * static loader records success in a shared static flag, and decode can only be called after a
 * load has succeeded, so callers should check loadZbarLibrary's result first.
 */
package com.zbar.lib;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;

public class ZbarManager {

    public ZbarManager() {
        // 引用Hack类，供nuwa补丁使用
        if (SupportConfig.hackEnabled) {
            // Printing the class refers to Hack only when the support config enables it.
            System.out.println(Hack.class);
        }
    }

    /**
     * <p>
     * 是否加载zbar
     * </p>
     */
    private static boolean zbarLoaded = false;

    /**
     * @param data
     * @param width
     * @param height
     * @param isMirrorImage 是否镜面
     */
    public native String decode(byte[] data, int width, int height,
                                boolean isMirrorImage, int x1, int y1, int x2, int y2);

    /**
     * 加载zbar库
     *
     * @return 是否加载成功
     */
    public static boolean loadZbarLibrary() {
        // Once an earlier call has succeeded, later calls return without loading again.
        if (zbarLoaded) {
            return zbarLoaded;
        }
        if (!zbarLoaded) {
            try {
                System.loadLibrary("zbar");
                zbarLoaded = true;
                LogUtil.d("wuhq_zbar", "loadSuccess");
            } catch (UnsatisfiedLinkError e) {
                zbarLoaded = false;
                LogUtil.d("wuhq_zbar", "UnsatisfiedLinkError");
            } catch (Exception e) {
                zbarLoaded = false;
                LogUtil.d("wuhq_zbar", "Exception");
            }
        }
        return zbarLoaded;
    }

}
