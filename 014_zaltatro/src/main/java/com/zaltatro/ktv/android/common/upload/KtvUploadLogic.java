/*
 * Converts a recorded song with AudioConvertor and then uploads the converted file in chunks,
 * reporting progress, success, failure or stop through UploadCallback. Converter callbacks only
 * post messages to a private HandlerThread, so progress polling, the switch to uploading and the
 * whole network sequence run on that one thread. The upload requests a target from
 * UploadPathProtocol, asks FileUploadProtocol which offset and size the server wants next, and
 * keeps sending chunks until the server answers offset -1 and size 0. uploadState (0 idle, 1
 * converting, 2 uploading) and the cancelled flag are shared between the caller's thread and the
 * handler thread. setCallback has to be called before startUpload, because every outcome calls the
 * callback without a null check.
 */
package com.zaltatro.ktv.android.common.upload;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmErrorReporter;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.errorreport.ErrorReporter;
import com.zaltatro.ktv.android.common.user.LoginManager;
import com.zaltatro.ktv.android.common.convert.AudioConvertor;
import com.zaltatro.ktv.android.common.convert.AudioConvertor.ConvertListener;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.entity.GetUploadPathEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.UploadFileEntity;
import com.zaltatro.ktv.android.protocol.kugou.FileUploadProtocol;
import com.zaltatro.ktv.android.protocol.kugou.UploadPathProtocol;
import com.zaltatro.ktv.android.share.ShareConfig;
import com.zaltatro.ktv.cloudstat.CloudStatistics;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.common.util.FileSizeFormatter;
import com.zaltatro.ktv.framework.service.VolumeService;

import java.util.Timer;
import java.util.TimerTask;

/**
 * ktv上传作品：先转码，再上传
 */
public class KtvUploadLogic {

    private Context context;
    /**
     * Bound to the private HandlerThread's looper, so messages and the blocking upload calls they
     * trigger are handled one at a time, in order.
     */
    private Handler handler;
    /**
     * Created again by each startUpload call, so cancelUpload stops the conversion that is
     * currently running.
     */
    private AudioConvertor audioConvertor;
    private UploadCallback callback;

    /**
     * sourceFilePath is the recording, convertFilePath is the converter output, and uploadFilePath
     * is the file that chunks are read from once uploading starts.
     */
    private String sourceFilePath = "";
    private String uploadFilePath = "";
    private String convertFilePath = "";

    private FileUploadProtocol uploadFileApi;
    /**
     * Set in requestUploadPath. Its URL type is toggled after failed queries or chunk sends so
     * that the next attempt goes to the other address.
     */
    private GetUploadPathEntity uploadPathEntity = null;
    private UploadFileInfo uploadFileInfo;

    /**
     * Set only by cancelUpload during the upload phase. Each upload step checks it, calls
     * onStopped and clears it.
     */
    private boolean cancelled = false;
    // 0：空闲，1：转码中，2：上传中
    private int uploadState = 0;
    /**
     * Highest progress reported so far. updateProgress drops any value that is not above it, so
     * the bar never moves backwards.
     */
    private int lastProgress = 0;
    private Timer timer;
    private TimerTask timerTask;

