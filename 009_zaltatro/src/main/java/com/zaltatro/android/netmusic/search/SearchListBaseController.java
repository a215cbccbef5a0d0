/*
 * Drives one result tab of a search screen: it owns the tab's list, its loading, error and
 * no-result views, its headers and footers, and it orders search requests. Checking a tab unchecks
 * the tabs of other types, and on the first check it resets paging, shows the loading view and
 * calls doSearch. doSearch numbers each request and posts it to a handler on the fragment's work
 * looper, where only the newest number reaches onSearchLoad, which subclasses override to fetch a
 * page. Scrolling near the end of the list calls onLoadMore while nothing is loading and more data
 * remains. Static helpers turn the relative, correction and block parts of a JSON search response
 * into entities.
 */
package com.zaltatro.android.netmusic.search;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.widget.KGScrollHeadListener;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.netmusic.search.entity.BlackInfo;
import com.zaltatro.framework.netmusic.search.entity.SearchCorrectInfo;
import com.zaltatro.framework.netmusic.search.entity.SearchResultItem;
import com.zaltatro.framework.service.helper.PlaybackQueueHelper;
import com.zaltatro.framework.statistics.easytrace.entity.SearchRecord;
import com.zaltatro.framework.statistics.trace.event.ListClickEvent;
import com.zaltatro.framework.statistics.trace.task.SearchRecordEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SearchListBaseController extends KGScrollHeadListener {
    /**
     * Static, so the progress header is inflated by the first controller to run initViews and is
     * shared by every instance; showSearchProgress and hideSearchProgress act on it and need
     * initViews to have run once.
     */
    private static View headerView;
    private static View headerProgressView;
    /**
     * Shared by all controllers: subclasses append relative items to it on page one, and
     * showErrorView and showNoResultTips hand it to the fragment while loadRelativeInfo is set.
     */
    public static ArrayList<SearchResultItem> relativeInfoList = new ArrayList<SearchResultItem>(0);
    private View loadMoreFooter;
    protected View noMoreFooter;
    protected ListView listView;
    protected TextView noMoreText;
    protected SearchMainFragment fragment;
    private View resultCountHeader;
    private View loadingView;
    private View errorView;
    private View noResultView;
    private TextView noResultText;
    private TextView resultCountText;
    private SearchHandler searchHandler;
    private View playBarFooter;
    private View playBarFooterCompact;
    private View resultContainer;
    private boolean checked = false;
    /**
     * Starts true so the first setChecked(true) runs a search; setChecked then sets it false, so
     * later checks only show the container until setInitialized(true) is called again.
     */
    protected boolean initialized = true;

    /**
     * Number of pages requested so far; hasMore compares result counts against page * 20, and
     * subclasses advance it before each fetch.
     */
    protected int page = 0;

    /**
     * Selects which of the two play-bar footers addPlayBarFooter and removePlayBarFooter work
     * with.
     */
    protected boolean useCompactFooter = false;

    protected String className = getClass().getSimpleName();

    /**
     * While true, a page-one result, an error or a no-result view also shows relativeInfoList
     * through the fragment.
     */
    private boolean loadRelativeInfo = false;

    /**
     * Count of doSearch calls, guarded by searchLock; each queued message carries the value it had
     * when posted, so the handler can tell whether it is still the latest.
     */
    private Integer searchCount = 0;

    /**
     * Count of requests the handler let through; subclasses compare the number passed to
     * onSearchLoad with this after their fetch, to drop results overtaken by a newer request.
     */
    protected Integer handledSearchCount = 0;

    private View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setChecked(true);
        }

    };

    public SearchListBaseController(SearchMainFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Inflates the headers and footers and looks up the tab's views by the ids that subclasses
     * supply; the error, no-result and footer methods use these views without null checks, so this
     * must run before them.
     */
    protected void initViews() {

        // Only the first call across all instances inflates the shared progress header.
        if (headerView == null) {
            headerView = fragment.getActivity().getLayoutInflater()
                    .inflate(R.layout.search_progress_bar_view, null);
            headerProgressView = headerView
                    .findViewById(R.id.search_progress_bar);
        }
        resultCountHeader = fragment.getActivity().getLayoutInflater()
                .inflate(R.layout.search_result_count, null);
        resultCountText = (TextView) resultCountHeader
                .findViewById(R.id.result_count);

        loadMoreFooter = createLoadMoreFooter();
        noMoreFooter = createNoMoreFooter();
        // The handler runs on the fragment's work looper, so onSearchLoad and the subclass's fetch
        // execute on that looper's thread.
        searchHandler = new SearchHandler(fragment.getWorkLooper());

        playBarFooter = fragment.getLayoutInflater().inflate(
                R.layout.search_play_bar_footer, null);
        playBarFooterCompact = fragment.getLayoutInflater().inflate(
                R.layout.search_play_bar_footer_compact, null);

        resultContainer = fragment.findViewById(getContainerId());

        loadingView = fragment.findViewById(getLoadingViewId());

        errorView = fragment.findViewById(getErrorViewId());

        noResultView = fragment.findViewById(getNoResultViewId());

        noResultText = (TextView) fragment.findViewById(getNoResultTextId());

        // The retry button only shows the no-network tip when offline; otherwise it shows the
        // loading view and restarts the search with searchMode 1 through performSearch.
        errorView.findViewById(R.id.load_failed_update).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!AccountManager.isOnline()) {
                            NetworkUtils.showNoNetworkTips(fragment.getActivity());
                        } else {
                            showLoading();
                            performSearch();
                        }

                    }
                });

        initListView(getListViewId());

    }

    private void initListView(int listViewId) {

        listView = (ListView) fragment.findViewById(listViewId);
        // scrollLayout is inherited; it is copied from the fragment here so restoreListPosition
        // can use it.
        scrollLayout = fragment.scrollLayout;
        if (listView != null) {
            // This controller receives the list's scroll events, which drive load-more in
            // onScrollStateChanged.
            listView.setOnScrollListener(this);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // Only clickable positions are blocked when the environment is unavailable;
                    // other positions always reach onItemClicked.
                    if (isItemClickable(position) && !EnvManager.isAvailable()) {
                        NetworkUtils.showNoNetworkTips(fragment.getActivity());
                    } else {
                        onItemClicked((ListView) parent, view, position, id);
                    }

                }
            });

            addHeaderView();
        }
    }

    /**
     * searchMode 1 marks a fresh search (the MV subclass sets 0 for page loads); subclasses copy
     * it into their SearchRecord.
     */
    protected void performSearch() {
        fragment.searchMode = 1;
        doSearch();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Setting true also clears the loading flag, so the scroll listener may request pages again.
     */
    public void setInitialized(boolean initialized) {

        this.initialized = initialized;

        if (initialized) {
            this.setLoading(false);
        }
    }

    public boolean isLoadRelativeInfo() {
        return loadRelativeInfo;
    }

    public void setLoadRelativeInfo(boolean loadRelativeInfo) {

        this.loadRelativeInfo = loadRelativeInfo;
    }

    public void setCheckedWithRelative(boolean checked,
                                       boolean loadRelativeInfo) {
        setLoadRelativeInfo(loadRelativeInfo);
        setChecked(checked);
    }

    /**
     * Checking records this tab as current, unchecks every tab of another type, searches on the
     * first check and shows the container; unchecking only hides the container.
     */
    public void setChecked(boolean checked) {

        this.checked = checked;

        if (checked) {
            fragment.currentTab = getSearchType();

            for (int i = 0; i < fragment.tabs.length; ++i) {
                if (getSearchType() != fragment.tabs[i].getSearchType()) {
                    fragment.tabs[i].setChecked(false);
                }
            }

            if (isInitialized()) {
                // When the environment is unavailable the container and a tip are shown, but the
                // search below still runs.
                if (canLoadMore()) {

                    if (!EnvManager.isAvailable()) {
                        showSearchContainer();
                        NetworkUtils.showNoNetworkTips(fragment.getActivity());
                    }

                }

                // A fresh search starts again from page 0, resets the fragment's clear flag and
                // hides the previous result count.
                page = 0;
                fragment.clearRequested = false;
                showLoading();
                hideResultCount();
                doSearch();
                setInitialized(false);
            }
            showSearchContainer();
        } else {
            hideSearchContainer();
        }
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Coalesces rapid requests. Example: three quick calls give counts 1, 2 and 3; removeMessages
     * drops the ones still queued, and one already taken with arg1 1 or 2 fails the equality check
     * in handleMessage, so only 3 reaches onSearchLoad.
     */
    protected void doSearch() {

        synchronized (searchLock) {

            searchCount++;

            LogUtil.log("search", "doSearch " + searchCount + " / "
                    + loading);

            searchHandler.removeMessages(1);

            Message msg = searchHandler.obtainMessage(1);
            msg.arg1 = searchCount;
            searchHandler.sendMessage(msg);
        }
    }

    /**
     * The base only marks loading; subclasses call super, fetch on the handler thread, and must
     * clear loading once a result is accepted.
     */
    protected void onSearchLoad(int arg1) {

        setLoading(true);
    }

    public class SearchHandler extends Handler {
        public SearchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    boolean doSearch = false;
                    // only the most recently queued request is executed
                    synchronized (searchLock) {
                        if (msg.arg1 == searchCount) {
                            LogUtil.log("search",
                                        className + " : 执行搜索");

                            synchronized (handledSearchCount) {
                                ++handledSearchCount;
                                doSearch = true;
                            }
                        }
                    }

                    if (doSearch) {
                        // Passes the handled count so the fetch can later check it against
                        // handledSearchCount.
                        onSearchLoad(handledSearchCount.intValue());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    protected void showSearchContainer() {

        if (resultContainer != null) {
            resultContainer.setVisibility(View.VISIBLE);
        }
        // setActive is inherited and toggled together with the container's visibility.
        setActive(true);
    }

    protected void hideSearchContainer() {

        if (resultContainer != null) {
            resultContainer.setVisibility(View.GONE);
        }
        setActive(false);
    }

    /**
     * Adding the play-bar footer here works because addPlayBarFooter requires an adapter to be
     * set.
     */
    public void setListAdapter(BaseAdapter adapter) {
        LogUtil.log("search",
                    getClass().getSimpleName() + " : setAdapter" + listView);
        if (listView != null) {
            listView.setAdapter(adapter);
            addPlayBarFooter();
        }
    }

    protected void onSearchCleared() {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Load-more is considered only when a fling starts or scrolling stops, not during a touch
        // drag.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            int lastItemPosition = listView.getLastVisiblePosition();
            boolean noNeedToLoadMoreData = hasNoMoreData();
            boolean isLoading = isLoading();

            int numItems = view.getCount();

            // getCount includes headers and footers, so the trigger is the last three positions of
            // everything in the list. Example: count 25 triggers once position 22 or later is
            // visible, if not loading and more data remains.
            if (lastItemPosition >= (numItems - 3) && !isLoading
                    && !noNeedToLoadMoreData) {
                onLoadMore();

                // Each triggered load-more is counted in the fragment's search record.
                fragment.getRecord().setLoadMoreCount(
                        fragment.getRecord().getLoadMoreCount() + 1);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    protected void onLoadMore() {

    }

    protected boolean isLoading() {

        return loading;
    }

    protected void setLoading(boolean loading) {
        this.loading = loading;

    }

    /**
     * Boxed flag read by the scroll listener and written from the handler thread through
     * setLoading.
     */
    private Boolean loading = false;

    /**
     * Guards searchCount between doSearch callers and the handler thread.
     */
    private final Object searchLock = new Object();

    /**
     * The default makes every position clickable, so every click is first checked against
     * EnvManager.
     */
    protected boolean isItemClickable(int position) {
        return true;
    }

    protected void onItemClicked(ListView parent, View view, int position,
                                 long id) {

    }

    public void onSearchShow() {
    }

    public void onSearchHide() {
    }

    protected abstract int getSearchType();

    protected abstract int getContainerId();

    protected abstract int getLoadingViewId();

    protected abstract int getErrorViewId();

    protected abstract int getNoResultViewId();

    protected abstract int getNoResultTextId();

    protected abstract int getNoResultStringId();

    protected abstract int getListViewId();


    /**
     * Once true, reaching the end of the list no longer calls onLoadMore.
     */
    protected abstract boolean hasNoMoreData();

    /**
     * When true, setChecked shows the container and a network tip if the environment is
     * unavailable before searching.
     */
    protected abstract boolean canLoadMore();


    /**
     * Builds the load-more footer with its loading indicator hidden; showLoadMoreFooter and
     * hideLoadMoreFooter toggle only that indicator.
     */
    protected View createLoadMoreFooter() {
        View footer = fragment.getLayoutInflater().inflate(
                R.layout.setting_listview_footer_item, null);
        ((TextView) footer.findViewById(R.id.listview_item_title))
                .setText(R.string.search_load_more);
        footer.findViewById(R.id.loading_fl).setVisibility(View.GONE);
        return footer;
    }

    protected void addLoadMoreFooter() {

        if (listView != null) {
            listView.addFooterView(loadMoreFooter);
            addPlayBarFooter();
        }
    }

    protected void showLoadMoreFooter() {

        loadMoreFooter.findViewById(R.id.loading_fl).setVisibility(
                View.VISIBLE);
    }

    protected void hideLoadMoreFooter() {

        loadMoreFooter.findViewById(R.id.loading_fl).setVisibility(View.GONE);
    }

    /**
     * Removes the play-bar, load-more and no-more footers, doing nothing before an adapter is set;
     * exceptions from removal are ignored, so callers run it before re-adding footers.
     */
    protected void removeFooters() {

        try {
            if (listView != null && listView.getAdapter() != null) {
                removePlayBarFooter();
                listView.removeFooterView(loadMoreFooter);
                listView.removeFooterView(noMoreFooter);
            }
        } catch (Exception e) {

        }
    }

    /**
     * removeFooters clears the play-bar footer first, so addPlayBarFooter then appends it after
     * the no-more footer.
     */
    protected void addNoMoreFooter() {

        if (listView != null) {
            listView.addFooterView(noMoreFooter);
            addPlayBarFooter();
        }
    }

    private View createNoMoreFooter() {

        LayoutInflater mLayoutInflater = (LayoutInflater) fragment.getContext()
                .getSystemService(

                Context.LAYOUT_INFLATER_SERVICE);

        View footer = mLayoutInflater.inflate(
                R.layout.search_list_no_more_footer, null);

        noMoreText = (TextView) footer.findViewById(R.id.no_more_text);

        return footer;
    }

    /**
     * Shows the loading state and hides the list, error and no-result views; the error, no-result
     * and list methods below keep the same one-visible-state rule.
     */
    protected void showLoading() {

        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }


        hideListView();
        hideErrorView();
        hideNoResultView();
    }

    protected void hideLoadingView() {

        loadingView.setVisibility(View.GONE);
    }

    protected void showErrorView() {

        if (isLoadRelativeInfo()) {
            fragment.showResults(relativeInfoList);
        }

        errorView.setVisibility(View.VISIBLE);
        hideLoadingView();
        hideListView();
        hideNoResultView();
    }

    protected void hideErrorView() {

        errorView.setVisibility(View.GONE);
    }

    /**
     * Fills search_no_result with the tab-specific string from getNoResultStringId.
     */
    protected void showNoResult() {
        showNoResultTips(fragment.getString(R.string.search_no_result,
                fragment.getString(getNoResultStringId())));
    }

    protected void showNoResultTips(String text) {

        if (isLoadRelativeInfo()) {
            fragment.showResults(relativeInfoList);
        }

        noResultView.setVisibility(View.VISIBLE);

        noResultText.setVisibility(View.VISIBLE);
        noResultText.setText(text);

        hideLoadingView();
        hideErrorView();
        hideListView();
    }

    protected void hideNoResultView() {

        noResultView.setVisibility(View.GONE);
        noResultText.setVisibility(View.GONE);
    }

    protected void showListView() {

        listView.setVisibility(View.VISIBLE);
        hideLoadingView();
        hideErrorView();
        hideNoResultView();
    }

    /**
     * INVISIBLE rather than GONE keeps the list's layout space while another state is shown.
     */
    protected void hideListView() {

        if (listView != null) {
            listView.setVisibility(View.INVISIBLE);
        }
    }

    protected static void showSearchProgress() {

        headerProgressView.setVisibility(View.VISIBLE);
    }

    protected static void hideSearchProgress() {

        headerProgressView.setVisibility(View.GONE);
    }

    private boolean playBarFooterAdded = false;

    /**
     * Adds at most one play-bar footer, only while the fragment shows a playing bar and an adapter
     * is set; it is added as not selectable, so taps on it are not item clicks.
     */
    protected void addPlayBarFooter() {

        if (((AbsFrameworkFragment) fragment).hasPlayingBar() && !playBarFooterAdded
                && listView != null && listView.getAdapter() != null) {
            if (useCompactFooter) {
                listView.addFooterView(playBarFooterCompact, null, false);
            } else {
                listView.addFooterView(playBarFooter, null, false);
            }
            playBarFooterAdded = true;
        }
    }

    /**
     * Removes whichever footer useCompactFooter names at the moment of removal, and clears the
     * flag so the next add can run.
     */
    private void removePlayBarFooter() {

        if (playBarFooterAdded) {
            if (useCompactFooter) {
                listView.removeFooterView(playBarFooterCompact);
            } else {
                listView.removeFooterView(playBarFooter);
            }
            playBarFooterAdded = false;
        }
    }

    private boolean resultCountHeaderAdded = false;

    /**
     * The count header is added to the list once per instance, after that only its text and
     * visibility change; e.g. count 57 is formatted into search_result_count.
     */
    protected void showResultCount(int count) {

        if (!resultCountHeaderAdded) {
            listView.addHeaderView(resultCountHeader);
            resultCountHeaderAdded = true;
        }

        resultCountText.setText(fragment.getString(R.string.search_result_count, count));
        resultCountHeader.setVisibility(View.VISIBLE);
    }

    protected void hideResultCount() {
        resultCountHeader.setVisibility(View.GONE);
    }

    private boolean headerViewAdded = false;

    /**
     * Adds the shared progress header once per instance; initListView calls it while setting up
     * the list.
     */
    protected void addHeaderView() {
        if (!headerViewAdded) {
            listView.addHeaderView(headerView);
            headerViewAdded = true;
        }
    }

    public void restoreListPosition() {
        scrollLayout.setListViewPositon(listView);
    }

    /**
     * Reads the "relative" object, reports its priortype with the search word through
     * ListClickEvent.trace, then chooses an array by priortype: 3 category, 4 fm, 5 album, 1 or 2
     * singer; other values give an empty list. A missing key or wrong type lands in the catch, and
     * the list returned holds the items parsed before the failure.
     */
    public static ArrayList<SearchResultItem> parseRelativeInfos(
            JSONObject jSource, String searchWord) {

        ArrayList<SearchResultItem> infos = new ArrayList<SearchResultItem>();

        try {

            // An absent or JSON-null "relative" returns an empty list without tracing.
            if (!jSource.isNull("relative")) {
                JSONObject relative = jSource.getJSONObject("relative");

                // An empty object is skipped, so priortype is only read when fields exist.
                if (relative.length() > 0) {
                    int priortype = relative.getInt("priortype");

                    ListClickEvent.trace(priortype, searchWord);

                    JSONArray category;
                    if (priortype == 3) {
                        category = relative.getJSONArray("category");

                        if (category != null) {
                            int length = category.length();
                            for (int i = 0; i < length; ++i) {
                                SearchResultItem item = new SearchResultItem();
                                item.setType(priortype);
                                JSONObject jItem = category.getJSONObject(i);
                                item.setId(jItem.getInt("categoryid"));
                                item.setName(jItem.getString("categoryname"));
                                item.setImgUrl(jItem.getString("imgurl"));
                                item.setBannerUrl(jItem.getString("bannerurl"));
                                infos.add(item);
                            }
                        }

                    } else if (priortype == 4) {
                        category = relative.getJSONArray("fm");

                        if (category != null) {
                            int length = category.length();
                            for (int i = 0; i < length; ++i) {
                                SearchResultItem item = new SearchResultItem();
                                item.setType(priortype);
                                JSONObject jItem = category.getJSONObject(i);
                                item.setId(jItem.getInt("fmid"));
                                item.setName(jItem.getString("fmname"));
                                item.setImgUrl(jItem.getString("imgurl"));
                                // Fm items also carry fmtype in addition to the id, name, image
                                // and banner fields.
                                item.setFmType(jItem.getInt("fmtype"));
                                item.setBannerUrl(jItem.getString("bannerurl"));
                                infos.add(item);
                            }
                        }


                    } else if (priortype == 5) {
                        category = relative.getJSONArray("album");

                        if (category != null) {
                            int length = category.length();
                            for (int i = 0; i < length; ++i) {
                                SearchResultItem item = new SearchResultItem();
                                item.setType(priortype);
                                JSONObject jItem = category.getJSONObject(i);
                                // Album items fill album and singer fields instead of the id and
                                // name used by the other types.
                                item.setAlbumId(jItem.getInt("albumid"));
                                item.setAlbumName(jItem.getString("albumname"));
                                item.setSingerId(jItem.getInt("singerid"));
                                item.setSingerName(jItem.getString("singername"));
                                item.setIntro(jItem.getString("intro"));
                                item.setPublishTime(jItem.getString("publishtime"));
                                item.setImgUrl(jItem.getString("imgurl"));
                                infos.add(item);
                            }
                        }

                    } else if (priortype == 1 || priortype == 2) {
                        category = relative.getJSONArray("singer");

                        if (category != null) {
                            int length = category.length();
                            for (int i = 0; i < length; ++i) {
                                SearchResultItem item = new SearchResultItem();
                                item.setType(priortype);
                                JSONObject jItem = category.getJSONObject(i);
                                item.setId(jItem.getInt("singerid"));
                                item.setName(jItem.getString("singername"));
                                item.setSongCount(jItem.getInt("songcount"));
                                item.setAlbumCount(jItem.getInt("albumcount"));
                                item.setMvCount(jItem.getInt("mvcount"));
                                item.setImgUrl(jItem.getString("imgurl"));
                                infos.add(item);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return infos;
    }

    /**
     * hasCorrect is true only when "correct" exists and all four fields parse; a failure part-way
     * sets it false, though fields read before the failure stay set. isforce 1 means forced.
     */
    public static SearchCorrectInfo parseCorrectInfo(JSONObject jSource, String keyWord) {
        SearchCorrectInfo correctInfo = new SearchCorrectInfo();
        correctInfo.setKeyword(keyWord);

        try {
            if (!jSource.isNull("correct")) {
                JSONObject correct = jSource.getJSONObject("correct");

                correctInfo.setHasCorrect(true);
                correctInfo.setForce(correct.getInt("isforce") == 1);
                correctInfo.setSuggest(correct.getString("suggest"));
                correctInfo.setType(correct.getInt("type"));
            } else {
                correctInfo.setHasCorrect(false);
            }

        } catch (Exception e) {
            correctInfo.setHasCorrect(false);
            e.printStackTrace();
        }

        return correctInfo;
    }

    /**
     * Same pattern as parseCorrectInfo: hasBlack is true only when "black" exists and both fields
     * parse, and isblock 1 sets block.
     */
    public static BlackInfo parseBlackInfo(JSONObject jSource) {
        BlackInfo blackInfo = new BlackInfo();

        try {
            if (!jSource.isNull("black")) {
                JSONObject black = jSource.getJSONObject("black");

                blackInfo.setHasBlack(true);
                blackInfo.setBlock(black.getInt("isblock") == 1);
                blackInfo.setType(black.getInt("type"));
            } else {
                blackInfo.setHasBlack(false);
            }

        } catch (Exception e) {
            blackInfo.setHasBlack(false);
            e.printStackTrace();
        }

        return blackInfo;
    }

    /**
     * Records with search type 0 are not sent; the keyword is taken from the fragment when
     * reporting.
     */
    protected void reportRecord(SearchRecord record) {
        if (record != null && record.getSearchType() != 0) {
            record.setKeyword(fragment.keyWord);
            PlaybackQueueHelper.submit(new SearchRecordEvent(fragment.getContext(), record));
        }
    }

    /**
     * Assumes 20 results per page. Example: total 45 gives true at page 2 (45 > 40) and false at
     * page 3 (45 > 60).
     */
    protected boolean hasMore(int totalCount) {
        return totalCount > page * 20;
    }

    /**
     * Redraws rows only when the list has items.
     */
    public void refreshList() {

        if (listView != null && listView.getCount() > 0) {
            listView.invalidateViews();
        }
    }

    protected void setUseCompactFooter(boolean compactFooter) {
        this.useCompactFooter = compactFooter;
    }

    /**
     * Resets paging only; adapter data and footers are left as they are.
     */
    public void resetPage() {
        page = 0;
    }
}
