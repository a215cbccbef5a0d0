package com.zaltatro.fanxing.livehall.loader;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.imp.SongNameProtocol;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.proto.show.Froom;

import java.util.List;

/**
 * 歌名加载
 */
public class SongNameLoader extends MessageDispatcher {
	private static final String TAG = SongNameLoader.class.getSimpleName();
	private final Handler handler;

	public SongNameLoader(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Success posts 18, any failure 19.
	 */
	private DataCallback<Froom.SGetSongName> songNameCallback = new DataCallback<Froom.SGetSongName>() {

		@Override
		public void onSuccess(Froom.SGetSongName t) {
			sendResult(handler, t, 18);
		}

		@Override
		public void onFailure(int statusCode, String errorMessage) {
			handler.sendEmptyMessage(19);
		}
	};

	/**
	 * 加载歌名
	 * 
	 * @param context
	 *            上下文
	 * @param useridList
	 *            请求歌名的用户Id列表
	 */
	public void loadSongNames(Context context,
			List<Integer> useridList) {
		// useridList must not be null, since toString() is called on it before the request.
		FxLog.debug(TAG, "songname: " + useridList.toString());
		SongNameProtocol protocol = new SongNameProtocol(context);
		protocol.getSongNames(useridList, songNameCallback);
	}
}
