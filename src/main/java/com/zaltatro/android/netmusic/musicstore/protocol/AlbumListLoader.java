/*
 * Requests one page of music-store albums and parses the JSON reply into a list of AlbumItem
 * objects. fetchAlbums sends a GET with page, page size, platform and version through
 * NetworkClient. It then pulls the UTF-8 body from AlbumListResponseHandler into an
 * AlbumListResponseText holder and passes the text to parseAlbums. As a side effect parseAlbums
 * stores the reply's image URL and total count on the loader, so getImageUrl and getTotal reflect
 * the last parse that reached data.info and mean something only after fetchAlbums has run.
 */
package com.zaltatro.android.netmusic.musicstore.protocol;


import com.zaltatro.common.network.response.ResponseType;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.netmusic.musicstore.MusicStoreData.AlbumItem;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.NetworkUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumListLoader
{
    /**
     * Both fields are written only by parseAlbums when data.info is present, and they keep their
     * earlier values otherwise.
     */
    private int total;
    private String imageUrl;
    
	/**
	 * Returns null when the body is empty, when the status is missing or not 1, or when any
	 * exception occurs, JSON errors included. A success reply without albums gives an empty list.
	 * Hashtable rejects null values, so the platform and version lookups must return non-null, and
	 * these puts run outside the try.
	 */
	public ArrayList<AlbumItem> fetchAlbums(int page, int pagesize)
	{
		ArrayList<AlbumItem> list = null;
		Hashtable<String, Object> params = new Hashtable<String, Object>(2);
		params.put("page", page);
		params.put("pagesize", pagesize);
		params.put("plat", NetworkUtils.getPlatform(KGCommonApplication.getContext()));
		params.put("version", NetworkUtils.getVersion(KGCommonApplication.getContext()));
		
		AlbumListRequest req = new AlbumListRequest();
		req.setParams(params);

		AlbumListResponseHandler resp = new AlbumListResponseHandler();
		AlbumListResponseText respone = new AlbumListResponseText();
		
		try {
			NetworkClient httpClient = NetworkClient.getInstance();
			httpClient.request(req, resp);
			// The handler sets the text only when it is non-empty, so otherwise the holder's text
			// stays null and the isEmpty check below treats that as no data.
			resp.deliver(respone);
			
			String info = respone.getResponseText();
			if (!TextUtils.isEmpty(info))
			{
				ArrayList<AlbumItem> albums = parseAlbums(info);
				list = albums;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * The do/while(false) runs exactly once. Example:
	 * {status:1,data:{info:{albums:[{..},{..}],total:40,imgurl:"x"}}} gives two items, total 40
	 * and imageUrl "x". With status 0 it returns null and leaves total and imageUrl as they were.
	 */
	private ArrayList<AlbumItem> parseAlbums(String info) throws JSONException
	{
		JSONObject jsonObject = new JSONObject(info);
		ArrayList<AlbumItem> list = null;
        if (jsonObject.has("status")) // 1 = success
        {
            int status = jsonObject.optInt("status");   
            if (status == 1)
            {
                ArrayList<AlbumItem> albums = new ArrayList<AlbumItem>(); 
                do
                {
                    if (jsonObject.has("data"))
                    {
                        JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                        if (dataJsonObject.has("info"))
                        {
                            JSONObject jsInfo = dataJsonObject.getJSONObject("info");
                            if (jsInfo.has("albums"))
                            {
                                JSONArray albumArray = jsInfo.getJSONArray("albums");
                                int jsInfolength = albumArray.length();
                                for (int i = 0; i < jsInfolength; i++)
                                {
                                    JSONObject albumJsonObject = albumArray.getJSONObject(i);
                                    AlbumItem album = parseAlbum(albumJsonObject);
                                    albums.add(album);
                                }
                            }
                            // These run whenever info exists, even without albums, and they
                            // overwrite earlier values with an empty string or 0 when the keys are
                            // absent.
                            imageUrl = jsInfo.optString("imgurl");
                            total = jsInfo.optInt("total");
                        }
                    }

                } while (false); 
                list = albums;
            }
        }

		return list;
	}
	
	public String getImageUrl()
	{
		return imageUrl;
	}
	
	public int getTotal()
	{
		return total;
	}
	
	/**
	 * Every field uses an opt getter, so missing or mistyped keys give 0 or an empty string and
	 * never throw; an entry fails only in the caller's getJSONObject, when it is not an object.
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
	 * A stateless description of a body-less GET tied to the MUSIC_STORE_ALBUM_LIST config key;
	 * the query parameters are supplied separately through setParams.
	 */
	private static class AlbumListRequest extends RequestPackage {	
		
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
            return "AlbumListProtocol";
        }
        
        @Override
        public ConfigKey getConfigKey()
        {
            return AppConfigKeys.MUSIC_STORE_ALBUM_LIST;
        }
	}
	
	/**
	 * Decodes the body as UTF-8 in setContext and keeps the string, and deliver later copies it
	 * into the holder. The ignored UnsupportedEncodingException cannot arise, because every Java
	 * platform must support UTF-8.
	 */
	private static class AlbumListResponseHandler implements ResponsePackage<AlbumListResponseText>
	{
		private String responseText;
		
        public void deliver(AlbumListResponseText t)
        {
            if (!TextUtils.isEmpty(responseText))
            {
                // Logs the entire body at info level under a fixed tag before handing it over.
                Log.i("jdoe", responseText);
                t.setResponseText(responseText);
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
            deliver((AlbumListResponseText)resp);            
        }
	}
	
	/**
	 * A mutable holder that carries the decoded text out of the handler; the text stays null until
	 * deliver sets it.
	 */
	private static class AlbumListResponseText implements Serializable
	{	
        private String responseText = null;
        
        public String getResponseText()
        {
            return responseText;
        } 

        public void setResponseText(String content)
        {
            responseText = content;
        }		
	}	
}
