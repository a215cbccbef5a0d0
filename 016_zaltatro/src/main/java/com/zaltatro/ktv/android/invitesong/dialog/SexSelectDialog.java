/*
 * Offers a choice among male, female and everyone in a custom dialog built by DialogFactory, with
 * the current choice highlighted in the theme colour and a tinted check mark. Unlike the other
 * dialogs here it is a plain holder: show inflates a fresh layout, wires the handlers and keeps
 * the returned Dialog, which the handlers and isShowing read later. Each option dismisses first
 * and then reports its code to the SexSelectListener.
 */
package com.zaltatro.ktv.android.invitesong.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;

public class SexSelectDialog {

	private Activity activity;
	
	public void show(int selectSex){
		View view = LayoutInflater.from(activity).inflate(R.layout.ktv_shake_song_sex_dialog_layout, null);
		maleText = (TextView) view.findViewById(R.id.ktv_shake_song_select_male);
		femaleText = (TextView) view.findViewById(R.id.ktv_shake_song_select_female);
		allText = (TextView) view.findViewById(R.id.ktv_shake_song_select_all);
		// Input codes match the listener's codes: 0 highlights female, 1 highlights male, and
		// anything else, such as 2 or -1, highlights all.
		if (selectSex == 0) {
			highlightSelected(femaleText);
		}else if (selectSex == 1) {
			highlightSelected(maleText);
		}else {
			highlightSelected(allText);
		}
		
		view.findViewById(R.id.ktv_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The handlers read the dialog field only when clicked, by which time the
				// assignment at the end of show has run.
				dialog.dismiss();
			}
		});
		maleText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onSexSelected(1);
				}
			}
		});
		femaleText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onSexSelected(0);
				}
			}
		});
		allText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onSexSelected(2);
				}
			}
		});
		
		dialog = DialogFactory.showCustomDialog(activity, view);
	}
	
	private Dialog dialog;
	TextView maleText;
	TextView femaleText;
	TextView allText;
	
	public SexSelectDialog(Activity mActivity){
		this.activity = mActivity;
		
	}

	/**
	 * All three options are reset to grey with no drawable before the chosen one is styled, so
	 * exactly one option appears selected.
	 */
	private void highlightSelected(TextView textView){
		allText.setTextColor(Color.parseColor("#333333"));
		femaleText.setTextColor(Color.parseColor("#333333"));
		maleText.setTextColor(Color.parseColor("#333333"));
		
		allText.setCompoundDrawables(null, null, null, null);
		femaleText.setCompoundDrawables(null, null, null, null);
		maleText.setCompoundDrawables(null, null, null, null);
		
		updateSexStyle(textView, true);
	}
	
	private void updateSexStyle(TextView sexText, boolean isSelected){
		if (isSelected) {
			Drawable check = activity.getResources().getDrawable(R.drawable.ktv_edit_information_checked);
			// setCompoundDrawables draws with the bounds already set on the drawable, so they are
			// set here to its minimum size; without bounds the check would have zero size and not
			// show.
			check.setBounds(0, 0, check.getMinimumWidth(), check.getMinimumHeight());
			check.setColorFilter(SkinManager.getThemeColorFilter());
			sexText.setTextColor(SkinResources.getThemeColor(activity));
			sexText.setCompoundDrawables(null, null, check, null);
		}else {
			sexText.setTextColor(Color.parseColor("#333333"));
			sexText.setCompoundDrawables(null, null, null, null);
		}
	}
	
	public boolean isShowing(){
		// This is false before the first show call, since dialog is still null.
		return dialog != null && dialog.isShowing();
	}
	
	public interface SexSelectListener{
		/*
		 * sexType：1 男，0 女，2 全部
		 */
		void onSexSelected(int sexType);
	}
	
	private SexSelectListener listener;
	public void setSexSelectListener(SexSelectListener clickListener){
		this.listener = clickListener;
	}
	
}
