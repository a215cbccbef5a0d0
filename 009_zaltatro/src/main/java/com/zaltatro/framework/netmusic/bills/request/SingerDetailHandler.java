/*
 * Parses a singer-detail response into a SingerDetailResult. onDataReceived keeps the UTF-8 body
 * in responseJson, and getResponseData, called by both detail lookups in SingerApi, reads it once
 * data has arrived.
 */
package com.zaltatro.framework.netmusic.bills.request;

import android.text.TextUtils;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.netmusic.bills.request.SingerApi.SingerDetailResult;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONObject;

public class SingerDetailHandler implements ResponsePackage<SingerDetailResult> {

	private String responseJson;
	
	@Override
	public void onDataReceived(byte[] data) {
		if(data !=null && data.length>0){
			try{
				responseJson = new String(data,"UTF-8");
			}catch (UnsupportedEncodingException e){
				
			}
		}
		
	}

	@Override
	public ResponseType getResponseMode() {
		return ResponseType.BYTES;
	}

	/**
	 * Status "1" with a data object holding singerid builds a SingerInfo. After that, every field
	 * except imgurl is required.
	 */
	@Override
	public void getResponseData(SingerDetailResult respObj) {
		if(respObj == null){
			return;
		}else if(!TextUtils.isEmpty(responseJson)){
			try{
				 JSONObject jsonObj = new JSONObject(responseJson);
			 	if(jsonObj.getString("status")!=null){
			 			if(!"1".equalsIgnoreCase(jsonObj.getString("status"))){
			 				respObj.errorCode=jsonObj.getInt("errcode");
			 				respObj.errorMessage=jsonObj.getString("error");
			 			}else{
			 				respObj.success=true;
			 				JSONObject data = jsonObj.getJSONObject("data");
			 				if(data.has("singerid")){
			 					respObj.singer = new SingerInfo();
			 					respObj.singer.singerId = data.getLong("singerid");
						 		respObj.singer.singerName = data.getString("singername");
						 		respObj.singer.intro = data.getString("intro");
						 		respObj.singer.songCount = data.getInt("songcount");
						 		respObj.singer.albumCount = data.getInt("albumcount");
						 		respObj.singer.mvCount = data.getInt("mvcount");
						 		if(data.has("imgurl")){
						 			respObj.singer.imgUrl = data.getString("imgurl");
						 		}
			 				}else{
			 					// Status "1" without singerid counts as a failure, so a not-found
			 					// singer shows as success false with no error code or message.
			 					respObj.success = false;
			 				}
			 			}
			 	}
			}catch(Exception e){
				// A missing required field resets success to false. singer may then exist with
				// only some fields set. The stack trace is printed.
				respObj.success= false;
				 e.printStackTrace();
			}
		}
		
	}

	@Override
	public void onNetException(int netException, String url, int statusCode, Header[] headers) {
		
	}

	@Override
	public void onNetException(int netException, String url, int statusCode, byte[] content) {
		
	}

}
