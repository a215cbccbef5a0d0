/*
 * Loads the music store's recommendation data (pays, albums, banners, singers and songs) into a
 * MusicStoreData, with a file cache in front of a GET request. loadMusicStore returns cached data
 * at once when the cache parses and refreshes the cache on a background thread; otherwise it
 * fetches synchronously. fetchFromNetwork writes the raw JSON to the cache through cacheResponse
 * before parsing it. cacheResponse replaces the file only when the reply's server timestamp is
 * newer than the cached one. The file is an 8-byte save-time header followed by the JSON text, and
 * its byte reads and writes are serialized on one static lock shared by all instances.
 */
package com.zaltatro.android.netmusic.musicstore.protocol;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.netmusic.musicstore.MusicStoreData;
import com.zaltatro.android.netmusic.musicstore.MusicStoreData.AlbumItem;
import com.zaltatro.android.netmusic.musicstore.MusicStoreData.BannerItem;
import com.zaltatro.android.netmusic.musicstore.MusicStoreData.MusicStorePay;
import com.zaltatro.android.netmusic.musicstore.MusicStoreData.MusicStoreSinger;
import com.zaltatro.android.netmusic.musicstore.MusicStoreData.SongItem;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.ByteUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.FileUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicStoreRecLoader
{
    /**
     * There is one cache path and one lock per process, so separate loader instances share the
     * same file and wait for each other while reading or writing it.
     */
    private static final String cacheKey = CommonConstants.MUSIC_STORE_REC_CACHE_PATH;
    private static final Object cacheLock = new Object();
    private Context context;
    
    public MusicStoreRecLoader()
    {
        context = KGCommonApplication.getContext();
    }
    
    /**
     * With a valid cache the caller gets the cached data immediately. The thread's fetch result is
     * discarded; its only effect is a possibly newer cache for the next call. With no cache, or a
     * cache that fails to parse or has a status other than 1, the caller blocks on the network and
     * gets null if that fails too.
     */
    public MusicStoreData loadMusicStore()
    {
        MusicStoreData data = loadFromCache();
 
        if (data != null)
        {
            new Thread(new Runnable(){
                @Override
                public void run()
                {
                    fetchFromNetwork();
                }
            }).start();
            
        }
        else
        {
            data = fetchFromNetwork();
        }       
        return data;
    }
    
    /**
     * Synchronized on this instance, so the background refresh and a foreground fetch on the same
     * loader never overlap; different instances can still fetch at the same time, with the file
     * itself guarded by cacheLock. Returns null for an empty body, a status other than 1 or any
     * exception.
     */
    public synchronized MusicStoreData fetchFromNetwork()
    {
        RecRequest req = new RecRequest();
        RecResponseHandler resp = new RecResponseHandler();
        RecResponseText respone = new RecResponseText();
        MusicStoreData data = null;
        
        try {
            NetworkClient httpClient = NetworkClient.getInstance();
            httpClient.request(req, resp);
            resp.deliver(respone);
            
            String info = respone.getText();
            if (TextUtils.isEmpty(info))
            {
                // An empty body returns before cacheResponse, so the cache is left untouched.
                return data;
            }
            
            // The raw text is cached before parsing, so a reply with a valid, newer timestamp is
            // stored even if a later section of it fails to parse.
            cacheResponse(info);            
            
            data = parseMusicStore(info);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        
        return data;
    }    
    
    /**
     * Returns null when the file is missing, or when its content fails to parse or has a status
     * other than 1. Only the byte read holds cacheLock; decoding and parsing run outside it, so
     * writers are not held up by JSON work.
     */
    public MusicStoreData loadFromCache()
    {
        MusicStoreData data = null;
        if (FileUtils.exists(cacheKey))
        {    
            // the cache file starts with an 8-byte timestamp
            byte[] cachedData;
            synchronized (cacheLock)
            {
                // This and cacheResponse both pass 8, the header length, and treat the result as
                // the JSON text. If the read yields null, the String constructor throws a
                // NullPointerException, which the catch below absorbs, and the method returns
                // null.
                cachedData = FileUtils.readBytes(cacheKey, 8);
            }
            String cachedDataString;
            try
            {
                LogUtil.debug("jdoe", "returning the cached data directly");
                cachedDataString = new String(cachedData, "UTF-8");  
                data = parseMusicStore(cachedDataString);
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            } catch (Exception e)
            {
                e.printStackTrace();
            }  
        } 
        return data;
    }
    
    /**
     * Returns the int data.timestamp from a status-1 reply. It returns -1 when the text is empty,
     * the status is not 1, or a key is missing or not numeric, because getInt throws and the catch
     * absorbs it. Example: {status:1,data:{timestamp:500}} gives 500, and {status:0} gives -1.
     */
    public int parseTimeStamp(String jsonData) 
    {
        int timeStamp = -1;
        if (!TextUtils.isEmpty(jsonData))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(jsonData);
                int status = jsonObject.getInt("status");
                if (status == 1)
                {                    
                    JSONObject dataJsonObject = jsonObject.getJSONObject("data"); 
                    timeStamp = dataJsonObject.getInt("timestamp");
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }  
        }
        return timeStamp;
    }
    
    /**
     * The whole read-compare-write runs under cacheLock, so a concurrent loadFromCache in this
     * process waits for the write to finish rather than reading between header and body.
     */
    public void cacheResponse(String jsonData)
    {
        synchronized (cacheLock)
        {
        try
        {
            FileUtils.createFile(cacheKey, 0);
            // The current contents are read back only to compare timestamps; a null or empty
            // result counts as -1.
            byte[] cachedData = FileUtils.readBytes(cacheKey, 8);
            int timeStampCached = -1;
            if (cachedData != null && cachedData.length != 0)
            {                
                String cachedDataString = new String(cachedData, "UTF-8"); 
                timeStampCached = parseTimeStamp(cachedDataString);
            }
            int timeStampNew = parseTimeStamp(jsonData);
            LogUtil.debug("jdoe", "musicStoreRec cached: " + timeStampCached + ", new: " + timeStampNew);
            // Writes only when the new timestamp is valid and strictly newer. Example: cached 100
            // and new 120 writes, while new 100 or 90 leaves the file. An empty or unparseable
            // cache gives -1, so any valid new reply replaces it.
            if (timeStampNew > timeStampCached && timeStampNew != -1)
            {
                // write the save time as the 8-byte header, then the json
                Time now = new Time();
                now.setToNow();
                // The header holds the local save time in milliseconds, not the server timestamp;
                // freshness is judged only by the timestamp inside the JSON.
                long nowMillis = now.toMillis(true);
                byte[] nowMilliBytes = ByteUtils.longToBytes(nowMillis);
                FileUtils.writeBytes(cacheKey, nowMilliBytes);

                // The header is written first and the JSON appended after it, producing the layout
                // both readers skip 8 bytes of. getBytes uses the default charset, which on
                // Android is UTF-8 and so matches the decoding in loadFromCache.
                FileUtils.appendBytes(cacheKey, jsonData.getBytes());
            }           
        } catch (Exception e)
        {
            e.printStackTrace();
        }  
        }
    }
    
    /**
     * Returns null unless status is 1, and the do/while(false) runs once. Each of the five
     * sections is read only when its key exists, and only then is its list field replaced with a
     * fresh list, so an absent section leaves that field as MusicStoreData's constructor set it. A
     * non-object array entry throws a JSONException to the caller.
     */
    private MusicStoreData parseMusicStore(String jsonData) throws JSONException
    {
        JSONObject jsonObject = new JSONObject(jsonData);
        MusicStoreData data = null;
        if (jsonObject.has("status")) // 1 = success
        {
            int status = jsonObject.optInt("status");   
            if (status == 1)
            {
                data = new MusicStoreData(); 
                do
                {
                    if (jsonObject.has("data"))
                    {
                        JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                        if (dataJsonObject.has("info"))
                        {
                            JSONObject jsInfo = dataJsonObject.getJSONObject("info");
                            if (jsInfo.has("pays")) // 推荐信息
                            {
                                JSONArray payJsonArray = jsInfo.getJSONArray("pays");
                                data.pays = new ArrayList<MusicStorePay>();
                                int jsInfolength = payJsonArray.length();
                                for (int i = 0; i < jsInfolength; i++)
                                {
                                    JSONObject payJsonObject = payJsonArray.getJSONObject(i);
                                    MusicStorePay pay = parsePay(payJsonObject);
                                    data.pays.add(pay);
                                }
                            }
                            
                            if (jsInfo.has("albums")) // 推荐专辑数据
                            {
                                JSONArray albumJsonArray = jsInfo.getJSONArray("albums");
                                data.albums = new ArrayList<AlbumItem>();
                                int jsInfolength = albumJsonArray.length();
                                for (int i = 0; i < jsInfolength; i++)
                                {
                                    JSONObject albumJsonObject = albumJsonArray.getJSONObject(i);
                                    AlbumItem album = parseAlbum(albumJsonObject);
                                    data.albums.add(album);
                                }
                            }
                            
                            if (jsInfo.has("banners")) // 推荐选项信息
                            {
                                JSONArray bannerJsonArray = jsInfo.getJSONArray("banners");
                                data.banners = new ArrayList<BannerItem>();
                                int jsInfolength = bannerJsonArray.length();
                                for (int i = 0; i < jsInfolength; i++)
                                {
                                    JSONObject bannerJsonObject = bannerJsonArray.getJSONObject(i);
                                    BannerItem banner = parseBanner(bannerJsonObject);
                                    data.banners.add(banner);
                                }
                            }
                            
                            if (jsInfo.has("singers")) // 推荐歌手信息
                            {
                                JSONArray singerJsonArray = jsInfo.getJSONArray("singers");
                                data.singers = new ArrayList<MusicStoreSinger>();
                                int jsInfolength = singerJsonArray.length();
                                for (int i = 0; i < jsInfolength; i++)
                                {
                                    JSONObject singerJsonObject = singerJsonArray.getJSONObject(i);
                                    MusicStoreSinger singer = parseSinger(singerJsonObject);
                                    data.singers.add(singer);
                                }
                            }
                            
                            if (jsInfo.has("songs")) // 推荐歌曲信息
                            {
                                JSONArray songJsonArray = jsInfo.getJSONArray("songs");
                                data.songs = new ArrayList<SongItem>();
                                int jsInfolength = songJsonArray.length();
                                for (int i = 0; i < jsInfolength; i++)
                                {
                                    JSONObject songJsonObject = songJsonArray.getJSONObject(i);
                                    SongItem song = parseSong(songJsonObject);
                                    data.songs.add(song);
                                }
                            }

                        }
                    }

                } while (false);   
            }
        } 
        return data;
    }   
    
    /**
     * Only title and image URL are read; missing keys give empty strings.
     */
    private MusicStorePay parsePay(JSONObject payJsonObject)
    {
        MusicStorePay pay = new MusicStorePay();
        pay.title = payJsonObject.optString("title");
        pay.imgUrl = payJsonObject.optString("imgurl");
        return pay;
    }
    
    /**
     * Uses the same field mapping as AlbumListLoader.parseAlbum; the opt getters turn missing keys
     * into 0 or empty strings rather than errors.
     */
    private AlbumItem parseAlbum(JSONObject albumJsonObject)
    {
        AlbumItem album = new AlbumItem();
        album.albumId = albumJsonObject.optInt("albumid");
        album.albumName = albumJsonObject.optString("albumname");
        album.company = albumJsonObject.optString("company");
        album.discountPrice = albumJsonObject.optInt("discount_price");
        album.imageUrl = albumJsonObject.optString("img");
        album.intro = albumJsonObject.optString("intro");
        album.isVipBuy = albumJsonObject.optInt("is_vip_buy");
        album.language = albumJsonObject.optString("language");
        album.price = albumJsonObject.optInt("price");
        album.publishTime = albumJsonObject.optString("publish_time");
        album.quality = albumJsonObject.optInt("quality");
        album.singerId = albumJsonObject.optInt("singerid");
        album.singerName = albumJsonObject.optString("singername");
        album.songCount = albumJsonObject.optInt("song_count");
        album.privilege = albumJsonObject.optInt("privilege");
        return album;
    }
    
    /**
     * Each of the four banner fields defaults to an empty string or 0 when its key is missing.
     */
    private BannerItem parseBanner(JSONObject bannerJsonObject)
    {
        BannerItem banner = new BannerItem();
        banner.extra = bannerJsonObject.optString("extra");
        banner.imageUrl = bannerJsonObject.optString("imgurl");
        banner.title = bannerJsonObject.optString("title");
        banner.type = bannerJsonObject.optInt("type");
        return banner;
    }
    
    private MusicStoreSinger parseSinger(JSONObject singerJsonObject)
    {
        MusicStoreSinger singer = new MusicStoreSinger();
        singer.img = singerJsonObject.optString("img");
        singer.img330 = singerJsonObject.optString("img330");
        singer.singerId = singerJsonObject.optInt("singerid");
        singer.singerName = singerJsonObject.optString("singername");
        return singer;
    }
    
    /**
     * Each quality level (128, 192, 320, ape, flac) has its own size, hash and duration field, so
     * no key overwrites another; every value defaults to 0 or an empty string.
     */
    private SongItem parseSong(JSONObject songJsonObject)
    {
        SongItem song = new SongItem();
        song.bitrateApe = songJsonObject.optInt("bitrate_ape");
        song.bitrateFlac = songJsonObject.optInt("bitrate_flac");
        song.extName = songJsonObject.optString("extname");
        song.fileName = songJsonObject.optString("filename");
        song.filesize128 = songJsonObject.optInt("filesize_128");
        song.filesize192 = songJsonObject.optInt("filesize_192");
        song.filesize320 = songJsonObject.optInt("filesize_320");
        song.filesizeApe = songJsonObject.optInt("filesize_ape");
        song.filesizeFlac = songJsonObject.optInt("filesize_flac");
        song.hash128 = songJsonObject.optString("hash_128");
        song.hash192 = songJsonObject.optString("hash_192");
        song.hash320 = songJsonObject.optString("hash_320");
        song.hashApe = songJsonObject.optString("hash_ape");
        song.hashFlac = songJsonObject.optString("hash_flac");
        song.img = songJsonObject.optString("img");
        song.isFileHead = songJsonObject.optInt("is_file_head");
        song.scid = songJsonObject.optInt("scid");
        song.singerId = songJsonObject.optInt("singerid");
        song.songId = songJsonObject.optInt("songid");
        song.timelength128 = songJsonObject.optInt("timelength_128");
        song.timelength192 = songJsonObject.optInt("timelength_192");
        song.timelength320 = songJsonObject.optInt("timelength_320");
        song.timelengthApe = songJsonObject.optInt("timelength_ape");
        song.timelengthFlac = songJsonObject.optInt("timelength_flac");

        song.level = songJsonObject.optInt("level");
        int privilege = songJsonObject.optInt("privilege");
        int privilege320 = songJsonObject.optInt("320privilege");
        int sqprivilege = songJsonObject.optInt("sqprivilege");
		// The three privilege values go through setPrivileges and are also stored directly on the
		// public fields; missing keys give 0 for each.
		song.setPrivileges(privilege, privilege320, sqprivilege);
        song.privilege = privilege;
        song.privilege320 = privilege320;
        song.sqprivilege = sqprivilege;

        return song;
    }
     
    /**
     * Carries no parameters: the request is a body-less GET identified only by the MUSIC_STORE_REC
     * config key.
     */
    private static class RecRequest extends RequestPackage {   
        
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
            return "MusicStoreRecProtocol";
        }

        @Override
        public ConfigKey getConfigKey()
        {
            return AppConfigKeys.MUSIC_STORE_REC;
        }
    }
    
    /**
     * Decodes the body as UTF-8 in setContext and copies it to the holder in deliver only when
     * non-empty. Otherwise the holder's text stays null, which fetchFromNetwork treats as no data.
     */
    private static class RecResponseHandler implements ResponsePackage<RecResponseText>
    {
        private String responseText;
                
        public void deliver(RecResponseText t)
        {
            if (!TextUtils.isEmpty(responseText))
            {
                // Logs the whole response body at info level under a fixed tag.
                Log.i("jdoe", responseText);
                t.setText(responseText);
            }         
        }   

        @Override
        public void setContext(byte[] data)
        {
            try
            {
                responseText = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e)
            {
            }
        }
       
        @Override
        public void onHeaderException(int netException, String url, int statusCode, Header[] headers)
        {
            
        }
        
        @Override
        public void onContentException(int netException, String url, int statusCode, byte[] content)
        {
           
        }
         
        @Override
        public ResponseType getResponseType()
        {
            return ResponseType.BYTES;
        }

        @Override
        public void getResponseData(Object resp)
        {
            deliver((RecResponseText)resp);            
        }
    }
    
    /**
     * A mutable carrier for the decoded text between the handler and fetchFromNetwork; the text
     * stays null until deliver sets it.
     */
    private static class RecResponseText implements Serializable
    {   
        private String text = null;
        
        public String getText()
        {
            return text;
        } 

        public void setText(String content)
        {
            text = content;
        }       
    }  
}
