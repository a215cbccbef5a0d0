package com.zaltatro.ktv.android.protocol.kugou.entity;

/**
 * A singer's pictures as the server gives them: the head picture and the small (background) one.
 */
public class AvatarPicEntity {
	private String avatarUrl;
	private String smallPicUrl;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getSmallPicUrl() {
		return smallPicUrl;
	}
}
