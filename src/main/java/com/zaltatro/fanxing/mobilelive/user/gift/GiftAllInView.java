/*
 * Shows a large gift animation in a live room for qualifying socket gift messages, one gift at a
 * time. onEventBackgroundThread filters events into pendingMessages and starts a worker thread
 * running run. That loop takes the next gift whenever isAnimating is false and posts it to the
 * main-thread handler as message 1. loadAndPlayGift then fetches the gift image, and showGiftItem
 * schedules the frame animation, particles, a shrink (message 2) and removal (message 0, which
 * clears isAnimating). Shrunk layouts go back into recycledViews as weak references for reuse, and
 * reset clears both queues and stops the loop.
 */
package com.zaltatro.fanxing.mobilelive.user.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.common.utils.BitmapUtil;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.mobilelive.user.data.BeginLiveHolder;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileGiftSendMsg;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomState;
import com.zaltatro.fanxing.mobilelive.viewer.ui.LivePanelBase;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.FxStorage;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.widget.leonids.ParticleEffect;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * All In礼物<br>
 * 1.队列管理，服务器推送来礼物信息，首先存入消息队列，播放时，取最前面的数据 <br>
 * 2.播放时，先加载设计图，渲染后，在逐一执行，礼物单独播放动画，等粒子动画播放完成后，礼物小纸条和旋转动画一块播放
 */
public class GiftAllInView extends LivePanelBase implements Handler.Callback, Runnable {

	private RelativeLayout allInContainer;
	private boolean isSelfRoom;
	private Gson gson;
	/**
	 * The handler is bound to the main looper with this class as its callback, so handleMessage
	 * runs on the UI thread even though run posts from a worker thread.
	 */
	private Handler handler;
	/** 消息队列，用来等待播放动画的礼物数据 **/
	private LinkedList<MobileGiftSendMsg> pendingMessages;
	/**
	 * Keeps the worker loop in run alive. It is set by the first qualifying gift and cleared by
	 * reset and destroy.
	 */
	private boolean isRunning;
	/** 已播放完动画的item缓存利用的队列，利用弱引用，避免内存泄露 **/
	private LinkedList<WeakReference<View>> recycledViews;
	/** 是否正在播放动画 **/
	private boolean isAnimating;
	/** 用来计算经过的时间 **/
	private long elapsedTime;
	/** 最大时间超时停止，防止状态位被锁定 **/
	private long maxWaitTime = 10000;

	public GiftAllInView(Activity activity, boolean isSelfRoom) {
		super(activity);
		this.isSelfRoom = isSelfRoom;
		gson = new Gson();
		handler = new Handler(Looper.getMainLooper(), this);
		pendingMessages = new LinkedList<MobileGiftSendMsg>();
		isRunning = false;
		recycledViews = new LinkedList<WeakReference<View>>();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		// allInContainer is set only here; until then hide and resetViewAnimation do nothing.
		allInContainer = (RelativeLayout) view
				.findViewById(R.id.rl_all_in);
	}

	@Override
	protected View getAnimatedView() {
		return allInContainer;
	}

	public void resetViewAnimation() {
		if (allInContainer != null) {
			allInContainer
					.setVisibility(View.VISIBLE);
		}
	}

	public void hide() {
		if (allInContainer != null) {
			allInContainer
					.setVisibility(View.GONE);
		}
	}

