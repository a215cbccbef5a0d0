/*
 * Shows a pull-to-refresh list of invite works, fetched page by page through
 * WholeInviteListProtocol. onViewCreated creates the image loader, the views and the listeners, in
 * that order. The first start and a tap on the error view request the first page. The pageIndex
 * and cursorId fields hold the paging state: a reply replaces the adapter's items when either
 * field is zero and appends otherwise, then advances both. A loading flag allows one request at a
 * time, and empty or failed replies switch the EmptyLayout to its empty or error state.
 */
package com.zaltatro.ktv.android.findfriend;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.invite.WholeInviteInfo;
import com.zaltatro.dto.sing.invite.WholeInviteList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.findfriend.invite.InviteSongAdapter;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.WholeInviteListProtocol;
import com.zaltatro.ktv.android.recommend.adapter.LBSOpusFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.List;

/**
 * 约歌作品列表
 */
public class WholeInviteSongFragment extends KtvBaseTitleFragment {
	private KtvPullToRefreshListView refreshListView;
	private EmptyLayout emptyLayout;
	private InviteSongAdapter adapter;
	
	private ImageLoader imageLoader;
	/**
	 * True from the moment a request is sent until its success or failure callback runs; loadData
	 * ignores calls while it is set.
	 */
	private boolean loading = false;

	private int playerId = 0;
	/**
	 * A reply with fewer items than this marks the list as finished.
	 */
	public int pageSize = 20;
	private int pageIndex = 0;
	/**
	 * Cursor of the last item received; zero, like a pageIndex of zero, makes the next reply
	 * replace the list instead of appending.
	 */
	private long cursorId = 0;

