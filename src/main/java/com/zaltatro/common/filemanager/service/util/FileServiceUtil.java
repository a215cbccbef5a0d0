package com.zaltatro.common.filemanager.service.util;

import android.content.Context;
import android.os.RemoteException;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.filemanager.IFileDownloadCallback;
import com.zaltatro.common.filemanager.KGDownloadJob;
import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderTypes;
import com.zaltatro.common.filemanager.entity.FileQueryResult;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The file service: modules register a holder, the folder its files go to and the callbacks that
 * hear about its downloads; then they hand it files to download. Jobs run on the service's threads
 * (three at a time); each file is recorded in the file table ({@link KGFileDao}) with its state.
 * Callbacks registered for holder id 0 hear about every job.
 *
 * The streaming members (getProxyUrl and the cache sizes) belong to the players: this service runs
 * no local caching proxy, so a player streams straight from the url it has.
 */
public class FileServiceUtil {

    private static final String TAG = "FileService";
    /** Callbacks registered under this id hear about the jobs of every holder. */
    public static final int ALL_HOLDERS = 0;
    private static final int MAX_RUNNING_JOBS = 3;

    private static final Map<Integer, List<IFileDownloadCallback>> callbacks = new HashMap<Integer, List<IFileDownloadCallback>>();
    private static final Map<Integer, FileHolder> holders = new HashMap<Integer, FileHolder>();
    private static final Map<Integer, String> holderDirs = new HashMap<Integer, String>();
    private static final Map<Long, KGDownloadJob> jobs = new HashMap<Long, KGDownloadJob>();
    private static final AtomicLong nextJobId = new AtomicLong(1);
    private static String defaultDir;
    private static long cacheLimit;
    private static ExecutorService executor;

    private static final KGDownloadJob.Observer observer = new KGDownloadJob.Observer() {
        @Override
        public void onProgress(KGDownloadJob job) {
            for (IFileDownloadCallback cb : callbacksOf(job.getHolder())) {
                try {
                    cb.onProgressChanged(job.getJobId(), job.getDownloadingInfo());
                } catch (RemoteException e) {
                    LogUtil.d(TAG, "progress callback failed: " + e);
                }
            }
        }

        @Override
        public void onStateChanged(KGDownloadJob job, int resultCode) {
            KGDownloadingInfo info = job.getDownloadingInfo();
            DownloadState state = info.getState();
            int holderId = job.getHolder() == null ? ALL_HOLDERS : job.getHolder().getId();
            boolean dropped;
            synchronized (jobs) {
                dropped = jobs.get(job.getJobId()) != job;
            }
            if (!dropped) {
                // a job dropped by a delete (or a restart) no longer saves its file's row
                info.setFileId(KGFileDao.save(job.getFileKey(), job.getFile(), holderId, state, info.getDownloadedSize()));
            }
            if (state.isFinal()) {
                synchronized (jobs) {
                    jobs.remove(job.getJobId());
                }
            }
            int code = resultCode > 0 ? resultCode : 0;
            for (IFileDownloadCallback cb : callbacksOf(job.getHolder())) {
                try {
                    cb.onStateChanged(job.getJobId(), info, code);
                } catch (RemoteException e) {
                    LogUtil.d(TAG, "state callback failed: " + e);
                }
            }
        }
    };

    private FileServiceUtil() {
    }

    private static synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(MAX_RUNNING_JOBS, new ThreadFactory() {
                private int count;

                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "file-download-" + (++count));
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return executor;
    }

    private static List<IFileDownloadCallback> callbacksOf(FileHolder holder) {
        List<IFileDownloadCallback> result = new ArrayList<IFileDownloadCallback>();
        synchronized (callbacks) {
            List<Integer> ids = holder == null ? new ArrayList<Integer>() : holder.getTypes();
            ids.add(ALL_HOLDERS);
            for (Integer id : ids) {
                List<IFileDownloadCallback> list = callbacks.get(id);
                if (list != null) {
                    for (IFileDownloadCallback cb : list) {
                        if (!result.contains(cb)) {
                            result.add(cb);
                        }
                    }
                }
            }
        }
        return result;
    }

    // ---- holders, folders and callbacks

    /** Makes the holder known to the service; the priority is the order callers list it in. */
    public static void registerHolder(int priority, FileHolder holder) {
        synchronized (holders) {
            holders.put(holder.getId(), holder);
        }
    }

