/*
 * Fetches one page of first-release albums and parses the JSON reply into AlbumInfo objects.
 * fetchAlbums builds the query parameters and a NewAlbumRequest. It registers one
 * AlbumListCallback with the shared NetworkClient both as state listener and as response sink,
 * then runs the request. Once request() returns, it has that callback parse the captured body into
 * a fresh list. The callback writes the request start time and the success time into this
 * instance's fields, and turns their difference into a duration statistic when the request
 * finishes.
 */
package com.zaltatro.android.netmusic.bills.newalbumpublish;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.ProtocolResult;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.netmusic.bills.entity.AlbumInfo;
import com.zaltatro.framework.statistics.kpi.NetDurationEvent;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专辑首发接口
 */
public class NewAlbumProtocol {
    /**
     * Written only by AlbumListCallback. A duration is reported only when end exceeds start, for
     * example start 1000 and end 1250 give 250 ms.
     */
    private long requestStartTime;
    private long requestEndTime;
    /**
     * Replaced with a new empty list on each fetchAlbums call, so each call returns its own list
     * object.
     */
    private ArrayList<AlbumInfo> albumList;

    /**
     * 请求专辑
     *
     * @param type     歌曲所属分类
     * @param sorttype 排序方式
     * @param page     分页
     * @param pagesize 每页多少数据
     */
    public ArrayList<AlbumInfo> fetchAlbums(int type, int sorttype, int page, int pagesize) {
        // type and sorttype are sent as strings, but page and pagesize as boxed integers.
        // Hashtable rejects null keys and values.
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("type", String.valueOf(type));
        params.put("sorttype", String.valueOf(sorttype));
        params.put("page", page);//当前页码
        params.put("pagesize", pagesize); //每页大小

        NewAlbumRequest albumRequest = new NewAlbumRequest();
        AlbumListCallback albumListCallback = new AlbumListCallback();
        albumList = new ArrayList<AlbumInfo>(0);

        NetworkClient httpClient = NetworkClient.getInstance();
        albumRequest.setParams(params);
        // The listener must be set before request() runs so that onRequestStart and onResponseCode
        // reach the same callback that receives the body.
        httpClient.setRequestStateListener(albumListCallback);
        try {
            // A thrown exception returns null, while a reply that is empty or unparsable yields an
            // empty list instead.
            httpClient.request(albumRequest, albumListCallback);
        } catch (Exception e) {
            return null;
        }
        // Parsing happens only after request() returns. If setContent was never called,
        // responseBody is still null and the list stays empty.
        albumListCallback.getResponseData(albumList);
        return albumList;
    }

    class AlbumListCallback implements ResponsePackage<ArrayList<AlbumInfo>>, RequestStateListener {
        private String responseBody;

        public AlbumListCallback() {
        }

        /**
         * Parses only when the status field is nonzero, reading the data.info array. Each entry
         * must carry all seven keys. A missing key or a type mismatch throws JSONException, which
         * ends the loop silently and keeps the albums already added.
         */
        @Override
        public void getResponseData(ArrayList<AlbumInfo> albumList) {
            if (!TextUtils.isEmpty(responseBody)) {
                try {
                    JSONObject json = new JSONObject(responseBody);
                    int status = json.getInt("status");
                    if (status != 0) {
                        JSONObject jsonData = json.getJSONObject("data");
                        JSONArray jsonArray = jsonData.getJSONArray("info");
                        int len = jsonArray.length();
                        if (len > 0) {
                            for (int i = 0; i < len; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                AlbumInfo albumInfo = new AlbumInfo();
                                albumInfo.albumId = jsonObject.getLong("albumid");
                                albumInfo.albumName = jsonObject.getString("albumname");
                                albumInfo.singerName = jsonObject.getString("singername");
                                albumInfo.intro = jsonObject.getString("intro");
                                albumInfo.publishTime = jsonObject.getString("publishtime");
                                albumInfo.imgUrl = jsonObject.getString("imgurl");
                                albumInfo.singerId = jsonObject.getInt("singerid");
                                albumList.add(albumInfo);
                            }
                        }
                    }
                } catch (JSONException e) {

                }
            }
        }

        /**
         * Decodes the body as UTF-8. Null or zero-length input leaves responseBody unchanged,
         * which is null for a new callback.
         */
        @Override
        public void setContent(byte[] bytes) {
            if (bytes != null && bytes.length > 0) {
                try {
                    responseBody = new String(bytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {

                }
            }
        }

        @Override
        public ProtocolResult.ResponseModeValue getResponseMode() {
            // BYTES mode makes the client hand over the raw body through setContent.
            return ProtocolResult.ResponseModeValue.BYTES;
        }

        @Override
        public void onRequestStart() {
            requestStartTime = System.currentTimeMillis();
        }

        @Override
        public void onReadStart() {
        }

        @Override
        public void onReadEnd() {
        }

        /**
         * Uses the two timestamps on the outer instance. If no 200 or 206 code arrived, the end
         * time is not updated and usually no event is sent.
         */
        @Override
        public void onRequestFinish() {
            if (requestEndTime - requestStartTime > 0) {
                //统计代码
                StatisticsManager.dispatch(new NetDurationEvent(KGCommonApplication.getContext(), requestEndTime - requestStartTime));
            }
        }

        @Override
        public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
        }

        @Override
        public void onContentException(int netException, String url, int statusCode, byte[] bytes) {

        }

        @Override
        public void onResponseCode(int responseCode) {
            // Only 200 and 206 mark the end time, so other status codes never produce a duration.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                requestEndTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * A GET request with no body. Its parameters come from fetchAlbums through setParams, and the
     * module name and config key identify it to the client.
     */
    class NewAlbumRequest extends RequestPackage implements NetworkClient.HttpRequestCallback {

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "NewAlbum";
        }

        @Override
        public RequestTag getConfigKey() {
            return CommonConstants.NEW_ALBUM;
        }
    }
}
