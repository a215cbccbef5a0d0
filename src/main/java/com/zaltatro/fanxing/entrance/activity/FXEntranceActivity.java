/*
 * Shows an entry page that either hands off to an already installed app or downloads and installs
 * that app's APK. When a launch intent resolves, onCreate starts it and closes the page. Otherwise
 * control runs from loadBackground to showBackground to checkDownloadState, which installs a
 * finished or cached APK or calls startDownload. DownloadCallback reports progress and results
 * back through mainHandler to the views. The download URL comes from preferences, from system
 * config, or from an advertised app entry fetched on a worker thread.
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
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.FileHolderTypes;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.CommonFlags;
import com.zaltatro.common.utils.CommonFlags.DownloadInfo;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import android.graphics.drawable.BitmapDrawable;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageLoadListener;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.FxConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.liveroom.helper.StorageDirHelper;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.common.utils.TaskExecutor;
import com.zaltatro.fanxing.util.FxStorage;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.appdownload.AppDownloadEvent;
import com.zaltatro.fanxing.liveroom.activity.AppDownloadHelper;
import com.zaltatro.fanxing.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URL;

public class FXEntranceActivity extends DelegateSwipeBackActivity implements
        View.OnClickListener
{
    private ImageViewCompat backButton;
    private View downloadView;
    private ProgressBar downloadProgress;
    private TextView downloadText;
    private View loadingView;
    private View contentView;
    private View refreshView;
    private ImageViewCompat refreshImage;
    private ImageViewCompat backgroundImage;
    private KGDownloadJob downloadJob;
    private TextView refreshText;
    /**
     * Marked volatile because fetchAdvertiseUrl may replace it on a worker thread while
     * startDownload reads it on the main thread.
     */
    private volatile String apkUrl;
    /**
     * State shared by the click handler, checkDownloadState and DownloadCallback: 0 idle, 1
     * downloading, 2 downloaded and ready to install, 3 failed, 4 installed (set in onRestart).
     */
    private int downloadState = 0;
    /**
     * Retry tap on the error view; without a network the tap does nothing and the error view
     * stays.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v)
        {
            if (NetworkUtil.isNetworkAvailable(getActivity()))
            {
                loadBackground();
            }
        }

    };

    /**
     * Bound to the main looper so image and download callbacks arriving on other threads can touch
     * views safely through post.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keeps installReceiver from being registered twice; reset when the receiver unregisters
     * itself and in onDestroy.
     */
    private boolean installRegistered = false;

    private BroadcastReceiver installReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only package-added broadcasts are handled; anything else returns at once.
            if (intent == null || !intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED))
            {
                return;
            }
            // The data string has the form package:<name>; substring(8) drops the eight-character
            // package: prefix before comparing with the expected package name.
            String packageName = intent.getDataString();
            if (packageName != null && packageName.length() > 8
                    && packageName.substring(8).equals("com.zaltatro.fanxing"))
            {
                // On a match the install is reported with the current flag state and the receiver
                // unregisters itself, so it fires at most once per registration.
                DownloadInfo apkInfo = CommonFlags.getApkInfo();
                new AppDownloadHelper(mContext).reportDownloadInfo(2, apkInfo.getState());
                Logger.info("FxAppDownload install success");
                installRegistered = false;
                BroadcastHelper.unregister(this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Logger.info("FXEntranceActivity", "onCreate");
        setContentView(R.layout.fx_entrance_layout);
        enableTitleDelegate();
        getTitleDelegate().setMenuVisible(false);

        getTitleDelegate().setTitle(getString(R.string.fx_kugou_fx));

        refreshView = findViewById(R.id.fx_entrance_refresh_view);
        refreshView.setOnClickListener(retryClickListener);
        refreshText = (TextView) findViewById(R.id.fx_common_refresh_text);
        refreshText.setText(R.string.fx_net_err);
        refreshImage = (ImageViewCompat) findViewById(R.id.fx_common_refresh_img);
        loadingView = findViewById(R.id.fx_entrance_loading_view);
        contentView = findViewById(R.id.fx_entrance_view);
        downloadView = findViewById(R.id.down_view);
        downloadView.setOnClickListener(this);
        downloadProgress = (ProgressBar) findViewById(R.id.down_prog);
        downloadText = (TextView) findViewById(R.id.down_tx);
        backgroundImage = (ImageViewCompat) findViewById(R.id.bg_img);
        // If the target app is already installed, hand off to it and close this page; the rest of
        // onCreate, including loadBackground, is skipped. An exception while resolving the intent
        // is logged and the page falls through to the download flow.
        try {
            Intent intent = FanxingAppHelper.getFanxingLaunchIntent(getActivity());
            if (intent != null)
            {
                Logger.info("FXEntranceActivity", "com.zaltatro.fanxing is exists");
                startActivity(intent);
                downloadText.setText("进入繁星");
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadBackground();
        // Starts from the stored URL, falling back to the configured default; the block below may
        // replace it.
        apkUrl = getApkUrl();
        Logger.debug("FXEntranceActivity", "apkUrl: " + apkUrl);

        // The URL is refreshed only while the stored silent-download state is 0: a non-empty
        // system config URL wins and is saved for later launches, otherwise the advertised URL is
        // fetched asynchronously. checkDownloadState resets this preference to 0 when no cached
        // APK is found.
        if (PrefsManager.getInstance().getInt("fx_apk_silent_download_state", 0) == 0) {

        if (FxConfig.systemConfig != null && !TextUtils.isEmpty(FxConfig.systemConfig.download_android))
        {
            apkUrl = FxConfig.systemConfig.download_android;
            PrefsManager.getInstance().putString("fx_app_app_url", apkUrl);

        } else {
            fetchAdvertiseUrl();
        }
        }

        NetworkUtils.applyStatusBar(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), mActivity, true);
        UmsReporter.report(this, "fx_fxentrance_page_open");
    }

    /**
     * Returning to the page, for example from the installer, rechecks installation; if the launch
     * intent now resolves, state 4 makes the next tap on the download view launch the app instead
     * of downloading.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        Logger.info("FXEntranceActivity", "onRestart");
        try {
            Intent intent = FanxingAppHelper.getFanxingLaunchIntent(getActivity());
            if (intent != null)
            {
                Logger.info("FXEntranceActivity", "com.zaltatro.fanxing is exists");
                downloadState = 4; // 设置为已安装状态
                downloadText.setText("进入繁星");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Logger.info("FXEntranceActivity", "onResume");
    }

    /**
     * Decides the download view's action after the background is shown. Priority: a finished APK
     * recorded in CommonFlags, which also registers installReceiver; then a cached APK from
     * preferences; then a new download if idle. States 3 and 4 start nothing here. showBackground
     * can run this twice per load, and state 1 from the first call keeps the second from starting
     * another download.
     */
    private void checkDownloadState()
    {
        DownloadInfo apkInfo = CommonFlags.getApkInfo();
        if (apkInfo != null && apkInfo.isReady() && !StringUtils.isEmpty(apkInfo.getPath())
                && new File(apkInfo.getPath()).exists())
        {
            downloadState = 2;
            downloadText.setText("安装");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addDataScheme("package");
            if (!installRegistered)
            {
                BroadcastHelper.register(installReceiver, intentFilter);
                installRegistered = true;
            }
            installApk(new File(apkInfo.getPath()));
            return;
        }
        File file = getCachedApk();
        if (file != null)
        {
            downloadState = 2;
            downloadText.setText("安装");
            installApk(file);
        } else {
            // No cached APK: clear a non-zero silent-download state so the next onCreate refreshes
            // the URL.
            if (file == null) {
                int state = PrefsManager.getInstance().getInt("fx_apk_silent_download_state", 0);
            if (state != 0)
            {
                PrefsManager.getInstance().putInt("fx_apk_silent_download_state", 0);
            }
            }

            if (downloadState == 1)
            {
                downloadText.setText("正在下载");
            }
            if (downloadState == 0)
            {
                startDownload();
            }
        }
    }

    /**
     * Shows the loading view and requests the configured background image; a bitmap leads to
     * showBackground, and so to checkDownloadState, while an error or a null bitmap shows the
     * retry view.
     */
    private void loadBackground()
    {
        refreshView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        ImageContainer container = ImageLoadController.getInstance().load(
                ConfigManager.getInstance().getConfig(ConfigKeys.FX_ENTRANCE_BACKGROUND),
                new ImageLoadListener() {

                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        showRetry();
                    }

                    @Override
                    public void onResponse(ImageContainer response, boolean imme)
                    {
                        // Responses flagged imme are skipped here; a bitmap already on the
                        // returned container is handled after load returns.
                        if (!imme)
                        {
                            if (response.getBitmap() == null)
                            {
                                showRetry();
                            } else
                            {
                                showBackground(response.getBitmap());
                            }
                        }
                    }
                });

        // A bitmap available at once, for example from cache, is shown without waiting for the
        // listener.
        if (container.getBitmap() != null)
        {
            showBackground(container.getBitmap());
        }
    }

    /**
     * Posted to the main thread because the error callback may arrive on another thread.
     */
    private void showRetry()
    {
        mainHandler.post(new Runnable() {
            @Override
            public void run()
            {
                refreshView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Download handling starts only from here, so if the background never loads, the user sees
     * only the retry view and no download begins.
     */
    private void showBackground(final Bitmap bitmap)
    {
        mainHandler.post(new Runnable() {
            @Override
            public void run()
            {
                backgroundImage.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                refreshView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                checkDownloadState();
            }
        });
    }

    /**
     * Path of the last completed download, saved by DownloadCallback.onStateChanged and removed by
     * fetchAdvertiseUrl when the URL changes; null when absent.
     */
    private String getApkPath()
    {
        return PrefsManager.getInstance().getString("fx_app_apk_path", null);
    }

    /**
     * Byte size saved with that path; 0 when absent, which getCachedApk treats as no cache.
     */
    private long getApkSize()
    {
        return PrefsManager.getInstance().getLong("fx_app_apk_size", 0L);
    }

    /**
     * A stored URL wins over the configured default, so a URL saved from system config or the
     * advertised entry persists across launches.
     */
    private String getApkUrl()
    {
        String defaultUrl = ConfigManager.getInstance().getConfig(ConfigKeys.FX_APP_DOWNLOAD_URL);
        String url = PrefsManager.getInstance().getString("fx_app_app_url",
                defaultUrl);
        return url;
    }

    /**
     * Looks up the advertised entry on a TaskExecutor thread and uses its desc value as the
     * download URL. When that is non-empty and differs from apkUrl, the saved path and size are
     * removed first so getCachedApk stops matching the APK from the old URL, then the new URL is
     * stored.
     */
    private void fetchAdvertiseUrl()
    {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run()
            {
                AdvertiseAppInfo appInfo = FanxingAppHelper.getFanxingAppInfo();
                if (appInfo != null)
                {
                    Logger.info("FXEntranceActivity", appInfo.getAppName() + " :" + appInfo.getDesc());
                    String oldUrl = appInfo.getDesc();
                    if (!TextUtils.isEmpty(oldUrl) && !oldUrl.equals(apkUrl))
                    {
                        PrefsManager.getInstance().remove("fx_app_apk_path");
                        PrefsManager.getInstance().remove("fx_app_apk_size");
                        apkUrl = oldUrl;
                        PrefsManager.getInstance().putString("fx_app_app_url",
                                apkUrl);
                    }
                }
            }
        });
    }

    /**
     * Only the download view's taps are handled for the download flow; each branch follows
     * downloadState.
     */
    @Override
    public void onClick(View v)
    {
        if (v == downloadView)
        {
            // State 1: a download is already running, so only a toast is shown.
            if (downloadState == 1)
            {
                Toast.makeText(this, "正在下载...", Toast.LENGTH_SHORT).show();
            } else if (downloadState == 2)
            {
                DownloadInfo apkInfo = CommonFlags.getApkInfo();
                if (apkInfo != null && apkInfo.isReady() && !StringUtils.isEmpty(apkInfo.getPath())
                        && new File(apkInfo.getPath()).exists())
                {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                    intentFilter.addDataScheme("package");
                    if (!installRegistered)
                    {
                        BroadcastHelper.register(installReceiver, intentFilter);
                        installRegistered = true;
                    }
                    installApk(new File(apkInfo.getPath()));
                    return;
                }
                File file = getCachedApk();
                if (file != null)
                {
                    installApk(file);
                } else {
                    downloadText.setText("下载");
                    startDownload();
                }
            } else {
                // States 0, 3 and 4: in state 4 an app whose launch intent resolves is started;
                // otherwise, or if resolving fails, an AppDownloadEvent(true) is posted on the
                // default EventBus and a fresh download starts.
                if (downloadState == 4) { //已安装
                    try {
                        Intent intent = FanxingAppHelper.getFanxingLaunchIntent(getActivity());
                        if (intent != null)
                        {
                            Logger.info("FXEntranceActivity", "com.zaltatro.fanxing is exists");
                            startActivity(intent);
                            downloadText.setText("进入繁星");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                downloadText.setText("下载");
                EventBus.getDefault().post(new AppDownloadEvent(true));
                startDownload();
            }
        } else if (v == backButton)
        {
            onBackPressed();
        }

    }

    /**
     * Builds the download job for apkUrl and hands it to the file service; setup errors are caught
     * here.
     */
    private void startDownload()
    {
        try {
            // Set first so a tap during setup only shows the toast; any exception below moves it
            // to 3 and shows the failure text.
            downloadState = 1;
            UmsReporter.report(this, "fx_fxentrance_page_download_click");
            KGFile kgFile = new KGFile();
            kgFile.setUrl(apkUrl);
            URL url = new URL(apkUrl);
            // The file name is cut at its first dot and given .apk: a URL path /dl/app-1.2.apk
            // yields name app-1 and save path DOWNLOAD_DIR + app-1.apk. A name with no dot makes
            // indexOf return -1 and substring throw, and a null or malformed apkUrl makes new URL
            // throw; both land in the catch.
            String path = url.getFile();
            MediaFile outFile = new MediaFile(path);
            String fileName = outFile.getName();
            int index = fileName.indexOf(".");
            kgFile.setName(fileName.substring(0, index));
            kgFile.setExtension(".apk");
            StorageDirHelper.ensureDirectory(FxStorage.DOWNLOAD_DIR);
            String savePath = FxStorage.DOWNLOAD_DIR + kgFile.getName() + kgFile.getExtension();
            File saveFile = new MediaFile(savePath);
            // Any old file at the save path is deleted so the download writes a fresh file.
            if (saveFile.exists())
            {
                FileUtils.deleteFile(saveFile);
            }
            // The callback is registered for the FX_APK holder before the job is enqueued and
            // started, so early progress and state changes reach it.
            DownloadCallback callback = new DownloadCallback(savePath);
            FileHolder fileHolder = new FileHolder(FileHolderTypes.FX_APK.getId(),
                    FileHolderTypes.FX_APK.getName());
            FileServiceUtil.registerCallback(FileHolderTypes.FX_APK.getId(),
                    callback, true);
            FileServiceUtil.enqueue(1, fileHolder);
            FileServiceUtil.setSavePath(FileHolderTypes.FX_APK.getId(),
                    FxStorage.DOWNLOAD_DIR);
            // Kept so onDestroy can cancel the job.
            downloadJob = FileServiceUtil.download(kgFile, fileHolder, true);
            resetProgressText();
        } catch (Exception e) {
            downloadState = 3;
            downloadText.setText("下载失败");
            e.printStackTrace();
        }
    }

    private void resetProgressText()
    {
        mainHandler.post(new Runnable() {
            @Override
            public void run()
            {
                downloadText.setText("0%");
            }
        });
    }

    /**
     * Posted to the main thread; skipped when total is 0 or negative, which also avoids dividing
     * by zero. For 2,500,000 of 10,000,000 bytes the percent is 25, so the bar is set to 25 and
     * the text to 25%.
     */
    private void updateProgress(final long downloaded, final long total)
    {
        mainHandler.post(new Runnable() {
            @Override
            public void run()
            {
                if (total <= 0)
                {
                    return;
                }
                Long percent = downloaded * 100 / total;
                Logger.info("FXEntranceActivity", "notifyDownloadProgress " + percent);
                downloadProgress.setProgress(percent.intValue());
                downloadText.setText(percent.toString() + "%");
            }
        });
    }

    /**
     * Runs on the main thread: success reports completion and opens the installer for the saved
     * file; failure shows the failure text and a no-network toast.
     */
    private void onDownloadFinished(final String savePath, final boolean success)
    {
        mainHandler.post(new Runnable() {
            @Override
            public void run()
            {
                if (success)
                {
                    UmsReporter.report(FXEntranceActivity.this, "fx_fxentrance_page_download_completed");
                    downloadText.setText("安装");
                    installApk(new MediaFile(savePath));
                } else
                {
                    downloadText.setText("下载失败");
                    ToastUtils.showToast(getActivity(), R.string.no_network);
                }
            }
        });
    }

    /**
     * A cached APK counts only if the saved path exists and its length equals the saved positive
     * size; a missing path, a size of 0 or a partial file returns null.
     */
    private File getCachedApk()
    {
        String apkPath = getApkPath();
        long apkSize = getApkSize();
        if (apkPath != null)
        {
            File file = new MediaFile(apkPath);
            if (file.exists() && apkSize > 0 && file.length() == apkSize)
            {
                return file;
            }
        }
        return null;
    }

    /**
     * Opens the system installer with ACTION_VIEW on a file URI and the APK MIME type;
     * FLAG_ACTIVITY_NEW_TASK starts it in its own task.
     */
    private void installApk(File file)
    {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Unregisters installReceiver if still registered, resets the state to idle and cancels any
     * download job started by startDownload.
     */
    @Override
    public void onDestroy()
    {
        Logger.info("FXEntranceActivity", "onDestroy");
        super.onDestroy();
        if (installReceiver != null && installRegistered)
        {
            BroadcastHelper.unregister(installReceiver);
            installRegistered = false;
        }
        downloadState = 0;
        if (downloadJob != null)
        {
            downloadJob.cancel();
        }
    }

    /**
     * Callback for the file service, built on the IFileDownloadCallback Stub; it writes
     * downloadState directly and leaves all view work to main-thread posts. apkPath is the save
     * path computed in startDownload.
     */
    class DownloadCallback extends IFileDownloadCallback.Stub
    {

        private String apkPath;

        public DownloadCallback(String apkPath)
        {
            this.apkPath = apkPath;
        }

        @Override
        public void onProgressChanged(long key, KGDownloadingInfo info) throws RemoteException
        {
            // Null info is ignored; otherwise the state is marked as downloading and the byte
            // counts are forwarded.
            if (info != null)
            {
                downloadState = 1;
                updateProgress(info.getDownloadedBytes(), info.getTotalBytes());
                Logger.info("FXEntranceActivity", "download " + info.getDownloadedBytes());
            }
        }

        @Override
        public void onStateChanged(long key, KGDownloadingInfo info, int oldState)
                throws RemoteException
        {
            // FINISHED stores size and path so getCachedApk can reuse the file later, then opens
            // the installer; FAILED sets state 3. Other states are ignored.
            if (info != null && info.getState() == DownloadState.FINISHED)
            {
                Logger.info("FXEntranceActivity", "onStateChanged success");
                downloadState = 2;
                PrefsManager.getInstance().putLong("fx_app_apk_size",
                        info.getTotalBytes());
                PrefsManager.getInstance().putString("fx_app_apk_path", apkPath);
                onDownloadFinished(apkPath, true);
            } else if (info != null && info.getState() == DownloadState.FAILED)
            {
                Logger.info("FXEntranceActivity", "onStateChanged failed");
                downloadState = 3;
                onDownloadFinished(apkPath, false);
            }
        }
    }

}
