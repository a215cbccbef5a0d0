/*
 * Coordinates background uploads of recorded works for the whole process. Callers add, pause,
 * cancel or prioritize UploadTask objects. addUploadTask puts a task on the wait queue under
 * uploadLock and starts UploadTaskThread the first time it is needed. Pause and cancel mark tasks
 * with state 4 or 5 instead of removing them, so cancelled entries stay in the queues. When the
 * manager is first created with a logged-in user, LoadLocalSongsTask reads that user's stored
 * works off the main thread and queues or pauses each one by its saved upload state. A
 * connectivity receiver moves paused tasks back to the wait queue when the network returns.
 */
package com.zaltatro.ktv.android.common.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.android.song.model.SongInfo2;
import com.zaltatro.ktv.framework.storage.LocalSongStore;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Process-wide singleton that holds a wait queue drained by UploadTaskThread, a pause queue, and the
 * task currently uploading, and resumes paused work when connectivity returns.
 */
public class KtvUploadManager {
	private final static String TAG = KtvUploadManager.class.getSimpleName();
	private static KtvUploadManager instance;
	private static Object lock = new Object();
	/**
	 * Static and shared by all callers; this class only ever sets it to 3, when the upload thread
	 * starts or when paused tasks are resumed.
	 */
	private static int managerState = 0;

	public static int getManagerState() {
		return managerState;
	}

	public static void setManagerState(int mManagerState) {
		managerState = mManagerState;
	}

	public static KtvUploadManager getInstance(Context context) {
		// The lock makes concurrent first calls build only one instance. The application context
		// is stored, so the manager never holds on to the caller's Activity.
		synchronized (lock) {
			if (instance == null) {
				LogUtil.debug(TAG, "KtvUploadManager init");
				instance = new KtvUploadManager(context.getApplicationContext());
				// The stored works are loaded only when this first call creates the instance; a
				// login that happens after the instance already exists does not trigger a load
				// here.
				if (UserSession.isLoggedIn())// 登录了
				{
					// 获取数据库中原始数据
					// 读取该用户的本地作品，按上传状态加入上传队列或暂停队列
					instance.new LoadLocalSongsTask()
							.execute((long) UserSession.getUserId());
				}
			}
			return instance;
		}

	}

	/**
	 * Guards waitQueue, which UploadTaskThread also holds; pauseQueue is touched without this lock.
	 */
	public static Object uploadLock = new Object();

	private LinkedList<UploadTask> pauseQueue;// 暂停/取消队列
	private LinkedList<UploadTask> waitQueue;// 等待上传队列
	/**
	 * Null means nothing is uploading, so getUploadProgress returns 0 and getUploadingFileUrl
	 * returns "". The cancel methods set it back to null.
	 */
	UploadTask currentTask;// 正在上传任务

	private UploadTaskThread uploadThread;
	private final Context context;

