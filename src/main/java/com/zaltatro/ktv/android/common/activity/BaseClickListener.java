package com.zaltatro.ktv.android.common.activity;

import android.view.View;

import com.zaltatro.ktv.util.click.ClickThrottle;

/**
 * A click listener for the karaoke pages' buttons: a press that follows the last one too fast is
 * dropped, the others go to {@link #onViewClick(View)}.
 */
public abstract class BaseClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		if (!ClickThrottle.isFastClick()) {
			onViewClick(v);
		}
	}

	protected abstract void onViewClick(View v);
}
