/*
 * Shows a player's photo album in a pull-to-refresh grid and lets the album's owner add photos to
 * it. Album data comes from an AlbumManager obtained for the play id: the fragment asks it for
 * pages, and AlbumUpdateReceiver turns the album broadcasts it receives into grid updates, an
 * error view or a rebind after deletion. An upload runs from the title-bar button through a
 * camera-or-gallery dialog, then onActivityResult, then the nested PhotoUploader, which downscales
 * and JPEG-compresses the image, then PictureUploader, and ends with an AddPlayerAlbum request
 * whose reply is put at the front of the grid. The role decides whether the upload button shows
 * and which title is used, and it is kept across recreation in the saved instance state.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.dto.sing.player.SAddPlayerALum;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.util.PictureUploader;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRGridViewWithHeaderFooter;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.player.AddPlayerAlbum;
import com.zaltatro.ktv.android.zone.adapter.AlbumAdapter;
import com.zaltatro.ktv.android.zone.entity.AlbumManager;
import com.zaltatro.ktv.android.zone.error.ErrorInfo;
import com.zaltatro.ktv.android.zone.utils.ImagePicker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.UUID;

public class AlbumMainFragment extends KtvBaseTitleFragment implements View.OnClickListener
{
	/*** 相册权限 */
	public enum AlbumRole
	{
		/**
		 * HOST shows the upload button and the "my photos" title; GUEST hides the button and gets
		 * the gendered title built in updateTitle.
		 */
		HOST, GUEST
	}

	private KtvPTRGridViewWithHeaderFooter gridView;
	private View emptyLayout;
	private AlbumAdapter adapter;
	/**
	 * Id of the player whose album is shown; it selects the AlbumManager, decides the role against
	 * the logged-in user, and is sent as the owner of each new photo.
	 */
	private int playId;
	private AlbumManager albumData;
	/**
	 * Loaded album count last pushed to the adapter; refreshAlbums rebinds only when the loaded
	 * count grows past it or needRefresh is set.
	 */
	private int albumCount;
	private AlbumRole albumRole = AlbumRole.GUEST;
	private Dialog uploadDialog;
	/**
	 * Set by reloadAlbums once something has been shown, because after a reset the reloaded count
	 * may not exceed albumCount, and the grid would otherwise keep its old items.
	 */
	private boolean needRefresh = false;//判断相册额数量是不否有变化
	/**
	 * Lets only one compress-and-upload run at a time; it is cleared on a decode failure and in
	 * both AddCallback outcomes.
	 */
	private boolean uploading = false;//判断是否在上传中
	private int sex = 0;
	private Dialog progressDialog;
	/**
	 * Set by onFragmentFirstStart so the resume that follows it does not reload a second time.
	 */
	private boolean skipNextResume = false;
	private KtvEmptyView emptyView;
	private TextView uploadButton;
	private LocalBroadcastManager broadcastManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
	{
		// Arguments are read before inflating, so role and sex are ready when onViewCreated sets
		// the title and the upload button.
		readArguments(savedInstanceState);
		return inflater.inflate(R.layout.ktv_album_fragment, null);
	}

	private void readArguments(Bundle savedInstanceState)
	{
		playId = getArguments().getInt("play_id");
		int albumType = getArguments().getInt("AlbumType");
		if (albumType == 0) {
			albumRole = AlbumRole.HOST;
		}
		// 恢复时以保存的状态为准
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("AlbumType")) {
			// On recreation the login session is synced, or a login callback is registered, and
			// the role then comes from the bundle, where 0 means GUEST.
			syncHostState();

			int type = savedInstanceState.getInt("AlbumType");
			if (type == 0) {
				albumRole = AlbumRole.GUEST;
			} else {
				albumRole = AlbumRole.HOST;
			}
		} else {
			// On first creation the viewer is HOST only when the logged-in user's id equals
			// playId.
			resolveRole();
		}

		sex = getArguments().getInt("sex");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		broadcastManager = LocalBroadcastManager.getInstance(mActivity);
		initTitleBar();
		updateTitle();
		registerReceiver();
		initViews(view);

		// With show_upload_menu set, the upload dialog opens at once, though autoUpload does so
		// only for HOST.
		boolean isShowUploadMenu = getArguments().getBoolean(
				"show_upload_menu", false);
		if (isShowUploadMenu) {
			autoUpload();
		}
	}

	public AbsListView getListView()
	{
		return gridView.getRefreshableView();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// 跳过紧接着的一次resume
		skipNextResume = true;
		// If no albums are held on first start, a fresh load is requested.
		if (albumData != null && albumData.isEmpty()) {
			reloadAlbums();
		}
	}

	@Override
	public void onFragmentResume()
	{
		super.onFragmentResume();
		// Consumes the flag set by onFragmentFirstStart; later resumes reload only while the album
		// data is still empty.
		if (skipNextResume)
		{
			skipNextResume = false;
		}
		else
		{
			if (albumData != null && albumData.isEmpty())
			{
				reloadAlbums();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null)
		{
			// The loader is released and the receiver removed, so later album broadcasts no longer
			// reach this fragment's destroyed views.
			adapter.releaseLoader();
		}
		unregisterReceiver();
	}

	private void initViews(View view)
	{
		gridView = (KtvPTRGridViewWithHeaderFooter) view
				.findViewById(R.id.gridView);
		getTitleBar().showRightButton();
		uploadButton = getTitleBar().getRightButton();
		uploadButton.setText("上传");
		emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
		emptyLayout = view.findViewById(R.id.ktv_ablum_empty_layout);

		// 处理数据, 或者监听数据
		playId = getArguments().getInt("play_id");
		// The album data is reset before its cache is loaded, so nothing left from an earlier
		// screen for this playId is kept.
		albumData = AlbumManager.getInstance(playId, getActivity());
		albumData.reset();
		albumData.loadCache();

		adapter = new AlbumAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setSelection(0);
        gridView.setOnRefreshListener(new PullRefreshListener());
        // Reaching the last visible item asks for the next page, the same as pulling up.
        gridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
        {
            @Override
            public void onLastItemVisible()
            {
                albumData.loadNext();
            }
        });
		emptyView.hideAllView();
		// The loading state stays until a success or error broadcast replaces it.
		emptyView.showLoading();
		emptyView.setErrorViewClickListener(this);
		uploadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onUploadClick();
			}
		});
		if (albumRole == AlbumRole.HOST) {
			uploadButton.setVisibility(View.VISIBLE);
		}
		else
		{
			uploadButton.setVisibility(View.GONE);
		}
	}

	private void onUploadClick() {
		// An album holds at most 200 photos; at 200 or more a long toast is shown instead of the
		// dialog, since duration 1 is Toast.LENGTH_LONG.
		if (albumData.getPhotoCount() >= 200)
		{
			String showText = "已达空间上限，不能继续上传";
			Toast.makeText(mActivity, showText, 1).show();
		}
		else
		{
			showUploadDialog();
		}
	}

	private void autoUpload() {
		// uploadButton is set only in initViews, so this opens the dialog only once the views
		// exist, and only for HOST.
		if (uploadButton != null && albumRole == AlbumRole.HOST) {
			onUploadClick();
		}
	}

	private void refreshAlbums()
	{
		// Example: 20 albums shown, then a pull-down reload fetches 20 again; 20 is not above
		// albumCount 20, but needRefresh is true, so the adapter still gets the fresh list.
		if (albumData.isEmpty()) {
			setEmptyVisible(true);
		} else if ((albumData.getLoadedCount() > albumCount) || needRefresh) {
			// 数据有更新
			albumCount = albumData.getLoadedCount();
			setEmptyVisible(false);
			if (needRefresh) 
				needRefresh = false;
			// Load-more stays on while fewer albums are loaded than the server total: 40 of 65
			// turns it on, and 65 of 65 turns it off.
			if (albumData.getAlbums().size() < albumData.getTotalCount()) 
				gridView.setLoadMoreEnable(true);
			else 
				gridView.setLoadMoreEnable(false);
			adapter.setItems(albumData.getAlbums());
		}
	}

	/**
	 * true hides the grid and shows the empty layout, false does the reverse; the status view is
	 * hidden in both cases.
	 */
	private void setEmptyVisible(boolean display)
	{
		if (display) {
			gridView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			emptyView.hideAllView();
		} else {
			gridView.setVisibility(View.VISIBLE);
			emptyView.hideAllView();
			emptyLayout.setVisibility(View.GONE);
		}
	}

	private void showError(String msg, ErrorType type)
	{
		// The status view is brought to the front so the message is not covered, and a tap on its
		// error area reaches onClick, which retries.
		gridView.setVisibility(View.GONE);
        emptyView.bringToFront();
        emptyView.setErrorMessage(msg);
        emptyView.showError();
	}

	private void updateTitle()
	{
		if (albumRole == AlbumRole.GUEST) {
			String title = getResources().getString(
					R.string.ktv_ta_photos_title);
			if (sex == 0) {
				// The title resource contains "Ta", which is swapped for a pronoun: sex 0 gives 她,
				// any other value gives 他.
				title = title.replaceAll("Ta", "她");
			} else {
				title = title.replaceAll("Ta", "他");
			}
			getTitleBar().setTitle(title);
		} else {
			getTitleBar().setTitle(
					getResources().getString(
							R.string.ktv_my_photos_title));
		}
	}

	public void reloadAlbums()
	{
		// The reset drops the loaded data and loadNext fetches the first page again; the grid
		// keeps its old items until the success broadcast reaches refreshAlbums.
		if (albumCount > 0) {
			needRefresh = true;
		}
		albumData.reset();
		albumData.loadNext();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
        final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Only RESULT_OK with request code 14 or 15 is handled as a picked image; any other
			// result is ignored.
			if (15 == requestCode
					|| requestCode == 14) {
				// Get image
				if (data == null) { // 来自相机
					File localPicFromCamera = new File(ImagePicker.cameraPhotoPath);
					if (localPicFromCamera.exists()) { // 使用通知扫描图片
						try {
							progressDialog = com.zaltatro.ktv.android.common.dialog.DialogFactory
									.createLoadingDialog(mActivity,
											R.string.ktv_uploading_photo);
							progressDialog.show();
							// The file is first scanned into the media store, and the upload
							// starts from the scan callback with the path turned back into a file
							// Uri; the progress dialog stays up until AddCallback closes it.
							MediaScannerConnection
									.scanFile(
											mActivity,
											new String[] { localPicFromCamera
													.toString() },
											null,
											new MediaScannerConnection.OnScanCompletedListener() {
												@Override
												public void onScanCompleted(
														String path, Uri uri) {
													Log.i("ExternalStorage",
															"Scanned " + path
																	+ ":");
													Log.i("ExternalStorage",
															"-> uri=" + uri);
													Uri tmpUri = Uri
															.fromFile(new File(
																	path));
													uploadPhoto(tmpUri, true);
												}
											});
						} catch (Exception e) {
							progressDialog.dismiss();
							LogUtil.error(e.getMessage());
						} finally {
							// Runs whether or not the scan started, closing the source dialog,
							// which the gallery option leaves open.
							if (uploadDialog != null) {
								uploadDialog.dismiss();
							}
						}
					}
				} else { // 来自图库
					Uri uri = data.getData();
					try {
						progressDialog = com.zaltatro.ktv.android.common.dialog.DialogFactory
								.createLoadingDialog(mActivity,
										R.string.ktv_uploading_photo);
						progressDialog.show();
						// Gallery picks upload the returned content Uri directly, without scaling
						// in mind (false).
						uploadPhoto(uri, false);
					} catch (Exception e) {
						LogUtil.error(e.getMessage());
					} finally {
						if (uploadDialog != null) {
							uploadDialog.dismiss();
						}
					}
				}
			}
		}
	}

	public boolean hasMenu() {
		return false;
	}

	/**
	 * 显示上传对话框
	 */
	private void showUploadDialog() {
		LayoutInflater vf = LayoutInflater.from(mActivity);
		View view = vf.inflate(R.layout.ktv_upload_photo, null);
		View fromCamera = view.findViewById(R.id.from_camera);
		View fromPhoto = view.findViewById(R.id.from_photo);
		View cancel = view.findViewById(R.id.cancel);
		uploadDialog = new Dialog(mActivity,
				R.style.ktv_upload_photo_dialog);
		fromCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                ImagePicker.pickFromCamera(AlbumMainFragment.this, false);
                // The camera option closes the dialog at once; the gallery option does not, and
                // onActivityResult closes it instead.
                uploadDialog.dismiss();
			}
		});

		fromPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                ImagePicker.pickFromGallery(AlbumMainFragment.this, false);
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
		// The dialog spans the full screen width and slides in from the bottom.
		lp.width = com.zaltatro.common.utils.NetworkUtils
				.getScreenWidth(getActivity());
		dlgWin.setAttributes(lp);
		dlgWin.setWindowAnimations(R.style.ktv_dialog_show_from_bottom);
		dlgWin.setGravity(Gravity.BOTTOM);
		uploadDialog.show();
	}

	private void resolveRole()
	{
		if (com.zaltatro.ktv.android.common.account.UserSession.getLoginUser().userId == playId) {
			albumRole = AlbumRole.HOST;
		} else {
			albumRole = AlbumRole.GUEST;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores GUEST as 0 and HOST as 1, which readArguments reads back on recreation.
		if (albumRole == AlbumRole.GUEST)
			outState.putInt("AlbumType", 0);
		else
			outState.putInt("AlbumType", 1);
		super.onSaveInstanceState(outState);
	}

	private void uploadAlbum(final int playid, final String url)
	{
		// Registers an uploaded file URL as a new album entry for playid.
		new AddPlayerAlbum(mActivity).requestAddPlayerAlbum(playid, url,
				new AddPlayerAlbum.AddPlayerAlbumCallback()
				{
					@Override
					public void onSuccess(SAddPlayerALum object)
					{
						// The server reply supplies the id and the time, while the URL and player
						// id come from the request; the entry is added to both the adapter and
						// albumData, so the grid and the data match without a reload.
						long albumId = object.getAlbumId();
						AlbumInfo albumInfo = new AlbumInfo();
						albumInfo.setAlbumId(albumId);
						albumInfo.setUrl(url);
						albumInfo.setPlayerId(playid);
						albumInfo.setTime(object.getTime());
							
						if (adapter != null) {
							adapter.addFirst(albumInfo);
							albumData.addAlbum(albumInfo);
						}
						if (emptyView != null) {
							emptyView.hideAllView();
						}
						if (emptyLayout != null) {
							emptyLayout.setVisibility(View.GONE);
						}
						if (gridView != null) {
							gridView.setVisibility(View.VISIBLE);
						}

						ToastUtils.show(mActivity,
								getString(R.string.ktv_upload_album_success));
					}

					@Override
					public void onFail(int errorCode, String msg,
                        ErrorType type)
					{
						Log.d(AlbumMainFragment.class.getName(), "上传失败：" + msg);
						ToastUtils.show(mActivity, msg);
					}
				});
	}

	private void uploadPhoto(Uri uri, boolean isCamera)
	{
		// 同一时间只允许一个上传任务
		if (!uploading) {
			// While this flag is set, further calls return without doing anything.
			uploading = true;
			PhotoUploader uploader = new PhotoUploader();
			// Nothing is uploaded when decoding failed.
			if (!uploader.compressImage(uri, isCamera)) {
				// Clearing the flag and closing the progress dialog lets the user try again.
				uploading = false;
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				return;
			}
			uploader.upload(new AddCallback());
		}
	}

	/**
	 * One instance per upload: compressImage fills imageBytes and sizeBytes, and only after it
	 * returns true may upload send them.
	 */
	private class PhotoUploader {
		private Uri imageUri;
		private byte[] imageBytes;
		private String fileName = UUID.randomUUID().toString() + ".jpg";
		private long offset = 0L;
		private long sizeBytes = 0L;

		/**
		 * 压缩图片，从质量100开始压缩，直到不超过100k
		 * 
		 * @return 解码成功时返回true
		 */
        public boolean compressImage(Uri uri, boolean scaleBitmap) {
            // decode to bitmap
            imageUri = uri;
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            Bitmap dstBmp = null;
            try {
                // The first stream only reads the image size; a second stream is opened for the
                // real decode because the first one has been consumed.
                InputStream is4DecodeBounds = mActivity.getContentResolver()
                        .openInputStream(uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is4DecodeBounds, null, options);
                is4DecodeBounds.close();
                int maxSide = options.outHeight > options.outWidth ? options.outHeight
                        : options.outWidth;
                // open input stream
                InputStream is4Result = mActivity.getContentResolver()
                        .openInputStream(uri);
                if (maxSide > 600) {
                    options = new BitmapFactory.Options();
                    // Example: a 4000x3000 image gives maxSide 4000, and 4000/600 rounds to 7;
                    // BitmapFactory treats a non-power-of-two sample as the next lower power of
                    // two, so this decodes at a quarter size, 1000x750.
                    int sampleSize = (int) Math.round(maxSide / 600f);//防止显示原图大小
                    options.inSampleSize = sampleSize;
                    options.inJustDecodeBounds = false;
                    dstBmp = BitmapFactory.decodeStream(is4Result, null, options);
                } else {
                    dstBmp = BitmapFactory.decodeStream(is4Result);
                }
                is4Result.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // compress image
            boolean res = false;
            // If opening or decoding failed, the exception is only printed, dstBmp stays null and
            // the method returns false.
            if (dstBmp != null) {
                dstBmp.compress(Bitmap.CompressFormat.JPEG, 100, byteBuffer);
                int options = 100;
                // The integer division means the loop runs only from 101 KB (103424 bytes) up;
                // each pass clears the buffer, encodes again at the current quality and then
                // lowers it by 10, for example 100, 90, 80, until the result fits.
                while (byteBuffer.toByteArray().length / 1024 > 100) {  // 循环判断如果压缩后图片是否大于100kb,大于继续压缩        
                    byteBuffer.reset(); // 重置byteBuffer即重置baos
                    dstBmp.compress(Bitmap.CompressFormat.JPEG, options,
                            byteBuffer);// 这里压缩options%，把压缩后的数据存放到baos中
                    options -= 10;// 每次都减少10
                }
                imageBytes = byteBuffer.toByteArray();
                // This equals imageBytes.length, so upload's range 0 to sizeBytes-1 covers the
                // whole image.
                sizeBytes = byteBuffer.size();
                res = true;
            } else
                res = false;
            return res;
        }

		private void upload(PictureUploader.UploadCallback callback) {
			// The whole compressed JPEG is sent with "sing_album" as PictureUploader's second
			// argument, and the result goes to the given callback.
			new PictureUploader(mActivity, "sing_album").uploadBytes(
					copyRange(imageBytes, offset, sizeBytes - 1), callback);
		}

		/**
		 * 拷贝从 index=start 到 index=end的byte,及[start，end]
		 */
		byte[] copyRange(byte[] bytes, long start, long end) {
            // The range is inclusive: start 0 and end 3 copy 4 bytes, and end = start-1 gives an
            // empty array.
            byte[] ret = new byte[(int) (end - start + 1)];
            for (long counter = start; counter <= end; counter++) {
                ret[(int) (counter - start)] = bytes[(int) counter];
            }
            return ret;
        }
	}

	/**
	 * Success passes the stored file's URL to uploadAlbum; both outcomes close the progress dialog
	 * only while the activity is alive, then clear uploading.
	 */
	private class AddCallback implements PictureUploader.UploadCallback {

		@Override
		public void onSuccess(String fileUrl) {
			Log.d(AlbumMainFragment.class.getName(), "上传成功：" + fileUrl);
			uploadAlbum(playId, fileUrl);
			if (mActivity != null && !mActivity.isFinishing()) {
				progressDialog.dismiss();
			}
			uploading = false;
		}

		@Override
		public void onFailure(String result, ErrorType type) {
			Log.d(AlbumMainFragment.class.getName(), "上传失败：" + result);
			String text = result;
			// An empty failure message is replaced by a default text, so the toast always has
			// something to say.
			if (CodecUtil.isEmpty(text)) {
				text = "上传失败!";
			}

			ToastUtils.show(mActivity, text);

			if (mActivity != null && !mActivity.isFinishing()) {
				progressDialog.dismiss();
			}
			uploading = false;
		}
	}

	@Override
	public void onClick(View v) 
    {
		int id = v.getId();
		// A tap on the empty or error area retries the load and shows the loading state again.
		if (id == R.id.ktv_emptylayout_view_empty_wrap
				|| id == R.id.ktv_emptylayout_view_error_wrap) {
			reloadAlbums();
			emptyView.hideAllView();
			emptyView.showLoading();
		}
	}
	
	private void syncHostState()
    {
        // If logged in, the user info is synced; if a login is still under way, a login callback
        // is registered; otherwise nothing happens.
        if (com.zaltatro.ktv.android.common.account.UserSession.isLoggedIn())
        {
            // 已登陆成功
        	 com.zaltatro.ktv.android.common.account.UserSession.syncUserInfo(mActivity);
        }
        else if (com.zaltatro.ktv.android.common.account.UserSession.isLoggingIn() && !com.zaltatro.ktv.android.common.account.UserSession.isLoggedIn())
        {
            // 正在登陆
            registerCallback();
        }
    }
	
	private void registerCallback()
    {
		com.zaltatro.ktv.android.common.account.UserSession.addLoginCallback(mActivity,
                new com.zaltatro.ktv.android.common.account.UserSession.LoginCallback()
                {
                    @Override
                    public void onLoginSuccess()
                    {
                    }

                    @Override
                    public void onLoginFailed(String errorMsg)
                    {
                    }
                });
    }
	
	public class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 
    {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView)
        {
            reloadAlbums();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView)
        {
            albumData.loadNext();
        }
    }

    private void registerReceiver()
    {
        // Unregistering first means a repeated call never leaves two receivers attached.
        unregisterReceiver();
        updateReceiver = new AlbumUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.ktv.update.album.error");
        filter.addAction("action.ktv.update.album.success");
        filter.addAction("action.ktv.update.album.delete");
        broadcastManager.registerReceiver(updateReceiver, filter);
    }

    private void unregisterReceiver()
    {
        if (updateReceiver != null)
        {
            broadcastManager.unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    private class AlbumUpdateReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Success ends the pull animation and rebinds through refreshAlbums; error carries an
			// ErrorInfo under the extra "error"; delete rebinds straight from albumData.
			if ("action.ktv.update.album.success".equals(action))
            {
                // 刷新成功
                gridView.onRefreshComplete();
				refreshAlbums();
            }
            else if ("action.ktv.update.album.error".equals(action))
            {
                // 数据刷新错误
                ErrorInfo error = (ErrorInfo) intent.getSerializableExtra("error");
                gridView.onRefreshComplete();
                showError(error.getMessage(), error.getType());
            }
            else if ("action.ktv.update.album.delete".equals(action))
            {
                adapter.setItems(albumData.getAlbums());
            }
        }
    }
	
    /**
     * Non-null only while registered; unregisterReceiver sets it back to null.
     */
    AlbumUpdateReceiver updateReceiver;

}
