/*
 * A single-choice list over CareerEntity items, where each row shows the item's icon and name,
 * plus a check icon on the selected index only. selected starts at 0, so the first item is
 * selected until something else is chosen. setSelected stores the index and refreshes the list.
 * selectByName picks the item with a matching name, or falls back to the first item for an empty
 * name and to the last item for an unknown one.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.SafeBaseAdapter;
import com.zaltatro.ktv.android.zone.entity.CareerEntity;

import java.util.List;

public class CareerAdapter extends SafeBaseAdapter {
	private Context context;
	private List<CareerEntity> careers;
	private int selected;

	public CareerAdapter(Context mContext, List<CareerEntity> mCarreerList) {
		this.context = mContext;
		this.careers = mCarreerList;
	}

	@Override
	public int getCount() {
		return careers.size();
	}

	@Override
	public Object getItem(int position) {
		return careers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is cached, so the child views are looked up again on every bind.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.ktv_edit_career_item, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		TextView career = (TextView) convertView.findViewById(R.id.career);
		ImageView selectIcon = (ImageView) convertView.findViewById(R.id.selectIcon);
		CareerEntity carreer = (CareerEntity) getItem(position);
		
		if (this.selected == position) {
			selectIcon.setVisibility(View.VISIBLE);
		} else {
			selectIcon.setVisibility(View.GONE);
		}
		icon.setImageResource(carreer.getIconResId());
		Drawable drawable = selectIcon.getDrawable();
		// The check icon's drawable gets the current skin color filter on each bind.
		drawable.setColorFilter(SkinResources.getSkinColorFilter(context));
		career.setText(carreer.getName());
		return convertView;
	}

	/**
	 * Returns the entry at the stored index, which is 0 until setSelected or selectByName changes
	 * it.
	 */
	public CareerEntity getSelectedCareer() {
		return (CareerEntity) getItem(selected);
	}
	
	public void setSelected(int index) {
		this.selected = index;
		this.notifyDataSetChanged();
	}
	public void selectByName(String name){
		for(int i=0;i<getCount();i++){
			CareerEntity carreer = (CareerEntity) getItem(i);
			if(TextUtils.equals(carreer.getName(),name)){
				setSelected(i);
				return;
			}
		}
		// With no match found, an empty or null name selects index 0 and any other name selects
		// the last item; for example, an unknown name in a five-item list selects index 4.
		if (TextUtils.isEmpty(name)) {
			setSelected(0);
		} else {
			setSelected(getCount() - 1);
		}
	}
}
