/*
 * Fetches the current user's recharge records with one signed GET call and converts the JSON reply
 * into RechargeRecord items. loadRechargeRecords fills the parameter table and passes a
 * RechargeRecordRequest and a RechargeRecordHandler to the inherited sendRequest. It then has the
 * handler fill a RechargeRecordResult. The reply carries a status code in its response block,
 * followed by either a top-level result array or a prompt. Any exception while sending or reading
 * the response yields null instead of a result.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseGetRequest;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.UuidGenerator;
import com.zaltatro.game.entity.RechargeRecord;
import com.zaltatro.game.util.GameUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeRecordApi extends BaseRequest{

	/**
	 * Returns null when an exception is thrown, so callers must check for null before reading ok
	 * or the record list.
	 */
	public RechargeRecordResult loadRechargeRecords(){
		Hashtable<String, Object> params=new Hashtable<String, Object>();
		params.put("merchantid", 88);
		params.put("appid", UuidGenerator.LONG_CONFIG_VALUE);
		params.put("kg_token", UserEnvironment.getToken());
		// type 1 sets this call apart from ConsumeRecordApi, which sends the same other parameters
		// with type 2.
		params.put("type", 1);
		// The sign is built from the same 88 and app id values placed in the table, plus
		// UuidGenerator.STRING_CONFIG_VALUE, which is not sent as a parameter.
		String sign=GameUtils.buildSign(88, UuidGenerator.LONG_CONFIG_VALUE, UuidGenerator.STRING_CONFIG_VALUE);
		params.put("sign", sign);
		RechargeRecordRequest requestPackage;
		ResponsePackage responsePackage;
		RechargeRecordResult appsHttpResponse;
		requestPackage = new RechargeRecordRequest();
		responsePackage = new RechargeRecordHandler();
		appsHttpResponse = new RechargeRecordResult();
		requestPackage.setExtraParams(params);
		try {
			sendRequest(requestPackage, responsePackage);
			responsePackage.getResponseData(appsHttpResponse);
		} catch (Exception e1) {
			e1.printStackTrace();
			appsHttpResponse = null;
		}
		
		return appsHttpResponse;
	}
	
	private class RechargeRecordRequest extends BaseGetRequest {

	    @Override
	    public int getActionType() {
	        return 8;
	    }

	}
	
	private class RechargeRecordHandler extends BaseResponseHandler<RechargeRecordResult>{

		@Override
		protected void parseResponse(RechargeRecordResult responseObj,
				String jsonStr) {
			
			try {
				JSONObject respObj=new JSONObject(jsonStr);
				if(respObj!=null){
					JSONObject response=respObj.getJSONObject("response");
					if(response!=null){
						String code=response.getString("code");
						String message=response.getString("message");
						// "0" and "Success" both count as success and case is ignored. Anything
						// else, for example "2", stores the prompt, which must then be present.
						if(code.equalsIgnoreCase("0")||code.equalsIgnoreCase("Success")){
							JSONArray result=respObj.getJSONArray("result");
							if(result!=null){
								ArrayList<RechargeRecord> rechargeInfos=new ArrayList<RechargeRecord>();
								for(int i=0;i<result.length();i++){
									JSONObject rechargeResult=result.getJSONObject(i);
									RechargeRecord rechargeInfo=new RechargeRecord();
									// All six keys are required in every entry. A missing one
									// throws and is caught below, which leaves both the list and
									// ok unset, because both are set only after the loop.
									String rechargeSum=rechargeResult.getString("recharge_money");
									String rechargeTitle=rechargeResult.getString("recharge_title");
									String promotionSum=rechargeResult.getString("give_money");
									String promotionTitle=rechargeResult.getString("give_title");
									String rechargeTime=rechargeResult.getString("recharge_time");
									String rechargeType=rechargeResult.getString("recharge_type");
									rechargeInfo.setRechargeSum(rechargeSum);
									rechargeInfo.setRechargeTitle(rechargeTitle);
									rechargeInfo.setPromotionSum(promotionSum);
									rechargeInfo.setPromotionTitle(promotionTitle);
									rechargeInfo.setRechargeTime(rechargeTime);
									rechargeInfo.setRechargeType(rechargeType);
									rechargeInfos.add(rechargeInfo);
								}
								responseObj.setRechargeInfos(rechargeInfos);
							}
						}else{
							responseObj.setPrompt(response.getString("prompt"));
						}
						// Set on both branches, so ok marks a well-formed reply, not a successful
						// status.
						responseObj.setOk(true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
	}

	/**
	 * rechargeInfos stays null on the prompt branch, and prompt stays null on the success branch.
	 */
	public static class RechargeRecordResult extends ResultInfo {
        
		private String prompt;

		private ArrayList<RechargeRecord> rechargeInfos;

		public ArrayList<RechargeRecord> getRechargeInfos() {
			return rechargeInfos;
		}

		public void setRechargeInfos(ArrayList<RechargeRecord> rechargeInfos) {
			this.rechargeInfos = rechargeInfos;
		}
		
		public void setPrompt(String prompt){
			this.prompt=prompt;
		}

	}
}
