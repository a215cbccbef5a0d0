/*
 * Fetches one page of rooms for each hall filter: grouped room lists, star level, show style, area
 * and room type, each with its own callback and message codes. A success posts the response in obj
 * under its code (260, 262, 264, 272, 276). A failure posts the next code up (261, 263, 265, 273,
 * 277), except status 14, which every one of them reports as 26.
 */
package com.zaltatro.fanxing.livehall.loader;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.proto.show.Froom;

/**
 * 直播大厅分类列表请求
 * 
 */
public class HallRoomLoader extends MessageDispatcher {

	private static final String TAG = HallRoomLoader.class.getSimpleName();

	private Handler handler;
	private Context context;

	public HallRoomLoader(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
	}

	/**
	 * Each callback is created once per loader and shared by every call of its load method.
	 * Overlapping calls therefore post to the same Handler under the same codes, with nothing in
	 * the message to tell pages apart.
	 */
	private DataCallback<Froom.SGroupRoomList> choiceCallback = new DataCallback<Froom.SGroupRoomList>() {

		@Override
		public void onSuccess(Froom.SGroupRoomList t) {
			FxLog.info("Rinfon", "choiceType success");
			sendResult(handler, t, 260);
		}

		@Override
		public void onFailure(int statusCode, String errorMessage) {
			FxLog.info("Rinfon", "choiceType fail");
			// Status 14 posts the shared code 26 instead of 261, so a 26 does not say which
			// request failed.
			if (statusCode != 14) {
				handler.sendEmptyMessage(261);
			} else {
				handler.sendEmptyMessage(26);
			}
		}
	};

	public void loadChoice(int page, int type) {
		FxLog.debug(TAG, "choice page:" + page + "  type:" + type);
		com.zaltatro.fanxing.pro.imp.room.GroupRoomLoader protocol = new com.zaltatro.fanxing.pro.imp.room.GroupRoomLoader(
				context);
		// Arguments go in as page, the fixed 81, then type.
		protocol.loadGroupRooms(page, 81, type, choiceCallback);
	}

	private DataCallback<Froom.SRoomLevelList> levelCallback = new DataCallback<Froom.SRoomLevelList>() {

		@Override
		public void onSuccess(Froom.SRoomLevelList t) {
			FxLog.info("Rinfon", "levelType success");
			sendResult(handler, t, 262);
		}

		@Override
		public void onFailure(int statusCode, String errorMessage) {

			FxLog.info("Rinfon", "levelType fail");
			if (statusCode != 14) {
				handler.sendEmptyMessage(263);
			} else {
				handler.sendEmptyMessage(26);
			}
		}
	};

	public void loadLevel(int page, int type) {
		FxLog.debug(TAG, "level page:" + page + "  type:" + type);
		com.zaltatro.fanxing.pro.imp.room.RoomLevelLoader protocol = new com.zaltatro.fanxing.pro.imp.room.RoomLevelLoader(
				context);
		protocol.loadRoomLevels(page, 81, type, levelCallback);
	}

	private DataCallback<Froom.SRoomStyleList> showStyleCallback = new DataCallback<Froom.SRoomStyleList>() {

		@Override
		public void onSuccess(Froom.SRoomStyleList t) {
			FxLog.info("Rinfon", "showStyle success");
			sendResult(handler, t, 264);
		}

		@Override
		public void onFailure(int statusCode, String errorMessage) {
			FxLog.info("Rinfon", "showStyle fail");
			if (statusCode != 14) {
				handler.sendEmptyMessage(265);
			} else {
				handler.sendEmptyMessage(26);
			}
		}
	};

	public void loadShowStyle(int page, int type) {
		FxLog.debug(TAG, "level page:" + page + "  type:" + type);
		com.zaltatro.fanxing.pro.imp.room.RoomStyleLoader protocol = new com.zaltatro.fanxing.pro.imp.room.RoomStyleLoader(
				context);
		protocol.loadRoomStyles(page, 81, type, showStyleCallback);
	}

	private DataCallback<Froom.SRoomAreaList> areaCallback = new DataCallback<Froom.SRoomAreaList>() {

		@Override
		public void onSuccess(Froom.SRoomAreaList t) {
			FxLog.info("Rinfon", "areaType success");
			sendResult(handler, t, 272);
		}

		@Override
		public void onFailure(int statusCode, String errorMessage) {
			if (statusCode != 14) {
				handler.sendEmptyMessage(273);
			} else {
				handler.sendEmptyMessage(26);
			}
		}
	};

	public void loadArea(int page, int positionId, int areaCode) {
		FxLog.debug(TAG, "area page:" + page + "  positionId:" + positionId
				+ "  areaCode:" + areaCode);
		com.zaltatro.fanxing.pro.imp.room.RoomAreaLoader protocol = new com.zaltatro.fanxing.pro.imp.room.RoomAreaLoader(
				context);
		// Area requests take a position id and an area code in place of a single type, both passed
		// through as given.
		protocol.loadRoomAreas(page, 81, positionId, areaCode, areaCallback);
	}

	private DataCallback<Froom.SRoomTypeList> roomTypeCallback = new DataCallback<Froom.SRoomTypeList>() {

		@Override
		public void onSuccess(Froom.SRoomTypeList t) {
			FxLog.info("Rinfon", "areaType success");
			sendResult(handler, t, 276);
		}

		@Override
		public void onFailure(int statusCode, String errorMessage) {
			if (statusCode != 14) {
				handler.sendEmptyMessage(277);
			} else {
				handler.sendEmptyMessage(26);
			}
		}
	};

	public void loadAreaType(int page, int type) {
		FxLog.debug(TAG, "area page:" + page + "  type:" + type);
		com.zaltatro.fanxing.pro.imp.room.RoomTypeLoader protocol = new com.zaltatro.fanxing.pro.imp.room.RoomTypeLoader(
				context);
		// Type is passed before page here, unlike the other four requests in this class.
		protocol.loadRoomTypes(type, page, 81, roomTypeCallback);
	}

}
