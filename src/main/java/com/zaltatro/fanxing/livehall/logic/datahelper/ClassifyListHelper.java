/*
 * Runs seven room-list queries (group rooms, levels, styles, areas, typed room types, position
 * types and piazza) and sends every result to one Handler. Each query uses its own request class
 * and always passes a page size of 80. Each query also has its own callback field, so the message
 * code tells the handler which list arrived. Success codes are 260, 262, 264, 272, 276, 278 and
 * 304, and each failure code is one higher. Every callback resends error 1111016 unchanged and
 * maps 1100008 to 26. The callbacks are created once per helper and reused for every request.
 */
package com.zaltatro.fanxing.livehall.logic.datahelper;

import android.content.Context;
import android.os.Handler;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.classify.GroupRoomRequest;
import com.zaltatro.fanxing.pro.imp.classify.PiazzaList;
import com.zaltatro.fanxing.pro.imp.classify.PiazzaRequest;
import com.zaltatro.fanxing.pro.imp.classify.RoomAreaRequest;
import com.zaltatro.fanxing.pro.imp.classify.RoomLevelRequest;
import com.zaltatro.fanxing.pro.imp.classify.RoomStyleRequest;
import com.zaltatro.fanxing.pro.imp.classify.RoomTypeRequest;
import com.zaltatro.fanxing.pro.imp.classify.SGroupRoomList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomAreaList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomLevelList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomStyleList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomTypeList;
import com.zaltatro.fanxing.pro.imp.classify.TypedRoomTypeRequest;
import com.zaltatro.fanxing.util.Logger;

public class ClassifyListHelper extends BaseDataHelper {

	/**
	 * Used by the load methods' debug logs; the callbacks log under the fixed tag "ClassifyDebug"
	 * instead.
	 */
	private static final String TAG = ClassifyListHelper.class.getSimpleName();

	private Context context;

	private Handler handler;

	private ResultCallback<SGroupRoomList> groupRoomCallback = new ResultCallback<SGroupRoomList>() {
		{
			// This touches the Hack class only when SupportConfig.hackEnabled is on, and it
			// changes no state of the callback.
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onSuccess(SGroupRoomList result) {
			Logger.log("ClassifyDebug","choiceType success");
			sendResult(handler, result, 260);
		}

		@Override
		public void onFail(int error, String msg) {
			// Only this callback, levelCallback and styleCallback log on failure; the later
			// callbacks log on success only.
			Logger.log("ClassifyDebug", "choiceType fail");
			// The fallback runs only after both special errors are ruled out. For example, error
			// 404 sends 261.
			if (error == 1111016) {
				handler.sendEmptyMessage(1111016);
			}else if(error == 1100008){
				handler.sendEmptyMessage(26);
			}else{
				handler.sendEmptyMessage(261);
			}
		}
	};

	private ResultCallback<SRoomLevelList> levelCallback = new ResultCallback<SRoomLevelList>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onSuccess(SRoomLevelList result) {
			Logger.log("ClassifyDebug","levelType success");
			sendResult(handler, result, 262);
		}

		@Override
		public void onFail(int error, String msg) {
			Logger.log("ClassifyDebug","levelType fail");
			if (error == 1111016) {
				handler.sendEmptyMessage(1111016);
			}else if(error == 1100008){
				handler.sendEmptyMessage(26);
			}else{
				handler.sendEmptyMessage(263);
			}
		}
	};

	private ResultCallback<SRoomStyleList> styleCallback = new ResultCallback<SRoomStyleList>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onSuccess(SRoomStyleList result) {
			Logger.log("ClassifyDebug","showStyle success");
			sendResult(handler, result, 264);
		}

