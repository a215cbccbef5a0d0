/*
 * Keeps the live room's data in static fields shared by every caller, so any screen can read or
 * change it without holding an instance. The enter-room response in enterRoomInfo feeds the
 * derived getters (VIP, activity switch, star count, ids, room id), and each of them returns false
 * or 0 while that response, or the part it reads, is null. reset() puts the per-room fields back
 * to their start values.
 */
package com.zaltatro.fanxing.liveroom.entity;

import android.text.TextUtils;

import com.zaltatro.fanxing.liveroom.activity.songlist.controller.SongListController;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.util.FxStorage;

/**
 * 用于存放整个直播间的一些数据
 */
public class LiveRoomState {
    /**
     * An empty code means no room; hasRoomCode tests it with TextUtils.isEmpty, which also treats
     * null as no room.
     */
    public static String roomCode = "";
    public static boolean isInRoom = false;
    public static boolean isFromShare = false; //是否由分享进入

    public static String starHeadPath = FxStorage.IMAGE_DIR + "localStarHead.jpg";  //保存本地头像的路径
    public static boolean isMuted = false;  //是否处于禁言状态
    public static boolean isLocked = false;
    public static SEnterRoomInfo enterRoomInfo = null;  //进入房间的返回数据
    public static VistorInfoEntity visitorInfo = null;
    public static int rankIndex = 0;
    public static boolean isInterview = false; // 是否是访谈直播间
    public static int sentStarCount = 0; // 本场送出的星星数
    public static int sessionCount = 0;
    public static boolean isReconnecting = false;
    public static int giftCount = 0;    //累计收到的礼物价值
    public static int fansCount = 0;    //新增的粉丝数
    public static int ticketCount = 0; //累计收到的所有票数的总和
    /**
     * Only isPaused and isAudioReady are volatile, so only their writes are guaranteed visible to
     * reads on other threads; the other static fields carry no such guarantee.
     */
    public static volatile boolean isPaused = false; //唱歌界面是否已经离开了前台
    public static volatile boolean isAudioReady = false; //是否已经可以开始推流了
    /**
     * -1 marks that no update time is recorded yet; reset() restores it.
     */
    public static long lastUpdateTime = -1;
    /** The MV play page is in front (FxMvPlayActivity sets it). */
    public static boolean isMvPageShowing = false;
    /** The MV play page switched between full screen and portrait. */
    public static boolean orientationChanged = false;

    public static void setRoomCode(String id, boolean isFromShare) {
        roomCode = id;
        LiveRoomState.isFromShare = isFromShare;
    }

    public static boolean hasRoomCode() {
        return !TextUtils.isEmpty(roomCode);
    }

    public static boolean isVip() {
        // Any VIP level above 0 counts as VIP; with no enter-room data the answer is false.
        return enterRoomInfo != null && enterRoomInfo.getVipLevel() > 0;
    }

    public static boolean isActivityClosed() {
        // Closed only when activitySwitch is exactly 0; any other value, or no enter-room data,
        // gives false.
        return enterRoomInfo != null && enterRoomInfo.activitySwitch == 0;
    }

    public static long getStarNum() {
        return enterRoomInfo != null && enterRoomInfo.getLiveData() != null ? enterRoomInfo.getLiveData().getStarNum : 0;
    }

    public static long getKugouId2() {
        return enterRoomInfo != null && enterRoomInfo.getMmInfo() != null ? enterRoomInfo.getMmInfo().getKugouId() : 0;
    }

    public static long getUserId2() {
        return enterRoomInfo != null && enterRoomInfo.getMmInfo() != null ? enterRoomInfo.getMmInfo().getUserId() : 0;
    }

    public static int getRoomId() {
        return enterRoomInfo != null ? enterRoomInfo.getRoomId() : 0;
    }

    /**
     * Login is judged only by the Kugou id, which is 0 when enterRoomInfo or its MmInfo is null,
     * so missing data reads as not logged in.
     */
    public static boolean isNotLoggedIn() {
        return getKugouId2() <= 0;
    }

    /**
     * Reached only through setCurrentSong and getCurrentSong; reset() does not clear it.
     */
    private static SongListController.CurrentSong currentSong;

    public static void setCurrentSong(SongListController.CurrentSong songInfo) {
        currentSong = songInfo;
    }

    public static SongListController.CurrentSong getCurrentSong() {
        return currentSong;
    }

    /**
     * Clears only the fields below; isMuted, isLocked, isInterview, sentStarCount, sessionCount,
     * isAudioReady, the MV page flags and the current song keep their values.
     */
    public static void reset() {
        rankIndex = 0;
        roomCode = "";
        enterRoomInfo = null;
        visitorInfo = null;
        isInRoom = false;
        isFromShare = false;
        isReconnecting = false;
        giftCount = 0;
        fansCount = 0;
        ticketCount = 0;
        isPaused = false;
        lastUpdateTime = -1;
    }

}
