/*
 * Drives the playlist tab of the search screen on top of BaseSearchListController.
 * onSearchExecuted asks BillSearch for the next page and uses the response it returns right away.
 * The answer is kept only if its search index still equals executedSearchCount, and list changes
 * are then posted to the UI thread. Tapping an item reads a BillInfo from the view's tag and opens
 * SpecialDetailFragment. pageIndex goes up before each request and back down on failure, so a
 * retry asks for the same page.
 */
package com.zaltatro.android.netmusic.search;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.netmusic.bills.SpecialDetailFragment;
import com.zaltatro.android.netmusic.bills.classfication.entity.BillInfo;
import com.zaltatro.android.netmusic.search.adapter.SearchBillAdapter;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.netmusic.search.entity.BillSearchResponse;
import com.zaltatro.framework.netmusic.search.BillSearch;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.entity.SearchRecord;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.kpi.SearchKpiTask;

import java.util.ArrayList;

public class SearchBillDelegate extends BaseSearchListController {
    private SearchBillAdapter adapter;
    /**
     * Does nothing but show a hint when there is no network or the app is not in online mode. Only
     * when both checks pass does it trace the click and navigate. The clicked view's tag must be a
     * BillInfo: any other tag throws ClassCastException, and a null tag fails at getName.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!NetworkUtils.isNetworkAvailable(SearchBillDelegate.this.searchFragment.getContext())) {
                SearchBillDelegate.this.searchFragment.showToast(R.string.no_network);
            } else if (!EnvManager.isOnline()) {
                NetworkUtils.showOfflineHint(SearchBillDelegate.this.searchFragment.getContext());
            } else {
                BackgroundServiceUtil.trace(new TraceTask(SearchBillDelegate.this.searchFragment.getContext(), EasyTraceEvent.CLICK_SEARCH_SPECIAL.withSource(SearchBillDelegate.this.searchFragment.getSourcePath() + "/歌单")));
                BillInfo billInfo = (BillInfo) v.getTag();
                Bundle bundle = new Bundle();
                // These keys are read by SpecialDetailFragment. The playlist name goes in twice,
                // under title_key and playlist_name.
                bundle.putInt("activity_index_key", 19);
                bundle.putString("title_key", billInfo.getName());
                bundle.putInt("list_id", billInfo.getListId());
                bundle.putString("playlist_name", billInfo.getName());
                bundle.putInt("source_type", 3);
                bundle.putInt("list_user_id", billInfo.getUserId());
                bundle.putInt("list_type", 2);
                bundle.putInt("specialid", billInfo.getSpecialId());
                bundle.putBoolean("from_discovery", true);
                bundle.putBoolean("statis_from_search_key", true);
                bundle.putInt("play_count", billInfo.getPlayCount());
                bundle.putInt("collect_count", billInfo.getCollectCount());
                SearchBillDelegate.this.searchFragment.startFragment(SpecialDetailFragment.class, bundle);
            }
        }
    };
    /**
     * Holds the last response whose search index matched. It is read later by the UI-thread
     * runnable and by isNoMoreData, and stays null until the first such response.
     */
    private BillSearchResponse response;

    @Override
    protected int getSearchType() {
        return 3;
    }

    public SearchBillDelegate(SearchMainFragment searchMainFragment, SearchCallback callback) {
        super(searchMainFragment, callback);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The adapter exists only after initViews, which is why showMainContainer checks it for
        // null. Its image loader is handed to the base controller.
        this.adapter = new SearchBillAdapter(this.searchFragment.getContext(), this.itemClickListener);
        setImageLoader(this.adapter.getImageLoader());
    }

    @Override
    protected int getContainerId() {
        return R.id.bill_container;
    }

    @Override
    protected int getProgressId() {
        return R.id.bill_progress;
    }

    @Override
    protected int getErrorId() {
        return R.id.bill_error;
    }

    @Override
    protected int getNoResultId() {
        return R.id.bill_no_result;
    }

    @Override
    protected int getNoResultTextId() {
        return R.id.bill_no_result_text2;
    }

    @Override
    protected int getNoResultStringId() {
        return R.string.search_no_bilist;
    }

    @Override
    protected int getListId() {
        return R.id.listview_search_bill;
    }

