/*
 * Turns one page of singer-song JSON into KGSong objects inside a SingerSongResponse, stamping
 * each song with the source and source type given to the constructor. SingerApi.fetchSingerSongs
 * creates a new parser per call, runs the request, then calls parseResponse and, on failure,
 * getJson for the report. Entries without filename are skipped, a missing required field aborts
 * the whole parse, and the finished list is passed to ScanUtil.setupLocalMarkByNetSong.
 */
package com.zaltatro.framework.netmusic.bills.request;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.ImageUrlBuilder;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.musicname.model.MusicName;
import com.zaltatro.framework.netmusic.bills.request.SingerApi.SingerSongResponse;
import com.zaltatro.framework.scan.ScanUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SingerSongParser implements ResponsePackage<SingerSongResponse> {
	private String json;
	
	@Override
	public void getResponseData(Object result) {
		parseResponse((SingerSongResponse) result);
	}
    /**
     * 获得json
     */
    public String getJson() {
    	return json;
    }
    private String source;
    private String sourceType;
    private String singerName;
    
    public SingerSongParser(String source, String sourcetype, String singerName){
    	this.source = source;
    	this.sourceType = sourcetype;
    	this.singerName = singerName;
    }
    @Override
    public void setContext(byte[] content) {
    	// Only UnsupportedEncodingException is caught here; json stays null for empty content or a
    	// failed decode.
    	if(content != null && content.length > 0){
			try {
				json = new String(content, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				
			}
		}
    }
    @Override
    public void onContentException(int errCode, String url, int responseCode,
    		byte[] content) {

    }

    @Override
    public void onHeaderException(int errCode, String url, int responseCode,
    		Header[] headers) {

    }
    
    @Override
    public com.zaltatro.common.network.response.ResponseType getResponseType() {
    	return com.zaltatro.common.network.response.ResponseType.JSON;
    }

    public void parseResponse(SingerSongResponse response) {
		if (response != null) {

			boolean isEmptyJson = TextUtils.isEmpty(json);
			if (!isEmptyJson) {
				try {
					JSONObject ob = new JSONObject(json);
					if (ob.getString("status") != null
							&& "1".equalsIgnoreCase(ob.getString("status"))) {
						response.isSuccess = true;
						JSONObject data = ob.getJSONObject("data");
						// total is read before the list, so a data object without total fails the
						// parse and isSuccess goes back to false.
						response.total = data.getInt("total");
						JSONArray songlist = data.getJSONArray("info");
						if (songlist.length() > 0) {
							response.songs = new ArrayList<KGSong>(
									songlist.length());

							for (int i = 0; i < songlist.length(); i++) {
								JSONObject songinfo = songlist.getJSONObject(i);
								// Entries without filename are skipped, so songs can be shorter
								// than info.
								if(songinfo != null && songinfo.has("filename")){
									KGSong song = new KGSong(source);
									song.setSourceType(this.sourceType);
									// ImageUrlBuilder.parse splits the filename string into the
									// display and track names set below.
									MusicName musicname = ImageUrlBuilder.parse(songinfo.getString("filename"));
									song.setDisplayName(musicname.getDisplayName());
									song.setTrackName(musicname.getTrackName());
									// filesize, hash, bitrate, extname, duration, m4afilesize and
									// both 320 fields are required: a missing one throws to the
									// outer catch and drops the rest of the page.
									song.setFileSize(songinfo.getLong("filesize"));
									String hash = songinfo.getString("hash");
									song.setHash(hash);
									song.setFromType(300);
									song.setBitrate(songinfo.getInt("bitrate"));
									song.setExtName(songinfo.getString("extname"));
									// The duration value is multiplied by 1000, so 215 is stored
									// as 215000.
									song.setDuration(songinfo.getLong("duration") * 1000);
									song.setM4aFileSize(songinfo.getInt("m4afilesize"));
									song.setSongType(1);
									
									song.setHash320(songinfo.getString("320hash"));
									song.setFileSize320(songinfo.getInt("320filesize"));
									// optional fields, missing ones are skipped
									try{
										// These checks share one try, so a wrong-typed value skips
										// every optional field after it; for example a bad
										// sqfilesize also skips feetype.
										if (songinfo.has("mvhash")) song.setMvHash(songinfo.getString("mvhash"));
										if (songinfo.has("sqhash")) song.setSqHash(songinfo.getString("sqhash"));
										if (songinfo.has("sqfilesize")) song.setSqFileSize(songinfo.getInt("sqfilesize"));
										if (songinfo.has("feetype")) song.setFeeType(songinfo.getInt("feetype"));
									}catch (Exception ignored) {
									}
									// optInt falls back to 0 and optString to an empty string when
									// the key is absent.
									song.setHasAccompany(songinfo.optInt("has_accompany", 0));
									song.setAlbumId(songinfo.optString("album_id"));
									boolean printLog = false;
									try{
										// All three privilege values must be present as ints; if
										// any is missing or mistyped, setPrivileges is not called
										// and only the class name is logged.
										song.setPrivileges(songinfo.getInt("privilege"), songinfo.getInt("320privilege"),
												songinfo.getInt("sqprivilege"));
										LogUtil.error("mlee", "privilege:" + songinfo.getInt("privilege") + "320privilege:"
												+ songinfo.getInt("320privilege") + "sqprivilege:" + songinfo.getInt("sqprivilege"));
									}catch (Exception e){
										printLog = true;
									}

									if(printLog){
										LogUtil.error("mlee", "privilege:" + SingerSongParser.class.getName());
									}


                                    try {
                                        // optInt returns 0 for a missing key, so both an absent
                                        // and a zero inlist give -1; any other value gives 1.
                                        if(songinfo.optInt("inlist") == 0) {
                                            song.setInList(-1);
                                        } else {
                                            song.setInList(1);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    LogUtil.info("tkim log 是否在版权列表中：" +
                                            song.getInList()
                                    );

									response.songs.add(song);
								}
							}
							// Runs once per page after all songs are built, also when every entry
							// was skipped and the list is empty.
							ScanUtil.setupLocalMarkByNetSong(response.songs);
						}
					} else if (ob.getString("status") != null) {
						response.errorCode = ob.getInt("errcode");
						response.errorMessage = ob.getString("error");
					}
				} catch (Exception e) {
					// Songs added before the failure remain in response.songs even though
					// isSuccess is false.
					response.isSuccess = false;
				}
			}
		}
    }
}
