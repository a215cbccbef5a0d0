package com.zaltatro.common.app;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: keeps the application context for the shared classes and runs the
 * start hooks of the modules that are built.
 */
public class KGCommonApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
