/*
 * Keeps a room's daily star count in step with the server and animates a level bar between syncs.
 * A SyncThread loops while running: it calls requestSync and then waits on syncLock for the
 * interval the server implied, so syncNow or stop can wake it early. The callback posts the count
 * on EventBus and, when the bar is empty or full, restarts the bar on the updateStars
 * HandlerThread, which steps level from 0 to 9900 and sends percentages to listener. A full bar
 * runs updateRunnable, which wakes the sync loop; a nextSyncTime of -1 stops the bar and posts a
 * zero level event.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.entity.SyncStarCountEvent;
import com.zaltatro.fanxing.liveroom.entity.SyncStarCountViewEvent;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.gift.SStarInfoModel;
import com.zaltatro.fanxing.pro.imp.gift.StarInfoProtocol;
import com.zaltatro.fanxing.util.NumberParser;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * 星币数量与星浆等级同步
 */
public class GiftSyncHelper implements Runnable {

	public boolean running = false;
	private static GiftSyncHelper instance = null;
	private Thread syncThread = null;
	private Object syncLock = new Object();
	private WeakReference<Context> context = null;
	private int roomId = 0;
	private long userId = 0L;
	int level = 0;
	/**
	 * Wait between sync requests in ms; the loop recomputes it on each pass, and the callback
	 * copies it into accelerateTime so that one full bar lasts one sync period.
	 */
	private long sleepTime = 1000 * 60 * 10;
	/**
	 * The loop uses both values as seconds: lastSyncTime comes from currentTimeMillis()/1000, and
	 * their difference is multiplied by 1000 to give the wait. Being static, they carry over
	 * between start calls, and resetTimers leaves them alone.
	 */
	public static long lastSyncTime = 0;	//上次更新时间
	public static long nextSyncTime = 0;	//下次更新时间
	/**
	 * Time in ms for one full bar; each of the 300 steps waits accelerateTime/300.
	 */
	private long accelerateTime = 1000 * 60 * 10;
	HandlerThread updateThread = null;
	Handler updateHandler = null;
	public int starCount;//星币数量
	public interface GiftSyncListener{
		/**
		 * 星浆滴变更事件
		 */
		void onLevelChanged(SyncStarCountViewEvent event);
	}
	public GiftSyncListener listener;
	int retryCount = 3;
	StarInfoProtocol.Callback callback = new StarInfoProtocol.Callback() {
		@Override
		public void onSuccess(SStarInfoModel entity) {
			retryCount = 3;
			if(entity != null){
				LogUtil.d("STAR", String.format("star = %d nextSyncTime = %s", entity.getDayStarGet(), entity.getNextSyncTime()));
				nextSyncTime = entity.getNextSyncTime();
				starCount = entity.getDayStarGet();
				EventBus.getDefault().post(new SyncStarCountEvent(entity.getDayStarGet()));
				//更新星浆条显示
				if((level == 0 || level == 9900) && nextSyncTime != - 1){
					accelerateTime = sleepTime;		//加速时间为同步周期时间
					LogUtil.d("STAR", "starAccelarateStar() acceTime = " + accelerateTime);
					accelerate();
				}else{
					if(entity.getNextSyncTime() == - 1){
						stopAccelerate();
					}
				}
			}
		}
		
		@Override
		public void onError(int code, String msg, ProtocolError type) {
			// This code leads to a login attempt; the context is held weakly and may already be
			// gone.
			if(code == 1100031 || code == 1100031){
				if(context.get() != null)
					GlobalUser.tryLogin(context.get());
			}else{
				if(retryCount > 0){
					retryCount--;
					syncNow();
				}
			}
		}
	};
	
	/**
	 * Runs once for the singleton, so one updateStars thread serves every start and stop.
	 */
	private GiftSyncHelper() {
		if(updateThread == null){
			updateThread = new HandlerThread("updateStars");
			updateThread.start();
			updateHandler = new Handler(updateThread.getLooper());
		}
	}

	public static GiftSyncHelper getInstance() {
		if (instance == null) {
			instance = new GiftSyncHelper();
		}
		return instance;
	}

