/*
 * Drives the MV tab of the search screen on top of BaseSearchListController. onSearchExecuted
 * bumps pageIndex and asks SearchMV for that page. The response is accepted only if its search
 * index still equals executedSearchCount, and the list is then updated on the UI thread. Item taps
 * go through onItemClicked, which plays the loaded MV list starting at the tapped entry. pageIndex
 * goes up before each request and back down on failure, so load-more retries the same page.
 */
package com.zaltatro.android.netmusic.search;

import android.view.View;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.mv.MvPlaybackHelper;
import com.zaltatro.android.netmusic.search.adapter.MvAdapter;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.netmusic.search.entity.MvSearchResponse;
import com.zaltatro.framework.netmusic.search.SearchMV;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.entity.SearchRecord;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.kpi.SearchKpiTask;

import java.util.ArrayList;

public class SearchMvDelegate extends BaseSearchListController {
    private MvAdapter adapter;
    /**
     * Holds the last accepted response. It is read by the UI runnable and by isNoMoreData, which
     * returns false while it is still null.
     */
    private MvSearchResponse response;
    /**
     * Set from every response, including superseded ones, and copied into the SearchRecord of
     * accepted responses.
     */
    private long responseTime;

    @Override
    protected int getSearchType() {
        return 1;
    }

    public SearchMvDelegate(SearchMainFragment searchMainFragment, SearchCallback callback) {
        super(searchMainFragment, callback);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Unlike the playlist tab, no click listener is passed to the adapter; taps arrive through
        // onItemClicked.
        this.adapter = new MvAdapter(this.searchFragment.getContext());
        setImageLoader(this.adapter.getImageLoader());
    }

    @Override
    protected int getContainerId() {
        return R.id.container;
    }

    @Override
    protected int getProgressId() {
        return R.id.progress;
    }

    @Override
    protected int getErrorId() {
        return R.id.error;
    }

    @Override
    protected int getNoResultId() {
        return R.id.no_result;
    }

    @Override
    protected int getNoResultTextId() {
        return R.id.no_result_text2;
    }

    @Override
    protected int getNoResultStringId() {
        return R.string.search_no_mvlist;
    }

    @Override
    protected int getListId() {
        return R.id.listview_search_mv;
    }

    /**
     * Creates nothing, despite its name: it returns the adapter so footer changes can be followed
     * by notifyDataSetChanged.
     */
    protected MvAdapter createEmptyFooter() {
        return this.adapter;
    }

    @Override
    protected void doSearch() {
        super.doSearch();
    }

    @Override
    protected void onSearchExecuted(int index) {
        super.onSearchExecuted(index);
        bindListView(index);
    }

    private void bindListView(int i) {
        System.out.println("searchMV---->");
        // Incremented before the request so searchMV and the later page-1 checks use the page
        // being fetched. onMvSearchFailed undoes this.
        this.pageIndex++;
        SearchRecord record = new SearchRecord();
        record.setType(SearchRecord.TYPE_MV);
        record.setSearchSource(this.searchFragment.searchSource);
        apmStart(ApmDataEnum.SEARCH_MV);
        apmEnd(ApmDataEnum.SEARCH_MV);
        MvSearchResponse response = new SearchMV(this.searchFragment.getContext()).searchMV(this.searchFragment.currentKeyword, this.pageIndex, this.searchFragment.getSourcePath() + "/MV");
        this.responseTime = response.getResponseTime();
        int index;
        // Snapshot of how many searches have started. If another search began while this request
        // ran, the count differs from i and the response is dropped without touching the UI or the
        // loading flag.
        synchronized (this.executedSearchCount) {
            index = executedSearchCount;
        }
        // Results of a search that has since been superseded are dropped
        if (i == index) {
            this.response = response;
            if (this.response.isSuccess()) {
                apmResult(ApmDataEnum.SEARCH_MV, true);
                // A response with no further pages is flagged, so isNoMoreData stops load-more.
                if (!hasMorePages(this.response.getTotal())) {
                    this.response.setNoMoreData(true);
                }
                record.setSuccess(true);
                record.setHasResult(this.response.getList().size() > 0);
                // A clear since the search started (skipNextTextChange) drops the answer here and
                // in the failure path.
                if (!this.searchFragment.skipNextTextChange) {
                    removePlayingBarFooter();
                }
                record.setSuccess(true);
            } else {
                apmResult(ApmDataEnum.SEARCH_MV, false);
                if (!this.searchFragment.skipNextTextChange) {
                    onMvSearchFailed();
                }
                record.setSuccess(false);
            }
            // Cleared after each accepted response, so a clear suppresses just one answer.
            this.searchFragment.skipNextTextChange = false;
            // Here the first-page KPI is posted whether the search succeeded or not.
            if (this.pageIndex == 1) {
                StatisticsManager.post(new SearchKpiTask(this.searchFragment.getContext(), "2"));
            }
            record.setResponseTime(this.responseTime);
            traceRecord(record);
            // Only accepted responses end the loading state.
            setLoadingData(false);
        }
    }

