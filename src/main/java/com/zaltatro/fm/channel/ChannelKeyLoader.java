/*
 * Looks up channels by a key string and parses the reply into a ChannelResponse. loadByKeys sends
 * the keys as the only positional parameter through the shared NetworkClient, then has the handler
 * parse the bytes it kept from setContext. Parsing matches the category loaders but reads the
 * array from data rather than hot_list. No request timing is recorded, so networkResult stays
 * null. Errors are swallowed and leave the result's list empty.
 */
package com.zaltatro.fm.channel;


import com.zaltatro.common.network.response.ResponseType;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.fm.app.AppConfigKeys;
import com.zaltatro.fm.common.BaseParamsRequest;
import com.zaltatro.fm.common.ResponseCodeHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelKeyLoader {

	private static ChannelKeyLoader instance = null;

	public static ChannelKeyLoader getInstance() {
		if (instance == null) {
			instance = new ChannelKeyLoader();
		}

		return instance;
	}

	private ChannelKeyLoader() {
	}

	/**
	 * keys is sent unchanged as the sole parameter, so any joining of several keys must happen
	 * before this call. A null keys is added to the list as null.
	 */
	public ChannelResponse loadByKeys(String keys) {
		ArrayList<String> params = new ArrayList<String>();
		params.add(keys);

		ChannelKeyRequest req = new ChannelKeyRequest(params);
		ResponsePackage res = new ChannelKeyResponse();
		ChannelResponse channelResponse = new ChannelResponse();

		// Request errors are ignored. Parsing below then works on whatever body was stored, and
		// leaves the result untouched if nothing parses.
		try {
			NetworkClient.getInstance().request(req, res);
		} catch (Exception e) {

		}

		res.getResponseData(channelResponse);
		
		return channelResponse;
	}

	private class ChannelKeyResponse extends ResponseCodeHandler<ChannelResponse> {
		private byte[] data;

		private ChannelKeyResponse() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void getResponseData(Object obj) {
			ChannelResponse res = (ChannelResponse) obj;

			parseResponse(res);
		}

		@Override
		public void onContentException(int errorCode, String url,
				int statusCode, byte[] response) {
		}

		@Override
		public void onHeaderException(int errorCode, String url,
				int statusCode, Header[] headers) {
		}

		@Override
		public void setContext(byte[] data) {
			this.data = data;
		}

		/**
		 * Succeeds only when the body parses to a JSON object whose data field holds a non-empty
		 * array. Every entry needs channel_key, channel_name, channel_image_url, program_key,
		 * program_name and listener_count, and a missing one aborts the whole parse through the
		 * catch.
		 */
		public void parseResponse(ChannelResponse httpResponse) {
			if (data != null) {
				String respStr = new String(data);
				try {
					JSONObject json = new JSONObject(respStr);
					if (!json.isNull("data")) {
						String dataNode = json.getString("data");
						if (!TextUtils.isEmpty(dataNode)) {
							JSONArray jsonArray = new JSONArray(dataNode);
							int len = jsonArray.length();
							if (len > 0) {
								ArrayList<RadioEntry> channels = new ArrayList<RadioEntry>();
								HashMap<Long, RadioEntry> channelMap = new HashMap<Long, RadioEntry>();

								for (int i = 0; i < len; i++) {
									JSONObject channelJson = (JSONObject) jsonArray.get(i);

									RadioEntry c = new RadioEntry();
									c.setRadioKey(channelJson.getLong("channel_key"));
									c.setRadioName(channelJson.getString("channel_name"));
									if (!channelJson.isNull("hz")) {
										String hz = channelJson.getString("hz");
										if (!TextUtils.isEmpty(hz)
												&& !hz.equals("null")) {
											// Keeps the text before the first space, so "101.7 FM"
											// becomes "101.7". The literal "null" is treated as
											// absent.
											hz = hz.split(" ")[0];
											c.setRadioHz(hz);
										}
									}
									c.setImageUrl(channelJson.getString("channel_image_url"));
									c.setProgramKey(channelJson.getLong("program_key"));
									c.setProgramName(channelJson.getString("program_name"));
									c.setListenerCount(channelJson.getInt("listener_count"));
									if (!channelJson.isNull("program_compere")) {
										c.setAnchor(channelJson.getString("program_compere"));
									}
									// A repeated channel_key replaces the earlier map entry, while
									// the list keeps every occurrence.
									channelMap.put(c.getRadioKey(), c);
									channels.add(c);
								}

								httpResponse.setOk(true);
								httpResponse.setChannels(channels);
								httpResponse.setChannelMap(channelMap);

								// The result is filled only on this path. Returning here has the
								// same effect as falling through to the end.
								return;
							}
						}
					}
				} catch (Exception e) {

				}
			}
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}
	}

	private class ChannelKeyRequest extends BaseParamsRequest {

		public ChannelKeyRequest(ArrayList<String> params) {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			setParams(params);
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.CHANNEL_KEY;
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public String getRequestModuleName() {
			return null;
		}

	}

}
