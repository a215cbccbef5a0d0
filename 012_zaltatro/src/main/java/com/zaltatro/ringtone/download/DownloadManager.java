/*
 * Runs ringtone downloads one at a time on a background thread and tracks each ringtone's download
 * state by ring id. addTask puts tasks in taskQueue, and a single looping message on the
 * DownloadHandler thread takes them in order. When the database already records an existing temp
 * file, that file is moved into the ringtone directory and the ringtone is recorded as finished;
 * otherwise startDownload passes the URL to the file service. File-service callbacks arrive in
 * TaskListener, which finds the task by file key in taskMap, updates stateMap, and hands finished
 * or failed jobs to the shared success and failure handlers (database write, toast, broadcasts).
 */
package com.zaltatro.ringtone.download;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.IFileDownloadCallback;
import com.zaltatro.common.filemanager.KGDownloadJob;
import com.zaltatro.common.filemanager.entity.DownloadProgress;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.FileHolderTypes;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.TaskExecutor;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.ringtone.database.RingtoneDao;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.statistics.RingtoneStatistics;
import com.zaltatro.ringtone.util.RingtoneExtraHandler;
import com.zaltatro.ringtone.util.RingtonePrefs;
import com.zaltatro.ringtone.util.RingtoneNotifier;
import com.zaltatro.ringtone.util.RingtoneFileStore;
import com.zaltatro.ringtone.util.RingtoneUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("HandlerLeak")
public class DownloadManager {
		
	/**
	 * The task the handler loop most recently took from the queue. It is read and cleared under
	 * the taskQueue lock by addTask and cancelTask.
	 */
	private DownloadTask currentTask;
	// 状态值: 1 下载中, 2 等待, 3 完成, 4 失败, 5 已开始下载
	private final Map<String, DownloadProgress> stateMap = new ConcurrentHashMap<String, DownloadProgress>();
	/**
	 * Maps a file-service file key to its task. It is filled only when a job starts with a
	 * non-zero id, and the callbacks use it to find the task again. Lookups are done under
	 * synchronized (taskMap).
	 */
	private final Map<String, DownloadTask> taskMap = new HashMap<String, DownloadTask>();
	/**
	 * FIFO of waiting tasks. It is also the monitor that addTask uses to notify and the handler
	 * loop uses to wait.
	 */
	private final List<DownloadTask> taskQueue = new ArrayList<DownloadTask>();
	private final HandlerThread handlerThread = new HandlerThread(DownloadManager.class.getSimpleName() + "$DownloadHandler");
	private DownloadHandler downloadHandler;
	private final Context context = KGCommonApplication.getContext();
	/**
	 * Posts toasts to the UI thread, because handlers here run on the download thread or on binder
	 * callback threads.
	 */
	private final Handler mainHandler;

