/*
 * Uploads a local ringtone file with one POST through the shared NetworkClient and reports success
 * or failure. UploadRequest gathers its query parameters once at construction, from the file hash,
 * file size and display name, puts them into the URL and sends the file bytes as the body.
 * UploadResponse keeps the body as UTF-8 text, and upload then calls parseResult to turn the JSON
 * "status" into an UploadResult. upload returns null if the request or parsing throws, so callers
 * must handle null as well as a false result.
 */
package com.zaltatro.ringtone.network;


import com.zaltatro.common.network.response.ResponseType;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.ringtone.util.RingtoneUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;

public class RingtoneUploader {

    public RingtoneUploader() {
    }

    /**
     * The ringtone must already have a file path; the hash and size are read from that path while
     * the request is built.
     */
    public UploadResult upload(Ringtone uploadRingtone, String uploadUrl) {
        UploadRequest request = new UploadRequest(uploadRingtone, uploadUrl);
        UploadResponse response = new UploadResponse();
        UploadResult result = new UploadResult();
        try {
            NetworkClient kc = NetworkClient.getInstance();
            kc.request(request, response);
            response.parseResult(result);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }


    /**
     * Carries the upload outcome; errorMessage is filled only when the server answers status "0".
     */
    public static class UploadResult {
        private boolean success;
        private String errorMessage;

        public UploadResult() {
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean isUploadSuceed) {
            this.success = isUploadSuceed;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

    }

    private static class UploadResponse implements ResponsePackage<UploadResult> {

        private String responseText;

        private UploadResponse() {
        }

        /**
         * Bytes that fail to decode leave responseText null, which parseResult treats as failure.
         */
        public void setContext(byte[] data) {

            if (data != null && data.length > 0) {
                try {
                    responseText = new String(data, "UTF-8");

                } catch (Exception e) {

                }
            }
        }

        public ResponseType getResponseType() {
            return ResponseType.BYTES;
        }

        public void getResponseData(Object obj) {
            parseResult((UploadResult) obj);
        }


        /**
         * Status "1" marks success; status "0" marks failure and copies "error". Any other status,
         * a missing key or malformed JSON ends in success false, the last through the catch
         * followed by the final assignment.
         */
        public void parseResult(UploadResult result) {
            if (result == null || TextUtils.isEmpty(responseText)) {
                result.setSuccess(false);
                return;
            }

            try {
                JSONObject jsonObj = new JSONObject(responseText);

                if (jsonObj.getString("status") == null) {
                    return;
                }

                if ("1".equalsIgnoreCase(jsonObj.getString("status"))) {
                    result.setSuccess(true);
                    return;
                } else if ("0".equalsIgnoreCase(jsonObj.getString("status"))) {
                    result.setSuccess(false);
                    result.setErrorMessage(jsonObj.getString("error"));
                    return;
                }


            } catch (Exception e) {
                result.setSuccess(false);
            }

            result.setSuccess(false);

        }

        @Override
        public void onHeaderException(int arg0, String arg1, int arg2,
                                       Header[] arg3) {

        }

        @Override
        public void onContentException(int arg0, String arg1, int arg2,
                                        byte[] arg3) {

        }
    }

    /**
     * Builds the upload call: the parameters are fixed when the constructor runs, so later changes
     * to the ringtone's path or name are not reflected in the URL, although the body reads the
     * path again.
     */
    private static class UploadRequest extends RequestPackage {

        private Ringtone ringtone;
        private String uploadUrl;
        private HashMap<String, String> params;
        private String salt = "UPLOAD_SALT_PLACEHOLDER";
        /**
         * Captured once when the request object is created.
         */
        private String timestamp = System.currentTimeMillis() + "";
        private CodecUtil encoder;

        public UploadRequest(Ringtone ringtone, String uploadUrl) {
            params = new HashMap<String, String>();
            this.ringtone = ringtone;
            this.uploadUrl = uploadUrl;
            encoder = new CodecUtil();

            buildParams();
        }

        /**
         * cmd, uid, ext and type are constants; fileSize is File.length, which gives 0 for a
         * missing file.
         */
        public void buildParams() {

            File file = new MediaFile(ringtone.getFilePath());
            String cmd = "2";
            String hash = RingtoneUtils.getFileHash(ringtone.getFilePath());
            LogUtil.debug("dev-ringtone", "upload file path = " + ringtone.getFilePath());
            // the request key is the encoded file hash followed by the salt
            String key = new CodecUtil().encode(hash + salt);
            String uid = "1024";
            String fileName = FileUtils.getFileName(ringtone.getDisplayName());
            String ext = "wav";
            long fileSize = file.length();
            int type = 14;

            params.put("cmd", cmd);
            params.put("hash", hash);
            params.put("key", key);
            params.put("uid", uid);
            params.put("fileName", fileName);
            params.put("ext", ext);
            params.put("fileSize", String.valueOf(fileSize));
            params.put("type", String.valueOf(type));

        }

        @Override
        public String getGetRequestParams() {
            return "";
        }

        /**
         * The body is only the raw file bytes with content type "binary/octet-stream".
         */
        @Override
        public HttpEntity getPostRequestEntity() {

            MultipartEntity multiPartEntity = new MultipartEntity();
            File sourceFile = new MediaFile(ringtone.getFilePath());
            FileEntity fileEntity = new FileEntity(sourceFile, "binary/octet-stream");

            return fileEntity;
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public String getRequestModuleName() {
            return "Ringtone";
        }

        /**
         * Parameters go in the URL in HashMap order, each value passed through Uri.encode, e.g.
         * "<uploadUrl>?cmd=2&ext=wav&..."; the final deleteCharAt drops the trailing "&".
         */
        @Override
        public String getUrl() {
            StringBuilder sBuilder = new StringBuilder(uploadUrl);

            Set<String> keys = params.keySet();
            sBuilder.append("?");

            for (String key : keys) {
                sBuilder.append(key).append("=").append(Uri.encode(params.get(key)))
                        .append("&");
            }
            sBuilder.deleteCharAt(sBuilder.length() - 1);

            return sBuilder.toString();
        }
    }
}
