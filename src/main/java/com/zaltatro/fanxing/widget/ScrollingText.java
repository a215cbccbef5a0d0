/*
 * Represents one line of text that scrolls left across a canvas. The constructor may pick a speed
 * scale at random, then layoutText builds two single-line StaticLayouts, a black stroke and the
 * fill drawn over it. Each draw paints both at the current position, then moves it left by
 * scrollSpeed times scale. isScrolledOut tells callers when the text has left the canvas, and
 * canAvoidCollision compares the timing of two items. The stroke paint, default paint, text size
 * and speed are static and shared by every instance.
 */
package com.zaltatro.fanxing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.util.DensityUtil;

import java.util.Random;
import java.util.regex.Pattern;

public class ScrollingText  {
	
	/**
	 * Pixels moved per draw before scaling; shared by all items.
	 */
	public static int scrollSpeed = 3;	
	private static TextPaint strokePaint = new TextPaint();  // 描边画笔
	/**
	 * Shared fill paint for items without their own color; layoutText sets it back to white for
	 * each of them.
	 */
	public static TextPaint defaultPaint = new TextPaint();
	public static Random random = new Random();
	
	public float positionX;
	public float positionY;
	private int textColor;
	private int textHeight;
	private int textWidth;
	public static int textSize;
	private StaticLayout textLayout;
	private StaticLayout strokeLayout;
	public CharSequence text;
	private Context context;
	private int canvasWidth;
	private int canvasHeight;
	/**
	 * Speed multiplier; it stays 1 unless setScaleWithChance picks the given scale.
	 */
	public float scale = 1f;
	public Boolean highlighted = false;
	public long duration = -1 ;
	
	static {
		strokePaint.setARGB(255, 0, 0, 0);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(4.0f);
		strokePaint.setAntiAlias(true);
	}
	
	public ScrollingText(Context context, CharSequence text, int textColor, int specialChance ,float scale,long duration) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.textColor = textColor;
		this.text = text;
		this.context = context;
		this.duration = duration;
		setScaleWithChance(specialChance , scale);
		layoutText();
	}

	public ScrollingText(Context context, CharSequence text, int specialChance ,float scale,long duration) {
		// -1 means no color, so layoutText uses the shared white paint.
		this(context, text, -1, specialChance, scale , duration);
	}

	public void layoutText() {
		textSize = DensityUtil.dp2px(context, 14.0f); // 描边画笔和文本画笔字体大小
		TextPaint textPaint = null;
		if (textColor == -1) {
			textPaint = defaultPaint;
			textPaint.setColor(0xFFFFFFFF);
		} else {
			textPaint = new TextPaint();
			textPaint.setColor(textColor);
		}
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		strokePaint.setTextSize(textSize);

		CharSequence clearedText = stripNewlines(this.text); // 从传进来的要显示的text里移除\n
		textHeight = measureTextHeight(textPaint);
		// Width of the whole text plus one pixel, used as the layout width so the text stays on
		// one line even after the int cast rounds down.
		int longLineWidth = (int) Layout.getDesiredWidth(clearedText, 0, clearedText.length(), textPaint) + 1; // 最长行宽
		textLayout = new StaticLayout(clearedText, textPaint, longLineWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0, false);

		textWidth = textLayout.getWidth();

		strokeLayout = new StaticLayout(clearedText, strokePaint, longLineWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0, false);
	}

	private static int measureTextHeight(TextPaint paint) {
		Paint.FontMetrics f = paint.getFontMetrics();
		// Height from the font's top to its descent, rounded up, plus 2 pixels of margin.
		return (int) Math.ceil(f.descent - f.top) + 2;
	}

	public void draw(Canvas canvas) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		if (width != canvasHeight || height != canvasWidth) {
			canvasWidth = width;
			canvasHeight = height;
		}
		canvas.save();
		canvas.translate(positionX, positionY); // 描边在底，文本在上
		strokeLayout.draw(canvas);
		textLayout.draw(canvas);
		canvas.restore();
		// The move comes after drawing, so the first frame shows the text at the position that was
		// set. For example, speed 3 at scale 1.5 moves it 4.5 px per frame.
		positionX -= scrollSpeed * scale; // 每次绘制都移动canvas,不是移动Layout
	}

	public boolean isScrolledOut() {
		// The text counts as gone once its left edge is more than textWidth - 2 pixels past zero;
		// for a width of 100 that means positionX below -98.
		return positionX < 0 && Math.abs(positionX) > textWidth - 2;
	}

	public void setPosition(int x, int y) {
		positionX = x;
		positionY = y;
	}

	public void setScaleWithChance(int specialChance,float scale) {
		// nextInt(100) yields 0 to 99, so specialChance acts as a percentage: 0 never applies the
		// scale, and 100 or more always does.
		int rand = random.nextInt(100);
		if(rand<specialChance){
			this.scale = scale;
		}
	}

	public static CharSequence stripNewlines(CharSequence text) {
		String source = text != null ? text.toString() : "";
		source = Pattern.compile("\n").matcher(source).replaceAll(" ");// 非空时将文本转成String，\n替换成" "
		return new SpannableString(source);
	}

	// 返回true表示s1尚未完全进入画布，或s2会在s1离开前追上s1
	public static boolean canAvoidCollision(ScrollingText s1, ScrollingText s2) {
		// canvasWidth is set only in draw, so an item that has never been drawn has a width of 0
		// here.
		if (s1.textWidth + s1.positionX > s1.canvasWidth) {
			return true;
		}
		if (s1.scale >= s2.scale) {
			return false;
		}
		// Compares the frames s1's right edge needs to reach x=0 with the frames s2 needs to cross
		// the full width. For example, an edge at 300 with scale 1 and speed 3 gives 100, and a
		// width of 600 with s2 at scale 2 also gives 100, which is not less, so the result is
		// false.
		float s1CrossTime = (s1.positionX + s1.textWidth) /(s1.scale* scrollSpeed);
		float s2CrossTime = s1.canvasWidth / (s2.scale*scrollSpeed);
		return s2CrossTime < s1CrossTime;
	}

	public CharSequence getText() {
		return this.text;
	}
}
