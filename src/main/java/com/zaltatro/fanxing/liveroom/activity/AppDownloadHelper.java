/*
 * Prompts the user to install a companion app when its launch intent is missing. Over Wi-Fi it
 * fetches download info and hands it to CommonFlags, which calls back here when the download
 * finishes. Each finished download (type 1) and each install (type 2) is reported to the server.
 * The prompt dialog installs an already downloaded APK, or else opens FXEntranceActivity. A
 * dismissal time kept in SharedPreferences mutes the prompt for seven days after the user ticks
 * the opt-out box, and installReceiverRegistered tracks whether installReceiver is currently
 * registered.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.skinpro.widget.SkinButtonCornerView;
import com.zaltatro.common.utils.CommonFlags;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.entrance.activity.FanxingAppHelper;
import com.zaltatro.fanxing.entrance.activity.FXEntranceActivity;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.entity.FxAppDownloadEntity;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;

import java.io.File;

public class AppDownloadHelper implements CommonFlags.DownloadCallback {
    private Context context;
    /**
     * Prevents registering installReceiver twice with BroadcastHelper. It is set true when the
     * install button registers the receiver, and false when the receiver sees the target package
     * or unregisterInstallReceiver runs.
     */
    private boolean installReceiverRegistered = false;
    /**
     * Listens for any package being added and reacts only when the data string is
     * "package:com.zaltatro.fanxing"; it unregisters itself after the first match.
     */
    private BroadcastReceiver installReceiver = new BroadcastReceiver() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                String packageName = intent.getDataString();
                // The data string is "package:" followed by the package name. The length check
                // requires at least one character after the prefix before comparing; for example
                // "package:abc" compares "abc".
                if (packageName != null && packageName.length() > "package:".length() && packageName.substring("package:".length()).equals("com.zaltatro.fanxing")) {
                    CommonFlags.DownloadInfo downloadInfo = CommonFlags.getDownloadInfo();
                    // Reports type 2 with the version kept in CommonFlags' download info, through
                    // a new helper bound to this helper's context.
                    new AppDownloadHelper(AppDownloadHelper.this.context).reportDownloadInfo(2, downloadInfo.getVersion());
                    Logger.log("FxAppDownload install success");
                    AppDownloadHelper.this.installReceiverRegistered = false;
                    BroadcastHelper.unregister(this);
                }
            }
        }
    };

    public AppDownloadHelper(Context context) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.context = context;
    }

    /**
     * Invoked by CommonFlags through DownloadCallback once the APK is downloaded. It reports type
     * 1 with the downloaded package version.
     */
    public void onDownloadSuccess(int version) {
        this.reportDownloadInfo(1, version);
        Logger.log("FxAppDownload download success" + version);
    }

    public void onDownloadError() {
        Logger.log("FxAppDownload download error");
    }

    /**
     * Runs only when the app has no launch intent and the network is Wi-Fi. It fetches download
     * info and gives it to CommonFlags with this helper as the download callback; it shows no
     * dialog itself.
     */
    public void fetchAndShowInstallDialog(final Activity activity, Context ctx) {
        if (FanxingAppHelper.getFanxingLaunchIntent(activity) == null && NetworkUtils.isWifi(ctx)) {
            FetchAppDownloadInfoProtocol protocol = new FetchAppDownloadInfoProtocol(ctx);
            protocol.requestDownloadInfo(new ResultCallback<FxAppDownloadEntity>() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onSuccess(FxAppDownloadEntity entity) {
                    Logger.log("getFxAppDownloadInfo success");
                    // An entity without a download link is ignored. The package version is passed
                    // as text, so 5 becomes "5".
                    if (entity != null && !StringUtils.isEmpty(entity.getDownloadLink())) {
                        CommonFlags info = CommonFlags.create(activity);
                        info.setInfo(entity.getTitle(), entity.getContent(), entity.getDownloadLink(), "" + entity.getPackageVersion(), entity.getImageLink(), entity.getJmxzTipText(), entity.getFxnyTipText());
                        info.setCallback(AppDownloadHelper.this);
                    }

                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    Logger.log("getFxAppDownloadInfo" + errCode);
                }
            });
        }

    }

    /**
     * Sends type 1 (download finished, from onDownloadSuccess) or type 2 (installed, from
     * installReceiver). It does nothing when context is null, and both outcomes are only logged.
     */
    public void reportDownloadInfo(int type, int version) {
        if (this.context != null) {
            ReportAppDownloadProtocol reportProtocol = new ReportAppDownloadProtocol(this.context);
            reportProtocol.requestReport(type, version, new ResultCallback<String>() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onSuccess(String str) {
                    Logger.log("reportFxAppDownloadInfo success");
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    Logger.log("reportFxAppDownloadInfo" + errCode);
                }
            });
        }
    }

    public void showInstallDialogIfNeeded(final Activity activity) {
        if (FanxingAppHelper.getFanxingLaunchIntent(activity) == null) {
            // 604800000 ms is 7 × 24 × 3600 × 1000. A time stored six days ago gives a difference
            // of 518400000, so the prompt stays hidden.
            long time = this.getDismissTime();
            Logger.log("fxappdownload time" + DateUtils.getRelativeTime(System.currentTimeMillis() - time));
            // shown again once seven days have passed since the user opted out
            if (time == 0L || System.currentTimeMillis() - time >= 604800000L) {
                // The stored time is cleared before showing, so the mute holds only if the user
                // ticks the opt-out box again in this dialog.
                this.saveDismissTime("");
                final CommonFlags.DownloadInfo downloadInfo = CommonFlags.getDownloadInfo();
                // A local install prompt needs a downloaded, non-empty APK path whose file still
                // exists. Otherwise the info is fetched from the server and the download variant
                // is shown.
                if (downloadInfo != null && downloadInfo.isDownloaded() && !StringUtils.isEmpty(downloadInfo.getApkPath()) && (new File(downloadInfo.getApkPath())).exists()) {
                    this.showInstallDialog(activity, downloadInfo.getTitle(), downloadInfo.getContent(), true, downloadInfo, (String)null, (String)null);
                } else {
                    // downloadInfo may be null here; showInstallDialog dereferences info only when
                    // fromDowloadInfo is true or after a null check. A failed fetch shows nothing.
                    FetchAppDownloadInfoProtocol protocol = new FetchAppDownloadInfoProtocol(this.context);
                    protocol.requestDownloadInfo(new ResultCallback<FxAppDownloadEntity>() {
                        @Override
                        public void onSuccess(FxAppDownloadEntity entity) {
                            if (entity != null) {
                                AppDownloadHelper.this.showInstallDialog(activity, entity.getTitle(), entity.getContent(), false, downloadInfo, entity.getImageLink(), entity.getFxnyTipText());
                            }

                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                        }
                    });
                }
            }
        }
    }

    /**
     * With fromDowloadInfo true it builds the install variant, taking the button text from info or
     * a default. With false it builds the download variant, using fxnyTip or a default. An empty
     * title or content falls back to string resources.
     */
    private void showInstallDialog(final Activity activity, String title, String content, final boolean fromDowloadInfo, final CommonFlags.DownloadInfo info, String imgUrl, String fxnyTip) {
        View view = LayoutInflater.from(activity).inflate(R.layout.fx_app_download_install_dialog, null);
        TextView contentTextView = (TextView)view.findViewById(R.id.fx_app_download_dialog_content);
        TextView titleTextView = (TextView)view.findViewById(R.id.fx_app_download_dialog_title);
        TextView downloadTextView = (TextView)view.findViewById(R.id.fx_app_download_dialog_download);
        NetworkImageView topImg = (NetworkImageView)view.findViewById(R.id.fx_app_download_dialog_top_img);
        SkinButtonCornerView installationBtn = (SkinButtonCornerView)view.findViewById(R.id.fx_app_download_dialog_installation);
        View no = view.findViewById(R.id.fx_app_download_dialog_no);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)no.getLayoutParams();
        final CheckBox isExpired = (CheckBox)view.findViewById(R.id.issex);
        titleTextView.setText(StringUtils.isEmpty(title) ? activity.getResources().getString(R.string.fx_app_download_title) : title);
        contentTextView.setText(StringUtils.isEmpty(content) ? activity.getResources().getString(R.string.fx_app_download_content) : content);
        contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (fromDowloadInfo) {
            downloadTextView.setVisibility(View.GONE);
            downloadTextView.setText("已在WIFI环境下为您下载安装包");
            installationBtn.setText(StringUtils.isEmpty(info.getInstallButtonText()) ? "立即使用" : info.getInstallButtonText());
            // The opt-out row gets 10dp above and below in the install variant, and 10dp above and
            // 14dp below in the download variant.
            lp.setMargins(0, DensityUtil.dipToPx(activity, 10.0F), 0, DensityUtil.dipToPx(activity, 10.0F));
            no.setLayoutParams(lp);
        } else {
            downloadTextView.setVisibility(View.GONE);
            int padding = DensityUtil.dipToPx(activity, 14.0F);
            installationBtn.setText(StringUtils.isEmpty(fxnyTip) ? "免费下载" : fxnyTip);
            lp.setMargins(0, DensityUtil.dipToPx(activity, 10.0F), 0, padding);
            no.setLayoutParams(lp);
        }

        // Lifting a finger on the opt-out row toggles the checkbox. Returning false lets the click
        // still be delivered, but the click handler matches neither of its branches for this id.
        view.findViewById(R.id.fx_app_download_dialog_no).setOnTouchListener(new View.OnTouchListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    isExpired.setChecked(!isExpired.isChecked());
                }

                return false;
            }
        });
        final Dialog dialog = DialogUtils.createDialog(activity, view);
        // The bundled top image is decoded only to read its pixel size for the network image view.
        // A link from the download info takes priority over imgUrl.
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getApplicationContext().getResources(), R.drawable.fx_app_download_dialog_top_img);
        if (bitmap != null) {
            topImg.setImageSize(bitmap.getWidth(), bitmap.getHeight());
        }

        topImg.setDefaultImageResId(R.drawable.fx_app_download_dialog_top_img);
        if (info != null && !StringUtils.isEmpty(info.getImageLink())) {
            topImg.setImageUrl(ImageUrlUtil.toImageUrl(info.getImageLink()), ImageLoadController.getLoader());
        } else if (!StringUtils.isEmpty(imgUrl)) {
            topImg.setImageUrl(ImageUrlUtil.toImageUrl(imgUrl), ImageLoadController.getLoader());
        }

        UmsReporter.report(activity, "fx_app_download_dialog_show");
        if (fromDowloadInfo) {
            UmsReporter.report(activity, "fx_app_download_dialog_show_install");
        }

        // Outside taps and the back key do not close the dialog; the click handler below dismisses
        // it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int vid = v.getId();
                // Close dismisses the dialog and reports close events for the current variant. If
                // opt-out is ticked, it also stores the current time, which mutes the prompt for
                // seven days.
                if (vid == R.id.fx_app_download_dialog_close) {
                    dialog.dismiss();
                    UmsReporter.report(activity, "fx_app_download_dialog_close");
                    if (fromDowloadInfo) {
                        UmsReporter.report(activity, "fx_app_download_dialog_install_close");
                    } else {
                        UmsReporter.report(activity, "fx_app_download_dialog_download_close");
                    }

                    if (isExpired.isChecked()) {
                        AppDownloadHelper.this.saveDismissTime("" + System.currentTimeMillis());
                        UmsReporter.report(activity, "fx_app_download_dialog_no");
                        if (fromDowloadInfo) {
                            UmsReporter.report(activity, "fx_app_download_dialog_install_no");
                        } else {
                            UmsReporter.report(activity, "fx_app_download_dialog_download_no");
                        }
                    }
                } else if (vid == R.id.fx_app_download_dialog_installation) {
                    // The APK file is checked again at click time. If it is present, the install
                    // receiver is registered once so a type 2 report follows the install, and the
                    // installer is launched. Otherwise FXEntranceActivity is opened.
                    if (info != null && info.isDownloaded() && !StringUtils.isEmpty(info.getApkPath()) && (new File(info.getApkPath())).exists()) {
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("android.intent.action.PACKAGE_ADDED");
                        filter.addDataScheme("package");
                        if (!AppDownloadHelper.this.installReceiverRegistered) {
                            BroadcastHelper.register(AppDownloadHelper.this.installReceiver, filter);
                            AppDownloadHelper.this.installReceiverRegistered = true;
                        }

                        NetworkUtils.installApk(AppDownloadHelper.this.context.getApplicationContext(), info.getApkPath());
                        UmsReporter.report(activity, "fx_app_download_dialog_install");
                    } else {
                        Intent intent = new Intent(activity, FXEntranceActivity.class);
                        activity.startActivity(intent);
                        UmsReporter.report(activity, "fx_app_download_dialog_download");
                    }

                    dialog.dismiss();
                    // Same opt-out handling as the close button, applied after either install
                    // path.
                    if (isExpired.isChecked()) {
                        AppDownloadHelper.this.saveDismissTime("" + System.currentTimeMillis());
                        UmsReporter.report(activity, "fx_app_download_dialog_no");
                        if (fromDowloadInfo) {
                            UmsReporter.report(activity, "fx_app_download_dialog_install_no");
                        } else {
                            UmsReporter.report(activity, "fx_app_download_dialog_download_no");
                        }
                    }
                }

            }
        };
        view.findViewById(R.id.fx_app_download_dialog_close).setOnClickListener(onClickListener);
        view.findViewById(R.id.fx_app_download_dialog_installation).setOnClickListener(onClickListener);
        view.findViewById(R.id.fx_app_download_dialog_no).setOnClickListener(onClickListener);
    }

    /**
     * Stores the time as a string, with an empty string meaning none. Exceptions are printed, not
     * thrown, so a failed write keeps the previous value.
     */
    private void saveDismissTime(String time) {
        try {
            this.context.getSharedPreferences("fx_app_download_dialog_no_time", Context.MODE_PRIVATE).edit().putString("fx_app_download_dialog_no_time", time).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns 0 when nothing is stored, the value is empty, or it fails to parse. The caller
     * treats 0 as never dismissed and shows the prompt.
     */
    private long getDismissTime() {
        long time = 0L;

        try {
            String timeStr = this.context.getSharedPreferences("fx_app_download_dialog_no_time", Context.MODE_PRIVATE).getString("fx_app_download_dialog_no_time", "");
            if (!StringUtils.isEmpty(timeStr)) {
                time = Long.parseLong(timeStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Does nothing unless the receiver is registered. Resetting the flag lets a later install
     * click register it again.
     */
    public void unregisterInstallReceiver() {
        if (this.installReceiver != null && this.installReceiverRegistered) {
            BroadcastHelper.unregister(this.installReceiver);
            this.installReceiverRegistered = false;
        }

    }

    public static int sStateCode = 0;
    public static boolean sDownloading = false;
    public static int sRetryCount = 0;
    public static int sLastResult = 0;
    public static int sLastStatus = 0;
    public static int sLastErrorCode = 0;
}
