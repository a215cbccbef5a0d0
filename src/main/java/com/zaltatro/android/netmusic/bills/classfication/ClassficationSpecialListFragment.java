/*
 * Shows the playlists of one category as a paged grid under a banner header that holds a subscribe
 * button. onActivityCreated reads the category id, name and image URLs from the arguments, then
 * initViews builds the grid, its footers, the scroll listener and the banner load. Every load
 * request is message 1 posted on the base class's page-load handler; loadPage fetches a page into
 * specialBills and reports statistics, while onLoadSuccess and onLoadFailed update the views. The
 * retry button and reaching the grid's end post the same message, and a visible spinner in the
 * load-more footer marks a load as in flight.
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
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.android.common.widget.ImageViewCallback;
import com.zaltatro.android.common.widget.KGGridListView;
import com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment;
import com.zaltatro.android.netmusic.bills.AbstractNetPaginationRequestFragment;
import com.zaltatro.android.netmusic.bills.classfication.entity.BillInfo;
import com.zaltatro.android.netmusic.bills.classfication.request.CategoryBillsFetcher;
import com.zaltatro.android.netmusic.bills.classfication.request.CategoryBillsResult;
import com.zaltatro.android.netmusic.discovery.SubscribeHelper;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.util.ArrayList;

/**
 * 分类标签的专辑
 */
