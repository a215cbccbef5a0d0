/*
 * Requests a user's photo list. requestPhotoList puts the id and fixed paging values, looks up the
 * method from ConfigManager, and issues a GET through BaseProtocol. The reply is parsed into
 * PhotoList and handed to a PhotoListCallback. Both outcomes are logged, and a null callback is
 * tolerated.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class PhotoListProtocol extends BaseProtocol {

    /**
     * Reloaded from ConfigManager on every request rather than once at class load.
     */
    private String photoListMethod;

    public PhotoListProtocol(Context context) {
        super(context);
    }

    public void requestPhotoList(int kugouId, final PhotoListCallback callback) {
        put("kugouId", kugouId);
        // Always the first page with four entries per page; callers cannot choose other values.
        put("page", Integer.valueOf(1));
        put("pageSize", Integer.valueOf(4));
        ConfigKey key = ConfigKeys.PHOTO_LIST;
        photoListMethod = ConfigManager.getInstance().getString(key);
        super.get(key, photoListMethod, new JsonCallback<PhotoList>(PhotoList.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            public void onSuccess(PhotoList object, long times) {
                LogUtil.log("success");
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            public void onFailure(int code, String msg, ProtocolError errType) {
                LogUtil.log("failed " + msg + " errType:" + errType);
                if (callback != null) {
                    callback.onFailure(code, msg, errType);
                }
            }
        });
    }

    public interface PhotoListCallback extends ProtocolCallback<PhotoList> {
    }
}
