package com.zaltatro.android.support.config;

/**
 * The one flag that guards the references to the Nuwa hot-fix marker class
 * ({@code System.out.println(Hack.class)}) throughout the app. Read-only and off.
 */
public final class SupportConfig {

    /** Guards the hot-fix marker reference; read-only, off. */
    public static final boolean hackEnabled = false;

    private SupportConfig() {
    }
}
