/*
 * Shows a paged wealth ranking for one city and period, with a header row for the signed-in user's
 * own entry. The arguments from onViewCreated or onNewBundle set the period, city and an optional
 * player to scroll to. The first fragment start triggers loadData. Pull-down, pull-up and the
 * error view also call it, and they share the page and loading fields. Page 1 replaces the list,
 * fills the header and scrolls; later pages append. Tapping a row or the header opens that
 * player's zone.
 */
package com.zaltatro.ktv.android.recommend.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.rank.UserRankingInfo;
import com.zaltatro.dto.sing.rank.WealthStageRankingData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.wealth.WealthStageRankingProtocol;
import com.zaltatro.ktv.android.recommend.adapter.UserRankingAdapter;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;

import java.util.ArrayList;

public class LBSWealthStageRankFragment extends KtvBaseTitleFragment {
	
	private LayoutInflater inflater;
	private KtvPullToRefreshListView listView;
	private UserRankingAdapter adapter;
	private EmptyLayout emptyLayout;
	private View headerView;
	private ImageLoader imageLoader;
	
	/**
	 * The period type: 1, 2 and 3 each add their own title suffix in updateTitle, and the value is
	 * sent to the ranking request.
	 */
	private int stageType = 1; 
	/**
	 * The next page to request, starting at 1; it only advances after a successful non-null
	 * response.
	 */
	private int page = 1;
	private int pageSize = 20;
	/**
	 * This default is only used when the fragment has no arguments; with arguments, a missing city
	 * code becomes 0.
	 */
	private int cityCode = 110100;
	private String cityName =  "";
	/**
	 * The player to scroll to after the first page loads; 0 means none, and it is cleared after
	 * one use.
	 */
	private int targetPlayerId;
	/**
	 * Set while a request is in flight, so that pull-up does not start a second one.
	 */
	private boolean loading = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// The inflater is kept because addMyRankHeader needs it later, during onViewCreated.
		return inflater.inflate(R.layout.ktv_lbs_city_wealth_stage_fragment, null);
	}
	
	public AbsListView getListView() {
		return (AbsListView) listView.getRefreshableView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		Bundle bundle = getArguments();
		if(bundle != null) {
			stageType = bundle.getInt("TAG_STAGE_TYPE", 1);
			cityName = bundle.getString("TAG_CITY_NAME");
			// With arguments present, a missing key gives 0 here rather than the field's initial
			// value.
			cityCode = bundle.getInt("TAG_CITY_CODE", 0);
			targetPlayerId = bundle.getInt("TAG_PLAYER_ID", 0);
			
			if(TextUtils.isEmpty(cityName)) {
				cityName = "";
			}
			updateTitle();
		}
		// Refreshes the session's user info when it is missing, so views that depend on the
		// signed-in user have data.
		if(UserSession.isLoggedIn() && !UserSession.hasUserInfo()) {
			UserSession.refreshUserInfo(activity);
		}
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// The first load happens here, not in onViewCreated, so creating the view alone sends no
		// request.
		loadData();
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
		if(arguments != null) {
			stageType = arguments.getInt("TAG_STAGE_TYPE", 1);
			cityName = arguments.getString("TAG_CITY_NAME");
			cityCode = arguments.getInt("TAG_CITY_CODE", 0);
			targetPlayerId = arguments.getInt("TAG_PLAYER_ID", 0);
			if(TextUtils.isEmpty(cityName)) {
				cityName = "";
			}
			updateTitle();
			// New arguments restart from page 1, so the response replaces the current list instead
			// of appending to it.
			page = 1;
			loadData();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		releaseImages();
	}
	
	public boolean hasMenu() {
		return false;
	}
	
	private void releaseImages() {
		// Stops and releases the loader created in initViews, because the next onViewCreated
		// builds a new one.
		imageLoader.stop();
		imageLoader.release();
	}
	
	/** 初始化资源*/
	@SuppressWarnings("unchecked")
	private void initViews(View view) {
		imageLoader = new ImageLoader(activity, "ktv_image");
		listView = (KtvPullToRefreshListView)view.findViewById(R.id.ktv_dynamic_wealth_list);
		listView.setLoadMoreEnable(true);
        adapter = new UserRankingAdapter(getActivity(), imageLoader);
        // The header row is added before the adapter is attached, so it sits at list position 0
        // above the ranking rows.
        addMyRankHeader();
        listView.setAdapter(adapter);
        ListViewUtil.setup((ListView)listView.getRefreshableView());
        emptyLayout = new EmptyLayout(activity, (AdapterView)listView.getRefreshableView());
        // Shows the loading state until the first response swaps it for the list, the empty
        // message or the error view.
        emptyLayout.showLoading();
        emptyLayout.setEmptyMessage("还没有排名数据");
        setListeners();
	}
	
	private void setListeners() {
		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries with the current page value, so a failed later page is requested again
				// rather than page 1.
				emptyLayout.showLoading();
				loadData();
			}
		});
		
		//点击事件  （跳转到空间）
    	adapter.setClickHandler(new UserRankingAdapter.RankingClickHandler() {
			@Override
			public void onPlayerClick(int playerId) {
				openZone(playerId);
			}
		});
    	
        listView.setOnRefreshListener(new PullRefreshListener(stageType));
	}
	
	protected void updateTitle() {
		initTitleBar();
		getTitleBar().init();
		String strTitle = cityName;
		// Cases 1 to 3 append a suffix to the city name; any other type leaves the title as the
		// bare city name.
		switch (stageType) {
			case 1:
				strTitle = strTitle + getString(R.string.ktv_lbs_ranking_title_day);
				break;
			case 2:
				strTitle = strTitle + getString(R.string.ktv_lbs_ranking_title_week);
				break;
			case 3:
				strTitle = strTitle + getString(R.string.ktv_lbs_ranking_title_month);
				break;
			default:
				break;
		}
		getTitleBar().setTitle(strTitle);
	}
	
	private void loadData() {
		loading = true;
		// Captures the page this request is for, so that onSuccess can drop a response after a
		// pull-down has reset page.
		final int requestPage = page;
		final WealthStageRankingProtocol protocol = new WealthStageRankingProtocol(getActivity());
		protocol.requestStageRanking(cityCode, stageType, page, pageSize, new WealthStageRankingProtocol.Callback() {
				@Override
				public void onFail(int errorCode, String errorMessage,ErrorType type) {
					emptyLayout.showError();
					listView.onRefreshComplete();
					loading = false;
				}
				@Override
				public void onSuccess(WealthStageRankingData data) {
					// A stale response returns here without changing the list, page or loading
					// flag.
					if(requestPage != page) {
						return;
					}
					ArrayList<UserRankingInfo> list = data.getPlayerWealthList();
					// A null list on page 1 shows the empty view; a null list on a later page
					// marks loading finished with no more pages.
					if(list == null && page == 1) {
						emptyLayout.showEmpty();
					}else if(list != null) {
						if(page == 1) {
							bindMyInfo(data.getMyWealth());
							int pos = -1;
							// The target is searched for only when both a city name and a player
							// id came in the arguments, and only within this first page.
							if(!TextUtils.isEmpty(cityName) && targetPlayerId != 0) {
								for(int i = 0; i < list.size(); i++) {
									if(list.get(i).getPlayerId() == targetPlayerId) {
										pos = i;
										break;
									}
								}
							}
							// The offset of one skips the header row: a target at index 4 selects
							// position 5, and no match (-1) selects 0, the header.
							pos = pos + 1;
							// Clearing the id means later page-1 reloads, such as pull-down, keep
							// the scroll where it is.
							targetPlayerId = 0;
							adapter.setItems(list);
							listView.setSelection(pos);
						}else {
							adapter.addRankings(list);
						}
						// A short page means the last one; with a page size of 20, a page of 20
						// allows more, and 13 or an empty list ends loading.
						listView.loadFinish(list.size() != pageSize);
						page ++;
					}
					else {
						listView.loadFinish(true);
					}
					listView.onRefreshComplete();
					loading = false;
				}
			});
	}
	
	/**列表中自己的信息行*/
	private void addMyRankHeader() {
		headerView = inflater.inflate(R.layout.ktv_city_rank_wealth_stage_item, null);
        listView.addHeaderView(headerView);
	}
	
	/**绑定自己的信息*/
	private void bindMyInfo(final UserRankingInfo myInfo) {
		View view = headerView.findViewById(R.id.item_content);
		// A null entry hides the header content but keeps the header row in the list.
		if(myInfo != null) {
			//用户的贡献信息  
			view.setVisibility(View.VISIBLE);
			//头像
			NetworkImageView imgHead = (NetworkImageView)headerView.findViewById(R.id.ktv_wealth_rank_item_head_img);
			//昵称
			TextView txtName = (TextView)headerView.findViewById(R.id.ktv_rank_item_name);
			//性别
			ImageView imgGender = (ImageView)headerView.findViewById(R.id.ktv_rank_item_sex);
			//贡献价值
			TextView txtCost = (TextView)headerView.findViewById(R.id.ktv_rank_item_cost);
			//排名
			TextView txtRankInfo = (TextView)headerView.findViewById(R.id.ktv_city_ranking_rank_info);
				//金银铜
			TextView imgRank = (TextView)headerView.findViewById(R.id.ktv_city_ranking_rank_info1);
			//排名变化
			ImageView imgRankState = (ImageView)headerView.findViewById(R.id.ktv_rank_item_rank_change_img);
			
			//名字
			txtName.setText(myInfo.getNickname());
			//性别
			if(myInfo.getGender() == 1) {
				imgGender.setImageResource(R.drawable.ktv_male_icon);
			}else {
				imgGender.setImageResource(R.drawable.ktv_female_icon);
			}
			//贡献价值
			txtCost.setText(myInfo.getTotalKB() + "唱币");
			//排名
			int rank = myInfo.getRank();
			// Only ranks 1 to 100 show the change icon and a position; 0, negative values and
			// anything above 100 fall to the "outside 100" text.
			if(rank > 0 && rank <= 100) {
				imgRankState.setVisibility(View.VISIBLE);
				//设置排名变化资源
				int state = myInfo.getRankChange();
				// Change 0 and -1 get their own icons; any other value, positive or not, shows the
				// third icon.
				if(state == 0) {
					 imgRankState.setImageResource(R.drawable.ktv_wealth_rank_unchanging);
				}else if(state == -1) {
					imgRankState.setImageResource(R.drawable.ktv_wealth_rank_dropped);
				}else {
					imgRankState.setImageResource(R.drawable.ktv_wealth_rank_rise);
				}
				// Ranks 1 to 3 hide the number text and show a medal drawable on the left of
				// imgRank; rank 4 to 100 shows text such as "4名".
				switch (rank) {
					case 1:
						txtRankInfo.setVisibility(View.INVISIBLE);
						imgRank.setVisibility(View.VISIBLE);
						imgRank.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_achievement_honor_rank_first, 0, 0, 0);
						break;
					case 2:
						txtRankInfo.setVisibility(View.INVISIBLE);
						imgRank.setVisibility(View.VISIBLE);
						imgRank.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_achievement_honor_rank_second, 0, 0, 0);
						break;
					case 3:
						txtRankInfo.setVisibility(View.INVISIBLE);
						imgRank.setVisibility(View.VISIBLE);
						imgRank.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_achievement_honor_rank_third, 0, 0, 0);
						break;
					default:
						txtRankInfo.setText(rank + "名");
						txtRankInfo.setVisibility(View.VISIBLE);
						imgRank.setVisibility(View.GONE);
						break;
				}
			}else {
				//未上榜
				txtRankInfo.setText("100名\n以外");
				txtRankInfo.setVisibility(View.VISIBLE);
				imgRankState.setVisibility(View.GONE);
				imgRank.setVisibility(View.GONE);
			}
			
			//头像
			imgHead.setImageRound(true);
			imgHead.setDefaultImageResId(R.drawable.icon_singer_image_default);
			imgHead.setErrorImageResId(R.drawable.icon_singer_image_default);
			imgHead.setImageUrl(ImageUrlUtils.getImageUrl(myInfo.getHeadimg()), imageLoader);
			// The listener is replaced on each page-1 bind, so it always opens the zone of the
			// latest header data.
			headerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openZone(myInfo.getPlayerId());
				}
			});
		}else {
			view.setVisibility(View.GONE);
		}
	}
	
	private void openZone(int playerId) {
		Bundle bundle = new Bundle();
		bundle.putInt("zone_player_id", playerId);
		// The flag is passed to the zone fragment along with the player id.
		bundle.putBoolean("flag_new_instance", true);
		startFragment(ZoneFragment.class, bundle);
	}

	private class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		
		private PullRefreshListener(int type) {
		}
		
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// Pull-down restarts at page 1 even while a request is in flight; the stale check in
			// onSuccess then drops the older response.
			page = 1;
			loadData();
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// Pull-up is ignored while loading, so the same page is not requested twice.
			if(!loading) {
				loadData();
			}
		}
	}
}
