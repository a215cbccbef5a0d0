/*
 * Shows a paged, pull-to-refresh list of a user's fans and opens a user page when a row is tapped.
 * onViewCreated reads "uid", builds the adapter on an image loader, sets up the views and calls
 * refresh. Every load goes through loadFans, which acts on loadState: NORMAL, used for the first
 * load and retries, shows the full-screen loading view and resets to page 1. REFRESH also resets
 * to page 1 but keeps the list showing, and LOADMORE asks for the next page. Responses switch
 * among four mutually exclusive views: loading, retry, empty and list.
 */
package com.zaltatro.fanxing.information.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.ListLoadType;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.fanxing.information.PageNavigator;
import com.zaltatro.fanxing.information.adapter.FansAdapter;
import com.zaltatro.fanxing.information.request.FansListRequest;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.proto.show.Fplayer;

import java.util.List;

public class InformationFansFragment extends DelegateFragment {

	/** 标识 */
	private final static String TAG = InformationFansFragment.class.getSimpleName();
	
	/**
	 * Set by the host before the fragment is added; false hides the layout's own title bar in
	 * initViews.
	 */
	private boolean hasTitle;
	/** 页数 */
	private int page = 1;
	/** 每页展示个数 */
	private int pageSize = 20;
	/**
	 * True while the last page came back full, with at least pageSize items.
	 */
	private boolean hasMore;
	/** 列表加载状态 */
	private ListLoadType loadState = ListLoadType.NORMAL;
	/** 图片缓存 */
	private ImageLoader cache;
	
	/** 加载ProgressDialog */
	private Dialog dialog;
	/**
	 * Read from the "uid" argument, -1 when absent; it is used for the fans request and is also
	 * passed to PageNavigator on row taps.
	 */
	private long uid;
	private FansAdapter adapter;
	
	/** 列表界面 */
	private PullToRefreshListView listView;
	/** 加载界面 */
	private View loadingView;
	/** 刷新界面 */
	private View refreshView;
	/** 无数据界面 */
	private View noDataView;
	/** 刷新界面提示字眼 */
	private TextView refreshText;
	/** 刷新界面图片 */
	private ImageView refreshImage;
	
	/** 无数据界面提示字眼 */
	private TextView noDataText;
	/** 无数据界面图片 */
	private ImageView noDataImage;
	
