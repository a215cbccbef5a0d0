package com.zaltatro.android.mymusic.playlist.recommend;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.KGApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.musiczone.network.MusicZoneConstants;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.DigestUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.KGHttpClient;
import com.zaltatro.common.network.HttpConstants;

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
	 * Returns null, never an empty result, when the request fails, the body cannot be parsed or
	 * the server sends no icons, so callers only need a null check.
	 */
	public RecommendIconListResult fetchRecommendIcons() {
		RecommendIconListResult recommendIconResp = new RecommendIconListResult();
		DigestUtil utils = new DigestUtil();
		// The signing key digests pid, version and mid in exactly this order, followed by the
		// salt; it must match the server's order, so the params below cannot be reordered in this
		// string.
		String key = utils.digest(MusicZoneConstants.PID+NetworkUtils.getVersion(KGApplication.getContext())+NetworkUtils.getMid(KGApplication.getContext())+"YOUR_SIGN_SALT","UTF-8");
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("pid",MusicZoneConstants.PID);
		mParams.put("ver",NetworkUtils.getVersion(KGApplication.getContext()));
		mParams.put("mid",NetworkUtils.getMid(KGApplication.getContext()));
		mParams.put("key",key);

		RecommendIconListRequest req = new RecommendIconListRequest();
		RecommendIconListResponse resp = new RecommendIconListResponse();
		req.setParams(mParams);
		
		try {
			KGHttpClient kc = KGHttpClient.getInstance();
			kc.request(req,resp);
			// Parsing is run here explicitly after the request returns, so the result is filled
			// even if the client never calls getResponseData.
			resp.parseResponse(recommendIconResp);
		} catch (Exception e) {
			// Any exception, including a network failure, is treated the same as an empty list and
			// ends in a null return below.
			recommendIconResp.setIconList(null);
		}
		//返回结果重新封装
		if (recommendIconResp.getIconList() == null
			|| recommendIconResp.getIconList().size() <= 0) {
			recommendIconResp = null;
		}
		return recommendIconResp;	
	}
	
	private class RecommendIconListResponse implements RequestCallback<RecommendIconListResult> {
		private String responseText;
		
		@Override
		public void getResponseData(Object o) {
			parseResponse((RecommendIconListResult)o);
		}

		public void setContext(byte[] data) {
			if (data == null || data.length <= 0){
				return;
			}
			
			try {
				responseText = new String(data,"UTF-8");
			} catch (Exception e) {
			}
		}
		
		public HttpConstants.ResponseType getResponseType() {
			return HttpConstants.ResponseType.CONTENT;
		}

		public void onHeaderException(int type, String url, int errorNo,
				Header[] headers) {

		}

		public void onContentException(int type, String url, int errorNo,
				byte[] data) {

		}
        
		/**
		 * Leaves iconList untouched on every failure path, so the caller's null-or-empty check is
		 * what decides the outcome, not the success flag.
		 */
		public void parseResponse(RecommendIconListResult respObj) {
			if (this.responseText == null || TextUtils.isEmpty(responseText)) {
				respObj.setSuccess(false);
				return;
			}
			
		    try {
				JSONObject jsonObj = new JSONObject(responseText);
				// getString throws when "status" is missing rather than returning null, so a
				// missing status lands in the catch block.
				if (jsonObj.getString("status") == null) {
					return;
				}
				if ("1".equalsIgnoreCase(jsonObj.getString("status"))) {
					JSONArray iconJsonList = jsonObj.getJSONArray("list");

					ArrayList<RecommendIconItem> iconArrayList = new ArrayList<RecommendIconItem>();
					// One malformed item, such as a missing "recomid" or "icon", throws and
					// discards the whole list, not just that entry.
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

	private class RecommendIconListRequest extends RequestPackage {
		public ConfigKey getUrlConfigKey() {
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
