/*
 * Converts a recorded file with RecordFileTransform and then uploads the converted file to a
 * server in slices, reporting progress, success, failure or cancellation through UploadCallback. A
 * private HandlerThread handles the conversion events: message 100 starts a one-second polling
 * timer, 101 moves to the upload, 102 reports a failed conversion, and each timer tick posts 103
 * to map the conversion position onto 0–70 progress. The upload then runs synchronously on that
 * thread: uploadFile checks the network, requestUploadPath picks a server entry, queryUploadInfo
 * asks which range to send, and doUpload sends ranges until the server answers offset -1 and size
 * 0. uploadState (0 idle, 1 converting, 2 uploading) and the cancelled flag are shared between the
 * caller's thread and the handler thread, and the synchronized blocks order cancelUpload against
 * the conversion results.
 */
package com.zaltatro.ktv.android.common.upload;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.record.RecordFileTransform;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.entity.GetUploadPathEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.UploadFileEntity;
import com.zaltatro.ktv.android.protocol.kugou.UploadPathProtocol;
import com.zaltatro.ktv.android.protocol.kugou.UploadProtocol2;
import com.zaltatro.ktv.android.share.ShareUploadHelper;
import com.zaltatro.ktv.helper.CoinLoadingHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.service.KtvServiceSingleton;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 单个作品上传处理类
 * <p/>
 * 上传的过程：转换文件--->  获取上传服务器地址---> 查询上传状态(是否可以上传)---> 上传文件 --->更新状态--->上传成功
 */
public class OpusUploader {

  private Context context;
  private String originalFilePath = "";
  private String convertedFilePath = "";
  private GetUploadPathEntity uploadPathEntity = null;
  /**
   * Created from the converted path once conversion succeeds; every request takes its MD5 and size
   * from here.
   */
  private UploadFile currentFile;
  /**
   * Must be set before startUpload, because progress, failure and cancel paths call it without a
   * null check.
   */
  private UploadCallback callback;
  /**
   * Set by cancelUpload while uploading; requestUploadPath, queryUploadInfo and doUpload check it,
   * clear it and report onUploadCancelled.
   */
  private volatile boolean cancelled = false;

  // 0 空闲，1 转换中，2 上传中
  private volatile int uploadState = 0;
  private Handler handler;
  /**
   * Set only for file type 0; a value of 0 stops onUploadComplete from reporting a speed.
   */
  private long uploadStartTime = 0;
  /**
   * Offset at which the server resumed this upload, so the speed counts only the bytes sent in
   * this run.
   */
  private long uploadOffset = 0;
  /**
   * Counted up by handleError; the pre-checks in uploadFile set it to 3 so that the next increment
   * goes past the limit and fails at once.
   */
  private int retryCount = 0;
  /**
   * Failed slice sends within one upload, reset only by uploadFile; each of the first three
   * resends the same slice.
   */
  private int uploadFailCount = 0;
  private Timer timer;
  /**
   * Highest percentage reported so far; updateProgress only ever raises it.
   */
  private int lastProgress = 0;

