/*
 * Schedules uploads of recorded songs through one shared instance: a wait queue that an
 * UploadWorker consumes, a pause queue of held entries, and the entry currently uploading. Entries
 * reach the wait queue through addUploadTask. That happens when it is called directly, when
 * startUploadTaskNow jumps the line, when the database load started by the first getInstance for a
 * logged-in user runs, and when paused entries are requeued. Cancelling marks entries with state 5
 * instead of removing them, and the listing methods skip such entries. A connectivity receiver
 * requeues paused entries when the network comes back, and the wait queue is shared with the
 * worker thread under uploadLock.
 */
package com.zaltatro.ktv.android.common.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.dao.LocalSongDao;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class UploadManager {
	private static UploadManager instance;
	/**
	 * Process-wide status code; apart from its initial 0, this class writes only 3 to it, when it
	 * starts the worker or requeues paused entries after reconnecting.
	 */
	private static int managerState;
	private static Object instanceLock;
	private final Context context;
	/**
	 * pauseUploadTask and stopAllWaitUploadTasks put entries here with state 4; this list is read
	 * and changed without uploadLock, unlike waitQueue.
	 */
	private LinkedList<UploadEntity> pauseQueue;
	/**
	 * The same list object is handed to UploadWorker in the constructor, so reads and writes here
	 * hold uploadLock to stay consistent with the worker thread.
	 */
	private LinkedList<UploadEntity> waitQueue;
	/**
	 * Being public and static, this is the monitor for any code, in this class or outside it, that
	 * touches the wait queue.
	 */
	public static Object uploadLock;
	/**
	 * Volatile, so a write on one thread is seen by the others. Null means nothing is uploading,
	 * which makes getUploadProgress return 0 and getUploadingFileUrl return an empty string.
	 */
	volatile UploadEntity uploadingEntity;
	private UploadWorker uploadThread;

	// The first connectivity broadcast arrives right after registration and is ignored
	private boolean isFirstConnectivityEvent = true;
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
				if (UploadManager.this.isFirstConnectivityEvent) {
					UploadManager.this.isFirstConnectivityEvent = false;
				} else {
					if (NetworkUtils.isNetworkConnected(context)) {
						LogUtil.debug("KtvUploadManager", "KtvUploadManager:网络连接");
						UploadManager.this.onNetworkConnected();
					} else {
						LogUtil.debug("KtvUploadManager", "KtvUploadManager:网络断开");
						UploadManager.this.onNetworkDisconnected();
					}
				}
			}
		}
	};

	static {
		instanceLock = new Object();
		managerState = 0;

		uploadLock = new Object();
	}

	public static int getManagerState() {
		return managerState;
	}

	public static void setManagerState(int state) {
		managerState = state;
	}

	/**
	 * Called only from getInstance with the application context, so the receiver is registered on
	 * that context rather than on an Activity. The worker is created here but only started by the
	 * first addUploadTask.
	 */
	private UploadManager(Context context) {
		this.context = context;
		this.pauseQueue = new LinkedList();
		this.waitQueue = new LinkedList();
		this.uploadThread = new UploadWorker(context, this.waitQueue);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		context.registerReceiver(this.connectivityReceiver, filter);
	}

	/**
	 * Creation and the database load happen once under instanceLock; later calls return the same
	 * instance and do not reload, even if the user logs in afterwards.
	 */
	public static UploadManager getInstance(Context context) {
		synchronized (instanceLock) {
			if (instance == null) {
				LogUtil.debug("KtvUploadManager", "KtvUploadManager init");

				instance = new UploadManager(context.getApplicationContext());
				if (UserSession.isLoggedIn()) {
					instance.new LoadLocalSongsTask()
							.execute(new Long[] { Long.valueOf(UserSession
									.getUserId()) });
				}
			}

			return instance;
		}
	}

	public String getUploadingFileUrl() {
		if (this.uploadingEntity != null) {
			return this.uploadingEntity.getRecordFile();
		}
		return "";
	}

	/**
	 * Cancelled entries (state 5) stay in the queue until the worker drops them, so they are
	 * skipped here; the queue is read under uploadLock.
	 */
	public HashSet<String> getWaitUploadFileUrls() {
		HashSet hset = new HashSet(20);
		UploadEntity uploadEntity;
		synchronized (uploadLock) {
			Iterator localIterator = this.waitQueue.iterator();
			while (localIterator.hasNext()) {
				uploadEntity = (UploadEntity) localIterator.next();
				if (uploadEntity.getUploadState() != 5)
					hset.add(uploadEntity.getRecordFile());
			}
		}
		LogUtil.debug("KtvUploadManager", "getAllWaitUploadFileUrl HashSet content is:"
				+ hset.toString());
		return hset;
	}

	public HashSet<String> getPauseUploadFileUrls() {
		HashSet hset = new HashSet(20);
		UploadEntity uploadEntity;
		Iterator localIterator = this.pauseQueue.iterator();
		while (localIterator.hasNext()) {
			uploadEntity = (UploadEntity) localIterator.next();
			if (uploadEntity.getUploadState() != 5)
				hset.add(uploadEntity.getRecordFile());
		}
		LogUtil.debug("KtvUploadManager", "getAllPauseUploadFileUrl HashSet content is:"
				+ hset.toString());
		return hset;
	}

	/**
	 * Shows the offline tip as a side effect whenever it returns false, so it is not a silent
	 * check.
	 */
	public boolean isNetworkReady() {
		boolean isOk = true;
		if (!UserEnvironment.isOnline()) {
			NetworkUtils.showOfflineTip(this.context);
			isOk = false;
		}
		return isOk;
	}

	/**
	 * Requeues only when UserEnvironment also reports online; paused entries go to the back of the
	 * wait queue and managerState becomes 3.
	 */
	private void onNetworkConnected() {
		if (isNetworkReady()) {
			movePauseTasksToWait();
			setManagerState(3);
		}
	}

	private void onNetworkDisconnected() {
	}

	/**
	 * Example: a pause queue of A (state 4) and B (state 5) adds A to the wait-queue tail in state
	 * 0 and drops B, leaving the pause queue empty. Null and cancelled entries are discarded by
	 * the final clear.
	 */
	private void movePauseTasksToWait() {
		if (ListUtils.isEmpty(this.pauseQueue)) {
			LogUtil.debug("KtvUploadManager", "addAllPauseToWaitTask mPauseQueue item cnt:"
					+ this.pauseQueue.size());
		} else {
			LinkedList waitTemp = new LinkedList();
			waitTemp.addAll(this.pauseQueue);
			Iterator localIterator = waitTemp.iterator();
			while (localIterator.hasNext()) {
				UploadEntity uploadEntity = (UploadEntity) localIterator.next();
				if ((uploadEntity != null) && (uploadEntity.getUploadState() != 5))
					addUploadTask(uploadEntity, false);
			}

			this.pauseQueue.clear();
			waitTemp.clear();
		}
	}

	/**
	 * Same requeue as a reconnect, but without the online check or the change to managerState.
	 */
	public void runAllPauseTasks() {
		LogUtil.debug("KtvUploadManager", "runAllPauseTask");
		movePauseTasksToWait();
	}

	/**
	 * Nothing is removed: each pause entry with the same record file path is marked 5 and left for
	 * movePauseTasksToWait to discard. Always returns true.
	 */
	public boolean removeFromPauseQueue(UploadEntity uploadEntity) {
		Iterator localIterator = this.pauseQueue.iterator();
		while (localIterator.hasNext()) {
			UploadEntity entityTmp = (UploadEntity) localIterator.next();
			if (uploadEntity.getRecordFile().equals(entityTmp.getRecordFile())) {
				LogUtil.debug("KtvUploadManager", "removeFromPauseQueue remove from pausequeue"
						+ uploadEntity.getSongName());
				entityTmp.setUploadState(5);
			}
		}

		return true;
	}

	/**
	 * Returns false after a toast when the entity or its record file is missing, and returns false
	 * when the wait queue already contains the entity. isAddToFirst inserts at the head instead of
	 * the tail.
	 */
	public boolean addUploadTask(UploadEntity entity, boolean isAddToFirst) {
		boolean isSuccess = false;
		if ((entity == null) || (TextUtils.isEmpty(entity.getRecordFile()))) {
			ToastUtils.show(this.context, "录音文件错误");
		} else {
			// This also marks the entity itself 5 when it sits in the pause queue, so the reset to
			// 0 must come after it, or a requeued entry would arrive cancelled.
			removeFromPauseQueue(entity);
			entity.setUploadState(0);

			synchronized (uploadLock) {
				if (this.waitQueue.contains(entity)) {
					LogUtil.debug("KtvUploadManager", "addUploadTask have contains entity:"
							+ entity.getSongName());
					return isSuccess;
				} else if (isAddToFirst) {
					isSuccess = this.waitQueue.offerFirst(entity);
				} else {
					isSuccess = this.waitQueue.offer(entity);
				}
			}

			// The worker is started by the first add that gets past the duplicate check, and
			// managerState is set to 3 at the same time.
			if (!this.uploadThread.isRunning()) {
				LogUtil.debug("KtvUploadManager", "addUploadTask start thread");
				this.uploadThread.setRunning(true);
				this.uploadThread.start();
				setManagerState(3);
			}
		}
		return isSuccess;
	}

	/**
	 * Returns false only for an empty path. Otherwise it marks every match in the current upload,
	 * the wait queue and the pause queue with 5, and returns true even if nothing matched. Entries
	 * in state 3 are left alone in the first two places but not in the pause queue.
	 */
	public boolean cancelUploadTask(String recordFile) {
		if (TextUtils.isEmpty(recordFile)) {
			LogUtil.debug("KtvUploadManager", "cancelUploadTask recordFile:"
					+ recordFile);
			return false;
		}
		if (this.uploadingEntity != null) {
			if ((this.uploadingEntity.getUploadState() != 3)
					&& (this.uploadingEntity.getRecordFile().equals(recordFile))) {
				this.uploadingEntity.setUploadState(5);
				LogUtil.debug("KtvUploadManager",
						"cancelUploadTask mUplaodingEntity cancel "
								+ recordFile + this.uploadingEntity.getSongName());
				// From here on, getUploadProgress returns 0 and getUploadingFileUrl returns an
				// empty string.
				this.uploadingEntity = null;
				this.uploadThread.cancelUpload();
			}
		}

		synchronized (uploadLock) {
			for (UploadEntity uploadEntity : this.waitQueue) {
				if ((uploadEntity.getUploadState() != 3)
						&& (uploadEntity.getUploadState() != 5)
						&& (uploadEntity.getRecordFile().equals(recordFile))) {
					uploadEntity.setUploadState(5);
					LogUtil.debug("KtvUploadManager", "cancelUploadTask cancel "
							+ recordFile);
				}
			}
		}

		Iterator localIterator = this.pauseQueue.iterator();
		while (localIterator.hasNext()) {
			UploadEntity entityTmp = (UploadEntity) localIterator.next();

			if (entityTmp.getRecordFile().equals(recordFile)) {
				LogUtil.debug("KtvUploadManager", "cancelUploadTask mPauseQueue cancel"
						+ recordFile);
				entityTmp.setUploadState(5);
			}
		}
		return true;
	}

	/**
	 * Cancels only an upload not already in state 3 or 5; it always returns true, so callers
	 * cannot tell whether anything was cancelled.
	 */
	public boolean cancelCurrentUploadTask() {
		if ((this.uploadingEntity != null)
				&& (this.uploadingEntity.getUploadState() != 3)
				&& (this.uploadingEntity.getUploadState() != 5)) {
			LogUtil.debug("KtvUploadManager", "cancelCurrentUploadTask mUplaodingEntity cancel"
					+ this.uploadingEntity.getSongName());
			this.uploadThread.cancelUpload();
			this.uploadingEntity.setUploadState(5);
			this.uploadingEntity = null;
		}
		return true;
	}

	public int getUploadProgress() {
		int progress = 0;
		if (this.uploadingEntity != null) {
			progress = this.uploadThread.getUploadPercent();
		}
		return progress;
	}

	/**
	 * Eligible entries are copied into the pause queue with state 4 but stay in the wait queue,
	 * and an entry already in the pause queue keeps its state. Entries in state 3 or 5 are
	 * skipped, and uploadLock is held for the whole pass.
	 */
	public boolean stopAllWaitUploadTasks() {
		synchronized (uploadLock) {
			for (UploadEntity entity : this.waitQueue) {
				if ((entity != null) && (entity.getUploadState() != 3)
						&& (entity.getUploadState() != 5)) {
					if (!this.pauseQueue.contains(entity)) {
						entity.setUploadState(4);
						this.pauseQueue.offer(entity);
					}
					LogUtil.debug("KtvUploadManager", "stopALlWaitUploadTask stop:"
							+ entity.getSongName());
				}
			}
		}
		return true;
	}

	/**
	 * Unlike stopAllWaitUploadTasks, this does not look for an existing pause entry, so repeated
	 * calls queue the same entity again.
	 */
	public boolean pauseUploadTask(UploadEntity entity) {
		if (entity == null) {
			return false;
		}
		entity.setUploadState(4);
		return this.pauseQueue.offer(entity);
	}

	/**
	 * Example: with A uploading and B requested, A's transfer is cancelled, A is appended to the
	 * wait queue and B is put at its head. If B has A's file, only the head insert happens.
	 * Returns whether the head insert succeeded.
	 */
	public boolean startUploadTaskNow(UploadEntity entity) {
		boolean isAddSuccess = false;
		LogUtil.debug("KtvUploadManager", "startUploadTaskNow recordFile:"
				+ entity.getSongName());
		if ((entity == null) || (TextUtils.isEmpty(entity.getRecordFile()))) {
			ToastUtils.show(this.context, "录音文件错误");
		} else {
			if ((this.uploadingEntity != null)
					&& (this.uploadingEntity.getUploadState() != 5)
					&& (this.uploadingEntity.getUploadState() != 3)) {
				this.uploadThread.cancelUpload();

				if ((!TextUtils.equals(entity.getRecordFile(),
						this.uploadingEntity.getRecordFile()))
						&& (!addUploadTask(this.uploadingEntity, false))) {
					LogUtil.debug("KtvUploadManager",
							"startUploadTaskNow mUploadingEntity false");
				}
			}

			if (!addUploadTask(entity, true)) {
				LogUtil.debug("KtvUploadManager",
						"startUploadTaskNow addUploadTask false");
			} else {
				isAddSuccess = true;
			}
		}
		return isAddSuccess;
	}

	/**
	 * Offline, every row in state 0, 1, 2 or 4 becomes a paused entry in state 4. Online, rows in
	 * state 4 go to the pause queue as built by createUploadEntity. Rows in state 0, 1 or 2 go to
	 * the wait-queue tail unless their file is the one uploading. Rows in other states are ignored
	 * in both branches.
	 */
	private void addUploadTasksFromDb(List<LocalSongInfo> localSongs) {
		if (!NetworkUtils.isNetworkConnected(this.context)) {
			Iterator<LocalSongInfo> localIterator = localSongs.iterator();
			while(localIterator.hasNext())
			{
				LocalSongInfo eTmp = (LocalSongInfo) localIterator.next();
				int uploadStateTemp = eTmp.getUploadState();
				LogUtil.debug("KtvUploadManager", "addUploadTaskFromDB recordfile:"
						+ eTmp.getRecordPath());

				if ((uploadStateTemp != 1) && (uploadStateTemp != 2)
						&& (uploadStateTemp != 0) && (uploadStateTemp != 4)) {
					continue;
				}
				UploadEntity entity = createUploadEntity(eTmp, false);
				if (!this.pauseQueue.contains(entity)) {
					entity.setUploadState(4);
					this.pauseQueue.offer(entity);
				}
			}
		} else {
			Iterator<LocalSongInfo> localIterator = localSongs.iterator();
			while(localIterator.hasNext())
			{
				LocalSongInfo songinfoTmp = (LocalSongInfo) localIterator
						.next();
				int uploadStateTemp = songinfoTmp.getUploadState();
				String recordFile = songinfoTmp.getRecordPath();
				UploadEntity eTmp = createUploadEntity(songinfoTmp, false);
				
				if (uploadStateTemp == 4) {
					if (!this.pauseQueue.contains(eTmp)) {
						this.pauseQueue.offer(eTmp);
					}
				} else if (((uploadStateTemp == 1)
						|| (uploadStateTemp == 2) || (uploadStateTemp == 0))
						&& ((this.uploadingEntity == null) || ((this.uploadingEntity != null)
								&& (this.uploadingEntity != null) && 
								(!recordFile.equals(this.uploadingEntity
								.getRecordFile()))))) {
						addUploadTask(eTmp, false);
				}
			}
		}
	}

	/**
	 * Copies the song's stored fields into a new entity, but not its upload state; a null songInfo
	 * yields an entity with nothing set.
	 */
	public UploadEntity createUploadEntity(LocalSongInfo songInfo,
			boolean isForegroundUpload) {
		UploadEntity entity = new UploadEntity();
		if (songInfo != null) {
			entity.setRecordFile(songInfo.getRecordPath());
			entity.setEntityId(songInfo.getId());
			entity.setFileHash(songInfo.getOpusHash());
			entity.setOpusId(songInfo.getOpusId());
			entity.setSongHash(songInfo.getHashKey());
			entity.setSongName(songInfo.getSongName());
			entity.setAudioEffect(songInfo.getAudioEffect());
			entity.setRecordVolume(songInfo.getRenshenVolume());
			entity.setPlayVolume(songInfo.getBanzouVolume());
			entity.setPlayPlayVolumeRate(songInfo.getPlayVolumeRate());
			entity.setPlayRecordVolumeRate(songInfo.getRecordVolumeRate());
			entity.setVocalMove(songInfo.getRenshenMove());
			entity.setAccompanyTone(songInfo.getAccompanyTone());
			entity.setShareDescrip(songInfo.getShareDescrip());

			SongInfo songTmp = SongInfoConverter.toSongInfo(songInfo);
			entity.setSongInfo(songTmp);
			entity.setInviteId(songInfo.getInviteId());
			entity.setInviteStatus(songInfo.getInviteStatus());
			entity.setLyricId(songInfo.getLyricId());
			entity.setAdjust(songInfo.getAdjust());
			entity.setChannelId(songInfo.getChannelId());

			entity.setForeground(isForegroundUpload);
		}
		return entity;
	}

	/**
	 * A missing key yields the Bundle default (0, 0f or null); the entity is always marked
	 * foreground.
	 */
	public UploadEntity createUploadEntityFromBundle(Bundle extras,
			SongInfo songInfo) {
		UploadEntity entity = new UploadEntity();
		entity.setRecordFile(extras
				.getString("recordFile"));
		entity.setEntityId(extras.getInt("id"));
		entity.setFileHash(extras.getString("fileHash"));

		entity.setOpusId(extras.getLong("opusid"));
		entity.setSongHash(extras.getString("songHash"));
		entity.setSongName(extras.getString("songName"));
		entity.setAudioEffect(extras
				.getInt("audioeffect"));
		entity.setRecordVolume(extras
				.getInt("audio_record_volume"));
		entity.setPlayVolume(extras
				.getInt("audio_play_volume"));
		entity.setPlayPlayVolumeRate(extras
				.getFloat("audio_play_play_volume_rate"));
		entity.setPlayRecordVolumeRate(extras
				.getFloat("audio_play_record_volume_rate"));
		entity.setVocalMove(extras
				.getInt("audio_rensheng_move"));
		entity.setAccompanyTone(extras
				.getInt("audio_accompany_tone"));
		entity.setSongInfo(songInfo);
		entity.setInviteId(extras.getLong("inviteId"));
		entity.setInviteStatus(extras.getInt("inviteStatus"));

		entity.setLyricId(extras.getString("lyricId"));
		entity.setAdjust(extras.getInt("adjust"));
		entity.setChannelId(extras.getInt(KtvIntent.CHANNEL_ID));

		entity.setForeground(true);
		return entity;
	}

	/**
	 * Loads the user's local songs from LocalSongDao off the main thread, with params[0] as the
	 * user id. It then hands a non-empty list to addUploadTasksFromDb on the main thread; an empty
	 * or null list is only logged.
	 */
	class LoadLocalSongsTask extends AsyncTask<Long, Integer, List<LocalSongInfo>> {
		LoadLocalSongsTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<LocalSongInfo> doInBackground(Long[] params) {
			return queryLocalSongs(params);
		}

		@Override
		protected void onPostExecute(List<LocalSongInfo> result) {
			onLocalSongsLoaded(result);
		}

		protected List<LocalSongInfo> queryLocalSongs(Long[] params) {
			LocalSongDao localSongDao = new LocalSongDao(
					UploadManager.this.context);
			List localSongs = localSongDao.getLocalSongList(params[0]);
			return localSongs;
		}

		protected void onLocalSongsLoaded(List<LocalSongInfo> result) {
			super.onPostExecute(result);
			if ((result == null) || (result.size() == 0)) {
				LogUtil.debug("KtvUploadManager", "get localsong list is empty");
			} else {
				LogUtil.debug("KtvUploadManager", "get localsong list size:"
						+ result.size());
				UploadManager.this.addUploadTasksFromDb(result);
			}
		}
	}
}
