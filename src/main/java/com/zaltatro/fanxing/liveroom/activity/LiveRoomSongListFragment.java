/*
 * Shows the live room's song list as a panel that slides up from the bottom, and talks to the rest
 * of the room only through EventBus. A BooleanHolder event opens or closes the panel. Opening
 * posts a song-list request, and the answer comes back as a success or failure event. That event
 * switches the view between the list, an empty state and a network-error state with a retry
 * button. Later events add, remove, replace or restyle rows, and update the countdown and
 * attracted-listener count in place. Panel heights come from setTopHeight, which needs an attached
 * activity and takes effect on the next showPanel.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.liveroom.activity.songlist.entity.CountdownInfo;
import com.zaltatro.fanxing.liveroom.adapter.SongListAdapter;
import com.zaltatro.fanxing.liveroom.entity.BooleanHolder;
import com.zaltatro.fanxing.liveroom.entity.InputFragEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.event.SongChangedEvent;
import com.zaltatro.fanxing.liveroom.event.SongListAddSongEvent;
import com.zaltatro.fanxing.liveroom.event.SongListAttractNumChangedEvent;
import com.zaltatro.fanxing.liveroom.event.SongListClassicFailureEvent;
import com.zaltatro.fanxing.liveroom.event.SongListClassicRequestSonglistDataEvent;
import com.zaltatro.fanxing.liveroom.event.SongListClassicSuccessEvent;
import com.zaltatro.fanxing.liveroom.event.SongListCountDownUpdateEvent;
import com.zaltatro.fanxing.liveroom.event.SongListRemoveEvent;
import com.zaltatro.fanxing.liveroom.event.SongListUpdateEvent;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.ViewAnimationUtil.AnimationCallback;

import de.greenrobot.event.EventBus;

public class LiveRoomSongListFragment extends BaseFragment implements View.OnClickListener {
	private View rootLayout;
	private View topLayout;
	private View contentLayout;
	private TextView listenerNumText;
	private View refreshView;
	private ImageViewCompat refreshImage;
	private TextView refreshText;
	private TextView refreshButton;
	private PullToRefreshListView songListView;
	private ListView listView;

	private SongListAdapter adapter;
	/**
	 * Pixel heights applied to the top strip and the content area each time the panel is shown;
	 * both stay at 240 until setTopHeight is called.
	 */
	private int topHeight = 240;
	private int contentHeight = 240;

	public LiveRoomSongListFragment() {
		// References Hack so the class stays patchable
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * The content area gets what is left of the screen below the top strip and status bar, e.g. a
	 * 1920 px screen, 600 px top and 72 px status bar give 1920 - 600 - 72 = 1248 px. It reads
	 * mActivity, so call it only while attached; nothing is resized until showPanel runs.
	 */
	public void setTopHeight(int topHeight){
		this.topHeight = topHeight;
		contentHeight = DensityUtil.getScreenHeight(mActivity) - topHeight - DensityUtil.getStatusBarHeight(mActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so layout_ attributes on the layout's root element are not
		// applied.
		View view = inflater.inflate(R.layout.fx_liveroom_song_list_layout, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}


	private void initViews(View view) {
		rootLayout = view.findViewById(R.id.fx_liveroom_songlist_rootlayout);
		rootLayout.setOnClickListener(this);
		topLayout = view.findViewById(R.id.fx_songlist_toplayout);
		contentLayout = view.findViewById(R.id.fx_liveroom_songlist_contentlayout);
		topLayout.setOnClickListener(this);
		listenerNumText = (TextView) view.findViewById(R.id.fx_liveroom_songlist_listener_num);
		// Starts at a count of 0 until a success or attract-count event supplies the real number.
		listenerNumText.setText(Html.fromHtml(getActivity().getString(R.string.fx_live_room_song_list_listener_tip, 0)));
		view.findViewById(R.id.fx_liveroom_songlist_demond_song_btn).setOnClickListener(this);
		refreshView = view.findViewById(R.id.fx_liveroom_songlist_refresh_view);
		// The empty/error view stays hidden until a result event decides which state to show.
		refreshView.setVisibility(View.GONE);
		refreshImage = (ImageViewCompat) refreshView.findViewById(R.id.fx_common_refresh_img);
		refreshText = (TextView) refreshView.findViewById(R.id.fx_common_refresh_text);
		refreshButton = (TextView) refreshView.findViewById(R.id.fx_click_refresh_btn);
		refreshButton.setOnClickListener(this);

		songListView = (PullToRefreshListView) view.findViewById(R.id.fx_liveroom_songlist);
		// Only pull-down refresh is enabled; the pull-up callback below is empty.
		songListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		songListView.setOnScrollListener(scrollListener);
		songListView.setOnRefreshListener(refreshListener);
		songListView.setOnLastItemVisibleListener(lastItemListener);
		listView = songListView.getRefreshableView();
		adapter = new SongListAdapter(getActivity(), new SongListAdapter.OnSupportClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			// Closes the panel, stores the row's update time in the shared LiveRoomState, reports
			// the tap and posts an InputFragEvent for other subscribers.
			@Override
			public void onSupportClick(long lastUpdateTime) {
				hidePanel(null);
				LiveRoomState.lastUpdateTime = lastUpdateTime;
				UmsReporter.reportEvent(getActivity(), "fx_liveroom_songsheet_support");
				EventBus.getDefault().post(new InputFragEvent(1, null));	
			}
		});
		listView.setAdapter(adapter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		// Back is consumed only while the panel is visible; otherwise the base class decides.
		if (keyCode == KeyEvent.KEYCODE_BACK && isPanelShowing()) {
			hidePanel(null);
			return true;
		}
		return super.handleKeyEvent(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.fx_songlist_toplayout) {// 取消
			hidePanel(null);

		} else if (i == R.id.fx_liveroom_songlist_rootlayout) {// 空白区域
			// Tapping the blank root does not close the panel; it only turns off the root's own
			// clickability.
			rootLayout.setClickable(false);

		} else if (i == R.id.fx_liveroom_songlist_demond_song_btn) {// 点赛歌曲
			UmsReporter.reportEvent(getActivity(), "fx_liveroom_songsheet_song");
			UmsReporter.reportEvent(getActivity(), EventIds.DEMAND_SONG_CLICK);
			openSongDialog();

		} else if (i == R.id.fx_click_refresh_btn) {
			requestSongList(true);

		}
	}

	private void openSongDialog() {
		// Without a network it returns before opening the dialog; the cast below requires the host
		// activity to be a LiveRoomActivity.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			return;
		}
		if (isAllLogin(true)) {
			if (getActivity() == null)
				return;
			((LiveRoomActivity) getActivity()).showSongDialog();
		}
	}

	private void updateListenerNum(int num) {
		// Negative counts are shown as 0, e.g. -5 becomes 0; the formatted number is wrapped in a
		// font tag so Html.fromHtml renders it in colour.
		if (num <= 0)
			num = 0;
		String source = "有<font color='#1E88D4'>" + NumberUtils.formatCount(num) + "</font>人被歌声吸引进房";
		listenerNumText.setText(Html.fromHtml(source));
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// A request is sent only with a network and a logged-in user; otherwise the spinner is
			// stopped at once, since no request is made whose result would end it.
			if (NetworkUtil.isNetworkAvailable(getActivity())) {
				if(!LiveRoomState.isNotLoggedIn()){
					requestSongList(true);
				}else{
					songListView.onRefreshComplete();
				}
			} else {
				songListView.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	};

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image loading is paused while the list flings and resumed once it is idle or
			// touch-scrolling.
			if (scrollState == SCROLL_STATE_FLING) {
				ImageLoadController.pause();
			} else {
				ImageLoadController.resume();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onLastItemVisible() {
			// With a network, reaching the last row shows the list's footer refresh view.
			if (NetworkUtil.isNetworkAvailable(getActivity())) {
				songListView.footerRefreshView();
			}
		}
	};

	public void onEventMainThread(BooleanHolder holder) {
		if (holder == null)
			return;
		// true opens the panel and false closes it; a null holder is ignored.
		if (holder.flag) {
			showPanel();
		} else {
			hidePanel(null);
		}
	}

	public void onEventMainThread(SongListClassicSuccessEvent event) {
		// A null or empty list shows the empty state and leaves the listener count as it was.
		if (event == null || event.mList == null) {
			showEmptyState();
			return;
		}
		if (event.mList.size() == 0) {
			showEmptyState();
		} else {
			updateListenerNum(event.mViewerNum);
			adapter.replaceItems(event.mList);
			// Scrolls to the last sung row only when its index is above 0, since row 0 is already
			// at the top after the items are replaced.
			if (event.mLastSangIndex > 0) {
				listView.setSelection(event.mLastSangIndex);
			}
			// showSongList also ends any running pull-to-refresh.
			showSongList();
		}
	}

	public void onEventMainThread(SongListClassicFailureEvent event) {
		if (event == null) {
			showEmptyState();
		} else {
			// Only a network error shows the retry button; a null event or any other failure shows
			// the empty state.
			if (event.mIsNetWorkError) {
				showNetworkError();
			} else {
				showEmptyState();
			}
		}
		// The listener count is reset to 0 on every failure.
		updateListenerNum(0);
	}

	public void onEventMainThread(SongListCountDownUpdateEvent event) {
		if (event == null) {
			return;
		}
		CountdownInfo info = event.mCountdownInfo;
		if (info != null) {
			// The adapter receives the list view together with the countdown and remaining
			// seconds; events without countdown info are ignored.
			adapter.updateProgress(listView, info.getCountDown(), info.getRemainSeconds());
		}
	}

	public void onEventMainThread(SongListAddSongEvent event) {
		if (event == null)
			return;
		// Add, remove and full-update events hand the new list and, where present, the index and
		// changed items straight to the adapter; null events are ignored.
		adapter.replaceData(event.mList, event.mInsertIndex, event.mAddItems);
	}

	public void onEventMainThread(SongListRemoveEvent event) {
		if (event == null)
			return;
		adapter.updateData(event.mList, event.mRemoveIndex, event.mRemoveItems);
	}

	public void onEventMainThread(SongListUpdateEvent event) {
		if (event == null)
			return;
		adapter.replaceItems(event.mList);
	}

	public void onEventMainThread(SongListAttractNumChangedEvent event) {
		if (event == null)
			return;
		updateListenerNum(event.mTotalNUm);
	}

	public void onEventMainThread(SongChangedEvent event) {
		if (event == null)
			return;
		// Changes the status of one song's row without replacing the list.
		adapter.updateStatus(event.mSongInfo, event.mStatus);
	}

	/**
	 * All three state methods call onRefreshComplete, so a pending pull-to-refresh stops whichever
	 * result arrives.
	 */
	private void showNetworkError() {
		songListView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		songListView.onRefreshComplete();
		refreshImage.setImageResource(R.drawable.fx_live_no_network);
		refreshText.setText(R.string.fx_network_error_tips);
		refreshButton.setVisibility(View.VISIBLE);
	}

	private void showSongList() {
		songListView.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.GONE);
		songListView.onRefreshComplete();
	}

	private void showEmptyState() {
		songListView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		songListView.onRefreshComplete();
		refreshImage.setImageResource(R.drawable.fx_no_data);
		refreshText.setText("没有数据");
		refreshButton.setVisibility(View.GONE);
	}

	public boolean isPanelShowing() {
		// The panel counts as showing until the hide animation ends, because rootLayout is set to
		// GONE only in onAnimationEnd.
		return rootLayout.getVisibility() == View.VISIBLE;
	}

	public void showPanel() {
		// Does nothing for a logged-out user. Otherwise it requests fresh data, then reapplies
		// both heights before starting the slide-up animation, so a changed setTopHeight takes
		// effect here.
		if(!LiveRoomState.isNotLoggedIn()){
			requestSongList(true);
			rootLayout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
			layoutParams.height = topHeight;
			topLayout.setLayoutParams(layoutParams);
			layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
			layoutParams.height = contentHeight;
			contentLayout.setLayoutParams(layoutParams);
			Animation mShowAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_show_from_bottom);
			contentLayout.startAnimation(mShowAnimation);
		}
	}

	public void hidePanel(final AnimationCallback callback) {
		// Any running show animation is cancelled first so the two animations do not overlap on
		// contentLayout.
		cancelAnimation(contentLayout);
		Animation mHideAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_hide_to_bottom);
		mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The root is hidden only after the slide-down finishes, and then the optional
				// callback runs.
				rootLayout.setVisibility(View.GONE);
				if (callback != null) {
					callback.onComplete();
				}
			}
		});
		contentLayout.startAnimation(mHideAnimation);
	}

	private void cancelAnimation(View v) {
		Animation anim = v.getAnimation();
		// Only an animation that has been initialized is cancelled; a view with no animation is
		// left alone.
		if (anim != null && anim.isInitialized()) {
			anim.cancel();
		}
	}

	private void requestSongList(boolean showProgressDialog) {
		// Only posts the request; the data arrives later as SongListClassicSuccessEvent or
		// SongListClassicFailureEvent. Every caller here passes true.
		SongListClassicRequestSonglistDataEvent event = new SongListClassicRequestSonglistDataEvent(showProgressDialog);
		EventBus.getDefault().post(event);
	}
}
