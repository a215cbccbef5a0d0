/*
 * Requests a page of MV entries by type and sort order and turns the JSON reply into an
 * MvListResult. requestMvList builds the parameters for an MvListRequest, a GET tied to the
 * DISCOVERY_MV_LIST config key, and sends it with an MvListResponse through the shared
 * NetworkClient. The response stores the body as UTF-8 text, and parseMvList fills the result once
 * the request returns. Exceptions are printed and swallowed, so a result object is always
 * returned.
 */
package com.zaltatro.android.netmusic.mv.protocol;


import com.zaltatro.common.network.response.ResponseType;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.netmusic.mv.entity.MVInfo;
import com.zaltatro.android.netmusic.mv.entity.MvListResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class MvListProtocol {
	public MvListResult requestMvList(int type, int sort, int page, int pagesize) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("type",type);
		params.put("sorttype",sort);
		// type and sorttype are always sent, while page and pagesize are sent only when positive;
		// for example, page 0 and pagesize 20 send only pagesize.
		if (page > 0) {
			params.put("page", page);
		}
		if(pagesize > 0) {
			params.put("pagesize", pagesize);
		}
		MvListRequest hrq = new MvListRequest();
		hrq.setParams(params);
		MvListResponse mvListResponse = new MvListResponse();
		MvListResult dataResponse = new MvListResult();
		NetworkClient httpClient = NetworkClient.getInstance();
		try {
			httpClient.request(hrq, mvListResponse);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Parsing runs even when the request threw, leaving the defaults if no text was stored.
		mvListResponse.parseMvList(dataResponse);
		// The sort type is set after parsing, so the result carries it even when nothing was
		// parsed.
		dataResponse.setSortType(sort);
		return dataResponse;
	}
	
	static class MvListRequest extends RequestPackage {

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public String getRequestModuleName() {
			return "Discovery_MVList";
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.DISCOVERY_MV_LIST;
		}

	}

	static class MvListResponse implements RequestStateListener, ResponsePackage<MvListResult> {
		
		/**
		 * The body text from setContext; it stays null until a response arrives.
		 */
		private String responseText;

		@Override
		public void onHeaderException(int netException, String url,
				int statusCode, Header[] headers) {
			
		}

		@Override
		public void onContentException(int netException, String url,
				int statusCode, byte[] content) {
			
		}

		@Override
		public void onRequest() {
			
		}

		@Override
		public void onResponse(int statusCode) {
			
		}

		@Override
		public void onReadStart() {
			
		}

		@Override
		public void onReadEnd() {
			
		}

		@Override
		public void onStop() {
			
		}

		@Override
		public void setContext(byte[] content) {
			try {
				this.responseText = new String(content, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * status, error and errcode are always read, but total, timestamp and the info array are
		 * parsed only when status is 1. A missing data or info makes the get calls throw; the
		 * exception is caught, and the fields already set are kept, with no list assigned.
		 */
		public void parseMvList(MvListResult ret) {
			if (!TextUtils.isEmpty(this.responseText)) {
				try {
					JSONObject json = new JSONObject(this.responseText);
					ret.setStatus(json.optInt("status"));
					ret.setError(json.optString("error"));
					ret.setErrcode(json.optInt("errcode"));
					if (ret.getStatus() == 1) {
						JSONObject jsonData = json.getJSONObject("data");
						ret.setTotal(jsonData.optInt("total"));
						ret.setTimestamp(jsonData.optLong("timestamp"));
						JSONArray jsonInfo = jsonData.getJSONArray("info");
						int jsonLength = jsonInfo.length();
						ArrayList<MVInfo> mvList = new ArrayList<MVInfo>();
						for (int i = 0; i < jsonLength; i++) {
							MVInfo mv = new MVInfo();
							JSONObject item = jsonInfo.getJSONObject(i);
							mv.setDes(item.optString("des"));
							mv.setPublicTime(item.optString("public_time"));
							mv.setTitle(item.optString("title"));
							mv.setMvCount(item.optInt("mvcount"));
							mv.setVid(item.optInt("vid"));
							mv.setMobileBanner(item.optString("mobile_banner"));
							mv.setMvBanner(item.optString("mvbanner"));
							mv.setHotNum(item.optInt("hot_num"));
							mvList.add(mv);
						}
						ret.setMvList(mvList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.TEXT;
		}

		@Override
		public void getResponseData(Object result) {
			// The passed object is filled in place and must be an MvListResult.
			parseMvList((MvListResult)result);
		}
		
	}

}
