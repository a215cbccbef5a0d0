/*
 * Asks a server for a third-party search entry for a keyword and returns its title and url in a
 * SearchThirdResult. search builds a ThirdSearchRequest from the keyword and several device
 * values. It registers a ThirdSearchResponseHandler as the shared NetworkClient's state listener,
 * then sends the request with that same handler. While the request runs, the handler records the
 * status code, timing and UTF-8 body, and fillResult parses the stored body afterwards.
 */
package com.zaltatro.framework.netmusic.search;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.net.HttpStageListener;
import com.zaltatro.common.net.ProtocolResult.ResponseModeValue;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.framework.netmusic.search.entity.SearchThirdResult;
import com.zaltatro.framework.statistics.kpi.ThirdSearchStatEvent;
import com.zaltatro.framework.statistics.sender.SearchStatSender;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 第三方搜索类
 *
 */
public class ThirdSearchFetcher {

    /**
     * 上下文
     */
    private Context context;

    public ThirdSearchFetcher(Context context) {
        this.context = context;
    }

    
    public class ThirdSearchRequest extends RequestPackage {

        /**
         * 按关键词构造请求
         */
        public ThirdSearchRequest(String keyword) {
        	int app = NetworkUtils.getVersionCode(context);
            String plat =NetworkUtils.getPlatform(context);
            String channel = NetworkUtils.getChannel(context);
            String imei = NetworkUtils.getImei(context);
            
            // The keyword is URL-encoded as UTF-8 before it is stored. Hashtable refuses null
            // values, so a null platform, channel or imei makes this constructor throw
            // NullPointerException. search builds the request outside its try, so that exception
            // reaches the caller.
            params = new Hashtable<String, Object>(4);
            params.put("keyword", UrlEncoder.encode(keyword, "UTF-8"));
            params.put("plat", plat);
            params.put("version", app);
            params.put("channel", channel);
            params.put("imei", imei);
        }

        @Override
        public String getRequestMethod()
        {
            return "GET";
        }

        @Override
        public HttpEntity getEntity() {
			// A GET carries no body, so the entity is null and the request values live only in the
			// inherited params table.
			return null;
        }

        @Override
        public String getModuleName() {
            return "GetSearchThirdUrlProtocol";
        }

        @Override
        public RequestTag getRequestTag() {
            return CommonConstants.SEARCH_THIRD_URL_TAG;
        }

    }

    public class ThirdSearchResponseHandler implements ResponsePackage<SearchThirdResult>, HttpStageListener, NetworkClient.NetStateListener {

        private int statusCode;
        private String responseBody;

        @Override
        public void onResponseData(byte[] data) {
            try {
				responseBody = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
            	
			// Dispatches a ThirdSearchStatEvent with code 1 for each received body; onContentError
			// dispatches code 2.
			StatisticsManager.dispatch(new ThirdSearchStatEvent(KGCommonApplication.getContext(), 1));
        }


        @Override
        public ResponseModeValue getResponseMode() {
            return ResponseModeValue.BYTES;
        }

        @Override
        public void onRequestStart() {
            // Start time for this request, paired with responseTime set in onResponseCode.
            requestStartTime = System.currentTimeMillis();
        }

        @Override
        public void onReadStart() {

        }

        @Override
        public void onReadEnd() {
            
        }

        @Override
        public void onRequestEnd() {

        }
        
        /**
         * Any content type, status code and header set is accepted; acceptStatusCode also keeps
         * the code in statusCode.
         */
        @Override
        public boolean acceptContentType(String contentType) {
            return true;
        }

        @Override
        public boolean acceptStatusCode(int responseCode){
            setStatusCode(responseCode);
            return true;
        }
        
        @Override
        public boolean acceptHeaders(Header[] headers) {
        	
            return true;
        }
        
        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        /**
         * Both timestamps are epoch milliseconds; responseTime stays 0 when no 200 or 206 code
         * arrives.
         */
        public long requestStartTime;
        public long responseTime;
        
        @Override
        public void onResponseCode(int respCode) {
            // 只在正常或分段响应时记录响应时间
            if(respCode == 200 || respCode == 206)
            {
                responseTime = System.currentTimeMillis();
            }
        }
        
        
        @Override
        public void fillResult(SearchThirdResult response) {
        	// An empty or missing body sets success false without parsing.
        	if(response == null || TextUtils.isEmpty(responseBody)) {
                 response.setSuccess(false);
                 return ;
        	}

            JSONObject json = null;
       
           
            try {
            		json = new JSONObject(responseBody);
                    // isSuccess reflects only the status field: 1 gives true, while any other
                    // value or unparseable JSON gives false and returns early.
                    if (1 != json.getInt("status")) {
                    	 response.setSuccess(false);
                         return ;
                    }else{
                    	response.setSuccess(true);
                    	
                    }
            } catch (Exception e1) {
            	 response.setSuccess(false);
                 return ;
			} 
            if(json == null){
            	return ;
            }
           
            // The body is parsed again here to read title and url from the data object. isSuccess
            // was already set above, and an exception while reading data is ignored, so title and
            // url keep whatever they held.
            try{
            		json = new JSONObject(responseBody);
                    if (1 != json.getInt("status")) {
                    	 response.setSuccess(false);
                    } else {
                    	
                    	// t1 and t2 time only the reading of data, logged in milliseconds under
                    	// the search tag.
                    	long t1 = System.currentTimeMillis();
                    	
                    	
                        JSONObject data = json.getJSONObject("data");
                        response.setTitle(data.getString("title"));
                        response.setUrl(data.getString("url"));
                        
                        long t2 = System.currentTimeMillis();
                        LogUtil.debug("search", "数据解析：" + (t2 - t1));
                        	
			        }
            }catch (Exception e) {
                
            } 
           
        }

		@Override
		public void onContentError(int netException, String url, int statusCode,
				byte[] content) {
			StatisticsManager.dispatch(new ThirdSearchStatEvent(KGCommonApplication.getContext(), 2));
		}

		@Override
		public void onHeaderError(int netException, String url, int statusCode,
				Header[] headers) {
			
		}
    }


    public SearchThirdResult search(String keyword) {
    	
    	ThirdSearchRequest req = new ThirdSearchRequest(keyword);
        ThirdSearchResponseHandler resp = new ThirdSearchResponseHandler();
        SearchThirdResult getSearchThirdResponse = new SearchThirdResult();
        
        SearchStatSender sender = new SearchStatSender(context);
        NetworkClient client = NetworkClient.getInstance();
        try {
            // The listener and record are set on the shared client before request, so this call's
            // stage callbacks reach this handler.
            client.setRequestStateListener(resp);
            client.setRecord(sender.getRecord());
            client.request(req, resp);
			} catch (Exception e1) {
	             return getSearchThirdResponse;
	        }

        resp.fillResult(getSearchThirdResponse);
        
        return getSearchThirdResponse;
		
	}

}
