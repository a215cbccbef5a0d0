/*
 * Parses a JSON string into a map and passes its "extra" entry to the JsonExtraHandler singleton,
 * after the KTV environment has been initialized. JSON objects become nested maps and every other
 * non-array value becomes a String, so the handler only ever sees maps and strings. A
 * JSONException from parsing the whole string is printed and the call ends without reaching the
 * handler.
 */
package com.zaltatro.ktv.android.app;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.android.app.handler.JsonExtraHandler;
import com.zaltatro.ktv.android.common.init.KtvEnvInitializer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * KTV JSON 接入点，解析后将 extra 交给处理模块
 */
public class KtvJsonEntrance {
	public KtvJsonEntrance() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public static void handleEnterJson(String json){
		if(!TextUtils.isEmpty(json)){
			LogUtil.log("KtvJsonEntrance json = "+json);
			try {
				KtvEnvInitializer.init(KGCommonApplication.getContext());
				JSONObject data = new JSONObject(json);
				Map map=JsonObject2HashMap(data);
				// The result is null when "extra" is missing or is an array. If it is a plain
				// value, it was stored as a String, and the Map cast throws ClassCastException,
				// which this catch does not handle.
				JsonExtraHandler.getInstance().handle((Map)map.get("extra"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * For example, {"a":1,"b":{"c":true}} yields {a="1", b={c="true"}}, and a JSON null value
	 * becomes the string "null" through toString.
	 */
	private static Map JsonObject2HashMap(JSONObject o) { 
		Map map = new HashMap(); 
		Iterator it = o.keys(); 
		while (it.hasNext()) {
			try {
				// The try sits inside the loop, so a key that fails is skipped and the remaining
				// keys are still converted.
				String key1=(String) it.next();
				if(o.get(key1) instanceof JSONObject){
					Map omap=JsonObject2HashMap((JSONObject) o.get(key1));
					map.put(key1,omap);
				}else if(o.get(key1) instanceof JSONArray){
					// 数组内容不放入结果
					JsonArray2HashMap((JSONArray) o.get(key1));
				}else{
					Object m = (Object) o.get(key1); 
					String strVul;
					if(m instanceof Boolean){
						strVul=((Boolean)m).toString();
					}else if(m instanceof String){
						strVul=(String)m;
					}else{
						strVul=m.toString();
					}
					map.put(key1,strVul );
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		return map; 
	} 

	/**
	 * Recurses through nested objects and arrays, and skips scalar elements.
	 */
	private static void JsonArray2HashMap(JSONArray o) {
		for (int i = 0; i < o.length(); i++) {
			try {
				if(o.get(i) instanceof JSONObject)
					JsonObject2HashMap((JSONObject) o.get(i)); 
				else if(o.get(i) instanceof JSONArray)
					JsonArray2HashMap((JSONArray) o.get(i)); 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
