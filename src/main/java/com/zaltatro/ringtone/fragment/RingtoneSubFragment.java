/*
 * Drives the ringtone home tab: a looping banner carousel, a row of four category buttons and a
 * paged ringtone list, fed by requests run on the background handler and applied on the UI
 * handler. Views are built and loading begins only once both onActivityCreated and a visible user
 * hint have arrived, when activateFragment registers a broadcast receiver and queues background
 * work. Background message 2 fetches the home data, stores the banners, sets the loadFlags bits
 * and posts UI message 3, which builds the carousel and then posts UI message 1 to pick between
 * loading bar, refresh bar and list. Reaching the list end queues background message 24 for the
 * next page, whose result comes back as UI message 9 and is appended to the adapter. loadingMore
 * stays true from a request until its result is applied, and loadMore and loadIfReady skip queuing
 * while it is set.
 */
package com.zaltatro.ringtone.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.common.base.annotation.FragmentRegistration;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.TaskExecutor;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.button.KGCommonButton;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.adapter.RingtoneListAdapter;
import com.zaltatro.ringtone.adapter.SlideImageAdapter;
import com.zaltatro.ringtone.app.ImageTargets;
import com.zaltatro.ringtone.model.Banner;
import com.zaltatro.ringtone.model.ImageRingtone;
import com.zaltatro.ringtone.monitor.LoadMonitor;
import com.zaltatro.ringtone.protocol.RingtoneHomeResponse;
import com.zaltatro.ringtone.protocol.RingtoneHomeResponse.Entry;
import com.zaltatro.ringtone.protocol.RingtoneProtocol;
import com.zaltatro.ringtone.statistics.task.RingtoneTraceTask;
import com.zaltatro.ringtone.util.RingtoneSettings;
import com.zaltatro.ringtone.util.RingtonePrefs;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.util.CarrierUtil;
import com.zaltatro.ringtone.widget.PointWidget;
import com.zaltatro.ringtone.widget.SlideImageViewPager;
import com.zaltatro.ringtone.widget.XXListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own banner pager both for page selection, which drives the infinite loop and
 * impression reports, and for touch flips, which pause and resume auto-scrolling.
 */
