/*
 * Collects the counters for the user's own home page. It only stores and returns values; nothing
 * here sums, limits or checks them, and each starts at 0.
 */
package com.zaltatro.dto.sing.player;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * 获取我的主页所需信息
 * */
public class MyHomeInfoEntity {
	private int opusNum;//作品数量
	/**
	 * totalKb is the only long field, so a traffic total above the int limit of 2147483647 still
	 * fits. The other counters are ints.
	 */
	private long totalKb;//累计流量
	private int initiateSong;//发起合唱
	private int receivedSong;//收到的合唱
	private int achievementNum;//成就数
	private int albumNum;//专辑数量
	private int giftStorageNum;//收到的礼物数量
	
	{
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	public int getOpusNum() {
		return opusNum;
	}

	public void setOpusNum(int opusNum) {
		this.opusNum = opusNum;
	}

	public long getTotalKb() {
		return totalKb;
	}

	public int getInitiateSong() {
		return initiateSong;
	}

	public int getReceivedSong() {
		return receivedSong;
	}

	public void setTotalKb(long totalKb) {
		this.totalKb = totalKb;
	}

	public void setInitiateSong(int initiateSong) {
		this.initiateSong = initiateSong;
	}

	public void setReceivedSong(int receivedSong) {
		this.receivedSong = receivedSong;
	}

	public int getAchievementNum() {
		return achievementNum;
	}

	public void setAchievementNum(int achievementNum) {
		this.achievementNum = achievementNum;
	}

	public int getAlbumNum() {
		return albumNum;
	}

	public void setAlbumNum(int albumNum) {
		this.albumNum = albumNum;
	}

	public int getGiftStorageNum() {
		return giftStorageNum;
	}

	public void setGiftStorageNum(int giftStorageNum) {
		this.giftStorageNum = giftStorageNum;
	}

}
