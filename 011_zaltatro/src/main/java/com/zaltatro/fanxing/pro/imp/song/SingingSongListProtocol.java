/*
 * Fetches one page of the songs a user is currently singing. It builds a CSongSinging protobuf
 * with user, page and page size, and hands it to ProtocolClient.request under
 * ShowUrls.singingList, using the configured address for that key. The ResponseHandler decodes
 * SSingingSongList and relays success or failure to the optional DataCallback.
 */
package com.zaltatro.fanxing.pro.imp.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Fsong;

/**
 * 用户的点唱歌手的正在演唱歌曲列表
 * 
 * 
 */
public class SingingSongListProtocol extends ProtocolClient {

	public SingingSongListProtocol(Context context) {
		super(context);
	}

	public void fetchSingingSongs(int userId, int page, int pageSize,
			final DataCallback<Fsong.SSingingSongList> callback) {
		Fsong.CSongSinging.Builder bd = Fsong.CSongSinging.newBuilder();
		// The page and page size are passed through unchecked, so their valid ranges are whatever
		// the server accepts.
		bd.setUserId(userId).setPageSize(pageSize).setPage(page);
		super.request(ShowUrls.singingList,
				ConfigManager.getInstance().get(ShowUrls.singingList),
				bd.build(),
				new ResponseHandler<Fsong.SSingingSongList>(
						Fsong.SSingingSongList.class) {

					@Override
					public void onSuccess(
							Fsong.SSingingSongList object) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}

					@Override
					public void onError(int statusCode, String errorMsg,
							ErrorType errType) {
						// The ErrorType is dropped, so callers can tell failures apart only by
						// status code and message.
						if (callback != null) {
							callback.onFailure(statusCode, errorMsg);
						}
					}
				});
	}

}
