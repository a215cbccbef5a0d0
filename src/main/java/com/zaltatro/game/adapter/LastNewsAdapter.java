/*
 * Lists the latest news items as rows with a title and a type label whose background and text
 * color are chosen by class id. Tapping a row opens the news detail for that item.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.NewsInfo;
import com.zaltatro.game.fragment.InformationDetailFragment;

public class LastNewsAdapter extends ListAdapterBase<NewsInfo>{

	public LastNewsAdapter(Context context, ViewGroup container) {
		super(context, container);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LastNewsViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.game_detail_item_last_news, null);
			holder = new LastNewsViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.type = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(R.id.tag_item_cache, holder);
		}else{
			holder = (LastNewsViewHolder) convertView.getTag(R.id.tag_item_cache);
		}
		
		// A null item skips binding, so the row keeps the text and click listener of whatever item
		// the recycled view showed before.
		final NewsInfo info = getItem(position);
		if(info!=null){ 
			// The listener captures this bind's item and is replaced on every bind, so a recycled
			// row opens its current news.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					InformationDetailFragment.open(info.getNewsId());
					
				}
			});
			// Concatenating with an empty string turns a null title into the text "null" rather
			// than passing null to setText.
			holder.title.setText(""+info.getTitle());
			String title = "";
			// Class ids 1, 2 and 3 each set their own background and text color. Any other id sets
			// the label text but keeps the background and color left on the recycled view.
			switch (info.getClassId()) {
			case 1:
				title = ""; 
				holder.type.setBackgroundResource(R.drawable.game_edginggreen_radius20);
				holder.type.setTextColor(Color.parseColor(""));
				break;
			case 2:
				title = ""; 
				holder.type.setBackgroundResource(R.drawable.game_edgingblue_radius20);
				holder.type.setTextColor(Color.parseColor(""));
				break;
			case 3:
				title = ""; 
				holder.type.setBackgroundResource(R.drawable.game_edgingorange_radius20);
				holder.type.setTextColor(Color.parseColor(""));
				break;
			default: 
				break;
			}
			holder.type.setText(title); 
		}

		return convertView;
	}
	
	class LastNewsViewHolder{
		TextView title;
		TextView type;
	}
 
	
	
}
