/*
 * Finds a usable local lyric file for a song hash, reusing a cached file when the rules allow and
 * otherwise searching the remote lyric service, downloading the first candidate and recording it
 * through BackgroundServiceUtil. getLyric and getDefaultLyric lowercase the hash, resolve a path
 * through getLyricFilePath or getDefaultLyricFilePath, and fall through to searchLyric, then
 * downloadKrc and doDownloadKrc. Each network step retries failures whose code is not 200 up to
 * three attempts in all, by reissuing the request with the same callback. After that it falls back
 * to any existing non-empty file before reporting onLyricError. The static counters are shared by
 * all calls, but the retry limit comes only from each callback's own attempts field, and outcomes
 * are also written to APM and statistics.
 */
package com.zaltatro.ktv.android.song;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.android.common.constant.DirConstant;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.LyricDownloadProtocol;
import com.zaltatro.ktv.android.protocol.kugou.SearchLyricProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchLyricEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchLyricSubEntity;
import com.zaltatro.ktv.helper.CoinLoadingHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.LyricInfo;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;

import java.io.File;
import java.util.List;

/**
 * 歌曲歌词相关的工具类。
 */
public class SongHelper {
    
    /** 搜索歌词的重试次数 */
    private static int searchRetryCount = 0;
    /** 下载歌词文件的重试次数 */
    private static int downloadRetryCount = 0;
    
    /**
     * 获取歌词文件
     * 
     * @param context
     * @param singerName
     * @param songName
     * @param playTime
     * @param hashKey
     * @param listener
     */
    public static void getLyric(final Context context, final int songId, final String singerName, final String songName,
                                final long playTime, final String hashKey, final LyricListener listener) {
        // A null or empty hash never reaches lookup or search; error 2 and the log line happen
        // only when a listener is given, otherwise the call silently does nothing.
        if (TextUtils.isEmpty(hashKey)) {
            if (listener != null) {
                LogUtil.error("SongHelper getLyric fail-> hashKey is null");
                listener.onLyricError(2);
            }
        } else {
            // Lowercased once, so the record lookup, the search request and the fallback lookup in
            // the callbacks all use the same form of the hash.
            String opusId = hashKey.toLowerCase();
            LyricFileInfo fileInfo = getLyricFilePath(opusId);
            // A lyric marked in use is returned whenever its file exists and is non-empty,
            // whatever its age; if that file is missing or empty, the else-branch is skipped and a
            // new search starts.
            if (!TextUtils.isEmpty(fileInfo.filePath) && !fileInfo.isDefault) {
                // 正在使用的歌词，文件有效则直接使用
                if (FileUtils.exists(fileInfo.filePath)) {
                    if (FileUtils.getFileSize(fileInfo.filePath) > 0) {
                        if (listener != null) {
                            listener.onLyricReady(fileInfo.filePath, fileInfo.lyricId);
                        }
                        return;
                    }
                }
            } else if (isLyricFileFresh(fileInfo.filePath)) {
                // 歌词有效
                if (listener != null) {
                    listener.onLyricReady(fileInfo.filePath, fileInfo.lyricId);
                }
                // The event value is the song id plus "#2", the same suffix the search fallback
                // uses when it serves a local file.
                KtvStatistics.onEvent(context, "ktv_krc_coverage_rate", new StringBuffer().append(songId).append("#2").toString());
                return;
            }
            // Marks the lyric-load APM entry with -2 before any network work; the failure paths
            // below set the same -2 as the error.
            ApmManager.getInstance().setValue(ApmDataEnum.KTV_LYRIC_LOAD, -2L);
            searchRetryCount = 0;
            // Search keyword is "singer - song"; for singer "A" and song "B" it is "A - B".
            String keyword = String.format("%s - %s", singerName, songName);
            // false makes the final fallback use getLyricFilePath, so an in-use lyric is preferred
            // over the default.
            searchLyric(context, keyword, playTime, opusId, false, listener);
        }
    }

