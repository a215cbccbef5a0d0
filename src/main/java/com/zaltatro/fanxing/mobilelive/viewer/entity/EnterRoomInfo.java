/*
 * Data holder for the room a viewer enters: a live type number plus a MobileLiveRoomInfo with the
 * host's ids, names, images, stream size and popularity. Values live in public fields, and the
 * getters return those same fields. RoomState keeps one instance and reads the room id, kugou id
 * and fxId through these getters.
 */
package com.zaltatro.fanxing.mobilelive.viewer.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class EnterRoomInfo implements PtcBaseEntity {

    //直播类型
    public int type;

    //房间信息
    public MobileLiveRoomInfo mobileLiveRoomInfo;

    /**
     * Prints the Hack class to standard output only when SupportConfig.hackEnabled is set;
     * otherwise it does nothing, so every field keeps its Java default of 0 or null.
     */
    public EnterRoomInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public MobileLiveRoomInfo getMobileLiveRoomInfo(){
        return mobileLiveRoomInfo;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing EnterRoomInfo object. Its
     * String fields have no defaults and stay null until assigned.
     */
    public class MobileLiveRoomInfo implements PtcBaseEntity {
        public long kugouId;
        public int roomId;
        public String nickName;
        public String userLogo;
        public long beginTime;
        public String title;
        public String location;
        public String imgPath;
        public int length;                      //长度
        public int width;                       //宽度
        public int censored;
        public long roomPopularity;
        public long fxId;                       //秀场id

        public MobileLiveRoomInfo() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public long getBeginTime() {
            return beginTime;
        }

        public long getKugouId() {
            return kugouId;
        }

        public long getStarFxId() {
            return fxId;
        }

        public int getRoomId() {
            return roomId;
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

        public String getLocation() {
            return location;
        }


        public long getRoomPopularity() {
            return roomPopularity;
        }

        public String getImgPath() {
            return imgPath;
        }

        public int getCensored() {
            return censored;
        }

        public void setCensored(int censored) {
            this.censored = censored;
        }
    }
}
