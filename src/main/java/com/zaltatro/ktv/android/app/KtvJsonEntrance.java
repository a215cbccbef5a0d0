/*
 * Takes a JSON string, runs the login check, turns it into a map in which nested objects become
 * maps, and passes the map found under "extra" to the entrance registry's dispatch. Empty input
 * returns at once. Malformed JSON prints a stack trace and dispatches nothing.
 */
package com.zaltatro.ktv.android.app;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.android.app.entrance.KanchangEntranceRegistry;
import com.zaltatro.ktv.android.common.util.ActivityLoginChecker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KtvJsonEntrance {

	public KtvJsonEntrance() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public static void handleEnterJson(String json){

		if (TextUtils.isEmpty(json))
			return;
		
		LogUtil.debug("KtvJsonEntrance json = "+json);
		try {
			
			ActivityLoginChecker.check(KGCommonApplication.getContext());
			
			JSONObject jsonObject =new JSONObject(json);
			
			// Nested objects become maps; scalar values and arrays are kept as their text.
			Map map = JsonObject2HashMap(jsonObject);
			
			// A map comes back only when "extra" holds a JSON object; with no "extra" key,
			// dispatch receives null.
			Map data = (Map) map.get("extra");
			
			KanchangEntranceRegistry.getInstance().dispatch(data);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 * Recursive conversion: a key whose read throws is skipped, and the remaining keys are still
	 * converted.
	 */
	private static Map JsonObject2HashMap(JSONObject json){
		
		Map map = new HashMap();
		
		 Iterator<String> it = json.keys();
		 
		 while(it.hasNext()){
			 try {

				 String key = it.next();
			 
				 if(json.get(key) instanceof JSONObject){
					 Map hashMap = JsonObject2HashMap((JSONObject)json.get(key));
					 map.put(key, hashMap);
				 }else if(json.get(key) instanceof JSONArray){
					 JsonArray2HashMap((JSONArray)json.get(key));
					 // The walk above returns nothing: the key keeps the array's JSON text, or the
					 // parameter would be lost.
					 map.put(key, json.get(key).toString());
				 }else{
					 // Non-string values are stored through toString, so the number 3 becomes "3"
					 // and true becomes "true".
					 String value = null;
					 Object obj = json.get(key);
					 if(obj instanceof Boolean){
						 Boolean boo = (Boolean) obj;
						 value = boo.toString();
					 }else{
						 if(!(obj instanceof String)){
							 value = obj.toString();
						 }else{
							 value = (String)obj;
						 }
					 }
					map.put(key, value);
				 }
			 } catch (JSONException e) {
				e.printStackTrace();
			}
		 }
		 
		return map;
	}
	
	private static void JsonArray2HashMap(JSONArray jsonArr){
		
		 for (int i = 0; i < jsonArr.length(); i++) {
			 try {
				if(jsonArr.get(i) instanceof JSONObject){
					JsonObject2HashMap((JSONObject) jsonArr.get(i));
				}else if(jsonArr.get(i) instanceof JSONArray){
					JsonArray2HashMap((JSONArray) jsonArr.get(i));
				}
			 }catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}
