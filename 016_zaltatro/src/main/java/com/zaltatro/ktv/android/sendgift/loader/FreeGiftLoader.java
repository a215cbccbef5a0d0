/*
 * Loads the gift catalogue and the user's free-gift counts, and sends gifts, reporting each
 * outcome to the handler as a numbered message. The gift list posts 1 with the gifts, 2 when the
 * list is empty, or 4 with the error text. Free counts post 5, and a send posts 6 with the gift
 * count in arg1 or 7 with the error code and text. sendGiftAtLocation first waits for a location
 * callback from LbsLocationManager and only then calls the send protocol; balance and order-status
 * queries come from PropertyLoader.
 */
package com.zaltatro.ktv.android.sendgift.loader;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.LbsLocationManager;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.gift.FreeGiftNumProtocol;
import com.zaltatro.ktv.android.protocol.gift.GiftListProtocol;
import com.zaltatro.ktv.android.protocol.gift.SendGiftProtocol;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.List;

public class FreeGiftLoader extends PropertyLoader {
    
    public FreeGiftLoader(Handler handler, Context context) {
        super(handler, context);
    }

    /**
     * Only page 1 of this size is requested; this class never fetches gifts beyond it.
     */
    private int pageSize = 100;
    
    private void requestGiftList() {
        GiftListProtocol protocol = new GiftListProtocol(context);
        protocol.queryGiftList(1, pageSize, new GiftListProtocol.GiftListCallback() {
            
            @Override
            public void onSuccess(List<Gift> gifts) {
                // An empty result posts a bare message 2 with no payload instead of message 1.
                if (ListUtils.isEmpty(gifts)) {
                    handler.sendEmptyMessage(2);
                } else {
                    sendMessage(1, gifts);
                }
            }
            
            @Override
            public void onFail(int code, String errorMsg, ErrorType errorType) {
                
                sendMessage(4, errorMsg);
            }
        });
    }
    
    public void loadGifts() {
        requestGiftList();
    }
    
    public void loadFreeGiftCounts() {
        // When no user is logged in, nothing is requested and no message is posted.
        if (UserSession.isLoggedIn()) {
            FreeGiftNumProtocol protocol = new FreeGiftNumProtocol(context);
            protocol.queryFreeGiftNum(UserSession.getUserId(), new FreeGiftNumProtocol.FreeGiftNumCallback() {
                
                @Override
                public void onSuccess(FreeGiftNumList data) {
                    // A null result or an empty list posts nothing, and failures are silent too,
                    // so the handler only ever sees message 5 from this query.
                    if (data != null && ListUtils.isNotEmpty(data.getList())) {
                        sendMessage(5, data);
                    }
                }
                
                @Override
                public void onFail(int code, String errorMsg, ErrorType errorType) {
                    
                }
            });
        }
    }
    
    /**
     * Reached only through sendGiftAtLocation. On success the returned Boolean is ignored and the
     * requested giftNum is reported in arg1.
     */
    private void sendGift(final long opusId, final int playerId, final int senderId, final int giftId, final int giftNum, float latitude, float longitude, int channelId, String cityName) {
        SendGiftProtocol protocol = new SendGiftProtocol(context);
        protocol.sendGift(opusId, playerId, senderId, giftId, giftNum, latitude, longitude, channelId, cityName, new SendGiftProtocol.SendGiftCallback() {
            
            @Override
            public void onSuccess(Boolean data) {
                sendMessageWithArgs(6, giftNum, 0);
            }
            
            @Override
            public void onFail(int code, String errorMsg, ErrorType errorType) {
                sendMessageWithArgsAndObj(7, code, 0, errorMsg);
            }
        });
    }
    
    
    
    public void sendGiftAtLocation(final long opusId, final int playerId, final int senderId, final int giftId, final int giftNum, final int channelId) {
        // The callback is registered before start() so that the location result triggers this
        // send.
        LbsLocationManager manager = LbsLocationManager.getInstance(context);
        manager.setLocationCallback(new LocationHelper.LocationCallback() {
            
            @Override
            public void onLocationReceived(LocationHelper.LocationInfo location, int errorCode) {
                // Location values are narrowed to float because the send protocol takes float
                // coordinates.
                float longitude = (float) location.longitude;
                float latitude = (float) location.latitude;
                String cityName = location.cityName;
                LogUtil.logDebug("getLocation onReceive longitude:" + longitude + " latitude:" + latitude);
                sendGift(opusId, playerId, senderId, giftId, giftNum, latitude, longitude, channelId, cityName);
            }
            
            @Override
            public void onLocationError(int errorCode) {
                // Fallback position when location lookup fails
                float longitude = 200;
                // On error the gift is still sent, using these fixed coordinates and this city
                // name instead of a real position.
                float latitude = 100;
                String cityName = "北京市";
                LogUtil.logDebug("getLocation onError longitude:" + longitude + " latitude:" + latitude);
                sendGift(opusId, playerId, senderId, giftId, giftNum, latitude, longitude, channelId, cityName);
            }
        });
        manager.start();
    }
}
