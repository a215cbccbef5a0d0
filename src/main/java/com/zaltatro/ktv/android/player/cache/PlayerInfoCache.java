/*
 * Holds a single player info entry in static fields, keyed by pid and stamped with the time it was
 * stored. A lookup returns the entry only for the same pid within ten seconds of caching. Storing
 * a new entry replaces the previous one, so only one player is ever cached at a time.
 */
package com.zaltatro.ktv.android.player.cache;

import com.zaltatro.proto.sing.Player;

/**
 * PlayerInfo缓存管理器
 */
public class PlayerInfoCache {

	/**
	 * Pid：当前缓存的pid
	 */
	public static int cachedPid = 0;
	
	/**
	 * cachedTime：当前缓存时的时间
	 */
	public static long cachedTime = 0L;
	
	/**
	 * cachedPlayerInfo：当前缓存的PlayerInfo
	 */
	public static Player.SPlayerInfo cachedPlayerInfo = null;
	
	/**
	 * isCacheValid(判断缓存PlayerInfo是否有效，缓存10秒内有效)
	 */
	public synchronized static boolean isCacheValid(int pid) {
	     if (cachedPid == pid) {
	         long curTime = System.currentTimeMillis();
	         long diff = curTime - cachedTime;
	         // The age must lie strictly between 0 and 10000 ms. A read 3000 ms after caching is
	         // valid, while a read exactly 10000 ms later, or in the same millisecond, is not.
	         if (diff < 10000L && diff > 0 && cachedPlayerInfo != null) {
	             return true;
	         }
	     }
	     return false;
	}
	
	/**
	 * getPlayerInfo(从缓存中取playerInfo)
	 */
	public synchronized static Player.SPlayerInfo getPlayerInfo(int pid) {
	     // Null covers three cases: a different pid, an expired entry and an entry stored as null.
	     if (!isCacheValid(pid))
	         return null;

	     return cachedPlayerInfo;
	}
	
	/**
	 * cachePlayerInfo(缓存playerInfo)
	 */
	public synchronized static void cachePlayerInfo(int pid, Player.SPlayerInfo pinfo) {
		cachedTime = System.currentTimeMillis();
        cachedPid = pid;
        cachedPlayerInfo = pinfo;
	}
}
