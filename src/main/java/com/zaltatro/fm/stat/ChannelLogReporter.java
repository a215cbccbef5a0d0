/*
 * Sends one channel playback log entry as a GET request whose query string carries device,
 * network, carrier, location and screen details plus the caller's channel URL, buffer time and
 * event. sendLog builds a ChannelLogRequest and a fresh parser, hands both to the shared
 * NetworkClient, then has the parser fill a ChannelLogResponse from the body bytes it was given.
 * The request reads device data through the Context held by the outer reporter, which is why the
 * request and parser are inner classes. Any failure while sending is caught and printed, so
 * callers get no result and no exception.
 */
package com.zaltatro.fm.stat;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fm.app.AppConfigKeys;
import com.zaltatro.fm.common.ResponseCodeHandler;
import com.zaltatro.fm.common.StatusHolder;
import com.zaltatro.fm.prefs.MessagePrefs;
import com.zaltatro.fm.util.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class ChannelLogReporter {

	/**
	 * Read by the inner ChannelLogRequest each time it builds its query string.
	 */
	protected Context context = null;

	public ChannelLogReporter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 发送实时日志
	 * 
	 * @param channelUrl
	 *            频道链接地址
	 * @param bufferTime
	 *            缓存时长
	 * @param event
	 *            事件
	 */
	public void sendLog(String channelUrl, float bufferTime, String event) {
		// Everything is caught here, so a network or parsing failure only prints a stack trace and
		// sendLog returns normally.
		try {
			ChannelLogRequest req = new ChannelLogRequest(channelUrl, bufferTime, event);
			ChannelLogResponseParser parser = new ChannelLogResponseParser();
			ChannelLogResponse resp = new ChannelLogResponse();
			NetworkClient.getInstance().request(req, parser);
			// Must run after request: it reads the bytes last passed to the parser's setContext,
			// and if none arrived resp stays as constructed; resp is neither returned nor kept.
			parser.getResponseData(resp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * GET request with no POST body; the URL comes from the CHANNEL_LOG_URL config key and the
	 * whole payload travels in the query string.
	 */
	public class ChannelLogRequest extends RequestPackage {

		private String channelUrl;
		private float bufferTime;
		private String event;

		public ChannelLogRequest(String channelUrl, float bufferTime, String event) {
			this.channelUrl = channelUrl;
			this.bufferTime = bufferTime;
			this.event = event;
		}

		@Override
		public String getUrl() {
			return ConfigManager.getInstance().getString(AppConfigKeys.CHANNEL_LOG_URL);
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
			String network = NetworkUtils.getNetworkType(context);
			String ip = NetworkUtils.getLocalIpAddress();
			// Network type is collapsed to one letter: "wifi" gives W, and any other value gives
			// M.
			if (network.equals("wifi")) {
				network = "W";
			} else {
				network = "M";
			}
			int version = DeviceUtils.getVersionCode(context);
			String imei = DeviceUtils.getDeviceId2(context);
			String softwareName = DeviceUtils.getAppName(context);
			int[] wh = DeviceUtils.getScreenSize(context);
			// Bytes are divided by 1024^3 to give GiB as a float, e.g. 3221225472 bytes becomes
			// 3.0.
			float ram = (float) DeviceUtils.getTotalMemory() / (1024 * 1024 * 1024);
			float rom = (float) DeviceUtils.getTotalStorage() / (1024 * 1024 * 1024);
			String mcc = DeviceUtils.getMcc(context);
			String mnc = DeviceUtils.getMnc(context);
			String mn = DeviceUtils.getCarrierName(context);
			String model = StringUtils.sanitize(Build.MODEL);
			float lat = MessagePrefs.getPreferences().getLatitude();
			float lng = MessagePrefs.getPreferences().getLongitude();
			String loc = MessagePrefs.getPreferences().getLocationAddr();
			String sysver = StringUtils.sanitize(Build.VERSION.RELEASE);
			// Only free-text values are URL-encoded; a null one stays null and is later appended
			// as the text "null", while ip, mcc, mnc, the numbers and event go in unencoded.
			try {
				if (imei != null) {
					imei = URLEncoder.encode(imei.trim(), "UTF-8");
				}
				if (softwareName != null) {
					softwareName = URLEncoder.encode(softwareName, "UTF-8");
				}
				if (model != null) {
					model = URLEncoder.encode(model, "UTF-8");
				}
				if (sysver != null) {
					sysver = URLEncoder.encode(sysver, "UTF-8");
				}
				if (mn != null) {
					mn = URLEncoder.encode(mn, "UTF-8");
				}
				if (channelUrl != null) {
					// This reassigns the channelUrl field itself, so the field holds the encoded
					// form after the first build.
					channelUrl = URLEncoder.encode(channelUrl, "UTF-8");
				}
				if (!TextUtils.isEmpty(loc)) {
					loc = URLEncoder.encode(loc, "UTF-8");
				}

			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			StringBuilder buffer = new StringBuilder();

			buffer.append("?a=").append(softwareName);
			buffer.append("&v=").append(version);
			buffer.append("&d=").append(imei);
			buffer.append("&p=").append("A");
			buffer.append("&i=").append(ip);
			buffer.append("&t=").append(network);
			// The carrier triple is all-or-nothing: if any of mcc, mnc or the carrier name is
			// empty, none of the three is sent.
			if (!TextUtils.isEmpty(mcc) && !TextUtils.isEmpty(mnc) && !TextUtils.isEmpty(mn)) {
				buffer.append("&mcc=").append(mcc);
				buffer.append("&mnc=").append(mnc);
				buffer.append("&mn=").append(mn);
			}
			buffer.append("&model=").append(model);
			buffer.append("&sysver=").append(sysver);
			// Takes the first two entries of the screen size array, so that array must have at
			// least two elements.
			buffer.append("&resx=").append(wh[0]);
			buffer.append("&resy=").append(wh[1]);
			buffer.append("&ram=").append(ram);
			buffer.append("&stor=").append(rom);
			// A coordinate of exactly 0.0 is treated as unset, so lat and lng are both omitted if
			// either is zero.
			if (lat != 0.0f && lng != 0.0f) {
				buffer.append("&lat=").append(lat);
				buffer.append("&lng=").append(lng);
			}
			if (!TextUtils.isEmpty(loc)) {
				buffer.append("&loc=").append(loc);
			}
			buffer.append("&url=").append(channelUrl);
			// The float is appended in Java's default text form, e.g. 2.5f becomes "2.5".
			buffer.append("&bt=").append(bufferTime);
			buffer.append("&ev=").append(event);

			return buffer.toString();
		}

		@Override
		public String getRequestModuleName() {
			return null;
		}

	}

	/**
	 * Holds the decoded response body; intro has no getter in this class.
	 */
	public class ChannelLogResponse extends StatusHolder {
		private String intro;

		public void setIntro(String intro) {
			this.intro = intro;
		}
	}

	/**
	 * Asks for the body as raw bytes; both exception callbacks are empty, so a failed response
	 * leaves the response object unchanged.
	 */
	private class ChannelLogResponseParser extends ResponseCodeHandler<ChannelLogResponse> {

		private byte[] content;

		@Override
		public void getResponseData(Object obj) {
			parseResponse((ChannelLogResponse) obj);
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}

		@Override
		public void setContext(byte[] context) {
			this.content = context;
		}

		@Override
		public void onHeaderException(int connectMode, String requestUrl, int statusCode, Header[] allHeaders) {
		}

		@Override
		public void onContentException(int connectMode, String requestUrl, int statusCode, byte[] errorContent) {
		}

		/**
		 * With no body the ok flag is not set; if decoding fails, ok is still set and intro
		 * becomes null.
		 */
		public void parseResponse(ChannelLogResponse obj) {
			if (content != null) {
				obj.setOk(true);
				String result = null;
				try {
					result = new String(content, "UTF-8");

				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				obj.setIntro(result);
				LogUtil.debug("mof", "实时统计上报 " + result);
			}

		}
	}

}
