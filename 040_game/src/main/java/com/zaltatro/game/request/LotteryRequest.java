/*
 * Sends one signed draw command to the game API as a batch and turns the reply into a list of
 * prize goods. requestLottery builds the command as a key-value table, records its id in
 * commandIds, sends it through a LotteryUrlRequest and then hands a fresh LotteryData to the
 * LotteryResponseParser. The parser is an inner class, so it reads the same commandIds list and
 * never reads more reply entries than there are ids recorded there.
 */
package com.zaltatro.game.request;

import com.zaltatro.game.entity.AddressInfo;
import com.zaltatro.game.entity.GoodsInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryRequest extends com.zaltatro.game.base.BaseRequest {
  public static int DEFAULT_PAGE = 1;

  public static int DEFAULT_PAGE_SIZE = 10;
  /**
   * Ids of the queued commands in request order; the parser stops at this list's size even if the
   * reply holds more entries.
   */
  private ArrayList<Integer> commandIds;

  public LotteryRequest() {
    this.commandIds = new ArrayList();
  }

  public LotteryData requestLottery(int uid, int drawType)
    throws Exception {
    ArrayList requestList = new ArrayList();
    Hashtable list = new Hashtable();
    list.put("i", Integer.valueOf(42));
    list.put("drawnum", Integer.valueOf(drawType));
    // The sign is the hash of the user id and the draw type written as decimal text and joined
    // with the secret key, then lowercased; for uid 7 and drawType 2 the hashed text starts with
    // "72". The uid is not sent as its own field, only folded into the sign.
    list.put("sign", com.zaltatro.common.utils.CodecUtil.hash(String.valueOf(uid) + String.valueOf(drawType) + com.zaltatro.game.util.GameUtils.getSecretKey()).toLowerCase());
    requestList.add(list);
    // Kept in step with the table added just above, because the parser bounds its loop by this
    // list.
    commandIds.add(Integer.valueOf(42));

    LotteryUrlRequest requestPackage = new LotteryUrlRequest();
    com.zaltatro.common.network.protocol.ResponsePackage responsePackage = new LotteryResponseParser();
    LotteryData responseObj = new LotteryData();
    requestPackage.setRequestList(requestList);
    sendRequest(requestPackage, responsePackage);
    // Called only after sendRequest; parseResponse below is the override that writes into this
    // LotteryData.
    responsePackage.getResponseData(responseObj);
    return responseObj;
  }
  private class LotteryResponseParser extends com.zaltatro.game.base.BaseResponseHandler<LotteryData> {
    private LotteryResponseParser() {
    }
    @Override
    protected void parseResponse(LotteryData responseObj, String responseString) {
      try { JSONArray rspArray = new JSONArray(responseString);
        int count = rspArray.length();
        // Stops at whichever is shorter, the reply array or the recorded ids.
        for (int i = 0; (i < count) && (i < commandIds.size()); i++) {
          JSONObject actionJson = rspArray.getJSONObject(i);
          JSONObject responseJson = actionJson.getJSONObject("res");
          int command = actionJson.getInt("i");
          int code = responseJson.getInt("code");
          // A null or missing data field leaves goods unset. With code 1 and data present, goods
          // is set, and it is an empty list if the entry's command is not 42.
          if ((code == 1) && (!responseJson.isNull("data"))) {
            ArrayList recGameList = new ArrayList();
            if (command == 42) {
              JSONArray data = responseJson.getJSONArray("data");
              if (data != null) {
                int len = data.length();
                for (int j = 0; j < len; j++) {
                  JSONObject json = data.getJSONObject(j);
                  GoodsInfo info = new GoodsInfo();
                  // Each field is optional: a null or absent key leaves the GoodsInfo default in
                  // place.
                  if (!json.isNull("itemid")) {
                    info.setItemId(json.getInt("itemid"));
                  }
                  if (!json.isNull("title")) {
                    info.setTitle(json.getString("title"));
                  }
                  if (!json.isNull("classid")) {
                    info.setClassId(json.getInt("classid"));
                  }
                  if (!json.isNull("itemtypeid")) {
                    info.setItemTypeId(json.getInt("itemtypeid"));
                  }
                  if (!json.isNull("desc")) {
                    info.setDesc(json.getString("desc"));
                  }
                  if (!json.isNull("ext1")) {
                    info.setExt1(json.getString("ext1"));
                  }
                  // ext2 holds the delivery address of the prize
                  if (!json.isNull("ext2")) {
                    // optJSONObject gives null when ext2 is not an object, so a plain string value
                    // yields no address. Once it is an object, all four keys must be present, or
                    // getString throws and the catch ends parsing.
                    JSONObject addObj = json.optJSONObject("ext2");
                    if (addObj != null) {
                      AddressInfo addInfo = new AddressInfo();
                      addInfo.setName(addObj.getString("name"));
                      addInfo.setTel(addObj.getString("tel"));
                      addInfo.setProvince(addObj.getString("province"));
                      addInfo.setStreet(addObj.getString("street"));
                      info.setAddress(addInfo);
                    }
                  }
                  recGameList.add(info);
                }
              }
            }
            responseObj.setGoods(recGameList);
          }
        }
        // Reached after the loop whenever the whole reply parsed, whatever code each entry
        // carried; a JSONException jumps past it, so ok is not set here.
        responseObj.setOk(true);
      }
      catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  private class LotteryUrlRequest extends com.zaltatro.game.base.BatchRequest {
    private LotteryUrlRequest() {
    }

    @Override
    public String getUrl() {
      return com.zaltatro.game.core.ApiUrls.getApiUrl();
    }
  }

  public static class LotteryData extends com.zaltatro.game.base.ResultInfo {
    ArrayList<GoodsInfo> goods;

    public ArrayList<GoodsInfo> getGoods() {
      return this.goods;
    }

    public void setGoods(ArrayList<GoodsInfo> goodList) {
      this.goods = goodList;
    }
  }
}
