/*
 * Validates a keyword search, sends it through the inherited request container to the configured
 * song-search address, and turns the JSON reply into an AccSearchSongEntity that is handed to a
 * SearchCallback. Checks run in a fixed order: arguments, network, offline mode on the main
 * thread, then the configured URL. The first check that fails reports a CLIENT error and returns
 * before any request is made. A reply whose data is absent, has zero totals or has no list still
 * counts as a success and yields an empty entity. Request errors set an "fs" reason and end the
 * KTV_SONG_SEARCH APM record.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccSearchSongEntity;
import com.zaltatro.ktv.framework.common.net.HttpRequester;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 歌曲搜索Protocol
 */
public class SongSearchProtocol extends KtvBaseProtocol {

	public interface SearchCallback {
		void onSuccess(AccSearchSongEntity entity);
		void onFailure(String errorMsg, ErrorType errorType);
	}
	
	
	public SongSearchProtocol(Context context) {
		super(context);
	}

	public void search(String keyword, int page, int inputtype , final SearchCallback callback) {
		// Fixes the page size at 20; pages start at 1, because searchWithPageSize rejects a page
		// of zero or less.
		searchWithPageSize(keyword, page, 20, inputtype, callback);
	}
	
	public void searchWithPageSize(String keyword, int page, int pageSize , final int inputtype, final SearchCallback callback) {
		// An empty keyword, or a page or page size of zero or less, fails at once with a CLIENT
		// error and sends nothing.
		if(TextUtils.isEmpty(keyword) || page <= 0 || pageSize <= 0) {
			deliverError(callback, "参数有误", ErrorType.CLIENT);
			return;
		}
		
		if(!NetworkUtils.isNetworkAvailable(context)) {
			deliverError(callback, context.getString(R.string.ktv_no_network), ErrorType.CLIENT);
			return;
		}
		
		// Offline mode only blocks the search when it is called on the main thread; on any other
		// thread the search goes on.
		if(!UserEnvironment.isOnlineMode() && Looper.getMainLooper() == Looper.myLooper()) {
			com.zaltatro.common.utils.NetworkUtils.showOfflineModeHint(context);
			// The message is empty here, while the offline hint is shown on the line above.
			deliverError(callback, "", ErrorType.CLIENT);
			return;
		}
		
		ConfigKey cfgKey = ConfigKeys.SONG_SEARCH;
		String url = ConfigUrls.getUrl(cfgKey);
		if(TextUtils.isEmpty(url)) {
			deliverError(callback, "地址有误", ErrorType.CLIENT);
			return;
		}
		
		// Every value is sent as a string, and iscorrection is always 1.
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("keyword", keyword);
		params.put("page", String.valueOf(page));
		params.put("pagesize", String.valueOf(pageSize));
		params.put("iscorrection", String.valueOf(1));
		params.put("inputtype", String.valueOf(inputtype));

		dataContainer.request(cfgKey, url, params, new HttpRequester.NetworkCallback() {
			@Override
			public void onResponse(int http_status, String content) {
				// A status other than 200 or 206 marks the APM record failed with fs=2, but the
				// body is still parsed below, so the JSON status decides which callback runs.
				if(http_status != 200 && http_status != 206) {
					ApmManager.getInstance().addParam(ApmDataEnum.KTV_SONG_SEARCH, "fs", "2");
					ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_SONG_SEARCH, false);
					ApmManager.getInstance().end(ApmDataEnum.KTV_SONG_SEARCH, -2L);
				}
				// With no callback the body is not parsed at all.
				if (callback != null) {
					if(TextUtils.isEmpty(content)) {
						deliverError(callback, "搜索失败", ErrorType.SERVER);
						return;
					}
					
					try {
						JSONObject jsonObject = new JSONObject(content);
						int status = jsonObject.getInt("status");
						// Only status 1 counts as success; any other value, a missing status key
						// or malformed JSON ends in onFailure with SERVER.
						if(status == 1) {
							String dataContent = jsonObject.optString("data");
							if(TextUtils.isEmpty(dataContent)) {
								callback.onSuccess(AccSearchSongEntity.getEmptyInstance());
							} else {
								JSONObject dataObject = new JSONObject(dataContent);
								// inputtype为3时只看total，其余看total1和total2
								if (inputtype == 3) {
									int total = dataObject.optInt("total");
									if (total == 0) {
										callback.onSuccess(AccSearchSongEntity.getEmptyInstance());
										return;
									}
								} else {
									int total1 = dataObject.optInt("total1");
									int total2 = dataObject.optInt("total2");
									if(total1 == 0 && total2 == 0) {
										callback.onSuccess(AccSearchSongEntity.getEmptyInstance());
										return;
									}
								}
								// Gson maps the whole data object, not just the list, so the
								// "lists" array only serves as a presence check here.
								JSONArray lists = dataObject.optJSONArray("lists");
								if(null == lists) {
									callback.onSuccess(AccSearchSongEntity.getEmptyInstance());
									return;
								} else {
									Gson gson = new Gson();
									AccSearchSongEntity searchSongEntity = gson.fromJson(dataContent, AccSearchSongEntity.class);
									if(null == searchSongEntity) {
										callback.onSuccess(AccSearchSongEntity.getEmptyInstance());
										return;
									} else {
										callback.onSuccess(searchSongEntity);
										return;
									}
								}
							}
						} else {
							deliverError(callback, "搜索失败", ErrorType.SERVER);
						}
					} catch (Exception e) {
						e.printStackTrace();
						deliverError(callback, "搜索失败", ErrorType.SERVER);
					}
				}
				
			}

			@Override
			public void onError(int http_status, String errMsg) {
				// Error ids 1000005 and 1000006 give ACCOUNT_ERROR with fs=1; every other id gives
				// SERVER with fs=2.
				if(http_status != 1000005 && http_status != 1000006) {
					deliverError(callback, errMsg, ErrorType.SERVER);
					ApmManager.getInstance().addParam(ApmDataEnum.KTV_SONG_SEARCH, "fs", "2");
				} else {
					deliverError(callback, errMsg, ErrorType.ACCOUNT_ERROR);

					ApmManager.getInstance().addParam(ApmDataEnum.KTV_SONG_SEARCH, "fs", "1");
				}
				ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_SONG_SEARCH, false);
				ApmManager.getInstance().end(ApmDataEnum.KTV_SONG_SEARCH, -2L);
			}
		});
	}
	
	/**
	 * 响应失败的回调
	 */
	private void deliverError(SearchCallback argCallback, String argErrorMsg, ErrorType argErrorType) {
		// A null callback is skipped, so callers may pass null to ignore the result.
		if(argCallback != null) {
			argCallback.onFailure(argErrorMsg, argErrorType);
		}
	}
	
	
}
