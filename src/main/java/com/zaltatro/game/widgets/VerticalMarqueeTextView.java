/*
 * A ScrollView that creates and wraps one TextView, and scrolls the text upward one pixel per tick
 * in a loop when the text is taller than the box. init builds the TextView and applies the custom
 * XML attributes for text, color, size, typeface, style, appearance, speed and auto start.
 * startMarquee posts a MarqueeRunnable, which reschedules itself at an interval derived from
 * marqueeSpeed. The running flag, set by auto start or by startMarquee, makes onAttachedToWindow
 * start the loop again. The top fading edge follows the TextView's own scroll offset, not the
 * ScrollView's.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltatro.game.R;

/**
 * 可指定marqueeSpeed的垂直滚动TextView。
 * 
 * <p>Example:
 * 
 * <pre>
 * &lt;com.zaltatro.game.widgets.VerticalMarqueeTextView
 *     xmlns:game="http://schemas.android.com/apk/res/com.zaltatro.game"
 *     android:layout_width="fill_parent"
 *     android:layout_height="fill_parent"
 *     game:game_text="text"
 *     game:game_textStyle="normal|bold"
 *     game:game_textColor="#ffffffff"
 *     game:game_textSize="14px|14sp"
 *     game:game_typeface="normal|sans|serif|monospace" 
 *     game:game_marqueeSpeed="3" /&gt;
 * </pre>
 * 
 */
public final class VerticalMarqueeTextView extends ScrollView {
	
	/**
	 * TextView内容。
	 */
	private TextView textView;
	
	/**
	 * 是否自动启动Marquee。默认自动启动。
	 */
	private boolean autoStart;
	
	/**
	 * Marquee的运行状态。
	 */
	private boolean running;
	
	/**
	 * 是否已从窗口分离。
	 */
	private boolean detached;
	
	/**
	 * Marquee速度（范围1到1000）。
	 */
	private int marqueeSpeed;

	/**
	 * @see ScrollView#ScrollView(Context, AttributeSet)
	 */
	public VerticalMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * @see ScrollView#ScrollView(Context, AttributeSet, int)
	 */
	public VerticalMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	/**
	 * 返回文本内容。
	 */
	public CharSequence getText() {
		return this.textView.getText();
	}
	
	/**
	 * 设置文本内容。
	 * 
	 * @param text
	 * 		新的文本内容
	 */
	public void setText(CharSequence text) {
		this.textView.setText(text);
	}
	
	/**
	 * 获取marquee的速度。
	 */
	public int getMarqueeSpeed() {
		return this.marqueeSpeed;
	}
	
	/**
	 * 设置marquee的速度。
	 * 
	 * @param marqueeSpeed
	 * 		范围[1,1000]，一个最小的数字1。
	 */
	public void setMarqueeSpeed(int marqueeSpeed) {
		// The speed is clamped into [1, 1000], which keeps the tick delay of 1000 / speed finite.
		// A speed of 0 becomes 1 (one step per second), and 5000 becomes 1000 (one step per
		// millisecond).
		this.marqueeSpeed = Math.min(1000, Math.max(1, marqueeSpeed));
	}
	
	/**
	 * 启动marquee。
	 */
	public void startMarquee() {
		this.running = true;
		this.detached = false;
		// The runnable receives the TextView's parent, which is this ScrollView, as the box whose
		// height the text must exceed before it scrolls.
		post(new MarqueeRunnable((ViewGroup) this.textView.getParent(), this.textView));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// When the marquee was running or set to auto start, attaching to a window starts it again
		// and clears detached.
		if (running) {startMarquee();}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.detached = true;
	}

	@Override
	protected float getTopFadingEdgeStrength() {
		if (getChildCount() == 0) {
			return 0.0f;
		} else {
			final int length = getVerticalFadingEdgeLength();
			final int scrollY = textView.getScrollY();
			// The fade grows over the first edge length of scroll. With the 30 px length set in
			// init, a scroll of 15 gives 0.5, and 30 or more gives full strength.
			return scrollY < length ? (float) scrollY / length : 1.0f;
		}
	}

