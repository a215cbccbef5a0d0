/*
 * Requests words matching a keyword from the hot-match URL held in ConfigManager and turns the
 * reply into a list of strings for a NoticeSetCallback. The reply is received as raw text.
 * parseResponse reads its "words" field as a string and parses that with Gson as a string array.
 * Failures are logged and passed through with their code, message and error type unchanged.
 */
package com.zaltatro.fanxing.search.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.JsonParser;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.notice.NoticeSetProtocol;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HotMatchProtocol extends BaseProtocol {

    /**
     * Static final, so the URL is read once when the class is initialised; a later change in
     * ConfigManager is not picked up.
     */
    public static final String hotMatchUrl = ConfigManager.getInstance().getString(ConfigKeys.KEY_HOT_MATCH);

    public HotMatchProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Puts the keywords and a fixed count of 5 as request parameters before sending.
     */
    public void fetchHotWords(String keywords, final NoticeSetProtocol.NoticeSetCallback<ArrayList<String>> callback) {
        put("keywords", keywords);
        put("num", 5);
        request(ConfigKeys.KEY_HOT_MATCH, hotMatchUrl, new JsonCallback<String>(String.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(String object, long times) {
                parseResponse(object, times);
            }

            @Override
            public void onFail(int time, String message, ProtocolError errType) {
                Logger.debug("HotMatchProtocol", "fail() called with: code = [" + time + "], msg = [" + message + "], errType = [" + errType + "]");

                if (callback != null) {
                    callback.onNoticeSetFailed(time, message, errType);
                }
            }


            // Runs only when a callback was given. If the text is not a JSON object, the
            // JSONException is printed and no callback method is invoked. If the "words" field is
            // missing, optString yields an empty string, and that string is what Gson parses.
            public void parseResponse(String object, long times) {
                Logger.debug("HotMatchProtocol", "success() called with: object = [" + object + "], times = [" + times + "]");

                if (callback != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(object);
                        String json = jsonObject.optString("words");

                        ArrayList<String> strings = JsonParser.getGson().fromJson(json, new TypeToken<ArrayList<String>>() {
                            {
                                if (SupportConfig.hackEnabled) {
                                    System.out.println(Hack.class);
                                }
                            }
                        }.getType());
                        callback.onNoticeSetSuccess(strings);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
