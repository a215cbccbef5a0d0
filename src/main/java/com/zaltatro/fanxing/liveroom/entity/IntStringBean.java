/*
 * Mutable int-and-String pair; id starts at 0 and label at null until assigned.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * 同时携带int，和String数据
 *
 */
public class IntStringBean {

	public int id;
	public String label;

	public IntStringBean() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
