package com.zaltatro.common.app;

import android.app.Application;
import android.content.Context;

import com.zaltatro.common.volley.toolbox.ImageLoader;

/**
 * The app's Application: keeps the application context for the shared classes and runs the
 * start hooks of the modules that are built.
 */
public class KGCommonApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    /** The app's shared image loader. */
    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /** The app's shared image loader (the name the share code uses). */
    public static ImageLoader getKgImageLoader() {
        return ImageLoader.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
