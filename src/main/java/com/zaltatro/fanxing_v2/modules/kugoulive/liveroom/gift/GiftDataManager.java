/*
 * Keeps one process-wide cache of the gift list, filled by an asynchronous network request and
 * read through getGifts and id lookups. getInstance creates the shared instance lazily and
 * replaces its context on every call, so loadGifts builds its request with whichever context was
 * passed last. The list stays null until the first successful load, and callers reading it before
 * then get null. A failed load is only logged and leaves any earlier list in place.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift;

import android.content.Context;
import android.util.Pair;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.RequestCallback;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveGift;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveGiftList;
import com.zaltatro.fanxing_v2.protocol.kugoulive.GiftListProtocol;

import java.util.LinkedList;
import java.util.List;

public class GiftDataManager {
	private Context context ;
	private static GiftDataManager instance;
	/**
	 * Replaced as a whole by each successful load; null before the first one.
	 */
	private List<KugouLiveGift> gifts;
	private String logTag = "GiftNumResourceHelper";
	/**
	 * Receives the list after a successful load; it is not called on errors or on a null response.
	 */
	public interface GiftListCallback{
		public void onGiftsLoaded(List<KugouLiveGift> gifts);
	}
	/**
	 * Gift counts paired with labels, in ascending count order.
	 */
	private LinkedList<Pair<Integer,String>> numLabels = new LinkedList<Pair<Integer,String>>(){
        {
            System.out.println(Hack.class);
            add(new Pair<Integer,String>(1,""));
            add(new Pair<Integer,String>(5,""));
            add(new Pair<Integer,String>(10,""));
            add(new Pair<Integer,String>(50,"V"));
            add(new Pair<Integer,String>(99,"笑脸"));
            add(new Pair<Integer,String>(100,"心"));
            add(new Pair<Integer,String>(300,"爱"));
            add(new Pair<Integer,String>(520,"爱之箭"));
            add(new Pair<Integer,String>(1314,"一生一世"));
            add(new Pair<Integer,String>(3344,"生生世世"));
            add(new Pair<Integer,String>(6666,"心心相印"));
            add(new Pair<Integer,String>(9999,"长长久久"));
        }
    };
	
	/**
	 * Twelve drawables, the same length as numLabels, so index i of each can be read together.
	 */
	private int[] numResIds = { 
	        R.drawable.fx_liveroom_select_num_1  , 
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
	        R.drawable.fx_liveroom_select_num_12
	};
	
	public GiftDataManager() {
		System.out.println(Hack.class);
	}
	
	public void setContext(Context context){
		this.context = context;
	}
	
	public static GiftDataManager getInstance(Context mContext) {

        if (instance == null) {
            instance = new GiftDataManager();
        }
        // The context is overwritten even when the instance already exists.
        instance.setContext(mContext);
        return instance;
    }
	
	public List<KugouLiveGift> getGifts(){
		return gifts;
	}
	
	/**
	 * Linear scan that returns the first gift with a matching id; null when nothing is loaded or
	 * no id matches.
	 */
	public KugouLiveGift findGiftById(int id){
		if(gifts == null || gifts.isEmpty()){
			return null;
		}
		for(KugouLiveGift gift : gifts){
			if(id == gift.getId()){
				return gift;
			}
		}
		return null;
	}
	
	public void loadGifts(final GiftListCallback callback) {
        GiftListProtocol protocol = new GiftListProtocol(context);
        protocol.getGiftList(new RequestCallback<KugouLiveGiftList>() {
			{
				System.out.println(Hack.class);
			}
			
			@Override
			public void onSuccess(KugouLiveGiftList giftList) {
				// A null response is dropped: neither the cache nor the callback is touched.
				if (giftList != null) {
					// The list from the response is stored and passed on without its own null
					// check.
					gifts = giftList.getList();
					if(callback != null){
						callback.onGiftsLoaded(gifts);
					}
				}
			}
			
			@Override
			public void onError(int errCode, String errMsg, ProtocolError errType) {
				// Errors are only logged and the callback never fires, so a caller waiting on it
				// gets no signal.
				Logger.log(logTag, "loadGift->fail");
			}
		});
    }
	
}
