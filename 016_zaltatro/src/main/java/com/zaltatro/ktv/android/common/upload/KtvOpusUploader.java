/*
 * Converts a recorded KTV performance to opus with RecordFileTransform, then uploads the result in
 * chunks whose offset and size the server chooses, reporting progress through UploadCallback.
 * Conversion callbacks post messages to a private HandlerThread, whose handler runs a one-second
 * timer that samples conversion position and, on success, starts the chain requestUploadPath →
 * queryUploadInfo → doUpload → handleUploadFileResult. That chain repeats until the server reports
 * nothing left to send. uploadState, the cancelled flag, retryCount and progress are shared by all
 * steps; setUploadCallback must precede startConvert because the callback is invoked without null
 * checks.
 */
package com.zaltatro.ktv.android.common.upload;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.transform.RecordFileTransform;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.Md5Util;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.UploadPathProtocol;
import com.zaltatro.ktv.android.protocol.kugou.UploadFileProtocol;
import com.zaltatro.ktv.android.protocol.kugou.UploadInfoProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.GetUploadPathEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.UploadFileEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.UploadInfoEntity;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.service.KtvServiceSingleton;
import com.zaltatro.ktv.helper.CoinLoadingHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * KTV作品opus转换及上传逻辑
 * 
 */
public class KtvOpusUploader {
    private String filePath = "";
    /**
     * Set by the convert listener to the path it reports, and read by the handler when conversion
     * succeeds or fails.
     */
    private String convertedFilePath = "";
    /**
     * Upper-cased MD5 of the uploaded file, sent both as the hash and as the file name; left empty
     * if the MD5 comes back empty.
     */
    private String fileHash = "";
    private long fileSize = 0;

    private Context context;
    /**
     * Kept after requestUploadPath so doUpload can send chunks to its url; doUpload treats a null
     * value the same as a cancellation.
     */
    private GetUploadPathEntity uploadPathEntity = null;
    private UploadCallback uploadCallback;
    /**
     * Raised by cancelUpload while uploading and checked at the start of each upload step; the
     * step that sees it clears it and reports onCancelled.
     */
    private boolean cancelled = false;
    // 0 空闲, 1 转换中, 2 上传中
    private int uploadState = 0;
    private long uploadStartTime = 0;
    /**
     * Offset of the first chunk the server asked for, so finishUpload measures speed only over the
     * bytes actually sent.
     */
    private long uploadOffset = 0;
    /**
     * Counts failures since uploadFile; handleFailure gives up once it passes 3, so a file gets
     * the first attempt plus three retries.
     */
    private int retryCount = 0;
    /** 手机端上传进度 */
    private int progress = 0;
    private HandlerThread handlerThread;
    private Handler handler;

