/*
 * Caches live-room gift data in one process-wide instance: the gift list with an id-to-image map,
 * gift zip packages keyed by their key, gift resources keyed by id, and activity gifts.
 * Construction starts the zip-list request. getGiftRes requests gift resources when none are
 * cached. Callers push the gift and activity lists in through the setters. Lookups only read what
 * has been stored so far, because the requests fill their fields from callbacks.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.gift.ActivityGifts;
import com.zaltatro.fanxing.pro.imp.gift.AppGiftModel;
import com.zaltatro.fanxing.pro.imp.gift.GetGiftZipListProtocol;
import com.zaltatro.fanxing.pro.imp.gift.MGiftZipModel;
import com.zaltatro.fanxing.pro.imp.gift.SMGiftZipListModel;
import com.zaltatro.fanxing.pro.imp.interview.GiftResListProtocol;
import com.zaltatro.fanxing.pro.imp.interview.MGiftRes;
import com.zaltatro.fanxing.pro.imp.interview.SMGiftResList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftDataManager {
	private Context context;
	private static GiftDataManager instance = null;
	private List<AppGiftModel> gifts;
	private HashMap<String, MGiftZipModel> zipModelsByKey = null;
	private List<MGiftZipModel> zipModels = null;
	SparseArray<String> imageUrls = new SparseArray<String>();
	private SparseArray<MGiftRes> giftResMap = null;
	private List<ActivityGifts.ActivityGift> activityGifts = null;

	/**
	 * Creates the instance on the first call only; later calls return it and ignore their context
	 * argument.
	 */
	public static GiftDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new GiftDataManager(context);
		}
		return instance;
	}

	private GiftDataManager(Context context) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		// Keeps the application context rather than the caller's, so the long-lived instance does
		// not hold on to an activity.
		this.context = context.getApplicationContext();
		loadZipGifts();
		init();
	}

	private void loadZipGifts() {
		if (context != null) {
			GetGiftZipListProtocol giftZipListProtocol = new GetGiftZipListProtocol(context);

			giftZipListProtocol.requestGiftZipList(new GetGiftZipListProtocol.GiftZipListCallback() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onSuccess(SMGiftZipListModel smGiftZipListModel) {
					// Replaces both zip fields with the server's list. On failure they keep their
					// earlier values, which stay null if no request has succeeded.
					zipModelsByKey = new HashMap<String, MGiftZipModel>();
					zipModels = smGiftZipListModel.getmZipList();
					for (MGiftZipModel gift : zipModels) {
						zipModelsByKey.put(gift.getKey(), gift);
					}
				}

				@Override
				public void onFailure(int code, String msg, ProtocolError error) {
				}
			});
		}
	}

	/**
	 * Replaces the gift list and rebuilds the id-to-image map from it. A null list leaves the old
	 * map in place. When ids are duplicated, the last gift's image wins.
	 */
	public void setGifts(List<AppGiftModel> list) {
		gifts = list;
		if (gifts != null) {
			imageUrls.clear();
			for (AppGiftModel gift : gifts) {
				imageUrls.put(gift.getId(), gift.getImgTran());
			}
		}
	}

	public String getImageUrl(int key) {
		return imageUrls != null ? imageUrls.get(key) : null;
	}

	/**
	 * Returns fallback when no image is stored for the id or the stored one is empty; for example,
	 * an id absent from the gift list gives fallback.
	 */
	public String getImageUrlOrDefault(int key, String fallback) {
		String image = GiftDataManager.getInstance(context).getImageUrl(key);
		if (!TextUtils.isEmpty(image)) {
			return image;
		} else {
			return fallback;
		}
	}

	private void init() {
	}

	/**
	 * 获取礼物积分
	 */
	public int getGiftPrice(int giftType) {
		// Linear search by id that returns the first matching gift's price truncated to int. It
		// returns 0 when the list is null or empty or has no match.
		if (gifts != null && gifts.size() > 0) {
			for (AppGiftModel gift : gifts) {
				if (giftType == gift.getId()) {
					return (int) gift.getPrice();
				}
			}
		}
		return 0;
	}

	/**
	 * 加载所有礼物资源
	 */
	public void loadGiftRes() {
		// Without a context nothing is requested and the cached map stays as it is.
		if (context != null) {
			GiftResListProtocol protocol = new GiftResListProtocol(context);
			protocol.getGiftResList(new ResultCallback<SMGiftResList>() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onSuccess(SMGiftResList data) {
					if (data != null) {
						List<MGiftRes> list = data.getmGiftResList();
						// A missing or empty list leaves the current map untouched. Otherwise the
						// map is cleared and refilled, so ids the server dropped disappear.
						if (list != null && list.size() > 0) {
							if (giftResMap == null) {
								giftResMap = new SparseArray<MGiftRes>();
							} else {
								giftResMap.clear();
							}
							for (MGiftRes res : list) {
								giftResMap.put(res.id, res);
							}
						}
					}
				}

				@Override
				public void onFail(int code, String msg) {
				}
			});
		}
	}

	/**
	 * 获取素材信息
	 */
	public MGiftRes getGiftRes(int giftType) {
		// Starts a load when nothing is cached, then returns what the map holds at this moment;
		// the map is only filled inside the load's onSuccess.
		if (giftResMap == null || giftResMap.size() == 0) {
			loadGiftRes();
		}
		return giftResMap != null ? giftResMap.get(giftType) : null;
	}

	public void setActivityGifts(List<ActivityGifts.ActivityGift> list) {
		this.activityGifts = list;
	}

	/**
	 * 获取活动的提示信息
	 */
	public String getActivityMessage(int giftId) {
		// Returns the message of the first activity gift with this id, or an empty string when
		// none matches or no list is set.
		if (activityGifts != null && activityGifts.size() > 0) {
			for (ActivityGifts.ActivityGift gift : activityGifts) {
				if (gift != null && gift.giftId == giftId) {
					return gift.giftMessage;
				}
			}
		}
		return "";
	}
	
	/**
	 * 获取活动的礼物
	 */
	public List<AppGiftModel> getActivityGiftModels() {
        // Returns null, not an empty list, when no activity gifts are set. Entries whose giftType
        // is not 1 are left out, so the result can also be empty.
        List<AppGiftModel> list = null;
	    if (activityGifts != null && activityGifts.size() > 0) {
	        list = new ArrayList<AppGiftModel>();
	        for (ActivityGifts.ActivityGift gift : activityGifts) {
	            if (gift.giftType == 1) {
	                list.add(AppGiftModel.newActGiftModel(gift));
	            }
	        }
	    }
	    return list;
	}
}
