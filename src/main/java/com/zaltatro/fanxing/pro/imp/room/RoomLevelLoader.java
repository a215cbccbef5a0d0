/*
 * Loads one page of rooms for a level category. loadRoomLevels builds a CRoomLevelList, posts it
 * to the ShowUrls.liveListByLevel URL, and returns the SRoomLevelList reply or the failure through
 * a DataCallback.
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
 * 等级分类下的直播间接口
 * 
 * 
 */
public class RoomLevelLoader extends ProtocolClient {

	public RoomLevelLoader(Context context) {
		super(context);
	}

	/**
	 * 获取等级分类下的直播间列表
	 * 
	 * @param page
	 *            页码
	 * @param pageSize
	 *            每页数量
	 * @param type
	 *            等级分类
	 */
	public void loadRoomLevels(int page, int pageSize, int type,
			final DataCallback<Froom.SRoomLevelList> callback) {
		// The type argument is stored in the category field. For example, loadRoomLevels(1, 20, 3,
		// cb) sends page 1, page size 20 and category 3.
		Froom.CRoomLevelList.Builder builder = Froom.CRoomLevelList
				.newBuilder().setPage(page).setCategory(type)
				.setPageSize(pageSize);

		super.request(ShowUrls.liveListByLevel, ConfigManager.getInstance()
				.getUrl(ShowUrls.liveListByLevel), builder.build(),
				new ResponseHandler<Froom.SRoomLevelList>(
						Froom.SRoomLevelList.class) {
					@Override
					public void onError(int code, String errMsg,
							ErrorType errType) {
						// Only the code and message are forwarded on failure; a null callback
						// ignores the outcome.
						if (callback != null) {
							callback.onFailure(code, errMsg);
						}
					}

					@Override
					public void onSuccess(Froom.SRoomLevelList object) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}
				});
	}

}
