/*
 * Shows a paged, pull-to-refresh list of a user's fans, fetched through GetFansListProtocol twenty
 * at a time. The uid argument picks whose fans are fetched. refresh starts a NORMAL load with a
 * full-screen loading state, pull-down does a REFRESH, and pull-up does a LOADMORE. The shared
 * loadType and page fields tell loadFans's callback whether to clear or append and which page
 * comes next. The show methods switch between the loading, refresh/error, no-data and list views
 * so that exactly one is visible, and tapping a row opens that fan's profile.
 */
package com.zaltatro.fanxing.information.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.ListLoadType;
import com.zaltatro.fanxing.information.FansProfileLauncher;
import com.zaltatro.fanxing.information.adapter.FansListAdapter;
import com.zaltatro.fanxing.information.protocol.FansInfo;
import com.zaltatro.fanxing.information.protocol.GetFansListProtocol;
import com.zaltatro.fanxing.information.protocol.SGetFansListModel;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.NetworkUtil;

import java.util.List;

public class InformationFansFragment extends DelegateFragment {

	private static final String TAG = InformationFansFragment.class.getSimpleName();
	private View loadingView;
	private View refreshView;
	private View noDataView;
	private TextView refreshText;
	private ImageViewCompat refreshImage;
	private TextView noDataText;
	private ImageViewCompat noDataImage;
	private PullToRefreshListView listView;
	private FansListAdapter adapter;
	/**
	 * Read from the int uid argument, -1 when absent, and passed along with the fan's id when a
	 * row is tapped.
	 */
	private long userId;
	/**
	 * Next page to request, starting at 1; reset to 1 for NORMAL and REFRESH loads and advanced
	 * only after a full page arrives.
	 */
	private int page = 1;
	private int pageSize = 20;
	private boolean hasMore;
	/**
	 * Must be set before the view is created, since initViews reads it once; false hides the
	 * built-in title bar.
	 */
	private boolean showTitle;
	private ListLoadType loadType = ListLoadType.NORMAL;
	private Toast toast;
	private Dialog dialog;

