/*
 * Turns a singer-songs response into KGSong objects. setContext stores the bytes as a UTF-8
 * string, and parseSongs later reads that string into a SingerSongsResult. A status of "1" marks
 * success; any other status copies errcode and error into the result. The constructor's source and
 * sourceType are stamped on each song, and the filled list goes to
 * ScanUtil.setupLocalMarkByNetSong.
 */
package com.zaltatro.framework.netmusic.bills.album;

import android.text.TextUtils;

import com.zaltatro.android.common.utils.ImageUrlBuilder;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.framework.scan.ScanUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 歌手歌曲解析
 */
public class SingerSongsResponseParser
		implements ResponsePackage<SingerApi.SingerSongsResult> {
		
	private String source;
	private String sourceType;
	/**
	 * Kept but not read by parseSongs, which takes each singer from the song's filename.
	 */
	private String singerName;
	
	@Override
	public void getResponseData(Object obj) {
		// Casts without a check, so any object other than a SingerSongsResult throws
		// ClassCastException.
		parseSongs((SingerApi.SingerSongsResult)obj);
	}
	
	public String getResponseBody(){
		return responseBody;
	}
	
	public SingerSongsResponseParser(String source, String sourceType,String singerName) {
		this.source = source;
		this.sourceType = sourceType;
		this.singerName = singerName;
	}
	private String responseBody;
	@Override
	public void setContext(byte[] data) {
		// Null or empty data leaves responseBody as it was (null at first), which parseSongs
		// treats as empty, so the result stays unsuccessful.
		if (data != null && data.length > 0) {
			try {
				this.responseBody = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
	}
	
	@Override
	public ResponseType getResponseType() {
		return ResponseType.JSON;
	}

	@Override
	public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
		
	}
	
	@Override
	public void onContentException(int netException, String url, int statusCode, byte[] content) {
		
	}
	
	
	public  void parseSongs(final SingerApi.SingerSongsResult respObj){
		if(respObj==null)return;
		final boolean isResponseBodyEmpty=TextUtils.isEmpty(responseBody);
		
		try {
			if (!isResponseBodyEmpty ) {
				JSONObject respJson = new JSONObject(responseBody);
				
						// A missing status makes getString throw, and the outer catch then marks
						// the result failed.
						if (respJson.getString("status") != null){
							if (!"1".equalsIgnoreCase(respJson.getString("status"))) {
								respObj.errorCode = respJson.getInt("errcode");
								respObj.errorMessage = respJson.getString("error");
							}else{
								// Set before the data is read; a missing field later throws and
								// the outer catch resets it to false, while total and any songs
								// already added stay in place.
								respObj.isSuccess=true;
								JSONObject data = respJson.getJSONObject("data");								
								respObj.total = data.getInt("total");
								JSONArray songlist = data.getJSONArray("info");
								// With an empty info array, songs stays null although isSuccess is
								// true.
								if (songlist.length() > 0) {
									respObj.songs = new ArrayList<KGSong>(songlist.length());
									for (int i = 0; i < songlist.length(); i++) {
										JSONObject item = songlist.getJSONObject(i);
										if (item != null) {
											// Items without a filename are skipped, so songs can
											// hold fewer entries than info and total.
											if(item.has("filename")){
												KGSong song = new KGSong(source);
												song.setSourceType(sourceType);
												// filename 格式为 "歌手 - 歌名"，拆分后分别设置
												com.zaltatro.framework.common.entity.SongNameInfo reverseSubStr = ImageUrlBuilder.splitFileName(item.getString("filename"));
												song.setFileName(reverseSubStr.getSongName());
												song.setSingerName(reverseSubStr.getSinger());
												song.setFileSize(item.getLong("filesize"));
												String songHash = item.getString("hash");
												song.setHash(songHash);
												song.setDownloadPriority(300);
												song.setBitrate(item.getInt("bitrate"));
												song.setExtName(item.getString("extname"));
												// Multiplied by 1000, so a duration of 215 becomes
												// 215000.
												song.setDuration(item.getLong("duration")*1000);
												song.setM4aSize(item.getInt("m4afilesize"));
												song.setSongType(1);
												// 320hash and 320filesize are required: a missing
												// one throws and ends the whole parse.
												song.setHash320(item.getString("320hash"));
												song.setFileSize320(item.getInt("320filesize"));

												// These fields are optional, each one on its own:
												// a missing one is skipped.
												try{
												if (item.has("mvhash")) song.setMvHash(item.getString("mvhash"));
												if (item.has("sqhash")) song.setSqHash(item.getString("sqhash"));//添加sq信息
												if (item.has("sqfilesize")) song.setSqFileSize(item.getInt("sqfilesize"));//添加sq信息
												if (item.has("feetype")) song.setFeeType(item.getInt("feetype"));
												}catch(Exception e){
												}
												song.setHasAccompany(item.optInt("has_accompany", 0));

												try {
													// All three privileges are read in one call, so if
													// any one is missing none is set and only the class
													// name is logged.
													song.setPrivileges(item.getInt("privilege"),item.getInt("320privilege"),item.getInt("sqprivilege"));
													LogUtil.e("dev_beta","privilege:"+item.getInt("privilege")+"320privilege:"+item.getInt("320privilege")+"sqprivilege:"+item.getInt("sqprivilege"));
												} catch (Exception e1) {
													LogUtil.e("dev_beta","privilege:"+SingerSongsResponseParser.class.getName());
												}
												try {
													// An inlist of 0 maps to -1 and any other number to
													// 1; if inlist is absent, the song keeps its default
													// and the stack trace is printed.
													int inList = item.getInt("inlist");
													if(inList==0){
														song.setInList(-1);
													}else{
														song.setInList(1);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
												LogUtil.logMessage("dev_gamma log 是否在版权列表中："+song.getInList());
									
												respObj.songs.add(song);
											}
										}
									}
									// Only runs when the list was created, so it never sees a null
									// songs list.
									ScanUtil.setupLocalMarkByNetSong(respObj.songs);
								}
							}
						}
				}

		} catch (Exception e) {
			// Any failure while parsing turns the result into a failure, including failures from
			// single songs.
			respObj.isSuccess = false;
		}
	}
}
