/*
 * Requests the icon entries for a playlist id on behalf of the currently signed-in user. Each
 * entry is returned as a Playlist holding only an owner id, an owner list id and an icon URL.
 * requestPlaylists signs the parameters in buildParams and sends a GET through NetworkClient. It
 * then has PlaylistImageProtocol parse the text stored by setContext into a PlaylistImageResult,
 * from which only the list is handed back. No statistics are sent.
 */
package com.zaltatro.android.musiczone.protocol;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class PlaylistImageApi {
    
    /**
     * Returns null when the request throws, when the status is not "1", or when parsing fails
     * before the list is created. A failure inside the loop returns the entries parsed so far,
     * because the parse catch does not clear the list.
     */
    public ArrayList<Playlist> requestPlaylists(String rid) {
        
        PlaylistImageRequest request = new PlaylistImageRequest ();
        request.setParams(buildParams(rid));
        ResponsePackage repsonse = new PlaylistImageProtocol();
        PlaylistImageResult retunpackage = new PlaylistImageResult();
        ArrayList<Playlist> playlistimglist = null;
        try {
            NetworkClient kc = NetworkClient.getInstance();
            kc.request(request, repsonse);
            repsonse.getResponseData(retunpackage);
            // The list is read whatever the status, so a non-"1" response yields null rather than
            // an empty list.
            playlistimglist = retunpackage.playlists;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return playlistimglist;
                                                                                    
    }
    
    /**
     * The user id comes from UserEnvironment, not from the caller, and is kept as a String.
     * Because rid is also a String, the key input is plain concatenation; for example, user 7 and
     * rid "15" give "715…".
     */
    private Hashtable<String, Object> buildParams(String rid) {
        String userid = String.valueOf(UserEnvironment.getUserId());
        // request signature: hash of the parameters followed by a fixed salt
        String key = new CodecUtil().hash(userid+rid+AppIds.appId+
                NetworkUtils.getVersionCode(KGCommonApplication.getContext())+
                NetworkUtils.getMachineId(KGCommonApplication.getContext())+"kgyzone", "UTF-8");
        
        Hashtable<String, Object> mParams = new Hashtable<String, Object>();
        mParams.put("uid", userid);
        mParams.put("rid", rid);
        mParams.put("pid", AppIds.appId);
        mParams.put("ver", NetworkUtils.getVersionCode(KGCommonApplication.getContext()));
        mParams.put("mid", NetworkUtils.getMachineId(KGCommonApplication.getContext()));
        mParams.put("key", key);
        
        return mParams;
    }

    /**
     * A GET with no body; the parameters come from setParams, and the config key picks the
     * endpoint.
     */
    public class PlaylistImageRequest extends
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
         return AppConfigKeys.MUSICZONE_PLAYLIST_IMAGE;
        }

    }
    
    /**
     * Holds the raw response text in responseText, which setContext fills and parseResponse reads,
     * so each instance serves one request.
     */
    public class PlaylistImageProtocol implements ResponsePackage<PlaylistImageResult> {
        
        private String responseText;

        @Override
        public void getResponseData(Object obj) {
                parseResponse((PlaylistImageResult)obj);
        }

        /**
         * An empty or null body leaves responseText null, which later makes the JSON parse fail
         * and sets status "0".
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

        public void onHeaderException(int arg0, String arg1, int arg2, Header[] arg3) {
             
        }

        public void onContentException(int arg0, String arg1, int arg2, byte[] arg3) {
             
        }
        
        /**
         * Does nothing for a null target. Each entry needs "uid" and "rid" as ints and "icon" as a
         * string; a missing or mistyped field throws into the catch.
         */
        public void parseResponse( PlaylistImageResult t ) {
            if ( t != null) {
                try{
                    JSONObject jsonObj = new JSONObject(responseText);
                    LogUtil.d("test", "GetPlayListImageProtocol==============" + responseText);
                    t.status = jsonObj.getString("status");
                    if("1".equals(t.status)){
                        JSONArray jsonArray = jsonObj.getJSONArray("list");
                        // The list is created before the loop, so entries added before a failure
                        // stay in it.
                        t.playlists = new ArrayList<Playlist>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Playlist playlist = new Playlist();
                            playlist.setOwnerId(object.getInt("uid"));
                            playlist.setOwnerListId(object.getInt("rid"));
                            playlist.setIconUrl(object.getString("icon"));
                            t.playlists.add(playlist);
                        }
                    } else {
                        // A non-"1" response must contain msg; if it is absent, the catch replaces
                        // status with "0".
                        t.msg = jsonObj.getString("msg");
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                    // For example, a body whose second entry lacks "icon" ends with status "0",
                    // the fixed message and a one-entry list.
                    t.status = "0";
                    t.msg = "未知错误";
                  } 
            }
        }
        
    }

    /**
     * Package-private, so only classes in this package can name it; playlists stays null unless
     * status is "1".
     */
    class PlaylistImageResult {
        public String status;
        public String msg;
        public ArrayList<Playlist> playlists ;
    }
}
