/*
 * Asks the server for a user's coin record. requestUserCoin puts the user id in a CGetUserCoin
 * message, takes the endpoint from ConfigManager and sends both through the inherited request
 * call, which parses the reply as SGetUserCoin. The result goes to the caller's callback; protocol
 * errors pass on the server text, while other error types are replaced with a fixed network-error
 * message.
 */
package com.zaltatro.fanxing.navigation;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.pro.net.ResponseListener;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Fplayer;

/**
 * 获取用户余额信息
 */
public class UserCoinProtocol extends ProtocolClient {
    private static final String TAG = UserCoinProtocol.class.getSimpleName();

    public UserCoinProtocol(Context context) {
        super(context);
    }
    
    /**
     * Adds no methods; it only fixes the response type to SGetUserCoin for callers.
     */
    public interface UserCoinCallback extends ResponseListener<Fplayer.SGetUserCoin> {
        
    }

    public void requestUserCoin(long userId, final UserCoinCallback callback) {
        //组装协议的body
        Fplayer.CGetUserCoin.Builder builder = Fplayer.CGetUserCoin.newBuilder();
        builder.setUserId(userId);
        
        // The URL comes from configuration under the same key that is passed to request.
        final String apiUrl = ConfigManager.getInstance().getConfig(ShowUrls.getUserCoin);
        super.request(ShowUrls.getUserCoin, apiUrl, builder.build(), new ResponseHandler<Fplayer.SGetUserCoin>(Fplayer.SGetUserCoin.class) {
            
            @Override
            public void onSuccess(Fplayer.SGetUserCoin object) {
                // A null callback is allowed; the reply is then dropped.
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }
            
            @Override
            public void onError(int errorCode, final String errorStr, ErrorType errType) {
                LogUtil.error(TAG, "failed " + errorStr);
                if (callback != null) {
                    // Only protocol errors keep the server's errorStr. Every other ErrorType
                    // reaches the caller as "网络请求错误", with the original code and type kept.
                    if(errType == ErrorType.protocol){
                        callback.onError(errorCode, errorStr, errType);
                    }else{
                        callback.onError(errorCode, "网络请求错误", errType);
                    }
                }
            }
        });
    }

}