	public DownloadManager() {
		if (LogUtil.DEBUG) {
			LogUtil.debug("jsmith", "Download onCreated");
		}

		// The thread must be started first: HandlerThread.getLooper returns null for a thread that
		// has not started.
		handlerThread.start();
		downloadHandler = new DownloadHandler(handlerThread.getLooper());
		// 注册返回的监听方法
		FileServiceUtil.registerListener(FileHolderTypes.RINGTONE.getId(), new TaskListener(), true);
		// 添加需要监听的下载任务
		fileHolder.addHolderType(FileHolderTypes.RINGTONE_BASE.getId());
		
		// The holder carries both ringtone holder types, so stopDownloadByHolder in the receiver
		// stops jobs of either type.
		fileHolder.addHolderType(FileHolderTypes.RINGTONE.getId());
		mainHandler = new Handler(context.getMainLooper());
		// This one empty message starts the handleMessage loop, which does not return until a task
		// with ring id "quit" is taken. It is the only message this handler is sent here.
		downloadHandler.sendEmptyMessage(0);
		if(LogUtil.DEBUG){
			LogUtil.debug("KGNewDownload", "DownloadServiceImpl.DownloadServiceImpl");
		}
		
		// 监听网络变化时的 Receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        BroadcastHelper.registerReceiver(connectivityReceiver, intentFilter);
	}
	//网络变化的监听
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the loss of network is handled. Entries in state 1 or 5 drop back to 2
            // (waiting) and the holder's jobs are stopped. Nothing here restarts them when the
            // network returns.
            if (intent.getAction() !=  null) {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    if (!UserEnvironment.isNetworkAvailable()){
                        updateAllStates(2);
                        FileServiceUtil.stopDownloadByHolder(fileHolder);
						if (LogUtil.DEBUG) {
							LogUtil.debug("KGNewDownload", "FileServiceUtil.stopDownloadByHolder(mHolder)");
						}
                    }
                }
            }
        }
    };

	/**
	 * Instance initializers run before the constructor body, so this holder already exists when
	 * the constructor adds holder types to it.
	 */
	FileHolder fileHolder = new FileHolder();
	
	//单个下载
	public void addTask(DownloadTask task) {
		synchronized (taskQueue) {
			// A task for the ringtone that is currently being handled is not queued again. If that
			// ringtone has failed (state 4) and the file service knows its URL, the existing job
			// is restarted instead.
			if (currentTask !=null && currentTask.getRingId().equals(task.getRingId() )) {
				if (getState(task.getRingId()) !=null && getState(task.getRingId()).getState() == 4) {
					KGFile kgfileErr = FileServiceUtil.getKGFile(task.getRingtone().getUrl());
					
					if (kgfileErr !=null) {
						FileServiceUtil.restartDownload(kgfileErr, fileHolder, true);

					}
				}
			} else {
				// Any other ringtone is marked waiting. An existing entry keeps its progress value
				// and only its state changes. The task is then queued, and notify wakes the
				// handler loop if it is blocked in wait.
				if (!stateMap.containsKey(task.getRingId())) {
					setState(task.getRingId(), 2, 0);
				} else {
					stateMap.get(task.getRingId()).setState(2);
				}
				BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.boss.music.listchanged"));
				taskQueue.add(task);
				taskQueue.notify();
			}

		}
		
	}

	/**
	 * Replaces the entry's value with a fresh object. ConcurrentHashMap entry views write setValue
	 * through to the map.
	 */
	private void updateEntryState(final Entry<String, DownloadProgress> entry, final int state, final int progress) {
		final DownloadProgress newState = new DownloadProgress();
		newState.setProgress(progress);
		newState.setState(state);
		entry.setValue(newState);
	}

	/**
	 * Always stores a new DownloadProgress, so a caller holding the old object does not see the
	 * change.
	 */
	private void setState(final String ringId, final int state, final int progress) {
		final DownloadProgress downloadState = new DownloadProgress();
		downloadState.setProgress(progress);
		downloadState.setState(state);
		stateMap.put(ringId, downloadState);
	}

	/**
	 * Only states 1 and 5 change, and their progress resets to 0. For example, {a: 1 at 40%, b: 3}
	 * becomes {a: 2 at 0%, b: 3}.
	 */
	private void updateAllStates(int state) {
		if (stateMap != null) {
			for (final Entry<String, DownloadProgress> entry : stateMap.entrySet()) {
				if (entry.getValue().getState() == 1
						|| entry.getValue().getState() == 5) {
					updateEntryState(entry, state, 0);
				}
			}
		}

	}

	/**
	 * On a cache miss the state comes from the saved download progress and is then cached, so
	 * later calls skip the database. For example, 100 gives state 3 at 100, 37 gives 4 at 37, and
	 * -1 gives 4 at 0.
	 */
	public DownloadProgress getState(final String ringId) {
		if (stateMap.containsKey(ringId)) {
			return stateMap.get(ringId);
		} else {
			// 读取数据库找到状态
			int progress = RingtoneDao.getDownloadProgress(context, ringId);
				
			if(progress >=100){
				
				setState(ringId, 3, 100);
			}
			else if(progress >=0){
				setState(ringId, 4, progress);
				
			}else{
				setState(ringId, 4, 0);
				
			}

			return stateMap.get(ringId);
		}

	}
	
	/**************************下载********************************/
	
	
	public void startDownload(final DownloadTask task) {
		final Ringtone ringtone = task.getRingtone();
		// With no ringtone or no URL, only a toast is shown. The state map is left unchanged.
		if (ringtone == null || TextUtils.isEmpty(ringtone.getUrl())) {
			
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					RingtoneUtils.showToastWithDuration(context, "下载地址不存在，下载失败", Toast.LENGTH_SHORT); 

				}

			});
			
			return;
		} else {
			KGFile kgfile = new KGFile();
			kgfile.setHash(ringtone.getHash());
			kgfile.setUrl(ringtone.getUrl());
			kgfile.setFileName(ringtone.getName());
			// The start and the taskMap.put run under the same lock that the callbacks take for
			// their lookup, so a callback for this file key waits until the task is registered.
			synchronized (taskMap) {
			KGDownloadJob kgdJob = FileServiceUtil.startDownload(kgfile, fileHolder, true, true);
			// A job id of 0 is handled at once as a finished download, using the size and path
			// from the file service's record. Any other job id registers the task under its file
			// key and marks the ringtone as started (5), leaving completion to TaskListener.
			if(kgdJob!=null && kgdJob.getJobId() == 0L){
				if(task!=null && task.getExtra()!=null&& task.isReportNeeded()){
					TaskExecutor.getInstance().execute(new Runnable() {

						@Override
						public void run() {
							new RingtoneDataLoader().load(task.getExtra(), 6, 2);
						}
					});
				
				}
				final KGFile kgfile_str = FileServiceUtil.getKGFile(kgdJob.getFileKey());
				handleDownloadSuccess(task, kgfile_str.getFileSize(), kgfile_str.getFilePath());
				if (ringtone.getDownloadType() == 0) {
					// This path reports with argument 2; the callback path in onStateChanged
					// reports with 1.
					RingtoneStatistics.reportDownloadSuccess(2);
					if(LogUtil.DEBUG)
						LogUtil.debug("jdoe_ring", "ringtone download success");
				} 
				
			}else if(kgdJob!=null){
				String fileKey = kgdJob.getFileKey();
				if(LogUtil.DEBUG)
					LogUtil.debug("KGNewDownload", "JobID !=0 startKGDownloadJob fileKey:"+fileKey);
				taskMap.put(fileKey, task);
				setState(ringtone.getRingId(), 5, 0);
			}
			}
		}

	}
	
	
	
	

	/**
	 * 处理下载成功的事件
	 * 
	 * @param task
	 *            下载任务
	 * @param size
	 *            文件大小
	 * @param tempFilePath
	 *            路径
	 */
	private void handleDownloadSuccess(final DownloadTask task, final long size, final String tempFilePath) {
		// Shared by the immediate-success path in startDownload and the FINISHED callback.
		final Ringtone ringtone = task.getRingtone();

		if(LogUtil.DEBUG)
			LogUtil.debug("KGNewDownload", "HandleDownloadSuccess ringId:"+ringtone.getRingId());
		if(LogUtil.DEBUG)
			LogUtil.debug("KGNewDownload", "HandleDownloadSuccess filePath:"+tempFilePath);
		RingtonePrefs.setRingtonePosition(context, 1);
		ringtone.setFilePath(tempFilePath);
		// 成功则将数据保存到数据库中
		
		if( RingtoneDao.updateRingtone(context, ringtone, (int)size, 1) ==0){
			RingtoneDao.insertRingtone(context, ringtone, (int)size, 1);
		}
		
		
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				
				RingtoneUtils.showToastWithDuration(context, ringtone.getName() + "下载成功",Toast.LENGTH_SHORT); 				

			}

		});
		BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.boss.music.listchanged"));
		// Type 1 goes to the notifier, and type 4 goes to the extra handler only when the task has
		// extra data. Every other type gets download status 11 and a load_down broadcast carrying
		// the ringtone.
		if(ringtone.getType() == 1){
			RingtoneNotifier.notifyDownloaded(mainHandler, context,ringtone);
		}else if(ringtone.getType() == 4){
			if(task.getExtra()!=null){
				RingtoneExtraHandler.handle(ringtone, task.getExtra());
			}
		}else if (ringtone != null) {
			ringtone.setDownloadStatus(11);
			final Intent intent = new Intent("com.zaltatro.android.boss.ringtone.load_down");
			final Bundle bundle = new Bundle();
			bundle.putSerializable("com.zaltatro.android.ringtone.down_state", ringtone);
			intent.putExtras(bundle);
			BroadcastHelper.sendBroadcast(intent);
		}
		
		// Dropping the cached state makes the next getState read the stored progress again. The
		// task stays in taskMap because removeTask is false.
		removeState(ringtone.getRingId(), false);
	}
	
	

	/**
	 * 下载失败的处理
	 * 
	 * @param ringtone
	 *            下载的铃声实体
	 */
	private void handleDownloadFailed(final Ringtone ringtone, int progress) {
		// The failed state keeps the last percentage, so getState reports how far the download
		// got.
		ringtone.setStatus(12);
		setState(ringtone.getRingId(), 4, progress);

		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				
				RingtoneUtils.showToastWithDuration(context, ringtone.getName() + "下载失败",Toast.LENGTH_SHORT); 				

			}

		});
		if (ringtone != null ) {
			ringtone.setDownloadStatus(12);
			final Intent intent = new Intent("com.zaltatro.android.boss.ringtone.load_down");
			final Bundle bundle = new Bundle();
			bundle.putSerializable("com.zaltatro.android.ringtone.down_state", ringtone);
			intent.putExtras(bundle);
			BroadcastHelper.sendBroadcast(intent);
		}
	}

	/**
	 * With removeTask set, only the first taskMap entry for this ring id is removed, both from the
	 * file service and from the map.
	 */
	public void removeState(final String ringId, boolean removeTask) {
		stateMap.remove(ringId);
		if (removeTask) {
			for (final Entry<String, DownloadTask> entry : taskMap.entrySet()) {
				if (entry.getValue().getRingId().equals(ringId)) {
					FileServiceUtil.removeDownload(entry.getKey());
					taskMap.remove(entry.getKey());
					break;
				}
			}
		}
	}

	/**
	 * If the ringtone is the current task, any pending call, notification or alarm ringtone that
	 * is the same object (compared by ==) is cleared and currentTask is dropped. Otherwise the
	 * first queued task with this ring id is removed.
	 */
	public void cancelTask(String ringId) {

		removeState(ringId, true);
		synchronized (taskQueue) {

			if (currentTask != null && currentTask.getRingId().equals(ringId)) {
				if (RingtonePrefs.getPendingCallRingtone(context) == currentTask.getRingtone()) {
					RingtonePrefs.setPendingCallRingtone(context, null);
				}
				if (RingtonePrefs.getPendingNotificationRingtone(context) == currentTask.getRingtone()) {
					RingtonePrefs.setPendingNotificationRingtone(context, null);
				}

				if (RingtonePrefs.getPendingAlarmRingtone(context) == currentTask.getRingtone()) {
					RingtonePrefs.setPendingAlarmRingtone(context, null);
				}

				currentTask = null;
				return;
			} else {
				for (final DownloadTask task : taskQueue) {
					if (task.getRingId().equals(ringId)) {
						taskQueue.remove(task);
						break;
					}
				}
			}
		}
	}

	private class DownloadHandler extends android.os.Handler {

		public DownloadHandler(final Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// Runs for the life of the thread and takes one task per pass.
			while (true) {
				DownloadTask task;
				synchronized (taskQueue) {
					while (taskQueue.size() == 0) {
						try {
							// wait releases the lock until addTask notifies. An interrupt is only
							// logged, and the while condition is checked again.
							taskQueue.wait();
						} catch (final InterruptedException e) {
							LogUtil.logException(e);
						}
					}
					task = taskQueue.remove(0);
					
					if (!task.getRingId().equals("quit")) {
						currentTask = task;
					} else {
						// A task whose ring id is "quit" ends the loop, and currentTask is left
						// unchanged.
						return;
					}
				}
				final Ringtone ringtone = task.getRingtone();
				
				// If the database points to a temp file that exists, the download is treated as
				// complete and the file is moved into place rather than downloaded.
				String tempFilePath = RingtoneDao.getTempFilePath(context, ringtone.getRingId());
				
				final MediaFile tempFile = new MediaFile(tempFilePath);
				if (tempFile.exists()) {
				
					final File parentDir = new MediaFile(CommonConstants.RINGTONE_DIR);
					if (!parentDir.exists() || !parentDir.isDirectory()) {
						parentDir.mkdirs();
					}
					String filePath = RingtoneDao.getSongPath(context, ringtone.getRingId());
					final MediaFile file = new MediaFile(filePath);
					// Any file at the ringtone's recorded song path is deleted before the new file
					// is placed.
					if (file.exists()) {
						FileUtils.deleteFile(file);
					}
					
					File mp3 = RingtoneFileStore.createFile(parentDir, ringtone);
					Ringtone hasRingtone;
					//本地判断命名冲突
					hasRingtone = RingtoneDao.getRingtoneByPath(context,mp3.getAbsolutePath());
					
					// If the target path already belongs to a different ringtone record, a renamed
					// file is used instead.
					if (hasRingtone != null && !TextUtils.equals(hasRingtone.getRingId(), task.getRingtone().getRingId())) {
						// 命名冲突，重新命名
						mp3 = RingtoneFileStore.createRenamedFile(parentDir, ringtone);
						ringtone.setFilePath(mp3.getAbsolutePath());
					}
					
					tempFile.renameTo(mp3);
					ringtone.setFilePath(mp3.getAbsolutePath());

					// Marks the ringtone as done at 100, stores it, and removes the temp-file
					// record so later passes do not take this branch again.
					setState(task.getRingId(), 3, 100);
					if( RingtoneDao.updateRingtone(context, ringtone, (int)ringtone.getSize(), 1) ==0){
						RingtoneDao.insertRingtone(context, ringtone, (int)ringtone.getSize(), 1);
					}
					RingtoneDao.removeTempRecord(context, ringtone.getRingId());
					RingtonePrefs.setRingtonePosition(context, 1);
					// 刷新铃声列表
					BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.boss.music.listchanged"));
					if (task!=null&&task.getListener() != null) {
						task.getListener().onSuccess(ringtone, 100);
					}
					// Types other than 1 also get status 11 and a load_down broadcast.
					if (ringtone.getType() != 1 && ringtone != null) {
						ringtone.setDownloadStatus(11);
						final Intent intent = new Intent("com.zaltatro.android.boss.ringtone.load_down");
						final Bundle bundle = new Bundle();
						bundle.putSerializable("com.zaltatro.android.ringtone.down_state", ringtone);
						intent.putExtras(bundle);
						BroadcastHelper.sendBroadcast(intent);
					}
					
				} else {
					// Before downloading, the ringtone is broadcast with status 8 and stored with
					// size -1 and flag 0.
					if (task.getRingtone() != null) {
						task.getRingtone().setDownloadStatus(8);
						final Intent intent = new Intent("com.zaltatro.android.boss.ringtone.load_down");
						final Bundle bundle = new Bundle();
						bundle.putSerializable("com.zaltatro.android.ringtone.down_state", task.getRingtone());
						intent.putExtras(bundle);
						BroadcastHelper.sendBroadcast(intent);
						
						if( RingtoneDao.updateRingtone(context, ringtone, (int)-1, 0) ==0){
							RingtoneDao.insertRingtone(context, ringtone, (int)-1, 0);
						}
					}
					File parentDir = new MediaFile(CommonConstants.RINGTONE_DIR);
					
					// The target name is chosen, and renamed on conflict, before the download. On
					// a rename the ringtone's file path is set here.
					File mp3 = RingtoneFileStore.createFile(parentDir, task.getRingtone());
					Ringtone hasRingtone;
					//本地判断命名冲突
					hasRingtone = RingtoneDao.getRingtoneByPath(context,mp3.getAbsolutePath());
					
					if (hasRingtone != null && !TextUtils.equals(hasRingtone.getRingId(), task.getRingtone().getRingId())) {
						// 命名冲突，重新命名
						mp3 = RingtoneFileStore.createRenamedFile(parentDir, task.getRingtone());
						task.getRingtone().setFilePath(mp3.getAbsolutePath());
						
					}
					// Running entries are reset to waiting. startDownload then marks this ringtone
					// as started (5) once it receives a non-zero job id.
					updateAllStates(2);
					// The loop moves on to the next queued task as soon as startDownload returns.
					startDownload(task);
				}
			}
		}
	}
	
	/**
	 * Registered with the file service in the constructor. Callbacks whose file key is empty or is
	 * not in taskMap are ignored.
	 */
	public class TaskListener extends IFileDownloadCallback.Stub {

		@Override
		public void onProgressChanged(long jobId, KGDownloadingInfo kgdInfo) throws RemoteException {
			// A size of zero or less becomes 1 to avoid division by zero. The multiplication is
			// done in long before the cast, so 512 of 2048 bytes gives 100*512/2048 = 25.
			long totalSize = kgdInfo.getFileSize()>0?kgdInfo.getFileSize():1;
			int iPer = (int)(100*kgdInfo.getDownloadedSize()/totalSize);
			String fileKey = kgdInfo.getKey();
			LogUtil.debug("KGNewDownload", "onProgressChanged fileKey=" + fileKey+";progress:"+iPer);
			if (!TextUtils.isEmpty(fileKey)) {
				DownloadTask task;
				synchronized (taskMap) {
					task = taskMap.get(fileKey);
				}
				if (task == null) {
					return;
				}
				// Below 100 the ringtone is downloading (1); otherwise it is done (3).
				if (iPer<100) {
					setState(task.getRingtone().getRingId(),1,iPer);
				}else{
					setState(task.getRingtone().getRingId(),3,iPer);
				}
				BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.boss.music.listchanged"));
				
			}

		}

		@Override
		public void onStateChanged(long jobId, KGDownloadingInfo kgInfo, int errorcode) throws RemoteException {
			if(LogUtil.DEBUG)
				LogUtil.debug("KGNewDownload", "onStateChanged fileKey=" + kgInfo.getKey());
			String fileKey = kgInfo.getKey();
			if (!TextUtils.isEmpty(fileKey)) {
				DownloadTask task;
				synchronized (taskMap) {
					task = taskMap.get(fileKey);
				}
				if (task == null) {
					return;
				}
				long totalSize = kgInfo.getFileSize()>0?kgInfo.getFileSize():1;
				int iPer = (int)(100*kgInfo.getDownloadedSize()/totalSize);
				String filepath = kgInfo.getFilePath();
				// DOWNLOADING only updates the percentage. FINISHED and FAILED go through the
				// shared handlers, then statistics (only for download type 0), then the task's
				// listener.
				if (kgInfo.getState() == DownloadProgress.DOWNLOADING) {
					setState(task.getRingtone().getRingId(),1,iPer);
				}else if (kgInfo.getState() == DownloadProgress.FINISHED) {
					handleDownloadSuccess(task, totalSize, filepath);
					if (task.getRingtone().getDownloadType() == 0) {
						RingtoneStatistics.reportDownloadSuccess(1);
						if(LogUtil.DEBUG)
							LogUtil.debug("jdoe_ring", "ringtone download success");
					} 
					if (task.getListener() != null) {
						// totalSize is 1 when the file size was unknown, and it is narrowed to int
						// for the listener.
						task.getListener().onSuccess(task.getRingtone(), (int)totalSize);
					}
				}else if (kgInfo.getState() == DownloadProgress.FAILED) {
					handleDownloadFailed(task.getRingtone(), iPer);
					if (task.getRingtone().getDownloadType() == 0) {
						RingtoneStatistics.reportDownloadFailure(errorcode, 1);
						if(LogUtil.DEBUG)
							LogUtil.debug("jdoe_ring", "ringtone download fail");
					} 
					if (task.getListener() != null) {
						// The error code is passed to the listener only inside the exception
						// message.
						task.getListener().onFailure(task.getRingtone(), iPer, new Exception("error code"+errorcode));
					}			
				}
			}
		}
	}

}
