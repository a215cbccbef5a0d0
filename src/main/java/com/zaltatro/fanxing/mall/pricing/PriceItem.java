/*
 * Immutable pairing of a VipPrice with its two display labels; serializing an item also requires
 * its VipPrice to be serializable.
 */
package com.zaltatro.fanxing.mall.pricing;

import com.zaltatro.fanxing.pro.imp.mall.VipPrice;

import java.io.Serializable;

public class PriceItem implements Serializable {
	public final VipPrice price;
	public final String keyLabel;
	public final String valueLabel;

	public PriceItem(VipPrice mPrice, String mKeyLabel, String mValueLabel) {
		price = mPrice;
		keyLabel = mKeyLabel;
		valueLabel = mValueLabel;
	}
}
