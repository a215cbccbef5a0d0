/*
 * Keeps the followed-room list for the live room and turns room cover images into round, mirrored
 * bitmaps for the UI. requestRoomList either starts a follow-list load or resends the cached live
 * list as message 4097. decodeRoomList builds the live list and the room-id-to-image-URL map on a
 * background thread, then posts 4097, or 4098 when the list is empty. ensureRoomInfo loads an
 * image from a cached URL, or first fetches room info, which stores the URL, loads the image and
 * inserts the room (message 4100). Loaded bitmaps go into a blocking queue that a worker thread,
 * started in the constructor and ended by stop(), drains into 4099 messages.
 */
package com.zaltatro.fanxing.liveroom.aboutme;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.livehall.logic.datahelper.FollowDataHelper;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.pro.imp.SRoomAboutMeList;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.pro.imp.room.RoomInfoProtocol;
import com.zaltatro.fanxing.information.BitmapUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class LiveRoomAboutMeManager {
    /**
     * Full list from the last non-empty decode; while it is empty, requestRoomList goes to the
     * network instead of the cache.
     */
    private List<RoomInfo> allRoomInfos = new ArrayList<RoomInfo>();
    /**
     * Rooms with status 1, with the current room kept at index 0; this same list object is what
     * messages 4097 and 4100 carry.
     */
    private List<RoomInfo> liveRoomInfos = new ArrayList<RoomInfo>();
    /**
     * Room id string to image URL, written by the decode thread and by fetch callbacks, so every
     * access locks on the map itself.
     */
    private HashMap<String, String> roomImgUrls = new HashMap<String, String>();
    /**
     * Loop flag of the worker thread: set true before the worker starts, false in stop().
     */
    private boolean running = false;
    /**
     * Unbounded queue: loadBitmap adds bitmaps and only the worker takes them, so add never
     * blocks.
     */
    private LinkedBlockingQueue<Bitmap> bitmapQueue = new LinkedBlockingQueue<Bitmap>();
    private BitmapQueueWorker workerThread = null;
    /**
     * Monitor for the worker's timed pause after each message it sends.
     */
    private Byte[] lock = new Byte[0];

    private Context context;
    private Handler handler;

    /**
     * The worker starts here, so every instance needs a later stop() call to end that thread; all
     * results reach the given handler.
     */
    public LiveRoomAboutMeManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        running = true;
        workerThread = new BitmapQueueWorker();
        workerThread.start();
    }

    public void enqueueBitmap(Bitmap bmp) {
        if (bmp != null) {
            bitmapQueue.add(bmp);
        }
    }

    /**
     * The interrupt wakes the worker from take() or from its timed wait, and with running already
     * false it returns.
     */
    public void stop() {
        running = false;
        if (workerThread != null) {
            workerThread.interrupt();
        }
    }

    /** 房间列表 */
    public void requestRoomList() {
        // Page 1 of "follow" is loaded under handler tag 65537; once a decode has filled
        // allRoomInfos, the cached live list is sent again with no request.
        if (allRoomInfos.size() == 0) {
            new FollowDataHelper(context, handler, 65537).load("follow", 1);
        } else {
            Message msg = handler.obtainMessage();
            msg.obj = liveRoomInfos;
            msg.what = 4097;
            handler.sendMessage(msg);
        }
    }

    /** 若列表首项是当前房间，则将其移除 */
    public void removeExitedRoom() {
        if (liveRoomInfos.size() == 0) {
            return;
        }
        // Only index 0 is checked because decode and insert always put the current room first; ids
        // are compared as strings, e.g. room 123 against "123".
        RoomInfo room = liveRoomInfos.get(0);
        if (room != null && LiveRoomState.currentRoomId.equals(String.valueOf(room.getRoomId()))) {
            liveRoomInfos.remove(0);
        }
    }

    public void decodeRoomList(SRoomAboutMeList aboutMeList) {
        // Each call starts its own thread, so two quick calls can race to replace allRoomInfos and
        // liveRoomInfos.
        DecodeRoomListThread decode = new DecodeRoomListThread(aboutMeList);
        decode.start();
    }

    /**
     * Reads the URL under the map lock, then posts the load to the handler thread; an empty id, a
     * missing URL or an empty URL does nothing.
     */
    private void loadRoomImage(final String roomId) {
        Logger.log("OPlayNotify", "decodeBitmap roomId = " + roomId);
        if (!TextUtils.isEmpty(roomId)) {
            final String imgUrl;
            synchronized (roomImgUrls) {
                imgUrl = roomImgUrls.get(roomId);
            }
            if (TextUtils.isEmpty(imgUrl)) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadBitmap(imgUrl);
                }
            });
        }
    }

    /** 已有该房间的图片地址则直接加载，否则先获取房间信息 */
    public void ensureRoomInfo(String roomId) {
        Logger.log("OPlayNotify", "ckeckRoomId roomId = " + roomId);
        // Only the key is checked, so a room cached with an empty path goes to loadRoomImage and
        // loads nothing, rather than being fetched again.
        if (roomImgUrls != null && hasRoomImgUrl(roomId)) {
            loadRoomImage(roomId);
        } else {
            fetchRoomInfo(roomId);
        }
    }

    private boolean hasRoomImgUrl(String roomId) {
        synchronized (roomImgUrls) {
            return roomImgUrls.containsKey(roomId);
        }
    }

    /**
     * No dedupe: each call sends a new room-info request.
     */
    public void fetchRoomInfo(String roomId) {
        Logger.log("OPlayNotify", "getRoomInfo roomId = " + roomId);
        FetchRoomInfoTask getRoomInfo = new FetchRoomInfoTask(roomId);
        getRoomInfo.execute();
    }

    private void insertLivingRoom(RoomInfo roomInfo) {
        Logger.log("LiveRoomAboutmeService", "insertLiveingList roomId = " + roomInfo.getRoomId());
        // A room id that fails to parse gives -1, and then the room is appended rather than placed
        // first. Only the current room is flagged isCurrRoom and put first.
        if (getCurrentRoomId() == roomInfo.getRoomId()) {
            roomInfo.isCurrRoom = true;
            liveRoomInfos.add(0, roomInfo);
        } else {
            liveRoomInfos.add(roomInfo);
        }

        // Each insert resends the whole live list as 4100.
        Message msg = handler.obtainMessage();
        msg.what = 4100;
        msg.obj = liveRoomInfos;
        handler.sendMessage(msg);
    }

    /**
     * Returns -1 when the current room id throws NumberFormatException; callers treat -1 as "no
     * current room".
     */
    private int getCurrentRoomId() {
        int roomId = -1;
        try {
            roomId = NumberParser.parseInt(LiveRoomState.currentRoomId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return roomId;
    }

    private void loadBitmap(String imgUrl) {
        ImageLoader imageLoader = ImageLoadController.getImageLoader();

        Bitmap srcBitmap = null;
        // The listener ignores errors and immediate responses and enqueues only later non-null
        // bitmaps; a bitmap the returned container already holds is enqueued just below.
        ImageContainer container = imageLoader.a(imgUrl, new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (!isImmediate && response.getBitmap() != null) {
                    Logger.log("OPlayNotify", "loadBitmap imgUrl = " + response.getRequestUrl());
                    enqueueBitmap(response.getBitmap());
                }
            }
        });
        srcBitmap = container.getBitmap();
        if (srcBitmap != null) {
            enqueueBitmap(srcBitmap);
        }
    }

    /**
     * One room-info request. On success the image URL is cached, the image loaded and the room
     * inserted; on failure it still tries any URL cached earlier by decode.
     */
    private class FetchRoomInfoTask {
        private ResultCallback<RoomInfo> callback;
        private String roomId;

        public FetchRoomInfoTask(final String roomId) {
            this.callback = new ResultCallback<RoomInfo>() {
                @Override
                public void onSuccess(RoomInfo roomInfo) {
                    Logger.log("OPlayNotify", "GetDataTask getRoomInfoCallback success");
                    if (roomInfo != null) {
                        // Photo path wins and image path is the fallback, e.g. photo "" and image
                        // "x" store "x".
                        String headImgPath = StringUtils.isEmpty(roomInfo.getPhotoPath()) ? roomInfo.getImgPath() : roomInfo.getPhotoPath();
                        synchronized (roomImgUrls) {
                            roomImgUrls.put("" + roomInfo.getRoomId(), headImgPath);
                        }

                        // The image is looked up by the requested id, while the map key uses the
                        // returned room's id; the two match when the server echoes the same id.
                        loadRoomImage(roomId);
                        insertLivingRoom(roomInfo);
                    }
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    Logger.log("OPlayNotify", "GetDataTask getRoomInfoCallback fail");
                    loadRoomImage(roomId);
                }
            };
            this.roomId = roomId;
        }

        public void execute() {
            Logger.log("OPlayNotify", "GetRoomInfoTask roomId = " + roomId);
            RoomInfoProtocol protocol = new RoomInfoProtocol(context);
            try {
                // A null or non-numeric id such as "abc" makes Long.valueOf throw
                // NumberFormatException, so no request is sent and only a cached URL can still be
                // used.
                protocol.requestRoomInfo(Long.valueOf(roomId), callback);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                loadRoomImage(roomId);
            }
        }

    }

    class DecodeRoomListThread extends Thread {
        private SRoomAboutMeList aboutMeList;

        public DecodeRoomListThread(SRoomAboutMeList aboutMeList) {
            this.aboutMeList = aboutMeList;
        }

        @Override
        public void run() {
            // A null or empty list leaves both lists and the URL map unchanged and only sends
            // 4098.
            if (aboutMeList == null || aboutMeList.getRoomInfoList() == null || aboutMeList.getRoomInfoList().size() <= 0) {
                handler.sendEmptyMessage(4098);
                return;
            }

            // This runs off the handler thread, so the live list is built fresh instead of
            // changing the one the handler may already hold through earlier messages.
            allRoomInfos = aboutMeList.getRoomInfoList();
            List<RoomInfo> rooms = new ArrayList<RoomInfo>();
            int roomId = getCurrentRoomId();
            for (RoomInfo room : allRoomInfos) {
                synchronized (roomImgUrls) {
                    // Every room's photo path is cached here, live or not, with no fallback to the
                    // image path, replacing any URL a fetch stored before.
                    roomImgUrls.put("" + room.getRoomId(), room.getPhotoPath());
                }
                // Example: with current id "123" and rooms A(5, live), B(123, live), C(7, status
                // 0), the result is [B, A], and B is flagged.
                if (room.getStatus() == 1) {
                    // The -1 check keeps a room whose id is -1 from matching an unparsable current
                    // id.
                    if (roomId != -1 && room.getRoomId() == roomId) {
                        room.isCurrRoom = true;
                        rooms.add(0, room);
                    } else {
                        rooms.add(room);
                    }
                }
            }
            liveRoomInfos = rooms;

            Message msg = handler.obtainMessage();
            msg.obj = rooms;
            msg.what = 4097;
            handler.sendMessage(msg);
        }
    }

    /**
     * Rounds each queued bitmap and mirrors the rounded copy, sends both in message 4099, then
     * pauses.
     */
    class BitmapQueueWorker extends Thread {
        @Override
        public void run() {
            while (running) {
                Bitmap srcBmp = null;
                try {
                    srcBmp = bitmapQueue.take();
                } catch (InterruptedException e) {
                    if (running == false) {
                        return;
                    }
                }

                // A null or recycled bitmap is skipped. Null happens after
                // take() is interrupted while running is still true.
                if (srcBmp == null || srcBmp.isRecycled()) {
                    continue;
                }

                Bitmap round = null;
                Bitmap overturnRound = null;
                try {
                    // The flip takes the rounded bitmap, so both bitmaps sent share the round
                    // shape.
                    round = BitmapUtils.toRoundBitmap(srcBmp);
                    overturnRound = BitmapUtils.flipBitmap(round);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If rounding or flipping fails, the worker skips the bad bitmap.
                if (overturnRound == null || overturnRound.isRecycled()) {
                    continue;
                }

                Logger.log("OPlayNotify", "BitmapQueueWorker send msg");
                Bundle data = new Bundle();
                data.putParcelable("sourceBmp", round);
                data.putParcelable("overturnBmp", overturnRound);

                Message msg = handler.obtainMessage();
                msg.setData(data);
                msg.what = 4099;
                handler.sendMessage(msg);

                // Waits up to 5000 ms on lock before taking the next bitmap; an interrupt here
                // ends the thread whatever the value of running.
                synchronized (lock) {
                    try {
                        lock.wait(5000);
                    } catch (InterruptedException e) {
                        if (running == false) {
                            return;
                        }
                        return;
                    }
                }
            }
        }
    }

}
