/*
 * Fetches the data for a home screen in one batched API call: a page of games with their servers,
 * recommended games, a short list of newly opened servers and, on the first page, banners.
 * requestHomePage adds each command table and its id to commandIds in the same order, sends them
 * together and lets HomeResponseParser fill a HomePageData. The parser walks the reply array in
 * order and picks each branch by the entry's own command id, not by its position. It sets one list
 * of the result per command.
 */
package com.zaltatro.game.request;

import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.BannerInfo;
import com.zaltatro.game.entity.ServerInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageRequest extends com.zaltatro.game.base.BaseRequest {
  /**
   * Ids of the queued commands in request order; the parser's loop is capped at this list's size.
   */
  private ArrayList<Integer> commandIds;

  public HomePageRequest() {
    this.commandIds = new ArrayList();
  }

  public HomePageData requestHomePage(int pageIndex, int pageSize)
    throws Exception {
    ArrayList requestList = new ArrayList();
    Hashtable getServerRequest = new Hashtable();
    getServerRequest.put("i", Integer.valueOf(2109));
    // The caller's page and size apply only to this command.
    getServerRequest.put("page", Integer.valueOf(pageIndex));
    getServerRequest.put("pagesize", Integer.valueOf(pageSize));
    requestList.add(getServerRequest);
    commandIds.add(Integer.valueOf(2109));

    Hashtable getRecGameRequest = new Hashtable();
    getRecGameRequest.put("i", Integer.valueOf(2103));
    requestList.add(getRecGameRequest);
    commandIds.add(Integer.valueOf(2103));

    Hashtable openServerRequest = new Hashtable();
    openServerRequest.put("i", Integer.valueOf(2105));
    openServerRequest.put("page", Integer.valueOf(1));
    // Fixed at page 1 with 4 entries, whatever page the caller asked for.
    openServerRequest.put("pagesize", Integer.valueOf(4));
    requestList.add(openServerRequest);
    commandIds.add(Integer.valueOf(2105));

    // banners are only requested with the first page
    if (pageIndex == 1)
    {
      Hashtable getBannerRequest = new Hashtable();
      getBannerRequest.put("i", Integer.valueOf(1074));
      getBannerRequest.put("bannertypeid", Integer.valueOf(16));
      requestList.add(getBannerRequest);
      commandIds.add(Integer.valueOf(1074));
    }

    HomeUrlRequest requestPackage = new HomeUrlRequest();
    com.zaltatro.common.network.protocol.ResponsePackage responsePackage = new HomeResponseParser();
    HomePageData responseObj = new HomePageData();
    // Three or four commands go in one package: for pageIndex 2 the list holds 2109, 2103 and
    // 2105, and commandIds has size 3.
    requestPackage.setCmdList(requestList);
    sendRequest(requestPackage, responsePackage);
    responsePackage.getResponseData(responseObj);
    return responseObj;
  }

  private class HomeResponseParser extends com.zaltatro.game.base.BaseResponseHandler<HomePageData>
  {
    private HomeResponseParser()
    {
    }

    @Override
    protected void parseResponse(HomePageData responseObj, String responseString) {
      try { JSONArray rspArray = new JSONArray(responseString);
        int count = rspArray.length();
        // With pageIndex 1 up to four entries are read; reply entries beyond the recorded ids are
        // ignored.
        for (int i = 0; (i < count) && (i < commandIds.size()); i++) {
          JSONObject actionJson = rspArray.getJSONObject(i);
          JSONObject responseJson = actionJson.getJSONObject("res");
          int command = actionJson.getInt("i");
          int code = responseJson.getInt("code");
          // Entries with any other code are skipped without touching the result.
          if (code == 1) {
            ArrayList gameList = new ArrayList();
            // A null or absent data skips the entry before setOk, so ok stays unset unless at
            // least one entry has code 1 and data.
            if (responseJson.isNull("data")) {
              continue;
            }
            if (command == 2109) {
              // getJSONArray throws if data is not an array, and the catch below then ends the
              // whole loop, keeping any lists that earlier entries already set.
              JSONArray data = responseJson.getJSONArray("data");
              if (data != null) {
                int len = data.length();
                for (int j = 0; j < len; j++) {
                  JSONObject json = data.getJSONObject(j);
                  // Each branch passes its own value to the AppInfo constructor: 142 here, 141 for
                  // open servers and 140 for recommended games.
                  AppInfo info = new AppInfo(142);
                  AppInfo.populateFromJson(info, json);
                  // The key is spelled serverList here, while the 2105 branch reads serverlist.
                  if (!json.isNull("serverList")) {
                    ArrayList sis = new ArrayList();
                    JSONArray data2 = json.optJSONArray("serverList");
                    for (int m = 0; m < data2.length(); m++) {
                      ServerInfo si = new ServerInfo();
                      // optJSONObject gives null for an item that is not an object, and that null
                      // is passed on to ServerInfo.fillFromJson.
                      JSONObject niJson = data2.optJSONObject(m);
                      ServerInfo.fillFromJson(si, niJson);
                      sis.add(si);
                    }
                    info.setServerInfos(sis);
                  }
                  gameList.add(info);
                }
                responseObj.setGames(gameList);
              }
            }
            else if (command == 1074) {
              JSONArray data = responseJson.getJSONArray("data");
              if (data != null) {
                ArrayList bannerList = new ArrayList();
                int len = data.length();
                for (int j = 0; j < len; j++) {
                  JSONObject json = data.getJSONObject(j);
                  bannerList.add(BannerInfo.fromJson(json));
                }
                responseObj.setBanners(bannerList);
              }
            }
            else if (command == 2105) {
              // For this command data is an object whose list array holds the entries.
              // optJSONObject and optJSONArray return null instead of throwing, so a wrong shape
              // leaves openServerGames unset.
              JSONObject json = responseJson.optJSONObject("data");
              if (json != null) {
                JSONArray openServerArray = json.optJSONArray("list");
                if (openServerArray != null) {
                  ArrayList openServerList = new ArrayList();
                  int len = openServerArray.length();
                  for (int j = 0; j < len; j++) {
                    // Reuses json for the list item; the outer data object is no longer needed
                    // once list has been read.
                    json = openServerArray.getJSONObject(j);
                    AppInfo info = new AppInfo(141);
                    JSONObject gameJson = json.optJSONObject("game");
                    // An entry without a game object still yields an AppInfo, with only its
                    // servers filled.
                    if (gameJson != null) {
                      AppInfo.populateFromJson(info, gameJson);
                    }
                    JSONArray data2 = json.optJSONArray("serverlist");
                    if (data2 != null) {
                      ArrayList sis = new ArrayList();
                      for (int m = 0; m < data2.length(); m++) {
                        ServerInfo si = new ServerInfo();
                        JSONObject niJson = data2.optJSONObject(m);
                        ServerInfo.fillFromJson(si, niJson);
                        sis.add(si);
                      }
                      info.setServerInfos(sis);
                    }
                    openServerList.add(info);
                  }
                  responseObj.setOpenServerGames(openServerList);
                }
              }
            }
            else if (command == 2103) {
              JSONArray data = responseJson.getJSONArray("data");
              if (data != null) {
                ArrayList recGameList = new ArrayList();
                int len = data.length();
                for (int j = 0; j < len; j++) {
                  JSONObject json = data.getJSONObject(j);
                  AppInfo info = new AppInfo(140);
                  AppInfo.populateFromJson(info, json);
                  recGameList.add(info);
                }
                responseObj.setRecommendedGames(recGameList);
              }
            }
            // Set for every entry with code 1 and non-null data, whichever branch ran, including
            // one with an unknown command id.
            responseObj.setOk(true);
          }
        }
      }
      catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  private class HomeUrlRequest extends com.zaltatro.game.base.BatchRequest
  {
    private HomeUrlRequest()
    {
    }

    @Override
    public String getUrl()
    {
      return com.zaltatro.game.core.ApiUrls.getApiUrl();
    }
  }

  /**
   * Each list stays null when its command is absent from the reply, failed or had no data; banners
   * are not requested for pages other than 1.
   */
  public static class HomePageData extends com.zaltatro.game.base.ResultInfo
  {
    private ArrayList<AppInfo> games;
    private ArrayList<BannerInfo> banners;
    private ArrayList<AppInfo> recommendedGames;
    private ArrayList<AppInfo> openServerGames;

    public ArrayList<AppInfo> getGames()
    {
      return this.games;
    }

    public void setGames(ArrayList<AppInfo> games) {
      this.games = games;
    }

    public ArrayList<BannerInfo> getBanners() {
      return this.banners;
    }

    public void setBanners(ArrayList<BannerInfo> banners) {
      this.banners = banners;
    }

    public ArrayList<AppInfo> getRecommendedGames() {
      return this.recommendedGames;
    }

    public void setRecommendedGames(ArrayList<AppInfo> recommendedGames) {
      this.recommendedGames = recommendedGames;
    }

    public ArrayList<AppInfo> getOpenServerGames() {
      return this.openServerGames;
    }

    public void setOpenServerGames(ArrayList<AppInfo> openServerGames) {
      this.openServerGames = openServerGames;
    }
  }
}
