/*
 * Fetches the bill classification category list and reports failures to a statistics sender.
 * fetchClassfications sends a GET request through the shared NetworkClient with the sender's net
 * statistics attached. ClassficationResponse then hands the stored body to SpecialBillParser,
 * which fills a list of CategoryItem. A network exception sends a NET_ERROR record with the
 * exception code and text and returns null. A reply whose status is not "1" sends a DATA_ERROR
 * record with the raw body but still returns the list.
 */
package com.zaltatro.android.netmusic.bills.classfication.request;


import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.netmusic.bills.classfication.SpecialBillParser;
import com.zaltatro.android.netmusic.bills.classfication.entity.CategoryItem;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkExceptionUtil;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.statistics.sender.GuessFavouriteStatSender;
import com.zaltatro.framework.statistics.sender.StatFailType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class BillClassficationFetcher {
	private Context context;
	/**
	 * Timing of the last request that finished without an exception; it stays null until then and
	 * is exposed through getResponse.
	 */
	private RequestTiming response;
	public BillClassficationFetcher(Context context) {
		this.context = context;
	}
	public ArrayList<CategoryItem> fetchClassfications(){
		ArrayList<CategoryItem> classficationdata = new ArrayList<CategoryItem>();

		ClassficationRequest req = new ClassficationRequest();
		ClassficationResponse resp = new ClassficationResponse();
		GuessFavouriteStatSender sender = new GuessFavouriteStatSender(context);
		try {
			NetworkClient kc = NetworkClient.getInstance();
			kc.setStatistics(sender.getNetStat());
			kc.request(req, resp);
			LogUtil.debug("kbloom", "手机酷狗乐库");
			response = kc.getRequestTiming();
		} catch (Exception e1) {
			sender.setFailType(StatFailType.NET_ERROR);
			JSONObject json = new JSONObject();
			try {
				json.put("ExpCode", NetworkExceptionUtil.getCode(e1));
				json.put("ExpContent", e1.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sender.setContent(json.toString());
			sender.setNetStat(sender.getNetStat().setExtra(null));
			sender.send();
			return null;
		}

		// Parsing runs before the status check and regardless of it, so the returned list is
		// whatever the parser filled, possibly nothing.
		resp.fillClassfications(classficationdata);
		
		if(!resp.isSuccess()){
			sender.setFailType(StatFailType.DATA_ERROR);
			sender.setContent(resp.getText());
			sender.setNetStat(sender.getNetStat().setExtra(null));
			sender.send();
		}
		
		return classficationdata;
	}

	public RequestTiming getResponse() {
		return response;
	}
	
	public class ClassficationResponse implements ResponsePackage<ArrayList<CategoryItem>> {

		private byte[] data;
		private String json;
		@Override
		public void getResponseData(Object entityObject) {
			ArrayList<CategoryItem> entity = (ArrayList<CategoryItem>) entityObject;fillClassfications(entity);
		}

		@Override
		public void setContext(byte[] data) {
			this.data = data;
		}

		@Override
		public void onHeaderException(int netException,String url,int responseCode,Header[] headers) {
		}
		
		@Override
		public void onContentException(int netException,String url,int statusCode,byte[] content) {
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.JSON;
		}
		

		/**
		 * Decodes the body once and caches it in json, which isSuccess also reuses; a null body
		 * yields an empty string.
		 */
		public String getText(){
			String s = "";
			try {
				if(data == null)
					return s;
				if(json == null)
					json = new String(data, "UTF-8");
				s = json;
			} catch (UnsupportedEncodingException e) {
			}
			return s;
		}
		
		/**
		 * True only when the body parses as JSON with status exactly "1". A null body makes the
		 * String constructor throw and, like any JSON error, yields false.
		 */
		public boolean isSuccess(){
			boolean z = false;
			try {
				if(json == null)
					json = new String(data, "UTF-8");
				JSONObject obj = new JSONObject(json);
				if("1".equals(obj.getString("status")))
					z = true;
			} catch (Exception e) {
			}
			return z;
		}
		
		/**
		 * Reads the same stored bytes as getText and isSuccess, so all three give useful results
		 * only after setContext has supplied the body.
		 */
		public void fillClassfications(ArrayList<CategoryItem> respObj) {
			SpecialBillParser.parseResponse(respObj, data, true);
		}
	}
	
	private class ClassficationRequest extends RequestPackage implements ConfigKeyProvider {

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.BILLS_CLASSIFICATION;
		}

		@Override
		public String getRequestModuleName() {
			return "BillsClassfication";
		}

	}
}
