/*
 * Sends one chunk of a file to an upload server as a multipart POST and reports the outcome
 * through UploadCallback. uploadFile runs three checks in order: network, then login, then
 * arguments. A failed check stops the call with a CLIENT error. It then lower-cases the hash,
 * derives a key from it, builds the form parts and posts them asynchronously through the inherited
 * requestManager. The reply bytes are parsed as a JSON object into an UploadResponse. An empty or
 * unparseable reply becomes a PROTOCOL error, and a transport failure becomes a SERVER error.
 * Every failure goes through notifyFailure, so a null callback is tolerated throughout.
 */
package com.zaltatro.ktv.android.upload;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.upload.model.UploadResponse;
import com.zaltatro.ktv.framework.common.http.BinaryCallback;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;

import java.nio.charset.Charset;
import java.util.Locale;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UploadFileProtocol extends BaseRequest {

    public UploadFileProtocol(Context context) {
        super(context);
    }

    /**
     * Uploads data as the chunk that starts at offset within a file of fileSize bytes. Failures
     * found before posting reach the callback synchronously on the calling thread. The server's
     * answer arrives later through the BinaryCallback.
     */
    public void uploadFile(String serverUrl, int kugouId, final String fileName, String fileHash, long fileSize, long offset, byte[] data, final UploadCallback callback) {
        if (!DeviceUtils.isNetworkAvailable(context)) {
            notifyFailure(callback, "网络不通", ErrorType.CLIENT);
            return;
        }
        // 登陆验证
        if (!AccountManager.isLogin()) {
            // 登陆验证
            if (Looper.getMainLooper() == Looper.myLooper()) {
                // The user is prompted, and the call fails with an empty message, only when logged
                // out on the main thread. On a background thread a logged-out call goes on to the
                // upload.
                NetworkUtils.promptLogin(context);
                notifyFailure(callback, "", ErrorType.CLIENT);
                return;
            }
        }

        // Rejects an empty url, name or hash, a non-positive id or size, null data, or an offset
        // past the end. For example, with fileSize 100, offset 100 passes but 101 fails. A
        // negative offset and an empty data array are not rejected here.
        if (TextUtils.isEmpty(serverUrl) || kugouId <= 0 || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(fileHash) || fileSize <= 0 ||
                offset > fileSize || data == null) {
            notifyFailure(callback, "参数错误", ErrorType.CLIENT);
            return;
        }

        // Lower-casing first means the hash part and the key derived from it are the same whatever
        // casing the caller used.
        fileHash = fileHash.toLowerCase(Locale.CHINA);
        // The key is CodecUtil's hash of the lower-cased file hash followed by a fixed suffix. It
        // is sent as the key part alongside the hash itself.
        String key = new CodecUtil().hash(fileHash + "kgcloud");
        MultipartEntity entity = new MultipartEntity();
        try {
            // Every text part is encoded as UTF-8. The cmd, type and clientVer parts carry fixed
            // values, and the rest come from the arguments.
            StringBody cmdBody = new StringBody(String.valueOf(2), Charset.forName("UTF-8"));
            entity.addPart("cmd", cmdBody);
            StringBody hashBody = new StringBody(fileHash, Charset.forName("UTF-8"));
            entity.addPart("hash", hashBody);
            StringBody keyBody = new StringBody(key, Charset.forName("UTF-8"));
            entity.addPart("key", keyBody);
            // The chunk bytes go in the file part under fileName. The same name is also sent later
            // as a separate text part.
            ByteArrayBody binaryBody = new ByteArrayBody(data, fileName);
            entity.addPart("file", binaryBody);
            StringBody uidBody = new StringBody(String.valueOf(kugouId), Charset.forName("UTF-8"));
            entity.addPart("uid", uidBody);
            StringBody fileSizeBody = new StringBody(String.valueOf(fileSize), Charset.forName("UTF-8"));
            entity.addPart("fileSize", fileSizeBody);
            StringBody typeBody = new StringBody(String.valueOf(3), Charset.forName("UTF-8"));
            entity.addPart("type", typeBody);
            StringBody offsetBody = new StringBody(String.valueOf(offset), Charset.forName("UTF-8"));
            entity.addPart("offset", offsetBody);
            StringBody verBody = new StringBody(String.valueOf(0), Charset.forName("UTF-8"));
            entity.addPart("clientVer", verBody);
            StringBody nameBody = new StringBody(fileName, Charset.forName("UTF-8"));
            entity.addPart("fileName", nameBody);
        } catch (Exception ioex) {
            ioex.printStackTrace();
            // Any exception while building parts drops the whole entity. The check below then
            // reports it with the same message as failed validation.
            entity = null;
        }

        if (entity == null) {
            notifyFailure(callback, "参数错误", ErrorType.CLIENT);
            return;
        }

        requestManager.postEntityAsync(null, serverUrl, entity, new BinaryCallback() {
            @Override
            public void onSuccess(int statusCode, byte[] binaryData) {
                // This local UploadResponse shadows the outer multipart entity and stays null
                // unless every field is read.
                UploadResponse entity = null;
                // A missing or zero-length body counts as a PROTOCOL failure even though the HTTP
                // exchange itself succeeded.
                if (binaryData == null || binaryData.length == 0) {
                    notifyFailure(callback, "上传文件失败", ErrorType.PROTOCOL);
                } else {
                    // The bytes are decoded with the platform's default charset.
                    String content = new String(binaryData);
                    try {
                        // Re-serialising the first parsed JSON value normalises the text for the
                        // log. If parsing fails, content becomes empty, the JSONObject below
                        // throws, and the call ends as a PROTOCOL error.
                        Object json = new JSONTokener(content).nextValue();
                        content = json.toString();
                    } catch (Exception e) {
                        content = "";
                    }
                    LogUtil.d("NewUpload", "UploadFileProtocol onSuccess: " + content);

                    try {
                        // A reply that is valid JSON but not an object, such as an array, also
                        // throws here and is reported as a failure.
                        JSONObject jsob = new JSONObject(content);
                        entity = new UploadResponse();
                        // Absent keys give zero from optInt and optLong and an empty string from
                        // optString. The rec key fills received. Status is not checked here, so
                        // callers must inspect status and error themselves.
                        entity.status = jsob.optInt("status");
                        entity.error = jsob.optString("error");
                        entity.received = jsob.optLong("rec");
                        entity.offset = jsob.optLong("offset");
                        entity.size = jsob.optLong("size");
                    } catch (Exception e) {
                        entity = null;
                    }

                    if (entity != null) {
                        if (callback != null) {
                            callback.onSuccess(entity);
                        }
                    } else {
                        notifyFailure(callback, "上传文件失败", ErrorType.PROTOCOL);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                // Transport failures from the request manager pass their message through as a
                // SERVER error.
                notifyFailure(callback, errorMessage, ErrorType.SERVER);
            }
        });
    }

    /**
     * Single exit for every error path, so each one tolerates a null callback.
     */
    private void notifyFailure(UploadCallback callback, String msg, ErrorType errType) {
        if (callback != null) {
            callback.onError(msg, errType);
        }
    }

    /**
     * onError receives a message, which may be empty, and the CLIENT, PROTOCOL or SERVER type
     * chosen in uploadFile.
     */
    public interface UploadCallback {
        void onSuccess(UploadResponse data);

        void onError(String msg, ErrorType errType);
    }
}
