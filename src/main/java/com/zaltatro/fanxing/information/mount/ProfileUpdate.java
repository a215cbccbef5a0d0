package com.zaltatro.fanxing.information.mount;

/**
 * Plain holder for a profile update. updateType records which field changed: 0 when filled from
 * the user entity, 1 after a new avatar upload.
 */
public class ProfileUpdate {
	public long userId; // 用户id
	public String nickName; // 用户昵称
	public String picUrl; // 头像地址
	public int sex; // 性别
	public String intro; // 个人简介
	public int updateType; // 参数修改类型
}
