/*
 * A button that derives an app's status code from the download queue, the pending-install helper,
 * paused tasks and installed versus downloaded version codes, shows a label for that code, and on
 * click runs the matching action and logs a statistics event. The app comes from setTag, either
 * directly as an AppInfo or converted from a DownloadFile2. Both onClick and refreshText recompute
 * the code through computeState and store it in state. Download work and its statistics run on a
 * new thread per click.
 */
package com.zaltatro.game.ui.widget;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.zaltatro.game.base.download.DownloadFile2;
import com.zaltatro.game.base.download.DownloadManager;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.statistics.StatEvent;
import com.zaltatro.game.statistics.StatTaskRunner;
import com.zaltatro.game.support.ApkInstallHelper;
import com.zaltatro.game.support.CommonUtils;
import com.zaltatro.game.support.DownloadTaskManager;
import com.zaltatro.game.support.FormatUtils;
import com.zaltatro.game.support.NetworkUtils;

public class StateMagicButton extends Button implements OnClickListener {
    /**
     * Last code computed by onClick or refreshText, starting as 32. The codes are listed above
     * computeState.
     */
    private int state = 32;
    /**
     * Label used only for code 32 and only when it is non-empty.
     */
    private String noneStateText = null;
    protected AppInfo appInfo = null;

    /**
     * Passed to computeState on every click and refresh.
     */
    protected int checkType = 1;

    private int positionId;
    /**
     * Zero-based row position. Statistics add one, so row 0 is reported as item order 1.
     */
    private int positionInList;

    public StateMagicButton(Context context) {
        this(context, null);
    }

