/*
 * Loads several data sets in one batch request: rush-buy classes, score-store items, indiana goods
 * classes, a red-point version and banners. queryHomeData always sends commands 70 and 1901, and
 * when isReload is false it also sends 2001, 35 and 1074. Each id is also appended to commandIds,
 * which the parser uses as an upper bound on reply entries. The parser dispatches on each entry's
 * own "i" value and fills the matching HomeDataResponse field. Fields for commands that were not
 * sent, or whose code is not 1, stay null or zero.
 */
package com.zaltatro.game.request;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.BannerInfo;
import com.zaltatro.game.entity.IndianaGoodsClassInfo;
import com.zaltatro.game.entity.RushBuyGoodsClassInfo;
import com.zaltatro.game.entity.ScoreStoreItemInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDataService extends BaseRequest {
    
    /**
     * Each query appends to this list, and the parser reads only its size to bound its loop.
     */
    private ArrayList<Integer> commandIds;
    
    public HomeDataService() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        commandIds = new ArrayList<Integer>();
    }

    /**
     * When isReload is true the batch holds two commands, 70 and 1901; when it is false it holds
     * five, in the order 70, 1901, 2001, 35, 1074. Exceptions from sendRequest or getResponseData
     * reach the caller.
     */
    public HomeDataResponse queryHomeData(boolean isReload) throws Exception {
        int command;
        ArrayList<Hashtable<String, Object>> commandArray = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        
        command = 70;
        params.put("i", command);
        // The paging values for command 70 are fixed, so every call requests the same window of
        // entries.
        params.put("pagesize", 10);
        params.put("page",0);
        params.put("limit", 5);
        params.put("type",1);
        commandArray.add(params);
        commandIds.add(command);
        
        params = new Hashtable<String, Object>();
        command = 1901; //积分商城
        params.put("i", command);
        commandArray.add(params);
        commandIds.add(command);

        // This runs only when isReload is false; on a reload, indianaList, bannerList and
        // myTabRedPointVersion stay unset on the new response.
        if (!isReload) {
            params = new Hashtable<String, Object>();
            command = 2001;
            params.put("i", command);
            commandArray.add(params);
            commandIds.add(command);
    
            params = new Hashtable<String, Object>();
            command = 35;
            params.put("i", command);
            commandArray.add(params);
            commandIds.add(command);
            
            params = new Hashtable<String, Object>();
            command = 1074; //轮播图片
            params.put("i", command);
            params.put("bannertypeid", 14);
            commandArray.add(params);
            commandIds.add(command);
        }

        HomeDataRequest requestPackage = new HomeDataRequest();
        ResponsePackage responseParser = new HomeDataResponseParser();
        HomeDataResponse responseObj = new HomeDataResponse();
        requestPackage.setCmdList(commandArray);
        
        sendRequest(requestPackage, responseParser);
        responseParser.getResponseData(responseObj);
        return responseObj;
    }
    
    /**
     * Each call builds a new instance, so a reload does not carry over earlier banners or lists; a
     * caller that merges results must keep the old values itself.
     */
    public static class HomeDataResponse extends ResultInfo {
        private ArrayList<RushBuyGoodsClassInfo> rushBuyList;
        private ArrayList<ScoreStoreItemInfo> scoreStoreList;
        private ArrayList<IndianaGoodsClassInfo> indianaList;
        private ArrayList<BannerInfo> bannerList;
        /**
         * It stays 0 unless command 35 returns code 1 with non-null data.
         */
        private int myTabRedPointVersion;
        
        public HomeDataResponse() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
        public ArrayList<BannerInfo> getBannerList() {
        	return this.bannerList;
        }
        
		public void setBannerList(ArrayList<BannerInfo> bannerList) {
			this.bannerList = bannerList;
		}
        public ArrayList<IndianaGoodsClassInfo> getIndianaList() {
            return indianaList;
        }

        public void setIndianaList(ArrayList<IndianaGoodsClassInfo> indianaList) {
            this.indianaList = indianaList;
        }

        public ArrayList<RushBuyGoodsClassInfo> getRushBuyList() {
            return rushBuyList;
        }

        public void setRushBuyList(ArrayList<RushBuyGoodsClassInfo> rushBuyList) {
            this.rushBuyList = rushBuyList;
        }

        public ArrayList<ScoreStoreItemInfo> getScoreStoreList() {
            return scoreStoreList;
        }

        public void setScoreStoreList(ArrayList<ScoreStoreItemInfo> scoreStoreList) {
            this.scoreStoreList = scoreStoreList;
        }

        public int getMyTabRedPointVersion() {
            return myTabRedPointVersion;
        }

        public void setMyTabRedPointVersion(int myTabRedPointVersionId) {
            this.myTabRedPointVersion = myTabRedPointVersionId;
        }
    }

    private class HomeDataResponseParser extends BaseResponseHandler<HomeDataResponse> {
        private HomeDataResponseParser() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        protected void parseResponse(HomeDataResponse responseObj, String jsonStr) {
            JSONArray respArray = null;
            JSONObject jsonObj = null;
            JSONObject jsonRes = null;
            try {
                respArray = new JSONArray(jsonStr);
                int size = respArray.length();
                for (int i=0; i<size && i<commandIds.size(); i++) {
                    jsonObj = respArray.getJSONObject(i);
                    jsonRes = jsonObj.getJSONObject("res");
                    int cmd = jsonObj.getInt("i");
                    if (jsonRes.getInt("code") == 1) {
                        if (cmd == 70) {
                            // The rush-buy list is set even when it is empty, so after command 70
                            // succeeds the field is never null.
                            ArrayList<RushBuyGoodsClassInfo> list = new ArrayList<RushBuyGoodsClassInfo>();
                            if (!jsonRes.isNull("data")) {
                                JSONArray rushBuyArray = jsonRes.getJSONArray("data");
                                if (rushBuyArray != null) {
                                    for (int j=0; j<rushBuyArray.length(); j++) {
                                        // fromJson may return null for an entry; such entries are
                                        // dropped rather than stored.
                                        RushBuyGoodsClassInfo info = RushBuyGoodsClassInfo.fromJson(rushBuyArray.getJSONObject(j));
                                        if (info != null) {
                                            list.add(info);
                                        }
                                    }
                                }
                            }
                            responseObj.setRushBuyList(list);
                            
                        } else if (cmd == 1901) { 
                            // opt returns null for a missing key, and the instanceof check ignores
                            // data that is not an array. Commands 1901 and 2001 therefore set
                            // their list only when at least one item converts; otherwise the field
                            // stays null. Example: three items of which one converts give a
                            // one-item list.
                            Object data = jsonRes.opt("data");
                            if (data != null && data instanceof JSONArray) {
                                JSONArray dataArray = (JSONArray) data;
                                if (dataArray.length() > 0) {
                                    ArrayList<ScoreStoreItemInfo> list = new ArrayList<ScoreStoreItemInfo>();
                                    
                                    int size1 = dataArray.length();
                                    for (int j=0; j<size1; j++) {
                                        // optJSONObject yields null for an element that is not an
                                        // object, and that null is passed straight to fromJson.
                                        ScoreStoreItemInfo info = ScoreStoreItemInfo.fromJson(dataArray.optJSONObject(j));
                                        if (info != null) {
                                            list.add(info);
                                        }
                                    }
                                    
                                    if (list.size() > 0) {
                                        responseObj.setScoreStoreList(list);
                                    }
                                } 
                            } 
                            
                        } else if (cmd == 2001) {
                            Object data = jsonRes.opt("data");
                            
                            if (data != null && data instanceof JSONArray) {
                                JSONArray dataArray = (JSONArray) data;
                                if (dataArray.length() > 0) {
                                    ArrayList<IndianaGoodsClassInfo> list = new ArrayList<IndianaGoodsClassInfo>();
                                    
                                    int size1 = dataArray.length();
                                    for (int j=0; j<size1; j++) {
                                        IndianaGoodsClassInfo info = IndianaGoodsClassInfo.fromJson(dataArray.optJSONObject(j));
                                        if (info != null) {
                                            list.add(info);
                                        }
                                    }
                                    
                                    if (list.size() > 0) {
                                        responseObj.setIndianaList(list);
                                    }
                                }
                                
                            } 
                            
                        } else if (cmd == 35) {
                        	if (!jsonRes.isNull("data")) {
                                // The version is read as an int directly from "data", not from an
                                // object inside it.
                                responseObj.setMyTabRedPointVersion(jsonRes.getInt("data"));
                            } 
                        	
                        } else if(cmd == 1074) {
                        	// Unlike 1901 and 2001, this uses getJSONArray, so data that is
                        	// missing or not an array throws and stops the whole parse.
                        	JSONArray dataArray = jsonRes.getJSONArray("data");
                            if (dataArray != null) {
                            	ArrayList<BannerInfo> bannerList = new ArrayList<BannerInfo>();
                            	int len = dataArray.length();
                            	for(int i1=0;i1<len;i1++) {
                            		// Banners are added without a null check, so the list length
                            		// always equals the data array length.
                            		BannerInfo info = BannerInfo.fromJson(dataArray.getJSONObject(i1));
                            		bannerList.add(info);
                            	}
                                responseObj.setBannerList(bannerList);
                     
                            } 
                        }
                    } 
                }
                // This is set after the loop whatever the code values were, so ok means only that
                // the reply had the expected JSON shape.
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class HomeDataRequest extends BatchRequest {
        private HomeDataRequest() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public String getUrl() {
            return ApiUrls.getBatchUrl();
        }
    }
    
}
