/*
 * Base for profile-editing screens: keeps an editable copy of the user's profile, uploads a new
 * avatar bitmap and then submits the whole profile, and opens a bottom dialog for choosing the
 * avatar source over a blurred skin background. initEditInfo has to run before an upload for its
 * result to be submitted. A successful upload stores the returned filename in editInfo.logo, sets
 * uploadStatus to 1 and calls submitUserInfo. A successful submit refreshes the global user, calls
 * the subclass hook onEditStatusChanged and posts a UserInfoStatusChangeEvent. loadingDialog is
 * replaced on each upload and closed by whichever callback runs.
 */
package com.zaltatro.fanxing.information.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.skinpro.entity.SkinResources;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.stats.RecognizeStats;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.information.PhotoPicker;
import com.zaltatro.fanxing.information.DialogUtils;
import com.zaltatro.fanxing.information.bean.UserEditInfo;
import com.zaltatro.fanxing.information.event.UserInfoStatusChangeEvent;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.picture.FxPictureUploadEntity;
import com.zaltatro.fanxing.pro.imp.picture.PictureUploader;
import com.zaltatro.fanxing.pro.imp.UpdateUserInfoProtocol;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;

import de.greenrobot.event.EventBus;
import com.zaltatro.fanxing.R;

/**
 * 个人中心设置基类
 */
public abstract class InformationBaseFragment extends DelegateFragment {

    private String logTag;
    protected Dialog avatarDialog;// 更换头像的Dialog
    protected Bitmap avatarBitmap;// 头像
    protected UserEditInfo editInfo = null;
    protected Dialog loadingDialog;// 上传信息提交的dialog

    public InformationBaseFragment() {
        logTag = "InformationBaseFragment";
        editInfo = null;
    }

    /**
     * A null user leaves editInfo as it was, null at first, so later uploads are not submitted and
     * submitUserInfo does nothing; uploadStatus restarts at 0 and is set to 1 only after a
     * successful avatar upload.
     */
    protected void initEditInfo(FxUserInfoEntity user, long mCurUserId) {
        if (user != null) {
            editInfo = new UserEditInfo();
            editInfo.userId = mCurUserId;
            editInfo.nickName = user.nickName;
            editInfo.logo = user.userLogoM6;
            editInfo.sex = user.sex;
            editInfo.location = user.location;
            editInfo.uploadStatus = 0;
        }
    }
    
