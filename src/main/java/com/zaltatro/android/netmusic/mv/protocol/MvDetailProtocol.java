/*
 * Fetches the details of one MV entry by vid and turns the JSON reply into an MvDetail.
 * requestMvDetail puts vid into the parameters of an MvDetailRequest, a GET tied to the
 * DISCOVERY_MV_DETAIL config key, and passes it with an MvDetailResponse to the shared
 * NetworkClient. The response keeps the body as UTF-8 text in setContext, and requestMvDetail
 * calls parseMvDetail on it once the request returns. Request and parse exceptions are printed and
 * swallowed, so the caller always gets an MvDetail, left at its defaults when nothing was parsed.
 */
package com.zaltatro.android.netmusic.mv.protocol;


import com.zaltatro.common.network.response.ResponseType;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.netmusic.mv.entity.MvDetail;
import com.zaltatro.android.netmusic.mv.entity.MvDetailItem;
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

public class MvDetailProtocol {
	public MvDetail requestMvDetail(int vId) {
		Hashtable<String, Object> params = new Hashtable<String,Object>();
		params.put("vid",vId);
		MvDetailRequest hrq = new MvDetailRequest();
		MvDetailResponse mvListResponse = new MvDetailResponse();
		MvDetail dataResponse = new MvDetail();
		NetworkClient httpClient = NetworkClient.getInstance();
		hrq.setParams(params);
		try {
			httpClient.request(hrq, mvListResponse);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Parsing runs even if the request threw; with no stored text, dataResponse keeps its
		// defaults.
		mvListResponse.parseMvDetail(dataResponse);
		return dataResponse;
	}

	static class MvDetailResponse implements RequestStateListener, ResponsePackage<MvDetail> {
		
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
				// The body is decoded as UTF-8; if the decoding fails, responseText keeps its
				// previous value.
				this.responseText = new String(content, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * status, error and errcode are always read, but data.info is parsed only when status is
		 * 1. A missing data, info or mvlist makes the get calls throw; the exception is caught,
		 * and the fields set so far are kept.
		 */
		public void parseMvDetail(MvDetail ret) {
			if (!TextUtils.isEmpty(this.responseText)) {
				try {
					JSONObject json = new JSONObject(this.responseText);
					ret.setStatus(json.optInt("status"));
					ret.setError(json.optString("error"));
					ret.setErrcode(json.optInt("errcode"));
					if (ret.getStatus() == 1) {
						JSONObject jsonData = json.getJSONObject("data");
						ret.setTimestamp(jsonData.optLong("timestamp"));
						JSONObject jsonInfo = jsonData.getJSONObject("info");
						ret.setCate(jsonInfo.optString("cate"));
						ret.setVid(jsonInfo.optInt("vid"));
						ret.setMobileBanner(jsonInfo.optString("mobile_banner"));
						ret.setMvBanner(jsonInfo.optString("mvbanner"));
						ret.setHotNum(jsonInfo.optInt("hot_num"));
						ret.setTitle(jsonInfo.optString("title"));
						ret.setDes(jsonInfo.optString("des"));
						ret.setPublicTime(jsonInfo.optString("public_time"));
						ArrayList<MvDetailItem> mvList = new ArrayList<MvDetailItem>();
						JSONArray jsonMvList = jsonInfo.getJSONArray("mvlist");
						for (int i = 0; i < jsonMvList.length(); i++) {
							MvDetailItem mv = new MvDetailItem();
							JSONObject jsonMv = jsonMvList.getJSONObject(i);
							mv.setName(jsonMv.optString("name"));
							// pic_best is preferred, and pic is used only when pic_best is empty.
							mv.setPic(jsonMv.optString("pic_best"));
							if (TextUtils.isEmpty(mv.getPic())) {
								mv.setPic(jsonMv.optString("pic"));
							}
							mv.setSinger(jsonMv.optString("singer"));
							mv.setHash(jsonMv.optString("mv_hash"));
							mv.setDescription(jsonMv.optString("description"));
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
			// The passed object is filled in place and must be an MvDetail.
			parseMvDetail((MvDetail)result);
		}
		
	}
	
	static class MvDetailRequest extends RequestPackage {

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
			return "Discovery_MVDetail";
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.DISCOVERY_MV_DETAIL;
		}
		
	}
}
