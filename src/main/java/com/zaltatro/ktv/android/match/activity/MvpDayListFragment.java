/*
 * Shows a paged, ranked list of daily entries. Tapping a row starts PlayOpusFragment with that
 * row's opus id and song name. The first start calls loadData, whose callback sends results to
 * onDataLoaded and failures to DayMvpListHelper. The page and loading fields are shared by the
 * first load, error-view retries and pull-up loading. Page advances only after a non-null
 * response, and pull-up loading skips a request while loading is set. Image loading pauses while
 * the list flings, and the loader is cancelled and released when the view is destroyed.
 */
package com.zaltatro.ktv.android.match.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.newsongs.RespDayMvp;
import com.zaltatro.dto.sing.song.newsongs.RespDayMvpList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.PullToRefreshListViewShowHelper;
import com.zaltatro.ktv.android.match.adapter.DayMvpAdapter;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.match.DayMvpListProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 擂主每日排行UI
 */
public class MvpDayListFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	/** UI控件 */
	private TextView helpText;
	private KtvEmptyView emptyView;
	private KtvPullToRefreshListView listView;

	/** 适配器、加载器 */
	private DayMvpAdapter adapter;
	private ImageLoader imageLoader;

	/** 数据加载辅助类 */
	private DayMvpListHelper listHelper;

	/** 加载参数 */
	private int page = 1;
	/**
	 * Page size sent with every request and handed to the list helper. Being static, it is shared
	 * by all instances.
	 */
	private static int pageSize = 20;
	/**
	 * Set when a request starts and cleared in both callbacks, so pull-up loading can skip a
	 * second request while one is outstanding.
	 */
	private boolean loading = false;

	public MvpDayListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_game_list_pulltorefresh_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		bindListeners();
	}

	private void initViews(View view) {
		initTitleBar();
		getTitleBar().setTitle(getString(R.string.ktv_mvp_day_best));
		
		imageLoader = new ImageLoader(activity, "ktv_image");
		
		listView = (KtvPullToRefreshListView) view.findViewById(R.id.list_view);		
		
		// Pull-down refresh is disabled, so further pages come only through load-more and
		// onPullUpToRefresh.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setLoadMoreEnable(true);
		adapter = new DayMvpAdapter(activity, imageLoader, this);
		listView.setAdapter(adapter);

		// The header holding the rule text becomes the list's first row, which is why item clicks
		// subtract one from the position.
		View header = LayoutInflater.from(activity).inflate(R.layout.ktv_game_mvp_month_list_header, null);
		listView.addHeaderView(header);		
		
		emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
		emptyView.hideAllView();

		helpText = (TextView) header.findViewById(R.id.ktv_rank_help);
		helpText.setText(R.string.ktv_rank_day_rule_tips);
		
		((ListView)listView.getRefreshableView()).setSelection(0);
		
		// Built last because it takes the empty view, adapter and list view created above.
		listHelper = new DayMvpListHelper(activity, emptyView, adapter, listView, pageSize);
	}	

	/** 停住图片imageLoader **/
	private void stopImageLoader() {
		// Pending image requests are cancelled before the loader is released. This is called from
		// onDestroyView.
		imageLoader.cancelAll();
		imageLoader.release();
	}

	private void bindListeners() {
		listView.setOnScrollListener(new DayListScrollListener());
		listView.setOnRefreshListener(new DayListPullRefreshListener());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header row, so it is ignored. Data rows map to adapter index
				// position - 1; for example, the row at position 1 reads item 0.
				if (adapter != null && position != 0) {
					RespDayMvp mRespDayMvp = (RespDayMvp) adapter.getItem(position - 1);
					if (mRespDayMvp != null) {

						KtvStatistics.onEvent(activity, "ktv_pk_click_pksong_list_jump");
						
						Bundle bundle = new Bundle();
						bundle.putLong("PLAY_OPUS_ID_KEY", mRespDayMvp.getOpusId());
						bundle.putString("PLAY_OPUS_NAME_KEY", mRespDayMvp.getSongName());
						bundle.putInt("PLAY_OPUS_FROM_TYPE", 0);
						startFragment(PlayOpusFragment.class, bundle);
					}
				}
			}
		});
		emptyView.setErrorViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries only when a network is available; otherwise a toast is shown and nothing
				// is requested. A failed request leaves page unchanged, so the retry asks for the
				// same page.
				if(!NetworkUtils.isNetworkAvailable(activity)){
					ToastUtils.show(activity, "似乎没有网络哦");
				}else{
					loadData();
				}
			}
		});
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		loadData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The loader was created in initViews, so it is stopped together with the view.
		stopImageLoader();
	}

	public boolean hasMenu() {
		return false;
	}

	public void scrollToTop() {
		listView.setSelection(0);
	}

	private void loadData() {
		loading = true;
		// Only the first page shows the empty view's loading state; later pages load without it.
		if (page == 1) {
			emptyView.showLoading();
		}
		DayMvpListProtocol mGetDayMvpListProtocol = new DayMvpListProtocol(activity);
		mGetDayMvpListProtocol.requestDayMvpList(pageSize, 
				page, 
				new DayMvpListProtocol.DayMvpListCallback() {

					@Override
					public void onSuccess(RespDayMvpList dataList) {
						onDataLoaded(dataList);
					}

					@Override
					public void onFail(int errCode, String errMsg,ErrorType errorType) {
						// A failure does not advance page, so the next attempt requests the same
						// page again.
						loading = false;
						listHelper.showLoadFail(errMsg,errCode);				
					}
				});
	}

	private void onDataLoaded(RespDayMvpList data) {
		loading = false;
		// A null response hides the list, ends any refresh and shows the error view, leaving page
		// as it was.
		if (data == null) {
			listView.setVisibility(View.GONE);
			listView.onRefreshComplete();
			emptyView.showError();
		} else {
			// canLoadMore is true only for the response to page 1. Page 1 passes true and moves
			// page to 2, and every later response passes false.
			boolean canLoadMore = false;
			if(page == 1){
				canLoadMore = true;
			}
			page++;
			listHelper.showData(data.getDayMvpList(), canLoadMore);
		}
	}

	@Override
	public void onClick(View v) {

	}

	/** 另一监听器，滚动列表时停止图片imageLoader加载 **/
	private class DayListScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image requests pause during a fling and resume in any other scroll state.
			if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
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
	private class DayListPullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// Offline, the footer shows a failure; a request in flight keeps loading set until it
			// answers.
			if (!NetworkUtils.isNetworkConnected(activity)) {
				listHelper.showLoadMoreFail();
			} else {
				if (!loading) {
					loadData();
				}
			}
		}
	}

	/**
	 * Adds no behaviour of its own: it fixes the helper's item type to RespDayMvp and forwards the
	 * constructor arguments.
	 */
	class DayMvpListHelper extends PullToRefreshListViewShowHelper<RespDayMvp> {

		public DayMvpListHelper(Context context, KtvEmptyView mEmptyLayout, ItemListAdapter mKtvBaseAdapter,
				KtvPullToRefreshListView listView, int pageSize) {
			super(context, mEmptyLayout, mKtvBaseAdapter, listView, pageSize);
		}

	}

}
