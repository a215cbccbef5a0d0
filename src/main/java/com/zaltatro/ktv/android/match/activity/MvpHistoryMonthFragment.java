/*
 * Shows one month's paged ranking of players. It opens with a yearMonth argument whose first four
 * characters are the year and the rest the month. The first start calls loadData; a response sets
 * the previous/next arrows from the server flags, fills or extends the adapter, and advances page.
 * Failures and empty results fall back to EmptyLayout when the adapter holds nothing. Clicking an
 * arrow disables both, resets page and the adapter, shifts yearMonth with changeMonth and loads
 * again. Tapping a row with a positive player id opens ZoneFragment; images pause during flings
 * and are released with the view.
 */
package com.zaltatro.ktv.android.match.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.newsongs.RespPlayerMvp;
import com.zaltatro.dto.sing.song.newsongs.RespPlayerMvpList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.match.adapter.MonthMvpAdapter;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.match.PlayerMvpListProtocol;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

/**
 * 擂主历史排行月UI
 */
public class MvpHistoryMonthFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	/** UI控件 */
	private EmptyLayout emptyLayout;
	private TextView titleView, prevMonthView, nextMonthView;
	private KtvPullToRefreshListView listView;

	/** 适配器、加载器 */
	private MonthMvpAdapter adapter;
	private ImageLoader imageLoader;

	/** 加载参数 */
	private int page = 1;
	/**
	 * Page size sent with every request and also used to detect the last page: a response shorter
	 * than this closes load-more. Being static, it is shared by all instances.
	 */
	private static int pageSize = 20;
	/**
	 * Set when a request starts and cleared in both callbacks, so a pull-up while a request is
	 * outstanding is ignored.
	 */
	private boolean loading = false;
	/**
	 * Year followed by month. It is read from the arguments and rewritten by changeMonth with a
	 * two-digit month.
	 */
	private String yearMonth = "";

	public MvpHistoryMonthFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_match_history_month_list_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Read before initViews, which slices it for the title. The fragment needs arguments,
		// since getArguments() is dereferenced directly.
		yearMonth = getArguments().getString("yearMonth","");
		initViews(view);
		bindListeners();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		loadData(yearMonth);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		stopImageLoader();
	}

	/** 停住图片imageLoader **/
	private void stopImageLoader() {
		imageLoader.cancelAll();
		imageLoader.release();
	}

	private void initViews(View view) {
		initTitleBar();
		getTitleBar().setTitle("历史榜单");
		getTitleBar().setMoreVisible(false);
		
		listView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_match_history_month_list);
		titleView = (TextView) view.findViewById(R.id.ktv_match_history_rank_title);
		prevMonthView = (TextView) view.findViewById(R.id.ktv_match_history_month_before);
		nextMonthView = (TextView) view.findViewById(R.id.ktv_match_history_month_after);

		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setLoadMoreEnable(true);
		
		ListViewUtil.configure((ListView)listView.getRefreshableView());
		
		imageLoader = new ImageLoader(activity, "ktv_image");
		adapter = new MonthMvpAdapter(activity, imageLoader, this);
		listView.setAdapter(adapter);

		((ListView)listView.getRefreshableView()).setSelection(0);
		// Both arrows start disabled and are enabled only by a successful response's
		// hasPreMonth/hasNextMonth flags.
		setMonthArrowEnabled(false,true);
		setMonthArrowEnabled(false,false);
		// Everything after the first four characters is the month, and a leading zero is dropped
		// for the title; for example, "03" shows as "3".
		String month = yearMonth.substring(4,yearMonth.length());
		if(month.startsWith("0")){
			month = month.substring(1,month.length());
		}
		titleView.setText(activity.getString(R.string.ktv_mvp_history_month,month));
		
		// Wraps the inner AdapterView and stays hidden until a load ends with nothing to show or
		// fails with an empty adapter.
		emptyLayout = new EmptyLayout(activity, (AdapterView) listView.getRefreshableView());
		emptyLayout.hideAllView();
		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!NetworkUtils.isNetworkAvailable(activity)){
					ToastUtils.show(activity, "似乎没有网络哦");
				}else{
					// Retry restarts from page 1 of the current yearMonth, so a success replaces
					// the adapter contents instead of appending.
					page = 1;
					loadData(yearMonth);
				}
			}
		});
	}
		
	public void bindListeners() {
		prevMonthView.setOnClickListener(this);
		nextMonthView.setOnClickListener(this);
		listView.setOnScrollListener(new MonthScrollListener());
		listView.setOnRefreshListener(new MonthPullRefreshListener());

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header is added to this list, so position is used directly as the adapter
				// index.
				RespPlayerMvp mRespPlayerMvp = (RespPlayerMvp) adapter.getItem(position);
				if (mRespPlayerMvp != null && mRespPlayerMvp.getPlayerBase() != null) {
					int playerId = mRespPlayerMvp.getPlayerBase().getPlayerId();
					// Rows without a positive player id do nothing when tapped.
					if (playerId > 0) {
						KtvStatistics.onEvent(activity, "ktv_pk_click_pksong_historylist_jump_personalinfo");

						Bundle bundle = new Bundle();
						bundle.putInt("zone_player_id", playerId);
						bundle.putBoolean("flag_new_instance", true);
						startFragment(ZoneFragment.class, bundle);
					}
				}
			}
		});
	}


	public boolean hasMenu() {
		return false;
	}

	public void scrollToTop() {
		// listView is assigned in initViews, so this guards calls made before the view exists.
		if(listView != null){
			listView.setSelection(0);	
		}
	}

	private void loadData(String selectedTime) {
		loading = true;
		if (page == 1) {
			emptyLayout.showLoading();
		}
		// Strips any 年 and 月 characters before the value is sent; a value holding only digits
		// passes through unchanged.
		String requestTime = selectedTime.replace("年", "").replace("月", "");
		PlayerMvpListProtocol mGetPlayerMvpListProtocol = new PlayerMvpListProtocol(activity);
		mGetPlayerMvpListProtocol.requestPlayerMvpList(requestTime, 
				pageSize, 
				page, 
				new PlayerMvpListProtocol.PlayerMvpListCallback() {

					@Override
					public void onSuccess(RespPlayerMvpList data) {
						onDataLoaded(data);
					}

					@Override
					public void onFail(int errCode, String errMsg,ErrorType errorType) {
						loading = false;
						// Ends the refresh and keeps load-more open. If nothing has been shown
						// yet, the error message replaces the list and load-more is closed.
						listView.onRefreshComplete();
						listView.loadFinish(false);
						if(adapter.isEmpty()){
							emptyLayout.setErrorMessage(errMsg);
							emptyLayout.showError();
							listView.loadFinish(true);
						}
					}
				});
	}

	private void onDataLoaded(RespPlayerMvpList data) {	
		loading = false;
		// A null response or an empty month list closes load-more. The empty message appears only
		// when no earlier page has filled the adapter.
		if (data == null || ListUtils.isEmpty(data.getPlayerMonthMvpList())) {
			listView.loadFinish(true);
			listView.onRefreshComplete();
			if(adapter.isEmpty()){
				emptyLayout.setEmptyMessage(activity.getString(R.string.ktv_ranking_list_empty_text));
				emptyLayout.showEmpty();
			}
		} else {

			// The arrows follow the server flags on every non-empty response: 1 enables an arrow,
			// and any other value disables it.
			if(data.getHasPreMonth() == 1){
				setMonthArrowEnabled(true,true);
			}else{
				setMonthArrowEnabled(false,true);
			}
			
			if(data.getHasNextMonth() == 1){
				setMonthArrowEnabled(true,false);
			}else{
				setMonthArrowEnabled(false,false);
			}
			
			List<RespPlayerMvp> monthList = data.getPlayerMonthMvpList();
			// A full page keeps load-more open and anything shorter closes it; with pageSize 20, a
			// response of 20 rows keeps it open and 13 rows closes it.
			listView.loadFinish(monthList.size() == pageSize ? false : true);
			listView.onRefreshComplete();
			// Page 1 replaces the adapter list and later pages append to it. page advances only on
			// a non-empty response.
			if (page == 1) {
				adapter.setList(data.getPlayerMonthMvpList());
			} else {
				adapter.addData(data.getPlayerMonthMvpList());
			}
			page++;
			emptyLayout.hideAllView();
		}
	}

	public void setMonthArrowEnabled(boolean enabled, boolean isLeft) {
		// Fresh drawables are fetched on each call and tinted with MULTIPLY, so each arrow icon
		// takes the same skin colour as its text.
		Drawable leftDrawable = activity.getResources().getDrawable(R.drawable.ktv_match_left_arrow);
		Drawable rightDrawable = activity.getResources().getDrawable(R.drawable.ktv_match_right_arrow);
		int enableColor = SkinManager.getInstance().getColor(SkinColor.ENABLED_TEXT);
		int disableColor = SkinManager.getInstance().getColor(SkinColor.DISABLED_TEXT);

		// isLeft selects the previous-month view, with its icon on the left; otherwise the
		// next-month view is used, with its icon on the right.
		if (isLeft) {
			if (enabled) {
				prevMonthView.setEnabled(true);
				prevMonthView.setTextColor(enableColor);
				leftDrawable.setColorFilter(enableColor, PorterDuff.Mode.MULTIPLY);
			} else {
				prevMonthView.setEnabled(false);
				leftDrawable.setColorFilter(disableColor, PorterDuff.Mode.MULTIPLY);
				prevMonthView.setTextColor(disableColor);
			}
			prevMonthView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
		} else {
			if (enabled) {
				nextMonthView.setEnabled(true);
				nextMonthView.setTextColor(enableColor);
				rightDrawable.setColorFilter(enableColor, PorterDuff.Mode.MULTIPLY);
			} else {
				nextMonthView.setEnabled(false);
				nextMonthView.setTextColor(disableColor);
				rightDrawable.setColorFilter(disableColor, PorterDuff.Mode.MULTIPLY);
			}
			nextMonthView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id ==  R.id.ktv_match_history_month_before) {
			// Both arrows are disabled at once, so neither can be clicked again until the next
			// response sets them.
			setMonthArrowEnabled(false,true);
			setMonthArrowEnabled(false,false);
			// page is reset and the adapter cleared so that loadData shows the loading state and
			// onDataLoaded replaces rather than appends. changeMonth must run before loadData so
			// the request uses the new month.
			page = 1;
			adapter.clear();
			changeMonth(false);
			loadData(yearMonth);
		} else if (id == R.id.ktv_match_history_month_after) {
			setMonthArrowEnabled(false,true);
			setMonthArrowEnabled(false,false);
			page = 1;
			adapter.clear();
			changeMonth(true);
			loadData(yearMonth);
		}
	}

	public void changeMonth(boolean isNextMonth) {
		try {
			// The first four characters are the year; the rest is the month, with any leading zero
			// removed before the arithmetic.
			String year = yearMonth.substring(0,4);
			String month = yearMonth.substring(4,yearMonth.length());
			if(month.startsWith("0")){
				month = month.substring(1,month.length());
			}
			// Months wrap at the year edge: next from "12" gives month 1 of the following year,
			// and previous from "1" gives 12 of the year before. Other months step by one.
			if(isNextMonth){
				if("12".equals(month)){
					year = String.valueOf((Integer.valueOf(year) + 1));
					month = "1";
				}else{
					month = String.valueOf((Integer.valueOf(month) + 1));
				}
			}else{
				if("1".equals(month)){
					year = String.valueOf((Integer.valueOf(year) - 1));
					month = "12";
				}else{
					month = String.valueOf((Integer.valueOf(month) - 1));
				}
			}
			// The title shows the unpadded month, which is then padded to two digits for
			// yearMonth; for example, 9 becomes "09".
			titleView.setText(activity.getString(R.string.ktv_mvp_history_month, month));
			month = month.length() == 1 ? "0"+month : month;
			yearMonth = year + month;
		} catch (Exception e) {
			// A substring or number-parsing failure is printed and swallowed. Since it happens
			// before the title and yearMonth are set, both keep their old values and the reload
			// asks for the same month.
			e.printStackTrace();
		}
	}

	/** 另一监听器，滚动列表时停止图片imageLoader加载 **/
	private class MonthScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
				// Image requests pause during a fling and resume in any other scroll state.
				imageLoader.pause();
			} else {
				imageLoader.resume();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	/** 上拉加载更多监听器 **/
	private class MonthPullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// Offline, a toast is shown, load-more is kept open and the footer's loading indicator
			// is hidden.
			if (!NetworkUtils.isNetworkConnected(activity)) {
				ToastUtils.show(activity, activity.getString(R.string.ktv_no_network));
				listView.loadFinish(false);
				listView.hiddenFootLoading();
			} else {
				// A pull while a request is outstanding is ignored; loading is cleared in both
				// callbacks.
				if (!loading) {
					loadData(yearMonth);
				}
			}
		}
	}

}
