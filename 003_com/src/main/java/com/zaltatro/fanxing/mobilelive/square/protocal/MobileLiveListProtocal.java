/*
 * Requests one page of mobile live rooms near a given location and hands the parsed result to a
 * ResultCallback. The paging values and coordinates are added as request parameters. The request
 * then goes to the endpoint configured under MOBILE_LIVE_LIST, and the raw JSON string response is
 * parsed with Gson into a MobileLiveList. Parse errors and request failures both reach
 * callback.onFail, and a null callback makes both paths do nothing.
 */
package com.zaltatro.fanxing.mobilelive.square.protocal;

import android.content.Context;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.constants.FxConstants;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mobilelive.square.entity.MobileLiveList;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.BaseProtocol;

public class MobileLiveListProtocal extends BaseProtocol {

	public MobileLiveListProtocal(Context context) {
		super(context);
		setRequestFlag(true);
	}
	
	/**
	 * The parameters are put before request is called so that they go out with this request; the
	 * limit argument is sent under the name "pageSize".
	 */
	public void requestMobileLiveList(int page, int limit,double loginUserLongitude, double loginUserLatitude,final ResultCallback<MobileLiveList> callback){
		putParam("page",page);
		putParam("pageSize",limit);
		putParam("loginUserLongitude",loginUserLongitude);
		putParam("loginUserLatitude",loginUserLatitude);
		
		this.request(FxConstants.MOBILE_LIVE_LIST, ConfigManager.getInstance().getConfigValue(FxConstants.MOBILE_LIVE_LIST),
				new JsonCallback<String>(String.class) {

					@Override
					public void onSuccess(String arg0, long arg1) {
						// success
						if(callback == null){
							return;
						}
						
						LogUtil.log("MobileLiveProtocal", "MobileLiveProtocal --> success" + arg0);
						Gson g = new Gson();
						// Malformed JSON is reported through callback.onFail. Exceptions
						// thrown by the callback itself are caught separately.
						MobileLiveList mobileLiveList;
						try{
							mobileLiveList = g.fromJson(arg0, MobileLiveList.class);
						}catch(Exception e){
							LogUtil.log("MobileLiveProtocal", "MobileLiveProtocal --> parse fail" + e);
							// -1 is the code used when parsing fails, as opposed to the code
							// forwarded from the request failure path below.
							callback.onFail(-1, e.getMessage());
							return;
						}
						try{
							callback.onSuccess(mobileLiveList);
						}catch(Exception e){
							e.printStackTrace();
						}
						
					}


					@Override
					public void onFail(int arg0, String arg1, ProtocolError arg2) {
						if(callback != null){
							LogUtil.log("MobileLiveProtocal", "MobileLiveProtocal --> fail" + arg1 + arg2);
							callback.onFail(arg0, arg1);
						}
					}

				});
	}
}
