/*
 * Loads one page of a music-store song list and turns the JSON reply into KGSong objects.
 * fetchSongs sends page and pagesize through the shared NetworkClient, copies the UTF-8 body from
 * the callback into a ContentHolder, and parses it. Parsing also stores the list's image URL and
 * total count in this fetcher, which the getters expose after the call. The result is null when
 * the body is empty, the status is not 1, or any exception occurs.
 */
package com.zaltatro.android.netmusic.musicstore.fetch;


import com.zaltatro.common.network.response.ResponseType;
import android.text.TextUtils;
import android.util.Log;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.ImageUrlBuilder;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.framework.common.entity.SongNameInfo;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongListFetcher {
	/**
	 * Set only when the reply contains data.info; otherwise they keep the values from an earlier
	 * call on this instance.
	 */
	private String imageUrl; 
	private int totalCount;
    public SongListFetcher() {
        System.out.println(Hack.class);
    }

    /**
     * 分页加载最新单曲列表
     * 
     * @param mPage
     * @param mPagesize
     * @return
     */
    public ArrayList<KGSong> fetchSongs(int mPage,int mPagesize) {
        // Stays null unless parseSongs returns normally.
        ArrayList<KGSong> songs = null;

        Hashtable<String, Object> hashtable = new Hashtable<String, Object>(2);

        hashtable.put("page", mPage);
        hashtable.put("pagesize", mPagesize);
        
        SongListRequest request = new SongListRequest();
        request.setParams(hashtable);
        SongListCallback callback = new SongListCallback();

        // Gets the body from handleResponse; content stays null if no body arrived.
        ContentHolder respone = new ContentHolder();
        try {
            NetworkClient httpClient = NetworkClient.getInstance();
            httpClient.request(request, callback);
            // The callback's handleResponse is called here directly and copies whatever body
            // setContext stored.
            callback.handleResponse(respone);

            String info = respone.getContent();

            if (!TextUtils.isEmpty(info)) {
                songs = parseSongs(info);
            }
        } catch (Exception e) {
            // Any failure, including a JSON error partway through the songs, discards the whole
            // page and returns null.
            e.printStackTrace();
        }

        return songs;
    }

    /**
     * Returns null for a missing or non-1 status; status 1 yields a list, which is empty if data,
     * info or songs is absent.
     */
    private ArrayList<KGSong> parseSongs(String jsonString)
            throws JSONException {
        ArrayList<KGSong> kGSongs = null;
        JSONObject jSong = new JSONObject(jsonString);

        if (jSong.has("status")) {
            // optInt gives 0 for a non-numeric status, which counts as failure.
            int status = jSong.optInt("status");

            if (status == 1) {
                kGSongs = new ArrayList<KGSong>();

                if (jSong.has("data")) {
                    JSONObject dataJsonObject = jSong.getJSONObject("data");
                    if (dataJsonObject.has("info")) {
                    	JSONObject infoJsonObject = dataJsonObject.getJSONObject("info");
                        if (infoJsonObject.has("songs")) {
                            JSONArray infoJsInfoArry = infoJsonObject
                                    .getJSONArray("songs");
                            int jsInfolength = infoJsInfoArry.length();
                            for (int i = 0; i < jsInfolength; i++) {
                                JSONObject jsInfoObject = infoJsInfoArry.getJSONObject(i);
                                KGSong kGSong = new KGSong("\u6570\u5b57\u97f3\u4e50\u5546\u57ce/\u6700\u65b0\u5355\u66f2");
                                //歌名
                                SongNameInfo fileNameInfo = ImageUrlBuilder.parseFileName(jsInfoObject.getString("filename"));
                                // The filename is read with getString, so a missing one fails the
                                // whole page; its parsed result supplies the singer and track
                                // names.
                                kGSong.setSingerName(fileNameInfo.getSingerName());
                                kGSong.setSongName(fileNameInfo.getTrackName());
                                // The remaining fields use opt getters, so missing keys give empty
                                // strings or 0 instead of failing.
                                kGSong.setExtName(jsInfoObject.optString("extname"));//后缀名
                                kGSong.setHQFileSize(jsInfoObject.optInt("filesize_320"));//文件大小
                                kGSong.setHashValue(jsInfoObject.optString("hash_128"));
                                kGSong.setFileSize((long) jsInfoObject.optInt("filesize_128"));
                                // The lossless size prefers ape when it is positive: ape 0 and
                                // flac 30000000 gives 30000000, and with both absent it is -1.
                                int filesize_ape = jsInfoObject.optInt("filesize_ape",-1);
                                int filesize_flac = jsInfoObject.optInt("filesize_flac",-1);
                                if(filesize_ape>0){
                                	kGSong.setSQFileSize(filesize_ape);
                                }else{
                                	kGSong.setSQFileSize(filesize_flac);
                                }
                                kGSong.setHQHash(jsInfoObject.optString("hash_320"));
                                kGSong.setImageUrl(jsInfoObject.optString("img"));
                                kGSong.setSongId(jsInfoObject.optLong("songid"));
                                // Multiplied by 1000, so 245 becomes 245000; an absent value gives
                                // 0.
                                kGSong.setDuration(jsInfoObject.optLong("timelength_128")*1000);//歌曲时长 ms
                                // The lossless hash likewise prefers ape when non-empty, else
                                // flac, which is empty when absent.
                                String ape = jsInfoObject.optString("hash_ape","");
                                String flac = jsInfoObject.optString("hash_flac","");
                                if(!TextUtils.isEmpty(ape)){
                                	kGSong.setSQHash(ape);//无损hash ape
                                }else{
                                	kGSong.setSQHash(flac);//无损hash flac
                                }
                                kGSong.setSingerId(jsInfoObject.optInt("singerid"));
                                int privilege = jsInfoObject.optInt("privilege");
                                int _320privilege = jsInfoObject.optInt("320privilege");
                                int sqprivilege = jsInfoObject.optInt("sqprivilege");
                                // Each of the three privilege values defaults to 0 when absent.
                                kGSong.setPrivileges(privilege,_320privilege,sqprivilege);
                                kGSong.setSourceType(1);
                                kGSong.setQualityLevel(300);
                                kGSongs.add(kGSong);
                            }

                        }
                        // Read whenever info exists, even without songs, and overwrites this
                        // fetcher's fields.
                        imageUrl = infoJsonObject.optString("imgurl");
                        totalCount = infoJsonObject.optInt("total");
                        Log.e("devlog", totalCount+"");
                    }
                }
            }
        }
        return kGSongs;
    }
    
    private static class SongListRequest extends RequestPackage {

        private SongListRequest() {
            System.out.println(Hack.class);
        }

        public String getRequestType() {
            return "GET";
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }

        public String getRequestModuleName() {
            return "SongListProtocol";
        }

        public ConfigKey getConfigKey() {
            return AppConfigKeys.MUSIC_STORE_SONG_LIST_URL;
        }
    }

    /**
     * Keeps the reply body between setContext and handleResponse; fetchSongs makes a new one for
     * each call.
     */
    private static class SongListCallback implements
            ResponsePackage<ContentHolder> {

        private String body;

        public SongListCallback() {
            System.out.println(Hack.class);
        }

        @Override
		public void getResponseData(Object data) {
        	handleResponse((ContentHolder) data);
		}

        public ResponseType getResponseType() {
            return ResponseType.BYTES;
        }

        public void setContext(byte[] data) {
            try {
                // Decoded as UTF-8; if decoding fails, body stays null and nothing is handed on.
                body = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }

        public void handleResponse(ContentHolder t) {
            // An empty or null body leaves the holder untouched, so fetchSongs sees null content
            // and returns null.
            if (!TextUtils.isEmpty(body)) {
            	Log.i("devlog", body);
            	t.setContent(body);
            }
        }

        public void onHeaderException(int rCode, String rMsg, int httpCode,
                Header[] headers) {
        }

        public void onContentException(int rCode, String rMsg, int httpCode,
                byte[] content) {
        }
    }

    /**
     * A mutable box that lets handleResponse pass the body back to fetchSongs.
     */
    private static class ContentHolder implements Serializable {
        private String content = null;

        private ContentHolder() {
            System.out.println(Hack.class);
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

	/**
	 * Image URL from the latest parse that reached info; null before any such parse.
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Total from the latest parse that reached info; 0 before any such parse or when the key is
	 * absent.
	 */
	public int getTotalCount() {
		return totalCount;
	}
}
