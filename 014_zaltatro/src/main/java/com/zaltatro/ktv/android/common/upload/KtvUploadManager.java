/*
 * Keeps one process-wide set of recording upload tasks that callers add, pause, resume and cancel,
 * split between a wait queue handed to an UploadThread and a pause queue held here; the thread is
 * started when a task is added while it is not running. Cancelling and pausing mostly change a
 * task's state code instead of removing it, so code reading the queues skips entries in the
 * cancelled state. On first creation, if a user is logged in with a token, an AsyncTask loads that
 * user's local song records whose files still exist and queues the unfinished ones, to the wait
 * queue when online or the pause queue when offline. A logout broadcast cancels the current upload
 * and marks waiting tasks paused, and a connectivity broadcast moves paused tasks back to waiting
 * when the network returns.
 */
package com.zaltatro.ktv.android.common.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmDataReporter;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.login.LoginManager;
import com.zaltatro.ktv.android.share.OpusTypeMapper;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.dao.LocalSongDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 上传管理类
 */

public class KtvUploadManager {
    /**
     * Guards only the lazy creation in getInstance; the queues use the separate queueLock.
     */
    private static final Object instanceLock = new Object();
    /**
     * Public and static; methods here hold it while iterating or editing waitQueue, the same list
     * object that is passed to the UploadThread.
     */
    public static final Object queueLock = new Object();
    /**
     * Volatile because it is read and cleared from receivers and caller threads; methods here
     * re-read it after cancelUpload since it can become null in between.
     */
    volatile UploadTaskInfo uploadingEntity;
    private final Context context;
    private UploadThread uploadThread;
    private LinkedList<UploadTaskInfo> pauseQueue;// 暂停上传队列
    /**
     * The same LinkedList instance is given to the UploadThread constructor, so edits here are
     * visible to that thread.
     */
    private LinkedList<UploadTaskInfo> waitQueue;// 等待上传队列
    private static KtvUploadManager instance;
    /**
     * Static, starts at 0 and is set to 3 each time addUploadTask starts the upload thread.
     */
    private static int managerState = 0;
    // 忽略注册后收到的第一次网络广播
    private boolean skipConnectivityEvent = true;
    /**
     * Appended after "0" to form the step code in cancel reports: the default 1 gives "01", a
     * value of 12 would give "012".
     */
    private int uploadStep = 1;

    public void setUploadStep(int uploadStep) {
        this.uploadStep = uploadStep;
    }

    public static int getManagerState() {
        return managerState;
    }

    public static void setManagerState(int managerState) {
        KtvUploadManager.managerState = managerState;
    }

    /**
     * Synchronized lazy singleton; the Context is used only on the first call and reduced to its
     * application context so the long-lived instance does not hold the caller's. Local songs are
     * loaded only once, at creation and only when both login checks pass; later calls return the
     * existing instance whatever the login state is by then.
     */
    public static KtvUploadManager getInstance(Context c) {
        synchronized (KtvUploadManager.instanceLock) {
            if (KtvUploadManager.instance == null) {
                LogUtil.debug("KtvUploadManager", "KtvUploadManager init");
                KtvUploadManager.instance = new KtvUploadManager(c.getApplicationContext());
                if (LoginManager.isLogin() && !TextUtils.isEmpty(UserEnvironment.getToken())) {
                    // Passes the user id to the background query; the result is handled in
                    // onPostExecute on the main thread.
                    KtvUploadManager.instance.new LoadLocalSongsTask().execute(LoginManager.getUserId());
                }
            }
            return KtvUploadManager.instance;
        }
    }

    /**
     * Creates both queues and the upload thread without starting it, then registers the logout and
     * connectivity receivers, which live as long as this singleton.
     */
    private KtvUploadManager(Context c) {
        super();
        this.context = c;
        this.pauseQueue = new LinkedList<UploadTaskInfo>();
        this.waitQueue = new LinkedList<UploadTaskInfo>();
        this.uploadThread = new UploadThread(c, this.waitQueue);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.user_logout");
        BroadcastHelper.registerLocalReceiver(logoutReceiver, filter);
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        BroadcastHelper.registerSystemReceiver(connectivityReceiver, filter1);
    }

