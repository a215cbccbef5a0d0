package com.zaltatro.game.support;

import android.content.Context;

import com.zaltatro.common.utils.NetworkUtils;

/**
 * Installs a downloaded game package: through the system installer, which asks the user.
 */
public class ApkInstaller {

    public static void install(Context context, String filePath) {
        NetworkUtils.installApk(context, filePath);
    }

    /**
     * A silent install needs the system's installer privilege, which no app of this host has
     * (see {@link SilentInstallSupport}): it installs nothing and answers 0, not installed.
     */
    public static int installSilently(Context context, String filePath) {
        return 0;
    }
}
