/*
 * Groups the nearby-people calls: two searches that return a NearbyResult of users, and two
 * location reports that return a success flag. Each public method fills a Hashtable with the user
 * id, fixed fields and a signature over user id, "1", version code and encoded mid. It passes the
 * table to a request via setParams, sends it with NetworkClient, and lets a response object fill a
 * result whose success starts false. A failed request is rethrown as a bare Exception without its
 * cause, while an unparsable body only leaves success false. The two searches also dispatch a
 * realtime statistics event recording whether the call succeeded.
 */
package com.zaltatro.android.musiczone.network;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.musiczone.model.NearbyUserInfo;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;

public class NearbyProtocol {
	/**
	 * 附近的人相关Protocol
	 */
	/**
	 * 请求附近的人的数据
	 */
	public static NearbyResult queryNearbyByLocation(int photo, int sex,
			double longitude, double latitude, int page) throws Exception {

		// success is false from the constructor, so it stays false unless response parsing sets
		// it.
		NearbyResult result = new NearbyResult();

		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		System.out.println("getResponseData ---->请求");
		mParams.put("uid", UserEnvironment.getUserId());
		mParams.put("photo", photo);
		mParams.put("sex", sex);
		mParams.put("longitude", longitude);
		mParams.put("latitude", latitude);
		mParams.put("page", page);
		// Pages are fixed at 20 entries, and "i", "vip" and "pid" are sent with the constant 1.
		mParams.put("pagesize", 20);
		mParams.put("i", 1);
		mParams.put("vip", 1);
		mParams.put("pid", 1);
		// Wi-Fi data is attached only on a Wi-Fi connection and only when the scan produced
		// something. Here the JSON is URL-encoded before it goes into the table, whereas
		// fetchNearbyWithWifi puts it in raw.
		if (NetworkUtils.isWifiConnected(KGCommonApplication.getContext())) {
			String wifiJson = scanWifiInfo();
			if (!TextUtils.isEmpty(wifiJson)) {
				mParams.put("wifi", UrlEncoder.encode(wifiJson));
			}
		}
		mParams.put("ver", NetworkUtils.getVersionCode(KGCommonApplication.getContext()));
		mParams.put("mid",
				StringUtils.encode(NetworkUtils.getMid(KGCommonApplication.getContext())));
		// The signed string is user id, then the literal "1" in place of pid, then version code,
		// then the StringUtils-encoded mid, then the fixed suffix, with no separators. The uid,
		// pid and mid fields must stay in step with this key.
		String key = UserEnvironment.getUserId() + "1"
				+ NetworkUtils.getVersionCode(KGCommonApplication.getContext())
				+ StringUtils.encode(NetworkUtils.getMid(KGCommonApplication.getContext()))
				+ "kgyzone";
		mParams.put("key", new CodecUtil().sign(key));

		NearbyUserRequest req = new NearbyUserRequest();
		req.setParams(mParams);

		ResponsePackage resp = new NearbyUserResponse();

		NetworkClient httpClient = NetworkClient.getInstance();
		StatisticsData data = new StatisticsData();
		// This call uses statistics type 56. The result is set to 0 or 1 below, and exactly one
		// event is dispatched per call on either path.
		data.setType(56);
		try {
			httpClient.request(req, resp);
		} catch (Exception e) {
			data.setResult(0);
			StatisticsManager.dispatch(new RealtimeStatisticsEvent(
					KGCommonApplication.getContext(), data));
			e.printStackTrace();
			throw new Exception();
		}
		resp.getResponseData(result);
		// A request that went through but whose body reported failure, or could not be parsed, is
		// returned rather than thrown, and is counted as result 0.
		if (result.success) {
			data.setResult(1);
		} else {
			data.setResult(0);
		}
		// The event is dispatched only after parsing, so its result reflects the parsed success
		// flag.
		StatisticsManager.dispatch(new RealtimeStatisticsEvent(KGCommonApplication.getContext(), data));
		return result;
	}

