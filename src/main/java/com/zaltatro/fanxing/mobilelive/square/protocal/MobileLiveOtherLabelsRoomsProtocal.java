/*
 * Requests one page of rooms for a label id and delivers the parsed MobileLiveList to a
 * ResultCallback. loadOtherLabelsRooms puts page, pageSize and labelId into the request
 * parameters, along with the coordinates sent as loginUserLongitude and loginUserLatitude. It then
 * calls the address configured under MOBILE_LIVE_OTHER_LABELS_ROOMS. Failures pass their code and
 * message straight to onFail, and a success body is parsed with Gson.
 */
package com.zaltatro.fanxing.mobilelive.square.protocal;

import android.content.Context;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mobilelive.square.entity.MobileLiveList;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class MobileLiveOtherLabelsRoomsProtocal extends BaseProtocol {

	public MobileLiveOtherLabelsRoomsProtocal(Context context){
		super(context);
		setShowFailToast(true);
	}
	public void loadOtherLabelsRooms(final long labelId, final int page, final int pageSize, final double longitude, final double latitude, final ResultCallback<MobileLiveList> callback){

		// Parameters are stored on this protocol object through putParam, so they must all be set
		// before request is called.
		this.putParam("page", Integer.valueOf(page));
		this.putParam("pageSize", Integer.valueOf(pageSize));
		this.putParam("labelId", Long.valueOf(labelId));
		this.putParam("loginUserLongitude", Double.valueOf(longitude));
		this.putParam("loginUserLatitude", Double.valueOf(latitude));
		
		super.request(ConfigKeys.MOBILE_LIVE_OTHER_LABELS_ROOMS, 
				ConfigManager.getInstance().getConfig(ConfigKeys.MOBILE_LIVE_OTHER_LABELS_ROOMS), 
				new JsonCallback<String>(String.class) {
					@Override
					public void onFail(int i, String s, ProtocolError protocolError) {
						if (callback != null) {
							LogUtil.debug("MobileLiveOtherLabelsRoomsProtocal", "MobileLiveProtocal --> fail" + s+ protocolError);
							callback.onFail(i, s);
						}
					}
					
					@Override
					public void onSuccess(String unicode, long l){
						// A null callback skips logging and parsing. Exceptions from fromJson are
						// not caught here; only those thrown by the callback's onSuccess are, and
						// they are printed.
						if(callback != null){
							LogUtil.debug("MobileLiveOtherLabelsRoomsProtocal", "MobileLiveProtocal --> success" + unicode);
							MobileLiveList entity = new Gson().fromJson(unicode, MobileLiveList.class);		
							try{
								callback.onSuccess(entity);
							} catch (Exception e){
								e.printStackTrace();
							}
						}
					}
				});
	}
	
}