    public StateMagicButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateMagicButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The button listens to itself, so setting another click listener replaces this behaviour.
        setOnClickListener(this);
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);

        // Tags of any other type leave the previous appInfo in place.
        if (tag instanceof AppInfo) {
            this.appInfo = (AppInfo) tag;
        } else if (tag instanceof DownloadFile2) {
            this.appInfo = DownloadTaskManager.toAppInfo((DownloadFile2) tag);
        }
    }

    @Override
    public void onClick(View v) {
        // The code is recomputed here so the click acts on the current status even if the label is
        // stale.
        state = computeState(getContext(), appInfo, checkType);

        switch (state) {
            // While the app is downloading or waiting, the click toggles the task. If the task
            // still exists, its percent is reported as a fraction, so 45 becomes 0.45.
            case 34:
            case 35:
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        DownloadTaskManager.toggleDownload(appInfo.getDownloadUrl());

                        StatEvent event = new StatEvent(appInfo.getGamePage(), 5, appInfo.getAppId());
                        DownloadFile2 file = DownloadTaskManager.getTask(appInfo.getDownloadUrl());
                        if (file != null) {
                            int percent = DownloadTaskManager.getPercent(file);
                            StatTaskRunner.runSpeedStatistic(getContext(), appInfo.getAppId(), 2, percent / 100f);
                        }


                        StatTaskRunner.runStatistic(getContext(), event);
                    }
                }).start();
                break;
            case 32: {
                // When the network is not allowed, only refreshNetwork runs and no download
                // starts.
                if (!NetworkUtils.isAllowed(getContext())) {
                    NetworkUtils.refreshNetwork(getContext());
                } else {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            //删除同包名的已有任务
                            DownloadFile2 file = DownloadTaskManager.findTaskByPackage(appInfo.getPackageName());
                            // An existing task for the same package is cancelled and removed
                            // before the new download, so one package never holds two tasks.
                            if (file != null) {
                                DownloadManager.cancelTask(file.getKey());
                                DownloadTaskManager.removeTask(file.getKey(), file);
                            }

                            //新下载
                            DownloadTaskManager.startDownload(DownloadTaskManager.toDownloadParams(appInfo), null);
                            StatEvent event = new StatEvent(appInfo.getGamePage(), 3, appInfo.getAppId());
                            event.setItemOrder(positionInList + 1);
                            StatTaskRunner.runStatistic(getContext(), event);
                        }
                    }).start();
                }
                break;
            }
            case 39: {
                // Installs the downloaded APK from its stored path, on the calling thread.
                String filePath = DownloadTaskManager.getApkPath(appInfo);

                ApkInstallHelper.getInstance().installApk(filePath);
                StatTaskRunner.runStatistic(getContext(), new StatEvent(appInfo.getGamePage(), 6, appInfo.getAppId()));
                break;
            }

            case 33: {
                CommonUtils.launchApp(getContext(), appInfo.getPackageName());
                StatTaskRunner.runStatistic(getContext(), new StatEvent(appInfo.getGamePage(), 7, appInfo.getAppId()));
                break;
            }

            // Same steps as a fresh download, but logged with event type 15.
            case 37: {
                if (!NetworkUtils.isAllowed(getContext())) {
                    NetworkUtils.refreshNetwork(getContext());
                } else {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {

                            //删除同包名的已有任务
                            DownloadFile2 file = DownloadTaskManager.findTaskByPackage(appInfo.getPackageName());
                            if (file != null) {
                                DownloadManager.cancelTask(file.getKey());
                                DownloadTaskManager.removeTask(file.getKey(), file);
                            }

                            //新下载
                            DownloadTaskManager.startDownload(DownloadTaskManager.toDownloadParams(appInfo), null);
                            StatEvent event = new StatEvent(appInfo.getGamePage(), 15, appInfo.getAppId());
                            event.setItemOrder(positionInList + 1);
                            StatTaskRunner.runStatistic(getContext(), event);
                        }
                    }).start();
                }
                break;
            }

            // A paused task is resumed by starting the download again without removing the
            // existing task.
            case 40: {
                if (!NetworkUtils.isAllowed(getContext())) {
                    NetworkUtils.refreshNetwork(getContext());
                } else {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            DownloadTaskManager.startDownload(DownloadTaskManager.toDownloadParams(appInfo), null);
                            StatTaskRunner.runStatistic(getContext(), new StatEvent(appInfo.getGamePage(), 4, appInfo.getAppId()));
                        }
                    }).start();
                }
                break;
            }
            // Code 36 and any unknown code do nothing.
            default:
                break;
        }
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public int getCheckType() {
        return this.checkType;
    }

    /**
     * The label only changes when this is called, because nothing here watches download progress.
     */
    public void refreshText() {
        state = computeState(getContext(), appInfo, checkType);

        switch (state) {
            case 32:
                // Only code 32 can show custom text.
                if (FormatUtils.isNotEmpty(noneStateText)) {
                    setText(noneStateText);
                } else {
                    setText("\u4e0b\u8f7d");
                }
                break;

            case 39:
                setText("\u5b89\u88c5");
                break;

            case 33:
                setText("\u6253\u5f00");
                break;

            case 35:
                setText("\u7b49\u5f85\u4e2d");
                break;

            case 37:
                setText("\u5347\u7ea7");
                break;

            case 36:
                setText("\u5b89\u88c5\u4e2d");
                break;

            case 40:
                setText("\u7ee7\u7eed");
                break;

            case 34:
                setText("\u4e0b\u8f7d\u4e2d");
                break;

            // Unknown codes leave the current text unchanged.
            default:
                break;
        }
    }

    // 状态码: 32下载 33打开 34下载中 35等待中 36安装中 37升级 39安装 40继续
    public static int computeState(Context context, AppInfo mAppInfo, int checkType) {
        // A null app always yields 32.
        int state = 32;

        if (mAppInfo != null) {

            String fileKey = mAppInfo.getDownloadUrl();
            String packageName = mAppInfo.getPackageName();

            //>状态判断

            boolean isDownloading = false, isInWaittingQueue = false;

            //二选一
            isDownloading = DownloadManager.isDownloading(fileKey);
            // The waiting queue is checked only when the app is not downloading, so downloading
            // wins over waiting.
            if (!isDownloading) {
                isInWaittingQueue = DownloadManager.isWaiting(fileKey);
            }

            if (isDownloading || isInWaittingQueue) {
                if (isDownloading) {
                    state = 34;
                } else {
                    state = 35;
                }
            } else if (ApkInstallHelper.getInstance().isPending(packageName)) {
                // Checks run in this priority: downloading, waiting, pending install, paused, then
                // the version comparison.
                state = 36;
            } else if (DownloadTaskManager.isPaused(mAppInfo.getDownloadUrl())) {
                state = 40;
            } else {
                //手动判断
                //    获取包信息
                boolean canUpdate = false;

                boolean isDownloadComplete = DownloadTaskManager.isDownloadComplete(mAppInfo.getDownloadUrl());
                int newVersionCode = -1;

                // The new version comes from the downloaded APK when it is complete and readable.
                // Otherwise it comes from the AppInfo.
                if (isDownloadComplete) {
                    //读取已下载文件的包信息
                    PackageInfo info = CommonUtils.getApkPackageInfo(context, DownloadTaskManager.getApkPath(mAppInfo));
                    if (info != null) {
                        newVersionCode = info.versionCode;
                    } else {
                        newVersionCode = mAppInfo.getVersionCode();
                    }
                } else {
                    newVersionCode = mAppInfo.getVersionCode();
                }

                //读取本地版本号

                PackageInfo installedPackage = CommonUtils.getInstalledPackageInfo(context, packageName);
                boolean isInstall = installedPackage != null;
                if (installedPackage != null) {
                    // An update needs the app installed and a strictly greater version, so
                    // canUpdate implies isInstall.
                    if (newVersionCode > installedPackage.versionCode) {
                        canUpdate = true;
                    }
                }

                // Examples: installed v5 with a complete v6 APK gives 39. Not installed with a
                // complete APK gives 39. Installed v6 against v6 gives 33. Installed v5 against a
                // listed v6 that is not downloaded gives 37. Not installed and incomplete gives 37
                // if the package is recorded as downloaded, else 32.
                if (canUpdate && isInstall && isDownloadComplete) {
                    state = 39;
                } else if (isDownloadComplete && !isInstall && !canUpdate) {
                    state = 39;
                } else if (isInstall && !canUpdate) {
                    state = 33;
                } else if (isInstall && canUpdate) {
                    state = 37;
                } else if (DownloadTaskManager.isPackageDownloaded(packageName)) {
                    state = 37;
                } else {
                    state = 32;
                }
            }
        }
        return state;
    }

    /**
     * Returns the last stored code without recomputing it.
     */
    public int getState() {
        return state;
    }

    /**
     * 获得未安装状态下,要求显示的文字,默认为"下载"
     */
    public String getNoneStateText() {
        // Null means the default label is shown.
        return noneStateText;
    }

    /**
     * 设置未安装状态下,要求显示的文字
     */
    public void setNoneStateText(String noneStateText) {
        this.noneStateText = noneStateText;
    }

    public int getPositionId() {
        return positionId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public int getPositionInList() {
        return positionInList;
    }

    public void setPositionInList(int positionInList) {
        this.positionInList = positionInList;
    }
}
