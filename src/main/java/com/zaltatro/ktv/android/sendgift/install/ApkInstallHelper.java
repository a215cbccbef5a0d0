/*
 * Turns a finished download into an APK install for the Android package installer. A download
 * listener reports completion or error by posting messages to a Handler. On completion it first
 * sets one of two persistent flags when the key matches the key for 1001 or 1002, then posts the
 * file path. The handler dismisses any progress dialog, then starts the installer for the path,
 * shows a short failure toast, or (for what 2) asks for confirmation first. The host activity and
 * the progress dialog reference are the shared state.
 */
package com.zaltatro.ktv.android.sendgift.install;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.DownloadHelper;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.R;

/**
 * 安装包下载并安装
 */
public class ApkInstallHelper {
	private static final String TAG = ApkInstallHelper.class.getSimpleName();

	private Dialog progressDialog = null;

	Activity activity = null;// 设置上层的 context

	/**
	 * Message codes for the handler; code 2 appears only as a literal in the switch.
	 */
	private final int installMsgWhat = 3;

	private final int failMsgWhat = 4;

	public ApkInstallHelper(Activity context) {
		this.activity = context;
	}

	/**
	 * Built without an explicit Looper, so messages run on the looper of the thread that
	 * constructs this helper.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				switch (msg.what) {
				case 2:
					dismissProgress();

					String cachePath = (String) msg.obj;

					showInstallConfirm(activity, cachePath);
					break;

				case installMsgWhat:
					dismissProgress();

					String apkPath = (String) msg.obj;
					// A null or empty path skips the install, though the progress dialog is still
					// dismissed.
					if (!TextUtils.isEmpty(apkPath)) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.parse("file://" + apkPath),
								"application/vnd.android.package-archive");
						activity.startActivity(intent);
					}
					break;

				case failMsgWhat:
					dismissProgress();
					Toast.makeText(activity, "下载支付服务失败,请检查网络后重试",
							Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
			} catch (Exception e) {
				// Any exception, such as a non-String obj or a failed activity start, is printed
				// and swallowed.
				e.printStackTrace();
			}
		}

	};

	/**
	 * 安装前弹框提示
	 */
	public void showInstallConfirm(Context context, final String cachePath) {
		AlertDialog.Builder tDialog = new AlertDialog.Builder(context);
		tDialog.setTitle(context.getResources().getString(
				R.string.confirm_install_hint));
		tDialog.setMessage(context.getResources().getString(
				R.string.confirm_install));

		// Launches the same installer intent as the installMsgWhat case, but through the dialog's
		// context.
		tDialog.setPositiveButton(R.string.Ensure,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.parse("file://" + cachePath),
								"application/vnd.android.package-archive");
						context.startActivity(intent);
					}

				});

		tDialog.setNegativeButton(context.getResources().getString(
				R.string.Cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		tDialog.show();
	}

	void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				// Clearing the field makes repeated calls harmless no-ops.
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private DownloadHelper.DownloadListener downloadListener = new DownloadHelper.DownloadListener() {

		@Override
		public void onStart(String key) {
			LogUtil.e(TAG, "开始下载");
		}

		@Override
		public void onProgress(String key, int progress) {

		}

		@Override
		public void onError(String key, int errorCode) {
			// errorCode is ignored; every error produces the same toast.
			handler.sendEmptyMessage(failMsgWhat);
		}

		@Override
		public void onComplete(String key, String path) {
			LogUtil.e(TAG, "下载完毕:" + path);
			// A null key would throw here. The two checks are independent, and a key matching
			// neither still proceeds to install.
			if (key.equals(DownloadHelper.getKey(1001))) {
				CommonSettings.getInstance().setDownloadFlagOne(true);
			}
			if (key.equals(DownloadHelper.getKey(1002))) {
				CommonSettings.getInstance().setDownloadFlagTwo(true);
			}
			Message msg = new Message();
			msg.what = installMsgWhat;
			msg.obj = path;// 文件路径
			handler.sendMessage(msg);
		}

	};
}
