/*
 * Runs a keyword search for bills over the shared NetworkClient and turns the JSON reply into a
 * BillSearchResponse whose entries are grouped into rows of two. searchBills builds a BillRequest
 * carrying the query parameters and a BillResponseHandler. It registers the handler as the
 * client's state listener so the handler stamps request and response times, then issues the
 * request; the handler keeps the decoded body from setContext. Once request returns normally,
 * searchBills calls parseResponse, which fills success, total, related infos and the rows. A
 * thrown request yields a failed response that is never parsed.
 */
package com.zaltatro.framework.netmusic.search;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.netmusic.bills.classfication.entity.BillInfo;
import com.zaltatro.android.netmusic.search.BaseSearchListController;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.framework.common.utils.DisplayUtil;
import com.zaltatro.framework.netmusic.search.entity.BillSearchResponse;
import com.zaltatro.framework.statistics.kpi.SearchKpiTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class BillSearch
{
	/**
	 * Kept from construction; the inner BillRequest reads it to add the client version to the
	 * query.
	 */
	private Context context;
	
	public BillSearch(Context context)
	{
		this.context=context;
	} 
	
	/**
	 * Always returns a fresh BillSearchResponse. Success stays false when request throws;
	 * otherwise parseResponse decides it from the body that setContext stored by the time request
	 * returned.
	 */
	public BillSearchResponse searchBills(String keyword, int page, String source)
    {
        boolean success = false;
        
        BillRequest req = new BillRequest(keyword, page);
        BillResponseHandler resp = new BillResponseHandler(page);
        
        BillSearchResponse searchAlbumResponse = new BillSearchResponse();
        
        NetworkClient httpClient = NetworkClient.getInstance();
        
        try
        {
            // Registered before request so that onRequest and onResponse stamp this handler's
            // fields, which the finally block reads.
            httpClient.setRequestStateListener(resp);
            httpClient.request(req, resp);
        }
        catch(Exception e)
        {
            searchAlbumResponse.setSuccess(success);
            return searchAlbumResponse;
        }
        finally
        {
            // The finally block also runs on the early return. When onResponse never saw a 200 or
            // 206, the end time falls back to now, so the duration still spans the whole call.
            if(resp.responseTime == 0)
                resp.responseTime = System.currentTimeMillis();
            
            searchAlbumResponse.setRequestDuration(resp.responseTime - resp.requestTime);
        }
        
        // Reached only when request did not throw, so a network failure never goes through
        // parsing.
        resp.parseResponse(searchAlbumResponse);
        
        return searchAlbumResponse;
    }
	
	/**
	 * Inner, non-static class so its constructor can read the outer context for the version
	 * parameter.
	 */
	public class BillRequest extends RequestPackage implements ConfigKeyProvider
    {
        public BillRequest(String keyword, int page)
        {
            super();
            // Hashtable rejects null values, so the encoded keyword and the version must both be
            // non-null or the constructor throws; pagesize is fixed at 20 per page.
            params = new Hashtable<>(5);
            params.put("keyword", UrlEncoder.encode(keyword, "UTF-8"));
            params.put("pagesize", 20);
            params.put("page", page);
            
            params.put("sver", 2);
            params.put("version", NetworkUtils.getVersion(context));
        }

        @Override
        public String getRequestType()
        {
            return "GET";
        }

        @Override
        public ConfigKey getConfigKey()
        {
            return AppConfigKeys.SEARCH_SONG_RECOMMEND;
        }

        @Override
        public HttpEntity getPostRequestEntity()
        {
            return null;
        }

        @Override
        public String getRequestModuleName()
        {
            return "SearchSongRecommand";
        }
        
    }
    
    /**
     * Serves as both the state listener that records timing and the response package that receives
     * and parses the body; one instance belongs to one searchBills call.
     */
    public class BillResponseHandler implements RequestStateListener, ResponsePackage<BillSearchResponse>
    {
        /**
         * Only page 1 makes parseResponse add related infos.
         */
        private int page = 1;
        
        /**
         * Stays null until setContext runs, and parseResponse treats null or empty as failure.
         */
        private String responseBody;
        /**
         * Public so searchBills can compute the duration; 0 means the matching callback never
         * fired.
         */
        public long requestTime;
        public long responseTime;
        
        @Override
		public void getResponseData(Object response) {
			parseResponse((BillSearchResponse) response);
		}
        
        /**
         * Despite its name, stores the body bytes decoded as UTF-8 and posts a search KPI task
         * with 1. On an encoding error the body stays unset but the task is still posted.
         */
        public void setContext(byte[] responseBody)
        {
            try
            {
                this.responseBody = new String(responseBody, "UTF-8");
            }
            catch(UnsupportedEncodingException e)
            {
            }
            
            com.zaltatro.common.statistics.StatisticsManager.post(new SearchKpiTask(KGCommonApplication.getContext(), 1));
        }
        
        public BillResponseHandler(int page)
        {
            this.page = page;
        }

        // Parses the bill list two entries per row
        public void parseResponse(BillSearchResponse response)
        {
            // With no body there is nothing to parse, so the search is marked failed at once.
            if(response == null || TextUtils.isEmpty(responseBody))
            {
                response.setSuccess(false);
                return;
            }
            
            JSONObject jobj = null;
            
            try
            {
                jobj = new JSONObject(responseBody);
                // Only status 1 counts as success. Any other value, or a body that is not JSON or
                // lacks status, marks failure and returns before data is read.
                int status = jobj.getInt("status");
                if(1 == status)
                { // success
                    response.setSuccess(true);
                }
                else
                {
                    response.setSuccess(false);
                    return;
                }

                if(jobj == null)
                {
                    return;
                }

            }
            catch(Exception e)
            {
                response.setSuccess(false);
                return;
            }
            
            // After success is set, an exception prints its trace, leaves the rows unset and
            // marks the search failed.
            try
            {
                long startTime = System.currentTimeMillis();
                // Related infos are read from the top-level object, and only for the first page.
                if (page == 1){
                    response.getRelativeInfos().addAll(BaseSearchListController.parseRelativeInfos(jobj,""));
                }
                ArrayList<BillInfo[]> billList = new ArrayList<BillInfo[]>(0);
                
                JSONObject jsonObject = jobj.getJSONObject("data");
                // getJSONObject and getInt throw when data or total is missing, which lands in the
                // catch below with success set back to false.
                int totalCount = jsonObject.getInt("total");
                response.setTotal(totalCount);
                
                if (!jsonObject.isNull("info"))
                {
                    JSONArray jsonArray = jsonObject.getJSONArray("info");
                    int length = jsonArray.length();
                    BillInfo[] billInfos = null;
                    BillInfo billInfo = null;
                    // Row i reads entries 2i and 2i+1. With 5 entries, row 2 reads entry 4, the
                    // check 5 < 5 fails, the second slot is null and the last row is flagged
                    // incomplete.
                    for (int i = 0, size = DisplayUtil.getRowCount(length); i < size; i++) {
                        billInfos = new BillInfo[2];
                        
                        billInfo = new BillInfo();
                        JSONObject jobJson = jsonArray.getJSONObject(i * 2);
                        
                        billInfo.setSpecialId(jobJson.getInt("specialid"));
                        billInfo.setSpecialName(jobJson.getString("specialname"));
                        billInfo.setSingerName(jobJson.getString("singername"));
                        
                        billInfo.setImgUrl(jobJson.getString("imgurl"));
                        billInfo.setIntro(jobJson.getString("intro"));
                        billInfo.setPublishTime(jobJson.getString("publishtime"));
                        billInfo.setSuid(jobJson.getInt("suid"));
                        billInfo.setSlid(jobJson.getInt("slid"));
                        billInfo.setPlayCount(jobJson.getInt("playcount"));
                        billInfo.setCollectCount(jobJson.getInt("collectcount"));
                        
                        billInfos[0] = billInfo;
                        
                        // Each entry needs every key read below; one missing key aborts the whole
                        // list through the outer catch.
                        if (i * 2 + 1 < length)
                        {
                            jobJson = jsonArray.getJSONObject(i * 2 + 1);
                            
                            billInfo = new BillInfo();
                            billInfo.setSpecialId(jobJson.getInt("specialid"));
                            billInfo.setSpecialName(jobJson.getString("specialname"));
                            billInfo.setSingerName(jobJson.getString("singername"));
                            
                            billInfo.setImgUrl(jobJson.getString("imgurl"));
                            billInfo.setIntro(jobJson.getString("intro"));
                            billInfo.setPublishTime(jobJson.getString("publishtime"));
                            billInfo.setSuid(jobJson.getInt("suid"));
                            billInfo.setSlid(jobJson.getInt("slid"));
                            billInfo.setPlayCount(jobJson.getInt("playcount"));
                            billInfo.setCollectCount(jobJson.getInt("collectcount"));
                        }
                        else
                        {
                            billInfo = null;
                            response.setLastRowIncomplete(true);
                        }
                        
                        billInfos[1] = billInfo;
                        
                        billList.add(billInfos);
                    }
                }
                // An absent or null info still sets an empty list, so a successful response always
                // carries a non-null row list.
                response.setBillInfos(billList);
                
                long endTime = System.currentTimeMillis();
                
                LogUtil.debug("search", "数据解析：" + (endTime - startTime));
            }
            catch(Exception e)
            {
                e.printStackTrace();
                response.setSuccess(false);
            }
        }
        
        public void onReadEnd()
        {
        }
        
        public void onReadStart()
        {
        }
        
        public void onRequest()
        {
            // Start of the timing window; searchBills subtracts this from responseTime.
            requestTime = System.currentTimeMillis();
        }
        
        public void onResponse(int httpCode)
        {
            // Only 200 and 206 stamp the end time; other codes leave it 0 for the finally block in
            // searchBills to fill.
            if(httpCode == 200 || httpCode == 206)
                responseTime = System.currentTimeMillis();
        }
        
        public void onStop()
        {
        }
        
        public void onHeaderException(int connExcpt, String requestUrl, int responseCode, Header[] headers)
        {
        }
        
        public void onContentException(int httpCode, String sndCnt, int rsvCnt, byte[] content)
        {
        	// Posts the KPI task with 2, where a received body posts 1 in setContext.
        	com.zaltatro.common.statistics.StatisticsManager.post(new SearchKpiTask(KGCommonApplication.getContext(), 2));
        }

        public ResponseType getResponseType()
        {
            // Requests the body as bytes, which setContext then decodes.
            return ResponseType.BYTES;
        }
        
    }
    
}
