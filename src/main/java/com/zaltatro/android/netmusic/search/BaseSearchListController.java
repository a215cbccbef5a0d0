/*
 * Base controller for one search tab: it owns that tab's result ListView and the progress, error
 * and no-result views around it, while subclasses supply the view IDs, search type and paging
 * rules through abstract hooks. initViews must run first; it inflates the headers and footers,
 * looks up the views and binds the list. Selecting a tab deselects the others and, when a search
 * is due, calls doSearch, which queues a request on the fragment's work looper; SearchHandler
 * drops every request but the latest and then calls onSearchExecuted. Results are shown through
 * the show and hide methods and a header that can carry a tappable correction or tag link, handled
 * by CorrectLinkMovement and TouchableSpan, whose click reports a mode code to SearchCallback.
 * Static parsers turn a response JSON object into related items, correction info and block info.
 */
package com.zaltatro.android.netmusic.search;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.widget.KGScrollHeadListener;
import com.zaltatro.android.netmusic.search.recommend.ListenerSpan;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.netmusic.search.entity.BlackInfo;
import com.zaltatro.framework.netmusic.search.entity.CorrectInfo;
import com.zaltatro.framework.netmusic.search.entity.RelativeSearchItem;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.entity.SearchRecord;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;
import com.zaltatro.framework.statistics.easytrace.task.SearchRecordTask;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseSearchListController extends KGScrollHeadListener {
	/**
	 * The only message SearchHandler acts on; doSearch removes queued copies before sending a new
	 * one, so at most one waits in the queue.
	 */
	protected static final int MSG_DOSEARCH = 1;
	/**
	 * Receives the code TouchableSpan.onClick computes: 0 or 1 for a tag header (tag result or
	 * not), 2 for a forced correction, 20 for a suggested one.
	 */
	public static interface SearchCallback
	{
		public void onCorrectModeChanged(int correctMode);
		
	}
	
	/**
	 * Runs on the looper given to it, which the constructor takes from the fragment's work looper,
	 * so handleMessage and onSearchExecuted run on that looper's thread, not necessarily the
	 * thread that called doSearch.
	 */
	public class SearchHandler extends Handler
	{
		public SearchHandler(Looper looper)
		{
			super(looper);	
		}
		
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what)
			{
			case MSG_DOSEARCH:
			
				boolean executed = false;
				
				synchronized ( searchLock )
				{
					// Only the message carrying the current id runs. Example: three doSearch calls
					// give ids 1, 2, 3; if message 2 was already taken off the queue before the
					// third call, it still arrives with arg1 2, sees 3 and is skipped, so only one
					// search executes.
					final int currentCount = searchRequestId;
					
					if ( msg.arg1 == currentCount)
					{						
						LogUtil.e("search", logTag + " : 执行搜索" );
						synchronized (executedSearchCount) {
							executed = true;
							executedSearchCount++;							
						}
					}
				}
					
					
				if ( executed )
				{
					// Called outside the searchLock block, so overrides do their work without
					// holding that lock.
					onSearchExecuted( executedSearchCount );
					
				}
				
				break;
			}
			
			
		}
		
	}
	
	/**
	 * Tracks the TouchableSpan the finger went down on, so that span draws pressed and a click
	 * fires only if the finger lifts without leaving it.
	 */
	public class CorrectLinkMovement extends LinkMovementMethod
	{		
		private TouchableSpan pressedSpan;
		
		@Override
		public boolean onTouchEvent(TextView textView,
				Spannable spannable, MotionEvent event) {
			// Remember the span under the finger, mark it pressed and select its range so the
			// TextView highlights it.
			if ( event.getAction() == MotionEvent.ACTION_DOWN )
			{
				this.pressedSpan = findTouchedSpan(textView, spannable, event);
				
				if ( pressedSpan != null )
				{
					pressedSpan.setPressedState(true);
					
					Selection.setSelection(spannable, spannable
							.getSpanStart(pressedSpan), spannable
							.getSpanEnd(pressedSpan));
				}
				
			}else if ( event.getAction() == MotionEvent.ACTION_MOVE ) 
			{
				// Moving off the pressed span, onto plain text or another span, cancels the press,
				// so lifting later won't click.
				TouchableSpan touched = findTouchedSpan(textView, spannable, event);
				if ( pressedSpan != null && touched != pressedSpan ) {
					
					pressedSpan.setPressedState(false);
					
					pressedSpan = null;

					Selection.removeSelection(spannable);
				}
				
			}else  
			{
				// UP, CANCEL and other actions end the press; only while a span is still pressed
				// is the event handed to LinkMovementMethod, whose ACTION_UP handling calls
				// onClick of the ClickableSpan under the finger.
				if ( pressedSpan != null ) {
					 
					pressedSpan.setPressedState(false);
					
					super.onTouchEvent(textView, spannable, event);
				}
				
				pressedSpan = null;

				Selection.removeSelection(spannable);
			} 

			// True for every event, so the TextView treats all touches on the text as handled.
			return true;
		}
		
		
		
		/**
		 * Maps the touch to a character offset: the point is moved from view coordinates into the
		 * text layout by removing the padding and adding the scroll, then the line and horizontal
		 * position give the offset. Returns the first TouchableSpan covering that offset, or null.
		 */
		TouchableSpan findTouchedSpan(TextView widget, Spannable buffer, MotionEvent event) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			TouchableSpan[] link = buffer.getSpans(off, off,
					TouchableSpan.class);
			TouchableSpan touchedSpan = null;
			if (link.length > 0)
				touchedSpan = link[0];
			return touchedSpan;
		}
	}
	
	
	/**
	 * Link span whose text colour follows a pressed flag set by CorrectLinkMovement; its click
	 * hides the correction header and reports the correction type through the callback.
	 */
	public class TouchableSpan extends ClickableSpan
	{
		
		private int normalColor;
		private int pressedColor;
		private int pressedBgColor;
		
		private boolean pressed;
		
		public TouchableSpan(int normalTextColor, int pressedTextColor,
				int pressedBackgroundColor) {
			super();
			this.normalColor = normalTextColor;
			this.pressedColor = pressedTextColor;
			this.pressedBgColor = pressedBackgroundColor;
 		}

		/**
		 * Only changes the flag; the colour changes the next time the text is drawn through
		 * updateDrawState.
		 */
		public void setPressedState( boolean selected )
		{
			pressed = selected;
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			// ClickableSpan's own drawing sets the link colour and underline; the colour is then
			// replaced by the pressed or normal one.
			super.updateDrawState(ds);
			ds.setColor(pressed ? pressedColor : normalColor);
		}

		@Override
		public void onClick(View widget) {
			// Reads the fields showCorrectInfo stored for the current header, so it relies on that
			// having run. If the header is neither a tag nor has a tip, correctClickType keeps its
			// previous value.
			if(isTag==1)
			{
				if(isTagResult==1)
				{
					correctClickType = 0;
				}
				else
				{
					correctClickType = 1;
				}
			}
			else
			{
				if(correctionTip!=null && correctionTip.length()!=0)
	          	{
	          		if(forceCorrection==1)
	          		{
	          			correctClickType = 2; 
	          			BackgroundServiceUtil.trace(new TraceTask(BaseSearchListController.this.searchFragment.getContext(),  
	          					EasyTraceEvent.CLICK_FORCE_CORRECTION.withSourceType(2)));
	          		}
	          		else
	          		{
	          			correctClickType = 20;
	          			BackgroundServiceUtil.trace(new TraceTask(BaseSearchListController.this.searchFragment.getContext(),  
	          					EasyTraceEvent.CLICK_CORRECTION.withSourceType(2)));
	          		}
	          	}
			}
			
			// Hidden before the callback runs; updateSearchCount and showLiveRoomEntry skip the
			// header while it stays hidden.
			correctHeaderView.setVisibility( View.GONE );
			
			callback.onCorrectModeChanged(correctClickType);
			
		}
		
	}
	
	/**
	 * Source of views, inflaters, strings and shared search state such as the current keyword, the
	 * tab list and the current tab.
	 */
	protected SearchMainFragment searchFragment;
	
	private SearchHandler handler;
	
	
	private View loadingFooterView;
	protected View footerView;
	protected TextView footerTextView;
	private static View headerLoadingView;
	private View progressView;
	private View errorView;
	private View noResultContainer;
	private TextView noResultTextView;
	protected ListView resultListView;
	/**
	 * True means a search is due the next time the tab is selected: setSelected searches only when
	 * it is true and then sets it false. It starts true, so the first selection searches.
	 */
	protected boolean dataLoaded = true;
	/**
	 * Reset to 0 for a fresh search; hasMorePages reads it as pages of 20 rows, and the apm
	 * methods act only when it is 1.
	 */
	protected int pageIndex = 0;
	protected boolean useAltPlayingBar = false;
	private View playingBarFooter;
	private View playingBarFooterAlt;

	private View correctHeaderView;
	private TextView correctHeaderText;
	private View mainContainerView;
	 
	protected String logTag = getClass().getSimpleName(); 
	
	/**
	 * When true, showErrorView and showNoResult also pass the shared relativeInfoList to the
	 * fragment.
	 */
	private boolean loadRelativeInfo = true;
	
	/**
	 * Raised by each doSearch and compared by SearchHandler, both under searchLock; a message
	 * whose arg1 no longer matches it is stale.
	 */
	private Integer searchRequestId = 0;
	
	protected Integer executedSearchCount = 0;
	
	/**
	 * Set by onSearchExecuted and cleared by setDataLoaded(true); while set, reaching the end of
	 * the list won't call onLoadMore.
	 */
	private Boolean loadingFlag = false;

	private final Object searchLock = new Object();
	
	/**
	 * Each flag keeps the same footer or header from being added to the list twice.
	 */
	private boolean playingBarAdded = false;
	private boolean correctHeaderAdded = false;
	
	/**
	 * These fields are copied from the last CorrectInfo by showCorrectInfo, as 0/1 flags, and read
	 * by TouchableSpan.onClick to pick the click type.
	 */
	private int forceCorrection;
	private String correctionKeyword;
	private String correctionTip;
	private int  isTag;
	private int  isTagResult;
	private SearchCallback  callback;
	private int 			correctClickType;
	
	private ImageView  loadingIcon;
	
	/****** Relative Info ******/
	private static View headerView;
	private boolean headerAdded = false;
	
	/**
	 * The views are not set up here, only by initViews; the handler binds to the fragment's work
	 * looper, so that looper must exist at construction.
	 */
	public BaseSearchListController( SearchMainFragment fragment, SearchCallback callback )
	{
		searchFragment = fragment;
		this.callback = callback;
		handler = new SearchHandler(searchFragment.getWorkLooper());
	}
	
	/**
	 * Must run before any show, hide, header or footer method, most of which use the views found
	 * here without null checks. Order matters: headerView is inflated before bindListView, whose
	 * addTopHeader adds it to the list.
	 */
	protected void initViews() {

		// headerView and headerLoadingView are static, so they are inflated once per activity and
		// shared by its controllers. headerAdded is per instance, so each list adds the same header view.
		if (headerView == null || headerView.getContext() != searchFragment.getActivity()) {

			headerView = searchFragment.getActivity().getLayoutInflater()
					.inflate(R.layout.search_top_header, null);
			headerLoadingView = headerView
					.findViewById(R.id.related_songs_loading_layout);
		}
		
		// The correction header is inflated per controller, unlike the shared top header.
		correctHeaderView = searchFragment.getActivity().getLayoutInflater().inflate(R.layout.search_correct_header, null);
		correctHeaderText = (TextView) correctHeaderView.findViewById(R.id.search_correct_text);

		loadingFooterView = createLoadingFooter();
		footerView = createEmptyFooter();

		 playingBarFooter = searchFragment.getLayoutInflater().inflate(
				R.layout.playing_bar_footer, null);

		playingBarFooterAlt = searchFragment.getLayoutInflater().inflate(
				R.layout.playing_bar_footer_alt, null);

		// The subclass's ID getters pick which of the fragment's views this tab drives.
		mainContainerView = searchFragment.findViewById(getContainerId());
		progressView = searchFragment.findViewById(getProgressId());
		errorView = searchFragment.findViewById(getErrorId());
		noResultContainer = searchFragment.findViewById(getNoResultId());
		noResultTextView = (TextView) searchFragment
				.findViewById(getNoResultTextId());

		// errorView must be found, since the retry button is looked up on it directly.
		errorView.findViewById(R.id.retry_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Offline, retry only shows the no-network tip and leaves the error view
						// up.
						if (!UserEnvironment.isNetworkConnected()) {
							NetworkUtils.showNoNetworkTip(
									BaseSearchListController.this.searchFragment
											.getActivity());
						} else {
							showLoading();
							retrySearch();
						}

					}
				});

		bindListView(getListId());
		loadingIcon = (ImageView)correctHeaderView.findViewById(R.id.search_correct_loadimg);
	}

	 

	protected abstract int getSearchType();

	protected abstract int getListId();

	/**
	 * If the list ID isn't found, no listeners or top header are attached, and the methods that
	 * check resultListView do nothing.
	 */
	private void bindListView(int resId) {
		this.resultListView = (ListView) searchFragment.findViewById(resId);
		// Kept for restoreListPosition.
		this.relateLayout = searchFragment.scrollLayout;

		if (resultListView != null) {
			resultListView.setOnScrollListener(this);
			resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position counts header views too; with the default isOnlineRequired every
					// row click is blocked while offline.
					if (isOnlineRequired(position) && !EnvManager.isOnline()) {
						NetworkUtils
								.showNoNetworkTip(BaseSearchListController.this.searchFragment
										.getActivity());
						return;
					}
					BaseSearchListController.this.onItemClicked((ListView) parent, view, position, id);
				}

			});
			
			addTopHeader();
		}
	}

	/**
	 * Marks the fragment's search source, then searches again; doSearch's id check makes the retry
	 * supersede any pending request.
	 */
	protected void retrySearch() {
		searchFragment.searchSource = 1;
		this.doSearch();
	}
	
	protected abstract int getContainerId();

	protected abstract int getProgressId();

	protected abstract int getErrorId();


	protected abstract int getNoResultId();

	protected abstract int getNoResultTextId();

	protected abstract int getNoResultStringId();

	public boolean isDataLoaded() {
		return dataLoaded;
	}

	/**
	 * Setting true also clears the loading flag, so a tab marked for a new search can load more
	 * again.
	 */
	public void setDataLoaded(boolean isInitialized) {
		this.dataLoaded = isInitialized;
		if (isInitialized) {
			setLoadingData(false);
		}
	}

	protected abstract boolean isNoMoreData();

	protected abstract boolean requiresOnline();

	public boolean isLoadRelativeInfo() {
		return loadRelativeInfo;
	}

	public void setLoadRelativeInfo(boolean isLoadRelativeInfo) {
		this.loadRelativeInfo = isLoadRelativeInfo;
	}

	public void selectWithRelativeInfo(boolean isChecked,
			boolean isLoadRelativeInfo) {
		// The relative-info flag is set first, so the views shown after the search setSelected may
		// start use the new value.
		setLoadRelativeInfo(isLoadRelativeInfo);
		setSelected(isChecked);
	}

	private boolean isSelected = false;

	/**
	 * Makes this tab the current one and deselects every other tab page with a different search
	 * type, which hides their containers.
	 */
	public void setSelected(boolean isChecked) {
		
		isSelected = isChecked;
		
		if (isChecked) {
			searchFragment.currentTab = getSearchType();
			for (int i = 0; i < searchFragment.tabPages.length; i++) {
				if (getSearchType() != searchFragment.tabPages[i]
						.getSearchType()) {
					searchFragment.tabPages[i].setSelected(false);
				}
			}

			if (isDataLoaded()) {
				// Offline, the container and a no-network tip are shown, but the search below
				// still runs.
				if  ( requiresOnline() && !EnvManager.isOnline() ) 
				{ 
					this.showMainContainer();
					NetworkUtils.showNoNetworkTip(this.searchFragment.getActivity());
				}
				
				// Starts from the first page, shows the loading view and queues the search, then
				// clears dataLoaded so reselecting the tab won't search again until it is set
				// true.
				pageIndex = 0;
				searchFragment.skipNextTextChange = false;
				showLoading();
				this.doSearch();
				
				setDataLoaded(false);
			}

			showMainContainer();

		} else {
			hideMainContainer();
		}
	}

	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * Raising the id and sending its message under searchLock keeps them in step with the check in
	 * handleMessage, which reads the id under the same lock.
	 */
	protected void doSearch() {
		synchronized (this.searchLock) {
			
			this.searchRequestId++;
			
			LogUtil.e("search", "doSearch " + searchRequestId + " / " +  isLoading() );
			
			// Drops any queued requests, so a burst of calls leaves one message; messages already
			// taken off the queue are caught by the id check.
			handler.removeMessages(MSG_DOSEARCH);
			Message msg = handler.obtainMessage(MSG_DOSEARCH);			
			msg.arg1 = this.searchRequestId;
			handler.sendMessage( msg );			
			
		}
		
	}
  

	/**
	 * Runs on the work looper thread; this base version only marks loading, so scroll-triggered
	 * load-more waits.
	 */
	protected void onSearchExecuted(int executedCount) {
		setLoadingData(true);
	}

	protected void showMainContainer() {
		if ( mainContainerView != null ) 
			mainContainerView.setVisibility(View.VISIBLE);

		setListViewVisible(true);
	}

	protected void hideMainContainer() {
		 
		if ( mainContainerView != null ) 
			 mainContainerView.setVisibility(View.GONE);

		setListViewVisible(false);
	}

	/**
	 * The playing-bar footer is added after the adapter because addPlayingBarFooter requires one.
	 */
	public void setAdapter(BaseAdapter adapter) {
		LogUtil.e("search", this.getClass().getSimpleName() + " : setAdapter" + this.resultListView );
		if (resultListView != null) {
			resultListView.setAdapter(adapter);
			addPlayingBarFooter();
		}
	}

	protected void onDataCleared() {
		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// Checked when a fling starts or scrolling stops; view.getCount includes headers and
		// footers. Example: 23 entries with the last visible at index 20 gives 20 >= 23 - 3, so
		// onLoadMore runs and the fragment's load-more count goes up by one, unless a load is
		// running or isNoMoreData reports the end.
		if (scrollState == SCROLL_STATE_FLING
				|| scrollState == SCROLL_STATE_IDLE) {
			// 最后一个item的索引
			int lastIndex = resultListView.getLastVisiblePosition();

			boolean noMoreData = isNoMoreData();

			boolean isLoading = isLoading();

			// 总定项数
			int count = view.getCount();
			if (lastIndex >= count - 3 && !isLoading && !noMoreData) {

				onLoadMore();
				searchFragment.getSearchStats().setLoadMoreCount(
						searchFragment.getSearchStats().getLoadMoreCount() + 1);
			}

		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	protected void onLoadMore() {
	}

	protected boolean isLoading() {
		return loadingFlag;
	}

	protected void setLoadingData(boolean isLoading) {
		loadingFlag = isLoading;
	}

	/**
	 * By default every row needs the network; subclasses can allow offline rows by position.
	 */
	protected boolean isOnlineRequired(int index) {
		return true;
	}

	protected void onItemClicked(ListView l, View v, int position, long id)
	{
		
	}

	public void onPageShow() {

	}

	public void onPageHide() {

	}

	/**
	 * The spinner starts hidden; showLoadingFooter and hideLoadingFooter toggle only it, and the
	 * text stays.
	 */
	protected View createLoadingFooter() {
		View footer = searchFragment.getLayoutInflater().inflate(
				R.layout.global_footer_layout, null);
		TextView textView = (TextView) footer.findViewById(R.id.footer_title);
		textView.setText(R.string.default_list_loading_content);
		footer.findViewById(R.id.footer_loading).setVisibility(View.GONE);
		return footer;
	}

	/**
	 * The playing-bar footer is added only once, so if it is already in the list it stays above
	 * this new footer.
	 */
	protected void addLoadingFooter() {
		if (resultListView != null) {
			resultListView.addFooterView(loadingFooterView);
			addPlayingBarFooter();
		}
	}

	protected void showLoadingFooter() {
		loadingFooterView.findViewById(R.id.footer_loading).setVisibility(
				View.VISIBLE);
	}

	protected void hideLoadingFooter() {
		loadingFooterView.findViewById(R.id.footer_loading).setVisibility(
				View.GONE);
	}

	/**
	 * Acts only once an adapter is set; it removes the playing bar too and clears its flag, so
	 * addPlayingBarFooter can add it again later.
	 */
	protected void removeFooters() {
		
		try
		{
			if (resultListView != null && resultListView.getAdapter() != null ) {
				removePlayingBarFooter();
				resultListView.removeFooterView(loadingFooterView);
				resultListView.removeFooterView(footerView);
			}
		}
		catch(Exception ex)
		{
			
		}
	}

	protected void addEmptyFooter() {
		if (resultListView != null) {
			resultListView.addFooterView(footerView);
			addPlayingBarFooter();
		}

	}

	/**
	 * Also fills footerTextView, which showNoMoreFooter writes into.
	 */
	private View createEmptyFooter() {

		LayoutInflater mInflater = (LayoutInflater) searchFragment
				.getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);

		View footer = mInflater.inflate(R.layout.search_result_footer_layout,
				null);
		footerTextView = (TextView) footer.findViewById(R.id.search_footer_text);

		return footer;

	}

	/**
	 * The list is made INVISIBLE rather than GONE, and each view is checked for null, so this can
	 * run before every view was found.
	 */
	protected void showLoading() {
		if (progressView != null)
			progressView.setVisibility(View.VISIBLE);
		hideErrorView();
		hideNoResult();
		hideResultList();
	}

	protected void hideLoading() {
		 progressView.setVisibility(View.GONE);
	}

	/**
	 * Related items are shown first when loadRelativeInfo is set; then only the error view stays
	 * visible.
	 */
	protected void showErrorView() {

		if (isLoadRelativeInfo()) {
			searchFragment.showRelatives(relativeInfoList);
		}

		errorView.setVisibility(View.VISIBLE);
		hideLoading();
		hideResultList();
		hideNoResult();
	}

	protected void hideErrorView() {
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
	}

	/**
	 * The no_search_result string is formatted with the subclass's type name from
	 * getNoResultStringId.
	 */
	protected void showNoResultHint() {

		showNoResult( searchFragment.getString(R.string.no_search_result,
				searchFragment.getString(getNoResultStringId())));

	}

	/**
	 * The text is used as given, so a caller can show its own message instead of the default hint.
	 */
	protected void showNoResult(String correctTips) {

		if (isLoadRelativeInfo()) {
			searchFragment.showRelatives(relativeInfoList);
		}

		noResultContainer.setVisibility(View.VISIBLE);
		noResultTextView.setVisibility( View.VISIBLE );
		noResultTextView.setText(correctTips);
		hideLoading();
		hideErrorView();
		hideResultList();
	}

	protected void hideNoResult() {
		if (noResultContainer != null) {
			noResultContainer.setVisibility(View.GONE);
			if ( noResultTextView != null ) {
				noResultTextView.setVisibility(View.GONE);
			}
		}
	}

	protected void showResultList() {
		this.resultListView.setVisibility(View.VISIBLE);
		hideLoading();
		hideErrorView();
		hideNoResult();
	}

	protected void hideResultList() {

		if (resultListView != null) {
			resultListView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Static and unguarded: headerLoadingView is set only by initViews, so these need some
	 * controller to have run it; onHotGridShown and onHotGridHidden check it first.
	 */
	protected static void showHeaderLoading() {
		headerLoadingView.setVisibility(View.VISIBLE);
	}

	protected static void hideHeaderLoading() {
		headerLoadingView.setVisibility(View.GONE);
	}

	
	/**
	 * Added as a non-selectable footer with no data, once per list, and only when the fragment has
	 * a playing bar and an adapter is set; the variant is the one useAltPlayingBar names at that
	 * moment.
	 */
	protected void addPlayingBarFooter()
	{
		
		if (searchFragment.hasPlayingBar() && !playingBarAdded && resultListView != null && resultListView.getAdapter() != null ) {
			if (useAltPlayingBar) {
				resultListView.addFooterView(playingBarFooterAlt, null, false);
			} else {
				resultListView.addFooterView(playingBarFooter, null, false);
			}

			playingBarAdded = true;
		}
	}

	/**
	 * Removes the variant useAltPlayingBar names now, so that flag must not change while the bar
	 * is in the list.
	 */
	private void removePlayingBarFooter() {
		
		if (playingBarAdded) {
			if (useAltPlayingBar) {
				resultListView.removeFooterView(playingBarFooterAlt);
			} else {
				resultListView.removeFooterView(playingBarFooter);
			}
			playingBarAdded = false;
		}
	}

	/**
	 * The correction header is added to the list on first use and reused afterwards.
	 */
	protected void showSearchCount(int count) {
		if (!correctHeaderAdded) {
			resultListView.addHeaderView(correctHeaderView);
			correctHeaderAdded = true;
		}
		
		
		correctHeaderText.setText(searchFragment.getString(
				R.string.search_type_count, count));
		correctHeaderView.setVisibility(View.VISIBLE); 


		BackgroundServiceUtil.trace(new TraceTask(BaseSearchListController.this.searchFragment.getContext(),  
				EasyTraceEvent.SEARCH_COUNT_HEADER.withSourceType(2)));
	}
 
	/**
	 * A tag, or a non-empty tip, sends the header to showCorrectInfo; otherwise it shows the plain
	 * count. showCorrectInfo writes nothing when hasCorrection is false, so in that case the
	 * header keeps its earlier text.
	 */
	protected void showSearchResultHeader(CorrectInfo searchCorrectInfo,final int resultCount)
	{
		 
		if (!correctHeaderAdded) {
			resultListView.addHeaderView(correctHeaderView);
			correctHeaderAdded = true;
		}

		if (searchCorrectInfo.isTag()
				|| (searchCorrectInfo.getCorrectionTip() != null && searchCorrectInfo
						.getCorrectionTip().length() != 0))
		{
			showCorrectInfo(searchCorrectInfo, resultCount);
		}
		else
				correctHeaderText.setText(searchFragment.getString(
					R.string.search_type_count, resultCount));
		
		 correctHeaderView.setVisibility(View.VISIBLE); 
			
		
		 
		BackgroundServiceUtil.trace(new TraceTask(BaseSearchListController.this.searchFragment.getContext(),  
        EasyTraceEvent.SEARCH_RESULT_HEADER.withSourceType(2)));
	}
	
	/**
	 * A tag header shows the tag-result count; otherwise a tip turns the header text into a
	 * tappable link.
	 */
	protected void showCorrectInfo (CorrectInfo searchCorrectInfo,final int SongResNum)
	{
		if (searchCorrectInfo != null && searchCorrectInfo.hasCorrection()) {

			 

			forceCorrection = searchCorrectInfo.isForceCorrection() ? 1 : 0;
			correctionKeyword = searchCorrectInfo.getKeyword();
			correctionTip = searchCorrectInfo.getCorrectionTip();
			isTagResult = searchCorrectInfo.isTagResult() ? 1 : 0;
			isTag = searchCorrectInfo.isTag() ? 1 : 0;

			if (searchCorrectInfo.isTag()) {
				String str = searchFragment.getString(R.string.search_tag_result, SongResNum);
				correctHeaderText.setText(str);
				
				BackgroundServiceUtil.trace(new TraceTask(BaseSearchListController.this.searchFragment.getContext(),  
		          		EasyTraceEvent.SEARCH_TAG_RESULT.withSourceType(2)));
				
				
			} else if (searchCorrectInfo.getCorrectionTip() != null) {

				// Forced correction: the text quotes the tip and makes the original keyword the
				// link; currentKeyword is left as it was.
				if (searchCorrectInfo.isForceCorrection()) {
					
					SpannableStringBuilder TagStr = new SpannableStringBuilder( searchFragment.getString(R.string.try_search_tag) );
					TagStr.append("\"");
					TagStr.append(searchCorrectInfo.getCorrectionTip());
					TagStr.append("\"");

					SpannableStringBuilder backTagStr = new SpannableStringBuilder( "," );
					backTagStr.append( searchFragment.getString(R.string.do_you_mean) );
					
					SpannableStringBuilder strRes = new SpannableStringBuilder("");
					strRes.append(TagStr);
					strRes.append(backTagStr);
					strRes.append("\"");
					strRes.append(buildClickableText(searchCorrectInfo.getKeyword()));
					strRes.append("\"");

					correctHeaderText.setText(strRes);

					// setMovementMethod turns focus and clicking on for the TextView; they are
					// turned off again so only the span touch handling reacts.
					correctHeaderText.setMovementMethod(new CorrectLinkMovement());

					correctHeaderText.setFocusable(false);
					correctHeaderText.setClickable(false);
					correctHeaderText.setLongClickable(false);
					
					BackgroundServiceUtil.trace(new TraceTask(BaseSearchListController.this.searchFragment.getContext(),  
			          			EasyTraceEvent.SEARCH_FORCE_CORRECTION.withSourceType(2)));
					
				} else {

					// Suggested correction: the fragment's current keyword becomes the tip before
					// the link offering it is built, so later traceRecord calls record the tip.
					searchFragment.currentKeyword = searchCorrectInfo
							.getCorrectionTip();

					SpannableStringBuilder TagStr = new SpannableStringBuilder(
							searchFragment.getString(R.string.do_you_want_search));
					TagStr.append("\"");
					TagStr.append( buildClickableText( searchCorrectInfo.getCorrectionTip() ) );
					TagStr.append("\"");

					correctHeaderText.setText(TagStr);

					correctHeaderText.setMovementMethod( new CorrectLinkMovement() );

					correctHeaderText.setFocusable(false);
					correctHeaderText.setClickable(false);
					correctHeaderText.setLongClickable(false);

					BackgroundServiceUtil.trace(new TraceTask(BaseSearchListController.this.searchFragment.getContext(),  
			          			EasyTraceEvent.SEARCH_CORRECTION.withSourceType(2)));
					
				}

				 
			}
		}
	}
 
	/**
	 * Both spans cover the whole text and are exclusive at both ends, so the quotes appended
	 * around it are neither underlined nor clickable. Normal text uses title_white, pressed text
	 * title_grey.
	 */
	private SpannableStringBuilder buildClickableText( String QueryStr)
	{
		SpannableStringBuilder oriStr = new SpannableStringBuilder( "" );
		oriStr.append( QueryStr );
		int strLength = oriStr.length();

		UnderlineSpan spanLine = new UnderlineSpan();
		oriStr.setSpan(spanLine , 0, strLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		int normalTextColor = searchFragment.getContext().getResources().getColor( R.color.title_white ); 
		int pressedTextColor = searchFragment.getContext().getResources().getColor( R.color.title_grey ); 
		int pressedBackgroundColor = searchFragment.getContext().getResources().getColor( R.color.title_grey ); 

		oriStr.setSpan( new TouchableSpan(normalTextColor, pressedTextColor, pressedBackgroundColor), 0, strLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return oriStr;

	}

	/**
	 * Does nothing before the header is added or after a correction click hid it.
	 */
	protected void updateSearchCount(int count) {
		if (correctHeaderAdded && correctHeaderView.getVisibility() == View.VISIBLE) {
			correctHeaderText.setText(searchFragment.getString(
					R.string.search_type_count, count));
		}
	}
	
	/**
	 * Rebuilds the header from its plain text, so any spans on it, a correction link included, are
	 * dropped, and the movement method is replaced. Example: a 10-character header becomes 11
	 * characters with the joining character, and the ListenerSpan covers offsets 11 to 17, the six
	 * appended characters.
	 */
	protected void showLiveRoomEntry(final View.OnClickListener onClickListener) {
		if (correctHeaderAdded && correctHeaderView.getVisibility() == View.VISIBLE) {
			correctHeaderText.setMovementMethod(new LinkMovementMethod());
			StringBuilder stringBuilder = new StringBuilder(correctHeaderText.getText().toString());
			stringBuilder.append("和");
			String liveRoomText = "1个真人直播";
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(stringBuilder);
			spannableStringBuilder.append(liveRoomText);
			ListenerSpan  touchableSpan = new ListenerSpan(onClickListener);
			spannableStringBuilder.setSpan(touchableSpan, stringBuilder.length(), stringBuilder.length() + liveRoomText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			correctHeaderText.setText(spannableStringBuilder);
			// Highlight colour 0 is fully transparent, so pressing the span draws no selection
			// background.
			correctHeaderText.setHighlightColor(0);
			if (onClickListener != null) {
				// Besides the span, the whole text view gets the listener.
				correctHeaderText.setOnClickListener(onClickListener);
			}
			// The icon is made visible and its frame animation started.
			if (loadingIcon.getVisibility() == View.GONE) {
				loadingIcon.setVisibility(View.VISIBLE);
			}
			AnimationDrawable animationDrawable = (AnimationDrawable)loadingIcon.getDrawable();
			if (animationDrawable != null) {
				animationDrawable.start();
			}
		}
	}
	
	protected TextView getCorrectTextView() {
		return correctHeaderText;
	}
 	
	/**
	 * headerAdded is per controller, so each list adds the shared header once.
	 */
	protected void addTopHeader() {
		if (!headerAdded) {
			resultListView.addHeaderView(headerView);
			headerAdded = true;
		}

	}

	/**
	 * Needs bindListView to have set relateLayout and resultListView.
	 */
	public void restoreListPosition() {
		this.relateLayout.setListViewPositon(resultListView);
	}

	public void scrollToTop() {
		if (resultListView != null && resultListView.getCount() > 0) {
			resultListView.setSelection(0);
		}
	}

	/**
	 * Static, so all tabs share it; showErrorView and showNoResult pass it to the fragment.
	 */
	public static ArrayList<RelativeSearchItem> relativeInfoList = new ArrayList<RelativeSearchItem>(
			0);

	/**
	 * priortype picks which array is read: 1 or 2 singer, 3 category, 4 fm, 5 album; any other
	 * value, or no "relative" object, gives an empty list. Each item must carry every key read for
	 * its type.
	 */
	public static ArrayList<RelativeSearchItem> parseRelativeInfos(
			JSONObject json, String currentKeyword) {
		ArrayList<RelativeSearchItem> infos = new ArrayList<RelativeSearchItem>();
		// A parse error ends parsing but keeps what was already added. Example: if the third
		// singer lacks "mvcount", the first two singers are returned.
		try {

			if (!json.isNull("relative")) {

				JSONObject jsonRelative = json.getJSONObject("relative");

				if (jsonRelative.length() > 0) {
					RelativeSearchItem info = null;
					int priortype = jsonRelative.getInt("priortype");
					// The type is traced before the branch, including values no branch reads.
					EasyTraceTasks.traceRelativeType(priortype, currentKeyword);
					if (priortype == 2 || priortype == 1) {
						JSONArray singers = jsonRelative
								.getJSONArray("singer");
						if (singers != null) {
							int size = singers.length();
							for (int i = 0; i < size; i++) {
								info = new RelativeSearchItem();
								info.setType(priortype);

								JSONObject item = singers.getJSONObject(i);
								info.setId(item.getInt("singerid"));
								info.setName(item.getString("singername"));
								info.setSongCount(item.getInt("songcount"));
								info.setAlbumCount(item.getInt("albumcount"));
								info.setMvCount(item.getInt("mvcount"));
								info.setImgUrl(item.getString("imgurl"));

								infos.add(info);
							}
						}
					} else if (priortype == 3) {
						JSONArray categorys = jsonRelative
								.getJSONArray("category");
						if (categorys != null) {
							int size = categorys.length();
							for (int i = 0; i < size; i++) {
								info = new RelativeSearchItem();
								info.setType(priortype);

								JSONObject item = categorys.getJSONObject(i);
								info.setId(item.getInt("categoryid"));
								info.setName(item.getString("categoryname"));
								info.setImgUrl(item.getString("imgurl"));
								info.setBannerUrl(item.getString("bannerurl"));

								infos.add(info);
							}
						}
					} else if (priortype == 4) {
						JSONArray fms = jsonRelative.getJSONArray("fm");
						if (fms != null) {
							int size = fms.length();
							for (int i = 0; i < size; i++) {
								info = new RelativeSearchItem();
								info.setType(priortype);

								JSONObject item = fms.getJSONObject(i);
								info.setId(item.getInt("fmid"));
								info.setName(item.getString("fmname"));
								info.setImgUrl(item.getString("imgurl"));
								info.setFmType(item.getInt("fmtype"));
								info.setBannerUrl(item.getString("bannerurl"));

								infos.add(info);

							}
						}
					} else if (priortype == 5) {
						JSONArray albums = jsonRelative.getJSONArray("album");
						if (albums != null) {
							int size = albums.length();
							for (int i = 0; i < size; i++) {
								info = new RelativeSearchItem();
								info.setType(priortype);

								JSONObject item = albums.getJSONObject(i);
								info.setAlbumId(item.getInt("albumid"));
								info.setAlbumName(item.getString("albumname"));
								info.setSingerId(item.getInt("singerid"));
								info.setSingerName(item.getString("singername"));
								info.setIntro(item.getString("intro"));
								info.setPublishTime(item.getString("publishtime"));
								info.setImgUrl(item.getString("imgurl"));

								infos.add(info);

							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return infos;
	}

	/**
	 * The keyword is always set. A correction exists only when "correctiontip" is present and not
	 * null, and each flag is true only for the value 1. On an error hasCorrection is cleared, but
	 * flags already read stay; a missing "istag" leaves forceCorrection and tagResult as read.
	 */
	public static CorrectInfo parseCorrectInfo(JSONObject json,
			String currentKeyword) {

		CorrectInfo info = new CorrectInfo();
		info.setKeyword(currentKeyword);

		try {

			if (!json.isNull("correctiontip")) {
				info.setHasCorrection(true);
				info.setForceCorrection(json.getInt("forcecorrection") == 1);
				info.setTagResult(json.getInt("istagresult") == 1);
				info.setTag(json.getInt("istag") == 1);
				info.setCorrectionTip(json.getString("correctiontip"));

			} else {
				info.setHasCorrection(false);
				
			}
		} catch (Exception e) {
			info.setHasCorrection(false);
			e.printStackTrace();
		}

		return info;
	}
	
	/**
	 * Block info exists only when "black" is present and not null; an error clears hasBlack but
	 * keeps any field already read.
	 */
	public static BlackInfo parseBlackInfo(JSONObject json) {

		BlackInfo info = new BlackInfo();
		
		try {

			if (!json.isNull("black")) {
 				
				JSONObject jBlackInfo = json.getJSONObject("black");
				info.setHasBlack(true);
				info.setBlocked(jBlackInfo.getInt("isblock") == 1);
				info.setType(jBlackInfo.getInt("type"));

			} else {
				info.setHasBlack(false);
				
			}
		} catch (Exception e) {
			info.setHasBlack(false);
			e.printStackTrace();
		}

		return info;
	}

	/**
	 * Records with no type are skipped; the rest are stamped with the fragment's current keyword
	 * before tracing.
	 */
	protected void traceRecord(SearchRecord record) {
		if (record == null || record.getType() == 0) {
			return;
		}
		record.setKeyword(searchFragment.currentKeyword);
		BackgroundServiceUtil.trace(new SearchRecordTask(
				searchFragment.getContext(), record));
	}
	
	/**
	 * True while the total exceeds the rows loaded so far at 20 a page. Example: pageIndex 2 and
	 * 45 rows gives 45 > 40, true; 40 rows gives false.
	 */
	protected boolean hasMorePages( int totalRows )
	{
		return totalRows > pageIndex * 20;
	}

	public void refreshList() {
		if (resultListView != null && resultListView.getCount() > 0) {
			resultListView.invalidateViews();
		}
	}

	public ImageView  getLoadingIcon(){
		return loadingIcon;
	}


	/**
	 * Call before the playing-bar footer is added, since removal picks its view from this flag.
	 */
	protected void setUseAltPlayingBar( boolean isNeed )
	{
		useAltPlayingBar = isNeed;
	}

	/** Shows that the list has ended: the footer with the end text. */
	protected void showNoMoreFooter() {
		footerTextView.setText(R.string.kg_search_list_end);
		addEmptyFooter();
	}

	/** Sets the tab up before its views are bound: it starts from the first page. */
	public void initData() {
		resetPage();
	}

	/** The tab was picked by hand: its list goes back under the head where it was left. */
	public void onSelected() {
		if (relateLayout != null && resultListView != null) {
			restoreListPosition();
		}
	}

	/** A new word was searched: the tab searches again when it is next selected. */
	public void setNeedRefresh(boolean needRefresh) {
		// Passing true also clears the loading flag through setDataLoaded.
		setDataLoaded(needRefresh);
	}

	/** The tab searches now: from the first page, with the loading view if asked for. */
	public void resetState(boolean resetPage, boolean showLoading) {
		// Clearing dataLoaded stops setSelected from starting another search on the next
		// selection.
		setDataLoaded(false);
		if (resetPage) {
			resetPage();
		}
		if (showLoading) {
			showLoading();
		}
	}

	/** The related searches arrived and show above the lists: their loading row goes. */
	public static void onHotGridShown() {
		if (headerLoadingView != null) {
			hideHeaderLoading();
		}
	}

	/** There are no related searches: their loading row goes too. */
	public static void onHotGridHidden() {
		if (headerLoadingView != null) {
			hideHeaderLoading();
		}
	}

	private boolean moreSearchVisible;

	/** Whether the third-party search entry shows for this tab's results. */
	public void setMoreSearchVisible(boolean visible) {
		moreSearchVisible = visible;
	}

	/** The skin changed: the rows are drawn again in its colours. */
	public void updateSkin() {
		refreshList();
	}

	public void resetPage() {
		pageIndex = 0;
	}

	/**
	 * Measured only for the first page, so load-more pages are not recorded.
	 */
	protected void apmStart( ApmDataEnum apm ) {
		if (pageIndex == 1) {
			ApmManager.getInstance().startRecord(apm, -2L);
		}
	}
	
	protected void apmEnd( ApmDataEnum apm ) {
		if (pageIndex == 1) {
			ApmManager.getInstance().endRecord(apm, -2L);
		}
	}
	
	/**
	 * On failure an "fs" parameter of 2 is added before success is set and the record committed.
	 */
	protected void apmResult( ApmDataEnum apm, boolean isSuccess ) {
		if ( pageIndex == 1 )
		{
			if ( !isSuccess ) {
				ApmManager.getInstance().addParam(apm, "fs", String.valueOf(2));	
			}
			
			ApmManager.getInstance().setSuccess(apm, isSuccess);
			ApmManager.getInstance().commit(apm, -2L);
		}
		
	}
	
}
