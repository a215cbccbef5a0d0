/*
 * Immutable, serializable record joining a VipPrice with its month and price display labels, so
 * one value carries both the price data and its ready-made text.
 */
package com.zaltatro.fanxing.mall.model;

import com.zaltatro.fanxing.pro.imp.mall.VipPrice;

import java.io.Serializable;

public class PriceEntry implements Serializable {

	public PriceEntry(VipPrice price, String monthLabel, String priceLabel) {
		this.price = price;
		this.monthLabel = monthLabel;
		this.priceLabel = priceLabel;
	}

	public final VipPrice price;
	public final String monthLabel;
	public final String priceLabel;
	
}
