/*
 * Sends the signed-in user's profile changes to the server and reports each outcome with a toast.
 * One shared instance holds one Context, which must be set through setContext before any call,
 * because every request object and callback uses it. A head image goes through two requests in
 * sequence: uploadImage sends the bitmap, and only its success callback passes the returned file
 * URL to updateHeadImage, which submits it as the user's head picture. updateUserInfo sends
 * nickname and sex in a single request. Successful updates call UserSession.refresh.
 */
package com.zaltatro.ktv.android.zone.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.PictureUploader;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.player.NicknameSexUpdateRequest;
import com.zaltatro.ktv.android.protocol.player.SubmitHeadFile;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 用户信息修改行为封装适配类
 */
public class UserInfoModifier {
	
	/**
	 * Created lazily on the first getInstance call and then kept, so all callers share it and its
	 * context.
	 */
	private static UserInfoModifier instance;
	private Context context;
	
	public static UserInfoModifier getInstance() {
		if (instance == null) {
			instance = new UserInfoModifier();
		}
		
		return instance;
	}
	
	/**
	 * Replaces the context for all later calls and also for callbacks of requests already in
	 * flight, since they read this field only when they run.
	 */
	public void setContext(Context c) {
		this.context = c;
	}
	
    public void uploadImage(Bitmap bitmap) {
        /* 上传本地头像到文件服务器 */
        PictureUploader pictureUploader = new PictureUploader(context, "sing_img");
        pictureUploader.uploadBitmap(bitmap, new PictureUploader.UploadCallback() {
            @Override
            public void onSuccess(final String fileUrl) {
                LogUtil.debug("UploadFileProtocol fileUrl: " + fileUrl);

                // The head image is submitted only after the file upload has returned its URL.
                updateHeadImage(fileUrl);
            }

            @Override
            public void onFailure(final String errorMsg, ErrorType extend) {
                LogUtil.debug("UploadFileProtocol fail: " + errorMsg);
                // On upload failure a toast appears only when the network is down. Any other error
                // is just logged, and updateHeadImage is not called.
                if (!NetworkUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
                    ToastUtils.show(KGCommonApplication.getContext(), R.string.ktv_no_network);
                }
            }
        });
    }

    /**
     * 更新用户头像
     * 
     * @param headLogoUri
     */
    private void updateHeadImage(final String headLogoUri) {
        SubmitHeadFile updateHeadImgProtocol = new SubmitHeadFile(context);
        updateHeadImgProtocol.submitHeadFile(headLogoUri, new SubmitHeadFile.Callback() {
            @Override
            public void onSuccess(Boolean object) {
            	LogUtil.info("UserInfoModifier", "object:" + object);
                // UserSession.headLogoUrl is written here only when it was empty, and only that
                // first-time case records the "ktv_finished_information" statistic. When a head
                // image already existed, the new URL reaches the session only through refresh.
                if (CodecUtil.isEmpty(UserSession.headLogoUrl)) {
                    KtvStatistics.onEvent(context, "ktv_finished_information");
                    UserSession.headLogoUrl = headLogoUri;
                }
                
                UserSession.refresh(context);
                ToastUtils.show(context, context.getResources().getString(
                        R.string.ktv_edit_information_head_upload_success));
            }

            @Override
            public void onFail(int code, String msg, ErrorType extend) {
            	LogUtil.info("UserInfoModifier", "msg:" + msg + " type" + extend);
                ToastUtils.show(context, context.getResources().getString(
                        R.string.ktv_edit_information_head_upload_failure));
            }
        });
    }
    
    public void updateUserInfo(String nickName, int sex) {
        NicknameSexUpdateRequest updatePlayerInfoProtocol = new NicknameSexUpdateRequest(context);
        updatePlayerInfoProtocol.updateNicknameAndSex(nickName, sex,
                new NicknameSexUpdateRequest.Callback() {
                    @Override
                    public void onSuccess(Boolean success) {
                    	// The session is refreshed before the toast, so it reloads the nickname
                    	// and sex just saved.
                    	UserSession.refresh(context);
                        ToastUtils.show(context, context.getResources().getString(
                                R.string.ktv_edit_information_success));
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ErrorType extend) {
                        // The server's errorMsg is appended directly to the localized failure
                        // text, with no separator.
                        ToastUtils.show(context, context.getResources().getString(
                                R.string.ktv_edit_information_failure)
                                + errorMsg);
                    }

                });
    }
}
