/*
 * Shows a paged list of the players who are either the fans or the follows of one player, chosen
 * by the "fans_follow_list_type" and "fans_follow_list_player_id" arguments read in onCreateView.
 * onViewCreated sets up the title, views and empty-state text, then starts the first load.
 * loadData picks one of three protocols: fans, the session player's own follows, or another
 * player's follows. Every callback ends in onLoadSuccess or onLoadFailed, which share pageIndex,
 * dataList and loadState: success converts rows and replaces or appends them, and failure records
 * the cause and drives the empty layout. Pull-down and the error view restart at page 1, and
 * pull-up fetches the next page.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.ImageScrollListener;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.friend.SFansList;
import com.zaltatro.dto.sing.friend.SFocusList;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.friend.FansListProtocol;
import com.zaltatro.ktv.android.protocol.friend.FocusListProtocol;
import com.zaltatro.ktv.android.protocol.friend.FocusPageListProtocol;
import com.zaltatro.ktv.android.zone.adapter.FansAdapter;
import com.zaltatro.ktv.android.zone.entity.PlayerBaseEntity;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注/粉丝列表页
 */
public class FansFollowListFragment extends KtvBaseTitleFragment {

    private KtvPullToRefreshListView listView;
    private EmptyLayout emptyLayout;
    private FansAdapter adapter;
    private List<PlayerBaseEntity> dataList;

    /**
     * Read from the arguments in onCreateView; loadData and setupTitle treat only 1 as the follow
     * list and any other value as fans.
     */
    private int listType = 0; // 默认展示粉丝列表，1 为关注列表
    private int playerId = 0;
    /**
     * Used both as the requested page size and as the load-more test: a page with fewer than 30
     * rows is taken as the last one.
     */
    private final int PAGE_SIZE;

    private ImageLoader imageLoader;

    /**
     * One-based page to request next; pull-down and retryLoad reset it to 1, and onLoadSuccess
     * advances it after each non-empty page.
     */
    private int pageIndex; // 分页页码
    /** 加载数据状态 */
    private LoadState loadState;

    {
        PAGE_SIZE = 30;
        pageIndex = 1;
        loadState = LoadState.NO_DATA;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The loader must exist before onViewCreated runs setupListView, because that call hands
        // it to the adapter and, through a scroll listener made for this loader, to the list.
        initImageLoader();
        scrollListener = new ImageScrollListener(imageLoader);
        View mContainerView = inflater.inflate(
                R.layout.ktv_zone_fans_follow_list_fragment, null);
        // Bundle.getInt returns 0 for a missing key, so absent arguments give the fans list of
        // player id 0.
        listType = getArguments().getInt("fans_follow_list_type");
        playerId = getArguments().getInt("fans_follow_list_player_id");
        
        return mContainerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitle();
        bindViews(view);
        setupListView(view);
        // Sets loadState from connectivity before the first request, so the state matches the
        // network even before any callback arrives.
        updateNetworkState();
        
        // Load-more stays off until onLoadSuccess receives a page of exactly PAGE_SIZE rows.
        listView.setLoadMoreEnable(false);
        listView.setDefaultSize(13);
        // The loading view stays up until a callback reaches onLoadSuccess or onLoadFailed, both
        // of which end in updateEmptyView.
        emptyLayout.showLoading();
        loadData(this.listType, this.playerId); // 初始化数据
    }
    
    public AbsListView getListView() {
        return listView.getRefreshableView();
    }

    private void setupListView(View view) {
        
        // The adapter holds this same list instance, so onLoadSuccess edits dataList in place and
        // only needs notifyDataSetChanged to redraw.
        dataList = new ArrayList<PlayerBaseEntity>();
        adapter = new FansAdapter(context, imageLoader, dataList);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnRefreshListener(refreshListener);
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Shows the loading view first; retryLoad switches back to the error view if the
                // device is still offline.
                emptyLayout.showLoading();
                retryLoad();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with initImageLoader in onCreateView, so each view lifetime creates and releases
        // its own loader.
        releaseImageLoader();
    }