  /**
   * Each uploader starts its own HandlerThread, and all message handling, including the blocking
   * upload calls, runs on that thread's looper.
   */
  public OpusUploader(Context mContext) {
    this.context = mContext;

    HandlerThread mHandlerThread = new HandlerThread("ktvOpusUploadHandler");
    mHandlerThread.start();
    handler =
        new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
          @Override
          public boolean handleMessage(Message msg) {
            switch (msg.what) {
              case 100:
                synchronized (OpusUploader.this) {
                  // A cancel that arrives before this message leaves the state at 0, so no polling
                  // timer is started.
                  if (getUploadState() == 1) {
                    startTimer();
                  }
                }
                break;

              // 101 means conversion succeeded. Conversion fills 0–70 of the progress, so mark 70,
              // then switch to state 2 before the upload. retryUpload re-requests while the state
              // is 2, and after a cancel so that the cancel is reported.
              case 101:
                stopTimer();
                synchronized (OpusUploader.this) {
                  // If cancelUpload already moved the state away from 1, the conversion result is
                  // dropped without reporting anything.
                  if (getUploadState() != 1) {
                    break;
                  }
                  setUploadState(2);
                }
                updateProgress(70);
                LogUtil.debug("KtvUploadFileLogic", "转换成功，开始上传");
                currentFile = createFileInfo(convertedFilePath);
                // Runs the whole upload on the handler thread, so any later messages wait until it
                // returns.
                uploadFile(currentFile);
                break;

              // Conversion error, or output of 512 bytes or less; only handled while still
              // converting.
              case 102:
                stopTimer();
                synchronized (OpusUploader.this) {
                  if (getUploadState() != 1) {
                    break;
                  }
                  setUploadState(0);
                }
                cleanConvertFile();
                LogUtil.error("KtvUploadFileLogic", "上传失败:音效保存失败");
                callback.onUploadFailed("音效保存失败",
                    ErrorType.CLIENT);
                break;
              // Timer tick: maps conversion time onto 0–70, e.g. total 200000 ms and position
              // 50000 ms give 70*50000/200000 = 17; multiplying first keeps integer precision.
              case 103:
                long total =
                    KtvServiceSingleton.getInstance().getConvertDurationMs();
                long position =
                    KtvServiceSingleton.getInstance()
                        .getConvertPositionMs();
                LogUtil.verbose("KtvUploadFileLogic",
                    "getConvertPositionMs total:" + total + " ,position:"
                        + position);
                if (total > 0) {
                  int per = (int) (70 * position / total);
                  updateProgress(per);
                }
                // Polling ends once the reported position reaches the duration.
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
   * Clears the per-run fields but leaves uploadState and the timer alone; startUpload sets the
   * state to 1 just before calling this.
   */
  private void resetState() {
    originalFilePath = "";
    convertedFilePath = "";
    lastProgress = 0;
    uploadPathEntity = null;
    currentFile = null;
    cancelled = false;
    retryCount = 0;
    uploadFailCount = 0;
    uploadStartTime = 0;
    uploadOffset = 0;
  }

  /**
   * 开始上传
   */
  public void startUpload(String filePath, int audioEffect, int voiceChange, int recordVolume,
      int playVolume, float volumeRate, float playVolumeRate, int renshenMove, int accomTone,
      int opusType) {
    LogUtil.debug("KtvUploadFileLogic", "startConvert:" + filePath);
    // The state becomes 1 before conversion starts, so the handler accepts the listener's messages
    // and cancelUpload treats the job as converting.
    setUploadState(1);
    resetState();
    RecordFileTransform recordFileTransform = new RecordFileTransform();
    recordFileTransform.transformFile(filePath, audioEffect, voiceChange, recordVolume, playVolume,
        volumeRate, playVolumeRate, renshenMove, accomTone, convertCallback);
  }

  public interface UploadCallback {
    public void onUploadCancelled();

    /**
     * progress is an integer percent from 0 to 100; fileSize stays 0 until the converted file has
     * been wrapped.
     */
    public void onUploadProgress(long fileSize, float progress);

    public void onUploadSuccess(String fileMd5);

    public void onUploadFailed(String errMsg, ErrorType errorType);
  }

  public void setUploadCallback(UploadCallback callback) {
    this.callback = callback;
  }

  public int getProgress() {
    // Once idle, for example after success or failure, this reports 0 rather than the last
    // percentage.
    if (getUploadState() != 0) {
      return lastProgress;
    } else {
      return 0;
    }
  }

  private void updateProgress(int curProgress) {
    // Equal or lower values are ignored, so repeated 70s or a smaller conversion tick never move
    // the progress backwards.
    if (curProgress > lastProgress) {
      long fileSize = 0;
      if (currentFile != null) {
        fileSize = currentFile.getFileSize();
      }
      callback.onUploadProgress(fileSize, curProgress);
      lastProgress = curProgress;
    }
  }

  /**
   * The first tick comes after one second and then one every second; locking shares the timer
   * field with stopTimer, which cancelUpload calls from another thread.
   */
  private synchronized void startTimer() {
    timer = new Timer();
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        handler.sendEmptyMessage(103);
      }

    }, 1000, 1000);
  }

