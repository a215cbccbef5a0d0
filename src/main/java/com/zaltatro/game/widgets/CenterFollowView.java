/*
 * Places a small label around a centered badge at one of eight positions set by direction: 1 left,
 * 2 upper left, 3 top, 4 upper right, 5 right, 6 lower right, 7 bottom, 8 lower left. Setters
 * change the texts, selection colors, the dog image swap, and the direction with its offsets;
 * setDirection then requests a new layout. onMeasure measures both children, then getWrapWidth and
 * getWrapHeight size the group so the label fits on its side while the badge stays in the middle,
 * caching child sizes in fields. onLayout reads those cached sizes to center child 0 and place
 * child 1.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.game.R;

/**
 * 外圈小圆点，direction 1-8 指定了不同的方位，正好八个方位。
 * viewGroup 会默认居中，所以在需要的时候需要设置坐标
 */
public class CenterFollowView extends ViewGroup {
    /**
     * The default of 7 puts the label below the badge until setDirection changes it.
     */
    public int direction = 7;
    /**
     * Computed lazily by getDefaultOffset; zero means not yet computed.
     */
    int defaultOffset;
    private TextView followText;
    private TextView centerText;
    private ImageView dogImage;
    /**
     * Child sizes are cached by getWrapWidth and getWrapHeight during measure and read back in
     * onLayout.
     */
    int followWidth;
    int followHeight;
    int centerWidth;
    int centerHeight;

    /**
     * 左右padding值
     */
    private int horizontalPadding;
    /**
     * 上下padding值
     */
    private int verticalPadding;
    /**
     * Inflated badge holding tv_center and iv_dog; it is child 0.
     */
    private View centerView;
    /**
     * wrap_content或fill_parent确定的，如果xml布局文件中指定具体值，则没有必要去测量计算了
     */
    private int measuredWidth;
    private int measuredHeight;
    //padding 数据的缓存
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public CenterFollowView(Context context) {
        super(context);
        initViews(context);
    }

    private int getDefaultOffset(Context context) {
        // For example, a 4px line width and a 6px follow dimension give 4 / 2 + 6 = 8.
        if (defaultOffset == 0)
            defaultOffset = context.getResources().getDimensionPixelOffset(
                    R.dimen.game_sign_line_width)
                    / 2
                    + context.getResources().getDimensionPixelOffset(
                    R.dimen.game_sign_prize_common_follow);
        return defaultOffset;
    }

    private void initViews(Context context) {
        // Both offsets start from the same default until setDirection replaces them.
        horizontalPadding = verticalPadding = getDefaultOffset(context);

        // Inflated with no parent, so it is attached only by the addView call below.
        centerView = LayoutInflater.from(context).inflate(R.layout.game_view_center,
                null);
        centerText = (TextView) centerView.findViewById(R.id.tv_center);
        dogImage = (ImageView) centerView.findViewById(R.id.iv_dog);
        followText = new TextView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        followText.setLayoutParams(params);
        followText.setIncludeFontPadding(false);
        // Size is in dip, so the label scales with screen density.
        followText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
        followText.setTextColor(Color.parseColor("#bbbbbb"));
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Adding order fixes the indexes: onLayout centers index 0 and positions index 1 by
        // direction.
        addView(centerView);
        addView(followText);
    }

    /**
     * vx and vy replace the horizontal and vertical gaps between the label and the center;
     * requestLayout makes onMeasure and onLayout run again with them.
     */
    public void setDirection(int direction, int vx, int vy) {
        this.direction = direction;
        horizontalPadding = vx;
        verticalPadding = vy;
        requestLayout();
    }

    public void setTextCenter(CharSequence charSequence) {
        centerText.setText(charSequence);
    }

    public void setTextFollow(CharSequence charSequence) {
        followText.setText(charSequence);
    }

    /**
     * Switches the badge background and the label color together between the blue selected state
     * and the gray unselected state.
     */
    public void setCenterSelected(boolean isSelected) {
        if(getContext()!=null){
            if (isSelected) {
                centerText
                        .setBackgroundResource(R.drawable.game_drawable_blue_circle);
                followText.setTextColor(Color.parseColor("#1e88d4"));
            } else {
                centerText
                        .setBackgroundResource(R.drawable.game_drawable_gray_circle);
                followText.setTextColor(Color.parseColor("#bbbbbb"));
            }
        }

    }

