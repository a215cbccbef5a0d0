/*
 * Wraps two Boolean-returning requests: following or unfollowing a user, and turning notifications
 * for a followed user on or off. Each method adds its parameters and then calls
 * BaseProtocol.request with the matching config key and URL. Its FollowCallback only reports
 * success or failure, so the Boolean from the server is not passed on.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

/**
 * Name : FollowProtocol
 * Desc : 关注和配置关注消息通知接口（http协议）
 * 
 */
public class FollowProtocol extends BaseProtocol {
	private static String logTag = "FollowProtocal";
    private static final String followUrl = ConfigManager.getInstance().getValue(ConfigKeys.FOLLOW);
    /**
     * unfollowUrl holds the FOLLOW_NOTIFY value and is the URL that setFollowNotify posts to.
     */
    private static final String unfollowUrl = ConfigManager.getInstance().getValue(ConfigKeys.FOLLOW_NOTIFY);

    public FollowProtocol(Context context) {
        super(context);
    }
    
    public interface FollowCallback{
    	public void onSuccess();
    	public void onError(int errTpe, String err, ProtocolError errType);
    }
    
    /**
     * usrId is not sent. The "userId" parameter carries followUserId, the target user. isFollow is
     * sent as a string, while setFollowNotify sends isNotify as an int.
     */
    public void followUser(long usrId, long followUserId, int isFollow, final FollowCallback callback){
        addParam("userId", followUserId);
        addParam("isFollow", String.valueOf(isFollow));
        super.request(ConfigKeys.FOLLOW ,followUrl, new JsonCallback<Boolean>(Boolean.class) {
            @Override
            public void onSuccess(final Boolean result, long requestTime) {
                if(callback != null)
                	callback.onSuccess();
            }

            @Override
            public void onError(int errTpe, String err, ProtocolError errType) {
                // The warning is logged only when a callback is present, so failures with a null
                // callback leave no trace in the log.
                if(callback != null){
                	callback.onError(errTpe, err, errType);
                	Logger.warn(logTag, "fail,code:" + errTpe + "," + err);
                }
            }
        });
    }
    
    /**
     * Unlike followUser, failures here are not logged, whether or not a callback is present.
     */
    public void setFollowNotify(long followUserId, int isNotify, final FollowCallback callback){
        addParam("userId", followUserId);
        addParam("isNotify", isNotify);
        super.request(ConfigKeys.FOLLOW_NOTIFY, unfollowUrl, new JsonCallback<Boolean>(Boolean.class) {
            @Override
            public void onSuccess(final Boolean result, long requestTime) {
                if(callback != null)
                	callback.onSuccess();
            }

            @Override
            public void onError(int errTpe, String err, ProtocolError errType) {
            	if(callback != null)
            		callback.onError(errTpe, err, errType);
            }
        });
    }
}
