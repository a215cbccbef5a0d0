/*
 * Shows one gallery photo, taken from the "photo" argument, in a zoomable view and saves it to
 * storage on request. The host must pass its ImageLoader through setImageLoader before the view is
 * created; without it no image is requested. A "save" PhotoGalleyEvent naming this fragment's
 * photo calls savePhoto. savePhoto pulls the displayed bitmap, writes it as a JPEG on an AsyncTask
 * and reports the outcome in a toast that onDestroy cancels.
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

import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.information.PhotoInfo;
import com.zaltatro.fanxing.information.event.PhotoGalleyEvent;
import com.zaltatro.fanxing.util.UrlUtil;
import com.zaltatro.fanxing.widget.ImageViewTouch;
import com.zaltatro.fanxing.widget.ImageViewTouchBase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 情报中心加粗图固定显示内容界面
 * 
 * 
 */
public class PhotoDetailFragment extends BaseFragment {
	
	private static final String LOG_TAG = PhotoDetailFragment.class.getSimpleName();
	private ImageViewTouch photoView;
	private View progressView;
	
	private PhotoInfo photoInfo;
	
	private Drawable placeholder;
	
	/** 不使用fragment自带缓存，采用主页面传递过来的缓存 */
	private ImageLoader imageLoader;
	
	private Toast toast;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_photo_detail_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		photoInfo = (PhotoInfo) getArguments().getSerializable("photo");
		initViews(view);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(toast != null) {
			toast.cancel();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initViews(View view) {
		progressView = view.findViewById(R.id.progress);
		
		photoView = (ImageViewTouch) view.findViewById(R.id.photo);
		photoView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		placeholder = getResources().getDrawable(R.drawable.fx_ic_album_item_detail_default);
		if(imageLoader != null){
			imageLoader.displayImage(UrlUtil.fullImageUrl(photoInfo.imageUrl), photoView, placeholder);
			LogUtil.debug(LOG_TAG, "set image from KGImageLoader:" + photoInfo.imageUrl);
		}
		
		// The progress view is hidden as soon as the image request is issued, not when the image
		// arrives.
		progressView.setVisibility(View.GONE);
	}
	
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
	
	public void savePhoto() {
		if(photoView != null) {
			Bitmap bm = null;
			// Handles a plain bitmap drawable and a transition drawable, whose layer at index 1 is
			// cast to BitmapDrawable. Any other drawable type leaves bm null, so nothing is saved.
			if(photoView.getDrawable() instanceof BitmapDrawable) {
				bm = ((BitmapDrawable)photoView.getDrawable()).getBitmap();
			} else if(photoView.getDrawable() instanceof TransitionDrawable) {
				bm = ((BitmapDrawable)((TransitionDrawable)photoView.getDrawable()).getDrawable(1)).getBitmap();
			}
			if(bm != null) {
				new AsyncTask<Bitmap, Integer, SaveResult>() {
					@Override
					protected SaveResult doInBackground(Bitmap... params) {
						return saveImage(params);
					}
					
					@Override
					protected void onPostExecute(SaveResult result) {
						showSaveResult(result);
					}

					// Runs on the background thread. A SecurityException or an empty directory
					// from getSaveDir yields a failed result with no path; a missing directory is
					// created before writing.
					protected SaveResult saveImage(Bitmap... params) {
						SaveResult resultEntity = new SaveResult();
						String dir = "";
						try {
							dir = BitmapUtil.getSaveDir(getActivity());
						} catch(SecurityException e) {
							e.printStackTrace();
						}
						
						if(TextUtils.isEmpty(dir)){
							resultEntity.success = false;
						}
						else{
							File saveFilePath = new File(dir);
							if (!saveFilePath.exists()) {
								saveFilePath.mkdirs();
							}
							// The name is the current time to the second plus ".jpg", placed in
							// the save directory.
							String savePath = saveFilePath + File.separator + createFileName() + ".jpg";
							boolean isSuccess = BitmapUtil.saveBitmap(activity, params[0], savePath);
							resultEntity.success = isSuccess;
							resultEntity.savePath = savePath;
						}
						return resultEntity;
					}
					
					// Runs on the main thread after doInBackground; the toast is kept in the field
					// so onDestroy can cancel it.
					protected void showSaveResult(SaveResult result) {
						toast = ToastUtils.showToast(activity, result.success ? "保存图片成功 " + result.savePath : "保存图片失败，请检查您的储存卡容量");
					}
				}.execute(bm);
			}
		}
	}
	
	/**
	 * 根据当前日期生成文件名
	 * 
	 * @return String 文件名
	 */
	private static String createFileName() {
		Date date = new Date();
		// The pattern separates fields with dashes and an underscore, so the name has no colons or
		// spaces.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
		final String fileName = simpleDateFormat.format(date);
		return fileName;
	}
	
	/**
	 * Carries the outcome from the background task to the main thread; success stays false unless
	 * the bitmap write reports success.
	 */
	class SaveResult {
		public boolean success = false;
		public String savePath = "";
		public String message = "";
	}
	
	public void onEventMainThread(PhotoGalleyEvent event) {
		if(event != null && !TextUtils.isEmpty(event.method) && "save".equals(event.method) && event.param != null && (event.param instanceof PhotoInfo)) {
			PhotoInfo info = (PhotoInfo)event.param;
			// Only a fragment whose photo equals the event's PhotoInfo saves, so one save event
			// targets one photo.
			if(photoInfo.equals(info)) {
				savePhoto();
			}
		}
	}
}
