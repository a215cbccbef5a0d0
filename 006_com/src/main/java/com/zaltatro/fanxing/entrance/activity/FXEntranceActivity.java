/*
 * Shows an entry screen that either launches the separately installed app or downloads and
 * installs its APK. onCreate first tries the launch intent and finishes if the app is present.
 * Otherwise it loads a background image, and only a successful load calls checkInstallState, which
 * reuses a downloaded package or starts a download. downloadState is shared by the click handler,
 * the lifecycle callbacks and the download callback, and it decides what the single button does.
 * The APK URL, path and size persist in CacheManager, and download events are posted to the main
 * thread through handler before they touch views.
 */
package com.zaltatro.fanxing.entrance.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.filemanager.IFileDownloadCallback;
import com.zaltatro.common.filemanager.KGDownloadJob;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderTypes;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.utils.CommonFlags;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;
import android.graphics.drawable.BitmapDrawable;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.liveroom.helper.GiftAnimPlayer;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.FxImageLoader;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing.util.StoragePaths;
import com.zaltatro.fanxing.util.ThreadPoolHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URL;
import com.zaltatro.fanxing.R;

/**
 * 跳转繁星登录页面的一个入口界面 <br />
 * 跳转繁星登录页面之前,先去检测下繁星是否已安装 <br />
 */
public class FXEntranceActivity extends DelegateSwipeBackActivity implements View.OnClickListener{

    private View refreshView;
    private View loadingView;
    private View entranceView;
    private ProgressBar downProgress;
    private View downView;
    private TextView downText;
    private ImageViewCompat backgroundImage;
    private TextView refreshText;
    private ImageViewCompat refreshImage;
    /**未下载，0；正在下载，1；已下载完成，2； 下载失败，3; 已安装，4*/
    private int downloadState = 0;
    /**
     * Retry only reloads when the network is available; otherwise the tap does nothing and the
     * refresh view stays visible.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(NetworkChecker.isNetworkAvailable(getActivity())) {
                loadBackground();
            }
        }
    };

    private KGDownloadJob downloadJob;
    /**
     * Bound to the main looper so that callbacks from the image loader and the download service
     * can update views from any thread.
     */
    private Handler handler  = new Handler(Looper.getMainLooper());

