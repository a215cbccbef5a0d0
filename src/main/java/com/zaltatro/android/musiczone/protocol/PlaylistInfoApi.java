/*
 * Retrieves full playlist details for a playlist id and user, and reports each attempt as a
 * realtime statistics event of type 54. requestPlaylistInfo signs the parameters in buildParams
 * and sends a GET through NetworkClient with a PlaylistInfoProtocol. It then has the protocol
 * parse the stored response text into a PlaylistInfoResult. The parser maps each server entry onto
 * a Playlist, converting string fields to numbers, remapping the type and falling back to the
 * current time for an unreadable creation time. Any parse error discards the whole list.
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
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.DateUtil;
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

public class PlaylistInfoApi {

    /**
     * Returns the parsed list only for status "1" with every entry valid; otherwise it returns
     * null. Exactly one statistics event is sent per call, with result 1 only when the status is
     * "1".
     */
    public ArrayList<Playlist> requestPlaylistInfo(String rid, int userId) {

        PlaylistInfoRequest request = new PlaylistInfoRequest();
        request.setParams(buildParams(rid, userId));
        ResponsePackage repsonse = new PlaylistInfoProtocol();
        PlaylistInfoResult retunpackage = new PlaylistInfoResult();
        StatisticsData data = new StatisticsData();
        data.setType(54);
        ArrayList<Playlist> playlists = null;
        try {
            NetworkClient kc = NetworkClient.getInstance();
            kc.request(request, repsonse);
            repsonse.getResponseData(retunpackage);
            if ("1".equals(retunpackage.status)) {
                data.setResult(1);
                StatisticsManager.send(new RealtimeStatisticsEvent(KGCommonApplication.getContext(), data));
            } else {
                data.setResult(0);
                StatisticsManager.send(new RealtimeStatisticsEvent(KGCommonApplication.getContext(), data));
            }
            // Taken after the statistics send, so a null list on a non-"1" status still counts as
            // one failed event.
            playlists = retunpackage.playlists;
        } catch (Exception e1) {
            data.setResult(0);
            StatisticsManager.send(new RealtimeStatisticsEvent(KGCommonApplication.getContext(), data));
            // If the network call throws before parsing, playlists is still null here, so the
            // method returns null.
            playlists = retunpackage.playlists;
        }
        return playlists;

    }

    /**
     * The user id 0 means the caller gave none, so the current user's id is used instead. Because
     * rid is a String, userId + rid concatenates rather than adds; for example, userId 7 and rid
     * "15" give "715…".
     */
    private Hashtable<String, Object> buildParams(String rid, int userId) {
        // no user given: use the current user
        if (userId == 0) {
            userId = UserEnvironment.getUserId();
        }
        // request signature: hash of the parameters followed by a fixed salt
        String key = new CodecUtil().hash(userId + rid + AppIds.appId + NetworkUtils.getVersionCode(KGCommonApplication.getContext())
                + NetworkUtils.getMachineId(KGCommonApplication.getContext()) + "kgyzone", "UTF-8");

        Hashtable<String, Object> mParams = new Hashtable<String, Object>();
        mParams.put("uid", userId);
        mParams.put("rid", rid);
        mParams.put("pid", AppIds.appId);
        mParams.put("ver", NetworkUtils.getVersionCode(KGCommonApplication.getContext()));
        mParams.put("mid", NetworkUtils.getMachineId(KGCommonApplication.getContext()));
        mParams.put("key", key);

        return mParams;
    }

    /**
     * A GET with no body; the parameters come from setParams, and the config key selects the
     * endpoint.
     */
    public class PlaylistInfoRequest extends RequestPackage {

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
            return AppConfigKeys.MUSICZONE_PLAYLIST_INFO;
        }

    }

    /**
     * Stores the body text in responseText in setContext and parses it later in parseResponse, so
     * each request needs its own instance.
     */
    public class PlaylistInfoProtocol implements ResponsePackage<PlaylistInfoResult> {

        private String responseText;

        @Override
        public void getResponseData(Object obj) {
            parseResponse((PlaylistInfoResult) obj);
        }

        /**
         * An empty or null body leaves responseText unset, so parsing fails and the result becomes
         * status "0" with no list.
         */
        public void setContext(byte[] Datas) {
            if (Datas != null && Datas.length > 0) {
                try {
                    responseText = new String(Datas, "UTF-8");
                } catch (Exception ex) {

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
         * Does nothing for a null target. "rid", "type", "lver" and "sver" are read as strings and
         * converted with Integer.parseInt, so a non-numeric value throws NumberFormatException.
         * "oid", "orid" and "source" are read with getInt. Every field is required; one bad entry
         * fails the whole parse.
         */
        public void parseResponse(PlaylistInfoResult t) {
            if (t != null) {
                try {
                    JSONObject jsonObj = new JSONObject(responseText);
                    LogUtil.e("test", "GetPlayListInfoProtocol==============" + responseText);
                    t.status = jsonObj.getString("status");
                    if ("1".equals(t.status)) {
                        JSONArray jsonArray = jsonObj.getJSONArray("list");
                        t.playlists = new ArrayList<Playlist>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Playlist playlist = new Playlist();
                            playlist.setName(object.getString("title"));
                            playlist.setListId(Integer.parseInt(object.getString("rid")));
                            playlist.setOwnerId(object.getInt("oid"));
                            playlist.setOwnerName(object.getString("oname"));
                            playlist.setOwnerListId(object.getInt("orid"));
                            int type = Integer.parseInt(object.getString("type"));
                            // server type 2 maps to 1, everything else to 0
                            playlist.setType(type == 2 ? 1 : 0);
                            playlist.setIconUrl(object.getString("icon"));
                            playlist.setTags(object.getString("tags"));
                            playlist.setIntro(object.getString("intro"));
                            String timestr = object.getString("addtime");
                            // DateUtil.parseTime returns -1 on failure, as the check below relies
                            // on.
                            long createTime = DateUtil.parseTime(timestr);
                            // unparsable time: fall back to now
                            if (createTime == -1)
                                createTime = System.currentTimeMillis();
                            playlist.setCreateTime(createTime);
                            playlist.setLocalVersion(Integer.parseInt(object.getString("lver")));
                            playlist.setServerVersion(Integer.parseInt(object.getString("sver")));
                            playlist.setSource(object.getInt("source"));
                            // Only source 2 copies the owner list id into the origin list id;
                            // other sources leave the origin list id as the Playlist default.
                            if(playlist.getSource() == 2){
                                playlist.setOriginListId(playlist.getOwnerListId());
                            }
                            t.playlists.add(playlist);
                        }
                    } else {
                        // A non-"1" response must carry msg; if it is missing, the catch sets
                        // status to "0" and clears the list.
                        t.msg = jsonObj.getString("msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    t.status = "0";
                    t.msg = "未知错误";
                    // The list is cleared so callers never get a partly parsed list; for example,
                    // a bad "lver" in the third entry yields null, not two playlists.
                    t.playlists = null;
                }
            }

        }

    }

    /**
     * playlists is non-null only after a fully successful parse of a status "1" response.
     */
    public class PlaylistInfoResult {
        public String status;
        public String msg;
        public ArrayList<Playlist> playlists;
    }
}
