package com.zaltatro.ktv.android.zone.utils;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.android.common.imagecrop.CropImage;
import com.zaltatro.common.utils.PhotoPickUtils;

/**
 * The user space's new head picture: the camera photo being taken (the page crops it when it
 * comes back) and the app's square crop screen.
 */
public class PhotoCropUtils {

	/** A camera photo is being taken for the head picture. */
	public static boolean isTakingPhoto = false;

	/** Where the camera writes the photo. */
	public static String photoPath = PhotoPickUtils.cameraPhotoPath;

	/** The crop screen for a square head picture; the caller sets the picture as its data. */
	public static Intent createCropIntent(Context context) {
		return PhotoPickUtils.createCropIntent(context, CropImage.class);
	}
}
