/*
 * Fetches the gift zip list through BaseProtocol.request, using the GIFT_ZIP_LIST key and the
 * value ConfigManager stores for it. The JsonCallback typed with SMGiftZipListModel writes a log
 * line on each outcome. It then forwards either the model or the code, message and error type to
 * the caller's Callback, when one is given.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;

@SuppressWarnings("unused")
public class GiftZipListProtocol extends BaseProtocol {
    public GiftZipListProtocol(Context context) {
        super(context);
    }

    /**
     * 获取礼物zip列表
     */
    public void getGiftZipList(final Callback callback) {
        super.request(ConfigKeys.GIFT_ZIP_LIST, ConfigManager.getInstance().getValue(ConfigKeys.GIFT_ZIP_LIST), new JsonCallback<SMGiftZipListModel>(SMGiftZipListModel.class) {
            public void onSuccess(SMGiftZipListModel giftList, long times) {
                // The log tag and endpoint text are fixed strings, so they stay the same whatever
                // value is configured for GIFT_ZIP_LIST.
                Logger.info("GetGiftResProtocal","success: /json/v2/cdn/gift/zip");
                if (callback != null) {
                    callback.onSuccess(giftList);
                }
            }

            public void onError(int code, String msg, ProtocolError errType) {
                // errType is joined into the message by string concatenation, so a null errType is
                // logged as "null" instead of throwing.
                Logger.info("GetGiftResProtocal","fail: /json/v2/cdn/gift/zip msg:" + msg + " errType:" + errType);
                if (callback != null) {
                    callback.onError(code, msg, errType);
                }
            }
        });
    }


    public static interface Callback extends ProtocolCallback<SMGiftZipListModel> {

    }

}
