/*
 * Shows a hot-singer list under a header of three region entries. onActivityCreated builds a
 * weakly referenced load handler on the work looper and a result handler on the calling thread,
 * then queues the first fetch. The load handler fetches through SingerApi, reports statistics,
 * waits for the host fragment's first start and forwards the result. The result handler fills the
 * adapter and switches between the loading, error and list views. Header entries open
 * SingerTypeFragment and list rows open SingerDetailFragment. A refresh requested through
 * requestRefresh is held in pendingRefresh until viewCreated is true.
 */
package com.zaltatro.android.netmusic.bills;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.netmusic.bills.adapter.SingerAdapter;
import com.zaltatro.android.netmusic.discovery.ui.DiscoverySubFragmentBase;
import com.zaltatro.android.netmusic.discovery.ui.ScrollSpeedListener;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.netmusic.bills.request.SingerApi;
import com.zaltatro.framework.service.helper.PlaybackQueueHelper;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.trace.event.TypedStatEvent;
import com.zaltatro.framework.statistics.task.StatisticsSendTask;

import java.lang.ref.WeakReference;

public class SingerFragment extends DiscoverySubFragmentBase implements View.OnClickListener {

    private LinearLayout loadingView = null;
    private LinearLayout errorView = null;
    private ListView listView = null;
    private SingerAdapter adapter = null;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;

    private SingerLoadHandler loadHandler;
    private SingerResultHandler resultHandler;
    private String source;

    /**
     * Starts at Integer.MAX_VALUE so the first fetch always passes the adapter.getCount() <
     * totalCount check. After a successful load it holds result.pageSize: with pageSize 20 and 20
     * singers in the adapter, a later message 1 fetches nothing and sends no result.
     */
    private int totalCount = Integer.MAX_VALUE;

    /**
     * Stays -1 until onActivityCreated sets the hot-singers tab; sendLoadMessage,
     * onSkinColorChanged and onFragmentResume branch on it.
     */
    private int currentTabId = -1;

    private View headerView;
    private View firstTypeView;
    private View secondTypeView;
    private View thirdTypeView;
    private View footerView;

    private View tabView = null;
    private TextView tabTitleView = null;

    private int pageOffset = 0;

    /**
     * viewCreated and pendingRefresh together hold back requestRefresh until the view exists.
     */
    private boolean viewCreated = false;
    private boolean pendingRefresh = false;

    private View headerTitleView = null;

    /**
     * Static, with a WeakReference, so a queued message does not keep the fragment reachable; each
     * message first checks that the fragment is non-null and isAlive().
     */
    static class SingerLoadHandler extends Handler{

        private final WeakReference<SingerFragment> fragmentRef;

