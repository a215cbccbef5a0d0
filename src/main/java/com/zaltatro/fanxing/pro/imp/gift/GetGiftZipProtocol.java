/*
 * Fetches the gift zip list from the URL configured under ConfigKeys.GIFT_ZIP_LIST through
 * BaseRequest.request, which parses the JSON reply into SMGiftZipListModel. The anonymous
 * JsonCallback logs each outcome and then forwards the model, or the error code, message and type,
 * to the caller's GiftZipCallback when one is given.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.pro.base.BaseRequest;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.RequestCallback;

public class GetGiftZipProtocol extends BaseRequest {

    public GetGiftZipProtocol(Context context) {
        super(context);
    }

    public void fetchGiftZipList(final GiftZipCallback callback) {
        super.request(ConfigKeys.GIFT_ZIP_LIST,
                ConfigManager.getInstance().getUrl(ConfigKeys.GIFT_ZIP_LIST),
                new JsonCallback<SMGiftZipListModel>(SMGiftZipListModel.class) {
                    {
                        System.out.println(Hack.class);
                    }

                    @Override
                    public void onSuccess(SMGiftZipListModel object, long times) {
                        // This is logged before the callback check, so a success is recorded even
                        // when no callback was supplied.
                        Logger.info("GetGiftResProtocal","success: /json/v2/cdn/gift/zip");

                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                    }

                    @Override
                    public void onError(int code, String msg, ProtocolError errType) {
                        // The failure log includes the message and error type but not the numeric
                        // code, which reaches only the callback.
                        Logger.info("GetGiftResProtocal","fail: /json/v2/cdn/gift/zip" +
                                " msg:"+msg+" errType:"+errType);
                        // With a null callback, the failure is only logged.
                        if (callback != null) {
                            callback.onError(code, msg, errType);
                        }
                    }
                });
    }

    /**
     * Narrows RequestCallback to SMGiftZipListModel without adding methods.
     */
    public interface GiftZipCallback extends RequestCallback<SMGiftZipListModel> {
    }
}
