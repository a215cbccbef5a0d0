/*
 * Shows a pull-to-refresh list of the user's followed stars as Room rows, and switches to a
 * recommended list when the first page of follows comes back empty. Loading goes through a
 * subclass-supplied DataLoadListener. Results and status codes arrive as messages on
 * MyStarsHandler, which converts RoomInfo to Room, pages, drops duplicates and picks the enabled
 * pull directions. The page counter, hasMorePage, refreshDirection and listEditMode are shared by
 * the listeners, the handler and applyListEditMode. A timed message shows a refresh tip, and while
 * recommendations are shown a runnable asks for song names of live rooms every 15 seconds.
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.enterproxy.EnterProxyBuilder;
import com.zaltatro.fanxing.enterproxy.Source;
import com.zaltatro.fanxing.information.InformationMyInfoActivity;
import com.zaltatro.fanxing.information.myfollower.MyFollowerAdapter.FollowType;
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
 * Abstract base: subclasses supply the empty view, an extra header, the room loader, the fallback
 * shown on failure or empty data, and handling for any message that reaches the handler.
 */
@SuppressLint("InflateParams")
public abstract class MyStarsBaseFragment extends BaseFragment implements CancelFollowListener {

    private static final String TAG = MyStarsBaseFragment.class.getSimpleName();
    /**
     * Created in onCreateView; until then isRefreshing reports true and stopRefreshing does
     * nothing.
     */
    protected PullToRefreshListView listView = null;
    protected MyFollowerAdapter adapter;
    /**
     * Created in initAdapter during onViewCreated, so posting messages from onActivityCreated
     * relies on that order.
     */
    private MyStarsHandler handler;
    private SongNameHelper songNameLoader;
    private DataLoadListener roomListLoader;
    private View refreshTip;
    /**
     * One-based index of the next page to request: refreshData resets it to 1, and
     * showFollowedList increments it after a page that may have a successor.
     */
    private int page = 1;
    /**
     * Decides whether pull-up loads another page or shows the no-more-data toast, and whether
     * pull-from-end stays enabled.
     */
    protected boolean hasMorePage = true;
    /**
     * Separate from handler, so onDestroyView's removeCallbacksAndMessages does not stop the
     * song-name loop; onPause removes that loop instead.
     */
    private Handler mainHandler = new Handler();

    /**
     * Handed to the adapter at construction; onActivityCreated skips the initial load when it
     * already holds rooms.
     */
    protected List<Room> roomList = new ArrayList<Room>();
    /**
     * PullDown makes the next followed-list result replace the adapter items; PullUp makes it
     * append.
     */
    private RefreshDirection refreshDirection = RefreshDirection.PullDown;
    /**
     * Set when the refresh tip is tapped; the next displayed list scrolls to the top and clears
     * it.
     */
    public boolean scrollToTopOnLoad = false;
    /**
     * In EDIT mode taps on followed rows are ignored and pull-down is disabled so a refresh cannot
     * replace rows being edited.
     */
    protected EditMode listEditMode = EditMode.COMPLETE;

    protected View headerView = null;
    protected TextView recommendHeaderView = null;
    protected ListCallback listener = null;
    protected FollowType listSource = FollowType.FOLLOWED;
    /**
     * Event id from the fragment arguments, reported when entering a live room returns false; an
     * empty value skips that report.
     */
    private String enterEventId = "";