    /**
     * 强制搜索默认歌词
     * 
     * @param context
     * @param singerName
     * @param songName
     * @param playTime
     * @param hashKey
     * @param listener
     */
    public static void getDefaultLyric(final Context context, final int songId, final String singerName, final String songName,
                                final long playTime, final String hashKey, final LyricListener listener) {
        // Same empty-hash handling as getLyric: error 2 only when a listener exists.
        if (TextUtils.isEmpty(hashKey)) {
            if (listener != null) {
                LogUtil.error("SongHelper getDefaultLyric fail-> hashKey is null");
                listener.onLyricError(2);
            }
        } else {
            String opusId = hashKey.toLowerCase();
            // Only the default record is consulted here; any lyric marked in use is ignored.
            LyricFileInfo fileInfo = getDefaultLyricFilePath(opusId);
            // 简单判断下歌词是否过期
            if (isLyricFileFresh(fileInfo.filePath)) {
                // 歌词有效
                if (listener != null) {
                    listener.onLyricReady(fileInfo.filePath, fileInfo.lyricId);
                }
            }else {
                searchRetryCount = 0;
                String keyword = String.format("%s - %s", singerName, songName);
                // true makes the failure fallback in searchLyric consider only the default lyric
                // file.
                searchLyric(context, keyword, playTime, opusId, true, listener);
            }
        }
    }
    
    
    /**
     * 根据关键字和歌曲hashKey搜索歌词
     * 
     * @param context
     * @param keyword
     * @param hashKey
     */
    private static void searchLyric(final Context context, final String keyword, final long playTime, 
            final String hashKey, boolean isForceCheckDefalut, final LyricListener listener) {
        // The counter goes up before the request. The callback keeps its own attempt count, and
        // with the limit of 3 below, that allows at most three attempts in all.
        searchRetryCount++;
        // playTime is multiplied by 1000 before sending, e.g. 240 becomes 240000.
        SearchLyricProtocol protocol = new SearchLyricProtocol(context);
        protocol.search("no", keyword, playTime * 1000, hashKey, new SearchLyricProtocol.SearchLyricCallback() {
            // Starts at 1 for the first request; because every retry passes this same callback,
            // the count carries over between retries.
            private int attempts = 1;
            
            @Override
            public void onSuccess(SearchLyricEntity entity) {
                LogUtil.debug("SongHelper SearchLyricProtocol success");
                List<SearchLyricSubEntity> lst = entity.getCandidates();
                // No candidates: error 1 (the only place that code is used), APM info "11", and a
                // "#0" coverage event.
                if(lst == null || lst.size() == 0) {
                    ApmManager.getInstance().setInfo(ApmDataEnum.KTV_LYRIC_LOAD, "fs", "11");
                    ApmManager.getInstance().setFlag(ApmDataEnum.KTV_LYRIC_LOAD, false);
                    ApmManager.getInstance().setError(ApmDataEnum.KTV_LYRIC_LOAD, -2L);
                    if (listener != null) {
                        listener.onLyricError(1);
                    }
                    // 歌词覆盖率为0
                    KtvStatistics.onEvent(context, "ktv_krc_coverage_rate", "#0");
                    return;
                }
                // Only the first candidate is considered; it must have both an id and an access
                // key, or the search ends with error 2 and APM info "12".
                SearchLyricSubEntity lyricSubEntity = lst.get(0);
                if(lyricSubEntity == null || TextUtils.isEmpty(lyricSubEntity.getId()) 
                        || TextUtils.isEmpty(lyricSubEntity.getAccesskey())){
                    if (listener != null) {
                        listener.onLyricError(2);
                    }
                    ApmManager.getInstance().setInfo(ApmDataEnum.KTV_LYRIC_LOAD, "fs", "12");
                    ApmManager.getInstance().setFlag(ApmDataEnum.KTV_LYRIC_LOAD, false);
                    ApmManager.getInstance().setError(ApmDataEnum.KTV_LYRIC_LOAD, -2L);
                    return;
                }
                // A good candidate is reported to the coin helper and logged with its lyric id
                // plus "#1" before the download starts.
                CoinLoadingHelper.reportSuccess(context, 10021);
                KtvStatistics.onEvent(context, "ktv_krc_coverage_rate", new StringBuffer().append(lyricSubEntity.getId()).append("#1").toString());
                downloadKrc(context, hashKey, lyricSubEntity, isForceCheckDefalut, listener);
            }
            
            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                LogUtil.error("SongHelper SearchLyricProtocol fail errorCode:" + errorCode + " msg:" + msg);
                // Trace: the first failure raises attempts to 2 and retries, the second raises it
                // to 3 and retries, and the third goes to the fallback, so there are three
                // requests in all. A failure with code 200 goes to the fallback at once.
                if (errorCode != 200 && attempts < 3) {
                    // 重试两次
                    attempts++;
                    // A fresh protocol object with the same keyword, scaled time, hash and
                    // callback.
                    new SearchLyricProtocol(context).search("no", keyword, playTime * 1000, hashKey, this);
                } else {
                    LyricFileInfo fileInfo ;
                    // The fallback path follows the mode that started the search: default only, or
                    // in-use first and then default.
                    if(isForceCheckDefalut){
                        fileInfo = getDefaultLyricFilePath(hashKey);
                    }else{
                        fileInfo = getLyricFilePath(hashKey);
                    }
                    // Any existing non-empty file is accepted here without the one-day freshness
                    // check, so an old lyric is served rather than an error.
                    if (FileUtils.exists(fileInfo.filePath) && FileUtils.getFileSize(fileInfo.filePath) > 0) {
                        if (listener != null) {
                            listener.onLyricReady(fileInfo.filePath, fileInfo.lyricId);
                        }
                        // 歌词覆盖率总计
                        KtvStatistics.onEvent(context, "ktv_krc_coverage_rate", new StringBuffer().append(fileInfo.lyricId).append("#2").toString());
                    } else {
                        KtvStatistics.onEvent(context, "ktv_krc_coverage_rate", "#3");
                        // The coin failure report is skipped for network-type errors and for code
                        // 200; the APM failure and error 2 still follow.
                        if(type !=ErrorType.NETWORK && errorCode != 200){
                            CoinLoadingHelper.reportFail(context, 10021);
                        }
                        ApmManager.getInstance().setInfo(ApmDataEnum.KTV_LYRIC_LOAD, "fs", "12");
                        ApmManager.getInstance().setFlag(ApmDataEnum.KTV_LYRIC_LOAD, false);
                        ApmManager.getInstance().setError(ApmDataEnum.KTV_LYRIC_LOAD, -2L);
                        if (listener != null) {
                            listener.onLyricError(2);
                        }
                    }
                }
            }
        });
    }
    
    /**
     * 根据Id获取歌词文件
     * 
     * @param context
     * @param searchLyricSubEntity
     * @param hashKey
     * @param listener
     */
    private static void downloadKrc(final Context context, final String hashKey, final SearchLyricSubEntity searchLyricSubEntity, 
            boolean isForceCheckDefalut, final LyricListener listener) {
        // Resets the shared counter. The retries in doDownloadKrc are counted by each request's callback.
        downloadRetryCount = 0;
        // Entry point for the download chain; the per-request retry limit lives in the callback
        // created in doDownloadKrc.
        doDownloadKrc(context, hashKey, searchLyricSubEntity, isForceCheckDefalut, listener);
    }
    
    /**
     * 根据Id获取歌词文件
     * 
     * @param context
     * @param searchLyricSubEntity
     * @param hashKey
     * @param listener
     */
    private static void doDownloadKrc(final Context context, final String hashKey, final SearchLyricSubEntity searchLyricSubEntity, 
            boolean isForceCheckDefalut,final LyricListener listener) {
        // This counter is incremented before the request, just like the one in searchLyric. The
        // callback keeps its own attempt count, which gives at most three download attempts.
        downloadRetryCount++;
        LyricDownloadProtocol protocol = new LyricDownloadProtocol(context);
        // The download is keyed by the candidate's id and access key, not by the song hash.
        protocol.downloadLyric(searchLyricSubEntity.getId(), searchLyricSubEntity.getAccesskey(),
                new LyricDownloadProtocol.LyricDownloadCallback() {
            // Same retry count as in searchLyric: at most three download requests for this
            // candidate.
            private int attempts = 1;

            @Override
            public void onSuccess(byte[] content) {
                LogUtil.debug("SongHelper doDownloadKrc success->" + content.length);
                // The file is named from the lowercased lyric id, so several song hashes that
                // share a lyric share one file.
                String krcFilePath = buildLyricPath(searchLyricSubEntity.getId());
                FileUtils.writeFile(krcFilePath, content);
                
                LyricInfo entity = new LyricInfo();
                // Stored as the default (isDefault 1) and not in use (inUse 0), so
                // getLyricFilePath picks it only when no in-use record exists for the hash, and
                // getAdjust falls back to its adjust value.
                entity.setIsDefault(1);
                entity.setInUse(0);
                entity.setSongHash(hashKey);
                entity.setLyricId(searchLyricSubEntity.getId());
                entity.setAdjust(searchLyricSubEntity.getAdjust());
                entity.setDuration(searchLyricSubEntity.getDuration());
                // The record is written before the listener is told the lyric is ready.
                BackgroundServiceUtil.syncLyricInfo(entity);
                LogUtil.debug("lyricAdjust request" + searchLyricSubEntity.getAdjust());
                
                if (listener != null) {
                    listener.onLyricReady(krcFilePath, searchLyricSubEntity.getId());
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                LogUtil.error("SongHelper DownloadLyricProtocol fail errorCode:" + errorCode + " msg:" + msg);
                // Same rule as the search retry: three attempts for codes other than 200, a single
                // attempt for 200.
                if (errorCode != 200 && attempts < 3) {
                    // 重试两次
                    attempts++;
                    new LyricDownloadProtocol(context).downloadLyric(searchLyricSubEntity.getId(),
                            searchLyricSubEntity.getAccesskey(), this);
                } else {
                    // The fallback checks only this candidate's file, not older lyrics for the
                    // song, and writes no record for it.
                    String krcFilePath = buildLyricPath(searchLyricSubEntity.getId());

                    if (FileUtils.exists(krcFilePath) && FileUtils.getFileSize(krcFilePath) > 0) {
                        // 假如已存在有效的指定歌词，需要使用指定歌词
                        if (listener != null) {
                            listener.onLyricReady(krcFilePath, searchLyricSubEntity.getId());
                        }
                    }else{
                        // APM info "13" marks a failed download, as opposed to "11" and "12" on
                        // the search side.
                        ApmManager.getInstance().setInfo(ApmDataEnum.KTV_LYRIC_LOAD, "fs", "13");
                        ApmManager.getInstance().setFlag(ApmDataEnum.KTV_LYRIC_LOAD, false);
                        ApmManager.getInstance().setError(ApmDataEnum.KTV_LYRIC_LOAD, -2L);
                        if (listener != null) {
                            listener.onLyricError(2);
                        }
                    }
                    
                }
            }
        });
    }
    
    /**
     * 请求下载歌词
     * 
     * @param context
     * @param lyricId
     * @param accesskey
     * @param listener
     */
    public static void requestDownloadLyric(final Context context, final String lyricId, final String accesskey, final LyricListener listener) {
        // Both the id and the access key are required; otherwise error 2, logged only when a
        // listener exists.
        if (TextUtils.isEmpty(lyricId) || TextUtils.isEmpty(accesskey)) {
            if (listener != null) {
                LogUtil.error("SongHelper requestDownloadLyric lyricId or accesskey is null");
                listener.onLyricError(2);
            }
        } else {
            String krcFilePath = buildLyricPath(lyricId);
            // An existing non-empty file is returned with no freshness check and no network call.
            if (FileUtils.exists(krcFilePath)) {
                if (FileUtils.getFileSize(krcFilePath) > 0) {
                    if (listener != null) {
                        listener.onLyricReady(krcFilePath, lyricId);
                    }
                    return;
                }
            }
            LyricDownloadProtocol protocol = new LyricDownloadProtocol(context);
            // Single attempt with no retry, and unlike doDownloadKrc no lyric record is written on
            // success.
            protocol.downloadLyric(lyricId, accesskey, new LyricDownloadProtocol.LyricDownloadCallback() {
                
                @Override
                public void onSuccess(byte[] content) {
                    LogUtil.debug("SongHelper requestDownloadLyric success->" + content.length);
                    String krcFilePath = buildLyricPath(lyricId);
                    FileUtils.writeFile(krcFilePath, content);
                    if (listener != null) {
                        listener.onLyricReady(krcFilePath, lyricId);
                    }
                }
                
                @Override
                public void onFail(int errorCode, String msg, ErrorType type) {
                    // Every failure, whatever its code or type, becomes error 2.
                    LogUtil.error("SongHelper requestDownloadLyric fail errorCode:" + errorCode + " msg:" + msg);
                    if (listener != null) {
                        listener.onLyricError(2);
                    }
                }
            });
        }
    }
    
    /**
     * 根据歌词Id拼接歌词文件路径
     *
     * @param lyricId
     * @return
     */
    public static String buildLyricPath(String lyricId) {
        // An empty id gives an empty path, which callers treat as no file; otherwise the id is
        // lowercased, e.g. "AB12" becomes DirConstant.KRC_DIR + "lyric_ab12.krc".
        String path = "";
        if (!TextUtils.isEmpty(lyricId)) {
            path = DirConstant.KRC_DIR + "lyric_" + lyricId.toLowerCase() + ".krc";
        }
        return path;
    }

    /**
     * 根据歌曲HashKey获得默认歌词文件地址
     * 
     * @param songHash
     * @return
     */
    public static LyricFileInfo getDefaultLyricFilePath(String songHash) {
        // Never returns null: both strings start empty and stay so when the hash is empty or there
        // is no default record with a lyric id; isDefault is left false here.
        LyricFileInfo fileInfo = new LyricFileInfo();
        fileInfo.filePath = "";
        fileInfo.lyricId = "";
        if (!TextUtils.isEmpty(songHash)) {
            LyricInfo defaultInfo = BackgroundServiceUtil.queryDefaultLyric(songHash);
            if(defaultInfo != null && !TextUtils.isEmpty(defaultInfo.getLyricId())){
                fileInfo.filePath = buildLyricPath(defaultInfo.getLyricId());
                fileInfo.lyricId = defaultInfo.getLyricId();
            }
        }
        return fileInfo;
    }
    
    
    /**
     * 根据歌曲HashKey获得歌词的偏移调整值
     * 
     * @param songHash
     * @return
     */
    public static long getAdjust(String songHash) {
        // Returns 0 when the hash is empty or there are no records.
        long adjust = 0L;
        if (!TextUtils.isEmpty(songHash)) {
            List<LyricInfo> lst = BackgroundServiceUtil.queryAllLyricBySongHash(songHash);
            LyricInfo defaultInfo = null;
            LyricInfo useInfo = null;
            
            if(!ListUtils.isEmpty(lst)){
                // If several records carry a flag, the last one in list order wins for that flag.
                for(LyricInfo info : lst){
                    if(info != null && info.getIsDefault() == 1){
                        defaultInfo = info;
                    }
                    if(info != null && info.getInUse() == 1){
                        useInfo = info;
                    }
                }
                // In-use beats default: with a default record whose adjust is 100 and an in-use
                // record whose adjust is -50, the result is -50.
                if(useInfo != null){
                    adjust = useInfo.getAdjust();
                }else if(defaultInfo != null){
                    adjust = defaultInfo.getAdjust();
                }
            }
        }
        return adjust;
    }

    
    /**
     * 根据歌曲HashKey获得歌词文件地址
     * 
     * @param songHash
     * @return
     */
    public static LyricFileInfo getLyricFilePath(String songHash) {
        // Never returns null; with an empty hash or no flagged record, path and id stay empty and
        // isDefault stays false.
        LyricFileInfo fileInfo = new LyricFileInfo();
        fileInfo.filePath = "";
        fileInfo.lyricId = "";
        if (!TextUtils.isEmpty(songHash)) {
            List<LyricInfo> lst = BackgroundServiceUtil.queryAllLyricBySongHash(songHash);
            LyricInfo defaultInfo = null;
            LyricInfo useInfo = null;
            
            if(!ListUtils.isEmpty(lst)){
                // Same selection as getAdjust: the last record flagged default and the last
                // flagged in use, each tracked separately.
                for(LyricInfo info : lst){
                    if(info != null && info.getIsDefault() == 1){
                        defaultInfo = info;
                    }
                    if(info != null && info.getInUse() == 1){
                        useInfo = info;
                    }
                }
                // isDefault tells getLyric which path it took: false means the in-use lyric, used
                // whatever its age; true means the default, which must pass the freshness check.
                if(useInfo != null){
                    fileInfo.filePath = buildLyricPath(useInfo.getLyricId());
                    fileInfo.lyricId = useInfo.getLyricId();
                    fileInfo.isDefault = false;
                }else if(defaultInfo != null){
                    fileInfo.filePath = buildLyricPath(defaultInfo.getLyricId());
                    fileInfo.lyricId = defaultInfo.getLyricId();
                    fileInfo.isDefault = true;
                }
            }
        }
        return fileInfo;
    }

    
    /**
     * 判断歌词是否过期，大于一天的认为过期
     * 
     * @param krcFilePath
     */
    private static boolean isLyricFileFresh(String krcFilePath) {
        // True only for an existing, non-empty file whose modification time is positive, strictly
        // in the past and less than 86,400,000 ms (24 hours) ago. Modified 23 hours ago gives
        // true, 25 hours ago gives false, and a future timestamp also gives false.
        if (FileUtils.exists(krcFilePath)) {
            if (FileUtils.getFileSize(krcFilePath) > 0) {
                File krcFile = new MediaFile(krcFilePath);
                //判断歌词是否过期
                long lastModifiedTime = krcFile.lastModified();
                long now = System.currentTimeMillis();
                if (lastModifiedTime > 0 && now > lastModifiedTime && 
                        now - lastModifiedTime < 24 * 60 * 60 * 1000) {
                    // 歌词有效
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * 歌词下载监听器
     * 
     * 
     */
    public interface LyricListener extends LyricErrorListener{
        /**
         * 当歌词准备就绪时
         * @param lyricPath
         */
        void onLyricReady(String lyricPath, String lyricId);
    }
    
    /**
     * 歌词下载错误监听器
     *
     */
    public interface LyricErrorListener {
        /**
         * 当歌词操作发生错误时回调
         * @param errorCode
         */
        void onLyricError(int errorCode);
    }

}
