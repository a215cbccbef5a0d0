/*
 * Shows a daily recommended song list and lets the user play it, queue songs, edit it in batches
 * and collect it as a playlist named after today's date. On activity creation it creates two
 * handlers and registers a broadcast receiver. LoadHandler runs on a worker looper: it fetches
 * songs through DailyBillSongLoader, tags their source, marks local copies, and then posts a
 * result to UiHandler. UiHandler fills the adapter or switches to the empty or retry layout. Each
 * option bar exists twice, once as a list header and once in the floating titleBar, and the
 * favorite, edit-mode and play-all methods update both copies together. initViews must run before
 * onActivityCreated, because the handlers and the receiver rely on views and an adapter that
 * initViews creates.
 */
package com.zaltatro.android.netmusic.discovery.dailybills;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.EditModeDelegate;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.mv.MvPlaybackHelper;
import com.zaltatro.android.netmusic.bills.adapter.BillSongAdapter;
import com.zaltatro.android.netmusic.musicstore.ListExpandHelper;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.common.utils.DisplayUtil;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.database.KGSongDao;
import com.zaltatro.framework.musicfees.MusicFeesUtils;
import com.zaltatro.framework.mymusic.cloudtool.CloudMusicUtil;
import com.zaltatro.framework.mymusic.cloudtool.CloudSyncWorker;
import com.zaltatro.framework.player.PlayMode;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.PlaySongKeys;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implementing View.OnClickListener lets the favorite, slide-header play and download-all buttons
 * share one onClick that branches on view id; the edit, play-all, cancel and select-all buttons go
 * through headerClickListener instead.
 */
public class DailyBillFragment extends DelegateFragment implements View.OnClickListener {

    /**
     * contentLayout, loginFailedLayout, emptyLayout and errorLayout are alternative page states:
     * each show*View method makes one of them visible and hides the other three.
     */
    private LinearLayout contentLayout;
    private LinearLayout loginFailedLayout;
    /**
     * Header row that shows loading text until updateSongCount removes it and adds
     * songCountHeaderView in its place.
     */
    private View titleHeaderView;

    private BillSongAdapter adapter;
    /**
     * uiHandler and loadHandler stay null until registerReceivers runs in onActivityCreated, so
     * nothing may post to them earlier.
     */
    private UiHandler uiHandler;
    private LoadHandler loadHandler;

    private View emptyLayout;
    private View errorLayout;
    /**
     * Set once in initViews from the current date, so a page left open past midnight keeps the old
     * name; it is the name used for every favorite lookup and for the collected playlist.
     */
    private String playlistName;
    private ImageButton slidePlayButton;

    /**
     * Read from the fragment arguments in registerReceivers; setSourcePaths uses it to choose
     * which source path string each song gets.
     */
    private boolean isFromRecPage;
    private TextView titleText;
    private View slideHeaderView;
    private View listHeaderView;
    private View editHeaderView;
    private View optionHeaderView;
    private View batchView;

    private View playAllView;
    private View editCancelView;
    private View selectAllContainer;
    private CheckBox selectAllCheckBox;
    private TextView editTitleText;
    private View addFavoritesView;
    private View favoriteButtonContainer;
    private View favoritesCollectedView;
    private View favoritePartition;
    /**
     * The float* fields mirror the in-list header views but live inside titleBar; every visibility
     * or clickability change is applied to both sets.
     */
    private View floatEditHeaderView;
    private View floatOptionHeaderView;
    private View floatBatchView;
    private View floatPlayAllView;

    private View floatAddFavoritesView;
    private View floatFavoriteButtonContainer;
    private View floatFavoritePartition;
    private View floatFavoritesCollectedView;
    /**
     * Written on the main thread by headerClickListener just before message 2 is posted, then read
     * on the worker thread by LoadHandler when it handles that message.
     */
    private KGSong[] playAllSongs;

    private View songCountHeaderView;
    private View titleBar;