    public void setCallback(ListCallback call) {
        this.listener = call;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fx_mystars_fragment_layout, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.fx_myfollower_listview);
        listView.getLoadingLayoutProxy().setLastUpdatedLabel("");
        headerView = inflater.inflate(R.layout.fx_myfollower_commened_head_view, null);
        recommendHeaderView = (TextView) headerView.findViewById(R.id.recommened_header_view);
        // This header is added before any adapter is set, which list headers need, and it shifts
        // every adapter position by one in onItemClick.
        listView.getRefreshableView().addHeaderView(headerView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.info(TAG, "onViewCreated");
        // Listeners are wired before initAdapter, and createRoomListLoader runs inside
        // initListeners, before the handler exists.
        bindRefreshTip(view);
        initListeners();
        initAdapter();
        if (getArguments() != null) {
            enterEventId = getStringFromBundle(getArguments(), "EXTRA_ENTER_ROOM_EVENT_ID", "");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load is posted 600 ms later as message 23 and not run inline; removing pending
        // 23s first keeps a repeated call from queueing two loads.
        if (roomList.size() == 0 && shouldRefreshOnActivity()) {
            Logger.info(TAG, "onActivityCreated MSG_REFRESH_DATA");
            handler.removeMessages(23);
            handler.sendEmptyMessageDelayed(23, 600);
        }
        // Also schedules the first refresh-tip check 60 seconds from now.
        setupRefreshTip();
        Logger.info(TAG, "onActivityCreated");
    }

    /**
     * Subclasses return false to suppress the automatic first load.
     */
    protected boolean shouldRefreshOnActivity() {
        return true;
    }

    private void bindRefreshTip(View view) {
        refreshTip = view.findViewById(R.id.fx_live_refresh);
    }

    private void initListeners() {
        roomListLoader = createRoomListLoader();
        listView.setOnRefreshListener(refreshListener);
        listView.setOnScrollListener(scrollListener);
        listView.setOnLastItemVisibleListener(lastItemListener);
        listView.setOnItemClickListener(itemClickListener);
        listView.getRefreshableView().setOnItemLongClickListener(itemLongClickListener);
    }

    private void initAdapter() {
        handler = new MyStarsHandler(this);
        // The song-name helper receives this handler, whose cases 18 and 19 handle song-name
        // success and failure.
        songNameLoader = new SongNameHelper(handler);
        View header = getTopHeaderView();
        View empty = getEmptyView();
        // A null header or empty view is skipped, so subclasses may opt out of either.
        if (header != null) listView.getRefreshableView().addHeaderView(header);
        if (empty != null) listView.setEmptyView(empty);
        ViewCompat.setOverScrollMode(listView.getRefreshableView(), ViewCompat.OVER_SCROLL_NEVER);
        // The adapter is built on roomList; the item listeners below read rows back through it.
        adapter = new MyFollowerAdapter(getActivity(), roomList, this);
        listView.setAdapter(adapter);
        ListViewUtil.setupListView(listView.getRefreshableView());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any spinner left from before the pause, then restarts the song-name loop only for
        // recommendations; removing it first keeps two loops from running.
        listView.onRefreshComplete();
        mainHandler.removeCallbacks(songNameRunnable);
        if (adapter != null && adapter.getListType() == FollowType.RECOMMENED) {
            mainHandler.post(songNameRunnable);
        }
        Logger.info(TAG, "onResume..");
        if (refreshTip.getVisibility() == View.VISIBLE) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mainHandler.removeCallbacks(songNameRunnable);
    }

    @Override
    public void onDestroyView() {
        Logger.debug(TAG, "onDestroyView");
        // Drops queued messages such as the delayed refresh and tip timers so none arrives for a
        // destroyed view.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void requestMoreData() {
        // Requests the current page number, which showFollowedList has already advanced past the
        // last page loaded.
        listView.setRefreshing(true);
        if (roomListLoader != null) {
            roomListLoader.loadPage(page);
        }
    }

    protected void stopRefreshing() {
        if (listView != null) listView.setRefreshing(false);
    }

    protected boolean isRefreshing() {
        return listView == null ? true : listView.isRefreshing();
    }

    private void showFallbackState() {
        loadNextRecommend();
    }

    private List<Integer> collectLiveUserIds() {
        // Only when the first row has a positive room id are users with status 1 collected;
        // otherwise an empty list is returned and the song-name runnable sends no request.
        List<Integer> userIds = new ArrayList<Integer>();
        Assertions.assertNotNull(adapter.getItems());
        if (adapter.getCount() > 0 && adapter.getItem(0).getRoomid() > 0) {
            for (Room room : adapter.getItems()) {
                if (room.getStatus() == 1) {
                    userIds.add(room.getUserid());
                }
            }
        }
        return userIds;
    }

    protected void updateListMode() {
        // realCurPageIndex counts pages already loaded. For example, page 3 with 160 rooms matches
        // 2 × 80: the list ends on a page boundary, so pull-from-end is re-enabled (BOTH, or
        // PULL_FROM_END while editing). If hasMorePage was false, page is also advanced, because
        // showFollowedList skipped that increment.
        Logger.info(TAG, "updateAdapter");
        int realCurPageIndex = page - 1;
        Logger.debug(TAG, "hasMorePage = " + hasMorePage + "; mRoomList size = " + adapter.getCount()
                + ";page * size : " + (realCurPageIndex * 80) + ";realCurPageIndex=" + realCurPageIndex);
        if (adapter.getCount() == realCurPageIndex * 80) {
            if (!hasMorePage) page++;
            hasMorePage = true;
            if (listEditMode != EditMode.EDIT) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        }
        adapter.updateData(roomList);
    }

    public void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Subclass hook, false by default; here it is only written to the log in hasMoreData.
     */
    protected boolean shouldFilterNotLive() {
        return false;
    }

    protected Handler getHandler() {
        return handler;
    }

    /**
     * Called with true when another followed page is expected and false otherwise, including after
     * showing recommendations.
     */
    protected void onListLoaded(boolean loaded) {
    }

    @SuppressLint("HandlerLeak")
    class MyStarsHandler extends Handler {
        private final WeakReference<MyStarsBaseFragment> fragmentRef;

        public MyStarsHandler(MyStarsBaseFragment fragment) {
            fragmentRef = new WeakReference<MyStarsBaseFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MyStarsBaseFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            switch (msg.what) {
                // These codes only end the refresh animation, and hide the edit control through
                // the callback when no rows remain.
                case 25:
                case 263:
                case 265:
                case 273:
                case 65538:
                    fragment.listView.onRefreshComplete();
                    if (fragment.adapter != null && fragment.adapter.isEmpty() && listener != null) {
                        listener.setEditVisibility(View.GONE);
                    }
                    break;
                // Posted by the tip's click listener: hides the tip, shows the refreshing header
                // and reloads from page 1.
                case 27: // 点击了刷新提示
                    refreshTip.setVisibility(View.GONE);
                    if (fragment != null) {
                        fragment.listView.onRefreshing();
                        fragment.refreshData();
                    }
                    break;
                case 28: // 显示刷新提示
                    // The tip is not shown over an empty list; showing it also clears any pending
                    // scroll-to-top.
                    if (adapter.getItems() == null || adapter.getItems().isEmpty()) {
                        refreshTip.setVisibility(View.GONE);
                        break;
                    }
                    refreshTip.setVisibility(View.VISIBLE);
                    scrollToTopOnLoad = false;
                    Logger.debug(TAG, "弹出”直播有更新，请点击刷新”");
                    UmsReporter.onEventWithValue(mActivity, "fx_show_newlivetips", "20");
                    break;
                case 17:
                    // Load failure: reports it, ends the spinner and lets the subclass fallback
                    // fill the list.
                    Logger.debug(TAG, "直播页加载失败MSG_LIST_REFERSH_FAIL");
                    EventReporter.reportFail(fragment.getActivity(), 100102);
                    fragment.listView.onRefreshComplete();
                    fragment.showFallbackState();

                    if (fragment.adapter != null && fragment.adapter.isEmpty() && listener != null) {
                        listener.setEditVisibility(View.GONE);
                    }
                    break;
                case 65537:
                    Logger.debug(TAG, "MSG_LIST_ABOUTME_REQUEST_SUCCESS");
                    // A null payload is treated like a failure and goes to the fallback; otherwise
                    // the room list is displayed.
                    SRoomAboutMeList result = (SRoomAboutMeList) msg.obj;
                    if (result != null) {
                        showFollowedList(result.getRoomInfoList(), fragment);
                        break;
                    } else {
                        fragment.showFallbackState();
                        if (fragment.adapter != null && fragment.adapter.isEmpty() && listener != null) {
                            listener.setEditVisibility(View.GONE);
                        }
                        break;
                    }
                case 22:
                    Logger.debug(TAG, "MSG_REQUEST_MORE_DATA");
                    fragment.requestMoreData();
                    break;
                case 26:
                    // When rows are already shown, a network error toast is enough; an empty list
                    // instead goes to the subclass's onNoLiveRooms.
                    if (fragment.listView != null && fragment.listView.isRefreshing()) {
                        fragment.listView.onRefreshComplete();
                    }
                    if (fragment.adapter != null && !fragment.adapter.isEmpty()) {
                        NetworkUtil.showNetworkError(fragment.mActivity);
                    } else {
                        fragment.onNoLiveRooms();
                    }
                    if (fragment.adapter != null && fragment.adapter.isEmpty() && listener != null) {
                        listener.setEditVisibility(View.GONE);
                    }
                    break;
                case 23:
                    Logger.debug("ListHandler", "MSG_REFRESH_DATA");
                    if (fragment != null) fragment.refreshData();
                    break;
                case 18:
                    // Reports success and writes the returned song names into the matching rows.
                    Logger.debug(TAG, "MSG_SONG_NAME_SUCCESS:直播页听歌识曲获取成功");
                    EventReporter.reportSuccess(fragment.getActivity(), 100106);
                    applySongNames(msg, fragment);
                    break;
                case 19:
                    Logger.debug(TAG, "MSG_SONG_NAME_FAIL:直播页听歌识曲获取失败");
                    EventReporter.reportFail(fragment.getActivity(), 100106);
                    break;
                default:
                    break;
            }
            fragment.handleExtraMessage(msg);
        }

        /**
         * An empty result on page 1 switches to recommendations and returns at once. An empty
         * result on a later page calls loadNextRecommend and then falls through to updateListMode.
         * A non-empty result is sorted, replaces or extends the rows depending on
         * refreshDirection, and sets paging and pull modes.
         */
        private void showFollowedList(List<RoomInfo> roomInfoList, MyStarsBaseFragment fragment) {
            fragment.listView.onRefreshComplete();
            if (roomInfoList == null || roomInfoList.size() == 0) {
                if (page == 1) {
                    loadRecommendList(fragment);
                    if (listener != null) listener.onFollowTypeChanged(FollowType.RECOMMENED);
                    return;
                } else {
                    fragment.loadNextRecommend();
                }
            } else {
                // Sorts by status descending through subtraction, so status 2 comes before 1 and 1
                // before 0.
                Collections.sort(roomInfoList, new Comparator<RoomInfo>() {
                    @Override
                    public int compare(RoomInfo lhs, RoomInfo rhs) {
                        return rhs.getStatus() - lhs.getStatus();
                    }
                });
                if (adapter != null) adapter.setListType(FollowType.FOLLOWED);
                if (fragment.refreshDirection == RefreshDirection.PullDown) {
                    adapter.clearItems();
                    adapter.clearSubscribes();
                }
                // Must run before the new rooms are added, because it compares the incoming rooms
                // with the rows already in the adapter.
                fragment.hasMorePage = hasMoreData(fragment, roomInfoList);
                Logger.debug(TAG, "hasMorePage = " + fragment.hasMorePage);
                for (RoomInfo roomInfo : roomInfoList) {
                    Room room = new Room(roomInfo.getStatus(), (int) roomInfo.getUserId(), roomInfo.getRoomId(),
                            roomInfo.getViewerNum(), roomInfo.getUserLogo(), roomInfo.getNickName(),
                            roomInfo.getSongName(), roomInfo.getIsHasSubscribe() == 1,
                            roomInfo.getIsInterviewRoom() == 1, roomInfo.getStarLevel(), roomInfo.getRichLevel(),
                            NumberUtils.parseInt(roomInfo.getCityId()), roomInfo.getCityName(), roomInfo.getCompany(), roomInfo
                            .getIsOriginal(), roomInfo.getLastOnlineTime(), roomInfo.activityPic);
                    room.kugouId = roomInfo.kugouId;
                    room.type = roomInfo.getType();
                    room.setLastOnlineTime(roomInfo.getLastOnlineTime()); //设置直播最后出现时间
                    // Keeps each user id at most once across pages.
                    if (!containsUser(fragment, room.getUserid())) adapter.addItem(room);
                }
                if (fragment.hasMorePage) {
                    fragment.page++;
                    // While editing, pull-down stays off, leaving only pull-from-end (or DISABLED
                    // when no page follows).
                    if (listEditMode != EditMode.EDIT) {
                        fragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    fragment.onListLoaded(true);
                } else {
                    if (listEditMode != EditMode.EDIT) {
                        fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        fragment.listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    fragment.onListLoaded(false);
                }
            }
            fragment.updateListMode();
            // After a full page, page is already past 1 here, so the song-name loop is only
            // restarted on the first page.
            if (fragment.page <= 1) {
                mainHandler.removeCallbacks(songNameRunnable);
                if (adapter != null && adapter.getListType() == FollowType.RECOMMENED) {
                    mainHandler.post(songNameRunnable);
                }
            }
            if (scrollToTopOnLoad) {
                fragment.listView.getRefreshableView().smoothScrollToPosition(0);
            }
            scrollToTopOnLoad = false;
            // Follows are showing, so the recommendation header is hidden.
            recommendHeaderView.setVisibility(View.GONE);
            if (listener != null) listener.onFollowTypeChanged(FollowType.FOLLOWED);
        }

        private boolean containsUser(MyStarsBaseFragment fragment, int userId) {
            // Linear scan of the adapter items, so adding a page of m rooms to n rows costs about
            // n × m comparisons.
            for (Room room : adapter.getItems()) {
                if (room.getUserid() == userId) {
                    return true;
                }
            }
            return false;
        }

        private boolean hasMoreData(MyStarsBaseFragment fragment, List<RoomInfo> roomInfoList) {
            Logger.debug(TAG, "isFilterNotLiveItem=" + shouldFilterNotLive());
            // A page shorter than 80 entries ends paging. A full page also ends it if any incoming
            // room id already appears among the adapter rows, since the server has started
            // repeating rooms.
            if (roomInfoList.size() < 80) {
                return false;
            }
            for (int i = adapter.getCount() - 1; i >= 0; i--) {
                Room room = adapter.getItem(i);
                if (room != null) {
                    int roomId = room.getRoomid();
                    for (int j = roomInfoList.size() - 1; j >= 0; j--) {
                        RoomInfo roomInfo = roomInfoList.get(j);
                        if (roomInfo.getRoomId() == roomId) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }

        private void applySongNames(Message msg, MyStarsBaseFragment fragment) {
            SGetSongName songNames = (SGetSongName) msg.obj;

            if (songNames != null && songNames.getSongs() != null) {
                List<ISong> songs = songNames.getSongs();
                if (songs != null) {
                    // All names are blanked first so rooms missing from the result show no stale
                    // song; each song is then written into every row with that user id, and the
                    // adapter is notified once.
                    clearSongNames(fragment);
                    for (ISong sng : songs) {
                        int userId = sng.getUserId();
                        String songName = sng.getSongName();
                        Logger.info(TAG, songName);
                        for (Room room : adapter.getItems()) {
                            if (room.getUserid() == userId) {
                                room.setSongName(songName);
                            }
                        }
                    }
                    fragment.notifyAdapterChanged();
                }
            }
        }

        private void clearSongNames(MyStarsBaseFragment fragment) {
            for (Room room : adapter.getItems()) {
                room.setSongName("");
            }
        }

    }

    /** Whether the list shows the user's follows or recommendations (null before it loads). */
    public MyFollowerAdapter.FollowType getListMode() {
        return adapter != null ? adapter.getListType() : null;
    }

    public void applyListEditMode(EditMode state) {
        // EDIT turns pull-down off and sets a transparent selector so taps show no highlight. For
        // example, EDIT with hasMorePage true gives PULL_FROM_END; without more pages the list
        // becomes DISABLED. Leaving EDIT restores BOTH or PULL_FROM_START.
        listEditMode = state;
        if (adapter != null) adapter.setEditState(state);
        if (listView != null) {
            if (state == EditMode.EDIT) {
                if (hasMorePage) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                ((ListView) listView.getRefreshableView()).setSelector(android.R.color.transparent);
            } else {
                if (hasMorePage) {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        }
    }

    /**
     * Becomes the list's empty view; null means none is set.
     */
    protected abstract View getEmptyView();

    /**
     * Runs for every message the handler accepts, after the built-in codes are handled.
     */
    protected abstract void handleExtraMessage(Message msg);

    /**
     * Added as a second list header after the recommendation header; null adds nothing.
     */
    protected abstract View getTopHeaderView();

    /**
     * Called on load failure, on a null payload, on a recommendation request that fails or returns
     * nothing, and on an empty later page of follows.
     */
    protected abstract void loadNextRecommend();

    /**
     * Called for message 26 when the list has no rows.
     */
    protected abstract void onNoLiveRooms();

    /**
     * Called once in initListeners; requestMoreData calls its loadPage and refreshData calls its
     * refresh.
     */
    protected abstract DataLoadListener createRoomListLoader();

    // 获取推荐列表
    private void loadRecommendList(final MyStarsBaseFragment fragment) {
        MyFollowerRequest request = new MyFollowerRequest(getActivity());
        request.requestList(new ResultCallback<SRoomAboutMeList>() {
            @Override
            public void onSuccess(SRoomAboutMeList result) {
                fragment.listView.onRefreshComplete();
                if (result == null || result.getRoomInfoList() == null || result.getRoomInfoList().size() <= 0) {
                    showFallbackState();
                } else {
                    showRecommendList(result.getRoomInfoList(), fragment);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                fragment.listView.onRefreshComplete();
                showFallbackState();
            }
        });
    }

    /**
     * Replaces all rows with recommendations and leaves only pull-down refresh enabled. The
     * thumbnail uses photoPath and falls back to imgPath when photoPath is empty. On page 1 it
     * starts the song-name loop.
     */
    private void showRecommendList(List<RoomInfo> infos, final MyStarsBaseFragment fragment) {
        if (adapter != null) adapter.setListType(FollowType.RECOMMENED);
        recommendHeaderView.setVisibility(View.VISIBLE);
        adapter.clearItems();
        adapter.clearSubscribes();
        fragment.hasMorePage = false;  // 只显示推荐的第1页
        Logger.debug(TAG, "hasMorePage = " + fragment.hasMorePage);
        for (RoomInfo roomInfo : infos) {
            String roomThumbUrl = TextUtils.isEmpty(roomInfo.getPhotoPath()) ?
                                  roomInfo.getImgPath() :
                                  roomInfo.getPhotoPath();
            Room room = new Room(roomInfo.getStatus(), (int) roomInfo.getUserId(), roomInfo.getRoomId(),
                    roomInfo.getViewerNum(), roomThumbUrl, roomInfo.getNickName(),
                    roomInfo.getSongName(), roomInfo.getIsHasSubscribe() == 1,
                    roomInfo.getIsInterviewRoom() == 1,
                    roomInfo.getStarLevel(), roomInfo.getRichLevel(), NumberUtils.parseInt(roomInfo.getCityId()),
                    roomInfo.getCityName(), roomInfo.getCompany(), roomInfo.getIsOriginal(),
                    roomInfo.getLastOnlineTime(), roomInfo.activityPic);
            room.kugouId = roomInfo.kugouId;
            room.setLastOnlineTime(roomInfo.getLastOnlineTime());
            adapter.addItem(room);
        }
        fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        fragment.onListLoaded(false);
        adapter.notifyDataSetChanged();
        if (fragment.page <= 1) {
            mainHandler.removeCallbacks(songNameRunnable);
            if (adapter != null && adapter.getListType() == FollowType.RECOMMENED) {
                mainHandler.post(songNameRunnable);
            }
        }
        if (scrollToTopOnLoad) {
            fragment.listView.getRefreshableView().smoothScrollToPosition(0);
        }
        scrollToTopOnLoad = false;
    }

    protected void refreshData() {
        // Resets paging so the next result replaces the list. It then reschedules the tip for 300
        // × 1000 ms (five minutes) from now and hides any tip on screen.
        hasMorePage = true;
        refreshDirection = RefreshDirection.PullDown;
        page = 1;
        if (roomListLoader != null) roomListLoader.refresh();
        if (handler != null) {
            handler.removeMessages(28);
            handler.sendEmptyMessageDelayed(28, 300 * 1000);
            refreshTip.setVisibility(View.GONE);
        }
    }


    private void setupRefreshTip() {
        // A tap sets scrollToTopOnLoad before posting message 27, so the reloaded list scrolls to
        // the top.
        refreshTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scrollToTopOnLoad = true;
                handler.sendEmptyMessage(27);
                Logger.debug(TAG, "点击了 “直播有更新，请点击刷新”");
                UmsReporter.onEventWithValue(mActivity, "fx_click_show_newlivetips", "20");
            }
        });
        // The first tip check fires 60 seconds after the activity is created.
        handler.sendEmptyMessageDelayed(28, 60 * 1000);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Taps do nothing on an editing followed list or while offline.
            if (adapter == null ||
                    (adapter.getListType() == FollowType.FOLLOWED && listEditMode == EditMode.EDIT)) {
                return;
            }
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                return;
            }
            // Subtracts one for the header added in onCreateView.
            Room room = adapter.getItem(position - 1);
            if (room != null) {
                // Status 1 enters the room with a source and reports events when enter returns
                // false; status 2 enters without a source. Any other status opens the user's
                // profile page.
                if (room.getStatus() == 1 || room.getStatus() == 2) {
                    if (room.getStatus() == 1) {
                        boolean ret = new EnterProxyBuilder().setContext(getActivity())
                            .setLiveStatus(room.getStatus())
                            .setKugouId(room.kugouId)
                            .setRoomId(room.getRoomid())
                            .setSongName(room.getSongName())
                            .setImgPath(room.getImgPath())
                            .setSource(Source.KAN_CLASS)
                            .build().enter();
                        if (!ret) {
                            if (!TextUtils.isEmpty(enterEventId)) {
                                UmsReporter.onEvent(getActivity(), enterEventId);
                            }
                            if (adapter.getListType() == FollowType.FOLLOWED) {
                                UmsReporter.onEvent(mActivity, "fx_like_live");
                            } else {
                                UmsReporter.onEvent(mActivity, "fx_like_recommend");
                            }
                        }
                    } else if (room.getStatus() == 2) {
                        new EnterProxyBuilder().setContext(getActivity())
                            .setLiveStatus(room.getStatus())
                            .setKugouId(room.kugouId)
                            .setRoomId(room.getRoomid())
                            .setSongName(room.getSongName())
                            .setImgPath(room.getImgPath())
                            .build().enter();
                    }
                }
                else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("flag_has_menu", false);
                    bundle.putLong("cur_user_id", GlobalUser.getFanxingId());
                    bundle.putLong("target_user_id", room.getUserid());

                    Intent intent = new Intent(mActivity, InformationMyInfoActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    UmsReporter.onEvent(mActivity, "fx_like_rest");
                }
            }
        }
    };

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Edit mode is only entered from a non-empty followed list not already editing; the
            // callback receives the previous mode before the switch.
            if (adapter != null && !adapter.isEmpty() && adapter.getListType() != FollowType.RECOMMENED && listEditMode != EditMode.EDIT) {
                if (listener != null) listener.onEditModeChanged(listEditMode);
                applyListEditMode(EditMode.EDIT);
            }
            // Returns false, leaving the long press unconsumed.
            return false;
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            Logger.info(TAG, "onPullDownToRefresh MSG_REFRESH_DATA");
            // When offline, only the spinner is stopped and the current rows are kept.
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                listView.onRefreshComplete();
                return;
            }
            refreshData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Marks the direction first so the coming result is appended, not used to replace the
            // rows.
            refreshDirection = RefreshDirection.PullUp;
            if (hasMorePage) {
                handler.sendEmptyMessage(22);
            } else {
                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                listView.onRefreshComplete();
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Image loading pauses during a fling and resumes in any other scroll state.
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING: { // 2
                    ImageLoadController.pause();
                    break;
                }
                default: {
                    ImageLoadController.resume();
                    break;
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                totalItemCount) {
        }

    };

    /**
     * Reaching the last visible row calls the list's footerRefreshView.
     */
    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            listView.footerRefreshView();
        }
    };

    /**
     * Decides whether showFollowedList clears the rows before adding a result.
     */
    private enum RefreshDirection {
        PullDown, PullUp
    }

    /**
     * Requests names only when live users exist, but always re-posts itself 15 seconds later. The
     * loop keeps running until onPause, onResume or a list display removes it.
     */
    private Runnable songNameRunnable = new Runnable() {
        @Override
        public void run() {
            if (collectLiveUserIds().size() > 0) {
                songNameLoader.requestSongNames(getActivity(),
                        collectLiveUserIds());
                Logger.info(TAG, "Request Song Name");
            }
            Logger.info(TAG, "Request Song Name Looper");
            mainHandler.postDelayed(this, 15 * 1000);
        }
    };
}
