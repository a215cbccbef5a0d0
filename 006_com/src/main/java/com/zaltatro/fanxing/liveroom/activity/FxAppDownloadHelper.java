/*
 * Promotes a companion app, checked by package name, while it is not installed. On Wi-Fi it
 * fetches download info and starts a background APK download through CommonFlags. Later,
 * checkDownloadReminder shows a non-cancelable dialog that offers to install the APK if its file
 * exists, or otherwise opens FXEntranceActivity to download it. A "don't remind" checkbox silences
 * the dialog for seven days, with its time kept in shared preferences. A finished download is
 * reported as type 1 and an observed install as type 2; the package-added receiver is registered
 * on demand and must be released through unregisterInstallReceiver.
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

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.skinpro.widget.SkinButtonCornerView;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.CommonFlags;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.entrance.activity.AppInstallChecker;
import com.zaltatro.fanxing.entrance.activity.FXEntranceActivity;
import com.zaltatro.fanxing.liveroom.entity.FxAppDownloadEntity;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageLoaderUtils;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.TimeUtils;

import java.io.File;

public class FxAppDownloadHelper implements CommonFlags.DownloadCallback{

	/**
	 * Used for preferences, report requests and the APK install; every method that touches
	 * preferences assumes it is non-null.
	 */
	private Context context;
	
	public static boolean sDialogShown = false;
	public static int sFirstCount = 0;
	public static int sSecondCount = 0;
	public static int sThirdCount = 0;
	public static int sFourthCount = 0;
	public static int sFifthCount = 0;
	
	/**
	 * Tracks whether installReceiver is registered, so repeated install clicks register it once
	 * and unregistering happens only after a registration.
	 */
	private boolean receiverRegistered = false;

	public FxAppDownloadHelper(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Called by CommonFlags once the APK download finishes; it reports event type 1 with the
	 * version that was downloaded.
	 */
	@Override
	public void onDownloadSuccess(int packageVersion) {
		reportDownloadInfo(1, packageVersion);
		Logger.debug("FxAppDownload download success" + packageVersion);
	}

	@Override
	public void onDownloadError() {
		Logger.debug("FxAppDownload download error");
	}
	
	/**
	 * Starts the download itself rather than showing a dialog. It runs only when no launch intent
	 * exists for the app and Wi-Fi is connected, and a response without a download link starts
	 * nothing. The version is passed to startDownload as a string, and this helper is set as the
	 * download callback right after the download is started.
	 */
	public void showDownloadDialogIfNeeded(final Activity activity, final Context applicationContext)
	{
		Intent i = AppInstallChecker.getLaunchIntent(activity);
		if (i == null && NetworkUtils.isWifiConnected(applicationContext)) {
			FxAppDownloadInfoProtocol protocol = new FxAppDownloadInfoProtocol(applicationContext);
			protocol.requestDownloadInfo(new ResultCallback<FxAppDownloadEntity>(){
				@Override
				public void onResult(FxAppDownloadEntity result) {
					Logger.debug("getFxAppDownloadInfo success");
					if (result != null && !StringUtils.isEmpty(result.getDownloadLink())) {
						CommonFlags downloadUtil = CommonFlags.getInstance(activity);
						downloadUtil.startDownload(result.getTitle(), result.getContent(), result.getDownloadLink(), "" + result.getPackageVersion()
								, result.getImageLink(), result.getJmxzTipText(), result.getFxnyTipText());
						downloadUtil.setDownloadCallback(FxAppDownloadHelper.this);
					}
				}

				@Override
				public void onFail(int errorCode, String errorMessage) {
					Logger.debug("getFxAppDownloadInfo" + errorCode);
				}
			});
		}
	}
	
	/**
	 * Sends one report event: type 1 comes from onDownloadSuccess and type 2 from installReceiver.
	 * With a null context nothing is sent, and the report result is only logged.
	 */
	public void reportDownloadInfo(int type, int packageVersion)
	{
		if (context != null) {
			FxAppDownloadReportProtocol protocol = new FxAppDownloadReportProtocol(context);
			protocol.reportInfo(type, packageVersion, new ResultCallback<String>() {

				@Override
				public void onResult(String result) {
					Logger.debug("reportFxAppDownloadInfo success");
				}

				@Override
				public void onFail(int errorCode, String errorMessage) {
					Logger.debug("reportFxAppDownloadInfo" + errorCode);
				}
			});
		}
	}
	
	/**
	 * Listens for package-added broadcasts while an install is in progress. The data string
	 * "package:<name>" has its first 8 characters stripped, so "package:com.zaltatro.fanxing"
	 * yields "com.zaltatro.fanxing". On a match it reports type 2 with the stored package version,
	 * then unregisters itself and clears the flag.
	 */
	private BroadcastReceiver installReceiver = new BroadcastReceiver() {
		public void onReceive(android.content.Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if (!intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				return;
			}
			String pkgName = intent.getDataString();
			// the data string has the form "package:<name>"
			if (pkgName != null && pkgName.length() > 8 && pkgName.substring(8).equals("com.zaltatro.fanxing")) {
				CommonFlags.DownloadInfo e = CommonFlags.getDownloadInfo();
				FxAppDownloadHelper helper = new FxAppDownloadHelper(FxAppDownloadHelper.this.context);
				helper.reportDownloadInfo(2, e.getPackageVersion());
				Logger.debug("FxAppDownload install success");
				receiverRegistered = false;
				BroadcastHelper.unregisterReceiver(this);
			}
		}
	};

	/**
	 * Runs only while the app is not installed. A saved opt-out time suppresses the dialog for
	 * 7*24*3600*1000 = 604,800,000 ms, which fits in an int. Example: an opt-out 3 days ago
	 * returns early, while one 8 days ago or none at all (0) continues.
	 */
	public void checkDownloadReminder(final Activity activity) {
		Intent i = AppInstallChecker.getLaunchIntent(activity);
		if (i == null) {
			long noTime = loadNoRemindTime();
			Logger.debug("fxappdownload time" + TimeUtils.formatDuration(System.currentTimeMillis() - noTime));
			if (noTime != 0 && System.currentTimeMillis() - noTime < 7 * 24 * 3600 * 1000) {
				return;
			}
			// The stored opt-out time is cleared once the window has passed, so the next check
			// starts from 0 unless the user opts out again.
			saveNoRemindTime("");
			final CommonFlags.DownloadInfo e = CommonFlags.getDownloadInfo();
			// If the APK download is complete and the file still exists, the install variant
			// (b=true) is shown with the stored title and content. Otherwise server info is
			// fetched and the download variant is shown.
			if (e != null && e.isDownloadComplete() && !StringUtils.isEmpty(e.getApkPath()) && new File(e.getApkPath()).exists()) {
				showInstallDialog(activity, e.getTitle(), e.getContent(), true, e, null, null);
			} else {
				FxAppDownloadInfoProtocol protocol = new FxAppDownloadInfoProtocol(context);
				protocol.requestDownloadInfo(new ResultCallback<FxAppDownloadEntity>(){
					@Override
					public void onResult(FxAppDownloadEntity result) {
						if (result != null) {
							// Passes the possibly null or incomplete stored DownloadInfo, so the
							// install branch of the click handler can still recheck the file at
							// click time.
							showInstallDialog(activity, result.getTitle(), result.getContent(), false, e, result.getImageLink(), result.getFxnyTipText());
						}
					}

					// A failed info request leaves the reminder unshown with no retry.
					@Override
					public void onFail(
							int errorCode,
							String errorMessage) {
				    	
					}
				});
			}
		} 		
	}


	/**
	 * b selects the variant: true means a downloaded APK exists, and false means offering a
	 * download. e may be null in the download variant. The title and content fall back to string
	 * resources when empty.
	 */
	private void showInstallDialog(final Activity activity , String title, String content, final boolean b, final CommonFlags.DownloadInfo e,
			String topImgUrl, String cancelText) {

		View view = LayoutInflater.from(activity).inflate(
					R.layout.fx_app_download_install_dialog, null);
	
		TextView contentText = (TextView) view.findViewById(R.id.fx_app_download_dialog_content);
		TextView titleText = (TextView) view.findViewById(R.id.fx_app_download_dialog_title);
		TextView downloadText = (TextView) view.findViewById(R.id.fx_app_download_dialog_download);
		final NetworkImageView topImg = (NetworkImageView)view.findViewById(R.id.fx_app_download_dialog_top_img);
		SkinButtonCornerView installButton = (SkinButtonCornerView) view.findViewById(R.id.fx_app_download_dialog_installation);
		View okButton = view.findViewById(R.id.fx_app_download_dialog_no);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) okButton.getLayoutParams();

		final CheckBox issex = (CheckBox)  view.findViewById(R.id.issex);
		titleText.setText(StringUtils.isEmpty(title) ? activity.getResources().getString(R.string.fx_app_download_title) : title);
		contentText.setText(StringUtils.isEmpty(content) ? activity.getResources().getString(R.string.fx_app_download_content) : content);
		
		contentText.setMovementMethod(ScrollingMovementMethod.getInstance());

		// Both variants hide downloadText. They differ in the install button label, whose defaults
		// are the variant's own fallbacks, and in the bottom margin of the "no" row, 10dp against
		// 14dp.
		if (b) {
			downloadText.setVisibility(View.GONE);
			downloadText.setText("已在WIFI环境下为您下载安装包");
			installButton.setText(StringUtils.isEmpty(e.getInstallButtonText()) ? "立即使用" : e.getInstallButtonText());
			lp.setMargins(0, DensityUtil.dip2px(activity, 10), 0, DensityUtil.dip2px(activity, 10));
			okButton.setLayoutParams(lp);
		} else {
			downloadText.setVisibility(View.GONE);
			installButton.setText(StringUtils.isEmpty(cancelText) ? "免费下载" : cancelText);
			lp.setMargins(0, DensityUtil.dip2px(activity, 10), 0, DensityUtil.dip2px(activity, 14));
			okButton.setLayoutParams(lp);
		}
		// Touching the "no" row toggles the checkbox on ACTION_UP. It returns false so the touch
		// is not consumed, and the shared click listener has no branch for this id.
		view.findViewById(R.id.fx_app_download_dialog_no).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					issex.setChecked(issex.isChecked() ? false : true);
					
				}
				return false;
			}
		});
		
		final Dialog dialog = DialogUtils.showDialog(activity, view);
		
		// The bundled default image is decoded only to hand its width and height to the network
		// image view.
		Bitmap bm = BitmapFactory.decodeResource(activity.getApplicationContext().getResources(), R.drawable.fx_app_download_dialog_top_img);
		if (bm != null) {
			topImg.setImageSize(bm.getWidth(), bm.getHeight());
		}
		topImg.setDefaultImageResId(R.drawable.fx_app_download_dialog_top_img);
		// An image link stored with the download takes precedence over the one passed in from the
		// server response.
		if (e != null && !StringUtils.isEmpty(e.getImageLink())) {
			topImg.setImageUrl(ImageUrlUtils.getFullUrl(e.getImageLink()),ImageLoaderUtils.getImageLoader());
		} else if (!StringUtils.isEmpty(topImgUrl)){
			topImg.setImageUrl(ImageUrlUtils.getFullUrl(topImgUrl),ImageLoaderUtils.getImageLoader());
		}
		
		UmsReporter.onEvent(activity, "fx_app_download_dialog_show");
		
		if (b) {
			UmsReporter.onEvent(activity, "fx_app_download_dialog_show_install");
		}
		
		// The dialog can be closed only through its close or install buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int i = v.getId();
				// Close dismisses the dialog and logs events per variant. If the checkbox is
				// ticked, it also saves the current time so checkDownloadReminder stays silent for
				// seven days.
				if (i == R.id.fx_app_download_dialog_close) {
					dialog.dismiss();
					UmsReporter.onEvent(activity, "fx_app_download_dialog_close");
					if (b) {
						UmsReporter.onEvent(activity, "fx_app_download_dialog_install_close");
					} else {
						UmsReporter.onEvent(activity, "fx_app_download_dialog_download_close");
					}
					
					if (issex.isChecked()) {
						saveNoRemindTime("" + System.currentTimeMillis());
						UmsReporter.onEvent(activity, "fx_app_download_dialog_no");
						if (b) {
							UmsReporter.onEvent(activity, "fx_app_download_dialog_install_no");
						} else {
							UmsReporter.onEvent(activity, "fx_app_download_dialog_download_no");
						}
					}
					
				} else if (i == R.id.fx_app_download_dialog_installation) {
					// The file is checked again at click time because it may have been removed
					// since the dialog opened. The receiver is registered before the installer
					// starts so that the package-added broadcast is not missed.
					if (e != null && e.isDownloadComplete() && !StringUtils.isEmpty(e.getApkPath()) && new File(e.getApkPath()).exists()) {
						IntentFilter filter = new IntentFilter();
						filter.addAction(Intent.ACTION_PACKAGE_ADDED);
						filter.addDataScheme("package");
						if (!receiverRegistered) {
							BroadcastHelper.registerReceiver(installReceiver, filter);
							receiverRegistered = true;
						}
						NetworkUtils.installApk(context.getApplicationContext(), e.getApkPath());
						UmsReporter.onEvent(activity, "fx_app_download_dialog_install");
					} else {
						// With no usable APK, the button opens FXEntranceActivity instead.
						Intent i2 = new Intent(activity, FXEntranceActivity.class);
						activity.startActivity(i2);
						UmsReporter.onEvent(activity, "fx_app_download_dialog_download");
					}
					dialog.dismiss();
					// The install button honours the opt-out checkbox the same way as close, after
					// the dialog is dismissed.
					if (issex.isChecked()) {
						saveNoRemindTime("" + System.currentTimeMillis());
						UmsReporter.onEvent(activity, "fx_app_download_dialog_no");
						if (b) {
							UmsReporter.onEvent(activity, "fx_app_download_dialog_install_no");
						} else {
							UmsReporter.onEvent(activity, "fx_app_download_dialog_download_no");
						}
					}
				} 
			}
		};
		
		view.findViewById(R.id.fx_app_download_dialog_close).setOnClickListener(listener);
		view.findViewById(R.id.fx_app_download_dialog_installation).setOnClickListener(listener);
		view.findViewById(R.id.fx_app_download_dialog_no).setOnClickListener(listener);
	}

	/**
	 * Stores the opt-out time as a string of epoch milliseconds, where an empty string means none.
	 * commit() writes synchronously, and any exception is only printed.
	 */
	private void saveNoRemindTime(String time) {
		try {
			context.getSharedPreferences("fx_app_download_dialog_no_time", Context.MODE_PRIVATE)
				.edit().putString("fx_app_download_dialog_no_time", time).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 when nothing is stored, when the stored string is empty or when it fails to parse.
	 * Callers treat 0 as "no opt-out".
	 */
	private long loadNoRemindTime() {
		try {
			String time = context.getSharedPreferences("fx_app_download_dialog_no_time", Context.MODE_PRIVATE)
				.getString("fx_app_download_dialog_no_time", "");
			if (!StringUtils.isEmpty(time)) {
				return Long.parseLong(time);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Meant for the owner's teardown. It does nothing unless a registration is pending, so calling
	 * it twice or after the receiver unregistered itself is harmless.
	 */
	public void unregisterInstallReceiver() {
		if (installReceiver != null && receiverRegistered) {
			BroadcastHelper.unregisterReceiver(installReceiver);
			receiverRegistered = false;
		}
	}
}
