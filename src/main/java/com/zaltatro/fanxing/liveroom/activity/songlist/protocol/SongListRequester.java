/*
 * Sends song-list requests through its own HttpClient and turns the JSON reply into callbacks.
 * requestStarSongs checks the network, stores the star id in the shared params map, lets
 * buildParams add the common fields and encode every value, then passes the reply's data member as
 * a string to a ResponseCallback. ListResponseHandler is one such callback: it reads a named array
 * from that string, builds each element with Gson as the subclass's type argument and collects
 * optional extra string fields. Since params is never cleared, a key once added stays in every
 * later request.
 */
package com.zaltatro.fanxing.liveroom.activity.songlist.protocol;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.http.HttpClient;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.DensityUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点歌台的协议请求器
 */
public class SongListRequester {

    protected HttpClient client = null;
    private Context context;
    /**
     * TreeMap keeps keys sorted, so buildParams walks them alphabetically; a null value such as a
     * missing token is sent as the encoded text "null", because String.valueOf turns a null Object
     * into that.
     */
    private TreeMap<String, Object> params;

    public SongListRequester(Context context) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.context = context;
        params = new TreeMap<String, Object>();

        client = new HttpClient();
        client.setTimeout(20000);
    }

    /**
     * Refreshes the common fields (appId, token, device, timestamp, channel, SDK level) in params
     * on every call. It then returns a new Hashtable holding each value as
     * UrlEncoder.encode(String.valueOf(value)), so numbers are sent as encoded strings.
     */
    private Hashtable<String, Object> buildParams() {
        params.put("appId", ConfigManager.getInstance().getInt(com.zaltatro.common.config.ConfigKeys.APP_ID));
        params.put("pid", 93);
        params.put("token", GlobalUser.getToken());
        params.put("device", DensityUtil.getDeviceId(this.context));
        params.put("times", System.currentTimeMillis());
        params.put("channel", NetworkUtils.getChannel(this.context));
        params.put("sysVersion", Build.VERSION.SDK_INT);

        // 每个参数值都编码后再提交
        Hashtable<String, Object> map = new Hashtable<>();
        Set<String> keys = params.keySet();
        for (String key : keys) {
            map.put(key, UrlEncoder.encode(String.valueOf(params.get(key))));
        }
        return map;
    }

    /**
     * 请求某歌手的点歌信息
     */
    public void requestStarSongs(long starKugouId, final ResponseCallback callback) {
        // Without a network the callback gets status 0 and NETWORK_ERROR, and neither a request
        // nor a stored parameter results.
        if (!DensityUtil.isNetworkAvailable(this.context)) {
            if (callback != null)
                callback.onFailure(0, "当前网络状况不佳,请联网重试~", ProtocolError.NETWORK_ERROR);
            return;
        }
        params.put("starKugouId", starKugouId);
        client.request(ConfigKeys.STAR_SONGS, ConfigManager.getInstance().getString(ConfigKeys.STAR_SONGS),
                buildParams(), new HttpClient.ResponseCallback() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    public void onResponse(int status, String content) {
                        // Any status other than 200 is reported as HTTP_ERROR with status 0 and
                        // the real code only in the message, for example 404 gives "status:404".
                        if (status != 200) {
                            if (callback != null) {
                                callback.onFailure(0, "status:" + status, ProtocolError.HTTP_ERROR);
                            }
                        } else {
                            try {
                                JSONObject object = new JSONObject(content);

                                // optString returns the data member as text: an object or array
                                // becomes its JSON string and a missing member becomes an empty
                                // string, which ListResponseHandler then rejects as a parse
                                // failure.
                                callback.onSuccess(object.optString("data"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailure(0, "status:" + status, ProtocolError.PARSE_ERROR);
                            }
                        }
                    }

                    public void onError(int status, String msg) {
                        if (callback != null) {
                            if (TextUtils.isEmpty(msg))
                                msg = "";
                            callback.onFailure(status, msg, ProtocolError.HTTP_ERROR);
                        }
                    }
        });
    }

    public interface ResponseCallback {
        void onSuccess(String content);
        void onFailure(int status, String msg, ProtocolError protocolError);
    }

    /**
     * As an inner class it needs an enclosing SongListRequester to be created. It must be
     * subclassed with a concrete type argument, as in new ListResponseHandler<SongListItem>(key)
     * {...}, because onSuccess reads that argument from the subclass's generic superclass to tell
     * Gson what to build.
     */
    public abstract class ListResponseHandler<T extends PtcBaseEntity> implements SongListRequester.ResponseCallback {
        private String listKey;
        private Gson gson = new Gson();
        private String[] extraKeys;

        /**
         * Each extra key names a top-level field whose string value reaches onListParsed at the
         * same position.
         */
        public ListResponseHandler(String listKey, String ... extraKey) {
            this.listKey = listKey;
            this.extraKeys = extraKey;
        }

        public abstract void onListParsed(List<T> list, String ... values);

        @Override
        public void onSuccess(String content) {
            // Empty content or a bare empty array is reported as a parse failure with status -1
            // before any parsing.
            if (TextUtils.isEmpty(content) || content.equals("[]")) {
                onFailure(-1, "数据错误", ProtocolError.PARSE_ERROR);
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(content);
                // 元素类型取自子类声明的泛型参数
                Type type = getClass().getGenericSuperclass();
                // A raw subclass has a plain Class as its superclass type and fails here; this
                // RuntimeException, like a Gson parse exception, is not caught by the
                // JSONException handler and leaves onSuccess.
                if (type instanceof Class) {
                    throw new RuntimeException("Missing type parameter.");
                }
                ParameterizedType parameterizedType = (ParameterizedType) type;
                Type classType = parameterizedType.getActualTypeArguments()[0];

                List<T> list = null;
                // If listKey is missing or not an array, list stays null and the call ends in
                // onFailure; an empty array instead gives an empty list that is passed to
                // onListParsed.
                JSONArray jsonArray = jsonObject.optJSONArray(listKey);
                if (jsonArray != null) {
                    list = new ArrayList<>(jsonArray.length());
                    JSONObject jObj;
                    for (int i = 0; i < jsonArray.length(); i ++) {
                        jObj = jsonArray.getJSONObject(i);
                        T object = gson.fromJson(jObj.toString(), classType);

                        list.add(object);
                    }
                }

                String[] values = null;
                if (extraKeys != null) {
                    values = new String[extraKeys.length];
                    for (int i = 0; i < extraKeys.length; i ++) {
                        // optString yields an empty string for a missing key, so each extra key
                        // gets an entry; with none passed, values is a zero-length array.
                        values[i] = jsonObject.optString(extraKeys[i]);
                    }
                }

                if (list != null) {
                    onListParsed(list, values);
                } else {
                    onFailure(-1, "数据错误", ProtocolError.PARSE_ERROR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure(-1, "数据错误", ProtocolError.PARSE_ERROR);
            }
        }
    }
}
