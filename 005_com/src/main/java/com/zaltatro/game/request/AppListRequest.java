/*
 * Fetches one page of the app list as a single-command batch and turns the reply into an
 * AppListResult. fetchAppList records the command number in sentCmds and the mapped type code in
 * cmdType, then runs the request through NetworkClient. The inner AppListParser reads both fields
 * while it parses, so they must be set before the network call. Exceptions from the network call
 * reach the caller.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResponseParser;
import com.zaltatro.game.entity.AppInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//应用列表接口
public class AppListRequest {
	/**
	 * Set by fetchAppList on each call and copied into every AppInfo the parser builds, so it
	 * always holds the value of the most recent call.
	 */
	private int cmdType;
	
	/**
	 * Grows by one entry per fetch call and is never cleared; the parser uses only its size, as an
	 * upper bound on how many reply entries it visits.
	 */
	private ArrayList<Integer> sentCmds = null;
	
	public AppListRequest(){
		sentCmds = new ArrayList<Integer>();
	}
	
	public AppsRequest.AppListResult fetchAppList(int page, int pageSize, int type) throws Exception
	{
		ArrayList<Hashtable<String,Object>> requestList = new ArrayList<Hashtable<String,Object>>();
		
		Hashtable<String,Object> params = new Hashtable<String,Object>();
		params.put("i",8);
		params.put("platform",1);
		params.put("page",page);
		params.put("pagesize",pageSize);
		params.put("type",type);
		
		requestList.add(params);
		
		sentCmds.add(8);	
		
		// type stored on each parsed AppInfo
		if(type==1)
			cmdType = 47;
		else if(type==2)
			cmdType = 48;
		else 
			cmdType = 49;	
		
		// The mapping above gives 47 for type 1, 48 for type 2 and 49 for any other value, so type
		// 0 and type 5 both give 49.
		AppListRequestPackage requestPackage = new AppListRequestPackage();
		
		ResponsePackage responsePackage = new AppListParser();
		
		AppsRequest.AppListResult responseObj = new AppsRequest.AppListResult();
		
		requestPackage.setParams(requestList);
		
		NetworkClient.getInstance().request(requestPackage, responsePackage);
		
		responsePackage.getResponseData(responseObj);
		
		return responseObj;
		
	}
		
	private class AppListRequestPackage extends BatchRequest
	{

		@Override
		public String getUrl() {
			return "https://api.game.example/index.php";
		}
		
	}
	
	private class AppListParser extends ResponseParser<AppsRequest.AppListResult>
	{
		@Override
		protected void parseResponse(AppsRequest.AppListResult responseObj,
				String jsonStr) {
			JSONArray respArray;
			try {
				respArray = new JSONArray(jsonStr);
								
				int size = respArray.length();
				
				// Visits entries in reply order, up to the smaller of the reply length and
				// sentCmds.size(); an entry whose res.code is not 1 is skipped.
				for(int i=0;i<size && i<sentCmds.size();++i)
				{
					JSONObject jsonObj = respArray.getJSONObject(i);
					JSONObject jsonRes = jsonObj.getJSONObject("res");
					
					int cmd = jsonObj.getInt("i");
					
					if(jsonRes.getInt("code")!=1)
						continue;
					
					// An accepted entry with null data, or with a command other than 8, still
					// stores this empty list; with several accepted entries the list of the last
					// one is kept.
					ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
					
					if(!jsonRes.isNull("data"))
					{
						if(cmd==8)
						{
							JSONArray data =  jsonRes.getJSONArray("data");
							if(data!=null)
							{
								int num = data.length();
								for(int j=0;j<num;j++)
								{
									JSONObject appJson = (JSONObject)data.getJSONObject(j);
									AppInfo appInfo = new AppInfo(cmdType);
									appInfo.setCmdType(cmdType);
									AppInfo.populateFromJson(appInfo, appJson);
									appInfos.add(appInfo);
								}		
							}	
						}						
					}
					responseObj.setAppInfos(appInfos);
					// Success only with an entry of code 1, so a reply of failed entries is no success.
					responseObj.setSuccess(true);
				}
								
			} catch (JSONException e) {
				// A malformed reply, or a missing "res", "i" or "code" key, is printed and ends
				// parsing; entries handled before the error keep their effect.
				e.printStackTrace();
			}
		}
	}
}
