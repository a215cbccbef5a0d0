/*
 * Wraps a shared file download service for karaoke song downloads. A single per-process instance
 * registers a callback with the service, caps it at one concurrent job, and listens for
 * connectivity and service-initialized broadcasts. Public methods add, resume, stop and delete
 * jobs through FileServiceUtil with a KTV FileHolder, and most first require a logged-in account.
 * Progress and state callbacks update a map of per-song info keyed by hash and rebroadcast each
 * update locally. When the network drops, active jobs are remembered and stopped and the map is
 * cleared; when it returns, those jobs are restarted.
 */
package com.zaltatro.ktv.android.common.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.filemanager.IFileDownloadCallback;
import com.zaltatro.common.filemanager.KGDownloadJob;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderTypes;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.analytics.Analytics;
import com.zaltatro.ktv.android.common.constant.AppConfig;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.service.KtvDataFacade;
import com.zaltatro.ktv.statistics.StatisticsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * KTV下载管理器类
 */

public class KtvDownloadManager {

	private final Context context;

	/**
	 * Lazily created singleton, assigned only inside getInstance while holding lock.
	 */
	private static KtvDownloadManager instance;

	private static Object lock = new Object();

	/** 下载任务的信息集合，使用了LinkedHashMap，下载列表将按照下载入队的先后排序了 */
	private Map<String, KtvDownloadInfo> downloadInfos;

	/**
	 * Filled by pauseDownloads with the jobs that were active at disconnect; resumeDownloads
	 * restarts them and then empties it.
	 */
	private List<Long> pendingJobIds;

	private final DownloadCallback callback;

	/**
	 * Static but set by the constructor; broadcastDownloadInfo uses it so updates stay inside the
	 * app process.
	 */
	private static LocalBroadcastManager localBroadcastManager;

	private KtvDownloadManager(Context context) {
		this.context = context;
		localBroadcastManager = LocalBroadcastManager.getInstance(this.context);
		// Wrapped as synchronized because the service callback writes to the map while the
		// receiver and callers read it; iterating it still needs the explicit lock taken in
		// pauseDownloads.
		this.downloadInfos = Collections.synchronizedMap(new LinkedHashMap<String, KtvDownloadInfo>());
		this.pendingJobIds = new ArrayList<Long>();
		this.callback = new DownloadCallback();

		// The same registration is repeated by the receiver when the file service announces it has
		// initialized.
		initDownloadService();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("com.zaltatro.android.action.filemgr_service_initialized");
		this.context.registerReceiver(this.connectivityReceiver, filter);
	}

