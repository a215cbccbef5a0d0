/*
 * Searches room types by keyword and reports the outcome to the Handler given at construction.
 * Success goes through handleResult with code 24, and failure sends an empty message with code 25.
 * The one callback field is reused by every search on this helper, so all results post to the same
 * handler.
 */
package com.zaltatro.fanxing.livehall.logic.datahelper;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.RoomTypeSearchProtocol;
import com.zaltatro.fanxing.pro.imp.classify.SRoomTypeList;
import com.zaltatro.fanxing.util.FxLog;

public class RoomTypeSearchHelper extends BaseDataHelper {
	
	private static final String TAG = RoomTypeSearchHelper.class.getSimpleName();
	private Handler resultHandler;
	private Context context;
	
	public RoomTypeSearchHelper(Context context,Handler resultHandler){
		this.resultHandler = resultHandler;
		this.context = context;
	}
	
	private ResultCallback<SRoomTypeList> searchCallback = new ResultCallback<SRoomTypeList>() {

		@Override
		public void onSuccess(SRoomTypeList data) {
			handleResult(resultHandler, data, 24);
		}

		@Override
		public void onFail(int code, String msg) {
			// Only the message text is logged; the failure code and text are not passed on to the
			// handler.
			FxLog.debug(TAG,"fail :"+msg);
			resultHandler.sendEmptyMessage(25);
		}
	};
	
	public void search(String keyWord){
		FxLog.debug(TAG,"key word:"+keyWord);
		RoomTypeSearchProtocol protocol = new RoomTypeSearchProtocol(context);
		protocol.searchRoomType(keyWord, searchCallback);
	}
}