  private synchronized void stopTimer() {
    // The null check makes repeated stops harmless, since both the handler cases and cancelUpload
    // call this.
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  /**
   * 本地文件转换后调用的回调
   */
  private RecordFileTransform.ConvertListener convertCallback = new RecordFileTransform.ConvertListener() {
    @Override
    public void onStart(String convertFilePath) {
      LogUtil.debug("KtvUploadFileLogic", "startConvert:" + convertFilePath);
      ApmManager.getInstance()
          .start(
              ApmDataEnum.KTV_OPUS_CONVERT, -2);
      // The path is recorded at the start, so a cancel during conversion can delete the partial
      // file.
      convertedFilePath = convertFilePath;
      handler.sendEmptyMessage(100);

    }

    @Override
    public void onComplete(String convertFilePath) {
      LogUtil.debug("KtvUploadFileLogic", "mConvertFilePath:" + convertFilePath);
      convertedFilePath = convertFilePath;
      // Output of 512 bytes or less counts as a failed conversion and goes to message 102.
      if (FileUtils.getFileLength
          (convertFilePath) <= 512) {
        handler.sendEmptyMessage(102);
        KtvStatistics.onEvent(context, "ktv_convert_opus_invalid");
      } else {
        handler.sendEmptyMessage(101);
      }
      ApmManager.getInstance()
          .begin(
              ApmDataEnum.KTV_OPUS_UPLOAD, -2);
      ApmManager.getInstance()
          .end(
              ApmDataEnum.KTV_OPUS_CONVERT, -2);
    }

    @Override
    public void onError(String convertFilePath, int what, int extra) {
      LogUtil.debug("KtvUploadFileLogic", "onError:" + convertFilePath + "what:" + what + "extra:"
          + extra);
      // A conversion error is reported under the upload measurement with code 11 as well as to the
      // caller through message 102.
      convertedFilePath = convertFilePath;
      handler.sendEmptyMessage(102);
      ApmManager.getInstance()
          .addParam(
              ApmDataEnum.KTV_OPUS_UPLOAD, "fs", 11 + "");
      ApmManager.report(ApmDataEnum.KTV_OPUS_UPLOAD);
    }

  };

  /**
   * 开始上传转换后的文件
   */
  private void uploadFile(UploadFile uploadFileInfo) {
    ApmManager.getInstance()
        .mark(
            ApmDataEnum.KTV_OPUS_UPLOAD, -2);
    LogUtil.debug("KtvUploadFileLogic", "uploadFile:" + uploadFileInfo.getFilePath());
    ShareUploadHelper.shareLink = uploadFileInfo.getFilePath();
    originalFilePath = uploadFileInfo.getFilePath();
    // Both retry counters start again for each new upload.
    retryCount = 0;
    uploadFailCount = 0;

    if (!NetworkUtils.isNetworkAvailable
        (context)) {
      // Network, online-mode and traffic checks set the count to 3, so handleError's increment
      // reaches 4 and it fails without retrying.
      retryCount = 3;
      handleError(
          context
              .getString(R.string.ktv_no_network),
          ErrorType.CLIENT);
    } else if (!UserEnvironment
        .isOnlineMode()) {
      retryCount = 3;
      handleError("", ErrorType.RESTRICTED);
    } else if (com.zaltatro.common.utils.NetworkUtils
        .isTrafficRestricted(context)) {
      retryCount = 3;
      handleError("", ErrorType.RESTRICTED);
    } else {
      requestUploadPath();
    }
  }


  /**
   * 获取作品上传服务器地址信息
   */
  private void requestUploadPath() {
    LogUtil.debug("KtvUploadFileLogic", "start trckerktv");
    String trackerUrl;
    LogUtil.debug("KtvUploadFileLogic", "getUploadPath exit:" + cancelled);
    // A cancel seen here ends the run, whether this call came from uploadFile or from a retry.
    if (cancelled) {
      cancelled = false;
      callback.onUploadCancelled();
    } else {
      ApmManager.getInstance()
          .start(
              ApmDataEnum.KTV_UPLOAD_TRANSFER, -2);
      // 71 marks the start of the network phase, just after conversion's 70.
      updateProgress(71);
      UploadPathProtocol protocol = new UploadPathProtocol(context);
      GetUploadPathEntity getUploadPathEntity =
          protocol.getUploadPath(currentFile.getFileMd5(), UserSession.getUserId());
      // A missing reply or a status other than 1 falls back to GetUploadPathEntity's default
      // entry; without one, the run ends in handleError with code 106, which may retry.
      if (getUploadPathEntity != null
          && getUploadPathEntity.status == 1) {
        uploadPathEntity = getUploadPathEntity;
      } else {
        GetUploadPathEntity defaultUploadPathEntity = GetUploadPathEntity.getUploadPathEntity();
        if (defaultUploadPathEntity != null) {
          uploadPathEntity = defaultUploadPathEntity;
        } else {
          trackerUrl = "";
          handleError(trackerUrl, ErrorType.SERVER,
              106, true);
          return;
        }
      }

      queryUploadInfo(uploadPathEntity.getRealUrl(), currentFile);
    }
  }

  private UploadFile createFileInfo(String filePath) {
    return new UploadFile(filePath);
  }

  /**
   * Retries while the incremented count is at most 3 and retry is true: from 0, calls 1 to 3 retry
   * and the fourth fails. The state goes idle before the failure is reported.
   */
  private void handleError(String msg, ErrorType errorType, int errorCode, boolean retry) {
    retryCount++;
    if (retryCount <= 3 && retry) {
      retryUpload();
    } else {
      setUploadState(0);
      reportFailure(msg, errorCode, errorType);
      callback.onUploadFailed(msg, errorType);
    }
  }

  private void handleError(String msg, ErrorType errorType) {
    handleError(msg, errorType, -1, true);
  }

  private void retryUpload() {
    LogUtil.debug("KtvUploadFileLogic", "tryUploadFile: " + this.retryCount);
    // Retries while the state is 2. After a cancel, requestUploadPath sees the flag and reports
    // the cancel instead of retrying.
    if (this.getUploadState() == 2 || cancelled) {
      requestUploadPath();
    }
  }

  private void reportFailure(String msg, int errorCode, ErrorType errorType) {
    KtvStatistics
        .onEvent(context, "ktv_upload_workds", "0");
    // Client and restricted errors are left out of the CoinLoadingHelper failure report; the other
    // types are reported with 10022.
    if (errorType != ErrorType.CLIENT && errorType != ErrorType.RESTRICTED) {
      CoinLoadingHelper.reportFail(context, 10022);
    }
    ApmManager.getInstance()
        .addParam(
            ApmDataEnum.KTV_OPUS_UPLOAD, "fs", errorCode + "");
    ApmManager.report(ApmDataEnum.KTV_OPUS_UPLOAD);
  }

  /**
   * 获取上传信息
   *
   * @param trackerUrl 上传服务器地址
   * @param uploadFileInfo 待上传的文件
   */
  private void queryUploadInfo(String trackerUrl, UploadFile uploadFileInfo) {
    LogUtil.debug("KtvUploadFileLogic", "queryRemoteUploadInfo exit:" + cancelled);
    if (cancelled) {
      cancelled = false;
      callback.onUploadCancelled();
    } else {
      UploadProtocol2 protocol = new UploadProtocol2(context);
      UploadFileEntity uploadFileEntity = protocol.queryUploadInfo(
          trackerUrl, uploadFileInfo.getFileMd5(),
          uploadFileInfo.getFileSize());
      if (uploadFileEntity != null
          && uploadFileEntity.status == 1) {
        LogUtil.debug("KtvUploadFileLogic", "upload queryUploadInfo:" + uploadFileEntity.status);

        if (uploadFileEntity.offset == -1 && uploadFileEntity.size == 0) {
          onUploadComplete();
        } else if (uploadFileEntity.offset >= 0 && uploadFileEntity.size > 0) {
          // The start time is only recorded for type 0 files. Other types keep 0 (reset per run),
          // so no speed is reported for them.
          if (uploadFileInfo.getFileType() == 0) {
            uploadStartTime = System.currentTimeMillis();
          }
          uploadOffset = uploadFileEntity.offset;

          // Reads exactly the requested range from the converted file; later ranges are read in
          // doUpload.
          byte[] fileData = FileUtils.readBytes(originalFilePath,
              (int) uploadFileEntity.offset,
              (int) uploadFileEntity.size);
          doUpload(uploadFileEntity.offset, fileData, uploadFileInfo);
        } else {
          handleError("数据传输错误", ErrorType.SERVER,
              206, true);

        }
      } else {
        if (uploadPathEntity.getUrlType() != 4) {
          uploadPathEntity.toggleUrlType();
          queryUploadInfo(uploadPathEntity.getRealUrl(), uploadFileInfo);
        } else {
          String error = uploadFileEntity == null ? "" : uploadFileEntity.error;
          int errorCode =
              uploadFileEntity == null ? 206
                  : uploadFileEntity.errorCode;
          handleError(
              error,
              ErrorType.SERVER, errorCode, true);
        }
      }
    }
  }

  /**
   * 上传文件
   *
   * @param offset 本次上传的起始位置
   * @param fileData 本次上传的数据
   * @param uploadFileInfo 待上传的文件
   */
  private void doUpload(final long offset, byte[] fileData, UploadFile uploadFileInfo) {
    LogUtil.debug("KtvUploadFileLogic", "upload doUpload:" + offset);
    // A cancel seen here is reported before the flag is cleared.
    if (null == uploadPathEntity || cancelled) {
      LogUtil.debug("KtvUploadFileLogic", "doUpload exit:" + cancelled);
      callback.onUploadCancelled();
      cancelled = false;
      return;
    }

    int kugouid = UserSession.getUserId();
    String filename = uploadFileInfo.getFileMd5() + ".m4a";
    // Process id and current time form a per-request id that is added to the URL as logId.
    String sliceId =
        String.valueOf(android.os.Process.myPid())
            + "_" + String.valueOf(System.currentTimeMillis());
    String path = uploadPathEntity.getRealUrl() + "?logId=" + sliceId;
    UploadProtocol2 protocol = new UploadProtocol2(context);
    UploadFileEntity uploadFileEntity =
        protocol.uploadFile(path, kugouid, filename,
            uploadFileInfo.getFileMd5(),
            uploadFileInfo.getFileSize(), offset, fileData);

    if (uploadFileEntity != null
        && uploadFileEntity.status == 1) {
      if (uploadFileEntity.size == 0 && uploadFileEntity.offset == -1) {
        LogUtil.debug("KtvUploadFileLogic", uploadFileInfo.getFileMd5() + "上传完成, 文件类型为："
            + uploadFileInfo.getFileType());
        onUploadComplete();
      } else if (uploadFileEntity.offset > 0) {
        byte[] data = FileUtils.readBytes(originalFilePath,
            (int) uploadFileEntity.offset,
            (int) uploadFileEntity.size);
        LogUtil.debug("KtvUploadFileLogic", "handleUploadFileResult offset:" + uploadFileEntity.offset
            + " fileSize:" + uploadFileInfo.getFileSize());
        // Only updates the displayed progress; the uploadOffset field keeps the offset at which
        // the run resumed.
        uploadOffset(uploadFileEntity.offset);
        doUpload(uploadFileEntity.offset, data, uploadFileInfo);
      }
    } else {
      uploadFailCount++;
      LogUtil.debug("KtvUploadFileLogic", "uploadFailCount = " + uploadFailCount);
      if (uploadFailCount <= 3) {
        uploadPathEntity.toggleUrlType();
        doUpload(offset, fileData, uploadFileInfo);
      } else {
        String error = uploadFileEntity == null ? "" : uploadFileEntity.error;
        int errorCode =
            uploadFileEntity == null ? 306
                : uploadFileEntity.errorCode;
        handleError(error,
            ErrorType.SERVER, errorCode, false);
      }
    }

  }

  /**
   * 上传完成
   */
  private void onUploadComplete() {
    long time = System.currentTimeMillis();
    long costTime = time - uploadStartTime;
    long fileSize = getCurrentFileSize() - uploadOffset;
    if (uploadStartTime > 0 && fileSize > 0 && costTime > 0) {
      long uploadSpeed = fileSize / costTime;
      KtvStatistics.onEvent
          (context,
              "ktv_upload_avgspeed", uploadSpeed + "");
      ApmManager.getInstance()
          .addParam(
              ApmDataEnum.KTV_UPLOAD_TRANSFER, "para",
              uploadSpeed + "");
    }

    KtvStatistics.onEvent(context, "ktv_upload_workds", "1");
    ApmManager.getInstance()
        .addParam(
            ApmDataEnum.KTV_OPUS_UPLOAD, "ss", fileSize + "");

    // The caller hears of success before the state goes back to idle.
    callback.onUploadSuccess(currentFile.getFileMd5());
    setUploadState(0);
    ApmManager.getInstance()
        .end(
            ApmDataEnum.KTV_UPLOAD_TRANSFER, -2);
    CoinLoadingHelper.reportSuccess(context, 10022);

  }

  /**
   * Maps the server offset onto 70–100: a 1000000-byte file at offset 500000 gives 70 + 50*0.3 =
   * 85. An empty file, or a result below 71, shows 72.
   */
  private void uploadOffset(long offset) {
    long fileSize = getCurrentFileSize();
    double progress = 0;
    if (fileSize < 1) {
      progress = 72;
      LogUtil.debug("KtvUploadFileLogic", "uploadFileChangeProgress filesize:" + fileSize);
    } else {
      // 上传阶段占总进度的70%~100%
      double current = offset * 100.0 / fileSize * 0.3;
      progress = 70 + current;
      if (progress < 71) {
        progress = 72;
      }
    }
    updateProgress((int) progress);
  }

  private long getCurrentFileSize() {
    return currentFile != null ? currentFile.getFileSize() : 0;
  }


  private void cleanConvertFile() {
    // Conversion is stopped before its output file is deleted.
    KtvServiceSingleton.getInstance().stopConvert();
    if (FileUtils.exists(convertedFilePath)) {
      FileUtils.delete(convertedFilePath);
    }
  }

  /**
   * 取消上传任务
   */
  public void cancelUpload() {
    synchronized (this) {
      if (getUploadState() == 1) {
        stopTimer();
        KtvServiceSingleton.getInstance().stopConvert();
        LogUtil.debug("KtvUploadFileLogic", "cancelUpload stopConvert");
        if (FileUtils.exists(convertedFilePath)) {
          FileUtils.delete(convertedFilePath);
        }
        callback.onUploadCancelled();
      } else if (getUploadState() == 2) {
        LogUtil.debug("KtvUploadFileLogic", "cancelUpload cancel upload");
        cancelled = true;
      }
      // Always goes idle. While uploading, a later retryUpload reports the cancel.
      setUploadState(0);
    }
  }

  public int getUploadState() {
    return uploadState;
  }

  public void setUploadState(int uploadState) {
    this.uploadState = uploadState;
  }
}
