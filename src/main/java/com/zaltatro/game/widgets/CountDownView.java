/*
 * Horizontal countdown made of day, hour, minute and second cells inflated from a layout, driven
 * by a remaining time in seconds passed to updateTime. Each call splits the value into days and
 * zero-padded two-digit hours, minutes and seconds. It hides the day group when there is no whole
 * day left. Once 21 hours or less remain it marks all cells selected, so the hour, minute and
 * second backgrounds switch from the black_333333 drawable to the red_ff5b5b one.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.util.DrawableStyles;

public class CountDownView extends LinearLayout {

	private View dayContainer;
	private TextView dayText;
	private TextView hourText;
	private TextView minuteText;
	private TextView secondText;

	public CountDownView(Context context) {
		this(context, null);
	}

	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		inflate(context, R.layout.game_view_count_down, this);
		dayText = (TextView) findViewById(R.id.tv_day);
		hourText = (TextView) findViewById(R.id.tv_hour);
		minuteText = (TextView) findViewById(R.id.tv_minute);
		secondText = (TextView) findViewById(R.id.tv_second);
		// The day cell gets no generated background. The other three each get their own instance,
		// because a state drawable tracks the state of the single view it draws.
		dayContainer = findViewById(R.id.ll_day);
		
		hourText.setBackgroundDrawable(createCellBackground());
		minuteText.setBackgroundDrawable(createCellBackground());
		secondText.setBackgroundDrawable(createCellBackground());
	}

	/**
	 * The red drawable goes in the selected slot and the grey one in the normal slot, so
	 * setCellSelected alone switches the colour.
	 */
	public StateListDrawable createCellBackground() {
		Drawable normalDrawable = DrawableStyles.createRoundedDrawable(
				getResources().getColor(R.color.black_333333), 2, false);
		Drawable selectedDrawable = DrawableStyles.createRoundedDrawable(
				getResources().getColor(R.color.red_ff5b5b), 2, false);
		return DrawableStyles.createStateListDrawable(normalDrawable, null,
				selectedDrawable, null);
	}

	/**
	 * Returns early if any cell is missing from the layout. Example: 90061 seconds is 1 day plus
	 * 3661 seconds, giving day 1, hour 01, minute 01, second 01. The red threshold is 21 * 3600 =
	 * 75600 seconds.
	 */
	public void updateTime(long time) {
		if(dayText==null || hourText==null || minuteText== null || secondText==null){
			return;
		}
		if (time <= 21 * 3600) {
			setCellSelected(true);
		} else {
			setCellSelected(false);
		}

		long day = time / (24 * 3600);
		long hour = time % (24 * 3600) / 3600;
		long minute = time % (24 * 3600) % 3600 / 60;
		long second = time % (24 * 3600) % 3600 % 60;
		if (day > 0) {
			dayContainer.setVisibility(View.VISIBLE);
			// The day text is rewritten only when its parsed value differs. If parsing fails,
			// dTemp stays 0 and any positive day is written.
			long dTemp=0;
			try{
				dTemp= Long.parseLong(dayText.getText().toString());
			} catch (Exception e){
				e.printStackTrace();
			}
			if( dTemp!= day ){
				dayText.setText(day+"");
			}
		} else {
			dayContainer.setVisibility(View.GONE);
		}
		if (hour < 10) {
			hourText.setText("0" + hour);
		} else {
			hourText.setText(hour + "");
		}
		if (minute < 10) {
			minuteText.setText("0" + minute);
		} else {
			minuteText.setText(minute + "");
		}
		if (second < 10) {
			secondText.setText("0" + second);
		} else {
			secondText.setText(second + "");
		}
	}

	private void setCellSelected(boolean selected) {
		dayText.setSelected(selected);
		hourText.setSelected(selected);
		minuteText.setSelected(selected);
		secondText.setSelected(selected);
	}

}
