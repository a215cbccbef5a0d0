package com.zaltatro.game.support;

/**
 * Stand-in for the device's silent-install capability (a system or root privilege of the phone's
 * package installer). This host offers none, so installs go through the system installer.
 */
public class SilentInstallSupport {

    public static boolean isSupported() {
        return false;
    }
}
