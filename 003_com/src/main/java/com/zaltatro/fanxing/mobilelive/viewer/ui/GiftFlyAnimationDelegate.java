/*
 * Animates a gift bitmap flying across the screen. It zooms the image, sends it to a rest point in
 * the upper middle of the screen, nudges it, then shrinks, fades and flies it to a target point
 * given by the caller. All of these steps run in one AnimationSet that is handed to a
 * GiftAnimationView, inflated lazily from the ViewStub passed to onViewReady. flyGiftFromUrl loads
 * the image through the shared ImageLoader and calls flyGift once, either straight from cache or
 * from the asynchronous callback. Screen size and status bar height are read once in the
 * constructor.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.base.BaseActivity;
import com.zaltatro.fanxing.mobilelive.widget.GiftAnimationView;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;

import java.util.Queue;
import java.util.Random;

public class GiftFlyAnimationDelegate extends BaseDelegate {

    private Queue<SendGiftAnimationDelegate.GiftAnimAction> actionQueue; //礼物动画队列
    private GiftAnimationView animationView;
    private final float screenWidth;
    private final float screenHeight;
    private Random random;
    /** 起始点x是否随机 */
    private boolean randomStartX;
    /**
     * Status bar height, subtracted from the final y in createAnimation.
     */
    private final float topOffset;
    private ViewStub giftAnimViewStub;
    private boolean giftAnimViewInflated;

    public GiftFlyAnimationDelegate(BaseActivity activity) {
        super(activity);
        screenWidth = DensityUtil.getScreenWidth((Context) activity);
        screenHeight = DensityUtil.getScreenHeight(activity);
        topOffset = DensityUtil.getStatusBarHeight(activity);
        random = new Random();
    }

    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
        // The view must be a ViewStub; inflating is deferred until the first gift arrives.
        giftAnimViewStub = (ViewStub) view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animationView != null) {
            animationView.clearGifts();
        }
        if (actionQueue != null) {
            actionQueue.clear();
        }
    }

    /**
     * Picks x in [0, screenWidth) and clamps it so the bitmap fits. Example: on a 1080px screen
     * with a 200px bitmap, a draw of 0.9 gives 972, and since 972+200 exceeds 1080 it becomes 880.
     */
    private float nextRandomStartX(final Bitmap b) {
        float x = b.getWidth();
        float xFlyByFromDelta = random.nextFloat() * screenWidth;
        if ((xFlyByFromDelta + x) > screenWidth) {
            xFlyByFromDelta = screenWidth - x;
        }
        return xFlyByFromDelta;
    }

    private Animation createAnimation(final Bitmap b, final int rawWidth, final int rawHeight,
                                      float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        // The later zoomout scales by 1/1.5, so the final scale is rawWidth divided by the bitmap
        // width. Example: rawWidth 100 and a 200px bitmap give 0.75, ending at 0.5, which draws
        // the image 100px wide.
        final float scale = (rawWidth * 1.5f / b.getWidth());
        // Rest point: horizontally centred on the screen and a third of the way down.
        float stayXFromDelta = screenWidth / 2.0f - b.getWidth() / 2.0f;
        float stayYFromDelta = screenHeight / 3.0f;

        // false means each child keeps its own interpolator. Timeline: zoom in 0–10 ms, fly to
        // rest 10–1010, nudge by (-5dp,-10dp) 1010–1510, then zoom out, fade and fly-by together
        // 1510–2510.
        AnimationSet anim = new AnimationSet(false);
        ScaleAnimation zoomin = new ScaleAnimation(1.0f, scale, 1.0f, scale,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        zoomin.setInterpolator(new AccelerateInterpolator());
        zoomin.setDuration(10);

        TranslateAnimation flyto = new TranslateAnimation(fromXDelta, stayXFromDelta, fromYDelta, stayYFromDelta);
        flyto.setInterpolator(new LinearInterpolator());
        flyto.setDuration(1000);
        flyto.setStartOffset(10);
        final float nearHeartOffsetX = DensityUtil.dip2px(getContext(), -5.0f);
        final float nearHeartOffsetY = DensityUtil.dip2px(getContext(), -10.0f);
        TranslateAnimation fly2nearHeart = new TranslateAnimation(0.0f, nearHeartOffsetX, 0.0f, nearHeartOffsetY);
        fly2nearHeart.setInterpolator(new LinearInterpolator());
        fly2nearHeart.setDuration(500);
        fly2nearHeart.setStartOffset(1010);

        ScaleAnimation zoomout = new ScaleAnimation(1.0f, 1.0f / 1.5f, 1.0f, 1.0f / 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        zoomout.setInterpolator(new DecelerateInterpolator());
        zoomout.setDuration(1000);
        zoomout.setStartOffset(1510);

        AlphaAnimation fadeout = new AlphaAnimation(1.0f, 0.0f);
        fadeout.setInterpolator(new AccelerateInterpolator());
        fadeout.setDuration(1000);
        fadeout.setStartOffset(1510);

        // Translations in a set add up, so the fly-by subtracts the offsets already applied (rest
        // point and nudge) and half the bitmap size. The image centre ends at toXDelta, and its y
        // ends at toYDelta minus topOffset.
        float xFlyByDelta = toXDelta - stayXFromDelta - nearHeartOffsetX - b.getWidth() / 2.0f;
        float yFlyByDelta = toYDelta - stayYFromDelta - nearHeartOffsetY - topOffset - b.getHeight() / 2.0f;
        TranslateAnimation flyby = new TranslateAnimation(0.0f, xFlyByDelta, 0.0f, yFlyByDelta);
        flyby.setInterpolator(new DecelerateInterpolator());
        flyby.setDuration(1000);
        flyby.setStartOffset(1510);

        anim.addAnimation(fadeout);
        anim.addAnimation(zoomin);
        anim.addAnimation(zoomout);
        anim.addAnimation(flyto);
        anim.addAnimation(fly2nearHeart);
        anim.addAnimation(flyby);

        // No end state is kept; the view draws untransformed once the set finishes.
        anim.setFillAfter(false);
        return anim;
    }

    private void inflateAnimationView() {
        // The flag stops a second inflate, since a ViewStub can be inflated only once.
        if (giftAnimViewStub != null && !giftAnimViewInflated) {
            animationView = (GiftAnimationView) giftAnimViewStub.inflate();
            giftAnimViewInflated = true;
        }
    }

    public void flyGiftFromUrl(String url, final int rawWidth, final int rawHeight,
                               final float fromXDelta, final float toXDelta, final float fromYDelta, final float toYDelta) {
        if (hostActivity.isFinishing()) {
            return;
        }
        // Inflated before the URL check, so the view exists even if the first call has no URL.
        inflateAnimationView();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String imgUrl = url;
        ImageLoader.ImageContainer container = getImageLoader().get(ImageUrlUtil.fixUrl(imgUrl), new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Immediate results are skipped because the synchronous container check below
                // already plays a cached bitmap; without the skip the gift would fly twice. Load
                // errors are ignored, so nothing plays.
                if (isImmediate) {
                    return;
                }
                if (response == null || response.getBitmap() == null) {
                    Logger.error("devTraceDB", "--礼物动画--图片为空，imageURL:" + imgUrl);
                }
                flyGift(response.getBitmap(), rawWidth, rawHeight, fromXDelta, toXDelta, fromYDelta, toYDelta);
            }
        });
        // On a cache miss nothing plays yet; onResponse plays the gift once the download finishes.
        if (container.getBitmap() == null) {
            return;
        }
        flyGift(container.getBitmap(), rawWidth, rawHeight, fromXDelta, toXDelta, fromYDelta, toYDelta);
    }

    /**
     * @param b         礼物图片
     * @param rawWidth  礼物图片的宽度
     * @param rawHeight 礼物图片的高度
     */
    public void flyGift(final Bitmap b,
                        final int rawWidth,
                        final int rawHeight,
                        float fromXDelta, float toXDelta,
                        float fromYDelta, float toYDelta
                        ) {
        // A finishing host, a missing bitmap or a recycled bitmap plays nothing.
        if (hostActivity.isFinishing() || b == null || b.isRecycled()) {
            return;
        }
        final Animation animation;
        // The random start uses one x for both start and target, so the target x given by the
        // caller is ignored.
        if (randomStartX) {
            float startX = nextRandomStartX(b);
            animation = createAnimation(b, rawWidth, rawHeight, startX, startX, fromYDelta, toYDelta);
        } else {
            animation = createAnimation(b, rawWidth, rawHeight, fromXDelta, toXDelta, fromYDelta, toYDelta);
        }
        // Added at (0,0); the translations inside the animation do all of the positioning.
        animationView.addGift(animation, 0.0f, 0.0f, b);
    }

}
