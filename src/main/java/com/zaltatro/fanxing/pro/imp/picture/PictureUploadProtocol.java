package com.zaltatro.fanxing.pro.imp.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

import java.io.ByteArrayOutputStream;

/**
 * Uploads a JPEG picture (an avatar, an album photo, a report's picture) into one of the picture
 * server's buckets; the server answers with the stored file's name.
 */
public class PictureUploadProtocol extends BaseProtocol {

    private final String bucket;

    public PictureUploadProtocol(Context context, String bucket) {
        super(context);
        this.bucket = bucket;
        setPost(true);
    }

    public void upload(Bitmap bitmap, ProtocolCallback<FxPictureUploadEntity> callback) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        upload(stream, callback);
    }

    public void upload(ByteArrayOutputStream stream, final ProtocolCallback<FxPictureUploadEntity> callback) {
        addParam("bucket", bucket);
        addParam("data", Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP));
        request(ConfigKeys.PICTURE_UPLOAD, ConfigManager.getInstance().getConfig(ConfigKeys.PICTURE_UPLOAD),
                new JsonCallback<FxPictureUploadEntity>(FxPictureUploadEntity.class) {
                    @Override
                    public void onSuccess(FxPictureUploadEntity data, long times) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(code, msg, error);
                            callback.onFailure(code, msg, error);
                        }
                    }
                });
    }
}