    public KtvOpusUploader(Context mContext) {
        this.context = mContext;

        handlerThread = new HandlerThread("ktvOpusUploadHandler");
        handlerThread.start();
        // Messages 100–103 are handled on the background looper, so the upload chain started by
        // 101 runs off the main thread.
        handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what)
                {
                    // 转换开始
                    case 100:
                        startProgressTimer();
                        break;
                    // 转换成功
                    case 101:
                        stopProgressTimer();
                        updateProgress(70);
                        uploadFile(convertedFilePath);
                        break;
                    // 转换出错
                    case 102:
                        stopProgressTimer();
                        cleanupConvert();
                        setUploadState(0);
                        LogUtil.d("KtvUploadFileLogic", "");
                        uploadCallback.onFailure("", ErrorType.CLIENT);
                        break;
                    // 转换进度
                    case 103:
                        long total = KtvServiceSingleton.getInstance().getConvertDurationMs();
                        long position = KtvServiceSingleton.getInstance().getConvertPositionMs();
                        if (total > 0) {
                            // Maps conversion position onto 0–70, e.g. position 100000 of total
                            // 200000 gives 100000*70/200000 = 35.
                            int per = (int) ((position * 70)
                                    / total);
                            updateProgress(per);
                            LogUtil.e("KtvUploadFileLogic", "getConvertPositionMs total:" + total + " position:"
                                    + position);
                        }
                        // A total of 0 skips the progress update, but if position is also 0 the
                        // timer is still stopped here.
                        if (total == position) {
                            stopProgressTimer();
                            LogUtil.e("KtvUploadFileLogic", "getConvertPositionMs total == position total:" + total
                                    + " position:" + position);
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Clears per-file data only; uploadState, cancelled, retryCount, uploadStartTime and
     * uploadOffset are not touched.
     */
    private void reset() {
        filePath = "";
        convertedFilePath = "";
        fileHash = "";
        fileSize = 0;
        progress = 0;
        uploadPathEntity = null;
    }

    /**
     * 初始化opus转换
     */
    public void startConvert(String pFilePath, int audioEffect, int record_volume,
            int play_volume, float volume_rate, float play_volume_rate, int renshen_move,
            int acc_tone) {
        LogUtil.info("KtvUploadFileLogic", "startConvert:" + pFilePath);
        // The state is set before the transform is started so a cancelUpload arriving during
        // conversion takes the converting branch.
        setUploadState(1);
        reset();
        RecordFileTransform transform = new RecordFileTransform();
        transform.transform(pFilePath, audioEffect, record_volume, play_volume, volume_rate,
                play_volume_rate, renshen_move, acc_tone, convertListener);
    }

    /**
     * Progress only moves forward: a value not above the current one, such as a timer tick
     * arriving after 71 was reported, is dropped.
     */
    private void updateProgress(int curProgress) {
        if (curProgress > progress) {
            uploadCallback.onProgress(fileSize, curProgress);
             progress = curProgress;
        }
    }

    private void startProgressTimer() {
        // First tick after one second, then every second; each tick only posts 103 so sampling
        // happens on the handler thread.
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(103);
            }
        }, 1000, 1000);
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * 文件上传
     */
    private void uploadFile(String pFilePath) {
        LogUtil.info("KtvUploadFileLogic", "uploadFile:" + pFilePath);
        // 记录文件路径供分享模块使用
        com.zaltatro.ktv.android.share.UploadProgressController.uploadFilePath = pFilePath;
        // From here on filePath is the file chunks are read from, and state 2 makes cancelUpload
        // set the flag instead of stopping conversion.
        filePath = pFilePath;
        setUploadState(2);
        File uploadFile = new File(pFilePath);
        String fileMd5 = Md5Util.md5(uploadFile);
        if (!TextUtils.isEmpty(fileMd5)) {
            fileHash = fileMd5.toUpperCase(Locale.CHINA);
            LogUtil.info("KtvUploadFileLogic", "uploadFile filehash:" + fileHash);
        }
        fileSize = uploadFile.length();
        // The checks below set the counter to 3 so the single handleFailure call raises it to 4,
        // fails at once with no retry, and skips the server request.
        retryCount = 0;
        if (!NetworkUtils.isNetworkAvailable(context)) {
            retryCount = 3;
            handleFailure(context.getString(R.string.ktv_no_network),
                    ErrorType.CLIENT);
        } else if (!UserEnvironment.isOnline()) {
            retryCount = 3;
            handleFailure("", ErrorType.NETWORK);
        } else if (com.zaltatro.common.utils.NetworkUtils.isNetworkRestricted(context)) {
            retryCount = 3;
            handleFailure("", ErrorType.NETWORK);
        } else {
            requestUploadPath();
        }
    }

    private void requestUploadPath() {
        int ktvUserId = UserSession.getUserId();
        // A pending cancel is consumed here, before any request or APM timing starts.
        if (cancelled) {
            LogUtil.info("KtvUploadFileLogic", "getUploadPath exit:" + cancelled);
            cancelled = false;
            uploadCallback.onCancelled();
        } else {
            ApmManager.getInstance().start(ApmDataEnum.KTV_OPUS_UPLOAD, -2L);
            updateProgress(71);
            UploadPathProtocol protocol = new UploadPathProtocol(context);
            // The entity is returned directly, so this step completes on the current thread before
            // the next one is chosen.
            GetUploadPathEntity entity = protocol.getUploadPath(fileHash, ktvUserId);
            KtvStatistics.onEvent(context, "10041", "1");
            uploadPathEntity = entity;
            if (entity != null) {
                handleUploadPathResult(entity);
            } else {
                handleFailure("GetUploadPathEntity is null",
                        ErrorType.SERVER);
            }
        }
    }

