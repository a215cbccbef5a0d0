/*
 * Loads one page of rooms within a category. loadRoomAreas packs page, page size, position id and
 * area code into a CRoomAreaList, posts it to the ShowUrls.liveListByArea URL, and delivers the
 * SRoomAreaList reply or the failure through a DataCallback.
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
 * 分类下的直播间接口
 * 
 * 
 */
public class RoomAreaLoader extends ProtocolClient {

	public RoomAreaLoader(Context context) {
		super(context);
	}

	/**
	 * 获取分类下的直播间列表
	 * 
	 * @param page
	 *            页码
	 * @param pageSize
	 *            每页数量
	 * @param positionId
	 *            所点击分类的位置信息
	 * @param areaCode
	 *            所属分类
	 */
	public void loadRoomAreas(int page, int pageSize, int positionId,
			int areaCode, final DataCallback<Froom.SRoomAreaList> callback) {
		// The builder sets the fields in a different order from the arguments (page, pageSize,
		// positionId, areaCode). Setter order does not change the message; only the values matter.
		Froom.CRoomAreaList.Builder builder = Froom.CRoomAreaList.newBuilder()
				.setPage(page).setPositionId(positionId).setAreaCode(areaCode)
				.setPageSize(pageSize);

		super.request(ShowUrls.liveListByArea, ConfigManager.getInstance()
				.getUrl(ShowUrls.liveListByArea), builder.build(),
				new ResponseHandler<Froom.SRoomAreaList>(
						Froom.SRoomAreaList.class) {
					@Override
					public void onError(int code, String errMsg,
							ErrorType errType) {
						if (callback != null) {
							// The ErrorType is dropped; only the code and message go to onFailure.
							callback.onFailure(code, errMsg);
						}
					}

					@Override
					public void onSuccess(Froom.SRoomAreaList object) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}
				});
	}

}