    /**
     * Returns an empty string rather than null when nothing is uploading.
     */
    public String getUploadingFilePath() {
        return this.uploadingEntity != null ? this.uploadingEntity.getRecordFile() : "";
    }

    /**
     * 获取所有等待上传且未取消的任务的录音文件路径
     */
    public HashSet<String> getWaitUploadFileUrls() {
        // A set, so duplicate paths collapse to one; tasks in state 5, which the comments below
        // call cancelled, are left out.
        HashSet<String> results = new HashSet<String>(20);
        Iterator<UploadTaskInfo> localIterator;
        synchronized (queueLock) {
            for (localIterator = this.waitQueue.iterator(); localIterator.hasNext(); ) {
                UploadTaskInfo entity = localIterator.next();
                if (entity.getUploadState() == 5) {
                    continue;
                }
                results.add(entity.getRecordFile());
            }
        }
        LogUtil.debug("KtvUploadManager", "getAllWaitUploadFileUrl HashSet content is:" + results.toString());
        return results;
    }

    /**
     * Same as the wait-queue version but over the pause queue, and the iteration here is not
     * wrapped in queueLock.
     */
    public HashSet<String> getPauseUploadFileUrls() {
        HashSet<String> results = new HashSet<String>(20);
        Iterator<UploadTaskInfo> localIterator;
        for (localIterator = this.pauseQueue.iterator(); localIterator.hasNext(); ) {
            UploadTaskInfo entity = localIterator.next();
            if (entity.getUploadState() == 5) {
                continue;
            }
            results.add(entity.getRecordFile());
        }
        LogUtil.debug("KtvUploadManager", "getAllPauseUploadFileUrl HashSet content is:" + results.toString());
        return results;
    }

    /**
     * 检查用户是否登录
     */
    public boolean checkLogin() {
        // On failure, handleNotLogin is called for its side effects before returning false, so
        // callers need not report the missing login themselves.
        if (!UserEnvironment.isLogin()) {
            NetworkUtils.handleNotLogin(context);
            return false;
        }
        return true;
    }

    /**
     * 网络恢复时将暂停的任务重新加入上传
     */
    private void onNetworkConnected() {
        // Both checks must pass: checkLogin uses UserEnvironment.isLogin, then
        // LoginManager.isLogin and a non-empty token are also required before paused tasks are
        // requeued.
        if (checkLogin()) {
            if (LoginManager.isLogin() && !TextUtils.isEmpty(UserEnvironment.getToken())) {
                addAllPauseToWaitTask();
            } else {
                LogUtil.debug("KtvUploadManager", "ktv not login or token is empty");
            }
        }
    }

    /**
     * 断网时响应
     */
    private void onNetworkDisconnected() {
    }

    /**
     * Requeues every non-cancelled paused task at the tail of the wait queue, then empties the
     * pause queue, so cancelled entries are dropped without being requeued.
     */
    private void addAllPauseToWaitTask() {
        if (ListUtils.isEmpty(this.pauseQueue)) {
            LogUtil.debug("KtvUploadManager", "addAllPauseToWaitTask mPauseQueue item cnt:" + this.pauseQueue.size());
            return;
        }
        // Iterates a copy because each addUploadTask marks same-path entries in the pause queue.
        // Example: pause queue holds A and A2 with the same file; A is requeued with state 0 while
        // A2 is marked 5 and skipped below.
        LinkedList<UploadTaskInfo> queue = new LinkedList<UploadTaskInfo>();
        queue.addAll(this.pauseQueue);
        for (UploadTaskInfo e : queue) {
            if ((e != null) && (e.getUploadState() != 5)) {
                addUploadTask(e, false);
            }
        }
        this.pauseQueue.clear();
        queue.clear();
    }

    /**
     * 如果有存在暂停中的任务，则开启他
     */
    public void runAllPauseTask() {
        LogUtil.debug("KtvUploadManager", "runAllPauseTask");
        addAllPauseToWaitTask();
    }

