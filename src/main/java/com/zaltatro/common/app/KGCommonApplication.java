package com.zaltatro.common.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.zaltatro.common.app.lifecycle.IAppRelease;
import com.zaltatro.common.app.lifecycle.IApplicationLifecycle;
import com.zaltatro.common.database.DatabaseHostProvider;
import com.zaltatro.common.module.fm.IFMMethods;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.database.MusicDatabaseProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: keeps the application context for the shared classes and runs the
 * start hooks of the modules that are built. It also keeps track of the open activities, so
 * that the app can tell whether it is in the foreground and can close all its screens on exit.
 */
public class KGCommonApplication extends Application {

    private static Context context;
    private static KGCommonApplication instance;
    private static Thread mainThread;
    private static Handler mainHandler;

    /** Activities created and not yet destroyed, oldest first. */
    private static final List<Activity> openActivities = new ArrayList<Activity>();
    /** Activities between onStart and onStop. */
    private static int startedActivities;

    /** The FM radio module; null when it is not in the build. */
    private static IFMMethods fmMethods;

    private static com.zaltatro.common.module.bridge.GameModule gameModule;

    /** The game centre's module object; null when the game centre is not built. */
    public static com.zaltatro.common.module.bridge.GameModule getGameModule() {
        return gameModule;
    }

    public static IFMMethods getFMMethods() {
        return fmMethods;
    }

    /** The DLNA module's tools (its device search, renderers and player); null when it is not built. */
    private static com.zaltatro.common.module.dlna.tools.IDLNATools dlnaTools;

    public static com.zaltatro.common.module.dlna.tools.IDLNATools getDLNATools() {
        return dlnaTools;
    }

    /** The start hooks of the built modules (none yet: each area adds its own as it joins). */
    private static final List<IApplicationLifecycle> moduleLifecycles = new ArrayList<IApplicationLifecycle>();
    /** The release hooks of the built modules (each area adds its own as it joins). */
    private static final List<IAppRelease> moduleReleases = new ArrayList<IAppRelease>();
    static {
        // ringtones: the module's tables and its module object
        moduleLifecycles.add(new com.zaltatro.common.module.ringtone.RingtoneModule());
        // live shows: the module start
        moduleLifecycles.add(new com.zaltatro.fanxing.base.LifecycleInitiation());
        // live shows: the message centre's live-show categories open the module's page
        com.zaltatro.common.msgcenter.MsgCenterHelper.registerStarter(new com.dortaren.msg.FxMsgStarter(),
                "fxassi", "fxfollow", "xyffollow", "kulivenewfollow");
        // karaoke: the module start and release hook
        moduleLifecycles.add(new com.zaltatro.ktv.android.app.LifecycleInitiation());
        moduleReleases.add(new com.zaltatro.ktv.android.app.KtvAppRelease());
        // game (041's section): its start hook (package events, install helper)
        moduleLifecycles.add(new com.zaltatro.game.LifecycleInitiation());
    }

    /** True after the modules were released on exit, until the app is opened again. */
    private static boolean modulesReleased;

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

    public static Context getAppContext() {
        return context;
    }

    public static KGCommonApplication getInstance() {
        return instance;
    }

    public static Application getApplication() {
        return instance;
    }

    public static Application getApplicationInstance() {
        return instance;
    }

    /** The thread the app's screens run on. */
    public static Thread getMainThread() {
        return mainThread != null ? mainThread : Looper.getMainLooper().getThread();
    }

    public static Thread getUiThread() {
        return getMainThread();
    }

    /** True once the Application has been created and the shared classes may start. */
    public static boolean isReadyForInit() {
        return context != null;
    }

    public static boolean isLogEnabled() {
        return LogUtil.isDebug;
    }

    /** True when one of the app's screens is started (visible to the user). */
    public static synchronized boolean isForeground() {
        return startedActivities > 0;
    }

