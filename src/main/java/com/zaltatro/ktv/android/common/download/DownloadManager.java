/*
 * Manages karaoke song and accompaniment downloads by linking a remote file service
 * (FileServiceUtil) with in-memory song and progress maps and local broadcasts. One process-wide
 * instance, built from the application context, registers a callback and a holder with the file
 * service, listens for connectivity and service-initialized broadcasts, and restores saved songs
 * from the background service. Download requests build a KGFile and start a job. The callback then
 * records progress in ktvDownloadInfoByHash, updates songInfoByHash when a download finishes, and
 * rebroadcasts each update locally. Connectivity changes pause active jobs, keep their IDs in
 * pendingJobIds, and restart them on Wi-Fi or on free-flow mobile data.
 */
package com.zaltatro.ktv.android.common.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.KGDownloadJob;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderTypes;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.filemanager.IFileDownloadCallback.Stub;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.common.constant.DirConstant;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.KeyUtils;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadManager {


    /**
     * Created lazily by getInstance under lock, so concurrent first calls build only one instance.
     */
    private static DownloadManager instance;

    private final Context appContext;

    /**
     * Job IDs paused by pauseAllActiveJobs and waiting for resumePendingJobs; stopJob and
     * resumeJob remove an ID so a reconnect does not restart a job the user already handled.
     */
    private List<Long> pendingJobIds = new ArrayList<Long>();

    private DownloadCallback downloadCallback;

    private static Object lock = new Object();

    /**
     * Static but assigned in the constructor; broadcastDownloadInfo depends on it, so it is usable
     * only once the instance exists.
     */
    private static LocalBroadcastManager localBroadcastManager;

    /**
     * Song metadata keyed by best hash; restoreDownloadState replaces the whole map, and job
     * creation, saving and finished callbacks add single entries.
     */
    private Map<String, SongInfo> songInfoByHash = new HashMap<String, SongInfo>();

    /**
     * Live progress per file hash, filled by the callback; pauseAllActiveJobs locks this map while
     * iterating, and entries are dropped when a download finishes, the song is deleted or all jobs
     * are paused.
     */
    private Map<String, KtvDownloadInfo> ktvDownloadInfoByHash = Collections.synchronizedMap(new LinkedHashMap<String, KtvDownloadInfo>());

    /**
     * The callback must exist before registerFileService passes it to the file service; the state
     * restore runs last so songs are loaded before they are queried.
     */
    private DownloadManager(Context content) {
        this.appContext = content;
        localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
        pendingJobIds = new ArrayList<Long>();
        downloadCallback = new DownloadCallback();
        registerFileService();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.zaltatro.android.action.filemgr_service_initialized");
        content.registerReceiver(connectivityReceiver, filter);
        restoreDownloadState();
    }

    /**
     * Always stores the application context, whatever context is passed, so the instance never
     * holds on to an Activity.
     */
    public static DownloadManager getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new DownloadManager(context.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * 还原下载信息
     */
    private void restoreDownloadState() {
        // Matches each stored song's downloadId to a file-service record's fileId; a song with no
        // matching record gets null from temp.get. Matching is skipped when either list is empty.
        List<KGFileDownloadInfo> ktvDownloadInfo = queryFileDownloads();
        List<SongInfo> downloadedInfoList = BackgroundServiceUtil.queryAllSong();
        if (ListUtils.isNotEmpty(ktvDownloadInfo)
                && ListUtils.isNotEmpty(downloadedInfoList)) {
            Map<Long, KGFileDownloadInfo> temp = new HashMap<Long, KGFileDownloadInfo>();
            for (KGFileDownloadInfo kgFileDownloadInfo : ktvDownloadInfo) {
                temp.put(kgFileDownloadInfo.getFileId(), kgFileDownloadInfo);
            }

            for (SongInfo songInfo : downloadedInfoList) {
                songInfo.setFileDownloadState(temp.get(songInfo.getDownloadId()));
            }
        }
        // Rebuilt even when the lists are empty; buildSongMap returns an empty map for a null or
        // empty list.
        songInfoByHash = buildSongMap(downloadedInfoList);
    }


    /**
     * If two songs share a best hash, the later one in the list replaces the earlier one.
     */
    private Map<String, SongInfo> buildSongMap(List<SongInfo> downloadInfos) {
        Map<String, SongInfo> map = new HashMap<String, SongInfo>();
        if (!ListUtils.isEmpty(downloadInfos)) {
            for (SongInfo songInfo : downloadInfos) {
                map.put(songInfo.getBestHash(), songInfo);
            }
        }
        return map;
    }

    /**
     * Returns the cached song object itself, with live progress attached when the download map has
     * an entry for the hash; an empty or unknown hash gives null.
     */
    public SongInfo getSongInfo(String hash) {
        if (TextUtils.isEmpty(hash)) {
            return null;
        } else {
            SongInfo songInfo = songInfoByHash.get(hash);
            if (songInfo == null) {
                return null;
            } else {
                KtvDownloadInfo downloadingInfo = getDownloadInfo(hash);
                if (downloadingInfo != null) {
                    songInfo.setDownloadInfo(downloadingInfo);
                }
                return songInfo;
            }
        }
    }

    /**
     * Also called when the file service broadcasts that it is initialized, so the callback, holder
     * and download directory are registered with it again.
     */
    private void registerFileService() {
        FileServiceUtil.registerCallback(FileHolderTypes.KTV.getHolderId(), downloadCallback, true);
        FileServiceUtil.registerHolder(1, createFileHolder());
        FileServiceUtil.setHolderPath(FileHolderTypes.KTV.getHolderId(), DirConstant.SONG_DOWNLOAD_DIR);
    }


    /**
     * 判断当前网络是否允许下载（网络可用且允许使用网络）
     */
    public boolean isDownloadAllowed() {
        // With no network the result is false and no tip is shown; when the network is available
        // but not allowed, the tip is shown and false is returned.
        boolean result = false;
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            result = false;
        } else if (!UserEnvironment.isNetworkAllowed()) {
            NetworkUtils.showNetworkNotAllowedTip(appContext);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 如果在WIFI网络下，有未完成的下载（创建任务，没有开始）则开始
     */
    private void resumeOnWifi() {
        // Only a Wi-Fi connection restarts paused jobs here; the mobile-data case is decided in
        // connectivityReceiver.
        if (NetworkUtils.isWifiConnected(appContext)) {
            if (!ListUtils.isEmpty(pendingJobIds)) {
                resumePendingJobs();
            }
        }
    }

    /**
     * 开始未在队列开始下载的任务
     */
    private void resumePendingJobs() {
        // startJob results are ignored and the list is cleared anyway, so a job that fails to
        // start is not retried on the next reconnect.
        for (Long jobId : pendingJobIds) {
            FileServiceUtil.startJob(jobId);
        }
        pendingJobIds.clear();
    }

    /**
     * 停止所有已经开始没结束的任务，并记录
     */
    private void pauseAllActiveJobs() {
        // Jobs that are DOWNLOADING, WAITING or FAILED are kept for a restart, then every job of
        // the KTV holder is stopped. The map is cleared so the next progress callbacks fill it
        // again; a second call therefore adds no duplicate IDs.
        synchronized (ktvDownloadInfoByHash) {
        if (!ListUtils.isEmpty(ktvDownloadInfoByHash)) {
            Set<Map.Entry<String, KtvDownloadInfo>> entries = ktvDownloadInfoByHash.entrySet();
            for (Map.Entry<String, KtvDownloadInfo> item : entries) {
                KtvDownloadInfo value = item.getValue();
                DownloadState stateNow = value.getDownloadingInfo().getState();
                if (stateNow == DownloadState.DOWNLOADING
                        || stateNow == DownloadState.WAITING
                        || stateNow == DownloadState.FAILED) {
                    pendingJobIds.add(value.getJobId());
                }
            }
            stopAllJobs();
            ktvDownloadInfoByHash.clear();
        }
        }

    }

    /**
     * Returns null both when nothing is downloading and when the hash has no entry.
     */
    public KtvDownloadInfo getDownloadInfo(String hash) {
        return ListUtils.isEmpty(ktvDownloadInfoByHash) ? null : ktvDownloadInfoByHash.get(hash);
    }

    /**
     * A null song or missing hash shows a toast and returns null; downloadNow is passed to the
     * file service to decide whether the job starts at once.
     */
    private KGDownloadJob createDownloadJob(SongInfo songInfo, boolean downloadNow) {
        KGDownloadJob job;
        if (songInfo == null || TextUtils.isEmpty(songInfo.getBestHash())) {
            ToastUtils.show(appContext, "添加下载任务失败");
            return null;
        } else {
            String hash = songInfo.getBestHash();
            KGFile file = buildKGFile(hash);
            job = FileServiceUtil.download(file, createFileHolder(), downloadNow);
            onDownloadJobCreated(songInfo, file, job);
        }

        return job;
    }

    /**
     * Shared by every job-start path; songInfo is null for accompaniment downloads, so song
     * caching is skipped for them.
     */
    private void onDownloadJobCreated(SongInfo songInfo, KGFile file, KGDownloadJob job) {
        if (job == null) {
            LogUtil.debug("添加下载任务失败");

        } else {
            if (songInfo != null) {
                LogUtil.debug("添加下载任务成功");
                // Storing the file id as the song's downloadId lets restoreDownloadState link the
                // song to its file-service record later.
                songInfo.setDownloadId(file.getFileId());
                BackgroundServiceUtil.syncSongInfo(songInfo);
                songInfoByHash.put(songInfo.getBestHash(), songInfo);
            }
            // A job id of 0 is treated as a file that is already complete: a FINISHED record is
            // built with downloaded size equal to total size and broadcast, because no progress
            // callback will report it.
            if (job.getJobId() == 0) {
                ktvDownloadInfoByHash.remove(file.getHash());

                KGDownloadingInfo downloadingInfo = new KGDownloadingInfo();
                downloadingInfo.setState(DownloadState.FINISHED);
                downloadingInfo.setFileKey(buildFileUserKey(file.getHash()));
                downloadingInfo.setHash(file.getHash());
                downloadingInfo.setFileId(file.getFileId());
                downloadingInfo.setTotalSize(file.getFileSize());
                downloadingInfo.setFilePath(file.getFilePath());
                downloadingInfo.setMimeType(file.getMimeType());
                downloadingInfo.setDownloadedSize(file.getFileSize());
                downloadingInfo.setType(1);


                broadcastDownloadInfo(job.getJobId(), downloadingInfo);
            }
        }
    }

    /**
     * Persists through the background service and updates the cache so getSongInfo sees the change
     * at once.
     */
    public void saveSongInfo(SongInfo songInfo) {
        BackgroundServiceUtil.syncSongInfo(songInfo);
        songInfoByHash.put(songInfo.getBestHash(), songInfo);
    }

    /**
     * Builds the same KGFile as a first download, so the file key matches, and starts it through
     * startKGDownloadJob with both flags true.
     */
    public void retryDownload(SongInfo songInfo) {
        if (isDownloadAllowed()) {
            if (songInfo == null || TextUtils.isEmpty(songInfo.getBestHash())) {
                ToastUtils.show(appContext, "这首歌的伴奏已下架，试试别的歌吧");
            } else {
                KGFile file = buildKGFile(songInfo.getBestHash());
                KGDownloadJob job = FileServiceUtil.startKGDownloadJob(file, createFileHolder(), true, true);
                onDownloadJobCreated(songInfo, file, job);
            }
        }
    }

    /**
     * The accompaniment file is keyed by KeyUtils.toFileKey(accKey), the same key deleteAccompany
     * uses, and is not tied to any SongInfo.
     */
    public void downloadAccompany(String downUrl, String extName, String accKey) {
        if (isDownloadAllowed()) {
            if (TextUtils.isEmpty(downUrl)) {
                ToastUtils.show(appContext, "这首歌的导唱已下架，试试别的歌吧");
            } else if (TextUtils.isEmpty(accKey)) {
                ToastUtils.show(appContext, "文件名称错误");
            } else {
                KGFile file = buildAccompanyKGFile(downUrl, extName, accKey);
                KGDownloadJob job = FileServiceUtil.startKGDownloadJob(file, createFileHolder(), true, true);
                onDownloadJobCreated(null, file, job);
            }
        }
    }

    public boolean stopJob(long jobID) {
        if (ListUtils.isNotEmpty(pendingJobIds) && pendingJobIds.contains(jobID)) {
            // Long.valueOf makes the list remove the matching ID value rather than treat the
            // argument as an index.
            pendingJobIds.remove(Long.valueOf(jobID));
        }
        return FileServiceUtil.stopJob(jobID);
    }

    public void stopAllJobs() {
        FileServiceUtil.stopDownloadByHolder(createFileHolder());
    }

    /**
     * Returns false and leaves pendingJobIds unchanged when downloading is not allowed.
     */
    public boolean resumeJob(long jobID) {
        if (!isDownloadAllowed()) {
            return false;
        } else {
            if (ListUtils.isNotEmpty(pendingJobIds) && pendingJobIds.contains(jobID)) {
                pendingJobIds.remove(Long.valueOf(jobID));
            }
            return FileServiceUtil.startJob(jobID);
        }
    }

    /**
     * A song that already has a job id above zero is resumed; otherwise a new job is created and
     * started now. A null song shows a toast and returns false.
     */
    public boolean toggleDownload(SongInfo songInfo) {
        if (!isDownloadAllowed()) {
            return false;
        } else if (songInfo == null) {
            ToastUtils.show(appContext, "添加下载任务失败");
            return false;
        }
        KGDownloadJob job = null;
        if (songInfo.getDownloadInfo() != null && songInfo.getDownloadInfo().getJobId() > 0) {
            return resumeJob(songInfo.getDownloadInfo().getJobId());
        } else {
            job = createDownloadJob(songInfo, true);
            return job != null;
        }
    }


    public List<KGFileDownloadInfo> queryFileDownloads() {
        return FileServiceUtil.queryDownloads(FileHolderTypes.KTV.getHolderId());
    }

    /**
     * Stops the job like stopJob but leaves it in pendingJobIds, so a later reconnect can start it
     * again.
     */
    public void cancelJob(long jobid) {
        FileServiceUtil.stopJob(jobid);
    }

    public void deleteSong(String hash) {
        // The key is the hash followed by the standard quality type, matching buildKGFile. Both
        // maps are cleared even when the file deletion fails.
        boolean result = FileServiceUtil.deleteFile(buildFileUserKey(hash));
        ktvDownloadInfoByHash.remove(hash);
        songInfoByHash.remove(hash);
        LogUtil.debug(result ? "删除成功" : "删除失败");
    }

    public void deleteAccompany(String accKey) {
        String key = KeyUtils.toFileKey(accKey);
        boolean deleteResut = FileServiceUtil.deleteFile(key);
        LogUtil.debug(deleteResut ? "删除导唱文件成功" : "删除导唱文件失败");
    }

    /**
     * The hash doubles as file name and song hash; the key uses the standard quality so
     * buildFileUserKey can locate the file later.
     */
    private KGFile buildKGFile(String musicHash) {
        KGFile file = new KGFile();
        file.setHash(musicHash);
        file.setFileName(musicHash);
        file.setSongHash(musicHash);
        file.setFileKey(buildFileUserKey(musicHash));
        file.setQualityType(SongQuality.STANDARD.getType());
        return file;
    }


    private KGFile buildAccompanyKGFile(String url, String extName, String accKey) {
        String userKey = KeyUtils.toFileKey(accKey);
        KGFile file = new KGFile();
        file.setDownloadUrl(url);
        file.setFileKey(userKey);
        file.setFileName(userKey);
        file.setExtName(extName);
        return file;
    }

    public String buildFileUserKey(String musicHash) {
        // Plain concatenation: for hash "abc", the key is "abc" followed by the text of
        // SongQuality.STANDARD.getType().
        return String.valueOf(new StringBuffer().append(musicHash).append(SongQuality.STANDARD.getType()));
    }

    public static FileHolder createFileHolder() {
        // A new holder object is built on each call, always with the same KTV id and name.
        return new FileHolder(FileHolderTypes.KTV.getHolderId(), FileHolderTypes.KTV.getHolderName());
    }

    class DownloadCallback extends Stub {

        @Override
        public void onProgressChanged(long jobID, KGDownloadingInfo downloadingInfo)
                throws RemoteException {
            // Every progress update is stored as DOWNLOADING, so pauseAllActiveJobs counts this
            // job as active even if the reported state differed.
            downloadingInfo.setState(DownloadState.DOWNLOADING);
            putDownloadInfo(jobID, downloadingInfo, -1);
            broadcastDownloadInfo(jobID, downloadingInfo);

        }

        @Override
        public void onStateChanged(long jobID, KGDownloadingInfo downloadingInfo, int error)
                throws RemoteException {
            // On finish the job is reported as a success, its progress entry is removed, and the
            // finished state is copied into the cached song.
            if (downloadingInfo.getState() == DownloadState.FINISHED) {

                ApmManager.getInstance().reportNow(ApmDataEnum.ACCOMPANY_DOWNLOAD, true, null);
                KtvStatistics.onEvent(appContext, "ktv_accompany_download", downloadingInfo.getHash() + "#1");
                KtvStatistics.onEvent(appContext, "ktv_download_avgspeed", String.valueOf(downloadingInfo.getAverageSpeed()));
                ToastUtils.show(appContext, "下载成功");
                ktvDownloadInfoByHash.remove(downloadingInfo.getHash());
                updateSongDownloadInfo(jobID, downloadingInfo, error);

            } else {
                // Every non-finished state, with its error code, replaces the entry for the hash;
                // FAILED entries are restarted after a reconnect.
                putDownloadInfo(jobID, downloadingInfo, error);
                if (downloadingInfo.getState() == DownloadState.FAILED) {
                    // Only these error codes are reported to APM as failures; the statistics event
                    // below is sent for every failure.
                    if (error == 6 || error == 13 || error == 14
                            || error == 15 || error == 102 || error == 103
                            || error == 108 || error == 111 || error == 112
                            || error == 113 || error == 114) {
                        ApmManager.reportFailure(ApmDataEnum.ACCOMPANY_DOWNLOAD);
                    }
                    KtvStatistics.onEvent(appContext, "ktv_accompany_download", downloadingInfo.getHash() + "#0");
                    LogUtil.debug("UMS", "KTV_ACCOMPNAY_DOWNLOAD:0");
                }
            }
            // Every state change, including a finish, is rebroadcast so listeners can refresh.
            broadcastDownloadInfo(jobID, downloadingInfo);
        }
    }

    /**
     * Listeners receive the job id and progress under action "com.zaltatro.ktv.action.download"
     * with extra "downloadInfo"; no error code is set on this copy.
     */
    private void broadcastDownloadInfo(long jobId, KGDownloadingInfo downloadingInfo) {
        Intent i = new Intent("com.zaltatro.ktv.action.download");
        KtvDownloadInfo downloadInfo = new KtvDownloadInfo();
        downloadInfo.setJobId(jobId);
        downloadInfo.setFileDownloadInfo(downloadingInfo);
        i.putExtra("downloadInfo", downloadInfo);
        localBroadcastManager.sendBroadcast(i);
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // No network pauses everything, Wi-Fi restarts pending jobs, and mobile data restarts
            // them only when free flow is enabled, otherwise it pauses like a disconnect.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    LogUtil.debug("ktv_download:网络断开");
                    pauseAllActiveJobs();
                } else if (NetworkUtils.isWifiConnected(context)) {
                    LogUtil.debug("ktv_download:wifi连接成功");
                    resumeOnWifi();
                } else {
                    LogUtil.debug("ktv_download:数据流量连接成功");
                    if (UnicomManager.isFreeFlowEnabled()) {
                        resumePendingJobs();
                    } else {
                        pauseAllActiveJobs();
                    }
                }
            } else if ("com.zaltatro.android.action.filemgr_service_initialized".equals(action)) {
                registerFileService();
            }
        }
    };

    /**
     * Replaces any earlier entry for the same hash, so the map holds only the latest update per
     * file.
     */
    private void putDownloadInfo(long jobId, KGDownloadingInfo downloadingInfo, int error) {
        KtvDownloadInfo downloadInfo = new KtvDownloadInfo();
        downloadInfo.setJobId(jobId);
        downloadInfo.setFileDownloadInfo(downloadingInfo);
        downloadInfo.setError(error);
        ktvDownloadInfoByHash.put(downloadingInfo.getHash(), downloadInfo);
    }

    private void updateSongDownloadInfo(long jobId, KGDownloadingInfo downloadingInfo, int error) {
        // A song missing from the cache triggers a full reload from the services; matching by
        // downloadId then attaches the finished record.
        SongInfo songInfo = songInfoByHash.get(downloadingInfo.getHash());
        if (songInfo != null) {
            KtvDownloadInfo downloadInfo = new KtvDownloadInfo();
            downloadInfo.setJobId(jobId);
            downloadInfo.setFileDownloadInfo(downloadingInfo);
            downloadInfo.setError(error);
            songInfo.setDownloadInfo(downloadInfo);
            songInfoByHash.put(downloadingInfo.getHash(), songInfo);
        } else {
            restoreDownloadState();
        }
    }
}