        public SingerLoadHandler(Looper looper, SingerFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<SingerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SingerFragment fragment = fragmentRef.get();
            LogUtil.log("SingerFragment",""+(fragment != null && fragment.isAlive()));
            if (fragment != null && fragment.isAlive()) {
                switch (msg.what) {
                    case 1:
                        SingerApi.SingerListResult result = null;
                        // An exception is caught and printed, and result stays null. sendResult
                        // still runs, so the result handler shows the error view.
                        if (fragment.adapter.getCount() < fragment.totalCount) {
                            try {
                                result = SingerApi.fetchSingerList(fragment.getContext(), 0);
                                if (result != null && result.success) {
                                    // State 1 is reported for a successful result and 0 for a null
                                    // or failed one; a thrown exception skips reporting.
                                    fragment.reportStatistics(1);
                                } else {
                                    fragment.reportStatistics(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Waits on the host fragment's first start, not this sub-fragment's,
                            // before handing the result to the UI thread.
                            fragment.parentHost.getHostFragment().waitForFragmentFirstStart();
                            fragment.sendResult(1, result);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the thread that builds it in onActivityCreated, so every
     * view update here runs on that thread.
     */
    static class SingerResultHandler extends Handler {

        private final WeakReference<SingerFragment> fragmentRef;

        public SingerResultHandler(SingerFragment fragment) {
            fragmentRef = new WeakReference<SingerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SingerFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAlive()) {
                switch (msg.what) {
                    case 1:
                        SingerApi.SingerListResult result = (SingerApi.SingerListResult) msg.obj;
                        if (result != null && result.success) {
                            fragment.totalCount = result.pageSize;
                            // With a null adapter the data is dropped and the views stay as they
                            // were.
                            if (fragment.adapter != null) {
                                fragment.adapter.setData(result.singers);
                                fragment.adapter.notifyDataSetChanged();
                                fragment.showMainView();
                            }
                        } else {
                            fragment.showError();
                        }

                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.discovery_singer_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        source = "歌手";
        initData();
        // Created before the load handler and before the first message, because the load handler's
        // sendResult posts through resultHandler.
        resultHandler = new SingerResultHandler(this);
        loadHandler = new SingerLoadHandler(getWorkLooper(),this);

        /********************************初始化view，类似于setContentView**********************************/
        imageLoader = new ImageLoader(getActivity(),CommonConstants.IMAGE_CACHE_DIR);
        adapter = new SingerAdapter(getContext(), SingerRegion.CHN, imageLoader);
        // Must run after the adapter is built, since initView passes it to setAdapter. It must
        // also run before showLoading, which uses the views that initView looks up.
        initView(getView());
        /**************************************************************************************************/

        /***********************************开始发消息*****************************************************************/
        currentTabId = R.id.singer_tab_hotsingers;
        // The fetch runs on the work looper. Its result is posted to resultHandler on this thread
        // and handled only after this method returns, so showLoading always runs first.
        loadHandler.sendEmptyMessage(1); //发“获取歌手的消息”
        showLoading(); //显示loading背景
        /************************************************************************************************************************/

        UnicomManager.runOnLooper(getWorkLooper(), new Runnable() {
            @Override
            public void run() {
                UnicomManager.check(parentHost.getHostFragment());
            }
        });

        // Set last, so a refresh requested before the view was ready runs now.
        viewCreated = true;
        refreshIfReady();
    }

    private void initData() {
    }

    @Override
    public void onDestroyView() {
        // The imageLoader calls are followed by clearing viewCreated, so requestRefresh calls
        // after this wait in pendingRefresh until the view is created again.
        System.out.println("Singer onDestroy");
        imageLoader.d();
        imageLoader.c();
        viewCreated = false;
        super.onDestroyView();
    }

    /**
     * Loading页面
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the list's layout space while another state shows.
        listView.setVisibility(View.INVISIBLE);
    }

    /**
     * Error页面
     */
    private void showError() {
        listView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * 包含listview的正常显示页面
     */
    private void showMainView() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        LogUtil.log("SingerFragment","showMainView");
    }

    /**
     * 初始化
     */
    private void initView(View view) {
        errorView = (LinearLayout) view.findViewById(R.id.dis_error_linear);
        loadingView = (LinearLayout) view.findViewById(R.id.dis_loading_linear);

        // Retry shows a toast with no network and the restricted-network dialog when restricted.
        // Otherwise it resends the current tab's load message and shows loading.
        errorView.findViewById(R.id.dis_error_network_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    showToast(R.string.no_network);
                } else if (NetworkUtils.isNetworkRestricted(getContext()) && NetworkUtils.isNetworkAvailable(getContext())) {
                    NetworkUtils.showNetworkRestrictedDialog(getActivity());
                } else {
                    sendLoadMessage();
                    showLoading();
                }
            }
        });

        listView = (ListView) view.findViewById(R.id.singer_list_create);
        footerView = createFooterView();
        inflater = LayoutInflater.from(getContext());

        // Inflated with a null root, so the header's layout params come from the ListView when it
        // is added.
        headerView = inflater.inflate(R.layout.singer_type_header, null);

        headerTitleView = headerView.findViewById(R.id.singer_title_layout);

        firstTypeView = headerView.findViewById(R.id.singer_type_first);
        firstTypeView.findViewById(R.id.singer_type_img).setBackgroundResource(R.drawable.cz);
        ((TextView) firstTypeView.findViewById(R.id.singer_type_name)).setText(R.string.chn_singer);
        firstTypeView.setOnClickListener(typeClickListener);

        secondTypeView = headerView.findViewById(R.id.singer_type_second);
        secondTypeView.findViewById(R.id.singer_type_img).setBackgroundResource(R.drawable.cy);
        ((TextView) secondTypeView.findViewById(R.id.singer_type_name)).setText(R.string.hk_singer);
        secondTypeView.setOnClickListener(typeClickListener);

        thirdTypeView = headerView.findViewById(R.id.singer_type_third);
        thirdTypeView.findViewById(R.id.singer_type_img).setBackgroundResource(R.drawable.da);
        ((TextView) thirdTypeView.findViewById(R.id.singer_type_name)).setText(R.string.other_singer);
        thirdTypeView.setOnClickListener(typeClickListener);

        listView.setDividerHeight(0);
        // The header is added as not selectable and both extras go in before setAdapter, which
        // older ListView versions require. The header takes position 0 in the list.
        listView.addHeaderView(headerView, null, false);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                PlaybackQueueHelper.submit(new TraceTask(getContext(), EasyTraceEvent.CLICK_HOT_SINGER_ITEM));
                // arg2 counts the header as 0, so the first singer is at arg2 1, which maps to
                // adapter item 0.
                SingerInfo s = (SingerInfo) adapter.getItem(arg2 - 1);
                // Rows in this list always open with SingerRegion.CHN.
                openSingerDetail(s, SingerRegion.CHN);
            }
        });

        listView.setOnScrollListener(new ScrollSpeedListener() {
            @Override
            public void onSpeedStateChanged(int speedState) {
                // Only speed states 2 and 1 reach imageLoader; any other state leaves it alone.
                if (speedState == 2) {
                    LogUtil.log("BLUE","speed state ok");
                    imageLoader.b();

                } else if (speedState == 1) {
                    imageLoader.c();
                    LogUtil.log("BLUE","speed state too fast");
                }

            }

        });

        // 该监听器创建后未被设置到任何列表
        new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SingerInfo s = (SingerInfo) parent.getAdapter().getItem(position);
                SingerRegion singerType = SingerRegion.UNKNOWN;
                if (parent.getAdapter() instanceof SingerAdapter) {
                    SingerAdapter adapter = (SingerAdapter) parent.getAdapter();
                    singerType = adapter.getSingerType();
                }
                openSingerDetail(s, singerType);
            }
        };
    }

    /**
     * Header clicks map the view id to singer type 1, 2 or 3 and its localized title. An unknown
     * id still starts SingerTypeFragment with type -1 and an empty title. A restricted network
     * shows the dialog and returns before any of this.
     */
    private View.OnClickListener typeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetworkUtils.isNetworkRestricted(getContext()) && NetworkUtils.isNetworkAvailable(getContext())) {
                NetworkUtils.showNetworkRestrictedDialog(getActivity());
                return;
            }
            int singertype = -1;
            String type = "";
            switch (v.getId()) {
                case R.id.singer_type_first:
                    singertype = 1;
                    type = getContext().getString(R.string.chn_singer);
                    PlaybackQueueHelper.submit(new TypedStatEvent(getContext(), EasyTraceEvent.CLICK_CHN_SINGER, type));
                    break;
                case R.id.singer_type_second:
                    singertype = 2;
                    type = getContext().getString(R.string.hk_singer);
                    PlaybackQueueHelper.submit(new TypedStatEvent(getContext(), EasyTraceEvent.CLICK_HK_SINGER, type));
                    break;
                case R.id.singer_type_third:
                    singertype = 3;
                    type = getContext().getString(R.string.other_singer);
                    PlaybackQueueHelper.submit(new TypedStatEvent(getContext(), EasyTraceEvent.CLICK_OTHER_SINGER, type));
                    break;
                default:
                    break;
            }
            Bundle args = new Bundle();
            args.putInt(SingerApi.SINGER_TYPE_KEY, singertype);
            args.putString("source", source);
            args.putString("title_key", type);
            // Writes into the host fragment's arguments before navigating, so the host must have a
            // non-null arguments Bundle.
            parentHost.getHostFragment().getArguments().putString("key_custom_identifier", "歌手");
            startFragment(SingerTypeFragment.class, args);
        }
    };

    /**
     * A null singer does nothing. Otherwise the destination gets a clone of the SingerInfo in
     * "singer_info", and the singer name under both "title_key" and "singer_search".
     */
    private void openSingerDetail(SingerInfo singer, SingerRegion singerType) {
        if (NetworkUtils.isNetworkRestricted(getContext()) && NetworkUtils.isNetworkAvailable(getContext())) {
            NetworkUtils.showNetworkRestrictedDialog(getActivity());
            return;
        }
        if (singer != null) {
            SingerInfo tmpSinger = (SingerInfo) singer.clone();
            Bundle bundle = new Bundle();
            bundle.putString("title_key", singer.singerName);
            bundle.putInt("title_type_key", 2);
            bundle.putInt("activity_index_key", 36);
            bundle.putString("singer_search", singer.singerName);
            bundle.putParcelable("singer_info", tmpSinger);
            parentHost.getHostFragment().getArguments().putString("key_custom_identifier", "歌手/热门歌手");
            startFragment(SingerDetailFragment.class, bundle);
        }
    }

    /**
     * Maps the current tab id to a message code: hot-singers tab to 1, hot_singer to 2, new_singer
     * to 3, anything else to 0. Nothing is sent before loadHandler exists.
     */
    private void sendLoadMessage() {
        int msgWhat = 0;
        if (currentTabId == R.id.singer_tab_hotsingers) {
            msgWhat = 1;
        } else if (currentTabId == R.id.hot_singer) {
            msgWhat = 2;
        } else if (currentTabId == R.id.new_singer) {
            msgWhat = 3;
        }
        if (loadHandler != null)
            loadHandler.sendEmptyMessage(msgWhat);
    }

    private void sendResult(int what, Object obj) {
        // sendToTarget posts the message to resultHandler's looper, carrying the result in obj.
        resultHandler.obtainMessage(what, obj).sendToTarget();
    }

    private View createFooterView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.discovery_page_listview_footer, null);

        return view;
    }

    /**
     * A tab that already has rows just shows the list again without refetching. Otherwise the
     * network restriction is checked, then loading is shown and a fetch is queued.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.singer_tab_hotsingers) {
            if (adapter != null && adapter.getCount() > 0) {
                showMainView();
            } else {
                if (NetworkUtils.isNetworkRestricted(getContext()) && NetworkUtils.isNetworkAvailable(getContext())) {
                    NetworkUtils.showNetworkRestrictedDialog(getActivity());
                    return;
                }
                showLoading();
                loadHandler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        // Re-binds every row so it picks up the new skin before the tab colours are updated.
        adapter.notifyDataSetChanged();
        int skincolor = SkinResources.getThemeColor(getContext());
        if (currentTabId == R.id.singer_tab_hotsingers && tabView != null && tabTitleView != null) {
            tabTitleView.setTextColor(skincolor);
            // tabView and tabTitleView are never assigned here, so these calls run only once
            // they are set.
            tabView.findViewById(R.id.singer_tab_line).setBackgroundColor(skincolor);
            tabView.findViewById(R.id.singer_tab_line).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
    }

    @Override
    public void onFragmentRestart() {
        System.out.println("SingerFragment----> restart---->");
        if (adapter != null) {
            // Re-binds rows before the base restart handling runs.
            adapter.notifyDataSetChanged();
        }
        super.onFragmentRestart();
    }

    @Override
    public void onFragmentResume() {
        System.out.println("SingerFragment----> onFragmentResume" + adapter);
        super.onFragmentResume();
        // getCount includes the header and footer, so once initView has run this is true even with
        // no singers loaded.
        if (currentTabId == R.id.singer_tab_hotsingers && listView != null && listView.getCount() > 0) {
            listView.invalidateViews();
        }
    }

    private void reportStatistics(int type) {
        // Type, page id and state are passed to StatisticsData as set; only the state varies,
        // coming from the caller.
        StatisticsData data = new StatisticsData();
        data.setType(4);
        data.setState(type);
        data.setPageId(22);
        StatisticsManager.send(new StatisticsSendTask(getApplicationContext(), data));
    }

    @Override
    public void requestRefresh() {
        // Marks the refresh as wanted first, so it survives if the view is not ready yet.
        pendingRefresh = true;
        refreshIfReady();
    }

    @Override
    public int getFragmentType() {
        return 2;
    }

    /**
     * pendingRefresh is cleared only when the refresh runs, so a request made before the view
     * exists is kept until the view is ready.
     */
    private void refreshIfReady() {
        if (viewCreated && pendingRefresh) {
            // The refresh itself is delegated to the parent host with the inherited fragmentType.
            parentHost.refreshSubFragment(fragmentType);
            pendingRefresh = false;
        }
    }

    @Override
    public void reloadData() {

    }
}
