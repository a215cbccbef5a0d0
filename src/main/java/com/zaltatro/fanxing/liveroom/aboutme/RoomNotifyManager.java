/*
 * Keeps the followed-room list for the live room screen and supplies room photos as bitmaps,
 * reporting both through the shared handler. refreshRoomList either asks RoomAboutMeHelper to load
 * the list or resends the current one. RoomListParser records each room's photo path and builds
 * displayRooms, with the current room first. loadRoomPhoto uses a recorded path or fetches room
 * info to get one, then loads the image on the handler's thread and queues the bitmap. The
 * BitmapWorker thread, started by the constructor and ended by stop, turns each queued bitmap into
 * a circular and a mirrored copy and sends both in message 4099. photoPaths is shared across
 * threads under its own monitor, while displayRooms is replaced by reference or edited in place.
 */
package com.zaltatro.fanxing.liveroom.aboutme;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.livehall.logic.datahelper.RoomAboutMeHelper;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.pro.imp.SRoomAboutMeList;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.pro.imp.room.RoomInfoProtocol;
import com.zaltatro.fanxing.util.ImageUtil;
import com.zaltatro.fanxing.util.ListUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class RoomNotifyManager
{
    private Context context;
    /**
     * Set only when the parser gets a non-empty list, so an empty list here means no list has
     * arrived yet.
     */
    private List<RoomInfo> allRooms = new ArrayList<RoomInfo>();
    /**
     * Holds only status-1 rooms, with the current room at index 0. The same list object goes out
     * as a message's obj, so later inserts and removals change what the handler was given.
     */
    private List<RoomInfo> displayRooms = new ArrayList<RoomInfo>();
    /**
     * Maps the room id, as a decimal string, to its photo URL. It is written from parser threads
     * and request callbacks, so each access synchronizes on the map.
     */
    private HashMap<String, String> photoPaths = new HashMap<String, String>();
    private Handler handler;
    private boolean running = false;
    /**
     * Unbounded queue. enqueueBitmap is the producer and BitmapWorker is the only consumer.
     */
    private LinkedBlockingQueue<Bitmap> bitmapQueue = new LinkedBlockingQueue<Bitmap>();
    private BitmapWorker workerThread = null;
    /**
     * Used only as the monitor for the worker's timed pause between messages.
     */
    private Byte[] lock = new Byte[0];

    public RoomNotifyManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // running is set before start so the worker's loop is entered.
        this.running = true;
        this.workerThread = new BitmapWorker();
        this.workerThread.start();
    }

    public void enqueueBitmap(Bitmap bitmap)
    {
        // Nulls are dropped because LinkedBlockingQueue rejects null elements with a
        // NullPointerException.
        if (bitmap != null)
            this.bitmapQueue.add(bitmap);
    }

    public void stop()
    {
        this.running = false;
        // The interrupt wakes the worker from take or from its timed wait. Both paths catch it and
        // return, ending the thread even mid-pause.
        if (this.workerThread != null)
            this.workerThread.interrupt();
    }

    public void refreshRoomList()
    {
        // With no list parsed yet, a fresh load is started. Otherwise the current displayRooms is
        // resent under 4097, the same code the parser uses.
        if (this.allRooms.size() == 0)
        {
            RoomAboutMeHelper helper = new RoomAboutMeHelper(context, handler, 65537);
            helper.loadAboutMeList("follow", 1);
        }
        else
        {
            Message message = handler.obtainMessage();
            message.obj = this.displayRooms;
            message.what = 4097;
            this.handler.sendMessage(message);
        }
    }

    public void removeCurrentRoom()
    {
        if (displayRooms.size() == 0) {
            return;
        }

        RoomInfo info = displayRooms.get(0);
        // Removes the head only when it is the room whose id matches LiveRoomState.roomCode as a
        // string. Any other head leaves the list untouched.
        if ((info != null) && (LiveRoomState.roomCode.equals(String.valueOf(info.getRoomId()))))
            displayRooms.remove(0);
    }

    public void onRoomListReceived(SRoomAboutMeList roomList)
    {
        // Each call parses on a new thread, so the handler gets its result asynchronously.
        new RoomListParser(roomList).start();
    }

    private void showCachedPhoto(String roomId)
    {
        Logger.log("OPlayNotify", "decodeBitmap roomId = " + roomId);

        // Returns quietly when the id is empty, or below when its path is missing or empty.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }

        String padding;
        synchronized (this.photoPaths) {
            padding = this.photoPaths.get(roomId);
        }
        if (TextUtils.isEmpty(padding)) {
            return;
        }

        final String photoPath = padding;
        // Whatever thread calls this, the image load itself runs on the handler's thread.
        this.handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                RoomNotifyManager.this.loadPhoto(photoPath);
            }
        });
    }

    public void loadRoomPhoto(String roomId)
    {
        Logger.log("OPlayNotify", "ckeckRoomId roomId = " + roomId);

        // Any id already in the map, even with an empty path, goes to the cached path. An unknown
        // id triggers a fetch, which records the path and then shows it.
        if ((this.photoPaths != null) && hasPhotoPath(roomId))
            showCachedPhoto(roomId);
        else
            this.fetchRoomInfo(roomId);
    }

    private boolean hasPhotoPath(String roomId)
    {
        synchronized (this.photoPaths) {
            return this.photoPaths.containsKey(roomId);
        }
    }

    public void fetchRoomInfo(String roomId)
    {
        Logger.log("OPlayNotify", "getRoomInfo roomId = " + roomId);
        new RoomInfoFetchTask(roomId).execute();
    }

    private void insertLiveRoom(RoomInfo roomInfo)
    {
        Logger.log("LiveRoomAboutmeService", "insertLiveingList roomId = " + roomInfo.getRoomId());
        // The current room goes to index 0 and is flagged. All others are appended, and the list
        // is then announced as 4100.
        int roomId = getCurrentRoomId();
        if (roomId == roomInfo.getRoomId()) {
            roomInfo.isCurrRoom = true;
            this.displayRooms.add(0, roomInfo);
        } else
            this.displayRooms.add(roomInfo);

        Message message = this.handler.obtainMessage();
        message.what = 4100;
        message.obj = this.displayRooms;
        this.handler.sendMessage(message);
    }

    private int getCurrentRoomId() {
        int roomId = -1;
        try {
            // If parsing throws NumberFormatException, the id stays -1.
            roomId = NumberUtils.parseInt(LiveRoomState.roomCode);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return roomId;
    }

    private void loadPhoto(String imgUrl)
    {
        ImageLoader.ImageContainer container = RequestQueueHolder.getQueue().get(imgUrl, new ImageLoader.ImageListener()
        {
            public void onErrorResponse(VolleyError error)
            {
            }

            public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate)
            {
                // Immediate responses are left to the check after get returns, so a cached bitmap
                // is queued only once.
                if (!isImmediate && container.getBitmap() != null) {
                    Logger.log("OPlayNotify", "loadBitmap imgUrl = " + container.getRequestUrl());
                    enqueueBitmap(container.getBitmap());
                }
            }
        });
        if (container.getBitmap() != null)
            enqueueBitmap(container.getBitmap());
    }

    class BitmapWorker extends Thread
    {
        BitmapWorker() {
        }

        public void run() {
            while (running) {
                Bitmap bitmap = null;
                try {
                    // Blocks until a bitmap is queued.
                    bitmap = bitmapQueue.take();
                } catch (InterruptedException e) {
                    return;
                }
                // A null or recycled bitmap is skipped, and the worker moves on to the next item.
                if ((bitmap == null) || (bitmap.isRecycled())) {
                    continue;
                }
                Bitmap circleBitmap = null;
                Bitmap overturnBitmap = null;
                try {
                    // Exceptions from the transforms are caught so one bad bitmap does not stop
                    // the worker.
                    circleBitmap = ImageUtil.toCircle(bitmap);
                    overturnBitmap = ImageUtil.flipHorizontal(circleBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A failed transform is also skipped, so later queued bitmaps are still
                // processed.
                if ((overturnBitmap == null) || (overturnBitmap.isRecycled())) {
                    continue;
                }

                Logger.log("OPlayNotify", "BitmapQueueWorker send msg");
                Bundle bundle = new Bundle();
                // Both the circular and the mirrored bitmaps travel in the same message.
                bundle.putParcelable("sourceBmp", circleBitmap);
                bundle.putParcelable("overturnBmp", overturnBitmap);
                Message message = handler.obtainMessage();
                message.setData(bundle);
                message.what = 4099;
                handler.sendMessage(message);
                // Pause up to five seconds before handling the next bitmap
                synchronized (lock)
                {
                    try {
                        // Nothing in this class notifies lock, so each pause lasts the full 5000
                        // ms unless stop interrupts it.
                        lock.wait(5000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }

    class RoomListParser extends Thread
    {
        private SRoomAboutMeList roomList;

        public RoomListParser(SRoomAboutMeList roomList)
        {
            this.roomList = roomList;
        }

        public void run()
        {
            // A null wrapper, a null inner list or an empty one all send 4098 and leave allRooms
            // and displayRooms unchanged.
            boolean isEmpty = (this.roomList == null) || (this.roomList.getRoomInfoList() == null) || (this.roomList.getRoomInfoList().size() <= 0);
            if (!isEmpty) {
                // This runs off the handler thread, so the display list is built fresh instead of
                // changing one the UI may already hold through earlier messages.
                allRooms = this.roomList.getRoomInfoList();
                List<RoomInfo> rooms = new ArrayList<RoomInfo>();

                int roomId = getCurrentRoomId();

                for (RoomInfo roomInfo : allRooms) {
                    synchronized (photoPaths) {
                        // Every room's path is recorded, including rooms filtered out below, so
                        // loadRoomPhoto finds them without a fetch.
                        photoPaths.put(roomInfo.getRoomId() + "", roomInfo.getPhotoPath());
                    }
                    // Only rooms with status 1 are displayed.
                    if (roomInfo.getStatus() != 1)
                        continue;
                    // With roomCode "123", room 123 moves to index 0 and the others keep their
                    // order after it.
                    if ((roomId != -1) && (roomInfo.getRoomId() == roomId)) {
                        roomInfo.isCurrRoom = true;
                        rooms.add(0, roomInfo);
                    } else {
                        rooms.add(roomInfo);
                    }
                }
                // The reference is replaced, not cleared, so any list sent earlier stays intact.
                displayRooms = rooms;
                Message message = handler.obtainMessage();
                message.obj = rooms;
                message.what = 4097;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(4098);
            }
        }
    }

    private class RoomInfoFetchTask
    {
        private String roomId;
        /**
         * Runs on request completion. Success records the path and adds the room, and failure
         * falls back to any path already recorded.
         */
        private ResultCallback<RoomInfo> callback = new ResultCallback<RoomInfo>()
        {
            public void onSuccess(RoomInfo obj)
            {
                Logger.log("OPlayNotify", "GetDataTask getRoomInfoCallback success");
                if (obj != null) {
                    // Falls back to the image path when the photo path is empty.
                    String photoPath = ListUtils.isEmpty(obj.getPhotoPath()) ? obj.getImgPath() : obj.getPhotoPath();
                    synchronized (photoPaths) {
                        photoPaths.put(obj.getRoomId() + "", photoPath);
                    }
                    // The path is recorded first so showCachedPhoto finds it, then the room joins
                    // the display list.
                    showCachedPhoto(roomId);
                    insertLiveRoom(obj);
                }
            }

            public void onFail(int errorNo, String errorMessage)
            {
                Logger.log("OPlayNotify", "GetDataTask getRoomInfoCallback fail");
                // Loads a photo only if a path was recorded meanwhile, for example by the list
                // parser.
                showCachedPhoto(roomId);
            }
        };

        public RoomInfoFetchTask(String roomId)
        {
            this.roomId = roomId;
        }

        public void execute()
        {
            Logger.log("OPlayNotify", "GetRoomInfoTask roomId = " + this.roomId);
            RoomInfoProtocol helper = new RoomInfoProtocol(context);
            try {
                // A non-numeric or null id makes Long.valueOf throw NumberFormatException. No
                // request is then made and only the cached path is tried.
                helper.loadRoomInfo(Long.valueOf(this.roomId).longValue(), this.callback);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                showCachedPhoto(this.roomId);
            }
        }
    }
}
