/*
 * Supplies stream request settings (host, protocol codes, platform id, app name and client id),
 * reading server-sent system config when present and local config otherwise.
 */
package com.zaltatro.fanxing.pro.getstream;

import android.text.TextUtils;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fanxing.FxConfig;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.imp.FxSystemConfigEntity;

/**
 * Desc 获取流的参数以及配置信息
 *
 */
public class StreamConfig {

	/** Seconds that a fetched stream address stays usable; negative keeps the cache's own. */
	public static long stream_cache_time_out_duation = -1;

	public static final int PROTOCOL_RTMP = 1;
	public static final int PROTOCOL_HTTPFLV = 2;
	public static final int PROTOCOL_HLS = 3;
	public static final int PROTOCOL_P2P = 4;

	/**
	 * Read once when the class loads, and used whenever server config gives no host.
	 */
	private static final String defaultHost = ConfigManager.getInstance().getString(ConfigKeys.FX_LIVE_STREAM_HOST);

	/**
	 * 根据拉流格式和默认模式选择拉流协议
	 *
	 * @param mode 拉流格式
	 * @return 对应的拉流协议
	 */
	public static int chooseProtocol(int mode) {
		int defaultMode = getDefaultMode();
		int realMode = StreamConfig.PROTOCOL_HTTPFLV;
		// getDefaultMode returns 0, so the defaultMode == 0 branch is taken and every mode yields
		// PROTOCOL_RTMP. HTTP-FLV results only for other default modes, e.g. default 2 with mode
		// 0.
		if (defaultMode != 3) {
			if (defaultMode == 0) {
				realMode = StreamConfig.PROTOCOL_RTMP;
			} else if (mode == 0) {
				if (defaultMode != 2) {
					realMode = StreamConfig.PROTOCOL_RTMP;
				}
			} else if (mode == 1) {
				if (defaultMode != 1) {
					realMode = StreamConfig.PROTOCOL_RTMP;
				}
			} else {
				realMode = StreamConfig.PROTOCOL_RTMP;
			}
		}

		return realMode;
	}

	/**
	 * 获取流协议 position 1 - pc 2 - mobile
	 */
	public static int getStreamProtocol(int position) {
		int defaultValue = PROTOCOL_RTMP;
		int liveStreamProtocol = 0;
		FxSystemConfigEntity config = FxConfig.systemConfig;

		if (position == 1) {
			if (config != null) {
				liveStreamProtocol = StringUtils.parseInt(config.live_stream_protocol_pc);
			} else {
				liveStreamProtocol = defaultValue;
			}
		} else if (position == 2) {
			if (config != null) {
				liveStreamProtocol = StringUtils.parseInt(config.live_stream_protocol_mobile);
			} else {
				liveStreamProtocol = defaultValue;
			}
		}

		// A parsed value of 0 or less, or a position other than 1 or 2, falls back to
		// PROTOCOL_RTMP.
		return liveStreamProtocol > 0 ? liveStreamProtocol : defaultValue;
	}

	public static int getPlatformId() {
		return 5;
	}

	public static String getAppName() {
		return "fx";
	}

	public static String getClientId() {
		return "fx-kugou-android";
	}

	public static int getDefaultMode() {
		return 0;
	}

	public static String getLiveStreamHost() {
		String host = "";
		if (FxConfig.systemConfig != null) {
			host = FxConfig.systemConfig.live_stream_host;
		} else {
			host = defaultHost;
		}

		// An empty server host also falls back to the local default.
		if (TextUtils.isEmpty(host)) {
			host = defaultHost;
		}
		return host;
	}
}
