/*
 * Shows the current user's mounts in a pull-to-refresh list with a tip header, loaded in a single
 * request with no paging. onViewCreated sets up the title bar, the adapter and the views, then
 * calls refresh. refresh and the pull callback both go through loadData, which shows the loading
 * view only for NORMAL loads and picks one of four state views from the reply. A second path,
 * loadMountList, reloads the same data after mount-change events and user-info changes. The
 * title-bar button opens the mall and tapping a mount opens BuyMountFragment, both with tab value
 * 1.
 */
package com.zaltatro.fanxing.information.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.ListLoadType;
import com.zaltatro.fanxing.information.PageNavigator;
import com.zaltatro.fanxing.information.adapter.MountListAdapter;
import com.zaltatro.fanxing.information.adapter.MountListAdapter.MountListener;
import com.zaltatro.fanxing.information.event.MountInfoChangeEvent;
import com.zaltatro.fanxing.information.mount.MountInfo;
import com.zaltatro.fanxing.information.request.MyMountListRequest;
import com.zaltatro.fanxing.information.request.MyMountListRequest.MyMountListCallback;
import com.zaltatro.fanxing.mall.MallActivity;
import com.zaltatro.fanxing.mall.activity.BuyMountFragment;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.util.AndroidUtil;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.Mode;
import com.zaltatro.proto.show.Fgift;

import java.util.List;

/**
 * 座驾列表界面
 */
public class MountFragment extends DelegateFragment {
	
	private static final String LOG_TAG = MountFragment.class.getSimpleName();
	
	private View loadingView;
	
	private View refreshView;
	
	private View noDataView;
	
	private TextView refreshText;
	
	private ImageView refreshImage;
	
	private TextView noDataText;
	
	private ImageView noDataImage;
	
	private PullToRefreshListView listView;
	
	private MountListAdapter adapter;
	
	private ImageLoader cache;
	
