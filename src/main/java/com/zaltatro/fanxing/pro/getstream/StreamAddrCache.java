/*
 * Process-wide cache of parsed stream info keyed by room id and room type, held in an
 * insertion-ordered list guarded by one lock. put keeps at most one entry per key and evicts the
 * oldest once the list holds 200. get treats an entry older than the timeout as gone and drops it.
 * get returns the stored LiveStreamInfo itself, so advancing its cursor through nextStreamSrc also
 * changes what later callers see.
 */
package com.zaltatro.fanxing.pro.getstream;

import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Desc 流地址缓存类
 * 
 * 
 */
public enum StreamAddrCache {

	INSTANCE;

	/**
	 * 30分钟
	 */
	private long cacheTimeoutMillis = 30 * 60 * 1000L;

	/**
	 * 最大缓存个数
	 */
	private static final int MAX_ADDR_CACHE_SIZE = 200;

	private ArrayList<StreamCacheEntity> entries = new ArrayList<StreamCacheEntity>();

	private final Object lock = new Object();

	public void put(long roomId, int roomType, LiveStreamInfo info) {
		if (entries == null || info == null) {
			return;
		}

		synchronized (lock) {
			// Removing earlier entries for the same key first keeps each key unique, which lets
			// get and remove stop at the first match.
			ArrayList<StreamCacheEntity> sameEntities = findSameEntities(roomId, roomType);
			if (sameEntities.size() > 0) {
				entries.removeAll(sameEntities);
				Logger.debug("StreamAddrCacheHelper", "待移除的同样的流信息size->%d" + sameEntities.size());
			}

			// Eviction follows put order, not last access: index 0 is the entry put longest ago.
			if (entries.size() >= MAX_ADDR_CACHE_SIZE) {
				StreamCacheEntity entity = entries.remove(0);
				Logger.debug("StreamAddrCacheHelper",
						"列表已满，移除第一条，updateTimes->%s,addr->%s" + entity.getUpdateTimes() + "--"
								+ entity.getStreamInfo().getStreamName());
			}

			StreamCacheEntity entity = new StreamCacheEntity(roomId, roomType, info);
			entries.add(entity);
			Logger.debug(
					"StreamAddrCacheHelper",
					"添加成功，updateTimes->%s，addr->%s,缓存列表size->%d" + entity.getUpdateTimes() + "--"
							+ entity.getStreamInfo().getStreamName() + "--" + entries.size());
		}

	}

	public LiveStreamInfo get(long roomId, int roomType) {
		if (entries == null) {
			return null;
		}

		synchronized (lock) {
			Iterator<StreamCacheEntity> iterator = entries.iterator();
			LiveStreamInfo streamInfo = null;
			while (iterator.hasNext()) {
				StreamCacheEntity entity = iterator.next();
				if (entity.isSameEntity(roomId, roomType)) {
					boolean isOutOfTime = false;
					long currentTimes = System.currentTimeMillis();
					long updateTimes = entity.getUpdateTimes();

					// Strictly greater than: with the default 1,800,000 ms, an entry exactly 30
					// minutes old is still returned.
					if (currentTimes - updateTimes > cacheTimeoutMillis) {
						isOutOfTime = true;
						iterator.remove();
						Logger.debug("StreamAddrCacheHelper", "缓存存在，但已超时，updateTimes->%s" + "currentTimes-" + currentTimes
								+ "-getUpdateTimes-" + entity.getUpdateTimes() + "-CACHE_TIME_OUT-"
								+ cacheTimeoutMillis);
					}

					if (!isOutOfTime) {
						streamInfo = entity.getStreamInfo();
						Logger.debug("StreamAddrCacheHelper", "缓存存在，并可使用，updateTimes->%s，addr->%s"
								+ entity.getUpdateTimes() + "--" + entity.getStreamInfo().getStreamName());
					}
					return streamInfo;
				}
			}
			// Reached only when no entry matches the key, so it returns null.
			return streamInfo;
		}
	}

	public void remove(long roomId, int roomType) {
		if (entries == null) {
			return;
		}

		synchronized (lock) {
			Iterator<StreamCacheEntity> iterator = entries.iterator();
			while (iterator.hasNext()) {
				StreamCacheEntity entity = iterator.next();
				if (entity.isSameEntity(roomId, roomType)) {
					iterator.remove();
					Logger.debug(
							"StreamAddrCacheHelper",
							"移除成功，updateTimes->%s，addr->%s,缓存列表size->%d" + entity.getUpdateTimes() + "--"
									+ entity.getStreamInfo().getStreamName() + "--" + entries.size());
					return;
				}
			}
		}
	}

	private ArrayList<StreamCacheEntity> findSameEntities(long roomId, int roomType) {
		ArrayList<StreamCacheEntity> list = new ArrayList<StreamCacheEntity>();
		if (entries == null) {
			return list;
		}

		for (StreamCacheEntity entity : entries) {
			if (entity.isSameEntity(roomId, roomType)) {
				list.add(entity);
			}
		}
		return list;
	}

	/**
	 * Takes seconds and stores milliseconds, e.g. 60 becomes 60,000; negative values leave the
	 * current timeout unchanged.
	 */
	public void setCacheTimeout(long timeoutSec) {
		if (timeoutSec >= 0) {
			this.cacheTimeoutMillis = timeoutSec * 1000L;
		}
	}
}
