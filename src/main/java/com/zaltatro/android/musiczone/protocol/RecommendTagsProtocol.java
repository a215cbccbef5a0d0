/*
 * Fetches recommended tag groups with a signed GET to the User module and returns them as an
 * ordered map from group name to tag list. The request writes its own query string from a fixed
 * pid of 1, the version and the device id; NetworkClient hands the body text to
 * RecommendTagsResponse, and parseTags fills the caller's map. A network failure returns null,
 * while an unusable reply returns an empty or partly filled map.
 */
package com.zaltatro.android.musiczone.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.CodecUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendTagsProtocol {
	
	private final String protocolName = "GetRecommendTagsProtocol";

	public RecommendTagsProtocol() {

	}

	/**
	 * null and an empty map differ: null is a failed request, an empty map a reply that was empty,
	 * had a status other than 1, or failed to parse before the first group.
	 */
	public LinkedHashMap<String, ArrayList<String>> getRecommendTags() {

		RecommendTagsRequest mRequest = new RecommendTagsRequest();
		ResponsePackage mResponse = new RecommendTagsResponse();
		LinkedHashMap<String, ArrayList<String>> tagslist = new LinkedHashMap<String, ArrayList<String>>();
		
		NetworkClient engine = NetworkClient.getInstance();
		try {
			engine.request(mRequest, mResponse);
		} catch (Exception e) {
			return null;
		}
		mResponse.getResponseData(tagslist);
		return tagslist;
	}

	public static class RecommendTagsRequest extends RequestPackage {

		@Override
		public String getGetRequestParams() {
			
			Context context=KGCommonApplication.getContext();
			StringBuilder builder=new StringBuilder();
			
			// The query string starts with ? and each value is appended as it is, with no URL
			// encoding.
			builder.append("?");
			// pid is the literal 1 here and the signed text also starts with 1, so both must
			// change together.
			builder.append("pid").append("=").append("1").append("&");
			builder.append("ver").append("=").append(String.valueOf(NetworkUtils.getVersionCode(context))).append("&");
			builder.append("mid").append("=").append(NetworkUtils.getDeviceId(context)).append("&");
			// request signature over pid, version and device id plus the salt
			builder.append("key").append("=").append(new CodecUtil().sign("1"+String.valueOf(NetworkUtils.getVersionCode(context))+NetworkUtils.getDeviceId(context)+"SIGN_SALT_PLACEHOLDER","UTF-8"));
			
			return builder.toString();
		}

		public String getRequestType() {
			return "GET";
		}

		public String getRequestModuleName() {
			return "User";
		}

		public ConfigKey getConfigKey() {
			return AppConfigKeys.RECOMMEND_TAGS;
		}

		public HttpEntity getPostRequestEntity() {
			return null;
		}

	}

	public static class RecommendTagsResponse implements
			ResponsePackage<LinkedHashMap<String, ArrayList<String>>> {

		private String responseJson;

		public RecommendTagsResponse() {
		}

		public void onHeaderException(int arg0, String arg1, int arg2,
				Header[] arg3) {

		}

		public void onContentException(int arg0, String arg1, int arg2,
				byte[] arg3) {

		}

		public void getResponseData(Object obj) {
			LinkedHashMap<String, ArrayList<String>> tagsmap = (LinkedHashMap<String, ArrayList<String>>) obj;
			parseTags(tagsmap);
		}

		/**
		 * A null or empty body leaves responseJson null, which parseTags treats as nothing to add.
		 */
		public void setContext(byte[] content) {
			if (content != null && content.length > 0) {
				try {
					responseJson = new String(content, "UTF-8");
				} catch (Exception ex) {

				}
			}

		}

		public ResponseType getResponseType() {
			return ResponseType.TEXT;
		}

		public void parseTags(
				LinkedHashMap<String, ArrayList<String>> tagsmap) {

			if ((responseJson == null)
					|| (TextUtils.isEmpty(responseJson))) {
				return;
			}

			try {
				JSONObject jsonObj = new JSONObject(responseJson);
				// Groups are read only when status equals the string 1; any other status leaves
				// the map untouched.
				if (jsonObj.getString("status").equals("1")) {

					JSONArray list = jsonObj.getJSONArray("list");
					// LinkedHashMap keeps groups in server order; a repeated typename replaces the
					// earlier list but keeps its first position.
					for (int i = 0; i < list.length(); i++) {
						
						JSONObject listitem = (JSONObject) list.get(i);						
						String typename = listitem.getString("typename");
						JSONArray tagsStr = listitem.getJSONArray("tags");
						// getJSONArray throws rather than returning null, so a group without tags
						// ends parsing through the catch below, keeping groups already added.
						if(tagsStr != null){
						ArrayList<String> tags = new ArrayList<String>();
							for(int j = 0; j < tagsStr.length(); j++){
								String tag = tagsStr.getString(j);
								// Empty tag strings are dropped, so a group can map to an empty
								// list.
								if(!TextUtils.isEmpty(tag))
									tags.add(tag);
								}
							tagsmap.put(typename, tags);
						}
							
							
						}
				}
			} catch (Exception e) {
				// Errors are only printed; the caller still gets the map as filled so far.
				e.printStackTrace();
			}
		}

	}
}
