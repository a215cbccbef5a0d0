/*
 * Shows a pull-to-refresh list of one room's gift records. onCreate builds the title bar and binds
 * GiftRecordAdapter to the activity's own giftList. It then reads the room id from the intent and
 * starts a single load. loadGifts asks RoomLiveGiftLoader for the room's gifts, and on success it
 * replaces the contents of that same list in place so the adapter picks up the change. noticeText
 * stands in for the list while a request is pending, when the result is empty and when the request
 * fails.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.adapter.GiftRecordAdapter;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.imp.gift.RoomLiveGiftLoader;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.proto.show.Fgift;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomGiftActivity extends DelegateSwipeBackActivity {

	private PullToRefreshListView giftListView;
	private TextView noticeText;
	/**
	 * The adapter holds this list, so it is cleared and refilled rather than reassigned; a new
	 * list would not reach the adapter.
	 */
	private List<Fgift.RoomLiveGift> giftList = new ArrayList<Fgift.RoomLiveGift>();
	private GiftRecordAdapter giftAdapter;

	private int roomId;

	ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_liveroom_git_layout);

		initTitleBar();
		getTitleBar().setButtonVisible(false);
		getTitleBar().setTitle("礼物动态");

		giftListView = (PullToRefreshListView) findViewById(R.id.fx_liveroom_listview);
		noticeText = (TextView) findViewById(R.id.fx_liveroom_notice);

		imageLoader = new ImageLoader(activity, "fx_gift");
		giftAdapter = new GiftRecordAdapter(getActivity(), giftList,
				imageLoader);
		giftListView.setAdapter(giftAdapter);
		Intent intent = getIntent();
		if (null != intent) {
			// A missing extra leaves the room id at 0, and that value is still passed to the
			// loader.
			roomId = intent.getIntExtra("LIVEROOM_ID", 0);
		}
		loadGifts();
	}

	private void loadGifts() {
		noticeText.setVisibility(View.VISIBLE);
		noticeText.setText("正在请求数据");

		RoomLiveGiftLoader protocol = new RoomLiveGiftLoader(getActivity());
		protocol.loadRoomLiveGifts(roomId, new RoomLiveGiftLoader.RoomLiveGiftCallback() {

			@Override
			public void onSuccess(Fgift.SRoomLiveGift object) {
				// This local giftList hides the field of the same name, so the field is reached
				// through LiveRoomGiftActivity.this.
				List<Fgift.RoomLiveGift> giftList = object.getRoomLiveGiftList();
				// A null or empty result leaves any earlier rows in place and shows 暂无数据 in the
				// notice text.
				if(null!=giftList&&giftList.size()>0){
					noticeText.setVisibility(View.GONE);
					LiveRoomGiftActivity.this.giftList.clear();
					LiveRoomGiftActivity.this.giftList.addAll(giftList);
					giftAdapter.notifyDataSetChanged();
				}else{
					noticeText.setVisibility(View.VISIBLE);
					noticeText.setText("暂无数据");
				}
			}

			@Override
			public void onError(int code, String msg, ErrorType type) {
				// On failure the current rows are kept and only the notice text changes.
				noticeText.setVisibility(View.VISIBLE);
				noticeText.setText("请求数据失败");
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(imageLoader != null){
			imageLoader.c();
			imageLoader.d();
		}
	}
}
