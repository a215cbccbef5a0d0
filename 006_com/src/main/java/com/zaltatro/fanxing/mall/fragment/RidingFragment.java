/*
 * Shows a grid of mounts fetched through MountListProtocol and opens the purchase screen for the
 * one tapped. The mounts list is shared by reference with MountAdapter, so each load clears and
 * refills it in place and then notifies the adapter. loadMountList switches the loading view, the
 * message text and the retry button between their states. It runs once when the grid is set up,
 * again from the retry button, and again when the fragment is shown with no mounts. onViewCreated
 * must bind the views before setupGridView, because the first load touches them at once. A tap
 * requires a login and then routes by the inActivity argument.
 */
package com.zaltatro.fanxing.mall.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.util.SkinUtil;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.bean.MountInfo;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mall.adapter.MountAdapter;
import com.zaltatro.fanxing.mall.activity.BuyMountFragment;
import com.zaltatro.fanxing.mall.activity.MallSwipeBackActivity;
import com.zaltatro.fanxing.pro.imp.mall.Mount;
import com.zaltatro.fanxing.pro.imp.mall.SMountList;
import com.zaltatro.fanxing.pro.imp.mall.MountListProtocol;
import com.zaltatro.fanxing.util.ImageLoadHelper;
import com.zaltatro.fanxing.util.NetworkChecker;

import java.util.ArrayList;
import java.util.List;
import com.zaltatro.fanxing.R;

public class RidingFragment extends DelegateFragment {

	private View emptyLayout;
	private View loadingView;
	private TextView refreshText;
	private TextView refreshButton;
	private GridView gridView;
	private MountAdapter adapter;

	private boolean skinEnabled;
	/**
	 * Message text chosen by each failure path before showNetworkError renders it together with
	 * extraText.
	 */
	private String errorText = "";

	private String extraText = "";
	/**
	 * Owned by the fragment and handed as the same instance to the adapter, so item positions from
	 * the grid index it directly; its size also decides whether onHiddenChanged reloads.
	 */
	private List<Mount> mounts = new ArrayList<Mount>();
	/**
	 * Chooses how the purchase screen opens: true starts MallSwipeBackActivity, false pushes
	 * BuyMountFragment through startFragment.
	 */
	private boolean inActivity = false;

	public RidingFragment() {
		super();
	}

	/**
	 * The flag goes into the arguments Bundle so that onCreate can read it back; without arguments
	 * inActivity keeps its default of false.
	 */
	public static RidingFragment newInstance(boolean isInActivity) {
		RidingFragment newFragment = new RidingFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isInActivity", isInActivity);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			inActivity = bundle.getBoolean("isInActivity");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_mall_riding_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews must run first, because setupGridView starts loading and the load immediately
		// changes the visibility of these views.
		initViews(view);
		setupGridView();
		setRefreshClickListener();
	}

