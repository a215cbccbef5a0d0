/*
 * Submits a delivery address for an item as a single batch command and reports whether the server
 * accepted it. submitAddress never throws: send failures are printed and the handler is still
 * asked for data, so the returned response may hold only defaults. The handler reads only the
 * first reply entry and copies its code and messages onto the response.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitAddressRequest extends BaseRequest {
	
	
	public SubmitAddressRequest(){
		
	}
	
	
	public static class SubmitAddressResponse extends ResultInfo {

		private boolean submitOk;

		public boolean isSubmitOk() {
			return submitOk;
		}

		public void setSubmitOk(boolean submitOk) {
			this.submitOk = submitOk;
		}
	}
	
	public SubmitAddressResponse submitAddress(int itemId,String name,String phone,String province,String address) {
		ArrayList<Hashtable<String, Object>> cmdList = new ArrayList<Hashtable<String, Object>>();

		Hashtable<String, Object> cmd = new Hashtable<String, Object>();
		cmd.put("i", 47);
		cmd.put("itemid", itemId);
		cmd.put("name", name);
		cmd.put("tel", phone);
		cmd.put("addressprev", province);
		cmd.put("addressinfo", address);

		// No command list is kept here; the handler reads entry 0 directly and checks its i field
		// itself.
		cmdList.add(cmd);

		SubmitAddressHttpRequest requestPackage = new SubmitAddressHttpRequest();
		ResponsePackage responsePackage = new SubmitAddressResponseHandler();
		SubmitAddressResponse responseObj = new SubmitAddressResponse();
		requestPackage.setCmdList(cmdList);
		try {
			sendRequest(requestPackage, responsePackage);
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when sendRequest threw, so what the response holds then depends on what the
		// handler has.
		responsePackage.getResponseData(responseObj);
		return responseObj;
		
	}
	

	
	
	private class SubmitAddressHttpRequest extends BatchRequest {

		@Override
		public String getUrl() {
			return ApiUrls.getApiUrl();
		}

	}
	
	
	private class SubmitAddressResponseHandler extends
	BaseResponseHandler<SubmitAddressResponse> {

		@Override
		protected void parseResponse(SubmitAddressResponse responseObj,
				String jsonStr) {
			LogUtil.log("respone str = " + jsonStr);
			
			try {
				JSONArray respArray = new JSONArray(jsonStr);
				// An empty reply array leaves every field of the response at its default.
				if (respArray.length() > 0) {
					JSONObject jsonObj = respArray.getJSONObject(0);
					JSONObject jsonRes = jsonObj.getJSONObject("res");
					int command = jsonObj.getInt("i");
					// The code is stored before detail, message and message_en are read. If any of
					// those keys is missing, getString throws, the exception is printed and
					// neither flag is set, even though the code is already stored.
					responseObj.setCode(jsonRes.getInt("code"));
					responseObj.setDetail(jsonRes.getString("detail"));
					responseObj.setMessage(jsonRes.getString("message"));
					responseObj.setMessageEn(jsonRes.getString("message_en"));
					// Both flags become true only when the first entry answers this command with
					// code 1.
					if (command == 47) {
						if (responseObj.getCode() == 1) {
							responseObj.setSubmitOk(true);
							responseObj.setOk(true);
						} 
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			

		}
	}

}
