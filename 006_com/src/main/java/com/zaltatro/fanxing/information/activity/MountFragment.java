/*
 * Shows the user's mounts in a pull-to-refresh list topped by a tip header, loaded through
 * GetMyMountListProtocol, and keeps exactly one of four panes visible: loading, error, no-data or
 * list. The loadState field is shared by reloadMounts, the pull-down listener and the fetch
 * callbacks. It decides whether the loading pane appears, whether old rows are cleared and whether
 * a failure may replace the current pane. Tapping a row opens BuyMountFragment with that item, and
 * the title-bar icon opens MallActivity. A MountInfoChangeEvent or a user-info change runs a
 * quieter refetch that replaces the rows and reports failure only by toast.
 */
package com.zaltatro.fanxing.information.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.LoadState;
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;
import com.zaltatro.fanxing.information.InformationLauncher;
import com.zaltatro.fanxing.information.adapter.MountListAdapter;
import com.zaltatro.fanxing.information.bean.MountItem;
import com.zaltatro.fanxing.information.event.MountInfoChangeEvent;
import com.zaltatro.fanxing.information.protocol.GetMyMountListProtocol;
import com.zaltatro.fanxing.information.protocol.SMyMountListModel;
import com.zaltatro.fanxing.mall.MallActivity;
import com.zaltatro.fanxing.mall.activity.BuyMountFragment;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.R;

public class MountFragment extends FXStatusBarTintDelegateFragment {
	private static final String TAG = MountFragment.class.getSimpleName();

