/*
 * Buys a membership. The vip type, user code, month count, discount and price are copied into one
 * COpenVip message and passed to the inherited request under the openVip key. The Boolean reply,
 * or the error code and message, is relayed to a DataCallback.
 */
package com.zaltatro.fanxing.pro.imp.shop;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Fplayer;

/**
 * 购买会员
 */
public class OpenVipApi extends ProtocolClient {

	public OpenVipApi(Context context) {
		super(context);
	}

	/**
	 * 购买会员卡
	 * @param vipType 会员类型
	 * @param userCode 用户code
	 * @param month 时长月数
	 * @param discount 折扣
	 * @param price 价钱
	 * @param callback 返回结果
	 */
	public void openVip(int vipType, String userCode, int month, double discount, int price, final DataCallback<Boolean> callback) {
		// No price is derived here; price and discount reach the message exactly as they were
		// passed in.
		Fplayer.COpenVip.Builder builder = Fplayer.COpenVip.newBuilder().setVipType(vipType).setUserCode(userCode).setMonth(month).setDiscont(discount).setPrice(price);
		request(ShowUrls.openVip, ConfigManager.getInstance().getValue(ShowUrls.openVip), builder.build(), new ResponseHandler<Boolean>(Boolean.class) {
			@Override
			public void onSuccess(Boolean object) {
				if(callback != null){
					callback.onSuccess(object);
				}
			}

			@Override
			public void onError(int code, String msg, ErrorType errType) {
				if(callback != null){
					// The ErrorType is dropped here; the caller sees only the code and the
					// message.
					callback.onFailure(code, msg);
				}
			}

		});
	}
}
