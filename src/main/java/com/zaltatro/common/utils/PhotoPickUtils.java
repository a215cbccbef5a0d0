package com.zaltatro.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.zaltatro.common.constant.CommonConstants;

import java.io.File;

/**
 * Takes a picture with the camera or picks one from the album for a screen that then crops it
 * (avatars, covers). The screen gets the results in onActivityResult under the request codes
 * below and hands the picture on to its crop screen with {@link #createCropIntent}.
 */
public class PhotoPickUtils {

    /** Request code of a picture picked from the album. */
    public static final int REQUEST_ALBUM = 11;
    /** Request code of a picture taken with the camera (written to {@link #cameraPhotoPath}). */
    public static final int REQUEST_CAMERA = 12;
    /** Request code of the crop screen. */
    public static final int REQUEST_CROP = 13;

    /** Where the camera writes its picture. */
    public static String cameraPhotoPath = CommonConstants.TEMP_DIR + "camera_photo.jpg";

    /** Set while a camera picture is awaited, cleared by the screen once it has started the crop. */
    public static boolean cameraPhotoPending = false;

    /** Where a cropped avatar is written before it is uploaded. */
    public static String avatarPath = CommonConstants.AVATAR_IMAGE_PATH + "avatar_upload.jpg";

    /** Opens the camera, which writes its picture to {@link #cameraPhotoPath}. */
    public static void openCamera(Fragment fragment) {
        File file = new File(cameraPhotoPath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        try {
            fragment.startActivityForResult(intent, REQUEST_CAMERA);
            cameraPhotoPending = true;
        } catch (ActivityNotFoundException e) {
            LogUtil.e("PhotoPickUtils", "no camera app: " + e);
        }
    }

    /** Opens the album to pick one picture. */
    public static void openAlbum(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            fragment.startActivityForResult(intent, REQUEST_ALBUM);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("PhotoPickUtils", "no album app: " + e);
        }
    }

    /** An intent for the app's crop screen {@code cropActivity}, square; the caller sets the picture as its data. */
    public static Intent createCropIntent(Context context, Class<?> cropActivity) {
        Intent intent = new Intent(context, cropActivity);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        return intent;
    }
}
