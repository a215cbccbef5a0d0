/*
 * Submits a shipping address for a prize item (command 47) and reports whether the server accepted
 * it. submitAddress sends a one-entry batch through the shared NetworkClient and has
 * PrizeAddressParser fill a PrizeAddressResponse. The parser reads only the first reply entry and
 * keeps no requestedCmds list. It copies the server's code and messages into the response before
 * checking for success.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.BaseResponseHandler;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该网络请求用于提交用户的收货地址
 *
 */
public class PrizeAddressService {
	public PrizeAddressService(){
		super();		
	}
	
	/**
	 * Declares no exceptions. A failed request is printed, and the parser is still asked for data,
	 * so the caller gets a response whose submitOk stays false.
	 */
	public PrizeAddressResponse submitAddress(int itemId, String name, String tel, String province, String detail){
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		//设置成相应的命令字
		params.put("i", 47);
		params.put("itemid", itemId);
		params.put("name", name);
		params.put("tel", tel);
		params.put("addressprev", province);
		params.put("addressinfo", detail);
		requestList.add(params);
			
		PrizeAddressRequest requestPackage = new PrizeAddressRequest();
		ResponsePackage responsePackage =  new PrizeAddressParser();
		PrizeAddressResponse responseObj = new PrizeAddressResponse();
		
		//首先初始化命令字
		requestPackage.setCmdList(requestList);
		//发起请求
		try {
			NetworkClient.getInstance().request(requestPackage, responsePackage);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		//得到返回结果
		responsePackage.getResponseData(responseObj);				
		return responseObj;		
	}
	
	public static class PrizeAddressResponse extends ResultInfo{   		
		private boolean submitOk;	
		
		public PrizeAddressResponse(){
			submitOk = false;
		}
		
		public void setSubmitOk(boolean ok){
			submitOk = ok;
		}
		
		public boolean getSubmitOk(){
			return submitOk;
		}		
	}
	
	//请求类
	private class PrizeAddressRequest extends BatchRequest{
		@Override
		public String getUrl() {
			return "https://api.games.example/index.php";
		}
	}
	
	//响应内容解析解析类
	private class PrizeAddressParser extends BaseResponseHandler<PrizeAddressResponse>{
		@Override
		protected void parseResponse(PrizeAddressResponse responseObj, String str) {
			LogUtil.debug("respone str = " + str);
			try{		
				JSONArray jsons = new JSONArray(str);
				// Only the first entry is read. An empty array leaves every field at its default.
				if(jsons.length() > 0){
					JSONObject json = jsons.getJSONObject(0);
					JSONObject json_res = json.getJSONObject("res");
					int cmd = json.getInt("i");
					int code = json_res.getInt("code");
					// code, detail, message and message_en are copied before the success check, so
					// they are available on failure too. getString throws if any of them is
					// missing, which skips the success flags.
					responseObj.setCode(code);
					responseObj.setDetail(json_res.getString("detail"));
					responseObj.setMessage(json_res.getString("message"));
					responseObj.setMessageEn(json_res.getString("message_en"));					
					// Both flags become true together, and only when the entry echoes 47 with code
					// 1.
					if(cmd == 47 &&  (responseObj.getCode() == 1)){
						//表示地址提交成功！！！！
						responseObj.setSubmitOk(true);
						responseObj.setOk(true);
					}
				}									
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}		
}
