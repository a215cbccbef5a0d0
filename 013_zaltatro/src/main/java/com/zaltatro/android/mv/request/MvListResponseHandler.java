/*
 * Parses an MV list reply into an MvPage, either as a response package fed by the network client
 * or through the static parseMvList with any bytes. Only the first element of the data array is
 * read, producing a list with a single MV that carries just its hash.
 */
package com.zaltatro.android.mv.request;


import com.zaltatro.common.network.response.ResponseType;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.network.protocol.ResponsePackage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MvListResponseHandler implements ResponsePackage<MvPage> {
	
	private byte[] responseBytes;
	private String source;
	public MvListResponseHandler(String source){
		this.source = source;
	}
	
	@Override
	public void getResponseData(Object argv) {
		MvPage respObj = (MvPage) argv;
		parseInto(respObj);
	}
	
	@Override
	public void setContext(byte[] content) {
		// Stored as given, including null; parseMvList rejects null or empty bytes.
		this.responseBytes = content;
	}
	
	@Override
	public ResponseType getResponseType() {
		return ResponseType.TEXT;
	}
	
	public void parseInto(MvPage respObj) {
		parseMvList(respObj,responseBytes,true,source);
	}
	
	/**
	 * Returns false for null or empty bytes, a null page, empty text or any JSON error; returns
	 * true with an empty list when status is not "1", and true with one MV when it is "1". isNet
	 * is not read.
	 */
	@SuppressWarnings("unused")
	public static boolean parseMvList(MvPage respObj, byte[] bytes,
			boolean isNet,String source) {
		
		boolean result = false;
		if(bytes == null || bytes.length == 0)return result;
		String respText = null;
		try {
			respText = new String(bytes,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return result;
		}
		if (respObj == null || TextUtils.isEmpty(respText)) {
			return result;
		}
		
		try {
			JSONObject jsonData = new JSONObject(respText);
			if (jsonData.getString("status") != null) {

				/* status other than "1": hand back an empty list */
				if (!"1".equalsIgnoreCase(jsonData.getString("status"))) {
					
					ArrayList<MV> mvList = new ArrayList<MV>();
					respObj.setMvList(mvList);
					return true;
				} else {
					ArrayList<MV> mvList = new ArrayList<MV>();
					JSONArray resultJson = jsonData.getJSONArray("data");
					
					MV mv = new MV(source);
					// Only the first element is used; an empty data array throws, the exception is
					// swallowed, and false is returned.
					JSONObject jsonObj = (JSONObject) resultJson.get(0);

					// Prefers a non-empty high_mv_hash and falls back to mv_hash otherwise; for
					// example high_mv_hash "" with mv_hash "abc" gives hash "abc".
					if (jsonObj
							.getString("high_mv_hash") != null
							&&!TextUtils.isEmpty(jsonObj
									.getString("high_mv_hash"))) {

						mv.setHash(jsonObj.getString("high_mv_hash"));
					} else {
						mv.setHash(jsonObj.getString("mv_hash"));
					}
					

					mvList.add(mv);

					respObj.setMvList(mvList);
					return true;

				}

			}
		} catch (Exception e) {
			
		}
		// Reached only when parsing threw, since both status branches return true.
		return false;
	}
	
	@Override
	public void onHeaderException(int netException, String url,
			int statusCode, Header[] headers) {
		
	}
	
	@Override
	public void onContentException(int netException, String url,
			int statusCode, byte[] content) {
		
	}
}
