/*
 * Fetches one page of the users linked to a playlist id and reports each attempt as a realtime
 * statistics event. requestFavUsers builds signed query parameters with buildParams and attaches
 * them to a FavUserRequest. It passes that request and a FavUserProtocol to NetworkClient, then
 * has the protocol fill a FavUserResult. The protocol keeps the raw body in responseText, so
 * setContext must run before getResponseData for parsing to see any data. Each FavUserResult
 * carries the server status, an optional message, a count and the parsed FavUser entries.
 */
package com.zaltatro.android.musiczone.protocol;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.FavUser;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class FavUserListApi {
        
    /**
     * Returns the filled result even when the server status is not "1"; in that case users stays
     * null and msg holds the server text. It returns null only when an exception reaches the outer
     * catch, such as one thrown by the network request. Parse errors are caught inside
     * parseResponse and appear as status "0". Every path sends exactly one statistics event of
     * type 55.
     */
    public FavUserResult requestFavUsers(int userid, int rid, int page, int pagesize, int source) {
        
        FavUserRequest request = new FavUserRequest();
        request.setParams(buildParams(rid, page, pagesize, userid, source));
        ResponsePackage repsonse = new FavUserProtocol();
        FavUserResult retunpackage = new FavUserResult();
        StatisticsData data = new StatisticsData();
        data.setType(55);
        try {
            NetworkClient kc = NetworkClient.getInstance();
            kc.request(request, repsonse);
            repsonse.getResponseData(retunpackage);
            // Result 1 is recorded only for status "1"; a status of "0", any other value, or a
            // status never set (null) records result 0.
            if ("1".equals(retunpackage.status)) {
                data.setResult(1);
                StatisticsManager.send(new RealtimeStatisticsEvent(KGCommonApplication.getContext(), data));
            } else {
                data.setResult(0);
                StatisticsManager.send(new RealtimeStatisticsEvent(KGCommonApplication.getContext(), data));
            }
        } catch (Exception e1) {
            data.setResult(0);
            StatisticsManager.send(new RealtimeStatisticsEvent(KGCommonApplication.getContext(), data));
            // Callers see null here instead of a partly filled object, which marks a
            // transport-level failure apart from a server error status.
            retunpackage = null;
        }
        return retunpackage;
                                                                                    
    }
    
    /**
     * The argument order (rid, page, pagesize, userid, source) differs from requestFavUsers, and
     * the call there passes them in this order. The leading "" forces string concatenation, so
     * userid 12 and rid 34 give "1234…"; without it the two ints would be added to 46 first. Page,
     * pagesize and source are sent but are not part of the hashed key.
     */
    private Hashtable<String, Object> buildParams(int rid, int page, int pagesize, int userid, int source) {
        // request signature: hash of the parameters followed by a fixed salt
        String key = new CodecUtil().hash(""+userid+rid+AppIds.appId+NetworkUtils
                .getVersionCode(KGCommonApplication.getContext())
                +NetworkUtils.getMachineId(KGCommonApplication.getContext())+"kgyzone", "UTF-8");
        
        // Hashtable throws on a null value, so every value put here, including the app id and
        // machine id, must be non-null.
        Hashtable<String, Object> mParams = new Hashtable<String, Object>();
        mParams.put("uid", userid);
        mParams.put("rid", rid);
        // a source of 0 is sent as 1
        mParams.put("source", source==0?1:source);
        mParams.put("page", page);
        mParams.put("pagesize", pagesize);
        mParams.put("pid", AppIds.appId);
        mParams.put("ver", NetworkUtils.getVersionCode(KGCommonApplication.getContext()));
        mParams.put("mid", NetworkUtils.getMachineId(KGCommonApplication.getContext()));
        mParams.put("key", key);
        
        return mParams;
    }

    /**
     * Describes a GET with no body: getPostRequestEntity returns null, and the parameters are
     * those set through setParams in requestFavUsers. The endpoint is selected by the config key.
     */
    public class FavUserRequest extends
            RequestPackage {

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "MusicZone";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public ConfigKey getConfigKey() {
         return AppConfigKeys.MUSICZONE_FAV_USERS;
        }


    }
    
    /**
     * One instance serves one request, because responseText holds that request's body between
     * setContext and parseResponse.
     */
    public class FavUserProtocol implements ResponsePackage<FavUserResult> {
        
        private String responseText;

        @Override
        public void getResponseData(Object obj) {
                parseResponse((FavUserResult)obj);
        }

        /**
         * A null or empty body leaves responseText unchanged (null on a new instance), so the
         * later parse fails and the result gets status "0".
         */
        public void setContext(byte[] Datas) {
            if (Datas != null && Datas.length > 0){
                try{
                    responseText = new String(Datas, "UTF-8");
                }catch(Exception ex){
                    
                }
          }
        }

        public ResponseType getResponseType() {
             return ResponseType.TEXT;
        }
        
        /**
         * Does nothing when the target is null. Every field read uses getInt or getString, which
         * throw when a key is missing or has the wrong type, so one bad entry sends control to the
         * catch.
         */
        public void parseResponse( FavUserResult t){
            if ( t != null){
                try{
                    JSONObject jsonObj = new JSONObject(responseText);
                    LogUtil.d("test", "GetFavPlayListUserProtocol==============" + responseText);
                    t.status = jsonObj.getString("status");
                    if("1".equals(t.status)){
                        // count is taken from the response field, not from the size of the list.
                        t.count = jsonObj.getInt("count");
                        JSONArray jsonArray = jsonObj.getJSONArray("list");
                        // users is assigned before the loop, so after a failure partway through
                        // the list it keeps the entries already added.
                        t.users = new ArrayList<FavUser>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            FavUser favUser = new FavUser(); 
                            JSONObject object = jsonArray.getJSONObject(i);
                            favUser.setUserId(object.getInt("uid"));
                            favUser.setNickname(object.getString("nickname"));
                            favUser.setSex(object.getInt("sex"));
                            favUser.setPhoto(object.getString("photo"));
                            favUser.setFav(object.getInt("fav"));
                            favUser.setSongCount(object.getInt("songnum"));
                            t.users.add(favUser);
                        }
                    } else {
                        // A non-"1" response must still carry msg; if msg is missing, the catch
                        // overwrites status with "0".
                        t.msg = jsonObj.getString("msg");
                        LogUtil.print("GetFavPlayListUserProtocol获取数据出错--"+t.msg);
                    }
                }catch(Exception e){
                    // For example, a body of {"status":"1","count":2} with no "list" key sets
                    // count to 2, then throws at getJSONArray and ends as status "0" with the
                    // fixed message.
                    t.status = "0";
                    t.msg = "未知错误";
                }
            }
            
        }

        /**
         * Both error callbacks are empty, so header or content failures reach the result only
         * through responseText staying unset.
         */
        public void onHeaderException(int arg0, String arg1, int arg2, Header[] arg3) {
             
        }

        public void onContentException(int arg0, String arg1, int arg2, byte[] arg3) {
             
        }
        
    }

    /**
     * An inner, non-static class, so it is created through an instance of the enclosing API, as
     * requestFavUsers does. count defaults to 0 and users stays null unless status is "1".
     */
    public class FavUserResult {
        public String status;
        public String msg;
        public int count = 0;
        public ArrayList<FavUser> users;
    }
}
