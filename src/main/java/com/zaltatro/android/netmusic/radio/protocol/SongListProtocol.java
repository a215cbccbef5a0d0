/*
 * Requests a page of songs for a given tempo and turns the JSON reply into KGSong objects.
 * requestSongs signs and builds the JSON body, sends it as a POST through SongRequest, whose URL
 * comes from a config key, and lets the shared NetworkClient fill a SongResponse with the reply
 * text. getResponseData then hands that text to SongParser, which fills the SongResult created for
 * the call. SongResult, SongResponse and SongRequest are inner classes, so each instance belongs
 * to a SongListProtocol. requestSongs always returns a result object, so callers must check
 * isValid.
 */
package com.zaltatro.android.netmusic.radio.protocol;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.ImageUrlBuilder;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.common.entity.SongNameInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongListProtocol
{
  private Context context;

  public SongListProtocol(Context context)
  {
    this.context = context;
  }

  public SongResult requestSongs(int bpm, int offset, int size)
  {
    JSONObject jsonObject = new JSONObject();
    // A page size of zero or less falls back to 20. For example, requestSongs(120, 40, 0) asks for
    // 20 songs starting at offset 40.
    if (size <= 0)
      size = 20;
    String appid = ConfigManager.getInstance().getConfig(ConfigKeys.APP_ID);
    String appKey = ConfigManager.getInstance().getConfig(AppConfigKeys.APP_KEY);
    String clientVer = String.valueOf(NetworkUtils.getClientVersion(this.context));
    String imei = NetworkUtils.getImei(this.context);
    Time time = new Time();
    time.setToNow();
    String nowTime = String.valueOf(time.toMillis(false));
    // request signature: md5 of app id, app key, client version and time
    String keyRaw = appid + appKey + clientVer + nowTime;
    CodecUtil md5Util = new CodecUtil();
    // appKey enters only this hash and is never put in the body, while nowTime is sent as
    // clienttime so the signed and sent times match.
    String key = md5Util.getMd5(keyRaw);
    try
    {
      jsonObject.put("appid", appid);
      jsonObject.put("clientver", clientVer);
      jsonObject.put("mid", imei);
      jsonObject.put("clienttime", nowTime);
      jsonObject.put("key", key);
      // bpm, offset and size are sent as JSON strings, not as numbers.
      jsonObject.put("bpm", bpm + "");
      jsonObject.put("offset", offset + "");
      jsonObject.put("size", size + "");
    }
    catch (JSONException e)
    {
      // A failed put is only logged, and the body is still sent with whatever fields were added
      // before the failure.
      e.printStackTrace();
    }
    String params = jsonObject.toString();
    SongRequest req = new SongRequest(params);
    ResponsePackage resp = new SongResponse();
    // The result is created before the network call, so even when the request throws, the caller
    // gets an object with status 0 and an empty song list, and isValid returns false.
    SongResult entity = new SongResult();
    try
    {
      LogUtil.debug("RunningRadioProtocol", "request url:" + req.getUrl());
      NetworkClient.getInstance().request(req, resp);
      resp.getResponseData(entity);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return entity;
  }

  /**
   * Returns true for null, for "" and for "none" in any case, such as "None".
   */
  private static boolean isEmptyOrNone(String str)
  {
    return TextUtils.isEmpty(str) || "none".equals(str.toLowerCase());
  }

  public class SongResult
  {
    private int status;
    private int errorCode;
    private int bpm;
    private int offset;
    private int size;
    private ArrayList<KGSong> songs;

    public SongResult()
    {
      System.out.println(Hack.class);
      // The list starts non-null, so isValid depends only on status until the parser replaces the
      // list.
      this.songs = new ArrayList<>();
    }

    public boolean isValid()
    {
      return (this.status == 1) && (this.songs != null);
    }

    public ArrayList<KGSong> getSongs()
    {
      return this.songs;
    }
  }

  public class SongResponse
    implements ResponsePackage<SongListProtocol.SongResult>
  {
    private String responseText;

    public SongResponse()
    {
      System.out.println(Hack.class);
    }

    @Override
    public void getResponseData(Object o)
    {
      parseResult((SongListProtocol.SongResult) o);
    }

    public void onHeaderException(int netException, String url, int statusCode, Header[] headers)
    {
    }

    public void onContentException(int netException, String url, int statusCode, byte[] content)
    {
    }

    public void setContext(byte[] data)
    {
      // A null or empty body leaves responseText unset, so the later parse fails and the result
      // keeps status 0.
      if ((data != null) && (data.length > 0))
      {
        try
        {
          this.responseText = new String(data, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
          e.printStackTrace();
        }
      }
    }

    public void parseResult(SongListProtocol.SongResult result)
    {
      SongListProtocol.SongParser.parseSongs(this.responseText, result);
    }

    public ResponseType getResponseType()
    {
      return ResponseType.BYTES;
    }
  }

  public class SongRequest extends RequestPackage
  {
    private String jsonParams;

    public SongRequest(String jsonParams)
    {
      System.out.println(Hack.class);
      this.jsonParams = jsonParams;
    }

    /**
     * The target URL is looked up through this config key rather than stored in the request.
     */
    public ConfigKey getConfigKey()
    {
      return AppConfigKeys.RUNNING_RADIO_URL;
    }

    public HttpEntity getPostRequestEntity()
    {
      StringEntity jsonEntity = null;
      try
      {
        jsonEntity = new StringEntity(this.jsonParams, "UTF-8");
      }
      catch (java.nio.charset.UnsupportedCharsetException e)
      {
        LogUtil.d("RunningRadioProtocol", "JsonRequestPackage getPostRequestEntity error");
        e.printStackTrace();
      }
      return jsonEntity;
    }

    public String getRequestType()
    {
      return "POST";
    }

    public String getRequestModuleName()
    {
      return "RunningRadioProtocol";
    }
  }

  public static class SongParser
  {
    /**
     * Returns true only when status is 1 and all songs were read; for any other status, entity is
     * left as constructed. status and error_code are stored before data is read, so a failure
     * while reading data returns false but leaves status 1 on entity.
     */
    public static boolean parseSongs(String jsonString, SongListProtocol.SongResult entity)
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
        JSONObject data = jsonObject.getJSONObject("data");
        entity.bpm = data.getInt("bpm");
        entity.offset = data.getInt("offset");
        entity.size = data.getInt("size");
        JSONArray songArray = data.getJSONArray("songs");
        // A fresh list replaces the current one, so songs from an earlier parse into the same
        // result are not kept.
        entity.songs = new ArrayList<>();
        if (songArray != null)
        {
          for (int i = 0; i < songArray.length(); i++)
          {
            JSONObject radioJSONObj = songArray.getJSONObject(i);
            // A fixed source label is given to every song built by this parser.
            String source = "跑步电台";
            KGSong kgSong = new KGSong(source);
            // The truncated name is passed to ImageUrlBuilder.parse, whose singer and track parts
            // fill the two name fields below.
            String truncatedName = StringUtils.truncate(radioJSONObj.optString("name"));
            SongNameInfo songName = ImageUrlBuilder.parse(truncatedName);
            kgSong.setSongType(1);
            kgSong.setSongId(radioJSONObj.optLong("sid"));
            kgSong.setSingerName(songName.getSingerName());
            kgSong.setSongName(songName.getTrackName());
            String hash = radioJSONObj.optString("hash");
            if (hash != null)
            {
              // Hashes are stored in lower case, matching the other hash fields read below.
              kgSong.setHash(hash.toLowerCase());
              kgSong.setQualityType(300);
            }
            kgSong.setSize((long) radioJSONObj.optInt("size"));
            kgSong.setExtName(radioJSONObj.optString("ext"));
            kgSong.setDuration(radioJSONObj.optInt("time"));
            kgSong.setBitrate(radioJSONObj.optInt("bitrate"));
            kgSong.setSourceCode("18");
            kgSong.setTrack(radioJSONObj.optInt("trac"));
            // optString returns "" for a missing key, so toLowerCase never sees null here.
            // isEmptyOrNone then keeps both missing and "none" values off the song.
            String m4aHash = radioJSONObj.optString("m4ahash").toLowerCase();
            if (!SongListProtocol.isEmptyOrNone(m4aHash))
              kgSong.setM4aHash(m4aHash);
            kgSong.setM4aSize(radioJSONObj.optInt("m4asize"));
            String hash320 = radioJSONObj.optString("320hash").toLowerCase();
            if (!SongListProtocol.isEmptyOrNone(hash320))
              kgSong.setHash320(hash320);
            kgSong.setSize320(radioJSONObj.optInt("320size"));
            String hashApe = radioJSONObj.optString("hash_ape").toLowerCase();
            if (!SongListProtocol.isEmptyOrNone(hashApe))
              kgSong.setApeHash(hashApe);
            kgSong.setMvHash(radioJSONObj.optString("mvhash").toLowerCase());
            kgSong.setVip(radioJSONObj.optInt("vip"));
            try
            {
              // getInt throws if any of the three privilege keys is missing or not a number. The
              // catch then skips setting privileges, and the song is still added.
              kgSong.setPrivileges(radioJSONObj.getInt("privilege"), radioJSONObj.getInt("320privilege"),
                  radioJSONObj.getInt("sqprivilege"));
              LogUtil.e("asmith", "privilege:" + radioJSONObj.getInt("privilege") + "320privilege:"
                  + radioJSONObj.getInt("320privilege") + "sqprivilege:"
                  + radioJSONObj.getInt("sqprivilege"));
            }
            catch (Exception e)
            {
              LogUtil.e("asmith", "privilege:" + SongListProtocol.class.getName());
            }
            kgSong.setImageUrl(radioJSONObj.optString("pic"));
            kgSong.setAlbumId(radioJSONObj.optString("album_id"));
            LogUtil.debug("RunningRadioProtocol", "song name:" + truncatedName);
            entity.songs.add(kgSong);
          }
        }
        isSuccess = true;
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        LogUtil.debug("RunningRadioProtocol", "出错了:" + e.getMessage());
      }
      return isSuccess;
    }
  }
}