    /* 上传速度向apm上报的参数*/
    private long uploadStartTime = 0; // 上传文件的开始时间
    /**
     * Server offset at which this session started sending, so the speed statistic counts only
     * bytes sent in this session.
     */
    private long uploadStartOffset = 0;
    /* 上传失败重试机制*/
    private int retryCount = 0; // 重试计数器
    /**
     * retryCount counts failures that go through handleUploadFailure, and uploadFailCount counts
     * failed chunk sends in doUpload. Each is limited by DEF_RETRY_COUNT.
     */
    private int uploadFailCount = 0; // 上传失败重试计数
    public KtvUploadLogic(Context mContext) {
        this.context = mContext;
        HandlerThread mHandlerThread = new HandlerThread("ktvOpusUploadHandler");
        mHandlerThread.start();
        handler = new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case STARTCONVERT:
                        startTimer();
                        break;
                    case STOPCONVERT:
                        stopTimer();
                        // Same monitor as cancelUpload. If a cancel during conversion has already
                        // set the state to 0, the finished file is not uploaded.
                        synchronized (KtvUploadLogic.this) {
                            if (getUploadState() != 1) {
                                break;
                            }
                            setUploadState(2);
                        }
                        // Conversion is done, so progress jumps to 70, where the upload share of
                        // the bar begins.
                        updateProgress(70);

                        LogUtil.debug("KtvUploadFileLogic", "转换成功，开始上传");
                        uploadFileInfo = createUploadFileInfo(convertFilePath);
                        uploadFile(uploadFileInfo);
                        break;
                    case CONVERTERROR:
                        // Conversion failed: polling stops, the converted file is deleted, the
                        // state returns to idle and a client error is reported. No retry happens
                        // here.
                        stopTimer();
                        cleanupTempFile();
                        setUploadState(0);
                        LogUtil.error("KtvUploadFileLogic", "上传失败:音效保存失败");
                        callback.onError("作品上传失败，请重试一次", ErrorType.CLIENT);
                        break;
                    case CONVERTPROGRESSCHANGED:
                        long total = VolumeService.getConvertDurationMs();
                        long position = VolumeService.getConvertPositionMs();
                        LogUtil.verbose("KtvUploadFileLogic", "getConvertPositionMs total:" + total + " ,position:" + position);
                        if (total > 0) {
                            // 转码阶段占总进度的70%
                            int per = (int) (position * 70L / total);
                            updateProgress(per);
                        }
                        // Polling stops once the position reaches the total. STOPCONVERT also
                        // stops the timer, so either one ending the polling is enough.
                        if (total == position) {
                            stopTimer();
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Message codes handled by the Handler.Callback built in the constructor.
     */
    private static final int STARTCONVERT = 100;
    private static final int STOPCONVERT = 101;
    private static final int CONVERTERROR = 102;
    private static final int CONVERTPROGRESSCHANGED = 103;

    /* 音频转换进度等回调*/
    private ConvertListener convertListener = new ConvertListener() {
        @Override
        public void onConvertStart(String filePath) {
            LogUtil.debug("KtvUploadFileLogic", "startConvert:" + filePath);
            // 转为opus的代理点添加
            ApmManager.getInstance().addDelegate(ApmDataEnum.KTV_CONVERT_OPUS, -2L);
            convertFilePath = filePath;
            handler.sendEmptyMessage(STARTCONVERT);
        }

        @Override
        public void onConvertComplete(String filePath) {
            LogUtil.debug("KtvUploadFileLogic", "mConvertFilePath:" + filePath);
            convertFilePath = filePath;
            long fileSize = FileUtils.getFileSize(filePath);
            // A converted file of 512 bytes or less takes the CONVERTERROR path and is deleted
            // there instead of being uploaded.
            if (fileSize <= 512) {
                handler.sendEmptyMessage(CONVERTERROR);
                KtvStatistics.onEvent(context, "ktv_convert_opus_invalid");
            } else {
                handler.sendEmptyMessage(STOPCONVERT);
            }
            // The upload delegate is paused here and resumed at the start of uploadFile.
            ApmManager.getInstance().pauseDelegate(ApmDataEnum.KTV_UPLOAD_OPUS, -2L);
            // 转为opus的代理点移除
            ApmManager.getInstance().removeDelegate(ApmDataEnum.KTV_CONVERT_OPUS, -2L);
        }

        @Override
        public void onConvertError(String filePath, int what, int extra) {
            LogUtil.debug("KtvUploadFileLogic", "onError:" + filePath + "what:" + what + "extra:" + extra);
            convertFilePath = filePath;
            handler.sendEmptyMessage(CONVERTERROR);
            ApmErrorReporter.reportLocalError(ApmDataEnum.KTV_UPLOAD_OPUS, "01", 4, false);
            String logMsg = "convert error what:" + what + " extra:" + extra + " mSourceFilePath:" + sourceFilePath + " mConvertFilePath:" + convertFilePath;
            ErrorReporter.report(context, 103, 0, logMsg, "");
        }
    };

    /**
     * uploadState is not changed here. startUpload sets it to 1 just before calling this.
     */
    private void resetState() {
        sourceFilePath = "";
        uploadFilePath = "";
        convertFilePath = "";
        lastProgress = 0;
        uploadPathEntity = null;
        uploadFileInfo = null;
        cancelled = false;
        retryCount = 0; // 初始化计数器
        uploadFailCount = 0;
    }

    /**
     * @param pFilePath      录音音频文件路径
     * @param record_volume  录音音量
     * @param play_volume    伴奏音量
     * @param volume_rate    人声提升
     * @param renshen_move   人声平移
     * @param acc_tone       升降调
     */
    public void startUpload(String pFilePath,
                            int audioEffect,
                            int voiceChange,
                            int record_volume,
                            int play_volume,
                            float volume_rate,
                            float play_volume_rate,
                            int renshen_move,
                            int acc_tone,
                            int opusType,
                            int[] lyricForAnti) {
        // The state is set to 1 before the fields are cleared and conversion starts, so a
        // cancelUpload arriving meanwhile takes the converting branch. Everything after this is
        // driven by convertListener.
        LogUtil.debug("KtvUploadFileLogic", "startConvert:" + pFilePath);
        setUploadState(1);
        resetState();
        sourceFilePath = pFilePath;
        // 开始进行转码
        audioConvertor = new AudioConvertor();
        audioConvertor.startConvert(
                pFilePath,
                audioEffect,
                voiceChange,
                record_volume,
                play_volume,
                volume_rate,
                play_volume_rate,
                renshen_move,
                acc_tone,
                convertListener,
                lyricForAnti
        );
    }

    /**
     * 更新进度条
     */
    private void updateProgress(int curProgress) {
        // Before an UploadFileInfo exists (during conversion), the reported file size is 0.
        if (curProgress > lastProgress) {
            long fileSize = 0;
            if (uploadFileInfo != null) {
                fileSize = uploadFileInfo.getFileSize();
            }
            callback.onProgress(fileSize, curProgress);
            lastProgress = curProgress;
        }
    }

    private void startTimer() {

        // Cancels any previous timer so that a second STARTCONVERT does not leave two pollers
        // running. The first tick comes after one second, then one tick every second.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(CONVERTPROGRESSCHANGED);
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Called from STOPCONVERT, CONVERTERROR, the progress handler and cancelUpload, possibly more
     * than once. The fields are not cleared, so a later startTimer cancels an already cancelled
     * timer.
     */
    private void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.purge();
            timer.cancel();
        }
    }


    /**
     * 上传文件，先查询服务端的上传信息，再按需上传
     */

    private void uploadFile(UploadFileInfo uploadFileInfo) {
        ApmManager.getInstance().resumeDelegate(ApmDataEnum.KTV_UPLOAD_OPUS, -2L);
        LogUtil.debug("KtvUploadFileLogic", "uploadFile:" + uploadFileInfo.getFilePath());

        // The path is published to ShareConfig and also stored in the field that chunk reads use.
        ShareConfig.uploadFilePath = uploadFileInfo.getFilePath();
        this.uploadFilePath = uploadFileInfo.getFilePath();
        uploadFileApi = new FileUploadProtocol(context);

        // 初始化上传状态
        retryCount = 0;
        uploadFailCount = 0;

        // Each failed precondition sets retryCount to the limit, so the increment in
        // handleUploadFailure goes past it and the error reaches onError without a retry. Example:
        // 3 becomes 4, and 4 <= 3 is false.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            retryCount = DEF_RETRY_COUNT; // 无需重试
            failUpload(context.getString(R.string.ktv_no_network), ErrorType.CLIENT, "no network");
            return;
        } else if (!UserEnvironment.isOnline()) {
            retryCount = DEF_RETRY_COUNT; // 无需重试
            failUpload("", ErrorType.NETWORK, "offline");
            return;
        } else if (NetworkUtils.shouldShowFlowTips(context)) {
            retryCount = DEF_RETRY_COUNT; // 无需重试
            //提示消耗流量
            failUpload("", ErrorType.NETWORK, "online show flow tips");
            return;
        }
        requestUploadPath();
    }


