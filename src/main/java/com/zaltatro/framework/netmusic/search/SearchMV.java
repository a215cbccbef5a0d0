/*
 * Fetches one page of MV results through the shared NetworkClient and turns the JSON body into MV
 * entries. searchMV builds an MVSearchRequest and an MVSearchCallback and registers the callback
 * as state listener and response handler. It then computes the cost time from the callback's
 * recorded times and calls parseResponse. The callback posts a search KPI event with 1 when a body
 * arrives and with 2 on a content exception.
 */
package com.zaltatro.framework.netmusic.search;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.netmusic.search.BaseSearchListController;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.netmusic.search.entity.MvSearchResponse;
import com.zaltatro.framework.statistics.kpi.SearchKpiTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs an MV search for one page and returns a filled MvSearchResponse.
 */
public class SearchMV {
	/**
	 * Read by the inner MVSearchRequest for its version parameter.
	 */
	private Context context;

	public SearchMV(Context context)
	{
		this.context = context;
	}

	public MvSearchResponse searchMV(String key, int page, String source)
	{
		MVSearchRequest request = new MVSearchRequest(key, page);
		MVSearchCallback delegate = new MVSearchCallback(page, source);
		MvSearchResponse list = new MvSearchResponse();
		NetworkClient engine = NetworkClient.getInstance();
		try
		{
			engine.setRequestStateListener(delegate);
			engine.request(request, delegate);
		} catch (Exception e)
		{
			list.setSuccess(false);
			// The finally block runs before this return, so a failed request still gets a cost
			// time.
			return list;
		}
		finally
		{
			// Without a successful response the elapsed time is measured up to now
			if (delegate.responseTime == 0)
			{
				delegate.responseTime = System.currentTimeMillis();
			}
			// The cost is the gap between the onRequest time and the response time, so values of
			// 1000 and 1350 give 350 ms.
			list.setCostTime(delegate.responseTime - delegate.requestTime);
		}
		delegate.parseResponse(list);
		return list;
	}

	public class MVSearchCallback implements RequestStateListener, ResponsePackage<MvSearchResponse>
	{
		public long requestTime, responseTime;
		private String body;
		private int page;
		/**
		 * Passed to each MV and to the relative-info parser, so results are built with the
		 * caller's source.
		 */
		private String source;

		public MVSearchCallback(int page, String source)
		{
			this.page = page;
			this.source = source;
		}

		@Override
		public void getResponseData(Object ctx)
		{
			parseResponse((MvSearchResponse) ctx);
		}

		public void parseResponse(MvSearchResponse list)
		{
			if (list == null || TextUtils.isEmpty(body))
			{
				list.setSuccess(false);
				return;
			}
			JSONObject json = null;
			try
			{
				json = new JSONObject(body);
				// Only status 1 counts as success; any other status, or a body that is not JSON,
				// fails the search before data is read.
				if (1 == json.getInt("status"))
					list.setSuccess(true);
				else
				{
					list.setSuccess(false);
					return;
				}
			} catch (Exception e)
			{
				list.setSuccess(false);
				return;
			}

			if (json == null)
			{
				return;
			}
			try
			{
				// The body is parsed again and the status checked again before the data block is
				// read.
				json = new JSONObject(body);
				if (1 == json.getInt("status"))
				{
				} else
				{
					list.setSuccess(false);
					return;
				}
				// start and end bracket only the data parsing, and its duration in ms is logged
				// under the search tag.
				long start = System.currentTimeMillis();
				// Relative infos are added for the first page only, so later pages do not repeat
				// them.
				if (page == 1)
				{
					list.getRelativeInfos().addAll(BaseSearchListController.parseRelativeInfos(json, source));
				}
				// The list is set even when info is null, so a success with no items yields an
				// empty list rather than none.
				ArrayList<MV> mvs = new ArrayList<MV>(0);
				JSONObject data = json.getJSONObject("data");
				// total is required; without it, the catch below marks the search failed and no MV
				// list is set.
				list.setTotal(data.getInt("total"));
				if (!data.isNull("info"))
				{
					JSONArray arr = data.getJSONArray("info");
					int length = arr.length();
					for (int i = 0; i < length; i++)
					{
						// Filename, singer name, hash and image URL are required; one item missing
						// them throws and the catch below drops the whole list and fails the search.
						MV mv = new MV(source);
						JSONObject object = null;
						object = arr.getJSONObject(i);
						mv.setFileName(object.getString("filename"));
						mv.setSingerName(object.getString("singername"));
						mv.setHash(object.getString("hash"));
						mv.setImgUrl(object.getString("imgurl"));
						// Intro and topic are optional and become empty strings when absent.
						mv.setIntro(object.optString("intro"));
						mv.setTopic(object.optString("topic"));
						mvs.add(mv);
					}
				}

				list.setMVs(mvs);
				long end = System.currentTimeMillis();
				LogUtil.debug("search", "数据解析：" + (end - start));
			} catch (Exception e)
			{
				e.printStackTrace();
				list.setSuccess(false);
			}
		}

		@Override
		public void setContext(byte[] buffer)
		{
			try
			{
				// A decoding failure leaves body null, which parseResponse treats as a failed
				// search; the KPI event is posted either way.
				body = new String(buffer, "UTF-8");
			} catch (UnsupportedEncodingException e)
			{
			}
			StatisticsManager.postEvent(new SearchKpiTask(KGCommonApplication.getContext(), 1));
		}

		@Override
		public ResponseType getResponseType()
		{
			return ResponseType.TEXT;
		}

		@Override
		public void onRequest()
		{
			requestTime = System.currentTimeMillis();
		}

		@Override
		public void onResponse(int statusCode)
		{
			if (statusCode == 200 || statusCode == 206)
			{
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
		}

		@Override
		public void onHeaderException(int exceptionType, String url, int statusCode, Header[] headers)
		{
		}

		@Override
		public void onContentException(int exceptionType, String url, int statusCode, byte[] result)
		{
			StatisticsManager.postEvent(new SearchKpiTask(KGCommonApplication.getContext(), 2));
		}

	}

	public class MVSearchRequest extends RequestPackage implements ConfigKeyProvider
	{

		public MVSearchRequest(String keyword, int page)
		{
			this.params = new Hashtable<String, Object>(5);
			params.put("keyword", StringUtils.urlEncode(keyword, "UTF-8"));
			// Page size is fixed at 20 here, unlike the lyric search, where the caller chooses it.
			params.put("pagesize", 20);
			params.put("page", page);
			params.put("sver", 2);
			params.put("version", NetworkUtils.getVersion(context));
		}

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
		public ConfigKey getConfigKey()
		{
			return AppConfigKeys.SEARCH_MV_URL;
		}

		@Override
		public String getRequestModuleName()
		{
			return "SearchMV";
		}

	}
}
