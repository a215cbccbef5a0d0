/*
 * Shows a user's photo album as a four-column pull-to-refresh grid loaded 32 photos per page, and
 * lets the signed-in user add photos to their own album from the camera or the gallery. A picked
 * image is decoded, scaled down when its longer side is over 800 pixels, re-encoded as JPEG and
 * sent by the inner PhotoUploader under one random name. It goes in one call, or in chunks of 100
 * KB on Wi-Fi or 50 KB otherwise. When the server answers with status -1, its message is taken as
 * the image URL and registered through AddPhotoRequest. After that the list reloads from page one
 * and the file is copied into the local photo folder. loadState tells loadPhotos whether to show
 * the full loading view, restart at page one or append a page.
 */
package com.zaltatro.fanxing.information.activity;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.ByteString;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListLoadType;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.util.AndroidUtil;
import com.zaltatro.fanxing.util.StoragePaths;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.fanxing.information.DialogHelper;
import com.zaltatro.fanxing.information.PhotoEntity;
import com.zaltatro.fanxing.information.PhotoListEntity;
import com.zaltatro.fanxing.information.PhotoPicker;
import com.zaltatro.fanxing.information.adapter.PhotoListAdapter;
import com.zaltatro.fanxing.information.request.AddPhotoRequest;
import com.zaltatro.fanxing.information.request.PhotoInfoRequest;
import com.zaltatro.fanxing.information.event.PhotoGalleyEvent;
import com.zaltatro.fanxing.livehall.adapter.WrapperAdapter;
import com.zaltatro.fanxing.pro.imp.UploadProtocol;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.proto.common.Common;
import com.zaltatro.proto.show.Fplayer;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 类描述：个人相册列表
 */
public class PhotoListActivity extends DelegateSwipeBackActivity {
	private static final String TAG = PhotoListActivity.class.getSimpleName();
	/**
	 * Next page to request, counted from 1; reset to 1 for NORMAL and REFRESH loads and raised
	 * only after a full page arrives.
	 */
	private int pageIndex = 1;
	private int pageSize = 32;
	private ListLoadType loadState = ListLoadType.NORMAL;
	private List<PhotoEntity> photoList = new ArrayList<PhotoEntity>();
	private PhotoListAdapter photoAdapter;
	private WrapperAdapter<PhotoListAdapter> gridAdapter;
	private PullToRefreshListView photoListView;
	private Toast toast;
	/**
	 * targetUserId stays -1 when the intent carries no target_user_id extra.
	 */
	private long targetUserId, myUserId;
	private int userMode;
	private Handler handler = new Handler();
	public static final String UPLOAD_PHOTO_TEMP_PATH = StoragePaths.userPhotoDir + "UPLOAD_PHOTO_TEMP_FILE.jpg";
	private com.zaltatro.common.volley.toolbox.ImageLoader requestQueue;
	private boolean hasMore;
	private int photoCount;

