/*
 * Asks the server for a playlist's current version number, identified by a playlist id and a user
 * id. Unlike the GET calls in this package, it sends a POST whose multipart body carries the uid,
 * rid, app id, version code, machine id and signature key. The constructor of
 * PlaylistVersionRequest computes the key, and getPostRequestEntity builds the body.
 * requestVersion sends the request through NetworkClient and has PlaylistVersionProtocol parse the
 * stored text, reading "sver" into the result.
 */
package com.zaltatro.android.musiczone.protocol;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class PlaylistVersionApi {

    /**
     * Returns 0 when the request throws, when the status is not "1", or when parsing fails,
     * because version starts at 0 and the result's version defaults to 0.
     */
    public int requestVersion(int rid, int userid) {

        PlaylistVersionRequest request = new PlaylistVersionRequest(rid, userid);
        ResponsePackage repsonse = new PlaylistVersionProtocol();
        PlaylistVersionResult retunpackage = new PlaylistVersionResult();
        int version = 0;
        try {
            NetworkClient kc = NetworkClient.getInstance();
            kc.request(request, repsonse);
            repsonse.getResponseData(retunpackage);
            version = retunpackage.version;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return version;

    }

    /**
     * Carries its own parameters in fields instead of using setParams, because they go into the
     * POST body.
     */
    public class PlaylistVersionRequest extends RequestPackage {

        private int rid = 0;
        private String uid = "";
        private String key = "";

        /**
         * uid is kept as a String, so this.uid + rid concatenates; for example, uid 7 and rid 15
         * give "715…", not 22. The key is fixed when the object is built, while the body reads the
         * version code and machine id again when getPostRequestEntity runs.
         */
        public PlaylistVersionRequest(int rid, int uid) {
            super();
            this.rid = rid;
            this.uid = String.valueOf(uid);
            // request signature: hash of the parameters followed by a fixed salt
            this.key = new CodecUtil().hash(this.uid + rid + AppIds.appId + NetworkUtils
                    .getVersionCode(KGCommonApplication.getContext()) + NetworkUtils.getMachineId(KGCommonApplication.getContext()) + "kgyzone",
                    "UTF-8");
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public String getRequestModuleName() {
            return "MusicZone";
        }

        /**
         * A new entity is built on each call. If adding any part throws, it returns null instead
         * of a body with only some of the parts.
         */
        @Override
        public HttpEntity getPostRequestEntity() {
            MultipartEntity buildParams = new MultipartEntity();
            try {
                buildParams.addPart("uid", new StringBody(String.valueOf(uid)));
                buildParams.addPart("rid", new StringBody(String.valueOf(rid)));
                buildParams.addPart("pid", new StringBody(AppIds.appId));
                buildParams.addPart("ver", new StringBody(String.valueOf(NetworkUtils
                        .getVersionCode(KGCommonApplication.getContext()))));
                buildParams.addPart("mid", new StringBody(NetworkUtils.getMachineId(KGCommonApplication.getContext())));
                buildParams.addPart("key", new StringBody(key));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return buildParams;
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.MUSICZONE_PLAYLIST_VERSION;
        }

    }

    public class PlaylistVersionProtocol implements ResponsePackage<PlaylistVersionResult> {

        private String responseText;

        @Override
        public void getResponseData(Object obj) {
            parseResponse((PlaylistVersionResult) obj);
        }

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
         * Does nothing for a null target. For status "1" only "sver" is read, as an int. For any
         * other status "msg" is required, and its absence makes the catch set status "0".
         */
        public void parseResponse(PlaylistVersionResult t) {
            if (t != null) {
                try {
                    JSONObject jsonObj = new JSONObject(responseText);
                    LogUtil.d("test", "GetPlayListVersionProtocol==============" + responseText);
                    t.status = jsonObj.getString("status");
                    if ("1".equals(t.status)) {
                        // For example, {"status":"1","sver":5} gives a version of 5, while
                        // {"status":"1"} throws and leaves the version at 0.
                        t.version = jsonObj.getInt("sver");
                    } else {
                        t.msg = jsonObj.getString("msg");
                    }
                } catch (Exception e) {
                    t.status = "0";
                    t.msg = "未知错误";
                }
            }

        }

    }

    /**
     * Package-private. version defaults to 0, which is also what requestVersion returns on
     * failure.
     */
    class PlaylistVersionResult {
        public String status;
        public String msg;
        public int version = 0;
    }
}
