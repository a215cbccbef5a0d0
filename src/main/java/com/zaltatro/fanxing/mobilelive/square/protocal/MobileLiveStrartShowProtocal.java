/*
 * Reads one integer value from the server and passes it to a ResultCallback<Integer>.
 * loadStartShowValue sends no parameters and calls the address configured under
 * MOBILE_LIVE_START_SHOW. On success it parses the body with Gson into the private StartShowEntity
 * and delivers its consValue. Request failures go to onFail.
 */
package com.zaltatro.fanxing.mobilelive.square.protocal;

import android.content.Context;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class MobileLiveStrartShowProtocal extends BaseProtocol {

	public MobileLiveStrartShowProtocal(Context context){
		super(context);
		setShowFailToast(true);
	}
	public void loadStartShowValue(final ResultCallback<Integer> callback){
		super.request(ConfigKeys.MOBILE_LIVE_START_SHOW, 
				ConfigManager.getInstance().getConfig(ConfigKeys.MOBILE_LIVE_START_SHOW), 
				new JsonCallback<String>(String.class) {
					@Override
					public void onFail(int i, String s, ProtocolError protocolError) {
						if (callback != null) {
							LogUtil.debug("MobileLiveStrartShowProtocal", "MobileLiveStrartShowProtocal --> fail" + s+ protocolError);
							callback.onFail(i, s);
						}
					}
					
					@Override
					public void onSuccess(String unicode, long l){
						if(callback != null){
							LogUtil.debug("MobileLiveStrartShowProtocal", " SUCCESS --> " + unicode);
							// Parsing, reading and the callback share one try. A malformed or
							// empty body is therefore only printed, and the callback receives
							// neither onSuccess nor onFail. Exceptions thrown by the caller's
							// onSuccess are printed as well.
							try{							
								StartShowEntity value = new Gson().fromJson(unicode, StartShowEntity.class);
								final int startValue = value.getConValue();
								LogUtil.debug("MobileLiveStrartShowProtocal", " SUCCESS RESULT--> " + startValue);	
								callback.onSuccess(startValue);
							} catch (Exception e){
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	@SuppressWarnings("unused")
	private class StartShowEntity implements PtcBaseEntity {
		/**
		 * Gson fills this field by name, so the JSON key must be consValue. If the key is absent,
		 * the field stays 0 and 0 is delivered.
		 */
		int consValue;
		
		public int getConValue(){
			return consValue;
		}
	}
	
}
