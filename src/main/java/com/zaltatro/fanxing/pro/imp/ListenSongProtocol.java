/*
 * Requests the song-request list from the URL configured under LISTEN_SONG and hands the
 * ListenSongList parsed by JsonCallback to a ResultCallback.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

/**
 * 访问点歌的网络请求
 */
public class ListenSongProtocol extends BaseProtocol {
	Context context;

	public ListenSongProtocol(Context mContext) {
		super(mContext);
		this.context = mContext;
	}

	public void getListenSongs(final ResultCallback<ListenSongList> callback) {
		// The config key is passed together with the URL read from ConfigManager under that same
		// key.
		super.request(
				ConfigKeys.LISTEN_SONG,
				ConfigManager.getInstance().getString(ConfigKeys.LISTEN_SONG),
				new JsonCallback<ListenSongList>(ListenSongList.class) {

					@Override
					public void onSuccess(ListenSongList objects,
							long timestamp) {
						// An exception thrown by the caller's onSuccess is caught and printed here
						// instead of propagating out of this callback.
						try {
							if (callback != null) {
								callback.onSuccess(objects);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String message, ProtocolError error) {
						if (callback != null) {
							// Only the status code and message are forwarded, because
							// ResultCallback.onFailure takes just these two; the ProtocolError
							// kind is dropped.
							callback.onFailure(statusCode,message);
						}
					}

				});

	}
}
