package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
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
	
	/**
	 * Cached once when the class loads.
	 */
	private static final String SONG_NAME_METHOD = ConfigManager.getInstance().getConfig(ShowUrls.songName);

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
					// DataCallback receives the code and message only.
					callback.onFailure(code, err);
				}
			}
		});
	}
}
