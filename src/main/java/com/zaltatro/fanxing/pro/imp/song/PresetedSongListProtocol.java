/*
 * Fetches one page of a user's preset song list through BaseProtocol.request, using
 * ConfigKeys.PRESETED_SONG_LIST. The reply is parsed into an SPresetedSongList for the
 * ResultCallback, or the error code and message are passed on. Nothing is logged.
 */
package com.zaltatro.fanxing.pro.imp.song;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class PresetedSongListProtocol extends BaseProtocol {

	public PresetedSongListProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * userId, page and pageSize are all added before request is called. The page numbering is
	 * passed through as given. A null callback discards the result.
	 */
	public void requestPresetedSongList(int userId,int currPage, int pageSize,final ResultCallback<SPresetedSongList> callback) {
		addParam("userId", userId);
		addParam("page", currPage);
		addParam("pageSize", pageSize);
		super.request(ConfigKeys.PRESETED_SONG_LIST, ConfigManager.getInstance().getConfig(ConfigKeys.PRESETED_SONG_LIST),
				new JsonCallback<SPresetedSongList>(SPresetedSongList.class) {

					@Override
					public void onSuccess(SPresetedSongList entity,long cacheTime) {
						if (callback != null) {
							callback.onSuccess(entity);
						}
					}

					@Override
					public void onFailure(int errorCode, String msg,
							ProtocolError error) {
						if (callback != null) {
							callback.onFailure(errorCode, msg);
						}
					}

				});
	}

}
