/*
 * Process-wide static store for the room being viewed: enter-room and live-room info, user info,
 * socket and stream data, the host's current song, viewer type and the admin flag. Callers set
 * each piece as it arrives and read it from anywhere, and reset clears most of it. Helpers derive
 * the room id, host kugou id and fxId from the enter-room info, returning 0 when it is absent.
 * SyncStarNumberHelper relies on isRoomInfoEmpty and getEnterRoomInfo.
 */
package com.zaltatro.fanxing.mobilelive.viewer.state;

import com.zaltatro.fanxing.mobilelive.viewer.entity.EnterRoomInfo;
import com.zaltatro.fanxing.mobilelive.viewer.entity.LiveRoomInfo;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileExt;
import com.zaltatro.fanxing.mobilelive.viewer.entity.SocketDataInfo;
import com.zaltatro.fanxing.mobilelive.viewer.entity.SocketParam;
import com.zaltatro.fanxing.mobilelive.viewer.entity.UserInfo;
import com.zaltatro.fanxing.pro.getstream.LiveStreamInfo;

/**
* 房间状态类
*/
public class RoomState {
    /**
     * Only this field is volatile, so a write from one thread is seen by others; the other fields
     * carry no such guarantee.
     */
    private static volatile LiveRoomInfo liveRoomInfo;            //房间信息
    private static SocketParam socketParam;
    private static UserInfo userInfo;                          //用户信息
    private static int viewerType = 0;                         //观众类型
    private static boolean stateFlag;
    private static String userTag = "";
    private static MobileExt mobileExt;
    private static String songName;//主播正在唱的歌
    private static LiveStreamInfo liveStreamInfo;
    private static SocketDataInfo socketDataInfo;
    private static EnterRoomInfo enterRoomInfo;
    private static boolean admin;//是否是管理员

    /**
     * Keeps admin in step with the new ext: it is true only when isAdmin() returns 1, and false
     * for null. A later setAdmin call overrides it until the next setMobileExt.
     */
    public static void setMobileExt(MobileExt ext){
        mobileExt = ext;
        if(ext != null){
            admin = ext.isAdmin() == 1;
        }else{
            admin = false;
        }
    }

    public static void setSongName(String name) {
        songName = name;
    }

    public static String getSongName() {
        return songName;
    }

    public static boolean isRoomInfoEmpty(){
        return enterRoomInfo == null || enterRoomInfo.getMobileLiveRoomInfo() == null;
    }

    public static LiveRoomInfo getLiveRoomInfo() {
        return liveRoomInfo;
    }

    public static void setLiveRoomInfo(LiveRoomInfo liveRoomInfo) {
        RoomState.liveRoomInfo = liveRoomInfo;
    }

    public static void setSocketParam(SocketParam socketParam) {
        RoomState.socketParam = socketParam;
    }

    public static int getRoomId2() {
        // Returns 0 when enterRoomInfo is null, but assumes its nested room info is present.
        // isRoomInfoEmpty checks both, so call it before these three getters.
        return enterRoomInfo != null ? enterRoomInfo.getMobileLiveRoomInfo().getRoomId() : 0;
    }

    public static long getKugouId3() {
        return enterRoomInfo != null ? enterRoomInfo.getMobileLiveRoomInfo().getKugouId() : 0;
    }

    public static long getStarFxId2() {
        return enterRoomInfo != null ? enterRoomInfo.getMobileLiveRoomInfo().getStarFxId() : 0;
    }

    /** Whether the signed-in user is this room's singer. */
    public static boolean isSelfStar() {
        long kugouId = getKugouId3();
        // getKugouId3 yields 0 when there is no room info, so the > 0 check keeps an empty room
        // from matching a user whose id is also 0.
        return kugouId > 0 && kugouId == com.zaltatro.fanxing.base.global.GlobalUser.getKugouId();
    }

    public static int getViewerType() {
        return viewerType;
    }

    public static void setViewerType(int viewerType) {
        RoomState.viewerType = viewerType;
    }

    public static void setUserTag(String userTag) {
        // Keeps only the text after the first hyphen, so "12-abc" becomes "abc" and "a-b-c"
        // becomes "b-c". A tag without a hyphen is stored as given. The argument must not be null.
        RoomState.userTag = userTag.contains("-") ? userTag.substring(userTag.indexOf("-") + 1) : userTag;
    }

    public static final boolean isUserInfoEmpty() {
        return userInfo == null;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo userInfo) {
        RoomState.userInfo = userInfo;
    }

    public static void setStateFlag(boolean stateFlag) {
        RoomState.stateFlag = stateFlag;
    }

    public static boolean isAdmin() {
        return admin;
    }

    public static void setAdmin(boolean admin) {
        RoomState.admin = admin;
    }

    public static void reset() {
        // socketParam and userTag are left as they were; every other field returns to its starting
        // value.
        liveRoomInfo = null;
        userInfo = null;
        mobileExt = null;
        songName = null;
        viewerType = 0;
        admin = false;
        stateFlag = false;
        liveStreamInfo = null;
        socketDataInfo = null;
        enterRoomInfo = null;
    }

    public static void setLiveStreamInfo(LiveStreamInfo liveStreamInfo) {
        RoomState.liveStreamInfo = liveStreamInfo;
    }

    public static LiveStreamInfo getLiveStreamInfo() {
        return liveStreamInfo;
    }

    public static SocketDataInfo getSocketDataInfo() {
        return socketDataInfo;
    }

    public static void setSocketDataInfo(SocketDataInfo socketDataInfo) {
        RoomState.socketDataInfo = socketDataInfo;
    }

    public static EnterRoomInfo getEnterRoomInfo() {
        return enterRoomInfo;
    }

    public static void setEnterRoomInfo(EnterRoomInfo enterRoomInfo) {
        RoomState.enterRoomInfo = enterRoomInfo;
    }

    public static boolean isSocketDataEmpty(){
        // True if the socket data, its socket info or its first entry is null, or if the info is
        // empty. The short-circuit order keeps get(0) from running on a missing or empty
        // collection.
        return socketDataInfo == null || socketDataInfo.getSocketInfo() == null || socketDataInfo.getSocketInfo().isEmpty() || socketDataInfo.getSocketInfo().get(0) == null;
    }

}
