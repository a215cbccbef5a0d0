/*
 * Describes one tile on a photo wall: a photo type (1 real photo, 2 add-photo tile, 3 text only),
 * its album and owner ids, an image url, its position and a drawable resource id. Only the url,
 * type, resource id and position can be read back.
 */
package com.zaltatro.ktv.android.zone.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class PhotoWallEntity {
	private int photoType;// 1：真实照片，2：添加照片，3：只显示文字

	private long albumId;

	private int playerId;

	private String url;

	private int position;

	private int resId;// 在view上设置为背景的图片资源

	public PhotoWallEntity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Doesn't set resId, so it stays 0 until setResId is called.
	 */
	public PhotoWallEntity(final long albumId, final int playerId,
			final String url, final int photoType, final int position) {
		this.albumId = albumId;
		this.playerId = playerId;
		this.photoType = photoType;
		this.url = url;
		this.position = position;
	}

	public String getUrl() {
		return url;
	}

	public int getPhotoType() {
		return photoType;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public int getPosition() {
		return position;
	}
}
