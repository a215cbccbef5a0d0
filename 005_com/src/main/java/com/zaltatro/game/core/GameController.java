/*
 * Process-wide singleton that wires the game center into the app. init creates directories,
 * registers as a download service listener, sets up InstallHelper with an InstallStateNotifier,
 * registers four broadcast receivers and starts the local update check. release unregisters those
 * receivers and clears the initialized flag so a later init runs again. The receivers react to
 * package changes, file-manager service start, connectivity changes and user logout. Both the
 * file-manager broadcast and a connected download service trigger DownloadTaskLoader.load. The
 * context and FileHolder are fixed at construction and read by other classes through the getters.
 */
package com.zaltatro.game.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderTypes;
import com.zaltatro.common.service.download.CommandDispatcher;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.download.DownloadManager;
import com.zaltatro.game.download.DownloadTaskLoader;
import com.zaltatro.game.receiver.AppStateReceiver;
import com.zaltatro.game.util.CommonUtils;
import com.zaltatro.game.util.NetworkUtils;

public class GameController implements CommandDispatcher.ServiceListener {

    /**
     * Built once from the GAME_CENTER holder type and name; callers share this one instance.
     */
    private final FileHolder fileHolder;
    private final Context context;
    private AppStateReceiver appStateReceiver;
    private boolean initialized;
    private InstallHelper.InstallListener installNotifier;
    /**
     * Written by GameCenterLauncher before each launch; 0 until the first openGameCenter call.
     */
    private int gameCenterSourceId;

    private static GameController instance;

    /**
     * Lazily creates the instance under the class lock, so concurrent first calls still get one
     * controller.
     */
    public static synchronized GameController getInstance() {
        if (instance == null) {
            instance = new GameController();
        }
        return instance;
    }

    private GameController() {

        context = KGCommonApplication.getContext();

        int holdertype = FileHolderTypes.GAME_CENTER.getHolderType();
        String name = FileHolderTypes.GAME_CENTER.getHolderName();
        fileHolder = new FileHolder(holdertype, name);
    }

    public Context getContext() {
        return context;
    }

    public FileHolder getFileHolder() {
        return fileHolder;
    }

    public void init() {
        // Only the flag check and set are locked; a second caller returns as soon as the flag is
        // true, possibly before the first caller has finished the steps below.
        synchronized (this) {
            if (initialized) {
                return;
            }
            initialized = true;
            LogUtil.debug("gamecenter", "GameControler init.");
        }

        CommonUtils.init(context);
        GameDirs.createDirectories();
        CommandDispatcher.addServiceListener(this);

        installNotifier = new InstallStateNotifier(context);
        // InstallHelper.init must come before setListener and before any install call, since it
        // creates the package manager, the tracking sets and the handler thread.
        InstallHelper.getInstance().init(context);
        InstallHelper.getInstance().setListener(installNotifier);

        appStateReceiver = new AppStateReceiver();
        IntentFilter instFilter = new IntentFilter();
        instFilter.addAction("android.intent.action.PACKAGE_ADDED");
        instFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        instFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        // The package scheme is needed because package broadcasts carry a package: URI; without it
        // this filter would not match them.
        instFilter.addDataScheme("package");
        context.registerReceiver(appStateReceiver, instFilter);

        IntentFilter fileMgrFilter = new IntentFilter();
        fileMgrFilter.addAction("com.zaltatro.android.action.filemgr_service_created");
        context.registerReceiver(fileMgrReceiver, fileMgrFilter);

        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(connectivityReceiver, networkFilter);

        IntentFilter logoutFilter = new IntentFilter();
        logoutFilter.addAction("com.zaltatro.android.user_logout");
        context.registerReceiver(logoutReceiver, logoutFilter);

        // Started last among the steps that need GameDirs and the receivers, since it reads
        // the context from this singleton on a worker thread.
        LocalUpdateChecker.checkUpdates();

        CoreInitializer.init(null);
    }

    public void release() {
        try {
            LogUtil.debug("gamecenter", "release");

            // Cleared first so that init can register the receivers again after a release, even if
            // an unregister call below throws.
            initialized = false;

            if (appStateReceiver != null) {
                context.unregisterReceiver(appStateReceiver);
            }

            if (fileMgrReceiver != null) {
                context.unregisterReceiver(fileMgrReceiver);
            }

            if (connectivityReceiver != null) {
                context.unregisterReceiver(connectivityReceiver);
            }

            if (logoutReceiver != null) {
                context.unregisterReceiver(logoutReceiver);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the file-manager service announces it has been created, reloads the download tasks;
     * onDownloadServiceConnected does the same, so either signal triggers loading.
     */
    private final BroadcastReceiver fileMgrReceiver = new BroadcastReceiver() {
        {
            System.out.println(Hack.class);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.android.action.filemgr_service_created".equals(action)) {
                LogUtil.debug("gamecenter", "action=" + "ACTION_FILEMGR_SERVICE_CREATED");
                DownloadTaskLoader.load();
            }
        }
    };

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        {
            System.out.println(Hack.class);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                // On wifi all downloads resume; on any other network state, including no
                // connection, pauseAll runs, and the toast about wifi loss appears only when it
                // returns true.
                if (NetworkUtils.isWifi(getInstance().getContext())) {
                    DownloadManager.resumeAll();
                } else {
                    boolean suspended = DownloadManager.pauseAll();

                    if (suspended) {
                        Toast.makeText(context, "wifi已断开，游戏下载暂停，连接wifi后自动恢复下载",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        {
            System.out.println(Hack.class);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.zaltatro.android.user_logout")) {
                // Clears user and exchange state when the logout broadcast arrives.
                UserManager.logout();
                ExchangeHelper.clear();
            }
        }
    };

    public void onDownloadServiceConnected(boolean connected) {
        // Only a successful connection loads tasks; a false value is ignored, as is a disconnect.
        if (connected) {
            LogUtil.debug("gamecenter", "onDownloadServiceConnected");
            DownloadTaskLoader.load();
        }
    }

    @Override
    public void onServiceDisconnected() {
    }

    public void setGameCenterSourceId(int gcSource) {
        this.gameCenterSourceId = gcSource;
    }

    public int getGameCenterSourceId() {
        return gameCenterSourceId;
    }
}
