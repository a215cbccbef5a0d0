/*
 * Fetches music-discovery data over the network (tag trees, songs under a tag, playlists and
 * albums) and turns the JSON replies into plain result objects. Each public method builds a
 * parameter table and pairs a GET RequestPackage subclass with a ResponsePackage callback. It then
 * runs NetworkClient.request and asks the callback to parse the UTF-8 text it stored in setContext
 * into a fresh result object. Tag replies go through TagDetailParser, while songs, playlists and
 * albums are parsed inside their own callbacks. The instance field currentPage is written by
 * getTagSpecials before its request and read by TagSpecialCallback while parsing, so those two
 * steps must stay in that order.
 */
package com.zaltatro.android.netmusic.discovery.tag;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.FileNameUtil;
import com.zaltatro.android.netmusic.discovery.TagDetailEntity;
import com.zaltatro.android.netmusic.discovery.TagDetailEntity.TagDetailGroup;
import com.zaltatro.android.netmusic.discovery.TagDetailEntity.TagDetailGroup.TagDetailChild;
import com.zaltatro.android.netmusic.discovery.TagSpecialResponse;
import com.zaltatro.android.netmusic.discovery.TagSpecialResponse.TagSpecialItem;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.NetworkExceptionUtil;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.common.entity.SongFileName;
import com.zaltatro.framework.common.utils.CollectionUtil;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.statistics.net.NetStatisticsResult;
import com.zaltatro.framework.statistics.net.NetStatisticsSender;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one Context for platform and version lookups. Every request uses the shared NetworkClient
 * instance, and only getTagSpecials changes this object's state.
 */
public class DiscoveryTagRepository {
  /**
   * Sent as the sort parameter by both getTagSpecials and getTagAlbums. Being static, it is shared
   * by every repository instance.
   */
  private static int sortType = 2;
  /**
   * Page length sent as pagesize by the song, playlist and album requests. It is static, so
   * changing it affects every instance at once.
   */
  private static int pageSize = 20;
  private Context context;
  /**
   * Last page number passed to getTagSpecials. TagSpecialCallback reads it to decide whether VIP
   * playlists are parsed, which happens only when it equals 1.
   */
  private int currentPage = 0;

  /**
   * The stored context supplies platform and version values for every request except getTagSongs,
   * which uses the context it is given.
   */
  public DiscoveryTagRepository(Context context) {
    this.context = context;
  }

  /**
   * 获取推荐标签
   */
  public TagDetailEntity getAllTagDetail() {
    // Returns null only if the request throws. Otherwise a new entity comes back, and its groups
    // stay unset when the reply status is not 1 or info is empty.
    TagDetailEntity tagDetailEntity = null;
    // Hashtable refuses null values, so getPlatform must return non-null here. If it does not, put
    // throws before the try block is reached and the exception reaches the caller.
    Hashtable<String, Object> hashtable = new Hashtable<String, Object>(1);
    hashtable.put("plat", NetworkUtils.getPlatform(context));
    hashtable.put("showtype", 3);
    hashtable.put("apiver", 2);

    RecTagDetailRequest requestPackage = new RecTagDetailRequest();
    requestPackage.setParams(hashtable);
    TagDetailCallback responsePackage = new TagDetailCallback();
    try {
      NetworkClient httpClient = NetworkClient.getInstance();
      httpClient.request(requestPackage, responsePackage);
      // The entity is created only after request returns, so an exception from the client makes
      // the method return null.
      tagDetailEntity = new TagDetailEntity();

      LogUtil.debug("jdoe", "手机示例乐库");

      // Parses the text captured by setContext into one flat group. The parser's boolean result is
      // dropped, so callers must inspect status and groups themselves.
      responsePackage.parseTagDetail(tagDetailEntity);

    } catch (Exception e) {
      e.printStackTrace();
    }
    return tagDetailEntity;
  }

  /**
   * Pid 0 makes the flag callback treat the request as non-special, so child tags are filtered by
   * matching has_child with their group.
   */
  public TagDetailEntity getRecTagDetail() {
    return getTagDetail(0);
  }

