/*
 * Fetches card-gift data for one user. getCardGift puts the user id into a CGetCardGift protobuf
 * and sends it through the inherited ProtocolClient.request under the GET_CARD_GIFT tag. The URL
 * is the one ConfigManager returns for that same tag. The reply is decoded as SGetCardGift and
 * forwarded unchanged to the CardGiftCallback.
 */
package com.zaltatro.fanxing.information.request;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ResponseListener;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.proto.show.Fplayer.CGetCardGift;
import com.zaltatro.proto.show.Fplayer.SGetCardGift;

public class CardGiftRequest extends ProtocolClient {
    public CardGiftRequest(Context context) {
        super(context);
    }

    /**
     * uid goes into the message as given, with no range check. A null callback still sends the
     * request but discards the outcome.
     */
    public void getCardGift(long uid, CardGiftCallback callback) {
        CGetCardGift.Builder body = CGetCardGift.newBuilder();
        body.setUserId(uid);
        super.request(ShowUrls.GET_CARD_GIFT, ConfigManager.getInstance().getUrl(ShowUrls.GET_CARD_GIFT), body.build(), new ResponseHandler<SGetCardGift>(SGetCardGift.class) {
            @Override
            public void onSuccess(SGetCardGift msg) {
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, ErrorType errorTag) {
                // The log call comes before the null check, so a failure leaves a debug trace even
                // when no callback is listening.
                FxLog.d("failed " + errorMessage);
                if (callback != null) {
                    // A non-protocol error keeps errorCode and errorTag, but its message is
                    // replaced with the fixed network-error text.
                    if (errorTag == ErrorType.protocol) {
                        callback.onError(errorCode, errorMessage, errorTag);
                    } else {
                        callback.onError(errorCode, "网络请求错误", errorTag);
                    }
                }
            }
        });
    }

    public interface CardGiftCallback extends ResponseListener<SGetCardGift> {
    }
}
