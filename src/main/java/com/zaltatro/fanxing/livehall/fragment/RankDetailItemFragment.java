/*
 * Shows one ranking list (star, rich, pop or song, chosen by rankType 0 to 3) in a ListView, and
 * overlays a notice panel for the no-network, no-data, error and maintenance states. loadRankData
 * asks RankHelper for the chosen ranking. The matching callback rebuilds the shared itemViews list
 * that the adapter displays, then sends the room ids to loadRoomStatus, whose callback marks each
 * row's live status. A tap on a row enters the live room when that row is live, and otherwise
 * opens the user card found in the VO list at the same position.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.enterproxy.EnterProxyBuilder;
import com.zaltatro.fanxing.enterproxy.LiveRoomType;
import com.zaltatro.fanxing.enterproxy.Source;
import com.zaltatro.fanxing.information.FansProfileLauncher;
import com.zaltatro.fanxing.livehall.adapter.RankDetailAdapter;
import com.zaltatro.fanxing.livehall.bean.view.BaseRankDetailItemView;
import com.zaltatro.fanxing.livehall.bean.view.RankPopDetailItemView;
import com.zaltatro.fanxing.livehall.bean.view.RankRichDetailItemView;
import com.zaltatro.fanxing.livehall.bean.view.RankSongDetailItemView;
import com.zaltatro.fanxing.livehall.bean.view.RankStarDetailItemView;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.livehall.logic.datahelper.RankHelper;
import com.zaltatro.fanxing.livehall.logic.datahelper.SRoomStatus;
import com.zaltatro.fanxing.pro.imp.rank.SPop;
import com.zaltatro.fanxing.pro.imp.rank.SRich;
import com.zaltatro.fanxing.pro.imp.rank.SSong;
import com.zaltatro.fanxing.pro.imp.rank.SStar;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankDetailItemFragment extends BaseFragment{
	private static final String TAG = RankDetailItemFragment.class.getSimpleName();
	private ListView listView;
	private RankDetailAdapter adapter;

	/**
	 * Last category passed to loadRankData, with -1 until the first call; the refresh button and
	 * item clicks reuse it.
	 */
	private int rankType = -1;
	private int requestRankType = -1; //具体类型
	/**
	 * The adapter is built on this same list instance, so callbacks clear and refill it in place
	 * and then call notifyDataSetChanged.
	 */
	private List<BaseRankDetailItemView> itemViews = new ArrayList<BaseRankDetailItemView>();

	/**
	 * Each VO list keeps the same order as itemViews, so a ListView position also indexes the VO
	 * list of the current rankType.
	 */
	private List<SStar.StarVO> starVOs; //明星
	private List<SRich.RichVO> richVOs; //贵族
	private List<SPop.PopVO> popVOs; //流行
	private List<SSong.SongVO> songVOs; //歌曲

	private View noticeView;
	private TextView noticeText;
	private ImageViewCompat noticeImage;
	private View refreshButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreateView-0->");
		View rootView = inflater.inflate(R.layout.fx_rank_detail_viewpager_item_layout, container, false);
		Logger.debug(TAG, "onCreateView-1->");
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);

		// The first load happens only when the arguments carry initdata=true; otherwise it waits
		// for an outside call to loadRankData.
		final Bundle bundle = getArguments();
		if(bundle != null
				&& bundle.getBoolean("initdata")){
			final int detailType = bundle.getInt("detailType");
			final int requestRankType = bundle.getInt("requestRankType");
			// The Handler is created on the UI thread, so the load runs there about 400 ms after
			// the view is created.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadRankData(detailType, requestRankType);
				}
			}, 400);
		}
	}

	private void bindViews(View view){
		listView = (ListView) view.findViewById(R.id.rx_rank_detail_viewpager_item_listview);
		// The adapter must exist before any callback runs, because every onSuccess calls
		// notifyDataSetChanged on it.
		adapter = new RankDetailAdapter(itemViews);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		noticeView = view.findViewById(R.id.fx_live_rank_detail_notice);
		noticeText = (TextView) noticeView.findViewById(R.id.fx_common_refresh_text);
		noticeImage = (ImageViewCompat) noticeView.findViewById(R.id.fx_common_refresh_img);
		refreshButton = view.findViewById(R.id.fx_click_refresh_btn);
		// Reloads with the stored rankType and requestRankType, but only once NetworkUtil reports
		// a connection.
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtil.checkNetwork(getActivity())) {
					loadRankData(rankType, requestRankType);
				}
			}
		});
	}

	/**
	 * 加载排行详情数据
	 * @param rankType 排行种类,明星/贵族/流行/歌曲
	 */
	public void loadRankData(final int rankType, final int requestRankType){
		Logger.debug(TAG, "type: " + rankType + "  requestRankType:" + requestRankType);
		// The types are stored before the early returns, so a later refresh retries the same
		// category even when this call stops at the network check.
		this.rankType = rankType;
		this.requestRankType = requestRankType;

		if(!NetworkUtils.isNetworkAvailable(getActivity())){
			showNoNetwork();
			return;
		}

		// Rows that are already loaded are never fetched again; the call only hides the notice, so
		// a single fragment requests its list once.
		if(itemViews.size() > 0){
			hideNotice();
			return;
		}

		// The previous notice is hidden before the new request is sent; a callback shows a fresh
		// one if needed.
		clearNotice();

		// Each case sends requestRankType and a fixed 3 to its loader; a rankType outside 0 to 3
		// sends no request and leaves the notice hidden.
		switch (rankType) {
			case 0:
				RankHelper.getInstance(getActivity()).loadStarRank(requestRankType, 3, starCallback);
				break;
			case 1:
				RankHelper.getInstance(getActivity()).loadRichRank(requestRankType, 3, richCallback);
				break;
			case 2:
				RankHelper.getInstance(getActivity()).loadPopRank(requestRankType, 3, popCallback);
				break;
			case 3:
				RankHelper.getInstance(getActivity()).loadSongRank(requestRankType, 3, songCallback);
				break;
			default:
				break;
		}
	}

	private void showNoData() {
		if (!isAlive()) return;

		showNoDataNotice();
	}

	private void showNetworkError() {
		if (!isAlive()) return;

		showNetworkErrorNotice();
	}

	/**
	 * Falls back to the application context when the fragment is detached and getActivity()
	 * returns null, so the notice strings still resolve.
	 */
	private Resources getSafeResources() {
		return getActivity() != null ? getActivity().getResources() : KGCommonApplication.getContext().getResources();
	}

	/**
	 * Does nothing when isAlive() reports false; otherwise an empty list shows the no-data notice
	 * and a filled one hides the notice.
	 */
	private void updateEmptyState() {
		if (!isAlive()) return;

		if (itemViews.size() == 0) {
			showNoDataNotice();
		} else {
			hideNotice();
		}
	}

	private void openUserCard(long userId){
		FansProfileLauncher.launch(getActivity(), GlobalUser.getFanxingId(), userId);
	}

	/**
	 * All four ranking callbacks follow this same pattern: clear itemViews, build one row view per
	 * VO, refresh the adapter, update the empty state, then request the live status of the rooms.
	 */
	private ResultCallback<SStar> starCallback = new ResultCallback<SStar>() {
		@Override
		public void onSuccess(SStar sStar) {
			itemViews.clear();

			starVOs = sStar.getStarVOList();
			// Gathers room ids in row order; an empty list skips the room status request.
			List<Integer> roomIds = new ArrayList<Integer>();
			if(starVOs != null){
				for (SStar.StarVO sv : starVOs) {
					RankStarDetailItemView starView = new RankStarDetailItemView(getActivity());
					starView.setData(sv);
					// rankValue holds the room id cast to int; roomStatusCallback and the item
					// click listener both read it.
					starView.rankValue = (int) sv.getRoomId();
					itemViews.add(starView);

					// The id is turned into a string and parsed back to an int for the status
					// request, giving the same value as rankValue.
					roomIds.add(NumberUtils.parseInt(""+sv.getRoomId()));
				}
			}
			adapter.notifyDataSetChanged();

			if(itemViews.size() > 0){
				updateEmptyState();
			}else{
				showNoData();
			}

			if(!roomIds.isEmpty()){
				RankHelper.getInstance(getActivity()).loadRoomStatus(roomIds, roomStatusCallback);
			}
		}
		@Override
		public void onFail(int errCode, String errMsg) {
			Logger.debug(TAG, "fail:1 ");
			if(errCode == 1111016){
				showNetworkError();
			} else if(errCode != 1100008){
				showNoData();
			} else {
				showServiceMaintenance();
			}
		}
	};

	private ResultCallback<SRich> richCallback = new ResultCallback<SRich>() {
		@Override
		public void onSuccess(SRich sRich) {
			itemViews.clear();
			richVOs = sRich.getRichVOList();
			List<Integer> roomIds = new ArrayList<Integer>();
			if(richVOs != null){
				for (SRich.RichVO rv : richVOs) {
					RankRichDetailItemView richView = new RankRichDetailItemView(getActivity());
					richView.setData(rv);
					richView.rankValue = (int) rv.getRoomId();
					roomIds.add(NumberUtils.parseInt(""+rv.getRoomId()));
					itemViews.add(richView);
				}
			}
			adapter.notifyDataSetChanged();
			updateEmptyState();

			if(!roomIds.isEmpty()){
				RankHelper.getInstance(getActivity()).loadRoomStatus(roomIds, roomStatusCallback);
			}
		}

		@Override
		public void onFail(int errCode, String errMsg) {
			Logger.debug(TAG, "fail:2 ");
			if(errCode == 1111016){
				showNetworkError();
			} else if(errCode != 1100008){
				showNoData();
			} else {
				showServiceMaintenance();
			}
		}
	};

	private ResultCallback<SPop> popCallback = new ResultCallback<SPop>() {
		@Override
		public void onSuccess(SPop sPop) {
			itemViews.clear();
			popVOs = sPop.getPopVOList();
			List<Integer> roomIds = new ArrayList<Integer>();
			if(popVOs != null){
				for (SPop.PopVO pv : popVOs) {
					RankPopDetailItemView popView = new RankPopDetailItemView(getActivity());
					popView.setData(pv);
					popView.rankValue = (int) pv.getRoomId();
					roomIds.add(NumberUtils.parseInt(""+pv.getRoomId()));
					itemViews.add(popView);
				}
			}
			// Points the adapter at itemViews again before notifying it.
			adapter.items = itemViews;
			adapter.notifyDataSetChanged();
			updateEmptyState();

			if(!roomIds.isEmpty()){
				RankHelper.getInstance(getActivity()).loadRoomStatus(roomIds, roomStatusCallback);
			}
		}

		@Override
		public void onFail(int errCode, String errMsg) {
			Logger.debug(TAG, "fail:3 ");
			if(errCode == 1111016){
				showNetworkError();
			} else if(errCode != 1100008){
				showNoData();
			} else {
				showServiceMaintenance();
			}
		}
	};

	private ResultCallback<SSong> songCallback = new ResultCallback<SSong>() {
		@Override
		public void onSuccess(SSong sSong) {
			itemViews.clear();
			songVOs = sSong.getSongVOList();
			List<Integer> roomIds = new ArrayList<Integer>();
			if(songVOs != null){
				for (SSong.SongVO sv : songVOs) {
					RankSongDetailItemView songView = new RankSongDetailItemView(getActivity());
					songView.setData(sv);
					songView.rankValue = (int) sv.getRoomId();
					roomIds.add(NumberUtils.parseInt(""+sv.getRoomId()));
					itemViews.add(songView);
				}
			}
			adapter.notifyDataSetChanged();
			updateEmptyState();

			if(!roomIds.isEmpty()){
				RankHelper.getInstance(getActivity()).loadRoomStatus(roomIds, roomStatusCallback);
			}
		}

		@Override
		public void onFail(int errCode, String errMsg) {
			Logger.debug(TAG, "fail:4 ");
			if(errCode == 1111016){
				showNetworkError();
			} else if(errCode != 1100008){
				showNoData();
			} else {
				showServiceMaintenance();
			}
		}
	};


	/**
	 * Runs after a ranking has loaded. It matches statuses to rows by room id and leaves rows that
	 * have no entry unchanged.
	 */
	private ResultCallback<SRoomStatus> roomStatusCallback = new ResultCallback<SRoomStatus>() {
		@Override
		public void onSuccess(SRoomStatus sRoomStatus) {
			List<SRoomStatus.RoomStatus> roomStatusList = sRoomStatus.getRoomStatus();
			// A later entry with the same room id overwrites an earlier one.
			Map<Object, Object> statusMap = new HashMap<Object, Object>();
			if(roomStatusList != null){
				for(SRoomStatus.RoomStatus rs : roomStatusList){
					Logger.debug(TAG, "roomid:"+rs.getRoomId()+";status:"+rs.getStatus());
					statusMap.put(rs.getRoomId(), rs.getStatus());
				}
			}

			if(!itemViews.isEmpty()){
				for(BaseRankDetailItemView view : itemViews){
					// The key is the boxed int rankValue. Rows whose id is missing from the map
					// keep their current liveStatus.
					if(statusMap.get(view.rankValue) != null){
						view.setLiveStatus((Integer) statusMap.get(view.rankValue));
					}
				}
			}
		}

		@Override
		public void onFail(int errCode, String errMsg) {
			Logger.debug(TAG, "request room status fail...code: " + errCode + ";msg: " + errMsg);
		}
	};

	/**
	 * The row view is cast to BaseRankDetailItemView, which holds because every item the adapter
	 * receives is one.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			BaseRankDetailItemView detailView = (BaseRankDetailItemView)view;
			// liveStatus 1 enters the room given by rankValue as a PC live room; any other value
			// falls through to the user card.
			if(detailView.liveStatus == 1){
				new EnterProxyBuilder()
						.setContext(getActivity())
						.setSource(Source.KAN_CLASS)
						.setLiveRoomType(LiveRoomType.PC)
						.setRoomId(detailView.rankValue)
						.build().enter();
			} else {
				// The size check guards against a position past the end of the VO list. For
				// example, with starVOs holding 5 entries, position 7 opens nothing.
				switch (rankType) {
				case 0:
					if(starVOs != null && starVOs.size() > position){
						openUserCard(starVOs.get(position).getUserId());
					}
					break;
				case 1:
					if(richVOs != null && richVOs.size() > position){
						openUserCard(richVOs.get(position).getUserId());
					}
					break;
				case 2:
					if(popVOs != null && popVOs.size() > position){
						openUserCard(popVOs.get(position).getUserId());
					}
					break;
				case 3:
					if(songVOs != null && songVOs.size() > position){
						openUserCard(songVOs.get(position).getUserId());
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Hides both the notice panel and the refresh button, which sits in its own view outside
	 * noticeView.
	 */
	public void hideNotice(){
		noticeView.setVisibility(View.GONE);
		refreshButton.setVisibility(View.GONE);
	}

	public void showNoDataNotice(){
		String desc = getSafeResources().getString(R.string.no_data);
		showNotice(desc, R.drawable.fx_no_data, false);
	}

	public void showServiceMaintenance() {
		String desc = getSafeResources().getString(R.string.fx_no_service);
		showNotice(desc, R.drawable.fx_service_maintain, false);
	}

	public void showNoNetwork(){
		String desc = getSafeResources().getString(R.string.no_network);
		showNotice(desc, R.drawable.fx_live_no_network, true);
	}

	public void showNetworkErrorNotice(){
		String desc = getSafeResources().getString(R.string.fx_network_error_tips);
		showNotice(desc, R.drawable.fx_live_no_network, true);
	}

	/**
	 * Delegates to hideNoticeView, which has the same effect as hideNotice.
	 */
	public void clearNotice(){
		hideNoticeView();
	}

	/**
	 * The refresh button is made visible only when refreshBtnShow is true.
	 */
	private void showNotice(String content, int iconId, boolean refreshBtnShow){
		// The text and icon are set before the panel is made visible, so the previous notice's
		// content is never shown.
		noticeText.setText(content);
		noticeImage.setImageResource(iconId);
		refreshButton.setVisibility(refreshBtnShow ? View.VISIBLE : View.GONE);
		noticeView.setVisibility(View.VISIBLE);
	}

	private void hideNoticeView(){
		noticeView.setVisibility(View.GONE);
		refreshButton.setVisibility(View.GONE);
	}
}
