/*
 * Shows one album photo full-screen in a zoomable view, picked by the "index" and "play_id"
 * arguments. When the view is created, it looks up the shared AlbumManager for the play id,
 * registers a local broadcast receiver and tries to load the image. If the index is past the
 * entries loaded so far, it asks the manager for more and waits: a success broadcast retries the
 * load, and an error broadcast shows the error view. The image loader and tap listener come in
 * through setters and must be set before the view is created. saveImage writes the last obtained
 * bitmap to a timestamped JPEG off the main thread and reports the result in a toast.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.util.HeadImageLoader;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.zone.entity.AlbumManager;
import com.zaltatro.fanxing.widget.ImageViewTouch;
import com.zaltatro.fanxing.widget.ImageViewTouchBase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片展示页面
 */
public class AlbumFullScreenFragment extends KtvBaseFragment {
	private static final String TAG = AlbumFullScreenFragment.class
			.getSimpleName();

	/**
	 * Position in the album list, compared against albumData.getCount() to decide between showing
	 * an entry and requesting more.
	 */
	private int pageIndex;
	private int playId;
	private ImageViewTouch photoView;
	private KtvEmptyView emptyView;
	private ImageLoader imageLoader;
	/**
	 * Stays null until this page's entry is found; once set, loadAlbumImage returns at once, so
	 * later success broadcasts don't reload the image.
	 */
	private AlbumInfo albumInfo;
	private AlbumManager albumData;
	private ImageViewTouch.ImageTouchListener tapListener;
	private LocalBroadcastManager broadcastManager;
	AlbumUpdateReceiver receiver;
	/**
	 * Last bitmap obtained from the local file or the network response; saveImage does nothing
	 * while it is null.
	 */
	private Bitmap bitmap;
	/**
	 * Kept so onDestroy can cancel a save-result message that is still showing.
	 */
	private Toast toast;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.ktv_photo_detail_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		broadcastManager = LocalBroadcastManager
				.getInstance(mContext);
		pageIndex = getArguments().getInt("index");
		playId = getArguments().getInt("play_id");
		albumData = AlbumManager.getInstance(playId, getActivity());
		// Removing any earlier receiver first keeps a recreated view of the same fragment from
		// registering two receivers.
		unregisterReceiver();
		registerReceiver();
		initViews(view);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (toast != null) {
			toast.cancel();
		}
		unregisterReceiver();
	}

	private void initViews(View view) {
		emptyView = (KtvEmptyView) view
				.findViewById(R.id.ktv_empty_view);
		emptyView.showLoading();
		photoView = (ImageViewTouch) (Object) view.findViewById(R.id.photo);
		photoView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		photoView.setImageResource(R.drawable.ktv_album_bg);
		// The listener is read only here, so a later setTapListener call has no effect on this
		// view.
		photoView.setSingleTapListener(tapListener);
		loadAlbumImage();
	}

	private void loadAlbumImage() {
		if (albumInfo == null) {
			// Example: with 10 entries loaded (indexes 0 to 9) and pageIndex 10, more are
			// requested; the success broadcast calls this method again.
			if (pageIndex >= albumData.getCount()) {
				// 当前页尚未加载，请求更多数据，结果通过广播通知
				albumData.loadMore();
			} else {
				albumInfo = albumData.getAlbum(pageIndex);
				// Without an injected loader, albumInfo is still set, so the loading view stays
				// and no later call retries.
				if (imageLoader != null && albumInfo != null) {
					// The last path segment is the file name, e.g. ".../a/b/c.jpg" gives "c.jpg".
					String[] splitArr = albumInfo.getUrl().split("/");
					String fileName = splitArr[splitArr.length - 1];
					File file = new File("ktv_album", fileName);
					if (file.exists()) {
						emptyView.hideAllView();
						// The decoded bitmap is capped at 1024x1024 and used only for saving;
						// display still goes through setImageUrl.
						bitmap = HeadImageLoader.decodeFile(file, 1024, 1024);
						photoView.setImageUrl(ImageUrlUtils.getImageUrl(albumInfo.getUrl()),
								imageLoader);
						LogUtil.debug(TAG,"set image from file:"+albumInfo.getUrl());
					} else {
						emptyView.showLoading();
						imageLoader.a(ImageUrlUtils.getImageUrl(albumInfo.getUrl()),
								new ImageListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										emptyView.hideAllView();
									}

									@Override
									public void onResponse(ImageContainer response,
											boolean isImmediate) {
										// A null bitmap leaves the loading view visible until a
										// later callback delivers one.
										bitmap = response.getBitmap();
										if (bitmap != null) {
											photoView.setImageUrl(
													ImageUrlUtils
															.getImageUrl(albumInfo.getUrl()),
													imageLoader);
											photoView.setBackgroundColor(0);
											emptyView.hideAllView();
										}
									}
								});
						LogUtil.debug(TAG,"set image from KGImageLoader:"+albumInfo.getUrl());
					}
				}
			}
		}
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void saveImage() {
		// A local copy means the bitmap passed to the task no longer depends on the field after
		// this point.
		final Bitmap bm = bitmap;
		if (null == bm)
			return;
		new AsyncTask<Bitmap, String, SaveResult>() {
			@Override
			protected SaveResult doInBackground(Bitmap... params) {
				return saveBitmap(params);
			}

			@Override
			protected void onPostExecute(SaveResult result) {
				showSaveResult(result);
			}

			protected SaveResult saveBitmap(Bitmap... params) {
				SaveResult resultEntity = new SaveResult();
				String dir = null;
				try {
					// Any exception leaves dir null, which is treated below as a failed save.
					dir = BitmapUtil.getSaveDir(getActivity());
				} catch (Exception e) {
				}
				if (TextUtils.isEmpty(dir)) {
					resultEntity.success = false;
				} else {
					File saveFilePath = new File(dir);
					if (!saveFilePath.exists()) {
						saveFilePath.mkdirs();
					}
					// The name has one-second resolution, so two saves in the same second produce
					// the same path.
					String savePath = saveFilePath + File.separator + timestamp() + ".jpg";
					boolean isSuccess = BitmapUtil.saveBitmap(mContext,
							params[0], savePath);
					resultEntity.success = isSuccess;
					resultEntity.savePath = savePath;
				}
				return resultEntity;
			}

			protected void showSaveResult(SaveResult result) {
				toast = ToastUtils.show(
						mContext,
						result.success ? "保存图片成功 "
								+ result.savePath : "保存图片失败，请检查您的储存卡容量");
				// Asking the media scanner to index the path lets gallery apps list the new file.
				MediaScannerConnection.scanFile(getActivity(),
						new String[] { result.savePath }, null, null);
			}
		}.execute(bm);
	}

	private static String timestamp() {
		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
		String s = simpleDateFormat.format(date);
		return s;
	}

	public boolean hasMenu() {
		return false;
	}

	private class AlbumUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A retry either finds the entry now in range or asks for more again if the index is
			// still past the count.
			if ("action.ktv.update.album.success".equals(action)) {
				loadAlbumImage();
			} else if ("action.ktv.update.album.error".equals(action)) {
				// The error is shown only while this page has no entry, so a page that already
				// loaded ignores later load failures.
				if (albumInfo == null) {
					emptyView.showError();
				}
			}
		}
	}

	private void registerReceiver() {
		receiver = new AlbumUpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.ktv.update.album.success");
		filter.addAction("action.ktv.update.album.error");
		broadcastManager.registerReceiver(receiver, filter);
	}

	private void unregisterReceiver() {
		// The null check lets onViewCreated and onDestroy call this even when no receiver is
		// registered.
		if (receiver != null) {
			broadcastManager.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	public void setTapListener(ImageViewTouch.ImageTouchListener listener) {
		this.tapListener = listener;
	}

	class SaveResult {
		public boolean success = false;
		public String savePath = "";
		public String hint = "";
	}

}
