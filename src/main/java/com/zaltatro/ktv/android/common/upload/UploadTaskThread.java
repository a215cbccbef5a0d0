/*
 * Runs one background worker that takes upload tasks off a shared queue one at a time. For each
 * task it stamps the attempt, hands the recording and its audio settings to an OpusUploader, then
 * polls until the manager state becomes 3, which the uploader callbacks and the share step set. A
 * successful background upload is shared to the server with a location fix, and the returned opus
 * id is stored and broadcast. Failures either pause the task or requeue it with a growing delay.
 * Listeners get KtvUploadUpdateInfo snapshots through UploadEvents, and the loop only runs while
 * the running flag is true, so setRunning(true) must come before start().
 */
package com.zaltatro.ktv.android.common.upload;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dto.sing.opus.SShareOpus;
import com.zaltatro.ktv.android.common.util.LocationModels;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.invite.ChorusInviteBus;
import com.zaltatro.ktv.android.upload.UploadEvents;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.opus.ShareOpus;
import com.zaltatro.ktv.android.record.helper.ErrorToaster;
import com.zaltatro.ktv.android.record.helper.ScoreHelper;
import com.zaltatro.ktv.android.share.ShareUploadHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;

import java.util.LinkedList;

public class UploadTaskThread extends Thread {
	static final String logTag = UploadTaskThread.class.getSimpleName();
	/**
	 * Gates the verbose debug logs; it is false unless changed.
	 */
	boolean debugEnabled = false;
	/**
	 * Queue shared with KtvUploadManager; this thread polls it only while holding
	 * KtvUploadManager.uploadLock.
	 */
	private LinkedList<UploadTask> taskQueue;
	/**
	 * Task currently in flight, read by the uploader and share callbacks. It keeps pointing at the
	 * last task until the next one is taken.
	 */
	UploadTask uploadingEntity;
	private LocalBroadcastManager broadcastManager;
	OpusUploader uploader;
	/**
	 * Volatile so that setRunning from another thread is seen by the loop in run().
	 */
	private volatile boolean running = false;

	/**
	 * uploadCallback is an instance field initializer, so it is already assigned when this body
	 * registers it on the uploader.
	 */
	public UploadTaskThread(Context context, LinkedList<UploadTask> queue) {
		super();
		this.context = context;
		this.taskQueue = queue;
		broadcastManager = LocalBroadcastManager.getInstance(context);
		uploader = new OpusUploader(this.context);
		uploader.setUploadCallback(uploadCallback);
	}

	Context context;