    public static void enqueue(int priority, FileHolder holder) {
        registerHolder(priority, holder);
    }

    public static void setFileSource(int priority, FileHolder holder) {
        registerHolder(priority, holder);
    }

    /** Adds (register true) or removes the callback for the downloads of the holder with that id. */
    public static void registerListener(int holderId, IFileDownloadCallback callback, boolean register) {
        synchronized (callbacks) {
            List<IFileDownloadCallback> list = callbacks.get(holderId);
            if (list == null) {
                list = new CopyOnWriteArrayList<IFileDownloadCallback>();
                callbacks.put(holderId, list);
            }
            list.remove(callback);
            if (register) {
                list.add(callback);
            }
        }
    }

    public static void registerCallback(int holderId, IFileDownloadCallback callback, boolean register) {
        registerListener(holderId, callback, register);
    }

    public static void registerDownloadListener(int holderId, IFileDownloadCallback callback, boolean register) {
        registerListener(holderId, callback, register);
    }

    /** A callback that hears about every holder's downloads. */
    public static void registerListener(Context context, IFileDownloadCallback callback, boolean register) {
        registerListener(ALL_HOLDERS, callback, register);
    }

    /** The folder that the holder's files are saved in. */
    public static void setDownloadDir(int holderId, String dir) {
        synchronized (holderDirs) {
            holderDirs.put(holderId, dir);
        }
    }

    public static void setSavePath(int holderId, String dir) {
        setDownloadDir(holderId, dir);
    }

    public static void setHolderPath(int holderId, String dir) {
        setDownloadDir(holderId, dir);
    }

    public static void registerHolderDir(int holderId, String dir) {
        setDownloadDir(holderId, dir);
    }

    /** The folder for files whose holder has none of its own. */
    public static void addWatchDir(Context context, String dir) {
        defaultDir = dir;
    }

    public static void removeWatchDir(Context context, String dir) {
        if (dir != null && dir.equals(defaultDir)) {
            defaultDir = null;
        }
    }

    private static File targetOf(KGFile file, FileHolder holder) {
        String dir = null;
        if (holder != null) {
            synchronized (holderDirs) {
                dir = holderDirs.get(holder.getId());
            }
            if (dir == null) {
                dir = holder.getPath();
            }
        }
        if (dir == null) {
            dir = defaultDir;
        }
        if (dir == null) {
            dir = new File(KGCommonApplication.getContext().getFilesDir(), "download").getPath();
        }
        String name = file.getFullName();
        if (name.length() == 0 || name.startsWith(".")) {
            String url = file.getUrl() == null ? "" : file.getUrl();
            String last = url.substring(url.lastIndexOf('/') + 1);
            int query = last.indexOf('?');
            name = (query >= 0 ? last.substring(0, query) : last) + name;
        }
        return new File(dir, name);
    }

    // ---- jobs

    /**
     * Starts downloading the file for the holder and gives back its job. A file whose key is already
     * being downloaded gets the running job. resume: a finished copy on disk is downloaded again only
     * when it is missing.
     */
    public static KGDownloadJob download(KGFile file, FileHolder holder, boolean resume) {
        if (holder != null) {
            synchronized (holders) {
                if (!holders.containsKey(holder.getId())) {
                    holders.put(holder.getId(), holder);
                }
            }
        }
        String hash = file.getFileHash();
        if ((file.getUrl() == null || file.getUrl().length() == 0) && hash != null && hash.length() > 0
                && holder != null && (holder.getId() == FileHolderTypes.KTV.getHolderId()
                || holder.getId() == FileHolderTypes.KTV_PLAYER.getHolderId())) {
            // a karaoke accompaniment or a work that the karaoke player plays comes with its hash alone: it is fetched by
            // that hash from the accompaniment or the works tracker of the settings
            String tracker = ConfigManager.getInstance().getString(new ConfigKey(holder.getId() == FileHolderTypes.KTV
                    .getHolderId() ? "ktv.accompany.url.tracker" : "ktv.opus.url.trackerktv"));
            if (tracker != null && tracker.length() > 0) {
                file.setUrl(tracker + (tracker.indexOf('?') >= 0 ? "&" : "?") + "hash=" + hash);
            }
        }
        File target = targetOf(file, holder);
        KGDownloadJob job = new KGDownloadJob(nextJobId.getAndIncrement(), file, holder, target, observer);
        synchronized (jobs) {
            for (KGDownloadJob running : jobs.values()) {
                if (running.getFileKey() != null && running.getFileKey().equals(job.getFileKey())) {
                    return running;
                }
            }
            jobs.put(job.getJobId(), job);
        }
        executor().execute(job);
        return job;
    }

