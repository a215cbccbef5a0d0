/*
 * Sends FM KPI statistics as GET query strings built from cached device data plus per-event
 * values. A lazily created singleton collects the device fields once. Each reportKpi call logs the
 * event, then on a worker thread builds ordered parameters and sends them through the HTTP
 * channel, the cscc event channel, or both, as CsccConfig decides for the KPI config key.
 * KpiRequest supplies the URL and query string, and KpiResponseHandler turns the reply into a
 * KpiResponse status code. For stype 6, the outcome is recorded through AppStateHelper's
 * old-channel-failed flag.
 */
package com.zaltatro.fm.stat;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.os.RemoteException;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.module.fm.FmEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.service.util.EventBus2;
import com.zaltatro.common.statistics.cscc.CsccConfig;
import com.zaltatro.common.statistics.cscc.entity.ICsccCallback;
import com.zaltatro.common.statistics.cscc.entity.ICsccCallback.Stub;
import com.zaltatro.common.statistics.cscc.entity.CsccEntity;
import com.zaltatro.common.user.AccountManager;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.fm.app.AppConfig;
import com.zaltatro.fm.common.BaseResponse;
import com.zaltatro.fm.common.BaseResponseHandler;
import com.zaltatro.fm.helper.AppStateHelper;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class KpiReporter {
	/**
	 * Created on the first getInstance call; later context arguments are ignored.
	 */
	private static KpiReporter instance = null;
	/**
	 * Kept for the device-info lookups and the per-report network type query.
	 */
	protected Context context = null;
	// 需要提交的参数
	private String imei = null;
	private String platId = null;
	private String channelId = null;
	private String deviceModel = null;
	private String screenSize = null;
	private String apiVersion = null;
	private String appVersion = null;
	private String machineId = null; // md5加密物理地址
	private String uuid = null;
	private int netType = -1;

	public static KpiReporter getInstance(Context context) {
		if (instance == null) {
			instance = new KpiReporter(context);
		}
		return instance;
	}

	private KpiReporter(Context context) {
		this.context = context;
		// Device fields are filled once here, each behind a null check, so only missing values are
		// fetched.
		initDeviceInfo();
	}

	/**
	 * 上报kpi
	 * 
	 * @param stype
	 *            接口分支
	 * @param listenTimes
	 *            播放时长
	 * @param validTimes
	 *            有效收听时长
	 * @param playType
	 *            用户播放类型
	 * @param collect
	 *            电台操作，1收藏，2取消收藏
	 */
	public void reportKpi(int stype, long listenTimes, long validTimes,
			int playType, int collect) {
		logKpi(stype, listenTimes, validTimes, playType, collect);
		// Each report runs on a new thread, so the network I/O stays off the caller's thread. The
		// network type is read into a local variable on each thread.
		new Thread() {
			public void run() {
				// Read on every report, so the value reflects the connection at send time.
				int netType = FmEnvironment.getNetworkType(context);
				// LinkedHashMap keeps insertion order, so the query string lists keys in this
				// order, e.g. "?type=22&imei=...&stype=4&...".
				LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
				params.put(KEY_TYPE, TYPE);
				params.put(KEY_IMEI, imei);
				params.put(KEY_PLATID, platId);
				params.put(KEY_CID, channelId);
				// Only the model is URL-encoded; the other values are appended as they are.
				params.put(KEY_MODEL, UrlEncoder.encode(deviceModel));
				params.put(KEY_WH, screenSize);
				params.put(KEY_APIVER, apiVersion);
				params.put(KEY_VER, appVersion);
				params.put(KEY_NETTYPE, netType);
				params.put(KEY_STYPE, stype);
				params.put(KEY_MID, machineId);
				params.put(KEY_UUID, uuid);
				// Optional values are sent only when positive or nonzero: reportKpi(4, 0, 0, 1, 0)
				// sends playtype=1 but no listentimes, validtimes or collect.
				if (listenTimes > 0) {
					params.put(KEY_LISTENTIMES, listenTimes);
				}
				if (validTimes > 0) {
					params.put(KEY_VALIDTIMES, validTimes);
				}
				if (playType != 0) {
					params.put(KEY_PLAYTYPE, playType);
				}
				if (collect != 0) {
					params.put(KEY_COLLECT, collect);
				}

				KpiRequest requestPackage = new KpiRequest(params);
				ResponsePackage responsePackage = new KpiResponseHandler();
				KpiResponse testHttpResp = new KpiResponse();
				// Send type 0 uses only the HTTP channel, 1 only cscc, and 2 both; any other value
				// sends nothing.
				int sendType = CsccConfig.getSendType(requestPackage
						.getConfigKey());
				// One-element array so the cscc callback can see the HTTP outcome. It starts true,
				// so it stays true when the HTTP channel is skipped or fails.
				boolean[] stype6OldChannelFailed = new boolean[] { true };

				/** 发送旧版统计 **/
				if (sendType == 0 || sendType == 2) {
					// Any exception is swallowed, so a failed HTTP send only leaves the stype 6
					// flag at true.
					try {
						NetworkClient.getInstance().request(requestPackage,
								responsePackage);
						responsePackage.getResponseData(testHttpResp);
						LogUtil.i("zhangsan", "kpi统计上报响应码 = "+testHttpResp.getStatusCode());
						// Only status 200 counts as success.
						if (testHttpResp.getStatusCode() == 200) {
							if (stype == 6) {
								AppStateHelper.getInstance().setOldChannelFailed(false);
								stype6OldChannelFailed[0] = false;// 标志老版成功
							}
						}
					} catch (Exception e) {
					}
				}

				/** 发送新版统计 **/
				if (sendType == 1 || sendType == 2) {
					// For stype 6, the callback marks the old channel failed whenever the HTTP
					// attempt did not succeed.
					ICsccCallback callback = new Stub() {
						public void onResult(String variableString)
								throws RemoteException {
							// stype==6 且双发时，老接口发送失败，cscc发送成功，则新安装时间统计失败
							// stype==6 且只发送cscc失败时，则新安装时间统计失败
							if (stype == 6 && stype6OldChannelFailed[0]) {
								LogUtil.d("BLUE",
										"FmKpiStatics stype6 double send failed, or send cscc only failed");
								AppStateHelper.getInstance().setOldChannelFailed(true);
							}
						}
					};
					CsccEntity csccEntity = new CsccEntity(requestPackage
							.getConfigKey().key, callback, "GET",
							requestPackage.getGetRequestParams(), null, true,
							true);
					EventBus2.send(csccEntity, callback, false);
					// The flag is cleared right after hand-off; the callback can set it back to
					// true when it runs.
					if (stype == 6) {
						AppStateHelper.getInstance().setOldChannelFailed(false);
					}
				}
			};
		}.start();
	}

	private void initDeviceInfo() {
		if (imei == null) {
			imei = FmEnvironment.getImei(context);
		}
		if (machineId == null) { // 取物理地址并md5加密
			// The machine id is the MD5 of the MAC address, computed through CodecUtil.
			machineId = CodecUtil.md5(NetworkUtils.getMacAddress(context));
		}
		if(uuid == null){
			uuid = AccountManager.getInstance().getUuid();
		}
		if (platId == null) {
			platId = NetworkUtils.getPlatformId(context);
		}
		if (channelId == null) {
			channelId = FmEnvironment.getChannelId(context);
		}
		if (deviceModel == null) {
			deviceModel = FmEnvironment.getModel(context);
		}
		if (screenSize == null) {
			screenSize = FmEnvironment.getScreenSize(context);
		}
		if (apiVersion == null) {
			apiVersion = FmEnvironment.getApiVersion(context);
		}
		if (appVersion == null) {
			appVersion = FmEnvironment.getVersion(context);
		}
	}

	/**
	 * Only logs. Stypes 1 to 7 each get a message, while stype 5 with collect other than 1 or 2,
	 * and any other stype, log nothing.
	 */
	private void logKpi(int stype, long listenTimes, long validTimes,
			int playType, int collect) {
		if (stype == 1) {
			LogUtil.i("zhangsan", "kpi上报fm启动--"
					+ "参数：stype = "
					+ stype);
		} else if (stype == 2) {
			LogUtil.i("zhangsan", "kpi上报fm收听大于10秒的时长--"
					+ "参数：stype = "
					+ stype + "   validtimes = " + validTimes);
		} else if (stype == 3) {
			LogUtil.i("zhangsan", "kpi上报fm播放时长--"
					+ "参数：stype = "
					+ stype + "     listentimes = " + listenTimes);
		} else if (stype == 4) {
			if (playType == 1) {
				LogUtil.i("zhangsan", "kpi上报fm搜索并结果点击--"
						+ "参数：stype = "
						+ stype + "   playtype = " + playType);
			} else {
				LogUtil.i("zhangsan", "kpi上报fm进入搜索页--"
						+ "参数：stype = "
						+ stype + "   playtype = " + playType);
			}
		} else if (stype == 5) {
			if (collect == 1) {
				LogUtil.i("zhangsan", "kpi上报fm点击收藏电台--"
						+ "参数：stype = "
						+ stype + "    collect = " + collect);
			} else if (collect == 2) {
				LogUtil.i("zhangsan", "kpi上报fm取消收藏电台--"
						+ "参数：stype = "
						+ stype + "    collect = " + collect);
			}
		} else if (stype == 6) {
			LogUtil.i("zhangsan", "kpi上报fm新安装用户--" + "参数：stype = "
					+ stype);
		}else if (stype == 7) {
			LogUtil.i("zhangsan", "kpi上报fm用户激活--" + "参数：stype = "
					+ stype);
		}
	}

	/**
	 * Holds the reply's HTTP status code and its body decoded as text.
	 */
	public class KpiResponse extends BaseResponse {
		private int statusCode;
		@SuppressWarnings("unused")
		private String intro;

		public void setIntro(String intro) {
			this.intro = intro;
		}

		public void setStatusCode(int statusCode) {
			this.statusCode = statusCode;
		}

		public int getStatusCode() {
			return statusCode;
		}
	}

	/**
	 * Asks the network layer for raw bytes and fills a KpiResponse from them; header and content
	 * errors are ignored.
	 */
	private class KpiResponseHandler extends BaseResponseHandler<KpiResponse> {
		private byte[] responseBytes;

		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}

		@Override
		public void getResponseData(Object testHttpResponse) {
			parseResponse((KpiResponse) testHttpResponse);
		}

		/**
		 * Receives the raw body from the network layer for parseResponse to read.
		 */
		public void setContext(byte[] tcontext) {
			this.responseBytes = tcontext;
		}

		public void onHeaderException(int errorType,
				String exceptionFlag, int httpStatus, Header[] headers) {
		}

		public void onContentException(int errorType,
				String exceptionFlag, int httpStatus, byte[] content) {
		}

		/**
		 * The status code is always copied; success and intro are set only when a body arrived,
		 * and a failed UTF-8 decode leaves intro null.
		 */
		public void parseResponse(KpiResponse testHttpResponse) {
			testHttpResponse.setStatusCode(getStatusCodeValue());
			if (responseBytes != null) {
				testHttpResponse.setSuccess(true);
				String s = null;
				try {
					s = new String(responseBytes, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				testHttpResponse.setIntro(s);
			}
		}
	}

	/**
	 * GET request with no body, whose URL and config key come from the KPI entry in AppConfig.
	 */
	private class KpiRequest extends RequestPackage {

		private final LinkedHashMap<String, Object> params;

		public KpiRequest(LinkedHashMap<String, Object> params) {
			this.params = params;
		}

		public String getUrl() {
			return ConfigManager.getInstance().getUrl(getConfigKey());
		}

		/**
		 * The same key selects the request URL, the cscc send type and the cscc event key.
		 */
		public ConfigKey getConfigKey() {
			return AppConfig.KPI_URL;
		}

		public String getRequestType() {
			return "GET";
		}

		public HttpEntity getPostRequestEntity() {
			return null;
		}

		public String getRequestModuleName() {
			return null;
		}

		/**
		 * Builds "?k1=v1&k2=v2" and removes the trailing '&' with deleteCharAt; values go through
		 * StringBuilder.append(Object), so a null value is written as "null".
		 */
		public String getGetRequestParams() {
			String reqParams = "";
			if (params != null && params.size() >= 0) {
				StringBuilder sb = new StringBuilder();
				sb.append("?");
				Set<String> keys = params.keySet();
				for (String key : keys) {
					sb.append(key).append("=")
							.append(params.get(key))
							.append("&");
				}
				sb.deleteCharAt(sb.length() - 1);
				reqParams = sb.toString();
			}
			return reqParams;
		}
	}

	/**
	 * Sent as the type parameter on every report.
	 */
	private static final int TYPE = 22;
	private static final String KEY_TYPE = "type";
	private static final String KEY_IMEI = "imei";
	private static final String KEY_PLATID = "platid";
	private static final String KEY_CID = "cid";
	private static final String KEY_MODEL = "model";
	private static final String KEY_WH = "wh";
	private static final String KEY_APIVER = "apiver";
	private static final String KEY_VER = "ver";
	private static final String KEY_NETTYPE = "nettype";
	private static final String KEY_STYPE = "stype";
	private static final String KEY_MID = "mid";
	private static final String KEY_UUID = "uuid";
	private static final String KEY_LISTENTIMES = "listentimes";
	private static final String KEY_VALIDTIMES = "validtimes";
	private static final String KEY_PLAYTYPE = "playtype";
	private static final String KEY_COLLECT = "collect";
}
