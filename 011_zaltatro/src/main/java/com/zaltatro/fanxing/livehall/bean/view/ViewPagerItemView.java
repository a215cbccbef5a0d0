/*
 * One ranking page inside the pager: it owns a list view whose adapter is built over itemViews,
 * which each callback clears and refills with newly built row views. loadRank records the ranking
 * type and asks FchartLoader for one of four rankings; the matching callback keeps the raw
 * records, rebuilds rows, notifies the adapter and tells the owning fragment which state to show.
 * Clicks use currentType and the stored record list to open the tapped user's page. Every fragment
 * call is guarded by a liveness check, so results that arrive after the fragment dies only update
 * this view's data.
 */
package com.zaltatro.fanxing.livehall.bean.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.information.PageNavigator;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.livehall.adapter.RankDetailAdapter;
import com.zaltatro.fanxing.livehall.fragment.RankDetailFragment;
import com.zaltatro.fanxing.livehall.loader.FchartLoader;
import com.zaltatro.proto.show.Fchart;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜的ViewPager列表页项
 */
public class ViewPagerItemView extends RelativeLayout {

	private static final String logTag = ViewPagerItemView.class
			.getSimpleName();

	private RankDetailFragment fragment;
	private ListView listView;
	private RankDetailAdapter adapter;
	// 当前子页窗的排行类型
	private int currentType = -1;
	/**
	 * The adapter is created over this list, so each refill must be followed by
	 * notifyDataSetChanged before the list shows the new rows.
	 */
	private List<BaseRankDetailItemView> itemViews = new ArrayList<BaseRankDetailItemView>();

	/**
	 * Raw records from the latest successful load of each type, kept so a click position can be
	 * mapped back to a user id; each stays null until that type loads.
	 */
	private List<Fchart.SStar.StarVO> starList;
	private List<Fchart.SRich.RichVO> richList;
	private List<Fchart.SPop.PopVO> popList;
	private List<Fchart.SSong.SongVO> songList;

	private DataCallback<Fchart.SStar> starCallback = new DataCallback<Fchart.SStar>() {

		@Override
		public void onSuccess(Fchart.SStar t) {
			// Clearing first keeps rows from an earlier load from staying mixed in with the new
			// ones.
			itemViews.clear();
			starList = t.getStarVOList();
			FxLog.debug(logTag, "list: " + starList.toString());
			for(Fchart.SStar.StarVO vo : starList){
				RankStarDetailItemView view = new RankStarDetailItemView(getContext());
				view.setData(vo);
				itemViews.add(view);
			}

			adapter.notifyDataSetChanged();
			// Only the star callback branches on emptiness here; showError shows the same no-data
			// state that updateState shows for zero rows.
			if (itemViews.size() > 0) {
				updateState();
			} else {
				showError();
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			FxLog.debug(logTag, "fail:1 ");
			// Failure code 14 shows the service-maintenance state; every other code shows the
			// no-data state.
			if (code != 14) {
				showError();
			} else {
				showRetry();
			}
		}

	};
	
	private DataCallback<Fchart.SRich> richCallback = new DataCallback<Fchart.SRich>() {

		@Override
		public void onSuccess(Fchart.SRich t) {
			// Same flow as the star callback but with wealth rows; an empty list reaches
			// updateState, which shows no data.
			itemViews.clear();
			richList = t.getRichVOList();
			FxLog.debug(logTag, "list: " + richList.toString());
			for(Fchart.SRich.RichVO vo : richList){
				RankRichDetailItemView view = new RankRichDetailItemView(getContext());
				view.setData(vo);
				itemViews.add(view);
			}

			adapter.notifyDataSetChanged();
			updateState();
		}

		@Override
		public void onFailure(int code, String msg) {
			FxLog.debug(logTag, "fail:2 ");
			if (code != 14) {
				showError();
			} else {
				showRetry();
			}
		}

	};
	
	private DataCallback<Fchart.SPop> popCallback = new DataCallback<Fchart.SPop>() {

		@Override
		public void onSuccess(Fchart.SPop t) {
			// Popularity rows follow the same clear, rebuild, notify and update-state order.
			itemViews.clear();
			popList = t.getPopVOList();
			FxLog.debug(logTag, "list: " + popList.toString());
			for(Fchart.SPop.PopVO vo : popList){
				RankPopDetailItemView view = new RankPopDetailItemView(getContext());
				view.setData(vo);
				itemViews.add(view);
			}

			adapter.notifyDataSetChanged();
			updateState();
		}

		@Override
		public void onFailure(int code, String msg) {
			FxLog.debug(logTag, "fail:3 ");
			if (code != 14) {
				showError();
			} else {
				showRetry();
			}
		}

	};
	
	private DataCallback<Fchart.SSong> songCallback = new DataCallback<Fchart.SSong>() {

		@Override
		public void onSuccess(Fchart.SSong t) {
			// Song rows follow the same clear, rebuild, notify and update-state order.
			itemViews.clear();
			songList = t.getSongVOList();
			FxLog.debug(logTag, "list: " + songList.toString());
			for(Fchart.SSong.SongVO vo : songList){
				RankSongDetailItemView view = new RankSongDetailItemView(getContext());
				view.setData(vo);
				itemViews.add(view);
			}

			adapter.notifyDataSetChanged();
			updateState();
		}

		@Override
		public void onFailure(int code, String msg) {
			FxLog.debug(logTag, "fail:4 ");
			if (code != 14) {
				showError();
			} else {
				showRetry();
			}
		}

	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes the record list of the current type; the size check skips
			// positions outside it, such as position 10 on a 10-record list, and an unknown type
			// does nothing.
			switch(currentType){
			case 0:
				if(starList != null && starList.size() > position){
					openUserCard(starList.get(position).getUserId());
				}
				break;
			case 1:
				if(richList != null && richList.size() > position){
					openUserCard(richList.get(position).getUserId());
				}
				break;
			case 2:
				if(popList != null && popList.size() > position){
					openUserCard(popList.get(position).getUserId());
				}
				break;
			case 3:
				if(songList != null && songList.size() > position){
					openUserCard(songList.get(position).getUserId());
				}
				break;
				default:
					break;
			}
		}
	};

