/*
 * Submits a question about one photo. sendPhotoQuestion puts the photo id, the question text and
 * the qq value into a CPhotoQuestion protobuf. It sends the message through ProtocolClient.request
 * under PHOTO_QUESTION, with the URL configured for that tag. The Boolean reply goes to the
 * PhotoQuestionCallback, and errors pass through the handler's private handleError.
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
import com.zaltatro.proto.show.Fphoto.CPhotoQuestion;

public class PhotoQuestionRequest extends ProtocolClient {
    public PhotoQuestionRequest(Context context) {
        super(context);
    }

    /**
     * question and qq go straight into protobuf setters, which throw NullPointerException on null.
     * Unlike the keyword in FansListRequest, they are not defaulted, so callers must pass non-null
     * strings.
     */
    public void sendPhotoQuestion(long photoId, String question, String qq, PhotoQuestionCallback callback) {
        CPhotoQuestion.Builder body = CPhotoQuestion.newBuilder();
        body.setPhotoId(photoId);
        body.setContent(question);
        body.setQq(qq);
        super.request(ShowUrls.PHOTO_QUESTION, ConfigManager.getInstance().getUrl(ShowUrls.PHOTO_QUESTION), body.build(), new ResponseHandler<Boolean>(Boolean.class) {
            @Override
            public void onSuccess(Boolean msg) {
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, ErrorType errorTag) {
                FxLog.d("failed " + errorMessage);
                // The captured callback is passed in explicitly. handleError's same-named
                // parameter shadows it but holds the same reference.
                handleError(errorCode, callback, errorMessage, errorTag);
            }

            // Returns quietly when the callback is null. Protocol-tagged errors keep their
            // message; all others get the fixed network-error text.
            private void handleError(int errorCode, PhotoQuestionCallback callback, String errorMessage, ErrorType errorTag) {
                if (callback != null) {
                    if (errorTag == ErrorType.protocol) {
                        callback.onError(errorCode, errorMessage, errorTag);
                    } else {
                        callback.onError(errorCode, "网络请求错误", errorTag);
                    }
                }
            }
        });
    }

    public interface PhotoQuestionCallback extends ResponseListener<Boolean> {
    }
}
