/*
 * Fetches the full set of rankings in one GET request and turns the JSON reply into
 * RankingListEntity objects. fetchRankingLists sends the request through the NetworkClient
 * singleton with a parser that stores the reply body as text, then has the parser decode it.
 * Parsed rankings are appended to this loader's rankingLists field, while a separate entity only
 * carries the reply's status. The list is returned only when that status is 1; a request exception
 * or any other status sends a statistics report and returns null.
 */
package com.zaltatro.android.netmusic.bills.rankinglist.remote;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.helper.LocalSongActionHelper;
import com.zaltatro.android.netmusic.bills.rankinglist.RankingListEntity;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.network.NetworkExceptionUtil;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.http.response.ResponseModeValue;
import com.zaltatro.framework.statistics.sender.StatSender;
import com.zaltatro.framework.statistics.sender.StatStatus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 排行榜列表
 */
public class RankingListLoader {

    /**
     * Filled by the parser and never cleared, so calling fetchRankingLists twice on one loader
     * appends the rankings again.
     */
    private ArrayList<RankingListEntity> rankingLists;
    private Context context;

    public RankingListLoader(Context context) {
        this.context = context;
        rankingLists = new ArrayList<RankingListEntity>();
    }

    public ArrayList<RankingListEntity> fetchRankingLists() {

        // Hashtable rejects null values, so a null platform would throw here, outside the try.
        final Hashtable<String, Object> params = new Hashtable<String, Object>(0);
        params.put("plat", LocalSongActionHelper.getPlatform(context));
        params.put("withsong", 1);

        RankingListRequest request = new RankingListRequest();
        // This entity only receives the reply status; the rankings go into rankingLists.
        RankingListEntity rankingListEntity = new RankingListEntity();
        RankingListParser parser = new RankingListParser();

        request.setParams(params);

        StatSender sender = new StatSender(context);

        try {

            NetworkClient httpClient = NetworkClient.getInstance();
            // Parsing follows as soon as this call returns, so the code relies on the parser
            // having received the body by then.
            httpClient.request(request, parser);

        } catch (Exception e) {

            // On an exception the report holds the exception's code and text, and null is returned
            // without parsing.
            sender.setStatus(StatStatus.NETWORK_ERROR);
            JSONObject jb = new JSONObject();
            try {
                jb.put("ExpCode", NetworkExceptionUtil.getExceptionCode(e));
                jb.put("ExpContent", e.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            sender.setContent(jb.toString());
            sender.setStatInfo(sender.getStatInfo().withExtra(null));
            sender.send();
            return null;
        }

        parser.getResponseData(rankingListEntity);

        // 判断请求是否成功
        if (rankingListEntity.getStatus() == 1) {
            return rankingLists;
        } else {
            // 请求数据失败
            sender.setStatus(StatStatus.DATA_ERROR);
            // The raw body, which may be null, is sent with the data-error report.
            sender.setContent(parser.getResponseBody());
            sender.setStatInfo(sender.getStatInfo().withExtra(null));
            sender.send();
            return null;
        }
    }

    /**
     * A GET request with no body, identified by the RankingList module name and the RANKING_LIST
     * tag.
     */
    class RankingListRequest extends RequestPackage implements NetworkClient.HttpRequestCallback {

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
            return "RankingList";
        }

        @Override
        public RequestTag getRequestTag() {
            return CommonConstants.RANKING_LIST;
        }
    }

    // 解析排行榜列表JSON的Parser
    class RankingListParser implements ResponsePackage<RankingListEntity> {

        private String responseBody;

        public String getResponseBody() {
            return responseBody;
        }

        @Override
        public ResponseModeValue getResponseMode() {
            return ResponseModeValue.STRING;
        }

        @Override
        public void getResponseData(RankingListEntity rankingListEntity) {
            // With no body the entity's status is never set.
            if (!TextUtils.isEmpty(responseBody)) {
                try {
                    JSONObject rootObject = new JSONObject(responseBody);
                    int status = rootObject.getInt("status");
                    rankingListEntity.setStatus(status);
                    // The status is stored before this check, so a nonzero status followed by a
                    // malformed data block still reaches the caller's status test.
                    if (status != 0) {
                        JSONObject dataObject = rootObject.getJSONObject("data");
                        JSONArray infoArray = dataObject.getJSONArray("info");
                        int length = infoArray.length();
                        if (length > 0) {
                            for (int i = 0; i < length; i++) {
                                JSONObject rankingListObject = infoArray.getJSONObject(i);
                                RankingListEntity entity = new RankingListEntity();
                                entity.setRankId(rankingListObject.getInt("rankid"));// 排行榜ID
                                entity.setRankName(rankingListObject.getString("rankname"));// 排行榜标题
                                entity.setRankType(rankingListObject.getInt("ranktype"));// 排行榜类型Type
                                entity.setDescription(rankingListObject.getString("intro"));// 排行榜描述信息
                                entity.setListImageUrl(rankingListObject.getString("imgurl"));// 列表页面排行榜封面图片
                                entity.setDetailImageUrl(rankingListObject.getString("banner7url"));// 详情页面排行榜封面图片
                                // Every parsed ranking gets dependency type 7.
                                entity.setDependType(7);// 依赖项类型
                                entity.setDescription(rankingListObject.getString("intro"));// 排行榜描述信息
                                // A missing key here, or in any field above, throws a
                                // JSONException that ends the loop, but the rankings already added
                                // stay in the list and can be returned if the status was 1.
                                JSONArray songinfo = rankingListObject.getJSONArray("songinfo");
                                int songinfolength = songinfo.length();
                                if (songinfolength > 0) {
                                    for (int j = 0; j < songinfolength; j++) {
                                        JSONObject songobj = songinfo.getJSONObject(j);
                                        entity.getSongNames().add(songobj.getString("songname"));// 此排行榜最新的歌曲名
                                    }
                                }
                                rankingLists.add(entity);
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }

        @Override
        public void onContentReceived(byte[] responseBody) {
            // Null or empty bodies are ignored, leaving responseBody null so the parse does
            // nothing.
            if (responseBody != null && responseBody.length > 0) {
                try {
                    this.responseBody = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
            }
        }

        @Override
        public void onContentError(int arg0, String arg1, int arg2, byte[] arg3) {
        }

        @Override
        public void onHeaderError(int arg0, String arg1, int arg2, Header[] arg3) {
        }
    }
}
