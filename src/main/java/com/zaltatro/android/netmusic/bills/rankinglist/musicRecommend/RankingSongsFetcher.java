/*
 * Requests a page of the ranked song list and turns the JSON reply into a NetSongResponse holding
 * KGSong objects. fetchTopSongs sends a fixed top flag, the time in seconds, the page and the
 * current user id through NetworkClient with a RankingSongsRequest. It then calls
 * RankingSongsParser.parse on a new NetSongResponse. The parser reads status, volume and total,
 * then converts each data entry that carries all required keys into a KGSong tagged with the
 * songSource given to the constructor. A request exception returns null, and status 0 leaves the
 * songs unset.
 */
package com.zaltatro.android.netmusic.bills.rankinglist.musicRecommend;


import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.response.ResponseType;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.ImageUrlBuilder;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.netmusic.bills.response.NetSongResponse;
import com.zaltatro.framework.common.entity.SongNameInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行功能中的请求接口
 * 
 */
public class RankingSongsFetcher {

    /**
     * Passed unchanged into every KGSong the parser builds.
     */
    private String songSource;
    
    public RankingSongsFetcher(String mSongSource) {
        this.songSource = mSongSource;
    }

    /**
     * GET request with no body to the RANKING_SONGS_URL config value, read on each call.
     */
    class RankingSongsRequest extends RequestPackage {

        @Override
        public String getUrl() {
            return ConfigManager.getInstance().getConfig(
                    AppConfigKeys.RANKING_SONGS_URL);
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
            return "RankingFans";
        }
    }

   
    /**
     * Adapter between NetworkClient and NetSongResponse; json holds the decoded body between
     * setContext and parse.
     */
    class RankingSongsParser implements ResponsePackage<NetSongResponse> {

        private String json;

        @Override
        public void setContext(byte[] bt) {
            // A null or empty body leaves json null, so parse later does nothing and the response
            // keeps its defaults.
            if (bt != null && bt.length > 0) {
                try {
                    json = new String(bt, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
            }
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.JSON;
        }

        @Override
        public void onHeaderException(int i, String s, int j, Header[] aheader) {
        }

        public void parse(NetSongResponse rankingFansResponse) {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = null;
                JSONArray arr;
                try {
                    jsonObject = new JSONObject(json);
                    rankingFansResponse.setStatus(jsonObject.optInt("status"));
                    // A status of 0, or no status at all, stops parsing before volume, total and
                    // data are read.
                    if (rankingFansResponse.getStatus() == 0) {
                        return;
                    }
                    // 获取当前的期号
                    rankingFansResponse.setVolume(jsonObject
                            .optString("volume"));
                    // 获取总数
                    rankingFansResponse.setTotal(jsonObject.optInt("total"));

                    // getJSONArray throws when data is missing or not an array. Volume and total
                    // are already stored by then, so such a reply gives counts but no song list.
                    arr = jsonObject.getJSONArray("data");
                    if (arr != null && jsonObject.has("data")) {
                        ArrayList<KGSong> list = new ArrayList<KGSong>();
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject direct_jobj;
                            try {
                                // Non-object items are skipped so that one bad entry does not lose
                                // the rest.
                                direct_jobj = arr.getJSONObject(i);
                            } catch (Exception e) {
                                continue;
                            }
                            // Built before the key check, but added to the list only when every
                            // required key is present.
                            KGSong kgsong = new KGSong(songSource);
                            // Entries lacking any of these nine keys are dropped.
                            if (direct_jobj.has("times") &&
                                    direct_jobj.has("freevote") &&
                                    direct_jobj.has("filename") &&
                                    direct_jobj.has("singername") &&
                                    direct_jobj.has("hash") &&
                                    direct_jobj.has("filesize") &&
                                    direct_jobj.has("bitrate") &&
                                    direct_jobj.has("extname") &&
                                    direct_jobj.has("duration")) {
                                // times uses optString while the other fields use get*. A wrong
                                // type in any of those, e.g. filesize given as "abc", throws
                                // JSONException and ends parsing for the whole page without
                                // calling setSongs.
                                kgsong.setTimes((direct_jobj.optString("times")));
                                kgsong.setFreeVote(direct_jobj
                                        .getString("freevote"));
                                // The file name is normalized once, then split by
                                // ImageUrlBuilder.parse into the display name and track name
                                // stored below; the display name from that split replaces the one
                                // set first.
                                String filename = StringUtils.normalizeFileName(direct_jobj.getString("filename"));
                                kgsong.setDisplayName(filename);
                                SongNameInfo songName = ImageUrlBuilder.parse(filename);
                                kgsong.setDisplayName(songName.getDisplayName());
                                kgsong.setSongName(songName.getTrackName());
                                kgsong.setSourceType(300);
                                kgsong.setSingerName(direct_jobj.getString("singername"));
                                // Stored lower-cased whatever case the server used, while the
                                // request side of this package upper-cases the hashes it sends.
                                kgsong.setHash(direct_jobj.getString("hash").toLowerCase());
                                kgsong.setType(1);
                                // getInt reads the size, which is then widened to long for
                                // setFileSize.
                                kgsong.setFileSize((long) direct_jobj.getInt("filesize"));
                                kgsong.setBitrate(direct_jobj.getInt("bitrate"));
                                kgsong.setExtName(direct_jobj.getString("extname"));
                                kgsong.setDuration(direct_jobj.getLong("duration"));
                                list.add(kgsong);
                            }
                        }
                        // Replaces the response's song list with a new list, which is empty when
                        // no entry passed the key check.
                        rankingFansResponse.setSongs(list);
                    }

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
            parse((NetSongResponse) obj);
        }


    }

   /**
    * 获取排行歌曲列表
    */
    public NetSongResponse fetchTopSongs(int page) {
        // A new request, parser and response are made on each call; the page goes as text under p,
        // e.g. page 2 becomes "2".
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("top", "1");
        // Seconds as text; e.g. 12345678 ms becomes "12345".
        params.put("t", String.valueOf((System.currentTimeMillis() / 1000)));
        params.put("p", String.valueOf(page));
        params.put("kugouid", String.valueOf(UserEnvironment.getUserId()));
        RankingSongsRequest req = new RankingSongsRequest();
        RankingSongsParser resp = new RankingSongsParser();
        NetSongResponse rankingFansResponse = new NetSongResponse();
        req.setParams(params);
        NetworkClient hn = NetworkClient.getInstance();
        try {
            hn.request(req, resp);
        } catch (Exception e) {
            // Any request exception becomes null, so the caller cannot tell a network failure from
            // other errors.
            return null;
        }
        // Reached only after request returns normally; the returned object is non-null even when
        // the body could not be parsed.
        resp.parse(rankingFansResponse);
        return rankingFansResponse;
    }


    
   

}
