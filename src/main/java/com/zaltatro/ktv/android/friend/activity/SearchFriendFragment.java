/*
 * Lets the user search players by keyword and page through the results. A search starts from the
 * button or the Enter key through handleSearchAction, which first diverts a debug command and
 * otherwise resets page to 1. search validates and stores the keyword, then requestSearch asks
 * SearchPlayers for 20 players per page; its callbacks fill the adapter or switch emptyLayout to
 * its no-data or error view. Pulling up at the list end increments page and reuses the stored
 * keyword. The image loader must exist before initViews builds the adapter and is released in
 * onDestroyView, while tapping a result opens that player's zone.
 */
package com.zaltatro.ktv.android.friend.activity;

import android.widget.ListView;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.ImageScrollListener;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.player.SEsPlayer;
import com.zaltatro.dto.sing.player.SEsPlayerInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.KtvClearEditText;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.debug.KtvDebugFragment;
import com.zaltatro.ktv.android.findfriend.FindFriendFragment;
import com.zaltatro.ktv.android.friend.adapter.FriendInfo;
import com.zaltatro.ktv.android.friend.adapter.SearchFriendAdapter;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.player.SearchPlayers;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ListUtils;


import java.util.ArrayList;
import java.util.List;

public class SearchFriendFragment extends KtvBaseTitleFragment {

	private ImageView searchButton;
	private KtvPullToRefreshListView listView;
	private EditText editText;
	private KtvClearEditText clearEditText;
	private SearchFriendAdapter adapter;
	private EmptyLayout emptyLayout;
	private ImageLoader imageLoader;
	/**
	 * The last trimmed text passed to search; pull-up paging reuses it, so editing the box without
	 * searching does not change the next page request.
	 */
	private String keyword;
	/**
	 * One-based page index of the latest request; each new search sets it to 1 and pull-up
	 * increments it.
	 */
	private int page = 1;
	/**
	 * Posts the delayed keyboard display in onFragmentResume.
	 */
	private Handler handler = new Handler();

	@Override
	public void finish() {
		// Hides the keyboard before leaving, so it does not stay open over the next screen.
		NetworkUtils.hideSoftInput(activity);
		super.finish();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_search_friend_fragment, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The loader is created first because initViews hands it to the adapter and initListeners
		// builds the scroll listener from it; in the other order both would get null.
		initImageLoader();
		initViews(view);
		initListeners(view);
	}

