/*
 * Turns gift messages from the room's socket into on-screen gift animations. Gift definitions
 * arrive through a KugouLiveEvent with command 10 and are cached in giftList. Each socket event
 * with command 1501 is parsed, its gift id is looked up in that cache, and its count is rounded
 * down to a display tier. The gift picture is then loaded and handed to the GL view together with
 * that tier. The views live in a ViewStub given through setRootView; until it runs, giftGlView is
 * null and showGiftBitmap draws nothing. A separate timed path, showNextGift driven by
 * QueueHandler, releases entries from giftQueue at most once every six seconds.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.middle;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.core.glgift.GLGiftView;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.a.BaseDialogController;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GiftEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadGiftSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.widget.FxGiftAnimalLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONObject;

public class GiftAnimationController extends BaseDialogController {
    private ViewStub stubView;

    private FxGiftAnimalLayout giftAnimalLayout;
    private GLGiftView giftGlView;

    private boolean inflated = false;

    /**
     * Entries waiting for the six-second gate in showNextGift; each holds a loaded bitmap and the
     * callback that draws it.
     */
    private Queue<PendingGift> giftQueue = new LinkedList<>();
    /**
     * When false, socket gift messages are dropped entirely, while gift list updates from
     * KugouLiveEvent still apply.
     */
    private boolean enabled = true;
    /**
     * Built with the default Handler constructor, so its messages run on the looper of the thread
     * that constructs the controller.
     */
    private QueueHandler queueHandler = new QueueHandler(GiftAnimationController.this);

    /**
     * Time in ms of the last gift released by showNextGift; it starts at 0, so the first release
     * passes the six-second check.
     */
    private long lastShowTime;

    private ArrayList<GiftEntity> giftList;

    public GiftAnimationController(FxBaseActivity activity) {
        super(activity);

        inflated = false;
        giftList = new ArrayList<>();
    }

    @Override
    protected View createContentView() {
        return null;
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        // rootView must be a ViewStub; any other view makes this cast throw.
        stubView = (ViewStub) rootView;

        inflateGiftViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (giftAnimalLayout != null)
            giftAnimalLayout.resume();
        if (giftGlView != null)
            giftGlView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (giftAnimalLayout != null)
            giftAnimalLayout.pause();
        if (giftGlView != null)
            giftGlView.onPause();
    }

    @Override
    public void onDestroy() {
        Logger.d("回收界面:" + inflated);
        // Clears the GL frame before the base class teardown runs.
        if (giftGlView != null)
            giftGlView.clearFrame();

        super.onDestroy();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Guarded by inflated because a ViewStub removes itself from its parent when inflated and
     * cannot be inflated a second time.
     */
    private void inflateGiftViews() {
        if (!inflated) {
            View inflate = stubView.inflate();

            giftAnimalLayout = (FxGiftAnimalLayout) inflate.findViewById(R.id.gift_animal_layout);
            giftGlView = (GLGiftView) inflate.findViewById(R.id.gift_glgiftview);

            inflated = true;
        }
    }

    public void onEventBackgroundThread(SocketMessageEvent event) {
        if (event != null && enabled) {
            switch (event.cmd) {
                case 1501:
                    handleGiftMessage(event.msg);
                    break;
            }
        }
    }

    public void onEventBackgroundThread(KugouLiveEvent event) {
        if (event != null) {
            switch (event.getCmd()) {
                case 10:
                    // Command 10 must carry a LoadGiftSuccessEvent or this cast throws; a null or
                    // empty list keeps the previous cache instead of clearing it.
                    ArrayList<GiftEntity> giftList = ((LoadGiftSuccessEvent) event).getGiftList();
                    if (giftList != null && giftList.size() > 0) {
                        this.giftList.clear();
                        this.giftList.addAll(giftList);
                    }

                    break;
            }
        }
    }

    /**
     * Expects JSON with a content object; a missing giftId throws and is swallowed by the catch,
     * while a missing giftNum becomes 0. Gifts not found in the cached list are ignored.
     */
    private void handleGiftMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject json = new JSONObject(msg);
                JSONObject obj = json.optJSONObject("content");
                if (obj != null) {
                    int giftId = obj.getInt("giftId");
                    int giftNum = obj.optInt("giftNum");

                    GiftEntity gift = findGiftById(giftId);
                    if (gift != null) {
                        int val = roundToGiftTier(giftNum);

                        // The tier travels with the callback so the count is still known when the
                        // asynchronous image load returns.
                        GiftBitmapCallback callback = new GiftBitmapCallback(val);
                        new GiftImageLoader(this).loadBitmap(gift.getGiftPic(), callback);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Linear scan returning the first match; null while the list is empty or not yet loaded.
     */
    private GiftEntity findGiftById(int giftId) {
        for (GiftEntity gift : giftList) {
            if (gift.getGiftId() == giftId) {
                return gift;
            }
        }

        return null;
    }

    /**
     * 将一个数按照礼物的档位向下取整，最大值为9999；小于最小档位时原样返回.
     */
    private int roundToGiftTier(int giftNum) {
        // Tiers must stay ascending, since the loop picks the first interval from tiers[i] up to
        // but excluding tiers[i + 1] that holds giftNum.
        int[] tiers = new int[]{50, 99, 100, 300, 520, 1314, 3344, 6666, 9999};

        int r = giftNum;
        if (giftNum >= tiers[0]) {
            r = tiers[0];

            // For giftNum 400 the loop passes 50, 99 and 100 and stops at i = 3 because 300 <= 400
            // < 520, giving 300; 99 gives 99; 12000 reaches the last index and gives 9999; 20, 0
            // or a negative count skip the loop and come back unchanged.
            for (int i = 0; i < tiers.length; i++) {
                if (i + 1 < tiers.length && giftNum >= tiers[i] && giftNum < tiers[i + 1]) {
                    r = tiers[i];
                    break;
                }

                if (i + 1 >= tiers.length) {
                    r = tiers[i];
                    break;
                }
            }
        }
        return r;
    }

    private void showNextGift() {
        if (!giftQueue.isEmpty()) {
            long now = System.currentTimeMillis();

            // Inside the six-second window the call does nothing and posts nothing, so after the
            // first release the queue moves only through the message posted below.
            if (now - lastShowTime >= 6000) {
                lastShowTime = now;

                PendingGift pendingGift = giftQueue.poll();
                pendingGift.callback.onLoaded(pendingGift.bitmap);
                // Each release posts a message six seconds later that calls showNextGift again,
                // taking one entry per interval until the queue is empty.
                queueHandler.sendEmptyMessageDelayed(0, 6000);
            }
        }
    }

    private void showGiftBitmap(Bitmap bitmap, int num) {
        if (giftGlView != null) {
            giftGlView.showFrame(bitmap, num);
        }
    }

    interface BitmapCallback {
        void onLoaded(Bitmap bitmap);
    }

    static class PendingGift {
        private Bitmap bitmap;
        private BitmapCallback callback;
    }

    /**
     * 避免内存泄露
     */
    private static class GiftImageLoader {
        /**
         * Holds the controller weakly; the bitmap is passed on only while the controller is still
         * reachable.
         */
        private WeakReference<GiftAnimationController> activityRef;

        public GiftImageLoader(GiftAnimationController ca) {
            activityRef = new WeakReference<>(ca);
        }

        public void loadBitmap(String url, final BitmapCallback callback) {
            ImageLoadController.getInstance().loadImage(url, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                    // Volley's ImageLoader can report an immediate response with a null bitmap
                    // before the real one, which this check skips; errors are dropped, so a failed
                    // picture shows no gift.
                    if (container != null && container.getBitmap() != null) {
                        GiftAnimationController controller = activityRef.get();
                        if (controller != null) {
                            callback.onLoaded(container.getBitmap());
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        }
    }

    /**
     * Binds one tier count to one image load so the frame is drawn with the right number.
     */
    class GiftBitmapCallback implements BitmapCallback {
        int num;

        public GiftBitmapCallback(int num) {
            this.num = num;
        }

        @Override
        public void onLoaded(Bitmap bitmap) {
            showGiftBitmap(bitmap, num);
        }
    }

    private static class QueueHandler extends Handler {
        private WeakReference<GiftAnimationController> activityRef;

        public QueueHandler(GiftAnimationController ca) {
            activityRef = new WeakReference<>(ca);
        }

        @Override
        public void handleMessage(Message msg) {
            GiftAnimationController controller = activityRef.get();
            // Ends the cycle once the controller is gone or its activity is finishing, because no
            // further message is posted then.
            if (controller != null && !controller.activity.isFinishing()) {
                controller.showNextGift();
            }
        }
    }
}