    public static KGDownloadJob startKGDownloadJob(KGFile file, FileHolder holder, boolean resume, boolean notify) {
        return download(file, holder, resume);
    }

    public static KGDownloadJob startTask(KGFile file, FileHolder holder, boolean resume) {
        return download(file, holder, resume);
    }

    public static KGDownloadJob resumeDownload(KGFile file, FileHolder holder, boolean resume) {
        return download(file, holder, resume);
    }

    public static KGDownloadJob getJob(long jobId) {
        synchronized (jobs) {
            return jobs.get(jobId);
        }
    }

    /** Stops the job; false when there is no job of that id. */
    public static boolean stopJob(long jobId) {
        KGDownloadJob job = getJob(jobId);
        if (job != null) {
            job.stop();
        }
        return job != null;
    }

    /** Starts a stopped job's file again (a new job for it); false when there is no job of that id. */
    public static boolean startJob(long jobId) {
        KGDownloadJob job;
        synchronized (jobs) {
            job = jobs.remove(jobId);
        }
        if (job == null) {
            return false;
        }
        job.stop();
        download(job.getFile(), job.getHolder(), true);
        return true;
    }

    public static void stopDownload(long jobId) {
        stopJob(jobId);
    }

    /** Stops every running job of the holder (of any of its types). */
    public static void stopDownloadByHolder(FileHolder holder) {
        List<Integer> ids = holder.getTypes();
        synchronized (jobs) {
            for (KGDownloadJob job : jobs.values()) {
                if (job.getHolder() != null && ids.contains(job.getHolder().getId())) {
                    job.stop();
                }
            }
        }
    }

    public static void stopAll() {
        synchronized (jobs) {
            for (KGDownloadJob job : jobs.values()) {
                job.stop();
            }
        }
    }

    /** After a network change: each job reads the network when it connects, so no state is kept to refresh. */
    public static void refreshNetworkState() {
    }

    public static void pauseAll() {
        stopAll();
    }

    /** What the running job of that file key has done so far, or null when none runs. */
    public static KGDownloadingInfo getDownloadInfo(String fileKey) {
        synchronized (jobs) {
            for (KGDownloadJob job : jobs.values()) {
                if (fileKey != null && fileKey.equals(job.getFileKey())) {
                    return job.getDownloadingInfo();
                }
            }
        }
        return null;
    }

    /** The running jobs of the holder with that id (every running job for 0). */
    public static List<KGDownloadingInfo> getDownloadingInfos(int holderId) {
        List<KGDownloadingInfo> result = new ArrayList<KGDownloadingInfo>();
        synchronized (jobs) {
            for (KGDownloadJob job : jobs.values()) {
                if (holderId == ALL_HOLDERS || (job.getHolder() != null && job.getHolder().getId() == holderId)) {
                    result.add(job.getDownloadingInfo());
                }
            }
        }
        return result;
    }

    /** The stored record of the file's download, or null when the file was never downloaded. */
    public static KGFileDownloadInfo getDownloadedInfo(String fileKey) {
        return KGFileDao.getDownloadInfo(fileKey);
    }

    public static List<KGFileDownloadInfo> queryDownloads(int holderId) {
        return KGFileDao.getDownloadInfos(holderId);
    }

    // ---- files

    public static KGFile getKGFile(String fileKey) {
        return KGFileDao.getFileByKey(fileKey);
    }

    public static KGFile getFileById(long fileId) {
        return KGFileDao.getFileById(fileId);
    }

    public static KGFile getFile(long fileId) {
        return KGFileDao.getFileById(fileId);
    }

    public static KGFile queryFile(long fileId) {
        return KGFileDao.getFileById(fileId);
    }

    public static KGFile queryByFileId(long fileId) {
        return KGFileDao.getFileById(fileId);
    }

    public static KGFile getFileByUrl(String url) {
        return KGFileDao.getFileByUrl(url);
    }

    public static KGFile getFileByPath(String path) {
        return KGFileDao.getFileByPath(path);
    }

