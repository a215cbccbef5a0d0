package com.zaltatro.common.userinfo.protocol;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.useraccount.protocol.UserServerResponse;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

import java.util.Hashtable;

/**
 * The signed-in user puts another user on (or takes him off) the blacklist (setting
 * {@code listen.user.url.blacklist}): a GET with the user's id and token and the request's
 * fields. Runs on the calling thread; a failed request answers status 0.
 */
public class BlacklistProtocol {

    public static final ConfigKey URL = new ConfigKey("listen.user.url.blacklist");

    /** The server's answer: {@code status} 1 is done, else {@code errorCode} tells why not. */
    public static class Result {
        public int status;
        public int errorCode;
    }

    public static Result request(String targetId, int type, int op, int source, String remark, int extra) {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("userid", UserEnvironment.getUserId());
        params.put("token", UserEnvironment.getToken() == null ? "" : UserEnvironment.getToken());
        params.put("targetid", targetId);
        params.put("type", type);
        params.put("op", op);
        params.put("source", source);
        params.put("remark", com.zaltatro.common.utils.UrlEncoder.encode(remark));
        params.put("extra", extra);
        Result result = new Result();
        try {
            BlacklistRequest request = new BlacklistRequest();
            request.setParams(params);
            UserServerResponse response = new UserServerResponse();
            NetworkClient.getInstance().request(request, response);
            JSONObject answer = new JSONObject();
            response.getResponseData(answer);
            result.status = answer.optInt("status");
            result.errorCode = answer.optInt("error_code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    static class BlacklistRequest extends RequestPackage {

        @Override
        public ConfigKey getConfigKey() {
            return URL;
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
            return "Blacklist";
        }
    }
}