	private View loadingView;
	private View refreshView;
	private View noDataView;
	private TextView refreshText;
	private ImageView refreshImage;
	private TextView noDataText;
	private ImageView noDataImage;
	private Dialog loadingDialog;
	private ImageView uploadButton;
	/**
	 * Replaced by a new PhotoUploader on every pick; resolvePhotoAndUpload and uploadPhotoInfo
	 * later read its fileSize and uri.
	 */
	private PhotoUploader uploader;
	private Dialog uploadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_common_gridview_activity);
		initRequestQueue();

		initTitleBar();
		getTitleBar().setMoreVisible(false);
		if (getIntent() != null) {
			targetUserId = getIntent().getLongExtra("target_user_id", -1);
		}
		myUserId = GlobalUser.getFanxingId();

		// 0：自己的相册，1：他人的相册
		userMode = myUserId != targetUserId ? 1 : 0;

		updateTitle();
		initViews();
		// The first load runs in NORMAL state, so the full-screen loading view is shown until the
		// first page answers.
		reload();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (toast != null) {
			toast.cancel();
		}
		if (uploadDialog != null) {
			uploadDialog.cancel();
		}
		if (requestQueue != null) {
			releaseRequestQueue();
		}
	}

	/** 初始化请求队列 */
	private void initRequestQueue() {
		requestQueue = new com.zaltatro.common.volley.toolbox.ImageLoader(this, "photoList");
	}

	/** 释放请求队列 */
	private void releaseRequestQueue() {
		requestQueue.c();
		requestQueue.d();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 14 and 15 are handled alike; a null intent means the image is read from
		// PhotoPicker.cameraImagePath instead of the returned data.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 14:
			case 15:
				if (data == null) {
					File localPicFromCamera = new File(PhotoPicker.cameraImagePath);
					if (localPicFromCamera.exists()) {
						try {
							// The file is first scanned into the media store so onPhotoPicked gets
							// a content URI; the scan callback may arrive off the main thread, so
							// the upload is posted through handler, which was created with the
							// activity on the main thread.
							MediaScannerConnection.scanFile(context, new String[] { localPicFromCamera.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
								@Override
								public void onScanCompleted(String path, final Uri uri) {
									Log.i("ExternalStorage", "Scanned " + path + ":");
									Log.i("ExternalStorage", "-> uri=" + uri);

									handler.post(new Runnable() {

										@Override
										public void run() {
											onPhotoPicked(uri);
										}
									});
								}
							});
						} catch (Exception e1) {
							LogUtil.logMessage(e1.getMessage());
						} finally {
							// The picker dialog is dismissed as soon as the scan is requested, not
							// when it completes; if the camera file is missing, nothing happens
							// and the dialog stays.
							if (uploadDialog != null) {
								uploadDialog.dismiss();
							}
						}
					}
				} else {
					Uri uri = data.getData();
					try {
						onPhotoPicked(uri);
					} catch (Exception e) {
						LogUtil.logMessage(e.getMessage());
					} finally {
						if (uploadDialog != null) {
							uploadDialog.dismiss();
						}
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Last step of a successful upload: copies the picked file into the local photo folder on a
	 * worker thread, then on the main thread refreshes the grid, closes the loading dialog and
	 * posts an "upload" PhotoGalleyEvent.
	 */
	private void copyAndNotify(final String source, final String target) {
		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				// The camera temp file is deleted whether or not it was the copy source.
				FileUtils.copyFile(source, target);
				File tmpFile = new File(PhotoPicker.cameraImagePath);
				if (tmpFile.exists()) {
					tmpFile.delete();
				}
				return params[0];
			}

			@Override
			protected void onPostExecute(String result) {
				refreshAdapters();
				showList();
				// loadingDialog must already exist here; onPhotoPicked creates it before any
				// upload starts.
				loadingDialog.dismiss();
				toast = ToastUtils.showToast(context, "上传成功");
				PhotoGalleyEvent event = new PhotoGalleyEvent("upload");
				EventBus.getDefault().post(event);
			}
		}.execute(source);
	}

	/**
	 * 解析照片信息并上传
	 * 
	 * @param uri
	 *            选中照片的uri
	 */
	private void resolvePhotoAndUpload(Uri uri, final String url2Upload) {
		// Schemes other than content and file keep these defaults, an empty name and path and size
		// 0, and still go on to uploadPhotoInfo.
		String photoName = "";
		int photoSize = 0;
		String photoPath = "";
		if (uri.getScheme().equals("content")) {
			String[] filePathColumn = { MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.SIZE, MediaStore.MediaColumns.DATA };
			Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);

			// When the cursor is missing or empty, it is closed, an error toast is shown and the
			// upload stops there.
			if (cursor != null && cursor.moveToFirst()) {
				int nameIndex = cursor.getColumnIndex(filePathColumn[0]);
				int sizeIndex = cursor.getColumnIndex(filePathColumn[1]);
				int uriIndex = cursor.getColumnIndex(filePathColumn[2]);
				photoName = cursor.getString(nameIndex);
				if (TextUtils.isEmpty(photoName)) {
					// Falls back to a fixed name when the media store has no display name.
					photoName = "user_image_tmp.jpg";
				}
				photoSize = cursor.getInt(sizeIndex);
				photoPath = cursor.getString(uriIndex);
				cursor.close();
			} else {
				if (cursor != null) {
					cursor.close();
				}
				loadingDialog.dismiss();
				toast = ToastUtils.showToast(getActivity(), "上传图片信息失败");
				return;
			}
		} else if (uri.getScheme().equals("file")) {
			if (uploader == null) {
				toast = ToastUtils.showToast(getActivity(), "上传图片信息失败");
				return;
			}
			// For a file URI the size is the re-encoded JPEG size held by the uploader, not the
			// size on disk, and the name is the last path segment: /sdcard/DCIM/a.jpg gives a.jpg.
			photoSize = (int) uploader.fileSize;
			photoPath = uri.getEncodedPath();
			photoName = photoPath.substring(photoPath.lastIndexOf("/") + 1);
		}

		uploadPhotoInfo(photoName, photoSize, photoPath, url2Upload);

	}

	/**
	 * 上传图片信息
	 * 
	 * @param photoName
	 *            文件名
	 * @param photoSize
	 *            文件大小
	 * @param photoPath
	 *            文件路径
	 * @param url2Upload
	 */
	private void uploadPhotoInfo(final String photoName, final int photoSize, final String photoPath, final String url2Upload) {
		// The size sent to addPhoto is uploader.fileSize, not photoSize, so uploader must still be
		// set; photoPath becomes the source of the local copy after success.
		LogUtil.debug(TAG, "photoName=" + photoName + " photosize=" + photoSize + " photoPath=" + photoPath);
		AddPhotoRequest protocol = new AddPhotoRequest(context);
		protocol.addPhoto(photoName, url2Upload, (int) uploader.fileSize, new AddPhotoRequest.AddPhotoCallback() {

			@Override
			public void onSuccess(Boolean result) {
				LogUtil.debug(TAG, "上传图片信息成功");
				EventReporter.reportSuccess(context, 100113);
				PhotoEntity photo = new PhotoEntity();
				photo.url = url2Upload;
				// The new photo goes to the front of the local list at once, so it has a url but no
				// photoId or photoName until the list, whose pages it shifts, is loaded again.
				photoList.add(0, photo);
				photoCount++;
				loadState = ListLoadType.REFRESH;
				loadPhotos();
				// The local file name is the last URL segment: a URL ending in /album/p123.jpg is
				// copied to StoragePaths.userPhotoDir + "p123.jpg".
				String[] splitArr = url2Upload.split("/");
				String fileName = splitArr[splitArr.length - 1];
				String targetPath = StoragePaths.userPhotoDir + fileName;
				copyAndNotify(photoPath, targetPath);
			}

			@Override
			public void onError(int code, String msg, ErrorType type) {
				loadingDialog.dismiss();
				// Error code 14 gets the maintenance toast instead of the server message.
				if (code != 14) {
					toast = ToastUtils.showToast(context, msg);
				} else {
					ToastUtil.showMaintenanceToast(getActivity());
				}
				LogUtil.error("Tobin", "个人相册上传失败");
				EventReporter.reportFailure(appContext, 100113);
			}

		});
	}

	/**
	 * 处理选中的照片并开始上传
	 * 
	 * @param uri
	 *            选中照片的uri
	 */
	public void onPhotoPicked(Uri uri) {
		// The loading dialog is shown before decoding and stays up through every chunk; each
		// failure path and copyAndNotify dismiss it.
		showLoadingDialog();
		// A fresh uploader means a new uuid and an offset of 0 for each picked photo.
		uploader = new PhotoUploader();
		if (uploader.loadImage(uri, getContentResolver())) {
			uploader.startUpload();
		} else {
			loadingDialog.dismiss();
			ToastUtils.showErrorToast(getActivity(), "发生错误");
		}

	}

	/** 显示上传Loading */
	private Dialog showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = DialogHelper.createLoadingDialog(this, R.string.waiting);
		}
		if (!loadingDialog.isShowing())
			loadingDialog.show();
		return loadingDialog;
	}

	/**
	 * 上传照片
	 */
	private class PhotoUploader {
		private int chunkSize;
		private byte[] chunkData;
		private Uri uri;
		private byte[] imageBytes;
		/**
		 * One random .jpg name per uploader, sent unchanged with every chunk of this upload.
		 */
		private String uuid = UUID.randomUUID().toString() + ".jpg";
		/**
		 * Byte position of the next chunk within imageBytes.
		 */
		private long uploadedOffset = 0L;
		private int netType = -1;
		private long fileSize = 0;

		/**
		 * Returns true only when a bitmap was decoded, and then imageBytes, fileSize, chunkSize
		 * and netType are all set. Any exception while opening or decoding is printed and leads to
		 * false.
		 */
		public boolean loadImage(Uri uri, ContentResolver resolver) {
			this.uri = uri;
			boolean resultCode = false;
			ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
			Bitmap dstBmp = null;
			try {
				InputStream is4DecodeBounds = getContentResolver().openInputStream(uri);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// First pass reads only the dimensions; the stream is then reopened for the real
				// decode.
				BitmapFactory.decodeStream(is4DecodeBounds, null, options);
				is4DecodeBounds.close();

				int height = options.outHeight;
				int width = options.outWidth;
				// Longer side of the image, e.g. 3000x2000 gives 3000.
				int maxWidth = height > width ? height : width;

				InputStream is4Result = getContentResolver().openInputStream(uri);
				if (maxWidth > 800) {
					// 压缩图片
					BitmapFactory.Options opt = new BitmapFactory.Options();
					// Scale factor from the longer side: 3000 / 800 = 3.75 rounds to 4, while 1000
					// / 800 = 1.25 rounds to 1, so an image just over 800 is still decoded at full
					// size.
					opt.inSampleSize = Math.round(maxWidth / 800f);
					opt.inJustDecodeBounds = false;
					dstBmp = BitmapFactory.decodeStream(is4Result, null, opt);
				} else {
					dstBmp = BitmapFactory.decodeStream(is4Result);
				}
				is4Result.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (dstBmp != null) {
				// Re-encoded at JPEG quality 100; fileSize is the size of these bytes, which can
				// differ from the picked file.
				dstBmp.compress(Bitmap.CompressFormat.JPEG, 100, byteBuffer);
				imageBytes = byteBuffer.toByteArray();
				fileSize = byteBuffer.size();

				if (AndroidUtil.isWifiConnected((Context) getActivity())) {
					netType = 0;
					// Chunk size follows the network at pick time: 102400 bytes with netType 0 on
					// Wi-Fi, 51200 bytes with netType 1 otherwise.
					chunkSize = 100 * 1024;
				} else {
					netType = 1;
					chunkSize = 50 * 1024;
				}

				resultCode = true;
			}

			return resultCode;
		}

		// 上传图片片内容
		private void uploadNextChunk() {
			// Sends the chunk at uploadedOffset; the callback's onChunkDone starts the next one,
			// so chunks go out one at a time in order. With fileSize 256000 on Wi-Fi the ranges
			// are 0-102399, 102400-204799 and 204800-255999, the last shorter because only 51200
			// bytes remain.
			if (uploadedOffset < fileSize) {
				if (fileSize - uploadedOffset > chunkSize) {
					// copyRange includes its end index, hence the -1.
					chunkData = copyRange(imageBytes, uploadedOffset, uploadedOffset + chunkSize - 1);
				} else {
					chunkData = copyRange(imageBytes, uploadedOffset, fileSize - 1);
				}
				LogUtil.debug(TAG, "pos: " + uploadedOffset + "  fileSize:  " + fileSize);
				uploadChunk(uuid, uploadedOffset, fileSize, netType, ByteString.copyFrom(chunkData), new UploadCallback() {

					@Override
					public void onError(int code, String msg, ErrorType type) {
						loadingDialog.dismiss();
						if (code != 14) {
							ToastUtils.showToast(getActivity(), "上传失败");
						} else {
							ToastUtil.showMaintenanceToast(getActivity());
						}
					}

					@Override
					public void onChunkDone() {
						uploadNextChunk();
					}
				});
				// The offset advances once the request is issued, and the next call from
				// onChunkDone reads the advanced value; after the last chunk it may pass fileSize,
				// which ends the loop.
				uploadedOffset += chunkSize;
			}
		}

		/**
		 * A file exactly one chunk long takes the chunked path and is sent as a single chunk.
		 */
		public void startUpload() {
			// A file smaller than one chunk goes up in a single call. That path reports success
			// only through the status -1 branch; an error or any other status closes the loading
			// dialog and reports a failure.
			if (fileSize < chunkSize) {
				/* 小于分片大小时，直接上传所有内容 */
				uploadChunk(uuid, uploadedOffset, fileSize, netType, ByteString.copyFrom(imageBytes), new UploadCallback() {

					@Override
					public void onError(int code, String msg, ErrorType type) {
						loadingDialog.dismiss();
						if (code != 14) {
							ToastUtils.showToast(getActivity(), "上传失败");
						} else {
							ToastUtil.showMaintenanceToast(getActivity());
						}
					}

					@Override
					public void onChunkDone() {
						loadingDialog.dismiss();
						ToastUtils.showToast(getActivity(), "上传失败");
					}
				});
			} else {
				/* 否则分片上传 */
				uploadNextChunk();
			}

		}

		/*
		 * 分片上传：发送uuid、起始位置、文件大小及分片内容
		 */
		private void uploadChunk(String uuid, long position, long fileSize, int netType, ByteString filePart, final UploadCallback callback) {
			// A new protocol object per chunk; every chunk is filed under
			// Common.FileModel.FXUSERABLUM with the same uuid and total size.
			UploadProtocol protocol = new UploadProtocol(getActivity());
			protocol.uploadFile(uuid, position, fileSize, netType, filePart, Common.FileModel.FXUSERABLUM, new UploadProtocol.UploadListener() {

				@Override
				public void onSuccess(Common.SFileUploadStatus status) {
					// 最后一片上传完成
					if (status.getStatus() == -1) {
						LogUtil.debug(TAG, "上传图片文件成功");
						// With status -1 the message carries the URL of the stored image, which is
						// then registered for the uri kept by loadImage.
						String imgUrl = status.getMsg();
						resolvePhotoAndUpload(uri, imgUrl);
					} else {
						// A caller may pass a null callback, so every callback use here must check
						// for null first.
						if (callback != null) {
							callback.onChunkDone();
						}
					}
				}

				@Override
				public void onError(int code, String msg, ErrorType type) {
					if (callback != null) {
						callback.onError(code, msg, type);
					}
				}
			});

		}

	}

	private interface UploadCallback {
		void onChunkDone();

		void onError(int code, String msg, ErrorType type);
	}

	/**
	 * 分割文件字节数组
	 */
	byte[] copyRange(byte[] arr, long from, long to) {
		// Copies arr[from..to] with both ends included, so copyRange(arr, 100, 199) returns 100
		// bytes; indices are cast to int and must lie inside arr.
		byte[] result = new byte[(int) (to - from + 1)];
		for (long i = from; i <= to; i++) {
			result[(int) (i - from)] = arr[(int) i];
		}
		return result;
	}

	/** 根据用户模式设置标题 */
	private void updateTitle() {
		if (userMode == 0) {
			getTitleBar().setTitle(getString(R.string.my_photos_title));
		} else {
			getTitleBar().setTitle(getString(R.string.ta_photos_title));
		}
	}

	/** 初始化Views */
	private void initViews() {
		loadingView = findViewById(R.id.loading_view);
		refreshView = findViewById(R.id.refresh_view);
		noDataView = findViewById(R.id.nodata_view);
		refreshText = (TextView) refreshView.findViewById(R.id.fx_common_refresh_text);
		refreshImage = (ImageView) refreshView.findViewById(R.id.fx_common_refresh_img);
		noDataText = (TextView) noDataView.findViewById(R.id.fx_common_refresh_text);
		noDataImage = (ImageView) noDataView.findViewById(R.id.fx_common_refresh_img);

		uploadButton = (ImageView) findViewById(R.id.upload_photo);
		// Other users' albums hide the upload button; apart from that only the empty-state text
		// differs.
		if (userMode == 1) {
			uploadButton.setVisibility(View.GONE);
			noDataText.setText(getString(R.string.ta_photos_nodata));
		} else {
			noDataText.setText(getString(R.string.my_photos_nodata));
		}

		uploadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 200 photos is the client-side album limit. photoCount comes from the last list
				// response, plus the photos uploaded since then.
				if (photoCount < 200) {
					showUploadDialog();
				} else {
					String showText = "已达空间上限，不能继续上传";
					Toast.makeText(context, showText, Toast.LENGTH_LONG).show();
				}
			}
		});

		// The adapter is built on photoList itself, and loadPhotos later passes the same list to
		// setData.
		photoAdapter = new PhotoListAdapter(context, requestQueue, photoList, imageLoader);
		gridAdapter = new WrapperAdapter<PhotoListAdapter>(context, photoAdapter);
		gridAdapter.setColumnCount(4);
		gridAdapter.setOnItemClickListener(itemClickListener);
		photoListView = (PullToRefreshListView) findViewById(R.id.gird_view);
		// Both pull directions start enabled; a short page later limits the list to pull-down.
		photoListView.setMode(PullToRefreshBase.Mode.BOTH);
		photoListView.setAdapter(gridAdapter);
		photoListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					requestQueue.b();
				} else {
					requestQueue.c();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		photoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Without network the pull indicator is closed at once; pull-up has no such check.
				if (!ToastUtil.checkNetwork(getActivity())) {
					photoListView.onRefreshComplete();
				} else {
					loadState = ListLoadType.REFRESH;
					loadPhotos();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadState = ListLoadType.LOADMORE;
				loadPhotos();
			}
		});

		photoListView.setOnLastItemVisibleListener(loadMoreListener);
		setRetryListener();
	}

	/** 加载照片列表 */
	private void loadPhotos() {
		photoListView.setRefreshing(true);
		// Only the first load replaces the screen with the loading view; refresh and load-more
		// keep the list visible.
		if (loadState == ListLoadType.NORMAL) {
			showLoading();
		}

		if (loadState == ListLoadType.NORMAL || loadState == ListLoadType.REFRESH) {
			pageIndex = 1;
		}
		PhotoInfoRequest protocol = new PhotoInfoRequest(context);
		// Other users' albums are requested by targetUserId with userMode 1.
		long userId = userMode == 0 ? myUserId : targetUserId;
		protocol.getPhotoInfo(userMode, userId, pageIndex, pageSize, new PhotoInfoRequest.PhotoInfoCallback() {

			@Override
			public void onSuccess(Fplayer.SPhotoInfo photoListInfo) {
				photoCount = photoListInfo.getCount();
				photoListView.onRefreshComplete();
				// A load-more page is appended even when count is 0; otherwise a zero count shows
				// the empty view and the list keeps its old entries.
				if (loadState == ListLoadType.LOADMORE || photoListInfo.getCount() > 0) {
					if (loadState != ListLoadType.LOADMORE) {
						photoList.clear();
						photoAdapter.clearData();
					}
					List<Fplayer.PhotoInfo> photoListTemp = photoListInfo.getPhotoInfoList();
					// A full page of 32 means more may follow: 70 photos arrive as 32, 32 and 6,
					// and the third page switches the list to pull-down only.
					hasMore = photoListInfo != null && photoListTemp.size() >= pageSize;
					if (hasMore) {
						pageIndex++;
						photoListView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						photoListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}

					/*** 更新 ***/
					PhotoListEntity photoListInfoEntity = new PhotoListEntity();
					List<PhotoEntity> photoEntityList = new ArrayList<PhotoEntity>();
					for (Fplayer.PhotoInfo photo : photoListTemp) {
						PhotoEntity photoEntity = new PhotoEntity();
						photoEntity.url = photo.getUrl();
						photoEntity.photoId = photo.getPhotoId();
						photoEntity.photoName = photo.getPhotoName();
						photoEntityList.add(photoEntity);
					}
					photoListInfoEntity.photos = photoEntityList;
					photoList.addAll(photoEntityList);
					photoAdapter.setData(photoList);

					refreshAdapters();
					LogUtil.debug(TAG, "count=" + photoAdapter.getCount() + " this=" + photoListTemp.size());
					showList();
				} else {
					showEmpty();
				}
			}

			@Override
			public void onError(int code, String msg, ErrorType type) {
				photoListView.onRefreshComplete();
				// A service error shows the maintenance view. Other errors show the network error
				// view only during a first load.
				if (code == 14) {
					showServiceError();
				} else if (loadState == ListLoadType.NORMAL) {
					showNetworkError();
				}
			}
		});
	}

	/** 刷新数据 */
	private void refreshAdapters() {
		// The grid wraps photoAdapter, so both must be notified for rows to redraw.
		photoAdapter.notifyDataSetChanged();
		gridAdapter.notifyDataSetChanged();
	}

	/** 刷新 */
	private void reload() {
		loadState = ListLoadType.NORMAL;
		loadPhotos();
	}

	/** 重试事件监听 */
	private void setRetryListener() {
		refreshView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry reloads from page one only when a network is available.
				if (!NetworkUtils.isNetworkAvailable(PhotoListActivity.this)) {
					ToastUtils.showToastRes(PhotoListActivity.this, R.string.no_network_tip_toast);
				} else {
					reload();
				}
			}
		});

	}

	/** 显示Loading */
	private void showLoading() {
		// Each of these show methods leaves exactly one of the loading, retry, empty and list
		// views visible; network and service errors share the retry view with different text and
		// image.
		loadingView.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		photoListView.setVisibility(View.GONE);
	}

	/** 显示网络错误 */
	private void showNetworkError() {
		refreshText.setText(R.string.network_error_tips);
		refreshImage.setImageResource(R.drawable.fx_live_no_network);
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		photoListView.setVisibility(View.GONE);
	}

	/** 显示服务错误 */
	private void showServiceError() {
		refreshText.setText(R.string.fx_no_service);
		refreshImage.setImageResource(R.drawable.fx_service_maintain);
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		photoListView.setVisibility(View.GONE);
	}

	/** 显示无数据 */
	private void showEmpty() {
		noDataImage.setImageResource(R.drawable.fx_no_data_album);
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);
		photoListView.setVisibility(View.GONE);
	}

	/** 显示数据列表 */
	private void showList() {
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		photoListView.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示上传弹出框
	 */
	private void showUploadDialog() {

		// A new dialog is built on every tap and replaces the uploadDialog field.
		View view = LayoutInflater.from(this).inflate(R.layout.fx_upload_photo, null);
		View fromCamera = view.findViewById(R.id.from_camera);
		View fromPhoto = view.findViewById(R.id.from_photo);
		View cancel = view.findViewById(R.id.cancel);

		uploadDialog = new Dialog(this, R.style.fx_upload_photo_dialog);

		fromCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 进入摄像头
				PhotoPicker.openCamera(PhotoListActivity.this, false);
				uploadDialog.dismiss();
			}
		});
		// The gallery option leaves this dialog open; onActivityResult dismisses it once a picked
		// photo comes back.
		fromPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 进入相册
				PhotoPicker.openAlbum(PhotoListActivity.this, false);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 取消，关闭Dialog
				uploadDialog.dismiss();
			}
		});
		uploadDialog.setContentView(view);
		uploadDialog.setCancelable(true);
		Window dlgWin = uploadDialog.getWindow();
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		// Full screen width, anchored to the bottom with a slide-up animation.
		lp.width = AndroidUtil.getScreenWidth(getActivity());
		dlgWin.setAttributes(lp);
		dlgWin.setWindowAnimations(R.style.fx_dialog_show_from_bottom);
		dlgWin.setGravity(Gravity.BOTTOM);

		uploadDialog.show();
	}

	/** 加载更多监听 */
	private PullToRefreshBase.OnLastItemVisibleListener loadMoreListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			// Loading more on reaching the last row happens only when a network is available.
			if (ToastUtil.checkNetwork(getActivity())) {
				photoListView.a();
			}
		}
	};
	/** 图片加载监听 */
	private PhotoListAdapter.ImageLoadListener imageLoader = new PhotoListAdapter.ImageLoadListener() {

		@Override
		public void loadImage(String requestUrl, NetworkImageView imageView, Drawable placeHolder) {
			imageView.a(requestUrl, requestQueue);
		}
	};
	/** 项单击监听 */
	private WrapperAdapter.ItemClickListener itemClickListener = new WrapperAdapter.ItemClickListener() {

		@Override
		public void onItemClick(int pos, int realPos) {
			// realPos is checked against photoList, so positions beyond it are ignored; the whole
			// list goes to the gallery screen with the tapped index.
			if (photoList != null && realPos < photoList.size()) {
				Intent intent = new Intent(context, PhotoGalleryActivity.class);
				intent.putExtra("photo_postion", realPos);
				intent.putExtra("target_user_id", targetUserId);
				intent.putExtra("photo_list", (Serializable) photoList);
				startActivity(intent);
				LogUtil.debug(TAG, "pos=" + pos + " realPos=" + realPos);
			}

		}
	};

	public void onEventMainThread(PhotoGalleyEvent event) {
		// Only "delete" events carrying an Integer param are acted on.
		if (event != null && !TextUtils.isEmpty(event.method) && "delete".equals(event.method) && event.param != null && event.param instanceof Integer) {
			// position is an int, so remove(int) deletes by index, not by value.
			int position = (Integer) event.param;
			photoList.remove(position);
			refreshAdapters();
			// Removing the last photo switches to the empty view.
			if (photoList.size() == 0) {
				showEmpty();
			}
		}
	}
}