    private void handleFailure(String msg, ErrorType type) {
        // Example: the 1st to 3rd failures leave the counter at 1–3 and retry from
        // requestUploadPath; the 4th makes it 4 and reports onFailure. Every retry restarts from
        // the upload-path request, whichever step failed.
        retryCount++;
        if (retryCount > 3) {
            setUploadState(0);
            uploadCallback.onFailure(msg, type);
            reportFailure(msg, type);
            ApmManager.getInstance().record(ApmDataEnum.KTV_OPUS_UPLOAD, "", msg);
        } else {
            retryUpload();
        }
    }

    private void retryUpload() {
        LogUtil.info("KtvUploadFileLogic", "tryUploadFile: " + retryCount);
        requestUploadPath();
    }

    private void reportFailure(String msg, ErrorType type) {
        KtvStatistics.onEvent(context, "ktv_upload_workds", "0");
        // Only server-side failures are reported through CoinLoadingHelper; client and network
        // errors just record the statistics event.
        if (type != ErrorType.CLIENT && type != ErrorType.NETWORK) {
            CoinLoadingHelper.reportFail(context, 10022);
        }
    }

    protected void handleUploadPathResult(GetUploadPathEntity entity) {
        // Status 1 means a path was granted; an exception while querying upload info is treated as
        // a server failure and counts toward retries.
        if (entity.status == 1) {
            try {
                queryUploadInfo(entity);
            } catch (Exception ex) {
                ex.printStackTrace();
                handleFailure("", ErrorType.SERVER);
            }
        } else {
            handleFailure("" + entity.error, ErrorType.SERVER);
        }
    }

    private void queryUploadInfo(GetUploadPathEntity entity) {
        LogUtil.info("KtvUploadFileLogic", "upload queryUploadInfo:" + entity.status);
        // Second point at which a pending cancel is consumed, between getting the path and asking
        // where to resume.
        if (cancelled) {
            LogUtil.info("KtvUploadFileLogic", "queryUploadInfo exit:" + cancelled);
            cancelled = false;
            uploadCallback.onCancelled();
        } else {
            UploadInfoProtocol protocol = new UploadInfoProtocol(context);
            protocol.queryUploadInfo(entity.urlBlock, fileHash, fileSize, new UploadInfoProtocol.UploadInfoCallback() {

                @Override
                public void onSuccess(UploadInfoEntity entity) {
                    KtvStatistics.onEvent(context, "10041", "2");
                    LogUtil.info("KtvUploadFileLogic", "upload queryUploadInfo:"
                            + (entity == null));
                    if (entity != null) {
                        handleUploadInfoResult(entity);
                    } else {
                        handleFailure("UploadInfoEntity is null", ErrorType.SERVER);
                    }
                }

                @Override
                public void onFailure(String msg, ErrorType type) {
                    LogUtil.info("KtvUploadFileLogic", "upload queryUploadInfo fail:" + msg);
                    handleFailure(msg, type);
                }
            });
        }
    }

    protected void handleUploadInfoResult(UploadInfoEntity entity) {
        LogUtil.info("KtvUploadFileLogic", "upload handleQueryUploadInfoResult:" + entity.status);
        if (entity.status == 1) {
            // An offset of -1 with size 0 means the server already has the whole file, so it
            // finishes without sending any bytes.
            if (entity.offset == -1 && entity.size == 0) {
                // finished
                finishUpload();
            } else if (entity.offset >= 0 && entity.size > 0) {
                // Start time and first offset are recorded once here, not per chunk, so
                // finishUpload's speed covers the whole transfer.
                uploadStartTime = System.currentTimeMillis();
                uploadOffset = entity.offset;
                // Offset and size are narrowed to int, so reads rely on both fitting within int
                // range.
                byte[] fileData = FileUtils.readFileBytes(filePath, (int) entity.offset, (int) entity.size);
                // Any other combination, such as a negative offset with non-zero size, falls to
                // the else branch and counts as a server failure.
                doUpload(entity.offset, fileData);
            } else {
                handleFailure("", ErrorType.SERVER);
            }
        } else {
            handleFailure("" + entity.error, ErrorType.SERVER);
        }
    }

