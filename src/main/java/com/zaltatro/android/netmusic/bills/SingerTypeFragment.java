/*
 * Shows the singers of one category, picked by loadType (1, 2 or 3) from the arguments, as a list
 * under a header of three tiles for male, female and group singers. onActivityCreated builds the
 * views, then sends the category code to LoadHandler. LoadHandler runs on the work looper, fetches
 * the list through SingerApi, reports a statistic and posts the result to UiHandler on the main
 * thread. UiHandler fills the adapter and swaps the loading view for the list, or for the error
 * view on failure. Both handlers hold the fragment weakly and drop messages once it is gone or no
 * longer alive; the shared totalCount stops further fetches once the adapter holds everything.
 */
package com.zaltatro.android.netmusic.bills;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.netmusic.bills.adapter.SingerGridAdapter;
import com.zaltatro.android.netmusic.discovery.ui.SpecialScrollListener;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.netmusic.bills.album.SingerApi;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.lang.ref.WeakReference;

/**
 * Also serves as the click listener for the refresh button, handled in onClick; header tiles and
 * list rows have their own listeners.
 */
public class SingerTypeFragment extends SingerBaseFragment implements OnClickListener {
    private LinearLayout loadingLayout = null;
    private LinearLayout errorLayout = null;
    /**
     * Category code read from the arguments; 1, 2 and 3 equal the LoadHandler message codes and
     * are passed unchanged to the fetch as the category.
     */
    private int loadType;
    private SingerGridAdapter adapter = null;
    /**
     * Total reported by the last successful result. Starting at Integer.MAX_VALUE makes the first
     * LoadHandler check (adapter count >= totalCount) fail, so the first fetch always runs.
     */
    private int totalCount = Integer.MAX_VALUE;
    private int pageState = -1;
    /**
     * Created without a looper in onActivityCreated, which runs on the main thread, so results are
     * handled there.
     */
    private UiHandler uiHandler3;
    private LoadHandler loadHandler;
    private ImageLoader imageLoader;
    private TextView hotTitleView = null;
    private View headerView, firstTypeView, secondTypeView, thirdTypeView, headerTitleView;
    private String titleKey;
    private View loadingFooterView;
    private LayoutInflater inflater;
    private boolean cacheEnabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.singer_type_activity, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters. The delegates must exist before initViews, which takes the list view from
        // the list delegate. The handlers and adapter are created before initViews and
        // updateSearchViews, so the list gets its adapter and the first load has a handler to go
        // to.
        setupDelegates();
        uiHandler3 = new UiHandler(this);
        loadHandler = new LoadHandler(getWorkLooper(), this);
        imageLoader = new ImageLoader(getActivity(), CommonConstants.IMAGE_CACHE_DIR);

        // Needs arguments to be set; title_key supplies the category label used in the title, the
        // hot-title header text and the trace calls.
        loadType = getArguments().getInt(SingerApi.singerTypeKey);
        titleKey = getArguments().getString("title_key");
        getTitleDelegate().setTitle(titleKey + getResources().getString(R.string.kg_actor));
        adapter = new SingerGridAdapter(getContext(), BillType.CHN, imageLoader);

