/*
 * Shows the song-picking screen: a header with a cappella, singer-category, search and theme-grid
 * entries above a list of hot songs. On first start it loads the theme list and a 100-item song
 * page. It then polls for a single top song every five seconds through handler message 4. The
 * timer is started on resume or unhide and cancelled on pause or hide, and each request callback
 * restarts it, so polling continues only while the fragment is visible. A single-item result is
 * merged into the current list. A larger result replaces the list and triggers a one-time
 * positioning of the list.
 */
package com.zaltatro.ktv.android.song.activity;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.song.newsongs.ThemeInfo;
import com.zaltatro.dto.sing.song.songs.HundredSongPage;
import com.zaltatro.dto.sing.song.songs.HundredSongPageItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.song.ThemeListQuery;
import com.zaltatro.ktv.android.protocol.song2.HundredSongProtocol;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.singer.activity.SingerChineseMainFragment;
import com.zaltatro.ktv.android.singer.activity.SingerTypeFragment;
import com.zaltatro.ktv.android.song.DownloadStateListener;
import com.zaltatro.ktv.android.song.adapter.HotSongAdapter;
import com.zaltatro.ktv.android.song.adapter.ListWrapperAdapter;
import com.zaltatro.ktv.android.song.adapter.ThemeListAdapter;
import com.zaltatro.ktv.android.song.view.ThemeGridView;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click handler for all header buttons and receives download state changes
 * so list rows can redraw their progress.
 */
