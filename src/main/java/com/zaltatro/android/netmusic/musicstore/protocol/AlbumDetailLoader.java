/*
 * Fetches one album's details over HTTP and turns the JSON reply into an AlbumDetailResponse that
 * holds the album's metadata and its song list. fetchAlbum builds an AlbumDetailRequest carrying
 * the album id and hands it, with an AlbumDetailResponseHandler, to the shared NetworkClient. It
 * then calls the handler's deliver, which decodes the stored raw bytes and runs parseResponse to
 * fill the response object in place. The handler needs its bytes from setContext before deliver
 * runs; otherwise the response keeps its default values. Parsing copies each field only when its
 * key is present.
 */
package com.zaltatro.android.netmusic.musicstore.protocol;


import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumDetailLoader
{
	/**
	 * Returns null only when the request or delivery throws something other than a JSONException.
	 * A malformed body is caught inside deliver and gives back a partly or wholly unfilled
	 * response instead, so callers should check status and songs rather than only testing for
	 * null.
	 */
	public AlbumDetailResponse fetchAlbum(int albumId)
	{
		AlbumDetailResponse albumResponse = new AlbumDetailResponse();
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("albumid", albumId);
		AlbumDetailRequest req = new AlbumDetailRequest();
		AlbumDetailResponseHandler resp = new AlbumDetailResponseHandler();
		req.setParams(params);
		
		try {
			NetworkClient httpClient = NetworkClient.getInstance();
			httpClient.request(req, resp);
			// deliver runs after request returns and reads the bytes the client stored through
			// setContext. If none were stored, albumResponse stays at its defaults: status 0, null
			// error and an empty songs list.
			resp.deliver(albumResponse);
		} catch (Exception e) {
			albumResponse = null;
		}
		
		return albumResponse;
	}
	
	/**
	 * Describes a GET with no body and names the MUSIC_STORE_ALBUM config key for NetworkClient;
	 * the album id arrives separately through setParams.
	 */
	private class AlbumDetailRequest extends RequestPackage {	
		@Override
        public HttpEntity getPostRequestEntity()
        {
            return null;
        }
        
        @Override
        public String getRequestType()
        {
		    return "GET";
        }
        @Override
        public String getRequestModuleName()
        {
            return "MusicStoreAlbumProtocol";
        }
        
        @Override
        public ConfigKey getConfigKey()
        {
            return AppConfigKeys.MUSIC_STORE_ALBUM;
        }
	}
	
	/**
	 * Fills albumResponse in place: first the top-level status and error, then data.timestamp,
	 * then album info and songs from data.info. An absent key leaves its field unchanged. A
	 * JSONException, for example when data or a songlist element is not an object, stops parsing
	 * midway, and songs added before it stay in the list.
	 */
	private void parseResponse(AlbumDetailResponse albumResponse, String respone) throws JSONException
	{
		JSONObject jsonObject = new JSONObject(respone);
		if (jsonObject.has("status")) {
			albumResponse.status = jsonObject.getInt("status");
		}
	
		if (jsonObject.has("error")) {
			albumResponse.error = jsonObject.getString("error");
		}
		if (jsonObject.has("data")) {
			JSONObject jsdata = jsonObject.getJSONObject("data");
			
			if (jsdata.has("timestamp")) {
				albumResponse.timestamp = jsdata.getLong("timestamp");
			}
			
			// info may be JSON null; the isNull check keeps getJSONObject from throwing, so the
			// album part is simply skipped.
			if (jsdata.has("info") && !jsdata.isNull("info")) {
				
				JSONObject jsInfo = jsdata.getJSONObject("info");

				if (jsInfo.has("albumname")) {
					// Name, image, intro, singer name, album id and privilege go into the nested
					// SingerAlbum, while song count, publish time, company, singer id, VIP flag,
					// quality and language go on the response itself.
					albumResponse.album.setAlbumName(jsInfo.getString("albumname"));
				}
				
				if (jsInfo.has("img")) {
					albumResponse.album.setImgUrl(jsInfo.getString("img"));
				}

				if (jsInfo.has("song_count")) {
				    albumResponse.songCount = jsInfo.getInt("song_count");
				}

				if (jsInfo.has("intro")) {
					albumResponse.album.setIntro(jsInfo.getString("intro"));
				}

				if (jsInfo.has("publish_time")) {
				    albumResponse.publishTime = jsInfo.getString("publish_time");
				}

				if (jsInfo.has("company")) {
				    albumResponse.company = jsInfo.getString("company");
				}
				
				if (jsInfo.has("singername")) {
				    albumResponse.album.setSingerName(jsInfo.getString("singername"));
				}
				
				if (jsInfo.has("singerid")) {
				    albumResponse.singerId = jsInfo.getInt("singerid");
				}
				
				if (jsInfo.has("albumid")) {
					albumResponse.album.setAlbumId(jsInfo.getInt("albumid"));	
				}

				if (jsInfo.has("is_vip_buy")) {
				    albumResponse.vipBuy = jsInfo.getInt("is_vip_buy");
				}

				if (jsInfo.has("quality")) {
				    albumResponse.quality = jsInfo.getInt("quality");
				}
				
				if (jsInfo.has("language")) {
				    albumResponse.language = jsInfo.getString("language");
				}
				
				if (jsInfo.has("privilege")) {
				    albumResponse.album.setPrivilege(jsInfo.getInt("privilege"));
				}

				if (jsInfo.has("songlist")) {		
					JSONArray arrayJs = jsInfo.getJSONArray("songlist");
					int listLength = arrayJs.length();
					for (int i = 0; i < listLength; i++) {

						JSONObject node = arrayJs.getJSONObject(i);

						// A fresh song object is built for each entry, and every one receives the
						// same fixed label string in its constructor.
						KGSong kgSong = new KGSong("数字音乐商城/专辑详情");
						if (node.has("songname")) {
							kgSong.setSongName(node.getString("songname"));
						}

						if (node.has("extname")) {
							// From here most keys use opt getters, so a present but non-numeric
							// value becomes 0 instead of throwing.
							kgSong.setExtName(node.optString("extname"));
						}

						if (node.has("filesize_320")) {
							kgSong.setFileSize320(node.optInt("filesize_320"));
						}

						if (node.has("hash")) {
							kgSong.setHash(node.optString("hash"));
						}
						
						if (node.has("m4a_size")) {
							kgSong.setM4aSize(node.optInt("m4a_size"));
						}

						if (node.has("filesize")) {
							kgSong.setFileSize(node.optInt("filesize"));
						}
						
						if (node.has("filesize_ape")) {
							kgSong.setSqFileSize(node.optInt("filesize_ape"));
						}

						if (node.has("hash_320")) {
							kgSong.setHash320(node.optString("hash_320"));
						}

						if (node.has("bitrate")) {
							kgSong.setBitrate(node.optInt("bitrate"));
						}

						if (node.has("bitrate_ape")) {
							kgSong.setBitrate(node.optInt("bitrate_ape"));
						}
						
						if (node.has("bitrate_flac")) {
							kgSong.setBitrate(node.optInt("bitrate_flac"));
						}

						if (node.has("music_trac")) {
							// Unlike its neighbours this uses getInt, so a non-numeric music_trac
							// throws and ends parsing of the rest of the song list.
							kgSong.setTrac(node.getInt("music_trac"));
						}

						if (node.has("mv_type")) {
							kgSong.setMvType(node.optInt("mv_type"));
						}
						
						// filesize_flac and hash_flac overwrite the ape values, and hash_ape
						// below is skipped when hash_flac is present, so with both formats
						// present the hash and size both come from flac.
						if (node.has("filesize_flac")) {
							kgSong.setSqFileSize(node.optInt("filesize_flac"));
						}

						if (node.has("hash_flac")) {
							kgSong.setSqHash(node.optString("hash_flac"));
						}

						if (node.has("songid")) {
							kgSong.setSongId(node.optLong("songid"));
						}
						
						if (node.has("mv_hash")) {
							kgSong.setMvHash(node.getString("mv_hash"));
						}

						if (node.has("duration")) {
							kgSong.setDuration(node.optLong("duration"));
						}
						
						if (node.has("hash_ape") && !node.has("hash_flac")) {
							kgSong.setSqHash(node.optString("hash_ape"));
						}
						
						if (node.has("singerid")) {
							kgSong.setSingerId(node.optInt("singerid"));
						}
						// optInt already returns 0 for a missing key, so each of the three
						// privileges defaults to 0 when absent; the catch only shields
						// setPrivileges.
						try {
							int privilege = node.optInt("privilege");
							int privilege320 = node.optInt("320privilege");
							int sqprivilege = node.optInt("sqprivilege");
							kgSong.setPrivileges(privilege, privilege320, sqprivilege);
						} catch (Exception e) {
						}
						
						// Every song from this reply gets the same fixed type, source code and
						// online flag, whatever the JSON holds.
						kgSong.setType(1);
						kgSong.setSourceCode(300);
						kgSong.setOnlineFlag(1);
						
						albumResponse.songs.add(kgSong);
					}
				}
			}
		}
	}
	
	/**
	 * Asks for the body as raw bytes and defers decoding to deliver. The exception callbacks
	 * record nothing, and deliver skips parsing while rawData is null.
	 */
	private class AlbumDetailResponseHandler implements ResponsePackage<AlbumDetailResponse> {

		private byte[] rawData;
		 
		@Override
        public void setContext(byte[] data)
        {
            rawData = data;            
        }
        
        @Override
        public ResponseType getResponseType()
        {
            return ResponseType.BYTES;
        }
        
        @Override
        public void onHeaderException(int netException, String url, int statusCode, Header[] headers)
        {            
                     
        }
        
        @Override
        public void onContentException(int netException, String url, int statusCode, byte[] content)
        {
        }
        
        public void deliver(AlbumDetailResponse respObj)
        {
            if (rawData != null)
            {       
                try
                {
                    // The bytes are decoded with the platform default charset. A JSONException is
                    // printed and swallowed, which leaves whatever parseResponse filled before the
                    // failure.
                    parseResponse(respObj, new String(rawData));
                } catch (JSONException ex)
                {
                    ex.printStackTrace();
                }
            }            
        }

        @Override
        public void getResponseData(Object resp)
        {
            // Follows the same path as fetchAlbum's direct call; passing any other object type
            // fails with a ClassCastException.
            deliver((AlbumDetailResponse) resp);
        }		
	}
	
	/**
	 * A non-static inner class, so each instance needs an enclosing AlbumDetailLoader. Numbers
	 * default to 0 and strings to null when the reply lacks them. album and songs are created
	 * eagerly so parseResponse can write into them without null checks.
	 */
	public class AlbumDetailResponse {
		public int status;
		public String error;
		public long timestamp;

        public SingerAlbum album = new SingerAlbum();
        public int songCount;
        public String publishTime;
        public String company;
        public int singerId;
        public int vipBuy;
        public int quality;
        public String language;
		public List<KGSong> songs = new ArrayList<KGSong>();
	}
}
