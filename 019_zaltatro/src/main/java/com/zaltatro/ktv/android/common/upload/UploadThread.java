/*
 * Worker thread that takes upload tasks one at a time from a shared queue, runs each through a
 * FileUploader and turns its callbacks into task state changes, retries and local broadcasts. run
 * sets the manager state to 4 when a task starts and then polls each second until a callback sets
 * it to 3, so every end of a task must reach setManagerState(3). Background tasks that succeed are
 * then shared with a location; background failures are requeued with a growing delay or paused,
 * while foreground tasks only broadcast their result.
 */
package com.zaltatro.ktv.android.common.upload;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.util.LocationModels;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.opus.ShareOpusApi;
import com.zaltatro.ktv.android.share.UploadProgressController;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.KtvDataFacade;
import com.zaltatro.proto.sing.Opus;

import java.util.LinkedList;

/**
 * 上传线程
 */
public class UploadThread extends Thread {
	static final String TAG = UploadThread.class.getSimpleName();
	/**
	 * Checked before each task; setRunning from another thread is seen because the field is
	 * volatile.
	 */
	private volatile boolean running = false;
	boolean debugEnabled = false;
	Context context;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Shared between the run loop and the uploader callbacks, which update and broadcast it.
	 */
	UploadTask currentTask;
	/**
	 * Queue owned by the caller; polled here only while holding KtvUploadManager.uploadLock.
	 */
	private LinkedList<UploadTask> taskQueue;
	private FileUploader uploader;

	public UploadThread(Context context, LinkedList<UploadTask> pWaitQueue) {
		this.context = context;
		this.taskQueue = pWaitQueue;
		broadcastManager = LocalBroadcastManager.getInstance(context);
		uploader = new FileUploader(this.context);
		uploader.setUploadCallback(uploadCallback);
	}

	@Override
	public void run() {
		super.run();
		while (running) {
			try {
				// 获取
				currentTask = null;
				do {
					synchronized (KtvUploadManager.uploadLock) {
						currentTask = taskQueue.poll();
					}
					// Published even when null, so the manager sees that nothing is in progress
					// while the queue is empty.
					KtvUploadManager.getInstance(context).uploadingEntity = currentTask;
					if (currentTask == null) {
						if (debugEnabled) {
							LogUtil.debug(TAG, "upload manager sleep one second wait for task");
						}
						// 没取到，则线程休眠
						SystemClock.sleep(1000);
					}
					// Tasks in state 5 (marked deleted) are dropped and the poll continues.
					if (currentTask != null && currentTask.getUploadState() == 5) {// 如果删除
						if (debugEnabled) {
							LogUtil.debug(TAG, "entity is delete:" + currentTask.getSongName());
						}
						currentTask = null;
					}
				} while (currentTask == null);
				// A delay set by onUploadFail before requeueing is applied here, then cleared so
				// it runs only once.
				if (currentTask.getSleepTime() != 0) {
					SystemClock.sleep(currentTask.getSleepTime());
					currentTask.setSleepTime(0);
				}
				//音效转码开始
				if (debugEnabled) {
					LogUtil.debug(TAG, "start recordconvert and upload:" + currentTask.getSongName());
				}
				long currentTime = System.currentTimeMillis();
				currentTask.setUploadState(1);
				// The attempt count feeds the backoff delay in onUploadFail.
				currentTask.setDoitTimes(currentTask.getDoitTimes() + 1);
				currentTask.setStartUploadTime(currentTime);
				// Set only on the first attempt, so the ten-minute limit in onUploadFail spans
				// every retry of this task.
				if (currentTask.getFirstStartUploadTime() == 0) {
					currentTask.setFirstStartUploadTime(currentTime);
				}
				KtvUploadManager.setManagerState(4); 
				broadcastTaskChange();
				//音效转换开始
				uploader.startConvert(currentTask.getRecordFile(), currentTask.getAudioEffect(),
						currentTask.getAudioRecordVolume(), currentTask.getAudioPlayVolume(),
						currentTask.getAudioPlayRecordVolumeRate(), currentTask.getAudioPlayPlayVolumeRate(), currentTask.getAudioMove());
				//等待任务结束
				while (KtvUploadManager.getManagerState() != 3) {
					SystemClock.sleep(1000);
				}
			} catch (Exception e) {
				if (debugEnabled)
					LogUtil.debug(TAG, "" + e.getMessage());
				if (currentTask != null) {
					currentTask.setUploadState(4);
					currentTask.setMessage(e.getMessage());
					currentTask.setRetCode(3);
					// 补发当前状态
					broadcastUploadInfo(currentTask);
				}
				//更新状态机
				KtvUploadManager.setManagerState(3);
			}
		}
	}

