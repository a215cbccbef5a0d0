/*
 * Shows one player's album photos full screen in a ViewPager, one page per photo, with a
 * "current/total" title and a bar of delete, report and save buttons. The start index, player id
 * and needFinish flag come from the arguments, and the photo list comes from the shared
 * AlbumManager instance for that player. If the manager is empty, the fragment shows a loading
 * view and asks the manager to load. The result arrives as a local broadcast, which
 * AlbumChangeReceiver uses to fill the adapter, attach it to the pager and refresh the title, or
 * to show the error view. albumIndex is the shared state: page selection writes it, and the title,
 * delete, report and save actions read it.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.playopus.FeedBackFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.player.AddPlayerAlbumUrl;
import com.zaltatro.ktv.android.zone.adapter.AlbumViewPagerAdapter;
import com.zaltatro.ktv.android.zone.entity.AlbumManager;
import com.zaltatro.fanxing.widget.ImageViewTouch;

public class AlbumViewPagerFragment extends KtvBaseTitleFragment implements View.OnClickListener {
	/**
	 * 角色类型
	 */
	public static enum Role {
		/**
		 * HOST is chosen in initRole when the logged-in session's playerId equals playId. It
		 * decides whether the delete button or the report button is shown.
		 */
		HOST, GUEST
	}

	/**
	 * 播放器ID
	 */
	private int playId;
	/**
	 * 相册数据
	 */
	private AlbumManager albumManager;
	/**
	 * 相册索引
	 */
	private int albumIndex = 0;
	/**
	 * 相册适配器
	 */
	private AlbumViewPagerAdapter adapter;
	/**
	 * 角色
	 */
	private Role role = Role.GUEST;
	/**
	 * Created in registerAlbumReceiver and set back to null on unregister, so a second unregister
	 * call does nothing.
	 */
	AlbumChangeReceiver receiver;
	/**
	 * Obtained in onViewCreated before registerAlbumReceiver uses it, so the album broadcasts it
	 * carries stay inside the app process.
	 */
	LocalBroadcastManager broadcastManager;
	/**
	 * 图片展示翻页Viewpager
	 */
	private ViewPager viewPager;
	/**
	 * 删除按钮
	 */
	private Button deleteButton;
	/**
	 * 举报按钮
	 */
	private Button reportButton;
	/**
	 * 保存按钮
	 */
	private Button saveButton;
	/**
	 * 删除举报部分布局
	 */
	private View opLayout;
	private KtvEmptyView emptyView;// 无加载背景
	private Dialog loadingDialog;// 加载窗
	/**
	 * Right-hand text of the title bar. A click on it is routed through onClick to openAlbumMain.
	 */
	private TextView titleView;
	/**
	 * Chooses in openAlbumMain whether the album main page replaces this fragment or is started on
	 * top of it.
	 */
	private boolean needFinish;
	/**
	 * 判断多次点击操作的标志
	 */
	private long lastClickTime;
	/**
	 * Set on the first initAdapter call, so the adapter is attached and the start page is applied
	 * once, even when several success broadcasts arrive.
	 */
	private boolean adapterInitialized = false;// adapter是否初始化

	/**
	 * Missing argument keys fall back to Bundle defaults of 0 or false, so no play_id means player
	 * 0 and no album_index means the first photo.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		playId = getArguments().getInt("play_id");
		albumIndex = getArguments().getInt("album_index");
		albumManager = AlbumManager.getInstance(playId, getActivity());
		needFinish = getArguments().getBoolean("need_finish");
		return inflater.inflate(R.layout.ktv_album_detail_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The order matters: the broadcast manager must exist before the receiver registers, and
		// the role must be known before initViews picks which buttons to show.
		super.onViewCreated(view, savedInstanceState);
		broadcastManager = LocalBroadcastManager.getInstance(mContext);
		initTitleBar();
		registerAlbumReceiver();
		initRole();
		initViews(view);
	}

	/**
	 * 初始化View
	 */
	private void initViews(View v) {
		viewPager = (ViewPager) v.findViewById(R.id.pager);
		// 初始化按钮条
		deleteButton = (Button) v.findViewById(R.id.del_btn);
		reportButton = (Button) v.findViewById(R.id.report_btn);
		saveButton = (Button) v.findViewById(R.id.save_btn);
		opLayout = v.findViewById(R.id.op_layout);
		emptyView = (KtvEmptyView) v.findViewById(R.id.ktv_empty_view);
		emptyView.setErrorViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A retry tap does nothing while the network is unavailable, leaving the error
				// view in place.
				if (NetworkUtils.isNetworkAvailable(mContext)) {
					refreshAlbum();
				}
			}
		});

		getTitleBar().getMenuView().setVisibility(View.GONE);
		titleView = getTitleBar().getRightTextView();
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("相册");
		// The title is derived from the current index and the manager's total, for example index 2
		// of 10 photos gives "3/10".
		updateTitle();
		deleteButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		titleView.setOnClickListener(this);

		adapter = new AlbumViewPagerAdapter(mContext, getFragmentManager());
		// With an empty manager, the adapter is attached later, when the success broadcast
		// arrives. Otherwise the already-loaded list is shown at once.
		if (albumManager != null && albumManager.isEmpty()) {
			refreshAlbum();// 刷新相册
		} else {
			// 获取相册列表
			adapter.setAlbums(albumManager.getAlbumList(), albumManager.getTotalCount());
			initAdapter();
		}
		addIgnoredView(viewPager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Keeps albumIndex on the visible page, so that delete, report and save act on the
				// photo being shown.
				albumIndex = arg0;
				AlbumViewPagerFragment.this.updateTitle();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// The owner may delete their own photos, while a visitor may only report them.
		if (role == Role.HOST) {// 主人
			deleteButton.setVisibility(View.VISIBLE);// 显示删除按钮
			reportButton.setVisibility(View.GONE);
		} else {// 到别人家串门（别人的相册详情）
			deleteButton.setVisibility(View.GONE);// 隐藏删除按钮
			reportButton.setVisibility(View.VISIBLE);// 显示举报按钮
		}

	}

	/**
	 * 初始化adapter
	 */
	private void initAdapter() {
		if (!adapterInitialized) {
			adapterInitialized = true;
			adapter.setTouchListener(touchListener);
			viewPager.setAdapter(adapter);
			// Keeps up to three pages on each side of the current one in memory.
			viewPager.setOffscreenPageLimit(3);
			// Opens on the photo index passed in the arguments.
			viewPager.setCurrentItem(albumIndex);
		}
	}

	/**
	 * 显示加载中并重新加载相册
	 */
	private void refreshAlbum() {
		emptyView.setVisibility(View.VISIBLE);
		emptyView.showLoading();
		// The manager is cleared before loading, and loading reports back only through the success
		// or error broadcasts handled in AlbumChangeReceiver.
		albumManager.clear();
		albumManager.load();
	}

	/**
	 * 判断以谁的身份进入相册详情
	 */
	private void initRole() {
		// Compares the logged-in player's id with the album owner's id.
		if (UserSession.getInstance().playerId == playId) {
			role = Role.HOST;
		} else {
			role = Role.GUEST;
		}
	}

	/**
	 * 获取删除后更新相册的位置
	 */
	private int getPositionAfterDelete() {
		// Clamps the index into range after a removal. For example, with 5 photos, deleting the
		// one at index 4 leaves a total of 4, and 4 >= 4 sends the pager back to index 0.
		if (albumIndex < 0) {
			albumIndex = 0;
		}
		// 索引超出相册数量时
		if (adapter != null && albumIndex >= albumManager.getTotalCount()) {
			albumIndex = 0;// 置为0
		}
		return albumIndex;
	}

	/**
	 * 更新title
	 */
	private void updateTitle() {
		getTitleBar().setTitle(getIndexTitle());
	}

	/**
	 * 得到索引的标题
	 */
	private String getIndexTitle() {
		// Adds 1 to the zero-based index so the first photo reads as 1.
		return (albumIndex + 1) + "/" + albumManager.getTotalCount();
	}

	/**
	 * 删除照片
	 */
	private void deleteAlbum(final AlbumInfo info) {
		// The loading dialog stays up until the request's success or failure callback dismisses
		// it.
		loadingDialog = DialogFactory.createLoadingDialog(mContext, R.string.ktv_sending_request);
		loadingDialog.show();

		// The request is sent with the photo's player id, album id, upload time and URL.
		new AddPlayerAlbumUrl(mContext).submitAlbumUrl(info.getPlayerId(), info.getAlbumId(), info.getTime(), info.getUrl(),
				new AddPlayerAlbumUrl.AddPlayerAlbumUrlCallback() {

					@Override
					public void onSuccess(Boolean object) {

						// The photo is removed from the manager before the pager moves, so
						// getPositionAfterDelete sees the reduced total. After the last photo is
						// gone, the fragment closes.
						albumManager.remove(info); // 删除成功
						viewPager.setCurrentItem(getPositionAfterDelete()); // A:相册还有图片
						ToastUtils.showRes(mContext, R.string.ktv_photo_delete_success);

						loadingDialog.dismiss();

						if (albumManager.isEmpty()) { // B:此相册没有图片
							finish();
						}
					}

					@Override
					public void onFail(int errorCode, String msg, ErrorType type) {
						// On failure the manager and pager are left unchanged, and the server
						// message is shown.
						Log.w("KG_CHANG", "删除照片失败:" + msg);
						ToastUtils.show(mContext, msg);
						loadingDialog.dismiss();
					}

				});
	}

	/**
	 * 保存图片
	 */
	private void saveImage() {
		// The adapter returns null when no page fragment exists for the current index; in that
		// case the tap does nothing.
		AlbumFullScreenFragment fragment = adapter.getFragment(albumIndex);
		if (fragment != null) {
			fragment.saveImage();
		}
	}

	/**
	 * 举报图片
	 */
	private void reportAlbum(AlbumInfo info) {
		// Passes the identity of the current photo, including its owner, to FeedBackFragment.
		Bundle bundle = new Bundle();
		bundle.putInt("report_cate", 2); // 2:举报相册
		bundle.putLong("albumId", info.getAlbumId());
		bundle.putString("albumUrl", info.getUrl());
		bundle.putLong("uploadTime", info.getTime());
		bundle.putInt("onwerId", info.getPlayerId());
		startFragment(FeedBackFragment.class, bundle, false);
	}

	private ImageViewTouch.TouchListener touchListener = new ImageViewTouch.TouchListener() {

		@Override
		public void onTap() {
			// A tap on the image toggles the operation bar between shown and hidden.
			if (opLayout.getVisibility() == View.GONE) {
				opLayout.setVisibility(View.VISIBLE);
			} else {
				opLayout.setVisibility(View.GONE);
			}
		}

	};

	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Any click within 1500 ms of the last accepted one is refused, and the refused click does
		// not reset the timer. For example, clicks at 0 s, 1.0 s and 1.6 s: the second is refused
		// and the third is accepted.
		if (System.currentTimeMillis() - lastClickTime < 1500) {
			ToastUtils.show(mContext, "点的太频繁啦");
			return;
		}
		lastClickTime = System.currentTimeMillis();

		int id = v.getId();
		if (id == R.id.del_btn) { // 删除
			// The photo is captured when the dialog opens. On confirm, the index is checked again
			// against the number of loaded photos before deleting.
			final AlbumInfo info = albumManager.getAlbum(albumIndex);
			if(null == info){
				ToastUtils.show(getActivity(), "图片还没加载出来呢!");
				return;
			}
			DialogFactory.showConfirmDialog(mContext, getString(R.string.ktv_photo_delete_alert), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Uses the loaded count rather than the total count, so only a photo actually
					// held by the manager is deleted.
					if (albumIndex >= 0 && albumIndex < albumManager.getLoadedCount()) {
						deleteAlbum(info);// 删除
						dialog.dismiss();
					}else{
						dialog.dismiss();
					}
					
				}
			});

		} else if (id == R.id.report_btn) { // 举报
			AlbumInfo info = albumManager.getAlbum(albumIndex);
			if(null == info){
				ToastUtils.show(getActivity(), "图片还没加载出来呢!");
				return;
			}
			reportAlbum(info);

		} else if (id == R.id.save_btn) { // 保存图片
			saveImage();

		} else if (id == R.id.ktv_common_title_right_text) { // 进入相册主页
			openAlbumMain();
		}
	}

	private void openAlbumMain() {
		// Reuses this fragment's own argument bundle and adds play_id to it before passing it on.
		Bundle bundle = getArguments();
		bundle.putInt("play_id", playId);
		if (needFinish) {
			replaceFragment(AlbumMainFragment.class, bundle);
		} else {
			startFragmentFromRecent(AlbumMainFragment.class, bundle);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onViewCreated, so the receiver stops touching this
		// fragment's views once it is destroyed.
		unregisterAlbumReceiver();
	}

	/**
	 * 注册广播接收器
	 */
	private void registerAlbumReceiver() {
		receiver = new AlbumChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.ktv.update.album.add");
		filter.addAction("action.ktv.update.album.delete");
		filter.addAction("action.ktv.update.album.success");
		filter.addAction("action.ktv.update.album.error");
		filter.addAction("action.ktv.update.album.reset");
		broadcastManager.registerReceiver(receiver, filter);
	}

	/**
	 * 解注册广播接收器
	 */
	private void unregisterAlbumReceiver() {
		if (receiver != null) {
			broadcastManager.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	private class AlbumChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Add, delete and reset re-fetch the manager, refill the adapter and update the title.
			// They do not call initAdapter, so only a success broadcast attaches the adapter to
			// the pager.
			if ("action.ktv.update.album.add".equals(action)
					|| "action.ktv.update.album.delete".equals(action)
					|| "action.ktv.update.album.reset".equals(action)) {
				albumManager = AlbumManager.getInstance(playId, getActivity());
				// 更新adapter
				adapter.setAlbums(albumManager.getAlbumList(), albumManager.getTotalCount());
				updateTitle(); // 更新title
			} else if ("action.ktv.update.album.success".equals(action)) {
				// Hides the loading view, fills the adapter and attaches it if it has not been
				// attached yet.
				emptyView.hideAllView();
				albumManager = AlbumManager.getInstance(playId, getActivity());
				adapter.setAlbums(albumManager.getAlbumList(), albumManager.getTotalCount());
				AlbumViewPagerFragment.this.initAdapter();
				updateTitle();
			} else if ("action.ktv.update.album.error".equals(action)) {
				// Shows the error view, whose click listener retries the load.
				emptyView.showError();
			}
		}
	}
}
