/*
 * Builds and runs a scrolling discovery page of recommendations: a ListView whose header views
 * hold an auto-running banner pager, a loading and retry strip, an optional four-slot entry row
 * and a rotating strip of operation items, followed by adapter-driven recommendation modules. Data
 * comes from two background HandlerThreads. loadData queues LOAD_BANNER, LOAD_DETAIL and
 * LOAD_DAILY_BILL messages, LoadHandler runs loadBanners or loadDetails on those threads, and the
 * results are posted to MainHandler, which stores them on the main thread and calls refreshViews.
 * Click listeners route each item type either to a detail fragment or to playback through
 * SongRequestor or MvPlaybackHelper, after checking the network and online mode. onActivityCreated
 * must run before any load, because it creates the handlers and sets mIsActive; lifecycle
 * callbacks start and stop the banner auto-run and the module rotation timer.
 */
package com.zaltatro.android.netmusic.discovery.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.NavigationMoreUtils;
import com.zaltatro.common.utils.NavigationUtils;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.app.flexowebview.KGFelxoWebFragment;
import com.zaltatro.android.app.flexowebview.KugouWebUtils;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.splash.AccompanimentLauncher;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.helper.SongAnimHelper.AnimEndCallback;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.AutoRunViewPager;
import com.zaltatro.common.widget.AutoRunViewPager.OnAutoRunViewPagerClickListener;
import com.zaltatro.common.widget.AutoRunViewPager.OnPreNextPageListener;
import com.zaltatro.common.widget.InfiniteLoopViewPagerAdapter;
import com.zaltatro.common.widget.ViewPager;
import com.zaltatro.android.mv.MVMainFragment;
import com.zaltatro.android.mv.MVNewFragment;
import com.zaltatro.android.mv.MvPlaybackHelper;
import com.zaltatro.android.mymusic.LocalPlaylistHelper;
import com.zaltatro.android.mymusic.widget.MyMusicTipDialog;
import com.zaltatro.android.netmusic.bills.SingerDetailFragment;
import com.zaltatro.android.netmusic.bills.SpecialDetailFragment;
import com.zaltatro.android.netmusic.bills.TagDetailFragment;
import com.zaltatro.android.netmusic.bills.classfication.AlbumDetailFragment;
import com.zaltatro.android.netmusic.bills.newsongpublish.NewSongPublishFragment;
import com.zaltatro.android.netmusic.bills.rankinglist.RankingSongListFragment;
import com.zaltatro.android.netmusic.bills.selectedtopics.SelectedTopicEntity;
import com.zaltatro.android.netmusic.bills.selectedtopics.SelectedTopicsFragment;
import com.zaltatro.android.netmusic.bills.tag.SpecialTagFragment;
import com.zaltatro.android.netmusic.discovery.BannerEntity;
import com.zaltatro.android.netmusic.discovery.BannerEntity.AlbumExtra;
import com.zaltatro.android.netmusic.discovery.BannerEntity.BannerItem;
import com.zaltatro.android.netmusic.discovery.BannerEntity.BellExtra;
import com.zaltatro.android.netmusic.discovery.BannerEntity.FmExtra;
import com.zaltatro.android.netmusic.discovery.BannerEntity.InnerExtra;
import com.zaltatro.android.netmusic.discovery.BannerEntity.MvExtra;
import com.zaltatro.android.netmusic.discovery.BannerEntity.RankExtra;
import com.zaltatro.android.netmusic.discovery.BannerEntity.RingtoneExtra;
import com.zaltatro.android.netmusic.discovery.BannerEntity.SpecialExtra;
import com.zaltatro.android.netmusic.discovery.DetailEntity;
import com.zaltatro.android.netmusic.discovery.DetailEntity.EntryItem;
import com.zaltatro.android.netmusic.discovery.DetailEntity.FmItem;
import com.zaltatro.android.netmusic.discovery.DetailEntity.MvItem;
import com.zaltatro.android.netmusic.discovery.DetailEntity.MvListItem;
import com.zaltatro.android.netmusic.discovery.DetailEntity.NewAlbumModel;
import com.zaltatro.android.netmusic.discovery.DetailEntity.NewSongModel;
import com.zaltatro.android.netmusic.discovery.DetailEntity.PlaylistItem;
import com.zaltatro.android.netmusic.discovery.DetailEntity.RankItem;
import com.zaltatro.android.netmusic.discovery.DetailEntity.SingerItem;
import com.zaltatro.android.netmusic.discovery.DetailEntity.TagClassItem;
import com.zaltatro.android.netmusic.discovery.DetailEntity.WebItem;
import com.zaltatro.android.netmusic.discovery.adapter.BannerPagerAdapter;
import com.zaltatro.android.netmusic.discovery.adapter2.AnimationModule;
import com.zaltatro.android.netmusic.discovery.adapter2.DiscoveryRecAdapter;
import com.zaltatro.android.netmusic.discovery.adapter2.DiscoveryRecAdapter.DiscoveryRecListener;
import com.zaltatro.android.netmusic.discovery.adapter2.RotatingBannerHolder;
import com.zaltatro.android.netmusic.discovery.dailybills.DailyBillCache;
import com.zaltatro.android.netmusic.discovery.dailybills.DailyBillFragment;
import com.zaltatro.android.netmusic.discovery.recbanner.RecBannerLoader;
import com.zaltatro.android.netmusic.discovery.recbanner.RecDetailCache;
import com.zaltatro.android.netmusic.discovery.recommend.RecommendPlaylist;
import com.zaltatro.android.netmusic.discovery.recommend.RecommendPlaylistLoader;
import com.zaltatro.android.netmusic.musicstore.MusicStoreRecFragment;
import com.zaltatro.android.netmusic.mv.MVDetailFragment;
import com.zaltatro.android.netmusic.radio.RadioListFragment;
import com.zaltatro.android.netmusic.radio.net.RadioListLoader;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.common.utils.CheckUtils;
import com.zaltatro.framework.musicfees.MusicFeesUtils;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.netmusic.songrequest.SongRequestor;
import com.zaltatro.framework.netmusic.songrequest.SongRequestor.SongDataCallback;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.PlaySongKeys;
import com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;
import com.zaltatro.framework.trace.DiscoveryTracer;
import com.zaltatro.framework.trace.impl.DefaultDiscoveryTracer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import org.json.JSONObject;

public class DiscoveryRecFragment extends DiscoverySubFragmentBase {
    /**
     * 页面索引 - 推荐
     */
    public int getThisPage() {
        return 5;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same ApmDataEnum.x key and -2L argument as markStart in onActivityCreated,
        // markNetworkDone in loadBanners and markViewReady in MainHandler. If the key or the id
        // changes here, change it in all four places so the performance marks stay together.
        mApmHelper.markResume(ApmDataEnum.x, -2L);
    }

    @Override
    public int getPageType() {
        return 0;
    }

    @Override
    public void onPageShown() {
        // Showing the page only records that a load is wanted. tryLoadPending performs it at once
        // if onActivityCreated has already set mIsActive; otherwise the tryLoadPending call at the
        // end of onActivityCreated picks it up later.
        mIsPendingLoad = true;
        tryLoadPending();
    }

    /**
     * Two flags must both be true: mIsPendingLoad, set by onPageShown, and mIsActive, set by
     * onActivityCreated once the load handlers exist. Whichever of the two events comes second
     * triggers the load. The pending flag is then cleared, so repeated calls do nothing until the
     * page is shown again.
     */
    private void tryLoadPending() {
        if (mIsPendingLoad && mIsActive) {
            loadData();
            mIsPendingLoad = false;
        }
    }

