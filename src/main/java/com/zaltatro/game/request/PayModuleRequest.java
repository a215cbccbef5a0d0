/*
 * Asks the server, with command 53, whether the pay module is switched on, and returns the answer
 * as a PayModuleResponse. Network exceptions are printed rather than thrown, after which the
 * response package is still read into the returned object. The parser turns the "pay_module_flag"
 * in the reply's data into a boolean.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.base.BaseResponseHandler;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayModuleRequest {
	
	/**
	 * Grows by one entry per call and is never cleared; the parser reads only its size.
	 */
	private ArrayList<Integer> sentCmds = null;
	
	public PayModuleRequest()
	{
		sentCmds = new ArrayList<Integer>();
	}
	
	public PayModuleResponse fetchPayModuleFlag()
	{
		
		ArrayList<Hashtable<String,Object>> requestList = new ArrayList<Hashtable<String,Object>>();
		
		Hashtable<String,Object> params = new Hashtable<String,Object>();
		params.put("i",53);
		requestList.add(params);
		
		sentCmds.add(53);
		
		PayModuleRequestPackage requestPackage = new PayModuleRequestPackage();
		
		ResponsePackage responsePackage = new PayModuleParser();
		
		PayModuleResponse responseObj = new PayModuleResponse();
		
		requestPackage.setCmdList(requestList);
		
		try {
			NetworkClient.getInstance().request(requestPackage, responsePackage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		responsePackage.getResponseData(responseObj);
		
		return responseObj;
	}
	
	private class PayModuleParser extends BaseResponseHandler<PayModuleResponse>
	{
		@Override
		protected void parseResponse(PayModuleResponse responseObj,
				String jsonStr) {
			
			JSONArray respArray;
			try {
				respArray = new JSONArray(jsonStr);
								
				int size = respArray.length();
				
				for(int i=0;i<size && i<sentCmds.size();++i)
				{
					JSONObject jsonObj = respArray.getJSONObject(i);
					JSONObject jsonRes = jsonObj.getJSONObject("res");
					
					int cmd = jsonObj.getInt("i");
					
					if(jsonRes.getInt("code")!=1)
						continue;
					
					// ok is set only for an accepted command 53 entry with non-null data.
					if(!jsonRes.isNull("data"))
					{
						if(cmd==53)
						{
							JSONObject obj = jsonRes.getJSONObject("data");
							if(obj!=null)
							{
								// Only a flag of exactly 1 enables the module, so 0 or 2 give
								// false; a missing or null flag leaves the default false, yet ok
								// is still set true.
								if(!obj.isNull("pay_module_flag"))
									responseObj.setPayModuleEnabled(obj.getInt("pay_module_flag")==1);
							}
							
							responseObj.setOk(true);
						}
					}	
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
	}

	public static class PayModuleResponse extends ResultInfo
	{
		/**
		 * Stays false until the parser reads a flag of 1.
		 */
		private boolean payModuleEnabled;

		public boolean isPayModuleEnabled() {
			return payModuleEnabled;
		}

		public void setPayModuleEnabled(boolean show) {
			this.payModuleEnabled = show;
		}

	}

	private class PayModuleRequestPackage extends BatchRequest
	{
		@Override
		public String getUrl() {
			return "https://api.game.example/index.php";
		}
	}
	
}
