/*
 * Plays a live rtmp stream through a PlayerController that has no play view, with a primary and a
 * backup URL. setUrls must be called before startPlayback, which resets the retry count and plays
 * the primary URL. playerListener retries on some error codes and on completion, using delays
 * taken from retryDelays, and moves to the backup once the primary's retries run out. The
 * PlaybackCallback hears of each start, each preparation and each error.
 */
package com.zaltatro.fanxing.discover.listen;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.common.filemanager.entity.cache.CacheConfig;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.player.listener.PlayerListener;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.player.PlayView;
import com.zaltatro.fanxing.player.PlayerController;
import com.zaltatro.fanxing.util.Logger;

public class ListenLivePlayer {
	private PlayerController player;
	private String primaryUrl;
	private String backupUrl;
	private String currentUrl;
	private Context context;
	private String logTag = "ListenLiveController";
	private int retryIndex;
	/**
	 * Indexed by retryIndex; each retry branch checks retryIndex <= 2, which keeps the index
	 * within these three entries.
	 */
	private int[] retryDelays = new int[] {10, 6, 10 };

	public ListenLivePlayer(Context context) {
		this.context = context;
		player = new PlayerController();
		
		player.setPlayView((PlayView) null);
		player.init();
		player.setPlayerListener(this.playerListener);
	}

	public void setUrls(String primaryUrl, String backupUrl) {
		this.primaryUrl = primaryUrl;
		this.backupUrl = backupUrl;
	}

	public void startPlayback() {
		try {
			// The first attempt uses delay 10 and leaves retryIndex at 1, so the primary gets two
			// retries before the switch.
			retryIndex = 0;
			player.setRetryDelay(retryDelays[retryIndex]);
			retryIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
		playUrl(primaryUrl);
	}
	private PlayerListener playerListener = new PlayerListener() {
		@Override
		public void onError(int errorCode, int extra) throws RemoteException {
			Logger.debug(logTag, "play video error , errocode = " + errorCode);
			if (callback != null) {
				callback.onError();
			}

			// Retry the current URL up to three times, then fall back to the backup URL
			if ((errorCode == 5) || (errorCode == 7) || (errorCode == 2)) {
				if ((currentUrl != null) && (currentUrl.equals(primaryUrl))) {
					if (retryIndex <= 2) {
						player.setRetryDelay(retryDelays[retryIndex]);
						retryIndex += 1;
						playUrl(primaryUrl);
					} else {
						retryIndex = 0;
						player.setRetryDelay(retryDelays[retryIndex]);
						playUrl(backupUrl);
					}
				} else if ((currentUrl != null)
						&& (currentUrl.equals(backupUrl))) {
					if (retryIndex <= 2) {
						player.setRetryDelay(retryDelays[retryIndex]);
						retryIndex += 1;
						playUrl(backupUrl);
					}
				}
			}

			if ((errorCode == 6) && (currentUrl != null)
					&& (currentUrl.equals(primaryUrl))) {
				retryIndex = 0;
				player.setRetryDelay(retryDelays[retryIndex]);
				playUrl(backupUrl);
			}
		}

		@Override
		public void onPrepared() throws RemoteException {
			Logger.debug(logTag, "prepareListener");
			// Resetting on a successful prepare gives a later failure the full retry budget again.
			retryIndex = 0;
			player.start();
			if (callback != null) {
				callback.onPrepared();
			}
			player.applySetting(0);
			player.applySetting(3);
		}

		@Override
		public void onCompletion() throws RemoteException {
			Logger.debug(logTag, "completionListener");
			if (retryIndex <= 2) {
				player.setRetryDelay(retryDelays[retryIndex]);
				retryIndex += 1;
				playUrl(currentUrl);
			}
		}
	};

	public void playUrl(String url) {
		if ((TextUtils.isEmpty(url)) || (!url.startsWith("rtmp://"))) {
			ToastUtils.showToast(context, "听精彩播放失败");
			return;
		}
		// A buffer is reserved before every play; release() frees it.
		FileServiceUtil.reserveBuffer(163840L, CacheConfig.getDefault());
		player.play(url, true);
		if (callback != null) {
			callback.onStart();
		}
		currentUrl = url;
	}

	public void pausePlayback() {
		if (player != null) {
			player.stop();
		}
	}

	public boolean isPlaying() {
		return player != null ? player.isPlaying() : false;
	}

	public void pause() {
		if ((player != null) && (player.isPlaying())) {
			player.pause();
		}
	}

	public void release() {
		FileServiceUtil.releaseBuffer();
		if (player != null) {
			player.release();
		}
	}

	public static interface PlaybackCallback {
		public abstract void onStart();

		public abstract void onPrepared();

		public abstract void onError();
	}

	PlaybackCallback callback;

	public void setCallback(PlaybackCallback callback) {
		this.callback = callback;
	}
}
