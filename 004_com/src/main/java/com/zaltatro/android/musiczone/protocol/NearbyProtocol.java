/*
 * Builds signed requests for the nearby-people list, a nearby name search and two location
 * reports, sends each through the shared NetworkClient and lets the response package fill a result
 * object. Every request carries the user id, a product id of 1, the app version, an encoded device
 * id and a key signed from those values plus a salt. When the device is on Wi-Fi, the nearby list
 * and fetchLocation also attach a JSON list of visible access points from getWifiInfo. The two
 * list calls record a realtime statistics event whose result is 1 only when the parsed result
 * reports success.
 */
package com.zaltatro.android.musiczone.protocol;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.musiczone.entity.NearbyUser;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;

public class NearbyProtocol {

	/**
	 * Requests the given page of up to 20 users around the coordinates, passing photo and sex as
	 * given; throws when the network call fails.
	 */
	public static NearbyResult fetchNearby(int photo,
			int sex,
			double longitude, double latitude, int page) throws Exception {
		NearbyResult result = new NearbyResult();
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		System.out.println("getResponseData ---->请求");
		mParams.put("uid", UserEnvironment.getUserId());
		mParams.put("photo", photo);
		mParams.put("sex", sex);
		mParams.put("longitude", longitude);
		mParams.put("latitude", latitude);
		mParams.put("page", page);
		mParams.put("pagesize", 20);
		mParams.put("i", 1);
		mParams.put("vip", 1);
		mParams.put("pid", 1);
		// The Wi-Fi list is added only when connected to Wi-Fi and the scan produced non-empty
		// text; here it is URL-encoded before it goes into the map, unlike in fetchLocation.
		if (NetworkUtils.isWifiConnected(KGCommonApplication.getContext())) {
			String info = getWifiInfo();
			if (!TextUtils.isEmpty(info)) {
				mParams.put("wifi", StringUtils.urlEncode(info));
			}
		}
			
		mParams.put("ver", NetworkUtils.getVersionCode(KGCommonApplication.getContext()));
		mParams.put("mid", CodecUtil.encode(NetworkUtils.getDeviceId(KGCommonApplication.getContext())));
		// The signed text joins user id, the literal 1, the version code, the encoded device id
		// and the salt in that order, and the same construction is repeated in the other three
		// requests.
		String key = UserEnvironment.getUserId()+"1"+NetworkUtils.getVersionCode(KGCommonApplication.getContext())+CodecUtil.encode(NetworkUtils.getDeviceId(KGCommonApplication.getContext()))+"SIGN_SALT_PLACEHOLDER";
		mParams.put("key", new CodecUtil().sign(key));
		NearbyRequest req = new NearbyRequest();
		req.setParams(mParams);
		ResponsePackage resp = new NearbyResponse();
		NetworkClient httpClient = NetworkClient.getInstance();
		
		StatisticsData data = new StatisticsData();
		 
		// The statistics record is created before the call so both the failure path and the
		// success path report under type 56.
		data.setStatType(56);
		// On a network failure the event is recorded with result 0 before rethrowing, so the
		// failure is counted; the caller only sees a new Exception with no message, and the
		// original is only printed.
		try {
			httpClient.request(req, resp);
		} catch (Exception e) {
			 
			data.setResult(0);
			 
			StatisticsManager.record(new RealtimeStatisticsEvent(KGCommonApplication.getContext(), data));
			 
			 
			e.printStackTrace();
			throw new Exception();
		}
		
		// The response package fills result from the body it received; success stays false unless
		// it sets it, which then counts as result 0 below.
		resp.getResponseData(result);
		
		 
		if (result.success){
			data.setResult(1);
		}else{
			data.setResult(0);
		}
			
		
		
		StatisticsManager.record(new RealtimeStatisticsEvent(KGCommonApplication.getContext(), data));

		return result;
	}
	