	/** 列表滑动监听 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The image loader gets one call when scrolling comes to rest and the other while the
			// list moves.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				cache.b();
			} else {
				cache.c();
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
		}
	};
	
	/** 滑到底部监听 */
	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			// Reaching the last item acts on the list only when the network check passes.
			if (ToastUtil.checkNetwork(getActivity())) {
				listView.a();
			}
		}
	};
	
	/** 提示字段显示 */
	private Toast toast;
	
	/**
	 * The view is not attached here; the fragment manager adds the returned view to the container.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_common_listview_activity, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initCache();
		uid = getArguments().getInt("uid", -1);
		adapter = new FansAdapter(getActivity(), cache);
		hasMore = true;
		
		markViewReady();
		getTitleBar().setMoreVisible(false);
		initViews(view);
		// The first load runs as NORMAL and shows the full-screen loading view.
		refresh();
	}
	
	/**
	 * 是否显示标题
	 */
	public void setHasTitle(boolean hasTitle) {
		this.hasTitle = hasTitle;
	}
	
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
		releaseCache();
	}
	
	/**
	 * 设置标题
	 */
	private void setTitle()
	{
		String title = "";
		title = getString(R.string.my_followers_title);
		
		getTitleBar().setTitle(title);
	}
	
	/**
	 * 初始化View
	 */
	private void initViews(View view) {
		// With a title, markViewReady runs before the title is set; without one, the layout's
		// title bar is hidden with GONE.
		if (hasTitle) {
			markViewReady();
			setTitle();
			getTitleBar().setMoreVisible(false);
		}else{
			view.findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
		}
		
		loadingView = view.findViewById(R.id.loading_view);
		refreshView = view.findViewById(R.id.refresh_view);
		noDataView = view.findViewById(R.id.nodata_view);
		
		refreshText = (TextView) refreshView.findViewById(R.id.fx_common_refresh_text);
		refreshImage = (ImageView) refreshView.findViewById(R.id.fx_common_refresh_img);
		
		// The retry and empty views share child ids, so each lookup is scoped to its own parent
		// view.
		noDataText = (TextView) noDataView.findViewById(R.id.fx_common_refresh_text);
		noDataImage = (ImageView) noDataView.findViewById(R.id.fx_common_refresh_img);
		
		listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		// The list starts in BOTH so that pull-down and pull-up both work; loadFans switches it to
		// PULL_FROM_START once a short page shows there is no more.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are Fplayer.FansInfo protos; the tapped fan's id goes to the user page
				// along with uid.
				Fplayer.FansInfo item = (Fplayer.FansInfo) adapter.getItem(position);
				PageNavigator.openUserPage(activity, uid, item.getUserId());
			}
		});
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void a(PullToRefreshBase<ListView> refreshView) {
				// Without a network the load is skipped after listView.k(), the same call every
				// response makes in loadFans.
				if (!ToastUtil.checkNetwork(getActivity())) {
					listView.k();
					return;
				}
				loadState = ListLoadType.REFRESH;
				loadFans();
			}

			@Override
			public void b(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the page stored in page, which the previous full response
				// already advanced.
				loadState = ListLoadType.LOADMORE;
				loadFans();
			}
		});
		
		listView.setOnLastItemVisibleListener(lastItemListener);
		bindRetry();
	}
	
	/**
	 * 初始化缓存
	 */
	private void initCache() {
		cache = new ImageLoader(getActivity(), "informationfans");
	}
	
	/**
	 * 释放缓存
	 */
	private void releaseCache() {
		cache.c();
		cache.d();
	}
	
	/**
	 * 绑定界面点击监听
	 */
	private void bindRetry()
	{
		// Tapping the error view retries as a NORMAL load, so the loading view replaces it.
		refreshView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!ToastUtil.checkNetwork(getActivity()))
					return;
				
				refresh();
			}
		});
	}
	
	/**
	 * 展示加载界面
	 */
	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	/**
	 * 展示网络错误界面
	 */
	private void showNetworkError() {
		refreshText.setText(R.string.network_error_tips);
		refreshImage.setImageResource(R.drawable.fx_live_no_network);
		
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	/**
	 * 展示服务器错误界面
	 */
	private void showServiceError() {
		refreshText.setText(R.string.fx_no_service);
		refreshImage.setImageResource(R.drawable.fx_service_maintain);
		
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	/**
	 * 展示无数据界面
	 */
	private void showNoData() {
		noDataText.setText(R.string.myfans_nodata);
		noDataImage.setImageResource(R.drawable.fx_no_data_fans);
		
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	/**
	 * 展示普通列表
	 */
	private void showList() {
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * 加载粉丝列表
	 */
	private void loadFans() {
		listView.setRefreshing(true);
		// 如果当前是首次加载（还没数据），则展示加载界面
		if (loadState == ListLoadType.NORMAL) {
			showLoading();
		}
		// 如果为初次加载或刷新，则把页码置为第一页
		if (loadState == ListLoadType.NORMAL || loadState == ListLoadType.REFRESH) {
			// NORMAL and REFRESH both restart at page 1; LOADMORE keeps the page that the last
			// full response advanced.
			page = 1;
		}
		FansListRequest protocol = new FansListRequest(getActivity());

		protocol.getFansList(uid, page, pageSize, null, new FansListRequest.FansListCallback() {
			@Override
			public void onSuccess(Fplayer.SGetFansList fansListInfo) {
				listView.k();

				List<Fplayer.FansInfo> fansList = fansListInfo.getFansInfoList();
				LogUtil.log(TAG, "all fans count=" + fansListInfo.getCount());

				// An empty page counts as no data only on NORMAL or REFRESH; an empty LOADMORE
				// page still shows the list and ends paging.
				if (loadState == ListLoadType.LOADMORE || fansList.size() > 0) {
					// NORMAL and REFRESH replace the items; LOADMORE appends them.
					if (loadState == ListLoadType.NORMAL || loadState == ListLoadType.REFRESH) {
						// 清空列表
						adapter.clearItems();
					}

					adapter.addAllItems(fansList);
					adapter.notifyDataSetChanged();

					// With pageSize 20, a page of 20 sets hasMore, moves page from 1 to 2 and
					// keeps pull-up enabled; a page of 13 ends paging and leaves only pull-down.
					hasMore = fansListInfo != null && fansList.size() >= pageSize;
					if (hasMore) {
						page++;
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}

					showList();
				} else {
					showNoData();
				}
			}

			@Override
			public void onError(int code, String msg, ErrorType type) {
				LogUtil.log(TAG, "get fans fail");

				listView.k();
				
				// Code 14 shows the service-error screen in any state; other errors show the
				// network screen only on a NORMAL load, so a failed refresh or load-more keeps the
				// current list on screen.
				if (code == 14) {
					// 服务不可用
					showServiceError();
				} else if (code != 14
						&& loadState == ListLoadType.NORMAL) {
					showNetworkError();
				}
			}
		});
	}
	
	/**
	 * 刷新
	 */
	private void refresh() {
		// refresh always uses the NORMAL path, unlike pull-down, which uses REFRESH and leaves the
		// list visible while it loads.
		loadState = ListLoadType.NORMAL;
		loadFans();
	}
	
}