	/**
	 * 关键字查询附近的人
	 * 
	 * @throws Exception
	 */
	public static NearbyResult searchNearbyByWord(int photo, int sex,
			String word, int page) throws Exception {
		// The search word is URL-encoded before it enters the table. mid is encoded by
		// StringUtils, as in the other calls.
		word = UrlEncoder.encode(word);
		NearbyResult result = new NearbyResult();

		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("uid", UserEnvironment.getUserId());
		mParams.put("photo", photo);
		mParams.put("sex", sex);
		mParams.put("word", word);
		mParams.put("page", page);
		mParams.put("pagesize", 20);
		mParams.put("pid", 1);
		mParams.put("vip", 1);
		mParams.put("ver", NetworkUtils.getVersionCode(KGCommonApplication.getContext()));
		mParams.put("mid",
				StringUtils.encode(NetworkUtils.getMid(KGCommonApplication.getContext())));
		String key = UserEnvironment.getUserId() + "1"
				+ NetworkUtils.getVersionCode(KGCommonApplication.getContext())
				+ StringUtils.encode(NetworkUtils.getMid(KGCommonApplication.getContext()))
				+ "kgyzone";
		mParams.put("key", new CodecUtil().sign(key));

		SearchRequest req = new SearchRequest();
		req.setParams(mParams);

		ResponsePackage resp = new NearbyUserResponse();

		NetworkClient httpClient = NetworkClient.getInstance();

		StatisticsData data = new StatisticsData();
		// Same flow as queryNearbyByLocation, but with statistics type 57, a SearchRequest sent as
		// GET, and no location or Wi-Fi fields.
		data.setType(57);
		try {
			httpClient.request(req, resp);
		} catch (Exception e) {
			data.setResult(0);
			StatisticsManager.dispatch(new RealtimeStatisticsEvent(KGCommonApplication.getContext(), data));
			System.out.println("NeighborhoodResponse 请求附近的人接口异常");
			throw new Exception();
		}
		resp.getResponseData(result);
		if (result.success) {
			data.setResult(1);
		} else {
			data.setResult(0);
		}
		StatisticsManager.dispatch(new RealtimeStatisticsEvent(KGCommonApplication.getContext(), data));
		return result;

	}

	/**
	 * 功能：上报位置，连着wifi时附带wifi信息
	 */
	public static StatusResult fetchNearbyWithWifi(double longitude,
			double latitude) throws Exception {
		StatusResult result = new StatusResult();

		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("uid", UserEnvironment.getUserId());
		mParams.put("longitude", longitude);
		mParams.put("latitude", latitude);
		mParams.put("pid", 1);
		mParams.put("ver", NetworkUtils.getVersionCode(KGCommonApplication.getContext()));
		mParams.put("mid",
				StringUtils.encode(NetworkUtils.getMid(KGCommonApplication.getContext())));
		String key = UserEnvironment.getUserId() + "1"
				+ NetworkUtils.getVersionCode(KGCommonApplication.getContext())
				+ StringUtils.encode(NetworkUtils.getMid(KGCommonApplication.getContext()))
				+ "kgyzone";

		mParams.put("key", new CodecUtil().sign(key));

		// 查询wifi
		if (NetworkUtils.isWifiConnected(KGCommonApplication.getContext())) {
			String wifiJson = scanWifiInfo();
			if (!TextUtils.isEmpty(wifiJson)) {
				// The raw JSON array string is added here; NearbyStatusRequest later URL-encodes
				// the whole form as UTF-8.
				mParams.put("wifi", wifiJson);
			}
		}
		NearbyStatusRequest req = new NearbyStatusRequest();
		req.setParams(mParams);

		ResponsePackage resp = new StatusResponse();

		// Unlike the two searches, neither location report records statistics.
		NetworkClient httpClient = NetworkClient.getInstance();
		try {
			httpClient.request(req, resp);
		} catch (Exception e) {
			throw new Exception();
		}
		resp.getResponseData(result);

		return result;

	}

