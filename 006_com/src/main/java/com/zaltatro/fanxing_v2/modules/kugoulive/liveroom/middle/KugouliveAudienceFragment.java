/*
 * Shows one of two live-room lists, chosen by the constructor type: 0 loads the online audience
 * and 1 loads the shine ranking. Any other type requests nothing. Once the view exists it wires a
 * pull-to-refresh list whose empty view switches between loading, network error, no-data and
 * maintenance states. It then starts a runnable that reloads every two minutes until the view is
 * destroyed. Both request paths rebuild the shared dataList that the adapter displays, and a
 * loading flag stops refreshData from starting another cycle while a request is outstanding.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.middle;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.OnLastItemVisibleListener;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.OnRefreshListener2;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.ResourceIds.StringIds;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.entity.RoomListItem;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.imp.room.RoomFansInfo;
import com.zaltatro.fanxing.pro.imp.room.ViewerInfo;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomHolder;
import com.zaltatro.fanxing_v2.modules.kugoulive.review.GetOnlinesSuccessEvent;
import com.zaltatro.fanxing_v2.protocol.kugoulive.AudienceListRequest;
import com.zaltatro.fanxing_v2.protocol.kugoulive.ShineRankingProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveShineListEntity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouliveAudienceEntity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouliveAudienceListEntity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouliveShineEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class KugouliveAudienceFragment extends BaseFragment {

    private static final String TAG = KugouliveAudienceFragment.class.getSimpleName();

    private PullToRefreshListView refreshListView;

    private KugouliveAudienceAdapter adapter;

    private View emptyView;

    private List<RoomListItem> dataList = new ArrayList<RoomListItem>();
    /**
     * The no-argument constructor leaves this at 0, so that instance shows the audience list.
     */
    private int audienceType;

	public KugouliveAudienceFragment(int type){
		super();
		this.audienceType = type;
	}

	public KugouliveAudienceFragment(){
		super();
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; setEmptyView later attaches it, and the list shows it while
        // the adapter is empty.
        emptyView = inflater.inflate(R.layout.fx_kugoulive_hall_refresh_layout, null);
        return  inflater.inflate(R.layout.fx_kugoulive_fans_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter =  new KugouliveAudienceAdapter(getActivity(), audienceType, dataList);

        refreshListView = (PullToRefreshListView)view.findViewById(R.id.fx_liveroom_listview);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(refreshListener);

        refreshListView.setOnScrollListener(scrollListener);
        refreshListView.setOnLastItemVisibleListener(lastItemVisibleListener);

        viewReady = true;
        refreshListView.setEmptyView(emptyView);
        errorLayout = emptyView.findViewById(R.id.fx_livehall_refresh_text);
        errorText = (TextView) errorLayout.findViewById(R.id.fx_common_refresh_text);
        errorImage = (ImageViewCompat) errorLayout.findViewById(R.id.fx_common_refresh_img);
        refreshButton = errorLayout.findViewById(R.id.refresh_bt);
        loadingView = emptyView.findViewById(R.id.fx_livehall_loading_view);
        refreshButton.setOnClickListener(retryListener);

        // Starts the first load and the two-minute reload chain.
        refreshData();
    }
    
    private boolean loading;

    public void refreshData() {
        // Ignored while a request is in flight; otherwise any pending runnable is removed before
        // posting, so only one reload chain exists.
        if (!loading) {
            errorLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            handler.removeCallbacks(refreshRunnable);
            handler.post(refreshRunnable);
        }
    }

   
    /**
     * 显示网络错误
     */
    protected void showNetworkError() {
        errorImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_live_no_network));
        errorText.setText(StringIds.fx_network_error_tips);
        loadingView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示无数据
     */
    protected void showNoData() {
        errorImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_no_data));
        errorText.setText(StringIds.response_no_data);
        loadingView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

   
    /**
     * 显示服务器维护
     */
    protected void showServiceMaintain()
    {
    	errorImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_service_maintain));
        errorText.setText(getResources().getString(StringIds.fx_no_service));
        loadingView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    private View loadingView,errorLayout,refreshButton;
    
    /**
     * 错误提示文字
     */
    private TextView errorText;
    
    /**
     * 错误提示图片
     */
    private ImageViewCompat errorImage;
    

    private boolean viewReady = false;

    public boolean isViewReady() {
        return viewReady;
    }

   
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the reload chain so no request starts after the list views are gone.
        handler.removeCallbacks(refreshRunnable);
    }

    private OnLastItemVisibleListener lastItemVisibleListener = new OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
           refreshListView.footerRefreshView();
        }
    };

    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            Logger.log(TAG, "RefreshDataRunnable");
            loadList(true);
            // Re-posts itself after 2 * 60 * 1000 = 120000 ms; the chain keeps running until the
            // callbacks are removed.
            handler.postDelayed(refreshRunnable, 2 * 60 * 1000);
        }

    };

    private Handler handler = new Handler();

    /**
     * 下拉刷新
     */
    private OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Offline, the pull gesture just ends, and the error and loading views stay as they
            // are.
            if (!NetworkChecker.isConnected(getActivity())) {
               refreshListView.onRefreshComplete();
                return;
            }
            errorLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            // A pull-down reload does not check the loading flag, so it can overlap a timed
            // reload.
            loadList(true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };

    /**
     * 滚动条监听,滚动的时候停止加载图片.
     */
    private OnScrollListener scrollListener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only a fling pauses image loading; idle and finger scrolling both resume it.
            if (OnScrollListener.SCROLL_STATE_FLING == scrollState) {
                ImageLoadController.pause();
            } else {
                ImageLoadController.resume();
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * 重试监听事件
     */
    private OnClickListener retryListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Retry does nothing while offline.
            if (NetworkChecker.isConnected(getActivity())) {
                refreshData();
            }
        }

    };

    /**
     * reload true always fetches; false fetches only when the list is empty. Offline shows the
     * network error and ends any refresh gesture.
     */
    public void loadList(boolean reload) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showNetworkError();
           refreshListView.onRefreshComplete();
        } else {
            		if (dataList.size() == 0 || reload)
					fetchAudience();
				}
    }
    
    
	
	/**
	 * 向服务器请求观众列表
	 */
	private void fetchAudience() {
		switch (audienceType) {
		case 0:
			// The room id string must parse to a positive number, or no request is made and
			// loading stays false.
			if (NumberParser.parseLong(LiveRoomHolder.roomId) > 0){
				
				loading = true;
        		AudienceListRequest protocol = new AudienceListRequest(mActivity);
				protocol.loadAudienceList(NumberParser.parseLong(LiveRoomHolder.roomId), new ResultCallback<KugouliveAudienceListEntity>(){

					@Override
					public void onSuccess(
							KugouliveAudienceListEntity t) {
						
						try {
							refreshListView.onRefreshComplete();
							dataList.clear();
							// The reported total is stored in LiveRoomHolder.roomType and also
							// posted in a GetOnlinesSuccessEvent.
							LiveRoomHolder.roomType = t.getTotal();
							GetOnlinesSuccessEvent event = new GetOnlinesSuccessEvent(
									t.getTotal());
							EventBus.getDefault().post(event);

							List<KugouliveAudienceEntity> onlineList = t
									.getOnlineList();
							for (int j = 0; j < onlineList.size(); j++) {
								ViewerInfo info = new ViewerInfo();
								info.nickname = onlineList.get(j).nickname;
								info.userlogo = onlineList.get(j).userLogo;
								info.userid = (int) onlineList
										.get(j).userid;
								// Audience rows get rank 0; only ranking rows carry a position.
								dataList.add(new RoomListItem(
										false, null, 0, info));
							}
							// The adapter is notified even when the list is empty, so stale rows
							// are cleared from screen.
							if (dataList.size() == 0)
								showNoData();
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Reset outside the try, so a parse failure still allows the next refresh.
						loading = false;	 
					}

					@Override
					public void onFail(int code, String msg) {
						refreshListView.onRefreshComplete();
						// With no rows the no-data view is shown; with rows already present only
						// code 1100008 switches to the maintenance view, and other failures keep
						// the current rows.
						if (dataList.size() == 0)
							showNoData();
						else if (code == 1100008) {
							showServiceMaintain();
						}
						loading = false;
					}
					
				});
				
			}
			break;
		case 1:
			// A roomNumber of 0 means no ranking request is sent.
			if (LiveRoomHolder.roomNumber != 0){
				
				loading = true;
				
				ShineRankingProtocol protocol = new ShineRankingProtocol(mActivity);
				protocol.requestShineRanking(LiveRoomHolder.roomNumber, 0, new ProtocolCallback<KugouLiveShineListEntity>(){

					@Override
					public void onSuccess(
							KugouLiveShineListEntity object) {
						try {
							refreshListView.onRefreshComplete();
							dataList.clear();
							if (object != null) {
								List<KugouliveShineEntity> shineList = object
										.getList();
								for (int j = 0; j < shineList.size(); j++) {
									RoomFansInfo info = new RoomFansInfo();
									info.nickName = shineList.get(j).nickName;
									info.userLogo = shineList.get(j).userLogo;
									info.richLevel = 0;
									info.roomId = shineList.get(j).roomId;
									info.senderId = 0;
									// richLevel and senderId are always zero here, and consumeNum
									// is narrowed to int.
									info.total = (int) shineList.get(j).consumeNum;
									// Ranks are 1-based: the first entry in the server list
									// becomes rank 1.
									dataList.add(new RoomListItem(
											false, null, j + 1, info));
								}
								if (dataList.size() == 0)
									showNoData();
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						loading = false;	
					}

					@Override
					public void onFail(int code,
							String msg, ProtocolError type) {
						refreshListView.onRefreshComplete();
						if (dataList.size() == 0)
							showNoData();
						else if (code == 1100008) {
							showServiceMaintain();
						}
						loading = false;	
					}
				});
			}
			break;
		// Any other type loads nothing, and the loading flag is never set.
		default:
			break;
		}
	}
	
	
	
}
