/*
 * Represents one scrolling comment. At construction it may apply a random speed factor, then lays
 * out its text once into a black stroke layout and a colored fill layout, appending a gift bitmap
 * or parsing emoji. Each draw call paints both layouts at posX, posY and then shifts posX left, so
 * the owner calls setPosition once, calls draw every frame and checks hasPassedLeft to retire the
 * item. The static paints, textSize and baseSpeed are shared by all instances, and overlaps
 * compares two items' positions and speeds.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.danmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ImageSpan;

import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.liveroom.adapter.EmojiSpanner;

import java.util.regex.Pattern;

/**
 * 封装单个弹幕显示
 */
public class DanmuItem {

	/**
	 * Pixels moved left per draw call before speedFactor is applied.
	 */
	public static int baseSpeed = 3;
	public static int textSize;

	private static TextPaint strokePaint = new TextPaint();

	public static TextPaint whitePaint = new TextPaint();

	public static java.util.Random random = new java.util.Random();
	public float posX;
	public float posY;
	private int textWidth;
	private int textHeight;
	private int canvasWidth;
	private int canvasHeight;

	private StaticLayout fillLayout;
	private StaticLayout strokeLayout;
	/**
	 * Stays 1 unless randomizeSpeed picks the caller's factor.
	 */
	public float speedFactor = 1;
	private Context context;
	private int textColor;

	private Bitmap giftBitmap = null;
	public Boolean visible = false;

	public CharSequence text;

	static {
		strokePaint.setARGB(255, 0, 0, 0);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(4);
		strokePaint.setAntiAlias(true);
	}

	public DanmuItem(Context context, CharSequence text, int textColor, int percentage, float speedFactor) {
		this.textColor = textColor;
		this.text = text;
		this.context = context;
		randomizeSpeed(percentage, speedFactor);
		layoutText();
	}

	public DanmuItem(Context context, CharSequence text, Bitmap giftUrl, int textColor, int percentage,
					 float speedFactor) {
		this.textColor = textColor;
		this.text = text;
		this.context = context;
		this.giftBitmap = giftUrl;
		randomizeSpeed(percentage, speedFactor);
		layoutText();
	}


	public DanmuItem(Context context, CharSequence text, int percentage, float speedFactor) {
		this(context, text, Color.WHITE, percentage, speedFactor);
	}

	public void layoutText() {
		// 弹幕字体的大小
		textSize = DensityUtil.dpToPx(context, 14);

		// 创建TextPaint
		TextPaint paint;
		// White items reuse the shared whitePaint, while other colors get their own paint so one
		// item's color does not change another's.
		if (textColor == Color.WHITE) {
			paint = whitePaint;
			paint.setColor(Color.WHITE);
		} else {
			paint = new TextPaint();
			paint.setColor(textColor);
		}
		paint.setAntiAlias(true);

		paint.setTextSize(textSize);

		strokePaint.setTextSize(textSize);

		// 弹幕中过滤换行
		CharSequence text = replaceNewlines((String) this.text);

		textHeight = measureHeight(paint);

		CharSequence charSequence = text;

		if (giftBitmap != null) {
			// The trailing space is the character the ImageSpan replaces, so the bitmap appears
			// right after the text.
			SpannableString spannableString = new SpannableString(charSequence + " ");

			ImageSpan what = new ImageSpan(context, giftBitmap, ImageSpan.ALIGN_BOTTOM);

			spannableString.setSpan(what, spannableString.length() - 1, spannableString.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			charSequence = spannableString;
		} else {
			charSequence = EmojiSpanner.parseEmoji(context, charSequence + "", textSize);
		}

		// The +1 rounds the fractional width up so the single line is not wrapped; for example,
		// 120.4 becomes 121.
		int desiredTextWidth = (int) Layout.getDesiredWidth(charSequence, 0, charSequence.length(), paint) + 1;

		fillLayout = new StaticLayout(charSequence, paint, desiredTextWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
		textWidth = fillLayout.getWidth();

		strokeLayout = new StaticLayout(charSequence, strokePaint, desiredTextWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0,
				false);
	}

	private static int measureHeight(TextPaint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();

		// For example, a top of -15 and a descent of 4 give 19 + 2 = 21.
		return (int) Math.ceil(fm.descent - fm.top) + 2;
	}

	public void draw(Canvas c) {
		int width = c.getWidth();
		int height = c.getHeight();

		// Records the canvas size that overlaps uses as the visible width.
		if ((width != canvasHeight) || (height != canvasWidth)) {
			canvasWidth = width;
			canvasHeight = height;
		}
		// 表示保存当前的状态
		c.save();
		// 表示坐标移动变化
		c.translate(posX, posY);

		// 画描边
		strokeLayout.draw(c);
		// 画文本
		fillLayout.draw(c);

		// 恢复
		c.restore();

		// The stroke is drawn before the fill so the fill sits on top of the outline. With
		// baseSpeed 3 and a factor of 1.5, the item moves 4.5 px per frame.
		posX -= baseSpeed * speedFactor;
	}

	public boolean hasPassedLeft() {
		boolean result = false;

		// True once the right edge is within 2 px of leaving; for example, width 100 at posX -99
		// gives 99 > 98.
		if ((posX < 0) && (Math.abs(posX) > (textWidth - 2))) {
			result = true;
		}

		return result;
	}

	public void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}

	public void randomizeSpeed(int chance, float speedFactor) {

		// chance is a percentage: with 30, about 30 of every 100 items get speedFactor and the
		// rest keep 1.
		if (random.nextInt(100) < chance) {
			this.speedFactor = speedFactor;
		}
	}

	public static String replaceNewlines(String s) {
		String result = "";
		if (s != null) {
			Pattern pattern = Pattern.compile("\n");
			result = pattern.matcher(s).replaceAll(" ");
		}
		return result;
	}

	/**
	 * cursor is the item already on the line and str is the one to follow. They overlap if cursor
	 * has not fully entered the screen. They never overlap if cursor is at least as fast.
	 * Otherwise they overlap when str would cross the screen before cursor's right edge leaves it.
	 */
	public static boolean overlaps(DanmuItem cursor, DanmuItem str) {
		boolean result = false;

		// If the left string has not fully entered the screen yet, they overlap
		if ((cursor.posX + cursor.textWidth) > cursor.canvasWidth)
			result = true;
		else if (cursor.speedFactor >= str.speedFactor)
			;
		else {

			// If the time it takes for the first (left) string to travel its
			// length is greater than the
			// time it takes for the right string to cross the screen then there
			// is an overlap

			float t1 = (cursor.posX + cursor.textWidth) / (cursor.speedFactor * baseSpeed);
			// Example: cursor at 200 with width 100 and factor 1 gives t1 = 100 frames. str with
			// factor 2 on a 1080 canvas gives t2 = 180, so there is no overlap.
			float t2 = cursor.canvasWidth / (str.speedFactor * baseSpeed);

			if (t2 < t1) {
				result = true;
			}
		}

		return result;
	}

    public CharSequence getText() {
        return text;
    }
}
