/*
 * Fetches the radio channel list with a GET and builds a new Channel for each returned entry,
 * stamping each one with the caller's source string. When downloadNewCache is set, a status-1
 * response body is compared with the cached channel JSON file and rewritten if it differs, and
 * needUpdate records whether that write happened. fetchChannels stores the flag in a field that
 * the response object reads during setContent, so it takes effect on the same call. Callers read
 * getNeedUpdate after fetchChannels returns, and get null instead of an empty list.
 */
package com.zaltatro.framework.netmusic.request;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.ProtocolResult;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 获取电台列表
 */
public class ChannelListFetcher {

	/**
	 * Set to true only when a status-1 body differed from the cache and was written; set to false
	 * when a status-1 body matched. Other outcomes leave the previous value.
	 */
	private boolean needUpdate = false;
	private long lastRequestTime;
	private long lastSuccessTime;
	/**
	 * Overwritten on every fetchChannels call and read by ChannelResponse.setContent to decide
	 * whether to touch the cache file.
	 */
	private boolean downloadNewCache = false;
	private final Context context;
	public ChannelListFetcher(Context context) {
		this.context = context;
	}
	
	/**
	 * Request exceptions are swallowed and parsing still runs on whatever body was received, so a
	 * failed request simply yields null.
	 */
	public ArrayList<Channel> fetchChannels(boolean downloadNewCache,String source){
		this.downloadNewCache = downloadNewCache;
		Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("cmd", String.valueOf(12));
        params.put("ver", NetworkUtils.getVersion(context));
        params.put("pid","android");
        System.out.println("ver == "+NetworkUtils.getVersion(context));
        ChannelRequest req = new ChannelRequest();
        ChannelResponse resp = new ChannelResponse(source);
        ArrayList<Channel> channelEntitys = new ArrayList<Channel>();
        NetworkClient httpClient = NetworkClient.getInstance();
        req.setParams(params);
        httpClient.setRequestStateListener(resp);
        try {
            httpClient.request(req, resp);
        } catch (Exception e) {
        }
        // With no body, nothing is added, the list stays empty and null is returned.
        resp.getResponseData(channelEntitys);
        if (channelEntitys == null || channelEntitys.size() <= 0) {
        	channelEntitys = null;
        }
        return channelEntitys;
	}
	
	class ChannelResponse implements ResponsePackage<ArrayList<Channel>>,RequestStateListener{
		private String body;
		private final String source;
		public ChannelResponse(String source) {
			this.source = source;
		}

		@Override
		public void getResponseData(ArrayList<Channel> channelList) {
			if (!TextUtils.isEmpty(body)){
				try {
					JSONObject jsonObject = new JSONObject(body);
					int iStatus = jsonObject.getInt("status");
					// Any nonzero status is parsed, while setContent caches only status 1. For
					// example, status 2 is returned to the caller but never written to disk.
					if(iStatus != 0){
						JSONArray jsonDatas = jsonObject.getJSONArray("data");
						int jsonsDatasLength = jsonDatas.length();
						
						// Every field except description is required. A missing one throws a
						// JSONException that is caught below; channels added before that entry are
						// kept and returned.
						for (int i = 0; i < jsonsDatasLength; i++) {
							JSONObject json = jsonDatas.getJSONObject(i);
							Channel channelEntity = new Channel();
							channelEntity.setSource(source);
							channelEntity.setFmId(json.getInt("fmid"));
							channelEntity.setFmName(json.getString("fmname"));
							channelEntity.setClassId(json.getInt("classid"));
							channelEntity.setClassName(json.getString("classname"));
							channelEntity.setFmType(json.getInt("fmtype"));
							channelEntity.setImgUrl(json.getString("imgurl"));
							channelEntity.setHeat(json.getInt("heat"));
							channelEntity.setBanner(json.getString("banner"));
							channelEntity.setIsNew(json.getString("isnew"));
							channelEntity.setAddTime(json.getString("addtime"));
							//描述无法解析时设为0
							try {
								channelEntity.setDescription(json.getInt("description"));
							} catch (Exception e) {
								channelEntity.setDescription(0);
							}
							channelList.add(channelEntity);
						}
					}
				} catch (JSONException e) {
					LogUtil.error("电台分类解释错误---"+ e.toString());
				}
			}
		}
		
		public ProtocolResult.ResponseModeValue getResponseMode(){
			return ProtocolResult.ResponseModeValue.BYTES;
		}
		
		@Override
		public void setContent(byte[] body) {
			if (body != null && body.length > 0) {
				try {
					// The body is stored before any cache check, so getResponseData can parse it
					// whether or not it gets cached.
					this.body = new String(body, "UTF-8");
				
					if (downloadNewCache && !TextUtils.isEmpty(this.body)) {
						//判断当前返回的status，如果返回错误，不缓存json
						int status = 0;
						try {
							status = new JSONObject(this.body).getInt("status");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if(status == 0){
							//status为0时不缓存
							return;
						}
						
						// Statuses other than 0 and 1 are neither cached nor allowed to change
						// needUpdate.
						if(status==1){
							//成功的状态
							try {
								FileUtils.ensureFile(
										CommonConstants.RADIO_CHANNEL_JSON,
										0);
								
								// The file is ensured first so it can be read on a first run.
								// needUpdate is cleared before the comparison and becomes true
								// only after a successful write; if the read throws, the flag
								// keeps its earlier value.
								byte[] oldJsonData = FileUtils
										.readFile(CommonConstants.RADIO_CHANNEL_JSON);
								String oldJson = new String(oldJsonData, "UTF-8");
								setNeedUpdate(false);
								if (!this.body.equals(oldJson)) {
									FileUtils.writeFile(
											CommonConstants.RADIO_CHANNEL_JSON,
											body);
									LogUtil.debug("电台频道Json缓存写入磁盘完毕");
									setNeedUpdate(true);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} catch (UnsupportedEncodingException e) {

				} 
			}
		}

		@Override
		public void handleContent(int arg0, String arg1, int arg2, byte[] arg3) {
			
			
		}

		@Override
		public void handleHeaders(int arg0, String arg1, int arg2, Header[] arg3) {
		}

		@Override
		public void onRequestStart() {
			lastRequestTime = System.currentTimeMillis();
			
		}

		@Override
		public void onResponseCode(int statusCode) {
			if (statusCode == HttpStatus.SC_OK
					|| statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
				lastSuccessTime = System.currentTimeMillis();
			}

		}

		@Override
		public void onConnected() {
			
		}

		@Override
		public void onReadStart() {
			
		}

		@Override
		public void onRequestFinish() {
		}
	}
	
	
	/**
	 * GET request with no body. Its query parameters come from setParams in fetchChannels.
	 */
	class ChannelRequest extends RequestPackage{

		@Override
		public RequestTag getRequestTag() {
			return CommonConstants.RADIO_CLASS;
		}

		@Override
		public String getRequestMethod() {
			return "GET";
		}

		@Override
		public String getRequestType() {
			return "RadioGetClass";
		}

		@Override
		public HttpEntity getPostEntity() {
			return null;
		}
		
	}


	/**
	 * Meaningful only after a fetchChannels call with downloadNewCache true.
	 */
	public boolean getNeedUpdate() {
		return needUpdate;
	}


	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}	
}
