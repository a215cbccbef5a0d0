/*
 * Shows text folded to a set number of lines with a trailing ellipsis, and unfolds or refolds it
 * when its click target is tapped, optionally animating the height. On the first pre-draw pass it
 * finds the click target and indicator image by walking up the parent chain. The same pass records
 * the full line count, line height and vertical padding, and applies the folded limit if the text
 * is longer. A click flips the expanded flag and either animates between the folded and full
 * heights or sets max lines at once; at animation end the listener applies the final max lines and
 * ellipsis.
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

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.R;
import com.zaltatro.common.utils.LogUtil;

public class ExpandableTextView extends TextView implements View.OnClickListener {
	/**
	 * expand() and collapse() call these right after the state flips, which is before any height
	 * animation has run.
	 */
	public interface OnExpandStateChangeListener {
		/**
		 * Called when the TextView is expanded.
		 *
		 * @param textView the expand indicator view, may be null
		 */
		void onExpand(View textView);
		
		void onCollapse(View textView);
	}

    private int realLines;//TextView 实际行数
    private int maxShowLines;//TextView 要显示的行数
    private boolean animating;//是否动画ing
    private boolean expanded = false;//默认不展开
    private int animDuration = 200;
    private ImageView expandImageView; //收缩标识图
    private ExpandAnimation expandAnimation; //收缩展开动画
    /**
     * Captured once in onPreDraw; expand and collapse multiply it by line counts to get pixel
     * heights.
     */
    private int lineHeight;
    private int verticalSpace;//上下内边距之和
    /**
     * Both ids come from XML, and -1 means none was given; any other value makes onPreDraw search
     * the ancestors for that view.
     */
    private int expandImageResId;
    private int clickTargetId;
    private boolean withAnimation = true;
    /**
     * The view whose clicks toggle the state; it falls back to this view when no target id is set
     * or the id is not found.
     */
    private View clickTarget;
    private OnExpandStateChangeListener expandStateListener;
    private boolean clickEnabled = true; //点击是否有效
    private boolean changeImageEnabled;

    /**
     * Reads no XML attributes, so maxShowLines stays 0 unless setMaxShowLines is called before the
     * first pre-draw.
     */
    public ExpandableTextView(Context context) {
        super(context);
        addPreDrawListener();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
        addPreDrawListener();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
        addPreDrawListener();
    }

    /**
     * onPreDraw reads this once, and every later toggle reads it again to size the folded state,
     * so a change after the first pre-draw shows only on the next toggle.
     */
    public void setMaxShowLines(int mMaxShowLines) {
        maxShowLines = mMaxShowLines;
    }

    /**
     * Returns 0 until the first pre-draw has measured the text.
     */
    public int getRealLines(){
        return realLines;
    }

    /**
     * Set whether to enable animation to collapse or expand the TextView.
     *
     * @param withAnimation
     */
    public void setWithAnimation(boolean withAnimation) {
        this.withAnimation = withAnimation;
    }

    /**
     * init the attributes we set via XML
     *
     * @param attrs
     */
    private void initAttributes(AttributeSet attrs) {
        // Indexes 0 to 4 follow the styleable array; the defaults are 2 lines, no image, image
        // swapping on, animation on and no click target.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        maxShowLines = a.getInt(0, 2);
        expandImageResId = a.getResourceId(1, -1);
        withAnimation = a.getBoolean(3, true);
        clickTargetId = a.getResourceId(4, -1);
        changeImageEnabled = a.getBoolean(2, true);
        a.recycle();

    }

    /**
     * set a PreDrawListener to handle the PreDraw event,add some initialize here
     */
    private void addPreDrawListener() {
        // TextView is itself a pre-draw listener, so registering this makes onPreDraw run before
        // each frame; the preDrawDone flag limits the setup to one pass.
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until one draw has gone through, a collapsed view whose layout still has more lines than
        // maxShowLines is not painted; expanded views or text that fits are drawn.
        if (expanded || !firstDraw || (maxShowLines >= getLineCount())) {
            super.onDraw(canvas);
            firstDraw = false;
        }
    }

    //这个变量用于onPreDraw中，意思是整个start,animating,expand,realLines的计算just do once
    private boolean preDrawDone = false;
    private boolean firstDraw = true;

    @Override
    public boolean onPreDraw() {
        if (preDrawDone) {
            return super.onPreDraw();
        }

        if (clickTargetId != -1) {
            clickTarget = findParentViewById(clickTargetId);
        }

        if (clickTarget == null) {
            clickTarget = this;
        }

        clickTarget.setOnClickListener(this);

        // Measured before the folded limit is applied below, so it counts the lines of the whole
        // text.
        realLines = Math.max(getLineCount(), realLines);

        // With lineHeight 40, padding 10 and 10, 2 shown and 5 real lines, the folded height is
        // 2*40+20 = 100 and the full height is 5*40+20 = 220.
        lineHeight = getLineHeight();
        verticalSpace = getPaddingBottom() + getPaddingTop();

        if (expandImageResId != -1 && expandImageView == null) {
            expandImageView = (ImageView) findParentViewById(expandImageResId);
        }

        // Text that fits needs no toggle, so the indicator is hidden and the target stops taking
        // clicks.
        if (realLines <= maxShowLines && expandImageView != null) {
            expandImageView.setVisibility(GONE);
            clickTarget.setClickable(false);
        } else if (realLines > maxShowLines && !expanded) {
            setMaxLines(maxShowLines);
            setEllipsize(TextUtils.TruncateAt.END); //展开/合并 ...终点，即文字后
        } else if (expandImageView != null && expanded ) {
            expandImageView.setImageResource(2130840031);
        }

        preDrawDone = true;

        return super.onPreDraw();
    }

    /**
     * find a view by traversal the parentView
     *
     * @param viewId
     * @return expandImageView or clickTarget view
     */
    private View findParentViewById(int viewId) {
        // The search starts at the parent and widens one ancestor at a time until a match or the
        // root; null means the id is absent from the whole tree.
        View originV = (View) getParent();
        View targetV = originV.findViewById(viewId);
        // 逐级向上查找，直到根视图
        while (originV != getRootView() && targetV == null) {
            originV = (View) originV.getParent();
            targetV = originV.findViewById(viewId);
        }
        return targetV;
    }

    /**
     * The DefaultOnClickListener to handle the click event
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Clicks during an animation are dropped so the flag cannot change while the heights are
        // moving.
        if (animating || (!clickEnabled)) {
            return;
        }
        if (!expanded) {
            expand();
        } else {
            collapse();
        }
    }

    /**
     * expand the TextView with animation or no animation
     */
    public void expand() {
        setEllipsize(null);
        // The flag is toggled, not set to true; callers rely on it being false on entry, as
        // onClick ensures.
        expanded = !expanded;
        if (expandImageView != null && changeImageEnabled) {
            expandImageView.setImageResource(2130840031);
        }

        // Animates from the folded height to the full height; the final max lines are applied in
        // onAnimationEnd.
        if (withAnimation && Build.VERSION.SDK_INT >= 11) {
            int startHeight = lineHeight * maxShowLines + verticalSpace;
            int endHeight = lineHeight * realLines + verticalSpace;

            if (expandAnimation == null) {
                createAnimation();
            }

            expandAnimation.setHeights(startHeight,endHeight);
            clearAnimation();
            startAnimation(expandAnimation);
        } else {
            setMaxLines(realLines);
        }
        //if expand the TextView, this call back will be invoke
        if (expandStateListener != null)
            expandStateListener.onExpand(expandImageView);
    }

    /**
     * collapse the TextView with animation or no animation,mostly a reversal of expand()
     */
    public void collapse() {
        // Toggled as in expand(); with animation the ellipsis comes back only in onAnimationEnd,
        // after the text has shrunk.
        expanded = !expanded;
        if (expandImageView != null && changeImageEnabled) {
            expandImageView.setImageResource(2130840032);
        }

        if (withAnimation && Build.VERSION.SDK_INT >= 11) {
            int startHeight = lineHeight * realLines + verticalSpace;
            int endHeight = lineHeight * maxShowLines + verticalSpace;

            if (expandAnimation == null) {
                createAnimation();
            }

            expandAnimation.setHeights(startHeight,endHeight);
            clearAnimation();
            startAnimation(expandAnimation);
        } else {
            setMaxLines(maxShowLines);
            setEllipsize(TextUtils.TruncateAt.END);
        }
        if (expandStateListener != null) {
            expandStateListener.onCollapse(expandImageView);
        }
    }

    /**
     * create the animation if needed
     */
    private void createAnimation() {
        // Built once and reused; fill-after holds the last height until onAnimationEnd clears it
        // and sets max lines.
        expandAnimation = new ExpandAnimation(this);
        expandAnimation.setDuration(animDuration);
        expandAnimation.setFillAfter(true);
        expandAnimation.setAnimationListener(animationListener);
    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        {
            System.out.println(Hack.class);
        }

        @Override
        public void onAnimationStart(Animation animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animating = false;
            // Clearing the animation drops the filled-after state, and max lines then fix the
            // height according to the final flag.
            clearAnimation();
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


    private class ExpandAnimation extends Animation {
        private TextView targetView;
        private int startHeight;
        private int endHeight;


        public ExpandAnimation(TextView targetView) {
            this.targetView = targetView;
        }

        public void setHeights(int startHeight, int endHeight) {
            this.startHeight = startHeight;
            this.endHeight = endHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // A linear mix of the two heights: start 100, end 220 at time 0.5 gives 60 + 100 =
            // 160.
            int newHeight = (int) ((endHeight - startHeight) * interpolatedTime) + startHeight;

            // Setting both max height and height pins the view to this size, and requestLayout
            // applies it on the next pass.
            targetView.setMaxHeight(newHeight);
            targetView.setHeight(newHeight);
            targetView.requestLayout();
            LogUtil.debug("animtest","applyTransformation");

        }
    }

    /**
     * Does not resize the view; it must be called before the first pre-draw for onPreDraw to keep
     * the text unfolded.
     */
    public void setExpanded(boolean isExpand) {
        expanded = isExpand;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animation is cancelled and dropped; the next toggle builds a new one through
        // createAnimation.
        if (expandAnimation != null) {
            expandAnimation.cancel();
            expandAnimation = null;
        }
        super.onDetachedFromWindow();
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener mExpandStateListener) {
       expandStateListener = mExpandStateListener;
    }

}
