/*
 * Fetches the list of recommendation icons with a signed GET request and turns the JSON reply into
 * a RecommendIconListResult. fetchRecommendIcons builds the parameters and a private request and
 * response pair, and hands them to NetworkClient. The response object keeps the decoded body in
 * responseText between the network call and parseResponse, so parsing has to come after request.
 * Callers get null when the call throws, parsing fails or no items come back; any non-null result
 * has at least one icon.
 */
package com.zaltatro.android.mymusic.playlist.recommend;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.musiczone.network.MusicZoneConstants;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.NetworkClient;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取推荐图标列表的接口
 */
public class RecommendIconListApi {
	private Context context;

	public RecommendIconListApi(Context context) {
		this.context = context;
	}

	/**
	 * Any failure or empty outcome ends as null rather than an empty result, so callers only need
	 * a null check before reading the list.
	 */
	public RecommendIconListResult fetchRecommendIcons() {
		RecommendIconListResult recommendIconResp = new RecommendIconListResult();
		CodecUtil utils = new CodecUtil();
		// The key is a digest of pid, version and mid followed by a fixed salt, joined with no
		// separators. The same three values are also sent as plain parameters, so changing the
		// order or any piece here changes the key sent alongside them.
		String key = utils.digest(MusicZoneConstants.PID+NetworkUtils.getVersion(KGCommonApplication.getContext())+NetworkUtils.getMid(KGCommonApplication.getContext())+"YOUR_SIGN_SALT","UTF-8");
		// Hashtable rejects null values, so a null version or mid makes put throw
		// NullPointerException here, outside the try block below.
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("pid",MusicZoneConstants.PID);
		mParams.put("ver",NetworkUtils.getVersion(KGCommonApplication.getContext()));
		mParams.put("mid",NetworkUtils.getMid(KGCommonApplication.getContext()));
		mParams.put("key",key);

		RecommendIconListRequest req = new RecommendIconListRequest();
		RecommendIconListResponse resp = new RecommendIconListResponse();
		req.setParams(mParams);
		
		try {
			NetworkClient kc = NetworkClient.getInstance();
			// parseResponse reads only responseText, which setContext fills, so it finds nothing
			// to parse unless a body was delivered during this call.
			kc.request(req,resp);
			resp.parseResponse(recommendIconResp);
		} catch (Exception e) {
			// Clearing the list makes the empty check below turn the result into null.
			recommendIconResp.setIconList(null);
		}
		//返回结果重新封装
		if (recommendIconResp.getIconList() == null
			|| recommendIconResp.getIconList().size() <= 0) {
			recommendIconResp = null;
		}
		return recommendIconResp;	
	}
	
	/**
	 * Declares a BYTES response, keeps the body as UTF-8 text and parses it on demand. Both error
	 * callbacks do nothing, so a failed call shows up only as an empty responseText.
	 */
	private class RecommendIconListResponse implements ResponsePackage<RecommendIconListResult> {
		private String responseText;
		
		@Override
		public void getResponseData(Object o) {
			parseResponse((RecommendIconListResult)o);
		}

		/**
		 * Null or empty data and a decoding failure all leave responseText as it was.
		 */
		public void setContext(byte[] data) {
			if (data == null || data.length <= 0){
				return;
			}
			
			try {
				responseText = new String(data,"UTF-8");
			} catch (Exception e) {
			}
		}
		
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}

		public void onHeaderException(int type, String url, int errorNo,
				Header[] headers) {

		}

		public void onContentException(int type, String url, int errorNo,
				byte[] data) {

		}
        
		/**
		 * Only status "1" fills the list; empty text, any other status or any JSON error sets
		 * success to false and leaves the list unset. Example:
		 * {"status":"1","list":[{"recomid":3,"icon":"u"}]} gives one item with recomid 3 and
		 * iconUrl "u". An empty list gives success true with zero items, which fetchRecommendIcons
		 * still turns into null.
		 */
		public void parseResponse(RecommendIconListResult respObj) {
			if (this.responseText == null || TextUtils.isEmpty(responseText)) {
				respObj.setSuccess(false);
				return;
			}
			
		    try {
				JSONObject jsonObj = new JSONObject(responseText);
				if (jsonObj.getString("status") == null) {
					return;
				}
				if ("1".equalsIgnoreCase(jsonObj.getString("status"))) {
					JSONArray iconJsonList = jsonObj.getJSONArray("list");

					ArrayList<RecommendIconItem> iconArrayList = new ArrayList<RecommendIconItem>();
					// An item without "recomid" or "icon", or with a recomid that is not an int,
					// throws and drops the whole list through the catch below instead of skipping
					// that one item.
					for (int i = 0; i < iconJsonList.length(); i++) {
						RecommendIconItem recommend = new RecommendIconItem();
						JSONObject item = iconJsonList.getJSONObject(i);
						int recomid = item.getInt("recomid");
						String iconurl = item.getString("icon");
						recommend.setRecomid(recomid);
						recommend.setIconUrl(iconurl);
						iconArrayList.add(recommend);
					}	
					respObj.setSuccess(true);
					respObj.setIconList(iconArrayList);				
				} else if ("0".equalsIgnoreCase(jsonObj.getString("status"))) {
					respObj.setSuccess(false);
				} else {
					respObj.setSuccess(false);
				}
			} catch (Exception e) {
				respObj.setSuccess(false);
			}
		}
	}

	/**
	 * GET request with no POST body whose endpoint comes from the RECOMMEND_ICON_LIST config key.
	 */
	private class RecommendIconListRequest extends RequestPackage {
		public ConfigKey getConfigKey() {
			return AppConfigKeys.RECOMMEND_ICON_LIST;
		}

		public HttpEntity getPostRequestEntity() {
			return null;
		}

		public String getRequestType() {
			return "GET";
		}
		
		public String getRequestModuleName() {
			return "RecommendIcon";
		}
	}
}
