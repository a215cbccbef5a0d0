/*
 * Draws one gift bubble: a gift icon with its count and the sender's nickname in yellow, over a
 * nine-patch background that is the VIP one for slots below 3. prepare must run before draw, since
 * it measures the nickname, sets width and height, builds the text layout and background, and
 * starts loading the gift image. Each draw stores a new x that is SMALL_GAP to the left of the
 * left it was given. The manager passes getX() back in each frame, and that is what scrolls the
 * item. Once far past the left edge, the item hides itself and drops its drawing state.
 */
package com.zaltatro.ktv.android.playopus.giftdanmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.gift.FansDevote;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.common.utils.NetworkUtils;

public class GiftDanmuItem extends BaseDanmuItem<FansDevote> {

    /**
     * Filled asynchronously by the loader in prepare; while it is null or recycled, draw shows the
     * shared giftIcon.
     */
    private Bitmap topGiftImage;
    /**
     * Shared by every instance; recycle frees them for all items, and loadBitmaps decodes them
     * again on the next prepare or draw.
     */
    private static Bitmap giftBgNormal;
    private static Bitmap giftBgVip;

    public static final int COUNT_TEXT_SIZE = NetworkUtils.dip2px(KGCommonApplication.getContext(), 8f);
    public static final int NAME_TEXT_SIZE = NetworkUtils.dip2px(KGCommonApplication.getContext(), 14f);

    private static Bitmap giftIcon;
    private static TextPaint nicknamePaint, countPaint;

    public static final int SMALL_GAP = NetworkUtils.dip2px(KGCommonApplication.getContext(), 2);

    private final int iconSize = NetworkUtils.dip2px(KGCommonApplication.getContext(), 40);
    private final int bgHeight = NetworkUtils.dip2px(KGCommonApplication.getContext(), 25);
    private final int gapLeft = NetworkUtils.dip2px(KGCommonApplication.getContext(), 5);
    private final int gapRight = NetworkUtils.dip2px(KGCommonApplication.getContext(), 5);
    private final int padding = NetworkUtils.dip2px(KGCommonApplication.getContext(), 5);
    private final int maxWidth = NetworkUtils.dip2px(KGCommonApplication.getContext(), 200);

    private StaticLayout nameLayout;

    private NinePatchDrawable background = null;
    private Bitmap currentIcon = null;
    /**
     * Recomputed on each draw from the icon width; inserted items multiply it during their pulse.
     */
    private float scale;
    /**
     * Reset whenever visibility changes; the pulse timing is measured from this time.
     */
    private long showStartTime;
    private ImageLoader imageLoader;

    public GiftDanmuItem(Context context, ImageLoader imageLoader) {
        super(context);
        this.imageLoader = imageLoader;
        this.imageLoader.setImageSize(iconSize, iconSize);
        loadBitmaps();
    }

