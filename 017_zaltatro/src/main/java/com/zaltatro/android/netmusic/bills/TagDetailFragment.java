/*
 * Shows a tag's content in up to three tabs (songs, specials and albums) under one shared banner
 * header that collapses as the lists scroll. Tags whose id is zero get no tab, and the static tab
 * indexes map each displayed tab position to its list. switchTab either redisplays rows already
 * loaded or posts a load code (1 songs, 2 specials, 3 albums) to LoadHandler. LoadHandler calls
 * DiscoveryTagRepository and posts the response to ResultHandler, which updates the totals, page
 * counters and adapters and then calls the matching show method. Reaching a list's end calls
 * loadCurrentPage for the next page, and currentSelectType, the loading flags and the totals
 * decide what is requested and what is shown.
 */
package com.zaltatro.android.netmusic.bills;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.EditModeDelegate;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.FragmentSourceUtils;
import com.zaltatro.android.common.utils.ListAnimationUtils;
import com.zaltatro.android.common.utils.SongActionUtils;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.android.common.widget.KGScrollHeadListener;
import com.zaltatro.android.common.widget.KGScrollRelateLayout;
import com.zaltatro.android.common.widget.PullDownHeadListView;
import com.zaltatro.android.mv.MVPlayOperator;
import com.zaltatro.android.netmusic.bills.adapter.SongListAdapter;
import com.zaltatro.android.netmusic.bills.classfication.AlbumDetailFragment;
import com.zaltatro.android.netmusic.discovery.TagSpecialResponse;
import com.zaltatro.android.netmusic.discovery.adapter.TagAlbumAdapter;
import com.zaltatro.android.netmusic.discovery.adapter.TagSpecialAdapter;
import com.zaltatro.android.netmusic.discovery.tag.DiscoveryTagRepository;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.database.KGSongDao;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;
import com.zaltatro.framework.netmusic.requestor.NetSongRequestor;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.PlaySongKeys;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;
import com.zaltatro.framework.statistics.realtime.RealtimeStatTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 标签详情页（单曲、歌单、专辑三种标签页）
 */
public class TagDetailFragment extends DelegateFragment implements View.OnClickListener, AdapterView.OnItemClickListener, TabPageIndicator.OnTabSelectedListener, NetSongRequestor.SongDataCallback {
    /**
     * loadHandler runs requests (what 1 songs, 2 specials, 3 albums, 5 play all) and resultHandler
     * applies their answers with the same codes, plus 8 for a failure. Both are created in
     * onActivityCreated, so any code that runs earlier sees null.
     */
    ResultHandler resultHandler = null;
    LoadHandler loadHandler = null;
    LayoutInflater inflater = null;
    /**
     * Plays a whole special or album from a row's play button. It is built in onActivityCreated
     * with a callback that plays any non-empty song array it is given.
     */
    private NetSongRequestor playHelper;
    /**
     * Adapter index (header rows excluded) of the row last started or toggled by a tap; -1 until a
     * row is tapped.
     */
    private int playingIndex = -1;
    /**
     * Snapshot of the song adapter's array taken by the play-all click and read by LoadHandler
     * what 5. It must be assigned before that message is sent.
     */
    private KGSong[] songs;
    private View playAllButton;
    private SongListAdapter songAdapter;
    private KGScrollRelateLayout scrollLayout;
    private ListView songList;
    private ListView specialList;
    private ListView albumList;
    private TextView tipText;
    private TextView emptyText;
    private View listSizeHeaderView = null;
    private View bottomBar;
    private View floatBar;
    private View editBar;
    private View playBar;
    private View headerContainer;
    private View editButton;
    /**
     * -3 equals none of the tab index values (0, 1, 2, -1, -2), so no tab counts as current until
     * switchTab sets one.
     */
    private int currentSelectType = -3;
    /**
     * True while a request for that tab is in flight. LoadHandler drops a new request for the tab
     * while it is set, and ResultHandler clears it when the answer arrives.
     */
    private boolean songLoading = false;
    private boolean specialLoading = false;
    private boolean albumLoading = false;
    /**
     * True once a response reported a nonzero total. switchTab then shows the cached rows instead
     * of loading, and LoadHandler skips the request when the adapter already holds total rows.
     */
    private boolean hasSongs = false;
    private boolean hasSpecials = false;
    private boolean hasAlbums = false;
    private LinearLayout loadingView;
    private LinearLayout errorView;
    private View emptyView;
    /**
     * Pages already received per tab. Each request asks for page + 1, so the first request asks
     * for page 1, and a failure leaves the counter unchanged so a retry asks for the same page.
     */
    private int songPage = 0;
    private int specialPage = 0;
    private int albumPage = 0;

    /**
     * Set at the end of onActivityCreated. onNewBundle ignores bundles until then because the
     * views and adapters it resets do not exist yet.
     */
    private boolean initialized = false;
    private KGScrollHeadListener songScrollListener;
    private KGScrollHeadListener albumScrollListener;
    private KGScrollHeadListener specialScrollListener;
    private TagSpecialAdapter specialAdapter;
    private TagAlbumAdapter albumAdapter;
    /**
     * Adapter index of the row whose progress mark was last shown, so that mark can be hidden when
     * another song is tapped.
     */
    private int lastPlayIndex = 0;
    /**
     * Positions queued by the multi-add menu item. uiHandler what 1 inserts each of them into the
     * play queue and then clears the list.
     */
    private List<Integer> selectedPositions = new ArrayList<Integer>();
    private TabPageIndicator tabIndicator;
    private KGImageView bannerImage;
    private AsyncImageLoader imageLoader;
    /**
     * Base banner height taken from resources; the pull-down listener adds the pull distance to
     * it.
     */
    private int bannerImageHeight;
    private PullDownHeadListView.OnPullDownListener pullDownListener;

    /**
     * Total item counts from the last successful response per tab. Comparing a total with its
     * adapter's count tells whether more pages remain and whether the loading footer can go.
     */
    private int songTotal = 0;
    private int albumTotal = 0;
    private int specialTotal = 0;
    /**
     * These tab indexes are static, so every instance shares them, and they are rewritten whenever
     * a fragment sets up, takes a new bundle or restarts. A negative value marks a tab that is absent. When
     * songs are absent, song and special get different negatives (-2 and -1) so the two absent
     * tabs never compare equal to each other.
     */
    public static int songTabIndex = 0;
    public static int specialTabIndex = 1;
    public static int albumTabIndex = 2;
    private final int tabSongValue = 0;
    private final int tabSpecialValue = 1;
    private final int tabAlbumValue = 2;
    private String sourcePath;
    /**
     * One footer per list, created lazily: index 0 for albums, 1 for specials, 2 for songs. They
     * are cached so that later removals pass the same View instance that was added.
     */
    private View[] footViews = new View[3];
    /**
     * Scroll offset, taken from resources, at which the title turns from transparent to opaque.
     */
    private int scrollThreshold;
    private TextView tabTitleText;
    private int currentTagId;
    private String bannerUrl;
    /**
     * Tag ids read from the arguments, where zero means the tab is absent. Bundle.getInt returns 0
     * for a missing key, so a missing key also leaves the tab out.
     */
    private int songTag;
    private int specialTag;
    private int albumTag;
    /**
     * Set once the special-region statistic has been sent, so traceSpecialRegion reports at most
     * once per fragment instance; it is never cleared.
     */
    private boolean traced;

    @Override
    public int getThisPage() {
        return 1;
    }

