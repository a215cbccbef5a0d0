/*
 * Shows a paged list of topics in a list view. onActivityCreated binds the views, shows the
 * loading bar and posts background message 257; that worker fetches page one and hands the items
 * to the UI thread as message 513, or sends 521 when nothing comes back. When the list wants
 * another page it calls onPageLoad, which computes the next page index and posts 258; that result
 * arrives as 514 and is appended. Both threads share pageIndex, hasMore and topics through the
 * base fragment's background and UI handlers. Each of showLoading, showEmpty and showList leaves
 * exactly one of the loading bar, list and no-network layout visible.
 */
package com.zaltatro.ringtone.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.adapter.TopicListAdapter;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.helper.PhoneStore;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.model.ListResult;
import com.zaltatro.ringtone.model.PageResult;
import com.zaltatro.ringtone.model.Topic;
import com.zaltatro.ringtone.model.TopicItem;
import com.zaltatro.ringtone.widget.LoadingDialog;
import com.zaltatro.ringtone.widget.XXListView;

import java.util.Date;
import java.util.List;

public class SelectedTopicsFragment extends RingtoneBaseFragment implements AbsListView.OnScrollListener, XXListView.PageLoadListener {

    private TopicListAdapter adapter;

    private XXListView listView;
    /**
     * Holds the items of the latest background fetch. It is reset to null at the start of every
     * background message, so a case only forwards what it fetched itself.
     */
    private List<Topic> topics = null;
    /**
     * The 1-based page to fetch next. onPageLoad writes it on the UI thread, and the 258 worker
     * reads it.
     */
    private int pageIndex = 0;
    /**
     * Matches the size passed to listView.setPageSize in initViews. Message 514 compares the
     * adapter count with it to tell whether only the first page is loaded.
     */
    private final int pageSize = 20;
    /**
     * Set from the next-page marker of each fetch and reported to the list through hasMoreData.
     */
    private boolean hasMore = true;
    private LinearLayout noInternetLayout;

    private View loadingBar;
    /**
     * A single Date instance that refreshDate reuses for the last sync time.
     */
    private Date lastDate;

    /**
     * Created on the first 528 message and reused after that; 529 dismisses it.
     */
    protected LoadingDialog loadingDialog;

    private RelativeLayout titleBar;

    private final String keyword = null;

    private final String emptyText = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.selected_topics_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are bound before showLoading because showLoading changes their visibility; the
        // first page request follows.
        if (isAdded())
            initViews();

        showLoading();
        reload();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Reads the chart name, only if that key is present, and ctId from the arguments, then sets up
     * the title bar. It binds the list with this fragment as its page-load listener, starting at
     * page 1 with page size 20, makes the no-network layout a retry button and registers the
     * inherited playstateListener.
     */
    private void initViews() {
        if (isAdded()) {
            Bundle bundel = getArguments();
            if (bundel.containsKey("chartname")) {
                chartname = bundel.getString("chartname");
            }

            ctId = bundel.getInt("ctId");
            commonNetWorkState =
                    (RelativeLayout) findViewById(R.id.ringtone_layer_network_state);
        }
        initTitleBar();
        adapter = new TopicListAdapter(getContext(), this);

        titleBar = (RelativeLayout) findViewById(R.id.common_title_bar);
        titleBar.setVisibility(View.VISIBLE);
        listView = (XXListView) findViewById(R.id.selected_topics_listview);
        listView.setOnPageLoadListener(this);
        listView.setPageIndex(1);

        noInternetLayout = (LinearLayout) findViewById(R.id.no_internet_id);
        noInternetLayout.setOnClickListener(retryClickListener);
        loadingBar = findViewById(R.id.loading_bar);

        listView.setPageSize(20);
        listView.setAdapter(adapter);
        lastDate = refreshDate();

        setNetworkState(mBaseActivity);

        KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(playstateListener);

    }

    /**
     * Title delegation must be enabled and the delegates initialised before getTitleDelegate is
     * used. Tapping the title scrolls back to the first row when the list has any rows.
     */
    protected void initTitleBar() {
        enableTitleDelegate();// 允许标题栏托管模式
        initDelegates();
        getTitleDelegate().setTitle("精选专题");// 设置标题
        getTitleDelegate().setLogoVisible(false);
        getTitleDelegate().setRightIconVisible(true);
        getTitleDelegate().setOnTitleClickListener(new TitleDelegate.OnTitleClickListener() {

            @Override
            public void onTitleClick(View view) {
                if (listView != null) {
                    if (listView.getCount() > 0) {
                        listView.setSelection(0);
                    }
                }
            }
        });
    }

