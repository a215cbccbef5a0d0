package com.zaltatro.common.userCenter.protocol;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.userCenter.FollowResult;
import com.zaltatro.common.useraccount.protocol.UserServerResponse;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

import java.util.Hashtable;

/**
 * The signed-in user follows another (setting {@code listen.user.url.follow}): a GET with the
 * user's id and token, the other's id and the calling module. Runs on the calling thread.
 */
public class FollowProtocol {

    public static final ConfigKey URL = new ConfigKey("listen.user.url.follow");

    /**
     * @throws Exception the server could not be reached or answered with an error status
     */
    public FollowResult request(int module, int targetUserId) throws Exception {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("userid", UserEnvironment.getUserId());
        params.put("token", UserEnvironment.getToken() == null ? "" : UserEnvironment.getToken());
        params.put("targetid", targetUserId);
        params.put("module", module);
        RelationRequest request = new RelationRequest(getConfigKey());
        request.setParams(params);
        UserServerResponse response = new UserServerResponse();
        NetworkClient.getInstance().request(request, response);
        JSONObject answer = new JSONObject();
        response.getResponseData(answer);
        return new FollowResult(answer.optInt("status"), answer.optInt("error_code"));
    }

    protected ConfigKey getConfigKey() {
        return URL;
    }

    static class RelationRequest extends RequestPackage {

        private final ConfigKey key;

        RelationRequest(ConfigKey key) {
            this.key = key;
        }

        @Override
        public ConfigKey getConfigKey() {
            return key;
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
            return "Follow";
        }
    }
}
