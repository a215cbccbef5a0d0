package com.zaltatro.fanxing.socket.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * Carries gift fields directly, with no content object.
 */
public class ShakeMsg extends SocketEntity {
	public String sendername;// string 赠送者昵称
	/**
	 * Kept as a String rather than a number.
	 */
	public String giftNum;// string 赠送礼物的数量
	public String giftname;// string 礼物名称
	public String tip;// string 赠送礼物后的提示

	public ShakeMsg() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

}