    /**
     * 将暂停队列中相同录音文件的任务标记为取消
     *
     * @param entity
     */
    public boolean removeFromPauseQueue(UploadTaskInfo entity) {
        // Does not remove anything: every paused entry whose record file equals the given one gets
        // state 5, and the result is always true. The given entity's record file must be non-null;
        // addUploadTask checks it is non-empty before calling.
        if (this.pauseQueue.size() != 0) {

            synchronized (queueLock) {
                Iterator<UploadTaskInfo> localIterator = this.pauseQueue.iterator();
                while (true) {
                    if (!localIterator.hasNext()) {
                        break;
                    }
                    UploadTaskInfo localCacheEntity = localIterator.next();
                    if (!entity.getRecordFile().equals(localCacheEntity.getRecordFile())) {
                        continue;
                    }
                    LogUtil.debug("KtvUploadManager",
                            "removeFromPauseQueue remove from pausequeue" + entity.getSongName());
                    localCacheEntity.setUploadState(5);
                }
            }
        }
        return true;
    }

    /**
     * 将任务加入等待队列
     *
     * @param entity
     * @param isForeground 是否加入队首
     */
    public boolean addUploadTask(UploadTaskInfo entity, boolean isForeground) {
        // Null entity or empty record file shows a toast and returns false. Otherwise same-path
        // paused tasks are marked cancelled, the entity is reset to state 0 and queued at the head
        // when isForeground, or at the tail otherwise.
        boolean success = true;
        if ((entity == null) || (TextUtils.isEmpty(entity.getRecordFile()))) {
            ToastUtils.showToast(context, "录音文件错误");
            success = false;
        } else {
            removeFromPauseQueue(entity);
            // The state is reset before the duplicate check, so an entity already waiting still
            // ends with state 0 even though false is returned.
            entity.setUploadState(0);
            synchronized (queueLock) {
                // Duplicate detection uses UploadTaskInfo equality; a duplicate returns early and
                // skips the thread start below.
                if (this.waitQueue.contains(entity)) {
                    LogUtil.debug("KtvUploadManager", "addUploadTask have contains entity:" + entity.getSongName());
                    return false;
                } else {
                    if (isForeground) {
                        success = this.waitQueue.offerFirst(entity);
                    } else {
                        success = this.waitQueue.offer(entity);
                    }
                }
            }
            // The running flag is set before start so a second add does not try to start the same
            // thread again.
            if (!uploadThread.isRunning()) {
                LogUtil.debug("KtvUploadManager", "addUploadTask start thread");
                uploadThread.setRunning(true);
                uploadThread.start();
                KtvUploadManager.setManagerState(3);
            }
        }
        return success;
    }

    /**
     * 根据文件路径取消任务
     *
     * @param recordfile
     */
    public boolean cancelUploadTask(String recordfile) {
        // Empty paths return false with no report. Otherwise a cancel is reported even when
        // nothing matches, and matching tasks in the current upload, the wait queue and the pause
        // queue are marked 5 while staying in their queues.
        boolean success = true;
        if (TextUtils.isEmpty(recordfile)) {
            LogUtil.debug("KtvUploadManager", "cancelUploadTask recordFile:" + recordfile);
            success = false;
        } else {
            ApmDataReporter.report(ApmDataEnum.KTV_UPLOAD_CANCEL, "0" + uploadStep, 1, false);
            // The current upload is cancelled only if its state is not 3 and its path matches; its
            // state is set and the field cleared before the thread is told to cancel.
            if ((this.uploadingEntity != null) && (this.uploadingEntity.getUploadState() != 3) && (this.uploadingEntity
                    .getRecordFile().equals(recordfile))) {
                this.uploadingEntity.setUploadState(5);
                this.uploadingEntity = null;
                uploadThread.cancelUpload();
            }
            synchronized (queueLock) {
                Iterator<UploadTaskInfo> localIterator;
                for (localIterator = this.waitQueue.iterator(); localIterator.hasNext(); ) {
                    UploadTaskInfo localCacheEntity = localIterator.next();
                    // Wait entries already in state 3 or 5 keep their state; only other entries
                    // with the same path are marked.
                    if ((localCacheEntity.getUploadState() == 3)
                            || (localCacheEntity
                            .getUploadState() == 5) || (!localCacheEntity
                            .getRecordFile().equals(recordfile))) {
                        continue;
                    }
                    localCacheEntity.setUploadState(5);
                    LogUtil.debug("KtvUploadManager", "cancelUploadTask cancel " + recordfile);
                }
            }
            Iterator<UploadTaskInfo> localIterator;
            // Pause entries with a matching path are marked regardless of their current state.
            for (localIterator = this.pauseQueue.iterator(); localIterator.hasNext(); ) {
                UploadTaskInfo localCacheEntity = localIterator.next();
                if (!localCacheEntity.getRecordFile().equals(recordfile)) {
                    continue;
                }
                LogUtil.debug("KtvUploadManager", "cancelUploadTask mPauseQueue cancel" + recordfile);
                localCacheEntity.setUploadState(5);
            }
        }
        return success;
    }

