/*
 * Shows a player's photo album as a paged, pull-to-refresh grid, and lets the logged-in player add
 * photos from the camera or gallery when the album is their own. onCreateView sets the album kind
 * by comparing the play_id argument with the session player, and that kind picks the title, the
 * request type and whether the upload button shows. Every page load goes through loadPage, whose
 * loading flag drops calls while a request is outstanding. Results are appended unless
 * refreshPending, set together with pageIndex = 1 by registerReceivers, tells handleAlbumResult to
 * clear the list first. An upload compresses the picked image, sends the bytes, then registers the
 * returned URL and inserts the new entry at the top of the grid.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.session.GlobalUser2;
import com.zaltatro.ktv.android.common.util.ImageUploader;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.PullToRefreshGridViewWithHeaderFooter;
import com.zaltatro.ktv.android.player.AddPlayerAlbumProtocol;
import com.zaltatro.ktv.android.player.GetPlayerAlbumPageProtocol;
import com.zaltatro.ktv.android.player.GetPlayerAlbumProtocol;
import com.zaltatro.ktv.android.zone.adapter.AlbumListAdapter;
import com.zaltatro.ktv.android.zone.utils.PhotoPicker;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.proto.sing.Player;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AlbumFragment extends KtvBaseTitleFragment implements
		View.OnClickListener {

	private PullToRefreshGridViewWithHeaderFooter pullRefreshGrid;
	private GridView gridView;
	private KtvEmptyView emptyView;
	private ImageView uploadButton;
	private View emptyLayout;

	/**
	 * Player whose album is shown; read from the play_id argument and also used as the owner when
	 * a newly uploaded photo is registered.
	 */
	private int playId;
	private AlbumType albumType = AlbumType.GUEST;
	private AlbumListAdapter albumAdapter;
	/**
	 * Page number sent with each request; it starts at 1, registerReceivers rewinds it to 1 and it
	 * is pre-incremented before each load-more.
	 */
	private int pageIndex = 1;
	private BaseRequest albumRequest;
	/**
	 * When true, the next non-empty result replaces the listed items instead of appending to them;
	 * it is cleared only once that replacement happens.
	 */
	private boolean refreshPending = false;
	private Dialog uploadDialog;
	private Dialog loadingDialog2;
	/**
	 * List handed to AlbumListAdapter at creation; the upload button checks its size against the
	 * cap, and handleAlbumResult clears it on a refresh.
	 */
	private List<Player.AlbumInfo> albumInfos = new ArrayList<Player.AlbumInfo>();
	/**
	 * True while a page request is outstanding; loadPage sets it and both callbacks clear it, so
	 * load calls made in between are dropped.
	 */
	private boolean loading = false;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Album kind has to be known here, before onViewCreated uses it for the title, the upload
		// button and the request type.
		playId = getArguments().getInt("play_id");
		resolveAlbumType();
		return inflater.inflate(R.layout.ktv_album_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		unregisterReceivers();
		updateTitle();
		initViews(view);
		// Must run before the first loadPage, which casts albumRequest to one of the two protocol
		// types.
		initRequest(albumType);
		boolean isShowUploadMenu = getArguments().getBoolean(
				"show_upload_menu", false);
		if (isShowUploadMenu) {
			// Opens the upload chooser at once when the caller asks for it; performAutoUpload does
			// nothing for a guest album.
			performAutoUpload();
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// With refreshPending set and the page back at 1, each resume reloads the first 50 items
		// and replaces the list instead of appending duplicates.
		registerReceivers();
		/* 请求相册数据 */
		loadPage(pageIndex, 50);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (albumAdapter != null) {
			albumAdapter.release();
		}
	}

	/**
	 * 初始化页面组件
	 * 
	 * @param view
	 */
	private void initViews(View view) {
		getTitleBar().getRightButton().setVisibility(View.GONE);
		pullRefreshGrid = (PullToRefreshGridViewWithHeaderFooter) view
				.findViewById(R.id.gridView);
		uploadButton = (ImageView) view.findViewById(R.id.upload_photo);
		emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
		emptyLayout = (View) view.findViewById(R.id.ktv_ablum_empty_layout);
		// Items live in the GridView inside the pull-to-refresh wrapper, so the adapter goes on
		// that inner view.
		gridView = pullRefreshGrid.getRefreshableView();
		albumAdapter = new AlbumListAdapter(this, albumInfos);
		gridView.setAdapter(albumAdapter);
		pullRefreshGrid.setOnRefreshListener(new RefreshListener());
		pullRefreshGrid
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// The index is incremented only when no load is in flight, so a dropped
						// call does not skip a page number.
						if (!loading) {
							loadPage(++pageIndex,50);
						}
					}
				});

		emptyView.hideAllView();
		// Spinner stays up until the first response, when showEmptyState hides it or showError
		// replaces it.
		emptyView.showLoading();
		emptyView.setErrorViewClickListener(this);

		uploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uploads are refused at 200 or more entries; only the entries loaded so far are
				// counted.
				if (albumInfos.size() >= 200) {
					String showText = "已达空间上限，不能继续上传";
					Toast.makeText(hostActivity, showText,
							Toast.LENGTH_LONG).show();
					return;
				}
				showUploadDialog();
			}
		});

		if (albumType == AlbumType.HOST) {
			uploadButton.setVisibility(View.VISIBLE);
		} else {
			uploadButton.setVisibility(View.GONE);
		}
	}

	private void initRequest(AlbumType albumType) {
		if (albumType == AlbumType.GUEST) {
			// Guest albums use GetPlayerAlbumProtocol and the owner's album uses
			// GetPlayerAlbumPageProtocol; loadPage tells them apart with instanceof.
			albumRequest = new GetPlayerAlbumProtocol(hostActivity);
		} else {
			albumRequest = new GetPlayerAlbumPageProtocol(hostActivity);
		}
	}

	private void performAutoUpload() {
		if (uploadButton != null && albumType == AlbumType.HOST) {
			// A simulated click passes through the same 200-entry check as a real tap.
			uploadButton.performClick();
		}
	}

	/**
	 * 将请求到的数据传到适配器中展示
	 * 
	 * @param object
	 */
	private void handleAlbumResult(Player.SGetPlayerAlbum object) {
		// A null or empty page shows the empty layout only when nothing is listed yet; otherwise
		// the grid stays as it is and refreshPending stays set.
		if (object == null || object.getAlbumInfoCount() == 0) {
			if (albumInfos.isEmpty()) {
				showEmptyState(true);
			}
		} else {
			showEmptyState(false);
			// Old items are cleared only once replacement data has arrived, so an empty or failed
			// refresh keeps the current items.
			if (refreshPending) {
				albumInfos.clear();
				albumAdapter.clear();
				refreshPending = false;
			}
			albumAdapter.addItems(object.getAlbumInfoList());
		}
	}

	private void showEmptyState(boolean display) {
		if (display) {
			pullRefreshGrid.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			emptyView.hideAllView();
		} else {
			pullRefreshGrid.setVisibility(View.VISIBLE);
			emptyView.hideAllView();
			emptyLayout.setVisibility(View.GONE);
		}
	}

	private void showError(String msg,ErrorType errorType) {
		pullRefreshGrid.setVisibility(View.GONE);
		// A blank message from the server falls back to a default no-network text.
		String displayText = StringUtils.isBlank(msg) ? "似乎没有网络哦" : msg;
		// Brought to the front so the error view is drawn above the other views in the layout.
		emptyView.bringToFront();
		emptyView.setErrorMessage(displayText);
		emptyView.showError();
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	/**
	 * 设置相册的title
	 */
	private void updateTitle() {
		if (albumType == AlbumType.GUEST) {
			getTitleBar().setTitle(
					getResources()
							.getString(R.string.ktv_ta_photos_title));
		} else {
			getTitleBar().setTitle(
					getResources()
							.getString(R.string.ktv_my_photos_title));
		}
	}

	/**
	 * 刷新的gridview的监听
	 * 
	 */
	public class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// Pull-down reloads from page 1 and replaces the list.
			registerReceivers();
			loadPage(pageIndex, 50);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// Page number advances only when a load can actually start, so a dropped pull-up does
			// not skip a page.
			if (!loading) {
				loadPage(++pageIndex,50);
			}
		}
	}

	/**
	 * Marks the next non-empty result as a full replacement and rewinds paging to page 1; every
	 * caller shown then loads pageIndex.
	 */
	public void registerReceivers() {
		refreshPending = true;
		pageIndex = 1;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results for request codes 14 or 15 are handled. A null Intent is taken
		// as a camera shot saved at PhotoPicker.tmpImagePath; otherwise the Intent's data URI is
		// uploaded.
		if (Activity.RESULT_OK == resultCode
				&& (15 == requestCode || requestCode == 14)) {
			if (data == null) {
				File localPicFromCamera = new File(
						PhotoPicker.tmpImagePath);
				if (localPicFromCamera.exists()) {
					try {
						loadingDialog2 = DialogUtils.showLoadingDialogById(
								hostActivity, R.string.ktv_uploading_photo);
						loadingDialog2.show();
						// Camera file is media-scanned first; the upload starts from the scan
						// callback with a file URI and camera quality, which starts at 50.
						MediaScannerConnection.scanFile(hostActivity,
								new String[] { localPicFromCamera.toString() },
								null, new MediaScannerConnection.OnScanCompletedListener() {

									@Override
									public void onScanCompleted(String path,
											Uri uri) {
										Log.i("ExternalStorage", "Scanned "
												+ path + ":");
										Log.i("ExternalStorage", "-> uri="
												+ uri);
										Uri tmpUri = Uri.fromFile(new File(path));
										uploadPhoto(tmpUri, true);
									}
								});
					} catch (Exception e) {
						loadingDialog2.dismiss();
						LogUtil.print(e.getMessage());
					}finally{
						// Chooser dialog is closed whether or not starting the upload threw.
						if (uploadDialog != null) {
							uploadDialog.dismiss();
						}
					}
				}
			} else {
				Uri uri = data.getData();
				try {
					loadingDialog2 = DialogUtils.showLoadingDialogById(
							hostActivity, R.string.ktv_uploading_photo);
					loadingDialog2.show();
					// Gallery picks are compressed starting from quality 100.
					uploadPhoto(uri, false);
				} catch (Exception e) {
					LogUtil.print(e.getMessage());
				} finally {
					if (uploadDialog != null) {
						uploadDialog.dismiss();
					}
				}
			}
		}
	};

	private void showUploadDialog() {
		View view = LayoutInflater.from(hostActivity).inflate(
				R.layout.ktv_upload_photo, null);
		View fromCamera = (View) view.findViewById(R.id.from_camera);
		View fromPhoto = (View) view.findViewById(R.id.from_photo);
		View cancel = (View) view.findViewById(R.id.cancel);
		// Kept in a field so onActivityResult can close it after a gallery pick.
		uploadDialog = new Dialog(hostActivity,
				R.style.ktv_upload_photo_dialog);

		fromCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PhotoPicker.takePhotoFromCamera(AlbumFragment.this, false);
				uploadDialog.dismiss();
			}
		});

		fromPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Gallery choice leaves the dialog open; onActivityResult closes it once the pick
				// returns.
				PhotoPicker.pickFromGallery(AlbumFragment.this, false);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				uploadDialog.dismiss();
			}
		});

		uploadDialog.setContentView(view);
		uploadDialog.setCancelable(true);

		Window dlgWin = uploadDialog.getWindow();
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		// Sheet spans the full screen width and slides in at the bottom.
		lp.width = DeviceUtils.getScreenWidth(getActivity());
		dlgWin.setAttributes(lp);

		dlgWin.setWindowAnimations(R.style.ktv_dialog_show_from_bottom);
		dlgWin.setGravity(Gravity.BOTTOM);
		uploadDialog.show();
	}

	private void loadPage(int pageIndex, int pageSize) {
		// Calls made while a request is outstanding are dropped, not queued.
		if (loading) {
			return;
		}
		loading = true;
		// Both branches act the same way and differ only in the protocol call; each callback ends
		// the pull indicator before handling the result and clears loading last.
		if (albumRequest instanceof GetPlayerAlbumProtocol) {
			((GetPlayerAlbumProtocol) albumRequest).getPlayerAlbum(playId,
					pageIndex, pageSize, new GetPlayerAlbumProtocol.Callback() {

						@Override
						public void onSuccess(Player.SGetPlayerAlbum object) {
							pullRefreshGrid.onRefreshComplete();
							handleAlbumResult(object);
							loading = false;
						}

						@Override
						public void onFailure(String msg,ErrorType errorType) {
							pullRefreshGrid.onRefreshComplete();
							showError(msg,errorType);
							loading = false;
						}
					});
		} else {
			((GetPlayerAlbumPageProtocol) albumRequest).getPlayerAlbumPage(
					playId, pageIndex, pageSize,
					new GetPlayerAlbumPageProtocol.Callback() {

						@Override
						public void onSuccess(Player.SGetPlayerAlbum object) {
							pullRefreshGrid.onRefreshComplete();
							handleAlbumResult(object);
							loading = false;
						}

						@Override
						public void onFailure(String msg,ErrorType errorType) {
							pullRefreshGrid.onRefreshComplete();
							showError(msg,errorType);
							loading = false;
						}
					});
		}
	}

	private void resolveAlbumType() {
		// Own album when the session player's id equals the requested play_id.
		if (GlobalUser2.getPlayerInfo().playerId == playId) {
			albumType = AlbumType.HOST;
		} else {
			albumType = AlbumType.GUEST;
		}
	}

	/**
	 * 递交相册图片到相册Fragment
	 */
	private void submitAlbumPhoto(final int playerId, final String url) {
		// On success the entry is built locally from the returned id and time plus the uploaded
		// URL, then inserted at the top. The empty views are hidden so the grid shows even if the
		// album was empty before.
		new AddPlayerAlbumProtocol(hostActivity).addPlayerAlbum(playerId, url,
				new AddPlayerAlbumProtocol.Callback() {

					@Override
					public void onSuccess(Player.SAddPlayerALum object) {
						long albumId = object.getAlbumId();

						Player.AlbumInfo.Builder builder = Player.AlbumInfo.newBuilder();
						builder.setAlbumId(albumId);
						builder.setUrl(url);
						builder.setPlayerId(playerId);
						builder.setTime(object.getTime());
						Player.AlbumInfo newAlbum = builder.build();

						if (albumAdapter != null) {
							albumAdapter.addFirst(newAlbum);
						}

						if (emptyView != null) {
							emptyView.hideAllView();
						}

						if (emptyLayout != null) {
							emptyLayout.setVisibility(View.GONE);
						}

						if(pullRefreshGrid != null){
							pullRefreshGrid.setVisibility(View.VISIBLE);
						}

						ToastUtils.show(hostActivity, getString(R.string.ktv_upload_album_success));
					}

					@Override
					public void onFailure(String msg, ErrorType errorType) {
						Log.d(AlbumFragment.class.getName(), "上传失败："+msg);
						ToastUtils.show(hostActivity, msg);
					}
				});
	}

	/**
	 * Compression runs on the calling thread before the upload starts. If compression fails,
	 * the loading dialog is closed and nothing is uploaded.
	 */
	private void uploadPhoto(Uri uri, boolean fromCamera) {
		// Upload starts only after compression succeeds; compressPhoto returns false when the
		// image cannot be decoded.
		PhotoUploadTask uploadTask = new PhotoUploadTask();
		if (!uploadTask.compressPhoto(uri, fromCamera)) {
			Log.d(AlbumFragment.class.getName(), "上传失败：compress");
			if (loadingDialog2 != null) {
				loadingDialog2.dismiss();
			}
			return;
		}
		uploadTask.upload(new ImageUploader.UploadCallback() {
			@Override
			public void onSuccess(String fileUrl) {
				Log.d(AlbumFragment.class.getName(), "上传成功："+fileUrl);
				// Uploading only stores the file; submitAlbumPhoto then creates the album entry
				// from the returned URL.
				submitAlbumPhoto(playId, fileUrl);
				loadingDialog2.dismiss();
			}

			@Override
			public void onFailure(String msg, ErrorType errorType) {
				Log.d(AlbumFragment.class.getName(), "上传失败："+msg);
				if(StringUtils.isBlank(msg)){
					msg = "上传失败!";
				}
				ToastUtils.show(hostActivity, msg);
				loadingDialog2.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Empty and error placeholders retry the same way: replace mode at page 1, show the
		// spinner, then load.
		if(id == R.id.ktv_emptylayout_view_empty_wrap){
			registerReceivers();
			emptyView.hideAllView();
			emptyView.showLoading();
			loadPage(pageIndex,50);
		}else if(id == R.id.ktv_emptylayout_view_error_wrap){
			registerReceivers();
			emptyView.hideAllView();
			emptyView.showLoading();
			loadPage(pageIndex,50);
		}
	}

	/**
	 * Holds one photo's compressed JPEG between compressPhoto and upload; compressPhoto must
	 * succeed first because upload reads the imageBytes and imageSize it sets.
	 */
	private class PhotoUploadTask {

		private byte[] imageBytes;

		@SuppressWarnings("unused")
		private String fname = UUID.randomUUID().toString() + ".jpg";

		private Uri sourceUri;

		/**
		 * Start of the byte range sent; it stays 0 here, so the whole image goes out.
		 */
		private long startOffset = 0;

		@SuppressWarnings("unused")
		private int networkType = -1;

		private long imageSize = 0;

		@SuppressWarnings("unused")
		private int sizeLimit;

		public boolean compressPhoto(Uri uri, boolean fromCamera) {
			boolean success = false;
			sourceUri = uri;
			ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
			Bitmap bmp = null;
			InputStream is4DecodeBounds = null;
			try {
				is4DecodeBounds = hostActivity.getContentResolver()
						.openInputStream(uri);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// First pass reads only the dimensions; the stream is reopened below because this
				// decode has consumed it.
				BitmapFactory.decodeStream(is4DecodeBounds, null, options);
				is4DecodeBounds.close();

				int maxWidth;
				// maxWidth holds the longer side, whether that is the height or the width.
				if (options.outHeight > options.outWidth) {
					maxWidth = options.outHeight;
				} else {
					maxWidth = options.outWidth;
				}

				InputStream is4Result = hostActivity.getContentResolver()
						.openInputStream(uri);
				// When the longer side exceeds 600 px, the image is subsampled by the rounded
				// ratio; for example 3000 px gives round(5.0) = 5, and 1500 px gives round(2.5) =
				// 3.
				if (maxWidth > 600) {
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inSampleSize = Math.round((float) maxWidth / 600);
					opt.inJustDecodeBounds = false;
					bmp = BitmapFactory.decodeStream(is4Result, null, opt);
				} else {
					bmp = BitmapFactory.decodeStream(is4Result);
				}
				is4Result.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			int quality = 100;
			// Camera shots start at quality 50 and other images at 100.
			if (fromCamera) {
				quality = 50;
			}
			if (bmp != null) {
				bmp.compress(Bitmap.CompressFormat.JPEG, quality, byteBuffer);
				double bmpMemory = 0;
				// Re-encodes 10 quality points lower each time until the JPEG is at most 1 MiB;
				// for example, a 1.4 MiB result at 100 is retried at 90, then 80, and so on.
				while (true) {
					bmpMemory = (double) byteBuffer.size() / 1024.0 / 1024.0;
					if (bmpMemory <= 1) {
						break;
					}
					byteBuffer.reset();
					quality -= 10;
					bmp.compress(Bitmap.CompressFormat.JPEG, quality,
							byteBuffer);
				}
				imageBytes = byteBuffer.toByteArray();
				imageSize = byteBuffer.size();
				if (DeviceUtils.isWifiConnected(getActivity())) {
					networkType = 0;
					sizeLimit = 100 * 1024;
				} else {
					networkType = 1;
					sizeLimit = 50 * 1024;
				}
				success = true;
			}
			return success;
		}

		private void upload(ImageUploader.UploadCallback callback) {
			ImageUploader photoUploader = new ImageUploader(hostActivity,
					"sing_img");
			// Sends bytes from startOffset to the last byte inclusive; with offset 0 and imageSize
			// 5000 that is indices 0 to 4999.
			byte[] copyBytes = copyRange(imageBytes, startOffset,
					imageSize - 1);
			photoUploader.upload(copyBytes, callback);
		}

		byte[] copyRange(byte[] bytes, long from, long to) {
			// Range is inclusive, so the length is to - from + 1; from 2 to 5 copies 4 bytes.
			byte[] ret = new byte[(int) (to - from + 1)];
			for (long i = from; i <= to; i++) {
				ret[(int) (i - from)] = bytes[(int) i];
			}
			return ret;
		}
	}

	/**
	 * 相册类型 AlbumType：相册类型 HOST：自己的相册 GUEST：其他人的相册
	 * 
	 */
	public enum AlbumType {
		HOST, GUEST
	}

}
