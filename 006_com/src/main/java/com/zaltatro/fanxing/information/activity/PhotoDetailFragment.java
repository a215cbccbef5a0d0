/*
 * Displays one photo, taken from the "photo" argument, scaled to fit the screen in a zoomable
 * ImageViewTouch. On a matching "save" PhotoGalleyEvent it takes the displayed bitmap and writes
 * it to a timestamped JPEG on an AsyncTask, then toasts the outcome. The toast is kept in a field
 * so that onDestroy can cancel it. Saving needs initViews to have run and the view to be holding a
 * bitmap-backed drawable.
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

import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.information.PhotoInfoEntity;
import com.zaltatro.fanxing.information.event.PhotoGalleyEvent;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.widget.ImageViewTouch;
import com.zaltatro.fanxing.widget.ImageViewTouchBase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import com.zaltatro.fanxing.R;

/**
 * 图片详情页
 */
public class PhotoDetailFragment extends BaseFragment {
	private static final String TAG = PhotoDetailFragment.class.getSimpleName();
	private ImageViewTouch imageView;
	private PhotoInfoEntity photoInfo;
	private Drawable placeholder;
	private View progressView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_photo_detail_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// photoInfo must be set before initViews, which reads photoInfo.url; the arguments must
		// carry a "photo" entry.
		photoInfo = (PhotoInfoEntity) getArguments().getSerializable("photo");
		initViews(view);
	}
	private Toast toast;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (toast != null) {
			toast.cancel();
		}
	}

	private void initViews(View view) {
		progressView = view.findViewById(R.id.progress);
		imageView = (ImageViewTouch) view.findViewById(R.id.photo);
		imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		placeholder = getResources().getDrawable(R.drawable.fx_ic_album_item_detail_default);
		com.zaltatro.common.volley.toolbox.ImageLoader mImageLoader = ImageLoader.get();
		mImageLoader.display(ImageUrlUtils.getFullUrl(photoInfo.url), imageView, placeholder);
		// The progress view is hidden as soon as the load is requested, not when the image
		// arrives.
		progressView.setVisibility(View.GONE);
	}


	/**
	 * The bitmap comes straight from a BitmapDrawable, or from layer 1 of a TransitionDrawable;
	 * with any other drawable, or no bitmap, nothing is saved and no toast appears.
	 */
	public void saveImage() {

		if (imageView == null)
			return;
		Bitmap bm = null;
		if (imageView.getDrawable() instanceof BitmapDrawable) {
			bm = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
		} else if (imageView.getDrawable() instanceof TransitionDrawable) {
			bm = ((BitmapDrawable) ((TransitionDrawable) imageView
					.getDrawable()).getDrawable(1)).getBitmap();
		}
		if (bm == null)
			return;
		new AsyncTask<Bitmap, Void, SaveResult>() {

			@Override
			protected SaveResult doInBackground(Bitmap... params) {
				SaveResult resultEntity = new SaveResult();
				String dir = "";
				try {
					// If getSaveDirectory throws, dir stays empty and the isEmpty check below
					// marks the save as failed.
					dir = BitmapUtil.getSaveDirectory(getActivity());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (TextUtils.isEmpty(dir)) {
	
					resultEntity.success = false;
				} else {
					File saveFilePath = new MediaFile(dir);
					// Creates the save directory, including any missing parents, when it does not
					// yet exist.
					if (!saveFilePath.exists()) {
						saveFilePath.mkdirs();
					}
					// The file is placed inside the save directory and named by the timestamp,
					// e.g. "/sdcard/x" + "2024-01-01_12-00-00.jpg" gives
					// "/sdcard/x/2024-01-01_12-00-00.jpg".
					String savePath = new File(saveFilePath, createFileTimestamp() + ".jpg").getPath();
					boolean isSuccess = BitmapUtil.saveBitmap(mActivity,
							params[0], savePath);
					resultEntity.success = isSuccess;
					resultEntity.filePath = savePath;
				}
				return resultEntity;
			}

			@Override
			protected void onPostExecute(SaveResult result) {
				showResult(result);
			}

			// A success message includes the saved path, while a failure shows one fixed message;
			// the toast is stored so onDestroy can cancel it.
			protected void showResult(SaveResult result) {
				toast = ToastUtils.show(
						mActivity,
						result.success
								? "保存图片成功 " + result.filePath
								: "保存图片失败，请检查您的储存卡容量");
			}

		}.execute(bm);

	}

	/**
	 * The pattern gives year-month-day, an underscore, then hour-minute-second joined by hyphens,
	 * so names are only unique to the second.
	 */
	private static String createFileTimestamp() {
		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
		String s = simpleDateFormat.format(date);
		return s;
	}

	/**
	 * Carries the outcome from the background thread to onPostExecute; success stays false and
	 * filePath empty unless a save directory was found.
	 */
	class SaveResult {
		public boolean success = false;
		public String filePath = "";
		public String message = "";
	}

	/**
	 * Acts only on the "save" method, and only when the event's param equals this fragment's
	 * photoInfo, so other photos' fragments ignore it.
	 */
	public void onEventMainThread(PhotoGalleyEvent event) {
		if (event == null || TextUtils.isEmpty(event.method)) {
			return;
		}
		if ("save".equals(event.method)) {
			if (event.param != null && event.param instanceof PhotoInfoEntity) {
				PhotoInfoEntity info = (PhotoInfoEntity) event.param;
				if (photoInfo.equals(info) ) {
					saveImage();
				} 
			}		
		}
	}
}