		@Override
		public void onFail(int error, String msg) {
			Logger.log("ClassifyDebug", "showStyle fail");
			if (error == 1111016) {
				handler.sendEmptyMessage(1111016);
			}else if(error == 1100008){
				handler.sendEmptyMessage(26);
			}else{
				handler.sendEmptyMessage(265);
			}
		}
	};

	private ResultCallback<SRoomAreaList> roomAreaCallback = new ResultCallback<SRoomAreaList>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onSuccess(SRoomAreaList result) {
			Logger.log("ClassifyDebug","areaType success");
			sendResult(handler, result, 272);
		}

		@Override
		public void onFail(int error, String msg) {
			if (error == 1111016) {
				handler.sendEmptyMessage(1111016);
			}else if(error == 1100008){
				handler.sendEmptyMessage(26);
			}else{
				handler.sendEmptyMessage(273);
			}
		}
	};

	/**
	 * This callback and positionTypeCallback share the SRoomTypeList type. Keeping them separate
	 * lets the handler tell loadRoomTypes results (276/277) from loadPositionTypes results
	 * (278/279).
	 */
	private ResultCallback<SRoomTypeList> roomTypeCallback = new ResultCallback<SRoomTypeList>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onSuccess(SRoomTypeList result) {
			Logger.log("ClassifyDebug","areaType success");
			sendResult(handler, result, 276);
		}

		@Override
		public void onFail(int error, String msg) {
			if (error == 1111016) {
				handler.sendEmptyMessage(1111016);
			}else if(error == 1100008){
				handler.sendEmptyMessage(26);
			}else{
				handler.sendEmptyMessage(277);
			}
		}
	};

	private ResultCallback<SRoomTypeList> positionTypeCallback = new ResultCallback<SRoomTypeList>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onSuccess(SRoomTypeList result) {
			Logger.log("ClassifyDebug","areaType success");
			sendResult(handler, result, 278);
		}

		@Override
		public void onFail(int error, String msg) {
			if (error == 1111016) {
				handler.sendEmptyMessage(1111016);
			}else if(error == 1100008){
				handler.sendEmptyMessage(26);
			}else{
				handler.sendEmptyMessage(279);
			}
		}
	};

	private ResultCallback<PiazzaList> piazzaCallback = new ResultCallback<PiazzaList>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onSuccess(PiazzaList result) {
			Logger.log("ClassifyDebug","areaType success");
			sendResult(handler, result, 304);
		}

		@Override
		public void onFail(int error, String msg) {
			if (error == 1111016) {
				handler.sendEmptyMessage(1111016);
			}else if(error == 1100008){
				handler.sendEmptyMessage(26);
			}else{
				handler.sendEmptyMessage(305);
			}
		}
	};

	public ClassifyListHelper(Context context, Handler handler) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.handler = handler;
		this.context = context;
	}

	/**
	 * Callers choose only the page and the filters; the size passed with every request here is 80.
	 */
	public void loadGroupRooms(int page, int typeId, int titleId) {
		Logger.debug(TAG, "choice page:" + page + "  type:" + typeId);
		GroupRoomRequest mRequest = new GroupRoomRequest(context);
		mRequest.loadGroupRooms(page, 80, typeId,
				titleId, groupRoomCallback);
	}

	public void loadLevels(int page, int typeId, int titleId) {
		Logger.debug(TAG, "level page:" + page + "  type:" + typeId);
		RoomLevelRequest mRequest = new RoomLevelRequest(context);
		mRequest.loadRoomLevels(page, 80, typeId,
				titleId, levelCallback);
	}

	public void loadStyles(int page, int typeId, int titleId) {
		Logger.debug(TAG, "level page:" + page + "  type:" + typeId);
		RoomStyleRequest mRequest = new RoomStyleRequest(context);
		mRequest.loadRoomStyles(page, 80, typeId,
				titleId, styleCallback);
	}

	/**
	 * positionId, areaCode and titleId are passed straight through, after page and size, in that
	 * order.
	 */
	public void loadRoomAreas(int page, int positionId, int areaCode, int titleId) {
		Logger.debug(TAG, "area page:" + page + "  positionId:" + positionId + "  areaCode:" + areaCode);
		RoomAreaRequest mRequest = new RoomAreaRequest(context);
		mRequest.loadRoomArea(page, 80, positionId,
				areaCode, titleId, roomAreaCallback);
	}

	/**
	 * The argument order differs from the other requests: positionId comes first, then page, then
	 * 80. Since all of them are ints, swapping them would compile and query the wrong values.
	 */
	public void loadRoomTypes(int page, int positionId) {
		Logger.debug(TAG, "area page:" + page + "  type:" + positionId);
		TypedRoomTypeRequest mRequest = new TypedRoomTypeRequest(context);
		mRequest.loadRoomTypeByType(positionId, page,
				80, roomTypeCallback);
	}

	/**
	 * RoomTypeRequest takes page, size and then positionId, unlike the typed variant above.
	 */
	public void loadPositionTypes(int page, int positionId) {
		Logger.debug(TAG, "area page:" + page + "  type:" + positionId);
		RoomTypeRequest mRequest = new RoomTypeRequest(context);
		mRequest.loadRoomTypes(page, 80, positionId,
				positionTypeCallback);
	}

	/**
	 * The six type filters and area are forwarded unchanged with 80 after them. This query takes
	 * no page number.
	 */
	public void loadPiazza(int Etype1, int Etype2, int etype3, int etype4,
			int etype5, int etype6, int area) {
		PiazzaRequest mRequest = new PiazzaRequest(context);
		mRequest.loadPiazza(Etype1, Etype2, etype3, etype4, etype5, etype6,
				area, 80, piazzaCallback);
	}

}