public class ClassficationSpecialListFragment extends AbstractNetPaginationRequestFragment implements View.OnClickListener,
        KGGridListView.OnGridItemClickListener {
    private KGGridListView gridList;
    private LinearLayout contentLayout;
    private LinearLayout errorLayout;
    private Activity activity;
    private View loadMoreFooter;
    private String title;
    private CategoryBillsFetcher dataProvider;
    /**
     * Taken from getPageLoadHandler in onActivityCreated; the retry button, the scroll listener
     * and onDestroyView all use it after that point.
     */
    private AbstractNetPaginationRequestFragment.PageLoadHandler mMessageHandler;
    /**
     * Holds every playlist loaded so far across pages; the adapter receives this same list in
     * onLoadSuccess, and grid clicks index into it.
     */
    private ArrayList<BillInfo> specialBills;
    private SpecialBillAdapter adapter;
    private AsyncImageLoader imageLoader;
    private String categoryTitle;
    private TextView categoryButton;
    /**
     * loadPage treats -1 as no category and fetches nothing while it holds that value.
     */
    private int categoryId = -1;
    private String bannerUrl = null;
    private String imageUrl = null;
    private String categoryName = null;
    private String path = null;
    /**
     * Derived from the MD5 of the banner URL while the URL still holds its size placeholder.
     */
    private String bannerCachePath = null;
    private View emptyView;
    private View headerView;
    private ImageView bannerImage;
    /**
     * Set by loadPage and read by onLoadSuccess to decide whether the adapter gets the list again.
     */
    private boolean needRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kg_class_fication_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is built here, before onActivityCreated runs initViews, because initViews
        // adds it to the grid and relies on the bannerImage and categoryButton fields that it
        // sets.
        this.headerView = createHeaderView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All arguments are read before initViews, since updateCollectButton uses categoryId and
        // the banner load uses bannerUrl.
        categoryId = getArguments().getInt("categoryid");
        imageUrl = getArguments().getString("imageurl");
        categoryName = getArguments().getString("categoryname");
        path = getArguments().getString("path");
        bannerUrl = getArguments().getString("bannerurl");
        activity = getActivity();
        initTitleAndDelegates();
        getTitleDelegate().setTitle(categoryName);
        categoryTitle = categoryName;
        title = categoryTitle;

        initViews();

        showContent();
        mMessageHandler = getPageLoadHandler();
        // Removing any pending message 1 before sending keeps at most one load request queued; the
        // retry button and the scroll listener do the same.
        mMessageHandler.removeMessages(1);
        mMessageHandler.sendEmptyMessage(1);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    @Override
    public void onDestroyView() {
        // Drops every pending message and callback so that no queued load request runs after the
        // view is gone.
        mMessageHandler.removeCallbacksAndMessages(null);
        adapter.reloadImages();
        super.onDestroyView();
    }

    private void initTitleAndDelegates() {
        enableTitleDelegate();
        initDelegates();
    }

    private void initViews() {
        emptyView = getView().findViewById(R.id.list_empty);
        gridList = (KGGridListView) getView().findViewById(android.R.id.list);
        gridList.addHeaderView(headerView);
        contentLayout = (LinearLayout) getView().findViewById(R.id.content_layout);
        errorLayout = (LinearLayout) getView().findViewById(R.id.error_layout);
        // Retry requests a load only when the network is up and the app is not in offline mode;
        // otherwise it shows a toast or the offline dialog and leaves the error layout in place.
        errorLayout.findViewById(R.id.errorlayout_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    showToast(R.string.no_network);
                } else if (!EnvManager.isOnline()) {
                    NetworkUtils.showOfflineModeDialog(activity);
                } else {
                    showContent();
                    mMessageHandler.removeMessages(1);
                    mMessageHandler.sendEmptyMessage(1);
                }
            }
        });

        // Needs categoryId from the arguments and categoryButton from the header, both set before
        // this call.
        updateCollectButton();

        this.dataProvider = new CategoryBillsFetcher(getContext());
        this.specialBills = new ArrayList<BillInfo>();
        adapter = new SpecialBillAdapter(activity);
        gridList.setOnGridItemClickListener(this);
        gridList.setGridAdapter(adapter, KGGridListView.GridMode.GRID);

        // The loading footer is added before the plain footer, so it sits directly after the grid
        // items.
        loadMoreFooter = createLoadingFooter();
        gridList.addFooterView(loadMoreFooter);
        if(createFooterView()!=null) {
            gridList.addFooterView(createFooterView());
        }
        // The base ImageScrollListener receives the adapter's image loader, and super runs first
        // so its own handling happens on every state change.
        gridList.setOnScrollListener(new com.zaltatro.common.volley.toolbox.ImageScrollListener(adapter.getImageLoader()) {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                // Loads the next page when scrolling flings or settles with position count-1, the
                // last entry the list reports, visible; a visible spinner means a load is already
                // running, which prevents a second request.
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                        && view.getLastVisiblePosition() >= view.getCount() - 1
                        && loadMoreFooter.findViewById(R.id.progress).getVisibility() != View.VISIBLE) {
                    // In offline mode the loading footer is removed and the offline dialog is
                    // shown instead of requesting a page.
                    if (NetworkUtils.isOfflineMode(getApplicationContext())) {
                        removeFooterView();
                        NetworkUtils.showOfflineModeDialog(getContext());
                    } else {
                        showLoadingFooter();
                        mMessageHandler.removeMessages(1);
                        mMessageHandler.sendEmptyMessage(1);
                    }

                }
            }
        });

        imageLoader = new AsyncImageLoader(activity);
        // The cache path hashes the URL before {size} is filled in, so the cached file name does
        // not depend on the size; bannerUrl must be present in the arguments because this line and
        // the replace run outside the try block. The sized URL stays in bannerUrl and is later
        // stored by SubscribeHelper.subscribe.
        bannerCachePath = CommonConstants.CACHE_IMAGE_PATH + CodecUtil.md5(bannerUrl);
        bannerUrl = bannerUrl.replace("{size}", "480");
        try {
            bannerImage.setTag(bannerUrl);
            Bitmap bitmap = imageLoader.loadBitmap(bannerUrl, bannerCachePath, new ImageViewCallback(bannerImage));
            // When loadBitmap returns no bitmap, the fallback drawable is set on the banner.
            if (bitmap != null) {
                bannerImage.setImageBitmap(bitmap);
            } else
                bannerImage.setImageResource(R.drawable.kugou_yunpan_listimg_bak);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Used only when a load fails while the adapter holds no items.
     */
    private void showError() {
        contentLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * This is called after every successful request. It shows contentLayout, which holds the
     * grid, and shows emptyView only when no playlist was loaded.
     */
    private void showEmpty() {
        hideLoadingFooter();
        contentLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.getCount() <= 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends a realtime statistics record whose status is 1 when a page returned items and 0 when
     * it returned none; cost time, server IP, URL and host are copied only when the fetcher holds
     * a response.
     */
    private void sendStatistics(int status) {
        StatisticsData data = new StatisticsData();
        data.setType(3);
        data.setStatus(status);
        data.setFunctionId(22);
        if (dataProvider.getResponse() != null) {
            data.setElapsedTime(dataProvider.getResponse().getCostTime());
            data.setServerIp(dataProvider.getResponse().getServerIp());
            data.setUrl(dataProvider.getResponse().getUrl());
            data.setHost(dataProvider.getResponse().getHost());
        }
        data.setReportMode(1);
        StatisticsManager.report(new RealtimeStatisticsEvent(
                activity, data));
    }

    @Override
    public void onSkinColorChanged() {
        super.onSkinColorChanged();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
        // The adapter is null until initViews creates it, so a stop before that point skips the
        // image reload.
        if (adapter != null) {
            gridList.getChildAt(0);
            adapter.reloadImages();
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
    protected boolean loadNetData() {
        return false;
    }

    /**
     * Fetches the page given by getCurrentPage and getPageSize rather than the page and size
     * parameters, sending categoryId as a string. It returns false when categoryId is -1 or the
     * page came back empty, and true otherwise.
     */
    @Override
    protected boolean loadPage(int page, int size) {
        boolean hasLoadedAll = true;
        if (categoryId != -1) {
            CategoryBillsResult result = dataProvider.fetchCategoryBills("" + categoryId, getCurrentPage(), getPageSize());
            // result.getList() must not be null, because size() is called on it directly.
            ArrayList<BillInfo> tempList = result.getList();
            if (tempList.size() != 0) {
                sendStatistics(1);
                // When the list already holds every item and the total fits in one page, the
                // repeated result is not appended and needRefresh is cleared: with a total of 5
                // and a page size of 20, a second fetch that finds 5 stored items adds nothing. In
                // every other case the page is appended; with a total of 45 and 20 stored, the
                // next 20 are added.
                if (specialBills.size() == result.getTotal() && result.getTotal() < getPageSize()) {
                    needRefresh = false;
                } else {
                    needRefresh = true;
                    specialBills.addAll(tempList);
                }
            } else {
                sendStatistics(0);
                hasLoadedAll = false;
            }
        } else {
            hasLoadedAll = false;
        }
        return hasLoadedAll;
    }

    @Override
    protected void onLoadSuccess() {

        // Skipped when loadPage found the list already complete, leaving the adapter as it is;
        // showEmpty still runs to hide the spinner and update the empty view.
        if (needRefresh) {
            adapter.setData(specialBills);
            adapter.notifyDataSetChanged();
        }
        showEmpty();
        ListViewUtil.refreshList(gridList);
    }

    @Override
    protected void onLoadFailed() {
        // The spinner is the scroll listener's in-flight guard, so it is hidden for a later retry.
        hideLoadingFooter();
        // The loading footer comes off the grid, and the error layout replaces the grid only when
        // the adapter is empty, so playlists already shown stay visible.
        removeFooterView();
        if (adapter.getCount() <= 0)
            showError();
    }

    /**
     * Opens the playlist at position in specialBills, passing its name, list id, user id and
     * special id along with fixed numeric extras as they stand, after tracing the click with the
     * current source path.
     */
    public void onGridItemClick(int position) {
        if (specialBills != null) {
            BillInfo bill = specialBills.get(position);
            if (bill != null) {
                LogUtil.debug("TraceDev", "统计路径更新-----" + getSourcePath());
                BackgroundServiceUtil.trace(new TraceTask(getContext(),
                        EasyTraceEvent.CATEGORY_SPECIAL_CLICK.withSourcePath(getSourcePath())));
                Bundle bundle = new Bundle();
                bundle.putInt("activity_index_key", 19);
                bundle.putString("title_key", bill.getName());
                bundle.putInt("list_id", bill.getListId());
                bundle.putString("playlist_name", bill.getName());
                bundle.putInt("source_type", 3);
                bundle.putInt("list_user_id", bill.getUserId());
                bundle.putInt("list_type", 2);
                bundle.putInt("specialid", bill.getSpecialId());
                startFragment(MyCloudMusicListFragment.class, bundle);
            }
        }
    }

    private View createHeaderView() {
        View header = getLayoutInflater().inflate(R.layout.kg_class_fication_header_layout, null);
        bannerImage = (ImageView) header.findViewById(R.id.banner_image);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
        // Sets the banner to 3/8 of the first value from getScreenSize using integer math: 480*3/8
        // is 180, and 180*1080/480 gives 405 for 1080. The header's minimum height is set to
        // match, so the header is never shorter than the banner.
        params.height = 480 * 3 / 8 * NetworkUtils.getScreenSize(getContext())[0] / 480;
        header.setMinimumHeight(params.height);
        bannerImage.setLayoutParams(params);
        categoryButton = (TextView) header.findViewById(R.id.kg_category_subscribe);
        categoryButton.setOnClickListener(this);
        return header;
    }

    private void updateCollectButton() {
        // The subscription state is looked up with categoryId and the code 6, the same pair
        // onClick uses to subscribe and unsubscribe; the background, text and color follow that
        // state.
        if ((SubscribeHelper.isSubscribed(categoryId, 6))) {
            categoryButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.kg_category_button_selector_newest));
            categoryButton.setText(getContext().getString(R.string.kg_category_button_collected));
            categoryButton.setTextColor(getResources().getColor(R.color.kg_white));
        } else {
            categoryButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.kg_category_button_selector));
            categoryButton.setText(getContext().getString(R.string.kg_category_button_collect));
            categoryButton.setTextColor(getResources().getColor(R.color.kg_local_gray_text));
        }
    }

    @Override
    public void onClick(View view) {
        // Toggles the subscription after tracing the event, then redraws the button so it matches
        // the new state. Subscribing stores the title, the image URL and the sized banner URL.
        if (view.getId() == R.id.kg_category_subscribe) {
            if (SubscribeHelper.isSubscribed(categoryId, 6)) {
                //取消收藏
                BackgroundServiceUtil.trace(new TraceTask(getContext(),
                        EasyTraceEvent.CATEGORY_UNSUBSCRIBE.withSourcePath(getSourcePath())));
                SubscribeHelper.unsubscribe(categoryId, 6);
            } else {
                //收藏
                BackgroundServiceUtil.trace(new TraceTask(getContext(),
                        EasyTraceEvent.CATEGORY_SUBSCRIBE.withSourcePath(getSourcePath())));
                SubscribeHelper.subscribe(categoryId, 6, categoryTitle, imageUrl, bannerUrl);
            }
            updateCollectButton();
        }
    }

    private View createFooterView() {
        return getLayoutInflater().inflate(R.layout.kg_footer_layout, null);
    }

    private View createLoadingFooter() {
        // Inflated with the activity's inflater; the spinner starts hidden, which the scroll
        // listener reads as no load in flight.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View loadMoreFooter = inflater.inflate(R.layout.kg_loadmore_footer, null);
        ((TextView) loadMoreFooter.findViewById(R.id.msg)).setText(R.string.tips_click_to_load_more);
        loadMoreFooter.findViewById(R.id.progress).setVisibility(View.GONE);
        return loadMoreFooter;
    }

    private void showLoadingFooter() {
        loadMoreFooter.findViewById(R.id.progress).setVisibility(View.VISIBLE);
    }

    private void hideLoadingFooter() {
        loadMoreFooter.findViewById(R.id.progress).setVisibility(View.GONE);
    }

    /**
     * Removes the footer only when the grid, its adapter and the footer all exist, so an early
     * call does nothing.
     */
    private void removeFooterView() {
        if (gridList != null && gridList.getAdapter() != null && loadMoreFooter != null)
            gridList.removeFooterView(loadMoreFooter);
    }
}
