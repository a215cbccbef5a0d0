package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.ktv.R;

/**
 * The chorus pick screen's menu under the title's more button: swap the parts, or clear mine.
 */
public class PickupPopupWindow extends PopupWindow implements View.OnClickListener {

	public interface PickupListener {
		void onReverseSelected();

		void onClearAll();
	}

	private PickupListener listener;
	private final View content;

	public PickupPopupWindow(Activity activity) {
		super(activity);
		content = LayoutInflater.from(activity).inflate(R.layout.ktv_chorus_pickup_menu, null);
		setContentView(content);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0));
		setFocusable(true);
		content.findViewById(R.id.ktv_chorus_pickup_reverse).setOnClickListener(this);
		content.findViewById(R.id.ktv_chorus_pickup_clear).setOnClickListener(this);
		refreshSkin();
	}

	public void setPickupListener(PickupListener listener) {
		this.listener = listener;
	}

	/** The menu in the skin's title colour. */
	public void refreshSkin() {
		content.setBackgroundColor(SkinResources.getTitleBarColor(content.getContext()));
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (listener == null) {
			return;
		}
		if (v.getId() == R.id.ktv_chorus_pickup_reverse) {
			listener.onReverseSelected();
		} else {
			listener.onClearAll();
		}
	}
}
