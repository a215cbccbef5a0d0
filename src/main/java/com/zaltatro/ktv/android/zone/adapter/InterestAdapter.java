/*
 * Adapts a list of LabelStatus entries to interest rows, each showing the label's interest text
 * and a selection icon. Each new row is inflated once and its child lookups are cached in an
 * InterestViewHolder stored as the view's tag. The list is kept by reference, so getCount and
 * getView read its current contents on every call.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.ktv.android.zone.activity.EditInfoInterestFragment.LabelStatus;
import com.zaltatro.ktv.R;

import java.util.List;

/**
 * 兴趣显示适配器
 */
public class InterestAdapter extends BaseAdapter{
	
	private Context context;
	private List<LabelStatus> interestList;
	
	public InterestAdapter(Context context,List<LabelStatus> interestList) {
		this.context = context;
		this.interestList = interestList;
	}
	@Override
	public int getCount() {
		return interestList.size();
	}
	
	/**
	 * Follows the List.get contract, so a position outside the list throws
	 * IndexOutOfBoundsException.
	 */
	public LabelStatus getInterestAt(int position) {
		return interestList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		InterestViewHolder viewHolder;
		if(v == null){
			viewHolder = new InterestViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.ktv_edit_information_interest_item, null);
			viewHolder.labelView = (TextView)v.findViewById(R.id.ktv_interest_label);
			viewHolder.selectedIcon = (ImageView)v.findViewById(R.id.ktv_iv_label_selected);
			v.setTag(viewHolder);
		}else{
			viewHolder = (InterestViewHolder)v.getTag();
		}
		LabelStatus interestStatusLabel = getInterestAt(position);
		// Only status 1 shows the icon. Any other value sets it to GONE, which also clears the
		// state a recycled row kept from its earlier bind.
		if(interestStatusLabel.getStatus()==1){
			viewHolder.selectedIcon.setVisibility(View.VISIBLE);
		}else{
			viewHolder.selectedIcon.setVisibility(View.GONE);
		}
		viewHolder.labelView.setText(interestStatusLabel.getInterest2().getInterest());
		return v;
	}
	
	class InterestViewHolder{
		TextView labelView;
		ImageView selectedIcon;
	}
	@Override
	public Object getItem(int position) {
		return getInterestAt(position);
	}

}
