/*
 * Requests the first page of a user's photo album and passes the parsed SPhotoInfoModel to a
 * PhotoListCallback. queryPhotoList adds fixed paging parameters, reads the URL from ConfigManager
 * at call time, and forwards success or failure, logging both.
 */
package com.zaltatro.fanxing.pro.imp;

import com.zaltatro.fanxing.information.protocol.SPhotoInfoModel;
import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

/**
 * Name : PhotoListProtocol
 * Desc : 相册列表请求 接口（http协议）
 * 
 */
public class PhotoListProtocol extends BaseProtocol {
    /**
     * Overwritten on every queryPhotoList call. Nothing else in this class reads it.
     */
    private String photoListUrl;

	public PhotoListProtocol(Context context) {
		super(context);
	}

	public interface PhotoListCallback extends ProtocolCallback<SPhotoInfoModel>{

	}
    
    /**
     * The id is sent under the name "kugouId". page=1 and pageSize=4 are fixed, so at most the
     * first four photos are requested, and callers cannot page further.
     */
    public void queryPhotoList(int usrId, final PhotoListCallback callback){
        //add param
        addParam("kugouId", usrId);
        addParam("page", 1);
        addParam("pageSize", 4);
        ConfigKey key = ConfigKeys.PHOTO_LIST;
        photoListUrl = ConfigManager.getInstance().getValue(key);
        super.request(key, photoListUrl, new JsonCallback<SPhotoInfoModel>(SPhotoInfoModel.class) {
            @Override
            public void onSuccess(final SPhotoInfoModel result, long requestTime) {
            	LogUtil.log("success");
            	// A null callback is allowed; the result is then only logged.
            	if(callback != null)
            		callback.onSuccess(result);
            }

            @Override
            public void onError(int errTpe, String err, ProtocolError errType) {
            	LogUtil.log("failed " + err + " errType:" + errType);
            	if(callback != null)
            		callback.onError(errTpe, err, errType);
            }
        });
    }
}
