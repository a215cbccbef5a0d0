/*
 * Queues ringtone download tasks and runs them one at a time on a background HandlerThread. If a
 * cached copy exists, it is moved into the ringtone directory and recorded in the database;
 * otherwise a file-service job is started. Jobs that do not finish at once are kept in
 * taskByFileKey and completed through DownloadCallback, which calls handleDownloadSuccess or
 * handleDownloadFailure. statusMap holds a status code and percent per ring id for callers of
 * getStatus. The taskQueue lock guards the queue and currentTask, while the manager's own monitor
 * guards taskByFileKey.
 */
package com.zaltatro.ringtone.download;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.IFileDownloadCallback;
import com.zaltatro.common.filemanager.KGDownloadJob;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.FileHolderTypes;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.ringtone.database.RingtoneDao;
import com.zaltatro.ringtone.model.DownloadProgress;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.util.RingtoneNotifier;
import com.zaltatro.ringtone.util.RingtoneDispatcher;
import com.zaltatro.ringtone.util.RingtoneFileStore;
import com.zaltatro.ringtone.util.RingtonePrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 下载管理类
 */

@SuppressLint("HandlerLeak")
public class DownloadManager {
    /**
     * Application context taken at construction and used for DAO calls, prefs, toasts and the main
     * looper.
     */
    private final Context context;
    private DownloadHandler downloadHandler;
    /**
     * FIFO of waiting tasks; its monitor also guards currentTask and is the object the worker
     * waits on and addTask notifies.
     */
    private final List<DownloadTask> taskQueue;
    private final HandlerThread handlerThread;
    /**
     * Task the worker last took from the queue; addTask compares against it so the running ring is
     * resumed rather than queued again.
     */
    private DownloadTask currentTask;
    /**
     * Ring id to status code and progress; written from the worker, binder callback threads and
     * callers, hence the synchronized wrapper.
     */
    private final Map<String, DownloadProgress> statusMap;
    /**
     * File-service key to task for started jobs, read by DownloadCallback; every access runs under
     * this manager's monitor.
     */
    private final Map<String, DownloadTask> taskByFileKey;
    /**
     * Posts toasts and notifier work onto the main thread, since callbacks arrive on other
     * threads.
     */
    private final Handler mainHandler;
    /**
     * Identifies this manager's jobs to the file service; used to start, resume and stop them,
     * with both ringtone types added below.
     */
    FileHolder fileHolder;
    /**
     * Watches connectivity so jobs can be stopped when the network drops.
     */
    private BroadcastReceiver connectivityReceiver;

