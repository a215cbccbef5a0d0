/*
 * Asks the game API whether the pay module should be shown, sending one command and reducing the
 * reply to a boolean. fetchPayModuleFlag records the command id in requestCmds and sends the
 * command through sendRequest with a PayModuleParser. It then has that parser fill a
 * PayModuleResult.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName PayModule.java
 */
public class PayModule extends BaseRequest {
	
	private ArrayList<Integer> requestCmds = new ArrayList<Integer>();
	
	public PayModuleResult fetchPayModuleFlag()
    {
        ArrayList<Hashtable<String, Object>> cmdList = new ArrayList<Hashtable<String, Object>>();
        
        Hashtable<String, Object> t = new Hashtable<String, Object>();
        t.put("i", 53);
        cmdList.add(t);
        requestCmds.add(53);
        
        PayModuleRequest request = new PayModuleRequest();
        ResponsePackage responsePackage = new PayModuleParser();
        PayModuleResult result = new PayModuleResult();
        
        request.setCmdList(cmdList);
        // Send failures are printed and swallowed, and the result is still filled and returned.
        try {
			this.sendRequest(request, responsePackage);
		} catch (Exception e) {
			e.printStackTrace();
		}
        responsePackage.getResponseData(result);
        
        return result;
    }
    
	private class PayModuleRequest extends BatchRequest{
		@Override
		public String getUrl() {
			return ApiUrls.getGameApiUrl();
		}
	}
	
	/**
	 * Only an entry with "res.code" 1, a non-null "data" and "i" 53 changes the result. Every
	 * other entry is skipped without marking the call failed.
	 */
	private class PayModuleParser extends BaseResponseHandler<PayModuleResult>{
		@Override
		protected void parseResponse(PayModuleResult responseObj, String responseStr) 
		{
			try {
				JSONArray respArray = new JSONArray(responseStr);
				int count = respArray.length();
				for(int i = 0; i < count; i++)
				{
					if(i >= requestCmds.size()) break;
					
					JSONObject respObj = respArray.getJSONObject(i);
					JSONObject response = respObj.getJSONObject("res");
					int cmdId = respObj.getInt("i");
					
					if(response.getInt("code") == 1)
					{
						if(!response.isNull("data"))
						{
							if(cmdId == 53)
							{
								JSONObject dataJson = response.getJSONObject("data");
								if(dataJson != null){
									if(!dataJson.isNull("pay_module_flag")){
										// Any value other than 1 hides the module; for example, 0
										// or 2 give show false.
										int pay_module_flag = dataJson.getInt("pay_module_flag");
										responseObj.setShow(pay_module_flag == 1);
									}
								}
								// Ok is set even when "pay_module_flag" is absent, and show then
								// keeps its false default.
								responseObj.setOk(true);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * show defaults to false, so a failed reply or one without the flag reads as hidden.
	 */
	public static class PayModuleResult extends ResultInfo{
		private boolean show;

		public boolean isShow() {
			return show;
		}

		public void setShow(boolean show) {
			this.show = show;
		}
		
		
	}

}
