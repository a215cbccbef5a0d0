/*
 * Tab fragment listing recent gifts for one live room, with the id supplied through newInstance
 * arguments. Loading is not started when the view is created. It runs on pull-down refresh, on
 * retry taps while online, or from onTabSelected when the last successful load is over three
 * minutes old. loadGifts mirrors the activity version and also ends the pull-to-refresh indicator
 * on every outcome. Each success stamps lastRefreshTime, which throttles the tab-triggered
 * reloads.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.liveroom.adapter.GiftRecordAdapter;
import com.zaltatro.fanxing.liveroom.tab.LiveRoomTabListener;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.gift.GetRoomLiveGiftProtocol;
import com.zaltatro.fanxing.pro.imp.gift.RoomLiveGiftModel;
import com.zaltatro.fanxing.pro.imp.gift.SRoomLiveGiftModel;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间房间内礼物动态
 *
 */
public class LiveRoomGiftFragment extends BaseFragment implements LiveRoomTabListener{
	
	private GiftRecordAdapter adapter;
	private int liveRoomId;
	private PullToRefreshListView listView;
	
	private View noticeView;
	private TextView noticeText;
	private View retryButton, loadingView;
	private ImageView noticeImage;
	private List<RoomLiveGiftModel> giftList = new ArrayList<RoomLiveGiftModel>();
	/**
	 * Pull-down reloads the whole list; pull-up is left empty, so there is no paging.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadGifts();
			
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			
		}
		
	};
	/**
	 * Starts at 0, so the first qualifying tab selection always loads; it is set only on success.
	 */
	private long lastRefreshTime;

	public LiveRoomGiftFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Carries the room id in the arguments bundle, which onViewCreated reads back.
	 */
	public static LiveRoomGiftFragment newInstance(int liveRoomId) {
		LiveRoomGiftFragment fragment = new LiveRoomGiftFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("LIVEROOM_ID", liveRoomId);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_liveroom_git_layout, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		listView = (PullToRefreshListView) view.findViewById(R.id.fx_liveroom_listview);
		noticeText = (TextView) view.findViewById(R.id.fx_liveroom_notice_txt);
		noticeView = view.findViewById(R.id.fx_liveroom_notice);
		retryButton = view.findViewById(R.id.fx_retry_btn);
		noticeImage = (ImageView) view.findViewById(R.id.fx_liveroom_notice_image);
		adapter = new GiftRecordAdapter(getActivity(), giftList);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(refreshListener);
		loadingView = view.findViewById(R.id.loading_view);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Missing arguments leave liveRoomId at 0.
			liveRoomId = bundle.getInt("LIVEROOM_ID", 0);
		}
		
		retryButton.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				boolean isNetwork = NetworkUtil.isNetworkAvailable(mActivity);
				// 网络连接判断
				if (isNetwork) {
					loadGifts();
				}
			}
		});
		
	}
	
	private void loadGifts() {
		// 网络连接判断
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			retryButton.setVisibility(View.VISIBLE);
			noticeText.setText(R.string.no_network_tip_toast);
			noticeImage.setImageResource(R.drawable.fx_live_no_network);
			loadingView.setVisibility(View.GONE);
			// Ends the pull indicator even when no request is sent, so a pull while offline does
			// not stay spinning.
			listView.onRefreshComplete();
			noticeView.setVisibility(View.VISIBLE);
			return;
		}else{
			noticeView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		}
		
		
		GetRoomLiveGiftProtocol protocol = new GetRoomLiveGiftProtocol(getActivity());
		
		protocol.requestRoomLiveGift(liveRoomId, new GetRoomLiveGiftProtocol.RoomLiveGiftCallback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onSuccess(SRoomLiveGiftModel data) {
				
				listView.onRefreshComplete();
				// Errors do not update this stamp, so after a failure the next qualifying tab
				// selection retries at once.
				lastRefreshTime = System.currentTimeMillis();
				List<RoomLiveGiftModel> models = data.getRoomLiveGift();
				loadingView.setVisibility(View.GONE);
				// An empty or null result keeps the previous rows and shows the empty-data notice
				// over them.
				if (models != null && models.size() > 0) {
					giftList.clear();
					giftList.addAll(models);
					adapter.notifyDataSetChanged();
				} else {
					noticeView.setVisibility(View.VISIBLE);
					noticeText.setText("暂无数据");
					noticeImage.setImageResource(R.drawable.fx_no_data);
				}
			}
			@Override
			public void onError(int errorCode, String message, ProtocolError ke) {
				// The indicator is stopped on failure too; otherwise a failed pull would never
				// finish.
				listView.onRefreshComplete();
				loadingView.setVisibility(View.GONE);
				noticeView.setVisibility(View.VISIBLE);
				noticeText.setText("暂无数据");
				noticeImage.setImageResource(R.drawable.fx_no_data);
			}
		});
		
	}
	
	@Override
	public void onTabSelected(boolean isFirstFragment) {
		// 礼物榜
		UmsReporter.reportEvent(getActivity(), "fx_liveroom_contribution_tab_gifts");
		// The UMS event above is reported on every selection; only the reload is throttled.
		long cur = System.currentTimeMillis();
		//达到三分钟自动刷新
		if (isFirstFragment && cur - lastRefreshTime > 3 * 60 * 1000) {
			loadGifts();
		}
	}
}
