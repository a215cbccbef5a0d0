/*
 * Shows a paged, pull-to-refresh list of invitation works and opens the player when an item is
 * tapped. loadInvites is the only path to the server: the first start, the error view and a
 * pull-down fetch page 0 with cursor 0, while a pull-up passes the stored pageIndex and cursorId,
 * which onSuccess advances after each non-empty page. The loading flag lets only one request run
 * at a time, and EmptyLayout shows the loading, empty or error state. The ImageLoader is created
 * in onViewCreated, shared with the adapter, driven by scroll state and released in onDestroyView.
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

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.invite.WholeInviteInfo;
import com.zaltatro.dto.sing.invite.WholeInviteList;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.findfriend.adapter.InviteSongAdapter;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.WholeInviteListProtocol;
import com.zaltatro.ktv.android.recommend.lbs.LBSOpusFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.List;

public class WholeInviteSongFragment extends KtvBaseTitleFragment {
	private KtvPullToRefreshListView listView;
	private InviteSongAdapter adapter;
	private ImageLoader requestHelper;
	private EmptyLayout emptyLayout;

	/**
	 * Set before a request and cleared in both callbacks; while it is true, further loadInvites
	 * calls are ignored.
	 */
	private boolean loading = false;

	private int playerId = 0;

	/**
	 * A page shorter than this is treated as the last one and turns load-more off.
	 */
	public int pageSize = 20;
	/**
	 * The next page to request and the cursor of the last loaded item; while either is 0, the next
	 * result replaces the list.
	 */
	private int pageIndex = 0;
	private long cursorId = 0;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		releaseResources();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_whole_invite_song_layout,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initRequestHelper();
		initViews(view);
		bindListeners();
	}

	/**
	 * 初始化网络请求帮助类
	 */
	private void initRequestHelper() {
		requestHelper = new ImageLoader(getActivity(), "ktv_whole_invite");
	}

	/**
	 * 释放资源
	 */
	private void releaseResources() {
		// Runs from onDestroyView, so it relies on onViewCreated having created the loader.
		requestHelper.c();
		requestHelper.f();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		loadInvites(0, 0);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();

		// Redraws the rows on return without fetching again.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public boolean hasMenu() {
		return false;
	}

	private void initViews(View parent) {
		initTitleBar();

		getTitleBar().setTitle(
				getActivity().getString(
						R.string.ktv_whole_invite_song_title));
		getTitleBar().setMoreVisible(false);

		Bundle args = getArguments();
		if (args != null) {
			playerId = getArguments()
					.getInt("playerId", 0);
		}

		listView = (KtvPullToRefreshListView) parent
				.findViewById(R.id.ktv_whole_invite_list);
		listView.setLoadMoreEnable(true);
		// Pull gestures refresh only from the top; loading more is enabled separately and is
		// toggled by the size of each page.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		adapter = new InviteSongAdapter(mContext, requestHelper);
		listView.setAdapter(adapter);
		ListViewUtil.initListView(listView.getRefreshableView());
		emptyLayout = new EmptyLayout(mContext, (AdapterView) listView.getRefreshableView());
		// The loading state stays until the first response replaces it with the list, the empty
		// state or the error state.
		emptyLayout.showLoading();
		emptyLayout.setEmptyMessage("还没有约歌作品");
		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadInvites(0, 0);
			}
		});
	}

	private void bindListeners() {

		listView.setOnRefreshListener(refreshListener);

		AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A fling calls d on the image loader and any other scroll state calls e.
				if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
					requestHelper.d();
				} else {
					requestHelper.e();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		};

		listView.setOnScrollListener(scrollListener);

		adapter.setOnItemClickListener(opusClickListener);

	}

	public AbsListView getListView() {
		return listView != null ? listView.getRefreshableView() : null;
	}

	/**
	 * 下拉刷新回调
	 */
	PullToRefreshBase.OnRefreshListener2<ListViewCompat> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
			// The paging state is reset before the request so that onSuccess sees pageIndex 0 and
			// replaces the list; a pull made while a request is running is ignored.
			if (!loading) {
				pageIndex = 0;// 每次下拉刷新都重新加载第一页数据
				cursorId = 0;

				loadInvites(0, 0);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
			// Uses the stored paging state; loadInvites itself drops the call while another
			// request is running.
			loadInvites(pageIndex, cursorId);
		}
	};

	/**
	 * The cursorId parameter shadows the field, which is why the callback writes the field through
	 * WholeInviteSongFragment.this.
	 */
	public void loadInvites(int page, long cursorId) {
		if (!loading) {
			loading = true;
			WholeInviteListProtocol protocol = new WholeInviteListProtocol(
					getActivity());
			protocol.queryWholeInviteList(page, pageSize, cursorId,
					new WholeInviteListProtocol.WholeInviteListCallback() {
						@Override
						public void onSuccess(WholeInviteList result) {
							loading = false;
							listView.onRefreshComplete();
							List<WholeInviteInfo> list = result
									.getWholeInviteOpus();
							// 空数据
							if (ListUtils.isEmpty(list)) {
								// An empty result turns load-more off and shows the empty state,
								// whatever page was requested.
								listView.setLoadMoreEnable(false);
								showEmptyState();

							} else {
								// Example with pageSize 20: a first page of 20 items replaces the
								// list, keeps load-more on, sets pageIndex to 1 and cursorId to
								// the 20th item's cursor. The next pull-up sends page 1 with that
								// cursor and appends the result; if it holds 7 items, load-more
								// turns off.
								listView.setLoadMoreEnable(list.size() >= pageSize);
								// A page is appended only when both pageIndex and the stored
								// cursor are nonzero; otherwise it replaces the adapter's items.
								if (pageIndex == 0 || WholeInviteSongFragment.this.cursorId == 0) {// 第一页或下拉刷新
									adapter.setItems(list);
								} else {
									adapter.addItems(list);
								}
								pageIndex++;
								WholeInviteSongFragment.this.cursorId = list.get(list.size() - 1)
										.getCursorId();
							}
						}

						@Override
						public void onFail(int errorCode, String msg,
								ErrorType err) {
							// On failure, loading is cleared and the refresh animation ends so the
							// user can pull again; the paging state is kept, so a later pull-up
							// requests the same page.
							loading = false;
							listView.onRefreshComplete();
							showLoadError();
							LogUtil.logDebug("InviteAchievementFragment", msg);
						}
					});
		}
	}

	/**
	 * loading err
	 */
	private void showLoadError() {
		// Network reachability picks the text: a service error while the network is available, and
		// no-network otherwise.
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			emptyLayout
					.setErrorMessage(getResources().getString(
							R.string.ktv_service_error));
		} else {
			emptyLayout.setErrorMessage((getResources()
					.getString(R.string.ktv_no_network)));
		}
		emptyLayout.showError();
	}

	/**
	 * 显示空数据状态
	 */
	private void showEmptyState() {
		// The button is styled only when EmptyLayout provides one, and it then leads to the
		// nearby-works screen; the empty view is shown either way.
		Button button = emptyLayout.getEmptyButton();
		if (button != null) {
			button.setVisibility(View.VISIBLE);
			button.setText("试试约附近的人吧");
			emptyLayout
					.setEmptyDrawable(R.drawable.ktv_recharge_kugou_dog);
			button.setBackgroundResource(R.drawable.ktv_recharge_record_btn);
			Drawable background = button.getBackground();
			if (background != null) {
				background.setColorFilter(SkinManager.getColorFilter());
			}
			button.setTextColor(Color.WHITE);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startFragment(LBSOpusFragment.class, null);
				}
			});
		}
		emptyLayout.showEmpty();
	}

	/**
	 * 播放歌曲
	 * 
	 * @param opusId
	 *            作品id
	 * 
	 */
	private void playOpus(long opusId) {
		Bundle bundle = new Bundle();
		bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
		startFragment(PlayOpusFragment.class, bundle);
	}

	private InviteSongAdapter.OnItemClickListener opusClickListener = new InviteSongAdapter.OnItemClickListener() {
		@Override
		public void onOpusClick(long opusId) {
			// An id of 0 is ignored instead of opening the player.
			if (opusId != 0) {
				playOpus(opusId);
			}
		}
	};
}
