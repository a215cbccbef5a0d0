/*
 * Plays animations for gifts received in the room. Socket events with cmd 601 are parsed from
 * JSON, the gift price is recorded in GiftDisplayConfig, and the gift content is queued on a
 * GiftQueueRunnable that the Handler runs to call showGift. Gifts sent by the current user enter
 * the queue 2500 ms later. showGift takes the bitmap from a weak per-id cache or from the
 * ImageLoader and hands it to a GiftBroadcastAnimationView inflated lazily from the ViewStub.
 * onDestroy clears the view, the config and the cache, and drops its references.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.google.gson.Gson;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileGiftSendMsg;
import com.zaltatro.fanxing.mobilelive.viewer.helper.GiftDisplayConfig;
import com.zaltatro.fanxing.mobilelive.widget.GiftBroadcastAnimationView;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.ktv.android.common.user.UserSession;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class PlayGiftAnimationDelegate extends BaseDelegate {

    private Gson gson;
    private ViewStub giftViewStub;
    private GiftBroadcastAnimationView giftView;
    /**
     * Bound to the looper of the thread that constructs the delegate; the queue runnables run
     * there.
     */
    private Handler handler = new Handler();
    /** 礼物动画队列任务 */
    private GiftQueueRunnable giftRunnable;
    /** 缓存礼物图片 */
    private Map<Integer, WeakReference<Bitmap>> bitmapCache;
    private boolean giftViewInflated;

    public PlayGiftAnimationDelegate(Activity activity) {
        super(activity);
    }

    private void inflateGiftView() {
        if (giftViewStub != null && !giftViewInflated) {
            giftView = (GiftBroadcastAnimationView) giftViewStub.inflate();
            giftViewInflated = true;
        }
    }

    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
        giftViewStub = (ViewStub) view;
    }

    /**
     * Order: a live cached bitmap, then a synchronous ImageLoader hit, then an asynchronous
     * download. An empty URL with no cached bitmap shows nothing.
     */
    public void showGift(final int id, final String imageUrl) {
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        inflateGiftView();
        WeakReference<Bitmap> weakRef = null;
        if (bitmapCache != null) {
            weakRef = bitmapCache.get(id);
        }
        if (weakRef != null) {
            Bitmap bitmap = weakRef.get();
            if (bitmap != null) {
                //从缓存中获取礼物图片
                if (giftView != null) {
                    giftView.addGift(id, bitmap);
                }
                return;
            }
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.ImageContainer container = getImageLoader().get(ImageUrlUtil.fixUrl(imageUrl), new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Only asynchronous results are used while the host is alive; immediate ones
                    // are handled after get() returns. The first bitmap stored for an id is kept.
                    if (!isImmediate && (hostActivity != null) && !hostActivity.isFinishing()) {
                        if (response != null && response.getBitmap() != null) {
                            if (giftView != null) {
                                giftView.addGift(id, response.getBitmap());
                            }
                            if (bitmapCache == null) {
                                bitmapCache = new HashMap<Integer, WeakReference<Bitmap>>();
                            }
                            if (!bitmapCache.containsKey(id)) {
                                bitmapCache.put(id, new WeakReference<Bitmap>(response.getBitmap()));
                            }
                        } else {
                            Logger.error("devTraceDB", "-收-礼物动画--图片为空，imageURL:" + imageUrl + ",fix:" + ImageUrlUtil.fixUrl(imageUrl));
                        }
                    }
                }
            });
            // A cache miss returns here and leaves the work to onResponse.
            if (container.getBitmap() == null) {
                return;
            }
            Logger.debug("PlayGiftAnimationDelegate", "getBitmap-container");
            if (giftView != null) {
                giftView.addGift(id, container.getBitmap());
            }
            if (bitmapCache == null) {
                bitmapCache = new HashMap<Integer, WeakReference<Bitmap>>();
            }
            if (!bitmapCache.containsKey(id)) {
                bitmapCache.put(id, new WeakReference<Bitmap>(container.getBitmap()));
            }
        }
    }

    /**
     * 处理送礼物消息，播放礼物动画
     */
    public void onEventBackgroundThread(SocketMessageEvent event) {
        Activity activity = hostActivity;
        // Anything but a non-null cmd 601 event on a live host is ignored.
        if (event == null || activity == null || activity.isFinishing() || event.cmd != 601) {
            return;
        }
        if (gson == null) {
            gson = new Gson();
        }
        MobileGiftSendMsg msg = gson.fromJson(event.msg, MobileGiftSendMsg.class);
        if (msg == null) {
            return;
        }
        MobileGiftSendMsg.Content content = msg.content;
        // Gift id 100000000 is skipped, so it is neither priced nor queued.
        if (content == null || content.giftid == 100000000) {
            return;
        }
        //缓存礼物价格
        GiftDisplayConfig.putPrice(content.giftid, content.price);
        //送礼物动画消息加入到队列中
        if (giftRunnable == null) {
            giftRunnable = new GiftQueueRunnable(this);
        }
        long clickId = 0;
        try {
            // A sender id that is not numeric becomes 0 and is treated like anyone else's gift,
            // unless the current user id is 0.
            clickId = Long.parseLong(msg.senderid);
        } catch (NumberFormatException e) {
            clickId = 0;
        }
        if (clickId == UserSession.getUserId()) {
            //自己送的礼物延迟播放
            handler.postDelayed(delayedEnqueue(giftRunnable, content), 2500);
        } else {
            giftRunnable.enqueue(content);
            // Each enqueue is paired with one run, and each run polls one gift, so gifts play in
            // order of arrival.
            handler.post(giftRunnable);
        }
    }

    /**
     * The gift enters the queue only when the delay fires, then runs at once, so a user's own gift
     * does not block others queued in the meantime.
     */
    private static Runnable delayedEnqueue(final GiftQueueRunnable queue, final MobileGiftSendMsg.Content gift) {
        return new Runnable() {
            @Override
            public void run() {
                queue.enqueue(gift);
                queue.run();
            }
        };
    }

    /**
     * 礼物动画队列处理
     */
    private static class GiftQueueRunnable implements Runnable {

        private Queue<MobileGiftSendMsg.Content> pendingGifts;
        /**
         * Held weakly, so pending runnables do not keep the delegate alive.
         */
        private WeakReference<PlayGiftAnimationDelegate> delegateRef;

        public GiftQueueRunnable(PlayGiftAnimationDelegate delegate) {
            pendingGifts = new LinkedList<MobileGiftSendMsg.Content>();
            delegateRef = new WeakReference<PlayGiftAnimationDelegate>(delegate);
        }

        public void enqueue(MobileGiftSendMsg.Content action) {
            // enqueue and poll can happen on different threads, so both lock the runnable.
            synchronized (this) {
                pendingGifts.offer(action);
            }
        }

        @Override
        public void run() {
            MobileGiftSendMsg.Content action;
            synchronized (this) {
                action = pendingGifts.poll();
            }
            if (action == null) {
                return;
            }
            PlayGiftAnimationDelegate delegate = delegateRef.get();
            if (delegate == null) {
                return;
            }
            delegate.showGift(action.giftid, action.resArr);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (giftView != null) {
            giftView.clearGifts();
        }
        GiftDisplayConfig.clear();
        if (bitmapCache != null) {
            bitmapCache.clear();
        }

        // With hostActivity null, showGift and the loader callback return early for any posts
        // still pending.
        hostActivity = null;
        singerPresenter = null;
        giftViewStub = null;
        rootView = null;
        giftView = null;
    }
}
