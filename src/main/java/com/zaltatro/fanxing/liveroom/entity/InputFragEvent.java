/*
 * Command event for the input panel. cmd holds one of the CMD_ constants, 1 to 19, and param and
 * the optional param2 carry that command's data as untyped Objects. Receivers branch on cmd and
 * must cast each param to the type that command expects. The two-argument constructor leaves
 * param2 null. The three-argument constructor sets all three fields but skips the
 * SupportConfig.hackEnabled check that the other constructor runs.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

/**
 * 输入框片段的消息处理
 *
 */
public class InputFragEvent implements BaseEvent {
	/** 送礼*/
	public static final int CMD_SEND_GIFT = 1;
	/** 冒泡*/
	public static final int CMD_PRIVATE_CHECK = 2;
	public static final int CMD_CHAT_TO_MORE = 3;
	/** 广播*/
	public static final int CMD_MENU_BROADCAST = 4;
	/** 飞屏*/
	public static final int CMD_MENU_FLYSCREEN = 5;
	/** 充值*/
	public static final int CMD_MENU_RECHARGE = 6;
	/** 捷径*/
	public static final int CMD_MENU_SHORTCUT = 7;
	/** 连击送礼*/
	public static final int CMD_MENU_GIFT_DYNAMIC = 8;
	/** 连击送豪华礼物*/
	public static final int CMD_MENU_WEEK_DYNAMIC = 9;
	/** 加油分享*/
	public static final int CMD_MENU_SHARE = 10;
	/** 送鲜花成功*/
	public static final int CMD_SEND_STAR_SUCCESS = 11;
	public static final int CMD_PUBLIC_CHAT_ALL = 12;
	public static final int CMD_PUBLIC_CHAT = 13;
	/** 点击菜单项 */
	public static final int CMD_MENU_ITEM_CLICK = 14;

	public static final int CMD_SEND_STAR_LACK = 15;

	public static final int CMD_REGET_INFO = 16;
	/** 私聊 */
	public static final int CMD_PRIVATE_CHAT = 17;
	/** 移动焦点到座驾推荐的赠送 */
	public static final int CMD_RECOMMEND_SEND_OTHER_GIFT = 18;
	/**发送弹出框上的送废材赠鲜花*/
	public static final int CMD_SEND_STAT = 19;

	/**
	 * 0 matches no CMD_ constant, but both constructors overwrite it.
	 */
	public int cmd = 0;
	public Object param = null;
	public Object param2 = null;

	public InputFragEvent(int cmd, Object param) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.cmd = cmd;
		this.param = param;
	}
	public InputFragEvent(int cmd, Object param, Object param2) {
		this.cmd = cmd;
		this.param = param;
		this.param2 = param2;
	}
}
