/*
 * Times how long a GET for a fixed test file on a given host takes to reach the stream handler.
 * latencyMs is shared between measureLatency and the listener: it first holds the start timestamp,
 * and handleStream turns it into elapsed milliseconds. If handleStream has not run when
 * measureLatency returns, for example after a swallowed exception, the start timestamp itself is
 * returned.
 */
package com.zaltatro.fm.stat;

import android.content.Context;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.callback.ResponseStreamHandler;
import com.zaltatro.common.network.protocol.ResponseChecker;
import com.zaltatro.common.network.callback.DownloadProgress;
import com.zaltatro.common.network.protocol.RequestPackage;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.Header;

public class LatencyTester
{
  private Context context;
  private long latencyMs;
  private String host;

  public LatencyTester(Context c)
  {
    this.context = c;
  }

  public long measureLatency(String url)
  {
    // The host is stored in a field because LatencyRequest.getUrl reads it from there.
    this.host = url;
    LatencyRequest request = new LatencyRequest();
    try
    {
      // holds the start time until the content arrives, then the elapsed time
      this.latencyMs = System.currentTimeMillis();
      NetworkClient.getInstance().requestStream(request, new LatencyListener());
    }
    catch (Exception e)
    {
    }
    return this.latencyMs;
  }

  private class LatencyRequest extends RequestPackage
  {
    private LatencyRequest()
    {
    }

    public String getUrl()
    {
      return LatencyTester.this.host + "/testspeed/test.ts";
    }

    public String getRequestType()
    {
      return "GET";
    }

    public HttpEntity getPostRequestEntity()
    {
      return null;
    }

    public String getRequestModuleName()
    {
      return null;
    }
  }

  /**
   * Accepts every status code, header set and URL, so handleStream runs for any response that
   * produces a stream.
   */
  class LatencyListener
          implements ResponseStreamHandler, ResponseChecker
  {
    LatencyListener()
    {
    }

    public boolean acceptStatusCode(int errorId)
    {
      return true;
    }

    public boolean acceptHeaders(Header[] headers)
    {
      return true;
    }

    public boolean acceptUrl(String url)
    {
      return true;
    }

    public void handleStream(InputStream inputStream, long contentLength, DownloadProgress networkClientResponseState) throws Exception
    {
      // Measures up to the moment the stream is handed over. The stream content is never read.
      LatencyTester.this.latencyMs = (System.currentTimeMillis() - LatencyTester.this.latencyMs);
    }
  }
}
