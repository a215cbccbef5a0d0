/*
 * Provides the singer-name search box shared by singer pages, with name suggestions taken from a
 * cached list. SingerLoadHandler reads the names on the work looper and passes them to
 * SingerListHandler, which installs a new SingerSearchAdapter on the search view. bindViews wires
 * the box, its search and clear buttons, and focus handling that swaps the hot and history
 * layouts; a query or a picked suggestion opens SingerDetailFragment. Both handlers hold only a
 * weak reference and check isAlive, and onDestroyView drains both handlers and quits the worker
 * looper.
 */
package com.zaltatro.android.netmusic.bills;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.netmusic.bills.adapter.SingerSearchAdapter;
import com.zaltatro.android.netmusic.discovery.ui.DiscoverySubFragmentBase;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.data.cache.SingerNameCache;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SingerBaseFragment extends DiscoverySubFragmentBase {

	protected SingerSearchAdapter adapter;
	protected ImageButton clearButton;

	/**
	 * Created in onActivityCreated with no looper argument, so it runs on the thread that creates
	 * it; it receives the name list that loadHandler reads on the work looper.
	 */
	protected SingerListHandler singerHandler;
	protected SingerLoadHandler loadHandler;
	protected SingerNameCache singerCache;
	/**
	 * Set on ACTION_DOWN and cleared by an ACTION_UP that lands inside the view bounds.
	 */
	protected boolean touchPressed = false;
	/**
	 * Becomes true only after SingerListHandler has installed a suggestion adapter.
	 */
	protected boolean dataLoaded = false;

	protected TextView searchButton;
	protected CunstomAutoCompleteTV searchView;
	protected View hotLayout;
	protected View historyLayout;

	protected boolean hasPendingSearch;
	protected String pendingSearchText;

	public SingerBaseFragment() {
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		singerHandler = new SingerListHandler(this);
		loadHandler = new SingerLoadHandler(getWorkLooper(), this);

		// Only the sort subclass starts the name load here; removing message 1 first keeps at most
		// one load queued.
		if (this instanceof SingerListSortFragment) {
			loadHandler.removeMessages(1);
			loadHandler.obtainMessage(1).sendToTarget();
		}
	}

	@Override
	public int getPageIndex() {
		return 0;
	}

	@Override
	public void onPageVisible() {

	}

	@Override
	public void onPageRefresh() {

	}

	@Override
	public ListView getListView() {
		return null;
	}

	@Override
	public void onDestroyView()
	{
		// Runs before super so no queued load can touch views that are being torn down.
		quitHandler(loadHandler);
		if(this.singerHandler != null)
			this.singerHandler.removeCallbacksAndMessages(null);
		if (searchView != null) {
			searchView.clearFocus();
		}
		super.onDestroyView();
	}

	/**
	 * Drops every pending message before quitting the looper, so nothing queued runs afterwards; a
	 * quit looper cannot take new messages, which is why new handlers are built in
	 * onActivityCreated.
	 */
	public void quitHandler(SingerLoadHandler handler)
	{
		if(handler != null) {
			handler.removeCallbacksAndMessages(null);
			if(handler.getLooper() != null)
				handler.getLooper().quit();
		}
	}

	/**
	 * Precondition: root must contain all these ids; every listener below dereferences
	 * searchButton, clearButton and searchView without a null check.
	 */
	void bindViews(View root) {
		searchView = (CunstomAutoCompleteTV) root.findViewById(R.id.singer_search);
		searchButton = (TextView) root.findViewById(R.id.singer_search_button);
		hotLayout = root.findViewById(R.id.singer_hot_layout);
		clearButton = (ImageButton) root.findViewById(R.id.singer_search_clear_button);
		searchButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				setSoftInputModePan();

				NetworkUtils.hideSoftInput(getContext(), searchView);

				if (searchView != null) {
					// The text watcher sets this label whenever the box is empty, so a tap on an
					// empty box only drops focus, and the focus listener then restores the hot
					// layout.
					if (searchButton.getText().equals("取消")) {
						searchView.clearFocus();
					} else {
						startSingerSearch(searchView.getText().toString());
					}
				}
			}});

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchView != null) {
					searchView.setText(null);
				}
			}});

		historyLayout = root.findViewById(R.id.singer_history_layout);

		searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
				BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(), EasyTraceIds.CLICK_SINGER_SUGGESTION));
				// The position indexes the filtered suggestions; an empty name is ignored instead
				// of starting a search.
				String singerName = adapter.getSingerName(pos);
				if (!TextUtils.isEmpty(singerName)) {
					NetworkUtils.hideSoftInput(getContext(), searchView);
					setSoftInputModePan();
					startSingerSearch(singerName);
				}
			}});

		searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Both focus states call the same refresh, which reads hasFocus itself to pick
					// the layout.
					updateSearchViews();
				} else {
					updateSearchViews();
				}
			}
		});

		searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard search key goes through performClick, so it follows the same
				// cancel-or-search rule as the button.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchButton.requestFocus();
					searchButton.performClick();
					searchView.dismissDropDown();
					return true;
				}
				return false;
			}
		});

		searchView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return handleTouch(v, event);
			}
		});

		searchView.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count){

				clearButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
				searchButton.setText(TextUtils.isEmpty(s) ? "取消" : "搜索");
				// adapter stays null until the cached names arrive, so typing before then changes
				// only the clear button and the label.
				if (adapter != null) {
					adapter.setKeyword(String.valueOf(s));
					adapter.getFilter().filter(s);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			public void afterTextChanged(Editable s) {
			}
		});
	}

	void setSoftInputModeResize() {
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * SOFT_INPUT_ADJUST_NOTHING needs API 11, hence the TargetApi annotation; unlike the resize
	 * mode, the layout is not shrunk for the keyboard.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void setSoftInputModePan() {
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING |
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	private void updateSearchViews() {
		if (searchView != null) {
			if (!searchView.hasFocus()) {
				historyLayout.setVisibility(View.INVISIBLE);
				searchButton.setVisibility(View.INVISIBLE);
				hotLayout.setVisibility(View.VISIBLE);
				// Clearing the text also fires the watcher, which hides the clear button and
				// resets the button label.
				searchView.setText(null);
			} else {
				hotLayout.setVisibility(View.INVISIBLE);
				historyLayout.setVisibility(View.VISIBLE);
				searchButton.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * Tracks the pressed look of the search box and traces the first tap that arrives while it
	 * lacks focus; it returns false so the view's own touch handling still runs.
	 */
	protected boolean handleTouch(View v, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		boolean didTouchFocusSelect = false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!searchView.hasFocus()) {
					BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(), EasyTraceIds.CLICK_SINGER_SEARCH_BOX));
				}

				touchPressed = true;
				v.setPressed(true);
				// falls through to the move check
			case MotionEvent.ACTION_MOVE:
				// A pointer that moves left of, below or right of the view loses the pressed look.
				if (x < 0 || y > (v.getBottom()) || x > v.getRight()) {
					v.setPressed(false);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (touchPressed && x >= 0 && y <= (v.getBottom()) && x <= v.getRight()) {
					touchPressed = false;
					v.setPressed(false);
				}
				break;
			default:
				v.setPressed(false);
				break;
		}
		return didTouchFocusSelect;
	}

	/**
	 * Passes the query under the key singer_search and opens the detail page through the host's
	 * fragment stack.
	 */
	private void startSingerSearch(String text) {
		Bundle bundle = new Bundle();
		bundle.putString("singer_search", text);
		startFragment(SingerDetailFragment.class, bundle);
	}

	/**
	 * Runs on the main thread; the weak reference keeps queued messages from holding a destroyed
	 * fragment in memory.
	 */
	protected static class SingerListHandler extends Handler
	{
		private final WeakReference<SingerBaseFragment> fragmentRef;

		public SingerListHandler(SingerBaseFragment f)
		{
			fragmentRef = new WeakReference<SingerBaseFragment>(f);
		}

		@Override
		public void handleMessage(Message msg)
		{
			SingerBaseFragment fragment = fragmentRef.get();
			if(fragment != null && fragment.isAlive()) {
				switch (msg.what) {
					case 1:
						ArrayList<String> list = (ArrayList)msg.obj;
						// Each delivery builds a new adapter, replacing any earlier one and its
						// filter state.
						fragment.adapter = new SingerSearchAdapter(fragment.getContext());
						fragment.adapter.setSingerNames(list);
						fragment.searchView.setAdapter(fragment.adapter);
						fragment.searchView.refreshAdapter();
						fragment.dataLoaded = true;
						break;
				}
			}
		}
	}

	/**
	 * Runs on the work looper so that reading the name cache stays off the main thread.
	 */
	protected static class SingerLoadHandler extends Handler
	{
		private final WeakReference<SingerBaseFragment> fragmentRef;

		public SingerLoadHandler(Looper looper, SingerBaseFragment f)
		{
			super(looper);
			fragmentRef = new WeakReference<SingerBaseFragment>(f);
		}

		@Override
		public void handleMessage(Message msg)
		{
			SingerBaseFragment fragment = fragmentRef.get();
			if(fragment != null && fragment.isAlive()) {
				switch (msg.what) {
					case 1:
						if (fragment.singerCache == null) {
							// The cache instance is fetched lazily on the first load and reused
							// afterwards.
							fragment.singerCache = SingerNameCache.getInstance(fragment.getContext());
						}
						if(fragment.singerHandler != null && fragment.isAlive()) {
							// Removing older pending lists first means only the newest list is
							// delivered.
							fragment.singerHandler.removeMessages(1);
							fragment.singerHandler.obtainMessage(1, fragment.singerCache.getSingerNames()).sendToTarget();
						}
						break;
				}
			}
		}
	}
}
