/*
 * Shows a grid of music categories under a header that holds a looping, auto-scrolling banner
 * pager. loadNetData fills the category list from the network. loadCacheData reads a cache file
 * instead and falls back to a bundled raw resource when that file is empty, and loadBannerData
 * fills the banners. onLoadSuccess binds the grid adapter and, the first time banners exist,
 * starts the banner loop; onLoadFailed shows the error layout with its retry button. bannerHandler
 * drives auto-scroll, gated by bannerAutoScroll and bannerTouched, which the lifecycle methods and
 * the pager's status callback update. Clicking a banner or a category opens the matching fragment
 * and records statistics.
 */
package com.zaltatro.android.netmusic.bills.classfication;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.flexowebview.KGFelxoWebFragment;
import com.zaltatro.android.common.helper.LocalSongActionHelper;
import com.zaltatro.android.common.helper.PagingScrollListener;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.android.common.widget.KGGridListView;
import com.zaltatro.android.common.widget.infiniteloopvp.InfiniteLoopPagerAdapter;
import com.zaltatro.android.common.widget.infiniteloopvp.InfiniteLoopStatusCallback;
import com.zaltatro.android.common.widget.infiniteloopvp.InfiniteLoopViewPager;
import com.zaltatro.android.common.widget.infiniteloopvp.OnInfiniteLoopViewPagerClickListener;
import com.zaltatro.common.widget.ViewPager;
import com.zaltatro.android.mv.MvOperator;
import com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment;
import com.zaltatro.android.netmusic.bills.AbstractNetRequestFragment;
import com.zaltatro.android.netmusic.bills.adapter.BannerPagerAdapter;
import com.zaltatro.android.netmusic.bills.classfication.entity.Banner;
import com.zaltatro.android.netmusic.bills.classfication.entity.BannerList;
import com.zaltatro.android.netmusic.bills.classfication.entity.BillTag;
import com.zaltatro.android.netmusic.bills.classfication.request.BannerRequest;
import com.zaltatro.android.netmusic.bills.classfication.request.ClassficationRequest;
import com.zaltatro.android.netmusic.bills.rankinglist.RankingSongListFragment;
import com.zaltatro.android.netmusic.radio.RadioSongListFragment;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.statistics.trace.event.ListClickEvent;
import com.zaltatro.framework.statistics.task.StatisticsSendTask;
import com.zaltatro.framework.statistics.kpi.BannerClickEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BillsClassficationFragment extends AbstractNetRequestFragment implements KGGridListView.OnGridItemClickListener
{
  private LinearLayout contentLayout;
  private LinearLayout errorLayout;
  private View loadingView;
  private ClassficationAdapter categoryAdapter;
  private KGGridListView gridListView;
  /**
   * Load handler obtained from the base class. Message 1 is sent to it to start loading, and any
   * pending message 1 is removed first so only one load is queued.
   */
  private AbstractNetRequestFragment.RequestLoadHandler refreshHandler;
  private ArrayList<BillTag> categories;
  private String title;

  private BannerPagerAdapter bannerAdapter;
  private InfiniteLoopPagerAdapter bannerPagerAdapter;
  private InfiniteLoopViewPager bannerPager;
  private CircleFlowIndicator bannerIndicator;
  /**
   * Set by the pager's status callback while a finger is down; while it is true, the handler stops
   * scheduling the next advance.
   */
  private boolean bannerTouched;
  private boolean bannerAutoScroll = true;
  /**
   * Message 0 advances the pager one page with animation. It then schedules itself again in 3000
   * ms if auto-scroll is on and the banner is untouched; message 1 only starts that cycle.
   * Example: a resume at time t queues message 1 for t+3s, which queues the first advance for
   * t+6s, then one every 3s after that. The advance runs before the flags are checked, so a
   * message already queued still moves the page once after auto-scroll is turned off.
   */
  private Handler bannerHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case 0:
        bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1, true);
        if ((!bannerAutoScroll) || (bannerTouched))
          break;
        sendEmptyMessageDelayed(0, 3000L);
        break;
      case 1:
        if ((bannerAutoScroll) && (!bannerTouched)) {
          sendEmptyMessageDelayed(0, 3000L);
        }
        break;
      }
    } };
  /**
   * Field initializers run before this constructor body, so the values set here are not
   * overwritten even though their fields are declared further down.
   */
  public BillsClassficationFragment() {
    bannerPosition = 0;
    isFirstLoad = true;
    bannerLoopCallback = new InfiniteLoopStatusCallback() {
      public void onAutoScrollChanged(boolean isRun) {
        BillsClassficationFragment.this.bannerAutoScroll = isRun;
      }

      public void onBannerTouchChanged(boolean isDown) {
        BillsClassficationFragment.this.bannerTouched = isDown;
      }
    };

    // A click first needs a network and online mode. For a non-null banner, the type picks the
    // target: 1 MyCloudMusicListFragment, 2 AlbumDetailFragment, 3 RankingSongListFragment, 4
    // KGFelxoWebFragment, 5 RadioSongListFragment, and 6 an MV played directly through MvOperator.
    // Types 1 to 5 store the "banner图/" prefix plus a type segment as key_custom_identifier in
    // this fragment's own arguments before starting the target. Click statistics are sent for
    // every non-null banner, including types outside 1 to 6.
    bannerClickListener = new OnInfiniteLoopViewPagerClickListener() {
      public void onBannerClick(int position) {
        if (!NetworkUtils.isNetworkAvailable(BillsClassficationFragment.this.activity))
          BillsClassficationFragment.this.showToast(2131427723);
        else if (!EnvManager.isOnlineMode())
          NetworkUtils.showOfflineModeDialog(BillsClassficationFragment.this.activity);
        else {

          Banner banner = bannerAdapter.getBanner(position);
          if (banner != null) {
            StringBuilder externalTag = new StringBuilder();
            externalTag.append("banner图/");
            if (banner.getType() == 1) {
              Bundle playlistBundle = new Bundle();
              playlistBundle.putInt("activity_index_key", 19);
              playlistBundle.putString("title_key", banner.getTitle());
              playlistBundle.putInt("list_id", banner.getSlid());
              playlistBundle.putString("playlist_name", banner.getTitle());
              playlistBundle.putInt("source_type", 3);
              playlistBundle.putInt("list_user_id", banner.getSuid());
              playlistBundle.putInt("list_type", 2);
              playlistBundle.putInt("specialid", banner.getSpecialId());
              externalTag.append("专题");
              BillsClassficationFragment.this.getArguments().putString("key_custom_identifier", externalTag.toString());
              BillsClassficationFragment.this.startFragment(MyCloudMusicListFragment.class, playlistBundle);
            } else if (banner.getType() == 2) {
              LogUtil.debug("jdoe", "点击banner-内容(专辑)" + banner.getTitle());
              Bundle albumBundle = new Bundle();
              albumBundle.putInt("albumid", banner.getAlbumId());
              albumBundle.putString("time", banner.getPublishTime());
              albumBundle.putString("singer", banner.getSingerName());
              albumBundle.putString("description", banner.getIntro());
              // The image url is resized through getSizedImageUrl. AlbumDetailFragment reads the
              // same keys that this bundle fills.
              albumBundle.putString("imageurl", LocalSongActionHelper.getSizedImageUrl(BillsClassficationFragment.this.activity, banner.getExtraImgUrl(), 1, true));
              albumBundle.putString("mTitle", banner.getTitle());
              albumBundle.putString("mTitleClass", banner.getTitle());
              externalTag.append("专辑");
              BillsClassficationFragment.this.getArguments().putString("key_custom_identifier", externalTag.toString()); 
              albumBundle.putInt("singerid", banner.getSingerId());
              BillsClassficationFragment.this.startFragment(AlbumDetailFragment.class, albumBundle);
            } else if (banner.getType() == 3) {
              LogUtil.debug("jdoe", "点击banner-内容(排行榜)" + banner.getTitle());
              Bundle rankBundle = new Bundle();
              rankBundle.putString("rank_name", banner.getRankName());
              rankBundle.putInt("rank_id", banner.getRankId());
              rankBundle.putInt("rank_type", banner.getRankType());
              // depend_id reuses the rank id.
              rankBundle.putInt("depend_id", banner.getRankId());
              rankBundle.putString("list_image_url", banner.getBannerUrl());
              rankBundle.putString("detail_image_url", banner.getExtraImgUrl());
              externalTag.append("排行榜");
              BillsClassficationFragment.this.getArguments().putString("key_custom_identifier", externalTag.toString()); 
              BillsClassficationFragment.this.startFragment(RankingSongListFragment.class, rankBundle);
            } else if (banner.getType() == 4) {
              LogUtil.debug("jdoe", "点击banner-内容(内嵌页)" + banner.getInnerUrl());
              Bundle webBundle = new Bundle();
              webBundle.putString("web_url", banner.getInnerUrl());
              webBundle.putString("web_title", banner.getTitle());
              externalTag.append("内嵌页");
              BillsClassficationFragment.this.getArguments().putString("key_custom_identifier", externalTag.toString()); 
              BillsClassficationFragment.this.startFragment(KGFelxoWebFragment.class, webBundle);
            } else if (banner.getType() == 5) {
              LogUtil.debug("jdoe", "点击banner-内容(电台详情)" + banner.getFmId());
              Bundle fmBundle = new Bundle();
              fmBundle.putInt("fm_id", banner.getFmId());
              fmBundle.putInt("fm_type", banner.getFmType());
              fmBundle.putString("fm_name", banner.getTitle());
              fmBundle.putString("list_image_url", banner.getImgUrl());
              fmBundle.putString("detal_image_url", banner.getImgUrl());
              externalTag.append("电台");
              BillsClassficationFragment.this.getArguments().putString("key_custom_identifier", externalTag.toString()); 
              BillsClassficationFragment.this.startFragment(RadioSongListFragment.class, fmBundle);
            } else if (banner.getType() == 6) {
              LogUtil.debug("jdoe", "点击banner-内容(MV)" + banner.getMvHash());

              ArrayList<MV> mvList = new ArrayList<MV>();
              MvOperator mvOperator = new MvOperator(BillsClassficationFragment.this);
              externalTag.append("MV");
              // This branch appends to the bannerSourcePath field itself and hands the result to
              // both the MV object and playMvList.
              bannerSourcePath = (bannerSourcePath + externalTag);

              MV mv = new MV(bannerSourcePath);
              mv.setMvHash(banner.getMvHash());
              mv.setMvName(banner.getTitle());
              mv.setImageUrl(banner.getImgUrl());
              mvList.add(mv);
              mvOperator.playMvList(mvList, bannerSourcePath, 0);
            }
            ListClickEvent.reportBannerClick(banner.getSubTitle(), getSourcePath() + "/banner图");
            LogUtil.debug("msmith", "统计路径更新----" + getSourcePath() + "/banner图");

            StatisticsManager.dispatch(new BannerClickEvent(BillsClassficationFragment.this.getActivity(), banner));
          }
        }
      }
    };
  }

  private InfiniteLoopStatusCallback bannerLoopCallback;
  private OnInfiniteLoopViewPagerClickListener bannerClickListener;
  private BannerRequest bannerRequest;
  private ArrayList<Banner> banners;
  private BannerList bannerResult;
  private int bannerPosition;
  private View headerView;
  private ClassficationRequest categoryRequest;
  private Activity activity;
  /**
   * Set to the fragment's source path in onActivityCreated; only the MV banner branch extends it.
   */
  private String bannerSourcePath;
  private boolean isFirstLoad;
  private ViewPager.OnPageChangeListener bannerPageListener = new ViewPager.OnPageChangeListener()
  {
    public void onPageScrollStateChanged(int state)
    {
    }

    // The pager loops over a virtual page range, so the indicator is set from getRealPos rather
    // than from the position argument.
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
      if ((bannerIndicator != null) && (bannerPager != null))
        bannerIndicator.setIndicatorOffset(bannerPager.getRealPos());
    }

    public void onPageSelected(int position)
    {
    }
  };

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View localView = inflater.inflate(2130903059, container, false);
    return localView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    // initViews must run before showContent, which toggles the views it finds. headerView exists
    // only after initViews, so addIgnoredView comes last.
    super.onActivityCreated(savedInstanceState);
    activity = getActivity();
    initTitleAndDelegates();
    getTitleDelegate().setTitle(2131429955);

    title = getContext().getString(2131429955);
    bannerSourcePath = getSourcePath();
    initViews();
    showContent();
    refreshHandler = getLoadHandler();
    refreshHandler.removeMessages(1);
    refreshHandler.sendEmptyMessage(1);
    addIgnoredView(headerView);
  }

  @Override
  public void onFragmentFirstStart()
  {
    super.onFragmentFirstStart();
  }

  @Override
  public void onDestroyView()
  {
    if (categoryAdapter != null)
      categoryAdapter.release();

    removeIgnoredView(headerView);

    // Queued messages on both handlers are dropped so that no load or banner advance reaches views
    // after they are destroyed. refreshHandler is assigned in onActivityCreated, so this relies on
    // that method having run.
    refreshHandler.removeCallbacksAndMessages(null);

    bannerHandler.removeCallbacksAndMessages(null);
    if (bannerAdapter != null)
      bannerAdapter.release();

    super.onDestroyView();
  }

  private void initTitleAndDelegates() {
    enableTitleDelegate();
    initDelegates();
  }

  private void initViews() {
    loadingView = findViewById(2131296660);
    gridListView = ((KGGridListView)getView().findViewById(16908298));
    contentLayout = ((LinearLayout)getView().findViewById(2131296529));
    errorLayout = ((LinearLayout)getView().findViewById(2131296532));
    // Retry: with a network and online mode, it shows the content layout again and requests a
    // fresh load the same way onActivityCreated does.
    errorLayout.findViewById(2131296654).setOnClickListener(
      new View.OnClickListener()
    {
      @Override
      public void onClick(View v) {
        if (!NetworkUtils.isNetworkAvailable(activity))
          showToast(2131427723);
        else if (!EnvManager.isOnlineMode())
          NetworkUtils.showOfflineModeDialog(activity);
        else {
          showContent();
          refreshHandler.removeMessages(1);
          refreshHandler.sendEmptyMessage(1);
        }
      }
    });
    headerView = createBannerHeader();
    bannerRequest = new BannerRequest(getContext());
    categoryRequest = new ClassficationRequest(getContext());
    gridListView.addHeaderView(headerView);
  }

  private void showContent() {
    // 0 is View.VISIBLE and 8 is View.GONE; after each of these three methods, exactly one of
    // content, error and loadingView is visible.
    contentLayout.setVisibility(0);
    errorLayout.setVisibility(8);
    loadingView.setVisibility(8);
  }

  private void showError() {
    contentLayout.setVisibility(8);
    errorLayout.setVisibility(0);
    loadingView.setVisibility(8);
  }

  /**
   * Hides content and error, notifies the category adapter and shows loadingView. It is the last
   * step of onLoadSuccess and needs categoryAdapter to be non-null.
   */
  private void showEmpty() {
    contentLayout.setVisibility(8);
    errorLayout.setVisibility(8);
    refreshAdapter();
    loadingView.setVisibility(0);
  }

  @Override
  protected boolean loadCacheData()
  {
    boolean bool = false;
    // The cache file comes first; when readFile gives null or no bytes, the bundled raw resource
    // is read, and an IOException there returns false. The result is true only when parsing yields
    // at least one tag, and a parse exception leaves categories null.
    byte[] bytes = FileUtils.readFile(CommonConstants.CATEGORY_CACHE_PATH);
    this.categories = new ArrayList();
    if ((bytes == null) || (bytes.length == 0)) {
      InputStream stream = getContext().getResources().openRawResource(2131165190);
      try {
        bytes = FileUtils.readStream(stream);
      } catch (IOException localIOException) {
        return false;
      }
    }
    if ((bytes == null) || (bytes.length == 0)) {
      return false;
    }
    try {
      TagListParser.parseTags(this.categories, bytes, false);
    } catch (Exception localException) {
      this.categories = null;
      localException.printStackTrace();
      return false;
    }
    if ((this.categories != null) && (this.categories.size() > 0)) {
      bool = true;
    }
    return bool;
  }

  @Override
  protected boolean isCacheEnabled()
  {
    return false;
  }

  @Override
  protected boolean loadNetData()
  {
    boolean bool = false;
    // Succeeds only with a non-empty list; the outcome is reported as 1 on success and 0
    // otherwise.
    this.categories = categoryRequest.loadClassfications();
    if ((this.categories != null) && (this.categories.size() > 0)) {
      bool = true;
      reportLoadResult(1);
    } else {
      reportLoadResult(0);
    }
    return bool;
  }

  @Override
  protected void onLoadSuccess()
  {
    // A new category adapter is built on each successful load, and the paging scroll listener is
    // tied to that adapter's image loader.
    this.categoryAdapter = new ClassficationAdapter(this, this.categories, getSourcePath());
    this.gridListView.setOnGridItemClickListener(this);
    this.gridListView.setGridAdapter(this.categoryAdapter, KGGridListView.GridMode.GRID);
    this.gridListView.setOnScrollListener(new PagingScrollListener(this.categoryAdapter.getImageLoader()));

    // The footer is added only while the grid has none, so repeated loads do not stack footers.
    if ((this.gridListView.getFooterViewsCount() == 0) && (createFooterView() != null))
      this.gridListView.addFooterView(createFooterView());
    // Banner setup runs once: only when banners are non-empty and no banner adapter exists yet.
    // The looping adapter is created once and reused, and the indicator count is replaced by the
    // real banner total.
    if ((this.banners != null) && (this.banners.size() > 0) && (this.bannerAdapter == null)) {
      this.bannerAdapter = new BannerPagerAdapter(this.activity, this.banners);
      LogUtil.info("tlee", "BannerSize:" + this.banners.size());

      this.bannerIndicator.setCount(this.banners.size());
      this.bannerPager.setOnInfiniteLoopViewPagerClickListener(this.bannerClickListener);
      this.bannerPager.setInfiniteLoopStatusCallback(this.bannerLoopCallback);

      if (this.bannerPagerAdapter == null) {
        this.bannerPagerAdapter = new InfiniteLoopPagerAdapter(this.bannerAdapter);
      }
      this.bannerPager.startLoop(this.bannerHandler, this.bannerPagerAdapter);
    }
    showEmpty();
    ListViewUtil.setupListView(this.gridListView);
  }

  @Override
  protected void onLoadFailed()
  {
    showError();
  }

  private void reportLoadResult(int paramInt) {
    // Builds a statistics record with fixed module and action codes plus the given result, then
    // dispatches it with the host activity.
    StatisticsData localKpiData = new StatisticsData();
    localKpiData.setModule(3);
    localKpiData.setResult(paramInt);
    localKpiData.setAction(22);
    StatisticsManager.dispatch(new StatisticsSendTask(this.activity, localKpiData));
  }

  private View createBannerHeader() {
    View localView = getLayoutInflater().inflate(2130903060, null);
    bannerPager = ((InfiniteLoopViewPager)localView.findViewById(2131296662));
    this.bannerPager.setOnPageChangeListener(this.bannerPageListener);
    bannerIndicator = ((CircleFlowIndicator)localView.findViewById(2131296664));
    this.bannerIndicator.setCircleFlowIndicatorCommonBitmap(BitmapFactory.decodeResource(getResources(), 2130838830));

    this.bannerIndicator.setCircleFlowIndicatorCurrentBitmap(BitmapFactory.decodeResource(getResources(), 2130838831));

    // Placeholder count until onLoadSuccess sets the real banner count.
    this.bannerIndicator.setCount(5);

    // The pager height is the first screen-size value scaled by 280/720; for 1080 that gives 1080
    // * 280 / 720 = 420 px. The container's minimum height adds a dimension resource on top of
    // that height.
    int hsViewHeight = NetworkUtils.getScreenSize(getContext())[0] * 280 / 720;
    View hsview_container = localView.findViewById(2131296661);
    hsview_container.setMinimumHeight(getContext().getResources().getDimensionPixelSize(2131362720) + hsViewHeight);
    ViewGroup.LayoutParams viewParams = this.bannerPager.getLayoutParams();
    viewParams.height = hsViewHeight;
    this.bannerPager.setMinimumHeight(viewParams.height);
    this.bannerPager.setLayoutParams(viewParams);
    return localView;
  }

  @Override
  public void onFragmentStop()
  {
    super.onFragmentStop();
    if (this.categoryAdapter != null) {
      View hsview = this.gridListView.getChildAt(0);
      // Image loading for the categories pauses while the fragment is stopped; onFragmentRestart
      // refreshes the adapter.
      this.categoryAdapter.stopImageLoading();
    }
  }

  @Override
  public void onFragmentRestart()
  {
    super.onFragmentRestart();
    if (this.categoryAdapter != null) {
      refreshAdapter();
    }
    // Only the flag is set here; the scroll cycle is started again by onFragmentResume queuing
    // message 1.
    this.bannerAutoScroll = true;
  }

  @Override
  public void onFragmentPause() {
    super.onFragmentPause();
    // Clearing the flag stops the handler from rescheduling, so the chain ends after any advance
    // already queued.
    this.bannerAutoScroll = false;
  }

  @Override
  public void onFragmentResume() {
    super.onFragmentResume();
    this.bannerAutoScroll = true;
    // Any pending message 1 is replaced, so the cycle restarts 3000 ms after this resume.
    this.bannerHandler.removeMessages(1);
    this.bannerHandler.sendEmptyMessageDelayed(1, 3000L);
  }

  @Override
  protected boolean loadBannerData() {
    boolean bool = false;
    // Succeeds whenever the request returns a result object, even with an empty banner list.
    // onLoadSuccess checks the size before using banners.
    this.bannerResult = this.bannerRequest.loadBanners();
    if (this.bannerResult != null) {
      bool = true;
      this.banners = this.bannerResult.getBanners();
    }
    return bool;
  }

  @Override
  protected boolean hasBannerData()
  {
    return true;
  }

  @Override
  public void onCategoryClick(int position) {
    if (!EnvManager.isOnlineMode())
      NetworkUtils.showOfflineModeDialog(getActivity());
    else {
      Bundle localBundle = new Bundle();
      // position is used directly as an index into categories, which must hold the list bound to
      // the grid adapter.
      BillTag localBill = (BillTag)this.categories.get(position);
      ListClickEvent.reportCategoryClick(localBill.getTagName(), getSourcePath());
      localBundle.putInt("categoryid", localBill.getTagId());
      localBundle.putString("imageurl", localBill.getImageUrl());
      localBundle.putString("bannerurl", localBill.getBannerUrl());
      localBundle.putString("categoryname", localBill.getTagName());
      // The path joins the category image directory with a file name derived from the category's
      // image url.
      String album = CommonConstants.CATEGORY_IMAGE_DIR + StringUtils.urlToFileName(localBill.getImageUrl());
      localBundle.putString("path", album);
      startFragment(ClassficationSpecialListFragment.class, localBundle);
    }
  }

  private void refreshAdapter() {
    // Needs categoryAdapter to be non-null. onFragmentRestart checks this itself, and showEmpty
    // runs only after onLoadSuccess has built the adapter.
    this.categoryAdapter.notifyDataSetChanged();
  }

  private View createFooterView() {
    return getLayoutInflater().inflate(2130903807, null);
  }
}
