/*
 * Shows radio categories as a list of title rows, one row per RadioCategory item, and marks one
 * row as selected. setSelectedPosition stores the index and redraws the list. getView then gives
 * the row at that index the skin highlight colour and larger text, and styles every other row
 * plainly.
 */
package com.zaltatro.android.netmusic.radio;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.framework.netmusic.radio.entity.RadioCategory;

public class RadioChannelAdapter extends AbstractKGAdapter<RadioCategory> {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Index of the highlighted row. It starts at 0, so the first category is highlighted until
	 * setSelectedPosition is called. An index outside the item range highlights no row.
	 */
	private int selectedPosition = 0;
	private GradientDrawable cornerDrawable;

	public RadioChannelAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		float small = context.getResources().getDimensionPixelSize(
				R.dimen.radio_channel_title_corner_radius);
		cornerDrawable = new GradientDrawable();
		cornerDrawable.setCornerRadii(new float[] { small, small, small, small,
				small, small, small, small });
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and ignores convertView, so no styling carries over from an
		// earlier row.
		View contentView = inflater.inflate(R.layout.radio_channel_item, null);
		ViewHolder holder = new ViewHolder();
		holder.titleView = (TextView) contentView
				.findViewById(R.id.recommend_fav_title_tv);
		holder.titleView
				.setText(((RadioCategory) getItem(position))
						.getName());
		// The selected row gets the skin highlight colour at 18dip. Other rows get the black word
		// colour at 14dip with the background cleared.
		if (position == selectedPosition) {
			holder.titleView.setTextColor(SkinResources.getHighlightTextColor(context));
			holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		} else {
			holder.titleView.setBackgroundDrawable(null);
			holder.titleView.setTextColor(context.getResources().getColor(
					R.color.radio_channel_fav_word_black));
			holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		}
		return contentView;
	}

	public void setSelectedPosition(int pos) {
		selectedPosition = pos;
		// Redrawing makes getView restyle both the previously selected row and the newly selected
		// one.
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView titleView;
	}

}
