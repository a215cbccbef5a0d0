/*
 * Requests one page of MVs for a class type. getNewClassList stores type and page in fields, sends
 * MvNewClassRequest (URL from the MV_NEW_CLASS config key) with type, page and pagesize, and then
 * parses the stored bytes. Parsing uses MvCachedListParser, so page 1 of class types 1, 2, 3, 4 or
 * 6 is also written to that type's cache file. The handler doubles as the request-state listener
 * that times the request and submits a duration statistic. Failures return a non-null response
 * marked failed.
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
 * MV分类列表协议类
 */
public class MvNewClassProtocol
{

	private String songSource = null;
	private long requestStartTime;
	private long responseTime;
	
	/**
	 * page and type are read by the handler's fillResponse, so they must be set before
	 * getResponseData runs.
	 */
	private int page; 
	private int type; 
	
	
	/**
	 * 列表解析器
	 */
	private MvCachedListParser parser;

	public MvNewClassProtocol(Context context, String songSource)
	{
		this.songSource = songSource;
		this.context = context;
		parser = new MvCachedListParser(true, context, songSource);
	}
	
	/**
	 * 请求某一分类的mv
	 * 
	 * @param type 分类id
	 * @param page 页码
	 * @param pageSize 每页个数
	 * @return
	 */
	public MvListResponse getNewClassList(int type, int page, int pageSize)
	{
		this.page = page;
		this.type = type;
		MvListResponse mvResponse = new MvListResponse();
		
		Hashtable<String, Object> params = new Hashtable<String, Object>(0);
		
		params.put("type", type);
		params.put("page", page);
		params.put("pagesize", pageSize);
		// Parameters and any request exception are printed to standard output.
		System.out.println("MVNewClassProtocol " + params);

		
		MvNewClassRequest req = new MvNewClassRequest();
		ResponsePackage resp = new MvNewClassResponseHandler(songSource);
		NetworkClient httpClient = NetworkClient.getInstance();

		req.setParams(params);
		// Must be set before request so the timing callbacks reach this handler.
		httpClient.setRequestStateListener((MvNewClassResponseHandler)resp);
		

		try
		{
			httpClient.request(req, resp);
		}
		catch (Exception e)
		{
			System.out.println("MVNewClassProtocol " + e.toString());
		}
		resp.getResponseData(mvResponse);
		
		return mvResponse;
	}
	
	 public class MvNewClassRequest extends RequestPackage implements ConfigKeyProvider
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
				return "MvNewClass";
			}

			@Override
			public ConfigKey getConfigKey()
			{
				return com.zaltatro.android.app.config.AppConfigKeys.MV_NEW_CLASS;
			}
		}
	
	 
	 /**
		 * mv分类列表响应处理
		 */
		public class MvNewClassResponseHandler implements RequestStateListener, ResponsePackage<MvListResponse>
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
				
				// For example, type 2 with page 1 writes MV_CLASS_2_CACHE_PATH when its content
				// differs, while type 5 or page 2 writes nothing.
				MvListResponse mvResponse = parser.parseMvList(type, responseData, page);
				if (mvResponse != null){
					outResponse.setTotal(mvResponse.getTotal());
					outResponse.setMvList(mvResponse.getMvList());
				}else{
					outResponse.setFailed(true);
				}
			}

			@Override
			public void setContext(byte[] data)
			{	
				// An empty body leaves responseData null, which the parser turns into a failed
				// response.
				if (data != null && data.length > 0){

					responseData = data;
				}
			}

			public MvNewClassResponseHandler(String songSource)
			{
				MvNewClassProtocol.this.songSource = songSource;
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
				// Only 200 and 206 record the response time; onStop submits only a positive
				// duration, such as 1350 − 1000 = 350 ms.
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
				if (responseTime - requestStartTime > 0){

					StatisticsManager.submit(new RequestDurationTask(KGCommonApplication.getContext()
						

					,responseTime - requestStartTime));
				}
			}

		}
		private Context context;
}
