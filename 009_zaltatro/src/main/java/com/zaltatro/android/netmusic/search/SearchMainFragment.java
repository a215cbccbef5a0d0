/*
 * Runs the search screen: a text field whose edits fetch keyword hints, four tab controllers that
 * show results, a recommended-word list, a spelling-correction banner and a third-party search
 * entry. Typing goes to requestHints, which posts a delayed message to KeywordHintHandler on the
 * work looper. Fetched hints come back through searchResultHandler, which fills hintCache and the
 * dropdown on the thread that built the fragment. Submitting (editor action, button, dropdown pick
 * or programmatic text) goes through performSearch and then search, which resets and checks the
 * current tab controller. A SearchStatRecord collects click statistics between searches and is
 * reported by submitRecord.
 */
package com.zaltatro.android.netmusic.search;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.helper.SongActionHelper;
import com.zaltatro.android.netmusic.bills.CunstomAutoCompleteTV;
import com.zaltatro.android.common.widget.KGScrollRelateLayout;
import com.zaltatro.game.ui.widget.UnpressableRelativeLayout;
import com.zaltatro.android.mymusic.widget.TabPageIndicator;
import com.zaltatro.android.netmusic.bills.SingerDetailFragment;
import com.zaltatro.android.netmusic.bills.classfication.AlbumDetailFragment;
import com.zaltatro.android.netmusic.bills.classfication.ClassficationSpecialListFragment;
import com.zaltatro.android.netmusic.radio.RadioSongListFragment;
import com.zaltatro.android.netmusic.search.adapter.ObjectArrayAdapter;
import com.zaltatro.android.netmusic.search.adapter.SearchRecAdapter;
import com.zaltatro.android.netmusic.search.adapter.SearchResultItemAdapter;
import com.zaltatro.android.netmusic.search.record.SearchRecord;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.common.utils.CommonUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.netmusic.SearchHistory;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.netmusic.search.entity.BlackInfo;
import com.zaltatro.framework.netmusic.search.entity.SearchCorrectInfo;
import com.zaltatro.framework.netmusic.search.entity.SearchHintResult;
import com.zaltatro.framework.netmusic.search.entity.SearchRecommendInfo;
import com.zaltatro.framework.netmusic.search.entity.SearchResultItem;
import com.zaltatro.framework.netmusic.search.SearchHintLoader;
import com.zaltatro.framework.netmusic.search.SearchKeywordProtocol;
import com.zaltatro.framework.netmusic.search.SearchPlatRequest;
import com.zaltatro.framework.netmusic.search.SearchResultCacheHandler;
import com.zaltatro.framework.record.RecordEvent;
import com.zaltatro.framework.record.SearchStatRecord;
import com.zaltatro.framework.record.event.SearchRecordEvent;
import com.zaltatro.framework.service.helper.PlaybackQueueHelper;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.trace.event.ListClickEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.kpi.SearchCorrectionTask;
import com.zaltatro.framework.statistics.kpi.SearchPageTask;
import com.zaltatro.framework.statistics.kpi.ThirdPartySearchTask;
import com.zaltatro.framework.statistics.kpi.entity.KpiEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class SearchMainFragment extends DelegateFragment {
	/**
	 * Set by showLoading and never cleared here, so once any search has shown the loading view,
	 * every later performSearch submits the current record and starts a new one.
	 */
	private boolean recordPending;

	/**
	 * Static, so it is shared by every instance: initViews sets it to false and search sets it to
	 * true.
	 */
	public static boolean searching = false;
	private final TabPageIndicator.OnTabSelectedListener tabListener = new TabPageIndicator.OnTabSelectedListener() {

		@Override
		public void onTabSelected(int tabIndex) {
			selectTab(tabIndex);
		}
	};
	/**
	 * Listens for two actions, both registered in registerSearchReceiver. A search-result action
	 * carries the keyword to search in its "key" extra. The other action empties the field and
	 * returns focus to it.
	 */
	private BroadcastReceiver searchReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// handleFromXF broadcasts this same action, so keywords passed in the arguments reach
			// the field through here.
			if ("com.zaltatro.android.turn_search_result".equals(intent.getAction())) {
				setKeyWordText(intent.getStringExtra("key"));
			} else if ("getrequestFocus".equals(intent.getAction())) {
				searchEdit.setText(null);
				searchEdit.requestFocus();
				searchEdit.setFocusable(true);
				searchEdit.findFocus();
			}
		}
	};

	private SearchStatRecord searchRecord;
	/**
	 * Source of the search for the stats record: 1 when the user typed and pressed search or
	 * tapped a hint while typing, 2 for a hint picked from the dropdown after typing, and 3 for
	 * history or recommended words, or when there was no previous text.
	 */
	private int inputType;
	/**
	 * Captured in beforeTextChanged from the old keepKeyWord, so it holds the text as it was
	 * before the latest edit. An empty value marks the search as coming from history or
	 * recommendations.
	 */
	private String previousKeyWord;
	/**
	 * Filled on the work looper by DataLoadHandler, then read by recentHandler to build the
	 * recommended-word titles.
	 */
	private ArrayList<SearchRecommendInfo> recentWords = new ArrayList<SearchRecommendInfo>();
	private ArrayList<SearchRecommendInfo> hotWords = new ArrayList<SearchRecommendInfo>();
	/**
	 * Maps a trimmed keyword to its fetched hints. Writes are posted to searchResultHandler, so
	 * reads and writes happen on that handler's thread. performSearch empties it on each search.
	 */
	private HashMap<String, String[]> hintCache = new HashMap<String, String[]>();
	private DataLoadHandler loadHandler;

	protected String keyWord;
	protected String correctedKeyWord;
	/**
	 * Runs the search for correctedKeyWord. showCorrection sets that value and shows this view.
	 * The banner is hidden first, and the correction stats task is sent with action 1, where
	 * showCorrection sends 0.
	 */
	private View.OnClickListener correctClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (searchEdit != null && !TextUtils.isEmpty(correctedKeyWord)) {
				correctView.setVisibility(View.GONE);
				keyWord = correctedKeyWord;
				searchEdit.setText(keyWord);
				performSearch();
				// 纠错统计
				StatisticsManager.dispatch(new SearchCorrectionTask(correctWord, correctId,
						originalWordId, correctType, 1));
				// Runs after performSearch, so a tab that checks needsSearch during that call
				// still sees it as true.
				needsSearch = false;
			}
		}
	};
	/**
	 * correctId, correctWord, originalWordId and correctType are filled together by
	 * showCorrection. They are sent in the same order with both correction stats tasks.
	 */
	private int correctId;
	private String correctWord;
	private String originalWordId;
	private int correctType;
	private String currentKeyWord;

	protected KGScrollRelateLayout scrollLayout;
	protected View gridContainer;
	protected GridView resultGrid;
	protected View gridFooter;
	protected int searchMode;

	private TabPageIndicator tabIndicator;
	private View thirdPartyView;
	private boolean hintListVisible = true;

	/**
	 * Opens SearchByThirdPartyFragment with the current keyWord only when the network is available
	 * and the account is in online mode. Otherwise it shows a toast or the offline dialog, and it
	 * records no statistics.
	 */
	private View.OnClickListener thirdPartyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!NetworkUtils.isNetworkAvailable(getActivity())) {
				showToast(R.string.no_network);
			} else if (!AccountManager.isOnlineMode()) {
				NetworkUtils.showOfflineDialog(getActivity());
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("key_word", keyWord);
				startFragment(SearchByThirdPartyFragment.class, bundle);

				// 进入第三方搜索统计
				StatisticsManager.dispatch(new ThirdPartySearchTask(
						ThirdPartySearchTask.TYPE_ENTER, keyWord));
				PlaybackQueueHelper
						.send(new TraceTask(getContext(), EasyTraceEvent.THIRD_PARTY_SEARCH.withSource(getSourcePath())));
			}
		}
	};

	/**
	 * Runs on the work looper. Message 1 loads the stored recent and hot word lists. Message 2
	 * sends a search-platform request and passes its result to a cache handler.
	 */
	private class DataLoadHandler extends Handler {
		public DataLoadHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The lists are cleared first, so an empty record list leaves both lists empty
				// rather than keeping stale entries.
				recentWords.clear();
				hotWords.clear();
				ArrayList<ArrayList<SearchRecommendInfo>> cells = SearchRecord
						.getRecordList(getContext());
				// A non-empty result must hold at least two lists: index 1 holds recent words and
				// index 0 holds hot words.
				if (cells.size() > 0) {
					recentWords.addAll(cells.get(1));
					// hotWords is replaced by the returned list itself rather than copied into the
					// existing one, unlike recentWords.
					hotWords = cells.get(0);
				}
				// The hand-off to recentHandler comes only after waitForFragmentFirstStart
				// returns, so the recommended list is built after that call completes.
				waitForFragmentFirstStart();
				recentHandler.sendEmptyMessage(1);
				break;
			// Any exception from the request is discarded. getResponseData is still called
			// afterwards, whether or not the request succeeded.
			case 2:
				SearchPlatRequest searchPlatRequest = new SearchPlatRequest(
						getContext());
				ResponsePackage searchResultHandler = new SearchResultCacheHandler();
				NetworkClient kc = NetworkClient.getInstance();
				try {
					kc.request(searchPlatRequest, searchResultHandler);
				} catch (Exception e) {

				}
				searchResultHandler.getResponseData(null);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Set by setKeyWordText just before it changes the text. The next onTextChanged sees it,
	 * searches at once in mode 3 instead of fetching hints, and resets it.
	 */
	private boolean ignoreTextChange = false;
	private String defaultHint = "";
	private String[] hints = new String[] {};
	/**
	 * Indexes line up with tabTitleIds: 0 song, 1 video, 2 albums, 3 opus. search casts tabs[0] to
	 * SearchSongDelegate, so that slot must keep this type.
	 */
	protected SearchListBaseController[] tabs = { new SearchSongDelegate(
			this), new SearchMvController(this), new AlbumSearchFragment(
			this), new SearchBillsDelegate(this) };
	private boolean fromButton;
	protected boolean clearRequested = false;

	private LinearLayout hintContainer;
	private View loadingView;
	protected int currentTab = 0;

	/**
	 * True from performSearch until the next text change, so hint results that arrive after a
	 * search has started are not shown (see message 3 below).
	 */
	protected boolean querying = false;
	/**
	 * True when the arguments carried a "search_key". It stops recentHandler from showing the
	 * recommended list over the results, and makes Back go to the default handling.
	 */
	private boolean fromArgs = false;
	/**
	 * Paired with fromArgs: while both are true, the first search started from the arguments sends
	 * no trace events. performSearch clears it after any attempt.
	 */
	private boolean firstSearch = true;
	protected boolean needsSearch = false;

	private ArrayList<Integer> tabTitleIds;

	private FragmentHandler fragmentHandler;
	private boolean restored;

	/**
	 * Static with a weak reference, so a queued message cannot keep a destroyed fragment alive.
	 * Message 1 loads hot keywords only while the fragment is still alive.
	 */
	static class FragmentHandler extends Handler {
		private final WeakReference<SearchMainFragment> fragmentRef;

		public FragmentHandler(Looper looper, SearchMainFragment fragment) {
			super(looper);
			fragmentRef = new WeakReference<SearchMainFragment>(fragment);
		}

		@Override
		public void handleMessage(Message m) {
			switch (m.what) {
			case 1:
				SearchMainFragment fragment = fragmentRef.get();
				if (fragment != null && fragment.isAlive()) {
					fragment.loadHotKeywords();
				}
				break;
			default:
				break;
			}
		}
	};

	protected TextView headerText = null;
	private LinearLayout searchBar = null;
	private UnpressableRelativeLayout titleLayout = null;
	protected CunstomAutoCompleteTV searchEdit;
	private View clearContainer;
	private ImageButton clearButton;
	private ImageButton searchButton;
	private TextView correctView;
	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that built the fragment. KeywordHintHandler uses it to move hint results off the work
	 * looper. Message 3 shows cached hints, 4 clears the dropdown, and 5 updates the hint text.
	 */
	private Handler searchResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// Reads the cache entry that KeywordHintHandler posted just before sending message
				// 3. Both run on this handler, so the put happens before this read.
				hints = hintCache.get(keepKeyWord);
				// Shows hints only when no search has started since the last edit. Otherwise an
				// empty array replaces the adapter and closes the dropdown.
				if (hints != null && hints.length > 0 && querying == false) {
					showHints(hints);
				} else {
					showHints(new String[] {});
				}
				break;
			case 4:
				LogUtil.log("lwz", "no sesult");
				showHints(new String[] {});
				break;
			case 5:
				if (msg.obj != null) {
					final String keyWord = (String) msg.obj;
					updateHint(keyWord);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Cleared in onFragmentPause, and showHints ignores results while it is false.
	 */
	private boolean resumed = true;
	private SearchRecAdapter arrayAdapter;
	private ListView listView;
	/**
	 * The search button path. Mode 1, with fromButton raised only for the duration of
	 * performSearch, so the button-click trace is sent only from here. inputType is assigned after
	 * the search, so only later readers see it.
	 */
	private View.OnClickListener searchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			searchButton.requestFocus();
			searchMode = 1;
			needsSearch = true;
			fromButton = true;
			performSearch();
			fromButton = false;
			if (previousKeyWord != null && !"".equals(previousKeyWord)) {
				inputType = 1;
			} else {
				inputType = 3;
			}
		}
	};
	private SearchResultItemAdapter resultAdapter;
	/**
	 * Builds up to 12 recommended titles from hotWords in the random order given by
	 * CommonUtils.randomIndexes. If there are fewer than 12 indexes, the remaining slots stay
	 * null. For example, 5 hot words fill titles[0..4].
	 */
	private Handler recentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int[] indexs = CommonUtils.randomIndexes(hotWords
						.size());
				String[] titles = new String[12];
				// Stops at whichever array ends first, so more than 12 hot words still yields only
				// 12 titles.
				for (int i = 0; i < indexs.length && i < titles.length; i++) {
					titles[i] = hotWords.get(indexs[i])
							.getKeyWordOne();
				}
				arrayAdapter.setTitles(titles);
				arrayAdapter.notifyDataSetChanged();
				if (!fromArgs) {
					showResultList();
				}
				break;
			}
		}
	};

	private ObjectArrayAdapter<String> hintAdapter;
	private KeywordHintHandler keyWordHandler;

	/**
	 * The trimmed field text as of the last user edit. It decides between the history dropdown
	 * (empty) and hint fetching, and it is compared with each hint response to drop replies for
	 * older text.
	 */
	private String keepKeyWord;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance never pops up the hint dropdown automatically; showHints checks this
		// flag.
		this.restored = savedInstanceState != null;
		initTabTitles();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.search_result, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.initTitleAndTabs();
		this.initViews(view);
		this.initHintList();
		UnicomManager.post(getWorkLooper(),
				new Runnable() {

					@Override
					public void run() {
						UnicomManager.update(SearchMainFragment.this);
					}
				});
		applySearchPadding();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Assumes the fragment was created with arguments. Every getArguments call here uses the
		// bundle without a null check.
		this.getArguments().putString("key_identifier", "");
		// Both handlers must exist before loadInitialData sends to loadHandler and before
		// onFragmentFirstStart sends to fragmentHandler.
		this.fragmentHandler = new FragmentHandler(this.getWorkLooper(), this);
		loadHandler = new DataLoadHandler(this.getWorkLooper());
		// Registered before handleFromXF, whose broadcast depends on this receiver to reach the
		// search field.
		this.registerSearchReceiver();
		String bundleKey = this.getArguments().getString("search_key");
		// Defaults to 3 (history or recommended source) when the caller gives no input type.
		inputType = this.getArguments().getInt("search_inputtype", 3);
		if (!TextUtils.isEmpty(bundleKey)) {
			this.fromArgs = true;
			this.setKeyWordText(bundleKey);
		}

		// Shows the hint panel and queues both loads on the work looper. They finish later, after
		// this method returns.
		loadInitialData();
		handleFromXF();
		KpiEntity api = new KpiEntity();
		api.setType(SearchPageTask.TYPE_SEARCH);
		StatisticsManager.dispatch(new SearchPageTask(
				getContext(), api));
		PlaybackQueueHelper
				.send(new TraceTask(getContext(),
						EasyTraceEvent.SEARCH_PAGE.withValue(2)));
		// Overwrites whatever keyWord the search above set with the raw argument value, which may
		// be null. getIdentifier and getSourcePath then leave out the keyword suffix.
		keyWord = bundleKey;
		ensureRecord();
		this.currentKeyWord = bundleKey;
	}

	@Override
	public void onDestroyView() {
		this.unregisterReceiver(this.searchReceiver);
		this.hideSoftInput();
		this.searchResultHandler.removeCallbacksAndMessages(null);
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].onSearchHide();
		}
		// The record is reported if any click was recorded (valid type not 0), or if the song tab
		// is checked even with no clicks.
		if (searchRecord.getValidType() != 0) {
			this.submitRecord();
		} else if (tabs[0].isChecked()) {
			this.submitRecord();
		}
		super.onDestroyView();
	}

	private void registerSearchReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.turn_search_result");
		filter.addAction("getrequestFocus");
		this.registerReceiver(this.searchReceiver, filter);
	}

	private void initTitleAndTabs() {
		this.enableDelegates();
		this.getTitleDelegate().setTitle(R.string.search_page_title);
		hintContainer = (LinearLayout) findViewById(R.id.hint_container);
		this.tabIndicator = ((TabPageIndicator) findViewById(R.id.pageindicator));
		tabIndicator.setTabArrays(tabTitleIds);
		tabIndicator.setOnTabSelectedListener(this.tabListener);
	}

	private void initTabTitles() {
		this.tabTitleIds = new ArrayList<Integer>();
		this.tabTitleIds.add(R.string.search_tab_song);
		this.tabTitleIds.add(R.string.search_tab_video);
		this.tabTitleIds.add(R.string.search_tab_albums);
		this.tabTitleIds.add(R.string.search_tab_opus);
	}

	/**
	 * Sends the tab-click trace, then checks the chosen controller and restores its list position.
	 * Indexes outside 0–3 skip the controller calls but still become currentTab.
	 */
	public void selectTab(int tabIndex) {
		// 底部TAB统计
		TraceTask.sendTabClick(
				tabIndex, getSourcePath());
		if (tabIndex == 0) {
			this.tabs[0].setChecked(true);
			tabs[0].restoreListPosition();
		} else if (tabIndex == 1) {
			this.tabs[1].setChecked(true);
			tabs[1].restoreListPosition();
		} else if (tabIndex == 2) {
			this.tabs[2].setChecked(true);
			tabs[2].restoreListPosition();
		} else if (tabIndex == 3) {
			this.tabs[3].setChecked(true);
			tabs[3].restoreListPosition();
		}
		currentTab = tabIndex;
	}

	private void initHintList() {
		listView = (ListView) this.findViewById(R.id.recent_list);
		arrayAdapter = new SearchRecAdapter(getActivity());
		View header = getActivity().getLayoutInflater().inflate(
				R.layout.search_recommend_list_header, null);
		header.setOnClickListener(null);
		// The header is added before setAdapter, so list positions include it. The click handler
		// subtracts getHeaderViewsCount to reach the adapter item.
		listView.addHeaderView(header);
		listView.setAdapter(arrayAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (!EnvManager.isConnected()) {
					NetworkUtils.showOfflineDialog(getActivity());
				} else {
					// For example, with one header, tapping list position 3 reads adapter item 2.
					String value = (String) arrayAdapter
							.getItem(position - listView.getHeaderViewsCount());
					if (!TextUtils.isEmpty(value)) {
						SearchMainFragment.this.setKeyWordText(value);
						// Set after setKeyWordText, whose synchronous search has already used the
						// older inputType and currentKeyWord values.
						SearchMainFragment.this.inputType = 3;
						SearchMainFragment.this.currentKeyWord = value;
						SearchMainFragment.this.getArguments().putString(
								"key_custom_identifier",
								SearchMainFragment.this.currentKeyWord);
					}
				}
			}
		});
		// Any change in scroll state hides the soft keyboard.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				NetworkUtils.hideSoftInput(getActivity());
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * The two messages run in order on the work looper: first the recent/hot word lists, then the
	 * search-platform request.
	 */
	private void loadInitialData() {
		this.showHintPanel();
		this.loadHandler
				.sendMessage(loadHandler.obtainMessage(1));
		this.loadHandler
				.sendMessage(loadHandler.obtainMessage(2));
	}

	private void enableDelegates() {
		this.enableTitleDelegate();
		this.getTitleDelegate().setBackVisible(false);
		this.enableSongSourceDelegate();
		this.initDelegates();
	}

	/**
	 * When "isFromXF" is set, builds a keyword from the singer and song name and broadcasts it, so
	 * searchReceiver runs the search.
	 */
	private void handleFromXF() {
		Bundle arg = this.getArguments();
		if (arg != null && arg.getBoolean("isFromXF")) {
			String singer = arg.getString("singer");
			String songName = arg.getString("songName");
			// With searchType 1: singer "A" and song "B" give "A - B", and a missing part falls
			// back to the other. Any other searchType uses the singer alone, which may be empty,
			// and then nothing is sent.
			int searchType = arg.getInt("searchType", 1);
			String key = singer;
			if (searchType == 1) {
				if (!TextUtils.isEmpty(singer) && !TextUtils.isEmpty(songName)) {
					key = singer + " - " + songName;
				} else {
					key = (TextUtils.isEmpty(singer)) ? songName : singer;
				}
			}
			if (!TextUtils.isEmpty(key)) {
				this.sendBroadcast(new Intent(
						"com.zaltatro.android.turn_search_result").putExtra("key",
						key));
			}
		}
	}

	/**
	 * The hint panel, loading view and recommended list are shown one at a time. Each show method
	 * hides the other two, except showLoading, which also sets recordPending.
	 */
	protected void showHintPanel() {
		this.hintContainer.setVisibility(View.VISIBLE);
		this.hideLoading();
		this.hideResultList();
	}

	protected void hideHintPanel() {
		this.hintContainer.setVisibility(View.GONE);
	}

	/**
	 * hintListVisible tracks this list, and Back uses it to return from results to the
	 * recommendations.
	 */
	protected void showResultList() {
		hintListVisible = true;
		listView.setVisibility(View.VISIBLE);
		this.hideHintPanel();
		this.hideLoading();
	}

	protected void hideResultList() {
		hintListVisible = false;
		listView.setVisibility(View.GONE);
	}

	/**
	 * Copies currentKeyWord and inputType into the stats record at the moment loading starts, so
	 * both must be set before this is called.
	 */
	protected void showLoading() {
		this.loadingView.setVisibility(View.VISIBLE);
		this.hideResultList();
		this.hideHintPanel();
		recordPending = true;
		searchRecord.setKeyWord(currentKeyWord);
		searchRecord.setInputType(inputType);
	}

	protected void hideLoading() {
		this.loadingView.setVisibility(View.GONE);
	}

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		this.setViewBackground(searchBar, SkinResources.getTitleBackground(getContext()));
		this.setViewBackground(titleLayout,
				SkinResources.getTitleBackground(getContext()));
		refreshTabSkins();
	}

	private void initViews(View view) {
		this.thirdPartyView = findViewById(R.id.third_party_entry);
		thirdPartyView.setOnClickListener(thirdPartyClickListener);
		this.loadingView = findViewById(R.id.loading_container);
		headerText = (TextView) view.findViewById(R.id.head);
		searchBar = (LinearLayout) view.findViewById(R.id.search_bar);
		this.titleLayout = (UnpressableRelativeLayout) view
				.findViewById(R.id.title_layout);
		this.refreshTabSkins();
		this.correctView = (TextView) view.findViewById(R.id.correct_text);
		this.correctView.setOnClickListener(this.correctClickListener);
		searchEdit = (CunstomAutoCompleteTV) view
				.findViewById(R.id.search_edit);
		// The configured hint doubles as a default search: performSearch searches it when the
		// field is empty, unless it equals the built-in default hint text.
		defaultHint = CommonSettings.getInstance().getSearchHint();
		searchEdit.setHint(defaultHint);
		searchEdit
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (view != null) {
							// Items carry their text as the view tag. A tag equal to the
							// clear-history string wipes history. Any other item starts a mode-2
							// search of the text the dropdown placed in the field.
							String str = (String) view.getTag();
							if (str != null
									&& str.equals(getContext().getResources()
											.getString(R.string.clear_history))) {
								clearHistory();
								PlaybackQueueHelper.send(new TraceTask(
										getContext(), EasyTraceEvent.CLEAR_HISTORY));
							} else {
								searchMode = 2;
								needsSearch = true;
								performSearch();
								// The previous text tells the two sources apart: non-empty means
								// the user typed and picked a hint (2), and empty means a history
								// entry was picked (3).
								if (previousKeyWord != null
										&& !"".equals(previousKeyWord)) {
									inputType = 2;
									PlaybackQueueHelper.send(new TraceTask(
											getContext(), EasyTraceEvent.HINT_ITEM_SEARCH));
								} else {
									inputType = 3;
									PlaybackQueueHelper.send(new TraceTask(
											getContext(), EasyTraceEvent.HISTORY_ITEM_SEARCH));
								}
							}
						}
					}
				});
		searchEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView textView,
							int actionId, KeyEvent event) {
						boolean b = false;
						switch (actionId) {
						// This action id searches in mode 1 and closes the dropdown. The case
						// falls into default, which only breaks, and true is returned only for
						// this id.
						case 3:
							b = true;
							searchButton.requestFocus();
							searchMode = 1;
							searchEdit.dismissDropDown();
							needsSearch = true;
							performSearch();
						default:
							break;
						}
						return b;
					}
				});
		searchEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on an empty field reloads search history from storage and shows it as the
				// dropdown.
				if (keepKeyWord == null || "".equals(keepKeyWord)) {
					SearchHistory.load();
					hintAdapter = new ObjectArrayAdapter<String>(getContext(),
							R.layout.custom_simple_dropdown_item_1line,
							SearchHistory.historyArray);
					searchEdit.setAdapter(hintAdapter);
					searchEdit.showDropDown();
				}
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(final CharSequence s, int start, int before,
					int count) {
				// The clear button and its container are visible only while the field has text.
				clearButton
						.setVisibility((TextUtils.isEmpty(s)) ? View.GONE
								: View.VISIBLE);
				clearContainer.setVisibility(TextUtils.isEmpty(s) ? View.GONE
						: View.VISIBLE);
				querying = false;
				// A programmatic change from setKeyWordText searches immediately in mode 3 and
				// skips hint fetching entirely.
				if (ignoreTextChange) {
					searchMode = 3;
					needsSearch = true;
					performSearch();
					ignoreTextChange = false;

				} else {
					keepKeyWord = searchEdit.getText().toString().trim();
					// Emptied text only marks clearRequested; no hint request goes out.
					if (keepKeyWord == null || "".equals(keepKeyWord)) {
						clearRequested = true;
					} else {
						hints = new String[] {};
						// Installs an empty adapter once, so the field has one before the first
						// hint result arrives.
						if (hintAdapter == null) {
							hintAdapter = new ObjectArrayAdapter<String>(
									getContext(),
									R.layout.custom_simple_dropdown_item_1line,
									hints);
							searchEdit.setAdapter(hintAdapter);
						}
						final String netWorkType = NetworkUtils.getNetworkType(getContext());
						if (hintCache.get(keepKeyWord) == null) {
							if (NetworkUtils.isNetworkAvailable(getContext())) {
								// 按网络类型延迟请求提示词
								long timeDelay = 0;
								// If no hints are cached, the request is delayed by network type:
								// wifi 10 ms, 2G 1000 ms, 3G or 4G 500 ms, any other type 0 ms.
								if ("wifi".equals(netWorkType)) {
									timeDelay = 10;
								} else if ("2G".equals(netWorkType)) {
									timeDelay = 1000;
								} else if ("3G".equals(netWorkType)
										|| "4G".equals(netWorkType)) {
									timeDelay = 500;
								}
								requestHints(keepKeyWord, timeDelay);
							} else {
								// Offline with no cached hints, this returns before inputType is
								// set, so the previous input type stays.
								return;
							}
						} else {
							// Cached hints are shown at once, with no network request.
							hints = hintCache.get(keepKeyWord);
							showHints(hints);
						}
						inputType = 1;

					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Saves keepKeyWord before onTextChanged replaces it, which gives the pickers and
				// the search button the text from before the edit.
				previousKeyWord = keepKeyWord;
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// While focused, the system hint is blanked and the soft-input mode is changed. An empty
		// field also opens the history dropdown, as a click does. Losing focus restores the input
		// mode and the default hint.
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					adjustInputForSearch();
					searchEdit.setHint("");
					if (keepKeyWord == null || "".equals(keepKeyWord)) {
						SearchHistory.load();
						hintAdapter = new ObjectArrayAdapter<String>(
								getContext(),
								R.layout.custom_simple_dropdown_item_1line,
								SearchHistory.historyArray);
						searchEdit.setAdapter(hintAdapter);
						searchEdit.showDropDown();
					}
				} else {
					restoreInputMode();
					searchEdit.setHint(defaultHint);
				}
			}
		});
		searchButton = (ImageButton) view.findViewById(R.id.search_button);
		searchButton.setOnClickListener(searchClickListener);
		this.clearContainer = view.findViewById(R.id.clear_container);
		clearButton = (ImageButton) view.findViewById(R.id.clear_button);
		// Clearing the text also sets clearRequested through onTextChanged. Setting it here as
		// well covers the case where the field was already empty and no text change fires.
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				searchEdit.setText(null);
				clearRequested = true;
				searchEdit.requestFocus();
				searchEdit.setFocusable(true);
				searchEdit.findFocus();
			}
		});
		// Runs hint fetches on the work looper, which keeps the network call off the thread that
		// built the fragment.
		this.keyWordHandler = new KeywordHintHandler(getWorkLooper());
		this.scrollLayout = (KGScrollRelateLayout) view
				.findViewById(R.id.scroll_related_layout);
		this.gridContainer = this.findViewById(R.id.list_container);
		this.resultGrid = (GridView) view.findViewById(R.id.result_grid);
		this.gridFooter = (View) view.findViewById(R.id.grid_footer);
		this.resultGrid.setOnItemClickListener(this.resultItemListener);
		this.resultAdapter = new SearchResultItemAdapter(getContext());
		this.resultGrid.setAdapter(this.resultAdapter);
		// Each tab controller builds its views and is told the search screen is showing before the
		// static searching flag is reset.
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].initViews();
			tabs[i].onSearchShow();
		}
		searching = false;
		// Returning false lets the touch continue to child views after the keyboard is hidden.
		findViewById(R.id.root_view).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (getContext().getCurrentFocus() != null
						&& getContext().getCurrentFocus().getWindowToken() != null) {
					hideSoftInput();
				}
				return false;
			}
		});
	}

	/**
	 * ignoreTextChange must be set before setText, because setText triggers onTextChanged
	 * synchronously and that is where the search runs.
	 */
	private void setKeyWordText(String key) {
		// Read before the search runs, because performSearch clears firstSearch. For the first
		// keyword from the arguments, no recommend-word trace is sent.
		boolean initialFromArgs = fromArgs && firstSearch;
		ignoreTextChange = true;
		searchEdit.setText(key);
		if (!initialFromArgs) {
			PlaybackQueueHelper.send(new TraceTask(getContext(),
					EasyTraceEvent.RECOMMEND_WORD_SEARCH));
		}
	}

	/**
	 * A restricted network that is still available gets the offline dialog instead of a search.
	 * firstSearch is still cleared, so later searches send their traces.
	 */
	private void performSearch() {
		if (NetworkUtils.isNetworkRestricted(getContext())
				&& NetworkUtils.isNetworkAvailable(getContext())) {
			NetworkUtils.showOfflineDialog(getActivity());
			firstSearch = false;
		} else {
			querying = true;
			hintCache.clear();
			String trim = searchEdit.getText().toString().trim();
			String hintTrim = searchEdit.getHint().toString().trim();
			// Empty text with a custom hint searches the hint itself, so the hint acts as a
			// suggested query. Empty text with no hint, or with the built-in default hint, only
			// shows the empty-keyword toast.
			if (TextUtils.isEmpty(trim) && !TextUtils.isEmpty(hintTrim)
					&& !hintTrim.equals(getResources().getString(R.string.search_default_hint))) {
				this.search(hintTrim);
				this.currentKeyWord = hintTrim;
				if (!fromArgs || !firstSearch) {
					PlaybackQueueHelper.send(new TraceTask(getContext(),
							EasyTraceEvent.DEFAULT_HINT_SEARCH));
					if (fromButton) {
						PlaybackQueueHelper.send(new TraceTask(getContext(),
								EasyTraceEvent.SEARCH_BUTTON_CLICK));
					}
				}
			} else if (TextUtils.isEmpty(trim)) {
				showToast(R.string.search_key_empty, 16, 0, -40);
			} else {
				this.search(trim);
				this.currentKeyWord = trim;
				if (!fromArgs || !firstSearch) {
					if (fromButton) {
						PlaybackQueueHelper.send(new TraceTask(getContext(),
								EasyTraceEvent.SEARCH_BUTTON_CLICK));
					}
				}
			}
			// Reports the previous search's record and starts a fresh one. By then search has
			// already run, so a record set during it is the one submitted.
			if (recordPending) {
				this.submitRecord();
				searchRecord = new SearchStatRecord();
			}
			firstSearch = false;
		}
	}

	/**
	 * Stores the key in the arguments and in search history, resets the song tab's no-more footer
	 * when that tab is current, then marks every tab initialized and checks only the current tab
	 * so it loads.
	 */
	private void search(String key) {
		getArguments().putString("search_key", key);
		searching = true;
		keyWord = key;
		// 保存最近搜索词
		SearchHistory.add(keyWord);
		this.hideSoftInput();
		correctView.setVisibility(View.GONE);
		// Only the song controller has this footer, and the cast depends on tabs[0] being a
		// SearchSongDelegate.
		if (this.currentTab == 0) {
			if (((SearchSongDelegate) tabs[currentTab]).createNoMoreFooter() != null) {
				((SearchSongDelegate) tabs[currentTab]).createNoMoreFooter().reset();
			}
		}
		// showHintPanel also hides the recommended list and the loading view.
		this.showHintPanel();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setInitialized(true);
		}
		// The shared static related-info list is cleared before the current tab is checked with
		// relative loading enabled.
		SearchListBaseController.relativeInfoList.clear();
		tabs[currentTab].setCheckedWithRelative(true, true);
		tabs[currentTab].resetPage(); // 重置
		this.searchResultHandler.removeMessages(4); // 4:清除搜索词提示
		this.searchResultHandler
				.sendEmptyMessage(4);
		// The search-start trace follows the same first-search rule as performSearch.
		if (!fromArgs || !firstSearch) {
			PlaybackQueueHelper.send(new TraceTask(getContext(),
					EasyTraceEvent.SEARCH_START));
		}
	}

	/**
	 * Sets the window's soft-input mode while the search field has focus; restoreInputMode sets
	 * the value used after focus leaves.
	 */
	private void adjustInputForSearch() {
		getActivity().getWindow().setSoftInputMode(0x22);
	}

	@TargetApi(11)
	private void restoreInputMode() {
		getActivity().getWindow().setSoftInputMode(0x32);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		resumed = true;
		// Only the current tab's list is refreshed on return. The grid is redrawn only when it
		// holds items.
		tabs[currentTab].refreshList();
		if (this.resultGrid != null && this.resultGrid.getCount() > 0) {
			this.resultGrid.invalidateViews();
		}
		// Re-reads the configured search hint in case it changed while the fragment was paused.
		if (this.searchEdit != null) {
			defaultHint = CommonSettings.getInstance().getSearchHint();
			this.searchEdit.setHint(defaultHint);
		}
	}

	@Override
	public void onFragmentPause() {
		resumed = false;
		super.onFragmentPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		AppConfig.setCurrentPage(14);
	}

	/**
	 * Consumes most keys through the default branch. Clear empties the field and returns false, so
	 * the event keeps propagating.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_CLEAR:
			searchEdit.setText(null);
			clearRequested = true;
			handled = false;
			break;
		// Back on a screen not opened with a keyword first returns from results to the recommended
		// list. In every other case it falls through to default handling.
		case KeyEvent.KEYCODE_BACK:
			if (!fromArgs) {
				if (!hintListVisible) {
					showResultList();
					break;
				}
			}
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	/**
	 * Every Message here has what 0, so removeMessages drops any pending request. Only the latest
	 * keyword is fetched once its delay passes. For example, typing "a" then "ab" within 500 ms on
	 * 3G fetches only "ab".
	 */
	private void requestHints(String keyWord, long delay) {
		Message message = new Message();
		message.obj = keyWord;
		this.keyWordHandler.removeMessages(message.what);
		this.keyWordHandler.sendMessageDelayed(message, delay);
	}

	/**
	 * Replaces the adapter with the given hints, then shows the dropdown only for a non-restored,
	 * alive fragment with non-empty hints and a field attached to a window. Otherwise the dropdown
	 * is closed.
	 */
	private void showHints(String[] result) {
		if (result != null && resumed) {
			hintAdapter = new ObjectArrayAdapter<String>(getContext(),
					R.layout.custom_simple_dropdown_item_1line, result);
			searchEdit.setAdapter(hintAdapter);
			if (!restored && result.length > 0 && isAlive() && searchEdit.getWindowToken() != null) {
				searchEdit.showDropDown();
			} else {
				searchEdit.dismissDropDown();
			}
		}
	}

	/**
	 * Deletes the history file and empties both in-memory history copies. Clearing the text then
	 * fires onTextChanged with empty input.
	 */
	private void clearHistory() {
		FileUtils.deleteFile(CommonConstants.SEARCH_HISTORY_PATH);
		SearchHistory.historyList.clear();
		SearchHistory.historyArray = new String[] {};
		searchEdit.dismissDropDown();
		searchEdit.getEditableText().clear();
	}

	/**
	 * Applied on each skin change and during initViews: every tab controller gets onSearchCleared.
	 */
	private void refreshTabSkins() {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].onSearchCleared();
		}
	}

	/**
	 * The grid, its container and its footer change visibility together, along with the shared
	 * search progress.
	 */
	protected void showGrid() {
		this.gridContainer.setVisibility(View.VISIBLE);
		this.resultGrid.setVisibility(View.VISIBLE);
		this.gridFooter.setVisibility(View.VISIBLE);
		SearchListBaseController.showSearchProgress();
	}

	protected void hideGrid() {
		this.gridContainer.setVisibility(View.GONE);
		this.resultGrid.setVisibility(View.GONE);
		this.gridFooter.setVisibility(View.GONE);
		SearchListBaseController.hideSearchProgress();
	}

	/**
	 * Opens a detail page based on the tapped item's type: 1 or 2 singer, 3 category list, 4
	 * radio, 5 album. Other types only send the list-click event.
	 */
	private AdapterView.OnItemClickListener resultItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SearchResultItem item = (SearchResultItem) resultAdapter
					.getItem(position);
			ListClickEvent
					.send(item.getType(), getSourcePath());
			switch (item.getType()) {
			case 1:
			case 2:
				SingerInfo singerInfo = new SingerInfo();
				singerInfo.singerId = item.getId();
				singerInfo.mvCount = item.getMvCount();
				singerInfo.singerName = item.getName();
				singerInfo.songCount = item.getSongCount();
				singerInfo.albumCount = item.getAlbumCount();
				singerInfo.imgUrl = item.getImageUrl();
				Bundle bundle = new Bundle();
				bundle.putString("title_key", singerInfo.singerName);
				bundle.putInt("title_type_key", 2);
				bundle.putInt("activity_index_key", 36);
				bundle.putParcelable("singer_info", singerInfo);
				bundle.putBoolean("statis_from_search_key", true);
				getArguments().putString("key_custom_identifier", "歌手");
				startFragment(SingerDetailFragment.class, bundle);
				// Type 7 matches no counter in recordStats, so this singer click updates the valid
				// type and the song-click fields but no count.
				recordStats(7, singerInfo.singerName, 0, 1);
				break;
			case 3:
				Bundle special = new Bundle();
				special.putInt("categoryid", item.getId());
				special.putString("imageurl", item.getImageUrl());
				special.putString("bannerurl", item.getBannerUrl());
				special.putString("categoryname", item.getName());
				special.putString("path",
						CommonConstants.IMAGE_DIR
								+ StringUtils.getImageFileName(item.getImageUrl()));
				startFragment(ClassficationSpecialListFragment.class, special);
				break;
			case 4: {
				Bundle radio = new Bundle();
				radio.putInt("fm_id", item.getId());
				radio.putInt("fm_type", item.getFmType());
				radio.putString("fm_name", item.getName());
				radio.putString("list_image_url", item.getImageUrl());
				radio.putString("detal_image_url", item.getBannerUrl());
				startFragment(RadioSongListFragment.class, radio);
				break;
			}
			case 5: {
				Bundle album = new Bundle();
				album.putInt("albumid", item.getAlbumId());
				album.putString("time", item.getPublishTime());
				album.putString("singer", item.getSingerName());
				album.putString("imageurl", SongActionHelper.getResizedImageUrl(getContext(),
						item.getImageUrl(),
						1, true));
				album.putString("description", item.getIntro());
				album.putString("mTitle", item.getAlbumName());
				album.putString("mTitleClass", item.getAlbumName());
				album.putInt("singerid", item.getSingerId());
				startFragment(AlbumDetailFragment.class, album);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * An empty list hides the grid and sets the scroll limit to 0. Otherwise the limit is the
	 * minimum grid height and the grid is shown. The adapter gets the data in both cases.
	 */
	protected void showResults(ArrayList<SearchResultItem> data) {
		int n = data.size();
		if (n == 0) {
			this.hideGrid();
			this.scrollLayout.setLimitHeight(0);
		} else {
			this.scrollLayout
					.setLimitHeight(getContext()
							.getResources()
							.getDimensionPixelSize(
									R.dimen.search_result_grid_min_height));
			this.showGrid();
			if (data.size() == 1) {
				// 只有一项时设置为一列
				this.resultGrid.setNumColumns(1);
			} else {
				this.resultGrid.setNumColumns(2);
			}
		}
		this.scrollLayout.setVisibility(View.VISIBLE);
		resultAdapter.setData(data);
		resultAdapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing for a null info. The banner appears only when a correction exists with a
	 * non-empty suggestion, and then grows the scroll limit by 35 dp to fit it.
	 */
	protected void showCorrection(SearchCorrectInfo info) {
		if (info != null) {
			if (info.isHasCorrect() && !TextUtils.isEmpty(info.getSuggest())) {
				correctId = info.getCorrectType();
				// 0 marks a forced correction and 1 a recommendation, matching the branch taken
				// below.
				correctType = info.isForceCorrect() ? 0 : 1;
				correctWord = info.getKeyWord();
				originalWordId = info.getSuggest();
				// 显示纠错统计
				StatisticsManager.dispatch(new SearchCorrectionTask(correctWord,
						correctId, originalWordId, correctType,
						0));
				this.correctView.setVisibility(View.VISIBLE);
				scrollLayout.setLimitHeight(scrollLayout
						.getLimmitHeight()
						+ CommonUtils.dip2px(getContext(), 35.0F));
				// In forced mode the text names the suggestion and highlights the keyword. keyWord
				// becomes the suggestion, and a tap searches the keyword. In recommend mode the
				// suggestion is highlighted and a tap searches it.
				if (info.isForceCorrect()) {
					String hintTxt1 = getContext().getString(
							R.string.search_correction_text_1st_part);
					String hintTxt2 = getContext().getString(
							R.string.search_correction_text_2nd_part);
					String hintTxt3 = getContext().getString(
							R.string.search_correction_text_3rd_part);
					correctView.setText(Html.fromHtml(hintTxt1
							+ info.getSuggest()
							+ hintTxt2
							+ "<font color=#F0540F>"
							+ info.getKeyWord()
							+ "</font>"
							+ hintTxt3));
					this.correctedKeyWord = info.getKeyWord();
					this.keyWord = info.getSuggest();
				} else {
					String hintTxt2 = getContext()
							.getString(
									R.string.search_correction_recommend_text_1st_part);
					String hintTxt3 = getContext()
							.getString(
									R.string.search_correction_recommend_text_2nd_part);
					correctView
							.setText(Html
									.fromHtml(hintTxt2
											+ "<font color=#F0540F>"
											+ info.getSuggest()
											+ "</font>"
											+ hintTxt3));
					this.correctedKeyWord = info.getSuggest();
				}
			} else {
				this.correctView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The entry shows only if the config switch is on and info is non-null and not blocked.
	 */
	protected void updateThirdPartyEntry(BlackInfo info) {
		// 第三方搜索入口开关
		if (ConfigManager.getInstance().getBoolean(
				CommonConstants.THIRD_PARTY_SEARCH)
				&& info != null && !info.isBlocked()) {
			setThirdPartyVisible(true);
		} else {
			setThirdPartyVisible(false);
		}
	}

	protected void setThirdPartyVisible(boolean visible) {
		if (visible) {
			this.thirdPartyView.setVisibility(View.VISIBLE);
			// 第三方搜索入口弹出统计
			StatisticsManager.dispatch(new ThirdPartySearchTask(ThirdPartySearchTask.TYPE_SHOW, keyWord));
		} else {
			this.thirdPartyView.setVisibility(View.GONE);
		}
		// The song tab uses a compact footer while the third-party entry is visible.
		SearchListBaseController result = tabs[0];
		if (result != null)
			result.setUseCompactFooter(visible);
	}

	private void loadHotKeywords() {
		SearchKeywordProtocol protocol = new SearchKeywordProtocol();
		protocol.fetchKeyword();
	}

	/**
	 * Changes the hint only while the field is unfocused, because the focus listener blanks it
	 * while focused.
	 */
	private void updateHint(String keyWord) {
		if (!searchEdit.isFocused()) {
			defaultHint = keyWord;
			searchEdit.setHint(defaultHint);
		}
	}

	protected void hideKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				view.getApplicationWindowToken(), 0);
	}

	/**
	 * Runs on the work looper. It fetches hints for the message's keyword and, on the UI-side
	 * handler, shows them (message 3) or clears the dropdown (message 4).
	 */
	private class KeywordHintHandler extends Handler {
		public KeywordHintHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message m) {
			super.handleMessage(m);
			String keyword = (String) m.obj;
			LogUtil.log("搜索", "keyword=="
					+ keyword);
			SearchHintLoader hintLoader = new SearchHintLoader();
			SearchHintResult result = hintLoader.fetchHints(keyword);
			if (result == null) {
				searchResultHandler.removeMessages(4);
				searchResultHandler.sendEmptyMessage(4);
			} else {
				String[] hints = result.getHints();
				LogUtil.log("搜索",
						"结果==" + hints.length);
				LogUtil.log("搜索",
						"mkeepKeyWord==" + keepKeyWord);
				String key = result.getKeyWord();
				LogUtil.log("搜索", "key=="
						+ key);
				// Results are used only when they match the current keepKeyWord, so replies for
				// text the user has already changed clear the dropdown instead.
				if (hints != null && hints.length > 0
						&& keepKeyWord.equals(key)) {
					final String cacheKey = keepKeyWord;
					final String[] cacheHints = hints;
					// The cache write is posted before message 3, so the handler stores the hints
					// before message 3 reads them back.
					searchResultHandler.post(new Runnable() {
						@Override
						public void run() {
							hintCache.put(cacheKey, cacheHints);
						}
					});
					searchResultHandler.removeMessages(3);
					searchResultHandler.sendEmptyMessage(3);
				} else {
					searchResultHandler.removeMessages(4);
					searchResultHandler.sendEmptyMessage(4);
				}
			}
		}
	};

	/**
	 * Hot keywords are loaded on the work looper once the fragment has started for the first time.
	 */
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		fragmentHandler.sendEmptyMessage(1);
	}

	public void ensureRecord() {
		if (this.searchRecord == null) {
			this.searchRecord = new SearchStatRecord();
		}
	}

	public void resetRecordType() {
		if (this.searchRecord != null) {
			this.searchRecord.setSearchType(-1);
		}
	}

	public void setRecordResult(int result) {
		if (this.searchRecord != null) {
			this.searchRecord.setResult(result);
		}
	}

	public SearchStatRecord getRecord() {
		return this.searchRecord;
	}

	/**
	 * Skips reporting when the network state is 0 or the record has no keyword. A search that
	 * never reached showLoading has no keyword in its record.
	 */
	public void submitRecord() {
		if (NetworkUtils.getNetworkState(getContext()) == 0) {
			return;
		}
		if (!TextUtils.isEmpty(this.searchRecord.getKeyWord())) {
			RecordEvent event = new SearchRecordEvent();
			event.report(this.searchRecord);
			LogUtil.log("test", searchRecord.toString());
		}
	}

	/**
	 * The valid type tracks which click kinds happened: result 1 is a song click and 2 a singer
	 * click. A song click after a singer click (valid type 2) becomes 3, and a singer click after
	 * a song click (valid type 1) becomes 4. Any other case stores the result as the valid type.
	 */
	public void recordStats(int type, String value, int filtrate, int result) {
		int typeTmp = result;
		if (this.searchRecord.getValidType() == 2
				&& result == 1) {
			typeTmp = 3;
		} else if (this.searchRecord.getValidType() == 1
				&& result == 2) {
			typeTmp = 4;
		}
		// For example, with valid type 0, a song click (result 1) records its name, index and tab
		// and sets valid type 1. A later singer click (result 2) records the singer fields and
		// sets valid type 4.
		if (result == 1
				&& this.searchRecord.getValidType() != 1
				&& this.searchRecord.getValidType() != 4
				&& this.searchRecord.getValidType() != 3) {
			this.searchRecord.setClickSongName(value);
			this.searchRecord.setClickSongIndex(filtrate);
			this.searchRecord.setClickSongTab(type);
		}
		if (result == 2
				&& this.searchRecord.getValidType() != 2
				&& this.searchRecord.getValidType() != 3
				&& this.searchRecord.getValidType() != 4) {
			this.searchRecord.setClickSingerName(value);
			this.searchRecord.setClickSingerIndex(filtrate);
			this.searchRecord.setClickSingerTab(type);
		}
		this.searchRecord.setValidType(typeTmp);
		// 按来源类型累加点击次数
		switch (type) {
		case 1:
			this.searchRecord.setAllCount(this.searchRecord.getAllCount() + 1);
			break;
		case 2:
			this.searchRecord.setSingleCount(this.searchRecord.getSingleCount() + 1);
			break;
		case 3:
			this.searchRecord.setListCount(this.searchRecord.getListCount() + 1);
			break;
		case 4:
			this.searchRecord.setMvCount(this.searchRecord.getMvCount() + 1);
			break;
		case 5:
			this.searchRecord.setSingerCount(this.searchRecord.getSingerCount() + 1);
			break;
		case 6:
			this.searchRecord.setAlbumCount(this.searchRecord.getAlbumCount() + 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Appends the current keyword when one is set, for example "<base>/keyword".
	 */
	@Override
	public String getIdentifier() {
		if(this.keyWord!=null){
			return super.getIdentifier()+"/"+this.keyWord;
		}
		return super.getIdentifier();
	}

	/**
	 * Builds "/<title>/<keyword>", or only "/<title>" when keyWord is null. A fixed fallback label
	 * is used when there is no title delegate.
	 */
	@Override
	public String getSourcePath() {
		String source;
		if(this.getTitleDelegate()==null){
			source = "未知来源";
		}else{
			source = "/"+this.getTitleDelegate()
				.getTitle()+(this.keyWord==null?"":"/"+this.keyWord);
		}
		return source;
	}

	/**
	 * The left padding is the dropdown text padding dimension plus 20 pixels. The other three
	 * sides keep their current values.
	 */
	private void applySearchPadding() {
		int paddingPure = (int) (getResources().getDimension(R.dimen.abc_dropdownitem_text_padding_left) + 20);
		searchEdit.setPadding(paddingPure,
				searchEdit.getPaddingTop(),
				searchEdit.getPaddingRight(), searchEdit.getPaddingBottom());
	}
}
