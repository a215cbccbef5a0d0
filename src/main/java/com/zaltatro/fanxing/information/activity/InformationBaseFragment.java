/*
 * Shared base for profile-editing fragments: it keeps an ItemInfo copy of the user's editable
 * fields, uploads a new avatar image, and then sends the edited record to the server. initUserInfo
 * must run first with a non-null user. While editUserInfo is null, the upload callbacks only show
 * an error toast and updateUserInfo sends nothing. A successful avatar upload writes the returned
 * filename into editUserInfo, sets type 1 and goes straight into updateUserInfo, whose success
 * calls the subclass hook onUserInfoUpdated. showPhotoDialog offers camera or gallery through
 * PhotoPicker and gives the sheet a blurred skin background once the sheet has been measured.
 */
package com.zaltatro.fanxing.information.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.DialogUtils;
import com.zaltatro.fanxing.information.PhotoPicker;
import com.zaltatro.fanxing.information.bean.ItemInfo;
import com.zaltatro.fanxing.information.event.UserInfoStatusChangeEvent;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.UpdateUserInfoProtocol;
import com.zaltatro.fanxing.pro.imp.picture.FxPictureUploadEntity;
import com.zaltatro.fanxing.pro.imp.picture.PictureUploadProtocol;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;

public abstract class InformationBaseFragment extends DelegateFragment {
	private String TAG = "InformationBaseFragment";

	protected Bitmap avatarBitmap;
	protected Dialog uploadDialog;
	protected Dialog loadingDialog;
	/**
	 * Null until initUserInfo gets a user; type is 0 for a plain field edit and 1 once description
	 * holds a newly uploaded avatar filename.
	 */
	protected ItemInfo editUserInfo = null;
	private boolean menuEnabled = true;

	/**
	 * Maps the user onto ItemInfo slots by position: description holds userLogoM6, count holds sex
	 * and imageUrl holds location, which is the order updateUserInfo passes them to the protocol.
	 * A null user leaves any earlier editUserInfo in place.
	 */
	protected void initUserInfo(FxUserInfoEntity user, long adminId) {
		if (user != null) {
			editUserInfo = new ItemInfo();
			editUserInfo.id = adminId;
			editUserInfo.name = user.nickName;
			editUserInfo.description = user.userLogoM6;
			editUserInfo.count = user.sex;
			editUserInfo.imageUrl = user.location;
			editUserInfo.type = 0;
		}
	}

	public void setMenuEnabled(boolean menuEnabled) {
		this.menuEnabled = menuEnabled;
	}

	public boolean isMenuEnabled() {
		return this.menuEnabled;
	}

	/**
	 * Default for subclasses: no result intent unless overridden.
	 */
	public Intent getResultIntent() {
		return null;
	}

