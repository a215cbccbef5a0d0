/*
 * Tracks one gift's daily star count and drives a progress percentage toward the server's next
 * sync time. Each instance starts its own HandlerThread named with the gift id; its handler runs
 * syncNow when it gets message 0x1234 and also runs this Runnable, which ticks every three
 * seconds. syncNow sends nothing until startWork has supplied context and roomId. On success the
 * callback stores the count, sends count and progress events to GiftCountHelper's listener and,
 * when no round is running or the last one finished, measures a new round from now to
 * nextSyncTime. stopWork2 removes pending work and quits the thread.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.entity.SyncGiftCountEvent;
import com.zaltatro.fanxing.liveroom.entity.SyncGiftProgressEvent;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.imp.gift.GiftCountProtocol;
import com.zaltatro.fanxing.pro.imp.gift.SStarInfoModel;

/**
 * 执行单个表情的计时以及 星币数量更新
 */
public class GiftCountSyncer implements Runnable {
	
	/**
	 * 星币当前数量
	 */
	public int dayStarCount;
	/**
	 * 本轮计时总时长
	 */
	public long totalTime;
	/**
	 * 本轮已计时长
	 */
	long progress = 0;
	/**
	 * 服务器下次计时开始的时间
	 */
	public long nextSyncTime = 0;
	/**
	 * 工作线程
	 */
	HandlerThread workThread = null;
	/**
	 * 执行定时,和请求任务的handler
	 */
	Handler workHandler = null;
	/**
	 * 同步的礼物id
	 */
	public int giftId;
	/**
	 * 上下文
	 */
	public Context context;
	/**
	 * 房间id
	 */
	public int roomId;
	
	/**
	 * Starts the worker thread at once, so workHandler exists before startWork or stopWork2 use
	 * it; the two events are created here and reused through set() on every update.
	 */
	public GiftCountSyncer(int giftId) {
		this.giftId = giftId;
		if(workThread == null){
			workThread = new HandlerThread("updateinvo_gifts"+giftId);
			workThread.start();
			workHandler = new GiftWorkHandler(workThread.getLooper());
		}
		countEvent = new SyncGiftCountEvent(0, giftId);
		progressEvent = new SyncGiftProgressEvent(0, giftId);
	}
	
	class GiftWorkHandler extends Handler{

