/*
 * Holds the reply to a room request as flat public fields plus the nested MMInfo, LiveData,
 * SocketConfig and ActivityInfo records, each implementing PtcBaseEntity. The getters return the
 * fields unchanged, lists included, so callers share those lists with this object. The only logic
 * is isSwitchOPen, which reads switchJsonStr as a JSON object of per-key flags.
 */
package com.zaltatro.fanxing.pro.imp;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SEnterRoomInfo implements PtcBaseEntity {
    /**
     * String keys offered to callers; nothing in this class reads them.
     */
    public static final String ENTER_BY_CHANCE = "modalWindows";
    public static final String RECOMMOND_KEY = "recommendFocus";
    /**
     * Returned by getActivityList; nothing in this class assigns it, so it holds whatever the code
     * that fills the object puts there.
     */
    public List<ActivityInfo> activityInfo;
    /**
     * Flag-like values in this class are ints, not booleans, and the class never interprets them.
     */
    public int activitySwitch;
    public String enter;
    public String ext;
    public int focus;
    public String htmlUrl;
    public int isCloseGiftEffect;
    public int isHasSubscribe;
    public int isOpenSubscribe;
    public int isSameCity;
    public int limitType;
    public int limitValue;
    public LiveData liveData;
    public MMInfo mmInfo;
    public int roomId;

    public int sendCount;

    /**
     * Package-private, unlike the fields around it; code outside the package reaches it through
     * getSocket.
     */
    List<SocketConfig> socket;
    /**
     * Raw JSON text read by isSwitchOPen; it is stored as a string and parsed again on each call.
     */
    public String switchJsonStr;

    public String tips;
    /**
     * An int here, while MMInfo.userId is a long; getUserId returns the int.
     */
    public int userId;
    public int vipLevel;

    public SEnterRoomInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Profile and progress fields, each with a plain getter; liveTimes, liveTimesStart and
     * liveTimesEnd are longs, while startTime is a String.
     */
    public static class MMInfo implements PtcBaseEntity {
        public String badgeIcon;
        public int coinTotal;
        public String companyName;
        public int curBean;
        public int fansCount;
        public long liveTimes;
        public long liveTimesEnd;
        public long liveTimesStart;
        public int messageCount;
        public String nickName;
        public int photoCount;
        public String starIcon;
        public int starLevel;
        public String startTime;
        public int upNeedBean;
        public long userId;
        public String userLogo;

        public MMInfo() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public long getUserId() {
            return this.userId;
        }

        public String getNickName() {
            return this.nickName;
        }

        public int getStarLevel() {
            return this.starLevel;
        }

        public int getFansCount() {
            return this.fansCount;
        }

        public String getUserLogo() {
            return this.userLogo;
        }

        public int getPhotoCount() {
            return this.photoCount;
        }

        public int getMessageCount() {
            return this.messageCount;
        }

        public int getCoinTotal() {
            return this.coinTotal;
        }

        public long getLiveTimes() {
            return this.liveTimes;
        }

        public String getStartTime() {
            return this.startTime;
        }

        public int getCurBean() {
            return this.curBean;
        }

        public int getUpNeedBean() {
            return this.upNeedBean;
        }

        public long getLiveTimesStart() {
            return this.liveTimesStart;
        }

        public long getLiveTimesEnd() {
            return this.liveTimesEnd;
        }

        public String getCompanyName() {
            return this.companyName;
        }

        public String getBadgeIcon() {
            return this.badgeIcon;
        }

        public String getStarIcon() {
            return this.starIcon;
        }
    }

    /**
     * Stream details with plain getters; liveClient is package-private and getLiveClient returns
     * that same list.
     */
    public static class LiveData implements PtcBaseEntity {
        public long getStarNum;
        public String imgPath;
        List<String> liveClient;
        public String liveName;
        public String liveType;
        public String photoPath;
        public String privateMesg;
        public String publicMesg;
        public String publicMesgUrl;
        public String recordName;
        public int status;
        public int userRole;

        public LiveData() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public int getUserRole() {
            return this.userRole;
        }

        public String getLiveName() {
            return this.liveName;
        }

        public String getLiveType() {
            return this.liveType;
        }

        public String getRecordName() {
            return this.recordName;
        }

        public long getGetStarNum() {
            return this.getStarNum;
        }

        public List<String> getLiveClient() {
            return this.liveClient;
        }

        public String getPublicMesg() {
            return this.publicMesg;
        }

        public String getPrivateMesg() {
            return this.privateMesg;
        }

        public String getPublicMesgUrl() {
            return this.publicMesgUrl;
        }

        public int getStatus() {
            return this.status;
        }

        public String getImgPath() {
            return this.imgPath;
        }

        public String getPhotoPath() {
            return this.photoPath;
        }
    }

    /**
     * One connection entry (ip, connet, policy) read through getters; the list of entries comes
     * from getSocket.
     */
    public static class SocketConfig implements PtcBaseEntity {
        public int connet;
        public String ip;
        public int policy;

        public SocketConfig() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public String getIp() {
            return this.ip;
        }

        public int getConnet() {
            return this.connet;
        }

        public int getPolicy() {
            return this.policy;
        }
    }

    /**
     * One activity entry, which carries its own roomId alongside the outer object's roomId.
     */
    public static class ActivityInfo implements PtcBaseEntity {
        public int activityId;
        public String activityName;
        public int activityStatus;
        public String activityUrl;
        public int roomId;

        public ActivityInfo() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public int getActivityId() {
            return this.activityId;
        }

        public String getActivityName() {
            return this.activityName;
        }

        public int getActivityStatus() {
            return this.activityStatus;
        }

        public String getActivityUrl() {
            return this.activityUrl;
        }

        public int getRoomId() {
            return this.roomId;
        }
    }

    /**
     * A switch counts as open unless switchJsonStr holds a nonzero int for key. Null or empty
     * text, text that does not parse as a JSON object, and a missing key (optInt gives 0) all
     * return true. Example: with {"gift":1}, key gift returns false; with {"gift":0} or {} it
     * returns true.
     */
    public boolean isSwitchOPen(String key) {
        boolean open = true;
        LogUtil.assertTrue(!TextUtils.isEmpty(key));
        if (!TextUtils.isEmpty(this.switchJsonStr)) {
            try {
                if (new JSONObject(this.switchJsonStr).optInt(key) != 0) {
                    open = false;
                }
                return open;
            } catch (JSONException e) {
                // On a parse error the trace is printed and the method falls through to return
                // true.
                e.printStackTrace();
            }
        }
        return true;
    }

    public int getIsSameCity() {
        return this.isSameCity;
    }

    public String getTips() {
        return this.tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getSendCount() {
        return this.sendCount;
    }

    public int getRoomId() {
        return this.roomId;
    }

    public MMInfo getMmInfo() {
        return this.mmInfo;
    }

    public LiveData getLiveData() {
        return this.liveData;
    }

    public List<SocketConfig> getSocket() {
        return this.socket;
    }

    public String getEnter() {
        return this.enter;
    }

    public String getExt() {
        return this.ext;
    }

    public int getIsOpenSubscribe() {
        return this.isOpenSubscribe;
    }

    public int getIsHasSubscribe() {
        return this.isHasSubscribe;
    }

    public int getFocus() {
        return this.focus;
    }

    public int getVipLevel() {
        return this.vipLevel;
    }

    public int getIsCloseGiftEffect() {
        return this.isCloseGiftEffect;
    }

    public int getLimitType() {
        return this.limitType;
    }

    public int getLimitValue() {
        return this.limitValue;
    }

    public int getUserId() {
        return this.userId;
    }

    /**
     * Named after the list it returns; it reads the activityInfo field.
     */
    public List<ActivityInfo> getActivityList() {
        return this.activityInfo;
    }
}
