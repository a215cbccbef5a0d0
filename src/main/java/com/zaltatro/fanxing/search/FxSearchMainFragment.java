/*
 * Search screen with three mutually exclusive panes: a history or suggestion list, a result grid
 * and an empty/error view. Text changes update keyword and, after a 100 ms debounce, ask
 * SearchBarDelegate for suggestions or history. The delegate answers through searchListener, which
 * fills the matching adapter and switches panes through showHistory, showResults or showError.
 * onViewCreated must create the presenter, then the views, then bind the search bar, because the
 * bar binding uses views found in initViews. The suppressSearch flag lets a picked list item set
 * the text without triggering a suggestion lookup.
 */
package com.zaltatro.fanxing.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.TextLimitWatcher;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.search.adapter.SearchResultAdapter;
import com.zaltatro.fanxing.search.adapter.SearchResultAdapter2;
import com.zaltatro.fanxing.search.delegate.SearchBarDelegate;
import com.zaltatro.fanxing.search.entity.SearchResult;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.widget.ClickThrottle;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.widget.FxSearchBar;

import java.util.ArrayList;
import java.util.List;

public class FxSearchMainFragment extends DelegateFragment {
	/**
	 * Built in initPresenter with searchListener, and used for search, suggestions, history save,
	 * removal and clearing.
	 */
	private SearchBarDelegate presenter;
	private FxSearchBar searchBar;
	private View emptyView;
	private ListView historyListView;
	private RecyclerView resultRecycler;

	/**
	 * Serves both saved history and live suggestions; its history flag records which one it
	 * currently holds.
	 */
	private SearchResultAdapter historyAdapter;
	private SearchResultAdapter2 resultAdapter;

	/**
	 * Mirrors the search box text, updated on every change, and read by the debounce runnable, the
	 * search key, retry clicks and setUserVisibleHint.
	 */
	private String keyword;

	private TextView errorText;
	private TextView retryButton;
	private ImageViewCompat errorImage;
	private TextWatcher searchTextWatcher;

	/**
	 * Set true only by a list item click, just before it sets the box text, so the debounced run
	 * caused by that text change skips one lookup.
	 */
	private boolean suppressSearch = false;

	private SearchBarDelegate.SearchBarListener searchListener = new SearchBarDelegate.SearchBarListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onSuggestions(ArrayList<String> data) {
			if (data != null) {
				Logger.debug(FxSearchMainFragment.class.getSimpleName(),
						"onHotMatchDataChanged() called with: data = [" + data
								+ "]");

				historyAdapter.replaceItems(data);
				historyAdapter.setKeyword(keyword);
				historyAdapter.setHighlight(false);
				historyAdapter.setClearVisible(false);
				historyAdapter.setHistory(false);

				historyAdapter.notifyDataSetChanged();
				showHistory();
			}
		}

		@Override
		public void onHistoryChanged(ArrayList<String> data) {
			if (data != null) {
				Logger.debug(FxSearchMainFragment.class.getSimpleName(),
						"onSearchHistoryDataChanged() called with: data = ["
								+ data + "]");

				historyAdapter.replaceItems(data);
				historyAdapter.setKeyword(keyword);
				historyAdapter.setHighlight(false);
				historyAdapter.setClearVisible(true);
				historyAdapter.setHistory(true);

				historyAdapter.notifyDataSetChanged();
				showHistory();
			}

		}

		@Override
		public void onSearchResult(String keyword, SearchResult searchResult) {
			Logger.debug(FxSearchMainFragment.class.getSimpleName(),
					"onSearchResultDataChanged() called with: keyword = ["
							+ keyword + "], searchResult = [" + searchResult
							+ "]");
			// A null result or adapter leaves the current pane untouched.
			if (resultAdapter == null || searchResult == null) {
				return;
			}

			resultAdapter.setSearchResult(keyword, searchResult);
			showResults();
			// The "had result" event fires for every delivered result, even one the adapter may
			// show as empty.
			UmsReporter.onEvent(KGCommonApplication.getContext(),
					"fx_click_search_had_result");
		}

