/*
 * Base for profile-editing fragments: holds a ProfileUpdate built from the current user, uploads a
 * new avatar in chunks, then saves the profile with the returned picture address. setUserInfo has
 * to run before an upload completes, because the upload success handler writes into userInfo.
 * uploadAvatar compresses the bitmap to JPEG, picks a chunk size from the connection type and
 * hands each chunk to uploadChunk, which posts it through UploadProtocol behind its own loading
 * dialog. A chunk response with status -1 sets picUrl and updateType 1, and saveUserInfo sends
 * every ProfileUpdate field through SetUserInfoProtocol. On success subclasses get onInfoUpdated
 * with that type.
 */
package com.zaltatro.fanxing.information.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.protobuf.ByteString;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.AndroidUtil;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.information.DialogHelper;
import com.zaltatro.fanxing.information.PhotoPicker;
import com.zaltatro.fanxing.information.mount.ProfileUpdate;
import com.zaltatro.fanxing.pro.imp.SetUserInfoProtocol;
import com.zaltatro.fanxing.pro.imp.UploadProtocol;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.proto.common.Common;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public abstract class InformationBaseFragment extends DelegateFragment {

    /** 日志标签 */
    private String TAG = InformationBaseFragment.class.getSimpleName();

    /** 上传用户信息 */
    protected ProfileUpdate userInfo = null;

    /** 上传头像图片 */
    protected Bitmap avatarBitmap;

    /** 上传等待dialog */
    protected Dialog uploadDialog;

    /** 头像编辑相关对话框 */
    protected Dialog photoDialog;

    /**
     * Copies nickname, logo, sex and intro into a fresh ProfileUpdate under the given user id with
     * updateType 0; a null user leaves the previous userInfo untouched.
     */
    protected void setUserInfo(FxUserInfoEntity user, long mCurUserId){
        if (user != null) {
            userInfo = new ProfileUpdate();

            userInfo.userId = mCurUserId;
            userInfo.nickName = user.nickName;
            userInfo.picUrl = user.userLogo;
            userInfo.sex = user.sex;
            userInfo.intro = user.intro;
            userInfo.updateType = 0;
        }
    }

    /**
     * 修改用户头像：压缩图片并分片上传
     */
    public void uploadAvatar(Bitmap bm) {
        if (bm != null) {
            // A random UUID plus ".jpg" names the upload; every chunk of one bitmap reuses this
            // name.
            String uuid = UUID.randomUUID().toString();
            long position = 0;
            int ntype;
            int maxLen;
            // Chunk size is 102400 bytes on Wi-Fi and 51200 bytes otherwise; ntype 0 or 1 is
            // passed along with each chunk to match.
            if (AndroidUtil.isWifiConnected(getActivity())) {
                ntype = 0;
                maxLen = 100 * 1024;
            } else {
                ntype = 1;
                maxLen = 50 * 1024;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG at quality 100; fileSize is the compressed length, not the pixel size of the
            // bitmap.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] val = baos.toByteArray();
            long fileSize = val.length;
            uuid = uuid + ".jpg";

            // A file shorter than maxLen goes out as one chunk at position 0; a file of exactly
            // maxLen bytes takes the loop and also yields a single chunk.
            if (fileSize < maxLen) {
                uploadChunk(uuid, position, fileSize, ntype, val);
            } else {
                long completeSize = 0;
                // Example on mobile (maxLen 51200) with a 120000-byte JPEG: chunks cover bytes
                // 0–51199, 51200–102399 and 102400–119999 at positions 0, 51200 and 102400, the
                // last one 17600 bytes long.
                while (completeSize < fileSize) {
                    byte[] inputBytes = null;

                    if (fileSize - completeSize > maxLen) {
                        inputBytes = sliceBytes(val, completeSize, completeSize + maxLen - 1);
                    } else {
                        inputBytes = sliceBytes(val, completeSize, fileSize - 1);
                    }

                    uploadChunk(uuid, position, fileSize, ntype, inputBytes);
                    // completeSize advances by a full maxLen even after the short last chunk,
                    // which pushes it past fileSize and ends the loop; position becomes the offset
                    // of the next chunk.
                    completeSize = completeSize + maxLen;
                    position = completeSize;
                }
            }
        }
    }

    /**
     * 对byte[]数组的分片
     *
     * @param bytes
     *            原数组
     * @param from
     *            起始下标
     * @param to
     *            截至下标
     */
    byte[] sliceBytes(byte[] bytes, long from, long to) {
        // Both ends are inclusive: from 0 to 51199 gives a 51200-byte array. Callers keep the
        // range inside the source array.
        byte[] ret = new byte[(int) (to - from + 1)];
        for (long i = from; i <= to; i++) {
            ret[(int) (i - from)] = bytes[(int) i];
        }
        return ret;
    }

    /**
     * 分片上传
     */
    public void uploadChunk(String uuid, long position, long fileSize, int ntype, byte[] bytes) {
        // Each chunk gets its own dialog; uploadDialog keeps only the latest, while each callback
        // cancels the dialog captured for its own chunk.
        final Dialog chunkDialog = DialogHelper.showLoadingDialog(getActivity(), R.string.waiting);
        uploadDialog = chunkDialog;

        UploadProtocol protocol = new UploadProtocol(getActivity());
        // ByteString.copyFrom copies the slice into an immutable protobuf value for the request.
        ByteString byteStr = ByteString.copyFrom(bytes);
        FxLog.debug(TAG, uuid + "  " + position + "  " + fileSize + "  " + ntype);
        protocol.uploadFile(uuid, position, fileSize, ntype, byteStr, Common.FileModel.FXUSERLOGO,
                new UploadProtocol.UploadCallback() {
                    @Override
                    public void onSuccess(Common.SFileUploadStatus status) {
                        chunkDialog.cancel();
                        // Only status -1 takes msg as the picture address and triggers the profile
                        // save; other statuses are just logged.
                        if (status.getStatus() == -1) {
                            // 设置个人资料 保存用户信息
                            userInfo.picUrl = status.getMsg();
                            userInfo.updateType = 1;
                            saveUserInfo();
                        }
                        FxLog.error(TAG, "UploadProtocol request Success status:" + status.getStatus()
                                + " msg:" + status.getMsg() + " position:" + status.getPosition());
                    }

                    @Override
                    public void onError(int code, String msg, ErrorType type) {
                        chunkDialog.cancel();
                        // Code 14 shows the maintenance toast; any other code shows the server
                        // message.
                        if (code != 14) {
                            ToastUtils.show(getActivity(), msg);
                        } else {
                            ToastUtil.showMaintenanceToast(getActivity());
                        }
                        FxLog.error(TAG, "UploadProtocol request Failed msg:" + msg);
                    }
                });
    }

    /**
     * 保存用户信息
     */
    protected void saveUserInfo() {
        if (userInfo != null) {
            SetUserInfoProtocol protocol = new SetUserInfoProtocol(getActivity());

            // All six fields go out together, so fields not being edited are resent with the
            // values setUserInfo copied.
            protocol.setUserInfo(userInfo.userId, userInfo.nickName, userInfo.picUrl, userInfo.sex,
                    userInfo.intro, userInfo.updateType, new SetUserInfoProtocol.SetUserInfoCallback() {
                        @Override
                        public void onSuccess(Boolean status) {
                            // Global user data is refreshed before the subclass hook runs; the
                            // hook receives the updateType that was sent, 1 after an avatar
                            // upload.
                            GlobalUser.updateUserInfo(getActivity());//刷新全局用户信息
                            //根据区别不同要素修改后的成功处理
                            onInfoUpdated(userInfo.updateType);

                            // The toast is skipped if the fragment is detached by the time the
                            // response arrives.
                            if (getActivity() != null) {
                                ToastUtils.show(getActivity(), "修改成功");
                            }

                            FxLog.error(TAG,
                                    "UpdateUserInfoProtocol request Success status:" + status);
                            FxLog.info("Rinfon", "编辑用户资料成功");

                            EventReporter.reportSuccess(getActivity(), 100114);
                        }

                        @Override
                        public void onError(int code, String msg, ErrorType type) {
                            // Code 14 shows the maintenance toast whether or not the fragment is
                            // attached; other codes show msg only while attached.
                            if (code == 14 || getActivity() == null) {
                                if (code == 14) {
                                    ToastUtil.showMaintenanceToast(getActivity());
                                }
                            } else {
                                ToastUtils.show(getActivity(), msg);
                            }
                            FxLog.error(TAG, "UpdateUserInfoProtocol request Failed msg:" + msg
                                    + " type:" + type);
                            // Failure is reported under the same event id as success, but only for
                            // negative codes.
                            if (code < 0) {
                                FxLog.info("Rinfon", "编辑用户资料失败");
                                EventReporter.reportFailure(getActivity(), 100114);
                            }
                        }
                    });
        }
    }

    /**
     * 修改要素后的成功处理
     */
    protected abstract void onInfoUpdated(int updateType);

    /**
     * 弹出上传图片的对话框
     */
    protected void showPhotoDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fx_upload_photo,
                null);

        View fromCamera = view.findViewById(R.id.from_camera);
        View fromPhoto = view.findViewById(R.id.from_photo);
        View cancel = view.findViewById(R.id.cancel);

        // The dialog is kept in photoDialog so the cancel button can dismiss it; the camera and
        // album buttons pass this fragment to PhotoPicker and do not dismiss the dialog
        // themselves.
        photoDialog = new Dialog(getActivity(), R.style.fx_upload_photo_dialog);
        fromCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PhotoPicker.takePhoto(InformationBaseFragment.this, true);
            }
        });
        fromPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PhotoPicker.pickFromAlbum(InformationBaseFragment.this, true);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                photoDialog.dismiss();
            }
        });
        photoDialog.setContentView(view);
        photoDialog.setCancelable(true);

        Window dlgWin = photoDialog.getWindow();
        WindowManager.LayoutParams lp = dlgWin.getAttributes();
        // The window is stretched to the full screen width and anchored to the bottom, with the
        // fx_dialog_show_from_bottom animation style.
        int len = AndroidUtil.getScreenWidth(getActivity());
        lp.width = len;
        dlgWin.setAttributes(lp);
        dlgWin.setWindowAnimations(R.style.fx_dialog_show_from_bottom);
        dlgWin.setGravity(Gravity.BOTTOM);
        photoDialog.show();
    }
}
