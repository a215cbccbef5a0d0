/*
 * Shows a recommendation page as one ListView. Its three headers are an auto-running banner pager,
 * a status row holding a loading indicator, and a four-slot entry grid; below them,
 * DiscoveryRecAdapter lists songs, playlist modules and album recommends. Banner and detail data
 * are fetched by DataLoadHandler on the work looper, which stores results in `banners` and
 * `detail`, sets bits in `loadState`, and posts message 1 to RefreshHandler so that refreshViews
 * redraws the list. Loading starts only after requestRefresh has set `pendingLoad` and
 * onActivityCreated has set `isReady`, in either order. Click callbacks from the adapter, banner
 * pager and entry grid check the network, then start a child fragment with a Bundle, control
 * playback, or ask NetContentRequestor to fetch songs.
 */
package com.zaltatro.android.netmusic.discovery.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.flexowebview.KGFelxoWebFragment;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.helper.LocalSongActionHelper;
import com.zaltatro.android.common.helper.SongActionHelper;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.AutoRunViewPager;
import com.zaltatro.android.common.widget.infiniteloopvp.LoopPagerAdapter;
import com.zaltatro.common.widget.ViewPager;
import com.zaltatro.android.mv.MvOperator;
import com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment;
import com.zaltatro.android.netmusic.bills.classfication.AlbumDetailFragment;
import com.zaltatro.android.netmusic.bills.newalbumpublish.NewAlbumPublishFragment;
import com.zaltatro.android.netmusic.bills.newsongpublish.NewSongPublishFragment;
import com.zaltatro.android.netmusic.bills.rankinglist.RankingSongListFragment;
import com.zaltatro.android.netmusic.bills.selectedtopics.SelectedTopicsFragment;
import com.zaltatro.android.netmusic.discovery.DiscoveryCategory;
import com.zaltatro.android.netmusic.discovery.DiscoveryResult;
import com.zaltatro.android.netmusic.discovery.adapters.BannerPagerAdapter;
import com.zaltatro.android.netmusic.discovery.adapters.DiscoveryRecAdapter;
import com.zaltatro.android.netmusic.discovery.banner.BannerLoader;
import com.zaltatro.android.netmusic.discovery.banner.RecDetailLoader;
import com.zaltatro.android.netmusic.radio.RadioListFragment;
import com.zaltatro.android.netmusic.radio.fmlist.FmListProtocol;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.database.SongDbHelper;
import com.zaltatro.framework.netmusic.requestor.NetContentRequestor;
import com.zaltatro.framework.report.BannerReporter;
import com.zaltatro.framework.report.impl.DefaultBannerReporter;
import com.zaltatro.framework.restriction.state.RestrictionFlags;
import com.zaltatro.framework.restriction.state.RestrictionManager;
import com.zaltatro.framework.scan.LocalAudioScanner;
import com.zaltatro.framework.service.PlaySongKeys;
import com.zaltatro.framework.service.helper.MusicServiceHelper;
import com.zaltatro.framework.service.helper.PlaybackQueueHelper;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.share.util.ShareHelper;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.task.StatisticsSendTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DiscoveryRecFragment extends DiscoverySubFragmentBase {
    /**
     * Written by DataLoadHandler on the work looper after a valid banner load and read on the UI
     * side by bindBanners; it stays null until the first successful load.
     */
    List<DiscoveryCategory.ContentItem> banners;
    private BannerPagerHolder bannerHolder;
    private EntryGridHolder entryHolder;
    private StatusHolder statusHolder;
    private ListView listView;
    private DiscoveryRecAdapter recAdapter;
    /**
     * Replaced only when a detail load succeeds. Every adapter callback and the entry grid index
     * into its songs, modules and banners lists, so those callbacks rely on at least one
     * successful load having happened.
     */
    private DiscoveryResult detail;
    private ImageLoader imageLoader;
    private String imageCacheDir;
    private int defaultImageResId;
    private NetContentRequestor musicOperator;
    /**
     * Pixel height of the blank footer view added in onViewCreated, read from a dimension
     * resource.
     */
    private int footerHeight;
    private BannerReporter reporter;
    private View loadingView;
    private Button retryButton;
    /**
     * Handles message 1 (refreshViews) on the thread that ran onActivityCreated; both loaders post
     * to it when they finish.
     */
    private RefreshHandler refreshHandler;
    /**
     * Runs message 1 (banner load) and message 2 (detail load) on the looper from getWorkLooper,
     * so the loaders do not run on the UI thread.
     */
    private DataLoadHandler dataLoadHandler;
    /**
     * Set in onActivityCreated once the handlers exist and cleared in onDestroy; tryLoad queues
     * nothing while it is false.
     */
    private boolean isReady = false;
    /**
     * Set by requestRefresh and cleared by tryLoad once loads are queued, so a refresh request
     * made before the fragment is ready is remembered and carried out when onActivityCreated calls
     * tryLoad.
     */
    private boolean pendingLoad = false;
    /**
     * Song positions queued by the R.id.gz menu branch and drained by menuHandler message 1; if
     * several taps land before an animation ends, all of them are inserted in a single drain.
     */
    private List<Integer> selectedPositions = new ArrayList();
    /**
     * Retries only the detail part: it clears the detail bits but leaves the banner bits alone,
     * redraws, then queues message 2 again. It does nothing before onActivityCreated has created
     * dataLoadHandler.
     */
    public View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (DiscoveryRecFragment.this.dataLoadHandler != null) {
                DiscoveryRecFragment.this.setDetailError(false);
                DiscoveryRecFragment.this.setDetailLoaded(false);
                if (!LocalSongActionHelper.isNetworkConnected(DiscoveryRecFragment.this.getContext())) {
                    // When there is no connection, the host shows its error state for this
                    // fragment type and nothing is queued.
                    DiscoveryRecFragment.this.parentHost.showError(DiscoveryRecFragment.this.fragmentType);
                    return;
                }
                DiscoveryRecFragment.this.refreshViews();
                // Dropping any pending message 2 first keeps repeated taps from stacking up
                // several detail loads.
                DiscoveryRecFragment.this.dataLoadHandler.removeMessages(2);
                DiscoveryRecFragment.this.dataLoadHandler.sendEmptyMessage(2);
            }
        }
    };
    /**
     * Receives row events from DiscoveryRecAdapter. Positions and indexes are taken as indexes
     * into the lists of the current `detail`.
     */
    private DiscoveryRecAdapter.RecActionListener menuListener = new DiscoveryRecAdapter.RecActionListener() {
        @Override
        public void onMenuItemClick(MenuItem menu, int position, View view) {
            // The song is converted before the branch is chosen, so every menu item, including
            // those that ignore it, reads detail.songs at this position.
            KGSong song = DiscoveryRecFragment.this.detail.songs.get(position).toSong();
            int itemId = menu.getItemId();
            // The menu click is traced with the host's source path plus a fixed suffix for this
            // section before any branch runs.
            TraceTask.reportMenuClick(itemId, DiscoveryRecFragment.this.getContext(), DiscoveryRecFragment.this.parentHost.getHostFragment().getSourcePath() + "/推荐/新歌首发");
            if (itemId == R.id.gz) {
                // The insert is deferred: the position is queued here, and message 1 is posted to
                // menuHandler only when the add-to-list animation ends.
                DiscoveryRecFragment.this.selectedPositions.add(Integer.valueOf(position));
                SongAnimHelper.playAddToListAnimation(DiscoveryRecFragment.this.getActivity(), view, new SongAnimHelper.AnimationEndCallback() {
                    @Override
                    public void onAnimationEnd() {
                        DiscoveryRecFragment.this.menuHandler.sendEmptyMessage(1);
                    }
                });
            } else if (itemId == R.id.h0) {
                if (song != null) {
                    // Both restriction checks lead to the same toast. The ringtone is set only
                    // when the manager is neither locked nor busy and the static flag is clear.
                    if (RestrictionManager.getInstance().isLocked() || RestrictionManager.getInstance().isBusy()) {
                        DiscoveryRecFragment.this.showToast(2131429433);
                    } else if (RestrictionFlags.restricted) {
                        DiscoveryRecFragment.this.showToast(2131429433);
                    } else {
                        // -1L is passed through as the last argument of setRingtone unchanged.
                        SongActionHelper.setRingtone(DiscoveryRecFragment.this.getContext(), song, -1L);
                    }
                }
            } else if (itemId == R.id.h1) {
                if (song != null) {
                    SongActionHelper.searchSong(DiscoveryRecFragment.this.getContext(), song.getFullName());
                }
            } else if (itemId == R.id.h3) {
                LocalSongActionHelper.showSongInfo(song.getFilePath(), DiscoveryRecFragment.this.parentHost.getHostFragment());
            } else if (itemId == R.id.h4) {
                // Sharing needs two checks: a valid network, which otherwise gives a toast, and
                // EnvManager online, which otherwise gives the offline dialog.
                if (!NetworkUtils.isNetworkValid(DiscoveryRecFragment.this.getApplicationContext())) {
                    DiscoveryRecFragment.this.showToast(2131427723);
                } else if (!EnvManager.isOnline()) {
                    NetworkUtils.showOfflineDialog(DiscoveryRecFragment.this.getContext());
                } else {
                    // Only the fields copied here reach ShareHelper; any other field of the song
                    // is not shared.
                    ShareSong shareSong = new ShareSong();
                    shareSong.singer = song.getSinger();
                    shareSong.songName = song.getSongName();
                    shareSong.displayName = song.getDisplayName();
                    shareSong.hash = song.getHash();
                    shareSong.duration = song.getDuration();
                    shareSong.mvHash = song.getMvHash();
                    shareSong.albumId = song.getAlbumId();
                    ShareHelper.share(DiscoveryRecFragment.this.getContext(), shareSong);
                }
            } else if (itemId == R.id.h5) {
                if (song != null) {
                    String defPath = CommonConstants.DOWNLOAD_PATH;
                    // The song goes to the download flow with the common download directory as its
                    // default path.
                    DiscoveryRecFragment.this.downloadMusicWithSelector(song, defPath);
                }
            } else if (itemId == R.id.gy) {
                // Inserts at once with `true`, while the deferred insert in menuHandler passes
                // `false` for the same parameter.
                MusicServiceHelper.insertSong(DiscoveryRecFragment.this.getContext().getApplicationContext(), song, true);
            } else if (itemId == R.id.h8) {
                MvOperator operator = new MvOperator(DiscoveryRecFragment.this.parentHost.getHostFragment());
                // Every song in the current detail is converted, so the MV operator receives the
                // whole list and starts from the clicked position.
                ArrayList<KGSong> sourceSongs = new ArrayList<>();
                for (int i = 0; i < DiscoveryRecFragment.this.detail.songs.size(); i++) {
                    sourceSongs.add(DiscoveryRecFragment.this.detail.songs.get(i).toSong());
                }
                operator.playSongMv(sourceSongs, DiscoveryRecFragment.this.parentHost.getHostFragment().getSourcePath() + "/推荐/新歌首发", position);
            }
        }

        @Override
        public void onSongClick(View v, int pos) {
            boolean hasNet = NetworkUtils.isNetworkValid(DiscoveryRecFragment.this.getApplicationContext());
            boolean hasNetConnection = EnvManager.isOnline();
            DiscoveryResult.DiscoverySong song = DiscoveryRecFragment.this.detail.songs.get(pos);
            KGSong kgsong = song.toSong();
            // This branch is entered when either check fails: no valid network, or EnvManager
            // reports offline.
            if (!hasNet || !hasNetConnection) {
                if (MusicServiceHelper.isCurrentSong(kgsong) && MusicServiceHelper.isPlaying()) {
                    MusicServiceHelper.pause();
                    return;
                }
                boolean isLocalFile = LocalAudioScanner.isDownloaded(kgsong.getFilePath());
                SongQuality quality = SongActionHelper.getQuality(DiscoveryRecFragment.this.getApplicationContext());
                long id = SongDbHelper.getLocalSongId(kgsong, quality);
                // A DB id of -1 together with no downloaded file means no local copy, so playback
                // is refused. The first failing check decides whether the toast or the offline
                // dialog is shown.
                if (id == -1 && !isLocalFile) {
                    if (!hasNet) {
                        DiscoveryRecFragment.this.showToast(2131427723);
                        return;
                    } else if (!hasNetConnection) {
                        NetworkUtils.showOfflineDialog(DiscoveryRecFragment.this.getContext());
                        return;
                    }
                }
            }
            // The array is built before the animation and captured as final, so the callback plays
            // the list as it was at click time even if `detail` is replaced meanwhile.
            final KGSong[] kgsArray = DiscoveryResult.DiscoverySong.toSongArray(DiscoveryRecFragment.this.detail.songs);
            if (MusicServiceHelper.isCurrentSong(kgsong)) {
                if (MusicServiceHelper.isPlaying()) {
                    MusicServiceHelper.pause();
                    return;
                } else {
                    MusicServiceHelper.play();
                    return;
                }
            }
            // The trace event is attached to the playback queue before playSongs runs, so the play
            // started in the animation callback carries this event and source path.
            PlaybackQueueHelper.setPlayEvent(new TraceTask(DiscoveryRecFragment.this.getContext(), EasyTraceEvent.PLAY_REC_SONG.withSource(DiscoveryRecFragment.this.parentHost.getHostFragment().getSourcePath())));
            SongAnimHelper.playPlayAnimation(DiscoveryRecFragment.this.getApplicationContext(), v, new SongAnimHelper.AnimationEndCallback() {
                @Override
                public void onAnimationEnd() {
                    // If the converted array is null or empty, the animation still plays but no
                    // playback starts.
                    if (kgsArray != null && kgsArray.length > 0) {
                        // The play key is built from the hash, an empty middle part and the source
                        // type, and is set before playSongs is called.
                        String goalKey = PlaySongKeys.buildKey(kgsong.getHash(), "", kgsong.getSourceType());
                        PlaybackQueueHelper.setPlayKey(goalKey);
                        MusicServiceHelper.playSongs(DiscoveryRecFragment.this.getActivity(), kgsArray, pos, -3L);
                    }
                }
            });
        }

        @Override
        public void onPlaylistPlayClick(View v, int playlistUserId, int playlistId, String list_name) {
            PlaybackQueueHelper.setPlayEvent(new TraceTask(DiscoveryRecFragment.this.getContext(), EasyTraceEvent.CLICK_PLAYLIST_PLAY));
            if (DiscoveryRecFragment.this.checkNetworkAvailable()) {
                // The special source names the playlist, which lets the requestor tag the songs it
                // loads; the songs arrive in onSongsLoaded, which plays them from index 0.
                DiscoveryRecFragment.this.musicOperator.setSpecialSource(DiscoveryRecFragment.this.parentHost.getHostFragment().getSourcePath() + "/推荐/精选歌单/" + list_name);
                DiscoveryRecFragment.this.musicOperator.requestSongListSongs(v, playlistUserId, playlistId);
            }
        }

        @Override
        public void onPlaylistClick(View v, int index) {
            PlaybackQueueHelper.setPlayEvent(new TraceTask(DiscoveryRecFragment.this.getContext(), EasyTraceEvent.CLICK_PLAYLIST));
            if (DiscoveryRecFragment.this.checkNetworkAvailable()) {
                DiscoveryResult.ModuleItem item = DiscoveryRecFragment.this.detail.modules.get(index);
                Bundle arg = new Bundle();
                arg.putInt("activity_index_key", 19);
                arg.putString("title_key", item.title);
                arg.putInt("list_id", item.sortOrder);
                arg.putString("playlist_name", item.title);
                arg.putInt("source_type", 3);
                arg.putInt("list_user_id", item.id);
                arg.putInt("list_type", 2);
                // Written into the host fragment's own arguments, not into `arg`; the same pattern
                // runs through every navigation in this class, and it needs getArguments on the
                // host to be non-null.
                DiscoveryRecFragment.this.parentHost.getHostFragment().getArguments().putString("key_custom_identifier", "推荐/精选歌单");
                DiscoveryRecFragment.this.startFragment(MyCloudMusicListFragment.class, arg);
            }
        }

        @Override
        public void onAlbumPlayClick(View v, DiscoveryResult.RecommendItem item) {
            PlaybackQueueHelper.setPlayEvent(new TraceTask(DiscoveryRecFragment.this.getContext(), EasyTraceEvent.CLICK_ALBUM_PLAY));
            if (DiscoveryRecFragment.this.checkNetworkAvailable() && item != null) {
                DiscoveryRecFragment.this.musicOperator.setSpecialSource(DiscoveryRecFragment.this.parentHost.getHostFragment().getSourcePath() + "/推荐/新碟上架/专辑/" + item.name);
                DiscoveryRecFragment.this.musicOperator.requestAlbumSongs(v, item.count);
            }
        }

        @Override
        public void onAlbumClick(DiscoveryResult.RecommendItem item) {
            PlaybackQueueHelper.setPlayEvent(new TraceTask(DiscoveryRecFragment.this.getContext(), EasyTraceEvent.CLICK_ALBUM));
            if (item != null && DiscoveryRecFragment.this.checkNetworkAvailable()) {
                Bundle arg = new Bundle();
                arg.putInt("albumid", item.count);
                arg.putString("time", item.url);
                arg.putString("singer", item.desc);
                arg.putString("description", item.tag);
                arg.putString("imageurl", NetworkUtils.getImageUrl(DiscoveryRecFragment.this.getContext(), item.imageUrl, 1, true));
                arg.putString("mTitle", item.name);
                arg.putString("mTitleClass", item.name);
                arg.putInt("singerid", item.type);
                DiscoveryRecFragment.this.parentHost.getHostFragment().getArguments().putString("key_custom_identifier", "推荐/新碟上架");
                DiscoveryRecFragment.this.startFragment(AlbumDetailFragment.class, arg);
            }
        }

        @Override
        public void onHeaderClick(int index) {
            if (DiscoveryRecFragment.this.checkNetworkAvailable()) {
                if (index == 0) {
                    PlaybackQueueHelper.setPlayEvent(new TraceTask(DiscoveryRecFragment.this.getContext(), EasyTraceEvent.CLICK_NEW_SONG_MORE));
                    DiscoveryRecFragment.this.parentHost.getHostFragment().getArguments().putString("key_custom_identifier", "推荐");
                    DiscoveryRecFragment.this.startFragment(NewSongPublishFragment.class, new Bundle());
                } else if (index == 1) {
                    PlaybackQueueHelper.setPlayEvent(new TraceTask(DiscoveryRecFragment.this.getContext(), EasyTraceEvent.CLICK_SPECIAL_MORE));
                    DiscoveryRecFragment.this.parentHost.getHostFragment().getArguments().putString("key_custom_identifier", "推荐");
                    DiscoveryRecFragment.this.startFragment(DiscoverySpecialFragment.class, new Bundle());
                } else if (index == 2) {
                    PlaybackQueueHelper.setPlayEvent(new TraceTask(DiscoveryRecFragment.this.getContext(), EasyTraceEvent.CLICK_NEW_ALBUM_MORE));
                    DiscoveryRecFragment.this.parentHost.getHostFragment().getArguments().putString("key_custom_identifier", "推荐");
                    DiscoveryRecFragment.this.startFragment(NewAlbumPublishFragment.class, new Bundle());
                } else {
                    LogUtil.error("BLUE", "onHeaderClicked " + index);
                }
            }
        }
    };
    /**
     * Created with the no-argument constructor while the fragment is constructed, so it is bound
     * to that thread's looper. Message 1 inserts every queued position, clears the queue, and
     * shows a message if the last insert reported failure.
     */
    private Handler menuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each queued index is read against the `detail` current when the message
                    // runs, not when the menu was tapped.
                    Iterator<Integer> it = DiscoveryRecFragment.this.selectedPositions.iterator();
                    while (it.hasNext()) {
                        int index = it.next().intValue();
                        KGSong song = DiscoveryRecFragment.this.detail.songs.get(index).toSong();
                        MusicServiceHelper.insertSong(DiscoveryRecFragment.this.getContext().getApplicationContext(), song, false);
                    }
                    DiscoveryRecFragment.this.selectedPositions.clear();
                    // Only the result of the final insert in the loop is checked; on failure the
                    // message string is shown, and both paths then return.
                    if (!MusicServiceHelper.isLastInsertSuccess()) {
                        KGCommonApplication.showMsg(DiscoveryRecFragment.this.getContext().getString(2131430185));
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };
    // bit flags: 1 banner loaded, 2 detail loaded, 4 banner error, 8 detail error
    private byte loadState = 0;

    @Override
    public int getFragmentType() {
        return 0;
    }

    @Override
    public void requestRefresh() {
        this.pendingLoad = true;
        tryLoad();
    }

    /**
     * Queues only the parts whose loaded bit is clear. For example, with loadState 0b0001 only
     * message 2 is sent. When offline it returns early with `pendingLoad` still true, so the next
     * tryLoad tries again.
     */
    private void tryLoad() {
        if (this.pendingLoad && this.isReady) {
            if (!LocalSongActionHelper.isNetworkConnected(getContext())) {
                this.parentHost.showError(this.fragmentType);
                return;
            }
            // Redrawing first puts the loading or indicator state on screen before the
            // asynchronous loads start.
            refreshViews();
            if (!isBannerLoaded()) {
                // Removing pending messages before sending keeps at most one load of each kind
                // queued.
                this.dataLoadHandler.removeMessages(1);
                this.dataLoadHandler.sendEmptyMessage(1);
            }
            if (!isDetailLoaded()) {
                this.dataLoadHandler.removeMessages(2);
                this.dataLoadHandler.sendEmptyMessage(2);
            }
            this.pendingLoad = false;
        }
    }

    @Override
    public void reloadData() {
        if (this.dataLoadHandler != null) {
            setBannerError(false);
            setDetailError(false);
            setBannerLoaded(false);
            setDetailLoaded(false);
            if (!LocalSongActionHelper.isNetworkConnected(getContext())) {
                this.parentHost.showError(this.fragmentType);
                return;
            }
            refreshViews();
            this.dataLoadHandler.removeMessages(1);
            this.dataLoadHandler.removeMessages(2);
            this.dataLoadHandler.sendEmptyMessage(1);
            this.dataLoadHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it; the fragment manager adds the returned view
        // to the container.
        return inflater.inflate(2130903477, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.imageCacheDir = CommonConstants.IMAGE_CACHE_PATH;
        // A new ImageLoader over the common image cache directory is shared by the adapter, the
        // banner adapter and the entry images; onDestroyView cancels and clears it.
        this.imageLoader = new ImageLoader(getActivity(), this.imageCacheDir);
        LayoutInflater inflater = getLayoutInflater();
        this.listView = (ListView) view.findViewById(R.id.nk);
        this.bannerHolder = new BannerPagerHolder(inflater, this.listView);
        this.entryHolder = new EntryGridHolder(inflater, this.listView);
        this.statusHolder = new StatusHolder(inflater, this.listView);
        this.recAdapter = new DiscoveryRecAdapter(getActivity(), this.listView, this.menuListener, this.imageLoader);
        this.listView.addHeaderView(this.bannerHolder.getView());
        this.listView.addHeaderView(this.statusHolder.getView());
        this.listView.addHeaderView(this.entryHolder.getView());
        this.footerHeight = getContext().getResources().getDimensionPixelSize(2131361825);
        View footer = new View(getContext());
        // -1 is MATCH_PARENT, so the footer is full width and `footerHeight` pixels tall.
        footer.setLayoutParams(new AbsListView.LayoutParams(-1, this.footerHeight));
        this.listView.addFooterView(footer);
        this.listView.setAdapter(this.recAdapter);
        // The banner pager is registered with the host's ignored views and unregistered in
        // onDestroyView; the two calls must stay paired with the view's lifetime.
        this.parentHost.addIgnoredView(this.bannerHolder.bannerPager);
        this.loadingView = view.findViewById(R.id.mj);
        this.retryButton = (Button) view.findViewById(R.id.u2);
        // The retry button performs a full reloadData of both parts, unlike retryClickListener,
        // which reloads only the detail.
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiscoveryRecFragment.this.reloadData();
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (this.imageLoader != null) {
            this.imageLoader.cancelAll();
            this.imageLoader.clearCache();
        }
        this.parentHost.removeIgnoredView(this.bannerHolder.bannerPager);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Placeholder drawable set on the entry grid images in bindEntries while their URLs load.
        this.defaultImageResId = 2130839080;
        this.refreshHandler = new RefreshHandler(this);
        Looper looper = getWorkLooper();
        this.dataLoadHandler = new DataLoadHandler(looper, this);
        this.isReady = true;
        tryLoad();
        this.musicOperator = new NetContentRequestor(this.parentHost.getHostFragment(), new NetContentRequestor.ContentCallback() {
            @Override
            public void onSongsLoaded(KGSong[] songs) {
                if (songs != null && songs.length > 0) {
                    MusicServiceHelper.playAll(DiscoveryRecFragment.this.getActivity(), songs, 0, -3L);
                }
            }

            @Override
            public void onChannelSongsLoaded(KGSong[] songs, int radioId, int category) {
                Channel channel = RadioListFragment.findChannel(radioId, category);
                if (channel == null) {
                    channel = new Channel();
                    channel.setFmId(radioId);
                    channel.setFmType(category);
                    FmListProtocol protocol = new FmListProtocol(DiscoveryRecFragment.this.getActivity());
                    FmListProtocol.FmListEntity entity = protocol.requestChannels(radioId, category);
                    // The name is set only when the request succeeded and returned at least one
                    // channel; otherwise the channel keeps only its id and type.
                    if (entity.isSuccessful() && entity.channels.size() > 0) {
                        String name = entity.channels.get(0).name;
                        channel.setFmName(name);
                    }
                }
                if (channel != null) {
                    MusicServiceHelper.setCurrentChannel(channel);
                    MusicServiceHelper.playChannelSongs(DiscoveryRecFragment.this.getContext(), songs, 0, radioId, -4L);
                }
            }
        }, this.parentHost.getHostFragment().getSourcePath());
        this.reporter = new DefaultBannerReporter(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.musicOperator != null) {
            this.musicOperator.release();
        }
        this.isReady = false;
    }

    /**
     * Returns true only when both checks pass: no valid network shows a toast, and EnvManager
     * offline shows the offline dialog. Each failure produces exactly one visible prompt.
     */
    private boolean checkNetworkAvailable() {
        boolean ret = false;
        if (!NetworkUtils.isNetworkValid(getContext())) {
            showToast(2131427723);
        } else if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineDialog(getContext());
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Bit 1 in loadState; set after a banner load succeeds and cleared after one fails or on
     * reload.
     */
    private boolean isBannerLoaded() {
        return hasFlag((byte) 1);
    }

    private boolean isDetailLoaded() {
        return hasFlag((byte) 2);
    }

    private boolean isBannerError() {
        return hasFlag((byte) 4);
    }

    /**
     * Bit 8; set after a detail load fails. refreshViews treats it the same as a detail load still
     * in progress.
     */
    private boolean isDetailError() {
        return hasFlag((byte) 8);
    }

    private void setBannerLoaded(boolean yes) {
        setFlag((byte) 1, yes);
    }

    private void setDetailLoaded(boolean yes) {
        setFlag((byte) 2, yes);
    }

    private void setBannerError(boolean yes) {
        setFlag((byte) 4, yes);
    }

    private void setDetailError(boolean yes) {
        setFlag((byte) 8, yes);
    }

    /**
     * Synchronized on the fragment, so a read never sees a half-written update from the other
     * thread.
     */
    private synchronized boolean hasFlag(byte mask) {
        return (this.loadState & mask) != 0;
    }

    private synchronized void setFlag(byte mask, boolean state) {
        if (state) {
            this.loadState = (byte) (this.loadState | mask);
        } else {
            // mask ^ -1 is the bitwise complement. For example, clearing mask 2 from 0b1011 ANDs
            // it with ...11111101 and leaves 0b1001.
            this.loadState = (byte) (this.loadState & (mask ^ (-1)));
        }
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a finished fragment alive.
     * Message 1 redraws only while the fragment still exists and isAlive reports true.
     */
    private static class RefreshHandler extends Handler {
        private final WeakReference<DiscoveryRecFragment> fragmentRef;

        public RefreshHandler(DiscoveryRecFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DiscoveryRecFragment fragment = this.fragmentRef.get();
            if (fragment != null && fragment.isAlive()) {
                switch (msg.what) {
                    case 1:
                        fragment.refreshViews();
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Runs loads on the work looper, holding the fragment through a weak reference. Message 1
     * loads banners and message 2 loads detail; each stores its result and bits, then asks
     * RefreshHandler to redraw. If the fragment is gone or not alive, the message is only logged.
     */
    private static class DataLoadHandler extends Handler {
        private final WeakReference<DiscoveryRecFragment> fragmentRef;

        public DataLoadHandler(Looper lopper, DiscoveryRecFragment fragment) {
            super(lopper);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DiscoveryRecFragment fragment = this.fragmentRef.get();
            if (fragment != null && fragment.isAlive()) {
                // Called before either load runs, on the work looper rather than the UI thread.
                fragment.waitForFragmentFirstStart();
                switch (msg.what) {
                    case 1: {
                        boolean isSuccess = false;
                        BannerLoader loader = new BannerLoader(fragment.getActivity());
                        // The loader receives this handler along with the flag `true`; only a
                        // non-null result that reports isValid is taken.
                        DiscoveryCategory result = loader.loadBanners(true, this);
                        if (result != null && result.isValid()) {
                            fragment.banners = result.items;
                            isSuccess = true;
                            fragment.reportLoadState(1);
                        } else {
                            LogUtil.error("BLUE", "got banners failed");
                            fragment.reportLoadState(0);
                        }
                        // Success sets the loaded bit and clears the error bit; failure does the
                        // reverse. The two bits are therefore never set together after a load.
                        fragment.setBannerLoaded(isSuccess);
                        fragment.setBannerError(isSuccess ? false : true);
                        fragment.refreshHandler.removeMessages(1);
                        // The banner redraw is delayed 100 ms and the detail redraw is immediate.
                        // Both first remove any pending message 1, so if the detail finishes 20 ms
                        // after the banner, its send replaces the delayed one and a single redraw
                        // shows both.
                        fragment.refreshHandler.sendEmptyMessageDelayed(1, 100L);
                        return;
                    }
                    case 2: {
                        boolean isSuccess = false;
                        RecDetailLoader loader = new RecDetailLoader(fragment.getActivity(), fragment.parentHost.getHostFragment().getSourcePath());
                        DiscoveryResult res = loader.getRecDetail(true, this);
                        if (res != null && res.isValid()) {
                            // On failure the previous `detail` object stays in place, but its
                            // loaded bit is cleared, so refreshViews does not bind it.
                            fragment.detail = res;
                            isSuccess = true;
                            fragment.reportLoadState(1);
                        } else {
                            LogUtil.error("BLUE", "download detail error");
                            fragment.reportLoadState(0);
                        }
                        fragment.setDetailLoaded(isSuccess);
                        fragment.setDetailError(isSuccess ? false : true);
                        fragment.refreshHandler.removeMessages(1);
                        fragment.refreshHandler.sendEmptyMessage(1);
                        return;
                    }
                    default:
                        return;
                }
            } else {
                LogUtil.error("BLUE", "fragment == null? " + (fragment == null) + ", fragment.isAlive? " + (fragment != null && fragment.isAlive()));
            }
        }
    }

    /**
     * Keeps the inflater and the list the header views are inflated against; the subclasses
     * inflate their views with attachToRoot false and the list adds them as headers.
     */
    private abstract class HolderBase {
        protected LayoutInflater inflater;
        protected ViewGroup parentList;

        public HolderBase(LayoutInflater inflater, ViewGroup parent) {
            this.inflater = inflater;
            this.parentList = parent;
        }
    }

    /**
     * The banner bits gate the whole page: until the banner has loaded, the host shows loading, or
     * error once the banner error bit is set, whatever the state of the detail. Once the banner
     * has loaded, content is shown and the banners are bound; the detail then either fills the
     * adapter and entry grid or leaves the status indicator showing. For example, 0b1001 gives
     * content with the indicator visible and the grid gone.
     */
    private void refreshViews() {
        if (!isBannerLoaded()) {
            if (!isBannerError()) {
                this.parentHost.showLoading(this.fragmentType);
            } else {
                this.parentHost.showError(this.fragmentType);
            }
        } else {
            this.parentHost.showContent(this.fragmentType);
            bindBanners();
            if (!isDetailLoaded()) {
                if (!isDetailError()) {
                    this.statusHolder.showIndicator();
                    // 8 is View.GONE and 0 is View.VISIBLE, so the entry grid takes no space until
                    // the detail has loaded.
                    this.entryHolder.getView().setVisibility(8);
                } else {
                    // With the detail error bit set, the same indicator-and-hidden-grid state as
                    // during loading is shown.
                    LogUtil.debug("BLUE", "detail loaded error, but still show loading");
                    this.statusHolder.showIndicator();
                    this.entryHolder.getView().setVisibility(8);
                }
            } else {
                this.recAdapter.setData(this.detail.songs, this.detail.modules, this.detail.recommends);
                this.statusHolder.hideIndicator();
                this.entryHolder.getView().setVisibility(0);
                bindEntries();
            }
        }
        // Runs on every path, including the host-loading and error paths, so the list always
        // re-reads the adapter after a state change.
        this.recAdapter.notifyDataSetChanged();
        ListViewUtil.refresh(this.listView);
    }

    /**
     * The adapters are built only once, when bannerPagerAdapter is still null and at least one
     * banner exists; every later call only calls notifyChanged on the existing looping adapter.
     */
    private void bindBanners() {
        if (this.banners != null && this.banners.size() > 0 && this.bannerHolder.bannerPagerAdapter == null) {
            this.bannerHolder.bannerAdapter = new BannerPagerAdapter(getActivity(), this.banners, this.imageLoader);
            this.bannerHolder.bannerPagerAdapter = new LoopPagerAdapter(this.bannerHolder.bannerAdapter);
            this.bannerHolder.bannerPager.setAdapter(this.bannerHolder.bannerPagerAdapter);
            // Starts deep in the virtual range so the pager can also be swiped backwards. For
            // example, 5 banners give item 500, unless the virtual count is 500 or less, in which
            // case the last virtual item is used; the scroll listener maps 500 % 5 to real
            // position 0.
            this.bannerHolder.bannerPager.setCurrentItem(Math.min(this.bannerHolder.bannerAdapter.getCount() * 100, this.bannerHolder.bannerPagerAdapter.getVirtualCount() - 1));
            // Replaces the placeholder count of 4 set in the holder's constructor with the real
            // banner count.
            this.bannerHolder.pageIndicator.setCount(this.banners.size());
            this.bannerHolder.pageIndicator.requestLayout();
        }
        if (this.bannerHolder.bannerPagerAdapter != null) {
            this.bannerHolder.bannerPagerAdapter.notifyChanged();
        }
    }

    private void bindEntries() {
        // Binds images only when there are at least as many entries as image slots, which is four.
        // With fewer entries, the slots keep whatever they showed before.
        List<DiscoveryResult.BannerItem> entries = this.detail.banners;
        if (entries.size() == this.entryHolder.imageViews.length || entries.size() >= this.entryHolder.imageViews.length) {
            for (int i = 0; i < this.entryHolder.titleViews.length; i++) {
                DiscoveryResult.BannerItem item = entries.get(i);
                if (item != null) {
                    // Each slot gets the placeholder first and then the entry's `subtitle` as the
                    // image URL. A null entry leaves its slot unchanged, and the title views are
                    // not written here.
                    this.entryHolder.imageViews[i].setDefaultImageResId(this.defaultImageResId);
                    this.entryHolder.imageViews[i].setImageUrl(item.subtitle, this.imageLoader);
                }
            }
        }
    }

    private void reportLoadState(int success) {
        // Sends one statistics record per load attempt: type 1, function code 22, state 1 for
        // success and 0 for failure. Both loaders call it from the work looper.
        StatisticsData data = new StatisticsData();
        data.setType(1);
        data.setState(success);
        data.setFunctionCode(22);
        StatisticsManager.send(new StatisticsSendTask(getApplicationContext(), data));
    }

    /**
     * Wraps the status header row; only its loading indicator is toggled, by refreshViews.
     */
    private final class StatusHolder extends HolderBase {
        private View layoutView;
        private View loadingIndicator;

        public StatusHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent);
            this.layoutView = inflater.inflate(2130903479, parent, false);
            this.loadingIndicator = this.layoutView.findViewById(R.id.nn);
        }

        public void hideIndicator() {
            this.loadingIndicator.setVisibility(8);
        }

        public void showIndicator() {
            this.loadingIndicator.setVisibility(0);
        }

        public View getView() {
            return this.layoutView;
        }
    }

    /**
     * Wraps the four-slot entry header. Each slot's button and title carry their slot index as a
     * tag and share one click listener, which maps the index to detail.banners and navigates by
     * the entry's type.
     */
    private final class EntryGridHolder extends HolderBase {
        public View.OnClickListener entryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DiscoveryRecFragment.this.checkNetworkAvailable()) {
                    // The slot index comes from the tag set in the constructor. A missing or
                    // non-Integer tag leaves `position` null, and the click is ignored after the
                    // network check.
                    Object tagObject = v.getTag(R.id.bd);
                    Integer position = null;
                    if (tagObject instanceof Integer) {
                        position = (Integer) tagObject;
                    }
                    if (position != null) {
                        // The click is reported before the index is range-checked, so out-of-range
                        // indexes are still reported, then logged.
                        DiscoveryRecFragment.this.reporter.onEntryClick(position.intValue());
                        List<DiscoveryResult.BannerItem> entries = DiscoveryRecFragment.this.detail.banners;
                        // Reads detail.banners at click time; an index past its end gives null and
                        // only a log line.
                        DiscoveryResult.BannerItem entry = position < entries.size() ? entries.get(position) : null;
                        if (entry == null) {
                            LogUtil.error("BLUE", "get entry failed, position is " + position);
                        } else {
                            // Types 1 to 5 open a playlist, a ranking list, the topics page with
                            // no arguments, a web page, or a radio request. Any other type does
                            // nothing.
                            switch (entry.type) {
                                case 1: {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("activity_index_key", 19);
                                    bundle.putString("title_key", entry.playlistName);
                                    bundle.putInt("list_id", entry.listId);
                                    bundle.putString("playlist_name", entry.playlistName);
                                    bundle.putInt("source_type", 3);
                                    bundle.putInt("list_user_id", entry.listUserId);
                                    bundle.putInt("list_type", 2);
                                    bundle.putInt("specialid", entry.specialId);
                                    DiscoveryRecFragment.this.parentHost.getHostFragment().getArguments().putString("key_custom_identifier", "推荐/banner小图/歌单");
                                    DiscoveryRecFragment.this.startFragment(MyCloudMusicListFragment.class, bundle);
                                    break;
                                }
                                case 2: {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("rank_name", entry.rankName);
                                    bundle.putInt("rank_id", entry.rankId);
                                    bundle.putInt("rank_type", entry.rankType);
                                    bundle.putString("list_image_url", entry.listImageUrl);
                                    bundle.putString("detail_image_url", entry.detailImageUrl);
                                    bundle.putString("rank_description_intro", entry.rankIntro);
                                    DiscoveryRecFragment.this.parentHost.getHostFragment().getArguments().putString("key_custom_identifier", "推荐/banner小图/排行榜");
                                    DiscoveryRecFragment.this.startFragment(RankingSongListFragment.class, bundle);
                                    break;
                                }
                                case 3:
                                    DiscoveryRecFragment.this.parentHost.getHostFragment().getArguments().putString("key_custom_identifier", "推荐/banner小图");
                                    DiscoveryRecFragment.this.startFragment(SelectedTopicsFragment.class, null);
                                    break;
                                case 4: {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("web_url", entry.webUrl);
                                    bundle.putString("web_title", entry.title);
                                    DiscoveryRecFragment.this.parentHost.getHostFragment().getArguments().putString("key_custom_identifier", "推荐/banner小图/内嵌页");
                                    DiscoveryRecFragment.this.startFragment(KGFelxoWebFragment.class, bundle);
                                    break;
                                }
                                case 5:
                                    DiscoveryRecFragment.this.musicOperator.setSpecialSource(DiscoveryRecFragment.this.parentHost.getHostFragment().getSourcePath() + "/推荐/banner小图/电台");
                                    // The radio songs arrive in onChannelSongsLoaded; 5 is passed
                                    // through unchanged as the last argument.
                                    DiscoveryRecFragment.this.musicOperator.requestRadioSongs(v, entry.radioId, entry.radioType, 5);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        };
        private View entryView;
        private TextView titleView1;
        private TextView titleView2;
        private TextView titleView3;
        private TextView titleView4;
        public TextView[] titleViews;
        private NetworkImageView image1;
        private NetworkImageView image2;
        private NetworkImageView image3;
        private NetworkImageView image4;
        private NetworkImageView[] imageViews;
        private Button[] buttons;

        public EntryGridHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent);
            this.entryView = inflater.inflate(2130903482, parent, false);
            this.titleView1 = (TextView) this.entryView.findViewById(R.id.nr);
            this.titleView2 = (TextView) this.entryView.findViewById(R.id.nu);
            this.titleView3 = (TextView) this.entryView.findViewById(R.id.nx);
            this.titleView4 = (TextView) this.entryView.findViewById(R.id.o0);
            this.titleViews = new TextView[]{this.titleView1, this.titleView2, this.titleView3, this.titleView4};
            this.image1 = (NetworkImageView) this.entryView.findViewById(R.id.np);
            this.image2 = (NetworkImageView) this.entryView.findViewById(R.id.ns);
            this.image3 = (NetworkImageView) this.entryView.findViewById(R.id.nv);
            this.image4 = (NetworkImageView) this.entryView.findViewById(R.id.ny);
            this.imageViews = new NetworkImageView[]{this.image1, this.image2, this.image3, this.image4};
            Button button1 = (Button) this.entryView.findViewById(R.id.nq);
            Button button2 = (Button) this.entryView.findViewById(R.id.nt);
            Button button3 = (Button) this.entryView.findViewById(R.id.nw);
            Button button4 = (Button) this.entryView.findViewById(R.id.nz);
            this.buttons = new Button[]{button1, button2, button3, button4};
            // Corner radius of 3 dp in pixels; for example, density 2.0 gives 6 px.
            float rectAdius = 3.0f * DiscoveryRecFragment.this.getResources().getDisplayMetrics().density;
            int i = 0;
            // Walks the four slots, tagging each button and title with its index and attaching the
            // shared listener. The images only get rounded corners, so tapping the image itself
            // triggers nothing here.
            while (true) {
                if (i < this.imageViews.length) {
                    this.buttons[i].setTag(R.id.bd, new Integer(i));
                    this.titleViews[i].setTag(R.id.bd, new Integer(i));
                    this.imageViews[i].setImageRoundRect(rectAdius, rectAdius);
                    this.buttons[i].setOnClickListener(this.entryClickListener);
                    this.titleViews[i].setOnClickListener(this.entryClickListener);
                    i++;
                } else {
                    return;
                }
            }
        }

        public View getView() {
            return this.entryView;
        }
    }

    /**
     * Wraps the banner header: an auto-running looping pager, a page indicator, and the adapters
     * that bindBanners fills in once banners exist.
     */
    private final class BannerPagerHolder extends HolderBase {
        public BannerPagerAdapter bannerAdapter;
        public LoopPagerAdapter bannerPagerAdapter;
        private View bannerView;
        public AutoRunViewPager bannerPager;
        public CircleFlowIndicator pageIndicator;

        public BannerPagerHolder(LayoutInflater inflater, ViewGroup parentList) {
            super(inflater, parentList);
            this.bannerView = inflater.inflate(2130903476, parentList, false);
            this.bannerPager = (AutoRunViewPager) this.bannerView.findViewById(R.id.ng);
            // Automatic page turns are held back while the host's menu is open.
            this.bannerPager.setOnPreNextPageListener(new AutoRunViewPager.OnPreNextPageListener() {
                @Override
                public boolean canTurnPage() {
                    return !DiscoveryRecFragment.this.isMenuOpen();
                }
            });
            // Page clicks act only after bindBanners has created `bannerAdapter` and both network
            // checks pass. The banner at `realPos` is reported, then handled by its type. Each
            // type also requires the matching extra class, so a banner whose extra does not match
            // does nothing.
            this.bannerPager.setOnClickListener(new AutoRunViewPager.OnPageClickListener() {
                @Override
                public void onPageClick(View view, int realPos) {
                    if (BannerPagerHolder.this.bannerAdapter != null) {
                        if (!NetworkUtils.isNetworkValid(DiscoveryRecFragment.this.getActivity())) {
                            DiscoveryRecFragment.this.showToast(2131427723);
                        } else if (!EnvManager.isOnline()) {
                            NetworkUtils.showOfflineDialog(DiscoveryRecFragment.this.getActivity());
                        } else {
                            DiscoveryCategory.ContentItem banner = BannerPagerHolder.this.bannerAdapter.getBanner(realPos);
                            if (banner != null) {
                                LogUtil.debug("BLUE", "onBannerClicked: " + realPos + ", title " + banner.imageUrl + ", online " + banner.count);
                                DiscoveryRecFragment.this.reporter.onBannerClick(realPos, banner.imageUrl, banner.count);
                                switch (banner.type) {
                                    case 1:
                                        if (banner.extra instanceof DiscoveryCategory.PlaylistExtra) {
                                            DiscoveryCategory.PlaylistExtra extra = (DiscoveryCategory.PlaylistExtra) banner.extra;
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("activity_index_key", 19);
                                            bundle.putString("title_key", extra.name);
                                            bundle.putInt("list_id", extra.listId);
                                            bundle.putString("playlist_name", extra.name);
                                            bundle.putInt("source_type", 3);
                                            bundle.putInt("list_user_id", extra.userId);
                                            bundle.putInt("list_type", 2);
                                            bundle.putInt("specialid", extra.specialId);
                                            DiscoveryRecFragment.this.parentHost.getHostFragment().getArguments().putString("key_custom_identifier", "推荐/banner大图");
                                            DiscoveryRecFragment.this.startFragment(MyCloudMusicListFragment.class, bundle);
                                        }
                                        break;
                                    case 2:
                                        if (banner.extra instanceof DiscoveryCategory.AlbumExtra) {
                                            DiscoveryCategory.AlbumExtra extra = (DiscoveryCategory.AlbumExtra) banner.extra;
                                            Bundle arg = new Bundle();
                                            arg.putInt("albumid", extra.albumId);
                                            arg.putString("time", extra.time);
                                            arg.putString("singer", extra.singer);
                                            arg.putString("description", extra.description);
                                            arg.putString("imageurl", SongActionHelper.buildImageUrl(DiscoveryRecFragment.this.getActivity(), extra.imageUrl, 1, true));
                                            // The banner's imageUrl field is what this code passes
                                            // as the page title, here and for the web-page title
                                            // in type 4.
                                            arg.putString("mTitle", banner.imageUrl);
                                            arg.putString("mTitleClass", extra.albumName);
                                            arg.putInt("singerid", extra.singerId);
                                            DiscoveryRecFragment.this.parentHost.getHostFragment().getArguments().putString("key_custom_identifier", "推荐/banner大图");
                                            DiscoveryRecFragment.this.startFragment(AlbumDetailFragment.class, arg);
                                        }
                                        break;
                                    case 3:
                                        if (banner.extra instanceof DiscoveryCategory.RankExtra) {
                                            DiscoveryCategory.RankExtra extra = (DiscoveryCategory.RankExtra) banner.extra;
                                            Bundle bundle = new Bundle();
                                            bundle.putString("rank_name", extra.rankName);
                                            bundle.putInt("rank_id", extra.rankId);
                                            bundle.putInt("rank_type", extra.rankType);
                                            bundle.putString("list_image_url", extra.listImageUrl);
                                            bundle.putString("detail_image_url", extra.detailImageUrl);
                                            bundle.putString("rank_description_intro", extra.intro);
                                            DiscoveryRecFragment.this.parentHost.getHostFragment().getArguments().putString("key_custom_identifier", "推荐/banner大图/排行榜");
                                            DiscoveryRecFragment.this.startFragment(RankingSongListFragment.class, bundle);
                                        }
                                        break;
                                    case 4:
                                        if (banner.extra instanceof DiscoveryCategory.WebExtra) {
                                            DiscoveryCategory.WebExtra extra = (DiscoveryCategory.WebExtra) banner.extra;
                                            Bundle bundle = new Bundle();
                                            bundle.putString("web_url", extra.url);
                                            bundle.putString("web_title", banner.imageUrl);
                                            DiscoveryRecFragment.this.parentHost.getHostFragment().getArguments().putString("key_custom_identifier", "推荐/banner大图/内嵌页");
                                            DiscoveryRecFragment.this.startFragment(KGFelxoWebFragment.class, bundle);
                                        }
                                        break;
                                    case 5:
                                        if (banner.extra instanceof DiscoveryCategory.RadioExtra) {
                                            DiscoveryCategory.RadioExtra extra = (DiscoveryCategory.RadioExtra) banner.extra;
                                            DiscoveryRecFragment.this.musicOperator.setSpecialSource(DiscoveryRecFragment.this.parentHost.getHostFragment().getSourcePath() + "/推荐/banner大图/电台");
                                            DiscoveryRecFragment.this.musicOperator.requestRadioSongs(view, extra.radioId, extra.radioType, 5);
                                        }
                                        break;
                                    case 6:
                                        // Type 6 runs checkNetworkAvailable again on top of the
                                        // checks above, so a failure at this point also shows its
                                        // prompt.
                                        if (banner.extra instanceof DiscoveryCategory.MvExtra && DiscoveryRecFragment.this.checkNetworkAvailable()) {
                                            ArrayList<MV> mvList = new ArrayList<>();
                                            int mvListPos = 0;
                                            // Collects every type-6 banner with an MvExtra into
                                            // one play list and records where the clicked one
                                            // sits. For example, types [6,1,6,6] with realPos 2
                                            // give a list from banners 0, 2 and 3, and mvListPos
                                            // 1.
                                            for (int i = 0; i < BannerPagerHolder.this.bannerAdapter.getCount(); i++) {
                                                DiscoveryCategory.ContentItem recBanner = BannerPagerHolder.this.bannerAdapter.getBanner(i);
                                                if (recBanner.type == 6 && recBanner.extra instanceof DiscoveryCategory.MvExtra) {
                                                    DiscoveryCategory.MvExtra mvExtra = (DiscoveryCategory.MvExtra) recBanner.extra;
                                                    MV mv = new MV(DiscoveryRecFragment.this.parentHost.getHostFragment().getSourcePath() + "/推荐/banner大图/MV");
                                                    String hash = null;
                                                    // The hash is lower-cased when present; a null hash
                                                    // stays null.
                                                    if (mvExtra.hash != null) {
                                                        hash = mvExtra.hash.toLowerCase();
                                                    }
                                                    mv.setHash(hash);
                                                    mv.setTitle(recBanner.imageUrl);
                                                    mv.setCoverUrl(recBanner.coverUrl);
                                                    mv.setSinger("");
                                                    mvList.add(mv);
                                                    if (i == realPos) {
                                                        mvListPos = mvList.size() - 1;
                                                    }
                                                }
                                            }
                                            MvOperator operator = new MvOperator(DiscoveryRecFragment.this.parentHost.getHostFragment());
                                            operator.playMvList(mvList, DiscoveryRecFragment.this.parentHost.getHostFragment().getSourcePath() + "/推荐/banner大图/MV", mvListPos);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
            });
            this.pageIndicator = (CircleFlowIndicator) this.bannerView.findViewById(R.id.nf);
            // Decodes the normal and current indicator bitmaps from resources once per holder.
            this.pageIndicator.setCircleFlowIndicatorCommonBitmap(BitmapFactory.decodeResource(DiscoveryRecFragment.this.getResources(), 2130839155));
            this.pageIndicator.setCircleFlowIndicatorCurrentBitmap(BitmapFactory.decodeResource(DiscoveryRecFragment.this.getResources(), 2130839156));
            // Placeholder count shown until bindBanners sets the real number of banners.
            this.pageIndicator.setCount(4);
            this.bannerPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                // Set when a drag starts (state 1) and consumed on the next idle state, so each
                // user drag is traced once, while automatic turns are not traced.
                private boolean isFromDrag = false;

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    if (BannerPagerHolder.this.pageIndicator != null && BannerPagerHolder.this.bannerPager != null) {
                        // Updated on every scroll callback from the pager's real position, not
                        // from the virtual `position` argument.
                        BannerPagerHolder.this.pageIndicator.setIndicatorOffset(BannerPagerHolder.this.bannerPager.getRealPos());
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // State 0 is idle. The real index is the virtual item modulo the real count;
                    // for example, item 502 with 5 banners gives 2, and that banner's appearance
                    // is reported on every settle, whether after a drag or an automatic turn.
                    if (state == 0) {
                        if (BannerPagerHolder.this.bannerPager != null && BannerPagerHolder.this.bannerAdapter != null) {
                            int pos = BannerPagerHolder.this.bannerPager.getCurrentItem();
                            int size = BannerPagerHolder.this.bannerPagerAdapter.getRealCount();
                            // A real count of 0 would make the modulo fail, so nothing is reported
                            // then.
                            if (size > 0) {
                                int realPos = pos % size;
                                LogUtil.debug("BLUE", "onPageScrollStateChanged-idle pos is :" + realPos + ", isFromDrag? " + this.isFromDrag);
                                if (this.isFromDrag) {
                                    PlaybackQueueHelper.setPlayEvent(new TraceTask(DiscoveryRecFragment.this.getContext(), EasyTraceEvent.DRAG_BANNER));
                                    this.isFromDrag = false;
                                }
                                DiscoveryCategory.ContentItem item = BannerPagerHolder.this.bannerAdapter.getBanner(realPos);
                                if (item != null) {
                                    DiscoveryRecFragment.this.reporter.onBannerShow(realPos, item.imageUrl, item.count);
                                }
                            }
                        }
                    } else if (state == 1) {
                        this.isFromDrag = true;
                    }
                }
            });
        }

        public View getView() {
            return this.bannerView;
        }
    }
}
