/*
 * Base fragment for a pull-to-refresh list of the user's followed rooms, which switches to a
 * recommended-room list when the first page comes back empty. Loading starts from
 * onActivityCreated, a pull gesture or the new-live tip, and runs through refreshData or
 * loadNextPage into the subclass's DataLoadListener. Results, timers and failures arrive as
 * messages on UserListHandler, which rebuilds the adapter's Room items, advances pageIndex and
 * switches the pull modes. A Runnable polls song names every 15 seconds while recommendations are
 * shown. Subclasses supply the loader, the header and empty views, the error and empty handling,
 * and any message codes the base does not know.
 */
package com.zaltatro.fanxing.information.myfollower;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.Mode;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.OnLastItemVisibleListener;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.OnRefreshListener2;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.enterproxy.EnterProxyBuilder;
import com.zaltatro.fanxing.enterproxy.Source;
import com.zaltatro.fanxing.information.InformationMyInfoActivity;
import com.zaltatro.fanxing.information.myfollower.MyFollowerFragment.EditMode;
import com.zaltatro.fanxing.livehall.bean.Room;
import com.zaltatro.fanxing.livehall.logic.DataLoadListener;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.livehall.logic.datahelper.SongNameHelper;
import com.zaltatro.fanxing.pro.imp.ISong;
import com.zaltatro.fanxing.pro.imp.SGetSongName;
import com.zaltatro.fanxing.pro.imp.SRoomAboutMeList;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Assertions;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps paging state (pageIndex, hasMorePage, pullDirection) and edit state (listMode) in one
 * place, because both decide which pull directions the list allows. It also tells the hosting
 * screen about edit and list-type changes through ListCallback.
 */
public abstract class MyUserBaseFragment extends BaseFragment implements CancelFollowListener {

    protected PullToRefreshListView refreshListView;
    private View liveRefreshView;
    private static final String TAG = MyUserBaseFragment.class.getSimpleName();
    /**
     * Built in initViews on roomList. showFollowedRooms, showRecommendRooms and the click handlers
     * read and change its items directly.
     */
    protected MyFollowerAdapter adapter;
    /**
     * Holds the fragment only weakly. Besides load results it also carries the delayed refresh,
     * new-live-tip and song-name messages.
     */
    private UserListHandler listHandler;
    private SongNameHelper songNameHelper;
    private DataLoadListener pageLoader;

    /**
     * Next page to request, starting at 1. refreshData resets it to 1, a full page of results
     * raises it, and updateAdapter can raise it again.
     */
    private int pageIndex = 1;
    /**
     * Decides whether a pull-up sends a load-more message or shows a toast, and together with
     * listMode chooses the pull mode.
     */
    protected boolean hasMorePage = true;
    private Handler handler = new Handler();
    /**
     * Passed to the adapter's constructor and handed back to it in updateAdapter.
     */
    protected List<Room> roomList = new ArrayList<Room>();
    /**
     * PullDown makes the next followed-room result replace the list, PullUp makes it append. Only
     * onPullUpToRefresh sets PullUp, and only refreshData sets it back.
     */
    private PullDirection pullDirection = PullDirection.PullDown;

    /**
     * Set when the new-live tip is tapped. The next result scrolls the list to the top, and the
     * flag is cleared after every result.
     */
    public boolean pendingScrollToTop = false;

    protected MyFollowerFragment.EditMode listMode = MyFollowerFragment.EditMode.COMPLETE;

    protected View recommendHeaderView = null;
    protected TextView recommendHeaderText = null;

    protected ListCallback callback = null;

    protected MyFollowerAdapter.FollowType adapterMode = MyFollowerAdapter.FollowType.FOLLOWED;

    /**
     * Read from the fragment arguments. When it is empty, entering a live room skips the extra
     * report.
     */
    private String enterRoomEventId = "";

    private enum PullDirection {
        PullDown, PullUp;
    }

