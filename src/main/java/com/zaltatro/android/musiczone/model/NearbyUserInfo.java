package com.zaltatro.android.musiczone.model;

/**
 * One person of the nearby list, as {@code NearbyUserResponse} fills it from a "list" entry.
 */
public class NearbyUserInfo {
	public long uid;
	public String nickname;
	public int sex;
	public String photo;
	public String distance;
	public int fav;
	public int isVip;
	public String signature;
	public long updateTime;
	public int open;
}
