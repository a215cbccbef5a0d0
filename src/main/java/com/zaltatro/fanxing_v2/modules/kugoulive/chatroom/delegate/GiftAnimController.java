/*
 * Animates gifts sent in a live room: a socket message with command 1501 names a gift and a count,
 * and the gift is looked up in a list filled by a separate load event. The gift picture is then
 * fetched, and the bitmap and its tier are queued. Only one gift is shown every six seconds. A
 * weakly held handler drains the queue, so shows are spaced out and nothing runs after the
 * activity finishes. The views come from a ViewStub that is inflated once, when the root view is
 * set.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;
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

/**
 * The base class supplies the activity and the lifecycle callbacks. setRootView must run before
 * any gift can be drawn, because glGiftView stays null until then.
 */
public class GiftAnimController extends BaseDialogController
{

    /**
     * Holds the controller weakly so that pending messages do not keep it alive.
     */
    private static class GiftHandler extends Handler  {

        // WeakReference to the outer class's instance.
        private WeakReference<GiftAnimController> ownerRef;

        public GiftHandler(GiftAnimController owner) {
            ownerRef = new WeakReference<GiftAnimController>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
        	GiftAnimController owner = ownerRef.get();
            // A controller that has been collected, or an activity that is finishing, ends the
            // chain of delayed messages here, so no more gifts are shown.
            if (owner == null || owner.activity.isFinishing()) {
                return;
            }
            owner.showNextGift();
        }
    }

    /**
     * Loads a gift image and hands it on only while the controller is still alive.
     */
    private static class GiftImageLoader  {

        private WeakReference<GiftAnimController> ownerRef;

        public GiftImageLoader(GiftAnimController owner) {
            ownerRef = new WeakReference<GiftAnimController>(owner);
        }