	public WholeInviteSongFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		releaseImageLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.ktv_whole_invite_song_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run before initViews, because the adapter is constructed with this image loader.
		initImageLoader();
		initViews(view);
		bindListeners();
	}

	private void initImageLoader() {
		imageLoader = new ImageLoader(getActivity(), "ktv_image");
	}

	private void releaseImageLoader() {
		// Pausing before release stops outstanding loads for the list whose view is being
		// destroyed.
		imageLoader.pause();
		imageLoader.release();
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		
		loadData(0, 0);
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// The paging state is kept, so after coming back the next pull-up appends the following
		// page instead of fetching the first page again and replacing the pages already loaded.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void initViews(View view) {
		initTitleBar();
		getTitleBar().setTitle(getActivity().getString(R.string.ktv_whole_invite_song_title));
		getTitleBar().setMoreVisible(false);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing key leaves playerId at 0.
			playerId = getArguments().getInt("playerId", 0);
		}

		refreshListView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_whole_invite_list);
		refreshListView.setLoadMoreEnable(true);
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new InviteSongAdapter(activity, imageLoader);
		refreshListView.setAdapter(adapter);

		ListViewUtil.setup((ListView) refreshListView.getRefreshableView());
		
		// 空页面
		emptyLayout = new EmptyLayout(activity, (AdapterView<?>) refreshListView.getRefreshableView());
		// The loading state stays until the first reply switches the layout, either to the list or
		// to its empty or error state.
		emptyLayout.showLoading();
		emptyLayout.setEmptyMessage("还没有约歌作品");
		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				// Retry requests page 0, but the field values still decide whether the reply
				// replaces the list or is appended to it.
				loadData(0,0);
			}
		});
	}
	
	private void bindListeners() {
		refreshListView.setOnRefreshListener(refreshListener);
		
		AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading is paused while the list flings and resumed in every other scroll
				// state, so decoding does not compete with fast scrolling.
				if (SCROLL_STATE_FLING == scrollState) {
					imageLoader.pause();
				} else {
					imageLoader.resume();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {}
		};
		refreshListView.setOnScrollListener(onScrollListener);
		// Requires the adapter from initViews, which is why bindListeners runs after it.
		adapter.setOnItemClickListener(opusClickListener);
	}
	
	public AbsListView getListView() {
		// Null before the view is created.
		return (refreshListView != null) ? (AbsListView) refreshListView.getRefreshableView() : null;
	}
	
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			//下拉刷新，初始化pageIndex和cursorId，并加载数据
			// Not while a load-more runs: its request would be dropped, but the reset counters
			// would make that load-more's page replace the whole list as if it were the first.
			if (!loading) {
				pageIndex = 0;
				cursorId = 0;
				loadData(pageIndex, cursorId);
			}
		}
		
		// Requests the page after the last successful reply, using the fields as that reply left
		// them; loadData drops the call if a request is already running.
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			//上拉加载
			loadData(pageIndex, cursorId);
		}
	};
	
	
	/**
	 * The parameters only go into the request. onSuccess reads the fields to choose between
	 * replacing and appending, so a caller that wants a fresh list must zero the fields first, as
	 * onPullDownToRefresh does.
	 */
	public void loadData(int pageIndex, long cursorId) {
		if (!loading) {
			loading = true;
			WholeInviteListProtocol protocol = new WholeInviteListProtocol(getActivity());
			protocol.queryWholeInviteList(pageIndex, pageSize, cursorId, new WholeInviteListProtocol.WholeInviteListCallback() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}
				
				@Override
				public void onSuccess(WholeInviteList wholeInviteList) {
					loading = false;
					// Both callbacks stop the pull indicator and clear loading before anything
					// else, so a later pull can start a new request.
					refreshListView.onRefreshComplete();
					//判断是否为空
					List<WholeInviteInfo> opusList = wholeInviteList.getWholeInviteOpus();
					if (ListUtils.isEmpty(opusList)) {
						// An empty reply marks the end of the list and shows the empty state, even
						// when earlier pages are already in the adapter.
						refreshListView.loadFinish(true);
						showEmptyState();
					}
					else {
						// With pageSize 20, a full page of 20 leaves load-more enabled, while a
						// page of 7 ends it.
						refreshListView.loadFinish((opusList.size() < pageSize));
						//判断是下拉刷新还是上拉加载
						if (WholeInviteSongFragment.this.pageIndex == 0 || WholeInviteSongFragment.this.cursorId == 0) {
							//刷新则重新设置列表数据
							adapter.setItems(opusList);
						}
						else {
							//加载则添加到列表尾部
							adapter.addItems(opusList);
						}
						//更新pageindex和cursorId
						WholeInviteSongFragment.this.pageIndex ++;
						// Example: the first page returns 20 items and the last one has cursor
						// 9876, so the next pull-up sends pageIndex 1 and cursorId 9876, and its
						// reply is appended.
						WholeInviteSongFragment.this.cursorId = opusList.get(opusList.size() - 1).getCursorId();
					}
				}
				@Override
				public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
					// The counters are left unchanged on failure, so a later pull-up asks for the
					// same page again.
					loading = false;
					refreshListView.onRefreshComplete();
					showLoadError();
					LogUtil.debug("InviteAchievementFragment", errorMessage);
				}
			});
		}
	}
	
	private void showLoadError() {
		// Uses a service-error message while the network is reachable and a no-network message
		// otherwise.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			emptyLayout.setErrorMessage(getResources().getString(
					R.string.ktv_service_error));
		} else {
			emptyLayout.setErrorMessage(getResources().getString(
					R.string.ktv_no_network));
		}
		emptyLayout.showError();
	}

	private void showEmptyState() {
		Button button = emptyLayout.getEmptyButton();
		// The empty layout may not provide a button; in that case only the empty message is shown.
		if (button != null) {
			button.setVisibility(View.VISIBLE);
			button.setText("试试约附近的人吧");
			button.setBackgroundResource(R.drawable.ktv_recharge_record_btn);
			Drawable background = button.getBackground();
			if (background != null) {
				// The skin's common colour filter tints the button background to match the current
				// skin.
				background.setColorFilter(SkinResources.getCommonColorFilter());
			}
			button.setTextColor(Color.WHITE);
			button.setOnClickListener(new View.OnClickListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				public void onClick(View v) {
					WholeInviteSongFragment.this.startFragment(LBSOpusFragment.class, null);
				}
			});
		}
		emptyLayout.showEmpty();
	}
	
	private void openOpus(long opusId) {
		Bundle bundle = new Bundle();
		// PlayOpusFragment receives the opus id under this key.
		bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
		startFragment(PlayOpusFragment.class, bundle);
	}

	/**
	 * 列表项点击事件监听
	 */
	private InviteSongAdapter.OnItemClickListener opusClickListener = new InviteSongAdapter.OnItemClickListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onItemClick(long opusId) {
			// Items reporting an id of 0 open nothing.
			if (opusId != 0) {
				openOpus(opusId);
			}
		}
	};
}
