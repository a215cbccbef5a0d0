/*
 * Shows one singer's page with three tabs (songs, albums, MVs), each with its own ListView,
 * adapter, page counter and loading flag. Network requests run in WorkHandler on the work looper,
 * which calls SingerApi and posts each result to ResultHandler on the UI thread. ResultHandler
 * merges the reported totals into singerInfo, appends the page to the matching adapter and calls
 * that tab's show method. Loading starts in onActivityCreated, after onViewCreated has read the
 * arguments, and starts again in reloadSinger when a new bundle arrives. In search mode the singer
 * is first resolved by name or id, and only then do the songs load; scrolling to a list's end
 * requests the current tab's next page.
 */
package com.zaltatro.android.netmusic.bills;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.EditModeDelegate.EditModeCallback;
import com.zaltatro.android.common.delegate.ListDelegate.ListDelegateCallback;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.helper.SongAnimHelper.AnimationEndCallback;
import com.zaltatro.android.common.helper.LocalSongActionHelper;
import com.zaltatro.android.common.helper.PageSourceHelper;
import com.zaltatro.android.common.helper.SongActionHelper;
import com.zaltatro.android.common.widget.GridImageLoader;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.android.common.widget.KGScrollHeadListener;
import com.zaltatro.android.common.widget.KGScrollRelateLayout;
import com.zaltatro.android.common.widget.PullDownHeadListView;
import com.zaltatro.android.mv.MvOperator;
import com.zaltatro.android.mymusic.widget.TabPageIndicator;
import com.zaltatro.android.netmusic.bills.adapter.AlbumGridAdapter;
import com.zaltatro.android.netmusic.bills.adapter.MvAdapter;
import com.zaltatro.android.netmusic.bills.adapter.SongListAdapter;
import com.zaltatro.android.netmusic.bills.classfication.PlaylistDetailDialog;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.database.SongDbHelper;
import com.zaltatro.framework.netmusic.bills.entity.MvEntity;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.netmusic.bills.request.SingerApi;
import com.zaltatro.framework.scan.LocalAudioScanner;
import com.zaltatro.framework.service.PlaySongKeys;
import com.zaltatro.framework.service.helper.MusicServiceHelper;
import com.zaltatro.framework.service.helper.PlaybackQueueHelper;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.share.helper.ShareHelper;
import com.zaltatro.framework.statistics.task.StatisticsSendTask;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SingerDetailFragment extends DelegateFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, TabPageIndicator.OnTabSelectedListener {

    /**
     * Tag string for this fragment; no code shown here reads it.
     */
    private static String TAG = "SingerDetailFragment";

    private SongListAdapter songAdapter;
    private AlbumGridAdapter albumAdapter;
    private MvAdapter mvAdapter;

    /**
     * Counts the pages already appended to each tab. Requests ask for page + 1, so the first
     * request of a tab is page 1. ResultHandler increments a counter only on success, and
     * reloadSinger resets all three to 0.
     */
    private int songPage = 0;
    private int albumPage = 0;
    private int mvPage = 0;

    private ResultHandler uiHandler = null;
    private WorkHandler workHandler = null;
    /**
     * Each flag is set on the work thread just before a fetch and cleared when the result reaches
     * ResultHandler or the fetch throws. Scroll events can ask for the next page many times in a
     * row, and these flags keep a second request for the same tab from starting while one is
     * running.
     */
    private boolean songLoading = false;
    private boolean mvLoading = false;
    private boolean albumLoading = false;

    private SingerInfo singerInfo;

    private AsyncImageLoader imageLoader;

    private KGScrollRelateLayout scrollLayout;

    private KGImageView singerImage;
    private ImageView singerInfoButton;
    private ListView songListView;
    private ListView albumListView;
    private ListView mvListView;

    private LayoutInflater layoutInflater = null;

    private View footerView;
    private View albumFooterView;
    private View mvFooterView;
    /**
     * Becomes true once the song list's empty footer has been swapped for the song-count row, so
     * showSongList does the swap only once.
     */
    private boolean songCountFooterAdded = false;
    /**
     * Inflated once in initViews and reused as the count footer; getSongCountView only rewrites
     * its text.
     */
    private View songCountViewHolder = null;
    private View songHeaderView;
    private View albumHeaderView;
    private View mvHeaderView;
    private View floatCommonBar;

    private View playAllButton;
    private View editButton;
    private View editBar;
    /**
     * Snapshot of the song list taken by the play-all click; WorkHandler reads it later on the
     * work thread for MSG_SAVE_NET_PLAYLIST.
     */
    private KGSong[] selectedSongs;
    private TextView editTitleView;
    private CheckBox selectAllCheckBox;

    /**
     * Set when the singer info dialog opens and cleared by its dismiss listener, so repeated taps
     * on the image or info button open a single dialog.
     */
    private boolean singerInfoDialogShowing = false;
    private boolean isDirty = false;

    private KGScrollHeadListener songScrollListener;
    private KGScrollHeadListener albumScrollListener;
    private KGScrollHeadListener mvScrollListener;

    private View bottomBar;
    private TabPageIndicator tabIndicator;

    /**
     * Header scroll offset, in pixels, at which the title bar switches from its default look to a
     * solid background.
     */
    private int scrollThreshold;
    /**
     * Height of the singer image at rest; the pull-down listener adds the pull distance to it.
     */
    private int headerBaseHeight;
    private String sourcePath;

    /**
     * Inflates the page layout; the views inside it are looked up later in onActivityCreated.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.singer_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Delegates must exist before anything below calls getListDelegate or getTitleDelegate.
        setupDelegates();
        isReloading = false;

        // singer_info carries a full singer; singer_search and singer_id_search are the inputs for
        // search mode when no singer is given.
        singerInfo = getArguments().getParcelable("singer_info");
        searchKeyword = getArguments().getString("singer_search");

        // The key_identifier argument is rewritten in place, so later readers of the arguments see
        // the entry path with the page's suffix appended; an absent key is treated as empty first.
        if (getArguments().getBoolean("from_play_bar")) {
            String key = getArguments().getString("key_identifier");
            if (TextUtils.isEmpty(key))
                key = "";

            getArguments().putString("key_identifier", key + "/歌手头像");
        } else if (getArguments().getBoolean("from_music_identify")) {

            getArguments().putString("key_identifier", "/听歌识曲/歌曲信息");
        }

        if (getArguments().containsKey("singer_id_search")) {
            searchSingerId = getArguments().getInt("singer_id_search");
        }

        // Integer.MIN_VALUE marks "no id given", so search mode needs either a keyword or a real
        // id, and only applies when no singer object was passed.
        if (singerInfo == null && (!TextUtils.isEmpty(searchKeyword) || searchSingerId != Integer.MIN_VALUE)) {
            isSearchMode = true;
        }

        // The list is left without an adapter until initViews installs the song adapter.
        getListDelegate().getListView().setAdapter(null);
        layoutInflater = LayoutInflater.from(getContext());

        PlaybackQueueHelper.trace(new TraceTask(getContext(), EasyTraceEvent.SINGER_DETAIL_ENTER));
    }

    @Override
    public void onFragmentStop() {
        // Image loading is paused on both grid adapters and the header loader's pending tasks are
        // cancelled, so no image work runs while the page is stopped.
        if (albumAdapter != null) {
            albumAdapter.pauseImageLoad();
        }
        if (mvAdapter != null) {
            mvAdapter.pauseImageLoad();
        }
        if (imageLoader != null)
            imageLoader.cancelTasks();
        super.onFragmentStop();
    }

    @Override
    public void onFragmentRestart() {
        // Rebinding the visible rows restarts the image loads that onFragmentStop paused; the
        // header image is reloaded only when a singer is known, which is not yet the case in
        // search mode.
        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }
        if (mvAdapter != null) {
            mvAdapter.notifyDataSetChanged();
        }

        if (!isSearchMode)
            loadSingerImage();

        super.onFragmentRestart();
    }

    /**
     * Builds the adapters, scroll listeners, headers, footers and click handlers. It reads
     * scrollLayout and the three list views, so onActivityCreated must find those views before
     * calling it.
     */
    private void initViews(View v) {
        sourcePath = getSourcePath();

        imageLoader = new AsyncImageLoader(getContext());

        albumAdapter = new AlbumGridAdapter(this);
        mvAdapter = new MvAdapter(this);

        // The song adapter gets the list delegate's menu callback, so long-press menus end up in
        // onMenuItemClick below.
        songAdapter = new SongListAdapter(this, false, null, getListDelegate().getMenuCallback(), null,
                PageSourceHelper.getPageSource(this));
        songAdapter.disableStatusIcon();

        // All three lists share the same header layout. Each list gets its own listener so its
        // scroll moves the header and drives title and paging; the song list passes no image
        // loader.
        songScrollListener = new HeaderScrollListener(scrollLayout, null);
        mvScrollListener = new HeaderScrollListener(scrollLayout, mvAdapter.getImageLoader());
        albumScrollListener = new HeaderScrollListener(scrollLayout, albumAdapter.getImageLoader());

        singerInfoButton = (ImageView) scrollLayout.findViewById(R.id.detail_singer_info_btn);
        singerImage = (KGImageView) scrollLayout.findViewById(R.id.detail_singer_image);
        singerImage.setDefaultImageResource(R.drawable.mainpage_recommend_top_bg_default);

        // Shared by the singer image and the info button; only the trace event differs. The dialog
        // opens only when none is showing, a singer is known and the network is available.
        View.OnClickListener infoShowLisener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.detail_singer_info_btn) {
                    PlaybackQueueHelper.trace(new TraceTask(getContext(), EasyTraceEvent.SINGER_INFO_BUTTON_CLICK));

                } else {
                    PlaybackQueueHelper.trace(new TraceTask(getContext(), EasyTraceEvent.SINGER_IMAGE_CLICK));
                }

                if (singerInfoDialogShowing) {
                    return;
                }

                if (singerInfo == null) {
                    return;
                }

                if (!LocalSongActionHelper.isNetAvailable(getContext())) {
                    return;
                }
                singerInfoDialogShowing = true;

                Bundle b = new Bundle();
                b.putString("singer", singerInfo.singerName);
                b.putString("description", singerInfo.description);
                b.putString("imageurl", singerInfo.imageUrl);
                // singerImagePath is filled by loadSingerImage; until then the dialog receives an
                // empty path.
                b.putString("path", singerImagePath);
                b.putInt("type", PlaylistDetailDialog.TYPE_SINGER);

                PlaylistDetailDialog dialog = new PlaylistDetailDialog(SingerDetailFragment.this, b, getSourcePath());

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        singerInfoDialogShowing = false;
                    }
                });
                dialog.show();
            }
        };
        singerImage.setOnClickListener(infoShowLisener);
        singerInfoButton.setOnClickListener(infoShowLisener);
        footerView = createEmptyFooter();

        // The count row is inflated without a parent; it joins the song list only when
        // showSongList swaps footers.
        songCountViewHolder = getContext().getLayoutInflater().inflate(R.layout.listitem_song_without_headbar, null);

        songHeaderView = layoutInflater.inflate(R.layout.singer_song_header, null);
        mvHeaderView = layoutInflater.inflate(R.layout.singer_blank_header, null);
        albumHeaderView = layoutInflater.inflate(R.layout.singer_blank_header, null);

        songListView.addHeaderView(songHeaderView);
        songListView.setOnScrollListener(songScrollListener);
        getListDelegate().addFooterView(footerView);
        getListDelegate().setAdapter(songAdapter);
        // Converts the list position into an adapter index by subtracting the header rows; with
        // one header, position 3 is song 2. Long presses do nothing in edit mode and are always
        // consumed.
        getListDelegate().getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                if (!getEditModeDelegate().isEditMode()) {
                    int pos = arg2 - songListView.getHeaderViewsCount();
                    songAdapter.showItemMenu(pos);
                }
                return true;
            }
        });

        albumListView.addHeaderView(albumHeaderView);
        albumListView.setOnScrollListener(albumScrollListener);
        albumListView.setAdapter(albumAdapter);

        mvListView.addHeaderView(mvHeaderView);
        mvListView.setOnScrollListener(mvScrollListener);
        mvListView.setAdapter(mvAdapter);
        mvListView.setOnItemClickListener(this);

        // Album and MV lists each get their own "more" footer; showAlbumGrid and showMvGrid remove
        // it once every item of that tab is loaded.
        albumFooterView = createEmptyFooter();
        mvFooterView = createEmptyFooter();
        getListDelegate().addFooterViewTo(albumListView, albumFooterView);
        getListDelegate().addFooterViewTo(mvListView, mvFooterView);

        // Both sizes come from resources, so header height and the title switch point follow the
        // screen density.
        headerBaseHeight = getResources().getDimensionPixelSize(R.dimen.singer_header_height);
        scrollThreshold = getResources().getDimensionPixelSize(R.dimen.singer_header_scroll_threshhold);

        // The header image grows by the pull distance: with a base height of 200 px and newTop of
        // 40, the image becomes 240 px tall.
        pullDownListener = new PullDownHeadListView.OnPullDownListener() {

            @Override
            public void onPullDown(final int initialTop, final int newTop) {
                ViewGroup.LayoutParams l = singerImage.getLayoutParams();
                l.height = headerBaseHeight + newTop;
                singerImage.setLayoutParams(l);
                singerImage.invalidate();

            }
        };

        // The lists stay invisible until the first page of a tab arrives and its show method
        // reveals that list.
        showContentView();

    }

    /**
     * The text is refreshed only when songs exist; with an empty adapter the row keeps whatever
     * text it had.
     */
    private View getSongCountView() {
        if (songAdapter.getCount() > 0) {
            TextView listSizeTextView = (TextView) songCountViewHolder.findViewById(R.id.song_size);
            listSizeTextView.setText("共有" + songAdapter.getCount() + "首歌曲");
        }

        return songCountViewHolder;
    }

    /**
     * A new bundle for the same fragment restarts the whole page before the base class handles it.
     */
    @Override
    public void onNewBundle(Bundle arguments) {
        reloadSinger(arguments);

        super.onNewBundle(arguments);
    }

    /**
     * Clears every adapter, resets page counters and the tab to 0, and marks isReloading so
     * selectTab in search mode requests songs. The singer and search inputs are read from
     * getArguments(), and isSearchMode is only ever set here; ResultHandler clears it once the
     * singer is resolved.
     */
    private void reloadSinger(Bundle extras) {
        showContentView();

        if (albumAdapter != null) {
            albumAdapter.clearData();
        }
        if (mvAdapter != null) {
            mvAdapter.clearData();
        }
        if (songAdapter != null) {
            songAdapter.clearData();
        }

        songPage = 0;
        albumPage = 0;
        mvPage = 0;

        // Resetting the indicator happens before the data is requested, so the tab UI starts on
        // songs while the results load.
        tabIndicator.setCurrentItem(0);

        isReloading = true;

        singerInfo = getArguments().getParcelable("singer_info");
        searchKeyword = getArguments().getString("singer_search");

        if (getArguments().getBoolean("from_play_bar")) {

            String key = getArguments().getString("key_identifier");

            if (TextUtils.isEmpty(key))
                key = "";

            getArguments().putString("key_identifier", key + "/歌手头像");
        } else if (getArguments().getBoolean("from_music_identify")) {

            getArguments().putString("key_identifier", "/听歌识曲/歌曲信息");
        }
        if (getArguments().containsKey("singer_id_search")) {
            searchSingerId = getArguments().getInt("singer_id_search");
        }

        if (singerInfo == null && (!TextUtils.isEmpty(searchKeyword) || searchSingerId != Integer.MIN_VALUE)) {
            isSearchMode = true;
        }

        // Integer.MIN_VALUE is treated like the song tab but differs from 0, so the selectTab(0)
        // that ResultHandler issues after resolving the singer is not skipped by selectTab's
        // same-tab check.
        if (isSearchMode) {
            getTitleDelegate().setTitle(searchKeyword);
            workHandler.sendEmptyMessage(WorkHandler.MSG_SINGER_BY_NAME);
            selectTab(Integer.MIN_VALUE);
        } else {
            workHandler.sendEmptyMessage(WorkHandler.MSG_SINGER_DETAIL);
            selectTab(0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both handlers are created here. ResultHandler takes the looper of the calling UI thread,
        // and WorkHandler runs on the looper returned by getWorkLooper, so requests leave the UI
        // thread and their results come back to it.
        uiHandler = new ResultHandler(this);
        workHandler = new WorkHandler(this, getWorkLooper());

        showDefaultTitle();
        getTitleDelegate().setTitle(getArguments().getString("title_key"));
        contentLayout = (LinearLayout) getView().findViewById(R.id.content_layout);
        errorLayout = (LinearLayout) getView().findViewById(R.id.kgime_error_layout);
        // The retry button checks the network setting, then the online state. It requests the
        // singer detail again if that never loaded, re-requests the current tab's page and returns
        // to the loading state.
        errorLayout.findViewById(R.id.kgime_error_refresh_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetSettingValid(getContext())) {
                    showToast(R.string.no_net_msg);
                    return;
                }

                if (!EnvManager.isOnline()) {
                    NetworkUtils.showOfflineDialog(getContext());
                    return;
                }

                // removeMessages before each send collapses repeated taps into a single pending
                // request per kind.
                if (!singerInfoLoaded) {
                    workHandler.removeMessages(WorkHandler.MSG_SINGER_DETAIL);
                    workHandler.sendEmptyMessage(WorkHandler.MSG_SINGER_DETAIL);
                }

                if (currentSelectType == 0) {
                    workHandler.removeMessages(WorkHandler.MSG_SINGER_SONGS);
                    workHandler.sendEmptyMessage(WorkHandler.MSG_SINGER_SONGS);
                } else if (currentSelectType == 1) {
                    workHandler.removeMessages(WorkHandler.MSG_SINGER_ALBUM);
                    workHandler.sendEmptyMessage(WorkHandler.MSG_SINGER_ALBUM);
                } else if (currentSelectType == 2) {
                    workHandler.removeMessages(WorkHandler.MSG_SINGER_MVS);
                    workHandler.sendEmptyMessage(WorkHandler.MSG_SINGER_MVS);
                }
                showContentView();
            }
        });

        notFoundView = (TextView) getView().findViewById(R.id.singer_not_found);
        emptyTextView = (TextView) getView().findViewById(R.id.singer_empty);
        // The three list views and scrollLayout must be found before initFloatBar, showContentView
        // and initViews, which all use them.
        songListView = (ListView) findViewById(android.R.id.list);
        songListView.setDividerHeight(0);
        albumListView = (ListView) findViewById(R.id.singer_album_list);
        albumListView.setDividerHeight(0);
        mvListView = (ListView) findViewById(R.id.singer_mv_list);
        mvListView.setDividerHeight(0);
        scrollLayout = (KGScrollRelateLayout) getView().findViewById(R.id.detail_scroll_layout);
        tabIndicator = (TabPageIndicator)scrollLayout.findViewById(R.id.detail_tabs);
        // The tab order sets the tab ids: 0 songs, 1 albums, 2 MVs, matching MORE_SONG, MORE_ALBUM
        // and MORE_MV.
        ArrayList<Integer> tabNames = new ArrayList<Integer>();
        tabNames.add(Integer.valueOf(R.string.singer_tab_song));
        tabNames.add(Integer.valueOf(R.string.singer_tab_album));
        tabNames.add(Integer.valueOf(R.string.singer_tab_mv));
        tabIndicator.setTabArrays(tabNames);
        tabIndicator.setOnTabSelectedListener(this);

        // The receiver is registered here and unregistered in onDestroyView.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.music.listchanged");
        filter.addAction("com.zaltatro.android.music.changeto_stopstate");
        filter.addAction("com.zaltatro.android.action.local_audio_change");
        registerReceiver(musicChangeReceiver, filter);
        // initFloatBar runs before showContentView, because showContentView hides floatCommonBar,
        // which initFloatBar looks up.
        initFloatBar();
        showContentView();
        initViews(getView());
        // Same start-up branch as reloadSinger: search mode resolves the singer first, otherwise
        // the detail request is sent and the song tab is selected.
        if (isSearchMode) {
            getTitleDelegate().setTitle(searchKeyword);
            workHandler.sendEmptyMessage(WorkHandler.MSG_SINGER_BY_NAME);
            selectTab(Integer.MIN_VALUE);
        } else {
            workHandler.sendEmptyMessage(WorkHandler.MSG_SINGER_DETAIL);
            selectTab(0);
        }
    }

    /**
     * Handles the edit button and, when no play mode delegate exists, the play-all button.
     * Play-all copies the current song array and hands it to the work thread. Only an empty,
     * non-null array stops here with a toast.
     */
    private View.OnClickListener floatBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            TraceTask.traceClick(v.getId(), getContext(), getSourcePath());
            if (id == R.id.float_mode_btn) {
                startEditMode(true);
            } else if (id == R.id.float_mode_play_all_btn) {
                selectedSongs = songAdapter.getSongArray();
                if (selectedSongs != null && selectedSongs.length == 0) {
                    showToast(R.string.singer_detail_tip_no_song);
                    return;
                } else {
                    workHandler.removeMessages(WorkHandler.MSG_SAVE_NET_PLAYLIST);
                    workHandler.sendEmptyMessage(WorkHandler.MSG_SAVE_NET_PLAYLIST);
                }
            }
        }
    };

    /**
     * Sets up the bottom bar. Its back button is hidden, the play-all label uses the save string
     * and the edit bar starts hidden. A play mode delegate, when present, takes over play-all
     * clicks; otherwise floatBarClickListener handles them.
     */
    private void initFloatBar() {
        bottomBar = scrollLayout.findViewById(R.id.singer_bottom_bar);
        bottomBar.setBackgroundResource(R.drawable.mainpage_local_bottom_bg);

        floatCommonBar = bottomBar.findViewById(R.id.float_common_mode_bar);
        floatCommonBar.findViewById(R.id.float_mode_back_btn).setVisibility(View.GONE);

        playAllButton = floatCommonBar.findViewById(R.id.float_mode_play_all_btn);
        ImageView playAllIcon = (ImageView) floatCommonBar.findViewById(R.id.float_mode_play_all_icon);
        playAllIcon.setBackgroundResource(R.drawable.mainpage_local_playlist_bar);
        TextView mFloatCommonBarAllPlayTxt = (TextView) floatCommonBar.findViewById(R.id.float_mode_play_all_txt);
        mFloatCommonBarAllPlayTxt.setText(getContext().getString(R.string.bottom_button_save));
        editButton = floatCommonBar.findViewById(R.id.float_mode_btn);
        editButton.setOnClickListener(floatBarClickListener);

        editBar = bottomBar.findViewById(R.id.float_edit_mode_bar);
        editBar.setVisibility(View.GONE);

        if (getPlayModeDelegate() != null) {
            getPlayModeDelegate().bindPlayAllView(playAllButton, getSourcePath());
        } else {
            playAllButton.setOnClickListener(floatBarClickListener);
        }
    }

    private PullDownHeadListView.OnPullDownListener pullDownListener;

    /**
     * Edit mode needs at least one song; otherwise a toast is shown. It swaps the common bar for
     * the edit bar and passes edit type 4, the singer name and the source path to the delegate
     * before starting it on the song list.
     */
    protected void startEditMode(boolean showSelAll) {
        if (songAdapter != null && songAdapter.getCount() > 0) {
            floatCommonBar.setVisibility(View.GONE);
            editBar.setVisibility(View.VISIBLE);
            getEditModeDelegate().setEditType(4);
            getEditModeDelegate().setPlaylistName(singerInfo.singerName);
            getEditModeDelegate().setSourcePath(getSourcePath());
            getEditModeDelegate().startEditMode(songAdapter, getListDelegate().getListView());
        } else {
            showToast(R.string.no_songs);
        }
    }

    /**
     * Solid title bar, used once the header has scrolled past scrollThreshold.
     */
    private void showSolidTitle() {
        getTitleDelegate().restoreTitleBar();
        getTitleDelegate().setSolidBackground(true);
    }

    /**
     * Default title bar without a solid background, used while the header image is still in view.
     */
    private void showDefaultTitle() {
        getTitleDelegate().setButtonBackground(R.drawable.mainpage_search_btn_bg);
        getTitleDelegate().setSolidBackground(false);
    }

    /**
     * Integer.MIN_VALUE means no id was supplied; WorkHandler then looks the singer up by
     * searchKeyword instead.
     */
    private int searchSingerId = Integer.MIN_VALUE;
    private boolean isSearchMode;
    private String searchKeyword;
    /**
     * Keeps the song rows in step with playback and local files. A list change redraws and clears
     * the selection. The stop-state action updates the current song key, but only when both hash
     * and extension name are present. A local audio change re-marks which songs exist locally and
     * redraws.
     */
    private BroadcastReceiver musicChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.android.music.listchanged".equals(action)) {
                notifyDataSetChanged(songAdapter);
                songAdapter.clearSelected();
            } else if ("com.zaltatro.android.music.changeto_stopstate".equals(action)) {
                String thash = intent.getStringExtra("currentplayhashvalue");
                String tmixid = intent.getStringExtra("currentplayextname");
                if (thash != null && tmixid != null) {
                    songAdapter.setSongKey(thash, tmixid);
                }
                notifyDataSetChanged(songAdapter);
            } else if ("com.zaltatro.android.action.local_audio_change".equals(action)) {
                LocalAudioScanner.markLocalSongs(songAdapter.getSongList());
                songAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onDestroyView() {
        unregisterReceiver(musicChangeReceiver);
        super.onDestroyView();
    }

    /**
     * Turns on the play mode, title, list, edit mode and song source delegates. initDelegates runs
     * last, after every enable call.
     */
    private void setupDelegates() {
        enablePlayModeDelegate();
        enableTitleDelegate(null);
        getTitleDelegate().setBackButtonVisible(false);
        enableListDelegate(new ListDelegateCallback() {

            @Override
            public void onItemSelected(int index) {

            }

            @Override
            public boolean onItemLongClick(int index) {
                return true;
            }

            // playingPosition starts at -1, meaning no row has been played from this list.
            // lastClickedPosition is the index whose progress view was last shown.
            private int playingPosition = -1;
            private int lastClickedPosition = 0;

            // When the network setting is invalid or the device is offline, a tap first checks
            // what can be done locally. It pauses the song if it is the current one and playing.
            // It stops with a toast or offline dialog only when the song has no local file at the
            // chosen quality and is not downloaded.
            @Override
            public void onListItemClick(ListView l, View v, int index, long id) {
                boolean isAvalidNetSetting = NetworkUtils.isNetSettingValid(getApplicationContext());
                boolean isOnLine = EnvManager.isOnline();

                int hpos = index;
                if (!isAvalidNetSetting || !isOnLine) {

                    hpos = hpos - l.getHeaderViewsCount();
                    int count = songAdapter.getCount();

                    if (hpos < count) {
                        KGSong song = (KGSong) songAdapter.getItem(hpos);

                        if (MusicServiceHelper.isCurrentSong(song) && MusicServiceHelper.isPlaying()) {
                            MusicServiceHelper.pause();
                            return;
                        }
                        boolean isDownload = song.isDownloaded();
                        SongQuality quality = SongActionHelper.getQuality(getApplicationContext());
                        if (SongDbHelper.getLocalFileId(song, quality) == -1 && !isDownload) {
                            if (!isAvalidNetSetting) {
                                showToast(R.string.no_net_msg);
                                return;
                            } else if (!isOnLine) {
                                NetworkUtils.showOfflineDialog(getContext());
                                return;
                            }
                        }

                    }

                }


                // Adapter index = list position minus header rows; with one header, position 1 is
                // song 0. The count check excludes footer rows, whose index falls past the data.
                int i = index - l.getHeaderViewsCount();
                int count = songAdapter.getCount();
                if (i < count) {
                    final KGSong song = (KGSong) songAdapter.getItem(i);

                    // The clicked position is stored in the adapter before the redraw, so the row
                    // appears marked at once.
                    songAdapter.setClickedPosition(i);
                    notifyDataSetChanged(songAdapter);

                    // Tapping the current song toggles between pause and play instead of
                    // restarting it.
                    if (MusicServiceHelper.isCurrentSong(song)) {
                        if (MusicServiceHelper.isPlaying()) {
                            MusicServiceHelper.pause();
                        } else {
                            MusicServiceHelper.play();
                        }
                        playingPosition = i;
                    } else {
                        if (playingPosition == i && MusicServiceHelper.isCurrentSong(song)) {
                            View view = l.getChildAt(i - l.getFirstVisiblePosition() + l.getHeaderViewsCount());
                            if (view == null) {
                                view = v;
                            }
                            SongAnimHelper.startPlayAnimation(getApplicationContext(), view, new AnimationEndCallback() {

                                @Override
                                public void onAnimationEnd() {
                                    MusicServiceHelper.play();
                                }
                            });
                        } else {

                            // Moves the progress indicator from the previously clicked row to this
                            // one. getChildAt uses the stored index as a child position.
                            View lastView = getListDelegate().getListView().getChildAt(lastClickedPosition);
                            if (lastView != null && lastView.findViewById(android.R.id.progress) != null) {
                                lastView.findViewById(android.R.id.progress).setVisibility(View.INVISIBLE);
                            }
                            if (v.findViewById(android.R.id.progress) != null) {
                                v.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
                            }
                            lastClickedPosition = i;

                            // The index is copied into a final local so the animation callback can
                            // use it after this method returns.
                            final int playPosition = i;

                            if (song != null) {
                                // The row's child view is found from the index relative to the
                                // first visible row plus the headers; the tapped view is used when
                                // that child is not on screen.
                                View view = l.getChildAt(i - l.getFirstVisiblePosition() + l.getHeaderViewsCount());
                                if (view == null) {
                                    view = v;
                                }

                                SongAnimHelper.startPlayAnimation(getApplicationContext(), view, new AnimationEndCallback() {

                                    @Override
                                    public void onAnimationEnd() {
                                        // The song array is read again when the animation ends. A
                                        // play key is built from the chosen song's hash, an empty
                                        // middle part and its extension name, and set before the
                                        // whole array starts playing from playPosition.
                                        KGSong[] songsPlay = songAdapter.getSongArray();
                                        if (songsPlay != null && songsPlay.length > 0) {
                                            KGSong[] netPlaySongs = new KGSong[1];
                                            netPlaySongs[0] = songsPlay[playPosition];
                                            String identifer = PlaySongKeys.buildKey(netPlaySongs[0].getHashValue(), "", netPlaySongs[0].getExtName());
                                            PlaybackQueueHelper.setPlayKey(identifer);
                                            MusicServiceHelper.playSongs(getContext(), songsPlay, playPosition, -3L);
                                        }
                                    }
                                });

                                playingPosition = i;
                            }
                        }


                    }
                    // One trace event is sent for every tap that hits a song row, whichever
                    // playback branch ran.
                    PlaybackQueueHelper.trace(new TraceTask(getContext(), EasyTraceEvent.SINGER_SONG_CLICK.withPath(getSourcePath())));
                }
            }

            // Positions collect here when the menu item is chosen and are handed to deleteHandler
            // when the add animation ends. The handler adds each one to the play queue, clears the
            // list and shows a toast if the queue is still empty.
            private List<Integer> selectedPositions = new ArrayList<Integer>();
            // This Handler is created while setupDelegates runs from onViewCreated, so it uses the
            // UI thread's looper.
            private Handler deleteHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    switch (msg.what) {
                        case 1:
                            for (Integer position : selectedPositions) {
                                MusicServiceHelper.addToQueue(getApplicationContext(), (KGSong) songAdapter.getItem(position), false);
                            }
                            selectedPositions.clear();
                            if (!MusicServiceHelper.hasQueue()) {
                                showToast(R.string.play_empty);
                            }
                            break;
                    }
                }
            };

            // index is already an adapter index here, so it is used without removing header rows,
            // unlike the click handlers.
            @Override
            public void onMenuItemClick(MenuItem item, int index, final View v) {

                TraceTask.traceMenuClick(item.getItemId(),
                        getApplicationContext(), getSourcePath());

                int hpos = index;
                int id = item.getItemId();
                if (id == R.id.list_item_album) {
                    KGSong addsong = (KGSong) songAdapter.getItem(hpos);
                    SongActionHelper.addToPlaylist(getContext(), addsong, -1L);

                } else if (id == R.id.list_item_share) {

                    // Sharing requires a valid network setting and online state; the share data is
                    // copied field by field from the song.
                    if (!NetworkUtils.isNetSettingValid(getApplicationContext())) {
                        showToast(R.string.no_net_msg);
                        return;
                    } else if (!EnvManager.isOnline()) {
                        NetworkUtils.showOfflineDialog(getContext());
                        return;
                    }
                    KGSong kgsong = (KGSong) songAdapter.getItem(hpos);
                    ShareSong shareSong = new ShareSong();
                    shareSong.displayName = kgsong.getDisplayName();
                    shareSong.singerName = kgsong.getSingerName();
                    shareSong.fileSize = kgsong.getFileSize();
                    shareSong.hash = kgsong.getHashValue();
                    shareSong.bitrate = kgsong.getBitrate();
                    shareSong.duration = kgsong.getDuration();
                    shareSong.albumName = kgsong.getAlbumName();
                    ShareHelper.share(getContext(), shareSong);
                } else if (id == R.id.list_item_download) {

                    KGSong song = (KGSong) songAdapter.getItem(hpos);
                    if (song != null) {
                        // Downloads go through the quality selector into
                        // CommonConstants.DOWNLOAD_DIR; a null item is skipped.
                        String dir = CommonConstants.DOWNLOAD_DIR;

                        downloadMusicWithSelector(song, dir);
                    }
                } else if (id == R.id.list_item_del) {

                    // The position is queued before the animation starts, and the handler message
                    // that consumes it is sent only when the animation ends.
                    selectedPositions.add(hpos);


                    SongAnimHelper.startAddAnimation(getApplicationContext(), v, new AnimationEndCallback() {

                        @Override
                        public void onAnimationEnd() {
                            deleteHandler.sendEmptyMessage(1);
                        }
                    });

                } else if (id == R.id.list_item_set_rings) {

                  // Adds the song to the play queue with the flag set to true, unlike the
                  // deleteHandler path, which passes false.
                  MusicServiceHelper.addToQueue(getApplicationContext(), (KGSong)songAdapter.getItem(hpos), true);
                } else if (id == R.id.mv_list_item_play) {

                    KGSong kgsong = (KGSong) songAdapter.getItem(hpos);

                    // Opens the album page for the song's album id.
                    LocalSongActionHelper.showAlbum(kgsong.getAlbumId(), SingerDetailFragment.this);
                } else if (id == R.id.list_item_mv_play) {
                    MvOperator mvOperator = new MvOperator(SingerDetailFragment.this);
                    // Plays the MVs of the whole song list, starting at the chosen index, with
                    // "/MV" appended to the source path.
                    mvOperator.playSongMvs(songAdapter.getSongList(), getSourcePath() + "/MV", hpos);
                }
            }
        });
        // Keeps the edit bar's title and select-all checkbox in step with the delegate. On exit
        // the common bar returns only when the song tab is current, because the other tabs keep it
        // hidden.
        enableEditModeDelegate(new EditModeCallback() {
            @Override
            public void onTitleChanged(String titleText) {
                if (editTitleView != null) {
                    editTitleView.setText(getEditModeDelegate().getTitleText());
                }
            }

            @Override
            public void onToggleSelectAll() {
                if (selectAllCheckBox != null)
                    selectAllCheckBox.toggle();
            }

            @Override
            public void onSelectAllChanged(boolean selecteAll) {
                if (selectAllCheckBox != null)
                    selectAllCheckBox.setChecked(selecteAll);
            }

            @Override
            public void onExitEditMode() {
                if (editBar != null)
                    editBar.setVisibility(View.GONE);
                if (selectAllCheckBox != null)
                    selectAllCheckBox.setChecked(false);
                if (floatCommonBar != null && currentSelectType == 0) {
                    floatCommonBar.setVisibility(View.VISIBLE);
                }
            }
        });
        enableSongSourceDelegate();
        initDelegates();
    }

    /**
     * Applies the results posted by {@link WorkHandler} on the UI thread.
     */
    static class ResultHandler extends Handler {
        /**
         * Result codes for this handler. Codes 1 to 4 match WorkHandler's requests of the same
         * name, but 5 and 6 mean different things in the two handlers, so every code must be
         * written with its class name.
         */
        private static final int MSG_SINGER_SONGS = 1;
        private static final int MSG_SINGER_ALBUM = 2;
        private static final int MSG_SINGER_MVS = 3;
        private static final int MSG_SINGER_DETAIL = 4;
        private static final int MSG_SINGER_BY_ID = 5;
        private static final int MSG_SINGER_NOT_FOUND = 6;
        private static final int MSG_SINGER_FAIL = 8;

        /**
         * The fragment is held weakly, so queued messages do not keep a destroyed fragment in
         * memory.
         */
        private WeakReference<SingerDetailFragment> fragmentRef;

        public ResultHandler(SingerDetailFragment fragment) {
            fragmentRef = new WeakReference<SingerDetailFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the fragment is gone or no longer alive are dropped.
            SingerDetailFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive())
                return;

            switch (msg.what) {
                case MSG_SINGER_SONGS:

                    // Without a singer the result is ignored. On failure the error view is shown
                    // and a failed state 0 is reported. On success the server total replaces
                    // songCount and the page is appended. The header image is loaded if it has not
                    // been yet, the song tab is refreshed and success state 1 is reported.
                    if (fragment.singerInfo != null) {
                        SingerApi.SingerSongResult ssr = (SingerApi.SingerSongResult) msg.obj;
                        fragment.songLoading = false;
                        if (ssr == null || !ssr.isSuccess) {
                            fragment.showErrorView();
                            fragment.reportStatistics(0, 8);
                        } else {
                            if (ssr.total != fragment.singerInfo.songCount) {
                                fragment.singerInfo.songCount = ssr.total;
                            }
                            fragment.songPage++;

                            fragment.songAdapter.addData(ssr.list);
                            fragment.songAdapter.notifyDataSetChanged();
                            if (!fragment.imageLoaded) {
                                fragment.loadSingerImage();
                            }
                            fragment.showSongList();
                            fragment.reportStatistics(1, 8);
                        }
                    }
                    break;
                case MSG_SINGER_ALBUM:
                    if (fragment.singerInfo != null) {
                        // Same flow as songs, without statistics: the album total replaces
                        // albumCount and the page is appended before showAlbumGrid decides on the
                        // footer.
                        SingerApi.SingerAlbumResult ssr = (SingerApi.SingerAlbumResult) msg.obj;
                        fragment.albumLoading = false;
                        if (ssr == null || !ssr.isSuccess) {
                            fragment.showErrorView();
                        } else {
                            if (ssr.total != fragment.singerInfo.albumCount) {
                                fragment.singerInfo.albumCount = ssr.total;
                            }
                            fragment.albumPage++;

                            fragment.albumAdapter.addData(ssr.list);
                            fragment.albumAdapter.notifyDataSetChanged();
                            fragment.showAlbumGrid();
                        }
                    }
                    break;
                case MSG_SINGER_MVS:
                    if (fragment.singerInfo != null) {
                        SingerApi.SingerMvResult ssmvr = (SingerApi.SingerMvResult) msg.obj;
                        fragment.mvLoading = false;

                        if (ssmvr == null || !ssmvr.isSuccess) {
                            fragment.showErrorView();
                        } else {
                            fragment.mvPage++;
                            fragment.mvAdapter.addData(ssmvr.list);
                            fragment.mvAdapter.notifyDataSetChanged();
                            if (ssmvr.total != fragment.singerInfo.mvCount) {
                                fragment.singerInfo.mvCount = ssmvr.total;
                            }
                            // a short page means the last one was reached
                            if ((ssmvr.list != null && ssmvr.list.size() < 20) || ssmvr.list == null) {
                                // With a page size of 20, if the total says 45 but the third page
                                // brings only 3 items after 40, mvCount becomes 43. WorkHandler's
                                // count check then stops further MV requests and showMvGrid
                                // removes the footer.
                                fragment.singerInfo.mvCount = fragment.mvAdapter.getDataCount();
                            }
                            fragment.showMvGrid();
                        }
                    }
                    break;
                case MSG_SINGER_DETAIL:
                    // Merges the detail into the singer already shown. The description always
                    // changes, and the counts take the server's values. The image URL is taken
                    // only when the current one is empty. singerInfoLoaded stops selectTab and the
                    // retry button from asking again. A failed detail changes nothing on screen.
                    if (fragment.singerInfo != null) {
                        SingerApi.SingerDetailResult ssdr = (SingerApi.SingerDetailResult) msg.obj;
                        if (ssdr != null && ssdr.isSuccess) {

                            fragment.singerInfo.description = ssdr.singer.description;
                            if (fragment.singerInfo.songCount != ssdr.singer.songCount) {
                                fragment.singerInfo.songCount = ssdr.singer.songCount;
                            }
                            if (fragment.singerInfo.albumCount != ssdr.singer.albumCount) {
                                fragment.singerInfo.albumCount = ssdr.singer.albumCount;
                            }
                            if (fragment.singerInfo.mvCount != ssdr.singer.mvCount) {
                                fragment.singerInfo.mvCount = ssdr.singer.mvCount;
                            }
                            if (TextUtils.isEmpty(fragment.singerInfo.imageUrl) && !TextUtils.isEmpty(ssdr.singer.imageUrl)) {
                                fragment.singerInfo.imageUrl = ssdr.singer.imageUrl;
                            }
                            fragment.singerInfoLoaded = true;

                            fragment.albumAdapter.setSingerInfo(fragment.singerInfo);

                        }
                    }
                    break;
                // Resolves a search. A missing singer object is created and every field is copied
                // from the result. The page leaves search mode and shows the singer's image and
                // title, clears the songs and selects the song tab. currentSelectType is normally
                // Integer.MIN_VALUE at this point, so the selectTab(0) call is not skipped and the
                // song request goes out.
                case MSG_SINGER_BY_ID: {
                    SingerApi.SingerDetailResult ssdr = (SingerApi.SingerDetailResult) msg.obj;
                    if (ssdr != null && ssdr.isSuccess) {
                        if (fragment.singerInfo == null) {
                            fragment.singerInfo = new SingerInfo();
                        }
                        fragment.singerInfo.singerId = ssdr.singer.singerId;

                        fragment.albumAdapter.setSingerInfo(fragment.singerInfo);

                        fragment.singerInfo.singerName = ssdr.singer.singerName;
                        fragment.singerInfo.description = ssdr.singer.description;
                        fragment.singerInfo.imageUrl = ssdr.singer.imageUrl;
                        fragment.singerInfo.songCount = ssdr.singer.songCount;
                        fragment.singerInfo.albumCount = ssdr.singer.albumCount;
                        fragment.singerInfo.mvCount = ssdr.singer.mvCount;
                        fragment.isSearchMode = false;
                        fragment.singerInfoLoaded = true;
                        fragment.loadSingerImage();
                        fragment.getTitleDelegate().setTitle(fragment.singerInfo.singerName);

                        fragment.songLoading = false;
                        if (fragment.songAdapter != null) {
                            fragment.songAdapter.clearData();
                        }
                        fragment.selectTab(0);
                    } else if (fragment.isSearchMode) {
                        fragment.showNotFound();
                    }
                    break;
                }
                case MSG_SINGER_NOT_FOUND:
                    fragment.showNotFound();
                    break;
                case MSG_SINGER_FAIL:
                    fragment.showErrorView();
                    break;

            }
        }
    }

    /**
     * Runs the singer requests on the work looper and posts the results to {@link ResultHandler}.
     */
    static class WorkHandler extends Handler {
        /**
         * Request codes for this handler; see ResultHandler for where they overlap.
         */
        private static final int MSG_SINGER_SONGS = 1;
        private static final int MSG_SINGER_ALBUM = 2;
        private static final int MSG_SINGER_MVS = 3;
        private static final int MSG_SINGER_DETAIL = 4;
        private static final int MSG_SAVE_NET_PLAYLIST = 5;
        private static final int MSG_SINGER_BY_NAME = 6;

        private WeakReference<SingerDetailFragment> fragmentRef;

        public WorkHandler(SingerDetailFragment fragment, Looper looper) {
            super(looper);
            fragmentRef = new WeakReference<SingerDetailFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SingerDetailFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive())
                return;

            switch (msg.what) {

                // The detail fetch reports only success results and failures through
                // ResultHandler; an exception is logged and nothing is posted, so the screen does
                // not change.
                case MSG_SINGER_DETAIL:
                    try {
                        SingerApi.SingerDetailResult ssdr = SingerApi.fetchSingerDetail(fragment.singerInfo.singerId);
                        fragment.uiHandler.obtainMessage(ResultHandler.MSG_SINGER_DETAIL, ssdr).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_SINGER_ALBUM:
                    // A request goes out only when no album request is running and the known total
                    // exceeds what is loaded. The flag is set before the fetch, which asks for
                    // albumPage + 1; after two pages it asks for page 3. On an exception the flag
                    // is cleared and the error view is requested.
                    if (!fragment.albumLoading && (fragment.albumAdapter == null || fragment.singerInfo == null || fragment.singerInfo.albumCount > fragment.albumAdapter.getDataCount())) {
                        fragment.albumLoading = true;
                        try {
                            SingerApi.SingerAlbumResult ssdr = SingerApi.fetchSingerAlbums(fragment.singerInfo.singerId,
                                    fragment.albumPage + 1);
                            fragment.uiHandler.obtainMessage(ResultHandler.MSG_SINGER_ALBUM, ssdr).sendToTarget();
                        } catch (Exception e) {
                            fragment.albumLoading = false;
                            e.printStackTrace();
                            fragment.uiHandler.sendEmptyMessage(ResultHandler.MSG_SINGER_FAIL);
                        }
                    }
                    break;
                case MSG_SINGER_MVS:
                    // Same guard and failure handling as albums; the MV request also passes the
                    // singer name.
                    if (!fragment.mvLoading && (fragment.mvAdapter == null || fragment.singerInfo == null
                            || fragment.singerInfo.mvCount > fragment.mvAdapter.getDataCount())) {
                        fragment.mvLoading = true;
                        try {
                            SingerApi.SingerMvResult ssmvr = SingerApi.fetchSingerMvs(fragment.singerInfo.singerId,
                                    fragment.singerInfo.singerName, fragment.mvPage + 1);
                            fragment.uiHandler.obtainMessage(ResultHandler.MSG_SINGER_MVS, ssmvr).sendToTarget();
                        } catch (Exception e) {
                            fragment.mvLoading = false;
                            e.printStackTrace();
                            fragment.uiHandler.sendEmptyMessage(ResultHandler.MSG_SINGER_FAIL);
                        }
                    }
                    break;
                case MSG_SINGER_SONGS:
                    // Songs load only when a singer and adapter exist and songCount exceeds the
                    // rows loaded. With songCount 45 and 40 rows loaded, page songPage + 1 is
                    // fetched. The statistics tag is "7" when the arguments mark a search entry
                    // and "2" otherwise, and "/单曲" is appended to the source path.
                    if (!fragment.songLoading && fragment.singerInfo != null && fragment.songAdapter != null
                            && fragment.singerInfo.songCount > fragment.songAdapter.getCount()) {
                        if (!fragment.songLoading) {
                            fragment.songLoading = true;
                            try {
                                String statisFor = "2";
                                if (fragment.getArguments() != null
                                        && fragment.getArguments().getBoolean("statis_from_search_key", false)) {
                                    statisFor = "7";
                                }
                                SingerApi.SingerSongResult ssr = SingerApi.fetchSingerSongs(fragment.getContext(), fragment.singerInfo.singerId,
                                        fragment.singerInfo.singerName, fragment.songPage + 1,
                                        fragment.getSourcePath() + "/单曲", statisFor);

                                fragment.waitForFragmentFirstStart();
                                fragment.uiHandler.obtainMessage(ResultHandler.MSG_SINGER_SONGS, ssr).sendToTarget();
                            } catch (Exception e) {
                                fragment.songLoading = false;
                                e.printStackTrace();
                                fragment.uiHandler.sendEmptyMessage(ResultHandler.MSG_SINGER_FAIL);
                                // Failure here shows the error view and reports a failed state,
                                // like a failed result in ResultHandler.
                                fragment.reportStatistics(0, 8);
                            }
                        }
                    }
                    break;
                // Looks up by keyword when no id was given, otherwise by id. Both results are
                // posted as MSG_SINGER_BY_ID, and an exception is posted as not found.
                case MSG_SINGER_BY_NAME:
                    try {
                        SingerApi.SingerDetailResult ssdr = null;
                        if (fragment.searchSingerId == Integer.MIN_VALUE) {
                            ssdr = SingerApi.fetchSingerDetailByName(fragment.searchKeyword);
                        } else {
                            ssdr = SingerApi.fetchSingerDetail(fragment.searchSingerId);
                        }

                        fragment.uiHandler.obtainMessage(ResultHandler.MSG_SINGER_BY_ID, ssdr).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                        fragment.uiHandler.obtainMessage(ResultHandler.MSG_SINGER_NOT_FOUND).sendToTarget();
                    }
                    break;
                case MSG_SAVE_NET_PLAYLIST:

                    // Plays the snapshot taken by the play-all click from index 0; this call runs
                    // on the work looper.
                    MusicServiceHelper.playAll(fragment.getApplicationContext(), fragment.selectedSongs, 0, -3L);
                    break;
            }
        }
    }

    /**
     * Index of the shown tab: 0 songs, 1 albums, 2 MVs, or Integer.MIN_VALUE as the song
     * placeholder in search mode. The show methods and requestNextPage act only on the tab named
     * here.
     */
    private int currentSelectType;
    private static final int MORE_SONG = 0;
    private static final int MORE_ALBUM = 1;
    private static final int MORE_MV = 2;

    private LinearLayout contentLayout;
    private LinearLayout errorLayout;
    private TextView notFoundView;
    private TextView emptyTextView;

    /**
     * Loading state: content layout and header shown, error and message views hidden. The lists
     * are made INVISIBLE rather than GONE, so they keep their layout space until a show method
     * reveals one.
     */
    private void showContentView() {
        emptyTextView.setVisibility(View.GONE);
        notFoundView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        scrollLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

        floatCommonBar.setVisibility(View.GONE);

        songListView.setVisibility(View.INVISIBLE);
        mvListView.setVisibility(View.INVISIBLE);
        albumListView.setVisibility(View.INVISIBLE);
    }

    /**
     * Error state: the content layout gives way to the retry layout and all lists are hidden; the
     * header area is not touched.
     */
    private void showErrorView() {
        emptyTextView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        floatCommonBar.setVisibility(View.GONE);
        songListView.setVisibility(View.INVISIBLE);
        mvListView.setVisibility(View.INVISIBLE);
        albumListView.setVisibility(View.INVISIBLE);

    }

    /**
     * Acts only while the song tab is current, because a page can arrive after the user has
     * switched tabs. Image loading on the other tabs is paused.
     */
    private void showSongList() {

        LogUtil.d("SIMON", "showMainView() currentSelectType == " + currentSelectType);
        if (currentSelectType == 0) {
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            mvListView.setVisibility(View.INVISIBLE);
            albumListView.setVisibility(View.INVISIBLE);

            if (mvAdapter != null)
                mvAdapter.pauseImageLoad();
            if (albumAdapter != null)
                albumAdapter.pauseImageLoad();

            // Once every song is loaded, the empty footer is replaced by the "共有 N 首歌曲" count row.
            // The added flag keeps the swap from happening again once the count row is in place.
            if (singerInfo.songCount <= songAdapter.getCount() && !songCountFooterAdded) {
                getListDelegate().removeFooterView(footerView);
                getListDelegate().addFooterView(getSongCountView());
                songCountFooterAdded = true;
            }

            // A total of zero shows the empty message instead of the list; the float bar stays
            // hidden then.
            if (singerInfo.songCount == 0) {
                emptyTextView.setVisibility(View.VISIBLE);
                emptyTextView.setText("该歌手暂无歌曲");

            } else {
                emptyTextView.setVisibility(View.GONE);
                songListView.setVisibility(View.VISIBLE);

                // The header scroll offset is read before the list is attached, and the title
                // style follows it: below scrollThreshold the default title, otherwise the solid
                // one.
                int y = scrollLayout.getScrollY();
                scrollLayout.setListViewPositon(songListView);
                LogUtil.d("Scroll", "setListViewPositon");

                if (y < scrollThreshold) {
                    showDefaultTitle();

                } else {
                    showSolidTitle();
                }
                // The bottom bar returns only outside edit mode, where the edit bar replaces it.
                if (!getEditModeDelegate().isEditMode())
                    floatCommonBar.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Same pattern for albums. The bottom bar is always hidden, MV image loads pause, and the
     * footer is removed once every album is loaded: with albumCount 12 and 12 loaded, it goes.
     */
    private void showAlbumGrid() {

        LogUtil.d("SIMON", "showAlbumGridView() currentSelectType == " + currentSelectType);
        if (currentSelectType == 1) {
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            songListView.setVisibility(View.INVISIBLE);
            floatCommonBar.setVisibility(View.GONE);
            mvListView.setVisibility(View.INVISIBLE);

            if (mvAdapter != null)
                mvAdapter.pauseImageLoad();

            if (albumAdapter != null) {
                albumAdapter.notifyDataSetChanged();
            }

            if (singerInfo.albumCount <= albumAdapter.getDataCount()) {
                getListDelegate().removeFooterViewFrom(albumListView, albumFooterView);
            }

            if (singerInfo.albumCount == 0) {
                emptyTextView.setVisibility(View.VISIBLE);
                emptyTextView.setText("该歌手暂无专辑");

            } else {
                emptyTextView.setVisibility(View.GONE);
                albumListView.setVisibility(View.VISIBLE);
                int y = scrollLayout.getScrollY();
                scrollLayout.setListViewPositon(albumListView);
                LogUtil.d("Scroll", "setListViewPositon");

                if (y < scrollThreshold) {
                    showDefaultTitle();
                } else {
                    showSolidTitle();
                }
            }
        }
    }

    /**
     * Same pattern for MVs; album image loads are paused, and the footer goes once mvCount is
     * reached.
     */
    private void showMvGrid() {

        LogUtil.d("SIMON", "showMVGridView() currentSelectType == " + currentSelectType);
        if (currentSelectType == 2) {
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            songListView.setVisibility(View.INVISIBLE);
            floatCommonBar.setVisibility(View.GONE);
            albumListView.setVisibility(View.INVISIBLE);

            if (mvAdapter != null)
                mvAdapter.notifyDataSetChanged();
            if (albumAdapter != null)
                albumAdapter.pauseImageLoad();

            if (singerInfo.mvCount <= mvAdapter.getDataCount()) {
                getListDelegate().removeFooterViewFrom(mvListView, mvFooterView);
            }

            if (singerInfo.mvCount == 0) {
                emptyTextView.setVisibility(View.VISIBLE);
                emptyTextView.setText("该歌手暂无MV");

            } else {
                emptyTextView.setVisibility(View.GONE);

                mvListView.setVisibility(View.VISIBLE);
                int y = scrollLayout.getScrollY();
                scrollLayout.setListViewPositon(mvListView);
                LogUtil.d("Scroll", "setListViewPositon");

                if (y < scrollThreshold) {
                    showDefaultTitle();
                } else {
                    showSolidTitle();
                }
            }
        }
    }

    /**
     * Each call inflates a new footer, since one view can have only one parent and each list needs
     * its own.
     */
    private View createEmptyFooter() {
        View footerView = layoutInflater.inflate(R.layout.listview_footer_small, null);
        TextView msg = (TextView) footerView.findViewById(R.id.footer_msg);
        msg.setText(R.string.listview_footer_empty_layout);
        return footerView;
    }

    /**
     * The clicked view's id is passed straight to selectTab as the tab index.
     */
    @Override
    public void onClick(View v) {
        selectTab(v.getId());
    }

    /**
     * Returns at once when the tab is already current. It re-requests the detail while it is
     * missing and loads the header image once the detail is in. Already-loaded data is shown
     * directly. Otherwise the tab either shows its empty or complete state or requests its first
     * page. The request is replaced by the offline dialog only when wifi-only mode is on and the
     * network setting is valid.
     */
    private void selectTab(int viewid) {
        if (currentSelectType != viewid) {
            if (!singerInfoLoaded) {
                workHandler.removeMessages(WorkHandler.MSG_SINGER_DETAIL);
                workHandler.sendEmptyMessage(WorkHandler.MSG_SINGER_DETAIL);
            }

            if (singerInfoLoaded && !imageLoaded) {
                loadSingerImage();
            }
            TraceTask.traceTabClick(viewid, sourcePath);

            if (viewid == Integer.MIN_VALUE || viewid == MORE_SONG) {
                if (songAdapter != null && songAdapter.getCount() > 0) {
                    setSelectType(viewid);
                    showSongList();
                } else {
                    if (!isSearchMode) {
                        if (singerInfo.songCount == 0 || (songAdapter.getCount() > 0 && songAdapter.getCount() <= singerInfo.songCount)) {
                            setSelectType(viewid);
                            showSongList();
                        } else {
                            if (!NetworkUtils.isWifiOnlyMode(getContext()) || !NetworkUtils.isNetSettingValid(getContext())) {
                                setSelectType(viewid);
                                showContentView();
                                workHandler.removeMessages(WorkHandler.MSG_SINGER_SONGS);
                                workHandler.sendEmptyMessage(WorkHandler.MSG_SINGER_SONGS);
                            } else {
                                NetworkUtils.showOfflineDialog(getActivity());
                            }
                        }
                    } else {
                        // In search mode the song tab requests songs only during a reload; on
                        // first entry it just shows the loading state until MSG_SINGER_BY_ID
                        // selects the tab again.
                        if (isReloading) {
                            if (!NetworkUtils.isWifiOnlyMode(getContext()) || !NetworkUtils.isNetSettingValid(getContext())) {
                                setSelectType(viewid);
                                showContentView();
                                workHandler.removeMessages(WorkHandler.MSG_SINGER_SONGS);
                                workHandler.sendEmptyMessage(WorkHandler.MSG_SINGER_SONGS);
                            } else {
                                NetworkUtils.showOfflineDialog(getActivity());
                            }
                        } else {
                            setSelectType(viewid);
                            showContentView();
                        }
                    }
                }
            } else if (viewid == MORE_ALBUM) {
                // Edit mode covers songs only, so it ends before switching to albums or MVs.
                getEditModeDelegate().exitEditMode();
                if (albumAdapter != null && albumAdapter.getDataCount() > 0) {
                    setSelectType(viewid);
                    showAlbumGrid();
                } else {
                    // In search mode no singer is known yet, so the album and MV tabs only show
                    // the loading state without a request.
                    if (!isSearchMode) {
                        if (singerInfo.albumCount == 0 || (albumAdapter.getDataCount() > 0 && albumAdapter.getDataCount() >= singerInfo.albumCount)) {
                            setSelectType(viewid);
                            showAlbumGrid();
                        } else {
                            if (!NetworkUtils.isWifiOnlyMode(getContext()) || !NetworkUtils.isNetSettingValid(getContext())) {
                                setSelectType(viewid);
                                showContentView();
                                workHandler.removeMessages(WorkHandler.MSG_SINGER_ALBUM);
                                workHandler.sendEmptyMessage(WorkHandler.MSG_SINGER_ALBUM);
                            } else {
                                NetworkUtils.showOfflineDialog(getActivity());
                            }
                        }
                    } else {
                        setSelectType(viewid);
                        showContentView();
                    }
                }
            } else if (viewid == MORE_MV) {
                getEditModeDelegate().exitEditMode();
                if (mvAdapter != null && mvAdapter.getDataCount() > 0) {
                    setSelectType(viewid);
                    showMvGrid();
                } else {
                    if (!isSearchMode) {
                        if (singerInfo.mvCount == 0 || (mvAdapter.getDataCount() > 0 && mvAdapter.getDataCount() >= singerInfo.mvCount)) {
                            setSelectType(viewid);
                            showMvGrid();
                        } else {
                            if (!isSearchMode) {
                                if (!NetworkUtils.isWifiOnlyMode(getContext()) || !NetworkUtils.isNetSettingValid(getContext())) {
                                    setSelectType(viewid);
                                    showContentView();
                                    workHandler.removeMessages(WorkHandler.MSG_SINGER_MVS);
                                    workHandler.sendEmptyMessage(WorkHandler.MSG_SINGER_MVS);
                                } else {
                                    NetworkUtils.showOfflineDialog(getActivity());
                                }
                            }
                        }
                    } else {
                        setSelectType(viewid);
                        showContentView();
                    }

                }
            }
        }
    }

    private void setSelectType(int viewid) {
        currentSelectType = viewid;
    }

    /**
     * Sends the next-page request for the current tab, replacing any pending one. WorkHandler's
     * flag and count checks drop it when a load is running or everything is loaded.
     */
    private void requestNextPage() {

        if (currentSelectType == 0) {
            workHandler.removeMessages(WorkHandler.MSG_SINGER_SONGS);
            workHandler.sendEmptyMessage(WorkHandler.MSG_SINGER_SONGS);

        } else if (currentSelectType == 2) {
            workHandler.removeMessages(WorkHandler.MSG_SINGER_MVS);
            workHandler.sendEmptyMessage(WorkHandler.MSG_SINGER_MVS);
        } else if (currentSelectType == 1) {
            workHandler.removeMessages(WorkHandler.MSG_SINGER_ALBUM);
            workHandler.sendEmptyMessage(WorkHandler.MSG_SINGER_ALBUM);
        }
    }

    /**
     * Set by reloadSinger and cleared in onViewCreated; selectTab reads it only in search mode.
     */
    private boolean isReloading = false;

    /**
     * Unlike the other states, everything here uses GONE, including the header, leaving only the
     * not-found text and a restored title bar.
     */
    private void showNotFound() {
        getTitleDelegate().restoreTitleBar();
        notFoundView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        floatCommonBar.setVisibility(View.GONE);
        songListView.setVisibility(View.GONE);
        mvListView.setVisibility(View.GONE);
        albumListView.setVisibility(View.GONE);
        scrollLayout.setVisibility(View.GONE);

    }

    /**
     * Scroll listener for each tab's list. The base class links the list to the shared header, and
     * this subclass chooses the title style and requests more data near the end.
     */
    private class HeaderScrollListener extends KGScrollHeadListener {

        public HeaderScrollListener(KGScrollRelateLayout scrollLayout, GridImageLoader listImageLoader) {
            super(scrollLayout);

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The base class moves the header first, so the scrollY checks below see the updated
            // offset.
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

            //titlebar滚动颜色处理
            if (firstVisibleItem > 0 || scrollLayout.getScrollY() >= scrollThreshold) {
                showSolidTitle();
            }
            else {
                View view1 = view.getChildAt(0);
                if (view1 != null && view1.getTop() < -scrollThreshold && scrollThreshold != 0
                        && scrollLayout.getScrollY() >= scrollThreshold) {
                    showSolidTitle();
                } else {
                    showDefaultTitle();
                }
            }

            // Fires when the last row is visible. With 42 rows (header, 40 songs, footer), first
            // row 30 and 12 visible, 30 + 12 = 42 triggers a request; repeats are filtered by
            // WorkHandler's checks.
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                requestNextPage();
            }

        }

    }

    /**
     * Does nothing without a singer or image URL. It asks for a sized URL and caches the file
     * under SINGER_IMAGE_DIR by its file name. A bitmap returned at once is shown directly;
     * otherwise the default image shows until the callback delivers one. Either success sets
     * imageLoaded, which stops further reloads from selectTab and the song results.
     */
    private void loadSingerImage() {
        if (singerInfo != null) {
            String lightimageurl;
            if (singerInfo.imageUrl == null) {
                lightimageurl = "";
            } else {
                lightimageurl = NetworkUtils.getSizedImageUrl(getContext(), singerInfo.imageUrl, 1, true);
            }

            if (!TextUtils.isEmpty(lightimageurl)) {
                String originPicPath = StringUtils.getImageFileName(lightimageurl);
                singerImagePath = CommonConstants.SINGER_IMAGE_DIR + originPicPath;

                Bitmap b = imageLoader.loadImage(lightimageurl, singerImagePath, new AsyncImageLoader.ImageLoadCallback() {

                    @Override
                    public void onImageLoaded(Bitmap bp, String url) {
                        imageLoaded = true;
                        singerImage.setImageBitmap(bp);
                    }
                });

                if (b != null) {
                    imageLoaded = true;
                    singerImage.setImageBitmap(b);
                } else {
                    singerImage.setImageResource(R.drawable.mainpage_recommend_top_bg_default);
                }
            }
        }
    }

    /**
     * Local file path of the header image, handed to the info dialog; empty until loadSingerImage
     * knows a URL.
     */
    private String singerImagePath = "";
    private boolean singerInfoLoaded = false;
    private boolean imageLoaded = false;

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        SkinResources.updateSkinColors(getContext());
    }

    /**
     * Sends one statistics record with the given state and type and a fixed source of 22; the song
     * results pass 1 for success and 0 for failure, with type 8.
     */
    private void reportStatistics(int conidition, int type) {
        StatisticsData data = new StatisticsData();
        data.setType(type);
        data.setState(conidition);
        data.setSource(22);
        StatisticsManager.dispatch(new StatisticsSendTask(getApplicationContext(), data));
    }

    /**
     * Tab indicator clicks go through the same selectTab path as the startup code.
     */
    @Override
    public void onTabSelected(int tabid) {
        selectTab(tabid);
    }

    /**
     * The MV list's header row is subtracted to find the tapped entry. Every loaded MV is
     * converted into a playable list, and the start index is the entry whose hash matches the
     * tapped one, or 0 if none matches.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        PlaybackQueueHelper.trace(new TraceTask(getContext(), EasyTraceEvent.SINGER_MV_CLICK.withPath(sourcePath)));
        MvEntity selectSMV = (MvEntity) mvAdapter.getItem(arg2 - mvListView.getHeaderViewsCount());
        if (selectSMV != null) {
            ArrayList<MV> list = new ArrayList<MV>();
            int currentPosition = 0;
            for (int i = 0; i < mvAdapter.getMvList().size(); i++) {
                MvEntity smv = (MvEntity) mvAdapter.getMvList().get(i);
                MV mv = new MV(getSourcePath() + "/MV");
                mv.setMvName(smv.mvName);
                mv.setSingerName(smv.singerName);
                mv.setMvHash(smv.mvHash);
                mv.setImageUrl(smv.imageUrl);
                mv.setSourcePath(getSourcePath() + "/MV");
                if (selectSMV.mvHash.equals(mv.getMvHash())) {
                    currentPosition = i;
                }
                list.add(mv);
            }
            MvOperator mvOperator = new MvOperator(this);
            mvOperator.playMvs(list, getSourcePath() + "/MV", currentPosition);
        }

    }


}
