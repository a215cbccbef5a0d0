package com.zaltatro.game.ui.widget;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.game.base.download.DownloadFile2;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.support.ApkInstallHelper;
import com.zaltatro.game.support.CommonUtils;
import com.zaltatro.game.support.DownloadTaskManager;

/**
 * The game section's download button with its progress bar. Tagged with a game ({@link AppInfo}),
 * it shows what can be done with it (download, the running download's percent, install, update,
 * open) and does that when clicked.
 */
public class ProgressMagicButton extends FrameLayout implements View.OnClickListener {

    private static final int DOWNLOAD = 0, DOWNLOADING = 1, INSTALL = 2, UPDATE = 3, OPEN = 4;

    private final ProgressBar progressBar;
    private final TextView label;
    /** 1: an installed game with a newer version offers its update. */
    private int checkType;
    private int state;

    public ProgressMagicButton(Context context) {
        this(context, null);
    }

    public ProgressMagicButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(0xFFFFFFFF);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
        refreshState();
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    private AppInfo appInfo() {
        return getTag() instanceof AppInfo ? (AppInfo) getTag() : null;
    }

    /** The key of the tagged game's download ("" without a game). */
    public String getDownloadKey() {
        AppInfo app = appInfo();
        return app == null || app.getFileHash() == null ? "" : app.getFileHash();
    }

    /** Shows what the tagged game's package and download allow now. */
    public void refreshState() {
        AppInfo app = appInfo();
        String key = getDownloadKey();
        DownloadFile2 task = DownloadTaskManager.getTask(key);
        int percent = 0;
        boolean installed = app != null && CommonUtils.isAppInstalled(getContext(), app.getPackageName());
        if (installed && !(checkType == 1 && installedVersion(app.getPackageName()) < app.getVersionCode())) {
            state = OPEN;
        } else if (DownloadTaskManager.isDownloadComplete(key)) {
            state = INSTALL;
        } else if (task != null && (task.getState() == DownloadState.DOWNLOADING.ordinal()
                || task.getState() == DownloadState.WAITING.ordinal())) {
            state = DOWNLOADING;
            percent = DownloadTaskManager.getPercent(task);
        } else {
            state = installed ? UPDATE : DOWNLOAD;
        }
        show(percent);
    }

    /** Takes over the file service's news of this button's download. */
    public void updateDownloadState(KGDownloadingInfo info, int state) {
        if (info.getState() == DownloadState.FINISHED) {
            this.state = INSTALL;
            show(100);
        } else if (info.getState() == DownloadState.DOWNLOADING || info.getState() == DownloadState.WAITING) {
            this.state = DOWNLOADING;
            show(DownloadTaskManager.getPercent(info));
        } else {
            refreshState();
        }
    }

    private void show(int percent) {
        progressBar.setProgress(state == DOWNLOADING ? percent : state == INSTALL ? 100 : 0);
        String[] texts = {"下载", percent + "%", "安装", "更新", "打开"};
        label.setText(texts[state]);
    }

    private int installedVersion(String packageName) {
        try {
            PackageInfo info = getContext().getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        AppInfo app = appInfo();
        if (app == null) {
            return;
        }
        if (state == OPEN) {
            CommonUtils.launchApp(getContext(), app.getPackageName());
        } else if (state == INSTALL) {
            ApkInstallHelper.getInstance().installApk(DownloadTaskManager.getTask(getDownloadKey()).getFilePath());
        } else if (state == DOWNLOADING) {
            DownloadTaskManager.toggleDownload(getDownloadKey());
            refreshState();
        } else {
            DownloadTaskManager.startDownload(DownloadTaskManager.toDownloadParams(app), null);
            refreshState();
        }
    }
}
