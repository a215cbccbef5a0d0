/*
 * Searches songs by keyword through its own HttpClient, not through BaseProtocol. searchSong
 * checks the network, builds a query URL from the ConfigKeys.SEARCH_SONG entry, and sends it with
 * the shared responseHandler. The handler parses the JSON reply into SearchSongInfoEntity objects
 * and reports to the listener field. That field is the state shared between the two, so a second
 * search started before the first reply arrives replaces the listener that the first reply will
 * reach.
 */
package com.zaltatro.fanxing.pro.imp.song;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.liveroom.entity.SearchSongInfoEntity;
import com.zaltatro.fanxing.pro.http.HttpClient;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.common.utils.UrlEncoder;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchSongProtocol {
	protected HttpClient requester = null;
	/**
	 * The timeout is 20 seconds. The constructor applies it to the client.
	 */
	protected int timeoutMillis = 20 * 1000;
	private Context context;
	private SearchSongCallback listener = null;

	private String logTag = "SearchSongProtocol";

	public SearchSongProtocol(Context context) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.context = context;
		// The field initializers have already run, so requester is null here and each instance
		// creates its own client.
		if (requester == null) {
			requester = new HttpClient();
			requester.setTimeout(timeoutMillis);
		}
	}

	public void searchSong(String keyword, int page, int pageSize,
			SearchSongCallback listener) {
		Logger.log(logTag, logTag + "-->searchSong ");
		// Without a network the listener fails at once with "no network". Nothing is stored and
		// nothing is sent.
		if (!DensityUtil.isNetworkAvailable(context)) {
			if (listener != null)
				listener.onFailure("no network");
		} else {

			// The listener is stored for responseHandler, which reads the field rather than this
			// parameter.
			this.listener = listener;

			StringBuffer url = new StringBuffer();
			// With page 1 and pageSize 20, the query ends in
			// "&page=1&pagesize=20&showtype=2&plat=0". Only the keyword is encoded.
			url.append(ConfigManager.getInstance().getConfig(ConfigKeys.SEARCH_SONG)).append("?")
					.append("keyword=").append(UrlEncoder.encode(keyword))
					.append("&").append("page=").append(page).append("&")
					.append("pagesize=").append(pageSize).append("&")
					.append("showtype=").append(2).append("&").append("plat=")
					.append(0);
			Logger.log(logTag, logTag + "-->searchSong " + url.toString());

			// Every search argument is already in the URL, and the Hashtable passed is empty.
			requester.request(null, url.toString(), new Hashtable(),
					responseHandler);
		}
	}

	HttpClient.ResponseCallback responseHandler = new HttpClient.ResponseCallback() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public void onSuccess(int statusCode, String content) {
			// The list is created before parsing so that the catch block can see how many songs
			// were already collected.
			List<SearchSongInfoEntity> songList = new ArrayList<SearchSongInfoEntity>();
			try {
				JSONObject responseJson = new JSONObject(content);
				// A status other than 1, or a reply that cannot be read at all, goes to onFailure.
				int status = responseJson.optInt("status");
				if (status == 1) {
					JSONObject data = responseJson.getJSONObject("data");
					// A missing or null info array still leads to onSuccess, with an empty list.
					if (!data.isNull("info")) {
						JSONArray infoArr = data.getJSONArray("info");
						int size = infoArr.length();

						for (int i = 0; i < size; i++) {
							JSONObject info = infoArr.getJSONObject(i);
							// 以info为对象获取相应数据
							SearchSongInfoEntity songEntity = new SearchSongInfoEntity();
							// Only filename passes through StringUtils.normalize. If any required
							// key is missing here, getString or getInt throws, and the loop ends.
							songEntity.filename = StringUtils.normalize(info.getString("filename"));// 歌曲名
							songEntity.size = info.getLong("filesize");// 大小
							songEntity.hash = info.getString("hash");// 歌曲hash
							songEntity.bitrate = info.getInt("bitrate");// 比特率
							songEntity.extname = info.getString("extname");// 文件格式
							songEntity.timelength = info.getLong("duration");

							if (!info.isNull("m4ahash"))
								songEntity.m4ahash = info.getString("m4ahash");
							// Example: m4afilesize 0 and duration 200 give m4asize = 200 × 1024 ×
							// 4 = 819200, computed in long arithmetic. If both values are 0,
							// m4asize is left unset.
							int m4aFileSize = info.getInt("m4afilesize");
							if (m4aFileSize > 0)
								songEntity.m4asize = m4aFileSize;
							else if (songEntity.timelength > 0)
								songEntity.m4asize = songEntity.timelength * 1024 * 4;

							songEntity.mvhash = info.getString("mvhash");// 歌曲mv的hash值
							songEntity.s320hash = info.getString("320hash");// 歌曲320格式的hash
							songEntity.s320size = info.getInt("320filesize");// 歌曲320格式的大小

							// sqhash and isnew are optional. A missing sqhash also skips isnew,
							// but the song is still added.
							try {
								songEntity.sqhash = info.getString("sqhash");// 歌曲sq格式的hash
								songEntity.isnew = info.getInt("isnew");
							} catch (Exception e) {
							}
							songList.add(songEntity);
						}
					}

				} else {
					if (listener != null) {
						listener.onFailure(content);
					}
					return;
				}
			} catch (Exception e) {
				// If parsing fails after some songs were collected, it falls through to onSuccess
				// with those songs and drops the rest. Only when none were collected does the
				// listener get onFailure with the raw body.
				e.printStackTrace();
				if (songList.isEmpty()) {
					if (listener != null) {
						listener.onFailure(content);
					}
					return;
				}
			}
			if (listener != null)
				listener.onSuccess(songList);
		}

		// A transport failure passes the response content on unchanged.
		public void onFailure(int statusCode, String content) {
			if (listener != null) {
				listener.onFailure(content);
			}
		}

	};

	/**
	 * onFailure receives either "no network" or the raw response body, never a parsed error.
	 */
	public interface SearchSongCallback {
		public void onSuccess(List<SearchSongInfoEntity> list);

		public void onFailure(String message);
	}

}