	private View loadingView;
	private View errorView;
	private View noDataView;
	private TextView refreshButton;
	private TextView refreshText;
	private ImageViewCompat refreshImage;
	private TextView noDataText;
	private ImageViewCompat noDataImage;
	private PullToRefreshListView listView;
	private MountListAdapter adapter;
	/**
	 * NORMAL (first load or retry) shows the loading pane and lets failures show error panes;
	 * REFRESH (pull-down) keeps the current pane until the result arrives; both replace the rows
	 * on success.
	 */
	private LoadState loadState = LoadState.NORMAL;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.fx_common_listview_activity, container,
				false);
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		enableTitleDelegate();
		getTitleDelegate().setMenuVisible(false);

		// A missing flag counts as false; mountListener reads the same argument again when a row
		// is tapped.
		if (getArguments() != null) {
			getTitleDelegate().setFromActivity(
					getArguments().getBoolean(
							"EXTRA_FROM_ACTIVITY", false));
		}
		adapter = new MountListAdapter(getActivity());
		adapter.setListener(mountListener);
		setupTitleBar();
		initViews(view);
		reloadMounts();
		// The inner ListView is passed here, not the pull-to-refresh wrapper.
		setListView((AbsListView)listView.getRefreshableView());
	}

	private void setupTitleBar() {
		getTitleDelegate().setTitle(
				getString(ResourceIds.StringIds.my_information_host_motoring));
		getTitleDelegate().setRightIcon(R.drawable.fx_information_mall,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, MallActivity.class);
						// The same tab value 1 is put into the bundle that mountListener sends to
						// BuyMountFragment.
						intent.putExtra("EXTRA_MALL_MAIN_TAB", 1);
						mActivity.startActivity(intent);
						LogUtil.log("Tessark", "看的空间-我的座驾-商城");
						UmsReporter.onEvent(mActivity,"fx_click_fxzone_myride_store");
					}
				});
	}

	/**
	 * errorView and noDataView both contain children with the ids fx_common_refresh_text and
	 * fx_common_refresh_img, so each lookup is scoped to its own container to get two distinct
	 * views.
	 */
	private void initViews(View view) {
		loadingView = view.findViewById(R.id.loading_view);
		errorView = view.findViewById(R.id.refresh_view);
		noDataView = view.findViewById(R.id.nodata_view);
		refreshButton = (TextView) errorView
				.findViewById(R.id.fx_click_refresh_btn);
		refreshText = (TextView) errorView
				.findViewById(R.id.fx_common_refresh_text);
		refreshImage = (ImageViewCompat) errorView
				.findViewById(R.id.fx_common_refresh_img);
		noDataText = (TextView) noDataView
				.findViewById(R.id.fx_common_refresh_text);
		noDataImage = (ImageViewCompat) noDataView
				.findViewById(R.id.fx_common_refresh_img);

		listView = (PullToRefreshListView) view
				.findViewById(R.id.list_view);
		// Only a pull from the top is enabled, which matches refreshListener, whose pull-up
		// handler is empty.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		((ListView) listView.getRefreshableView()).addHeaderView(createHeaderView());

		listView.setOnScrollListener(scrollListener);
		listView.setOnRefreshListener(refreshListener);
		listView.setAdapter(adapter);

		// Retrying goes through reloadMounts, so loadState returns to NORMAL and the loading pane
		// shows again.
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadMounts();
			}
		});

		showNoNetworkImage();
		// showNoData later replaces this HTML tip and image with the mount_no_data string.
		setNoDataTip();
	}

	private View createHeaderView() {
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.fx_listaboutme_follow_notice, null);
		TextView tv = (TextView)headView.findViewById(R.id.headview_text);
		Drawable imgLeft = getActivity().getResources().getDrawable(R.drawable.fx_nickname_warn);
		// setCompoundDrawables draws with the drawable's current bounds, so bounds must be set
		// first or the icon has no size.
		imgLeft.setBounds(0, 0, imgLeft.getMinimumWidth(), imgLeft.getMinimumHeight());
		tv.setCompoundDrawables(imgLeft, null, null, null);
		// Converts 5 dp to pixels for the current screen density.
		tv.setCompoundDrawablePadding(DensityUtil.dip2px(getActivity(), 5));
		tv.setText(getString(ResourceIds.StringIds.mount_tips));
		return headView;
	}

	/**
	 * The tapped MountItem travels as a Serializable extra, and the EXTRA_FROM_ACTIVITY argument
	 * (false if absent) is passed to InformationLauncher.openFragment with the target class.
	 */
	private MountListAdapter.OnMountSelectedListener mountListener = new MountListAdapter.OnMountSelectedListener() {
		@Override
		public void onMountSelected(MountItem mount) {
			Bundle data = new Bundle();
			data.putInt("EXTRA_MALL_MAIN_TAB", 1);
			data.putSerializable("EXTRA_MOUNT_ITEM_DATA", mount);
			boolean startActivity = false;
			if (getArguments() != null) {
				startActivity = getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
			}
			InformationLauncher.openFragment(MountFragment.this, startActivity, BuyMountFragment.class, data);
		}
	};

	private void reloadMounts() {
		loadState = LoadState.NORMAL;
		requestMountList();
	}

	private void requestMountList() {
		// The refresh header is shown on every request, including the first load and retries, and
		// both callbacks close it with onRefreshComplete.
		listView.setRefreshing(true);
		if (loadState == LoadState.NORMAL) {
			showLoading();
		}
		GetMyMountListProtocol protocol = new GetMyMountListProtocol(
				getActivity());
		protocol.fetch(new GetMyMountListProtocol.GetMyMountListCallback() {
			@Override
			public void onSuccess(SMyMountListModel mountList) {
				listView.onRefreshComplete();

				// In every state except LOADMORE, a null, missing or empty list ends at the
				// no-data pane before the adapter is touched.
				if (loadState != LoadState.LOADMORE) {
					if (mountList == null || mountList.getMountList() == null
							|| mountList.getMountList().size() <= 0) {
						showNoData();
						return;
					}
				}
				// NORMAL and REFRESH replace the rows, and any other state appends to them.
				if (loadState == LoadState.NORMAL
						|| loadState == LoadState.REFRESH) {
					adapter.clearData();
				}

				adapter.addData(mountList.getMountList());
				adapter.notifyDataSetChanged();
				showList();
			}

			@Override
			public void onFail(int code, String msg, ProtocolError type) {
				listView.onRefreshComplete();
				// Checks run in order. No network always gives the retry pane, and code 1100008
				// gives the maintenance pane in any state. Other failures change the pane only for
				// NORMAL loads, so a failed pull-down with network up and any other code leaves
				// the current pane as it was.
				if (!DensityUtil.isNetworkAvailable((Context)MountFragment.this.getActivity())) {
					showRetryError();
				} 
				else if(1100008 == code) {
					showServiceMaintenance();
				}
				else if (loadState == LoadState.NORMAL) {
					// Code 1111016 goes to showRetryError, which also makes the retry button
					// visible. Other codes go to showNetworkError, which leaves the button's
					// visibility unchanged.
					if ( code == 1111016 ) {
						showRetryError();
					} else {  
						showNetworkError();	
					}
				}
			}
		});
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image loading pauses only while the list flings, and resumes on idle or touch
			// scrolling.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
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

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadState = LoadState.REFRESH;
			requestMountList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		}
	};

	private void showNoNetworkImage() {
		refreshImage
				.setImageResource(R.drawable.fx_live_no_network);
	}

	private void setNoDataTip() {
		StringBuilder nodataTip = new StringBuilder();
		nodataTip
				.append("<font color='#333333'>您还没有座驾哦~</font>");
		nodataTip.append("<br/>");
		nodataTip.append("<font color='#848484'>赶快到商城购买吧</font>");
		noDataText.setText(Html.fromHtml(nodataTip.toString()));
		noDataImage
				.setImageResource(R.drawable.fx_no_data);
	}

	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	/**
	 * Same as showRetryError except that the refresh button's visibility is not touched.
	 */
	private void showNetworkError() {
		refreshImage
				.setImageResource(R.drawable.fx_live_no_network);
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		refreshText.setText(ResourceIds.StringIds.fx_network_error_tips);
		refreshText.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	private void showRetryError() {
		refreshImage
				.setImageResource(R.drawable.fx_live_no_network);
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		refreshText.setText(ResourceIds.StringIds.fx_network_error_tips);
		refreshText.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}
	
	/**
	 * Swaps in the maintenance text and image but does not change the visibility of the text or
	 * the button; the other error panes set the image back to the no-network one.
	 */
	private void showServiceMaintenance() {
		refreshText.setText(ResourceIds.StringIds.fx_no_service);
		refreshImage.setImageResource(R.drawable.fx_service_maintain);
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	private void showNoData() {
		noDataText.setText(ResourceIds.StringIds.mount_no_data);
		noDataImage.setImageResource(R.drawable.fx_no_data);
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	private void showList() {
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}
	/**
	 * Any non-null event triggers the quiet refetch in refreshMountInfo.
	 */
	public void onEventMainThread(MountInfoChangeEvent event) {
		if(event != null){
			refreshMountInfo();
		}
	}

	@Override
	protected void onReceiveUserInfoChanged() {
		super.onReceiveUserInfoChanged();
		refreshMountInfo();
	}

	/**
	 * Unlike requestMountList, this ignores loadState and shows neither the loading pane nor the
	 * refresh header. An empty result also clears the adapter, and a failure only toasts the
	 * server message and leaves the panes as they are.
	 */
	private void refreshMountInfo() {
		GetMyMountListProtocol protocol = new GetMyMountListProtocol(
				getActivity());
		protocol.fetch(new GetMyMountListProtocol.GetMyMountListCallback() {
			@Override
			public void onSuccess(SMyMountListModel mountList) {
				if (mountList == null || mountList.getMountList() == null
						|| mountList.getMountList().size() <= 0) {
					adapter.clearData();
					adapter.notifyDataSetChanged();
					showNoData();
				} else {
					// A non-empty result replaces the rows and shows the list, hiding any no-data
					// or error view that was showing.
					adapter.clearData();
					adapter.addData(mountList.getMountList());
					adapter.notifyDataSetChanged();
					showList();
				}
			}

			@Override
			public void onFail(int code, String msg, ProtocolError type) {
				ToastUtils.show(mActivity, msg);
			}
		});
	}
}
