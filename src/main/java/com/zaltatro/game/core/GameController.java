/*
 * Single process-wide coordinator for game center setup and teardown. init runs its body once
 * until release clears the flag. It opens the download database, creates storage folders, hooks
 * install callbacks, and registers receivers for package changes, file-manager start, connectivity
 * and login/logout. The DownloadManager is registered from two paths: the download service
 * connecting and the file-manager-created broadcast. GameMethods drives init, release and the page
 * source id stored here.
 */
package com.zaltatro.game.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderTypes;
import com.zaltatro.common.service.download.CommandDispatcher;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.DownloadManager;
import com.zaltatro.game.exchange.ApkInstallHelper;
import com.zaltatro.game.exchange.LocalAppUpdates;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.receiver.AppStateReceiver;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.LoginGate;
import com.zaltatro.game.util.NetworkUtils;
import com.zaltatro.game.util.ThreadPoolManager;

public class GameController implements CommandDispatcher.ServiceListener {
    /**
     * Created lazily inside getInstance under the class lock, so concurrent first calls share one
     * object.
     */
    private static GameController instance;
    /**
     * Reacts to the file manager service starting by registering DownloadManager again, alongside
     * onDownloadServiceConnected.
     */
    private final BroadcastReceiver fileMgrReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.android.action.filemgr_service_created".equals(action)) {
                LogUtil.debug("gamecenter", "action=ACTION_FILEMGR_SERVICE_CREATED");
                DownloadManager.register();
            }
        }
    };
    /**
     * Set inside the synchronized block before the slow work begins, so a second concurrent init
     * returns at once rather than registering receivers twice. release clears it, which lets a
     * later init run in full again.
     */
    private boolean initialized;
    /**
     * Built once in the constructor from the GAME_CENTER holder type and name, and shared by all
     * callers of getFileHolder.
     */
    private final FileHolder fileHolder;
    private ApkInstallHelper.InstallListener installListener;
    private AppStateReceiver appStateReceiver;
    private final Context appContext;
    /**
     * Defaults to 1. GameMethods.setGameCenterSource overwrites it from the caller's page source.
     */
    private int gameCenterSourceId = 1;

    private GameController() {
        this.appContext = KGCommonApplication.getContext();
        int holdertype = FileHolderTypes.GAME_CENTER.getType();
        String name = FileHolderTypes.GAME_CENTER.getName();
        this.fileHolder = new FileHolder(holdertype, name);
    }

    public static synchronized GameController getInstance() {
        if (instance == null) {
            instance = new GameController();
        }
        return instance;
    }

    public Context getContext() {
        return appContext;
    }

    public FileHolder getFileHolder() {
        return fileHolder;
    }

    /**
     * Steps after the guard run outside the lock, in this order: prefs, download DB, folders,
     * service listener, install helper, receivers, update check, ratio load, first-run record.
     */
    public void init() {
        synchronized (this) {
            if (initialized) {
                return;
            }
            initialized = true;
            LogUtil.debug("gamecenter", "GameControler init.");
        }

        //更新游戏中心的版本号
        GameInfoPrefs.getInstance().setGameCenterVersion(420);

        GameUtils.openDownloadDb(appContext);

        GameDirs.createDirectories();
        // Subscribes this object so onDownloadServiceConnected and onAppForeground get called.
        CommandDispatcher.addServiceListener(this);

        // Install results from ApkInstallHelper are rebroadcast by InstallStateNotifier. The
        // helper is initialised before the listener is attached.
        installListener = new InstallStateNotifier(appContext);
        ApkInstallHelper.getInstance().init(appContext);
        ApkInstallHelper.getInstance().setListener(installListener);
        appStateReceiver = new AppStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package add/replace/remove broadcasts carry a package: URI. Without this data scheme the
        // filter would match none of them.
        intentFilter.addDataScheme("package");
        BroadcastHelper.registerReceiver(appStateReceiver, intentFilter);

        //FileMgrService service created
        IntentFilter intentFilter04 = new IntentFilter();
        intentFilter04.addAction("com.zaltatro.android.action.filemgr_service_created");
        BroadcastHelper.registerReceiver(fileMgrReceiver, intentFilter04);

        //游戏中心在初始化的时候，更新网络的监听
        IntentFilter intentFilter05 = new IntentFilter();
        intentFilter05.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        BroadcastHelper.registerReceiver(connectivityReceiver, intentFilter05);

        //主程序注册退出登录的action
        IntentFilter intentFilter06 = new IntentFilter();
        intentFilter06.addAction("com.zaltatro.android.user_logout");
        intentFilter06.addAction(KgUserLoginAndRegActivity.ACTION_USER_LOGIN);
        // Registered as a local broadcast receiver, so release must remove it with
        // unregisterLocalReceiver, not the global unregister.
        BroadcastHelper.registerLocalReceiver(userLogoutReceiver, intentFilter06);

        LocalAppUpdates.checkUpdates();

        RechargeManager.loadRatios(null);

        //首次初始化时记录标记和时间（秒）
        if (!UserEnvironment.getInstance().getBoolean(40001, false)) {
            UserEnvironment.getInstance().putBoolean(40001, true);
            UserEnvironment.getInstance().putLong(40002, System.currentTimeMillis() / 1000L);
        }
    }

    /**
     * Clears the init flag first, then unregisters each receiver and shuts the thread pool. All
     * steps share one try, so an exception part-way skips the remaining steps and is only printed.
     */
    public void release() {
        try {
            LogUtil.debug("gamecenter", "release");
            initialized = false;
            if (appStateReceiver != null) {
                BroadcastHelper.unregisterReceiver(appStateReceiver);
            }
            if (fileMgrReceiver != null) {
                BroadcastHelper.unregisterReceiver(this.fileMgrReceiver);
            }
            if (connectivityReceiver != null) {
                BroadcastHelper.unregisterReceiver(this.connectivityReceiver);
            }
            if (userLogoutReceiver != null) {
                BroadcastHelper.unregisterLocalReceiver(this.userLogoutReceiver);
            }
            ThreadPoolManager.getInstance().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseForBackgroundProcess() {
    }

    /**
     * Registers downloads only when the service reports a successful start. A failed start leaves
     * registration to the file-manager broadcast.
     */
    @Override
    public void onDownloadServiceConnected(boolean initSucced) {
        if (initSucced) {
            LogUtil.debug("gamecenter", "onDownloadServiceConnected");
            DownloadManager.register();
        }
    }

    @Override
    public void onAppForeground() {
    }

    /**
     * Logout resets AccountManager state. Login only resets the LoginGate click time.
     */
    private final BroadcastReceiver userLogoutReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.zaltatro.android.user_logout")) {
                AccountManager.reset();
            } else if (TextUtils.equals(action, KgUserLoginAndRegActivity.ACTION_USER_LOGIN)) {
                LoginGate.resetClickTime();
            }
        }
    };

    public void setGameCenterSourceId(int gameCenterSourceId) {
        this.gameCenterSourceId = gameCenterSourceId;
    }

    public int getGameCenterSourceId() {
        return gameCenterSourceId;
    }

    /**
     * On each connectivity change, Wi-Fi resumes paused downloads. Any other state pauses them,
     * and the toast telling the user that Wi-Fi dropped and downloads will resume appears only
     * when pauseDownloads returns true.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Checks the network through the controller's application context rather than the
                // receiver's context.
                if (NetworkUtils.isWifi(getInstance().getContext())) //如果网络已切换到wifi
                {
                    DownloadInfoConverter.resumeDownloads();
                } else {//非wifi网络
                    boolean isOk = DownloadInfoConverter.pauseDownloads();
                    if (isOk) {
                        Toast.makeText(context, "wifi已断开，游戏下载暂停，连接wifi后自动恢复下载", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };


}
