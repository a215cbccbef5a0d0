/*
 * Turns a JSON launch string into a flat string map and hands it to the JSON entry registry.
 * handleEnterJson parses the text, converts it recursively with JsonObject2HashMap, and dispatches
 * only the map found under the top-level "extra" key. After dispatch returns it starts a new
 * analytics session and reports the source. Malformed JSON is caught, so nothing is dispatched and
 * no session starts.
 */
package com.zaltatro.fanxing.entrance;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.entrance.handlers.JsonEntryRegistry;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.ums.UmsSession;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FxJsonEntrance {
	public static void handleEnterJson(Context context, String jsonStr) {
        // Null or empty input returns before logging, so nothing is dispatched or reported.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        } else {
            LogUtil.print("FxJsonEntrance json = " + jsonStr);
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            Map<String, Object> extra = JsonObject2HashMap(json);
            // Example: {"extra":{"kanchangid":1006,"kanchangtypeid":3}} reaches dispatch as
            // {kanchangid="1006", kanchangtypeid="3"}, since the converter stores numbers as
            // strings.
            JsonEntryRegistry.getInstance().dispatch(context,(Map) extra.get("extra"));
            // 开始一个新的session
            UmsSession.startSession(context);
            UmsReporter.report(context, ConfigKeys.SOURCE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Nested objects become nested maps and every scalar becomes its string form. A key whose read
     * throws is skipped, and the loop goes on with the next key.
     */
    private static Map JsonObject2HashMap(JSONObject JsonObject){
        Map<String, Object> omap = new HashMap<String, Object>();
        Iterator<String> keys = JsonObject.keys();
        while (keys.hasNext()) {
            try {
                String key1 = (String) keys.next();
                if (JsonObject.get(key1) instanceof JSONObject) {
                    Map childMap = JsonObject2HashMap((JSONObject) JsonObject.get(key1));
                    omap.put(key1, childMap);
                } else if (JsonObject.get(key1) instanceof JSONArray) {
                    JsonArray2HashMap((JSONArray) JsonObject.get(key1));
                } else {
                    // JSONObject.NULL also lands here and is stored as the string "null".
                    Object value = JsonObject.get(key1);
                    String valueStr;

                    if (value instanceof Boolean) {
                        Boolean booValue = (Boolean) value;
                        valueStr = booValue.toString();
                    } else if (!(value instanceof String)) {
                        valueStr = value.toString();
                    } else {
                        valueStr = (String) value;
                    }
                    omap.put(key1, valueStr);
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }

        return omap;
    }

    private static void JsonArray2HashMap(JSONArray JsonArray){
        for (int i = 0; i < JsonArray.length(); i++) {
            try {
                if (JsonArray.get(i) instanceof JSONObject) {
                    JsonObject2HashMap((JSONObject) JsonArray.get(i));
                } else if (JsonArray.get(i) instanceof JSONArray) {
                    JsonArray2HashMap((JSONArray) JsonArray.get(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
