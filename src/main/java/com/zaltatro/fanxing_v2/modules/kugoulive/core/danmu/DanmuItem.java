/*
 * Holds one danmu's text, laid out twice as a black 4px stroke under a fill, along with its
 * position, which draw moves left by baseSpeed times speed on every call. Each constructor first
 * picks the speed multiplier at random, then builds both StaticLayouts at 14dp on one line wide
 * enough for the whole text. DanmuView places and retires items with setPosition, draw,
 * isOffScreen and the static isCollidingWith. The paints and textSize are static and are rewritten
 * on every build, so all items share their size settings.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.danmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.zaltatro.fanxing.mobilelive.widget.emoticon.EmoticonParser;
import com.zaltatro.fanxing.util.DensityUtil;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DanmuItem {
    private int width;
    private int height;
    public float x;
    public float y;
    /**
     * Set only by draw, so it stays 0 until the item has been drawn once; isCollidingWith reads it
     * from the item already in the row.
     */
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Pixels moved per draw at multiplier 1; for example, a 1.5 multiplier moves 4.5 px per frame.
     */
    public static int baseSpeed = 3;
    /**
     * Stays 1 unless randomizeSpeed picks the faster value.
     */
    public float speed = 1f;
    private SpannableStringBuilder text;
    private int textColor;
    private StaticLayout fillLayout;
    private StaticLayout strokeLayout;
    private Context context;
    private static TextPaint strokePaint;
    /**
     * Shared by every white item; other colors get their own TextPaint.
     */
    public static TextPaint fillPaint = new TextPaint();
    public CharSequence content;
    private Bitmap icon = null;
    public static int textSize;
    public static Random rng = new Random();
    public Boolean priority = false;


    /**
     * The stroke paint is shared by all items and drawn under the fill, so the text gets a black
     * outline.
     */
    static
    {
        strokePaint = new TextPaint();
        strokePaint.setARGB(255, 0, 0, 0);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(4);
        strokePaint.setAntiAlias(true);
    }

    /**
     * For prebuilt spans such as gift text with an image; the text is laid out as given, without
     * newline flattening or emoticon parsing.
     */
    public DanmuItem(Context context, SpannableStringBuilder text, int speedpercent, float speed) {
        this.context = context;
        this.text = text;
        this.textColor = Color.WHITE;
        randomizeSpeed(speedpercent, speed);
        buildLayout(text);
    }

    public DanmuItem(Context context, CharSequence content, int textColor, int speedpercent, float speed) {
        this.textColor = textColor;
        this.content = content;
        this.context = context;
        randomizeSpeed(speedpercent, speed);
        buildLayoutFromText();
    }

    public DanmuItem(Context context, CharSequence content, int speedpercent, float speed) {
        this(context, content, Color.WHITE, speedpercent, speed);
    }

    /**
     * Measuring the desired width and adding 1 px keeps the StaticLayout from wrapping, so the
     * item is one line and width is its full length.
     */
    private void buildLayout(SpannableStringBuilder text) {
        textSize = DensityUtil.dip2px(context, 14);
        TextPaint paint;
        if (textColor == Color.WHITE) {
            paint = fillPaint;
            paint.setColor(Color.WHITE);
        } else {
            paint = new TextPaint();
            paint.setColor(textColor);
        }
        paint.setAntiAlias(true);

        paint.setTextSize(textSize);
        strokePaint.setTextSize(textSize);

        height = measureHeight(paint);
        int desWidth = (int)Layout.getDesiredWidth(text,0,text.length(),paint);
        fillLayout = new StaticLayout(text, paint, desWidth+1, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        width = fillLayout.getWidth();
        strokeLayout = new StaticLayout(text, strokePaint, desWidth+1, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
    }

    public void buildLayoutFromText() {
        textSize = DensityUtil.dip2px(context, 14);
        TextPaint paint;
        if (textColor == Color.WHITE) {
            paint = fillPaint;
            paint.setColor(Color.WHITE);
        } else {
            paint = new TextPaint();
            paint.setColor(textColor);
        }
        paint.setAntiAlias(true);

        paint.setTextSize(textSize);
        strokePaint.setTextSize(textSize);

        // Null content becomes an empty string, and newlines become spaces so the item stays on
        // one line.
        String text = flattenNewlines(content != null ? content.toString() : null);
        height = measureHeight(paint);

        SpannableString spannableString = null;

        if (icon != null) {
            spannableString = new SpannableString(text + " ");
            ImageSpan imageSpan = new ImageSpan(context, icon, DynamicDrawableSpan.ALIGN_BOTTOM);
            spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            // The text goes through EmoticonParser, which returns the spannable that is laid out.
            spannableString = EmoticonParser.parse(context, false, null, "" + text);
        }

        int desWidth = (int)Layout.getDesiredWidth(spannableString,0,spannableString.length(),paint);

        fillLayout = new StaticLayout(spannableString, paint, desWidth+1, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        width = fillLayout.getWidth();
        // The stroke layout uses the same width as the fill, so the outline lines up with the
        // text.
        strokeLayout = new StaticLayout(spannableString, strokePaint, desWidth+1, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
    }


    private static int measureHeight(TextPaint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The height is measured from the top to the descent with 2 px extra and rounded up.
        return (int) Math.ceil(metrics.descent - metrics.top) + 2;
    }

    /**
     * Stores the canvas size for isCollidingWith, draws the stroke and then the fill at (x, y),
     * and then advances x, so position changes once per frame.
     */
    public void draw(Canvas c) {
        int cw = c.getWidth();
        int ch = c.getHeight();
        if (cw != canvasWidth || ch != canvasHeight) {
            this.canvasWidth = cw;
            this.canvasHeight = ch;
        }

        c.save();
        c.translate(x, y);
        if (strokeLayout != null) {
            strokeLayout.draw(c);
        }
        fillLayout.draw(c);
        c.restore();
        //每次绘制减少x坐标
        x -= baseSpeed*speed;
    }

    /**
     * Only the last 2 px or less of the item is still on screen; for example, an item 200 px wide
     * counts as off screen once x is below -198.
     */
    public boolean isOffScreen() {
        return x < 0 && Math.abs(x) > width-2;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * 按百分比概率设置速度
     *
     * @param speedpercent 百分比
     * @param speed        绘制速度
     */
    public void randomizeSpeed(int speedpercent, float speed) {
        // For example, with speedpercent 13, about 13 items in 100 get the given speed and the
        // rest keep 1.
        if (rng.nextInt(100) < speedpercent) {
            this.speed = speed;
        }
    }

    public static String flattenNewlines(String in) {
        if (in != null) {
            Pattern p = Pattern.compile("\n");
            Matcher m = p.matcher(in);
            return m.replaceAll(" ");
        } else {
            return "";
        }
    }

    /**
     * Returns true when placing item after top would overlap it: either top has not fully entered
     * from the right, or the faster item would reach the left edge before top's right edge does.
     */
    public static boolean isCollidingWith(DanmuItem top, DanmuItem item) {
        boolean collide = false;

        if (top.width + top.x > top.canvasWidth) {
            collide = true;
        } else {
            // A new item no faster than top can never catch up, so the row is free.
            if (top.speed >= item.speed) {
                return collide;
            }

            float topEdge = top.x + top.width;
            float topRate = top.speed * baseSpeed;
            // This is the number of frames until top's right edge reaches x = 0.
            float topTimeToCollision = topEdge / topRate;

            float bottomEdge = top.canvasWidth;
            float bottomRate = item.speed * baseSpeed;
            float bottomTimeToCollision = bottomEdge / bottomRate;

            // Example: canvas 1000, top at x 500, width 200, speed 1, so 700/3 gives about 233
            // frames; an item at speed 1.5 gives 1000/4.5, about 222 frames, which is fewer, so it
            // collides.
            if (bottomTimeToCollision < topTimeToCollision) {
                collide = true;
            }
        }
        return collide;
    }
}
