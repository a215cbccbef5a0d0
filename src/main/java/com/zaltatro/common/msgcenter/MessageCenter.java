package com.zaltatro.common.msgcenter;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.entity.MessageCount;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.useraccount.protocol.UserServerResponse;
import com.zaltatro.common.utils.LogUtil;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

import java.util.Hashtable;

/**
 * The signed-in user's unread messages on the message server (setting
 * {@code listen.msgcenter.url.count}): from one user (0 for everyone) and of one kind (0 for all).
 * Runs on the calling thread.
 */
public class MessageCenter {

    public static final ConfigKey COUNT_URL = new ConfigKey("listen.msgcenter.url.count");

    /** Made ready before it is entered; it keeps no state of its own, so there is nothing to do. */
    public static void init() {
    }

    /** Opens the message centre page. */
    public static void enter() {
        com.zaltatro.common.base.FragmentLauncher.startFragment(
                com.zaltatro.common.msgcenter.activity.MsgCenterFragment.class, null);
    }

    /** The unread count; null when the server could not be asked or refused. */
    public MessageCount getCount(int fromUserId, int type) {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("userid", UserEnvironment.getUserId());
        params.put("token", UserEnvironment.getToken() == null ? "" : UserEnvironment.getToken());
        params.put("fromid", fromUserId);
        params.put("type", type);
        CountRequest request = new CountRequest();
        request.setParams(params);
        UserServerResponse response = new UserServerResponse();
        try {
            NetworkClient.getInstance().request(request, response);
        } catch (Exception e) {
            LogUtil.d("MessageCenter", "unread count failed: " + e);
            return null;
        }
        JSONObject answer = new JSONObject();
        response.getResponseData(answer);
        return answer.optInt("status") == 1 ? new MessageCount(answer.optInt("count")) : null;
    }

    public MessageCount query(int fromUserId, int type) {
        return getCount(fromUserId, type);
    }

    static class CountRequest extends RequestPackage {

        @Override
        public ConfigKey getConfigKey() {
            return COUNT_URL;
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
            return "MessageCenter";
        }
    }
}
