/*
 * Full-screen search dialog for radio stations. While the field is blank it lists saved search
 * history; as text is typed it queries RadioDao by frequency code or by name and swaps in the
 * result adapter. The TextWatcher drives every switch between the two modes, and the visibility of
 * the clear-history footer is the flag onItemClick reads to tell history rows from result rows.
 * Picking a result saves the keyword to the near-page or general history store, posts play
 * statistics and starts playback of the result list at that position. When online, it then
 * dismisses after a short delay.
 */
package com.zaltatro.fm.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.service.util.EventBus2;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.db.dao.RadioDao;
import com.zaltatro.fm.framework.component.base.BaseDialog;
import com.zaltatro.fm.main.FMMainFragment;
import com.zaltatro.fm.play.manager.RadioPlaylistManager;
import com.zaltatro.fm.stat.KpiStatistics;
import com.zaltatro.fm.views.KGListView;
import com.zaltatro.resources.R;

import java.util.ArrayList;

public class SearchDialog extends BaseDialog implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Used for inflation, string lookup, the input method service, statistics events and playback.
	 */
	private final Context context;
	private View rootView;
	private View titleBar;
	private View searchBar;
	private View outsideView;

	private View cancelButton;
	private EditText searchEdit;
	private View emptyView;
	private Button loadButton;
	private ImageView clearImage;

	private KGListView listView;
	/**
	 * Keywords from the last history load, replaced each time showHistory runs.
	 */
	private String[] histories;
	/**
	 * Replaced by the list each query returns, and cleared whenever history mode is shown.
	 */
	private ArrayList<RadioEntry> results = new ArrayList<RadioEntry>();

	private SearchHistoryAdapter historyAdapter;
	private SearchResultAdapter resultAdapter;

	/**
	 * Trimmed text of the last non-blank query, read when saving history on a result click; show()
	 * resets it to null.
	 */
	private String keyword;// 关键字
	private final int dialogHeight;
	private LinearLayout clearHistoryItem;
	private LinearLayout footerLayout;
	private final View anchorView;
	private final int searchType;
	/**
	 * Chooses NearHistoryStore over HistoryStore for loading, saving and clearing history.
	 */
	private final Boolean nearPage;

	@SuppressLint("InlinedApi")
	public SearchDialog(Context context, int searchType, View anchorView,
			boolean isNearFragment) {
		super(context, R.style.fm_FullScreenDialog);
		this.context = context;
		this.searchType = searchType;
		this.anchorView = anchorView;
		nearPage = isNearFragment;
		// Needs FMMainFragment.instance to be set, or this line throws; before its title view is
		// laid out the height reads as 0.
		dialogHeight = FMMainFragment.instance.getTitleView().getHeight();
		// Views are built in the constructor rather than in onCreate, so every widget exists as
		// soon as the dialog object does.
		initViews(context);
		// Pins the window to the top-left corner and stretches it to match the parent both ways,
		// so the layout covers the whole screen.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.x = 0;
		params.y = 0;

		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
	}

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initViews(final Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		// Inflated without a parent; it is attached through addContentView at the end of this
		// method.
		rootView = inflater.inflate(R.layout.fm_fragment_search, null);
		titleBar = rootView.findViewById(R.id.fm_search_relativelayout);
		// Must run after titleBar is looked up, because it replaces titleBar's layout params.
		applyStatusBarPadding();
		searchBar = rootView.findViewById(R.id.fm_search_relativelayout1);
		outsideView = rootView.findViewById(R.id.fm_search_relativelayout2);
		cancelButton = searchBar.findViewById(R.id.fm_search_button_cancel);
		searchEdit = (EditText) searchBar.findViewById(R.id.fm_search_edit_text);
		clearImage = (ImageView) searchBar.findViewById(R.id.fm_search_image_clear);
		listView = (KGListView) rootView.findViewById(R.id.fm_search_list_view);
		emptyView = (View) rootView.findViewById(R.id.fm_serachListEmpty);
		loadButton = (Button) rootView.findViewById(R.id.fm_btn_load);

		// The clear-history row sits inside footerLayout, so the footer stays attached while only
		// the row's visibility is toggled.
		clearHistoryItem = (LinearLayout) inflater.inflate( R.layout.fm_search_clear_item, null);
		clearHistoryItem.setOnClickListener(this);

		resultAdapter = new SearchResultAdapter(context);
		historyAdapter = new SearchHistoryAdapter(context);

		footerLayout = new LinearLayout(context);
		footerLayout.addView(clearHistoryItem);

		listView.addFooterView(footerLayout);
		listView.setAdapter(historyAdapter);
		// The empty view is registered but hidden here, so an empty history list does not show the
		// no-result text.
		listView.setEmptyView(emptyView);
		emptyView.setVisibility(View.GONE);
		listView.setOnItemClickListener(this);

		cancelButton.setOnClickListener(this);
		clearImage.setOnClickListener(this);
		outsideView.setOnClickListener(this);

		int hintTextColor = 0xffb5b5b6;
		searchEdit.setHintTextColor(hintTextColor);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence input, int arg1, int arg2, int arg3) {
				// Keeps the cursor at the end after every change, including text set from a
				// history click.
				searchEdit.setSelection(searchEdit.length());
				// Blank or whitespace-only input returns to history mode and hides the clear icon.
				if (input == null || input.length() == 0|| TextUtils.isEmpty(input.toString().trim())) {
					clearImage.setVisibility(View.INVISIBLE);
					showHistory();
					return;
				}
				keyword = input.toString().trim();
				clearImage.setVisibility(View.VISIBLE);

				emptyView.setVisibility(View.VISIBLE);
				clearHistoryItem.setVisibility(View.GONE);
				results.clear();

				// A purely numeric key tries a code lookup first, then a name lookup; e.g. "97.4"
				// runs queryByCode("97.4"), and only an empty result falls back to
				// queryByName("97.4").
				if (isNumberKey(keyword)) {
					results = RadioDao.getInstance().queryByCode(keyword,
							searchType);
					if (results.size() == 0) {
						results = RadioDao.getInstance().queryByName(keyword,
								searchType);
					}
				} else {
					// Otherwise every casing of "fm" is stripped, so "FM 97.4" becomes "97.4" and
					// is searched by code, with a name search on the full keyword as fallback;
					// "fm" alone strips to "" and goes straight to a name search.
					String strWithoutFm = keyword.replaceAll("fm|FM|Fm|fM", "")
							.trim();
					if (strWithoutFm.length() > 0 && isNumberKey(strWithoutFm)) {
						results = RadioDao.getInstance().queryByCode(
								strWithoutFm, searchType);
						if (results.size() == 0) {
							results = RadioDao.getInstance().queryByName(
									keyword, searchType);
						}
					} else {
						results = RadioDao.getInstance().queryByName(keyword,
								searchType);
					}
				}
				// The result adapter is reattached on each change because showHistory may have
				// swapped in the history adapter.
				listView.setAdapter(resultAdapter);
				resultAdapter.setData(results);
				resultAdapter.setKeyword(keyword);
				resultAdapter.notifyDataSetChanged();
				if (results.size() != 0) {
					listView.setSelection(0);
				} else {
					// With no matches, the load button text becomes the no-result message wrapped
					// around the keyword.
					loadButton.setText(context.getString(R.string.fm_search_no_result_left) + keyword
							+ context.getString(R.string.fm_search_no_result_right));
				}
			}

			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after) { }

			@Override
			public void afterTextChanged(Editable s) {
				// Only the last character is checked, so a newline typed or pasted at the end is
				// removed, while one elsewhere in the text stays.
				if (s.length() > 0) {
					int pos = s.length() - 1;
					char c = s.charAt(pos);
					if (c == '\n') {
						s.delete(pos, pos + 1);
					}
				}
			}
		});

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		addContentView(rootView, params);
	}

	private void applyStatusBarPadding() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				window.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(SkinResources.getStatusBarColor(getContext()));
			}

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Title height is the title dimension plus the status bar height, so the title content
			// sits below the status bar the window now draws under.
			params.height = (int) (getContext().getResources().getDimension(R.dimen.fm_all_title_height) + NetworkUtils.getStatusBarHeight(getContext()));
			titleBar.setLayoutParams(params);
		}
	}

	/**
	 * True for at most 8 characters made only of digits and dots: "101.7" passes and "1017.55555"
	 * (10 characters) fails. The empty string also matches.
	 */
	private boolean isNumberKey(String searchKey) {
		if (searchKey.length() > 8) {
			return false;
		}
		return searchKey.matches("^[\\d\\.]*");
	}

	// 弹出对话框
	public void show() {
		super.show();
		// Clearing the text goes through the watcher's blank branch, which reloads history;
		// keyword is reset afterwards so a stale query is never saved.
		searchEdit.requestFocus();
		searchEdit.setText("");
		keyword = null;
		toggleSoftInput(true);
	}

	private void showHistory() {
		results.clear();
		// Detaches the result adapter and refills the list from the store that matches the page.
		listView.setAdapter(historyAdapter);
		historyAdapter.notifyDataSetChanged();
		emptyView.setVisibility(View.GONE);
		if (listView.getVisibility() != View.VISIBLE) {
			listView.setVisibility(View.VISIBLE);
		}

		if (nearPage) {// 如果是在附近电台的页面
			histories = NearHistoryStore.load();
		} else {
			histories = HistoryStore.load();
		}
		// The footer row is shown only when history exists, and its visibility is what onItemClick
		// reads as history mode.
		if (histories.length != 0) {
			clearHistoryItem.setVisibility(View.VISIBLE);
			historyAdapter.setData(histories);
			historyAdapter.notifyDataSetChanged();
			listView.setSelection(0);
		} else {
			clearHistoryItem.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs the delayed dismiss calls; a message with what 3 refreshes the result list, and other
	 * codes are ignored.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				if (resultAdapter != null) {
					resultAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	/**
	 * Runs after 100 ms on a new Handler of the calling thread, so the 200 ms dismiss delays used
	 * elsewhere let the keyboard call run before the dialog closes.
	 */
	private void toggleSoftInput(boolean hasFocus) {
		final boolean isFocus = hasFocus;
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (isFocus) {
					imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
				} else {
					imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
				}
			}
		}, 100);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (clearHistoryItem.getVisibility() == View.VISIBLE) { // 此时是历史记录列表
			final String[] searchKeys = historyAdapter.getKeywords();
			// The position indexes straight into the history keywords; setting the text reruns the
			// search through the TextWatcher.
			String search = searchKeys[position];
			if (!TextUtils.isEmpty(search)) {
				searchEdit.setText(search);// 输入历史记录的关键字到文本框搜索栏
			}
		} else { // 搜索列表
			toggleSoftInput(false);
			final ArrayList<RadioEntry> radioList = resultAdapter.getData();
			// The keyword is saved to history only when a result is picked, never while typing.
			if (!TextUtils.isEmpty(keyword)) {
				if (nearPage) {
					NearHistoryStore.save(keyword);
				} else {// 这里判断是哪个页面的搜索，进行相应页面的存储
					HistoryStore.save(keyword);
				}
			}
			// A paused station counts as playing here, so picking the current station is counted
			// apart from switching to another one.
			boolean isPlaying = AppListenerRegistry.isPlaying() || AppListenerRegistry.isPaused();
			if (isPlaying) {
				long currentId = AppListenerRegistry.getPlayingRadioKey();
				long currentItemId = radioList.get(position).getId();
				if (currentItemId == currentId) {// 播放当前的电台,统计打点
					EventBus2.post(new StatisticsEvent( context, StatisticsKeys.FM_SEARCH_PLAY_CURRENT));
				} else {
					EventBus2.post(new StatisticsEvent( context, StatisticsKeys.FM_SEARCH_PLAY));
				}
			} else {// 立即播放,统计打点
				EventBus2.post(new StatisticsEvent( context, StatisticsKeys.FM_SEARCH_PLAY));
			}
			// The whole result list is handed over together with the chosen position.
			RadioPlaylistManager.getInstance().playRadio(context, radioList, position);
			KpiStatistics.getInstance(context).report(4, 0, 0, 1, 0);
			// When offline, the dialog stays open and the no-network tip is shown instead of
			// dismissing.
			if (!UserEnvironment.isOnline()) {
				NetworkUtils.showNoNetworkTip(context);
			} else {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				}, 200);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A tap on the area outside the search content hides the keyboard and dismisses after 200
		// ms.
		if (id == R.id.fm_search_relativelayout2) {
			toggleSoftInput(false);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, 200);
		} else if (id == R.id.fm_search_button_cancel) {
			// Emptying the field first makes the watcher switch the list back to history before
			// the dialog closes.
			searchEdit.getText().clear();
			toggleSoftInput(false);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, 200);
		} else if (id == R.id.fm_search_image_clear) {
			// setText(null) also goes through the watcher's blank branch, which returns the list
			// to history mode.
			searchEdit.setText(null);
			clearImage.setVisibility(View.INVISIBLE);
		} else if (id == R.id.fm_clear_all_history) {
			// Wipes the store that matches the page, then empties the history adapter and hides
			// both the footer row and the empty view.
			if (nearPage) {
				NearHistoryStore.clear();
			} else {
				HistoryStore.clear();
			}
			results.clear();
			historyAdapter.clear();
			listView.setAdapter(historyAdapter);
			historyAdapter.notifyDataSetChanged();
			emptyView.setVisibility(View.GONE);
			clearHistoryItem.setVisibility(View.GONE);
			Toast.makeText(context.getApplicationContext().getApplicationContext(), R.string.fm_has_delete_history_tip, Toast.LENGTH_SHORT).show();
		}
	}

}
