/*
 * Applies profile edits for the current user: a head image is uploaded as a bitmap, and the
 * returned file URL is then sent to the server through UpdateHeadimgProtocol. Nickname and sex are
 * sent through UpdatePlayerInfoProtocol. Only after the server accepts either change does the
 * local UserSession get updated and the OnModifyListener get its onComplete call. Each failure
 * shows a toast.
 */
package com.zaltatro.ktv.android.zone.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.ImageUploader;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.player.UpdateHeadimgProtocol;
import com.zaltatro.ktv.android.player.UpdatePlayerInfoProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.common.utils.NetworkUtils;

public class UserInfoModifier {
    private Context context;
    private OnModifyListener listener;

    public UserInfoModifier(Context mContext, OnModifyListener listener) {
        this.context = mContext;
        this.listener = listener;
    }

    public void uploadHeadImage(Bitmap bm) {
        // Upload is the first step; updateHeadImage only runs from its onSuccess with the URL it
        // returns.
        ImageUploader helper = new ImageUploader(context, "sing_img");
        helper.uploadBitmap(bm, new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(String fileUrl) {
                LogUtil.debug("UploadFileProtocol fileUrl: " + fileUrl);
                updateHeadImage(fileUrl);
            }

            @Override
            public void onFailure(String msg, ErrorType errorType) {
                LogUtil.debug("UploadFileProtocol fail: " + msg);
                // A no-network toast is shown when the network is down; any other upload failure
                // shows the upload failure toast, and the caller gets no callback.
                if (!NetworkUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
                    ToastUtils.show(KGCommonApplication.getContext(), R.string.ktv_no_network);
                } else {
                    ToastUtils.show(context, context.getResources().getString(R.string.ktv_edit_information_head_upload_failure));
                }
            }
        });
    }

    private void updateHeadImage(final String headLogoUri) {
        UpdateHeadimgProtocol updateHeadImgProtocol = new UpdateHeadimgProtocol(context);
        updateHeadImgProtocol.updateHeadimg(headLogoUri, new UpdateHeadimgProtocol.Callback() {
            @Override
            public void onSuccess(Boolean object) {
                // The Boolean is only logged; the steps below run whatever its value.
                LogUtil.info("UserInfoModifier", "object:" + object);
                //统计修改头像
                KtvStatistics.onEvent(context, "ktv_finished_information");
                // The session keeps the URL sent to the server, so it changes only after the
                // server call succeeds.
                UserSession.setHeadLogo(headLogoUri);//头像变了

                // The listener is dereferenced without a check and runs before the success toast;
                // it must not be null.
                listener.onComplete();
                ToastUtils.show(context, context.getResources().getString(R.string.ktv_edit_information_head_upload_success));

            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errorType) {
                LogUtil.info("UserInfoModifier", "msg:" + msg + " type" + errorType);
                // On failure the listener is not called and the session keeps its old head logo.
                ToastUtils.show(context, context.getResources().getString(R.string.ktv_edit_information_head_upload_failure));
            }
        });
    }

    public void updateNickAndSex(final String nickName, final int sex) {
        UpdatePlayerInfoProtocol updatePlayerInfoProtocol = new UpdatePlayerInfoProtocol(context);
        updatePlayerInfoProtocol.updatePlayerInfo(nickName, sex, new UpdatePlayerInfoProtocol.Callback() {
            @Override
            public void onSuccess(Boolean object) {
                // Local nickname and sex change only after the server accepts them.
                UserSession.setNickAndSex(nickName, sex);

                listener.onComplete();

                ToastUtils.show(context, context.getResources().getString(R.string.ktv_edit_information_success));
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errorType) {
                // The server message is appended directly to the failure text.
                ToastUtils.show(context, context.getResources().getString(R.string.ktv_edit_information_failure) + msg);
            }
        });
    }

    public interface OnModifyListener {
        void onComplete();
    }
}
