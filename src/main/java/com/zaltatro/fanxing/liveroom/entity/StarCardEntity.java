/*
 * Profile card for a streamer: avatar, nickname, rich and star levels, auth tag, Weibo name and
 * big-V flag, location, picture and video counts, fan count, follow state and room id. All string
 * fields except authTag start as "", so they read empty rather than null.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * 星光卡片实体
 */
public class StarCardEntity implements PtcBaseEntity {

	public String authTag;
	public String userLogo = "";
	public String nickName = "";
	public int richLevel;
	public int starLevel;
	public String weiboNickName = "";
	public int isWeiboBigV;
	public String location = "";
	public int picCount;
	public int videoCount;
	/**
	 * 粉丝人数
	 */
	public int fansCount;
	/**
	 * 0 未关注主播，1已关注主播
	 */
	public int follow;
	/**
	 * 主播 房间号
	 */
	public int roomId;

	public StarCardEntity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Builds StarCard{name=value, ...}, with string values inside single quotes. With defaults
	 * this gives nickName='' and authTag='null'. follow is not printed.
	 */
	@Override
	public String toString() {
		return "StarCard{" + "userLogo='" + userLogo + '\'' + ", nickName='"
				+ nickName + '\'' + ", richLevel=" + richLevel
				+ ", starLevel=" + starLevel + ", authTag='" + authTag + '\''
				+ ", isWeiboBigV=" + isWeiboBigV + ", weiboNickName='"
				+ weiboNickName + '\'' + ", location='" + location + '\''
				+ ", picCount=" + picCount + ", videoCount=" + videoCount
				+ ", fansCount=" + fansCount
				+ ", roomId=" + roomId + '}';
	}

}
