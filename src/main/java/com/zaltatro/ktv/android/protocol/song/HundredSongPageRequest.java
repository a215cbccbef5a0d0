/*
 * Requests one hundred-song page. requestHundredSongPage stores pageSize, adds it as the only
 * parameter, resolves the URL from HUNDRED_SONG_PAGE, and forwards the listener's success or
 * failure straight to the callback. The stored pageSize is also what isFirstPage reads, so
 * isFirstPage answers for the latest request made on this instance.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.HundredSongPage;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

import java.util.HashSet;

public class HundredSongPageRequest extends KtvBaseProtocol {

	private HashSet<String> allowedTypes = new HashSet<String>();
	/**
	 * Kept between calls only so isFirstPage can read it; it is 0 until the first request.
	 */
	private int pageSize;

	public HundredSongPageRequest(Context context) {
		super(context);
		allowedTypes.add("1");
		allowedTypes.add("2");
		allowedTypes.add("5");
		allowedTypes.add("6");
	}

	public void requestHundredSongPage(int pageSize, final HundredSongPageCallback callback) {
		this.pageSize = pageSize;
		addParam("pageSize", this.pageSize);
		final ConfigKey cfgKey = ConfigKeys.HUNDRED_SONG_PAGE;
		String url = ConfigUrls.getUrl(cfgKey);
		request(cfgKey, url, new JsonProtocolListener<HundredSongPage>(HundredSongPage.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(HundredSongPage object,
					boolean fromCache) {
				// Neither callback nor object is null-checked here, so callback must be non-null,
				// and a null page is passed on as a success.
				callback.onSuccess(object);
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errType) {
				callback.onFail(errorCode, msg, errType);
			}
		});
	}
	
	@Override
	protected boolean isFirstPage() {
		// True only when the latest request passed pageSize 1; a pageSize of 20, or no request yet
		// (0), gives false.
		return this.pageSize == 1;
	}

	@Override
	protected ApmDataEnum getApmDataEnum() {
		return ApmDataEnum.KTV_HUNDRED_SONG_PAGE;
	}

	@Override
	protected HashSet getAllowedTypes() {
		return allowedTypes;
	}

	public interface HundredSongPageCallback extends KtvResultCallback<HundredSongPage> {
		
	}
}