	/**
	 * 初始化textView。
	 * 
	 * @param attrs
	 * 		XML配置，直接读取而不用手工填写解析。
	 */
	private void init(Context context, AttributeSet attrs) {
		this.textView = new TextView(context);
		this.textView.setGravity(Gravity.LEFT);
		// The TextView fills the width and wraps its text height, so it can grow taller than the
		// ScrollView.
		addView(this.textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		this.textView.scrollTo(0, -getHeight());
		
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
		setVerticalFadingEdgeEnabled(true);
		setFadingEdgeLength(30);
		
		if (null != attrs) {
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VerticalMarqueeTextView, 0, 0);
			// Each attribute is read first as a direct value and then read again when it holds a
			// resource reference, so the reference wins.
			this.textView.setText(array.getText(R.styleable.VerticalMarqueeTextView_game_text));
			int resourceId = array.getResourceId(R.styleable.VerticalMarqueeTextView_game_text, 0);
			if (resourceId > 0) {
				this.textView.setText(array.getText(resourceId));
			}
			
			this.textView.setTextColor(array.getColor(R.styleable.VerticalMarqueeTextView_game_textColor, context.getResources().getColor(android.R.color.primary_text_light)));
			resourceId = array.getResourceId(R.styleable.VerticalMarqueeTextView_game_textColor, 0);
			if (resourceId > 0) {
				this.textView.setTextColor(context.getResources().getColor(resourceId));
			}
			
			float width = array.getDimension(R.styleable.VerticalMarqueeTextView_game_textSize, 0);
			if (width > 0) {
				this.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, width);
			}
			resourceId = array.getResourceId(R.styleable.VerticalMarqueeTextView_game_textSize, 0);
			if (resourceId > 0) {
				this.textView.setTextSize(context.getResources().getDimension(resourceId));
			}
			
			// Typeface codes are 1 for sans serif, 2 for serif and 3 for monospace; any other
			// value gives the default. textStyle is passed as the style flags, or 0 when it is
			// absent.
			int typeface = array.getInt(R.styleable.VerticalMarqueeTextView_game_typeface, 0);
			this.textView.setTypeface(typeface == 1 ? Typeface.SANS_SERIF : (typeface == 2 ? Typeface.SERIF : (typeface == 3 ? Typeface.MONOSPACE : Typeface.DEFAULT)), array.getInt(R.styleable.VerticalMarqueeTextView_game_textStyle, 0));
			
			// This is applied after the single attributes, so whatever the text appearance defines
			// replaces the values set above.
			resourceId = array.getResourceId(R.styleable.VerticalMarqueeTextView_game_textAppearance, 0);
			if (resourceId > 0) {
				this.textView.setTextAppearance(context, resourceId);
			}
			
			// An absent speed reads as 0 and is clamped to 1.
			setMarqueeSpeed(array.getInt(R.styleable.VerticalMarqueeTextView_game_marqueeSpeed, 0));
			resourceId = array.getResourceId(R.styleable.VerticalMarqueeTextView_game_marqueeSpeed, 0);
			if (resourceId > 0) {
				setMarqueeSpeed(context.getResources().getInteger(resourceId));
			}
			
			// Auto start defaults to true and only marks the marquee as running; the loop starts
			// later, in onAttachedToWindow.
			this.autoStart = array.getBoolean(R.styleable.VerticalMarqueeTextView_game_autoStartMarquee, true);
			if (this.autoStart) {this.running = true;}
			
			array.recycle();
		}
	}
	
	/**
	 * Marquee的核心运行工人。
	 * 
	 * @see {@link #startMarquee()}
	 * @see {@link #onDetachedFromWindow()}
	 * 
	 */
	private final class MarqueeRunnable implements Runnable {
		
		/**
		 * 放置TextView的父容器。
		 */
		private final ViewGroup parent;
		
		/**
		 * 需要滚动的TextView。
		 */
		private final TextView textView;
		
		/**
		 * 构造方法。
		 * 
		 * @param parent
		 * 		TextView父容器，用来提供高度。
		 */
		public MarqueeRunnable(ViewGroup parent, TextView textView) {
			this.parent = parent;
			this.textView = textView;
		}

		@Override
		public void run() {
			final int height = measureTextHeight(textView);
			final int viewHeight = parent.getHeight();
			// The text scrolls only when it is taller than the box. For example, 10 lines of 20 px
			// give a height of 200 in a 100 px box: scrollY climbs one pixel per tick until it
			// reaches 200, then jumps to -100 so the text comes in again from the bottom edge.
			if (height > 0 && viewHeight > 0 && height > viewHeight) {
				if (this.textView.getScrollY() >= height) {
					this.textView.scrollTo(0, -viewHeight);
				} else {
					this.textView.scrollBy(0, 1);
				}
				this.textView.invalidate();
			}
			// The runnable reposts itself every 1000 / marqueeSpeed ms, truncated, so a speed of 3
			// gives 333 ms. It posts even when nothing scrolls, so a later change to the text or
			// the size is picked up.
			postDelayed(this, (long) (1000.0 / marqueeSpeed));
		}
		
		/**
		 * 测量给定TextView的高度。
		 */
		private int measureTextHeight(TextView textView) {
			// Height is the line height times the line count, and 0 before the text has been laid
			// out into lines.
			return textView.getLineCount() > 0 ? textView.getLineHeight() * textView.getLineCount() : 0;
		}
		
	}

}
