/*
 * Reports a measured speed for a URL to the statistics address configured under SPEED_STAT_URL.
 * reportSpeed builds a SpeedRequest whose query string carries the speed, target URL, location,
 * network type, device model, OS, app version and device ids. It sends the request synchronously
 * through NetworkClient, then lets SpeedResponseHandler fill a SpeedResponse. Success means that a
 * response body was received.
 */
package com.zaltatro.fm.stat;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.os.Build;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fm.app.AppConfigKeys;
import com.zaltatro.fm.common.ResponseCodeHandler;
import com.zaltatro.fm.common.StatusHolder;
import com.zaltatro.fm.prefs.MessagePrefs;
import com.zaltatro.fm.util.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class SpeedReporter
{
  protected Context context = null;

  public SpeedReporter(Context context)
  {
    this.context = context;
  }

  /**
   * Runs on the caller's thread, and errors from the request propagate through the throws clause.
   * The returned ok is set to true only when the handler saw a non-null body.
   */
  public boolean reportSpeed(String url, long timeCost) throws Exception
  {
    SpeedRequest requestPackage = new SpeedRequest(url, timeCost);
    ResponsePackage responsePackage = new SpeedResponseHandler();
    SpeedResponse testHttpResp = new SpeedResponse();
    NetworkClient.getInstance().request(requestPackage, responsePackage);
    responsePackage.getResponseData(testHttpResp);
    return testHttpResp.getOk();
  }

  public class SpeedResponse extends StatusHolder
  {
    private String intro;

    public SpeedResponse()
    {
    }

    public void setIntro(String intro)
    {
      this.intro = intro;
    }
  }

  /**
   * Takes the body as raw bytes through setContext. Unlike the status code, nothing else from the
   * response is recorded. The exception callbacks are empty.
   */
  private class SpeedResponseHandler extends ResponseCodeHandler<SpeedReporter.SpeedResponse>
  {
    private byte[] responseBody;

    private SpeedResponseHandler()
    {
    }

    public void getResponseData(Object out)
    {
      parseResponse((SpeedReporter.SpeedResponse)out);
    }

    public void setContext(byte[] data)
    {
      this.responseBody = data;
    }

    public void parseResponse(SpeedReporter.SpeedResponse testHttpResponse)
    {
      // ok depends only on a body being present, not on the HTTP status code.
      if (this.responseBody != null)
      {
        testHttpResponse.setOk(true);
        String contents = null;
        try
        {
          contents = new String(this.responseBody, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
          e.printStackTrace();
        }
        testHttpResponse.setIntro(contents);
        LogUtil.debug("zqm", "上报DNS测速" + contents);
      }
    }

    public ResponseType getResponseType()
    {
      return ResponseType.BYTES;
    }

    public void onHeaderException(int errorId, String exceptionDesc, int responseCode, Header[] headers)
    {
    }

    public void onContentException(int errorId, String exceptionDesc, int responseCode, byte[] body)
    {
    }
  }

  public class SpeedRequest extends RequestPackage
  {
    private String targetUrl;
    private long speed;

    public SpeedRequest(String url, long speed)
    {
      this.targetUrl = url;
      this.speed = speed;
    }

    /**
     * This is the report endpoint. The measured URL travels as the url query parameter.
     */
    public String getUrl()
    {
      return ConfigManager.getInstance().getString(AppConfigKeys.SPEED_STAT_URL);
    }

    public String getRequestType()
    {
      return "GET";
    }

    /**
     * Builds the query string in a fixed order: speed, url, location, nett, phone, os, appver,
     * imei, imsi. Target url, location and phone are URL-encoded; the network name and device ids
     * are appended as they are.
     */
    public String getGetRequestParams()
    {
      // Province and city are joined with no separator; for example, "A" and "B" give "AB". If
      // encoding fails, the raw text is used.
      String loc = MessagePrefs.getPreferences().getProvince() + MessagePrefs.getPreferences().getCity();
      try
      {
        loc = URLEncoder.encode(loc, "UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
      String nett = NetworkUtils.getNetworkTypeName(SpeedReporter.this.context);
      // Prefixed with "Android/" and sanitized, but not URL-encoded.
      String os = "Android/" + StringUtils.sanitize(Build.VERSION.RELEASE);

      String appver = NetworkUtils.getVersionName(SpeedReporter.this.context);
      String phone = Build.MODEL;
      try
      {
        // If encoding fails, the raw model name is kept. The encoded value is also sanitized when
        // appended below.
        phone = URLEncoder.encode(phone, "UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
      String target = this.targetUrl;
      try
      {
        // Encoding keeps characters such as '&' and '=' in the target URL from splitting the
        // report's own query string.
        target = URLEncoder.encode(target, "UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
      StringBuilder builder = new StringBuilder();

      // speed is appended as a plain number first. imsi comes last, with no trailing '&'. Example
      // start: "?speed=350&url=...".
      builder.append("?").append("speed").append("=")
              .append(this.speed).append("&")
              .append("url").append("=")
              .append(target).append("&")
              .append("location").append("=")
              .append(loc).append("&")
              .append("nett").append("=")
              .append(nett).append("&")
              .append("phone").append("=")
              .append(StringUtils.sanitize(phone)).append("&")
              .append("os").append("=")
              .append(os).append("&")
              .append("appver").append("=")
              .append(appver).append("&")
              .append("imei").append("=")
              .append(DeviceUtils.getImei(SpeedReporter.this.context)).append("&")
              .append("imsi").append("=")
              .append(DeviceUtils.getImsi(SpeedReporter.this.context));

      return builder.toString();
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
}
