/*
 * Parses a JSON song list reply into a SongListResponse. The network layer passes the raw bytes to
 * setContext, which keeps them as UTF-8 text. getResponseData or parseResponse then fills the
 * response object from that text. Each entry that has a filename becomes a KGSong stamped with the
 * constructor's source and sourceType, and the finished list goes to ScanUtil for local marking.
 */
package com.zaltatro.framework.netmusic.bills.parser;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.common.entity.SongNameInfo;
import com.zaltatro.framework.scan.ScanUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class BillSongParser implements ResponsePackage<BillSongProtocol.SongListResponse>{

	private String responseBody;
	
	private String source;
	
	@Override
	public void getResponseData(Object obj){
		BillSongProtocol.SongListResponse respObj = (BillSongProtocol.SongListResponse)obj;
		parseResponse(respObj);
	}

	public String getResponseBody() {
		return responseBody;
	}
	
	private String sourceType;
	private String singerName;
	
	public BillSongParser(String source, String sourceType, String singerName){
		this.source = source;
		this.sourceType = sourceType;
		this.singerName = singerName;
	}
	
	/**
	 * Null or empty data leaves responseBody as it was, so parseResponse then returns without
	 * touching the response object.
	 */
	public void setContext(byte[] data) {
		if (data != null && data.length > 0) {
			try {
				responseBody = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
					
			}
		}
	}

	public ResponseType getResponseType() {
		return ResponseType.TEXT;
	}
	
	/**
	 * Only the outer catch sets success to false. The early returns for a null body or a status
	 * other than "1" leave success at whatever the caller's object already held.
	 */
	public void parseResponse(BillSongProtocol.SongListResponse respObj) {
		if (respObj == null) {
			return;
		}
		if (TextUtils.isEmpty(responseBody)) {
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject(responseBody);
			if (jsonObj.getString("status") == null) {
				return;
			}
			// Status is compared as text, ignoring case. On failure, a missing errcode or error
			// key throws into the outer catch.
			if (!"1".equalsIgnoreCase(jsonObj.getString("status"))) {
				respObj.errorCode = jsonObj.getInt("errcode");
				respObj.errorMsg = jsonObj.getString("error");
				return;
			}
			
			// parse json
			respObj.success = true;
			// Success is already true here, and any later exception flips it to false. Once songs
			// is assigned, it stays on the response with the entries added so far.
			JSONObject joData = jsonObj.getJSONObject("data");
			
			// Total is the server's count, not the length of info, so it can exceed the number of
			// parsed songs.
			int size = joData.getInt("total");
			respObj.total = size;
			
			JSONArray jaData = joData.getJSONArray("info");
			if (jaData.length() > 0) {
				ArrayList<KGSong> songList = new ArrayList<KGSong>(jaData.length());
				respObj.songs = songList;
				for (int i=0; i<jaData.length(); i++) {
					JSONObject joItem = jaData.getJSONObject(i);
					if (joItem != null && joItem.has("filename")) {
						KGSong song = new KGSong(source);
						song.setSourceType(sourceType);
						
						SongNameInfo fileNameAndSinger = com.zaltatro.android.common.utils.ImageUrlBuilder.parse(joItem.getString("filename"));
						song.setFileName(fileNameAndSinger.getFileName());
						song.setSingerName(fileNameAndSinger.getSingerName());
						// Every key from filesize through 320filesize is required; a missing one
						// throws to the outer catch and ends the whole parse.
						song.setFileSize(joItem.getLong("filesize"));
						String hash = joItem.getString("hash");
						song.setHash(hash);
						song.setTransParam(300);
						song.setBitrate(joItem.getInt("bitrate"));
						song.setExtName(joItem.getString("extname"));
						// Duration is scaled by 1000, so 240 becomes 240000.
						song.setDuration(joItem.getLong("duration") * 1000);
						song.setM4aSize(joItem.getInt("m4afilesize"));
						song.setSongType(1);
						song.setHash320(joItem.getString("320hash"));
						song.setFileSize320(joItem.getInt("320filesize"));
						// These keys are optional but read in order, so a missing mvhash also
						// skips sqhash, sqfilesize and feetype.
						try {
							song.setMvHash(joItem.getString("mvhash"));
							song.setSqHash(joItem.getString("sqhash"));
							song.setSqFileSize(joItem.getInt("sqfilesize"));
							song.setFeeType(joItem.getInt("feetype"));
						} catch (Exception e) {
						}
						song.setHasAccompany(joItem.optInt("has_accompany",0));
						song.setAlbumId(joItem.optString("album_id"));
						
						// setPrivilege runs only when all three privilege keys are present;
						// otherwise only the class name is logged.
						boolean isError = true;
						try {
							song.setPrivilege(joItem.getInt("privilege"), joItem.getInt("320privilege"), joItem.getInt("sqprivilege"));
							LogUtil.error("mkane","privilege:"+joItem.getInt("privilege")+"320privilege:"+ joItem.getInt("320privilege")+"sqprivilege:"+joItem.getInt("sqprivilege"));
							isError = false;
						} catch (Exception e) {
							isError = true;
						}
						if(isError){
							LogUtil.error("mkane","privilege:"+BillSongParser.class.getName());
						}
						try {
							
							// An inlist of 0 maps to -1 and any other value maps to 1; a missing
							// key leaves inList unchanged.
							if(joItem.getInt("inlist")==0){//不在版权列表中
								song.setInList(-1);
							}else{
								song.setInList(1);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						LogUtil.info("jfox log 是否在版权列表中："+String.valueOf(song.getInList()));
						songList.add(song);
					}
				}
				
				// 设置歌曲是否有下载完整版
				ScanUtil.setupLocalMarkByNetSong(songList);
			}
		} catch (Exception e) {
			respObj.success = false;
		}
	}

	public void onHeaderException(int statusCode, String statusLine,
			int responseCode, Header[] headers) {
	}

	public void onContentException(int statusCode, String statusLine,
			int responseCode, byte[] bytes) {
	}
}