    private void bindViews(View view) {
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.list_view);
        emptyLayout = new EmptyLayout(context, listView);
        ListViewUtil.initListView(listView.getRefreshableView());
        // loadState is still NO_DATA from the initializer here, so the text is chosen from
        // listType and whether playerId is the session player.
        updateEmptyMessage();
    }

    /** 根据当前网络是否可用更新加载状态 */
    private void updateNetworkState() {
        // Only NETWORD_BREAKED or NO_DATA are set here; FAIL comes only from onLoadFailed.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            loadState = LoadState.NETWORD_BREAKED;
        } else {
            loadState = LoadState.NO_DATA;
        }
    }

    /** 更新空布局的显示文案 */
    private void updateEmptyMessage() {
        // Only sets the text; updateEmptyView decides which view is shown.
        if (loadState == LoadState.NO_DATA) {
           if (listType == 0) {
               // 粉丝列表
               if (playerId == UserSession.getPlayerId()) {
                   // 是自己的粉丝列表
                   emptyLayout.setEmptyMessage(getResources().getString(
                           R.string.ktv_zone_fans_no_data));
               } else {
                   // Ta人的粉丝列表
                   emptyLayout.setEmptyMessage(getResources().getString(
                           R.string.ktv_zone_ta_fans_no_data));
               }
           } else {
               // 关注列表
               if (playerId == UserSession.getPlayerId()) {
                   // 是自己的关注列表
                   emptyLayout.setEmptyMessage(getResources().getString(
                           R.string.ktv_zone_follow_no_data));
               } else {
                   // Ta人的关注列表
                   emptyLayout.setEmptyMessage(getResources().getString(
                           R.string.ktv_zone_ta_follow_no_data));
               }
           }
        } else if (loadState == LoadState.NETWORD_BREAKED) {
            emptyLayout.setErrorMessage(getResources().getString(
                    R.string.ktv_no_network));
        } else if (loadState == LoadState.FAIL) {
            emptyLayout.setErrorMessage(getResources().getString(
                    R.string.ktv_loading_data_fail));
        }
    }
    
    /** 更新EmptyView，根据不同状态显示不同视图 */
    private void updateEmptyView() {
        updateEmptyMessage();
        // Any LoadState value other than these three leaves the empty layout as it was.
        if (loadState == LoadState.NO_DATA) {
            emptyLayout.showEmpty();
        } else if (loadState == LoadState.NETWORD_BREAKED || loadState == LoadState.FAIL) {
            emptyLayout.showError();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // 重新设置adapter
        setupListView(listView.getRefreshableView());
    }

    // OnItemClickListener
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.debug("FansFollowListFragment", "mOnItemClickListener position:" + position);
            // Keeps dataList.get from throwing when the clicked position lies outside the rows the
            // adapter holds.
            if (position < 0 || position >= adapter.getCount()) {
                return;
            }
            startZoneFragment(dataList.get(position).playerId);

        }
    };
    
    // 打开个人空间界面
    private void startZoneFragment(int zonePlayerId) {
        Bundle data = new Bundle();
        // The tapped row's playerId becomes the zone_player_id argument of ZoneFragment.
        data.putInt("zone_player_id", zonePlayerId);
        data.putBoolean("flag_new_instance", true);
        startFragment(ZoneFragment.class, data);
    }

    //OnRefreshListener
    private PullToRefreshBase.OnRefreshListener2<ListViewCompat> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
            LogUtil.e("FansFollowListFragment", "onPullDownToRefresh");
            // Restarting at page 1 makes onLoadSuccess clear dataList before adding the fresh rows
            // instead of appending them.
            pageIndex = 1;
            loadData(listType, playerId);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
            LogUtil.e("FansFollowListFragment", "onPullUpToRefresh");
            // pageIndex is left alone because onLoadSuccess already advanced it past the last
            // loaded page, so this requests the next one.
            loadData(listType, playerId);
        }
    };

    // ScrollListener
    private AbsListView.OnScrollListener scrollListener = new ImageScrollListener(imageLoader);

    /**
     * 根据关注/粉丝列表类型，进行数据加载，类型以当前页面的listType为准
     */
    private void loadData(int listType, int playerId) {
        if (this.listType == 1) {
            // 关注列表
            loadFollowList(playerId);
        } else {
            // 粉丝列表
            loadFansList(playerId);
        }
    }

    /**
     * 加载粉丝列表
     */
    private void loadFansList(int playerId) {

        FansListProtocol pro = new FansListProtocol(context);
        // Each of the three loaders sends the current pageIndex and PAGE_SIZE and hands the result
        // to onLoadSuccess or onLoadFailed, which update the shared paging state.
        pro.queryFansList(playerId, pageIndex, PAGE_SIZE, new FansListProtocol.Callback() {

            @Override
            public void onSuccess(SFansList object) {
                onLoadSuccess(object.getPlayer());
                LogUtil.e("FansFollowListFragment", "getFansList success!");
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errType) {
                onLoadFailed(msg);
                LogUtil.e("FansFollowListFragment", "getFansList fail msg:" + msg + " type:" + errType);
            }
        });
    }
    
    /**
     * 加载关注列表
     */
    private void loadFollowList(int playerId) {
        // The own-list protocol is used only when the user is logged in and playerId matches the
        // session; viewing another player's follows, or any view while logged out, uses
        // FocusListProtocol.
        if (UserSession.isLoggedIn() && playerId == UserSession.getPlayerId()) {
            // 我的关注列表
            loadMyFollowList(playerId);
        } else {
            // Ta的关注列表
            loadOtherFollowList(playerId);
        }
    }

    /**
     * 加载我的关注页列表
     */
    private void loadMyFollowList(int playerId) {
        FocusPageListProtocol pro = new FocusPageListProtocol(context);
        pro.queryFocusPageList(playerId, pageIndex, PAGE_SIZE, new FocusPageListProtocol.Callback() {

            @Override
            public void onSuccess(SFocusList object) {
                onLoadSuccess(object.getPlayer());
                LogUtil.e("FansFollowListFragment", "getMyFollowList success!");
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errType) {
                onLoadFailed(msg);
                LogUtil.e("FansFollowListFragment", "getMyFollowList fail msg:" + msg + " type:" + errType);
            }
        });
        
    }

    /**
     * 加载Ta的关注页列表
     */
    private void loadOtherFollowList(int playerId) {
        FocusListProtocol pro = new FocusListProtocol(context);
        pro.queryFocusList(playerId, pageIndex, PAGE_SIZE, new FocusListProtocol.Callback() {

            @Override
            public void onSuccess(SFocusList object) {
                onLoadSuccess(object.getPlayer());
                LogUtil.e("FansFollowListFragment", "getOtherFollowList success!");
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errType) {
                onLoadFailed(msg);
                LogUtil.e("FansFollowListFragment", "getOtherFollowList fail msg:" + msg + " type:" + errType);
            }
        });
    }

    /** 数据加载失败时 */
    protected void onLoadFailed(String msg) {
        // Gives the toast a default text when the callback brings no message.
        if (TextUtils.isEmpty(msg)) {
            msg = "数据加载失败";
        }
        loadState = LoadState.FAIL;
        // The connectivity check runs after the failure: offline, the state becomes
        // NETWORD_BREAKED and the toast shows the no-network text instead of the server message.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            loadState = LoadState.NETWORD_BREAKED;
            msg = getString(R.string.ktv_no_network);
        }
        // Stops the pull-to-refresh indicator whether the request came from pull-down, pull-up or
        // a retry.
        listView.onRefreshComplete();
        updateEmptyView();
        ToastUtils.show(context, msg);
    }

    /** 数据加载成功时 */
    protected void onLoadSuccess(List<PlayerBase> playerList) {
        
        listView.onRefreshComplete();
        // An empty page turns load-more off; loadState becomes NO_DATA only if the adapter has no
        // earlier rows, so an empty later page keeps the rows already shown.
        if (ListUtils.isEmpty(playerList)) {
            listView.setLoadMoreEnable(false);
            if (adapter.isEmpty()) {
                loadState = LoadState.NO_DATA;
            }
        } else {
            // Example: the first page returns 30 rows, so dataList is replaced, pageIndex goes
            // from 1 to 2 and load-more is on; the next returns 12, giving 42 rows, pageIndex 3
            // and load-more off.
            if (pageIndex == 1) {
                dataList.clear();
                dataList.addAll(convertToEntities(playerList));
            } else {
                dataList.addAll(convertToEntities(playerList));
            }
            if (playerList.size() > 0) {
                pageIndex++;
            }
            listView.setLoadMoreEnable(playerList.size() == PAGE_SIZE);
            adapter.notifyDataSetChanged();
        }
        // Runs on both branches, so the empty or error view is refreshed after every successful
        // response.
        updateEmptyView();
    }

    public List<PlayerBaseEntity> convertToEntities(List<PlayerBase> object) {
        List<PlayerBaseEntity> arrayList = new ArrayList<PlayerBaseEntity>();
        // Input that ListUtils.isEmpty reports as empty yields a new empty list instead of being
        // iterated.
        if (!ListUtils.isEmpty(object)) {
            int size = object.size();
            for (int i = 0; i < size; i++) {
                arrayList.add(toEntity(object.get(i)));
            }
        }
        return arrayList;
    }

    public PlayerBaseEntity toEntity(PlayerBase playerBase) {
        // Copies seven display fields into a new entity, which keeps no reference to the
        // PlayerBase it came from.
        PlayerBaseEntity entity = new PlayerBaseEntity();
        entity.headImg = playerBase.getHeadImg();
        entity.nickname = playerBase.getNickname();
        entity.sex = playerBase.getSex();
        entity.playerId = playerBase.getPlayerId();
        entity.isFx = playerBase.getIsFx();
        entity.isStar = playerBase.getIsStar();
        entity.showFxIcon = playerBase.getShowFxIcon();
        return entity;
    }
    
    private void setupTitle() {
        initTitleBar();
        // Uses the same test as loadData, so the title and the loaded data agree: 1 gives follows,
        // anything else fans.
        if (listType == 1) {
            // 关注列表
            getTitleBar().setTitle(getResources().getString(R.string.ktv_zone_follow_title));
        } else {
            // 粉丝列表
            getTitleBar().setTitle(getResources().getString(R.string.ktv_zone_fans_title));
        }
    }

    private void initImageLoader() {
        imageLoader = new ImageLoader(getActivity(), "ktv_fans_follow_list");
        setImageSize();
    }

    private void setImageSize() {
        // Sets the loader's image size from the size of the circular head drawable resource.
        imageLoader.setImageSize(R.drawable.ktv_circular_head_size_62);
    }

    private void releaseImageLoader() {
        imageLoader.clear();
        imageLoader.release();
    }
    /** 重试加载 */
    private void retryLoad() {
        // Offline, only the error view is shown again and no request is sent; online, a reload
        // from page 1 happens only after a FAIL or NETWORD_BREAKED state.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            emptyLayout.showError();
        } else if (loadState == LoadState.FAIL || loadState == LoadState.NETWORD_BREAKED) {
            pageIndex = 1;
            loadData(listType, playerId);
        }
    }
}
