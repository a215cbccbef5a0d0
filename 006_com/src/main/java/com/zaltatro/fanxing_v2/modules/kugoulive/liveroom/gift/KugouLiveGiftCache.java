/*
 * Keeps one process-wide gift list, which a network request for a concert id fills and which
 * callers read back. loadGifts replaces the stored list only when a success response is non-null,
 * and then passes that same list to the callback. getGifts and findGift read whatever was stored
 * last, which is null before the first success. A failed request is only logged, so the callback
 * never runs and any earlier list stays in place.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift;

import android.content.Context;
import android.util.Pair;

import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.protocol.kugoulive.GiftListProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveGift;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveGiftList;

import java.util.LinkedList;
import java.util.List;
import com.zaltatro.fanxing.R;

public class KugouLiveGiftCache {

	/**
	 * Receives the same list reference that the cache has just stored. It is not called when the
	 * request fails or the response is null.
	 */
	public interface GiftListCallback {
		void onGiftsLoaded(List<KugouLiveGift> gifts);
	}

	/**
	 * Declared volatile so the double-checked locking in getInstance hands other threads a fully
	 * constructed object.
	 */
	private static volatile KugouLiveGiftCache instance;


	public KugouLiveGiftCache() {

	}

	/**
	 * Creates the shared instance lazily. The second null check inside the lock stops two threads
	 * that both saw null from each creating an instance.
	 */
	public static KugouLiveGiftCache getInstance() {
		if (instance == null) {
			synchronized (KugouLiveGiftCache.class) {
				if (instance == null) {
					instance = new KugouLiveGiftCache();
				}
			}
		}
		return instance;
	}

	/** 记录TAG */
	private String tag = "GiftNumResourceHelper";

	/**
	 * 数量与对应名称的pair
	 */
	private LinkedList<Pair<Integer, String>> pairs = new LinkedList<Pair<Integer, String>>() {
		{
			this.add(new Pair<Integer, String>(1, ""));
			this.add(new Pair<Integer, String>(5, ""));
			this.add(new Pair<Integer, String>(10, ""));
			this.add(new Pair<Integer, String>(50, "V"));
			this.add(new Pair<Integer, String>(99, "笑脸"));
			this.add(new Pair<Integer, String>(100, "心"));
			this.add(new Pair<Integer, String>(300, "爱"));
			this.add(new Pair<Integer, String>(520, "爱之箭"));
			this.add(new Pair<Integer, String>(1314, "一生一世"));
			this.add(new Pair<Integer, String>(3344, "生生世世"));
			this.add(new Pair<Integer, String>(6666, "心心相印"));
			this.add(new Pair<Integer, String>(9999, "长长久久"));
		}
	};

	/**
	 * 数量对应的图片资源
	 */
	private int[] numResIds = new int[] {
			R.drawable.fx_liveroom_select_num_1,
			R.drawable.fx_liveroom_select_num_2,
			R.drawable.fx_liveroom_select_num_3,
			R.drawable.fx_liveroom_select_num_4,
			R.drawable.fx_liveroom_select_num_5,
			R.drawable.fx_liveroom_select_num_6,
			R.drawable.fx_liveroom_select_num_7,
			R.drawable.fx_liveroom_select_num_8,
			R.drawable.fx_liveroom_select_num_9,
			R.drawable.fx_liveroom_select_num_10,
			R.drawable.fx_liveroom_select_num_11,
			R.drawable.fx_liveroom_select_num_12 };

	/**
	 * Null until the first successful load. Each later success replaces the whole list; nothing is
	 * merged.
	 */
	private List<KugouLiveGift> gifts;

	public List<KugouLiveGift> getGifts() {
		return gifts;
	}

	/**
	 * Scans the list in order and returns the first gift whose id matches, or null when the list
	 * is null, empty or has no match. For example, with ids [3, 7] and giftId 7, the loop stops at
	 * the second element.
	 */
	public KugouLiveGift findGift(long giftId) {
		KugouLiveGift gift = null;
		if (gifts != null && !gifts.isEmpty()) {
			for (KugouLiveGift g : gifts) {
				if (giftId == g.getId()) {
					gift = g;
					break;
				}
			}
		}
		return gift;
	}

	public void loadGifts(Context context, long concertId, final GiftListCallback callback) {
		GiftListProtocol protocol = new GiftListProtocol(context);
		protocol.requestGiftList(concertId, new ProtocolCallback<KugouLiveGiftList>() {

			@Override
			public void onSuccess(KugouLiveGiftList object) {
				if(object != null) {
					// The list is stored before the callback runs, so a callback that calls
					// getGifts already sees the new list.
					gifts = object.getList();
					if(callback != null) {
						callback.onGiftsLoaded(gifts);
					}
				}
			}

			@Override
			public void onFail(int errCode, String errMsg, ProtocolError errType) {
				// Only logs the failure; the callback is not invoked, so a caller waiting on it
				// gets no signal.
				Logger.debug(tag, "loadGift->fail");
			}
		});
	}

}
