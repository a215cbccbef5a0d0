/*
 * Fetches a session's recent chat history with a GET request and turns it into at most five
 * SocketMessageEvent objects for a ChatHistoryCallback. The URL is the configured CHAT_HISTORY
 * base plus the session id. The body arrives as a string wrapped in a chatHisJsonCallBack(...)
 * call, which parse unwraps, unescapes into a JSON array and converts item by item.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatHistoryProtocol extends BaseProtocol {
    private String className;

    public ChatHistoryProtocol(Context mContext) {
        super(mContext);
        className = getClass().getName();
    }

    public void requestChatHistory(String sessionId, final ChatHistoryCallback callback) {
        setUseGet(true);
        setRawResponse(true);
        // Passes null as the config key, unlike the other protocols here, and builds the URL as
        // base + "/" + sessionId, so session 42 gives base/42.
        super.request(null,
                ConfigManager.getInstance().getString(ConfigKeys.CHAT_HISTORY) + "/" + sessionId, new JsonCallback<String>(
                        String.class) {

                    @Override
                    public void onSuccess(String object, long timestamp) {
                        parse(object, timestamp);
                    }

                    @Override
                    public void onFailure(int statusCode, String message, ProtocolError error) {
                        if (callback != null) {
                            callback.onError(statusCode, message, error);
                        }
                    }

                    // Strips the JSONP wrapper and keeps at most the first 5 messages
                    public void parse(String object, long timestamp) {
                        // prefix is 20, the length of the wrapper head; the first 20 characters
                        // are dropped without being compared to that text.
                        int prefix = "chatHisJsonCallBack(".length();
                        // A null body, an empty wrapper call, or a body no longer than the head
                        // reports onError(0, "", null) and stops.
                        if (object == null || object.equals("chatHisJsonCallBack()") || object.length() <= prefix) {
                            if (callback != null) {
                                callback.onError(0, "", null);
                            }
                            return;
                        }
                        // Cuts off the head and the last character, deletes every double quote,
                        // then turns each backslash into a double quote; for example
                        // ["{\"cmd\":1}"] first becomes [{\cmd\:1}] and then [{"cmd":1}].
                        String json = object.substring(prefix, object.length() - 1).replaceAll("\"", "")
                                .replaceAll("\\\\", "\"");
                        try {
                            JSONArray array = new JSONArray(json);
                            List<SocketMessageEvent> list = new ArrayList<SocketMessageEvent>();
                            // Stops at five items even when the array is longer, so 8 items yield
                            // 5 and 3 items yield 3.
                            for (int i = 0; ((i < array.length()) && (i < 5)); i++) {
                                SocketMessageEvent evt = new SocketMessageEvent();
                                JSONObject objectItem = array.getJSONObject(i);
                                evt.cmd = objectItem.getInt("cmd");
                                // cmd is read out separately and getInt throws if it is missing or
                                // not a number; msg keeps the whole item re-serialized.
                                evt.msg = objectItem.toString();
                                list.add(evt);
                            }
                            if (callback != null) {
                                callback.onSuccess(list);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    ;
                });
    }

    public interface ChatHistoryCallback {
        public void onSuccess(List<SocketMessageEvent> list);

        public void onError(int code, String message, ProtocolError error);
    }
}
