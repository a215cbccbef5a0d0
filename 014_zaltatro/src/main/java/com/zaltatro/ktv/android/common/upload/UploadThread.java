/*
 * Runs a worker thread that takes upload tasks one at a time from a queue shared with
 * KtvUploadManager, hands each to KtvUploadLogic, and then blocks until the manager state becomes
 * 3. The uploader reports back through uploadListener, which updates the current task held in
 * doingEntity and publishes its state through UploadUpdater. A foreground task finishes when its
 * file upload succeeds. A background task then requests a location and submits a share, and only
 * the share's result releases the worker. Failed background tasks can be requeued with a growing
 * delay while they are within five minutes of their first attempt. The loop runs only while
 * running is true, so setRunning(true) must be called before start().
 */
package com.zaltatro.ktv.android.common.upload;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.dto.sing.opus.SShareOpus;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ktv.report.ErrorReporter;
import com.zaltatro.ktv.android.dispatch.invite.InviteMessageSender;
import com.zaltatro.ktv.android.dispatch.upload.UploadUpdater;
import com.zaltatro.ktv.android.common.location.LbsLocator;
import com.zaltatro.ktv.android.common.location.LocationFetcher;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.opus.ShareOpusProtocol;
import com.zaltatro.ktv.android.record.event.RecordRefreshEvent;
import com.zaltatro.ktv.android.record.helper.LyricHighlightParser;
import com.zaltatro.ktv.android.record.helper.ScoreLevelParser;
import com.zaltatro.ktv.android.record.helper.ErrorToaster;
import com.zaltatro.ktv.android.share.ShareConfig;
import com.zaltatro.ktv.android.share.entry.OpusType;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.VolumeService;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;

public class UploadThread extends Thread {

    /**
     * Log tag; debug messages are written only when debugEnabled is true.
     */
    static final String TAG = UploadThread.class.getSimpleName();
    //线程是否运行
    private boolean running = false;
    //是否要打印debug信息
    boolean debugEnabled = false;
    //当前正在处理的上传对象
    UploadTaskInfo doingEntity;
    //上传等待队列
    private LinkedList<UploadTaskInfo> taskQueue;
    //上传实际处理类
    private KtvUploadLogic uploader;
    //上下文对象
    Context context;
    //歌词逐字效果访问数组
    int[] lyricHighlights = null;

    /**
     * 构造函数，实例化ktv上传处理类
     */
    public UploadThread(Context context, LinkedList<UploadTaskInfo> taskQueue) {
        // uploadListener is a field initializer, so it is already built when this constructor body
        // passes it to setCallback.
        this.context = context;
        this.taskQueue = taskQueue;
        uploader = new KtvUploadLogic(this.context);
        uploader.setCallback(uploadListener);
    }

