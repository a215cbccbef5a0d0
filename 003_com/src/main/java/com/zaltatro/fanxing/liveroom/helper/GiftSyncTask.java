/*
 * Tracks a gift's star count for a room and drives a progress value toward the server's next sync
 * time. start() sends a request, and the callback publishes the count. When no countdown is
 * active, or the last one has finished, the callback sets the countdown length to the time left
 * before nextSyncTime and posts this Runnable. Each run on the task's own looper thread adds 3
 * seconds and reports percent progress. At the end of a countdown it sends a message that triggers
 * a new request, and stop() removes pending work and quits the thread.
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
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.imp.gift.SStarInfoModel;
import com.zaltatro.fanxing.pro.imp.gift.StarInfoProtocol;

public class GiftSyncTask implements Runnable {

   /**
    * Elapsed and total countdown length, both in milliseconds: currentLevel grows by 3000 per run,
    * and totalLevel is set from nextSyncTime minus the current time.
    */
   long currentLevel      = 0;
   long totalLevel;
   public long nextSyncTime   = 0;
   public int  dayStar;
   HandlerThread                         thread     = null;
   Handler                               handler    = null;
   public Context context;
   public int giftId;

   SyncGiftCountEvent    countEvent;
   SyncGiftProgressEvent progressEvent;

   private int           retryCount = 3;
   public int            roomId;

   JsonCallback<SStarInfoModel> callback = new JsonCallback<SStarInfoModel>(SStarInfoModel.class) {

      // Error code 1100031 triggers a login attempt instead of a retry. Any other error
      // re-requests while retryCount is above zero, so at most three retries follow one another
      // until a success restores the count.
      public void onError(int errorCode, String message, ErrorType errType) {
         if (errorCode == 1100031 || errorCode == 1100031) {
            GlobalUser.tryLogin(context);
         } else if (retryCount > 0) {
            retryCount--;
            requestSync();
         }
      }

      @Override
      public void onSuccess(SStarInfoModel entity, long time) {
         retryCount = 3;
         if (entity != null) {
            dayStar = entity.dayStarGet;
            updateCount(entity.dayStarGet);
            nextSyncTime = entity.nextSyncTime;
            LogUtil.d("GIFTACC", " syncCallback nextSyncTime = " + nextSyncTime);
            // A new countdown starts only when none is in progress (currentLevel is 0) or the last
            // one has finished. A sync during a countdown still updates the count and nextSyncTime
            // but leaves the running timer alone.
            if (nextSyncTime > 0 && (currentLevel == 0 || currentLevel >= totalLevel)) {
               // schedule run
               long current = System.currentTimeMillis();
               // For example, a nextSyncTime 30000 ms ahead gives totalLevel 30000, so ten
               // 3-second runs complete the countdown.
               totalLevel = (nextSyncTime - current);
               currentLevel = 0;
               LogUtil.d("GIFTACC", " syncCallback curTotalLevel = " + totalLevel);
               scheduleNext();
            } else if (entity.getNextSyncTime() == -1) {
               cancelScheduled();
            }
         }
      }
   };

   public GiftSyncTask(int id) {
      this.giftId = id;
      if (thread == null) {
         this.thread = new HandlerThread("updateinvo_gifts" + id);
         this.thread.start();
         handler = new SyncHandler(this.thread.getLooper());
      }
      countEvent = new SyncGiftCountEvent(0, id);
      progressEvent = new SyncGiftProgressEvent(0, id);
   }

   public void start(Context context, int roomId) {
      this.context = context;
      this.roomId = roomId;
      if (this.thread == null) {
         this.thread = new HandlerThread("updateinvo_gifts" + giftId);
         this.thread.start();
         handler = new SyncHandler(this.thread.getLooper());
      }
      LogUtil.d("GIFTACC", "start work on giftID " + giftId);
      requestSync();
   }

   public void stop() {
      this.dayStar = 0;
      // The handler is still set after stop(), so these calls do not throw, and a later start()
      // creates a new looper thread.
      handler.removeMessages(0x1234);
      handler.removeCallbacks(this);
      if (this.thread != null) {
         this.thread.quit();
         this.thread = null;
      }

      LogUtil.d("GIFTACC", "stopWork()" + giftId);
   }

   /**
    * Removes any pending copy before posting, so repeated calls keep a single pending tick.
    * Nothing is posted unless nextSyncTime is positive, which ends the chain.
    */
   private void scheduleNext() {
      if (nextSyncTime > 0 && this.handler != null) {
         this.handler.removeCallbacks(this);
         this.handler.postDelayed(this, 3 * 1000);
      }
   }

   private void cancelScheduled() {
      if (this.handler != null) {
         this.handler.removeCallbacks(this);
      }
   }

   @Override
   public void run() {
      currentLevel += 3 * 1000;
      LogUtil.d("GIFTACC", String.format("run progress level = %d, total = %d", currentLevel, totalLevel));
      if (totalLevel != 0) {
         // Integer percentage: 15000 of 30000 gives 50. The totalLevel check above avoids dividing
         // by zero.
         long percetange = 100 * currentLevel / totalLevel;
         LogUtil.d("GIFTACC", "run percetange " + percetange);
         updateProgress((int) percetange);
         // Once the countdown completes, the chain stops posting itself. The 0x1234 message makes
         // SyncHandler call requestSync, and its reply starts the next countdown because
         // currentLevel has reached totalLevel.
         if (currentLevel >= totalLevel) {
            LogUtil.d("GIFTACC", "run 累计满 重新刷新");
            handler.sendEmptyMessage(0x1234);
            updateProgress(0);
         } else {
            scheduleNext();
         }
      } else {
         scheduleNext();
      }
   }

   public void requestSync() {
      // Does nothing unless context, room, gift and the user's id are all set, so retries from
      // onError are skipped too.
      if (context != null && roomId > 0 && giftId > 0 && GlobalUser.getFanxingId() > 0) {
         StarInfoProtocol syncGiftProtocol = new StarInfoProtocol(context);
         syncGiftProtocol.requestStarInfo(giftId, roomId, callback);
      }
   }

   private void updateCount(int count) {
      countEvent.set(count);
      if (GiftSyncManager.getInstance().listener != null) {
         GiftSyncManager.getInstance().listener.onCountChanged(countEvent);
      }
   }

   private void updateProgress(int progress) {
      progressEvent.set(progress);
      if (GiftSyncManager.getInstance().listener != null) {
         GiftSyncManager.getInstance().listener.onProgressChanged(progressEvent);
      }
   }

   class SyncHandler extends Handler {
      public SyncHandler(Looper loop) {
         super(loop);
      }

      @Override
      public void handleMessage(Message msg) {
         if (msg.what == 0x1234) {
            requestSync();
         }
      }
   }
}