	/**
	 * 初始化点击刷新回调
	 */
	private void setRefreshClickListener() {
		// 点击刷新
		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkChecker.checkNetwork(getActivity())) {
					loadMountList();
				}
			}
		});
	}

	/**
	 * 初始化视图
	 */
	private void initViews(View view) {
		skinEnabled = SkinUtil.isSkinEnabled();
		gridView = (GridView) view.findViewById(R.id.fx_mall_riding_gridview);
		emptyLayout = view.findViewById(R.id.fx_mall_empty_layout);
		refreshText = (TextView) view.findViewById(R.id.fx_livehall_refresh_text);
		refreshButton = (TextView) view.findViewById(R.id.fx_click_refresh_btn);
		loadingView = view.findViewById(R.id.loading_view);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 网络错误
	 */
	private void showNetworkError() {
		loadingView.setVisibility(View.GONE);
		refreshText.setVisibility(View.VISIBLE);
		// ====设置图标====
		Drawable drawable = getResources().getDrawable(R.drawable.fx_live_no_network);
		// setCompoundDrawables draws only within the drawable's bounds, so the bounds are set to
		// its minimum size first or the icon would not appear.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());// 在位置0, 0位置绘制图片。
		refreshText.setCompoundDrawables(null, drawable, null, null);
		// ====设置提示文字====
		refreshText.setText(errorText + extraText);
	}

	/**
	 * 后台维护
	 */
	private void showServiceMaintain() {
		Drawable drawable = getResources().getDrawable(R.drawable.fx_service_maintain);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());// 在位置0, 0位置绘制图片。
		loadingView.setVisibility(View.GONE);
		refreshText.setCompoundDrawables(null, drawable, null, null);
		refreshText.setText(getString(R.string.fx_no_service));
		refreshText.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置GridView
	 */
	private void setupGridView() {
		refreshText.setVisibility(View.GONE);
		refreshButton.setVisibility(View.GONE);
		// The adapter receives the fragment's own list, so later clear/addAll calls on mounts are
		// what it displays after notifyDataSetChanged.
		adapter = new MountAdapter(getActivity(), mounts);
		adapter.setSkinEnabled(skinEnabled);
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(createScrollListener());
		gridView.setOnItemClickListener(itemClickListener);
		// The first load starts here, after the adapter and listeners are in place.
		loadMountList();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A user who is not logged in is sent to the login screen, and no purchase screen
			// opens.
			if (GlobalUser.isLogin()) {// 已经登陆
				if (inActivity) {
					Intent intent = new Intent(mActivity, MallSwipeBackActivity.class);
					intent.putExtra("EXTRA_MOUNT_ITEM_DATA",
							convertToFxMount(mounts.get(position)));
					intent.putExtra("EXTRA_CLASS", BuyMountFragment.class.getName());
					mActivity.startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("EXTRA_MOUNT_ITEM_DATA",
							convertToFxMount(mounts.get(position)));
					intent.setClass(getActivity(), BuyMountFragment.class);
					// In this branch the Intent only collects the extras; its class is not used
					// for navigation, and the extras Bundle is what startFragment receives.
					startFragment(BuyMountFragment.class, intent.getExtras());
				}
			} else {
				startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
			}
		}
	};

	/**
	 * Field-by-field copy of twelve values from the protocol type into the MountInfo that the
	 * purchase screen receives.
	 */
	private MountInfo convertToFxMount(Mount mount) {
		MountInfo info = new MountInfo();
		info.setConsumeImage(mount.getConsumeImage());
		info.setFreeDays(mount.getFreeDays());
		info.setIcon(mount.getIcon());
		info.setMountId(mount.getMountId());
		info.setMountName(mount.getMountName());
		info.setPricePerMonth(mount.getPricePerMonth());
		info.setRichLevelLimit(mount.getRichLevelLimit());
		info.setRichSpeedPercent(mount.getRichSpeedPercent());
		info.setRoomImage(mount.getRoomImage());
		info.setShopImage(mount.getShopImage());
		info.setStatus(mount.getStatus());
		info.setSwfUrl(mount.getSwfUrl());
		return info;
	}

	/**
	 * 添加滚动事件监听
	 */
	private AbsListView.OnScrollListener createScrollListener() {
		return new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses only during a fling; the idle and touch-scroll states both
				// resume it.
				if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
					ImageLoadHelper.pauseLoading();
				} else {
					ImageLoadHelper.resumeLoading();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		};
	}

	private void loadMountList() {
		// When offline, no request is made: the network tip and retry button are shown
		// immediately.
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			errorText = getString(R.string.fx_network_error_tips);
			showNetworkError();
			refreshButton.setVisibility(View.VISIBLE);
			return;
		}
		// The loading state makes the empty layout visible and hides the text and button until a
		// result arrives.
		showLoading();
		MountListProtocol protocol = new MountListProtocol(getActivity());
		protocol.load(new ResultCallback<SMountList>() {
			@Override
			public void onSuccess(SMountList t) {
				// A null response, a null list and an empty list are all treated as no data; the
				// previous mounts stay as they were and the message and retry button are shown.
				if (t == null || t.getMountListList() == null || t.getMountListList().size() == 0) {
					errorText = getString(R.string.no_data);
					showNetworkError();
					refreshButton.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.VISIBLE);
					return;
                }
				// The list is replaced in place rather than reassigned, because the adapter holds
				// this same instance.
				mounts.clear();
				mounts.addAll(t.getMountListList());
				adapter.notifyDataSetChanged();
				emptyLayout.setVisibility(View.GONE);
				showNetworkError();
			}

			@Override
			public void onError(int code, String msg) {
				// The three error branches differ mainly in the retry button: it is shown for code
				// 1111016 and hidden for generic failures, while 1100008 shows the maintenance
				// view instead.
				if (code == 1111016) {// 网络错误
					errorText = getString(R.string.fx_network_error_tips);
					showNetworkError();
					refreshText.setVisibility(View.VISIBLE);
					refreshButton.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.VISIBLE);
				} else if (code == 1100008) {
					// The maintenance view sets its own icon and text and shows the empty layout;
					// it leaves the retry button as showLoading left it, hidden.
					showServiceMaintain();
				} else {
					errorText = getString(R.string.get_data_faild);
					showNetworkError();
					refreshButton.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void showLoading() {
		emptyLayout.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		refreshText.setVisibility(View.GONE);
		refreshButton.setVisibility(View.GONE);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A reload happens only when the fragment becomes visible and nothing has been loaded yet,
		// so a populated grid is not fetched again.
		if (!hidden && mounts.size() == 0) {
			loadMountList();
		}
	}
}
