/*
 * Requests one page of a singer's songs. requestSingerSongs adds singerId, pageNo and pageSize,
 * resolves the URL from SINGER_SONGS, and hands a RespSongSinger listener to the base request.
 * Results and failures go to the callback unchanged when it is non-null. A null result is
 * delivered as a success, not turned into a failure as in HotSingerRequest.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.RespSongSinger;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

import java.util.HashSet;

/**
 * 歌手歌曲信息
 * 
 */
public class SingerSongsRequest extends KtvBaseProtocol {

	/**
	 * Built in the constructor and returned as the same object by getAllowedTypes on every call.
	 */
	private HashSet<String> allowedTypes = new HashSet<String>();

	public SingerSongsRequest(Context context) {
		super(context);
		allowedTypes.add("1");
		allowedTypes.add("2");
		allowedTypes.add("5");
		allowedTypes.add("6");
	}

	public void requestSingerSongs(int singerId, int pageNo, int pageSize,
			final SingerSongsCallback callback) {
		// Each parameter is added before request is called; pageNo and pageSize are sent as given,
		// with no range check.
		addParam("singerId", singerId);
		addParam("pageNo", pageNo);
		addParam("pageSize", pageSize);
		final ConfigKey cfgKey = ConfigKeys.SINGER_SONGS;
		String url = ConfigUrls.getUrl(cfgKey);
		super.request(cfgKey, url, new JsonProtocolListener<RespSongSinger>(
				RespSongSinger.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(RespSongSinger object, boolean fromCache) {
				if (callback != null) {
					// object is passed on even when null, so the callback has to handle a missing
					// RespSongSinger itself.
					callback.onSuccess(object);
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
		return ApmDataEnum.KTV_SINGER_SONGS;
	}

	@Override
	protected HashSet getAllowedTypes() {
		return allowedTypes;
	}

	public interface SingerSongsCallback extends
			KtvResultCallback<RespSongSinger> {
	}
}
