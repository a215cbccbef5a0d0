/*
 * Caches gift data for the process. Gift zip descriptions are loaded in the background through
 * MGiftZipLoader and indexed by key. A caller-supplied gift list is indexed for image lookup by id
 * and scanned for prices. The first getInstance call fixes the context and starts the zip request;
 * later contexts are ignored.
 */
package com.zaltatro.fanxing.liveroom.gift;

import android.content.Context;
import android.util.SparseArray;

import com.zaltatro.fanxing.pro.imp.gift.MGiftZipLoader;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.proto.show.Fgift.AppGift;
import com.zaltatro.proto.show.Fgift.MGiftZip;
import com.zaltatro.proto.show.Fgift.SMGiftZipList;

import java.util.HashMap;
import java.util.List;

/**
 * 礼物cache，负责缓存礼物列表，获取礼物zip包列表等
 * */
public class GiftCache {

	private static GiftCache instance = null;
	private HashMap<String, MGiftZip> zipMap = null;
	private List<MGiftZip> zipList = null;
	private List<AppGift> gifts;
	/**
	 * Rebuilt from scratch by each non-null setGifts call, mapping gift id to getImgTran.
	 */
	SparseArray<String> imageUrls = new SparseArray<String>();
	private Context context = null;
	/**
	 * 私有化礼物cache构造{@link GiftCache}方法
	 * @param context 上下文
	 * */
	private GiftCache(Context context) {
		this.context = context;
		requestGiftZips();
		setup();
	}

	/**
	 * 获取礼物缓存实例{@link GiftCache}对象，单例模式；
	 * @param context 上下文
	 * */
	public static GiftCache getInstance(Context context) {
		if (instance == null) {
			instance = new GiftCache(context);
		}
		return instance;
	}
	/**
	 * 请求礼物zip包相关信息
	 * */
	private void requestGiftZips() {
		if (context != null) {
			MGiftZipLoader protocol = new MGiftZipLoader(context);
			protocol.loadMGiftZip(new MGiftZipLoader.MGiftZipCallback() {
				@Override
				public void onSuccess(SMGiftZipList object) {
					// Each success replaces the map and list as a whole. A key repeated in the
					// reply keeps its last entry.
					zipMap = new HashMap<String, MGiftZip>();
					zipList = object.getMZipListList();
					for (MGiftZip gift : zipList) {
						zipMap.put(gift.getKey(), gift);
					}
				}
				@Override
				public void onError(int code, String msg, ErrorType type) {
				}
			});
		}
	}
	/**
	 * 设置礼物列表
	 * @param gifts 礼物列表
	 * */
	public void setGifts(List<AppGift> gifts) {
		this.gifts = gifts;
		// A null list clears gifts but leaves the image map as it was, so prices fall back to 0
		// while images still resolve.
		if (gifts != null) {
			imageUrls.clear();
			for (AppGift gift : gifts) {
				imageUrls.put(gift.getId(), gift.getImgTran());
			}
		}
	}

	/**
	 * 获取指定id礼物的图片资源
	 * @param giftId 礼物id
	 * */
	public String getGiftImage(final int giftId) {
		return imageUrls != null ? imageUrls.get(giftId) : null;
	}

	/**
	 * 获取礼物zip包;
	 * @param key 礼物标识
	 * */
	public MGiftZip getGiftZip(String key) {
		if (zipMap != null) {
			return zipMap.get(key);
		}
		// Until a load succeeds, every lookup returns null and starts another request. Once the
		// map exists, an unknown key returns null without a request.
		requestGiftZips();
		return null;
	}

	/**
	 * 预处理动作
	 * */
	private void setup() {
	}

	/**
	 * 获取指定id的礼物价钱
	 * @param giftid 礼物id
	 * */
	public int getGiftPrice(int giftid) {
		if (gifts != null && gifts.size() > 0) {
			for (AppGift g : gifts) {
				if (giftid == g.getId()) {
					return g.getPrice();
				}
			}
		}
		// 0 is returned both when no list is set and when the id is not in it.
		return 0;
	}
}
