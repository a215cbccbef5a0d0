/*
 * Popup offering two lyric actions, search and error report, shown beside an anchor view. A tap on
 * either passes the tapped view to OnLyricOptionClickListener, which tells them apart by id, and
 * then dismisses the popup. A one-second lock drops further taps, even after the popup is shown
 * again, so a quick double tap triggers only one action.
 */
package com.zaltatro.ktv.android.record.controller;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.ktv.resource.R;
import com.zaltatro.common.utils.NetworkUtils;

public class LyricSearchPopup extends PopupWindow implements View.OnClickListener {

	private Context context;
	private View contentView;
	private TextView searchLyricText;
	private TextView errorReportText;
	private OnLyricOptionClickListener clickListener;
	/**
	 * Set on the first accepted tap and cleared one second later by a runnable posted on the
	 * tapped text view.
	 */
	private boolean clickLocked = false;

	public LyricSearchPopup(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		contentView = inflater.inflate(R.layout.ktv_record_search_lyric, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setTouchable(true);
		setAnimationStyle(R.style.ktv_circleBottomAnimation);
		setInputMethodMode(INPUT_METHOD_NEEDED);
		initViews();
	}

	private void initViews() {
		searchLyricText = (TextView) contentView.findViewById(R.id.ktv_record_search_lyric_tv);
		searchLyricText.setOnClickListener(this);
		errorReportText = (TextView) contentView.findViewById(R.id.ktv_record_lyric_error_report_tv);
		errorReportText.setOnClickListener(this);
	}

	public void showAtAnchor(View parent) {
		int width = NetworkUtils.getScreenWidth(context);
		int[] position = new int[2];
		parent.getLocationOnScreen(position);
		// Gravity END measures x from the screen's right edge, so the offset is the distance from
		// the anchor's left edge to that edge plus 2dp. On a 1080-pixel screen with the anchor at
		// x 900, that is 180 px plus 2dp, which puts the popup's right edge just left of the
		// anchor. The y offset puts the popup's top 5dp above the anchor's top.
		width = width - position[0];
		showAtLocation(parent, Gravity.TOP | Gravity.END, width + NetworkUtils.dip2px(context, 2.0F), position[1] - NetworkUtils.dip2px(context, 5.0F));
	}

	@Override
	public void onClick(View v) {
		if(!clickLocked){
			clickLocked = true;
			if(v.getId() == R.id.ktv_record_search_lyric_tv){
				if(clickListener != null){
					clickListener.onLyricOptionClick(v);
				}
				searchLyricText.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						clickLocked =  false; 
					}
				}, 1000);
			}else if(v.getId() == R.id.ktv_record_lyric_error_report_tv){
				if(clickListener != null){
					clickListener.onLyricOptionClick(v);
				}
				errorReportText.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						clickLocked =  false; 
					}
				}, 1000);
			}
			// Dismisses on any accepted tap, even when no listener is set.
			dismiss();
		}
	}
	
	/** A chorus keeps its own lyric: only the error report is offered. */
	public void hideSearchItem() {
		searchLyricText.setVisibility(View.GONE);
	}

	public void setClickListener(OnLyricOptionClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public interface OnLyricOptionClickListener {
		void onLyricOptionClick(View v);
	}

}
