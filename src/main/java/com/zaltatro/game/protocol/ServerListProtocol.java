/*
 * Fetches one page of server openings for a game and converts the reply's data array into
 * ServerInfo objects on a ServerListResponse. fetchServerList builds the GET query and calls send,
 * then getResponseData, which decodes the bytes stored through setContext and checks the code.
 * Each parsed server is stamped with the reply's stime. The list and ok flag are set only when
 * every element parses; a RequestException returns null, and other failures leave a response with
 * null servers.
 */
package com.zaltatro.game.protocol;

import android.text.TextUtils;

import com.zaltatro.game.base.common.AppController;
import com.zaltatro.game.base.common.AppLogger;
import com.zaltatro.game.base.common.RequestException;
import com.zaltatro.game.base.network.RequestPackage;
import com.zaltatro.game.base.network.RequestSender;
import com.zaltatro.game.base.network.ResultFlag;
import com.zaltatro.game.entity.ServerInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.support.CommonUtils;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServerListProtocol {

    public ServerListProtocol() {
    }

    /**
     * 获取开服列表
     */
    public ServerListResponse fetchServerList(int page, int pageSize, long gameid) {
        Hashtable hashtable = new Hashtable();
        hashtable.put("r", "PlayModule/ServerList");
        // page and pagesize go out as given, with no range check here.
        hashtable.put("page", Integer.valueOf(page));
        hashtable.put("pagesize", Integer.valueOf(pageSize));
        hashtable.put("platform", Integer.valueOf(1));
        String imei = CommonUtils.getImei(AppController.getContext());
        hashtable.put("imei", imei);
        // gameid is sent as given, with no special case for -1.
        hashtable.put("gameid", Long.valueOf(gameid));
        // Hashtable rejects null values, so getImei and getSignKey must return non-null or put
        // throws NullPointerException.
        hashtable.put("sign", CommonUtils.getSignKey());
        ServerListRequest request = new ServerListRequest();
        ResponsePackage responsePackage = new ServerListResponsePackage();
        ServerListResponse response = new ServerListResponse();
        request.setParams(hashtable);
        try {
            RequestSender.send(request, responsePackage);
            // Must follow send, since the package only parses bytes already stored through
            // setContext.
            responsePackage.getResponseData(response);
        } catch (RequestException e) {
            return null;
        }
        return response;
    }

    private class ServerListResponsePackage implements ResponsePackage<ServerListResponse> {
        private byte[] responseBytes;

        public void setContext(byte[] data) {
            this.responseBytes = data;
        }

        public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
        }

        public void onContentException(int netException, String url, int statusCode, byte[] content) {
        }

        @Override
        public void getResponseData(Object appsHttpResponseObject) {
            ServerListResponse appsHttpResponse = (ServerListResponse) appsHttpResponseObject;
            // A null response, or null or empty bytes, skips parsing, so message and servers stay
            // null.
            if (appsHttpResponse != null && this.responseBytes != null && this.responseBytes.length > 0) {
                try {

                    String respStr = new String(this.responseBytes, "utf-8");
                    AppLogger.logTagged("devuser", "开服信息:" + respStr);

                    JSONObject object = new JSONObject(respStr);
                    String code = object.getString("code");
                    String message = object.getString("message");
                    appsHttpResponse.setMessage(message);
                    // Only a code string of exactly "1" leads to building the list; any other code
                    // sets just the message.
                    if (!TextUtils.isEmpty(code) && "1".equalsIgnoreCase(code)) {

                        JSONArray data = object.getJSONArray("data");

                        // stime is read before the loop; a reply missing it throws, discarding an
                        // otherwise valid data array.
                        long stime = object.getLong("stime");

                        if (data != null) {
                            ArrayList<ServerInfo> datas = new ArrayList<ServerInfo>();
                            ServerInfo server;
                            JSONObject tempObject;
                            int dataCount = data.length();
                            for (int i = 0; i < dataCount; i++) {
                                server = new ServerInfo();
                                tempObject = data.getJSONObject(i);
                                // The server id is filled from the item's "gameid" key, while the
                                // serverid_our and serverid_dev keys fill the two other ids.
                                server.setServerId(tempObject.getLong("gameid"));
                                server.setServerIdOur(tempObject.getLong("serverid_our"));
                                server.setServerIdDev(tempObject.getLong("serverid_dev"));
                                server.setServerName(tempObject.getString("servername"));
                                server.setServiceTime(tempObject.getString("servicetime"));
                                // state must be numeric; a non-numeric value throws and drops the
                                // whole page.
                                server.setStatus(tempObject.getInt("state"));
                                // Every server in one reply gets the same stime from the top of
                                // the reply.
                                server.setServerTime(stime);
                                datas.add(server);
                            }
                            // Servers are stored before ok is set, and both happen only after the
                            // loop finishes, so an empty data array still gives ok with an empty
                            // list.
                            appsHttpResponse.setServers(datas);
                            appsHttpResponse.setOk(true);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }

        public ResponseType getResponseType() {
            return ResponseType.BYTES;
        }
    }

    private class ServerListRequest extends RequestPackage {
        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getUrl() {
            return ApiUrls.getFullIndexUrl();
        }

        @Override
        public String getRequestType() {
            return "GET";
        }
    }

    /**
     * Not static, so an instance can only be created through a ServerListProtocol, as
     * fetchServerList does from inside the class.
     */
    public class ServerListResponse extends ResultFlag {
        private String message;
        private ArrayList<ServerInfo> servers;

        public ServerListResponse() {
        }

        public void setMessage(String str) {
            this.message = str;
        }

        public ArrayList<ServerInfo> getServers() {
            return this.servers;
        }

        public void setServers(ArrayList<ServerInfo> al) {
            this.servers = al;
        }
    }


}
