package com.zaltatro.fanxing.mobilelive.viewer.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * User profile. It has two pairs of fan and follow counters, and they are filled independently.
 */
public class UserInfo  implements PtcBaseEntity {

	 /**
     * 用户ID
     */
	public long userId;
    /**
     * 用户kugouId
     */
	public long kugouId;
    /**
     * 用户昵称
     */
	public String nickName = "";
    /**
     * 用户头像
     */
	public String userLogo = "";
    /**
     * 用户粉丝数
     */
	public int fansCount;
    /**
     * 用户关注数
     */
	public int followCount;
    /**
     * 用户粉丝数
     */
	public int fansCnt;
    /**
     * 用户关注数
     */
	public int followCnt;
	
	/**
	 * 礼物显示等级
	 */
	public int richLevel;
	/**
	 * 星光等级
	 */
	public int starLevel;
	/**
	 * 当前性别有四个属性:男生,女生,未知,用 (0,1,2)表示
	 */
	public int sex;
	/**
	 * 当前所在位置
	 */
	public String location = "";
	/**
	 * 用户发的生活数
	 */
	public int starCnt;
	/** The user's room number. */
	public int roomId;
	/** 1 for a popular (hot) singer. */
	public int isHot;
	/** The singer's verified title; empty for none. */
	public String authentication = "";
	/** How many photos and MVs the user has. */
	public int imgCount;
	public int mvCount;

	public UserInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