	@Override
	public void run() {
		// No Runnable is passed to the constructor, so this call does nothing and the loop below
		// is the whole work of the thread.
		super.run();
		while (running) {
			try {
				UploadTask queueEntity = null;
				// Polls once per second until a live task arrives or running is cleared.
				do {
					synchronized (KtvUploadManager.uploadLock) {
						queueEntity = taskQueue.poll();
					}
					// Publishes the polled task to the manager, including null while idle, so the
					// manager never sees a stale task between polls.
					KtvUploadManager.getInstance(context).currentTask = queueEntity;
					if (queueEntity == null) {
						if (debugEnabled) {
							LogUtil.debug(logTag,
									"upload manager sleep one second wait for task");
						}
						SystemClock.sleep(1000);
					}

					// 如果这个任务在上传的过程中被删除了
					if (queueEntity != null
							&& queueEntity.getUploadState() == 5) {
						if (debugEnabled) {
							LogUtil.debug(logTag, "entity is delete:"
									+ queueEntity.getSongName());
						}

						queueEntity = null;
					}
				} while (queueEntity == null && running);
				if (queueEntity == null) {
					// stopped while it waited for a task
					continue;
				}

				uploadingEntity = queueEntity;
				// The delay is set by the retry branch of onUploadFailed. It is slept once and
				// then cleared so that the next run of the same task does not wait again unless a
				// new failure sets it.
				if (uploadingEntity.getSleepTime() != 0) {
					SystemClock.sleep(uploadingEntity.getSleepTime());
					uploadingEntity.setSleepTime(0);
				}

				if (debugEnabled) {
					LogUtil.debug(logTag, "start recordconvert and upload:"
							+ uploadingEntity.getSongName());
				}
				// doitTimes counts attempts and drives the retry backoff. firstStartUploadTime is
				// stamped only on the first attempt and anchors the ten-minute retry window.
				long currentTime = System.currentTimeMillis();
				uploadingEntity.setUploadState(1);
				uploadingEntity.setDoitTimes(uploadingEntity.getDoitTimes() + 1);
				uploadingEntity.setStartUploadTime(currentTime);
				if (uploadingEntity.getFirstStartUploadTime() == 0) {
					uploadingEntity.setFirstStartUploadTime(currentTime);
				}
				// Setting state 4 before starting ensures that the wait loop below blocks until a
				// callback or the share step sets 3.
				KtvUploadManager.setManagerState(4);
				finishUpload();
				// When voice change is nonzero the audio effect is sent as 0, so an effect is only
				// applied to recordings without voice change.
				uploader.startUpload(uploadingEntity.getRecordFile(),
						uploadingEntity.getVoiceChange() != 0 ? 0
								: uploadingEntity.getAudioEffect(),
						uploadingEntity.getVoiceChange(),
						uploadingEntity.getRecordVolume(),
						uploadingEntity.getPlayVolume(),
						uploadingEntity.getVolumeRate(),
						uploadingEntity.getPlayVolumeRate(),
						uploadingEntity.getRenshengMove(),
						uploadingEntity.getAccompanyTone(),
						uploadingEntity.getOpusType());
				// The worker moves to the next task only once state 3 is set. Progress callbacks
				// do not set it, so this loop keeps waiting through them.
				while (KtvUploadManager.getManagerState() != 3) {
					SystemClock.sleep(1000);
				}
			} catch (Exception e1) {
				// Any exception in the iteration fails the in-flight task with state 4 and code 3,
				// or posts the generic error if there is none. It then reports "fs" 11 to APM and
				// sets state 3 so the loop can continue.
				LogUtil.error(logTag, "" + e1.getMessage());
				if (uploadingEntity != null) {
					uploadingEntity.setUploadState(4);
					uploadingEntity.setMsg(e1.getMessage());
					uploadingEntity.setRetCode(3);
					broadcastUploadInfo(uploadingEntity);
				} else {
					reportUploadError();
				}
				ApmManager.getInstance().addParam(ApmDataEnum.UPLOAD_OPUS, "fs", "11");
				ApmManager.report(ApmDataEnum.UPLOAD_OPUS);
				KtvUploadManager.setManagerState(3);
			}

		}
	}

	/**
	 * The uploader's onUploadCancelled callback sets state 3, which releases the wait in run().
	 */
	public boolean cancelUpload() {
		if (debugEnabled) {
			LogUtil.debug(logTag, "cancelUpload");
		}
		uploader.cancelUpload();
		return true;
	}

	public int getUploadPercent() {
		if (debugEnabled) {
			LogUtil.debug(logTag, "getUploadPercent");
		}
		return uploader.getProgress();
	}