    /**
     * Returns false on OutOfMemoryError, and both draw and prepare then skip their work.
     */
    private boolean loadBitmaps() {
        try {
            if (giftBgNormal == null || giftBgNormal.isRecycled()) {
                giftBgNormal = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.ktv_danmu_gift_item_bg);
            }
            if (giftBgVip == null || giftBgVip.isRecycled()) {
                giftBgVip = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.ktv_danmu_gift_item_vip_bg);
            }
            if (giftIcon == null || giftIcon.isRecycled()) {
                giftIcon = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.ktv_danmu_gift_icon);
            }
            return true;
        } catch (OutOfMemoryError e) {
            return false;
        }
    }

    @Override
    public void draw(Canvas canvas, float left, float top, Paint paint) {
        // 绘制礼物背景
        if (!loadBitmaps()) {
            return;
        }
        // Example: left 500 draws at 500 - SMALL_GAP and stores that as the new x, so the item
        // moves about 2 dp per drawn frame.
        float startX = left - SMALL_GAP;
        canvas.save();
        canvas.translate(startX, top);
        background.draw(canvas);

        // 绘制礼物头像
        if (topGiftImage != null && !topGiftImage.isRecycled()) {
            currentIcon = topGiftImage;
        } else {
            currentIcon = giftIcon;
        }

        // 礼物图片标准化
        scale = (float) iconSize / currentIcon.getWidth();

        // 插入的礼物图片在显示1400~1700ms间做缩放动画
        long showingTime = System.currentTimeMillis() - showStartTime;
        // Only a loaded gift image pulses; the factor is 1 + 0.3 times the sine over half a
        // period, so it peaks at 1.3 at 1550 ms and is back to 1 at 1700 ms.
        if (inserted && currentIcon != giftIcon && showingTime > 1400l && showingTime < 1700l) {
            float scale = 1f + (float) (0.3f * Math.sin((float) (showingTime - 1400l) / 300f * Math.PI));
            this.scale *= scale;
        }
        FansDevote fansDevote = getData();
        Matrix matrix = new Matrix();
        // The scale pivots on the centre of the icon box, so the pulse grows outward from it.
        matrix.setScale(scale, scale, iconSize / 2, iconSize / 2);

        canvas.drawBitmap(currentIcon, matrix, paint);
        // The count is drawn just right of the icon box, with its baseline 10 px from the top.
        canvas.drawText("X" + fansDevote.getTopGiftNum(), iconSize, 10,
                getCountPaint());
        // 绘制昵称
        int top2 = iconSize / 2 - nameLayout.getHeight() / 2;
        // The nickname starts past the icon and both gaps and is centred vertically on the icon
        // box.
        canvas.translate(iconSize + gapLeft + gapRight, top2);
        nameLayout.draw(canvas);

        // 更新x
        setX((int) startX);
        // The item hides once x is more than width plus maxWidth beyond the left edge; with the
        // layout and background nulled, prepare must run before it is drawn again.
        if (startX < -getWidth() - maxWidth) {
            setVisible(false);
            // 清除动画残留数据
            topGiftImage = null;
            currentIcon = null;
            background = null;
            nameLayout = null;
        }
        canvas.restore();

    }

    @Override
    public void prepare() {

        if (!loadBitmaps() || imageLoader == null) {
            return;
        }
        FansDevote fansDevote = getData();
        // 测量尺寸
        TextPaint namePaint = getNamePaint();
        String name = fansDevote.getPlayer()
                .getNickname();

        // Nickname width plus 1 px, so StaticLayout keeps it on one line.
        int width = (int) Layout.getDesiredWidth(name, 0, name.length(),
                namePaint) + 1;
        // Example in dp: 40 icon + 25 + 5 + 5 + 5 gives 80, plus the text width.
        setWidth(iconSize + bgHeight + gapLeft + gapRight + padding
                + width);
        setHeight(Math.max(iconSize, bgHeight));

        nameLayout = new StaticLayout(name, namePaint, width,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        String giftImageUrl = fansDevote.getTopGiftImg();
        if (!TextUtils.isEmpty(giftImageUrl)) {
            // The response can arrive after prepare returns; draw picks the image up on the first
            // frame after it lands.
            imageLoader.load(
                    ImageUrlUtils.getImageUrl(fansDevote.getTopGiftImg()),
                    new ImageLoader.ImageListener() {

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            Bitmap bitmap = response.getBitmap();
                            if (bitmap != null && !bitmap.isRecycled()) {
                                topGiftImage = Bitmap.createBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtil.error("giftImageLoader error " + error.getMessage());
                        }
                    });

        }

        // 设置背景
        int index = getIndex();
        // top centres a strip of bgHeight on the middle of the icon box; the rect below is passed
        // as the nine-patch padding.
        int top = iconSize / 2 - bgHeight / 2;

        // 贴nineBox
        Rect rect = new Rect(0, top, getWidth(), top + bgHeight / 2);
        // An index below 3 selects the VIP background; GiftDanmuManager.insert sets 0 or 4.
        if (index < 3) {
            background = new NinePatchDrawable(getContext().getResources(), giftBgVip,
                    giftBgVip.getNinePatchChunk(), rect, null);
        } else {
            background = new NinePatchDrawable(getContext().getResources(), giftBgNormal,
                    giftBgNormal.getNinePatchChunk(), rect, null);
        }

        int newHeight = nameLayout.getHeight() + 20;
        // The bounds start at the icon's centre, so the icon overlaps the bubble's left end; they
        // run padding past width and are the text height plus 15 px tall.
        background.setBounds(iconSize / 2, top, getWidth() + padding,
                top + newHeight - 5);
    }

    @Override
    public void recycle() {
        // These bitmaps are static, so recycling them here clears the images for every item;
        // loadBitmaps reloads them when they are next needed.
        if (giftBgNormal != null) {
            giftBgNormal.recycle();
            giftBgNormal = null;
        }

        if (giftBgVip != null) {
            giftBgVip.recycle();
            giftBgVip = null;
        }

        if (giftIcon != null) {
            giftIcon.recycle();
            giftIcon = null;
        }

    }

    @Override
    public void setVisible(boolean isDisplaying) {
        super.setVisible(isDisplaying);
        // Stamped on both show and hide, so the pulse is timed from the last call.
        showStartTime = System.currentTimeMillis();
    }

    private TextPaint getNamePaint() {
        // Both paints are static and created once, then shared by all items.
        if (nicknamePaint == null) {
            nicknamePaint = new TextPaint();
            nicknamePaint.setColor(Color.YELLOW);
            nicknamePaint.setStyle(Paint.Style.FILL);
            nicknamePaint.setTextSize(NAME_TEXT_SIZE);
        }
        return nicknamePaint;
    }

    private TextPaint getCountPaint() {
        if (countPaint == null) {
            countPaint = new TextPaint();
            countPaint.setColor(Color.YELLOW);
            countPaint.setStyle(Paint.Style.FILL);
            countPaint.setTextSize(COUNT_TEXT_SIZE);
        }
        return countPaint;
    }

}