		@Override
		public void onRooms(List<RoomInfo> list) {
			if (resultAdapter == null || list == null) {
				return;
			}
			resultAdapter.setRecommendRooms(list);
			showResults();
		}

		@Override
		public void onError(int code) {
			Log.d(FxSearchMainFragment.class.getSimpleName(),
					"onDataEmpty() called with: ");

			showError(code);
		}
	};

	private Runnable searchRunnable = new Runnable() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void run() {

			if (!suppressSearch) {
				if (!TextUtils.isEmpty(keyword)) {
					presenter.loadSuggestions(keyword);
				} else {
					presenter.refreshHistory();
				}
			}

			// Reset on every run, so a suppression skips exactly one debounced run.
			suppressSearch = false;
		}
	};

	public FxSearchMainFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fx_search_main_fragment,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initPresenter();
		initViews(view);
		bindSearchBar();
	}

	private void initPresenter() {
		presenter = new SearchBarDelegate(mActivity, searchListener);
	}

	private void initViews(View view) {

		emptyView = view.findViewById(R.id.fx_live_search_empty);
		errorText = (TextView) emptyView
				.findViewById(R.id.fx_common_refresh_text);
		retryButton = (TextView) emptyView
				.findViewById(R.id.fx_click_refresh_btn);
		errorImage = (ImageViewCompat) emptyView
				.findViewById(R.id.fx_common_refresh_img);
		errorText.setText(R.string.search_failed);
		errorImage
				.setImageResource(R.drawable.fx_no_data_search);
		// Tapping the error view acts as retry: it hides the view and repeats the search with the
		// current keyword, and does nothing more when the keyword is empty.
		emptyView.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				if (emptyView != null) {
					emptyView.setVisibility(View.GONE);
				}

				if (presenter != null && !TextUtils.isEmpty(keyword)) {
					presenter.search(keyword);
				}
			}
		});

		searchBar = (FxSearchBar) view
				.findViewById(R.id.fx_search_bar);

		historyListView = (ListView) view
				.findViewById(R.id.history_hint_listvivew);

		resultRecycler = (RecyclerView) view
				.findViewById(R.id.search_result_recyclerview);

		historyAdapter = new SearchResultAdapter();
		historyAdapter.setCloseVisible(true);
		historyAdapter.setHistory(true);
		historyListView.setAdapter(historyAdapter);
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores repeat taps inside the one-second throttle window.
				if (!ClickThrottle.tryAcquire1s()) {
					return;
				}
				// 隐藏输入法
				DensityUtil.hideSoftInput(mActivity);
				String hint = historyAdapter
						.getItem(position);
				if (!TextUtils.isEmpty(hint)) {
					// Must be set before setText, because setText fires onTextChanged and posts
					// the runnable.
					suppressSearch = true;
					searchBar.getSearchView().setText(hint);
					searchBar.getSearchView().setSelection(hint.length());
					if (presenter != null) {
						presenter.search(hint);
						// A picked item is searched at once and saved to history.
						presenter.saveHistory(hint);
						if (historyAdapter.isHistory()) {
							UmsReporter.onEvent(
									KGCommonApplication.getContext(),
									"fx_click_search_history_select");
						} else {
							UmsReporter
									.onEvent(KGCommonApplication.getContext(),
											"fx_click_search_contact_select");
						}
					}
				}
			}
		});
		historyAdapter
				.setListener(new SearchResultAdapter.SearchHistoryListener() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onDeleteItem(int position) {
						if (presenter != null) {
							// The row's text, not its position, identifies the entry to remove.
							String data = historyAdapter.getItem(position);
							presenter.removeHistory(data);
						}
					}

					@Override
					public void onClearHistory() {
						if (presenter != null) {
							presenter.clearHistory();
						}
					}
				});

		// Two spans, vertical orientation (1), not reversed.
		GridLayoutManager manager = new GridLayoutManager(mActivity, 2, 1,
				false);
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public int getSpanSize(int position) {
				// The adapter's view type doubles as the span size: 2 fills a row, 1 takes half,
				// and a value above 2 would exceed the span count.
				return resultAdapter.viewTypeOf(position);
			}
		});
		resultRecycler.setLayoutManager(manager);
		resultRecycler.setHasFixedSize(true);
		resultAdapter = new SearchResultAdapter2(this);
		resultRecycler.setAdapter(resultAdapter);
	}

	private void bindSearchBar() {

		final EditText searchEdit = searchBar.getSearchView();

		searchBar.getBackBtn().setVisibility(View.GONE);

		searchBar.getClearBtn().setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				if (!ClickThrottle.tryAcquire1s()) {
					return;
				}

				// Clearing the text fires onTextChanged with an empty string, so the history is
				// refreshed 100 ms later.
				searchEdit.setText(null);
				searchEdit.requestFocus();
				searchEdit.setFocusable(true);
				searchEdit.findFocus();
			}
		});
		// The search button is relabeled cancel and closes the screen instead of searching.
		searchBar.getSearchBtn().setText(R.string.cancel);
		searchBar.getSearchBtn().setOnClickListener(
				new View.OnClickListener() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onClick(View v) {
						if (!ClickThrottle.tryAcquire1s()) {
							return;
						}

						DensityUtil.hideSoftInput(mActivity);
						finish();
					}
				});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The IME search action is consumed even when throttled or the keyword is empty;
				// other actions fall through with false.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (!ClickThrottle.tryAcquire1s()) {
						return true;
					}

					DensityUtil.hideSoftInput(mActivity);
					searchEdit.clearFocus();

					if (!TextUtils.isEmpty(keyword)) {
						presenter.search(keyword);
						presenter.saveHistory(keyword);
						UmsReporter.onEvent(KGCommonApplication.getContext(),
								"fx_click_search_search_btn");
					}

					return true;
				}

				return false;
			}
		});
		searchTextWatcher = new TextLimitWatcher(mActivity,
				searchEdit) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// INVISIBLE rather than GONE keeps the clear button's layout space.
				searchBar.getClearBtn().setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);

				keyword = s.toString();

				// Debounce: only the last change within 100 ms triggers the runnable.
				searchBar.removeCallbacks(searchRunnable);
				searchBar.postDelayed(searchRunnable, 100);
			}
		};

		searchEdit.addTextChangedListener(searchTextWatcher);
		searchEdit.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				UmsReporter
						.onEvent(KGCommonApplication.getContext(),
								"fx_click_search_input_btn");
			}
		});

		// Forces the soft keyboard up when the screen opens, with focus on the search box.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
		searchEdit.requestFocus();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		searchListener = null;

		// Detaches the watcher so later text changes stop posting the runnable from this fragment.
		if (searchBar != null && searchBar.getSearchView() != null) {
			searchBar.getSearchView().removeTextChangedListener(
					searchTextWatcher);
		}
	}

	private void showError(int code) {
		historyListView.setVisibility(View.GONE);
		resultRecycler.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);

		// Code 1111016 takes the network-error branch, the same as having no connectivity.
		if (DensityUtil.isNetworkAvailable(mActivity) && code != 1111016) {
			errorText.setText(R.string.search_failed);
			errorImage
					.setImageResource(R.drawable.fx_no_data_search);
			retryButton.setVisibility(View.GONE);
			errorText.setVisibility(View.VISIBLE);
		} else {
			showNetworkError();
		}
	}

	private void showHistory() {
		// An empty adapter hides the list, leaving all three panes hidden.
		historyListView.setVisibility(historyAdapter.isEmpty() ? View.GONE : View.VISIBLE);
		resultRecycler.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
	}

	private void showResults() {
		historyListView.setVisibility(View.GONE);
		resultRecycler.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
	}

	/**
	 * Switches the error view's image, text and retry button to the network variant.
	 */
	private void showNetworkError() {
		errorImage.setImageResource(R.drawable.fx_live_no_network);
		retryButton.setVisibility(View.VISIBLE);
		errorText.setText(R.string.fx_network_error_tips);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Before the view exists searchBar is null, so the caret move is skipped. Otherwise it
		// goes to the end of a non-empty query.
		if (searchBar == null || TextUtils.isEmpty(keyword)) {
			return;
		}

		searchBar.getSearchView().setSelection(searchBar.getSearchView().length());
	}
}
