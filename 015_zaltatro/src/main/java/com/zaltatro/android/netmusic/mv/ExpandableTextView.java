/*
 * A TextView that folds its text to maxShowLines lines with an end ellipsis, and unfolds it to its
 * full line count when a click target is tapped. The first pre-draw does the setup once. It finds
 * the click target and toggle image by climbing ancestors, records the full line count, line
 * height and vertical padding, and truncates long text. expand and collapse flip the shared
 * expanded flag, swap the toggle image, and either animate the height through ExpandAnimation or
 * set max lines at once. animationListener applies the final max lines and ellipsis when the
 * animation ends, and the state listener hears each toggle.
 */
package com.zaltatro.android.netmusic.mv;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.utils.LogUtil;

public class ExpandableTextView extends TextView implements View.OnClickListener {

	// 最大展示行数
	private int maxShowLines;
	// 全文展示行数
	private int realLines;
	// 动画时长
	private int animationDuration = 200;
	// 行高
	private int lineHeight;
	// 上下内边距之和
	private int paddingHeight;
	// 显示或隐藏全文图标
	private ImageView toggleImage;
	// 是否切换全文图标
	private boolean showToggleImage;
	// 全文图标的view id
	private int toggleImageResId;
	/**
	 * Resource id of the view that receives clicks; -1 means none was given, and the text view
	 * itself is used instead.
	 */
	private int targetViewId;
	private boolean expanded = false;
	/**
	 * Set and cleared by animationListener; while true, onClick ignores taps so a running
	 * animation is not restarted.
	 */
	private boolean animating;
	// 是否使用动画
	private boolean withAnimation = true;
	// 是否可点击
	private boolean clickable = true;
	private ExpandAnimation expandAnimation;
	private OnExpandStateChangeListener expandStateListener;

	/** 是否已完成首次预绘制处理 */
	private boolean preDrawDone = false;
	/** 首次绘制前为true，折叠且超出行数时跳过绘制 */
	private boolean drawPending = true;

	private View targetView;

	public ExpandableTextView(Context context) {
		super(context);
		registerPreDrawListener();
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
		registerPreDrawListener();
	}