        initViews(getView());
        updateSearchViews();
        // Must follow initViews because it uses the layouts found there; the reply from the worker
        // later replaces this view.
        showLoadingView2();
    }

    /**
     * Maps loadType to the matching LoadHandler code. Any other value sends nothing, so the
     * loading view stays up.
     */
    private void updateSearchViews() {
        switch (loadType) {
            case 1:
                loadHandler.sendEmptyMessage(LoadHandler.SINGER_TYPE_CHN);
                break;
            case 2:
                loadHandler.sendEmptyMessage(LoadHandler.SINGER_TYPE_WST);
                break;
            case 3:
                loadHandler.sendEmptyMessage(LoadHandler.SINGER_TYPE_KOT);
                break;
            default:
                break;
        }
    }

    private void setupDelegates() {
        enableTitleDelegate();
        enableListDelegate(new ListDelegate.Callback() {

            @Override
            public void onItemSelected(int id) {
            }

            @Override
            public void onMenuItemClick(MenuItem item, int mPosition, View view) {
            }

            @Override
            public boolean onItemLongClick(int id) {
                return false;
            }

            @Override
            public void onListItemClick(ListView l, View v, int position, long id) {
                // The list view's adapter includes the header row, so getItem(position) already
                // accounts for the header offset.
                SingerInfo s = (SingerInfo) l.getAdapter().getItem(position);
                openSingerDetail(s, BillType.CHN);
            }
        });
        initDelegates();
        getTitleDelegate().setOnTitleClickListener(new TitleBackListener.OnTitleClickListener() {
            @Override
            public void onTitleClick(View btn) {
                if (getListDelegate() != null) {
                    getListDelegate().scrollToTop();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        imageLoader.release();
        imageLoader.pause();
        super.onDestroyView();
    }

    /**
     * After each of these three show methods, exactly one of the loading layout, the error layout
     * and the list is visible; the list is hidden with INVISIBLE, not GONE.
     */
    private void showLoadingView2() {
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        getListDelegate().getListView().setVisibility(View.INVISIBLE);
    }


    private void showErrorView() {
        getListDelegate().getListView().setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void showListView2() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        getListDelegate().getListView().setVisibility(View.VISIBLE);
    }

    private void initViews(View v) {
        errorLayout = (LinearLayout) v.findViewById(R.id.loading_fail_layout);
        loadingLayout = (LinearLayout) v.findViewById(R.id.loading_layout);
        errorLayout.findViewById(R.id.network_tip_load_again).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With no network, a toast is shown and nothing loads. With a restricted
                        // but available network, the restriction dialog is shown instead. Only
                        // otherwise is the category fetched again.
                        if (!NetworkUtils.isNetworkAvailable(getContext())) {
                            showToast(R.string.network_tip_load_again);
                            return;
                        } else if (NetworkUtils.isNetworkRestricted(getContext())
                                && NetworkUtils.isNetworkAvailable(getContext())) {
                            NetworkUtils.showNetworkRestrictedDialog(getActivity());
                            return;
                        }
                        // The load is queued before the loading view shows. Both run on the main
                        // thread and the reply comes back through the main queue, so the reply is
                        // handled after the loading view is up.
                        sendLoadMessage(loadType);
                        showLoadingView2();

                    }
                });
        loadingFooterView = createFooterView();

        inflater = LayoutInflater.from(getContext());
        cacheEnabled = isCacheEnabled();
        // Inflated without a parent; it is attached below as a non-selectable list header.
        headerView = inflater.inflate(R.layout.rank_fragment_header, null);
        headerTitleView = headerView.findViewById(R.id.special_title);

        firstTypeView = headerView.findViewById(R.id.special_image_left);
        // Each tile image is set inside a catch for OutOfMemoryError, so a failed image leaves the
        // tile without it while its label and click handler are still set.
        try {
            firstTypeView.findViewById(R.id.divider).setBackgroundResource(
                    R.drawable.kg_singer_type1_age);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        hotTitleView = (TextView) headerView.findViewById(R.id.special_subtitle);
        // This text is later stored as key_custom_identifier when a singer is opened.
        hotTitleView.setText("热门" + titleKey + "歌手");
        TextView t = (TextView) firstTypeView.findViewById(R.id.special_name);
        try {
            t.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kg_singer_type1, 0,
                    0, 0);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        t.setText(R.string.stype_male);
        firstTypeView.setOnClickListener(typeClickListener);
        secondTypeView = headerView.findViewById(R.id.special_image_right);
        try {
            secondTypeView.findViewById(R.id.divider).setBackgroundResource(
                    R.drawable.kg_singer_type3_age);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        t = (TextView) secondTypeView.findViewById(R.id.special_name);
        try {
            t.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kg_singer_type3, 0,
                    0, 0);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        t.setText(R.string.stype_female);
        secondTypeView.setOnClickListener(typeClickListener);
        thirdTypeView = headerView.findViewById(R.id.special_image_third);
        try {
            thirdTypeView.findViewById(R.id.divider).setBackgroundResource(
                    R.drawable.kg_singer_type2_age);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        t = (TextView) thirdTypeView.findViewById(R.id.special_name);
        try {
            t.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kg_singer_type2, 0,
                    0, 0);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        t.setText(R.string.stype_super_girl);
        thirdTypeView.setOnClickListener(typeClickListener);

        // 调整listview的样式
        getListDelegate().getListView().setDividerHeight(0);
        getListDelegate().getListView().setOnScrollListener(new SpecialScrollListener() {

            // 滑动过快时暂停图片加载，速度正常后恢复
            @Override
            public void onSpeedStateChanged(int state) {
                if (state == 2) {
                    LogUtil.debug("BLUE", "speed state ok");
                    imageLoader.resume();
                } else if (state == 1) {
                    imageLoader.pause();
                    LogUtil.debug("BLUE", "speed state too fast");
                }
            }
        });

        // Passing false for isSelectable keeps the header out of item clicks. Header and footer
        // are added before setAdapter.
        getListDelegate().getListView().addHeaderView(headerView, null, false);
        getListDelegate().addFooterView(loadingFooterView);
        getListDelegate().setAdapter(adapter);

        // Takes the bill type from the grid adapter, unwrapping it when the list wraps it in a
        // HeaderViewListAdapter because of the header and footer; with neither adapter type the
        // type stays UNKNOWN.
        AdapterView.OnItemClickListener mSingerClickLstener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SingerInfo s = (SingerInfo) parent.getAdapter().getItem(position);
                BillType singerType = BillType.UNKNOWN;
                if (parent.getAdapter() instanceof SingerGridAdapter) {
                    SingerGridAdapter adapter = (SingerGridAdapter) parent.getAdapter();
                    singerType = adapter.getBillType();
                }
                if (parent.getAdapter() instanceof HeaderViewListAdapter) {
                    HeaderViewListAdapter tempAdapter = (HeaderViewListAdapter) parent.getAdapter();
                    if (tempAdapter.getWrappedAdapter() instanceof SingerGridAdapter) {
                        SingerGridAdapter adapter = (SingerGridAdapter) tempAdapter.getWrappedAdapter();
                        singerType = adapter.getBillType();
                    }

                }
                // Traced with -1 as the id, where the header tiles pass their view id.
                TraceTask.traceClick(-1, titleKey);
                openSingerDetail(s, singerType);
            }
        };
        getListDelegate().getListView().setOnItemClickListener(mSingerClickLstener);
    }

    /**
     * Shows the restriction dialog and stops when the network is both restricted and available. A
     * null singer, as for a position with no data item, is ignored.
     */
    private void openSingerDetail(SingerInfo singer, BillType singerType) {
        if (NetworkUtils.isNetworkRestricted(getContext())
                && NetworkUtils.isNetworkAvailable(getContext())) {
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
            // Written into this fragment's own arguments, not into the bundle for the detail page.
            getArguments().putString("key_custom_identifier", hotTitleView.getText().toString());
            startFragment(SingerDetailFragment.class, bundle);
        }
    }


    /**
     * Unlike updateSearchViews, passes any code straight to the worker.
     */
    private void sendLoadMessage(int i) {
        if (loadHandler != null) {
            loadHandler.sendEmptyMessage(i);
        }
    }

    private void postResultMessage(int whatLoadFlags, Object result) {
        // The message carries the code in what and the result (possibly null) in obj.
        uiHandler3.obtainMessage(whatLoadFlags, result).sendToTarget();
    }

    /**
     * Runs on the main thread and applies a fetch result to the adapter and the visible view.
     */
    static class UiHandler extends Handler {
        private final WeakReference<SingerTypeFragment> fragmentRef;

        public UiHandler(SingerTypeFragment fragment) {
            this.fragmentRef = new WeakReference<SingerTypeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SingerTypeFragment fragment = fragmentRef.get();
            // Messages that arrive after the fragment was collected or is no longer alive are
            // dropped.
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            SingerApi.SingerInfoListResult result = null;
            switch (msg.what) { //UI线程
                case LoadHandler.SINGER_TYPE_CHN:
                    result = (SingerApi.SingerInfoListResult) msg.obj;
                    // A null result comes from a fetch that threw or returned null.
                    if (result == null || !result.isSuccess) {
                        fragment.showErrorView();
                        return;
                    }
                    // Stored so the next LoadHandler check compares against it; for example, a
                    // total of 30 with 30 singers in the adapter makes later load requests return
                    // at once.
                    fragment.totalCount = result.total;
                    if (fragment.adapter != null) {
                        fragment.adapter.setData(result.singers);
                        fragment.adapter.notifyDataSetChanged();
                        fragment.showListView2();
                    }
                    break;
                case LoadHandler.SINGER_TYPE_WST:
                    result = (SingerApi.SingerInfoListResult) msg.obj;
                    if (result == null || !result.isSuccess) {
                        fragment.showErrorView();
                        return;
                    }
                    fragment.totalCount = result.total;
                    if (fragment.adapter != null) {
                        fragment.adapter.setData(result.singers);
                        fragment.adapter.notifyDataSetChanged();
                        fragment.showListAfterLoad();
                    }
                    break;
                case LoadHandler.SINGER_TYPE_KOT:
                    result = (SingerApi.SingerInfoListResult) msg.obj;
                    if (result == null || !result.isSuccess) {
                        fragment.showErrorView();
                        return;
                    }
                    fragment.totalCount = result.total;
                    if (fragment.adapter != null) {
                        fragment.adapter.setData(result.singers);
                        fragment.adapter.notifyDataSetChanged();
                        fragment.showListAfterLoad();
                    }
                    break;
            }
        }
    }

    private void showListAfterLoad() {
        showListView2();
    }

    /**
     * Runs on the work looper so the network fetch stays off the main thread; the three codes are
     * the category values also used by loadType.
     */
    static class LoadHandler extends Handler {
        private final static int SINGER_TYPE_CHN = 1;
        private final static int SINGER_TYPE_WST = 2;
        private final static int SINGER_TYPE_KOT = 3;
        private final WeakReference<SingerTypeFragment> fragmentRef;

        public LoadHandler(Looper looper, SingerTypeFragment fragment) {
            super(looper);
            this.fragmentRef = new WeakReference<SingerTypeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SingerTypeFragment fragment = fragmentRef.get();
            LogUtil.debug("SingerTypeFragment", "" + (fragment != null && fragment.isAlive()));
            if (fragment == null || !fragment.isAlive()) {
                return;
            }

            SingerApi.SingerInfoListResult result = null;
            // In this case no reply is posted, so whatever view is showing stays.
            if (fragment.adapter.getCount() >= fragment.totalCount) {//页面已经加载完毕，不需要数据处理
                return;
            } else {
                try {
                    // msg.what is passed as the category, so the codes must keep matching what
                    // SingerApi expects.
                    result = SingerApi.fetchSingerTypes(fragment.getContext(), msg.what);
                    if (result != null && result.isSuccess) {
                        fragment.reportStatistic(1);
                    } else {
                        fragment.reportStatistic(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fragment.waitForFragmentFirstStart();
                // The reply is posted only after waitForFragmentFirstStart returns; only the fetch
                // uses msg.what, and the reply is always tagged SINGER_TYPE_CHN.
                fragment.postResultMessage(LoadHandler.SINGER_TYPE_CHN, result);
            }
        }
    }

    private boolean isCacheEnabled() {
        return false;
    }

    /**
     * Opens the sorted singer list for the tapped header tile, combining this category with the
     * tile's sex filter.
     */
    private OnClickListener typeClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (NetworkUtils.isNetworkRestricted(getContext())
                    && NetworkUtils.isNetworkAvailable(getContext())) {
                NetworkUtils.showNetworkRestrictedDialog(getActivity());
                return;
            }

            // An unmatched view id keeps sexType at -1 and an empty sex label.
            int sexType = -1;
            String sex = "";
            String type = titleKey;
            TraceTask.traceClick(v.getId(), type);
            switch (v.getId()) {
                case R.id.special_image_left:
                    sexType = SingerApi.SEX_MALE;
                    sex = getContext().getString(R.string.sex_male);
                    break;
                case R.id.special_image_right:
                    sexType = SingerApi.SEX_FEMALE;
                    sex = getContext().getString(R.string.sex_female);
                    break;
                case R.id.special_image_third:
                    sexType = SingerApi.SEX_GROUP;
                    sex = getContext().getString(R.string.sex_group);
                    break;
                default:
                    break;
            }

            // loadType is passed on so the next page shows the same category; the title joins
            // titleKey and the label, for example the category label followed by the female label
            // for the right tile.
            Bundle bundle = new Bundle();
            bundle.putInt(SingerApi.singerSexKey, sexType);
            bundle.putInt(SingerApi.singerTypeKey, loadType);
            bundle.putString("source", titleKey);
            bundle.putString("title_key", type + sex);
            startFragment(SingerListSortFragment.class, bundle);
        }
    };

    private View createFooterView() {
        // Inflated without a parent; it is added as the list footer in initViews.
        View lv = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.list_view_load_more, null);
        return lv;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (v.getId()) {
            case R.id.refresh_button:// 刷新
                // Loads again only when nothing is shown yet. With data present it just returns to
                // the list. The request carries loadType as the category code.
                if (adapter == null || adapter.getCount() <= 0) {
                    // A load is queued unless the network is both restricted and available; with
                    // no network at all it still queues one.
                    if (!NetworkUtils.isNetworkRestricted(getContext())
                            || !NetworkUtils.isNetworkAvailable(getContext())) {
                        showLoadingView2();
                        loadHandler.sendEmptyMessage(loadType);
                    } else {
                        NetworkUtils.showNetworkRestrictedDialog(getActivity());
                    }
                } else {
                    showListView2();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        // Redraws the rows so they pick up the new skin colours.
        adapter.notifyDataSetChanged();
        switch (pageState) {
            default:
                break;
        }
    }

    @Override
    public void onFragmentStop() {
        System.out.println("SingerTypeFragment----> onFragmentStop");
        super.onFragmentStop();
    }

    @Override
    public void onFragmentRestart() {
        System.out.println("SingerTypeFragment----> onFragmentRestart:" + adapter);
        // Redraws the rows when the fragment restarts, before the base class handles the restart.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onFragmentRestart();
    }

    @Override
    public void onFragmentResume() {
        System.out.println("SingerTypeFragment----> onFragmentResume");
        super.onFragmentResume();
        // getCount includes the header row, so once initViews has run this redraws the visible
        // rows on every resume.
        if (getListDelegate() != null && getListDelegate().getListView() != null && getListDelegate().getListView().getCount() > 0) {
            getListDelegate().getListView().invalidateViews();
        }
    }

    /**
     * Called on the worker thread after each fetch; statusSuccese is 1 for a successful result and
     * 0 otherwise. The fixed codes identify this request in the statistics.
     */
    private void reportStatistic(int statusSuccese) {
        StatisticsData data = new StatisticsData();
        data.setInterfaceId(4);
        data.setStatus(statusSuccese);
        data.setType(22);
        data.setRequestType(3);
        // Timing, URL, start time and error code are added only when SingerApi holds network info
        // from a request.
        if (SingerApi.getNetworkInfo() != null) {
            data.setDuration(SingerApi.getNetworkInfo().getCostTime());
            data.setUrl(SingerApi.getNetworkInfo().getUrl());
            data.setStartTime(SingerApi.getNetworkInfo().getRequestTime());
            data.setErrorCode(SingerApi.getNetworkInfo().getErrorCode());
        }
        data.setSource(1);
        StatisticsManager.submit(new RealtimeStatisticsEvent(getApplicationContext(), data));
    }

    @Override
    protected boolean onSearchTouch(View v, MotionEvent event) {
        // Coordinates are cut to whole pixels and compared with the view's own size.
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The touch is traced only when the search input does not already have focus.
                if (!searchInput.hasFocus()) {
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.SEARCH_BOX_TOUCH));
                }
                // No break here: DOWN falls through to the MOVE check, so a press that starts
                // outside the bounds is cleared at once.
                touchActive = true;
                v.setPressed(true);
            case MotionEvent.ACTION_MOVE:
                // The coordinates are relative to the view, so all four edges are checked against
                // its own width and height.
                if ((eventX < 0) || (eventY < 0) || (eventY > v.getHeight()) || (eventX > v.getWidth())) {
                    v.setPressed(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release inside the bounds ends the active touch and clears the pressed state;
                // a release outside changes nothing here.
                if (touchActive && eventX >= 0 && eventY >= 0 && eventY <= v.getHeight() && eventX <= v.getWidth()) {
                    touchActive = false;
                    v.setPressed(false);
                }
                break;
            default:
                v.setPressed(false);
                break;
        }
        // Returning false leaves the event unconsumed, so other touch handling on the view still
        // runs.
        return false;
    }

}
