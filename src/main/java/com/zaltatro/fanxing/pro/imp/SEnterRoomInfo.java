/*
 * Parses the enter-room response. It has nested entities for the socket config, the host's profile
 * (MMInfo), live-stream data and activities, plus top-level flags and limits for the room and the
 * user. Most members are public fields with plain getters. The only logic is isSwitchOPen, which
 * reads one flag from the switchJsonStr JSON text, and setTips, the one setter.
 */
package com.zaltatro.fanxing.pro.imp;

import android.text.TextUtils;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.liveroom.enterroomprochange.SocketInfos;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Name : SEnterRoomInfo
 * Desc : 进入直播间结果解析
 *
 */
public class SEnterRoomInfo implements PtcBaseEntity {
	/**
	 * Key names exposed for other code to look up; this class never reads them.
	 */
	public static final String RECOMMOND_KEY = "recommendFocus";
	public static final String ENTER_BY_CHANCE = "modalWindows";
	
	/**
	 * One network endpoint: an ip string with two integer settings, passed through as received.
	 */
	public static class SocketConfig implements PtcBaseEntity{
		public String ip;
		public int connet;
		public int policy;
		public String getIp() {
			return ip;
		}
		public int getConnet() {
			return connet;
		}
		public int getPolicy() {
			return policy;
		}
		
	}
	/**
	 * Profile and counters of the room's host. The liveTimes values are long while most counts are
	 * int.
	 */
	public static class MMInfo implements PtcBaseEntity{
		public long userId; //用户id
		public String nickName;       //昵称
		public int starLevel;     //星级
		public int fansCount;     //粉丝总数
		public String userLogo;       //头像地址
		public int photoCount;        //照片总数
		public int messageCount;      //留言总数
		public int coinTotal;     //粉豆总数
		public long liveTimes;
		public String startTime;      //开始签约时间
		public int curBean;       //当前回豆
		public int upNeedBean;        //升级到下一等级 需要回豆的最低数
		public long liveTimesStart;
		public long liveTimesEnd;
		public String companyName;    //签约公司
		public String badgeIcon;      //徽章图标地址
		public String starIcon;       //星级图标地址
		public long kugouId;      //用户的酷狗id
		
		public long getUserId() {
			return userId;
		}
		public String getNickName() {
			return nickName;
		}
		public int getStarLevel() {
			return starLevel;
		}
		public int getFansCount() {
			return fansCount;
		}
		public String getUserLogo() {
			return userLogo;
		}
		public int getPhotoCount() {
			return photoCount;
		}
		public int getMessageCount() {
			return messageCount;
		}
		public int getCoinTotal() {
			return coinTotal;
		}
		public long getLiveTimes() {
			return liveTimes;
		}
		public String getStartTime() {
			return startTime;
		}
		public int getCurBean() {
			return curBean;
		}
		public int getUpNeedBean() {
			return upNeedBean;
		}
		public long getLiveTimesStart() {
			return liveTimesStart;
		}
		public long getLiveTimesEnd() {
			return liveTimesEnd;
		}
		public String getCompanyName() {
			return companyName;
		}
		public String getBadgeIcon() {
			return badgeIcon;
		}
		public String getStarIcon() {
			return starIcon;
		}
		public long getKugouId() {
			return kugouId;
		}
	}
	/**
	 * Stream details for the room. isFlashStream defaults to false and is not set anywhere in this
	 * class.
	 */
	public static class LiveData implements PtcBaseEntity{
		public int userRole;			//用户属性
		public String liveName;
		public String liveType;
		public String recordName;
		/**
		 * The field is named getStarNum, so its getter is getGetStarNum.
		 */
		public long getStarNum;
		public List<String> liveClient;
		public String publicMesg;		//公共消息列
		public String privateMesg;	//私有消息列表
		public String publicMesgUrl;
		public int status;
		public String imgPath;
		public String photoPath;
		public boolean isFlashStream = false;
		
