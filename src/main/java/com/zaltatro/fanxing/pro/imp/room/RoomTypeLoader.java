/*
 * Loads one page of rooms for a navigation category. loadRoomTypes builds a CRoomTypeList, posts
 * it to the ShowUrls.liveListByRegion URL, and returns the SRoomTypeList reply or the failure
 * through a DataCallback.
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
 * 按导航分类获取直播间列表接口
 * 
 * 
 */
public class RoomTypeLoader extends ProtocolClient {

	public RoomTypeLoader(Context context) {
		super(context);
	}

	/**
	 * 按导航分类获取直播间列表
	 * 
	 * @param type
	 *            分类ID
	 * @param page
	 *            页码
	 * @param pageSize
	 *            每页数量
	 */
	public void loadRoomTypes(int type, int page, int pageSize,
			final DataCallback<Froom.SRoomTypeList> callback) {
		// The parameters come with type first, unlike GroupRoomLoader's page, pageSize, type,
		// though both fill the same CRoomTypeList. For example, loadRoomTypes(4, 1, 20, cb) sends
		// type 4, page 1 and page size 20.
		Froom.CRoomTypeList.Builder builder = Froom.CRoomTypeList.newBuilder()
				.setType(type).setPage(page).setPageSize(pageSize);

		super.request(ShowUrls.liveListByRegion, ConfigManager.getInstance()
				.getUrl(ShowUrls.liveListByRegion), builder.build(),
				new ResponseHandler<Froom.SRoomTypeList>(
						Froom.SRoomTypeList.class) {
					@Override
					public void onError(int code, String errMsg,
							ErrorType errType) {
						// Only the code and message reach onFailure; a null callback ignores the
						// outcome.
						if (callback != null) {
							callback.onFailure(code, errMsg);
						}
					}

					@Override
					public void onSuccess(Froom.SRoomTypeList object) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}
				});
	}

}
