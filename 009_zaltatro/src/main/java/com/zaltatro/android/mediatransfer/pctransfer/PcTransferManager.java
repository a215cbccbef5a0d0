/*
 * Runs the phone side of a music transfer from a PC over USB or wireless through an anonymous
 * TransferSocketServer subclass whose callbacks update the shared song list, byte counters and
 * success and finish counts. Each batch request adds songs and bytes, each progress callback adds
 * received bytes, and each file-received callback marks a song done and registers it in the local
 * library. A repeating timer counts missed keep-alives and shuts the session down after four
 * ticks. Every ending path (shutdown, stop, server error, listen failure) goes through
 * finishTransfer, which stops the timer, resets counters, releases the wake lock and may clear the
 * list and notification.
 */
package com.zaltatro.android.mediatransfer.pctransfer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.widget.RemoteViews;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.songs.SongChangeNotifier;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.mediatransfer.pctransfer.activity.TransferSongActivity;
import com.zaltatro.android.mediatransfer.pctransfer.socket.TransferSocketServer;
import com.zaltatro.android.mediatransfer.pctransfer.socket.protocol.Protocol;
import com.zaltatro.android.mediatransfer.pctransfer.socket.protocol.entity.PcMusic;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.store.FileStore;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.database.SongDbHelper;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.network.wifi.util.NetworkUtil;
import com.zaltatro.framework.service.helper.MusicServiceHelper;
import com.zaltatro.framework.service.helper.PlaybackQueueHelper;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.statistics.events.StatisticsEvents;
import com.zaltatro.framework.statistics.events.tasks.StatisticsEventTask;
import com.zaltatro.framework.statistics.events.tasks.TransferResultTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class PcTransferManager {
	private ArrayList<PcMusic> songList;
	/**
	 * Keep-alive tick count; only resetState and onUserInfoRequest set it back to zero.
	 */
	private AtomicInteger aliveCounter = new AtomicInteger(0);
	private Timer aliveTimer;
	/**
	 * In milliseconds, so with the fourth tick ending the session, a silent PC is dropped about 12
	 * s after the last reset (ticks at 3, 6, 9, 12 s).
	 */
	private long aliveCheckInterval = 3000;
	/**
	 * 0 until the first resetState, 1 once a session is set up, 2 after a forced finish and 3
	 * after a soft finish.
	 */
	private int transferState = 0;
	private long totalSize = 0;
	private long receivedSize = 0;
	private int finishedCount = 0;
	private NotificationManager notificationManager;
	private Notification notification;
	private boolean isConnected = false;
	private boolean isTransfering = false;
	/**
	 * Set when a session ends; the next resetState then clears the song list and counters, but
	 * only if no transfer is running.
	 */
	private boolean needsReset = false;
	private int successCount = 0;

	public synchronized void setTransfering(boolean isTransfering) {
		this.isTransfering = isTransfering;
	}

	/**
	 * Callbacks here share the manager's fields directly; they use context, which is assigned in
	 * the constructor after this field is built, so they are only safe once construction has
	 * finished.
	 */
	public TransferSocketServer transferServer = new TransferSocketServer() {

		@Override
		public void notifyStateChanged() {
			context.sendBroadcast(new Intent("com.zaltatro.android.mediatransfer.pc_info_update"));
		}

		@Override
		public void handleRequest(Protocol proto) {
			setTransfering(true);
			// totalSize is added to, not replaced, so several batches in one session add up:
			// batches of 40 MB and 10 MB give a 50 MB denominator for getProgress.
			long currentSize = (Long) proto.get("totalsize");
			totalSize += currentSize;
			@SuppressWarnings("unchecked")
			ArrayList<PcMusic> scannedMusics = (ArrayList<PcMusic>) proto
					.get("musics");
			if (songList == null) {
				songList = new ArrayList<PcMusic>();
			}
			if (scannedMusics != null) {
				songList.addAll(scannedMusics);
			}
			// The statistics event records how many songs this batch holds, keyed by connection
			// type; any other type string sends no event.
			if (scannedMusics != null) {
				String transferType = transferServer.getTransferType();
				if ("USB".equals(transferType)) {
					PlaybackQueueHelper.submit(new StatisticsEventTask(KGCommonApplication.getContext(),
							StatisticsEvents.PCTRANSFER_USB, scannedMusics.size()));
				} else if ("无线".equals(transferType)) {
					PlaybackQueueHelper.submit(new StatisticsEventTask(KGCommonApplication.getContext(),
							StatisticsEvents.PCTRANSFER_WLAN, scannedMusics.size()));
				}
			}
		}

		@Override
		public void resetState() {
			// Clearing happens only between sessions; while isTransfering is true, songs from a
			// running transfer are kept even if needsReset is set.
			if (!isTransfering() && needsReset) {
				if (songList != null) {
					songList.clear();
				}
				resetCounters(true);
				needsReset = false;
			}
			transferState = 1;
			acquireWakeLock();
			aliveCounter.set(0);
			// The timer is created once per session; finishTransfer goes through stopAliveTimer,
			// which nulls it so the next resetState can start a new one.
			if (aliveTimer == null) {
				aliveTimer = new Timer();
				aliveTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// no keep-alive from the PC for four intervals: treat as disconnected
						if (aliveCounter.addAndGet(1) == 4) {
							try {
								onShutdown();
							} catch (Exception e) {

							}
						}
						LogUtil.info("lisi",
								"mPCAliveCounter : " + aliveCounter.get());
					}
				}, aliveCheckInterval, aliveCheckInterval);
			}
		}

		@Override
		public void onShutdown() {
			isTransfering = false;
			context.sendBroadcast(new Intent("com.zaltatro.android.action.disconnected"));
			// The counts are copied first because finishTransfer(true) zeroes finishedCount and
			// successCount before the result tasks are built.
			int finished = finishedCount;
			int success = successCount;
			finishTransfer(true);
			PlaybackQueueHelper.submit(new TransferResultTask(
					2, finished));
			PlaybackQueueHelper
					.submit(new TransferResultTask(
							3, success));
		}

		@Override
		public void onFileReceived(String absPath, boolean isSuccess,
				Protocol.FileTransferInfo md) {
			// Counts every file that reaches this point, failed ones included; successCount below
			// counts only successes.
			finishedCount++;
			LogUtil.debug("SocketServer", md.fileName + " finish " + isSuccess);
			PcMusic song = findSong(md);
			if (song != null) {
				// Forcing receivedSize to fileSize makes the song look complete to the UI even if
				// progress callbacks under-counted it.
				song.receivedSize = song.fileSize;
				// Per-song states: 0 pending, 1 received, 2 failed, 3 cancelled by cancelSongs.
				song.state = isSuccess ? 1 : 2;
			}
			if (isSuccess) {
				successCount++;
				String transferType = transferServer.getTransferType();
				if ("USB".equals(transferType)) {
					PlaybackQueueHelper.submit(new StatisticsEventTask(KGCommonApplication.getContext(),
							StatisticsEvents.PCTRANSFER_USB_COMPLETE_SNG));
				} else if ("无线".equals(transferType)) {
					PlaybackQueueHelper.submit(new StatisticsEventTask(KGCommonApplication.getContext(),
							StatisticsEvents.PCTRANSFER_WLAN_COMPLETE_SNG));
				}
				LogUtil.debug("zhangsan", "success " + md.fileName);
				// The received file is added to the song database and its new id is announced
				// before the broadcasts, so listeners can already find the song.
				long id = MusicServiceHelper.insertSong(absPath,
						false);
				SongChangeNotifier.notifyAdded(id);
				context.sendBroadcast(new Intent("com.zaltatro.android.scan_over"));
				context.sendBroadcast(new Intent("com.zaltatro.android.mediatransfer.transfer_success"));

			} else {
				// A failed file is deleted so no partial audio stays on storage.
				File file = new File(absPath);
				if (file.exists()) {
					file.delete();
				}
			}

			// 检查列表中是否存在未传输完的歌曲，如果不存在则表示transfer完成了
			boolean allFinished = true;
			if (songList != null) {
				for (PcMusic pcMusic : songList) {
					if (pcMusic.state == 0) {
						allFinished = false;
						break;
					}
				}
			}
			// Any state other than 0 counts as done, so cancelled and failed songs do not hold the
			// transfer open; an empty or null list also counts as finished.
			if (allFinished) {
				setTransfering(false);
				updateNotification(100, true);
			}
		}

		@Override
		public void handleStop() {
			LogUtil.debug("zhangsan", "onTransferFinish");
			// Copied before finishTransfer(true) resets the counts, as in onShutdown.
			int finished = finishedCount;
			int success = successCount;
			finishTransfer(true);
			resetCounters(true);
			// resetCounters(true) repeats what finishTransfer(true) already did; setting
			// needsReset afterwards makes the next resetState clear again if no transfer is
			// running.
			needsReset = true;
			PlaybackQueueHelper.submit(new TransferResultTask(
					2, finished));
			PlaybackQueueHelper
					.submit(new TransferResultTask(
							3, success));
		}

		@Override
		public boolean deleteSongs(List<Integer> ids) {
			return cancelSongs(ids);
		}

		@Override
		public boolean deleteSong(long id) {
			// The song is looked up first so it can be taken out of the playback queue by hash and
			// size before its database row is removed.
			KGSong song = SongDbHelper.getSong(id,
					"未知来源");
			if (song != null) {
				MusicServiceHelper.removeFromQueue(song.getHash(),
						song.getFileSize());
			}
			int result = SongDbHelper.deleteSong(id);
			long[] array = { id };
			MusicServiceHelper.removeSongs(array);
			SongChangeNotifier.notifyDeleted(id);
			context.sendBroadcast(new Intent("com.zaltatro.android.remove_audio"));
			context.sendBroadcast(new Intent("com.zaltatro.android.delete_audio_over"));
			// An empty or missing queue after the removal also sends the playback-end broadcast.
			if (MusicServiceHelper.getQueue() == null
					|| MusicServiceHelper.getQueue().length == 0) {
				context.sendBroadcast(new Intent("com.zaltatro.android.music.playbackend"));
			}
			// True only when exactly one database row was deleted.
			return result == 1 ? true : false;
		}

		// Throttle state for onProgress, kept per server instance.
		private int lastProgress = 0;
		private long lastUpdateTime = 0;

		@Override
		public void onProgress(int total, int dataRead, Protocol.FileTransferInfo md,
				PcMusic pcmusic) {
			// The session total grows even when pcmusic is null; only the per-song total and the
			// notification need a known song.
			receivedSize += dataRead;
			if (pcmusic != null) {
				pcmusic.receivedSize += dataRead;
				long current = System
						.currentTimeMillis();
				// The notification is updated at most once a second and only when the whole
				// percentage changed; lastUpdateTime moves only on an actual update, so an
				// unchanged percentage is checked again on the next callback.
				if (current - lastUpdateTime > 1000) {
					int nowProgress = getProgress();
					LogUtil.debug("pctransfer", "nowprogress:"
							+ nowProgress + "  lastprogress:"
							+ lastProgress);
					if (nowProgress != lastProgress) {
						updateNotification(nowProgress,
								false);
						lastProgress = nowProgress;
						lastUpdateTime = current;
					}
				}
			}
		}

		@Override
		public void onServerError() {
			LogUtil.debug("zhangsan", "onTransferException");
			// Unlike the other ending paths, this one also sets needsReset, so the next resetState
			// clears leftover state.
			cancelNotification();
			needsReset = true;
			int finished = finishedCount;
			int success = successCount;
			finishTransfer(true);
			context.sendBroadcast(new Intent("com.zaltatro.android.mediatransfer.pc_info_update"));
			PlaybackQueueHelper.submit(new TransferResultTask(
					2, finished));
			PlaybackQueueHelper
					.submit(new TransferResultTask(
							3, success));
		}

		@Override
		public LocalMusic findSongByPath(String path) {
			// A path with no stored file entry gives null, and so does a file with no local music
			// row.
			KGFile kgfile = FileStore
					.findByPath(path);
			if (kgfile == null) {
				return null;
			} else {
				return LocalMusicDao.getByFileId(kgfile
						.getFileId());
			}

		}

		@Override
		public PcMusic createPcMusic(String name, Protocol.FileTransferInfo md) {
			setTransferring(true);
			return findSong(md);
		}

		@Override
		public Protocol buildInfoMessage() {
			Protocol protocol = new Protocol();
			// Type 9 carries the full local music list so the PC can see what the phone already
			// has.
			protocol.setType(9);
			ArrayList<LocalMusic> musics = LocalMusicDao.getAllLocalMusics();
			protocol.put("musics", musics);
			return protocol;
		}

		@Override
		public Protocol buildDeviceInfoMessage() {
			Protocol protocol = new Protocol();
			// Type 12 describes the phone; both sizes are in kilobytes and 0 when external storage
			// is not mounted.
			protocol.setType(12);
			protocol.put("phonename", Build.MODEL);
			if (Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED)) {
				StatFs sf = new StatFs(Environment
						.getExternalStorageDirectory().getPath());
				int blockSize = sf.getBlockSize();
				long blockCount = sf.getBlockCount();
				long availCount = sf.getAvailableBlocks();
				// blockSize is widened to long before multiplying, so 4096 × 1,000,000 blocks
				// gives 4,096,000,000 bytes and 4,000,000 KB without int overflow.
				long totalSize = blockSize * blockCount;
				long restSize = blockSize * availCount;
				protocol.put("totalsize", totalSize / 1024);
				protocol.put("restsize", restSize / 1024);
			} else {
				protocol.put("totalsize", 0);
				protocol.put("restsize", 0);
			}
			return protocol;
		}

		@Override
		public Protocol buildListenMessage() {
			Protocol protocol = new Protocol();
			// Type 1 tells the PC where to connect: local IP, the bound server port, the Wi-Fi MAC
			// as phone id and the model name.
			protocol.setType(1);
			protocol.put("ipAddr", NetworkUtil.getLocalIpAddress());
			protocol.put("port", transferServer.getBoundPort());
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String mac = wifiInfo.getMacAddress();
			protocol.put("phoneid", mac);
			protocol.put("phonename", Build.MODEL);
			return protocol;
		}

		@Override
		public void onUsbConnected() {
			context.sendBroadcast(new Intent("com.zaltatro.android.mediatransfer.pctransfer_usb_open"));
		}

		@Override
		public void onListenSuccess() {
			context.sendBroadcast(new Intent("com.zaltatro.android.mediatransfer.wifi_connect_success"));
		}

		@Override
		public void onListenFailure() {
			LogUtil.debug("zhangsan", "wifi连接失败，发送广播");
			context.sendBroadcast(new Intent("com.zaltatro.android.mediatransfer.wifi_connect_fail"));
			// A failed listen ends the session as a forced finish, so the list and counters are
			// cleared as well.
			finishTransfer(true);
		}

		@Override
		public String buildLyricPath(long songId, String lyricName) {
			LogUtil.debug("LYRIC_TRANSFER", "look up songid:"
					+ songId);
			// Backslashes are turned into slashes before File.getName, so a name such as
			// "C:\lyrics\a.krc" sent from the PC becomes "a.krc".
			lyricName = new File(lyricName.replace('\\', '/')).getName();
			KGSong song = SongDbHelper.getSong(songId,
					"未知来源");
			// With no matching song the lyric keeps its own name; otherwise it takes the name
			// StringUtils derives from the song's file path plus the lyric's own extension, so it
			// pairs with that song.
			if (song == null) {
				return CommonConstants.LYRIC_DIR + lyricName;
			} else {
				String filename = StringUtils
						.getFileName(song.getFilePath());
				LogUtil.debug("LYRIC_TRANSFER", "filename:"
						+ filename);
				String original = StringUtils
						.getExtension(lyricName);
				return CommonConstants.LYRIC_DIR + filename
						+ original;
			}

		}

		@Override
		public void onUserInfoRequest() {
			// Any user-info request from the PC counts as a keep-alive and restarts the four-tick
			// countdown.
			aliveCounter.set(0);
		}

	};

	private Context context;

	public PcTransferManager(Context mContext) {
		context = mContext;
		CommonSettings.getInstance();
		songList = new ArrayList<PcMusic>();
	}

	/**
	 * successCount survives a soft finish (resetSuccess false) so it can still be read afterwards;
	 * everything else is zeroed either way.
	 */
	private void resetCounters(boolean resetSuccess) {
		totalSize = 0;
		receivedSize = 0;
		finishedCount = 0;
		isTransfering = false;
		if (resetSuccess) {
			successCount = 0;
		}
	}

	private void stopAliveTimer() {
		// Guarded by lock because a timer tick can reach this method, through onShutdown and
		// finishTransfer, while another thread ends the session.
		synchronized (lock) {
			if (aliveTimer != null) {
				aliveTimer.cancel();
				aliveTimer.purge();
				aliveTimer = null;
			}
		}
	}

	private Object lock = new Object();

	/**
	 * Linear search by songId; gives the first match, or null when the list is null or has no
	 * match.
	 */
	private PcMusic findSong(Protocol.FileTransferInfo md) {
		if (songList != null) {
			for (PcMusic current_md : songList) {
				if (md.songId == current_md.songId) {
					return current_md;
				}
			}
		}
		return null;

	}

	/**
	 * Sets state 3 on every listed song that is found, so onFileReceived no longer waits for it;
	 * returns true if at least one id matched.
	 */
	private boolean cancelSongs(List<Integer> ids) {
		boolean result = false;
		if (songList != null) {

			for (PcMusic pcMusic : songList) {
				for (Integer id : ids) {
					if (pcMusic.songId == id) {
						pcMusic.state = 3;
						LogUtil.debug("pctransfer", "cancleTransferSong-"
								+ pcMusic.fileSize);
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	public void startUsb() {
		transferServer.startServers();
		LogUtil.debug("pcsongtransfer", "usb start");
	}

	public void startWireless(String address, int port) {
		transferServer.connectWifi(address, port);
		LogUtil.debug("pcsongtransfer", "Wireless start");
	}

	public String getLocalAddress() {
		return transferServer.getHostName();
	}

	public boolean isTransfering() {
		return isTransfering;
	}

	/**
	 * force disconnects and sets state 2; otherwise the connection is only reset, state becomes 3
	 * and needsReset is set so the next resetState clears the list.
	 */
	public void finishTransfer(boolean force) {
		if (force) {
			transferState = 2;
			transferServer.disconnect();
		} else {
			transferServer.resetConnection();
			transferState = 3;
			needsReset = true;
		}
		stopTransfer(force);
		releaseWakeLock();

	}

	public int getState() {
		return transferState;
	}

	private void stopTransfer(boolean isReset) {
		stopAliveTimer();
		LogUtil.debug("pcsongtransfer", "All thread stop");
		resetCounters(isReset);
		// Only a forced stop clears the song list and removes the notification; a soft stop keeps
		// both for the UI.
		if (isReset) {
			songList.clear();
			cancelNotification();
		}

	}

	public String getConnectionType() {
		return transferServer.getTransferType();
	}

	private PendingIntent notificationIntent;
	private Intent activityIntent;
	private RemoteViews notificationView;

	/**
	 * The manager, view, notification and pending intent are built once and reused, and
	 * notification id 0 is used, so each call replaces the previous progress notification.
	 */
	public void updateNotification(int progress, boolean ended) {
		LogUtil.debug("zhangsan", "Notificatio " + progress);
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (notificationView == null) {
			notificationView = new RemoteViews(
					context.getPackageName(),
					com.zaltatro.android.R.layout.pc_transfer_notification_item);
		}
		if (notification == null) {
			notification = new Notification(
					com.zaltatro.android.R.drawable.kg_notification_icon,
					"酷狗正在同步音乐...", System.currentTimeMillis());
			activityIntent = new Intent(
					context, TransferSongActivity.class);
			notificationIntent = PendingIntent.getActivity(
					context, 0, activityIntent, 0);
		}
		notification
				.setLatestEventInfo(context,
						"酷狗正在同步音乐...", "酷狗正在同步音乐...",
						notificationIntent);
		notification.contentIntent = notificationIntent;
		notification.contentView = notificationView;
		// While running the notification cannot be swiped away; at the end it is dismissed when
		// tapped.
		if (!ended) {
			notification.flags = Notification.FLAG_NO_CLEAR;
		} else {
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		}
		notificationView
				.setProgressBar(
						com.zaltatro.android.R.id.pc_transfer_notification_pb,
						100, progress, false);
		notificationView
				.setTextViewText(
						com.zaltatro.android.R.id.pc_transfer_notification_tv,
						progress + "%");
		notificationManager.notify(0,
				notification);

	}

	public void cancelNotification() {
		// Nothing is cancelled when updateNotification has never run, because the manager is only
		// looked up there.
		if (notificationManager != null) {
			notificationManager
					.cancel(0);
		}
	}

	public int getProgress() {
		// Gives 0 while the server reports no transfer or no size is known, which also avoids
		// dividing by zero.
		if (transferServer.isTransferring() && totalSize != 0) {
			LogUtil.debug("pctransfer", "totalSize:"
					+ totalSize + "   receivedSize:" + receivedSize);
			// Example: 30 MB received of 120 MB total gives 25; the result is clamped to 0..100
			// because received bytes can exceed the announced total.
			int index = (int) (receivedSize * 100 / totalSize);
			if (index > 100) {
				index = 100;
			} else if (index < 0) {
				index = 0;
			}
			return index;
		}
		return 0;
	}

	public PcMusic[] getSongs() {
		// The array holds the same PcMusic objects as the list, so changes to their state stay
		// visible through it.
		PcMusic[] array = new PcMusic[songList.size()];
		int i = 0;
		for (PcMusic pcMusic : songList) {
			array[i] = pcMusic;
			i++;
		}
		return array;
	}

	public int getSuccessCount() {
		return successCount;
	}

	public int getFinishedCount() {
		return finishedCount;
	}

	private PowerManager.WakeLock wakeLock = null;

	private void acquireWakeLock() {
		// At most one wake lock is held at a time; repeated resetState calls do not acquire
		// another.
		if (wakeLock == null) {
			LogUtil.debug("WifiAp", "Acquiring wake lock");
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
					getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}

	private void releaseWakeLock() {
		// The field is nulled only after a release, so the next acquireWakeLock creates a fresh
		// lock.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}
}
