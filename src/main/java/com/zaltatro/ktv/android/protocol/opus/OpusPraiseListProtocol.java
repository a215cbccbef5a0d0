/*
 * Fetches a page of praise entries for one opus and hands the caller only the list inside the
 * response. fetchPraiseList sends opusId, lastTime and pageSize, parses the reply as
 * SGetOpusPraise, and unwraps it through getPraiseInfo before calling back.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.PraiseInfo;
import com.zaltatro.dto.sing.opus.SGetOpusPraise;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

import java.util.List;

/**
 * 作品评赞列表
 */
public class OpusPraiseListProtocol extends KtvBaseProtocol {

	public OpusPraiseListProtocol(Context context) {
		super(context);
	}

	/**
	 * The callback is typed to List<PraiseInfo> rather than to the SGetOpusPraise response, which
	 * matches the unwrapping done in onSuccess.
	 */
	public interface OpusPraiseListCallback extends KtvResultCallback<List<PraiseInfo>>{
		
	}

	public void fetchPraiseList(long opusId, long lastTime, int pageSize, final OpusPraiseListCallback callback){
		addParam("opusId", opusId);
		// Paging uses lastTime plus pageSize; no page number is sent.
		addParam("lastTime", lastTime);
		addParam("pageSize", pageSize);
		ConfigKey configKey = ConfigKeys.OPUS_PRAISE_LIST;
		String requestUrl = ConfigUrls.getKtvUrl(configKey);
		super.request(configKey, requestUrl, new JsonProtocolListener<SGetOpusPraise>(SGetOpusPraise.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SGetOpusPraise object, boolean fromCache) {
				// The other fields of SGetOpusPraise are discarded, and fromCache is ignored.
				List<PraiseInfo> list = object.getPraiseInfo();
				if(callback != null) callback.onSuccess(list);
			}

			public void onFail(int errorCode, String msg, ErrorType errType) {
				if(callback != null) callback.onFail(errorCode, msg, errType);
			}
		});
	}
	
}
