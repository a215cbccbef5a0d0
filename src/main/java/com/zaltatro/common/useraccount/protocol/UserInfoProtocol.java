package com.zaltatro.common.useraccount.protocol;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.useraccount.entity.UserPrivateInfoResultInfo;
import com.zaltatro.common.utils.LogUtil;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

import java.util.Hashtable;

/**
 * Asks the user server for a user's public profile (GET, address in {@link #URL}, parameter
 * "userid"). Runs on the calling thread.
 */
public class UserInfoProtocol {

    public static final ConfigKey URL = new ConfigKey("listen.user.url.info");

    /** The profile of the user, or null when the server could not be asked or refused. */
    public UserPrivateInfoResultInfo request(String userId) {
        return fetch(URL, userId, false);
    }

    /**
     * Asks the setting's address for the user's profile; with the signed-in user's token when
     * {@code withToken}.
     */
    protected UserPrivateInfoResultInfo fetch(ConfigKey key, String userId, boolean withToken) {
        JSONObject data = fetchData(key, userId, withToken);
        return data == null ? null : UserPrivateInfoResultInfo.fromJson(data);
    }

    /**
     * The "data" object of the server's answer for the user; null when the server could not be
     * asked or refused.
     */
    protected JSONObject fetchData(ConfigKey key, String userId, boolean withToken) {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("userid", userId == null ? "" : userId);
        if (withToken && UserEnvironment.isLogin()) {
            params.put("token", UserEnvironment.getToken());
        }
        InfoRequest request = new InfoRequest(key);
        request.setParams(params);
        UserServerResponse response = new UserServerResponse();
        try {
            NetworkClient.getInstance().request(request, response);
        } catch (Exception e) {
            LogUtil.d("UserInfoProtocol", "user info of " + userId + " failed: " + e);
            return null;
        }
        JSONObject answer = new JSONObject();
        response.getResponseData(answer);
        JSONObject data = answer.optJSONObject("data");
        return answer.optInt("status") != 1 ? null : data;
    }

    static class InfoRequest extends RequestPackage implements ConfigKeyProvider {

        private final ConfigKey key;

        InfoRequest(ConfigKey key) {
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
            return "UserInfo";
        }
    }
}
