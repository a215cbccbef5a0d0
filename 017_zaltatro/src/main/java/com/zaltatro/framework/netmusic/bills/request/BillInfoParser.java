/*
 * Turns a UTF-8 JSON response body into an MvListProtocol.MvListResult holding a status, error
 * fields, a timestamp and a list of MvInfo entries. setContext must run first with the raw bytes,
 * because parseResponse reads only the json text that setContext stores. getResponseData casts its
 * argument and hands it to parseResponse. The json field is the only state, so it persists between
 * calls on the same instance.
 */
package com.zaltatro.framework.netmusic.bills.request;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class BillInfoParser
  implements com.zaltatro.common.network.response.ResponseParser<MvListProtocol.MvListResult>
{
  private String json;
  
  public BillInfoParser()
  {
    System.out.println(Hack.class);
  }
  
  @Override
  public void getResponseData(Object data)
  {
    // An argument that is not an MvListResult throws ClassCastException here, outside the catch in
    // parseResponse.
    parseResponse((MvListProtocol.MvListResult) data);
  }
  
  public void onContentException(int errorType, String url, int statusCode, byte[] content) {}
  
  public void onHeaderException(int errorType, String url, int statusCode, Header[] headers) {}
  
  public void parseResponse(MvListProtocol.MvListResult result)
  {
    if ((result == null) || (TextUtils.isEmpty(this.json))) {
      return;
    }
    try
    {
      JSONObject jsonObject = new JSONObject(this.json);
      result.status = jsonObject.optInt("status", 0);
      result.error = jsonObject.optString("error", "");
      result.errcode = jsonObject.optInt("errcode", 0);
      // Only status 1 leads on to reading data. Any missing key below throws, and the catch then
      // sets status to 0.
      if (result.status == 1)
      {
        jsonObject = jsonObject.getJSONObject("data");
        result.timestamp = jsonObject.optLong("timestamp", 0L);
        JSONArray infoArray = jsonObject.getJSONArray("info");
        if ((infoArray != null) && (infoArray.length() > 0))
        {
          result.mvList = new ArrayList();
          int count = infoArray.length();
          int i = 0;
          // If one entry lacks a key, the entries added before it stay in mvList while status
          // becomes 0.
          while (i < count)
          {
            com.zaltatro.framework.netmusic.bills.entity.MvInfo mvInfo = new com.zaltatro.framework.netmusic.bills.entity.MvInfo();
            jsonObject = infoArray.getJSONObject(i);
            mvInfo.mvHash = jsonObject.getString("mv_hash");
            mvInfo.highMvHash = jsonObject.getString("high_mv_hash");
            mvInfo.bigPic = jsonObject.getString("bigpic");
            mvInfo.pic = jsonObject.getString("pic");
            mvInfo.description = jsonObject.getString("description");
            mvInfo.name = jsonObject.getString("name");
            mvInfo.publishTime = jsonObject.getString("publish_time");
            mvInfo.extern = jsonObject.getInt("extern");
            mvInfo.singer = jsonObject.getString("singer");
            result.mvList.add(mvInfo);
            i += 1;
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      result.status = 0;
    }
  }
  
  public com.zaltatro.common.network.response.ResponseType getResponseType()
  {
    return com.zaltatro.common.network.response.ResponseType.BYTES;
  }
  
  public void setContext(byte[] data)
  {
    // Null or empty data leaves json unchanged, so a body stored by an earlier call would be
    // parsed again.
    if ((data != null) && (data.length > 0)) {
      try
      {
        this.json = new String(data, "UTF-8");
        return;
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
    }
  }
}
