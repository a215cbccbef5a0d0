/*
 * Fills the MV tab: onSearchLoad fetches one page of MV results on the work looper thread, keeps
 * it only if no newer request was handled meanwhile, and posts success or failure handling to the
 * UI thread. The success path fills the adapter and picks the load-more, no-more or play-bar
 * footer from the page number and result count. onLoadMore and item clicks check the network
 * first, and a click plays the MV list from the tapped item.
 */
package com.zaltatro.android.netmusic.search;

import android.view.View;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.mv.MvOperator;
import com.zaltatro.android.netmusic.search.adapter.MvAdapter;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.netmusic.search.MvSearchProtocol;
import com.zaltatro.framework.netmusic.search.entity.SearchMvResult;
import com.zaltatro.framework.service.helper.PlaybackQueueHelper;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.entity.SearchRecord;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;

public class SearchMvController extends SearchListBaseController {
    /**
     * Total from the last fetch, written into the SearchRecord.
     */
    private long totalCount;
    private MvAdapter mvAdapter;
    /**
     * Last accepted response, read later by the success runnable on the UI thread and by
     * hasNoMoreData.
     */
    private SearchMvResult mvResponse;

    @Override
    protected int getSearchType() {
        // setChecked compares this with the other tabs' types to uncheck them.
        return 1;
    }

    public SearchMvController(SearchMainFragment fragment) {
        super(fragment);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mvAdapter = new MvAdapter(fragment.getContext());
        // Sets the result of mvAdapter.getImageLoader() as the list adapter before any results
        // arrive; on page one onMvSearchSuccess sets mvAdapter itself.
        setListAdapter(mvAdapter.getImageLoader());
    }

    @Override
    protected int getContainerId() {
        return R.id.result_container;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.loading_layout;
    }

    @Override
    protected int getErrorViewId() {
        return R.id.load_failed_layout;
    }

    @Override
    protected int getNoResultViewId() {
        return R.id.load_fail_tips_layout_no_result_;
    }

    @Override
    protected int getNoResultTextId() {
        return R.id.load_fail_tips_text_no_result_;
    }

    @Override
    protected int getNoResultStringId() {
        return R.string.search_tab_recommend_mv;
    }

    @Override
    protected int getListViewId() {
        return R.id.mv_listview;
    }

    protected MvAdapter getMvAdapter() {
        return mvAdapter;
    }

    @Override
    protected void doSearch() {

        super.doSearch();
    }

    /**
     * Runs on the work looper thread: marks loading, then fetches synchronously.
     */
    @Override
    protected void onSearchLoad(int arg1) {
        super.onSearchLoad(arg1);
        searchMv(arg1);
    }

    private void searchMv(int arg1) {

        System.out.println("searchMV---->");

        // Advanced before the fetch so the request asks for the next page; onMvSearchFailed steps
        // it back.
        ++page;

        SearchRecord record = new SearchRecord();
        record.setSearchType(SearchRecord.TYPE_MV);
        record.setSearchMode(fragment.searchMode);

        // Synchronous call: the response is used directly on the following lines.
        SearchMvResult response = new MvSearchProtocol().searchMv(
                fragment.keyWord, page, fragment.getSourcePath()+"/MV");

        totalCount = response.getTotalCount();

        int currentCount;
        synchronized (handledSearchCount) {
            currentCount = handledSearchCount;
        }

        // a newer request has been issued meanwhile, drop this result
        if (arg1 == currentCount) {

            mvResponse = response;

            if (mvResponse.isSuccess()) {

                // Example: page 2 with resultCount 35 gives 35 > 40 false, so noMore is set and
                // scrolling stops loading pages.
                if (!hasMore(mvResponse.getResultCount())) {
                    mvResponse.setNoMore(true);
                }

                record.setSuccess(true);
                record.setHasResult(mvResponse.getMvs().size() > 0);

                // A clear requested during the fetch suppresses the UI update, but the record is
                // still reported.
                if (!fragment.clearRequested) {

                    onMvSearchSuccess();

                }

                record.setSuccess(true);
            } else {
                if (!fragment.clearRequested) {
                    onMvSearchFailed();
                }
                record.setSuccess(false);
            }
            // Reset after the checks, so an answer that comes after a clear is dropped.
            fragment.clearRequested = false;

            record.setTotalCount(totalCount);

            reportRecord(record);

            // Loading is cleared only for an accepted result; a dropped one leaves that to the
            // newer request.
            setLoading(false);
        }
    }