	public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
		registerPreDrawListener();
	}

	/** 最大显示行数，默认2行 */
	public void setMaxShowLines(int mMaxShowLines) {
		// Read at the first pre-draw for truncation and on every expand or collapse for the
		// animation heights, so a later change only shows on the next toggle.
		maxShowLines = mMaxShowLines;
	}

	public int getRealLines() {
		return realLines;
	}

	public void setWithAnimation(boolean withAnimation) {
		this.withAnimation = withAnimation;
	}

	/**
	 * Styleable entries are read by position, so the indices must match the attribute declaration
	 * order. The defaults are 2 lines, -1 for absent ids, and animation and toggle image switched
	 * on.
	 */
	private void readAttributes(AttributeSet attrs) {
		TypedArray attributes = getContext().obtainStyledAttributes(attrs,
				R.styleable.ExpandableTextView);
		maxShowLines = attributes.getInt(0, 2);
		toggleImageResId = attributes.getResourceId(1, -1);
		withAnimation = attributes.getBoolean(3, true);
		targetViewId = attributes.getResourceId(4, -1);
		showToggleImage = attributes.getBoolean(2, true);
		attributes.recycle();// 回收资源
	}

	private void registerPreDrawListener() {
		// The listener is never removed, so onPreDraw runs before every frame; preDrawDone limits
		// its setup to a single run.
		getViewTreeObserver().addOnPreDrawListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing is skipped only before the first draw of a collapsed view whose text has more
		// lines than maxShowLines, so the untruncated text never flashes before setMaxLines takes
		// hold. Once any draw happens, drawPending stays false.
		if (expanded || !drawPending || maxShowLines >= getLineCount()) {
			super.onDraw(canvas);
			drawPending = false;
		}
	}

	@Override
	public boolean onPreDraw() {
		boolean drawRet;

		if (preDrawDone) { // 不需要重复运些事件。
			drawRet = super.onPreDraw();
		} else {
			if (targetViewId != -1) {
				targetView = findTargetView(targetViewId);
			}
			// Falls back to this view when no id was configured or no ancestor contains it.
			targetView = targetView == null ? this : targetView;
			targetView.setOnClickListener(this);
			// realLines starts at 0, so this records the line count measured before setMaxLines
			// below caps it.
			realLines = Math.max(getLineCount(), realLines);
			lineHeight = getLineHeight();
			paddingHeight = getPaddingBottom() + getPaddingTop();
			if (toggleImageResId != -1 && toggleImage == null) {
				toggleImage = (ImageView) findTargetView(toggleImageResId);
			}
			// Text that fits, with a toggle image: the image is hidden and the target stops taking
			// clicks.
			if (realLines <= maxShowLines && toggleImage != null) {
				toggleImage.setVisibility(View.GONE);
				targetView.setClickable(false);
			} else if (realLines > maxShowLines && !expanded) {
				// Long collapsed text, e.g. realLines 5 with maxShowLines 2, is cut to 2 lines
				// ending in an ellipsis.
				setMaxLines(maxShowLines);
				setEllipsize(TextUtils.TruncateAt.END);
			} else {
				// Long text already marked expanded through setExpanded keeps its full length and
				// shows the expanded-state image.
				if (toggleImage != null && expanded) {
					toggleImage.setImageResource(2130839965);
				}
			}
			preDrawDone = true;
			drawRet = super.onPreDraw();
		}
		return drawRet;
	}

	private View findTargetView(int targetViewId) {
		// The search starts at the direct parent and climbs one level at a time, searching the
		// root last; null comes back when no ancestor holds the id.
		View parent = (View) getParent();
		View targetView = parent.findViewById(targetViewId);
		// 逐级向上查找，直到根视图
		while (parent != getRootView() && targetView == null) {
			parent = (View) parent.getParent();
			targetView = parent.findViewById(targetViewId);
		}
		return targetView;
	}

	@Override
	public void onClick(View v) {
		if (animating || !clickable) {
			return;
		}
		if (!expanded) {
			expand();
		} else {
			collapse();
		}

	}

	public void expand() {
		setEllipsize(null);
		// Flips rather than sets the flag, so two expand calls in a row leave expanded false;
		// onClick keeps the pairing by choosing from the current flag.
		expanded = !expanded;
		if (toggleImage != null && showToggleImage) {
			toggleImage.setImageResource(2130839965);
		}
		if (withAnimation
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Example: maxShowLines 2, realLines 5, lineHeight 40 and paddingHeight 20 grow the
			// view from 100 to 220 pixels.
			int startHeight = maxShowLines * lineHeight + paddingHeight;
			int endHeight = realLines * lineHeight + paddingHeight;
			if (expandAnimation == null) {
				createAnimation();
			}
			expandAnimation.setHeights(startHeight, endHeight);
			// Clears any earlier run so the new start and end heights apply from the first frame.
			clearAnimation();
			startAnimation(expandAnimation);
		} else {
			setMaxLines(realLines);
		}
		if (expandStateListener != null) {
			expandStateListener.onExpand(toggleImage);
		}
	}

	public void collapse() {
		expanded = !expanded;
		if (toggleImage != null && showToggleImage) {
			toggleImage.setImageResource(2130839966);
		}
		if (withAnimation
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Reverse of expand, so the example shrinks from 220 back to 100; the ellipsis returns
			// only when the animation ends, so text is not cut while the view is still tall.
			int startHeight = realLines * lineHeight + paddingHeight;
			int endHeight = maxShowLines * lineHeight + paddingHeight;
			if (expandAnimation == null) {
				createAnimation();
			}
			expandAnimation.setHeights(startHeight, endHeight);
			clearAnimation();
			startAnimation(expandAnimation);
		} else {
			setMaxLines(maxShowLines);
			setEllipsize(TextUtils.TruncateAt.END);
		}
		if (expandStateListener != null) {
			expandStateListener.onCollapse(toggleImage);
		}
	}

	private void createAnimation() {
		expandAnimation = new ExpandAnimation(this);
		expandAnimation.setDuration(animationDuration);
		// fillAfter holds the last height until onAnimationEnd clears the animation and sets the
		// final max lines.
		expandAnimation.setFillAfter(true);
		expandAnimation.setAnimationListener(animationListener);
	}

	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			animating = true;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			animating = false;
			clearAnimation();
			// expanded was flipped before the animation started, so here it names the target
			// state.
			if (!expanded) {
				setMaxLines(maxShowLines);
				setEllipsize(TextUtils.TruncateAt.END);
			} else {
				setMaxLines(realLines);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};

	public void setExpanded(boolean isExpand) {
		// Only updates the flag and triggers no layout. Before the first pre-draw it prevents
		// truncation; afterwards it decides whether the next click expands or collapses.
		expanded = isExpand;

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (expandAnimation != null) {
			// Cancelled and dropped; the next expand or collapse builds a fresh one through
			// createAnimation.
			expandAnimation.cancel();
			expandAnimation = null;
		}
		super.onDetachedFromWindow();
	}

	private class ExpandAnimation extends Animation {
		private int startHeight;
		private int endHeight;
		private TextView targetView;

		public ExpandAnimation(TextView target) {
			this.targetView = target;
		}

		public void setHeights(int start, int end) {
			this.startHeight = start;
			this.endHeight = end;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			// Linear interpolation: halfway between 100 and 220 gives 160.
			int newHeight = (int) ((endHeight - startHeight)
					* interpolatedTime) + startHeight;
			// Setting both max height and height pins the measured height to exactly newHeight on
			// each frame, and requestLayout applies it.
			targetView.setMaxHeight(newHeight);
			targetView.setHeight(newHeight);
			targetView.requestLayout();
			LogUtil.debug("sampletest", "applyTransformation");
		}
	}

	public void setOnExpandStateChangeListener(
			OnExpandStateChangeListener listener) {
		this.expandStateListener = listener;
	}

	/**
	 * The toggleImage passed to both callbacks is null when no toggle image id was configured or
	 * found.
	 */
	public interface OnExpandStateChangeListener {
		void onExpand(View toggleImage);

		void onCollapse(View toggleImage);
	}

}
