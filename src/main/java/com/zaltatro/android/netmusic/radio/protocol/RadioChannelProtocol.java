/*
 * Fetches the radio channels for a given fm id and type with a signed JSON POST and parses the
 * reply into a ChannelResult. requestChannels builds the body with ChannelRequestParams and wraps
 * it in a ChannelRequest aimed at the configured channel URL. It then has the shared NetworkClient
 * fill a ChannelResponse, which keeps the reply as UTF-8 text. The text is parsed by ChannelParser
 * into a result object, and callers judge it with isValid.
 */
package com.zaltatro.android.netmusic.radio.protocol;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.format.Time;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioChannelProtocol
{
  private Context context;
  private String url;

  public RadioChannelProtocol(Context context)
  {
    this.context = context;
    // The URL is read once per instance, so a config change after construction is not seen by this
    // object.
    this.url = ConfigManager.getInstance().getConfig(AppConfigKeys.RADIO_CHANNEL_URL);
  }

  public ChannelResult requestChannels(int fmId, int fmType)
  {
    String jsonPost = ChannelRequestParams.buildRequestJson(fmId, fmType, this.context);
    ChannelRequest requestPackage = new ChannelRequest(this.url, jsonPost, true);
    ChannelResponse responsePackage = new ChannelResponse();
    ChannelResult entity = null;
    try
    {
      NetworkClient httpClient = NetworkClient.getInstance();
      httpClient.request(requestPackage, responsePackage);
      // The result is created only after the request returns, so an exception during the request
      // yields null. A reply that is not JSON, or whose status is not 1, yields a non-null result
      // with status 0.
      entity = new ChannelResult();
      responsePackage.parseResult(entity);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return entity;
  }

  public static class ChannelResult
  {
    /**
     * Set to 1 by the parser when the server reports success; otherwise it keeps the default 0.
     */
    public int status;
    public int errorCode;
    public List<ChannelItem> channelItems;

    public ChannelResult()
    {
      System.out.println(Hack.class);
    }

    /**
     * Both checks are needed because the parser writes status before it creates the item list, and
     * a failure between the two leaves the list null.
     */
    public boolean isValid()
    {
      return (this.status == 1) && (this.channelItems != null);
    }

    public static class ChannelItem
    {
      public int classId;
      public int fmId;
      public int fmType;
      public String fmName;

      public ChannelItem()
      {
        System.out.println(Hack.class);
      }
    }
  }

  public static class ChannelParser
  {
    /**
     * Returns true only when status is 1 and every item was read. For any other status, entity is
     * left untouched and false is returned.
     */
    public static boolean parseChannels(String jsonString, RadioChannelProtocol.ChannelResult entity)
    {
      boolean isSuccess = false;
      try
      {
        JSONObject jsonObject = new JSONObject(jsonString);
        int status = jsonObject.getInt("status");
        if (status != 1)
          return isSuccess;
        entity.status = status;
        entity.errorCode = jsonObject.getInt("error_code");
        JSONArray dataArray = jsonObject.getJSONArray("data");
        entity.channelItems = new ArrayList<>();
        if (dataArray != null)
        {
          for (int i = 0; i < dataArray.length(); i++)
          {
            JSONObject radioObject = dataArray.getJSONObject(i);
            RadioChannelProtocol.ChannelResult.ChannelItem radioData = new RadioChannelProtocol.ChannelResult.ChannelItem();
            // Example: an item {"fmId":7,"fmtype":2} becomes classId -1, fmName "", fmType 2, and
            // fmId 7 through the fallback below.
            radioData.classId = radioObject.optInt("ClassID", -1);
            radioData.fmName = radioObject.optString("fmName", "");
            radioData.fmId = radioObject.optInt("fmid", -1);
            radioData.fmType = radioObject.optInt("fmtype", -1);
            // the server may send the id as "fmId" instead of "fmid"
            if (radioData.fmId == -1)
              radioData.fmId = radioObject.optInt("fmId", -1);
            entity.channelItems.add(radioData);
          }
        }
        isSuccess = true;
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      return isSuccess;
    }
  }

  public static class ChannelRequest
    extends RequestPackage
  {
    private String url;
    private String body;
    private String method;

    /**
     * isPost only selects the verb that getRequestType reports; the JSON body is offered through
     * getPostRequestEntity either way.
     */
    public ChannelRequest(String url, String jsonString, boolean isPost)
    {
      System.out.println(Hack.class);
      this.body = jsonString;
      if (isPost)
        this.method = "POST";
      else
        this.method = "GET";
      this.url = url;
    }

    public String getGetRequestParams()
    {
      return null;
    }

    /**
     * Returns null if the UTF-8 charset is rejected, which leaves the request without a body.
     */
    public HttpEntity getPostRequestEntity()
    {
      StringEntity jsonEntity = null;
      try
      {
        jsonEntity = new StringEntity(this.body, "UTF-8");
      }
      catch (java.nio.charset.UnsupportedCharsetException e)
      {
        LogUtil.d("jroe", "JsonRequestPackage getPostRequestEntity error");
        e.printStackTrace();
      }
      return jsonEntity;
    }

    public String getRequestType()
    {
      return this.method;
    }

    public Header[] getHttpHeaders()
    {
      return null;
    }

    public String getRequestModuleName()
    {
      return getClass().getSimpleName();
    }

    public String getUrl()
    {
      return this.url;
    }
  }

  public static class ChannelRequestParams
  {
    public static String buildRequestJson(int fmId, int fmType, Context context)
    {
      JSONObject jsonObject = new JSONObject();
      try
      {
        // The same nowTime string feeds both the signature input and clienttime, so the signed
        // time and the sent time always match. appKey enters only the hash and is never put in the
        // body.
        String appid = ConfigManager.getInstance().getConfig(ConfigKeys.APP_ID);
        String appKey = ConfigManager.getInstance().getConfig(AppConfigKeys.APP_KEY);
        String clientVer = String.valueOf(NetworkUtils.getClientVersion(context));
        String imei = NetworkUtils.getImei(context);
        Time time = new Time();
        time.setToNow();
        // Milliseconds since the epoch, written as a decimal string.
        String nowTime = String.valueOf(time.toMillis(false));
        // request signature: md5 of app id, app key, client version and time
        String keyRaw = appid + appKey + clientVer + nowTime;
        CodecUtil md5Util = new CodecUtil();
        String key = md5Util.getMd5(keyRaw);
        jsonObject.put("appid", appid);
        jsonObject.put("clientver", clientVer);
        jsonObject.put("mid", imei);
        jsonObject.put("clienttime", nowTime);
        jsonObject.put("key", key);
        JSONArray dataArray = new JSONArray();
        JSONObject dataObject = new JSONObject();
        dataObject.put("fmid", fmId);
        dataObject.put("fmtype", fmType);
        // Requests exactly the fields ChannelParser reads: fmId, fmName and ClassID.
        dataObject.put("fields", "fmId,fmName,ClassID");
        dataArray.put(dataObject);
        jsonObject.put("data", dataArray);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        // Returns an empty string on failure; requestChannels does not check for it and sends it
        // as the body.
        return "";
      }
      return jsonObject.toString();
    }
  }

  public static class ChannelResponse
    implements ResponsePackage<RadioChannelProtocol.ChannelResult>
  {
    private String responseText;

    public ChannelResponse()
    {
      System.out.println(Hack.class);
    }

    @Override
    public void getResponseData(Object o)
    {
      // The argument is cast, so anything other than a ChannelResult throws ClassCastException.
      parseResult((RadioChannelProtocol.ChannelResult) o);
    }

    /**
     * These handlers do nothing; responseText is set only by setContext.
     */
    public void onHeaderException(int netException, String url, int statusCode, Header[] headers)
    {
    }

    public void onContentException(int netException, String url, int statusCode, byte[] content)
    {
    }

    public void setContext(byte[] data)
    {
      try
      {
        // The reply is decoded as UTF-8 whatever the response declares.
        this.responseText = new String(data, "UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
    }

    public void parseResult(RadioChannelProtocol.ChannelResult result)
    {
      RadioChannelProtocol.ChannelParser.parseChannels(this.responseText, result);
    }

    public ResponseType getResponseType()
    {
      return ResponseType.BYTES;
    }
  }
}