    /**
     * True in the app's main process (the one that shows the screens), false in a side process
     * such as a service running under its own process name.
     */
    public static boolean isForeProcess() {
        if (context == null) {
            return true;
        }
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        name = info.processName;
                        break;
                    }
                }
            }
        }
        return name == null || name.equals(context.getPackageName());
    }

    /** Shows a short message, from any thread. */
    public static void showMsg(final String msg) {
        if (context == null || msg == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(String msg) {
        showMsg(msg);
    }

    /** The last opened screen that is still open; null when none is. */
    public static synchronized Activity getCurrentActivity() {
        return openActivities.isEmpty() ? null : openActivities.get(openActivities.size() - 1);
    }

    /** Leaves the app: every open screen of the app is finished. */
    public static void exitApp() {
        releaseModules();
        List<Activity> activities;
        synchronized (KGCommonApplication.class) {
            activities = new ArrayList<Activity>(openActivities);
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static void exitApp(Context caller) {
        exitApp();
    }

    public static void exit() {
        exitApp();
    }

    public static void exit(Context caller) {
        exitApp();
    }

    public static void exitApplication() {
        exitApp();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        instance = this;
        mainThread = Thread.currentThread();
        mainHandler = new Handler(Looper.getMainLooper());
        registerActivityLifecycleCallbacks(new ActivityTracker());
        DatabaseHostProvider.addProvider(new MusicDatabaseProvider());
        // the music service's receiver of a lyric picked in the lyric search
        com.zaltatro.framework.service.LyricChangeReceiver.register();
        // The host's side of the carrier package's "go to buy" that the traffic prompts send: the
        // native package page, with the sender's extras (unicom_source_key, path_access_to_unicom, action_key)
        com.zaltatro.common.broadcast.BroadcastHelper.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context c, android.content.Intent intent) {
                c.startActivity(new android.content.Intent(intent).setAction(null).setClass(c,
                        com.zaltatro.android.monthlyproxy.MonthlyProxyMainActivity.class)
                        .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }, new android.content.IntentFilter(com.zaltatro.common.base.FlowTipsDialog.ACTION_GO_TO_BUY));
        // 041's game download table
        DatabaseHostProvider.addProvider(new com.zaltatro.game.base.database.DownloadProvider());
        // The game centre sets itself up when it is first opened
        gameModule = (com.zaltatro.common.module.bridge.GameModule) createModule("com.zaltatro.game.core.GameMethods");
        if (gameModule != null) {
            moduleReleases.add(new IAppRelease() {
                @Override
                public void release() {
                    gameModule.exit();
                }

                @Override
                public void restart() {
                }
            });
        }
        dlnaTools = (com.zaltatro.common.module.dlna.tools.IDLNATools) createModule("com.zaltatro.android.dlna.DLNAToolsForKugou");
        fmMethods = (IFMMethods) createModule("com.zaltatro.fm.app.FMMethods");
        if (fmMethods != null) {
            fmMethods.init();
            moduleReleases.add(new IAppRelease() {
                @Override
                public void release() {
                    fmMethods.exit();
                }

                @Override
                public void restart() {
                    fmMethods.init();
                }
            });
        }
        for (IApplicationLifecycle lifecycle : moduleLifecycles) {
            lifecycle.onAppCreate(context);
        }
        // The local songs' cache reads the table and follows the changes of the songs
        com.zaltatro.android.mymusic.LocalMusicCache.registerScanReceiver();
        com.zaltatro.android.mymusic.LocalMusicCache.reloadLocalAudios();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (IApplicationLifecycle lifecycle : moduleLifecycles) {
            lifecycle.onLowMemory();
        }
    }

    /** Runs each built module's release hook once when the user leaves the app. */
    private static void releaseModules() {
        synchronized (KGCommonApplication.class) {
            if (modulesReleased) {
                return;
            }
            modulesReleased = true;
        }
        for (IAppRelease release : moduleReleases) {
            release.release();
        }
    }

    /** Runs each released module's restart hook when the app is opened again in this process. */
    private static void restartModules() {
        synchronized (KGCommonApplication.class) {
            if (!modulesReleased) {
                return;
            }
            modulesReleased = false;
        }
        for (IAppRelease release : moduleReleases) {
            release.restart();
        }
    }

    /** The module object of a feature module, made by its class name; null when it is not built. */
    private static Object createModule(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            LogUtil.e("KGCommonApplication", "module not available: " + className);
            return null;
        }
    }

    private static class ActivityTracker implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            restartModules();
            synchronized (KGCommonApplication.class) {
                openActivities.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            synchronized (KGCommonApplication.class) {
                startedActivities++;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            synchronized (KGCommonApplication.class) {
                if (startedActivities > 0) {
                    startedActivities--;
                }
            }
            if (startedActivities == 0) {
                com.zaltatro.common.background.BackgroundEventManager.getInstance().notifyBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (KGCommonApplication.class) {
                openActivities.remove(activity);
            }
        }
    }
}
