/*
 * Serializable price option holding the protobuf VipPrice, which supplies month, discount and
 * price, plus key and value labels for display; JoinVipFragment passes lists of these in intent
 * extras.
 */
package com.zaltatro.fanxing.mall.model;

import com.zaltatro.proto.show.Fplayer;

import java.io.Serializable;

public class VipPriceItem implements Serializable {
	public final Fplayer.VipPrice price;
	public final String keyLabel;
	public final String valueLabel;
	
	public VipPriceItem(Fplayer.VipPrice price, String keyLabel, String valueLabel) {
		this.price = price;
		this.keyLabel = keyLabel;
		this.valueLabel = valueLabel;
	}
}
