/*
 * Converts a recorded file with an audio effect, then uploads the converted file to a file server
 * in chunks, reporting progress, success, failure or cancel to one UploadCallback. startConvert
 * resets the per-run fields and starts the transform. The transform's listener posts codes to a
 * Handler, which runs a timed progress bar up to 70% and, when conversion finishes, calls
 * uploadFile. The upload chains three protocol calls (request a path, query the resume offset,
 * send chunks), each started from the previous call's callback. A retry counter shared by all
 * three restarts the chain, and the cancelled flag is checked before each step.
 */
package com.zaltatro.ktv.android.common.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.analytics.Analytics;
import com.zaltatro.ktv.android.common.session.GlobalUser2;
import com.zaltatro.ktv.android.common.util.Md5Util;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.upload.UploadFileProtocol;
import com.zaltatro.ktv.android.upload.UploadInfoQuery;
import com.zaltatro.ktv.android.upload.UploadPathProtocol;
import com.zaltatro.ktv.android.upload.model.FileEntity;
import com.zaltatro.ktv.android.upload.model.UploadProgress;
import com.zaltatro.ktv.android.upload.model.UploadResponse;
import com.zaltatro.ktv.android.share.RecordFileTransform;
import com.zaltatro.ktv.android.share.UploadProgressController;
import com.zaltatro.ktv.framework.service.PlayerFacade;
import com.zaltatro.ktv.statistics.StatisticsUtil;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 文件上传
 */
public class FileUploader {
	public static final String TAG = FileUploader.class.getSimpleName();
	private Context context;
	private String sourcePath = "";
	/**
	 * Written by the convert listener, read when the upload starts, and deleted when conversion
	 * fails or is cancelled.
	 */
	private String convertedPath = "";
	/**
	 * Uppercase MD5 of the converted file; it names the file on the server and is the key looked
	 * up in the path response.
	 */
	private String fileHash = "";
	private long fileSize = 0;
	private boolean uploading = false;
	/**
	 * doUpload treats a null entity here the same as a cancel.
	 */
	private FileEntity uploadPathEntity = null;
	/**
	 * Set by cancelUpload only during the upload phase; whichever upload step sees it next resets
	 * it and reports the cancel.
	 */
	private boolean cancelled = false;
	/**
	 * 1 while converting, 2 while uploading, 0 otherwise; cancelUpload branches on it.
	 */
	private int uploadState = 0;
	/**
	 * startTime and resumeOffset are set when the first chunk is sent and feed the speed statistic
	 * in finishUpload.
	 */
	private long startTime = 0;
	private long resumeOffset = 0;

	public FileUploader(Context mContext) {
		context = mContext;
	}

	/**
	 * 重置状态
	 */
	private void resetState() {
		sourcePath = "";
		convertedPath = "";
		fileHash = "";
		fileSize = 0;
		uploading = false;
		progress = 0;
		uploadPathEntity = null;
		startTime = 0;
		resumeOffset = 0;
	}

	/**
	 * The state is set to 1 before conversion starts, so a cancelUpload during conversion stops
	 * the transform rather than setting the flag; the audio parameters go to the transform
	 * unchanged.
	 */
	public void startConvert(final String pFilePath, final int audioEffect, final int record_volume, final int play_volume, final float volume_rate,
			final float play_volume_rate, final int renshen_move) {
		LogUtil.debug(TAG, "startConvert:" + pFilePath);
		// 更新状态
		setUploadState(1);
		resetState();
		RecordFileTransform transform = new RecordFileTransform();
		transform.transform(pFilePath, audioEffect, record_volume, play_volume, volume_rate, play_volume_rate, renshen_move, convertCallback);
	}
	
	/**
	 * 音效转换回调
	 */
	private RecordFileTransform.ConvertListener convertCallback = new RecordFileTransform.ConvertListener() {
		@Override
		public void onStart(String filePath) {
			LogUtil.debug(TAG, "startConvert:" + filePath);
			convertedPath = filePath;
			handler.sendEmptyMessage(100);
		}

		@Override
		public void onError(String filePath, int what, int extra) {
			LogUtil.debug(TAG, "onError:" + filePath + "what:" + what + "extra:" + extra);
			convertedPath = filePath;
			handler.sendEmptyMessage(102);
		}

		@Override
		public void onFinish(String filePath) {
			LogUtil.debug(TAG, "convertComplete:" + filePath);
			convertedPath = filePath;
			handler.sendEmptyMessage(101);
		}
	};

