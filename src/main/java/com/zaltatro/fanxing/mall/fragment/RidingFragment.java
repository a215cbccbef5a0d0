/*
 * Fragment that lists purchasable mounts in a grid and opens a purchase screen for a tapped item.
 * onViewCreated binds the views, attaches the adapter and starts the first load through
 * loadMounts. The loaded data lands in the shared mounts list. The async MountListProtocol
 * callbacks refill that list or switch emptyLayout, the status text and the retry button between
 * loading, empty, error and maintenance states. A tap copies the Mount into a MountInfo and opens
 * BuyMountFragment, or the login screen when no user is logged in. Showing the fragment again
 * reloads only if nothing has been loaded yet.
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
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.bean.MountInfo;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mall.activity.BuyMountFragment;
import com.zaltatro.fanxing.mall.activity.MallSwipeBackActivity;
import com.zaltatro.fanxing.mall.adapter.MountAdapter;
import com.zaltatro.fanxing.pro.imp.mall.Mount;
import com.zaltatro.fanxing.pro.imp.mall.MountListProtocol;
import com.zaltatro.fanxing.pro.imp.mall.SMountList;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 坐骑列表界面
 */
public class RidingFragment extends DelegateFragment {

    private GridView gridView;
    private MountAdapter mountAdapter;
    // 无数据布局
    private View emptyLayout;
    // 提示文字框
    private TextView refreshText;
    // 刷新按钮
    private TextView refreshButton;
    // 提示错误信息
    private String errorMessage = "";
    // 空提示信息
    private String emptyMessage = "";
    /**
     * Read once in initViews and passed to the adapter as its selection-enabled flag.
     */
    private boolean skinEnabled;

    /**
     * Handed to MountAdapter and read by position in the click listener, so it must stay in step
     * with what the grid shows. Loads refresh it in place with clear/addAll followed by
     * notifyDataSetChanged.
     */
    private List<Mount> mounts = new ArrayList<Mount>();
    /**
     * Chooses the navigation style for item taps: a new MallSwipeBackActivity when true,
     * startFragment when false.
     */
    private boolean inActivity = false;

    private View loadingView;