	/**
	 * socket消息监听
	 */
	public void onEventBackgroundThread(SocketMessageEvent event) {
		if (event == null) {
			return;
		}
		switch (event.cmd) {
		case 601:
			String roomId = "" + (isSelfRoom ? BeginLiveHolder.getBeginLiveInfo().roomId : RoomState.getRoomId2());
			MobileGiftSendMsg msg = gson.fromJson(event.msg, MobileGiftSendMsg.class);
			if(msg.roomid.trim().equals(roomId)){
				// Only gifts with burstClick 2 whose num × price reaches the FxStorage threshold
				// are queued. For example, 10 gifts at price 500 give 5000, which passes a
				// threshold of 5000.
				if(msg.content.burstClick == 2 && (msg.content.num * msg.content.price >= FxStorage.getAllInThreshold())){
					if(pendingMessages != null){
						// Only a gift that arrives while no loop is running starts a worker thread
						// on this object; later gifts are just appended for that loop. If the
						// thread fails to start, isRunning is cleared so the next gift retries.
						if(isRunning == false){
							isRunning = true;
							synchronized (pendingMessages) {
								pendingMessages.add(msg);
							}
							try{
								new Thread(this).start();
							} catch(Exception e){
								e.printStackTrace();
								isRunning = false;
							}
							
						} else {
							synchronized (pendingMessages) {
								pendingMessages.add(msg);
							}
						}
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns a scaled copy and recycles bm, so the caller must own bm. For example, a 120×80
	 * source with targets of 60 and 60 uses factors 0.5 and 0.75.
	 */
	public static Bitmap scaleBitmap(Bitmap bm, double newWidth, double newHeight) {
		// 获得图片的宽高.
		float width = bm.getWidth();
		float height = bm.getHeight();
		Matrix matrix = new Matrix();
		// 算出缩放比例.
		float scaleWidht = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap bitmap = BitmapUtil.createBitmap(bm, 0, 0, (int) width, (int) height,
				matrix, true);
		bm.recycle();
		return bitmap;
	}

	/**
	 * 加载并播放礼物
	 */
	private void loadAndPlayGift(final RelativeLayout layout) {
		// The flag is set before the image request so run does not start another gift meanwhile.
		// The missing-image, finished-activity and request-error branches clear it again.
		isAnimating = true;// 播放礼物动画
		if (isActivityFinished() == false) {
			final MobileGiftSendMsg gift = (MobileGiftSendMsg) layout.getTag();
			getRequestQueue().get(ImageUrlUtil.getFullUrl(gift.content.resArr),
					new ImageLoader.ImageListener() {

						@Override
						public void onResponse(ImageLoader.ImageContainer response,
								boolean isImmediate) {
							Bitmap bmp = response.getBitmap();
							if (bmp != null && bmp.getWidth() > 0
									&& bmp.getHeight() > 0) {
								Activity activity = getActivity();
								if (allInContainer == null || activity == null
										|| activity.isFinishing()) {
									isAnimating = false;//不显示动画
									return;
								}
								// 缩放成60X60
								Bitmap bitmap = scaleBitmap(bmp.copy(Bitmap.Config.ARGB_8888, false), DensityUtil.dp2px(activity, 60.0F), DensityUtil.dp2px(activity, 60.0F));
								// The scaled bitmap comes from a copy of bmp because scaleBitmap
								// recycles its input, which leaves the loader's bitmap usable.
								if (bitmap == null || bitmap.isRecycled()) {
									return;
								}
								ParticleEffect particleEffect = new ParticleEffect(
										activity, 40, bitmap, 10000);
								showGiftItem(particleEffect, gift, layout);
							} else {
								isAnimating = false;//不显示动画
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							isAnimating = false;//不显示动画
						}
					});
		}
	}

	private void showGiftItem(final ParticleEffect particleEffect,
			final MobileGiftSendMsg gift, final RelativeLayout layout) {
		try {
			// A reused layout may still be attached, and addView throws for a view that already
			// has a parent, so the layout is detached first.
			if (layout.getParent() != null) {
				allInContainer.removeView(layout);
			}
			allInContainer.addView(layout);
			ImageView imgAllInGift = (ImageView) layout
					.findViewById(R.id.img_all_in);
			final View view = layout.findViewById(R.id.v_partical);

			// 显示用户
			TextView tvUserName = (TextView) layout
					.findViewById(R.id.tv_username);
			tvUserName.setText(gift.content.sendername);
			NetworkImageView ciUserLogo = (NetworkImageView) layout
					.findViewById(R.id.ci_user_logo);
			ciUserLogo.setDefaultImageResId(R.drawable.icon_user_image_default);
			ciUserLogo.setImageRound(true);
			ciUserLogo.setImageUrl(ImageUrlUtil.getFullUrl(gift.content.senderUserLogo),
					ImageLoadController.getImageLoader());

			AnimationDrawable anim = (AnimationDrawable) imgAllInGift
					.getBackground();
			// The frame animation's length is the sum of its frame durations. For example, 20
			// frames of 100 ms give 2000 ms, so particles start at 1600 ms and the frames stop at
			// 2000 ms.
			int totalDuration = 0;
			for (int i = 0; i < anim.getNumberOfFrames(); i++) {
				totalDuration += anim.getDuration(i);
			}

			// Both runnables are kept as tags on the particle view so that recycleViews can cancel
			// them if they have not run yet.
			Runnable showAnimRunnable = createShowAnimationRunnable(
					particleEffect, layout, view);
			view.setTag(R.id.view_tag_all_in, showAnimRunnable);
			// 开始播放动画
			anim.start();
			// 粒子动画比图片动画提前 0.4秒开始
			view.postDelayed(showAnimRunnable, totalDuration - 400);

			Runnable stopAnimationRunnable = createStopAnimationRunnable(anim);
			view.setTag(R.id.view_tag_stop_animation, stopAnimationRunnable);
			//动画播放完后停止
			view.postDelayed(stopAnimationRunnable, totalDuration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Runnable createStopAnimationRunnable(final AnimationDrawable anim) {
		return new Runnable() {

			@Override
			public void run() {
				anim.stop();
			}
		};
	}

	/**
	 * 延时任务
	 * 
	 * @param particleEffect
	 *            礼物粒子动画
	 * @param layout
	 *            礼物视图
	 * @param view
	 *            粒子发射位置
	 */
	private Runnable createShowAnimationRunnable(
			final ParticleEffect particleEffect, final RelativeLayout layout,
			final View view) {
		return new Runnable() {

			@Override
			public void run() {
				particleEffect
						.setSpeedAndAngleRange(0.8F, 1.0F, -60, -120)
						.setAcceleration(0.003F, 90).setRotationSpeedRange(90.0F, 180.0F).emit(view, 80, 100, 2000);
				// run sets the logo, user row and light to 0 alpha when it reuses a layout, so
				// each one is made visible again here.
				ImageView imgAllInLogo = (ImageView) layout
						.findViewById(R.id.img_all_in_logo);
				cancelViewAnimations(imgAllInLogo);

				ImageView imgAllInLight = (ImageView) layout
						.findViewById(R.id.img_all_in_light);
				rotateView(imgAllInLight);// 旋转
				LinearLayout llUser = (LinearLayout) layout
						.findViewById(R.id.ll_user);
				llUser.setAlpha(1.0f);

				// 2秒后播放消失动画
				Message msgDissmiss = handler.obtainMessage();
				// Message 2 starts the 200 ms shrink at 2000 ms, and message 0 removes the layout
				// at 2500 ms. Message 0 also clears isAnimating, which lets run start the next
				// gift.
				msgDissmiss.what = 2;
				msgDissmiss.obj = layout;
				handler.sendMessageDelayed(msgDissmiss, 2000);
				// 2.5秒后移除视图
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = layout;
				handler.sendMessageDelayed(msg, 2500);
			}
		};
	}

	// 放大后还原，同时淡入
	private void cancelViewAnimations(View view) {
		// Over 300 ms the view scales from 1 to 2 and back to 1, while alpha rises from 0 to 1 in
		// the first half and then holds.
		PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat(
				"scaleX", 1.0f, 2.0f, 1.0f);
		PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat(
				"scaleY", 1.0f, 2.0f, 1.0f);
		PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat(
				"alpha", 0.0f, 1.0f, 1.0f);
		ObjectAnimator.ofPropertyValuesHolder(view, scaleXHolder, scaleYHolder,
				alphaHolder).setDuration(300).start();
	}

	private void rotateView(View view) {
		// Alpha is restored first because reused layouts arrive with the light hidden. The linear
		// rotation reaches 90 degrees at 750 ms and holds there until 1500 ms.
		view.setAlpha(1f);
		PropertyValuesHolder rotationHolder = PropertyValuesHolder.ofFloat(
				"rotation", 0f, 90f, 90f);
		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view,
				rotationHolder);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(1500).start();
	}

	/**
	 * Shrinks the layout to zero scale within the first 100 ms of its 200 ms run, and only when
	 * the animation ends offers it to recycledViews. run restores scale 1 when the layout is
	 * reused.
	 */
	private void dismissView(final View view) {
		// 缩小动画
		PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat(
				"scaleX", 1.0f, 0f, 0f);
		PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat(
				"scaleY", 1.0f, 0f, 0f);
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
				scaleXHolder, scaleYHolder);
		animator.setDuration(200).start();
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// 列队动画完成后，回收view, 使用弱引用，不能永久引用，避免内存泄露
				if (recycledViews != null) {
					synchronized (recycledViews) {
						recycledViews.add(new WeakReference<View>(view));
					}
				}
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Message codes: 1 from run begins a gift, 2 shrinks a finished layout, and 0 removes it
		// and clears isAnimating. Returning false lets the Handler call its own handleMessage,
		// which a plain Handler leaves empty.
		switch (msg.what) {
		case 0:
			RelativeLayout layout = (RelativeLayout) msg.obj;
			if (allInContainer != null) {
				allInContainer.removeView(layout);
			}
			isAnimating = false;// 动画播放完成。
			break;
		case 1:
			if (allInContainer != null
					&& allInContainer
							.getVisibility() == View.GONE) {
				resetViewAnimation();
			}
			RelativeLayout innerLayout = (RelativeLayout) msg.obj;
			loadAndPlayGift(innerLayout);
			break;
		case 2:
			dismissView((RelativeLayout) msg.obj);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void run() {
		// Each pass does one of two things. It either starts the oldest waiting gift, reusing a
		// recycled layout whose weak reference still resolves or inflating a new one, and posts it
		// as message 1. Otherwise it sleeps 500 ms and counts that time toward maxWaitTime.
		while (isRunning) {
			if (isAnimating == false && pendingMessages != null
					&& pendingMessages.size() > 0) {
				try {
					elapsedTime = 0;
					MobileGiftSendMsg item;
					synchronized (pendingMessages) {
						item = pendingMessages.poll();
					}
					RelativeLayout layout = null;
					if (recycledViews != null) {
						synchronized (recycledViews) {
							if (recycledViews.size() > 0) {
								layout = (RelativeLayout) recycledViews.poll().get();
							}
						}
					}
					if (layout != null) {
						// dismissView left reused layouts at scale 0, so scale is restored here.
						// The logo, user row and light are hidden until the show runnable reveals
						// them.
						layout.setScaleX(1.0f);
						layout.setScaleY(1.0f);

						ImageView logoView = (ImageView) layout
								.findViewById(R.id.img_all_in_logo);
						logoView.setAlpha(0f);
						LinearLayout userView = (LinearLayout) layout.findViewById(R.id.ll_user);
						userView.setAlpha(0f);

						ImageView lightView = (ImageView) layout
								.findViewById(R.id.img_all_in_light);
						lightView.setAlpha(0f);
					} else {
						layout = (RelativeLayout) LayoutInflater.from(activity)
								.inflate(R.layout.fx_all_in_item, null);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.CENTER_IN_PARENT);
						layout.setLayoutParams(params);
					}
					layout.setTag(item);
					handler.obtainMessage(1, layout).sendToTarget();
					// The pause gives the UI thread time to handle message 1 and set isAnimating
					// before the loop checks the flag again.
					Thread.sleep(500);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					Thread.sleep(500);
					elapsedTime += 500;
					if (elapsedTime >= maxWaitTime) {
						elapsedTime = 0;
						isAnimating = false;//超时后重置，防止isAnimating被锁住
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Cancels pending particle and stop runnables, stops the frame animation and detaches each
	 * recycled layout that is still reachable. It then empties the container, which also removes
	 * layouts that are still playing.
	 */
	private void recycleViews() {
		synchronized (recycledViews) {
		for (WeakReference<View> view : recycledViews) {
			View animateView = view.get();
			if (animateView != null) {
				RelativeLayout layout = (RelativeLayout) animateView;
				View partical = layout.findViewById(R.id.v_partical);
				// 移除未执行的动画任务
				Runnable r = (Runnable) partical
						.getTag(R.id.view_tag_all_in);
				Runnable r2 = (Runnable) partical
						.getTag(R.id.view_tag_stop_animation);
				partical.removeCallbacks(r);
				partical.removeCallbacks(r2);
				ImageView imgAllInGift = (ImageView) layout
						.findViewById(R.id.img_all_in);
				AnimationDrawable anim = (AnimationDrawable) imgAllInGift
						.getBackground();
				anim.stop();
				// 移除该视图
				if (animateView.getParent() != null) {
					allInContainer.removeView(animateView);
				}
			}
		}
		}
		if(allInContainer != null){
			allInContainer.removeAllViews();
		}
	}

	@Override
	public void destroy() {
		// Clearing isRunning first makes the worker leave its loop on its next pass. View
		// references are dropped before super.destroy is called.
		isRunning = false;
		reset();
		allInContainer = null;
		contentView = null;
		activity = null;
		super.destroy();
	}

	public void reset() {
		recycleViews();
		isRunning = false;
		isAnimating = false;
		// Removing all messages drops pending shows, shrinks and removals, including the message 0
		// that would clear isAnimating, so the flag is cleared directly above.
		handler.removeCallbacksAndMessages(null);
		synchronized (pendingMessages) {
			pendingMessages.clear();
		}
		synchronized (recycledViews) {
			recycledViews.clear();
		}
		hide();
	}

	@Override
	public void onCommand(int commandId) {
		switch (commandId) {
		// Command 10 cancels and detaches recycled layouts, empties the container and forgets the
		// recycled references. Unlike reset, it keeps pendingMessages and the worker loop.
		case 10:
			recycleViews();
			if (recycledViews != null) {
				synchronized (recycledViews) {
					recycledViews.clear();
				}
			}
			break;
		}
	}

}