    /**
     * What a player needs to know about a file before it opens it: the finished copy on disk (the
     * stored record's path, else the file's own path, else where the holder's download would put
     * it), else whether it can stream from the file's url.
     */
    public static FileQueryResult query(KGFile file, FileHolder holder) {
        String key = file.getFileKey() != null && file.getFileKey().length() > 0 ? file.getFileKey() : file.getFileHash();
        KGFileDownloadInfo info = key == null ? null : KGFileDao.getDownloadInfo(key);
        String localPath = null;
        if (info != null && info.isFinished() && isFile(info.getFilePath())) {
            localPath = info.getFilePath();
        } else if (isFile(file.getFilePath())) {
            localPath = file.getFilePath();
        } else {
            // a download gives the target its name only when every byte has arrived
            File target = targetOf(file, holder);
            if (target.isFile()) {
                localPath = target.getPath();
            }
        }
        return new FileQueryResult(localPath, file.getUrl(), info);
    }

    private static boolean isFile(String path) {
        return path != null && new File(path).isFile();
    }

    /** Removes the file with that key: stops its job, deletes it from disk and from the table. */
    public static boolean deleteFile(String fileKey) {
        KGFile file = KGFileDao.getFileByKey(fileKey);
        synchronized (jobs) {
            for (Iterator<KGDownloadJob> it = jobs.values().iterator(); it.hasNext(); ) {
                KGDownloadJob job = it.next();
                if (fileKey != null && fileKey.equals(job.getFileKey())) {
                    job.stop();
                    it.remove();
                }
            }
        }
        if (file == null) {
            // a local file's key is its path: one that the scan kept has no row, only its file
            File onCard = fileKey == null ? null : new File(fileKey);
            return onCard != null && onCard.isAbsolute() && onCard.isFile() && onCard.delete();
        }
        return removeFile(file);
    }

    public static void deleteDownload(String fileKey) {
        deleteFile(fileKey);
    }

    public static boolean deleteFile(long fileId) {
        KGFile file = KGFileDao.getFileById(fileId);
        if (file != null && file.getFileKey() != null) {
            synchronized (jobs) {
                for (Iterator<KGDownloadJob> it = jobs.values().iterator(); it.hasNext(); ) {
                    KGDownloadJob job = it.next();
                    if (file.getFileKey().equals(job.getFileKey())) {
                        job.stop();
                        it.remove();
                    }
                }
            }
        }
        return file != null && removeFile(file);
    }

    public static boolean deleteFileById(long fileId) {
        return deleteFile(fileId);
    }

    private static boolean removeFile(KGFile file) {
        if (file.getFilePath() != null) {
            File f = new File(file.getFilePath());
            if (f.exists() && !f.delete()) {
                return false;
            }
        }
        return KGFileDao.deleteById(file.getFileId()) > 0;
    }

    // ---- streaming

    /** The url a player opens for a stream: the source url itself (no local proxy runs here). */
    public static String getProxyUrl(String url, String key, long offset, Object extra) {
        return url;
    }

    /** The bytes that a player's stream cache may keep. */
    public static void setCacheLimit(long bytes, Object config) {
        cacheLimit = bytes;
    }

    public static void setCache(long bytes, Object config) {
        setCacheLimit(bytes, config);
    }

    public static void setBufferSize(long bytes, Object config) {
        setCacheLimit(bytes, config);
    }

    public static void setFlags(long bytes, Object config) {
        setCacheLimit(bytes, config);
    }

    public static void reserveBuffer(long bytes, Object config) {
        setCacheLimit(bytes, config);
    }

    public static void prepare(long bytes, Object config) {
        setCacheLimit(bytes, config);
    }

    public static void startProxy(long bytes, Object config) {
        setCacheLimit(bytes, config);
    }

    public static void enable(long bytes, Object config) {
        setCacheLimit(bytes, config);
    }

    public static void disable() {
        cacheLimit = 0;
    }

    public static void releaseBuffer() {
        cacheLimit = 0;
    }

    public static void stopProxy() {
        cacheLimit = 0;
    }

    public static void release() {
        cacheLimit = 0;
    }

    public static void clearAll() {
        cacheLimit = 0;
    }

    public static List<KGFile> getFilesByHash(String hash) {
        return KGFileDao.getFilesByHash(hash);
    }
}
