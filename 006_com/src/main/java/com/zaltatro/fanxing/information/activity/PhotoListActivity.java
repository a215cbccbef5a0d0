/*
 * Shows one user's photo album as a four-column grid on a pull-to-refresh list, loading 32 photos
 * per page through GetPhotoInfoProtocol, and lets users upload to the album when viewing their
 * own. An upload goes from the upload button to a picker dialog, then onActivityResult, then
 * uploadImage, which decodes a scaled bitmap and sends it through PictureUploadHelper. It
 * continues in uploadPhotoFromUri, which gathers name, size and path, then submitPhoto, which
 * registers the photo and prepends it, and then copyFile, which caches the file and posts a
 * PhotoGalleyEvent. photoEntities is the single list shared by the adapter, the upload path,
 * delete events and the gallery intent. waitingDialog stays open across the asynchronous upload
 * steps, and imageSize must be set by decodeScaledBitmap before uploadPhotoFromUri reads it for
 * file URIs.
 */
package com.zaltatro.fanxing.information.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.skinpro.widget.SkinInverseBtn;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.stats.RecognizeStats;
import com.zaltatro.fanxing.base.LoadState;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.information.PhotoInfoEntity;
import com.zaltatro.fanxing.information.PhotoListInfoEntity;
import com.zaltatro.fanxing.information.PhotoPicker;
import com.zaltatro.fanxing.information.adapter.PhotoAdapter;
import com.zaltatro.fanxing.information.event.PhotoGalleyEvent;
import com.zaltatro.fanxing.information.DialogUtils;
import com.zaltatro.fanxing.information.protocol.PhotoInfoModel;
import com.zaltatro.fanxing.information.protocol.SAddPhoto;
import com.zaltatro.fanxing.information.protocol.SPhotoInfoModel;
import com.zaltatro.fanxing.information.protocol.GetPhotoInfoProtocol;
import com.zaltatro.fanxing.information.protocol.UploadPhotoProtocol;
import com.zaltatro.fanxing.livehall.adapter.GridAdapterWrapper;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.picture.FxPictureUploadEntity;
import com.zaltatro.fanxing.pro.imp.picture.PictureUploadHelper;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.StoragePaths;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.ViewUtils;
import com.zaltatro.fanxing.util.NetworkChecker;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.zaltatro.fanxing.R;

public class PhotoListActivity extends DelegateSwipeBackActivity {

	private static final String TAG = PhotoListActivity.class.getSimpleName();
	
	private View loadingView;
	private View refreshView;
	private View noDataView;
	private TextView refreshText;
	private ImageViewCompat refreshImage;
	private TextView noDataText;
	private ImageViewCompat noDataImage;
	private SkinInverseBtn retryButton;

	private PullToRefreshListView pullListView;
	private ImageViewCompat uploadButton;

	/**
	 * Read from the "target_user_id" extra, and -1 when that extra is absent.
	 */
	private long targetUserId;
	private long myUserId;
	/**
	 * 0 for the viewer's own album and 1 otherwise; it picks the title, the no-data text and the
	 * upload button's visibility, and is sent as the first argument of the fetch.
	 */
	private int photoMode;
	/**
	 * True when the last page came back full, meaning it held at least pageSize items.
	 */
	private boolean hasMore;
	/**
	 * Next page to request; reset to 1 for NORMAL and REFRESH loads and advanced only after a full
	 * page.
	 */
	private int pageNum = 1;
	private int pageSize = 32;
	/**
	 * Kind of load in flight; the fetch callback reads it to choose between appending and
	 * replacing, and to decide whether full-screen error states apply.
	 */
	private LoadState refreshType = LoadState.NORMAL;
	/**
	 * Same list instance held by PhotoAdapter and passed to the gallery; loads, uploads and delete
	 * events change it in place.
	 */
	private List<PhotoInfoEntity> photoEntities = new ArrayList<PhotoInfoEntity>();
	/**
	 * Server total from the latest page load, plus one for each successful upload since; the
	 * upload button compares it with 200.
	 */
	private int photoCount;
	private PhotoAdapter photoAdapter;
	private GridAdapterWrapper<PhotoAdapter> gridAdapter;
	/**
	 * Built on the thread that creates the activity, so runnables posted through it run there.
	 */
	private Handler handler = new Handler();
	private Toast toast;
	/**
	 * Only showNetworkError sets it, and nothing resets it, so after the first network error only
	 * the retry button can start a refresh.
	 */
	private boolean isNetworkError = false;
	/**
	 * Byte length of the last decoded bitmap compressed as quality-100 JPEG; it is the reported
	 * size for file-scheme URIs.
	 */
	private int imageSize = 0;
	/**
	 * Created lazily and reused; every upload step that ends the upload, whether it succeeds or
	 * fails, cancels or dismisses it.
	 */
	private Dialog waitingDialog;
	private Dialog uploadDialog;

