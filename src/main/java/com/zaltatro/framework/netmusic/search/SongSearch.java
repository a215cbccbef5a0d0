/*
 * Runs a song keyword search over the shared NetworkClient, turns the JSON reply into a
 * SearchResponse of KGSong items, and reports failures to a third-party stat sender. searchSongs
 * records the keyword, builds a SongRequest and a SongResponseHandler, and registers the handler
 * and the sender's net trace on the client before issuing the request. The handler collects the
 * body, HTTP status and timing, then parseResponse fills success, total, correction info,
 * first-page extras and the songs. A thrown request is reported as a network error and returned
 * unparsed; a failed parse is reported as a response error. lastKeyword is shared instance state
 * that the inner handler reads while parsing, so it always holds the latest call's keyword.
 */
package com.zaltatro.framework.netmusic.search;

import com.zaltatro.common.network.protocol.ResponseChecker;
import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.ImageUrlBuilder;
import com.zaltatro.android.netmusic.search.BaseSearchListController;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.NetworkExceptionUtil;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.framework.netmusic.search.entity.SearchResponse;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.statistics.kpi.SearchKpiTask;
import com.zaltatro.framework.statistics.third.ThirdSearchStatSender;
import com.zaltatro.framework.statistics.third.ThirdStatType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongSearch
{
    /**
     * Read by the inner handler when it builds correction info; each searchSongs call overwrites
     * it.
     */
    private String lastKeyword;
    private Context context;
    
    public SongSearch(Context context)
    {
        this.context=context;
    }

    // 搜索歌曲
    public SearchResponse searchSongs(String keyword, int page, String source, boolean isNeedCorrect, boolean isNeedKeyValueSearch)
    {
    	// Must be set before parseResponse, which passes it to parseCorrectInfo.
    	lastKeyword = keyword;
        SongRequest req = new SongRequest(keyword, page,isNeedCorrect,isNeedKeyValueSearch);
        // The source string becomes the handler's seperators, which each KGSong and the
        // related-info parser receive.
        SongResponseHandler resp = new SongResponseHandler(page, source);
        SearchResponse searchSongResponse = new SearchResponse();

        // One sender per call; its net trace is attached to the client, and its stat tag is copied
        // onto the response.
        ThirdSearchStatSender sender = new ThirdSearchStatSender(context);
        NetworkClient httpClient = NetworkClient.getInstance();
        try
        {
            httpClient.setRequestStateListener(resp);
            // Set before request so the trace covers this request; the failure reports later read
            // its result code.
            httpClient.setNetTrace(sender.getNetTrace());
            httpClient.request(req, resp);
        }
        catch(Exception e)
        {
            // Reports a network error whose content is JSON holding the exception code and text,
            // then returns without parsing.
            try
            {
                sender.setErrorType(ThirdStatType.NETWORK_ERROR);
                JSONObject jsonobj = new JSONObject();
                jsonobj.put("ExpCode", NetworkExceptionUtil.getCode(e));
                jsonobj.put("ExpContent", e.toString());

                sender.setContent(jsonobj.toString());
                sender.setResultCode(sender.getNetTrace().getResultCode(null));

                sender.send();

                // error
                searchSongResponse.setSuccess(false);
                // once the failure is reported, the body is not parsed
                return searchSongResponse;
            }
            catch(JSONException e1)
            {
                // If building the JSON throws, the early return is skipped, and flow continues to
                // parseResponse on whatever body was stored.
                e1.printStackTrace();
            }
        }
        finally
        {
            // Also runs before the early return above, so a network-failed response still carries
            // stat tag, duration and request timing.
            if(resp.responseTime == 0)
            {
                resp.responseTime = System.currentTimeMillis();
            }

            searchSongResponse.setStatTag(sender.getStatTag());
            searchSongResponse.setRequestDuration(resp.responseTime - resp.requestTime);

            LogUtil.debug("alpha_dev", "手机示例歌曲搜索");

            RequestTiming rt = httpClient.getRequestTiming();

            searchSongResponse.setRequestTiming(rt);

        }

        // Parsing runs here only when the request did not throw, or when the error report itself
        // failed.
        resp.parseResponse(searchSongResponse);

        // 第三方统计
        if (!searchSongResponse.isSuccess())
        {
            // A failed parse is reported with the raw body as content, which may be null when no
            // body arrived.
            sender.setErrorType(ThirdStatType.RESPONSE_ERROR);
            sender.setContent(resp.getResponseBody());
            sender.setResultCode(resp.getStatusCode());
            // Both codes go to the sender in turn: first the HTTP status stored by
            // handleStatusCode, then the net trace code.
            sender.setResultCode(sender.getNetTrace().getResultCode(null));
            sender.send();
        }
        
        return searchSongResponse;
    }

    /**
     * Inner, non-static class so it can read the outer context for the platform and version
     * parameters.
     */
    public class SongRequest extends RequestPackage implements ConfigKeyProvider
    {
        public SongRequest(String keyword, int page,boolean isNeedCorrect,boolean isNeedKeyValueSearch)
        {
            super();
            // Hashtable rejects null values, so the encoded keyword, platform and version must all
            // be non-null or the constructor throws.
            params = new Hashtable<>(8);
            params.put("keyword", UrlEncoder.encode(keyword, "UTF-8"));
            params.put("pagesize", 20);
            params.put("page", page);
            
            params.put("sver", 4);
            params.put("plat", NetworkUtils.getPlatform(context));
            params.put("version", NetworkUtils.getVersion(context));
            
            // tag is the inverse of the flag: a key-value search sends 0, otherwise 1.
            if (isNeedKeyValueSearch)
            {
                params.put("tag", 0);
            }
            else
            {
                params.put("tag", 1);
            }
            // isNeedCorrect drives three parameters together: true sends correct 1, showtype 14,
            // iscorrect 1; false sends 0, 10, 0.
            if (isNeedCorrect)
            {
                params.put("correct", 1);
            }
            else
            {
                params.put("correct", 0);
            }
            if (!isNeedCorrect)
            {
                params.put("showtype", 10);
                params.put("iscorrect", 0);
            }
            else
            {
                params.put("showtype", 14);
                params.put("iscorrect", 1);
            }
        }

        public String getRequestType()
        {
            return "GET";
        }

        public ConfigKey getConfigKey()
        {
            return AppConfigKeys.SEARCH_SONG;
        }

        public HttpEntity getPostRequestEntity()
        {
            return null;
        }

        public String getRequestModuleName()
        {
            return "SearchSong";
        }
    }

    /**
     * Acts as state listener, response checker and response package for one searchSongs call,
     * holding the body, status code and timing that the outer method reads afterwards.
     */
    public class SongResponseHandler implements RequestStateListener,
            ResponseChecker, ResponsePackage<SearchResponse>
    {
        /**
         * Filled by handleStatusCode and read by searchSongs for the failure report.
         */
        private int statusCode;
        private int page = 1;
        /**
         * Holds the source string given to the constructor, passed unchanged to each KGSong and to
         * parseRelativeInfos.
         */
        private String seperators;
        private String responseBody;
        public long requestTime;
        public long responseTime;

        @Override
        public void getResponseData(Object response)
        {
            parseResponse((SearchResponse) response);

        }
        public String getResponseBody()
        {
            return responseBody;
        }

        /**
         * Despite its name, stores the body bytes decoded as UTF-8 and posts a search KPI task
         * with 1, even if decoding failed.
         */
        public void setContext(byte[] responseBody)
        {
            try
            {
                this.responseBody = new String(responseBody, "UTF-8");
            }
            catch(UnsupportedEncodingException e)
            {
            }
            
            com.zaltatro.common.statistics.StatisticsManager.post(new SearchKpiTask(KGCommonApplication.getContext(), 1));
        }

        public SongResponseHandler(int page, String source)
        {
            this.page = page;
            this.seperators = source;

        }

        // 解析数据
        public void parseResponse(SearchResponse response)
        {
            // A null or empty body means no reply to parse, so the search fails at once.
            if(response == null || TextUtils.isEmpty(responseBody))
            {
                response.setSuccess(false);
                return;
            }

            try
            {
                // This first pass only checks that the body is JSON and that status is 1; anything
                // else marks failure and returns.
                JSONObject jobj = new JSONObject(responseBody);
                int status = jobj.getInt("status");
                if(1 == status)
                { // success
                    response.setSuccess(true);
                }
                else
                {
                    response.setSuccess(false);
                    return;
                }

                if(jobj == null)
                {
                    return;
                }

            }
            catch(Exception e)
            {
                response.setSuccess(false);
                return;
            }

            // The second pass fills the result. An exception here ends parsing and marks the
            // search failed; fields set before it stay set and songs may stay unset.
            try
            {
                // The body is parsed again here, and the status check is repeated before any data
                // is read.
                JSONObject json = new JSONObject(responseBody);
                int status = json.getInt("status");
                if (1 != status)
                {
                    // error
                    response.setSuccess(false);
                    return;
                }

                long startTime = System.currentTimeMillis();

                ArrayList<KGSong> songs = new ArrayList<KGSong>();

                // data and total are required: if either is missing, getJSONObject or getInt
                // throws and the search fails.
                JSONObject jsonObject = json.getJSONObject("data");
                int totalCount = jsonObject.getInt("total");
                response.setTotal(totalCount);
                //处理correct字段
                response.setCorrectInfo(BaseSearchListController.parseCorrectInfo(jsonObject,lastKeyword));
                
                // Related and black infos come from the top-level object, and only for the first
                // page.
                if (page == 1){
                	//处理relative_list字段
                    response.getRelativeInfos().addAll(BaseSearchListController.parseRelativeInfos(json,seperators));
                	
                    response.setBlackInfo(BaseSearchListController.parseBlackInfo(json));
                }
                
                if (!jsonObject.isNull("info"))
                {
                    JSONArray jsonArray = jsonObject.getJSONArray("info");

                    int length = jsonArray.length();
                    KGSong netAudio = null;
                    // On page 1 with results, a header item of item type 3 goes first, so 20
                    // results give a list of 21 items.
                    if (page == 1 && length > 0)
                    {
                        netAudio = new KGSong(seperators);
                        netAudio.setDisplayName("网络歌曲");
                        netAudio.setItemType(3);
                        songs.add(netAudio);
                    }
                    // Keys read with get* are required, and any one missing aborts the whole list;
                    // keys read with opt* fall back to an empty string or 0.
                    for (int i = 0; i < length; i++)
                    {
                        netAudio = new KGSong(seperators);
                        netAudio.setChannel("8");
                        JSONObject jsonObj = jsonArray.getJSONObject(i);

                        // The display name is the truncated filename, and the song name is split
                        // out of that same truncated name.
                        String filename = CodecUtil.truncateName(jsonObj.getString("filename"));
                        netAudio.setDisplayName(filename);
                        netAudio.setSongName(ImageUrlBuilder.splitSongName(filename).getSongName());
                        String singername = jsonObj.optString("singername");
                        netAudio.setSingerName(singername);
                        String topic = jsonObj.optString("topic");
                        netAudio.setTopic(topic);
                        long fileSize = jsonObj.getLong("filesize");
                        netAudio.setSize(fileSize);

                        String hash = jsonObj.getString("hash");
                        if (hash != null) {
                            netAudio.setHashValue(hash);
                            netAudio.setHashType(300);
                        }

                        int bitrate = jsonObj.getInt("bitrate");
                        netAudio.setBitrate(bitrate);
                        String extName = jsonObj.getString("extname");
                        netAudio.setExtName(extName);
                        long duration = jsonObj.getLong("duration");
                        // The raw duration is multiplied by 1000, so 215 becomes 215000.
                        netAudio.setDuration(duration * 1000);

                        int isnew = jsonObj.getInt("isnew");
                        netAudio.setIsNew(isnew);

                        // When m4afilesize is not positive but duration is, a size of
                        // duration*1024*4 is used, so 200 gives 819200. When both are 0 or less,
                        // no m4a size is set. The cast applies to duration before the int
                        // multiplication.
                        int m4afilesize = jsonObj.getInt("m4afilesize");
                        
                        if (m4afilesize > 0){
                            netAudio.setM4aSize(m4afilesize);
                        }else if (duration>0)
                        {
                            int bitrate_m4a=4;
                            m4afilesize=(int)duration*1024*bitrate_m4a;
                            netAudio.setM4aSize(m4afilesize);
                        }
                        
                        // m4ahash is optional: it is set only when the key is present and not JSON
                        // null.
                        if (!jsonObj.isNull("m4ahash")) {
                            netAudio.setM4aHash(jsonObj.getString("m4ahash"));
                        }
                        
                        // 320hash, 320filesize and mvhash are required keys, unlike the sq fields
                        // below.
                        String hash320 = jsonObj.getString("320hash");
                        netAudio.setHQHash(hash320);

                        int m4afilesize320 = jsonObj.getInt("320filesize");
                        netAudio.setHQFileSize(m4afilesize320);

                        netAudio.setType(1);
                        netAudio.setOnlineFlag(1);

                        String mvhash = jsonObj.getString("mvhash");
                        netAudio.setMvHash(mvhash);
                        String strTopic = jsonObj.optString("topic");
                        netAudio.setTopic(strTopic);
                        // The sq fields are optional. The first missing key skips the rest of this
                        // block, but the song is still added.
                        try{
                            String sqhash = jsonObj.getString("sqhash");
                            netAudio.setSQHash(sqhash);
                            
                            int sqfilesize = jsonObj.getInt("sqfilesize");
                            netAudio.setSQFileSize(sqfilesize);
                            
                            int sqfeetype = jsonObj.getInt("feetype");
                            netAudio.setFeeType(sqfeetype);
                            
                            int sqsrctype = jsonObj.getInt("srctype");
                            netAudio.setSrcType(sqsrctype);
                            
                        }catch(Exception e){
                            
                        }
                        //处理伴奏
                        netAudio.setAccompany(jsonObj.optInt("Accompany",0));

                        // All three privilege keys must be present; if any is missing,
                        // setPrivileges is not called and only a log line is written.
                        try {
                            int pri = jsonObj.getInt("privilege");
                            int pri320 = jsonObj.getInt("320privilege");
                            int prisq = jsonObj.getInt("sqprivilege");
                            netAudio.setPrivileges(pri, pri320, prisq);
                            LogUtil.error("beta_dev", "privilege:" + pri
                                    + "320privilege:" + pri320 + "sqprivilege:"
                                    + prisq);

                        } catch (Exception e) {
                            LogUtil.error("beta_dev", "privilege:" + SongSearch.class.getName());
                        }
                        // If source is missing, sourceid is not read either; the song is kept.
                        try{
                            netAudio.setSource(jsonObj.getString("source"));
                            netAudio.setSourceId(jsonObj.getLong("sourceid"));
                        }catch(Exception ex){}
                        songs.add(netAudio);
                    }
                    // Runs over the whole list, header item included, and only when info was
                    // present.
                    ScanUtil.setupLocalMarkByNetSong(songs);
                }
                // When info is absent or null, an empty list is set, so a successful response
                // always has a non-null song list.
                response.setSongs(songs);

                long endTime = System.currentTimeMillis();

                LogUtil.debug("search", "数据解析：" + (endTime - startTime));
            }
            catch(Exception e)
            {
                response.setSuccess(false);
            }
        }

        public void onReadEnd()
        {
        }

        public void onReadStart()
        {
        }

        public void onRequest()
        {
            // Start of the timing window; searchSongs subtracts it from responseTime.
            requestTime = System.currentTimeMillis();
        }

        public void onResponse(int httpCode)
        {
            // Only 200 and 206 stamp the end time; otherwise searchSongs fills it with the time
            // the call finished.
            if(httpCode == 200 || httpCode == 206)
                responseTime = System.currentTimeMillis();
        }

        public void onStop()
        {
        }

        /**
         * Accepts every content type and header set, so no reply is rejected at this stage.
         */
        public boolean acceptsContentType(String contentType)
        {
            return true;
        }

        public boolean acceptsHeaders(Header[] respHeaders)
        {
            return true;
        }

        public int getStatusCode()
        {
            return statusCode;
        }

        /**
         * Stores any status code and always returns true, so no code is refused here; the stored
         * code is used only for failure reporting.
         */
        public boolean handleStatusCode(int statusCode)
        {
            setStatusCode(statusCode);
            return true;
        }

        public void onHeaderException(int connExcpt, String url, int httpStatus, Header[] headers)
        {
        }

        public void onContentException(int expt, String sndCnt, int rsvCnt, byte[] content)
        {
        	// Posts the KPI task with 2, where a received body posts 1 in setContext.
        	com.zaltatro.common.statistics.StatisticsManager.post(new SearchKpiTask(KGCommonApplication.getContext(), 2));
        }
        public void setStatusCode(int statusCode)
        {
            this.statusCode = statusCode;
        }

        public ResponseType getResponseType()
        {
            return ResponseType.BYTES;
        }

    }

}
