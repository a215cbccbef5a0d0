/*
 * Loads live-room information for the concert screens, by room id or by concert id, and returns it
 * as a KugouLiveRoomInfo parsed with Gson. requestEnterRoom uses GlobalUser's kugouId to pick
 * between a logged-in endpoint and a guest endpoint. requestEnterRoomInfo always uses the
 * concert-id endpoint. Both add their parameters before the request is issued, forward onSuccess
 * into onResponse, and hand failures unchanged to the caller's onFail. On an empty body, the
 * room-id request reports success with null and the concert-id request reports nothing.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveRoomInfo;

/**
 * 演唱会 进入房间
 */
public class EnterRoomProtocol extends BaseProtocol {

	public EnterRoomProtocol(Context context) {
		super(context);
	}

	/**
	 * 进入直播房间 根据房间号获取直播信息，未登录时使用另一个接口
	 *
	 * @param roomId
	 *            房间号
	 * @param cb
	 *            请求回调
	 */
	public void requestEnterRoom(long roomId,final ProtocolCallback<KugouLiveRoomInfo> cb) {
		addParam("roomId", roomId);

		// Defaults to the logged-in endpoint. The else branch below swaps both key and URL so they
		// stay paired.
		ConfigKey key = ConfigKeys.KUGOU_LIVE_ENTER_ROOM;
		String requestUrl = ConfigManager.getInstance().getConfig(ConfigKeys.KUGOU_LIVE_ENTER_ROOM);
		// A kugouId of 0 or less counts as not logged in. Then no loginKugouId is sent, and the
		// guest key and URL are used instead.
		if (GlobalUser.getKugouId() > 0) {
			addParam("loginKugouId", GlobalUser.getKugouId());
		} else {
			key = ConfigKeys.KUGOU_LIVE_ENTER_ROOM_GUEST;
			requestUrl = ConfigManager.getInstance().getConfig(ConfigKeys.KUGOU_LIVE_ENTER_ROOM_GUEST);
		}
		super.request(key, requestUrl, new JsonCallback<String>(
				String.class) {
			@Override
			public void onSuccess(Object object, long times) {
				// The callback is typed for String, so the body is cast back before onResponse
				// parses it.
				onResponse((String) object, times);
			}

			public void onResponse(String object, long times) {
				Logger.debug("KugouLiveEnterRoomProtocol", "requestEnterRoom->success->"+object);
				// A null callback gives no callback at all; an empty body is reported as success
				// with no entity, so the caller is still told that the request finished.
				if (null != cb && TextUtils.isEmpty(object)) {
					cb.onSuccess(null);
				} else if (null != cb) {
					Gson gson = new Gson();
					// Gson maps the object body straight onto KugouLiveRoomInfo, with no list
					// wrapping.
					KugouLiveRoomInfo entity = gson.fromJson(object,
							KugouLiveRoomInfo.class);
					cb.onSuccess(entity);
				}
			}

			@Override
			public void onFail(int errCode, String errMsg, ProtocolError errType) {
				if (null != cb) {
					cb.onFail(errCode, errMsg, errType);
				}
			}
		});
	}
        
        
    /**
     * 根据演唱会id获取直播信息
     *
     * @param concertId
     *            演唱会id
     * @param cb
     *            请求回调
     */
    public void requestEnterRoomInfo(long concertId, final ProtocolCallback<KugouLiveRoomInfo> cb) {
            ConfigKey key;
            String url;
            // Unlike requestEnterRoom, there is no login check and no user id is added. Only
            // concertId is sent.
            addParam("concertId", concertId);
            key = ConfigKeys.KUGOU_LIVE_ENTER_ROOM_INFO;
            url = ConfigManager.getInstance().getConfig(ConfigKeys.KUGOU_LIVE_ENTER_ROOM_INFO);
                    super.request(key, url, new JsonCallback<String>(
                                    String.class) {
                            @Override
                            public void onSuccess(Object object, long times) {
                                    onResponse((String) object, times);
                            }

                            public void onResponse(String object, long times) {
                                Logger.debug("KugouLiveEnterRoomProtocol", "requestEnterRoomInfo->success->"+object);
                                    // With an empty body or a null callback nothing is called, so
                                    // a caller waiting on this request gets no success signal for
                                    // an empty reply.
                                    if (null != cb && !TextUtils.isEmpty(object)) {
                                            Gson gson = new Gson();
                                            KugouLiveRoomInfo entity = gson.fromJson(object,
                                                            KugouLiveRoomInfo.class);
                                            cb.onSuccess(entity);
                                    }
                            }

                            @Override
                            public void onFail(int errCode, String errMsg, ProtocolError errType) {
                                    if (null != cb) {
                                            cb.onFail(errCode, errMsg, errType);
                                    }
                            }
                    });
    }
        

}
