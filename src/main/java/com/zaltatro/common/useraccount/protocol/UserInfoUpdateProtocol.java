package com.zaltatro.common.useraccount.protocol;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.utils.LogUtil;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Changes fields of the signed-in user's profile (nickname, sex, province and city, signature,
 * tags, who may open the user's page): a form POST to the address in {@link #URL} with the user's
 * id and token. Runs on the calling thread.
 */
public class UserInfoUpdateProtocol {

    public static final ConfigKey URL = new ConfigKey("listen.user.url.updateinfo");

    /** The server could not be asked or sent no usable answer. */
    public static final int ERROR_NETWORK = -1;

    /**
     * Sends the changed fields.
     *
     * @param share whether the change is also shown to the user's followers ("share" 1/0)
     * @return 0 when the server took the change, else the server's error code or {@link #ERROR_NETWORK}
     */
    public int update(String userId, Map<String, String> fields, boolean share) {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("userid", userId == null ? "" : userId);
        params.put("token", UserEnvironment.getToken() == null ? "" : UserEnvironment.getToken());
        UpdateRequest request = new UpdateRequest(fields, share);
        request.setParams(params);
        UserServerResponse response = new UserServerResponse();
        try {
            NetworkClient.getInstance().request(request, response);
        } catch (Exception e) {
            LogUtil.d("UserInfoUpdate", "update of " + userId + " failed: " + e);
            return ERROR_NETWORK;
        }
        JSONObject answer = new JSONObject();
        response.getResponseData(answer);
        if (!answer.has("status")) {
            return ERROR_NETWORK;
        }
        if (answer.optInt("status") == 1) {
            return 0;
        }
        int code = answer.optInt("error_code", ERROR_NETWORK);
        return code == 0 ? ERROR_NETWORK : code;
    }

    /** The same as {@link #update(String, Map, boolean)}. */
    public int updateUserInfo(String userId, Map<String, String> fields, boolean share) {
        return update(userId, fields, share);
    }

    static class UpdateRequest extends RequestPackage implements ConfigKeyProvider {

        private final Map<String, String> fields;

        private final boolean share;

        UpdateRequest(Map<String, String> fields, boolean share) {
            this.fields = fields;
            this.share = share;
        }

        @Override
        public ConfigKey getConfigKey() {
            return URL;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            List<NameValuePair> form = new ArrayList<NameValuePair>();
            if (fields != null) {
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    form.add(new BasicNameValuePair(field.getKey(), field.getValue()));
                }
            }
            form.add(new BasicNameValuePair("share", share ? "1" : "0"));
            return new UrlEncodedFormEntity(form, StandardCharsets.UTF_8);
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public String getRequestModuleName() {
            return "UserInfoUpdate";
        }
    }
}
