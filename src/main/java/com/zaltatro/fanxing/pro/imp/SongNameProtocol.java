/*
 * Fetches song names for a list of singer ids in two ways. getSongNames sends a protobuf
 * CGetSongName request through ProtocolClient. requestSongNames joins the ids with commas and
 * sends them as a parameter of a BaseProtocol JSON request keyed by ConfigKeys.SONG_NAME. Each
 * path reports back through its own callback type.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Froom.CGetSongName;
import com.zaltatro.proto.show.Froom.SGetSongName;

import java.util.List;

/**
 * 获取歌名接口。
 *
 */
public class SongNameProtocol extends ProtocolClient {
	
	private static final String SONG_NAME_METHOD = ConfigManager.getInstance().getConfig(ShowUrls.songName);

	/** A callback of {@link #requestSongNames} that also takes the protocol's error on failure. */
	public interface SongNameCallback<T> extends ResultCallback<T> {
		/**
		 * This method is empty by default, so a SongNameCallback that does not override it gets no
		 * failure notice, because requestSongNames routes failures here instead of to
		 * onError(code, msg).
		 */
		default void onError(int code, String msg, ProtocolError error) {
		}
	}

	public SongNameProtocol(Context context) {
		super(context);
	}
	
	/**
	 * 获取歌名。
	 * @param userIdList 用户ID列表。
	 * @param callback 回调处理。
	 */
	public void getSongNames(List<Integer> userIdList, final DataCallback<SGetSongName> callback){
		CGetSongName.Builder builder = CGetSongName.newBuilder();
		builder.addAllUserId(userIdList);
		super.request(ShowUrls.songName, SONG_NAME_METHOD, builder.build(), new ResponseHandler<SGetSongName>(SGetSongName.class){

			@Override
			public void onSuccess(SGetSongName object) {
				if(callback != null){
					callback.onSuccess(object);
				}
			}

			@Override
			public void onError(int code, String err, ErrorType errType) {
				if(callback != null){
					callback.onFailure(code, err);
				}
			}
		});
	}

	/**
	 * The newer pages' form: the song names from the JSON song-name request (setting
	 * {@link ConfigKeys#SONG_NAME}), the singers' ids joined by commas.
	 */
	public void requestSongNames(List<Integer> userIds,
			final ResultCallback<com.zaltatro.fanxing.pro.imp.SGetSongName> callback) {
		// Ids are joined without spaces and with no trailing comma; for [3, 7, 12] the loop yields
		// "3,7,12".
		StringBuilder ids = new StringBuilder();
		for (Integer id : userIds) {
			if (ids.length() > 0) {
				ids.append(',');
			}
			ids.append(id);
		}
		BaseProtocol request = new BaseProtocol(context);
		request.putParam("userIds", ids.toString());
		request.request(ConfigKeys.SONG_NAME, ConfigManager.getInstance().getString(ConfigKeys.SONG_NAME),
				new JsonCallback<com.zaltatro.fanxing.pro.imp.SGetSongName>(com.zaltatro.fanxing.pro.imp.SGetSongName.class) {
					@Override
					public void onSuccess(com.zaltatro.fanxing.pro.imp.SGetSongName data, long times) {
						if (callback != null) {
							callback.onSuccess(data);
						}
					}

					@Override
					public void onFail(int code, String msg, ProtocolError error) {
						// The instanceof check lets one ResultCallback parameter accept both plain
						// callbacks and SongNameCallback, and only the latter also receives the
						// ProtocolError.
						if (callback instanceof SongNameCallback) {
							((SongNameCallback<com.zaltatro.fanxing.pro.imp.SGetSongName>) callback).onError(code, msg, error);
						} else if (callback != null) {
							callback.onError(code, msg);
						}
					}
				});
	}
}