    public void uploadAvatar(Bitmap bmp) {
        // With no bitmap, no request is made: any earlier waiting dialog is closed and a failure
        // toast is shown.
        if (bmp == null) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showErrorToast(getActivity(), "上传失败！");
        } else {
            loadingDialog = DialogUtils.show(getActivity(), ResourceIds.StringIds.waiting);
            PictureUploader helper = new PictureUploader(mActivity, "fxuserlogo");
            helper.upload(bmp, new ProtocolCallback<FxPictureUploadEntity>() {
                @Override
                public void onSuccess(FxPictureUploadEntity object) {
                    Logger.info(logTag, "uploadBmp->object:" + object);
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    
                    // Without editInfo or an upload result nothing is submitted, but the
                    // statistics event below is still sent for the successful upload.
                    if (editInfo != null && object != null) {
                        editInfo.logo = object.filename;
                        editInfo.uploadStatus = 1;
                        Logger.info(logTag, "uploadBmp->object.filename:" + object.filename + "; object.offset:" + object.offset);
                        submitUserInfo();// 提交用户信息
                    } else {
                        ToastUtils.showToast(getActivity(), "修改用户资料失败");
                    }
                    UmsReporter.onEventValue(mActivity, "fx_fxzone_modify_information", "1");
                }

                @Override
                public void onFailure(int code, String msg, ProtocolError type) {
                    Logger.info(logTag, "uploadBmp->fail:" + msg);
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    // 1100008 is the maintenance code, handled by NetworkChecker instead of a
                    // toast, as in the list fragment.
                    if (code != 1100008) {
                        ToastUtils.showToast(getActivity(), "上传失败");
                    } else {
                        NetworkChecker.handleServiceMaintain(getActivity());
                    }
                }
            });
        }
    }

    /**
     * Called after a successful submit with the uploadStatus that was sent, 1 when a new avatar
     * was part of it.
     */
    protected abstract void onEditStatusChanged(int uploadStatus);

    /**
     * Sends every field of editInfo in one request, so a profile change and a new avatar are saved
     * together; nothing happens when editInfo is null.
     */
    protected void submitUserInfo() {
        if (editInfo != null) {
            UpdateUserInfoProtocol protocol = new UpdateUserInfoProtocol(getActivity());
            protocol.request(editInfo.userId, editInfo.nickName, editInfo.logo, editInfo.sex, editInfo.location,
                    editInfo.uploadStatus, new UpdateUserInfoProtocol.UpdateCallback() {
                        public void onSuccess(Boolean status) {
                            // The global user refresh and the subclass hook run even if the
                            // fragment has been detached; the toast and the event are sent only
                            // while an activity is attached.
                            GlobalUser.updateUserInfo(getActivity());
                            onEditStatusChanged(editInfo.uploadStatus);
                            if (getActivity() != null) {
                                ToastUtils.showToast(getActivity(), "修改成功");
                                EventBus.getDefault().post(
                                        new UserInfoStatusChangeEvent(UserInfoStatusChangeEvent.USER_INFO_EDIT));
                            }

                            Logger.verbose(logTag, "UpdateUserInfoProtocol request Success status:" + status);
                            Logger.debug("Rinfon", "编辑用户资料成功");
                            // Uses the same stats id, 100114, as the failure record below.
                            RecognizeStats.recordSuccess(getActivity(), 100114);
                        }

                        public void onFailure(int code, String msg, ProtocolError type) {
                            // A non-negative code other than 1100008 with an attached activity
                            // shows the server message. Negative codes reach the later branch,
                            // which records the failure and shows the generic toast.
                            if (code >= 0 && code != 1100008 && getActivity() != null) {
                                ToastUtils.showToast(getActivity(), msg);
                            } else if (code == 1100008) {// 维护中
                                NetworkChecker.handleServiceMaintain(getActivity());
                            } else {
                                // Besides negative codes, this branch is also reached by a
                                // non-negative code other than 1100008 when no activity is
                                // attached.
                                Logger.verbose(logTag, "UpdateUserInfoProtocol request Failed msg:" + msg + " type:"
                                        + type);
                                if (code < 0) {
                                    Logger.debug("Rinfon", "编辑用户资料失败");
                                    // 记录请求失败
                                    RecognizeStats.recordFailure(getActivity(), 100114);
                                }
                                ToastUtils.showToast(getActivity(), "修改失败");
                            }
                        }

                    });
        }
    }

    /** 更换头像 */
    @SuppressLint("InflateParams")
    protected void showAvatarDialog() {
        // Inflated without a parent, which is why the InflateParams lint warning is suppressed;
        // the dialog supplies the window.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fx_upload_photo, null);
        // Registered before the dialog is shown, so the blur is built from the layout's measured
        // height on its first draw.
        adjustBlurBackground(view);
        View fromCamera = view.findViewById(R.id.from_camera);
        View fromPhoto = view.findViewById(R.id.from_photo);
        View cancel = view.findViewById(R.id.cancel);
        ((TextView) view.findViewById(R.id.title_upload_photo)).setText("更换个人头像");

        fromCamera.setOnClickListener(new View.OnClickListener() {
            /** 手机拍照选取 */
            @Override
            public void onClick(View arg0) {
                PhotoPicker.takePhoto(InformationBaseFragment.this, true);
            }
        });
        fromPhoto.setOnClickListener(new View.OnClickListener() {
            /** 手机本地选取 */
            @Override
            public void onClick(View arg0) {
                PhotoPicker.pickFromGallery(InformationBaseFragment.this, true);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            /** 取消并关闭Dialog */
            @Override
            public void onClick(View arg0) {
                avatarDialog.dismiss();
            }
        });
        // The dialog spans the full screen width, sits at the bottom and slides in with the given
        // animation.
        avatarDialog = new Dialog(getActivity(), R.style.fx_upload_photo_dialog);
        avatarDialog.setContentView(view);
        avatarDialog.setCancelable(true);
        Window dlgWin = avatarDialog.getWindow();
        WindowManager.LayoutParams lp = dlgWin.getAttributes();
        lp.width = DensityUtil.getScreenWidth((Context) getActivity());
        dlgWin.setAttributes(lp);
        dlgWin.setWindowAnimations(R.style.fx_dialog_show_from_bottom);
        dlgWin.setGravity(Gravity.BOTTOM);
        avatarDialog.show();
    }

    /**
     * Runs once: on the first pre-draw with a non-zero measured height it sets the blurred
     * background, fixes the root height to that measurement and removes itself; a height of 0
     * waits for the next pre-draw.
     */
    private void adjustBlurBackground(final View root) {
        root.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                int height = root.getMeasuredHeight();
                int mUiHeight = 0;
                if (mUiHeight != height) {
                    Bitmap blurBg = createBlurBitmap(height);
                    if (blurBg != null) {
                        setBlurBackground(blurBg, root);
                    }

                    ViewGroup.LayoutParams lp = root.getLayoutParams();
                    lp.height = height;
                    root.setLayoutParams(lp);

                    root.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // Returning true lets the frame draw.
                return true;
            }
        });
    }

    /**
     * ratio is the dialog's share of the screen height, e.g. 600 / 1920 = 0.3125; the skin
     * background bitmap, or its drawable converted to a bitmap when there is none, is scaled by it
     * and then blurred.
     */
    protected Bitmap createBlurBitmap(int height) {
        LogUtil.debug("dialog8", "height = " + height);
        float ratio = (float) height / NetworkUtils.getScreenSize(getActivity())[1];
        LogUtil.debug("dialog8", "p = " + ratio);
        Bitmap bmp = SkinManager.getInstance().getBitmap(SkinResources.BACKGROUND);
        if (bmp == null) {
            bmp = BitmapUtil.drawableToBitmap(SkinManager.getInstance().getDrawable(SkinResources.BACKGROUND));
        }
        LogUtil.debug("dialog8", "bmp = " + bmp);
        bmp = BitmapUtil.scale(bmp, ratio, 0.25f, 0.25f);
        bmp = BitmapUtil.blur(bmp, 20, true);  // 在此处控制背景模糊
        return bmp;
    }

    protected void setBlurBackground(Bitmap bitmap, View root) {
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        root.setBackgroundDrawable(bitmapDrawable);  // deprecated method
    }
}
