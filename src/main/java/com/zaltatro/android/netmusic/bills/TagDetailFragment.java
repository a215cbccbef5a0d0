/*
 * Shows one tag's detail page with up to three paged lists: songs, playlists (the "special" lists)
 * and albums, under one collapsing header with a banner image. Which tabs exist depends on which
 * of the three tag ids in the arguments are non-zero, and switchTab either re-shows data already
 * loaded or posts a page request. Requests run on requestHandler, which sits on the worker looper,
 * and call DiscoveryTagLoader there; each result goes to resultHandler, which appends it to the
 * adapter, advances the page counter and reveals the list. Per-type loading flags and server
 * totals keep requests from overlapping or running past the end. A broadcast receiver keeps the
 * song rows' play and local-file marks current.
 */
package com.zaltatro.android.netmusic.bills;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.splash.AccompanimentLauncher;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.EditModeDelegate;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.helper.SongAnimHelper.AnimEndCallback;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.android.common.widget.KGScrollHeadListener;
import com.zaltatro.android.common.widget.KGScrollRelateLayout;
import com.zaltatro.android.common.widget.PullDownHeadListView;
import com.zaltatro.android.mv.MvPlaybackHelper;
import com.zaltatro.android.netmusic.bills.adapter.BillSongAdapter;
import com.zaltatro.android.netmusic.bills.classfication.AlbumDetailFragment;
import com.zaltatro.android.netmusic.discovery.TagSpecialEntity;
import com.zaltatro.android.netmusic.discovery.entity.SpecialItem;
import com.zaltatro.android.netmusic.discovery.adapter.SingerAlbumAdapter;
import com.zaltatro.android.netmusic.discovery.adapter.SpecialAdapter;
import com.zaltatro.android.netmusic.discovery.recbanner.DiscoveryTagLoader;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.database.KGSongDao;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;
import com.zaltatro.framework.netmusic.songrequest.SongRequestor;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.PlaySongKeys;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for the tag page. Of its listener methods, onTabSelected and onClick both lead into
 * switchTab, while onItemClick, onGetSongDataComplete and onGetRadioSongDataComplete have empty
 * bodies; song row taps are handled by the list delegate callback instead.
 */
public class TagDetailFragment extends DelegateFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, TabPageIndicator.OnTabSelectedListener, SongRequestor.SongDataCallback {

    /**
     * Cached from getSourcePath() in initViews. switchTab uses it for tab-switch traces, so
     * initViews must run before the first switchTab.
     */
    private String sourcePath;
    /**
     * Grows the header image by the pulled distance; built in initViews.
     */
    private PullDownHeadListView.OnPullListener pullDownListener;
    private View headerPlaceholder;
    /**
     * Inflated once and reused. createCountFooter writes the song total into it, and it replaces
     * headerPlaceholder under the song list once every song is loaded.
     */
    private View countFooter;
    /**
     * Shown under the playlist and album tabs. It is hidden whenever the song play bar is shown.
     */
    private View loadingFooter;
    /**
     * One scroll listener per list. All three drive the title transparency and page loading
     * through TagDetailScrollListener.
     */
    private KGScrollHeadListener songScrollListener;
    private KGScrollHeadListener specialScrollListener;
    private KGScrollHeadListener albumScrollListener;
    private LinearLayout contentLayout;
    private LinearLayout errorLayout;
    private KGScrollRelateLayout scrollLayout;
    private KGImageView headerImage;
    private ListView songListView;
    private ListView specialListView;
    private ListView albumListView;
    private TextView emptyView;
    private TextView tipView;
    private TabPageIndicator tabIndicator;
    private View playAllView;
    private View playBarContainer;
    private View playBar;
    private View editButton;
    private View editModeBar;

    /**
     * Fetches and plays a whole playlist or album when one of those rows is tapped. It is created
     * at the end of onActivityCreated, and its meta receiver is unregistered in onDestroyView.
     */
    private SongRequestor songRequestor;

    private SpecialAdapter specialAdapter;
    private BillSongAdapter songAdapter;
    private SingerAlbumAdapter albumAdapter;

    private AsyncImageLoader imageLoader;
    private TextView singleTabTitle;
    private boolean pathReported;
    /**
     * Index of the visible tab. It starts at -3 because that value differs from every index the
     * tab setup can assign (0 to 2 for shown tabs, -1 or -2 for missing ones), so the first
     * switchTab call always passes its currentType != viewid check.
     */
    private int currentType = -3;

    /**
     * Set on the worker thread when a request starts. They are cleared on the main thread after
     * the result is applied, or on the worker thread if the request throws. They are volatile
     * because both threads read and write them.
     */
    private volatile boolean songLoading = false;
    private volatile boolean specialLoading = false;
    private volatile boolean albumLoading = false;
    /**
     * True once a successful page reports a non-zero total. switchTab uses these flags to choose
     * between re-showing a list and loading its first page. The request guards use them to tell
     * when everything is loaded.
     */
    private boolean hasSongs = false;
    private boolean hasSpecials = false;
    private boolean hasAlbums = false;
    /**
     * Number of pages loaded so far for each type. Each request asks for page + 1, so the first
     * request asks for page 1. reloadTags resets them to 0.
     */
    private int songPage = 0;
    private int specialPage = 0;
    private int albumPage = 0;
    // 加载歌曲tab
    private int songTab = 0;
    // 加载歌单tab
    private int specialTab = 1;
    // 加载专辑tab
    private int albumTab = 2;
    private LayoutInflater inflater;
    private boolean initialized = false;
    // 上次点击播放的位置
    private int playingIndex = -1;

    /**
     * Adapter position of the song row whose progress marker is currently visible.
     */
    private int lastPlayPosition = 0;

    /**
     * Snapshot of the song list taken by the play-all button. Message 5 on requestHandler reads it
     * later on the worker thread.
     */
    private KGSong[] selectedSongs;

    /**
     * Positions queued by the "add to my list" menu while the insert animation runs.
     * insertPlayHandler inserts them all and then clears the list, so several quick adds are
     * handled in one pass.
     */
    private List<Integer> pendingPositions = new ArrayList<Integer>();

    /**
     * Totals reported by the server for each type. Comparing a total with the adapter's count
     * tells whether more pages remain; for example, a total of 45 with 45 rows loaded means the
     * list is complete.
     */
    private int songCount = 0;
    private int albumCount = 0;
    private int specialCount = 0;
    /**
     * Sent with every playlist request, next to specialTagId.
     */
    private int tagId;
    private String bannerUrl;
    /**
     * Tag ids for each list type. A value of 0 means that tab is not shown.
     */
    private int songTagId;
    private int specialTagId;
    private int albumTagId;
    private int headerImageHeight;// 作为图片缩小的基准
    private int scrollThreshold;// 滑屏门限
    private View listHeaderView;
    private View songHeaderView;

    /**
     * Handles the edit button and, when no play-mode delegate exists, the play-all button.
     * Play-all takes a snapshot of the songs and posts message 5 to the worker looper. A toast
     * appears instead when the adapter returns an empty array.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks.traceClick(v.getId(), getContext(), getSourcePath());
            if (id == R.id.edit) {
                // 编辑歌单
                turnToEditMode();
            } else if (id == R.id.all) {// 全部播放
                selectedSongs = songAdapter.getSongArray();
                if (selectedSongs != null && selectedSongs.length == 0) {
                    showToast(R.string.kgplay_emptylist);
                } else {
                    // Removing a pending message 5 before sending collapses rapid taps into at
                    // most one queued play-all request.
                    requestHandler.removeMessages(5);
                    requestHandler.sendEmptyMessage(5);
                }
            }
        }
    };

    /**
     * Turns the relative currentType into an absolute slot: 0 for songs, 1 for playlists, 2 for
     * albums. Example: song id 0, playlist id 5, album id 7 and currentType 1 give [false, true,
     * true]. Slot 1 is relative 0, which does not match, and slot 2 is relative 1, so the method
     * returns 2. When nothing matches, as before the first tab switch, it returns 3.
     */
    public int getSubPage() {
        boolean[] realTabArray = new boolean[3];
        if (songTagId > 0) {
            realTabArray[0] = true;
        }
        if (specialTagId > 0) {
            realTabArray[1] = true;
        }
        if (albumTagId > 0) {
            realTabArray[2] = true;
        }
        int relativeTabPosition = 0;
        for (int i = 0; i < realTabArray.length; i++) {
            if (realTabArray[i] == true) {
                if (relativeTabPosition == currentType) {
                    return i;
                }
                relativeTabPosition++;
            }
        }
        return realTabArray.length;
    }

