/*
 * Standalone screen that lists recent gifts for one live room, whose id arrives in the
 * "LIVEROOM_ID" intent extra. onCreate binds the views, shares giftList with GiftRecordAdapter and
 * calls loadGifts. loadGifts shows either a no-network notice or the loading view, then requests
 * GetRoomLiveGiftProtocol. Its callback replaces the list contents or shows an empty-data notice.
 * The retry button reruns loadGifts only when the network is available.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.adapter.GiftRecordAdapter;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.gift.GetRoomLiveGiftProtocol;
import com.zaltatro.fanxing.pro.imp.gift.RoomLiveGiftModel;
import com.zaltatro.fanxing.pro.imp.gift.SRoomLiveGiftModel;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.common.widget.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间房间内礼物动态
 *
 */
public class LiveRoomGiftActivity extends DelegateSwipeBackActivity {
	private GiftRecordAdapter adapter;
	private int liveRoomId;
	private PullToRefreshListView listView;
	
	private View noticeView;
	private TextView noticeText;
	private View retryButton, loadingView;
	private ImageView noticeImage;
	/**
	 * The adapter holds this same list, so updates are made in place and then signalled with
	 * notifyDataSetChanged rather than by swapping the reference.
	 */
	private List<RoomLiveGiftModel> giftList = new ArrayList<RoomLiveGiftModel>();

	public LiveRoomGiftActivity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_liveroom_git_layout);
		enableTitleDelegate();
		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setTitle("礼物动态");
		//listview
		listView = (PullToRefreshListView) findViewById(R.id.fx_liveroom_listview);
		noticeText = (TextView) findViewById(R.id.fx_liveroom_notice_txt);
		noticeView = findViewById(R.id.fx_liveroom_notice);
		retryButton = findViewById(R.id.fx_retry_btn);
		noticeImage = (ImageView) findViewById(R.id.fx_liveroom_notice_image);
		adapter = new GiftRecordAdapter(getActivity(), giftList);
		listView.setAdapter(adapter);
		loadingView = findViewById(R.id.loading_view);
		
		Intent intent = getIntent();
		if (intent != null) {
			// Without the extra, or with a null intent, the request goes out for room 0.
			liveRoomId = intent.getIntExtra("LIVEROOM_ID", 0);
		}
		
		// loadingView must already be bound, since loadGifts toggles it immediately.
		loadGifts();
		NetworkUtils.adjustStatusBar(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), mActivity, true);
		
		retryButton.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				// When offline, a tap does nothing and the no-network notice stays as it is.
				boolean isNetwork = NetworkUtil.isNetworkAvailable(mActivity);
				// 网络连接判断
				if (isNetwork) {
					loadGifts();
				}
			}
		});
		
		
	}
	
	private void loadGifts() {
		// Offline: the retry button and no-network notice are shown, the loading view is hidden,
		// and no request is made.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			retryButton.setVisibility(View.VISIBLE);
			noticeText.setText(R.string.no_network_tip_toast);
			noticeImage.setImageResource(R.drawable.fx_live_no_network);
			loadingView.setVisibility(View.GONE);
			noticeView.setVisibility(View.VISIBLE);
			return;
		}else{
			// Any earlier notice is hidden while the request runs.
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
				List<RoomLiveGiftModel> models = data.getRoomLiveGift();
				loadingView.setVisibility(View.GONE);
				// An empty or null result leaves giftList unchanged, so earlier rows stay under
				// the empty-data notice.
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
				// Any protocol error shows the same empty-data notice as an empty result; the list
				// keeps its contents.
				loadingView.setVisibility(View.GONE);
				noticeView.setVisibility(View.VISIBLE);
				noticeText.setText("暂无数据");
				noticeImage.setImageResource(R.drawable.fx_no_data);
			}
		});
	}
	
}
