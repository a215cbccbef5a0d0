/*
 * Polls the current star's song name every 30 seconds on a background thread and posts it on the
 * default EventBus as a SocketMessageEvent with code 503. getInstance hands out one shared
 * updater. start replaces the polled id list and starts a thread when none is running. stop clears
 * the running flag and wakes the thread so its loop can exit. A thread keeps looping only while
 * running is set and it is still the current thread, so a replaced thread ends after its current
 * wait.
 */
package com.zaltatro.fanxing.liveroom.gift;

import android.content.Context;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActions;
import com.zaltatro.fanxing.pro.imp.SongNameProtocol;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.proto.show.Froom;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名称: SongNameUpdater<br/>
 * 类描述: 歌名刷新器<br/>
 */
public class SongNameUpdater
{

    private static SongNameUpdater instance = null;
    public boolean running = false;
    /**
     * volatile so a polling thread sees when it has been replaced by a newer one.
     */
    private volatile Thread thread = null;
    /**
     * Monitor for the timed wait; stop notifies it to cut the 30-second wait short.
     */
    private Object lock = new Object();
    private Context context = null;
    /**
     * Always replaced as a whole list and not changed after assignment, so requestSongName reads
     * one consistent list through its local copy.
     */
    volatile List<Integer> songIds = new ArrayList<Integer>();

    private SongNameUpdater()
    {

    }

    public static SongNameUpdater getInstance()
    {
        if (instance == null)
        {
            instance = new SongNameUpdater();
        }

        return instance;
    }

    /**
     * Each call resets the polled id to the current star. A new thread starts only when none
     * is running; otherwise only the context and id change.
     */
    public void start(Context context)
    {
        // The application context is stored rather than the caller's; a null context turns
        // requests off until start is called again with one.
        this.context = context == null ? null : context.getApplicationContext();
        List<Integer> ids = new ArrayList<Integer>();
        ids.add((int) LiveRoomActions.getStarId());
        songIds = ids;
        // Example: stop() then start() before the old thread wakes. running is false, so a new
        // thread starts and thread points to it. The old thread then sees thread != this and exits
        // without clearing the field.
        if (thread == null || !running)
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
                        requestSongName();
                        synchronized (lock)
                        {
                            // Waits up to 30 s, or less when stop notifies the lock; any exception
                            // is swallowed and the loop re-checks its condition.
                            lock.wait(30 * 1000);
                        }
                    }
                    catch (Exception e)
                    {

                    }
                }
                // Clears thread only if it still points to this thread, so a newer thread stays
                // recorded.
                if (thread == this)
                {
                    thread = null;
                }
            }
        };
    }

    protected void requestSongName()
    {
        List<Integer> ids = songIds;
        // Skips the request when no context is stored or the id is 0 or negative.
        if (context != null && ids.get(0) > 0)
        {
            SongNameProtocol songNameProtocol = new SongNameProtocol(context);
            songNameProtocol.getSongNames(ids, new DataCallback<Froom.SGetSongName>()
            {
                @Override
                public void onSuccess(Froom.SGetSongName t)
                {
                    // Only the first song's name is posted; an empty or null reply posts nothing.
                    if (t != null && t.getSongsCount() > 0)
                    {
                        EventBus.getDefault().post(new SocketMessageEvent(503, t.getSongs(0).getSongName()));
                    }
                }

                @Override
                public void onFailure(int code, String msg)
                {
                    LogUtil.log("SongNameProtocol", msg);
                }
            });
        }
    }

}
