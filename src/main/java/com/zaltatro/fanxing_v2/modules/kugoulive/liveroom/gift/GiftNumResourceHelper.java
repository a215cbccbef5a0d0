/*
 * Keeps a lazily created, shared copy of the gift list fetched for an anchor and lets callers look
 * gifts up by id. loadGifts starts a gift-list request, and its success callback replaces the
 * stored list before notifying the caller. getGifts and findGift therefore see a new list only
 * after that callback has run. The class also holds a table pairing gift counts with labels and a
 * parallel array of twelve count drawables.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift;

import android.content.Context;
import android.util.Pair;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.protocol.kugoulive.KugouLiveGiftListProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveGift;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveGiftList;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * @description 礼物数量资源获取助手
 */
public class GiftNumResourceHelper {
	/**
	 * Volatile so that a thread reading a non-null value in getInstance's unlocked check sees a
	 * fully constructed object.
	 */
	private volatile static GiftNumResourceHelper instance;

	public List<KugouLiveGift> getGifts() {
		return gifts;
	}

	/**
	 * Null until a load succeeds, and replaced as a whole, never merged, by each later successful
	 * load.
	 */
	private List<KugouLiveGift> gifts;

	/**
	 * Linear scan comparing ids; returns null when nothing is loaded yet or no gift matches, and
	 * the first match if ids repeat.
	 */
	public KugouLiveGift findGift(long id) {
		if (null != gifts && !gifts.isEmpty()) {
			for (KugouLiveGift gift : gifts) {
				if (id == gift.getId()) {
					return gift;
				}
			}
		}
		return null;
	}

	private String logTag = "GiftNumResourceHelper";
	/**
	 * Twelve count/label pairs in ascending count order, lining up by position with the twelve
	 * entries of numResIds.
	 */
	private LinkedList<Pair<Integer, String>> numLabels = new LinkedList<Pair<Integer, String>>() {
		{
			add(new Pair<Integer, String>(1, ""));
			add(new Pair<Integer, String>(5, ""));
			add(new Pair<Integer, String>(10, ""));
			add(new Pair<Integer, String>(50, "V"));
			add(new Pair<Integer, String>(99, "笑脸"));
			add(new Pair<Integer, String>(100, "心"));
			add(new Pair<Integer, String>(300, "爱"));
			add(new Pair<Integer, String>(520, "爱之箭"));
			add(new Pair<Integer, String>(1314, "一生一世"));
			add(new Pair<Integer, String>(3344, "生生世世"));
			add(new Pair<Integer, String>(6666, "心心相印"));
			add(new Pair<Integer, String>(9999, "长长久久"));
		}
	};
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

	public GiftNumResourceHelper() {

	}

	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, and the
	 * inner check stops two threads that both saw null from each creating one.
	 */
	public static GiftNumResourceHelper getInstance() {
		if (null == instance) {
			synchronized (GiftNumResourceHelper.class) {
				if (null == instance) {
					instance = new GiftNumResourceHelper();
				}
			}
		}
		return instance;
	}

	public void loadGifts(Context context, long anchorId, final GiftListCallback callback) {
		KugouLiveGiftListProtocol protocol = new KugouLiveGiftListProtocol(
				context);
		protocol.getGiftList(anchorId, new ProtocolCallback<KugouLiveGiftList>() {

			@Override
			public void onSuccess(KugouLiveGiftList t) {
				// A null response is dropped: the stored list stays as it was and the callback is
				// not called.
				if(null != t) {
					gifts = t.getList();
					if(null != callback) {
						callback.onGiftsLoaded(gifts);
					}
				}
			}

			@Override
			public void onFail(int errCode, String errMsg, ProtocolError errParams) {
				// Failure is only logged, so the previous list is kept and the caller's callback
				// gets no signal at all.
				Logger.log(logTag, "loadGift->fail");
			}
		});
	}

	public interface GiftListCallback {
		void onGiftsLoaded(List<KugouLiveGift> list);
	}

}
