/*
 * Fetches the MVs related to one MV in a single blocking call. queryRelated first stores the MV id
 * and hash in outer fields. It then sends a RelatedRequestPackage through NetworkClient, whose
 * body reads those fields. Finally RelatedResponseHandler turns the received bytes into MV objects
 * added to a fresh list. hasData reports whether the last parse saw a non-zero status.
 */
package com.zaltatro.android.mv.data;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MVRelatedProtocol {
    private Context context;
    private int mvId;
    private String mvHash;
    private boolean hasData = false;

    public MVRelatedProtocol(Context context) {
        this.context = context;
    }

    /**
     * Any exception from the request is swallowed and parsing still runs. With no response stored,
     * the result is an empty list and hasData is false.
     */
    public ArrayList<MV> queryRelated(String sourceName, int mvId, String mvHash) {
        // These must be set before the request runs, because getPostRequestEntity reads them from
        // the outer instance.
        this.mvId = mvId;
        this.mvHash = mvHash;
        ArrayList<MV> arrayList = new ArrayList<MV>();
        RelatedRequestPackage requestPackage = new RelatedRequestPackage();
        ResponsePackage responsePackage = new RelatedResponseHandler(sourceName);
        NetworkClient networkEngine = NetworkClient.getInstance();
        try {
            networkEngine.request(requestPackage, responsePackage);
        } catch (Exception e) {
        }
        responsePackage.getResponseData(arrayList);
        return arrayList;
    }

    /**
     * True when the last response had a non-zero status, even if it held no MV items.
     */
    public boolean hasData() {
        return hasData;
    }

    class RelatedRequestPackage extends RequestPackage {

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public String getRequestModuleName() {
            return "MVRelated";
        }

        @Override
        public String getGetRequestParams() {
            return null;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            JSONObject jsonObject = new JSONObject();
            try {
                String appid = ConfigManager.getInstance().getConfig(AppConfigKeys.APP_ID);
                String appKey = ConfigManager.getInstance().getConfig(AppConfigKeys.APP_KEY);
                String clientVer = String.valueOf(NetworkUtils.getVersionCode(context));
                String mid = CodecUtil.encryptMid(NetworkUtils.getImei(context));
                String nowTime = String.valueOf(System.currentTimeMillis() / 1000);
                String keyRaw = appid + appKey + clientVer + nowTime;
                CodecUtil md = new CodecUtil();
                String key = md.getMd5(keyRaw);

                jsonObject.put("appid", appid);
                jsonObject.put("clientver", clientVer);
                jsonObject.put("mid", mid);
                jsonObject.put("clienttime", nowTime);
                jsonObject.put("key", key);
                // data is an array holding a single object with the video id and hash.
                JSONArray dataArray = new JSONArray();
                JSONObject dataObject = new JSONObject();
                dataObject.put("video_id", mvId);
                dataObject.put("video_hash", mvHash);
                dataArray.put(dataObject);

                jsonObject.put("data", dataArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String jsonStr = jsonObject.toString();
            StringEntity se = null;
            try {
                se = new StringEntity(jsonStr, "UTF-8");
                // The body is marked application/json. The request URL comes from the
                // MV_RELATED_URL config key.
                se.setContentType("application/json");
            } catch (java.nio.charset.UnsupportedCharsetException e) {
                LogUtil.error("GREEN", "JsonRequestPackage MV Related getPostRequestEntity error");
                e.printStackTrace();
            }
            return se;
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.MV_RELATED_URL;
        }
    }

    class RelatedResponseHandler implements ResponsePackage<ArrayList<MV>> {
        private String responseJson;
        private String source;

        public RelatedResponseHandler(String s) {
            this.source = s;
        }

        @Override
        public void setContext(byte[] data) {
            if (data != null && data.length > 0)
                try {
                    responseJson = new String(data, "UTF-8");
                    LogUtil.debug("tom", "MVRelatedProtocol - setContext");

                } catch (UnsupportedEncodingException e) {
                }
        }


        /**
         * Expects a shape like {"status":1,"data":[[{...},{...}]]}. Only the first inner array is
         * read, so this example yields two MVs.
         */
        public void parseResponse(ArrayList<MV> arr) {
            hasData = false;
            if (!TextUtils.isEmpty(responseJson)) {
                try {
                    LogUtil.debug("tom", "MVRelatedProtocol - getResponseData");
                    JSONObject jsonObject = new JSONObject(responseJson);
                    int status = jsonObject.getInt("status");
                    // A non-zero status counts as success. A zero status leaves hasData false and
                    // adds nothing.
                    if (status != 0) {
                        hasData = true;
                        JSONArray jsonDatas = jsonObject.getJSONArray("data");
                        int lenth = jsonDatas.length();
                        if (lenth > 0) {
                            JSONArray object = jsonDatas.getJSONArray(0);
                            int dataLenth = object.length();
                            if (dataLenth > 0) {
                                for (int i = 0; i < dataLenth; i++) {
                                    // Each item is parsed on its own, so an item missing a field
                                    // is skipped and the rest are still added.
                                    try {
                                        JSONObject json = object.getJSONObject(i);
                                        MV mvItem = new MV(source);
                                        mvItem.setMvId(json.getInt("video_id"));
                                        mvItem.setMvName(json.getString("video_name"));
                                        mvItem.setSingerName(json.getString("author_name"));
                                        mvItem.setThumbUrl(json.getString("thumb"));
                                        mvItem.setTrack(json.getInt("track"));
                                        mvItem.setSdHash(json.getString("sd_hash"));
                                        mvItem.setIntro(json.getString("intro"));
                                        mvItem.setRemark(json.getString("remark"));
                                        arr.add(mvItem);
                                    } catch (JSONException e) {
                                        LogUtil.debug("mvrelated", "相关MV数据格式解析错误");
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {

                }
            }
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.JSON;
        }


        @Override
        public void getResponseData(Object o) {
            // The unchecked cast needs the caller to pass an ArrayList<MV>, as queryRelated does.
            parseResponse((ArrayList<MV>) o);
        }

        /**
         * Header and content errors are ignored. With no response stored, such a failure ends as
         * an empty result.
         */
        @Override
        public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {

        }

        @Override
        public void onContentException(int netException, String url, int statusCode, byte[] content) {

        }
    }
}
