/*
 * Horizontal bar showing a ticket count. countTextView is a coloured bar whose width is
 * percentWidth of the available width, and emptyTextView is a plain label after it. In onMeasure
 * the count is drawn inside the bar when it fits; otherwise the bar is left blank and the count is
 * shown as the label. With no width and no count, the label shows emptyDataStr instead. Setters
 * only store values, which take effect on the next measure pass since none requests layout.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;

public class FxTicketColumnar extends LinearLayout{
	
	private TextView countTextView;
	private TextView emptyTextView;
	private float percentWidth;
	private int paddingPx;
	private String ticketCount = "";
	private String emptyDataStr;
	
	public FxTicketColumnar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public FxTicketColumnar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Padding at the bar's right end, also added to the text width when testing whether the
		// count fits inside the bar.
		paddingPx = NetworkUtils.dip2px(getContext(), 5f);
		initViews();
		emptyDataStr = "0票";
	}
	
	public void setTicketCount(String str){ ticketCount = str; }
	
	public void setPercentWidth(float percent){
		percentWidth = percent;
	}
	
	public void setBackgroundResId(int resId){
		Drawable drawable = getResources().getDrawable(resId);
		countTextView.setBackgroundDrawable(drawable);
	}
	
	public void setEmptyDataStr(String str){ emptyDataStr = str; }
	
	private void initViews(){
		countTextView = new TextView(getContext());
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.rightMargin = NetworkUtils.dip2px(getContext(), 10f);
		countTextView.setTextColor(getResources().getColor(R.color.fx_white));
		countTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
		countTextView.setGravity(Gravity.RIGHT);
		countTextView.setPadding(0, 0, paddingPx, 0);
		countTextView.setSingleLine(true);
		countTextView.setEllipsize(TruncateAt.END);
		addView(countTextView, lp);
		
		emptyTextView = new TextView(getContext());
		emptyTextView.setTextColor(getResources().getColor(R.color.fx_kugou_live_item_title_color));
		emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
		LinearLayout.LayoutParams emptyLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		emptyTextView.setSingleLine(true);
		emptyTextView.setEllipsize(TruncateAt.END);
		emptyTextView.setVisibility(View.GONE);
		addView(emptyTextView,emptyLp);
	}

	public void setupView(boolean isDarkTheme){
		if(isDarkTheme){
			emptyTextView.setTextColor(getResources().getColor(R.color.fx_white));
		}else{
			emptyTextView.setTextColor(getResources().getColor(R.color.fx_kugou_live_item_title_color));
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Example: percentWidth 0.4 and a measure spec size of 500 px give a 200 px bar.
		int maxWidth = (int) (percentWidth * MeasureSpec.getSize(widthMeasureSpec));
		// Taken only when the bar width is zero or less and the count is empty; if emptyDataStr is
		// empty too, both children are hidden.
		if(maxWidth<=0 && TextUtils.isEmpty(ticketCount)){
			countTextView.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(emptyDataStr)) {
				emptyTextView.setText(emptyDataStr);
				emptyTextView.setVisibility(View.VISIBLE);
			} else {
				emptyTextView.setVisibility(View.GONE);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// The bar width is changed after super.onMeasure, so the children are measured again at
		// the end.
		countTextView.getLayoutParams().width = maxWidth;
		// emptyTextView is measured with the count text to get its width before deciding which
		// view shows it.
		emptyTextView.setText(ticketCount);
		measureChild(emptyTextView, widthMeasureSpec, heightMeasureSpec);
		// Example: count text of 230 px plus the 5 dip padding does not fit a 200 px bar, so the
		// bar is blank and the count sits beside it; a 0 px bar with a non-empty count always
		// takes this branch.
		if(emptyTextView.getMeasuredWidth()+paddingPx > maxWidth){
			countTextView.setVisibility(View.VISIBLE);
			countTextView.setText("");
			emptyTextView.setVisibility(View.VISIBLE);
		}else{
			countTextView.setVisibility(View.VISIBLE);
			countTextView.setText(ticketCount);
			emptyTextView.setVisibility(View.GONE);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
}
