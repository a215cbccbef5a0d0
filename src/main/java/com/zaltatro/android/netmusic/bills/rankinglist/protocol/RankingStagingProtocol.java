/*
 * Fetches the volumes of one ranking, grouped by year, and parses them into a RankingVolumeList.
 * fetchStaging sends a GET with rankid, ranktype and plat, then calls parseStaging itself whether
 * or not the request threw. It therefore never returns null: with no body, the returned object is
 * left as constructed. Years are kept in a TreeMap ordered from newest to oldest.
 */
package com.zaltatro.android.netmusic.bills.rankinglist.protocol;


import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.netmusic.bills.rankinglist.RankingVolumeList;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行榜期刊接口
 *
 */
public class RankingStagingProtocol {

    private Context context;

    private int rankId;
    private int rankType;

    public RankingStagingProtocol(Context context, int rankid, int ranktype) {
        this.context = context;
        this.rankId = rankid;
        this.rankType = ranktype;
    }

    /**
     * A network exception is only logged; parsing still runs on whatever setContext stored, which
     * is nothing when no body arrived.
     */
    public RankingVolumeList fetchStaging() {

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("rankid", String.valueOf(rankId));
        params.put("ranktype", String.valueOf(rankType));
        params.put("plat", NetworkUtils.getPlatform(context));

        StagingRequest stagingRequest = new StagingRequest();
        StagingParser parser = new StagingParser();
        RankingVolumeList stagingResponse = new RankingVolumeList();

        stagingRequest.setParams(params);

        try {
            NetworkClient client = NetworkClient.getInstance();
            client.request(stagingRequest, parser);
        } catch (Exception e) {
            LogUtil.debug("RankingStagingProtocol", "getStaging()方法异常");
            e.printStackTrace();
        }
        parser.parseStaging(stagingResponse);
        return stagingResponse;
    }

    class StagingRequest extends RequestPackage implements ConfigKeyProvider {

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
            return "RankingStaging";
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.RANKING_STAGING;
        }
    }

    class StagingParser implements ResponsePackage<RankingVolumeList> {

        private String jsonText;

        @Override
        public void getResponseData(Object response) {
            parseStaging((RankingVolumeList) response);
        }

        @Override
        public void setContext(byte[] context) {
            // A null or empty body leaves jsonText unset, so parseStaging returns at once.
            if (context != null && context.length > 0) {
                try {
                    jsonText = new String(context, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    LogUtil.debug("RankingStagingProtocol", "setContext-prase data to mJsonString error");
                }
            }
        }

        /**
         * Copies status, errcode and error into stagingResponse and, for any non-zero status,
         * builds a StagingData with the timestamp and the year-to-volumes map. Any exception after
         * the status is set leaves that status in place without calling setData.
         */
        public void parseStaging(RankingVolumeList stagingResponse) {

            if (TextUtils.isEmpty(jsonText)) {
                return;
            }

            // 解析json
            try {
                JSONObject resultJsonObject = new JSONObject(jsonText);

                // status, errcode and error are optional and default to 0, 0 and "".
                stagingResponse.setStatus(resultJsonObject.optInt("status"));

                stagingResponse.setErrorCode(resultJsonObject.optInt("errcode"));

                stagingResponse.setError(resultJsonObject.optString("error"));

                if (stagingResponse.getStatus() != 0) {

                    //解析data拿到stagingData对象
                    RankingVolumeList.StagingData stagingData = stagingResponse.new StagingData();
                    // data is required once the status is non-zero; its absence throws, and the
                    // catch below absorbs it.
                    JSONObject dataJsonObject = resultJsonObject.getJSONObject("data");

                    stagingData.setTimestamp(dataJsonObject.optInt("timestamp"));

                    // Year keys are parsed as integers and ordered from highest to lowest: "2014",
                    // "2016", "2015" iterate as 2016, 2015, 2014. A year that is not an integer
                    // string, including the "" a missing year gives, makes parseInt throw when it
                    // is compared, so the map is never stored.
                    TreeMap<String, ArrayList<RankingVolumeList.VolumeItem>> infos = new TreeMap<String, ArrayList<RankingVolumeList.VolumeItem>>(new Comparator() {
                        @Override
                        public int compare(Object lhsObject, Object rhsObject) {
                            return compareDescending((String) lhsObject, (String) rhsObject);
                        }

                        public int compareDescending(String lhs, String rhs) {
                            int leftNum = Integer.parseInt(lhs);
                            int rightNum = Integer.parseInt(rhs);
                            return rightNum - leftNum;
                        }
                    });

                    //解析info数组
                    JSONArray infoArray = dataJsonObject.getJSONArray("info");
                    for (int i = 0; i < infoArray.length(); i++) {
                        //得到一个年份
                        JSONObject infoJsonObject = infoArray.getJSONObject(i);
                        // A year seen twice keeps only the later volume list, since put replaces
                        // the earlier one.
                        String year = infoJsonObject.optString("year");
                        //或年份对应的期刊数组
                        JSONArray volsArray = infoJsonObject.getJSONArray("vols");
                        ArrayList<RankingVolumeList.VolumeItem> volumeItems = new ArrayList<RankingVolumeList.VolumeItem>(0);
                        //遍历这个地位中的期刊
                        for (int j = 0; j < volsArray.length(); j++) {
                            //创建volumeItem对象
                            RankingVolumeList.VolumeItem volumeItem = stagingResponse.new VolumeItem();
                            //得到一个volumeitme
                            JSONObject volJsonObject = volsArray.getJSONObject(j);
                            // volid and volname are optional and default to "".
                            volumeItem.setVolId(volJsonObject.optString("volid"));
                            volumeItem.setVolName(volJsonObject.optString("volname"));
                            volumeItems.add(volumeItem);
                        }

                        infos.put(year, volumeItems);
                    }
                    stagingData.setInfos(infos);
                    stagingResponse.setData(stagingData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The body is delivered as text, which setContext decodes as UTF-8.
         */
        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }

        @Override
        public void onHeaderException(int exceptionType, String host2connect,
                int code, Header[] allHeaders) {

        }

        @Override
        public void onContentException(int exceptionType, String host2connect, int code, byte[] context) {

        }

    }


}
