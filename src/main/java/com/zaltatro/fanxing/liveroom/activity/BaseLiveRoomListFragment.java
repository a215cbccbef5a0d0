/*
 * Shows a pull-to-refresh list for a live room, either its viewers or its fans. Subclasses supply
 * the header view, the list type and whether the room belongs to the current user. A refresh reads
 * the room and anchor ids from LiveRoomState and sends one request for viewers, or a chain of two
 * requests for fans. The callbacks rebuild displayList, the list the adapter was built over, and
 * then notify the adapter. Tapping a row opens a profile or a bottom user-card dialog, depending
 * on list type and isMyRoom. onViewCreated must run before any refresh, because every callback
 * uses the views and adapter it sets up.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.FansProfileLauncher;
import com.zaltatro.fanxing.liveroom.adapter.RoomTabAdapter;
import com.zaltatro.fanxing.liveroom.entity.FlaggedValueTuple;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.MiddleLayoutEvent;
import com.zaltatro.fanxing.liveroom.entity.RoomExtraInfo;
import com.zaltatro.fanxing.liveroom.widget.UserCardLayout;
import com.zaltatro.fanxing.livehall.logic.DataLoadListener;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.room.RoomFansInfo;
import com.zaltatro.fanxing.pro.imp.room.RoomFansList;
import com.zaltatro.fanxing.pro.imp.room.RoomFansProtocol;
import com.zaltatro.fanxing.pro.imp.room.RoomViewerListProtocol;
import com.zaltatro.fanxing.pro.imp.room.SGetRoomFansList;
import com.zaltatro.fanxing.pro.imp.room.SRoomViewerList;
import com.zaltatro.fanxing.pro.imp.room.ViewerInfo;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.ListUtils;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.widget.ClickThrottle;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLiveRoomListFragment extends DelegateFragment {

    /**
     * Chooses which request requestRoomData sends, which callback fills the list, which click
     * branch runs and when the header is shown; it is also passed to the adapter.
     */
    public enum ListType {
        Viewer(1), Fans(2);
        private ListType(int value) {
            this.value = value;
        }

        @SuppressWarnings("unused")
        private int value;
    }

    private static final String LOG_TAG = BaseLiveRoomListFragment.class.getSimpleName();

    private PullToRefreshListView pullListView;

    private TextView emptyView;
    /**
     * Built over displayList itself, so each change to displayList shows on screen only after
     * notifyDataSetChanged.
     */
    private RoomTabAdapter adapter;
    private RoomFansProtocol fansRequest;
    private RoomViewerListProtocol viewerRequest;
    private AlertDialog dialog;
    private UserCardLayout userCardLayout;
    private DataLoadListener roomLogic;
    /**
     * Time in milliseconds of the last successful current-session fans load; it stays 0 until one
     * succeeds and is never set on the viewer path.
     */
    private long lastLoadTime;

    /**
     * Kept from the previous request when LiveRoomState has no entry info, so a later refresh
     * reuses the old anchor id.
     */
    private int anchorUserId = 0;
    private int roomId = 0;

    /**
     * The rows the adapter shows: viewers alone, or for fans the headerItems rows followed by the
     * fansList rows.
     */
    private List<FlaggedValueTuple> displayList = new ArrayList<FlaggedValueTuple>();
    /**
     * Holds only the grouped rows from the second fans request; fansCallback rebuilds it on each
     * success.
     */
    private List<FlaggedValueTuple> fansList = new ArrayList<FlaggedValueTuple>();
    /**
     * The current-session section of the fans list: a title row and ranked fans, or a title row
     * and a placeholder row.
     */
    private List<FlaggedValueTuple> headerItems = new ArrayList<FlaggedValueTuple>();

    /**
     * Null when the subclass gives no header; when present it shifts tap positions by one in the
     * viewer branch for rooms that are not the user's own.
     */
    View headerView = null;

    /**
     * May return null. A non-null view is added once as a non-selectable list header and stays
     * hidden until a load fills the list.
     */
    protected abstract View getHeaderView();

    protected abstract DataLoadListener createRoomLogic();

    protected abstract ListType getListType();

    /**
     * Decides the header visibility and what a tap on a viewer does.
     */
    protected abstract boolean isMyRoom();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_liveroom_list_tab, container, false);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyView = (TextView) view.findViewById(R.id.fx_liveroom_listview_notice);
        pullListView = (PullToRefreshListView) view.findViewById(R.id.fx_liveroom_listview);

        adapter = new RoomTabAdapter(getActivity(), getListType(), displayList);

        headerView = getHeaderView();
        if (headerView != null) {
            ListView listView = pullListView.getRefreshableView();
            // The header goes in before the adapter is set below, which older ListView versions
            // require. Marking it non-selectable means taps on it raise no item click.
            listView.addHeaderView(headerView, null, false);
            headerView.setVisibility(View.GONE);
        }
        roomLogic = createRoomLogic();

        pullListView.setAdapter(adapter);
        pullListView.setOnRefreshListener(refreshListener);
        pullListView.setOnScrollListener(scrollListener);
        pullListView.setOnItemClickListener(itemClickListener);
        pullListView.setOnLastItemVisibleListener(lastItemListener);
        setListView((AbsListView) pullListView.getRefreshableView());

        userCardLayout = new UserCardLayout(getActivity());
        userCardLayout.setOnViewClick(new UserCardLayout.OnViewClick() {
            @Override
            public void onClick() {
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });
        // One dialog is created here and reused for every user card. It sits at the bottom of the
        // screen, and a touch outside or the card's own click callback dismisses it.
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);// 设置点击屏幕外Dialog消失
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.fx_popwin_anim_style); // 添加动画

        if (getListType() == ListType.Fans) {
            View topLine = view.findViewById(R.id.top_line);
            topLine.setBackgroundColor(getResources().getColor(R.color.fx_contribution_top_line));
            // The height is in pixels, so the divider is one pixel thick at any density.
            topLine.getLayoutParams().height = 1;
        }
    }

    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            // Reaching the last row only shows the footer refresh view; pull-up is ignored in
            // refreshListener, so no further page is requested.
            pullListView.footerRefreshView();
        }
    };

    /**
     * Always forces a reload, even when rows are already shown.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.d(LOG_TAG, "RefreshDataRunnable");
            refreshData(true);
        }
    };
    private Handler handler = new Handler();

    /**
     * Removing any pending run first makes several calls made before the handler runs collapse
     * into one refresh.
     */
    public void postRefresh() {
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a queued refresh from running after its views are gone.
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * Without a network it only ends the refresh spinner and shows the no-network notice, and only
     * when there are no rows. With data shown and refresh false it does nothing, so a non-forced
     * call only loads an empty list.
     */
    public void refreshData(boolean refresh) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            emptyView.setText(getActivity().getString(R.string.no_network));
            emptyView.setVisibility(displayList.size() > 0 ? View.GONE : View.VISIBLE);
            pullListView.onRefreshComplete();
        } else if (displayList.size() == 0 || refresh) {
            emptyView.setText(getString(R.string.requesting_data));
            // The requesting notice covers an empty list only; existing rows stay visible while
            // the request runs.
            emptyView.setVisibility(displayList.size() == 0 ? View.VISIBLE : View.GONE);
            requestRoomData();
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the room and anchor ids from the shared room state. If either is not positive, it
     * sends no request and ends the refresh with the failure notice.
     */
    private void requestRoomData() {
        try {
            // When there is no entry info, anchorUserId keeps its previous value, which starts at
            // 0.
            if (LiveRoomState.enterRoomInfo != null) {
                anchorUserId = (int) LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
            }

            // If parsing throws, roomId becomes 0, which blocks the viewer request below.
            roomId = NumberUtils.toInt(LiveRoomState.roomCode);
        } catch (Exception e) {
            roomId = 0;
            e.printStackTrace();
        }
        switch (getListType()) {
        case Viewer:

            // Viewers need both ids to be positive; otherwise the refresh ends with the failure
            // notice.
            if (roomId <= 0 || anchorUserId <= 0) {
                skipRequest();
                return;
            }

            if (viewerRequest == null) {
                // The viewer protocol object is created once and reused on later refreshes.
                viewerRequest = new RoomViewerListProtocol(getActivity());
            }
            Logger.d(LOG_TAG, "roomid--->" + roomId + "  userId " + anchorUserId);
            viewerRequest.loadRoomViewerList(roomId, anchorUserId, viewerCallback);
            break;
        case Fans:
            // Fans need only the anchor id, so roomId is sent even when it is 0.
            if (anchorUserId <= 0) {
                skipRequest();
                return;
            }
            fansRequest = new RoomFansProtocol(getActivity());
            fansRequest.loadRoomFansInfo(roomId, fansInfoCallback);
            break;
        default:
            break;
        }
    }

    /**
     * Ends the spinner and shows the failure notice only when there are no rows to cover.
     */
    private void skipRequest() {
        pullListView.onRefreshComplete();
        emptyView.setText(getString(R.string.get_data_faild));
        emptyView.setVisibility(displayList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Rebuilds the current-session section and re-merges it with the current fansList. For three
     * fans it gives a title row and rows ranked 1, 2 and 3. An empty list clears the section,
     * leaving only fansList; null changes nothing.
     */
    public void updateFansList(List<RoomFansInfo> fansInfoList) {
        if (fansInfoList == null) {
            return;
        }

        headerItems.clear();
        final int fansNum = ListUtils.size(fansInfoList);
        if (fansNum != 0) {
            final FlaggedValueTuple titleItem = new FlaggedValueTuple(true, "本场",
                    0, null);
            headerItems.add(titleItem);
        }

        for (int i = 0; i < fansNum; i++) {
            RoomFansInfo fansInfo = fansInfoList.get(i);
            FlaggedValueTuple item = new FlaggedValueTuple(false, null, i + 1, fansInfo);
            headerItems.add(item);
        }

        // fansList still holds rows from the previous load here; fansCallback replaces them when
        // the second request returns.
        displayList.clear();
        displayList.addAll(headerItems);
        displayList.addAll(fansList);
        adapter.notifyDataSetChanged();

    }

    private ResultCallback<SGetRoomFansList> fansCallback = new ResultCallback<SGetRoomFansList>() {

        @Override
        public void onSuccess(SGetRoomFansList result) {

            pullListView.onRefreshComplete();

            if (result != null) {
                // getFansType and getRoomFansList are read as parallel lists, with group i of the
                // second belonging to type i of the first.
                int count = ListUtils.size(result.getFansType());
                fansList.clear();
                for (int i = 0; i < count; i++) {
                    int type = result.getFansType().get(i);
                    String title = getTypeLabel(type);
                    // Only type 2 groups become rows; every other type is skipped, together with
                    // its fans.
                    if (type == 2) {
                        FlaggedValueTuple item = new FlaggedValueTuple(true, title, 0, null);
                        fansList.add(item);
                        RoomFansList fansList2 = result.getRoomFansList().get(i);
                        int size = ListUtils.size(fansList2.getRoomFansInfo());
                        for (int j = 0; j < size; j++) {
                            RoomFansInfo fansInfo = fansList2.getRoomFansInfo().get(j);
                            // Ranks restart at 1 inside each group.
                            item = new FlaggedValueTuple(false, null, j + 1, fansInfo);
                            fansList.add(item);
                        }
                    }
                }

                displayList.clear();

                // When no current-session fans were loaded, a title row and an empty row with rank
                // 0 and no payload are added, so the section still shows; the click handler
                // ignores rank-0 rows.
                if (headerItems.isEmpty()) {
                    headerItems.add(new FlaggedValueTuple(true, "本场",
                    0, null));
                    headerItems.add(new FlaggedValueTuple(false, null, 0, null));
                }
                displayList.addAll(headerItems);
                displayList.addAll(fansList);
                if (displayList.size() == 0) {
                    emptyView.setText(getString(R.string.response_no_data));
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                // Reported after every non-null result, whether or not any grouped rows were
                // added.
                EventReporter.onEvent(getActivity(), 100111);
                // The header appears only for fans lists in rooms that are not the user's own, and
                // only once rows exist.
                if (displayList.size() > 0 && getListType() == ListType.Fans && !isMyRoom()) {
                    if (headerView != null) {
                        headerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Unknown types give an empty string; only the type 2 label reaches a row.
        private String getTypeLabel(int type) {
            String label = "";
            switch (type) {
            case 1:
                label = "本场";
                break;
            case 2:
                label = "30天";
                break;
            case 3:
                label = "超级";
                break;

            default:
                break;
            }
            return label;
        }

        @Override
        public void onFail(int code, String msg) {

            pullListView.onRefreshComplete();

            // Existing rows stay on screen after a failure; the notice appears only over an empty
            // list.
            if (displayList == null || displayList.size() <= 0) {
                emptyView.setText(getString(R.string.get_data_faild));
                emptyView.setVisibility(View.VISIBLE);
            }
        }};

        private ResultCallback<List<RoomFansInfo>> fansInfoCallback = new ResultCallback<List<RoomFansInfo>>() {

            @Override
            public void onSuccess(List<RoomFansInfo> result) {

                // Recorded only when the current-session request succeeds, before the second
                // request is sent.
                lastLoadTime = System.currentTimeMillis();

                pullListView.onRefreshComplete();

                updateFansList(result);

                // The grouped fans request always follows, so it also sees the section rows just
                // merged.
                fansRequest = new RoomFansProtocol(getActivity());
                fansRequest.loadRoomFansList(anchorUserId, 0, fansCallback);
            }

            @Override
            public void onFail(int code, String msg) {
                pullListView.onRefreshComplete();

                // A failed current-session request still goes on to the grouped request, leaving
                // headerItems as they were.
                fansRequest = new RoomFansProtocol(getActivity());
                fansRequest.loadRoomFansList(anchorUserId, 0, fansCallback);
            }
        };
        private ResultCallback<SRoomViewerList> viewerCallback = new ResultCallback<SRoomViewerList>() {

            @Override
            public void onSuccess(SRoomViewerList viewerList) {
                pullListView.onRefreshComplete(); // 停止刷新状态
                Logger.d(LOG_TAG, "--> Viewer Success");
                // The list is cleared before the null check, so a null result empties the list and
                // shows the no-data notice.
                displayList.clear();
                if (viewerList != null) {
                    final int count = ListUtils.size(viewerList.getViewerInfo());
                    for (int i = 0; i < count; i++) {
                        ViewerInfo viewerinfo = viewerList.getViewerInfo().get(i);
                        // Viewer rows are unranked and carry the ViewerInfo as payload.
                        FlaggedValueTuple item = new FlaggedValueTuple(false, null, 0,
                                viewerinfo);
                        displayList.add(item);
                    }

                    // Posts the viewer count from the response, paired with the constant 2, on the
                    // default EventBus.
                    EventBus.getDefault().post(
                            new MiddleLayoutEvent(2, viewerList
                                    .getViewerNum()));

                }
                if (displayList.size() == 0) {
                    emptyView.setText(getString(R.string.response_no_data));
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();

                if (displayList.size() > 0 && getListType() == ListType.Viewer && !isMyRoom()) {
                    if (headerView != null) {
                        headerView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                pullListView.onRefreshComplete();
                // Unlike the fans failure path, the notice is shown even when rows are still
                // listed.
                emptyView.setText(getString(R.string.get_data_faild));
                emptyView.setVisibility(View.VISIBLE);
            }
        };

        private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a connection it ends the pull at once and sends no request.
                if (!NetworkUtil.isConnected(getActivity())) {
                    pullListView.onRefreshComplete();
                    return;
                }

                refreshData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        };

        private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps the throttle rejects are dropped.
                if (ClickThrottle.tryAcquire1s()) {

                    if (getListType() == ListType.Viewer) {
                        if (isMyRoom()) {
                            // In the user's own room, position indexes displayList directly, with
                            // no header offset.
                            FlaggedValueTuple item = displayList.get(position);
                            ViewerInfo info = (ViewerInfo) item.payload;
                            if (info.getUserid() > 0 && info.getUserid() != GlobalUser.getFanxingId())
                            {
                                openUserProfile(info.getUserid());
                            }
                        } else {
                            // With a header, tapping the first viewer gives position 1, which
                            // becomes index 0.
                            int realPosition = headerView != null ? position - 1: position;
                            UmsReporter.report(getActivity(), "fx_live_room_viewers_clicked");
                            FlaggedValueTuple item = displayList
                                    .get(realPosition);
                            ViewerInfo info = (ViewerInfo) item.payload;

                            // Taps on a negative id or on the current user open nothing.
                            if (info != null && info.getUserid() < 0 || (GlobalUser.getFanxingId() == info.getUserid())) {
                                return;
                            }

                            // Viewer fields are copied into a RoomExtraInfo, but only its user id
                            // is passed on to the card.
                            RoomExtraInfo extraInfo = new RoomExtraInfo();
                            extraInfo.setNickname(info.getUserlogo());
                            extraInfo.setSignature(info.getNickname());
                            extraInfo.setLevel(info.getMedalValue());
                            extraInfo.setScore(info.getRichlevel());
                            extraInfo.setSortIndex(info.getShineLevel());
                            extraInfo.setRank(info.getStarlevel());
                            extraInfo.setUserId(info.getUserid());

                            extraInfo.setEnabled(info.getAdmin() == 1);

                            userCardLayout.show(extraInfo.getUserId());

                            // The content is set after show, so it replaces the layout that
                            // AlertDialog installs when it is first shown; the layout is then
                            // widened to the full screen width.
                            dialog.show();
                            dialog.setContentView(userCardLayout);
                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                    }else if (getListType() == ListType.Fans) {
                        // Taking the item from the parent's adapter lets the wrapping header
                        // adapter account for the header, so no manual offset is needed here.
                        FlaggedValueTuple item = (FlaggedValueTuple) parent
                                .getAdapter().getItem(position);

                        // Skips title rows and rank-0 placeholder rows, neither of which has a fan
                        // payload.
                        if (item.flag || item.count == 0) {
                            return;
                        }

                        RoomFansInfo info = (RoomFansInfo) item.payload;
                        // Tapping your own entry does nothing.
                        if (info.getSenderId() != GlobalUser.getFanxingId()){
                            openUserProfile(info.getSenderId());
                        }
                    }
                }
            }
        };

        /**
         * Opens the profile page for the given user, passing the current user's id as well.
         */
        private void openUserProfile(long userid) {
            FansProfileLauncher.openProfile(mActivity, GlobalUser.getFanxingId(), userid);
        }

        private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any state other than a fling resumes loading, so images for visible rows load
                // once the fling settles.
                if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
                    // 快速滑动时暂停加载图片
                    ImageLoadController.pause();
                } else {
                    // 其他状态恢复加载图片
                    ImageLoadController.resume();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        };

        /**
         * Lets subclasses see when the fans list last loaded; it is 0 until the first success.
         */
        protected long getLastLoadTime() {
            return lastLoadTime;
        }
    }
