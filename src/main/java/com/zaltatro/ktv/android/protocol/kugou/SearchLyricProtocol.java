/*
 * Looks up lyric candidates for a song. `search` checks the keyword, the network, the calling
 * thread and the configured URL, then sends the query through the inherited `dataContainer`. It
 * maps the JSON reply into a `SearchLyricEntity` holding a list of `SearchLyricSubEntity`
 * candidates. Failures go through `reportError` with an integer code: -1 to -5 for checks made
 * here or for parse failures, otherwise an HTTP status or the body's own status. A body status of
 * 404 is passed to `onSuccess` rather than `onFail`.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchLyricEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchLyricSubEntity;
import com.zaltatro.ktv.framework.common.net.HttpRequester;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchLyricProtocol extends KtvBaseProtocol {
	public SearchLyricProtocol(Context context) {
		super(context);
	}

	/**
	 * Only keyword is required before sending; man, duration and hash are forwarded as given,
	 * apart from lower-casing the hash.
	 */
	public void search(String man, String keyword, long duration, String hash, final SearchLyricCallback callback) {
		if (TextUtils.isEmpty(keyword)) {
			reportError(callback, -1, "搜索关键字有误", ErrorType.CLIENT);
			return;
		}

		if (!NetworkUtils.isNetworkAvailable(context)) {
            reportError(callback, -2, "网络状况不佳，请联网重试", ErrorType.CLIENT);
			return;
		}

		// requests on the main thread are refused unless the environment allows them
		if (!UserEnvironment.allowMainThreadRequest() && Looper.getMainLooper() == Looper.myLooper()) {
			com.zaltatro.common.utils.NetworkUtils.warnMainThreadRequest(context);
			reportError(callback, -3, "", ErrorType.CLIENT);
			return;
		}

		ConfigKey cfgKey = ConfigKeys.SEARCH_LYRIC;
        String url = ConfigUrls.getUrl(cfgKey);
		if (TextUtils.isEmpty(url)) {
			reportError(callback, -4, "请求地址有误", ErrorType.CLIENT);
			return;
		}

        // An upper-case hash such as "AB12" is sent as "ab12". This toLowerCase uses the default
        // locale.
        if (!TextUtils.isEmpty(hash)) {
            hash = hash.toLowerCase();
        }

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        // client and ver are fixed values, and duration goes out as a decimal string.
        params.put("client", "mobi");
        params.put("ver", String.valueOf(1));
        params.put("man", man);
        params.put("keyword", keyword);
        params.put("duration", String.valueOf(duration));
        params.put("hash", hash);

        dataContainer.request(cfgKey, url, params, new HttpRequester.NetworkCallback() {

            @Override
            public void onResponse(int http_status, String content) {
                LogUtil.d("SearchLyricProtocol onSuccess content:" + content);

                // A non-200 transport reply reports that status as the error code with an empty
                // message; for example, 503 gives onFail(503, "", SERVER).
                if (http_status != 200) {
                    reportError(callback, http_status, "", ErrorType.SERVER);
                    return;
                }

                // the body may be a JSON-encoded string wrapping the actual object
                String tempContent = content;
                // For a quoted body such as "{\"status\":200}", nextValue returns the inner
                // string. For a plain object it returns a JSONObject, whose toString re-serialises
                // it. If tokenising throws, the raw content is used unchanged.
                try {
                    tempContent = new JSONTokener(tempContent).nextValue().toString();
                } catch (Exception e) {
                    tempContent = content;
                }

                try {
                    JSONObject jsObj = new JSONObject(tempContent);
                    // optInt gives 0 for a missing status, which falls into the final else branch
                    // as error code 0.
                    int status = jsObj.optInt("status");
                    if (status== 200) {
                        SearchLyricEntity entity = new SearchLyricEntity();

                        entity.setStatus(status);
                        String info = jsObj.optString("info");
                        entity.setInfo(info);
                        String keyword = jsObj.optString("keyword");
                        entity.setKeyword(keyword);
                        String proposal = jsObj.optString("proposal");
                        entity.setProposal(proposal);

                        ArrayList<SearchLyricSubEntity> list = new ArrayList<SearchLyricSubEntity>();
                        JSONArray info2 = jsObj.optJSONArray("candidates");
                        // optJSONArray returns null when candidates is missing. The resulting
                        // exception is caught below, and the whole reply becomes error -5.
                        int size = info2.length();
                        for (int i=0; i<size; i++) {
                            JSONObject tmpObj = info2.optJSONObject(i);

                            SearchLyricSubEntity tmpEntity = new SearchLyricSubEntity();
                            tmpEntity.setId(tmpObj.optString("id"));
                            tmpEntity.setAccesskey(tmpObj.optString("accesskey"));
                            tmpEntity.setSinger(tmpObj.optString("singer"));
                            tmpEntity.setSong(tmpObj.optString("song"));
                            tmpEntity.setDuration(tmpObj.optInt("duration"));
                            tmpEntity.setUid(tmpObj.optString("uid"));
                            // adjust is read with getInt, unlike the optional getters around it. A
                            // candidate without an integer adjust throws, ending the whole search
                            // as error -5.
                            tmpEntity.setAdjust(tmpObj.getInt("adjust"));
                            tmpEntity.setScore(tmpObj.optInt("score"));
                            list.add(tmpEntity);
                        }
                        entity.setCandidates(list);

                        if (callback != null) {
                            callback.onSuccess(entity);
                        }
                    } else if (status == 404) {
                        // Unlike the 200 branch, none of the reply's fields are copied into this
                        // entity.
                        SearchLyricEntity entity = new SearchLyricEntity();

                        if (callback != null) {
                            callback.onSuccess(entity);
                        }
                    } else {
                        // Any other body status becomes the error code, with the body's info text
                        // as the message.
                        int errorCode = status;
                        String errorInfo = jsObj.optString("info");
                        reportError(callback, errorCode, errorInfo, ErrorType.SERVER);
                    }
                } catch (Exception e2) {
                    // Any parsing failure, including a body that is not a JSON object, reports -5
                    // with type CLIENT.
                    reportError(callback, -5, "搜索失败", ErrorType.CLIENT);
                }
            }

            @Override
            public void onError(int http_status, String errMsg) {
                // Transport errors forward the requester's status and message.
                reportError(callback, http_status, errMsg, ErrorType.SERVER);
            }
        });
	}

	/**
	 * With a null callback, errors are dropped.
	 */
	private void reportError(SearchLyricCallback callback, int errorCode, String msg, ErrorType type) {
		if (callback != null) {
			callback.onFail(errorCode, msg, type);
		}
	}

	/**
	 * The errorCode passed to onFail is negative for checks made before sending or for parse
	 * failures, and otherwise an HTTP or body status.
	 */
	public interface SearchLyricCallback {
		void onSuccess(SearchLyricEntity entity);

		void onFail(int errorCode, String msg, ErrorType type);
	}
}