    private void doUpload(long offset, byte[] fileData) {
        LogUtil.info("KtvUploadFileLogic", "upload doUpload:" + offset);
        // Both a missing path entity and a cancel end the upload here with onCancelled; the upload
        // state is already 0 from cancelUpload.
        if (uploadPathEntity != null && !cancelled) {
            int ktvUserId = UserSession.getUserId();
            // The hash is also used as the file name, so the server identifies the upload by
            // content.
            String fileName = fileHash + "";
            UploadFileProtocol protocol = new UploadFileProtocol(context);
            protocol.upload(uploadPathEntity.url, ktvUserId, fileName, fileHash,
                    fileSize, offset, fileData, new UploadFileProtocol.UploadFileCallback() {

                        @Override
                        public void onSuccess(UploadFileEntity entity) {
                            KtvStatistics.onEvent(context, "10041", "3");
                            if (entity != null) {
                                handleUploadFileResult(entity);
                            } else {
                                LogUtil.info("KtvUploadFileLogic", "upload doUpload fail 123");
                                handleFailure("UploadFileEntity is null",
                                        ErrorType.SERVER);
                            }
                        }

                        @Override
                        public void onError(String msg, ErrorType type) {
                            LogUtil.info("KtvUploadFileLogic", "upload doUpload fail:" + msg);
                            handleFailure(msg, type);
                        }
                    });
        } else {
            LogUtil.info("KtvUploadFileLogic", "doUpload exit:" + cancelled);
            uploadCallback.onCancelled();
            cancelled = false;
        }
    }

    protected void handleUploadFileResult(UploadFileEntity entity) {
        // A size of 0 means the server needs nothing more; otherwise it names the next chunk by
        // offset and size and the loop continues. With status 1, non-zero size and offset not
        // above 0, neither branch runs and no further step is taken.
        if (entity.status == 1) {
            if (entity.size == 0) {
                // finished
                finishUpload();
            } else if (entity.offset > 0) {
                byte[] fileData = FileUtils.readFileBytes(filePath, (int) entity.offset,
                        (int) entity.size);
                // The next chunk is sent before progress is updated, using the offset the server
                // reports as already received.
                doUpload(entity.offset, fileData);
                LogUtil.info("KtvUploadFileLogic", "handleUploadFileResult offset:"
                        + entity.offset + " fileSize:" + fileSize);
                updateUploadProgress(entity.offset);
            }
        } else {
            handleFailure("" + entity.error, ErrorType.SERVER);
        }
    }

    private void finishUpload() {
        long endUploadTime = System.currentTimeMillis();
        long uploadTime = endUploadTime - uploadStartTime;
        // Example: fileSize 3000000, first offset 1000000 and 4000 ms elapsed gives 2000000/4000 =
        // 500 bytes per millisecond; the guard avoids division by zero.
        long uploadSize = fileSize - uploadOffset;
        if (uploadSize > 0 && uploadTime > 0) {
            long avgUploadSpeed = uploadSize / uploadTime;
            KtvStatistics.onEvent(context, "ktv_upload_avgspeed", "" + avgUploadSpeed);
            ApmManager.getInstance().record(ApmDataEnum.KTV_OPUS_UPLOAD, "para", "" + avgUploadSpeed);
        }
        KtvStatistics.onEvent(context, "ktv_upload_workds", "1");
        // Success is reported before the state returns to idle, so getProgress still returns the
        // last value during onSuccess.
        uploadCallback.onSuccess(fileHash);
        setUploadState(0);
        ApmManager.getInstance().end(ApmDataEnum.KTV_OPUS_UPLOAD, -2L);

        CoinLoadingHelper.reportSuccess(context, 10022);
    }

