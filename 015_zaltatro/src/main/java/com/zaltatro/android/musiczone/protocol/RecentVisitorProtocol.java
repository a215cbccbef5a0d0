/*
 * Fetches a user's most recent visitors together with a visit count. fetchRecentVisitors builds a
 * RecentVisitorRequest whose query string carries the uid, visitor id, page size and a digest key,
 * and sends it through the shared NetworkClient. RecentVisitorResponse then parses the stored
 * UTF-8 body into a RecentVisitorResult. Parsing must come only after the request returns, since
 * setContext is what stores the text that parseRecentVisitors reads.
 */
package com.zaltatro.android.musiczone.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecentVisitorProtocol {
    private final String protocolName = "RecentlyVisitorProtocol";

    public RecentVisitorResult fetchRecentVisitors(String uid, String visitorid) {
        // An empty uid or "0" is rejected before any network work and yields null, the same value
        // a failed request produces.
        if (TextUtils.isEmpty(uid) || "0".equals(uid))
            return null;
        RecentVisitorRequest mRequest = new RecentVisitorRequest(uid, visitorid);
        com.zaltatro.common.network.protocol.ResponsePackage mResponse = new RecentVisitorResponse();
        RecentVisitorResult resp = new RecentVisitorResult();

        NetworkClient kc = NetworkClient.getInstance();
        try {
            kc.request(mRequest, mResponse);
        } catch (Exception e) {
            return null;
        }

        // Past this point a result object is always returned, even if the body was empty or status
        // was not "1"; in that case pv stays 0 and getVisitors() returns null.
        mResponse.getResponseData(resp);
        return resp;
    }

    public static class RecentVisitorRequest extends RequestPackage {

        private String uid;
        private String visitorId;
        /**
         * Sent as the row count and also part of the key digest; the parser separately caps the
         * list at 5, so changing this alone does not show more visitors.
         */
        private String pageSize = "5";

        public RecentVisitorRequest(String uid, String visitorid) {
            this.uid = uid;
            this.visitorId = visitorid;
        }

        @Override
        public String getGetRequestParams() {
            Context context = KGCommonApplication.getContext();
            StringBuilder builder = new StringBuilder();
            // The query is built by hand in a fixed order, and the key at the end is a digest of
            // the same values in the same order (uid, visitor, row, pid, ver, mid) plus a salt, so
            // adding or reordering a parameter means changing both. For uid "100" and visitor
            // "200" the digest input starts with "1002005" and then "1".
            builder.append("?");
            builder.append("uid").append("=").append(uid).append("&");
            builder.append("visitor").append("=").append(visitorId).append("&");
            builder.append("row").append("=").append(pageSize).append("&");
            // pid is the literal "1" here and again in the digest input below; the two must stay
            // equal.
            builder.append("pid").append("=").append("1").append("&");
            builder.append("ver").append("=").append(String.valueOf(NetworkUtils.getVersionCode(context))).append("&");
            builder.append("mid").append("=").append(NetworkUtils.getMid(context)).append("&");
            builder.append("key").append("=").append(
                    new CodecUtil().digest(
                            uid
                                    + visitorId
                                    + pageSize
                                    + "1"
                                    + String.valueOf(NetworkUtils.getVersionCode(context))
                                    + NetworkUtils.getMid(context)
                                    + "YOUR_KEY_SALT", "UTF-8"));
            return builder.toString();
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
            return "User";
        }

        @Override
        public com.zaltatro.common.config.ConfigKey getConfigKey() {
            return AppConfigKeys.MUSIC_ZONE_RECENT_VISITORS;
        }
    }

    public static class RecentVisitorResponse implements com.zaltatro.common.network.protocol.ResponsePackage<RecentVisitorResult> {
        private String responseText = null;

        @Override
        public void getResponseData(Object data) {
            parseRecentVisitors((RecentVisitorResult) data);
        }

        @Override
        public void onHeaderException(int arg0, String arg1, int arg2, Header[] arg3) {

        }

        @Override
        public void onContentException(int arg0, String arg1, int arg2,
                                       byte[] arg3) {

        }

        @Override
        public void setContext(byte[] responseByte) {
            // A null or empty body leaves responseText null, which parseRecentVisitors treats as
            // nothing to parse.
            if (responseByte == null || responseByte.length <= 0)
                return;
            try {
                responseText = new String(responseByte, "UTF-8");
            } catch (Exception e) {
            }
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.JSON;
        }

        public void parseRecentVisitors(RecentVisitorResult resp) {
            if (resp == null || TextUtils.isEmpty(responseText))
                return;
            JSONObject jsonObj = null;

            try {
                jsonObj = new JSONObject(responseText);
                final String status = jsonObj.getString("status");
                // Status is compared case-insensitively; any other status leaves resp untouched.
                if ("1".equalsIgnoreCase(status)) {
                    int pv = jsonObj.getInt("pv");
                    // pv is stored before the list is read, so if a list entry is malformed the
                    // caught exception leaves pv set but visitors null.
                    resp.setPv(pv);
                    ArrayList<RecentVisitor> visitorlist = new ArrayList<RecentVisitor>();
                    JSONArray jsonListArray = jsonObj.getJSONArray("list");
                    if (jsonListArray != null) {
                        int tagArrayLength = jsonListArray.length();
                        // At most five entries are kept: a list of 8 yields visitors 0 through 4.
                        if (tagArrayLength > 5)
                            tagArrayLength = 5;
                        for (int i = 0; i < tagArrayLength; i++) {
                            RecentVisitor visitor = new RecentVisitor();
                            JSONObject tagObject = jsonListArray.getJSONObject(i);
                            // uid, nickname, sex and photo are all required; a missing one throws
                            // and aborts the whole list, not just this entry.
                            String uid = tagObject.getString("uid");
                            String nickname = tagObject.getString("nickname");
                            int sex = tagObject.getInt("sex");
                            String photo = tagObject.getString("photo");
                            visitor.setAvatar(photo);
                            visitor.setNickName(nickname);
                            visitor.setSex(sex);
                            visitor.setUid(uid);
                            visitorlist.add(visitor);

                        }
                    }
                    resp.setVisitors(visitorlist);
                }
            } catch (Exception e) {
            }
        }
    }
}
