/*
 * Searches songs by keyword. `search` first checks the arguments, the network, the calling thread
 * and the configured URL. It then sends a paged query through the inherited requester and turns
 * the JSON reply's `data` field into an `AccSearchSongEntity` with Gson. Every error path goes
 * through `reportError`, so a null callback is tolerated. Results arrive on whichever thread the
 * requester runs its `TextCallback` on.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccSearchSongEntity;
import com.zaltatro.ktv.framework.common.http.KtvHttpClient.TextCallback;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.statistics.ApiStatistics;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 搜索歌曲请求协议
 *
 */
public class SearchSongProtocol extends KtvBaseProtocol {
	
	public SearchSongProtocol(Context context) {
		super(context);
	}

	/**
	 * 搜索歌曲
	 * @param page	Must bigger than 0
	 */
	public void search(String keyword, int page, int inputtype, SearchSongCallback callback) {
		// Convenience overload with a fixed page size of 10, so a call with page 3 becomes
		// search(keyword, 3, 10, inputtype, callback).
		search(keyword, page, 10, inputtype, callback);
	}

	/**
	 * 搜索歌曲
	 * @param page	Must bigger than 0
	 * @param pageSize	Must bigger than 0
	 */
	public void search(String keyword, int page, int pageSize, int inputtype, final SearchSongCallback callback) {
		// The checks run before any network work, and each failure returns right after one
		// onError. For example, page 0 or pageSize -5 fails here before the network is even
		// checked.
		if (TextUtils.isEmpty(keyword) || page <= 0 || pageSize <= 0) {
			reportError(callback, "参数有误", ErrorType.CLIENT);
			return;
		}

        if (!NetworkUtils.isNetworkAvailable(context)) {
			reportError(callback, context.getString(R.string.ktv_no_network), ErrorType.CLIENT);
			return;
		}
		
		// requests on the main thread are refused unless the environment allows them
		if (!UserEnvironment.allowMainThreadRequest() && Looper.getMainLooper() == Looper.myLooper()) {
			com.zaltatro.common.utils.NetworkUtils.warnMainThreadRequest(context);
            reportError(callback, "", ErrorType.CLIENT);
			return;
		}

		ConfigKey cfgKey = ConfigKeys.SEARCH_SONG;
		String url = ConfigUrls.getUrl(cfgKey);
		if (TextUtils.isEmpty(url)) {
			reportError(callback, "地址有误", ErrorType.CLIENT);
			return;
		}
		
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("keyword", keyword);
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        // iscorrection is always sent as 1, while page, pagesize and inputtype go out as decimal
        // strings.
        params.put("iscorrection", String.valueOf(1));
        params.put("inputtype", String.valueOf(inputtype));

        requester.request(cfgKey, url, params, new TextCallback() {
            @Override
            public void onSuccess(int http_status, String content) {
                // With a null callback the reply is neither parsed nor counted in statistics.
                if (callback != null) {
                    if (TextUtils.isEmpty(content)) {
                        reportError(callback, "搜索失败", ErrorType.SERVER);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // Only a body status of 1 counts as success. getInt and getString
                            // throw on a missing or non-numeric field, and that lands in the catch
                            // below as a SERVER error.
                            if ( jsonObject.getInt("status") == 1) {
                                Gson gson = new Gson();
                                AccSearchSongEntity searchSongEntity = gson.fromJson(jsonObject.getString("data"), AccSearchSongEntity.class);
                                // Gson yields null when data is JSON null, so callers get the
                                // empty instance instead of null.
                                if (searchSongEntity == null) {
                                    callback.onSuccess(AccSearchSongEntity.getEmptyInstance());
                                } else {
                                    callback.onSuccess(searchSongEntity);
                                }
                            } else {
                                reportError(callback, "搜索失败", ErrorType.SERVER);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            reportError(callback, "搜索失败", ErrorType.SERVER);
                        }
                        // Counted as a success for any non-empty body, whatever the parse result
                        // above.
                        ApiStatistics.reportSuccess(context, 10019);
                    }
                }
            }

            @Override
            public void onFailure(int http_status, String errMsg) {
                // Transport failures pass the requester's message through unchanged and are
                // counted as failures.
                reportError(callback, errMsg, ErrorType.SERVER);
                ApiStatistics.reportFailure(context, 10019);
            }
        });
		
	}
	
	/**
	 * Central null check, so no error path needs its own.
	 */
	private void reportError(SearchSongCallback callback, String msg, ErrorType type) {
		if (callback != null) {
			callback.onError(msg, type);
		}
	}
	
	/**
	 * onError receives ErrorType.CLIENT for problems found before sending. It receives
	 * ErrorType.SERVER for empty, rejected, unparsable or failed replies.
	 */
	public interface SearchSongCallback {
		void onSuccess(AccSearchSongEntity entity);
		void onError(String msg, ErrorType type);
	}

}
