/*
 * Opens a box with a key. exploreBox puts the room, star, box and key type into the base request
 * params. It then sends them through BaseProtocol.request and parses the reply into
 * ExploreBoxModel.
 */
package com.zaltatro.fanxing.pro.imp.box;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 　@desc 使用钥匙开宝箱
 */
public class ExploreBox extends BaseProtocol {

	public ExploreBox(Context context) {
		super(context);
	}

	/**
	 * @param roomId   房间ID
	 * @param boxId    宝箱ID
	 * @param keyType  钥匙的类型
	 */
	public void exploreBox(int roomId, int starId, int boxId, int keyType, final ResultCallback<ExploreBoxModel> callback) {
		putParam("roomId", roomId);
		putParam("boxId", boxId);
		putParam("starId", starId);
		putParam("keyType", keyType);
		// The URL is read from ConfigManager under the same key passed as the request id, and on
		// error only the code and message reach the callback.
		super.request(ConfigKeys.EXPLORE_BOX, ConfigManager.getInstance().getString(ConfigKeys.EXPLORE_BOX),
				new JsonCallback<ExploreBoxModel>(ExploreBoxModel.class) {
					@Override
					public void onSuccess(ExploreBoxModel object, long times) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}

					@Override
					public void onError(int errCode, String errMsg, ProtocolError errType) {
						if (callback != null) {
							callback.onError(errCode, errMsg);
						}
					}
				});
	}
}
