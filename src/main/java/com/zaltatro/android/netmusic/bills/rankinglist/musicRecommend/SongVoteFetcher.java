/*
 * Sends a vote request for one song hash and reads the JSON reply into a VoteResultResponse.
 * submitVote puts the time in seconds, the upper-cased hash and the current user id into the
 * parameters of a POST VoteRequest. It runs the request through NetworkClient, then calls
 * VoteResultParser.parse on a new result object. No status check stops parsing here: status,
 * err_code and msg are all read, with defaults for missing keys. A request exception returns null.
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

public class SongVoteFetcher {

    private String songHash;

    public SongVoteFetcher(String songHash) {
        this.songHash = songHash;
    }

    /**
     * POST request with a null entity, so the parameters set in submitVote are the only data
     * handed to NetworkClient.
     */
    class VoteRequest extends RequestPackage {

        @Override
        public String getUrl() {
            return ConfigManager.getInstance().getConfig(
                    AppConfigKeys.RANKING_VOTE_URL);
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public String getRequestModuleName() {
            return "RankingDeatil";
        }
    }

    /**
     * Holds the three top-level reply fields; only errCode has a getter.
     */
    public static class VoteResultResponse {
        private int errCode;
        private int status;
        private String msg;

        public int getErrCode() {
            return errCode;
        }

        public void setErrCode(int err_code) {
            this.errCode = err_code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    class VoteResultParser implements ResponsePackage<VoteResultResponse> {

        /**
         * Decoded body shared between setContext and parse.
         */
        public String json;

        @Override
        public void setContext(byte[] bt) {
            try {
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

        public void parse(VoteResultResponse voteResultInfo) {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = null;

                try {
                    // A body that is not a JSON object is logged and leaves status 0, errCode 0
                    // and msg null.
                    jsonObject = new JSONObject(json);
                    voteResultInfo.setStatus(jsonObject.optInt("status"));
                    // The opt calls give 0 for a missing status or err_code and "" for a missing
                    // msg; e.g. {"status":1} gives errCode 0 and msg "".
                    voteResultInfo.setErrCode(jsonObject.optInt("err_code"));
                    voteResultInfo.setMsg(jsonObject.optString("msg"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onContentException(int id, String s, int i, byte[] abyte) {
        }

        @Override
        public void getResponseData(Object obj) {
            parse((VoteResultResponse) obj);
        }

    }


    /**
     * 给歌曲投票
     */
    public VoteResultResponse submitVote() {

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        // Seconds since the epoch, stored as a Long rather than as text.
        params.put("d", System.currentTimeMillis() / 1000);
        // This line runs before the try, so a null songHash throws to the caller.
        params.put("songhash", songHash.toUpperCase());
        params.put("kugouid", UserEnvironment.getUserId());

        VoteRequest req = new VoteRequest();
        VoteResultParser resp = new VoteResultParser();
        VoteResultResponse rankingFansResponse = new VoteResultResponse();
        NetworkClient hn = NetworkClient.getInstance();
        req.setParams(params);
        try {
            hn.request(req, resp);
        } catch (Exception e) {
            // Any request exception yields null instead of a result.
            return null;
        }
        resp.parse(rankingFansResponse);
        return rankingFansResponse;
    }
}
