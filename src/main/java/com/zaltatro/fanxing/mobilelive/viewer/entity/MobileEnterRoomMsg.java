/*
 * Models an enter-room socket message whose content field holds the entering user's userid,
 * kugouid, nickname and richlevel.
 */
package com.zaltatro.fanxing.mobilelive.viewer.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class MobileEnterRoomMsg extends MobileSocketEntity  {

	public static class Content implements PtcBaseEntity{
		public long userid;
		public long kugouid;
		public String nickname = "";
		public int richlevel;

		public Content() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}
	
	/**
	 * Null until assigned; the constructor does not create a Content.
	 */
	public Content content;

	public MobileEnterRoomMsg() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
