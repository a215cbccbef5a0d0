/*
 * Lets the user search players by a typed keyword and shows the matches 20 per page in a
 * pull-to-refresh list, where tapping a row opens that player's zone. onViewCreated builds the
 * image loader, then the views, then the listeners. The search button, the Enter key and the error
 * view's retry all go through search(), which checks the keyword and calls requestSearch. Pulling
 * up at the end asks for the next page with the stored keyword. The request callback fills the
 * adapter, sets the load-more flag and switches the EmptyLayout between its blank, loading,
 * no-data and error states, using the shared fields page, keyword, lastKeyword and
 * showValidSearch.
 */
package com.zaltatro.ktv.android.friend.activity;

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

    /**
     * Inner field of searchClearEdit, set in initViews; its trimmed text becomes the keyword.
     */
    private EditText editText;

    private KtvClearEditText searchClearEdit;
    /*included - 图片加载器*/
    private ImageLoader imageLoader;
    /*included - 页数*/
    private int page = 1;
    /*included - 关键字*/
    private String keyword;
    /*included - 搜索按钮*/
    private ImageView searchButton;
    /*included - 结果列表*/
    private KtvPullToRefreshListView listView;
    /*included - 结果列表适配器*/
    private SearchFriendAdapter adapter;
    /*included - 主线程Handler*/
    private Handler handler = new Handler();
    /*included - 正在加载状态*/
    private boolean loading = false;

    /**
     * Built again once initImageLoader has run, so it holds this view's imageLoader.
     */
    private AbsListView.OnScrollListener scrollListener = new ImageScrollListener(imageLoader);

    /**
     * Set to true when a keyword that differs from lastKeyword returns results, and cleared on the
     * next row tap, so the valid-search event is logged at most once for each new keyword that had
     * results.
     */
    private boolean showValidSearch = false; //是否统计有效搜索

    /**
     * Starts empty, and empty keywords never reach a request, so the first search that returns
     * results always counts as a new keyword.
     */
    private String lastKeyword = ""; //上一次的关键词

    /**
     * Built in initViews around listView; it shows the blank, loading, no-data or error state over
     * the list.
     */
    private EmptyLayout emptyLayout;

    /**
     * Hides the soft keyboard before the base class closes the page.
     */
    @Override
    public void finish() {
        NetworkUtils.hideSoftInput(context);
        super.finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_search_friend_fragment, container, false);
    }

    /**
     * The order matters: initViews hands imageLoader to the adapter, and initListeners builds the
     * scroll listener from it, so initImageLoader must run first; initListeners needs the views
     * that initViews has looked up.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initImageLoader();
        initViews(view);
        initListeners(view);
    }

    /**
     * Returns the inner list inside the pull-to-refresh wrapper; it is only valid after initViews
     * has run.
     */
    public AbsListView getListView(){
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

        // 延迟100毫秒弹出输入法
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NetworkUtils.showSoftInput(getActivity(), editText);
            }
        }, 100);

        // Existing rows are redrawn only when there is something to redraw; an empty adapter is
        // left alone.
        if (adapter != null && adapter.getCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onUpdateEvent(int flag) {
        super.onUpdateEvent(flag);
        // Only flags 0 and 2 redraw the rows; any other flag is handled by the base class alone.
        if (flag == 2 || flag == 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // The loader is released here, and the next onViewCreated creates a new one.
        super.onDestroyView();
        releaseImageLoader();
    }

    private void initListeners(View findFriendView) {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击搜索按钮
                searchFromStart();
            }
        });
        // Pull-down is a no-op; only pull-up, the one direction enabled, loads more rows.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
                if (!loading) {
                    // keyword only holds the last searched text, so this branch runs only before
                    // any valid search has been made.
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtils.showToast(context, "请输入搜索关键字");
                    } else {
                        // page is raised before the request and rolled back when the request
                        // fails.
                        page++;
                        requestSearch(keyword);
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getAdapter().getItem(position);
                // Rows that are not FriendInfo are ignored.
                if (obj != null && obj instanceof FriendInfo) {
                    if (showValidSearch) {
                        KtvStatistics.onEvent(context, "ktv_valid_search_friend");
                        showValidSearch = false;
                    }
                    FriendInfo si = (FriendInfo) obj;
                    openFriendZone(si.getPlayerId());
                }
            }
        });
        scrollListener = new ImageScrollListener(imageLoader);
        listView.setOnScrollListener(scrollListener);
        // The right title button hides the keyboard before it opens the menu.
        getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkUtils.hideSoftInput(context);
                showMenu(true);
            }
        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both the key down and the key up are consumed, but only the key down runs the
                // search.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    return searchFromStart();
                }
                return false;
            }
        });

        // The error view's click first switches to the loading state, then retries.
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                retrySearch();
            }
        });

    }

    /**
     * A debug command takes priority over a search; otherwise the search restarts at page 1. It
     * always returns true, so the Enter key is consumed either way.
     */
    private boolean searchFromStart() {
        if (!handleDebugCommand()) {
            page = 1;
            search();
        }
        return true;
    }

    private void initViews(View findFriendView) {
        setTitleBarVisible();
        getTitleBar().setTitle("搜索用户");
        searchButton = (ImageView) findFriendView.findViewById(R.id.ktv_btn_search);
        searchClearEdit = (KtvClearEditText) findFriendView.findViewById(R.id.ktv_search_friend_edit_text);
        editText = searchClearEdit.getEditText();
        editText.setHint("搜索KTV用户(昵称/ID号)");
        adapter = new SearchFriendAdapter(context, imageLoader);
        listView = (KtvPullToRefreshListView) findFriendView.findViewById(R.id.list_view);
        // PULL_FROM_END is set here, but showInitialEmpty below switches the mode to DISABLED
        // until a search runs.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setLoadMoreEnable(true);
        listView.setAdapter(adapter);
        ListViewUtil.disableOverScroll(listView.getRefreshableView());

        emptyLayout = new com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout(context, listView);

        editText.requestFocus();
        showInitialEmpty();
    }

    /**
     * Before any search, the blank background is shown with no message and pulling is turned off.
     */
    private void showInitialEmpty() {
        emptyLayout.setEmptyDrawable(R.drawable.ktv_blank_bg);
        emptyLayout.setEmptyMessage("");
        emptyLayout.showEmpty();
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * Used only when the first page comes back empty; the no-data image and text replace the list
     * and pulling is turned off.
     */
    private void showNoDataEmpty() {
        emptyLayout.setEmptyDrawable(R.drawable.ktv_no_data_search);
        emptyLayout.setEmptyMessage(getString(R.string.ktv_find_friend_search_no_data));
        emptyLayout.showEmpty();
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected void onPageLeave() {
        super.onPageLeave();// 隐藏输入法
        NetworkUtils.hideSoftInput(getActivity(), editText);
    }

    @Override
    public void onScreenStateChanged(int showState) {
        super.onScreenStateChanged(showState);
        NetworkUtils.hideSoftInput(getActivity());
    }

    /**
     * Stores the trimmed text in keyword, which later pull-ups reuse, so editing the box without
     * searching still pages the old query. Empty input or input over 100 characters shows a toast,
     * sends no request and leaves page unchanged.
     */
    public void search() {
        keyword = editText.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showToast(context, "请输入搜索关键字");
        } else if (keyword.length() > 100) {
            ToastUtils.showToast(context, "搜索内容长度不能超过100个字符");
        } else {
            // Only a first-page search clears the old rows and shows the loading state; later
            // pages add to what is already shown.
            if (page == 1) {
                adapter.clear();
                emptyLayout.showLoading();
            }
            NetworkUtils.hideSoftInput(getActivity(), editText);
            KtvStatistics.onEvent(context, "ktv_findfriend_search");
            requestSearch(this.keyword);
        }
    }

    private void requestSearch(final String keyword) {
        SearchPlayers protocol = new SearchPlayers(context);
        // Every request asks for 20 rows on the current page and answers through the callback
        // below.
        protocol.searchPlayers(keyword, page, 20, new SearchPlayers.SearchPlayersCallback() {
            @Override
            public void onSuccess(SEsPlayer object) {
                loading = false;
                listView.onRefreshComplete();
                List<SEsPlayerInfo> lst = object.getPlayerInfo();
                // An empty page means there is nothing more to load. The no-data view appears only
                // when page 1 is empty and no rows are shown; an empty later page keeps the rows
                // already loaded.
                if (ListUtils.isEmpty(lst)) {
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    listView.setLoadMoreEnable(false);
                    if (page == 1 && adapter.isEmpty()) {
                        showNoDataEmpty();
                    }
                } else {
                    // For example, searching "a" with results sets the flag; searching "a" again
                    // leaves it as it was, because lastKeyword already equals "a".
                    if (!lastKeyword.equals(keyword)) {
                        showValidSearch = true;
                        lastKeyword = keyword;
                    }
                    List<FriendInfo> friendLst = convertToFriendInfo(lst);
                    // For example, a first page of 12 rows replaces the list, scrolls to the top,
                    // turns off load-more and returns early; a first page of 20 rows falls through
                    // to the lines below with load-more left on.
                    if (page == 1) {
                        // 清空原来的结果，然后添加
                        adapter.setItems(friendLst);
                        listView.setSelection(0);
                        if (friendLst.size() < 20) {
                            // 如果页面返回数据少于一页，说明没有更多了
                            listView.setMode(PullToRefreshBase.Mode.DISABLED);
                            listView.setLoadMoreEnable(false);
                            return;
                        }
                    } else {
                        // 直接添加到原来的结果集中
                        adapter.addItems(friendLst);
                    }
                    // The pull mode stays DISABLED here, and further pages come only through
                    // load-more, which stays on only when this page was full. For example, a
                    // second page of 7 rows is appended and load-more is turned off.
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    listView.setLoadMoreEnable(friendLst.size() == 20);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                loading = false;
                // Rolls back the increment made by the pull-up, so the next pull-up asks for the
                // same page again; page 1 stays at 1.
                if (page > 1) {
                    page--;
                }
                listView.onRefreshComplete();
                // With no rows shown, the error view offers a retry; with rows already shown, a
                // toast reports the server message and the rows stay.
                if (adapter.getCount() == 0) {
                    showNetworkError();
                } else {
                    ToastUtils.showToast(context, msg);
                }
            }
        });
    }

    /**
     * The error text depends on whether any network is available at the moment of failure.
     */
    private void showNetworkError() {
        if (com.zaltatro.common.utils.NetworkUtils.isNetworkAvailable(context)) {
            emptyLayout.setErrorMessage(getResources().getString(R.string.ktv_loading_data_fail));
        } else {
            emptyLayout.setErrorMessage(getResources().getString(R.string.ktv_no_network));
        }
        emptyLayout.showError();
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private void initImageLoader() {
        // Creates a loader with its own name for this list; initViews later shares it with the
        // adapter.
        imageLoader = new ImageLoader(getActivity(), "ktv_search_list");
        configImageLoader();
    }

    private void configImageLoader() {
        imageLoader.setDefaultImageResId(R.drawable.ktv_circular_head_size_96);
    }

    /**
     * Stops the loader, destroys it and clears the field, so nothing in this view uses it after
     * onDestroyView.
     */
    private void releaseImageLoader() {
        imageLoader.stop();
        imageLoader.destroy();
        imageLoader = null;
    }

    /**
     * Without a network the error view is shown again and no request is sent; otherwise the search
     * restarts at page 1 from the text currently in the box.
     */
    private void retrySearch() {
        if (!com.zaltatro.common.utils.NetworkUtils.isNetworkAvailable(context)) {
            showNetworkError();
        } else {
            page = 1;
            search();
        }
    }

    /**
     * Opens the zone as a new instance for the given player id, with FindFriendFragment's class
     * name as the source, and then hides the keyboard.
     */
    private void openFriendZone(int friendId) {
        Bundle bundle = new Bundle();
        bundle.putInt("zone_player_id", friendId);
        bundle.putBoolean("flag_new_instance", true);
        bundle.putString("zone_from_fragment", FindFriendFragment.class.getName()); //使用来自找朋友的字符串
        startFragment(ZoneFragment.class, bundle);
        NetworkUtils.hideSoftInput(getActivity());
    }

    /**
     * A null list gives an empty list. Each element must carry a PlayerBase, from which seven
     * display fields are copied in list order.
     */
    private List<FriendInfo> convertToFriendInfo(List<SEsPlayerInfo> lst) {
        List<FriendInfo> retLst = new ArrayList<FriendInfo>();
        if (lst != null) {
            PlayerBase player;
            FriendInfo e;
            for (SEsPlayerInfo si : lst) {
                player = si.getPlayerBase();
                e = new FriendInfo();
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

    /**
     * Compares the trimmed input, ignoring case, with a fixed command. On a match it hides the
     * keyboard, opens the debug screen and returns true, so searchFromStart skips the search.
     */
    private boolean handleDebugCommand() {
        String inputStr = editText.getText().toString().trim();
        boolean caught = false;

        if ("@debugktv".equalsIgnoreCase(inputStr)) {
            NetworkUtils.hideSoftInput(getActivity(), editText);
            startFragment(KtvDebugFragment.class, null);
            caught = true;
        }

        return caught;
    }
}
