/*
 * Holds the barrage settings of one concert as plain fields, each with one getter and one setter.
 * A caller creates it empty and fills it through the setters. Nothing here checks the values
 * against the constants or against each other.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class KgLiveBarrageEntity implements PtcBaseEntity{
	
	/**关闭弹幕*/
	public static final int BARRAGE_DISABLE = 0;
	/**开启弹幕*/
	public static final int BARRAGE_ENABLE = 1;
	
	/**关闭定义*/
	public static final int CHECK_BARRAGE_OFF = 0;
	/**开启定义*/
	public static final int CHECK_BARRAGE_ON = 1;
	
	
	/**演唱ID*/
	private long concertId;
	/**弹幕开关0为关闭1为打开*/
	private int bSwitch;
	/**间隔时长，单位秒*/
	private int intervar;
	/**每秒允许收取消息条数，-1代表关闭弹幕，0代表不限制（使用 此变量时bSwitch务必为1）*/
	private int speed;
	/**1:已开启聊天(文字) 2:关闭聊天(文字)*/
	private int chatSwitch;

	/**
	 * When SupportConfig.hackEnabled is true this prints the Hack class to standard output;
	 * otherwise it does nothing. Every field starts at 0, so bSwitch reads as BARRAGE_DISABLE
	 * until it is set.
	 */
	public KgLiveBarrageEntity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public long getConcertId() {
		return concertId;
	}

	public void setConcertId(long concertId) {
		this.concertId = concertId;
	}

	public int getbSwitch() {
		return bSwitch;
	}

	public void setbSwitch(int bSwitch) {
		this.bSwitch = bSwitch;
	}

	public int getIntervar() {
		return intervar;
	}

	public void setIntervar(int intervar) {
		this.intervar = intervar;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getChatSwitch() {
		return chatSwitch;
	}

	public void setChatSwitch(int chatSwitch) {
		this.chatSwitch = chatSwitch;
	}
	
	
	

}
