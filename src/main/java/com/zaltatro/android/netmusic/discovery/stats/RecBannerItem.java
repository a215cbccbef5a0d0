/*
 * Data holder for one recommendation-page banner's statistics: id, title, and offline and online
 * counts, with a bracketed debug string.
 */
package com.zaltatro.android.netmusic.discovery.stats;

/**
 * 推荐页的运营位 实体
 *
 */
public class RecBannerItem {

	public int recId;
	public String title;
	public int offlineCount;
	public int onlineCount;
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[").append("ID:").append(recId)
		  .append(",").append("TITLE:").append(title)
		  .append(",").append("OFFLINE:").append(offlineCount)
		  .append(",").append("ONLINE:").append(onlineCount)
		  .append("]");
		return sb.toString();
	}

}
