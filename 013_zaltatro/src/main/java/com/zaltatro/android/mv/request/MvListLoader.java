/*
 * Loads one page of MVs for a given list type, built from its type, ids and year, through the
 * shared NetworkClient, and fills a fresh MvPage. loadPage stores the list type and page in outer
 * fields, sends MvListRequest, and registers the inner MvListResponse as both response package and
 * state listener. The response keeps the body bytes from setContext, times the request through the
 * listener callbacks, and parses with the loader's MvListParser, using the list type's classId.
 * Because listType, page and the timestamps are outer fields shared with the inner response,
 * concurrent loads on one loader would overwrite each other's values.
 */
package com.zaltatro.android.mv.request;


import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.mv.MvListTypes.MvListType;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.statistics.kpi.RequestTimeKpi;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class MvListLoader {
	private int page;
	private Context appContext;
	private String songSource;
	private MvListParser mvSource;
	
	public MvListLoader(Context context,String songSource){
		this.songSource = songSource;
		this.appContext = context;
		this.mvSource = new MvListParser(true, appContext,songSource);
	}
	
	
	private long requestStartTime;
	private long requestEndTime;
	
	/**
	 * Set by loadPage and read by applyResponse for the class id passed to the parser.
	 */
	private MvListType listType;
	
	public MvPage loadPage(MvListType listType,int page,int pageSize){
		this.listType = listType;
		this.page = page;
		MvPage mvResponse = new MvPage();
		
		Hashtable<String, Object> params = new Hashtable<String, Object>(0);
		params.put("plat", NetworkUtils.getPlatformCode(KGCommonApplication.getInstance()));
		params.put("type", listType.type);
		// The ids of the list type are joined into one parameter value by StringUtils.join.
		params.put("ids", StringUtils.join(listType.ids));
		// The server receives the page plus one, while the parser receives the unshifted page; for
		// example page 0 is sent as 1.
		params.put("page", page + 1);
		params.put("pagesize", pageSize);
		params.put("year", listType.year);

		MvListRequest req = new MvListRequest();
		MvListResponse resp = new MvListResponse(songSource);
		NetworkClient httpClient = NetworkClient.getInstance();

		req.setParams(params);
		// Registering the response on the singleton client is what delivers onRequest, onResponse
		// and onStop here.
		httpClient.setRequestStateListener(resp);
		
		// Any failure is swallowed; parsing still runs with whatever bytes arrived, null if none
		// did.
		try {
			httpClient.request(req, resp);
		} catch (Exception e) {
		}
		resp.getResponseData(mvResponse);
		return mvResponse;
	}
	
	
	public class MvListResponse implements RequestStateListener,ResponsePackage<MvPage>{
		private byte[] responseBytes;
		
		@Override
		public void getResponseData(Object argv) {
			MvPage outResponse = (MvPage) argv;
			applyResponse(outResponse);
		}

		public MvListResponse(String songSource) {
			// Writes the outer songSource; loadPage passes the loader's own value, so it stays the
			// same.
			MvListLoader.this.songSource = songSource;
		}

		public void applyResponse(MvPage outResponse) {
			MvPage mvResponse = mvSource.parsePage(listType.classId,responseBytes,page);
			if (mvResponse != null) {
				outResponse.setHasMore(mvResponse.hasMore());
				outResponse.setMvList(mvResponse.getMvList());
			} else {
				// When the parser returns null, hasMore becomes true and the output page's list is
				// left untouched.
				outResponse.setHasMore(true);
			}
		}
		
		public ResponseType getResponseType() {
			return ResponseType.TEXT;
		}

		public void setContext(byte[] responseBytes) {
			// A null or empty body is ignored, keeping the earlier value, null on a new response.
			if (responseBytes != null && responseBytes.length > 0) {
				this.responseBytes = responseBytes;
			}
		}

		public void onRequest() {
			requestStartTime = System.currentTimeMillis();
		}

		public void onResponse(int responseCode) {
			// The end time is only recorded for 200 or 206, otherwise it keeps its old value, 0 on
			// first use.
			if (responseCode == 200 || responseCode == 206)
				requestEndTime = System.currentTimeMillis();
		}

		public void onReadStart() {
		}

		public void onReadEnd() {

		}

		public void onStop() {
			// Tracked only when the duration is positive, so a start of 1000 with end 0 reports
			// nothing.
			if (requestEndTime - requestStartTime > 0) {
				StatisticsManager.track(new RequestTimeKpi(KGCommonApplication.getContext(), requestEndTime - requestStartTime));
			}
		}

		@Override
		public void onHeaderException(int arg0, String arg1, int arg2,
				Header[] arg3) {
			
		}

		@Override
		public void onContentException(int arg0, String arg1, int arg2,
				byte[] arg3) {
			
		}
	}
	
	/**
	 * GET request with no body, module name "MvClass", configured by the MV_CLASS_LIST key.
	 */
	public class MvListRequest extends RequestPackage implements ConfigKeyProvider{
    	@Override
    	public HttpEntity getPostRequestEntity() {
    		return null;
    	}
    	
    	@Override
    	public String getRequestType() {
    		return "GET";
    	}
    	
    	@Override
    	public String getRequestModuleName() {
    		return "MvClass";
    	}
    	
    	@Override
    	public ConfigKey getConfigKey() {
    		return AppConfigKeys.MV_CLASS_LIST;
    	}
	}

}