    private ImageViewCompat backButton;
    private boolean receiverRegistered = false;
    /**
     * Watches for the app's package being installed, reports it, then unregisters itself so the
     * report is not repeated.
     */
    private BroadcastReceiver installReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String pkg = intent.getDataString();
                // The data string has the form package:<name>, so skipping the 8 characters of the
                // package: prefix leaves the bare name to compare; a string of 8 or fewer
                // characters is ignored.
                if (pkg != null && pkg.length() > 8 && pkg.substring(8).equals("com.zaltatro.fanxing") ) {
                    CommonFlags.DownloadInfo acacheEntry = CommonFlags.getDownloadInfo();
                    com.zaltatro.fanxing.liveroom.activity.FxAppDownloadHelper fxAppDownloadHelper = new com.zaltatro.fanxing.liveroom.activity.FxAppDownloadHelper(mContext);
                    fxAppDownloadHelper.report(2, acacheEntry.getInfo());
                    Logger.log("FxAppDownload install success");
                    // Clearing the flag before unregistering keeps onDestroy from unregistering
                    // the same receiver a second time.
                    receiverRegistered = false;
                    BroadcastHelper.unregisterReceiver(this);	//注销安装广播
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Logger.debug("FXEntranceActivity","onCreate");
        setContentView(R.layout.fx_entrance_layout);
        enableTitleDelegate();
        getTitleDelegate().setStatusBarEnabled(false);
        getTitleDelegate().setTitle(getString(ResourceIds.StringIds.fx_kugou_fx));
        refreshView = findViewById(R.id.fx_entrance_refresh_view);
        refreshView.setOnClickListener(retryListener);
        refreshText = (TextView) findViewById(R.id.fx_common_refresh_text);
        refreshText.setText(ResourceIds.StringIds.fx_net_err);
        refreshImage = (ImageViewCompat)findViewById(R.id.fx_common_refresh_img);
        //加载中视图
        loadingView = findViewById(R.id.fx_entrance_loading_view);
        //入口视图
        entranceView = findViewById(R.id.fx_entrance_view);

        downView = findViewById(R.id.down_view);
        downView.setOnClickListener(this);
        downProgress = (ProgressBar) findViewById(R.id.down_prog);
        downText = (TextView) findViewById(R.id.down_tx);
        backgroundImage = (ImageViewCompat)findViewById(R.id.bg_img);

        try{
            // If the app is already installed there is nothing to download: it is launched and
            // this screen finishes before the background or the APK URL is touched. An exception
            // from the check falls through to the download path.
            Intent fxEntranceIntent = AppInstallChecker.getLaunchIntent(getActivity());
            if(fxEntranceIntent !=null){
                Logger.debug("FXEntranceActivity","com.zaltatro.fanxing is exists");
                startActivity(fxEntranceIntent);
                downText.setText("进入繁星");
                finish();
                return;
            }
        }catch(Exception e1){
            e1.printStackTrace();
        }

        //前台界面
        loadBackground();

        //更新APK地址
        apkUrl = getApkUrl();
        //没有静默下载状态时才检测新的地址
        int silentDownState = CacheManager.getInstance().getInt("fx_apk_silent_download_state", 0);
        // A non-zero silent-download state leaves the URL unrefreshed. checkInstallState resets
        // that state to 0 when no valid package is found.
        if (silentDownState == 0) {
            updateApkUrl(); //找出新地址
        }
        //状态栏
        NetworkUtils.fixStatusBar(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view),mActivity,true);
        UmsReporter.onEvent(this, "fx_fxentrance_page_open");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.debug("FXEntranceActivity", "onRestart");
        //判断下客户端是否已安装
        try{
            // On return from another activity, such as the system installer, installation is
            // checked again; if the app now exists, state 4 makes the button launch it instead of
            // downloading.
            Intent fxEntranceIntent = AppInstallChecker.getLaunchIntent(getActivity());
            if(fxEntranceIntent !=null){
                Logger.debug("FXEntranceActivity","com.zaltatro.fanxing is exists");
                downloadState = 4;
                downText.setText("进入繁星");
            }
        }catch(Exception e1){
            e1.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("FXEntranceActivity", "onResume");
    }

    /**
     * Picks the button's action once the background is shown, trying in order the package recorded
     * in the CommonFlags download info, then the cached path whose length matches the cached size,
     * then a fresh download.
     */
    private void checkInstallState(){
        //先检测安装包是否存在
        CommonFlags.DownloadInfo acacheEntry = CommonFlags.getDownloadInfo();
        if(acacheEntry!= null && acacheEntry.isDownloaded() && !StringUtils.isEmpty(acacheEntry.getPath()) && new File(acacheEntry.getPath()).exists()){
            downloadState = 2;
            downText.setText("安装");
            //扫描安装包，系统安装结束后发出
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("android.intent.action.PACKAGE_ADDED");
            mFilter.addDataScheme("package");
            // The flag stops the same receiver from being registered twice when both this path and
            // onClick run.
            if(!receiverRegistered){
                BroadcastHelper.registerReceiver(installReceiver,mFilter);
                receiverRegistered = true;
            }
            // Only this branch registers the install receiver; a package found through
            // findValidApk is installed without it, so no install report is sent for that case.
            installApk(new File(acacheEntry.getPath()));
        }else{
            File apkFile = findValidApk();

            if(apkFile!=null) {
                downloadState = 2;
                downText.setText("安装");
                installApk(apkFile);
            } else {

                if (apkFile == null && CacheManager.getInstance().getInt("fx_apk_silent_download_state", 0) != 0) {
                    //安装包没有,但是有下载状态,重置
                    CacheManager.getInstance().putInt("fx_apk_silent_download_state", 0);
                }

                // With no package, state 1 just shows the downloading text and state 0 starts a
                // download; any other state leaves the button as it is.
                if(downloadState == 1) {
                    downText.setText("正在下载");
                }
                if(downloadState == 0) {
                    startDownload();
                }

            }
        }
    }