    /**
     * INVISIBLE rather than GONE keeps the hidden view's space, so the badge keeps its measured
     * size when the image and text swap.
     */
    public void setDogVisiable(boolean isVisiable) {
        dogImage.setVisibility(isVisiable ? VISIBLE : INVISIBLE);
        centerText.setVisibility(isVisiable ? INVISIBLE : VISIBLE);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //padding
        if (paddingLeft == 0) {
            // Read only while paddingLeft is zero; after setPadding(0, 0, 0, 0) the framework sees
            // no padding and only these cached values apply.
            paddingLeft = getPaddingLeft();
            paddingTop = getPaddingTop();
            paddingRight = getPaddingRight();
            paddingBottom = getPaddingBottom();
            setPadding(0, 0, 0, 0);
        }
        measuredWidth = 90;
        measuredHeight = 90;
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // 必须在前面
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Only EXACTLY uses the given size; AT_MOST and UNSPECIFIED both take the wrap size, even
        // if it exceeds an AT_MOST limit. The wrap helper is skipped in EXACTLY mode, so the
        // cached child sizes are refreshed only when it runs.
        measuredWidth = (wMode == MeasureSpec.EXACTLY ? widthSize : getWrapWidth());
        measuredHeight = (hMode == MeasureSpec.EXACTLY ? heightSize : getWrapHeight());

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    //8个方向
    private int getWrapWidth() {
        int width = 0;
        followWidth = followText.getMeasuredWidth();
        centerWidth = centerView.getMeasuredWidth();
        // Any direction outside 1 to 8 matches no case and returns 0.
        switch (direction) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 8:
                // Doubling the label width plus gap reserves it on both sides so the badge stays
                // centered. For example, followWidth 20 and horizontalPadding 10 against
                // centerWidth 50 give max(60, 50) = 60 plus padding.
                width = paddingLeft
                        + paddingRight
                        + (((followWidth + horizontalPadding) * 2) > centerWidth ? ((followWidth + horizontalPadding) * 2)
                        : centerWidth);
                break;
            case 3:
            case 7:
                // Top and bottom labels sit centered over the same column, so only the wider child
                // counts.
                width = paddingLeft
                        + paddingRight
                        + (followWidth > centerWidth ? followWidth : centerWidth);
                break;
        }
        return width;
    }

    private int getWrapHeight() {
        int height = 0;
        followHeight = followText.getMeasuredHeight();
        centerHeight = centerView.getMeasuredHeight();
        switch (direction) {
            case 1:
            case 5:
                // Left and right labels share the badge's row, so only the taller child counts.
                height = paddingTop
                        + paddingBottom
                        + (followHeight > centerHeight ? followHeight
                        : centerHeight);
                break;
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
                // For example, followHeight 12 and verticalPadding 10 against centerHeight 50 give
                // max(44, 50) = 50 plus padding.
                height = paddingTop
                        + paddingBottom
                        + (((followHeight + verticalPadding) * 2) > centerHeight ? ((followHeight + verticalPadding) * 2)
                        : centerHeight);
                break;
        }
        return height;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Skips relayout only when the bounds are unchanged and no layout was requested, so a
        // direction or label change that keeps the same size is still repositioned.
        if (!changed && !isLayoutRequested())
            return;
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            // The badge is centered on the measured size using the centerWidth and centerHeight
            // cached during measure; halving with integer division drops a pixel on odd sizes.
            if (i == 0)
                getChildAt(0).layout(measuredWidth / 2 - centerWidth / 2,
                        measuredHeight / 2 - centerHeight / 2,
                        measuredWidth / 2 + centerWidth / 2,
                        measuredHeight / 2 + centerHeight / 2);
            if (i == 1) {
                View goodLevel = getChildAt(1);
                switch (direction) {
                    case 1:
                        // The left label sits at the inner left edge, vertically centered on the
                        // view's height.
                        goodLevel.layout(paddingLeft, getHeight() / 2 - followHeight / 2,
                                paddingLeft + followWidth,
                                getHeight() / 2 + followHeight / 2);
                        break;
                    case 2:
                        // The label's lower right corner sits horizontalPadding left of and
                        // verticalPadding above the center point.
                        goodLevel.layout(measuredWidth / 2 - horizontalPadding - followWidth,
                                measuredHeight / 2 - verticalPadding - followHeight,
                                measuredWidth / 2 - horizontalPadding,
                                measuredHeight / 2 - verticalPadding);
                        break;
                    case 3:
                        // The top label starts at the inner top edge, horizontally centered.
                        goodLevel.layout(measuredWidth / 2 - followWidth / 2, paddingTop,
                                measuredWidth / 2 + followWidth / 2, paddingTop + followHeight);
                        break;
                    case 4:
                        goodLevel.layout(measuredWidth / 2 + horizontalPadding,
                                measuredHeight / 2 - verticalPadding - followHeight,
                                measuredWidth / 2 + horizontalPadding + followWidth,
                                measuredHeight / 2 - verticalPadding);
                        break;
                    case 5:
                        // Unlike direction 1, the right label is placed horizontalPadding past the
                        // center, not at the right edge.
                        goodLevel.layout(measuredWidth / 2 + horizontalPadding,
                                measuredHeight / 2 - followHeight / 2,
                                measuredWidth / 2 + horizontalPadding + followWidth,
                                measuredHeight / 2 + followHeight / 2);
                        break;
                    case 6:
                        goodLevel.layout(measuredWidth / 2 + horizontalPadding, measuredHeight
                                        / 2 + verticalPadding,
                                measuredWidth / 2 + horizontalPadding + followWidth, measuredHeight
                                / 2 + verticalPadding + followHeight);
                        break;
                    case 7:
                        // The bottom label starts verticalPadding below the center point,
                        // horizontally centered.
                        goodLevel.layout(measuredWidth / 2 - followWidth / 2, measuredHeight / 2
                                + verticalPadding, measuredWidth / 2 + followWidth / 2,
                                measuredHeight / 2 + verticalPadding + followHeight);
                        break;
                    case 8:
                        goodLevel.layout(measuredWidth / 2 - horizontalPadding - followWidth,
                                measuredHeight / 2 + verticalPadding,
                                measuredWidth / 2 - horizontalPadding,
                                measuredHeight / 2 + verticalPadding + followHeight);
                        break;
                }
            }
        }
    }

}
