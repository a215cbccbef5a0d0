/*
 * Reports real-time playback statistics such as play results, buffering outcomes and play counts.
 * A lazily created singleton caches version, OS, device identifiers and a salted MD5 once at
 * construction. Each report call writes a local debug log, then starts a new thread that builds an
 * ordered parameter map with a kgsign signature and wraps it in RealtimeStatRequest. Depending on
 * the send type configured for that request's config key, the thread sends it over HTTP through
 * NetworkClient, dispatches it through StatisticsManager as a CSCC entity, or does both. The
 * parser records the response code and decoded body into a RealtimeStatResponse, which is used
 * only for a debug log.
 */
package com.zaltatro.fm.stat;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.module.fm.FmEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.cscc.CsccConfig;
import com.zaltatro.common.statistics.cscc.entity.CsccEntity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fm.app.AppConfigKeys;
import com.zaltatro.fm.common.ResponseCodeHandler;
import com.zaltatro.fm.common.StatusHolder;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class RealtimeStatReporter {

	protected Context context = null;
	/**
	 * Created on the first getInstance call; the Context given then is kept for every later
	 * report.
	 */
	private static RealtimeStatReporter instance = null;
	private String imei = null;
	private String mid = null;
	private String uuid = null;
	String version = null;
	private String os = null;
	private int netType = -1;
	/**
	 * MD5 of a fixed string, computed once; it is the prefix of every kgsign input.
	 */
	private String md5 = new CodecUtil().getMd5("SIGN_SALT_PLACEHOLDER");

	private RealtimeStatReporter(Context context) {
		super();
		this.context = context;
		initFields();
	}

	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static RealtimeStatReporter getInstance(Context context) {
		if (instance == null) {
			instance = new RealtimeStatReporter(context);
		}
		return instance;
	}

	/**
	 * 上报实时统计
	 * 
	 * @param type
	 *            统计类型
	 * @param state
	 *            状态码
	 * @param buffer
	 *            0 - 首次缓冲 1 - 二次缓冲
	 * @param para
	 *            缓冲时长或播放次数
	 */
	public void report(final int type, final int state, final int buffer, final int para) {

		// Logged on the caller's thread before any sending, so the log line appears even if
		// sending later fails.
		logStat(type, state, buffer, para);
		// Each report runs on its own new thread, so the caller is not blocked and separate
		// reports have no fixed order.
		Thread t = new Thread() {
			public void run() {
				RealtimeStatResponse resp;
				RealtimeStatRequest realTimeReq;
				RealtimeStatResponseParser parser;
				// netType is read again on every report into this thread's own variable, so the
				// signature and the net parameter carry the same value.
				int netType = FmEnvironment.getNetworkType(context);
				// The signature is an MD5 over the salt hash followed by type, os, netType,
				// version and state as text, e.g. type 100201, os "x", netType 2, version "5",
				// state 1 hashes saltHash+"100201x251"; a null os becomes "null".
				String kgsign = new CodecUtil().getMd5(md5 + type + os + netType + version + state);
				// A LinkedHashMap keeps insertion order, so the query parameters appear in exactly
				// this order.
				LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
				params.put("type", type);
				params.put("state", state);
				params.put("ver", version);
				params.put("net", netType);
				params.put("os", os);
				// Buffer is sent only for 0 or 1; any other value, e.g. -1, leaves the parameter
				// out.
				if (buffer == 0 || buffer == 1)
					params.put("Buffer", buffer);
				params.put("para", para);
				params.put("Imei", imei);
				params.put("kgsign", kgsign);
				params.put("mid", mid);
				params.put("uuid", uuid);

				realTimeReq = new RealtimeStatRequest(params);
				parser = new RealtimeStatResponseParser();
				resp = new RealtimeStatResponse();

				// 0、2 走 HTTP 上报，1、2 走 cscc 通道
				int sendType = CsccConfig.getSendType(realTimeReq.getConfigKey());
				if (sendType == 0 || sendType == 2) {
					// HTTP failures are caught here, so with sendType 2 the CSCC dispatch below
					// still runs.
					try {
						NetworkClient.getInstance().request(realTimeReq, parser);

						parser.getResponseData(resp);

						LogUtil.debug("zhangsan", "实时监控统计上报响应码 = " + resp.getCode());

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (sendType == 1 || sendType == 2) {
					// The CSCC entity reuses the config key's name and the same query string that
					// the HTTP path sends.
					StatisticsManager
							.dispatch(new CsccEntity(realTimeReq.getConfigKey().key, null, "GET",
									realTimeReq.getGetRequestParams(), null, true, true), null, false);
				}
			}

		};
		t.start();
	}

	/**
	 * Each field is filled only while it is null; since this runs from the constructor, values
	 * reflect the device at first use.
	 */
	private void initFields() {
		if (version == null) {
			version = FmEnvironment.getVersion(context);
		}
		if (os == null) {
			os = NetworkUtils.getOsVersion(context);
		}
		if (imei == null) {
			imei = FmEnvironment.getImei(context);
		}
		if (mid == null) {
			mid = StringUtils.toMid(NetworkUtils.getDeviceId(context));
		}

		if (uuid == null) {
			uuid = CommonSettings.getInstance().getUuid();
		}

		if (md5 == null) {
			md5 = new CodecUtil().getMd5("SIGN_SALT_PLACEHOLDER");
		}
	}

	/**
	 * Writes debug logs only for types 100201, 100202 and 100203 with state 0 or 1; other
	 * combinations log nothing and do not affect sending.
	 */
	private void logStat(final int type, final int state, final int buffer, final int para) {
		// buffer 首次缓冲、二次缓冲
		// para 缓冲时长 或者播放次数
		if (type == 100201) {
			if (state == 0)
				LogUtil.debug("zhangsan", "实时监控统计上报-电台播放失败----参数：type = " + type + "   state = " + state);
			else if (state == 1)
				LogUtil.debug("zhangsan", "实时监控统计上报-电台播放成功----参数：type = " + type + "   state = " + state);
		} else if (type == 100202) {
			if (state == 0) {
				if (buffer == 0)
					LogUtil.debug("zhangsan", "实时监控统计上报-播放缓冲失败-首次缓冲-缓冲时长 ----参数：type = " + type + "   state = " + state + "   buffer = "
							+ buffer + "   para = " + para);
				else if (buffer == 1)
					LogUtil.debug("zhangsan", "实时监控统计上报-播放缓冲失败-二次缓冲-缓冲时长 ----参数：type = " + type + "   state = " + state + "   buffer = "
							+ buffer + "   para = " + para);
			} else if (state == 1) {
				if (buffer == 0)
					LogUtil.debug("zhangsan", "实时监控统计上报-播放缓冲成功-首次缓冲-缓冲时长 ----参数：type = " + type + "   state = " + state + "   buffer = "
							+ buffer + "   para = " + para);
				else if (buffer == 1)
					LogUtil.debug("zhangsan", "实时监控统计上报-播放缓冲成功-二次缓冲-缓冲时长 ----参数：type = " + type + "   state = " + state + "   buffer = "
							+ buffer + "   para = " + para);
			}
		} else if (type == 100203) {
			if (state == 0)
				LogUtil.debug("zhangsan", "实时监控统计上报-播放次数----参数：type = " + type + "   state = " + state);
			else if (state == 1)
				LogUtil.debug("zhangsan", "实时监控统计上报-播放次数----参数：type = " + type + "   state = " + state);
		}

	}

	/**
	 * Its config key drives both the URL and, in report, the choice between HTTP and CSCC sending.
	 */
	private class RealtimeStatRequest extends RequestPackage {

		private final LinkedHashMap<String, Object> params;

		public RealtimeStatRequest(LinkedHashMap<String, Object> params) {
			this.params = params;
		}

		@Override
		public String getUrl() {
			return ConfigManager.getInstance().getString(getConfigKey());
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.REALTIME_STAT_URL;
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getGetRequestParams() {
			// Joins entries as key=value& behind a leading "?", then drops the last character;
			// values are not encoded and null values become "null", e.g. {type=100201, state=1}
			// gives "?type=100201&state=1".
			String param = "";
			if (params != null && params.size() >= 0) {
				StringBuilder sb = new StringBuilder();
				sb.append("?");

				Set<String> keys = params.keySet();
				for (String key : keys) {
					sb.append(key).append("=").append(params.get(key)).append("&");
				}
				sb = sb.deleteCharAt(sb.length() - 1);
				param = sb.toString();
			}
			return param;
		}

		@Override
		public String getRequestModuleName() {
			return null;
		}

	}

	/**
	 * Filled by the parser; in this class only the code is read back.
	 */
	public class RealtimeStatResponse extends StatusHolder {

		private String intro;
		private int code;

		public void setIntro(String intro) {
			this.intro = intro;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	private class RealtimeStatResponseParser extends ResponseCodeHandler<RealtimeStatResponse> {

		private byte[] content;

		@Override
		public void getResponseData(Object obj) {
			parseResponse((RealtimeStatResponse) obj);
		}

		@Override
		public void setContext(byte[] context) {
			this.content = context;
		}

		public void parseResponse(RealtimeStatResponse obj) {
			// The code is copied before the body check, so it is set even when no body arrived.
			obj.setCode(getResponseCode());

			if (content != null) {
				obj.setOk(true);
				String result = null;
				try {
					result = new String(content, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				obj.setIntro(result);
			}
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}

		/**
		 * Both exception callbacks do nothing, so a failed request leaves the response fields at
		 * their defaults.
		 */
		@Override
		public void onHeaderException(int connectMode, String requestUrl, int statusCode, Header[] allHeaders) {

		}

		@Override
		public void onContentException(int connectMode, String requestUrl, int statusCode, byte[] errorContent) {

		}

	}

}
