/*
 * Keeps one GiftSyncWorker per gift id in a SparseArray behind a lazily created shared instance,
 * and holds the single listener that workers report count and progress events to. A worker is
 * created on the first getWorker call for its id and reused afterwards. stopAll stops each stored
 * worker, while reset drops the shared instance, the listener and the map, so the next getInstance
 * builds a fresh manager.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.util.SparseArray;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.liveroom.entity.SyncGiftCountEvent;
import com.zaltatro.fanxing.liveroom.entity.SyncGiftProgressEvent;

/**
 * @ClassName: GiftSyncManager
 * @Description: 礼物进度同步管理器
 */
public class GiftSyncManager {
	SparseArray<GiftSyncWorker> workers;
	private static GiftSyncManager instance = null;
	public GiftSyncListener listener;

	public GiftSyncManager() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		workers = new SparseArray<GiftSyncWorker>();
	}

	public static GiftSyncManager getInstance() {
		if (instance == null)
			instance = new GiftSyncManager();
		return instance;
	}

	public GiftSyncWorker getWorker(int giftId) {
		// A worker created here is stored in workers, so later calls with the same id reuse it
		// and stopAll can stop it.
		GiftSyncWorker worker = workers.get(giftId);
		if (worker == null) {
			worker = new GiftSyncWorker(giftId);
			workers.put(giftId, worker);
		}
		return worker;
	}
	/**
	 * Workers stay in the map after stopping, so getWorker later returns the stopped worker, whose
	 * start recreates its thread.
	 */
	public void stopAll() {
		if (workers != null) {
			for (int i = 0; i < workers.size(); i++) {
				int key = workers.keyAt(i);
				workers.get(key).stop();
			}
		}
	}
	public void setListener(GiftSyncListener listener) {
		this.listener = listener;
	}
	
	public interface GiftSyncListener {
		void onCountChanged(SyncGiftCountEvent event);
		void onProgressChanged(SyncGiftProgressEvent event);
	}
	
	/**
	 * Clears the map without calling stop on any worker.
	 */
	public void reset() {
		instance = null;
		listener = null;
		if (workers != null) {
			workers.clear();
		}
	}
}
