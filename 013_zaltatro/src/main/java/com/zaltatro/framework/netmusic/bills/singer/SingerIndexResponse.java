/*
 * Parses the singer directory response into a SingerIndexResult. The network client passes raw
 * bytes to setContext, which keeps them as UTF-8 text. getResponseData or parseResponse later
 * turns that text into header entries, hot singers and per-title singer lists. fetchSingerIndex
 * calls parseResponse directly and sends getResponseBody with its parse-error reports.
 */
package com.zaltatro.framework.netmusic.bills.singer;

import android.text.TextUtils;

import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SingerIndexResponse implements com.zaltatro.common.network.protocol.ResponsePackage<SingerBillsApi.SingerIndexResult> {
	private String responseBody;

	public String getResponseBody() {
		return responseBody;
	}
	
	@Override
	public void getResponseData(Object obj) {
		SingerBillsApi.SingerIndexResult singerIndexResult = (SingerBillsApi.SingerIndexResult)obj;
		parseResponse(singerIndexResult);
	}
	@Override
	public void setContext(byte[] arg0) {
		// Null or empty bytes, a failed decode, or running out of memory all leave responseBody
		// null. parseResponse treats that as empty, so success stays false.
		if (arg0 != null && arg0.length > 0) {
			try {
				responseBody = new String(arg0, "UTF-8");
			} catch (UnsupportedEncodingException | OutOfMemoryError e) {
			}
		}
	}
	@Override
	public ResponseType getResponseType() {
		return ResponseType.TEXT;
	}

	/**
	 * Reads the text stored by setContext. A status other than "1" copies errcode and error into
	 * the result. Status "1" sets success before reading data; any later exception, such as a
	 * missing key that makes org.json's getters throw, sets success back to false and keeps
	 * whatever was filled so far.
	 */
	public void parseResponse(SingerBillsApi.SingerIndexResult respObj) {
		if(respObj!=null){
			boolean et = TextUtils.isEmpty(responseBody);
			try{
				if(!et){
					
					JSONObject jsonObj = new JSONObject(responseBody);
					//判断接口数据返回是否正常
					if(jsonObj.getString("status")!=null){
						if(!"1".equalsIgnoreCase(jsonObj.getString("status"))){
							respObj.errorCode = jsonObj.getInt("errcode");
							respObj.errorMessage = jsonObj.getString("error");
						}else{
							respObj.success = true;
							JSONObject jsonObjData = jsonObj.getJSONObject("data");
							JSONArray infoArray = jsonObjData.getJSONArray("info");
							int length = infoArray.length();
							// An empty info array still counts as success but leaves every list
							// and map null.
							if(length>0){
								respObj.singersByLetter = new LinkedHashMap<String, ArrayList<SingerInfo>>();
								respObj.letters = new String[length];
								respObj.singers = new ArrayList<SingerInfo>();
								respObj.indexEntries = new ArrayList<SingerInfo>();
								respObj.hotSingers = new ArrayList<SingerInfo>();
								respObj.letterPositions = new HashMap<String,Integer>();
								
								// Example: titles 热门 (singers A, B) then a (singer C) give letters
								// [热, A], letterPositions {热:0, a:1}, indexEntries [header 热门,
								// header A, C], hotSingers [A, B], singers [C] and singersByLetter
								// {a:[C]}.
								for(int s = 0;s<length;s++){
									JSONObject jSortItem = infoArray.getJSONObject(s);
									String title = jSortItem.getString("title");
									respObj.letters[s] = title.toUpperCase();
									JSONArray singerlist = jSortItem.getJSONArray("singer");
									// The hot section gets one header in indexEntries, but its
									// singers go only to hotSingers and it never enters
									// singersByLetter.
									if("热门".equals(title)){
										respObj.letters[s] = "热";
										respObj.letterPositions.put("热", respObj.indexEntries.size());
										SingerInfo letter = new SingerInfo();
										letter.singerName=title.toUpperCase();
										letter.indexTitle=respObj.letters[s];
										
										respObj.currentTitle=title;
										
										respObj.indexEntries.add(letter);
										
										for(int j = 0;j<singerlist.length();j++){
											JSONObject jsingerInfo = singerlist.getJSONObject(j);
											SingerInfo singerInfo = new SingerInfo();
											singerInfo.singerId = jsingerInfo.getLong("singerid");
											singerInfo.singerName = jsingerInfo.getString("singername");
											singerInfo.songCount = jsingerInfo.getInt("songcount");
											singerInfo.albumCount = jsingerInfo.getInt("albumcount");
											singerInfo.mvCount = jsingerInfo.getInt("mvcount");
											if(jsingerInfo.has("intro")){
												singerInfo.intro = jsingerInfo.getString("intro");	//简介
											}
											if(jsingerInfo.has("imgurl")){
											singerInfo.imgUrl = jsingerInfo.getString("imgurl");
											}
											singerInfo.indexTitle="热";
											respObj.hotSingers.add(singerInfo);
										}
									}else{
										SingerInfo letter = new SingerInfo();
										letter.singerName = title.toUpperCase();
										letter.indexTitle = title.toUpperCase();
										// Keys here and in singersByLetter are the title as sent,
										// while letters and indexTitle hold the upper-cased form.
										respObj.letterPositions.put(title, respObj.indexEntries.size());
										respObj.indexEntries.add(letter);

										ArrayList<SingerInfo> singerList = new ArrayList<SingerInfo>(singerlist.length());
										for(int j = 0;j<singerlist.length();j++){
											JSONObject jsingerInfo = singerlist.getJSONObject(j);
											SingerInfo singerInfo = new SingerInfo();
											singerInfo.singerId = jsingerInfo.getLong("singerid");
											singerInfo.singerName = jsingerInfo.getString("singername");
											singerInfo.songCount = jsingerInfo.getInt("songcount");
											singerInfo.albumCount = jsingerInfo.getInt("albumcount");
											singerInfo.mvCount = jsingerInfo.getInt("mvcount");
											if(jsingerInfo.has("imgurl")){
											singerInfo.imgUrl = jsingerInfo.getString("imgurl");
											}
											singerInfo.indexTitle = title.toUpperCase();
											respObj.singers.add(singerInfo);
											respObj.indexEntries.add(singerInfo);
											singerList.add(singerInfo);
										}
										respObj.singersByLetter.put(title, singerList);
									}
									
								}
								
							}
						}
					}
				}
			}catch (Exception e) {
					e.printStackTrace();
				respObj.success = false;
			}
		}
	}
	@Override
	public void onContentException(int arg0, String arg1, int arg2,
			byte[] arg3) {
	}
	@Override
	public void onHeaderException(int arg0, String arg1, int arg2,
			Header[] arg3) {
	}
}