	public void uploadStream(final ByteArrayOutputStream stream) {
		// A null or empty stream sends no request; it dismisses any dialog still open from an
		// earlier upload and shows the failure toast.
		if (stream == null || stream.size() == 0) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtils.showErrorToast(getActivity(), "上传失败！");
			return;
		}
		// Each call replaces the loadingDialog reference, so the callbacks below cancel whichever
		// dialog was shown last.
		loadingDialog = DialogUtils.showMessageDialogById(getActivity(),
				R.string.waiting);
		PictureUploadProtocol protocol = new PictureUploadProtocol(mActivity, "fxuserlogo");
		protocol.upload(stream, new ProtocolCallback<FxPictureUploadEntity>() {
			@Override
			public void onSuccess(FxPictureUploadEntity object) {
				Logger.info(TAG, "uploadBmp->object:" + object);
				if (loadingDialog != null) {
					loadingDialog.cancel();
				}
				
				// The uploaded filename reaches the profile only through updateUserInfo; without
				// editUserInfo from initUserInfo the image is uploaded but the profile is not
				// changed.
				if (editUserInfo != null && object != null) {
					editUserInfo.description = object.filename;
					editUserInfo.type = 1;
					Logger.info(TAG, "uploadBmp->object.filename:" + object.filename +
							"; object.offset:" + object.offset);
					updateUserInfo();
				} else {
					ToastUtils.showToast(getActivity(), "修改用户资料失败");
				}
				// Reported on every upload success, including the branch where no profile update
				// is sent.
				UmsReporter.report(mActivity,
						"fx_fxzone_modify_information",
						"1");

			}

			@Override
			public void onFailure(int errorCode, String strMsg,
					ProtocolError type) {
				Logger.info(TAG, "uploadBmp->fail:" + strMsg);

				if (loadingDialog != null) {
					loadingDialog.cancel();
				}
				// Code 1100008 shows the login dialog instead of a toast; every other code gets
				// the generic failure toast.
				if (errorCode != 1100008) {
					ToastUtils.showToast(getActivity(), "上传失败");
				} else {
					// 只提示登录异常信息
					NetworkUtil.showLoginDialog(getActivity());
				}
			}
		});
	}

	/**
	 * Same flow as uploadStream but starting from a Bitmap; a null bitmap is rejected the same way
	 * as an empty stream.
	 */
	public void uploadBitmap(final Bitmap bitmap) {
		if (bitmap == null) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtils.showErrorToast(getActivity(), "上传失败！");
			return;
		}
		loadingDialog = DialogUtils.showMessageDialogById(getActivity(),
				R.string.waiting);
		PictureUploadProtocol protocol = new PictureUploadProtocol(mActivity, "fxuserlogo");
		protocol.upload(bitmap,
				new ProtocolCallback<FxPictureUploadEntity>() {
					@Override
					public void onSuccess(FxPictureUploadEntity object) {
						Logger.info(TAG, "uploadBmp->object:" + object);
						if (loadingDialog != null) {
							loadingDialog.cancel();
						}
						if (editUserInfo != null && object != null) {
							editUserInfo.description = object.filename;
							editUserInfo.type = 1;
							Logger.info(TAG, "uploadBmp->object.filename:" +
									object.filename + "; object.offset:" +
									object.offset);
							updateUserInfo();
						} else {
							ToastUtils.showToast(getActivity(), "修改用户资料失败");
						}
						UmsReporter.report(mActivity, "fx_fxzone_modify_information", "1");
					}

					@Override
					public void onFailure(int errorCode, String strMsg,
							ProtocolError type) {
						Logger.info(TAG, "uploadBmp->fail:" + strMsg);
	
						if (loadingDialog != null) {
							loadingDialog.cancel();
						}
						if (errorCode != 1100008) {
							ToastUtils.showToast(getActivity(), "上传失败");
						} else {
							// 只提示登录异常信息
							NetworkUtil.showLoginDialog(getActivity());
						}
					}
				});
	}

	/**
	 * Sends all six editUserInfo values in one request; a null editUserInfo sends nothing and
	 * gives the user no feedback.
	 */
	protected void updateUserInfo() {
		if (editUserInfo != null) {
			UpdateUserInfoProtocol prototol = new UpdateUserInfoProtocol(
					getActivity());
			prototol.updateUserInfo(editUserInfo.id, editUserInfo.name,
					editUserInfo.description, editUserInfo.count,
					editUserInfo.imageUrl, editUserInfo.type,
					new UpdateUserInfoProtocol.UpdateUserInfoCallback() {
						public void onSuccess(Boolean status) {
							// GlobalUser is refreshed before the subclass hook, and the hook runs
							// even when the fragment is detached; only the toast and the
							// USER_INFO_EDIT event need an attached activity.
							GlobalUser.updateUserInfo(getActivity());
							onUserInfoUpdated(editUserInfo.type);
							if (getActivity() != null) {
								ToastUtils.showToast(getActivity(), "修改成功");
								EventBus.getDefault()
										.post(new UserInfoStatusChangeEvent(
												UserInfoStatusChangeEvent.USER_INFO_EDIT));
							}
							Logger.debug(
									TAG,
									"UpdateUserInfoProtocol request Success status:"
											+ status);
							Logger.warn("Rinfon", "编辑用户资料成功");
							EventReporter.report(getActivity(), 100114); 
						}

						public void onError(int errorCode, String strMsg,
								ProtocolError type) {
							// Order matters: a negative code, or a detached fragment with an error
							// other than 1100008, falls through to the last branch, not the first.
							if (errorCode >= 0 && errorCode != 1100008 && getActivity() != null) {
								ToastUtils.showToast(getActivity(), strMsg);
							} else if (errorCode == 1100008) {
								NetworkUtil.showLoginDialog(getActivity());
							} else {
								// Reached for negative codes or for a detached fragment; only
								// negative codes are reported to EventReporter as failures, but
								// the generic toast is shown in both cases.
								Logger.debug(TAG,
										"UpdateUserInfoProtocol request Failed msg:"
												+ strMsg + " type:" + type);
								if (errorCode < 0 ){
									Logger.warn("Rinfon", "编辑用户资料失败");
									EventReporter.reportFailure(getActivity(), 100114); 
								}
								ToastUtils.showToast(getActivity(), "修改失败");
							}
						}
					});
		}
	}

	@SuppressLint("InflateParams")
	protected void showPhotoDialog() {
		// Inflated without a parent; the blur listener is registered now but acts only once the
		// dialog has measured the view.
		View dialogView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fx_upload_photo, null);
		applyBlurOnPreDraw(dialogView);

		View btnFromCamera = dialogView
				.findViewById(R.id.from_camera);
		View btnFromPhoto = dialogView
				.findViewById(R.id.from_photo);
		View btnCancel = dialogView.findViewById(R.id.cancel);
		TextView titleTv =  (TextView) dialogView.findViewById(R.id.title_upload_photo);
		titleTv.setText("更换个人头像");
		
		btnFromCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhotoPicker.openCamera(InformationBaseFragment.this, true);
			}
		});

		btnFromPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhotoPicker.openGallery(InformationBaseFragment.this, true);
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// uploadDialog is assigned below before show(), so it is set by the time this
				// button can be tapped.
				uploadDialog.dismiss();
			}
		});

		uploadDialog = new Dialog(getActivity(),
				R.style.fx_upload_photo_dialog);
		uploadDialog.setContentView(dialogView);
		uploadDialog.setCancelable(true);

		Window window = uploadDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Full screen width together with bottom gravity makes the dialog span the bottom edge of
		// the screen.
		lp.width = DensityUtil.getScreenWidth(getActivity());
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.fx_dialog_show_from_bottom);
		window.setGravity(Gravity.BOTTOM);

		uploadDialog.show();
	}

	/**
	 * 模糊背景
	 * 
	 * @param view
	 */
	private void applyBlurOnPreDraw(final View view) {
		view.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						// Pre-draw fires on every frame; until the view has a nonzero measured
						// height the listener stays registered and returns true, so drawing still
						// goes ahead.
						final int viewMeasuredHeight = view.getMeasuredHeight();
						if (viewMeasuredHeight != 0) {
							Bitmap blurredBg = createBlurredBackground(viewMeasuredHeight);
							if (blurredBg != null) {
								setBlurBackground(blurredBg, view);
							}
							// Fixes the layout height at the measured value the bitmap was sized
							// for, then removes the listener so the blur is built only once.
							ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
							layoutParams.height = viewMeasuredHeight;
							view.setLayoutParams(layoutParams);
							view.getViewTreeObserver()
									.removeOnPreDrawListener(this);
						}
						return true;
					}
				});
	}

	/**
	 * Sizes the skin background to the dialog's share of the screen: p is layout_height divided by
	 * the second element of getScreenSize, so a 600 px view against 2400 gives p = 0.25. The skin
	 * bitmap is used directly, or converted from the skin drawable when getBitmap returns null,
	 * then scaled with p and two 0.25 factors and blurred with an argument of 20.
	 */
	protected Bitmap createBlurredBackground(int layout_height) {
		LogUtil.debug("dialog8", "height = " + layout_height);
		float p = (float) layout_height
				/ NetworkUtils.getScreenSize(getActivity())[1];
		LogUtil.debug("dialog8", "p = " + p);
		Bitmap bg = SkinManager.getInstance().getBitmap(
				SkinResources.BLUR_BG);
		if (bg == null) {
			bg = BitmapUtil.toBitmap(SkinManager.getInstance().getDrawable(
					SkinResources.BLUR_BG));
		}
		LogUtil.debug("dialog8", "bmp = " + bg);
		Bitmap scaledBitmap = BitmapUtil.scaleBitmap(bg, p * 1.0f, 0.25f,
				0.25f);
		Bitmap blurredBitmap = BitmapUtil.blurBitmap(scaledBitmap,20, true);
		return blurredBitmap;
	}

	protected void setBlurBackground(Bitmap blurredBg, View v) {
		// The view's whole background is replaced by the blurred bitmap.
		Drawable drawableBg = new BitmapDrawable(blurredBg);
		v.setBackgroundDrawable(drawableBg);
	}

	/**
	 * Called after a successful profile update with editUserInfo.type as set here: 0 from
	 * initUserInfo, or 1 after an avatar upload.
	 */
	protected abstract void onUserInfoUpdated(int type);

}
