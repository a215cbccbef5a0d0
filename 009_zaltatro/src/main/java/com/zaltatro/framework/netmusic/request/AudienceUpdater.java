/*
 * Sends the fmid and fmtype of every channel in the list in one POST, then writes each returned
 * online_user count back into the matching channel objects of that same list. The inner request
 * reads the outer channels field when it builds its body, and the inner response updates those
 * objects in place, so the caller's list is both the input and the output. If the request call
 * throws, the caller's list ends up empty.
 */
package com.zaltatro.framework.netmusic.request;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.ProtocolResult;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.constant.CommonConstants;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新电台听友数量
 */
public class AudienceUpdater {

	/**
	 * Shared by both inner classes and mutated in place: audience values are set on its elements,
	 * and it is cleared on failure.
	 */
	private ArrayList<Channel> channels;
	private Context context;
	
	public AudienceUpdater(Context context,ArrayList<Channel> channels) {
		this.channels = channels;
		this.context = context;
	}
	
	/**
	 * Parsing runs right after the request in the same call. Only channels whose fmid appears in
	 * the response get a new audience value; the rest keep what they had.
	 */
	public void updateAudience() {
		AudienceRequest req = new AudienceRequest();
		AudienceResponse resp = new AudienceResponse();
		NetworkClient httpClient = NetworkClient.getInstance();
		try {
			httpClient.request(req,resp);
			resp.getResponseData(channels);
		} catch (Exception e) {
			channels.clear();//请求失败时清除所有频道
			e.printStackTrace();
		}
	}
	
	
	private class AudienceRequest extends RequestPackage {

		@Override
		public RequestTag getRequestTag() {
			return CommonConstants.RADIO_AUDIENCE;
		}

		@Override
		public String getRequestMethod() {
			return "POST";
		}

		@Override
		public String getRequestType() {
			return null;
		}

		@Override
		public HttpEntity getPostEntity() {
			// Stays null when channels is null, so no form body is produced in that case.
			HttpEntity entity = null;
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			if (channels != null) {
				// 遍历list
				JSONArray json = new JSONArray();
				try {
					// Two channels with fmid 5/fmtype 1 and fmid 7/fmtype 2 give
					// fminfo=[{"fmid":5,"fmtype":1},{"fmid":7,"fmtype":2}], form-encoded as UTF-8.
					for (int i = 0; i < channels.size(); i++) {
						JSONObject jsobj = new JSONObject();
						jsobj.put("fmid", channels.get(i).getFmId());
						jsobj.put("fmtype", channels.get(i).getFmType());
						json.put(jsobj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				BasicNameValuePair param = new BasicNameValuePair("fminfo",
						json.toString());
				params.add(param);
				try {
					entity = new UrlEncodedFormEntity(params, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
			}
			return entity;
		}


	}

	private class AudienceResponse implements ResponsePackage<ArrayList<Channel>> {

		/**
		 * Remains null until setContent receives non-empty bytes; getResponseData then does
		 * nothing.
		 */
		private String body;

		public void setContent(byte[] body) {
			if (body != null && body.length > 0) {
				try {
					this.body = new String(body, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void getResponseData(ArrayList<Channel> channelList) {
			if (!TextUtils.isEmpty(body)) {
				try {
					JSONObject jsonObject = new JSONObject(body);
					int iStatus = jsonObject.getInt("status");
					if (iStatus == 1) {// 解析
						JSONArray jsonInfo = jsonObject.getJSONObject("data").getJSONArray("info");

						// Matching is by fmid only, and the break means only the first channel
						// with that fmid is updated; online_user 120 becomes the audience string
						// "120". A JSONException part-way through keeps the updates already made.
						for (int i = 0; i < jsonInfo.length(); i++) {
							int fmId = jsonInfo.getJSONObject(i).getInt("fmid");
							jsonInfo.getJSONObject(i).getString("fmtype");
							int online_user = jsonInfo.getJSONObject(i).getInt(
									"online_user");
							for (int j = 0; j < channelList.size(); j++) {
								Channel channelEntity = channelList.get(j);
								if (channelEntity.getFmId() == fmId) {
									channelEntity.setAudience(online_user + "");
									break;
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public ProtocolResult.ResponseModeValue getResponseMode() {
			return ProtocolResult.ResponseModeValue.BYTES;
		}

		public void handleContent(int arg0, String arg1, int arg2, byte[] arg3) {
		}

		public void handleHeaders(int arg0, String arg1, int arg2, Header[] arg3) {

		}

	}
	

}
