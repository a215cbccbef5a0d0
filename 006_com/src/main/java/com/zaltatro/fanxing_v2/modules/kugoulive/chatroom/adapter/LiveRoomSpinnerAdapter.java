/*
 * Builds the rows of a bottom spinner of stream quality choices: each row shows the item's name,
 * drawn with a colour selector when the item is enabled and in gray when it is not. The spinner
 * also asks this adapter for row text, whether a row can be chosen, and how to recolour a row when
 * its selection changes. A missing item gives null text and falls back to the base class's enabled
 * rule.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.widget.FxBottomSimpleSpinner;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.entity.StreamQualityItem;

public class LiveRoomSpinnerAdapter extends FxBottomSimpleSpinner.SpinnerAdapter<StreamQualityItem> {

	private Context context;
	private LayoutInflater inflater;

	public LiveRoomSpinnerAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position) {
		// No view is reused here, so each call inflates a new row.
		View view = inflater.inflate(
				R.layout.fx_video_spinner_item, null);
		TextView text = (TextView) view.findViewById(R.id.spinner_item);
		StreamQualityItem item = getItem(position);
		if (item != null) {
			text.setText(item.getName());
			if (item.isEnabled()) {
				text.setTextColor(context.getResources()
						 .getColorStateList(
R.color.fx_video_spinner_text_color_selector));
			} else {
				text.setTextColor(context.getResources().getColor(
R.color.fx_gray));
			}
		}
        return view;
	}

	@Override
	public String getItemText(int position) {
		StreamQualityItem item = getItem(position);
		return item != null ? item.getName() : null;
	}

	@Override
	public boolean isItemEnabled(int position) {
		StreamQualityItem item = getItem(position);
		return item != null ? item.isEnabled() : super.isItemEnabled(position);
	}

	@Override
	public void setItemSelected(View view, boolean selected) {
		if (view != null) {
			TextView text = (TextView) view.findViewById(R.id.spinner_item);
			// Selection recolouring sets fixed colours and replaces the selector or gray that
			// getView applied.
			if (selected) {
				text.setTextColor(context.getResources().getColor(
R.color.fx_video_spinner_text_color));
			} else {
				text.setTextColor(context.getResources().getColor(
R.color.fx_white));
			}
		}
	}
}
