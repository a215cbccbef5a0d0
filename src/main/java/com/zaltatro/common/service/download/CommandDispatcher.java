package com.zaltatro.common.service.download;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zaltatro.common.app.KGCommonApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the modules about the download service: a module adds its listener and hears that the
 * service is connected (the file service, {@code FileServiceUtil}, runs in the app's process, so
 * it is connected as soon as the listener is added), and hears each time the app comes back to
 * the foreground (one of its screens starts after none was).
 */
public class CommandDispatcher {

    public interface ServiceListener {
        void onDownloadServiceConnected(boolean initSucceeded);

        void onAppForeground();
    }

    private static final List<ServiceListener> listeners = new CopyOnWriteArrayList<ServiceListener>();
    private static boolean watching;
    private static boolean foreground;

    private CommandDispatcher() {
    }

    public static void addServiceListener(ServiceListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        watchForeground();
        listener.onDownloadServiceConnected(true);
    }

    private static synchronized void watchForeground() {
        Application app = KGCommonApplication.getInstance();
        if (watching || app == null) {
            return;
        }
        watching = true;
        foreground = KGCommonApplication.isForeground();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                boolean cameBack;
                synchronized (CommandDispatcher.class) {
                    cameBack = !foreground;
                    foreground = true;
                }
                if (cameBack) {
                    for (ServiceListener l : listeners) {
                        l.onAppForeground();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                synchronized (CommandDispatcher.class) {
                    foreground = KGCommonApplication.isForeground();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