    /**
     * Maps the displayed tab position in currentSelectType to a fixed slot (0 song, 1 special, 2
     * album) by counting only tags that are positive. Example: songTag 0, specialTag and albumTag
     * positive, currentSelectType 1. Slot 0 is skipped, slot 1 is tab 0, slot 2 is tab 1 and
     * matches, so 2 is returned. When nothing matches, as with -3, the loop runs out and 3 is
     * returned.
     */
    @Override
    public int getSubPage() {
        boolean[] realTabArray = new boolean[3];
        if (songTag > 0) {
            realTabArray[0] = true;
        }
        if (specialTag > 0) {
            realTabArray[1] = true;
        }
        if (albumTag > 0) {
            realTabArray[2] = true;
        }
        int index = 0;
        // curIndex counts the present tabs seen so far, while index walks over all three slots;
        // the break leaves index on the matching slot.
        for (int curIndex = 0; index < realTabArray.length; ++index) {
            if (realTabArray[index]) {
                if (curIndex == currentSelectType) {
                    break;
                }

                ++curIndex;
            }
        }

        return index;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        return inflater.inflate(R.layout.class_detail_main2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Delegates are enabled here, before onActivityCreated, because initAdapters later takes
        // the song menu from the list delegate.
        super.onViewCreated(view, savedInstanceState);
        setupDelegates();
        currentTagId = getArguments().getInt("current_tag_id");
        bannerUrl = getArguments().getString("current_banner_url");
        songTag = getArguments().getInt("current_song_tag");
        specialTag = getArguments().getInt("current_special_tag");
        albumTag = getArguments().getInt("current_album_tag");
        // The inflater field is used by createEmptyView and initAdapters. It comes from the
        // context, not from the onCreateView parameter.
        inflater = LayoutInflater.from(getContext());
        LogUtil.d("qvm","mCurrentTagId = "+currentTagId);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // LoadHandler is bound to the looper returned by getWorkLooper, so the blocking repository
        // calls run there. ResultHandler uses the looper of the thread running this method, where
        // its results update the views.
        loadHandler = new LoadHandler(TagDetailFragment.this, getWorkLooper());
        resultHandler = new ResultHandler(this);

        showTransparentTitle();
        this.getTitleDelegate().setTitle(getArguments().getString("title_key"));
        this.loadingView = (LinearLayout) this.getView().findViewById(R.id.loading);
        this.errorView = (LinearLayout) this.getView().findViewById(R.id.load_net_fail);
        // Retry button. Each failed connection check shows its own message and leaves the error
        // view in place. Otherwise the current tab's load is posted again (a pending one is
        // removed first, so repeated taps queue one request) and the spinner is shown. With no
        // current tab it only shows the error again.
        this.errorView.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(TagDetailFragment.this.getContext())) {
                    TagDetailFragment.this.showToast(R.string.net_error_des);
                    return;
                }

                if (!EnvManager.isOnline()) {
                    NetworkUtils.showOfflineDialog(TagDetailFragment.this.getContext());
                    return;
                }

                if (TagDetailFragment.this.currentSelectType == TagDetailFragment.songTabIndex) {
                    TagDetailFragment.this.loadHandler.removeMessages(1);
                    TagDetailFragment.this.loadHandler.sendEmptyMessage(1);
                } else if (TagDetailFragment.this.currentSelectType == TagDetailFragment.specialTabIndex) {
                    TagDetailFragment.this.loadHandler.removeMessages(2);
                    TagDetailFragment.this.loadHandler.sendEmptyMessage(2);
                } else if (TagDetailFragment.this.currentSelectType == TagDetailFragment.albumTabIndex) {
                    TagDetailFragment.this.loadHandler.removeMessages(3);
                    TagDetailFragment.this.loadHandler.sendEmptyMessage(3);
                } else {
                    TagDetailFragment.this.showError();
                    return;
                }

                TagDetailFragment.this.showLoading();
            }
        });
        // emptyText carries the per-tab "nothing found" message that the show methods set when a
        // total is zero; tipText is only ever hidden.
        this.tipText = (TextView) this.getView().findViewById(2131369154);
        this.emptyText = (TextView) this.getView().findViewById(2131369265);

        // Three lists share one scroll layout. The show methods make only the current tab's list
        // visible and keep the others INVISIBLE.
        this.songList = (ListView) this.findViewById(android.R.id.list);
        this.songList.setDividerHeight(0);
        this.specialList = (ListView) this.findViewById(R.id.class_bill_list);
        this.specialList.setDividerHeight(0);
        this.albumList = (ListView) this.findViewById(R.id.class_album_list);
        this.albumList.setDividerHeight(0);
        this.bottomBar = this.findViewById(R.id.class_bottom_bar);
        // scrollLayout must be assigned before adjustHeaderHeight and setupPlayBar, which both
        // read it.
        this.scrollLayout = (KGScrollRelateLayout) this.getView().findViewById(R.id.class_float_main_listview);
        this.adjustHeaderHeight();
        tabTitleText = (TextView) this.findViewById(R.id.float_title_txt);
        this.tabIndicator = (TabPageIndicator) this.scrollLayout.findViewById(R.id.float_title);
        // Titles are added in the fixed order song, special, album, skipping absent tags. The
        // index assignment below follows the same order, so each indicator position leads to the
        // right list.
        ArrayList tabArrays = new ArrayList();
        if (songTag != 0) {
            tabArrays.add(R.string.class_song_title);
        }

        if (specialTag != 0) {
            tabArrays.add(R.string.class_bill_title);
        }

        if (albumTag != 0) {
            tabArrays.add(R.string.class_album_title);
        }
        // The helper's callback plays any non-empty array it receives, starting at the position
        // PlaybackServiceUtil.getPlayPosition picks for that length. The fragment's own
        // onGetSongDataComplete does nothing.
        playHelper = new NetSongRequestor(this, new NetSongRequestor.SongDataCallback() {
            @Override
            public void onGetSongDataComplete(final KGSong[] songs) {
                if (songs != null) {
                    KGSong[] mSong = songs;
                    if (mSong != null && mSong.length > 0) {

                        final int pos = PlaybackServiceUtil.getPlayPosition(mSong.length);

                        PlaybackServiceUtil.playAll(TagDetailFragment.this.getActivity(), songs, pos, -3, TagDetailFragment.this.getPagePath());
                    }
                }
            }

            @Override
            public void onGetRadioSongDataComplete(KGSong[] songs, int fmId, int fmType) {

            }
        }, getSourcePath());
        // These broadcasts redraw the song rows' play and local marks, or trace a cloud-add
        // result. The receiver is unregistered in onDestroyView.
        IntentFilter aFilter = new IntentFilter();
        aFilter.addAction("com.zaltatro.android.music.listchanged");
        aFilter.addAction("com.zaltatro.android.music.changeto_stopstate");
        aFilter.addAction("com.zaltatro.android.action.local_audio_change");
        aFilter.addAction("android.intent.action.cloudmusic.success");
        registerReceiver(this.actionReceiver, aFilter);

        // Order matters: setupPlayBar assigns playBar, which showLoading hides. initAdapters
        // creates the adapters, imageLoader and sourcePath that switchTab and loadBanner use, so
        // both must run before any switchTab below.
        this.setupPlayBar();
        this.showLoading();
        this.initAdapters(this.getView());
        if (tabArrays != null && tabArrays.size() > 0) {
            // Two or three tabs get the tab indicator, with this fragment as its listener. A
            // single tab shows its title as plain text instead.
            if (tabArrays.size() > 1) {
                this.tabIndicator.setTabArrays(tabArrays);
                this.tabIndicator.setOnTabSelectedListener(this);
                this.tabIndicator.setVisibility(View.VISIBLE);
                tabTitleText.setVisibility(View.GONE);
            } else {
                this.tabTitleText.setText(((Integer) tabArrays.get(0)).intValue());
                this.tabIndicator.setVisibility(View.GONE);
                tabTitleText.setVisibility(View.VISIBLE);
            }

            // Present tabs get positions 0, 1, 2 in order and absent ones get negative values.
            // Example: song and album present gives song 0, special -1, album 1. The first present
            // tab is then opened, which starts its load.
            if (songTag != 0) {
                songTabIndex = 0;
                if (specialTag != 0) {
                    specialTabIndex = 1;
                    albumTabIndex = 2;
                } else {
                    specialTabIndex = -1;
                    albumTabIndex = 1;
                }

                this.switchTab(songTabIndex);
            } else if (specialTag != 0) {
                songTabIndex = -1;
                specialTabIndex = 0;
                albumTabIndex = 1;
                this.switchTab(specialTabIndex);
            } else if (albumTag != 0) {
                songTabIndex = -2;
                specialTabIndex = -1;
                albumTabIndex = 0;
                this.switchTab(albumTabIndex);
            }
        } else {
            // With no tag present nothing can load: only the error view shows, and no tab becomes
            // current.
            this.showError();
        }

        initialized = true;
    }

	private void adjustHeaderHeight() {
        // From API 19, the scroll layout's limit height is the float header height minus the
        // status bar height. Example: a 200 px header and a 50 px status bar give 150 px.
        if (NetworkUtils.getSdkVersion() >= 19) {//>= Android 4.4
            scrollLayout.setLimitHeight(getResources().getDimensionPixelSize(R.dimen.float_header_height) - NetworkUtils.getStatusBarHeight(getContext()));
        }
    }

    @Override
    public void onFragmentRestart() {
        // The tab indexes are static and another instance may have rewritten them while this one
        // was stopped. They are restored from this fragment's own tags before currentSelectType is
        // compared with them below.
        this.restoreTabIndexes();
        // Both adapters redraw, but only the visible tab's adapter resumes image loading.
        if (this.specialAdapter != null) {
            this.specialAdapter.notifyDataSetChanged();
            if (this.currentSelectType == specialTabIndex) {
                this.specialAdapter.resumeLoading();
            }
        }

        if (this.albumAdapter != null) {
            this.albumAdapter.notifyDataSetChanged();
            if (this.currentSelectType == albumTabIndex) {
                this.albumAdapter.resumeLoading();
            }
        }
        super.onFragmentRestart();
    }

    /**
     * Uses the same mapping as onActivityCreated and resetForNewBundle but switches no tab. With
     * all three tags zero, the values are left unchanged.
     */
    private void restoreTabIndexes() {
        if (songTag != 0) {
            songTabIndex = 0;
            specialTabIndex = specialTag != 0 ? 1 : -1;
            albumTabIndex = specialTag != 0 ? 2 : 1;
        } else if (specialTag != 0) {
            songTabIndex = -1;
            specialTabIndex = 0;
            albumTabIndex = 1;
        } else if (albumTag != 0) {
            songTabIndex = -2;
            specialTabIndex = -1;
            albumTabIndex = 0;
        }
    }

    @Override
    public void onFragmentStop() {
        // Pauses list image loading and releases the banner loader while the fragment is stopped;
        // onFragmentRestart resumes loading only for the current tab's adapter.
        if (this.specialAdapter != null) {
            this.specialAdapter.pauseLoading();
        }
        if(this.imageLoader != null){
            this.imageLoader.release();
        };
        if (this.albumAdapter != null) {
            this.albumAdapter.pauseLoading();
        }
        super.onFragmentStop();
    }
    
    @Override
    public void onDestroyView() {
        // Undoes onActivityCreated: the receiver is unregistered, the helper, adapters and loader
        // are released, queued results are dropped so none reaches detached views, and the load
        // handler's looper is quit.
        unregisterReceiver(actionReceiver);
        if(playHelper != null){
        	playHelper.release();
        }
        if (this.specialAdapter != null) {
            this.specialAdapter.release();
        }
        if (this.albumAdapter != null) {
            this.albumAdapter.release();
        }

        if (imageLoader != null) {
            imageLoader.release();
        }

        cancelPendingMessages();
        releaseHandler(loadHandler);

        super.onDestroyView();
    }

    /**
     * A null token makes removeCallbacksAndMessages drop every queued message and callback.
     * Quitting the looper afterwards stops it from handling anything further.
     */
    public void releaseHandler(LoadHandler handler) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            if (handler.getLooper() != null) {
                handler.getLooper().quit();
            }
        }
    }

    /**
     * Drops every queued result so none is applied after the view is gone.
     */
    public void cancelPendingMessages() {
        if (resultHandler != null) {
            resultHandler.removeCallbacksAndMessages(null);
        }
    }

    private void setupDelegates() {
        enablePlayModeDelegate();
        enableTitleDelegate(null);
        
        this.getTitleDelegate().setExtraButtonVisible(false);

        // Callback for the song list: every row gets a menu, and row taps go through
        // onListItemClick below.
        enableListDelegate(new ListDelegate.Callback() {
            public boolean isMenuEnabled(int position) {
                return true;
            }

            @Override
			public void onItemSelected(int groupPosition) {
			}

            public void onMenuItemClick(MenuItem item, int position, View view) {
            	// Each menu action is traced first and then dispatched on the item id; position
            	// here is an adapter index.
            	EasyTraceTasks.traceMenuClick(item.getItemId(), TagDetailFragment.this.getApplicationContext(), TagDetailFragment.this.getSourcePath());
                int i = item.getItemId();
                if (i == R.id.menu_class_detail_add_song_list) {
                    KGSong song = (KGSong) TagDetailFragment.this.songAdapter.getItem(position);
                    // "TagDetailFragment" is the key that actionReceiver matches on the
                    // cloud-success broadcast before tracing a successful add.
                    SongActionUtils.addToPlaylist(TagDetailFragment.this.getContext(), song, -1L, "TagDetailFragment");
                } else if (i == R.id.menu_list_share) {
                	// Sharing needs both a connection and online mode. The song's fields are then
                	// copied into a ShareSong.
                	if (!NetworkUtils.isNetworkAvailable(TagDetailFragment.this.getApplicationContext())) {
                		TagDetailFragment.this.showToast(R.string.net_error_des);
                	} else if (!EnvManager.isOnline()) {
                		NetworkUtils.showOfflineDialog(TagDetailFragment.this.getContext());
                	} else {
                        KGSong kgsong = (KGSong) songAdapter.getItem(position);
                        ShareSong shareSong = new ShareSong();
                        shareSong.songName = kgsong.getSongName();
                        shareSong.displayName = kgsong.getDisplayName();
                        shareSong.albumId = kgsong.getAlbumId();
                        shareSong.artistName = kgsong.getArtistName();
                        shareSong.hash = kgsong.getHashValue();
                        shareSong.duration = kgsong.getDuration();
                        shareSong.mvHash = kgsong.getMvHash();
                        shareSong.size = kgsong.getSize();
                        shareSong.songId = kgsong.getSongId();
                        ShareUtils.share(TagDetailFragment.this.getContext(), shareSong);
                	}
                } else if (i == R.id.menu_class_detail_add_download || i == R.id.menu_class_detail_download) {
                    KGSong mSong = (KGSong) TagDetailFragment.this.songAdapter.getItem(position);
                    if (mSong != null) {
                        // The chosen song is passed with a fixed directory built from
                        // CommonConstants.getFullPath; a null item is skipped.
                        String currentPath = CommonConstants.getFullPath("/kugou/down_c/default/");
                        TagDetailFragment.this.downloadMusicWithSelector(mSong, currentPath);
                    }
                } else if (i == R.id.menu_list_multi_del) {
                    // Multi-add records the position now and inserts only when the add animation
                    // ends, through uiHandler what 1. Positions tapped in quick succession can
                    // therefore be inserted in one batch.
                    TagDetailFragment.this.selectedPositions.add(position);
                    ListAnimationUtils.startAddAnimation(TagDetailFragment.this.getApplicationContext(), view, new ListAnimationUtils.AnimationCallback() {
                        public void onAnimationEnd() {
                            TagDetailFragment.this.uiHandler.sendEmptyMessage(1);
                        }
                    });
                } else if (i == R.id.menu_list_add_play) {
                    KGSong song = (KGSong) TagDetailFragment.this.songAdapter.getItem(position);
                    // Inserts only this song with the flag true; the batch path in uiHandler
                    // passes false.
                    PlaybackServiceUtil.insertPlay(TagDetailFragment.this.getApplicationContext(), song, true, TagDetailFragment.this.getPagePath());
                } else if (i == 2131361973) {
                    // These two branches call viewSinger and viewAlbum with the row song's music
                    // entity.
                    SongActionUtils.viewSinger((KGMusic) ((KGSong) TagDetailFragment.this.songAdapter.getItem(position)).getKGMusic(), TagDetailFragment.this);
                } else if (i == 2131361975) {
                    SongActionUtils.viewAlbum((KGMusic) ((KGSong) TagDetailFragment.this.songAdapter.getItem(position)).getKGMusic(), TagDetailFragment.this);
                } else if (i == R.id.menu_class_detail_view_list) {
                    // MV playback gets the whole song list, the tapped position and the source
                    // path with "/MV" appended.
                    MVPlayOperator operator = new MVPlayOperator(TagDetailFragment.this);
                    operator.play(TagDetailFragment.this.songAdapter.getSongList(), getSourcePath() + "/MV", position, 2);
                } else if (i == R.id.go_record) {
                    // Recording needs a connection, online mode and a non-mobile network. On a
                    // mobile network a dialog is shown and nothing else happens here.
                    if (!NetworkUtils.isNetworkAvailable(TagDetailFragment.this.getActivity())) {
                        TagDetailFragment.this.showToast(R.string.net_error_des);
                        return;
                    }

                    if (!EnvManager.isOnline()) {
                        NetworkUtils.showOfflineDialog(TagDetailFragment.this.getActivity());
                        return;
                    }

                    if (NetworkUtils.isMobileNetwork(TagDetailFragment.this.getActivity())) {
                        NetworkUtils.showMobileNetworkDialog(TagDetailFragment.this.getActivity(), "继续下载");
                        return;
                    }

                    KGSong selectedSong = (KGSong) TagDetailFragment.this.songAdapter.getItem(position);
                    if (selectedSong != null) {
                        com.zaltatro.android.app.splash.KtvLauncher.goRecord(selectedSong.getDisplayName(), selectedSong.getArtistName(), selectedSong.getHashValue(), TagDetailFragment.this.getActivity(), "ktv_ting_yueku_category_gorecord");
                    }
                }
            }

            public void onListItemClick(ListView listView, View view, int position, long id) {
                // Offline handling for when there is no connection or online mode is off. A tap on
                // the song that is playing pauses it. A song whose cache lookup returns -1 and
                // that is not downloaded shows the matching network message and stops. Other songs
                // fall through to normal playback below.
                boolean isAvalidNetSetting = NetworkUtils.isNetworkAvailable(TagDetailFragment.this.getApplicationContext());
                boolean isOnLine = EnvManager.isOnline();
                if (!isAvalidNetSetting || !isOnLine) {
                    // Row positions include header rows, so subtracting them gives the adapter
                    // index. Example: one header and a tap on position 3 gives index 2.
                    int tempPos = position - listView.getHeaderViewsCount();

                    boolean isDownload;
                    if (tempPos < TagDetailFragment.this.songAdapter.getCount()) {
                        KGSong song = (KGSong) TagDetailFragment.this.songAdapter.getItem(tempPos);
                        if (PlaybackServiceUtil.comparePlaySongAndInputSong(song) && PlaybackServiceUtil.isPlaying()) {
                            PlaybackServiceUtil.pause();
                            return;
                        }

                        if (song != null) {
                            isDownload = song.isDownloaded();
                        } else {
                            isDownload = false;
                        }

                        SongQuality quality = SongActionUtils.getDefaultQuality(TagDetailFragment.this.getApplicationContext());
                        if (KGSongDao.getDownloadFileCacheType(song, quality) == -1 && !isDownload) {
                            if (!isAvalidNetSetting) {
                                TagDetailFragment.this.showToast(R.string.net_error_des);
                                return;
                            }

                            if (!isOnLine) {
                                NetworkUtils.showOfflineDialog(TagDetailFragment.this.getContext());
                                return;
                            }
                        }
                    }
                }

                // The same header adjustment for the normal path. Positions past the adapter, such
                // as footers, fail the count check and do nothing.
                position -= listView.getHeaderViewsCount();
                int count = TagDetailFragment.this.songAdapter.getCount();
                if (position < count) {

                    KGSong song = (KGSong) TagDetailFragment.this.songAdapter.getItem(position);

                    // Redraws the rows so their play-state marks follow the tap.
                    TagDetailFragment.this.notifyDataSetChanged(TagDetailFragment.this.songAdapter);

                    // Tapping the song that is already current toggles between pause and play
                    // instead of restarting it.
                    if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
                        if (PlaybackServiceUtil.isPlaying()) {
                            PlaybackServiceUtil.pause();
                        } else {
                            PlaybackServiceUtil.play();
                        }

                        TagDetailFragment.this.playingIndex = position;
                    } else if (TagDetailFragment.this.playingIndex == position && PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
                        int entryPosition = position - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount();

                        View entryView = listView.getChildAt(entryPosition);
                        if (entryView == null) {
                            entryView = view;
                        }

                        ListAnimationUtils.startPlayAnimation(TagDetailFragment.this.getApplicationContext(), entryView, new ListAnimationUtils.AnimationCallback() {
                            public void onAnimationEnd() {
                                PlaybackServiceUtil.play();
                            }
                        });
                    } else {
                        // lastPlayIndex is an adapter index and is converted to a child index. It
                        // hides the progress mark on the previously tapped row before showing it
                        // on this one.
                        ListView delegateList = TagDetailFragment.this.getListDelegate().getListView();
                        // Example: lastPlayIndex 6, first visible position 4 and one header give
                        // child 3. A row scrolled out of view returns null and is skipped.
                        View lastView = delegateList.getChildAt(TagDetailFragment.this.lastPlayIndex - delegateList.getFirstVisiblePosition() + delegateList.getHeaderViewsCount());
                        if (lastView != null) {
                            if (lastView.findViewById(android.R.id.progress) != null) {
                                lastView.findViewById(android.R.id.progress).setVisibility(View.INVISIBLE);
                            }
                        }

                        if (view.findViewById(android.R.id.progress) != null) {
                            view.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
                        }

                        TagDetailFragment.this.lastPlayIndex = position;

                        // Copied into a final local for the animation callback, which runs later
                        // and reads the adapter's array as it is at that time.
                        final int playPosition = position;

                        if (song != null) {
                            // Converts the adapter index to a child index of the visible rows.
                            // When that child is missing, the tapped view itself is animated.
                            int entryPosition = position - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount();

                            View entryView = listView.getChildAt(entryPosition);
                            if (entryView == null) {
                                entryView = view;
                            }

                            ListAnimationUtils.startPlayAnimation(TagDetailFragment.this.getApplicationContext(), entryView, new ListAnimationUtils.AnimationCallback() {
                                public void onAnimationEnd() {
                                    KGSong[] songs = TagDetailFragment.this.songAdapter.getSongs();
                                    if (songs != null && songs.length > 0) {

                                        // Only the tapped song's key is traced as played now; the
                                        // whole array is then played starting at that index.
                                        final KGSong[] netPlaySongs = {songs[playPosition]};

                                        final String hashValue = netPlaySongs[0].getHashValue();
                                        final String extName = netPlaySongs[0].getExtName();
                                        String key = PlaySongKeys.buildKey(hashValue, "", extName);
                                        BackgroundServiceUtil.tracePlayNow(key);
                                        PlaybackServiceUtil.playAll(TagDetailFragment.this.getContext(), songs, playPosition, -3, TagDetailFragment.this.getPagePath());
                                    }
                                }
                            });

                            TagDetailFragment.this.playingIndex = position;
                        }
                    }

                    // Traced for every tap that lands on a song row, whichever branch ran.
                    BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(),EasyTraceIds.LIST_SONG_PLAY.withSource(getSourcePath())));
                }
            }
        });
        //添加编辑模式委托
        enableEditModeDelegate(new EditModeDelegate.Callback() {
            public void onTitleChanged(String value) {
            }

            // Leaving edit mode hides the edit bar. The play bar comes back only on the song tab,
            // because the other tabs show the bottom bar instead.
            public void onExitEditMode() {
                //退出编辑模式
                if (TagDetailFragment.this.editBar != null) {
                    TagDetailFragment.this.editBar.setVisibility(View.GONE);
                }

                if (TagDetailFragment.this.playBar != null && TagDetailFragment.this.currentSelectType == TagDetailFragment.songTabIndex) {
                    TagDetailFragment.this.playBar.setVisibility(View.VISIBLE);
                    TagDetailFragment.this.bottomBar.setVisibility(View.GONE);
                }

            }

            public void onItemsChanged() {
            }

            public void onCheckedChanged(boolean param) {
            }
        });
        this.enableSongSourceDelegate();
        initDelegates();
        // Tapping the title scrolls the current tab's list back to its first row.
        this.getTitleDelegate().setOnTitleClickListener(new TitleBackListener.OnTitleClickListener() {
            public void onTitleClick(View v) {
                if (TagDetailFragment.this.currentSelectType == TagDetailFragment.songTabIndex) {
                    TagDetailFragment.this.songList.setSelection(0);
                } else if (TagDetailFragment.this.currentSelectType == TagDetailFragment.albumTabIndex) {
                    TagDetailFragment.this.albumList.setSelection(0);
                } else if (TagDetailFragment.this.currentSelectType == TagDetailFragment.specialTabIndex) {
                    TagDetailFragment.this.specialList.setSelection(0);
                }
            }
        });


    }

    private void setupPlayBar() {
        // floatBar holds both the play bar and the edit bar, and only one is shown at a time; the
        // edit bar stays hidden until turnToEditMode.
        this.floatBar = scrollLayout.findViewById(R.id.float_play_bar);
        floatBar.setBackgroundResource(R.drawable.kg_bg_play_bottom_bar);

        playBar = floatBar.findViewById(R.id.multi_edit_bar);
        this.playBar.findViewById(R.id.edit_is_selected_all).setVisibility(View.GONE);
        this.playAllButton = this.playBar.findViewById(R.id.play_all_vg);
        ((ImageView) this.playBar.findViewById(R.id.floating_playbar_playAllButton)).setBackgroundResource(R
                .drawable.playall);
        TextView mFloatCommonBarAllPlayTxt = (TextView)this.playBar.findViewById(R.id.floating_playbar_playAllTxt);
        mFloatCommonBarAllPlayTxt.setText(this.getContext().getString(R.string.class_detail_playall_txt));
        this.editButton = this.playBar.findViewById(R.id.edit_btn);
        this.editButton.setOnClickListener(this.actionClickListener);
        editBar = floatBar.findViewById(R.id.bottom_bar);
        editBar.setVisibility(View.GONE);

        // Play-all is bound through the play mode delegate when one exists; otherwise the
        // play_all_vg branch of actionClickListener handles it.
        if (this.getPlayModeDelegate() != null) {
            this.getPlayModeDelegate().bindPlayAllView(this.playAllButton, getSourcePath());
        } else {
            this.playAllButton.setOnClickListener(this.actionClickListener);
        }
    }

    /**
     * Returns the cached footer for the index, creating it on first use. The show methods remove
     * footers by calling this again, which works only because the same instance comes back.
     */
    private View createFootView(int index) {
        View foot = footViews[index];
        if (foot == null) {
            foot = createEmptyView();
            footViews[index] = foot;
        }

        return foot;
    }

    private void initAdapters(View view) {
        // sourcePath is stored here for the tab-switch trace in switchTab.
        this.sourcePath = getSourcePath();
        this.imageLoader = new AsyncImageLoader(getContext());
        // Special rows: the play button plays the whole special through playHelper, with a source
        // path ending in the special's name. Tapping the row opens SpecialDetailFragment with the
        // special's ids and counts. Both actions require checkNetwork to pass.
        this.specialAdapter = new TagSpecialAdapter(this.getActivity(), new TagSpecialAdapter.Callback() {
            public void onPlayClick(View view, TagSpecialResponse.TagSpecialItem mSpecialInfo) {
                if (TagDetailFragment.this.checkNetwork() && mSpecialInfo != null) {
                    BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(),
                            EasyTraceIds.TAG_SPECIAL_PLAY.withSource(mSpecialInfo.specialName)));

                    TagDetailFragment.this.playHelper.setSourcePath(getSourcePath() + "/"
                            + mSpecialInfo.specialName);
                    TagDetailFragment.this.playHelper.playSpecial(view, mSpecialInfo.userId, mSpecialInfo.specialId);
                }

            }

            public void onItemClick(TagSpecialResponse.TagSpecialItem data) {

                BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(),EasyTraceIds.TAG_SPECIAL_CLICK));
                if (TagDetailFragment.this.checkNetwork()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("activity_index_key", 19);
                    bundle.putString("title_key", data.specialName);
                    bundle.putInt("list_id", data.listId);
                    bundle.putString("playlist_name", data.specialName);
                    bundle.putInt("source_type", 3);
                    bundle.putInt("list_user_id", data.userId);
                    bundle.putInt("specialid", data.specialId);
                    bundle.putInt("list_type", 2);
                    bundle.putInt("play_count", data.playCount);
                    bundle.putInt("collect_count", data.collectCount);
                    bundle.putBoolean("from_discovery", true);
                    TagDetailFragment.this.startFragment(SpecialDetailFragment.class, bundle);
                }
            }
        });
        // Album rows work like special rows: play through playHelper.playAlbum, or open
        // AlbumDetailFragment. The album id is narrowed to int in both places.
        this.albumAdapter = new TagAlbumAdapter(this.getActivity(), new TagAlbumAdapter.Callback() {
            public void onPlayClick(View view, SingerAlbum item) {
                if (TagDetailFragment.this.checkNetwork() && item != null) {
                    BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(),
                            EasyTraceIds.TAG_ALBUM_PLAY.withSource(item.getAlbumName())));

                    TagDetailFragment.this.playHelper.setSourcePath(getSourcePath() + "/"
                            + item.getAlbumName());
                    TagDetailFragment.this.playHelper.playAlbum(view, (int) item.getAlbumId());
                }

            }

            public void onItemClick(SingerAlbum data) {

                BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(),EasyTraceIds.TAG_ALBUM_CLICK));
                if (TagDetailFragment.this.checkNetwork()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("albumid", (int) data.getAlbumId());
                    bundle.putString("time", data.getPublishTime());
                    bundle.putString("singer", data.getSingerName());
                    bundle.putString("description", data.getIntro());
                    bundle.putString("imageurl", NetworkUtils.getImageUrl(getContext(),
                            data.getImgUrl(), 1,
                            true));
                    bundle.putString("mTitle", data.getAlbumName());
                    bundle.putString("mTitleClass", data.getAlbumName());
                    bundle.putInt("singerid", data.getSingerId());
                    TagDetailFragment.this.startFragment(AlbumDetailFragment.class, bundle);
                }

            }
        });
        // The song adapter takes the list delegate's song menu, so setupDelegates must already
        // have enabled the list delegate.
        this.songAdapter = new SongListAdapter(this, false, null, this.getListDelegate().getSongMenu(), null, FragmentSourceUtils.getSongSource(this));
        this.songAdapter.setup();
        // One scroll listener per list, all wired to scrollLayout, so whichever list is showing
        // drives the header and the title style.
        this.songScrollListener = new TagDetailFragment.HeadScrollListener(this.scrollLayout, null);
        this.albumScrollListener = new TagDetailFragment.HeadScrollListener(this.scrollLayout, this.specialAdapter.getListImageLoader());
        this.specialScrollListener = new TagDetailFragment.HeadScrollListener(this.scrollLayout, this.albumAdapter.getListImageLoader());
        this.bannerImage = (KGImageView) this.scrollLayout.findViewById(R.id.class_detail_head_img);
        this.bannerImage.setDefaultImageResource(R.drawable.kg_bg_banner_2);
        View.OnClickListener InfoListener = new View.OnClickListener() {
            public void onClick(View v) {
            }
        };
        this.bannerImage.setOnClickListener(InfoListener);

        this.emptyView = createEmptyView();
        this.listSizeHeaderView = this.getContext().getLayoutInflater().inflate(R.layout.mv_list_size_item_layout, null);

        // Each list gets its header before setAdapter; older Android versions require
        // addHeaderView to come first.
        this.headerContainer = inflater.inflate(R.layout.class_song_list_header, null);
        this.songList.addHeaderView(headerContainer);
        this.songList.setOnScrollListener(this.songScrollListener);

        // The song list is managed through the list delegate, so its footer and adapter are set
        // there. The other two lists get their adapters directly and their footers through
        // addListFootView.
        this.getListDelegate().addFootView(this.createFootView(2));
        this.getListDelegate().setAdapter(this.songAdapter);

        View headBillList = inflater.inflate(R.layout.class_list_header, null);
        this.specialList.addHeaderView(headBillList);
        this.specialList.setOnScrollListener(this.specialScrollListener);
        this.specialList.setAdapter(this.specialAdapter);
        this.getListDelegate().addListFootView(this.specialList, this.createFootView(1));

        View headAlbumList = inflater.inflate(R.layout.class_list_header, null);
        this.albumList.addHeaderView(headAlbumList);
        this.albumList.setOnScrollListener(this.albumScrollListener);
        this.albumList.setAdapter(this.albumAdapter);
        this.getListDelegate().addListFootView(this.albumList, this.createFootView(0));

        // The banner base height and the title threshold both come from dimension resources, so
        // they scale with screen density.
        this.bannerImageHeight = getResources().getDimensionPixelSize(R.dimen.float_image_height);
        this.scrollThreshold = getResources().getDimensionPixelSize(R.dimen.float_title_show_alpha);

        // While the header is pulled down, the banner grows by the pull distance. Example: a 300
        // px base and y 40 give 340 px.
        this.pullDownListener = new PullDownHeadListView.OnPullDownListener() {
            public void onPullDown(int x, int y) {
                ViewGroup.LayoutParams layoutParams = TagDetailFragment.this.bannerImage.getLayoutParams();
                layoutParams.height = TagDetailFragment.this.bannerImageHeight + y;
                TagDetailFragment.this.bannerImage.setLayoutParams(layoutParams);
                TagDetailFragment.this.bannerImage.invalidate();
            }
        };
        this.showLoading();
    }

    /**
     * Opaque title, used once content has scrolled past scrollThreshold.
     */
    private void showOpaqueTitle() {
        getTitleDelegate().resetTitleBackground();
        this.getTitleDelegate().setOpaque(true);
    }

    /**
     * Transparent title drawn over the banner; it is also the starting style set in
     * onActivityCreated.
     */
    private void showTransparentTitle() {
        this.getTitleDelegate().setTitleBackground(R.drawable.float_header_title_nor);
        this.getTitleDelegate().setOpaque(false);
    }

    /**
     * Called when a list reaches its end. It posts a load for the current tab only, replacing any
     * pending one; LoadHandler then drops it if a load is running or every row is in. Without a
     * connection, the error view replaces the list.
     */
    private void loadCurrentPage() {
        if (!checkNetwork()) {
            showError();
        } else {
            if (this.currentSelectType == songTabIndex) {
                this.loadHandler.removeMessages(1);
                this.loadHandler.sendEmptyMessage(1);
            } else if (this.currentSelectType == specialTabIndex) {
                this.loadHandler.removeMessages(2);
                this.loadHandler.sendEmptyMessage(2);
            } else if (this.currentSelectType == albumTabIndex) {
                this.loadHandler.removeMessages(3);
                this.loadHandler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * Lists become INVISIBLE rather than GONE so they keep their layout while the spinner shows.
     * The error view and both bars are hidden.
     */
    private void showLoading() {
        this.emptyText.setVisibility(View.GONE);
        this.tipText.setVisibility(View.GONE);

        this.loadingView.setVisibility(View.VISIBLE);
        this.scrollLayout.setVisibility(View.VISIBLE);
        this.errorView.setVisibility(View.GONE);
        this.playBar.setVisibility(View.GONE);
        this.bottomBar.setVisibility(View.GONE);
        this.songList.setVisibility(View.INVISIBLE);
        this.specialList.setVisibility(View.INVISIBLE);
        this.albumList.setVisibility(View.INVISIBLE);
    }

    /**
     * Unlike showLoading, this leaves scrollLayout and tipText as they were.
     */
    private void showError() {
        this.emptyText.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.GONE);

        this.errorView.setVisibility(View.VISIBLE);
        this.playBar.setVisibility(View.GONE);
        this.bottomBar.setVisibility(View.GONE);
        this.songList.setVisibility(View.INVISIBLE);
        this.specialList.setVisibility(View.INVISIBLE);
        this.albumList.setVisibility(View.INVISIBLE);
    }

    /**
     * Updates the count text only when the adapter holds songs. The same view is returned either
     * way, so callers can add or remove it.
     */
    private View getListSizeFootView() {
        if (this.songAdapter.getCount() > 0) {
            TextView listSizeTextView = (TextView) this.listSizeHeaderView.findViewById(R.id.listSizeCount);
            listSizeTextView.setText("共有" + this.songAdapter.getCount() + "首歌曲");
        }

        return this.listSizeHeaderView;
    }

    private void showSongsView() {
        LogUtil.d("ORLEN", "showMainView() currentSelectType == " + currentSelectType);
        // Each show method acts only when its own tab is current, so a response that arrives after
        // a tab switch updates data without changing the screen.
        if (this.currentSelectType == songTabIndex) {
            this.loadingView.setVisibility(View.GONE);
            this.errorView.setVisibility(View.GONE);
            this.specialList.setVisibility(View.INVISIBLE);
            this.albumList.setVisibility(View.INVISIBLE);
            traceSpecialRegion();

            // 全部单曲已加载时，用歌曲数量替换加载中的底部
            if (this.songTotal <= this.songAdapter.getCount() && this.songList.getFooterViewsCount() > 0) {
                // Once all songs are in, the loading footer is swapped for the count footer. The
                // count footer is removed before it is added so it cannot appear twice. Example:
                // total 25 with 25 rows and a footer present triggers the swap.
                this.getListDelegate().removeFootView(this.createFootView(2));
                this.getListDelegate().removeFootView(this.getListSizeFootView());
                this.getListDelegate().addFooterView(this.getListSizeFootView(), null, false);
            }

            // Image loading pauses on the two hidden tabs.
            if (this.specialAdapter != null) {
                this.specialAdapter.pauseLoading();
            }

            if (this.albumAdapter != null) {
                this.albumAdapter.pauseLoading();
            }

            // A zero total shows the empty text and hides the list. The scroll layout and title
            // style are still synced to this list.
            if (this.songTotal == 0) {
                this.emptyText.setVisibility(View.VISIBLE);
                this.emptyText.setText("找不到单曲哦");
                this.songList.setVisibility(View.GONE);

                // setListViewPositon ties the scroll layout to this list, and the title style
                // follows the offset read just before. Example: scrollThreshold 100 and scrollY 40
                // give the transparent title.
                int scrollY = this.scrollLayout.getScrollY();
                this.scrollLayout.setListViewPositon(this.songList);
                LogUtil.d("Scroll", "setListViewPositon");
                if (scrollY < this.scrollThreshold) {
                    this.showTransparentTitle();
                } else {
                    this.showOpaqueTitle();
                }
            } else {
                this.emptyText.setVisibility(View.GONE);
                this.songList.setVisibility(View.VISIBLE);
                int scrollY = this.scrollLayout.getScrollY();
                this.scrollLayout.setListViewPositon(this.songList);
                LogUtil.d("Scroll", "setListViewPositon");
                if (scrollY < this.scrollThreshold) {
                    this.showTransparentTitle();
                } else {
                    this.showOpaqueTitle();
                }
                // In edit mode the edit bar stays up, so the play bar is not restored.
                if (!this.getEditModeDelegate().isEditMode()) {
                    this.playBar.setVisibility(View.VISIBLE);
                    this.bottomBar.setVisibility(View.GONE);
                }

            }
        }

    }

    private void showSpecialView() {
        LogUtil.d("ORLEN", "showClassBillView() currentSelectType == " + currentSelectType);
        // The special tab uses the bottom bar; the play bar belongs to the song tab only.
        if (this.currentSelectType == specialTabIndex) {
            this.loadingView.setVisibility(View.GONE);
            this.errorView.setVisibility(View.GONE);
            this.songList.setVisibility(View.INVISIBLE);
            this.albumList.setVisibility(View.INVISIBLE);
            this.playBar.setVisibility(View.GONE);
            traceSpecialRegion();
            this.bottomBar.setVisibility(View.VISIBLE);

            // Image loading resumes before the redraw so the redrawn rows can fetch their images.
            if (this.specialAdapter != null) {
                this.specialAdapter.resumeLoading();
                this.specialAdapter.notifyDataSetChanged();
            }

            if (this.albumAdapter != null) {
                this.albumAdapter.pauseLoading();
            }

            // When every special is loaded, only the loading footer is removed; this tab has no
            // count footer like the song tab.
            if (this.specialTotal <= this.specialAdapter.getCount()) {
                this.getListDelegate().removeListFootView(this.specialList, this.createFootView(1));
            }
            if (this.specialTotal == 0) {
                this.emptyText.setVisibility(View.VISIBLE);
                this.emptyText.setText("找不到歌单哦");
                this.specialList.setVisibility(View.GONE);
                int scrollY = this.scrollLayout.getScrollY();
                this.scrollLayout.setListViewPositon(this.specialList);
                LogUtil.d("Scroll", "setListViewPositon");
                if (scrollY < this.scrollThreshold) {
                    this.showTransparentTitle();
                } else {
                    this.showOpaqueTitle();
                }
            } else {
                this.emptyText.setVisibility(View.GONE);
                this.specialList.setVisibility(View.VISIBLE);
                int scrollY = this.scrollLayout.getScrollY();
                this.scrollLayout.setListViewPositon(this.specialList);
                LogUtil.d("Scroll", "setListViewPositon");
                if (scrollY < this.scrollThreshold) {
                    this.showTransparentTitle();
                } else {
                    this.showOpaqueTitle();
                }
            }
        }

    }

    private void showAlbumView() {
        LogUtil.d("ORLEN", "showClassAlbumView() currentSelectType == " + currentSelectType);
        // Mirrors showSpecialView for albums: the album adapter resumes, special image loading
        // pauses, and the loading footer goes once albumTotal rows are in.
        if (this.currentSelectType == albumTabIndex) {
            this.loadingView.setVisibility(View.GONE);
            this.errorView.setVisibility(View.GONE);
            this.songList.setVisibility(View.INVISIBLE);
            this.specialList.setVisibility(View.INVISIBLE);
            this.playBar.setVisibility(View.GONE);
            traceSpecialRegion();
            this.bottomBar.setVisibility(View.VISIBLE);
            if (this.specialAdapter != null) {
                this.specialAdapter.pauseLoading();
            }

            if (this.albumAdapter != null) {
                this.albumAdapter.resumeLoading();
                this.albumAdapter.notifyDataSetChanged();
            }

            if (this.albumTotal <= this.albumAdapter.getCount()) {
                this.getListDelegate().removeListFootView(this.albumList, this.createFootView(0));
            }

            if (this.albumTotal == 0) {
                this.emptyText.setVisibility(View.VISIBLE);
                this.emptyText.setText("找不到专辑哦");
                this.albumList.setVisibility(View.GONE);

                int scrollY = this.scrollLayout.getScrollY();
                this.scrollLayout.setListViewPositon(this.albumList);
                LogUtil.d("Scroll", "setListViewPositon");
                if (scrollY < this.scrollThreshold) {
                    this.showTransparentTitle();
                } else {
                    this.showOpaqueTitle();
                }
            } else {
                this.emptyText.setVisibility(View.GONE);
                this.albumList.setVisibility(View.VISIBLE);
                int scrollY = this.scrollLayout.getScrollY();
                this.scrollLayout.setListViewPositon(this.albumList);
                LogUtil.d("Scroll", "setListViewPositon");
                if (scrollY < this.scrollThreshold) {
                    this.showTransparentTitle();
                } else {
                    this.showOpaqueTitle();
                }
            }
        }
    }

    private void resetForNewBundle(Bundle bundle) {
        // Shows the spinner and empties all three adapters and page counters, so the next response
        // starts again from page 1.
        this.showLoading();
        if (this.specialAdapter != null) {
            this.specialAdapter.clearData();
        }

        if (this.songAdapter != null) {
            this.songAdapter.clearData();
        }

        if (this.albumAdapter != null) {
            this.albumAdapter.clearData();
        }

        this.songPage = 0;
        this.specialPage = 0;
        this.albumPage = 0;

        // The totals are not reset here; the loaded flags and the current tab are cleared so
        // the first tab loads again.
        this.hasSongs = false;
        this.hasSpecials = false;
        this.hasAlbums = false;
        // switchTab ignores a target equal to currentSelectType. Resetting to -3 makes the first
        // tab below load even if it had the same index before.
        this.currentSelectType = -3;
        // The indicator is moved back to its first position to match the tab opened below.
        this.tabIndicator.setCurrentItem(0);

        currentTagId = bundle.getInt("current_tag_id");
        bannerUrl = bundle.getString("current_banner_url");

        songTag = bundle.getInt("current_song_tag");
        specialTag = bundle.getInt("current_special_tag");
    	albumTag = bundle.getInt("current_album_tag");

        // Tab indexes are rebuilt from the new tags with the same rule as onActivityCreated, and
        // the first present tab is then opened.
        if (songTag != 0) {
            songTabIndex = 0;
            if (specialTag != 0) {
                specialTabIndex = 1;
                albumTabIndex = 2;
            } else {
                specialTabIndex = -1;
                albumTabIndex = 1;
            }

            this.switchTab(songTabIndex);
        } else if (specialTag != 0) {
            songTabIndex = -1;
            specialTabIndex = 0;
            albumTabIndex = 1;
            this.switchTab(specialTabIndex);
        } else if (albumTag != 0) {
            songTabIndex = -2;
            specialTabIndex = -1;
            albumTabIndex = 0;
            this.switchTab(albumTabIndex);
        }
    }

    @Override
    public void onNewBundle(Bundle arguments) {
        // super receives the bundle only after this fragment has reset for it.
        if (this.initialized) {
            this.resetForNewBundle(arguments);
            super.onNewBundle(arguments);
        }

    }

    @Override
    public void onGetSongDataComplete(KGSong[] songs) {
    }

    @Override
    public void onGetRadioSongDataComplete(KGSong[] songs, int fmId, int fmType) {
    }

    @Override
    public void onTabSelected(int index) {
        // The indicator reports a tab position, which is compared with the static tab indexes in
        // switchTab.
        this.switchTab(index);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        // The view id goes straight into switchTab, so only an id equal to a tab index selects a
        // tab.
        this.switchTab(v.getId());
    }

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();

            EasyTraceTasks.traceClick(v.getId(), getContext(),getSourcePath());
            if (id == R.id.edit_btn) {
                TagDetailFragment.this.turnToEditMode();
            } else if (id == R.id.play_all_vg) {
                TagDetailFragment.this.songs = TagDetailFragment.this.songAdapter.getSongs();
                // An empty song array shows a toast. Otherwise the snapshot is played by
                // LoadHandler what 5 from index 0, replacing any pending play-all.
                if (TagDetailFragment.this.songs != null && TagDetailFragment.this.songs.length == 0) {
                    TagDetailFragment.this.showToast(2131429532);
                } else {
                    TagDetailFragment.this.loadHandler.removeMessages(5);
                    TagDetailFragment.this.loadHandler.sendEmptyMessage(5);
                }
            }
        }
    };

    /**
     * Created with the no-argument constructor during field initialization, so it runs on the
     * looper of the thread that constructs the fragment.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Positions were recorded when the menu was tapped, but each song is read from
                    // the adapter now, so the queue follows tap order.
                    for (Integer pos : TagDetailFragment.this.selectedPositions) {
                        PlaybackServiceUtil.insertPlay(TagDetailFragment.this.getApplicationContext(), (KGSong) TagDetailFragment.this.songAdapter.getItem(pos.intValue()), false, TagDetailFragment.this.getPagePath());
                    }

                    TagDetailFragment.this.selectedPositions.clear();

                    // The confirmation toast is skipped while channel music is playing.
                    if (!PlaybackServiceUtil.isPlayChannelMusic()) {
                        TagDetailFragment.this.showToast(R.string.play_all_add_playlist);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // listchanged redraws the rows. A stop broadcast tells the adapter which song stopped,
            // when both hash and extension are present. A local audio change re-marks which net
            // songs exist locally. A cloud success is traced only for this fragment's key.
            if ("com.zaltatro.android.music.listchanged".equals(action)) {
                TagDetailFragment.this.notifyDataSetChanged(TagDetailFragment.this.songAdapter);
            } else if ("com.zaltatro.android.music.changeto_stopstate".equals(action)) {
                String hash = intent.getStringExtra("currentplayhashvalue");
                String ext = intent.getStringExtra("currentplayextname");
                if (hash != null && ext != null) {
                    TagDetailFragment.this.songAdapter.onPlayStopped(hash, ext);
                }
                TagDetailFragment.this.notifyDataSetChanged(TagDetailFragment.this.songAdapter);
            } else if ("com.zaltatro.android.action.local_audio_change".equals(action)) {
                ScanUtil.setupLocalMarkByNetSong(TagDetailFragment.this.songAdapter.getSongList());
                TagDetailFragment.this.songAdapter.notifyDataSetChanged();
            } else if ("android.intent.action.cloudmusic.success".equals(action)) {
                String callBackKey = intent.getStringExtra("android.intent.action.cloudmusic.success.tag");
                boolean success = intent.getBooleanExtra("android.intent.action.cloudmusic.success.flag", false);
                if ("TagDetailFragment".equals(callBackKey) && success) {
                    BackgroundServiceUtil.trace(new EasyTraceTasks(TagDetailFragment.this.getContext(),
                            EasyTraceIds.CLOUD_MUSIC_ADD_SUCCESS));
                }
            }
        }
    };

    public void turnToEditMode() {
        // Edit mode needs at least one song. It swaps the play bar for the edit bar and hands the
        // song adapter and list to the delegate; otherwise a toast is shown.
        if (this.songAdapter != null && this.songAdapter.getCount() > 0) {
            this.playBar.setVisibility(View.GONE);
            this.editBar.setVisibility(View.VISIBLE);
            this.bottomBar.setVisibility(View.GONE);
            this.getEditModeDelegate().setBottomBarVisibility(View.INVISIBLE);
            this.getEditModeDelegate().setSourcePath(this.getSourcePath());
            this.getEditModeDelegate().enterEditMode(this.songAdapter, this.getListDelegate().getListView());
        } else {
            this.showToast(2131429670);
        }
    }

    private View createEmptyView() {
        // Uses the inflater field, so it must run after onViewCreated.
        View view = this.inflater.inflate(R.layout.empty_view, null);
        ((TextView) view.findViewById(R.id.main_common_load_text)).setText(R.string.empty_loading_label);
        return view;
    }

    private void switchTab(int viewid) {
        // Switching to the current tab does nothing. Otherwise the banner is loaded if it is still
        // missing, the switch is traced, and the target tab either shows its cached rows or starts
        // a load, with an error view when offline. A viewid matching no index only loads the
        // banner and traces.
        if (this.currentSelectType != viewid) {
        	if(!bannerLoaded)
        	{
        		loadBanner();
        	}
            EasyTraceTasks.traceTabSwitch(viewid, sourcePath);
            if (viewid == songTabIndex) {
                this.setCurrentType(viewid);

                if (!this.hasSongs) {
                    if (!this.checkNetwork()) {
                        this.showError();
                    } else {
                        this.showLoading();
                        this.loadHandler.removeMessages(1);
                        this.loadHandler.sendEmptyMessage(1);
                    }
                } else {
                    this.showSongsView();
                }
            } else if (viewid == specialTabIndex) {
                // The special and album tabs leave edit mode first, because only the song list
                // supports it.
                this.getEditModeDelegate().exitEditMode();
                this.setCurrentType(viewid);
                if (!this.hasSpecials) {
                    if (!this.checkNetwork()) {
                        this.showError();
                    } else {
                        this.showLoading();
                        this.loadHandler.removeMessages(2);
                        this.loadHandler.sendEmptyMessage(2);
                    }
                } else {
                    this.showSpecialView();
                }
            } else if (viewid == albumTabIndex) {
                this.getEditModeDelegate().exitEditMode();
                this.setCurrentType(viewid);
                if (!this.hasAlbums) {
                    if (!this.checkNetwork()) {
                        this.showError();
                    } else {
                        this.showLoading();
                        this.loadHandler.removeMessages(3);
                        this.loadHandler.sendEmptyMessage(3);
                    }
                } else {
                    this.showAlbumView();
                }
            }
        }
    }

    private void setCurrentType(int viewid) {
        this.currentSelectType = viewid;
    }
    
    private String bannerPath = "";
    private boolean bannerLoaded = false;

	private void loadBanner() {
		String url;
        // A null URL becomes empty and skips loading, leaving bannerLoaded false so the next tab
        // switch or result retries.
        if (this.bannerUrl == null) {
            url = "";
        } else {
            url = NetworkUtils.getImageUrl(getContext(), this.bannerUrl, 1, true);
        }

        if (!TextUtils.isEmpty(url)) {
        	try {
    			// The cache file name is derived from the URL, so the same banner URL reuses the
    			// same cache path.
    			String filename = StringUtils.toFileName(url);
    			bannerPath = CommonConstants.IMAGE_CACHE_DIR + filename;
        		// loadImage may return a bitmap at once; otherwise the callback delivers it later.
        		// Both paths crop the image and recycle the source.
        		Bitmap b = imageLoader.loadImage(url, bannerPath, new AsyncImageLoader.ImageCallback() {
    				@Override
    				public void imageLoaded(Bitmap imgBitmap, String imgUrl) {
    					// bannerLoaded is set even for a null bitmap, so a failed callback is not
    					// retried.
    					bannerLoaded = true;
    					if(imgBitmap != null)
    	            	{
    						// The crop keeps the full width and cuts 90 px of height: a 400 px
    						// tall image becomes 310 px. The source is recycled once the cropped
    						// copy has been set.
    						Bitmap tempBitmap = BitmapUtil.cropBitmap(imgBitmap, imgBitmap.getWidth(), imgBitmap.getHeight() - 90);
    						if(tempBitmap != null)
    						{
    				            bannerImage.setImageBitmap(tempBitmap);
    	            		}
    						if (!imgBitmap.isRecycled()) {
    							imgBitmap.recycle();
    						}
    	            	}
    				}
    			});
    			if(b != null)
    			{
    				bannerLoaded = true;
    				Bitmap tempBitmap = BitmapUtil.cropBitmap(b, b.getWidth(), b.getHeight() - 90);
    				if(tempBitmap != null)
					{
    		            bannerImage.setImageBitmap(tempBitmap);
        			}
    				if (!b.isRecycled()) {
    					b.recycle();
    				}
    			}
    			else
    			{
	    	        // A null immediate result shows the default image until the callback arrives.
	    	        bannerImage.setImageResource(R.drawable.kg_bg_banner_2);
    	        }
        	}
        	catch(OutOfMemoryError err)
        	{
        		// After an OutOfMemoryError the banner stays as it was, and bannerLoaded stays
        		// false unless the callback later sets it.
        		err.printStackTrace();
        	}
        	
        }
	}

    @Override
    protected void onSkinColorChanged()
    {
    	super.onSkinColorChanged();
        if(tabIndicator != null) {
            // The tab indicator is redrawn with the new skin colors; it can be null before
            // onActivityCreated.
            tabIndicator.updateSkin(getActivity());
        }
    }

    private boolean checkNetwork()
    {
        // Returns true only with a connection and online mode. Otherwise it shows a toast or the
        // offline dialog itself, so callers need no message of their own.
        boolean result = false;
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showToast(R.string.net_error_des);
        }
        else if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineDialog(getContext());
        }
        else {
            result = true;
        }

        return result;
    }
    
    /**
     * 从专区进入时上报一次标签路径统计
     */
    private void traceSpecialRegion()
    {
    	 // Sends the statistic once, and only when the arguments mark the entry as coming from the
    	 // special region and both names are non-empty. Each show method calls this.
    	 if(getArguments() != null && !traced) {
         	boolean isFormSpercialR = getArguments().getBoolean("from_special_region");
         	String parentName = getArguments().getString(" tag_parent_name");
         	String tagName = getArguments().getString("title_key");
         	if(isFormSpercialR && !TextUtils.isEmpty(parentName) && !TextUtils.isEmpty(tagName)) {
         		BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(), EasyTraceIds.SPECIAL_REGION_TAG.withSource(parentName + "/" + tagName)));
         		traced = true;
         	}
         }
    }

    private void traceEvent(int state,int para,int condition) {
        // Every request outcome is reported with fixed page and channel values: (1, 8, 1) on
        // success and (0, 8, 1) on failure.
        StatisticsData obtainStatData = new StatisticsData();
        obtainStatData.setPara(para);
        obtainStatData.setState(state);
        obtainStatData.setPageId(22);
        obtainStatData.setCondition(condition);
        obtainStatData.setChannel(5);
        StatisticsManager.dispatch(new RealtimeStatTask(getApplicationContext(),obtainStatData));
    }

    /**
     * 在工作线程中加载各标签页数据
     */
    private static class LoadHandler extends Handler {
        /**
         * A weak reference lets a queued message outlive the fragment without keeping it alive;
         * messages that find it gone or not alive are ignored.
         */
        private WeakReference<TagDetailFragment> fragmentRef;

        public LoadHandler(TagDetailFragment fragment, Looper looper) {
            super(looper);
            this.fragmentRef = new WeakReference(fragment);
        }

        public void handleMessage(Message msg) {
            TagDetailFragment fragment = (TagDetailFragment) this.fragmentRef.get();
            if (fragment != null && fragment.isAlive()) {
                switch (msg.what) {
                    case 1:
                        // 正在加载或已加载全部单曲时不再请求
                        if (fragment.songLoading || (fragment.songAdapter != null
                                && fragment.hasSongs
                                && fragment.songTotal <= fragment.songAdapter
                                .getCount())) {
                            return;
                        }

                        // The flag is set before the request so that scroll events during it are
                        // dropped by the guard above.
                        fragment.songLoading = true;
                        try {
                            // The song request's source path gets a suffix of its own.
                            String source = fragment.getSourcePath() + "/单曲";
                            DiscoveryTagRepository tagDetailProtocol = new DiscoveryTagRepository(fragment.getActivity());
                            DiscoveryTagRepository.TagSongResponse tagSong = tagDetailProtocol
                                    .getTagSongs(fragment.getContext(),
                                            fragment.songTag,
                                            fragment.songPage + 1,
                                            source);
                            // The result is posted only after waitForFragmentFirstStart returns
                            // and the fragment is still alive.
                            fragment.waitForFragmentFirstStart();
                            if (fragment.resultHandler != null
                                    && fragment.isAlive()) {
                                fragment.resultHandler.obtainMessage(1, tagSong).sendToTarget();
                            }
                        } catch (Exception e2) {
                            if (fragment.resultHandler != null
                                    && fragment.isAlive()) {
                                fragment.songLoading = false;
                                e2.printStackTrace();
                                // Failure path: what 8 makes ResultHandler show the error view,
                                // and the failure is traced.
                                fragment.resultHandler.sendEmptyMessage(8);
                                fragment.traceEvent(0,8,1);
                            }
                        }
                        return;

                    case 2:
                        if (fragment.specialLoading
                                || (fragment.specialAdapter != null
                                && fragment.hasSpecials
                                && fragment.specialTotal <= fragment.specialAdapter
                                .getCount())) {
                            return;
                        }

                        fragment.specialLoading = true;
                        try {
                            DiscoveryTagRepository tagDetailProtocol = new DiscoveryTagRepository(fragment.getActivity());
                        	// The special request also carries currentTagId besides the special
                        	// tag and page.
                        	TagSpecialResponse tagSpecial = tagDetailProtocol.getTagSpecials(
                                    fragment.specialTag,
                                    fragment.specialPage + 1,
                                    fragment.currentTagId);
                            if (fragment.resultHandler != null
                                    && fragment.isAlive()) {
                                fragment.resultHandler.obtainMessage(2, tagSpecial).sendToTarget();
                            }
                        } catch (Exception e) {
                            fragment.specialLoading = false;
                            e.printStackTrace();
                            if (fragment.isAlive() && fragment.resultHandler != null) {
                                fragment.resultHandler.sendEmptyMessage(8);
                                fragment.traceEvent(0,8,1);
                            }
                        }
                        return;
                    case 3:
                        if (fragment.albumLoading
                                || (fragment.albumAdapter != null
                                && fragment.hasAlbums
                                && fragment.albumTotal <= fragment.albumAdapter
                                .getCount())) {
                            return;
                        }

                        fragment.albumLoading = true;
                        try {
                            DiscoveryTagRepository tagDetailProtocol = new DiscoveryTagRepository(fragment.getActivity());
                            DiscoveryTagRepository.TagAlbumResponse tagAlbum = tagDetailProtocol
                                    .getTagAlbums(fragment.albumTag, fragment.albumPage + 1);
                            if (fragment.resultHandler != null
                                    && fragment.isAlive()) {
                                fragment.resultHandler.obtainMessage(3, tagAlbum).sendToTarget();
                            }
                        } catch (Exception e4) {
                            if (fragment.resultHandler != null
                                    && fragment.isAlive()) {
                                fragment.albumLoading = false;
                                e4.printStackTrace();
                                fragment.resultHandler.sendEmptyMessage(8);
                                fragment.traceEvent(0,8,1);
                            }
                        }
                        break;
                    case 5:
                        // Plays the snapshot from index 0; the snapshot was taken by the play-all
                        // click just before this message.
                        PlaybackServiceUtil.playAllWithCycle(fragment.getApplicationContext(), fragment.songs, 0, -3, fragment.getPagePath());
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * UI 响应
     */
    private static class ResultHandler extends Handler {
        /**
         * Runs on the looper it was created on (the one running onActivityCreated) and applies
         * each response to the adapters and views.
         */
        private WeakReference<TagDetailFragment> fragmentRef;

        public ResultHandler(TagDetailFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        public void handleMessage(Message msg) {
            TagDetailFragment fragment = (TagDetailFragment) this.fragmentRef.get();
            if (fragment != null && fragment.isAlive()) {
                switch (msg.what) {
                    case 1:
                        DiscoveryTagRepository.TagSongResponse responseSongs = (DiscoveryTagRepository.TagSongResponse) msg.obj;
                        // The loading flag is cleared before the success check, so after success
                        // or failure the next scroll or retry can request again.
                        fragment.songLoading = false;
                        if (responseSongs != null
                                && responseSongs.success) {
                        	// hasSongs follows the total, so a zero total keeps it false and a
                        	// later switch back to this tab requests again. Example: total 45 with
                        	// 40 rows after two pages lets the guard pass, and the third request
                        	// asks for page 3.
                        	fragment.songTotal = responseSongs.total;
                        	if(fragment.songTotal == 0)
                        	{
                        		fragment.hasSongs = false;
                        	}
                        	else
                        	{
                        		fragment.hasSongs = true;
                        	}
                            fragment.songPage++;

                            fragment.songAdapter.addData(responseSongs.songs);
                            fragment.songAdapter.notifyDataSetChanged();

                            // A banner that failed before is retried whenever a response arrives.
                            if(!fragment.bannerLoaded)
                            {
                            	fragment.loadBanner();
                            }
                            fragment.showSongsView();
                            fragment.traceEvent(1,8,1);
                            return;
                        } else {
                            fragment.showError();
                            fragment.traceEvent(0,8,1);
                            return;
                        }
                    case 2:
                        TagSpecialResponse responseSpecial = (TagSpecialResponse) msg.obj;
                        fragment.specialLoading = false;

                        if (responseSpecial != null
                                && 1 == responseSpecial.status) {
                            fragment.specialTotal = responseSpecial.total;
                            if(fragment.specialTotal == 0)
                        	{
                        		fragment.hasSpecials = false;
                        	}
                        	else
                        	{
                        		fragment.hasSpecials = true;
                        	}
                            fragment.specialPage++;

                            // Tag data for the list header is set only from the first page.
                            if (fragment.specialPage == 1) {
                                fragment.specialAdapter
                                        .setTagData(responseSpecial.tagData);
                            }

                            fragment.specialAdapter.addData(responseSpecial.items);
                            fragment.specialAdapter.notifyDataSetChanged();
                            if(!fragment.bannerLoaded)
                            {
                            	fragment.loadBanner();
                            }
                            fragment.showSpecialView();
                            fragment.traceEvent(1,8,1);
                            return;
                        } else {
                            fragment.showError();
                            fragment.traceEvent(0,8,1);
                            return;
                        }
                    case 3:
                        DiscoveryTagRepository.TagAlbumResponse responseAlbum = (DiscoveryTagRepository.TagAlbumResponse) msg.obj;
                        fragment.albumLoading = false;

                        if (responseAlbum != null && responseAlbum.success){
                            fragment.albumTotal = responseAlbum.total;
                            if(fragment.albumTotal == 0)
                        	{
                        		fragment.hasAlbums = false;
                        	}
                        	else
                        	{
                        		fragment.hasAlbums = true;
                        	}
                            fragment.albumPage++;

                            fragment.albumAdapter.addData(responseAlbum.albums);
                            fragment.albumAdapter.notifyDataSetChanged();
                            if(!fragment.bannerLoaded)
                            {
                            	fragment.loadBanner();
                            }
                            fragment.showAlbumView();
                            fragment.traceEvent(1,8,1);
                            return;
                        } else {
                            fragment.showError();
                            fragment.traceEvent(0,8,1);
                            return;
                        }
                    case 8:
                        // Sent by LoadHandler when a request throws.
                        fragment.showError();
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * 滚动监听
     */
    private class HeadScrollListener extends KGScrollHeadListener {
        /**
         * Scroll listener for all three lists. It sets the title style from the scroll position
         * and asks for the next page at the end of a list; the image loader argument is not
         * stored.
         */
        public HeadScrollListener(KGScrollRelateLayout scrollLayout, com.zaltatro.common.volley.toolbox.ImageLoader listImageLoader) {
            super(scrollLayout);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            // The first row must be at the top and the layout scrolled less than the threshold for
            // the title to stay transparent. Any further scrolling shows the opaque title.
            if (firstVisibleItem <= 0 && (TagDetailFragment.this.scrollLayout.getScrollY() < TagDetailFragment.this.scrollThreshold)) {
                View firstItem = view.getChildAt(0);
                if (firstItem != null && firstItem.getTop() < -TagDetailFragment.this.scrollThreshold
                        && TagDetailFragment.this.scrollThreshold != 0) {
                    if (TagDetailFragment.this.scrollLayout.getScrollY() >= TagDetailFragment.this.scrollThreshold) {
                        TagDetailFragment.this.showOpaqueTitle();
                    } else {
                        TagDetailFragment.this.showTransparentTitle();
                    }
                } else {
                    TagDetailFragment.this.showTransparentTitle();
                }
            } else {
                TagDetailFragment.this.showOpaqueTitle();
            }

            // 滚动到底部时加载下一页
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                TagDetailFragment.this.loadCurrentPage();
            }
        }
    }
}