	/**
	 * Each callback that ends an attempt sets manager state 3. A successful background upload is
	 * the exception: it leaves that to the share step.
	 */
	private OpusUploader.UploadCallback uploadCallback = new OpusUploader.UploadCallback() {

		@Override
		public void onUploadSuccess(String fileHash) {
			// Without a task to update, only the generic error snapshot can be posted.
			if (uploadingEntity == null) {
				LogUtil.error(logTag, "uploadSuccess doingEntity is null");
				reportUploadError();
				KtvUploadManager.setManagerState(3);
				return;
			}
			LogUtil.debug(logTag, "uploadSuccess:" + fileHash);
			uploadingEntity.setFileHash(fileHash);
			uploadingEntity
					.setUploadState(3);
			uploadingEntity.setUploadPercent(100.0f);
			// The hash is stored against the upload id before sharing, so it is kept even if the
			// share step fails.
			BackgroundServiceUtil.insertOpusHash(uploadingEntity.getUploadId(),
					fileHash);
			if (uploadingEntity == null) {
				LogUtil.error(logTag,
						"uploadSuccess doingEntity update after is null");
				reportUploadError();
				KtvUploadManager.setManagerState(3);
				return;
			}
			// Invite uploads log a finish event with the song id, or "" when there is no song
			// info.
			if(uploadingEntity.getInviteId() != 0L){
				String songId = "";
				if(uploadingEntity.getSongInfo() != null){
					songId = String.valueOf(uploadingEntity.getSongInfo().getSongId());
				}
				KtvStatistics.onEvent(context, "ktv_invitesing_finished",
						songId);
			}
			if (uploadingEntity.getSnippet() == 1) {
				// 过了算高潮，针对选取高潮在本地录制成功，单独进行统计上报
				KtvStatistics.onEvent(context,
						"ktv_upload_workds_hightide", "1");
			}
			ApmManager.getInstance().markPhase(ApmDataEnum.UPLOAD_OPUS, -2);
			// Foreground tasks finish here without sharing. Background tasks go on to the location
			// request and share, and the file at ShareUploadHelper.shareLink is deleted right
			// after that request is made.
			if (uploadingEntity.isForeground()) {
				broadcastUploadInfo(uploadingEntity);
				KtvUploadManager.setManagerState(3);
			} else {
				requestLocation(uploadingEntity);
				FileUtils.deleteFile(ShareUploadHelper.shareLink);
			}
		}

		@Override
		public void onUploadProgress(long fileSize, float percent) {
			if (uploadingEntity == null) {
				LogUtil.error(logTag, "uploadProcessChange doingEntity is null");
				reportUploadError();
				KtvUploadManager.setManagerState(3);
				return;
			}

			if (debugEnabled) {
				LogUtil.debug(logTag, "uploadProcessChange filesize:" + fileSize
						+ " percent:" + percent);
			}
			uploadingEntity.setFileSize(fileSize);
			uploadingEntity.setUploadPercent(percent);
			broadcastUploadInfo(uploadingEntity);
		}

		@Override
		public void onUploadFailed(String msg, ErrorType errorType) {
			if (uploadingEntity == null) {
				LogUtil.error(logTag, "uploadFail doingEntity is null");
				reportUploadError();
				KtvUploadManager.setManagerState(3);
				return;
			}
			// 2 is the default for any errorType not matched below, including null.
			int errorCode = 2;
			if(errorType == ErrorType.NETWORK){
				errorCode = 1;
			}else if(errorType == ErrorType.SERVER){
				errorCode = 2;
			}else if(errorType == ErrorType.CLIENT){
				errorCode = 3;
			}else if(errorType == ErrorType.NETWORK){
				errorCode = 4;
			}
			
			if (debugEnabled) {
				LogUtil.debug(logTag, "uploadFail:" + msg + ",errorCode:"
						+ errorCode);
			}
			uploadingEntity.setUploadState(4);
			if (uploadingEntity == null) {
				LogUtil.error(logTag, "uploadFail doingEntity update after is null");
				reportUploadError();
				KtvUploadManager.setManagerState(3);
				return;
			}
			uploadingEntity.setMsg(msg);
			uploadingEntity.setRetCode(errorCode);
			// Foreground failures are only broadcast: they are neither retried nor paused.
			if (uploadingEntity.isForeground()) {
				broadcastUploadInfo(uploadingEntity);
			} else {
				if (errorCode == 4) {
					if (debugEnabled) {
						LogUtil.debug(logTag, "uploadFail fail error network offline");
					}
					KtvUploadManager.getInstance(context).pauseUploadTask(
							uploadingEntity);
					KtvUploadManager.getInstance(context).stopAllWaitUploadTasks();
					broadcastUploadInfo(uploadingEntity);
				} else {
					// Once more than 600000 ms (10 min) have passed since the first attempt, the
					// task is paused instead of retried. With no network, all waiting tasks are
					// stopped as well.
					if (System.currentTimeMillis()
							- uploadingEntity.getFirstStartUploadTime() > 10 * 60 * 1000) {// 10分钟还是失败的话则直接保存到重试列表
						if (!NetworkUtils.isNetworkAvailable(context)) {
							if (debugEnabled) {
								LogUtil.debug(logTag, "uploadFail fail no network");
							}
							KtvUploadManager.getInstance(context).pauseUploadTask(
									uploadingEntity);
							KtvUploadManager.getInstance(context).stopAllWaitUploadTasks();
						} else {
							if (debugEnabled) {
								LogUtil.debug(logTag, "uploadFail fail error code:"
										+ errorCode);
							}
							KtvUploadManager.getInstance(context).pauseUploadTask(
									uploadingEntity);
						}
						broadcastUploadInfo(uploadingEntity);
					} else {
						// Quadratic backoff: with doitTimes at 3 the delay is 3 * 3 * 1000 = 9000
						// ms, and at 5 it is 25000 ms. The run loop sleeps this delay when it
						// takes the requeued task.
						long sleepTime = uploadingEntity.getDoitTimes()
								* uploadingEntity.getDoitTimes() * 1000;
						uploadingEntity.setSleepTime(sleepTime);
						if (debugEnabled) {
							LogUtil.debug(logTag,
									"uploadFail fail and retry one times sleep:"
											+ sleepTime);
						}
						KtvUploadManager.getInstance(context).addUploadTask(
								uploadingEntity, true);
					}
				}
			}

			// Releases the worker whatever branch was taken above.
			KtvUploadManager.setManagerState(3);
		}

		@Override
		public void onUploadCancelled() {

			if (debugEnabled) {
				LogUtil.debug(logTag, "uploadCancelExit");
			}
			KtvUploadManager.setManagerState(3);
		}

		// Starts APM phase -2, which a successful share ends. A location error still proceeds to
		// the share, with 0,0 as coordinates.
		private void requestLocation(final UploadTask doEntity) {
			ApmManager.getInstance().beginPhase(ApmDataEnum.UPLOAD_OPUS, -2);
			LocationHelper lbsTask = LocationHelper.getInstance(context);
			lbsTask.setListener(new LocationModels.LocationListener() {
				@Override
				public void onLocationSuccess(LocationModels.LocationInfo info, int time) {
					// The location's coordinates are narrowed to float for the share request.
					float latitude = (float) info.latitude;
					float longitude = (float) info.longitude;
					if (debugEnabled) {
						LogUtil.debug(logTag, "getLocation onReceive longitude:"
								+ longitude
								+ " latitude:" + latitude);
					}
					shareToSingSpace(doEntity, longitude, latitude);
				}

				@Override
				public void onLocationError(int err) {
					float latitude = 0.0f;
					float longitude = 0.0f;
					if (debugEnabled) {
						LogUtil.debug(logTag, "getLocation onError longitude:"
								+ longitude
								+ " latitude:" + latitude);
					}
					shareToSingSpace(doEntity, longitude, latitude);
				}
			});
			lbsTask.requestLocation();
		}

		// Sends the share request with the task's metadata. A null task sends nothing and leaves
		// manager state unchanged.
		void shareToSingSpace(final UploadTask doEntity, float longitude,
								 float latitude) {
			ShareOpus shareProtocol = new ShareOpus(context);
			ShareOpus.ShareOpusCallback shareProtocolCallback = new ShareOpus.ShareOpusCallback() {

				@Override
				public void handleSuccess(SShareOpus object) {
					// A null response is treated as a failed share.
					if (object != null) {
						long opusId = object.getOpusId();
						// An opus id of 0 counts as a failed share and is fed to onUploadFailed as
						// a SERVER error, so it takes the retry or pause path.
						if (opusId != 0) {
							if (debugEnabled) {
								LogUtil.debug(logTag, "shareSingSpace success opusId:"
										+ opusId);
							}
							BackgroundServiceUtil.insertOpusId(
									doEntity.getUploadId(), opusId);
							broadcastUploadInfo(doEntity);
							sendInviteBroadcast(doEntity, opusId,
									object.getAutoReceiveTime());
							// Same invite condition as sendInviteBroadcast: an invite that is
							// still pending (status 0) or whose invite song id is -1.
							if (doEntity.getInviteId() > 0
									&& (doEntity.getInviteStatus() == 0 || doEntity
											.getInviteSongId() == -1)) {
								BackgroundServiceUtil.updateLocalSongInviteId(
										doEntity.getUploadId(),
										doEntity.getInviteId(),
										object.getStatus());
							}
							KtvUploadManager.setManagerState(3);

							// 上传和分享到k歌平台成功
							ApmManager.getInstance().setSuccess(ApmDataEnum.UPLOAD_OPUS, true);
							ApmManager.getInstance().endPhase(ApmDataEnum.UPLOAD_OPUS, -2);
							// 上传平均时长统计
							reportUploadTime(opusId, doEntity);
						} else {
							ApmManager.getInstance().addParam(ApmDataEnum.UPLOAD_OPUS, "fs", "12");
							ApmManager.report(ApmDataEnum.UPLOAD_OPUS);
							LogUtil.debug(logTag, "shareSingSpace分享到唱空间失败");
							onUploadFailed("分享到唱空间失败", ErrorType.SERVER);
						}
					} else {
						onUploadFailed("分享到唱空间失败", ErrorType.SERVER);
					}
				}

				@Override
				public void handleError(int code, String msg, ErrorType errorType) {
					LogUtil.debug(logTag, "shareSingSpace fail:" + msg);
					// 上传和分享到k歌平台失败
					ApmManager.getInstance().addParam(ApmDataEnum.UPLOAD_OPUS, "fs", "12");
					ApmManager.report(ApmDataEnum.UPLOAD_OPUS);
					// Code 2007 marks the task failed and broadcasts it without a toast or retry.
					// Any other code shows an error toast and goes through onUploadFailed.
					if (code == 2007) {
						doEntity.setUploadState(4);
						broadcastUploadInfo(doEntity);
						KtvUploadManager.setManagerState(3);
					} else {
						ErrorToaster.showErrorToast(context, code);
						onUploadFailed(msg, errorType);
					}
				}
			};
			if (doEntity != null) {
				// Song id and play time stay 0 when the task has no song info.
				int songId = 0, playTotalTime = 0;
				String fileHash = doEntity.getFileHash();
				String songName = doEntity.getSongName();
				String songHash = doEntity.getSongHash();
				String shareDescrip = doEntity.getShareDescrip();
				SongInfo songInfo = doEntity.getSongInfo();
				if (songInfo != null) {
					songId = songInfo.getSongId();
					playTotalTime = (int) songInfo.getSongRecordTime();
				}
				shareProtocol.shareOpus(0, songId, songHash,
						songName, fileHash, shareDescrip, longitude,
						latitude, playTotalTime, doEntity.getInviteId(),
						doEntity.getLyricId(), doEntity.getAdjust(),
						LocationHelper.getInstance(context).getCityName(),
						doEntity.getChannelId(),
						(int) doEntity.getRecordStart(),
						doEntity.getOpusType(), doEntity.getVoiceFileHash(),
						(int) doEntity.getOpusLength(),
						doEntity.getOpusParentId(),
						String.valueOf(doEntity.getAccompanyTone()),
						doEntity.getChorusVoiceRatio(), doEntity.getFilePath(),
						doEntity.getScore(), doEntity.getSnippet(),
						shareProtocolCallback);
			}
		}
	};