    @Override
    protected void onItemClicked(ListView listView, View view, int position, long id) {
        super.onItemClicked(listView, view, position, id);
        // Does nothing but show a hint when offline. Otherwise it traces the click and plays from
        // the tapped MV.
        if (!NetworkUtils.isNetworkAvailable(this.searchFragment.getContext())) {
            this.searchFragment.showToast(R.string.no_network);
        } else if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineHint(this.searchFragment.getContext());
        } else {
            BackgroundServiceUtil.trace(new TraceTask(this.searchFragment.getContext(), EasyTraceEvent.CLICK_SEARCH_MV.withSource(this.searchFragment.getSourcePath() + "/MV")));
            int count = this.adapter.getCount();
            // The list position counts header views, so the header count is subtracted and the
            // result is bounds-checked against the adapter count. For example, with 1 header and
            // position 3, the data index is 2; position 0 (the header) gives -1 and is ignored.
            if (position - this.resultListView.getHeaderViewsCount() >= 0 && position - this.resultListView.getHeaderViewsCount() < count) {
                MV mv = this.adapter.getData().get(position - this.resultListView.getHeaderViewsCount());
                if (mv != null) {
                    ArrayList<MV> dMvList = this.adapter.getData();
                    // The whole loaded list is passed along with the tapped index, so playback can
                    // continue through the other results.
                    new MvPlaybackHelper(this.searchFragment).playMvListFromList(dMvList, this.searchFragment.getSourcePath() + "/MV", position - listView.getHeaderViewsCount(), "搜索/MV", 5);
                }
            }
        }
    }

    /**
     * Despite its name, this renders the full successful result on the UI thread from the response
     * field.
     */
    private void removePlayingBarFooter() {
        LogUtil.e("search", "网络搜索MV成功");
        this.searchFragment.runOnUITread(new Runnable() {
            @Override
            public void run() {
                SearchMvDelegate.this.removeFooters();
                // Page 1 replaces the data; later pages append to it.
                if (SearchMvDelegate.this.pageIndex == 1) {
                    SearchMvDelegate.this.adapter.clearData();
                    if (!SearchMvDelegate.this.isLoadRelativeInfo() && SearchMvDelegate.this.searchFragment.listContainer.getVisibility() == View.GONE) {
                        BaseSearchListController.hideHeaderLoading();
                    }
                }
                ArrayList<MV> result = SearchMvDelegate.this.response.getList();
                // An empty page 1 shows the no-result hint. An empty later page flags no more data
                // and shows the hint footer.
                if (result.size() == 0) {
                    if (SearchMvDelegate.this.pageIndex == 1) {
                        SearchMvDelegate.this.showNoResultHint();
                    } else {
                        SearchMvDelegate.this.response.setNoMoreData(true);
                        SearchMvDelegate.this.footerTextView.setText(R.string.search_count_hint2);
                        SearchMvDelegate.this.addEmptyFooter();
                        SearchMvDelegate.this.createEmptyFooter().notifyDataSetChanged();
                        SearchMvDelegate.this.showResultList();
                    }
                } else {
                    SearchMvDelegate.this.adapter.addData(result);
                    System.out.println("sPage == " + SearchMvDelegate.this.pageIndex);
                    if (SearchMvDelegate.this.pageIndex == 1) {
                        // Pages are treated as 20 items. For example, with total 30, page 1 adds
                        // the hidden loading footer (30 > 20) and page 2 shows the no-more footer
                        // (30 ≤ 40).
                        if (SearchMvDelegate.this.response.getTotal() > 20) {
                            SearchMvDelegate.this.addLoadingFooter();
                            SearchMvDelegate.this.hideLoadingFooter();
                        }
                        SearchMvDelegate.this.showSearchCount(SearchMvDelegate.this.response.getTotal());
                        // The adapter is attached only on page 1; later pages just notify it of
                        // changes.
                        SearchMvDelegate.this.setAdapter(SearchMvDelegate.this.adapter);
                    } else if (SearchMvDelegate.this.response.getTotal() > SearchMvDelegate.this.pageIndex * 20) {
                        SearchMvDelegate.this.addLoadingFooter();
                        SearchMvDelegate.this.hideLoadingFooter();
                    } else {
                        SearchMvDelegate.this.showNoMoreFooter();
                    }
                    SearchMvDelegate.this.createEmptyFooter().notifyDataSetChanged();
                    SearchMvDelegate.this.showResultList();
                }
                SearchMvDelegate.this.searchFragment.onSearchFinished();
            }
        });
    }

    private void onMvSearchFailed() {
        LogUtil.e("search", "网络搜索MV失败");
        // Decremented before posting the error view, so the next load-more asks for the failed
        // page again.
        this.pageIndex--;
        this.searchFragment.runOnUITread(new Runnable() {
            @Override
            public void run() {
                SearchMvDelegate.this.showErrorView();
                SearchMvDelegate.this.searchFragment.onSearchFinished();
            }
        });
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        if (!NetworkUtils.isNetworkAvailable(this.searchFragment.getContext().getApplicationContext())) {
            this.searchFragment.showToast(R.string.no_network);
        } else if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineHint(this.searchFragment.getContext());
        } else if (NetworkUtils.isTrafficRestricted(this.searchFragment.getContext())) {
            removeFooters();
            this.searchFragment.showToast(R.string.no_flow_online_feed);
        } else {
            System.out.println("sPage == " + this.pageIndex);
            // Loads only while pageIndex is above zero. searchSource 0 is carried by the
            // SearchRecord built for this request.
            if (this.pageIndex > 0) {
                showLoadingFooter();
                this.searchFragment.searchSource = 0;
                setLoadingData(true);
                doSearch();
            }
        }
    }

    @Override
    protected boolean isNoMoreData() {
        if (this.response != null) {
            return this.response.isNoMoreData();
        }
        return false;
    }

    @Override
    protected boolean requiresOnline() {
        return true;
    }

    @Override
    protected void showMainContainer() {
        super.showMainContainer();
        // The adapter is null until initViews runs, hence the check.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void hideMainContainer() {
        super.hideMainContainer();
    }
}
