/*
 * Room listing record with status, ids, viewer count, image path, nickname and song name, plus
 * subscribe and interview flags. Only songName, hasSubscribe and interviewRoom can change after
 * construction; every other field is read-only through its getter.
 */
package com.zaltatro.fanxing.livehall.bean;

public class LiveRoomInfo {
    private int status;
    private int userId;
    private int roomId;
    private long viewerNum;
    /**
     * Empty-string defaults keep the getters from returning null for objects made with the no-arg
     * constructor; the full constructor stores whatever it is given, including null.
     */
    private String imgPath = "";
    private String nickName = "";
    private String songName = "";
    private boolean hasSubscribe;//是否已预约
    private boolean interviewRoom;//是否采访间

    public LiveRoomInfo() {

    }

    /**
     * Parameters come in the order status, userId, roomId, viewerNum, then the three strings and
     * the two flags; callers must match this order, because the int and string parameters cannot
     * be told apart by type.
     */
    public LiveRoomInfo(int status, int userId, int roomId, long viewerNum, String imgPath, String nickName, String songName, boolean hasSub, boolean interview) {
        this.userId = userId;
        this.status = status;
        this.roomId = roomId;
        this.viewerNum = viewerNum;
        this.imgPath = imgPath;
        this.nickName = nickName;
        this.songName = songName;
        this.hasSubscribe = hasSub;
        // Goes through the setter instead of a direct assignment; the setter only stores the
        // value, so the result is the same.
        this.setInterviewRoom(interview);
    }

    public int getStatus() {
        return status;
    }

    public int getUserId() {
        return userId;
    }

    public int getRoomId() {
        return roomId;
    }

    public long getViewerNum() {
        return viewerNum;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public boolean getHasSubscribe() {
        return hasSubscribe;
    }

    public void setHasSubscribe(boolean hasSubscribe) {
        this.hasSubscribe = hasSubscribe;
    }

    public boolean isInterviewRoom() {
        return interviewRoom;
    }

    public void setInterviewRoom(boolean interviewRoom) {
        this.interviewRoom = interviewRoom;
    }

}
