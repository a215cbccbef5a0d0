/*
 * Keeps a local copy of one star's song queue and of the song being sung, and keeps it in step
 * with socket messages. loadSongList fetches the whole list through SongListLoader, whose result
 * tasks write songList, currentIndex, subjectId and currentSong back on the main-looper handler.
 * Socket events arrive through EventBus in onEventMainThread and insert, remove, reorder or update
 * items in place, and changes are reported to a single SongListListener. The constructor registers
 * with EventBus, loads and countdowns do nothing until setStarId gives a non-zero id, and release
 * unregisters and cancels the countdown tick.
 */
package com.zaltatro.fanxing.liveroom.activity.songlist.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.liveroom.activity.songlist.entity.CountdownInfo;
import com.zaltatro.fanxing.liveroom.activity.songlist.entity.SongListItem;
import com.zaltatro.fanxing.liveroom.activity.songlist.protocol.CountdownProtocol;
import com.zaltatro.fanxing.liveroom.activity.songlist.protocol.SongListRequester;
import com.zaltatro.fanxing.liveroom.activity.songlist.socket.EndSingMsg;
import com.zaltatro.fanxing.liveroom.activity.songlist.socket.FansAddSongMsg;
import com.zaltatro.fanxing.liveroom.activity.songlist.socket.ReadySingMsg;
import com.zaltatro.fanxing.liveroom.activity.songlist.socket.SongErrorMsg;
import com.zaltatro.fanxing.liveroom.activity.songlist.socket.SongListenerChangeMsg;
import com.zaltatro.fanxing.liveroom.activity.songlist.socket.SongPraiseInfoMsg;
import com.zaltatro.fanxing.liveroom.activity.songlist.socket.StarAddSongMsg;
import com.zaltatro.fanxing.liveroom.activity.songlist.socket.StartSingMsg;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.socket.entity.SocketEntity;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

/**
 * 直播间点歌数据控制
 *
 */
public class SongListController {
    private Context context;
    /**
     * Main-looper handler: countdown ticks and the loader's success and error tasks run on it.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private CountdownProtocol countdownApi;
    /**
     * Countdown being shown; each tick lowers its remaining seconds in place.
     */
    private CountdownInfo countdown;
    CurrentSong currentSong;
    private SongListRequester songListApi;
    /**
     * Single receiver of all updates; each notification is skipped while it is null.
     */
    SongListListener listener;
    //顺序点歌话题
    int subjectId;
    List<SongListItem> songList;
    //最后一首已唱完歌曲在songList中的索引
    int currentIndex = -1;
    /**
     * True while a list request is in flight; loadSongList ignores further calls until a result
     * task, setStarId with a new id or release clears it.
     */
    boolean loading;
    /**
     * elapsedRealtime of the last successful load, 0 before the first; used to throttle non-forced
     * reloads.
     */
    long lastLoadTime;
    private boolean counting;
    private Gson gson = new Gson();
    /**
     * Star whose songs are shown; request callbacks compare the id they captured against it to
     * discard replies meant for an earlier star.
     */
    volatile long starId;

