/*
 * Drives the search screen: a text box with history and network hint drop-downs, a home list of
 * recommended words, five result tabs held in tabPages, and a related-search grid. Typing reaches
 * the text watcher, which shows cached hints or schedules a delayed request on hintHandler's work
 * looper; the reply comes back to the main thread through mResultHandler. A search started by the
 * button, the IME action, a drop-down item, a recommended word or setKeyword ends in doSearch and
 * then performSearch, which asks the selected tab to search. Views are bound in onViewCreated and
 * the handlers are built in onActivityCreated, before any launch search or first-start message
 * needs them. Search validity stats build up in searchStats and are reported when the next search
 * runs or the view is destroyed.
 */
package com.zaltatro.android.netmusic.search;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.process.ForeAppWrapper;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.android.common.utils.DataLoader;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.netmusic.bills.CunstomAutoCompleteTV;
import com.zaltatro.android.common.widget.KGScrollRelateLayout;
import com.zaltatro.game.ui.widget.UnpressableRelativeLayout;
import com.zaltatro.android.netmusic.bills.SingerDetailFragment;
import com.zaltatro.android.netmusic.bills.classfication.AlbumDetailFragment;
import com.zaltatro.android.netmusic.bills.classfication.ClassficationSpecialListFragment;
import com.zaltatro.android.netmusic.radio.RadioSongListFragment;
import com.zaltatro.android.netmusic.search.adapter.SearchHintAdapter;
import com.zaltatro.android.netmusic.search.adapter.SearchRecAdapter;
import com.zaltatro.android.netmusic.search.adapter.SearchResultAdapter;
import com.zaltatro.android.netmusic.search.recommend.RecommendLoader;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.common.utils.DisplayUtil;
import com.zaltatro.framework.effective.EffectiveEvent;
import com.zaltatro.framework.effective.SearchValidityStats;
import com.zaltatro.framework.effective.impl.EffectiveSearchEvent;
import com.zaltatro.framework.netmusic.SearchHistory;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.netmusic.search.entity.RecommendEntity;
import com.zaltatro.framework.netmusic.search.entity.RelativeSearchItem;
import com.zaltatro.framework.netmusic.search.entity.RelativeSearchResponse;
import com.zaltatro.framework.netmusic.search.entity.BlackInfo;
import com.zaltatro.framework.netmusic.searchresult.SearchHintResult;
import com.zaltatro.framework.netmusic.search.HotSearch;
import com.zaltatro.framework.netmusic.search.HotWordResponse;
import com.zaltatro.framework.netmusic.search.SearchBarKeywordProtocol;
import com.zaltatro.framework.netmusic.search.SearchHintProtocol;
import com.zaltatro.framework.netmusic.search.SearchRelative;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.kpi.SearchClickStat;
import com.zaltatro.framework.statistics.kpi.SearchEntryStat;
import com.zaltatro.framework.statistics.kpi.SearchPageStat;
import com.zaltatro.common.statistics.entity.StatisticsData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class SearchMainFragment extends DelegateFragment {
    private boolean fromSingerJump = false;
    /**
     * Words loaded by dataHandler from RecommendLoader: this list takes the second returned list,
     * and hotWordPool takes the first, which supplies the home list.
     */
    private ArrayList<RecommendEntity> secondaryHotWords = new ArrayList<RecommendEntity>();
    private ArrayList<RecommendEntity> hotWordPool = new ArrayList<RecommendEntity>();
    private ImageButton searchButton;
    private ImageButton clearButton;
    /**
     * 搜索输入框
     */
    protected CunstomAutoCompleteTV searchInput;
    /**
     * Hints last shown for the typed keyword; reset to empty on each typed change, then filled
     * from hintCache or by mResultHandler.
     */
    private String[] hintWords = new String[]{};
    /**
     * Maps a trimmed keyword to its hint array so retyping a keyword shows hints without a new
     * request. It is filled on the main thread from hint replies and emptied by doSearch.
     */
    private HashMap<String, String[]> hintCache = new HashMap<String, String[]>();
    private LinearLayout tabContainer;
    private ListView suggestList;
    protected View listContainer;
    protected GridView hotGrid;
    private SearchResultAdapter gridAdapter;
    private SearchRecAdapter suggestAdapter;
    private TabPageIndicator tabIndicator;
    protected String historyKeyword;
    private SearchDataHandler dataHandler;
    private SearchHintHandler hintHandler;
    private WeakFragmentHandler weakHandler;
    protected String currentKeyword;
    private LinearLayout topBar = null;
    private UnpressableRelativeLayout searchBar = null;
    private SearchHintAdapter<String> hintAdapter;
    private TextView searchHintView;
    private TextView cancelView;
    private View loadingView;
    private View dividerView;
    /**
     * Set by setKeyword just before it calls setText, so the text watcher runs a search instead of
     * fetching hints, then clears the flag.
     */
    private boolean suppressTextWatch = false;

    protected View gridContainer;
    /**
     * Index into tabPages and tabTitleIds: 0 songs, 1 MV, 2 album, 3 special, 4 lyric.
     */
    protected int currentTab = 0;
    protected TextView headerText = null;
    /**
     * True from doSearch until the next text change; while true, a hint reply that arrives late is
     * shown as an empty list, so no drop-down opens over the results.
     */
    protected boolean hintsStale = false;
    /**
     * True only while the search button's handler runs doSearch, so doSearch traces a button click
     * only for that path.
     */
    private boolean clickingSearch = false;
    /**
     * Set when the fragment opens with a search_key argument. It keeps the first search from being
     * traced, keeps the recommended list from replacing the results, and stops the back key from
     * returning to the home list.
     */
    private boolean fromIntent = false;
    /**
     * Cleared at the end of every doSearch; together with fromIntent it tells the launch search
     * apart from later ones.
     */
    private boolean firstSearch = true;
    protected boolean skipNextTextChange = false;
    protected boolean searchTriggered = false;
    /**
     * Toggled by controllerCallback's type 0 and 1; read by code outside this class.
     */
    protected boolean relatedEnabled = false;
    protected boolean subTabEnabled = true;
    /**
     * How the last search was started: 1 button or IME search key, 2 drop-down item, 3 setKeyword.
     */
    protected int searchSource;

    private ArrayList<Integer> tabTitleIds = null;
    /**
     * Tracks whether the recommended home list is showing; the back key shows it again only when
     * this is false.
     */
    private boolean suggestVisible = true;
    private int sourcePosition;
    private String sourceId;
    private int sourceIndex;
    private String sourcePage;
    private boolean restoredState;

    protected KGScrollRelateLayout scrollLayout;

    private View moreSearchView;

    /**
     * A tab chosen by the user clears autoSwitchToTab first, so a search opened from the MV page
     * no longer forces the MV tab.
     */
    private final TabPageIndicator.OnTabSelectedListener tabSelectListener = new TabPageIndicator.OnTabSelectedListener() {
        @Override
        public void onTabSelected(int position) {
            autoSwitchToTab = false;
            SearchMainFragment.this.onTabSelected(position);
        }
    };

    /**
     * Handles two actions: the search-result action puts the extra "key" in the box through
     * setKeyword, which searches; the focus action empties the box and focuses it.
     * handleExternalArgs sends the first of these.
     */
    private BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zaltatro.android.turn_search_result".equals(intent.getAction())) {
                setKeyword(intent.getStringExtra("key"));
            } else if ("getrequestFocus".equals(intent.getAction())) {
                searchInput.setText(null);
                searchInput.requestFocus();
                searchInput.setFocusable(true);
                searchInput.findFocus();
            }
        }
    };

    /**
     * Cancel handler: clears the box, restores the search button, hides the keyboard and returns
     * to the recommended home list.
     */
    private final View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (searchInput != null) {
                searchInput.clearFocus();
                searchInput.setText("");
            }

            toggleClearIcon(false);
            hideSoftInput();
            showSearchHome();
        }
    };

    /**
     * Static, so it is shared by every instance: reset to false when views are bound and set true
     * by performSearch.
     */
    public static boolean searchStarted = false;
    private boolean touchPressed = false;
    /**
     * Tapping the history tip searches historyKeyword and records a click stat from the saved
     * source fields; nothing happens while that keyword is empty.
     */
    private View.OnClickListener historyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (searchInput != null && !TextUtils.isEmpty(historyKeyword)) {
                searchHintView.setVisibility(View.GONE);
                currentKeyword = historyKeyword;
                searchInput.setText(currentKeyword);
                doSearch();
                StatisticsManager.submit(new SearchClickStat(sourcePage, sourceIndex,
                        sourceId, sourcePosition, 1));
                // Reset after the click because doSearch and the stat have already used it.
                searchTriggered = false;
            }
        }
    };
    private boolean fromMv;
    /**
     * MV界面进入，是否自动跳转到mv tab
     */
    private boolean autoSwitchToTab;
    /**
     * "第三方搜索"
     */
    private View.OnClickListener thirdPartyListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Needs both an available network and online mode before opening the third-party
            // search page with the current keyword.
            if (NetworkUtils.isNetworkAvailable(getActivity()) == false) {
                showToast(R.string.no_network_message);
                return;
            }

            if (!UserEnvironment.isOnline()) {
                NetworkUtils.showOfflineDialog(getActivity());
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("key_word", currentKeyword);
            startFragment(SearchByThirdPartyFragment.class, bundle);
            StatisticsManager.submit(new SearchEntryStat(SearchEntryStat.TYPE_CLICK, currentKeyword));
            BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.THIRD_PARTY_SEARCH.withSource(getSourcePath())));
        }
    };

    /**
     * Lets a tab change how searching is done. The box is first reset to currentKeyword so any
     * doSearch below searches that keyword again: type 0 enables related results and searches, 1
     * disables them without searching, 2 turns sub-tabs off and 20 back on, both searching again;
     * other types only reset the text.
     */
    private BaseSearchListController.SearchCallback controllerCallback = new BaseSearchListController.SearchCallback() {
        @Override
        public void onCorrectModeChanged(int type) {
            searchInput.setText(currentKeyword);
            switch (type) {
                case 0:
                    relatedEnabled = true;
                    doSearch();
                    break;
                case 1:
                    relatedEnabled = false;
                    break;
                case 2:
                    subTabEnabled = false;
                    doSearch();
                    break;
                case 20:
                    subTabEnabled = true;
                    doSearch();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Order matches tabTitleIds and currentTab; performSearch casts index 0 to
     * NetSearchListDelegate, and the MV auto switch assumes index 1.
     */
    protected BaseSearchListController[] tabPages = {
            new NetSearchListDelegate(this, controllerCallback),
            new SearchMvDelegate(this, controllerCallback),
            new SearchAlbumTab(this, controllerCallback),
            new SearchBillDelegate(this, controllerCallback),
            new LyricSearchDelegate(this, controllerCallback)};

    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Button path: marks a user search from source 1, wraps doSearch in clickingSearch for
            // tracing, then picks the input type from the box after the search.
            searchButton.requestFocus();
            searchSource = 1;
            searchTriggered = true;
            clickingSearch = true;
            doSearch();
            if (fromMv) {
                autoSwitchToTab = true;
            }
            clickingSearch = false;
            String queryTemp;
            if (!TextUtils.isEmpty(searchInput.getText())
                    && !TextUtils.isEmpty(searchInput.getText().toString())) {
                queryTemp = searchInput.getText().toString().trim();
            } else {
                queryTemp = "";
            }
            String hint = searchInput.getHint().toString().trim();
            // An empty box with a real suggested hint means the hint itself was searched (type 5);
            // anything else counts as typed input (type 1).
            if (TextUtils.isEmpty(queryTemp) && !TextUtils.isEmpty(hint)
                    && !hint.equals(getResources().getString(R.string.search_hint_default))) {
                searchInputType = 5;
            } else {
                searchInputType = 1;
            }
        }
    };

    public int getThisPage() {
        return 38;
    }

    public int getSubPage() {
        // While a singer page is being opened from the related grid, fromSingerJump is true and
        // the sub-page reads 100 instead of the tab index.
        return this.fromSingerJump == true ? 100 : currentTab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null state means the fragment was recreated; showHints then keeps the drop-down
        // closed.
        restoredState = savedInstanceState != null;
        // The tab titles must exist before onViewCreated hands them to the indicator in
        // initTitleBar.
        initTabs();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_main, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the title bar builds the tab indicator, initSearchInput binds the box the
        // other steps use, and padding is applied last to that box.
        initTitleBar();
        initSearchInput(view);
        initSuggestList();
        applySearchPadding();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getArguments().putString("key_identifier", "");
        // Both work-looper handlers are made before the receiver is registered and before
        // setKeyword, loadInitialData or onFragmentFirstStart can post to them.
        weakHandler = new WeakFragmentHandler(getWorkLooper(), this);
        dataHandler = new SearchDataHandler(getWorkLooper());
        registerSearchReceiver();
        String searchKey = getArguments().getString("search_key");
        // Input type 3 is the default when the caller gives none.
        searchInputType = getArguments().getInt("search_inputtype", 3);
        fromMv = getArguments().getBoolean("isFromMV", false);
        // A launch keyword starts a search right away through setKeyword; for MV launches the
        // search also switches to the MV tab.
        if (!TextUtils.isEmpty(searchKey)) {
            if (fromMv) {
                autoSwitchToTab = true;
            }
            // Set before setKeyword so the automatic launch search is not traced or counted as a
            // user action.
            fromIntent = true;
            setKeyword(searchKey);
        }
        // Must run after registerSearchReceiver, because handleExternalArgs broadcasts a keyword
        // that only the registered receiver turns into a search.
        loadInitialData();
        handleExternalArgs();
        //进入搜索页
        StatisticsData entity = new StatisticsData();
        entity.setType(SearchPageStat.TYPE_ENTER);
        StatisticsManager.submit(new SearchPageStat(getContext(), entity));
        BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.SEARCH_PAGE_ENTER.withSourceType(2)));
        // Overwrites the keyword performSearch stored, with the raw argument, which may be null
        // when none was given.
        currentKeyword = searchKey;
        initStats();
        lastSearchKey = searchKey;
    }

    @Override
    public void onDestroyView() {
        // Unregistered here because registration happened in onActivityCreated; pending result
        // messages are dropped so none touch views after this.
        unregisterReceiver(searchReceiver);
        hideSoftInput();
        mResultHandler.removeCallbacksAndMessages(null);
        for (int i = 0; i < tabPages.length; i++) {
            tabPages[i].onPageHide();
        }

        // Stats go out if a valid or invalid action was recorded, or if tab 0 had loaded data even
        // without one.
        if (searchStats.getValidType() != 0) {
            reportStats();
        } else if (tabPages[0].isDataLoaded()) {
            reportStats();
        }
        super.onDestroyView();
        // Stops the tab 0 loading animation after the superclass has torn down the view.
        setLoadingAnimation(false);
    }

    private void registerSearchReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.turn_search_result");
        filter.addAction("getrequestFocus");
        registerReceiver(searchReceiver, filter);
    }

    private void initTitleBar() {
        enableTitleDelegateAndSources();
        getTitleDelegate().setTitle(R.string.search_header_text);
        tabContainer = (LinearLayout) findViewById(R.id.search_tab_container);
        tabIndicator = (TabPageIndicator) findViewById(R.id.main_indicator);
        tabIndicator.setTabArrays(tabTitleIds);
        tabIndicator.setOnTabSelectedListener(tabSelectListener);
        // Tapping the title scrolls the current tab to the top; indexes outside 0 to 4 do nothing.
        getTitleDelegate().setOnTitleClickListener(new TitleDelegate.OnTitleClickListener() {
            public void onTitleClick(View v) {
                if (currentTab == 0) {
                    tabPages[0].scrollToTop();
                } else if (currentTab == 1) {
                    tabPages[1].scrollToTop();
                } else if (currentTab == 2) {
                    tabPages[2].scrollToTop();
                } else if (currentTab == 3) {
                    tabPages[3].scrollToTop();
                } else if (currentTab == 4) {
                    tabPages[4].scrollToTop();
                }
            }
        });
    }

    private void initTabs() {
        tabTitleIds = new ArrayList<Integer>();
        tabTitleIds.add(R.string.search_normal);
        tabTitleIds.add(R.string.search_mv);
        tabTitleIds.add(R.string.search_album);
        tabTitleIds.add(R.string.search_special);
        tabTitleIds.add(R.string.search_lyric);
    }

    /**
     * Marks the chosen page selected and lets it load or refresh; currentTab is set after, even
     * for an index outside 0 to 4.
     */
    public void onTabSelected(int index) {
        TraceTask.traceTabSelected(index, this.getSourcePath());
        if (index == 0) {
            tabPages[0].setSelected(true);
            tabPages[0].onSelected();
        } else if (index == 1) {
            tabPages[1].setSelected(true);
            tabPages[1].onSelected();
        } else if (index == 2) {
            tabPages[2].setSelected(true);
            tabPages[2].onSelected();
        } else if (index == 3) {
            tabPages[3].setSelected(true);
            tabPages[3].onSelected();
        } else if (index == 4) {
            tabPages[4].setSelected(true);
            tabPages[4].onSelected();
        }
        currentTab = index;
    }

    private void initSuggestList() {
        suggestList = (ListView) findViewById(R.id.search_recommend_list);
        suggestAdapter = new SearchRecAdapter(getActivity());
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.search_list_header, null);
        view.setOnClickListener(null);
        suggestList.addHeaderView(view);
        suggestList.setAdapter(suggestAdapter);
        suggestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a recommended word needs online mode; offline shows the dialog and does
                // nothing else.
                if (!EnvManager.isOnline()) {

                    NetworkUtils.showOfflineDialog(getActivity());

                    return;
                }

                if (isSuggestListNull()) {
                    return;
                }
                String keyword = suggestAdapter.getItem(position - suggestList.getHeaderViewsCount());
                if (!TextUtils.isEmpty(keyword)) {
                    // setKeyword runs the search through the text watcher; the input type is set
                    // to 6 afterwards and the word saved as the custom identifier.
                    setKeyword(keyword);
                    searchInputType = 6;
                    lastSearchKey = keyword;
                    getArguments().putString("key_custom_identifier", lastSearchKey);
                }
                if (fromMv) {
                    autoSwitchToTab = true;
                }
            }
        });
        suggestList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change hides the keyboard.
                NetworkUtils.hideSoftInput(getActivity());
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Shows the tab area, then queues message 1 (load recommended words) and message 2 (request
     * hot search data) on dataHandler's work looper.
     */
    private void loadInitialData() {
        showTabs();
        dataHandler.sendMessage(dataHandler.obtainMessage(1));
        dataHandler.sendMessage(dataHandler.obtainMessage(2));
    }

    private void enableTitleDelegateAndSources() {
        enableTitleDelegate();
        getTitleDelegate().setBackButtonVisible(false);
        enableSongSourceDelegate();
        initDelegates();
    }

    /**
     * Used only when the arguments carry isFromXF. Search type 1, the default, joins singer and
     * song as "singer - song" when both exist, so "A" and "B" give "A - B", or uses whichever one
     * is set; other types use the singer alone. A non-empty key is broadcast to searchReceiver.
     */
    private void handleExternalArgs() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        if (!args.getBoolean("isFromXF")) {
            return;
        }
        String singer = args.getString("singer");
        String songName = args.getString("songName");
        int searchType = args.getInt("searchType", 1);
        String key = "";
        if (searchType == 1) {
            String combined = "";
            if (!TextUtils.isEmpty(singer) && !TextUtils.isEmpty(songName)) {
                combined = (new StringBuilder()).append(singer).append(" - ").append(songName)
                        .toString();
            } else if (!TextUtils.isEmpty(singer)) {
                combined = singer;
            } else {
                combined = songName;
            }

            key = combined;
        } else {
            key = singer;
        }
        if (!TextUtils.isEmpty(key)) {
            Intent intent = (new Intent("com.zaltatro.android.turn_search_result")).
                    putExtra("key", key);
            sendBroadcast(intent);
        }
    }

    /**
     * Results mode: tab area visible, progress and recommended list hidden.
     */
    protected void showTabs() {
        tabContainer.setVisibility(View.VISIBLE);
        hideLoadingView();
        hideSuggestions();
    }

    protected void hideTabs() {
        tabContainer.setVisibility(View.GONE);
    }

    /**
     * Home mode: recommended list visible, tab area and progress hidden; suggestVisible records
     * this for the back key.
     */
    protected void showSearchHome() {
        suggestVisible = true;
        if (!isSuggestListNull()) {
            suggestList.setVisibility(View.VISIBLE);
        }
        hideTabs();
        hideLoadingView();
    }

    protected void hideSuggestions() {
        suggestVisible = false;
        if (!isSuggestListNull()) {
            suggestList.setVisibility(View.GONE);
        }
    }

    private boolean isSuggestListNull() {
        return suggestList == null;
    }

    /**
     * Puts the screen into results state and fills the stats with the last keyword and input type;
     * searchStatsPending makes the next doSearch report them.
     */
    protected void onSearchFinished() {
        loadingView.setVisibility(View.VISIBLE);
        hideSuggestions();
        hideTabs();
        searchStatsPending = true;
        searchStats.setKeyword(lastSearchKey);
        searchStats.setInputType(searchInputType);
        toggleClearIcon(true);
        // For MV launches the MV tab is chosen in code. If setCurrentItem notifies
        // tabSelectListener, that clears autoSwitchToTab, and the last assignment sets it back.
        if (fromMv && autoSwitchToTab) {
            tabIndicator.setCurrentItem(1);
            onTabSelected(1);
            autoSwitchToTab = true;
        }
        if (searchInput != null) {
            searchInput.clearFocus();
        }
        clearButton.setVisibility(View.GONE);

    }

    protected void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * True hides the search button and shows the cancel text; false does the reverse. Each view is
     * changed only when its visibility differs.
     */
    private void toggleClearIcon(boolean isActived) {
        if (isActived) {
            if (searchButton.getVisibility() == View.VISIBLE) {
                searchButton.setVisibility(View.INVISIBLE);
            }

            if (cancelView.getVisibility() != View.VISIBLE) {
                cancelView.setVisibility(View.VISIBLE);
            }

        } else {
            if (searchButton.getVisibility() != View.VISIBLE) {
                searchButton.setVisibility(View.VISIBLE);
            }

            if (cancelView.getVisibility() == View.VISIBLE) {
                cancelView.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Returns false so the box still gets its normal touch handling. A press tracked from a down
     * event that ends in an up event inside the tested bounds opens the drop-down; other actions
     * clear the pressed state.
     */
    protected boolean onSearchTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchPressed = true;
                v.setPressed(true);

            case MotionEvent.ACTION_MOVE:
                if (x < 0 || y > v.getBottom() || x > v.getRight()) {
                    v.setPressed(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchPressed && x >= 0 && y <= v.getBottom() && x <= v.getRight()) {
                    showHintDropDown(v);

                    touchPressed = false;
                    v.setPressed(false);
                }
                break;
            default:
                v.setPressed(false);
                break;
        }

        return false;
    }

    /**
     * With a typed keyword only the icons change; with an empty box the history is loaded into a
     * fresh adapter and shown as the drop-down.
     */
    private void showHintDropDown(View v) {
        if (inputKeyword != null && !"".equals(inputKeyword)) {
            toggleClearIcon(false);
        } else {
            SearchHistory.loadHistory();
            hintAdapter = new SearchHintAdapter<String>(getContext(),
                    R.layout.hintitem, SearchHistory.historyArray);
            searchInput.setAdapter(hintAdapter);
            searchInput.showDropDown();
            searchInput.requestFocus();
            toggleClearIcon(true);
        }
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        // Both bars take the title background of the current skin, then every tab and the
        // indicator are updated.
        setViewBackground(topBar, SkinResources.getTitleBackground(getContext()));
        setViewBackground(searchBar, SkinResources.getTitleBackground(getContext()));
        refreshTabSkins();
        if (tabIndicator != null) {
            tabIndicator.updateSkin(getActivity());
        }
    }

    private void initSearchInput(View view) {
        moreSearchView = findViewById(R.id.btn_search_more);
        moreSearchView.setOnClickListener(thirdPartyListener);
        // Without a network at bind time the third-party entry starts hidden.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            moreSearchView.setVisibility(View.GONE);
        }
        loadingView = findViewById(R.id.search_waiting_progressbar);
        headerText = (TextView) view.findViewById(R.id.header_text);
        topBar = (LinearLayout) view.findViewById(R.id.kg_id_top_bar);
        searchBar = (UnpressableRelativeLayout) view.findViewById(R.id.header);
        refreshTabSkins();
        searchHintView = (TextView) view.findViewById(R.id.search_history_tip);
        searchHintView.setOnClickListener(historyClickListener);
        searchInput = (CunstomAutoCompleteTV) view.findViewById(R.id.search_input);
        // The saved hint is shown while the box is empty and unfocused; onFragmentResume and
        // updateHint refresh it.
        defaultHint = CommonSettings.getInstance().getSearchHint();
        searchInput.setHint(defaultHint);
        // Drop-down item handler. The clear-history row is recognised by its view tag matching the
        // clear string; any other item searches the text the drop-down put in the box.
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (view != null) {
                    String tag = (String) view.getTag();
                    if (tag != null && tag.equals(getContext().getResources().getString(R.string.clear_input_history))) {
                        clearHistory();
                        BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.CLEAR_HISTORY));
                    } else {
                        searchSource = 2;
                        searchTriggered = true;
                        doSearch();
                        if (fromMv) {
                            autoSwitchToTab = true;
                        }
                        // lastInputKeyword holds the text from before the item replaced it: empty
                        // means a history item was chosen (type 4), otherwise a network hint (type
                        // 2).
                        if (TextUtils.isEmpty(lastInputKeyword)) {
                            searchInputType = 4;
                            BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.HISTORY_ITEM_CLICK));
                        } else {
                            searchInputType = 2;
                            BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.HINT_ITEM_CLICK));
                        }
                    }
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the IME search action is consumed; other actions return false and go on to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchButton.requestFocus();
                    searchSource = 1;
                    searchInput.dismissDropDown();
                    searchTriggered = true;
                    doSearch();
                    handled = true;
                }

                return handled;
            }
        });
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an empty box shows history; the clear button follows the text, while
                // toggleClearIcon gets true for empty text, so the cancel text replaces the search
                // button.
                if (inputKeyword == null || "".equals(inputKeyword)) {
                    String keyword = searchInput.getText().toString();
                    clearButton.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
                    toggleClearIcon(TextUtils.isEmpty(keyword));
                    SearchHistory.loadHistory();
                    hintAdapter = new SearchHintAdapter<String>(getContext(), R.layout.hintitem, SearchHistory.historyArray);
                    searchInput.setAdapter(hintAdapter);
                    searchInput.showDropDown();
                }
            }
        });
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onSearchTouch(v, event);
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                //有关键字才显示“x”button
                clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                toggleClearIcon(TextUtils.isEmpty(s));
                hintsStale = false;
                // Text put in by setKeyword is searched at once (source 3) instead of fetching
                // hints.
                if (suppressTextWatch == true) {
                    searchSource = 3;
                    searchTriggered = true;
                    doSearch();
                    suppressTextWatch = false;
                } else {
                    inputKeyword = searchInput.getText().toString().trim();
                    // Emptied box: no hint request; skipNextTextChange is raised for code outside
                    // this class.
                    if (inputKeyword == null || "".equals(inputKeyword)) {
                        skipNextTextChange = true;
                        return;
                    }
                    hintWords = new String[]{};
                    // An adapter is attached the first time so the box has one before any hint
                    // arrives.
                    if (hintAdapter == null) {
                        hintAdapter = new SearchHintAdapter<String>(
                                getContext(), R.layout.hintitem, hintWords);
                        searchInput.setAdapter(hintAdapter);
                    }
                    String type = NetworkUtils.getNetworkType(getContext());
                    // A keyword without cached hints is requested after a delay chosen by network
                    // type: 10 ms on wifi, 1000 ms on 2G, 500 ms on 3G or 4G, 0 otherwise. With no
                    // network nothing is requested.
                    if (hintCache.get(inputKeyword) == null) {
                        if (!NetworkUtils.isNetworkAvailable(getContext())) {
                            return;
                        }
                        long delay = 0;
                        if ("wifi".equals(type)) {
                            delay = 10;
                        } else if ("2G".equals(type)) {
                            delay = 1000;
                        } else if ("3G".equals(type) || "4G".equals(type)) {
                            delay = 500;
                        }
                        scheduleHintRequest(inputKeyword, delay);
                    } else {
                        hintWords = hintCache.get(inputKeyword);
                        showHints(hintWords);
                    }
                    searchInputType = 1;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Keeps the text from before each change; the drop-down item handler reads it to
                // tell history from hints.
                lastInputKeyword = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchInput
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // While focused the window pans for the keyboard and the hint is blanked;
                        // on blur the mode changes to adjust-nothing and the saved hint returns.
                        if (hasFocus) {
                            setInputAdjustPan();
                            searchInput.setHint("");
                        } else {
                            setInputAdjustNothing();
                            searchInput.setHint(defaultHint);
                        }
                        if (hasFocus) {
                            // Focusing an empty box opens the history drop-down.
                            if (inputKeyword == null || "".equals(inputKeyword)) {
                                SearchHistory.loadHistory();
                                hintAdapter = new SearchHintAdapter<String>(
                                        getContext(), R.layout.hintitem,
                                        SearchHistory.historyArray);
                                searchInput.setAdapter(hintAdapter);
                                searchInput.showDropDown();
                            }

                        }
                    }
                });
        searchButton = (ImageButton) view.findViewById(R.id.search_button);
        searchButton.setOnClickListener(searchClickListener);

        cancelView = (TextView) view.findViewById(R.id.cancel);
        cancelView.setOnClickListener(clearListener);
        dividerView = view.findViewById(R.id.divider);

        clearButton = (ImageButton) view.findViewById(R.id.clean_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the box and keeps focus in it so typing can resume at once.
                searchInput.setText(null);
                skipNextTextChange = true;
                searchInput.requestFocus();
                searchInput.setFocusable(true);
                searchInput.findFocus();
            }
        });

        // Hint requests run on the work looper so the network call stays off the main thread.
        hintHandler = new SearchHintHandler(getWorkLooper());

        scrollLayout = (KGScrollRelateLayout) view.findViewById(R.id.kg_id_realte_scrollview);
        adjustLimitHeight();
        listContainer = findViewById(R.id.listcontainer);
        hotGrid = (GridView) view.findViewById(R.id.search_hot_grid_child);
        gridContainer = view.findViewById(R.id.search_hot_container);
        hotGrid.setOnItemClickListener(gridItemListener);
        gridAdapter = new SearchResultAdapter(getContext());
        hotGrid.setAdapter(gridAdapter);
        // Each tab page loads its data and builds its views once the shared views above are bound.
        for (int i = 0; i < tabPages.length; i++) {
            tabPages[i].initData();
            tabPages[i].initViews();
        }
        searchStarted = false;

        // Touching the page background hides the keyboard, only when a focused view is attached to
        // a window; returning false keeps the touch flowing to children.
        findViewById(R.id.search_main_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (getContext().getCurrentFocus() != null && getContext().getCurrentFocus().getWindowToken() != null) {
                    hideSoftInput();
                }
                return false;
            }
        });
    }

    /**
     * On SDK 19 and above the scroll limit is reduced by the status bar height, so a 300 px
     * dimension with a 60 px status bar gives 240.
     */
    private void adjustLimitHeight() {
        if (NetworkUtils.getSdkInt() >= 19) {
            scrollLayout.setLimitHeight(getResources().getDimensionPixelSize(R.dimen.search_scroll_height) - NetworkUtils
                    .getStatusBarHeight(getContext()));

        }
    }

    /**
     * Puts a keyword in the box and, through suppressTextWatch, makes the text watcher search it;
     * from the second search on it also traces a replaced keyword.
     */
    private void setKeyword(String key) {
        // Read before setText, whose text watcher searches and ends the first search.
        boolean replaced = !firstSearch;
        suppressTextWatch = true;
        searchInput.setText(key);
        if (replaced) {
            BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.KEYWORD_REPLACED));
        }
    }

    /**
     * Chooses what to search: the trimmed box text; or, if the box is empty, the trimmed hint when
     * it is set and is not the default hint string; otherwise shows an empty-input toast. Tracing
     * is skipped for the first search of a launch with a keyword. Stats from the previous search
     * go out after the new one starts, then a fresh stats object begins.
     */
    public void doSearch() {
        // Clearing the cache and marking hints stale stops hint replies already in flight from
        // opening a drop-down over the new results.
        hintsStale = true;
        hintCache.clear();

        String key = "";
        toggleClearIcon(true);
        if (!TextUtils.isEmpty(searchInput.getText())) {
            key = searchInput.getText().toString().trim();
        }
        String hint = "";
        if (!TextUtils.isEmpty(searchInput.getHint())) {
            hint = searchInput.getHint().toString().trim();
        }
        if (TextUtils.isEmpty(key) && !TextUtils.isEmpty(hint) && !hint.equals(getResources().getString(R.string.search_hint_def))) {
            performSearch(hint);
            lastSearchKey = hint;
            if (!fromIntent || !firstSearch) {
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.HINT_SEARCH));
                if (clickingSearch) {
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.SEARCH_BUTTON_CLICK));
                }
            }
        } else if (TextUtils.isEmpty(key)) {
            showToast(R.string.tipsInputNull, 16, 0, -40);
        } else {
            performSearch(key);
            lastSearchKey = key;
            if (!fromIntent || !firstSearch) {
                if (clickingSearch) {
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.SEARCH_BUTTON_CLICK));
                }
            }

        }
        if (searchStatsPending) {
            reportStats();
            searchStats = new SearchValidityStats();
        }
        firstSearch = false;
    }

    /**
     * Stores the keyword in the arguments and history, returns to results mode and starts the
     * current tab's search. Every tab is marked for refresh, so switching tabs later searches the
     * new keyword.
     */
    private void performSearch(String key) {
        getArguments().putString("search_key", key);
        searchStarted = true;
        currentKeyword = key;
        SearchHistory.addHistory(currentKeyword);
        hideSoftInput();
        searchHintView.setVisibility(View.GONE);
        // On tab 0 the previous loader's listener is detached, so results for the old keyword no
        // longer reach the list.
        if (currentTab == 0 && ((NetSearchListDelegate) tabPages[currentTab]).getDataLoader() != null) {
            ((NetSearchListDelegate) tabPages[currentTab]).getDataLoader().setListener((DataLoader.Listener) null);
        }

        showTabs();
        // The shared related list is emptied for every search, but new related items are fetched
        // in the background only when a tab other than 0 is showing.
        BaseSearchListController.relativeInfoList.clear();
        if (currentTab != 0 && !TextUtils.isEmpty(currentKeyword)) {
            new Thread(new RelatedSearchTask(currentKeyword)).start();
        }
        for (int i = 0; i < tabPages.length; i++) {
            tabPages[i].setNeedRefresh(true);
        }
        tabPages[currentTab].resetState(true, true);
        tabPages[currentTab].doSearch();
        // Queues an empty hint list so any open drop-down closes once the search is under way.
        mResultHandler.removeMessages(RESULT_NO_RESULT);
        mResultHandler.sendEmptyMessage(RESULT_NO_RESULT);
        if (!fromIntent || !firstSearch) {
            BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.SEARCH_START));
        }

    }

    /**
     * Used while the box has focus: the window pans to keep the box above the keyboard.
     */
    private void setInputAdjustPan() {
        getActivity()
                .getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    /**
     * Used when the box loses focus: the window stays put when the keyboard shows.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setInputAdjustNothing() {
        getActivity()
                .getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Cleared in onFragmentPause; showHints ignores hint lists while it is false.
        resumed = true;

        tabPages[currentTab].onPageShow();
        if (hotGrid != null && hotGrid.getCount() > 0) {
            hotGrid.invalidateViews();
        }
        if (searchInput != null) {
            // The saved hint is read again on resume so a changed setting shows.
            defaultHint = CommonSettings.getInstance().getSearchHint();
            searchInput.setHint(defaultHint);
        }

        setLoadingAnimation(true);
    }

    @Override
    public void onFragmentPause() {
        resumed = false;
        super.onFragmentPause();
        setLoadingAnimation(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        setLoadingAnimation(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ForeAppWrapper.setActivityIndex(14);
        setLoadingAnimation(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SearchDataManager.getInstance().release();
        setLoadingAnimation(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setLoadingAnimation(true);
        }
    }

    /**
     * Back returns to the recommended home list only if the screen did not open with a keyword and
     * that list is not already showing; otherwise the superclass decides. The clear key empties
     * the box and reports the key as not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!fromIntent && !suggestVisible) {
                    showSearchHome();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_CLEAR:
                searchInput.setText(null);
                skipNextTextChange = true;
                result = false;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Runs hint requests on the work looper; each reply is turned into a main-thread message on
     * mResultHandler, either with data or empty.
     */
    private class SearchHintHandler extends Handler {
        public SearchHintHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String keyWord = (String) msg.obj;
            LogUtil.debug("搜索", "keyword==" + keyWord);
            SearchHintProtocol networkManager = new SearchHintProtocol();
            SearchHintResult result = networkManager.getSearchHint(keyWord);
            if (result == null) {
                mResultHandler.removeMessages(RESULT_NO_RESULT);
                mResultHandler.sendEmptyMessage(RESULT_NO_RESULT);
            } else {
                String[] array = result.getHints();
                LogUtil.debug("搜索", "结果==" + (array == null ? 0 : array.length));
                LogUtil.debug("搜索", "mkeepKeyWord==" + inputKeyword);
                String key = result.getKeyWord();
                LogUtil.debug("搜索", "key==" + key);
                // The reply is kept only if it is for the keyword still in the box; a slow reply
                // for an older keyword is dropped so stale hints never show. This runs on the work
                // looper; hintCache is written on the main thread, which also reads it.
                if (array != null && array.length > 0 && inputKeyword.equals(key)) {
                    // The post and the data message both go to mResultHandler with no delay, so
                    // the cache write runs first and RESULT_HAS_DATA finds the hints stored.
                    final String cacheKey = inputKeyword;
                    final String[] cacheHints = array;
                    mResultHandler.post(new Runnable() {
                        public void run() {
                            hintCache.put(cacheKey, cacheHints);
                        }
                    });
                    mResultHandler.removeMessages(RESULT_HAS_DATA);
                    mResultHandler.sendEmptyMessage(RESULT_HAS_DATA);
                } else {
                    mResultHandler.removeMessages(RESULT_NO_RESULT);
                    mResultHandler.sendEmptyMessage(RESULT_NO_RESULT);
                }
            }
        }
    }

    /**
     * Used by weakHandler; the RESULT values are for mResultHandler, so equal numbers on other
     * handlers do not clash.
     */
    private static final int MSG_REQUEST_KEY = 1;
    private static final int RESULT_HAS_DATA = 3;
    private static final int RESULT_NO_RESULT = 4;

    /**
     * Shows the related area and tells the tab controllers it is visible.
     */
    protected void showHotGrid() {
        listContainer.setVisibility(View.VISIBLE);
        hotGrid.setVisibility(View.VISIBLE);
        gridContainer.setVisibility(View.VISIBLE);
        BaseSearchListController.onHotGridShown();
    }

    protected void hideHotGrid() {
        listContainer.setVisibility(View.GONE);
        hotGrid.setVisibility(View.GONE);
        gridContainer.setVisibility(View.GONE);
        BaseSearchListController.onHotGridHidden();
    }

    /**
     * A null list is ignored. An empty list hides the grid and shrinks the scroll limit to 0; one
     * item uses one column and more use two, for example three items fill two columns.
     */
    protected void showRelatives(ArrayList<RelativeSearchItem> relativeInfoList) {
        if (relativeInfoList == null) {
            return;
        }
        int n = relativeInfoList.size();
        if (n == 0) {
            hideHotGrid();// 隐藏相关搜索区域
            scrollLayout.setLimitHeight(0);
        } else {
            scrollLayout.setLimitHeight(getContext().getResources().getDimensionPixelSize(R.dimen.search_hot_rel_height));
            showHotGrid();// 显示相关搜索区域
            if (relativeInfoList.size() == 1) {
                hotGrid.setNumColumns(1);
            } else {
                hotGrid.setNumColumns(2);
            }
        }
        scrollLayout.setVisibility(View.VISIBLE);
        this.gridAdapter.setData(relativeInfoList);
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches related items off the main thread and hands them to mResultHandler; removing a
     * pending RESULT_RELATIVE first means only the newest list waits to be shown.
     */
    private class RelatedSearchTask implements Runnable {
        private String keyword;

        public RelatedSearchTask(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void run() {
            SearchRelative searchRecommend = new SearchRelative(getContext());
            RelativeSearchResponse response = searchRecommend
                    .searchRelativeInfo(keyword);
            Message msg = new Message();
            msg.what = RESULT_RELATIVE;
            msg.obj = response.getRelatives();
            mResultHandler.removeMessages(RESULT_RELATIVE);
            mResultHandler.sendMessage(msg);
        }

    }

    /**
     * The third-party entry shows only when the config switch is on and blackInfo exists and is
     * not blocked.
     */
    protected void updateShareVisibility(BlackInfo blackInfo) {
        boolean bShowShare = com.zaltatro.common.config.ConfigManager.getInstance()
                .getBoolean(com.zaltatro.android.app.config.AppConfigKeys.SEARCH_THIRD_PARTY_ENTRY);
        if (bShowShare && blackInfo != null && !blackInfo.isBlocked()) {
            setShareVisible(true);
        } else {
            setShareVisible(false);
        }
    }

    protected void setShareVisible(boolean isVisiable) {
        // Without a network the view is hidden and stays hidden whatever the argument.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            moreSearchView.setVisibility(View.GONE);
            isVisiable = false;
        }
        if (isVisiable) {
            moreSearchView.setVisibility(View.VISIBLE);
            StatisticsManager.submit(new SearchEntryStat(SearchEntryStat.TYPE_SHOW, currentKeyword));
        } else {
            moreSearchView.setVisibility(View.GONE);
        }
        // Tab 0 is told the same visibility so its own entry matches.
        BaseSearchListController result = tabPages[0];
        if (result != null) {
            result.setMoreSearchVisible(isVisiable);
        }
    }

    private static final int RESULT_UPDATE_HINT = 5;
    private static final int RESULT_RELATIVE = 6;
    private String defaultHint = "";
    /**
     * Trimmed text of the box, set by the text watcher; hint replies are kept only when their
     * keyword equals it.
     */
    private String inputKeyword;
    private final int MSG_LOAD_REC_WORDS = 1;
    /**
     * Created on the thread that builds the fragment and used for the main-thread half of loading
     * recommended words.
     */
    private Handler suggestHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_REC_WORDS: {
                    // Takes up to 12 words from hotWordPool in the order DisplayUtil gives; with
                    // fewer words, the remaining slots of the 12-slot array stay null.
                    int[] positions = DisplayUtil.getDisplayOrder(hotWordPool.size());
                    String[] array = new String[12];
                    for (int j = 0; j < positions.length && j < 12; j++) {
                        RecommendEntity entity = hotWordPool.get(positions[j]);
                        array[j] = entity.getKeyword();
                    }
                    suggestAdapter.setData(array);
                    suggestAdapter.notifyDataSetChanged();
                    // The home list is shown only when the screen did not open with a keyword, so
                    // it does not cover the launch results.
                    if (!fromIntent) {
                        showSearchHome();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void requestHotWords() {
        SearchBarKeywordProtocol searchNetworkManager = new SearchBarKeywordProtocol();
        searchNetworkManager.fetchHotKeyword();
    }

    /**
     * Static with a weak reference so queued messages do not keep a destroyed fragment alive; the
     * hot-word request runs only while the fragment exists and isAlive says so.
     */
    static class WeakFragmentHandler extends Handler {
        private final WeakReference<SearchMainFragment> fragmentRef;

        public WeakFragmentHandler(Looper looper, SearchMainFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<SearchMainFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQUEST_KEY:
                    SearchMainFragment fragment = fragmentRef.get();
                    if (fragment != null && fragment.isAlive()) {
                        fragment.requestHotWords();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Codes for dataHandler, matching the literal 1 and 2 sent by loadInitialData.
     */
    private final int MSG_UPDATE_REC_WORDS = 1;
    private final int MSG_REQUEST_DATA = 2;

    /**
     * Runs on the work looper: message 1 loads recommended words and then posts to suggestHandler
     * for the main-thread update; message 2 requests hot search data from the network.
     */
    private class SearchDataHandler extends Handler {

        public SearchDataHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_UPDATE_REC_WORDS: {
                    secondaryHotWords.clear();
                    hotWordPool.clear();
                    ArrayList<ArrayList<RecommendEntity>> recWords = RecommendLoader
                            .loadRecommends(getContext());
                    // The first loaded list becomes the pool by reference; the second is copied
                    // into secondaryHotWords.
                    if (recWords.size() > 0) {
                        secondaryHotWords.addAll(recWords.get(1));
                        hotWordPool = recWords.get(0);
                    }

                    waitForFragmentFirstStart();
                    suggestHandler.sendEmptyMessage(MSG_LOAD_REC_WORDS);
                    break;
                }
                case MSG_REQUEST_DATA: {
                    HotSearch recommend = new HotSearch(getContext());
                    ResponsePackage result = new HotWordResponse();
                    NetworkClient kc = NetworkClient.getInstance();
                    try {
                        kc.request(recommend, result);
                    } catch (Exception e) {
                    }
                    result.getResponseData(null);
                    break;
                }
                default:
                    break;
            }
        }
    }

    protected void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }

    /**
     * Main-thread handler for hint and related results; it also applies the cache writes posted by
     * SearchHintHandler.
     */
    private Handler mResultHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESULT_HAS_DATA: {
                    // 重新赋值hintWords
                    hintWords = hintCache.get(inputKeyword);
                    // Shows nothing if the cache has no hints for the current keyword or a search
                    // has run since the request.
                    if (hintWords == null || hintWords.length <= 0 || hintsStale) {
                        showHints(new String[0]);
                    } else {
                        showHints(hintWords);
                    }
                    break;
                }
                case RESULT_NO_RESULT:
                    LogUtil.debug("lwz", "no sesult");
                    showHints(new String[0]);
                    break;
                // Puts a new keyword in the hint through updateHint, which leaves a focused box
                // alone.
                case RESULT_UPDATE_HINT:
                    if (msg.obj != null) {
                        String keyWord = (String) msg.obj;
                        updateHint(keyWord);
                    }

                    break;
                case RESULT_RELATIVE:// 相关搜索
                    ArrayList<RelativeSearchItem> relativeInfoList = (ArrayList<RelativeSearchItem>) msg.obj;
                    showRelatives(relativeInfoList);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Any non-zero screen state drops the box's focus and restores the search button.
        if (screenState != 0 && searchInput != null) {
            searchInput.clearFocus();
            toggleClearIcon(false);
        }
    }

    /**
     * Starts true so hints can show before the first onFragmentResume.
     */
    private boolean resumed = true;
    private String lastInputKeyword;

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        weakHandler.sendEmptyMessage(MSG_REQUEST_KEY);
    }

    /**
     * Keyword of the latest search, put into the stats by onSearchFinished.
     */
    private String lastSearchKey;

    /**
     * How the keyword was entered: 1 typed or button, 2 network hint item, 3 default from
     * arguments, 4 history item, 5 suggested hint searched from an empty box, 6 recommended word.
     */
    private int searchInputType;

    /**
     * Opens the page for a related item by its type: 1 and 2 a singer, 3 a category list, 4 a
     * radio, 5 an album; other types only get the trace.
     */
    private AdapterView.OnItemClickListener gridItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RelativeSearchItem info = gridAdapter
                    .getItem(position);
            EasyTraceTasks.traceRelativeClick(info.getType(), getSourcePath());
            switch (info.getType()) {
                case 1:
                case 2: {
                    SingerInfo singer = new SingerInfo();
                    singer.singerId = info.getId();
                    singer.mvCount = info.getMvCount();
                    singer.singerName = info.getName();
                    singer.songCount = info.getSongCount();
                    singer.albumCount = info.getAlbumCount();
                    singer.imgUrl = info.getImageUrl();
                    Bundle args2 = new Bundle();
                    args2.putString("title_key", singer.singerName);
                    args2.putInt("title_type_key", 2);
                    args2.putInt("activity_index_key", 36);
                    args2.putParcelable("singer_info", singer);
                    args2.putBoolean("statis_from_search_key", true);
                    getArguments().putString("key_custom_identifier", "歌手");
                    // fromSingerJump is true only while the singer page starts and the stat is
                    // recorded, so getSubPage returns 100 for that span.
                    fromSingerJump = true;
                    startFragment(SingerDetailFragment.class, args2);
                    // Counts a valid action of stats type 7, which stores the singer as the valid
                    // file but increments none of the counters for types 1 to 6.
                    recordSearchStat(7, singer.singerName, 0, 1);
                    fromSingerJump = false;
                    break;
                }
                case 3: {
                    Bundle arg3 = new Bundle();
                    arg3.putInt("categoryid", info.getId());// 分类ID
                    arg3.putString("imageurl", info.getImageUrl());
                    arg3.putString("bannerurl", info.getDetailImageUrl());
                    arg3.putString("categoryname", info.getName());
                    arg3.putString("path", CommonConstants.IMAGE_CACHE_DIR
                            + CodecUtil.toFileName(info.getImageUrl()));

                    startFragment(ClassficationSpecialListFragment.class, arg3);
                    break;
                }
                case 4: { //电台页
                    Bundle bundleRadioDetal = new Bundle();
                    bundleRadioDetal.putInt("fm_id", info.getId());//电台ID
                    bundleRadioDetal.putInt("fm_type", info.getFmType());//电台类别
                    bundleRadioDetal.putString("fm_name", info.getName());//电台名
                    bundleRadioDetal.putString("list_image_url", info.getImageUrl());//电台列表图片
                    bundleRadioDetal.putString("detal_image_url", info.getDetailImageUrl());// 电台详情图片
                    startFragment(RadioSongListFragment.class, bundleRadioDetal);
                    break;
                }
                case 5: {//专辑详情
                    Bundle bundle = new Bundle();
                    bundle.putInt("albumid", info.getAlbumId());
                    bundle.putString("time", info.getPublishTime());
                    bundle.putString("singer", info.getSingerName());
                    bundle.putString("imageurl", NetworkUtils.getSizedImageUrl(getContext(), info.getImageUrl(),
                            1, true));
                    bundle.putString("description", info.getDescription());
                    bundle.putString("mTitle", info.getAlbumName());
                    bundle.putString("mTitleClass", info.getAlbumName());
                    bundle.putInt("singerid", info.getSingerId());
                    startFragment(AlbumDetailFragment.class, bundle);
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * Creates the stats object only once; doSearch replaces it after each report.
     */
    public void initStats() {
        if (searchStats == null) {
            searchStats = new SearchValidityStats();
        }
    }

    public void cancelStats() {
        if (searchStats != null) {
            searchStats.setStatus(-1);
        }
    }

    public void setStatsResult(int result) {
        if (searchStats != null) {
            searchStats.setResult(result);
        }
    }

    public SearchValidityStats getSearchStats() {
        return searchStats;
    }

    private boolean searchStatsPending;
    private SearchValidityStats searchStats;

    /**
     * Sends the stats only when the environment type is non-zero and a keyword was recorded.
     */
    public void reportStats() {
        if (NetworkUtils.getEnvironmentType(getContext()) != 0) {
            if (!TextUtils.isEmpty(searchStats.getSearchKeyword())) {
                LogUtil.debug("SearchValidityTask", "type=" + searchStats.getType());
                EffectiveEvent event = new EffectiveSearchEvent();
                event.submit(searchStats);
                LogUtil.debug("test", searchStats.toString());
            }
        }
    }

    /**
     * Merges a new valid (1) or invalid (2) action into the stored type: a valid action after
     * invalid becomes 3, and invalid after valid becomes 4. File details are kept only for the
     * first action of each kind; for example, from 0 a valid action stores its file and sets 1,
     * then an invalid one stores its file and sets 4. Stats types 1 to 6 also bump their counter.
     */
    public void recordSearchStat(int statsType, String fileName, int filenameIndex, int validType) {
        int tmpValid = validType;
        if (searchStats.getValidType() == 2 && validType == 1) {
            tmpValid = 3;
        } else if (searchStats.getValidType() == 1 && validType == 2) {
            tmpValid = 4;
        }
        if (validType == 1 && searchStats.getValidType() != 1 &&
                searchStats.getValidType() != 4 && searchStats.getValidType() != 3) {
            searchStats.setValidFileName(fileName);
            searchStats.setValidFileIndex(filenameIndex);
            searchStats.setValidStatsType(statsType);
        }

        if (validType == 2 && searchStats.getValidType() != 2 &&
                searchStats.getValidType() != 3 && searchStats.getValidType() != 4) {
            searchStats.setInvalidFileName(fileName);
            searchStats.setInvalidFileIndex(filenameIndex);
            searchStats.setInvalidStatsType(statsType);
        }
        searchStats.setValidType(tmpValid);
        switch (statsType) {
            case 1:
                searchStats.setTypeOneCount(searchStats.getTypeOneCount() + 1);
                break;
            case 2:
                searchStats.setTypeTwoCount(searchStats.getTypeTwoCount() + 1);
                break;
            case 3:
                searchStats.setTypeThreeCount(searchStats.getTypeThreeCount() + 1);
                break;
            case 4:
                searchStats.setTypeFourCount(searchStats.getTypeFourCount() + 1);
                break;
            case 5:
                searchStats.setTypeFiveCount(searchStats.getTypeFiveCount() + 1);
                break;
            case 6:
                searchStats.setTypeSixCount(searchStats.getTypeSixCount() + 1);
                break;
            default:
                break;
        }
    }

    @Override
    public String getIdentifier() {
        // Adds "/keyword" to the base identifier once a keyword exists.
        return currentKeyword != null ? super.getIdentifier() + "/" + currentKeyword : super.getIdentifier();
    }

    @Override
    public String getSourcePath() {
        // Builds "/title/keyword", for example "/Search/abc", or just "/title" before a keyword
        // exists; without a title delegate a fixed unknown-source text is used.
        String source;
        if (getTitleDelegate() != null) {
            source = new StringBuilder()
                    .append("/")
                    .append(getTitleDelegate().getTitle())
                    .append(currentKeyword != null ? "/" + currentKeyword : "")
                    .toString();
        } else {
            source = "未知来源";
        }
        return source;
    }

    /**
     * 原搜索框内hint文字右移
     */
    private void applySearchPadding() {
        // Left padding is the default padding plus 20 pixels; the other sides stay as they are.
        int padding = (int) (getResources().getDimension(R.dimen.default_padding_dimen) + 20);
        searchInput.setPadding(padding, searchInput.getPaddingTop(), searchInput.getPaddingRight(), searchInput.getPaddingBottom());
    }

    /**
     * 设置loading动画播放状态
     */
    protected void setLoadingAnimation(boolean start) {
        // Uses tab 0's loading icon; nothing happens if it is missing or has no drawable. Starting
        // needs the icon visible and the animation stopped; stopping needs it running.
        ImageView view = tabPages[0].getLoadingIcon();
        AnimationDrawable anim = null;
        if (view != null) {
            anim = (AnimationDrawable) view.getDrawable();
        }
        if (null == anim) {
            return;
        }
        if (start) {
            if (view.getVisibility() == View.VISIBLE && !anim.isRunning()) {
                LogUtil.trace("SearchMainFragment 动画启动");
                anim.start();
            }
        } else {
            if (anim.isRunning()) {
                LogUtil.trace("SearchMainFragment 动画停止");
                anim.stop();
            }
        }
    }

    /**
     * 停止loading动画播放并隐藏loading图标
     */
    protected void stopLoadingAnimation() {
        // Unlike setLoadingAnimation(false), this also hides the icon.
        ImageView view = tabPages[0].getLoadingIcon();
        if (view != null) {
            AnimationDrawable anim = (AnimationDrawable) view.getDrawable();
            if (anim != null) {
                anim.stop();
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the box's adapter with the given hints. Null lists and a paused fragment change
     * nothing; the drop-down opens only for a non-empty list on a live, attached, not recreated
     * fragment and is dismissed in every other case.
     */
    void showHints(String[] hints) {
        if (hints == null) {
            return;
        }
        //当前Fragment处于暂停状态 则不显示热词列表
        if (!resumed) {
            return;
        }

        hintAdapter = new SearchHintAdapter<String>(getContext(), R.layout.hintitem, hints);
        searchInput.setAdapter(hintAdapter);
        if (restoredState || hints.length <= 0 || !isAlive() || searchInput.getWindowToken() == null) {
            searchInput.dismissDropDown();
            return;
        } else {
            searchInput.showDropDown();
        }
    }

    /**
     * A new Message has what 0, so removing what 0 cancels any earlier request still waiting; only
     * the last keyword typed within the delay is requested.
     */
    private void scheduleHintRequest(String keyWord, long delay) {
        Message msg = new Message();
        msg.obj = keyWord;
        hintHandler.removeMessages(msg.what);
        hintHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * Deletes the history file and empties both in-memory forms of the history before closing the
     * drop-down and the text.
     */
    private void clearHistory() {
        FileUtils.deleteFile(CommonConstants.SEARCH_HISTORY_FILE);
        SearchHistory.historyList.clear();
        SearchHistory.historyArray = new String[0];
        searchInput.dismissDropDown();
        searchInput.getEditableText().clear();
    }

    private void refreshTabSkins() {
        for (int i = 0; i < tabPages.length; i++) {
            tabPages[i].updateSkin();
        }
    }

    /**
     * A focused box shows no hint, so the new hint is stored only while the box is unfocused;
     * otherwise the focus listener restores the old one on blur.
     */
    private void updateHint(String keyWord) {
        if (!searchInput.isFocused()) {
            defaultHint = keyWord;
            searchInput.setHint(defaultHint);
        }
    }

    /** The "more" row of the local songs was tapped: all of them show. */
    public void showMoreLocalSongs() {
        // Only records the trace with the current source path; the song list itself is changed
        // outside this class.
        BackgroundServiceUtil.trace(new TraceTask(getContext(), new EasyTraceEvent("SEARCH_MORE_LOCAL_SONGS")
                .withSource(getSourcePath())));
    }
}
