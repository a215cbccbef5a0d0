/*
 * Caches gift data for the live room in one process-wide instance. Building the instance starts an
 * asynchronous fetch of the gift zip list, which is kept both as a list and as a map by each
 * entry's key. Gift resources are fetched lazily on the first lookup and stored by gift id.
 * Callers push the gift list and activity gift list in through setters, and lookups scan them by
 * id. A failed request leaves whatever was cached before untouched.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.gift.ActivityGifts;
import com.zaltatro.fanxing.pro.imp.gift.AppGiftModel;
import com.zaltatro.fanxing.pro.imp.gift.GetGiftZipProtocol;
import com.zaltatro.fanxing.pro.imp.gift.MGiftZipModel;
import com.zaltatro.fanxing.pro.imp.gift.SMGiftZipListModel;
import com.zaltatro.fanxing.pro.imp.interview.GiftResProtocol;
import com.zaltatro.fanxing.pro.imp.interview.MGiftRes;
import com.zaltatro.fanxing.pro.imp.interview.SMGiftResList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftCacheManager {

	private HashMap<String,MGiftZipModel> giftZipMap = null;
	private List<MGiftZipModel>	giftZipList = null;
	private List<AppGiftModel> gifts;
	SparseArray<String> giftUrls = new SparseArray<String>();
	
	private static GiftCacheManager instance=null;
	private Context context = null;
	
	private SparseArray<MGiftRes> giftResMap = null;
	
	/**
	 * 活动礼物列表
	 */
	private List<ActivityGifts.ActivityGift> activityGifts = null;
	
	private GiftCacheManager(Context context){
		// Keeps the application context rather than the caller's, so the long-lived instance does
		// not hold on to a screen's context.
		this.context = context.getApplicationContext();
		loadZipGifts();
		initNothing();
	}
	
	/**
	 * Only the first call's context is used; the context passed on later calls is ignored.
	 */
	public static GiftCacheManager getInstance(Context context){
		if(instance==null){
			instance = new GiftCacheManager(context);
		}
		return instance;
	}
	
	private void loadZipGifts(){
		if(context!=null){
			GetGiftZipProtocol protocol = new GetGiftZipProtocol(context);
			protocol.fetchGiftZipList(new GetGiftZipProtocol.GiftZipCallback() {
				
				@Override
				public void onSuccess(SMGiftZipListModel object) {
					// The map is rebuilt on each success; if two entries share a key, the later
					// one wins.
					giftZipMap = new HashMap<String,MGiftZipModel>();
					giftZipList = object.getmZipList();
					for(MGiftZipModel m:giftZipList){
						giftZipMap.put(m.getKey(), m);
					}
				}

				@Override
				public void onFailure(int errorCode, String errorMessage,
						ProtocolError errorType) {
					// 失败时不做处理
				}
			});
			
		}
	}
	
	public void setGifts(List<AppGiftModel> gifts){
		this.gifts = gifts;
		if(gifts != null){
		  // Old URLs are cleared only for a non-null list; passing null empties gifts but keeps
		  // the previous URLs.
		  giftUrls.clear();
		  for(AppGiftModel gift:gifts){
			giftUrls.put(gift.getId(), gift.getImgTran()); 
		  }	
		}
	}
	
	public String getGiftUrl(int giftId){
		return giftUrls != null ? giftUrls.get(giftId) : null;
	}
	
	public String getGiftUrlOrDefault(int giftId, String defaultUrl){
		// An id with a missing or empty URL falls back to defaultUrl.
		String giftUrl = GiftCacheManager.getInstance(context).getGiftUrl(giftId);
		if(!TextUtils.isEmpty(giftUrl)){
			return giftUrl;		
		}else{
			return defaultUrl;
		}
	}
	
	private void initNothing(){

	}
	
	public int getGiftPrice(int giftid){
		if(gifts!=null&&gifts.size()>0){
			for(AppGiftModel gift : gifts){
				if(giftid==gift.getId()){
					// The cast drops any fraction of the price. The first gift with a matching id
					// wins, and 0 comes back when the list is null or empty or has no match.
					return (int)gift.getPrice();
				}
			}
		}
		return 0;
	}
	
	public void loadGiftRes(){
		if(context!=null){
			GiftResProtocol protocol = new GiftResProtocol(context);
			protocol.requestGiftRes(new ProtocolCallback<SMGiftResList>() {
				
				@Override
				public void onSuccess(SMGiftResList t) {
					if(t!=null){
						List<MGiftRes> gifts = t.getmGiftResList();
						if(gifts!=null&&gifts.size()>0){
							// The map is replaced only when the reply has at least one entry, so
							// an empty reply keeps the old resources.
							if(giftResMap==null){
							   giftResMap=new SparseArray<MGiftRes>();
							}else{
							   giftResMap.clear();
							}
							for(MGiftRes mgift : gifts){
								giftResMap.put(mgift.id, mgift);
							}
						}
					}
				}

				@Override
				public void onFailure(int code, String msg) {
					// 失败时不做处理
				}
			});
		}
	}
	
	public MGiftRes getGiftRes(int giftId){
		if(giftResMap==null||giftResMap.size()==0){
			// The load runs in the background and is not awaited, so this call may still return
			// null.
			loadGiftRes();
		}
		// 资源为异步加载，首次调用时可能尚未就绪
		return giftResMap != null ? giftResMap.get(giftId) : null;
	}
	
	public void setActivityGifts(List<ActivityGifts.ActivityGift> activityGiftList){
		this.activityGifts = activityGiftList;
	}
	
	public String getActivityMessage(int giftId){
		if(activityGifts!=null&&activityGifts.size()>0){
			for(ActivityGifts.ActivityGift gift:activityGifts){
				// The first matching entry wins; an empty string means no match.
				if(gift!=null&&gift.giftId==giftId){
					return gift.giftMessage;
				}
			}
		}
		return "";
	}
	
	public List<AppGiftModel> getActivityGiftModels(){
		List<AppGiftModel> actGifts=null;
		if(activityGifts!=null&&activityGifts.size()>0){
			actGifts = new ArrayList<AppGiftModel>();
			for(ActivityGifts.ActivityGift gift:activityGifts){
				// Only entries of type 1 are converted. With no activity gifts the method returns
				// null rather than an empty list.
				if(gift.giftType ==1){
					AppGiftModel model = AppGiftModel.newActGiftModel(gift);
					actGifts.add(model);
				}
			}
		}
		return actGifts;
	}
	
}