    private static final int DEF_RETRY_COUNT = 3; // 默认重试次数

    /**
     * Start of every upload attempt, including retries. It checks cancelled first, so a cancel
     * during upload ends here with onStopped.
     */
    private void requestUploadPath() {
        // 尝试获取上传路径
        LogUtil.debug("KtvUploadFileLogic", "start trckerktv");
        LogUtil.debug("KtvUploadFileLogic", "getUploadPath exit:" + cancelled);

        if (cancelled) {
            cancelled = false;
            callback.onStopped();
            return;
        }

        // 获取上传点的代理开始
        ApmManager.getInstance().addDelegate(ApmDataEnum.KTV_UPLOAD_FILE, -2L);
        // 这里如果返回失败，就取默认上传路径,而不是重试
        updateProgress(71);

        // Blocking network call on the handler thread, keyed by the file MD5 and the login token.
        KtvUploadManager.getInstance(context).setUploadStep(2);
        GetUploadPathEntity entity = new UploadPathProtocol(context).getUploadPath(uploadFileInfo.getFileMd5(), LoginManager.getToken());

        // A missing answer, or a status other than 1, falls back to
        // GetUploadPathEntity.getUploadPathEntity(). Only if that also returns null does it count
        // as a retryable failure.
        if (entity == null || entity.status != 1) {
            entity = GetUploadPathEntity.getUploadPathEntity();
            if (entity == null) {
                String logMsg = "";
                handleUploadFailure(logMsg, ErrorType.SERVER, 211000032, true, logMsg);
                return;
            }
        }
        uploadPathEntity = entity;
        queryRemoteUploadInfo(uploadPathEntity.getRealUrl(), uploadFileInfo);
    }

