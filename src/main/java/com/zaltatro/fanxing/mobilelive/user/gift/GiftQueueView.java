/*
 * Queues car and ship gift messages and plays them as batches of animated views over the big-gift
 * container. addGift appends a message under the pendingGifts lock. A worker thread started in the
 * constructor checks the queue every 200 ms and uses startTime, endTime, lastMsg and the two live
 * counters to decide when dispatchGifts may take the next batch. dispatchGifts splits oversized
 * messages, builds views from weak-reference pools or fresh inflation, and posts them to the
 * main-thread handler, where startGiftAnimations staggers them 200 ms apart. Each animation's end
 * listener lowers its counter, removes the view and returns it to a pool.
 */
package com.zaltatro.fanxing.mobilelive.user.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileGiftSendMsg;
import com.zaltatro.fanxing.mobilelive.viewer.ui.LivePanelBase;
import com.zaltatro.fanxing.util.Logger;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * 直播间礼物动画队列
 */
public class GiftQueueView extends LivePanelBase implements Handler.Callback, Runnable {
    /**
     * Pools hold views whose animation has ended, as weak references, so an unused view can still
     * be collected; a cleared reference makes createGiftViews inflate a new view. Gifts 755/766
     * use bentleyViewPool and gifts 754/765 use teslaViewPool.
     */
    private LinkedList<WeakReference<ImageView>> bentleyViewPool;
    private LinkedList<WeakReference<ImageView>> teslaViewPool;
    private LinkedList<WeakReference<RelativeLayout>> shipViewPool;
    /**
     * Messages waiting to be shown; it is also the lock the worker holds for a whole
     * check-and-dispatch pass, so addGift waits while a batch is being split.
     */
    private LinkedList<MobileGiftSendMsg> pendingGifts;
    private RelativeLayout container;
    /**
     * Counts of car and ship views in flight: raised in startGiftAnimations, lowered in the
     * animation end listeners, and read by the worker to cap a batch at 20 cars or maxCount ships.
     */
    private int carCounter;
    private int shipCounter;
    /**
     * Ship batch cap of 4; dispatchGifts has a parameter of the same name that hides this field
     * inside it.
     */
    private static int maxCount = 4;
    /**
     * startTime is when the last view of the current batch starts moving, endTime when it
     * finishes; the worker compares both with the clock.
     */
    private long startTime;
    private long endTime;
    /**
     * Message most recently dispatched; the worker compares the sender and gift id of the queue
     * head with it to decide whether to append to the running batch.
     */
    private MobileGiftSendMsg lastMsg;
    /**
     * Bound to the main looper so the view work posted by the worker thread runs on the UI thread.
     */
    private Handler handler;
    /**
     * Volatile so the worker sees the false written by destroy and leaves its loop after the
     * current sleep.
     */
    private volatile boolean running;

    public GiftQueueView(Activity activity, boolean isSelf) {
        super(activity);
        bentleyViewPool = new LinkedList<>();
        teslaViewPool = new LinkedList<>();
        shipViewPool = new LinkedList<>();
        // Passing this as the callback means message 100 arrives in handleMessage on the main
        // thread.
        handler = new Handler(Looper.getMainLooper(), this);
        pendingGifts = new LinkedList<>();
        running = true;
        // The worker starts at construction, before setContentView, and stays idle until addGift
        // puts something in the queue.
        new Thread(this).start();
    }

    @Override
    protected View getAnimatedView() {
        return container;
    }

    @Override
    public void setContentView(View outerView) {
        super.setContentView(outerView);
        container = (RelativeLayout) outerView.findViewById(R.id.rl_big_gift);
    }

    public void resetViewAnimation() {
        container.setVisibility(View.VISIBLE);
    }

