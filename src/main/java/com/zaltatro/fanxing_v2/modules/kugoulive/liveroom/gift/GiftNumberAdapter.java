/*
 * Supplies the rows of a gift-quantity picker, with six fixed counts, each shown with its own icon
 * above the text and a check mark on the selected row. It inflates a full-screen layout
 * (transparent background, white text) or the regular one. The host marks the chosen row with
 * setSelectedPosition and reads its quantity back with getNumber.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;

import java.util.LinkedList;
import com.zaltatro.fanxing.R;

public class GiftNumberAdapter extends BaseAdapter {
	private Context context;
	boolean fullScreen; 

	/**
	 * Six count/label pairs, read by the same index as numberResIds, so the two lists must stay
	 * the same length; loadNumberIcon would throw if the array were shorter.
	 */
	private LinkedList<Pair<Integer, String>> numberLabels = new LinkedList<Pair<Integer, String>>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			add(new Pair<Integer, String>(1, ""));
			add(new Pair<Integer, String>(10, ""));
			add(new Pair<Integer, String>(99, ""));
			add(new Pair<Integer, String>(520, ""));
			add(new Pair<Integer, String>(1314, ""));
			add(new Pair<Integer, String>(9999, ""));
		}
	};

	private int[] numberResIds = new int[]{R.drawable.fx_liveroom_select_num_1,
			R.drawable.fx_liveroom_select_num_3,
			R.drawable.fx_liveroom_select_num_5,
			R.drawable.fx_liveroom_select_num_8,
			R.drawable.fx_liveroom_select_num_9,
			R.drawable.fx_liveroom_select_num_12
	};

	/**
	 * Index of the row showing the check mark; it starts on the first row, count 1.
	 */
	private int selectedPosition = 0;

	public GiftNumberAdapter(Context mContext, boolean 	isFullScreen) {
		context = mContext;	
		fullScreen   = isFullScreen;
	}

	/**
	 * Only stores the index, so rows already on screen change only when the list rebinds them, for
	 * example after notifyDataSetChanged.
	 */
	public void setSelectedPosition(int selectPosition) {
		selectedPosition = selectPosition;
	}

	@Override
	public int getCount() {
		return numberLabels.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no item object; callers read the quantity through getNumber instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getNumber(int position) {
		return numberLabels.get(position).first;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		NumberItemHolder vh = null;
		// Inflating, finding views and tinting happen only for new rows; recycled rows reuse the
		// holder kept in the view's tag.
		if (convertView == null) {
			vh = new NumberItemHolder();
			if(fullScreen)
			{
				convertView = LayoutInflater.from(context).inflate(
						R.layout.fx_kugoulive_gift_select_num_item, null);				
			}
			else
			{
				convertView = LayoutInflater.from(context).inflate(
					R.layout.fx_liveroom_gift_select_num_item, null);
			}
			
			vh.numberTitle = (TextView) convertView.findViewById(R.id.liveroom_select_gift_num_title);
			vh.selectedIcon = (ImageViewCompat) convertView.findViewById(R.id.gift_item_selected);

			// The check icon is tinted once per inflated row with SRC_ATOP, which keeps its alpha
			// shape but turns its color to the common blue.
			final Drawable checkDrawable = vh.selectedIcon.getDrawable();
			if (checkDrawable != null) {
				checkDrawable.setColorFilter(context.getResources().getColor(R.color.fx_kugoulive_common_blue),
						PorterDuff.Mode.SRC_ATOP);
			}

			convertView.setTag(vh);

		} else {
			vh = (NumberItemHolder)convertView.getTag();
		}
		
		// Full-screen styling is reapplied on every bind, not only at inflation.
		if(fullScreen)
		{
			convertView.findViewById(R.id.liveroom_select_gift_num_layout).setBackgroundColor(context.getResources().getColor(R.color.transparent));
			vh.numberTitle.setTextColor(Color.WHITE);
		}
		
		vh.numberTitle.setText(formatLabel(position));
		vh.numberTitle.setCompoundDrawables(null, loadNumberIcon(position), null, null);

		// Visibility is set on every bind because a recycled view may still show the check from
		// its earlier position.
		if (position == selectedPosition) {
			vh.selectedIcon.setVisibility(View.VISIBLE);
		} else {
			vh.selectedIcon.setVisibility(View.GONE);
		}

		return convertView;
	}

	class NumberItemHolder {
		TextView numberTitle;
		ImageViewCompat selectedIcon;

		NumberItemHolder() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}

	/**
	 * Joins count and label; positions up to 7 put a space between them, so position 3 gives "520
	 * " followed by its empty label.
	 */
	private String formatLabel(int position) {
		return position > 7 ? String.valueOf(numberLabels.get(position).first) + numberLabels.get(position).second : String.valueOf(numberLabels.get(position).first) + " " + numberLabels.get(position).second;
	}

	private Drawable loadNumberIcon(int position) {
		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
		// here to its minimum size.
		Drawable drawable = context.getResources().getDrawable(numberResIds[position]);
		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		}

		return drawable;
	}
}