		public int getUserRole() {
			return userRole;
		}
		public String getLiveName() {
			return liveName;
		}
		public String getLiveType() {
			return liveType;
		}
		public String getRecordName() {
			return recordName;
		}
		public long getGetStarNum() {
			return getStarNum;
		}
		public List<String> getLiveClient() {
			return liveClient;
		}
		public String getPublicMesg() {
			return publicMesg;
		}
		public String getPrivateMesg() {
			return privateMesg;
		}
		public String getPublicMesgUrl() {
			return publicMesgUrl;
		}
		public int getStatus() {
			return status;
		}
		public String getImgPath() {
			return imgPath;
		}
		public String getPhotoPath() {
			return photoPath;
		}
	}
	public static class ActivityInfo implements PtcBaseEntity{
		public int activityId;
		public String activityName;
		public String activityUrl;
		public int activityStatus;
		public int roomId;
		public String url;
		public int getActivityId() {
			return activityId;
		}
		public String getActivityName() {
			return activityName;
		}
		public int getActivityStatus() {
			return activityStatus;
		}
		public String getActivityUrl() {
			return activityUrl;
		}
		public int getRoomId() {
			return roomId;
		}
		public String getUrl() {
			return url;
		}
		
	}
	/**
	 * Exposed through getActivityList rather than a getter named after the field.
	 */
	public List<ActivityInfo> activityInfo;
	/** 0 when the room's activities are switched off. */
	public int activitySwitch;
	public List<ActivityInfo> getActivityList() {
		return activityInfo;
	}
	public MMInfo mmInfo;
	public LiveData liveData;
	/**
	 * 网络相关配置信息
	 */
	List<SocketConfig> socket;
	
	/**
	 * The socket field has package access, so code outside this package reaches it only through
	 * this getter.
	 */
	public List<SocketConfig> getSocket() {
		return socket;
	}
	/**
	 * socketInfo, a list, and socketInfos, a single object, are separate fields, and only
	 * socketInfo has a getter.
	 */
	public List<SocketInfos.LiveroomSocketInfo> socketInfo;
	public SocketInfos socketInfos;
	public MMInfo getMmInfo() {
		return mmInfo;
	}
	public List<SocketInfos.LiveroomSocketInfo> getSocketInfo() {
		return socketInfo;
	}
	

	public int isOpenSubscribe;
	public int getIsOpenSubscribe(){
		return isOpenSubscribe;
	};
	//回顾订阅状态
	public int isHasSubscribe;
	public int getIsHasSubscribe(){
		return isHasSubscribe;
	}
	//主播订阅用户的关注状态
	public int focus;
	public int getFocus(){
		return focus;
	}
	public String enter;
	public String getEnter() {
		// enter and ext are returned as raw strings; this class does not parse them.
		return enter;
	}
	public String getExt() {
		return ext;
	}
	public String ext;
	
	public int vipLevel;
	public int getVipLevel(){
		return vipLevel;
	}
	/**
	 * 是否屏蔽礼物特效
	 */
	public int isCloseGiftEffect;
	public int getIsCloseGiftEffect(){
		return isCloseGiftEffect;
	}
	//当前房间发言限制
	public int limitType;
	public int getLimitType(){
		return limitType;
	}
	//指定用户发言的ID
	public int limitValue;
	public int getLimitValue(){
		return limitValue;
	}
	//登录用户ID
	public int userId;
	public int getUserId() {
		return userId;
	}
	public LiveData getLiveData() {
		return liveData;
	}
	//发聊天和商城私信限制
	public int sendCount;
	
	/**
	 * userId and roomId are int here, while MMInfo.userId is long.
	 */
	public int roomId;//房间号
	public int getRoomId(){
		return roomId;
	}
	public int getSendCount() {
		return sendCount;
	}
	//微聊的tips
	public String tips;
	public String getTips() {
		return tips;
	}
	/**
	 * tips is the only field with a setter, so it can be replaced after parsing.
	 */
	public void setTips(String tips) {
		this.tips = tips;
	}
	public int isSameCity;
	public int getIsSameCity() {
		return isSameCity;
	}

	/**
	 * Defaults to open. When switchJsonStr is non-empty, it is parsed on each call and optInt
	 * gives 0 for a missing key. So only a non-zero value closes the switch. Example: {"gift":1}
	 * gives false for "gift" and true for "chat". JSON that does not parse leaves the result true.
	 */
	public boolean isSwitchOPen(String key){
		boolean isOpen = true;
		LogUtil.check(!TextUtils.isEmpty(key));
		if(!TextUtils.isEmpty(switchJsonStr)){
			try {
				isOpen =  new JSONObject(switchJsonStr).optInt(key) == 0 ? true : false;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isOpen;
	}
	/**
	 * Raw JSON text read by isSwitchOPen. A null or empty value makes every switch read as open.
	 */
	public String switchJsonStr;

}
