/*
 * Takes a JSON string, brings up the ktv session, service and initializer, turns the JSON into
 * nested maps and passes the "extra" object to the default dispatcher. Nested objects become
 * nested maps, arrays become their JSON text, and every other value becomes a string.
 */
package com.zaltatro.ktv.android.app;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.android.app.deeplink.DefaultEntranceDispatcher;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.core.KtvInitializer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KtvJsonEntrance {

    /**
     * json 跳转入口
     */
    public static void handleEnterJson(String json) {
        // Null or empty input returns before any initialization, so nothing starts.
        if (TextUtils.isEmpty(json))
            return;
        LogUtil.debug("KtvJsonEntrance json = " + json);
        JSONObject jo;
        try {
            // Setup runs before parsing, so even malformed JSON leaves the session enabled and the
            // service start attempted; a JSONException is only printed.
            UserSession.setEnabled(true);
            LifecycleInitiation.onKtvCreate();
            KtvInitializer.init(KGCommonApplication.getContext());
            jo = new JSONObject(json);
            Map map = JsonObject2HashMap(jo);
            // "extra" must be a JSON object for this cast to succeed. When the key is missing,
            // dispatch receives null.
            Map extra = (Map) map.get("extra");

            DefaultEntranceDispatcher entrance = DefaultEntranceDispatcher
                    .getInstance();
            entrance.dispatch(extra);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies one JSONObject into a raw HashMap key by key; a key whose read fails is printed and
     * skipped, and the rest continue. For example, {"a":1,"b":true,"c":{"d":"x"}} gives a="1",
     * b="true", c={d="x"}. A JSON null becomes the string "null".
     */
    private static Map JsonObject2HashMap(JSONObject jo) {
        Map map = new HashMap();
        Iterator<String> keys = jo.keys();
        while (keys.hasNext()) {
            try {

                String key = keys.next();
                if (jo.get(key) instanceof JSONObject) {
                    Map omap = JsonObject2HashMap((JSONObject) jo.get(key));
                    map.put(key, omap);
                    continue;
                }
                if (jo.get(key) instanceof JSONArray) {
                    // The array is walked, and the key is stored with the array's JSON text as
                    // its value.
                    JsonArray2HashMap((JSONArray) jo.get(key));
                    map.put(key, jo.get(key).toString());
                    continue;
                }
                String value;
                Object obj = jo.get(key);
                if (obj instanceof Boolean) {
                    Boolean booValue = (Boolean) obj;
                    value = booValue.toString();
                } else if (!(obj instanceof String)) {
                    value = obj.toString();
                } else {
                    value = (String) obj;

                }
                map.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    private static void JsonArray2HashMap(JSONArray joArr) {
        for (int i = 0; i < joArr.length(); i++) {
            try {
                if (joArr.get(i) instanceof JSONObject) {
                    JsonObject2HashMap((JSONObject) joArr.get(i));
                } else if (joArr.get(i) instanceof JSONArray) {
                    JsonArray2HashMap((JSONArray) joArr.get(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
