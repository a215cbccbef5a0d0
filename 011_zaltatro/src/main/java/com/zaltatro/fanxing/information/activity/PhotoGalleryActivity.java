/*
 * Shows a swipeable full-screen pager of the photos passed in the intent, starting at the
 * requested position, with an "n/total" title. Comparing the intent's target user id with the
 * logged-in id decides whether the viewer owns the photos, which shows either the delete or the
 * report button. Deleting asks for confirmation, calls PhotoDeleter, and on success removes the
 * local copy, posts a "delete" event, drops the page and closes the screen once none remain.
 * Saving only posts a "save" event. Swipe-back is enabled only while the first page is shown.
 */
package com.zaltatro.fanxing.information.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.PhotoInfo;
import com.zaltatro.fanxing.information.adapter.PhotoDeleter;
import com.zaltatro.fanxing.information.adapter.PhotoGalleryAdapter;
import com.zaltatro.fanxing.information.event.PhotoGalleyEvent;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.DialogUtils.DialogListener;
import com.zaltatro.fanxing.util.StoragePaths;
import com.zaltatro.fanxing.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 照片查看大图界面
 */
public class PhotoGalleryActivity extends DelegateSwipeBackActivity implements
		View.OnClickListener {
	private static final String TAG = PhotoGalleryActivity.class
			.getSimpleName();
	private PhotoGalleryAdapter adapter;
	private ImageLoader galleryHelper;
	private ViewPager viewPager;
	private int currentPosition = 0;
	private long currentUserId;
	private Button reportButton, saveButton, deleteButton;
	private long targetUserId;

	// 0: viewing own photos, 1: viewing another user's photos
	private int userRelation;
	private Dialog dialog;
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_photo_gallery_activity);
		initGalleryHelper();
		enableTitleBar();
		getTitleBar().setRightButtonVisible(false);
		if (getIntent() != null) {
			// The default is -1 when the extra is absent; if there is no intent at all,
			// targetUserId keeps its field default of 0.
			targetUserId = getIntent().getLongExtra("target_user_id", -1);
		}
		currentUserId = GlobalUser.getFanxingId();
		// The relation is 0 (owner) only when both ids are equal; any mismatch, including the -1
		// default, gives 1.
		userRelation = currentUserId == targetUserId ? 0 : 1;
		// The key is spelled "photo_postion", so a sender must use exactly that spelling or the
		// pager starts at 0.
		currentPosition = getIntent().getIntExtra("photo_postion", 0);
		List<PhotoInfo> mCurrentList = (List<PhotoInfo>) getIntent().getSerializableExtra(
				"photo_list");
		adapter = new PhotoGalleryAdapter(this, readyCallback, galleryHelper);
		adapter.setPhotos(mCurrentList);
		initViews();
		updateTitle();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (toast != null)
			toast.cancel();
		if (dialog != null) {
			dialog.cancel();
		}
		releaseGalleryHelper();
	}

	private void updateTitle() {
		getTitleBar().setTitle(buildTitleText());
	}

	private String buildTitleText() {
		// The displayed number is 1-based: position 2 of 5 photos gives "3/5".
		return (currentPosition + 1) + "/" + adapter.getCount();
	}

	private void initViews() {
		reportButton = (Button) findViewById(R.id.report_btn);
		saveButton = (Button) findViewById(R.id.save_btn);
		deleteButton = (Button) findViewById(R.id.del_btn);
		viewPager = (ViewPager) findViewById(R.id.pager);
		// 设置缓存帧数为3帧
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentPosition);
		// The listener is attached only after setCurrentItem, so onPageSelected does not run for
		// the initial page and the gesture has to be set here.
		updateGestureForPosition(currentPosition);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int postion) {
				currentPosition = postion;

				getTitleBar().setTitle(buildTitleText());
				updateGestureForPosition(postion);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Calls b() on the loader once scrolling settles to idle and c() while dragging or
				// settling.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					galleryHelper.b();
				} else {
					galleryHelper.c();
				}
			}
		});
		saveButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		// An owner (relation 0) sees delete but not report; anyone else sees report but not
		// delete.
		if (userRelation == 1) {
			deleteButton.setVisibility(View.GONE);
		} else {
			reportButton.setVisibility(View.GONE);
		}
	}

	// swipe-back is only allowed on the first photo
	private void updateGestureForPosition(int pos) {
		if (pos == 0) {
			getSwipeBackLayout().setEnableGesture(true);
		} else {
			getSwipeBackLayout().setEnableGesture(false);
		}
	}

	private void initGalleryHelper() {
		galleryHelper = new ImageLoader(this,"photoGallery");
	}

	private void releaseGalleryHelper() {
		// Called from onDestroy, so the loader receives c() and then d() when the activity goes
		// away.
		galleryHelper.c();
		galleryHelper.d();
	}

	private void confirmDelete() {
		// checkLogin(true) returning false ends here, before any dialog is shown.
		if (!checkLogin(true)) {
			return;
		}
		DialogUtils.createTextDialog(getActivity(),
				getString(R.string.photo_delete_alert), getString(R.string.ok),
				getString(R.string.cancel), new DialogListener() {
					@Override
					public void onOk(Dialog dialog) {
						deleteCurrentPhoto();
						dialog.dismiss();

					}

					@Override
					public void onCancel(Dialog dialog) {
						dialog.dismiss();

					}
				});
	}

	private void deleteCurrentPhoto() {
		PhotoDeleter protocol = new PhotoDeleter(context);
		// Both the position and the photo are captured when the request is sent, so the callback
		// acts on that photo even if the user has paged elsewhere meanwhile.
		final int deletePosition = currentPosition;
		final PhotoInfo deletedPhoto = adapter.getPhoto(deletePosition);
		protocol.deletePhoto(deletedPhoto.photoId,
				new PhotoDeleter.DeleteCallback() {

					@Override
					public void onSuccess(Boolean isDeleteed) {
						// This reads the photo captured when the request was sent. The
						// file name is the last path segment of imageUrl, so for ".../ab12.jpg"
						// the local copy deleted is userPhotoDir + "ab12.jpg".
						String filepath = deletedPhoto.imageUrl;
						String[] splitArr = filepath.split("/");
						String hash = splitArr[splitArr.length - 1];
						FileUtils.deleteFile(StoragePaths.userPhotoDir + hash);
						toast = ToastUtils.showToast(context, "删除成功");
						EventBus.getDefault().post(
								new PhotoGalleyEvent("delete", deletePosition));

						// Removing shifts later pages down by one; a current page after the
						// deleted one is decremented to keep showing the same photo.
						adapter.removePhoto(deletePosition);
						if (deletePosition < currentPosition) {
							currentPosition--;
						}
						// For example, with 3 photos, deleting index 2 while on it leaves a count
						// of 2; position 2 is not below 2, so clamping moves the pager to 0.
						viewPager.setCurrentItem(clampCurrentPosition());
						getTitleBar().setTitle(buildTitleText());
						// Once the last photo is removed the title reads "1/0" briefly before the
						// activity finishes.
						if (adapter.getCount() == 0) {
							finish();
						}
					}

					@Override
					public void onError(int status, String msg, ErrorType errorType) {
						// Status 14 shows the maintenance toast; every other status shows the
						// message returned with the error.
						if (status != 14) {
							toast = ToastUtils.showToast(context, msg);
						} else {
							ToastUtil.showMaintenanceToast(getActivity());
						}
					}

				});
	}

	private void reportCurrentPhoto() {
		// Skips reporting when there is no adapter or it holds no photos, so getPhoto is not
		// called on an empty list.
		if (adapter != null && adapter.getCount() != 0) {
			Intent intent = new Intent();
			intent.setClass(context, FeedbackActivity.class);
			long photoId = adapter.getPhoto(currentPosition).photoId;
			intent.putExtra("photoId", photoId);
			startActivity(intent);
		}
	}

	/**
	 * Both a negative position and one at or past the count become 0 rather than the last index.
	 */
	private int clampCurrentPosition() {
		if (currentPosition < 0) {
			currentPosition = 0;
		}
		if (adapter != null && currentPosition >= adapter.getCount()) {
			currentPosition = 0;
		}
		return currentPosition;
	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId();
		if (viewId == R.id.save_btn) {
			// The photo is only published on the EventBus under "save"; this class writes no file
			// itself.
			if (currentPosition < adapter.getCount()) {
				EventBus.getDefault().post(
						new PhotoGalleyEvent("save", adapter
								.getPhoto(currentPosition)));
			} else {
				ToastUtils.showMessage(getActivity(), "无法保存");
			}

		} else if (viewId == R.id.del_btn) {
			// The network check runs before the login check and the confirmation dialog.
			if (ToastUtil.checkNetwork(getActivity())) {
				confirmDelete();
			}
		} else if (viewId == R.id.report_btn) {
			reportCurrentPhoto();
		}
	}
}
