/*
 * Searches accompaniment songs. search checks the arguments, the network state and the configured
 * URL, then sends the keyword and paging parameters through requestClient. It parses the JSON
 * reply into an AccSearchSongEntity with Gson and passes it to SearchCallback.onSuccess. Failures
 * are delivered through SearchCallback.onError with an ErrorType, and HTTP or server errors are
 * also reported to APM under KTV_ACC_SEARCH.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.Gson;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmStatusReporter;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccSearchSongEntity;
import com.zaltatro.ktv.framework.common.http.RequestClient;
import com.zaltatro.common.utils.NetworkUtils;

import java.net.HttpURLConnection;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc 歌曲搜索接口
 */
public class SongSearchProtocol extends KtvBaseProtocol {

    public SongSearchProtocol(Context context) {
        super(context);
    }

	/**
	 * Delegates with a page size of 20.
	 */
	public void search(String keyword, int page, int inputtype, final SearchCallback callback) {
		search(keyword, page, 20, inputtype, callback);
	}

    public void search(String keyword, final int page, int pageSize, final int inputtype, final SearchCallback callback) {
        // A missing keyword or a non-positive page or page size fails at once with a CLIENT error.
        if (TextUtils.isEmpty(keyword) || page <= 0 || pageSize <= 0) {
            notifyResult(callback, "参数有误", ErrorType.CLIENT);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            notifyResult(callback, context.getString(R.string.ktv_no_network), ErrorType.CLIENT);
            return;
        }

        // When network use is not allowed, the tip and an empty CLIENT error are given only on the
        // main thread; from any other thread the request is still sent.
        if (!UserEnvironment.isNetworkAllowed()) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                NetworkUtils.showNetworkDisabledTip(context);
                notifyResult(callback, "", ErrorType.CLIENT);
                return;
            }
        }

        ConfigKey configKey = ConfigKeys.ACC_SEARCH;
        // The URL is read from configuration on each call, and an empty result stops the search.
        String url = ConfigUrls.getUrl(configKey);
        if (TextUtils.isEmpty(url)) {
            notifyResult(callback, "地址有误", ErrorType.CLIENT);
            return;
        }

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("keyword", keyword);
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("iscorrection", String.valueOf(1));
		params.put("inputtype", String.valueOf(inputtype));

        requestClient.request(configKey, url, params, new RequestClient.Callback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onResponse(int statusCode, String responseString) {
                // A status other than 200 or 206 is reported to APM, but the body is still parsed
                // below.
                if (statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_PARTIAL) {
                    ApmStatusReporter.reportNetworkError(ApmDataEnum.KTV_ACC_SEARCH, getApmSource(), statusCode, getApmExtra());
                }
                // With no callback, the reply is not parsed at all.
                if (callback != null) {
                    if (TextUtils.isEmpty(responseString)) {
                        notifyResult(callback, "搜索失败", ErrorType.SERVER);
                    } else {
                        try {
                            JSONObject json = new JSONObject(responseString);
                            // getInt throws when status is missing or not a number, which ends in
                            // the generic search-failed error.
                            int status = json.getInt("status");
                            if (status == 1) {
                                String data = json.optString("data");
                                if (TextUtils.isEmpty(data)) {
                                    callback.onSuccess(AccSearchSongEntity.getEmptyInstance());
                                } else {
                                    JSONObject dataJson = new JSONObject(data);
	                                // Input type 3 reads its count from total, and other types
	                                // read total1 and total2. A zero count yields the empty entity
	                                // without reading lists.
	                                if (inputtype == 3) {
		                                int listSize = dataJson.optInt("total");
		                                if (listSize == 0) {
			                                callback.onSuccess(AccSearchSongEntity.getEmptyInstance());
											return;
		                                }
	                                } else {
		                                int listSize1 = dataJson.optInt("total1");
		                                int listSize2 = dataJson.optInt("total2");
		                                if (listSize1 == 0 && listSize2 == 0) {
			                                callback.onSuccess(AccSearchSongEntity.getEmptyInstance());
											return;
		                                }
	                                }
                                    // The lists array must be present, but Gson then parses the
                                    // whole data object, not just the array.
                                    JSONArray listInfoJsons = dataJson.optJSONArray("lists");
                                    if (listInfoJsons == null) {
                                        callback.onSuccess(AccSearchSongEntity.getEmptyInstance());
                                    } else {
                                        Gson gson = new Gson();
                                        AccSearchSongEntity resp = gson.fromJson(data, AccSearchSongEntity.class);
                                        if (resp == null) {
                                            callback.onSuccess(AccSearchSongEntity.getEmptyInstance());
                                        } else {
                                            callback.onSuccess(resp);
                                        }
                                    }
                                }
                            } else {
                                // Any status other than 1 is a SERVER error; error_code falls back
                                // to 0 when it is absent.
                                int errorCode = json.optInt("error_code");
                                ApmStatusReporter.reportServerError(ApmDataEnum.KTV_ACC_SEARCH, getApmSource(), errorCode, getApmExtra());
                                notifyResult(callback, "搜索失败", ErrorType.SERVER);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyResult(callback, "搜索失败", ErrorType.SERVER);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // Codes 1000005 and 1000006 are passed on as VERIFY_ERROR and all other codes as
                // SERVER; each failure is then reported by reportStatus.
                if (statusCode == 1000005 || statusCode == 1000006) {
                    notifyResult(callback, error, ErrorType.VERIFY_ERROR);
                } else {
                    notifyResult(callback, error, ErrorType.SERVER);
                }
                reportStatus(statusCode);
            }
        });
    }

    private void notifyResult(SearchCallback callback, String error, ErrorType errorType) {
        if (callback != null) {
            callback.onError(error, errorType);
        }
    }


    @Override
    protected void reportStatus(int statusCode) {
        // Codes in this list are reported as network errors after subtracting 1000000, so 1000404
        // is sent as 404; any other code goes to reportError unchanged.
        if (statusCode != 1000404 &&
                statusCode != 1000502 &&
                statusCode != 1000302 &&
                statusCode != 1000303 &&
                statusCode != 1000304 &&
                statusCode != 1000307 &&
                statusCode != 1000401 &&
                statusCode != 1000403 &&
                statusCode != 1000407 &&
                statusCode != 1000503) {
            ApmStatusReporter.reportError(ApmDataEnum.KTV_ACC_SEARCH, getApmSource(), statusCode, getApmExtra());
        } else {
            ApmStatusReporter.reportNetworkError(ApmDataEnum.KTV_ACC_SEARCH, getApmSource(), statusCode - 1000000, getApmExtra());
        }
    }

    /**
     * onError receives a message, which is empty when the network-disabled tip was shown, along
     * with the kind of failure.
     */
    public interface SearchCallback {
        void onSuccess(AccSearchSongEntity response);
        void onError(String error, ErrorType errorType);
    }
}
