/*
 * Displays a grid of song categories under a header carousel of banners that scrolls by itself,
 * and opens a matching detail screen when either is tapped. onActivityCreated builds the views and
 * posts message 1 to the request handler. The overridden loadCacheData, loadNetData and
 * loadBannerData fill the shared categories and banners fields, which onLoadSuccess then binds to
 * the grid and pager adapters. The carousel's timing runs through bannerHandler and is gated by
 * the autoScroll and touchDown flags, which lifecycle callbacks and the pager's status callback
 * set.
 */
package com.zaltatro.android.netmusic.bills.classfication;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltatro.android.R;
import com.zaltatro.android.app.flexowebview.KGFelxoWebFragment;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.volley.toolbox.ImageScrollListener;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.android.common.widget.KGGridListView;
import com.zaltatro.common.widget.InfiniteLoopViewPagerAdapter;
import com.zaltatro.ktv.android.common.widget.infiniteloopvp.InfiniteLoopStatusCallback;
import com.zaltatro.ktv.android.common.widget.infiniteloopvp.InfiniteLoopViewPager;
import com.zaltatro.ktv.android.common.widget.infiniteloopvp.InfiniteLoopViewPagerClickListener;
import com.zaltatro.common.widget.ViewPager;
import com.zaltatro.android.mv.MvPlaybackHelper;
import com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment;
import com.zaltatro.android.netmusic.bills.AbstractNetRequestFragment;
import com.zaltatro.android.netmusic.bills.adapter.BannerPagerAdapter;
import com.zaltatro.android.netmusic.bills.classfication.entity.BannerItem;
import com.zaltatro.android.netmusic.bills.classfication.entity.BannerResult;
import com.zaltatro.android.netmusic.bills.classfication.entity.CategoryItem;
import com.zaltatro.android.netmusic.bills.classfication.request.BillBannerFetcher;
import com.zaltatro.android.netmusic.bills.classfication.request.BillClassficationFetcher;
import com.zaltatro.android.netmusic.bills.rankinglist.RankingSongListFragment;
import com.zaltatro.android.netmusic.radio.RadioSongListFragment;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;
import com.zaltatro.framework.statistics.kpi.BannerClickKpiTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BillsClassficationFragment extends AbstractNetRequestFragment implements KGGridListView.OnGridItemClickListener {

    private Activity activity;
    private KGGridListView gridList;
    private String sourcePath;
    private ArrayList<CategoryItem> categories;
    private View emptyView;
    private LinearLayout contentLayout;
    private LinearLayout retryLayout;

    private ClassficationTagAdapter categoryAdapter;
    private String title;

    private View headerView;
    private InfiniteLoopViewPager bannerPager;
    private CircleFlowIndicator indicator;
    /**
     * Filled by loadBannerData and read only in onLoadSuccess, which builds the carousel adapter
     * from it.
     */
    private ArrayList<BannerItem> banners ;
    /**
     * Gates whether bannerHandler schedules the next page advance; pause clears it, while resume,
     * restart and the pager's status callback set it.
     */
    private boolean autoScroll = true;
    private BannerPagerAdapter bannerAdapter;
    private BillBannerFetcher bannerLoader;
    private BannerResult bannerData;
    private BillClassficationFetcher categoryLoader;
    private InfiniteLoopViewPagerAdapter loopAdapter;
    /**
     * Set by the pager's status callback while the banner is held, so auto-advance is not
     * rescheduled during a touch.
     */
    private boolean touchDown ;
    
    /**
     * Drives the carousel with two messages. 0 moves one page forward and re-posts itself after
     * 3000 ms. 1 only schedules the first 0 after 3000 ms. Both reschedule only while autoScroll
     * is true and touchDown is false, so the chain stops once either flag blocks it. A 0 already
     * queued still moves one more page before it stops.
     */
    private Handler bannerHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1, true);
                if (autoScroll && !touchDown)
                    sendEmptyMessageDelayed(0, 3000);

                break;
            case 1:
                if (autoScroll && !touchDown)
                    sendEmptyMessageDelayed(0, 3000);
                break;
            }
        }
    };
    
    /**
     * Lets the pager switch auto-scrolling on or off and report touch state; both flags are read
     * by bannerHandler on its next tick.
     */
    private InfiniteLoopStatusCallback loopStatusCallback = new InfiniteLoopStatusCallback() {
        @Override
        public void setRun(boolean isRun) {
            autoScroll = isRun;
        }
        @Override
        public void setDown(boolean isDown) {
            touchDown = isDown ;
        }
    };
    
    /**
     * Opens the target of a tapped banner, selected by its type value (1 to 6), each with its own
     * Bundle and destination fragment. Every navigating branch writes key_custom_identifier into
     * this fragment's own arguments, so getArguments() must be non-null here. A banner whose type
     * is not 1 to 6 opens nothing but is still traced and counted by the last three calls.
     */
    private InfiniteLoopViewPagerClickListener bannerClickListener = new InfiniteLoopViewPagerClickListener() {
        @Override
        public void doClickViewPager(int pos) {
            // No network shows a toast and offline mode shows the offline tip; both return before
            // any banner lookup or statistics.
            if (!NetworkUtils.isNetworkAvailable(activity)){
                showToast(R.string.no_net_work);
                return ; 
            }else if(!EnvManager.isOnline()){
                NetworkUtils.showOfflineTip(activity);
                return ;
            }
            // Tapping with no adapter bound would fail here, but the listener is only set in
            // onLoadSuccess together with bannerAdapter.
            BannerItem banner = bannerAdapter.getBanner(pos);
            if (banner != null){
                // Holds the banner-source label that each branch extends with its own suffix
                // before using it as the identifier.
                StringBuilder source = new StringBuilder();
                source.append("banner图/");
                if (banner.getType() == 1){
                    Bundle zhuanti = new Bundle();
                    zhuanti.putInt("activity_index_key", 19);
                    zhuanti.putString("title_key", banner.getTitle());
                    zhuanti.putInt("list_id", banner.getListId());
                    zhuanti.putString("playlist_name", banner.getTitle());
                    zhuanti.putInt("source_type",3);
                    zhuanti.putInt("list_user_id", banner.getListUserId());
                    zhuanti.putInt("list_type", 2);
                    zhuanti.putInt("specialid", banner.getSpecialId());
                    source.append("专题");
                    getArguments().putString("key_custom_identifier", source.toString());
                    startFragment(MyCloudMusicListFragment.class, zhuanti);
                } else if (banner.getType() == 2) {
                    Bundle mExtras = new Bundle();
                    LogUtil.debug("eaway", "点击banner-内容(专辑)" + banner.getTitle());
                    mExtras.putInt("albumid", banner.getAlbumId());
                    mExtras.putString("time", banner.getPublishTime());
                    mExtras.putString("singer", banner.getSinger());
                    mExtras.putString("description", banner.getDescription());
                    mExtras.putString("imageurl", NetworkUtils.getImageUrl(activity, banner.getImageUrl(), 1, true));
                    mExtras.putString("mTitle", banner.getTitle());
                    mExtras.putString("mTitleClass", banner.getTitle());
                    source.append("专辑");
                    getArguments().putString("key_custom_identifier", source.toString());
                    mExtras.putInt("singerid", banner.getSingerId());
                    startFragment(AlbumDetailFragment.class, mExtras);
                } else if (banner.getType() == 3) {
                    LogUtil.debug("eaway", "点击banner-内容(排行榜)" + banner.getTitle());
                    Bundle phb = new Bundle();
                    phb.putString("rank_name", banner.getRankName());
                    phb.putInt("rank_id", banner.getRankId());
                    phb.putInt("rank_type", banner.getRankType());
                    // depend_id is given the same rank id as rank_id.
                    phb.putInt("depend_id", banner.getRankId());
                    phb.putString("list_image_url", banner.getListImageUrl());
                    phb.putString("detail_image_url", banner.getImageUrl());
                    source.append("排行榜");
                    getArguments().putString("key_custom_identifier", source.toString());
                    startFragment(RankingSongListFragment.class, phb);

                } else if (banner.getType() == 4){
                    LogUtil.debug("eaway", "点击banner-内容(内嵌页)" + banner.getWebUrl());
                    Bundle neiqiantu = new Bundle();
                    neiqiantu.putString("web_url", banner.getWebUrl());
                    neiqiantu.putString("web_title", banner.getTitle());
                    source.append("内嵌页");
                    getArguments().putString("key_custom_identifier", source.toString());
                    startFragment(KGFelxoWebFragment.class, neiqiantu);
                } else if (banner.getType() == 5) {
                    LogUtil.debug("eaway", "点击banner-内容(电台详情)" + banner.getFmId());
                    Bundle diantai = new Bundle();
                    diantai.putInt("fm_id", banner.getFmId());
                    diantai.putInt("fm_type", banner.getFmType());
                    diantai.putString("fm_name", banner.getTitle());
                    diantai.putString("list_image_url", banner.getCoverUrl());
                    // Both image keys receive the cover URL; the detail image is not taken from
                    // getImageUrl here.
                    diantai.putString("detal_image_url", banner.getCoverUrl());
                    source.append("电台");
                    getArguments().putString("key_custom_identifier", source.toString());
                    startFragment(RadioSongListFragment.class, diantai);
                } else if (banner.getType() == 6) {
                    LogUtil.debug("eaway", "点击banner-内容(MV)" + banner.getMvId());
                    ArrayList<MV> mvs = new ArrayList<MV>();
                    MvPlaybackHelper mvHelper = new MvPlaybackHelper(BillsClassficationFragment.this);
                    source.append("MV");
                    // Overwrites the sourcePath field with the current source path plus the label,
                    // and the same string tags the MV and the playback call.
                    sourcePath = getSourcePath() + source;
                    MV mv = new MV(sourcePath);
                    mv.setMvId(banner.getMvId());
                    mv.setMvName(banner.getTitle());
                    mv.setImageUrl(banner.getCoverUrl());
                    mvs.add(mv);
                    // Plays a one-item list built from the banner, starting at index 0.
                    mvHelper.playMvList(mvs, sourcePath, 0, -1);
                }
                // Tracing and the KPI post run for every non-null banner, after any navigation has
                // already been started.
                EasyTraceTasks.traceClick(banner.getBannerName(), getSourcePath() + "/banner图");
                LogUtil.debug("PanBC", "统计路径更新----" + getSourcePath() + "/banner图");
                StatisticsManager.post(new BannerClickKpiTask(getActivity(), banner));
            }
        }
    };
    
    /**
     * Only scrolling is handled: each scroll step moves the dot indicator to the pager's
     * getRealPos value.
     */
    private ViewPager.OnPageChangeListener bannerPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (indicator != null && bannerPager != null)
                indicator.setIndicatorOffset(bannerPager.getRealPos());

        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
    
    private AbstractNetRequestFragment.RequestHandler requestHandler;

    @Override
    public int getThisPage() {
        // Fixed page identifier returned for this screen.
        return 27;
    }

    @Override
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kg_bills_classfication_listview, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cached because click listeners and statistics use the activity after creation.
        activity = getActivity();

        initTitleAndDelegates();

        getTitleDelegate().setTitle(R.string.mymusic_specialsong);
        title = getContext().getString(R.string.mymusic_specialsong);

        sourcePath = getSourcePath();

        // initViews must run before showContent, since it looks up the layouts that showContent
        // toggles and creates headerView.
        initViews();
        showContent();

        requestHandler = getRequestHandler();
        // Clearing any pending message 1 before sending a new one keeps a single load request
        // queued.
        requestHandler.removeMessages(1);
        requestHandler.sendEmptyMessage(1);

        // headerView exists only after initViews, so this call has to come after it.
        addIgnoredView(headerView);
    }

    
    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }
    
    @Override
    public void onDestroyView() {
        if (categoryAdapter != null) {
            categoryAdapter.releaseOperations();
        }

        removeIgnoredView(headerView);
        // Dropping all pending messages on both handlers stops queued loads and page advances from
        // touching views after they are gone.
        requestHandler.removeCallbacksAndMessages(null);
        bannerHandler.removeCallbacksAndMessages(null);
        
        if (bannerAdapter != null){
            bannerAdapter.release();
        }

        super.onDestroyView();
    }

    private void initTitleAndDelegates() {
        enableTitleDelegate();
        initDelegates();
    }

    
    /**
     * Looks up the content, retry and empty layouts, hooks up the retry button, and adds the
     * banner header above the grid. The fetchers are created here, so any load must run after
     * onActivityCreated.
     */
    private void initViews() {
        emptyView = findViewById(R.id.loading_layout_none);
        gridList = (KGGridListView) getView().findViewById(android.R.id.list);

        contentLayout = (LinearLayout) getView().findViewById(R.id.bills_classfication_content);
        retryLayout = (LinearLayout) getView().findViewById(R.id.bills_classfication_retry);

        // Retry applies the same network and online checks as a banner tap, then shows the content
        // area and queues a new message 1.
        retryLayout.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            if (!NetworkUtils.isNetworkAvailable(activity)){
                showToast(R.string.no_net_work);
                return ; 
            }else if(!EnvManager.isOnline()){
                NetworkUtils.showOfflineTip(activity);
                return ;
            }
                showContent();
                requestHandler.removeMessages(1);
                requestHandler.sendEmptyMessage(1);
            }
        });

        headerView = createBannerView();

        bannerLoader = new BillBannerFetcher(getContext());
        categoryLoader = new BillClassficationFetcher(getContext());

        gridList.addHeaderView(headerView);
    }

    
    /**
     * Exactly one of the three states (content, retry, empty) is visible after each of these
     * helpers runs.
     */
    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void showRetry() {
        contentLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * The category adapter is refreshed before the empty view is made visible. This needs
     * categoryAdapter to be set already.
     */
    private void showEmpty() {
        contentLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        refreshCategories();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean loadCacheData() {
        byte[] bdata = FileUtils.readFile(CommonConstants.CLASSFICATION_CACHE_FILE);
        categories = new ArrayList<CategoryItem>();

        if (bdata == null || bdata.length == 0) {
            // fall back to the bundled category data
            Resources res = getContext().getResources();
            InputStream is = res.openRawResource(R.raw.special);

            try {
                bdata = FileUtils.readStream(is);
            } catch (IOException e) {
                return false;
            } finally {
                FileUtils.closeQuietly(is);
            }
        }

        // Catches a bundled resource that was also empty.
        if (bdata == null || bdata.length == 0) {
            return false;
        }

        try {
            SpecialBillParser.parseResponse(categories, bdata, false);
        } catch (Exception e) {
            categories = null;
            e.printStackTrace();
            return false;
        }

        if (categories == null || categories.size() <= 0) {
            return false;
        }

        return true;
    }

    /**
     * Constant false; this screen never asks to skip the network.
     */
    protected boolean isNetworkSkipped() {
        return false;
    }

    /** The page's header is the banner pager, so the banners load with the categories. */
    @Override
    protected boolean hasBanner() {
        return true;
    }

    @Override
    protected boolean loadNetData() {
        // Replaces categories with the fetched list, so a failed fetch leaves it null or empty
        // rather than keeping cached items.
        categories = categoryLoader.fetchClassfications();

        if (categories != null && categories.size() > 0) {
            // Statistics state is 1 for a non-empty list and 0 for a null or empty one; only the
            // empty case returns false.
            reportStatistics(1);
        } else {
            reportStatistics(0);
            return false;
        }

        return true;
    }

    @Override
    protected void onLoadSuccess() {

        categoryAdapter = new ClassficationTagAdapter(this, categories, getSourcePath());
        
        gridList.setOnGridItemClickListener(this);
        gridList.setGridAdapter(categoryAdapter,KGGridListView.GridType.NORMAL);
        gridList.setOnScrollListener(new ImageScrollListener(categoryAdapter.getImageLoader()));
        // The footer count check means the footer is added only once across repeated loads.
        if (gridList.getFooterViewsCount() == 0) {
            View footerView = createFooterView();

            if (footerView != null)
                gridList.addFooterView(footerView);
        }

        // The carousel is set up only once, when banners exist and no adapter has been built yet.
        // Banners loaded later do not rebuild it. The indicator count is changed from its initial
        // 5 to the real banner count.
        if (banners != null && banners.size() > 0 && bannerAdapter == null){
            bannerAdapter = new BannerPagerAdapter(activity, banners);
            LogUtil.e("frankchan", "BannerSize:" + banners.size());
            indicator.setCount(banners.size());
            bannerPager.setOnInfiniteLoopViewPagerClickListener(bannerClickListener);
            bannerPager.setInfiniteLoopStatusCallback(loopStatusCallback);
            if (loopAdapter == null)
                loopAdapter = new InfiniteLoopViewPagerAdapter(bannerAdapter);
            // Hands bannerHandler to the pager, which lets the pager take part in the same
            // message-driven advance loop.
            bannerPager.setInfinateAdapter(bannerHandler, loopAdapter);
        }


        showContent();
        ListViewUtil.setupListView(gridList);
    }

    @Override
    protected void onLoadFailed() {
        showRetry();
    }

    /**
     * Posts a realtime statistics event for the category request. Timing, URL, error code and
     * network type are copied only when the fetcher holds a response; otherwise only the fixed
     * fields and the state flag are sent.
     */
    private void reportStatistics(int flag) {
        StatisticsData data = new StatisticsData();
        data.setSourceType(3);
        data.setState(flag);
        data.setApiId(22);
        if (categoryLoader.getResponse() != null) {
            data.setRequestTime(categoryLoader.getResponse().getRequestTime());
            data.setRequestUrl(categoryLoader.getResponse().getUrl());
            data.setErrorCode(categoryLoader.getResponse().getErrorCode());
            data.setNetType(categoryLoader.getResponse().getNetType());
        }
        data.setReportType(1);
        StatisticsManager.post(new RealtimeStatisticsEvent(activity, data));
    }

    /**
     * Inflates the banner header and sizes the pager to a 720:280 ratio of the screen width. For a
     * 1080-pixel-wide screen the height is 1080 * 280 / 720 = 420. The parent's minimum height is
     * that value plus a fixed dimension. The indicator starts with 5 dots until onLoadSuccess sets
     * the real count.
     */
    private View createBannerView() {
        View headerView = getLayoutInflater().inflate(R.layout.kg_bills_voice_header,
                null);

        bannerPager = (InfiniteLoopViewPager) headerView.findViewById(R.id.voictype_header_pager);

        bannerPager.setOnPageChangeListener(bannerPageListener);

        indicator = (CircleFlowIndicator) headerView.findViewById(R.id.voictype_header_flowind);
        indicator.setCircleFlowIndicatorCommonBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.module_banner_indicator_default));
        indicator.setCircleFlowIndicatorCurrentBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.module_banner_indicator_hover));
        indicator.setCount(5);
        int maxWidth = NetworkUtils.getScreenSize(getContext())[0];
        // Integer math multiplies first, so the division by 720 truncates only once.
        int maxHeigth = maxWidth * 280 / 720;
        View pagerParent = headerView.findViewById(R.id.voictype_header_pager_layout);
        pagerParent.setMinimumHeight(getContext().getResources().getDimensionPixelSize(R.dimen.voicetypeabumWidthBG)
                + maxHeigth);
        ViewGroup.LayoutParams lp = bannerPager.getLayoutParams();
        lp.height = maxHeigth;
        bannerPager.setMinimumHeight(lp.height);
        bannerPager.setLayoutParams(lp);

        return headerView;
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
        if (categoryAdapter != null) {
            View firstChild = gridList.getChildAt(0);

            categoryAdapter.releaseImages();
        }
    }

    @Override
    public void onFragmentRestart() {

        super.onFragmentRestart();
        if (categoryAdapter != null) {
            refreshCategories();
        }

        // Only the flag is set here; no message is posted, so advancing resumes through the
        // message that onFragmentResume posts.
        autoScroll = true;

    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Stops the carousel after at most one more queued advance, because bannerHandler checks
        // the flag only when rescheduling.
        autoScroll = false;
    }
    
    @Override
    public void onFragmentResume() {
        // 设置自动滚动
        super.onFragmentResume();
        autoScroll = true;
        // Clearing both message kinds before posting 1 keeps a single advance chain, which starts
        // 3000 ms after each resume.
        bannerHandler.removeMessages(0);
        bannerHandler.removeMessages(1);
        bannerHandler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    protected boolean loadBannerData() {
        bannerData = bannerLoader.fetchBanners();
        if (bannerData != null){
            banners = bannerData.getBanners();
            return true ;
        }else{
            return false ;
        }
    }
    
    @Override
    protected boolean useCache() {
        // Constant true, so loadCacheData is offered as a source.
        return true;
    }

    @Override
    public void onGridItemClick(int position) {
        if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineTip(getActivity());
        } else {
            Bundle bundle = new Bundle();
            CategoryItem item = categories.get(position);

            EasyTraceTasks.traceClick(item.getName(), getSourcePath());

            bundle.putInt("categoryid", item.getId());
            bundle.putString("imageurl", item.getImageUrl());
            bundle.putString("bannerurl", item.getBannerUrl());
            bundle.putString("categoryname", item.getName());
            // The image cache path is the cache directory plus a file name derived from the
            // category's image URL.
            String dir = CommonConstants.IMAGE_CACHE_DIR + CodecUtil.toFileName(item.getImageUrl());
            bundle.putString("path", dir);
            startFragment(ClassficationSpecialListFragment.class, bundle);
        }
    }
    
    /**
     * Requires categoryAdapter to be set; both callers rely on onLoadSuccess having run first.
     */
    private void refreshCategories() {
        categoryAdapter.notifyDataSetChanged();
    }

    private View createFooterView() {
        return getLayoutInflater().inflate(R.layout.bills_footer, null);
    }

}