	/*
	 * 上传歌曲平均时长统计
	 */
	final void reportUploadTime(long opusId, UploadTask doEntity) {
		// Logs "opusId#levelFlag#scoreLevel#recordTime". With no score level this gives, for
		// example, "123#1#normal#180000", and "2" is used as the flag when a level was found.
		// Nothing is logged without song info.
		SongInfo songInfo = doEntity.getSongInfo();
		if (songInfo != null) {
			String scoreLevel = findScoreLevel(doEntity.getScore());
			String lavelScore = "1";
			if (TextUtils.isEmpty(scoreLevel)) {
				lavelScore = "1";
				scoreLevel = "normal";
			} else {
				lavelScore = "2";
			}

			long songRecordTime = songInfo.getSongRecordTime();
			KtvStatistics.onEvent(context,
					"ktv_uploadworks_time_info", opusId
							+ "#" + lavelScore + "#" + scoreLevel + "#"
							+ songRecordTime);
		}
	}

	/**
	 * ScoreHelper.parseScoreInfo fills ranks[0]. The result is null for an empty score or when
	 * parsing throws.
	 */
	private String findScoreLevel(String score) {
		String scoreRank = null;
		try {
			if (!TextUtils.isEmpty(score)) {
				String[] ranks = new String[1];
				ScoreHelper.parseScoreInfo(score, ranks);
				scoreRank = ranks[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return scoreRank;
	}

	/**
	 * Builds a snapshot from the task: the path comes from the record file and the voice file size
	 * is the opus length cast to int.
	 */
	private void broadcastUploadInfo(UploadTask task) {
		KtvUploadUpdateInfo info = new KtvUploadUpdateInfo();
		info.setFileHash(task.getFileHash());
		info.setVoiceFileHash(task.getVoiceFileHash());
		info.setVoiceFileSize((int) task.getOpusLength());
		info.setFilePath(task.getRecordFile());
		info.setFileSize(task.getFileSize());
		info.setPercent(task.getUploadPercent());
		info.setStartUploadTime(task.getStartUploadTime());
		info.setUploadState(task.getUploadState());
		info.setMsg(task.getMsg());
		info.setRetCode(task.getRetCode());
		UploadEvents.postUploadUpdate(info);
	}

	/**
	 * Posted when no task is available. It carries empty fields, state 4, code 3 and a fixed
	 * message.
	 */
	final void reportUploadError() {
		KtvUploadUpdateInfo info = new KtvUploadUpdateInfo();
		info.setFileHash("");
		info.setVoiceFileHash("");
		info.setVoiceFileSize(0);
		info.setFilePath("");
		info.setFileSize(0);
		info.setPercent(0);
		info.setStartUploadTime(0);
		info.setUploadState(4);
		info.setMsg("上传错误，请重新上传");
		info.setRetCode(3);
		UploadEvents.postUploadUpdate(info);
	}

	/**
	 * Posts a refresh event. run() calls it as each attempt begins, before the uploader starts.
	 */
	private void finishUpload() {
		UploadEvents.postRefresh();
	}

	/**
	 * Sends a broadcast intent with the invite id and opus id, and also posts event 2003 on
	 * ChorusInviteBus with the auto-receive time.
	 */
	final void sendInviteBroadcast(UploadTask task, long opusId,
									  int autoReceiveTime) {
		if (task != null && task.getInviteId() > 0
				&& (task.getInviteStatus() == 0 || task.getInviteSongId() == -1)) {
			Intent intent = new Intent("com.zaltatro.ktv.action.share.to.sing.space");
			intent.putExtra("inviteId", task.getInviteId());
			intent.putExtra("opusid", opusId);
			BroadcastHelper.sendBroadcast(intent);

			ChorusInviteBus.getInstance().postInvite(
					2003,
					task.getInviteId(), opusId, autoReceiveTime, null);
		}
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Clearing the flag ends an idle wait after at most one second, but a task already uploading
	 * still waits for state 3 first.
	 */
	public void setRunning(boolean running) {
		this.running = running;
	}

}
