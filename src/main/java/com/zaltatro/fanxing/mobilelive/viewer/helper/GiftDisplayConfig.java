/*
 * Maps a gift's stored price to how long and how large the gift is shown. Prices are added with
 * putPrice into a static map that is created lazily, and every method locks on the class.
 */
package com.zaltatro.fanxing.mobilelive.viewer.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * 礼物展示配置（逻辑尺寸及展示时长）
 *
 */
public class GiftDisplayConfig {
	
	private static Map<Integer, Integer> giftPrices = null;
	
	/**
	 * 获取礼物展示的时长
	 */
	public static long getDisplayDuration(int giftId) {
		synchronized (GiftDisplayConfig.class) {
			if (giftPrices != null) {
				// A giftId with no stored price is treated as price 0.
				int price = giftPrices.containsKey(giftId) ? giftPrices.get(giftId) : 0;
				// Tiers: a price of 1 to 49 gives 2000 ms, 50 to 249 gives 3000 ms, and 250 or
				// more gives 4000 ms; zero, negative or missing prices give 3000 ms, as does an
				// empty config.
				if (price >= 1 && price < 50) {
					return 2000L;
				} else if (price >= 50 && price < 250) {
					return 3000L;
				} else if (price >= 250) {
					return 4000L;
				} 
				return 3000L;
			}
			return 3000L;
		}
	}

	
	public static float getDisplayScale(int giftId) {
		synchronized (GiftDisplayConfig.class) {
			if (giftPrices != null) {
				int price = giftPrices.containsKey(giftId) ? giftPrices.get(giftId) : 0;
				// Uses the same tiers as the duration, giving 0.5, 0.75 and 1; an unknown or
				// non-positive price, or no map at all, gives 1.
				if (price >= 1 && price < 50) {
					return 0.5f;
				} else if (price >= 50 && price < 250) {
					return 0.75f;
				} else if (price >= 250) {
					return 1f;
				} 
				return 1f;
			}
			return 1f;
		}
	}

	public static void putPrice(int giftId, int price) {
		synchronized (GiftDisplayConfig.class) {
			if (giftPrices == null) {
				giftPrices = new HashMap<Integer, Integer>();
			}
			giftPrices.put(giftId, price);
		}
	}
	
	public static void clear() {
		synchronized (GiftDisplayConfig.class) {
			if (giftPrices != null) {
				giftPrices.clear();
				// Dropping the map makes lookups return their defaults until the next putPrice
				// creates a new one.
				giftPrices = null;
			}
		}
	}
}
