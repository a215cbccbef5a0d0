/*
 * Launches the gallery picker, the camera and the square crop screen for a user image, all as
 * activity-for-result flows. The gallery and camera methods each pick one of two request codes
 * from the `corp` flag, and the camera writes its output into the shared `tmpImagePath` file. The
 * crop intent is built separately from the activity's resources.
 */
package com.zaltatro.ktv.android.zone.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.MediaStore;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.AppConfig;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;

import java.io.File;

public class PhotoPicker {
	/**
	 * Set once the camera capture has been started.
	 */
	public static boolean awaitingCamera = false;

    /**
     * One fixed file under `AppConfig.userImageDir`, so each new camera capture reuses and
     * overwrites the same path.
     */
    public static final String tmpImagePath = AppConfig.userImageDir + "user_image_tmp.jpg";

    /**
     * Does nothing if the fragment is null, no longer alive, or no activity can handle the intent.
     * With `corp` true the request code is 11, otherwise 14.
     */
    public static void pickFromGallery(KtvBaseTitleFragment fragment, boolean corp) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");

        if(fragment != null && fragment.isAlive() && DeviceUtils.isIntentAvailable(fragment.getActivity(), intent))
        {
            fragment.startActivityForResult(intent, (corp ? 11 : 14));
        }
    }

    public static void takePhotoFromCamera(
            KtvBaseTitleFragment fragment, boolean corp) {

        // The target file is prepared before launch, so the camera app has a place to write its
        // full-size output.
        FileUtils.prepareFile(tmpImagePath, 1);

        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(PhotoPicker.tmpImagePath)));
        // `fragment` must be non-null here, because it is dereferenced without a check.
        if ((DeviceUtils.hasCamera(fragment.getActivity())) && (DeviceUtils.isSdCardAvailable())) {
            // Set only when the capture is actually launched. The request code is 12 for `corp`
            // true and 15 otherwise.
            PhotoPicker.awaitingCamera = true;
            fragment.startActivityForResult(intentCamera, (corp ? 12
                    : 15));
        } else {
            LogUtil.log("takePicFromCamera", "摄像头或sd卡不可用");
        }
    }

    /**
     * Creates the crop intent for a square user head image.
     */
    public static Intent createCropIntent(Activity activity) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        Resources res = activity.getResources();
        // The dimension is truncated to whole pixels, e.g. 96.6 becomes 96, and that value is used
        // for both `outputX` and `outputY`.
        int rs = (int) res
                .getDimension(R.dimen.ktv_user_head_image_size);
        int cropSize = rs;
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", cropSize);
        intent.putExtra("outputY", cropSize);
        intent.putExtra("scale", true);
        intent.putExtra("setWallpaper", false);
        intent.putExtra("noFaceDetection", true);
        return intent;
    }

}