		public GiftWorkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0x1234){
				syncNow();
			}
		}
	}
	/**
	 * 开始工作
	 */
	public void startWork(Context context, int roomId) {
		this.context = context;
		this.roomId = roomId;
		// After stopWork2 has quit the thread and set it to null, this check lets the same syncer
		// start again with a fresh thread and handler.
		if(workThread == null){
			workThread = new HandlerThread("updateinvo_gifts"+giftId);
			workThread.start();
			workHandler = new GiftWorkHandler(workThread.getLooper());
		}
		LogUtil.d("GIFTACC", "start work on giftID "+giftId);
		// This first request is made on the caller's thread; later ones come through message
		// 0x1234 on the worker thread.
		syncNow();
	}
	
	/**
	 * Removes both the sync message and the tick before the looper quits, and zeroes dayStarCount;
	 * workHandler itself is kept.
	 */
	public void stopWork2() {
		dayStarCount = 0;
		workHandler.removeMessages(0x1234);
		workHandler.removeCallbacks(this);
		if(workThread != null){
			workThread.quit();
			workThread = null;
		}
		LogUtil.d("GIFTACC", "stopWork()" + giftId);
	}
	/**
	 * 定时任务,一定时间后 再次进行
	 */
	final static int progressInterval = 3 * 1000;
	/**
	 * Re-arms the tick only while the server has given a positive nextSyncTime; removing first
	 * leaves at most one pending tick of this Runnable.
	 */
	private void scheduleNext() {
		if(nextSyncTime > 0 && workHandler != null){
			workHandler.removeCallbacks(this);
			workHandler.postDelayed(this, progressInterval);
		}
	}
	private void cancelScheduled(){
		if(workHandler != null)
			workHandler.removeCallbacks(this);
	}
	/**
	 * 定时执行的任务
	 */
	@Override
	public void run() {
		// Each tick adds 3000 ms; with totalTime 60000 the reported percentages go 5, 10 and so
		// on, and the twentieth tick reports 100 and then ends the round.
		progress += progressInterval;
		LogUtil.d("GIFTACC", String.format("run progress level = %d, total = %d", progress, totalTime));
		// With totalTime 0 (no round measured yet) the percentage is skipped, which also avoids
		// dividing by zero, and the tick simply reschedules.
		if(totalTime != 0){
			long percetange = progress * 100 /totalTime;
			LogUtil.d("GIFTACC", "run percetange "+percetange );
			updateProgress((int)percetange);
			if(progress >= totalTime){
				LogUtil.d("GIFTACC", "run 累计满 重新刷新");
				// No reschedule here: onSuccess arms the next round, because it sees progress >=
				// totalTime and restarts from zero; progress 0 is reported after the 100 above.
				workHandler.sendEmptyMessage(0x1234);
				updateProgress(0);
				return;
			}
		}
		scheduleNext();
	}
	
	/**
	 * 刷新星币数量的实现
	 */
	public void syncNow(){
		// No request is made without context, a positive roomId and giftId, and a positive user
		// id.
		if(context != null && roomId > 0 && giftId > 0 && GlobalUser.getFanxingId() > 0){
			GiftCountProtocol pro = new GiftCountProtocol(context);
			pro.requestStarInfo(giftId, roomId, callback);
		}
	}
	/**
	 * Shared by all failures: up to three retries in a row, set back to 3 by any success.
	 */
	private int retryCount = 3;
	JsonCallback<SStarInfoModel> callback = new JsonCallback<SStarInfoModel>(SStarInfoModel.class) {
		@Override
		public void onError(int code, String msg, ProtocolError errType) {
			// This error code leads to a login attempt instead of a retry.
			if(code == 1100031 || code == 1100031){
				GlobalUser.tryLogin(context);
			}else{
				if(retryCount > 0){
					retryCount--;
					syncNow();
				}
			}
		}
		@Override
		public void onSuccess(SStarInfoModel entity, long times) {
			retryCount = 3;
			if(entity != null){
				dayStarCount = entity.dayStarGet;
				updateCount(entity.dayStarGet);
				nextSyncTime = entity.nextSyncTime;
				LogUtil.d("GIFTACC", " syncCallback nextSyncTime = "+nextSyncTime);
				// A round is measured only when none is running or the last one is finished; e.g.
				// nextSyncTime 1000060000 with a current time of 1000000000 gives totalTime 60000
				// ms.
				if(nextSyncTime > 0 && (progress == 0 || progress >= totalTime)){
					long current = System.currentTimeMillis();
					totalTime = nextSyncTime - current;
					progress = 0;
					LogUtil.d("GIFTACC", " syncCallback curTotalLevel = "+totalTime);
					scheduleNext();
				}else{
					// A server value of -1 stops the ticking; any other value leaves a running
					// round as it is.
					if(entity.getNextSyncTime() == -1){
						cancelScheduled();
					}
				}
			}
		}
		
	};
	

	SyncGiftCountEvent countEvent;
	SyncGiftProgressEvent progressEvent;
	/**
	 * The listener is looked up on every call, so a listener set after this syncer was built still
	 * gets the event.
	 */
	private void updateCount(int count){
		countEvent.set(count);
		if(GiftCountHelper.getInstance().listener != null){
			GiftCountHelper.getInstance().listener.onEvent(countEvent);
		}
	}
	private void updateProgress(int level){
		progressEvent.set(level);
		if(GiftCountHelper.getInstance().listener != null){
			GiftCountHelper.getInstance().listener.onEvent(progressEvent);
		}
	}
}