    public void hideContainer() {
        // GONE also makes addGift show the container again when the next gift arrives.
        container.setVisibility(View.GONE);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 100 carries the batch built by dispatchGifts; every view in it is tagged with
        // the same message, so the first view's gift id selects the drawable whose size positions
        // the whole batch.
        switch (msg.what) {
            case 100:
				View[] giftViews = (View[]) msg.obj;
				MobileGiftSendMsg sendMsg = (MobileGiftSendMsg) giftViews[0].getTag();
				switch (sendMsg.content.giftid) {
					case 754://宾利
					case 765:
						startGiftAnimations(giftViews, R.drawable.fx_bentley_1, sendMsg.content.giftid);
						break;
					case 755://特斯拉
					case 766:
						startGiftAnimations(giftViews, R.drawable.fx_tesla_1, sendMsg.content.giftid);
						break;
					case 756://游艇
					case 767:
						startGiftAnimations(giftViews, R.drawable.fx_ship, sendMsg.content.giftid);
						break;
				}
                break;
        }
        // Returning false lets the handler's own handleMessage run as well.
        return false;
    }

    @Override
    public void run() {
        // Each pass holds the pendingGifts lock while it decides and dispatches, then sleeps 200
        // ms outside the lock so addGift can get in.
        while (running) {
            synchronized (pendingGifts) {
            if (pendingGifts != null && pendingGifts.size() > 0) {//待显示送礼消息
                // Nothing has been dispatched yet, so a batch starts right away, sized by the
                // head's gift type; 4500 and 3100 are the full lengths in ms of animateShip and
                // animateCar.
                if (lastMsg == null) {
                    if (pendingGifts.getFirst().content.giftid == 756 || pendingGifts.getFirst().content.giftid == 767) {
						//首条消息是游艇，一次最多显示maxCount艘
                        dispatchGifts(maxCount, 4500, false, 0);
                    } else {
						//其他为跑车，一次最多显示20台
                        dispatchGifts(20, 3100, false, 0);
                    }
                } else {
					//同一送礼人连续送同一礼物
                    if (lastMsg.content.senderid == pendingGifts.getFirst().content.senderid &&
                            lastMsg.content.giftid == pendingGifts.getFirst().content.giftid) {
						//连续送游艇
                        if (pendingGifts.getFirst().content.giftid == 756 || pendingGifts.getFirst().content.giftid == 767) {
                            // Same sender and gift as the last batch, which includes the leftover
                            // of a split message, since that is the very object in lastMsg. More
                            // ships may join only while fewer than maxCount are flying and once
                            // the last ship of the batch has started (startTime).
                            if (shipCounter < maxCount) {
                                if (System.currentTimeMillis() >= startTime) {
                                    // If the whole previous batch has ended, a fresh batch starts;
                                    // otherwise only the free slots are filled, with shipCounter
                                    // passed as the number already in use.
                                    if (System.currentTimeMillis() >= endTime) {
										//上一批动画已结束，重新开始一批
                                        dispatchGifts(maxCount, 4500, false, 0);
                                    } else {
										//上一批动画未结束，追加剩余数量
                                        dispatchGifts(maxCount, 4500, true, shipCounter);
                                    }
                                }
                            }
                        } else {
							//连续送跑车
                            if (carCounter < 20) {
                                // Same rule for cars with a cap of 20: for example, 12 cars flying
                                // leaves room for 8 more.
                                if (System.currentTimeMillis() >= startTime) {
                                    if (System.currentTimeMillis() >= endTime) {
                                        dispatchGifts(20, 3100, false, 0);
                                    } else {
                                        dispatchGifts(20, 3100, true, carCounter);
                                    }
                                }
                            }
                        }
                    } else {
						//非连续送礼
                        if (System.currentTimeMillis() >= endTime && carCounter == 0 && shipCounter == 0) {
							if (pendingGifts.getFirst().content.giftid == 756 || pendingGifts.getFirst().content.giftid == 767) {
								dispatchGifts(maxCount, 4500, false, 0);
                            } else {
                                dispatchGifts(20, 3100, false, 0);
                            }
                        }
                    }
                }
            }
            }
            try {
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the next batch from the head of pendingGifts; the caller holds the pendingGifts lock
     * and has checked that the queue is non-empty. maxCount is the batch cap, delay the animation
     * length, hasAnim selects appending to a running batch, and current is the number of views
     * already flying.
     */
    private void dispatchGifts(int maxCount, int delay, boolean hasAnim, int current) {
        int actualCount = 1;
        View[] giftViews = null;
        if (!hasAnim) {//第一次显示或所有连续送礼动画全部播放完毕
            // A fresh batch starts on first use (endTime 0) or once the previous batch has ended.
            if (endTime == 0 || System.currentTimeMillis() >= endTime) {
                MobileGiftSendMsg msg;
                // A message with more gifts than the cap is shown in part: 25 cars with a cap of
                // 20 shows 20 now and puts the same message back at the head with num 5.
                if (pendingGifts.getFirst().content.num > maxCount) {
					//所有礼物数量大于需要显示的礼物数量
                    msg = pendingGifts.poll();
                    msg.content.num -= maxCount;
                    pendingGifts.addFirst(msg);
                } else {
					//所有礼物数量不大于需要显示的礼物数量，直接显示
                    msg = pendingGifts.poll();
                    // Otherwise the whole message is shown, so the cap shrinks to its count, for
                    // example 3.
                    maxCount = msg.content.num;
                }
                //创建礼物
                giftViews = createGiftViews(maxCount, msg);
                // Timing from now with actualCount 1: for 20 cars, startTime is now + 19*200 = now
                // + 3800, when the last staggered car starts, and endTime is now + 3800 + 3100 =
                // now + 6900, when it finishes.
                endTime = System.currentTimeMillis();
                startTime = endTime;
                endTime += (maxCount - actualCount) * 200 + delay;
				startTime += (maxCount - actualCount) * 200;
                lastMsg = msg;
            }
        } else {//此次连续送礼
            // Appends to a running batch. The free slots are maxCount - current, e.g. 20 - 12 = 8
            // cars; a larger message gives 8 now and keeps the rest at the head.
            if (System.currentTimeMillis() >= startTime) {
                MobileGiftSendMsg msg1;
                if (pendingGifts.getFirst().content.num > (maxCount - current)) {
					//待显示的礼物数量大于需要显示的数量
                    msg1 = pendingGifts.poll();
                    msg1.content.num -= (maxCount - current);
                    actualCount = maxCount - current;
                    pendingGifts.addFirst(msg1);
                } else {
					//待显示的礼物数量不大于需要显示的数量
                    msg1 = pendingGifts.poll();
                    actualCount = msg1.content.num;
                }
                giftViews = createGiftViews(actualCount, msg1);
                // Both times move on by the extra stagger: 5 more cars add 4*200 = 800 ms, and a
                // single one still adds 200.
                endTime += (actualCount == 1 ? 1 : actualCount - 1) * 200;
				startTime += (actualCount == 1 ? 1 : actualCount - 1) * 200;
                lastMsg = msg1;
            }
        }
        Logger.d("endTime", "endTime = " + endTime);
        // The views go to the main thread, which adds and animates them; the counters are raised
        // only there.
        handler.obtainMessage(100, giftViews).sendToTarget();
    }

    /**
     * Builds one view per gift, reusing a pooled view when its weak reference still holds one and
     * inflating a new one otherwise; every view is tagged with the message so handleMessage can
     * read its gift id.
     */
    private View[] createGiftViews(int actualCount, MobileGiftSendMsg msg) {
        View[] giftViews = new View[actualCount];
        for (int i = 0; i < actualCount; i++) {
            switch (msg.content.giftid) {
                case 754://宾利
                case 765:
                    ImageView imgTesla = null;
                    synchronized (teslaViewPool) {
                        if (teslaViewPool != null && teslaViewPool.size() > 0) {
                            // poll removes the entry; get() returns null if the view was
                            // collected, which falls through to inflation below.
                            imgTesla = teslaViewPool.poll().get();
                        }
                    }
                    if (imgTesla == null) {
                        // The view is inflated without a parent, so its layout params are set here
                        // for the later addView into the RelativeLayout container.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        imgTesla = (ImageView) LayoutInflater.from(activity).inflate(R.layout.fx_bentley_item, null);
                        imgTesla.setLayoutParams(layoutParams);
                    }
                    imgTesla.setTag(msg);
                    giftViews[i] = imgTesla;
                    break;
                case 755://特斯拉
                case 766:
                    ImageView imgBentley = null;
                    synchronized (bentleyViewPool) {
                        if (bentleyViewPool != null && bentleyViewPool.size() > 0) {
                            imgBentley = bentleyViewPool.poll().get();
                        }
                    }
                    if (imgBentley == null) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        imgBentley = (ImageView) LayoutInflater.from(activity).inflate(R.layout.fx_tesla_item, null);
                        imgBentley.setLayoutParams(layoutParams);
                    }
                    imgBentley.setTag(msg);
                    giftViews[i] = imgBentley;
                    break;
                case 756://游艇
                case 767:
                    RelativeLayout layShip = null;
                    synchronized (shipViewPool) {
                        if (shipViewPool != null && shipViewPool.size() > 0) {
                            layShip = shipViewPool.poll().get();
                        }
                    }
                    if (layShip == null) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        layShip = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.fx_big_gift_item, null);
                        layShip.setLayoutParams(layoutParams);
                    }
                    layShip.setTag(msg);
                    giftViews[i] = layShip;
                    break;
            }
        }
        return giftViews;
    }

