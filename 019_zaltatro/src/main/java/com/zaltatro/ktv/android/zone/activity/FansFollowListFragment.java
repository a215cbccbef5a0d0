/*
 * Shows one player's fans or followed players as a paged pull-to-refresh list, taking the list
 * kind and the player from the fragment arguments. Every load goes through loadList to one of
 * three protocol requests. Each callback ends either in onLoadSucceeded, which fills the shared
 * playerEntities list in place and advances page, or in registerReceivers, which records a
 * failure. The loadState field decides which empty or error message and view EmptyLayout shows;
 * network checks, failures and empty first pages set it. Tapping a row opens that player's zone
 * page.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.ImageScrollListener;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.session.GlobalUser2;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.friend.FansListProtocol;
import com.zaltatro.ktv.android.friend.FocusListProtocol;
import com.zaltatro.ktv.android.friend.FocusPageProtocol;
import com.zaltatro.ktv.android.zone.adapter.FansAdapter;
import com.zaltatro.ktv.android.zone.entity.PlayerBaseEntity;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;
import com.zaltatro.proto.sing.Friend;
import com.zaltatro.proto.sing.Scommon;

import java.util.ArrayList;
import java.util.List;

public class FansFollowListFragment extends KtvBaseTitleFragment {

    // 0 - fans 1 - follow
    private int listType = 0;
    // 个人页playerId
    private int playerId = 0;

    private KtvPullToRefreshListView listView;
    private FansAdapter adapter;
    private List<PlayerBaseEntity> playerEntities;
    private ImageLoader imageLoader;
    private EmptyLayout emptyLayout;

    private final int pageSize = 30;
    /**
     * Next page to request, starting at 1. A pull-down resets it to 1, and it only advances after
     * a page that returned at least one player.
     */
    private int page = 1;
    private LoadState loadState = LoadState.NO_DATA;

    /**
     * A pull-down sets page back to 1, so the result replaces the list. A pull-up keeps page,
     * which already points past the last non-empty page, so the result is appended.
     */
    private PullToRefreshBase.OnRefreshListener2<ListViewCompat> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListViewCompat> refreshView) {
            LogUtil.debug("FansFollowListFragment", "onPullDownToRefresh");
            page = 1;
            loadList(listType, playerId);
        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase<ListViewCompat> refreshView) {
            LogUtil.debug("FansFollowListFragment", "onPullUpToRefresh");
            loadList(listType, playerId);
        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.info("FansFollowListFragment", "mOnItemClickListener position:" + position);
            // The click position is used directly as an index into playerEntities.
            openZoneFragment(playerEntities.get(position).playerId);
        }
    };
    private AbsListView.OnScrollListener scrollListener;

    public FansFollowListFragment() {
        // imageLoader is still null when this runs, because fields are only filled in
        // onCreateView, which replaces this listener once the loader exists.
        scrollListener = new ImageScrollListener(imageLoader);
    }

    /**
     * Needs an arguments bundle, and a missing key reads as 0, which gives the fans list and
     * player id 0. A new image loader and scroll listener are made each time the view is created,
     * because onDestroyView releases the loader.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initImageLoader();
        scrollListener = new ImageScrollListener(imageLoader);
        View view = inflater.inflate(R.layout.ktv_zone_fans_follow_list_fragment, null);
        listType = getArguments().getInt("fans_follow_list_type");
        playerId = getArguments().getInt("fans_follow_list_player_id");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here. initTitleBar reads the listType set in onCreateView, and initViews
        // must find listView before bindList uses it. initViews also sets the empty message before
        // updateNetworkState runs, so that message comes from the initial NO_DATA state.
        initTitleBar();
        initViews(view);
        bindList(view);
        updateNetworkState();
        //先关闭加载更多，正式更新了数据后再开
        listView.setLoadMoreEnable(false);
        listView.setDefaultSize(13);
        emptyLayout.showLoading();
        // The first request is for page 1, and load-more stays off until onLoadSucceeded sees a
        // full page.
        loadList(listType, playerId);
    }

    /**
     * Creates playerEntities only once, so rebinding keeps the loaded rows. The adapter gets that
     * same list, which onLoadSucceeded fills in place before calling notifyDataSetChanged.
     */
    private void bindList(View view) {
        if (playerEntities == null) {
            playerEntities = new ArrayList<PlayerBaseEntity>();
        }
        adapter = new FansAdapter(hostActivity, imageLoader, playerEntities);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnRefreshListener(refreshListener);
        // Tapping the error view shows the loading view and retries through retryLoad.
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                retryLoad();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseImageLoader();
    }

    private void initViews(View view) {
        listView = (KtvPullToRefreshListView)view.findViewById(R.id.list_view);
        emptyLayout = new EmptyLayout(hostActivity, listView);
        ListViewUtil.initListView(listView.getRefreshableView());
        updateEmptyMessage();
    }

    private void updateNetworkState() {
        // Only tells no network apart from NO_DATA; it never sets FAIL or LOADING.
        if (!DeviceUtils.isNetworkAvailable(hostActivity)) {
            loadState = LoadState.NETWORD_BREAKED;
        } else {
            loadState = LoadState.NO_DATA;
        }
    }

    /**
     * Picks the message from loadState. For NO_DATA it also looks at listType (0 is fans, anything
     * else is follows) and at whether playerId is the current user's id, so your own page and
     * another player's page get different texts. LOADING leaves the messages unchanged.
     */
    private void updateEmptyMessage() {
        if (loadState == LoadState.NO_DATA) {
            if (listType == 0) {
                if (playerId == GlobalUser2.getKtvUserId()) {
                    emptyLayout.setEmptyMessage(getResources().getString(R.string.ktv_zone_fans_no_data));
                } else {
                    emptyLayout.setEmptyMessage(getResources().getString(R.string.ktv_zone_ta_fans_no_data));
                }
            } else {
                if (playerId == GlobalUser2.getKtvUserId()) {
                    emptyLayout.setEmptyMessage(getResources().getString(R.string.ktv_zone_follow_no_data));
                } else {
                    emptyLayout.setEmptyMessage(getResources().getString(R.string.ktv_zone_ta_follow_no_data));
                }
            }
        } else if (loadState == LoadState.NETWORD_BREAKED) {
            emptyLayout.setErrorMessage(getResources().getString(R.string.ktv_zone_network_breaked));
        } else if (loadState == LoadState.FAIL) {
            emptyLayout.setErrorMessage(getResources().getString(R.string.ktv_zone_loading_data_fail));
        }
    }

    /**
     * Shows the empty view for NO_DATA and the error view for NETWORD_BREAKED or FAIL; LOADING
     * changes nothing.
     */
    private void refreshStateView() {
        updateEmptyMessage();
        if (loadState == LoadState.NO_DATA) {
            emptyLayout.showEmpty();
        } else if (loadState == LoadState.NETWORD_BREAKED || loadState == LoadState.FAIL){
            emptyLayout.showError();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Runs again on every resume: it builds a fresh adapter over the entries already loaded
        // and re-attaches the listeners.
        bindList(listView.getRefreshableView());
    }

    private void openZoneFragment(int playerId) {
        Bundle bundle = new Bundle();
        bundle.putInt("zone_player_id", playerId);
        bundle.putBoolean("flag_new_instance", true);
        startFragment(ZoneFragment.class, bundle);
    }

    /**
     * The branch reads the field this.listType: 1 loads follows, and any other value loads fans.
     */
    private void loadList(int listType, int palyerId) {
        if (this.listType == 1) {
            loadFollowList(palyerId);
        } else {
            loadFansList(palyerId);
        }
    }

    private void loadFansList(int palyerId) {
        FansListProtocol getFansListProtocol = new FansListProtocol(hostActivity);
        // Asks for the current page with 30 entries per page. Success hands the player list to
        // onLoadSucceeded, and failure goes to registerReceivers.
        getFansListProtocol.requestFansList(palyerId, page, 30, new FansListProtocol.FansListCallback() {

            @Override
            public void onSuccess(Friend.SFansList object) {

                FansFollowListFragment.this.onLoadSucceeded(object.getPlayerList());
                LogUtil.debug("FansFollowListFragment", "getFansList success!");
            }

            @Override
            public void onFail(String msg, ErrorType type) {
                registerReceivers();
                LogUtil.debug("FansFollowListFragment", "getFansList fail msg:" + msg + " type:" + type);
            }
        });
    }

    private void loadFollowList(int palyerId) {
        // The own-list request is only used when a user is logged in and the shown player is that
        // user. Every other case, including a logged-out viewer, uses the other-player request.
        if (GlobalUser2.isKtvLoggedIn() && palyerId == GlobalUser2.getKtvUserId()) {
            loadMyFollowList(palyerId);
        } else {
            loadOtherFollowList(palyerId);
        }
    }

    private void loadMyFollowList(int palyerId) {
        FocusPageProtocol pro = new FocusPageProtocol(hostActivity);
        pro.requestFocusPage(palyerId, page,30, new FocusPageProtocol.FocusPageCallback() {
            @Override
            public void onSuccess(Friend.SFocusList object) {

                FansFollowListFragment.this.onLoadSucceeded(object.getPlayerList());
                LogUtil.debug("FansFollowListFragment", "getMyFollowList success!");
            }

            @Override
            public void onFail(String msg, ErrorType type) {
                registerReceivers();
                LogUtil.debug("FansFollowListFragment", "getMyFollowList fail msg:" + msg + " type:" + type);
            }
        });
    }

    private void loadOtherFollowList(int palyerId) {
        FocusListProtocol pro = new FocusListProtocol(hostActivity);
        pro.requestFocusList(palyerId, page,30, new FocusListProtocol.FocusListCallback() {
            @Override
            public void onSuccess(Friend.SFocusList object) {

                FansFollowListFragment.this.onLoadSucceeded(object.getPlayerList());
                LogUtil.debug("FansFollowListFragment", "getOtherFollowList success!");
            }

            @Override
            public void onFail(String msg, ErrorType type) {
                registerReceivers();
                LogUtil.debug("FansFollowListFragment", "getOtherFollowList fail msg:" + msg + " type:" + type);
            }
        });
    }

    /**
     * Shared failure handler: it marks FAIL, or NETWORD_BREAKED when the device has no network,
     * stops the refresh indicator and shows the matching error view. page is left as it is, so the
     * next load asks for the same page again.
     */
    protected void registerReceivers() {
        loadState = LoadState.FAIL;
        if (!DeviceUtils.isNetworkAvailable(hostActivity)) {
            loadState = LoadState.NETWORD_BREAKED;
        }
        listView.onRefreshComplete();
        refreshStateView();
    }

    /**
     * Page 1 replaces the list and sets NO_DATA if it came back empty, while later pages append.
     * In every other case loadState keeps its earlier value when refreshStateView reads it.
     */
    protected void onLoadSucceeded(List<Scommon.PlayerBase> playerList) {

        listView.onRefreshComplete();
        if (page == 1) {
            playerEntities.clear();
            playerEntities.addAll(convertPlayers(playerList));
            if (playerEntities.size() == 0) {
                loadState = LoadState.NO_DATA;
            }
        } else {
            playerEntities.addAll(convertPlayers(playerList));
        }
        // Example: page 1 returns 30 players, so page becomes 2 and load-more is turned on. Page 2
        // then returns 12, so page becomes 3 and load-more turns off. An empty page leaves page
        // unchanged.
        if (playerList.size() > 0) {
            page++;
        }
        listView.setLoadMoreEnable(playerList.size() == 30);
        adapter.notifyDataSetChanged();
        refreshStateView();
    }

    /**
     * Converts the entries in order; an empty input gives an empty list.
     */
    public List<PlayerBaseEntity> convertPlayers(List<Scommon.PlayerBase> object) {
        List<PlayerBaseEntity> list = new ArrayList<PlayerBaseEntity>();
        for (int i = 0; i < object.size(); i++) {
            list.add(convertPlayer(object.get(i)));
        }
        return list;
    }

    /**
     * Copies only the head image, nickname, sex and player id.
     */
    public PlayerBaseEntity convertPlayer(Scommon.PlayerBase playerBase) {
        PlayerBaseEntity palyerBaseEntity = new PlayerBaseEntity();
        palyerBaseEntity.headImg = playerBase.getHeadImg();
        palyerBaseEntity.nickname = playerBase.getNickname();
        palyerBaseEntity.sex = playerBase.getSex();
        palyerBaseEntity.playerId = playerBase.getPlayerId();
        return palyerBaseEntity;
    }

    private void initTitleBar() {
        //初始化标题栏
        unregisterReceivers();
        if (listType == 1) {
            getTitleBar().setTitle(getResources().getString(R.string.ktv_zone_follow_title));
        } else {
            getTitleBar().setTitle(getResources().getString(R.string.ktv_zone_fans_title));
        }
    }

    private void initImageLoader() {
        // Uses getActivity(), so it has to run while the fragment is attached, as it does in
        // onCreateView.
        imageLoader = new ImageLoader(getActivity(), "ktv_fans_follow_list");
        configureImageLoader();
    }


    private void configureImageLoader() {
        imageLoader.c(R.dimen.ktv_circular_head_size_62);
    }

    private void releaseImageLoader() {
        imageLoader.c();
        imageLoader.d();
    }

    /**
     * Without network it only switches back to the error view. With network it reloads from page
     * 1, but only after FAIL or NETWORD_BREAKED; in any other state nothing is requested.
     */
    private void retryLoad() {
        if (!DeviceUtils.isNetworkAvailable(hostActivity)) {
            emptyLayout.showError();
        } else {
            if (loadState == LoadState.FAIL || loadState == LoadState.NETWORD_BREAKED) {
                page = 1;
                loadList(listType, playerId);
            }
        }
    }
}
