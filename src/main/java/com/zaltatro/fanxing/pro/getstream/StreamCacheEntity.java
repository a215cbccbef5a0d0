/*
 * Cache record pairing a room id and room type key with its LiveStreamInfo and the time it was
 * stored; StreamAddrCache compares that time with the clock to expire entries.
 */
package com.zaltatro.fanxing.pro.getstream;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * Desc 流缓存实体
 * 
 * 
 */
public class StreamCacheEntity implements PtcBaseEntity {
	private long roomid;
	private int roomType;

	private LiveStreamInfo mStreamInfo;

	private long updateTimes;

	public StreamCacheEntity() {
		this(0, 0, null);
	}

	public StreamCacheEntity(long roomid, int roomType, LiveStreamInfo streamInfo){
		this.roomid = roomid;
		this.roomType = roomType;
		this.mStreamInfo = streamInfo;
		// Stamped at construction, so each put into the cache restarts the entry's age.
		updateTimes = System.currentTimeMillis();
	}

	public long getRoomid() {
		return roomid;
	}

	public int getRoomType() {
		return roomType;
	}

	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public LiveStreamInfo getStreamInfo() {
		return mStreamInfo;
	}

	public void setStreamInfo(LiveStreamInfo mStreamInfo) {
		this.mStreamInfo = mStreamInfo;
	}

	public long getUpdateTimes() {
		return updateTimes;
	}

	public void setUpdateTimes(long updateTimes) {
		this.updateTimes = updateTimes;
	}

	public boolean isSameEntity(long roomId, int roomType) {
		// Both parts of the key must match; the same room id under another room type is a separate
		// entry.
		return this.roomid == roomId && this.roomType == roomType;
	}
}
