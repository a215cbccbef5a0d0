/*
 * Fetches the current user's sign-in state (command 37): the sign flag, the credit reward and the
 * sign calendar. fetchSignIn signs the request with a hash built from the user id and a key from
 * GameUtils. It sends the request synchronously through the shared NetworkClient and lets
 * SignInParser fill a SignInResponse. Network exceptions are printed rather than thrown, so
 * callers learn of failure only through the response's ok flag.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.entity.SignInfo;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.common.utils.CodecUtil;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该网络请求用于获取签到信息
 *
 */
public class SignInService {
	/**
	 * Command numbers recorded by this instance. They bound how many reply entries the parser
	 * reads, and fetchSignIn only appends to it.
	 */
	private ArrayList<Integer> requestedCmds;
	public SignInService(){
		requestedCmds = new ArrayList<Integer>();
	}
	
	//网络请求,使用同步方式，所以最好放在线程中进行
	public SignInResponse fetchSignIn(){
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		//设置成相应的命令字
		params.put("i", 37);
        // sign is CodecUtil.hash over the user id's decimal text followed by the GameUtils key,
        // lowercased. For user 42, the hashed input is "42" followed by the key.
        params.put("sign", CodecUtil.hash(String.valueOf(UserEnvironment.getUserId()) + GameUtils.getSecretKey()).toLowerCase());
		requestList.add(params);
		requestedCmds.add(37);
		//网络请求与处理类			
		SignInRequest requestPackage = new SignInRequest();
		ResponsePackage responsePackage =  new SignInParser();
		SignInResponse responseObj = new SignInResponse();
		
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
	
	
	/**
	 * Sign-in result. Any key the server omits keeps its field at 0 or null.
	 */
	public static class SignInResponse extends ResultInfo{
		//签到分数
		private int rewardScoreNum;
		//签到日历
		private ArrayList<SignInfo> signList;		
		//签到状态
		private int signState;
		
		public SignInResponse(){			
		}

		public int getSignState() {
			return signState;
		}

		public void setSignState(int signState) {
			this.signState = signState;
		}

		public int getRewardScoreNum() {
			return rewardScoreNum;
		}

		public void setRewardScoreNum(int rewardScoreNum) {
			this.rewardScoreNum = rewardScoreNum;
		}

		public ArrayList<SignInfo> getSignList() {
			return signList;
		}

		public void setSignList(ArrayList<SignInfo> signList) {
			this.signList = signList;
		}		
	}
	
	//请求类
	private class SignInRequest extends BatchRequest{
		@Override
		public String getUrl() {
			return "https://api.games.example/index.php";
		}
	}
	
	//响应内容解析解析类
	private class SignInParser extends BaseResponseHandler<SignInResponse>{
		@Override
		protected void parseResponse(SignInResponse responseObj, String str) {
			try {
				JSONArray jsons = new JSONArray(str);
				int num = jsons.length();
				// The command is read from each entry's "i" field. The loop runs up to the shorter
				// of the reply array and requestedCmds.
				for(int i = 0; i < num && i < requestedCmds.size(); ++i){
					JSONObject json = jsons.getJSONObject(i);
					JSONObject json_res = json.getJSONObject("res");
					int cmd = json.getInt("i");
					int code = json_res.getInt("code");
					// Requires code 1, non-null data and command 37 together. Any other entry
					// leaves the response untouched.
					if(code == 1 && !json_res.isNull("data") && (cmd == 37)){
						JSONObject dataObj = json_res.getJSONObject("data");
						if(dataObj != null){
							// signflag, getcredit and signlist are each optional. A null or absent
							// key leaves the matching field as it was.
							if(!dataObj.isNull("signflag"))
								responseObj.setSignState(dataObj.getInt("signflag"));
							if(!dataObj.isNull("getcredit")){
								responseObj.setRewardScoreNum(dataObj.getInt("getcredit"));
							}
							if(!dataObj.isNull("signlist")){
								JSONArray signlistJson = dataObj.getJSONArray("signlist");
								if(signlistJson != null){
									int len = signlistJson.length();
									ArrayList<SignInfo> sign_list = new ArrayList<SignInfo>();
									// Each calendar entry needs day, signed and credit as ints. A
									// missing one throws and stops parsing before setSignList and
									// setOk, though values stored above stay set. Example:
									// {"day":3,"signed":1,"credit":10} gives id 3, isSignIn 1 and
									// score 10.
									for(int j = 0; j < len; ++ j){
										JSONObject signJson = signlistJson.getJSONObject(j);
										SignInfo sign = new SignInfo();
										sign.setId(signJson.getInt("day"));
										sign.setIsSignIn(signJson.getInt("signed"));
										sign.setScore(signJson.getInt("credit"));
										sign_list.add(sign);
									}
									responseObj.setSignList(sign_list);
								}
							}
						}						
						// ok is set only for a code-1 entry with data for command 37. Every other
						// outcome leaves it unset.
						responseObj.setOk(true);
					}
				}										
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}		
}
