/*
 * Asks the server whether the messages for one identification have changed, sending the
 * identification with a comparison value and passing back a Boolean. checkIdentification adds both
 * parameters and takes its URL from the IDENTIFICATION_CHECK key, which it also passes to request.
 * The caller's callback is wrapped in a listener bound to Boolean, which forwards both success and
 * failure.
 */
package com.zaltatro.ktv.android.protocol.message;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 单个识别码消息检查
 * 
 *
 */
public class IdentificationCheck extends KtvBaseProtocol {

	public IdentificationCheck(Context ct) {
		super(ct);
	}

	/**
	 * 检查输入的identification对应的消息是否有变更
	 * @param identification 检查的消息类型
	 * @param comparisonvalue 比较值
	 * @param callBack 回调
	 */
	@SuppressWarnings("unchecked")
	public void checkIdentification(String identification,long comparisonvalue,
			final IdentificationCheckCallback callBack){
		addParam("comparisonvalue", comparisonvalue);
		addParam("identification", identification);
		
		ConfigKey cfgKey = ConfigKeys.IDENTIFICATION_CHECK;

		String url = ConfigUrls.getNewsUrl(cfgKey);
		super.request(cfgKey, url, new JsonProtocolListener<Boolean>(Boolean.class) {

			@Override
			public void onSuccess(Boolean object, boolean fromCache) {
				// The result is logged through toString before delivery, so a null Boolean would
				// throw before the callback runs; the callback itself is also called with no null
				// check.
				LogUtil.debug(object.toString());

				callBack.onSuccess(object);
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errType) {
				callBack.onFail(errorCode, msg, errType);
			}
		});
	}

	/**
	 * 单个识别码检查回调
	 */
	public interface IdentificationCheckCallback extends ResultCallback<Boolean> {
		
	}
}
