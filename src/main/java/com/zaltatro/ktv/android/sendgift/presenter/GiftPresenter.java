/*
 * Loads the gift catalogue and the user's free-gift counts, and sends gifts after first asking for
 * the device location. Each network callback turns into a handler message: 1, 2 or 4 for the list,
 * 5 for free counts, 6 or 7 for a send. Free counts are also broadcast on the default EventBus.
 * sendGift's location lookup always ends in sendGiftWithLocation, whether it succeeds or fails.
 */
package com.zaltatro.ktv.android.sendgift.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.LocationModels;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.playopus.event.FreeGiftNumEvent;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.gift.FreeGiftNumProtocol;
import com.zaltatro.ktv.android.protocol.gift.GiftListProtocol;
import com.zaltatro.ktv.android.protocol.gift.SendGiftProtocol;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GiftPresenter extends RechargePresenter{
	
	/**
	 * Only page 1 is requested, so at most this many gifts are loaded.
	 */
	private int pageSize = 100;
	public GiftPresenter(Handler mHandler, Context mContext) {
		super(mHandler, mContext);
	}
	
	private void fetchGiftList(){
		GiftListProtocol giftListProtocol = new GiftListProtocol(mContext);
		giftListProtocol.queryGiftList(1, pageSize, new GiftListProtocol.GiftListCallback() {
			
			@Override
			public void onSuccess(List<Gift> list) {
				// An empty or null list posts bare message 2 with no payload; a non-empty one goes
				// out as 1.
				if(ListUtils.isEmpty(list)){
					mHandler.sendEmptyMessage(2);
				}else{
					sendMessage(1, list);
				}
			}
			
			@Override
			public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
				sendTextMessage(4, errorMessage);
			}
		});
	}

	public void loadGifts(){
		fetchGiftList();
	}
	
	/**
	 * Does nothing when no user is logged in. Failures are ignored, and a null or empty result
	 * sends nothing. Only a non-empty list reaches both the handler and the EventBus subscribers.
	 */
	public void loadFreeGiftCount(){
		if(UserSession.isLoggedIn()){
			FreeGiftNumProtocol giftFreeCountProtocol = new FreeGiftNumProtocol(mContext);
			giftFreeCountProtocol.queryFreeGiftNum(UserSession.getUserId(), new FreeGiftNumProtocol.FreeGiftNumCallback() {
				
				@Override
				public void onSuccess(FreeGiftNumList freeGiftList) {
					if(freeGiftList !=null && ListUtils.isNotEmpty(freeGiftList.getList())){
						sendMessage(5, freeGiftList);
						EventBus.getDefault().post(new FreeGiftNumEvent(freeGiftList));
					}
				}
				
				@Override
				public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
				}
			});
		}
	}
	
	
	/**
	 * giftNum is final so the callback can report it as arg1 of message 6. On failure the server
	 * errorCode becomes arg1 of message 7, with the error text.
	 */
	private void sendGiftWithLocation(long opusId, int playerId, int senderId, int giftId, final int giftNum, float latitude, float longitude, int channelId, String cityName) {
		SendGiftProtocol sendGiftProtocol = new SendGiftProtocol(mContext);
		sendGiftProtocol.sendGift(opusId, playerId, senderId, giftId, giftNum, latitude, longitude, channelId, cityName, new SendGiftProtocol.SendGiftCallback() {
			
			@Override
			public void onSuccess(Boolean result) {
				sendArgsMessage(6, giftNum, 0);
			}
			
			@Override
			public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
				sendArgsTextMessage(7, errorCode, 0, errorMessage);
			}
		});
	}
	
	/**
	 * The gift goes out only after the location callback fires. Both callbacks call
	 * sendGiftWithLocation, so a location failure still sends the gift.
	 */
	public void sendGift(final long opusId, final int playerId, final int senderId, final int giftId, final int giftNum, final int channelId){
		final LocationHelper lbsTask = LocationHelper.getInstance(mContext);
		lbsTask.setListener(new LocationModels.LocationListener() {
			
			@Override
			public void onLocationSuccess(LocationModels.LocationInfo info, int resultCode) {
				// Doubles narrow to float here, dropping precision from the coordinates.
				float latitude = (float) info.latitude;
				float longitude = (float) info.longitude;
				String cityName = info.city;
				// When the fix carries no city, the helper's own getCityName value is used
				// instead.
				if (TextUtils.isEmpty(cityName)){
					cityName = lbsTask.getCityName();
				}
				LogUtil.print("getLocation onReceive longitude:" + longitude + " latitude:" + latitude);
				sendGiftWithLocation(opusId, playerId, senderId, giftId, giftNum, latitude, longitude, channelId, cityName);

			}
			
			@Override
			public void onLocationError(int resultCode) {
				 // Without a fix the gift is sent with coordinates 0,0 and an empty city.
				 float latitude = 0;
				 float longitude = 0;
				 String cityName = "";
				LogUtil.print("getLocation onError longitude:" + longitude + " latitude:" + latitude);
				sendGiftWithLocation(opusId, playerId, senderId, giftId, giftNum, latitude, longitude, channelId, cityName);
			}
		});
		lbsTask.requestLocation();
	}
}