    /**
     * Creates nothing, despite its name: it returns the adapter so callers can refresh it after
     * changing footers.
     */
    protected SearchBillAdapter createEmptyFooter() {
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
        // The page number is bumped before the request, so the request and the later pageIndex ==
        // 1 checks both refer to the page being fetched. For example, 1 becomes 2 and page 2 is
        // requested. onBillSearchFailed brings it back to 1.
        this.pageIndex++;
        apmStart(ApmDataEnum.SEARCH_SPECIAL);
        SearchRecord record = new SearchRecord();
        record.setType(SearchRecord.TYPE_SPECIAL);
        record.setSearchSource(this.searchFragment.searchSource);
        // The source argument joins the song source delegate's path and the keyword. This is not
        // the path the click trace uses.
        BillSearchResponse response = new BillSearch(this.searchFragment.getContext()).searchBills(this.searchFragment.currentKeyword, this.pageIndex, this.searchFragment.getSongSourceDelegate().getSourcePath() + "/" + this.searchFragment.currentKeyword);
        apmEnd(ApmDataEnum.SEARCH_SPECIAL);
        int index;
        // The count is snapshotted under the counter's lock. For example, with i = 3 and a new
        // search started meanwhile, the count is 4 and this response is ignored. In that case the
        // UI, the trace and setLoadingData are not touched here.
        synchronized (this.executedSearchCount) {
            index = executedSearchCount;
        }
        // Results of a search that has since been superseded are dropped
        if (i == index) {
            this.response = response;
            if (this.response.isSuccess()) {
                apmResult(ApmDataEnum.SEARCH_SPECIAL, true);
                // When hasMorePages reports no further pages, the response is flagged.
                // isNoMoreData then returns true and further loading stops.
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
            } else {
                apmResult(ApmDataEnum.SEARCH_SPECIAL, false);
                record.setSuccess(false);
                if (!this.searchFragment.skipNextTextChange) {
                    onBillSearchFailed();
                }
            }
            // The flag is cleared after every accepted response, success or failure, so one clear
            // suppresses only one answer.
            this.searchFragment.skipNextTextChange = false;
            // The KPI is posted only for a successful first page; failures and later pages post
            // nothing.
            if (this.pageIndex == 1 && this.response.isSuccess()) {
                StatisticsManager.post(new SearchKpiTask(this.searchFragment.getContext(), "4"));
            }
            record.setResponseTime(this.response.getResponseTime());
            traceRecord(record);
            // Loading ends only for accepted responses, so a newer search stays in charge of the
            // loading state.
            setLoadingData(false);
        }
    }

    /**
     * Despite its name, this renders the whole successful result on the UI thread, reading the
     * response field that was assigned before the post.
     */
    private void removePlayingBarFooter() {
        LogUtil.e("search", "网络搜索歌单成功");
        this.searchFragment.runOnUITread(new Runnable() {
            @Override
            public void run() {
                SearchBillDelegate.this.removeFooters();
                // Page 1 replaces the adapter contents; later pages append to them.
                if (SearchBillDelegate.this.pageIndex == 1) {
                    SearchBillDelegate.this.adapter.clearData();
                    if (!SearchBillDelegate.this.isLoadRelativeInfo() && SearchBillDelegate.this.searchFragment.listContainer.getVisibility() == View.GONE) {
                        BaseSearchListController.hideHeaderLoading();
                    }
                }
                ArrayList<BillInfo[]> result = SearchBillDelegate.this.response.getList();
                // An empty list on page 1 shows the no-result hint. On a later page it marks no
                // more data and shows the hint footer instead.
                if (result.size() == 0) {
                    if (SearchBillDelegate.this.pageIndex == 1) {
                        SearchBillDelegate.this.showNoResultHint();
                    } else {
                        SearchBillDelegate.this.response.setNoMoreData(true);
                        SearchBillDelegate.this.footerTextView.setText(R.string.search_count_hint2);
                        SearchBillDelegate.this.addEmptyFooter();
                        SearchBillDelegate.this.createEmptyFooter().notifyDataSetChanged();
                        SearchBillDelegate.this.showResultList();
                    }
                } else {
                    SearchBillDelegate.this.adapter.addData(result);
                    System.out.println("sPage == " + SearchBillDelegate.this.pageIndex);
                    if (SearchBillDelegate.this.pageIndex == 1) {
                        // Pages are treated as 20 items each. The first page adds a hidden loading
                        // footer only if total > 20. A later page p keeps that footer while total
                        // > p*20. For example, total 45: page 2 keeps it (45 > 40), page 3 shows
                        // the no-more footer (45 ≤ 60).
                        if (SearchBillDelegate.this.response.getTotal() > 20) {
                            SearchBillDelegate.this.addLoadingFooter();
                            SearchBillDelegate.this.hideLoadingFooter();
                        }
                        SearchBillDelegate.this.showSearchCount(SearchBillDelegate.this.response.getTotal());
                        // setAdapter runs only on page 1; later pages rely on
                        // notifyDataSetChanged.
                        SearchBillDelegate.this.setAdapter(SearchBillDelegate.this.adapter);
                    } else if (SearchBillDelegate.this.response.getTotal() > SearchBillDelegate.this.pageIndex * 20) {
                        SearchBillDelegate.this.addLoadingFooter();
                        SearchBillDelegate.this.hideLoadingFooter();
                    } else {
                        SearchBillDelegate.this.showNoMoreFooter();
                    }
                    SearchBillDelegate.this.createEmptyFooter().notifyDataSetChanged();
                    SearchBillDelegate.this.showResultList();
                }
                // Reached on both the empty and the non-empty path, so the fragment is always told
                // the search finished.
                SearchBillDelegate.this.searchFragment.onSearchFinished();
            }
        });
    }

    private void onBillSearchFailed() {
        LogUtil.e("search", "网络搜索歌单失败");
        // Decremented on the calling thread before posting, so a retry or load-more requests the
        // same page again.
        this.pageIndex--;
        this.searchFragment.runOnUITread(new Runnable() {
            @Override
            public void run() {
                SearchBillDelegate.this.showErrorView();
                SearchBillDelegate.this.searchFragment.onSearchFinished();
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
        } else if (this.pageIndex > 0) {
            showLoadingFooter();
            this.searchFragment.searchSource = 0;
            setLoadingData(true);
            doSearch();
        }
    }

    @Override
    protected boolean isNoMoreData() {
        // Before any response is accepted this returns false, so loading is not blocked.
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
        // The adapter is refreshed whenever the container reappears, provided initViews has
        // already created it.
        super.showMainContainer();
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void hideMainContainer() {
        super.hideMainContainer();
    }
}
