/*
 * Shows a list of rankings fetched on a background looper, and on a tap opens either a sub-rank
 * page or a ranking's song list. A load runs only after requestLoad has been called and
 * onActivityCreated has created both handlers. startLoad then posts FETCH to the work handler,
 * whose fetchRankList stores the result in rankList and posts messages to the UI handler. The UI
 * handler moves rankList into the adapter through fillAdapter and calls updateView. updateView
 * picks content, error or loading from the volatile hasData and loadFailed flags, which both
 * threads share. Both handlers hold the fragment weakly and skip their work once it is no longer
 * alive.
 */
package com.zaltatro.android.netmusic.discovery.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.netmusic.bills.rankinglist.RankingInfo;
import com.zaltatro.android.netmusic.bills.rankinglist.RankingSongListFragment;
import com.zaltatro.android.netmusic.bills.rankinglist.request.RankingListLoader;
import com.zaltatro.android.netmusic.discovery.DiscoveryRankAdapter;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.statistics.easytrace.task.DiscoveryTraceTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DiscoveryRankFragment extends DiscoverySubFragmentBase
{
    /**
     * Set in onViewCreated from the host. It supplies the source path, starts the next fragment,
     * and is waited on in fetchRankList before results are published.
     */
    private DelegateFragment parentDelegate;
    private RankWorkHandler workHandler;
    private RankUiHandler uiHandler;
    /**
     * Result of the latest fetch, written on the work looper and read by fillAdapter on the UI
     * thread; both sides lock on this fragment.
     */
    private ArrayList<RankingInfo> rankList;
    private DiscoveryRankAdapter adapter;
    private ListView listView;
    private String sourcePrefix;
    private ImageLoader imageLoader;
    private String imageCachePath;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * activityReady and pendingLoad are the two gates checked by tryLoad; a load starts only when
     * both are true.
     */
    private boolean activityReady;
    private boolean pendingLoad;
    /**
     * Written on the work looper and read in updateView. Both false means loading, hasData means
     * content, and loadFailed alone means error.
     */
    private volatile boolean hasData;
    private volatile boolean loadFailed;

    public DiscoveryRankFragment()
    {
        rankList = null;
        uiHandler = null;
        workHandler = null;
        activityReady = false;
        pendingLoad = false;
        hasData = false;
        loadFailed = false;
        itemClickListener = new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // Device connectivity is checked first and gives a toast; the app's offline mode
                // is checked second and gives a dialog. Either way nothing opens.
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext()))
                {
                    showToast(R.string.common_toast_network_unavailable);
                    return;
                }
                if (!EnvManager.isOnline())
                {
                    NetworkUtils.showOfflineModeDialog(getContext());
                    return;
                }
                // The row's adapter position is read from a view tag; a null view or a row without
                // the tag is ignored.
                if (view != null && view.getTag(R.id.singerfrag_adapter_position) != null)
                {
                    int pos = (Integer) view
                            .getTag(R.id.singerfrag_adapter_position);
                    DiscoveryTraceTask.traceRankClick(((RankingInfo) adapter.getItem(pos)).getName(), parentDelegate.getSourcePath());
                    Bundle bundle = new Bundle();
                    // Ranks with children open the sub-rank page instead of the song list
                    if ((((RankingInfo) adapter.getItem(pos)).getChildren() != null) && (((RankingInfo) adapter.getItem(pos)).getChildren().size() > 0))
                    {
                        bundle.putString("rank_name",
                                ((RankingInfo) adapter.getItem(pos)).getName());
                        bundle.putString("detail_image_url",
                                ((RankingInfo) adapter.getItem(pos)).getDetailImageUrl());
                        bundle.putString("rank_description_intro",
                                ((RankingInfo) adapter.getItem(pos)).getIntro());
                        bundle.putInt("rank_parent_id",
                                ((RankingInfo) adapter.getItem(pos)).getParentId());
                        parentDelegate.getArguments().putString("key_custom_identifier", "排行榜");
                        parentDelegate.startFragment(DiscoveryKuRankFragment.class, bundle);
                    }
                    else
                    {
                        bundle.putString("rank_name",
                                ((RankingInfo) adapter.getItem(pos)).getName());
                        bundle.putInt("rank_id",
                                ((RankingInfo) adapter.getItem(pos)).getRankId());
                        bundle.putInt("rank_type",
                                ((RankingInfo) adapter.getItem(pos)).getRankType());
                        bundle.putInt("depend_id",
                                ((RankingInfo) adapter.getItem(pos)).getDependId());
                        bundle.putInt("depend_type",
                                ((RankingInfo) adapter.getItem(pos)).getDependType());
                        // Source path for the songs. For example, a parent path "P" and a ranking
                        // named "Hot" give "P/" plus the fixed label plus "/Hot".
                        bundle.putString("song_source", 
                        		sourcePrefix+"/"+((RankingInfo) adapter.getItem(pos)).getName());
                        bundle.putString("list_image_url",
                                ((RankingInfo) adapter.getItem(pos)).getListImageUrl());
                        bundle.putString("detail_image_url",
                                ((RankingInfo) adapter.getItem(pos)).getDetailImageUrl());
                        bundle.putInt("rank_is_vol",
                                ((RankingInfo) adapter.getItem(pos)).getIsVol());
                        bundle.putString("rank_description_intro",
                                ((RankingInfo) adapter.getItem(pos)).getIntro());

                        parentDelegate.getArguments().putString("key_custom_identifier", "排行榜");
                        parentDelegate.startFragment(RankingSongListFragment.class, bundle);
                    }
                }
            }
        };
    }

    public int getThisPage()
    {
        return 7;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The APM trace starts before super.onCreate. It is ended either by updateView on failure
        // or by the UI handler's CACHECONDITION on success.
        ApmManager.getInstance().startTrace(ApmDataEnum.DISCOVERY_RANK, -2L);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ApmManager.getInstance().markResume(ApmDataEnum.DISCOVERY_RANK, -2L);
    }

    @Override
    public int getFragmentType()
    {
        return 1;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.discovery_rank, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        imageCachePath = CommonConstants.RANK_IMAGE_CACHE_DIR;
        // One image loader is created per view; onDestroyView stops and releases it.
        imageLoader = new ImageLoader(getActivity(), imageCachePath);

        listView = (ListView) view.findViewById(R.id.discovery_rank_list);
        parentDelegate = fragmentHost.getDelegateFragment();
        // The adapter and the song_source extra share a source path built from the parent
        // delegate's path.
        sourcePrefix = parentDelegate.getSourcePath() + "/排行榜";
        adapter = new DiscoveryRankAdapter(this, sourcePrefix, itemClickListener, imageLoader, false);
        listView.setOnScrollListener(new ScrollSpeedListener() {
			@Override
			public void onSpeedStateChanged(int mCurrentScrollState) {
				// Pause image loading while scrolling fast, resume at normal speed
				if (mCurrentScrollState == 2)
					imageLoader.pause();
				else if (mCurrentScrollState == 1)
					imageLoader.resume();
			}
		});
        // The footer is added before setAdapter, which ListView required on older platform
        // versions.
        listView.addFooterView(createFooterView());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The UI handler is created here with no looper argument, so it binds to this calling
        // thread. activityReady is set before tryLoad, so a requestLoad that arrived earlier is
        // served now.
        uiHandler = new RankUiHandler(this);
        workHandler = new RankWorkHandler(getWorkLooper(), this);
        activityReady = true;
        tryLoad();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cleared so any later requestLoad only records pendingLoad and does not start a fetch.
        activityReady = false;
    }

    /**
     * hasData wins over loadFailed. The failure branch also closes the APM trace with success
     * false, so that happens each time updateView runs in the failed state.
     */
    private void updateView()
    {
        if (hasData)
        {
            adapter.notifyDataSetChanged();
            ListViewUtil.refresh(listView);
            showContent();
        }
        else if (loadFailed)
        {
            ApmManager.getInstance().addParam(ApmDataEnum.DISCOVERY_RANK, "fs",
                    String.valueOf(2));
            ApmManager.getInstance().setSuccess(ApmDataEnum.DISCOVERY_RANK, false);
            ApmManager.getInstance().endTrace(ApmDataEnum.DISCOVERY_RANK, -2L);
            showError();
        }
        else
        {
            showLoading();
        }
    }

    @Override
    public void requestLoad()
    {
        pendingLoad = true;
        tryLoad();
    }

    // Loads only once both a request is pending and the activity is ready
    private void tryLoad()
    {
        // Example: requestLoad before onActivityCreated sets pendingLoad and returns here;
        // onActivityCreated later sets activityReady and calls tryLoad again, which starts the
        // fetch.
        if (!pendingLoad || !activityReady)
            return;

        // With data already present no fetch starts, but the pending flag is still cleared and the
        // view redrawn.
        if (!hasData)
            startLoad();

        pendingLoad = false;
        updateView();
    }

    /**
     * True on the work looper for the whole of fetchRankList; startLoad returns early meanwhile,
     * so no new fetch is queued while one runs.
     */
    private volatile boolean loading = false;

    private void startLoad()
    {
        if (loading)
            return;

        // Null before onActivityCreated, so an early refresh only redraws.
        if (workHandler == null)
            return;

        // Resetting both flags and clearing the adapter makes updateView show loading until the
        // fetch reports back.
        hasData = false;
        loadFailed = false;

        adapter.clearData();

        if (NetworkUtils.isNetworkAvailable(getContext()))
        {
            ApmManager.getInstance().markRequestStart(ApmDataEnum.DISCOVERY_RANK, -2L);
            // Dropping any FETCH still queued keeps at most one waiting.
            workHandler.removeMessages(RankWorkHandler.FETCH);
            workHandler.sendEmptyMessage(RankWorkHandler.FETCH);
        }
        else
        {
            // With no network, no request is sent and the caller's updateView shows the error
            // state at once.
            loadFailed = true;
        }
    }

    @Override
    public void refresh()
    {
        // Unlike tryLoad, this reloads even when data is already present.
        startLoad();
        updateView();
    }

    // Runs on the work looper
    private void fetchRankList()
    {
        loading = true;
        RankingListLoader rankingListProtocol = new RankingListLoader(
                getContext());
        synchronized (this)
        {
            // The old list is emptied under the same lock fillAdapter uses.
            if (rankList != null && rankList.size() > 0)
            {
                rankList.clear();
            }
        }
        // Asks the UI thread to redraw before the blocking load; the flags that startLoad reset
        // make it show loading.
        if (uiHandler != null && isAlive())
        {
            uiHandler.sendEmptyMessage(RankUiHandler.CACHEPRECONDITION);
        }
        // Blocks this looper thread until the loader returns; a null or empty result is treated as
        // failure below.
        ArrayList<RankingInfo> result = rankingListProtocol.loadRankings(0);
        synchronized (this)
        {
            rankList = result;
        }
        // Flags and UI messages are published only after parentDelegate.waitForFragmentFirstStart
        // returns.
        parentDelegate.waitForFragmentFirstStart();
        if (result != null && result.size() > 0)
        {
            // State 1 is reported on success and 0 on failure, each with the loader's request
            // timing.
            reportState(1, rankingListProtocol.getClient());
            hasData = true;
            loadFailed = false;
            if (uiHandler != null && isAlive())
            {
                // Removing a queued CACHECONDITION keeps one fill pending; PERFECTCONDITION then
                // triggers one more redraw.
                uiHandler.removeMessages(RankUiHandler.CACHECONDITION);
                uiHandler.sendEmptyMessage(RankUiHandler.CACHECONDITION);
                uiHandler.sendEmptyMessage(RankUiHandler.PERFECTCONDITION);
            }
        }
        else
        {
            reportState(0, rankingListProtocol.getClient());
            hasData = false;
            loadFailed = true;

            if (uiHandler != null && isAlive())
            {
                uiHandler.sendEmptyMessage(RankUiHandler.FETCHFAIL);
            }
        }
        loading = false;
    }

    /**
     * Holds the same lock as fetchRankList. rankList is cleared after being handed to the adapter,
     * so a later call without a new fetch returns early.
     */
    private synchronized void fillAdapter()
    {
        if (rankList == null || rankList.size() == 0)
        {
            return;
        }
        if (adapter != null)
            adapter.setData(rankList);
        rankList.clear();
        if (listView.getAdapter() == null)
        {
            listView.setAdapter(adapter);
        }
    }

    private View createFooterView()
    {
    	// The footer height is read from a dimension resource by its numeric id.
    	int heigth = getContext().getResources().getDimensionPixelSize(2131296292);
    	View emptyFooter = new View(getContext());
        emptyFooter.setLayoutParams(new ListView.LayoutParams(
        		ListView.LayoutParams.MATCH_PARENT, heigth));
        return emptyFooter;
    }

    @Override
    public void onDestroyView()
    {
    	// Teardown order: stop image loading, drop UI messages, drop work messages and quit the
    	// work looper, then release the adapter.
    	imageLoader.stop();
		imageLoader.release();
        cancelPendingMessages();
        releaseHandler(workHandler);
        adapter.release();
        super.onDestroyView();
    }

    /**
     * Removes any queued FETCH and quits the looper the handler runs on; a fetch already running
     * is not interrupted by quit.
     */
    public void releaseHandler(RankWorkHandler handler)
    {
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
            if (handler.getLooper() != null)
            {
                handler.getLooper().quit();
            }
        }
    }

    public void cancelPendingMessages()
    {
        if (uiHandler != null)
        {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void updateSkin()
    {
        super.updateSkin();
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs fetchRankList on the looper from getWorkLooper; the weak reference keeps it from
     * holding the fragment alive.
     */
    static class RankWorkHandler extends Handler
    {
        private final WeakReference<DiscoveryRankFragment> fragmentRef;
        public static final int FETCH = 1;

        public RankWorkHandler(Looper looper, DiscoveryRankFragment fragment)
        {
            super(looper);
            this.fragmentRef = new WeakReference<DiscoveryRankFragment>(
                    fragment);

        }

        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
            case FETCH:
                DiscoveryRankFragment fragment = fragmentRef.get();
                // Skipped when the fragment has been collected or is no longer alive.
                if (fragment != null && fragment.isAlive())
                {
                    fragment.fetchRankList();
                    LogUtil.trace("锁Handler执行" + System.currentTimeMillis());
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Receives the work thread's progress; every message is ignored once the fragment is gone or
     * not alive.
     */
    static class RankUiHandler extends Handler
    {

        public static final int CACHECONDITION = 1;
        public static final int CACHEPRECONDITION = 2;
        public static final int FETCHFAIL = 3;
        public static final int PERFECTCONDITION = 4;
        private final WeakReference<DiscoveryRankFragment> fragmentRef;

        public RankUiHandler(DiscoveryRankFragment fragment)
        {
            fragmentRef = new WeakReference<DiscoveryRankFragment>(fragment);
        }

        public void handleMessage(android.os.Message msg)
        {
            DiscoveryRankFragment fragment = null;
            switch (msg.what)
            {
                // The only success path: it ends the APM trace as successful, moves rankList into
                // the adapter and redraws.
                case CACHECONDITION:
                    fragment = fragmentRef.get();
                    if (fragment != null && fragment.isAlive())
                    {
                        ApmManager.getInstance().setSuccess(ApmDataEnum.DISCOVERY_RANK,
                                true);
                        ApmManager.getInstance().endTrace(ApmDataEnum.DISCOVERY_RANK, -2L);
                        fragment.fillAdapter();
                        fragment.updateView();
                    }
                    break;
                // FETCHFAIL, CACHEPRECONDITION and PERFECTCONDITION only redraw from the current
                // flags.
                case FETCHFAIL:
                    fragment = fragmentRef.get();
                    if (fragment != null && fragment.isAlive())
                    {
                        fragment.updateView();
                    }
                    break;
                case CACHEPRECONDITION:
                    fragment = fragmentRef.get();
                    if (fragment != null && fragment.isAlive())
                    {
                        fragment.updateView();
                    }
                    break;
                case PERFECTCONDITION:
                    fragment = fragmentRef.get();
                    if (fragment != null && fragment.isAlive())
                    {
                        fragment.updateView();
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Builds one realtime statistics record for the rank request. state comes from fetchRankList,
     * and the timing fields are set only when the loader returned timing data.
     */
    private void reportState(int state, RequestTiming delay)
    {
        StatisticsData data = new StatisticsData();
        data.setType(2);
        data.setState(state);
        data.setModule(22);
        data.setSubType(2);
        if (delay != null)
        {
            data.setHost(delay.getHost());
            data.setDelay(delay.getCostTime());
            data.setRequestTime(delay.getRequestTime());
            data.setErrorMessage(delay.getErrorMessage());
        }
        data.setSource(1);
        StatisticsManager
                .post(new RealtimeStatisticsTask(
                        getApplicationContext(), data));
    }

	/**
	 * Exposes the list view, which is set in onViewCreated.
	 */
	@Override
	public ListView getListView() {
		return listView;
	}
}
