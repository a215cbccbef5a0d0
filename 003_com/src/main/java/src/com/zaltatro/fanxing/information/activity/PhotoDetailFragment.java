/*
 * Shows one photo in a zoomable image view and, on request, saves the bitmap it is currently
 * displaying as a timestamped JPEG. onViewCreated reads the photo from the "photo" argument, and
 * initViews then starts loading that photo's URL with a placeholder drawable. A save starts from a
 * "save" PhotoGalleyEvent whose photo equals this fragment's own. saveImage pulls the bitmap out
 * of the view's drawable, and an AsyncTask writes it and shows a toast. The toast is kept in a
 * field so that onDestroy can cancel it.
 */
package com.zaltatro.fanxing.information.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.information.PhotoInfoEntity;
import com.zaltatro.fanxing.information.event.PhotoGalleyEvent;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.widget.ImageViewTouch;
import com.zaltatro.fanxing.widget.ImageViewTouchBase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoDetailFragment extends BaseFragment {

	private static final String TAG = PhotoDetailFragment.class.getSimpleName();
	private ImageViewTouch imageView;
	private View progressView;
	/**
	 * Holds the last toast shown by a save, so that onDestroy can cancel it if it is still on
	 * screen.
	 */
	private Toast toast;
	private PhotoInfoEntity photoInfo;
	private Drawable defaultDrawable;

	public PhotoDetailFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fx_photo_detail_fragment, null);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This must run before initViews, which reads photoInfo.url; the arguments must carry a
		// "photo" entry.
		photoInfo = (PhotoInfoEntity) getArguments().getSerializable("photo");
		initViews(view);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (toast != null)
			toast.cancel();
	}

	private void initViews(View view) {
		progressView = view.findViewById(R.id.progress);
		imageView = (ImageViewTouch) view.findViewById(R.id.photo);
		imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		defaultDrawable = getResources().getDrawable(R.drawable.fx_ic_album_item_detail_default);
		// The load only starts here, so the progress view below is hidden at once rather than when
		// the image arrives.
		ImageLoadController.getInstance().displayImage(ImageUrlUtil.getImageUrl(photoInfo.url), imageView, defaultDrawable);
		progressView.setVisibility(View.GONE);
	}

	public void saveImage() {
		if (imageView != null) {
			Bitmap bitmap = null;
			// A plain BitmapDrawable gives its bitmap directly; for a TransitionDrawable, layer 1
			// is the image the fade ends on. Any other drawable leaves bitmap null, and nothing is
			// saved.
			if (imageView.getDrawable() instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
			} else if (imageView.getDrawable() instanceof TransitionDrawable) {
				bitmap = ((BitmapDrawable) ((TransitionDrawable) imageView.getDrawable()).getDrawable(1)).getBitmap();
			}
			if (bitmap != null) {
				// doInBackground runs on a worker thread, so the file write stays off the UI
				// thread; onPostExecute runs on the main thread, where the toast can be shown.
				new AsyncTask<Bitmap, Void, SaveResult>() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					protected SaveResult doInBackground(Bitmap... params) {
						return saveBitmap(params);
					}

					@Override
					protected void onPostExecute(SaveResult result) {
						showSaveResult(result);
					};

					protected SaveResult saveBitmap(Bitmap... params) {
						SaveResult result = new SaveResult();
						String path = "";
						// If getSaveDir throws, path stays empty, and the check below reports that
						// as a failed save.
						try {
							path = BitmapUtil.getSaveDir(getActivity());
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (TextUtils.isEmpty(path)) {
							result.success = false;
						} else {
							File dir = new MediaFile(path);
							if (!dir.exists()) {
								dir.mkdirs();
							}
							// The file name is placed inside the directory. A save at 2016-01-02
							// 03:04:05 ends in "2016-01-02_03-04-05.jpg".
							String filePath = new File(dir, getTimestamp() + ".jpg").getPath();
							// params[0] is the single bitmap passed to execute(bitmap). filePath
							// is recorded even when the write fails, but the toast shows it only
							// on success.
							result.success = BitmapUtil.saveBitmapToFile(mActivity, params[0], filePath);
							result.filePath = filePath;
						}
						return result;
					};

					protected void showSaveResult(SaveResult result) {
						toast = ToastUtils.showToast(mActivity, result.success ? "保存图片成功 " + result.filePath : "保存图片失败，请检查您的储存卡容量");
					};

				}.execute(bitmap);
			}
		}
	}

	/**
	 * Carries the background result to onPostExecute; it defaults to failure with an empty path.
	 */
	class SaveResult {
		public boolean success = false;
		public String filePath = "";
		public String message = "";

		SaveResult() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}

	/**
	 * A new formatter is built on each call. The pattern uses hyphens and an underscore instead of
	 * colons, so the result can be used as a file name, and the fixed locale keeps the digits
	 * independent of the device locale.
	 */
	private static String getTimestamp() {
		Date now = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
		return sdf.format(now);
	}

	public void onEventMainThread(PhotoGalleyEvent event) {
		// Events with any other method, a null param or a param of another type are ignored. The
		// equality check means only a fragment showing the same photo as the event saves.
		if (event != null && !TextUtils.isEmpty(event.method)) {
			if ("save".equals(event.method)) {
				if (event.param != null && event.param instanceof PhotoInfoEntity) {
					PhotoInfoEntity param = (PhotoInfoEntity) event.param;
					if (photoInfo.equals(param)) {
						saveImage();
					}
				}
			}
		}
	}

}
