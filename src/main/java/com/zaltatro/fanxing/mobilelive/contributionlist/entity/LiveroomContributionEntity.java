/*
 * Plain data record for one user in a contribution ranking. Every field is public and is also
 * exposed through a getter and setter pair, so it can be filled either by field name or through
 * the accessors. The ranking adapter reads its nickname, rich level, coin total and logo URL.
 */
package com.zaltatro.fanxing.mobilelive.contributionlist.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class LiveroomContributionEntity implements PtcBaseEntity{
    public int richLevel;    //富豪等级

    public int userId;   //用户id

    /**
     * Kept as a long and shown as its decimal string in the ranking rows.
     */
    public long coin;  //消费花豆

    public int starLevel; //明星等级

    public String nickName;  //用户昵称

    /**
     * Stored as an int, whereas the ranking protocols take a long id.
     */
    public int kugouId;  //平台账号id

    public String userLogo;  //用户头像

	public LiveroomContributionEntity() {
		// 引用 Hack 类，供热修复使用
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public long getCoin() {
		return coin;
	}

	public void setCoin(long coin) {
		this.coin = coin;
	}

	public int getKugouId() {
		return kugouId;
	}

	public void setKugouId(int kugouId) {
		this.kugouId = kugouId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getRichLevel() {
		return richLevel;
	}

	public void setRichLevel(int richLevel) {
		this.richLevel = richLevel;
	}

	public int getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(int starLevel) {
		this.starLevel = starLevel;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserLogo() {
		return userLogo;
	}

	public void setUserLogo(String userLogo) {
		this.userLogo = userLogo;
	}

}