    /**
     * 取消一个上传中的任务
     */
    public boolean cancelCurrentUploadTask() {
        // Always reports a cancel and returns true; the current task is cancelled only if it
        // exists and its state is neither 3 nor 5.
        ApmDataReporter.report(ApmDataEnum.KTV_UPLOAD_CANCEL, "0" + uploadStep, 1, false);
        if ((this.uploadingEntity != null) && (this.uploadingEntity
                .getUploadState() != 3) && (this
                .uploadingEntity.getUploadState() != 5)) {
            LogUtil
                    .debug("KtvUploadManager", "cancelCurrentUploadTask mUplaodingEntity cancel" + this.uploadingEntity
                            .getSongName());
            uploadThread.cancelUpload();
            // Re-read after cancelUpload because the volatile field may have been cleared
            // meanwhile; that case is only logged.
            if (this.uploadingEntity == null) {
                LogUtil.error("KtvUploadManager", "cancelCurrentUploadTask mUploadingEntity is null");
            } else {
                this.uploadingEntity.setUploadState(5);
                this.uploadingEntity = null;
            }
        }
        return true;
    }

    /**
     * 获取上传进度
     */
    public int getUploadProgress() {
        // Progress comes from the thread only while a task is uploading; with none, 0 is returned.
        if (this.uploadingEntity != null) {
            return uploadThread.getUploadPercent();
        }
        return 0;
    }

    /**
     * 停止所有的等待上传的任务
     */
    public boolean stopAllWaitUploadTasks() {
        // Under queueLock, each non-null waiting task not in state 3 or 5 that is not already
        // paused gets state 4 and is appended to the pause queue; it also stays in the wait queue.
        synchronized (queueLock) {
            Iterator<UploadTaskInfo> localIterator;
            for (localIterator = this.waitQueue.iterator(); localIterator.hasNext(); ) {
                UploadTaskInfo localCacheEntity = localIterator.next();
                if ((localCacheEntity == null) || (localCacheEntity
                        .getUploadState() == 3) || (localCacheEntity
                        .getUploadState() == 5)) {
                    continue;
                }
                // Tasks already in the pause queue keep their state and are only logged.
                if (!this.pauseQueue.contains(localCacheEntity)) {
                    localCacheEntity.setUploadState(4);
                    this.pauseQueue.offer(localCacheEntity);
                }
                LogUtil.debug("KtvUploadManager", "stopALlWaitUploadTask stop:" + localCacheEntity.getSongName());
            }
        }
        return true;
    }

    /**
     * 将任务标记为暂停并加入暂停队列
     *
     * @param entity
     */
    public boolean pauseUploadTask(UploadTaskInfo entity) {
        // Sets state 4 and appends to the pause queue with no duplicate check and without touching
        // the wait queue; a null entity returns false.
        boolean result = true;
        if (entity == null) {
            result = false;
        } else {
            entity.setUploadState(4);
            result = this.pauseQueue.offer(entity);
        }
        return result;
    }

