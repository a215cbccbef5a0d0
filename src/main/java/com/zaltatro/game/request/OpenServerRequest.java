/*
 * Requests one page of newly opened game servers from the game API and returns them along with the
 * server's todaytime value. requestOpenServers queues a single paged command and sends it as a
 * batch. OpenServerResponseParser shares commandIds with it and builds one AppInfo per list entry,
 * holding its servers and its game details.
 */
package com.zaltatro.game.request;

import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.ServerInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenServerRequest extends com.zaltatro.game.base.BaseRequest {
  private ArrayList<Integer> commandIds;

  public OpenServerRequest() {
    this.commandIds = new ArrayList();
  }

  public OpenServerData requestOpenServers(int pageIndex, int pageSize, int dateType)
    throws Exception
  {
    ArrayList requestList = new ArrayList();
    Hashtable getOpenServerListRequest = new Hashtable();
    getOpenServerListRequest.put("i", Integer.valueOf(2105));
    getOpenServerListRequest.put("page", Integer.valueOf(pageIndex));
    // the first page always asks for three entries
    getOpenServerListRequest.put("pagesize", Integer.valueOf(pageIndex == 1 ? 3 : pageSize));
    // For pageIndex 2 and pageSize 10 the table asks for page 2 with 10 entries; on page 1 the
    // pageSize argument is ignored.
    requestList.add(getOpenServerListRequest);
    commandIds.add(Integer.valueOf(2105));

    OpenServerUrlRequest requestPackage = new OpenServerUrlRequest();
    com.zaltatro.common.network.protocol.ResponsePackage responsePackage = new OpenServerResponseParser();
    OpenServerData responseObj = new OpenServerData();
    requestPackage.setCmdList(requestList);
    sendRequest(requestPackage, responsePackage);
    responsePackage.getResponseData(responseObj);
    return responseObj;
  }

  private class OpenServerResponseParser extends com.zaltatro.game.base.BaseResponseHandler<OpenServerData> {
    private OpenServerResponseParser() {
    }

    @Override
    protected void parseResponse(OpenServerData responseObj, String responseString) {
      try { JSONArray rspArray = new JSONArray(responseString);
        int count = rspArray.length();
        // Bounded by the recorded ids; with one command queued per call, only the first reply
        // entry is read on a new instance.
        for (int i = 0; (i < count) && (i < commandIds.size()); i++) {
          ArrayList appInfos;
          JSONObject actionJson = rspArray.getJSONObject(i);
          JSONObject responseJson = actionJson.getJSONObject("res");
          int command = actionJson.getInt("i");
          int code = responseJson.getInt("code");
          if (code == 1) {
            appInfos = new ArrayList();
            // A null data skips both the list and setOk for this entry.
            if (responseJson.isNull("data")) {
              continue;
            }
            if (command == 2105) {
              // getJSONObject throws if data is not an object, and the catch then ends parsing
              // without setting ok.
              JSONObject json = responseJson.getJSONObject("data");
              if (json != null) {
                JSONArray list = json.optJSONArray("list");
                // optLong gives 0 when todaytime is absent, and that 0 is stored as the server
                // time.
                long todaytime = json.optLong("todaytime");
                responseObj.setServerTime(todaytime);
                // A missing list counts as zero entries, so servers becomes an empty list rather
                // than staying null.
                int len = list == null ? 0 : list.length();
                for (int j = 0; j < len; j++) {
                  json = list.getJSONObject(j);
                  // Servers are read first, then the game fields are merged into the same AppInfo
                  // by populateFromJson.
                  AppInfo info = new AppInfo(143);
                  if (!json.isNull("serverlist")) {
                    ArrayList sis = new ArrayList();
                    JSONArray serverList = json.optJSONArray("serverlist");
                    for (int k = 0; k < serverList.length(); k++) {
                      ServerInfo si = new ServerInfo();
                      JSONObject niJson = serverList.optJSONObject(k);
                      ServerInfo.fillFromJson(si, niJson);
                      sis.add(si);
                    }
                    info.setServerInfos(sis);
                  }
                  if (!json.isNull("game")) {
                    JSONObject gameInfo = json.optJSONObject("game");
                    AppInfo.populateFromJson(info, gameInfo);
                  }
                  appInfos.add(info);
                }
                responseObj.setServers(appInfos);
              }
            }
            // Set for any code-1 entry with data, including one whose command is not 2105.
            responseObj.setOk(true);
          }
        }
      }
      catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  private class OpenServerUrlRequest extends com.zaltatro.game.base.BatchRequest {
    private OpenServerUrlRequest() {
    }

    @Override
    public String getUrl() {
      return com.zaltatro.game.core.ApiUrls.getApiUrl();
    }
  }

  public static class OpenServerData extends com.zaltatro.game.base.ResultInfo
  {
    private ArrayList<AppInfo> servers;
    /**
     * Holds the reply's todaytime value, or 0 when the reply had none.
     */
    private long serverTime;

    public ArrayList<AppInfo> getServers()
    {
      return this.servers;
    }

    public void setServers(ArrayList<AppInfo> servers) {
      this.servers = servers;
    }

    public long getServerTime() {
      return this.serverTime;
    }

    public void setServerTime(long serverTime) {
      this.serverTime = serverTime;
    }
  }
}
