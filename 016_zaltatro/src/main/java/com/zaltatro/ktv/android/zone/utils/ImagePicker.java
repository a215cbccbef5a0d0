/*
 * Starts the image-picking flows from a KtvBaseFragment and builds the intent for cropping a head
 * image. pickFromGallery and takePhoto each start an activity for a result and return it to the
 * fragment, using a request code chosen by the profile flag. The camera flow writes its picture to
 * the shared tempImagePath, and cameraLaunched records that a capture was started.
 */
package com.zaltatro.ktv.android.zone.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.HttpIpConfig;
import com.zaltatro.common.utils.NetworkUtils;

import java.io.File;

/**
 * 公共图片选择工具
 */
public class ImagePicker {

    public static boolean cameraLaunched = false;
    /**
     * One fixed file name inside HttpIpConfig.TEMP_DIR, so every camera capture is pointed at this
     * same path.
     */
    public final static String tempImagePath = HttpIpConfig.TEMP_DIR + "user_image_tmp.jpg";

    
    public static void pickFromGallery(KtvBaseFragment fragment, boolean profile) {
        Intent picGalleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        picGalleryIntent.setType("image/*");
        // 判断从相册选择图片的应用是否存在
        if (fragment != null && fragment.isAlive()
                && NetworkUtils.isIntentAvailable(fragment.getActivity(), picGalleryIntent)) {
            // Request code 11 when profile is true, 14 otherwise. Nothing is started when the
            // fragment is null, isAlive() is false or isIntentAvailable rejects the intent.
            fragment.startActivityForResult(picGalleryIntent, profile ? 11 : 14);
        }
    }

    public static void takePhoto(KtvBaseFragment fragment, boolean profile) {
        FileUtils.createFile(tempImagePath, 1);
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file is created before the intent is built, and its file Uri is passed as
        // EXTRA_OUTPUT so the camera app writes the image there.
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempImagePath)));
        // 判断摄像头和sd卡是否可以使用
        if (NetworkUtils.hasCamera(fragment.getActivity()) && NetworkUtils.isSdCardAvailable()) {
            cameraLaunched = true;
            if (fragment.isAdded()) {
                // Request code 12 when profile is true, 15 otherwise. The activity is started only
                // while the fragment is added.
                fragment.startActivityForResult(intentCamera, profile ? 12 : 15);
            }
            
        } else {
            LogUtil.debug("takePicFromCamera", "摄像头或sd卡不可用");

        }
    }


    /**
     * 创建可以实现裁图的Intent
     */
    public static Intent createCropIntent(Activity activity) {
        Intent cropIntent = new Intent(activity, CropImageActivity.class);
        float dimen = activity.getResources().getDimension(R.dimen.ktv_user_head_image_size);
        // The dimension is truncated to whole pixels and used for both outputX and outputY. With
        // aspectX and aspectY both 1, the intent asks CropImageActivity for a square of that size.
        int crop = (int) dimen;
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", crop);
        cropIntent.putExtra("outputY", crop);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("setWallpaper", false);
        cropIntent.putExtra("noFaceDetection", true); // no face detection
        return cropIntent;
    }

}
