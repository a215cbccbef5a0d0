/*
 * Models one scrolling barrage entry. It lays out its text once into two StaticLayouts, a black
 * 4-pixel stroke drawn under a fill. Each draw paints the entry at (x, y) and then moves x left by
 * speedMultiplier times speedFactor pixels. DanmuView sets the start position, calls draw every
 * frame, removes the item once isOutOfScreen is true, and uses isOverlapping to choose a row. Text
 * size and the default fill and stroke paints are static and shared by all items, so every layout
 * build resets their text size.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.danmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ImageSpan;

import com.zaltatro.fanxing.liveroom.adapter.ChatSpanFormatter;
import com.zaltatro.fanxing.util.DensityUtil;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DanmuItem {
	public float x;
	public float y;

	/**
	 * Static, and recomputed as 14dp in pixels by every layout build.
	 */
	public static int textSize; // 字体大
	public static int speedMultiplier = 3;
	/**
	 * Stays 1.0 unless randomizeSpeed picks the faster factor.
	 */
	public float speedFactor = 1.0f;

	private static TextPaint strokePaint = new TextPaint();
	/**
	 * Shared by every item with the default colour, where -1 is opaque white.
	 */
	public static TextPaint fillPaint = new TextPaint();
	public static Random random = new Random();
	public CharSequence text;

	/**
	 * The canvas size is recorded by draw and is zero before the first draw; isOverlapping reads
	 * the width.
	 */
	private int canvasWidth;
	private int canvasHeight;
	private int textWidth;
	private int textHeight;

	private StaticLayout fillLayout;
	private StaticLayout strokeLayout;
	private Context context;
	private Bitmap icon;

	/**设置优先级**/
	public Boolean priority;

	/**文字颜色**/
	private int textColor;

	static {
		strokePaint.setARGB(0xff, 0, 0, 0);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(4);
		strokePaint.setAntiAlias(true);
	}
	public DanmuItem(Context context, SpannableStringBuilder text, int percentage, float speed) {
		priority = false;
		this.icon = null;
		this.context = context;
		// This constructor lays out the builder as given, with no newline stripping or
		// ChatSpanFormatter pass, and leaves text null.
		this.richText = text;
		this.textColor = -1;
		randomizeSpeed(percentage, speed);
		buildLayout(text);
	}

	private SpannableStringBuilder richText;

	/**
	 * 
	 * @param context
	 * @param text
	 * @param textColor
	 * @param percent
	 * @param speed
	 */
	public DanmuItem(Context context, CharSequence text, int textColor, int percent, float speed) {
		priority = false;
		this.icon = null;
		this.textColor = textColor;
		this.text = text;
		this.context = context;
		randomizeSpeed(percent, speed);
		buildLayout();
	}
	/**
	 * 
	 * @param context
	 * @param text
	 * @param percent
	 * @param speed
	 */
	public DanmuItem(Context context, CharSequence text, int percent, float speed) {
		this(context, text, -1, percent, speed);
	}
	private void buildLayout(SpannableStringBuilder text) {
		textSize = DensityUtil.dip2px(context, 14);
		TextPaint textPaint;
		// 初始化
		if (this.textColor == -1) {
			textPaint = fillPaint;
			textPaint.setColor(-1);
		} else {
			textPaint = new TextPaint();
			textPaint.setColor(this.textColor);
		}
		textPaint.setAntiAlias(true);
		textPaint.setTextSize((float) textSize);
		strokePaint.setTextSize((float) textSize);

		textHeight = measureHeight(textPaint);
		// The desired single-line width plus 1 keeps StaticLayout from wrapping. Both layouts
		// share this width so the stroke lines up with the fill.
		int width = (int) Layout.getDesiredWidth(text, 0, text.length(), textPaint) + 1;
		fillLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		textWidth = fillLayout.getWidth();
		strokeLayout = new StaticLayout(text, strokePaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
	}
	public void buildLayout() {
		textSize = DensityUtil.dip2px(context, 14);
		TextPaint textPaint;
		// 初始化
		if (this.textColor == -1) {
			textPaint = fillPaint;
			textPaint.setColor(-1);
		} else {
			textPaint = new TextPaint();
			textPaint.setColor(this.textColor);
		}
		textPaint.setAntiAlias(true);
		textPaint.setTextSize((float) textSize);
		strokePaint.setTextSize((float) textSize);
		// The cast requires text to be a String. Newlines become spaces so the item stays on one
		// line.
		CharSequence content = stripNewlines((String) text);
		textHeight = measureHeight(textPaint);
		
		CharSequence textSpanned;

		// When an icon is set, a trailing space carries it as an ImageSpan. Otherwise the text
		// goes through ChatSpanFormatter at the current text size.
		if (icon != null) {
			SpannableString imgCs = new SpannableString(content + " ");
			ImageSpan img = new ImageSpan(context, icon, ImageSpan.ALIGN_BOTTOM);
			imgCs.setSpan(img, imgCs.length() - 1, imgCs.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			
			textSpanned = imgCs;
			
		} else {
			String temp = content + "";
			textSpanned = ChatSpanFormatter.format(context, temp, this.textSize);
		}

		int width = (int) Layout.getDesiredWidth(textSpanned, 0,
				textSpanned.length(), textPaint) + 1;
		fillLayout = new StaticLayout(textSpanned, textPaint, width,
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);	//注意放置和取宽的代码顺序(fillLayout新建后没再更换,可换可不换,视情况而定)
		textWidth = fillLayout.getWidth();
		strokeLayout = new StaticLayout(textSpanned, strokePaint, width,
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

	}

	private static int measureHeight(TextPaint textPaint) {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Height runs from the font's top to its descent, rounded up, plus 2 pixels.
		return (int) Math.ceil((double) (fm.descent - fm.top)) + 2;
	}

	public void draw(Canvas canvas) {
		// The canvas size is kept so that isOverlapping can tell whether this item has fully
		// entered the screen.
		int w = canvas.getWidth();
		int h = canvas.getHeight();
		if (w != canvasHeight || h != canvasWidth) {
			canvasWidth = w;
			canvasHeight = h;
		}
		canvas.save();
		canvas.translate(x, y);
		if (strokeLayout != null) {
			strokeLayout.draw(canvas);
		}
		fillLayout.draw(canvas);
		canvas.restore();
		// The move happens after drawing. With multiplier 3 and factor 1.5, the item moves 4.5
		// pixels per frame.
		this.x -= DanmuItem.speedMultiplier * this.speedFactor;
	}

	/** 控件是否在范围外 */
	public boolean isOutOfScreen() {
		// True once the right end is within 2 pixels of the left edge. For example, an item of
		// width 100 counts as gone at x = -99.
		return this.x < 0 && Math.abs(this.x) > this.textWidth - 2;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void randomizeSpeed(int percent, float type) {
		 // With percent 10, about 10 in 100 items take the given factor and the rest keep 1.0.
		 if (random.nextInt(100) < percent)
		 this.speedFactor = type;
	}
	public static String stripNewlines(String t) {
		String ret = "";
		// A null input yields an empty string.
		if (t != null) {
			Pattern p = Pattern.compile("\n");
			Matcher m = p.matcher(t);
			ret = m.replaceAll(" ");
		}
		return ret;
	}

	/**
	 * 判断两个DanmuItem是否有冲突 ( 已发布的d1尾部还没完全进入屏幕:true
	 * d2会在d1飞出屏幕之前追上d1:true
	 * 其它情况为:false)
	 * 
	 * @param d1 已发布
	 * @param d2 将要发布
	 * @return
	 */
	public static boolean isOverlapping(DanmuItem d1, DanmuItem d2) {

		// Example: canvas 1000 and d1 of width 200 at x = 700, so its tail is at 900, inside the
		// screen. With d1 factor 1, d2 factor 1.5 and multiplier 3, t1 = 900/3 = 300 frames for d1
		// to leave and t2 = 1000/4.5 ≈ 222 frames for d2 to cross. Since t2 < t1, the result stays
		// true.
		boolean overlapping = true;
		if (d1.textWidth + d1.x > d1.canvasWidth) {
			// d1还没完全进入屏幕
			overlapping = true;
		} else if (d1.speedFactor >= d2.speedFactor) {
			// 前边的不比后边的慢,就不可能追上
			overlapping = false;
		} else {
			float t1 = (d1.textWidth + d1.x) / (d1.speedFactor * DanmuItem.speedMultiplier);
			float t2 = (d1.canvasWidth) / (d2.speedFactor * DanmuItem.speedMultiplier);
			if (!(t2 < t1)) {// d1先飞出屏幕,d2追不上
				overlapping = false;
			}
		}
		return overlapping;
	}

}
