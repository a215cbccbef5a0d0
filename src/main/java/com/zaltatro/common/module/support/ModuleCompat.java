package com.zaltatro.common.module.support;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.module.TransferHelper;
import com.zaltatro.common.utils.LogUtil;

/**
 * Loads, starts and releases the karaoke module through the host's module registry
 * ({@link TransferHelper}). Without karaoke in the build, load answers false and the others do
 * nothing.
 */
public class ModuleCompat {

    private static final String TAG = "ModuleCompat";
    private static final String KTV_ENTRY = "com.zaltatro.ktv.android.app.LifecycleInitiation";

    /** Loads the karaoke module; false when it is not in the build. */
    public static boolean load() {
        try {
            registry().loadModule(TransferHelper.MODULE_KTV);
            return true;
        } catch (TransferHelper.ModuleUnavailableException e) {
            return false;
        }
    }

    /** Starts the loaded karaoke module: binds its service (once, until it is released). */
    public static void init() {
        if (!registry().isLoaded(TransferHelper.MODULE_KTV)) {
            return;
        }
        try {
            Class.forName(KTV_ENTRY).getMethod("onKtvCreate").invoke(null);
        } catch (Exception e) {
            LogUtil.e(TAG, "karaoke start failed: " + e);
        }
    }

    /** Releases the karaoke module (its service and session). */
    public static void unload() {
        registry().unloadModule(TransferHelper.MODULE_KTV);
    }

    private static TransferHelper registry() {
        return TransferHelper.getInstance(KGCommonApplication.getContext());
    }
}