	private KtvUploadManager(Context context) {
		this.context = context;
		pauseQueue = new LinkedList<UploadTask>();
		waitQueue = new LinkedList<UploadTask>();
		// The thread gets the same waitQueue object, so tasks offered here under uploadLock are
		// the ones it drains.
		uploadThread = new UploadTaskThread(context, this.waitQueue);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(connectivityReceiver, filter);
	}

	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// Regaining the network resumes paused tasks; losing it calls onNetworkLost, which
				// currently does nothing.
				if (NetworkUtils.isNetworkAvailable(context)) {
					LogUtil.debug(TAG, "KtvUploadManager:网络连接");
					resumePausedUploads();
				} else {
					LogUtil.debug(TAG, "KtvUploadManager:网络断开");
					onNetworkLost();
				}
			}
		}
	};

	public String getUploadingFileUrl() {
		return currentTask != null ? currentTask.getRecordFile() : "";
	}

	public HashSet<String> getWaitUploadFileUrls() {
		HashSet<String> set = new HashSet<String>(20);
		synchronized (uploadLock) {
			// The snapshot is taken under uploadLock and leaves out cancelled tasks; it is a set
			// of paths, so duplicate tasks for the same file collapse into one entry.
			for (UploadTask entity : waitQueue) {
				if (entity.getUploadState() != 5) {
					set.add(entity.getRecordFile());
				}
			}
		}
		LogUtil.debug(TAG, "getAllWaitUploadFileUrl HashSet content is:"
				+ set.toString());
		return set;
	}

	public HashSet<String> getPauseUploadFileUrls() {
		HashSet<String> set = new HashSet<String>(20);
		// Same filter as getWaitUploadFileUrls, but pauseQueue is read without a lock.
		for (UploadTask entity : pauseQueue) {
			if (entity.getUploadState() != 5) {
				set.add(entity.getRecordFile());
			}
		}
		LogUtil.debug(TAG, "getAllPauseUploadFileUrl HashSet content is:"
				+ set.toString());
		return set;
	}

	public boolean isNetworkEnabled() {
		// Checks the account-level network permission, not live connectivity, and shows a tip as a
		// side effect when the permission is off.
		if (!AccountManager.isNetworkAllowed()) {
			NetworkUtils.showNetworkDisabledTip(context);
			return false;
		}
		return true;
	}

	private void resumePausedUploads() {

		// 检查网络
		if (isNetworkEnabled()) {
			// 检查暂停队列
			if (ListUtils.isEmpty(pauseQueue)) {
				LogUtil.debug(TAG, "networkEnable mPauseQueue item cnt:"
						+ pauseQueue.size());
			} else {
				// Iterates over a copy and clears pauseQueue only after every entry has been
				// handed to addUploadTask.
				LinkedList<UploadTask> temp = new LinkedList<UploadTask>();
				temp.addAll(pauseQueue);
				for (UploadTask entity : temp) {
					// Each addUploadTask call first marks every paused task with the same file as
					// 5 and then resets its own task to 0. With two paused entries for one file,
					// the first one is re-queued and the second one becomes 5 and is skipped here.
					if (entity != null && entity.getUploadState() != 5) {
						addUploadTask(entity, false);
					}
				}
				// This also drops the cancelled entries, which are no longer needed.
				pauseQueue.clear();
				temp.clear();
				// 置manager的状态
				setManagerState(3);
			}
		}
	}

	private void onNetworkLost() {
		// 断网时暂不处理
	}

	/**
	 * 将暂停队列中相同录音文件的任务标记为取消
	 */
	public boolean removeFromPauseQueue(UploadTask entity) {
		// Entries are only marked 5, not removed. This includes the passed task itself if it sits
		// in the queue; they stay until a resume or cancelAllUploadTasks clears the queue.
		Iterator<UploadTask> i = pauseQueue.iterator();
		while (i.hasNext()) {
			UploadTask task = i.next();
			if (entity.getRecordFile().equals(task.getRecordFile())) {
				LogUtil.debug(TAG,
						"removeFromPauseQueue remove from pausequeue"
								+ entity.getSongName());
				task.setUploadState(5);
			}

		}
		return true;
	}

	public boolean addUploadTask(UploadTask entity, boolean isAddToFirst) {
		boolean iResult = false;
		// A null task or an empty path shows a toast and returns false.
		if (entity == null || TextUtils.isEmpty(entity.getRecordFile())) {
			ToastUtils.show(context, "录音文件错误");
		} else {
			// The order matters: the entity may itself be in pauseQueue and be marked 5 by this
			// call, and setting it to 0 afterwards restores it. The state is rewritten even when
			// the task turns out to be a duplicate below.
			removeFromPauseQueue(entity);
			entity.setUploadState(0);
			synchronized (uploadLock) {
				// contains relies on UploadTask.equals, so a cancelled copy of the same file in
				// the queue does not block re-adding the file.
				if (waitQueue.contains(entity)) {
					LogUtil.debug(TAG, "addUploadTask have contains entity:"
							+ entity.getSongName());
					return iResult;
				} else {
					if (isAddToFirst) {
						// startUploadTaskNow uses this head insertion so its task is the next one
						// taken.
						iResult = waitQueue.offerFirst(entity);
					} else {
						iResult = waitQueue.offer(entity);
					}

				}
			}
			// The thread is started only when it reports that it is not running; later adds just
			// enqueue.
			if (!uploadThread.isRunning()) {
				LogUtil.debug(TAG, "addUploadTask start thread");
				uploadThread.setRunning(true);
				uploadThread.start();
				setManagerState(3);
			}
		}
		return iResult;
	}

	/**
	 * 取消所有上传任务
	 */
	public boolean cancelAllUploadTasks() {
		LogUtil.debug(TAG, "cancelAllUploadTask cancel");
		if (currentTask != null) {
			// The current task is marked cancelled before the thread is told to stop and before
			// both queues are emptied.
			currentTask.setUploadState(5);
		}
		uploadThread.cancelUpload();
		synchronized (uploadLock) {
			waitQueue.clear();
		}
		pauseQueue.clear();
		currentTask = null;
		return true;
	}

	/**
	 * 取消一个任务，任务可能在3个状态中的每一种
	 */
	public boolean cancelUploadTask(String recordFile) {
		if (TextUtils.isEmpty(recordFile)) {
			LogUtil.debug(TAG, "cancelUploadTask recordFile:" + recordFile);
			return false;
		}
		// 检查正在上传队列
		if (currentTask != null && currentTask.getUploadState() != 3) {
			if (currentTask.getRecordFile().equals(recordFile)) {
				// 可以修改状态
				currentTask.setUploadState(5);
				LogUtil.debug(TAG, "cancelUploadTask mUplaodingEntity cancel"
						+ currentTask.getSongName());
				currentTask = null;
				uploadThread.cancelUpload();
			}
		}
		// 检查等待队列
		synchronized (uploadLock) {
			// Matching waiting tasks are marked 5 but stay in the queue.
			for (UploadTask entity : waitQueue) {
				if (entity.getUploadState() != 3 && entity.getUploadState() != 5) {
					if (entity.getRecordFile().equals(recordFile)) {
						// 修改状态
						entity.setUploadState(5);
						LogUtil.debug(TAG, "cancelUploadTask cancel" + recordFile);
					}
				}
			}
		}

		// 检查暂停队列
		Iterator<UploadTask> i = pauseQueue.iterator();
		while (i.hasNext()) {
			UploadTask task = i.next();
			if (task.getRecordFile().equals(recordFile)) {
				LogUtil.debug(TAG, "cancelUploadTask mPauseQueue cancel"
						+ recordFile);
				task.setUploadState(5);
			}
		}
		return true;
	}

	/**
	 * 取消当前正在上传的任务
	 */
	public boolean cancelCurrentUploadTask() {
		// 检查正在上传队列
		if (currentTask != null && currentTask.getUploadState() != 3
				&& currentTask.getUploadState() != 5) {
			// 可以修改状态
			currentTask.setUploadState(5);
			LogUtil.debug(TAG, "cancelCurrentUploadTask mUplaodingEntity cancel"
					+ currentTask.getSongName());
			uploadThread.cancelUpload();
			currentTask = null;
		}
		return true;
	}

	/**
	 * 停止等待上传任务
	 */
	public boolean stopAllWaitUploadTasks() {
		synchronized (uploadLock) {
			// Tasks are copied into pauseQueue with state 4 but also remain in waitQueue.
			// pauseQueue.contains skips a task whose file is already paused there and not
			// cancelled.
			for (UploadTask task : waitQueue) {
				if (task != null && task.getUploadState() != 3
						&& task.getUploadState() != 5) {
					if (!pauseQueue.contains(task)) {
						// 暂停后面会改状态成waiting 加入到上传队列
						task.setUploadState(4);
						pauseQueue.offer(task);
					}
					LogUtil.debug(TAG, "stopALlWaitUploadTask stop:"
							+ task.getSongName());
				}

			}
			return true;
		}
	}

	/**
	 * 暂停一个上传任务
	 */
	public boolean pauseUploadTask(UploadTask entity) {
		if (entity == null) {
			return false;
		}
		// There is no duplicate check, so repeated calls add repeated entries; resumePausedUploads
		// later re-queues only the first of them.
		entity.setUploadState(4);
		return pauseQueue.offer(entity);
	}

	/**
	 * 立即上传任务
	 */
	public boolean startUploadTaskNow(UploadTask entity) {
		LogUtil.debug(TAG, "startUploadTaskNow recordFile:"
				+ (entity != null ? entity.getSongName() : null));
		boolean iResult = false;
		if (entity == null || TextUtils.isEmpty(entity.getRecordFile())) {
			ToastUtils.show(context, "录音文件错误");
		} else {
			// 其他的状态，需要先暂停之前的任务
			if (currentTask != null && currentTask.getUploadState() != 5
					&& currentTask.getUploadState() != 3) {
				// 停止该任务
				uploadThread.cancelUpload();
				// 将停止的任务立即添加
				if (!addUploadTask(currentTask, false)) {
					LogUtil.debug(TAG,
							"startUploadTaskNow mUploadingEntity"
									+ " false");
				}
			}
			// 立即上传
			if (!addUploadTask(entity, true)) {
				LogUtil.debug(TAG,
						"startUploadTaskNow addUploadTask" + " false");
			} else {
				iResult = true;
			}
		}
		return iResult;
	}

	/** The percent of the task uploading now; 0 when none is. */
	public int getUploadProgress() {
		// The percent is read from the thread only while a current task exists.
		return currentTask != null ? uploadThread.getUploadPercent() : 0;
	}

	/**
	 * A local work's upload task; a null work gives an empty task with no record file, which
	 * addUploadTask then rejects.
	 */
	public UploadTask createTask(LocalSongInfo songInfo, boolean isForegroundUpload) {
		UploadTask entity = new UploadTask();
		// With a null work, every field stays at its default, including the foreground flag.
		if (songInfo != null) {
			entity.setRecordFile(songInfo.getRecordPath());
			entity.setUploadId(songInfo.getId());
			entity.setFileHash(songInfo.getOpusHash());
			entity.setOpusId(songInfo.getOpusId());
			entity.setSongHash(songInfo.getHashKey());
			entity.setSongName(songInfo.getSongName());
			entity.setAudioEffect(songInfo.getAudioEffect());
			entity.setVoiceChange(songInfo.getVoiceChange());
			entity.setRecordVolume(songInfo.getRenshenVolume());
			entity.setPlayVolume(songInfo.getBanzouVolume());
			entity.setPlayVolumeRate(songInfo.getPlayVolumeRate());
			entity.setVolumeRate(songInfo.getRecordVolumeRate());
			entity.setRenshengMove(songInfo.getRenshenMove());
			entity.setAccompanyTone(songInfo.getAccompanyTone());
			entity.setShareDescrip(songInfo.getShareDescrip());
			entity.setSongInfo(SongInfoConverter.toSongInfo(songInfo));
			entity.setInviteId(songInfo.getInviteId());
			entity.setInviteStatus(songInfo.getInviteStatus());
			entity.setLyricId(songInfo.getLyricId());
			entity.setAdjust(songInfo.getAdjust());
			entity.setChannelId(songInfo.getChannelId());
			entity.setRecordStart(songInfo.getRecordStart());
			entity.setRecordEnd(songInfo.getRecordEnd());
			entity.setChorusVoiceRatio(songInfo.getChorusVoiceRatio());
			entity.setSnippet(songInfo.getIsSnippet());
			entity.setForeground(isForegroundUpload);
		}
		return entity;
	}

	/** The upload task of the work that the preview shares (its share arguments); a foreground upload. */
	public UploadTask createTask(Bundle extras, SongInfo songInfo) {
		UploadTask entity = new UploadTask();
		// A missing key gives null for strings and zero for numbers, as Bundle does; a missing
		// record file makes addUploadTask reject the task later.
		entity.setRecordFile(extras.getString("recordFile"));
		entity.setFileHash(extras.getString("fileHash"));
		entity.setOpusId(extras.getLong("opusid"));
		entity.setSongHash(extras.getString("songHash"));
		entity.setSongName(extras.getString("songName"));
		entity.setAudioEffect(extras.getInt("audioeffect"));
		entity.setVoiceChange(extras.getInt("audio_voice_change"));
		entity.setRecordVolume(extras.getInt("audio_record_volume"));
		entity.setPlayVolume(extras.getInt("audio_play_volume"));
		entity.setPlayVolumeRate(extras.getFloat("audio_play_play_volume_rate"));
		entity.setVolumeRate(extras.getFloat("audio_play_record_volume_rate"));
		entity.setRenshengMove(extras.getInt("audio_rensheng_move"));
		entity.setAccompanyTone(extras.getInt("audio_accompany_tone"));
		entity.setSongInfo(songInfo);
		entity.setInviteId(extras.getLong("inviteId"));
		entity.setLyricId(extras.getString("lyricId"));
		entity.setAdjust(extras.getInt("adjust"));
		entity.setChannelId(extras.getInt(KtvIntent.CHANNEL_ID));
		entity.setRecordStart(extras.getLong("recordStart"));
		entity.setRecordEnd(extras.getLong("recordEnd"));
		entity.setChorusVoiceRatio(extras.getDouble("chorus_voice_ratio"));
		entity.setSnippet(extras.getInt("isSnippet"));
		entity.setScore(extras.getString("song_averageScore"));
		entity.setForeground(true);
		return entity;
	}

	private void addUploadTasksFromDb(List<SongInfo2> list) {
		// Offline, works in states 0, 1, 2 and 4 all go to pauseQueue as state 4 and wait for the
		// next connectivity event.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			for (SongInfo2 localSong : list) {
				int state = localSong.getBackUploadState();
				String recordFile = localSong.getRecordFilePath();
				LogUtil.debug(TAG, "addUploadTaskFromDB recordfile:" + recordFile);
				if (state == 1
						|| state == 2
						|| state == 0
						|| state == 4) {
					UploadTask entity = toUploadTask(localSong);
					if (!pauseQueue.contains(entity)) {
						entity.setUploadState(4);
						pauseQueue.offer(entity);
					}
				}
			}
		} else {
			// Online, state-4 works are only parked in pauseQueue, while states 0, 1 and 2 are
			// queued for upload; works in any other state are ignored.
			for (SongInfo2 localSong : list) {
				int state = localSong.getBackUploadState();
				String recordFile = localSong.getRecordFilePath();
				UploadTask entity = toUploadTask(localSong);
				if (state == 4) {
					if (!pauseQueue.contains(entity)) {
						pauseQueue.offer(entity);
					}
				} else if (state == 1
						|| state == 2
						|| state == 0) {
					// 检查并添加
					if (currentTask == null
							|| !recordFile.equals(currentTask.getRecordFile())) {
						addUploadTask(entity, false);
					}
				}
			}
		}
	}

	/**
	 * Follows the AsyncTask model: doInBackground runs off the main thread and onPostExecute runs
	 * on it, so the queue changes happen on the main thread.
	 */
	class LoadLocalSongsTask extends AsyncTask<Long, Void, List<SongInfo2>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<SongInfo2> doInBackground(Long... arg) {
			LocalSongStore store = new LocalSongStore(context);
			// arg[0] is the logged-in user's id passed by getInstance.
			List<SongInfo2> lst = store.listByUser(arg[0]);
			return lst;
		}

		@Override
		protected void onPostExecute(List<SongInfo2> result) {
			super.onPostExecute(result);
			// A null or empty list only logs, so no task is queued or paused.
			if (result == null || result.size() == 0) {
				LogUtil.debug(TAG, "get localsong list is empty");
			} else {
				LogUtil.debug(TAG, "get localsong list size:" + result.size());
				addUploadTasksFromDb(result);
			}
		}

	}

	private UploadTask toUploadTask(SongInfo2 localSong) {
		// Unlike createTask, this leaves the state at 0 and the foreground flag at false;
		// addUploadTasksFromDb decides the queue and the state.
		UploadTask entity = new UploadTask();
		entity.setRecordFile(localSong.getRecordFilePath());
		entity.setUploadId(localSong.getId());
		entity.setFileHash(localSong.getOpusHash());
		entity.setOpusId(localSong.getOpusId());
		entity.setSongHash(localSong.getHashKey());
		entity.setSongName(localSong.getSongName());
		entity.setAudioEffect(localSong.getAudioEffect());
		entity.setRecordVolume(localSong.getRenshenVolume());
		entity.setPlayVolume(localSong.getBanzouVolume());
		entity.setPlayVolumeRate(localSong.getPlayVolumeRate());
		entity.setVolumeRate(localSong.getRecordVolumeRate());
		entity.setRenshengMove(localSong.getRenshenMove());
		entity.setShareDescrip(localSong.getBackUploadShareDescrip());
		SongInfo info = SongInfoConverter.toSongInfo(localSong);
		entity.setSongInfo(info);
		return entity;
	}
}