    /**
     * Fields are built before the worker message is sent, so the loop never sees a null queue; it
     * then blocks until the first addTask.
     */
    public DownloadManager(){
        this.context = KGCommonApplication.getContext();
        fileHolder = new FileHolder();
        this.connectivityReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // On a connectivity change with no network, each ring at status 1 or 5 is reset to
                // 2 with progress 0, and all jobs of the holder are stopped.
                if ((intent.getAction() != null)
                        && (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE"))
                        && (!UserEnvironment.isNetworkAvailable())) {
                    updateStatus(2);
                    FileServiceUtil.stopDownloadByHolder(fileHolder);
                    LogUtil.debug("KGNewDownload", "FileServiceUtil.stopDownloadByHolder(mHolder)");
                }
            }
        };
        statusMap = Collections.synchronizedMap(new HashMap<String, DownloadProgress>());
        taskByFileKey = new HashMap();
        LogUtil.debug("ancky", "Download onCreated");
        this.taskQueue = new ArrayList<DownloadTask>();
        // Dedicated thread: handleMessage does not return on its own, so this looper serves only
        // the worker loop.
        this.handlerThread = new HandlerThread(DownloadManager.class.getSimpleName() + "$DownloadHandler");
        this.handlerThread.start();
        this.downloadHandler = new DownloadHandler(this.handlerThread.getLooper());
        FileServiceUtil.registerListener(FileHolderTypes.RINGTONE.getId(), new DownloadCallback(), true);
        fileHolder.addType(FileHolderTypes.RINGTONE_BASE.getId());
        fileHolder.addType(FileHolderTypes.RINGTONE.getId());
        mainHandler = new Handler(context.getMainLooper());
        // This single message starts the endless worker loop; any later message would run only
        // after the loop returns.
        downloadHandler.sendEmptyMessage(0);
        LogUtil.debug("KGNewDownload", "DownloadServiceImpl.DownloadServiceImpl");
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        BroadcastHelper.registerReceiver(this.connectivityReceiver, filter);
    }

    /**
     * Worker that consumes taskQueue on handlerThread.
     */
    private class DownloadHandler extends Handler {
        public DownloadHandler(Looper looper) {
            super(looper);
        }

        /**
         * Takes one task per iteration. A cached file is moved into place and recorded; otherwise
         * a DB row is written and a job is started. The loop continues without waiting for the job
         * to end.
         */
        public void handleMessage(Message msg) {
            while (true) {
                DownloadTask task;
                synchronized (taskQueue) {
                    // Waiting in a loop guards against spurious wakeups; an interrupt is only
                    // printed, and waiting resumes.
                    while (taskQueue.size() == 0) {
                        try {
                            taskQueue.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    task = taskQueue.remove(0);
                    // A task whose ring id is "quit" ends the loop and the message, stopping all
                    // further processing.
                    if (task.getRingId().equals("quit")) {
                        return;
                    } else {
                        currentTask = task;
                    }
                }
                final Ringtone ring = task.getRingtone();
                // The cache location is looked up by ring id; only its existence decides which
                // branch runs.
                String cachPath = RingtoneDao.getCachePath(context, ring.getRingId());
                final File file = new MediaFile(cachPath);
                // 缓存文件存在时，直接移到铃声目录并记入数据库
                if (file.exists()) {
                    File recordPath = new MediaFile(CommonConstants.RINGTONE_DIR);
                    if (!recordPath.exists() || !recordPath.isDirectory()) {
                        recordPath.mkdirs();
                    }
                    // An older file at the ring's recorded song path is deleted first, so the
                    // moved cache file takes its place.
                    File deleteRecordAudioFile = new MediaFile(RingtoneDao.getSongPath(context, ring.getRingId()));
                    if (deleteRecordAudioFile.exists()) {
                        FileUtils.deleteFile(deleteRecordAudioFile);
                    }
                    // 重命名：数据库中已有其他ring使用同一地址时，换一个文件名
                    File audioFile = RingtoneFileStore.createFile(recordPath, ring);
                    // If the database already maps this path to a different ring id, a renamed
                    // target is used so two rings never share one file.
                    Ringtone r = RingtoneDao.getRingtoneByPath(context, audioFile.getAbsolutePath());
                    if (r != null && !TextUtils.equals(r.getRingId(), task.getRingtone().getRingId())) {
                        audioFile = RingtoneFileStore.createRenamedFile(recordPath, ring);
                        // 先给ring设置上新路径，以便最后存到数据库中
                        ring.setFilePath(audioFile.getAbsolutePath());
                    }
                    // On rename failure, the ring is reported failed at progress 0, the listener
                    // gets an exception, currentTask is cleared and the next task is taken.
                    if (!file.renameTo(audioFile)) {
                        handleDownloadFailure(ring, 0);
                        if (task.getListener() != null) {
                            task.getListener().onFailure(ring, 0, new Exception("rename failed"));
                        }
                        synchronized (taskQueue) {
                            currentTask = null;
                        }
                        continue;
                    }
                    ring.setFilePath(audioFile.getAbsolutePath());
                    putStatus(task.getRingId(), 3, 100);
                    // Update-then-insert: zero rows updated means no record yet, so one is
                    // inserted with the size cast to int.
                    if (RingtoneDao.updateRingtone(context, ring, (int) ring.getSize(), 1) == 0) {
                        RingtoneDao.insertRingtone(context, ring, (int) ring.getSize(), 1);
                    }
                    RingtoneDao.deleteCache(context, ring.getRingId());
                    RingtonePrefs.incrementMineNum(context, 1);
                    Intent nIntent = new Intent("com.zaltatro.android.music.listchanged");
                    BroadcastHelper.sendBroadcast(nIntent);
                    if (task != null && task.getListener() != null) {
                        task.getListener().onSuccess(ring, 100);
                    }
                    // Rings with set type 1 get no load-state broadcast here; all others are sent
                    // with load state 11.
                    if (ring.getSetType() != 1
                            && ring != null) {
                        ring.setLoadState(11);
                        Intent intent = new Intent("com.zaltatro.android.boss.ringtone.load_down");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("com.zaltatro.android.ringtone.down_state", ring);
                        intent.putExtras(bundle);
                        BroadcastHelper.sendBroadcast(intent);
                    }
                } else {
                    // Before the download begins, load state 8 is broadcast and a row is upserted
                    // with size -1 and flag 0, so the ring has a DB record even if the job never
                    // finishes.
                    if (task.getRingtone() != null) {
                        task.getRingtone().setLoadState(8);
                        Intent intent = new Intent("com.zaltatro.android.boss.ringtone.load_down");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("com.zaltatro.android.ringtone.down_state", task.getRingtone());
                        intent.putExtras(bundle);
                        BroadcastHelper.sendBroadcast(intent);
                        if (RingtoneDao.updateRingtone(context, ring, -1, 0) == 0) {
                            RingtoneDao.insertRingtone(context, ring, -1, 0);
                        }
                    }

                    // 正常的流程，开始下载
                    File recordPath = new MediaFile(CommonConstants.RINGTONE_DIR);
                    File audioFile = RingtoneFileStore.createFile(recordPath, task.getRingtone());
                    Ringtone r = RingtoneDao.getRingtoneByPath(context, audioFile.getAbsolutePath());
                    if (r != null && !TextUtils.equals(r.getRingId(), task.getRingtone().getRingId())) {
                        audioFile = RingtoneFileStore.createRenamedFile(recordPath, task.getRingtone());
                        // 先给ring设置上新路径，以便最后存到数据库中
                        task.getRingtone().setFilePath(audioFile.getAbsolutePath());
                    }
                    // Entries at status 1 or 5 are reset to 2 with progress 0 just before the next
                    // job starts.
                    updateStatus(2);
                    // Returns once the job is started; completion arrives through
                    // DownloadCallback, so several jobs can be in flight.
                    startDownload(task);
                }

            }
        }

    };

    /**
     * For the ring already current, a job whose status is 4 is only resumed. Any other task gets
     * status 2 (keeping stored progress if an entry exists) and is appended and signalled, even if
     * the same ring is already queued.
     */
    public void addTask(final DownloadTask task) {
        synchronized (taskQueue) {
            if (currentTask != null && currentTask.getRingId().equals(task.getRingId())) {
                // getStatus may read progress from the database and create the entry consulted
                // here.
                if (getStatus(task.getRingId()) != null && getStatus(task.getRingId()).getStatus() == 4) {
                    KGFile mdlDownloadingFile = FileServiceUtil.getKGFile(task.getRingtone().getFileKey());
                    if (mdlDownloadingFile != null) {
                        FileServiceUtil.resumeDownload(mdlDownloadingFile, fileHolder, true);
                    }
                }
            } else {
                if (!statusMap.containsKey(task.getRingId())) {
                    putStatus(task.getRingId(), 2, 0);
                } else {
                    statusMap.get(task.getRingId()).setStatus(2);
                }

                Intent nIntent = new Intent("com.zaltatro.android.music.listchanged");
                BroadcastHelper.sendBroadcast(nIntent);
                taskQueue.add(task);
                // Wakes the worker blocked in taskQueue.wait(); the caller holds the lock as
                // notify requires.
                taskQueue.notify();
            }
        }
    }


    /**
     * Always stores a fresh object, so a DownloadProgress returned earlier by getStatus does not
     * see later changes.
     */
    private void putStatus(String ringId, int status, int cur) {
        DownloadProgress s = new DownloadProgress();
        s.setProgress(cur);
        s.setStatus(status);
        statusMap.put(ringId, s);
    }

    /**
     * Replacing values of existing keys is not a structural change to the HashMap, so calling
     * putStatus during this iteration is allowed; the explicit lock keeps other writers out.
     */
    private void updateStatus(int status) {
        if (null != statusMap) {
            synchronized (statusMap) {
                Set<Map.Entry<String, DownloadProgress>> set = statusMap.entrySet();
                Iterator<Map.Entry<String, DownloadProgress>> it = set.iterator();
                Map.Entry<String, DownloadProgress> dowmTaskEntry = null;
                while (it.hasNext()) {
                    dowmTaskEntry = it.next();
                    if (dowmTaskEntry.getValue().getStatus() == 1
                            || dowmTaskEntry.getValue().getStatus() == 5) {
                        putStatus(dowmTaskEntry.getKey(), status, 0);
                    }
                }
            }
        }
    }

    /**
     * On a miss, progress is read from the DB: 100 or more gives status 3 at 100, 0 to 99 gives 4
     * with that value, and a negative value gives 4 at 0. For example, stored 42 yields status 4,
     * progress 42.
     */
    public DownloadProgress getStatus(String ringId) {
        DownloadProgress status = null;
        if (statusMap.containsKey(ringId)) {
            status = statusMap.get(ringId);
        } else {
            // 从数据库取下载进度，初始化一条状态记录
            int progress = RingtoneDao.getDownloadProgress(context, ringId);
            if (progress >= 100) {
                putStatus(ringId, 3, 100);
            } else if (progress >= 0) {
                putStatus(ringId, 4, progress);
            } else {
                putStatus(ringId, 4, 0);
            }
            status = statusMap.get(ringId);
        }
        return status;
    }


    /**
     * Synchronized on the manager so the taskByFileKey entry is stored before a callback's taskOf
     * can read it. A job id of 0 is handled as already complete: the file is fetched by key and
     * success is processed immediately. A null job changes nothing.
     */
    public synchronized void startDownload(final DownloadTask task) {
        Ringtone ringDownload = task.getRingtone();
        KGFile mdlRingtoneDownload = new KGFile();
        mdlRingtoneDownload.setUrl(ringDownload.getUrl());
        mdlRingtoneDownload.setFileKey(ringDownload.getFileKey());
        mdlRingtoneDownload.setFileName(ringDownload.getName());
        KGDownloadJob downloadJob = FileServiceUtil.startKGDownloadJob(mdlRingtoneDownload, fileHolder, true, true);
        if ((downloadJob != null) && (downloadJob.getJobId() == 0L)) {
            // The statistics report runs on its own thread, and only for click downloads that
            // carry an activity.
            if ((task != null) && (task.getActivity() != null) && (task.isClickDown())) {
                new Thread(new Runnable() {
                    public void run() {
                        new RingtoneDataLoader().reportStatistics(task.getActivity(), 6, 2);
                    }
                }).start();
            }
            KGFile file = FileServiceUtil.getKGFile(downloadJob.getFileKey());
            handleDownloadSuccess(task, file.getFileSize(), file.getFilePath());
            if (task.getListener() != null) {
                task.getListener().onSuccess(ringDownload, 100);
            }
            // Rings with source type 0 also send a success report.
            if (ringDownload.getSourceType() == 0) {
                new RingtoneDataLoader().report(context, 100304, 1, null);
                LogUtil.debug("zkzhou_ring", "ringtone download success");
            }
        } else if (downloadJob != null) {
            String fileKey = downloadJob.getFileKey();
            LogUtil.debug("KGNewDownload", "JobID !=0 startKGDownloadJob fileKey:" + fileKey);
            // Any other job finishes later through DownloadCallback, which looks the task up by
            // this fileKey (waiting on this lock, as the job may call back before it is stored);
            // the ring is marked 5 until progress arrives.
            taskByFileKey.put(fileKey, task);
            putStatus(ringDownload.getRingId(), 5, 0);
        }
    }

    /**
     * Shares the manager monitor with startDownload, so callbacks block until a just-started job's
     * task is recorded.
     */
    private synchronized DownloadTask taskOf(String fileKey) {
        return taskByFileKey.get(fileKey);
    }

    /**
     * 下载完成后保存记录，并通知应用当前下载完成
     */
    private void handleDownloadSuccess(final DownloadTask task, long filesize, String realSavePath) {
        final Ringtone ringDownload = task.getRingtone();
        LogUtil.debug("KGNewDownload", "HandleDownloadSuccess ringId:" + ringDownload.getRingId());
        LogUtil.debug("KGNewDownload", "HandleDownloadSuccess filePath:" + realSavePath);
        RingtonePrefs.incrementMineNum(context, 1);
        ringDownload.setFilePath(realSavePath);
        if (RingtoneDao.updateRingtone(context, ringDownload, (int) filesize, 1) == 0) {
            RingtoneDao.insertRingtone(context, ringDownload, (int) filesize, 1);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RingtoneUtils.showToastWithDuration(context, ringDownload.getName() + "下载成功", 0);
            }
        });
        Intent nIntent = new Intent("com.zaltatro.android.music.listchanged");
        BroadcastHelper.sendBroadcast(nIntent);
        // 开始设置铃声
        if (ringDownload.getSetType() == 1) {
            RingtoneNotifier.notifyDownloaded(mainHandler, context, ringDownload);
        } else if (ringDownload.getSetType() == 4) {
            if (task.getActivity() != null) {
                RingtoneDispatcher.setRingtone(ringDownload, task.getActivity());
            }
        } else if (ringDownload != null) {
            ringDownload.setLoadState(11);
            Intent intent = new Intent("com.zaltatro.android.boss.ringtone.load_down");
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.zaltatro.android.ringtone.down_state", ringDownload);
            intent.putExtras(bundle);
            BroadcastHelper.sendBroadcast(intent);
        }
        removeStatus(ringDownload.getRingId(), false);
    }

    /**
     * 下载失败
     */
    private void handleDownloadFailure(final Ringtone ring, int cur) {
        ring.setDownloadState(12);
        putStatus(ring.getRingId(), 4, cur);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RingtoneUtils.showToastWithDuration(context, ring.getName() + "下载失败", 0);
            }
        });
        if (ring != null) {
            ring.setLoadState(12);
            Intent intent = new Intent("com.zaltatro.android.boss.ringtone.load_down");
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.zaltatro.android.ringtone.down_state", ring);
            intent.putExtras(bundle);
            BroadcastHelper.sendBroadcast(intent);
        }
    }

    /**
     * Always drops the status entry. With isCancel, it deletes the first file-service job whose
     * task has this ring id and forgets that key. The immediate return avoids advancing the
     * iterator after the map was modified.
     */
    public void removeStatus(String ringId, boolean isCancel) {
        statusMap.remove(ringId);

        if (isCancel) {//是否取消拥有key的下载任务
            synchronized (this) {
                Set<Map.Entry<String, DownloadTask>> set = taskByFileKey.entrySet();
                Iterator<Map.Entry<String, DownloadTask>> it = set.iterator();
                Map.Entry<String, DownloadTask> dowmTaskEntry = null;
                while (it.hasNext()) {
                    dowmTaskEntry = it.next();
                    if (dowmTaskEntry.getValue().getRingId().equals(ringId)) {
                        FileServiceUtil.deleteDownload(dowmTaskEntry.getKey());
                        taskByFileKey.remove(dowmTaskEntry.getKey());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Status and job are removed first. A ring that is not current is dropped from the queue at
     * its first match. For the current ring, any pending call, notification or alarm ringtone pref
     * holding the same object (compared by reference) is cleared before currentTask is reset.
     */
    public void cancelTask(String ringId) {
        removeStatus(ringId, true);
        synchronized (taskQueue) {
            if (currentTask == null || !currentTask.getRingId().equals(ringId)) {
                // 不是正在处理的任务，从队列中移除
                Iterator<DownloadTask> taskIterator = taskQueue.iterator();
                while (taskIterator.hasNext()) {
                    DownloadTask queuedTask = taskIterator.next();
                    if (queuedTask.getRingId().equals(ringId)) {
                        taskIterator.remove();
                        return;
                    }
                }
                return;
            }
            if (RingtonePrefs.getPendingCallRingtone(context) == currentTask.getRingtone()) {
                RingtonePrefs.setPendingCallRingtone(context, null);
            }
            if (RingtonePrefs.getPendingNotificationRingtone(context) == currentTask.getRingtone()) {
                RingtonePrefs.setPendingNotificationRingtone(context, null);
            }
            if (RingtonePrefs.getPendingAlarmRingtone(context) == currentTask.getRingtone()) {
                RingtonePrefs.setPendingAlarmRingtone(context, null);
            }
            currentTask = null;
        }
    }

    /**
     * Registered with the file service for ringtone jobs; methods run on binder threads and ignore
     * keys with no task in taskByFileKey.
     */
    public class DownloadCallback extends IFileDownloadCallback.Stub {
        public void onProgressChanged(long jobID, KGDownloadingInfo info) throws RemoteException {
            long total;
            // A divisor of 1 avoids division by zero when the size is unknown; for size 2000 and
            // 500 bytes downloaded, progress is 25.
            if (info.getFileSize() > 0L) {
                total = info.getFileSize();
            } else {
                total = 1L;
            }
            int progress = (int) (100L * info.getDownloadedSize() / total);
            String fileKey = info.getFileKey();

            LogUtil.debug("KGNewDownload", "onProgressChanged fileKey=" + fileKey + ";progress:" + progress);
            if (!TextUtils.isEmpty(fileKey)) {
                DownloadTask downloadTask = taskOf(fileKey);
                if (downloadTask == null) {
                    return;
                }
                // Below 100 the ring gets status 1; at 100 or more it gets status 3 with that
                // progress.
                if (progress < 100) {
                    putStatus(downloadTask.getRingtone().getRingId(), 1, progress);
                } else {
                    putStatus(downloadTask.getRingtone().getRingId(), 3, progress);
                }
                Intent nIntent = new Intent("com.zaltatro.android.music.listchanged");
                BroadcastHelper.sendBroadcast(nIntent);
            }
        }

        /**
         * DOWNLOADING sets status 1. FINISHED runs success handling and passes total as the size,
         * or 1 when the size is unknown. FAILED keeps the reached progress and reports the code.
         * Any other state is ignored.
         */
        public void onStateChanged(long jobID, KGDownloadingInfo kgDownloadingInfo, int code) throws RemoteException {
            LogUtil.debug("KGNewDownload", "onStateChanged fileKey=" + kgDownloadingInfo.getFileKey());
            String fileKey = kgDownloadingInfo.getFileKey();
            if (!TextUtils.isEmpty(fileKey)) {
                DownloadTask downloadTask = taskOf(fileKey);
                if (downloadTask == null) {
                    return;
                }
                long total;
                if (kgDownloadingInfo.getFileSize() > 0L) {
                    total = kgDownloadingInfo.getFileSize();
                } else {
                    total = 1L;
                }
                int progress = (int) (100L * kgDownloadingInfo.getDownloadedSize() / total);
                String realSavePath = kgDownloadingInfo.getFilePath();
                if (kgDownloadingInfo.getState() == DownloadState.DOWNLOADING) {
                    putStatus(downloadTask.getRingtone().getRingId(), 1, progress);
                } else if (kgDownloadingInfo.getState() == DownloadState.FINISHED) {
                    DownloadManager.this.handleDownloadSuccess(downloadTask, total, realSavePath);
                    if (downloadTask.getRingtone().getSourceType() == 0) {
                        new RingtoneDataLoader().report(context, 100304, 1, null);
                        LogUtil.debug("zkzhou_ring", "ringtone download success");
                    }
                    if (downloadTask.getListener() != null) {
                        downloadTask.getListener().onSuccess(downloadTask.getRingtone(), (int) total);
                    }
                } else if (kgDownloadingInfo.getState() == DownloadState.FAILED) {
                    DownloadManager.this.handleDownloadFailure(downloadTask.getRingtone(), progress);
                    if (downloadTask.getRingtone().getSourceType() == 0) {
                        new RingtoneDataLoader().report(DownloadManager.this.context, 100304, 0, "" + code);
                        LogUtil.debug("zkzhou_ring", "ringtone download fail");
                    }
                    if (downloadTask.getListener() != null) {
                        downloadTask.getListener().onFailure(downloadTask.getRingtone(), progress, new Exception("error code" + code));
                    }
                }
            }
        }
    }
}
