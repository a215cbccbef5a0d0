/*
 * Runs a per-gift refresh cycle on its own HandlerThread. requestSync asks the server for star
 * info, and the callback publishes the day's star count and, given a future nextSyncTime, sets the
 * round length and starts a 3-second tick. Each tick adds 3000 ms, reports a percentage, and once
 * the round is full sends a handler message that syncs again. Events go to the listener on
 * GiftSyncManager's shared instance, reusing one count and one progress event object. start must
 * set context and a positive room id before any request is sent.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.entity.SyncGiftCountEvent;
import com.zaltatro.fanxing.liveroom.entity.SyncGiftProgressEvent;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.imp.gift.GetStarInfoProtocol;
import com.zaltatro.fanxing.pro.imp.gift.SStarInfoModel;

/**
 * @ClassName: GiftSyncWorker
 * @Description: 定时刷新工作者
 */
public class GiftSyncWorker implements Runnable {
	public Context context;
	public int giftId;// 礼物ID
	public int roomId;// 房间ID
	public int dayStarCount;
	public long totalMillis;// 本轮进度总时长
	/**
	 * Elapsed part of the current round in ms; 0 means no round has begun, which lets onSuccess
	 * start one.
	 */
	long elapsedMillis = 0;
	public long nextSyncTime = 0;// 下次同步时间
	HandlerThread syncThread = null;// 定时刷新线程
	Handler syncHandler = null;// 刷新handler
	SyncGiftCountEvent countEvent;
	SyncGiftProgressEvent progressEvent;

	/**
	 * Retries left after failed requests; set back to 3 on each success.
	 */
	private int retryCount = 3;
	@Override
	public void run() {
		// One tick equals the 3000 ms delay used by scheduleNext. Example: totalMillis 60000 after
		// three ticks gives 9000 * 100 / 60000 = 15 percent.
		elapsedMillis += 3000;
		LogUtil.debug("GIFTACC", String.format("run progress level = %d, total = %d", elapsedMillis, totalMillis));
		if (totalMillis != 0) {
			long p = (elapsedMillis * 100) / totalMillis;
			LogUtil.debug("GIFTACC", "run percetange " + p);
			int pInt = (int)p;
			notifyProgressChanged(pInt);
			// Returns without scheduleNext, so ticking stops until the sync sent through the
			// handler succeeds and starts a new round.
			if (elapsedMillis >= totalMillis) {
				LogUtil.debug("GIFTACC", "run 累计满 重新刷新");
				syncHandler.sendEmptyMessage(4660);
				notifyProgressChanged(0);
				return;
			}
		}
		scheduleNext();
	}

	public GiftSyncWorker(int id) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.giftId = id;
		// The thread is started at construction, so syncHandler exists before start or stop is
		// called.
		if (syncThread == null) {
			syncThread = new HandlerThread("updateinvo_gifts" + giftId);
			syncThread.start();
			syncHandler = new SyncHandler(syncThread.getLooper());
		}
		countEvent = new SyncGiftCountEvent(0, giftId);
		progressEvent = new SyncGiftProgressEvent(0, giftId);
	}

	public void start(Context context, int roomId) {
		this.context = context;
		this.roomId = roomId;
		// Recreates the thread after stop has nulled it, so a stopped worker can be started again.
		if (syncThread == null) {
			syncThread = new HandlerThread("updateinvo_gifts" + giftId);
			syncThread.start();
			syncHandler = new SyncHandler(syncThread.getLooper());
		}
		LogUtil.debug("GIFTACC", "start work on giftID " + giftId);
		requestSync();
	}

	public void stop() {
		this.dayStarCount = 0;
		// Drops both a pending sync message and a pending tick before the looper quits.
		syncHandler.removeMessages(4660);
		syncHandler.removeCallbacks(this);
		if (syncThread != null) {
			syncThread.quit();
			syncThread = null;
		}
		LogUtil.debug("GIFTACC", "stopWork()" + giftId);
	}

	private void scheduleNext() {
		// Ticks only while the server has given a positive next sync time.
		if (nextSyncTime > 0 && syncHandler != null) {
			syncHandler.removeCallbacks(this);
			syncHandler.postDelayed(this, 3000);
		}
	}

	private void cancelSchedule() {
		if (syncHandler != null) {
			syncHandler.removeCallbacks(this);
		}
	}

	class SyncHandler extends Handler {

		public SyncHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4660) {
				requestSync();
			}
		}
	}

    JsonCallback<SStarInfoModel> syncCallback = new JsonCallback<SStarInfoModel>(SStarInfoModel.class) {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onFail(int errcode, String msg, ProtocolError ex) {
            // This error code triggers a login attempt instead of a retry; other failures call
            // requestSync again until retryCount reaches 0.
            if (errcode == 1100031 || errcode == 1100031) {
                GlobalUser.tryLogin(context);
            } else if (retryCount > 0) {
                retryCount--;
                requestSync();
            }
        }

        @Override
        public void onSuccess(SStarInfoModel m, long serverTime) {
        	retryCount = 3;
        	if (m != null) {
        		dayStarCount = m.dayStarGet;
        		notifyCountChanged(m.dayStarGet);
        		nextSyncTime = m.nextSyncTime;
        		LogUtil.debug("GIFTACC", " syncCallback nextSyncTime = " + nextSyncTime);
        		// 如果已经有进度条，就不用覆盖totalLevel，curLevel了
        		if (nextSyncTime > 0 && (elapsedMillis == 0 || elapsedMillis >= totalMillis)) {
	        		long currentServerTimeMillis = System.currentTimeMillis();
		        	totalMillis = m.nextSyncTime  - currentServerTimeMillis;
		        	elapsedMillis = 0;
		           	LogUtil.debug("GIFTACC", " syncCallback curTotalLevel = " + totalMillis);
	        		scheduleNext();
        		} else if (m.getNextSyncTime() == -1) {
        			cancelSchedule();// 取消本轮的进度条控制
        		}
            }

        }
    };
	public void requestSync() {
		// Skips the request until start has set a context and room id, and while the gift id or
		// the user id is not positive.
		if (context == null || roomId <= 0 || giftId <= 0 || GlobalUser.getFanxingId() <= 0) {
			return;
		}
		GetStarInfoProtocol proto = new GetStarInfoProtocol(context);
		proto.requestStarInfo(giftId, roomId, syncCallback);
	}
	private void notifyCountChanged(int count) {
		// The same event object is passed each time, so a listener that keeps it sees later
		// counts.
		countEvent.set(count);
		if (GiftSyncManager.getInstance().listener != null) {
			GiftSyncManager.getInstance().listener.onCountChanged(countEvent);
		}
	}
	private void notifyProgressChanged(int progress) {
		progressEvent.set(progress);
		if (GiftSyncManager.getInstance().listener != null) {
			GiftSyncManager.getInstance().listener.onProgressChanged(progressEvent);
		}
	}
}
