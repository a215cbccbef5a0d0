/*
 * Parses a page of a singer's songs into KGSong objects for a SingerSongsResult. setContext keeps
 * the raw bytes as UTF-8 text. parseResponse builds one song per info entry and tags each with the
 * source and sourceType given to the constructor. fetchSingerSongs calls parseResponse directly
 * and sends getResponseBody with its parse-error reports.
 */
package com.zaltatro.framework.netmusic.bills.singer;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.scan.ScanUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SingerSongsResponse implements com.zaltatro.common.network.protocol.ResponsePackage<SingerBillsApi.SingerSongsResult> {
	private String responseBody;
	private String source;
	private String sourceType;
	private String singerName;

	public String getResponseBody() {
		return responseBody;
	}
	public SingerSongsResponse(String source,String sourceType,String singerName){
		this.source = source;
		this.sourceType = sourceType;
		this.singerName = singerName;
	}
	@Override
	public void getResponseData(Object obj) {
		SingerBillsApi.SingerSongsResult singerSongsResult = (SingerBillsApi.SingerSongsResult)obj;
		parseResponse(singerSongsResult);
	}
	@Override
	public void setContext(byte[] arg0) {
		// Null or empty bytes leave responseBody null, so parsing finds nothing and success stays
		// false.
		if (arg0 != null && arg0.length > 0) {
			try {
				responseBody = new String(arg0, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
	}
	@Override
	public ResponseType getResponseType() {
		return ResponseType.TEXT;
	}

	
	public void parseResponse(SingerBillsApi.SingerSongsResult respObj) {
		if(respObj!=null){
			boolean et = TextUtils.isEmpty(responseBody);
			try{
				if(!et){
					
					JSONObject jsonObj = new JSONObject(responseBody);
					//判断接口数据返回是否正常
					if(jsonObj.getString("status")!=null){
						if(!"1".equalsIgnoreCase(jsonObj.getString("status"))){
							respObj.total = jsonObj.getInt("errcode");
							respObj.singerName = jsonObj.getString("error");
						}else{
							// success is set before the data is read. Any later exception, such as
							// a missing required field, sets it back to false, and songs may then
							// hold the entries added before the failure.
							respObj.success = true;
							JSONObject dataobj = jsonObj.getJSONObject("data");
							
							respObj.pageCount = dataobj.getInt("total");
							JSONArray infoarray = dataobj.getJSONArray("info");
							if(infoarray.length()>0){
								respObj.songs = new ArrayList<KGSong>(infoarray.length());
								for(int i = 0;i<infoarray.length();i++){
									
									JSONObject objItem = infoarray.getJSONObject(i);
									KGSong kg = new KGSong(source);
									kg.setSourceType(sourceType);
									// ImageUrlBuilder.parse splits the filename field into the
									// display name and the artist name.
									com.zaltatro.framework.common.entity.SongNameInfo nameInfo = com.zaltatro.android.common.utils.ImageUrlBuilder.parse(objItem.getString("filename"));
									kg.setDisplayName(nameInfo.getDisplayName());
									kg.setArtistName(nameInfo.getArtistName());
									kg.setSize(objItem.getLong("filesize"));
									String hash = objItem.getString("hash");
									kg.setHash(hash);
									kg.setSongType(300);
									kg.setBitrate(objItem.getInt("bitrate"));
									kg.setExtName(objItem.getString("extname"));
									// duration arrives in seconds and is stored in milliseconds;
									// for example, 245 becomes 245000.
									kg.setDuration((long)objItem.getLong("duration")*1000);
									kg.setM4aSize(objItem.getInt("m4afilesize"));
									kg.setOnlineType(1);
									kg.setHqHash(objItem.getString("320hash"));
									kg.setHqFileSize(objItem.getInt("320filesize"));
									// These optional fields share one try, so the first missing
									// one skips the rest. For example, a missing sqhash leaves
									// sqFileSize and feeType unset, but the song is still added.
									try{
									kg.setMvHash(objItem.getString("mvhash"));
									//无损hash filesize feetype
                               	    kg.setSqHash(objItem.getString("sqhash"));
                               	    kg.setSqFileSize(objItem.getInt("sqfilesize"));
                               	    kg.setFeeType(objItem.getInt("feetype"));
									}catch(Exception e){
										
									}
                               	    kg.setHasAccompany(objItem.optInt("has_accompany",0));	//0为没有伴奏
                               	    // All three privilege values must be present. If any is
                               	    // missing, none is set and only a log line records it.
                               	    try {
                               	    kg.setPrivileges(objItem.getInt("privilege"),
                               	    		objItem.getInt("320privilege"),
                               	    		objItem.getInt("sqprivilege"));	//单曲销售权限
                               	    	LogUtil.e("songdev","privilege:"+objItem.getInt("privilege")+
                               	    			"320privilege:"+objItem.getInt("320privilege")+
                               	    			"sqprivilege:"+objItem.getInt("sqprivilege"));
                               	    } catch (Exception e) {
										LogUtil.e("songdev","privilege:"+SingerSongsResponse.class.getName());
									}
									
									
									respObj.songs.add(kg);
								}
								// Runs once on the finished list, and only when info was
								// non-empty.
								ScanUtil.setupLocalMarkByNetSong(respObj.songs);
								
							}
						}
					}
				}
			}catch (Exception e) {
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