	public AbsListView getListView() {
		// Exposes the inner list of the pull-to-refresh wrapper.
		return listView.getRefreshableView();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		editText.requestFocus();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();

		// The keyboard is shown through the handler 100 ms after resume, not at once.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				NetworkUtils.showSoftInput(getActivity(), editText);
			}
		}, 100);
		// Redraws rows on return only when the list holds items.
		if (adapter != null && adapter.getCount() > 0)
			adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onSkinChanged(int type) {
		super.onSkinChanged(type);
		// Only skin types 0 and 2 redraw the rows.
		if(type==2||type==0){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The loader is cleared and dropped here; a new one is made if the view is created again.
		releaseImageLoader();
	}

	private void initListeners(View view) {
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleSearchAction();
			}
		});

		// Pull-down does nothing; only pull-up at the end loads more.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (!loading) {
					// Before any search, or after an empty entry, keyword is empty, so pull-up
					// only asks for a keyword.
					if (TextUtils.isEmpty(keyword)) {
						ToastUtils.show(activity, "请输入搜索关键字");
					} else {
						// Page is bumped before the request and rolled back on failure, so a
						// retry by pull-up asks for the same page again.
						page++;
						requestSearch(keyword);
					}
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items are read through the list's own adapter; the instanceof test skips null
				// and anything that is not a FriendInfo.
				Object obj = parent.getAdapter().getItem(position);
				if (obj != null && obj instanceof FriendInfo) {
					// Reports a valid search once per new keyword: the first successful result of
					// a new keyword sets searchReported, and the first click clears it. For
					// example, searching "abc" and tapping two results gives one event, and
					// searching "abc" again gives none.
					if(searchReported){
						KtvStatistics.onEvent(activity, "ktv_valid_search_friend");
						searchReported = false;
					}
					FriendInfo si = (FriendInfo) obj;
					openZone(si.getPlayerId());
				}
			}
		});
		// Replaces the listener built by the field initializer, which ran while imageLoader was
		// still null, with one bound to the live loader.
		scrollListener = new ImageScrollListener(imageLoader);
		listView.setOnScrollListener(scrollListener);

		getTitleBar().getMenuView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before the menu opens.
				NetworkUtils.hideSoftInput(activity);
				showMenu(true);
			}
		});
		editText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// Both the key down and the key up of Enter come here; only the key down
					// searches, so one press sends one search.
					if (event.getAction() != KeyEvent.ACTION_DOWN) {
						return true;
					}
					// handleSearchAction returns true, so Enter is consumed here and not passed
					// on.
					return handleSearchAction();
				}
				return false;
			}
		});
		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading view shows first; retrySearch then either restarts the search or
				// puts the error view back.
				emptyLayout.showLoading();
				retrySearch();
			}
		});
	}

	private boolean handleSearchAction() {
		// A debug command opens the debug screen and skips the search; either way the method
		// returns true.
		if (!checkDebugCommand()) {
			page = 1;
			search();
		}
		return true;
	}

	private void initViews(View view) {
		initTitleBar();
		getTitleBar().setTitle("搜索用户");
		searchButton = (ImageView) view.findViewById(R.id.ktv_btn_search);
		clearEditText = (KtvClearEditText)view.findViewById(R.id.ktv_search_friend_edit_text);
		editText = clearEditText.getEditText();
		editText.setHint("搜索KTV用户(昵称/ID号)");
		adapter = new SearchFriendAdapter(activity, imageLoader);
		listView = (KtvPullToRefreshListView) view
				.findViewById(R.id.list_view);
		// Set to pull from the end, but showInitialEmpty disables pulling right away until results
		// arrive.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setLoadMoreEnable(true);
		listView.setAdapter(adapter);
		ListViewUtil.setup(listView.getRefreshableView());
		emptyLayout = new EmptyLayout(activity, listView);
		editText.requestFocus();
		// Starts with a blank drawable and no message, with pulling disabled.
		showInitialEmpty();
	}

	private void showInitialEmpty() {
		emptyLayout.setEmptyDrawable(R.drawable.ktv_blank_bg);
		emptyLayout.setEmptyMessage("");
		emptyLayout.showEmpty();
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	private void showNoDataEmpty() {
		emptyLayout.setEmptyDrawable(R.drawable.ktv_no_data_search);
		emptyLayout.setEmptyMessage(getString(R.string.ktv_find_friend_search_no_data));
		emptyLayout.showEmpty();
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public void onFragmentHide() {
		super.onFragmentHide();
		NetworkUtils.hideSoftInputFrom(getActivity(), editText);
	}

	@Override
	public void onScreenStateChanged(int state) {
		super.onScreenStateChanged(state);
		NetworkUtils.hideSoftInput(getActivity());
	}

	public void search() {
		// The field is overwritten before the checks, so a rejected entry also replaces the
		// keyword that paging reuses.
		keyword = this.editText.getText().toString().trim();
		if(TextUtils.isEmpty(keyword)){
			ToastUtils.show(activity, "请输入搜索关键字");
			return;
		}
			
		//验证关键字长度
		if(keyword.length()>100){
			ToastUtils.show(activity, "搜索内容长度不能超过100个字符");
			return;
		}

		// Only the first page clears the list and shows the loading view; later pages append to
		// what is shown.
		if (page == 1) {
			adapter.clear();
			emptyLayout.showLoading();
		}

		NetworkUtils.hideSoftInputFrom(getActivity(), editText);

		// Logged for every accepted search, including one started by retrySearch.
		KtvStatistics.onEvent(activity, "ktv_findfriend_search");

		requestSearch(keyword);
	}

	private String lastKeyword = "";
	private boolean searchReported = false;
	private void requestSearch(final String keyword) {
		SearchPlayers protocol = new SearchPlayers(activity);
		// The page size of 20 here must match the 20 that onSuccess uses to decide whether more
		// pages exist.
		protocol.searchPlayers(keyword, this.page, 20,
				new SearchPlayers.SearchPlayersCallback() {
					@Override
					public void onSuccess(SEsPlayer object) {
						loading = false;
						listView.onRefreshComplete();
						List<SEsPlayerInfo> lst = object.getPlayerInfo();
						// An empty page ends paging; the no-data view appears only when page 1
						// came back empty and nothing is shown.
						if (ListUtils.isEmpty(lst)) {
							listView.setMode(PullToRefreshBase.Mode.DISABLED);
							listView.loadFinish(true);
							if (page == 1 && adapter.isEmpty()) {
								showNoDataEmpty();
							}
						} else {
							//有效搜索上报
							if(!lastKeyword.equals(keyword)){
								searchReported = true;
								lastKeyword = keyword;
							}
							List<FriendInfo> friendLst = convertToFriendInfos(lst);
							// Page 1 replaces the list and scrolls to the top; fewer than 20
							// results means there is no next page.
							if (page == 1) {
								adapter.setItems(friendLst);
								listView.setSelection(0);
								if (friendLst.size() < 20){
									listView.setMode(PullToRefreshBase.Mode.DISABLED);
									listView.loadFinish(true);
									return;
								}
							} else {
								adapter.addItems(friendLst);
							}
							listView.setMode(PullToRefreshBase.Mode.DISABLED);
							// A full page of 20 passes false, leaving more to load; a short page,
							// such as 13 results, passes true.
							listView.loadFinish(friendLst.size() == 20 ? false : true);
						}
					}
					@Override
					public void onFail(int errorCode, String msg, ErrorType type) {
						loading = false;
						// Undoes the pull-up increment, never going below 1.
						if (page > 1) {
							page--;
						}
						listView.onRefreshComplete();
						// When rows are already shown, the error is only toasted and the loaded
						// results stay; an empty list gets the full error view.
						if (adapter.getCount() == 0) {
							showErrorState();
						} else {
							ToastUtils.show(activity, msg);
						}
					}
				});
	}

	private void showErrorState() {
		// The message tells a failed request apart from having no network.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			emptyLayout.setErrorMessage(getResources().getString(
					R.string.ktv_loading_data_fail));
		} else {
			emptyLayout.setErrorMessage(getResources().getString(
					R.string.ktv_no_network));
		}
		emptyLayout.showError();
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	private void initImageLoader() {
		imageLoader = new ImageLoader(getActivity(), "ktv_search_list");
		configureImageLoader();
	}

	private void configureImageLoader() {
		imageLoader.setDefaultImage(R.drawable.ktv_circular_head_size_96);
	}

	private void releaseImageLoader() {
		imageLoader.clearCache();
		imageLoader.close();
		imageLoader = null;
	}

	private boolean loading = false;

	private void retrySearch() {
		// Without a network, the error view is shown again and no request is sent; otherwise the
		// search restarts from page 1 using the current text in the box, not the stored keyword.
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			showErrorState();
		} else {
			page = 1;
			search();
		}
	}

	/**
	 * 跳转到个人空间
	 */
	private void openZone(final int playerId) {
		// ZoneFragment gets the player id, a new-instance flag and a source fragment name; the
		// name given is FindFriendFragment's, not this class's.
		Bundle bundle = new Bundle();
		bundle.putInt("zone_player_id", playerId);
		bundle.putBoolean("flag_new_instance", true);
		bundle.putString("zone_from_fragment",
				FindFriendFragment.class.getName());
		startFragment(ZoneFragment.class, bundle);
		NetworkUtils.hideSoftInput(getActivity());
	}

	/**
	 * Returns an empty list for null input; each result copies only these seven PlayerBase fields,
	 * and nothing else is set on the new object.
	 */
	private List<FriendInfo> convertToFriendInfos(List<SEsPlayerInfo> lst) {
		List<FriendInfo> retLst = new ArrayList<FriendInfo>();
		if (lst != null) {
			for (SEsPlayerInfo si : lst) {
				PlayerBase player = si.getPlayerBase();
				FriendInfo e = new FriendInfo();
				e.setHeadImg(player.getHeadImg());
				e.setNickname(player.getNickname());
				e.setPlayerId(player.getPlayerId());
				e.setSex(player.getSex());
				e.setIsStar(player.getIsStar());
				e.setIsFx(player.getIsFx());
				e.setShowFxIcon(player.getShowFxIcon());
				retLst.add(e);
			}
		}
		return retLst;
	}

	// 滚动时的监听函数
	private AbsListView.OnScrollListener scrollListener = new ImageScrollListener(
			imageLoader);

	private boolean checkDebugCommand() {
		// Matches the trimmed input against the command ignoring case, so " @DebugKTV " also opens
		// the debug screen.
		String input = editText.getText().toString().trim();
		boolean isDebugCmd = false;
		if ("@debugktv".equalsIgnoreCase(input)) {
			isDebugCmd = true;
			NetworkUtils.hideSoftInputFrom(this.getActivity(), editText);
			startFragment(KtvDebugFragment.class, null);
		}
		return isDebugCmd;
	}
}
