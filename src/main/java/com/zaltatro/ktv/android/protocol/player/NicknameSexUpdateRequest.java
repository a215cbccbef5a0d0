/*
 * Sends a nickname and sex change under the NICKNAME_SEX_UPDATE key. It passes the Boolean result
 * or the failure to a NicknameSexCallback and reports the outcome to CoinLoadingHelper under code
 * 10025.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.ktv.helper.CoinLoadingHelper;

/**
 * 个人资料 - 昵称、性别修改
 */
public class NicknameSexUpdateRequest extends KtvBaseProtocol {

	public NicknameSexUpdateRequest(Context context) {
		super(context);
	}

	/**
	 * @param nickname 修改的昵称值
	 * @param sex 性别
	 */
	public void updateNicknameAndSex(String nickname, int sex, final NicknameSexCallback callback) {
		// Both values are always added together. The nickname goes in as given, with no check for
		// null or empty.
		addParam("nickname", nickname);
		addParam("sex", sex);

		ConfigKey cfgKey = ConfigKeys.NICKNAME_SEX_UPDATE;
		String url = ConfigUrls.getUrl(cfgKey);
		super.request(cfgKey, url, new JsonProtocolListener<Boolean>(Boolean.class) {

					@Override
					public void onSuccess(Boolean object, boolean fromCache) {
                        if(callback != null) {
                            callback.onSuccess(object);
                        }
                        // The report comes after the callback here, the reverse of the order used
                        // by the typed nearby opus request.
                        CoinLoadingHelper.reportSuccess(NicknameSexUpdateRequest.this.context, 10025);
					}

					public void onFail(int errorCode, String msg, ErrorType errType) {
						if(callback != null) {
							callback.onFail(errorCode, msg, errType);
						}
						// Only SERVER errors are reported as failures here, which is narrower than
						// the non-CLIENT rule used by the typed nearby opus request.
						if (errType == ErrorType.SERVER) {
							CoinLoadingHelper.reportFail(NicknameSexUpdateRequest.this.context, 10025);
                        }
					}
				});
	}
    
    public interface NicknameSexCallback extends ResultCallback<Boolean> {
    }
}