    @Override
    public void run() {
        // This class is built without a Runnable target, so Thread.run does nothing here.
        super.run();
        // running is checked only between tasks: the inner poll loop below keeps waiting until it
        // gets a task, and a started task is waited on until the manager state is 3.
        while (running) {
            try {
                UploadTaskInfo temp = null;
                do {
                    // The queue is shared with KtvUploadManager, so it is only polled under the
                    // manager's queueLock.
                    synchronized (KtvUploadManager.queueLock) {
                        temp = taskQueue.poll();
                    }
                    // The manager's uploadingEntity follows each poll result, so it is null while
                    // the thread is idle.
                    KtvUploadManager.getInstance(context).uploadingEntity = temp;
                    if (temp == null) {
                        if (debugEnabled) {
                            LogUtil.debug(TAG, "upload manager sleep one second wait for task");
                        }
                        // With an empty queue the thread polls once per second.
                        SystemClock.sleep(1000);
                    }

                    // Upload state 5 marks a deleted task. It is dropped here and the loop polls
                    // again without sleeping.
                    if (temp != null && temp.getUploadState() == 5) {
                        if (debugEnabled) {
                            LogUtil.debug(TAG, "entity is delete:" + temp.getSongName());
                        }
                        temp = null;
                    }
                } while (temp == null);

                // doingEntity is shared with the uploader callbacks, which read and update it from
                // this point until the manager state becomes 3.
                doingEntity = temp;

                // A nonzero sleep time comes from the retry path in onError. It is used once and
                // then cleared, so a later attempt only waits if a new failure sets it again.
                if (doingEntity.getSleepTime() != 0) {
                    SystemClock.sleep(doingEntity.getSleepTime());
                    doingEntity.setSleepTime(0);
                }
                if (debugEnabled) {
                    LogUtil.debug(TAG, "start recordconvert and upload:" + doingEntity.getSongName());
                }
                long currentTime = System.currentTimeMillis();
                // doitTimes is raised before the attempt, so the first attempt runs with 1. The
                // first start time is kept across retries and is the base of the five-minute retry
                // window in onError.
                doingEntity.setUploadState(1);
                doingEntity.setDoitTimes(doingEntity.getDoitTimes() + 1);
                doingEntity.setStartUploadTime(currentTime);
                if (doingEntity.getFirstStartUploadTime() == 0) {
                    doingEntity.setFirstStartUploadTime(currentTime);
                }

                //设置上传状态
                KtvUploadManager.setManagerState(4);
                //重置上传状态
                resetUploadState();

                ApmManager.getInstance().begin(ApmDataEnum.KTV_UPLOAD, -2L);
                KtvUploadManager.getInstance(context).setUploadStep(1);
                //加载歌词逐字信息
                if (doingEntity.getVoiceChange() == 9) {
                    // Per-word lyric highlights are parsed only for voice change 9; the resulting
                    // array is passed to startUpload.
                    loadLyricHighlights();
                }
                //开始上传处理
                uploader.startUpload(doingEntity.getRecordFile(), doingEntity.getAudioEffect(),
                        doingEntity.getVoiceChange(),
                        doingEntity.getAudioRecordVolume(),
                        doingEntity.getAudioPlayVolume(),
                        doingEntity.getAudioPlayRecordVolumeRate(),
                        doingEntity.getAudioPlayPlayVolumeRate(),
                        doingEntity.getVocalMove(),
                        doingEntity.getAccompanyTone(), doingEntity.getOpusType(), lyricHighlights);
                //等待处理结束
                while (KtvUploadManager.getManagerState() != 3) {
                    SystemClock.sleep(1000);
                }
            } catch (Exception e1) {
                LogUtil.error(TAG, e1.getMessage() + "");
                if (doingEntity != null) {
                    doingEntity.setUploadState(4);
                    doingEntity.setMessage(e1.getMessage());
                    doingEntity.setRetCode(3);
                    sendUploadUpdate(doingEntity);
                } else {
                    sendUploadFailure();
                }
                String content = e1.toString();
                // Adds the task's file size and progress to the error report when a task is held.
                content += doingEntity != null ? "fileSize:" + doingEntity.getFileSize() + " percent:" + doingEntity.getPercent() : "";
                ErrorReporter.report(context, 103, 0, content, "");
                KtvUploadManager.setManagerState(3);
            }
        }
    }

    /**
     * Loads the song's lyric file by lyric id, takes the timing adjust stored for the song hash,
     * and parses the highlights only for the span between the record start and end times.
     */
    private void loadLyricHighlights() {
        LyricManager mLyricManager = LyricManager.getInstance();
        String lyricFilePath = SongHelper.buildLyricPath(doingEntity.getLyricId());
        long lyricAdjust = SongHelper.getAdjust(doingEntity.getSongHash());
        LyricInfo info = mLyricManager.loadLyric(lyricFilePath);
        LyricData mLyricData = info.lyricData;
        lyricHighlights = LyricHighlightParser.parse(mLyricData, lyricAdjust, doingEntity.getRecordStart(), doingEntity.getRecordEnd());
    }

    /**
     * 取消上传,是否能马上取消视底层具体的上传实现而定
     *
     * @return 取消结果
     */
    public boolean cancelUpload() {
        if (debugEnabled) {
            LogUtil.debug(TAG, "cancelUpload");
        }
        // Always returns true, whether or not the uploader has stopped yet. When the uploader
        // reports the stop through onStopped, state 3 is set and the waiting loop is released.
        uploader.cancelUpload();
        return true;
    }

    /**
     * 获取当前的上传进度
     *
     * @return 上传进度
     */
    public int getUploadPercent() {
        if (debugEnabled) {
            LogUtil.debug(TAG, "getUploadPercent");
        }
        // Reads progress from the uploader, not from doingEntity's stored percent.
        return uploader.getProgress();
    }

