/*
 * Fetches one page of gift bags, optionally limited to one game, and converts the reply's data
 * array into GiftBag objects on a GiftListResponse. fetchGiftList builds the query, then calls
 * send followed by getResponseData, so the package parses the bytes stored through setContext.
 * Parsing is all-or-nothing: the list and the ok flag are set only after every element is read. A
 * RequestException is printed and returned as null; other failures leave a response with ok unset
 * and null gift bags.
 */
package com.zaltatro.game.protocol;

import android.text.TextUtils;

import com.zaltatro.game.base.common.AppController;
import com.zaltatro.game.base.common.AppLogger;
import com.zaltatro.game.base.common.RequestException;
import com.zaltatro.game.base.network.RequestPackage;
import com.zaltatro.game.base.network.RequestSender;
import com.zaltatro.game.base.network.ResultFlag;
import com.zaltatro.game.entity.GiftBag;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.support.CommonUtils;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class GiftListProtocol {

    public GiftListProtocol() {
    }

    public GiftListResponse fetchGiftList(int page, int pageSize, long gameid) {
        Hashtable hashtable = new Hashtable();
        hashtable.put("r", "PlayModule/GiftsList");
        // page and pagesize are passed as given; no range check is made here.
        hashtable.put("page", Integer.valueOf(page));
        hashtable.put("pagesize", Integer.valueOf(pageSize));
        hashtable.put("platform", Integer.valueOf(1));
        // Hashtable rejects null values, so a null imei would make put throw NullPointerException.
        String imei = CommonUtils.getImei(AppController.getContext());
        hashtable.put("imei", imei);
        // A gameid of -1 leaves the gameid parameter out of the query; any other value, including
        // 0, is sent.
        if (gameid != -1) {
            hashtable.put("gameid", Long.valueOf(gameid));
        }
        hashtable.put("sign", CommonUtils.getSignKey());
        GiftListRequest request = new GiftListRequest();
        ResponsePackage responsePackage = new GiftListResponsePackage();
        GiftListResponse response = new GiftListResponse();
        request.setParams(hashtable);
        try {
            RequestSender.send(request, responsePackage);
            responsePackage.getResponseData(response);
        } catch (RequestException e) {
            // The stack trace is printed before returning null, so a null result signals a failed
            // request rather than an empty page.
            e.printStackTrace();
            return null;
        }
        return response;
    }

    private class GiftListResponsePackage implements ResponsePackage<GiftListResponse> {
        private byte[] responseBytes;

        public void setContext(byte[] data) {
            this.responseBytes = data;
        }

        public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
        }

        public void onContentException(int netException, String url, int statusCode, byte[] content) {

        }

        @Override
        public void getResponseData(Object giftbagListResponseObject) {
            GiftListResponse giftbagListResponse = (GiftListResponse) giftbagListResponseObject;
            // A null response, or null or empty bytes, skips parsing, leaving the message and gift
            // bags null.
            if (giftbagListResponse != null && this.responseBytes != null && this.responseBytes.length > 0) {
                try {
                    String respStr = new String(this.responseBytes, "utf-8");
                    AppLogger.logTagged("GiftbagListResponsePackage", "get:" + respStr);
                    JSONObject object = new JSONObject(respStr);
                    String code = object.getString("code");
                    String message = object.getString("message");
                    giftbagListResponse.setMessage(message);
                    // Only a code string of exactly "1" leads to building the list; any other code
                    // sets just the message.
                    if (!TextUtils.isEmpty(code) && "1".equalsIgnoreCase(code)) {
                        JSONArray datas = object.getJSONArray("data");
                        if (datas != null) {
                            ArrayList<GiftBag> giftbags = new ArrayList<GiftBag>();
                            GiftBag gift;
                            JSONObject tempObject;
                            int dataCount = datas.length();
                            for (int i = 0; i < dataCount; i++) {
                                tempObject = datas.getJSONObject(i);
                                gift = new GiftBag();
                                gift.setGiftId(tempObject.getLong("id"));
                                gift.setUrl(tempObject.getString("img85x85"));
                                gift.setCode(tempObject.getString("existscardnumber"));
                                // The JSON library's getString returns the text "null" for a JSON
                                // null value, so an absent card number becomes an empty string,
                                // while a real value such as "AB12" is kept.
                                if ("null".equals(gift.getCode())) gift.setCode("");
                                gift.setName(tempObject.getString("giftname"));
                                gift.setContent(tempObject.getString("giftcontent"));
                                // getInt throws when a count or status is not numeric, which
                                // aborts the loop and discards every gift parsed so far.
                                gift.setTotalNumber(tempObject.getInt("totalnumber"));
                                gift.setLeftNumber(tempObject.getInt("leftnumber"));
                                gift.setStatus(tempObject.getInt("extstatus"));
                                giftbags.add(gift);
                            }
                            // Set only after the loop completes; an empty data array gives ok with
                            // an empty list.
                            giftbagListResponse.setOk(true);
                            giftbagListResponse.setGiftBags(giftbags);

                        }
                    }

                } catch (Exception e) {
                }
            }
        }

        public ResponseType getResponseType() {
            return ResponseType.BYTES;
        }
    }

    private class GiftListRequest extends RequestPackage {
        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getUrl() {
            return ApiUrls.getFullIndexUrl();
        }

        @Override
        public String getRequestType() {
            return "GET";
        }
    }

    /**
     * giftBags stays null unless the code was "1" and every element parsed.
     */
    public static class GiftListResponse extends ResultFlag {
        private String message;
        private ArrayList<GiftBag> giftBags;

        public GiftListResponse() {
        }

        public ArrayList<GiftBag> getGiftBags() {
            return giftBags;
        }

        public void setGiftBags(ArrayList<GiftBag> giftBags) {
            this.giftBags = giftBags;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }


}
