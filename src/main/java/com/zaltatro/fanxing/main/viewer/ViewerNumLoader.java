/*
 * Requests viewer counts per category from the show service. It sends an empty request built from
 * the protobuf builder to the URL that ConfigManager has under the CATEGORY_VIEWER_NUM key. The
 * parsed response, or the error code, message and type, is forwarded to the caller's callback when
 * one is given.
 */
package com.zaltatro.fanxing.main.viewer;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.pro.net.ResponseListener;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Froom;

public class ViewerNumLoader extends ProtocolClient {
    /**
     * Narrows the generic response listener to the viewer-count response type, so callers
     * implement a single named type.
     */
    public interface ViewerNumCallback extends ResponseListener<Froom.SCategoryViewerNum> {
    }

    public ViewerNumLoader(Context context) {
        super(context);
    }

    public void loadViewerNumbers(final ViewerNumCallback callback) {
        // No fields are set, so the request carries only the message type.
        Froom.CCategoryViewerNum.Builder bd = Froom.CCategoryViewerNum.newBuilder();
        super.request(ShowUrls.CATEGORY_VIEWER_NUM,
                ConfigManager.getInstance().getUrl(ShowUrls.CATEGORY_VIEWER_NUM),
                bd.build(),
                new ResponseHandler<Froom.SCategoryViewerNum>(Froom.SCategoryViewerNum.class) {
                    @Override
                    public void onSuccess(Froom.SCategoryViewerNum object) {
                        // A null callback is allowed; the response is then dropped without notice.
                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                    }

                    @Override
                    public void onError(int code, String msg, ErrorType errType) {
                        if (callback != null) {
                            callback.onError(code, msg, errType);
                        }
                    }
                });

    }
}