    /**
     * 上传回调类
     */
    private KtvUploadLogic.UploadCallback uploadListener = new KtvUploadLogic.UploadCallback() {
        //是否正在提交分享
        private boolean isSharing = false;

        /**
         * 上传成功，前台上传时更新上传状态，否则请求位置后提交分享
         * @param fileHashOrKey 音频文件上传hash
         */
        @Override
        public void onSuccess(String fileHashOrKey) {
            // Without a current task, nothing can be updated, so a placeholder failure is
            // published and the worker is released.
            if (doingEntity == null) {
                LogUtil.error(TAG, "uploadSuccess doingEntity is null");
                sendUploadFailure();
                KtvUploadManager.setManagerState(3);
            } else {
                LogUtil.debug(TAG, "uploadSuccess:" + fileHashOrKey);
                doingEntity.setFileHash(fileHashOrKey);
                doingEntity.setUploadState(3);
                doingEntity.setPercent(100f);
                // The returned hash or key is stored against the task's upload id before any share
                // is made; the share request later sends it as fileHash.
                BackgroundServiceUtil.insertOpusHash(doingEntity.getUploadId(), fileHashOrKey);

                if (doingEntity == null) {
                    LogUtil.error(TAG, "uploadSuccess doingEntity update after is null");
                    sendUploadFailure();
                    KtvUploadManager.setManagerState(3);
                } else {
                    if (doingEntity.getInviteId() != 0) {
                        String singid = "";
                        if (doingEntity.getSongInfo() != null) {
                            singid = String.valueOf(doingEntity.getSongInfo().getSongId());
                        }
                        KtvStatistics.onEvent(context, "ktv_invitesing_finished", singid);
                    }
                    if (doingEntity.getSnippet() == 1) {
                        KtvStatistics.onEvent(context, "ktv_upload_workds_hightide", "1");
                    }
                    // The statistics event and the APM upload mark are recorded for both
                    // foreground and background tasks.
                    reportOriginalSoundSwitch(doingEntity);
                    ApmManager.getInstance().markUploaded(ApmDataEnum.KTV_UPLOAD, -2L);

                    // A foreground task ends here with its success published. A background task
                    // leaves the manager state at 4 until the share request returns.
                    if (doingEntity.isForeground()) {
                        sendUploadUpdate(doingEntity);
                        KtvUploadManager.setManagerState(3);
                    } else {
                        // The volume parameter is only read and saved for scored recordings;
                        // otherwise it stays as already set on the task, and submitShare sends a
                        // rate only if it is above 0.
                        if (!StringUtils.isEmpty(doingEntity.getScore())) {
                            float volumnParameters = VolumeService.getVolumeParameter();
                            LogUtil.info(TAG, "volumnParameters:" + volumnParameters);
                            saveVolumeParams(doingEntity.getRecordFile(), "" + volumnParameters);
                            doingEntity.setVolumeParameters(volumnParameters);
                        }
                        //请求后台分享，不用等待结果
                        requestLocation(doingEntity);
                        // The temp share directory is cleaned as soon as the location request
                        // starts, without waiting for the share.
                        FileUtils.clean(ShareConfig.TEMP_DIR);
                    }
                }
            }
        }

        /**
         * 上传过程中进度改变
         */
        @Override
        public void onProgress(long filesize, float percent) {
            if (doingEntity == null) {
                LogUtil.error(TAG, "uploadProcessChange doingEntity is null");
                sendUploadFailure();
                KtvUploadManager.setManagerState(3);
            } else {
                if (debugEnabled) {
                    LogUtil.debug(TAG, "uploadProcessChange filesize:" + filesize + " percent:" + percent);
                }
                // Each progress report updates the task and publishes a full status snapshot.
                doingEntity.setFileSize(filesize);
                doingEntity.setPercent(percent);
                sendUploadUpdate(doingEntity);
            }
        }


        /**
         * 上传失败
         *
         * @param msg 错误信息
         */
        @Override
        public void onError(String msg, ErrorType errorType) {
            if (doingEntity == null) {
                LogUtil.error(TAG, "uploadFail doingEntity is null");
                sendUploadFailure();
                KtvUploadManager.setManagerState(3);
            } else {
                // Error code mapping (as UploadTaskThread's): NETWORK gives 1, CLIENT (the old
                // IO_EXCEPTION) gives 3, OFFLINE gives 4. SERVER and any other or null type give 2.
                int errorCode = 2;
                if (errorType == ErrorType.NETWORK) {
                    errorCode = 1;
                } else if (errorType == ErrorType.SERVER) {
                    errorCode = 2;
                } else if (errorType == ErrorType.CLIENT) {
                    errorCode = 3;
                } else if (errorType == ErrorType.OFFLINE) {
                    errorCode = 4;
                }
                if (debugEnabled) {
                    LogUtil.debug(TAG, "uploadFail:" + msg + "," + "errorCode:" + errorCode);
                }
                // The failed state is set before any branch, so foreground, requeued and abandoned
                // tasks all leave with state 4.
                doingEntity.setUploadState(4);

                if (doingEntity == null) {
                    LogUtil.error(TAG, "uploadFail doingEntity update after is null");
                    sendUploadFailure();
                    KtvUploadManager.setManagerState(3);
                } else {
                    doingEntity.setMessage(msg);
                    doingEntity.setRetCode(errorCode);

                    // Foreground failures are published once and never retried.
                    if (!doingEntity.isForeground()) {
                        //离线形式上传错误，暂停上传，等待下次上传
                        //当前还在耗时，暂停该录音文件上传
                        if (errorCode == 4) {
                            if (debugEnabled) {
                                LogUtil.debug(TAG, "uploadFail fail error network offline");
                            }
                            // The offline case pauses this task, stops all waiting tasks,
                            // publishes the failure and releases the worker. The early return
                            // skips the shared state-3 call at the end.
                            KtvUploadManager.getInstance(context).pauseUploadTask(doingEntity);
                            // 停止所有等待中的录音转换和上传
                            KtvUploadManager.getInstance(context).stopAllWaitUploadTasks();
                            sendUploadUpdate(doingEntity);
                            KtvUploadManager.setManagerState(3);
                            return;
                        } else {
                            // 300000 ms is five minutes measured from the task's first attempt.
                            // Past that, the failure is final and is published, with no retry.
                            if ((System.currentTimeMillis() - doingEntity.getFirstStartUploadTime()) > 300000L) {
                                //检查网络
                                if (!NetworkUtils.isNetworkAvailable(context)) {
                                    if (debugEnabled) {
                                        LogUtil.debug(TAG, "uploadFail fail no network");
                                    }
                                    // 停止所有等待中的录音转换和上传
                                    KtvUploadManager.getInstance(context).stopAllWaitUploadTasks();
                                }
                                sendUploadUpdate(doingEntity);
                            } else {
                                // Inside the five-minute window, a CLIENT (IO) error stops retrying
                                // from the third attempt on, since doitTimes is raised before each
                                // attempt. Every other error keeps being requeued until the time
                                // limit.
                                if (errorType == ErrorType.CLIENT && doingEntity.getDoitTimes() >= 3) {
                                    sendUploadUpdate(doingEntity);
                                } else {
                                    // The delay grows with the square of the attempt count: after
                                    // the second attempt doitTimes is 2, giving 2 * 2 * 1000 =
                                    // 4000 ms, and after the third it is 9000 ms.
                                    long sleepTime = (doingEntity.getDoitTimes() * doingEntity.getDoitTimes()) * 1000;
                                    doingEntity.setSleepTime(sleepTime);
                                    if (debugEnabled) {
                                        LogUtil.debug(TAG, "uploadFail fail and retry one times sleep:" + sleepTime);
                                    }
                                    // The same entity is requeued without a status update, and its
                                    // sleep time is applied when run picks it up again.
                                    KtvUploadManager.getInstance(context).addUploadTask(doingEntity, true);
                                }
                            }
                        }
                    } else {
                        sendUploadUpdate(doingEntity);
                    }
                    // Releases the worker after a final failure or a requeue.
                    KtvUploadManager.setManagerState(3);
                }
            }
        }

        /**
         * 上传停止完成
         */
        @Override
        public void onStopped() {
            if (debugEnabled) {
                LogUtil.debug(TAG, "uploadCancelExit");
            }
            KtvUploadManager.setManagerState(3);
        }

        /**
         * 请求位置信息
         */
        private void requestLocation(final UploadTaskInfo entity) {
            // Marks the upload step as 5 and records the locating phase before the location
            // request starts.
            KtvUploadManager.getInstance(context).setUploadStep(5);
            ApmManager.getInstance().markLocating(ApmDataEnum.KTV_UPLOAD, -2L);

            LbsLocator lbsTask = LbsLocator.getInstance(context);
            // The callback is set on the shared locator instance before start(), so results reach
            // this task's entity.
            lbsTask.setLocationCallback(new LocationFetcher.LocationCallback() {
                @Override
                public void onLocationReceived(LocationFetcher.LocationResult info, int flags) {
                    float longti = (float) info.longitude;
                    float latitude = (float) info.latitude;

                    if (debugEnabled) {
                        LogUtil.debug(TAG, "getLocation onReceive longitude:" + longti + " latitude:" + latitude);
                    }

                    submitShare(entity, longti, latitude);
                }

                @Override
                public void onLocationError(int errorCode) {
                    // A location error still submits the share, with longitude and latitude both
                    // set to 0.
                    float longti = 0f;
                    float latitude = 0f;
                    if (debugEnabled) {
                        LogUtil.debug(TAG, "getLocation onError longitude:" + longti + " latitude:" + latitude);
                    }
                    submitShare(entity, longti, latitude);
                }
            });
            lbsTask.start();
        }


        /**
         * 提交分享到后台
         */
        final void submitShare(final UploadTaskInfo entity, float longitude, float latitude) {
            // isSharing ignores a second submit while a share request is outstanding. Both share
            // callbacks clear it before doing anything else.
            if (!isSharing) {
                ShareOpusProtocol shareProtocol = new ShareOpusProtocol(context);
                ShareOpusProtocol.ShareOpusCallback shareProtocolCallback
                        = new ShareOpusProtocol.ShareOpusCallback() {
                    @Override
                    public void onShareSuccess(SShareOpus sShareOpus) {
                        isSharing = false;
                        if (sShareOpus != null) {
                            long opusId = sShareOpus.getOpusId();
                            // An opusId of 0 is treated as a failed share and goes through onError
                            // as a socket error. Because that is error code 2, a background task
                            // can be retried. A null sShareOpus is treated as a failed share too.
                            if (opusId != 0) {
                                if (UploadThread.this.debugEnabled) {
                                    LogUtil.debug(TAG, "shareSingSpace success opusId:" + opusId);
                                }
                                // The returned opus id is stored against the upload id before the
                                // success update is published.
                                BackgroundServiceUtil.insertOpusId(entity.getUploadId(), opusId);
                                sendUploadUpdate(entity);

                                String waitTime = sShareOpus.getWaitTime();
                                int matchTimeout = sShareOpus.getTimeout();
                                // The match-wait notice is sent only when the server returns a
                                // wait time or a positive timeout.
                                if (!TextUtils.isEmpty(waitTime) || matchTimeout > 0) {
                                    UploadUpdater.notifyMatchWait(waitTime, matchTimeout);
                                }

                                //发通知给歌友会
                                sendInviteShare(entity, opusId, sShareOpus.getAutoReceiveTime());
                                //更新本地录音歌曲的邀请信息
                                if (entity.getInviteId() > 0 && (entity.getInviteStatus() == 0 || entity.getInviteFlag() == -1)) {
                                    BackgroundServiceUtil.updateLocalSongInviteId(entity.getUploadId(), entity.getInviteId(), sShareOpus.getStatus());
                                }

                                // For match-type works, the local record type is set to 0 and a
                                // refresh event is posted for listeners.
                                if (entity.getOpusType() == OpusType.MATCH.getValue()) {
                                    BackgroundServiceUtil.updateRecordType(entity.getUploadId(), 0);
                                    EventBus.getDefault().post(new RecordRefreshEvent());
                                }
                                // Releases the worker only after all success bookkeeping above has
                                // run.
                                KtvUploadManager.setManagerState(3);
                                ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_UPLOAD, true);
                                ApmManager.getInstance().markShared(ApmDataEnum.KTV_UPLOAD, -2L);

                                reportUploadStats(opusId, entity);
                            } else {
                                LogUtil.debug(TAG, "shareSingSpace分享到唱空间失败");
                                String content = "opusId is 0";
                                ErrorReporter.report(context, 103, 0, content, "");
                                // A zero opus id goes through onError as NETWORK, which maps to
                                // error code 1. A background task within its five-minute window is
                                // therefore requeued with a delay.
                                onError("分享到唱空间失败", ErrorType.NETWORK);
                            }
                        } else {
                            onError("分享到唱空间失败", ErrorType.NETWORK);
                        }
                    }

                    @Override
                    public void onShareFailure(int errorCode, String msg,
                                               ErrorType type) {
                        LogUtil.debug(TAG, "shareSingSpace fail:" + msg);
                        isSharing = false;
                        // For code 2007, all APM phases are marked and the task is finished as a
                        // failure directly: no error report, no toast, and no pass through
                        // onError, so no retry.
                        if (errorCode == 2007) {
                            ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_UPLOAD, true);
                            ApmManager.getInstance().markShared(ApmDataEnum.KTV_UPLOAD, -2L);
                            ApmManager.getInstance().markConverted(ApmDataEnum.KTV_UPLOAD, -2L);
                            ApmManager.getInstance().markUploaded(ApmDataEnum.KTV_UPLOAD, -2L);
                            ApmManager.getInstance().finish(ApmDataEnum.KTV_UPLOAD, -2L);
                        } else {
                            String content = "error code:" + errorCode + " msg:" + msg;
                            ErrorReporter.report(context, 103, 0, content, "");
                        }
                        if (errorCode == 2007) {
                            entity.setUploadState(4);
                            sendUploadUpdate(entity);
                            KtvUploadManager.setManagerState(3);
                        } else {
                            ErrorToaster.showErrorToast(context, errorCode);
                            // Any other share failure shows a toast and then follows the normal
                            // onError path, with the protocol's error type deciding the retry.
                            onError(msg, type);
                        }
                    }
                };

                if (entity != null) {
                    String fileHash = entity.getFileHash();
                    String songName = entity.getSongName();
                    String songHash = entity.getSongHash();
                    String shareDescrip = entity.getShareDescrip();

                    int songId = 0;
                    int playTotalTime = 0;
                    SongInfo mSong = entity.getSongInfo();
                    if (mSong != null) {
                        songId = mSong.getSongId();
                        // The song's record time is cast to an int and sent as the recording
                        // length in milliseconds.
                        playTotalTime = (int) mSong.getSongRecordTime();
                    }

                    String volumeRate = null;
                    if (entity.getVolumeParameters() > 0) {
                        // The volume rate is only sent, and saved again, when a positive parameter
                        // was stored on success; otherwise null is sent.
                        volumeRate = "" + entity.getVolumeParameters();
                        saveVolumeParams(entity.getRecordFile(), volumeRate);
                    }

                    // Set just before the request, so a null entity sends nothing and leaves
                    // isSharing false.
                    isSharing = true;
                    shareProtocol.share(
                            0,
                            songId,
                            songHash,
                            songName,
                            fileHash,
                            shareDescrip,
                            longitude,
                            latitude,
                            playTotalTime,  // 录音时长（毫秒）
                            entity.getInviteId(),    // 邀请(点唱)Id
                            entity.getLyricId(),  // 歌词id
                            entity.getInviteSongId(),
                            LbsLocator.getInstance(context).getLocationInfo(),
                            entity.getAdjust(),
                            (int) entity.getRecordStart(),    // 录音开始时间
                            entity.getOpusType(),
                            entity.getVoiceFileHash(),
                            (int) entity.getSizeHint(),
                            entity.getOpusParentId(),
                            String.valueOf(entity.getAccompanyTone()),
                            entity.getChorusVoiceRatio(),
                            entity.getFilePath(),
                            entity.getScore(),
                            entity.getSnippet(),
                            volumeRate,
                            shareProtocolCallback);
                }
            }
        }
    };

    private void saveVolumeParams(String recordFilePath, String volumeParams) {
        // Finds the newest local song entry for this record file; if there is none, nothing is
        // saved.
        LocalSongInfo localSonginfo = BackgroundServiceUtil.getLatestSongInfo(context, recordFilePath);
        if (localSonginfo != null) {
            localSonginfo.updateVolumeParams(volumeParams, true);
        }
    }

    private void reportUploadStats(long opusId, UploadTaskInfo singEntity) {
        // Builds the statistics fields. A score that yields no rank reports works attribute 1 with
        // rank normal, otherwise attribute 2. For opus 123, complete, unranked, and 200000 ms, the
        // event value is 123#1#1#normal#200.
        String isRecordComplete = "0";
        if (singEntity.isRecordComplete()) {
            isRecordComplete = "1";
        }
        SongInfo song = singEntity.getSongInfo();
        if (song != null) {
            String scoreRank = parseScoreLevel(singEntity.getScore());
            String works_attribute = "2";
            if (TextUtils.isEmpty(scoreRank)) {
                scoreRank = "normal";
                works_attribute = "1";
            }
            long totalMilli = song.getSongRecordTime();
            //录音作品时长分布
            KtvStatistics.onEvent(context, "ktv_uploadworks_time_info",
                    opusId + "#" + works_attribute + "#" + isRecordComplete + "#" + scoreRank + "#" + (totalMilli / 1000));
            // Partly recorded works send an extra event with the opus id, attribute and length in
            // seconds.
            if (singEntity.getPartlyRecord() == 1) {
                //曲段录音
                KtvStatistics.onEvent(context, "ktv_uploadworks_partlyrecord",
                        opusId + "#" + works_attribute + "#" + (totalMilli / 1000));
            }
        }
    }

    /**
     * Maps the effect and voice change to one code. With audio effect 0: voice change 0 gives 1, 2
     * gives 3, and 5 gives 10. Any nonzero effect wins over voice change, so effect 2 gives 8.
     */
    private void reportOriginalSoundSwitch(UploadTaskInfo singEntity) {
        if (singEntity != null) {
            int loweffect = singEntity.getAudioEffect();
            int audioType = singEntity.getVoiceChange();
            int oss = 1;
            if (loweffect == 0) {
                if (audioType == 0) {
                    oss = 1;
                } else if (audioType < 4) {
                    oss = audioType + 1;
                } else {
                    oss = audioType + 5;
                }
            } else {
                oss = loweffect + 6;
            }
            KtvStatistics.onEvent(context, "ktv_originalsound_switch", oss + "");
        }
    }

    /**
     * Returns null for an empty score or when parsing throws. The parser writes its result into
     * the one-slot array.
     */
    private String parseScoreLevel(String score) {
        String result = null;
        try {
            if (!TextUtils.isEmpty(score)) {
                String[] tmpAction = new String[1];
                ScoreLevelParser.parse(score, tmpAction);
                result = tmpAction[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 发送上传状态更新
     */
    final void sendUploadUpdate(UploadTaskInfo doEntity) {
        // Builds a new snapshot of the task's fields for each update, so later changes to the task
        // are not seen by receivers of an earlier one.
        KtvUploadUpdateInfo info = new KtvUploadUpdateInfo();
        info.setFileHash(doEntity.getFileHash());
        info.setVoiceFileHash(doEntity.getVoiceFileHash());
        info.setSizeHint((int) doEntity.getSizeHint());
        info.setRecordFile(doEntity.getRecordFile());
        info.setFileSize(doEntity.getFileSize());
        info.setPercent(doEntity.getPercent());
        info.setStartUploadTime(doEntity.getStartUploadTime());
        info.setUploadState(doEntity.getUploadState());
        info.setMessage(doEntity.getMessage());
        info.setRetCode(doEntity.getRetCode());
        UploadUpdater.sendUpdate(info);
    }

    /**
     * 发送上传失败的状态更新
     */
    final void sendUploadFailure() {
        // Placeholder failure for when no task is available: empty hashes and paths, zero size and
        // progress, state 4 and retCode 3.
        KtvUploadUpdateInfo info = new KtvUploadUpdateInfo();
        info.setFileHash("");
        info.setVoiceFileHash("");
        info.setSizeHint(0);
        info.setRecordFile("");
        info.setFileSize(0L);
        info.setPercent(0.0f);
        info.setStartUploadTime(0L);
        info.setUploadState(4);
        info.setMessage("上传错误，请重新上传");
        info.setRetCode(3);
        UploadUpdater.sendUpdate(info);
    }

    private void resetUploadState() {
        // Called before each task starts, so UploadUpdater does not carry state over from the
        // previous task.
        UploadUpdater.reset();
    }

    /**
     * 分享到唱空间成功之后发送通知
     */
    final void sendInviteShare(UploadTaskInfo doEntity, long opusid, int autoReceiveTime) {
        //更新唱空间之后的发送通知给歌友会
        if (doEntity != null && doEntity.getInviteId() > 0 && (doEntity.getInviteStatus() == 0 || doEntity.getInviteFlag() == -1)) {
            // Sends a broadcast with the invite id and opus id, then the invite message with the
            // auto-receive time.
            Intent wrapIntent = new Intent("com.zaltatro.ktv.action.share.to.sing.space");
            wrapIntent.putExtra("inviteId", doEntity.getInviteId());
            wrapIntent.putExtra("opusid", opusid);
            BroadcastHelper.send(wrapIntent);
            InviteMessageSender.getInstance().sendMessage(2003, doEntity.getInviteId(), opusid, autoReceiveTime, null);
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Must be true before start() or run exits at once. Setting it false takes effect only between
     * tasks.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }
}