    /**
     * Puts a task at the head of the wait queue, first cancelling an active upload of another
     * state and requeuing it at the tail unless it is the same file. Example: A uploading, B
     * requested, so A is cancelled, appended to the tail and B placed first. True only if B is
     * accepted.
     */
    public boolean startUploadTaskNow(UploadTaskInfo entity) {
        boolean success = false;
        if (entity != null) {
            LogUtil.debug("KtvUploadManager", "startUploadTaskNow recordFile:" + entity.getSongName());
            if (TextUtils.isEmpty(entity.getRecordFile())) {
                ToastUtils.showToast(context, "录音文件错误");
            } else {
                if ((this.uploadingEntity != null) && (this.uploadingEntity
                        .getUploadState() != 5) && (this.uploadingEntity
                        .getUploadState() != 3)) {
                    uploadThread.cancelUpload();
                    // Checked again because cancelUpload may have cleared the volatile field; the
                    // method then returns false without queuing the new task.
                    if ((entity == null) || (this.uploadingEntity == null)) {
                        LogUtil.error("KtvUploadManager", "startUploadTaskNow mUploadingEntity null or e null");
                        return success;
                    }
                    boolean entityIsEquals = TextUtils.equals(entity.getRecordFile(), this.uploadingEntity.getRecordFile());
                    if ((!entityIsEquals) && (!addUploadTask(this.uploadingEntity, false))) {
                        LogUtil.debug("KtvUploadManager", "startUploadTaskNow mUploadingEntity false");
                    }
                }
                if (!addUploadTask(entity, true)) {
                    LogUtil.debug("KtvUploadManager", "startUploadTaskNow addUploadTask false");
                } else {
                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * 将数据库中未完成的记录加入上传或暂停队列
     *
     * @param localSongInfos
     */
    private void addUploadTasksFromDb(List<LocalSongInfo> localSongInfos) {
        // Offline: records in states 0, 1, 2 or 4 become paused tasks with state 4, added only if
        // not already in the pause queue; other states are ignored.
        if (!NetworkUtils.isNetworkConnected(context)) {
            for (LocalSongInfo localSongInfo : localSongInfos) {
                int uploadState = localSongInfo.getUploadState();
                LogUtil.debug("KtvUploadManager", "addUploadTaskFromDB recordfile:" + localSongInfo.getRecordFile());
                if (uploadState != 1 && uploadState != 2 && uploadState != 0 && uploadState != 4) {
                    continue;
                }
                UploadTaskInfo entity = createUploadEntity(localSongInfo, false);
                if (!this.pauseQueue.contains(entity)) {
                    entity.setUploadState(4);
                    this.pauseQueue.offer(entity);
                }
            }
        } else {
            // Online: records in state 4 go to the pause queue keeping their stored state, records
            // in 0, 1 or 2 go to the wait tail, and all others are skipped.
            for (LocalSongInfo localSongInfo : localSongInfos) {
                int uploadState = localSongInfo.getUploadState();
                String recordfile = localSongInfo.getRecordFile();
                UploadTaskInfo entity = createUploadEntity(localSongInfo, false);
                if (uploadState == 4) {
                    if (!pauseQueue.contains(entity)) {
                        pauseQueue.offer(entity);
                    }
                    continue;
                }
                // Skips unless the state is 0, 1 or 2, and also skips a record whose path matches
                // the task now uploading. Example: state 1 with the current upload's path is
                // skipped; state 2 with another path is queued.
                if ((uploadState != 1 && uploadState != 2 && uploadState != 0)
                        || ((this.uploadingEntity != null) && (this.uploadingEntity == null || recordfile
                        .equals(this.uploadingEntity.getRecordFile())))) {
                    continue;
                }
                addUploadTask(entity, false);
            }
        }
    }

    /**
     * 根据本地录音记录创建一个上传实例
     *
     * @param localinfo
     * @param isForeground
     */
    public UploadTaskInfo createUploadEntity(LocalSongInfo localinfo, boolean isForeground) {
        // A null record yields an empty UploadTaskInfo; otherwise fields are copied one by one and
        // the song info is built through SongInfoConverter.
        UploadTaskInfo entity = new UploadTaskInfo();
        if (localinfo != null) {
            entity.setRecordFile(localinfo.getRecordFile());
            entity.setUploadId(localinfo.getId());
            entity.setFileHash(localinfo.getFileHash());
            entity.setSongHash(localinfo.getSongHash());
            entity.setOpusId(localinfo.getOpusId());
            entity.setSongName(localinfo.getSongName());
            entity.setAudioEffect(localinfo.getAudioEffect());
            entity.setVoiceChange(localinfo.getVoiceChange());
            entity.setAudioRecordVolume(localinfo.getAudioRecordVolume());
            entity.setAudioPlayVolume(localinfo.getAudioPlayVolume());
            entity.setAudioPlayPlayVolumeRate(localinfo.getAudioPlayPlayVolumeRate());
            entity.setAudioPlayRecordVolumeRate(localinfo.getAudioPlayRecordVolumeRate());
            entity.setVocalMove(localinfo.getVocalMove());
            entity.setAccompanyTone(localinfo.getAccompanyTone());
            entity.setRecordComplete(localinfo.isRecordComplete());
            SongInfo songInfo = SongInfoConverter.toSongInfo(localinfo);
            entity.setSongInfo(songInfo);
            entity.setInviteId(localinfo.getInviteId());
            entity.setInviteStatus(localinfo.getInviteStatus());
            entity.setLyricId(localinfo.getLyricId());
            entity.setAdjust(localinfo.getAdjust());
            entity.setChannelId(localinfo.getChannelId());
            entity.setRecordStart(localinfo.getRecordStart());
            entity.setRecordEnd(localinfo.getRecordEnd());

            // The stored opus type is converted through OpusTypeMapper rather than copied as is.
            int opusType = OpusTypeMapper.toShareOpusType(localinfo
                    .getOpusType());
            entity.setOpusType(opusType);
            entity.setScore(localinfo.getScore());
            entity.setSnippet(localinfo.getSnippet());
            // Replaces the value set from isRecordComplete above: only a record-complete state of
            // 1 gives true.
            entity.setRecordComplete(localinfo.getRecordCompleteState() == 1);
            entity.setPartlyRecord(localinfo.getPartlyRecord());
            entity.setForeground(isForeground);

            // Volume parameters are set only for a non-empty pk rate string, parsed with 0f passed
            // as the fallback.
            if (!StringUtils.isEmpty(localinfo.getPkVolumeRate())) {
                float pkMusicVolumeRate = StringUtils.parseFloat(localinfo
                        .getPkVolumeRate(), 0f);
                entity.setVolumeParameters(pkMusicVolumeRate);
            }
        }
        return entity;
    }


    /**
     * Reads fixed Bundle keys; a missing key gives the Bundle default (null, 0, 0f or false).
     * Unlike the database path it also fills voiceFileHash, opusParentId and the chorus ratio,
     * takes opusType unmapped and always marks the task foreground.
     */
    public UploadTaskInfo createUploadEntityFromBundle(Bundle args, SongInfo song) {
        UploadTaskInfo entity = new UploadTaskInfo();
        entity.setRecordFile(args.getString("recordFile"));
        entity.setUploadId(args.getInt("id"));
        entity.setFileHash(args.getString("fileHash"));
        entity.setVoiceFileHash(args.getString("voiceFileHash"));
        entity.setOpusId(args.getLong("opusid"));
        entity.setSongHash(args.getString("songHash"));
        entity.setSongName(args.getString("songName"));
        entity.setAudioEffect(args.getInt("audioeffect"));
        entity.setVoiceChange(args.getInt("audio_voice_change"));
        entity.setAudioRecordVolume(args.getInt("audio_record_volume"));
        entity.setAudioPlayVolume(args.getInt("audio_play_volume"));
        entity.setAudioPlayPlayVolumeRate(args.getFloat("audio_play_play_volume_rate"));
        entity.setAudioPlayRecordVolumeRate(args.getFloat("audio_play_record_volume_rate"));
        entity.setVocalMove(args.getInt("audio_rensheng_move"));
        entity.setAccompanyTone(args.getInt("audio_accompany_tone"));
        entity.setSongInfo(song);
        entity.setInviteId(args.getLong("inviteId"));
        entity.setInviteStatus(args.getInt("inviteStatus"));
        entity.setLyricId(args.getString("lyricId"));
        entity.setAdjust(args.getInt("adjust"));
        entity.setChannelId(args.getInt(KtvIntent.CHANNEL_ID));
        entity.setRecordStart(args.getLong("recordStart"));
        entity.setRecordEnd(args.getLong("recordEnd"));
        entity.setOpusType(args.getInt("opusType"));
        entity.setOpusParentId(args.getLong("opusParentId"));
        entity.setChorusVoiceRatio(args.getDouble("chorus_voice_ratio"));
        entity.setScore(args.getString("song_averageScore"));
        entity.setSnippet(args.getInt("isSnippet"));
        entity.setRecordComplete(args.getBoolean("is_record_complete"));
        entity.setPartlyRecord(args.getInt("isPartlyRecord"));
        entity.setForeground(true);
        String pkMusicVolumeRateStr = args.getString("pkVolumeRate");
        if (!StringUtils.isEmpty(pkMusicVolumeRateStr)) {
            float pkMusicVolumeRate = StringUtils.parseFloat(pkMusicVolumeRateStr, 0f);
            entity.setVolumeParameters(pkMusicVolumeRate);
        }
        return entity;
    }

    /**
     * Uses getInstance to reach the singleton, then cancels the current upload before marking
     * every waiting task paused.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        public void onReceive(Context paramContext, Intent paramIntent) {
            String str = paramIntent.getAction();
            if ("com.zaltatro.android.user_logout".equals(str)) {
                LogUtil.debug("KtvUploadManager", "receiver ACTION_USER_LOGOUT");
                KtvUploadManager.getInstance(paramContext).cancelCurrentUploadTask();
                KtvUploadManager.getInstance(paramContext).stopAllWaitUploadTasks();
            }
        }
    };

    /**
     * 网络状态改变监听器
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        // The first matching event after registration only clears skipConnectivityEvent; the else
        // belongs to the inner if, so each later event runs the disconnect or connect handler.
        public void onReceive(Context paramContext, Intent paramIntent) {
            String str = paramIntent.getAction();
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(str))
                if (KtvUploadManager.this.skipConnectivityEvent) {
                    KtvUploadManager.this.skipConnectivityEvent = false;
                } else {
                    if (!NetworkUtils.isNetworkConnected(paramContext)) {
                        LogUtil.debug("KtvUploadManager", "KtvUploadManager:网络断开");
                        onNetworkDisconnected();
                        return;
                    }
                    LogUtil.debug("KtvUploadManager", "KtvUploadManager:网络连接");
                    KtvUploadManager.this.onNetworkConnected();
                }
        }
    };

    /**
     * Inner, non-static class so it can use the manager's context and queues; the single parameter
     * is the user id.
     */
    class LoadLocalSongsTask extends AsyncTask<Long, Void, List<LocalSongInfo>> {
        protected List<LocalSongInfo> doInBackground(Long... params) {
            return queryLocalSongs(params);
        }

        protected void onPostExecute(List<LocalSongInfo> localSongInfos) {
            onSongsLoaded(localSongInfos);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Queries the DAO for userId[0] and keeps non-null records whose record file exists on
         * disk; any Exception or OutOfMemoryError produces null instead of a list.
         */
        protected List<LocalSongInfo> queryLocalSongs(Long... userId) {
            LocalSongDao localSongDao = new LocalSongDao(context);
            List<LocalSongInfo> localSongInfos = null;
            try {
                List<LocalSongInfo> localSongList = localSongDao.getLocalSongList(userId[0]);
                localSongInfos = new ArrayList<LocalSongInfo>();
                for (Iterator<LocalSongInfo> iterator = localSongList.iterator(); iterator.hasNext(); ) {
                    LocalSongInfo info = iterator.next();
                    if ((info != null) && (FileUtils.isFileExist(info.getRecordFile()))) {
                        localSongInfos.add(info);
                    }
                }
                return localSongInfos;
            } catch (Exception ex) {
                localSongInfos = null;
            } catch (OutOfMemoryError err) {
                localSongInfos = null;
            }
            return localSongInfos;
        }

        /**
         * Runs on the main thread via onPostExecute; null and empty lists are only logged, and
         * other lists are handed to addUploadTasksFromDb.
         */
        protected void onSongsLoaded(List<LocalSongInfo> localSongInfos) {
            super.onPostExecute(localSongInfos);
            if (localSongInfos == null || localSongInfos.size() == 0) {
                LogUtil.debug("KtvUploadManager", "get localsong list is empty");
            } else {
                LogUtil.debug("KtvUploadManager", "get localsong list size:" + localSongInfos.size());
                addUploadTasksFromDb(localSongInfos);
            }
        }
    }

}
