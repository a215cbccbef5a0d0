/*
 * Searches lyric candidates for a keyword, a duration and an optional song hash, and returns them
 * as an ItemPage. search validates its input and the network, then sends the client, version,
 * manual flag, keyword, duration and hash. The handler built once in the constructor unwraps the
 * JSON body and maps each candidate into an ItemInfo. It then passes a full page, an empty page
 * for a 404 body, or an error to the callback stored by the latest search.
 */
package com.zaltatro.fanxing.pro.imp.lyric;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.http.HttpClient;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.model.ItemInfo;
import com.zaltatro.fanxing.pro.imp.model.ItemPage;
import com.zaltatro.fanxing.util.DensityUtil;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LyricSearcher {
    private HttpClient requester;
    private HttpClient.ResponseCallback handler;
    /**
     * Replaced by each search and read when the answer arrives, so one instance should run one
     * search at a time.
     */
    private SearchCallback callback;
    private Context context;

    public LyricSearcher(Context context) {
        requester = null;
        handler = new HttpClient.ResponseCallback() {
            @Override
            public void onResponse(int status, String response) {
                if (status != 200) {
                    // A non-200 HTTP status is reported with an empty message and kind SERVER.
                    notifyCallback(callback, status, "", ProtocolError.SERVER);
                } else {
                    try {
                        // Unwraps a body that is a JSON string holding JSON text; on failure the
                        // raw body is parsed as is.
                        response = new JSONTokener(response).nextValue().toString();
                    } catch (Exception e) {
                    }
                    try {
                        JSONObject json = new JSONObject(response);
                        int ret = json.optInt("status");
                        // Only body status 200 builds candidates. 404 means no match and is
                        // reported as success with an empty page, and any other value is reported
                        // as an error.
                        if (ret == 200) {
                            ItemPage itemPage = new ItemPage();
                            itemPage.setTotal(ret);
                            // The page's name, icon and tag carry the body's info, keyword and
                            // proposal strings.
                            itemPage.setName(json.optString("info"));
                            itemPage.setIcon(json.optString("keyword"));
                            itemPage.setTag(json.optString("proposal"));

                            ArrayList<ItemInfo> itemList = new ArrayList<ItemInfo>();
                            // optJSONArray returns null when candidates is missing, and the length
                            // call then throws, which ends in the -5 branch.
                            JSONArray array = json.optJSONArray("candidates");
                            int size = array.length();
                            for (int i = 0; i < size; ++i) {
                                // optJSONObject returns null for an entry that is not an object,
                                // which also ends the whole parse at -5.
                                JSONObject itemJson = array.optJSONObject(i);
                                ItemInfo item = new ItemInfo();

                                // ItemInfo fields hold lyric data under generic names: title is
                                // the id, cover the access key, desc the singer, url the song,
                                // level the duration, extra the uid, count the adjust value and
                                // rank the score; LyricFetcher reads title and cover.
                                String id = itemJson.optString("id");
                                item.setTitle(id);
                                String key = itemJson.optString("accesskey");
                                item.setCover(key);
                                String name = itemJson.optString("singer");
                                item.setDesc(name);
                                String title = itemJson.optString("song");
                                item.setUrl(title);
                                int duration = itemJson.optInt("duration");
                                item.setLevel(duration);
                                String uid = itemJson.optString("uid");
                                item.setExtra(uid);
                                // Unlike the opt calls, getInt throws when adjust is missing or
                                // not numeric, so one such candidate fails the whole search with
                                // -5.
                                int adjust = itemJson.getInt("adjust");
                                item.setCount(adjust);
                                int score = itemJson.optInt("score");
                                item.setRank(score);

                                itemList.add(item);
                            }
                            itemPage.setItems(itemList);

                            if (callback != null) {
                                callback.onSearchResult(itemPage);
                            }
                        } else if (ret == 404) {
                            ItemPage itemPage = new ItemPage();
                            if (callback != null) {
                                callback.onSearchResult(itemPage);
                            }
                        } else {
                            String message = json.optString("info");
                            // Other body statuses become the error code, with the info text as the
                            // message.
                            notifyCallback(callback, ret, message, ProtocolError.SERVER);
                        }
                    } catch (Exception e) {
                        // JSON errors here are tagged LOCAL, while LyricDownloader tags its parse
                        // failures SERVER.
                        notifyCallback(callback, -5, "搜索失败", ProtocolError.LOCAL);
                    }
                }
            }

            @Override
            public void onError(int error, String message) {
                notifyCallback(callback, error, message, ProtocolError.SERVER);
            }
        };
        this.context = context;
        if (requester == null) {
            requester = new HttpClient();
            requester.setTimeout(20000);
        }
    }

    public void search(boolean manual,
            String keyword,
            long duration,
            String hash,
            SearchCallback callback) {
        this.callback = callback;

        // Pre-flight codes are -1 for an empty keyword, -2 for no network and -3 for network not
        // allowed, all LOCAL.
        if (TextUtils.isEmpty(keyword)) {
            notifyCallback(callback, -1, "搜索关键字有误", ProtocolError.LOCAL);
            return;
        }

        if (!DensityUtil.isNetworkAvailable(context)) {
            notifyCallback(callback, -2, "网络状况不佳，请联网重试", ProtocolError.LOCAL);
            return;
        }

        // The allowed-network check applies only on the main thread, where the tip is shown; calls
        // from other threads go on to the request.
        if (!UserEnvironment.isNetworkAllowed() && (Looper.getMainLooper() == Looper.myLooper())) {
            NetworkUtils.showNetworkDisabledTip(context);
            notifyCallback(callback, -3, "", ProtocolError.LOCAL);
            return;
        }

        ConfigKey key = ConfigKeys.LYRIC_SEARCH;
        String url = "http://lyrics.example/search";
        if (!TextUtils.isEmpty(hash)) {
            // The hash is lowercased before sending. A null hash is sent as empty, an empty one as is.
            hash = hash.toLowerCase();
        }

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("client", "mobi");
        params.put("ver", "1");
        // manual maps to yes or no; LyricFetcher passes false.
        params.put("man", manual ? "yes" : "no");
        params.put("keyword", keyword);
        params.put("duration", String.valueOf(duration));
        // Hashtable rejects null values, which is why null is replaced here rather than put
        // directly.
        params.put("hash", hash == null ? "" : hash);

        // LYRIC_SEARCH is the request key, and the answer goes to the shared handler above.
        requester.requestString(key, url, params, handler);
    }

    private void notifyCallback(SearchCallback callback,
            int error,
            String message,
            ProtocolError protocolError) {
        if (callback != null) {
            callback.onError(error, message, protocolError);
        }
    }

    public interface SearchCallback {
        public void onSearchResult(ItemPage itemPage);

        public void onError(int error, String message, ProtocolError protocolError);
    }

}