    public void setCallback(ListCallback callback) {
        this.callback = callback;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fx_mystars_fragment_layout, container, false);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.fx_myfollower_listview);
        refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("");
        // Added as a header here, and initViews adds any subclass header before setAdapter,
        // because older ListView versions reject headers added after an adapter is set.
        recommendHeaderView = inflater.inflate(R.layout.fx_myfollower_commened_head_view, null);
        recommendHeaderText = (TextView) recommendHeaderView.findViewById(R.id.recommened_header_view);
        refreshListView.getRefreshableView().addHeaderView(recommendHeaderView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug(TAG, "onViewCreated");
        // Order matters: liveRefreshView must be bound before onActivityCreated uses it, and
        // initViews creates listHandler, which onActivityCreated needs.
        bindRefreshView(view);
        initListView();
        initViews();

        if (getArguments() != null) {
            enterRoomEventId = getStringFromBundle(getArguments(), "EXTRA_ENTER_ROOM_EVENT_ID", "");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only an empty list is auto-refreshed, so coming back to a fragment that still holds
        // rooms keeps them. Removing any pending message first means two quick calls still give a
        // single refresh 600 ms later.
        if ((roomList.size() == 0) && isAutoRefreshEnabled()) {
            Logger.debug(TAG, "onActivityCreated MSG_REFRESH_DATA");
            listHandler.removeMessages(23);
            listHandler.sendEmptyMessageDelayed(23, 600);
        }
        // Sets the tip's click handler and schedules the first tip check one minute later.
        initNewLiveTips();
        Logger.debug(TAG, "onActivityCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any refresh indicator left from before the pause.
        refreshListView.onRefreshComplete();
        // Removing before posting keeps a single polling loop, and polling runs only while
        // recommended rooms are shown.
        handler.removeCallbacks(songNameLoopTask);
        if (adapter != null && adapter.getListType() == MyFollowerAdapter.FollowType.RECOMMENED) {
            handler.post(songNameLoopTask);
        }
        Logger.debug(TAG, "onResume..");
        if (liveRefreshView.getVisibility() == View.VISIBLE) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops song-name polling while the fragment is not visible. onResume restarts it for
        // recommendations.
        handler.removeCallbacks(songNameLoopTask);

    }

    @Override
    public void onDestroyView() {
        Logger.info(TAG, "onDestroyView");
        super.onDestroyView();
    }

    /**
     * Returning false lets a subclass skip the automatic first load in onActivityCreated.
     */
    protected boolean isAutoRefreshEnabled() {
        return true;
    }

    private void bindRefreshView(View view) {
        liveRefreshView = view.findViewById(R.id.fx_live_refresh);
    }

    private void initListView() {
        pageLoader = createDataLoader();
        refreshListView.setOnRefreshListener(refreshListener);
        refreshListView.setOnScrollListener(scrollListener);
        refreshListView.setOnLastItemVisibleListener(lastItemVisibleListener);
        refreshListView.setOnItemClickListener(itemClickListener);
        refreshListView.getRefreshableView().setOnItemLongClickListener(itemLongClickListener);
    }

    private void initViews() {
        listHandler = new UserListHandler(this);
        songNameHelper = new SongNameHelper(listHandler);
        View headerView = createHeaderView();
        View emptyView = createEmptyView();
        if (headerView != null) {
            refreshListView.getRefreshableView().addHeaderView(headerView);
        }
        if (emptyView != null) {
            refreshListView.setEmptyView(emptyView);
        }
        ViewCompat.setOverScrollMode(refreshListView.getRefreshableView(), ViewCompat.OVER_SCROLL_NEVER);
        adapter = new MyFollowerAdapter(getActivity(), roomList, this);
        refreshListView.setAdapter(adapter);
        ListViewUtil.setupListView(refreshListView.getRefreshableView());
    }

    /**
     * Requests pageIndex, which showFollowedRooms has already advanced past the last full page.
     */
    private void loadNextPage() {
        refreshListView.setRefreshing(true);
        if (pageLoader != null) {
            pageLoader.loadPage(this.pageIndex);
        }
    }

    protected void stopListRefreshing() {
        if (refreshListView != null) {
            refreshListView.setRefreshing(false);
        }
    }

    /**
     * A missing list view counts as refreshing, so callers treat it as busy.
     */
    protected boolean isListRefreshing() {
        return (refreshListView == null) || refreshListView.isRefreshing();
    }

    private void handleEmptyResult() {
        onLoadEmpty();
    }

    @SuppressLint("HandlerLeak")
    class UserListHandler extends Handler {
        private final WeakReference<MyUserBaseFragment> fragmentRef;

        public UserListHandler(MyUserBaseFragment fragment) {
            fragmentRef = new WeakReference<MyUserBaseFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MyUserBaseFragment fragment = fragmentRef.get();
            if ((fragment == null) || !fragment.isAdded()) {
                return;
            }
            switch (msg.what) {
            // A null result counts as empty. A result whose room list is empty still goes to
            // showFollowedRooms, which can switch to recommendations.
            case 65540:
                Logger.info(TAG, "MSG_LIST_ABOUTME_ALL_REQUEST_SUCCESS");
                SRoomAboutMeList result = (SRoomAboutMeList) msg.obj;
                if (result != null) {
                    showFollowedRooms(result.getRoomInfoList(), fragment);
                } else {
                    fragment.handleEmptyResult();
                    if (fragment.adapter != null && fragment.adapter.isEmpty() && callback != null) {
                        callback.setEditVisibility(View.GONE);
                    }
                }
                break;
            // These codes only end the refresh animation, and they hide the edit button when
            // nothing is listed.
            case 25:
            case 263:
            case 265:
            case 273:
            case 65538:
                fragment.refreshListView.onRefreshComplete();
                if (fragment.adapter != null && fragment.adapter.isEmpty() && callback != null) {
                    callback.setEditVisibility(View.GONE);
                }
                break;
            // Logged as a list refresh failure. It reports the failure, ends the refresh and lets
            // the subclass show its empty state.
            case 17:
                Logger.info(TAG, "直播页加载失败MSG_LIST_REFERSH_FAIL");
                EventReporter.reportFailure(fragment.getActivity(), 100102);
                fragment.refreshListView.onRefreshComplete();
                fragment.handleEmptyResult();
                if (fragment.adapter != null && fragment.adapter.isEmpty() && callback != null) {
                    callback.setEditVisibility(View.GONE);
                }
                break;
            // Song-name response from SongNameHelper. The names are written onto matching rooms.
            case 18:
                Logger.info(TAG, "MSG_SONG_NAME_SUCCESS:直播页听歌识曲获取成功");
                EventReporter.report(fragment.getActivity(), 100106);
                applySongNames(msg, fragment);
				break;
			case 19:
                Logger.info(TAG, "MSG_SONG_NAME_FAIL:直播页听歌识曲获取失败");
                EventReporter.reportFailure(fragment.getActivity(), 100106);
                break;
            // Sent by onPullUpToRefresh when more pages exist.
            case 22:
                Logger.info(TAG, "MSG_REQUEST_MORE_DATA");
                fragment.loadNextPage();
                break;
            // Sent with a delay from onActivityCreated.
            case 23:
                Logger.info("ListHandler", "MSG_REFRESH_DATA");
                if (fragment != null) {
                    fragment.refreshData();
                }
                break;
            // When rooms are already shown, a network error toast keeps them visible. Otherwise
            // the subclass shows its error view.
            case 26:
                if (fragment.refreshListView != null && fragment.refreshListView.isRefreshing()) {
                    fragment.refreshListView.onRefreshComplete();
                }

                if (fragment.adapter != null && !fragment.adapter.isEmpty()) {
                    NetworkUtil.showNetworkError(fragment.mActivity);
                } else {
                    fragment.showErrorView();
                }
                if (fragment.adapter != null && fragment.adapter.isEmpty() && callback != null) {
                    callback.setEditVisibility(View.GONE);
                }
                break;
            case 27:
                // refresh requested by tapping the new-live tip
                liveRefreshView.setVisibility(View.GONE);
                if (fragment != null) {
                    fragment.refreshListView.onRefreshing();
                    fragment.refreshData();
                }
                break;
            // refreshData reschedules this five minutes after every refresh. Showing the tip drops
            // any unconsumed scroll-to-top request.
            case 28:
                // show the new-live tip when the list has items
                if ((adapter.getItems() != null) && (!adapter.getItems().isEmpty())) {
                    liveRefreshView.setVisibility(View.VISIBLE);
                    pendingScrollToTop = false;
                    Logger.info(TAG, "弹出”直播有更新，请点击刷新”");
                    UmsReporter.onEvent(mActivity, "fx_show_newlivetips", "20");
                } else {
                    liveRefreshView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
            }

			// Called for handled codes as well, so subclasses see every message.
			fragment.handleExtraMessage(msg);
        }

        /**
         * An empty first page (pageIndex 1) starts the recommendation request and returns early,
         * without updateAdapter or the scroll step. An empty later page calls onLoadEmpty.
         * Non-empty results are sorted, merged into the adapter, and set the paging flags and pull
         * mode.
         */
        private void showFollowedRooms(List<RoomInfo> rooms, MyUserBaseFragment fragment) {
            fragment.refreshListView.onRefreshComplete();
            if (rooms == null || rooms.size() == 0) {
                if (MyUserBaseFragment.this.pageIndex == 1) {
                    requestRecommend(fragment);
                    if (callback != null) {
                        callback.onFollowTypeChanged(MyFollowerAdapter.FollowType.RECOMMENED);
                    }
                    return;
                }
                fragment.onLoadEmpty();
            } else {
                // Sorts by descending status, so statuses 0, 1, 2 come out as 2, 1, 0.
                Collections.sort(rooms, new Comparator<RoomInfo>() {

                    @Override
                    public int compare(RoomInfo lhs, RoomInfo rhs) {
                        return compareStatusDesc(lhs, rhs);
                    }

                    private int compareStatusDesc(RoomInfo lhs, RoomInfo rhs) {
                        return rhs.getStatus() - lhs.getStatus();
                    }
                });
                if (adapter != null) {
                    adapter.setListType(MyFollowerAdapter.FollowType.FOLLOWED);
                }
                // A pull-down load replaces the list and its subscriptions. A pull-up load appends
                // to them.
                if (fragment.pullDirection == PullDirection.PullDown) {
                    adapter.clearItems();
                    adapter.clearSubscribes();
                }
                // A page of 60 or more rooms means another page may exist. For example, 60 rooms
                // lead to a request for page 2, while 45 rooms stop paging.
                fragment.hasMorePage = hasMoreRooms(fragment, rooms);
                Logger.info(TAG, "hasMorePage = " + fragment.hasMorePage);
                for (RoomInfo roomInfo : rooms) {
                    Room room = new Room(roomInfo.getStatus(), (int) roomInfo.getUserId(), roomInfo.getRoomId(), roomInfo.getViewerNum(),
                            roomInfo.getUserLogo(), roomInfo.getNickName(), roomInfo.getSongName(), roomInfo.getIsHasSubscribe() == 1,
                            roomInfo.getIsInterviewRoom() == 1, roomInfo.getStarLevel(), roomInfo.getRichLevel(), NumberUtils.parseInt(roomInfo.getCityId()),
                            roomInfo.getCityName(), roomInfo.getCompany(), roomInfo.getIsOriginal(), roomInfo.getLastOnlineTime(), roomInfo.activityPic);
                    room.kugouId = roomInfo.kugouId;
                    room.type = roomInfo.getType();
                    room.setLastOnlineTime(roomInfo.getLastOnlineTime());
                    // Skips users already listed, so rooms that shift between pages on the server
                    // are not shown twice.
                    if (!containsUser(fragment, room.getUserid())) {
                        adapter.addItem(room);
                    }
                }
                // Edit mode never allows pull-down, so the list is not reloaded under an edit.
                // Pull-up stays allowed only while more pages exist.
                if (fragment.hasMorePage) {
                    fragment.pageIndex++;
                    if (listMode != EditMode.EDIT) {
                        fragment.refreshListView.setMode(Mode.BOTH);
                    } else {
                        fragment.refreshListView.setMode(Mode.PULL_FROM_END);
                    }
                    fragment.onPagingChanged(true);
                } else {
                    if (listMode != EditMode.EDIT) {
                        fragment.refreshListView.setMode(Mode.PULL_FROM_START);
                    } else {
                        fragment.refreshListView.setMode(Mode.DISABLED);
                    }
                    fragment.onPagingChanged(false);
                }
            }
            // Can turn paging back on when the item count lands on an exact multiple of the page
            // size.
            fragment.updateAdapter();
            // pageIndex may already have been raised here. A short first page leaves it at 1, so
            // the loop is cancelled and, because the type was just set to FOLLOWED, not restarted.
            // A full first page makes it 2 and skips this block.
            if (fragment.pageIndex <= 1) {
                handler.removeCallbacks(songNameLoopTask);
                if (adapter != null && adapter.getListType() == MyFollowerAdapter.FollowType.RECOMMENED) {
                    handler.post(songNameLoopTask);
                }
            }

            if (pendingScrollToTop) {
                ((ListView)fragment.refreshListView.getRefreshableView()).smoothScrollToPosition(0);
            }
            pendingScrollToTop = false;

            // The recommendation header text is only shown by showRecommendRooms.
            recommendHeaderText.setVisibility(View.GONE);
            if (callback != null) {
                callback.onFollowTypeChanged(MyFollowerAdapter.FollowType.FOLLOWED);
            }
        }

        /**
         * Linear scan of the current items, run once for each incoming room.
         */
        private boolean containsUser(MyUserBaseFragment fragment, int userId) {
            for (Room r : adapter.getItems()) {
                if (r.getUserid() == userId) {
                    return true;
                }
            }
            return false;
        }

        /**
         * The result depends only on the page size. isFilterNotLiveItem is only logged.
         */
        private boolean hasMoreRooms(MyUserBaseFragment fragment, List<RoomInfo> rooms) {
            Logger.info(TAG, "isFilterNotLiveItem=" + isFilterNotLiveItem());
            return rooms.size() >= 60;
        }

        /**
         * Blanks every room's song name before applying the response, so rooms missing from it
         * show no song. A user id that matches several rooms updates all of them.
         */
        private void applySongNames(Message msg, MyUserBaseFragment fragment) {
            SGetSongName gsr = (SGetSongName) msg.obj;
            if ((gsr == null) || (gsr.getSongs() == null)) {
                return;
            }
            List<ISong> songs = gsr.getSongs();
            if (songs != null) {
                clearSongNames(fragment);
                for (ISong song : songs) {
                    int userId = song.getUserId();
                    String songName = song.getSongName();
                    Logger.debug(TAG, songName);
                    for (Room room : adapter.getItems()) {
                        if (room.getUserid() == userId) {
                            room.setSongName(songName);
                        }
                    }
                }
                fragment.notifyAdapterChanged();
            }
        }

        private void clearSongNames(MyUserBaseFragment fragment) {
            for (Room room : adapter.getItems()) {
                room.setSongName("");
            }
        }
    }

    /**
     * Checks the paging state against the adapter's count, then hands roomList back to the
     * adapter.
     */
    protected void updateAdapter() {
        Logger.debug(TAG, "updateAdapter");
        int realCurPageIndex = pageIndex - 1;

        Logger.info(TAG, "hasMorePage = " + hasMorePage + "; mRoomList size = " + adapter.getCount() + ";page * size : "
                + realCurPageIndex * 60 + ";realCurPageIndex=" + realCurPageIndex);

        // Paging is re-enabled when the item count equals exactly the number of completed pages
        // times 60. For example, pageIndex 3 gives realCurPageIndex 2, so 120 items re-enable
        // pull-up. If paging had been turned off, pageIndex is also bumped, to 4 here.
        if (adapter.getCount() == (realCurPageIndex * 60)) {
            if (!hasMorePage) {
                pageIndex++;
            }
            hasMorePage = true;
            if (listMode != EditMode.EDIT) {
                refreshListView.setMode(Mode.BOTH);
            } else {
                refreshListView.setMode(Mode.PULL_FROM_END);
            }
        }
        // Runs even when the count check fails.
        adapter.updateData(roomList);
    }

    public void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    protected boolean isFilterNotLiveItem() {
        return false;
    }

    /**
     * Clicks on the followed list are ignored in edit mode, while recommended rooms stay
     * clickable. When the network is unavailable, a click does nothing.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (adapter == null) {
                return;
            }
            if (adapter.getListType() == MyFollowerAdapter.FollowType.FOLLOWED) {
                if (listMode == MyFollowerFragment.EditMode.EDIT) {
                    return;
                }
            }

            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                // ListView positions count header rows. One is subtracted for the recommend header
                // added in onCreateView.
                Room room = adapter.getItem(position - 1);

                if (room == null) {
                    return;
                }

                // Status 1 enters the room with a source and may report. Status 2 enters without a
                // source and without reports. Any other status opens the user's profile page.
                if (room.getStatus() == 1 || room.getStatus() == 2) {
                    if (room.getStatus() == 1) {
                        EnterProxyBuilder builder = new EnterProxyBuilder();
                        boolean entered = builder.setContext(getActivity())
                                .setLiveStatus(room.getStatus())
                                .setKugouId(room.kugouId)
                                .setRoomId(room.getRoomid())
                                .setSongName(room.getSongName())
                                .setImgPath(room.getImgPath())
                                .setSource(Source.KAN_CLASS)
                                .build()
                                .enter();
                        // The UMS reports are sent only when enter() returns false.
                        if (!entered) {
                            if (!TextUtils.isEmpty(enterRoomEventId)) {
                                UmsReporter.report(getActivity(), enterRoomEventId);
                            }
                            if (adapter.getListType() == MyFollowerAdapter.FollowType.FOLLOWED) {
                                UmsReporter.report(mActivity, "fx_like_live");
                            } else {
                                UmsReporter.report(mActivity, "fx_like_recommend");
                            }
                        }
                    } else if (room.getStatus() == 2) {
                        EnterProxyBuilder builder = new EnterProxyBuilder();
                        builder.setContext(getActivity())
                                .setLiveStatus(room.getStatus())
                                .setKugouId(room.kugouId)
                                .setRoomId(room.getRoomid())
                                .setSongName(room.getSongName())
                                .setImgPath(room.getImgPath())
                                .build()
                                .enter();
                    }
                } else {

                    // The profile screen receives the signed-in user's id and the tapped room's
                    // user id, with its menu turned off.
                    Bundle args = new Bundle();
                    args.putBoolean("flag_has_menu", false);
                    args.putLong("cur_user_id", GlobalUser.getFanxingId());
                    args.putLong("target_user_id", room.getUserid());
                    Intent intent = new Intent(mActivity, InformationMyInfoActivity.class);
                    intent.putExtras(args);
                    startActivity(intent);
                    UmsReporter.report(mActivity, "fx_like_rest");
                }
            }
        }
    };

    /**
     * A long press on a non-empty followed list switches to edit mode. The callback gets the mode
     * from before the switch. Recommended lists never enter edit mode.
     */
    private OnItemLongClickListener itemLongClickListener = new OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (adapter != null && !adapter.isEmpty()) {
                if (adapter.getListType() != MyFollowerAdapter.FollowType.RECOMMENED) {
                    if (listMode != EditMode.EDIT) {
                        if (callback != null) {
                            callback.onEditModeChanged(listMode);
                        }
                        setListMode(MyFollowerFragment.EditMode.EDIT);
                    }
                }
            }
            return false;
        }
    };

    private OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            Logger.debug(TAG, "onPullDownToRefresh MSG_REFRESH_DATA");
            // When offline, the pull ends at once and nothing is requested.
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                refreshListView.onRefreshComplete();
            } else {
                refreshData();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Marks the next result as an append. Only refreshData sets the direction back.
            pullDirection = PullDirection.PullUp;
            if (hasMorePage) {
                // Loading goes through the handler as message 22 instead of calling loadNextPage
                // directly.
                listHandler.sendEmptyMessage(22);
            } else {
                // Toast text saying there is no more data. The pull indicator is then closed.
                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                refreshListView.onRefreshComplete();
            }
        }
    };

    /**
     * Lets subclasses reach the handler that the base message codes are handled on.
     */
    protected Handler getListHandler() {
        return listHandler;
    }

    private OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Pauses image loading during a fling and resumes it in any other scroll state.
            if (SCROLL_STATE_FLING == scrollState) {
                ImageLoadController.pauseLoading();
            } else {
                ImageLoadController.resumeLoading();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    private OnLastItemVisibleListener lastItemVisibleListener = new OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            // When the last row becomes visible, the list is asked to show its footer refresh
            // view.
            refreshListView.footerRefreshView();
        }
    };

    /**
     * Resets paging to a fresh first-page pull-down, asks the loader to refresh, and restarts the
     * five-minute new-live-tip timer. Any exception is only printed, so a failed refresh leaves
     * the current list as it is.
     */
    protected void refreshData() {
        try {
            hasMorePage = true;
            pullDirection = PullDirection.PullDown;
            pageIndex = 1;
            if (pageLoader != null) {
                pageLoader.refresh();
            }
            listHandler.removeMessages(28);
            listHandler.sendEmptyMessageDelayed(28, 300000L);
            liveRefreshView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 听歌识曲，轮询获取歌名
     */
    private Runnable songNameLoopTask = new Runnable() {
        @Override
        public void run() {
            if (getOnlineUserIds().size() > 0) {
                songNameHelper.requestSongNames(getActivity(), getOnlineUserIds());
                Logger.debug(TAG, "Request Song Name");
            }
            Logger.debug(TAG, "Request Song Name Looper");
            handler.postDelayed(songNameLoopTask, 15000L);
        }
    };

    /**
     * Returns no ids unless the first item has a positive room id. Otherwise it collects the user
     * ids of every room with status 1, and an empty adapter gives an empty list.
     */
    private List<Integer> getOnlineUserIds() {
        List<Integer> result = new ArrayList<Integer>();

        Assertions.assertNotNull(adapter.getItems());
        if (adapter.getCount() > 0 && adapter.getItem(0).getRoomid() > 0) {
            for (Room room : adapter.getItems()) {
                if (room.getStatus() == 1) {
                    result.add(room.getUserid());
                }
            }
        }
        return result;
    }

    /**
     * A tap sets pendingScrollToTop before message 27 refreshes, so the result that follows
     * scrolls back to the top.
     */
    private void initNewLiveTips() {
        liveRefreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingScrollToTop = true;
                listHandler.sendEmptyMessage(27);
                Logger.info(TAG, "点击了 “直播有更新，请点击刷新”");
                UmsReporter.onEvent(mActivity, "fx_click_show_newlivetips", "20");
            }
        });
        listHandler.sendEmptyMessageDelayed(28, 60000L);
    }

    /**
     * Makes its own request outside pageLoader and reports straight to the given fragment. An
     * empty or failed response ends in handleEmptyResult.
     */
    private void requestRecommend(final MyUserBaseFragment fragment) {
        new MyFollowerRequest(getActivity()).requestList(new ResultCallback<SRoomAboutMeList>() {

            @Override
            public void onSuccess(SRoomAboutMeList result) {

                fragment.refreshListView.onRefreshComplete();
                if (result == null || result.getRoomInfoList() == null || result.getRoomInfoList().size() <= 0) {
                    handleEmptyResult();
                } else {
                    showRecommendRooms(result.getRoomInfoList(), fragment);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                fragment.refreshListView.onRefreshComplete();
                handleEmptyResult();
            }
        });

    }

    /**
     * Always replaces the list and turns paging off, so only pull-down refresh remains, even in
     * edit mode. photoPath falls back to imgPath when it is empty. Because this runs only after an
     * empty first page, pageIndex is 1 here and song-name polling starts.
     */
    private void showRecommendRooms(List<RoomInfo> rooms, MyUserBaseFragment fragment) {
        if (adapter != null) {
            adapter.setListType(MyFollowerAdapter.FollowType.RECOMMENED);
        }
        recommendHeaderText.setVisibility(View.VISIBLE);
        adapter.clearItems();
        adapter.clearSubscribes();
        fragment.hasMorePage = false;
        Logger.info(TAG, "hasMorePage = " + fragment.hasMorePage);
        for (RoomInfo roomInfo : rooms) {
            String photoPath = TextUtils.isEmpty(roomInfo.getPhotoPath()) ? roomInfo.getImgPath() : roomInfo.getPhotoPath();
            Room room = new Room(roomInfo.getStatus(), (int) roomInfo.getUserId(), roomInfo.getRoomId(), roomInfo.getViewerNum(),
                    photoPath, roomInfo.getNickName(), roomInfo.getSongName(), roomInfo.getIsHasSubscribe() == 1, roomInfo.getIsInterviewRoom() == 1,
                    roomInfo.getStarLevel(), roomInfo.getRichLevel(), NumberUtils.parseInt(roomInfo.getCityId()), roomInfo.getCityName(), roomInfo.getCompany(),
                    roomInfo.getIsOriginal(), roomInfo.getLastOnlineTime(), roomInfo.activityPic);
            room.setLastOnlineTime(roomInfo.getLastOnlineTime());
            adapter.addItem(room);
        }
        fragment.refreshListView.setMode(Mode.PULL_FROM_START);
        fragment.onPagingChanged(false);
        adapter.notifyDataSetChanged();
        if (fragment.pageIndex <= 1) {
            handler.removeCallbacks(songNameLoopTask);
            if (adapter != null && adapter.getListType() == MyFollowerAdapter.FollowType.RECOMMENED) {
                handler.post(songNameLoopTask);
            }
        }

        if (pendingScrollToTop) {
            ((ListView)fragment.refreshListView.getRefreshableView()).smoothScrollToPosition(0);
        }
        pendingScrollToTop = false;
    }

    /**
     * Hook called with the new paging state after each followed or recommended result. The default
     * does nothing.
     */
    protected void onPagingChanged(boolean hasMorePage) {
    }

    /** Whether the list shows the user's follows or recommendations (null before it loads). */
    public MyFollowerAdapter.FollowType getListMode() {
        return adapter != null ? adapter.getListType() : null;
    }

    /**
     * Stores the mode and updates the adapter's edit state. The pull mode becomes EDIT with more
     * pages → PULL_FROM_END, EDIT without → DISABLED, otherwise BOTH or PULL_FROM_START.
     */
    public void setListMode(EditMode mode) {

        listMode = mode;
        if (adapter != null) {
            adapter.setEditState(mode);
        }

        if (refreshListView != null) {
            if (mode == EditMode.EDIT) {
                if (hasMorePage) {
                    refreshListView.setMode(Mode.PULL_FROM_END);
                } else {
                    refreshListView.setMode(Mode.DISABLED);
                }
                // A transparent selector removes the row highlight while editing.
                refreshListView.getRefreshableView().setSelector(android.R.color.transparent);
            } else {
                if (hasMorePage) {
                    refreshListView.setMode(Mode.BOTH);
                } else {
                    refreshListView.setMode(Mode.PULL_FROM_START);
                }
            }
        }
    }

    /**
     * May return null, in which case no empty view is set.
     */
    protected abstract View createEmptyView();

    /**
     * Receives every message after the base switch, including codes the base already handled.
     */
    protected abstract void handleExtraMessage(Message msg);

    /**
     * May return null. A non-null view is added below the recommend header before the adapter is
     * set.
     */
    protected abstract View createHeaderView();

    /**
     * Called when a load yields nothing: a null result, a failed refresh, an empty later page, or
     * an empty or failed recommendation.
     */
    protected abstract void onLoadEmpty();

    /**
     * Shown for message 26 only when the adapter has no items.
     */
    protected abstract void showErrorView();

    /**
     * Called once in onViewCreated. Its refresh and loadPage calls start every list load except
     * the recommendation request.
     */
    protected abstract DataLoadListener createDataLoader();

}
