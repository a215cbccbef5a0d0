/*
 * Shows one of two lists inside the live room, picked by listType: 0 loads the room's online
 * audience and 1 loads a shine ranking for the current concert. Both fill the shared audienceItems
 * list with FlaggedValueTuple rows that FansListAdapter draws. Once the view exists,
 * requestRefresh starts a Runnable that reloads and reposts itself every two minutes until
 * onDestroyView removes it; pull-down, the retry button and that timer all end in loadData. An
 * empty-view layout switches between a loading view and network-error, no-data or maintenance
 * messages.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.middle;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.liveroom.entity.FlaggedValueTuple;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.room.RoomFansInfo;
import com.zaltatro.fanxing.pro.imp.room.ViewerInfo;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomState;
import com.zaltatro.fanxing_v2.modules.kugoulive.review.GetOnlinesSuccessEvent;
import com.zaltatro.fanxing_v2.protocol.kugoulive.KugouLiveShineRankingProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.KugouliveAudienceListProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveShineListEntity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouliveAudienceEntity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouliveAudienceListEntity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouliveShineEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class KugouliveAudienceFragment extends BaseFragment {

    private PullToRefreshListView listView;
    private FansListAdapter adapter;
    /**
     * Backing rows passed to FansListAdapter; each successful load clears and refills this same
     * list and then notifies the adapter.
     */
    private List<FlaggedValueTuple> audienceItems = new ArrayList();
    private boolean viewCreated = false;
    /**
     * 0 for the audience list and 1 for the shine ranking; any other value makes loadListData
     * request nothing.
     */
    private int listType;
    /**
     * Set just before a request is sent and cleared in both callbacks; while it is set,
     * requestRefresh is ignored.
     */
    private boolean loading; /*正在请求数据*/
    private static final String LOG_TAG = KugouliveAudienceFragment.class.getSimpleName();
    private View refreshButton;
    private TextView refreshText;
    private ImageViewCompat refreshImage;
    private View refreshLayout;
    private View refreshTextView;
    private View loadingView;

    public KugouliveAudienceFragment() {
        super();
    }

    /**
     * The list type is saved in onSaveInstanceState because a restored fragment comes back through
     * the no-argument constructor.
     */
    public KugouliveAudienceFragment(int listType) {
        super();
        this.listType = listType;
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("listType", listType);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Falls back to the current field when the key is absent.
            listType = savedInstanceState.getInt("listType", listType);
        }

        // Inflated without a parent because it becomes the list's empty view in onViewCreated
        // rather than part of this layout.
        refreshLayout = inflater.inflate(R.layout.fx_kugoulive_hall_refresh_layout, null);

        return inflater.inflate(R.layout.fx_kugoulive_fans_list, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (PullToRefreshListView) view.findViewById(R.id.fx_liveroom_listview);
        adapter = new FansListAdapter(getActivity(), listType, audienceItems);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(refreshListener);
        listView.setOnScrollListener(scrollListener);
        listView.setOnLastItemVisibleListener(lastItemListener);
        viewCreated = true;
        // The empty view appears only while the adapter has no rows, so the loading and message
        // states below are seen only with an empty list.
        listView.setEmptyView(refreshLayout);

        refreshTextView = refreshLayout.findViewById(R.id.fx_livehall_refresh_text);
        refreshText = (TextView)refreshTextView.findViewById(R.id.fx_common_refresh_text);
        refreshImage = (ImageViewCompat)refreshTextView.findViewById(R.id.fx_common_refresh_img);
        refreshButton = refreshTextView.findViewById(R.id.refresh_bt);
        loadingView = refreshLayout.findViewById(R.id.fx_livehall_loading_view);

        refreshButton.setOnClickListener(clickListener);
        // Starts the first load and the periodic timer as soon as the views are ready.
        requestRefresh();
    }

    /**
     * 刷新数据
     */
    public void requestRefresh() {
        if (!loading) {
            refreshTextView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            // Removing before posting keeps a single timer chain; without it a second call would
            // start a parallel two-minute loop.
            handler.removeCallbacks(refreshRunnable);
            handler.post(refreshRunnable);
        }
    }

    /**
     * Each status method swaps the loading view for the text block in the empty view; the three
     * differ only in image and message.
     */
    protected void showNetworkError() {
        refreshImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_live_no_network));
        refreshText.setText(R.string.fx_network_error_tips);
        loadingView.setVisibility(View.GONE);
        refreshTextView.setVisibility(View.VISIBLE);
    }

    protected void showNoData() {
        refreshImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_no_data));
        refreshText.setText(R.string.response_no_data);
        loadingView.setVisibility(View.GONE);
        refreshTextView.setVisibility(View.VISIBLE);
    }

    protected void showServiceMaintain() {
        refreshImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_service_maintain));
        refreshText.setText(getResources().getString(R.string.fx_no_service));
        loadingView.setVisibility(View.GONE);
        refreshTextView.setVisibility(View.VISIBLE);
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    /**
     * Runs once right away from requestRefresh, then reposts itself every 120000 ms (two minutes)
     * with a forced reload, until onDestroyView removes it.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override public void run() {
            Logger.debug(LOG_TAG, "RefreshDataRunnable");

            loadData(true);
            handler.postDelayed(refreshRunnable, 120000); //定时刷新
        }
    };

    private Handler handler = new Handler();

    /**
     * With no network the pull is closed at once; otherwise the empty view shows loading and a
     * forced reload starts, leaving the timer untouched.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!NetworkUtil.checkNetwork(getActivity())) {
                listView.onRefreshComplete();
            }
            else {
                refreshTextView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);

                loadData(true);
            }
        }

        @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Image loading is paused during a fling and resumed in every other scroll state.
            if (SCROLL_STATE_FLING == scrollState) {
                ImageLoadController.pause();
            }
            else {
                ImageLoadController.resume();
            }

        }

        @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override public void onLastItemVisible() {
            listView.footerRefreshView();
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override public void onClick(View v) {
            // The retry button does nothing without a network; with one it restarts loading and
            // the timer.
            if(NetworkUtil.checkNetwork(getActivity())){
                requestRefresh();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the two-minute loop so it no longer reloads once the views are gone.
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * 加载数据
     *
     * @param refresh 是否需要刷新
     */
    public void loadData(boolean refresh) {
        // Without a network the error state is shown and any open pull is closed. Otherwise a load
        // runs when refresh is true or the list is still empty; with refresh false and rows
        // present, nothing happens.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            this.showNetworkError();
            listView.onRefreshComplete();
        }
        else if (audienceItems.size() == 0 || refresh) {
            loadListData();
        }
    }

    /**
     * 加载列表数据
     */
    private void loadListData() {

        switch (listType) {
            case 0: // 观众列表
                // The room id is kept as text and parsed here; a value that does not give a
                // positive number sends no request and leaves the views as they are.
                if (NumberUtils.toLong(LiveRoomState.roomId) > 0) {
                    loading = true;
                    new KugouliveAudienceListProtocol(mActivity).loadAudienceList(NumberUtils.toLong(LiveRoomState.roomId), new ResultCallback<KugouliveAudienceListEntity>() {
                        @Override
                        public void onSuccess(KugouliveAudienceListEntity mBeans) {
                            try {
                                listView.onRefreshComplete();
                                audienceItems.clear();
                                // The online total is stored in the shared room state and
                                // broadcast as a GetOnlinesSuccessEvent before the rows are built.
                                LiveRoomState.onlineTotal = mBeans.getTotal();
                                GetOnlinesSuccessEvent event = new GetOnlinesSuccessEvent(mBeans.getTotal());
                                EventBus.getDefault().post(event);
                                List<KugouliveAudienceEntity> list = mBeans.getOnlineList();
                                ViewerInfo info = null;
                                for (int i = 0; i < list.size(); i++) {
                                    info = new ViewerInfo();
                                    info.nickname = list.get(i).nickname;
                                    info.userlogo = list.get(i).userLogo;
                                    // User ids are narrowed to int for ViewerInfo.
                                    info.userid = (int) list.get(i).userid;
                                    // Audience rows all get 0 as the third argument, unlike the
                                    // ranking rows below, which get their 1-based position.
                                    audienceItems.add(new FlaggedValueTuple(false, null, 0, info));
                                }
                                if(audienceItems.size()==0){
                                    showNoData();
                                }
                                adapter.notifyDataSetChanged();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }

                            loading = false;
                        }

                        @Override
                        public void onFail(int errorCode, String errorMessage) {
                            listView.onRefreshComplete();
                            // Error 1100008 sets the service-maintenance view; otherwise an empty
                            // list shows the no-data view.
                            if(errorCode == 1100008 ){
                                showServiceMaintain();
                            }
                            else if(audienceItems.size()==0) {
                                showNoData();
                            }
                            loading = false;
                        }
                    });
                }
                break;
            case 1: // 闪耀榜
                // The ranking is only requested once a concert id is set.
                if (LiveRoomState.concertId != 0) {
                    loading = true;
                    new KugouLiveShineRankingProtocol(mActivity).getShineRanking(LiveRoomState.concertId, 0, new ProtocolCallback<KugouLiveShineListEntity>() {
                        @Override public void onSuccess(KugouLiveShineListEntity beans) {
                            try {
                                listView.onRefreshComplete();
                                audienceItems.clear();

                                if (beans != null) {
                                    List<KugouliveShineEntity> list = beans.getList();
                                    RoomFansInfo info = null;
                                    // Rows keep the server's order; the third argument is i + 1,
                                    // so the first entry gets 1 and the fifth gets 5.
                                    for (int i = 0; i < list.size(); i++) {
                                        info = new RoomFansInfo();
                                        info.nickName = list.get(i).nickName;
                                        info.userLogo = list.get(i).userLogo;
                                        info.richLevel = 0;
                                        info.roomId = list.get(i).roomId;
                                        info.senderId = 0;
                                        // consumeNum is narrowed to int for the total field.
                                        info.total = (int) list.get(i).consumeNum;
                                        audienceItems.add(new FlaggedValueTuple(false, null, i + 1, info));
                                    }
                                }
                                // When beans is null the old rows are already cleared, so the
                                // adapter is still notified and the empty state is set.
                                if(audienceItems.size()==0){
                                    showNoData();
                                }
                                adapter.notifyDataSetChanged();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            loading = false;
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                            listView.onRefreshComplete();
                            // Same failure handling as the audience branch.
                            if(errorCode == 1100008 ){
                                showServiceMaintain();
                            }
                            else if(audienceItems.size() == 0){
                               showNoData();
                            }
                            loading = false;

                        }
                    });
                }
                break;
        }


    }
}
