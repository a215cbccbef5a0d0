/*
 * Requests one page of a classified room list and hands the parsed MobileLiveList to a
 * ResultCallback. loadClassifyList puts type, id, page and pageSize into the request parameters
 * and adds one optional parameter chosen by type. It then calls BaseProtocol.request with the
 * address ConfigManager returns for MOBILE_LIVE_CLASSIFY_LIST. The JsonCallback receives the body
 * as a string, and Gson parses it.
 */
package com.zaltatro.fanxing.mobilelive.square.protocal;

import android.content.Context;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mobilelive.square.entity.MobileLiveList;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class MobileLiveClassifyListProtocal extends BaseProtocol {

	public MobileLiveClassifyListProtocal(Context context){
		super(context);
		setShowFailToast(true);
	}

	public void loadClassifyList(final int type, final long id, final int page, final int pageSize, final String areaId, final String baiduCode, final ResultCallback<MobileLiveList> callback) {
		
		this.putParam("type", Integer.valueOf(type));
		this.putParam("id", Long.valueOf(id));
		this.putParam("page", Integer.valueOf(page));
		this.putParam("pageSize", Integer.valueOf(pageSize));
		// Only type 2 sends baiduCode and only type 5 sends areaId. Any other type ignores both,
		// and an empty value is left out.
		if(type == 2){
			if(!StringUtils.isEmpty(baiduCode)){
				this.putParam("baiduCode", baiduCode);
			}
		} else if(type == 5){
			if(!StringUtils.isEmpty(areaId)){
				this.putParam("areaId", areaId);
			}
		}
		
		super.request(ConfigKeys.MOBILE_LIVE_CLASSIFY_LIST, 
				ConfigManager.getInstance().getConfig(ConfigKeys.MOBILE_LIVE_CLASSIFY_LIST), 
				new JsonCallback<String>(String.class) {
					@Override
					public void onFail(int i, String s, ProtocolError protocolError) {
						if (callback != null) {
							LogUtil.debug("MobileLiveClassifyListProtocal", "MobileLiveProtocal --> fail" + s+ protocolError);
							callback.onFail(i, s);
						}
					}
					
					@Override
					public void onSuccess(String unicode, long l){
						if(callback != null){
							LogUtil.debug("MobileLiveClassifyListProtocal", "MobileLiveProtocal --> success" + unicode);
							
							MobileLiveList entity = new Gson().fromJson(unicode, MobileLiveList.class);		
							// Only the callback is inside the try, so an exception from the
							// caller's onSuccess is printed and swallowed. A parse error from
							// fromJson above is not caught here.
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
