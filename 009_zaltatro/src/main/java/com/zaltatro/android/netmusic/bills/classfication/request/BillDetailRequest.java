/*
 * Loads one page of songs for a special or an album and turns the JSON reply into KGSong objects
 * inside a SongListCache. requestSongs records the bill type in a field that the request package
 * reads to pick its endpoint, then registers the response package both as the reply handler and as
 * the request-state listener so it can time the call. The response decodes the stored bytes to
 * text, parses the paging total and the song items, and reports a parse failure as record count
 * -1, which requestSongs turns into an exception. NetErrorEvent and NetDurationEvent statistics
 * are dispatched from the response callbacks.
 */
package com.zaltatro.android.netmusic.bills.classfication.request;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.http.HttpStateCallback;
import com.zaltatro.common.http.ProtocolResult;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.common.entity.SongNameInfo;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.netmusic.bills.request.SongListCache;
import com.zaltatro.framework.statistics.kpi.NetDurationEvent;
import com.zaltatro.framework.statistics.kpi.NetErrorEvent;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
* 获取榜单具体信息
* 
*/
public class BillDetailRequest {
    
    /**
     * Set by each requestSongs call and read by getConfigKey, so it must be assigned before the
     * request is sent; any value but album selects the special endpoint.
     */
    private BillType type;
    public enum BillType{
        special,album
        
    }
    
    private Context context;
    
    /**
     * Filled by parseResponse and replaced with a fresh list at the start of every requestSongs
     * call, so songs from an earlier page never carry over.
     */
    private ArrayList<KGSong> songs;
    
    public BillDetailRequest(Context context) {
        this.context = context;
        songs = new ArrayList<KGSong>();
    }
    
    /**
     * specialId is sent as specialid or albumid depending on type, with pagesize and page added
     * for both. Throws a bare Exception when parsing failed (record count below 0); exceptions
     * from NetworkClient.request are not caught here and reach the caller.
     */
    public SongListCache requestSongs(BillType type,int specialId,int pageSize,int page,String songSource,String sourceType) throws Exception {
        this.type = type;
        songs = new ArrayList<KGSong>();
        Hashtable<String,Object> params= new Hashtable<String,Object>();
        if (this.type ==BillType.special) {
            params.put("specialid", specialId);
        }
        if (this.type ==BillType.album) {
            params.put("albumid", specialId);
        }
        params.put("pagesize", pageSize);
        params.put("page", page);
        BillDetailHttpRequest req = new BillDetailHttpRequest();
        BillDetailResponse resp = new BillDetailResponse(songSource,sourceType);
        SongListCache songResp = new SongListCache();
        req.setParams(params);
        NetworkClient httpClient = NetworkClient.getInstance();
        // Registering resp lets its HttpStateCallback methods record the start and end timestamps
        // used for the duration statistic.
        httpClient.setRequestStateListener(resp);
        httpClient.request(req,resp);
        resp.parseResponse(songResp);
        if (songResp.getRecordCount() < 0 ){
            throw new Exception();
        }
        return songResp;
    }
    
    private class BillDetailHttpRequest extends RequestPackage implements NetworkClient.HttpRequestCallback{

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public RequestTag getConfigKey() {
            return type==BillType.album?CommonConstants.ALBUM_DETAIL:CommonConstants.SPECIAL_DETAIL;
        }

        @Override
        public String getRequestModuleName() {
            return "BillsDetail";
        }
        
    }
    public class BillDetailResponse implements ResponsePackage<SongListCache>, HttpStateCallback {

        private long startTime;
        private long endTime;
        private String responseText;
        
        /**
         * Source and source type are copied onto every KGSong built from this reply.
         */
        private String source;
        private String sourceType;
        
        public BillDetailResponse(String source,String sourceType){
            this.source =source;
            this.sourceType =sourceType;
        }
        
        /**
         * Decodes non-empty bytes to UTF-8 text for parseResponse; null or empty data leaves
         * responseText null, which makes parseResponse return without touching respObj.
         */
        @Override
        public void storeResponse(byte[] data){
            if(data!=null&&data.length>0){
                try {
                    responseText = new String(data,"UTF-8");
                    
                } catch (Exception e) {
                }
            }
            StatisticsManager.dispatch(new NetErrorEvent(KGCommonApplication.getContext(), 1));
        }
        
