/*
 * Mutable holder for one playlist ad's id, title, offline event count and online-sent flag, shared
 * by the file cache and the upload request.
 */
package com.zaltatro.android.netmusic.discovery.playlistad;

import cn.jiajixin.nuwa.Hack;

public class PlaylistAd {
	//id
	public int id;
	//title
	public String title;
	//离线记录次数
	public int offlineCount;
	//在线上报标记
	public int onlineCount;

	public PlaylistAd() {
		System.out.println(Hack.class);
	}

	@Override
	public String toString() {
		// Example output: [ID:5,TITLE:x,OFFLINE:2,ONLINE:0].
		StringBuilder sb = new StringBuilder();
		sb.append("[ID:")
			.append(id)
			.append(",TITLE:")
			.append(title)
			.append(",OFFLINE:")
			.append(offlineCount)
			.append(",ONLINE:")
			.append(onlineCount)
			.append("]");
		return sb.toString();
	}
}
