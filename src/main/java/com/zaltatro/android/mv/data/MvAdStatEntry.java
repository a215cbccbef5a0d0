/*
 * Plain record of one ad's id, title and offline and online counts, used by the stat cache and the
 * upload request.
 */
package com.zaltatro.android.mv.data;

public class MvAdStatEntry {
	/**
	 * MV广告的ID
	 */
	public long adId;
	/**
	 * MV广告的名称
	 */
	public String title;
	/**
	 * 离线时的累计次数
	 */
	public int offlineCount;
	/**
	 * 联网时的累计次数
	 */
	public int onlineCount;
	
	/**
	 * Produces debug text such as [ID:7,TITLE:x,OFFLINE:2,ONLINE:1].
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[ID:").append(adId)
			.append(",TITLE:").append(title)
			.append(",OFFLINE:").append(offlineCount)
			.append(",ONLINE:").append(onlineCount)
			.append("]");
		return result.toString();
	}
}
