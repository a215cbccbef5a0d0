package com.zaltatro.game.widgets;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.core.GameController;
import com.zaltatro.game.download.DownloadCache;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.exchange.ApkInstallHelper;
import com.zaltatro.game.util.DrawableStyles;
import com.zaltatro.game.util.GameUtils;

/**
 * The button of a game in the lists and pages: it shows what can be done with the game now and
 * does it on a tap. States: 32 download, 33 downloading, 34 waiting, 35 paused, 36 update (a newer
 * version than the installed one), 37 install (downloaded), 38 open (installed).
 */
public class MagicButton extends BaseMagicButton {

    public static final int STATE_DOWNLOAD = 32;
    public static final int STATE_DOWNLOADING = 33;
    public static final int STATE_WAITING = 34;
    public static final int STATE_PAUSED = 35;
    public static final int STATE_UPDATE = 36;
    public static final int STATE_INSTALL = 37;
    public static final int STATE_OPEN = 38;

    private int state = STATE_DOWNLOAD;
    private boolean checkUpdate = true;
    private int checkType;
    private boolean showUnionFreeImg;
    private boolean useSmallFree;
    private boolean showProgress = true;
    private boolean showGiftTips;
    private long circleId;

    public MagicButton(Context context) {
        super(context);
    }

    public MagicButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The state of a game: its download first, then what is installed (an update only when
     * checkUpdate and the game's version is newer).
     */
    public static int computeState(AppInfo app, boolean checkUpdate, int checkType) {
        if (app == null) {
            return STATE_DOWNLOAD;
        }
        String key = app.getFileHash();
        if (DownloadInfoConverter.isDownloading(key)) {
            return STATE_DOWNLOADING;
        }
        if (DownloadInfoConverter.isWaiting(key)) {
            return STATE_WAITING;
        }
        if (DownloadInfoConverter.isPaused(key)) {
            return STATE_PAUSED;
        }
        Context context = GameController.getInstance().getContext();
        PackageInfo installed = GameUtils.getInstalledPackageInfo(context, app.getPackageName());
        boolean downloaded = DownloadInfoConverter.isDownloaded(key);
        if (installed != null) {
            if (checkUpdate && app.getVersionCode() > installed.versionCode) {
                return downloaded ? STATE_INSTALL : STATE_UPDATE;
            }
            return STATE_OPEN;
        }
        return downloaded ? STATE_INSTALL : STATE_DOWNLOAD;
    }

    public int getState() {
        return state;
    }

    public void setCheckUpdate(boolean checkUpdate) {
        this.checkUpdate = checkUpdate;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public void setShowUnionFreeImg(boolean show) {
        this.showUnionFreeImg = show;
    }

    public void setUseSmallFree(boolean useSmallFree) {
        this.useSmallFree = useSmallFree;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setShowGiftTips(boolean showGiftTips) {
        this.showGiftTips = showGiftTips;
    }

    public void setCircleId(long circleId) {
        this.circleId = circleId;
    }

    public long getCircleId() {
        return circleId;
    }

    /** Reads the state again and shows it, label included. */
    public void refresh() {
        updateState(true);
    }

    /** Reads the state again; a running download keeps the percent its page shows. */
    public void refreshState() {
        updateState(false);
    }

    public void updateState(boolean initText) {
        state = computeState(appInfo, checkUpdate, checkType);
        setEnabled(true);
        if (initText || state != STATE_DOWNLOADING) {
            setText(labelOf(state));
        }
        if (state == STATE_DOWNLOADING && showProgress && appInfo != null) {
            GameDownloadingInfo file = DownloadCache.get(appInfo.getFileHash());
            setText(DownloadInfoConverter.getProgressText(file) + "%");
        }
        boolean red = state == STATE_UPDATE || state == STATE_INSTALL;
        StateListDrawable background;
        if (showUnionFreeImg) {
            background = red ? getRedFreeDrawable(useSmallFree) : getFreeDrawable(useSmallFree);
        } else {
            background = red ? getRedDrawable() : getNormalDrawable();
        }
        setBackgroundDrawable(background);
        setTextColor(getStateColor(SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT)));
    }

    private String labelOf(int state) {
        switch (state) {
            case STATE_DOWNLOADING:
                return "下载中";
            case STATE_WAITING:
                return "等待中";
            case STATE_PAUSED:
                return "继续";
            case STATE_UPDATE:
                return "升级";
            case STATE_INSTALL:
                return "安装";
            case STATE_OPEN:
                return "打开";
            default:
                return showGiftTips ? "领礼包" : "下载";
        }
    }

    @Override
    protected void onAppClick(AppInfo appInfo) {
        handleClick(appInfo);
    }

    /** Does what the state shows: download, pause, go on, install or open the game. */
    protected void handleClick(AppInfo appInfo) {
        if (appInfo == null) {
            return;
        }
        switch (computeState(appInfo, checkUpdate, checkType)) {
            case STATE_DOWNLOADING:
            case STATE_WAITING:
                DownloadInfoConverter.stopDownload(appInfo.getFileHash());
                break;
            case STATE_INSTALL:
                GameDownloadingInfo file = DownloadCache.get(appInfo.getFileHash());
                if (file != null) {
                    ApkInstallHelper.getInstance().install(file.getFilePath());
                }
                break;
            case STATE_OPEN:
                GameUtils.launchApp(appInfo.getPackageName());
                break;
            default:
                DownloadInfoConverter.startDownload(appInfo);
                break;
        }
        refresh();
    }

    protected ColorStateList getStateColor(int defaultColor) {
        int unable = Color.GRAY;
        return DrawableStyles.createColorStateList(defaultColor, defaultColor, defaultColor, unable);
    }

    protected StateListDrawable getNormalDrawable() {
        Drawable normal = createDrawable(SkinColor.HIGHLIGHT, 4, 255, true, false, false);
        Drawable pressed = createDrawable(SkinColor.HIGHLIGHT, 4, 76, false, false, false);
        return DrawableStyles.createStateListDrawable(normal, pressed, pressed, normal);
    }

    protected StateListDrawable getRedDrawable() {
        int red = Color.rgb(0xFF, 0x5B, 0x5B);
        Drawable normal = createDrawable(red, 4, 255, true, false, false);
        Drawable pressed = createDrawable(red, 4, 76, false, false, false);
        return DrawableStyles.createStateListDrawable(normal, pressed, pressed, normal);
    }

    protected StateListDrawable getFreeDrawable(boolean isUseSmallFree) {
        Drawable normal = createDrawable(SkinColor.HIGHLIGHT, 4, 255, true, true, isUseSmallFree);
        return DrawableStyles.createStateListDrawable(normal, normal, null, normal);
    }

    protected StateListDrawable getRedFreeDrawable(boolean isUseSmallFree) {
        Drawable normal = createDrawable(Color.rgb(0xFF, 0x5B, 0x5B), 4, 255, true, true, isUseSmallFree);
        return DrawableStyles.createStateListDrawable(normal, normal, null, normal);
    }

    protected Drawable createDrawable(SkinColor color, int corner, int alpha, boolean isFrame,
            boolean free, boolean smallFree) {
        return createDrawable(SkinManager.getInstance().getColor(color), corner, alpha, isFrame, free, smallFree);
    }

    /**
     * A rounded button shape in the color (only its frame when isFrame); a free-traffic button
     * gets a thicker frame, a small one a thinner.
     */
    protected Drawable createDrawable(int color, int corner, int alpha, boolean isFrame,
            boolean free, boolean smallFree) {
        int cornerPx = (int) (corner * getResources().getDisplayMetrics().density);
        if (free) {
            return DrawableStyles.createStrokedDrawable(color, Color.TRANSPARENT, cornerPx,
                    smallFree ? alpha / 2 : alpha);
        }
        return DrawableStyles.createGradientDrawable(color, cornerPx, alpha, isFrame);
    }
}