    /**
     * The flag goes into the arguments Bundle rather than a field so that it is restored when the
     * system recreates the fragment.
     */
    public static RidingFragment newInstance(boolean inActivity) {
        RidingFragment fragment = new RidingFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isInActivity", inActivity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments, as when the fragment is built without newInstance, inActivity stays
        // false.
        if (bundle != null) {
            inActivity = bundle.getBoolean("isInActivity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fx_mall_riding_layout, container, false);
        return contentView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because setupGrid and setupRefreshButton dereference the views
        // it looks up. setupGrid also triggers the first load.
        initViews(view);
        setupGrid();
        setupRefreshButton();
    }

    private void setupRefreshButton() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry reloads only when NetworkUtil.checkNetwork returns true. loadMounts
                // then checks connectivity again with NetworkUtils.
                if (NetworkUtil.checkNetwork(getActivity())) {
                    loadMounts();
                }
            }
        });
    }

    private void initViews(View parentView) {
        skinEnabled = SkinUtil.isSkinEnabled();
        gridView = (GridView) parentView.findViewById(R.id.fx_mall_riding_gridview);
        emptyLayout = parentView.findViewById(R.id.fx_mall_empty_layout);
        refreshText = (TextView) parentView.findViewById(R.id.fx_livehall_refresh_text);
        refreshButton = (TextView) parentView.findViewById(R.id.fx_click_refresh_btn);
        loadingView = parentView.findViewById(R.id.loading_view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Shared status display used for offline, empty, failure and even successful loads. It hides
     * the spinner and shows refreshText with the no-network icon on top.
     */
    private void showNetworkError() {
        loadingView.setVisibility(View.GONE);
        refreshText.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.drawable.fx_live_no_network);
        // setCompoundDrawables draws nothing without explicit bounds, so the bounds are set to the
        // drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        refreshText.setCompoundDrawables(null, drawable, null, null);
        // Callers set errorMessage immediately before calling; the text shown is errorMessage
        // followed by emptyMessage.
        refreshText.setText(errorMessage + emptyMessage);

    }

    /**
     * Unlike the other states, this leaves refreshButton untouched. After showLoading has hidden
     * it, no retry button appears.
     */
    private void showMaintenance() {
        Drawable drawable = getResources().getDrawable(R.drawable.fx_service_maintain);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        loadingView.setVisibility(View.GONE);
        refreshText.setCompoundDrawables(null, drawable, null, null);
        refreshText.setText(getString(R.string.fx_no_service));
        refreshText.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void setupGrid() {
        // Status text and retry button start hidden until loadMounts decides which state to show.
        refreshText.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
        mountAdapter = new MountAdapter(getActivity(), mounts);
        mountAdapter.setSelectionEnabled(skinEnabled);
        gridView.setAdapter(mountAdapter);
        gridView.setOnScrollListener(createScrollListener());
        gridView.setOnItemClickListener(itemClickListener);
        // Runs each time the view is created, so a recreated view fetches the list again.
        loadMounts();

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Without a logged-in user, the tap only opens the login screen and no purchase screen
            // is started.
            if (GlobalUser.isLogin()) {
                if (inActivity) {
                    Intent intent = new Intent(mActivity, MallSwipeBackActivity.class);
                    intent.putExtra("EXTRA_MOUNT_ITEM_DATA", toMountItem(mounts.get(position)));
                    intent.putExtra("EXTRA_CLASS", BuyMountFragment.class.getName());
                    mActivity.startActivity(intent);
                } else {
                    // The Intent here only collects the MountInfo extra into a Bundle for
                    // startFragment. Its target class plays no part in that Bundle.
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_MOUNT_ITEM_DATA", toMountItem(mounts.get(position)));
                    intent.setClass(getActivity(), BuyMountFragment.class);
                    startFragment(BuyMountFragment.class, intent.getExtras());
                }
            } else {
                startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
            }
        }
    };

    /**
     * Copies twelve fields from Mount into MountInfo one by one. A field added to Mount reaches
     * BuyMountFragment only if it is copied here too.
     */
    private MountInfo toMountItem(Mount mount) {
        MountInfo mountItem = new MountInfo();
        mountItem.setConsumeImage(mount.getConsumeImage());
        mountItem.setFreeDays(mount.getFreeDays());
        mountItem.setIcon(mount.getIcon());
        mountItem.setMountId(mount.getMountId());
        mountItem.setMountName(mount.getMountName());
        mountItem.setPricePerMonth(mount.getPricePerMonth());
        mountItem.setRichLevelLimit(mount.getRichLevelLimit());
        mountItem.setRichSpeedPercent(mount.getRichSpeedPercent());
        mountItem.setRoomImage(mount.getRoomImage());
        mountItem.setShopImage(mount.getShopImage());
        mountItem.setStatus(mount.getStatus());
        mountItem.setSwfUrl(mount.getSwfUrl());
        return mountItem;
    }

    private AbsListView.OnScrollListener createScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading pauses during a fling and resumes for both the idle and
                // touch-scroll states, which avoids decoding images for rows that fly past.
                if (SCROLL_STATE_FLING == scrollState) {
                    ImageLoadController.pauseLoading();
                } else {
                    ImageLoadController.resumeLoading();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    private void loadMounts() {
        // 无网络时显示网络错误
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            errorMessage = getString(R.string.fx_network_error_tips);
            showNetworkError();
            refreshButton.setVisibility(View.VISIBLE);
        } else {
            // The spinner is shown before the asynchronous request, and every callback branch
            // later hides it.
            showLoading();
            MountListProtocol protocol = new MountListProtocol(getActivity());
            protocol.getMountList(new ResultCallback<SMountList>() {

                @Override
                public void onSuccess(SMountList result) {
                    // 返回为空
                    if (result == null || result.getMountListList() == null || result.getMountListList().size() == 0) {
                        errorMessage = RidingFragment.this.getString(R.string.no_data);
                        showNetworkError();
                        refreshButton.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Replaces the contents in place so the adapter and the click listener
                        // keep using the same list object.
                        mounts.clear();
                        mounts.addAll(result.getMountListList());
                        mountAdapter.notifyDataSetChanged();
                        emptyLayout.setVisibility(View.GONE);
                        // Here showNetworkError is what hides loadingView after a successful load.
                        showNetworkError();
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // 数据错误
                    if (errorCode == 1111016) {
                        errorMessage = getString(R.string.fx_network_error_tips);
                        showNetworkError();
                        refreshText.setVisibility(View.VISIBLE);
                        refreshButton.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else if (errorCode == 1100008) {
                        // Error code 1100008 switches to the maintenance icon and text.
                        showMaintenance();
                    } else {
                        // Any other code shows the failure text without a retry button. A later
                        // reload then happens only through onHiddenChanged while mounts is still
                        // empty.
                        errorMessage = getString(R.string.get_data_faild);
                        showNetworkError();
                        refreshButton.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads on becoming visible only when nothing was loaded; a list that is already filled
        // is not refreshed.
        if (!hidden && mounts.size() == 0) {
            loadMounts();
        }
    }

    /**
     * Loading state: the empty layout is shown with the spinner, and the status text and retry
     * button are hidden.
     */
    private void showLoading() {
        emptyLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        refreshText.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
    }

}
