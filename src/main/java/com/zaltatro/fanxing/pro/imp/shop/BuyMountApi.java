/*
 * Buys a quantity of one mount, optionally for another named user, and passes the SMessage reply,
 * or the error code and message, to a DataCallback. The request is built from the mount id and the
 * count. The recipient is added only when one is given, and the inherited request call carries the
 * message under the buyMount key.
 */
package com.zaltatro.fanxing.pro.imp.shop;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Fcommon;
import com.zaltatro.proto.show.Fgift;

/**
 * 购买坐骑
 */
public class BuyMountApi extends ProtocolClient {

    public BuyMountApi(Context context) {
        super(context);
    }

    /**
     * @param mount_id 坐骑id
     * @param num 购买数量
     * @param userName 赠送对象用户名，为空时不设置
     * @param callback 返回结果
     */
    public void buyMount(int mount_id, int num, String userName, final DataCallback<Fcommon.SMessage> callback) {
        Fgift.CBuyMount.Builder builder = Fgift.CBuyMount.newBuilder().setMountId(mount_id).setNum(num);
        // TextUtils.isEmpty is true for both null and "", so either case leaves the recipient
        // field unset instead of setting an empty name.
        if(!TextUtils.isEmpty(userName)){
        	builder.setToUserName(userName);
        }
        request(ShowUrls.buyMount, ConfigManager.getInstance().getValue(ShowUrls.buyMount), builder.build(), new ResponseHandler<Fcommon.SMessage>(Fcommon.SMessage.class) {
            @Override
            public void onSuccess(Fcommon.SMessage object) {
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onError(int code, String msg, ErrorType errType) {
                if (callback != null) {
                    // Only the code and the message are passed on; the ErrorType is dropped.
                    callback.onFailure(code, msg);
                }
            }
        });
    }

}
