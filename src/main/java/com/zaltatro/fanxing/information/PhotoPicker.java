package com.zaltatro.fanxing.information;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * Takes a picture with the camera or picks one from the gallery for the profile pages, and crops
 * the avatar. With {@code crop} the result comes back as request 12 (camera) or 11 (gallery) and
 * the page crops it ({@link #createIntent}, request 13); without, as 14 or 15 (photo uploads). The
 * camera writes to {@link #tempPath}; {@link #pending} tells that a camera result is awaited.
 */
public class PhotoPicker {

	public static boolean pending;

	public static String tempPath;

	public static void openCamera(Fragment page, boolean crop) {
		page.startActivityForResult(cameraIntent(page.getActivity()), crop ? 12 : 14);
	}

	public static void openCamera(Activity activity, boolean crop) {
		activity.startActivityForResult(cameraIntent(activity), crop ? 12 : 14);
	}

	public static void openGallery(Fragment page, boolean crop) {
		page.startActivityForResult(galleryIntent(), crop ? 11 : 15);
	}

	public static void openGallery(Activity activity, boolean crop) {
		activity.startActivityForResult(galleryIntent(), crop ? 11 : 15);
	}

	/** The square crop of the picture set as the intent's data; the bitmap returns inline. */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		return intent;
	}

	private static Intent cameraIntent(Context context) {
		File file = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir()
				: context.getCacheDir(), "fx_photo_" + System.currentTimeMillis() + ".jpg");
		tempPath = file.getAbsolutePath();
		pending = true;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}

	private static Intent galleryIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}
}