	/**
	 * Searches users by name with the same page size of 20 as fetchNearby but without coordinates
	 * or a Wi-Fi list; the name is URL-encoded before it is stored as word.
	 */
	public static NearbyResult searchNearby(int photo, int sex, String name, int page) throws Exception {
		String encodeKeyword = StringUtils.urlEncode(name);
		NearbyResult result = new NearbyResult();
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("uid", UserEnvironment.getUserId());
		mParams.put("photo", photo);
		mParams.put("sex", sex);
		mParams.put("word", encodeKeyword);
		mParams.put("page", page);
		mParams.put("pagesize", 20);
		mParams.put("pid", 1);
		mParams.put("vip", 1);
		mParams.put("ver", NetworkUtils.getVersionCode(KGCommonApplication.getContext()));
		mParams.put("mid", CodecUtil.encode(NetworkUtils.getDeviceId(KGCommonApplication.getContext())));
		String key = UserEnvironment.getUserId()+"1"+NetworkUtils.getVersionCode(KGCommonApplication.getContext())+CodecUtil.encode(NetworkUtils.getDeviceId(KGCommonApplication.getContext()))+"SIGN_SALT_PLACEHOLDER";
		mParams.put("key", new CodecUtil().sign(key));
				
		NeighborSearchRequest req = new NeighborSearchRequest();
		req.setParams(mParams);
		
		ResponsePackage resp = new NearbyResponse();
		NetworkClient httpClient = NetworkClient.getInstance();
		
		StatisticsData data = new StatisticsData();
		// Same statistics flow as fetchNearby under type 57; on a network failure only a console
		// message is printed before a plain Exception is thrown.
		data.setStatType(57);
		try {
			httpClient.request(req, resp);
		} catch (Exception e) {
			data.setResult(0);
			StatisticsManager.record(new RealtimeStatisticsEvent(KGCommonApplication.getContext(), data));
			System.out.println("NeighborhoodResponse 请求附近的人接口异常");
			throw new Exception();
		}
		
		resp.getResponseData(result);
		if (result.success){
			data.setResult(1);
		}else{
			data.setResult(0);
		}
		StatisticsManager.record(new RealtimeStatisticsEvent(KGCommonApplication.getContext(), data));
		return result;
	}
	/**
	 * Reports the position, with the Wi-Fi list when on Wi-Fi, and returns only the parsed success
	 * flag and message; unlike the list calls it records no statistics.
	 */
	public static LocationResult fetchLocation(double longitude, double latitude)
			throws Exception {
		LocationResult result = new LocationResult();
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();

		mParams.put("uid", UserEnvironment.getUserId());
		mParams.put("longitude", longitude);
		mParams.put("latitude", latitude);
		mParams.put("pid", 1);
		mParams.put("ver", NetworkUtils.getVersionCode(KGCommonApplication.getContext()));
		mParams.put("mid", CodecUtil.encode(NetworkUtils.getDeviceId(KGCommonApplication.getContext())));
		String key = UserEnvironment.getUserId()+"1"+NetworkUtils.getVersionCode(KGCommonApplication.getContext())+CodecUtil.encode(NetworkUtils.getDeviceId(KGCommonApplication.getContext()))+"SIGN_SALT_PLACEHOLDER";
		mParams.put("key", new CodecUtil().sign(key));
		
		if (NetworkUtils.isWifiConnected(KGCommonApplication.getContext())) {
			String info = getWifiInfo();
			if (!TextUtils.isEmpty(info)) {
				// Unlike fetchNearby, the Wi-Fi JSON goes in unencoded; the form entity in
				// LocationRequest encodes it when the body is built.
				mParams.put("wifi", info);
			}
		}
		LocationRequest req = new LocationRequest();
		req.setParams(mParams);
		ResponsePackage resp = new LocationResponse();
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
	 * Same signed parameters as fetchLocation, but Wi-Fi is never checked and the map goes to a
	 * NearbyZoneRequest through buildParams rather than setParams.
	 */
	public static LocationResult fetchLocationWithoutWifi(double longitude, double latitude)
			throws Exception {
		LocationResult result = new LocationResult();
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();

		mParams.put("uid", UserEnvironment.getUserId());
		mParams.put("longitude", longitude);
		mParams.put("latitude", latitude);
		mParams.put("pid", 1);
		mParams.put("ver", NetworkUtils.getVersionCode(KGCommonApplication.getContext()));
		mParams.put("mid", CodecUtil.encode(NetworkUtils.getDeviceId(KGCommonApplication.getContext())));
		String key = UserEnvironment.getUserId()+"1"+NetworkUtils.getVersionCode(KGCommonApplication.getContext())+CodecUtil.encode(NetworkUtils.getDeviceId(KGCommonApplication.getContext()))+"SIGN_SALT_PLACEHOLDER";
		mParams.put("key", new CodecUtil().sign(key));
		NearbyZoneRequest req = new NearbyZoneRequest();
		req.buildParams(mParams);
		ResponsePackage resp = new LocationResponse();
		NetworkClient httpClient = NetworkClient.getInstance();

		try {
			httpClient.request(req, resp);
		} catch (Exception e) {
			throw new Exception();
		}
		resp.getResponseData(result);
		return result;
	}
	// Scans nearby access points and returns them as a JSON array of [SSID, BSSID, level], strongest first
	private static String getWifiInfo() {
		String wifiInfo = "";
		try {
			WifiManager wifiManager = (WifiManager) KGCommonApplication.getContext()
					.getSystemService("wifi");
			// startScan is asynchronous, so getScanResults returns the most recent completed scan
			// rather than the one just started.
			wifiManager.startScan();
			List<ScanResult> scanResults = wifiManager.getScanResults();
			
			// Sorts strongest signal first: levels are negative dBm, so for left -70 and right -40
			// compare returns 30 and the -40 entry moves ahead.
			Collections.sort(scanResults, new Comparator<ScanResult>() {
				public int compare(ScanResult left, ScanResult right) {
					return compareByLevel(left, right);
				}

				public int compareByLevel(ScanResult left,
						ScanResult right) {
					int rightLevel = right.level;
					int leftLevel = left.level;

					return rightLevel - leftLevel;
				}

			});
			LogUtil.d("LBSProtocol", "" + scanResults.size());
			JSONArray jsonArray = new JSONArray();
			for (ScanResult scanResult : scanResults) {
				JSONArray childJsonArray = new JSONArray();
				childJsonArray.put(scanResult.SSID);
				childJsonArray.put(scanResult.BSSID);
				// The level is written as a string, so each entry is three strings.
				childJsonArray.put("" + scanResult.level);
				jsonArray.put(childJsonArray);
			}
			LogUtil.d("LBSProtocol", jsonArray.toString());
			wifiInfo = jsonArray.toString();
		} catch (Exception e) {
		}
		// Any failure, such as a null scan list reaching the sort, yields the empty string, which
		// callers treat as no Wi-Fi list.
		return wifiInfo;
	}

	/**
	 * Filled by the response package; success starts false, so a reply that never sets it counts
	 * as a failure.
	 */
	public static class NearbyResult {
		public boolean success = false;
		public String message;
		public List<NearbyUser> items;
		public long timestamp;
		public int count;

	}

	/**
	 * Carries only the outcome of a location report; success starts false.
	 */
	public static class LocationResult {
		public boolean success = false;
		public String message;
	}
}