    public int getThisPage() {
        return 1;
    }

    /**
     * Cache file path for the banner, derived from its URL in loadBannerImage.
     */
    private String imagePath = "";
    /**
     * Set once a banner bitmap arrives. Until then, every switchTab and every successful page load
     * calls loadBannerImage again.
     */
    private boolean imageShown = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tag_detail_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initViews, which takes the list delegate's menu listener and adapter
        // hooks from the delegates set up here.
        setupDelegates();
        tagId = getArguments().getInt("current_tag_id");
        bannerUrl = getArguments().getString("current_banner_url");
        songTagId = getArguments().getInt("current_song_tag");
        specialTagId = getArguments().getInt("current_special_tag");
        albumTagId = getArguments().getInt("current_album_tag");
        inflater = LayoutInflater.from(getContext());
        LogUtil.debug("syd", "mCurrentTagId = " + tagId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A Handler built without a looper binds to the calling thread, here the one running the
        // lifecycle callback. Results are therefore applied to the views on that thread, while
        // requestHandler does the network work on the worker looper.
        resultHandler = new ResultHandler(this);
        requestHandler = new RequestHandler(this, getWorkLooper());
        setTitleTransparent();
        getTitleDelegate().setTitle(getArguments().getString("title_key"));
        contentLayout = (LinearLayout) getView().findViewById(R.id.content);
        errorLayout = (LinearLayout) getView().findViewById(R.id.error);
        // Reload button on the error page. After the network and online checks, it posts the
        // current tab's request again. If currentType matches no tab, as when no switch ever
        // succeeded, it stays on the error page.
        errorLayout.findViewById(R.id.reload_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkConnected(getContext())) {
                    showToast(R.string.no_network);
                } else if (!EnvManager.isOnline()) {
                    NetworkUtils.showOfflineDialog(getContext());
                } else {
                    if (currentType == songTab) {
                        requestHandler.removeMessages(1);
                        requestHandler.sendEmptyMessage(1);
                    } else if (currentType == specialTab) {
                        requestHandler.removeMessages(2);
                        requestHandler.sendEmptyMessage(2);
                    } else if (currentType == albumTab) {
                        requestHandler.removeMessages(3);
                        requestHandler.sendEmptyMessage(3);
                    } else {
                        showError();
                        return;
                    }
                    // Only reached after a request was posted. It puts the page back into its
                    // loading state while the page loads.
                    showContent();
                }
            }
        });
        tipView = (TextView) getView().findViewById(R.id.tip);
        emptyView = (TextView)getView().findViewById(R.id.empty_response);

        songListView = (ListView) findViewById(android.R.id.list);
        songListView.setDividerHeight(0);
        specialListView = (ListView) findViewById(R.id.specialinfoList);
        specialListView.setDividerHeight(0);
        albumListView = (ListView) findViewById(R.id.albumList);
        albumListView.setDividerHeight(0);
        loadingFooter = findViewById(R.id.loading_footer);

        scrollLayout = (KGScrollRelateLayout) getView().findViewById(R.id.net_bill_scrollable_layout);

        // Must follow the scrollLayout lookup above, since it sets that view's limit.
        applyLimitHeight();

        singleTabTitle = (TextView)findViewById(R.id.single_tab_title);
        tabIndicator = (TabPageIndicator) scrollLayout.findViewById(R.id.tab_indicator);
        // Title string resources for the tabs that exist, in the order songs, playlists, albums.
        // Their positions must match the tab indices assigned below.
        ArrayList<Integer> list = new ArrayList<Integer>();
        if (songTagId != 0) {
            list.add(R.string.tag_filter_song);
        }
        if (specialTagId != 0) {
            list.add(R.string.tag_filter_special);
        }
        if (albumTagId != 0) {
            list.add(R.string.tag_filter_album);
        }
        // 注册广播接收户
        IntentFilter inFilter = new IntentFilter();
        inFilter.addAction("com.zaltatro.android.music.listchanged");
        inFilter.addAction("com.zaltatro.android.music.changeto_stopstate");
        inFilter.addAction("com.zaltatro.android.action.local_audio_change");
        inFilter.addAction("android.intent.action.cloudmusic.success");
        registerReceiver(changeReceiver, inFilter);

        initPlayBar();
        showContent();

        initViews(getView());

        // With two or more titles the indicator handles tab taps. With exactly one, a plain title
        // replaces the indicator. With none, the page goes straight to the error view.
        if (list != null && list.size() > 0) {
            if (list.size() > 1) {
                tabIndicator.setTabArrays(list);
                tabIndicator.setOnTabSelectedListener(this);
                tabIndicator.setVisibility(View.VISIBLE);
                singleTabTitle.setVisibility(View.GONE);
            } else {
                singleTabTitle.setText(list.get(0));
                tabIndicator.setVisibility(View.GONE);
                singleTabTitle.setVisibility(View.VISIBLE);
            }
            // songTab, specialTab and albumTab are set here from this page's tag ids. Shown tabs
            // get consecutive indices from 0 in the order songs, specials, albums, matching the order
            // the titles were added to the indicator. A missing tab gets a distinct negative
            // value, so it can never equal a tab position or another missing tab.
            if (songTagId != 0) {
                songTab = 0;
                if (specialTagId != 0) {
                    specialTab = 1;
                    albumTab = 2;
                } else {
                    specialTab = -1;
                    albumTab = 1;
                }
                switchTab(songTab);
            } else if (specialTagId != 0) {
                songTab = -1;
                specialTab = 0;
                albumTab = 1;
                switchTab(specialTab);
            } else if (albumTagId != 0) {
                songTab = -2;
                specialTab = -1;
                albumTab = 0;
                switchTab(albumTab);
            }
        } else {
            showError();
        }
        // Lets onNewBundle reload tags from now on, because every view and handler it needs exists
        // at this point.
        initialized = true;
        // Callback for whole-playlist or whole-album playback. It starts every fetched song at the
        // position PlaybackServiceUtil.getPlayPosition chooses for that length, and it ignores a
        // null or empty result.
        songRequestor = new SongRequestor(this, new SongRequestor.SongDataCallback() {

            @Override
            public void onGetSongDataComplete(KGSong[] songs) {
                if (songs != null && songs.length > 0) {
                    PlaybackServiceUtil.playAll(getActivity(), songs, PlaybackServiceUtil.getPlayPosition(songs.length),
                            -3L, getPagePath());
                }
            }

            @Override
            public void onGetRadioSongDataComplete(KGSong[] arg0, int arg1, int type) {
            }

        }, getSourcePath());
    }

    /**
     * On KitKat and newer, limits how far the scroll layout collapses to the header placeholder
     * height minus the status bar height. Older versions keep the layout's own limit.
     */
    private void applyLimitHeight() {
        if (NetworkUtils.getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
            scrollLayout.setLimitHeight(getResources().getDimensionPixelSize(R.dimen.headplace_height_default) - NetworkUtils.getStatusBarHeight(getContext()));
        }
    }

    @Override
    public void onFragmentRestart() {
        if (specialAdapter != null) {
            specialAdapter.notifyDataSetChanged();
            if (currentType == specialTab) {
                specialAdapter.resume();
            }
        }
        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
            if (currentType == albumTab) {
                albumAdapter.resume();
            }
        }
        super.onFragmentRestart();
    }

    @Override
    public void onFragmentStop() {
        if (specialAdapter != null) {
            specialAdapter.pause();
        }
        if (imageLoader != null) {
            imageLoader.release();
        }
        if (albumAdapter != null) {
            albumAdapter.pause();
        }
        super.onFragmentStop();
    }

    @Override
    public void onDestroyView() {
        unregisterReceiver(changeReceiver);
        if (songRequestor != null) {
            songRequestor.unregisterMetaReceiver();
        }
        if (null != specialAdapter) {
            specialAdapter.destroy();
        }
        if (null != albumAdapter) {
            albumAdapter.destroy();
        }
        if (null != imageLoader) {
            imageLoader.release();
        }
        super.onDestroyView();
    }

    /**
     * 处理标题栏、列表代理初始化
     */
    private void setupDelegates() {
        enablePlayModeDelegate();
        enableTitleDelegate(null);
        getTitleDelegate().setMenuVisible(false);
        // Song list taps. While offline or not connected, a row whose song has neither a cached
        // file (cache type -1) nor the downloaded flag only shows the no-network toast or offline
        // dialog. Tapping the song that is already playing pauses it. Otherwise, and whenever
        // online, the general flow below runs.
        enableListDelegate(new ListDelegate.ListCallback() {

            public void onItemClick(ListView l, View v, int position, long id) {

                boolean isAvalidNetSetting = NetworkUtils.isNetworkConnected(getApplicationContext());
                boolean isOnLine = EnvManager.isOnline();
                if (isAvalidNetSetting && isOnLine) {

                } else {
                    // Converts a list position into an adapter index. With one header row, list
                    // position 3 becomes index 2. Taps on footer rows give an index at or past the
                    // count and skip this block.
                    int tempPos = position - l.getHeaderViewsCount();

                    if (tempPos < songAdapter.getCount()) {
                        KGSong song = songAdapter.getItem(tempPos);
                        if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)
                                && PlaybackServiceUtil.isPlaying()) {
                            PlaybackServiceUtil.pause();
                            return;
                        }
                        boolean isDownload = false;
                        if (song != null) {
                            isDownload = song.isDownloaded();
                        }
                        // 本地音乐播放
                        SongQuality quality = DeviceUtils.getPlayQuality(getApplicationContext());
                        if (KGSongDao.getDownloadFileCacheType(song, quality) == -1
                                && !isDownload) {
                            if (!isAvalidNetSetting) {
                                showToast(R.string.no_network);
                                return;
                            }
                            if (!isOnLine) {
                                NetworkUtils.showOfflineDialog(getContext());
                                return;
                            }
                        }
                    }
                }

                // The same conversion again, applied to position itself. Every later step and the
                // animation callback use this adapter index.
                position = position - l.getHeaderViewsCount();
                final int pos = position;
                int size = songAdapter.getCount();
                if (position < size) {
                    final KGSong song = songAdapter.getItem(position);
                    notifyDataSetChanged(songAdapter);
                    // Tapping the current song toggles between pause and play instead of
                    // restarting it.
                    if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
                        if (PlaybackServiceUtil.isPlaying()) {
                            PlaybackServiceUtil.pause();
                        } else {
                            PlaybackServiceUtil.play();
                        }
                        playingIndex = position;
                    } else if (playingIndex == position && PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
                        View targetView = l.getChildAt(position - l.getFirstVisiblePosition() + l.getHeaderViewsCount());
                        if (targetView == null) {
                            targetView = v;
                        }
                        SongAnimHelper.startPlayAnim(getApplicationContext(), targetView, new AnimEndCallback() {

                            public void onAnimEnd() {
                                PlaybackServiceUtil.play();
                            }
                        });
                    } else {
                        // lastPlayPosition is an adapter position, turned into a child index of
                        // the list view. It hides the progress marker on the previously tapped
                        // row.
                        View preView = getListDelegate().getListView().getChildAt(
                                lastPlayPosition - l.getFirstVisiblePosition() + l.getHeaderViewsCount());
                        if (null != preView && null != preView.findViewById(android.R.id.progress)) {
                            preView.findViewById(android.R.id.progress).setVisibility(View.INVISIBLE);
                        }
                        if (v.findViewById(android.R.id.progress) != null) {
                            v.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
                        }
                        lastPlayPosition = position;
                        if (song != null) {
                            // Child index = adapter position - first visible position + header
                            // count. For example, position 5 with first visible 3 and one header
                            // gives child 3. A row scrolled out of view has no child, so the
                            // tapped view v stands in for the animation.
                            View targetView = l.getChildAt(position - l.getFirstVisiblePosition() + l.getHeaderViewsCount());
                            if (targetView == null) {
                                targetView = v;
                            }
                            // Playback starts only when the animation ends. The callback fetches
                            // the song array again, traces the tapped song's key, and plays the
                            // whole list from pos.
                            SongAnimHelper.startPlayAnim(getApplicationContext(), targetView, new AnimEndCallback() {

                                public void onAnimEnd() {
                                    KGSong[] songs = songAdapter.getSongArray();
                                    if (songs != null && songs.length > 0) {
                                        KGSong[] netPlaySongs = new KGSong[] {
                                            songs[pos]
                                        };
                                        String key = PlaySongKeys.buildKey(netPlaySongs[0].getHashValue(), "",
                                                netPlaySongs[0]
                                                        .getExtName());
                                        BackgroundServiceUtil.tracePlayNow(key);
                                        PlaybackServiceUtil.playAll(getContext(), songs, pos, -3L,
                                                getPagePath());
                                    }
                                }
                            });
                            // Set right away, before the animation finishes, so the row counts as
                            // the last one played even while the animation is still running.
                            playingIndex = pos;
                        }
                    }
                    // Traced for every tap that lands on a song row, whichever branch ran.
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.CLICK_PLAY_SONG.withSource(getSourcePath())));
                }
            }

            // Returning true consumes the long press, so no further long-click handling runs.
            public boolean onItemLongClick(int position) {
                return true;
            }

            public void onItemSelected(int position) {
            }

            // Song row menu. Every item is traced first and then dispatched by id. Share and
            // karaoke need a connection and online mode. The karaoke item shows the mobile-data
            // confirmation dialog instead of launching when NetworkUtils asks for it.
            public void onMenuItemClick(MenuItem item, final int position, View view) {
                TraceTask.traceMenuClick(item.getItemId(), getApplicationContext(), getSourcePath());
                final int menuId = item.getItemId();
                if (menuId == R.id.list_item_add_download) {
                    KGSong addsong = songAdapter.getItem(position);
                    // The tag "TagDetailFragment" is matched by the cloudmusic.success branch of
                    // changeReceiver, which traces a successful collect.
                    DeviceUtils.addToCloud(getContext(), addsong, -1L, "TagDetailFragment");
                } else if (menuId == R.id.list_item_share) {
                    if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                        showToast(R.string.no_network);
                        return;
                    }
                    if (!EnvManager.isOnline()) {
                        NetworkUtils.showOfflineDialog(getContext());
                        return;
                    }
                    KGSong netSong = songAdapter.getItem(position);
                    ShareSong shareSong = new ShareSong();
                    shareSong.size = netSong.getSize();
                    shareSong.displayName = netSong.getDisplayName();
                    shareSong.singerName = netSong.getSingerName();
                    shareSong.hash = netSong.getHashValue();
                    shareSong.duration = netSong.getDuration();
                    shareSong.mixId = netSong.getMixId();
                    // The song keeps its album id as a string, and the share entity needs a long.
                    shareSong.albumId = com.zaltatro.common.utils.StringUtils.parseLong(netSong.getAlbumId());
                    ShareUtils.share(getContext(), shareSong);
                } else if (menuId == R.id.list_item_add_freeflow) {
                    KGSong song = songAdapter.getItem(position);
                    if (song != null) {
                        String path = CommonConstants.getFullPath("/kugou/down_c/default/");
                        downloadMusicWithSelector(song, path);
                    }
                } else if (menuId == R.id.list_item_add_mylist) {
                    // Queued now and inserted only after the insert animation, by message 1 on
                    // insertPlayHandler.
                    pendingPositions.add(position);
                    SongAnimHelper.startInsertAnim(getApplicationContext(), view, new AnimEndCallback() {

                        public void onAnimEnd() {
                            insertPlayHandler.sendEmptyMessage(1);
                        }
                    });
                } else if (menuId == R.id.list_item_add_playlist) {
                    // Unlike the my-list item, this inserts at once and passes true instead of
                    // false to insertPlay.
                    PlaybackServiceUtil.insertPlay(getApplicationContext(),
                            songAdapter.getItem(position), true, getPagePath());
                } else if (menuId == R.id.item_popup_singer) {
                    KGMusic singerMusic = songAdapter.getItem(position).toMusic();
                    DeviceUtils.showInArtist(singerMusic, TagDetailFragment.this);
                } else if (menuId == R.id.item_popup_album) {
                    KGMusic albumMusic = songAdapter.getItem(position).toMusic();
                    DeviceUtils.showInAlbum(albumMusic, TagDetailFragment.this);
                } else if (menuId == R.id.popmenu_play_mv) {
                    MvPlaybackHelper mvOperator = new MvPlaybackHelper(
                            TagDetailFragment.this);
                    // Plays MVs for the whole song list from the tapped position, with "/MV" added
                    // to the source path.
                    mvOperator.playSongs(songAdapter.getSongList(), getSourcePath() + "/MV", position, 2);
                } else if (menuId == R.id.popmenu_go_record) {
                    if (!NetworkUtils.isNetworkConnected(getActivity())) {
                        showToast(R.string.no_network);
                        return;
                    }
                    if (!EnvManager.isOnline()) {
                        NetworkUtils.showOfflineDialog(getActivity());
                        return;
                    }

                    if (NetworkUtils.needMobileNetworkConfirm(getActivity())) {
                        NetworkUtils.showMobileNetworkDialog(getActivity(), "继续下载");
                    } else {
                        KGSong selectedSong = songAdapter.getItem(position);
                        if (selectedSong != null) {
                            AccompanimentLauncher.launch(selectedSong.getDisplayName(),
                                    selectedSong.getSingerName(), selectedSong.getHashValue(), getActivity(), "ktv_ting_yueku_category_gorecord");
                        }
                    }
                }
            }
        });

        enableEditModeDelegate(new EditModeDelegate.EditModeCallback() {

            public void onEnterEditMode() {
            }

            public void onTitleChanged(String title) {
            }

            public void onAllChecked(boolean isAllCollected) {
            }

            // Leaving edit mode hides the edit bar. The play bar comes back only while the song
            // tab is current, because the other tabs never show it.
            public void onExitEditMode() {
                if (editModeBar != null) {
                    editModeBar.setVisibility(View.GONE);
                }
                if (playBar != null && currentType == songTab) {
                    playBar.setVisibility(View.VISIBLE);
                    loadingFooter.setVisibility(View.GONE);
                }
            }
        });

        enableSongSourceDelegate();
        initDelegates();

        // Tapping the title scrolls whichever list belongs to the current tab back to the top.
        getTitleDelegate().setOnTitleClickListener(new TitleBackListener.OnTitleClickListener() {

            public void onTitleClick(View v) {
                if (currentType == songTab) {
                    songListView.setSelection(0);
                } else if (currentType == albumTab) {
                    albumListView.setSelection(0);
                } else if (currentType == specialTab) {
                    specialListView.setSelection(0);
                }
            }
        });
    }

    /**
     * Wires the floating bar under the song list. The edit button always goes to
     * actionClickListener. Play-all is bound to the play-mode delegate when one exists, and falls
     * back to actionClickListener otherwise.
     */
    private void initPlayBar() {
        playBarContainer = scrollLayout.findViewById(R.id.bottomcontentlayout);
        playBarContainer.setBackgroundResource(R.drawable.kg_floating_player_bar_bg);
        playBar = playBarContainer.findViewById(R.id.float_common_bar);
        playBar.findViewById(R.id.list_item_mutiple).setVisibility(View.GONE);
        playAllView = playBar.findViewById(R.id.all);
        ImageView mFloatCommonBarAllPlayImg = (ImageView) playBar.findViewById(R.id.start_play);
        mFloatCommonBarAllPlayImg.setBackgroundResource(R.drawable.floatbar_all_play_selector);
        TextView mFloatCommonBarAllPlayTxt = (TextView) playBar.findViewById(R.id.start_paly_txt);
        mFloatCommonBarAllPlayTxt.setText(getContext().getString(R.string.play_all_txt));
        editButton = playBar.findViewById(R.id.edit);
        editButton.setOnClickListener(actionClickListener);

        editModeBar = playBarContainer.findViewById(R.id.edit_mode_bar);
        editModeBar.setVisibility(View.GONE);

        if (getPlayModeDelegate() != null) {
            getPlayModeDelegate().bindPlayAllView(playAllView, getSourcePath());
        } else {
            playAllView.setOnClickListener(actionClickListener);
        }
    }

    private void initViews(final View v) {
        sourcePath = getSourcePath();
        imageLoader = new AsyncImageLoader(getContext());
        // Playlist rows: tapping plays the playlist through songRequestor, with the playlist name
        // added to the source path. The "more" action opens SpecialDetailFragment. Both check the
        // network first and return when offline.
        specialAdapter = new SpecialAdapter(getActivity(), new SpecialAdapter.OnSpecialClickListener() {
            @Override
            public void onItemClick(View view, SpecialItem item) {
                if (!checkNetwork()) {
                    return;
                }
                if (item != null) {
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.PLAY_SPECIAL.withSource(item.specialName)));
                    songRequestor.setSpecialSource(getSourcePath() + "/" + item.specialName);
                    songRequestor.playUserList(view, item.suid, item.slid);
                }
            }

            @Override
            public void onItemMoreClick(SpecialItem item) {
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.OPEN_SPECIAL));
                if (!checkNetwork()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("activity_index_key", 19);
                bundle.putString("title_key", item.specialName);
                bundle.putInt("list_id", item.slid);
                bundle.putString("playlist_name", item.specialName); //歌单名称
                bundle.putInt("source_type", 3);
                bundle.putInt("list_user_id", item.suid);
                bundle.putInt("specialid", item.specialId);
                bundle.putInt("list_type", 2);
                bundle.putInt("play_count", item.playCount);
                bundle.putInt("collect_count", item.collectCount);
                bundle.putBoolean("from_discovery", true);
                startFragment(SpecialDetailFragment.class,bundle);
            }
        });
        // Album rows follow the same pattern as playlist rows: tapping plays the album, and "more"
        // opens AlbumDetailFragment with the album's details and a sized cover URL. The album id
        // is narrowed from long to int for both calls.
        albumAdapter = new SingerAlbumAdapter(getActivity(), new SingerAlbumAdapter.OnAlbumClickListener() {
            @Override
            public void onItemClick(View view, SingerAlbum item) {
                if (!checkNetwork()) {
                    return;
                }
                if (item != null) {
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.PLAY_ALBUM.withSource(item.getAlbumName())));
                    songRequestor.setSpecialSource(getSourcePath() + "/" + item.getAlbumName());
                    songRequestor.playAlbum(view, (int) (item.getAlbumId()));
                }
            }

            @Override
            public void onItemMoreClick(SingerAlbum item) {
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.OPEN_ALBUM));
                if (!checkNetwork()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("albumid", (int) item.getAlbumId());
                bundle.putString("time", item.getPublishTime());
                bundle.putString("singer", item.getSingerName());
                bundle.putString("description", item.getIntro());
                bundle.putString("imageurl", NetworkUtils.buildImageUrl(getContext(), item.getImgUrl(), 1, true));
                bundle.putString("mTitle", item.getAlbumName());
                bundle.putString("mTitleClass", item.getAlbumName());
                bundle.putInt("singerid", item.getSingerId());
                startFragment(AlbumDetailFragment.class,bundle);
            }
        });

        // Uses the list delegate's menu listener, so row menu choices arrive in onMenuItemClick
        // above.
        songAdapter = new BillSongAdapter(this, false, null, getListDelegate().getMenuListener(), null, QuickMenuHelper.create(this));
        songAdapter.init();

        songScrollListener = new TagDetailScrollListener(scrollLayout, null);
        specialScrollListener = new TagDetailScrollListener(scrollLayout, specialAdapter.getImageLoader());
        albumScrollListener = new TagDetailScrollListener(scrollLayout, albumAdapter.getImageLoader());

        headerImage = (KGImageView) scrollLayout.findViewById(R.id.headerimageView);
        headerImage.setDefaultImageResource(R.drawable.kg_fragment_bg);
        View.OnClickListener InfoListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        headerImage.setOnClickListener(InfoListener);
        // A single placeholder view is passed as a footer for all three lists through the list
        // delegate. The show*View methods remove it once a list is fully loaded.
        headerPlaceholder = createPlaceholderView();
        countFooter = getContext().getLayoutInflater().inflate(R.layout.list_count_item_layout, null);
        songHeaderView =
                inflater.inflate(R.layout.tag_discovery_songlist_header_header, null);
        listHeaderView = inflater.inflate(R.layout.user_detail_header_item, null);
        songListView.addHeaderView(songHeaderView);
        songListView.setOnScrollListener(songScrollListener);
        // Calls without a list argument go to the delegate's own list, the song list. The calls
        // with a list argument put the footer on the playlist and album lists.
        getListDelegate().addFooterView(headerPlaceholder);
        getListDelegate().setAdapter(songAdapter);
        specialListView.addHeaderView(listHeaderView);
        specialListView.setOnScrollListener(albumScrollListener);
        specialListView.setAdapter(specialAdapter);
        getListDelegate().addFooterView(specialListView, headerPlaceholder);
        albumListView.addHeaderView(inflater.inflate(R.layout.user_detail_header_item, null));
        albumListView.setOnScrollListener(specialScrollListener);
        albumListView.setAdapter(albumAdapter);
        getListDelegate().addFooterView(albumListView, headerPlaceholder);

        headerImageHeight = getResources().getDimensionPixelSize(R.dimen.tag_detail_header_image_height);
        scrollThreshold = getResources().getDimensionPixelSize(R.dimen.tag_detail_scroll_threshold);

        // Example: with a 300 px base height and 40 px pulled, the header becomes 340 px tall.
        // Pulling back to 0 restores the base height.
        pullDownListener = new PullDownHeadListView.OnPullListener() {
            @Override
            public void onPull(int maxPullHeight, int currentPulledHeight) {
                ViewGroup.LayoutParams l = headerImage.getLayoutParams();
                l.height = (headerImageHeight + currentPulledHeight);
                headerImage.setLayoutParams(l);
                headerImage.invalidate();
            }
        };

        showContent();
    }

    private void setTitleOpaque() {
        getTitleDelegate().restoreBackground();
        getTitleDelegate().setShadowVisible(true);
    }

    private void setTitleTransparent() {
        getTitleDelegate().setTitleBackground(R.drawable.actionbar_bg_transparency);
        getTitleDelegate().setShadowVisible(false);
    }

    /**
     * 翻页加载处理
     */
    private void loadMore() {
        // When offline, shows the error page instead of requesting. Otherwise it re-posts the
        // current tab's request, and RequestHandler drops it if that type is already loading or
        // complete.
        if (!checkNetwork()) {
            showError();
            return;
        }
        if (currentType == songTab) {
            requestHandler.removeMessages(1);
            requestHandler.sendEmptyMessage(1);
        } else if (currentType == specialTab) {
            requestHandler.removeMessages(2);
            requestHandler.sendEmptyMessage(2);
        } else if (currentType == albumTab) {
            requestHandler.removeMessages(3);
            requestHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Loading state. Every list is made INVISIBLE, which keeps its layout space, and the play bar
     * and footer are hidden. Only a show*View method reveals a list again, once data has arrived.
     */
    private void showContent() {
        emptyView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        scrollLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        playBar.setVisibility(View.GONE);
        loadingFooter.setVisibility(View.GONE);

        songListView.setVisibility(View.INVISIBLE);
        specialListView.setVisibility(View.INVISIBLE);
        albumListView.setVisibility(View.INVISIBLE);
    }

    /**
     * Error state. Unlike showContent, it leaves scrollLayout and tipView as they are.
     */
    private void showError() {
        emptyView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        playBar.setVisibility(View.GONE);
        loadingFooter.setVisibility(View.GONE);

        songListView.setVisibility(View.INVISIBLE);
        specialListView.setVisibility(View.INVISIBLE);
        albumListView.setVisibility(View.INVISIBLE);
    }

    /**
     * Writes the current song count into the shared footer, for example "共有25首歌曲" for 25 rows. It
     * returns the same view even when the list is empty.
     */
    private View createCountFooter() {
        if (songAdapter.getCount() > 0) {
            TextView listSizeTextView = (TextView) countFooter.findViewById(R.id.list_item_size);
            listSizeTextView.setText("共有" + songAdapter.getCount() + "首歌曲");
        }
        return countFooter;
    }

    /*
     * 切换到显示单曲列表
     */
    private void showSongView() {
        // Every step is guarded by currentType, so a song result arriving after the user moved to
        // another tab does not take over the screen.
        LogUtil.debug("SIMON", "showMainView() currentSelectType == " + currentType);
        if (currentType == songTab) {
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            specialListView.setVisibility(View.INVISIBLE);
            albumListView.setVisibility(View.INVISIBLE);
            reportPathOnce();
            // Runs once all songs are loaded, for example with a total of 25 and 25 rows. The
            // placeholder is swapped for the count footer, which is removed first so repeated
            // calls never add it twice. It is added as not selectable. With a total of 60 and 30
            // rows, the placeholder stays.
            if (songCount <= songAdapter.getCount()) {
                if (songListView.getFooterViewsCount() > 0) {
                    getListDelegate().removeFooterView(headerPlaceholder);
                    getListDelegate().removeFooterView(createCountFooter());
                    getListDelegate().addFooterView(createCountFooter(), null, false);
                }
            }
            if (null != specialAdapter) {
                specialAdapter.pause();
            }
            if (null != albumAdapter) {
                albumAdapter.pause();
            }
            // A total of 0 shows the empty text in place of the list. The layout still tracks this
            // list for scrolling, so the header collapse keeps working.
            if (songCount == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText("找不到单曲哦");
                songListView.setVisibility(View.GONE);
                // 单曲总数为0，内容为空，取songListView
                int y = scrollLayout.getScrollY();
                scrollLayout.setListViewPositon(songListView);
                LogUtil.debug("Scroll", "setListViewPositon");
                // The title stays transparent while the header is scrolled less than
                // scrollThreshold, and turns opaque beyond it.
                if (y < scrollThreshold) {
                    setTitleTransparent();
                } else {
                    setTitleOpaque();
                }
            } else {
                emptyView.setVisibility(View.GONE);
                songListView.setVisibility(View.VISIBLE);
                int y = scrollLayout.getScrollY();
                scrollLayout.setListViewPositon(songListView);
                LogUtil.debug("Scroll", "setListViewPositon");
                if (y < scrollThreshold) {
                    setTitleTransparent();
                } else {
                    setTitleOpaque();
                }
                // Edit mode uses its own bar, so the play bar returns only outside it.
                if (!getEditModeDelegate().isEditMode()) {
                    playBar.setVisibility(View.VISIBLE);
                    loadingFooter.setVisibility(View.GONE);
                }
            }
        }
    }

    /*
     * 切换到显示歌单类列表
     */
    private void showSpecialView() {
        LogUtil.debug("SIMON", "showClassBillView() currentSelectType == " + currentType);
        if (currentType == specialTab) {
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            songListView.setVisibility(View.INVISIBLE);
            albumListView.setVisibility(View.INVISIBLE);
            // Play-all applies only to songs, so the play bar is hidden here and the loading
            // footer is shown instead.
            playBar.setVisibility(View.GONE);
            reportPathOnce();
            loadingFooter.setVisibility(View.VISIBLE);
            // Only the visible grid keeps loading images: this adapter resumes and the album one
            // pauses.
            if (null != specialAdapter) {
                specialAdapter.resume();
                specialAdapter.notifyDataSetChanged();
            }
            if (null != albumAdapter) {
                albumAdapter.pause();
            }
            // Once every playlist is loaded, the placeholder footer is removed from the playlist
            // list so nothing under the last row suggests more.
            if (specialCount <= specialAdapter.getCount()) {
                getListDelegate().removeFooterView(specialListView, headerPlaceholder);
            }
            if (specialCount == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText("找不到歌单哦");
                specialListView.setVisibility(View.GONE);
                // 歌单总数为0，内容为空，取specialListView
                int y = scrollLayout.getScrollY();
                scrollLayout.setListViewPositon(specialListView);
                LogUtil.debug("Scroll", "setListViewPositon");
                if (y < scrollThreshold) {
                    setTitleTransparent();
                } else {
                    setTitleOpaque();
                }
            } else {
                emptyView.setVisibility(View.GONE);
                specialListView.setVisibility(View.VISIBLE);
                int y = scrollLayout.getScrollY();
                scrollLayout.setListViewPositon(specialListView);
                LogUtil.debug("Scroll", "setListViewPositon");
                if (y < scrollThreshold) {
                    setTitleTransparent();
                } else {
                    setTitleOpaque();
                }
            }
        }
    }

    /*
     * 切换到显示专辑类列表
     */
    private void showAlbumView() {
        LogUtil.debug("SIMON", "showClassAlbumView() currentSelectType == " + currentType);
        if (currentType == albumTab) {
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            songListView.setVisibility(View.INVISIBLE);
            specialListView.setVisibility(View.INVISIBLE);
            // Same layout as the playlist view, with the adapters' pause and resume roles swapped.
            playBar.setVisibility(View.GONE);
            reportPathOnce();
            loadingFooter.setVisibility(View.VISIBLE);
            if (null != specialAdapter) {
                specialAdapter.pause();
            }
            if (null != albumAdapter) {
                albumAdapter.resume();
                albumAdapter.notifyDataSetChanged();
            }
            // Once every album is loaded, the placeholder footer is removed from the album list.
            if (albumCount <= albumAdapter.getCount()) {
                getListDelegate().removeFooterView(albumListView, headerPlaceholder);
            }
            if (albumCount == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText("找不到专辑哦");
                albumListView.setVisibility(View.GONE);
                // 专辑总数为0，内容为空，取albumListView
                int y = scrollLayout.getScrollY();
                scrollLayout.setListViewPositon(albumListView);
                LogUtil.debug("Scroll", "setListViewPositon");
                if (y < scrollThreshold) {
                    setTitleTransparent();
                } else {
                    setTitleOpaque();
                }
            } else {
                emptyView.setVisibility(View.GONE);
                albumListView.setVisibility(View.VISIBLE);
                int y = scrollLayout.getScrollY();
                scrollLayout.setListViewPositon(albumListView);
                LogUtil.debug("Scroll", "setListViewPositon");
                if (y < scrollThreshold) {
                    setTitleTransparent();
                } else {
                    setTitleOpaque();
                }
            }
        }
    }

    /**
     * 重新加载标签
     */
    private void reloadTags(Bundle bundle) {
        // Clears all three adapters and page counters, moves the indicator back to the first tab,
        // then reads the arguments again before picking the first shown tab.
        showContent();
        if (specialAdapter != null) {
            specialAdapter.clear();
        }
        if (songAdapter != null) {
            songAdapter.clear();
        }
        if (albumAdapter != null) {
            albumAdapter.clear();
        }
        songPage = 0;
        specialPage = 0;
        albumPage = 0;
        tabIndicator.setCurrentItem(0);
        bannerUrl = getArguments().getString("current_banner_url");
        songTagId = getArguments().getInt("current_song_tag");
        specialTagId = getArguments().getInt("current_special_tag");
        albumTagId = getArguments().getInt("current_album_tag");
        // Same tab numbering as in onActivityCreated. It must stay in step with that code, because
        // switchTab and every currentType check compare against these values.
        if (songTagId != 0) {
            songTab = 0;
            if (specialTagId != 0) {
                specialTab = 1;
                albumTab = 2;
            } else {
                specialTab = -1;
                albumTab = 1;
            }
            switchTab(songTab);
        } else if (specialTagId != 0) {
            songTab = -1;
            specialTab = 0;
            albumTab = 1;
            switchTab(specialTab);
        } else if (albumTagId != 0) {
            songTab = -2;
            specialTab = -1;
            albumTab = 0;
            switchTab(albumTab);
        }
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        if (initialized) {
            reloadTags(bundle);
            super.onNewBundle(bundle);
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void onGetSongDataComplete(KGSong[] songs) {

    }

    @Override
    public void onTabSelected(int position) {
        switchTab(position);
    }

    /**
     * The clicked view's id is passed on as if it were a tab index.
     */
    public void onClick(View v) {
        switchTab(v.getId());
    }

    public void onGetRadioSongDataComplete(KGSong[] songs, int channelId, int channelType) {

    }

    /**
     * Enters edit mode (edit type 4) on the song list and swaps the play bar for the edit bar.
     * With no songs, only a toast is shown.
     */
    public void turnToEditMode() {
        if (songAdapter != null && songAdapter.getCount() > 0) {
            playBar.setVisibility(View.GONE);
            editModeBar.setVisibility(View.VISIBLE);
            loadingFooter.setVisibility(View.GONE);
            getEditModeDelegate().setEditType(4);
            getEditModeDelegate().setSourcePath(getSourcePath());
            getEditModeDelegate().enterEditMode(songAdapter, getListDelegate().getListView());
        } else {
            showToast(R.string.kg_list_no_song_to_edit);
        }
    }

    /**
     * The placeholder row shown under a list while more pages may follow.
     */
    private View createPlaceholderView() {
        View view = inflater.inflate(R.layout.noscroll_list_item_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.noscroll_list_text);
        textView.setText(R.string.filters_play_txt);
        return view;
    }

    /*
     * 标签切换
     */
    private void switchTab(int viewid) {
        // Selecting the tab that is already current does nothing, so repeated indicator taps post
        // no duplicate requests.
        if (currentType != viewid) {
            if (!imageShown) {
                loadBannerImage();
            }
            com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks.traceTabSwitch(viewid, sourcePath);
            if (viewid == songTab) {
                // 单曲类
                setCurrentType(viewid);
                if (!hasSongs) {
                    // 加载单曲列表
                    if (!checkNetwork()) {
                        showError();
                        return;
                    }
                    showContent();
                    requestHandler.removeMessages(1);
                    requestHandler.sendEmptyMessage(1);
                } else {
                    /**
                     * 切换到单曲列表
                     */
                    showSongView();
                }
            } else if (viewid == specialTab) {
                // Edit mode works only on the song list, so leaving the songs tab ends it.
                getEditModeDelegate().exitEditMode();
                // 歌单类
                setCurrentType(viewid);
                if (!hasSpecials) {
                    if (!checkNetwork()) {
                        showError();
                        return;
                    }
                    showContent();
                    requestHandler.removeMessages(2);
                    requestHandler.sendEmptyMessage(2);
                } else {
                    /**
                     * 切换到歌单列表
                     */
                    showSpecialView();
                }
            } else if (viewid == albumTab) {
                getEditModeDelegate().exitEditMode();
                // 专辑类
                setCurrentType(viewid);
                if (!hasAlbums) {
                    if (!checkNetwork()) {
                        showError();
                        return;
                    }
                    showContent();
                    requestHandler.removeMessages(3);
                    requestHandler.sendEmptyMessage(3);
                } else {
                    /**
                     * 切换到专辑列表
                     */
                    showAlbumView();
                }
            }
        }
    }

    private void setCurrentType(int viewid) {
        currentType = viewid;
    }

    /*
     * 标签背景图
     */
    private void loadBannerImage() {
        // A null URL becomes empty and skips loading. Otherwise the cache path comes from the
        // URL's file name. loadImage either returns a cached bitmap at once or delivers one later
        // to the callback. Both paths crop the bitmap, set it on the header and recycle the
        // source. An out-of-memory error is caught, and the header keeps its current image.
        String url;
        if (bannerUrl == null) {
            url = "";
        } else {
            url = NetworkUtils.buildImageUrl(getContext(), bannerUrl, 1, true);
        }

        if (!TextUtils.isEmpty(url)) {
            try {
                String filename = CodecUtil.toFileName(url);
                imagePath = CommonConstants.IMAGE_CACHE_DIR + filename;
                Bitmap result = imageLoader.loadImage(url, imagePath, new AsyncImageLoader.CircleShape() {
                    public void imageLoaded(final Bitmap bitmap, String imageUrl) {
                        // Set before the bitmap is checked, so after the callback runs once,
                        // switchTab and the load results stop calling loadBannerImage.
                        imageShown = true;
                        if (bitmap != null) {

                            Bitmap cropbitmap = BitmapUtil.cropBitmap(bitmap, bitmap.getWidth(),
                                    bitmap.getHeight() - 90);
                            if (cropbitmap != null) {
                                headerImage.setImageBitmap(cropbitmap);
                            }
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }
                    }
                });
                if (result != null) {
                    imageShown = true;
                    Bitmap cropbitmap = BitmapUtil.cropBitmap(result, result.getWidth(),
                            result.getHeight() - 90);
                    if (cropbitmap != null) {
                        headerImage.setImageBitmap(cropbitmap);
                    }
                    if (!result.isRecycled()) {
                        result.recycle();
                    }
                } else {
                    // No bitmap is ready yet, so the default background stays until the callback
                    // delivers one.
                    headerImage.setImageResource(R.drawable.kg_fragment_bg);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies load results on the thread that created it. It holds the fragment only through a
     * WeakReference, so queued messages do not keep it alive, and it drops messages once the
     * fragment is gone or no longer alive. Codes 1 to 3 carry one page for a type, and code 8
     * means the request threw.
     */
    private static class ResultHandler extends Handler {
        private WeakReference<TagDetailFragment> fragmentRef;

        public ResultHandler(TagDetailFragment mAct) {
            fragmentRef = new WeakReference<TagDetailFragment>(mAct);
        }

        @Override
        public void handleMessage(Message msg) {
            TagDetailFragment activity = fragmentRef.get();
            if (activity == null || !activity.isAlive()) {
                return;
            }
            switch (msg.what) {
                case 1:// 加载歌曲列表
                    DiscoveryTagLoader.TagSongResult result = (DiscoveryTagLoader.TagSongResult) msg.obj;
                    // The loading flag is cleared after the result is applied, even on failure, so
                    // the reload button or a scroll can request the next or this page again.
                    if (result != null && result.success) {
                        // The total from each successful page replaces the stored one. A total of
                        // 0 leaves hasSongs false, and showSongView then shows the empty text.
                        activity.songCount = result.total;
                        if (activity.songCount == 0) {
                            activity.hasSongs = false;
                        } else {
                            activity.hasSongs = true;
                        }
                        // Counts only successful pages, so after a failure the next request asks
                        // for the same page again.
                        activity.songPage++;
                        activity.songAdapter.addData(result.songs);
                        activity.songAdapter.notifyDataSetChanged();
                        if (!activity.imageShown) {
                            activity.loadBannerImage();
                        }
                        activity.showSongView();
                        activity.sendStatistics(1, 8, 1);
                    } else {
                        activity.showError();
                        activity.sendStatistics(0, 8, 1);
                    }
                    activity.songLoading = false;
                    break;
                case 2:// 加载歌单列表
                    TagSpecialEntity result2 = (TagSpecialEntity) msg.obj;
                    if (result2 != null && result2.status == 1) {
                        // 歌单
                        activity.specialCount = result2.total;
                        if (activity.specialCount == 0) {
                            activity.hasSpecials = false;
                        } else {
                            activity.hasSpecials = true;
                        }
                        activity.specialPage++;
                        // The VIP count is taken only from the first page of playlists.
                        if (activity.specialPage == 1) {
                            //歌单的头部图片
                            activity.specialAdapter.setVipCount(result2.vipCount);
                        }
                        activity.specialAdapter.addData(result2.items);
                        activity.specialAdapter.notifyDataSetChanged();

                        if (!activity.imageShown) {
                            activity.loadBannerImage();
                        }
                        activity.showSpecialView();
                        activity.sendStatistics(1, 8, 1);
                    } else {
                        activity.showError();
                        activity.sendStatistics(0, 8, 1);
                    }
                    activity.specialLoading = false;
                    break;
                case 3:// 加载专辑列表
                    DiscoveryTagLoader.TagAlbumResponse result3 = (DiscoveryTagLoader.TagAlbumResponse) msg.obj;
                    if (result3 != null && result3.success) {
                        activity.albumCount = result3.total;
                        if (activity.albumCount == 0) {
                            activity.hasAlbums = false;
                        } else {
                            activity.hasAlbums = true;
                        }
                        activity.albumPage++;
                        activity.albumAdapter.addData(result3.albums);
                        activity.albumAdapter.notifyDataSetChanged();
                        if (!activity.imageShown) {
                            activity.loadBannerImage();
                        }
                        activity.showAlbumView();
                        activity.sendStatistics(1, 8, 1);
                    } else {
                        activity.showError();
                        activity.sendStatistics(0, 8, 1);
                    }
                    activity.albumLoading = false;
                    break;
                case 8:
                    activity.showError();
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        if (this.tabIndicator != null) {
            this.tabIndicator.updateSkin(getActivity());
        }
    }

    private ResultHandler resultHandler = null;
    private RequestHandler requestHandler = null;

    /**
     * Runs each page request on the worker looper passed in. Each case returns early when that
     * type is already loading, or when it has data and the total is at most the rows loaded. For
     * example, a total of 45 with 45 rows drops the request. Before the first result the has-flag
     * is false, so a first request always goes through unless one is in flight.
     */
    private static class RequestHandler extends Handler {
        private WeakReference<TagDetailFragment> fragmentRef;

        public RequestHandler(TagDetailFragment mAct, Looper workLooper) {
            super(workLooper);
            fragmentRef = new WeakReference<TagDetailFragment>(mAct);
        }

        @Override
        public void handleMessage(Message msg) {
            TagDetailFragment activity = fragmentRef.get();
            if (activity == null || !activity.isAlive()) {
                return;
            }
            switch (msg.what) {
                case 1:// 加载歌曲列表
                    if (activity.songLoading || (activity.songAdapter != null && activity.hasSongs
                            && activity.songCount <= activity.songAdapter.getCount())) {
                        return;
                    }
                    activity.songLoading = true;
                    DiscoveryTagLoader.TagSongResult result = null;
                    try {
                        // The song request's source path ends in "/单曲". The playlist and album
                        // requests take no such path.
                        final String cat = activity.getSourcePath() + "/" + "单曲";
                        DiscoveryTagLoader protocol = new DiscoveryTagLoader(activity.getActivity());
                        result = protocol.getTagSongs(activity.getContext(), activity.songTagId,
                                activity.songPage + 1, cat);
                        // The song result is posted only after waitForFragmentFirstStart returns.
                        activity.waitForFragmentFirstStart();
                        activity.resultHandler.obtainMessage(1, result).sendToTarget();
                    } catch (Exception e) {
                        activity.songLoading = false;
                        e.printStackTrace();
                        activity.resultHandler.sendEmptyMessage(8);
                        activity.sendStatistics(0, 8, 1);
                    }
                    break;
                case 2:// 加载歌单列表
                    if (activity.specialLoading || (activity.specialAdapter != null && activity.hasSpecials
                            && activity.specialCount <= activity.specialAdapter.getCount())) {
                        return;
                    }
                    activity.specialLoading = true;
                    TagSpecialEntity result2 = null;
                    try {
                        DiscoveryTagLoader protocol = new DiscoveryTagLoader(activity.getActivity());
                        result2 = protocol.getTagSpecials(activity.specialTagId, activity.specialPage + 1, activity.tagId);
                        activity.resultHandler.obtainMessage(2, result2).sendToTarget();
                    } catch (Exception e) {
                        activity.specialLoading = false;
                        e.printStackTrace();
                        activity.resultHandler.sendEmptyMessage(8);
                        activity.sendStatistics(0, 8, 1);
                    }
                    break;
                case 3:// 加载专辑列表
                    if (activity.albumLoading || (activity.albumAdapter != null && activity.hasAlbums
                            && activity.albumCount <= activity.albumAdapter.getCount())) {
                        return;
                    }
                    activity.albumLoading = true;
                    DiscoveryTagLoader.TagAlbumResponse result3 = null;
                    try {
                        DiscoveryTagLoader protocol = new DiscoveryTagLoader(activity.getActivity());
                        result3 = protocol.getTagAlbums(activity.albumTagId, activity.albumPage + 1);
                        activity.resultHandler.obtainMessage(3, result3).sendToTarget();
                    } catch (Exception e) {
                        activity.albumLoading = false;
                        e.printStackTrace();
                        activity.resultHandler.sendEmptyMessage(8);
                        activity.sendStatistics(0, 8, 1);
                    }
                    break;
                case 5:
                    // Plays the play-all snapshot from index 0 through playAllWithCycle, passing
                    // the same -3L value as the other play calls.
                    PlaybackServiceUtil.playAllWithCycle(activity.getApplicationContext(), activity.selectedSongs, 0,
                            -3L, activity.getPagePath());
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Shows the no-network toast or the offline dialog itself, so callers only need to return when
     * this is false.
     */
    private boolean checkNetwork() {
        boolean status = true;
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            showToast(R.string.no_network);
            status = false;
        } else if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineDialog(getContext());
            status = false;
        }
        return status;
    }

    /**
     * Keeps song rows in step with playback and storage. On a stop-state broadcast it records the
     * current hash and extension name when both are present before refreshing. A local audio
     * change marks songs that exist locally.
     */
    private BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.android.music.listchanged".equals(action)) {
                notifyDataSetChanged(songAdapter);
            } else if ("com.zaltatro.android.music.changeto_stopstate".equals(action)) {
                String hash = intent.getStringExtra("currentplayhashvalue");
                String exStr = intent.getStringExtra("currentplayextname");

                if (hash != null && exStr != null) {
                    songAdapter.setPlayInfo(hash, exStr);
                }
                notifyDataSetChanged(songAdapter);
            } else if ("com.zaltatro.android.action.local_audio_change".equals(action)) {
                ScanUtil.setupLocalMarkByNetSong(songAdapter.getSongList());
                songAdapter.notifyDataSetChanged();

            } else if ("android.intent.action.cloudmusic.success".equals(action)) {
                final String tag = intent.getStringExtra("android.intent.action.cloudmusic.success.tag");
                final boolean isSuccess = intent.getBooleanExtra("android.intent.action.cloudmusic.success.flag", false);
                if ("TagDetailFragment".equals(tag) && isSuccess) {
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.COLLECT_TO_CLOUD_SUCCESS));
                }
            }
        }
    };

    /**
     * Traces entry from a region page at most once per fragment, and only when the
     * from_special_region flag and both names are present. Otherwise pathReported stays false and
     * the check runs again on each show*View call.
     */
    private void reportPathOnce() {
        if (getArguments() == null) {
            return;
        }
        if (!pathReported) {
            //区域首页点击申请
            boolean isFormSpercialR = getArguments().getBoolean("from_special_region");
            String parentName = getArguments().getString(" tag_parent_name");
            String tagName = getArguments().getString("title_key");
            if (isFormSpercialR && !TextUtils.isEmpty(parentName) && !TextUtils.isEmpty(tagName)) {
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.ENTER_TAG_FROM_REGION.withSource("" + parentName + "/" + tagName)));
                pathReported = true;
            }
        }
    }

    /**
     * Posts a realtime load statistic. Callers pass 1 for a successful load and 0 for a failure,
     * always with 8 and 1 for the other two arguments. The remaining fields are fixed here.
     */
    private void sendStatistics(int sendOrReceive, int recType, int switchType) {
        StatisticsData data = new StatisticsData();
        data.setRecType(recType);
        data.setState(sendOrReceive);
        data.setSource(22);
        data.setSwitchType(switchType);
        data.setErrorCode(5);
        StatisticsManager.post(new RealtimeStatisticsEvent(getApplicationContext(), data));
    }

    /**
     * Scroll listener for all three lists. On top of the base header behaviour, it turns the title
     * transparent near the top and opaque once the list is scrolled further.
     */
    private class TagDetailScrollListener extends KGScrollHeadListener {

        public TagDetailScrollListener(KGScrollRelateLayout layout, ImageLoader l) {
            super(layout);
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

            if (firstVisibleItem <= 0 && scrollLayout.getScrollY() < scrollThreshold) {
                View firstView = view.getChildAt(0);

                if (firstView != null && firstView.getTop() < -scrollThreshold && scrollThreshold != 0 && scrollLayout.getScrollY() >= scrollThreshold) {
                    setTitleOpaque();
                } else {
                    setTitleTransparent();
                }
            } else {
                setTitleOpaque();
            }
            // Reaching the last row while online asks for the next page. The request guards drop
            // the request when a load is running or everything is loaded.
            if (firstVisibleItem + visibleItemCount >= totalItemCount
                    && NetworkUtils.isNetworkConnected(getContext()) && EnvManager.isOnline()) {
                loadMore();
            }
        }

    }

    /**
     * Created with no looper during field initialization, so it runs on the thread that
     * constructed the fragment. Message 1 inserts every queued position, clears the queue, and
     * shows a tip unless channel music is playing.
     */
    private Handler insertPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    for (Integer position : pendingPositions) {
                        PlaybackServiceUtil.insertPlay(getApplicationContext(),
                                songAdapter.getItem(position), false, getPagePath());
                    }
                    pendingPositions.clear();
                    if (!PlaybackServiceUtil.isPlayChannelMusic()) {
                        showToast(R.string.play_mylist_tips_txt);
                    }
                    break;
            }

        }
    };
}
