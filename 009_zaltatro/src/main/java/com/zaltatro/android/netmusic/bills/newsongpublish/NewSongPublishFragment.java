/*
 * Shows newly released songs under three region tabs, fetching pages through NewSongProtocol and
 * caching them per region. Selecting a tab sends a trace event and calls switchToType, which
 * restores that tab's saved page index and cached songs, or clears the list and schedules a load.
 * requestSongPage overrides the base list's page loader. It builds a source path, fetches 20
 * songs, stores the page number under the reply's type, and appends the songs to that type's cache
 * under syncLock. The base class's load hooks switch the view among the empty, loading and error
 * layouts and the list. A failed load discards every tab's cache.
 */
package com.zaltatro.android.netmusic.bills.newsongpublish;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.musiczone.MyCloudPlayListEditFragment;
import com.zaltatro.android.mymusic.widget.TabPageIndicator;
import com.zaltatro.android.netmusic.bills.AbsNetSongListFragment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.netmusic.bills.entity.AlbumInfo;
import com.zaltatro.framework.netmusic.bills.request.SongListCache;
import com.zaltatro.framework.service.util.PlaybackQueueHelper;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 音乐库 - 新歌首发
 */
public class NewSongPublishFragment extends AbsNetSongListFragment implements TabPageIndicator.OnTabSelectedListener {

    /**
     * These values match the type sent to NewSongProtocol, the keys of songsByType and the cases 1
     * to 3 in updatePage.
     */
    private final int typeChinese = 1;
    private final int typeWestern = 2;
    private final int typeJapanKorea = 3;
    private int currentType = typeChinese;

    private HashMap<Integer, ArrayList<AlbumInfo>> albumsByType = new HashMap<Integer, ArrayList<AlbumInfo>>(0);
    /**
     * Maps each type to its accumulated songs. The first page's list is stored directly and later
     * pages are appended to it.
     */
    private HashMap<Integer, ArrayList<KGSong>> songsByType = new HashMap<Integer, ArrayList<KGSong>>(0);

    private FragmentHandler handler = null;

    private MyCloudPlayListEditFragment.EditCallback editCallback = null;
    private TabPageIndicator tabIndicator;
    private LinearLayout emptyLayout = null;
    private LinearLayout errorLayout = null;
    private LinearLayout loadingLayout = null;
    private Button retryButton = null;
    private LinearLayout moreLayout = null;

    /**
     * The last page loaded per tab, where 0 means none. switchToType restores the value via
     * setPageIndex, and onLoadFailed resets it.
     */
    private int pageChinese = 0;
    private int pageWestern = 0;
    private int pageJapanKorea = 0;

    /**
     * Set when a tab switch starts from an empty list, so the next successful load jumps to the
     * top once.
     */
    private boolean needScrollToTop = false;
    /**
     * Serializes requestSongPage so that page counters and cached lists for overlapping loads are
     * updated one at a time.
     */
    private Object syncLock = new Object();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d7, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setNeedHeaderView(false);
        super.onViewCreated(view, savedInstanceState);

        emptyLayout = (LinearLayout) view.findViewById(R.id.at_);
        errorLayout = (LinearLayout) view.findViewById(R.id.atc);
        retryButton = (Button) errorLayout.findViewById(R.id.b39);
        loadingLayout = (LinearLayout) view.findViewById(R.id.atb);
        moreLayout = (LinearLayout) view.findViewById(R.id.b45);

        tabIndicator = (TabPageIndicator) view.findViewById(R.id.b4k);
        // Label order fixes the tab positions that onTabSelected maps to types: 0 Chinese, 1
        // Western, 2 Japanese/Korean.
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        arrayList.add(R.string.agm);
        arrayList.add(R.string.agn);
        arrayList.add(R.string.ago);
        tabIndicator.setTabArrays(arrayList);
        tabIndicator.setOnTabSelectedListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.handler = new FragmentHandler(this);
        // The same listener is attached to four views, but its body acts only for the retry
        // button's id.
        retryButton.setOnClickListener(retryClickListener);
        emptyLayout.setOnClickListener(retryClickListener);
        errorLayout.setOnClickListener(retryClickListener);
        loadingLayout.setOnClickListener(retryClickListener);

