package com.zaltatro.fanxing.util;

import com.zaltatro.common.volley.toolbox.ImageLoader;

/**
 * The live-show module's picture loader: one shared loader (the app's) that every list and page
 * loads through, paused while a list flings and resumed when it stops.
 */
public class ImageLoadController {

    private ImageLoadController() {
    }

    public static ImageLoader getInstance() {
        return ImageLoader.getInstance();
    }

    public static ImageLoader getImageLoader() {
        return getInstance();
    }

    public static ImageLoader getLoader() {
        return getInstance();
    }

    public static ImageLoader getOptions() {
        return getInstance();
    }

    public static ImageLoader getDefaultOptions() {
        return getInstance();
    }

    public static ImageLoader getDisplayOptions() {
        return getInstance();
    }

    public static void pause() {
        getInstance().pause();
    }

    public static void pauseLoad() {
        pause();
    }

    public static void pauseLoading() {
        pause();
    }

    public static void resume() {
        getInstance().resume();
    }

    public static void resumeLoad() {
        resume();
    }

    public static void resumeLoading() {
        resume();
    }
}