	 /**
	  * Pauses image loading during a fling and resumes it in any other scroll state.
	  */
	 private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	        switch (scrollState) {
	        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
	            ImageLoadController.pauseLoading();
	            break;
	        default:
	            ImageLoadController.resumeLoading();
	            break;
	        }
	    }

	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	    }
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_common_listview_activity, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// getInt with default -1, widened into the long field; this needs an arguments bundle to
		// be present.
		userId = getArguments().getInt("uid", -1);

		adapter = new FansListAdapter(getActivity());

		hasMore = true;

		enableTitleDelegate();
		getTitleDelegate().setMsgCenterVisible(false);
		initViews(view);
		refresh();
		setListView((AbsListView) listView.getRefreshableView());
	}
	
	public void setShowTitle(boolean showTitle){
		this.showTitle = showTitle;
	}
	
	@Override
	public boolean hasMenu() {
		return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (toast != null) {
			toast.cancel();
		}

		if (dialog != null) {
			dialog.cancel();
		}
	}

	private void initTitle() {
		String title = getString(R.string.my_followers_title);
		getTitleDelegate().setTitle(title);
	}

	private void initViews(View view) {
		if(showTitle){
			enableTitleDelegate();
			initTitle();
			getTitleDelegate().setMsgCenterVisible(false);
		} else {
			view.findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
		}
		
		loadingView = view.findViewById(R.id.loading_view);
		refreshView = view.findViewById(R.id.refresh_view);
		noDataView = view.findViewById(R.id.nodata_view);
		refreshText = (TextView) refreshView.findViewById(R.id.fx_common_refresh_text);
		refreshImage = (ImageViewCompat) refreshView.findViewById(R.id.fx_common_refresh_img);
		noDataText = (TextView) noDataView.findViewById(R.id.fx_common_refresh_text);
		noDataImage = (ImageViewCompat) noDataView.findViewById(R.id.fx_common_refresh_img);
		listView = (PullToRefreshListView)view.findViewById(R.id.list_view);
		// Starts with both pull directions; loadFans narrows this to pull-from-start once a short
		// page shows there is nothing more.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				FansInfo info = adapter.getItem(position);
				FansProfileLauncher.launchProfile(mActivity, userId, info.getUserId());
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With no network the pull-down indicator is closed at once and no request is
				// made.
				if (!NetworkUtil.isNetworkAvailable(getActivity())) {
					listView.onRefreshComplete();
					return;
				}
				loadType = ListLoadType.REFRESH;
				loadFans();
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadType = ListLoadType.LOADMORE;
				loadFans();
			}
		});

		listView.setOnLastItemVisibleListener(lastItemVisibleListener);

		setRefreshClickListener();
	}

	private void setRefreshClickListener() {
		refreshView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The refresh view doubles as the error and empty panel; tapping it retries a full
				// NORMAL load only when a network is available.
				if (NetworkUtil.isNetworkAvailable(getActivity())) {
					refresh();
				}
			}
		});
	}

	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	private void showNetworkError() {
		refreshText.setText(R.string.fx_network_error_tips);
		refreshImage.setImageResource(R.drawable.fx_live_no_network);
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}
	private void showNoService() {
		refreshText.setText(R.string.fx_no_service);
		refreshImage.setImageResource(R.drawable.fx_service_maintain);
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	private void showNoData() {
		refreshText.setText(R.string.myfans_nodata);
		refreshImage.setImageResource(R.drawable.unserinfo_main_empty_icon);
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	private void showList() {
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	private void loadFans() {
		// The indicator is turned on for every load type; both callbacks end it with
		// onRefreshComplete.
		listView.setRefreshing(true);
		if (loadType == ListLoadType.NORMAL) {
			showLoading();
		}

		// LOADMORE keeps the page that was advanced by the last full response.
		if(loadType == ListLoadType.NORMAL || loadType == ListLoadType.REFRESH){
			page =1;
		}
		GetFansListProtocol protocol = new GetFansListProtocol(getActivity());
		protocol.fetchFansList(userId, page, pageSize, null, new GetFansListProtocol.GetFansListCallback() {
			@Override
			public void onSuccess(SGetFansListModel response) {
				listView.onRefreshComplete();
				List<FansInfo> fansList = response.getFansInfo();
				LogUtil.info(TAG, "all fans count=" + response.getCount());
				// LOADMORE always enters this branch, even with an empty or null page, so running
				// out of items while paging keeps the list instead of showing the empty state.
				// First loads and refreshes that return no rows go to showNoData.
				if (loadType == ListLoadType.LOADMORE || (fansList != null && fansList.size() > 0)) {
					if(loadType == ListLoadType.NORMAL || loadType == ListLoadType.REFRESH) {
						adapter.clearItems();
					}
					adapter.appendItems(fansList);
					adapter.notifyDataSetChanged();

					// A page shorter than pageSize ends paging. With pageSize 20, a page of 20
					// rows moves page from 1 to 2 and keeps both pull directions, while 7 rows
					// leave page unchanged and allow only pull-down.
					hasMore = fansList != null && fansList.size() >= pageSize;
					if(hasMore){
						page++;
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					}else{
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					showList();
				} else {
					showNoData();
				}
			}

			@Override
			public void onFailure(int errorCode, String strMsg, ProtocolError type) {
				LogUtil.info(TAG, "get fans fail");
				listView.onRefreshComplete();
				
				// Code 1100008 shows the no-service panel whatever the load type. Other failures
				// change the screen only on a NORMAL load, so a failed refresh or load-more keeps
				// the current list.
				if (errorCode == 1100008){
					showNoService();
					return;
				}
				if (errorCode != 1100008) {
					if (loadType == ListLoadType.NORMAL) {
						showNetworkError();
					}
				}
			}
		});
	}

	private void refresh() {
		loadType = ListLoadType.NORMAL;
		loadFans();
	}

	/**
	 * Gated on network availability, unlike onPullUpToRefresh, which loads without that check.
	 */
	private PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		public void onLastItemVisible() {
			if (NetworkUtil.isNetworkAvailable(getActivity())) {
				listView.footerRefreshView();
			}
		}
	};

}
