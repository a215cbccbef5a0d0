/*
 * Fetches the ranking lists under one parent id through the shared NetworkClient and parses the
 * JSON reply into RankingItem entries. fetchRankingLists builds the GET parameters and hands a
 * RankingListRequest and a RankingListParser to the client. It then calls parseRankingLists itself
 * with a scratch RankingItem that only carries the reply status. The parser appends each parsed
 * entry to the outer rankingLists field, and that same list object is returned when the status is
 * 1. Network exceptions and other statuses are reported through GuessFavouriteStatSender and give
 * null.
 */
package com.zaltatro.android.netmusic.bills.rankinglist.protocol;


import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.netmusic.bills.rankinglist.RankingItem;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.network.NetworkExceptionUtil;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.framework.statistics.sender.StatFailType;
import com.zaltatro.framework.statistics.sender.GuessFavouriteStatSender;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingListProtocol {

    private Context context;

    /**
     * Timing from the last request that did not throw; null until one succeeds, and a failing call
     * leaves the earlier value in place.
     */
    private RequestTiming httpResponse;

    /**
     * Parser output shared with the inner class; parseRankingLists only appends to it and nothing
     * here clears it, so repeated calls on one instance add to the same list.
     */
    private ArrayList<RankingItem> rankingLists;

    public RankingListProtocol(Context context) {
        this.context = context;
        rankingLists = new ArrayList<RankingItem>();
    }

    /**
     * Returns rankingLists on status 1 and null otherwise: after a network exception, or when the
     * reply is missing, unparseable or carries another status. For example, a well-formed reply
     * with status 2 is parsed in full and its entries appended, yet this method still reports
     * DATA_ERROR and returns null.
     */
    public ArrayList<RankingItem> fetchRankingLists(int parentid) {
        ArrayList<RankingItem> rankList = null;

        Hashtable<String, Object> requestArgs = new Hashtable<String, Object>(0);
        requestArgs.put("plat", NetworkUtils.getPlatform(context));
        requestArgs.put("withsong", 1);
        requestArgs.put("showtype", 2);
        requestArgs.put("parentid", parentid);

        RankingListRequest request = new RankingListRequest();
        // Serves only as a status holder for parseRankingLists; none of its entry fields are read
        // afterwards.
        RankingItem result = new RankingItem();
        RankingListParser parser = new RankingListParser();

        request.setParams(requestArgs);
        GuessFavouriteStatSender guessFavouriteStatSender = new GuessFavouriteStatSender(context);
        try {
            NetworkClient httpClient = NetworkClient.getInstance();
            httpClient.request(request, parser);
            LogUtil.debug("devuser1", "手机酷狗乐库");
            httpResponse = httpClient.getRequestTiming();
        } catch (Exception e) {
            guessFavouriteStatSender.setFailType(StatFailType.NETWORK_ERROR);
            JSONObject errInfo = new JSONObject();
            try {
                errInfo.put("ExpCode", NetworkExceptionUtil.getExceptionCode(e));
                errInfo.put("ExpContent", e.toString());
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            guessFavouriteStatSender.setContent(errInfo.toString());
            guessFavouriteStatSender.setReport(guessFavouriteStatSender.getRequestInfo().buildReport(null));
            guessFavouriteStatSender.send();
            return rankList;
        }

        parser.parseRankingLists(result);

        // A missing body leaves the status at its default, and that also takes the DATA_ERROR
        // branch unless the default is 1. Unparseable JSON sets the status to 0.
        if (result.getStatus() == 1) {
            rankList = rankingLists;
        } else {
            guessFavouriteStatSender.setFailType(StatFailType.DATA_ERROR);
            // The raw reply text becomes the report content, or null when no body arrived.
            guessFavouriteStatSender.setContent(parser.getJsonText());
            guessFavouriteStatSender.setReport(guessFavouriteStatSender.getRequestInfo().buildReport(null));
            guessFavouriteStatSender.send();
        }

        return rankList;
    }

    public RequestTiming getHttpResponse() {
        return httpResponse;
    }

    /**
     * Keeps the reply body as UTF-8 text from setContext and turns it into RankingItem entries;
     * getResponseData casts its argument to RankingItem and parses into it the same way.
     */
    class RankingListParser implements ResponsePackage<RankingItem> {

        private String jsonText;

        @Override
        public void getResponseData(Object response) {
            parseRankingLists((RankingItem) response);
        }

        public String getJsonText() {
            return jsonText;
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }

        /**
         * Writes the reply status into rankingItem and, for any non-zero status, appends one
         * RankingItem per element of data.info to the outer list. An empty body returns without
         * setting any status.
         */
        public void parseRankingLists(RankingItem rankingItem) {
            if (TextUtils.isEmpty(jsonText)) {
                return;
            }
            JSONObject resultObject;
            try {
                resultObject = new JSONObject(jsonText);
                // A missing or non-integer status throws here, and the outer catch turns that into
                // status 0.
                int status = resultObject.getInt("status");
                rankingItem.setStatus(status);
                if(status == 0){
                    // 请求失败
                    return;
                }
                JSONObject dataObject = resultObject.getJSONObject("data");
                JSONArray infoArray = dataObject.getJSONArray("info");
                int infoLength = infoArray.length();

                // A required field missing in any entry throws, and that ends the whole loop.
                // Entries already added stay in the list, and the status is set to 0.
                if (infoLength > 0) {
                    for (int i = 0; i < infoLength; i++) {
                        JSONObject infoObject = infoArray.getJSONObject(i);

                        RankingItem rankinglist = new RankingItem();
                        rankinglist.setRankId(infoObject.getInt("rankid"));
                        rankinglist.setRankName(infoObject.getString("rankname"));
                        // update_frequency and isvol are optional, defaulting to "" and 0; the
                        // other top-level fields here are required.
                        rankinglist.setUpdateFrequency(infoObject.optString("update_frequency", ""));
                        rankinglist.setRankType(infoObject.getInt("ranktype"));
                        rankinglist.setIntro(infoObject.getString("intro"));
                        rankinglist.setImageUrl(infoObject.getString("imgurl"));
                        rankinglist.setBannerUrl(infoObject.getString("banner7url"));
                        rankinglist.setDisplayType(7);
                        rankinglist.setIsVol(infoObject.optInt("isvol"));

                        // songinfo is required; only each song's songname is kept.
                        JSONArray songArray = infoObject.getJSONArray("songinfo");
                        int songLength = songArray.length();
                        if (songLength > 0) {
                            for (int j = 0; j < songLength; j++) {
                                JSONObject musicObject = songArray.getJSONObject(j);
                                rankinglist.getSongNames().add(musicObject.getString("songname"));
                            }
                        }
                        // id, haschildren and children are optional, and the first missing one
                        // skips the rest of this block while the entry is still added. For
                        // example, with id present but haschildren absent, the id is set while the
                        // child flag and child names are not.
                        try {
                            int parentid = infoObject.getInt("id");
                            rankinglist.setId(parentid);

                            int ischildren = infoObject.getInt("haschildren");
                            rankinglist.setHasChildren(ischildren);

                            JSONArray childrenArray = infoObject.getJSONArray("children");
                            if (childrenArray != null && childrenArray.length() > 0) {
                                for (int j = 0; j < childrenArray.length(); j++) {
                                    JSONObject childrenObject = childrenArray.getJSONObject(j);
                                    rankinglist.getChildNames().add(childrenObject.getString("rankname"));
                                }
                            }
                        } catch (JSONException e) {
                        }
                        rankingLists.add(rankinglist);
                    }
                }

            } catch (JSONException e1) {
                rankingItem.setStatus(0);
            }
        }

        /**
         * Keeps the body only when it is non-empty; otherwise jsonText keeps its earlier value,
         * null at first.
         */
        public void setContext(byte[] context) {
            if (context != null && context.length > 0) {
                try {
                    jsonText = new String(context, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
            }
        }

        public void onHeaderException(int exceptionType, String host2connect,
                int code, Header[] allHeaders) {
        }

        public void onContentException(int exceptionType, String host2connect,
                int code, byte[] context) {
        }

    }

    /**
     * Describes the request as a GET under module name RankingList with the RANKING_LIST config
     * key and no body entity.
     */
    class RankingListRequest extends RequestPackage implements ConfigKeyProvider {

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "RankingList";
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.RANKING_LIST;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

    }

}
