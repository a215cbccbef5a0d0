/*
 * Loads one page of rooms for a style. loadRoomStyles builds a CRoomStyleList, posts it to the
 * ShowUrls.liveListByStyle URL, and returns the SRoomStyleList reply or the failure through a
 * DataCallback.
 */
package com.zaltatro.fanxing.pro.imp.room;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Froom;

/**
 * 风格分类下的直播间接口
 * 
 * 
 */
public class RoomStyleLoader extends ProtocolClient {

	public RoomStyleLoader(Context context) {
		super(context);
	}

	/**
	 * 获取风格分类下的直播间列表
	 * 
	 * @param page
	 *            页码
	 * @param pageSize
	 *            每页数量
	 * @param type
	 *            风格
	 */
	public void loadRoomStyles(int page, int pageSize, int type,
			final DataCallback<Froom.SRoomStyleList> callback) {
		// The type argument fills the style field. For example, loadRoomStyles(2, 10, 5, cb) sends
		// page 2, page size 10 and style 5.
		Froom.CRoomStyleList.Builder builder = Froom.CRoomStyleList
				.newBuilder().setPage(page).setStyle(type)
				.setPageSize(pageSize);

		super.request(ShowUrls.liveListByStyle, ConfigManager.getInstance()
				.getUrl(ShowUrls.liveListByStyle), builder.build(),
				new ResponseHandler<Froom.SRoomStyleList>(
						Froom.SRoomStyleList.class) {
					@Override
					public void onError(int code, String errMsg,
							ErrorType errType) {
						// The ErrorType is dropped, so only the code and message reach onFailure,
						// and a null callback means the result is ignored.
						if (callback != null) {
							callback.onFailure(code, errMsg);
						}
					}

					@Override
					public void onSuccess(Froom.SRoomStyleList object) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}
				});
	}

}
