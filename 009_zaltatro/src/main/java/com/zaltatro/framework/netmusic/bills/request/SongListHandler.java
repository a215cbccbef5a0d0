/*
 * Parses a paged song response into KGSong objects stored in a SongListCache, and reports network
 * statistics along the way. As a RequestStateListener it stamps the request start and the time a
 * 200 or 206 code arrives, and onRequestFinish sends the difference as a NetDurationEvent.
 * onDataReceived keeps the UTF-8 body and sends a NetErrorEvent with 1, and the byte-content
 * exception path sends one with 2. getResponseData then turns the kept body into the cache's songs
 * and record count.
 */
package com.zaltatro.framework.netmusic.bills.request;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.common.entity.SongNameInfo;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.statistics.kpi.NetErrorEvent;
import com.zaltatro.framework.statistics.kpi.NetDurationEvent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

public class SongListHandler implements ResponsePackage<SongListCache>, RequestStateListener{

	private String source;
	/**
	 * requestStart and responseEnd start at 0 and are written only by the state callbacks. Both
	 * keep their values if the handler is reused.
	 */
	private long requestStart;
	private long responseEnd;
	private String responseJson;

	/**
	 * @param source 来源
	 */
	public SongListHandler(String source) {
		// source is given to each KGSong this handler builds.
		this.source = source;
	}
	
	@Override
	public void onDataReceived(byte[] data) {
		// There is no null check here. Null data throws inside the try and leaves responseJson as
		// it was.
		try{
			responseJson = new String(data,"UTF-8");
		}catch(Exception e) {
			
		}
		
		// Sent on every call after the decode attempt, whether or not decoding worked.
		StatisticsManager.send(new NetErrorEvent(KGCommonApplication.getContext(), 1));
		
	}

	@Override
	public ResponseType getResponseMode() {
		return ResponseType.BYTES;
	}

	@Override
	public void getResponseData(SongListCache respObj) {
		
		// Nothing happens without a cache or a kept body. A status other than "1" replaces the
		// songs with an empty list and leaves recordCount as it was.
		if(respObj != null && !TextUtils.isEmpty(responseJson)){
			try{
				JSONObject jsonObj =new JSONObject(responseJson);
				if(jsonObj.getString("status") != null){
					if(!"1".equalsIgnoreCase(jsonObj.getString("status"))){
						ArrayList<KGSong> songs = new ArrayList<KGSong>();
						respObj.setSongs(songs);
					}else{
						// recordCount is set before the items are read, so a later parse failure
						// overwrites it with -1 in the catch.
						respObj.setRecordCount(jsonObj.getInt("recordcount"));
						ArrayList<KGSong> songs = new ArrayList<KGSong>();
						JSONArray items = jsonObj.getJSONArray("data");
						if(items != null) {
							int len = items.length();
							JSONObject item = null;
							KGSong song = null;
							SongNameInfo songName = null;
							String truncatedName = null;
							long t1= System.currentTimeMillis();
							for(int i =0;i < len;i++) {
								item = items.getJSONObject(i);
								song = new KGSong(source);
								//设置歌曲信息
								truncatedName = StringUtils.truncateForDisplay(item.getString("filename"));
								//解析歌名
								songName = StringUtils.parseSongName(truncatedName);
								song.setDisplayName(songName.getDisplayName());
								//解析歌名完毕
								song.setTrackName(songName.getTrackName());
								song.setSize(item.getLong("size"));
								song.setHashValue(item.getString("hash"));
								song.setNetSong(true); //标记为联网歌曲
								
								song.setBitrate(item.getInt("bitrate"));
								song.setM4aSize(item.getInt("m4asize"));
								song.setExtName(item.getString("extname"));
								// timelength is scaled by 1000, so 215 becomes 215000.
								song.setDuration(item.getLong("timelength")*1000);
								song.setType(1);
								song.setM4aHash(item.getString("m4ahash"));
								
								//高品hash
								song.setHqHash(item.getString("320hash"));
								song.setHqSize(item.getInt("320size"));
								
								// mvhash, sqhash, sqsize and feetype are optional and are read in
								// that order. The first missing one skips the rest: with no
								// sqhash, mvHash is set but sqSize and feeType are not. The fields
								// read earlier are required and throw to the outer catch.
								try {
									song.setMvHash(item.getString("mvhash"));
									song.setSqHash(item.getString("sqhash"));
		                        	song.setSqSize(item.getInt("sqsize"));
		                        	song.setFeeType(item.getInt("feetype"));
								} catch(Exception e) {
									 /// do nothing for compatibility
								}
	                            songs.add(song);
							}
							// Songs are stored only after the whole array has parsed. A failure
							// mid-loop keeps the cache's previous songs and sets recordCount to
							// -1.
							respObj.setSongs(songs);
							
							long t2= System.currentTimeMillis();
							LogUtil.debug("netsong","数据解析："+(t2-t1));
						}
					}
				}
				
				
			}catch(Exception e){
				respObj.setRecordCount(-1);
			}
		}
		
	}

	@Override
	public void onRequestStart() {
		requestStart = System.currentTimeMillis();
	}

	@Override
	public void onResponseCode(int statusCode) {
		// Only 200 and 206 stamp responseEnd. With any other code a fresh handler keeps 0, so the
		// span below is negative and no duration is sent.
		if(statusCode==HttpStatus.SC_OK || statusCode==HttpStatus.SC_PARTIAL_CONTENT){
            responseEnd = System.currentTimeMillis();
        }
		
	}

	@Override
	public void onNetException(int netException, String url, int statusCode, Header[] headers) {
		
	}

	@Override
	public void onNetException(int netException, String url, int statusCode, byte[] content) {
		// Only this overload reports. The header overload does nothing.
		StatisticsManager.send(new NetErrorEvent(KGCommonApplication.getContext(), 2));
		
	}

	@Override
	public void onReadStart() {
		
	}

	@Override
	public void onReadEnd() {
	}

	@Override
	public void onRequestFinish() {
		// Example: a start at 1000 and a 200 at 1350 send 350. A zero or negative span sends
		// nothing.
		if(responseEnd- requestStart > 0)
			StatisticsManager.send(new NetDurationEvent(KGCommonApplication.getContext(), responseEnd- requestStart));
	}

}
