/*
 * Adapts a list of LiveClassifyItem.ItemName entries for a list view. Each row shows the item's
 * label and, only for items marked with a special imgUrl value, a bundled position icon.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.bean.LiveClassifyItem;

import java.util.List;

public class ClassifyDetailAdapter extends BaseAdapter {

	private List<LiveClassifyItem.ItemName> items;
	
	
	public ClassifyDetailAdapter(List<LiveClassifyItem.ItemName> itemList){
			items = itemList;
	}
	@Override
	public int getCount() {
		return items.size();
	}
	
	public LiveClassifyItem.ItemName getItemAt(int position){
		return items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views keep their image visibility, so it is set for every item here.
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.fx_live_classify_detail_item, null);
		}
		// No view holder is kept, so both children are looked up on every bind.
		TextView text = (TextView) convertView.findViewById(R.id.fx_live_classify_detail_text);
		ImageView img = (ImageView) convertView.findViewById(R.id.fx_live_classify_detail_img);
		LiveClassifyItem.ItemName item = getItemAt(position);
		text.setText(item.label);
		
		// imgUrl here holds a fixed marker string, not an address; the null check comes first
		// because most items may carry no value.
		if(item.imgUrl!=null&&item.imgUrl.equals("TYPE_AREA_POSITION_IMG")){
			img.setVisibility(View.VISIBLE);
			img.setImageResource(R.drawable.fx_position_icon);
		}else{
			img.setVisibility(View.GONE);
		}
		return convertView;
	}

}
