/*
 * Plays large gift effects from socket messages through a GL gift view that is inflated lazily
 * from a ViewStub. onEventMainThread parses command 601 messages for the current room and passes
 * gifts other than the car and ship ids and 100000000 to enqueueGift. enqueueGift filters them,
 * inflates the stub on first use and queues a task holding the image URL. GiftHandler drives
 * showNextGift, which shows at most one task every 6 seconds by loading the image and handing the
 * bitmap, with its tier, to GLGiftView.
 */
package com.zaltatro.fanxing.mobilelive.user.gift;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;

import com.google.gson.Gson;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.core.glgift.GLGiftView;
import com.zaltatro.fanxing.core.view.GiftAnimalLayout;
import com.zaltatro.fanxing.mobilelive.user.data.BeginLiveHolder;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileGiftSendMsg;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomState;
import com.zaltatro.fanxing.mobilelive.viewer.ui.LivePanelBase;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.FxStorage;
import com.zaltatro.fanxing.util.ImageUrlUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

public class GiftShowView extends LivePanelBase {
	private GiftHandler handler;
	private Queue<GiftTask> queue;
	private ViewStub stub;
	private boolean inflated;
	private GiftAnimalLayout animalLayout;
	private GLGiftView glGiftView;
	private long lastShowTime;
	private Gson gson;
	private boolean isSelf;

	public GiftShowView(Activity activity, boolean isSelf) {
		super(activity);
		inflated = false;
		queue = new LinkedList<>();
		this.isSelf = isSelf;
		handler = new GiftHandler(this);
		gson = new Gson();
	}

	@Override
	public void setContentView(View outerView) {
		super.setContentView(outerView);
		// The outer view must be the ViewStub itself; nothing is inflated until the first
		// qualifying gift.
		stub = (ViewStub) outerView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// animalLayout and glGiftView stay null until the stub is inflated.
		if (animalLayout != null) {
			animalLayout.resume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (animalLayout != null) {
			animalLayout.pause();
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		if (glGiftView != null) {
			glGiftView.clearFrame();
		}
	}

	private void resetViewAnimation() {
		if (!inflated) {
			View view =stub.inflate();
			animalLayout = (GiftAnimalLayout) view.findViewById(R.id.gift_animal_layout);
			glGiftView = (GLGiftView) view.findViewById(R.id.gift_glgiftview);
			inflated = true;
		}
	}

	public void onEventMainThread(SocketMessageEvent event) {
		if (event == null) {
			return;
		}
		if (event.cmd == 601) {
			// The host uses its own live room id and a viewer uses the id of the room being
			// watched; the ids are compared as strings.
			String roomId = "" + (isSelf ? BeginLiveHolder.getBeginLiveInfo().roomId : RoomState.getRoomId2());
			MobileGiftSendMsg msg = gson.fromJson(event.msg, MobileGiftSendMsg.class);
			if (msg.roomid.trim().equals(roomId) && msg.content != null) {
				//以下礼物不在此播放
                int giftId = msg.content.giftid;
                if (giftId != 756 && giftId != 767//游艇
                        && giftId != 755 && giftId != 766//特斯拉
                        && giftId != 754 && giftId != 765//宾利
                        && giftId != 100000000
                    ) {
					enqueueGift(msg);
				}
			}
		}
	}

	private void enqueueGift(MobileGiftSendMsg msg) {
		// Only counts of 50 or more qualify, and a burstClick of 2 also needs a total value below
		// the stored threshold: 100 gifts at price 10 give 1000 and pass only if the threshold
		// exceeds 1000.
		if (msg.content != null && (msg.content.burstClick != 2 || msg.content.num * msg.content.price < FxStorage.getBurstPriceThreshold()) && msg.content.num >= 50) {
			int tier = resolveTier(msg.content.num);
			CountedBitmapCallback bitmapCallback = new CountedBitmapCallback(tier);
			resetViewAnimation();
			queue.offer(new GiftTask(
					bitmapCallback,
					ImageUrlUtil.getImageUrl(msg.content.resArr)));
			requestNextGift();
		}
	}

	private int resolveTier(int num) {
		// With this empty table the count itself is the tier, so 66 gives 66. With ascending tiers
		// such as {50, 100}, 70 would give 50 and 150 would give 100, while counts below the first
		// tier are returned unchanged.
		int[] tiers = new int[]{};
		if (tiers.length == 0) {
			return num;
		}
		int rTier = tiers[0];
		if (num < rTier) {
			return num;
		}
		for (int i = 0; i < tiers.length; i++) {
			if (i + 1 >= tiers.length) {
				return tiers[i];
			}
			if (num >= tiers[i] && num < tiers[i + 1]) {
				return tiers[i];
			}
		}
		return rTier;
	}

	private void showNextGift() {
		if (queue.isEmpty()) {
			return;
		}
		long currentTime = System.currentTimeMillis();
		// Throttle: a request within 6 s of the last show returns early. For example, gifts at 0 s
		// and 2 s are shown at 0 s and at the 6 s check scheduled below.
		if (currentTime - lastShowTime < 6 * 1000) {
			return;
		}
		lastShowTime = currentTime;
		final GiftTask task = queue.poll();
		if (task != null) {
			getRequestQueue().get(task.resUrl, new ImageLoader.ImageListener() {
				@Override
				public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
					// Skips the bitmap if the activity finished while the image was loading.
					if (!isActivityFinished()) {
						task.callback.onBitmapLoaded(container.getBitmap());
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {

				}
			});
		}
		// Re-checks the queue after 6 s, so queued gifts drain one per interval; an empty queue
		// ends the chain until the next enqueue.
		handler.sendEmptyMessageDelayed(0, 6 * 1000);
	}

	private void requestNextGift() {
		handler.sendEmptyMessage(0);
	}

	private void showGiftBitmap(Bitmap bitmap, int tier) {
		if (glGiftView != null) {
			glGiftView.showFrame(bitmap, tier);
		}
	}

	/**
	 * Carries the tier through the asynchronous image load into showFrame.
	 */
	class CountedBitmapCallback implements BitmapCallback {
		int count;

		public CountedBitmapCallback(int count) {
			this.count = count;
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap) {
			showGiftBitmap(bitmap, count);
		}
	}

	static class GiftTask {
		private BitmapCallback callback;
		private String resUrl;

		public GiftTask(BitmapCallback callback, String resUrl) {
			this.resUrl = resUrl;
			this.callback = callback;
		}
	}

	private static class GiftHandler extends Handler {
		/**
		 * A weak reference, so pending delayed messages do not keep the panel alive after its
		 * activity goes away.
		 */
		private WeakReference<GiftShowView> host;

		public GiftHandler(GiftShowView view) {
			this.host = new WeakReference<GiftShowView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			GiftShowView view = host.get();
			if (view != null && !view.isActivityFinished()) {
				view.showNextGift();
			}
		}
	}

	interface BitmapCallback {
		void onBitmapLoaded(Bitmap bitmap);
	}
}
