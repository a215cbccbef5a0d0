package com.zaltatro.fanxing.pro.imp.box;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 　@desc 查询宝箱列表
 */
public class LuckBoxList extends BaseProtocol {

	public LuckBoxList(Context context) {
		super(context);
	}

	/**
	 * @param roomId   房间ID
	 */
	public void getLuckBoxList(int roomId, final ResultCallback<LuckBoxListModel> callback) {
		// Lists the luck boxes of one room. On error only the code and message reach the callback;
		// the ProtocolError is not passed on.
		putParam("roomId", roomId);
		super.request(ConfigKeys.LUCK_BOX_LIST, ConfigManager.getInstance().getString(ConfigKeys.LUCK_BOX_LIST),
				new JsonCallback<LuckBoxListModel>(LuckBoxListModel.class) {
					@Override
					public void onSuccess(LuckBoxListModel object, long times) {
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
