/*
 * Loads the list of radio channel classes, either through a signed POST request or from a cache
 * file under ROOT_DIR. fetchChannelClasses sends ChannelClassRequest through NetworkClient into a
 * ChannelClassResponse, whose setContext keeps the UTF-8 text and starts a CacheWriteTask thread.
 * parseChannelClasses then turns the JSON "data" array into ChannelClass objects tagged with the
 * caller's source. readCachedChannelClasses feeds the cached bytes through the same response path.
 * Whether the cache is rewritten depends on the flag each public method sets before the response
 * is built, which CacheWriteTask captures.
 */
package com.zaltatro.framework.netmusic.radio;


import com.zaltatro.common.network.response.ResponseType;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.framework.netmusic.radio.entity.ChannelClass;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelClassRepository {

    /**
     * Set on each fetch and copied by CacheWriteTask when it is created, before its thread starts.
     */
    private boolean downloadNewCache = false;
    /**
     * Supplies the version code and device id for each request.
     */
    private final Context context;

    /**
     * 电台分类请求对象
     *
     *
     */
    class ChannelClassRequest extends com.zaltatro.common.network.protocol.RequestPackage {
        @Override
        public HttpEntity getPostRequestEntity() {

            HttpEntity data = null;
            JSONObject request_data = new JSONObject();
            // A JSONException stops filling the object, and the fields already put are still sent.
            try {
                String appid = ConfigManager.getInstance().getConfig(AppConfigKeys.RADIO_APP_ID);
                String appKey = ConfigManager.getInstance().getConfig(AppConfigKeys.RADIO_APP_KEY);
                String clientVer = String.valueOf(NetworkUtils.getVersionCode(context));
                String mid = CodecUtil.encode(NetworkUtils.getDeviceId(context));
                // Seconds since the epoch, not milliseconds.
                String clienttime = String.valueOf(System.currentTimeMillis() / 1000);

                // Signing string joins appid, appKey, client version and time in that order, e.g.
                // "10", "k", "42", "100" give "10k42100"; only its digest goes in the body, never
                // appKey.
                String key_data = appid + appKey + clientVer + clienttime;
                CodecUtil md5Util = new CodecUtil();
                String key = md5Util.getMd5(key_data);

                request_data.put("appid", appid);
                request_data.put("clientver", clientVer);
                request_data.put("mid", mid);
                request_data.put("clienttime", clienttime);
                request_data.put("key", key);
                request_data.put("platform", "android");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String jsonStr = request_data.toString();
            // If the charset fails, data stays null and the request carries no body.
            try {
                data = new StringEntity(jsonStr, "UTF-8");
            } catch (java.nio.charset.UnsupportedCharsetException e) {
                LogUtil.warn("BLUE", "JsonRequestPackage getPostRequestEntity error");
                e.printStackTrace();
            }

            return data;
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public String getGetRequestParams() {
            return null;
        }

        @Override
        public String getRequestModuleName() {
            return "RadioGetChannelClassList";
        }

        @Override
        public ConfigKey getConfigKey() {
            // The endpoint comes from config under this key.
            return AppConfigKeys.RADIO_URL;
        }
    }

    /**
     * ChannelClass响应包解析
     *
     *
     */
    class ChannelClassResponse implements ResponsePackage<ArrayList<ChannelClass>> {

        /**
         * Stays null until non-empty bytes arrive, and parsing then adds nothing.
         */
        private String responseText;
        /**
         * Copied into every parsed ChannelClass.
         */
        private final String source;

        public ChannelClassResponse(String source) {
            this.source = source;
        }

        @Override
        @SuppressLint("DefaultLocale")
        public void getResponseData(Object obj) {
            // obj must be an ArrayList or the cast throws; entries are appended, never cleared.
            parseChannelClasses((ArrayList<ChannelClass>) obj);
        }

        @SuppressLint("DefaultLocale")
        public void parseChannelClasses(ArrayList<ChannelClass> result) {
            if (!TextUtils.isEmpty(responseText)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    // Status 0 leaves result untouched; a missing status or data field throws and
                    // is caught below, also adding nothing.
                    int status = jsonObject.getInt("status");
                    if (status == 0)//没有数据
                        return;
                    JSONArray jsonDatas = jsonObject.getJSONArray("data");
                    if (jsonDatas == null || jsonDatas.length() <= 0)
                        return;
                    int jsonsDatasLength = jsonDatas.length();
                    for (int i = 0; i < jsonsDatasLength; i++) {
                        JSONObject json;
                        // A non-object entry is skipped and the rest still parse.
                        try {
                            json = jsonDatas.getJSONObject(i);
                        } catch (JSONException e) {
                            continue;
                        }
                        ChannelClass channelClass = new ChannelClass();
                        // Added only after both fields parse, so a bad entry never adds a
                        // half-filled object.
                        try {
                            channelClass.setSource(source);//添加来源字段
                            channelClass.setClassId(json.getInt("classId"));
                            channelClass.setClassName(json.getString("className"));
                            result.add(channelClass);
                        } catch (Exception e) {
                            LogUtil.error("电台分类数据字段解析错误" + e.toString());
                        }
                    }
                } catch (JSONException e1) {
                    LogUtil.error("电台分类解析错误" + e1.toString());
                }
            }
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }

        @Override
        public void setContext(byte[] b) {
            // Null or empty input leaves responseText unchanged and starts no cache task.
            if (b != null && b.length > 0) {
                try {
                    responseText = new String(b, "UTF-8");
                    // The cache task gets the raw bytes on its own thread, so parsing does not
                    // wait for disk I/O.
                    new Thread(new CacheWriteTask(b, responseText)).start();
                } catch (UnsupportedEncodingException e) {
                }
            }
        }

        @Override
        public void onContentException(int type, String content, int errCode,
                                       byte[] b) {

        }

        @Override
        public void onHeaderException(int type, String url, int code,
                                      Header[] headers) {

        }

    }

    /**
     *缓存线程
     *
     *
     */
    class CacheWriteTask implements Runnable {
        private byte[] data;
        private String jsonString;
        /**
         * Captured when the task is constructed, so a later change to the field does not affect a
         * task already created.
         */
        private final boolean downloadNew = downloadNewCache;

        public CacheWriteTask(byte[] data, String s) {
            this.data = data;
            this.jsonString = s;
        }

        @Override
        public void run() {
            // Tasks created by readCachedChannelClasses see false and exit, so re-reading the
            // cache never writes it back.
            if (!downloadNew) {
                return;
            }
            if (!TextUtils.isEmpty(jsonString)) {
                // 只缓存status为1的数据
                int status = 0;
                try {
                    status = new JSONObject(jsonString).getInt("status");
                    if (status == 0) {
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (1 == status) {
                    try {
                        // Makes sure the file exists so the read below has something to compare
                        // against.
                        FileUtils.createFile(CommonConstants.ROOT_DIR + "/kugou/.channel/channelclass", 0);
                        byte[] oldData = FileUtils.readBytes(CommonConstants.ROOT_DIR + "/kugou/.channel/channelclass");
                        String oldString = new String(oldData, "UTF-8");
                        // Rewrites only when the text differs from the stored copy, saving the
                        // original bytes.
                        if (!jsonString.equals(oldString)) {
                            FileUtils.writeBytes(CommonConstants.ROOT_DIR + "/kugou/.channel/channelclass", data);
                            LogUtil.info("电台分类数据写入缓存");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public ChannelClassRepository(Context context) {
        this.context = context;
    }

    /** The classes of the last response kept in the cache, or null when none are. */
    public ArrayList<ChannelClass> readCachedChannelClasses(String source) {
        // Set false before the response gets bytes, so the CacheWriteTask started inside
        // setContext skips writing.
        this.downloadNewCache = false;
        ChannelClassResponse response = new ChannelClassResponse(source);
        ArrayList<ChannelClass> channelClass = new ArrayList<ChannelClass>();
        // If the read yields no bytes there is no text, the list stays empty and null is returned.
        response.setContext(FileUtils.readBytes(CommonConstants.ROOT_DIR + "/kugou/.channel/channelclass"));
        response.parseChannelClasses(channelClass);
        return channelClass.isEmpty() ? null : channelClass;
    }

    public ArrayList<ChannelClass> fetchChannelClasses(boolean downloadNewCache, String source) {
        // Must be set before the response gets bytes, because setContext builds the CacheWriteTask
        // that reads it.
        this.downloadNewCache = downloadNewCache;
        ChannelClassRequest request = new ChannelClassRequest();
        ChannelClassResponse response = new ChannelClassResponse(source);
        ArrayList<ChannelClass> channelClass = new ArrayList<ChannelClass>();
        NetworkClient httpClient = NetworkClient.getInstance();
        try {
            // Network errors are swallowed; parsing still runs and yields null when no text
            // arrived.
            httpClient.request(request, response);
        } catch (Exception e) {
        }
        response.getResponseData(channelClass);
        // An empty result is returned as null, never as an empty list.
        if (channelClass == null || channelClass.size() <= 0) {
            channelClass = null;
        }
        return channelClass;
    }
}
