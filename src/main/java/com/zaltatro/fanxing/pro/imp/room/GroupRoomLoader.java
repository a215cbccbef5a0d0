/*
 * Loads one page of group rooms. loadGroupRooms packs page, page size and type into a
 * CRoomTypeList, posts it to the ShowUrls.liveListByType URL, and returns the SGroupRoomList reply
 * or the failure through a DataCallback.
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
 * 组队中的直播间接口
 * 
 * 
 */
public class GroupRoomLoader extends ProtocolClient {

	public GroupRoomLoader(Context context) {
		super(context);
	}

	/**
	 * 组队中的直播间
	 * 
	 * @param page
	 *            页码
	 * @param pageSize
	 *            每页数量
	 * @param type
	 *            类型
	 */
	public void loadGroupRooms(int page, int pageSize, int type,
			final DataCallback<Froom.SGroupRoomList> callback) {
		// This shares CRoomTypeList with RoomTypeLoader. The two differ only in the endpoint key
		// and the reply type, so a change to that message affects both.
		Froom.CRoomTypeList.Builder builder = Froom.CRoomTypeList.newBuilder()
				.setPage(page).setType(type).setPageSize(pageSize);

		super.request(ShowUrls.liveListByType, ConfigManager.getInstance()
				.getUrl(ShowUrls.liveListByType), builder.build(),
				new ResponseHandler<Froom.SGroupRoomList>(
						Froom.SGroupRoomList.class) {
					@Override
					public void onError(int code, String errMsg,
							ErrorType errType) {
						// Failures reach onFailure with their code and message; the ErrorType is
						// dropped.
						if (callback != null) {
							callback.onFailure(code, errMsg);
						}
					}

					@Override
					public void onSuccess(Froom.SGroupRoomList object) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}
				});
	}

}
