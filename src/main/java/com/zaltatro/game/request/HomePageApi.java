/*
 * Loads the home page in one batch call: a paged app-list command always, plus five header
 * commands when asked. loadHomePage records each command code in requestCodes in the order it is
 * queued. It then sends the list through HomePageRequest to the shared API URL and lets
 * HomePageHandler fill a HomePageResult. The handler walks the reply array, skips entries whose
 * res code is not 1, and dispatches on each entry's own i value to the parser for that section.
 * Exceptions from sending reach the caller, while JSON errors during parsing are caught and leave
 * ok unset.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.AdInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.BannerInfo;
import com.zaltatro.game.entity.EnterConfigInfo;
import com.zaltatro.game.entity.HomeBannerMenuInfo;
import com.zaltatro.game.entity.ImportantRecommendationInfo;
import com.zaltatro.game.entity.SuperAppInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageApi extends BaseRequest{
		
	// 保持请求参数个体的顺序
	public ArrayList<Integer> requestCodes;

	public HomePageApi() {
		requestCodes = new ArrayList<Integer>();
	}
	

	/**
	 * page, pageSize and sortType go only into command 1, with sortType sent under the key search.
	 * When isLoadHeaderData is true, the batch holds commands 1, 1074, 2, 76, 54 and 66 in that
	 * order.
	 */
	public HomePageResult loadHomePage(boolean isLoadHeaderData,int page,int pageSize,int sortType) throws Exception {

		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();

		Hashtable<String, Object> params;
		params = new Hashtable<String, Object>();
		params.put("i", 1);
		params.put("page", page);
		params.put("pagesize", pageSize);
		params.put("search", sortType);
		requestList.add(params);
		// Command 1 is queued first and unconditionally, so a load with isLoadHeaderData false
		// sends a one-entry batch.
		requestCodes.add(1);
		
		//首页banner
		if(isLoadHeaderData){
			Hashtable<String, Object> params1=new Hashtable<String, Object>();
			params1.put("i", 1074);
			params1.put("bannertypeid", 1);
			requestList.add(params1);
			requestCodes.add(1074);
			
			Hashtable<String, Object> params2;
			params2 = new Hashtable<String, Object>();
			params2.put("i", 2);
			requestList.add(params2);
			requestCodes.add(2);

			Hashtable<String, Object> params3;
			params3 = new Hashtable<String, Object>();
			params3.put("i", 76);
			requestList.add(params3);
			requestCodes.add(76);

			Hashtable<String, Object> params4;
			params4 = new Hashtable<String, Object>();
			params4.put("i", 54);
			requestList.add(params4);
			requestCodes.add(54);
			
			Hashtable<String, Object> params5;
			params5 = new Hashtable<String, Object>();
			params5.put("i", 66);
			requestList.add(params5);
			requestCodes.add(66);
		}
		
		// ------- 请求数据 和 返回数据结果封装 ----------------
		HomePageRequest requestPackage;
		ResponsePackage responsePackage;
		HomePageResult responseObj;
		
		requestPackage = new HomePageRequest();
		responsePackage = new HomePageHandler();
		responseObj = new HomePageResult();

		requestPackage.setCmdList(requestList);
		sendRequest(requestPackage, responsePackage);
		responsePackage.getResponseData(responseObj);

		return responseObj;
	}

	private class HomePageRequest extends BatchRequest {
		@Override
		public String getUrl() {
			return ApiUrls.getApiUrl();
		}
	}
	
	private class HomePageHandler extends
			BaseResponseHandler<HomePageResult> {

		@Override
		protected void parseResponse(
				HomePageResult responseObj, String jsonStr) {

			try {
				JSONArray respArray = new JSONArray(jsonStr);
				int size = respArray.length();
				for (int i = 0; i < size && i < requestCodes.size(); i++) {
					JSONObject jsonObj = respArray.getJSONObject(i);
					JSONObject jsonRes = jsonObj.getJSONObject("res");
					// Dispatch uses the i echoed in each entry, not the entry's position, so the
					// reply order need not match the request order. An i that matches no branch is
					// ignored.
					int cmd = jsonObj.getInt("i");
					// getInt throws when code is missing, which aborts the remaining entries and
					// skips setOk. A present code other than 1 just skips this entry.
					if (jsonRes.getInt("code") != 1) {
						continue;
					}
					
					if (cmd == 1) {
						// Each data item becomes one SuperAppInfo. game, recommendList and ad are
						// each optional, and isNull treats an absent key and a JSON null alike,
						// leaving that part of the SuperAppInfo unset.
						JSONArray saArray=jsonRes.getJSONArray("data");
						ArrayList<SuperAppInfo> sas=new ArrayList<SuperAppInfo>();
						for(int m=0;m<saArray.length();m++){
							JSONObject saJson=saArray.getJSONObject(m);
							if(saJson==null){
								continue;
							}
							SuperAppInfo sa=new SuperAppInfo();
							if(!saJson.isNull("game")){
								AppInfo appInfo = new AppInfo(1);
								JSONObject appJson=saJson.getJSONObject("game");
								AppInfo.populateFromJson(appInfo, appJson);
								sa.setAppInfo(appInfo);
							}
							if(!saJson.isNull("recommendList")){
								ArrayList<AppInfo> apps=new ArrayList<AppInfo>();
								JSONArray appArray=saJson.getJSONArray("recommendList");
								for(int k=0;k<appArray.length();k++){
									AppInfo rAppInfo = new AppInfo(1);
									JSONObject rAppJson=appArray.getJSONObject(k);
									AppInfo.populateFromJson(rAppInfo, rAppJson);
									apps.add(rAppInfo);
								}
								sa.setRecommendApps(apps);
							}
							if(!saJson.isNull("ad")){
								JSONObject adJson=saJson.getJSONObject("ad");
								AdInfo adInfo=new AdInfo(1);
								AdInfo.populateFromJson(adInfo, adJson);
								sa.setAdInfo(adInfo);
							}
							sas.add(sa);
						}
						responseObj.setSuperAppInfos(sas);
					}else if(cmd == 2) {//获取重要推荐接口
						// The whole section is optional, but once data is present, id, imageurl
						// and times are required and game is optional.
						if(!jsonRes.isNull("data")) {
							ImportantRecommendationInfo iri = new ImportantRecommendationInfo();
							JSONObject dataJson = jsonRes.getJSONObject("data");
							iri.setId(dataJson.getLong("id"));
							iri.setImageUrl(dataJson.getString("imageurl"));
							iri.setTimes(dataJson.getLong("times"));
							
							if(!dataJson.isNull("game")) {
								AppInfo iAppInfo = new AppInfo(1);
								JSONObject iAppJson = dataJson.getJSONObject("game");
								AppInfo.populateFromJson(iAppInfo, iAppJson);
								iri.setAppInfo(iAppInfo);
							}
							responseObj.setImportantRecommendationInfo(iri);
						}
					}else if(cmd==76){
						ArrayList<EnterConfigInfo> enterConfigInfos = new ArrayList<EnterConfigInfo>();
						JSONArray dataArray = jsonRes.getJSONArray("data");
						for(int n=0;n<dataArray.length();n++){
						    EnterConfigInfo eci = new EnterConfigInfo();
							JSONObject jsonEci = dataArray.getJSONObject(n);
							// id, imageurl, name and spotVersion are required in every entry. A
							// single bad entry throws and stops parsing, so this list and every
							// later section stay unset.
							eci.setId(jsonEci.getInt("id"));
							eci.setImageUrl(jsonEci.getString("imageurl"));
							eci.setName(jsonEci.getString("name"));
							eci.setSpotVersion(jsonEci.getInt("spotVersion"));
							// optJSONObject returns null when "gameobject" is absent, so the
							// entry is kept without a game object.
							JSONObject gameObj = jsonEci.optJSONObject("gameobject");
							if(gameObj!=null){
								eci.setGameObject(gameObj.toString());
							}
							enterConfigInfos.add(eci);
						}
						responseObj.setEnterConfigInfos(enterConfigInfos);
					}else if(cmd==54){
						// data itself is required here, while recommendlist and recommendtitle are
						// each optional, so a title can be set without an app list and the other
						// way round.
						JSONObject jobj = jsonRes.getJSONObject("data");
						if(!jobj.isNull("recommendlist")) {
							 ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
							JSONArray data = jobj.getJSONArray("recommendlist");
							if(data!=null){
							    int num=data.length();
							    for(int j=0;j<num;j++){
									JSONObject appJson=data.getJSONObject(j);
									AppInfo appInfo=new AppInfo(1);
									AppInfo.populateFromJson(appInfo, appJson);
									appInfos.add(appInfo);
								}
								responseObj.setAppInfos(appInfos);
							}
						}	
						if(!jobj.isNull("recommendtitle")) {
						    responseObj.setTitle(jobj.getString("recommendtitle"));
						}
					}else if(cmd==66){
                        // The structure of this section is left entirely to
                        // HomeBannerMenuInfo.fromJson.
                        responseObj.setHomeBannerMenuInfo(HomeBannerMenuInfo.fromJson(jsonRes.getJSONObject("data")));						
					}else if(cmd==1074){
						JSONArray data = jsonRes.getJSONArray("data");
						if (data != null) {
							ArrayList<BannerInfo> bannerInfos=new ArrayList<BannerInfo>();
							int num=data.length();
							// Every banner is built, so a malformed later banner still aborts
							// parsing, yet only the first banner is stored. An empty array leaves
							// bannerInfo null.
							for(int j=0;j<num;j++){
									bannerInfos.add(BannerInfo.fromJson(data.getJSONObject(j)));
							}
							if(bannerInfos!=null&&bannerInfos.size()>0){
								responseObj.setBannerInfo(bannerInfos.get(0));
							}
						}	
                    }
				}
				// Reached only if every entry that was read parsed without a JSONException.
				// Entries skipped for a code other than 1 do not prevent it.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Each field stays null until its command returns code 1 and parses. Callers should null-check
	 * every section, for example bannerInfo after a load with isLoadHeaderData false.
	 */
	public static class HomePageResult extends ResultInfo {
        
		private BannerInfo bannerInfo;
		
		private ArrayList<SuperAppInfo> superAppInfos;
		
		private ImportantRecommendationInfo importantRecommendationInfo;
		
		private ArrayList<EnterConfigInfo> enterConfigInfos;
		
		private String title;
		
		private ArrayList<AppInfo> appInfos;
		
		private HomeBannerMenuInfo homeBannerMenuInfo;

		public BannerInfo getBannerInfo() {
			return bannerInfo;
		}

		public void setBannerInfo(BannerInfo bannerInfo) {
			this.bannerInfo = bannerInfo;
		}

		public HomeBannerMenuInfo getHomeBannerMenuInfo() {
			return homeBannerMenuInfo;
		}

		public void setHomeBannerMenuInfo(HomeBannerMenuInfo homeBannerMenuInfo) {
			this.homeBannerMenuInfo = homeBannerMenuInfo;
		}


		public ArrayList<SuperAppInfo> getSuperAppInfos() {
			return superAppInfos;
		}

		public void setSuperAppInfos(ArrayList<SuperAppInfo> superAppInfos) {
			this.superAppInfos = superAppInfos;
		}

		public ImportantRecommendationInfo getImportantRecommendationInfo() {
			return importantRecommendationInfo;
		}

		public void setImportantRecommendationInfo(
				ImportantRecommendationInfo importantRecommendationInfo) {
			this.importantRecommendationInfo = importantRecommendationInfo;
		}

		public ArrayList<EnterConfigInfo> getEnterConfigInfos() {
			return enterConfigInfos;
		}

		public void setEnterConfigInfos(ArrayList<EnterConfigInfo> enterConfigInfos) {
			this.enterConfigInfos = enterConfigInfos;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public ArrayList<AppInfo> getAppInfos() {
			return appInfos;
		}

		public void setAppInfos(ArrayList<AppInfo> appInfos) {
			this.appInfos = appInfos;
		}

	}
}