        hideHeaderViews();
        updateSongCountFooter();
        // The first load runs for the Chinese tab, with the empty layout shown until results
        // arrive.
        prepareType(typeChinese);
        setupDelegates();

        loadNextPageIfNeeded();
    }

    private void updateSongCountFooter() {
        title = getResources().getString(2131430020);
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle(title);
    }

    private void switchToType(int newType) {
        // Clears the selection and leaves edit mode before the list contents are swapped.
        songAdapter.setSelectedPosition(-1);
        if (getEditModeDelegate().isEditMode()) {
            getEditModeDelegate().exitEditMode();
        }

        currentType = newType;

        ArrayList<KGSong> songs = null;
        switch (currentType) {
            case typeChinese:
                setPageIndex(pageChinese);

                songs = songsByType.get(typeChinese);
                break;
            case typeWestern:
                setPageIndex(pageWestern);

                songs = songsByType.get(typeWestern);
                break;
            case typeJapanKorea:
                setPageIndex(pageJapanKorea);

                songs = songsByType.get(typeJapanKorea);
                break;
            default:
                break;
        }

        // With no cached songs, the list is cleared, the empty layout is shown and a load is
        // scheduled. needScrollToTop then lets onLoadSucceeded reset the position.
        if (songs == null || songs.size() < 1) {
            clearSongList();
            setupDelegates();
            scheduleLoadNextPage();
            needScrollToTop = true;
        } else {
            replaceSongList(songs);
            getListDelegate().getListView().setSelection(0);
            showFloatingButtons();
        }
    }

    private void prepareType(int type) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (songAdapter != null)
            songAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        prepareType(currentType);
    }

    @Override
    protected SongListCache requestSongPage(int page) throws Exception {
        synchronized (syncLock) {
            // For the Western tab the path becomes the key_identifier argument followed by
            // "/新歌首发/欧美". A missing argument yields null, and the StringBuilder constructor throws
            // on null.
            StringBuilder sb = new StringBuilder(getArguments().getString("key_identifier"));
            sb.append("/新歌首发/");
            if (currentType == typeChinese) {
                sb.append("华语");
            } else if (currentType == typeWestern) {
                sb.append("欧美");
            } else if (currentType == typeJapanKorea) {
                sb.append("日韩");
            }

            NewSongProtocol protocol = new NewSongProtocol(getContext(), sb.toString());
            // Requests use the current tab and a fixed page size of 20.
            SongListCache songListCache = protocol.fetchSongs(currentType, page, 20);
            // A null result or a record count of 0 or less is returned as null.
            if (songListCache != null && songListCache.getRecordCount() > 0) {
                // The reply's own type is used rather than currentType, so a page that arrives
                // after a tab switch still lands in its own tab.
                updatePage(songListCache.getRequestType(), page);
                LogUtil.d("请类型：" + songListCache.getRequestType() + "  页数：" + page);
                if (songsByType.get(songListCache.getRequestType()) == null) {
                    songsByType.put(songListCache.getRequestType(), songListCache.getSongs());
                } else {
                    songsByType.get(songListCache.getRequestType()).addAll(songListCache.getSongs());
                }

                // A reply for a tab the user has since left is flagged as not the current list.
                if (songListCache.getRequestType() != currentType) {
                    songListCache.setCurrentList(false);
                }
            } else {
                songListCache = null;
            }

            return songListCache;
        }

    }

    /**
     * Holds the fragment weakly so that pending messages do not keep it in memory. Message 1 acts
     * only while the fragment is still alive.
     */
    static class FragmentHandler extends Handler {
        private final WeakReference<NewSongPublishFragment> fragmentRef;

        public FragmentHandler(NewSongPublishFragment fragment) {
            fragmentRef = new WeakReference<NewSongPublishFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    NewSongPublishFragment fragment = fragmentRef.get();
                    if (fragment != null && fragment.isAlive()) {
                        fragment.registerListReceiver();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void registerListReceiver() {
        int type = currentType;
    }

    /**
     * Shows only the empty layout and hides the list.
     */
    private void setupDelegates() {
        emptyLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        getListDelegate().getListView().setVisibility(View.GONE);
    }

    /**
     * Shows the loading layout together with the list.
     */
    private void showFloatingBar() {
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        getListDelegate().getListView().setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the error layout and hides the list.
     */
    private void createHeaderView() {
        emptyLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        getListDelegate().getListView().setVisibility(View.GONE);
    }

    /**
     * Shows only the list.
     */
    private void showFloatingButtons() {
        emptyLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        getListDelegate().getListView().setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean hasHeaderView() {
        return true;
    }

    @Override
    protected View createHeadView() {
        return null;
    }

    @Override
    protected boolean tryPlaySongs(KGSong[] songsArray) {
        return false;
    }

    @Override
    protected boolean tryPlayFromPosition(KGSong[] songsArray, int positionToPlay) {
        return false;
    }

    /**
     * Any failure drops every tab's cached songs and resets all three page counters, but only when
     * something was cached. It then shows the error layout.
     */
    @Override
    protected void onLoadFailed() {
        if (songsByType != null && songsByType.size() > 0) {
            songsByType.clear();
            pageChinese = 0;
            pageWestern = 0;
            pageJapanKorea = 0;
        }
        createHeaderView();
    }

    @Override
    protected void onLoadSucceeded() {
        if (needScrollToTop) {
            needScrollToTop = false;
            // Posting to the list view runs the jump to the top after the list has taken the new
            // rows.
            getListDelegate().getListView().post(new Runnable() {
                @Override
                public void run() {
                    getListDelegate().getListView().setSelection(0);
                    showFloatingButtons();
                }
            });
        } else {
            showFloatingButtons();
        }
    }

    @Override
    protected void onEmptyResult() {
        showFloatingBar();
    }

    /**
     * For example, the Japanese/Korean tab gives "/乐库/新歌首发/日韩".
     */
    @Override
    public String getSourcePath() {
        StringBuilder sb = new StringBuilder();
        if (currentType == typeChinese) {
            sb.append("华语");
        } else if (currentType == typeWestern) {
            sb.append("欧美");
        } else if (currentType == typeJapanKorea) {
            sb.append("日韩");
        }
        return "/乐库/新歌首发/" + sb.toString();
    }

    /**
     * Types outside 1 to 3 are ignored.
     */
    private void updatePage(int type, int page) {
        switch (type) {
            case 1:
                pageChinese = page;
                break;
            case 2:
                pageWestern = page;
                break;
            case 3:
                pageJapanKorea = page;
                break;
        }
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a network a toast is shown, and in offline mode a dialog. Otherwise loading
            // restarts with the empty layout visible.
            if (R.id.b39 == v.getId()) {
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext()))
                    showToast(2131427723);
                else if (!EnvManager.isOnlineMode())
                    NetworkUtils.showOfflineModeDialog(getContext());
                else {
                    loadNextPageIfNeeded();
                    setupDelegates();
                }
            }
        }
    };

    @Override
    public void onTabSelected(int position) {
        // The trace event is built before switchToType changes currentType, so its source path
        // names the previous tab. Moving from Chinese to Western, for example, reports a path
        // ending in 华语.
        if (position == 0) {
            PlaybackQueueHelper.postStatistics(new TraceTask(getContext(), EasyTraceEvent.TAB_CHINESE.withSource(getSourcePath())));
            switchToType(typeChinese);
        } else if (position == 1) {
            PlaybackQueueHelper.postStatistics(new TraceTask(getContext(), EasyTraceEvent.TAB_WESTERN.withSource(getSourcePath())));
            switchToType(typeWestern);
        } else if (position == 2) {
            PlaybackQueueHelper.postStatistics(new TraceTask(getContext(), EasyTraceEvent.TAB_JAPAN_KOREA.withSource(getSourcePath())));
            switchToType(typeJapanKorea);
        }
    }
}