    // 根据转码完成后的文件，来获取上传文件
    private UploadFileInfo createUploadFileInfo(String pFile) {
        return new UploadFileInfo(pFile);
    }

    /**
     * 处理上传失败：重试或者结束上传
     *
     * @param msg       返回给用户的错误信息
     * @param type      错误类型
     * @param errorCode 错误码
     * @param needRetry 是否允许重试
     * @param debugMsg  上报的调试信息
     */
    private void handleUploadFailure(String msg, ErrorType type, int errorCode, boolean needRetry, String debugMsg) {
        // retryCount is incremented before the check. With a limit of 3, the first three failures
        // are retried and the fourth reaches onError. Retries recurse through requestUploadPath on
        // the same stack.
        retryCount++;
        if (retryCount <= DEF_RETRY_COUNT && needRetry) {
            // 重新获取上传路径，重试一次
            retryUploadFile();
        } else {
            // Terminal failure: the state returns to idle and the error is reported before the
            // callback runs.
            setUploadState(0);
            reportUploadError(msg, errorCode, type, debugMsg);
            callback.onError(msg, type);
        }
    }

    private void failUpload(String msg, ErrorType type, String errorMsg) {
        // The code -1 makes reportUploadError skip the coded APM report and the ErrorReporter log.
        handleUploadFailure(msg, type, -1, true, errorMsg);
    }

    //上传文件失败时重试
    private void retryUploadFile() {
        // In any state other than 2, with cancelled clear, the retry is dropped and no callback
        // fires.
        LogUtil.debug("KtvUploadFileLogic", "tryUploadFile: " + retryCount);
        // A retry restarts from the path request while the state is still 2 (uploading). After
        // a cancel, the path request sees the flag and reports onStopped instead.
        if (getUploadState() == 2 || cancelled) {
            requestUploadPath();
        }
    }

