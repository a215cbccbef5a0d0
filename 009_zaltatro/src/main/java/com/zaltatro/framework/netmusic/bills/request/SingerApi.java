/*
 * Runs each singer-related server call and returns a result object. Callers must check its success
 * flag, because a method does not throw when the parser leaves success false. A network exception
 * is always rethrown as a bare Exception with no cause. The three calls that take a Context
 * (singer list, categories and songs) also report through StatSender: a request exception is
 * logged with its error code and text, and an unsuccessful result is logged with the raw response
 * JSON. The album, MV and detail calls report nothing.
 */
package com.zaltatro.framework.netmusic.bills.request;

import android.content.Context;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.network.NetworkExceptionUtil;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.framework.netmusic.bills.entity.AlbumInfo;
import com.zaltatro.framework.netmusic.bills.entity.MvEntity;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.statistics.sender.StatSender;
import com.zaltatro.framework.statistics.sender.StatStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points for the singer requests. Each one builds its parameters, runs a blocking
 * NetworkClient request, and fills a fresh result object through the matching handler.
 */
public class SingerApi {
    public static int SEX_ALL = 4;
    public static int SEX_MALE = 1;
    public static int SEX_FEMALE = 2;
    public static int SEX_GROUP = 3;
    public static int TYPE_HOT = 1;
    /**
     * Sent as showtype by fetchSingerCategories.
     */
    public static int SHOW_TYPE_DEFAULT = 2;
    /**
     * Sent as pagesize by fetchSingerSongs, fetchSingerAlbums and fetchSingerMvs. The singer list
     * and category calls send no page size.
     */
    private static int PAGE_SIZE = 20;
    public static String SINGER_SEX_KEY = "singer_sex";
    public static String SINGER_TYPE_KEY = "singer_type";

