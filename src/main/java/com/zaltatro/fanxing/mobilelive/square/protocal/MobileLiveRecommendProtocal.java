/*
 * Fetches recommended rooms, optionally for a code given as baiduCode, and delivers them as a
 * MobileLiveList. loadRecommendRooms sends the code as an integer parameter when it is not empty
 * and calls the address configured under MOBILE_LIVE_RECOMMEND. onSuccess wraps the raw body as
 * the value of a liveStarTypeList field before Gson parses it, so the body itself is that field's
 * value, for example a JSON array.
 */
package com.zaltatro.fanxing.mobilelive.square.protocal;

import android.content.Context;
import android.text.TextUtils;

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

public class MobileLiveRecommendProtocal extends BaseProtocol {

	public MobileLiveRecommendProtocal(Context context){
		// Unlike the other list protocols here, this constructor does not call setShowFailToast.
		super(context);
	}
	public void loadRecommendRooms(final String baiduCode,  final ResultCallback<MobileLiveList> callback){
		if(!TextUtils.isEmpty(baiduCode)){
			// trim removes the outer whitespace and replaceAll removes any inner newlines. For
			// example, a code of 12, a newline and 34, with spaces around it, is parsed as 1234.
			this.putParam("baiduCode", Integer.valueOf(StringUtils.parseInt(baiduCode.trim().replaceAll("\n", ""))));
		}
		super.request(ConfigKeys.MOBILE_LIVE_RECOMMEND, 
				ConfigManager.getInstance().getConfig(ConfigKeys.MOBILE_LIVE_RECOMMEND), 
				new JsonCallback<String>(String.class) {
					@Override
					public void onFail(int i, String s, ProtocolError protocolError) {
						if (callback != null) {
							LogUtil.debug("MobileLiveRecommendProtocal", "MobileLiveProtocal --> fail" + s+ protocolError);
							callback.onFail(i, s);
						}
					}
					
					@Override
					public void onSuccess(String unicode, long l){
						if(callback != null){
							LogUtil.debug("MobileLiveRecommendProtocal", "MobileLiveProtocal --> success" + unicode);
							String classify = "{\"liveStarTypeList\":" + unicode + "}";
							MobileLiveList entity = new Gson().fromJson(classify, MobileLiveList.class);		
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