public class SelectSongFragment extends KtvSongBaseFragment
        implements View.OnClickListener, DownloadStateListener {

    /**
     * Theme image loader.
     */
    private ImageLoader themeTypeCache;

    /**
     * List view.
     */
    private KtvPullToRefreshListView songListView;

    /**
     * Song adapter.
     */
    private HotSongAdapter songAdapter;

    /**
     * Topic adapter.
     */
    private ThemeListAdapter themeAdapter;

    /**
     * Loading state view.
     */
    private EmptyLayout emptyLayout;

    /**
     * Theme.
     */
    private List<ThemeInfo> themeInfos;

    /**
     * Theme grid view.
     */
    private ThemeGridView themeGridView;

    /**
     * Cappella entry layout.
     */
    private View qingChangLayout;

    /**
     * Start cappella recording.
     */
    private Button qingChangButton;

    /**
     * Adapter wrapping the song adapter.
     */
    private ListWrapperAdapter  wrapperAdapter;

    /**
     * Hundred song list items.
     */
    private List<HundredSongPageItem> hundredSongs;

    /**
     * True while the fragment is hidden.
     */
    private boolean isHiddenFlag;

    /**
     * Scroll to the song list once after the first load.
     */
    private boolean needScrollToTop;

    /**
     * True if list view scrolled to top.
     */
    private boolean atListTop;


    /**
     * Search song button.
     */
    private View searchSongButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader is created here rather than in onCreateView because the theme adapter and
        // grid in initViews both use it; onDestroy cancels its requests and clears its cache.
        themeTypeCache = new ImageLoader(activity, "ktvThemeType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout holds the pull-to-refresh list used by initViews; the select-song header is
        // inflated separately and added to that list.
        return inflater.inflate(R.layout.ktv_common_pulltorefresh_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindListeners(view);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Refresh song items.
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
        // Restarts the five-second poll whenever the fragment is shown again, because
        // onFragmentPause cancelled it.
        scheduleAutoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleAutoRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelAutoRefresh();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        cancelAutoRefresh();
    }

    /**
     * Cancel auto refresh.
     */
    public void cancelAutoRefresh() {
        // Stop send message.
        if (handler != null) {
            // Removes only pending poll messages, so other messages the base handler receives are
            // not affected.
            handler.removeMessages(4);
        }
    }

    /**
     * Schedule refresh.
     */
    public void scheduleAutoRefresh() {
        // Restart the delayed refresh message.
        if (handler != null) {
            // Removing first keeps at most one poll pending even when several lifecycle callbacks
            // reschedule in a row, for example onResume and onFragmentResume together.
            handler.removeMessages(4);
            // After five seconds onMessage receives code 4 and calls loadSongPage(1).
            handler.sendEmptyMessageDelayed(4, 5000L);
        }
    }

    @Override
    public void onNewBundle(Bundle arguments) {
        super.onNewBundle(arguments);
        // The adapter is null until onViewCreated has run, so a bundle delivered earlier only
        // reaches the base class.
        if (isAlive() && songAdapter!= null) {
            // Refresh song items.
            songAdapter.notifyDataSetChanged();
            // Position 0 is the first header row, so this shows the header rather than the first
            // song.
            songListView.getRefreshableView().setSelection(0);
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Load topic first asynchronously.
        loadThemes();
        // A page size of 100 marks a full load, which loadSongPage always performs, unlike the
        // one-item poll.
        loadSongPage(100);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The flag is read in loadSongPage and its callbacks, so polls and their responses are
        // dropped while the fragment is hidden.
        isHiddenFlag = hidden;
        if (isAlive() && !hidden) {
            scheduleAutoRefresh();
            if (songAdapter != null) {
                // Refresh song items.
                songAdapter.notifyDataSetChanged();
                songListView.getRefreshableView().setSelection(0);
            }
        } else {
            // Runs both when the fragment is hidden and when it is no longer alive, so no poll
            // fires against a dead view.
            cancelAutoRefresh();
        }
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        if (msg.what == 4) {
            // A page size of 1 asks only for the current top song, which updateHundredSongs merges
            // into the existing list.
            loadSongPage(1);
        }
    }

    @Override
    protected void onSkinChanged(int type) {
        super.onSkinChanged(type);
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int itemId = v.getId();
        if (itemId == R.id.qingchang_layout) {
            // Opens the detail page for the built a cappella song, whose id is -1 and so is not in
            // the hot list.
            Bundle args = SongDetailFragment.newArguments(buildQingChangSong(), "1");
            startFragment(SongDetailFragment.class, args);
        } else if (itemId == R.id.ktv_btn_song_qing_chang) {
            KtvStatistics.onEvent(activity, "ktv_cappella");
            openRecordFragment();
        } else if (itemId == R.id.ktv_btn_singer_man) {
            // Man.
            KtvStatistics.onEvent(activity, "ktv_click_ksong_chinese_male");
            // The singer buttons differ only in the statistics event and the value passed to
            // createArguments.
            startFragment(SingerChineseMainFragment.class, SingerChineseMainFragment.createArguments(2));

        } else if (itemId == R.id.ktv_btn_singer_woman) {
            // Woman.
            KtvStatistics.onEvent(activity, "ktv_click_ksong_chinese_female");
            startFragment(SingerChineseMainFragment.class, SingerChineseMainFragment.createArguments(3));

        } else if (itemId == R.id.ktv_btn_singer_group) {
            // Combination
            KtvStatistics.onEvent(activity, "ktv_click_ksong_chinese_combination");
            startFragment(SingerChineseMainFragment.class, SingerChineseMainFragment.createArguments(4));

        } else if (itemId == R.id.ktv_btn_search_song) {
            // Search songs.
            KtvStatistics.onEvent(activity, "ktv_click_ksong_accompany_search");
            startFragment(SearchSongFragment.class, null);
        } else if (itemId == R.id.ktv_more_theme_btn) {
            // More themes.
            KtvStatistics.onEvent(activity, "ktv_click_ksong_theme_more");
            startFragment(ThemeListFragment.class, null);
        } else if (itemId == R.id.ktv_more_singer_btn) {
            // More singers.
            KtvStatistics.onEvent(activity, "ktv_click_ksong_starvod_more");
            startFragment(SingerTypeFragment.class, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling first stops pending theme image requests from completing into a cache that is
        // about to be cleared.
        themeTypeCache.cancelRequests();
        themeTypeCache.clearCache();
    }

    @Override
    public void onDownloadChanged(KtvDownloadInfo downloadInfo) {
        if (isAlive()) {
            // The adapter finds and redraws only the row matching this download, instead of
            // refreshing the whole list.
            songAdapter.refreshDownloadItem(songListView.getRefreshableView(), downloadInfo);
        }
    }

    // ---------------------------------------------------------------
    // Private methods.
    // ---------------------------------------------------------------

    /**
     * Initialize view.
     *
     * @param view View.
     */
    private void initViews(View view) {
        // Arguments.
        needScrollToTop = getArguments().getBoolean(KtvIntent.KEY_SCROLL_TO_LIST, false);
        // Song list.
        songListView = (KtvPullToRefreshListView) view.findViewById(R.id.list_view);
        // Pull gestures are disabled, so this list refreshes only through the timed polling, not
        // by the user pulling.
        songListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // Add head view.
        View header = LayoutInflater.from(activity).inflate(R.layout.ktv_select_song_fragment, null);
        // The header scrolls with the songs, so list positions are offset by one header row; click
        // handling subtracts getHeaderViewsCount to reach adapter indices.
        songListView.addHeaderView(header);
        qingChangLayout = view.findViewById(R.id.qingchang_layout);
        // Setting a null listener on the right part of the a cappella row keeps taps there from
        // reaching the row's own listener.
        header.findViewById(R.id.qingchang_right_view).setOnClickListener(null);

        // Cappella recording.
        qingChangButton = (Button) view.findViewById(R.id.ktv_btn_song_qing_chang);
        qingChangButton.setBackgroundDrawable(SkinResources.getDrawable(activity, 5));

        // Song adapter.
        songAdapter = new HotSongAdapter(this);
        songAdapter.setPortal("ktv_sing_hot_song");

        // Topic information.
        themeGridView = (ThemeGridView) view.findViewById(R.id.ktv_gv_theme_type);
        themeAdapter = new ThemeListAdapter(activity, themeTypeCache);
        // Set up image loader.
        themeGridView.setImageLoader(themeTypeCache);
        // Default images.
        themeGridView.showDefaultThemes();


        // The wrapper becomes the list's adapter; updateTopSong uses it to insert a new top song
        // at index 0 without rebuilding the list.
        wrapperAdapter = new ListWrapperAdapter<>(songAdapter);
        wrapperAdapter.attachListView(songListView.getRefreshableView());
        songListView.setAdapter(wrapperAdapter);

        searchSongButton = view.findViewById(R.id.ktv_btn_search_song);

        // Loading state.
        emptyLayout = new EmptyLayout(activity, songListView);
        // The loading state stays visible until the first loadSongPage callback, success or
        // failure, calls hideAllView.
        emptyLayout.showLoading();
    }

    /**
     * Bind listeners.
     *
     * @param view
     */
    private void bindListeners(View view) {
        qingChangLayout.setOnClickListener(this);
        qingChangButton.setOnClickListener(this);
        // Man,
        view.findViewById(R.id.ktv_btn_singer_man).setOnClickListener(this);
        // Woman.
        view.findViewById(R.id.ktv_btn_singer_woman).setOnClickListener(this);
        // Combination.
        view.findViewById(R.id.ktv_btn_singer_group).setOnClickListener(this);
        view.findViewById(R.id.ktv_more_theme_btn).setOnClickListener(this);
        view.findViewById(R.id.ktv_more_singer_btn).setOnClickListener(this);

        searchSongButton.setOnClickListener(this);

        // Grid taps open a theme's song list; a null theme or a theme type of 0 is ignored.
        themeGridView.setOnItemLickListener(new ThemeGridView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, ThemeInfo themeInfo) {
                if (themeInfo != null && themeInfo.getThemeType() != 0) {
                    KtvStatistics.onEvent(activity, "ktv_theme_song_item", themeInfo.getThemeType() + "");
                    Bundle args = ThemeSongFragment.createArguments(themeInfo);
                    // The theme type is also stored under the key themeId, next to the arguments
                    // built by createArguments.
                    args.putInt("themeId",themeInfo.getThemeType());
                    startFragment(ThemeSongFragment.class,args);
                }
            }
        });


        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(!paused){
                    // Subtracts the header rows: with one header, list position 1 becomes song
                    // index 0 and position 0 becomes -1.
                    int absPosition = position - songListView.getRefreshableView().getHeaderViewsCount();
                    // A negative index means the header itself was tapped, so no song is opened.
                    if(absPosition >= 0){
                        HundredSongPageItem item = songAdapter.getItemAt(absPosition);
                        // Songs with ids of 1000000000 or more get only a toast instead of a
                        // detail page.
                        if(item.getSong().getSongId()>=1000000000){
                            ToastUtils.show(activity,"网络来源的伴奏，暂无单曲排行");
                        }
                        else{
                            Bundle args = SongDetailFragment.newArguments(item.getSong(), "1");
                            startFragment(SongDetailFragment.class, args);
                        }
                    }
                }

            }

        });

        songListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // True while row 0, the header, is still the first visible row; loadSongPage skips
                // polling requests unless this holds.
                atListTop = firstVisibleItem<1;
            }
        });
    }

    /**
     * Load song coverage.
     * @param pageSize Single page size.
     */
    private void loadSongPage(final int pageSize) {

        // Full loads always run; a one-item poll runs only while the fragment is visible, not
        // paused and alive.
        if((pageSize!=1||(!isHiddenFlag&&!paused&&isAlive()))){

            // If the user has scrolled down, the request is skipped and the poll is only
            // rescheduled, so the list does not change under them.
            if(pageSize==1&&!atListTop){
                scheduleAutoRefresh();
            }
            else{
                HundredSongProtocol songNewHundredProtocol = new HundredSongProtocol(activity);
                songNewHundredProtocol.requestHundredSongs(pageSize, new HundredSongProtocol.Callback(){

                    @Override
                    public void onSuccess(HundredSongPage response) {
                        // The same check runs again because the fragment may have been hidden or
                        // paused while the request was in flight.
                        if((pageSize!=1||(!isHiddenFlag&&!paused&&isAlive()))){
                            songListView.onRefreshComplete();
                            songListView.setEmptyView(null);
                            emptyLayout.hideAllView();
                            updateHundredSongs(response.getHundredSong());
                            scheduleAutoRefresh();
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ErrorType errorType) {
                        // Also null-checks the views before touching them, then restarts polling
                        // so one failure does not end the cycle.
                        if((pageSize!=1||(!isHiddenFlag&&!paused&&isAlive()))){
                            if(songListView!=null&&emptyLayout!=null){
                                songListView.onRefreshComplete();
                                songListView.setEmptyView(null);
                                emptyLayout.hideAllView();
                                needScrollToTop = false;
                                // Only a failed full load shows the server message; a failed
                                // five-second poll stays silent.
                                if(pageSize!=1)
                                    ToastUtils.show(activity,errorMsg);
                                scheduleAutoRefresh();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Used after a full list replacement: the first call places the first song just under the
     * header, and later calls go to the very top.
     */
    @TargetApi(21)
    public void scrollToTop() {
        if (!isAlive() || activity == null) {
            return;
        }
        // The flag comes from the KEY_SCROLL_TO_LIST argument and is cleared here, so the special
        // positioning happens at most once. A failed load in loadSongPage also clears it.
        if (needScrollToTop) {
            needScrollToTop = !needScrollToTop;
            ListViewCompat listView = songListView.getRefreshableView();
            // Index getHeaderViewsCount() is the first song row, placed 100 dp below the top of
            // the list. With one header, song index 0 sits 100 dp down.
            listView.setSelectionFromTop(listView.getHeaderViewsCount(), NetworkUtils.dipToPx(activity, 100.0F));
        } else {
            // Covers every call after the first, and also the first call when the argument was
            // false.
            ListViewUtil.scrollToTop(songListView.getRefreshableView());
        }
    }

    /**
     * Load topic page.
     */
    private void loadThemes() {
        // Cached themes go to themeAdapter, while freshly loaded themes go to themeGridView in the
        // callback below.
        if (ListUtils.isNotEmpty(themeInfos)) {
            themeAdapter.setItems(themeInfos);
        } else {
            ThemeListQuery protocol = new ThemeListQuery(activity);
            protocol.requestThemeList(new ThemeListQuery.ThemeListCallback() {

                @Override
                public void onSuccess(List<ThemeInfo> response) {
                    // An empty or failed response leaves the default themes shown by
                    // showDefaultThemes in initViews.
                    if (!ListUtils.isEmpty(response)) {
                        themeInfos = response;
                        themeGridView.setThemeInfos(themeInfos);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg, ErrorType errorType) {
                }
            });
        }
    }

    /**
     * Build minute song acappella.
     *
     * @return Song.
     */
    private Song buildQingChangSong() {
        // The song id -1 and the fixed hash key set this entry apart from server songs; it has no
        // upload count or other fields.
        Song song = new Song();
        song.setSongId(-1);
        song.setHashKey("kgsingqc");
        song.setSongName("清唱五分钟");
        return song;
    }

    /**
     * Open singing page.
     */
    private void openRecordFragment() {
        startFragment(RecordFragment.class, null);
    }

    /**
     * Reset ListView's current position to very top.
     */
    public void resetListPosition() {
        // The child-count check skips the call when the list has not laid out any rows yet.
        if (songListView != null && songListView.getChildCount() > 0) {
            songListView.getRefreshableView().setSelection(0);
        }
    }

    private void updateTopSong(HundredSongPageItem item) {
        // This is reached only when hundredSongs holds more than one item, so the list and adapter
        // already have a top row to compare against.
        if(!ListUtils.isEmpty(hundredSongs)){
            HundredSongPageItem topItem = songAdapter.getItemAt(0);
            // A new top song is inserted when its hash key differs, or when it is the same song
            // with a changed upload count. An identical item is ignored, so repeated polls do not
            // add duplicates.
            if(!TextUtils.equals(topItem.getSong().getHashKey(), item.getSong().getHashKey())
                ||topItem.getUploadCount()!=item.getUploadCount()){
                wrapperAdapter.insertSong(0, item);
            }

        }
    }

    /**
     * Update song coverage.
     * @param newHundredSongs Song coverage.
     */
    private void updateHundredSongs(List<HundredSongPageItem> newHundredSongs) {
        // A null or empty response leaves the current list unchanged.
        if(!ListUtils.isEmpty(newHundredSongs)){
            if(hundredSongs==null){
                hundredSongs = new ArrayList<HundredSongPageItem>();
            }
            // Merges only when an existing list of two or more items meets a one-item result. If
            // the first load returned just one song, a later one-item poll replaces it rather than
            // inserting.
            if(hundredSongs.size()>1&&newHundredSongs.size()==1){
                updateTopSong(newHundredSongs.get(0));
            }
            else{
                // The fragment keeps its own list object and refills it, so the same instance is
                // passed to setItems on every full update. For example, a 100-song response clears
                // the old items, adds the 100 and repositions the list.
                hundredSongs.clear();
                hundredSongs.addAll(newHundredSongs);
                songAdapter.setItems(hundredSongs);
                scrollToTop();
            }
        }
    }

}
