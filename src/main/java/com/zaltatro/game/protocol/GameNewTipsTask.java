/*
 * Requests the index URL, builds a tips string from the reply's package and version, and by
 * default broadcasts an intent saying whether that string is new. execte(boolean) sends with an
 * empty parameter table and lets the handler fill a TipsResponse. A finally block then broadcasts
 * the action with an int code extra. The response object is returned even when the request fails.
 */
package com.zaltatro.game.protocol;

import android.content.Intent;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.game.base.common.AppController;
import com.zaltatro.game.base.common.AppLogger;
import com.zaltatro.game.base.common.RequestException;
import com.zaltatro.game.base.network.RequestPackage;
import com.zaltatro.game.base.network.RequestSender;
import com.zaltatro.game.base.network.ResultFlag;
import com.zaltatro.game.settings.ModuleSettings;
import com.zaltatro.game.core.ApiUrls;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 获取新提示并广播结果
 * 
 */
public class GameNewTipsTask {

	/**
	 * Same as execte(true), so this always attempts the broadcast.
	 */
	public TipsResponse execte() {
		
		return execte(true);
	}
	
	/**
	 * Pass false to fetch without broadcasting anything.
	 */
	public TipsResponse execte(boolean isMoreSource) {

		Hashtable<String, Object> params = new Hashtable<String, Object>();

		TipsRequest requestPackage = new TipsRequest();
		ResponsePackage<TipsResponse> responsePackage = new TipsResponseHandler();
		TipsResponse appsHttpResponse = new TipsResponse();

		requestPackage.setParams(params);

		try {
			RequestSender.send(requestPackage, responsePackage);
			responsePackage.getResponseData(appsHttpResponse);
		} catch (RequestException e) {
			// 请求失败时仍广播结果
		} finally {
			if (isMoreSource) {
				Intent intent = new Intent("com.zaltatro.game.action.new.tips");
				// code 0 means the reply parsed but the tips are empty or equal to the stored
				// value. code 1 means the tips are present and differ from the stored value. code
				// 2 means the handler did not mark the response ok, as after a failed request or a
				// bad reply. Example: stored "a;3" and a reply with package a, version 4 give
				// "a;4", so code is 1.
				int code = 0;

				if (appsHttpResponse.isOk()) {
					String newTips = appsHttpResponse.getTips();

					// The stored tips are only read here for comparison; this method never saves
					// the new value.
					if (newTips != null && !newTips.equals("")
							&& !newTips.equals(ModuleSettings.getPreferences().getNewTips())) {
						code = 1;
					}
				} else {
					code = 2;
				}

				intent.putExtra("code", code);

				// With no context the broadcast is skipped silently.
				if (AppController.getContext() != null) {
					AppController.getContext().sendBroadcast(intent);
				}
			}
		}

		return appsHttpResponse;
	}

	private class TipsRequest extends RequestPackage {

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getUrl() {
			return ApiUrls.getFullIndexUrl();
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

	}

	/**
	 * Any parse failure, such as a missing package or version key, is swallowed. ok is then not
	 * set, and the caller broadcasts code 2.
	 */
	private class TipsResponseHandler implements ResponsePackage<TipsResponse> {

		private byte[] responseData;

		public void setContext(byte[] context) {
			this.responseData = context;
		}

		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}

		public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
		}

		public void onContentException(int netException, String url, int statusCode, byte[] content) {
		}

		@Override
		public void getResponseData(Object newTipsRespenseObject) {
		    TipsResponse newTipsRespense = (TipsResponse) newTipsRespenseObject;
			if (newTipsRespense != null && responseData != null
					&& responseData.length > 0) {
				try {
					String respStr = new String(responseData, "utf-8");
					AppLogger.logTagged("test", "respStr:" + respStr);
					JSONObject respRoot = new JSONObject(respStr);
					String pkg = respRoot.getString("package");
					String version = respRoot.getString("version");
					// Tips take the form package;version.
					newTipsRespense.setTips(pkg + ";" + version);
					newTipsRespense.setOk(true);
				} catch (Exception e) {
				}
			}

		}

		public void onErrorHeaders(int netException, String url,
				int statusCode, Header[] headers) {
		}

		public void onErrorBytes(int netException, String url, int statusCode,
				byte[] context) {
		}

	}

	/**
	 * Static nested, unlike the handler, so it can be created without a task instance.
	 */
	public static class TipsResponse extends ResultFlag {
		private String	tips;


		public String getTips() {
			return tips;
		}

		public void setTips(String newTips) {
			tips = newTips;
		}

	}
}
