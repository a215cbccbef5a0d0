/*
 * Holds the game module's process-wide state: the application context, a file holder, the
 * package-change receiver, an install listener and a main-thread handler for toasts. init must run
 * first, with a non-null context. It stores the application context, attaches the listener to
 * ApkInstallHelper, registers the receiver and makes sure the storage directories exist. The
 * listener turns install start, success and failure into broadcasts of one action with the states
 * 1, 2 and 3. postMessage lets any thread queue a toast, and release unregisters the receiver
 * again.
 */
package com.zaltatro.game.base.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderTypes;
import com.zaltatro.game.support.ApkInstallHelper;
import com.zaltatro.game.support.StorageDirs;
import com.zaltatro.game.util.ToastUtils;

public class AppController {
    private static AppController instance;
    /**
     * Static so that the static handler and getContext can reach it; only init sets it, so it is
     * null until then.
     */
    private static Context context;

    private boolean initialized;

    private FileHolder fileHolder = new FileHolder(FileHolderTypes.GAME.getId(), FileHolderTypes.GAME.getName());
    private AppReceiver appReceiver = new AppReceiver();
    /**
     * Bound to the main looper, so toasts posted from any thread are handled on the UI thread; a
     * message with what 1 carries a String in obj.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Skips the toast while init has not yet set the context.
                    if (context != null) {
                        ToastUtils.showToastAsync((String)msg.obj);
                    }
                    break;
            }

        }
    };
    private ApkInstallHelper.InstallListener installListener = new ApkInstallHelper.InstallListener() {
        @Override
        public void onInstallStart(String pkgPath, String pkgName, int versionCode) {
            // State 1 marks the start. Success sends 2 and failure sends 3, each with the same
            // action, package name, version code and path.
            Intent intent = ApkInstallHelper.buildResultIntent("com.zaltatro.game.action.action.install_state_changed", 1, pkgName, versionCode, pkgPath);
            context.sendBroadcast(intent);
        }

        @Override
        public void onInstallSucceeded(String pkgPath, String pkgName, int versionCode) {
            Intent intent = ApkInstallHelper.buildResultIntent("com.zaltatro.game.action.action.install_state_changed", 2, pkgName, versionCode, pkgPath);
            context.sendBroadcast(intent);
        }

        @Override
        public void onInstallFailed(String pkgPath, String pkgName, int versionCode, int failType) {
            Intent intent = ApkInstallHelper.buildResultIntent("com.zaltatro.game.action.action.install_state_changed", 3, pkgName, versionCode, pkgPath);
            context.sendBroadcast(intent);
        }

    };

    private AppController(){}

    /**
     * Callable from any thread; the message is queued with what 1 so that handleMessage shows it
     * as a toast.
     */
    public static void postMessage(String msg){
        handler.obtainMessage(1, msg).sendToTarget();
    }

    public static AppController getInstance(){
        if(instance == null){
            instance = new AppController();
        }
        return instance;
    }

    public FileHolder getFileHolder() {
        return fileHolder;
    }

    /**
     * Throws RuntimeException for a null context. Only the application context is kept, so an
     * Activity passed here is not held.
     */
    public void init(Context context){
        if(context == null){
            throw new RuntimeException("context can't be null.");
        }
        AppController.context = context.getApplicationContext();
        ApkInstallHelper.getInstance().init(AppController.context);
        ApkInstallHelper.getInstance().setListener(installListener);
        // Registration comes after the context field is set, because registerAppReceiver does
        // nothing while context is null.
        registerAppReceiver();
        StorageDirs.ensureDirectories();

        this.initialized = true;
    }

    /**
     * Undoes the receiver registration that init performs.
     */
    public void release(){
        unregisterAppReceiver();
    }

    public static Context getContext(){
        return context;
    }

    public void registerAppReceiver(){
        // Register and unregister both do nothing until init has stored a context.
        if(context != null){
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // Package broadcasts carry a package: data URI, so the filter needs this scheme to
            // match them.
            filter.addDataScheme("package");
            context.registerReceiver(appReceiver, filter);
        }
    }

    public void unregisterAppReceiver(){
        if(context != null){
            context.unregisterReceiver(appReceiver);
        }
    }

    public boolean isAvailable(){
        return true;
    }
}
