/*
 * Wraps the two week-star requests. Each load method picks a config key and its URL, then sends
 * the request through BaseProtocol.request. The JsonCallback result is forwarded to the caller's
 * typed callback, which may be null.
 */
package com.zaltatro.fanxing.liveroom.weekstar;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class WeekStarProtocol extends BaseProtocol {
	/**
	 * Both URLs are read from ConfigManager once, when the class is initialised.
	 */
	private static final String roomGiftUrl = ConfigManager.getInstance().getString(ConfigKeys.WEEK_STAR_ROOM_GIFT_URL);
	private static final String detailUrl = ConfigManager.getInstance().getString(ConfigKeys.WEEK_STAR_DETAIL_URL);

	public interface RoomGiftCallback extends ProtocolCallback<WeekStarRoomGiftModel> {

	}

	public interface DetailCallback extends ProtocolCallback<WeekStarDetailModel> {
	}

	public WeekStarProtocol(Context context) {
		super(context);
	}

	public void loadRoomGifts(long id, final RoomGiftCallback callBack) {
		// The star id is added as a parameter on this protocol instance before the request is
		// sent.
		addParam("starId", id);
		super.request(ConfigKeys.WEEK_STAR_ROOM_GIFT_URL, roomGiftUrl, new JsonCallback<WeekStarRoomGiftModel>(WeekStarRoomGiftModel.class) {
			@Override
			public void onSuccess(WeekStarRoomGiftModel model, long data) {
				if (callBack != null) {
					callBack.onSuccess(model);
				}
			}

			public void onFail(final int code, final String msg, final ProtocolError errType) {
				if (callBack != null) {
					callBack.onFail(code, msg, errType);
				}
			}
		});
	}

	public void loadDetail(final DetailCallback callBack) {
		// No parameters are added here, unlike loadRoomGifts.
		super.request(ConfigKeys.WEEK_STAR_DETAIL_URL, detailUrl, new JsonCallback<WeekStarDetailModel>(WeekStarDetailModel.class) {
			@Override
			public void onSuccess(WeekStarDetailModel model, long data) {
				if (callBack != null) {
					callBack.onSuccess(model);
				}
			}

			public void onFail(final int code, final String msg, final ProtocolError errType) {
				if (callBack != null) {
					callBack.onFail(code, msg, errType);
				}
			}
		});
	}
}
