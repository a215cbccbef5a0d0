/*
 * Shows the current user's mounts in a pull-down-only list with a tips header, a title-bar icon
 * that opens the mall, and a renew action on each row that opens the buy screen. onViewCreated
 * builds the adapter and title, wires the views, then reload calls loadData, which fetches the
 * whole list through MyMountListProtocol and shows the loading, list, no-data or an error panel
 * according to loadState and the reply. A mount change event or a user-info change goes through
 * refreshMountList instead, which replaces the rows without any loading or error panel and reports
 * failure as a toast. The request carries no page, and pull-up does nothing.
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
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;
import com.zaltatro.fanxing.base.ListLoadType;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.adapter.MountListAdapter;
import com.zaltatro.fanxing.information.bean.MountInfo;
import com.zaltatro.fanxing.information.event.MountInfoChangeEvent;
import com.zaltatro.fanxing.information.protocol.SMyMountListModel;
import com.zaltatro.fanxing.information.protocol.MyMountListProtocol;
import com.zaltatro.fanxing.information.FansProfileLauncher;
import com.zaltatro.fanxing.mall.MallActivity;
import com.zaltatro.fanxing.mall.activity.BuyMountFragment;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageLoadController;

public class MountFragment extends FXStatusBarTintDelegateFragment {

    private static final String LOG_TAG = MountFragment.class.getSimpleName();

    private PullToRefreshListView listView;
    private MountListAdapter adapter;

    private View loadingView;
    private View noDataView;
    private View refreshView;

    private TextView retryButton;
    private TextView refreshText;
    private ImageViewCompat refreshImage;
    private TextView noDataText;
    private ImageViewCompat noDataImage;

    /**
     * Read by the loadData callback; reload sets NORMAL and pull-down sets REFRESH, and no code
     * here sets LOADMORE.
     */
    private ListLoadType loadState = ListLoadType.NORMAL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_common_listview_activity, container, false);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        enableTitleDelegate();
        getTitleDelegate().setBackVisible(false);
        // Arguments are optional here; EXTRA_FROM_ACTIVITY defaults to false and is read again
        // when a row is renewed.
        if (getArguments() != null) {
            getTitleDelegate().setFromActivity(getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false));
        }

        // The adapter and its renew listener exist before initViews hands the adapter to the list.
        adapter = new MountListAdapter(getActivity());
        adapter.setListener(itemListener);

        initTitle();
        initViews(view);
        reload();

        setListView((AbsListView) listView.getRefreshableView());
    }

    private void initTitle() {
        getTitleDelegate().setTitle(getString(R.string.my_information_host_motoring));
        // The mall icon opens MallActivity on main tab 1, the same tab value the renew action
        // passes, and reports the click to UmsReporter.
        getTitleDelegate().setRightIcon(R.drawable.fx_information_mall, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MallActivity.class);
                intent.putExtra("EXTRA_MALL_MAIN_TAB", 1);
                mActivity.startActivity(intent);

                LogUtil.trace("Tamsin", "看的空间-我的座驾-商城");
                UmsReporter.onEvent(mActivity, "fx_click_fxzone_myride_store");
            }
        });
    }

    private void initViews(View view) {
        loadingView = view.findViewById(R.id.loading_view);
        refreshView = view.findViewById(R.id.refresh_view);
        noDataView = view.findViewById(R.id.nodata_view);

        retryButton = (TextView) refreshView.findViewById(R.id.fx_click_refresh_btn);
        refreshText = (TextView) refreshView.findViewById(R.id.fx_common_refresh_text);
        refreshImage = (ImageViewCompat) refreshView.findViewById(R.id.fx_common_refresh_img);

        noDataText = (TextView) noDataView.findViewById(R.id.fx_common_refresh_text);
        noDataImage = (ImageViewCompat) noDataView.findViewById(R.id.fx_common_refresh_img);

        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        // Pull-down only, because the whole list comes back in one reply.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //headview
        ((ListView)listView.getRefreshableView()).addHeaderView(createHeaderView());

        listView.setOnScrollListener(scrollListener);
        listView.setOnRefreshListener(refreshListener);

        // The header is added before the adapter is set, as older ListView versions reject
        // addHeaderView after setAdapter.
        listView.setAdapter(adapter);

        // Unlike pull-down in the follow list, the retry button reloads with no network check.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        // Presets the retry icon and the two-line empty hint; showEmpty later replaces that hint
        // with R.string.mount_no_data.
        showNoNetworkIcon();
        showEmptyHint();
    }

    private void reload() {
        loadState = ListLoadType.NORMAL;
        loadData();
    }

    private void loadData() {
        listView.setRefreshing(true);
        // Only NORMAL loads show the full-screen loading panel; a pull-down keeps the list on
        // screen while it waits.
        if (loadState == ListLoadType.NORMAL) {
            showLoading();
        }

        new MyMountListProtocol(getActivity()).requestMyMountList(new MyMountListProtocol.Callback() {
            @Override
            public void onSuccess(SMyMountListModel data) {
                listView.onRefreshComplete();

                // Since LOADMORE is never set, any empty reply shows the no-data panel, and the
                // adapter keeps its old rows.
                if (loadState != ListLoadType.LOADMORE && (data == null || data.getMountList() == null || data.getMountList().size() <= 0)) {
                    //处理空数据
                    showEmpty();
                } else {
                    // Each load returns the full list, so old rows are cleared before the new ones
                    // are appended.
                    if (loadState == ListLoadType.NORMAL || loadState == ListLoadType.REFRESH) {
                        //刷新且有数据，先清除原有的数据
                        adapter.clearItems();
                    }
                    adapter.appendItems(data.getMountList());
                    adapter.notifyDataSetChanged();
                    showList();
                }
            }

            @Override
            public void onFailure(int errCode, String errMessage, ProtocolError error) {
                listView.onRefreshComplete();

                // Being offline is checked before any error code and always shows the retry-button
                // panel.
                if (!DensityUtil.isNetworkConnected(getActivity())) {
                    showNetworkErrorWithRetry();
                    return;
                }

                // Error code 1100008 shows the service page for every load type.
                if (errCode == 1100008) {
                    showServiceError();
                    return;
                }

                // Only NORMAL loads change panels on other errors: code 1111016 shows the
                // retry-button variant and every other code the plain network panel; REFRESH
                // failures just stop the spinner.
                if (loadState == ListLoadType.NORMAL) {
                    //初始化/重新加载状态无网络
                    if (errCode == 1111016) {
                        showNetworkErrorWithRetry();
                        return;
                    }
                    showNetworkError();
                }

            }
        });
    }

    private void showNoNetworkIcon() {
        refreshImage.setImageResource(R.drawable.fx_live_no_network);
    }

    private void showEmptyHint() {
        // Html.fromHtml renders two lines in different colours, separated by the br tag.
        StringBuilder builder = new StringBuilder();
        builder.append("<font color='#333333'>您还没有座驾哦~</font>")
                .append("<br/>")
                .append("<font color='#848484'>赶快到商城购买吧</font>");
        noDataText.setText(Html.fromHtml(builder.toString()));
        noDataImage.setImageResource(R.drawable.fx_no_data);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Leaves retryButton as it was, so after showNetworkErrorWithRetry the button stays visible
     * here too.
     */
    private void showNetworkError() {
        refreshImage.setImageResource(R.drawable.fx_live_no_network);

        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        refreshText.setText(R.string.fx_network_error_tips);
        refreshText.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }
    private void showNetworkErrorWithRetry() {
        refreshImage.setImageResource(R.drawable.fx_live_no_network);

        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        refreshText.setText(R.string.fx_network_error_tips);
        refreshText.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }
    /**
     * Sets only text and image, so refreshText and retryButton keep whatever visibility an earlier
     * network panel gave them.
     */
    private void showServiceError() {
        refreshText.setText(R.string.fx_no_service);
        refreshImage.setImageResource(R.drawable.fx_service_maintain);

        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        noDataText.setText(R.string.mount_no_data);
        noDataImage.setImageResource(R.drawable.fx_no_data);

        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showList() {
        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);

        listView.setVisibility(View.VISIBLE);
    }

    /**************************** UI event listeners ****************************************/

    /**
     * 滚动监听：快速滑动(FLING)时暂停图片加载，其余状态恢复加载
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                ImageLoadController.pause();
            } else {
                ImageLoadController.resume();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Renewing opens BuyMountFragment on main tab 1 with the row's MountInfo passed as a
     * Serializable, along with the EXTRA_FROM_ACTIVITY flag.
     */
    private MountListAdapter.MountActionListener itemListener = new MountListAdapter.MountActionListener() {
        @Override
        public void onRenew(MountInfo mountItem) {
            Bundle args = new Bundle();
            args.putInt("EXTRA_MALL_MAIN_TAB", 1);
            args.putSerializable("EXTRA_MOUNT_ITEM_DATA", mountItem);
            boolean isFromAc = false;
            if (getArguments() != null) {
                isFromAc = getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
            }
            FansProfileLauncher.startFragment(MountFragment.this, isFromAc, BuyMountFragment.class, args);
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadState = ListLoadType.REFRESH;
            loadData();
        }

        // Left empty; the list's mode never enables pull-up.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };

    /**
     * Inflated with no parent because the list attaches it as a header; the warning icon gets
     * bounds of its own minimum size, since setCompoundDrawables draws only with bounds set, and
     * 5dp of padding converted to pixels.
     */
    private View createHeaderView() {
        View headView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fx_listaboutme_follow_notice, null);
        TextView tv = (TextView) headView.findViewById(R.id.headview_text);
        Drawable warn = getActivity().getResources().getDrawable(
                R.drawable.fx_nickname_warn);
        warn.setBounds(0, 0, warn.getMinimumWidth(), warn.getMinimumHeight());
        tv.setCompoundDrawables(warn, null, null, null);
        tv.setCompoundDrawablePadding(DensityUtil.dip2px(getActivity(), 5f));
        tv.setText(getString(R.string.mount_tips));
        return headView;
    }

    /**
     * Any non-null change event refreshes the list in place.
     */
    public void onEventMainThread(MountInfoChangeEvent event) {
        if (event != null) {
            refreshMountList();
        }
    }

    @Override
    protected void onReceiveUserInfoChanged() {
        // Runs the base handling first, then refreshes the mounts.
        super.onReceiveUserInfoChanged();
        refreshMountList();
    }

    /**
     * Unlike loadData, it shows no loading panel, does not start the pull spinner and ignores
     * loadState; an empty reply also clears the adapter before the no-data panel appears.
     */
    private void refreshMountList() {
        new MyMountListProtocol(getActivity()).requestMyMountList(new MyMountListProtocol.Callback() {
            @Override
            public void onSuccess(SMyMountListModel data) {
                if (data == null || data.getMountList() == null || data.getMountList().size() <= 0) {
                    adapter.clearItems();
                    adapter.notifyDataSetChanged();
                    showEmpty();
                    return;
                }

                // The list is replaced instead of appended, so repeated change events never
                // produce duplicate rows. showList hides an error or empty page that is showing.
                adapter.clearItems();
                adapter.appendItems(data.getMountList());
                adapter.notifyDataSetChanged();
                showList();
            }

            @Override
            public void onFailure(int errCode, String errMessage, ProtocolError error) {
                // On failure only a toast with the server's message appears; the current panel and
                // rows stay as they were.
                ToastUtils.show(mActivity, errMessage);
            }
        });
    }

}
