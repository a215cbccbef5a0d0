/*
 * Polls the room's viewer count every 60 seconds on a background thread and posts it on the
 * default EventBus as a SocketMessageEvent with code 502. start re-reads the room id and star id
 * from shared live-room state on every call, and starts a thread only when none exists. stop
 * clears running and thread under the lock, then wakes the waiting thread. The loop continues only
 * while running is set and the thread is still current.
 */
package com.zaltatro.fanxing.liveroom.gift;

import android.content.Context;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActions;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;
import com.zaltatro.fanxing.pro.imp.room2.RoomViewerNumCountProtocol;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.proto.show.Froom;

import de.greenrobot.event.EventBus;

/**
 * 类名称: ViewerCountUpdater<br/>
 * 类描述: 观看人数刷新器<br/>
 */
public class ViewerCountUpdater
{
    private static ViewerCountUpdater instance;
    public boolean running = false;
    private volatile Thread thread = null;
    private Object lock = new Object();
    private Context context = null;
    /**
     * roomId and userId are refreshed on every start and read by each poll; both must be positive
     * for a request to go out.
     */
    private int roomId;
    private long userId;

    private ViewerCountUpdater()
    {

    }

    public static ViewerCountUpdater getInstance()
    {
        if (instance == null)
        {
            instance = new ViewerCountUpdater();
        }

        return instance;
    }

    public void start(Context context)
    {
        // context must not be null here, since getApplicationContext is called on it directly.
        this.context = context.getApplicationContext();

        roomId = NumberParser.parseInt(LiveRoomInfo.roomId);
        userId = LiveRoomActions.getStarId();

        // A second start while a thread exists only updates the ids; the next poll picks them up,
        // up to 60 s later.
        if (thread == null)
        {
            running = true;
            thread = createThread();
            thread.start();
        }
    }

    public void stop()
    {
        running = false;

        synchronized (lock)
        {
            // Clearing thread before notifying means the woken thread sees thread != this and
            // exits, even if start has set running again in between.
            thread = null;
            lock.notifyAll();
        }
    }

    private Thread createThread()
    {
        return new Thread()
        {

            @Override
            public void run()
            {
                while (running == true && thread == this)
                {
                    try
                    {
                        refreshViewerCount();
                        synchronized (lock)
                        {
                            // Waits up to 60 s; the notifyAll in stop ends the wait early.
                            lock.wait(60 * 1000);
                        }
                    }
                    catch (Exception e)
                    {

                    }
                }
                synchronized (lock)
                {
                    // Clears the field only if it still names this thread, so a thread created by
                    // a later start is kept.
                    if (thread == this)
                    {
                        thread = null;
                    }
                }
            }
        };
    }

    protected void refreshViewerCount()
    {
        // Skips the poll when no context is stored or when either id is 0 or negative.
        if (context != null && roomId > 0 && userId > 0)
        {
            LogUtil.log("ViewerCount", String.format("refresh viewcount roomid =%d userid=%d", roomId, userId));
            RoomViewerNumCountProtocol viewerNumProtocol = new RoomViewerNumCountProtocol(context);
            // userId is narrowed to int for the request, while the log line above prints the long
            // value.
            viewerNumProtocol.fetchRoomViewerCount(roomId, (int) userId, new DataCallback<Froom.SRoomViewerNumCount>()
            {
                @Override
                public void onSuccess(Froom.SRoomViewerNumCount t)
                {
                    // The count is sent as a string built from getViewerNum().
                    EventBus.getDefault().post(new SocketMessageEvent(502, t.getViewerNum() + ""));
                }

                @Override
                public void onFailure(int code, String msg)
                {
                    LogUtil.log("ViewerNumProtocol", msg);
                }
            });
        }
    }
}
