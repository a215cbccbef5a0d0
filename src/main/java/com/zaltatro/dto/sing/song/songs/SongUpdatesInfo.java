/*
 * Holds update status for one song: an int update flag and three hash strings, read and written
 * through plain accessors. The constructor presets the flag to 1 and each hash to an empty string,
 * so no getter returns null unless a setter has stored null.
 */
package com.zaltatro.dto.sing.song.songs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SongUpdatesInfo {

	private int isNeedUpdate;

	private String hashKey;
	private String suitHash;
	private String composeHash;

	public SongUpdatesInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		isNeedUpdate = 1;
		hashKey = "";
		suitHash = "";
		composeHash = "";
	}

	public void setIsNeedUpdate(int isNeedUpdate) {
		this.isNeedUpdate = isNeedUpdate;
	}

	public int getIsNeedUpdate() {
		return isNeedUpdate;
	}

	public void setComposeHash(String composeHash) {
		this.composeHash = composeHash;
	}

	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}

	public String getComposeHash() {
		return composeHash;
	}

	public String getHashKey() {
		return hashKey;
	}

	public String getSuitHash() {
		return suitHash;
	}

	public void setSuitHash(String suitHash) {
		this.suitHash = suitHash;
	}

}
