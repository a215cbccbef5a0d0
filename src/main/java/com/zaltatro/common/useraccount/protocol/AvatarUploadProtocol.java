package com.zaltatro.common.useraccount.protocol;

import android.content.Context;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.utils.LogUtil;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.json.JSONObject;

import java.io.File;
import java.util.Hashtable;

/**
 * Uploads the signed-in user's avatar picture (the file at {@link AccountManager#getAvatarPath()})
 * to the address in {@link #URL}: a POST of the picture with the user's id and token. Runs on the
 * calling thread.
 */
public class AvatarUploadProtocol {

    public static final ConfigKey URL = new ConfigKey("listen.user.url.uploadavatar");

    private final Context context;

    public AvatarUploadProtocol(Context context) {
        this.context = context;
    }

    /** True when the server took the picture; false when there is none, or the upload failed. */
    public boolean upload() {
        String path = AccountManager.getAvatarPath();
        File picture = path == null || path.length() == 0 ? null : new File(path);
        if (picture == null || !picture.isFile()) {
            LogUtil.d("AvatarUpload", "no avatar picture to upload at " + path);
            return false;
        }
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("userid", String.valueOf(UserEnvironment.getUserId()));
        params.put("token", UserEnvironment.getToken() == null ? "" : UserEnvironment.getToken());
        UploadRequest request = new UploadRequest(picture);
        request.setParams(params);
        UserServerResponse response = new UserServerResponse();
        try {
            NetworkClient.getInstance().request(request, response);
        } catch (Exception e) {
            LogUtil.d("AvatarUpload", "upload failed: " + e);
            return false;
        }
        JSONObject answer = new JSONObject();
        response.getResponseData(answer);
        return answer.optInt("status") == 1;
    }

    static class UploadRequest extends RequestPackage implements ConfigKeyProvider {

        private final File picture;

        UploadRequest(File picture) {
            this.picture = picture;
        }

        @Override
        public ConfigKey getConfigKey() {
            return URL;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return new FileEntity(picture, ContentType.create("image/jpeg"));
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public String getRequestModuleName() {
            return "AvatarUpload";
        }
    }
}
