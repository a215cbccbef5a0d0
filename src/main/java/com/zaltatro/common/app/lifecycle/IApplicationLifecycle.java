package com.zaltatro.common.app.lifecycle;

import android.content.Context;

/**
 * A module's start hook: {@link com.zaltatro.common.app.KGCommonApplication} creates one for each
 * built module and calls it when the app starts and when the system runs low on memory.
 */
public interface IApplicationLifecycle {

    /** The app has started; the context is the application context. */
    void onAppCreate(Context context);

    /** The system runs low on memory: the module frees what it can. */
    void onLowMemory();
}