    /**
     * Shows the loading view while the background image is fetched; failure then shows the refresh
     * view and success shows the entrance view.
     */
    private void loadBackground() {
        refreshView.setVisibility(View.GONE);
        entranceView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        //背景图地址
        String imgUrl = "http://static.example/images/entrance_bg.jpg";
        ImageContainer ic = FxImageLoader.getInstance().load(imgUrl, new ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                //背景加载失败，显示最小的刷新界面
                showRefreshView();
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // An immediate response is the synchronous cache result, which is handled below
                // through the returned container, so skipping it here avoids showing the
                // background twice.
                if (isImmediate) return;
                if (response.getBitmap() != null) {
                    showBackground(response.getBitmap());
                } else {
                    showRefreshView();
                }
            }
        });
        // A bitmap is present here only when the image was already cached; otherwise the
        // asynchronous callback above handles the outcome.
        if (ic.getBitmap() != null) {
            showBackground(ic.getBitmap());
        }
    }

    private void showRefreshView(){
        //切回主线程更新界面
        handler.post(new Runnable() {

            @Override
            public void run() {
                refreshView.setVisibility(View.VISIBLE);
                entranceView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * checkInstallState runs only after the background is set, so a failed image load starts no
     * download until a retry succeeds.
     */
    private void showBackground(final Bitmap bmp) {

        handler.post(new Runnable() {

            @Override
            public void run() {
                backgroundImage.setImageDrawable(new BitmapDrawable(getResources(), bmp));
                refreshView.setVisibility(View.GONE);
                entranceView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                //主背景加载成功后,再准备更新安装包
                checkInstallState();
            }
        });
    }



    private String getApkPath() {
        return CacheManager.getInstance().getString("fx_app_apk_path",null);
    }

    private long getApkSize() {
        return CacheManager.getInstance().getLong("fx_app_apk_size",0L);
    }

    private String apkUrl;

    private String getApkUrl() {
        return CacheManager.getInstance().getString("fx_app_app_url","http://download.example/upload/android/app_6203_1.3.8_10002.apk");
    }

    /**
     * Runs the advertise lookup on a worker thread. A different, non-empty URL clears the cached
     * path and size, so findValidApk no longer accepts a package fetched from the old URL. An
     * empty URL or a failed lookup changes nothing.
     */
    private void updateApkUrl() {
        ThreadPoolHelper.getExecutor().execute(new Runnable() {

            @Override
            public void run() {

                AdvertiseAppInfo fxInfo = AppInstallChecker.fetchFxAppInfo();
                if (fxInfo != null) {
                    Logger.debug("FXEntranceActivity", fxInfo.getName() + " :" + fxInfo.getUrl());
                    String url = fxInfo.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        if (!url.equals(apkUrl)) {
                            CacheManager.getInstance().remove("fx_app_apk_path");
                            CacheManager.getInstance().remove("fx_app_apk_size");
                            apkUrl = url;
                            CacheManager.getInstance().putString("fx_app_app_url", apkUrl);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The button follows downloadState. State 1 shows a toast, and state 2 installs an
        // existing package or downloads again if none is left. State 4 launches the installed app,
        // and every other state starts a download.
        if (v == downView) {
            if (downloadState == 1) {
                Toast.makeText(FXEntranceActivity.this, "正在下载...", Toast.LENGTH_SHORT).show();
            } else if(downloadState == 2){
                CommonFlags.DownloadInfo acacheEntry = CommonFlags.getDownloadInfo();
                if(acacheEntry!= null && acacheEntry.isDownloaded() && !StringUtils.isEmpty(acacheEntry.getPath()) && new File(acacheEntry.getPath()).exists()){
                    //先检测安装包是否存在
                    //扫描安装包，系统安装结束后发出
                    IntentFilter mFilter = new IntentFilter();
                    mFilter.addAction("android.intent.action.PACKAGE_ADDED");
                    mFilter.addDataScheme("package");
                    if(!receiverRegistered){
                        BroadcastHelper.registerReceiver(installReceiver,mFilter);
                        receiverRegistered = true;
                    }

                    installApk(new File(acacheEntry.getPath()));
                } else{
                    File f = findValidApk();
                    if (f != null) {
                        installApk(f);
                    } else {
                        downText.setText("下载");
                        startDownload();
                    }
                }
            } else {
                // If the launch intent cannot be resolved even in state 4, control falls through
                // and the package is downloaded again.
                if (downloadState == 4){
                    //判断下客户端是否已安装
                    try{
                        Intent fxEntranceIntent = AppInstallChecker.getLaunchIntent(getActivity());
                        if(fxEntranceIntent !=null){
                            Logger.debug("FXEntranceActivity","com.zaltatro.fanxing is exists");
                            startActivity(fxEntranceIntent);
                            downText.setText("进入繁星");
                            return;
                        }
                    }catch(Exception e1){
                        e1.printStackTrace();
                    }
                }
                downText.setText("下载");
                EventBus.getDefault().post(new com.zaltatro.fanxing.appdownload.AppDownloadEvent(true));
                startDownload();
            }
        } else if (v == backButton) {
            onBackPressed();
        }

    }

    /**
     * State 1 is set first so that repeated taps only show the in-progress toast; any exception,
     * such as a malformed URL, sets state 3 instead.
     */
    private void startDownload() {
        try{
            downloadState = 1;
            UmsReporter.onEvent(this, "fx_fxentrance_page_download_click");
            // Through download service
            KGFile kfile = new KGFile();
            kfile.setUrl(apkUrl);
            URL url = new URL(apkUrl);
            String fileName = new MediaFile(url.getFile()).getName();
            // The local name is the URL's file name cut at its first dot, plus .apk; for example,
            // /dl/fx_app.v2.apk becomes fx_app.apk in the download directory. A name with no dot
            // makes substring throw, and the catch sets state 3.
            kfile.setFileName(fileName.substring(0, fileName.indexOf(".")));
            kfile.setExtension(".apk");
            GiftAnimPlayer.ensureFolder(StoragePaths.DOWNLOAD_DIR);
            String fPath = StoragePaths.DOWNLOAD_DIR + kfile.getFileName() + kfile.getExtension();
            File file = new MediaFile(fPath);
            // An existing file with that name is deleted so the download starts from an empty
            // file.
            if (file.exists()) {
                FileUtils.deleteFile(file);
            }
            DownloadCallback downloadCallback = new DownloadCallback(fPath);
            FileHolder holder = new FileHolder(FileHolderTypes.FX_APK.getId(), FileHolderTypes.FX_APK.getName());
            // The callback is registered for the FX_APK holder id before the job starts, and the
            // returned job is kept so onDestroy can stop it.
            FileServiceUtil.registerCallback(FileHolderTypes.FX_APK.getId(), downloadCallback, true);
            FileServiceUtil.registerHolder(1, holder);
            FileServiceUtil.setDownloadDir(FileHolderTypes.FX_APK.getId(), StoragePaths.DOWNLOAD_DIR);
            downloadJob = FileServiceUtil.download(kfile, holder, true);
            resetProgressText();
        }catch(Exception e){
            downloadState = 3;
            downText.setText("下载失败");
            e.printStackTrace();
        }
    }

    private void resetProgressText() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                downText.setText("0%");
            }
        });
    }

    /**
     * Turns bytes into a whole percentage; 512 of 2048 bytes gives 512*100/2048 = 25. Multiplying
     * before dividing stops a partial download from truncating to 0.
     */
    private void updateDownloadProgress(final long downloadSize, final long fileSize) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                Long prog = (downloadSize * 100 / fileSize);
                Logger.debug("FXEntranceActivity", "notifyDownloadProgress " + prog);
                downProgress.setProgress(prog.intValue());
                downText.setText(prog.toString() + "%");
            }
        });
    }

    /**
     * A true end installs the finished file at fPath; false shows the failure text and a
     * no-network toast.
     */
    private void notifyDownloadFinished(final String fPath, final boolean end) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (end) {
                    UmsReporter.onEvent(FXEntranceActivity.this, "fx_fxentrance_page_download_completed");
                    downText.setText("安装");
                    installApk(new MediaFile(fPath));
                } else {
                    downText.setText("下载失败");
                    ToastUtils.show(getActivity(), ResourceIds.StringIds.no_network);
                }
            }
        });
    }

    /**
     * Accepts the cached package only when the file exists and its length equals the cached size,
     * which DownloadCallback stores on completion; a size of 0 or a partial file gives null.
     */
    private File findValidApk() {
        String apkFPath = getApkPath();
        long pakFLength = getApkSize();
        if (apkFPath != null) {
            File file = new MediaFile(apkFPath);
            if (file.exists() && pakFLength > 0 && file.length() == pakFLength) {
                return file;
            }
        }
        return null;
    }

    /**
     * Opens the system package installer through ACTION_VIEW with the APK MIME type; NEW_TASK
     * starts it in its own task.
     */
    private void installApk(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    public void onDestroy() {

        Logger.debug("FXEntranceActivity", "onDestroy");
        super.onDestroy();
        // Unregisters only while the flag is set, because the receiver may already have
        // unregistered itself after an install.
        if(installReceiver!=null){
            if(receiverRegistered){
                BroadcastHelper.unregisterReceiver(installReceiver);
                receiverRegistered = false;
            }
        }
        // Resetting the state and stopping the job ends any download this screen started once it
        // is destroyed.
        downloadState = 0;
        if (downloadJob != null) {
            downloadJob.stop();
        }
    }

    /**
     * As an AIDL stub, its calls may arrive off the main thread, so it sets downloadState directly
     * and leaves view changes to the helpers that post to handler.
     */
    class DownloadCallback extends IFileDownloadCallback.Stub {

        private String filePath;

        public DownloadCallback(String fPath) {
            filePath = fPath;
        }

        @Override
        public void onProgressChanged(long downloadID, KGDownloadingInfo downloadingInfo)
                throws RemoteException {
            if (downloadingInfo != null) {
                downloadState = 1;
                updateDownloadProgress(downloadingInfo.getDownloadSize(), downloadingInfo.getFileSize());
                Logger.debug("FXEntranceActivity", "download "+downloadingInfo.getDownloadSize());
            }
        }

        @Override
        public void onStateChanged(long downloadID, KGDownloadingInfo downloadingInfo, int message)
                throws RemoteException {
            if (downloadingInfo != null
                    && downloadingInfo.getState() == com.zaltatro.common.filemanager.entity.DownloadState.FINISHED) {
                Logger.debug("FXEntranceActivity", "onStateChanged success");
                downloadState = 2;
                // Storing the size together with the path lets findValidApk later confirm a
                // complete package by comparing file lengths.
                CacheManager.getInstance().putLong("fx_app_apk_size", downloadingInfo.getFileSize());
                CacheManager.getInstance().putString("fx_app_apk_path", filePath);
                notifyDownloadFinished(filePath, true);
            } else if (downloadingInfo != null
                    && downloadingInfo.getState() == com.zaltatro.common.filemanager.entity.DownloadState.FAILED) {
                // States other than FINISHED and FAILED are ignored here; progress arrives through
                // onProgressChanged.
                Logger.debug("FXEntranceActivity", "onStateChanged failed");
                downloadState = 3;
                notifyDownloadFinished(filePath, false);
            }
        }
    }
}