	/**
	 * Only ever set to NORMAL or REFRESH in this class, since nothing here starts a load-more.
	 */
	private ListLoadType loadType = ListLoadType.NORMAL;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_common_listview_activity, container, false);
	}
	
	public boolean hasMenu() {
		return false;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		markViewReady();
		
		getTitleBar().setTitleVisible(false);
		if (getArguments() != null) {
			// The EXTRA_FROM_ACTIVITY flag shows the back button; the same flag later decides how
			// BuyMountFragment is opened.
			getTitleBar().setBackVisible(getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false));
		}
		
		// The loader must exist before the adapter, which receives it.
		initCache();
		adapter = new MountListAdapter(getActivity(), cache);
		adapter.setListener(mountClickListener);
		initTitle();
		
		initViews(view);
		
		// The first load runs as NORMAL, so the loading view covers the screen until the reply.
		refresh();
	}
	
	private void initCache() {
		cache = new ImageLoader(getActivity(), "fx_mount");
	}
	
	private void initTitle() {
		getTitleBar().setTitle(getString(R.string.my_information_host_motoring));
		getTitleBar().addRightButton(R.drawable.fx_information_mall, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, MallActivity.class);
				// Uses the same tab value 1 as the mount click, so both entry points pass the mall
				// the same tab.
				intent.putExtra("EXTRA_MALL_MAIN_TAB", 1);
				activity.startActivity(intent);
			}
		});
	}
	
	private void initViews(View view) {
		loadingView = view.findViewById(R.id.loading_view);
		
		refreshView = view.findViewById(R.id.refresh_view);
		refreshView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry repeats the full NORMAL load without any network check.
				refresh();
			}
		});
		noDataView = view.findViewById(R.id.nodata_view);
		
		refreshText = (TextView) refreshView.findViewById(R.id.fx_common_refresh_text);
		refreshImage = (ImageView) refreshView.findViewById(R.id.fx_common_refresh_img);

		noDataText = (TextView) noDataView.findViewById(R.id.fx_common_refresh_text);
		noDataImage = (ImageView) noDataView.findViewById(R.id.fx_common_refresh_img);	
		
		listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		
		// Only the start pull is enabled, matching the refresh listener whose b callback is empty.
		listView.setMode(Mode.PULL_FROM_START);
		((ListView) listView.getRefreshableView()).addHeaderView(createHeaderView());
		listView.setOnScrollListener(scrollListener);
		listView.setOnRefreshListener(refreshListener);
		
		listView.setAdapter(adapter);
		
		// Presets the error and no-data texts; the show methods set their own texts again whenever
		// they switch views.
		setNetworkErrorHint();
		setNoDataHint();
	}
	
	private View createHeaderView() {
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.fx_listaboutme_follow_notice, null);
		TextView tv = (TextView) headView.findViewById(R.id.headview_text);
		Drawable imgLeft = getActivity().getResources().getDrawable(R.drawable.fx_nickname_warn); 
		// setCompoundDrawables draws with the drawable's current bounds, so they are set to its
		// minimum size first; without them the icon would not appear.
		imgLeft.setBounds(0, 0, imgLeft.getMinimumWidth(), imgLeft.getMinimumHeight());
		tv.setCompoundDrawables(imgLeft, null, null, null);
		// 5dp of gap between the icon and the tip text, converted to pixels for the screen
		// density.
		tv.setCompoundDrawablePadding(AndroidUtil.dipToPx(getActivity(), 5.0F));
		tv.setText(getString(R.string.mount_tips));
		return headView;
	}

	private void refresh() {
		loadType = ListLoadType.NORMAL;
		loadData();
	}
	
	/**
	 * 加载数据
	 */
	private void loadData() {
		// The refreshing spinner starts on every load, including the first NORMAL one.
		listView.setRefreshing(true);
		
		if(loadType == ListLoadType.NORMAL) {
			showLoading();
		}
		
		MyMountListRequest protocol = new MyMountListRequest(getActivity());
		protocol.loadMyMounts(new MyMountListCallback() {
			
			@Override
			public void onSuccess(Fgift.SMyMountList mountList) {
				listView.onRefreshComplete();
				
				List<Fgift.MyMount> myMountList = mountList.getMountListList();
				// Since loadType is never LOADMORE here, a non-empty reply always replaces the
				// items and an empty one always shows the no-data view.
				if(loadType == ListLoadType.LOADMORE || myMountList.size() > 0) {
					if(loadType == ListLoadType.NORMAL || loadType == ListLoadType.REFRESH) {
						adapter.clearItems();
					}
					adapter.addAllItems(myMountList);
					adapter.notifyDataSetChanged();
					showList();
				} else {
					showNoData();
				}
			}
			
			@Override
			public void onError(int code, String msg, ErrorType type) {
				// Stops the spinner before choosing an error view.
				listView.onRefreshComplete();
				
				// code 14: service under maintenance
				if(code == 14) {
					showServiceError();
				} else if(loadType == ListLoadType.NORMAL) {
					// Errors other than code 14 replace the screen only on a NORMAL load; a failed
					// pull refresh keeps the shown list.
					showNetworkError();
				}
			}
		});
	}
	
	private void setNetworkErrorHint() {
		refreshText.setText(R.string.network_error_tips);
		refreshImage.setImageResource(R.drawable.fx_live_no_network);
	}
	
	private void setNoDataHint() {
		// Builds two lines of HTML in different font colors joined by a line break, which
		// Html.fromHtml renders as styled text.
		StringBuilder nodataTip = new StringBuilder();
		nodataTip.append("<font color='#333333'>您还没有座驾哦~</font>");
		nodataTip.append("<br/>");
		nodataTip.append("<font color='#848484'>赶快到商城购买吧</font>");
		noDataText.setText(Html.fromHtml(nodataTip.toString()));
		noDataImage.setImageResource(R.drawable.fx_liveroom_gift_no_data);
	}
	
	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}
	
	private void showNetworkError() {
		refreshText.setText(R.string.network_error_tips);
		refreshImage.setImageResource(R.drawable.fx_live_no_network);
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}
	
	private void showServiceError() {
		refreshText.setText(R.string.fx_no_service);
		refreshImage.setImageResource(R.drawable.fx_service_maintain);
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}
	
	/**
	 * Sets the text from a string resource each time this view is shown.
	 */
	private void showNoData() {
		noDataText.setText(R.string.mount_no_data);
		noDataImage.setImageResource(R.drawable.fx_liveroom_gift_no_data);
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}
	
	/**
	 * Each show method leaves exactly one of the four state views visible.
	 */
	private void showList() {
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The loader is released after the base class's own teardown.
		releaseCache();
	}
	
	private void releaseCache() {
		cache.pause();
		cache.release();
	}
	
	/**
	 * 购买座驾 
	 */
	private MountListener mountClickListener = new MountListener() {
		
		// Passes the tapped mount and mall tab 1 to BuyMountFragment. The EXTRA_FROM_ACTIVITY flag
		// goes to openFragment as its second argument, and is false when there are no arguments.
		@Override
		public void onMountSelected(MountInfo mount) {
			Bundle data = new Bundle();
			data.putInt("EXTRA_MALL_MAIN_TAB", 1);
			data.putSerializable("EXTRA_MOUNT_ITEM_DATA", mount);
			boolean startActivity = false;
			if (getArguments() != null) {
				startActivity = getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
			}
			
			PageNavigator.openFragment(MountFragment.this, startActivity, BuyMountFragment.class, data);
		}
	};
	
	private PullToRefreshBase.f<ListView> refreshListener = new PullToRefreshBase.f<ListView>() {

		// Pull refresh keeps the current list on screen until the reply replaces it; no network
		// check is made first.
		@Override
		public void a(PullToRefreshBase<ListView> refreshView) {
			loadType = ListLoadType.REFRESH;
			loadData();
		}

		// Empty; the list mode set in initViews enables only the start pull.
		@Override
		public void b(PullToRefreshBase<ListView> refreshView) {
			
		}
	};
	
	private OnScrollListener scrollListener = new OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image loading pauses during scrolling and resumes once the list is idle.
			if(scrollState == SCROLL_STATE_IDLE) {
				cache.resume();
			} else {
				cache.pause();
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {}
	};
	
	/**
	 * Mount changes and user info changes reload the list quietly: no loading view and no spinner;
	 * a non-empty reply shows the list over any no-data or error view.
	 */
	public void onEventMainThread(MountInfoChangeEvent event) {
		if (event != null) {
			loadMountList();
		}
	}
	
	@Override
	protected void onUserInfoChanged() {
		super.onUserInfoChanged();
		loadMountList();
	}
	
	/**
	 * Unlike loadData, this always clears and refills the adapter, even on an empty reply. When
	 * the reply is empty it leaves the visible state view unchanged, and failures show the server
	 * message as a toast instead of an error view.
	 */
	private void loadMountList(){
		MyMountListRequest protocol = new MyMountListRequest(getActivity());
		protocol.loadMyMounts(new MyMountListCallback() {
			
			@Override
			public void onSuccess(Fgift.SMyMountList mountList) {
				List<Fgift.MyMount> myMountList = mountList.getMountListList();
				adapter.clearItems();
				adapter.addAllItems(myMountList);
				adapter.notifyDataSetChanged();
				if (myMountList.size() > 0) {
					showList();
				}
			}
			
			@Override
			public void onError(int code, String msg, ErrorType type) {
				ToastUtils.showToast(activity, msg);
			}
		});
	}
}
