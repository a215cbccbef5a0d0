/*
 * Public-field data holder for a live broadcast (room, live and spare servers, stream name, token,
 * title, location, start time, popularity); the constructor sets no field and only prints
 * Hack.class when SupportConfig.hackEnabled is true.
 */
package com.zaltatro.fanxing.mobilelive.user.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class BeginLiveEntity implements PtcBaseEntity {
	public int roomId;
	public String liveServer;
	public String spareLiveServer;
	public String streamName;
	public String token;
	public int censored;
	public String imgPath;
	/**房间热度**/
	public long roomPopularity;
	public long kugouId;
	public long beginTime;
	public String title;
	public String location;

	public BeginLiveEntity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
