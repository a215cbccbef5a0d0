/*
 * Uploads a ringtone's audio file to a host and reports whether the server accepted it. upload
 * builds an UploadRequest, which fills its query parameters in the constructor from the file's
 * hash and size. It passes that request to NetworkClient with an UploadResultCallback, then has
 * the callback parse the response text it holds into an UploadResult. The file goes as the raw
 * POST body, while the metadata travels in the URL query string.
 */
package com.zaltatro.ringtone.network;

import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.ringtone.util.RingtoneUtils;

import java.io.File;
import java.util.Hashtable;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.entity.FileEntity;
import org.json.JSONObject;

public class RingtoneUploader {
    
    /**
     * Returns null if the request or parsing throws; otherwise it returns a result whose success
     * flag reflects the server's status field. The ringtone's file path is read three times: for
     * its hash, its size and the body.
     */
    public UploadResult upload(Ringtone ringtone, String host) {
        UploadRequest request = new UploadRequest(ringtone, host);
        UploadResultCallback callback = new UploadResultCallback();
        UploadResult result = new UploadResult();
        try {
            NetworkClient.getInstance().request(request, callback);
            callback.parseResult(result);
        } catch (Exception e) {
            LogUtil.logException(e);
            result = null;
        }
        return result;
    }
    
    /**
     * success stays false unless the server returns status "1", and error is filled only for
     * status "0".
     */
    public static class UploadResult {
        private boolean success;
        
        private String error;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setError(String error) {
            this.error = error;
        }
    }
    
    private static class UploadRequest extends RequestPackage {

        // appended to the file hash to build the upload key
        private String salt = "YOUR_UPLOAD_SALT";
        private CodecUtil hasher;
        
        private Ringtone ringtone;
        private String url;
        
        public UploadRequest(Ringtone ringtone, String url) {
            this.ringtone = ringtone;
            this.url = url;
            params = new Hashtable<>();
            hasher = new CodecUtil();
            buildUploadParams();
        }
        
        
        /**
         * Called once from the constructor, so params is ready before getUrl runs. The key is the
         * hash of the file hash joined with salt, and fileSize is the file's byte length, 0 if the
         * file does not exist.
         */
        public void buildUploadParams() {
            File file = new MediaFile(ringtone.getFilePath());
            
            String hash = RingtoneUtils.getFileHash(ringtone.getFilePath());
            if (LogUtil.isDebug) {
                LogUtil.debug("dev-ringtone", "upload file path = " + ringtone.getFilePath());
            }
            String key = new CodecUtil().hash(hash + this.salt);
            
            String fileName = StringUtils.format(ringtone.getRingName());
            long fileSize = file.length();
            
            params.put("cmd", "2");
            params.put("hash", hash);
            params.put("key", key);
            // uid, ext and type are fixed values rather than taken from the ringtone.
            params.put("uid", "1024");
            params.put("fileName", fileName);
            params.put("ext", "wav");
            params.put("fileSize", String.valueOf(fileSize));
            params.put("type", String.valueOf(14));
        }
        

        @Override
        public String getUrl() {
            // Hashtable iteration order is unspecified, so parameter order in the URL can vary
            // between runs. Values are URL encoded before they are appended.
            StringBuilder builder = new StringBuilder(url);
            Set<String> keys = params.keySet(); //得到全部的key
            
            builder.append("?");
            for (String key : keys) {
                builder.append(key).append("=").append(Uri.encode(params.get(key))).append("&");
            }
            // Drops the trailing "&" after the last pair, so params cmd=2 and ext=wav give
            // url?cmd=2&ext=wav, in either order.
            builder.deleteCharAt(builder.length() - 1);
            return builder.toString();
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public String getRequestModuleName() {
            return "Ringtone";
        }
        
        @Override
        public String getGetRequestParams() {
            // Empty because the parameters are already part of getUrl.
            return "";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            MediaFile file = new MediaFile(ringtone.getFilePath());
            return new FileEntity(file, "binary/octet-stream");
        }
        
    }
    
    private static class UploadResultCallback extends ResponsePackage<UploadResult> {

        @Override
        public void getResponseData(Object obj) {
            parseResult((UploadResult) obj);
        }
        
        /**
         * Reads responseString, inherited from ResponsePackage, as JSON with a status field.
         * Status "1" sets success. Status "0" sets failure plus the error text. Any other status,
         * empty text or JSON error leaves success false, and a null result is left alone.
         */
        public void parseResult(UploadResult result) {
            if (result == null || TextUtils.isEmpty(responseString)) {
                if (result != null) {
                    result.setSuccess(false);
                }
                return;
            }
            
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                String status = jsonObject.getString("status");
                if (status == null) {
                    return;
                }
                
                if ("1".equalsIgnoreCase(jsonObject.getString("status"))) {
                    result.setSuccess(true);
                    return;
                }
                if ("0".equalsIgnoreCase(jsonObject.getString("status"))) {
                    result.setSuccess(false);
                    result.setError(jsonObject.getString("error"));
                    return;
                }
            } catch (Exception e) {
                // Also reached when status is "0" but error is absent, so success is false and
                // error stays unset.
                result.setSuccess(false);
                return;
            }
            result.setSuccess(false);
        }
        
    }
}
