package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchTipEntity;

import java.util.Arrays;
import java.util.List;

/**
 * The song search's suggestions for a typed word (the server's data: a list of {hintInfo}).
 */
public class SearchTipProtocol extends KtvBaseProtocol {

	public interface SearchTipCallback {
		void onSuccess(List<SearchTipEntity> tips);

		void onError(String msg, ErrorType type);
	}

	public SearchTipProtocol(Context context) {
		super(context);
	}

	public void search(String keyword, final SearchTipCallback callback) {
		if (TextUtils.isEmpty(keyword)) {
			callback.onError("", ErrorType.CLIENT);
			return;
		}
		addParam("keyword", keyword);
		ConfigKey key = ConfigKeys.SEARCH_TIP;
		super.request(key, ConfigUrls.getUrl(key), new JsonProtocolListener<SearchTipEntity[]>(SearchTipEntity[].class) {
			@Override
			public void onSuccess(SearchTipEntity[] tips, boolean fromCache) {
				callback.onSuccess(tips == null ? null : Arrays.asList(tips));
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errorType) {
				callback.onError(msg, errorType);
			}
		});
	}
}
