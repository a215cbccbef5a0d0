/*
 * Shows gift animations for chat-room gift messages, one at a time. Socket messages with cmd 1501
 * are parsed for a gift id and count. The id is looked up in the gift list that a KugouLiveEvent
 * with cmd 10 fills, and the gift picture is loaded through GiftImageLoader. Each loaded bitmap is
 * queued together with a GiftShowCallback that carries the rounded count. showNextGift then hands
 * at most one queued item to the GLGiftView per 6-second window, and GiftQueueHandler drains the
 * rest. The views come from inflating the ViewStub passed to setRootView, and showGift does
 * nothing until that has happened.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.widget.glgift.GLGiftView;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.FxImageLoader;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.GiftEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.widget.CRGiftAnimalLayout;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.delegate.BaseDialog;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadGiftSuccessEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONObject;

public class GiftQueuePresenter extends BaseDialog {
    private ViewStub animalStub;
    private CRGiftAnimalLayout animalLayout;
    private GLGiftView giftView;
    /**
     * Set once the stub is inflated. A ViewStub can be inflated only once, so this flag keeps
     * inflateViews from inflating it a second time.
     */
    private boolean inflated = false;

    /**
     * Wall-clock time in milliseconds of the last gift handed to the view; showNextGift compares
     * against it to keep gifts at least 6000 ms apart.
     */
    private long lastShowTime;
    /**
     * Holds gifts whose pictures have loaded but that are waiting their turn. Items are added from
     * the image-load callback and removed in FIFO order by showNextGift.
     */
    private Queue<GiftQueueItem> giftQueue = new LinkedList<>();
    /**
     * When false, incoming gift socket messages are dropped, but gifts already queued are still
     * shown.
     */
    private boolean enabled = true;
    /**
     * Created during construction, so it posts to the Looper of the thread that constructs this
     * presenter.
     */
    private GiftQueueHandler handler = new GiftQueueHandler(this);
    private ArrayList<GiftEntity> giftList;

    public GiftQueuePresenter(FxBaseActivity activity) {
        super(activity);
        inflated = false;
        giftList = new ArrayList<>();
    }

    @Override
    protected View getContentView() {
        // Returns no layout, because the visible views come from the ViewStub given to setRootView
        // instead.
        return null;
    }

    @Override
    public void setRootView(View root) {
        super.setRootView(root);
        // The root passed in must be the ViewStub itself, otherwise this cast throws
        // ClassCastException.
        this.animalStub = (ViewStub) root;
        inflateViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (animalLayout != null) {
            animalLayout.resume();
        }
        if (giftView != null) {
            giftView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (animalLayout != null) {
            animalLayout.pause();
        }

        if (giftView != null) {
            giftView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug("回收界面:" + inflated);
        if (giftView != null) {
            giftView.onDestroy();
        }
        super.onDestroy();
    }

    public void setQueueEnabled(boolean enable) {
        enabled = enable;
    }

    private void inflateViews() {
        if (!inflated) {
            View root = animalStub.inflate();
            animalLayout = (CRGiftAnimalLayout) root.findViewById(R.id.gift_animal_layout);
            giftView = (GLGiftView) root.findViewById(R.id.gift_glgiftview);
            inflated = true;
        }
    }

    public void onEventBackgroundThread(SocketMessageEvent event) {
        if (event == null) {
            return;
        }

        // Only cmd 1501 is treated as a gift message. Any other cmd is ignored, and so is every
        // message while the queue is disabled.
        if (enabled && event.cmd == 1501) {
            showGiftFromMessage(event.msg);
        }
    }

    /**
     * 加载礼物列表
     */
    public void onEventBackgroundThread(KugouLiveEvent event) {
        if (event == null) {
            return;
        }

        switch (event.getCmd()) {
            case 10:
                LoadGiftSuccessEvent loadGiftSuccessEvent = (LoadGiftSuccessEvent) event;
                ArrayList<GiftEntity> list = loadGiftSuccessEvent.getGiftList();

                // A null or empty list leaves the previous gift list in place, so an empty load
                // does not wipe gifts that are already known.
                if (list != null && list.size() > 0) {
                    giftList.clear();
                    giftList.addAll(list);
                }
                break;
        }
    }

    private void showGiftFromMessage(String jsMsg) {

        if (!TextUtils.isEmpty(jsMsg)) {
            try {
                JSONObject jsonObject = new JSONObject(jsMsg);
                JSONObject msgObject = jsonObject.optJSONObject("content");
                if (msgObject != null) {
                    // giftId is required: if it is missing, getInt throws and the catch below
                    // drops the message. A missing giftNum falls back to 0 instead.
                    int giftId = msgObject.getInt("giftId");
                    int giftNum = msgObject.optInt("giftNum");
                    // Gifts that are not in the loaded list are ignored, so a message that arrives
                    // before the gift list has loaded is never shown.
                    GiftEntity giftItem = findGiftById(giftId);
                    if (giftItem != null) {
                        GiftBitmapCallback callback = new GiftShowCallback(roundGiftTier(giftNum));
                        GiftImageLoader loader = new GiftImageLoader(this);
                        loader.loadGiftImage(giftItem.getGiftPic(), callback);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private GiftEntity findGiftById(int giftId) {
        for (GiftEntity entity : giftList) {
            if (entity.getGiftId() == giftId) {
                return entity;
            }
        }
        return null;
    }

    // 数量达到档位时，取不大于该数量的最高档位
    private int roundGiftTier(int giftNum) {
        // Counts below 50 pass through unchanged. Otherwise the loop picks the tier whose range
        // [tier, next tier) holds the count, and the last tier catches everything above it. For
        // example, 400 stops at i=3 and gives 300, 99 stops at i=1 and gives 99, and 20000 reaches
        // i=8, where i+1 equals the length, and gives 9999.
        int[] giftTiers = new int[]{50, 99, 100, 300, 520, 1314, 3344, 6666, 9999};

        if (giftNum < giftTiers[0]) {
            return giftNum;
        } else {
            // Only a starting value, because for counts of 50 or more the loop always breaks with
            // a tier.
            int grade = giftTiers[0];
            for (int i = 0; i < giftTiers.length; i++) {
                if ((i + 1) >= giftTiers.length || (giftNum >= giftTiers[i] && giftNum < giftTiers[i + 1])) {
                    grade = giftTiers[i];
                    break;
                }
            }
            return grade;
        }
    }


    private void showNextGift() {
        if (!giftQueue.isEmpty()) {
            long curTime = System.currentTimeMillis();
            // When this call comes too soon after the last gift, the item stays queued for a later
            // call, such as the handler message posted after the previous show.
            if (curTime - lastShowTime < 6000L) {
                return;
            }

            lastShowTime = curTime;
            GiftQueueItem item = giftQueue.poll();
            item.callback.onBitmapReady(item.bitmap);

            // Schedules another check 6 seconds later. handleMessage calls showNextGift again, so
            // the queue drains one item per interval. When the queue is empty the chain stops, and
            // the next loaded picture restarts it.
            handler.sendEmptyMessageDelayed(0, 6000L);
        }
    }


    private void showGift(Bitmap bitmap, int giftNum) {
        if (giftView != null) {
            giftView.showGift(bitmap, giftNum);
        }
    }

    /**
     * Holds the presenter weakly, so a pending delayed message does not keep it alive. Once the
     * presenter is collected, or the activity is finishing, the message does nothing.
     */
    private static class GiftQueueHandler extends Handler {

        private WeakReference<GiftQueuePresenter> presenterRef;

        public GiftQueueHandler(GiftQueuePresenter delegate) {
            presenterRef = new WeakReference<>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            GiftQueuePresenter delegate = presenterRef.get();
            if (delegate != null) {
                if (!delegate.activity.isFinishing()) {
                    delegate.showNextGift();
                }
            }
        }
    }

    /**
     * Pairs a loaded bitmap with the callback that knows which gift count to show with it.
     */
    static class GiftQueueItem {
        private GiftBitmapCallback callback;
        private Bitmap bitmap;
    }

    interface GiftBitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * An inner class, so onBitmapReady draws through the enclosing presenter's giftView, using the
     * tier-rounded count captured when the message arrived.
     */
    class GiftShowCallback implements GiftBitmapCallback {
        int number;

        public GiftShowCallback(int number) {
            this.number = number;
        }

        @Override
        public void onBitmapReady(Bitmap bitmap) {
            showGift(bitmap, number);
        }
    }

    /**
     * Loads a gift picture through the shared FxImageLoader. When a bitmap arrives, it queues the
     * bitmap on the presenter and tries to show it at once.
     */
    private static class GiftImageLoader {
        private WeakReference<GiftQueuePresenter> presenterRef;

        public GiftImageLoader(GiftQueuePresenter delegate) {
            presenterRef = new WeakReference<>(delegate);
        }

        public void loadGiftImage(String imageTrans, final GiftBitmapCallback gift) {
            FxImageLoader.getInstance().loadImage(imageTrans, new ImageLoader.ImageListener() {

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response != null) {
                        Bitmap bitmap = response.getBitmap();
                        if (bitmap != null) {
                            // The bitmap is queued only while the presenter is still reachable.
                            // Load errors are silently ignored, so that gift is never shown.
                            GiftQueuePresenter delegate = presenterRef.get();
                            if (delegate != null) {
                                GiftQueueItem item = new GiftQueueItem();
                                item.callback = gift;
                                item.bitmap = bitmap;
                                delegate.giftQueue.offer(item);
                                delegate.showNextGift();
                            }
                        }
                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }
    }
}