	/**
	 * The fragment's activity is used as the context, so the fragment must already be attached
	 * when a page is built.
	 */
	public ViewPagerItemView(RankDetailFragment fragment) {
		super(fragment.getActivity());
		this.fragment = fragment;
		LayoutInflater.from(getContext()).inflate(
				R.layout.fx_rank_detail_viewpager_item_layout, this,
				true);
		listView = (ListView) findViewById(R.id.rx_rank_detail_viewpager_item_listview);
		adapter = new RankDetailAdapter(itemViews);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * 排行类型加载
	 * 
	 * @param type
	 *            主标签
	 * @param requestRankType
	 *            子标签
	 */
	public void loadRank(int type, int requestRankType) {
		FxLog.debug(logTag, "type: " + type + "  requestRankType:"
				+ requestRankType);

		// Order matters: no network wins, then rows already present skip the request and just
		// clear the status states; only an empty page records its type and sends a request.
		if ((fragment != null && fragment.isAlive())) {
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				fragment.showNoNetwork();
			} else if (itemViews.size() > 0) {
				fragment.hideAll();
			} else {
				// 无数据，记录显示类型，并执行加载
				currentType = type;
				// currentType is set before the request so clicks on the new rows read the
				// matching record list, and the content state shows while the result is pending.
				fragment.showContent();
				switch (type) {
				case 0:
					// requestRankType selects the sub-tab; the fixed 3 is passed unchanged to
					// every loader.
					FchartLoader.getInstance(getContext()).loadStars(
							requestRankType, 3, starCallback);
					break;
				case 1:
					FchartLoader.getInstance(getContext()).loadRich(
							requestRankType, 3, richCallback);
					break;
				case 2:
					FchartLoader.getInstance(getContext()).loadPop(
							requestRankType, 3, popCallback);
					break;
				case 3:
					FchartLoader.getInstance(getContext()).loadSongs(
							requestRankType, 3, songCallback);
					break;
				// Any other type sends no request, so the page stays in the content state with no
				// rows.
				default:
					break;
				}
			}
		}

	}

	/**
	 * 显示错误提示状态
	 */
	private void showError() {
		if (fragment != null && fragment.isAlive()) {
			fragment.showNoData();
		}
	}

	/**
	 * 根据条目数量选择显示“无数据”状态或隐藏所有状态
	 */
	private void updateState() {
		// Called after each successful refill: zero rows shows the no-data state, otherwise all
		// status states are hidden.
		if (fragment != null && fragment.isAlive()) {
			if (itemViews.size() == 0) {
				fragment.showNoData();
			} else {
				fragment.hideAll();
			}
		}
	}

	/**
	 * 显示“服务器维护”状态
	 */
	private void showRetry() {
		if (fragment != null && fragment.isAlive()) {
			fragment.showServiceMaintain();
		}
	}
	
	/** 跳转到用户详情页
	 * 
	 * @param destKugouId  用户ID
	 */
	private void openUserCard(long destKugouId) {
		// The current user's id from GlobalUser is sent together with the target user's id.
		PageNavigator.openUserPage(getContext(), GlobalUser.getFanxingId(), destKugouId);
	}
}
