/*
 * Requests the list of concerts, either whole or a page at a time, and returns it as a
 * KugouLiveConcertList. requestConcertList adds kugouId only when it is positive. When the request
 * type is 1 it switches to the paged key and URL and adds offset and size, then issues one
 * request. The reply is a bare JSON array, which the callback wraps under a list field before Gson
 * reads it.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcertList;

/**
 * 演唱会 全部
 */
public class ConcertListProtocol extends BaseProtocol {
    /**
     * Request-type values for requestConcertList. The paged branch tests the literal 1, which
     * equals REQ_TYPE_PAGED.
     */
    public static int REQ_TYPE_DEFAULT = 0;
    public static int REQ_TYPE_PAGED = 1;
	public ConcertListProtocol(Context context) {
		super(context);
	}

	public void requestConcertList(long nKugouId, int nReqType, int offset, int size, final ProtocolCallback<KugouLiveConcertList> cb) {
		if (nKugouId > 0) {
			addParam("kugouId", nKugouId);
		}
		ConfigKey key = ConfigKeys.KUGOU_LIVE_CONCERT_LIST;
		String requestUrl = ConfigManager.getInstance().getConfig(ConfigKeys.KUGOU_LIVE_CONCERT_LIST);
                // 分页请求
                if (nReqType == 1) {
                    // Negative values are clamped: offset -5 and size -1 become offset 0 and size
                    // 20, while a size of 0 stays 0.
                    offset = offset < 0 ? 0 : offset;
                    size = size < 0 ? 20 : size;
			addParam("offset", offset);
			addParam("size", size);
                        key = ConfigKeys.KUGOU_LIVE_CONCERT_LIST_PAGED;
                        requestUrl = ConfigManager.getInstance().getConfig(ConfigKeys.KUGOU_LIVE_CONCERT_LIST_PAGED);
                }
		super.request(key,requestUrl, new JsonCallback<String>(
				String.class) {

			@Override
			public void onSuccess(Object object, long times) {
				onResponse((String) object, times);
			}

			public void onResponse(String object, long times) {
				Logger.debug("ConcertListProtocal", "success->"+object);
				// Stays null when the body is empty or parsing throws, and that null is still
				// passed to onSuccess.
				KugouLiveConcertList concertList = null;
				try {
					if (null != cb && !TextUtils.isEmpty(object)) {
                                                // A body such as [{...},{...}] becomes
                                                // {"list":[{...},{...}]}, matching the list field of
                                                // KugouLiveConcertList.
                                                object="{\"list\":"+object+"}";
						Gson gson = new Gson();
						concertList = gson.fromJson(object,
								KugouLiveConcertList.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				cb.onSuccess(concertList);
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
