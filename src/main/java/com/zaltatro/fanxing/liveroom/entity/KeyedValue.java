/*
 * Key-value string pair whose equality depends only on key. Two instances with the same key are
 * equal and hash alike whatever their values.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class KeyedValue {
	public String key = "";
	public String value = "";

	public KeyedValue() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 使用key作为比较依据
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof KeyedValue
				&& (key == null ? ((KeyedValue) o).key == null : key.equals(((KeyedValue) o).key));
	}

	@Override
	public int hashCode() {
		// A null key hashes to 629, which matches equals treating two null keys as equal.
		return 629 + (key == null ? 0 : key.hashCode());
	}
}