    /**
     * Adapter index of the row whose progress indicator was last shown, so that indicator can be
     * hidden when another song is picked.
     */
    private int lastClickedPosition = 0;
    /**
     * Positions queued by the play-later menu item. Each tap appends a position, and insertHandler
     * drains them all after the add animation. Example: if rows 3 and 7 are queued before the
     * first animation ends, the first message inserts both and clears the list, so the second
     * message finds nothing to do.
     */
    private List<Integer> insertPositions = new ArrayList<>();//批量插播
    /**
     * True while a favorite is waiting for the user to log in; the finish_login broadcast keeps or
     * clears it, and cloud_music_saved consumes it.
     */
    private boolean pendingFavorite = false;
    /**
     * Receives the id of today's playlist when an add_net_fav_success broadcast matches it.
     */
    private int favPlaylistId = 0;


    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the fragment. Only what == 1 is handled.
     */
    private Handler insertHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    for (Integer position : insertPositions) {
                        // The song is read from the adapter when the message runs, not when the
                        // tap happened, so each queued position resolves against the list as it is
                        // at that moment. This call passes false, while the play-next menu item
                        // passes true.
                        PlaybackServiceUtil.insertPlay(getApplicationContext(), adapter.getItem(position), false, getPagePath());
                    }
                    // Cleared after the loop so that positions already inserted are not inserted
                    // again by the next message.
                    insertPositions.clear();
                    break;
            }
        }

        ;
    };

    /**
     * -1 means nothing has been started from this list yet; the value is updated by item clicks
     * and play-all, and the header play button reads it in cycle mode.
     */
    private int lastPlayPosition = -1;

    // 列表滚出第一项后显示悬浮标题栏
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // No action is needed on scroll state changes; the bar's visibility depends only on the
        // first visible row.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        // firstVisibleItem counts header rows, so the floating bar appears as soon as the topmost
        // header row scrolls out of view.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem == 0) {
                titleBar.setVisibility(View.GONE);
            } else {
                titleBar.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The layout is inflated with attachToRoot false because the fragment manager attaches the
     * returned view to the container itself.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.daily_bill_fragment, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerReceivers();
        showContentView();
        if (NetworkUtils.isNetworkSettingAvailable(getContext())) {
            loadBills();
        } else {
            showLoginView();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Every delegate is enabled before initDelegates runs, and all of this happens before
     * initViews calls getKGPullListDelegate or getTitleDelegate, which depend on those delegates
     * existing.
     */
    private void setupDelegates() {
        enableKGPullListDelegate(new com.zaltatro.android.common.delegate.KGPullListDelegate.Callback() {
            @Override
            public void onLoadMore(int position) {
            }

            // The method has two passes. The first is a network pre-check that may abandon the
            // click. The second decides between toggling the current song and switching to a new
            // one.
            @Override
            public void onItemClick(final ListView listView, final View v, int position, long id) {
                boolean isAvalidNetSetting = NetworkUtils.isNetworkSettingAvailable(getApplicationContext());
                boolean isOnLine = EnvManager.isOnline();
                boolean canOpen = AccountManager.isLoggedIn();
                // The pre-check runs when the network setting is off, the app is offline, or the
                // user is logged in. In the remaining case (network on, online, logged out) it is
                // skipped and the click goes straight to the playback pass.
                if (!isAvalidNetSetting || !isOnLine || canOpen) {
                    // Adapter positions exclude header rows. Example: with two headers, tapping
                    // list row 4 selects adapter item 2; a row past the adapter's count is
                    // ignored.
                    final int tempPos = position - listView.getHeaderViewsCount();
                    if (tempPos < adapter.getCount()) {
                        KGSong song = adapter.getItem(tempPos);
                        if (song == null) return;
                        // Tapping the song that is already playing pauses it and ends the click at
                        // once.
                        if (PlaybackServiceUtil.comparePlaySongAndInputSong(song) && PlaybackServiceUtil.isPlaying()) {
                            PlaybackServiceUtil.pause();
                            return;
                        }
                        boolean isDownload = song.isDownloaded();

                        SongQuality quality = DeviceUtils.getPlayQuality(getApplicationContext());
                        // Network is only required when the song has neither a cache file for the
                        // current play quality (-1) nor a download. The three checks then run in
                        // order, and the first one that fails shows its message and abandons the
                        // click.
                        if (KGSongDao.getDownloadFileCacheType(song, quality) == -1 &&
                                !isDownload) {
                            if (!isAvalidNetSetting) {
                                showToast(R.string.no_network);
                                return;
                            }
                            if (!isOnLine) {
                                NetworkUtils.showOfflineDialog(getContext());
                                return;
                            }
                            if (NetworkUtils.isWifiOnlyRestricted(getContext())) {
                                NetworkUtils.showWifiOnlyDialog(getContext(), "继续播放");
                                return;
                            }
                        }

                    }
                }

                // The position is computed again here because the pre-check's local variable is
                // out of scope; this pass is reached whenever the pre-check did not return.
                position = position - listView.getHeaderViewsCount();
                int count = adapter.getCount();
                if (position < count) {
                    KGSong song = adapter.getItem(position);
                    notifyDataSetChanged(adapter);
                    // Tapping the current song toggles between pause and resume instead of
                    // restarting it.
                    if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
                        if (PlaybackServiceUtil.isPlaying()) {//暂停
                            PlaybackServiceUtil.pause();
                        } else {//开始播放
                            PlaybackServiceUtil.play();
                        }
                        lastPlayPosition = position;
                    } else if (lastPlayPosition == position && PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
                        //当曲
                        View view = listView.getChildAt(position  - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount());
                        if (view == null)
                            view = v;
                        SongAnimHelper.startPlayAnim(getApplicationContext(), view, new SongAnimHelper.AnimEndCallback() {
                            @Override
                            public void onAnimEnd() {
                                PlaybackServiceUtil.play();
                            }
                        });


                    } else {
                        //换首歌。。。
                        View lastView = listView.getChildAt(lastClickedPosition - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount());
                        if (lastView != null && lastView.findViewById(android.R.id.progress) != null) {
                            lastView.findViewById(android.R.id.progress).setVisibility(View.INVISIBLE);
                        }
                        if (v.findViewById(android.R.id.progress) != null) {
                            v.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
                        }
                        // Recorded so the next song switch can hide this row's progress indicator.
                        lastClickedPosition = position;

                        // Captured as a final local so the animation callback uses the position
                        // that was tapped, even if the field changes before the animation ends.
                        final int playPosition = position;
                        if (song != null) {
                            View view = listView.getChildAt(position  - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount());
                            if (view == null)
                                view = v;
                            SongAnimHelper.startPlayAnim(getApplicationContext(), view, new SongAnimHelper.AnimEndCallback() {
                                @Override
                                public void onAnimEnd() {
                                    //播放整个列表
                                    KGSong[] songs = adapter.getSongArray();
                                    if (songs != null && songs.length > 0) {
                                        KGSong[] netPlaySongs = new KGSong[1];
                                        netPlaySongs[0] = songs[playPosition];

                                        String key = PlaySongKeys.buildKey(netPlaySongs[0].getHashValue(), "", netPlaySongs[0].getMixId());
                                        BackgroundServiceUtil.tracePlayNow(key);

                                        PlaybackServiceUtil.playAll(getContext(), songs, playPosition, -3L, getPagePath());
                                    }
                                }
                            });

                            lastPlayPosition = position;
                        }
                    }
                    // The click is traced only when the position was inside the adapter.
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.CLICK_SONG.withSource(getSourcePath())));
                }


            }


            // Returning true consumes long clicks, so they do nothing else on this list.
            public boolean onItemLongClick(int position) {
                return true;
            }

            @Override
            public void onMenuItemClick(MenuItem item, int position, final View view) {
                TraceTask.traceMenuClick(item.getItemId(), getApplicationContext(), getSourcePath());
                int itemId = item.getItemId();
                if (itemId == R.id.net_song_menu_favorite) {
                    //歌单添加...
                    KGSong addsong = adapter.getItem(position);
                    DeviceUtils.addToPlaylist(addsong.toKGMusic(), DailyBillFragment.this);

                } else if (itemId == R.id.net_song_menu_share) {

                    //分享
                    if (!NetworkUtils.isNetworkSettingAvailable(getApplicationContext())) {
                        showToast(R.string.no_network);
                    } else if (!EnvManager.isOnline()) {
                        NetworkUtils.showOfflineDialog(getContext());
                    } else {
                        KGSong kgsong = adapter.getItem(position);
                        ShareSong shareSong = new ShareSong();
                        shareSong.singerName = kgsong.getSingerName();
                        shareSong.songName = kgsong.getSongName();
                        shareSong.displayName = kgsong.getDisplayName();
                        shareSong.hash = kgsong.getHashValue();
                        shareSong.extName = kgsong.getExtName();
                        // The adapter stores the album id as a string, while ShareSong needs a
                        // long, so it is parsed here.
                        shareSong.albumId = com.zaltatro.common.utils.StringUtils.parseLong(kgsong.getAlbumId());
                        shareSong.duration = kgsong.getDuration();
                        ShareUtils.share(getContext(), shareSong);
                    }
                } else if (itemId == R.id.net_song_menu_download
                        || itemId == R.id.net_song_menu_download_hq) {//下载..下载
                    // Single-song downloads go to the same default directory that download-all
                    // uses.
                    final KGSong song = adapter.getItem(position);
                    if (song != null) {

                        String saveDir = CommonConstants.getFullPath("/kugou/down_c/default/");
                        downloadMusicWithSelector(song, saveDir);
                    }
                } else if (itemId == R.id.net_song_menu_add_to_list) {
                    DeviceUtils.startRingtone(adapter.getItem(position).toKGMusic(), DailyBillFragment.this);
                } else if (itemId == R.id.special_detail_fragment_id1) {
                    DeviceUtils.startRingbackTone(adapter.getItem(position).toKGMusic(), DailyBillFragment.this);
                } else if (itemId == R.id.netmusic_play_mv) {
                    MvPlaybackHelper mvOperator = new MvPlaybackHelper(DailyBillFragment.this);
                    // The whole list and the tapped position are passed, so MV playback can go on
                    // through the list from that song.
                    mvOperator.playSongs(adapter.getSongList(), getSourcePath() + "/MV", position, -1);
                } else {
                    final int addPos = position;
                    if (itemId == R.id.playlist_menu_play) {
                        // Play-later is deferred: the position is queued now and inserted by
                        // insertHandler once the add animation finishes.
                        insertPositions.add(Integer.valueOf(addPos));
                        SongAnimHelper.startAddAnim(getApplicationContext(), view, new SongAnimHelper.AnimEndCallback() {
                            @Override
                            public void onAnimEnd() {
                                insertHandler.sendEmptyMessage(1);
                            }
                        });
                    } else if (itemId == R.id.net_song_menu_play_next) {
                        // Play-next inserts immediately with no animation, unlike the play-later
                        // item above.
                        PlaybackServiceUtil.insertPlay(getApplicationContext(),
                                adapter.getItem(position), true, getPagePath());

                    }
                }
            }

        });

        // Edit-mode callbacks keep the header's title text and select-all checkbox in step with
        // the delegate's selection state.
        enableEditModeDelegate(new EditModeDelegate.Callback() {

            @Override
            public void onTitleTextChanged(String titleText) {
                if (editTitleText != null) {
                    editTitleText.setText(titleText);
                }

            }

            @Override
            public void onToggleSelectAll() {
                if (selectAllCheckBox != null) {
                    selectAllCheckBox.toggle();
                }
            }

            @Override
            public void onSelectAllChanged(boolean selectAll) {
                if (selectAllCheckBox != null) {
                    // The checkbox takes the delegate's isAllSelected result rather than the
                    // selectAll argument, so it always reflects the delegate's own state.
                    selectAllCheckBox.setChecked(getEditModeDelegate().isAllSelected());
                }
            }

            // On leaving edit mode, both the in-list and the floating bars go back to the option
            // view, and the checkbox is reset for the next session.
            public void onEditModeExit() {
                if (floatEditHeaderView != null) {
                    floatEditHeaderView.setVisibility(View.GONE);
                }

                if (floatOptionHeaderView != null) {
                    floatOptionHeaderView.setVisibility(View.VISIBLE);
                }

                if (editHeaderView != null) {
                    editHeaderView.setVisibility(View.GONE);
                }

                if (optionHeaderView != null) {
                    optionHeaderView.setVisibility(View.VISIBLE);
                }

                if (selectAllCheckBox != null) {
                    selectAllCheckBox.setChecked(false);
                }
            }


        });
        enableSongSourceDelegate();
        enableTitleDelegate(null);
        enablePlayModeDelegate();
        initDelegates();

        // Tapping the title scrolls the list back to the first row; the null checks cover the case
        // where the list delegate or its list view is absent.
        getTitleDelegate().setOnTitleClickListener(new TitleBackListener.OnTitleClickListener() {
            @Override
            public void onTitleClick(View view) {
                if (getKGPullListDelegate() != null
                        && getKGPullListDelegate().getListView() != null) {
                    getKGPullListDelegate().getListView().setSelection(0);
                }

            }


        });

    }


    /**
     * The order of steps matters. Delegates come first, and titleBar is looked up before
     * initTopHeaderViews uses it. Headers are added before setAdapter. refreshFavoriteStatus runs
     * last because it touches the favorite views from both header sets.
     */
    private void initViews(View view) {
        setupDelegates();
        contentLayout = (LinearLayout) view.findViewById(R.id.mv_sub_fragment_base_loading_view);
        loginFailedLayout = (LinearLayout) view.findViewById(R.id.mv_sub_fragment_base_error_view);
        titleBar = view.findViewById(R.id.playlist_page_float_bar);

        emptyLayout = view.findViewById(R.id.playlist_page_error_layout);
        TextView emptyTextview = (TextView) emptyLayout.findViewById(R.id.playlist_page_empty_text);
        // The empty layout's message is set once here and shown whenever showEmptyView runs.
        emptyTextview.setText("要多听歌，才能给你推荐哦");
        emptyTextview.setVisibility(View.VISIBLE);

        errorLayout = view.findViewById(R.id.daily_bill_fragment_error_layout);

        initTopHeaderViews();

        // The retry button checks the network again; on success it clears the stale rows and
        // starts a fresh load, and otherwise it shows the retry layout again.
        loginFailedLayout.findViewById(R.id.mv_sub_fragment_base_retry_button).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (ListExpandHelper
                                .isNetworkAvailable(getContext())) {
                            showContentView();
                            if (adapter != null) {
                                adapter.clearData();
                                adapter.notifyDataSetChanged();
                            }
                            loadBills();
                        } else {
                            showLoginView();
                        }
                    }
                });

        // The adapter gets the list delegate's menu callback, so each row's menu selections reach
        // onMenuItemClick in setupDelegates.
        adapter = new BillSongAdapter(this, false, null, getListDelegate().getMenuCallback(), null, QuickMenuHelper.create(this));
        adapter.disableStatusIcon();


        // Inflated now but only added to the list by updateSongCount after songs arrive.
        songCountHeaderView = getContext().getLayoutInflater().inflate(R.layout.kg_reg_mobile_bind_intro_layout, null);
        titleHeaderView = createTitleHeader();
        getKGPullListDelegate().addHeaderView(titleHeaderView, null, false);
        initHeaderViews();
        getKGPullListDelegate().setAdapter(adapter);

        getTitleDelegate().setTitle("每日歌曲推荐");
        getTitleDelegate().setTitleClickable(true);
        // This runs after initHeaderViews, so this background replaces the one that
        // initHeaderViews set.
        getKGPullListDelegate().getListView().setSlideHeaderBackground(R.drawable.playlist_page_header_bg);
        getKGPullListDelegate().getListView().setSlideEnable(true);
        getKGPullListDelegate().getListView().setOnScrollListener(scrollListener);
        playlistName = createPlaylistTitle();
        refreshFavoriteStatus(playlistName);

    }

    /**
     * Builds the playlist name from a fixed prefix followed by today's date: four-digit year,
     * two-digit month and two-digit day, separated by dots. SimpleDateFormat uses the device's
     * default locale and time zone, so the name changes at local midnight.
     */
    private String createPlaylistTitle() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("每日歌曲推荐");
        StringBuilder targetStringBuilder = stringBuilder;
        java.text.DateFormat dateFormat;
        Date date = new Date();
        dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        String dateStr = dateFormat.format(date);
        if (!TextUtils.isEmpty(dateStr)) {
            targetStringBuilder.append(dateStr);
        }
        return targetStringBuilder.toString();
    }

    /**
     * List type 2 is the same type that favoriteAllSongs gives the playlist it creates and that
     * the receiver uses in its lookups, so all three refer to the same playlist.
     */
    private void refreshFavoriteStatus(String playlistname) {
        boolean isFav = KGPlayListDao.hasPlaylist(playlistname, 2);
        Log.e("dailybill", "isFav = " + isFav + " " + playlistname);
        updateFavoriteViews(isFav);
    }

    /**
     * Placeholder header showing the loading string until updateSongCount removes it.
     */
    private View createTitleHeader() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mv_list_footer, null);
        titleText = (TextView) view.findViewById(R.id.mv_list_footer_text);
        titleText.setText(R.string.mv_list_footer_loading);
        return view;
    }

    /**
     * Does nothing until the adapter and both header views exist. When songs arrive it writes the
     * count into the count header and puts that header in place of the loading header.
     */
    private void updateSongCount() {
        if (adapter == null
                || songCountHeaderView == null
                || titleHeaderView == null) {
            return;
        }

        TextView listSizeTextView = (TextView) songCountHeaderView.findViewById(R.id.song_count_text);
        listSizeTextView.setText("共有" + adapter.getCount() + "首歌曲");
        getKGPullListDelegate().removeHeaderView(titleHeaderView);
        getKGPullListDelegate().addHeaderView(songCountHeaderView, null, false);

    }

    /**
     * Builds the slide header, which holds the big play and download-all buttons, and the in-list
     * option bar with its hidden edit bar, keeping references for later visibility changes.
     */
    public void initHeaderViews() {
        slideHeaderView = createSlideHeaderView();
        getKGPullListDelegate().getListView().setSlideHeaderBackground(R.drawable.daily_bill_fragment_drawable4);
        getKGPullListDelegate().getListView().setSlideHeaderView(slideHeaderView);
        listHeaderView = getContext().getLayoutInflater().inflate(R.layout.daily_bill_fragment_5, null);
        getKGPullListDelegate().getListView().addHeaderView(listHeaderView, null, false);

        getKGPullListDelegate().getListView().setDefaultSlideHeaderViewHeight(NetworkUtils.getSlideHeaderHeight());

        //批量操作的headertitle
        optionHeaderView = listHeaderView.findViewById(R.id.play_bar_normal);

        addFavoritesView = listHeaderView.findViewById(R.id.play_bar_collect);
        favoriteButtonContainer = listHeaderView.findViewById(R.id.play_bar_download);
        favoritePartition = listHeaderView.findViewById(R.id.play_bar_share);
        favoritesCollectedView = listHeaderView.findViewById(R.id.play_bar_mv);
        addFavoritesView.setVisibility(View.VISIBLE);
        addFavoritesView.setOnClickListener(this);

        // The play-all icon and label are replaced here; the floating bar receives the same
        // changes in initTopHeaderViews.
        playAllView = optionHeaderView.findViewById(R.id.play_bar_play_all);
        ImageView mImageView = (ImageView) optionHeaderView.findViewById(R.id.play_bar_play_icon);
        mImageView.setBackgroundResource(R.drawable.daily_bill_fragment_drawable6);
        TextView mFloatCommonBarAllPlayTxt = (TextView) optionHeaderView
                .findViewById(R.id.play_bar_play_text);
        mFloatCommonBarAllPlayTxt.setText(getContext()
                .getString(R.string.daily_bill_fragment_string7));
        batchView = optionHeaderView.findViewById(R.id.play_bar_edit_entry);
        batchView.setOnClickListener(headerClickListener);
        editHeaderView = listHeaderView.findViewById(R.id.play_bar_edit_mode);
        editHeaderView.setOnClickListener(headerClickListener);
        editHeaderView.setVisibility(View.GONE);
        selectAllContainer = editHeaderView.findViewById(R.id.common_editmode_bar_checkbox_layout);
        editCancelView = editHeaderView
                .findViewById(R.id.edit_bar_cancel);
        editTitleText = (TextView) editHeaderView
                .findViewById(R.id.common_title_count_text);
        selectAllCheckBox = (CheckBox) editHeaderView.findViewById(R.id.bar_checkbox);
        selectAllContainer.setOnClickListener(headerClickListener);
        editCancelView.setOnClickListener(headerClickListener);

        // When a play-mode delegate is present it takes over the play-all view; otherwise the
        // click reaches headerClickListener, which plays through LoadHandler message 2.
        if (getPlayModeDelegate() != null) {
            getPlayModeDelegate().bindPlayAllView(playAllView, getSourcePath());

        } else {
            playAllView.setOnClickListener(headerClickListener);
        }

        slidePlayButton = (ImageButton) slideHeaderView.findViewById(R.id.playlist_header_play_button);
        slidePlayButton.setOnClickListener(this);
        slideHeaderView.findViewById(R.id.playlist_header_download_all).setOnClickListener(this);

    }

    /**
     * The collected state needs both isFav and a logged-in user id above 0. In that state the add
     * view stops being clickable, so the list cannot be collected twice from the same view, and
     * the in-list and floating copies are always changed together.
     */
    private void updateFavoriteViews(boolean isFav) {
        if (isFav
                && UserEnvironment.getUserId() > 0) {
            favoriteButtonContainer.setVisibility(View.GONE);
            favoritePartition.setVisibility(View.GONE);
            favoritesCollectedView.setVisibility(View.VISIBLE);
            addFavoritesView.setClickable(false);

            floatFavoriteButtonContainer.setVisibility(View.GONE);
            floatFavoritePartition.setVisibility(View.GONE);
            floatFavoritesCollectedView.setVisibility(View.VISIBLE);
            floatAddFavoritesView.setClickable(false);
        } else {
            favoriteButtonContainer.setVisibility(View.VISIBLE);
            favoritePartition.setVisibility(View.VISIBLE);
            favoritesCollectedView.setVisibility(View.GONE);
            addFavoritesView.setClickable(true);

            floatFavoriteButtonContainer.setVisibility(View.VISIBLE);
            floatFavoritePartition.setVisibility(View.VISIBLE);
            floatFavoritesCollectedView.setVisibility(View.GONE);
            floatAddFavoritesView.setClickable(true);
        }

    }

    /**
     * The string "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, so this
     * returns the context's standard inflater.
     */
    private View createSlideHeaderView() {
        LayoutInflater layoutinflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
        View headerView = layoutinflater.inflate(R.layout.daily_bill_fragment_8, null);
        return headerView;

    }

    /**
     * Sets up the floating copy of the option bar inside titleBar. The favorite views are looked
     * up with the fragment's findViewById rather than inside titleBar.
     */
    private void initTopHeaderViews() {
        titleBar.setBackgroundResource(R.drawable.daily_bill_fragment_drawable9);
        floatOptionHeaderView = titleBar.findViewById(R.id.play_bar_normal);
        floatAddFavoritesView = findViewById(R.id.play_bar_collect);
        floatFavoriteButtonContainer = findViewById(R.id.play_bar_download);
        floatFavoritePartition = findViewById(R.id.play_bar_share);
        floatFavoritesCollectedView = findViewById(R.id.play_bar_mv);
        floatAddFavoritesView.setVisibility(View.VISIBLE);
        floatAddFavoritesView.setOnClickListener(this);
        floatPlayAllView = floatOptionHeaderView.findViewById(R.id.play_bar_play_all);
        ImageView mImageView = (ImageView) floatOptionHeaderView.findViewById(R.id.play_bar_play_icon);
        mImageView.setBackgroundResource(R.drawable.daily_bill_fragment_drawable6);
        TextView mFloatCommonBarAllPlayTxt = (TextView) floatOptionHeaderView.findViewById(R.id.play_bar_play_text);
        mFloatCommonBarAllPlayTxt.setText(getContext().getString(R.string.daily_bill_fragment_string7));
        floatBatchView = floatOptionHeaderView.findViewById(R.id.play_bar_edit_entry);
        floatBatchView.setOnClickListener(headerClickListener);
        floatEditHeaderView = titleBar.findViewById(R.id.play_bar_edit_mode);
        floatEditHeaderView.setOnClickListener(headerClickListener);
        floatEditHeaderView.setVisibility(View.GONE);
        if (getPlayModeDelegate() != null)
            getPlayModeDelegate().bindPlayAllView(floatPlayAllView, getSourcePath());
        else
            floatPlayAllView.setOnClickListener(headerClickListener);
    }

    /**
     * The in-list and floating bars use the same view ids, so this one switch serves clicks from
     * both copies.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.play_bar_edit_entry:
                    turnToEditMode();
                    break;
                case R.id.play_bar_play_all:
                    // The snapshot is taken on the main thread before the worker reads it. An
                    // empty array shows a toast; a null array does not match that test and goes on
                    // to post message 2.
                    playAllSongs = adapter.getSongArray();
                    if (playAllSongs != null && playAllSongs.length == 0) {
                        showToast(R.string.common_list_no_song_to_play);
                        return;
                    } else {
                        // Removing any pending message 2 before sending a new one folds rapid
                        // repeated taps into a single play request.
                        loadHandler.removeMessages(2);
                        loadHandler.sendEmptyMessage(2);
                    }
                    break;
                case R.id.edit_bar_cancel:
                    getEditModeDelegate().exitEditMode();
                    break;
                case R.id.common_editmode_bar_checkbox_layout:
                    getEditModeDelegate().toggleSelectAll();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Batch editing needs at least one song. Both bars switch from option to edit view, and the
     * delegate is given the adapter and list view to manage row selection.
     */
    public void turnToEditMode() {
        if (adapter != null && adapter.getCount() > 0) {
            // 批量操作进入
            floatOptionHeaderView.setVisibility(View.GONE);
            floatEditHeaderView.setVisibility(View.VISIBLE);
            optionHeaderView.setVisibility(View.GONE);
            editHeaderView.setVisibility(View.VISIBLE);
            getEditModeDelegate().setEditType(4);
            getEditModeDelegate().setSourcePath(getSourcePath());
            getEditModeDelegate().enterEditMode(adapter, getListDelegate().getListView());
        } else {
            showToast(R.string.singer_no_song_to_edit);
        }
    }

    /**
     * Creates both handlers as well as registering the receiver. LoadHandler uses getWorkLooper,
     * so song loading runs off the main thread, while UiHandler binds to the calling thread's
     * looper.
     */
    private void registerReceivers() {
        uiHandler = new UiHandler(this);
        loadHandler = new LoadHandler(getWorkLooper(), this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.music.listchanged");
        filter.addAction("com.zaltatro.android.music.changeto_stopstate");
        filter.addAction("com.zaltatro.android.action.local_audio_change");
        filter.addAction("com.zaltatro.android.add_net_fav_success");
        filter.addAction("com.zaltatro.android.cloud_music_saved");
        filter.addAction("com.zaltatro.android.add_net_has_fav_list");
        filter.addAction("com.zaltatro.android.user_logout");
        filter.addAction("com.zaltatro.android.action.finish_login");
        registerReceiver(receiver, filter);

        // The flag is read here, before loadBills is called, so setSourcePaths sees its final
        // value.
        if (getArguments() != null) {
            isFromRecPage = getArguments().getBoolean("isfromrecpage");
        }

    }

    /**
     * Removing a pending message 1 first means at most one load is queued even if loading is
     * requested several times.
     */
    private void loadBills() {
        loadHandler.removeMessages(1);
        loadHandler.sendEmptyMessage(1);
    }

    public UiHandler getUiHandler() {
        return uiHandler;
    }

    /**
     * Used both before a load and when results arrive; UiHandler message 1 calls it after updating
     * the adapter.
     */
    private void showContentView() {
        contentLayout.setVisibility(View.VISIBLE);
        loginFailedLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the layout holding the retry button, used when there is no network or the loader
     * returned null.
     */
    private void showLoginView() {
        contentLayout.setVisibility(View.GONE);
        loginFailedLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    private void showErrorView() {
        contentLayout.setVisibility(View.GONE);
        loginFailedLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shown when the loader returns fewer than ten songs.
     */
    private void showEmptyView() {
        contentLayout.setVisibility(View.GONE);
        loginFailedLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }



    /**
     * Reached through UiHandler message 4 after local marks are recomputed on the worker thread.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View view) {
        int viewid = view.getId();
        if (viewid == R.id.play_bar_collect) {//收藏
            BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.CLICK_FAVORITE));
            // A user id of 0 means logged out: login is started, and the pending name is recorded
            // both here and in CloudSyncWorker so the favorite can finish after login through the
            // cloud_music_saved broadcast.
            if (UserEnvironment.getUserId() == 0) {
                DeviceUtils.startLogin(getContext(), true, false);
                BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.FAVORITE_LOGIN.withSource(getSourcePath())));
                pendingFavorite = true;
                CloudSyncWorker.setPendingFavoriteName(playlistName);
            } else {
                favoriteAllSongs();
            }

        } else if (viewid == R.id.playlist_header_play_button) {//播放
            // In cycle mode the start position comes from DisplayUtil using the song list and
            // lastPlayPosition; in other modes play starts at 0.
            int playPos = 0;
            if (PlaybackServiceUtil.getPlayMode() == PlayMode.CYCLE) {
                playPos = DisplayUtil.getPlayPosition(adapter.getSongList(), lastPlayPosition);

            }
            playWithAnimation(playPos, view);
            BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.CLICK_PLAY_ALL.withSource(getSourcePath())));
        } else if (viewid == R.id.playlist_header_download_all) {
            // Download-all stops early when MusicFeesUtils blocks the operation or the network
            // setting is off. The list is copied into an array for the selector, and the trace is
            // sent even when the list is empty.
            if (MusicFeesUtils.isOperationBlocked()) return;
            if (!NetworkUtils.isNetworkSettingAvailable(getApplicationContext())) {
                showToast(R.string.no_network);
                return;
            }

            if (adapter != null && adapter.getSongList() != null && adapter.getSongList().size() > 0) {
                String saveDir = CommonConstants.getFullPath("/kugou/down_c/default/");
                int count = adapter.getSongList().size();
                KGSong[] kgSongs = new KGSong[count];
                for (int i1 = 0; i1 < count; i1++) {
                    kgSongs[i1] = adapter.getSongList().get(i1);
                }
                downloadMusicWithSelector(kgSongs, saveDir);
            }
            BackgroundServiceUtil.trace(new TraceTask(KGCommonApplication.getContext(),
                    EasyTraceEvent.CLICK_DOWNLOAD_ALL.withSource(getSourcePath())));
        }
    }


    /**
     * Playback waits until the play-all animation ends; lastPlayPosition and the row highlights
     * are updated only then.
     */
    private void playWithAnimation(final int playPos, View v) {
        SongAnimHelper.startPlayAllAnim(getContext(), v, new SongAnimHelper.AnimEndCallback() {
            @Override
            public void onAnimEnd() {
                playAllFromPosition(playPos);
                lastPlayPosition = playPos;
                notifyAdapterChanged();
            }
        });
    }

    /**
     * playPosition must be below songs.length. As in item clicks, only the start song builds the
     * trace key, and the full array is queued.
     */
    private void playAllFromPosition(int playPosition) {
        KGSong[] songs = adapter.getSongArray();
        if (songs != null && songs.length > 0) {
            KGSong[] netPlaySongs = new KGSong[1];
            netPlaySongs[0] = songs[playPosition];
            String key = PlaySongKeys.buildKey(netPlaySongs[0].getHashValue(), "", netPlaySongs[0].getMixId());
            BackgroundServiceUtil.tracePlayNow(key);
            PlaybackServiceUtil.playAll(getContext(), songs, playPosition, -3L, getPagePath());
        }
    }

    private void notifyAdapterChanged() {
        notifyDataSetChanged(adapter);
    }

    /**
     * Runs on the worker thread before the songs reach the adapter. Null entries are skipped, and
     * each remaining song gets the path that matches how the page was opened.
     */
    public void setSourcePaths(List<KGSong> list) {
        for (KGSong kgSong : list) {
            if (kgSong != null) {
                if (isFromRecPage) {
                    kgSong.setSource("乐库/推荐页/个性化推荐/今日歌单");
                } else {
                    kgSong.setSource("乐库/推荐页/个性化推荐/更多/今日歌单");
                }
            }
        }
    }

    /**
     * Replaces the adapter's data, refreshes the rows, and then swaps the loading header for the
     * song count.
     */
    public void updateSongs(List<KGSong> songs) {
        if (adapter != null) {
            adapter.setData(songs);
            adapter.notifyDataSetChanged();
            updateSongCount();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onActivityCreated through registerReceivers.
        unregisterReceiver(receiver);
    }

    /**
     * Holds the fragment weakly so queued work does not keep it alive, and drops messages once it
     * is gone or no longer alive. what 1 loads the list, 2 plays playAllSongs in cycle mode, and 3
     * recomputes local marks.
     */
    private static class LoadHandler extends Handler {


        private WeakReference<DailyBillFragment> fragmentRef;


        public LoadHandler(Looper looper, DailyBillFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<DailyBillFragment>(fragment);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            DailyBillFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }


            int msgWhat = msg.what;
            if (msgWhat == 1) {
                DailyBillSongLoader dailyBillProtocol = new DailyBillSongLoader(fragment.getApplicationContext());
                List<KGSong> kgSongs = dailyBillProtocol.loadSongs();
                if (kgSongs != null) {
                    fragment.setSourcePaths(kgSongs);
                    // A result with fewer than ten songs is not displayed and leads to the empty
                    // layout (message 5). Example: 9 songs show the empty text, while 10 songs are
                    // passed to the adapter through message 1.
                    if (kgSongs.size() < 10) {
                        Message selector = new Message();
                        ScanUtil.setupLocalMarkByNetSong(kgSongs);
                        selector.what = 5;
                        fragment.waitForFragmentFirstStart();
                        // Any pending UI message of the same kind is removed first, so only the
                        // newest result is applied; waitForFragmentFirstStart is called on this
                        // thread before each post.
                        fragment.getUiHandler().removeMessages(5);
                        fragment.getUiHandler().sendMessage(selector);
                    } else {
                        Message selector = new Message();
                        ScanUtil.setupLocalMarkByNetSong(kgSongs);
                        selector.obj = kgSongs;
                        selector.what = 1;
                        fragment.waitForFragmentFirstStart();
                        fragment.getUiHandler().removeMessages(1);
                        fragment.getUiHandler().sendMessage(selector);
                    }


                } else {
                    // A null result, as opposed to a short list, leads to the retry layout through
                    // message 2.
                    fragment.waitForFragmentFirstStart();
                    fragment.getUiHandler().removeMessages(2);
                    fragment.getUiHandler().sendEmptyMessage(2);
                }
            } else if (msgWhat == 2) {
                // The start index is always 0, and the array is the one headerClickListener stored
                // just before posting.
                PlaybackServiceUtil.playAllWithCycle(fragment.getApplicationContext(), fragment.playAllSongs, 0, -3L, fragment.getPagePath());
            } else if (msgWhat == 3) {
                // Sent after local audio changes: marks are recomputed on this thread, and the UI
                // thread is then asked to redraw through message 4.
                ScanUtil.setupLocalMarkByNetSong(fragment.adapter.getSongList());
                fragment.getUiHandler().sendEmptyMessage(4);
            }
        }

    }

    /**
     * Applies loader results on the thread that created it. what 1 fills the list and shows
     * content, 2 shows the retry layout, 3 updates the count header, 4 redraws rows, and 5 shows
     * the empty layout.
     */
    private static class UiHandler extends Handler {

        private WeakReference<DailyBillFragment> fragmentRef;

        public UiHandler(DailyBillFragment fragment) {
            fragmentRef = new WeakReference<DailyBillFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DailyBillFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }


            int msgWhat = msg.what;
            if (msgWhat == 1) {
                // obj is only set to the List of songs built by LoadHandler message 1, which is
                // why this unchecked cast holds.
                List<KGSong> kgSongs = (List<KGSong>) msg.obj;
                if (kgSongs != null) {
                    fragment.updateSongs(kgSongs);
                }

                fragment.showContentView();
            } else if (msgWhat == 2) {
                fragment.showLoginView();
            } else if (msgWhat == 3) {
                fragment.updateSongCount();
            } else if (msgWhat == 4) {
                fragment.refreshAdapter();
            } else if (msgWhat == 5) {
                fragment.showEmptyView();
            }


        }

    }

    /**
     * Dispatches on the action string; each action here is one of those added to the filter in
     * registerReceivers.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("dailybill", "action = " + action);
            if ("com.zaltatro.android.music.listchanged".equals(action)) {
                notifyDataSetChanged(adapter);
            } else if ("com.zaltatro.android.music.changeto_stopstate"
                    .equals(action)) {
                // Play info is updated only when both extras are present and the adapter exists,
                // but the rows are redrawn in every case.
                String hash = intent.getStringExtra("currentplayhashvalue");
                String ext = intent.getStringExtra("currentplayextname");
                if (hash != null && ext != null && adapter != null) {
                    adapter.setPlayInfo(hash, ext);
                }
                notifyDataSetChanged(adapter);
            } else if ("com.zaltatro.android.action.local_audio_change"
                    .equals(action)) {
                // Local-file changes are handed to the worker thread, because recomputing marks
                // over the whole list is kept off the main thread.
                loadHandler.sendEmptyMessage(3);
            } else if ("com.zaltatro.android.cloud_music_saved"
                    .equals(action)) {
                // The pending favorite is carried out at most once, and the flag is cleared
                // whether or not one was pending.
                if (pendingFavorite) {
                    favoriteAllSongs();
                }
                pendingFavorite = false;
            } else if ("com.zaltatro.android.add_net_fav_success"
                    .equals(action)) {
                // Only a success for today's playlist changes the header: the id in the broadcast
                // must equal the id of the local playlist with this page's name and list type 2.
                int playlistId = intent.getIntExtra("playlistId", 0);
                intent.getIntExtra("createUserId", 0);
                intent.getIntExtra("createListId", 0);
                Playlist playlist = KGPlayListDao.getPlaylistByName(playlistName, 2);
                if (playlist != null) {
                    if (playlist.getId() == playlistId) {
                        favPlaylistId = playlistId;
                        refreshFavoriteViews(playlistId);
                    }
                }

                // Toasts appear only for collect events that are not deletions: cloudResult 0
                // means success, 1 failure and 2 already present, and any other value shows
                // nothing.
                boolean isDelete = intent.getBooleanExtra("is_delete", false);
                boolean iscollectPlaylist = intent.getBooleanExtra("iscollectPlaylist", false);
                int cloudResult = intent.getIntExtra("cloudResult", 0);
                if (!isDelete && iscollectPlaylist) {
                    if (cloudResult == 0) {
                        Toast.makeText(getActivity(), "收藏歌单成功", Toast.LENGTH_SHORT).show();
                    } else if (cloudResult == 1) {
                        Toast.makeText(getActivity(), R.string.playlist_collect_failed, Toast.LENGTH_SHORT).show();
                    } else if (cloudResult == 2) {
                        Toast.makeText(getActivity(), R.string.playlist_collect_exists, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if ("com.zaltatro.android.add_net_has_fav_list".equals(action)) {
                // The local playlist id decides the state: a found id above 0 with a logged-in
                // user shows collected.
                Playlist playlist = KGPlayListDao.getPlaylistByName(playlistName, 2);
                if (playlist != null) {
                    int playlistId = playlist.getId();
                    refreshFavoriteViews(playlistId);
                }
            } else {

                // An id of 0 always leads to the uncollected state in refreshFavoriteViews.
                if ("com.zaltatro.android.user_logout".equals(action)) {
                    refreshFavoriteViews(0);
                } else if ("com.zaltatro.android.action.finish_login".equals(action)) {
                    // A favorite stays pending only if one was waiting and the login result extra
                    // is true; any other login outcome cancels it.
                    if (pendingFavorite && intent.getBooleanExtra("result_login", false)) {
                        pendingFavorite = true;
                    } else {
                        pendingFavorite = false;
                    }
                }
            }
        }
    };

    /**
     * Collects every song in the list as a playlist named playlistName, with sync flag 1, list
     * type 2 and sort 0; list type 2 is what the favorite lookups search for. An empty list shows
     * a toast instead.
     */
    protected void favoriteAllSongs() {
        if (adapter != null && adapter.getCount() > 0) {
            ArrayList<KGMusic> kgMusics = new ArrayList<>();
            ArrayList<KGSong> kgSongs = adapter.getSongList();
            for (KGSong kgSong : kgSongs) {
                kgMusics.add(kgSong.toKGMusic());
            }
            Playlist collecList = new Playlist();
            collecList.setName(playlistName);
            collecList.setSyncFlag(1);
            collecList.setListType(2);
            collecList.setSort(0);
            CloudMusicUtil.getInstance().favoriteAll(kgMusics, collecList, getContext().getString(R.string.daily_bill_fragment_string10), true, "");
        } else {
            showToast(R.string.playlist_empty_cannot_collect);
        }

    }

    /**
     * Same result as updateFavoriteViews, but driven by a playlist id: an id of 0 or below, or a
     * user id of 0 or below, gives the uncollected state on both bars.
     */
    public void refreshFavoriteViews(int playlistId) {
        if (playlistId <= 0 || UserEnvironment.getUserId() <= 0) {
            favoriteButtonContainer.setVisibility(View.VISIBLE);
            favoritePartition.setVisibility(View.VISIBLE);
            favoritesCollectedView.setVisibility(View.GONE);
            addFavoritesView.setClickable(true);

            floatFavoriteButtonContainer.setVisibility(View.VISIBLE);
            floatFavoritePartition.setVisibility(View.VISIBLE);
            floatFavoritesCollectedView.setVisibility(View.GONE);
            floatAddFavoritesView.setClickable(true);
        } else {
            favoriteButtonContainer.setVisibility(View.GONE);
            favoritePartition.setVisibility(View.GONE);
            favoritesCollectedView.setVisibility(View.VISIBLE);
            addFavoritesView.setClickable(false);

            floatFavoriteButtonContainer.setVisibility(View.GONE);
            floatFavoritePartition.setVisibility(View.GONE);
            floatFavoritesCollectedView.setVisibility(View.VISIBLE);
            floatAddFavoritesView.setClickable(false);
        }
    }

    /**
     * Returns a fixed page identifier.
     */
    public int getThisPage() {
        return 41;
    }
}