    @Override
    protected void onItemClicked(ListView parent, View view, int position,
                                 long id) {
        super.onItemClicked(parent, view, position, id);

        // Checks device connectivity, then the environment, before tracing the click.
        if (!NetworkUtils.isNetworkAvailable(fragment.getContext())) {
            fragment.showToast(R.string.no_network);
        } else if (!EnvManager.isAvailable()) {
            NetworkUtils.showNoNetworkTips(fragment.getContext());
        } else {
            PlaybackQueueHelper
                    .submit(new TraceTask(fragment.getContext(),
                                    EasyTraceEvent.SEARCH_MV_CLICK
                                            .withSource(fragment.getSourcePath()+"/MV")));

            int size = mvAdapter.getCount();

            // Positions include list headers. Example: progress and count headers give
            // getHeaderViewsCount 2, so position 5 maps to item 3, valid only below the adapter's
            // count.
            if (position - listView.getHeaderViewsCount() >= 0
                    && (position - listView.getHeaderViewsCount() < size)) {
                MV item = (MV) mvAdapter.getMvList().get(
                        position - listView.getHeaderViewsCount());

                if (item != null) {
                    ArrayList<MV> dMvList =mvAdapter.getMvList();

                    MvOperator operator = new MvOperator(fragment);
                    // Passes the whole list and the tapped index so playback starts at that MV.
                    operator.playMv(dMvList, fragment.getSourcePath()+"/MV", position
                            - parent.getHeaderViewsCount());


                }
            }
        }
    }

    /**
     * Posts the work to the UI thread; mvResponse and page are read when the runnable runs.
     */
    private void onMvSearchSuccess() {
        LogUtil.log("search",
                    "网络搜索MV成功");

        fragment.runOnUITread(new Runnable() {

            @Override
            public void run() {

                // All footers are removed first, so the ones re-added below come before the
                // play-bar footer.
                removeFooters();

                // Page one replaces the adapter data; relative items are appended to the shared
                // list once and the flag is cleared.
                if (page == 1) {
                    mvAdapter.clearData();

                    if (isLoadRelativeInfo()) {
                        relativeInfoList.addAll(mvResponse.getRelativeInfos());
                        fragment.showResults(relativeInfoList);
                        setLoadRelativeInfo(false);
                    } else {
                        if (fragment.gridContainer.getVisibility() == View.GONE) {//关联条目未显示时，才进行取消进度条
                            hideSearchProgress();
                        }
                    }
                }

                ArrayList<MV> mvs = mvResponse.getMvs();

                // An empty first page shows the no-result view; an empty later page marks no more
                // and adds the no-more footer.
                if (mvs.size() == 0) {
                    if (page == 1) {
                        showNoResult();
                    } else {
                        mvResponse.setNoMore(true);
                        noMoreText.setText(R.string.search_no_more_mv);
                        addNoMoreFooter();
                        getMvAdapter().notifyDataSetChanged();
                        showListView();
                    }
                } else {
                    mvAdapter.addData(mvs);
                    System.out.println("sPage == " + page);

                    if (page == 1) {
                        // More than 20 results means another page exists, so a load-more footer is
                        // added with its indicator hidden.
                        if (mvResponse.getResultCount() > 20) {
                            addLoadMoreFooter();
                            hideLoadMoreFooter();
                        }

                        showResultCount(mvResponse.getResultCount());
                        setListAdapter(mvAdapter);
                    } else {
                        // Example: on page 2, resultCount 50 adds the load-more footer (50 > 40),
                        // while 35 only adds the play-bar footer.
                        if (mvResponse.getResultCount() > page * 20) {
                            addLoadMoreFooter();
                            hideLoadMoreFooter();
                        } else {
                            addPlayBarFooter();
                        }
                    }

                    getMvAdapter().notifyDataSetChanged();

                    showListView();
                }

                fragment.hideLoading();
            }
        });
    }

    /**
     * Steps page back so a retry or load-more asks for the same page again. Example: a failed page
     * 2 returns page to 1, and the next fetch requests 2.
     */
    private void onMvSearchFailed() {
        LogUtil.log("search",
                    "网络搜索MV失败");

        --page;

        fragment.runOnUITread(new Runnable() {

            @Override
            public void run() {
                showErrorView();
                fragment.hideLoading();
            }
        });
    }

    /**
     * On a limited network the footers are removed and a no-more toast is shown; otherwise page >
     * 0 ensures the first page was requested, and searchMode 0 marks a page load.
     */
    @Override
    protected void onLoadMore() {
        super.onLoadMore();

        if (!NetworkUtils.isNetworkAvailable(fragment.getContext().getApplicationContext())) {
            fragment.showToast(R.string.no_network);
        } else if (!EnvManager.isAvailable()) {
            NetworkUtils.showNoNetworkTips(fragment.getContext());
        } else if (NetworkUtils.isLimited(fragment.getContext())) {
            removeFooters();
            fragment.showToast(R.string.search_no_more_result);
        } else {
            System.out.println("sPage == " + page);

            if (page > 0) {

                showLoadMoreFooter();
                fragment.searchMode = 0;
                setLoading(true);
                doSearch();
            }
        }
    }

    @Override
    protected boolean hasNoMoreData() {
        // False before any response, so scrolling may trigger a load before the first result.
        return mvResponse != null ? mvResponse.isNoMore() : false;
    }

    @Override
    protected boolean canLoadMore() {
        // Always true, so setChecked shows the container and a tip when the environment is
        // unavailable.
        return true;
    }

    @Override
    protected void showSearchContainer() {
        super.showSearchContainer();
        if (mvAdapter != null) {
            mvAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void hideSearchContainer() {
        super.hideSearchContainer();
        // Frees cached images while the tab is hidden; showSearchContainer refreshes the adapter
        // when it is shown again.
        if (mvAdapter != null) {
            mvAdapter.clearImageCache();
        }
    }
}