    /**
     * Requires setContentView first, since container is read; the lock is needed because the
     * worker thread reads and splits the same list.
     */
    public void addGift(MobileGiftSendMsg msg) {
        if (container.getVisibility() == View.GONE) {
            resetViewAnimation();
        }
        synchronized (pendingGifts) { pendingGifts.add(msg); }
    }

    /**
     * Runs on the main thread. Decoding with inJustDecodeBounds reads only the drawable's size,
     * which the animations use for their start and end offsets. Each view is added hidden at index
     * 0, behind the views already present, and its animation is posted i*200 ms later, which is
     * the stagger dispatchGifts counts with.
     */
    private void startGiftAnimations(View[] giftViews, int resId, int giftId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(activity.getResources(), resId, options);
		final int width = options.outWidth;
		final int height = options.outHeight;
		for (int i = 0; i < giftViews.length; i++) {
            if (giftId == 755 || giftId == 766) {//特斯拉
                ImageView imgBentley = (ImageView) giftViews[i];
                ((AnimationDrawable) imgBentley.getBackground()).start();
				imgBentley.setVisibility(View.GONE);
                container.addView(imgBentley, 0);
				imgBentley.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Passes 755 for 766 too, so both ids go back to bentleyViewPool when
						// done.
						animateCar(imgBentley, width, height, 755);
					}
				}, i * 200);
                // Counted when scheduled rather than when the car appears, so the worker already
                // sees the whole batch as in flight.
                carCounter++;
            } else if (giftId == 754 || giftId == 765) {//宾利
                ImageView imgTesla = (ImageView) giftViews[i];
                ((AnimationDrawable) imgTesla.getBackground()).start();
				imgTesla.setVisibility(View.GONE);
                container.addView(imgTesla, 0);
				imgTesla.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Passes 754 for 765 too, so both ids go back to teslaViewPool when done.
						animateCar(imgTesla, width, height, 754);
					}
				}, i * 200);
                carCounter++;
            } else if (giftId == 756 || giftId == 767) {//游艇
                RelativeLayout layShip = (RelativeLayout) giftViews[i];
				final ImageView imgShip = (ImageView) layShip.findViewById(R.id.img_ship);
				ImageView imgWave = (ImageView) layShip.findViewById(R.id.img_wave);
                // A reused ship may still show its wave from its last run; the wave stays hidden
                // until the ship settles.
                imgWave.setVisibility(View.INVISIBLE);
                // Scale 0.5 is set before the view turns visible so its first frame matches the
                // 0.5 start of animateShip.
                layShip.setScaleX(0.5f);
                layShip.setScaleY(0.5f);
                layShip.setVisibility(View.GONE);
                container.addView(layShip, 0);
				final RelativeLayout finalLayShip = layShip;
				imgShip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
						animateShip(finalLayShip, imgShip, width, height);
                    }
                }, i * 200);//依次执行动画
                shipCounter++;
            }
        }
    }

    /**
     * Five legs run as one AnimatorSet, timed by start delays. From 0 to 600 ms the car comes in
     * decelerating from beyond the right edge (screenWidth + width). From 600 to 1100 ms it moves
     * to the middle, and from 1100 to 1700 ms back to a third. From 1800 to 2800 ms it moves
     * forward to half width, and from 2900 to 3100 ms it leaves past the left edge to -width. The
     * 3100 ms total is the delay dispatchGifts uses for cars.
     */
    private void animateCar(final ImageView imgBentley, int width, int height, final int giftId) {
        imgBentley.setVisibility(View.VISIBLE);
        imgBentley.setScaleX(0.8f);
        imgBentley.setScaleY(0.8f);
        int screenWidth = DensityUtil.getScreenWidth(activity);
        int screenHeight = DensityUtil.getScreenHeight(activity);
		//1
        ObjectAnimator translationX1 = ObjectAnimator.ofFloat(imgBentley, "translationX", screenWidth + width, 0);
		ObjectAnimator translationY1 = ObjectAnimator.ofFloat(imgBentley, "translationY", -height, screenHeight/4.0f - height);
		translationX1.setDuration(600);
		translationX1.setInterpolator(new DecelerateInterpolator(0.9f));
		translationY1.setDuration(600);
		translationY1.setInterpolator(new DecelerateInterpolator(0.9f));
        //2
		ObjectAnimator translationX2 = ObjectAnimator.ofFloat(imgBentley, "translationX", 0, screenWidth / 2);
		ObjectAnimator translationY2 = ObjectAnimator.ofFloat(imgBentley, "translationY", screenHeight/4.0f - height, screenHeight/3.0f - height);
		translationX2.setDuration(500).setStartDelay(600);
		translationX2.setInterpolator(new LinearInterpolator());
		translationY2.setDuration(500).setStartDelay(600);
		translationY2.setInterpolator(new LinearInterpolator());
        //3
		ObjectAnimator translationX3 = ObjectAnimator.ofFloat(imgBentley, "translationX", screenWidth / 2, screenWidth / 3);
		ObjectAnimator translationY3 = ObjectAnimator.ofFloat(imgBentley, "translationY", screenHeight/3.0f - height, screenHeight/3);
		translationX3.setDuration(600).setStartDelay(1100);
		translationX3.setInterpolator(new LinearInterpolator());
		translationY3.setDuration(600).setStartDelay(1100);
		translationY3.setInterpolator(new LinearInterpolator());
        //4
		ObjectAnimator translationX4 = ObjectAnimator.ofFloat(imgBentley, "translationX", screenWidth / 3, screenWidth / 2f);
		ObjectAnimator translationY4 = ObjectAnimator.ofFloat(imgBentley, "translationY", screenHeight/3, screenHeight/3);
		translationX4.setDuration(1000).setStartDelay(1800);
		translationX4.setInterpolator(new LinearInterpolator());
		translationY4.setDuration(1000).setStartDelay(1800);
		translationY4.setInterpolator(new LinearInterpolator());
        //5
		ObjectAnimator translationX5 = ObjectAnimator.ofFloat(imgBentley, "translationX", screenWidth / 2f, -width);
		ObjectAnimator translationY5 = ObjectAnimator.ofFloat(imgBentley, "translationY", screenHeight/3, screenHeight/3);
		translationX5.setDuration(200).setStartDelay(2900);
		translationX5.setInterpolator(new LinearInterpolator());
		translationY5.setDuration(200).setStartDelay(2900);
		translationY5.setInterpolator(new LinearInterpolator());

        AnimatorSet set = new AnimatorSet();
		// The order of the with() calls does not matter; each leg's start delay sets its turn.
		set.play(translationX1).with(translationY1)
				.with(translationX2).with(translationY2)
				.with(translationX3).with(translationY3)
				.with(translationX5).with(translationY5)
				.with(translationX4).with(translationY4);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs on the main thread after the last leg: lowers the counter the worker reads,
                // detaches the view, and pools it by the gift id passed in.
                carCounter--;
                Logger.d("count", "carCounter = " + carCounter);
				container.removeView(imgBentley);
                if (giftId == 754 && teslaViewPool != null) {
                    synchronized (teslaViewPool) { teslaViewPool.add(new WeakReference<>(imgBentley)); }
				} else if (giftId == 755 && bentleyViewPool != null) {
                    synchronized (bentleyViewPool) { bentleyViewPool.add(new WeakReference<>(imgBentley)); }
                }
            }
        });
        set.start();
    }

    /**
     * Ship path: from 0 to 1000 ms it moves from -screenWidth/1.5 to a third across, from 1000 to
     * 2000 ms back to -screenWidth/3, and from 2000 to 3000 ms to 0 while growing from 0.5 to full
     * scale. After a pause it sails off to the right from 4000 to 4500 ms, matching the 4500 ms
     * ship delay. The Y offsets subtract height/2 to centre the drawable on a sixth, a quarter, a
     * third and half of the screen height.
     */
    private void animateShip(final RelativeLayout layShip, ImageView imgShip, int width, int height) {
        int screenWidth = DensityUtil.getScreenWidth(activity);
		int screenHeight = DensityUtil.getScreenHeight(activity);
        layShip.setVisibility(View.VISIBLE);
        //1
		ObjectAnimator translationX1 = ObjectAnimator.ofFloat(layShip, "translationX", -screenWidth / 1.5f, screenWidth / 3);
		ObjectAnimator translationY1 = ObjectAnimator.ofFloat(layShip, "translationY", screenHeight/6 - height/2, screenHeight/4 - height/2);
		translationX1.setDuration(1000);
		translationY1.setDuration(1000);
        //2
		ObjectAnimator translationX2 = ObjectAnimator.ofFloat(layShip, "translationX", screenWidth / 3, -screenWidth / 3);
		ObjectAnimator translationY2 = ObjectAnimator.ofFloat(layShip, "translationY", screenHeight/4 - height/2, screenHeight/3 - height/2);
		translationX2.setDuration(1000).setStartDelay(1000);
		translationY2.setDuration(1000).setStartDelay(1000);
        //3
		ObjectAnimator translationX3 = ObjectAnimator.ofFloat(layShip, "translationX", -screenWidth / 3, 0);
		ObjectAnimator translationY3 = ObjectAnimator.ofFloat(layShip, "translationY", screenHeight/3 - height/2, screenHeight/2 - height/2);
		translationX3.setDuration(1000).setStartDelay(2000);
		translationY3.setDuration(1000).setStartDelay(2000);
		// The wave appears when the ship reaches its last position, at 3000 ms.
		translationY3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ImageView imgWave = (ImageView) layShip.findViewById(R.id.img_wave);
                imgWave.setVisibility(View.VISIBLE);
                ((AnimationDrawable) imgWave.getBackground()).start();
            }
        });
        //4
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(layShip, "scaleX", 0.5f, 1);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(layShip, "scaleY", 0.5f, 1);
		scaleX.setDuration(1000);
		scaleX.setStartDelay(2000);
		scaleY.setDuration(1000);
		scaleY.setStartDelay(2000);
        //5
		ObjectAnimator translationX4 = ObjectAnimator.ofFloat(layShip, "translationX", 0f, screenWidth);
		translationX4.setDuration(500);
		translationX4.setStartDelay(4000);

        AnimatorSet set = new AnimatorSet();
		set.play(translationX1).with(translationY1)
				.with(translationX2).with(translationY2)
				.with(translationX3).with(translationY3)
				.with(scaleX).with(scaleY).with(translationX4);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Lowers the count the worker checks against the maxCount ship cap.
                shipCounter--;
				container.removeView(layShip);
				if (shipViewPool != null) {
					synchronized (shipViewPool) { shipViewPool.add(new WeakReference<>(layShip)); }
                }
                Logger.d("shipCounter", "shipCounter = " + shipCounter);
            }
        });
        set.start();
    }

    @Override
    public void destroy() {
        // Stopping the worker first keeps it from dispatching while the queue and pools are
        // cleared.
        running = false;
        reset();
        super.destroy();
    }

    /**
     * Drops queued gifts and pooled views and hides the container; views already animating finish
     * and still return to the pools.
     */
    public void reset() {
        clearViewPools();
        synchronized (pendingGifts) { pendingGifts.clear(); }
        hideContainer();
    }

    private void clearViewPools() {
        synchronized (bentleyViewPool) { bentleyViewPool.clear(); }
        synchronized (teslaViewPool) { teslaViewPool.clear(); }
        synchronized (shipViewPool) { shipViewPool.clear(); }
    }

    @Override
    public void onCommand(int command) {
        switch (command) {
            // Command 10 only empties the view pools; other commands are ignored.
            case 10:
                clearViewPools();
                break;
        }
    }
}
