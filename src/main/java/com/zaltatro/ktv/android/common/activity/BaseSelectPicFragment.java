/*
 * Runs a picture flow for subclasses. Images come from the gallery (request 11) or the camera (12)
 * and go to a crop screen (13), whose result reaches onDataReady as the raw Intent or
 * onBitmapReady as a decoded Bitmap. With needCrop off, every result goes to handleOtherResult
 * instead. Camera photos depend on shared state in PhotoPickUtils, a pending flag and a file path,
 * and the flag is cleared once a crop screen is started for that photo.
 */
package com.zaltatro.ktv.android.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.exception.CrashHandler;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.PhotoPickUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.ktv.android.common.util.PictureUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 拍照、选择图片、选择系统相册图片
 */
public class BaseSelectPicFragment extends KtvBaseTitleFragment { /**
								 * 是否需要裁剪图片
								 */
    protected boolean needCrop = true;
    /**
     * 如果不需要裁剪图片，是否需要返回Intent数据
     */
    protected boolean needReturnIntent = false;
    /**
     * 是否是用于上传头像
     */
    protected boolean useForHeadimg = true;

    public BaseSelectPicFragment() {
	if (SupportConfig.hackEnabled) {
	    System.out.println(Hack.class);
	}
    }

    /**
     * @param useForHeadimg
     *            the useForHeadimg to set
     */
    public void setUseForHeadimg(boolean useForHeadimg) {
	this.useForHeadimg = useForHeadimg;
    }

    /**
     * @param needCrop
     *            the needCrop to set
     */
    public void setNeedCrop(boolean needCrop) {
	this.needCrop = needCrop;
    }

    /**
     * @param needReturnIntent
     *            the needReturnIntent to set
     */
    public void setNeedReturnIntent(boolean needReturnIntent) {
	// Read only when a crop result (13) arrives. True hands the Intent to onDataReady, and false
	// decodes a Bitmap for onBitmapReady.
	this.needReturnIntent = needReturnIntent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// needCrop picks between the built-in pick-and-crop flow and the handleOtherResult hook; the
	// base call runs first either way.
	if (needCrop) {
	    handlePickResult(requestCode, resultCode, data);
	} else {
	    handleOtherResult(requestCode, resultCode, data);
	}
    }

    /**
     * Empty hook, used by subclasses that turn cropping off.
     */
    protected void handleOtherResult(int requestCode, int resultCode,
	    Intent data) {

    }

    private void handlePickResult(int requestCode, int resultCode, Intent data) {
	// 相机眯了, data也拿不到, 只能用之前保存的数据
	if (data == null) {
	    final int CAMERA_RETURN = 12;
	    if (requestCode == CAMERA_RETURN && PhotoPickUtils.cameraPhotoPending
		    && FileUtils.isExist(PhotoPickUtils.cameraPhotoPath)) {
		Intent intenttmp = PhotoPickUtils.createCropIntent(activity,
			getCropActivityClass());
		intenttmp.setData(Uri.fromFile(new MediaFile(
			PhotoPickUtils.cameraPhotoPath)));
		startActivityForResult(intenttmp,
			13);
		// Clearing the flag after the launch keeps the same photo from being sent to crop twice.
		PhotoPickUtils.cameraPhotoPending = false;
	    }
	    return;
	}

	if (resultCode != Activity.RESULT_OK) {
	    return;
	}
	switch (requestCode) {
	// 从系统相册选图返回
	case 11:
	    // 获取图片的绝对路径
	    String filePath = PictureUtils.getRealPath(activity, data.getData());
	    // 获取图片Bitmap
	    Bitmap bitmap = PictureUtils.loadBitmap(filePath);

	    // For avatars the image must load and be at least 200 by 200 pixels. For example, a 180 by
	    // 300 image, or a path that yields no bitmap, gets a toast and no crop.
	    if (useForHeadimg
		    && (bitmap == null || bitmap.getHeight() < 200 || bitmap
			    .getWidth() < 200)) {
		ToastUtils.showToast(activity, "图片不够清晰，请重新选择");

	    } else {
		// 进入截图
		cropPickedImage(data);
	    }
	    break;
	// 拍照返回
	case 12:
	    handleCameraResult();
	    break;
	// 裁剪返回
	case 13:
	    if (needReturnIntent) {
		onDataReady(data);
	    } else {
		Bitmap headBitmap = decodeResultBitmap(data);
		onBitmapReady(headBitmap);
	    }
	    break;
	default:
	    break;
	}
    }

    /**
     * If loading the crop activity by name fails, CrashHandler is invoked and null is returned,
     * and callers pass that null on to createCropIntent.
     */
    private Class<? extends Activity> getCropActivityClass() {
	Class<? extends Activity> ActivityClass = null;
	try {
	    ActivityClass = (Class<? extends Activity>) Class
		    .forName("com.zaltatro.android.common.imagecrop.CropImage");
	} catch (Exception e) {
	    CrashHandler.getInstance(getActivity()).handle();
	}
	return ActivityClass;
    }

    private Bitmap decodeResultBitmap(Intent data) {
	String action = data.getAction();
	// With the inline-data action, the bitmap arrives as a string extra decoded by BitmapUtil.
	// Otherwise the action string itself is parsed as a Uri and loaded through MediaStore. A
	// missing extra or a logged load error gives null.
	if (!TextUtils.isEmpty(action) && "inline-data".equals(action)) {
	    String string = data.getStringExtra("data");
	    if (!TextUtils.isEmpty(string)) {
		return BitmapUtil.decode(string);
	    }
	    return null;
	} else {
	    Bitmap bitmap = null;
	    Uri uri = Uri.parse(action);
	    try {
		bitmap = MediaStore.Images.Media.getBitmap(
			activity.getContentResolver(), uri);
		return bitmap;
	    } catch (FileNotFoundException e) {
		LogUtil.log(e.getMessage());
		return bitmap;
	    } catch (IOException e) {
		LogUtil.log(e.getMessage());
	    }

	    return bitmap;
	}
    }

    /**
     * Same pending-photo check as the null-data camera path, reached when the camera returns
     * RESULT_OK with an Intent.
     */
    private void handleCameraResult() {
	if (PhotoPickUtils.cameraPhotoPending
		&& FileUtils.isExist(PhotoPickUtils.cameraPhotoPath)) {
	    Intent intenttmp = PhotoPickUtils.createCropIntent(activity,
		    getCropActivityClass());
	    intenttmp.setData(Uri.fromFile(new MediaFile(
		    PhotoPickUtils.cameraPhotoPath)));
	    startActivityForResult(intenttmp,
		    13);
	    PhotoPickUtils.cameraPhotoPending = false;
	}
    }

    private void cropPickedImage(Intent intent) {
	Intent intenttmp = PhotoPickUtils.createCropIntent(activity, getCropActivityClass());
	// The picked image's Uri is passed to the crop screen unchanged, and the crop answers under
	// request 13.
	intenttmp.setData(intent.getData());
	startActivityForResult(intenttmp,
		13);
    }

    /**
     * 选择/拍摄完图片回调,给子类复写的方法
     * 
     * @param intent
     */
    protected void onDataReady(Intent intent) {

    }

    /**
     * Empty hook for the cropped bitmap, which is null when decoding fails.
     */
    protected void onBitmapReady(Bitmap headBitmap) {

    }

}