	/**
	 * Always returns true; the cancel reaches the loop through onUploadCancel, either at once
	 * during conversion or when the next upload step checks the flag.
	 */
	public boolean cancelUpload() {
		if (debugEnabled) {
			LogUtil.debug(TAG, "cancelUpload");
		}
		//取消上传及转码操作
		uploader.cancelUpload();
		return true;
	}
	
	private FileUploader.UploadCallback uploadCallback = new FileUploader.UploadCallback() {
		@Override
		public void onUploadSuccess(String fileHash) {
			if (currentTask == null) {
				if (debugEnabled) {
					LogUtil.debug(TAG, "doingEntity is null");
				}
				KtvUploadManager.setManagerState(3);
			} else {
				if (debugEnabled) {
					LogUtil.debug(TAG, "uploadSucess:" + fileHash);
				}
				currentTask.setFileHash(fileHash);
				currentTask.setUploadState(3);
				currentTask.setPercent(100);
				KtvDataFacade.updateOpusHash(currentTask.getTaskId(), fileHash);
				if (currentTask.isForeground()) {
					broadcastUploadInfo(currentTask);
					KtvUploadManager.setManagerState(3);
				} else {
					// Background tasks go on to location lookup and sharing, and the manager state
					// is set to 3 only when that share ends.
					fetchLocation(currentTask);
					//删除旧文件
					FileUtils.delete(UploadProgressController.uploadFilePath);
				}
			}
		}

		// A null task still sets state 3 so the run loop cannot wait forever.
		public void onProgressChange(final long fileSize, final float percent) {
			if (currentTask == null) {
				if (debugEnabled) {
					LogUtil.debug(TAG, "doingEntity is null");
				}
				KtvUploadManager.setManagerState(3);
			} else {
				if (debugEnabled) {
					LogUtil.debug(TAG, "uploadProcessChange filesize:" + fileSize + " percent:" + percent);
				}
				currentTask.setFileSize(fileSize);
				currentTask.setPercent(percent);
				broadcastUploadInfo(currentTask);
			}
		}

		@Override
		public void onUploadFail(String msg, ErrorType errorType) {
			if (currentTask == null) {
				if (debugEnabled) {
					LogUtil.debug(TAG, "doingEntity is null");
				}
				KtvUploadManager.setManagerState(3);
			} else {
				// Types are mapped PROTOCOL 1, SERVER 2, CLIENT 3, OFFLINE 4; any other type keeps
				// 2.
				int errorCode = 2;
				if (errorType == ErrorType.PROTOCOL) {
					errorCode = 1;
				} else if (errorType == ErrorType.SERVER) {
					errorCode = 2;
				} else if (errorType == ErrorType.CLIENT) {
					errorCode = 3;
				} else if (errorType == ErrorType.OFFLINE) {
					errorCode = 4;
				}
				if (debugEnabled) {
					LogUtil.debug(TAG, "uploadFail:" + msg + ",errorCode:" + errorCode);
				}
				currentTask.setUploadState(4);
				currentTask.setMessage(msg);
				currentTask.setRetCode(errorCode);
				if (!currentTask.isForeground()) {
					if (errorCode == 4) {
						if (debugEnabled) {
							LogUtil.debug(TAG, "uploadFail fail error network offline");
						}
						KtvUploadManager.getInstance(context).pauseUploadTask(currentTask);
						KtvUploadManager.getInstance(context).stopAllWaitUploadTasks();
						broadcastUploadInfo(currentTask);
						KtvUploadManager.setManagerState(3);
						return;
					}
					// Ten minutes in milliseconds (600,000), measured from the task's first start.
					long fixTimeout = 10 * 60 * 1000;
					// 首次开始上传至今已超过设定时长
					if (System.currentTimeMillis() - currentTask.getFirstStartUploadTime() > fixTimeout) {
						if (NetworkUtils.isNetworkAvailable(context) == false) {
							if (debugEnabled) {
								LogUtil.debug(TAG, "uploadFail fail no network");
							}
							// 无网络连接
							KtvUploadManager.getInstance(context).pauseUploadTask(currentTask);
							// 停止其他等待任务
							KtvUploadManager.getInstance(context).stopAllWaitUploadTasks();
						} else {
							// 上传时间已经超过设定时长不再重试，暂停当前任务
							if (debugEnabled) {
								LogUtil.debug(TAG, "uploadFail fail error code:" + errorCode);
							}
							KtvUploadManager.getInstance(context).pauseUploadTask(currentTask);
						}
						broadcastUploadInfo(currentTask);
					} else {
						// 按1s,4s，9s,16s,25s时间衰退，添加到队列重新执行
						long sleepTime = currentTask.getDoitTimes() * currentTask.getDoitTimes() * 1000;
						currentTask.setSleepTime(sleepTime);
						if (debugEnabled) {
							LogUtil.debug(TAG, "uploadFail fail and retry one times sleep:" + sleepTime);
						}
						KtvUploadManager.getInstance(context).addUploadTask(currentTask, true);
					}
				} else {
					// 发广播
					broadcastUploadInfo(currentTask);
				}
				KtvUploadManager.setManagerState(3);
			}
		}

		@Override
		public void onUploadCancel() {
			if (debugEnabled) {
				LogUtil.debug(TAG, "uploadCancelExit");
			}
			KtvUploadManager.setManagerState(3);
		}
		
		/**
		 * 获取当前位置
		 */
		private void fetchLocation(final UploadTask doEntity) {
			LocationHelper lbsTask = LocationHelper.getInstance(context);
			lbsTask.setListener(new LocationModels.LocationListener() {
				@Override
				public void onLocationSuccess(LocationModels.LocationInfo info, int result) {
					float latitude = (float) info.latitude;
					float longitude = (float) info.longitude;
					if (debugEnabled) {
						LogUtil.debug(TAG, "getLocation onReceive longitude:" + longitude + " latitude:" + latitude);
					}
					shareOpusToSpace(doEntity, longitude, latitude);
				}

				@Override
				public void onLocationError(int resultCode) {
					// Fixed coordinates are sent when no location is obtained.
					float longitude = 200.0F;
					float latitude = 100.0F;
					if (debugEnabled) {
						LogUtil.debug(TAG, "getLocation onError longitude:" + longitude + " latitude:" + latitude);
					}
					shareOpusToSpace(doEntity, longitude, latitude);
				}
			});
			lbsTask.requestLocation();
		}
		
		/**
		 * 分享作品到sing空间
		 * 
		 * @param doEntity
		 */
		private void shareOpusToSpace(final UploadTask doEntity, float longitude, float latitude) {
			ShareOpusApi shareProtocol = new ShareOpusApi(context);
			ShareOpusApi.ShareOpusCallback shareProtocolCallback = new ShareOpusApi.ShareOpusCallback() {
				@Override
				public void onSuccess(Opus.SShareOpus shareOpusEntity) {
					// A null response is handled as a failed share.
					if (shareOpusEntity != null) {
						long opusId = shareOpusEntity.getOpusId();
						if (opusId != 0) {
							if (debugEnabled) {
								LogUtil.debug(TAG, "shareSingSpace success opusId:" + opusId);
							}
							// 更新OpusId
							KtvDataFacade.updateOpusId(doEntity.getTaskId(), opusId);
							// 后台任务执行结束
							KtvUploadManager.getInstance(context).uploadingEntity = null;
							broadcastUploadInfo(doEntity);
							KtvUploadManager.setManagerState(3);
						} else {
							if (debugEnabled) {
								LogUtil.debug(TAG, "shareSingSpace分享到唱空间失败");
							}
							onUploadFail("分享到唱空间失败", ErrorType.SERVER);
						}
					} else {
						onUploadFail("分享到唱空间失败", ErrorType.SERVER);
					}
				}

				@Override
				public void onFailure(String errorMsg, ErrorType errorType) {
					if (debugEnabled) {
						LogUtil.debug(TAG, "shareSingSpace fail:" + errorMsg);
					}
					onUploadFail(errorMsg, errorType);
				}
			};
			if (doEntity != null) {
				int songId = 0;
				String fileHash = doEntity.getFileHash();
				String songName = doEntity.getSongName();
				String songHash = doEntity.getSongHash();
				String shareDescrip = doEntity.getShareDescription();
				SongInfo songInfo = doEntity.getSongInfo();
				if(songInfo != null){
					songId = songInfo.getSongId();
				}
				shareProtocol.shareOpus(0, songId, songHash, songName,
						fileHash, shareDescrip, longitude, latitude,
						songInfo != null ? songInfo.getPlayTime() : 0, shareProtocolCallback);
			}
		}
	};

	/**
	 * 广播上传信息
	 */
	private void broadcastUploadInfo(UploadTask mDoingEntity) {
		KtvUploadUpdateInfo info = new KtvUploadUpdateInfo();
		info.setFileHash(mDoingEntity.getFileHash());
		info.setFilePath(mDoingEntity.getRecordFile());
		info.setFileSize(mDoingEntity.getFileSize());
		info.setPercent(mDoingEntity.getPercent());
		info.setStartUploadTime(mDoingEntity.getStartUploadTime());
		info.setUploadState(mDoingEntity.getUploadState());
		info.setMessage(mDoingEntity.getMessage());
		info.setRetCode(mDoingEntity.getRetCode());
		
		Intent intent = new Intent("com.zaltatro.ktv.action.upload");
		intent.putExtra("uploadInfo", info);
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * Carries no data; it only signals that a new task has started.
	 */
	private void broadcastTaskChange() {
		Intent intent = new Intent("com.zaltatro.ktv.action.upload.taskchange");
		broadcastManager.sendBroadcast(intent);
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean isRunning) {
		this.running = isRunning;
	}
}
