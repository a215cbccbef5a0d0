/*
 * Shows a paged list of ringtones for one category and keeps each row's play and download state in
 * step with the ringtone playback service. Work moves between two handlers. UI events post codes
 * to the background handler: 257 for the first page, 258 for the next page, 259 to pick a category
 * first, and 530 and 532 for statistics. The background handler sends back result or error codes
 * (513, 514, 515 to 518, 521), and the UI side uses them to fill the adapter and to switch between
 * the loading, list and empty views. setupViews must run before any of this, because it creates
 * the adapter and views and registers the broadcast receiver and play-state listener that
 * onDestroyView removes.
 */
package com.zaltatro.ringtone.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zaltatro.common.base.annotation.FragmentRegistration;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.adapter.RingtoneListAdapter;
import com.zaltatro.ringtone.model.ClassifyItem;
import com.zaltatro.ringtone.model.ClassifyResult;
import com.zaltatro.ringtone.model.ImageRingtone;
import com.zaltatro.ringtone.model.RingtoneListResult;
import com.zaltatro.ringtone.protocol.RingtoneListRequest;
import com.zaltatro.ringtone.protocol.RingtoneLocalRequest;
import com.zaltatro.ringtone.util.CarrierUtil;
import com.zaltatro.ringtone.util.RefreshTimeUtils;
import com.zaltatro.ringtone.widget.LoadingDialog;
import com.zaltatro.ringtone.widget.XXListView;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

@FragmentRegistration(id = 240)
public class RingtoneListFragment extends RingtoneBaseFragment implements AbsListView.OnScrollListener, XXListView.PageLoadListener {

    /**
     * Latest page response, shared by the background cases; each background message clears it
     * first, so a response from an earlier request never reaches a later decision.
     */
    private RingtoneListResult result = null;
    private RingtoneListAdapter adapter;
    /**
     * Page being requested: set to 1 by the first-page load and recomputed by loadPage before each
     * next-page load.
     */
    protected int pageIndex = 0;
    /**
     * Expected page size, also given to the list view; a response of exactly this many items is
     * what marks hasMore as true.
     */
    protected final int pageSize = 20;
    /**
     * Read by the list view through hasMoreData to decide whether scrolling to the end should call
     * loadPage.
     */
    protected boolean hasMore = true;
    /**
     * Elapsed-realtime clock value taken when the page opens; background case 532 reports the time
     * since then.
     */
    private long startTime;

    protected XXListView listView;
    protected View refreshLayout;
    protected Button refreshButton;
    protected View loadingBar;
    protected LoadingDialog progressDialog;
    protected Date lastUpdateDate;

    protected final String keyword = null;
    private String searchKeyword;
    private final String defaultKeyword = "";

    private boolean fromMediaActivity = false;
    protected RelativeLayout titleBar;

