/*
 * Builds and sends the hot-singer request. requestHotSingers adds singerType and singerRegion as
 * parameters, resolves the URL from the HOT_SINGERS config key, and passes both to the base
 * request with a listener built for HotSingerList. The listener decodes the raw response text
 * first. It then forwards success or failure to the caller's HotSingerCallback, turning a null
 * result into a SERVER failure.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.HotSingerList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.codec.ContentDecoder;

import java.util.HashSet;

/**
 * 热门歌手列表
 * 
 */
public class HotSingerRequest extends KtvBaseProtocol {

	/**
	 * Filled once in the constructor and handed back by getAllowedTypes, which returns the same
	 * set object on every call.
	 */
	private HashSet<String> allowedTypes = new HashSet<String>();

	public HotSingerRequest(Context context) {
		super(context);
		allowedTypes.add("1");
		allowedTypes.add("2");
		allowedTypes.add("5");
		allowedTypes.add("6");
	}

	public void requestHotSingers(int singerType, int singerRegion,
			final HotSingerCallback callback) {
		addParam("singerType", singerType);
		addParam("singerRegion", singerRegion);
		ConfigKey cfgKey = ConfigKeys.HOT_SINGERS;
		String url = ConfigUrls.getUrl(cfgKey);
		super.request(cfgKey, url, new JsonProtocolListener<HotSingerList>(
				HotSingerList.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onResponse(String content, boolean fromCache) {
				// Decoding happens before the base listener's onResponse runs, so whatever that
				// method does with the response works on the decoded text.
				content = ContentDecoder.decode(content);
				super.onResponse(content, fromCache);
			}

			@Override
			public void onSuccess(HotSingerList object, boolean fromCache) {
				if (callback != null) {
					if(object != null) {
						callback.onSuccess(object);
					} else {
						// Goes through this listener's own onFail rather than the callback
						// directly, so a null result reaches the callback as code -1 with
						// ErrorType.SERVER.
						onFail(-1, "获取歌手数据失败", ErrorType.SERVER);
					}
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errType) {
				if (callback != null) {
					callback.onFail(errorCode, msg, errType);
				}
			}

		});
	}

	@Override
	protected ApmDataEnum getApmDataEnum() {
		return ApmDataEnum.KTV_HOT_SINGER;
	}

	@Override
	protected HashSet getAllowedTypes() {
		return allowedTypes;
	}

	public interface HotSingerCallback extends KtvResultCallback<HotSingerList> {
	}
}
