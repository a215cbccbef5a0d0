/*
 * Converts a VolumeParameter to and from JSON with Gson: a null object gives "", while an empty or
 * null string, or JSON that Gson rejects, gives null.
 */
package com.zaltatro.ktv.android.share;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zaltatro.ktv.android.protocol.kugou.entity.VolumeParameter;

public class VolumeParameterJson {

	public static  String toJson2(VolumeParameter volumeJson2){
		String jsonStr = "";

		if(volumeJson2==null){
			return jsonStr;
		}
		Gson gson = new Gson(); 
		 jsonStr =gson.toJson(volumeJson2);

		return jsonStr;
	}

	public static  VolumeParameter fromJson2( String volumeJson2){
		VolumeParameter parameter = null;

		if(TextUtils.isEmpty(volumeJson2))
			return parameter;
		
		Gson gson = new Gson(); 
		try {
			parameter= gson.fromJson(volumeJson2,VolumeParameter.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} 
		return parameter;
	}

}