  /**
   * 获取所有标签
   */
  public TagDetailEntity getTagDetail(int pid) {
    // Same contract as getAllTagDetail: null when the request throws, otherwise a new entity
    // filled by parseTagDetailWithSpecial.
    TagDetailEntity tagDetailEntity = null;
    Hashtable<String, Object> hashtable = new Hashtable<String, Object>(1);
    hashtable.put("plat", NetworkUtils.getPlatform(context));
    hashtable.put("apiver", 2);
    hashtable.put("pid", pid);

    AllTagDetailRequest requestPackage = new AllTagDetailRequest();
    requestPackage.setParams(hashtable);
    // Any non-zero pid counts as special, which keeps every child tag. For example, pid 5 keeps
    // all children, while pid 0 drops those whose has_child differs from their group's.
    TagDetailWithFlagCallback responsePackage = new TagDetailWithFlagCallback(pid != 0);
    try {
      NetworkClient httpClient = NetworkClient.getInstance();
      httpClient.request(requestPackage, responsePackage);
      tagDetailEntity = new TagDetailEntity();

      LogUtil.debug("jdoe", "手机示例乐库");

      responsePackage.parseTagDetail(tagDetailEntity);

    } catch (Exception e) {
      e.printStackTrace();
    }
    return tagDetailEntity;
  }

  /**
   * 获取标签下的歌曲列表
   *
   * @throws Exception 网络请求失败时抛出
   */
  public TagSongResponse getTagSongs(Context context, int songTag, int page, String source)
      throws Exception {
    // The response is created up front so that a received but rejected reply still returns an
    // object with success false rather than null.
    TagSongResponse response = new TagSongResponse();
    // 准备请求参数
    Hashtable<String, Object> mParams;
    mParams = new Hashtable<String, Object>();
    mParams.put("pagesize", pageSize);
    mParams.put("page", page);
    mParams.put("tagid", songTag);
    mParams.put("plat", NetworkUtils.getPlatform(context));
    // Both platform and version come from the context argument, not from the stored field.
    mParams.put("version", NetworkUtils.getVersion(context));

    // Statistics are attached to the shared client before the request. This method calls send only
    // on a network failure or a data failure.
    final NetStatisticsSender sender = new NetStatisticsSender(context);

    TagSongRequest requestPackage = new TagSongRequest();
    requestPackage.setParams(mParams);

    TagSongCallback responsePackage = new TagSongCallback(source);

    NetworkClient httpClientProxy = NetworkClient.getInstance();
    httpClientProxy.setNetStatistics(sender.getStatisticsEntity());

    try {
      httpClientProxy.request(requestPackage, responsePackage);

      LogUtil.debug("jdoe", "手机示例乐库");

    } catch (Exception e) {
      // On any request failure, the error code and exception text are packed into a JSON string
      // and reported as a network error with the extra cleared. A bare Exception is then thrown,
      // so the caller learns of the failure but not its cause.
      sender.setResult(NetStatisticsResult.NETWORK_ERROR);
      JSONObject error = new JSONObject();
      try {
        error.put("ExpCode", NetworkExceptionUtil.getErrorCode(e));
        error.put("ExpContent", e.toString());
      } catch (JSONException e1) {
        e1.printStackTrace();
      }

      sender.setErrorInfo(error.toString());
      sender.setStatisticsEntity(sender.getStatisticsEntity().withExtra(null));
      sender.send();

      throw new Exception();
    }

    // Parsing runs only after the request returned. It sets success to true solely when the status
    // field reads "1".
    responsePackage.parseSongs(response);

    // Covers a reply with a status other than 1, a missing status, empty text or malformed JSON.
    // Each is reported as a data error with the raw reply text, and the unsuccessful response is
    // still returned.
    if (!response.success) {
      sender.setResult(NetStatisticsResult.DATA_ERROR);
      sender.setErrorInfo(responsePackage.getResponseText());
      sender.setStatisticsEntity(sender.getStatisticsEntity().withExtra(null));
      sender.send();
    }

    return response;
  }