@FragmentRegistration(id = 816659819)
public class RingtoneSubFragment extends RingtoneSubFragmentBase
        implements ViewPager.OnPageChangeListener, SlideImageViewPager.FlipListener {

	/**
	 * Set by activateFragment and cleared in onDestroy; both onShowOnReady and loadIfReady do
	 * nothing while it is false.
	 */
	private boolean started = false;
    /**
     * Set when the tab is shown or activated and cleared once a load has actually been started, so
     * each showing triggers at most one load attempt.
     */
    private boolean showReady = false;
    private boolean simChanged = true;
    /**
     * Lets the first loadIfReady call proceed even if showReady is false; cleared on the same
     * branch that clears showReady.
     */
    private boolean firstLoad = true;
    /**
     * Set in onActivityCreated; activateFragment needs it together with userVisible before
     * touching any view.
     */
    private boolean viewCreated;
    private View refreshBar;
    private View loadingBar;
    private Button refreshButton;
    private XXListView ringtoneList;
    private RingtoneListAdapter adapter;
    private View loadingFooter;
    /**
     * Paging token from the latest response, passed to requestMoreRingtones; null once a response
     * has no next page.
     */
    private String nextPageToken;
    private StateReceiver stateReceiver = null;
    /**
     * Static, so it is shared by every instance of this fragment; background message 4 increments
     * it, and while it is above zero each connectivity change queues message 4 again until the
     * report is recorded as done.
     */
    public static int failedLoadCount = 0;

    /**
     * Set when a response carries no nextPage, which makes loadMore return early; only onRefresh
     * or a later response with a token clears it.
     */
    private boolean noMoreData;
    private boolean loadingMore;
    /**
     * The last successful home response; refreshContent takes the list items from it and the
     * category buttons read its entries.
     */
    private RingtoneHomeResponse categoryData;
    /**
     * Carrier captured when the views are built; checkSimChange compares the current cached
     * carrier against it.
     */
    private String simOperator;
    private ImageButton returnHomeButton;
    /**
     * Start point for the load-duration report sent by background message 18.
     */
    private long loadStartTime;
    private LinearLayout avdContainer;
    private SlideImageViewPager bannerPager;
    private PointWidget pointWidget;
    private View listHeader;
    private RelativeLayout bannerHead;
    private BannerHolder bannerHolder;
    /**
     * Written on the background thread in message 2 and read on the UI thread by setupBanner after
     * message 3 arrives.
     */
    ArrayList<Banner> banners;
    protected boolean userVisible;
    protected boolean initialized;
    /**
     * Milliseconds between automatic banner advances, and the delay before auto-scrolling resumes
     * after a touch.
     */
    private final int bannerInterval = 5000;
    /**
     * Pages handed to the pager adapter; with more than one banner it holds a copy of the last
     * banner at index 0 and a copy of the first at the end.
     */
    private final ArrayList<View> bannerViews = new ArrayList<View>();
    /**
     * True between onFragmentPause and onFragmentResume; banner impressions are not reported while
     * set.
     */
    private boolean paused = false;
    /**
     * Id of the last banner whose impression was reported, so swiping back to the same banner
     * immediately does not report it twice.
     */
    private int lastTrackedId = 0;
    /**
     * Bit set holding the four LOAD_FLAG_* states below; read and written only through hasFlag and
     * setFlag.
     */
    private byte loadFlags = 0;
    private final static byte LOAD_FLAG_BANNER = 0x01;
    private final static byte LOAD_FLAG_CATEGORY = 0x02;
    private final static byte LOAD_FLAG_LOAD_FAILED = 0x04;
    private final static byte LOAD_FLAG_NO_DATA = 0x08;

    @Override
    public int getTabKey() {
        return KGRingtoneMainFragment.RINGTONE_TAB;
    }

    /**
     * Receives download-state, connectivity, playback-service and SIM broadcasts, and turns most
     * of them into handler messages instead of doing the work inline.
     */
    private class StateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The adapter is read before the action is checked; the receiver is only registered
            // after initViews has created the adapter.
            List<ImageRingtone> ringtone2s = adapter.getItems();
            if (action.equals("com.zaltatro.android.boss.ringtone.load_down")) {
                Bundle b = intent.getExtras();
                // 获取当前点击铃声的状态
                Ringtone ringtone = (Ringtone) b
                        .getSerializable("com.zaltatro.android.ringtone.down_state");
                // The broadcast carries its own Ringtone copy, so the list entry with the same id
                // is found and given the new download state.
                if (ringtone != null && ringtone2s != null) {
                    // 由铃声对象ID找出列表中对应的铃声对象
                    for (ImageRingtone ringtone2 : ringtone2s) {
                        if (ringtone.getRingtoneId().equals(ringtone2.getRingtoneId())) {
                            // 更新列表中该铃声的状态
                            ringtone2.setDownloadState(ringtone.getDownloadState());
                            // Download state 12 also shows the cache-failed toast; every other
                            // state only updates the list entry.
                            if (ringtone.getDownloadState() == 12) {
                                RingtoneUtils.showToastWithDuration(getActivity(), getActivity().getString(
                                        R.string.music_cache_failed), 0);
                            }
                            // 更新完成，退出循环
                            break;
                        }
                    }
                    // Redraws even when no list entry matched the id.
                    adapter.notifyDataSetChanged();
                }
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // 网络连接变化的时候
                if (failedLoadCount > 0 && !RingtoneSettings.hasReported(getActivity())) {
                    // Background message 4 reports the event and increments failedLoadCount again.
                    mBackgroundHandler.sendEmptyMessage(4);
                }
            } else if (action
                    .equals("com.zaltatro.android.action.playback_service_initialized")) {
                // 播放服务初始化化完成
                KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(playstateListener);
                // The switch in handleUiMessage has no case 5, so this message is handled only by
                // super.handleUiMessage.
                if (mUiHandler != null) {
                    mUiHandler.sendEmptyMessage(5);
                }
            } else if (action.equals("android.intent.action.SIM_STATE_CHANGED")) {
                if (mUiHandler != null) {
                    // Message 7 runs checkSimChange, which reloads only if the cached carrier
                    // really differs.
                    mUiHandler.sendEmptyMessage(7);
                }
            } else if (action.equals("com.zaltatro.android.boss.ringphonechanged")) {
                if (mUiHandler != null) {
                    mUiHandler.sendEmptyMessage(7);
                }
            }
        }
    }

    @Override
    public void onShowOnReady() {
        // Remember the request even if the fragment is not started yet; activateFragment sets
        // showReady itself later.
        showReady = true;
        if (started && mUiHandler != null) {
            // 延迟300毫秒后再加载数据
            mUiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Runs after the 300 ms delay and only if the handler still delivers the
                    // runnable.
                    loadIfReady();
                    refreshPlayingState();
                }
            }, 300);
        }
    }

    private void loadIfReady() {
        // Requires started, plus either a pending show request or the very first load; for example
        // started=true, showReady=false, firstLoad=true still loads.
        if ((showReady && started) || (firstLoad && started)) {
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                showRefreshBar();
            } else {  // 先检测是否允许使用网络
                // A connection exists but network use is not allowed, so the user is prompted and
                // the refresh bar is shown instead of loading.
                if (!UserEnvironment.isNetworkAllowed()) {
                    NetworkUtils.showNetworkPrompt(getContext());
                    showRefreshBar();
                } else {
                    showLoadingBar();
                    refreshContent();
                    // Home data is requested only if the banner or category part is missing, so
                    // showing an already loaded tab just redraws it.
                    if (!isBannerLoaded() || !isCategoryLoaded()) {
                        if (!loadingMore) {
                            loadingMore = true;
                            // Dropping a queued message 2 before sending keeps at most one home
                            // request pending in the queue.
                            mBackgroundHandler.removeMessages(2);
                            mBackgroundHandler.sendEmptyMessage(2);
                        }
                    }
                    // Cleared only after a request path ran, so an earlier return for lack of
                    // network leaves both set and the next call retries.
                    firstLoad = false;
                    showReady = false;
                }
            }
        }
    }

    /**
     * 重新加载
     */
    public void onRefresh() {
        // Nothing can be reloaded until the base class has provided the background handler.
        if (mBackgroundHandler == null) {
            return;
        }
        noMoreData = false;
        // Removing before adding leaves exactly one footer, whether or not an earlier response
        // with no next page had removed it.
        ringtoneList.removeFooterView(loadingFooter);
        ringtoneList.addFooterView(loadingFooter);
        // Clearing all four flags makes refreshContent show the loading bar until message 2
        // delivers a new result.
        setLoadFailed(false);
        setNoData(false);
        setBannerLoaded(false);
        setCategoryLoaded(false);
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showRefreshBar();
        } else {
            // 加载全部数据
            showLoadingBar();
            refreshContent();
            // Unlike loadIfReady, this does not check loadingMore first, so a refresh always
            // queues a new home request.
            loadingMore = true;
            mBackgroundHandler.removeMessages(2);
            mBackgroundHandler.sendEmptyMessage(2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ringtone_sub_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; activateFragment checks viewCreated and does
        // nothing until onActivityCreated calls it again.
        if (getUserVisibleHint()) {
            userVisible = true;
            onUserVisible();
        } else {
            userVisible = false;
        }
    }

    /**
     * 用户可见时开始加载
     */
    protected void onUserVisible() {
        activateFragment();
    }

    /**
     * fragment View初始化完毕后开始加载
     */
    protected void activateFragment() {
        // Called from both setUserVisibleHint and onActivityCreated; whichever of the two arrives
        // last actually activates the fragment.
        if (viewCreated && userVisible) {
            // Views are built once, while handler wiring, receiver registration and the load
            // attempt below repeat on every activation.
            if (!initialized) {
                initViews();
            }
            initialized = true;
            adapter.setMainHandler(mUiHandler);
            adapter.setSecondaryHandler(mBackgroundHandler);
            // 注册接收状态变化的Recevier
            if (stateReceiver != null) {
                BroadcastHelper.unregisterReceiver(stateReceiver);
            }
            stateReceiver = new StateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zaltatro.android.boss.ringtone.load_down"); // 下载状态变化
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // 网络连接变化
            filter.addAction("com.zaltatro.android.action.playback_service_initialized");
            filter.addAction("android.intent.action.SIM_STATE_CHANGED"); // SIM卡状态变化
            filter.addAction("com.zaltatro.android.boss.ringphonechanged");
            BroadcastHelper.registerReceiver(stateReceiver, filter);

            // started and showReady must both be set before loadIfReady, whose condition checks
            // them.
            started = true;
            showReady = true;
            loadIfReady();
            // Message 8 reports an event and message 22 checks the saved SIM id and the carrier
            // tokens.
            mBackgroundHandler.sendEmptyMessage(8);
            mBackgroundHandler.sendEmptyMessage(22);
            // Message 4 reports its event and increments failedLoadCount until RingtoneSettings
            // records that the report was made.
            if (!RingtoneSettings.hasReported(getActivity())) {
                mBackgroundHandler.sendEmptyMessage(4);
            }
        }
    }

    private void initViews() {
        // Baseline carrier for checkSimChange and start time for the load-duration report are
        // taken before anything is inflated.
        simOperator = CarrierUtil.getCachedCarrier(getContext());
        loadStartTime = SystemClock.elapsedRealtime();
        LayoutInflater inflater = getLayoutInflater(null);
        initListHeader(inflater);
        initBannerHead(inflater);
        returnHomeButton = (ImageButton) getView().findViewById(R.id.returnHome);
        ringtoneList = (XXListView) getView().findViewById(R.id.content_list);
        // BannerHolder inflates its layout against the list as parent, so the list must be found
        // first.
        bannerHolder = new BannerHolder(inflater, ringtoneList);
        loadingFooter = inflater.inflate(R.layout.loading_layout2, null);
        adapter = new RingtoneListAdapter(getActivity(), false);
        adapter.setListView(ringtoneList);
        adapter.setFragment(this);
        refreshBar = getView().findViewById(R.id.refresh_bar);
        loadingBar = getView().findViewById(R.id.loading_bar);
        refreshButton = (Button) getView().findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
        // Header order is carousel (not selectable), category buttons, list header; headers and
        // the footer are added before setAdapter, which older ListView versions require.
        ringtoneList.addHeaderView(bannerHead, null, false);
        ringtoneList.addHeaderView(bannerHolder.getRootView());
        ringtoneList.addHeaderView(listHeader);
        ringtoneList.addFooterView(loadingFooter);
        ringtoneList.setAdapter(adapter);

        ringtoneList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Counts include the three headers and the footer, e.g. first 12 + visible 6 >=
                // total 18 triggers loadMore; noMoreData and loadingMore inside loadMore stop
                // repeat triggers.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });

        returnHomeButton.setOnClickListener(new View.OnClickListener() {
            // Helper called only from onClick below; jumps the list back to its first row, the
            // carousel.
            public void scrollToTop(View v) {
                ringtoneList.setSelection(0);
            }
            @Override
            public void onClick(View view) {
                try {
                    // A failure in click tracking is swallowed so the scroll still happens.
                    DataCollector.getInstance().trackClick(view);
                } catch (Throwable e) {
                }
                scrollToTop(view);
            }
        });

        // Added here and again when the playback service reports initialization; removed in
        // onDestroyView.
        KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(playstateListener);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Re-sync play icons with the playback service whenever the fragment returns.
        refreshPlayingState();
        paused = false;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Leaving the fragment pauses any ringtone preview and then redraws the play states.
        KGRingtonePlaybackServiceUtil.pauseRingtone();
        refreshPlayingState();
        // Stops banner impression reporting in onBannerScrolled until the fragment resumes.
        paused = true;
    }

    @Override
    public void onDestroyView() {
        if(playstateListener != null){
            KGRingtonePlaybackServiceUtil.removeRingtonePlayStateListener(playstateListener);
        }

        if (bannerHead != null) {
            // Pairs with addIgnoredView in initBannerHead.
            removeIgnoredView(bannerHead);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before activateFragment so that a user hint that arrived earlier can now take
        // effect.
        viewCreated = true;
        activateFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Makes later onShowOnReady and loadIfReady calls do nothing.
        started = false;
        if (stateReceiver != null) {
            BroadcastHelper.unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

    /**
     * 判断网络是否可用
     *
     * @return true为可用，false为不可用
     */
    final boolean checkNetworkAvailable() {
        // Returns true only when a connection exists and network use is allowed; otherwise the
        // user gets a toast or the network prompt and callers abort.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            RingtoneUtils.showToastWithDuration(getContext(),
                    getResources().getString(R.string.no_network), Toast.LENGTH_SHORT);
        } else {// 若网络可用 先检测是否允许使用网络
            if (!UserEnvironment.isNetworkAllowed()) {
                NetworkUtils.showNetworkPrompt(getContext());
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * The three show methods keep exactly one of list, refresh bar and loading bar visible.
     */
    private void showList() {
        ringtoneList.setVisibility(View.VISIBLE);
        refreshBar.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
    }

    private void showRefreshBar() {
        ringtoneList.setVisibility(View.GONE);
        refreshBar.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
    }

    private void showLoadingBar() {
        ringtoneList.setVisibility(View.GONE);
        refreshBar.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    private boolean isBannerLoaded() {
        return hasFlag(LOAD_FLAG_BANNER);
    }

    private boolean isCategoryLoaded() {
        return hasFlag(LOAD_FLAG_CATEGORY);
    }

    private boolean isLoadFailed() {
        return hasFlag(LOAD_FLAG_LOAD_FAILED);
    }

    private boolean isNoData() {
        return hasFlag(LOAD_FLAG_NO_DATA);
    }

    private void setBannerLoaded(boolean loaded) {
        setFlag(LOAD_FLAG_BANNER, loaded);
    }

    private void setCategoryLoaded(boolean loaded) {
        setFlag(LOAD_FLAG_CATEGORY, loaded);
    }

    private void setLoadFailed(boolean loadFailed) {
        setFlag(LOAD_FLAG_LOAD_FAILED, loadFailed);
    }

    private void setNoData(boolean noData) {
        setFlag(LOAD_FLAG_NO_DATA, noData);
    }

    /**
     * True if any bit of flag is set in loadFlags.
     */
    private boolean hasFlag(byte flag) {
        return (loadFlags & flag) != 0;
    }

    /**
     * Sets or clears bits, e.g. loadFlags 0x03 cleared with 0x01 gives 0x03 & ~0x01 = 0x02,
     * leaving only the category bit.
     */
    private void setFlag(byte flag, boolean set) {
        if (set) {
            loadFlags |= flag;
        } else {
            loadFlags &= ~flag;
        }
    }

    /**
     * 通过当前状态判断应该加载完成还是未完成
     */
    private void refreshContent() {
        // Without banner data the screen stays on the loading bar, or on the refresh bar once the
        // last request failed.
        if (!isBannerLoaded()) {
            if (!isLoadFailed()) {
                showLoadingBar();
            } else {
                showRefreshBar();
            }
        } else {
            showList();
            // The list is filled only when the category flag is set and a successful response has
            // been stored; otherwise the category button row is hidden.
            if (isCategoryLoaded() && categoryData != null) {
                adapter.setItems(categoryData.ringtones);
                bannerHolder.getRootView().setVisibility(View.VISIBLE);
                updateCategoryLabels();
                // Marks the load complete and queues the duration report, replacing any report
                // still waiting.
                LoadMonitor.finish();
                mBackgroundHandler.removeMessages(18);
                mBackgroundHandler.sendEmptyMessage(18);
            } else if (!isNoData()) {
                bannerHolder.getRootView().setVisibility(View.GONE);
            } else {
                // The no-data case ends in the same hidden category row as the case above; only
                // the debug log differs.
                if (LogUtil.DEBUG) {
                    LogUtil.debug("RingtoneSub", "detail loaded error, but still show loading");
                }
                bannerHolder.getRootView().setVisibility(View.GONE);
            }
        }
        // Redraws on every path, including the loading and refresh cases where the list is hidden.
        adapter.notifyDataSetChanged();
        ListViewUtil.refresh(ringtoneList);
    }

    private void updateCategoryLabels() {
        final List<Entry> list = categoryData.entries;
        // At least as many entries as buttons (four) are needed; with fewer the whole category row
        // is hidden.
        if (list.size() == bannerHolder.buttons.length
                || list.size() >= bannerHolder.buttons.length) {
            for (int i = 0; i < bannerHolder.buttons.length; ++i) {
                // A null entry leaves that button with its layout text.
                Entry entry = list.get(i);
                if (entry != null) {
                    bannerHolder.buttons[i].setText(entry.getName());
                }
                // The fourth button always gets the fixed label, replacing the entry name; its
                // click opens the category fragment instead of a list.
                if (i == 3) {
                    bannerHolder.buttons[3].setText("更多分类");
                }
            }
        } else {
            bannerHolder.getRootView().setVisibility(View.GONE);
        }
    }

    private void applyCategoryData(RingtoneHomeResponse result) {
        // Relies on the no-data flag set by background message 24: a failed page sets it, so a
        // null or unsuccessful result shows the refresh bar instead of being appended.
        if (!isNoData()) {
            if (adapter != null) {
                adapter.appendItems(result.ringtones);
                adapter.notifyDataSetChanged();
            }
        } else {
            showRefreshBar();
        }
    }

    private void checkSimChange() {
        if (mBackgroundHandler == null)
            return;
        // An empty baseline never triggers a reload; when the carrier differs the baseline is
        // updated and home data requested again.
        if (!TextUtils.isEmpty(simOperator)
                && !simOperator.equals(CarrierUtil.getCachedCarrier(getContext()))) {
            simOperator = CarrierUtil.getCachedCarrier(getContext());
            simChanged = true;
            mBackgroundHandler.removeMessages(2);
            mBackgroundHandler.sendEmptyMessage(2);
            if (LogUtil.DEBUG)
                LogUtil.debug("sim-ringtone", "ringtonesubfragment--sim卡变了 sim = " + simOperator);
        }
    }

    /**
     * 点击加载更多
     */
    private void loadMore() {
        // Once the last page arrived or a request is pending, scrolling to the end does nothing.
        if (noMoreData || loadingMore)
            return;
        loadingMore = true;
        // Footer shows progress until message 9 hides or removes it.
        loadingFooter.setVisibility(View.VISIBLE);
        mBackgroundHandler.removeMessages(24);
        mBackgroundHandler.sendEmptyMessage(24);
    }

    @Override
    protected void handleUiMessage(Message message) {
        super.handleUiMessage(message);
        switch (message.what) {
            // Result of the home request; setupBanner uses the banners field written by the same
            // background step.
            case 3:
                // 横幅加载完成后更新列表页头和banner数据
                setupBanner();
                RingtoneHomeResponse result = (RingtoneHomeResponse) message.obj;
                if (result != null && result.isSuccess()) {
                    categoryData = result;
                    // A next-page token enables paging; none marks the end and removes the footer,
                    // which onRefresh adds back.
                    if (result.nextPage != null) {
                        nextPageToken = result.nextPage;
                        noMoreData = false;
                    } else {
                        nextPageToken = null;
                        noMoreData = true;
                        ringtoneList.removeFooterView(loadingFooter);
                    }
                }
                // refreshContent runs through message 1, which also clears loadingMore.
                mUiHandler.removeMessages(1);
                mUiHandler.sendEmptyMessage(1);
                break;
            // Result of a page request, possibly null if the request returned nothing.
            case 9:
                RingtoneHomeResponse cagegory = null;
                if (message.obj != null) {
                    cagegory = (RingtoneHomeResponse) message.obj;
                    if (cagegory.nextPage != null) {
                        nextPageToken = cagegory.nextPage;
                        noMoreData = false;
                        // INVISIBLE keeps the footer's space so the list does not jump while more
                        // pages remain.
                        loadingFooter.setVisibility(View.INVISIBLE);
                    } else {
                        nextPageToken = null;
                        noMoreData = true;
                        ringtoneList.removeFooterView(loadingFooter);
                    }
                }
                // Called even when the result is null, since applyCategoryData branches on the
                // no-data flag first; loadingMore is then released for the next page.
                applyCategoryData(cagegory);
                loadingMore = false;
                break;
            case 7:
                checkSimChange();
                break;
            case 16:
                // Advancing the pager fires onPageSelected, which handles wrap-around and
                // reschedules auto-scroll.
                if (bannerPager != null)
                    bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
                break;
            case 1:
                refreshContent();
                loadingMore = false;
                break;
            // Passes the playback status to the adapter's items through the base class helper.
            case 530:
                //把播放状态通知给adpter
                handlePlayerStatus(adapter.getItems(), adapter);
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleBackgroundMessage(Message message) {
        super.handleBackgroundMessage(message);
        RingtoneHomeResponse data = null;
        boolean success = false;
        switch (message.what) {
            // Background message numbers are separate from UI ones: 16 here reports an event,
            // while UI message 16 advances the carousel.
            case 20:
                new RingtoneProtocol().reportEvent(getActivity(), 3, 0);
                break;
            case 16:
                new RingtoneProtocol().reportEvent(getActivity(), 8, 0);
                break;
            case 4:
                new RingtoneProtocol().reportEvent(getActivity(), 7, 0);
                // Counts report attempts; connectivity changes repeat this while it is above zero
                // and the report is not recorded.
                failedLoadCount++;
                break;
            case 24:
                // Requests the page after nextPageToken for the current carrier type.
                data = RingtoneProtocol.requestMoreRingtones(getActivity(), CarrierUtil.getCarrierTypeId(getContext()), nextPageToken);
                if (data != null && data.isPageSuccess()) {
                    success = true;
                }
                waitForFragmentFirstStart();
                // The page result overwrites the category and no-data bits that applyCategoryData
                // reads on the UI thread.
                setCategoryLoaded(success);
                setNoData(!success);
                Message msg1 = mUiHandler.obtainMessage();
                msg1.what = 9;
                msg1.obj = data;
                // Any undelivered page result is dropped so only the latest reaches the UI.
                mUiHandler.removeMessages(9);
                mUiHandler.sendMessage(msg1);
                break;
            case 18:
                // Elapsed time since initViews, e.g. 1830 ms, is logged and sent as an int.
                LogUtil.debug("ring_perf", "铃声Tab列表load数据时长：" + (SystemClock.elapsedRealtime() - loadStartTime));
                new RingtoneProtocol().reportEventWithDuration(getActivity(), 9,
                        0, 0, (int) (SystemClock.elapsedRealtime() - loadStartTime));
                break;
            case 2:
                // Without a network nothing is requested, so data stays null and every flag below
                // records a failure.
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    LoadMonitor.start();
                    data = RingtoneProtocol.requestHomeData(getContext(), CarrierUtil.getCarrierTypeId(getContext()));
                    if (data != null && data.isSuccess()) {
                        success = true;
                        // A successful response also supplies the banners setupBanner will
                        // display.
                        banners = (ArrayList<Banner>) data.banners;
                    } else {
                        if (data != null) {
                            LoadMonitor.fail(LoadMonitor.buildError(data.errorCode, data.errorMsg));
                        } else {
                            LoadMonitor.fail(null);
                        }
                    }
                }
                waitForFragmentFirstStart();
                // Success sets banner and category loaded and clears failed and no-data; failure
                // does the reverse, so refreshContent ends on the refresh bar.
                setCategoryLoaded(success);
                setNoData(!success);
                setBannerLoaded(success);
                setLoadFailed(!success);
                Message msg2 = mUiHandler.obtainMessage();
                msg2.what = 3;
                msg2.obj = data;
                // Replaces any home result still waiting so only the latest is applied.
                mUiHandler.removeMessages(3);
                mUiHandler.sendMessage(msg2);
                break;
            case 8:
                new RingtoneProtocol().reportEvent(getActivity(), 1, 0);
                break;
            case 22:
                // With a SIM id already saved, a different current subscriber id invalidates the
                // token of the cached carrier code.
                if (!TextUtils.isEmpty(RingtoneSettings.getSavedSimId(mBaseActivity))) {
                    // SIM卡与保存的不一致时，标记各运营商的token失效
                    if (!CarrierUtil.getSubscriberId2(mBaseActivity).equals(
                            RingtoneSettings.getSavedSimId(mBaseActivity))) {
                        // Each carrier code marks its token differently: a settings flag, a
                        // common-settings boolean, or clearing the stored phone token.
                        if (CarrierUtil
                                .getCachedCarrier(mBaseActivity).equals("cmm")) {
                            RingtoneSettings.setTokenInvalid(getActivity(), true);
                        } else if (CarrierUtil
                                .getCachedCarrier(mBaseActivity).equals("unc")) {
                            com.zaltatro.common.settings.CommonSettings.getInstance().putBoolean(
                                    "RINGTON_UNC_TOKEN_IS_FAILURE", true);
                        } else if (CarrierUtil.getCachedCarrier(mBaseActivity).equals("ctm")) {
                            RingtonePrefs.setCtmPhoneToken(mBaseActivity, "");
                        }
                    }
                } else {
                    // With no SIM id saved yet, the current subscriber id is saved only if the
                    // cached carrier's token is present and not marked invalid.
                    if (CarrierUtil.getCachedCarrier(mBaseActivity).equals("cmm")) {
                        if (!RingtoneSettings.isTokenInvalid(mBaseActivity)) {
                            RingtoneSettings.saveSimId(mBaseActivity, CarrierUtil.getSubscriberId2(mBaseActivity));
                        }
                    } else if (CarrierUtil.getCachedCarrier(mBaseActivity).equals("unc")) {
                        if (!TextUtils.isEmpty(UnicomManager.getInstance()
                                .getToken())) {
                            if (!com.zaltatro.common.settings.CommonSettings.getInstance().getBoolean(
                                    "RINGTON_UNC_TOKEN_IS_FAILURE", false)) {
                                RingtoneSettings.saveSimId(mBaseActivity, CarrierUtil.getSubscriberId2(mBaseActivity));
                            }
                        }
                    } else if (CarrierUtil.getCachedCarrier(mBaseActivity).equals("ctm")) {
                        if (!TextUtils.isEmpty(RingtonePrefs.getCtmPhoneToken(mBaseActivity))) {
                            RingtoneSettings.saveSimId(mBaseActivity, CarrierUtil.getSubscriberId2(mBaseActivity));
                        }
                    }
                }
                break;
        }
    }

    private void initListHeader(LayoutInflater inflater) {
        listHeader = inflater.inflate(R.layout.ringtone_sub_list_header, null);
    }

    private void initBannerHead(LayoutInflater inflater) {
        // Every child of the banner head stays hidden until setupBanner has pages to show.
        bannerHead = (RelativeLayout) inflater.inflate(R.layout.kg_ringtone_sub_banner_head_layout, null);
        avdContainer = (LinearLayout) bannerHead.findViewById(R.id.avd_view);
        pointWidget = (PointWidget) bannerHead.findViewById(R.id.pointWidget1);
        for (int i = 0; i < bannerHead.getChildCount(); i++) {
            bannerHead.getChildAt(i).setVisibility(View.GONE);
        }
        pointWidget.setPointSize(8, 8);
        // Paired with removeIgnoredView in onDestroyView.
        addIgnoredView(bannerHead);
        // Banner height keeps a 28:72 ratio to screen width, e.g. 28 * 1080 / 72 = 420 px.
        int height = 28 * (RingtoneUtils.getScreenWidth(getActivity())) / 72;
        ViewGroup.LayoutParams params = avdContainer.getLayoutParams();
        params.height = height;
        avdContainer.setLayoutParams(params);
    }

    /**
     * 作用：设置banner
     */
    private void setupBanner() {
        // Without banners the carousel area is hidden and nothing else is built.
        if (banners != null && banners.size() >= 1) {
            avdContainer.setVisibility(View.VISIBLE);
            bannerPager = new SlideImageViewPager(getActivity());
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            bannerPager.setLayoutParams(params1);
            bannerPager.setOffscreenPageLimit(0);
            bannerPager.setParentList(ringtoneList);
            // The page list is rebuilt from scratch on every home result.
            bannerViews.clear();
            for (int i = 0; i < banners.size(); i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setId(i + 100);
                imageView.setImageResource(R.drawable.ring_load_banner);
                imageView.setOnClickListener(bannerImageClickListener);
                // The Banner tag is what the click listener and onBannerScrolled read back.
                imageView.setTag(banners.get(i));
                bannerViews.add(imageView);
                // Only the first page's image and impression are loaded here; other pages load
                // their images when onBannerScrolled reaches them.
                if (i == 0) {
                    SimpleTarget<Bitmap> target = ImageTargets.createTarget(imageView, R.drawable.ring_load_banner,
                            R.drawable.ring_load_banner);
                    com.bumptech.glide.Glide.with(mBaseActivity).load(banners.get(i).getImageUrl(getActivity())).asBitmap().into(target);
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            RingtoneProtocol.reportBannerEvent(1, banners.get(0).getId());
                        }
                    });
                }
            }
            int bannerSize = bannerViews.size();
            // With two or more banners, copies are added at both ends so swiping past either end
            // can jump silently to the real page.
            if (banners != null && banners.size() > 1) {
                // Computed before the copy is inserted, so it is the last banner's index, e.g. 2
                // for three banners.
                int firstBannerIndex = bannerViews.size() - 1;

                ImageView firstBannerView = new ImageView(getActivity());
                firstBannerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                firstBannerView.setTag(banners.get(firstBannerIndex));
                SimpleTarget<Bitmap> firstTarget = ImageTargets.createTarget(firstBannerView, R.drawable.ring_load_banner,
                        R.drawable.ring_load_banner);
                com.bumptech.glide.Glide.with(mBaseActivity).load(banners.get(firstBannerIndex).getImageUrl(getActivity())).asBitmap().into(firstTarget);
                bannerViews.add(0, firstBannerView);

                ImageView lastBannerView = new ImageView(getActivity());
                lastBannerView.setTag(banners.get(0));
                lastBannerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                SimpleTarget<Bitmap> lastTarget = ImageTargets.createTarget(lastBannerView, R.drawable.ring_load_banner,
                        R.drawable.ring_load_banner);
                com.bumptech.glide.Glide.with(mBaseActivity).load(banners.get(0).getImageUrl(getActivity())).asBitmap().into(lastTarget);
                bannerViews.add(lastBannerView);
                // Real banner count without the two copies, e.g. 5 pages minus 2 gives 3 dots.
                bannerSize = bannerViews.size() - 2;
            }

            SlideImageAdapter adapter = new SlideImageAdapter(
                    getActivity(), bannerViews);
            bannerPager.setAdapter(adapter);
            bannerPager.setOnPageChangeListener(this);
            bannerPager.setOnFlipViewListener(this);

            pointWidget.reset();

            // Equal sizes mean a single banner with no copies; otherwise start on index 1, the
            // first real banner.
            if (bannerSize == bannerViews.size()) {
                pointWidget.setPoint(0);
            } else {
                bannerPager.setCurrentItem(1);
                pointWidget.setPoint(0);
            }
            /** 特殊处理.检查下圆点个数是不是图片个数*/
            if (pointWidget.getPointLenth() != bannerSize) {
                pointWidget.setPointCount(bannerSize);
            }
            /** 启动定时器*/
            if (bannerSize != bannerViews.size()) {
                /** 只有一整幅图片的话就不用自动轮播了*/
                mUiHandler.removeCallbacks(autoScrollTask);
                mUiHandler.removeMessages(16);
                mUiHandler.postDelayed(autoScrollTask, bannerInterval);
            }
            /** 显示viewpager与圆点指示*/
            for (int i = 0; i < bannerHead.getChildCount(); i++) {
                bannerHead.getChildAt(i).setVisibility(View.VISIBLE);
            }
            // A single banner shows no dots.
            if (banners != null && banners.size() == 1) {
                pointWidget.setVisibility(View.GONE);
            } else {
                pointWidget.setVisibility(View.VISIBLE);
            }
            // The new pager replaces whatever pager a previous result had added.
            avdContainer.removeAllViews();
            avdContainer.addView(bannerPager);
        } else {
            avdContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 列表当前的滚动距离
     */
    public int getListScrollOffset() {
        // Estimated from the first visible child, assuming every row shares its height, e.g.
        // position 2, height 100, top -30 gives 30 + 200 = 230.
        int firstVisiblePosition = 0;
        int scrollOffset = 0;
        View item = ringtoneList.getChildAt(0);
        if (item != null) {
            firstVisiblePosition = ringtoneList.getFirstVisiblePosition();
            scrollOffset = -item.getTop() + firstVisiblePosition
                    * item.getHeight();
        }
        return scrollOffset;
    }

    private boolean isBannerVisible() {
        if (bannerHead != null) {
            int height = bannerHead.getHeight();
            // Once the estimated scroll passes the banner head's height the banner counts as off
            // screen and impressions are not reported.
            if (getListScrollOffset() > height) {
                return false;
            }
        }
        return true;
    }

    /**
     * Finds the list item whose id matches the ringtone in the playback service and sets its play
     * state.
     */
    public void refreshPlayingState() {
        if (adapter != null) {
            String ringtoneId = KGRingtonePlaybackServiceUtil
                    .getRingtoneId();
            if (ringtoneId != null) {
                Ringtone data_ = null;
                if (adapter.getCount() > 0) {
                    for (Ringtone data : adapter.getItems()) {
                        if (ringtoneId.equals(data.getRingtoneId())) {
                            //遍历列表，找到正在播放的铃声数据
                            data_ = data;
                            break;
                        }
                    }
                    //再次对比数据对象
                    if (KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(data_)) {
                        adapter.stopAllPlaying(); //清除other的状态
                        if (data_ != null)
                            data_.setPlayState(6);
                    } else {
                        if (data_ != null)
                            data_.setPlayState(0);
                    }


                }
            }
            // Redraws even when nothing is playing or the list is empty.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does not reschedule itself; the page change it triggers reaches onBannerScrolled, which
     * posts it again.
     */
    private final Runnable autoScrollTask = new Runnable() {

        @Override
        public void run() {

            if (bannerViews != null && bannerViews.size() > 1) {
                mUiHandler.sendEmptyMessage(16);
            }
        }
    };

    /**
     * Opens the banner's target according to its jump type after reporting the click on the task
     * executor.
     */
    private final View.OnClickListener bannerImageClickListener = new View.OnClickListener() {
        public void onBannerImageClick(View view) {
            final Banner banner = (Banner) view.getTag();
            Bundle bundle = new Bundle();
            if (banner != null) {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        RingtoneProtocol.reportBannerEvent(2, banner.getId());
                    }
                });
                // 按banner的跳转类型打开对应页面
                switch (banner.getJumpType()) {
                    // Type 1 opens a ringtone list for the target category, type 2 a topic page,
                    // type 3 a web page.
                    case 1:
                        bundle.putBoolean("isFromRingtoneClassify", true);
                        bundle.putInt("ctId", banner.getTargetId());
                        bundle.putInt("ctgType", banner.getCategoryType());
                        bundle.putString("chartname", banner.getTitle());
                        startFragment(RingtoneListFragment.class, bundle);
                        break;
                    case 2:
                        bundle.putInt("topicid", banner.getTargetId());
                        bundle.putString("name", banner.getTitle());
                        bundle.putString("bannerUrl", banner.getBannerUrl(getActivity()));
                        bundle.putString("BannerInTitle", banner.getTitle());
                        startFragment(KGTopicFragment.class, bundle);
                        break;
                    case 3:
                        RingtoneUtils.openWebPage(banner.getLinkUrl(), banner.getTitle());
                        break;
                    case 4:
                        // Type 4 hands the link to any app handling ACTION_VIEW; if starting it
                        // throws, a toast asks the user to install a browser.
                        try {
                            if (!TextUtils.isEmpty(banner.getLinkUrl())) {
                                Uri uri = Uri.parse(banner.getLinkUrl());
                                getActivity().startActivity(new Intent("android.intent.action.VIEW", uri));
                            }
                        } catch (Exception e) {
                            ToastUtils.makeText(getActivity(), "无法下载，请先安装浏览器", 1).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Tracking failures are swallowed so the banner still opens.
            try {
                DataCollector.getInstance().trackClick(view);
            } catch (Throwable e) {
            }
            onBannerImageClick(view);
        }
    };

    @Override
    public void onTouchUp() {
        // After a touch ends, auto-scroll restarts with a full interval.
        mUiHandler.removeCallbacks(autoScrollTask);
        mUiHandler.removeMessages(16);
        mUiHandler.postDelayed(autoScrollTask, bannerInterval);
    }

    @Override
    public void onTouchMove() {
        // While a finger moves the banner, pending and queued advances are cancelled.
        mUiHandler.removeCallbacks(autoScrollTask);
        mUiHandler.removeMessages(16);
    }

    @Override
    public void onPageScrollStateChanged(int status) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Handles a newly selected page: reports its impression, loads its image, keeps the loop
     * infinite and restarts the timer.
     */
    public void onBannerScrolled(final int position) {
        if (bannerPager != null) {
            if (position < bannerViews.size()) {
                final Banner banner = (Banner) bannerViews.get(position).getTag();
                if (banner != null) {
                    // Reported only while not paused, when the banner differs from the last one
                    // reported and the carousel is on screen.
                    if (!paused && lastTrackedId != banner.getId()
                            && isBannerVisible()) {
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                RingtoneProtocol.reportBannerEvent(1, banner.getId());

                            }
                        });
                        lastTrackedId = banner.getId();
                    }
                    // Images for pages past the first are loaded here when they are selected.
                    SimpleTarget<Bitmap> target = ImageTargets.createTarget((ImageView) bannerViews.get(position),
                            R.drawable.ring_load_banner, R.drawable.ring_load_banner);
                    com.bumptech.glide.Glide.with(mBaseActivity).load(banner.getImageUrl(getActivity())).asBitmap().into(target);
                }
            }

            // 实现"无限"轮播
            if (position == 0) {
                // With 5 pages (copy, b0, b1, b2, copy), reaching 0 jumps to 3 with dot 2,
                // reaching 4 jumps to 1 with dot 0, and page 2 shows dot 1.
                bannerPager.setCurrentItem(bannerViews.size() - 2, false);
                pointWidget.setPoint(bannerViews.size() - 2 - 1);
            } else if (position == bannerViews.size() - 1) {
                bannerPager.setCurrentItem(1, false);
                pointWidget.setPoint(0);
            } else {
                pointWidget.setPoint(position - 1);
            }

            // 启动定时器
            mUiHandler.removeCallbacks(autoScrollTask);
            // Every page change restarts the full interval before the next automatic advance.
            mUiHandler.removeMessages(16);
            mUiHandler.postDelayed(autoScrollTask, bannerInterval);
        }
    }

    /**
     * Holds the four category buttons; each carries its index as a tag, which its click turns into
     * an entry of categoryData.
     */
    private final class BannerHolder {
        public View.OnClickListener bannerClickListener = new View.OnClickListener() {
            public void onBannerButtonClick(View v) {
                // Nothing opens without a usable network; checkNetworkAvailable has already told
                // the user why.
                if (checkNetworkAvailable()) {
                    try {
                        Object tagObj = v.getTag(R.id.kg_ringtone_sub_banner_tag_id);
                        Integer position = null;
                        if (tagObj instanceof Integer) {
                            position = (Integer) tagObj;
                        }

                        if (position != null) {
                            Entry entry = null;
                            Bundle bundle = new Bundle();
                            List<Entry> list = categoryData.entries;
                            // An out-of-range position leaves entry null, so only a debug warning
                            // is logged.
                            if (position >= 0 && position < list.size()) {
                                entry = list.get(position);
                            }
                            if (entry == null) {
                                if (LogUtil.DEBUG) {
                                    LogUtil.warn("RingtoneSub",
                                            "get entry failed, position is " + position);
                                }
                            } else {
                                bundle.putBoolean("isFromRingtoneClassify", true);
                                bundle.putInt("ctId", entry.getId());
                                bundle.putInt("ctgType", entry.getType());
                                bundle.putString("chartname", entry.getName());
                                // Entries of type 2 with a name open nothing; all others open a
                                // page.
                                if ((entry.getType() != 2)
                                        || entry.getName() == null) {
                                    // Index 3 is the button relabelled as more categories and
                                    // opens the category overview instead of a list.
                                    if (position == 3) {
                                        startFragment(RingtoneCategoryFragment.class,
                                                bundle);
                                        StatisticsManager
                                                .trace(new StatisticsEvent(RingtoneSubFragment.this
                                                        .getContext(), StatisticsKeys.RINGTONE_MORE_CATEGORY_CLICK));
                                    } else {
                                        startFragment(RingtoneListFragment.class,
                                                bundle);
                                        StatisticsManager
                                                .trace(new RingtoneTraceTask(RingtoneSubFragment.this.getActivity(),
                                                        StatisticsKeys.RINGTONE_CATEGORY_CLICK).setExtra(entry.getName()));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception during the click is only logged, so a failing click does
                        // not crash the fragment.
                        LogUtil.printStackTrace(e);
                    }
                }

            }

            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {
                }
                onBannerButtonClick(v);
            }
        };
        private View rootView;
        private KGCommonButton button1;
        private KGCommonButton button2;
        private KGCommonButton button3;
        private KGCommonButton button4;
        /**
         * Array order matches the tag index, which matches the entry index used by
         * updateCategoryLabels and the click handler.
         */
        private Button[] buttons;

        public BannerHolder(LayoutInflater inflater, ViewGroup container) {
            rootView = inflater.inflate(R.layout.kg_ringtone_subbanner,
                    container, false);
            button1 = (KGCommonButton) rootView.findViewById(R.id.sub_banner_bg_1);
            button2 = (KGCommonButton) rootView.findViewById(R.id.sub_banner_bg_2);
            button3 = (KGCommonButton) rootView.findViewById(R.id.sub_banner_bg_3);
            button4 = (KGCommonButton) rootView.findViewById(R.id.sub_banner_bg_4);
            buttons = new Button[]{button1, button2, button3, button4};
            for (int i = 0; i < buttons.length; ++i) {
                // The index tag is stored under a resource id key so it does not clash with other
                // tags on the button.
                buttons[i].setTag(
                        R.id.kg_ringtone_sub_banner_tag_id,
                        new Integer(i));
                buttons[i].setOnClickListener(bannerClickListener);
            }
        }

        public View getRootView() {
            return rootView;
        }
    }

    @Override
    public ListView getListView() {
        return ringtoneList;
    }

    @Override
    public void onPageSelected(int position) {
        try {
            // Tracking failures are swallowed so the loop logic in onBannerScrolled always runs.
            DataCollector.getInstance().trackPage(this);
        } catch (Throwable e) {
        }
        onBannerScrolled(position);
    }

}
