/*
 * Builds and caches the bitmap of one scrolling comment bubble: an avatar at the left, a
 * nine-patch bubble, and the sender name plus comment text on one line. bind must run first. It
 * fills the shared static background and default-avatar bitmaps, starts the avatar download, lays
 * out the text, sizes the bubble and measures width and height. setup then calls render to draw
 * all of this into bitmap and sets the start position and speed. This class does not move the
 * position fields. An avatar that arrives later recycles bitmap, so the next render draws it
 * again.
 */
package com.zaltatro.ktv.android.playopus.danmuku;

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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.zone.adapter.EmoticonHelper;
import com.zaltatro.ktv.R;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 弹幕
 */
public class DanmuItem {
    // 头像大小默认值
    public static final int HEAD_ICON_SIZE = NetworkUtils.dip2px(
            KGCommonApplication.getContext(), 20f);
    // 文本和头像的间距
    public static final int TEXT_OFFSET = NetworkUtils.dip2px(
            KGCommonApplication.getContext(), 15f);
    // 气泡内文本和气泡的间距
    public static final int GAP = NetworkUtils.dip2px(KGCommonApplication.getContext(), 5f);

    public static final int ITEM_MARGIN = NetworkUtils.dip2px(
            KGCommonApplication.getContext(), 5f);
    // 用户名/评论内容的字体大小
    public static final int NAME_TEXT_SIZE = NetworkUtils.dip2px(
            KGCommonApplication.getContext(), 12f);

    /**
     * 水平/垂直滚动坐标
     */
    float posX, posY, scrollX, scrollY, speed;
    /** The turn of the drawn item in degrees, and how fast it turns (degrees a second). */
    float rotation, rotationSpeed;
    /**
     * Filled by updateSize: width spans the avatar, the text and both gaps; height is the tallest
     * of avatar, text and bubble image, plus 2 px.
     */
    int width, height;
    /**
     * 渲染后的弹幕位图
     */
    Bitmap bitmap;
    // *****************内部实例变量****************** //
    private NinePatchDrawable background;
    private Bitmap headIcon;
    private Bitmap selectedBg;
    private StaticLayout nameLayout;
    /**
     * bgBitmap1, bgBitmap2 and defaultHeadIcon are static, so every item shares one decoded copy;
     * loadBitmaps decodes each again when it is null or recycled.
     */
    private static Bitmap bgBitmap1;
    private static Bitmap bgBitmap2;
    private static Bitmap defaultHeadIcon;
    private ImageLoader imageLoader;
    /**
     * Counts avatar requests so that a response belonging to an earlier bind is ignored.
     */
    private int iconRequest;
    private final String logTag = "DanmuItem";

    /**
     * The static bitmaps are still null here if no item has loaded them yet; loadBitmaps fills
     * these two fields later.
     */
    public DanmuItem(ImageLoader mImageLoader) {
        headIcon = defaultHeadIcon;
        selectedBg = bgBitmap2;
        imageLoader = mImageLoader;
    }

