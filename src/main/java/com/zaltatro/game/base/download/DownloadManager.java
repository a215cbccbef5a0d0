/*
 * Starts, tracks and cancels APK downloads through the shared file service, and keeps one
 * parameter record per download key in DownloadFileDao and the DownloadTaskManager cache.
 * initService must run first: it sets the download directories and registers the
 * DownloadTaskListener through which the service reports back. Each query method fetches the
 * service's downloading list for the app's file holder and matches entries by key. The listener
 * updates the cached info, passes progress on to the listeners added here, and on completion
 * reports statistics, installs the APK and broadcasts the new state.
 */
package com.zaltatro.game.base.download;

import com.zaltatro.game.base.download.DownloadFile2;
import android.content.Intent;
import android.os.RemoteException;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.filemanager.IFileDownloadCallback;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderTypes;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.base.common.AppController;
import com.zaltatro.game.statistics.StatEvent;
import com.zaltatro.game.statistics.StatTaskRunner;
import com.zaltatro.game.support.ApkInstallHelper;
import com.zaltatro.game.support.DownloadTaskManager;
import com.zaltatro.game.support.StorageDirs;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static DownloadManager instance = null;
	/**
	 * Static, so every instance shares it; it is locked on itself for add, remove and the copy
	 * taken before callbacks.
	 */
	private static ArrayList<IFileDownloadCallback> listeners = new ArrayList<IFileDownloadCallback>();

	public static DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public void addListener(IFileDownloadCallback listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void removeListener(IFileDownloadCallback listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
	
	public void initService() {
        // Both directories are set for the same holder id, the cache directory first and then the
        // APK directory.
        FileServiceUtil.setDownloadDir(AppController.getInstance().getFileHolder().getId(), StorageDirs.cacheDir);
        FileServiceUtil.setDownloadDir(AppController.getInstance().getFileHolder().getId(), StorageDirs.apkDir);
        // The listener is an inner instance tied to this manager, so progress and state callbacks
        // reach it only after this call.
        FileServiceUtil.registerListener(AppController.getInstance().getFileHolder().getId(), new DownloadTaskListener(), true);
        FileServiceUtil.registerHolder(2,
                new FileHolder(FileHolderTypes.GAME.getId(), FileHolderTypes.GAME.getName()));
	}

	/**
	 * The parameters are recorded before the download is requested, so the record can already be
	 * found by key when state callbacks arrive; the method returns true in every case.
	 */
	public static boolean startDownload(DownloadParams paramsWrapper, DownloadCallback listener) {
		KGFile fileInfo = new KGFile();
		fileInfo.setFileName(paramsWrapper.getFileName());
		fileInfo.setExtension(".apk");
		fileInfo.setUrl(paramsWrapper.getResUrl());
		recordParams(paramsWrapper);
		// 开始下载
		FileServiceUtil.download(fileInfo,
	               AppController.getInstance().getFileHolder(), true);
		return true;
	}

	/**
	 * Copies the parameters into a DownloadFile2 in the WAITING state and either inserts or
	 * updates the record for its key.
	 */
	public static void recordParams(DownloadParams paramsWrapper) {
		DownloadParams pw = paramsWrapper;
		DownloadFile2 file = new DownloadFile2();
		file.setId(pw.getId());
		file.setKey(pw.getKey());
		file.setClassId(pw.getClassId());
		file.setFileName(pw.getFileName());
		file.setFilePath(pw.getFilePath());
		file.setFileSize(pw.getFileSize());
		file.setResUrl(pw.getResUrl());
		file.setState(DownloadState.WAITING.ordinal());

		file.setExt1(pw.getExtra1());
		file.setExt2(pw.getExtra2());
		file.setExt3(pw.getExtra3());
		file.setExt4(pw.getExtra4());
		file.setExt5(pw.getExtra5());
		file.setExt6(pw.getExtra6());
		file.setExt7(pw.getExtra7());
		file.setExt8(pw.getExtra8());
		file.setExt9(pw.getExtra9());
		file.setExt10(pw.getExtra10());

		file.setExt11(pw.getExtra11());
		file.setExt12(pw.getExtra12());
		file.setExt13(pw.getExtra13());
		file.setExt14(pw.getExtra14());
		// This value is replaced below by "0" or "1".
		file.setExt15(pw.getExtra15());
		file.setExt16(pw.getExtra16());

		// 记录参数表
		DownloadFile2 downloadFile = DownloadFileDao
				.getInstance().queryByKey(paramsWrapper.getKey());
		// A new key is inserted and cached; for a known key the stored row is updated, but in a
		// cached task only the Ext16 flag is changed.
		if (downloadFile == null) {
			// onStateChanged reads this flag to choose statistic item 16 for a first download or
			// 17 for a repeat.
			file.setExt16("0");
			DownloadFileDao.getInstance().insertFile(
					file);
			DownloadTaskManager.putTask(file.getKey(), file);
		} else {
			file.setExt16("1");
			DownloadFileDao.getInstance()
					.updateFileByKey(file, paramsWrapper.getKey(), true);
			DownloadFile2 file2 = DownloadTaskManager.getTask(paramsWrapper
					.getKey());
			if (file2 != null) {
				file2.setExt16("1");
			}
		}
	}

	/**
	 * Stops the first entry with a matching key by its job id and returns true; it returns false
	 * if there is no list or no match.
	 */
	public static boolean cancelTask(String key) {
		boolean b = false;
		List<KGDownloadingInfo> infos = FileServiceUtil
				.getDownloadingInfos(AppController.getInstance().getFileHolder().getId());
		if (infos != null) {
			for (KGDownloadingInfo info : infos) {
				if (key.equals(info.getKey())) {
					FileServiceUtil.stopDownload(info.getJobId());
					b = true;
					break;
				}
			}
		}
		return b;
	}
	
	/**
	 * 判断是否已经完成下载
	 */
	public static boolean isFinished(String key) {
		// An unknown key counts as not finished.
		boolean b = false;
		List<KGDownloadingInfo> infos = FileServiceUtil
				.getDownloadingInfos(AppController.getInstance().getFileHolder().getId());
		if (infos != null) {
			for (KGDownloadingInfo info : infos) {
				if (key.equals(info.getKey())) {
					b = info.getState() == DownloadState.FINISHED;
					break;
				}
			}
		}
		return b;
	}
	
	/** Whether the file service is downloading the file of that key now. */
	public static boolean isDownloading(String key) {
		KGDownloadingInfo info = getDownloadingInfo(key);
		return info != null && info.getState() == DownloadState.DOWNLOADING;
	}

	/** Whether the file of that key waits in the file service's queue. */
	public static boolean isWaiting(String key) {
		KGDownloadingInfo info = getDownloadingInfo(key);
		return info != null && info.getState() == DownloadState.WAITING;
	}

	/**
	 * Returns a whole percentage that is truncated, not rounded: 512 of 2048 bytes gives 25, and
	 * 2047 of 2048 gives 99; it returns 0 when the key is absent or the file size is 0.
	 */
	public static int getProgress(String key) {
		int progress = 0;
		List<KGDownloadingInfo> infos = FileServiceUtil
				.getDownloadingInfos(AppController.getInstance().getFileHolder().getId());
		if (infos != null) {
			for (KGDownloadingInfo info : infos) {
				if (key.equals(info.getKey())) {
					if (info.getFileSize() != 0) {
						float readSize = info.getDownloadSize();
						float fileSize = info.getFileSize();
						progress = (int) (readSize / fileSize * 100);
					}
					break;
				}
			}
		}
		return progress;
	}

	/**
	 * Returns the first entry whose key matches, or null.
	 */
	public static KGDownloadingInfo getDownloadingInfo(String key) {
		List<KGDownloadingInfo> infos = FileServiceUtil
				.getDownloadingInfos(AppController.getInstance().getFileHolder().getId());
		if (infos != null) {
			for (KGDownloadingInfo info : infos) {
				if (key.equals(info.getKey())) {
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * The service task is always removed; the file and the stored record are deleted only when
	 * realDelete is true.
	 */
	public static void deleteDownload(DownloadFile2 downloadFile,
			boolean realDelete) {
		String key = downloadFile.getKey();
		removeTask(key);
		if (realDelete) {
			FileServiceUtil.deleteFile(key);
			DownloadFileDao.getInstance().deleteByKey(
					key);
		}
	}

	/**
	 * Unlike cancelTask, this stops the matching entry by its task id through stopJob and reports
	 * nothing back.
	 */
	public static void removeTask(String key) {
		List<KGDownloadingInfo> infos = FileServiceUtil
				.getDownloadingInfos(AppController.getInstance().getFileHolder().getId());
		if (infos != null) {
			for (KGDownloadingInfo info : infos) {
				if (key.equals(info.getKey())) {
					FileServiceUtil.stopJob(info.getTaskId());
					break;
				}
			}
		}
	}

	/**
	 * Has the same effect as removeTask.
	 */
	public static void dropTask(String key) {
		removeTask(key);
	}
	
	public class DownloadTaskListener extends IFileDownloadCallback.Stub {

		@Override
		public void onProgressChanged(long jobID, KGDownloadingInfo info)
				throws RemoteException {
			LogUtil.debug("dlw", "onProgressChanged jobID " + jobID + "size "
					+ info.getDownloadSize() + "speed=" + info.getSpeed() + "DownloadSize="
					+ info.getDownloadSize() + "fileSize=" + info.getFileSize());
			DownloadTaskManager.updateDownloadInfo(info.getKey(), info);
			// The listeners are notified from a copy taken under the lock, so the calls run
			// outside it and a listener may add or remove itself without breaking the loop.
			ArrayList<IFileDownloadCallback> snapshot;
			synchronized (listeners) {
				snapshot = new ArrayList<IFileDownloadCallback>(listeners);
			}
			for (IFileDownloadCallback listener : snapshot) {
				listener.onProgressChanged(jobID, info);
			}
		}

		@Override
		public void onStateChanged(long jobID, KGDownloadingInfo info, int error)
				throws RemoteException {
			LogUtil.print(
					"dlw",
					"onStateChanged jobID " + jobID + "size " + info.getState()
							+ " error" + error);
			// Looks the record up by the info's file key, first in the task cache and then in the
			// DAO.
			String key = info.getFileKey();
			DownloadFile2 file = DownloadTaskManager.getTask(key);
			if (file == null) {
				file = DownloadFileDao.getInstance().queryByKey(key);
			}
			DownloadTaskManager.updateDownloadInfo(info.getKey(), info);
			if (info.getState() == DownloadState.FINISHED) {
				int positionId = 0;
				int gameId = 0;
				// Any failure, including a missing record, leaves a value at 0; if Ext5 fails
				// after Ext6 parses, positionId keeps its parsed value.
				try {
					positionId = Integer.parseInt(file.getExt6());
					gameId = Integer.parseInt(file.getExt5());
				} catch (Exception e) {
					e.printStackTrace();
				}
				int flag = 0;
				// A missing record or an unparsable Ext16 leaves flag at 0, so item 16 is
				// reported.
				try {
					flag = Integer.parseInt(file.getExt16());
				} catch (Exception e) {

				}
				int itemId = 16;
				if (flag == 1)
					itemId = 17;
				StatEvent statics = new StatEvent(positionId, itemId, gameId);
				StatTaskRunner.runStatistic(KGCommonApplication.getContext(), statics);

				// 数据上报
				StatTaskRunner.runSpeedStatistic(KGCommonApplication.getContext(),
						gameId, 1, info.getAverageSpeed() / 1024);
				ApkInstallHelper.getInstance().installApk(info.getFilePath());
				StatTaskRunner.runStatistic(KGCommonApplication.getContext(),
						new StatEvent(positionId, 6, gameId));
			}
			// Every state change is broadcast: with type 2 and the error code when error is
			// non-zero, otherwise with type 1 and the state's ordinal.
			if (error != 0) {
				Intent intent = DownloadTaskManager.buildStateIntent(key,
						2, error);
				KGCommonApplication.getContext().sendBroadcast(intent);
			} else {
				Intent intent = DownloadTaskManager.buildStateIntent(key,
						1, info.getState().ordinal());
				KGCommonApplication.getContext().sendBroadcast(intent);
			}
		}
	}
}