    private void updateUploadProgress(long position) {
        double per;
        // Without a usable size the bar is parked at 72 so it stays just past the 71 reported when
        // the path was requested.
        if (fileSize < 1) {
            per = 72.0;
            LogUtil.info("KtvUploadFileLogic", "uploadFileChangeProgress filesize:" + fileSize);
        } else {
            // Maps sent bytes onto 70–100, e.g. position 500 of 1000 gives 50.0*0.3+70 = 85;
            // results under 71, such as position 0, are raised to 72.
            per = 100.0 * position / fileSize * 0.3 + 70.0;
            if (per < 71.0) {
                per = 72.0;
            }
        }
        updateProgress((int) per);
    }

    /**
     * Used when conversion fails: stops the conversion service and deletes any partial output.
     */
    private void cleanupConvert() {
        KtvServiceSingleton.getInstance().stopConvert();
        if (FileUtils.isExist(convertedFilePath)) {
            FileUtils.deleteFile(convertedFilePath);
        }
    }

    /**
     * 取消转换和上传
     */
    public void cancelUpload() {
        // While converting, cancellation is immediate: timer and conversion stop, output is
        // deleted and onCancelled is called here.
        if (getUploadState() == 1) {
            stopProgressTimer();
            KtvServiceSingleton.getInstance().stopConvert();
            LogUtil.info("KtvUploadFileLogic", "cancelUpload stopConvert");
            if (FileUtils.isExist(convertedFilePath)) {
                FileUtils.deleteFile(convertedFilePath);
            }
            uploadCallback.onCancelled();
        } else if (getUploadState() == 2) {
            LogUtil.info("KtvUploadFileLogic", "cancelUpload cancel upload");
            // While uploading, only the flag is set; the next step of the chain reports
            // onCancelled. In state 0 nothing is signalled, but the state is still set to 0.
            cancelled = true;
        }
        setUploadState(0);
    }

    /** 定时刷新转换进度 */
    private Timer progressTimer;

    private RecordFileTransform.ConvertListener convertListener = new RecordFileTransform.ConvertListener() {

        @Override
        public void onStart(String filePath) {
            LogUtil.info("KtvUploadFileLogic", "startConvert:" + filePath);
            ApmManager.getInstance().start(ApmDataEnum.KTV_OPUS_CONVERT, -2L);
            // The output path is stored before posting 100 so cleanup can find the file if
            // conversion is cancelled.
            convertedFilePath = filePath;
            handler.sendEmptyMessage(100);
        }

        @Override
        public void onError(String filePth, int what, int extra) {
            LogUtil.info("KtvUploadFileLogic", "onError:" + filePth + "what:" + what + "extra:" + extra);
            convertedFilePath = filePth;
            handler.sendEmptyMessage(102);
        }

        @Override
        public void onComplete(String filePath) {
            LogUtil.info("KtvUploadFileLogic", "convertComplete:" + filePath);
            convertedFilePath = filePath;
            // opus 转换后文件不大于512B视为无效
            if (FileUtils.getFileLength(filePath) <= 512) {
                handler.sendEmptyMessage(102);
                KtvStatistics.onEvent(context, "ktv_convert_opus_invalid");
                ApmManager.getInstance().record(ApmDataEnum.KTV_OPUS_CONVERT, "", "");
            } else {
                handler.sendEmptyMessage(101);
            }
            ApmManager.getInstance().end(ApmDataEnum.KTV_OPUS_CONVERT, -2L);
        }

    };

    /**
     * 获取进度
     */
    public int getProgress() {
        // Returns 0 whenever idle, so a finished, failed or cancelled run reads as 0 even though
        // the field keeps its last value.
        return getUploadState() == 0 ? 0 : progress;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int mUploadState) {
        this.uploadState = mUploadState;
    }

    public void setUploadCallback(UploadCallback mUploadCallBack) {
        this.uploadCallback = mUploadCallBack;
    }

    public interface UploadCallback {
        public void onCancelled();

        public void onSuccess(String hash);

        public void onFailure(String errorMsg, ErrorType errorType);

        public void onProgress(long fileSize, float progress);
    }
}
