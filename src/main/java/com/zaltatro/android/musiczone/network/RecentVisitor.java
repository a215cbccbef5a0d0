/*
 * Holds one visitor's uid, nickname, avatar and sex as filled in by RecentVisitorProtocol's
 * parser. sex has a setter but no getter in this class.
 */
package com.zaltatro.android.musiczone.network;

import cn.jiajixin.nuwa.Hack;

public class RecentVisitor {

	public void setSex(int sex) {
		this.sex = sex;
	}

	private String uid;
	private String nickname;
	private String avatar;
	private int sex;

	public RecentVisitor()
	{
		System.out.println(Hack.class);
	}
	public String getUid() {
		return uid;
	}

	public void setUid(String mUid) {
		this.uid = mUid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String mNickName) {
		this.nickname = mNickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String userAvatar) {
		this.avatar = userAvatar;
	}

}