    public SongListController(Context context) {
        this.context = context;
        registerEventBus();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setStarId(long starId) {
        // A new star clears loading so a request still pending for the old star cannot block the
        // first load for the new one; that old reply is dropped later by the star id check.
        if (starId != this.starId) {
            loading = false;
        }
        this.starId = starId;
    }

    public void setListener(SongListListener listener) {
        this.listener = listener;
    }

    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        // Removes every sticky event on the default bus, not only events meant for this
        // controller.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Captures the star id and the server time so the reply can be ignored if the star changed,
     * and the round trip can be measured.
     */
    public void requestCountdown() {
        if (starId != 0) {
            if (countdownApi == null) {
                countdownApi = new CountdownProtocol(context);
            }
            final long requestStarId = starId;
            final long requestTime = DensityUtil.getServerTime();
            countdownApi.requestCountdown(requestStarId, new JsonCallback<CountdownInfo>(CountdownInfo.class) {
                @Override
                public void onSuccess(CountdownInfo countdownInfo, long spendTime) {
                    if (requestStarId == starId && countdownInfo != null) {
                        // The callback's spendTime is replaced by the server time elapsed since
                        // the request was sent.
                        spendTime = DensityUtil.getServerTime() - requestTime;
                        applyCountdown(countdownInfo, spendTime);
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg, ProtocolError error) {

                }
            });
        }
    }

    /**
     * Works out how much countdown is left: the server time since preTime plus the request's spend
     * time is subtracted from countDown. Example: sysTime 1000, preTime 990 and spendTime 2 give
     * 12 elapsed, so countDown 60 leaves 48. Nothing starts when preTime is not positive, the
     * elapsed time is negative or nothing remains.
     */
    public void applyCountdown(CountdownInfo countdownInfo, long spendTime) {
        if (countdownInfo != null && countdownInfo.getPreTime() > 0) {
            long serverSpendTime = countdownInfo.getSysTime() - countdownInfo.getPreTime() + spendTime;
            if (serverSpendTime >= 0) {
                int remainSeconds = (int) (countdownInfo.getCountDown() - serverSpendTime);
                if (remainSeconds > 0) {
                    counting = true;
                    countdownInfo.setRemainSeconds(remainSeconds);
                    countdown = countdownInfo;
                    // The tick runnable is created once and reused. Each run reports the
                    // countdown, then lowers it and reschedules itself a second later, until it
                    // has reported 0. It stops without rescheduling if the listener or the
                    // countdown has been cleared.
                    if (countdownTask == null) {
                        countdownTask = new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null && countdown != null) {
                                    int remainSeconds = countdown.getRemainSeconds();
                                    listener.onCountdownChanged(countdown);
                                    if (remainSeconds > 0) {
                                        countdown.setRemainSeconds(remainSeconds - 1);
                                        handler.postDelayed(this, 1000);
                                    } else {
                                        counting = false;
                                    }
                                }
                            }
                        };
                    } else {
                        // A tick still pending from an earlier countdown is removed, so only one
                        // tick chain runs.
                        handler.removeCallbacks(countdownTask);
                    }
                    if (listener != null) {
                        listener.onCountdownChanged(countdown);
                    }
                    // The listener has just been shown remainSeconds, so the value is lowered by
                    // one before the first tick shows it a second later.
                    handler.postDelayed(countdownTask, 1000);
                    countdown.setRemainSeconds(remainSeconds - 1);
                }
            }
        }
    }

    /**
     * Cancels the tick. If a countdown was held, it is reported once as 0 so the view can clear,
     * and is then forgotten.
     */
    public void stopCountdown() {
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
        if (countdown != null && countdown.getRemainSeconds() >= 0 && listener != null) {
            countdown.setRemainSeconds(0);
            listener.onCountdownChanged(countdown);
        }
        countdown = null;
        counting = false;
    }

    private Runnable countdownTask;

    /**
     * Loads need a star id. Unless forced, a reload is skipped within 180000 ms (three minutes) of
     * the last success. Example: loaded at 10000 and called at 150000, 140000 ms have passed, so
     * nothing is requested.
     */
    public void loadSongList(boolean force) {
        if (starId == 0) {
            return;
        }
        if (songListApi == null) {
            songListApi = new SongListRequester(context);
        }
        if (loading) {
            return;
        }
        if (force || lastLoadTime == 0 || SystemClock.elapsedRealtime() - lastLoadTime >= 180000) {
            loading = true;
            final long requestedStarId = starId;
            // The loader carries this request's star id; "lists" and the two extra keys are passed
            // on to the response parser.
            songListApi.requestStarSongs(requestedStarId, new SongListLoader(this, songListApi,
                    "lists", new String[]{"totalNum", "subjectName"}, requestedStarId));
        }
    }

    public CurrentSong getCurrentSong() {
        return currentSong;
    }

    /**
     * Inserts a fan's song right after the item whose id equals preId. When that item is not
     * found, including on an empty list, the local list is treated as out of date and fully
     * reloaded instead.
     */
    public void onFansAddSong(FansAddSongMsg msg) {
        if (msg != null && msg.content != null) {
            if (songList == null) {
                songList = new LinkedList<>();
            }
            int index = -1;
            int count = this.songList.size();
            for (int i = 0; i < count; i++) {
                SongListItem item = this.songList.get(i);
                if (item.getId() == msg.content.getPreId()) {
                    index = i + 1;
                    break;
                }
            }
            if (index != -1) {
                this.songList.add(index, msg.content);
                if (listener != null) {
                    listener.onSongInserted(songList, index, 1);
                }
            } else {
                //本地列表中找不到前一首歌，重新拉取列表
                loadSongList(true);
            }
        }
    }

    /**
     * Works like onFansAddSong but inserts a batch of sheets after preId, reporting the batch size
     * as the inserted count.
     */
    public void onStarAddSong(StarAddSongMsg msg) {
        if (msg != null && msg.content != null) {
            if (songList == null) {
                songList = new LinkedList<>();
            }
            int index = -1;
            int count = songList.size();
            for (int i = 0; i < count; i++) {
                SongListItem item = songList.get(i);
                if (item.getId() == msg.content.preId) {
                    index = i + 1;
                    break;
                }
            }
            if (index != -1) {
                songList.addAll(index, msg.content.sheets);
                if (listener != null) {
                    listener.onSongInserted(songList, index, msg.content.sheets.size());
                }
            }
            else {
                //本地列表中找不到前一首歌，重新拉取列表
                loadSongList(true);
            }
        }
    }

    /**
     * Handles a song failure for the current star only; ids not in the list are ignored. The
     * matching item is removed. When a listener is set, that item also becomes the current song
     * with status 2 (finished).
     */
    public void onSongError(SongErrorMsg msg) {
        if (songList != null && msg != null && msg.content != null) {
            if (starId == msg.content.starKugouId) {
                int index = -1;
                int count = songList.size();
                for (int i = 0; i < count; i++) {
                    SongListItem item = songList.get(i);
                    if (item.getId() == msg.content.id) {
                        index = i;
                        break;
                    }
                }
                if (index == -1) {
                    return;
                }
                SongListItem item = songList.remove(index);
                if (listener != null) {
                    listener.onSongRemoved(songList, index, 1);
                    if (currentSong == null) {
                        currentSong = new CurrentSong();
                    }
                    currentSong.songId = item.getId();
                    currentSong.songHash = item.getHash();
                    currentSong.songName = item.getSongName();
                    currentSong.singerName = item.getSingerName();
                    currentSong.status = 2;
                    listener.onCurrentSongChanged(currentSong, (byte) 2);
                }
            }
        }
    }

    /**
     * Makes the announced song the current song in status 0 (ready) and sets its list item to
     * status 2. The item moves to just after the last finished one, and the server is then asked
     * for the countdown. Example: with currentIndex 1, a song found at 4 moves to 2.
     */
    private void onReadySing(ReadySingMsg msg) {
        if (msg != null && msg.content != null) {
            ReadySingMsg.Content content = msg.content;
            if (currentSong == null) {
                currentSong = new CurrentSong();
            }
            currentSong.songId = content.id;
            currentSong.songHash = content.hash;
            currentSong.songName = content.songName;
            currentSong.singerName = content.singerName;
            currentSong.status = 0;
            if (listener != null) {
                listener.onCurrentSongChanged(currentSong, currentSong.status);
            }
            if (songList != null) {
                long songId = msg.content.id;
                SongListItem item = null;
                int newIndex = -1;
                int count = songList.size();
                // Only items after the finished part of the list are searched.
                for (int i = currentIndex + 1; i < count; i++) {
                    SongListItem candidate = songList.get(i);
                    if (candidate.getId() == songId) {
                        newIndex = i;
                        candidate.setStatus((byte) 2);
                        item = candidate;
                        break;
                    }
                }
                if (item != null) {
                    if (currentIndex + 1 != newIndex) {
                        songList.remove(item);
                        int addIndex = currentIndex < newIndex ? currentIndex + 1 : currentIndex;
                        songList.add(addIndex, item);
                    }
                    if (listener != null) {
                        listener.onSongListChanged(songList);
                    }
                }
            }
            requestCountdown();
        }
    }

    /**
     * Sets the song to playing (status 1) and its item to status 3, stops the countdown, and moves
     * the item to just after the last finished one, as in onReadySing. Song details are copied
     * only when the id differs from the current song.
     */
    private void onStartSing(StartSingMsg msg) {
        if (msg != null && msg.content != null) {
            StartSingMsg.Content content = msg.content;
            if (currentSong == null) {
                currentSong = new CurrentSong();
            }
            if (currentSong.songId != content.id) {
                currentSong.songId = content.id;
                currentSong.songHash = content.hash;
                currentSong.songName = content.songName;
                currentSong.singerName = content.singerName;
            }
            currentSong.status = 1;
            if (listener != null) {
                listener.onCurrentSongChanged(currentSong, currentSong.status);
            }
            stopCountdown();
            if (songList != null) {
                long songId = content.id;
                SongListItem item = null;
                int newIndex = -1;
                int count = songList.size();
                for (int i = currentIndex + 1; i < count; i++) {
                    SongListItem candidate = songList.get(i);
                    if (candidate.getId() == songId) {
                        newIndex = i;
                        candidate.setStatus((byte) 3);
                        item = candidate;
                        break;
                    }
                }
                if (item != null) {
                    if (currentIndex + 1 != newIndex) {
                        songList.remove(item);
                        int addIndex = currentIndex < newIndex ? currentIndex + 1 : currentIndex;
                        songList.add(addIndex, item);
                    }
                    if (listener != null) {
                        listener.onSongListChanged(songList);
                    }
                }
            }
        }
    }

    /**
     * Finishes the current song if the id matches and it is not already finished, reports it and
     * clears currentSong. The list item is then set to 4 and moved to currentIndex + 1, and
     * currentIndex advances onto it, so finished items stay a prefix of the list.
     */
    private void onEndSing(EndSingMsg msg) {
        if (msg != null && msg.content != null) {
            EndSingMsg.Content content = msg.content;
            if (currentSong != null && currentSong.songId == content.id) {
                if (currentSong.status != 2) {
                    currentSong.status = 2;
                    if (listener != null) {
                        listener.onCurrentSongChanged(currentSong, (byte) 2);
                    }
                    currentSong = null;
                }
            }
            if (songList != null) {
                // When the finished prefix is unknown, it is rebuilt from the leading status-4
                // items: statuses [4,4,2,3] give currentIndex 1.
                if (currentIndex == -1) {
                    int count = songList.size();
                    int j = 0;
                    while (j < count) {
                        if (songList.get(j).getStatus() != 4) {
                            break;
                        }
                        currentIndex = j;
                        j++;
                    }
                }
                long songId = content.id;
                SongListItem item = null;
                int newIndex = -1;
                int count = songList.size();
                for (int j = currentIndex + 1; j < count; j++) {
                    item = songList.get(j);
                    if (item.getId() == songId) {
                        newIndex = j;
                        item.setStatus((byte) 4);
                        break;
                    }
                }
                if (newIndex != -1) {
                    if (currentIndex != newIndex) {
                        songList.remove(item);
                        // newIndex is always after currentIndex here, so currentIndex is
                        // incremented and the item goes there. Example: currentIndex 1 and a song
                        // found at 3 move it to 2 and set currentIndex to 2.
                        int addIndex = currentIndex < newIndex ? ++currentIndex : currentIndex;
                        songList.add(addIndex, item);
                    }
                    if (listener != null) {
                        listener.onSongListChanged(songList);
                    }
                }
            }
        }
    }

    /**
     * Copies gift users, logos and coin total onto the first item with the given sheet id and
     * reports the list; other items are untouched.
     */
    private void onSongPraiseInfo(SongPraiseInfoMsg msg) {
        if (songList != null && msg != null && msg.content != null) {
            SongPraiseInfoMsg.Content content = msg.content;
            long songId = content.songSheetId;
            for (SongListItem item : songList) {
                if (item.getId() == songId) {
                    item.setGiftUserLogos(content.giftUserLogos);
                    item.setGiftUsers(content.giftUsers);
                    item.setTotalCoin(content.totalCoin);
                    if (listener != null) {
                        listener.onSongListChanged(songList);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Stores the new subject id. When a listener is set, the current song's importCount is updated
     * if it is the song named in the message, and both the subject and the count are reported.
     */
    private void onSongListenerChange(SongListenerChangeMsg msg) {
        if (msg != null && msg.content != null) {
            SongListenerChangeMsg.Content content = msg.content;
            subjectId = content.subjectIdNum;
            if (listener != null) {
                if (currentSong != null && currentSong.songId == content.songSheetId) {
                    currentSong.importCount = content.songSheetIdNum;
                }
                listener.onSubjectChanged(subjectId);
                listener.onCountChanged(content.songSheetIdNum);
            }
        }
    }

    /**
     * Called by EventBus on the main thread for socket messages. Messages are ignored after
     * release (context null) and for other rooms. The envelope is parsed first for its room id,
     * then parsed again as the type matching the command number; unlisted commands are dropped.
     */
    public void onEventMainThread(SocketMessageEvent event) {
        if (context != null) {
            SocketEntity entity = gson.fromJson(event.msg, SocketEntity.class);
            if (entity != null && LiveRoomState.getRoomId() == Integer.parseInt(entity.roomid)) {
                if (event.cmd == 1601) {
                    ReadySingMsg msg = gson.fromJson(event.msg, ReadySingMsg.class);
                    onReadySing(msg);
                } else if (event.cmd == 1602) {
                    StartSingMsg msg = gson.fromJson(event.msg, StartSingMsg.class);
                    onStartSing(msg);
                } else if (event.cmd == 1603) {
                    EndSingMsg msg = gson.fromJson(event.msg, EndSingMsg.class);
                    onEndSing(msg);
                } else if (event.cmd == 1604) {
                    SongErrorMsg msg = gson.fromJson(event.msg, SongErrorMsg.class);
                    onSongError(msg);
                } else if (event.cmd == 1605) {
                    StarAddSongMsg msg = gson.fromJson(event.msg, StarAddSongMsg.class);
                    onStarAddSong(msg);
                } else if (event.cmd == 1608) {
                    FansAddSongMsg msg = gson.fromJson(event.msg, FansAddSongMsg.class);
                    onFansAddSong(msg);
                } else if (event.cmd == 1609) {
                    SongPraiseInfoMsg msg = gson.fromJson(event.msg, SongPraiseInfoMsg.class);
                    onSongPraiseInfo(msg);
                } else if (event.cmd == 1610) {
                    SongListenerChangeMsg msg = gson.fromJson(event.msg, SongListenerChangeMsg.class);
                    onSongListenerChange(msg);
                }
            }
        }
    }

    /**
     * Ends the controller: clearing context makes later socket events be ignored, and the pending
     * countdown tick is cancelled before unregistering.
     */
    public void release() {
        context = null;
        loading = false;
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
        unregisterEventBus();
    }

    /**
     * Snapshot of the song being sung. status is -1 when none or unknown, 0 ready, 1 playing and 2
     * finished, as the is* methods read it; importCount is updated by listener-change messages.
     */
    public static class CurrentSong {
        public long songId;
        public String songHash;
        public String songName;
        public String singerName;
        byte status = -1;
        int importCount;

        public long getSongId() {
            return songId;
        }

        public String getSongName() {
            return songName;
        }

        public boolean isReady() {
            return status == 0;
        }

        public boolean isPlaying() {
            return status == 1;
        }

        public boolean isFinished() {
            return status == 2;
        }

        public byte getStatus() {
            return status;
        }
    }

    /**
     * Receives the controller's changes. The insert, remove and change callbacks pass the
     * controller's own songList, which later events keep modifying; onSongUpdated gets the freshly
     * loaded list.
     */
    public interface SongListListener {
        void onCountdownChanged(CountdownInfo countdown);

        void onCurrentSongChanged(CurrentSong currentSong, byte status);

        void onSongListChanged(List<SongListItem> songList);

        void onLoadFailed(int errCode, String errMsg);

        //插入歌曲（从后台拿）
        void onSongInserted(List<SongListItem> list, int index, int num);

        //更新列表（从后台拿，会覆盖本地缓存）
        void onSongUpdated(List<SongListItem> list, int totalNum, CurrentSong currentSong);

        //移除歌曲（socket后台移除）
        void onSongRemoved(List<SongListItem> list, int index, int num);

        void onCountChanged(int importCount);

        void onSubjectChanged(int subjectId);
    }
}
