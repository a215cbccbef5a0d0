/*
 * Mutable holder for a string key and value plus a third string, extra; all three start null after
 * the no-arg constructor.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * 存放单个key, value值的数据结构。
 *
 */
public class KeyValueTriple {

	/**
	 * key
	 */
	public String key;

	/**
	 * value
	 */
	public String value;
	
	public String extra;

	public KeyValueTriple() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
