/*
 * Looks up songs for one or more channels and returns them in a map keyed by channel key.
 * SongListFetcher is a lazily created singleton. fetchSongs sends the keys string as the single
 * request parameter through NetworkClient, then asks SongListResponseHandler to parse the bytes it
 * stored through setContext. The parser returns null rather than throwing for missing, malformed
 * or empty data, while errors from the request itself still reach the caller.
 */
package com.zaltatro.fm.channel;


import com.zaltatro.common.network.response.ResponseType;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.module.fm.model.SongEntry;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.fm.app.AppConfigKeys;
import com.zaltatro.fm.common.BaseParamsRequest;
import com.zaltatro.fm.common.ResponseCodeHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电台列表歌曲获取方法，向服务器请求获取
 * 
 */
public class SongListFetcher {
	private static SongListFetcher instance;

	/**
	 * Created on the first call; later calls return the same instance.
	 */
	public static SongListFetcher getInstance() {
		if (instance == null) {
			instance = new SongListFetcher();
		}
		return instance;
	}

	private SongListFetcher() {
	}

	public HashMap<Long, SongEntry> fetchSongs(String keys) throws Exception {

		ArrayList<String> params = new ArrayList<String>();
		// The keys string is passed as one parameter exactly as given; this class neither splits
		// nor checks it.
		params.add(keys);
		SongListRequest req = new SongListRequest(params);
		SongListResponseHandler res = new SongListResponseHandler();

		NetworkClient httpClient = NetworkClient.getInstance();
		try {
			httpClient.request(req, res);

			// A null result means no usable song data rather than a failure; errors from the
			// request are rethrown below.
			return res.parseSongs();
		} catch (Exception ae) {
			throw ae;
		}
	}

	/**
	 * 获取电台列表歌曲请求
	 * 
	 * 
	 */
	private class SongListRequest extends BaseParamsRequest {

		public SongListRequest(ArrayList<String> params) {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			setParams(params); // 设置参数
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
		public String getRequestModuleName() {
			return null;
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.SONG_LIST;
		}

	}

	/**
	 * 获取电台歌曲列表响应处理
	 * 
	 * 
	 */
	class SongListResponseHandler extends ResponseCodeHandler<Object> {

		private byte[] responseData;

		SongListResponseHandler() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public void setContext(byte[] data) {
			responseData = data;
		}

		@Override
		public void getResponseData(Object t) {
		}

		/**
		 * Returns null when no bytes were set, when status or data is missing or null, when data
		 * is an empty array, or when any entry lacks songname, singer or channel_key; for status
		 * only its presence is checked, not its value.
		 */
		public HashMap<Long, SongEntry> parseSongs() {
			if (responseData != null) {
				String respStr = new String(responseData);
				try {
					JSONObject result = new JSONObject(respStr);
					if (!result.isNull("status")) {
						if (!result.isNull("data")) {
							String content = result.getString("data");
							if (!TextUtils.isEmpty(content)) {
								JSONArray jsonArray = new JSONArray(content);
								int length = jsonArray.length();

								if (length > 0) {
									HashMap<Long, SongEntry> songs = new HashMap<Long, SongEntry>();
									for (int i = 0; i < length; i++) {
										JSONObject json = (JSONObject) jsonArray
												.get(i);
										SongEntry songEntry = new SongEntry();
										songEntry.setSongName(json.getString("songname"));
										songEntry.setSinger(json.getString("singer"));
										// channel_key is both a field of the entry and the map
										// key, so two songs with the same key leave only the later
										// one in the map.
										songEntry.setChannelKey(json.getLong("channel_key"));
										// lyric_url is optional and stays unset when absent or
										// null.
										if (!json.isNull("lyric_url")) {
											songEntry.setLyricUrl(json
													.getString("lyric_url"));
										}
										songs.put(songEntry.getChannelKey(), songEntry);
									}
									return songs;
								}
							}
						}
					}

				} catch (Exception e) {
				}
			}
			return null;
		}

		@Override
		public void onHeaderException(int exception, String url,
				int statusCode, Header[] headers) {

		}

		@Override
		public void onContentException(int exception, String url,
				int statusCode, byte[] data) {

		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}
	}
}
