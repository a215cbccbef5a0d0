/*
 * A horizontal vote bar whose width is a fraction of the space the parent offers. The count text
 * is placed inside the bar when it fits and beside it otherwise. The setters only store values and
 * request no layout; onMeasure applies them by sizing the bar, choosing which TextView shows the
 * count, and then measuring again. With no bar width, the bar is hidden and emptyDataStr is shown
 * in its place.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.R;

/**
 * 横向票数柱
 */

public class FxTicketColumnar extends LinearLayout {

    private TextView columnarView;

    private TextView ticketCountView;

    private int textPaddingPx;

    private String ticketCount = "";
    /**
     * A value of 0, the default, or any product that truncates to 0 in onMeasure takes the empty
     * branch.
     */
    private float percentWidth;
    private String emptyDataStr;

    public FxTicketColumnar(Context context) {
        this(context, null);
    }

    public FxTicketColumnar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FxTicketColumnar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        textPaddingPx = NetworkUtils.dip2px(getContext(), 5.0f);
        initViews();
        emptyDataStr = "0票";
    }

    public void setTicketCount(String ticketCount) {
        this.ticketCount = ticketCount;
    }

    public void setPercentWidth(float percentWidth) {
        this.percentWidth = percentWidth;
    }

    public void setBackgroundResId(int backgroundResId) {
        columnarView.setBackgroundDrawable(getResources().getDrawable(backgroundResId));
    }

    public void setEmptyDataStr(String emptyDataStr) {
        this.emptyDataStr = emptyDataStr;
    }

    private void initViews() {
        // 柱形stub
        columnarView = new TextView(getContext());
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.rightMargin = NetworkUtils.dip2px(getContext(), 10.0f);
        columnarView.setTextColor(getResources().getColor(R.color.fx_white));
        columnarView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        columnarView.setGravity(Gravity.RIGHT);
        // The right padding keeps inside text off the bar's end, and onMeasure adds the same
        // padding when it tests whether the count fits.
        columnarView.setPadding(0, 0, textPaddingPx, 0);
        columnarView.setSingleLine(true);
        columnarView.setEllipsize(TextUtils.TruncateAt.END);
        addView(columnarView, params1);

        // 票数TextView
        ticketCountView = new TextView(getContext());
        ticketCountView.setTextColor(getResources().getColor(R.color.fx_kugou_live_item_title_color));
        ticketCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ticketCountView.setSingleLine(true);
        ticketCountView.setEllipsize(TextUtils.TruncateAt.END);
        // Hidden until onMeasure decides that the count must sit outside the bar or that the empty
        // text is needed.
        ticketCountView.setVisibility(GONE);
        addView(ticketCountView, params2);
    }

    /**
     * Only the outside count view changes color; text inside the bar stays white, as set in
     * initViews.
     */
    public void setupView(boolean isFulleScreen){
        if (isFulleScreen){
            ticketCountView.setTextColor(getResources().getColor(R.color.fx_white));
        }else {
            ticketCountView.setTextColor(getResources().getColor(R.color.fx_kugou_live_item_title_color));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Uses the spec size whatever its mode, so an offered width of 0 also takes the empty
        // branch.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // The cast truncates: with width 300 and percentWidth 0.5 the bar is 150 px, while
        // percentWidth 0.002 gives 0.6 and so 0.
        int nw = (int) (width * percentWidth);

        if (nw > 0) {
            // The width is changed after super.onMeasure, so the children are measured again
            // at the end of this method.
            columnarView.getLayoutParams().width = nw;

            ticketCountView.setText(ticketCount);

            // Measured against the parent's specs only to learn the count's text width.
            measureChild(ticketCountView, widthMeasureSpec, heightMeasureSpec);
            int numWidth = ticketCountView.getMeasuredWidth();
            // Show the count beside the bar when it does not fit inside it
            if (numWidth + textPaddingPx > nw) {

                // Example: a count 40 px wide with 10 px of padding needs 50 px; a 150 px bar
                // holds it inside, while a 30 px bar stays blank and the count appears after it.
                columnarView.setVisibility(View.VISIBLE);
                columnarView.setText("");

                ticketCountView.setVisibility(View.VISIBLE);
            } else {
                columnarView.setVisibility(View.VISIBLE);
                columnarView.setText(ticketCount);
                ticketCountView.setVisibility(View.GONE);
            }
        } else {
            // With no bar width, emptyDataStr is shown instead; if it is empty, the count view
            // is hidden.
            columnarView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(emptyDataStr)) {
                ticketCountView.setText(emptyDataStr);
                ticketCountView.setVisibility(View.VISIBLE);
            } else {
                ticketCountView.setVisibility(View.GONE);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
