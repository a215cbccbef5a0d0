/*
 * Requests a detail record for one song hash and turns the JSON reply into a
 * RankingDetailResponse. fetchDetail builds the query parameters (the time in seconds, the
 * upper-cased hash and the current user id). It hands a RankingDetailRequest and a
 * RankingDetailParser to the shared NetworkClient, then calls parse itself, so the body that
 * setContext stored in the parser's json field is copied into a fresh response object. A request
 * exception yields null, while a reply that cannot be parsed still yields a response whose status
 * stays 0.
 */
package com.zaltatro.android.netmusic.bills.rankinglist.musicRecommend;


import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.response.ResponseType;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingDetailFetcher {

    /**
     * Hash given at construction; fetchDetail upper-cases it on every call, so it must not be
     * null.
     */
    private String songHash;
    
    public RankingDetailFetcher(String songHash) {
       this.songHash = songHash;
    }

    /**
     * GET request with no body, so the parameters set in fetchDetail are its only payload; the URL
     * is read from ConfigManager on each call.
     */
    class RankingDetailRequest extends RequestPackage {

        @Override
        public String getUrl() {
            return ConfigManager.getInstance().getConfig(
                    AppConfigKeys.RANKING_DETAIL_URL);
        }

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
            return "RankingDeatil";
        }
    }


    /**
     * Plain holder filled by RankingDetailParser.parse. Fields left unset keep Java defaults
     * (null, 0, false), and that is also what callers see when status is 0.
     */
    public static class RankingDetailResponse {
        private String fileName;
        private int rank;
        private int songTimes;
        private int topSongTimes;
        private int topFanTimes;
        private String songId;
        // 是否可投票
        private boolean vote;
        // 操作结果
        private int status;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getSongTimes() {
            return songTimes;
        }

        public void setSongTimes(int song_times) {
            this.songTimes = song_times;
        }
        
        public int getStatus() {
            return status;
        }
        public void setStatus(int status) {
            this.status = status;
        }

        public void setTopSongTimes(int top_song_times) {
            this.topSongTimes = top_song_times;
        }

        public void setTopFanTimes(int top_fan_times) {
            this.topFanTimes = top_fan_times;
        }
        public String getFileName() {
            return fileName;
        }
        public void setFileName(String filename) {
            this.fileName = filename;
        }
        public void setSongId(String songid) {
            this.songId = songid;
        }
        public void setVote(boolean isVote) {
            this.vote = isVote;
        }
        
    }

    /**
     * Keeps the decoded reply body between setContext and parse. parse reads only this field, so
     * it gives a result only after the network call has supplied the bytes.
     */
    class RankingDetailParser implements ResponsePackage<RankingDetailResponse> {

        public String json;

        @Override
        public void setContext(byte[] bt) {
            try {
                // The charset name is fixed to UTF-8, which every Java runtime supports, so the
                // catch branch is not reached in practice.
                json = new String(bt, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return;
            }
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.JSON;
        }

        @Override
        public void onHeaderException(int i, String s, int j, Header[] aheader) {
        }

        public void parse(RankingDetailResponse rankingFansResponse) {
            // A null or empty body leaves the response untouched, with status 0.
            if (!TextUtils.isEmpty(json)) {
                JSONObject jobj = null;
                
                try {
                    jobj = new JSONObject(json);
                    // optInt returns 0 when status is missing or not numeric, so a reply such as
                    // {"msg":{...}} with no status counts as status 0 and nothing else is read.
                    rankingFansResponse.setStatus(jobj.optInt("status"));
                    if (rankingFansResponse.getStatus() == 0) {
                        return;
                    }
                    
                    // The msg object is read with getJSONObject, so a non-zero status without
                    // msg throws a JSONException here and the other fields keep their
                    // defaults.
                    JSONObject msgJsonObj = jobj.getJSONObject("msg");
                    // Each field uses opt*, so a missing key inside msg gives "", 0 or false
                    // instead of aborting; e.g. {"status":1,"msg":{"rank":5}} yields rank 5,
                    // songTimes 0 and fileName "".
                    rankingFansResponse.setFileName(msgJsonObj.optString("filename"));
                    rankingFansResponse.setRank(msgJsonObj.optInt("rank"));
                    rankingFansResponse.setSongTimes(msgJsonObj.optInt("song_times"));
                    rankingFansResponse.setTopSongTimes(msgJsonObj.optInt("top_song_times"));
                    rankingFansResponse.setTopFanTimes(msgJsonObj.optInt("top_fan_times"));
                    rankingFansResponse.setSongId(msgJsonObj.optString("songid"));
                    rankingFansResponse.setVote(msgJsonObj.optBoolean("isVote"));
                } catch (JSONException e1) {
                    // Malformed JSON is only logged; fields already set before the failure, such
                    // as status, stay in place.
                    e1.printStackTrace();
                }
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onContentException(int id, String s, int i, byte[] abyte) {
        }

        /**
         * Casts the caller's object to RankingDetailResponse, so passing any other type throws
         * ClassCastException.
         */
        @Override
        public void getResponseData(Object obj) {
            parse((RankingDetailResponse) obj);
        }

    }

    /**
     * Blocking round trip that creates a new request, parser and response on each call, so calls
     * share no parse state.
     */
    public RankingDetailResponse fetchDetail() {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        // Time in whole seconds as text; e.g. 12345678 ms becomes "12345".
        params.put("d", String.valueOf((System.currentTimeMillis() / 1000)));
        params.put("songhash", songHash.toUpperCase());
        params.put("kugouid", String.valueOf(UserEnvironment.getUserId()));

        RankingDetailRequest req = new RankingDetailRequest();
        RankingDetailParser resp = new RankingDetailParser();
        RankingDetailResponse rankingFansResponse = new RankingDetailResponse();
        req.setParams(params);
        NetworkClient hn = NetworkClient.getInstance();
        try {
            hn.request(req, resp);
        } catch (Exception e) {
            // Every exception from request, including runtime ones, becomes null, so the caller
            // cannot tell the cause.
            return null;
        }
        // Reached only when request returned normally; parse then fills the new object from
        // whatever body the parser received.
        resp.parse(rankingFansResponse);

        return rankingFansResponse;
    }

}
