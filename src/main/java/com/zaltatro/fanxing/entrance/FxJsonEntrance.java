/*
 * Turns a JSON launch string into a map of strings and hands its extra object to the JSON router,
 * which offers it to each registered handler in turn. Nested objects become nested maps and every
 * scalar becomes its string form, so handlers read all values as text. Entry statistics are
 * reported only after parsing and dispatch both return.
 */
package com.zaltatro.fanxing.entrance;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.entrance.base.JsonEntranceRouter;
import com.zaltatro.fanxing.ums.UmsReporter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json 字符串的筛选分发
 *
 */
public class FxJsonEntrance {
	
	/**
	 * 解析json格式的入参，并把其中的extra分发给对应的处理器
	 * @param context
	 * @param json
	 */
	public static void handleEnterJson(Context context, String json) {
		if (TextUtils.isEmpty(json)) {
			return;
		}
		LogUtil.log("FxJsonEntrance json = " + json);
		Map map;
		try {
			// Parsing and dispatch share one try, so a malformed string is only logged, and
			// nothing is dispatched or reported.
			map = JsonObject2HashMap(new JSONObject(json)); //json序列转hashmap
			// If the top level has no extra key, the cast yields null and dispatch returns without
			// calling any handler.
			JsonEntranceRouter.getInstance().dispatch(context, (Map)map.get("extra") );
			// 入口统计
			UmsReporter.onPageStart(context);
			UmsReporter.report(context, EventIds.entrance);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * json转Map，数组不放入Map
	 * @param JObj
	 * @return
	 */
	private static Map JsonObject2HashMap(JSONObject JObj){
		Map map = new HashMap();
		Iterator ite = JObj.keys();
		
		while(ite.hasNext()){
			try {
				String key = (String)ite.next();
				if(JObj.get(key) instanceof JSONObject){
					map.put(key, JsonObject2HashMap((JSONObject) JObj.get(key)));
				}else if(JObj.get(key) instanceof JSONArray){
					JsonArray2HashMap((JSONArray)JObj.get(key));
				}else if(JObj.get(key) instanceof Boolean){
					map.put(key,((Boolean)(JObj.get(key))).toString());
				}else if(JObj.get(key) instanceof String){
					map.put(key,(String) JObj.get(key));
				}else{
					// Numbers and JSONObject.NULL end up here: 1001 becomes "1001" and a JSON null
					// becomes "null". For example, {"type":"live","vip":true} gives type="live"
					// and vip="true".
					map.put(key, JObj.get(key).toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return map;

	}
	
	private static void JsonArray2HashMap(JSONArray jsonAry){
		for(int i =0;i<jsonAry.length();i++){
			try {
				if(jsonAry.get(i) instanceof JSONObject){
					JsonObject2HashMap((JSONObject) jsonAry.get(i));
				}else if(jsonAry.get(i) instanceof JSONArray){
					JsonArray2HashMap((JSONArray)jsonAry.get(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