	/**
	 * Fires every second after a one-second delay and posts 103 until stopProgressTimer cancels
	 * it.
	 */
	private Timer progressTimer;
	/**
	 * 进度条定时器启动
	 */
	private void startProgressTimer() {
		progressTimer = new Timer();
		progressTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(103);
			}
		}, 1000, 1000);
	}

	/**
	 * 停止定时器
	 */
	private void stopProgressTimer() {
		// A cancelled java.util.Timer cannot be scheduled again, which is why startProgressTimer
		// builds a new one each time; the null check covers a stop before any start.
		if (progressTimer != null) {
			progressTimer.cancel();
		}
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * all four codes are handled there in the order posted.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:// 开始转码
				startProgressTimer();
				break;
			case 101:// 转码完成
				stopProgressTimer();
				// The guard keeps a repeated finish message from starting a second upload of the
				// same file.
				if (!uploading) {
					uploadFile(convertedPath);
				}
				break;
			case 102:// 转码失败
				stopProgressTimer();
				cleanupConvertedFile();
				setUploadState(0);
				LogUtil.debugMessage("上传失败:音效保存失败");
				uploadCallback.onUploadFail("音效保存失败", ErrorType.CLIENT);
				break;
			case 103:// 转码进度
				// From 0, twenty ticks reach 40 and thirty more reach 70, so about 50 seconds;
				// then it holds at 70, the value the upload phase starts from.
				if (progress < 40) {
					progress += 2;
				} else if (progress < 70) {
					progress += 1;
				} else {
					progress = 70;
				}
				uploadCallback.onProgressChange(fileSize, progress);
				break;
			}
		}
	};
	/**
	 * Simulated conversion percent driven by message 103; resetState sets it back to 0.
	 */
	private int progress = 0;

	/**
	 * 上传文件
	 * 
	 * @param pFilePath
	 */
	private void uploadFile(String pFilePath) {
		LogUtil.debug(TAG, "uploadFile:" + pFilePath);
		// Static path that UploadThread later deletes after a background task succeeds.
		UploadProgressController.uploadFilePath = pFilePath;
		sourcePath = pFilePath;
		uploading = true;
		// 更新状态
		setUploadState(2);
		File uploadFile = new File(pFilePath);
		String fileMd5 = Md5Util.md5(uploadFile);
		// When the MD5 is empty, fileHash keeps the empty value resetState gave it.
		if (!TextUtils.isEmpty(fileMd5)) {
			fileHash = fileMd5.toUpperCase(Locale.CHINA);
			LogUtil.debug(TAG, "uploadFile filehash:" + fileHash);
		}
		fileSize = uploadFile.length();
		// One counter for this run, shared by the path, query and chunk steps.
		retryCount = 0;
		requestUploadPath();
	}

	private int retryCount = 0;

	/**
	 * 请求文件服务器path
	 */
	private void requestUploadPath() {
		int ktvUserId = GlobalUser2.getKtvUserId();
		if (cancelled) {
			LogUtil.trace("getUploadPath exit:" + cancelled);
			cancelled = false;
			uploadCallback.onUploadCancel();
		} else {
			uploadCallback.onProgressChange(fileSize, 70);
			UploadPathProtocol protocol = new UploadPathProtocol(context);
			protocol.requestUploadPath(fileHash, ktvUserId, new UploadPathProtocol.UploadPathCallback() {
				@Override
				public void onSuccess(FileEntity entity) {
					uploadPathEntity = entity;
					if (entity != null) {
						handleUploadPathResult(entity);
					} else {
						handleUploadError("GetUploadPathEntity is null", ErrorType.PROTOCOL);
					}
				}

				@Override
				public void onFailure(String msg, ErrorType type) {
					handleUploadError(msg, type);
				}
			});
		}
	}

	/**
	 * 处理上传错误
	 * 
	 * @param msg
	 * @param type
	 */
	private void handleUploadError(String msg, ErrorType type) {
		retryCount++;
		if (retryCount > 3) {
			uploading = false;
			// 状态机更新
			setUploadState(0);
			uploadCallback.onUploadFail(msg, type);
			reportUploadError(msg, type);
		} else {
			retryUpload();
		}
	}

	/**
	 * 重试上传操作
	 */
	private void retryUpload() {
		LogUtil.debug(TAG, "tryUploadFile: " + retryCount);
		requestUploadPath();
	}
	
	/**
	 * 上传失败统计
	 * 
	 * @param msg
	 * @param type
	 */
	private void reportUploadError(String msg, ErrorType type) {
		
		// 添加上传成功率统计点
		// 上传成功率
		Analytics.onEventValue(context, "ktv_upload_workds", "0");

		// 上报出错
		if (type != ErrorType.CLIENT) {
			StatisticsUtil.reportFailure(context, 10022, 3);
		}
	}

	/**
	 * 处理获取上传路径结果
	 * 
	 * @param entity
	 */
	protected void handleUploadPathResult(FileEntity entity) {
		if (entity.status == 1) {
			try {
				JSONObject data = new JSONObject(entity.data);
				int state = data.optInt(fileHash);
				if (state == 1) {
					queryUploadInfo(entity);
				} else {
					finishUpload();
				}
			} catch (Exception e) {
				e.printStackTrace();
				handleUploadError("UploadPath data is invalid", ErrorType.PROTOCOL);
			}
		} else {
			handleUploadError("" + entity.error, ErrorType.PROTOCOL);
		}
	}

	/**
	 * 查询上传信息
	 * 
	 * @param entity
	 */
	private void queryUploadInfo(FileEntity entity) {
		LogUtil.debug(TAG, "upload queryUploadInfo:" + entity.status);
		if (cancelled) {
			LogUtil.trace("queryUploadInfo exit:" + cancelled);
			cancelled = false;
			uploadCallback.onUploadCancel();
		} else {
			UploadInfoQuery protocol = new UploadInfoQuery(context);
			protocol.queryUploadInfo(entity.uploadId, fileHash, fileSize, new UploadInfoQuery.UploadInfoCallback() {
				@Override
				public void onSuccess(UploadProgress entity) {
					LogUtil.debug(TAG, "upload queryUploadInfo:" + (entity == null));
					if (entity != null) {
						handleQueryUploadInfoResult(entity);
					} else {
						handleUploadError("UploadInfoEntity is null", ErrorType.PROTOCOL);
					}
				}

				@Override
				public void onFailure(String msg, ErrorType type) {
					LogUtil.debug(TAG, "upload queryUploadInfo fail:" + msg);
					handleUploadError(msg, type);
				}
			});
		}
	}

	/**
	 * 收到查询上传信息回调
	 * 
	 * @param entity
	 */
	protected void handleQueryUploadInfoResult(UploadProgress entity) {
		LogUtil.debug(TAG, "upload handleQueryUploadInfoResult:" + entity.status);
		if (entity.status == 1) {
			startTime = System.currentTimeMillis();
			// Recording the offset here means the speed statistic counts only bytes sent in this
			// run, not bytes the server already held.
			resumeOffset = entity.offset;
			// Offset and size are cast to int before reading the chunk from the file.
			byte[] fileData = FileUtils.readBytes(sourcePath, (int) (entity.offset), (int) (entity.size));
			doUpload(entity.offset, fileData);
		} else {
			handleUploadError(entity.error + "", ErrorType.PROTOCOL);
		}
	}

	/**
	 * 执行文件上传
	 */
	private void doUpload(long offset, byte[] fileData) {
		LogUtil.debug(TAG, "upload doUpload:" + offset);
		if (uploadPathEntity == null || cancelled == true) {
			LogUtil.trace("doUpload exit:" + cancelled);
			uploadCallback.onUploadCancel();
			cancelled = false;
		} else {
			int ktvUserId = GlobalUser2.getKtvUserId();
			String fileName = fileHash + ".m4a";
			UploadFileProtocol protocol = new UploadFileProtocol(context);
			protocol.uploadFile(UploadFileProtocol.uploadType, ktvUserId, fileName, fileHash, fileSize, offset, fileData, new UploadFileProtocol.UploadFileCallback() {
				@Override
				public void onSuccess(UploadResponse entity) {
					if (entity != null) {
						handleUploadFileResult(entity);
					} else {
						LogUtil.debug(TAG, "upload doUpload fail 123");
						handleUploadError("UploadFileEntity is null", ErrorType.PROTOCOL);
					}
				}

				@Override
				public void onError(String msg, ErrorType type) {
					LogUtil.debug(TAG, "upload doUpload fail:" + msg);
					handleUploadError(msg, type);
				}
			});
		}
	}

	/**
	 * 文件上传回调出来
	 */
	protected void handleUploadFileResult(UploadResponse entity) {
		if (entity.status == 1) {
			if (entity.size == 0) {
				finishUpload();
			} else if (entity.offset > 0) {
				byte[] fileData = FileUtils.readBytes(sourcePath, (int) (entity.offset), (int) (entity.size));
				doUpload(entity.offset, fileData);
				changeProgressSchedule(entity.offset);
			}
		} else {
			handleUploadError(entity.error + "", ErrorType.PROTOCOL);
		}
	}

	/**
	 * 上传结束
	 */
	private void finishUpload() {
		long endUploadTime = System.currentTimeMillis();
		long uploadTime = endUploadTime - startTime;
		long uploadSize = fileSize - resumeOffset;
		if (startTime > 0 && uploadSize > 0 && uploadTime > 0) {
			long avgUploadSpeed = uploadSize / uploadTime;
			Analytics.onEventValue(context, "ktv_upload_avgspeed", "" + avgUploadSpeed);
		}
		
		Analytics.onEventValue(context, "ktv_upload_workds", "1");

		uploadCallback.onUploadSuccess(fileHash);
		uploading = false;
		setUploadState(0);
		StatisticsUtil.reportSuccess(context, 10022, 3);
	}

	/**
	 * 更改处理进度
	 */
	private void changeProgressSchedule(long position) {
		float per = 70;
		if (fileSize < 1) {
			LogUtil.debug(TAG, "changeProgressSchedule filesize:" + fileSize);
		} else {
			per = (100.0f * position / fileSize);
			if (per < 70) {
				per = 70;
			}
		}
		uploadCallback.onProgressChange(fileSize, per);
		uploading = true;
	}

	/**
	 * 停止转码并删除转码文件
	 */
	private void cleanupConvertedFile() {
		PlayerFacade.stopConvert();
		if (FileUtils.exists(convertedPath)) {
			FileUtils.delete(convertedPath);
		}
	}
	
	/**
	 * In state 1 the cancel happens at once and is reported here. In state 2 only the flag is set,
	 * so a request already sent completes and the cancel is reported by the next step that checks
	 * the flag. The state becomes 0 either way.
	 */
	public void cancelUpload() {
		if (getUploadState() == 1) {
			stopProgressTimer();
			PlayerFacade.stopConvert();
			LogUtil.debug(TAG, "cancelUpload stopConvert");
			if (FileUtils.exists(convertedPath)) {
				FileUtils.delete(convertedPath);
			}
			uploadCallback.onUploadCancel();
		} else if (getUploadState() == 2) {
			LogUtil.debug(TAG, "cancelUpload cancel upload");
			cancelled = true;
		}
		//更新状态机到未上传
		setUploadState(0);
	}
	
	public int getUploadState() {
		return uploadState;
	}
	
	public void setUploadState(int mUploadState) {
		uploadState = mUploadState;
	}

	/**
	 * Must be set before startConvert; every path calls it without a null check.
	 */
	private UploadCallback uploadCallback;
	
	public interface UploadCallback {
		public void onUploadCancel();
		public void onProgressChange(long fileSize, float percent);
		public void onUploadSuccess(String fileHash);
		public void onUploadFail(String msg, ErrorType errorType);
	}
	public void setUploadCallback(UploadCallback mUploadCallBack) {
		uploadCallback = mUploadCallBack;
	}
}
