/*
 * Pages through a photo list passed in the intent, using fragment pages supplied by
 * PhotoGalleryAdapter, and shows a "current/total" title. currentPosition tracks the selected page
 * and is read by the save, delete and report handlers. Save posts an event that the matching
 * fragment handles. Delete asks for confirmation, sends a request, and on success removes the
 * locally cached file, posts a delete event, drops the page and re-syncs the position. Report
 * opens FeedbackActivity. viewerType decides whether the delete button or the report button is
 * shown.
 */
package com.zaltatro.fanxing.information.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateActivity;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.PhotoInfoEntity;
import com.zaltatro.fanxing.information.adapter.PhotoGalleryAdapter;
import com.zaltatro.fanxing.information.adapter.PhotoRequest;
import com.zaltatro.fanxing.information.event.PhotoGalleyEvent;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.FxStorage;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.widget.imageview.AlphaImageView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PhotoGalleryActivity extends DelegateActivity implements View.OnClickListener {
	private static final String TAG = PhotoGalleryActivity.class.getSimpleName();
	/**
	 * Index of the page on screen. onPageSelected and the delete callback change it, and it is
	 * read by the title, save, delete and report logic.
	 */
	private int currentPosition = 0;
	private Button saveButton, reportButton, deleteButton;
	private ViewPager viewPager;

	private PhotoGalleryAdapter adapter;
	private long targetUserId, roomId;
	private Toast toast;
	private Dialog dialog;
	private long currentUserId;
	/**
	 * 1=粉丝，0=自己
	 */
	private int viewerType;
	private String starName;
	private AlphaImageView backButton;

	public PhotoGalleryActivity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_photo_gallery_activity);
		enableTitleDelegate();
		getTitleDelegate().setMenuVisible(false);
		if (this.getIntent() != null) {
			targetUserId = this.getIntent().getLongExtra("target_user_id", -1);
			starName = this.getIntent().getStringExtra("star_name");
			roomId = this.getIntent().getLongExtra("room_id", 0);
		}
		currentUserId = GlobalUser.getFanxingId();
		// With a current id of 100 and a target of 100, viewerType is 0; a missing target_user_id
		// extra gives -1, so the value is 1 unless the current id is also -1.
		viewerType = (currentUserId == targetUserId) ? 0 : 1;
		currentPosition = this.getIntent().getIntExtra("photo_postion", 0);
		List<PhotoInfoEntity> photoList = null;
		// The cast is unchecked. Any exception is swallowed, so photoList may still be null when
		// it is handed to setPhotos.
		try {
			photoList = (List<PhotoInfoEntity>) getIntent().getSerializableExtra("photo_list");
		} catch (Exception e) {
		}
		adapter = new PhotoGalleryAdapter(this, fragmentManager);
		adapter.setPhotos(photoList);
		initViews();
		// This runs after setPhotos so that the count is known: position 2 of 5 photos gives the
		// title "3/5".
		refreshTitle();

		backButton = (AlphaImageView) findViewById(R.id.fx_common_title_back);
		backButton.setImageResource(R.drawable.fx_common_title_close);
		NetworkUtils.setStatusBarView(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view),
				mActivity, true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (toast != null) {
			toast.cancel();
		}
		if (dialog != null) {
			dialog.cancel();
		}
	}

	private void refreshTitle() {
		getTitleDelegate().setTitle(getPageTitle());
	}

	private String getPageTitle() {
		return (currentPosition + 1) + "/" + adapter.getCount();
	}

	private void initViews() {
		reportButton = (Button) findViewById(R.id.report_btn);
		saveButton = (Button) findViewById(R.id.save_btn);
		deleteButton = (Button) findViewById(R.id.del_btn);

		viewPager = (ViewPager) findViewById(R.id.pager);
		// Keeps up to three pages on each side of the current one alive, so neighbouring photos
		// stay loaded.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(adapter);
		// Called after setAdapter, so the page chosen by the intent's position is the one first
		// shown.
		viewPager.setCurrentItem(currentPosition);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				getTitleDelegate().setTitle(getPageTitle());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Image loading is paused while a swipe is dragging or settling and resumes once
				// the pager is idle.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					ImageLoadController.resume();
				} else {
					ImageLoadController.pause();
				}
			}
		});

		saveButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		// A non-owner (1) cannot delete; the owner (0) cannot report their own photos.
		if (viewerType == 1) {
			// 路人
			deleteButton.setVisibility(View.GONE);
		} else {
			reportButton.setVisibility(View.GONE);
		}
	}

	private void confirmDelete() {
		// Returns without showing the dialog when isAllLogin(true) is false.
		if (!isAllLogin(true)) {
			return;
		}
		DialogUtils.showConfirmDialog(getActivity(), getString(R.string.photo_delete_alert), getString(R.string.ok),
				getString(R.string.cancel), new DialogUtils.DialogClickListener() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onOKClick(Dialog dialog) {
						deletePhoto();
						dialog.dismiss();
					}

					@Override
					public void onCancelClick(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

	private void deletePhoto() {
		// The position and photo are captured here, as the user may swipe while the request is in
		// flight.
		final int deletePosition = currentPosition;
		final PhotoInfoEntity deletedPhoto = adapter.getPhoto(deletePosition);
		new PhotoRequest(mContext).requestPhoto(deletedPhoto.photoId, new PhotoRequest.PhotoRequestCallback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(Boolean result) {
				// The last URL segment is taken as the cached file's name: a URL ending in
				// "/a/b/x.jpg" deletes IMAGE_DIR + "x.jpg".
				String[] segments = deletedPhoto.url.split("/");
				String fileName = segments[segments.length - 1];
				FileUtils.deleteFile(FxStorage.IMAGE_DIR + fileName);
				toast = ToastUtils.showToast(mContext, "删除成功");
				// The event carries the index as it was before the adapter removes the page.
				EventBus.getDefault().post(new PhotoGalleyEvent("delete", deletePosition));

				try {
					adapter.removePhoto(deletePosition);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Keeps the same photo on screen if the user swiped past the deleted one: deleting
				// index 1 while on 3 moves currentPosition to 2. If the current photo was deleted,
				// the index is unchanged and now points at the next photo.
				if (deletePosition < currentPosition) {
					currentPosition--;
				}
				// Deleting the last of 3 photos while on index 2 leaves a count of 2, and
				// normalizePosition wraps the position to 0.
				viewPager.setCurrentItem(normalizePosition());
				getTitleDelegate().setTitle(getPageTitle());

				if (adapter.getCount() == 0) {
					finish();
				}
			}

			@Override
			public void onFailure(int type, String message, ProtocolError error) {
				// One specific failure type is routed to the shared network-error display; every
				// other type shows the server's message.
				if (type != 1100008) {
					toast = ToastUtils.showToast(mContext, message);
				} else {
					NetworkUtil.showNetworkError(getActivity());
				}
			}
		});
	}

	private void openFeedback() {
		// Returns with no adapter or no photos, so getPhoto(currentPosition) below is only reached
		// with a non-empty list.
		if (adapter == null) {
			return;
		}
		if (adapter.getCount() == 0) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(mContext, FeedbackActivity.class);
		long photoId = adapter.getPhoto(currentPosition).photoId;
		String url = adapter.getPhoto(currentPosition).url;
		intent.putExtra("photoId", photoId);
		intent.putExtra(FeedbackActivity.urlExtraKey, url);
		intent.putExtra("target_user_id", targetUserId);
		intent.putExtra("cur_user_id", (long) GlobalUser.getFanxingId()); // FeedbackActivity reads a long
		intent.putExtra("star_name", starName);
		intent.putExtra("room_id", roomId);
		startActivity(intent);
	}

	/**
	 * Sets a negative index, or one at or past the end, to 0 (not to the last page) and writes it
	 * back to the field. With zero photos, 0 >= 0 also gives 0.
	 */
	private int normalizePosition() {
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
		int id = v.getId();
		if (id == R.id.save_btn) {
			// The event goes to every subscriber; only the fragment whose photo equals this one
			// saves it.
			if (currentPosition < adapter.getCount())
				EventBus.getDefault().post(new PhotoGalleyEvent("save", adapter.getPhoto(currentPosition)));
			else {
				ToastUtils.showShortToast(getActivity(), "无法保存");
			}
		} else if (id == R.id.del_btn) {
			// With no network, the tap does nothing here.
			if (NetworkUtil.isNetworkAvailable(getActivity())) {
				confirmDelete();
			}
		} else if (id == R.id.report_btn) {
			openFeedback();
		}
	}
}
