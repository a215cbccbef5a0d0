/*
 * Searches songs over plain HTTP and turns the JSON reply into SearchSongEntity objects. Unlike
 * its protobuf neighbours, it owns an HttpHelper and builds a GET query string itself. It checks
 * the network first and only then issues the request. The JsonResponseHandler parses the body and
 * always reports onSuccess with whatever list it managed to build, while transport errors go to
 * onError.
 */
package com.zaltatro.fanxing.pro.imp.song;

import android.content.Context;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.base.http.HttpHelper;
import com.zaltatro.fanxing.base.http.JsonResponseHandler;
import com.zaltatro.fanxing.liveroom.entity.SearchSongEntity;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.fanxing.util.AndroidUtil;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.common.utils.UrlEncoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 协议实现_ 搜索歌曲
 * 
 *
 */
public class SearchSongProtocol  {
	/**
	 * This is created once in the constructor and reused for every search made through this
	 * instance.
	 */
	private HttpHelper client = null;
	/**
	 * This is kept only for the network availability check in searchSongs.
	 */
	private Context context ;
	
	public SearchSongProtocol(Context context) {
		this.context = context;
		client = new HttpHelper();
	}
	/**
	 * 该接口用来搜索歌曲
	 * @param keyword					搜索关键词
	 * @param pageIndex					页码
	 * @param pageSize					每页返回数量
	 * @param callback					回调接口
	 */
	public void searchSongs(String keyword, int pageIndex, int pageSize, final SearchSongProtocol.SearchCallback callback){
		// With no network the callback gets the literal message "no network" and no request is
		// sent.
		if(!AndroidUtil.isNetworkAvailable(this.context)){
			if(callback != null){
				callback.onError("no network");
			}
			return ;
		}
		
		// The query has the form base?keyword=…&page=…&pagesize=…&showtype=2&plat=0. Only the
		// keyword is URL-encoded; the numbers are appended as written.
		StringBuffer sbf = new StringBuffer();
		sbf.append(ConfigManager.getInstance().get(ShowUrls.ktvSearch))
			.append("?")
			.append("keyword=").append(UrlEncoder.encode(keyword))
			.append("&")
			.append("page=").append(pageIndex)
			.append("&")
			.append("pagesize=").append(pageSize)
			.append("&")
			.append("showtype=").append(2)
			.append("&")	
			.append("plat=").append(0);

		// The full URL, including the encoded keyword, is written to the log.
		FxLog.info("SearchSongProtocol: " + sbf.toString());
		client.get(sbf.toString(), new JsonResponseHandler() {
			
			@Override
			public void onData(String content) {
				
				// The list is created before parsing, so any failure below still yields a
				// non-null, possibly empty list.
				List<SearchSongEntity> list = new ArrayList<SearchSongEntity>();
				try{
					JSONObject jsCont = new JSONObject(content);
					int status = jsCont.optInt("status");
					// Any status other than 1 skips parsing and leaves the list empty, which is
					// still delivered through onSuccess.
					if(status == 1){
						JSONObject data = jsCont.getJSONObject("data");
						// A null or missing info field also leaves the list empty without raising
						// an error.
						if(!data.isNull("info")){
							JSONArray jsonArray = data.getJSONArray("info");
							int length = jsonArray.length();
							for(int i=0; i<length; i++){
								JSONObject object = jsonArray.getJSONObject(i);
								SearchSongEntity entity = new SearchSongEntity();
								// The fields filename, filesize, hash, bitrate, extname and
								// duration are required. If any of them is missing, the exception
								// ends the whole loop, and only the entries parsed so far are
								// kept.
								entity.fileName = StringUtils.formatFileName(object.getString("filename"));
								entity.fileSize = object.getLong("filesize");
								entity.hash = object.getString("hash");
								entity.bitrate = object.getInt("bitrate");
								entity.extName = object.getString("extname");
								entity.duration = object.getLong("duration");
								
								// m4ahash is optional; when it is absent or null the entity keeps
								// its default value.
								if(!object.isNull("m4ahash")) {
									entity.m4aHash=object.getString("m4ahash");
								}
								// The field must be present, or the loop stops here. A value of 0
								// or below falls through to the estimate.
								int m4afilesize = object.getInt("m4afilesize");
								if (m4afilesize > 0) {
									entity.m4aFileSize=m4afilesize;
								}else{
									//如果没有则算出一个
									if(entity.duration>0){
										// The size is estimated from the duration. For example, a
										// duration of 200 gives 200*1024*4 = 819200. When the
										// duration is 0 or below, the size stays at the entity
										// default.
										entity.m4aFileSize=(entity.duration*1024*4);
									}
								}
								entity.mvHash = object.getString("mvhash");
								entity.hash320 = object.getString("320hash");
								entity.fileSize320 = object.getInt("320filesize");
								// sqhash and isnew are each wrapped in their own try, so a missing
								// field leaves the default and does not abort the loop.
								try{
									entity.sqHash = object.getString("sqhash");
								}catch(Exception e){}
								try{
									entity.isNew = object.getInt("isnew");
								}catch(Exception e){}
								list.add(entity);
							}
						}
					}
				}catch(Exception e){
					// Parse errors are only printed; they are never turned into an onError call.
					e.printStackTrace();
				}
				// Success is reported even when parsing failed, so callers must treat an empty
				// list as a possible error too.
				if(callback != null){
					callback.onSuccess(list);
				}
			}
			
			@Override
			public void onError(String msg) {
				if(callback != null){
					callback.onError(msg);
				}
			}
			
		});
	}
	
	/**
	 * Results arrive through onSuccess, and failures carry only a text message.
	 */
	public interface SearchCallback{
		public void onSuccess(List<SearchSongEntity> list);
		public void onError(String msg);
	}
}
