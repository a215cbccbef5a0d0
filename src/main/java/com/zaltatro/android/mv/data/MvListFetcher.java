/*
 * Loads one page of MVs for a category query and reports how long the request took. fetchList
 * saves the query and page index in fields, then sends a GET through the shared client. The
 * handler is registered both as the response package and as the request state listener, and it
 * passes the raw bytes to MvListParser. The handler is an inner class that reads and writes the
 * fetcher's listType, pageIndex, songSource and timing fields, so these reflect the latest
 * fetchList call.
 */
package com.zaltatro.android.mv.data;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.mv.MvCategoryDelegate;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.statistics.kpi.RequestDurationTask;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class MvListFetcher {
	private MvListParser loader;
	private Context context;
	/**
	 * Zero-based page of the latest fetchList, passed on to the parser.
	 */
	private int pageIndex;
	private MvCategoryDelegate.QueryState listType;
	/**
	 * Written by the handler's state callbacks and compared in onStop.
	 */
	private long requestStartTime;
	private long responseTime;
	private String songSource;
	
	public class MvListRequest extends RequestPackage implements ConfigKeyProvider {
		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.MV_LIST_URL;
		}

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
	}

	public MvListFetcher(Context context, String songSource) {
		this.songSource = songSource;
		this.context = context;
		loader = new MvListParser(true, context, songSource);
	}

	public MvListResponse fetchList(MvCategoryDelegate.QueryState listtype, int page, int pageSize) {
		this.listType = listtype;
		this.pageIndex = page;
		MvListResponse mvResponse = new MvListResponse();
		
		Hashtable<String, Object> params = new Hashtable<String, Object>(0);
		params.put("plat", NetworkUtils.getPlatform(KGCommonApplication.getAppContext()));
		params.put("type", listtype.sortType);
		params.put("ids", UrlEncoder.encode(listtype.currentIds));
		// Callers pass a zero-based page, but the request is one-based: page 0 is sent as
		// "page"=1.
		params.put("page", page + 1);
		params.put("pagesize", pageSize);
		params.put("year", listtype.yearId);

		MvListRequest req = new MvListRequest();
		MvListResponseHandler resp = new MvListResponseHandler(songSource);
		NetworkClient httpClient = NetworkClient.getInstance();
		req.setParams(params);
		// Registering the handler on the shared client lets its onRequest, onResponse and onStop
		// record the timing.
		httpClient.setRequestStateListener(resp);
		try {
			httpClient.request(req, resp);
		} catch (Exception e) {
		}
		resp.getResponseData(mvResponse);
		return mvResponse;
	}
	
	public class MvListResponseHandler implements RequestStateListener,
    ResponsePackage<MvListResponse>
  {
    private byte[] responseBody;

    public void getResponseData(Object result)
    {
      fillResponse((MvListResponse)result);
    }

    public MvListResponseHandler(String source)
    {
      // Assigns the enclosing fetcher's songSource, replacing the value set in the constructor.
      songSource = source;
    }

    public void fillResponse(MvListResponse outResponse)
    {
      // The parser receives null bytes when no non-empty reply arrived. A null parse result marks
      // the response failed and leaves it with no list.
      MvListResponse resp = loader.parseMvList(listType.extraFlag, responseBody, pageIndex);
      if (resp != null) {
        outResponse.setMvList(resp.getMvList());
        outResponse.setFailed(resp.isFailed());
      }
      else {
        outResponse.setFailed(true);
      }
    }

    public ResponseType getResponseType()
    {
      return ResponseType.BYTES;
    }

    public void setContext(byte[] data) {
      if ((data == null) || (data.length <= 0))
        return;
      responseBody = data;
    }
    public void onHeaderException(int errCode, String url, int resCode, Header[] headers)
    {
    }

    public void onContentException(int errCode, String url, int resCode, byte[] content)
    {
    }

    public void onRequest()
    {
      requestStartTime = System.currentTimeMillis();
    }

    public void onResponse(int code)
    {
      // Only a 200 or 206 reply records the response time.
      if ((code == 200) || (code == 206))
        responseTime = System.currentTimeMillis();
    }

    public void onReadStart()
    {
    }

    public void onReadEnd()
    {
    }

    public void onStop()
    {
      // A start of 1000 and a response at 1350 send a duration of 350. A response time left over
      // from an earlier call that falls before the new start gives a non-positive difference, so
      // nothing is sent.
      if (responseTime - requestStartTime > 0L)
        StatisticsManager.send(new RequestDurationTask(KGCommonApplication.getContext(), responseTime - requestStartTime));
    }
  }
}
