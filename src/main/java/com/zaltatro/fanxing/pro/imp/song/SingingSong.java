/*
 * One song in SSingingSongList, with the request details: who asked, the wish, the cost type and
 * the price.
 */
package com.zaltatro.fanxing.pro.imp.song;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class SingingSong implements PtcBaseEntity {

	public int songId;
    public long userId;
    public String singerName;
    public String songName;
    public String songHash;
    public long addTime;
    public int isAccepted;
    /**
     * isHot and isOriginal have no getters. Read them as fields.
     */
    public int isHot;
    public int isOriginal;// 是否原唱
    public int requestId;
    public String requestNickName;
    public String wish;
    public int costType;
    public int price;
    /**
     * songType is the only private field. It has both a getter and a setter, so it can be set
     * after the object is built.
     */
    private int songType;
    
	/**
	 * The constructor prints the Hack class only when SupportConfig.hackEnabled is set.
	 */
	public SingingSong() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public int getSongType() {
		return songType;
	}

	public void setSongType(int songType) {
		this.songType = songType;
	}

	public int getSongId() {
		return songId;
	}

	public long getUserId() {
		return userId;
	}

	public String getSingerName() {
		return singerName;
	}

	public String getSongName() {
		return songName;
	}

	public String getSongHash() {
		return songHash;
	}

	public long getAddTime() {
		return addTime;
	}

	public int getIsAccepted() {
		return isAccepted;
	}

	public int getRequestId() {
		return requestId;
	}

	public String getRequestNickName() {
		return requestNickName;
	}

	public String getWish() {
		return wish;
	}

	public int getCostType() {
		return costType;
	}

	public int getPrice() {
		return price;
	}
	
}
