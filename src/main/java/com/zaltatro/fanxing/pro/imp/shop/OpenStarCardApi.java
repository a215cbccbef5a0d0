/*
 * Buys a card for a user. Every argument is copied into one COpenStarCard message and passed to
 * the inherited request under the openStarCard key. The Boolean reply, or the error code and
 * message, then goes to a DataCallback.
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
 * 购买导演卡
 */
public class OpenStarCardApi extends ProtocolClient {

	public OpenStarCardApi(Context context) {
		super(context);
	}

	/**
	 * 购买导演卡
	 * @param vipType 用户类型
	 * @param userCode 用户code
	 * @param mouth 期限（月数）
	 * @param discount 折扣
	 * @param price 价格
	 * @param callback 返回结果
	 */
	public void openStarCard(int vipType, String userCode, int mouth, double discount, int price, final DataCallback<Boolean> callback) {
		// The parameter mouth feeds setMonth and the double discount feeds setDiscont. Nothing is
		// validated or computed here, so the price and the discount are passed exactly as the
		// caller gives them.
		Fplayer.COpenStarCard.Builder builder = Fplayer.COpenStarCard.newBuilder().setVipType(vipType).setUserCode(userCode).setMonth(mouth).setDiscont(discount).setPrice(price);
		request(ShowUrls.openStarCard, ConfigManager.getInstance().getValue(ShowUrls.openStarCard), builder.build(), new ResponseHandler<Boolean>(Boolean.class) {
			@Override
			public void onSuccess(Boolean object) {
				if(callback != null){
					callback.onSuccess(object);
				}
			}

			@Override
			public void onError(int code, String msg, ErrorType errType) {
				if(callback != null){
					callback.onFailure(code, msg);
				}
			}

		});
	}
}
