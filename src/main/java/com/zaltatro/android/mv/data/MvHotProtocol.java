/*
 * Requests one page of the hot MV list. getMvHotList stores the page in currentPage, puts page and
 * pagesize into the request parameters, and sends MvHotRequest, whose URL comes from the MV_HOT
 * config key. The same MvHotResponseHandler is registered as the client's request-state listener.
 * It times the request and submits a duration statistic on stop. After the call, getResponseData
 * parses the stored bytes with MvListParser. A parse result of null marks the returned response as
 * failed, never null, because request errors are swallowed.
 */
package com.zaltatro.android.mv.data;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.statistics.kpi.RequestDurationTask;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * MV热播
 */
public class MvHotProtocol
{

	private String songSource = null;
	/**
	 * Both timestamps persist across calls on the same instance and are compared in onStop.
	 */
	private long requestStartTime;
	private long responseTime;
	
	/**
	 * Read by the handler's fillResponse, so it must be set before the response is parsed.
	 */
	private int currentPage; 
	/**
	 * 列表解析器
	 */
	private MvListParser parser;

	public MvHotProtocol(Context context, String songSource)
	{
		this.songSource = songSource;
		this.context = context;
		parser = new MvListParser(true, context, songSource);
	}
	
	/**
	 * 请求MV热播列表
	 * 
	 * @param page 页码
	 * @param pageSize 每页个数
	 * @return
	 */
	public MvListResponse getMvHotList(int page, int pageSize)
	{
		currentPage = page;
		MvListResponse mvResponse = new MvListResponse();
		
		Hashtable<String, Object> params = new Hashtable<String, Object>(0);
		params.put("page", page);
		params.put("pagesize", pageSize);
		
		

		MvHotRequest req = new MvHotRequest();
		ResponsePackage resp = new MvHotResponseHandler(songSource);
		NetworkClient httpClient = NetworkClient.getInstance();

		req.setParams(params);
		// Registered before request so that onRequest, onResponse and onStop fire on this handler
		// for this call.
		httpClient.setRequestStateListener((MvHotResponseHandler)resp);
		

		try
		{
			httpClient.request(req, resp);
		}
		catch (Exception e)
		{
		}
		// Parsing happens here, after request returns, using whatever bytes setContext stored.
		resp.getResponseData(mvResponse);
		
		return mvResponse;
	}
	
	 public class MvHotRequest extends RequestPackage implements ConfigKeyProvider
		{
			@Override
			public HttpEntity getPostRequestEntity()
			{
				return null;
			}

			@Override
			public String getRequestType()
			{
				return "GET";
			}

			@Override
			public String getRequestModuleName()
			{
				return "MvHot";
			}

			@Override
			public ConfigKey getConfigKey()
			{
				return com.zaltatro.android.app.config.AppConfigKeys.MV_HOT;
			}
		}
	
	 
	 /**
		 * mv热播列表响应处理
		 */
		public class MvHotResponseHandler implements RequestStateListener, ResponsePackage<MvListResponse>
		{
			private byte[] responseData;

			@Override
			public void getResponseData(Object o)
			{
				fillResponse((MvListResponse) o);
			}

			@Override
			public void onContentException(int arg0, String arg1, int arg2,
					byte[] arg3)
			{

			}

			@Override
			public void onHeaderException(int arg0, String arg1, int arg2,
					Header[] arg3)
			{

			}

			public void fillResponse(MvListResponse outResponse)
			{
				// The class type -1 only identifies the list; MvListParser ignores it.
				MvListResponse mvResponse = parser.parseMvList(-1, responseData, currentPage);
				if (mvResponse != null){
					outResponse.setTotal(mvResponse.getTotal());
					outResponse.setMvList(mvResponse.getMvList());
				}else{
					// Covers a missing body, a status of 0, missing data/info/total, or a JSON
					// error.
					outResponse.setFailed(true);
				}
			}

			@Override
			public void setContext(byte[] data)
			{
				// An empty body leaves responseData null, so the parser returns null and the
				// response is marked failed.
				if (data != null && data.length > 0){

					responseData = data;
				}
			}

			public MvHotResponseHandler(String songSource)
			{
				// Overwrites the outer songSource, although the parser already captured its own
				// source at construction.
				MvHotProtocol.this.songSource = songSource;
			}

			
			@Override
			public ResponseType getResponseType()
			{
				return ResponseType.BYTES;
			}
			@Override
			public void onRequest()
			{
				requestStartTime = System.currentTimeMillis();
			}

			@Override
			public void onResponse(int responseCode)
			{
				// Only 200 and 206 stamp the response time. Other codes leave the previous value,
				// so the difference below is not positive and nothing is submitted.
				if (responseCode == 200 || responseCode == 206){
					responseTime = System.currentTimeMillis();
				}
			}

			@Override
			public void onReadStart()
			{

			}

			@Override
			public void onReadEnd()
			{

			}

			@Override
			public void onStop()
			{
				// For example, a request at 1000 ms and a response at 1350 ms submit 350.
				if (responseTime - requestStartTime > 0){

					StatisticsManager.submit(new RequestDurationTask(KGCommonApplication.getContext()
						

					,responseTime - requestStartTime));
				}
			}

		}
		private Context context;
}
