/*
 * Keeps a live room's star count on screen and spends stars when the user sends one. The count is
 * fetched by a room-entry query, refreshed by a repeating heartbeat and updated after each send.
 * Every reply writes `starTotal` and shows it in both the default and fullscreen counters. Queries
 * and heartbeats are scheduled as runnables on one handler, and `onDestroy` clears both. Messages
 * from other presenters start a send (1015) or a query (1020).
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.request.RequestCallback;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.GiftStarEnterRoomProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.GiftStarHeartbeatProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.GiftStarSendGiftProtocol;

import org.json.JSONObject;

public class GiftStarDelegate extends BasePresenter {
	private String tag = "KugouLiveGiftStarDelegate";
	private TextView defaultShineView;
	private TextView fullscreenShineView;
	/**
	 * Last total reported by the server, written by the query, send and heartbeat callbacks.
	 */
	private long starTotal = 0;
	/**
	 * Counts query replies whose `stargetType` is not 0. Both the 1020 message and the delayed
	 * retry stop once it reaches 3.
	 */
	private int retryCount = 0;
	/**
	 * A no-argument `Handler` binds to the looper of the constructing thread, so every posted
	 * runnable runs there.
	 */
	private Handler handler = new Handler();

	public GiftStarDelegate(FxBaseActivity activity) {
		super(activity);
		defaultShineView = (TextView) activity.findViewById(R.id.liveroom_defaul_shine_cnt);
		fullscreenShineView = (TextView) activity.findViewById(R.id.liveroom_fullscreen_shine_cnt);
	}

	@Override
	public void attachView(View view) {
		super.attachView(view);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing both runnables keeps a pending query or heartbeat from calling back after the
		// presenter is gone.
		if (handler != null) {
			handler.removeCallbacks(refreshStarRunnable);
			handler.removeCallbacks(queryStarRunnable);
		}
	}

	@Override
	public void handleMessage(BasePresenter sender, Message msg) {
		super.handleMessage(sender, msg);
		if (msg == null)
			return;

		switch (msg.what) {
		case 1015:
			sendStar(1);
			break;
		case 1020:
			// Skipped for logged-out users, since `getKugouId` must be positive, and after three
			// failed queries.
			if (retryCount < 3 && GlobalUser.getKugouId() > 0 && handler != null) {
				handler.post(queryStarRunnable);
			}
			break;
		}
	}

	private Runnable queryStarRunnable = new Runnable() {
		@Override
		public void run() {
			queryStarTotal();
		}
	};

	// 登录成功后查询星光棒
	public void onEventMainThread(LoginSuccessEvent event) {
		if (event != null && handler != null) {
			handler.post(queryStarRunnable);
		}
	}

	/**
	 * Nothing is requested without a room id, and `Long.valueOf` throws if the id is not numeric.
	 */
	private void queryStarTotal() {
		if (!TextUtils.isEmpty(LiveRoomState.roomId)) {
			GiftStarEnterRoomProtocol proto = new GiftStarEnterRoomProtocol(activity);
			proto.initGiftStarEnterRoom(Long.valueOf(LiveRoomState.roomId), new RequestCallback<JSONObject>() {

				@Override
				public void onSuccess(JSONObject json) {
					try {
						// stargetType 0 means stars are available; any other value retries the
						// query after 10 seconds (10 * 1000 ms), at most 3 times.
						int getFlag = json.getInt("stargetType");
						if (getFlag == 0) {
							starTotal = json.getLong("totalNum");
							showStarCount(starTotal);
							// 10分钟刷新一次星光棒
							if (handler != null) {
								// Removing the pending refresh first keeps a single heartbeat
								// chain alive. Dropping the query runnable cancels a retry that is
								// still waiting.
								handler.removeCallbacks(refreshStarRunnable);
								handler.postDelayed(refreshStarRunnable, 10 * 60 * 1000);
								handler.removeCallbacks(queryStarRunnable);
							}
						} else {
							retryCount++;
							if (retryCount < 3 && handler != null) {
								handler.postDelayed(queryStarRunnable, 10 * 1000);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFail(int errorCode, String errorMsg, ProtocolError type) {
				}

			});
		}
	}

	// 送星星
	private void sendStar(int sendNum) {
		if (!GlobalUser.isLogin()) {
			requestLogin();
		} else {
			// The toast only warns. The send request below is still made when the total is 0.
			if (starTotal == 0) {
				ToastUtils.show(activity, "萤光棒送完了，再等一会吧");
			}
			if (!TextUtils.isEmpty(LiveRoomState.roomId)) {// 开始请求星光棒
				GiftStarSendGiftProtocol proto = new GiftStarSendGiftProtocol(activity);
				proto.sendGiftStar(Long.valueOf(LiveRoomState.roomId), sendNum, new RequestCallback<JSONObject>() {

					@Override
					public void onSuccess(JSONObject json) {
						Logger.debug(tag, "sendGiftStar->success: " + json);
						try {
							starTotal = json.getLong("totalNum");
							showStarCount(starTotal);
							// Tells other presenters a star was sent, after the new total is
							// shown.
							sendEmptyMessage(1021);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFail(int errorCode, String errorMsg, ProtocolError type) {
					}

				});

			}

		}
	}

	// 显示星星数量
	private void showStarCount(long starTotal) {
		// 这里设置实际星星的数量
		if (defaultShineView != null && fullscreenShineView != null) {
			// A negative total leaves the views as they were. For example, 42 shows as "42" and
			// 1000 shows as "…".
			if (starTotal >= 0) {
				String count = starTotal + "";
				if (starTotal > 999) {
					count = "…";
				}
				defaultShineView.setVisibility(View.VISIBLE);
				defaultShineView.setText(count);
				fullscreenShineView.setVisibility(View.VISIBLE);
				fullscreenShineView.setText(count);
			}
		}
	}

	/*
	 * 心跳轮询
	 */
	private Runnable refreshStarRunnable = new Runnable() {
		@Override
		public void run() {
			refreshStarCount();
		}
	};

	/**
	 * Unlike the query reply, the heartbeat reply marks availability with the string "enable".
	 * Each successful enabled reply schedules the next heartbeat itself.
	 */
	private void refreshStarCount() {
		if (!TextUtils.isEmpty(LiveRoomState.roomId)) {
			GiftStarHeartbeatProtocol proto = new GiftStarHeartbeatProtocol(activity);
			proto.heartbeatGiftStar(Long.valueOf(LiveRoomState.roomId), new RequestCallback<JSONObject>() {

				@Override
				public void onSuccess(JSONObject json) {
					try {
						String stargetType = json.getString("stargetType");
						if (stargetType.equals("enable")) {
							// `nextStatTime` is in seconds. For example, 30 gives a delay of 30000
							// ms, while 900 (900000 ms) or any negative value falls back to 600000
							// ms.
							long time = json.getLong("nextStatTime") * 1000;
							// 默认10分钟刷新一次星星
							if (time < 0 || time > 10 * 60 * 1000) {
								time = 10 * 60 * 1000;
							}
							if (handler != null) {
								handler.postDelayed(refreshStarRunnable, time);
							}
							starTotal = json.getLong("totalNum");
							showStarCount(starTotal);
						} else {
							// Any other state stops the heartbeat chain until a new query restarts
							// it.
							if (handler != null) {
								handler.removeCallbacks(refreshStarRunnable);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFail(int errorCode, String errorMsg, ProtocolError type) {
				}

			});
		}
	}
}
