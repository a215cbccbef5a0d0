/*
 * Loads one page of special lists for a category and parses it into a CategoryBillsResult that
 * holds a total count and a list of BillInfo. fetchCategoryBills puts categoryid, page and
 * pagesize into the request parameters. It runs the GET through the shared NetworkClient with the
 * statistics sender's net stat attached, then has CategoryResponse parse the body it received
 * through setContext. On a network exception it sends a NET_ERROR record and returns null. On a
 * status other than "1" it sends a DATA_ERROR record with the raw body and still returns the
 * result, whose total and bills then stay unset.
 */
package com.zaltatro.android.netmusic.bills.classfication.request;


import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.netmusic.bills.classfication.entity.BillInfo;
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
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryBillsFetcher {
	private Context context;
	/**
	 * RequestTiming from the last request that did not throw; null before the first such request.
	 */
	private RequestTiming response;
	public CategoryBillsFetcher(Context context) {
		this.context = context;
	}
	/**
	 * Returns null only on a network exception. A parse or status failure still returns the result
	 * object, so callers must check its bill list and not only the return value. page and pagesize
	 * are sent as given without checks.
	 */
	public CategoryBillsResult fetchCategoryBills(String cateID,int page,int pagesize){
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		CategoryRequest req = new CategoryRequest();
		CategoryResponse resp = new CategoryResponse();
		CategoryBillsResult songResp = new CategoryBillsResult();

		params.put("categoryid", cateID);
		params.put("page", page);
		params.put("pagesize", pagesize);
		
		req.setParams(params);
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
		resp.parse(songResp);
		
		if(!resp.isSuccess()){
			sender.setFailType(StatFailType.DATA_ERROR);
			sender.setContent(resp.getText());
			sender.setNetStat(sender.getNetStat().setExtra(null));
			sender.send();
		}
		
		return songResp;
	}
	
	public RequestTiming getResponse() {
		return response;
	}
	public class CategoryResponse implements ResponsePackage<CategoryBillsResult> {

		private byte[] data;
		/**
		 * UTF-8 text of data, decoded lazily and shared by getText and isSuccess.
		 */
		private String json;
		@Override
		public void getResponseData(Object entityObject) {
			CategoryBillsResult entity = (CategoryBillsResult) entityObject;parse(entity);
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
		 * A missing body yields an empty string.
		 */
		public String getText(){
			String s = "";
			try {
				if(json == null && data != null)
					json = new String(data, "UTF-8");
				s = json == null ? "" : json;
			} catch (UnsupportedEncodingException e) {
			}
			return s;
		}
		
		/**
		 * Re-reads status independently of parseBills; a null body throws inside the try and gives
		 * false.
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
		
		public void parse(CategoryBillsResult respObj) {
			parseBills(respObj,data);
		}
		
		/**
		 * Sets total and the bill list together, and only when status is "1" and every entry has
		 * parsed. Any exception leaves respObj untouched and returns false.
		 */
		private boolean parseBills(CategoryBillsResult respObj,final byte[] data){
			
			if (data == null || data.length == 0)
				return false;
			
			String respStr = null;
			try {
				respStr = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				return false;
			}

			if (respObj == null || TextUtils.isEmpty(respStr)) {
				return false;
			}
			
			JSONObject jsonObj;
			boolean isSuccess=false;
			ArrayList<BillInfo> billArray=new ArrayList<BillInfo>();
			try {
				jsonObj = new JSONObject(respStr);
				if (jsonObj.getString("status")!=null && "1".equalsIgnoreCase(jsonObj.getString("status"))) {

					JSONObject jsonObjData = jsonObj.getJSONObject("data");
					
					// total is read before the entries, so a response without it fails even when
					// info is present.
					int total=jsonObjData.getInt("total");
					
					JSONArray tagArray = jsonObjData.getJSONArray("info");
					if (tagArray != null) {
						
						int tagArrayLength = tagArray.length();

						for (int i = 0; i < tagArrayLength; i++) {
							BillInfo specialBills = new BillInfo();
							JSONObject tagObject = tagArray.getJSONObject(i);
							// Every key is required: a missing one in any entry throws and drops
							// the whole page.
							int specialid= tagObject.getInt("specialid");
							int suid= tagObject.getInt("suid");
							int slid= tagObject.getInt("slid");
							String specialname =  tagObject.getString("specialname");
							String singername = tagObject.getString("singername");
							String intro= tagObject.getString("intro");
							String publishtime= tagObject.getString("publishtime");
							String squreImgUrl= tagObject.getString("imgurl");
							specialBills.setSpecialId(specialid);
							specialBills.setSuid(suid);
							specialBills.setSlid(slid);
							specialBills.setSpecialName(specialname);
							specialBills.setSingerName(singername);
							specialBills.setIntro(intro);
							specialBills.setPublishTime(publishtime);
							// The single imgurl value fills both the square image URL and the
							// plain image URL.
							specialBills.setSquareImgUrl(squreImgUrl);
							specialBills.setImgUrl(squreImgUrl);
							billArray.add(specialBills);
						}

						isSuccess=true;
						respObj.setTotal(total);
						respObj.setBills(billArray);
					}
				}
			} catch (Exception e) {
				isSuccess=false;
			}
			return isSuccess;
		}

	}
	/**
	 * Its parameters come from setParams in fetchCategoryBills; this class only fixes the method,
	 * config key and module name.
	 */
	public class CategoryRequest extends RequestPackage implements ConfigKeyProvider {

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
			return AppConfigKeys.CLASSIFICATION_SPECIAL_LIST;
		}

		@Override
		public String getRequestModuleName() {
			return "ClassficationSpecialList";
		}

	}
}
