/*
 * Resolves the playback URL and file details for one MV. loadUrl keeps the MV's hash in a field,
 * sends MvUrlRequest, whose GET query is built from that hash and the player's quality setting,
 * and lets MvUrlResponseHandler fill the MV inside an MvUrlResult. mvHash and quality are loader
 * fields written while the request is built and read while the reply is parsed, so the request
 * must be built before parsing. loadUrl returns null unless the reply marked success.
 */
package com.zaltatro.android.mv.request;


import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.sender.RequestSender;
import com.zaltatro.common.network.protocol.SendableRequest;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.player.core.quality.PlayerQuality;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class MvUrlLoader {
	private String mvHash = null;
	// 1 when the player prefers high quality, otherwise 2
	private int quality = 2;
	
	public MvUrlResult loadUrl(
			Context context,MV mv){
		// Must be set before the request is sent, since the query builder reads it.
		mvHash = mv.getHash();
		NetworkClient kc = NetworkClient.getInstance();
		MvUrlRequest r = new MvUrlRequest();
		MvUrlResult resp = new MvUrlResult(mv);
		// The handler is an inner class and writes the MV through result.mv, so the MV passed in
		// is changed in place.
		ResponsePackage h = new MvUrlResponseHandler();
		try {
			kc.request(r, h);
		} catch (Exception e) {
		}
		// Runs even after a swallowed failure; with no text, applyResult returns early, success
		// stays false and null is returned.
		h.getResponseData(resp);
		if (!resp.success) {
			resp = null;
		}
		return resp;
	}

	public class MvUrlRequest extends RequestPackage implements SendableRequest{

		@Override
		public String getGetRequestParams(){
			StringBuffer sb = new StringBuffer();
			sb.append("?");
			sb.append("cmd=100");
			sb.append("&pid=2");
			sb.append("");
			sb.append("&hash="+mvHash);
			// Quality is read from the player each time the query is built, and the handler reads
			// the same field afterwards.
			quality = PlayerQuality.isHighQuality()?1:2;
			// Quality 1 is sent as "3" and quality 2 as "2".
			sb.append("&quality="+(quality==1?"3":"2"));
			// The key is CodecUtil's signature of the hash; appending "" turns a null hash into
			// the text "null".
			sb.append("&key="+new CodecUtil().sign(mvHash+"","UTF-8"));
			return sb.toString();
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getUrl(){
			// The endpoint comes from the MV_URL config value; the module name below is empty.
			return ConfigManager.getInstance().getString(AppConfigKeys.MV_URL);
		}
		
		@Override
		public String getRequestModuleName() {
			return "";
		}

		@Override
		public String getRequestType() {
			return "GET";
		}
		
		@Override
		public Header[] getHttpHeaders() {
			return null;
		}

		@Override
		public void sendRequest() throws Exception {
			RequestSender executor = new RequestSender();
			executor.send(this);
		}

		@Override
		public boolean shouldEncrypt(){
			return false;
		}
	}

	public class MvUrlResult {
		public boolean success = false;
		public MV mv;

		public MvUrlResult(MV mv) {
			this.mv = mv;
		}
	}

	private class MvUrlResponseHandler implements ResponsePackage<MvUrlResult> {
		private MvUrlResult result;
		private String responseText;

		@Override
		public void setContext(byte[] content) {
			// Null or empty content leaves responseText unchanged, null on a new handler.
			if (content != null && content.length > 0) {
				try {
					responseText = new String(content, "UTF-8");
				} catch (Exception e) {

				}
			}
		}

		@Override
		public void getResponseData(Object argv) {
			MvUrlResult resp = (MvUrlResult) argv;
			applyResult(resp);
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.TEXT;
		}

		public void applyResult(MvUrlResult resp) {
			// An early return here leaves success false.
			if (resp == null || TextUtils.isEmpty(responseText))
				return;
			result = resp;
			
			if(true)LogUtil.d("", "request result"+" : "+responseText);
			JSONObject obj = null;
			JSONObject mvObj = null;
			try {
				obj = new JSONObject(responseText);
				int status = obj.getInt("status");
				result.success = status == 1;
				if (!result.success) {
					return;
				}
				mvObj = obj.getJSONObject("");
			} catch ( Exception e) {
				LogUtil.d("",e.toString());
			}
			// Any exception above leaves mvObj null, which marks the result failed.
			if(mvObj == null){
				result.success = false;
				return;
			}
			
			// Entries are tried in order: the first only when quality is 1, tagging quality 1;
			// then the second, tagging 2; then the third, tagging 3 if a URL exists.
			if(quality == 1
					&& parseEntry(mvObj,"")
					&& result.mv.getUrl() != null){
				result.mv.setQuality(1);
				return;
			}
			if(mvObj.has(""))
				if(parseEntry(mvObj,"")
					&& result.mv.getUrl() != null){
					result.mv.setQuality(2);
					return;
				}
			if(mvObj.has(""))
				parseEntry(mvObj,"");
			// If no entry produced a URL, the result is marked failed.
			if(result.mv.getUrl() == null){
				result.success = false;
				return;
			}
			result.mv.setQuality(3);
		}

		/**
		 * Copies download URL, file hash, size and bitrate into the MV and returns true only when
		 * all four reads succeed; values set before a failing read stay set.
		 */
		private boolean parseEntry(JSONObject mvObj, String key) {
			try {
				JSONObject entryObj = mvObj.getJSONObject(key);
				if (entryObj != null) {
					result.mv.setDownloadUrl(entryObj.getString("downurl"));
					result.mv.setFileHash(entryObj.getString("hash"));
					result.mv.setFileSize(entryObj.getLong("filesize"));
					// Shifting by 10 divides by 1024 and drops the remainder; for example 131072
					// becomes 128.
					int bitrate = entryObj.getInt("bitrate") >> 10;
					result.mv.setBitrate(bitrate);
					return true;
				}
			} catch (Exception e) {
				LogUtil.d("",e.toString());
			}
			return false;
		}

		@Override
		public void onHeaderException(int netException, String url,
				int statusCode, Header[] headers) {
			
		}

		@Override
		public void onContentException(int netException, String url,
				int statusCode, byte[] content) {
			
		}
	}
	
	
}