	public static KtvDownloadManager getInstance(Context context) {
		synchronized (lock) {
			if (instance == null) {
				// The application context is stored, so the long-lived singleton does not hold on
				// to an Activity passed in by the caller.
				instance = new KtvDownloadManager(context.getApplicationContext());
			}
		}

		return instance;
	}


	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) { //网络变更广播

				//判断网络状态
				if (NetworkUtils.isNetworkAvailable(context)) { //恢复下载
					LogUtil.debug("ktv_download:网络连接");
					resumeDownloads();
				} else {                           //暂停下载
					LogUtil.debug("ktv_download:网络断开");
					pauseDownloads();
				}

			} else if("com.zaltatro.android.action.filemgr_service_initialized".equals(action)) {
				// Sets the callback, the job limit and the download directory again on the newly
				// initialized service.
				initDownloadService();
			}
		}
	};


	/**
	 * 初始化FileService回调
	 */
	private void initDownloadService() {
		FileServiceUtil.registerListener(FileHolderTypes.KTV.getId(), callback, true);
		// With a limit of one, further queued jobs wait until the running job ends.
		FileServiceUtil.setMaxConcurrentJobs(1, createFileHolder());
		FileServiceUtil.setDownloadDir(FileHolderTypes.KTV.getId(), AppConfig.downloadDir);
	}

	/**
	 * 确定登录，若未登录，会跳转到登录界面
	 * @return
	 */
	public boolean ensureLoggedIn() {
		// Besides returning false, this opens the login screen, so every caller that checks it may
		// start an activity.
		if (!AccountManager.isLoggedIn()) {
			NetworkUtils.startLoginActivity(context);
			return false;
		}
		return true;
	}

	private void resumeDownloads() {
		// If the user is not logged in, the ids are kept and retried on the next connectivity
		// broadcast.
		if (!ListUtils.isEmpty(this.pendingJobIds) && ensureLoggedIn()) {
			for (Long jobId : this.pendingJobIds) {
				FileServiceUtil.startJob(jobId.longValue());
			}
			this.pendingJobIds.clear();
		}
	}

	private void pauseDownloads() {
		if (!ListUtils.isEmpty(this.downloadInfos)) {
			//添加到停止列表
			this.pendingJobIds = new ArrayList<Long>();
			synchronized (this.downloadInfos) {
				for (Map.Entry<String, KtvDownloadInfo> item : this.downloadInfos.entrySet()) {
					KtvDownloadInfo value = item.getValue();
					DownloadState stateNow = value.getDownloadingInfo().getState();
					// FAILED jobs are included so they are retried on reconnect; STOPPED and
					// FINISHED jobs are not restarted.
					if(stateNow == DownloadState.DOWNLOADING || stateNow == DownloadState.WAITING || stateNow == DownloadState.FAILED) {
						this.pendingJobIds.add(value.getJobId());
					}
				}
			}

			//停止所有下载
			stopAll();

			//清除所有下载info
			this.downloadInfos.clear();
		}
	}




	public KtvDownloadInfo getDownloadInfo(String musicHash) {
		return ListUtils.isEmpty(this.downloadInfos) ? null : this.downloadInfos.get(musicHash);
	}



	/**
	 * 启动文件下载
	 * @param song
	 * @return 返回下载任务, 返回null则说明添加下载任务失败
	 */
	private KGDownloadJob startDownload(SongInfo song, boolean downloadNow) {
		KGDownloadJob downloadJob = null;
		if (song == null || TextUtils.isEmpty(song.getHash())) {
			ToastUtils.show(context, "添加下载任务失败");
			return downloadJob;
		}

		String musicHash = song.getHash();
		String filePath = AppConfig.getMp3Path(musicHash);
		// Any file already at this song's mp3 path is deleted before the job is added.
		if(FileUtils.exists(filePath)) {
			FileUtils.deleteFile(filePath);
		}

		KGFile kgFile = buildKgFile(musicHash);
		// Null means the service did not create a job; notifyDownloadAdded then only logs the
		// failure.
		downloadJob = FileServiceUtil.addDownloadJob(kgFile, createFileHolder(), downloadNow);

		notifyDownloadAdded(song, kgFile, downloadJob);
		return downloadJob;

	}

	/**
	 * 添加下载
	 */
	private void notifyDownloadAdded(SongInfo song, KGFile kgFile, KGDownloadJob downloadJob) {
		if (downloadJob == null) {
			LogUtil.debug("添加下载任务失败");
		} else {
			LogUtil.debug("添加下载任务成功");

			//保存文件key
			song.setFileKey(kgFile.getFileKey());
			KtvDataFacade.saveSongInfo(song);
		}
	}

	/**
	 * 下载指定的歌曲
	 */
	public void downloadSong(SongInfo song) {
		if (!ensureLoggedIn()) {
			return;
		}
		if (song == null || TextUtils.isEmpty(song.getHash())) {
			ToastUtils.show(context, "这首歌的伴奏已下架，试试别的歌吧");
			return;
		}

		KGFile kgFile = buildKgFile(song.getHash());
		// Unlike startDownload, this path does not delete an existing mp3 file first.
		KGDownloadJob downloadJob = FileServiceUtil.downloadFile(kgFile, createFileHolder(), true, true);
		notifyDownloadAdded(song, kgFile, downloadJob);
		return;
	}

	/**
	 * 停止下载
	 * @param jobId
	 * @return
	 */
	public boolean stopJob(long jobId) {
		boolean stopDownload = FileServiceUtil.stopJob(jobId);
		return stopDownload;
	}

	/**
	 * 停止所有任务
	 */
	public void stopAll() {
		FileServiceUtil.stopAll(createFileHolder());
	}

	/**
	 * 开始下载
	 * @param jobId
	 * @return
	 */
	public boolean resumeJob(long jobId) {
		if (!ensureLoggedIn()) {
			return false;
		}
		return FileServiceUtil.startJob(jobId);
	}

	/**
	 * 确定下载
	 * @param song
	 * @return
	 */
	public boolean ensureDownload(SongInfo song) {
		if (!ensureLoggedIn()) {
			return false;
		}
		if (song == null) {
			ToastUtils.show(context, "添加下载任务失败");
			return false;
		}

		KtvDownloadInfo existsDownloadInfo = song.getDownloadInfo();
		// A positive job id, the same test as KtvDownloadInfo.hasJob, means a job already exists,
		// so it is restarted instead of a new one being added.
		if ((existsDownloadInfo != null) && (existsDownloadInfo.getJobId() > 0L)) {
			return resumeJob(existsDownloadInfo.getJobId());
		}

		KGDownloadJob downloadJob = startDownload(song, true);

		return downloadJob != null;
	}

	/**
	 * 获取下载列表
	 * @return
	 */
	public List<KGFileDownloadInfo> getDownloadList() {
		return FileServiceUtil.getDownloadList(FileHolderTypes.KTV.getId());
	}

	/**
	 * 删除下载任务
	 * @param jobId
	 */
	public void deleteJob(long jobId) {
		FileServiceUtil.deleteJob(jobId);
	}

	/**
	 * 删除文件
	 * @param musicHash
	 */
	public void deleteSong(String musicHash) {
		// The service receives the key built by getSongFilePath, not the mp3 path from AppConfig.
		boolean success = FileServiceUtil.deleteFile(getSongFilePath(musicHash));
		LogUtil.debug(success ? "删除成功" : "删除失败");
	}

	private KGFile buildKgFile(String musicHash) {
		KGFile kgFile = new KGFile();
		kgFile.setMusicHash(musicHash);
		kgFile.setFileHash(musicHash);
		kgFile.setHash(musicHash);
		kgFile.setFilePath(getSongFilePath(musicHash));
		// Quality is always standard, matching the suffix getSongFilePath appends, so the file
		// path and quality agree.
		kgFile.setQuality(SongQuality.STANDARD.getValue());
		return kgFile;
	}

	public String getSongFilePath(String musicHash) {
		StringBuffer sb = new StringBuffer();
		sb.append(musicHash);
		// The result is the hash followed directly by the standard-quality value, with no
		// directory or extension.
		sb.append(SongQuality.STANDARD.getValue());
		return sb.toString();
	}

	/**
	 * 创建 FileService 必需的FileHolder
	 * @return
	 */
	public static FileHolder createFileHolder() {
		// A new holder is built on each call, always with the same KTV id and name.
		return new FileHolder(FileHolderTypes.KTV.getId(), FileHolderTypes.KTV.getName());
	}

	/**
	 * Binder stub the file service calls for each KTV job update; both methods record into the map
	 * and then rebroadcast.
	 */
	class DownloadCallback extends IFileDownloadCallback.Stub {

		@Override
		public void onProgressChanged(long jobId, KGDownloadingInfo fileDownloadInfo) throws RemoteException {
			// A progress report implies the job is running, so the state is forced to DOWNLOADING;
			// the error code -1 marks a progress update with no error.
			fileDownloadInfo.setState(DownloadState.DOWNLOADING);
			recordDownloadInfo(jobId, fileDownloadInfo, -1);

			broadcastDownloadInfo(jobId, fileDownloadInfo);
		}

		@Override
		public void onStateChanged(long jobId, KGDownloadingInfo fileDownloadInfo, int errorCode) throws RemoteException {

			if (fileDownloadInfo.getState() == DownloadState.FINISHED) {	
				// Finished jobs are removed from the map, so getDownloadInfo returns null for them
				// afterwards.
				downloadInfos.remove(fileDownloadInfo.getHash());

				//UMS
				StatisticsUtil.reportSuccess(context, 10020);
				Analytics.onEventValue(context, "ktv_accompany_download", "1");
				LogUtil.info("UMS", "KTV_ACCOMPNAY_DOWNLOAD:" + 1);
				// A second event under the same name carries the file size.
				Analytics.onEventValue(context, "ktv_accompany_download", String.valueOf(fileDownloadInfo.getFileSize()));
				ToastUtils.show(context, "下载成功");
			} else {
				recordDownloadInfo(jobId, fileDownloadInfo, errorCode);

				if (fileDownloadInfo.getState() == DownloadState.FAILED) {
					// Only these listed codes call reportFailure; every FAILED state still sends
					// the "0" analytics event below.
					if (errorCode == 6 || errorCode == 13
							||  errorCode == 14 ||  errorCode == 15
							||  errorCode == 102 ||  errorCode == 103
							||  errorCode == 108 ||  errorCode == 111
							|| errorCode == 112 || errorCode == 113
							|| errorCode == 114) {						
						//UMS
						StatisticsUtil.reportFailure(context, 10020);
					}

					//UMS
					Analytics.onEventValue(context, "ktv_accompany_download", "0");
					LogUtil.info("UMS", "KTV_ACCOMPNAY_DOWNLOAD:"+0);
				}
			}

			// Every state, FINISHED included, is broadcast to local listeners.
			broadcastDownloadInfo(jobId, fileDownloadInfo);
		}
	}


	/**
	 * 发送下载广播
	 * @param jobId
	 * @param downloadingInfo
	 */
	private void broadcastDownloadInfo(long jobId, KGDownloadingInfo downloadingInfo) {
		Intent intent = new Intent("com.zaltatro.ktv.action.download");
		// The broadcast carries a new KtvDownloadInfo with no error set, so receivers read error 0
		// even when the map entry holds a code.
		KtvDownloadInfo downloadInfo = new KtvDownloadInfo();
		downloadInfo.setJobId(jobId);
		downloadInfo.setFileDownloadInfo(downloadingInfo);
		intent.putExtra("downloadInfo", downloadInfo);
		localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * 记录下载信息
	 * @param jobId
	 * @param downloadingInfo
	 * @param errorCode
	 */
	private void recordDownloadInfo(long jobId, KGDownloadingInfo downloadingInfo, int errorCode) {
		KtvDownloadInfo ktvDownloadInfo = new KtvDownloadInfo();
		ktvDownloadInfo.setJobId(jobId);
		ktvDownloadInfo.setFileDownloadInfo(downloadingInfo);
		ktvDownloadInfo.setError(errorCode);

		// Keyed by hash, so a later update for the same song replaces the entry while insertion
		// order from the first put is kept.
		this.downloadInfos.put(downloadingInfo.getHash(), ktvDownloadInfo);
	}

}
