/*
 * Abstract fragment that shows either the viewers or the fans of the current live room in a
 * pull-to-refresh list, with subclasses supplying the list type, an optional header, the data
 * logic and whether the room is the user's own. A load runs refreshData, then requestData, then
 * one network request whose callback rebuilds the shared items list, updates the notice text and
 * tells the adapter. That same items list is handed to the adapter in onViewCreated, so clearing
 * and refilling it is what changes the rows on screen. startAutoRefresh begins a two-minute reload
 * loop on the main-thread handler, and onDestroyView ends it. Tapping a row opens a profile screen
 * or a bottom user-card dialog, depending on list type and room ownership.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.InformationLauncher;
import com.zaltatro.fanxing.liveroom.adapter.LiveRoomTabAdapter;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.MiddleLayoutEvent;
import com.zaltatro.fanxing.liveroom.entity.RoomListItem;
import com.zaltatro.fanxing.liveroom.entity.WebUser;
import com.zaltatro.fanxing.liveroom.widget.UserCardLayout;
import com.zaltatro.fanxing.liveroom.widget.UserCardLayout.OnViewClick;
import com.zaltatro.fanxing.livehall.logic.ListDataLogic;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.room.FansListRequest;
import com.zaltatro.fanxing.pro.imp.room.RoomFansInfo;
import com.zaltatro.fanxing.pro.imp.room.RoomFansList;
import com.zaltatro.fanxing.pro.imp.room.SGetRoomFansList;
import com.zaltatro.fanxing.pro.imp.room.SRoomViewerList;
import com.zaltatro.fanxing.pro.imp.room.ViewerInfo;
import com.zaltatro.fanxing.pro.imp.room.ViewerListRequest;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.widget.ClickGuard;
import com.zaltatro.fanxing.statistics.RecognizeStats;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import com.zaltatro.fanxing.R;

public abstract class BaseLiveRoomListFragment extends DelegateFragment {

    /**
     * Chooses which request requestData sends and which callback fills the list.
     */
    public enum RoomListType {
        Viewer(1), Fans(2);

        private int typeId;

        private RoomListType(int typeid) {
            this.typeId = typeid;
        }
    }

    private static final String TAG = BaseLiveRoomListFragment.class.getSimpleName();

    private TextView noticeText;
    private PullToRefreshListView refreshListView;
    private LiveRoomTabAdapter listAdapter;
    private AlertDialog userCardDialog;
    private UserCardLayout userCardLayout;
    private ListDataLogic dataLogic;

    private FansListRequest fansRequest;
    private ViewerListRequest viewerRequest;

    private int userId = 0;
    private int roomId = 0;

    private List<RoomListItem> items = new ArrayList<RoomListItem>();
    View headerView = null;

    /**
     * Fires when the list reaches its last row and asks the widget to refresh its footer.
     */
    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            refreshListView.footerRefreshView();
        }
    };


    // Reloads the list and reschedules itself every two minutes
    private Runnable refreshRunnable = new Runnable() {
        // The first run comes from startAutoRefresh, and each run re-posts itself, so the loop
        // continues until the callbacks are removed. The delay works out to 1000 * 60 * 2 = 120000
        // ms. handler is declared after this field but is only read when run() executes, by which
        // time it has been initialised.
        @Override
        public void run() {
            Logger.debug(TAG, "RefreshDataRunnable");
            refreshData(true);
            handler.postDelayed(refreshRunnable, 1000 * 60 * 2);
        }
    };

    /**
     * Created on the thread that builds the fragment, normally the main thread, so the refresh
     * loop can touch views.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_liveroom_list_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Every view lookup and listener below needs the inflated layout, which is why this runs
        // here and not in onCreate.
        super.onViewCreated(view, savedInstanceState);

        noticeText = (TextView) view.findViewById(R.id.fx_liveroom_listview_notice);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.fx_liveroom_listview);
        // The adapter wraps the same items instance that the callbacks clear and refill.
        listAdapter = new LiveRoomTabAdapter(getActivity(), getListType(), items);
        headerView = getHeaderView();
        if (headerView != null) {
            ((ListView) refreshListView.getRefreshableView()).addHeaderView(headerView, null, false);
            headerView.setVisibility(View.GONE);
        }
        dataLogic = getDataLogic();
        refreshListView.setAdapter(listAdapter);
        refreshListView.setOnRefreshListener(refreshListener);
        refreshListView.setOnScrollListener(scrollListener);
        refreshListView.setOnItemClickListener(itemClickListener);
        refreshListView.setOnLastItemVisibleListener(lastItemListener);
        setListView((AbsListView)refreshListView.getRefreshableView());



        // One card and one dialog are built per view and reused for every tapped viewer.
        userCardLayout = new UserCardLayout(getActivity());
        userCardLayout.setOnViewClick(new OnViewClick() {
            @Override
            public void onClick() {
                if (userCardDialog != null)
                    userCardDialog.dismiss();
            }
        });
        // The dialog closes on back, on a touch outside or on the card's own click, and it is
        // pinned to the bottom of the screen.
        userCardDialog = new AlertDialog.Builder(getActivity()).create();
        userCardDialog.setCancelable(true);
        userCardDialog.setCanceledOnTouchOutside(true);
        Window window = userCardDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.fx_popwin_anim_style);
    }

    /**
     * Removing pending callbacks first means repeated calls restart the loop instead of running
     * two loops side by side. post runs the first reload on the next pass of the message loop
     * rather than after two minutes.
     */
    public void startAutoRefresh() {
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this the loop would keep calling refreshData against the destroyed view's notice
        // and list widgets.
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * Offline, this only ends the spinner and shows the no-network notice when no rows are cached.
     * Online, it requests data when the list is empty or reload is true; otherwise it does
     * nothing. The notice is hidden whenever rows exist, so stale rows stay visible instead of a
     * message.
     */
    public void refreshData(boolean reload) {

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            noticeText.setText(getString(ResourceIds.StringIds.no_network));
            noticeText.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
            refreshListView.onRefreshComplete();
        } else if (items.size() == 0 || reload) {
            noticeText.setText(getString(ResourceIds.StringIds.requesting_data));
            noticeText.setVisibility(items.size() != 0 ? View.GONE : View.VISIBLE);
            requestData();
        }

    }

    /**
     * The null check covers calls made before onViewCreated has built the adapter.
     */
    public void reloadItems() {
        if (listAdapter != null) {
            listAdapter.clear();
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Room and user ids are read from shared room state; on any error the room id drops to 0. The
     * viewer list needs both ids above zero and the fans list needs only the user id, so a missing
     * id skips the request and ends the refresh with the failure notice.
     */
    private void requestData() {
        try {
            if (LiveRoomState.enterRoomInfo != null)
                userId = (int) LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
            roomId = NumberParser.toInt(LiveRoomState.roomId);
        } catch (Exception e) {
            roomId = 0;
            e.printStackTrace();
        }

        switch (getListType()) {
        case Viewer:
            if (roomId > 0 && userId > 0) {
                viewerRequest = new ViewerListRequest(getActivity());
                Logger.debug(TAG, "roomid--->" + roomId + "  userId " + userId);
                viewerRequest.requestViewerList(roomId, userId, viewerCallback);
            } else {
                skipRequest();
            }
            break;
        case Fans:
            if (userId > 0) {
                fansRequest = new FansListRequest(getActivity());
                Logger.debug(TAG, "userId " + userId);
                fansRequest.requestFansList(userId, 0, fansCallback);
            } else {
                skipRequest();
            }
            break;

        default:
            break;
        }

    }

    /**
     * Ends the spinner and shows the failure text, but only over an empty list, so any earlier
     * rows stay visible.
     */
    private void skipRequest() {
        refreshListView.onRefreshComplete();
        noticeText.setText(getString(ResourceIds.StringIds.get_data_faild));
        noticeText.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private void showUserInfo(long userId) {
        // Passes the logged-in user's id along with the tapped user's id.
        InformationLauncher.startMyInfoActivity(mActivity, GlobalUser.getFanxingId(), userId);
    }

    /**
     * May return null, in which case no header is added and click positions are not shifted.
     */
    abstract protected View getHeaderView();

    abstract protected ListDataLogic getDataLogic();

    abstract protected RoomListType getListType();

    /**
     * A true value keeps the header hidden and makes viewer taps open the profile screen instead
     * of the card.
     */
    abstract protected boolean isOwnRoom();

    private ResultCallback<SGetRoomFansList> fansCallback = new ResultCallback<SGetRoomFansList>() {
        @Override
        public void onSuccess(SGetRoomFansList t1) {
            Logger.debug(TAG, "--> Fans Success");

            // items is cleared even when the response is null, so a null body ends with an empty
            // list and the no-data notice.
            refreshListView.onRefreshComplete();
            items.clear();

            if (t1 != null) {

                // Sections are matched by index: getFansType().get(i) is paired with
                // getRoomFansList().get(i). For types [1, 2], the result is a label row for type 1
                // followed by its fans ranked 1, 2, and so on, then the same for type 2. Label
                // rows carry null data, which the click handler relies on.
                int size = NumberParser.size(t1.getFansType());

                for (int i = 0; i < size; i++) {

                    int type = t1.getFansType().get(i);

                    // type 3 is skipped
                    if (type != 3) {
                        items.add(new RoomListItem(true, getTypeLabel(type), 0, null));

                        RoomFansList fansList = t1.getRoomFansList().get(i);
                        int count = NumberParser.size(fansList.getRoomFansInfo());

                        for (int j = 0; j < count; j++) {
                            RoomFansInfo info = fansList.getRoomFansInfo().get(j);
                            items.add(new RoomListItem(false, null, (j + 1), info));
                        }
                    }
                }
            }

            if (items.size() == 0) {
                noticeText.setText(getString(ResourceIds.StringIds.response_no_data));
                noticeText.setVisibility(View.VISIBLE);
            } else {
                noticeText.setVisibility(View.GONE);
            }
            listAdapter.notifyDataSetChanged();
            Logger.info("FxDebug", "繁星直播间粉丝列表加载成功");
            RecognizeStats.reportSuccess(getActivity(),100111);
            // The header appears only after a load with rows in the fans list of a room the user
            // does not own. A later empty load does not hide it again.
            if (items.size() > 0 && getListType() == RoomListType.Fans && !isOwnRoom() && headerView != null) {
                headerView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFail(int code, String msg) {
            Logger.info("Error", "获取粉丝列表 " + msg);
            // Existing rows are kept, but the failure notice is forced visible, even over them.
            refreshListView.onRefreshComplete();
            noticeText.setText(getString(ResourceIds.StringIds.get_data_faild));
            noticeText.setVisibility(View.VISIBLE);
            Logger.info("FxDebug", "繁星直播间粉丝列表加载失败");
            RecognizeStats.reportFailure(getActivity(),100111);

        }

        // Maps a section type to its label; any other type yields an empty label.
        private String getTypeLabel(int fansType) {
            String s = "";
            switch (fansType) {
            case 1:
                s="本场";
                 break;
            case 2:
                s="30天";
                break;
            case 3:
                s="超级";
                break;
            default:
                break;
        }
            return s;
        }
    };

    private ResultCallback<SRoomViewerList> viewerCallback = new ResultCallback<SRoomViewerList>() {
        @Override
        public void onSuccess(SRoomViewerList t1) {
            refreshListView.onRefreshComplete();

            Logger.debug(TAG, "--> Viewer Success");

            items.clear();

            if (t1 != null) {

                int size = NumberParser.size(t1.getViewerInfo());

                for (int i = 0; i < size; i++) {
                    ViewerInfo info = t1.getViewerInfo().get(i);
                    // Viewer rows carry rank 0 and no label.
                    items.add(new RoomListItem(false, null, 0, info));
                }

                // Sends the reported viewer count to EventBus subscribers, but only when the
                // response body is present.
                EventBus.getDefault().post(new MiddleLayoutEvent(2, t1.getViewerNum()));
            }

            if (items.size() == 0) {
                noticeText.setText(getString(ResourceIds.StringIds.response_no_data));
                noticeText.setVisibility(View.VISIBLE);
            } else {
                noticeText.setVisibility(View.GONE);
            }
            listAdapter.notifyDataSetChanged();

            // Same rule as for fans: rows present, viewer list, not the user's own room and a
            // header exists.
            if (items.size() > 0 && getListType() == RoomListType.Viewer && !isOwnRoom() && headerView != null) {
                headerView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onFail(int code, String msg) {
            refreshListView.onRefreshComplete();
            noticeText.setText(getString(ResourceIds.StringIds.get_data_faild));
            noticeText.setVisibility(View.VISIBLE);
        }
    };


    /**
     * Uses NetworkChecker rather than refreshData's own network test. When offline it just stops
     * the spinner, without the no-network notice.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!NetworkChecker.isConnected(getActivity())) {
                refreshListView.onRefreshComplete();
                return;
            }
            refreshData(true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A click is dropped whenever the guard refuses it.
            if (!ClickGuard.canClick())
                return;
            if (getListType() == RoomListType.Viewer) {
                if (isOwnRoom()) {
                    // Here the position indexes items directly with no header shift. A profile
                    // opens only for a positive id that is not the current user.
                    ViewerInfo viewer = (ViewerInfo) items.get(position).data;
                    if (viewer.getUserid() > 0 && viewer.getUserid() != GlobalUser.getFanxingId())
                        showUserInfo(viewer.getUserid());
                } else {
                    // the header view takes the first list position
                    if (headerView != null)
                        position--;
                    // For example, with a header, a tap at position 1 reads items[0]. An id of 0
                    // passes the check below, so the card opens for it.
                    ViewerInfo viewer = (ViewerInfo) items.get(position).data;
                    if (viewer == null || viewer.getUserid() < 0
                            || GlobalUser.getFanxingId() == viewer.getUserid())
                        return;
                    WebUser userInfoEntity = new WebUser();
                    userInfoEntity.setUserLogo(viewer.getUserlogo());
                    userInfoEntity.setNickName(viewer.getNickname());
                    userInfoEntity.setMedalValue(viewer.getMedalValue());
                    userInfoEntity.setRichLevel(viewer.getRichlevel());
                    userInfoEntity.setShineLevel(viewer.getShineLevel());
                    userInfoEntity.setStarLevel(viewer.getStarlevel());
                    userInfoEntity.setUserId((long) viewer.getUserid());
                    // An admin value of 1 means admin; any other value means not admin.
                    userInfoEntity.setAdmin(viewer.getAdmin() == 1);
                    userCardLayout.setData(userInfoEntity);
                    // AlertDialog installs its own layout when first shown, so the card is set
                    // after show() to replace it. The window is then widened to full width.
                    userCardDialog.show();
                    userCardDialog.setContentView(userCardLayout);
                    userCardDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                }
            } else if (getListType() == RoomListType.Fans) {
                // Fans rows are read through the adapter rather than items, so whatever offset the
                // adapter applies is honoured; a label row has null data and is ignored.
                RoomListItem entity = (RoomListItem) parent.getAdapter().getItem(position);
                // The cast assumes fans rows hold RoomFansInfo.
                RoomFansInfo fans = (RoomFansInfo) entity.data;
                if (fans != null && fans.getSenderId() != GlobalUser.getFanxingId())
                    showUserInfo(fans.getSenderId());
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // pause image loading while flinging
            if (2 == scrollState) {
                ImageLoadController.pause();
            } else {
                // The idle and touch-scroll states both resume loading, so images come back as
                // soon as a fling ends.
                ImageLoadController.resume();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

}