    /**
     * Loads the last sync time from PhoneStore. The Date is created only on the first call and
     * mutated after that, so the returned object is always the same instance as the field.
     */
    private Date refreshDate() {
        long millionSeconds = PhoneStore.getLastSyncTime(mBaseActivity);
        if (lastDate == null)
            lastDate = new Date(millionSeconds);
        else
            lastDate.setTime(millionSeconds);
        return lastDate;
    }

    protected void showLoading() {
        noInternetLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        showCommonNetWorkStateButton(false);
    }

    private void showEmpty() {
        noInternetLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        showCommonNetWorkStateButton(false);
    }

    protected void showList() {
        noInternetLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Runs on the UI thread for results posted by the background handler and by other senders;
     * each case only touches views, the footer and the adapter.
     */
    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            // 513 carries the first page. A non-empty list replaces the adapter contents; an empty
            // or null one leaves them and shows a failure text in the list footer instead. The
            // list is shown either way.
            case 513:
                List<Topic> items = (List<Topic>) msg.obj;
                if (items != null && items.size() > 0) {
                    adapter.clearItems();
                    adapter.addItems(items);
                    adapter.notifyDataSetChanged();
                }
                else {
                    if (keyword != null)
                        listView.setProggressBarVisible("没有找到相关铃声，换个关键词试试吧");
                    else
                        listView.setProggressBarVisible("获取数据失败");
                }
                showList();
                break;

            // 514 carries a later page, which is appended to what is there. While the adapter
            // holds no more than one page (20 items or fewer) the list jumps to the top. The view
            // falls back to the no-network layout only when nothing has loaded at all.
            case 514:
                List<Topic> temp = (List<Topic>) msg.obj;
                if (temp != null && temp.size() > 0) {
                    adapter.addItems(temp);
                }
                listView.setProggressBarVisible(false);
                if (adapter.getCount() <= pageSize) {
                    listView.setSelection(0);
                }
                adapter.notifyDataSetChanged();
                if (adapter.getCount() <= 0) {
                    showEmpty();
                }
                if (adapter.getCount() > 0) {
                    showList();
                }
                break;
            case 515:
                listView.setProggressBarVisible("网络加载失败");
                break;
            case 516:
                listView.setProggressBarVisible("程序异常");
                break;
            case 517:
                listView.setProggressBarVisible("数据解析异常");
                break;
            case 518:
                listView.setProggressBarVisible("暂无更多");
                break;
            // 521 follows a failed first-page or topic fetch. It keeps any loaded items visible
            // and shows the empty layout only when the adapter is empty.
            case 521:
                if (adapter.getCount() <= 0) {
                    showEmpty();
                }
                if (adapter.getCount() > 0) {
                    showList();
                }
                break;
            case 528:
                if (loadingDialog == null)
                    loadingDialog = new LoadingDialog(mBaseActivity);
                loadingDialog.showMessage("正在设置,请稍候...");
                break;
            case 529:
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                break;
            case 531:
                listView.setProggressBarVisible(false);
                break;
            // 532 is posted by fetchAndSortTopics after it changes ctId and ctgType, and it
            // restarts loading from page one.
            case 532:
                reload();
                break;
            default:
                break;
        }
    }

    /**
     * Runs off the UI thread and reports only by posting messages to the UI handler.
     */
    @Override
    protected void handleBackgroundMessage(Message msg) {
        topics = null;
        switch (msg.what) {
            case 257:// 加载第一页
                // Resetting to page 1 makes a reload or retry always start from the top, however
                // far paging had gone.
                pageIndex = 1;
                PageResult result =
                        RingtoneDataLoader.fetchPage(getContext(), RingtoneUtils.getUserId(getContext()), pageIndex);
                String nextPage = null;
                if (result != null) {
                    topics = result.items;
                    nextPage = result.nextPage;
                }
                // The server's next-page marker decides hasMore. An empty value or the literal
                // text "null" ends paging; any other value allows another onPageLoad.
                if (TextUtils.isEmpty(nextPage) || nextPage.equals("null")) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                waitForFragmentFirstStart();
                if (topics != null) {
                    sendUiMessage(mUiHandler.obtainMessage(513, topics));
                } else {
                    mUiHandler.sendEmptyMessage(521);
                }
                break;

            case 258:// 加载更多
                // Uses the pageIndex computed by onPageLoad. With no network nothing is fetched,
                // and 531 only hides the footer progress bar.
                if (RingtoneUtils.isNetworkAvailable(mBaseActivity)) {
                    PageResult tempResult =
                            RingtoneDataLoader.fetchPage(getContext(), RingtoneUtils.getUserId(getContext()), pageIndex);
                    String tempNextPage = null;
                    if (tempResult != null) {
                        topics = tempResult.items;
                        tempNextPage = tempResult.nextPage;
                    }
                    if (TextUtils.isEmpty(tempNextPage) || tempNextPage.equals("null")) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    // A failed page fetch shows the load-failed text in the footer.
                    if (topics != null) {
                        sendUiMessage(mUiHandler.obtainMessage(514, topics));
                    } else {
                        sendEmptyUiMessage(515);
                    }
                } else {
                    sendEmptyUiMessage(531);
                }
                break;
            case 259:
                // Exceptions from the topic fetch and sort are logged and swallowed, so the
                // background handler goes on with later messages.
                try {
                    fetchAndSortTopics();
                } catch (Exception e) {
                    LogUtil.traceError();
                    e.printStackTrace();
                }
                break;
            // 530 is sent by the retry button before its reload and reports a click through
            // logClick with fixed arguments.
            case 530:
                RingtoneDataLoader logger = new RingtoneDataLoader();
                logger.logClick(getActivity(), 8, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the first 20 topic items for the current user and sorts them ascending by getOrder.
     * When more than 7 come back, it takes the ctId and ctgType of the eighth item as the
     * fragment's new values and asks the UI thread to reload. Without network, or when the fetch
     * returns null, it posts 521 instead.
     */
    private void fetchAndSortTopics() {
        if (!NetworkUtils.isConnected(getActivity())) {
            sendEmptyUiMessage(521);
        } else {
            RingtoneDataLoader clickLogger = new RingtoneDataLoader();
            ListResult listResult = clickLogger.fetchTopics(getActivity(), 1, 20,
                    RingtoneUtils.getUserId(getActivity()));
            if (listResult != null) {
                List<TopicItem> categoryName = listResult.getItems();
                if (categoryName != null) {

                    // Each position j is compared with every later k and swapped when its order is
                    // larger. For orders [3,1,2], j=0 swaps with k=1 to give [1,3,2], then j=1
                    // swaps with k=2 to give [1,2,3].
                    for (int j = 0; j < categoryName.size() - 1; j++) {
                        for (int k = j + 1; k < categoryName.size(); k++) {
                            int o = categoryName.get(j).getOrder();
                            int p = categoryName.get(k).getOrder();
                            TopicItem vv = categoryName.get(k);
                            if (o > p) {
                                categoryName.set(k, categoryName.get(j));
                                categoryName.set(j, vv);
                            }
                        }
                    }
                }
            } else {
                sendEmptyUiMessage(521);
            }

            // Index 7 is read after sorting, so the chosen item is the eighth by order, not by its
            // position from the server.
            if (listResult != null && listResult.getItems().size() > 7) {
                TopicItem topicItem = listResult.getItems().get(7);
                ctId = topicItem.getCtId();
                ctgType = topicItem.getCtgType();

                sendEmptyUiMessage(532);
            }
        }
    }

    /**
     * Only queues the request; the list contents change when the 513 or 521 result arrives.
     */
    public void reload() {
        requestFirstPage();

    }

    public void requestFirstPage() {
        sendEmptyBackgroundMessage(257);
    }

    /**
     * Derives the next page from the number of loaded items. With 40 items and pageSize 20,
     * 40/20+1 = 3. Because of integer division, 45 items also gives 3. The pageSize parameter
     * shadows the field.
     */
    @Override
    public void onPageLoad(int pageSize, int loadType) {
        listView.setProggressBarVisible(true);
        pageIndex = adapter.getCount() / pageSize + 1;
        listView.setPageIndex(pageIndex);
        sendEmptyBackgroundMessage(258);
    }

    @Override
    public boolean hasMoreData() {
        return hasMore;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.notifyDataSetChanged();
    }

    /**
     * Bound to the no-network layout. Without network it only shows the platform tip. Otherwise it
     * queues the click log (530), switches to the loading bar and queues the page-one request
     * (257), in that order.
     */
    private final View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!UserEnvironment.isNetworkAvailable()) {
                NetworkUtils.showNoNetworkTip(getActivity());
            } else {
                sendEmptyBackgroundMessage(530);
                showLoading();
                sendEmptyBackgroundMessage(257);
            }
        }
    };


}
