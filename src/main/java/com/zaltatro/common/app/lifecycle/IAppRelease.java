package com.zaltatro.common.app.lifecycle;

/**
 * A module's release hook: {@link com.zaltatro.common.app.KGCommonApplication} calls
 * {@link #release()} when the user leaves the app, and {@link #restart()} when the app is opened
 * again in the same process.
 */
public interface IAppRelease {

    /** Frees the module's objects, services and notifications. */
    void release();

    /** Sets the module up again after {@link #release()}. */
    void restart();
}