    /**
     * Created once and reused; onDestroyView unregisters it and clears it so a later setupViews
     * registers a fresh one.
     */
    private RingtoneStateReceiver playReceiver = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ring_classify_pack_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isAdded()) {
            setupViews();
        }

        // These calls assume setupViews has already created the adapter and looked up the list
        // view.
        adapter.setMainHandler(mUiHandler);
        adapter.setSecondaryHandler(mBackgroundHandler);
        adapter.setListView(listView);
        adapter.setFragment(this);

        showLoading();
        // Pages opened from the media activity resolve their category first (259), and that step
        // triggers the list load. Other pages load at once. Both start the open-time clock that 532
        // reports.
        if (fromMediaActivity) {
            startTime = SystemClock.elapsedRealtime();
            this.sendEmptyBackgroundMessage(259);
        } else {
            this.refresh();
            // 统计铃声分类打开时长
            startTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onDestroyView() {
        // Teardown mirrors setupViews: playback is released, then the receiver and the play-state
        // listener registered there are removed.
        KGRingtonePlaybackServiceUtil.releaseRingtone();
        if (playReceiver != null) {
            BroadcastHelper.unregisterReceiver(playReceiver);
            playReceiver = null;
        }
        KGRingtonePlaybackServiceUtil.removeRingtonePlayStateListener(playstateListener);
        super.onDestroyView();
    }

    /**
     * Reads the launch arguments. Category pages take ctId and ctgType, and any other page takes
     * the search text. It then builds the adapter, binds the views, and registers the playback and
     * download receiver.
     */
    private void setupViews() {
        if (isAdded()) {
            Bundle bundle = this.getArguments();
            isFromRingtoneClassify = bundle.getBoolean("isFromRingtoneClassify");
            fromMediaActivity = bundle.getBoolean("isFromMediaActivity", false);
            if (bundle.containsKey("chartname")) {
                chartname = bundle.getString("chartname");
            }
            if (isFromRingtoneClassify) {
                ctId = bundle.getInt("ctId");
                ctgType = bundle.getInt("ctgType");
            } else {
                search_edit = bundle.getString("search");
            }

        }
        initTitleBar();

        // The adapter is created for every ctId. Later calls on adapter assume it exists.
        adapter = new RingtoneListAdapter(mBaseActivity, false);
        // Categories 3 and 5 show their rows without rank numbers.
        if (ctId == 3 || ctId == 5) {
            adapter.setShowRank(false);
        }
        titleBar = (RelativeLayout) findViewById(R.id.common_title_bar);
        titleBar.setVisibility(View.VISIBLE);
        listView = (XXListView) findViewById(R.id.besthot_listview);
        listView.setOnPageLoadListener(this);
        // The list starts at page 1, the same page the first-page load (257) requests.
        listView.setPageIndex(1);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(clickListener);

        loadingBar = findViewById(R.id.loading_bar);

        listView.setPageSize(pageSize);

        listView.setAdapter(adapter);
        // Reuses the lastUpdateDate object, if there is one, and updates it with the stored
        // refresh time.
        lastUpdateDate = getUpdateDate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.boss.ringtone.load_play");
        filter.addAction("com.zaltatro.android.boss.ringtone.load_down");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.zaltatro.android.boss.setting_down_load_completion");
        filter.addAction("com.zaltatro.android.action.playback_service_initialized");
        if (playReceiver == null) {
            playReceiver = new RingtoneStateReceiver();
        }
        BroadcastHelper.registerReceiver(playReceiver, filter);
        // The play-state listener is added here and again when the playback service reports it has
        // initialized (see the receiver).
        KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(playstateListener);
    }

    protected void initTitleBar() {
        this.enableTitleDelegate();
        this.initDelegates();
        this.getTitleDelegate().setTitle(chartname);
        this.getTitleDelegate().setMenuVisible(false);
        this.getTitleDelegate().setBackVisible(true);
        this.getTitleDelegate().setOnTitleClickListener(new TitleDelegate.OnTitleClickListener() {

            // Tapping the title scrolls the list back to the first row; an empty list is left
            // alone.
            public void onTitleClick(View v) {
                if (listView != null && listView.getCount() > 0) {
                    listView.setSelection(0);
                }
            }
        });
    }

    /**
     * Mutates and returns the same Date instance after the first call, so callers holding it see
     * the new time.
     */
    protected Date getUpdateDate() {
        long updateTime = RefreshTimeUtils.getLastRefreshTime(mBaseActivity);
        if (lastUpdateDate == null) {
            lastUpdateDate = new Date(updateTime);
        } else {
            lastUpdateDate.setTime(updateTime);
        }
        return lastUpdateDate;
    }

    /**
     * The loading bar, the list and the refresh layout are kept mutually exclusive: each of these
     * three methods makes exactly one of them visible.
     */
    protected void showLoading() {
        refreshLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * The refresh layout carries the retry button handled by clickListener; an offline device also
     * gets the offline tip.
     */
    private void showEmpty() {
        if (!UserEnvironment.isOnline()) {
            NetworkUtils.showOfflineTip(mBaseActivity);
        }
        refreshLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
    }

    protected void showList() {
        refreshLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 513:
                // 刷新列表数据
                List<ImageRingtone> items = (List<ImageRingtone>) msg.obj;
                // A non-empty first page replaces the adapter contents. An empty one leaves the
                // old rows and only sets the footer text, which is then hidden by the false call
                // below.
                if (items != null && items.size() > 0) {
                    adapter.clearItems();
                    adapter.appendItems(items);
                    adapter.notifyDataSetChanged();
                } else {
                    if (keyword != null) {
                        listView.setProggressBarVisible("没有找到相关铃声，换个关键词试试吧");
                    } else {
                        listView.setProggressBarVisible("获取数据失败");
                    }
                }
                showList();
                listView.setProggressBarVisible(false);
                // Background 532 now reports how long the page took from opening to its first page
                // being shown.
                this.sendEmptyBackgroundMessage(532);
                break;
            case 514:
                // 下一页数据
                List<ImageRingtone> moreItems = (List<ImageRingtone>) msg.obj;
                if (moreItems != null && moreItems.size() > 0) {
                    adapter.appendItems(moreItems);
                }
                listView.setProggressBarVisible(false);
                // While the list holds at most one page (20 rows) it is scrolled back to the top
                // after appending.
                if (adapter.getCount() <= 20) {
                    listView.setSelection(0);
                }
                adapter.notifyDataSetChanged();
                // After appending, the view follows the row count: zero rows shows the empty
                // layout, and any rows shows the list.
                if (adapter.getCount() <= 0) {
                    showEmpty();
                }
                if (adapter.getCount() > 0) {
                    showList();
                }
                break;
            // Codes 515 to 518 only change the footer text of the list; the rows and the visible
            // layout stay as they are.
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
            case 521:
                showEmpty();
                break;
            // Sent when the playback service initializes; the adapter rows are synced with the
            // player status.
            case 530:
                handlePlayerStatus(adapter.getItems(), adapter);
                break;
            case 531:
                listView.setProggressBarVisible(false);
                break;
            // On the UI side 532 starts a first-page load. loadClassifyTop uses it this way once
            // it has chosen a category.
            case 532:
                refresh();
                break;
            // 528 and 529 show and hide one shared progress dialog, created on first use.
            case 528:
                if (progressDialog == null) {
                    progressDialog = new LoadingDialog(mBaseActivity);
                }
                progressDialog.showWithMessage("正在设置,请稍候...");
                break;
            case 529:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        // Cleared for every message, so each case below starts with no response.
        result = null;
        switch (msg.what) {
            case 530:
                new RingtoneListRequest().sendStatistics(getActivity(), 8, 0);
                break;
            case 532:
                // The elapsed milliseconds are cast to int before being sent with the open-time
                // statistic.
                new RingtoneListRequest().sendTimeStatistics(getActivity(), 10, 0, 0, (int) (SystemClock.elapsedRealtime() - startTime));
                if (LogUtil.isDebug) {
                    LogUtil.log("jdoe_ring", "铃声分类打开统计时长" + (SystemClock.elapsedRealtime() - startTime));
                }
                break;
            case 257:
                // 加载第一页
                pageIndex = 1;
                // Only category pages send a request; other pages keep result null and end in the
                // empty view (521). ConnectTimeoutException is an IOException, so it must be
                // caught first to map to 515 rather than 516.
                try {
                    if (isFromRingtoneClassify) {
                        result = new RingtoneListRequest().requestList(mBaseActivity, CarrierUtil.getCarrierTypeId(getContext()), ctId, pageIndex, pageSize,
                                NetworkUtils.getNetworkType(mBaseActivity));
                    }
                } catch (ConnectTimeoutException e) {
                    this.sendEmptyUiMessage(515);
                } catch (IOException e) {
                    this.sendEmptyUiMessage(516);
                } catch (JSONException e) {
                    this.sendEmptyUiMessage(517);
                } catch (Exception e) {
                    this.sendEmptyUiMessage(517);
                }

                // Example: 20 items gives hasMore true, and 7 items gives false. A null result,
                // from a failure or from a non-category page, leaves hasMore true so scrolling can
                // try again.
                if (result != null && result.getCount() == pageSize) {
                    hasMore = true;
                } else if (result != null && result.getCount() >= 0) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                // The result is posted only after waitForFragmentFirstStart returns.
                waitForFragmentFirstStart();
                if (result != null) {
                    this.sendUiMessage(mUiHandler.obtainMessage(513, result.getList()));
                } else {
                    mUiHandler.sendEmptyMessage(521);
                }
                break;
            case 259:
                // Any failure while choosing a category leaves the page on the empty view.
                try {
                    loadClassifyTop();
                } catch (Exception e) {
                    LogUtil.traceError();
                    e.printStackTrace();
                    this.sendEmptyUiMessage(521);
                }
                break;
            case 258:
                // 加载下一页
                try {
                    // With no network, result stays null, and the outcome depends only on whether
                    // rows are already shown.
                    if (NetworkUtils.isNetworkAvailable(mBaseActivity)) {
                        if (isFromRingtoneClassify) {
                            result = new RingtoneListRequest().requestList(mBaseActivity, CarrierUtil.getCarrierTypeId(getContext()), ctId, pageIndex, pageSize,
                                    NetworkUtils.getNetworkType(mBaseActivity));
                            // If the remote request returns null, the same category and page are
                            // loaded through RingtoneLocalRequest.
                            if (result == null) {
                                result = new RingtoneLocalRequest().loadList(mBaseActivity, ctId, pageIndex);
                            }
                        } else if (TextUtils.isEmpty(searchKeyword) || searchKeyword.equals("null")) {
                            // For search pages with no keyword, or with the literal text "null",
                            // nothing is loaded.
                            result = null;
                        }
                    }
                } catch (ConnectTimeoutException e) {
                    this.sendEmptyUiMessage(515);
                } catch (IOException e) {
                    this.sendEmptyUiMessage(516);
                } catch (JSONException e) {
                    this.sendEmptyUiMessage(517);
                } catch (Exception e) {
                    this.sendEmptyUiMessage(517);
                }
                // Category pages use the page-size rule from the first-page case. Search pages
                // allow more pages only while a keyword is set.
                if (isFromRingtoneClassify) {
                    if (result != null && result.getCount() == pageSize) {
                        hasMore = true;
                    } else if (result != null && result.getCount() >= 0) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                } else {
                    if ((TextUtils.isEmpty(searchKeyword) || searchKeyword.equals("null"))) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                }
                // A response is appended (514). With no response, a list that already has rows
                // keeps them and shows the network-failure footer (515), while an empty list
                // switches to the empty view (521).
                if (result != null) {
                    Message message = mUiHandler.obtainMessage(514, result.getList());
                    mUiHandler.sendMessage(message);
                } else if (adapter.getCount() > 0) {
                    this.sendEmptyUiMessage(515);
                } else {
                    this.sendEmptyUiMessage(521);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests the category list with arguments 1 and 20 and sorts it by sort index. It then uses
     * the item at index 7 as the category to show and triggers the first-page load through UI
     * message 532.
     */
    protected void loadClassifyTop() {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            sendEmptyUiMessage(521);
        } else {
            ClassifyResult result = new RingtoneListRequest().requestClassify(getActivity(), 1, 20, NetworkUtils.getNetworkType(getActivity()));
            if (result != null) {
                List<ClassifyItem> items = result.getItems();
                if (items != null) {
                    // 按排序值升序
                    for (int i = 0; i < items.size() - 1; i++) {
                        // Exchange sort, ascending by getSortIndex: each later item with a smaller
                        // index is swapped into slot i. Example: sort indexes 3,1,2 become 1,3,2
                        // after comparing slots 0 and 1, then 1,2,3 after comparing slots 1 and 2.
                        for (int year = i + 1; year < items.size(); year++) {
                            int m = items.get(i).getSortIndex();
                            int n = items.get(year).getSortIndex();
                            ClassifyItem tmp = items.get(year);
                            if (m > n) {
                                items.set(year, items.get(i));
                                items.set(i, tmp);
                            }
                        }
                    }
                }
            } else {
                // A null response shows the empty view; both checks below are then skipped, so 521
                // is sent only once.
                sendEmptyUiMessage(521);
            }
            // Only when there are more than 7 items is the item at index 7 used as the category to
            // show. With 7 or fewer items, no list load follows and the empty view is shown.
            if (result != null && result.getItems().size() > 7) {
                ClassifyItem item = result.getItems().get(7);
                ctId = item.getCtId();
                ctgType = item.getCtgType();
                sendEmptyUiMessage(532);
            } else if (result != null) {
                sendEmptyUiMessage(521);
            }
        }
    }

    /**
     * A refresh always starts again from the first page.
     */
    public void refresh() {
        loadFirstPage();
    }

    public void loadFirstPage() {
        this.sendEmptyBackgroundMessage(257);
    }

    @Override
    public void loadPage(int firstVisibleItem, int visibleItemCount) {
        listView.setProggressBarVisible(true);
        // Example: with 40 rows and firstVisibleItem 20, pageIndex becomes 40 / 20 + 1 = 3.
        pageIndex = adapter.getCount() / firstVisibleItem + 1;
        listView.setPageIndex(pageIndex);
        this.sendEmptyBackgroundMessage(258);
    }

    @Override
    public boolean hasMoreData() {
        return hasMore;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        refreshPlayingState();
    }

    @Override
    public void onFragmentPause() {
        // Playback is paused when the fragment leaves the foreground, and the rows are synced so
        // none still shows as playing.
        super.onFragmentPause();
        KGRingtonePlaybackServiceUtil.pauseRingtone();
        refreshPlayingState();
    }

    /**
     * Handles the retry button in the refresh layout.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Click tracking is wrapped so that any Throwable from it is dropped and the retry
                // still runs.
                DataCollector.getInstance().trackClick(v);
            } catch (Throwable e) {
                // 统计失败不影响点击
            }
            if (!UserEnvironment.isOnline()) {
                NetworkUtils.showOfflineTip(getActivity());
            } else {
                // Media-activity pages retry from the category step (259). Other pages send the
                // 530 statistic and reload the first page.
                if (fromMediaActivity) {
                    showLoading();
                    sendEmptyBackgroundMessage(259);
                } else {
                    sendEmptyBackgroundMessage(530);
                    showLoading();
                    sendEmptyBackgroundMessage(257);
                }
            }
        }
    };

    /**
     * Applies playback and download broadcasts to the adapter's rows, and re-attaches the
     * play-state listener when the playback service starts.
     */
    private class RingtoneStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The live adapter list is changed in place, so the notify calls below redraw the
            // changed rows.
            List<ImageRingtone> songs = adapter.getItems();
            if (action != null && intent.getAction().equals("com.zaltatro.android.boss.ringtone.load_play")) {
                Ringtone plays = (Ringtone) intent.getExtras().getSerializable("com.zaltatro.android.ringtone.play_state");
                if (plays != null) {
                    for (Ringtone song : songs) {
                        if (plays.getId().equals(song.getId())) {
                            // If the matching row is already in state 2 and the broadcast is also
                            // 2, the method returns without notifying. Rows checked before the
                            // match have already been set to 0.
                            if (song.getPlayState() == 2 && plays.getPlayState() == 2) {
                                return;
                            }
                            song.setPlayState(plays.getPlayState());
                        } else {
                            // Only one row keeps a play state; every other row it passes is reset
                            // to 0.
                            song.setPlayState(0);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            } else if (action != null && intent.getAction().equals("com.zaltatro.android.boss.ringtone.load_down")) {
                Ringtone plays = (Ringtone) intent.getExtras().getSerializable("com.zaltatro.android.ringtone.down_state");
                if (plays != null) {
                    for (Ringtone song : songs) {
                        if (plays.getId().equals(song.getId())) {
                            song.setDownState(plays.getDownState());
                            // Download state 12 also shows the cache-failed string as a toast.
                            if (plays.getDownState() == 12) {
                                String errorMsg = mBaseActivity.getString(R.string.music_cache_failed);
                                NetworkUtils.showToast(mBaseActivity, errorMsg, 1);
                            }
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            else if (action.equals("com.zaltatro.android.action.playback_service_initialized")) {
                // The listener is added again and UI message 530 syncs the rows with
                // handlePlayerStatus.
                KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(playstateListener);
                Message msg = mUiHandler.obtainMessage(530);
                sendUiMessage(msg);

            }
        }
    }

    /**
     * Finds the row whose id matches the ringtone the service is playing, then sets that row's
     * play state from whether it matches the service's data source.
     */
    public void refreshPlayingState() {
        if (adapter != null) {
            String playingId = KGRingtonePlaybackServiceUtil.getRingtoneId();
            if (playingId != null && adapter.getCount() > 0) {
                Ringtone current = null;
                for (ImageRingtone fc : adapter.getItems()) {
                    if (playingId.equals(fc.getId())) {
                        current = fc;
                        break;
                    }
                }

                // A match sets every row to not playing and marks the current row with state 6. If
                // the ringtone is not the data source, only the current row goes to 0.
                if (KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(current)) {
                    adapter.stopAllPlaying();
                    if (current != null) {
                        current.setPlayState(6);
                    }
                } else {
                    if (current != null) {
                        current.setPlayState(0);
                    }
                }
            }
            // The adapter is notified even when nothing is playing or the list is empty.
            adapter.notifyDataSetChanged();
        }
    }
}
