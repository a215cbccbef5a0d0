/*
 * Fetches a paged list of rooms related to a user. fetchAboutMeList puts userId, type, page and
 * pageSize as request parameters and reads the endpoint URL from ConfigManager under
 * ConfigKeys.ABOUT_ME_ROOM_LIST. It then issues the request through BaseProtocol with a
 * JsonCallback whose target type is SRoomAboutMeList.class, and relays the parsed list or the
 * failure to the caller's ResultCallback.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 与我相关的房间列表
 *
 */
public class AboutMeRoomRequest extends BaseProtocol {


	public AboutMeRoomRequest(Context context) {
		super(context);
	}
	
	/**
	 * 拉取与我相关的房间列表
	 * @param listCallback
	 */
    public void fetchAboutMeList(final int userId,String type, int page,int pageSize, 
                                 final ResultCallback<SRoomAboutMeList> listCallback) {
        // userId, type, page and pageSize are put as parameters.
        putParam("userId", userId);
        putParam("type", type);
        putParam("page", page);
        putParam("pageSize", pageSize);
        ConfigKey cfgKey = ConfigKeys.ABOUT_ME_ROOM_LIST;
        String requestUrl = ConfigManager.getInstance().getConfig(cfgKey);
        // Both outcomes are forwarded to listCallback, each after a null check; the ProtocolError from
        // a failure is dropped.
        super.request(cfgKey, requestUrl, new JsonCallback<SRoomAboutMeList>(SRoomAboutMeList.class) {
            @Override
            public void onSuccess(SRoomAboutMeList object, long times) {
                // The times value from onSuccess is not forwarded, so only the parsed object
                // reaches the caller; with a null listCallback both outcomes are discarded.
                if( listCallback!=null ) {
                    listCallback.onSuccess(object);
                }
            }
            
            @Override
            public void onFail(int errorCode, String info, ProtocolError errorType) {
                if( listCallback!=null ) {
                    listCallback.onFail(errorCode, info);
                }
            }
        });
    }


}