    /**
     * 获取歌手列表
     *
     * @param ctx
     * @param langtype
     * @return
     */
    public static SingerListResult fetchSingerList(Context ctx, int langtype) throws Exception {
        SingerListResult result = new SingerListResult();
        Hashtable<String, Object> mParams = new Hashtable<String, Object>();
        mParams.put("type", langtype);

        // The sender is made before the request so that its stat record can be handed to the
        // shared client first. It is completed and sent only on a failure path.
        StatSender sender = new StatSender(ctx);
        BillsPrimaryRequest req = new BillsPrimaryRequest();
        req.setParams(mParams);
        SingerListHandler resp = new SingerListHandler();
        NetworkClient httpClient = NetworkClient.getInstance();
        // Set before request so that the client holds this sender's record for the duration of the
        // call.
        httpClient.setStatRecord(sender.getStatRecord());
        try {
            httpClient.request(req, resp);
        } catch (Exception e) {

            // 发送日志
            sender.setStatus(StatStatus.REQUEST_EXCEPTION);

            /*
			 * 异常信息写入Json传递，只需输出Json本身即可，不做分拆
			 */
            JSONObject json = new JSONObject();
            // ExpCode comes from NetworkExceptionUtil for this exception and ExpContent is its
            // toString. A JSONException here is only printed, so the detail may lack a field but
            // is still sent.
            try {
                json.put("ExpCode", NetworkExceptionUtil.getErrorCode(e));
                json.put("ExpContent", e.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            sender.setDetail(json.toString());

            // 发送
            sender.setStatRecord(sender.getStatRecord().complete(null));
            sender.send();
            // The original exception is not chained. Callers see a bare Exception, and its code
            // and text exist only in the stat detail just sent.
            throw new Exception();
        }

        // SingerListHandler catches its own parse errors, so this returns normally. A status other
        // than "1" leaves errorCode and errorMessage filled and success false.
        resp.getResponseData(result);
        if (!result.success) {
            sender.setStatus(StatStatus.RESPONSE_ERROR);
            // The raw response body becomes the detail, so the server's error payload is logged as
            // received.
            sender.setDetail(resp.getResponseJson());

            // 发送
            sender.setStatRecord(sender.getStatRecord().complete(null));
            sender.send();
        }
        // Returned even when success is false. singers is null when the info array was empty or
        // never parsed.
        return result;
    }

    /**
     * Follows the same reporting flow as fetchSingerList, with type, sextype and the fixed
     * showtype as parameters. The response is parsed by a SingerIndexRequest, whose
     * getResponseJson supplies the error detail.
     */
    public static SingerCategoryResult fetchSingerCategories(Context ctx, int langtype, int sextype) throws Exception {
        SingerCategoryResult result = new SingerCategoryResult();
        StatSender sender = new StatSender(ctx);
        Hashtable<String, Object> mParams = new Hashtable<String, Object>();
        mParams.put("type", langtype);
        mParams.put("sextype", sextype);

        mParams.put("showtype", SHOW_TYPE_DEFAULT);

        SingerCategoryRequest req = new SingerCategoryRequest();
        req.setParams(mParams);
        SingerIndexRequest resp = new SingerIndexRequest();
        NetworkClient httpClient = NetworkClient.getInstance();
        httpClient.setStatRecord(sender.getStatRecord());
        try {
            httpClient.request(req, resp);
        } catch (Exception e) {

            // 发送日志
            sender.setStatus(StatStatus.REQUEST_EXCEPTION);

            /*
			 * 异常信息写入Json传递，只需输出Json本身即可，不做分拆
			 */
            JSONObject json = new JSONObject();
            try {
                json.put("ExpCode", NetworkExceptionUtil.getErrorCode(e));
                json.put("ExpContent", e.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            sender.setDetail(json.toString());

            // 发送
            sender.setStatRecord(sender.getStatRecord().complete(null));
            sender.send();
            throw new Exception();
        }

        resp.getResponseData(result);
        if (!result.success) {
            sender.setStatus(StatStatus.RESPONSE_ERROR);
            sender.setDetail(resp.getResponseJson());

            // 发送
            sender.setStatRecord(sender.getStatRecord().complete(null));
            sender.send();
        }
        return result;
    }

    /**
     * 获取歌手的歌曲列表
     *
     * @param ctx
     * @param singerid
     * @param singername
     * @param page
     * @param source
     * @param sourceType
     * @return
     */
    public static SingerSongResult fetchSingerSongs(Context ctx, long singerid, String singername, int page, String source,String sourceType) throws Exception {
        SingerSongResult result = new SingerSongResult();
        Hashtable<String, Object> mParams = new Hashtable<String, Object>();
        mParams.put("singerid", singerid);
        mParams.put("page", page);
        mParams.put("pagesize", PAGE_SIZE);

        StatSender sender = new StatSender(ctx);
        BillsSecondaryRequest req = new BillsSecondaryRequest();
        req.setParams(mParams);
        // The parser gets source, sourceType and the singer name at construction. Only singerid,
        // page and pagesize go into the request parameters.
        SongListRequest resp = new SongListRequest(source,sourceType,singername);
        NetworkClient httpClient = NetworkClient.getInstance();
        httpClient.setStatRecord(sender.getStatRecord());
        try {
            httpClient.request(req, resp);
        } catch (Exception e) {
            // 发送日志
            sender.setStatus(StatStatus.REQUEST_EXCEPTION);

            /*
			 * 异常信息写入Json传递，只需输出Json本身即可，不做分拆
			 */
            JSONObject json = new JSONObject();
            try {
                json.put("ExpCode", NetworkExceptionUtil.getErrorCode(e));
                json.put("ExpContent", e.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            sender.setDetail(json.toString());

            // 发送
            sender.setStatRecord(sender.getStatRecord().complete(null));
            sender.send();
            throw new Exception();
        }
        resp.getResponseData(result);
        if (!result.success) {
            sender.setStatus(StatStatus.RESPONSE_ERROR);
            sender.setDetail(resp.getResponseJson());

            // 发送
            sender.setStatRecord(sender.getStatRecord().complete(null));
            sender.send();
        }
        return result;
    }

    /**
     * Unlike the three calls above, this takes no Context and sends no statistics. A request
     * exception becomes a bare Exception, and a failed response shows only through result.success.
     */
    public static SingerAlbumResult fetchSingerAlbums(long singerid, int page) throws Exception {
        SingerAlbumResult result = new SingerAlbumResult();
        Hashtable<String, Object> mParams = new Hashtable<String, Object>();
        mParams.put("singerid", singerid);
        mParams.put("page", page);
        mParams.put("pagesize", PAGE_SIZE);
        SingerAlbumRequest req = new SingerAlbumRequest();
        req.setParams(mParams);
        SingerAlbumHandler resp = new SingerAlbumHandler();
        NetworkClient httpClient = NetworkClient.getInstance();
        try {
            httpClient.request(req, resp);
        } catch (Exception e) {
            throw new Exception();
        }

        resp.getResponseData(result);

        return result;
    }

    /**
     * Sends the id, the encoded name, page and the fixed pagesize. The MVs come back in mvList
     * through SingerMvHandler, and no statistics are sent.
     */
    public static SingerMvResult fetchSingerMvs(long singerid, String singername, int page) throws Exception {
        // The name is passed through UrlEncoder before it goes into the parameters, and the
        // singer id is sent with it.
        String s = UrlEncoder.encode(singername);
        SingerMvResult result = new SingerMvResult();
        Hashtable<String, Object> mParams = new Hashtable<String, Object>();
        mParams.put("singerid", singerid);
        mParams.put("singername", s);
        mParams.put("page", page);
        mParams.put("pagesize", PAGE_SIZE);
        SingerMvRequest req = new SingerMvRequest();
        req.setParams(mParams);
        SingerMvHandler resp = new SingerMvHandler();
        NetworkClient httpClient = NetworkClient.getInstance();
        try {
            httpClient.request(req, resp);
        } catch (Exception e) {
            throw new Exception();
        }

        resp.getResponseData(result);

        return result;
    }

    /**
     * Looks a singer up by id. success is false when the data object has no singerid, even with
     * status "1".
     */
    public static SingerDetailResult fetchSingerDetail(long singerid) throws Exception {
        SingerDetailResult result = new SingerDetailResult();
        Hashtable<String, Object> mParams = new Hashtable<String, Object>();
        mParams.put("singerid", singerid);

        SingerDetailRequest req = new SingerDetailRequest();
        req.setParams(mParams);
        SingerDetailHandler resp = new SingerDetailHandler();
        NetworkClient httpClient = NetworkClient.getInstance();
        try {
            httpClient.request(req, resp);
        } catch (Exception e) {
            throw new Exception();
        }
        resp.getResponseData(result);
        return result;
    }

    /**
     * Uses the same request and handler as fetchSingerDetail but is keyed by the encoded name
     * only, with no singerid parameter.
     */
    public static SingerDetailResult fetchSingerDetailByName(String singername) throws Exception {
        String s = UrlEncoder.encode(singername);
        SingerDetailResult result = new SingerDetailResult();
        Hashtable<String, Object> mParams = new Hashtable<String, Object>();
        mParams.put("singername", s);

        SingerDetailRequest req = new SingerDetailRequest();
        req.setParams(mParams);
        SingerDetailHandler resp = new SingerDetailHandler();
        NetworkClient httpClient = NetworkClient.getInstance();
        try {
            httpClient.request(req, resp);
        } catch (Exception e) {
            throw new Exception();
        }

        resp.getResponseData(result);
        return result;
    }


    /**
     * Filled by SingerListHandler. pageSize is set to 50 on every status-1 response, and singers
     * stays null when the list is empty.
     */
    public static class SingerListResult {
        public ArrayList<SingerInfo> singers;
        public boolean success = false;
        public int errorCode;
        public String errorMessage;
        public int pageSize;
    }

    /**
     * Filled by the parser that fetchSingerCategories passes to the client. success starts false,
     * so a result that is never parsed reads as a failure.
     */
    public static class SingerCategoryResult {
        public HashMap<String, Integer> categoryCounts;
        public String defaultCategory;
        public String[] categoryNames;
        public List<SingerInfo> chineseSingers;
        public List<SingerInfo> foreignSingers;
        public List<SingerInfo> popularSingers;
        public Map<String, ArrayList<SingerInfo>> singersByCategory;
        public boolean success = false;
        public int errorCode;
        public String errorMessage;
    }

    /**
     * singer is only set when a status-1 response carries singerid.
     */
    public static class SingerDetailResult {
        public boolean success = false;
        public int errorCode;
        public String errorMessage;

        public SingerInfo singer;
    }

    public static class SingerSongResult {
        public ArrayList<KGSong> songs;
        public boolean success = false;
        public int total;
        public int errorCode;
        public String errorMessage;
    }

    /**
     * total is the server's count. It is separate from albumList, which holds only the albums in
     * this response.
     */
    public static class SingerAlbumResult {
        public boolean success = false;
        public int total;
        public int errorCode;
        public String errorMessage;

        public List<AlbumInfo> albumList;
    }

    /**
     * As with albums, total comes from the response and mvList holds only this response's entries,
     * or null if there were none.
     */
    public static class SingerMvResult {
        public boolean success = false;
        public int total;
        public int errorCode;
        public String errorMessage;

        public List<MvEntity> mvList;
    }
}