        /**
         * Each call creates its own listener. The callback carries the gift tier, so it is queued
         * together with the bitmap.
         */
        public void loadImage(String url, final BitmapCallback callback) {
        	ImageLoadController.getInstance().loadImage(url, new ImageListener() {

                @Override
                public void onResponse(ImageContainer response, boolean arg1) {
                    // A response with no bitmap is skipped. The gift is queued only if the
                    // controller still exists when the image arrives.
                    if(response != null && response.getBitmap() != null) {
                    	GiftAnimController owner = ownerRef.get();
                        if (owner == null) {
                            return;
                        }
                        GiftQueueItem item = new GiftQueueItem();
                        item.callback = callback;
                        item.bitmap = response.getBitmap();
                        // Queueing and then calling showNextGift shows the gift at once if six
                        // seconds have passed since the last show. Otherwise the item waits for
                        // the pending handler message.
                        owner.pendingGifts.offer(item);
                        owner.showNextGift();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        }

    }

    private FxGiftAnimalLayout giftAnimalLayout;

    private GLGiftView glGiftView;

    private boolean inflated = false;

    private ViewStub viewStub; // 礼物动画的ViewStub

    /**
     * Holds loaded gifts in arrival order. Items are only added from the image callback and only
     * removed by showNextGift.
     */
    private Queue<GiftQueueItem> pendingGifts = new LinkedList<>();

    /**
     * Time in milliseconds of the last gift shown. It starts at zero, so the first gift always
     * passes the interval check.
     */
    private long lastShowTime;

    private boolean giftEnabled = true;

    private ArrayList<GiftEntity> giftList;

    /**
     * Created with the field initializers, so it is bound to the thread that constructs the
     * controller.
     */
    private GiftHandler handler = new GiftHandler(this);

    public GiftAnimController(FxBaseActivity activity) {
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
        // The root view must be a ViewStub, or this cast throws.
        viewStub = (ViewStub)rootView;
        inflateViews();
    }

    /**
     * 如果用户强制关闭礼物显示
     */
    public void setGiftEnabled(boolean giftEnabled) {
        this.giftEnabled = giftEnabled;
    }

    private void inflateViews() {
        // A ViewStub can only be inflated once, so repeated setRootView calls must not reach
        // inflate again.
        if (inflated) {
            return;
        }
        View stubView = viewStub.inflate();

        giftAnimalLayout = (FxGiftAnimalLayout) stubView.findViewById(R.id.gift_animal_layout);
        glGiftView = (GLGiftView) stubView.findViewById(R.id.gift_glgiftview);


        inflated = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (giftAnimalLayout != null) {
            giftAnimalLayout.resume();
        }
        if(glGiftView !=null){
            glGiftView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (giftAnimalLayout != null) {
            giftAnimalLayout.pause();
        }
        if(glGiftView !=null){
            glGiftView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug("回收界面:" + inflated);
        // The frame is cleared before the base class tears down.
        if(glGiftView !=null){
            glGiftView.clearFrame();
        }
        super.onDestroy();
    }

    public void onEventBackgroundThread(SocketMessageEvent skscEvent) {
        // When gifts are turned off, messages are dropped before any parsing or image loading.
        // Gifts already queued are still shown.
        if (skscEvent == null || !giftEnabled) {
            return;
        }
        switch (skscEvent.cmd) {
            case 1501:
                handleGiftMessage(skscEvent.msg);
                break;
        }
    }

    /**
     * 获取礼物数据列表
     */
    public void onEventBackgroundThread(KugouLiveEvent event) {
        // Only command 10 is handled, and its event is cast to LoadGiftSuccessEvent.
        if (event == null) {
            return;
        }
        switch (event.getCmd()) {
            case 10:
                ArrayList<GiftEntity> list = ((LoadGiftSuccessEvent)event).getGiftList();
                // A null or empty list keeps the previous gift list, instead of wiping it.
                if (list != null && list.size() > 0) {
                    giftList.clear();
                    giftList.addAll(list);
                }
                break;
        }
    }

    /**
     * 处理送礼消息
     */
    private void handleGiftMessage(String msg) {

        if(TextUtils.isEmpty(msg)){
            return;
        }

        // A missing giftId makes getInt throw. The exception is caught below, so the message is
        // skipped. A missing giftNum becomes 0, and getGiftTier returns that 0 unchanged.
        try {
            final JSONObject jsonObject = new JSONObject(msg);
            final JSONObject info = jsonObject.optJSONObject("content");
            if (info != null) {
                int nGiftId = info.getInt("giftId");//ID
                int nGiftNum = info.optInt("giftNum", 0);//礼物数量

                GiftEntity eGiftEntity = findGiftById(nGiftId);
                // Gifts absent from the loaded list are ignored, and so is every gift that arrives
                // before the list has loaded.
                if (eGiftEntity != null) {

                    int giftTier = this.getGiftTier(nGiftNum);
                    GiftShowCallback showCallback = new GiftShowCallback(giftTier);
                    new GiftImageLoader(GiftAnimController.this).loadImage (eGiftEntity.getGiftPic(), showCallback);
                }

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据giftId在本地礼物列表中查找礼物
     */
    private GiftEntity findGiftById(int giftId) {
        // Linear scan that returns the first entry with a matching id, or null.
        for (GiftEntity giftEntity : giftList) {
            if (giftEntity.getGiftId() == giftId) {
                return giftEntity;
            }
        }

        return null;
    }

    /**
     * 根据赠送的礼物的数量来显示“等级”(例如50 99 100 300 520 1314...)
     *
     * 规则:不管礼物的价格是多少,只要礼物数量达到,就显示级别<br>
     *
     * 都转换成低于giftNum的最大值并且不能超过9999的整数值;数量不足50时原样返回
     */
    private int getGiftTier(int giftNum) {
        //等级
        int[] giftTiers = {50, 99, 100, 300, 520, 1314, 3344, 6666, 9999};

        int giftTier = giftTiers[0];

        //如果本次换的礼物数量达不到级别
        if(giftNum < giftTiers[0]){
            return giftNum;
        }

        // Returns the largest tier that is not above giftNum, with 9999 as the cap. For 150: at
        // i=0, 150 is not below 99; at i=1, 150 is not below 100; at i=2, 150 is at least 100 and
        // below 300, so 100 is returned. For 12000 the loop reaches i=8 and returns 9999.
        for (int i = 0; i < giftTiers.length; i++)
        {
            // The last tier has no upper bound, so any count from 9999 up ends here.
            if(i+1 >= giftTiers.length){
                return giftTiers[i];
            }

            if((giftNum >= giftTiers[i]) && (giftNum < giftTiers[i+1])){
                return giftTiers[i];
            }
        }
        return giftTier;
    }

    private void showNextGift() {
        //控制时间间隔
        if (pendingGifts.isEmpty()) {
            return;
        }
        long time = System.currentTimeMillis();
        if (time - lastShowTime < 6000) {  //如果间隔没到,也不会show
            return;
        }
        lastShowTime = time;
        // The queue was checked as non-empty above, so poll returns an item.
        GiftQueueItem item = pendingGifts.poll();
        item.callback.onBitmapReady(item.bitmap);
        //每6000毫秒执行一次
        handler.sendEmptyMessageDelayed(0, 6000);//X秒钟后再调用
    }


    private void showGift(Bitmap bitmap, int giftTier) {
        // If the views were never inflated, the gift is dropped without drawing.
        if (glGiftView != null) {
            glGiftView.showFrame(bitmap, giftTier);
        }
    }

    interface BitmapCallback {

        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * A non-static inner class, so it can call showGift on the controller with the tier it
     * captured when the message was parsed.
     */
    class GiftShowCallback implements BitmapCallback {

        int tier;

        public GiftShowCallback(int tier) {
            this.tier = tier;
        }

        @Override
        public void onBitmapReady(Bitmap bitmap) {
            showGift(bitmap, tier);
        }

    }

    /**
     * Pairs a loaded bitmap with the callback that will draw it once showNextGift takes it off the
     * queue.
     */
    static class GiftQueueItem {

        private Bitmap bitmap;

        private BitmapCallback callback;

    }
}
