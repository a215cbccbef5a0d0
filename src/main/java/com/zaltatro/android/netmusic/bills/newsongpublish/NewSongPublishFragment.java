/*
 * Shows new songs under three tabs whose type codes are 1, 2 and 3, each one its tab position plus
 * 1. Songs are loaded page by page through NewSongProtocol and cached per type, so returning to a
 * tab shows its songs without a new request. fetchSongResponse and the onLoadFinished, onLoadError
 * and onLoadEmpty overrides are hooks of AbsNetSongListFragment; the onLoad hooks switch among the
 * start, error, loading and list views. fetchSongResponse fills the songsByType cache and the
 * per-type page counters. switchType reads them back when a tab changes, and onLoadError wipes
 * them.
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
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.bills.AbsNetSongListFragment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.netmusic.bills.response.NetSongResponse;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class NewSongPublishFragment extends AbsNetSongListFragment implements
        TabPageIndicator.TabSelectListener {
    private TabPageIndicator mTabIndicator;

    /**
     * These values equal the tab position plus 1, which onTabSelected relies on when it compares
     * with currentType.
     */
    private final int typeChinese = 1;
    private final int typeWestern = 2;
    private final int typeJapanese = 3;

    private int currentType = typeChinese;
    /**
     * Songs loaded so far for each type; every access synchronizes on the map itself, and each
     * accepted page is appended to its type's list.
     */
    private HashMap<Integer, ArrayList<KGSong>> songsByType = new HashMap<Integer, ArrayList<KGSong>>(0);

    private FragmentHandler handler = null;
    private LinearLayout startLayout = null;
    private LinearLayout errorLayout = null;

    private LinearLayout loadingLayout = null;
    private Button retryButton = null;
    private View placeholderView = null;

    /**
     * Last page accepted for each type, where 0 means none yet. switchType restores the value into
     * the base through setPageIndex, and onLoadError resets it.
     */
    private int pageChinese = 0;
    private int pageWestern = 0;
    private int pageJapanese = 0;

    /**
     * Set when a tab switch starts a request, so the following onLoadFinished scrolls to the top
     * once.
     */
    private boolean pendingScrollTop = false;
    private RequestTiming responseInfo = null;
    /**
     * Serializes fetchSongResponse calls so that two page loads never build requests or update the
     * cache at the same time.
     */
    private Object lock = new Object();

    public NewSongPublishFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_song_publish_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setNeedHeaderView(false);
        super.onViewCreated(view, savedInstanceState);
        startLayout = (LinearLayout) view.findViewById(R.id.start_loading);
        errorLayout = (LinearLayout) view.findViewById(R.id.show_net_error);
        retryButton = (Button) errorLayout.findViewById(R.id.kg_net_error_retry_btn);
        loadingLayout = (LinearLayout) view.findViewById(R.id.swip_load_more);
        placeholderView = view.findViewById(R.id.tab_container);

        mTabIndicator = (TabPageIndicator) view.findViewById(R.id.feedback_tab_indicator);
        ArrayList<Integer> strings = new ArrayList<Integer>();
        strings.add(R.string.tabs_new_music_chinese);
        strings.add(R.string.tabs_new_music_western);
        strings.add(R.string.tabs_new_music_japanese);
        // The order of these ids fixes tab positions 0, 1 and 2 to the Chinese, Western and
        // Japanese types.
        mTabIndicator.setTabArrays(strings);
        mTabIndicator.setOnTabSelectedListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        handler = new FragmentHandler(this);
        // All four views share one listener, but onClick acts only on the retry button id, so taps
        // on the other views do nothing.
        retryButton.setOnClickListener(clickListener3);
        startLayout.setOnClickListener(clickListener3);
        errorLayout.setOnClickListener(clickListener3);
        loadingLayout.setOnClickListener(clickListener3);
        hideShareButtons();
        getFooterWithCount();
        onTypeChanged(typeChinese);
        initListDelegates();
        // The first tab is made current before the first load so that getRequestType already
        // reports it.
        currentType = typeChinese;
        loadPageIfNeeded(currentType);
    }

    /**
     * Sets the title and makes a tap on the title scroll the list back to the top.
     */
    private void getFooterWithCount() {
        listTitle = getResources().getString(R.string.title_new_music);
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle(listTitle);
        getTitleDelegate().setOnTitleClickListener(new TitleBackListener.OnTitleClickListener() {
            @Override
            public void onTitleClick(View view) {
                if (getListDelegate() != null) {
                    getListDelegate().scrollToTop();
                }
            }
        });
    }

    @Override
    protected int getRequestType() {
        return currentType;
    }

    /**
     * Clears the selection and leaves edit mode, restores the tab's page index, then either shows
     * a copy of that tab's cached songs or clears the list, shows the start view and requests a
     * page.
     */
    private void switchType(int type) {
        songAdapter.setSelectedIndex(-1);
        if (getEditModeDelegate().isEditMode()) {
            getEditModeDelegate().exitEditMode();
        }

        currentType = type;
        ArrayList<KGSong> currentSongs = null;
        switch (type) {
            case typeChinese:
                setPageIndex(pageChinese);
                currentSongs = copySongs(typeChinese);
                break;

            case typeWestern:
                setPageIndex(pageWestern);
                currentSongs = copySongs(typeWestern);
                break;

            case typeJapanese:
                setPageIndex(pageJapanese);
                currentSongs = copySongs(typeJapanese);
                break;
        }
        // For example, the first visit to tab 2 restores pageWestern 0, finds no cached songs,
        // calls requestPage(2) and sets pendingScrollTop.
        if (currentSongs == null || currentSongs.size() < 1) {
            clearSongs();
            initListDelegates();
            requestPage(type);
            pendingScrollTop = true;
        } else {
            clearSongs();
            // The adapter gets the copy from copySongs, so later appends to the cache do not
            // change the displayed list directly.
            appendSongs(currentSongs);
            getListDelegate().getListView().setSelection(0);
            showEditContainer();
        }
    }

    @Override
    protected NetSongResponse fetchSongResponse(int type, int request_page) throws Exception {
        synchronized (lock) {
            // Throws a NullPointerException if the fragment was created without arguments; an
            // opener that names no key_identifier (the library's card) starts the path empty.
            StringBuilder sourcePath = new StringBuilder(getArguments().getString(
                    "key_identifier", ""));
            // The path is key_identifier, then a fixed segment, then one segment per type; an
            // unknown type adds no type segment.
            sourcePath.append("/新歌首发/");
            if (type == typeChinese) {
                sourcePath.append("华语");
            }
            if (type == typeWestern) {
                sourcePath.append("欧美");
            }
            if (type == typeJapanese) {
                sourcePath.append("日韩");
            }

            LogUtil.info("请求类型：" + type + "  页数：" + request_page);
            NewSongProtocol msp =
                    new NewSongProtocol(getContext(), sourcePath.toString());
            // Page size is fixed at 20.
            NetSongResponse response = msp.fetchSongs(type, request_page, 20);
            responseInfo = msp.getResponseInfo();
            // Only a total above 0 is accepted: the page counter is updated and the songs are
            // appended to the cache of the response's own type. A total of 0 returns null even
            // when songs were parsed.
            if (response != null && response.getTotal() > 0) {
                LogUtil.info("响应结果类型：" + response.getType() + "  页数：" + request_page);
                setPageForType(response.getType(), request_page);
                synchronized (songsByType) {
                    if (songsByType.get(response.getType()) == null) {
                        songsByType.put(response.getType(), new ArrayList<KGSong>(response.getSongs()));
                    } else {
                        songsByType.get(response.getType()).addAll(response.getSongs());
                    }
                }
                LogUtil.info("当前类型：" + currentType + "  页数：" + request_page);
                // A page that arrives after the user switched tabs is still cached for its own
                // type, but it is marked as not belonging to the current type.
                if (response.getType() != currentType) {
                    response.setForCurrentType(false);
                }
            } else {
                response = null;
            }

            return response;
        }
    }

    @Override
    protected RequestTiming createRequestParams() {
        return responseInfo;
    }

    @Override
    protected boolean handlePlayAll(KGSong[] songs) {
        return false;
    }

    @Override
    protected boolean handlePlayAtPosition(KGSong[] songs,
            int currentPlayingIndex) {
        return false;
    }

    @Override
    protected boolean hasHeaderView() {
        return true;
    }

    @Override
    protected View createHeaderViewForList() {
        return null;
    }

    private void registerActionReceiver() {

    }

    /**
     * Shows only the start view, hiding the error view, the loading view and the list.
     */
    private void initListDelegates() {
        startLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        getListDelegate().getListView().setVisibility(View.GONE);
    }

    /**
     * Shows only the error view.
     */
    private void createHeaderView() {
        startLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        getListDelegate().getListView().setVisibility(View.GONE);
    }

    /**
     * Shows only the list.
     */
    private void showEditContainer() {
        startLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        getListDelegate().getListView().setVisibility(View.VISIBLE);
    }

    /**
     * Shows the loading view together with the list.
     */
    private void showFooterBar() {
        startLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        getListDelegate().getListView().setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLoadError() {
        // After a load error every tab's cache and page counter are dropped, so each tab reloads
        // from page 0. The counters are reset only when the cache held something.
        synchronized (songsByType) {
            if (songsByType != null && songsByType.size() > 0) {
                songsByType.clear();
                pageChinese = 0;
                pageWestern = 0;
                pageJapanese = 0;
            }
        }
        createHeaderView();
    }

    @Override
    protected void onLoadFinished() {
        if (pendingScrollTop) {
            pendingScrollTop = false;
            // The scroll is posted so that it runs after the list has taken the new songs.
            getListDelegate().getListView().post(new Runnable() {
                @Override
                public void run() {
                    getListDelegate().getListView().setSelection(0);
                    showEditContainer();
                }
            });
        } else {
            // The trace fires only when the first tab has just accepted its first page.
            if (currentType == typeChinese && pageChinese == 1) {
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.NEW_SONG_FIRST_PAGE));
            }
            showEditContainer();
        }
    }

    @Override
    protected void onLoadEmpty() {
        // An empty load keeps the list visible with the loading view shown.
        showFooterBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void onTypeChanged(int type) {
    }

    private void setPageForType(int type, int page) {
        switch (type) {
            case typeChinese:
                pageChinese = page;
                break;

            case typeWestern:
                pageWestern = page;
                break;

            case typeJapanese:
                pageJapanese = page;
                break;
        }
    }

    /**
     * Returns a copy made under the map lock, or null when the type has never loaded.
     */
    private ArrayList<KGSong> copySongs(int type) {
        synchronized (songsByType) {
            ArrayList<KGSong> songs = songsByType.get(type);
            return songs == null ? null : new ArrayList<KGSong>(songs);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        onTypeChanged(currentType);
        if (mTabIndicator != null) {
            mTabIndicator.updateSkin(getActivity());
        }
    }

    /**
     * Holds the fragment weakly so that queued messages do not keep it alive. Message 1 acts only
     * while the fragment is still alive.
     */
    static class FragmentHandler extends Handler {
        private final WeakReference<NewSongPublishFragment> fragmentRef;

        public FragmentHandler(NewSongPublishFragment fragment) {
            this.fragmentRef = new WeakReference<NewSongPublishFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    NewSongPublishFragment fragment = fragmentRef.get();
                    if (fragment != null && fragment.isAlive()) {
                        fragment.registerActionReceiver();
                    }
                }
                    break;
            }
        }
    }

    /**
     * Built from a fixed prefix and the current type's segment, unlike the fetch path, which
     * starts from the key_identifier argument.
     */
    @Override
    public String getSourcePath() {
        StringBuilder sourcePath = new StringBuilder();
        if (currentType == typeChinese) {
            sourcePath.append("华语");
        } else if (currentType == typeWestern) {
            sourcePath.append("欧美");
        } else if (currentType == typeJapanese) {
            sourcePath.append("日韩");
        }
        return "/乐库/新歌首发/" + sourcePath.toString();
    }

    private View.OnClickListener clickListener3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.kg_net_error_retry_btn: {
                    // A retry first needs network access and then online mode, showing a tip for
                    // whichever is missing. Only then does it reload the current type and show the
                    // start view.
                    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        showToast(R.string.no_network);
                        return;
                    }
                    if (!EnvManager.isOnline()) {
                        NetworkUtils.showOfflineTip(getContext());
                        return;
                    }
                    loadPageIfNeeded(currentType);
                    initListDelegates();
                }
                    break;
            }
        }

    };

    @Override
    public void onTabSelected(int position) {
        // Tapping the tab already shown does nothing, for example position 1 while currentType is
        // 2. The trace is built before switchType, so getSourcePath still names the tab being
        // left.
        if (position == currentType - 1) {
            return;
        } else if (position == 0) {
            BackgroundServiceUtil.trace(new TraceTask(getContext(),
                    EasyTraceEvent.NEW_SONG_TAB_CHINESE.withSource(getSourcePath())));
            switchType(typeChinese);
        } else if (position == 1) {
            BackgroundServiceUtil.trace(new TraceTask(getContext(),
                    EasyTraceEvent.NEW_SONG_TAB_WESTERN.withSource(getSourcePath())));
            switchType(typeWestern);
        } else if (position == 2) {
            BackgroundServiceUtil.trace(new TraceTask(getContext(),
                    EasyTraceEvent.NEW_SONG_TAB_JAPAN_KOREA.withSource(getSourcePath())));
            switchType(typeJapanese);
        }
    }

}