    @Override
    public void refreshData() {
        // With no connection nothing is queued and the empty view is shown. With a connection,
        // loadData requests only what is missing or invalid, so a retry after a partial failure
        // does not refetch banners that already arrived.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            showEmptyView();
        } else {
            loadData();
        }
    }

    /**
     * Queues background loads for whatever is missing, then updates the screen from current state.
     * The local flag records only whether banners are missing, and that alone decides between the
     * full loading view and an immediate refresh.
     */
    private void loadData() {
        boolean loadData = false;

        // Banners are requested only when none are held. sendMessageOnce removes any LOAD_BANNER
        // still queued before adding a new one, so rapid calls collapse into a single request on
        // the banner thread.
        if (!CheckUtils.isNotEmpty(mBanners)) {
            sendMessageOnce(mBannerLoadHandler, LOAD_BANNER);
            loadData = true;
        }

        // Detail data is refetched when it is absent or when isValid rejects it. MainHandler keeps
        // the previous entity when a reload comes back invalid, so an older valid entity stops
        // further reloads from here.
        if (mDetailEntity == null || !mDetailEntity.isValid()) {
            sendMessageOnce(mDetailLoadHandler, LOAD_DETAIL);
        }

        // 没有banner时显示加载中, 否则直接刷新
        if (loadData) {
            showLoadingView();
        } else {
            refreshViews();
        }

        // The daily-bill refresh is queued on every call, on the same thread as detail loading. It
        // therefore runs after any LOAD_DETAIL queued a few lines above, because messages on one
        // looper are handled in the order they were sent.
        sendMessageOnce(mDetailLoadHandler, LOAD_DAILY_BILL);
    }

    /**
     * Height in pixels of the blank footer added in onViewCreated, taken from a dimension resource
     * so it scales with screen density.
     */
    private int mFooterHeight;
    /**
     * Retry button inside the fragment's own layout. Its clicks go to mRetryClickListener, which
     * calls refreshData; the loading strip's own button gets a separate listener in refreshViews.
     */
    private Button mRefreshButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.discovery_rec_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new image loader is made each time the view is created, because onDestroyView cancels
        // and closes the previous one. The scroll listener below pauses and resumes it.
        mImageCacheDir = CommonConstants.IMAGE_CACHE_DIR;
        mImageFetcher = new ImageLoader(getActivity(), mImageCacheDir);
        LayoutInflater inflater = getLayoutInflater();
        // The adapter shares this image loader and sends item and more clicks to
        // mRecClickListener, so list modules and the top strip use the same click routing.
        mAdapter = new DiscoveryRecAdapter(mImageFetcher, getActivity(), parentCallback, mRecClickListener);
        // Reset for the new view hierarchy so that refreshViews binds the top modules and adapter
        // data once more.
        mHasBindModules = false;

        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setOnScrollListener(new SpecialScrollListener() {
            @Override
            public void onSpeedStateChanged(int speedState) {
                // Speed state 2 resumes image loading and both auto-scrolls; state 1 pauses them.
                // Any other value changes nothing, so whatever was last set stays in effect.
                if (speedState == 2) {
                    mImageFetcher.resumeLoading();
                    resumeAutoScroll();
                } else if (speedState == 1) {
                    mImageFetcher.pauseLoading();
                    pauseAutoScroll();
                }
            }
        });
        // Each holder inflates its own view here. The order of the addHeaderView calls below fixes
        // the vertical order on screen: banner, loading strip, entry row (only when the config
        // switch is on), then the rotating module strip.
        mBannerHolder = new BannerHolder(inflater);
        mLoadingHolder = new LoadingHolder(inflater);
        mDetailHolder = new EntryHolder(inflater);
        mTopModuleHolder = new RotatingBannerHolder(inflater, mImageFetcher, mRecClickListener);

        mListView.addHeaderView(mBannerHolder.getRootView());
        mListView.addHeaderView(mLoadingHolder.getRootView());
        // With the switch off, the entry holder is still created and updateEntries still writes to
        // it, but its view is never attached to the list.
        if (isDiscoveryBannerEnabled()) {
            mListView.addHeaderView(mDetailHolder.getRootView());
        }
        mListView.addHeaderView(mTopModuleHolder.getView());

        mFooterHeight = getContext().getResources().getDimensionPixelSize(R.dimen.discovery_rec_view_footer_height);
        // A blank view of fixed height is appended as a footer to leave space after the last
        // module. It uses AbsListView.LayoutParams because ListView needs that parameter type for
        // its children.
        View emptyFooter = new View(getContext());
        emptyFooter.setLayoutParams(new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mFooterHeight));
        mListView.addFooterView(emptyFooter);

        // Headers and the footer are added before setAdapter, which older ListView releases
        // require.
        mListView.setAdapter(mAdapter);

        // Both start hidden. refreshViews shows the entry row once detail data is ready, and
        // bindTopModules either shows the module strip or removes it from the list.
        mDetailHolder.hide();
        mTopModuleHolder.hide();
        mRefreshButton = (Button) view.findViewById(R.id.net_error_btn);
        mRefreshButton.setOnClickListener(mRetryClickListener);

        // Listens for cloud-music result broadcasts; mCloudMusicReceiver keeps only those tagged
        // with this instance's key. The receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("android.intent.action.cloudmusic.success");
        registerReceiver(mCloudMusicReceiver, filter);
    }

    @Override
    public void refreshIfChanged() {
        super.refreshIfChanged();
        // Clearing mHidden lets the banner pager advance again. Its OnPreNextPageListener refuses
        // automatic page changes while mHidden is true.
        mHidden = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-scroll runs only between onStart and onStop. onStop pauses it before calling the
        // base class.
        resumeAutoScroll();
    }

    @Override
    public void onStop() {
        pauseAutoScroll();
        super.onStop();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // mHidden and the ignored-view registration are set together here and undone together in
        // onFragmentPause.
        mHidden = false;
        resumeAutoScroll();
        if (mBannerHolder != null) {
            // While the page is in front, the banner pager is registered with parentCallback as an
            // ignored view, and onFragmentPause removes it again. Keep the two calls paired so the
            // registration does not outlive the visible page.
            parentCallback.addIgnoredView(mBannerHolder.mViewPager);
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Setting mHidden stops the banner pager's automatic page changes while another fragment
        // covers this one.
        mHidden = true;
        if (mBannerHolder != null) {
            parentCallback.removeIgnoredView(mBannerHolder.mViewPager);
        }
    }

    @Override
    public void onDestroyView() {
        // Pending image requests are cancelled before the loader is closed, because the views they
        // would fill are about to go away.
        if (mImageFetcher != null) {
            mImageFetcher.cancelPending();
            mImageFetcher.close();
        }
        if (mBannerHolder != null && mBannerHolder.mViewPager != null) {
            // Stops the pager's auto-run timer and drops its page views so that nothing keeps
            // advancing against a destroyed view.
            mBannerHolder.mViewPager.stopRunning();
            mBannerHolder.mViewPager.removeAllViews();
        }
        if (mTopModuleHolder != null) {
            mTopModuleHolder.release();
        }

        // Clears every queued main-thread message and nulls mMainHandler. sendMessageWithArgs and
        // sendDelayed check for null, so results that arrive later from the load threads are
        // silently dropped.
        releaseMainHandler();
        // With mIsActive false, loadBanners and loadDetails return early if their messages still
        // run. The load threads themselves live on until onDestroy.
        mIsActive = false;

        if (mAdapter != null) {
            mAdapter.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the loopers ends both background threads. A load already in progress still
        // finishes, but its result is dropped because mMainHandler was released in onDestroyView.
        quitHandler(mBannerLoadHandler);
        quitHandler(mDetailLoadHandler);

        if (mSongPlayHelper != null) {
            mSongPlayHelper.unregisterMetaReceiver();
        }
        if (mCloudMusicReceiver != null) {
            unregisterReceiver(mCloudMusicReceiver);
        }

        mIsActive = false;

        // Calls clear on the shared loader instance that loadDetails reads its playlists from.
        RecommendPlaylistLoader.getInstance(getApplicationContext()).clear();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // banner 与详情分别在各自的后台线程加载
        mMainHandler = new MainHandler(this);
        // Handlers left from an earlier call are quit first so their threads do not linger. Banner
        // and detail then each get their own thread, so a slow banner request does not hold up the
        // detail request.
        quitHandler(mBannerLoadHandler);
        quitHandler(mDetailLoadHandler);
        // THREAD_PRIORITY_BACKGROUND keeps the network and parsing work on these threads below the
        // UI thread's priority.
        HandlerThread bannerThread = new HandlerThread("banner thread", Process.THREAD_PRIORITY_BACKGROUND);
        HandlerThread detailThread = new HandlerThread("detail thread", Process.THREAD_PRIORITY_BACKGROUND);
        bannerThread.start();
        detailThread.start();
        // LoadHandler holds the fragment only weakly and checks isAlive, so queued loads neither
        // keep a dead fragment alive nor run against it.
        mBannerLoadHandler = new LoadHandler(this, bannerThread.getLooper());
        mDetailLoadHandler = new LoadHandler(this, detailThread.getLooper());

        // From this point on, loadBanners and loadDetails may run. tryLoadPending below starts a
        // load if onPageShown already asked for one.
        mIsActive = true;

        mApmHelper.markStart(ApmDataEnum.x, -2L);

        tryLoadPending();

        // Set by openFm and read by the radio callback below, which opens the player once the
        // channel starts playing.
        mShouldShowPlayer = false;

        // 初始化Helper
        mSongPlayHelper = new SongRequestor(parentCallback.getDelegateFragment(), new SongDataCallback() {
            @Override
            public void onGetSongDataComplete(KGSong[] result) {
                // Null or empty results play nothing. The page path gets a mode suffix, ",94" in
                // list mode, ",95" in album mode and none otherwise; for example a path "P" in
                // list mode becomes "P,94". The start index comes from getPlayPosition for the
                // number of songs.
                if (result != null && result.length > 0) {
                    String path = getPagePath();
                    if (mSongPlayHelper.isListMode()) {
                        path += ",94";
                    } else if (mSongPlayHelper.isAlbumMode()) {
                        path += ",95";
                    }
                    PlaybackServiceUtil.playAll(getActivity(), result, PlaybackServiceUtil.getPlayPosition(result.length), -3L, path);
                }
            }

            @Override
            public void onGetRadioSongDataComplete(KGSong[] result, int radioId, int radioType) {
                // Looks up a known channel by id and type. When none is found, a channel is built
                // from the two ids and, if the radio list fetched here returns at least one radio,
                // named after the first one; otherwise it stays unnamed. The fetch is a blocking
                // call made inside this callback.
                Channel channel = RadioListFragment.findChannel(radioId, radioType);
                if (null == channel) {
                    channel = new Channel();
                    channel.setFmId(radioId);
                    channel.setFmType(radioType);

                    RadioListLoader loader = new RadioListLoader(getActivity());
                    RadioListLoader.RadioListResponse data = loader.fetchRadios(radioId, radioType);
                    if (data != null && data.isValid() && data.radios.size() > 0) {
                        String name = data.radios.get(0).fmName;
                        channel.setFmName(name);
                    }
                }

                if (channel != null) {
                    PlaybackServiceUtil.setCurrentPlayChannel(channel);
                    // Playback starts at index 0 with the path suffix ",90", after the channel has
                    // been set as current.
                    PlaybackServiceUtil.playChannelMusic(getContext(), result, 0, radioId, -4L, getPagePath() + ",90");
                    // The player fragment is opened on the UI thread only when openFm set
                    // mShouldShowPlayer. The flag is cleared first, so one tap opens the player at
                    // most once, and only if it is not already showing.
                    runOnUITread(new Runnable() {
                        @Override
                        public void run() {
                            if (mShouldShowPlayer) {
                                mShouldShowPlayer = false;
                                if (!isPlayerFragmentShowing()) {
                                    showPlayerFragment(false);
                                }
                            }
                        }
                    });
                }
            }

        }, parentCallback.getDelegateFragment().getSourcePath());

        // A second requestor, bound to this fragment with an empty source, used only by
        // openRecommendPlaylist for the personalized radio. Its list callback does nothing; only
        // radio results are handled.
        mRadioPlayHelper = new SongRequestor(this, new SongDataCallback() {
            @Override
            public void onGetSongDataComplete(KGSong[] result) {}

            @Override
            public void onGetRadioSongDataComplete(KGSong[] result, int radioId, int radioType) {
                // Any answer clears mPlayPending. A null result means the request failed and an
                // empty array means there were no songs; both show the retry dialog with different
                // messages.
                mPlayPending = false;
                if (result == null) {
                    showRetryDialog(R.string.playlist_failed_content, R.string.retry_button_title);
                } else if (result.length == 0) {
                    showRetryDialog(R.string.no_song_of_file, R.string.retry_button_title);
                } else {
                    Channel channel = PlaybackServiceUtil.getCurrentPlayChannel();
                    // Goes on only when either channel is unknown, or when the current channel's
                    // id or type differs from mLastChannel.
                    if (mLastChannel == null || channel == null
                            || (mLastChannel.getFmId() != channel.getFmId() || mLastChannel.getFmType() != channel.getFmType())) {
                        channel = PlaybackServiceUtil.getCurrentPlayChannel();
                        // Only type-9 channels are played from here. For those, a previous
                        // mLastChannel of another type gets record flag "0", the first song is
                        // saved as channel history, and the list is played with the path suffix
                        // ",96".
                        if (channel != null && channel.getFmType() == 9) {
                            if (mLastChannel != null && mLastChannel.getFmType() != 9) {
                                mLastChannel.setRecordFlag("0");
                            }
                            EnvManager.setChannelSongsHistory(new KGSong[]{result[0]});
                            PlaybackServiceUtil.playChannelMusic(getContext(), result,
                                    -4L,
                                    getPagePath() + ",96");

                            // Fewer than 10 songs still start playing, but the not-enough-songs
                            // dialog is shown as well; for example 7 songs play and the dialog
                            // appears.
                            if (result.length < 10) {
                                showRetryDialog(R.string.no_enough_song_of_list, R.string.retry_button_title);
                            }
                        }
                    }
                }
            }
        }, "");

        // 提前加载本地歌单, 为推荐提供本地歌曲hash
        mMyMusicHelper = LocalPlaylistHelper.getInstance(getActivity());
        // loadPlaylist is called before getHashesForRequest. The result goes into the static
        // cachedSongHashes, which all instances share and which getCachedSongHashes returns.
        mMyMusicHelper.loadPlaylist();
        cachedSongHashes = mMyMusicHelper.getHashesForRequest();
    }

    ///////////////////////////////////////////////////////////////////
    // Views 头部banner, 中部二级入口, 尾部推荐模块列表, 状态 view
    private LoadingHolder mLoadingHolder;
    /**
     * Four-slot entry row whose clicks go to mEntryClickListener. It is created in onViewCreated
     * and stays hidden until refreshViews finds detail data.
     */
    private EntryHolder mDetailHolder;
    /**
     * Banner header. Its mViewPager is also the view that onFragmentResume and onFragmentPause
     * register with and remove from the parent.
     */
    private BannerHolder mBannerHolder;
    /**
     * Rotating strip of operation items. bindTopModules sets it to null when there are none, so
     * every use below checks for null first.
     */
    private RotatingBannerHolder mTopModuleHolder;
    private DiscoveryRecAdapter mAdapter;
    private ListView mListView;

    // Data from server
    private List<BannerItem> mBanners;
    /**
     * The last valid detail response. MainHandler replaces it only with an entity that passes
     * isValid, so a failed reload keeps the previous one.
     */
    private DetailEntity mDetailEntity;
    /**
     * Built in loadDetails on the detail thread and handed to the adapter by refreshViews on the
     * main thread. It is reassigned only when a load succeeds and returns at least one playlist.
     */
    public ArrayList<RecommendPlaylist> mRecommendList;

    // Helpers
    private ImageLoader mImageFetcher;
    /**
     * Created on first use by getTraceHelper; read it through that method rather than directly.
     */
    private DiscoveryTracer mTraceHelper;
    /**
     * Timing of the most recent banner request, passed to reportLoadStatistics for both success
     * and failure.
     */
    private RequestTiming mBannerNetInfo;
    /**
     * Main requestor for playlists, albums, ranks, radios and tags. Its source is sticky: a play
     * call made without setSource first reuses whatever source the previous call set.
     */
    private SongRequestor mSongPlayHelper;
    private SongRequestor mRadioPlayHelper;
    private LocalPlaylistHelper mMyMusicHelper;

    // 缓存的推荐hash
    private static ArrayList<String> cachedSongHashes = new ArrayList<String>();

    // 缓存路径
    private String mImageCacheDir;

    ///////////////////////////////////////////////////////////////////
    // trace

    private DiscoveryTracer getTraceHelper() {
        // Created lazily with the current context, so it is only built once a click or banner
        // event needs tracing.
        if (mTraceHelper == null) {
            mTraceHelper = new DefaultDiscoveryTracer(getContext());
        }
        return mTraceHelper;
    }

    ///////////////////////////////////////////////////////////////////
    // listener
    private boolean checkNetworkAvailable() {
        // Returns true only when a connection exists and EnvManager reports online mode. Otherwise
        // it shows either the no-network toast or the offline tip and returns false, and every
        // caller simply returns on false.
        boolean result = false;
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            showToast(R.string.no_network_text);
        } else if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineTip(getContext());
        } else {
            result = true;
        }
        return result;
    }

    // 点击抓取
    public OnClickListener mRetryClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Follows the same path as the layout's retry button: refreshData checks connectivity
            // before it queues any load.
            refreshData();
        }
    };

    /**
     * Traces a cloud-music success only when the broadcast is a success and its tag equals this
     * instance's mCallbackKey; failures and broadcasts for other pages are ignored. mCallbackKey
     * is declared after this field but is only read when a broadcast arrives, by which time it is
     * set.
     */
    private BroadcastReceiver mCloudMusicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.cloudmusic.success".equals(intent.getAction())) {
                String callBackKey = intent.getStringExtra("android.intent.action.cloudmusic.success.tag");
                boolean success = intent.getBooleanExtra("android.intent.action.cloudmusic.success.flag", false);
                // Calling equals on mCallbackKey rather than on the extra means a missing tag
                // gives false instead of an exception.
                if (mCallbackKey.equals(callBackKey) && success) {
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.CLOUD_MUSIC_SUCCESS));
                }
            }
        }
    };

    // 用于识别本页面发出的云音乐回调
    private final String mCallbackKey = String.valueOf(hashCode());

    /**
     * Written by openFm and onActivityCreated, and read and cleared on the UI thread inside the
     * radio callback.
     */
    private boolean mShouldShowPlayer;

    ///////////////////////////////////////////////////////////////////
    // 二级入口 Listener
    private OnClickListener mEntryClickListener = new OnClickListener() {
        // Needs connectivity first. Each entry view carries its slot index 0 to 3 under
        // R.id.tag_position, set in EntryHolder, and a view without an Integer tag does nothing.
        @Override
        public void onClick(View v) {
            if (!checkNetworkAvailable()) {
                return;
            }
            Object tagObject = v.getTag(R.id.tag_position);
            Integer position = null;
            if (tagObject instanceof Integer) {
                position = (Integer) tagObject;
            }
            if (position != null) {
                // The click is traced with the slot index before any navigation, including for
                // slots whose entry turns out to be missing.
                getTraceHelper().traceEntryClick(position.intValue());

                List<EntryItem> items = mDetailEntity.entries;
                // 第4个入口打开乐库推荐页
                if (position.intValue() == 3) {
                    startFragment(MusicStoreRecFragment.class, null);
                } else if (CheckUtils.isNotEmpty(items) && position.intValue() < items.size()) {
                    EntryItem entry = items.get(position);

                    if (entry == null) {
                        LogUtil.info("BLUE", "get entry failed, position is " + position);
                    } else {
                        // The entry type chooses the destination: 1 playlist detail, 2 rank list,
                        // 3 selected topics, 4 web page, 5 radio playback, 6 tag handling through
                        // mRecClickListener, 7 radio list, 8 MV main page. Other values do
                        // nothing, and types 1, 2, 4, 5 and 6 also do nothing when their payload
                        // is null.
                        switch (entry.type) {
                            case 1: {
                                PlaylistItem playlist = entry.playlist;
                                if (playlist != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("activity_index_key", 19);
                                    bundle.putString("title_key", playlist.name);
                                    bundle.putInt("list_id", playlist.listId);
                                    bundle.putString("playlist_name", playlist.name);
                                    bundle.putInt("source_type", 3);
                                    bundle.putInt("list_user_id", playlist.userId);
                                    bundle.putInt("list_type", 2);
                                    bundle.putInt("specialid", playlist.specialId);
                                    bundle.putBoolean("from_discovery", true);
                                    bundle.putInt("play_count", playlist.playCount);
                                    bundle.putInt("collect_count", playlist.collectCount);
                                    // Before navigating, branches write key_custom_identifier into
                                    // the delegate fragment's own arguments. That Bundle is
                                    // changed in place, so the value stays until a later click
                                    // overwrites it.
                                    parentCallback.getDelegateFragment().getArguments()
                                            .putString("key_custom_identifier", "推荐/banner小图/歌单");
                                    startFragment(SpecialDetailFragment.class, bundle);
                                }
                                break;
                            }
                            case 2: {
                                RankItem rank = entry.rank;
                                if (rank != null) {
                                    Bundle bundle2 = new Bundle();
                                    bundle2.putString("rank_name", rank.name);
                                    bundle2.putInt("rank_id", rank.id);
                                    bundle2.putInt("rank_type", rank.type);
                                    bundle2.putString("list_image_url", rank.listImageUrl);
                                    bundle2.putString("detail_image_url", rank.detailImageUrl);
                                    bundle2.putString("rank_description_intro", rank.intro);
                                    parentCallback.getDelegateFragment().getArguments()
                                            .putString("key_custom_identifier", "推荐/banner小图/排行榜");
                                    startFragment(RankingSongListFragment.class, bundle2);
                                }
                                break;
                            }
                            case 3:
                                // Topics clear the identifier to an empty string rather than
                                // leaving an earlier click's value in place.
                                parentCallback.getDelegateFragment().getArguments().putString("key_custom_identifier", "");
                                startFragment(SelectedTopicsFragment.class, null);
                                break;
                            case 4: {
                                WebItem web = entry.web;
                                if (web != null && !TextUtils.isEmpty(web.url)) {
                                    Bundle bundle4 = new Bundle();
                                    bundle4.putString("web_url", web.url);
                                    bundle4.putString("web_title", entry.title);
                                    parentCallback.getDelegateFragment().getArguments()
                                            .putString("key_custom_identifier", "推荐/banner小图/内嵌页");
                                    startFragment(KGFelxoWebFragment.class, bundle4);
                                }
                                break;
                            }
                            case 5: {
                                FmItem fm = entry.fm;
                                if (fm != null) {
                                    // The source is set just before playByDepend because the
                                    // requestor keeps it; the trailing 5 is the same value passed
                                    // for radio banners and FM items elsewhere in this class.
                                    mSongPlayHelper.setSource(parentCallback.getDelegateFragment().getSourcePath()
                                            + "/推荐/banner小图/电台");
                                    mSongPlayHelper.playByDepend(v, fm.id, fm.type, 5);
                                }
                                break;
                            }
                            case 6: {
                                TagClassItem tagClass = entry.tag;
                                if (tagClass != null) {
                                    // Delegates to onItemClick with a null title, which skips the
                                    // title-based tracing there and leads to openTag.
                                    mRecClickListener.onItemClick(null, v, tagClass);
                                }
                                break;
                            }
                            case 7:
                                startFragment(RadioListFragment.class, null);
                                break;
                            case 8:
                                startFragment(MVMainFragment.class, null);
                                break;
                            default:
                                break;
                        }
                    }

                }
            }
        }
    };

    ///////////////////////////////////////////////////////////////////
    // 推荐模块 listener
    private DiscoveryRecListener mRecClickListener = new DiscoveryRecListener() {
        @Override
        public <Bean> void onItemClick(String title, View view, Bean bean) {
            // Only non-empty titles enter this block. Each recognised title picks one trace event,
            // with the two titles starting "最新音乐-" mapping to the new-song and new-album events,
            // and an unmatched title traces nothing.
            if (CheckUtils.isNotEmpty(title)) {
                EasyTraceEvent event = null;
                if ("".equals(title)) {
                    event = EasyTraceEvent.LOVE_CHANNEL_CLICK;
                    title = "";
                } else if ("".equals(title)) {
                    event = EasyTraceEvent.SORT_CHANNEL_CLICK;
                } else if (title.contains("")) {
                    event = EasyTraceEvent.RANKING_CLICK;
                } else if ("".equals(title)) {
                    event = EasyTraceEvent.DAILY_RECOMMEND_CLICK;
                } else if ("最新音乐-新歌首发".equals(title)) {
                    event = EasyTraceEvent.NEW_SONG_PUBLISH_CLICK;
                } else if ("最新音乐-新碟上架".equals(title)) {
                    event = EasyTraceEvent.NEW_ALBUM_CLICK;
                } else if ("".equals(title)) {
                    event = EasyTraceEvent.MOOD_RADIO_CLICK;
                } else if ("".equals(title)) {
                    event = EasyTraceEvent.FM_CLICK;
                }

                if (event != null) {
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), event));
                }
                title = "" + title;
            }

            // Dispatch is by the bean's runtime class. A null bean, or a bean of any other type,
            // does nothing.
            if (bean instanceof PlaylistItem) {
                openPlaylist(title, (PlaylistItem) bean);
            } else if (bean instanceof NewAlbumModel) {
                openAlbum((NewAlbumModel) bean);
            } else if (bean instanceof RankItem) {
                openRank(title, (RankItem) bean);
            } else if (bean instanceof FmItem) {
                openFm(title, (FmItem) bean);
            } else if (bean instanceof WebItem) {
                openWeb(title, (WebItem) bean);
            } else if (bean instanceof SelectedTopicEntity) {
                openSelectedTopic(title, (SelectedTopicEntity) bean);
            } else if (bean instanceof MvListItem) {
                openMvList(title, (MvListItem) bean);
            } else if (bean instanceof NewSongModel) {
                openNewSongs(title, view, (NewSongModel) bean);
            } else if (bean instanceof SingerItem) {
                openSinger(title, view, (SingerItem) bean);
            } else if (bean instanceof TagClassItem) {
                openTag(title, view, (TagClassItem) bean);
            } else if (bean instanceof RecommendPlaylist) {
                openRecommendPlaylist(title, view, (RecommendPlaylist) bean);
            } else if (bean instanceof MvItem) {
                openMvTab(title, view, (MvItem) bean);
            }
        }

        @Override
        public <Bean> void onMoreClick(String title, View view, Bean bean) {
            if ("".equals(title)) {
            }
            // Handles the secondary action, which mostly starts playback. SelectedTopicEntity
            // opens the topic instead, MV plays a single video, and null or unknown beans do
            // nothing.
            if (bean instanceof PlaylistItem) {
                playPlaylist(title, view, (PlaylistItem) bean);
            } else if (bean instanceof NewAlbumModel) {
                playAlbum(title, view, (NewAlbumModel) bean);
            } else if (bean instanceof NewSongModel) {
                playSong(title, view, (NewSongModel) bean);
            } else if (bean instanceof RankItem) {
                playRank(title, view, (RankItem) bean);
            } else if (bean instanceof FmItem) {
                playFm(title, view, (FmItem) bean);
            } else if (bean instanceof SelectedTopicEntity) {
                openSelectedTopic(title, (SelectedTopicEntity) bean);
            } else if (bean instanceof MV) {
                playMv(title, view, (MV) bean);
            } else if (bean instanceof RecommendPlaylist) {
                playRecommendPlaylist(title, view, (RecommendPlaylist) bean);
            } else if (bean instanceof MvListItem) {
                playMvList(title, view, (MvListItem) bean);
            } else if (bean instanceof TagClassItem) {
                playTag(title, view, (TagClassItem) bean);
            }
        }

        public void playPlaylist(String title, View view, PlaylistItem playlist) {
            // Traces by subtype when hasSubType is set (1 and 2 have their own events; other
            // subtypes trace nothing), otherwise as a generic playlist play. The source is
            // "title/category/name" or "title/name"; for example "T", "C", "N" gives "T/C/N".
            if (!checkNetworkAvailable()) {
                return;
            }

            if (playlist.hasSubType) {
                if (playlist.subType == 1) {
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.DAILY_SINGER_PLAY));
                } else if (playlist.subType == 2) {
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.DAILY_AUDIO_PLAY));
                }
            } else {
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.PLAYLIST_PLAY));
            }

            if (!TextUtils.isEmpty(playlist.category)) {
                mSongPlayHelper.setSource(title + "/" + playlist.category + "/" + playlist.name);
            } else {
                mSongPlayHelper.setSource(title + "/" + playlist.name);
            }

            mSongPlayHelper.playUserList(view, playlist.userId, playlist.listId);
        }

        public void openPlaylist(String title, PlaylistItem playlist) {
            // Builds the same argument set as playlist entries and banners (index 19, source type
            // 3, list type 2, from_discovery true), and records "title/name" as the custom
            // identifier.
            if (!checkNetworkAvailable() || playlist == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("activity_index_key", 19);
            bundle.putString("title_key", playlist.name);
            bundle.putInt("list_id", playlist.listId);
            bundle.putString("playlist_name", playlist.name);
            bundle.putInt("source_type", 3);
            bundle.putInt("list_user_id", playlist.userId);
            bundle.putInt("specialid", playlist.specialId);
            bundle.putInt("list_type", 2);
            bundle.putBoolean("from_discovery", true);
            bundle.putInt("play_count", playlist.playCount);
            bundle.putInt("collect_count", playlist.collectCount);

            parentCallback.getDelegateFragment().getArguments().putString("key_custom_identifier", title + "/" + playlist.name);
            startFragment(SpecialDetailFragment.class, bundle);
        }

        public void openMvTab(String title, View view, MvItem mv) {
            // Maps MV type 1, 2 and 3 to tab 0, 1 and 2. A null item or any other type opens tab
            // 0.
            if (!checkNetworkAvailable()) {
                return;
            }
            Bundle bundle = new Bundle();
            int tabPos = 0;
            if (mv != null) {
                if (mv.type == 1) {
                    tabPos = 0;
                } else if (mv.type == 2) {
                    tabPos = 1;
                } else if (mv.type == 3) {
                    tabPos = 2;
                }
            }
            bundle.putInt("type", tabPos);
            startFragment(MVNewFragment.class, bundle);
        }

        public void playAlbum(String title, View view, NewAlbumModel album) {
            if (!checkNetworkAvailable()) {
                return;
            }
            if (album == null) {
                return;
            }
            // The source is the delegate's source path, the module title and the album title
            // joined by "/"; for example "S", "T" and "A" give "S/T/A".
            String path = parentCallback.getDelegateFragment().getSourcePath() + "/" + title;
            mSongPlayHelper.setSource(path + "/" + album.title);
            mSongPlayHelper.playAlbum(view, album.albumId);
        }

        public void openAlbum(NewAlbumModel albumModel) {
            if (!checkNetworkAvailable()) {
                return;
            }
            // The album click is traced even when albumModel is null; the detail page opens only
            // for a non-null album.
            BackgroundServiceUtil.trace(new TraceTask(getContext(),
                    EasyTraceEvent.ALBUM_CLICK));
            NewAlbumModel album = albumModel;
            if (album != null) {
                Bundle arg = new Bundle();
                arg.putInt("albumid", album.albumId);
                arg.putString("time", album.time);
                arg.putString("singer", album.singer);
                arg.putString("description", album.description);
                // The image URL goes through getSizedImageUrl before it is handed on, using the
                // same arguments as the banner and topic album branches.
                arg.putString("imageurl", NetworkUtils.getSizedImageUrl(getContext(), album.imageUrl, 1, true));
                arg.putString("mTitle", album.title);
                arg.putString("mTitleClass", album.title);
                arg.putInt("singerid", album.singerId);
                parentCallback.getDelegateFragment().getArguments().putString("key_custom_identifier", "推荐/新碟上架");
                startFragment(AlbumDetailFragment.class, arg);
            }
        }

        public void playRank(String title, View view, RankItem rank) {
            if (!checkNetworkAvailable()) {
                return;
            }
            // The path is used only for the rank-play trace. This method does not call setSource,
            // so playByDepend runs with whatever source the requestor last had.
            String path = getSourcePath() + "/" + title + "";
            mSongPlayHelper.playByDepend(view, rank.id, rank.type, 7);
            EasyTraceTasks.traceRankPlay(rank.name, path);
        }

        public void openRank(String title, RankItem rank) {
            if (!checkNetworkAvailable()) {
                return;
            }
            // The identifier becomes "title/rank name", and the rank's list image, detail image
            // and intro go into the arguments for the ranking page.
            String path = title + "";
            Bundle bundle2 = new Bundle();
            bundle2.putString("rank_name", rank.name);
            bundle2.putInt("rank_id", rank.id);
            bundle2.putInt("rank_type", rank.type);
            bundle2.putString("list_image_url", rank.listImageUrl);
            bundle2.putString("detail_image_url", rank.detailImageUrl);
            bundle2.putString("rank_description_intro", rank.intro);

            parentCallback.getDelegateFragment().getArguments().putString("key_custom_identifier", path + "/" + rank.name);

            startFragment(RankingSongListFragment.class, bundle2);
        }

        public void openWeb(String title, WebItem web) {
            if (!checkNetworkAvailable()) {
                return;
            }
            Bundle bundle = new Bundle();// 跳转至内嵌页面
            bundle.putString("web_url", web.url);
            // The web page title comes from the item itself, not from the module title.
            bundle.putString("web_title", web.title);
            parentCallback.getDelegateFragment().getArguments().putString("key_custom_identifier", title + "");
            startFragment(KGFelxoWebFragment.class, bundle);
        }

        public void playFm(String title, View view, FmItem fm) {
            if (!checkNetworkAvailable()) {
                return;
            }

            // The source is the delegate's source path plus "/" and the title. The view is passed
            // on for playByDepend's use and may be null when called from openFm.
            String path = parentCallback.getDelegateFragment().getSourcePath() + "/" + title;
            mSongPlayHelper.setSource(path);
            mSongPlayHelper.playByDepend(view, fm.id, fm.type, 5);
        }

        public void openFm(String title, FmItem fm) {
            if (!checkNetworkAvailable()) {
                return;
            }
            // Setting the flag before playing makes the radio callback of mSongPlayHelper open the
            // player once the channel starts.
            mShouldShowPlayer = true;
            String path = title + "";
            parentCallback.getDelegateFragment().getArguments().putString("key_custom_identifier", path);
            playFm(path, null, fm);
        }

        public void playMv(String title, View view, MV mv) {
            if (!checkNetworkAvailable()) {
                return;
            }
            // Each call creates a new MvPlaybackHelper for the delegate fragment and plays the MV
            // starting at 0.
            new MvPlaybackHelper(parentCallback.getDelegateFragment()).playMv(mv, 0);
        }

        public void playMvList(String title, View view, MvListItem mvList) {
            if (!checkNetworkAvailable()) {
                return;
            }
            String path = parentCallback.getDelegateFragment().getSourcePath() + "/" + title + "";
            MvPlaybackHelper mvHelper = new MvPlaybackHelper(parentCallback.getDelegateFragment());
            // Plays the whole MV list with mvList.id and the built path, starting at 0, and shows
            // mvList.title.
            mvHelper.startSpecialPlayback(view, mvList.id, path, 0, true, true, mvList.title, 0);
        }

        public void openMvList(String title, MvListItem mvList) {
            if (!checkNetworkAvailable()) {
                return;
            }
            Bundle bundle2 = new Bundle();
            bundle2.putInt("", mvList.id);
            bundle2.putString("title", mvList.title);
            bundle2.putInt("mv_page_entry_key", 1);
            parentCallback.getDelegateFragment().getArguments().putString("key_custom_identifier", title + "");
            // Goes through parentCallback.startFragment rather than this fragment's startFragment,
            // as the selected-topic branches also do.
            parentCallback.startFragment(MVDetailFragment.class, bundle2);
        }

        public void playSong(String title, View view, NewSongModel songModel) {
            // A null model does nothing. Unlike the other handlers, this one does not use
            // checkNetworkAvailable, so songs that are local or cached can still be played or
            // paused while offline.
            if (songModel != null) {
                boolean isOnlineMode = EnvManager.isOnline();
                final KGSong song = songModel.getSong();

                // When offline or in offline mode, a tap on the song that is playing just pauses
                // it, and a song that is neither local nor cached is refused with the matching
                // tip.
                if (!NetworkUtils.isNetworkConnected(getActivity()) || !isOnlineMode) {
                    if (PlaybackServiceUtil.comparePlaySongAndInputSong(song) && PlaybackServiceUtil.isPlaying()) {
                        PlaybackServiceUtil.pause();
                        return;
                    }

                    // 离线播放,检测是不是本地音乐
                    boolean isDownload = ScanUtil.isMusicLocalOrCached(song.getFilePath());
                    // Only songs that are neither local nor cached are blocked; for example, a
                    // downloaded file in offline mode continues to the playback code below.
                    if (!isDownload) {
                        if (!NetworkUtils.isNetworkConnected(getActivity())) {
                            showToast(R.string.no_network_text);
                            return;
                        }
                        if (!isOnlineMode) {
                            NetworkUtils.showOfflineTip(getContext());
                            return;
                        }
                    }
                }


                final KGSong[] kgSongs = new KGSong[]{song};

                // Comparing with the current song makes a repeat tap a play/pause toggle instead
                // of restarting it.
                if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
                    if (PlaybackServiceUtil.isPlaying()) {
                        PlaybackServiceUtil.pause();
                    } else {
                        PlaybackServiceUtil.play();
                    }
                } else {
                    // Play is traced for every title except the new-song module's own title, and
                    // not at all when the title is null.
                    if (title != null && !"最新音乐-新歌首发".equals(title)) {
                        BackgroundServiceUtil.trace(new TraceTask(getContext(),
                                EasyTraceEvent.SONG_PLAY.withSource(parentCallback.getDelegateFragment().getSourcePath() + "/" + title)));
                    }

                    if (view != null) {
                        // With a view, playback waits for the add animation to finish; without one
                        // it starts at once. Both paths record the play-now key, built from
                        // display name and hash, before playAll.
                        SongAnimHelper.playAddAnimation(getApplicationContext(), view, new AnimEndCallback() {
                            public void onAnimEnd() {
                                String key = PlaySongKeys.buildKey(song.getDisplayName(), "", song.getHash());
                                BackgroundServiceUtil.tracePlayNow(key);
                                PlaybackServiceUtil.playAll(getActivity(), kgSongs, 0, -3L, getPagePath());
                            }
                        });
                    } else {
                        String key = PlaySongKeys.buildKey(song.getDisplayName(), "", song.getHash());
                        BackgroundServiceUtil.tracePlayNow(key);
                        PlaybackServiceUtil.playAll(getActivity(), kgSongs, 0, -3L, getPagePath());
                    }
                }
            }
        }

        public void openNewSongs(String title, View view, NewSongModel songModel) {
            if (!checkNetworkAvailable()) {
                return;
            }
            // Ignores the clicked model and opens the full new-song list with an empty Bundle,
            // tracing the same event as the title match in onItemClick.
            BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.NEW_SONG_PUBLISH_CLICK));

            parentCallback.getDelegateFragment().getArguments().putString("key_custom_identifier", "热门推荐/新歌首发");
            parentCallback.startFragment(NewSongPublishFragment.class, new Bundle());

        }

        private void openSinger(String title, View view, SingerItem singerModel) {
            if (!checkNetworkAvailable()) {
                return;
            }
            if (singerModel == null) {
                return;
            }

            // Passes the SingerInfo as a Parcelable along with the name, using title type 2 and
            // activity index 36.
            SingerInfo tmpSinger = singerModel.getSingerInfo();
            Bundle bundle = new Bundle();
            bundle.putString("title_key", singerModel.name);
            bundle.putInt("title_type_key", 2);
            bundle.putInt("activity_index_key", 36);
            bundle.putString("singer_search", singerModel.name);
            bundle.putParcelable("singer_info", tmpSinger);
            parentCallback.getDelegateFragment().getArguments().putString("key_custom_identifier", title + "");
            startFragment(SingerDetailFragment.class, bundle);
        }

        public void playTag(String title, View view, TagClassItem tagClass) {
            if (!checkNetworkAvailable()) {
                return;
            }

            // The source is set only when the tag has a name; otherwise the requestor keeps its
            // previous source.
            if (!TextUtils.isEmpty(tagClass.name)) {
                mSongPlayHelper.setSource(title + "/" + tagClass.name);
            }

            mSongPlayHelper.playTag(view, tagClass.songTag);
        }

        public void openTag(String title, View view, TagClassItem tagClass) {
            if (!checkNetworkAvailable()) {
                return;
            }

            // Type 1 opens the tag page with pid and name. Any other type opens the tag detail
            // page with the song, special and album tag ids and the banner URL.
            if (tagClass.type == 1) {
                Bundle bundle = new Bundle();
                bundle.putInt("pid", tagClass.id);
                bundle.putString("name", tagClass.name);
                startFragment(SpecialTagFragment.class, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("title_key", tagClass.name);
                bundle.putInt("current_tag_id", tagClass.id);
                bundle.putString("current_banner_url", tagClass.bannerUrl);
                bundle.putInt("current_song_tag", tagClass.songTag);
                bundle.putInt("current_special_tag", tagClass.specialTag);
                bundle.putInt("current_album_tag", tagClass.albumTag);
                parentCallback.getDelegateFragment().getArguments().putString("key_custom_identifier", title + "");
                startFragment(TagDetailFragment.class, bundle);
            }
        }

        public void playRecommendPlaylist(String title, View view, RecommendPlaylist playlist) {
            if (!checkNetworkAvailable() || playlist == null) {
                return;
            }

            BackgroundServiceUtil.trace(new TraceTask(getContext(),
                    EasyTraceEvent.GUESS_PLAYLIST_PLAY));

            // The source is fixed, regardless of the module title passed in.
            mSongPlayHelper.setSource("/乐库/个性化推荐/猜你喜欢歌单");
            mSongPlayHelper.playUserList(view, playlist.userId, playlist.listId);
        }

        public void openRecommendPlaylist(String title, View view, RecommendPlaylist playlist) {
            if (!checkNetworkAvailable()) {
                return;
            }

            BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.RECOMMEND_PLAYLIST_CLICK));

            if (playlist != null) {
                // specialId -1 marks the synthetic entries added in loadDetails; their title then
                // selects the daily bill or the personalized radio. Every other playlist opens the
                // playlist detail page.
                if (playlist.specialId == -1 && playlist.title.equals("每日歌曲推荐")) {
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.DAILY_BILL_CLICK));

                    Bundle bundleDailyBill = new Bundle();
                    bundleDailyBill.putBoolean("isfromrecpage", true);
                    startFragment(DailyBillFragment.class, bundleDailyBill);
                } else if (playlist.specialId == -1 && playlist.title.equals("猜你喜欢电台")) {
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.GUESS_RADIO_CLICK));
                    if (checkNetworkAvailable()) {

                        // If a type-9 channel is already playing through the regular player, the
                        // tap plays the animation and skips to the next track instead of
                        // requesting a new list.
                        if (isPlayingRadioChannel() && !KGFmPlaybackServiceUtil.isCurrentUseKGFmPlayer()) {
                            SongAnimHelper.playPlayAnimation(getContext(), view.findViewById(R.id.navigation_play_icon), null);
                            PlaybackServiceUtil.next();
                        } else {
                            ArrayList<String> hashes = mMyMusicHelper.getHashesForRequest();
                            // At least 5 local song hashes are needed. For example, with 4 hashes
                            // the not-enough dialog is shown and traced and no request is made.
                            if (hashes.size() < 5) {
                                mPlayPending = false;
                                showRetryDialog(R.string.no_enough_local_songs, R.string.retry_button_title);
                                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.NOT_ENOUGH_LOCAL_SONGS));
                            } else {
                                mRadioPlayHelper.setSource("/乐库/个性化推荐/猜你喜欢");
                                // Requests id -1, type 9 through mRadioPlayHelper, whose callback
                                // plays the result. mPlayPending is cleared when the request was
                                // not started; otherwise the callback clears it.
                                boolean isload = mRadioPlayHelper.playByDepend(view.findViewById(R.id.navigation_play_icon), -1, 9, 103);
                                mPlayPending = isload ? mPlayPending : false;
                            }
                        }
                    }

                } else {
                    BackgroundServiceUtil.trace(new TraceTask(getContext(),
                            EasyTraceEvent.GUESS_PLAYLIST_CLICK));

                    Bundle bundle = new Bundle();
                    bundle.putInt("activity_index_key", 19);
                    bundle.putString("title_key", playlist.title);
                    bundle.putInt("list_id", playlist.listId);
                    bundle.putString("playlist_name", playlist.title);
                    bundle.putInt("source_type", 3);
                    bundle.putInt("list_user_id", playlist.userId);
                    bundle.putInt("specialid", playlist.specialId);
                    bundle.putInt("list_type", 2);
                    bundle.putInt("play_count", playlist.playCount);
                    bundle.putInt("collect_count", playlist.collectCount);
                    bundle.putBoolean("from_discovery", true);
                    parentCallback.getDelegateFragment().getArguments().putString("key_custom_identifier", title + "/猜你喜欢歌单");
                    startFragment(SpecialDetailFragment.class, bundle);
                }
            }
        }

        public void openSelectedTopic(String title, SelectedTopicEntity topicEntity) {
            // A null entity or no network does nothing. The click is traced with the topic name
            // and module title before the type is checked.
            if (!checkNetworkAvailable() || topicEntity == null) {
                return;
            }
            EasyTraceTasks.traceTopicClick(topicEntity.getName(), title);
            // Topic type 1 opens a playlist detail, 2 an album detail (using getSpecialId as the
            // album id), 3 an in-app web page, and 4 hands the URL to any app through ACTION_VIEW.
            // Other types are traced but do nothing.
            switch (topicEntity.getType()) {
                case 1:
                    Bundle bundle = new Bundle();
                    bundle.putInt("activity_index_key", 19);
                    bundle.putString("title_key", topicEntity.getTitle());
                    bundle.putInt("list_id", topicEntity.getSlid());
                    bundle.putInt("specialid", topicEntity.getSpecialId());
                    bundle.putString("playlist_name", topicEntity.getName());
                    bundle.putInt("source_type", 3);
                    bundle.putInt("list_user_id", topicEntity.getSuid());
                    bundle.putInt("list_type", 2);
                    parentCallback.getDelegateFragment().getArguments().putString("key_custom_identifier", title + "");
                    LogUtil.debug("", getSourcePath() + "" + topicEntity.getName());
                    parentCallback.startFragment(SpecialDetailFragment.class, bundle);
                    break;
                case 2:
                    Bundle arg = new Bundle();
                    arg.putInt("albumid", topicEntity.getSpecialId());
                    arg.putString("time", topicEntity.getPublishTime());
                    arg.putString("singer", topicEntity.getSingerName());
                    arg.putString("description", topicEntity.getIntro());
                    arg.putString("imageurl", NetworkUtils.getSizedImageUrl(getContext(), topicEntity.getImageUrl(), 1, true));
                    arg.putString("mTitle", topicEntity.getName());
                    arg.putString("mTitleClass", topicEntity.getName());
                    arg.putInt("singerid", topicEntity.getSingerId());
                    parentCallback.getDelegateFragment().getArguments().putString("key_custom_identifier", title + "");
                    LogUtil.debug("", getSourcePath() + "" + topicEntity.getName());
                    parentCallback.startFragment(AlbumDetailFragment.class, arg);
                    break;
                case 3:
                    Bundle bundle2 = new Bundle();// 跳转至内嵌页面
                    bundle2.putString("web_url", topicEntity.getUrl());
                    bundle2.putString("web_title", topicEntity.getTitle());
                    parentCallback.getDelegateFragment().getArguments().putString("key_custom_identifier", title + "");
                    parentCallback.startFragment(KGFelxoWebFragment.class, bundle2);
                    break;
                case 4:
                    final Uri uri = Uri.parse(topicEntity.getUrl());
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    break;
                default:
                    break;
            }
        }
    };

    ///////////////////////////////////////////////////////////////////
    // view holders
    private abstract class HolderBase {
        /**
         * Keeps the inflater it is given; each subclass inflates its own views in its constructor.
         */
        protected LayoutInflater mInflater;

        public HolderBase(LayoutInflater inflater) {
            mInflater = inflater;
        }
    }

    /**
     * Single header view holding an empty/loading layout and an error layout. showLoading shows
     * the first, showRetry the second, hideAll hides both; the root view itself is never hidden.
     */
    private final class LoadingHolder extends HolderBase {
        private View mLoadingView;
        private View mEmptyView;
        private View mErrorView;

        public LoadingHolder(LayoutInflater inflater) {
            super(inflater);
            mLoadingView = inflater.inflate(R.layout.discovery_rec_layout_loading, null);
            mEmptyView = mLoadingView.findViewById(R.id.discovery_rec_empty_layout);
            mErrorView = mLoadingView.findViewById(R.id.discovery_rec_error_layout);
        }

        public void hideAll() {
            mEmptyView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.GONE);
        }

        public void showLoading() {
            mEmptyView.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.GONE);
        }

        public void showRetry(OnClickListener onClickListener) {
            mEmptyView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.VISIBLE);
            // The button is looked up on every call and its listener replaced, so the most recent
            // retry action is the one that runs.
            Button refreshButton = (Button) mErrorView.findViewById(R.id.net_error_btn);
            refreshButton.setOnClickListener(onClickListener);
        }

        public View getRootView() {
            return mLoadingView;
        }
    }

    private final class BannerHolder extends HolderBase {
        private View mRootView;
        private View mContainer;
        public CircleFlowIndicator mIndicator;
        public AutoRunViewPager mViewPager;
        public BannerPagerAdapter mBannerAdapter;
        public InfiniteLoopViewPagerAdapter mPagerAdapter;

        public BannerHolder(LayoutInflater inflater) {
            super(inflater);
            mRootView = inflater.inflate(R.layout.discovery_rec_layout_banner, null);
            mContainer = mRootView.findViewById(R.id.discovery_rec_banner_layout);
            mViewPager = (AutoRunViewPager) mContainer.findViewById(R.id.discovery_rec_view_pager);
            // The pager asks before each automatic page change. It stays put while the side menu
            // is open or while mHidden is set by onFragmentPause.
            mViewPager.setOnPreNextPageListener(new OnPreNextPageListener() {
                public boolean canChangeNextPage() {
                    return !isMenuOpen() && !mHidden;
                }
            });

            mViewPager.setOnClickListener(new OnAutoRunViewPagerClickListener() {
                // realPos is the banner index after the looping adapter has been unwrapped.
                public void onClick(View view, int realPos) {
                    // With no adapter yet, banners have not been bound and the click is ignored.
                    if (mBannerAdapter == null) {
                        return;
                    }
                    if (!NetworkUtils.isNetworkConnected(getActivity())) {
                        showToast(R.string.no_network_text);
                        return;
                    } else if (!EnvManager.isOnline()) {
                        NetworkUtils.showOfflineTip(getActivity());
                        return;
                    }

                    BannerItem banner = mBannerAdapter.getBanner(realPos);

                    if (banner != null) {
                        LogUtil.debug("BLUE",
                                "onBannerClicked: " + realPos + ", title " + banner.title + ", online " + banner.onlineFlag);
                        getTraceHelper().traceBannerClick(realPos, banner.title, banner.onlineFlag, banner.imageUrl);
                        // The banner type chooses the action: 1 playlist, 2 album, 3 rank, 4 web
                        // page, 5 radio, 10 startMonthlyTrafficActivity, 15 AccompanimentLauncher,
                        // 6 MV list, 13 ring topic or classification, 14 ring list. Each branch
                        // first checks the extra's class, and a mismatch does nothing.
                        switch (banner.type) {
                            case 1:
                                if (banner.extra instanceof SpecialExtra) {
                                    SpecialExtra extra = (SpecialExtra) banner.extra;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("activity_index_key", 19);
                                    bundle.putString("title_key", extra.title);
                                    bundle.putInt("list_id", extra.listId);
                                    bundle.putString("playlist_name", extra.title);
                                    bundle.putInt("source_type", 3);
                                    bundle.putInt("list_user_id", extra.userId);
                                    bundle.putInt("list_type", 2);
                                    bundle.putInt("specialid", extra.specialId);
                                    bundle.putInt("play_count", extra.playCount);
                                    bundle.putInt("collect_count", extra.collectCount);

                                    parentCallback.getDelegateFragment().getArguments().putString("key_custom_identifier", "");

                                    startFragment(SpecialDetailFragment.class, bundle);
                                }
                                break;
                            case 2:
                                if (banner.extra instanceof AlbumExtra) {
                                    AlbumExtra extra = (AlbumExtra) banner.extra;
                                    Bundle arg = new Bundle();
                                    arg.putInt("albumid", extra.albumId);
                                    arg.putString("time", extra.time);
                                    arg.putString("singer", extra.singer);
                                    arg.putString("description", extra.description);
                                    arg.putString("imageurl", NetworkUtils.getSizedImageUrl(getActivity(), extra.imageUrl, 1, true));
                                    // mTitle takes the banner's title, while mTitleClass takes the
                                    // extra's title, so the two can differ.
                                    arg.putString("mTitle", banner.title);
                                    arg.putString("mTitleClass", extra.title);
                                    arg.putInt("singerid", extra.singerId);
                                    parentCallback.getDelegateFragment().getArguments().putString("key_custom_identifier", "");
                                    startFragment(AlbumDetailFragment.class, arg);
                                }
                                break;
                            case 3:
                                if (banner.extra instanceof RankExtra) {
                                    RankExtra extra = (RankExtra) banner.extra;
                                    Bundle bundle2 = new Bundle();
                                    bundle2.putString("rank_name", extra.name);
                                    bundle2.putInt("rank_id", extra.id);
                                    bundle2.putInt("rank_type", extra.type);

                                    bundle2.putString("list_image_url", extra.listImageUrl);
                                    bundle2.putString("detail_image_url", extra.detailImageUrl);
                                    bundle2.putString("rank_description_intro", extra.intro);
                                    parentCallback.getDelegateFragment().getArguments()
                                            .putString("key_custom_identifier", "推荐/banner大图/排行榜");

                                    startFragment(RankingSongListFragment.class, bundle2);
                                }
                                break;
                            case 4:
                                if (banner.extra instanceof InnerExtra) {
                                    InnerExtra extra = (InnerExtra) banner.extra;
                                    parentCallback.getDelegateFragment().getArguments()
                                            .putString("key_custom_identifier", "推荐/banner大图/内嵌页");
                                    KugouWebUtils.openWebFragment(banner.title, extra.url);
                                }
                                break;

                            case 5:
                                if (banner.extra instanceof FmExtra) {
                                    FmExtra extra = (FmExtra) banner.extra;
                                    mSongPlayHelper.setSource(
                                            parentCallback.getDelegateFragment().getSourcePath() + "/推荐/banner大图/电台");
                                    mSongPlayHelper.playByDepend(view, extra.id, extra.type, 5);
                                }
                                break;

                            case 10:
                                parentCallback.getDelegateFragment().getArguments()
                                        .putString("key_custom_identifier", "推荐/banner大图/联通包月");
                                NavigationMoreUtils.startMonthlyTrafficActivity(getContext());
                                break;
                            case 15:
                                if (banner.extra instanceof BannerEntity.FanXingRoomExtra) {
                                    parentCallback.getDelegateFragment().getArguments().putString("key_custom_identifier", "");
                                    BannerEntity.FanXingRoomExtra fRoomExtra = (BannerEntity.FanXingRoomExtra) banner.extra;
                                    // Both values must be positive or nothing launches. They are
                                    // wrapped as {"extra":{"kanchangid":…,"kanchangparams":…}} and
                                    // passed as a string, and a JSON failure is logged and
                                    // swallowed.
                                    if (fRoomExtra.kanchangId <= 0 || fRoomExtra.params <= 0)
                                        break;
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("kanchangid", fRoomExtra.kanchangId);
                                        jsonObject.put("kanchangparams", fRoomExtra.params);
                                        JSONObject extraJsonObject = new JSONObject();
                                        extraJsonObject.put("extra", jsonObject);
                                        Log.d("", extraJsonObject.toString());
                                        AccompanimentLauncher.launch(getContext(), extraJsonObject.toString());
                                    } catch (Exception e) {
                                        Log.w("", "" + e.getMessage());
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case 6:
                                if (banner.extra instanceof MvExtra) {
                                    if (!checkNetworkAvailable()) {
                                        break;
                                    }
                                    ArrayList<MV> mvList = new ArrayList<MV>();
                                    int mvListPos = 0;
                                    // Builds a play list from every MV banner in adapter order,
                                    // with mvListPos giving the clicked banner's place in it. For
                                    // example, banners [MV, album, MV, MV] clicked at realPos 2
                                    // give a list of three with position 1. Hashes are
                                    // lower-cased.
                                    for (int i = 0; i < mBannerAdapter.getCount(); i++) {
                                        BannerItem recBanner = mBannerAdapter.getBanner(i);
                                        if (recBanner.type == 6 && recBanner.extra instanceof MvExtra) {
                                            MvExtra mvBannerExtra = (MvExtra) recBanner.extra;
                                            MV mv = new MV(parentCallback.getDelegateFragment().getSourcePath() + "");
                                            mv.setHash(mvBannerExtra.hash != null ? mvBannerExtra.hash.toLowerCase() : null);
                                            mv.setMvName(recBanner.title);
                                            mv.setMvId(recBanner.id);
                                            mv.setSingerName("");
                                            mvList.add(mv);

                                            if (i == realPos) {
                                                mvListPos = mvList.size() - 1;
                                            }
                                        }
                                    }

                                    MvPlaybackHelper mvHelper = new MvPlaybackHelper(parentCallback.getDelegateFragment());
                                    mvHelper.playMvList(mvList, parentCallback.getDelegateFragment().getSourcePath() + "", mvListPos, 0);
                                }
                                break;
                            case 13:
                                if (banner.extra instanceof BellExtra) {
                                    parentCallback.getDelegateFragment().getArguments().putString("key_custom_identifier", "");
                                    BellExtra bellExtra = (BellExtra) banner.extra;
                                    // Ring type 1 opens the topic page and type 0 the
                                    // classification page; other types do nothing after the
                                    // identifier is cleared.
                                    if (bellExtra.type == 1) {
                                        Bundle bundle4 = new Bundle();
                                        bundle4.putString("name", bellExtra.name);
                                        bundle4.putInt("topicid", bellExtra.topicId);
                                        bundle4.putString("bannerUrl", bellExtra.bannerUrl);
                                        NavigationUtils.startRingtoneKGTopicFragment(DiscoveryRecFragment.this, bundle4);
                                    } else if (bellExtra.type == 0) {
                                        Bundle bundle3 = new Bundle();
                                        bundle3.putBoolean("isFromRingtoneClassify", true);
                                        bundle3.putString("chartname", bellExtra.name);
                                        bundle3.putInt("", bellExtra.topicId);
                                        bundle3.putInt("", 1);
                                        NavigationUtils.startRingtoneClassfiFragment(DiscoveryRecFragment.this, bundle3);
                                    }
                                }
                                break;
                            case 14:
                                if (banner.extra instanceof RingtoneExtra) {
                                    parentCallback.getDelegateFragment().getArguments().putString("key_custom_identifier", "");
                                    RingtoneExtra ringtoneExtra = (RingtoneExtra) banner.extra;
                                    Bundle bundle5 = new Bundle();
                                    bundle5.putString("chartname", ringtoneExtra.name);
                                    bundle5.putInt("", ringtoneExtra.id);
                                    bundle5.putBoolean("isFromSelectedTopicsFragment", true);
                                    NavigationUtils.startRingtoneColorRingListFragment(DiscoveryRecFragment.this, bundle5);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            });

            mIndicator = (CircleFlowIndicator) mContainer.findViewById(R.id.discovery_rec_indicator_view);
            // Decoding the two indicator bitmaps can run out of memory; the error is caught so the
            // page still builds, leaving the indicator without these bitmaps.
            try {
                mIndicator.setCircleFlowIndicatorCommonBitmap(BitmapFactory
                        .decodeResource(getResources(), R.drawable.icon_circle_default));
                mIndicator.setCircleFlowIndicatorCurrentBitmap(BitmapFactory
                        .decodeResource(getResources(), R.drawable.icon_circle_current));
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }

            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                private boolean isFromDrag = false;


                // Traces the newly selected banner, unwrapped to its real index, including its
                // stat key.
                public void onPageSelected(int position) {
                    if (mIndicator != null && mViewPager != null) {
                        int realPos = mViewPager.getRealPos();
                        BannerItem banner = mBannerAdapter.getBanner(realPos);
                        getTraceHelper().traceBannerSelected(realPos, banner.title, banner.onlineFlag, banner.imageUrl, banner.statKey);
                    }
                }

                // Stops and restarts the pager's auto-run around the indicator update on every
                // scroll step, moving the indicator to the current real position.
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    mViewPager.stopRunning();
                    if (mIndicator != null && mViewPager != null) {
                        mIndicator.setIndicatorOffset(mViewPager.getRealPos());
                    }
                    mViewPager.startRunning();
                }

                public void onPageScrollStateChanged(int state) {

                    // State 1 records that a drag started. At state 0 the settled banner is traced
                    // as shown, plus one drag event if a drag came first.
                    if (state == 0) {
                        if (mViewPager != null && mBannerAdapter != null) {
                            int pos = mViewPager.getCurrentItem();
                            int realCount = mPagerAdapter.getRealCount();
                            if (realCount > 0) {
                                // The modulo maps the looping pager's position back to a banner
                                // index; for example position 7 with 3 banners gives 1. A real
                                // count of 0 skips this to avoid division by zero.
                                int realPos = pos % realCount;
                                LogUtil.debug("BLUE", "onPageScrollStateChanged-idle pos is :" + realPos + ", isFromDrag? " + isFromDrag);

                                if (isFromDrag) {
                                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.BANNER_DRAG));
                                    isFromDrag = false;
                                }

                                BannerItem banner = mBannerAdapter.getBanner(realPos);
                                if (banner != null) {
                                    getTraceHelper().traceBannerShow(realPos, banner.title, banner.onlineFlag, banner.imageUrl);
                                }

                            }
                        }

                    } else if (state == 1) {
                        isFromDrag = true;
                    }
                }
            });
        }

        public View getRootView() {
            return mRootView;
        }

        public void hide() {
            mContainer.setVisibility(View.GONE);
        }

        public void show() {
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Four slots, each with a frame, title, icon and action button. All three views in a slot
     * carry the slot index and share mEntryClickListener, so a tap anywhere in a slot has the same
     * effect.
     */
    private final class EntryHolder extends HolderBase {
        private View mRootView;
        private FrameLayout frame0;
        private FrameLayout frame1;
        private FrameLayout frame2;
        private FrameLayout frame3;
        private TextView titleView0;
        private TextView titleView1;
        private TextView titleView2;
        private TextView titleView3;
        public TextView[] mTitleViews;
        private NetworkImageView iconView0;
        private NetworkImageView iconView1;
        private NetworkImageView iconView2;
        private NetworkImageView iconView3;
        private NetworkImageView[] mIconViews;
        private Button actionButton0;
        private Button actionButton1;
        private Button actionButton2;
        private Button actionButton3;
        private Button[] mActionButtons;

        public EntryHolder(LayoutInflater inflater) {
            super(inflater);
            mRootView = inflater.inflate(R.layout.discovery_rec_layout_entry, null, false);
            frame0 = (FrameLayout) mRootView.findViewById(R.id.frame0);
            frame1 = (FrameLayout) mRootView.findViewById(R.id.frame1);
            frame2 = (FrameLayout) mRootView.findViewById(R.id.frame2);
            frame3 = (FrameLayout) mRootView.findViewById(R.id.frame3);

            titleView0 = (TextView) mRootView.findViewById(R.id.title0);
            titleView1 = (TextView) mRootView.findViewById(R.id.title1);
            titleView2 = (TextView) mRootView.findViewById(R.id.title2);
            titleView3 = (TextView) mRootView.findViewById(R.id.title3);
            mTitleViews = new TextView[]{titleView0, titleView1, titleView2, titleView3};

            iconView0 = (NetworkImageView) mRootView.findViewById(R.id.icon0);
            iconView1 = (NetworkImageView) mRootView.findViewById(R.id.icon1);
            iconView2 = (NetworkImageView) mRootView.findViewById(R.id.icon2);
            iconView3 = (NetworkImageView) mRootView.findViewById(R.id.icon3);
            mIconViews = new NetworkImageView[]{iconView0, iconView1, iconView2, iconView3};

            actionButton0 = (Button) mRootView.findViewById(R.id.action0);
            actionButton1 = (Button) mRootView.findViewById(R.id.action1);
            actionButton2 = (Button) mRootView.findViewById(R.id.action2);
            actionButton3 = (Button) mRootView.findViewById(R.id.action3);
            mActionButtons = new Button[]{actionButton0, actionButton1, actionButton2, actionButton3};

            // A 3dp corner radius converted to pixels; for example density 2.0 gives 6 pixels.
            float radius = DiscoveryRecFragment.this.getResources().getDisplayMetrics().density * 3.0F;
            for (int i = 0; i < mIconViews.length; i++) {
                // These tags are what mEntryClickListener reads to know which slot was tapped.
                mIconViews[i].setTag(R.id.tag_position, new Integer(i));
                mTitleViews[i].setTag(R.id.tag_position, new Integer(i));
                mActionButtons[i].setTag(R.id.tag_position, new Integer(i));

                mIconViews[i].setImageRoundRect(radius, radius);

                mIconViews[i].setOnClickListener(mEntryClickListener);
                mTitleViews[i].setOnClickListener(mEntryClickListener);
                mActionButtons[i].setOnClickListener(mEntryClickListener);
            }
        }

        public void show() {
            mRootView.setVisibility(View.VISIBLE);
        }

        public void hide() {
            mRootView.setVisibility(View.GONE);
        }

        public View getRootView() {
            return mRootView;
        }
    }

    /**
     * True only while channel music is playing and the current channel has type 9, the same type
     * requested for the personalized radio.
     */
    private boolean isPlayingRadioChannel() {
        Channel channel = PlaybackServiceUtil.getCurrentPlayChannel();
        return PlaybackServiceUtil.isPlayChannelMusic()
                && channel != null && channel.getFmType() == 9;
    }

    /**
     * Compared with the current channel in mRadioPlayHelper's callback to decide whether to start
     * the type-9 radio.
     */
    private Channel mLastChannel;
    /**
     * Cleared when the radio callback answers or when the personalized radio request could not
     * start.
     */
    private boolean mPlayPending;

    /**
     * An EnumMap returns null for a key that was never stored, so a data type counts as neither
     * loading nor failed until its first load begins.
     */
    private boolean isLoading(DataType dataType) {
        return mLoadStates.get(dataType) == LoadState.Lodding;
    }

    private boolean isError(DataType dataType) {
        return mLoadStates.get(dataType) == LoadState.Error;
    }

    private void setLoading(DataType dataType) {
        mLoadStates.put(dataType, LoadState.Lodding);
    }

    private void setState(DataType dataType, boolean succese) {
        // Success stores None and failure stores Error; refreshViews turns these into the list,
        // the loading strip or the retry strip.
        mLoadStates.put(dataType, succese ? LoadState.None : LoadState.Error);
    }

    /**
     * Runs on the main thread, from loadData or MainHandler. While banners are loading, the whole
     * page shows loading. Otherwise the list and banners are shown, and the detail state picks the
     * loading strip, the retry strip, or the bound modules and entries.
     */
    private void refreshViews() {
        if (isLoading(mBannerState)) {
            showLoadingView();
        } else {
            showListView();
            updateBanners();

            if (isLoading(mDetailState)) {
                mLoadingHolder.showLoading();
                mDetailHolder.hide();
            } else if (isError(mDetailState)) {
                // The retry listener rechecks the network and then reloads only what is missing,
                // through loadData.
                mLoadingHolder.showRetry(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNetworkAvailable()) {
                            mLoadingHolder.showLoading();
                            loadData();
                        }
                    }
                });
                mDetailHolder.hide();
            } else {
                // Modules and adapter data are bound once per view. Later refreshes keep the first
                // bound detail until onViewCreated resets mHasBindModules.
                if (mDetailEntity != null && !mHasBindModules) {
                    mHasBindModules = true;
                    bindTopModules();
                    mAdapter.setData(mDetailEntity, mRecommendList);
                    mAdapter.notifyDataSetChanged();
                }

                mLoadingHolder.hideAll();
                updateEntries();
                mDetailHolder.show();
            }
        }

        // Redraws the rows that are currently visible so they pick up the new data.
        ListViewUtil.updateVisibleItems(mListView);
    }

    private void updateEntries() {
        try {
            // The fee switch picks the icon set. When it is off, slots 0 to 2 get three icons and
            // frame3 is hidden; when on, all four get new icons and frame3 is shown. An
            // out-of-memory error here is swallowed, leaving the previous backgrounds.
            if (!MusicFeesUtils.isFeeEnabled()) {
                mDetailHolder.iconView0.setBackgroundResource(R.drawable.discovery_rec_entry_item_missed);
                mDetailHolder.iconView1.setBackgroundResource(R.drawable.discovery_rec_entry_item_rank);
                mDetailHolder.iconView2.setBackgroundResource(R.drawable.discovery_rec_entry_item_store);
                mDetailHolder.frame3.setVisibility(View.GONE);
            } else {
                mDetailHolder.iconView0.setBackgroundResource(R.drawable.discovery_rec_entry_item_collect);
                mDetailHolder.iconView1.setBackgroundResource(R.drawable.discovery_rec_entry_item_missed_new);
                mDetailHolder.iconView2.setBackgroundResource(R.drawable.discovery_rec_entry_item_rank_new);
                mDetailHolder.iconView3.setBackgroundResource(R.drawable.discovery_rec_entry_item_store_new);
                mDetailHolder.frame3.setVisibility(View.VISIBLE);
            }
        } catch (OutOfMemoryError e) {
        }

        // With no entries, frames 0 to 2 are hidden. frame3 is governed only by the fee switch
        // above.
        if (mDetailEntity == null || !CheckUtils.isNotEmpty(mDetailEntity.entries)) {
            mDetailHolder.frame0.setVisibility(View.GONE);
            mDetailHolder.frame1.setVisibility(View.GONE);
            mDetailHolder.frame2.setVisibility(View.GONE);
            return;
        }

        List<EntryItem> entries = mDetailEntity.entries;
        int entrySize = mDetailEntity.entries.size();

        // Each of slots 0 to 2 is shown only if the list is long enough and the item is non-null,
        // and a missing title becomes empty text; for example two entries show frames 0 and 1 and
        // hide frame 2.
        if (entrySize >= 1 && entries.get(0) != null) {
            EntryItem entry = entries.get(0);
            mDetailHolder.actionButton0.setText(TextUtils.isEmpty(entry.title) ? "" : entry.title);
            mDetailHolder.frame0.setVisibility(View.VISIBLE);
        } else {
            mDetailHolder.frame0.setVisibility(View.GONE);
        }

        if (entrySize >= 2 && entries.get(1) != null) {
            EntryItem entry = entries.get(1);
            mDetailHolder.actionButton1.setText(TextUtils.isEmpty(entry.title) ? "" : entry.title);
            mDetailHolder.frame1.setVisibility(View.VISIBLE);
        } else {
            mDetailHolder.frame1.setVisibility(View.GONE);
        }

        if (entrySize >= 3 && entries.get(2) != null) {
            EntryItem entry = entries.get(2);
            mDetailHolder.actionButton2.setText(TextUtils.isEmpty(entry.title) ? "" : entry.title);
            mDetailHolder.frame2.setVisibility(View.VISIBLE);
        } else {
            mDetailHolder.frame2.setVisibility(View.GONE);
        }
    }


    /**
     * 二级入口是否显示, 由配置开关决定
     **/
    public static boolean isDiscoveryBannerEnabled() {
        // Only the value 1 enables the row; any other value disables it. onViewCreated reads it
        // once when adding headers.
        int key = ConfigManager.getInstance().getInt(AppConfigKeys.DISCOVERY_ENTRY_SWITCH);
        return key == 1;
    }

    private void updateBanners() {
        if (CheckUtils.isNotEmpty(mBanners)) {
            // The adapters are created on the first call that has banners; later calls only notify
            // the looping adapter.
            if (mBannerHolder.mBannerAdapter == null) {
                mBannerHolder.mBannerAdapter = new BannerPagerAdapter(getActivity(), mBanners, mImageFetcher);
            }

            if (mBannerHolder.mPagerAdapter == null) {
                mBannerHolder.mPagerAdapter = new InfiniteLoopViewPagerAdapter(mBannerHolder.mBannerAdapter);
                mBannerHolder.mViewPager.setAdapter(mBannerHolder.mPagerAdapter);
                // On the first bind the pager starts at item 0, banner 0 is traced as shown, and
                // the indicator is sized to the banner count before the container is shown.
                mBannerHolder.mViewPager.setCurrentItem(0);

                BannerItem banner = mBanners.get(0);
                getTraceHelper().traceBannerShow(0, banner.title, banner.onlineFlag, banner.imageUrl);
                mBannerHolder.mIndicator.setCount(mBanners.size());
                mBannerHolder.mIndicator.requestLayout();

                mBannerHolder.show();
            } else {
                mBannerHolder.mPagerAdapter.notifyDataSetChanged();
            }
        } else {
            mBannerHolder.hide();
        }
    }

    private void bindTopModules() {
        // When operations exist, the strip is shown and its first rotation is scheduled 3 seconds
        // later. When there are none, its header is removed and the holder nulled, so auto-scroll
        // code skips it from then on.
        if (CheckUtils.isNotEmpty(mDetailEntity.operations)) {
            mTopModuleHolder.show();
            mTopModuleHolder.setOperations(mDetailEntity.operations);

            sendDelayed(MSG_REFRESH_MODULE, 3000);
        } else {
            mListView.removeHeaderView(mTopModuleHolder.getView());
            mTopModuleHolder = null;
        }
    }

    private void resumeAutoScroll() {
        if (mBannerHolder != null && mBannerHolder.mViewPager != null) {
            mBannerHolder.mViewPager.startRunning();
        }
        // The module strip is restarted only if it is not already running, with its first step 2
        // seconds later, so repeated resumes do not stack timers.
        if (mTopModuleHolder != null && !mTopModuleHolder.isRunning()) {
            mTopModuleHolder.setRunning(true);
            sendDelayed(MSG_REFRESH_MODULE, 2000);
        }
    }

    private void pauseAutoScroll() {
        if (mBannerHolder != null && mBannerHolder.mViewPager != null) {
            mBannerHolder.mViewPager.stopRunning();
        }
        if (mTopModuleHolder != null) {
            mTopModuleHolder.setRunning(false);
            // Removing the queued message stops the rotation chain, because each step is scheduled
            // by the one before it.
            mMainHandler.removeMessages(MSG_REFRESH_MODULE);
        }
    }

    /**
     * Used only by mPlayHandler. Its value matches MSG_UPDATE_VIEWS, but the two go to different
     * handlers and do not collide.
     */
    private static final int MSG_INSERT_PLAY = 1;

    private List<Integer> mPendingInsertPositions = new ArrayList<Integer>();
    /**
     * For each queued position, inserts that song from mDetailEntity.songs into playback, then
     * clears the queue. A success message is shown unless channel music is playing. Each position
     * must be a valid index into songs.
     */
    private Handler mPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INSERT_PLAY:
                    for (Integer position : mPendingInsertPositions) {
                        KGSong selectedSong = mDetailEntity.songs.get(position).getSong();
                        PlaybackServiceUtil.insertPlay(getContext().getApplicationContext(), selectedSong, false, getPagePath());
                    }

                    mPendingInsertPositions.clear();
                    if (!PlaybackServiceUtil.isPlayChannelMusic()) {
                        KGCommonApplication.showMsg(getContext().getString(R.string.play_demo_succes_msg));
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Created on the main thread in onActivityCreated, so it handles messages there. The weak
     * reference and the isAlive check drop messages meant for a dead fragment.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<DiscoveryRecFragment> mFragment;

        public MainHandler(DiscoveryRecFragment fragment) {
            mFragment = new WeakReference<DiscoveryRecFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DiscoveryRecFragment fragment = mFragment.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }

            switch (msg.what) {
                case MSG_UPDATE_VIEWS: {
                    fragment.refreshViews();
                    ApmManager.getInstance().markViewReady(ApmDataEnum.x, -2L);
                    break;
                }
                // An invalid banner entity keeps the old banners. The refresh runs 100 ms later
                // and replaces any pending one, while a detail result cancels that delay and
                // refreshes at once.
                case MSG_SET_BANNER: {
                    BannerEntity entity = (BannerEntity) msg.obj;
                    if (entity != null && entity.isValid()) {
                        fragment.mBanners = entity.banners;
                    }
                    fragment.mMainHandler.removeMessages(MSG_UPDATE_VIEWS);
                    fragment.mMainHandler.sendEmptyMessageDelayed(MSG_UPDATE_VIEWS, 100L);
                    break;
                }
                case MSG_SET_DETAIL: {
                    DetailEntity entity = (DetailEntity) msg.obj;
                    if (entity != null && entity.isValid()) {
                        fragment.mDetailEntity = entity;
                    }
                    removeMessages(MSG_UPDATE_VIEWS);
                    sendEmptyMessage(MSG_UPDATE_VIEWS);
                    break;
                }
                case MSG_REFRESH_MODULE:
                    // Advances the module strip; tryRefreshModule returns early when the holder is
                    // null or empty.
                    fragment.tryRefreshModule(fragment.mTopModuleHolder, msg.what);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Message codes for MainHandler. The LOAD_ codes go to LoadHandler, so equal numbers in the
     * two sets do not clash.
     */
    private static final int MSG_UPDATE_VIEWS = 1;
    private static final int MSG_SET_BANNER = 2;
    private static final int MSG_SET_DETAIL = 3;
    private static final int MSG_REFRESH_MODULE = 5;

    /**
     * Keys for mLoadStates; mBannerState and mDetailState hold one each.
     */
    private enum DataType {
        Banner, Detail;
        private LoadState mStatus;

        DataType() {
            setStatus(LoadState.None);
        }

        public LoadState getStatus() {
            return mStatus;
        }

        public void setStatus(LoadState status) {
            mStatus = status;
        }
    }

    /**
     * Lodding is stored while a load runs, Error after a failed one and None after a successful
     * one.
     */
    private enum LoadState {
        Lodding, Error, None
    }

    private DataType mBannerState = DataType.Banner;
    private DataType mDetailState = DataType.Detail;
    /**
     * Written by setLoading and setState on the load threads, and read by refreshViews on the main
     * thread.
     */
    private final EnumMap<DataType, LoadState> mLoadStates = new EnumMap<DataType, LoadState>(DataType.class);
    private boolean mHasBindModules = false;
    private boolean mHidden;
    private boolean mIsActive = false;
    private boolean mIsPendingLoad = false;
    private MainHandler mMainHandler;
    private LoadHandler mBannerLoadHandler;
    private LoadHandler mDetailLoadHandler;
    private MyMusicTipDialog mToastDialog;
    private ApmManager mApmHelper = ApmManager.getInstance();

    /**
     * Runs on whichever background thread owns the LoadHandler that received the message.
     */
    private void handleLoadMessage(int what) {
        switch (what) {
            case LOAD_BANNER:
                loadBanners();
                break;
            case LOAD_DETAIL:
                loadDetails();
                break;
            case LOAD_DAILY_BILL:
                DailyBillCache.refreshDailyBillState();
                break;
            default:
                break;
        }
    }

    private void loadBanners() {
        // Returns if a banner load is already running or the fragment is inactive; otherwise the
        // state is marked loading before the request, which blocks this thread until it returns.
        if (isLoading(mBannerState)) {
            return;
        } else if (!mIsActive) {
            return;
        }

        setLoading(mBannerState);
        boolean isSuccess = false;
        RecBannerLoader bannerProtocol = new RecBannerLoader(getActivity());
        BannerEntity bannerEntity = bannerProtocol.loadBanner(true, mBannerLoadHandler);
        mBannerNetInfo = bannerProtocol.getLastResponse();
        if (bannerEntity != null && bannerEntity.isValid()) {
            isSuccess = true;
            reportLoadStatistics(1, mBannerNetInfo);
        } else {
            LogUtil.info("BLUE", "got banners failed");
            reportLoadStatistics(0, mBannerNetInfo);
        }
        ApmManager.getInstance().setSuccess(ApmDataEnum.x, isSuccess);
        // Records "1" for state_2 when the loader used its cache and "3" when it did not, and
        // records the error code when an entity came back invalid.
        ApmManager.getInstance().putExtra(ApmDataEnum.x, "state_2", bannerProtocol.isCacheUsed() ? "1" : "3");
        if (bannerEntity != null && !bannerEntity.isValid()) {
            ApmManager.getInstance().putExtra(ApmDataEnum.x, "", String.valueOf(bannerEntity.errorCode));
        }
        mApmHelper.markNetworkDone(ApmDataEnum.x, -2L);

        // Called from the base class before the state changes and the result is posted, so the UI
        // is not updated before it is waited for.
        waitForFragmentFirstStart();

        // The state is set before the message is posted, so refreshViews, run because of that
        // message, already sees the final state.
        setState(mBannerState, isSuccess);
        sendMessage(MSG_SET_BANNER, bannerEntity);
        LogUtil.info("", "banner done!");
    }

    private void loadDetails() {
        // Mirrors loadBanners. Statistics are reported on success, and on failure only when an
        // entity came back to read timing from.
        if (isLoading(mDetailState)) {
            return;
        } else if (!mIsActive) {
            return;
        }

        setLoading(mDetailState);
        RecDetailCache detailProtocol = new RecDetailCache(getActivity());
        DetailEntity detailEntity = detailProtocol.fetchRecDetail(true, mDetailLoadHandler,
                parentCallback.getDelegateFragment().getSourcePath());
        boolean success = false;

        if (detailEntity != null && detailEntity.isValid()) {
            success = true;
            reportLoadStatistics(1, detailEntity.getTiming());
        } else {
            LogUtil.info("BLUE", "download detail error");
            if (detailEntity != null) {
                reportLoadStatistics(0, detailEntity.getTiming());
            }
        }

        // The recommend list is built only on success with at least one playlist: a guess-you-like
        // entry when hasEnoughLocalSongs is set, a daily entry when hasDailyBill is set, then the
        // loaded playlists. Both synthetic entries carry specialId -1, which openRecommendPlaylist
        // checks.
        if (success) {
            ArrayList<RecommendPlaylist> playLists = RecommendPlaylistLoader.getInstance(getApplicationContext())
                    .loadPlaylists(Boolean.valueOf(true));
            if (CheckUtils.isNotEmpty(playLists)) {
                mRecommendList = new ArrayList<>();
                if (DiscoveryRecAdapter.hasEnoughLocalSongs) {
                    LogUtil.print("");
                    RecommendPlaylist guessYouLike = new RecommendPlaylist();
                    guessYouLike.specialId = -1;
                    guessYouLike.title = "";
                    mRecommendList.add(guessYouLike);
                }

                if (DailyBillCache.hasDailyBill) {
                    Log.d("", "loadData isShowDailyBill");
                    RecommendPlaylist playList = new RecommendPlaylist();
                    playList.specialId = -1;
                    playList.title = "";
                    mRecommendList.add(playList);
                }
                mRecommendList.addAll(playLists);
            }
        }

        waitForFragmentFirstStart();

        setState(mDetailState, success);
        sendMessage(MSG_SET_DETAIL, detailEntity);
        LogUtil.info("", "detail done!");
    }

    // Load messages
    private static final int LOAD_BANNER = 1;
    private static final int LOAD_DETAIL = 2;
    private static final int LOAD_DAILY_BILL = 3;

    /**
     * Removes any queued message with the same code before sending, so at most one request of each
     * kind waits. A null handler, before onActivityCreated, is ignored.
     */
    public void sendMessageOnce(Handler handler, int what) {
        if (handler != null) {
            handler.removeMessages(what);
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * Steps only a non-empty strip that is running, and reschedules itself every 5 seconds while
     * hasNext is true. Once that turns false the chain stops until bindTopModules or
     * resumeAutoScroll schedules it again.
     */
    private void tryRefreshModule(AnimationModule iAnimationView, int what) {
        if (iAnimationView == null || iAnimationView.isEmpty()) {
            return;
        }
        if (iAnimationView.isRunning()) {
            iAnimationView.next();
            if (iAnimationView.hasNext()) {
                sendDelayed(what, 5000);
            }
        }
    }

    /**
     * Replaces any pending message with the same code. After releaseMainHandler it does nothing.
     */
    public void sendDelayed(int what, int delay) {
        if (mMainHandler != null) {
            mMainHandler.removeMessages(what);
            mMainHandler.sendMessageDelayed(mMainHandler.obtainMessage(what), delay);
        }
    }

    /**
     * Drops the queued messages, then quits the looper, ending the HandlerThread. A message
     * already being handled runs to completion first.
     */
    public void quitHandler(LoadHandler handler) {
        if (handler != null) {
            // remove messages of handler
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
        }
    }

    /**
     * After this, every main-thread send here is a no-op until onActivityCreated creates a new
     * handler.
     */
    public void releaseMainHandler() {
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
    }

    /**
     * Runs loads on a background looper and holds the fragment weakly, dropping work once the
     * fragment is gone or not alive.
     */
    private static class LoadHandler extends Handler {
        private final WeakReference<DiscoveryRecFragment> mFragment;

        public LoadHandler(DiscoveryRecFragment fragment, Looper looper) {
            super(looper);
            mFragment = new WeakReference<DiscoveryRecFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DiscoveryRecFragment fragment = mFragment.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            fragment.handleLoadMessage(msg.what);
        }
    }

    private void sendMessage(int what, Object obj) {
        // MainHandler reads only what and obj, so the -1 arguments are placeholders.
        sendMessageWithArgs(what, -1, -1, obj);
    }

    private void sendMessageWithArgs(int what, int arg1, int arg2, Object obj) {
        MainHandler handler = mMainHandler;
        if (handler != null) {
            // Removing pending messages with the same code means only the newest result of each
            // kind reaches the main thread.
            handler.removeMessages(what);
            handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }

    private void reportLoadStatistics(int success, RequestTiming delay) {
        // online data
        StatisticsData dataSoft = new StatisticsData();
        // Count type 1, subtype 22 and the data and base flags are fixed; the timing fields are
        // set only when timing is given. The result is posted as a realtime statistics event.
        dataSoft.setCountType(1);
        dataSoft.setState(success);
        dataSoft.setSubType(22);
        dataSoft.setDataFlag(1);
        if (delay != null) {
            dataSoft.setTotalTime(delay.getCostTime());
            dataSoft.setDnsTime(delay.getDnsTime());
            dataSoft.setServerIp(delay.getServerIp());
            dataSoft.setConnectTime(delay.getConnectTime());
        }
        dataSoft.setBaseFlag(1);
        StatisticsManager.post(new RealtimeStatisticsEvent(getApplicationContext(), dataSoft));
    }

    @Override
    public ListView getListView() {
        return mListView;
    }

    /**
     * One dialog is reused. Later calls change only its content, so the button text stays the one
     * from the first construction, and nothing is shown if the dialog is already open or the
     * activity is finishing.
     */
    private void showRetryDialog(final int contentMsgId, final int btnMsgId) {
        runOnUITread(new Runnable() {

            @Override
            public void run() {
                if (mToastDialog == null) {
                    mToastDialog = new MyMusicTipDialog(getContext(), contentMsgId, btnMsgId);
                } else {
                    mToastDialog.setContent(contentMsgId);
                }
                if (!mToastDialog.isShowing()) {
                    Activity activity = getActivity();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    mToastDialog.show();
                }
            }
        });
    }

    /**
     * Returns the static list shared by all instances, reassigned in onActivityCreated. Callers
     * get the same list object, not a copy.
     */
    public static ArrayList<String> getCachedSongHashes() {
        return cachedSongHashes;
    }
}