    /**
     * 上报上传错误信息
     *
     * @param errorType 错误提示
     * @param errorCode 错误码
     * @param type      错误类型
     * @param debugMsg  上报的调试信息
     */
    private void reportUploadError(String errorType, int errorCode, ErrorType type, String debugMsg) {
        KtvStatistics.onEvent(context, "ktv_upload_workds", "0");
        // The CloudStatistics failure is recorded only for types other than CLIENT and NETWORK.
        if (type != ErrorType.CLIENT && type != ErrorType.NETWORK) { //排除没有网络的错误
            CloudStatistics.reportFailure(context, 10022);
        }
        // 上报错误码：首位为步骤，第二位为错误种类，其余为错误值
        if (errorCode != -1) {
            // Example: 311000032 gives the prefix "03", the kind "1" and the value 1000032, which
            // leads to reportServerError. Kind digits other than 1 to 3 skip APM. A code shorter
            // than three digits makes the parsing throw. The exception is caught, and the
            // ErrorReporter call below still runs.
            try {
                String err = errorCode + "";
                String errorPrefix = err.substring(0, 1);
                errorPrefix = "0" + errorPrefix;
                String errorSuffix = err.substring(1, 2);
                int errorCount = Integer.valueOf(err.substring(2)).intValue();
                if ("1".equals(errorSuffix)) {
                    ApmErrorReporter.reportServerError(ApmDataEnum.KTV_UPLOAD_OPUS, errorPrefix, errorCount, false);
                } else if ("2".equals(errorSuffix)) {
                    ApmErrorReporter.reportNetworkError(ApmDataEnum.KTV_UPLOAD_OPUS, errorPrefix, errorCount, false);
                } else if ("3".equals(errorSuffix)) {
                    ApmErrorReporter.reportDataError(ApmDataEnum.KTV_UPLOAD_OPUS, errorPrefix, errorCount, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String logMsg = debugMsg + " " + errorCode;
            ErrorReporter.report(context, 103, 0, logMsg, "");
        }
    }

    /**
     * Asks the server which byte range it needs for this MD5 and size. A cancel or a null info
     * ends the upload with onStopped.
     */
    private void queryRemoteUploadInfo(String uploadUrl, UploadFileInfo uploadFileInfo) {
        LogUtil.debug("KtvUploadFileLogic", "queryRemoteUploadInfo exit:" + cancelled);
        if (cancelled || uploadFileInfo == null) {
            cancelled = false;
            callback.onStopped();
            return;
        }

        KtvUploadManager.getInstance(context).setUploadStep(3);
        if (uploadFileApi == null) {
            uploadFileApi = new FileUploadProtocol(context);
        }

        UploadFileEntity fileInfo = uploadFileApi.queryUploadInfo(uploadUrl, uploadFileInfo.getFileMd5(), uploadFileInfo.getFileSize());

        // 返回信息
        if (fileInfo == null || fileInfo.status != 1) {
            // Each failed query toggles the URL type and queries again, recursively, until
            // getUrlType() returns 4. Only then is one failure counted.
            if (uploadPathEntity != null) {
                if (uploadPathEntity.getUrlType() != 4) {
                    //切换上传地址后重新查询
                    uploadPathEntity.toggleUrlType();
                    queryRemoteUploadInfo(uploadPathEntity.getRealUrl(), uploadFileInfo);
                    return;
                }
            }
            String reason = (fileInfo == null ? "" : fileInfo.error);
            int errorCode = (fileInfo == null ? 311000032 : fileInfo.errorCode);
            String logMsg = fileInfo == null ? "fileInfo is null" : (fileInfo.clientErrorMsg + " status:" + fileInfo.status + " error:" + reason);
            handleUploadFailure(reason, ErrorType.SERVER, errorCode, true, logMsg);
            return;
        }

        LogUtil.debug("KtvUploadFileLogic", "upload queryUploadInfo:" + fileInfo.status);

        // offset -1 with size 0 means the server already has the whole file, so no bytes are sent.
        if (fileInfo.offset == -1 && fileInfo.size == 0) { //已上传完
            onUploadComplete();
            return;
        }
        // 出错情况
        if (fileInfo.offset < 0 || fileInfo.size <= 0) {
            String logMsg = fileInfo.clientErrorMsg + " offset:" + fileInfo.offset + " size:" + fileInfo.size;
            handleUploadFailure("数据传输错误", ErrorType.SERVER, 311000032, true, logMsg);
            return;
        }

        // The start time for the speed statistic is set only when the file type is 0.
        if (uploadFileInfo.getFileType() == 0) {
            uploadStartTime = System.currentTimeMillis();
        }

        uploadStartOffset = fileInfo.offset;

        //读取文件数据
        byte[] fileData = FileUtils.readBytes(uploadFilePath, (int) fileInfo.offset, (int) fileInfo.size);
        doUpload(fileInfo.offset, fileData, uploadFileInfo);
    }

    /**
     * Sends one chunk, then follows the server's reply: completion, the next chunk at the returned
     * offset, or an error. Each next chunk and each resend is a recursive call.
     */
    private void doUpload(long offset, byte[] bytes, UploadFileInfo uploadFileInfo) {
        LogUtil.debug("KtvUploadFileLogic", "upload doUpload:" + offset);
        // A missing upload target or a set cancelled flag ends the upload with onStopped.
        if (uploadPathEntity != null && !cancelled) {
            KtvUploadManager.getInstance(context).setUploadStep(4);


            int kugouId = LoginManager.getKugouId();
            String fileName = uploadFileInfo.getFileMd5() + ".m4a";

            String pid = String.valueOf(FileSizeFormatter.getPid());
            String timeStamp = String.valueOf(System.currentTimeMillis());
            // The log id is the pid and the current millis, joined by an underscore and appended
            // as the logId query parameter.
            String logid = pid + "_" + timeStamp;

            if (uploadFileApi == null) {
                uploadFileApi = new FileUploadProtocol(context);
            }

            String uploadUrl = uploadPathEntity.getRealUrl() + "?logId=" + logid;
            UploadFileEntity uploadFileEntity = uploadFileApi.upload(uploadUrl, kugouId, fileName, uploadFileInfo.getFileMd5(), uploadFileInfo.getFileSize(), offset, bytes);

            if (uploadFileEntity == null || uploadFileEntity.status != 1) { //上传失败
                // uploadFailCount is not reset after a successful chunk. The limit therefore
                // covers all chunk failures since uploadFile started.
                uploadFailCount++;
                LogUtil.debug("KtvUploadFileLogic", "uploadFailCount = " + uploadFailCount);
                if (uploadFailCount <= DEF_RETRY_COUNT) {
                    //未超过重试次数，切换上传地址后重试
                    uploadPathEntity.toggleUrlType();
                    doUpload(offset, bytes, uploadFileInfo);
                } else {
                    //达到上限，结束上传
                    String logMsg;
                    String reason = uploadFileEntity == null ? "" : uploadFileEntity.error;
                    int errorCode = uploadFileEntity == null ? 411000032 : uploadFileEntity.errorCode;
                    logMsg = uploadFileEntity == null ? "uploadFileEntity is null" : (uploadFileEntity.clientErrorMsg + " status:" + uploadFileEntity.status + " error:" + reason);
                    // needRetry is false, so an exhausted chunk retry goes straight to onError and
                    // does not request a new path.
                    handleUploadFailure(reason, ErrorType.SERVER, errorCode, false, logMsg);
                }
                return;
            } else {
                if (uploadFileEntity.size == 0 && uploadFileEntity.offset == -1L) { //上传完成
                    LogUtil.debug("KtvUploadFileLogic", uploadFileInfo.getFileMd5() + "上传完成, 文件类型为：" + uploadFileInfo.getFileType());
                    onUploadComplete();
                }
                //未上传完成，继续上传
                else if (uploadFileEntity.offset > 0) {
                    byte[] bytes1 = FileUtils.readBytes(uploadFilePath, (int) uploadFileEntity.offset, (int) uploadFileEntity.size);
                    LogUtil.debug("KtvUploadFileLogic", "handleUploadFileResult offset:" + uploadFileEntity.offset + " fileSize:" + uploadFileInfo.getFileSize());
                    updateUploadProgress(uploadFileEntity.offset);
                    doUpload(uploadFileEntity.offset, bytes1, uploadFileInfo);
                } else { //数据传输错误
                    handleUploadFailure("数据传输错误", ErrorType.SERVER, 411000032, true, "offset:" + uploadFileEntity.offset + "size:" + uploadFileEntity.size);
                }
            }
        } else {//取消环节
            LogUtil.debug("KtvUploadFileLogic", "doUpload exit:" + cancelled);
            callback.onStopped();
            cancelled = false;
        }
    }


    // 上传完成
    private void onUploadComplete() {
        long endUploadTime = System.currentTimeMillis(); //获取结束上传时间
        long uploadTime = endUploadTime - uploadStartTime; //计算上传的耗时
        // The speed is in bytes per millisecond. Example: a 2,000,000-byte file started at offset
        // 0 and finished in 4000 ms gives 500.
        long uploadSize = getUploadFileSize() - uploadStartOffset; //获取上传的文件大小
        if (uploadSize > 0 && uploadTime > 0) {
            long avgUploadSpeed = uploadSize / uploadTime; //计算上传文件速度
            KtvStatistics.onEvent(context, "ktv_upload_avgspeed", avgUploadSpeed + "");
            ApmManager.getInstance().addParam(ApmDataEnum.KTV_UPLOAD_FILE, "para", avgUploadSpeed + "");
        }
        KtvStatistics.onEvent(context, "ktv_upload_workds", "1");
        ApmManager.getInstance().addParam(ApmDataEnum.KTV_UPLOAD_OPUS, "ss", uploadSize + "");
        // onSuccess fires only when file info is present. The state is reset after the callback.
        if (uploadFileInfo != null) {
            callback.onSuccess(uploadFileInfo.getFileMd5());
        }

        setUploadState(0); // 重置上传状态
        ApmManager.getInstance().removeDelegate(ApmDataEnum.KTV_UPLOAD_FILE, -2L); //上传文件代理点移除
        CloudStatistics.reportSuccess(context, 10022);
    }

    // 更新上传百分比，上传阶段占70%之后的30%
    private void updateUploadProgress(long position) {
        long totalFileSize = getUploadFileSize();
        double per = 0;
        if (totalFileSize < 1) {
            per = 72;
            LogUtil.debug("KtvUploadFileLogic", "uploadFileChangeProgress filesize:" + totalFileSize);
        } else {
            // Upload covers 70 to 100. Example: position 500000 of 1000000 gives 70 + 50 * 0.3 =
            // 85. Values below 71 become 72, so the bar stays past the 71 set in
            // requestUploadPath.
            per = 70 + (position * 100.0 / totalFileSize * 0.3);
            if (per < 71) { // 避免进度低于获取上传路径阶段
                per = 72;
            }
        }
        updateProgress((int) per);
    }

    //获取上传文件大小
    private long getUploadFileSize() {
        // Returns 0 when no file info exists yet, which updateUploadProgress maps to 72.
        return uploadFileInfo != null ? uploadFileInfo.getFileSize() : 0;
    }

    // 清理转码操作产生的所有临时文件
    private void cleanupTempFile() {
        //清理音效时的临时文件
        VolumeService.stopConvert();
        // Deletes the converter output, so a failed conversion leaves no partial file behind.
        if (FileUtils.exists(convertFilePath)) {
            FileUtils.deleteFile(convertFilePath);
        }
    }

    //中断当前正在转码或者上传的歌曲
    public synchronized void cancelUpload() {
        if (getUploadState() == 1) {
            if (audioConvertor != null)
                audioConvertor.stopConvert();
            stopTimer();
            VolumeService.stopConvert();
            LogUtil.debug("KtvUploadFileLogic", "cancelUpload stopConvert");
            //停止音效时的同时，将音效清理
            if (FileUtils.exists(convertFilePath)) {
                FileUtils.deleteFile(convertFilePath);
            }
            callback.onStopped();
        } else if (getUploadState() == 2) {
            LogUtil.debug("KtvUploadFileLogic", "cancelUpload cancel upload");
            cancelled = true;
        }
        // The state becomes 0 in every case. This makes getProgress return 0.
        setUploadState(0);
    }

    /**
     * 获取当前上传进度(转码和上传总进度)
     */
    public int getProgress() {
        // Returns 0 whenever the state is idle, including right after a cancel, even though
        // lastProgress keeps its value.
        if (getUploadState() == 0)
            return 0;
        return lastProgress;
    }

    /**
     * 获取当前状态
     */
    public int getUploadState() {
        return uploadState;
    }

    /**
     * 设置当前上传状态
     */
    public void setUploadState(int mUploadState) {
        this.uploadState = mUploadState;
    }

    /**
     * 设置回调
     */
    public void setCallback(UploadCallback mUploadCallBack) {
        this.callback = mUploadCallBack;
    }

    /**
     * Progress is sent as whole numbers from 0 to 100, widened to float. Most calls come from the
     * handler thread, but onStopped during conversion comes from the thread that called
     * cancelUpload.
     */
    public interface UploadCallback {

        /**
         * 上传进度回调
         *
         * @param fileSize 上传文件大小
         * @param progress 当前上传进度
         */
        void onProgress(long fileSize, float progress);

        /**
         * 上传成功
         *
         * @param fileMd5 上传成功文件的fileMD5
         */
        void onSuccess(String fileMd5);

        /**
         * 上传失败回调
         *
         * @param msg  返回给用户的错误信息
         * @param type 错误类型
         */
        void onError(String msg, ErrorType type);

        /**
         * 中断回调
         */
        void onStopped();
    }
}
