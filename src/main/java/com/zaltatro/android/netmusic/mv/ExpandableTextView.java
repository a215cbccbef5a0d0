/*
 * A TextView that shows at most maxShowLines lines with an end ellipsis while collapsed, and
 * switches to its full height on click, with the height optionally animated. Its setup runs once,
 * in the first onPreDraw: it counts the full lines, finds the click target and toggle image by id
 * among its ancestors, and applies the collapsed line limit. onClick calls expand or collapse,
 * which start HeightAnimation. The animation listener tracks isAnimating and sets the final
 * maxLines and ellipsize when the animation ends. The state listener is called as each toggle
 * starts, not when its animation ends.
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

/**
 * 可展开的TextView
 */
public class ExpandableTextView extends TextView implements
		View.OnClickListener {
	/**
	 * Full line count, kept as the largest count seen in onPreDraw; it is the expanded line limit
	 * and sets the expanded height.
	 */
	private int realLines;
	private boolean expanded = false;
	private int animationDuration = 200;
	private boolean withAnimation = true;
	private boolean clickEnabled = true;
	/**
	 * lineHeight and paddingHeight are cached in onPreDraw and turn a line count into a pixel
	 * height.
	 */
	private int lineHeight;
	private int paddingHeight;
	/** The max line displayed in collapse mode */
	private int maxShowLines;
	private ImageView toggleImage;
	private View clickTarget;
	private OnExpandStateChangeListener expandStateListener;
	/**
	 * Ids of views looked up among ancestors; -1 means none, so the view itself takes clicks.
	 */
	private int toggleImageId;
	private int clickTargetId;
	private HeightAnimation heightAnimation;
	/**
	 * True between onAnimationStart and onAnimationEnd; onClick drops clicks while it is set.
	 */
	private boolean isAnimating;
	private boolean preDrawDone = false;
	private boolean toggleImageEnabled;
	private boolean firstDrawPending = true;
	
	public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs);
		registerPreDrawListener();
	}
	
	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initAttributes(attrs);
		registerPreDrawListener();
		
	}
	
	public ExpandableTextView(Context context) {
		super(context);
		
		registerPreDrawListener();
		
	}
	
	public void setMaxShowLines(int mMaxShowLines) {
		this.maxShowLines = mMaxShowLines;
	}
	
	public int getRealLines() {
		return this.realLines;
	}
	
	public void setWithAnimation(boolean withAnimation) {
		this.withAnimation = withAnimation;
	}
	
	private void initAttributes(AttributeSet attrs) {
		TypedArray ta = getContext().obtainStyledAttributes(attrs,
				R.styleable.ExpandableTextView);
		
		// Defaults are 2 collapsed lines, no toggle image or click target (-1), and animation and
		// image swapping turned on.
		maxShowLines = ta.getInt(0, 2);
		toggleImageId = ta.getResourceId(1, -1);
		withAnimation = ta.getBoolean(3, true);
		clickTargetId = ta.getResourceId(4, -1);
		toggleImageEnabled = ta.getBoolean(2, true);
		
		ta.recycle();
	}
	
	private void registerPreDrawListener() {
		// TextView is itself a pre-draw listener, so this hooks the overridden onPreDraw into the
		// view tree.
		getViewTreeObserver().addOnPreDrawListener(this);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// While collapsed, draws are skipped until one goes through; that happens once
		// getLineCount drops to maxShowLines, which needs the line limit set in onPreDraw, or once
		// the view is expanded.
		if (!expanded && firstDrawPending && maxShowLines < getLineCount() ) {
			// 首次绘制时若尚未折叠则跳过
		} else {
			super.onDraw(canvas);
			firstDrawPending = false;
			
		}
		
	}
	
	@Override
	public boolean onPreDraw() {
		if (preDrawDone) {
			return super.onPreDraw();
		}
		
		
		if(clickTargetId != -1) {
			clickTarget = findViewInParent(clickTargetId);
		}
		clickTarget = clickTarget == null ? this : clickTarget;
		clickTarget.setOnClickListener(this);
		
		// On this first run the line limit has not been applied yet, so getLineCount gives the
		// full count.
		realLines = Math.max(getLineCount(), realLines);
		lineHeight = getLineHeight();
		paddingHeight = getPaddingBottom() + getPaddingTop();
		
		if(toggleImageId != -1 && toggleImage == null) {
			toggleImage = (ImageView) findViewInParent(toggleImageId);
		}
		if (realLines <= maxShowLines && toggleImage != null) {
			//没有超过要显示的行数
			toggleImage.setVisibility(View.GONE);
			clickTarget.setClickable(false);
			
		} else {
			// Long text that starts collapsed gets the line limit and ellipsis; if
			// setExpanded(true) was called first, only the toggle image changes.
			if (realLines > maxShowLines && expanded == false) {
				setMaxLines(maxShowLines);
				setEllipsize(TextUtils.TruncateAt.END);
				
			} else {
				if (toggleImage != null && expanded) {
					toggleImage.setImageResource(2130840143);
				}
			}
		}
		preDrawDone = true;
		
		return super.onPreDraw();
	}
	
	private View findViewInParent(int viewId) {
		// Climbs one level at a time until the id is found, the root view is reached, or the next
		// parent is not a View; returns null if nothing matches. The view must have a View parent
		// when this runs.
		View parent = (View) getParent();
		View view = parent.findViewById(viewId);
		// 逐级向上查找，直到根布局
		while (parent != getRootView() && view == null && parent.getParent() instanceof View) {
			parent = (View) parent.getParent();
			view = parent.findViewById(viewId);
		}
		return view;
	}
	
	@Override
	public void onClick(View v) {
		if (isAnimating || !clickEnabled) {
			return;
		}
		
		if (!expanded) {
			expand();
		} else {
			collapse();
		}
	}
	
	public void expand() {
		// Clear the ellipsis first so the text is not cut off while the height grows.
		setEllipsize(null);
		expanded = !expanded;
		
		if (toggleImage != null && toggleImageEnabled) {
			toggleImage.setImageResource(2130840143);
		}
		// Example: maxShowLines 2, realLines 5, lineHeight 40 and padding 20 give start 2*40+20 =
		// 100 and end 5*40+20 = 220 pixels. Below Honeycomb, or with animation off, the line limit
		// is set at once.
		if (withAnimation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			int startHeight = maxShowLines * lineHeight + paddingHeight;
			int endHeight = realLines * lineHeight + paddingHeight;
			
			// Built lazily and reused; onDetachedFromWindow drops it, so it is rebuilt after
			// reattach.
			if (heightAnimation == null) {
				createAnimation();
			}
			heightAnimation.setHeightRange(startHeight, endHeight);
			clearAnimation();
			startAnimation(heightAnimation);
			
		} else {
			setMaxLines(realLines);
		}
		
		if (expandStateListener != null) {
			expandStateListener.onExpand(toggleImage);
		}
	}
	
	public void collapse() {
		expanded = !expanded;
		
		if (toggleImage != null && toggleImageEnabled) {
			toggleImage.setImageResource(2130840144);
		}
		if (withAnimation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The range runs the other way from expand; the collapsed line limit and ellipsis are
			// set only in onAnimationEnd, after the height has shrunk.
			int startHeight = realLines * lineHeight + paddingHeight;
			int endHeight = maxShowLines * lineHeight + paddingHeight;
			
			if (heightAnimation == null) {
				createAnimation();
			}
			heightAnimation.setHeightRange(startHeight, endHeight);
			clearAnimation();
			startAnimation(heightAnimation);
			
		} else {
			setMaxLines(maxShowLines);
			setEllipsize(TextUtils.TruncateAt.END);
		}
		
		if (expandStateListener != null) {
			expandStateListener.onCollapse(toggleImage);
		}
	}
	
	private class HeightAnimation extends android.view.animation.Animation {
		private int startHeight;
		private int endHeight;
		private TextView target;
		
		public HeightAnimation(TextView target) {
			this.target = target;
		}
		
		public void setHeightRange(int startHeight, int endHeight) {
			this.startHeight = startHeight;
			this.endHeight = endHeight;
		}
		
		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			// A linear step from 100 to 220 at 0.5 gives (220-100)*0.5+100 = 160. Setting both max
			// height and height, then requesting layout, changes the laid-out size on every frame.
			int newHeight = (int) ((endHeight - startHeight)
					* interpolatedTime) + startHeight;
			target.setMaxHeight(newHeight);
			target.setHeight(newHeight);
			target.requestLayout();
			LogUtil.debug("arvintest", "applyTransformation");
			
		}
	}
	
	private void createAnimation() {
		heightAnimation = new HeightAnimation(this);
		heightAnimation.setDuration(animationDuration);
		heightAnimation.setFillAfter(true);
		heightAnimation.setAnimationListener(animationListener);
	}
	
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			isAnimating = true;
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// Final state follows expanded: collapsed gets maxShowLines with an end ellipsis,
			// expanded gets realLines lines.
			isAnimating = false;
			clearAnimation();
			if (!expanded) {
				setMaxLines(maxShowLines);
				setEllipsize(TextUtils.TruncateAt.END);
			} else {
				setMaxLines(realLines);
			}
		}
	};
	
	public void setExpanded(boolean isExpand) {
		// Only sets the flag, which onPreDraw reads once, so it must be called before the first
		// draw to change the starting state.
		this.expanded = isExpand;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	

	@Override
	protected void onDetachedFromWindow() {
		if (heightAnimation != null) {
			heightAnimation.cancel();
			heightAnimation = null;
		}
		
		super.onDetachedFromWindow();
	}
	
	public void setOnExpandStateChangeListener(OnExpandStateChangeListener expandStateListener) {
		this.expandStateListener = expandStateListener;
	}

	public interface OnExpandStateChangeListener {
		void onExpand(View view);
		void onCollapse(View view);
	}

}