  /**
   * 获取歌单列表
   */
  public TagSpecialResponse getTagSpecials(int specialTag, int page, int tagID) {
    // Must be stored before the request and parse, because the non-static TagSpecialCallback reads
    // this field. Overlapping calls on one instance would let one page's parse see another call's
    // page number.
    currentPage = page;
    // Null if the request throws. Otherwise a new response is returned, and it keeps its defaults
    // when the status is not 1.
    TagSpecialResponse tagSpecialItemEntity = null;
    Hashtable<String, Object> hashtable = new Hashtable<String, Object>(6); // 6个参数
    hashtable.put("tagid", specialTag);
    hashtable.put("page", page);
    hashtable.put("pagesize", pageSize);
    hashtable.put("sort", sortType);
    hashtable.put("plat", NetworkUtils.getPlatform(context));
    // id carries the tagID argument, separate from the playlist tag sent as tagid.
    hashtable.put("id", tagID);
    TagSpecialRequest requestPackage = new TagSpecialRequest();
    requestPackage.setParams(hashtable);
    TagSpecialCallback responsePackage = new TagSpecialCallback();

    try {
      NetworkClient httpClient = NetworkClient.getInstance();
      httpClient.request(requestPackage, responsePackage);
      LogUtil.debug("jdoe", "手机示例乐库");
      tagSpecialItemEntity = new TagSpecialResponse();
      responsePackage.parseSpecials(tagSpecialItemEntity);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return tagSpecialItemEntity;
  }

  /**
   * Same flow as getTagSpecials but without VIP handling or currentPage, and it sends version as
   * well as platform.
   */
  public TagAlbumResponse getTagAlbums(int albumTag, int page) {
    // Null when the request throws. Otherwise success tells whether the reply had status 1 and was
    // parsed to the end.
    TagAlbumResponse tagAlbumResponse = null;
    Hashtable<String, Object> hashtable = new Hashtable<String, Object>(4);
    hashtable.put("tagid", albumTag);
    hashtable.put("page", page);
    hashtable.put("pagesize", pageSize);
    hashtable.put("sort", sortType);
    hashtable.put("plat", NetworkUtils.getPlatform(context));
    hashtable.put("version", NetworkUtils.getVersion(context));
    TagAlbumRequest requestPackage = new TagAlbumRequest();
    requestPackage.setParams(hashtable);
    TagAlbumCallback responsePackage = new TagAlbumCallback();

    try {
      NetworkClient httpClient = NetworkClient.getInstance();
      httpClient.request(requestPackage, responsePackage);
      LogUtil.debug("jdoe", "手机示例乐库");
      tagAlbumResponse = new TagAlbumResponse();
      responsePackage.parseAlbums(tagAlbumResponse);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return tagAlbumResponse;
  }

  /******************** 内部类 ********************/
  private static class RecTagDetailRequest extends RequestPackage {

    @Override
    public HttpEntity getPostRequestEntity() {
      return null;
    }

    @Override
    public String getRequestType() {
      return "GET";
    }

    @Override
    public ConfigKey getConfigKey() {
      return AppConfigKeys.DISCOVERY_REC_TAG_DETAIL;
    }

    @Override
    public String getRequestModuleName() {
      return "DiscoveryRecTagDetail";
    }

  }

  /**
   * Shared by getTagDetail and getRecTagDetail, which differ only in the pid value placed in the
   * parameters.
   */
  private static class AllTagDetailRequest extends RequestPackage {
    @Override
    public HttpEntity getPostRequestEntity() {
      return null;
    }

    @Override
    public String getRequestType() {
      return "GET";
    }

    @Override
    public ConfigKey getConfigKey() {
      return AppConfigKeys.DISCOVERY_ALL_TAG_DETAIL;
    }

    @Override
    public String getRequestModuleName() {
      return "DiscoveryAllTagDetail";
    }
  }

  /**
   * Stores the reply text and hands it to TagDetailParser.parseTagDetail. getResponseData offers
   * the same parse through the generic callback interface, alongside the direct call in
   * getAllTagDetail.
   */
  private static class TagDetailCallback implements ResponsePackage<TagDetailEntity> {
    private String responseText;

    @Override
    public void getResponseData(Object object) {
      parseTagDetail((TagDetailEntity) object);
    }

    /**
     * The header and content error callbacks do nothing here, so no error state is recorded on the
     * callback.
     */
    @Override
    public void onHeaderException(int arg0, String arg1, int arg2, Header[] arg3) {
    }

    @Override
    public void onContentException(int arg0, String arg1, int arg2, byte[] arg3) {

    }

    /**
     * UTF-8 is a charset every Java platform must support, so the catch is not expected to run.
     */
    @Override
    public void setContext(byte[] buffer) {
      try {
        responseText = new String(buffer, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }

    }

    public void parseTagDetail(TagDetailEntity t) {
      TagDetailParser.parseTagDetail(responseText, t);
    }

    @Override
    public ResponseType getResponseType() {
      return ResponseType.JSON;
    }
  }

  /**
   * Like TagDetailCallback, but it parses grouped tags and carries the special flag chosen from
   * pid.
   */
  private static class TagDetailWithFlagCallback implements ResponsePackage<TagDetailEntity> {
    private String responseText;

    @Override
    public void getResponseData(Object object) {
      parseTagDetail((TagDetailEntity) object);
    }

    /**
     * Fixed at construction. True keeps every child tag; false keeps only children whose has_child
     * matches their group's.
     */
    private boolean isSpecialTag;

    public TagDetailWithFlagCallback(boolean isSpecialTag) {
      this.isSpecialTag = isSpecialTag;
    }

    @Override
    public void onHeaderException(int arg0, String arg1, int arg2, Header[] arg3) {
    }

    @Override
    public void onContentException(int arg0, String arg1, int arg2, byte[] arg3) {

    }

    @Override
    public void setContext(byte[] buffer) {
      try {
        responseText = new String(buffer, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }

    }

    public void parseTagDetail(TagDetailEntity t) {
      TagDetailParser.parseTagDetailWithSpecial(responseText, t, isSpecialTag);
    }

    @Override
    public ResponseType getResponseType() {
      return ResponseType.JSON;
    }
  }

  private static class TagSongRequest extends RequestPackage {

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
      return "DiscoveryTagSong";
    }

    @Override
    public ConfigKey getConfigKey() {
      return AppConfigKeys.DISCOVERY_TAG_SONG;
    }

  }

  /**
   * Passes source into each KGSong it builds. It keeps the raw reply text so getTagSongs can
   * report it when parsing yields no success.
   */
  private static class TagSongCallback implements ResponsePackage<TagSongResponse> {
    private String responseText;
    private String source;

    @Override
    public void getResponseData(Object object) {
      parseSongs((TagSongResponse) object);
    }

    public TagSongCallback(String source) {
      this.source = source;
    }

    /**
     * Exposed for the data-error statistics report. It is null if no text was stored.
     */
    public String getResponseText() {
      return responseText;
    }

    @Override
    public void onHeaderException(int arg0, String arg1, int arg2, Header[] arg3) {
    }

    @Override
    public void onContentException(int arg0, String arg1, int arg2, byte[] arg3) {

    }

    @Override
    public void setContext(byte[] buffer) {
      try {
        responseText = new String(buffer, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }

    }

    /**
     * Leaves t untouched when t is null or the text is empty. A status other than "1" records
     * errcode and error but leaves success false.
     */
    public void parseSongs(TagSongResponse t) {
      if (t != null) {
        if (!TextUtils.isEmpty(responseText)) {
          try {
            JSONObject jsonObj = new JSONObject(responseText);
            // Status is compared as text. optString converts numbers, so both 1 and "1" in the
            // reply pass the check.
            if (!TextUtils.isEmpty(jsonObj.optString("status"))) {
              if (!"1".equalsIgnoreCase(jsonObj.optString("status"))) {
                t.errorCode = jsonObj.optInt("errcode");
                t.errorMessage = jsonObj.optString("error");
              } else {
                // success is set before data is read, and any later exception resets it to false
                // in the outer catch.
                t.success = true;
                JSONObject data = jsonObj.optJSONObject("data");
                if (data != null) {
                  t.total = data.optInt("total");
                  JSONArray songlist = data.optJSONArray("info");
                  // songs is created only for a non-empty info array. An accepted reply with no
                  // entries therefore leaves songs null and never calls ScanUtil.
                  if (songlist != null && songlist.length() > 0) {
                    t.songs = new ArrayList<KGSong>(songlist.length());
                    JSONObject item;
                    for (int i = 0; i < songlist.length(); i++) {
                      item = songlist.optJSONObject(i);
                      // Entries without a hash are skipped, so songs can be shorter than info: 20
                      // entries with 2 lacking hash give 18 songs.
                      if (item != null && item.has("hash")) {
                        KGSong song = new KGSong(source);
                        song.setSourceCode("13");
                        // Singer and song name are split out of filename by FileNameUtil, and an
                        // absent filename is passed as an empty string.
                        SongFileName entity = FileNameUtil.parseFileName(item.optString("filename",
                            ""));
                        song.setSingerName(entity.getSingerName());
                        song.setSongName(entity.getSongName());
                        song.setFileSize(item.optLong("filesize"));
                        String hash = item.optString("hash");
                        song.setHash(hash);
                        song.setSongType(300);
                        song.setBitrate(item.optInt("bitrate"));
                        song.setExtName(item.optString("extname"));
                        // The reply value is multiplied by 1000, so 245 becomes 245000.
                        song.setDuration(item.optLong("duration") * 1000);
                        song.setM4aFileSize(item.optInt("m4afilesize", 0));
                        song.setLocationType(1);
                        song.setHighQualityHash(item.optString("320hash"));
                        song.setHighQualityFileSize(item.optInt("320filesize"));
                        song.setMvHash(item.optString("mvhash"));
                        song.setSuperQualityHash(item.optString("sqhash"));
                        song.setSuperQualityFileSize(item.optInt("sqfilesize"));
                        song.setAlbumId(item.optString("album_id"));
                        song.setHasAccompany(item.optInt("has_accompany", 0));

                        boolean hasException = false;
                        // getInt throws when any of the three privilege fields is missing or not
                        // numeric. setPrivileges is then skipped, the flag produces a single error
                        // log, and parsing of this song continues.
                        try {
                          song.setPrivileges(item.getInt("privilege"), item.getInt("320privilege"),
                              item.getInt("sqprivilege"));
                          LogUtil.error(
                              "rsmith",
                              "privilege:"
                                  + item.getInt("privilege")
                                  + "320privilege:"
                                  + item.getInt("320privilege")
                                  + "sqprivilege:"
                                  + item.getInt("sqprivilege"));
                        } catch (Exception e) {
                          hasException = true;
                        }
                        while (hasException) {
                          LogUtil.error("rsmith", "privilege:" + DiscoveryTagRepository.class.getName());
                          hasException = false;
                        }

                        try {
                          // inlist 0 maps to -1 and any other number to 1. When the field is
                          // missing, the exception is printed and inList keeps whatever KGSong
                          // starts with.
                          int inList = item.getInt("inlist");
                          if (inList == 0) {
                            song.setInList(-1);
                          } else {
                            song.setInList(1);
                          }
                        } catch (Exception e) {
                          e.printStackTrace();
                        }
                        LogUtil.info("mtl log 是否在版权列表中：" + String.valueOf(song.getInList()));

                        t.songs.add(song);
                      }
                    }
                    // Called once, after the loop, with the full list of parsed songs.
                    ScanUtil.setupLocalMarkByNetSong(t.songs);
                  }
                }
              }
            }
          } catch (Exception e) {
            // Any JSON or runtime error marks the whole response unsuccessful, even after some
            // songs were added. Those songs stay in the list.
            t.success = false;
          }
        }
      }
    }

    @Override
    public ResponseType getResponseType() {
      return ResponseType.JSON;
    }
  }

  /******************** 标签歌单列表 ********************/
  private static class TagSpecialRequest extends RequestPackage {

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
      return "DiscoveryTagSpecial";
    }

    @Override
    public ConfigKey getConfigKey() {
      return AppConfigKeys.DISCOVERY_TAG_SPECIAL;
    }

  }

  /**
   * Non-static so parseSpecials can read the enclosing currentPage, which means it can only be
   * created from a repository instance.
   */
  public class TagSpecialCallback implements ResponsePackage<TagSpecialResponse> {
    private String responseText;

    @Override
    public void getResponseData(Object object) {
      parseSpecials((TagSpecialResponse) object);
    }

    @Override
    public void onHeaderException(int arg0, String arg1, int arg2, Header[] arg3) {

    }

    @Override
    public void onContentException(int arg0, String arg1, int arg2, byte[] arg3) {

    }

    @Override
    public void setContext(byte[] arg0) {
      try {
        responseText = new String(arg0, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }

    /**
     * Only status 1 fills t; any other status leaves t at its defaults. An exception, such as a
     * missing data object, is printed and leaves whatever was already filled.
     */
    public void parseSpecials(TagSpecialResponse t) {
      try {
        JSONObject jsonObject = new JSONObject(responseText);
        int status = jsonObject.optInt("status");
        if (status == 1) {
          t.status = status;
          t.errorCode = jsonObject.optInt("errcode", 0);
          t.errorMessage = jsonObject.optString("error", "");
          JSONObject dataJson = jsonObject.optJSONObject("data");
          t.timestamp = dataJson.optInt("timestamp", 0);
          t.total = dataJson.optInt("total", 0);

          t.specials = new ArrayList<TagSpecialItem>();

          JSONObject specialJson;
          // 只有第一页带有 VIP 歌单
          if (currentPage == 1) {
            // vipCount is the array length, not the number of items added, so an entry without
            // specialid still counts. For 3 VIP entries with one lacking specialid, vipCount is 3
            // but only 2 VIP items are added.
            t.vipCount = 0;
            JSONArray vipSpecialsArray = dataJson.optJSONArray("vipspecials");
            if (vipSpecialsArray != null && vipSpecialsArray.length() > 0) {
              t.vipCount = vipSpecialsArray.length();
              for (int i = 0; vipSpecialsArray != null && i < vipSpecialsArray.length(); i++) {
                specialJson = vipSpecialsArray.optJSONObject(i);
                if (specialJson != null && specialJson.has("specialid")) {
                  TagSpecialItem tagSpecialItem = new TagSpecialItem();
                  tagSpecialItem.specialId = specialJson.optInt("specialid", 0);
                  tagSpecialItem.specialName = specialJson.optString("specialname", "");
                  tagSpecialItem.singerName = specialJson.optString("singername", "");
                  tagSpecialItem.intro = specialJson.optString("intro", "");
                  tagSpecialItem.publishTime = specialJson.optString("publishtime", "");
                  tagSpecialItem.imgUrl = specialJson.optString("imgurl", "");
                  tagSpecialItem.suid = specialJson.optInt("suid", 0);
                  tagSpecialItem.slid = specialJson.optInt("slid", 0);
                  tagSpecialItem.playCount = specialJson.optInt("playcount", 0);
                  tagSpecialItem.collectCount = specialJson.optInt("collectcount", 0);
                  t.specials.add(tagSpecialItem);
                }
              }
            }
          }

          // Regular playlists are appended after any VIP ones. On page 1 with 2 VIP and 20 info
          // entries, specials holds 22 items, with the VIP ones at indexes 0 and 1.
          JSONArray infoArray = dataJson.optJSONArray("info");
          if (infoArray != null && infoArray.length() > 0) {
            for (int i = 0; infoArray != null && i < infoArray.length(); i++) {
              specialJson = infoArray.optJSONObject(i);
              if (specialJson != null && specialJson.has("specialid")) {
                TagSpecialItem tagSpecialItem = new TagSpecialItem();
                tagSpecialItem.specialId = specialJson.optInt("specialid", 0);
                tagSpecialItem.specialName = specialJson.optString("specialname", "");
                tagSpecialItem.singerName = specialJson.optString("singername", "");
                tagSpecialItem.intro = specialJson.optString("intro", "");
                tagSpecialItem.publishTime = specialJson.optString("publishtime", "");
                tagSpecialItem.imgUrl = specialJson.optString("imgurl", "");
                tagSpecialItem.suid = specialJson.optInt("suid", 0);
                tagSpecialItem.slid = specialJson.optInt("slid", 0);
                tagSpecialItem.playCount = specialJson.optInt("playcount", 0);
                tagSpecialItem.collectCount = specialJson.optInt("collectcount", 0);
                t.specials.add(tagSpecialItem);
              }
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public ResponseType getResponseType() {
      return ResponseType.JSON;
    }
  }

  private static class TagAlbumRequest extends RequestPackage {
    /**
     * GET with no body. The album config key and module name are all that set it apart from the
     * other requests.
     */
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
      return "DiscoveryTagAlbum";
    }

    @Override
    public ConfigKey getConfigKey() {
      return AppConfigKeys.DISCOVERY_TAG_ALBUM;
    }
  }

  /**
   * Unlike TagSpecialCallback, it reads no state from the enclosing repository.
   */
  public class TagAlbumCallback implements ResponsePackage<TagAlbumResponse> {
    private String responseText;

    @Override
    public void getResponseData(Object object) {
      parseAlbums((TagAlbumResponse) object);
    }

    @Override
    public void onHeaderException(int arg0, String arg1, int arg2, Header[] arg3) {
    }

    @Override
    public void onContentException(int arg0, String arg1, int arg2, byte[] arg3) {

    }

    @Override
    public void setContext(byte[] arg0) {
      try {
        responseText = new String(arg0, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }

    }

    public void parseAlbums(TagAlbumResponse t) {
      try {
        JSONObject jsonObject = new JSONObject(responseText);
        // getInt makes a missing or non-numeric status throw, which lands in the catch and sets
        // success false. A status other than 1 leaves t untouched, with success still false.
        int status = jsonObject.getInt("status");
        if (status == 1) {
          // success is set first, so a null data object that throws further down resets it to
          // false while status stays 1.
          t.success = true;
          t.status = status;
          t.errorCode = jsonObject.optInt("errcode", 0);
          t.errorMessage = jsonObject.optString("error", "");
          JSONObject dataObject = jsonObject.optJSONObject("data");
          t.timestamp = dataObject.optInt("timestamp", 0);
          t.total = dataObject.optInt("total", 0);
          JSONArray infoArray = dataObject.optJSONArray("info");
          // Once data is present, albums is always created, unlike songs in TagSongCallback, so an
          // empty info array gives an empty list.
          t.albums = new ArrayList<SingerAlbum>();
          if (infoArray != null && infoArray.length() > 0) {
            for (int i = 0; infoArray != null && i < infoArray.length(); i++) {
              JSONObject albumObject = infoArray.optJSONObject(i);
              if (albumObject != null && albumObject.has("albumid")) {
                SingerAlbum singerAlbum = new SingerAlbum();
                singerAlbum.setAlbumId(albumObject.optLong("albumid", 0L));
                singerAlbum.setAlbumName(albumObject.optString("albumname", ""));
                singerAlbum.setSingerName(albumObject.optString("singername", ""));
                singerAlbum.setIntro(albumObject.optString("intro", ""));
                singerAlbum.setSingerId(albumObject.optInt("singerid", 0));

                singerAlbum.setPublishTime(albumObject.optString("publishtime", ""));
                singerAlbum.setImgUrl(albumObject.optString("imgurl", ""));

                // The privilege field is stored as the album's charge value, and it becomes 0 when
                // absent.
                singerAlbum.setCharge(albumObject.optInt("privilege"));
                t.albums.add(singerAlbum);
              }
            }
          }
        }
      } catch (Exception e) {
        t.success = false;
        e.printStackTrace();
      }
    }

    @Override
    public ResponseType getResponseType() {
      return ResponseType.JSON;
    }
  }

  /**
   * Static helpers used by both tag callbacks. Each returns true only when status is 1 and info is
   * a non-empty array, though the callbacks discard that value.
   */
  private static class TagDetailParser {

    public static boolean parseTagDetail(String responseText, TagDetailEntity tagDetailEntity) {
      boolean success = false;
      int status;
      try {
        JSONObject jsonObject = new JSONObject(responseText);
        status = jsonObject.optInt("status");
        if (status == 1) {
          tagDetailEntity.status = status;
          tagDetailEntity.errorCode = jsonObject.optInt("errcode");
          tagDetailEntity.errorMessage = jsonObject.optString("error", "");
          JSONObject dataObject = jsonObject.optJSONObject("data");
          if (dataObject != null) {
            tagDetailEntity.timestamp = dataObject.optInt("timestamp");
            JSONArray infoArray = dataObject.optJSONArray("info");
            if (infoArray != null && infoArray.length() > 0) {
              // All entries are flattened into one group whose id and name are never set, so on
              // success groups has exactly one element.
              tagDetailEntity.groups = new ArrayList<TagDetailGroup>();
              TagDetailGroup tagDetailGroup = new TagDetailGroup();
              tagDetailGroup.children = new ArrayList<TagDetailChild>();
              JSONObject tagJson;
              TagDetailEntity.TagDetailGroup.TagDetailChild tagDetailChild;
              for (int i = 0; infoArray != null && i < infoArray.length(); i++) {
                tagJson = infoArray.optJSONObject(i);
                // Entries without an id are skipped, so the single group can hold fewer children
                // than info has entries.
                if (tagJson != null && tagJson.has("id")) {
                  tagDetailChild = new TagDetailChild();
                  tagDetailChild.id = tagJson.optInt("id", 0);
                  tagDetailChild.name = tagJson.optString("name", "");
                  tagDetailChild.bannerUrl = tagJson.optString("bannerurl", "");
                  tagDetailChild.imgUrl = tagJson.optString("imgurl", "");
                  tagDetailChild.songTagId = tagJson.optInt("song_tag_id", 0);
                  tagDetailChild.specialTagId = tagJson.optInt("special_tag_id", 0);
                  tagDetailChild.albumTagId = tagJson.optInt("album_tag_id", 0);
                  tagDetailChild.isNew = tagJson.optInt("is_new", 0);
                  tagDetailChild.hasChild = tagJson.optInt("has_child", 0);
                  tagDetailGroup.children.add(tagDetailChild);
                }
              }
              tagDetailEntity.groups.add(tagDetailGroup);
              success = true;
            }
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return success;
    }

    public static boolean parseTagDetailWithSpecial(String responseText,
        TagDetailEntity tagDetailEntity, boolean isSpecialTag) {
      boolean success = false;
      int status;
      try {
        JSONObject jsonObject = new JSONObject(responseText);
        status = jsonObject.optInt("status");
        if (status == 1) {
          tagDetailEntity.status = status;
          tagDetailEntity.errorCode = jsonObject.optInt("errcode");
          tagDetailEntity.errorMessage = jsonObject.optString("error", "");
          JSONObject dataObject = jsonObject.optJSONObject("data");
          if (dataObject != null) {
            tagDetailEntity.timestamp = dataObject.optInt("timestamp");
            JSONArray infoArray = dataObject.optJSONArray("info");
            if (infoArray != null && infoArray.length() > 0) {
              tagDetailEntity.groups = new ArrayList<TagDetailEntity.TagDetailGroup>();
              JSONObject groupObject;
              TagDetailEntity.TagDetailGroup tagDetailGroup;
              JSONArray children;
              JSONObject childObject;
              TagDetailEntity.TagDetailGroup.TagDetailChild tagDetailChild;
              for (int i = 0; infoArray != null && i < infoArray.length(); i++) {
                groupObject = infoArray.optJSONObject(i);
                tagDetailGroup = new TagDetailEntity.TagDetailGroup();
                tagDetailGroup.id = groupObject.optInt("id", 0);
                tagDetailGroup.name = groupObject.optString("name", "");
                tagDetailGroup.hasChild = groupObject.optInt("has_child", 0);
                children = groupObject.optJSONArray("children");
                tagDetailGroup.children = new ArrayList<TagDetailChild>();
                for (int j = 0; children != null && j < children.length(); j++) {
                  childObject = children.optJSONObject(j);
                  if (childObject != null && childObject.has("id")) {
                    tagDetailChild = new TagDetailChild();
                    tagDetailChild.id = childObject.optInt("id", 0);
                    tagDetailChild.name = childObject.optString("name", "");
                    tagDetailChild.bannerUrl = (childObject.optString("bannerurl", ""));
                    tagDetailChild.songTagId = (childObject.optInt("song_tag_id", 0));
                    tagDetailChild.specialTagId = (childObject.optInt("special_tag_id", 0));
                    tagDetailChild.albumTagId = (childObject.optInt("album_tag_id", 0));
                    tagDetailChild.isNew = childObject.optInt("is_new", 0);
                    tagDetailChild.hasChild = (childObject.optInt("has_child", 0));
                    tagDetailChild.imgUrl = childObject.optString("imgurl", "");
                    tagDetailChild.jumpUrl = childObject.optString("jump_url", "");
                    // 非特殊标签只保留 has_child 与父标签一致的子标签
                    if (isSpecialTag) {
                      tagDetailGroup.children.add(tagDetailChild);
                    } else {
                      // With a group has_child of 1, a child with has_child 0 is dropped and a
                      // child with 1 is kept.
                      if (tagDetailGroup.hasChild == tagDetailChild.hasChild) {
                        tagDetailGroup.children.add(tagDetailChild);
                      }
                    }
                  }
                }

                // Groups left with no children after filtering are skipped, so the group count can
                // be lower than info's length.
                if (CollectionUtil.isNotEmpty(tagDetailGroup.children)) {
                  tagDetailEntity.groups.add(tagDetailGroup);
                }
              }

              success = true;
            }
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return success;

    }
  }

  /**
   * Result of getTagAlbums. success stays false unless parseAlbums sees status 1 and finishes
   * without an exception.
   */
  public static class TagAlbumResponse {
    public int status;
    public int errorCode;
    public String errorMessage;
    public int timestamp;
    public int total;
    public List<SingerAlbum> albums;
    public boolean success = false;
  }

  /**
   * Result of getTagSongs. songs is null when the reply had no info entries, and total is read
   * from the data object regardless of how many songs were kept.
   */
  public static class TagSongResponse {
    public boolean success = false;
    public int errorCode;
    public String errorMessage;
    public int total;
    public ArrayList<KGSong> songs;
  }
}
