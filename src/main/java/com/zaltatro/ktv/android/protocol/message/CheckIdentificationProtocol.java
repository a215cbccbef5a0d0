/*
 * Asks the news service whether messages exist for an identification string and comparison value,
 * and reports a Boolean answer. checkIdentification adds both parameters, resolves the URL with
 * ConfigUrls.getNewsUrl and the CHECK_IDENTIFICATION key, and calls request with a listener that
 * decodes a Boolean.
 */
package com.zaltatro.ktv.android.protocol.message;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;

/**
 * 检查消息是否存在
 */
public class CheckIdentificationProtocol extends KtvBaseProtocol {

	public CheckIdentificationProtocol(Context context) {
		super(context);
	}

	public void checkIdentification(String identification, long comparisonvalue,
			final CheckIdentificationCallback callBack) {

		addParam("comparisonvalue", comparisonvalue);
		addParam("identification", identification);

		String url = ConfigUrls.getNewsUrl(ConfigKeys.CHECK_IDENTIFICATION);
		request(ConfigKeys.CHECK_IDENTIFICATION, url,
				new JsonProtocolListener<Boolean>(Boolean.class) {
					{
						System.out.println(Hack.class);
					}

					@Override
					public void onSuccess(Boolean object, boolean fromCache) {

						// A null Boolean response is logged as "null" and still passed on.
						LogUtil.debug(String.valueOf(object));

						// callBack is called without a null check in both handlers, so a null
						// argument throws NullPointerException when the reply or the failure
						// arrives; callers must pass a callback.
						callBack.onSuccess(object);
					}

					@Override
					public void onFail(int errorCode, String msg, ErrorType errType) {
						callBack.onFail(errorCode, msg, errType);
					}

				});
	}

	public interface CheckIdentificationCallback extends KtvResultCallback<Boolean> {

	}
}
