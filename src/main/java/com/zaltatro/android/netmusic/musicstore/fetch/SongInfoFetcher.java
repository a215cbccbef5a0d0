/*
 * Fetches details for one music-store song by its hash and fills a SongInfo from the JSON reply.
 * fetchSongInfo sends a GET through the shared NetworkClient, whose callback keeps the raw reply
 * bytes. fetchSongInfo then calls the callback's handleResponse itself, which decodes the bytes
 * and passes them to parseSongInfo. The result is null only when an exception escapes the request
 * or handling step; a missing or malformed reply yields a SongInfo with default fields.
 */
package com.zaltatro.android.netmusic.musicstore.fetch;


import com.zaltatro.common.network.response.ResponseType;
import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.protocol.RequestPackage;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数字音乐商城歌曲详情解析类
 */
public class SongInfoFetcher {
    
    /**
     * Fields keep Java defaults, such as status 0 and null strings, for every key the reply lacks.
     */
    public class SongInfo {
        public int status;
        public String error;
        public long timestamp;
        public KGSong song;//先得到song对象的引用，严禁置空
        public String singerName;
        public String intro;
        public String publishTime;
        public int singerId;

        public SongInfo() {
            System.out.println(Hack.class);
            // The song is created up front so parseSongInfo can fill it without a null check.
            song = new KGSong(
                    "\u6570\u5b57\u97f3\u4e50\u5546\u57ce/\u6b4c\u66f2\u8be6\u60c5");
        }
    }

    public SongInfoFetcher() {
        System.out.println(Hack.class);
    }

    public SongInfo fetchSongInfo(final String mHash) {
        SongInfo mSongInfo = new SongInfo();

        Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
        hashtable.put("hash", mHash);

        SongInfoRequest request = new SongInfoRequest();
        SongInfoCallback callback = new SongInfoCallback();
        request.setParams(hashtable);
        try {
            NetworkClient httpClient = NetworkClient.getInstance();
            httpClient.request(request, callback);
            // Reads whatever bytes setContext stored; if none arrived, mSongInfo keeps its
            // defaults.
            callback.handleResponse(mSongInfo);
        } catch (Exception e) {
            // JSON errors never reach here because handleResponse catches them, so only other
            // failures return null.
            mSongInfo = null;
        }

        return mSongInfo;
    }

    private class SongInfoRequest extends RequestPackage {

        private SongInfoRequest() {
            System.out.println(Hack.class);
        }

        public String getRequestType() {
            return "GET";
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }

        public String getRequestModuleName() {
            return "MusicStoreSongProtocol";
        }

        public ConfigKey getConfigKey() {
            return AppConfigKeys.MUSIC_STORE_SONG_INFO_URL;
        }

    }

    private class SongInfoCallback implements ResponsePackage<SongInfo> {

        /**
         * Holds the raw reply as given to setContext, and stays null when nothing was delivered.
         */
        private byte[] responseData;

        private SongInfoCallback() {
            System.out.println(Hack.class);
        }

        @Override
        public void getResponseData(Object mSongInfo) {
            handleResponse((SongInfo) mSongInfo);
        }

        public void setContext(byte[] bResponseData) {
            responseData = bResponseData;
        }

        public ResponseType getResponseType() {
            return ResponseType.BYTES;
        }

        public void onHeaderException(int rCode, String rMsg, int httpCode,
                Header[] headers) {
        }

        public void onContentException(int rCode, String rMsg, int httpCode,
                byte[] content) {
        }

        public void handleResponse(SongInfo mSongInfo) {
            if (responseData != null) {
                try {
					// Bytes are decoded with the platform default charset; a JSON error is printed
					// and leaves whatever fields were set before it.
					parseSongInfo(mSongInfo, new String(responseData));
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        }

    }

    private void parseSongInfo(SongInfo songResponse, String content)
            throws JSONException {
        // Each key is checked with has() first, so absent keys keep defaults, but a present key of
        // the wrong type throws and stops parsing at that point.
        JSONObject jObj = new JSONObject(content);

        if (jObj.has("status")) {
            songResponse.status = jObj.getInt("status");
        }

        if (jObj.has("error")) {
            songResponse.error = jObj.getString("error");
        }

        if (jObj.has("data")) {
            JSONObject data = jObj.getJSONObject("data");

            if (data.has("timestamp")) {
                songResponse.timestamp = data.getLong("timestamp");
            }
            
            // A null info is skipped, an empty array sets nothing more, and only the first element
            // is read.
            if(data.has("info") && ! data.isNull("info")) {
            	JSONArray infos = data.getJSONArray("info");
            	if(infos.length() > 0) {
            		JSONObject info = infos.getJSONObject(0);
            		
            		if(info.has("albumname")) {
            			// Album, image, hash, song name and album id go into the shared KGSong;
            			// singer, intro, publish time and singer id go into SongInfo fields.
            			songResponse.song.setAlbumName(info.getString("albumname"));
            		}
            		if(info.has("singername")) {
            			songResponse.singerName = info.getString("singername");
            		}
            		if(info.has("intro")) {
            			songResponse.intro = info.getString("intro");
            		}
            		if(info.has("imgurl")) {
            			songResponse.song.setImageUrl(info.getString("imgurl"));
            		}
            		if(info.has("hash")) {
            			songResponse.song.setHashValue(info.getString("hash"));
            		}
            		if(info.has("publishtime")) {
            			songResponse.publishTime = info.getString("publishtime");
            		}
            		if(info.has("singerid")) {
            			songResponse.singerId = info.getInt("singerid");
            		}
            		if(info.has("songname")) {
            			songResponse.song.setSongName(info.getString("songname"));
            		}
            		if(info.has("album_id")) {
            			songResponse.song.setAlbumId(info.getString("album_id"));
            		}
            	}
            }
        }
    }
}