        @Override
        public ProtocolResult.ResponseModeValue getResponseMode() {
            return ProtocolResult.ResponseModeValue.BYTES;
        }

        @Override
        public void onHeaderError(int netException, String url, int statusCode,
                Header[] headers) {
            
        }

        @Override
        public void onContentError(int netException, String url, int statusCode,
                byte[] content) {
           StatisticsManager.dispatch(new NetErrorEvent(KGCommonApplication.getContext(), 2));
        }

        @Override
        public void parseResponse(SongListCache respObj) {
            if (respObj == null || TextUtils.isEmpty(responseText)) {
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(responseText);
                
                // A status other than "1" gives an empty song list with the record count
                // unchanged; a missing status, data, total or info key throws and ends in record
                // count -1.
                if (jsonObj.getString("status") != null) {
                    if ("1".equalsIgnoreCase(jsonObj.getString("status"))) {
                        JSONObject jsonObjData = jsonObj
                                .getJSONObject("data");
                        // Set before any item is read; the catch below overwrites it with -1 if
                        // any later step throws.
                        respObj.setRecordCount(jsonObjData.getInt("total"));
                        JSONArray items = jsonObjData.getJSONArray("info");
                        if(items!=null){
                            int len = items.length();
                            
                            long t1 = System.currentTimeMillis();
                            for (int i = 0; i < len; i++) {
                                JSONObject item = items.getJSONObject(i);
                                KGSong song = new KGSong(source);
                                song.setSourceType(sourceType);
                                // The filename is first cut for display, then split by
                                // StringUtils.parseSongName into artist and track names.
                                String truncatedName = StringUtils.truncateForDisplay(item.getString("filename"));
                                SongNameInfo songName = StringUtils.parseSongName(truncatedName);
                                song.setArtistName(songName.getArtistName());
                                song.setTrackName(songName.getTrackName());
                                song.setFileSize(item.getLong("filesize"));
                                song.setHashValue(item.getString("hash"));
                                song.setNetSong(true);
                                song.setBitrate(item.getInt("bitrate"));
                                song.setM4aSize(item.getInt("m4afilesize"));
                                song.setExtName(item.getString("extname"));
                                // 时长由秒转换为毫秒
                                song.setDuration(item.getLong("duration") * 1000);
                                song.setSongType(1);
                                // Every field read up to here is required: a missing one throws
                                // out of the loop, respObj gets no songs and the record count
                                // becomes -1.
                                song.setHQHash(item.getString("320hash"));
                                song.setHQFileSize(item.getInt("320filesize"));
                                
                                // These keys are optional, but they share one try, so the first
                                // missing one also skips those after it; for example, no mvhash
                                // leaves sqhash, sqfilesize and feetype unset as well.
                                try{
                                    song.setMvHash(item.getString("mvhash"));
                                    song.setSQHash(item.getString("sqhash"));
                                    song.setSQFileSize(item.getInt("sqfilesize"));
                                    song.setFeeType(item.getInt("feetype"));
                                }catch(Exception e) {
                                    //防止解析出错影响整个结果列表
                                }

                                songs.add(song);
                            }
                            // Songs are attached only after the whole loop succeeds, so a failure
                            // never leaves a partial list in respObj.
                            respObj.setSongs(songs);
                            long t2 = System.currentTimeMillis();
                            LogUtil.debug("netsong","数据解析："+(t2-t1));
                        }
                    } else {
                        ArrayList<KGSong> songs = new ArrayList<KGSong>();
                        respObj.setSongs(songs);
                    }

                }
            } catch (Exception e) {
                respObj.setRecordCount(-1);
            }
            
        }

        @Override
        public void onRequestStart() {
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onResponseCode(int respCode) {
            // Only a 200 or 206 response stamps the end time; otherwise endTime stays 0, the
            // difference in onRequestEnd is negative and no duration is sent.
            if (respCode == 200 || respCode == 206) {
                endTime = System.currentTimeMillis();
            }
            
        }

        @Override
        public void onContentStart() {
            
        }

        @Override
        public void onContentEnd() {
            
        }

        @Override
        public void onRequestEnd() {
            
            // For example, a start of 1000 and an end of 1350 dispatch a 350 ms duration.
            if (endTime - startTime > 0) {
                StatisticsManager.dispatch(new NetDurationEvent(KGCommonApplication.getContext(), endTime - startTime));
            }
        }
    }
}
