/*
 * Pairs a room description (RoomInfo) with stream data (LiveData). The getters return the fields
 * without null checks, so callers can call isInvalid first to see whether either half is missing.
 * RoomState stores one instance for the current room.
 */
package com.zaltatro.fanxing.mobilelive.viewer.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class LiveRoomInfo implements PtcBaseEntity {

    public RoomInfo roomInfo;
    public LiveData liveData;

    public LiveRoomInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public LiveData getLiveData() {
        return liveData;
    }

    /**
     * True when liveData or roomInfo is null. It does not look inside them, so a LiveData with a
     * null or empty liveClient list still counts as valid.
     */
    public boolean isInvalid() {
        return liveData == null || roomInfo == null;
    }

    /**
     * Unlike the public-field entities, fields here are private and exposed through getters; only
     * beginTime has a setter.
     */
    public static class RoomInfo implements PtcBaseEntity {
        private long kugouId;
        private int roomId;
        /**
         * Text fields start as empty strings, so the getters return "" rather than null unless
         * null is assigned explicitly.
         */
        private String nickName = "";
        private String userLogo = "";
        private long beginTime;
        private String title = "";
        private String imgPath = "";
        private int length;                      //长度
        private int width;                       //宽度
        /**
         * Held as an int here, whereas EnterRoomInfo.MobileLiveRoomInfo keeps room popularity as a
         * long.
         */
        private int roomPopularity;
        private long fxId;                       //秀场id

        public RoomInfo() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public int getRoomId() {
            return roomId;
        }

        public long getFxId() {
            return fxId;
        }

        public long getKugouId() {
            return kugouId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUserLogo() {
            return userLogo;
        }

        public String getTitle() {
            return title;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        public String getImgPath() {
            return imgPath;
        }

        public int getRoomPopularity() {
            return roomPopularity;
        }

        public int getLength() {
            return length;
        }

        public int getWidth() {
            return width;
        }
    }

    public static class LiveData implements PtcBaseEntity {
        public String liveName = "";
        /**
         * Neither address list has a default, so either may be null; liveName starts as an empty
         * string.
         */
        public List<String> liveClient;         //rtmp地址
        public List<String> newLiveClient;      //新版rtmp地址
        public int status;

        public LiveData() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public String getLiveName() {
            return liveName;
        }

        public List<String> getLiveClient() {
            return liveClient;
        }

        public List<String> getNewLiveClient() {
            return newLiveClient;
        }

        public int getStatus() {
            return status;
        }
    }

}
