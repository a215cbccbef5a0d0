/*
 * Holds the normal room response: an int type plus one nested NormalRoomInfo. The nested record
 * carries the room URL, background image, limit type and value, private and public messages, an
 * anchor profile and a raw switch string. Both classes expose public fields with read-only getters
 * and no validation. Anything left unset keeps the Java defaults, 0 or null.
 */
package com.zaltatro.fanxing.liveroom.enterroomprochange;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * 正常直播间信息
 */
public class NormalRoomInfos implements PtcBaseEntity {
    /**
     * This outer type is separate from the nested NormalRoomInfo.type, and nothing here keeps the
     * two in step.
     */
    public int type;
    public NormalRoomInfo normalRoomInfo;

    public NormalRoomInfos() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getType() {
        return type;
    }

    public NormalRoomInfo getNormalRoomInfo() {
        return normalRoomInfo;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing NormalRoomInfos. Creating one by
     * reflection needs that outer instance as the constructor's first argument.
     */
    public class NormalRoomInfo implements PtcBaseEntity{
        public int type;
        public String url;
        public String imgPath;//背景图地址
        public int limitType;//限制类型
        public int limitValue;//限制值
        /**
         * Both messages are stored as given and are null when absent.
         */
        public String privateMesg;
        public String publicMesg;
        public int fansCount;//主播粉丝数
        public String nickName;
        public int starLevel;
        /**
         * userId and kugouId are longs, while NormalRoomInfoLoader sends its id as an int roomId.
         */
        public long userId;
        public long kugouId;
        public String userLogo;
        
        public int totalStarNum;//累计送出星星数
		/**
		 * Kept as a raw string; nothing in this class parses it.
		 */
		public String switchJsonStr;//开关总集合

        public NormalRoomInfo() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getImgPath() {
            return imgPath;
        }

        public int getLimitType() {
            return limitType;
        }

        public int getLimitValue() {
            return limitValue;
        }

        public String getPrivateMesg() {
            return privateMesg;
        }

        public String getPublicMesg() {
            return publicMesg;
        }

        public int getFansCount() {
            return fansCount;
        }

        public String getNickName() {
            return nickName;
        }

        public int getStarLevel() {
            return starLevel;
        }

        public long getUserId() {
            return userId;
        }

        public long getKugouId() {
            return kugouId;
        }

        public String getUserLogo() {
            return userLogo;
        }

		public int getTotalStarNum() {
			return totalStarNum;
		}

		public String getSwitchJsonStr() {
			return switchJsonStr;
		}
    }
}
