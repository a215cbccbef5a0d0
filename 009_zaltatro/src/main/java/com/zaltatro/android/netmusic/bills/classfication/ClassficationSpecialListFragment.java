/*
 * Shows one category's special bills in a paged grid, with a banner header and a follow button.
 * onActivityCreated reads the category arguments, builds the views and queues the first load by
 * sending message 1 to the page handler. The same message is sent again from the error view's
 * retry button and when a scroll reaches the end of the grid. loadPage fetches a page through
 * SpecialBillsFetcher into the shared bills list. onLoadSuccess then hands that list to the
 * adapter, and onLoadFailed shows the error view only when nothing is displayed yet. The header
 * must exist before initViews runs, because initViews adds it to the grid and loads the banner
 * into it.
 */
package com.zaltatro.android.netmusic.bills.classfication;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.listener.PagingScrollListener;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.widget.AsyncImageLoader.ImageLoadCallback;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.android.common.widget.KGGridListView;
import com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment;
import com.zaltatro.android.netmusic.bills.AbstractNetPaginationRequestFragment;
import com.zaltatro.android.netmusic.bills.classfication.entity.SpecialItem;
import com.zaltatro.android.netmusic.bills.classfication.request.SpecialBillsFetcher;
import com.zaltatro.android.netmusic.bills.classfication.request.SpecialBillsResult;
import com.zaltatro.android.netmusic.discovery.SubscribeHelper;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.service.helper.PlaybackQueueHelper;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.task.StatisticsSendTask;

import java.util.ArrayList;

