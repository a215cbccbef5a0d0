/*
 * Requests one page of rooms for a coordinate pair and delivers the parsed MobileLiveList to a
 * ResultCallback. loadNearbyRooms puts page, pageSize and the coordinates into the request
 * parameters and calls the address configured under MOBILE_LIVE_NEARBY. The JsonCallback passes
 * failures to onFail and parses a success body with Gson.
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

public class MobileLiveNearbyProtocal extends BaseProtocol {

	public MobileLiveNearbyProtocal(Context context){
		super(context);
		setShowFailToast(true);
	}
	public void loadNearbyRooms(final int page, 
			final int pageSize, 
			final double longitude, 
			final double latitude, 
			final ResultCallback<MobileLiveList> callback){
		this.putParam("page", Integer.valueOf(page));
		this.putParam("pageSize", Integer.valueOf(pageSize));
		// Longitude comes before latitude in the parameter list, so swapped arguments at a call
		// site still compile.
		this.putParam("loginUserLongitude", Double.valueOf(longitude));
		this.putParam("loginUserLatitude", Double.valueOf(latitude));
		
		super.request(ConfigKeys.MOBILE_LIVE_NEARBY, 
				ConfigManager.getInstance().getConfig(ConfigKeys.MOBILE_LIVE_NEARBY), 
				new JsonCallback<String>(String.class) {
					@Override
					public void onFail(int i, String s, ProtocolError protocolError) {
						if (callback != null) {
							LogUtil.debug("MobileLiveProtocal", "MobileLiveProtocal --> fail" + s+ protocolError);
							callback.onFail(i, s);
						}
					}
					
					@Override
					public void onSuccess(String unicode, long l){
						// With a null callback the body is neither logged nor parsed.
						if(callback != null){
							LogUtil.debug("MobileLiveProtocal", "MobileLiveProtocal --> success" + unicode);
							
							// Malformed JSON is passed to callback.onFail.
							MobileLiveList entity;
							try{
								entity = new Gson().fromJson(unicode, MobileLiveList.class);
							} catch (Exception e){
								// A parse failure is reported with code -1. The return is required
								// because entity has no value on this path.
								callback.onFail(-1, e.getMessage());
								return;
							}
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
