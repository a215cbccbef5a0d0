/*
 * Shows the fans who gave the most gifts to one opus, ranked, with the signed-in user's own row
 * pinned at the top. The opus id comes from the opusId argument; without a positive id the
 * fragment closes before any view is set up. onFragmentFirstStart requests page 1, loadRankData
 * puts a self row in front of the response and fills the adapter, and tapping a row opens
 * PersonSendGiftListFragment for that fan. hasMore and pageIndex are shared by the load callbacks,
 * the pull-up listener and the error-panel retry.
 */
package com.zaltatro.ktv.android.playopus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import android.widget.ListView;
import com.zaltatro.dto.sing.gift.FansDevote;
import com.zaltatro.dto.sing.gift.FansDevotePage;
import com.zaltatro.dto.sing.gift.GiftPlayer;
import com.zaltatro.dto.sing.gift.SelfDevote;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.playopus.adapter.FansDevoteAdapter;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.gift.FansDevoteProtocol;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * 送礼粉丝排行榜页面
 */
public class PlayOpusGiftRankFragment extends KtvBaseTitleFragment {

	private KtvPullToRefreshListView listView;
	private EmptyLayout emptyLayout;
	private ImageLoader imageLoader;
	private FansDevoteAdapter rankAdapter;
	/**
	 * Rows per request; the made-up self row's rank of 101 sits just past this.
	 */
	private final int pageSize = 100;
	private int pageIndex = 1;
	private long opusId = 0;
	/**
	 * Gates pull-up paging: cleared when a request starts and set again when it ends, so a pull-up
	 * during a load is ignored.
	 */
	private boolean hasMore = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.ktv_play_opus_gift_rank_fragment,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		// Missing arguments or an id below 1 close the page, leaving views and imageLoader unset.
		if (bundle != null && bundle.getLong("opusId", 0) >= 1) {
			this.opusId = bundle.getLong("opusId");
			imageLoader = new ImageLoader(activity, "ktv_image");
			initViews(view);
			setListeners();

			emptyLayout.showLoading();
		} else {
			finish();
		}
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// The first start always begins at page 1, which also makes loadRankData ask for the self
		// row.
		pageIndex = 1;
		loadRankData();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		refreshListView(listView.getRefreshableView());
	}

	// Redraws rows on sign-in and sign-out so the self-marked entries reflect the new session.
	@Override
	public void onLoginSuccess() {
		rankAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLogout() {
		rankAdapter.notifyDataSetChanged();
	}

	private void initViews(View view) {
		initTitleBar();
		getTitleBar().enableBack();
		getTitleBar().setTitle("粉丝贡献榜");

		listView = (KtvPullToRefreshListView) view
				.findViewById(R.id.list_view);
		// 设置不加载更多
		listView.setLoadMoreEnable(false);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		emptyLayout = new EmptyLayout(activity, listView);
		rankAdapter = new FansDevoteAdapter(activity, imageLoader);
		listView.setAdapter(rankAdapter);

		ListViewUtil.configure(listView.getRefreshableView());
	}

	private void setListeners() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (hasMore) {
					pageIndex++;
					loadRankData();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position >= 0
						&& position <= rankAdapter.getCount()) {
					// Opens the chosen fan's gift list for this opus; the pinned self row opens
					// the current user's list the same way.
					FansDevote fansDevote = rankAdapter.getItemAt(position);
					if (fansDevote != null) {
						Bundle bundle = PersonSendGiftListFragment.createArguments(opusId, fansDevote.getPlayer().getPlayerId(), fansDevote.getPlayer().getNickname());
						startFragment(PersonSendGiftListFragment.class,bundle);
					}
				}
			}
		});
		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry runs only when a network is available; otherwise the error panel
				// stays.
				if (com.zaltatro.common.utils.NetworkUtils.isNetworkAvailable(activity)) {
					pageIndex = 1;
					emptyLayout.showLoading();
					loadRankData();
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// imageLoader is null when onViewCreated closed the page for a missing id.
		if (imageLoader != null) {
			imageLoader.clearCache();
			imageLoader.release();
		}
	}

	// 显示错误信息
	private void showErrorMessage(String msg) {
		String message = msg;
		// Without a connection the panel shows the no-network string instead of msg, while the
		// toast below still shows msg.
		if (!NetworkUtils.isConnected(activity)) {
			message = getResources().getString(
					R.string.ktv_no_network);
		}
		emptyLayout.setErrorMessage(message);
		// Existing rows stay and a long toast is shown; only an empty list gives way to the error
		// panel.
		if (rankAdapter.getCount() > 0) {
			ToastUtils.showLong(activity, msg);
		} else {
			emptyLayout.showError();
		}
	}

	private void showEmptyView() {
		emptyLayout.setEmptyMessage("还没有人送礼");
		emptyLayout.showEmpty();
	}

	private void loadRankData() {
		hasMore = false;
		// Only page 1 asks the server for the caller's own ranking by passing 1; later pages pass
		// 0.
		boolean needSelf = pageIndex == 1;
		FansDevoteProtocol protocol = new FansDevoteProtocol(activity);
		// The first flag is true when no user is signed in.
		protocol.queryFansDevote(UserSession.isLoggedIn() ? false
				: true, opusId, pageIndex, pageSize, needSelf ? 1 : 0,
				new FansDevoteProtocol.FansDevoteCallback() {
					@Override
					public void onSuccess(FansDevotePage obj) {
						listView.onRefreshComplete();

						hasMore = true;
						if (obj == null) {
							listView.setLoadMoreEnable(false);
							if (pageIndex == 1) {
								showEmptyView();
							}
						} else {
							if (ListUtils.isEmpty(obj.getList())) {
								// Turns a missing list into an empty one so a self row can be
								// inserted at index 0.
								obj.setList(new ArrayList<FansDevote>());
							}
							SelfDevote selfDevote = obj.getSelfInfo();
							// A self entry from the server becomes the first row, marked as the
							// user's own, with its rank and total from selfInfo and no top gift
							// image.
							if (selfDevote != null
									&& selfDevote.getPlayer() != null) {
								FansDevote fansDevote = new FansDevote();
								fansDevote.setPlayer(selfDevote.getPlayer());
								fansDevote.setTotalPriceStr(selfDevote
										.getTotalPriceStr());
								fansDevote.setRank(selfDevote.getRank());
								fansDevote.setIsMySendGift(true);
								fansDevote.setTopGiftId(0);
								fansDevote.setTopGiftImg("");
								fansDevote.setTopGiftNum(1);
								obj.getList().add(0, fansDevote);
							} else if (selfDevote == null
									&& UserSession.isLoggedIn()) {
								FansDevote fansDevote = new FansDevote();
								GiftPlayer player = new GiftPlayer();
								player.setPlayerId(UserSession
										.getPlayerId());
								player.setSex(UserSession
										.getCurrentUser().gender);
								player.setHeadImg(UserSession
										.getCurrentUser().headImg);
								player.setNickname(UserSession
										.getCurrentUser().nickName);
								fansDevote.setPlayer(player);
								fansDevote.setTotalPriceStr("消费了0唱币，100名之外");
								fansDevote.setRank(101);
								fansDevote.setIsMySendGift(true);
								fansDevote.setTopGiftId(0);
								fansDevote.setTopGiftImg("");
								fansDevote.setTopGiftNum(1);
								obj.getList().add(0, fansDevote);
							}

							// Page 1 replaces the rows. A prepended self row keeps the list
							// non-empty, so the empty panel then stays hidden.
							if (pageIndex == 1) {
								rankAdapter.setItems(obj.getList());
								if (obj.getList().isEmpty()) {
									showEmptyView();
								}
							} else {
								// Later pages append their rows, including any self row the
								// response carries.
								rankAdapter.addItems(obj.getList());
							}
							listView.setLoadMoreEnable(false);
						}
					}

					@Override
					public void onFail(int what, String message,
							ErrorType errorType) {
						LogUtil.e("FansSendGiftRankFragment", message);
						listView.onRefreshComplete();
						// hasMore is restored on failure too, so paging is not left blocked.
						hasMore = true;
						showErrorMessage(message);
					}
				});
	}
}
