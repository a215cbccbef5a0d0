/*
 * String pair whose equals and hashCode use only the key, so hash sets and maps treat two pairs
 * with the same key as one, whatever their values.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

public class KeyValuePair {
	public String key = "";
	public String value = "";

	public KeyValuePair() {
		System.out.println(Hack.class);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof KeyValuePair))
			return false;
		KeyValuePair another = (KeyValuePair) o;
		return another.key.equals(this.key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}
}