public class ClassficationSpecialListFragment extends AbstractNetPaginationRequestFragment implements View.OnClickListener, KGGridListView.OnGridItemClickListener {
    private View headerView;
    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;
    private View emptyView;
    private KGGridListView gridList;
    /**
     * Holds every page fetched so far; the adapter is given this same list and openSpecialBill
     * indexes into it.
     */
    private ArrayList<SpecialItem> bills;
    private SpecialBillListAdapter adapter;
    private Activity activity;
    private ImageView bannerImage;
    private TextView followButton;
    /**
     * Stays -1 until onActivityCreated reads the arguments; loadPage fetches nothing while it is
     * -1.
     */
    private int categoryId = -1;
    private String bannerUrl = null;
    private String imageUrl = null;
    private String categoryName;
    private String categoryNameArg = null;
    private String pageTitle;
    private String sourcePath = null;
    private String bannerSavePath = null;
    private SpecialBillsFetcher billRequester;
    private PageLoadHandler pageHandler;
    private AsyncImageLoader imageLoader;
    private View footerView;
    /**
     * Set by loadPage and read by onLoadSuccess to decide whether the adapter is given the list
     * again.
     */
    private boolean hasMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.special_bills_list, container, false);
    }

    @Override
    public void onViewCreated(android.view.View view,
            android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here so that bannerImage and followButton exist before onActivityCreated calls
        // initViews, which uses both.
        this.headerView = createHeaderView();
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must be present. "bannerurl" in particular must be non-null, because
        // initViews calls replace on it.
        categoryId = getArguments().getInt("categoryid");
        imageUrl = getArguments().getString("imageurl");
        categoryNameArg = getArguments().getString("categoryname");
        sourcePath = getArguments().getString("path");
        bannerUrl = getArguments().getString("bannerurl");
        activity = getActivity();
        initDelegatesAndTitle();
        getTitleDelegate().setTitle(categoryNameArg);
        categoryName = categoryNameArg;
        pageTitle = categoryName;
        initViews();
        showContent();
        // Removing any pending message 1 before sending one keeps at most one load request queued.
        pageHandler = getPageLoadHandler();
        pageHandler.removeMessages(1);
        pageHandler.sendEmptyMessage(1);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    @Override
    public void onDestroyView() {
        // Pending handler messages are dropped first, so no queued load runs after the view is
        // gone. After that, the images are released.
        pageHandler.removeCallbacksAndMessages(null);
        adapter.releaseImages();
        super.onDestroyView();
    }

    private void initDelegatesAndTitle() {
        enableTitleDelegate();
        initDelegates();
    }

    private void initViews() {
        emptyView = getView().findViewById(R.id.empty);
        gridList = (KGGridListView) getView().findViewById(android.R.id.list);
        gridList.addHeaderView(headerView);
        loadingLayout = (LinearLayout) getView().findViewById(
                R.id.list_loading_anim);
        errorLayout = (LinearLayout) getView().findViewById(R.id.error_image);
        errorLayout.findViewById(R.id.btn_text).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry goes ahead only when the network is up and the app is in online
                        // mode; otherwise a toast or the offline dialog is shown and nothing is
                        // queued.
                        if (!NetworkUtils.isNetworkAvailable(activity)) {
                            showToast(R.string.no_available_network);
                            return;
                        }

                        if (!EnvManager.isOnlineMode()) {
                            NetworkUtils.showOfflineModeDialog(activity);
                            return;
                        }
                        showContent();
                        pageHandler.removeMessages(1);
                        pageHandler
                                .sendEmptyMessage(1);
                    }
                });
        updateFollowButton();
        billRequester = new SpecialBillsFetcher(getContext());
        bills = new ArrayList<SpecialItem>();
        adapter = new SpecialBillListAdapter(activity);
        gridList.setOnGridItemClickListener(this);
        gridList.setGridAdapter(adapter, KGGridListView.GridMode.GRID);
        footerView = createLoadingFooter();
        gridList.addFooterView(footerView);
        if (createFooterView() != null) {
            gridList.addFooterView(createFooterView());
        }
        gridList.setOnScrollListener(new PagingScrollListener(
                adapter.getImageLoader()) {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                // Request the next page once the end of the list is reached
                if ((scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_IDLE)
                        && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    // The footer spinner's visibility serves as an in-flight flag. For example, a
                    // second fling to the bottom while it is showing queues nothing.
                    if (footerView.findViewById(
                            R.id.list_footer_view_loading_anim)
                            .getVisibility() != View.VISIBLE) {
                        // In offline mode the footer is taken off the grid and the offline dialog
                        // is shown instead of loading.
                        if (NetworkUtils
                                .isOfflineMode(getApplicationContext())) {
                            removeFooter();
                            NetworkUtils.showOfflineModeDialog(getContext());
                        } else {
                            showFooterLoading();
                            pageHandler.removeMessages(1);
                            pageHandler
                                    .sendEmptyMessage(1);
                        }
                    }
                }
            }
        });
        imageLoader = new AsyncImageLoader(activity);
        // The save path is built from the URL before the {size} placeholder is replaced, so the
        // cache file name comes from the template URL. The request itself then uses the URL with
        // {size} replaced by 480.
        bannerSavePath = CommonConstants.BANNER_IMAGE_DIR
                + StringUtils.getImageFileName(bannerUrl);
        bannerUrl = bannerUrl.replace("{size}", "480");
        // Any exception while loading the banner is printed, and the banner keeps whatever image
        // it had.
        try {
            bannerImage.setTag(bannerUrl);
            Bitmap bitmap = imageLoader.loadImage(bannerUrl, bannerSavePath,
                    new ImageLoadCallback(bannerImage));

            if (bitmap == null) {
                bannerImage
                        .setImageResource(R.drawable.kg_default_banner_image);
            } else {
                bannerImage.setImageBitmap(bitmap);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Shows the loading spinner and hides the error and empty views; it is used before each fresh
     * request.
     */
    private void showContent() {
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void showError() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Called after every successful load. The empty view is made visible only when the adapter
     * holds no items.
     */
    private void showEmptyState() {
        // Hiding the footer spinner lets the scroll listener queue the next page.
        hideFooterLoading();
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.getCount() <= 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * loadPage passes 1 after a page with items and 0 after an empty one.
     */
    private void sendStatistics(int result) {
        final StatisticsData kpi = new StatisticsData();
        kpi.setType(3);
        kpi.setResult(result);
        kpi.setSource(22);
        StatisticsManager.dispatch(new StatisticsSendTask(this.activity, kpi));
    }

    @Override
    public void onSkinColorChanged() {
        super.onSkinColorChanged();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
        // Images are released while the fragment is stopped; onFragmentRestart's
        // notifyDataSetChanged makes the grid bind its rows again.
        if (adapter != null) {
            View first = gridList.getChildAt(0);
            adapter.releaseImages();
        }
    }

    @Override
    public void onFragmentRestart() {
        super.onFragmentRestart();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean loadCacheData() {
        return false;
    }

    @Override
    protected boolean loadPage(int pageCount, int pageSize) {
        boolean success = false;
        if (categoryId != -1) {
            SpecialBillsResult resp = billRequester.fetchSpecialBills(categoryId
                    + "", getCurrentPage(), getPageSize());
            ArrayList<SpecialItem> specialBills = resp.getSpecialBills();
            if (specialBills.size() != 0) {
                sendStatistics(1);
                if (bills.size() == resp.getRecordCount() && resp.getRecordCount()< getPageSize()) {
                	hasMore = false;
                } else {
                	hasMore = true;
                	bills.addAll(specialBills);
                }
                success = true;
            } else {
                sendStatistics(0);
            }
        }
        return success;
    }

    @Override
    protected void onLoadSuccess() {
    	// When hasMore is false the adapter keeps its current data, but showEmptyState still runs
    	// to clear the spinners.
    	if (hasMore) {
    		adapter.setData(bills);
            adapter.notifyDataSetChanged();
    	}
        showEmptyState();
        ListViewUtil.refresh(gridList);
    }

    @Override
    protected void onLoadFailed() {
        // The footer is removed on any failure. The error view replaces the grid only when no
        // items are shown, so a failed later page leaves earlier pages visible.
        hideFooterLoading();
        removeFooter();
        if (adapter.getCount() <= 0) {
            showError();
        }
    }

    /**
     * index must be a valid position in bills, because get throws otherwise. The bundle carries
     * the playlist identity and title to MyCloudMusicListFragment.
     */
    public void openSpecialBill(int index) {
        SpecialItem special = null;
        if (bills != null) {
            special = bills.get(index);
            if(special != null) {
                LogUtil.debug("PanBC", "统计路径更新-----" + getSourcePath());
                // The click trace event is queued with this fragment's source path before the
                // playlist fragment is started.
                PlaybackQueueHelper.addTask(new TraceTask(getContext(),
                        EasyTraceEvent.SPECIAL_ITEM_CLICK.withPath(getSourcePath())));
                Bundle bundle = new Bundle();
                bundle.putInt("activity_index_key", 19);
                bundle.putString("title_key", special.getSpecialName());
                bundle.putInt("list_id", special.getPlaylistId());
                bundle.putString("playlist_name", special.getSpecialName());
                bundle.putInt("source_type", 3);
                bundle.putInt("list_user_id", special.getUserId());
                bundle.putInt("list_type", 2);
                bundle.putInt("specialid", special.getSpecialId());
                startFragment(MyCloudMusicListFragment.class, bundle);
            }
        }
    }
    
    /**
     * The banner's height keeps a 480:180 ratio to the screen width. For example, a 1080 px wide
     * screen gives 1080 * 180 / 480 = 405 px, and the header's minimum height is set to match.
     */
    private View createHeaderView() {
        View headerView = getLayoutInflater().inflate(
                R.layout.netmusic_category_banner_list_item, null);
        bannerImage = (ImageView) headerView
                .findViewById(R.id.banner_category_image);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
        int width = NetworkUtils.getScreenSize(getContext())[0];
        params.height = width * 180 / 480;
        headerView.setMinimumHeight(params.height);
        bannerImage.setLayoutParams(params);
        followButton = (TextView) headerView.findViewById(R.id.follow_button);
        followButton.setOnClickListener(this);
        return headerView;
    }
    
    private void updateFollowButton() {
        // Subscription state is read from SubscribeHelper for this category each time. A
        // subscribed category gets the red button and the "follow_ok" text; otherwise the button
        // gets the transparent background and the secondary text color.
        if (SubscribeHelper.isSubscribed(categoryId, 6)) {
            followButton.setBackgroundDrawable(getContext().getResources()
                    .getDrawable(R.drawable.nav_follow_button_red));
            followButton.setText(getContext().getString(R.string.follow_ok));
            followButton.setTextColor(getResources().getColor(R.color.red));
        } else {
            followButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.nav_follow_button_trans));
            followButton
                    .setText(getContext().getString(R.string.follow_normal));
            followButton.setTextColor(getResources().getColor(
                    R.color.skin_secondary_text_skin));
        }
    }

    @Override
    public void onClick(View v) {
        // Toggles the subscription and queues the matching trace event first. The button is then
        // redrawn from SubscribeHelper's new state rather than from a local flag.
        if (v.getId() == R.id.follow_button) {
            if (SubscribeHelper.isSubscribed(categoryId, 6)) {
                PlaybackQueueHelper.addTask(new TraceTask(getContext(),
                        EasyTraceEvent.CATEGORY_UNSUBSCRIBE.withPath(getSourcePath())));
                SubscribeHelper.unsubscribe(categoryId, 6);
            } else {
                PlaybackQueueHelper.addTask(new TraceTask(getContext(),
                        EasyTraceEvent.CATEGORY_SUBSCRIBE.withPath(getSourcePath())));
                SubscribeHelper.subscribe(categoryId, 6,
                        categoryName, imageUrl, bannerUrl);
            }
            updateFollowButton();
        }
    }
    
    private View createFooterView() {
        return getLayoutInflater().inflate(R.layout.bills_list_item_footer,
                null);
    }

    /**
     * The loading footer starts with its spinner gone, which the scroll listener reads as "no load
     * in progress".
     */
    private View createLoadingFooter() {
        LayoutInflater mServiceInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mServiceInflater.inflate(
                R.layout.simple_list_item_loading_anim_2, null);
        TextView text = (TextView) view.findViewById(R.id.list_loading);
        text.setText(R.string.pull_to_load_more);
        View anim = view.findViewById(R.id.list_footer_view_loading_anim);
        anim.setVisibility(View.GONE);
        return view;
    }

    private void showFooterLoading() {
        View anim = footerView.findViewById(R.id.list_footer_view_loading_anim);
        anim.setVisibility(View.VISIBLE);
    }

    private void hideFooterLoading() {
        View anim = footerView.findViewById(R.id.list_footer_view_loading_anim);
        anim.setVisibility(View.GONE);
    }

    private void removeFooter() {
        // The footer is removed only when the grid, its adapter and the footer all exist.
        if (gridList != null && gridList.getAdapter() != null && footerView != null) {
            gridList.removeFooterView(footerView);
        }
    }
}
