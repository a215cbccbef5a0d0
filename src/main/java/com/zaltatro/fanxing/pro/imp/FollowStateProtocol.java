/*
 * Asks the server whether the current user follows a given user and returns the parsed
 * SGetIsFollow through a FollowStateCallback. queryFollowState adds the target id, logs both ids,
 * and forwards success or failure to the callback if there is one.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;
import android.util.Log;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

/**
 * Name : FollowStateProtocol
 * Desc : 是否关注某人查询 接口（http协议）
 * 
 */
public class FollowStateProtocol extends BaseProtocol {
    private static final String followStateUrl = ConfigManager.getInstance().getValue(ConfigKeys.FOLLOW_STATE);

	public FollowStateProtocol(Context context) {
		super(context);
	}

	/**
	 * Adds no methods of its own; it fixes ProtocolCallback to the SGetIsFollow result type.
	 */
	public interface FollowStateCallback extends ProtocolCallback<SGetIsFollow>{

	}
    
    /**
     * usrId appears only in the debug log; the "userId" parameter sent is followUserId.
     */
    public void queryFollowState(long usrId, long followUserId, final FollowStateCallback callback){
        //add param
        addParam("userId", followUserId);
        Log.d("FollowStateProtocol", "usrId:" + usrId + " followUserId:" + followUserId);
        super.request(ConfigKeys.FOLLOW_STATE, followStateUrl, new JsonCallback<SGetIsFollow>(SGetIsFollow.class) {
            @Override
            public void onSuccess(final SGetIsFollow result, long requestTime) {
            	// The result is passed through unchanged; isFollow is read by the caller.
            	Logger.i("success");
            	if(callback != null)
            		callback.onSuccess(result);
            }

            @Override
            public void onError(int errTpe, String err, ProtocolError errType) {
            	Logger.i("failed " + err + " errType:" + errType);
            	if(callback != null)
            		callback.onError(errTpe, err, errType);
            }
        });
    }
}
