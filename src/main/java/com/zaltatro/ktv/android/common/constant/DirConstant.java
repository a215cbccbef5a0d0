package com.zaltatro.ktv.android.common.constant;

import android.os.Environment;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.module.preference.PreferenceUtils;

/**
 * The karaoke module's folders, under the app's own folder. Each ends with "/", so a file name is
 * appended to it directly.
 */
public class DirConstant {

	/** The storage root (its Download folder holds the debug page's upload picture). */
	public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String KTV_PATH = CommonConstants.ROOT_DIR + "ktv/";

	public static final String KTV_CACHE_PATH = KTV_PATH + "cache/";

	public static final String KTV_TEMP_PATH = KTV_PATH + "temp/";

	public static final String dataDir = KTV_PATH + "data/";

	public static final String cacheDir = KTV_CACHE_PATH;

	/** The downloaded accompaniments. */
	public static final String SONG_DOWNLOAD_DIR = KTV_PATH + "download/";

	/** The songs' word-timed lyrics (krc). */
	public static final String KRC_DIR = KTV_PATH + "krc/";

	/** A recording's files while it is being made. */
	public static final String RECORD_TEMP_DIR = KTV_TEMP_PATH + "record/";
	/** The karaoke web pages' server (share activities), as the settings name it (ktv.web.server). */
	public static final String baseUrl = ConfigManager.getInstance().getUrl(new ConfigKey("ktv.web.server"));

	/** The server entry chosen on the debug page (its list's position; 0 the public one), kept in KEY_HTTP_IP_INDEX. */
	public static int httpIpIndex = PreferenceUtils.getInt("KEY_HTTP_IP_INDEX", 0);

	public static void setHttpIpIndex(int index) {
		httpIpIndex = index;
	}
}
