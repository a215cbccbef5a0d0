/*
 * Starts the download of one of two payment installer packages through the shared DownloadHelper,
 * choosing the URL, file name and download id from a pay type. Each package has a fixed id, which
 * DownloadHelper turns into a key. The inner listener maps the key of a completed download back to
 * a settings flag that records which package finished.
 */
package com.zaltatro.fanxing.recharge.config;

import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.DownloadHelper;
import com.zaltatro.common.utils.LogUtil;

public class ApkDownloadManager {
	private final static String TAG = ApkDownloadManager.class.getSimpleName();

	/**
	 * Target paths under the common download directory. Each file name is the apk_name passed to
	 * DownloadHelper plus ".apk".
	 */
	public static final String ALIPAY_APK_PATH = CommonConstants.DOWNLOAD_DIR
			+ "alipay_kugou.apk";
	public static final String UNIONPAY_APK_PATH = CommonConstants.DOWNLOAD_DIR + "unionpay_kugou.apk";

	/**
	 * These ids tell the two downloads apart. DownloadHelper.getDownloadKey turns them into the
	 * keys that onComplete compares.
	 */
	private static final int ALIPAY_DOWNLOAD_ID = 1001;
	private static final int UNIONPAY_DOWNLOAD_ID = 1002;

	private static ApkDownloadManager instance;

	private ApkDownloadManager() {

	}

	/**
	 * Creates the shared instance lazily on the first call.
	 */
	public static ApkDownloadManager getInstance() {
		if (instance == null) {
			instance = new ApkDownloadManager();
		}
		return instance;
	}

	public void startDownload(int paytype, DownloadHelper.DownloadListener listener) {
		// A pay type other than 30 or 35 keeps these defaults, so download is called with id 0, an
		// empty name and an empty URL.
		String url = "";
		String apk_name = "";
		int downLoadId = 0;

		// 30 is the Alipay pay type, 35 the UnionPay one
		if (paytype == 30) {
			url = ConfigManager.getInstance().getConfig(ConfigKeys.ALIPAY_APK_URL);
			apk_name = "alipay_kugou";
			downLoadId = ALIPAY_DOWNLOAD_ID;
		} else if (paytype == 35) {
			url = ConfigManager.getInstance().getConfig(ConfigKeys.UNIONPAY_APK_URL);
			apk_name = "unionpay_kugou";
			downLoadId = UNIONPAY_DOWNLOAD_ID;
		}

		DownloadHelper.getInstance().download(downLoadId, apk_name, url, listener);
	}

	private DownloadHelper.DownloadListener downloadListener = new DownloadHelper.DownloadListener() {
		@Override
		public void onFailed(String key, int code) {
			LogUtil.info(TAG, "下载失败:" + key);
		}

		public void onProgress(String key, int size) {
		};

		@Override
		public void onComplete(String key, String filename) {
			LogUtil.info(TAG, "下载完毕:" + filename);
			// Each key is checked separately, so a key that matches neither id updates no setting.
			if (key.equals(DownloadHelper.getDownloadKey(ALIPAY_DOWNLOAD_ID))) {
				com.zaltatro.common.settings.CommonSettings.getInstance().setWalletApkDownloaded(true);
			}
			if (key.equals(DownloadHelper.getDownloadKey(UNIONPAY_DOWNLOAD_ID))) {
				com.zaltatro.common.settings.CommonSettings.getInstance().setCardPayApkDownloaded(true);
			}
		}
	};
}
