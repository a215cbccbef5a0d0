/*
 * Shows the color ringtones of one topic in a paged pull-to-load list and lets the user set one as
 * the default color ringtone. Network work runs on the background handler: messages 257 (first
 * page) and 258 (next page) fetch a page, mark rows the user already has open by matching ringtone
 * ids, and post 513 or 514 to the UI handler, which fills or appends to the adapter. Codes 515 to
 * 518 and 521 report failures in the list footer or by showing the refresh bar. A tap on "use"
 * sends 532 to the background handler, which sets the default and answers with 533 carrying the
 * response. The adapter is the shared state both handlers read, and onDestroyView clears both
 * handlers and unregisters the receivers.
 */
package com.zaltatro.ringtone.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.module.ringtone.model.RingtoneInfo;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.TaskExecutor;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.adapter.ColorRingtoneAdapter;
import com.zaltatro.ringtone.dialog.RingtoneDialog;
import com.zaltatro.ringtone.network.RingtoneListResult;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.util.CacheCleaner;
import com.zaltatro.ringtone.util.CarrierUtil;
import com.zaltatro.ringtone.util.RingtonePrefs;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.model.ColorRingtone;
import com.zaltatro.ringtone.model.ColorRingtoneListResult;
import com.zaltatro.ringtone.model.OrderResponse;
import com.zaltatro.ringtone.recevier.HomeKeyEventBroadCastReceiver;
import com.zaltatro.ringtone.widget.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class ColorTopicFragment extends KGTopicFragment {

	/**
	 * Read on the UI thread and also from the background handler (message 532 indexes its items),
	 * so rows must not be reordered between a tap and its reply.
	 */
	private ColorRingtoneAdapter ringtoneAdapter;
	/**
	 * Topic key taken from the "topicid" argument and passed to every page request.
	 */
	private int topicId;

	/**
	 * Shown when "use" is tapped and dismissed only when the matching 533 reply reaches the UI
	 * handler.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * Screen state recorded in onPause; onResume skips the play-state resync once if the pause
	 * happened with the screen off, then resets this to true.
	 */
	private boolean isScreenOn = true;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Expects arguments to be set; topicName must be read before showNetworkError, which puts
		// it in the title, and the adapter must exist before initViews2 calls setupListView, which
		// installs it.
		super.onActivityCreated(savedInstanceState);
		this.hostActivity = getActivity();

		Bundle bundle = getArguments();
		topicId = bundle.getInt("topicid");
		topicName = bundle.getString("name");
		fromPush = bundle.getBoolean("isFromPush", false);
		bannerUrl = bundle.getString("bannerUrl");

		showNetworkError();
		loadingDialog = new LoadingDialog(getContext());
		ringtoneAdapter = new ColorRingtoneAdapter(hostActivity);
		ringtoneAdapter.setMainHandler(mUiHandler);
		ringtoneAdapter.setSecondaryHandler(mBackgroundHandler);
		ringtoneAdapter.setActionListener(new ColorRingtoneAdapter.OnRingtoneActionListener() {
			@Override
			public void onUseClicked(int position) {
				// Pending 532 messages are removed before sending, so a burst of taps leaves only
				// the last position queued; arg1 later indexes the adapter items on the background
				// thread.
				loadingDialog.show();
				if (mBackgroundHandler != null) {
					Message message = Message.obtain();
					message.what = 532;
					message.arg1 = position;
					mBackgroundHandler.removeMessages(532);
					mBackgroundHandler.sendMessage(message);
				}
			}

			@Override
			public void onOrderClicked(int position) {

			}
		});
		// 设置上下拉的listView
		pullListView.setDividerHeight(0);
		// Registered for the system-dialog-close broadcast and unregistered in onDestroyView.
		homeKeyReceiver = new HomeKeyEventBroadCastReceiver();
		BroadcastHelper.registerReceiver(homeKeyReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
		initViews2();
		showLoading();
		requestFirstPage();
	}

	/**
	 * Binds the refresh and loading views, configures paging and the adapter, registers the local
	 * receiver and the play-state listener, then loads the banner.
	 */
	private void initViews2() {
		refreshBar = (LinearLayout) findViewById(R.id.no_internet_id);
		refreshBar.setOnClickListener(refreshClickListener);
		loadingBar = findViewById(R.id.loading_bar);
		titleAlphaLayout = (LinearLayout) findViewById(R.id.CommonTitleAphaLL);
		titleBarLayout = (RelativeLayout) findViewById(R.id.common_title_bar);

		// 设置上拉加载更多
		pullListView.setProggressBarVisible(true);
		pullListView.setOnPageLoadListener(this);
		pullListView.setPageSize(pageSize);
		pullListView.setPageIndex(pageIndex);
		setupListView();

		// All three actions reach subSuccessReceiver, but it acts only on the subscription-success
		// action.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zaltatro.android.boss.check_network_state");
		intentFilter.addAction("com.zaltatro.android.boss.ringtone.load_down");
		intentFilter.addAction("com.zaltatro.android.action.ringtone_sub_success");
		BroadcastHelper.registerLocalReceiver(subSuccessReceiver, intentFilter);
		KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(playstateListener);

		headerImage = (ImageView) headerLayout.findViewById(R.id.listHeaderImg);
		// With a banner URL the bitmap becomes the slide header background and the header gets
		// 224dp; a failed load falls back to the default banner drawable. Without a URL the header
		// shrinks to 45dp.
		if (!TextUtils.isEmpty(bannerUrl)) {
			com.bumptech.glide.Glide.with(this).load(bannerUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
					pullListView.setSlideHeaderBackground(resource);
					if (resource.getHeight() > 0) {
						headerImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
								RingtoneUtils.dpToPx(hostActivity, 224.0f)));
					}
				}

				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					super.onLoadFailed(e, errorDrawable);
					pullListView.setSlideHeaderBackground(R.drawable.ring_load_banner2);
				}
			});
			headerImage.setVisibility(View.VISIBLE);
		} else {
			headerImage.setLayoutParams(
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RingtoneUtils.dpToPx(hostActivity, 45.0f)));
		}
	}

	/**
	 * 给listview设置adapter
	 */
	@Override
	public void setupListView() {

		// Cached pixel sizes; titleBarHeight plus slideHeaderBottomHeight is the threshold used by
		// scrollListener2.
		titleBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.common_title_bar_height);
		playlistUpdateHeight = getContext().getResources().getDimensionPixelSize(R.dimen.playlist_update_layout_height);
		slideHeaderBottomHeight = getContext().getResources()
				.getDimensionPixelSize(R.dimen.bills_detail_slideheader_bottombar_content_height);

		pullListView.setSlideHeaderBackground(R.drawable.ring_load_banner2);
		pullListView.setSlideHeaderView(headerLayout);
		pullListView.setDefaultSlideHeaderViewHeight(NetworkUtils.getSlideHeaderHeight());
		pullListView.setHeaderDividersEnabled(false);
		pullListView.setDivider(null);
		pullListView.setAdapter(ringtoneAdapter);
		pullListView.setOnScrollListener(scrollListener2);
	}

	/**
	 * Forwards every event to pullListView so its own paging and header behavior keep working,
	 * then switches the title between solid and translucent.
	 */
	public AbsListView.OnScrollListener scrollListener2 = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			pullListView.onScrollStateChanged(view, scrollState);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			pullListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			// Child at the index equal to the header count, that is, the first visible child after
			// the header views.
			View rootView = view.getChildAt(pullListView.getHeaderViewsCount());
			if (rootView != null) {
				int top = rootView.getTop();
				// Example: with a 48px title bar and a 40px bottom bar the threshold is 88. A row
				// top of 60 shows the solid skin-colored title. A top of 120 with first item 0
				// hides it and restores the translucent background. A top of exactly 88 leaves the
				// title unchanged.
				if (top < titleBarHeight + slideHeaderBottomHeight) {
					getTitleDelegate().setTitleBackgroundColor(SkinResources.getTitleBarColor(getActivity()));
					getTitleDelegate().setTitleVisible(true);
				} else if (top > titleBarHeight + slideHeaderBottomHeight) {
					if (firstVisibleItem == 0) {
						getTitleDelegate().setTitleBackground(R.drawable.common_title_bar_translucent_bg);
						getTitleDelegate().setTitleVisible(false);
					}
				}
			}
		}
	};

	/**
	 * Runs blocking network calls, so it is called only from the background handler. It returns
	 * the opened list, or an empty list when the result or its list is null, never null.
	 */
	private List<Ringtone> initViews() {
		List<Ringtone> getOpeningRingtoneList = null; // 已开通列表
		RingtoneDataLoader ringtoneDataLoader = new RingtoneDataLoader();
		// 获取彩铃开通列表
		RingtoneListResult getOpeningRingtoneListResult = ringtoneDataLoader.getOpenedRingtones(mBaseActivity,
				RingtoneUtils.getRequestParam(mBaseActivity));
		if (getOpeningRingtoneListResult != null && getOpeningRingtoneListResult.getList() != null) {
			getOpeningRingtoneList = getOpeningRingtoneListResult.getList();
		} else {
			getOpeningRingtoneList = new ArrayList<>();
		}

		// 联通需要额外查询彩铃列表
		String carrier = CarrierUtil.getCachedCarrier(mBaseActivity);
		// For carrier "unc" the Unicom ringtones are appended only when the color-ring status
		// query succeeds and reports STATUS_OPENED.
		if (carrier.equals("unc")) {
			OrderResponse orderResponse = ringtoneDataLoader.getColorRingStatus(mBaseActivity,
					RingtoneUtils.getRequestParam(mBaseActivity));
			if (orderResponse != null && orderResponse.isSuccess() && orderResponse.getStatus() == OrderResponse.STATUS_OPENED) {
				getOpeningRingtoneList.addAll(ringtoneDataLoader.getUnicomRingtones(mBaseActivity,
						RingtoneUtils.getRequestParam(mBaseActivity)));
			}
		}
		return getOpeningRingtoneList;
	}

	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		// Runs on the UI thread and consumes the results posted by handleBackgroundMessage.
		switch (msg.what) {
		case 513:
			List rtList = (List) msg.obj;
			// An empty or null first page keeps the old items instead of clearing them; the empty
			// view appears only when the adapter is empty and headerLayout has no tag.
			if (rtList != null && rtList.size() > 0) {
				ringtoneAdapter.setItems(rtList);
				ringtoneAdapter.notifyDataSetChanged();
				pullListView.setSelection(0);
			}
			if (ringtoneAdapter.getCount() <= 0 && headerLayout.getTag() == null) {
				showEmptyView2();
			} else {
				showList();
			}
			pullListView.setProggressBarVisible(false);
			break;
		case 514:
			List addList = (List) msg.obj;

			// 解析成功，并且有新增列表
			if (addList != null && addList.size() > 0) {
				ringtoneAdapter.appendItems(addList);
			}
			pullListView.setProggressBarVisible(false);

			// Scrolls to the top only while the list holds at most one page. Example: with
			// pageSize 20, a total of 20 after appending jumps to 0, while 40 keeps the position.
			if (ringtoneAdapter.getCount() <= pageSize) {
				pullListView.setSelection(0);
			}
			ringtoneAdapter.notifyDataSetChanged();
			if (ringtoneAdapter.getCount() <= 0 && headerLayout.getTag() == null) {
				showEmptyView2();
			} else {
				showList();
			}
			pullListView.setProggressBarVisible(false);
			break;
		// Footer messages map to connect timeout (515), other IO failure (516), JSON or other
		// parse failure (517), and no more data (518).
		case 515:
			pullListView.setProggressBarVisible("网络加载失败");
			break;
		case 516:
			pullListView.setProggressBarVisible("程序异常");
			break;
		case 517:
			pullListView.setProggressBarVisible("数据解析异常");
			break;
		// 没有更多
		case 518:
			pullListView.setProggressBarVisible("暂无更多");
			break;
		// Posted when a next-page request returns null; it hides the list and shows the refresh
		// bar.
		case 521:
			showEmptyView2();
			break;
		case 530:
			handlePlayerStatus(ringtoneAdapter.getItems(), ringtoneAdapter);
			break;
		// arg1 is the row position sent with the 532 request. On success that row is saved as the
		// color ringtone and a color_manage_state broadcast is sent. A null or non-OrderResponse
		// reply picks the toast by network connectivity.
		case 533:
			loadingDialog.dismiss();
			if (msg.obj != null && msg.obj instanceof OrderResponse) {
				OrderResponse orderResponse1 = (OrderResponse) msg.obj;
				if (orderResponse1.isSuccess() == true) {
					RingtoneInfo rt = Ringtone.toRingtoneInfo(ringtoneAdapter.getItems().get(msg.arg1));
					RingtonePrefs.setColorRingtone(getContext(), rt);
					ringtoneAdapter.notifyDataSetChanged();
					RingtoneUtils.showToastWithDuration(getContext(), "设置成功", Toast.LENGTH_SHORT);
					Intent colorManageIntent = new Intent("com.zaltatro.android.boss.color_manage_state");
					BroadcastHelper.sendBroadcast(colorManageIntent);
				} else {
					RingtoneUtils.showToastWithDuration(getContext(), "设置失败", Toast.LENGTH_SHORT);
				}
			} else {
				if (!NetworkUtils.isNetworkConnected(getContext())) {
					RingtoneUtils.showToastWithDuration(getContext(), "请检查网络！", Toast.LENGTH_SHORT);
				} else {
					RingtoneUtils.showToastWithDuration(getContext(), "设置失败", Toast.LENGTH_SHORT);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		ColorRingtoneListResult crbtListResult = null;
		String carrier = CarrierUtil.getCarrierUrlCode(hostActivity);
		hasMore = true;
		List<Ringtone> getOpeningRingtoneList = null; // 已开通列表

		switch (msg.what) {
		case 257:
			// Only the first-page request resets pageIndex to 1; 258 requests whatever pageIndex
			// currently holds.
			pageIndex = 1;
			try {
				crbtListResult = new RingtoneDataLoader().getTopicRingtones(hostActivity, carrier, topicId, pageIndex,
						pageSize, RingtoneUtils.getRequestParam(hostActivity));
			} catch (ConnectTimeoutException e) {
				postUiMessageWhat(515);
			} catch (IOException e) {
				postUiMessageWhat(516);
			} catch (JSONException e) {
				postUiMessageWhat(517);
			} catch (Exception e) {
				postUiMessageWhat(517);
			}

			// 解析成功
			if (crbtListResult != null && crbtListResult.getCount() == pageSize) { // 有可能存在还有更多内容的情况
				hasMore = true;
			} else if (crbtListResult != null && crbtListResult.getCount() >= 0) { // 解析成功，但没有新增内容
				hasMore = false;
			} else {
				hasMore = true;
			}
			// Fetched even when the page request failed. Each fetched ringtone takes order state 1
			// and the color source of the first opened ringtone whose non-null id matches.
			getOpeningRingtoneList = initViews();
			if (crbtListResult != null && crbtListResult.getList() != null) {
				for (ColorRingtone c : crbtListResult.getList()) {
					for (Ringtone ringtone : getOpeningRingtoneList) {
						if (ringtone.getRingtoneId() != null && c.getRingtoneId() != null
								&& ringtone.getRingtoneId().equals(c.getRingtoneId())) {
							c.setOrderState(1);
							c.setColorSource(ringtone.getColorSource());
							break;
						}
					}
				}
			}
			// A null first page posts nothing beyond the error code, so the UI keeps its loading
			// or previous state.
			if (crbtListResult != null) {
				waitForFragmentFirstStart();
				postUiMessage(mUiHandler.obtainMessage(513, crbtListResult.getList()));
			}
			break;
		case 258:
			try {
				crbtListResult = new RingtoneDataLoader().getTopicRingtones(hostActivity, carrier, topicId, pageIndex,
						pageSize, RingtoneUtils.getRequestParam(hostActivity));
			} catch (ConnectTimeoutException e) {
				postUiMessageWhat(515);
			} catch (IOException e) {
				postUiMessageWhat(516);
			} catch (JSONException e) {
				postUiMessageWhat(517);
			} catch (Exception e) {
				postUiMessageWhat(517);
			}

			// 解析成功
			if (crbtListResult != null && crbtListResult.getCount() == pageSize) { // 有可能存在还有更多内容的情况
				hasMore = true;
			} else if (crbtListResult != null && crbtListResult.getCount() >= 0) { // 解析成功，但没有新增内容
				hasMore = false;
			} else {
				hasMore = true;
			}

			getOpeningRingtoneList = initViews();
			if (crbtListResult != null && crbtListResult.getList() != null) {
				for (ColorRingtone c : crbtListResult.getList()) {
					for (Ringtone ringtone : getOpeningRingtoneList) {
						if (ringtone.getRingtoneId() != null && c.getRingtoneId() != null
								&& ringtone.getRingtoneId().equals(c.getRingtoneId())) {
							c.setOrderState(1);
							c.setColorSource(ringtone.getColorSource());
							break;
						}
					}
				}
			}
			// Unlike the first-page branch, a null next page also triggers the empty view via 521.
			if (crbtListResult != null) {
				postUiMessage(mUiHandler.obtainMessage(514,
						crbtListResult.getList()));
			} else {
				sendEmptyUiMessage(521);
			}
			break;
		case 532:
			// Reads the adapter from the background thread. For "unc" with colorSource 2 the
			// default is set from the whole ringtone; in all other cases it is set by id with the
			// stored phone number.
			int pos = msg.arg1;
			Ringtone ringtoneInfo = ringtoneAdapter.getItems().get(pos);
			OrderResponse orderResponse;
			String carrier1 = CarrierUtil.getCachedCarrier(mBaseActivity);
			if (carrier1.equals("unc")) {
				if (ringtoneInfo.getColorSource() == 2) {
					orderResponse = new RingtoneDataLoader().setDefaultByRingtone(mBaseActivity,
							RingtoneUtils.getRequestParam(mBaseActivity), ringtoneInfo);
				} else {
					orderResponse = new RingtoneDataLoader().setDefaultById(mBaseActivity,
							RingtoneUtils.getRequestParam(mBaseActivity),
							ringtoneInfo.getRingtoneId(), RingtonePrefs.getCtmPhoneNum(mBaseActivity));
				}
			} else {
				orderResponse = new RingtoneDataLoader().setDefaultById(mBaseActivity,
						RingtoneUtils.getRequestParam(mBaseActivity), ringtoneInfo.getRingtoneId(),
						RingtonePrefs.getCtmPhoneNum(mBaseActivity));
			}
			// Only a successful response that carries a URL builds a minimal Ringtone for
			// CacheCleaner.clean and shows the confirmation dialog.
			if (orderResponse != null && orderResponse.isSuccess() && orderResponse.getUrl() != null) {
				Ringtone localRingtone = new Ringtone();
				localRingtone.setName(ringtoneInfo.getName());
				localRingtone.setUrl(orderResponse.getUrl());
				localRingtone.setRingtoneId(ringtoneInfo.getRingtoneId());
				CacheCleaner.clean(localRingtone);
				showDefaultRingtoneDialog(localRingtone.getName());
			}
			// Sent for every outcome, including a null response, so the loading dialog is always
			// dismissed; any older pending 533 is dropped first.
			Message message = new Message();
			message.what = 533;
			message.obj = orderResponse;
			message.arg1 = pos;
			mUiHandler.removeMessages(533);
			mUiHandler.sendMessage(message);
			break;
		default:
			break;
		}
	}

	/**
	 * Called from the background handler, so the dialog is posted to the UI handler before it is
	 * built.
	 */
	private void showDefaultRingtoneDialog(final String ringtoneName) {
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				String hint = "“" + ringtoneName + "”已设置为默认彩铃，预计1小时内生效";
				RingtoneDialog dialog = new RingtoneDialog(getActivity(), 1);
				dialog.setMessage(hint);
				dialog.setPositiveHint("知道了");
				dialog.show();
			}
		});
	}

	/**
	 * Marks every loaded row whose id equals the "rbtID" extra as ordered, with colorSource
	 * defaulting to 1, and refreshes the list after each match.
	 */
	private BroadcastReceiver subSuccessReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			List<ColorRingtone> ringtoneList = ringtoneAdapter.getItems();
			if (action != null && intent.getAction().equals("com.zaltatro.android.action.ringtone_sub_success")) {
				String id = intent.getStringExtra("rbtID");
				if (!TextUtils.isEmpty(id) && ringtoneList != null) {
					for (ColorRingtone c : ringtoneList) {
						if (c.getRingtoneId() != null && c.getRingtoneId().equals(id)) {
							// 最近订购成功的消息到了，刷新ui
							if (LogUtil.isDebug) {
								LogUtil.debug("dev-ringtone",
										"收到彩铃订购成功广播，刷新UI");
							}
							c.setOrderState(1);
							c.setColorSource(intent.getIntExtra("colorSource", 1));
							ringtoneAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}

	};

	/**
	 * Shows the no-internet refresh bar, whose click goes to refreshClickListener, and hides both
	 * the loading bar and the list.
	 */
	private void showEmptyView2() {
		refreshBar.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);
		pullListView.setVisibility(View.GONE);
	}

	@Override
	public void onFragmentStop() {
		if (LogUtil.isDebug) {
			LogUtil.debug("dev-ringtone",
					"colorTopicfragment---onFragmentStop");
		}
		super.onFragmentStop();
	}

	@Override
	public void onFragmentResume() {
		if (LogUtil.isDebug) {
			LogUtil.debug("dev-ringtone",
					"colorTopicfragment---onFragmentResume");
		}
		super.onFragmentResume();
	}

	@Override
	public void onDestroyView() {
		if (LogUtil.isDebug) {
			LogUtil.debug("dev-ringtone",
					"退出colorTopicfragment,停止播放铃声");
		}
		// Restores full opacity (0xff) on the title bar background that scrolling may have
		// changed.
		if (null != titleBarLayout)
			titleBarLayout.getBackground().setAlpha(0xff);
		// Playback is stopped on a TaskExecutor thread rather than on the UI thread.
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				KGRingtonePlaybackServiceUtil.stopRingtone();
			}
		});
		if (homeKeyReceiver != null)
			BroadcastHelper.unregisterReceiver(homeKeyReceiver);
		if (subSuccessReceiver != null)
			BroadcastHelper.unregisterLocalReceiver(subSuccessReceiver);
		// Dropping pending messages keeps late 513, 514 or 533 results from touching views that
		// are being destroyed.
		mBackgroundHandler.removeCallbacksAndMessages(null);
		mUiHandler.removeCallbacksAndMessages(null);
		KGRingtonePlaybackServiceUtil.removeRingtonePlayStateListener(playstateListener);
		super.onDestroyView();
	}

	/**
	 * 初始化标题栏
	 */
	private void showNetworkError() {
		// Sets up a hidden, translucent title showing topicName with no back button;
		// scrollListener2 reveals it later.
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setBackButtonVisible(false);
		getTitleDelegate().setTitle(topicName);
		getTitleDelegate().setTitleBackground(R.drawable.common_title_bar_translucent_bg);
		getTitleDelegate().setTitleVisible(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the ringtone only when the pause happened with the screen on, so turning the
		// screen off does not interrupt playback.
		isScreenOn = ((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE)).isScreenOn();
		if (isScreenOn) {
			KGRingtonePlaybackServiceUtil.pauseRingtone();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isScreenOn) {
			// Finds the loaded row whose id equals the playing ringtone's id, which may be none.
			// If the service still plays that data source, all rows are reset and that row is
			// marked 6; otherwise that row is marked 0.
			if (KGRingtonePlaybackServiceUtil.getRingtoneId() != null) {
				String currentId = KGRingtonePlaybackServiceUtil.getRingtoneId();
				Ringtone currentRingtone = null;
				for (ColorRingtone ringtone : ringtoneAdapter.getItems()) {
					if (currentId.equals(ringtone.getRingtoneId())) {
						currentRingtone = ringtone;
						break;
					}
				}
				if (KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(currentRingtone)) {
					ringtoneAdapter.stopAllPlaying();
					if (currentRingtone != null) {
						currentRingtone.setPlayState(6);
						ringtoneAdapter.notifyDataSetChanged();
					}
				} else {
					if (currentRingtone != null) {
						currentRingtone.setPlayState(0);
						ringtoneAdapter.notifyDataSetChanged();
					}
				}
			}
		} else {
			isScreenOn = true;
		}
	}
}