	/**
	 * 功能：上报位置
	 */
	public static StatusResult fetchNearby(double longitude, double latitude)
			throws Exception {

		StatusResult result = new StatusResult();

		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("uid", UserEnvironment.getUserId());
		mParams.put("longitude", longitude);
		mParams.put("latitude", latitude);
		mParams.put("pid", 1);
		mParams.put("ver", NetworkUtils.getVersionCode(KGCommonApplication.getContext()));
		mParams.put("mid",
				StringUtils.encode(NetworkUtils.getMid(KGCommonApplication.getContext())));
		String key = UserEnvironment.getUserId() + "1"
				+ NetworkUtils.getVersionCode(KGCommonApplication.getContext())
				+ StringUtils.encode(NetworkUtils.getMid(KGCommonApplication.getContext()))
				+ "kgyzone";

		mParams.put("key", new CodecUtil().sign(key));

		// Differs from fetchNearbyWithWifi only in the request class and in never attaching Wi-Fi
		// data.
		ZoneListRequest req = new ZoneListRequest();
		req.setParams(mParams);

		ResponsePackage resp = new StatusResponse();

		NetworkClient httpClient = NetworkClient.getInstance();
		try {
			httpClient.request(req, resp);
		} catch (Exception e) {
			throw new Exception();
		}
		resp.getResponseData(result);

		return result;

	}

	// 扫描到的wifi按信号强度从强到弱排列，序列化成JSON数组
	private static String scanWifiInfo() {
		String wifiJson = "";
		try {
			WifiManager mWifiManager = (WifiManager) KGCommonApplication.getContext()
					.getSystemService(Context.WIFI_SERVICE);
			// startScan only asks for a new scan. getScanResults returns whatever results the
			// system holds now, which may predate this call.
			mWifiManager.startScan();
			List<ScanResult> wifiresults = mWifiManager.getScanResults();
			Collections.sort(wifiresults, new Comparator<Object>() {
				public int compare(Object object1, Object object2) {
					return compareByLevel((ScanResult) object1,
							(ScanResult) object2);
				}

				public int compareByLevel(ScanResult object1,
						ScanResult object2) {
					// Subtracting the first level from the second puts stronger (less negative)
					// signals first. For levels -40 and -70, compare gives -70 - (-40) = -30, so
					// the -40 network sorts ahead.
					return object2.level - object1.level;
				}
			});
			LogUtil.info("LBSProtocol", wifiresults.size() + "");
			JSONArray totalArray = new JSONArray();
			for (ScanResult result : wifiresults) {
				// Each entry is a three-element array of SSID, BSSID and level, with the level
				// written as a string, e.g. ["home", "<bssid>", "-40"].
				JSONArray wifiinfo = new JSONArray();
				wifiinfo.put(result.SSID);
				wifiinfo.put(result.BSSID);
				wifiinfo.put(result.level + "");
				totalArray.put(wifiinfo);
			}
			LogUtil.info("LBSProtocol", totalArray.toString());
			wifiJson = totalArray.toString();
		} catch (Exception e) {
		}

		// Any failure, such as a missing Wi-Fi service or a null result list, yields the empty
		// string, which both callers treat as no Wi-Fi data.
		return wifiJson;
	}

	/**
	 * Result of a location report. success is set only when StatusResponse reads status "1";
	 * otherwise message may carry the server's "msg".
	 */
	public static class StatusResult {
		public boolean success;
		public String message;

		public StatusResult() {
			success = false;
		}
	}

	/**
	 * Result of a user search. success starts false, and the other fields keep their Java defaults
	 * (null, 0) unless set during parsing.
	 */
	public static class NearbyResult {
		public boolean success;
		public String message;
		public List<NearbyUserInfo> users;
		public int count;
		public long timestamp;

		public NearbyResult() {
			success = false;
		}
	}
}