	private long roomId;
	private String starName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_common_gridview_activity);
		enableTitleDelegate();
		getTitleDelegate().setMenuVisible(false);
		if (getIntent() != null) {
			targetUserId = getIntent().getLongExtra("target_user_id", -1);
			starName = getIntent().getStringExtra("star_name");
			roomId = getIntent().getLongExtra("room_id", 0);

		}
		myUserId = GlobalUser.getFanxingId();
		// Own-album mode needs the logged-in id to equal the target id; a missing extra leaves -1,
		// which gives mode 1 for any other id.
		photoMode = (myUserId == targetUserId) ? 0 : 1;
		// updateTitle and initViews read photoMode, and refresh needs the views from initViews, so
		// this order is required.
		updateTitle();
		initViews();
		refresh();
		
		View statusBar = findViewById(R.id.comm_statusbar);
		NetworkUtils.setupStatusBar(statusBar.findViewById(R.id.comm_statusbar_view), mActivity, true);
		
	}

	public void onDestroy() {
		super.onDestroy();
		// Cancelling keeps a pending toast or the picker dialog from outliving the activity.
		if (toast != null) {
			toast.cancel();
		}
		if (uploadDialog != null) {
			uploadDialog.cancel();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored; request codes 14 and 15 share one path that
		// branches on whether an Intent came back.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 14:
			case 15:
				// With no result Intent, the picture is read from PhotoPicker.cameraTempPath
				// instead.
				if (data == null) {
					MediaFile picFile = new MediaFile(PhotoPicker.cameraTempPath);

					if (picFile.exists()) {
						try {
							// The scan registers the file with the media store, and its callback
							// supplies the content URI that is then uploaded.
							MediaScannerConnection.scanFile(
									mContext,
									new String[] { picFile.toString() },
									null,
									new MediaScannerConnection.OnScanCompletedListener() {
										public void onScanCompleted(
												String path, final Uri uri) {
											Log.i("ExternalStorage", "Scanned "
													+ path + ":");
											Log.i("ExternalStorage", "-> uri="
													+ uri);
											// Posting through handler runs uploadImage on the
											// activity's thread, where the dialogs and toasts it
											// touches belong.
											handler.post(new Runnable() {
												@Override
												public void run() {
													uploadImage(uri);
												}
											});

										}
									});
						} catch (Exception e) {
							LogUtil.log(e.getMessage());
						} finally {
							// The picker dialog closes here even though the upload starts later,
							// when the scan completes.
							if (uploadDialog != null) {
								uploadDialog.dismiss();
							}
						}
					}
				} else {
					Uri uri = data.getData();
					if (uri == null) {
						if (uploadDialog != null) {
							uploadDialog.dismiss();
						}
						break;
					}
					try {
						if (uri.toString().toLowerCase().endsWith(".jpg")
								|| uri.toString().toLowerCase().endsWith(".png")
								|| uri.toString().toLowerCase()
										.endsWith(".jpeg")
								|| uri.toString().toLowerCase()
										.contains("media")) {
							uploadImage(uri);
						} else {
							if (uploadDialog != null) {
								uploadDialog.dismiss();
							}
							ToastUtils.showToast(mActivity, "请选择图片");
						}
					} catch (Exception e) {
						LogUtil.log(e.getMessage());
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
	 * 将上传的文件拷贝至缓存文件夹，同时删除临时上传文件
	 */
	private void copyFile(final String srcFile,final String targetFile) {
		
		// The copy and the temp-file delete run in the background; onPostExecute runs on the UI
		// thread to refresh the grid and close the waiting dialog.
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... srcFiles) {
				FileUtils.copyFile(srcFile, targetFile);
				// 删除临时上传文件
				File localPicFile = new MediaFile(PhotoPicker.cameraTempPath);
				if (localPicFile.exists()) {
					FileUtils.deleteFile(localPicFile);
				}
				// This is the srcFile passed to execute, so it equals the captured srcFile.
				return srcFiles[0];
			}

			protected void onPostExecute(String srcFile) {
				notifyDataChanged();
				showContent();
				waitingDialog.dismiss();
				toast = ToastUtils.showToast(mContext, "上传成功");
				
				// The only handler in this class reacts only to "delete", so this activity ignores
				// its own "upload" event.
				PhotoGalleyEvent event = new PhotoGalleyEvent("upload");
				EventBus.getDefault().post(event);
				
			};

		}.execute(srcFile);

	}

	/**
	 * Name, size and path come from MediaStore for "content" URIs, and from the URI itself plus
	 * imageSize for "file" URIs. If a content query fails or is empty, a toast is shown and the
	 * upload stops there.
	 */
	private void uploadPhotoFromUri(Uri uri, final String url2Upload) {
		String photoName = "";
		int photoSize = 0;
		String photoPath = "";
		// Schemes other than "content" and "file" skip both branches and submit an empty name,
		// size 0 and an empty path.
		if (uri.getScheme().equals("content")) {
			String[] projection = { MediaStore.Images.Media.DISPLAY_NAME,
					MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATA };
			Cursor cursor = null;
			// When the query throws, cursor stays null, so control falls into the failure branch
			// below.
			try {
				cursor = mContext.getContentResolver().query(uri, projection,
						null, null, null);
			} catch (Exception e) {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
			if (cursor != null && cursor.moveToFirst()) {
				int nameIndex = cursor
						.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
				int sizeIndex = cursor
						.getColumnIndex(MediaStore.Images.Media.SIZE);
				int pathIndex = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				photoName = cursor.getString(nameIndex);
				// An empty display name is replaced by "user_image_tmp.jpg" so the server always
				// receives a name.
				if (TextUtils.isEmpty(photoName)) {
					photoName = "user_image_tmp.jpg";
				}
				photoSize = cursor.getInt(sizeIndex);
				photoPath = cursor.getString(pathIndex);
				cursor.close();
			} else {
				if (cursor != null) {
					cursor.close();
				}
				if (waitingDialog != null) {
					waitingDialog.cancel();
				}
				toast = ToastUtils.showToast(getActivity(), "上传图片信息失败");
				return;
			}
		} else if (uri.getScheme().equals("file")) {
			// A value of 0 means decodeScaledBitmap got no bitmap, so the photo size would be
			// unknown.
			if (imageSize <= 0) {
				toast = ToastUtils.showToast(getActivity(), "上传图片信息失败");
				return;
			}
			photoSize = imageSize;
			photoPath = uri.getEncodedPath();
			// The name is the text after the last slash; for example "/sdcard/DCIM/a.jpg" gives
			// "a.jpg". Percent escapes from the encoded path remain.
			photoName = photoPath.substring(photoPath.lastIndexOf("/") + 1);
		}
		submitPhoto(photoName, photoSize, photoPath, url2Upload);
	}



	// 提交上传的图片数据
	private void submitPhoto(final String photoName, final int photoSize,
			final String photoPath, final String url2Upload) {
		LogUtil.debug(TAG, "photoName=" + photoName + " photosize=" + photoSize
				+ " photoPath=" + photoPath);
		UploadPhotoProtocol helper = new UploadPhotoProtocol(mContext);
		// url2Upload is the file name returned by the picture upload; this call adds that file to
		// the album and returns its photo id.
		helper.photoAddGuideToPhotoList(photoName, url2Upload, photoSize,
				new UploadPhotoProtocol.AddGuideToPhotoListCallback() {

					@Override
					public void onSuccess(SAddPhoto object) {
						if (waitingDialog != null) {
							waitingDialog.cancel();
						}
						LogUtil.debug(TAG, "上传图片信息成功 url:"
								+ ImageUrlUtils.toFullUrl(url2Upload));
						RecognizeStats.reportSuccess(mContext, 100113);
						PhotoInfoEntity photo = new PhotoInfoEntity();
						photo.url = ImageUrlUtils.toFullUrl(url2Upload);
						photo.photoId = object.getPhotoId();
						// Inserting at index 0 puts the newest upload first in the grid.
						photoEntities.add(0, photo);
						photoCount++;

						// The cache file takes the last segment of the uploaded name; for example
						// "a/b/c.jpg" becomes CACHE_DIR + "c.jpg".
						String[] splitUrl = url2Upload.split("/");
						String imageName = splitUrl[splitUrl.length -1];

						String cachePath = StoragePaths.CACHE_DIR
								+ imageName;
						// copyFile completes asynchronously, so the notify below shows the new
						// item before the success toast appears.
						copyFile(photoPath,cachePath);// 拷贝上传的临时文件至同名文件的缓存中

						notifyDataChanged();
					}

					@Override
					public void onFail(int errorCode, final String errorMessage, ProtocolError errorType) {
						waitingDialog.dismiss();
						// Error 1100008 shows the no-network tip; any other code shows the server
						// message and is reported as a failure.
						if (errorCode != 1100008) {
							toast = ToastUtils.showToast(mContext, errorMessage);
							LogUtil.error("Rinfon", "个人相册上传失败");
							RecognizeStats.reportFailure(mActivity, 100113);
						} else {
							NetworkChecker.showNoNetworkTip(getActivity());
						}
					}

				});
	}

	public void uploadImage(final Uri uri) {
		// The dialog is shown before decoding. The decode also sets imageSize, which
		// uploadPhotoFromUri reads later for file URIs.
		showWaitingDialog();
		try {
			Bitmap bmp = decodeScaledBitmap(uri, getContentResolver());
			PictureUploadHelper helper = new PictureUploadHelper(mActivity,
					"fxuseralbum");
			helper.uploadBitmap(bmp, new ProtocolCallback<FxPictureUploadEntity>() {
				@Override
				public void onSuccess(FxPictureUploadEntity object) {
					Logger.debug(TAG, "uploadBmp->object:" + object);
					// A null result or an empty filename counts as failure, because later steps
					// need that filename.
					if (object == null || TextUtils.isEmpty(object.filename)) {
						if (waitingDialog != null) {
							waitingDialog.cancel();
						}
						ToastUtils.showToast(getActivity(), "上传失败");
					} else {
						Logger.debug(TAG, "uploadBitmap->success->object.filename:"
								+ object.filename + "; object.offset:"
								+ object.offset);
						uploadPhotoFromUri(uri, object.filename);
					}
				}

				@Override
				public void onFail(int errorCode, final String errorMessage, ProtocolError errorType) {
					Logger.debug(TAG, "uploadBitmap->fail:" + errorMessage);
					if (waitingDialog != null) {
						waitingDialog.cancel();
					}
					if (errorCode != 1100008) {
						ToastUtils.showToast(getActivity(), "上传失败");
					} else {
						NetworkChecker.showNoNetworkTip(getActivity());
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (waitingDialog != null) {
				waitingDialog.cancel();
			}
		}
	}

	// 按最长边不超过800缩放解码，并记录JPEG压缩后的大小
	public Bitmap decodeScaledBitmap(Uri uri, ContentResolver contentResolver) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap resultBitmap = null;
		try {
			InputStream fis = getContentResolver().openInputStream(uri);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// The first pass reads only the dimensions. The stream has been consumed, so it is
			// reopened below for the real decode.
			BitmapFactory.decodeStream(fis, null, opts);
			fis.close();

			int scale = 1;
			int h = opts.outHeight;
			int w = opts.outWidth;
			int maxSize = h > w ? h : w;
			InputStream fis2 = getContentResolver().openInputStream(uri);
			if (maxSize > 800) {
				// The scale is rounded to the nearest whole number: a 2000 px longest side gives
				// 2000/800 + 0.5 = 3.0, so 3, while 1000 px gives 1.75, so 1, and the image
				// decodes at full size.
				scale = (int) (maxSize / 800f + 0.5f);
				BitmapFactory.Options opts2 = new BitmapFactory.Options();
				opts2.inSampleSize = scale;
				opts2.inJustDecodeBounds = false;
				resultBitmap = BitmapFactory.decodeStream(fis2, null, opts2);
			} else {
				resultBitmap = BitmapFactory.decodeStream(fis2);
			}
			fis2.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (resultBitmap != null) {
			// The compressed bytes are kept only to measure their length. If decoding fails, null
			// is returned and imageSize keeps its earlier value.
			resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			imageSize = baos.size();
		}
		return resultBitmap;
	}

	/**
	 * One dialog is reused across uploads, and show is skipped when it is already visible.
	 */
	private Dialog showWaitingDialog() {
		if (waitingDialog == null) {
			waitingDialog = DialogUtils.create(this,ResourceIds.StringIds.waiting);
		}
		if (!waitingDialog.isShowing()) {
			waitingDialog.show();
		}
		return waitingDialog;
	}

	private void updateTitle() {
		if (photoMode == 0) {
			getTitleDelegate().setTitle(getString(ResourceIds.StringIds.my_photos_title));
		} else {
			getTitleDelegate().setTitle(getString(ResourceIds.StringIds.ta_photos_title));
		}
	}

	private void initViews() {
		loadingView = findViewById(R.id.loading_view);
		refreshView = findViewById(R.id.refresh_view);
		noDataView = findViewById(R.id.nodata_view);
		refreshText = (TextView) refreshView
				.findViewById(R.id.fx_common_refresh_text);
		refreshImage = (ImageViewCompat) refreshView
				.findViewById(R.id.fx_common_refresh_img);
		noDataText = (TextView) noDataView
				.findViewById(R.id.fx_common_refresh_text);
		noDataImage = (ImageViewCompat) noDataView
				.findViewById(R.id.fx_common_refresh_img);
		
		// The retry button sits inside refreshView, so it appears only on error screens.
		retryButton = (SkinInverseBtn) refreshView.findViewById(R.id.login_bt);
		retryButton.setText("点击重试");
		
		uploadButton = (ImageViewCompat) findViewById(R.id.upload_photo);

		// Mode 1 hides the upload button; its click listener below is still attached but cannot be
		// reached.
		if (photoMode == 1) {
			uploadButton.setVisibility(View.GONE);
			noDataText.setText(getString(ResourceIds.StringIds.ta_photos_nodata));
		} else {
			noDataText.setText(getString(ResourceIds.StringIds.my_photos_nodata));
		}

		uploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uploading is limited to 200 photos. photoCount is the server total from the most
				// recent page load, plus the photos uploaded since then.
				if (photoCount < 200) {
					showUploadDialog();
				} else {
					String showText = "已达空间上限，不能继续上传";
					Toast.makeText(mContext, showText, Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		photoAdapter = new PhotoAdapter(mContext, photoEntities);
		gridAdapter = new GridAdapterWrapper<PhotoAdapter>(mContext, photoAdapter);
		// The wrapper groups the photo adapter into rows of four, and its click listener receives
		// both a row-level and a real position.
		gridAdapter.setColumnCount(4);
		gridAdapter.setOnItemClickListener(itemClickListener);

		pullListView = (PullToRefreshListView) findViewById(R.id.gird_view);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.setAdapter(gridAdapter);
		pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses during a fling and resumes in any other scroll state.
				if (scrollState == SCROLL_STATE_FLING) {
					ImageLoadController.pause();
				} else {
					ImageLoadController.resume();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Without a connection, pull-down ends at once and keeps the current list; pull-up
				// has no such check.
				if (!NetworkChecker.isConnected(getActivity())) {						
					pullListView.onRefreshComplete();
					return;
				}
				refreshType = LoadState.REFRESH;
				loadPhotos();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshType = LoadState.LOADMORE;
				loadPhotos();
			}

		});
		// When the last item is visible and there is a connection, the footer refresh starts,
		// which leads to the pull-up load.
		pullListView.setOnLastItemVisibleListener(lastItemListener);

		initListeners();
	}

	private void loadPhotos() {
		// The pull indicator runs for every load; only NORMAL loads also cover the screen with the
		// loading view.
		pullListView.setRefreshing(true);
		if (refreshType == LoadState.NORMAL) {
			showLoading();
		}
		if (refreshType == LoadState.NORMAL || refreshType == LoadState.REFRESH) {
			pageNum = 1;
		}

		GetPhotoInfoProtocol protocol = new GetPhotoInfoProtocol(mContext);
		long fxId = photoMode == 0 ? myUserId : targetUserId;
		protocol.fetch(photoMode, fxId, pageNum, pageSize,
				new GetPhotoInfoProtocol.GetPhotoInfoCallback() {

					@Override
					public void onSuccess(SPhotoInfoModel photoListInfo) {
						// The server total is stored before any branch, so it is updated even when
						// the no-data view is shown.
						photoCount = photoListInfo.getCount();
						pullListView.onRefreshComplete();
						// LOADMORE always appends. Other loads replace the list only when the
						// count is above 0; for example, a refresh that returns count 0 shows the
						// no-data view.
						if ((refreshType == LoadState.LOADMORE || photoListInfo
								.getCount() > 0)) {
							if (refreshType != LoadState.LOADMORE) {
								photoEntities.clear();
								photoAdapter.clearData();
							}
							List<PhotoInfoModel> photoList = photoListInfo
									.getPhotoInfo();
							// A full page of 32 advances pageNum and keeps pull-up enabled; for
							// example, 31 items switch to pull-down only.
							hasMore = photoListInfo != null
									&& photoList != null
									&& photoList.size() >= pageSize;
							if (hasMore) {
								pageNum++;
								pullListView.setMode(PullToRefreshBase.Mode.BOTH);
							} else {
								pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
							PhotoListInfoEntity photoListInfoEntity = new PhotoListInfoEntity();
							List<PhotoInfoEntity> photoEntityList = new ArrayList<PhotoInfoEntity>();
							if (photoList != null) {
								for (PhotoInfoModel photo : photoList) {
									PhotoInfoEntity photoEntity = new PhotoInfoEntity();
									photoEntity.url = photo.getUrl();
									photoEntity.photoId = photo.getPhotoId();
									photoEntity.photoName = photo.getPhotoName();
									photoEntityList.add(photoEntity);
								}
								
								LogUtil.debug(TAG, " this=" + photoList.size());
								
							}
							photoListInfoEntity.list = photoEntityList;
							photoEntities.addAll(photoEntityList);
							// The adapter receives the same list it already holds, so its data
							// matches the updated photoEntities.
							photoAdapter.setData(photoEntities);
							notifyDataChanged();
							showContent();
						} else {
							showNoData();
						}
					}

					@Override
					public void onFail(int errorCode,String errorMessage, ProtocolError errorType) {
						pullListView.onRefreshComplete();
						// On a NORMAL load, error 1100008 shows the service screen and
						// showNetworkError then overwrites it, so only the network error remains;
						// on a refresh the service screen stays.
						if (errorCode == 1100008) {
							showServiceError();
						}
						if (refreshType == LoadState.NORMAL) {
							showNetworkError();
						}
					}

				});
	}

	private void notifyDataChanged() {
		// Both adapters are notified because the wrapper rebuilds its rows from the photo adapter.
		photoAdapter.notifyDataSetChanged();
		gridAdapter.notifyDataSetChanged();
	}

	private void refresh() {
		// NORMAL resets to page 1 and shows the full-screen loading view.
		refreshType = LoadState.NORMAL;
		loadPhotos();
	}

	private void initListeners() {
		refreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 网络错误时由重试按钮处理
				if (!isNetworkError) {
					if (!NetworkUtils.isNetworkAvailable(PhotoListActivity.this)) {
						ToastUtils
								.showToast(PhotoListActivity.this,ResourceIds.StringIds.no_network_tip_toast);
						return;
					}
					refresh();
				}
			}

		});
		
		retryButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!NetworkUtils.isNetworkAvailable(PhotoListActivity.this)) {
					ToastUtils
							.showToast(PhotoListActivity.this,ResourceIds.StringIds.no_network_tip_toast);
					return;
				}
				refresh();
			}
		});
		
	}

	/**
	 * Each show method makes exactly one of the loading, refresh, no-data and list views visible.
	 */
	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		pullListView.setVisibility(View.GONE);
	}

	private void showNetworkError() {
		isNetworkError = true;
		refreshText.setText(ResourceIds.StringIds.fx_network_error_tips);
		refreshImage.setImageResource(R.drawable.fx_live_no_network);
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		pullListView.setVisibility(View.GONE);
		
		// Only this method changes the retry button's visibility; showServiceError leaves it as it
		// was.
		retryButton.setVisibility(View.VISIBLE);
	}

	private void showServiceError() {
		refreshText.setText(ResourceIds.StringIds.fx_no_service);
		refreshImage.setImageResource(R.drawable.fx_service_maintain);
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		pullListView.setVisibility(View.GONE);
	}

	private void showNoData() {
		noDataImage.setImageResource(R.drawable.fx_no_data);
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);
		pullListView.setVisibility(View.GONE);
	}

	private void showContent() {
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		pullListView.setVisibility(View.VISIBLE);
	}

	private void showUploadDialog() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.fx_upload_photo, null);

		ViewUtils.setupView(contentView, this);
		View fromCameral = contentView
				.findViewById(R.id.from_camera);
		View fromPhoto = contentView.findViewById(R.id.from_photo);
		View cancelView = contentView.findViewById(R.id.cancel);
		// A new dialog replaces the field on each tap; onActivityResult dismisses whichever one is
		// current.
		uploadDialog = new Dialog(this,R.style.fx_upload_photo_dialog);

		// 从相机上传
		fromCameral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The camera option closes the dialog at once, while the gallery option leaves it
				// open until onActivityResult dismisses it.
				PhotoPicker.pickFromCamera(PhotoListActivity.this, false);
				uploadDialog.dismiss();
			}
		});
		// 从相册上传
		fromPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PhotoPicker.pickFromGallery(PhotoListActivity.this, false);
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				uploadDialog.dismiss();
			}
		});

		uploadDialog.setContentView(contentView);
		uploadDialog.setCancelable(true);
		Window dlgWin = uploadDialog.getWindow();
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		// The sheet spans the full screen width and slides in from the bottom.
		lp.width = DensityUtil.getScreenWidth((Context) getActivity());
		dlgWin.setAttributes(lp);
		dlgWin.setWindowAnimations(R.style.fx_dialog_show_from_bottom);
		dlgWin.setGravity(Gravity.BOTTOM);
		uploadDialog.show();
	}
	
	public static final String UPLOAD_TEMP_FILE_PATH = StoragePaths.CACHE_DIR + "UPLOAD_PHOTO_TEMP_FILE.jpg";

	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			if (NetworkChecker.isConnected(getActivity())) {
				pullListView.footerRefreshView();
			}
		}
	};
	
	private GridAdapterWrapper.OnItemClickListener itemClickListener = new GridAdapterWrapper.OnItemClickListener() {
		
		@Override
		public void onItemClick(int pos, int realPos) {
			// realPos is checked against the list size, so taps on padding cells in a partly
			// filled last row open nothing.
			if(photoEntities != null && realPos < photoEntities.size())
			{
				Intent intent = new Intent(mContext,PhotoGalleryActivity.class);
				intent.putExtra("photo_postion", realPos);
				intent.putExtra("target_user_id", targetUserId);
				// The whole shared list goes to the gallery with the position, the ids, the star
				// name and the room id.
				intent.putExtra("photo_list", (Serializable) photoEntities);
				intent.putExtra("cur_user_id", GlobalUser.getFanxingId());
				intent.putExtra("star_name", starName);
				intent.putExtra("room_id", roomId);
				startActivity(intent);
				
				LogUtil.debug(TAG, "pos=" + pos +" realPos="+realPos);
			}
		}
	};
	
	/**
	 * EventBus calls this on the main thread; only "delete" events with an Integer position are
	 * handled.
	 */
	public void onEventMainThread(PhotoGalleyEvent event){
		if(event != null && !TextUtils.isEmpty(event.method))
		{
			if("delete".equals(event.method) && event.param != null && event.param instanceof Integer)
			{
				int position = (Integer)event.param;
				// The Integer is unboxed to int, so this removes by index, not by value.
				photoEntities.remove(position);
				notifyDataChanged();
				// Deleting the last photo switches to the no-data view.
				if(photoEntities.size() == 0)
				{
					showNoData();
				}
			}
		}
	}
}
