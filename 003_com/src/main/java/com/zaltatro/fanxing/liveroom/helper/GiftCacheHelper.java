/*
 * Caches live-room gift data in one shared instance. Gift image URLs and prices come from a list
 * the caller supplies, and activity gifts are stored as given. The gift package list and the gift
 * resource table arrive later from network callbacks. Building the instance starts the package
 * request, and the resource table is requested when a lookup finds it empty, so lookups return
 * null until the callbacks have run.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.gift.ActivityGifts;
import com.zaltatro.fanxing.pro.imp.gift.AppGiftModel;
import com.zaltatro.fanxing.pro.imp.gift.GiftZipListProtocol;
import com.zaltatro.fanxing.pro.imp.gift.MGiftZipModel;
import com.zaltatro.fanxing.pro.imp.gift.SMGiftZipListModel;
import com.zaltatro.fanxing.pro.imp.interview.MGiftRes;
import com.zaltatro.fanxing.pro.imp.interview.SMGiftResList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 礼物缓存（相关礼物属性缓存）
 */
public class GiftCacheHelper {
	private static GiftCacheHelper instance=null;
	private List<AppGiftModel> gifts;
	
    /**
     * Stays null until the package request succeeds; each success replaces it with a new map keyed
     * by package key.
     */
    private HashMap<String, MGiftZipModel> zipModelsByKey=null;//礼物包
    private List<MGiftZipModel>zipModelList=null;
	/**
	 * Gift id to image URL, rebuilt from the list passed to setGifts.
	 */
	SparseArray<String> giftUrls = new SparseArray<String>();
	

	private Context context=null;
	
	/**
	 *  礼物表
	 *  私有成员
	 */
	private SparseArray<MGiftRes> giftResById = null;
	
	/**
	 * 活动礼物
	 */
	private List<ActivityGifts.ActivityGift> activityGifts = null;
	/**
	 * 单例(context,避免内存泄漏，尽量避免使用this)
	 * @param context
	 */
	private GiftCacheHelper(Context context){
		this.context = context.getApplicationContext();
		requestGiftZipList();
		init();
	}
	
	/**
	 * Only the first call creates the instance, so later calls ignore their context argument.
	 */
	public static GiftCacheHelper getInstance(Context context) {
		if (instance == null) {
			instance = new GiftCacheHelper(context);
		}
		return instance;
	}
	
	 private void requestGiftZipList() {
	        if (context == null) {
	            return;
	        }
	        
	        GiftZipListProtocol protocol = new GiftZipListProtocol(this.context);
	        protocol.request(new GiftZipListProtocol.Callback() {
				
				
				@Override
				public void onFail(int code, String msg, ProtocolError type) {
					
				}

				@Override
				public void onSuccess(SMGiftZipListModel object) {
					// If two packages share a key, the later one in the list wins.
					zipModelsByKey =new HashMap<String, MGiftZipModel>();
				
					zipModelList = object.getmZipList();
				
					for(MGiftZipModel gift:zipModelList){
						zipModelsByKey.put(gift.getKey(), gift);
					}
				}
			});
	       
	    }
	
	/**
	 * 设置礼物id和url
	 * @param gifts
	 */
	public void setGifts(List<AppGiftModel> gifts) {
		this.gifts = gifts;
		// A null list sets gifts to null but leaves the earlier URLs in giftUrls, so prices fall
		// back to 0 while URLs still resolve.
		if(gifts!=null) {
			giftUrls.clear();
			for(AppGiftModel gift : gifts) {
				giftUrls.put(gift.getId(), gift.getImgTran());
			}
		}
	}
	
	public String getGiftUrl(int giftId) {
		// Returns null for an id that has no entry.
		return  giftUrls!=null ? giftUrls.get(giftId) : null;
	}
	/**
	 * 以防传入的是null，所以定死或网络获取url
	 * @param giftId id
	 * @param defaultUrl 默认
	 */
	public String getGiftUrl(int giftId, String defaultUrl) {
		// Any null or empty URL falls back to the default, e.g. an unknown id 5 with default "a"
		// returns "a".
		String giftUrl = GiftCacheHelper.getInstance(context).getGiftUrl(giftId);
		return !TextUtils.isEmpty(giftUrl)?giftUrl: defaultUrl;
	}
	private void init() {
		
	}
	/**
	 * 根据id得到礼物金额
	 * @param giftid id
	 * @return price
	 */
	public int getGiftPrice(int giftid){
		// Searches the list in order, takes the first gift with a matching id and casts its price
		// to int; returns 0 when the list is null or empty or nothing matches.
		if (gifts != null && gifts.size() > 0) {
			for (AppGiftModel gift : gifts) {
				if (giftid==gift.getId()){
				 return (int) gift.getPrice();
				}
			}
		}
		return 0;
	}
	
	/**
	 * 请求礼物表
	 */
	public void requestGiftResList() {
		if (this.context == null) {
		    return;
		}
		
		com.zaltatro.fanxing.pro.imp.interview.GiftResListProtocol protocol = new com.zaltatro.fanxing.pro.imp.interview.GiftResListProtocol(this.context);
		protocol.request(new ResultCallback<SMGiftResList>() {
			
			@Override
			public void onFail(int code, String msg) {
				return;
			}

			@Override
			public void onSuccess(SMGiftResList result) {
				if (null != result) {
					List<MGiftRes> list = result.getmGiftResList();
					// A null or empty result keeps the current table; otherwise the table is
					// cleared and refilled, with a later entry overwriting an earlier one of the
					// same id.
					if (null != list && list.size() > 0) {
						if (giftResById == null) {
							giftResById = new SparseArray<MGiftRes>();
						} else {
							giftResById.clear();
						}
						for (MGiftRes mGiftRes : list) {
							giftResById.put(mGiftRes.id, mGiftRes);
						}
					}
				}
				
			}
		});
	}
	/**
	 * 获取礼物资源
	 * @param giftId
	 */
	public MGiftRes getGiftRes(int giftId) {		
		// Sends a new request on every lookup while the table is null or empty, and does not wait
		// for the reply.
		if (giftResById == null || giftResById.size() == 0) {
			requestGiftResList();
		}
		// the list is loaded asynchronously and may not be there yet
		return giftResById != null ? giftResById.get(giftId) : null;
	}
	
	public void setActivityGifts(List<ActivityGifts.ActivityGift> activityGiftList) {
		this.activityGifts = activityGiftList;
	}
	
	public String getActivityGiftMessage(int giftId) {
		if (activityGifts != null && activityGifts.size() > 0) {
			for (ActivityGifts.ActivityGift actGift : activityGifts) {
				// Compares against the id of a model built from each entry, skipping null entries;
				// the first match's message wins.
				if ((actGift == null) || AppGiftModel.newActGiftModel(actGift).getId() != giftId) {
					continue;
				}
				return actGift.giftMessage;
			}
		}
		return "";
	}

	public List<AppGiftModel> getActivityGiftModels() {
		// Returns null when no activity gifts are set; otherwise the list holds only entries with
		// giftType 1 and may be empty.
		List<AppGiftModel> models = null;
		if (activityGifts != null && activityGifts.size() > 0) {
			models = new ArrayList<AppGiftModel>();
			for (ActivityGifts.ActivityGift actGift : activityGifts) {
				if (actGift.giftType == 1) {
					models.add(AppGiftModel.newActGiftModel(actGift));
				}
				
			}
		}
	
		return models;
	}
}
