/*
 * Keeps one background thread that requests the room's viewer count, then waits up to 60 seconds,
 * repeating while running is true. start() reads the room and star ids and launches a worker only
 * if none is running. stop() clears running and wakes the waiting worker so it exits promptly.
 * Each successful reply is posted on the EventBus as a SocketMessageEvent carrying the count as
 * text.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.activity.RoomActions;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.pro.imp.room.RoomViewerCountProtocol;
import com.zaltatro.fanxing.pro.imp.room.SRoomViewerNumCount;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.ListUtils;

import de.greenrobot.event.EventBus;

//每分钟刷新在看人数
public class ViewerCountManager {

   private static ViewerCountManager instance = null;
   public boolean  running                    = false;
   private Thread  thread                     = null;
   private Object  lock                       = new Object();
   private Context context                    = null;

   private int     roomId;
   private long    userId;

   private ViewerCountManager() {

   }

   public static ViewerCountManager getInstance() {
      if (instance == null) {
         instance = new ViewerCountManager();
      }
      return instance;
   }

   public void start(Context context) {
      this.context = context;
      this.roomId = ListUtils.toInt(LiveRoomState.roomCode);
      this.userId = RoomActions.getStarId();

      synchronized (this.lock) {
         // A second start() while a worker runs only refreshes roomId and userId, which the
         // existing worker reads on its next pass.
         if (this.thread == null || !this.running) {
            this.running = true;
            this.thread = newWorkerThread(); //若未运行，则启动
            this.thread.start();
         }
      }
   }

   public void stop() {
      this.running = false;
      synchronized (this.lock) {
         this.lock.notifyAll();
      }
   }

   private Thread newWorkerThread() {
      return new Thread() {
         public void run() {
            // Checking thread == this makes a replaced worker exit even after a later start() has
            // set running back to true.
            while (ViewerCountManager.this.running && ViewerCountManager.this.thread == this) {
               try {
                  refreshViewerCount();
                  synchronized (ViewerCountManager.this.lock) {
                     // The timed wait doubles as the refresh interval, and stop()'s notifyAll cuts
                     // it short. Any exception, including an interrupt, is swallowed and the loop
                     // continues.
                     ViewerCountManager.this.lock.wait(60 * 1000);
                  }
               } catch (Exception e) {

               }
            }
            // Clearing the field when the loop ends lets a later start() create a fresh worker. A
            // worker that a stop() and start() have replaced leaves the new one's field alone.
            synchronized (ViewerCountManager.this.lock) {
               if (ViewerCountManager.this.thread == this) {
                  ViewerCountManager.this.thread = null;
               }
            }
         }
      };
   }

   /**
    * Skips the request until a context and positive room and user ids are known. Failures are only
    * logged, and the next attempt comes after the wait.
    */
   protected void refreshViewerCount() {
      if (context != null && roomId > 0 && userId > 0) {
         LogUtil.d("ViewerCount", String.format("refresh viewcount roomid =%d userid=%d", roomId, userId));
         RoomViewerCountProtocol protocol = new RoomViewerCountProtocol(context);
         protocol.requestViewerCount(roomId, (int) userId, new ResultCallback<SRoomViewerNumCount>() {

            @Override
            public void onFail(int errorCode, String message) {
               LogUtil.d("ViewerNumProtocol", message);
            }

            @Override
            public void onSuccess(SRoomViewerNumCount t) {
               EventBus.getDefault().post(new SocketMessageEvent(502, t.getViewerNum() + ""));
            }
         });
      }
   }
}
