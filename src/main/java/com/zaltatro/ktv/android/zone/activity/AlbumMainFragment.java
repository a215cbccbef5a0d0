/*
 * Shows one player's photo album in a pull-to-refresh grid and lets the user add photos to it.
 * Paging, clearing and the album list itself live in the shared PlayerAlbumManager for the player
 * id. This fragment asks it to load, and redraws when album, load-error or delete events arrive.
 * Adding a photo goes from the camera-or-album chooser to onDataReady, then uploadPicture, which
 * scales and compresses the image in PhotoUploader and sends the bytes through ImageUploader. The
 * URL that upload returns is then registered with uploadAlbumPhoto. The HOST or GUEST role picks
 * the title, is saved across recreation, and is passed to the manager when it adds its add icon.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.dto.sing.player.SAddPlayerALum;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.album.AlbumDeleteEvent;
import com.zaltatro.ktv.android.album.PlayerAlbumEvent;
import com.zaltatro.ktv.android.common.activity.BaseSelectPicFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.dialog.CameraOrAlbumDialog;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.ktv.android.common.util.ImageUploader;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRGridViewWithHeaderFooter;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.player.AddPlayerAlbum;
import com.zaltatro.ktv.android.zone.adapter.AlbumAdapter;
import com.zaltatro.ktv.android.zone.entity.PlayerAlbumManager;
import com.zaltatro.ktv.android.zone.event.AlbumLoadErrorEvent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AlbumMainFragment extends BaseSelectPicFragment implements
		View.OnClickListener {

	private KtvPTRGridViewWithHeaderFooter gridView;
	private KtvEmptyView emptyView;
	private AlbumAdapter adapter;
	private KGProgressDialog loadingDialog;
	/**
	 * Read from the "show_upload_menu" argument; when true, the first start opens the upload
	 * chooser, but only for the host.
	 */
	private boolean showUploadMenu = false;
	private int playId;
	private View emptyLayout;
	private View uploadBtn;
	/**
	 * Offset that was last drawn; refreshAlbumList redraws only when the manager's offset grows
	 * past it or a reload is pending.
	 */
	private int lastCount;
	private Dialog uploadDialog;
	private PlayerAlbumManager albumEntity;
	private AlbumRole albumType = AlbumRole.GUEST;
	/**
	 * Set by a reload after something was already shown, so the next refresh redraws even if the
	 * offset has not grown past lastCount.
	 */
	private boolean reloadPending = false;
	/**
	 * Guards uploadPicture so a second picture is ignored while one upload is still running.
	 */
	private boolean uploading = false;
	private int sex = 0;
	/**
	 * Set on first start, so the resume that follows does not reload the album a second time.
	 */
	private boolean skipNextResume = false;

	public AlbumMainFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		restoreArguments(savedInstanceState);
		return inflater.inflate(R.layout.ktv_album_fragment, null);
	}

	/**
	 * Runs in onCreateView, so albumType and sex are set before onViewCreated uses them in
	 * updateTitle. The role set from the "AlbumType" argument is always replaced below, either by
	 * the saved value or by resolveAlbumType.
	 */
	private void restoreArguments(Bundle savedInstanceState) {
		this.playId = getArguments().getInt("play_id");
		int type = getArguments().getInt("AlbumType");
		if (type == 0) {// 如果是主人相册
			albumType = AlbumRole.HOST;
		}
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("AlbumType")) {// 如果已经销毁，取之前的类型
			checkRestoreState();
			// Saved values follow onSaveInstanceState: 0 means GUEST and anything else means HOST.
			int type2 = savedInstanceState.getInt("AlbumType");
			if (type2 == 0) {
				albumType = AlbumRole.GUEST;
			} else {
				albumType = AlbumRole.HOST;
			}
		} else {// 如果是被第一次创建，根据传入参数
			resolveAlbumType();
		}
		sex = getArguments().getInt("sex");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleBar();
		updateTitle();
		initViews(view);
		this.showUploadMenu = getArguments().getBoolean("show_upload_menu",
				false);
	}

	public AbsListView getListView() {
		return (AbsListView) gridView.getRefreshableView();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		skipNextResume = true;
		// initViews has just cleared the manager, so this normally starts the first load.
		if (albumEntity != null && albumEntity.isEmpty()) {
			getCropActivityClass();
		}

		if (showUploadMenu) {
			autoUploadForHost();
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if (skipNextResume) {
			skipNextResume = false;
		} else if (albumEntity != null && albumEntity.isEmpty()) {
			getCropActivityClass();
		} else if (albumEntity != null && !albumEntity.isEmpty()) {
			// A non-empty list gets its add icon put back for the current role before it is bound
			// again.
			albumEntity.addAddIcon(albumType);
			adapter.setItems(albumEntity.getAlbumList());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (adapter != null) {
			adapter.release();
		}
	}

	private void initViews(View view) {
		gridView = (KtvPTRGridViewWithHeaderFooter) view
				.findViewById(R.id.gridView);
		gridView.setLoadMoreEnable(true);
		getTitleBar().init();
		this.emptyView = ((KtvEmptyView) view
				.findViewById(R.id.ktv_empty_view));
		this.emptyLayout = view.findViewById(R.id.ktv_ablum_empty_layout);
		this.uploadBtn = emptyLayout.findViewById(R.id.ktv_upload_photo_btn);
		this.uploadBtn.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				handleCameraResult();
			}
		});

		// The manager is fetched for this player and cleared of both its paging state and its
		// albums, so the grid starts empty each time the view is built.
		playId = getArguments().getInt("play_id");
		albumEntity = PlayerAlbumManager.getInstance(this.playId);
		albumEntity.clear();
		albumEntity.clearAlbums();

		adapter = new AlbumAdapter(this);
		adapter.setItemClickListener(new AlbumAdapter.UploadClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onAddClick() {
				handleCameraResult();
			}
		});
		gridView.setAdapter(adapter);
		gridView.setSelection(0);
		this.gridView.setOnRefreshListener(new RefreshListener());
		this.gridView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					public void onLastItemVisible() {
						// Reaching the last visible cell asks the manager for more with true;
						// pull-up passes false.
						albumEntity.loadAlbums(true);
					}
				});
		this.emptyView.hideAllView();
		this.emptyView.showLoading();
		emptyView.setErrorViewClickListener(this);
	}

	private void handleCameraResult() {
		// Uploads stop at 200 entries as counted by the manager.
		if (albumEntity.size() >= 200) {
			String msgStr = "已达空间上限，不能继续上传";
			Toast.makeText(activity, msgStr, Toast.LENGTH_LONG).show();
		} else {
			showUploadChooser();
		}
	}

	private void autoUploadForHost() {
		if (this.albumType == AlbumRole.HOST) {
			handleCameraResult();
		}
	}

	/**
	 * Called for each PlayerAlbumEvent. For example, with lastCount 20 and the manager at offset
	 * 40, the grid is redrawn and lastCount becomes 40. With offset 20 and no reload pending,
	 * nothing changes.
	 */
	private void refreshAlbumList() {
		if (albumEntity.isEmpty()) {
			setEmptyVisible(true);
		} else {
			if ((albumEntity.getOffset() > lastCount) || reloadPending) {
				lastCount = albumEntity.getOffset();
				setEmptyVisible(false);
				if (reloadPending) {
					reloadPending = false;
				}
				// loadFinish receives false while fewer albums are held than the server's total,
				// and true once all of them are in the list.
				if (albumEntity.getAlbumList().size() < albumEntity.getTotal()) {
					this.gridView.loadFinish(false);
				} else {
					this.gridView.loadFinish(true);
				}
				adapter.setItems(albumEntity.getAlbumList());
			}
		}
	}

	private void setEmptyVisible(boolean display) {
		if (display) {
			gridView.setVisibility(ViewGroup.GONE);
			emptyLayout.setVisibility(ViewGroup.VISIBLE);
			emptyView.hideAllView();
		} else {
			gridView.setVisibility(ViewGroup.VISIBLE);
			emptyView.hideAllView();
			emptyLayout.setVisibility(ViewGroup.GONE);
		}
	}

	private void showError(String errorMessage, ErrorType errType) {
		gridView.setVisibility(ViewGroup.GONE);
		emptyView.bringToFront();
		emptyView.setErrorMessage(errorMessage);
		emptyView.showError();
	}

	private void updateTitle() {
		if (this.albumType == AlbumRole.GUEST) {
			String title = getResources().getString(
					R.string.ktv_ta_photos_title);
			// Replaces every "Ta" in the title: sex 0 gives 她 and any other value gives 他.
			if (sex == 0) {
				title = title.replaceAll("Ta", "她");
			} else {
				title = title.replaceAll("Ta", "他");
			}
			this.getTitleBar().setTitle(title);
		} else {
			this.getTitleBar().setTitle(
					getResources().getString(R.string.ktv_my_photos_title));
		}
	}

	/**
	 * Despite its name, this restarts the album load from the start. It is used for first load,
	 * resume, pull-down and retry.
	 */
	public void getCropActivityClass() {
		if (lastCount > 0) {
			reloadPending = true;
		}
		albumEntity.clear();
		albumEntity.loadAlbums(true);
	}

	private void showUploadChooser() {
		// These flags must be set on the base picker before the dialog opens; the picked image
		// comes back later through onDataReady.
		setNeedCrop(true);
		setNeedReturnIntent(true);
		setUseForHeadimg(false);
		CameraOrAlbumDialog dialog = new CameraOrAlbumDialog(this, "上传照片");
		dialog.showDialog();
	}

	private void resolveAlbumType() {
		// The viewer owns the album only when the logged-in player's id equals playId.
		if (UserSession.getPlayerId() == this.playId) {
			albumType = AlbumRole.HOST;
		} else {
			albumType = AlbumRole.GUEST;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (albumType == AlbumRole.GUEST) {
			outState.putInt("AlbumType", 0);
		} else {
			outState.putInt("AlbumType", 1);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Second step of an upload: tells the server that the uploaded image URL belongs to this
	 * player's album.
	 */
	private void uploadAlbumPhoto(int playid, final String url) {
		AddPlayerAlbum protocol = new AddPlayerAlbum(activity);

		AddPlayerAlbum.AddPlayerAlbumCallback addAlbumCallback = new AddPlayerAlbum.AddPlayerAlbumCallback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SAddPlayerALum object) {
				long albumid = object.getAlbumId();

				AlbumInfo entity = new AlbumInfo();
				entity.setAlbumId(albumid);
				entity.setUrl(url);
				entity.setPlayerId(playid);
				entity.setTime(object.getTime());

				// Index 0 is removed before the new photo is added, and the add icon is re-added
				// for HOST, since only the owner uploads.
				if (!albumEntity.isEmpty()) {
					albumEntity.removeAlbum(0);// 删掉用于添加的那个占位
				}
				// Each view field is checked for null before use, so a reply that arrives without
				// a built view skips the grid work.
				if (adapter != null) {
					albumEntity.addAlbum(entity);
					albumEntity.addAddIcon(AlbumRole.HOST);
					adapter.setItems(albumEntity.getAlbumList());
					adapter.notifyDataSetChanged();
				}
				if (emptyView != null) {
					emptyView.hideAllView();
				}
				if (emptyLayout != null) {
					emptyLayout.setVisibility(ViewGroup.GONE);
				}
				if (gridView != null) {
					gridView.setVisibility(ViewGroup.VISIBLE);
				}
				ToastUtils.show(activity,
						getString(R.string.ktv_upload_album_success));
			}

			@Override
			public void onFail(int code, String msg, ErrorType errType) {
				Log.d(AlbumMainFragment.class.getName(), "上传失败：" + msg);
				ToastUtils.show(activity, msg);
			}
		};

		protocol.requestAddPlayerAlbum(playid, url, addAlbumCallback);
	}

	@Override
	protected void onDataReady(Intent data) {
		super.onDataReady(data);
		if (data == null) {
			LogUtil.debug("AlbumMainFragment", "onPicSelected data is null");
			return;
		}
		String action = data.getAction();
		// Any non-empty action other than "inline-data" is taken to be the picture's URI string.
		if (!TextUtils.isEmpty(action) && !"inline-data".equals(action)) {
			// The picture is read straight from this URI.
			Uri photoUri = Uri.parse(action);

			try {

				this.uploadDialog = DialogUtils.createProgressDialog(this.activity,
						R.string.ktv_uploading_photo);

				this.uploadDialog.show();
				uploadPicture(photoUri);
			} catch (Exception e) {
				LogUtil.error(e.getMessage());
			} finally {
				// The upload dialog is not closed here; uploadPicture closes it when the upload
				// ends or compression fails.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
		} else if ("inline-data".equals(action)) {
			// The "data" extra holds a file path. The file is media-scanned first, and the scanned
			// path is uploaded as a file URI.
			String photoName = data.getStringExtra("data");
			if (!TextUtils.isEmpty(photoName)) {
				try {
					this.uploadDialog = DialogUtils.createProgressDialog(this.activity,
							R.string.ktv_uploading_photo);
					this.uploadDialog.show();
					MediaScannerConnection.scanFile(this.activity, new String[]{photoName}, null, new MediaScannerConnection.OnScanCompletedListener() {
						{
							if (SupportConfig.hackEnabled) {
								System.out.println(Hack.class);
							}
						}

						@Override
						public void onScanCompleted(String path, Uri uri) {
							Log.i("ExternalStorage", "Scanned = "+path+ ", uri = " + uri);
							Uri oUri = Uri.fromFile(new MediaFile(path));
							AlbumMainFragment.this.uploadPicture(oUri);

						}
					});
				} catch (Exception e) {
					uploadDialog.dismiss();
					LogUtil.error(e.getMessage());
				} finally {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}
			}
		}
	}

	/**
	 * If another upload is running, the call is dropped without a message, and the dialog shown by
	 * the caller stays open until the running upload ends.
	 */
	private void uploadPicture(Uri photoUri) {
		if(!uploading) {
			uploading = true;

			PhotoUploader uploader = new PhotoUploader();
			// If decoding fails, nothing is uploaded and the dialog is closed.
			if (!uploader.compressImage(photoUri)) {
				if ((activity != null) && (!activity.isFinishing())) {
					uploadDialog.dismiss();
				}
				uploading = false;
				return;
			}
			uploader.upload(new ImageUploader.UploadCallback() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onSuccess(String result) {
					Log.d(AlbumMainFragment.class.getName(), "上传成功：" + result);
					// The dialog closes once the URL is handed on, without waiting for the album
					// server to reply.
					AlbumMainFragment.this.uploadAlbumPhoto(playId,
							result);
					if ((AlbumMainFragment.this.activity != null)
							&& (!AlbumMainFragment.this.activity.isFinishing())) {
						AlbumMainFragment.this.uploadDialog.dismiss();
					}

					uploading = false;
				}

				@Override
				public void onFailure(String msg, ErrorType errType) {
					Log.d(AlbumMainFragment.class.getName(), "上传失败：" + msg);
					String resultMsg = msg;
					if (StringUtils.isEmpty(msg)) {
						resultMsg = "上传失败!";
					}
					ToastUtils.show(activity, resultMsg);
					if ((AlbumMainFragment.this.activity != null)
							&& (!AlbumMainFragment.this.activity.isFinishing())) {
						AlbumMainFragment.this.uploadDialog.dismiss();
					}
					uploading = false;
				}
			});

		}

	}

	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// A tap on the empty or error placeholder retries the load and shows the loading state.
		int id = v.getId();
		if (id == R.id.ktv_emptylayout_view_empty_wrap
				|| id == R.id.ktv_emptylayout_view_error_wrap) {
			getCropActivityClass();
			emptyView.hideAllView();
			emptyView.showLoading();
		}
	}

	private void checkRestoreState() {
		// Runs only when state is restored: a logged-in user without cached info gets a
		// player-info request, and both callbacks ignore the result.
		if (UserSession.isLoggedIn() && !UserSession.hasUserInfo()) {
			showRestoreDialog();
		}
	}

	private void showRestoreDialog() {
		UserSession.requestPlayerInfo(this.activity, new UserSession.AlbumLockCallback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			public void onSuccess() {
			}

			public void onFail(String error) {
			}
		});
	}

	/**
	 * Load results are read from the shared manager instead of from the event.
	 */
	public void onEventMainThread(PlayerAlbumEvent mUploadAlbumSuccessEvent) {
		gridView.onRefreshComplete();
		refreshAlbumList();
	}

	public void onEventMainThread(AlbumLoadErrorEvent mAlbumLoadErrorEvent) {
		gridView.onRefreshComplete();
		showError(mAlbumLoadErrorEvent.getErrorMessage(),
				mAlbumLoadErrorEvent.getErrorType());
	}

	public void onEventMainThread(AlbumDeleteEvent mUploadAlbumDeleteEvent) {
		adapter.setItems(albumEntity.getAlbumList());
	}

	/**
	 * HOST is the viewer's own album, where uploads are offered; GUEST is another player's.
	 */
	public static enum AlbumRole {
		HOST, GUEST
	}

	public class RefreshListener implements
			com.zaltatro.common.widget.listview.extra.PullToRefreshBase.OnRefreshListener2 {
		public RefreshListener() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		/**
		 * Pull-down reloads from the start, while pull-up asks for the next page with false.
		 */
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			AlbumMainFragment.this.getCropActivityClass();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			albumEntity.loadAlbums(false);
		}
	}

	/**
	 * Holds one compressed image between compressImage and upload; compressImage must succeed
	 * first, or imageBytes is null.
	 */
	private class PhotoUploader {
		private byte[] imageBytes;
		private long offset = 0;
		private long size = 0;

		PhotoUploader() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		/**
		 * Returns false when the stream can't be opened or decoded, or when decoding runs out of
		 * memory; every such case is caught, and bitmap stays null.
		 */
		public boolean compressImage(Uri imageUri) {
			ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
			Bitmap bitmap = null;
			InputStream input = null;
			try {
				input = activity.getContentResolver()
						.openInputStream(imageUri);
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(input, null, option);
				// The bounds pass uses up the stream, so a fresh one is opened before the real
				// decode.
				input.close();

				int maxSize = option.outHeight > option.outWidth ? option.outHeight
						: option.outWidth;
				input = activity.getContentResolver().openInputStream(imageUri);

				if (maxSize > 600) {
					BitmapFactory.Options option2 = new BitmapFactory.Options();
					// Example: a 2400×1800 image has a longest side of 2400, so the sample size is
					// 4 and it decodes to about 600×450.
					option2.inSampleSize = Math.round((float) maxSize / 600);
					option2.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeStream(input, null, option2);
				} else {
					bitmap = BitmapFactory.decodeStream(input);
				}

				input.close();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError outofmemoryerror) {
				outofmemoryerror.printStackTrace();
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputstream);
				int quality = 100;
				// lower the JPEG quality until the image fits in 100 KB
				while (outputstream.toByteArray().length / 1024 > 100) {
					outputstream.reset();
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality,
							outputstream);
					quality -= 10;
				}

				this.imageBytes = outputstream.toByteArray();
				// Offset stays 0 and size is the full length, so upload sends every byte.
				this.size = outputstream.size();
				return true;
			}
			return false;
		}

		private void upload(final ImageUploader.UploadCallback callback) {

			ImageUploader uploader = new ImageUploader(activity, "sing_album");
			// The end index is inclusive, so the range 0 to size − 1 covers the whole array.
			byte[] imageArray = sliceBytes(this.imageBytes, this.offset,
					this.size - 1);
			uploader.uploadBytes(imageArray, callback);
		}

		/**
		 * Copies oldBytes from offset through end, both inclusive. For example, offset 0 and end 9
		 * give 10 bytes.
		 */
		byte[] sliceBytes(byte[] oldBytes, long offset, long end) {
			byte[] newBytes = new byte[(int) (end - offset + 1)];
			for (long i = offset; i <= end; i++) {
				newBytes[(int) (i - offset)] = oldBytes[(int) i];
			}
			return newBytes;
		}
	}
}
