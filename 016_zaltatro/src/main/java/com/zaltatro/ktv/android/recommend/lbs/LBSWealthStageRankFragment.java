/*
 * Shows a city's wealth ranking for a day, week or month stage in a pull-to-refresh list, with the
 * current user's own entry in a header row above it. Arguments from onViewCreated or onNewBundle
 * set the city, stage and title. The first data load comes from onFragmentFirstStart, and later
 * loads come from refreshes, retries and new arguments, all through requestRankData. That method
 * fetches one page and its callback either replaces or appends adapter rows, advances the page and
 * turns load-more on only after a full page. The shared fields page, loading and requestSeq tie
 * these callers together, and tapping a row or the header opens that player's zone.
 */
package com.zaltatro.ktv.android.recommend.lbs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.rank.UserRankingInfo;
import com.zaltatro.dto.sing.rank.WealthStageRankingData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.wealth.WealthStageRankProtocol;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;

import java.util.ArrayList;

public class LBSWealthStageRankFragment extends KtvBaseTitleFragment{
	private int stageType = 1;//1为日排序，2为周排序，3为月排序
	/**
	 * Next page to request. It is reset to 1 for a fresh list and advanced only after a successful
	 * response that carries a list, so a failed load retries the same page.
	 */
	private int page = 1;
	/**
	 * Rows asked for per page. Load-more stays enabled only when a response holds exactly this
	 * many rows.
	 */
	private int pageSize = 20;
	/**
	 * Replaced from the arguments whenever a bundle arrives. It becomes 0 if the bundle lacks the
	 * city-code key.
	 */
	private int cityCode = 440300;
	private String cityName = "";
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private KtvPullToRefreshListView listView;
	private UserRankingAdapter rankAdapter;
	private EmptyLayout emptyLayout;
	private View headerView;
	/**
	 * Set while a request is pending. Only pull-up checks it; pull-down and other callers start a
	 * new request anyway, and requestSeq then discards the older response.
	 */
	private boolean loading = false;
	/**
	 * Identifies the latest request so responses from older requests are ignored.
	 */
	private int requestSeq = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept because initViews, which runs later in onViewCreated, needs it to inflate the
		// header row.
		this.inflater = inflater;
		View parentView = inflater.inflate(R.layout.ktv_lbs_city_wealth_stage_fragment, null);
		return parentView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		Bundle bundle = getArguments();
		if(bundle != null){
			this.stageType = bundle.getInt("TAG_STAGE_TYPE",1);
			this.cityName = bundle.getString("TAG_CITY_NAME");
			// Unlike stageType, this key falls back to 0 rather than to the field's starting
			// value.
			this.cityCode = bundle.getInt("TAG_CITY_CODE",0);
			if(TextUtils.isEmpty(this.cityName))
				this.cityName = "";
			
			updateTitle();
		}
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// The first load is started here rather than in onViewCreated, so it runs once when the
		// fragment first becomes active.
		requestRankData();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
	}
	
	@Override
	public void onNewBundle(Bundle arguments) {
		super.onNewBundle(arguments);
		if(arguments != null){
			this.stageType = arguments.getInt("TAG_STAGE_TYPE",1);
			this.cityName = arguments.getString("TAG_CITY_NAME");
			this.cityCode = arguments.getInt("TAG_CITY_CODE",0);
			if(TextUtils.isEmpty(this.cityName))
				this.cityName = "";
			updateTitle();
			// Going back to page 1 makes the next response replace the adapter rows and rebind the
			// header instead of appending.
			page = 1;
			requestRankData();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels pending image loads and releases the loader that initViews created for this
		// view.
		releaseResources();
	}
	
	private void releaseResources(){
		imageLoader.cancelAll();
		imageLoader.release();
	}
	
	private void initViews(View view){
		imageLoader = new ImageLoader(context,
				"ktv_image");
		
		listView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_dynamic_wealth_list);
		listView.setLoadMoreEnable(true);
		rankAdapter = new UserRankingAdapter(getActivity(),imageLoader);
		addHeaderView();
		listView.setAdapter(rankAdapter);
		// The empty layout wraps the inner list view and shows a loading state until the first
		// response arrives.
		emptyLayout = new EmptyLayout(context,(AdapterView)listView.getRefreshableView());
		emptyLayout.showLoading();
		emptyLayout.setEmptyMessage("还没有排名数据");
		setListeners();
	}
	
	private void setListeners(){
		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries with the current page, which a failure never advances.
				emptyLayout.showLoading();
				requestRankData();
			}
		});
		rankAdapter.setClickHandler(new UserRankingAdapter.OnPlayerClickListener() {
			@Override
			public void onPlayerClick(int playerId) {
				openPlayerZone(playerId);
			}
		});
		listView.setOnRefreshListener(new RefreshListener(stageType));
	}
	
	/**
	 * 设置Title
	 */
	protected void updateTitle() {
		initTitleBar();
		getTitleBar().enable();
		// The title is the city name plus a stage suffix, for example stageType 2 appends the week
		// string. A stageType outside 1 to 3 leaves only the city name.
		String title = cityName;
		switch (stageType) {
		case 1:
			title += getString(R.string.ktv_lbs_ranking_title_day);
			break;
		case 2:
			title += getString(R.string.ktv_lbs_ranking_title_week);
			break;
		case 3:
			title += getString(R.string.ktv_lbs_ranking_title_month);
			break;
		}
		
		getTitleBar().setTitle(title);
	}
	
	private void requestRankData(){
		loading = true;
		// Each call takes a new number. If request 3 is still in flight when a pull-down starts
		// request 4, request 3's callbacks see 3 != 4 and return without touching the list or the
		// loading flag.
		final int seq = ++requestSeq;
		WealthStageRankProtocol stageProtocol = new WealthStageRankProtocol(getActivity());
		stageProtocol.requestWealthStageRank(cityCode, stageType, page, pageSize, new WealthStageRankProtocol.Callback() {
			@Override
			public void onFail(int code,
					String msg, ErrorType eType) {
				if(seq != requestSeq)
					return;
				emptyLayout.showError();
				listView.onRefreshComplete();
				loading = false;
			}
			
			@Override
			public void onSuccess(WealthStageRankingData dataList) {
				if(seq != requestSeq)
					return;
				ArrayList<UserRankingInfo> data = dataList.getPlayerWealthList();
				// Only a missing list on page 1 shows the empty view. A non-null empty list on
				// page 1 clears the rows and disables load-more, since 0 != 20.
				if(data == null && page == 1){
					emptyLayout.showEmpty();
				}else if(data != null){
					if(page == 1){
						bindMyRank(dataList.getMyWealth());
						rankAdapter.setItems(data);
					}else {
						rankAdapter.appendData(data);
					}
					// For example, 20 rows keep load-more on, while 13 rows mean the last page was
					// reached.
					listView.setLoadMoreEnable(data.size() == pageSize);
					page += 1;
				}else {
					// A missing list on a later page ends paging but keeps the rows already shown.
					listView.setLoadMoreEnable(false);
				}
				listView.onRefreshComplete();
				loading = false;
			}
		});
	}
	
	private void addHeaderView(){
		headerView = inflater.inflate(R.layout.ktv_city_rank_wealth_stage_item,null);
		listView.addHeaderView(headerView);
	}
	
	/**
	 * Fills the header row with the user's own entry, or hides its content when the response has
	 * none.
	 */
	private void bindMyRank(final UserRankingInfo myInfo){
		View itemContent = headerView.findViewById(R.id.item_content);
		if(myInfo != null){
			itemContent.setVisibility(View.VISIBLE);
			NetworkImageView headImg = (NetworkImageView) headerView.findViewById(R.id.ktv_wealth_rank_item_head_img);
			TextView nickName = (TextView) headerView.findViewById(R.id.ktv_rank_item_name);
			ImageView sexImg = (ImageView) headerView.findViewById(R.id.ktv_rank_item_sex);
			TextView cost = (TextView) headerView.findViewById(R.id.ktv_rank_item_cost);
			TextView rankInfo = (TextView) headerView.findViewById(R.id.ktv_city_ranking_rank_info);
			TextView rank = (TextView) headerView.findViewById(R.id.ktv_city_ranking_rank_info1);
			ImageView rankUpDown = (ImageView) headerView.findViewById(R.id.ktv_rank_item_rank_change_img);
			
			nickName.setText(myInfo.getNickname());
			if(myInfo.getGender() == 1){
				sexImg.setImageResource(R.drawable.ktv_male_icon);
			}else {
				sexImg.setImageResource(R.drawable.ktv_female_icon);
			}
			cost.setText(myInfo.getTotalKB() + "唱币");
			int rank_tmp = myInfo.getRank();
			// Ranks 1 to 100 show the change arrow. Ranks 1 to 3 show a medal drawable, and any
			// other rank in range shows text, for example rank 57 gives "57名". Ranks of 0 or less,
			// or above 100, show the "outside 100" text and hide the arrow.
			if(rank_tmp >0 && rank_tmp <= 100){
				rankUpDown.setVisibility(View.VISIBLE);
				int rankUpDown_tmp = myInfo.getRankChange();
				// A change of 0 means unchanged and -1 means dropped. Every other value, including
				// other negatives, shows the rise icon.
				if(rankUpDown_tmp == 0){
					rankUpDown.setImageResource(R.drawable.ktv_wealth_rank_unchanging);
				}else if(rankUpDown_tmp ==-1){
					rankUpDown.setImageResource(R.drawable.ktv_wealth_rank_dropped);
				}else{
					rankUpDown.setImageResource(R.drawable.ktv_wealth_rank_rise);
				}
				switch (rank_tmp) {
				case 1:
					rankInfo.setVisibility(View.INVISIBLE);
					rank.setVisibility(View.VISIBLE);
					rank.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_wealth_rank_1, 0, 0, 0);
					break;
				case 2:
					rankInfo.setVisibility(View.INVISIBLE);
					rank.setVisibility(View.VISIBLE);
					rank.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_wealth_rank_2, 0, 0, 0);
					break;
				case 3:
					rankInfo.setVisibility(View.INVISIBLE);
					rank.setVisibility(View.VISIBLE);
					rank.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_wealth_rank_3, 0, 0, 0);
					break;
				default:
					
					rankInfo.setText(rank_tmp + "名");
					rankInfo.setVisibility(View.VISIBLE);
					rank.setVisibility(View.GONE);
					break;
				}
			}else {
				rankInfo.setText("100名\n以外");
				rankInfo.setVisibility(View.VISIBLE);
				rankUpDown.setVisibility(View.GONE);
				rank.setVisibility(View.GONE);
			}
			headImg.setImageRound(true);
			headImg.setDefaultImageResId(R.drawable.ktv_circular_head_size_62);
			headImg.setErrorImageResId(R.drawable.ktv_circular_head_size_62);
			headImg.setImageUrl(ImageUrlUtils.getImageUrl(myInfo.getHeadimg()), imageLoader);
			// The listener is set again on every bind so that it captures the latest myInfo.
			headerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPlayerZone(myInfo.getPlayerId());
				}
			});
		}else {
			itemContent.setVisibility(View.GONE);
		}
		
	}
	
	private void openPlayerZone(int playerId){
		Bundle bundle = new Bundle();
		bundle.putInt("zone_player_id", playerId);
		// Asks for a fresh zone fragment along with the player id.
		bundle.putBoolean("flag_new_instance", true);
		startFragment(ZoneFragment.class, bundle);
	}
	
	private class RefreshListener implements PullToRefreshBase.OnRefreshListener2{
		private RefreshListener(int type){

		}
		
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// A pull-down restarts from page 1, so the response replaces the current rows.
			page = 1;
			requestRankData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// A pull-up requests whatever page is stored and is ignored while a request is
			// pending.
			if(!loading){
				requestRankData();
			}
		}
	}
}
