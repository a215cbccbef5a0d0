/*
 * Requests the app gift list from the URL that ConfigManager maps to ConfigKeys.APP_GIFT_LIST and
 * passes the parsed SAppGiftListModel, or the error code, message and type, to a caller-supplied
 * AppGiftCallback. BaseRequest.request performs the request, and the anonymous JsonCallback only
 * forwards its outcome.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseRequest;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.RequestCallback;

public class GetAppGiftProtocol extends BaseRequest {

    public GetAppGiftProtocol(Context context) {
        super(context);
    }

    public void fetchAppGiftList(final AppGiftCallback callback) {
        // The config key is passed along with the URL it resolves to, so the request and its
        // address come from the same entry.
        super.request(ConfigKeys.APP_GIFT_LIST,
                ConfigManager.getInstance().getUrl(ConfigKeys.APP_GIFT_LIST),
                new JsonCallback<SAppGiftListModel>(SAppGiftListModel.class) {
                    {
                        System.out.println(Hack.class);
                    }

                    @Override
                    public void onSuccess(SAppGiftListModel object, long times) {
                        // A null callback is allowed; the parsed response is then dropped, and the
                        // times argument is never passed on.
                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                    }

                    @Override
                    public void onError(int code, String msg, ProtocolError errType) {
                        if (callback != null) {
                            callback.onError(code, msg, errType);
                        }
                    }
                });
    }

    /**
     * Adds no methods to RequestCallback; it only fixes the result type to SAppGiftListModel.
     */
    public interface AppGiftCallback extends RequestCallback<SAppGiftListModel> {
    }
}