	/**
	 * Input that fails the checks returns before any thread starts. The bar timers are reset on
	 * every call, but a new SyncThread is made only when none exists or running was cleared.
	 */
	public void start(Context context, String roomId, long uid ) {
		try {
			this.context = new WeakReference<Context>(context);
			this.roomId = NumberParser.parseInt(roomId);
			userId = uid;
			if (this.context.get() == null || this.roomId <= 0 || uid <= 0)
				return;
			resetTimers();
			synchronized (syncLock) {
				// If running was cleared while an old thread still waits, that thread sees
				// syncThread replaced and leaves its loop.
				if (syncThread == null || !running) {
					running = true;
					syncThread = new SyncThread();
					syncThread.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} 
	}

	/**
	 * Wakes the sync loop from its timed wait so it sends a request at once; it does not call
	 * requestSync itself.
	 */
	public void syncNow() {
		if (syncThread != null) {	
			synchronized (syncLock) {
				LogUtil.d("STAR", "syncStarNumberRightNow()");
				syncLock.notifyAll();
			}
		}
	}

	private void resetTimers() {
		level = 0;
		sleepTime =  1000 * 60 * 10;
		accelerateTime = 1000 * 60 * 10;
	}

	/**
	 * Clearing running before notifying lets the woken loop exit; removing this Runnable stops the
	 * bar steps.
	 */
	public void stop() {
		running = false;
		starCount = 0;
		if(updateHandler != null)
			updateHandler.removeCallbacks(this);
		if (syncThread != null)
			synchronized (syncLock) {
				syncLock.notifyAll();
			}
	}

	/**
	 * The result arrives in callback, which sets nextSyncTime and starCount for the next loop pass
	 * and the bar.
	 */
	public void requestSync() {
		if(this.context.get() != null && this.roomId > 0 && GlobalUser.getFanxingId() > 0){
			StarInfoProtocol prptocol = new StarInfoProtocol(this.context.get());
			prptocol.getStarInfo(roomId, userId, callback);
		}
	}

	/**
	 * Each step sends level*100/9900 and adds 33, so 300 steps take the level from 0 to 9900;
	 * level 4950, for example, sends 50. At 9900 the delay is accelerateTime modulo 300, e.g. 0 ms
	 * for 600000, after which updateRunnable wakes the sync loop.
	 */
	@Override
	public void run() {
		if (running && updateHandler != null) {
			LogUtil.d("STAR", "run().......");
			if(level == 9900){
				LogUtil.d("STAR", "level full = "+level);
				updateHandler.postDelayed(updateRunnable, accelerateTime - (accelerateTime / 300) * 300);
			}else{
				LogUtil.d("STAR", "SyncStarCountViewEvent level = " + level);
				if(accelerateTime != 0){
					percentage = level * 100/ 9900;
					LogUtil.d("STAR", "percentage = " + percentage);
					if(listener != null){
						listener.onLevelChanged(countViewEvent.setLevel(percentage));
					}
				}
				level += 33;
				updateHandler.postDelayed(this, accelerateTime / 300);
			}
		}
	}
	/**
	 * Restarts the bar from zero; removing first keeps a single chain of steps alive.
	 */
	private void accelerate(){
		if(nextSyncTime > 0 && updateHandler != null){
			level = 0;
			updateHandler.removeCallbacks(this);
			LogUtil.d("STAR", "starAccelarateStar() post runnalbe ");
			updateHandler.post(this);
		}
	}
	private void stopAccelerate(){
		if(updateHandler != null){
			LogUtil.d("STAR", "stopAccelarteStar()");
			updateHandler.removeCallbacks(this);
			// The zero level goes out on EventBus, not through listener.
			EventBus.getDefault().post(new SyncStarCountViewEvent(0));
		}
	}
	

	class SyncThread extends Thread {
		@Override
		public void run() {
			// The loop also ends once start has replaced syncThread, so an old thread stops
			// sending requests.
			while (running && syncThread == this) {
				try {
					LogUtil.d("STAR", "syncStarNumber() nextSyncTime "+ nextSyncTime +"lastSyncTime"  + lastSyncTime);
					requestSync();
					// Ten minutes is the default when the server times are unusable; last 1000 and
					// next 1300 give 300 s, waited as 300000 ms.
					sleepTime = 10 * 60 * 1000;
					if(lastSyncTime > 0 && nextSyncTime > 0){
						long time = nextSyncTime - lastSyncTime;
						if(time > 0){
							LogUtil.d("STAR", "sleepTime = "+time);
							sleepTime = time * 1000;
						}
					}
					lastSyncTime = System.currentTimeMillis()/1000;
					synchronized (syncLock) {
						LogUtil.d("STAR", "Thread sleep "+sleepTime);
						// wait releases syncLock and returns on timeout or on notifyAll from
						// syncNow or stop.
						syncLock.wait(sleepTime);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Only the thread still registered clears the fields, so an old thread doesn't clear
			// its successor.
			synchronized (syncLock) {
				if (syncThread == this) {
					syncThread = null;
					running = false;
				}
			}
		}
	}
	/**
	 * 设置星浆条监听
	 */
	public void setListener(GiftSyncListener lisenter) {
		this.listener = lisenter;
	}
	/**
	 * One event object is reused for every step, with setLevel filling in the percentage.
	 */
	SyncStarCountViewEvent countViewEvent = new SyncStarCountViewEvent(0);
	int percentage = 0;
	/**
	 * 星浆等级满后由handler触发立即同步
	 */
	Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			syncNow();
		}
	};
}
