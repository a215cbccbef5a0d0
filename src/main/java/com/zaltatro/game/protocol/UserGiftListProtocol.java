/*
 * Fetches one page of gift bags using only page, pagesize, platform, imei and sign, with no game
 * filter, and converts the reply into GiftBag objects on a UserGiftListResponse. fetchUserGiftList
 * builds the query and calls send, then getResponseData, which decodes the stored bytes and checks
 * the code. The list and ok flag are set only after every element parses. A RequestException is
 * printed and returned as null; other failures leave a response with null gift bags.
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

public class UserGiftListProtocol {

    public UserGiftListProtocol() {
    }

    public UserGiftListResponse fetchUserGiftList(int page, int pageSize) {
        Hashtable hashtable = new Hashtable();
        hashtable.put("r", "PlayModule/UserGiftList");
        // page and pagesize are sent as given, with no range check.
        hashtable.put("page", Integer.valueOf(page));
        hashtable.put("pagesize", Integer.valueOf(pageSize));
        hashtable.put("platform", Integer.valueOf(1));
        String imei = CommonUtils.getImei(AppController.getContext());
        // Hashtable rejects null values, so a null imei would make put throw NullPointerException.
        hashtable.put("imei", imei);
        hashtable.put("sign", CommonUtils.getSignKey());
        UserGiftListRequest request = new UserGiftListRequest();
        ResponsePackage responsePackage = new UserGiftListResponsePackage();
        UserGiftListResponse response = new UserGiftListResponse();
        request.setParams(hashtable);
        try {
            RequestSender.send(request, responsePackage);
            // Must follow send, since parsing only reads bytes stored through setContext.
            responsePackage.getResponseData(response);
        } catch (RequestException e) {
            // Printing and returning null lets callers tell a failed request from an empty page.
            e.printStackTrace();
            return null;
        }
        return response;
    }

    private class UserGiftListResponsePackage implements ResponsePackage<UserGiftListResponse> {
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
            UserGiftListResponse giftbagListResponse = (UserGiftListResponse) giftbagListResponseObject;
            // A null response, or null or empty bytes, skips parsing, leaving message and gift
            // bags null.
            if (giftbagListResponse != null && this.responseBytes != null && this.responseBytes.length > 0) {
                try {
                    String respStr = new String(this.responseBytes, "utf-8");
                    AppLogger.logTagged("GiftbagListResponsePackage", "get:" + respStr);
                    JSONObject object = new JSONObject(respStr);
                    String code = object.getString("code");
                    String message = object.getString("message");
                    giftbagListResponse.setMessage(message);
                    // Only a code string of exactly "1" builds the list; any other code sets just
                    // the message.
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
                                // A JSON null card number arrives from getString as the text
                                // "null" and is stored as an empty string instead.
                                if ("null".equals(gift.getCode())) gift.setCode("");
                                // Only id, image url, card code, name and content are read here;
                                // total count, left count and status are never set by this parser.
                                gift.setName(tempObject.getString("giftname"));
                                gift.setContent(tempObject.getString("giftcontent"));
                                giftbags.add(gift);
                            }
                            // Reached only when every element parsed; any missing key throws and
                            // discards the whole page, while an empty array gives ok with an empty
                            // list.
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

    private class UserGiftListRequest extends RequestPackage {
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
    public static class UserGiftListResponse extends ResultFlag {
        private String message;
        private ArrayList<GiftBag> giftBags;

        public UserGiftListResponse() {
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
