/*
 * Fetches one page of newly published albums with a GET request and turns the JSON reply into a
 * list of SingerAlbum objects. fetchAlbums builds the query parameters and registers one
 * AlbumListParser on the shared NetworkClient instance as both request-state listener and response
 * package. It runs the request, then asks the parser to fill the outer albums list from the reply
 * text the parser stored in responseJson. The parser's timing callbacks write the outer
 * requestStartTime and responseTime fields, which onStop turns into a duration report, and the
 * client's timing snapshot is kept for getResponseInfo.
 */
package com.zaltatro.android.netmusic.bills.newalbumpublish;


import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;
import com.zaltatro.framework.statistics.kpi.RequestDurationTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAlbumProtocol {
    private Context context;
    /**
     * Replaced by a fresh empty list on every fetchAlbums call before parsing, so a list returned
     * by an earlier call is not touched by a later fetch.
     */
    private ArrayList<SingerAlbum> albums;
    /**
     * Wall-clock milliseconds written by the parser's onRequest and onResponse; onStop reports
     * their difference.
     */
    private long requestStartTime;
    private long responseTime;
    /**
     * Timing of the last request that returned without throwing; a failed request leaves the
     * previous value in place.
     */
    private RequestTiming responseInfo;

    public NewAlbumProtocol(Context ctx) {
        this.context = ctx;
    }

    /**
     * Describes the new-album call: GET with no body, the endpoint taken from the NEW_ALBUM config
     * key, and the query from setParams.
     */
    class AlbumRequest extends RequestPackage implements ConfigKeyProvider {
        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.NEW_ALBUM;
        }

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
    }

    /**
     * Returns the parsed albums, an empty list when the reply is empty or has status 0, or null
     * when the request throws. type and sortType go into the query as strings, while page and
     * pagesize go in as Integer objects.
     */
    public ArrayList<SingerAlbum> fetchAlbums(int type, int sortType, int page, int pagesize) {
        ArrayList<SingerAlbum> resultAlbums = null;
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("type", String.valueOf(type));
        params.put("sorttype", String.valueOf(sortType));
        params.put("page", page);
        params.put("pagesize", pagesize);
        params.put("plat", NetworkUtils.getPlatform(context));
        params.put("version", NetworkUtils.getVersion(context));

        AlbumRequest request = new AlbumRequest();
        albums = new ArrayList<SingerAlbum>(0);
        AlbumListParser msp = new AlbumListParser();

        NetworkClient engine = NetworkClient.getInstance();
        request.setParams(params);
        // The same parser object serves as listener and response package, so its timing callbacks
        // and its stored reply text both belong to this one call.
        engine.setRequestStateListener(msp);

        try {
            engine.request(request, msp);
            LogUtil.debug("libdev", "手机示例乐库");
            responseInfo = engine.getRequestTiming();
        } catch (Exception e) {
            // On any exception the caller gets null rather than the empty list, and responseInfo
            // keeps its older value.
            return resultAlbums;
        }
        // Parsing runs only after request has returned, so it sees only the text that setContext
        // stored during the call.
        msp.getResponseData(albums);
        resultAlbums = albums;
        return resultAlbums;
    }

    public RequestTiming getResponseInfo() {
        return responseInfo;
    }

    class AlbumListParser implements RequestStateListener, ResponsePackage<ArrayList<SingerAlbum>> {
        private String responseJson;

        @Override
        public void getResponseData(Object responseData) {
            parseAlbums((ArrayList<SingerAlbum>) responseData);
        }

        public void parseAlbums(ArrayList<SingerAlbum> albums) {
            // An empty or never-set reply leaves the list empty.
            if (TextUtils.isEmpty(responseJson)) {
                return;
            }

            try {
                JSONObject respJson = new JSONObject(responseJson);
                int statusCode = respJson.getInt("status");

                // Items are read only for a non-zero status; a status of 0 produces no albums.
                if (statusCode != 0) {
                    JSONObject dataJson = respJson.getJSONObject("data");
                    JSONArray infoArray = dataJson.getJSONArray("info");
                    int arrayLen = infoArray.length();
                    JSONObject item = null;
                    SingerAlbum singerAlbum = null;
                    if (arrayLen > 0) {
                        for (int i = 0; i < arrayLen; i++) {
                            item = infoArray.getJSONObject(i);
                            singerAlbum = new SingerAlbum();
                            // getLong, getString and getInt throw on a missing key, which ends the
                            // loop through the outer catch: albums parsed before the bad item stay
                            // in the list and later ones are dropped.
                            singerAlbum.setAlbumId(item.getLong("albumid"));
                            singerAlbum.setAlbumName(item.getString("albumname"));
                            singerAlbum.setSingerName(item.getString("singername"));
                            singerAlbum.setIntro(item.getString("intro"));
                            singerAlbum.setPublishTime(item.getString("publishtime"));
                            singerAlbum.setImgUrl(item.getString("imgurl"));
                            singerAlbum.setSingerId(item.getInt("singerid"));

                            try {
                                // privilege is optional: when it is missing or not an integer, the
                                // failure is logged and the album is still added, just without a
                                // privilege value.
                                singerAlbum.setPrivilege(item.getInt("privilege"));
                                LogUtil.error("albumdev", "privilege:" + item.getInt("privilege"));
                            } catch (Exception e) {
                                LogUtil.error("albumdev", "privilege:" + NewAlbumProtocol.class.getName());
                            }

                            albums.add(singerAlbum);
                        }
                    }
                }
            } catch (JSONException e) {

            }
        }

        @Override
        public void setContext(byte[] data) {
            // A null or empty body leaves responseJson as it was, which is null for a new parser.
            if (data != null && data.length > 0) {
                try {
                    responseJson = new String(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {

                }
            }
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }

        @Override
        public void onRequest() {
            requestStartTime = System.currentTimeMillis();
        }

        @Override
        public void onResponse(int statusCode) {
            // Only 200 and 206 record the response time; any other status leaves responseTime at
            // its previous value, which is 0 for a new protocol object.
            if (statusCode == 200 || statusCode == 206) {
                responseTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onReadStart() {
        }

        @Override
        public void onReadEnd() {
        }

        @Override
        public void onStop() {
            // Posts a duration only when it is positive. For example, start 1000 and response 1350
            // post 350 ms, while a response time that was never recorded (still 0) posts nothing.
            if (responseTime - requestStartTime > 0) {
                StatisticsManager.post(new RequestDurationTask(
                        KGCommonApplication.getContext(), responseTime - requestStartTime));
            }
        }

        @Override
        public void onHeaderException(int netException, String url, int maincode, Header[] headers) {
        }

        @Override
        public void onContentException(int netException, String url, int maincode, byte[] resopnse) {
        }

    }
}