    public void loadBitmaps(Context context) {
        if (bgBitmap1 == null || bgBitmap1.isRecycled()) {
            bgBitmap1 = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ktv_danmu_item_bg_1);
        }
        if (bgBitmap2 == null || bgBitmap2.isRecycled()) {
            bgBitmap2 = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ktv_danmu_item_bg_2);
        }
        if (defaultHeadIcon == null || defaultHeadIcon.isRecycled()) {
            try {
                defaultHeadIcon = BitmapFactory.decodeResource(context
                        .getResources(), R.drawable.icon_singer_image_default);
                // Scales the decoded icon to a HEAD_ICON_SIZE square; if scaling throws, the error
                // is only logged and defaultHeadIcon keeps the unscaled decode.
                defaultHeadIcon = Bitmap.createScaledBitmap(defaultHeadIcon,
                        HEAD_ICON_SIZE, HEAD_ICON_SIZE, true);
            } catch (Exception e) {
                LogUtil.error(e.toString());
            } catch (OutOfMemoryError e) {
                LogUtil.error(e.toString());
            }
        }

        // Covers items constructed before the static bitmaps existed.
        if (headIcon == null)
            headIcon = defaultHeadIcon;

        if (selectedBg == null)
            selectedBg = bgBitmap2;
    }

    /**
     * 设置弹幕
     */
    public void setup(float viewWidth, float Y, float myUsetWidth) {
        // render returns the cached bitmap while it is still live, so a repeated setup keeps the
        // old drawing; on a null result no field below is set.
        bitmap = render();

        if (bitmap != null) {
            posY = Y;
            posX = viewWidth;
            // Example: width 200 and myUsetWidth 300 give speed (200 + 300) / 5 = 100; a zero or
            // negative myUsetWidth falls back to a random speed in [50, 100).
            if (myUsetWidth <= 0) {
                // 速度设置为50~100
                speed = (float) Math.random() * 50 + 50;
            } else {
                // 速度设置为弹幕宽度与myUsetWidth之和除以5
                speed = (width + myUsetWidth) / 5;
            }
            scrollX = scrollY = 0;
            try {
                // If scaling fails, bitmap keeps the result rendered above.
                this.bitmap = Bitmap.createScaledBitmap(bitmap, width,
                        height, true);
            } catch (Exception e) {
                LogUtil.error(e.toString());
            } catch (OutOfMemoryError e) {
                LogUtil.error(e.toString());
            }
        }
    }

    /**
     * 渲染弹幕内容，该方法失败时返回null
     */
    public Bitmap render() {
        // A live bitmap is reused; recycling it through resetState, recycle or the avatar callback
        // is what forces a fresh drawing.
        if (bitmap != null && !bitmap.isRecycled())
            return bitmap;

        Bitmap result = null;
        try {
            // Throws IllegalArgumentException when width or height is 0, as after reset or before
            // bind, and render then returns null.
            result = Bitmap
                    .createBitmap(width, height, Bitmap.Config.ARGB_4444);
            if (result == null)
                return result;
            // Drawing order matters: the avatar first, then the bubble from the avatar's right
            // edge, then the text on top.
            Canvas canvas = new Canvas(result);

            // 画头像
            Matrix matrix = new Matrix();
            // 图片尺寸标准化
            matrix.setValues(new float[] { 1, 0, 0, 0, 1, 0, 0, 0,
                    (float) headIcon.getWidth() / HEAD_ICON_SIZE });
            // The matrix scales by setting the homogeneous w term, using the ratio of the icon
            // width to HEAD_ICON_SIZE; the icon is drawn at the top left.
            canvas.drawBitmap(headIcon, matrix, new Paint());

            // 画气泡背景
            background.draw(canvas);

            // 画用户名和评论内容
            canvas.translate(headIcon.getWidth() + TEXT_OFFSET, height / 2
                    - nameLayout.getHeight() / 2);
            // The translate above puts the text TEXT_OFFSET past the avatar and centres it: height
            // 44 and text height 20 give a top offset of 12.
            nameLayout.draw(canvas);
        } catch (OutOfMemoryError error) {
            return null;
        } catch (IllegalArgumentException error) {
            return null;
        }
        // Only a successful render is cached, so a failed one is tried again on the next call.
        bitmap = result;
        return result;
    }

    /**
     * 构建nameLayout，用来画用户名/评论内容
     */
    private void buildNameLayout(Context context, DanmuMessage danmaku) {
        // 计算右侧文本框的高度
        TextPaint tp = new TextPaint();
        tp.setColor(Color.WHITE);
        tp.setTextSize(NAME_TEXT_SIZE);
        // The name, the " : " separator and the comment form one line; replaceNewlines stops the
        // comment from breaking it.
        String userName = danmaku.getUserName() + " : ";
        String text = replaceNewlines(danmaku.getText());
        String msg = userName + text;

        SpannableString ss = EmoticonHelper.buildSpannable(
                KGCommonApplication.getContext(), tp, msg);
        // The span runs from 0 to length - 1, so the name and " :" get the name colour and the
        // trailing space does not; the rest stays white from the paint.
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                R.color.ktv_danmu_item_name_text)), 0,
                userName.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The layout width is the measured width of the whole message plus 1 px, which keeps
        // StaticLayout from wrapping it.
        int width = EmoticonHelper.measureTextWidth(context, (Paint) tp, msg);
        // 保证评论显示在一行
        nameLayout = new StaticLayout(ss, tp, width + 1,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
    }

    /**
     * 异步加载用户头像
     */
    private void loadHeadIcon(Context context, DanmuMessage danmaku) {
        // A null loader from the constructor is replaced by one created here and kept for later
        // binds.
        if (imageLoader == null) {
            imageLoader = new ImageLoader(context, "ktv_danmu");
        }
        imageLoader.setImageSize(HEAD_ICON_SIZE, HEAD_ICON_SIZE);
        imageLoader.setResizeEnabled(true);
        // The default avatar shows until a response arrives, and it stays on an empty path or an
        // error.
        headIcon = defaultHeadIcon;
        // Each bind takes a new number, and the listener compares it with the counter when it
        // fires.
        final int request = ++iconRequest;
        if (!TextUtils.isEmpty(danmaku.getIconPath())) {
            imageLoader.load(
                    ImageUrlUtils.getImageUrl(danmaku.getIconPath()),
                    new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            // A response for an older bind is dropped, so a reused item does not
                            // show the previous sender's avatar.
                            if (request != iconRequest)
                                return;
                            if (response.getBitmap() != null){
                                headIcon = response.getBitmap();
                            }
                            // render only redraws once the cached bitmap is recycled, so this is
                            // what lets the new avatar appear on the next render.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                                // 强制重新渲染修改后的headIcon
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
        }
    }

    /** Back to unplaced, for the danmu view's pool: the drawn bitmap is dropped and bind sets the rest again. */
    public void resetState() {
        recycle();
        bitmap = null;
        posX = posY = scrollX = scrollY = speed = rotation = rotationSpeed = 0;
    }

    public void recycle() {
        // The field is not nulled; render sees isRecycled and builds a new bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 填充数据
     */
    public void bind(Context context, DanmuMessage danmaku) {
        // Order matters: initBackground and updateSize read nameLayout, headIcon and selectedBg,
        // which the three calls before them set.
        loadBitmaps(context);
        loadHeadIcon(context, danmaku);
        buildNameLayout(context, danmaku);
        initBackground(context, danmaku);
        updateSize();
    }

    /**
     * 设置气泡背景和范围
     */
    private void initBackground(Context context, DanmuMessage danmaku) {
        // When the signed-in user's id equals the message's opus owner id, the bubble uses
        // bgBitmap1; otherwise it uses bgBitmap2.
        boolean isHost = (UserSession.getUserId() == danmaku
                .getOpusOwnerId());
        if (isHost)
            selectedBg = bgBitmap1;
        else {
            selectedBg = bgBitmap2;
        }

        // Size is measured here so the bubble gets the current item's full height.
        updateSize();

        // Passed as the nine-patch padding and sized to the text layout.
        Rect rect = new Rect(0, 0, nameLayout.getWidth(),
                nameLayout.getHeight());
        background = new NinePatchDrawable(context.getResources(), selectedBg,
                selectedBg.getNinePatchChunk(), rect, null);

        // The bubble starts at the avatar's right edge and ends at l + text width + TEXT_OFFSET +
        // GAP, which equals width from updateSize; it spans the full height.
        int l = headIcon.getWidth();
        int r = l + nameLayout.getWidth() + TEXT_OFFSET + GAP;
        int b = height;
        LogUtil.debug(logTag, "initBackground l=" + l + " r=" + r + " b=" + b
                + " staticLayout width:" + nameLayout.getWidth());
        background.setBounds(l, 0, r, b);
    }

    /** 测量实际尺寸 */
    public void updateSize() {
        // Example: avatar 40 px, text 200 px, TEXT_OFFSET 30 and GAP 10 give width 280.
        width = headIcon.getWidth() + nameLayout.getWidth() + TEXT_OFFSET
                + GAP;
        height = Math.max(headIcon.getHeight(), nameLayout.getHeight());
        // The bubble image's own height acts as a floor, so short text still fills the nine-patch;
        // the extra 2 px pad the result.
        height = Math.max(selectedBg.getHeight(), height);
        height += 2;
    }

    /** 过滤换行为字符串 */
    public static String replaceNewlines(String str) {
        // A null input gives an empty string; only newline characters are replaced, so "a",
        // newline, "b" becomes "a b".
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll(" ");
        }
        return dest;
    }

    /** 清除数据 */
    public void reset() {
        // Unlike resetState, this drops the bitmap without recycling it and zeroes the size, so
        // render then fails and setup does nothing until bind runs again.
        bitmap = null;
        width = 0;
        height = 0;
        posX = 0f;
        posY = 0f;
    }

}
