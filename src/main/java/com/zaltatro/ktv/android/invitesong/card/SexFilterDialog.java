/*
 * Builds and shows a gender filter dialog with male, female and all rows. The row for the given
 * code is marked with the theme colour and a check icon. The codes are 0 for female, 1 for male
 * and any other value for all. A tap closes the dialog and reports 1, 0 or 2 to the
 * OnSexSelectedListener. Each showDialog call inflates fresh views and replaces the stored dialog,
 * which isShowing checks.
 */
package com.zaltatro.ktv.android.invitesong.card;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.framework.common.util.DialogUtils;

/**
 * 筛选dialog
 */
public class SexFilterDialog {
	private Activity activity;
	private Dialog dialog;
	TextView maleText;
	TextView femaleText;
	TextView allText;
	private OnSexSelectedListener selectListener;

	public SexFilterDialog(Activity activity) {
		this.activity = activity;
	}

	public void showDialog(int sex) {
		View contentView = LayoutInflater.from(activity).inflate(R.layout.ktv_shake_song_sex_dialog_layout, null);
		maleText = (TextView) contentView.findViewById(R.id.ktv_shake_song_select_male);
		femaleText = (TextView) contentView.findViewById(R.id.ktv_shake_song_select_female);
		allText = (TextView) contentView.findViewById(R.id.ktv_shake_song_select_all);

		// Any value other than 0 or 1, for example 2 or -1, highlights the all row.
		if (sex == 0) {
			highlightSelected(femaleText);
		} else if (sex == 1) {
			highlightSelected(maleText);
		} else {
			highlightSelected(allText);
		}

		maleText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// dialog is assigned at the end of showDialog, before any tap can arrive, so it is
				// set by the time these listeners run.
				dialog.dismiss();
				if (selectListener != null) {
					selectListener.onSexSelected(1);
				}
			}
		});

		femaleText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
				if (selectListener != null) {
					selectListener.onSexSelected(0);
				}
			}
		});

		allText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
				if (selectListener != null) {
					selectListener.onSexSelected(2);
				}
			}
		});
		// The returned dialog is kept so the row listeners and isShowing can reach it.
		dialog = DialogUtils.showCustomDialog(activity, "筛选", null, null, new View[] { contentView });
	}

	private void highlightSelected(TextView view) {
		// All three rows are reset to grey with no icon before one is marked, so only one row
		// looks selected.
		allText.setTextColor(Color.parseColor("#333333"));
		femaleText.setTextColor(Color.parseColor("#333333"));
		maleText.setTextColor(Color.parseColor("#333333"));
		allText.setCompoundDrawables(null, null, null, null);
		femaleText.setCompoundDrawables(null, null, null, null);
		maleText.setCompoundDrawables(null, null, null, null);

		updateSelection(view, true);
	}

	private void updateSelection(TextView textView, boolean selected) {
		if (selected) {
			Drawable drawable = activity.getResources().getDrawable(R.drawable.ktv_edit_information_checked);
			// setCompoundDrawables draws nothing without bounds, so the bounds are first set to
			// the drawable's minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			// The check icon is tinted with the skin's colour filter, and the text takes the theme
			// colour.
			drawable.setColorFilter(SkinResources.getColorFilter());
			textView.setTextColor(SkinResources.getThemeColor(activity));
			textView.setCompoundDrawables(null, null, drawable, null);
		} else {
			textView.setTextColor(Color.parseColor("#333333"));
			textView.setCompoundDrawables(null, null, null, null);
		}
	}

	public boolean isShowing() {
		// Returns false before the first showDialog call, when no dialog exists yet.
		return dialog != null && dialog.isShowing();
	}

	/** 点击性别 */
	public void setOnSexSelectedListener(OnSexSelectedListener clickListener) {
		selectListener = clickListener;
	}

	public interface OnSexSelectedListener {
		void onSexSelected(int sex);
	}
}
