/*
 * Keeps one background thread that requests the current room's viewer count about once a minute
 * while running, and posts each result as a socket message event on the default EventBus. start
 * records the context and the room and star-user ids, then creates a thread only if none is
 * active. stop clears the running flag and wakes the thread so it exits. notifyWorker wakes it
 * early for an immediate refresh. All waits and wakeups go through the one shared lock object.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.util.CollectionUtils;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomStatus;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;
import com.zaltatro.fanxing.pro.imp.room.SRoomViewerNumCount;
import com.zaltatro.fanxing.pro.imp.room.ViewerNumProtocol;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;

import de.greenrobot.event.EventBus;

/**
 * 定时刷新直播间观众人数，刷新间隔60s
 */
public class ViewerCountRefresher {

    public boolean running = false;
    private Thread thread = null;
    private Object lock = new Object();
    private Context context = null;
    private static ViewerCountRefresher instance = null;
    private int roomId;//房间Id
    private long userId;//用户Id

    private ViewerCountRefresher() {
    }

    public static ViewerCountRefresher getInstance() {
        if (instance == null) {
            instance = new ViewerCountRefresher();
        }
        return instance;
    }

    public void start(Context context) {
        try {
            this.context = context;
            roomId = CollectionUtils.toInt(LiveRoomInfo.roomId);
            userId = LiveRoomStatus.getStarUserId();

            synchronized (lock) {
                // A new thread is made only when none exists or the last one was stopped;
                // otherwise only the context and ids change, and the running thread uses them on
                // its next refresh.
                if (thread == null || !running) {
                    running = true;
                    thread = createThread();
                    thread.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError oe) {
            oe.printStackTrace();
            System.gc();
        }
    }

    public void notifyWorker() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public void stop() {
        running = false;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    private Thread createThread() {
        return new Thread() {
            @Override
            public void run() {
                // The thread == this check makes an older thread exit once start has replaced it
                // with a newer one.
                while (running && thread == this) {
                    try {
                        refreshViewerCount();
                        synchronized (lock) {
                            // Waits up to 60,000 ms, and returns sooner when notifyWorker or stop
                            // calls notifyAll.
                            lock.wait(1000L * 60);
                        }
                    } catch (Exception e) {
                    }
                }
                synchronized (lock) {
                    // Clears the field only if no newer thread has replaced this one.
                    if (thread == this) {
                        thread = null;
                    }
                }
            }
        };
    }

    protected void refreshViewerCount() {
        // Skips the request when either id is zero or negative, for example when the room id
        // converts to 0.
        if (context != null && roomId > 0 && userId > 0) {
            LogUtil.debug("ViewerCount", String.format("refresh viewcount roomid =%d userid=%d", roomId, userId));
            ViewerNumProtocol proRefreshCount = new ViewerNumProtocol(context);
            // userId is narrowed to int here.
            proRefreshCount.request(roomId, (int) userId, new ProtocolCallback<SRoomViewerNumCount>() {
                @Override
                public void onSuccess(SRoomViewerNumCount t) {
                    // The viewer number is sent as its decimal string under event code 502.
                    EventBus.getDefault().post(new SocketMessageEvent(502, t.getViewerNum() + ""));

                }

                @Override
                public void onFail(int code, String msg) {
                    LogUtil.debug("ViewerNumProtocol", msg);

                }
            });
        }
    }
}
